/*
 * Defines an AuthError subtype for failures on the SDK side, with integer codes for network
 * requests, token-data parsing and native library loading.
 */
package com.solvetec.eid.http.exception;

public class SDKError extends AuthError {
    public interface ErrorCode {
        /**
         * Codes run consecutively from 283504, with network request failures taking the first.
         */
        int NETWORK_REQUEST_ERROR = 283504
                ;

        int ACCESS_TOKEN_DATA_ERROR = 283505;  // Parsing of authentication data failed

        int LOAD_JNI_LIBRARY_ERROR = 283506;  // Loading interface library is failed
    }


    public SDKError() {
        super();
    }

    public SDKError(String errorMessage) {
        super(errorMessage);
    }

    /**
     * Assigns code and message again after the super call, so both fields hold the passed values.
     */
    public SDKError(String code, String errorMessage) {
        super(code, errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    /**
     * Only cause and code are assigned here; the message is left to the parent constructor.
     */
    public SDKError(String code, String errorMessage, Throwable cause) {
        super(code, errorMessage, cause);
        this.cause = cause;
        this.code = code;
    }
}
