/*
 * Adapts a callback that delivers a Result so that the wrapped callback gets only the organisation
 * id on success. Error codes and messages pass through unchanged.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;

class EidOrgIdCallback implements IEIDCardAPIInterface.ResultCallback {
    EidOrgIdCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        outer = manager;
        this.callback = callback;
    }

    final EIDCardOMAManager outer;
    final IEIDCardAPIInterface.ResultCallback callback;

    @Override
    public void onResult(int code, Object msg) {
        if(code == 0){
            // On code 0, msg must be a Result, otherwise the cast throws.
            Result result = (Result)msg;
            callback.onResult(code,result.getEid_org_id());
        }else{
            callback.onResult(code,msg);
        }
    }
}
