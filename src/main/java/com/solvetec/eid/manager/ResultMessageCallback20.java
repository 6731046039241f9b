/*
 * Forwards the message of a successful Result to the wrapped callback, or for a failure the code
 * and raw payload. The payload must be a Result whenever the code is 0, or the cast throws.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;

class ResultMessageCallback20 implements IEIDCardAPIInterface.ResultCallback {

    final EIDCardOMAManager manager;
    final IEIDCardAPIInterface.ResultCallback callback;

    ResultMessageCallback20(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int res, Object o) {
        if (res == 0) {
            Result result = (Result) o;
            callback.onResult(res, result.getMessage());
        } else {
            callback.onResult(res, o);
        }
    }
}
