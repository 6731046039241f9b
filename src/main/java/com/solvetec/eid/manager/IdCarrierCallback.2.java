package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;

class IdCarrierCallback implements  IEIDCardAPIInterface.ResultCallback {
    IdCarrierCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        outer = manager;
        this.callback = callback;
    }

    final EIDCardOMAManager outer;
    final IEIDCardAPIInterface.ResultCallback callback;

    @Override
    public void onResult(int code, Object msg) {
        // On success msg must be a Result, and only its idcarrier field reaches the caller. Any
        // other code forwards msg untouched.
        if(code == 0){
            Result result = (Result)msg;
            callback.onResult(code,result.getIdcarrier());
        }else{
            callback.onResult(code,msg);
        }
    }
}
