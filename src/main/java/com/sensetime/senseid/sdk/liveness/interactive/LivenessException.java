/*
 * Checked exception that carries a ResultStatus and reports that status's code and message instead
 * of its own.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.support.annotation.Keep;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

/**
 * 本地检测返回的失败状态。
 */
@Keep
public class LivenessException extends Exception {

    private ResultStatus mResultStatus;

    LivenessException(ResultStatus resultStatus) {
        super();
        mResultStatus = resultStatus;
    }

    /**
     * Returns null when the exception was built with a null status.
     */
    public ResultCode getCode() {
        if (mResultStatus != null) {
            return mResultStatus.getResultCode();
        }
        return null;
    }

    @Override
    public String getMessage() {
        // A null status or an OK status falls back to Throwable's message, which stays null
        // because super() sets none.
        if (mResultStatus != null
                && ResultCode.OK != mResultStatus.getResultCode()) {
            return mResultStatus.getMessage();
        }
        return super.getMessage();
    }
}
