/*
 * Runnable that sends "00C00000" plus the given data, with the given length, through
 * AppConfig.sendCommand and stores the reply in eidResponseData.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.Date;

class GetEidResponseTask implements MyRunnable {
        final AppConfig appConfig;
        final String data;
        final int length;

        GetEidResponseTask(AppConfig config, String str, int i) {
            this.appConfig = config;
            this.data = str;
            this.length = i;
        }

        @Override
        public void run() {
            try {
                appConfig.eidResponseData = appConfig.sendCommand("00C00000" + this.data, this.length);
            } catch (Exception e) {
                appConfig.lastException = e;
                e.printStackTrace();
            } finally {
                TMKeyLog.e("SampleCard_SIMBaseManager", "getResponseData_EID>>>==startTmie--->endTime==" + new Date().getTime());
                // Opened in finally, so the waiter on responseCondition is released even when
                // sendCommand throws; it should then check lastException, because eidResponseData
                // keeps its previous value.
                appConfig.responseCondition.open();
            }
        }
    }
