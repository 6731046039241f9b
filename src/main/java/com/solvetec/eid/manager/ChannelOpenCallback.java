/*
 * Receives the channel-open result started by CardOpenTask, stores success or failure in the
 * task's AppConfig.channelOpened, then releases whoever waits on the task's ConditionVariable.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.interf.ErrorCodeCallback;
import com.solvetec.eid.utils.np.TMKeyLog;

 class ChannelOpenCallback implements ErrorCodeCallback {
    final CardOpenTask task;

    ChannelOpenCallback(CardOpenTask cardOpenTask) {
        this.task = cardOpenTask;
    }

    @Override
    public void onResult(boolean isSuccess, int code, String msg) {
        TMKeyLog.d("SampleCard_SIMBaseManager", "parseReceiveData_New>>>RES_FAIL_STK_RUNNING>>>init>>>isOpen:" + isSuccess + ">>>channelType:" + code + ">>>msg:" + msg);
        if (isSuccess) {
            task.appConfig.channelOpened = true;
        } else {
            task.appConfig.channelOpened = false;
        }
        // The flag is written before the condition opens, so a thread released from block() reads
        // the new value.
        if (task.condition != null) {
            task.condition.open();
        }
    }
}
