/*
 * Creates a high-importance notification channel with vibration when the platform has channels and
 * the id is not yet registered.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Notification channels (Android O and above).
 */
public class NotificationChannelHelper {

    /** Makes sure a high-importance channel exists and returns the NotificationManager. */
    public static NotificationManager createHighPriorityChannel(Context context, String channelId, String channelName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel with this id is left as it is, so a different name passed later has
        // no effect. Below Android O nothing is created, but the manager is still returned.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
        }
        return manager;
    }
}
