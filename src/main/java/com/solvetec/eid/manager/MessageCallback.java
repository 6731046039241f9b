/*
 * Passes only the message of a successful Result to the wrapped callback. Other codes go through
 * with their original message object.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;

class MessageCallback implements IEIDCardAPIInterface.ResultCallback {
    MessageCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        outer = manager;
        this.callback = callback;
    }

    final EIDCardOMAManager outer;
    final IEIDCardAPIInterface.ResultCallback callback;
    @Override
    public void onResult(int code, Object msg) {
        if(code == 0){
            // On code 0, msg must be a Result for this cast to work.
            Result result = (Result)msg;
            callback.onResult(code,result.getMessage());
        }else{
            callback.onResult(code,msg);
        }
    }

}
