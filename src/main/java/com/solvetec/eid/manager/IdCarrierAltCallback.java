/*
 * Narrows a successful Result to its idcarrier value before passing it on. Any nonzero code is
 * forwarded with the original message object.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;

class IdCarrierAltCallback implements IEIDCardAPIInterface.ResultCallback {
    IdCarrierAltCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        outer = manager;
        this.callback = callback;
    }

    final EIDCardOMAManager outer;
    final IEIDCardAPIInterface.ResultCallback callback;

    @Override
    public void onResult(int code, Object msg) {
        if(code == 0){
            // Code 0 means msg is treated as a Result, and any other type fails the cast.
            Result result = (Result)msg;
            callback.onResult(code,result.getIdcarrier());
        }else{
            callback.onResult(code,msg);
        }
    }
}
