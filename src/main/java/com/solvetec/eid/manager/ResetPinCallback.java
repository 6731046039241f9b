/*
 * Replaces any successful result with a fixed text saying the eID signature PIN may be reset.
 * Failures are forwarded unchanged.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;

class ResetPinCallback implements IEIDCardAPIInterface.ResultCallback {
    ResetPinCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        outer = manager;
        this.callback = callback;
    }

    final EIDCardOMAManager outer;
    final IEIDCardAPIInterface.ResultCallback callback;

    @Override
    public void onResult(int code, Object msg) {
        if(code == 0){
            // On success the original msg is dropped, so callers get only the fixed text.
            callback.onResult(code, "允许重置eID签名密码");
        }else{
            callback.onResult(code,msg);
        }
    }
}
