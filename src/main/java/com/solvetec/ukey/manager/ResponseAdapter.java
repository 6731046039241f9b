/*
 * Passes failures and successes on to a wrapped ResponseCallback, and drops both without notice
 * when that callback is null.
 */
package com.solvetec.ukey.manager;

import com.solvetec.ukey.http.error.AuthError2;
import com.solvetec.ukey.http.callback.ResponseCallback;
import com.solvetec.eid.http.bean.AuthResponseResult;

/**
 * 详情：将回调结果转交给外部回调
 */
class ResponseAdapter implements ResponseCallback {
    final VCardApi_FFT api;
    final ResponseCallback callback;

    ResponseAdapter(VCardApi_FFT api, ResponseCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onFailure(AuthError2 exception) {
        if (callback != null) {
            callback.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(Object content) {
        // content must be an AuthResponseResult, since any other type throws ClassCastException
        // before the callback is reached, while null passes the cast.
        deliverResult((AuthResponseResult) content);
    }


    public void deliverResult(final AuthResponseResult result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
