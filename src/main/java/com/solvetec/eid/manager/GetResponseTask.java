/*
 * Runnable that resends AppConfig.pendingCommand with the given length and stores the reply in
 * eidResponseData. Unlike the two other response tasks, it signals commandCondition rather than
 * responseCondition.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.Date;

 class GetResponseTask implements MyRunnable {
    final AppConfig appConfig;
    final int length;

    GetResponseTask(AppConfig config, int i) {
        this.appConfig = config;
        this.length = i;
    }

    @Override
    public void run() {
        try {
            // pendingCommand is read when the task runs, so it must be set before the task is
            // executed.
            appConfig.eidResponseData = appConfig.sendCommand(appConfig.pendingCommand, length);
        } catch (Exception e) {
            appConfig.lastException = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SampleCard_SIMBaseManager", "==startTmie--->endTime==" + new Date().getTime());
            appConfig.commandCondition.open();
        }
    }
}
