/*
 * Unchecked exception that carries the server's result code next to its message, so RxJava
 * consumers and mappers can throw it without declaring it.
 */
package cn.com.solvetec.eid.unify.http;

public class ApiException extends RuntimeException {
    private String mErrorCode;

    public ApiException(String code, String message) {
        super(message);
        mErrorCode = code;

    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }
}
