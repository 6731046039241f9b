/*
 * Shows notifications at times requested over a broadcast. A registered receiver takes a JSON
 * payload, and scheduleNotification keys it by its url and arms a Timer task. When the task fires,
 * it posts its id and payload to a main-thread Handler that calls showNotification. A repeated url
 * replaces the earlier task but keeps its notification id. A static running flag lets only one
 * instance register the receiver, and start() does nothing on Android O and later.
 */
package com.solvetec.froadsqbk.base.libs.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.CompatUtils;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.NotificationChannelHelper;
import com.solvetec.froadsqbk.base.libs.utils.ServiceUtils;
import com.solvetec.froadsqbk.base.libs.utils.ValueUtil;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通知服务
 * <p>
 * 这个服务使用 Timer 在指定的时间显示 Notification.
 */
@Deprecated
public class NotificationService extends Service {
    /**
     * Broadcast action and extra key that carry a scheduling request; the extra holds JSON with
     * url and time, and optionally name and desc.
     */
    public final static String ACTION_MIAOSHA = "com.cn.solvetec.mobileplatform.service.miaosha";
    public static final String EXTRA_NOTIFICATION_PARAM_JSON = "com.cn.solvetec.mobileplatform.service.notificationParamJson";
    private final static String TAG = NotificationService.class.getName();

    // 服务是否在运行的flag
    private static boolean running = false;

    /**
     * One Timer thread runs every scheduled task. pendingTasks maps url to task and is changed by
     * scheduleNotification and showNotification, which the receiver and the handler call on the
     * main thread.
     */
    private Timer timer = new Timer(); //计时器
    private NotificationManager notificationManager;
    // 保存这个服务持有的待执行的任务
    private Map<String, NotificationTask> pendingTasks = new HashMap<>();
    private NotificationReceiver receiver;
    /**
     * js 通知事件处理器
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        // msg.what carries the notification id and msg.obj the JSON payload, as packed by
        // NotificationTask.run.
        @Override
        public boolean handleMessage(Message msg) {
            showNotification(msg.what, (String) msg.obj);
            return true;
        }
    });

    /**
     * 分配可用的ID
     */
    private int allocateId() {

        // Returns the smallest non-negative id that no pending task holds. With ids {0, 1, 3}, the
        // loop tries 0 and 1, then stops at 2; with no tasks it returns 0.
        int id = 0;

        Iterator<Map.Entry<String, NotificationTask>> entryIterator = pendingTasks.entrySet().iterator();
        List<Integer> ids = new ArrayList<>();
        while (entryIterator.hasNext()) {

            Map.Entry<String, NotificationTask> entry = entryIterator.next();
            String key = entry.getKey();
            NotificationTask task = entry.getValue();
            ids.add(task.getId());

        }

        while (true) {

            if (id == Integer.MAX_VALUE) {
                id = 0;
            }

            if (!ids.contains(id)) {
                break;
            } else {
                id++;
            }
        }

        return id;
    }

    /**
     * 启动服务
     *
     * @param context 为null时使用应用的context
     */
    public static void start(Context context) {
        // A null context falls back to the application context. The service is started only when
        // the flag is clear, the platform is below Android O, and ServiceUtils does not report it
        // running. SecurityException and IllegalStateException from startService are logged, not
        // thrown.
        if (context == null) {
            context = SQApplication.getAppContext();
        }

        if (!isRunning()) {

            if (context == null) {
                SQLog.e(TAG, "can't open notification service，context is null");
            }
            //Android 8.0不允许直接启动service
            else if (DisplayUtils.isAndroidOOrAbove(context)) {
                SQLog.i(TAG, "will not start NotificationService after android-8.0");
            } else if (ServiceUtils.isServiceRunning(context, NotificationService.class.getName())) {
                SQLog.i(TAG, "NotificationService is running");
            } else {
                SQLog.d(TAG, "Start notification service.");

                try {
                    Intent itnt = new Intent(context, NotificationService.class);
                    context.startService(itnt);
                } catch (SecurityException e) {
                    SQLog.e(TAG, "startNotificationService: SecurityException " + e.getMessage());
                } catch (IllegalStateException e) {
                    SQLog.e(TAG, "startNotificationService: IllegalStateException " + e.getMessage());
                }
            }
        } else {
            SQLog.d(TAG, "The notification service is already running.");
        }
    }

