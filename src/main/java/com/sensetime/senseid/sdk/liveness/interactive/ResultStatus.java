/*
 * Base carrier of a result code, message and payload; subclasses such as DetectionEvent write the
 * protected fields directly, and package code can change them through the setters.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.support.annotation.Keep;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

@Keep
public class ResultStatus {

    protected ResultCode mResultCode;

    protected String mMessage;

    protected Object mData;

    ResultStatus() {}

    ResultStatus(ResultCode resultCode, String msg, Object data) {
        mResultCode = resultCode;
        mMessage = msg;
        mData = data;
    }

    void setResultCode(ResultCode resultCode) {
        mResultCode = resultCode;
    }

    void setMessage(String message) {
        mMessage = message;
    }

    void setData(Object data) {
        mData = data;
    }

    /**
     * These getters are native; DetectionEvent replaces all three with plain field reads.
     */
    public native ResultCode getResultCode();

    public native String getMessage();

    public native Object getData();

}
