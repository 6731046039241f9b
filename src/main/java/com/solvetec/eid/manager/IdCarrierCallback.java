/*
 * On success, casts the payload to Result and forwards only its idcarrier value to the caller's
 * callback. On any non-zero code the original code and payload are passed through unchanged.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;

class IdCarrierCallback implements IEIDCardAPIInterface.ResultCallback {

    final EIDCardOMAManager manager;
    final IEIDCardAPIInterface.ResultCallback callback;

    IdCarrierCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, Object o) {
        if (code == 0) {
            Result res = (Result) o;
            callback.onResult(code, res.getIdcarrier());
        } else {
            callback.onResult(code, o);
        }
    }
}