    /**
     * 解析Json参数，按url安排在指定时间弹出通知；同一url的旧任务会被取消
     *
     * @param jsParams
     */
    private void scheduleNotification(String jsParams) {
        // An existing task for the same url is cancelled and its id reused, so the new
        // notification replaces the old one rather than adding another.
        Map map = JsonUtil.paseJson(jsParams);
        String returnUrl = (String) map.get("url");
        NotificationTask task;
        if (pendingTasks.containsKey(returnUrl)) {
            NotificationTask oldTask = pendingTasks.get(returnUrl);
            oldTask.cancel();
            task = new NotificationTask(handler, oldTask.getId(), jsParams);
        } else {
            task = new NotificationTask(handler, allocateId(), jsParams);
        }

        // time is an absolute epoch-millisecond string, so time = now + 60000 gives a 60000 ms
        // delay. A missing time becomes 0, and a past time gives a negative delay, so the task is
        // neither scheduled nor stored; a replaced task has already been cancelled above.
        long triggerAtTime = Long.valueOf(map.get("time") == null ? "0" : (String) (map.get("time"))).longValue();
        long now = System.currentTimeMillis();
        long delay = triggerAtTime - now;

        if (delay >= 0) {
            timer.schedule(task, delay);
            // showNotification removes this entry when the task fires, which frees its id for
            // allocateId.
            pendingTasks.put(returnUrl, task);
            SQLog.i("通知url", returnUrl);
        }
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SQLog.i(TAG, "onCreate");
        // A second instance created while the flag is set stops itself without registering the
        // receiver, so receiver stays null for onDestroy.
        if (isRunning()) {
            SQLog.d(TAG, "The notification service is already running.");
            stopSelf();
        } else {
            running = true;

            receiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter(ACTION_MIAOSHA);
            registerReceiver(receiver, filter);

            String channel;
            try {
                // A NullPointerException from the resource lookup falls back to a fixed channel
                // name.
                channel = ValueUtil.getString4(
                        this.getApplicationContext(),
                        R.string.sqsdk_base_notification_channel_service_notify);
            } catch (NullPointerException e1) {
                SQLog.d(TAG, e1.getMessage());
                channel = "sq_sdk_channel";
            }

            // The returned manager is the one showNotification posts through; the channel id here
            // matches the one passed to the builder there.
            notificationManager =
                    NotificationChannelHelper.createHighPriorityChannel(
                            this.getApplicationContext(), "sq_sdk_notification_channel_service_notify", channel);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SQLog.i(TAG, "onDestroy");
        // Clearing the flag lets a later start() create a new instance. unregisterReceiver may
        // throw when nothing was registered, as in the duplicate-instance case, so the exception
        // is swallowed.
        running = false;
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // 没有注册就……
        }
        SQLog.d(TAG, "The notification service has stopped.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SQLog.i(TAG, "onStartCommand");
        // Returns the base Service result and reads nothing from the intent; all scheduling
        // arrives through the broadcast receiver.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 按id发起通知
     *
     * @param id
     * @param payload json字符串
     */
    public void showNotification(int id, String payload) {
        // The title falls back from the payload's name to the app label, and to a fixed string if
        // no context is available; desc defaults to empty.
        Map map = JsonUtil.paseJson(payload);
        String returnUrl = (String) map.get("url");
        String title = (String) map.get("name");
        if (title == null) {
            //防止application为null
            Context context = SQApplication.getAppContext();
            if (context == null) {
                context = getApplicationContext();
            }

            if (context == null) {
                title = "SocialBank";
            } else {
                title = AppResources.getAppLabel(context);
            }
        }
        String detailMsg = (String) map.get("desc");
        if (detailMsg == null) {
            detailMsg = "";
        }

        // Removing the url frees its id for allocateId, and a later request for the same url then
        // gets a newly allocated id.
        pendingTasks.remove(returnUrl);
        SQLog.i("popNotification url", returnUrl);

        Intent intent = new Intent(this, SqMainMultiContentActivity.class);
        intent.putExtra("callbackUrl", returnUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Every notification uses request code 0 and the same target activity, so
        // FLAG_UPDATE_CURRENT makes them share one PendingIntent whose callbackUrl extra is that
        // of the latest notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Context context = SQApplication.getAppContext();

        int notifyIconId = AppResources.getAppIconResId(context);
        NotificationCompat.Builder builder;

        builder = CompatUtils.createNotificationBuilder(context, "sq_sdk_notification_channel_service_notify")
                .setSmallIcon(notifyIconId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        notifyIconId))//设置large icon为app icon
                .setContentTitle(title).setContentText(detailMsg)
                .setContentIntent(pendingIntent)//设置要跳转
                .setDefaults(Notification.DEFAULT_ALL) // 使用默认声音、振动和灯光
                .setAutoCancel(true); // 点击后自动清除

        // Posting with an id that is already shown replaces that notification, which is why
        // scheduleNotification reuses the id for a repeated url.
        notificationManager.notify(id, builder.build());
    }

    /**
     * JS 通知任务。
     *
     */
    private static class NotificationTask extends TimerTask {

        /**
         * The nested class is static, so it holds no reference to the service; it only carries the
         * id, the payload and the main-thread handler.
         */
        private int id = 0; // 任务ID
        private String payload; // json参数
        private Handler handler; //主线程消息处理器

        public NotificationTask(Handler handler, int id, String payload) {
            super();
            this.handler = handler;
            this.id = id;
            this.payload = payload;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            // run executes on the Timer thread, so it only posts a message, and showNotification
            // then runs on the main looper through the handler.
            Message m = handler.obtainMessage(this.id, this.payload);

            m.sendToTarget();
        }

    }

    /**
     * The receiver is an inner class so it can call the enclosing service's scheduleNotification.
     * It is registered in onCreate without a Handler, so onReceive runs on the main thread.
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_MIAOSHA.equals(action)) {
                String js = intent
                        .getStringExtra(EXTRA_NOTIFICATION_PARAM_JSON);
                scheduleNotification(js);

            }
        }
    }
}
