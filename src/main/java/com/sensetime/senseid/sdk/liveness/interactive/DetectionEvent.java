/*
 * Detection progress event that adds an event id and a phase to the code, message and payload
 * inherited from ResultStatus. Package code builds it through the static factory and may change
 * event and phase later through the package-private setters.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.support.annotation.Keep;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

@Keep
public final class DetectionEvent extends ResultStatus {

    private int mEvent;

    private int mPhase;

    /**
     * The empty ResultStatus constructor runs implicitly, so this constructor fills the inherited
     * protected fields itself.
     */
    DetectionEvent(int event, int phase, ResultCode resultCode, String msg, Object data) {
        mEvent = event;
        mPhase = phase;
        mResultCode = resultCode;
        mMessage = msg;
        mData = data;
    }

    static DetectionEvent buildDetectionEvent(int event, int phase, ResultCode resultCode, String msg, Object data) {
        return new DetectionEvent(event, phase, resultCode, msg, data);
    }

    final void setEvent(int event) {
        mEvent = event;
    }

    final void setPhase(int phase) {
        mPhase = phase;
    }

    public final int getEvent() {
        return mEvent;
    }

    public final int getPhase() {
        return mPhase;
    }

    /**
     * These overrides replace the native getters of ResultStatus with plain reads of the fields
     * filled in the constructor.
     */
    @Override
    public final String getMessage() {
        return mMessage;
    }

    @Override
    public final ResultCode getResultCode() {
        return mResultCode;
    }

    @Override
    public final Object getData() {
        return mData;
    }

}
