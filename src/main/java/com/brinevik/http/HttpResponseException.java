package com.brinevik.http;

import java.io.IOException;

/**
 * A response whose HTTP status is not 2xx. The handlers report getStatusCode() as the error code.
 */
public class HttpResponseException extends IOException {

    private static final long serialVersionUID = -1730838761395467216L;

    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
