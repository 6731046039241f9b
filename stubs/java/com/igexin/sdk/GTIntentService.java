// Stand-in for the Getui SDK's message service: an intent started by PushManager (or by a run
// handing in a push) is turned into the callback the app overrides.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public static final String EXTRA_ACTION = "gt_action";
    public static final String EXTRA_CLIENT_ID = "gt_clientid";
    public static final String EXTRA_MESSAGE_ID = "gt_message_id";
    public static final String EXTRA_PAYLOAD = "gt_payload";
    public static final String EXTRA_ONLINE = "gt_online";
    public static final String ACTION_CLIENT_ID = "clientid";
    public static final String ACTION_ONLINE = "online";
    public static final String ACTION_TRANSMIT = "transmit";
    public static final String ACTION_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String ACTION_NOTIFICATION_CLICKED = "notification_clicked";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra(EXTRA_ACTION);
        if (action != null) {
            String msgId = intent.getStringExtra(EXTRA_MESSAGE_ID);
            String payload = intent.getStringExtra(EXTRA_PAYLOAD);
            switch (action) {
                case ACTION_CLIENT_ID:
                    onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
                    break;
                case ACTION_ONLINE:
                    onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
                    break;
                case ACTION_TRANSMIT:
                    onReceiveMessageData(this, new GTTransmitMessage(msgId, payload == null ? null : payload.getBytes()));
                    break;
                case ACTION_NOTIFICATION_ARRIVED:
                    onNotificationMessageArrived(this, new GTNotificationMessage(msgId, payload));
                    break;
                case ACTION_NOTIFICATION_CLICKED:
                    onNotificationMessageClicked(this, new GTNotificationMessage(msgId, payload));
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * No intent in this stub leads to onReceiveServicePid or onReceiveCommandResult, since
     * onStartCommand handles only the client id, online, transmit and notification actions; the
     * Getui SDK reports its service process id and command results through these two callbacks.
     */
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
