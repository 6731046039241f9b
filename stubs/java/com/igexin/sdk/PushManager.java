// Stand-in for the Getui push SDK's entry. No push server is served here: the manager keeps the
// state the app sets (service classes, push on or off), gives this install a client id, and hands
// that id to the app's GTIntentService when push is turned on, as the SDK reports a registration.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private Class<?> pushService;
    private Class<?> intentService;
    private boolean running;

    public static PushManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
    }

    public synchronized void initialize(Context context, Class<?> userPushService) {
        pushService = userPushService;
        running = true;
        if (userPushService != null) {
            context.startService(new Intent(context, userPushService));
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
    }

    public synchronized String getClientid(Context context) {
        SharedPreferences p = prefs(context);
        String cid = p.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return running && prefs(context).getBoolean("on", true);
    }

    public synchronized void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
        if (running && intentService != null) {
            context.startService(new Intent(context, intentService)
                    .putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context)));
        }
    }

    public synchronized void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    public synchronized void stopService(Context context) {
        running = false;
        if (pushService != null) {
            context.stopService(new Intent(context, pushService));
        }
    }
}
