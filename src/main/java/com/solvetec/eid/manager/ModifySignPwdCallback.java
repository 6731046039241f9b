/*
 * Reports a successful signing-password change to the caller's callback as code 0 with a fixed
 * text message, dropping the original payload. Failure codes are passed through with their
 * payload.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;

class ModifySignPwdCallback implements IEIDCardAPIInterface.ResultCallback {
    final EIDCardOMAManager manager;
    final IEIDCardAPIInterface.ResultCallback callback;

    ModifySignPwdCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, Object o) {
        if (code == 0) {
            callback.onResult(code, "修改签名密码成功");
        } else {
            callback.onResult(code, o);
        }
    }
}
