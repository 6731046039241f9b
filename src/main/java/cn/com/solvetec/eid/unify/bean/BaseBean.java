/*
 * Generic reply envelope holding a code, a message and a typed payload. The shown subclasses pass
 * themselves as T, so the payload type is the subclass itself.
 */
package cn.com.solvetec.eid.unify.bean;

/**
 * Envelope of the RA server's answers: code ("0000" on success), message and the payload.
 */
public class BaseBean<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // When data is the envelope itself, "this" is printed instead of data, which avoids
        // endless recursion through toString.
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "', data=" + (data == this ? "this" : data) + "}";
    }
}
