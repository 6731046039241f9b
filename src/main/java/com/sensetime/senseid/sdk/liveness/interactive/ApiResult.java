/*
 * Immutable package-private holder pairing an integer status code with an optional message and an
 * optional result of type T. All three are fixed in the constructor and only read afterwards, and
 * toString prints them for logging.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class ApiResult<T> {

    private final int mCode;

    @Nullable
    private final String mMessage;

    @Nullable
    private final T mResult;

    ApiResult(@NonNull int code, @Nullable String message, @Nullable T result) {
        mCode = code;
        mMessage = message;
        mResult = result;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Nullable
    public T getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        return "ApiResult {" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mResult=" + mResult +
                '}';
    }
}
