/*
 * Builds and posts a system notification from a NotificationInfo, and cancels notifications by ID.
 * sendNotification chooses the tap action from the notification ID. The reserved APP_LIFE_CYCLE ID
 * relaunches the caller's own context class as an activity. Any other ID sends a broadcast to the
 * given class, carrying the info's URL as "push_url". The builder used depends on the API level,
 * and the ID passed to notify lets a later post with the same ID replace it, or clearNotification
 * remove it.
 */
package com.brinevik.utils.notifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brinevik.android.entity.NotificationInfo;

public class NotificationFactory {
    /**
     * Reserved notification ID marking the app-lifecycle notification; it is also the ID that
     * notification is posted under.
     */
    public static final int APP_LIFE_CYCLE = 200;

    /**
     * Sending notifications
     *
     * @param context
     * @param classs           Intent
     * @param notificationInfo
     */
    public static void sendNotification(Context context, Class classs, NotificationInfo notificationInfo) {
        NotificationManager mNotifyManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification notification = null;

        PendingIntent contentIntent = null;

        if (notificationInfo.getNotiID() != APP_LIFE_CYCLE) {
            Intent intent = new Intent(context, classs);
            intent.putExtra("push_url", notificationInfo.getUrl());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_UPDATE_CURRENT with request code 0 refreshes the extras of an existing matching
            // pending intent, so it carries the newest push_url.
            contentIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (notificationInfo.getNotiID() == APP_LIFE_CYCLE) {
            // Opens the class of the passed context itself and ignores classs.
            Intent intent = new Intent(context, context.getClass());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            contentIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);
        }

        // API 16 and above use the framework builder, with small and large icons looked up by
        // resource name at run time. Older versions use NotificationCompat with only the "icon"
        // resource.
        if (Build.VERSION.SDK_INT >= 16) {
            notification = new Notification.Builder(context)
                    .setSmallIcon(context.getResources().getIdentifier("push_small", "drawable", context.getPackageName()))
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), context.getResources().getIdentifier("icon", "drawable", context.getPackageName())))
                    .setContentTitle(
                            notificationInfo.getNotiTitle())
                    .setContentText(
                            notificationInfo
                                    .getNotiMessage()).setContentIntent(contentIntent).build();
        } else {
            notification = new NotificationCompat.Builder(
                    context)
                    .setSmallIcon(context.getResources().getIdentifier("icon", "drawable", context.getPackageName()))
                    .setContentTitle(
                            notificationInfo.getNotiTitle())
                    .setContentText(
                            notificationInfo.getNotiMessage())
                    .setContentIntent(contentIntent).build();
        }


        // Ordinary notifications add default sound and vibration; both kinds are dismissed when
        // tapped.
        if (notificationInfo.getNotiID() != APP_LIFE_CYCLE) {
            notification.defaults = Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            if (notificationInfo.getNotiID() == APP_LIFE_CYCLE) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            }
        }
        mNotifyManager.notify(notificationInfo.getNotiID(), notification);

    }

    /**
     * Remove a specific Notification
     */
    public static void clearNotification(Context context, int notify_id) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notify_id);
    }


}
