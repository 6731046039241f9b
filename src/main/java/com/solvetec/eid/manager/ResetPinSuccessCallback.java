/*
 * Turns a successful reset result into code 0 with a fixed text message for the caller's callback,
 * discarding the original payload. Non-zero results keep their code and payload.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;

class ResetPinSuccessCallback implements IEIDCardAPIInterface.ResultCallback {

    final EIDCardOMAManager manager;
    final IEIDCardAPIInterface.ResultCallback callback;

    ResetPinSuccessCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int res, Object object) {
        if (res == 0) {
            callback.onResult(res, "重置签名密码成功");
        } else {
            callback.onResult(res, object);
        }
    }
}
