/*
 * Registers a broadcast receiver for the system headset-plug intent and passes each event's device
 * name, plug state and microphone flag to one listener. registerReceiver and unregisterReceiver
 * share the stored context as the "registered" flag.
 */
package com.mividex.driver.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Watches the wired headset jack (the audio key plugs in there) and reports plug and unplug. */
public class HeadsetPlug {

    public interface OnHeadsetChangeListener {
        void onHeadsetChange(String deviceName, boolean plug, boolean hasMic);
    }

    private OnHeadsetChangeListener listener;
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The state and microphone extras count as true only when 1, and a missing extra
                // counts as 0.
                listener.onHeadsetChange(intent.getStringExtra("name"), intent.getIntExtra("state", 0) == 1,
                        intent.getIntExtra("microphone", 0) == 1);
            }
        }
    };

    public void setOnHeadsetChangeListener(OnHeadsetChangeListener listener) {
        this.listener = listener;
    }

    public synchronized void registerReceiver(Context context) {
        // A second register call is a no-op until unregister clears the context.
        if (this.context == null) {
            // The application context keeps the receiver from being tied to a short-lived
            // activity.
            this.context = context.getApplicationContext();
            this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
    }

    public synchronized void unregisterReceiver() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }
}
