/*
 * IntentService that drains the bridge's outbound queue when JsBridgeManager.startDispatchService
 * chooses it over the drain thread. Intents are handled one at a time on the service's worker
 * thread, and the service stops itself once none remain.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

import android.app.IntentService;
import android.content.Intent;

import com.solvetec.froadsqbk.android.utils.SQLog;

/****************************************
 * 功能说明: 在后台处理JS消息队列的服务
 *****************************************/
public class SocialBankJsNotifyService extends IntentService {

    private static final String TAG = "SocialBankJsNotifyService";
    public static final String EXTRA_OPERATION = "operation";

    public static final String OPERATION_NOTIFY = "notify";

    public SocialBankJsNotifyService() {
        super("SocialBankJsNotifyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SQLog.d(TAG, "onHandleIntent");
        // Intents without extras, or with an operation other than OPERATION_NOTIFY, are ignored.
        if (intent != null && intent.getExtras() != null) {
            final String operation = intent.getExtras().getString(EXTRA_OPERATION);
            if (OPERATION_NOTIFY.equals(operation)) {
                JsBridgeManager.getInstance().flushQueue();
            }
            SQLog.d(TAG, "Stop service: SocialBankJsNotifyService");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SQLog.d(TAG, "onStartCommand");
        // Only logs; the superclass queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

}
