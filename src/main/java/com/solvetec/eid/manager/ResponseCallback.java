/*
 * Bridges an asynchronous select response to a thread blocked on the ConditionVariable.
 */
package com.solvetec.eid.manager;

import android.os.ConditionVariable;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.utils.np.TMKeyLog;

/**
 * 保存选择应答并唤醒等待的线程
 */
class ResponseCallback implements IEIDCardAPIInterface.ResultCallback {
    final EIDCardOMAManager manager;
    final ConditionVariable conditionVariable;

    ResponseCallback(EIDCardOMAManager manager, ConditionVariable conditionVariable) {
        this.manager = manager;
        this.conditionVariable = conditionVariable;
    }

    @Override
    public void onResult(int res, Object object) {
        TMKeyLog.d(EIDCardOMAManager.TAG, "getSelectResponse>>>onResult>>>code:" + res + ">>>msg:" + object);
        // Only success overwrites manager.responseStr, so a failure leaves the previous value in
        // place. The variable is opened on every call, so the waiting thread is woken on failures
        // too.
        if (res == 0) {
            manager.responseStr = (String) object;
        }
        conditionVariable.open();
    }
}
