package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Alerts for a new chat message.
 */
public class ContextUtil {
    public static final String IM_CHANNEL_ID = "sq_sdk_notification_channel_im";

    /** Makes sure the chat notification channel exists before a message notification. */
    public static void prepareNotification(Context context) {
        if (context != null) NotificationChannelHelper.createHighPriorityChannel(context, IM_CHANNEL_ID, "IM");
    }

    /** Plays the default notification sound. */
    public static void notifyNewMessage(Context context) {
        if (context == null) return;
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) ringtone.play();
    }
}
