/*
 * Key set used by AppTextResponseHandler by default: status under STATUS, message under MSG, and
 * success when the status is "1". The result key is empty, so that handler passes the whole JSON
 * object on success.
 */
package com.brinevik.service.http;

public class DefaultServiceResultManager implements APPResponseHandler.ServiceResultManager{

    private static final String KEY_STATUS = "STATUS";
    private static final String KEY_MESSAGE = "MSG";
    private static final String KEY_RESULT = "";
    private static final String STATUS_SUCCESS = "1";

    @Override
    public String getStatusKey() {
        return KEY_STATUS;
    }

    @Override
    public String getMessgaeKey() {
        return KEY_MESSAGE;
    }

    @Override
    public String getResultKey() {
        return KEY_RESULT;
    }

    @Override
    public String getSuccessStatus() {
        return STATUS_SUCCESS;
    }
}
