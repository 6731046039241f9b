/*
 * A started service that, while it lives, runs ActiveCheckTask every second on a Timer. It also
 * flags the gesture lock as pending validation whenever the screen turns off. onCreate starts the
 * timer and registers the screen-off receiver, and onDestroy cancels the task and unregisters the
 * receiver, so the two must stay paired. Binding is not supported.
 */
package com.solvetec.froadsqbk.base.libs.modules.gesturelock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.util.Timer;

public class HeartbeatService extends Service {
    private final static long HEARTBEAT_INTERVAL_MS = 1000;
    private ActiveCheckTask heartbeatTask;

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SQLog.d("HeartbeatService", "Receive BroadcastReceiver" + intent.getAction());
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                GestureLockManager manager = GestureLockManager.getInstance();
                if (manager != null) {
                    manager.setPendingValidate(true);
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SQLog.d("HeartbeatService", "Start heart beat service");
        heartbeatTask = new ActiveCheckTask(this);
        // Delay 0 runs the first check right away, then one every HEARTBEAT_INTERVAL_MS.
        new Timer().schedule(heartbeatTask, 0, HEARTBEAT_INTERVAL_MS);

        IntentFilter screenChange = new IntentFilter();
        screenChange.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen-off broadcasts only reach receivers registered at runtime, so the receiver is
        // registered here rather than in the manifest.
        screenChange.setPriority(Integer.MAX_VALUE);
        registerReceiver(screenOffReceiver, screenChange);
    }

    @Override
    public void onDestroy() {
        SQLog.d("HeartbeatService", "Destroy heart beat service");
        heartbeatTask.cancel();
        heartbeatTask = null;

        // Must match the registration in onCreate, or the receiver would outlive the service.
        unregisterReceiver(screenOffReceiver);
        screenOffReceiver = null;
        super.onDestroy();
    }
}
