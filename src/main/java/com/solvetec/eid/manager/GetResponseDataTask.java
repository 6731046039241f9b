/*
 * Runnable that fetches response data into AppConfig.responseData, either through getQuickResponse
 * when needUiccQuickModel() is true, or by transmitting "B1C00000" plus the given data with the
 * given type. Any exception is kept in lastException, and responseCondition is opened when the
 * fetch is done.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.Date;

class GetResponseDataTask implements MyRunnable {
        final AppConfig appConfig;
        final int type;
        final String data;

        GetResponseDataTask(AppConfig config, int i, String str) {
            this.appConfig = config;
            this.type = i;
            this.data = str;
        }

        @Override
        public void run() {
            try {
                if (appConfig.needUiccQuickModel()) {
                    TMKeyLog.d("SampleCard_SIMBaseManager", "getResponseData>>>needUICCQuickModel");
                    appConfig.responseData = appConfig.getQuickResponse(this.type, true);
                } else {
                    appConfig.responseData = appConfig.transmitCommand("B1C00000" + this.data, true, this.type);
                }
            } catch (Exception e) {
                appConfig.lastException = e;
                e.printStackTrace();
            } finally {
                TMKeyLog.e("SampleCard_SIMBaseManager", "==startTmie--->endTime==" + (new Date()).getTime());
                // Opened in finally, so the waiter on responseCondition is released whether or not
                // the fetch threw.
                appConfig.responseCondition.open();
            }

        }
    }
