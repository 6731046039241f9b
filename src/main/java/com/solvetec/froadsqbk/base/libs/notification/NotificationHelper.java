/*
 * Builds and posts system notifications for IM and push messages. The constructor creates a
 * high-priority channel through NotificationChannelHelper and keeps the NotificationManager it
 * returns, and both showNotification overloads post through that manager. Each notification takes
 * a fresh id from IdGenerator, so it adds to the shade instead of replacing an earlier one. Its
 * tap action comes from createPendingIntent, which opens SqMainMultiContentActivity on the given
 * URL when that URL is valid. Only the ImMessage overload checks that the user allows
 * notifications; the PushMessage overload fills a custom layout.
 */
package com.solvetec.froadsqbk.base.libs.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.service.net.util.UrlHelper;
import com.solvetec.froadsqbk.base.libs.im.model.ImMessage;
import com.solvetec.froadsqbk.base.libs.modules.push.message.PushMessage;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.CompatUtils;
import com.solvetec.froadsqbk.base.libs.utils.DateFormats;
import com.solvetec.froadsqbk.base.libs.utils.NotificationChannelHelper;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.sdk.R;

public class NotificationHelper {
    private Context context;
    private NotificationManager notificationManager;
    /** 通道ID */
    private String channelId;
    /** 通道名称 */
    private String channelName;

    public NotificationHelper(Context context) {
        // The first literal becomes the channel name and the second the channel id, following the
        // parameter order of the three-argument constructor.
        this(context, "sq_sdk_channel", "sq_sdk_notification_channel_push_message");
    }

    public NotificationHelper(Context context, String channelName, String channelId) {
        this.context = context;
        this.channelName = channelName;
        this.channelId = channelId;

        // Called last, once context and both channel fields are set, so notificationManager exists
        // before any show call.
        createChannel();
    }

    /**
     * Without a valid url the intent gets no target class, extra or flags, but a PendingIntent is
     * still returned. PendingIntent identity ignores extras, so calls that share a requestCode
     * reuse one PendingIntent, and FLAG_UPDATE_CURRENT swaps in the latest url.
     */
    private PendingIntent createPendingIntent(int requestCode, String url) {
        Intent intent = new Intent();
        if (URLUtil.isValidUrl(url)) {
            intent.setClass(context, SqMainMultiContentActivity.class);
            intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL", url);
            // flag: 在新任务中打开，并清除原有任务栈
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // FLAG_UPDATE_CURRENT模式，以便将Extras数据传递过去。
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void createChannel() {
        notificationManager = NotificationChannelHelper.createHighPriorityChannel(context, channelId, channelName);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public void showNotification(ImMessage message) {
        // Reflects the user's per-app notification setting; when it is off, nothing is posted.
        boolean notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (notificationsEnabled) {
            int iconResId = AppResources.getAppIconResId(context);
            int broadcastNotifyIcon = AppResources.getAppIconResId(context);
            String appLabel = AppResources.getAppLabel(context);
            int notificationId = IdGenerator.nextId();

            int requestCode = 605;
            // DEFAULT_ALL enables sound, vibration and lights; auto-cancel dismisses the
            // notification when it is tapped.
            Notification notify = CompatUtils.createNotificationBuilder(context, channelId).setSmallIcon(iconResId)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), broadcastNotifyIcon))
                    .setContentTitle(appLabel).setContentText("您收到一条消息").setDefaults(Notification.DEFAULT_ALL)
                    .setTicker("您收到一条消息").setContentIntent(createPendingIntent(requestCode, message.getTime()))
                    .setPriority(Notification.PRIORITY_HIGH).setAutoCancel(true).build();
            notificationManager.notify(notificationId, notify);
        } else {
            // Only debug logging builds show this toast; otherwise the message is dropped
            // silently.
            if (SQLog.isDebug()) {
                ToastUtil.showMessage(context, "收到了推送消息，但没有通知权限。（测试消息，生产自动隐藏）");
            }
        }
    }

    /**
     * 自定义Style通知
     */
    public void showNotification(PushMessage message) {
        // This overload takes its package name, icon, label and builder context from the
        // application context, not from the helper's own context field.
        String packageName = SQApplication.getAppContext().getPackageName();

        int iconResId = AppResources.getAppIconResId(SQApplication.getAppContext());
        int notificationId = IdGenerator.nextId();

        // Two separate RemoteViews built from one layout and filled identically below serve as the
        // collapsed and the expanded view.
        RemoteViews views = new RemoteViews(packageName, R.layout.sq_froadloan_zjhk_notification);
        RemoteViews bigView = new RemoteViews(packageName, R.layout.sq_froadloan_zjhk_notification);
        // icon图标
        views.setImageViewResource(R.id.icon, iconResId);
        // 消息标题
        views.setTextViewText(R.id.appname, AppResources.getAppLabel(SQApplication.getAppContext()));
        // 通知时间
        views.setTextViewText(R.id.time, DateFormats.formatNow("HH:mm"));
        // 通知内容
        views.setTextViewText(R.id.content, message.getContent());

        // icon图标
        bigView.setImageViewResource(R.id.icon, iconResId);
        // 消息标题
        bigView.setTextViewText(R.id.appname, AppResources.getAppLabel(SQApplication.getAppContext()));
        // 通知时间
        bigView.setTextViewText(R.id.time, DateFormats.formatNow("HH:mm"));
        // 通知内容
        bigView.setTextViewText(R.id.content, message.getContent());

        String link = message.getLink();
        if (URLUtil.isNetworkUrl(link)) { // 网络链接追加来源参数
            link = UrlHelper.appendComeFrom(link);
        }

        // Uses its own literal channel id instead of channelId; request code 604 keeps this
        // PendingIntent apart from the 605 path.
        Notification notification = CompatUtils
                .createNotificationBuilder(SQApplication.getAppContext(), "sq_sdk_notification_channel_zjhk_notify")
                .setSmallIcon(iconResId).setDefaults(Notification.DEFAULT_ALL).setTicker(message.getContent())
                .setCustomContentView(views).setCustomBigContentView(bigView)
                .setContentIntent(createPendingIntent(604, link)).setAutoCancel(true).build();
        notificationManager.notify(notificationId, notification);
    }
}
