/*
 * An exception that carries an optional string code and message next to the standard Throwable
 * message and cause; each constructor fills only the fields it takes and leaves the rest null.
 */
package com.solvetec.eid.http.exception;

/**
 * An error from the SDK's HTTP services: a code (e.g. 283505) and a message.
 */
public class AuthError extends Exception {
    protected String code;
    protected String errorMessage;
    /**
     * Kept apart from the cause handed to super and set only by the three-argument constructor, so
     * it is null for every other constructor.
     */
    protected Throwable cause;

    public AuthError() {
        super();
    }

    public AuthError(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public AuthError(String code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public AuthError(String code, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.code = code;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
