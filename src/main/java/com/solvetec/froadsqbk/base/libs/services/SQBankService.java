/*
 * Shows a notification when the JobScheduler starts a job whose extras carry MIAOSHA_JOB_TYPE
 * under JOB_KEY. onStartJob reads url, name and desc from the extras and passes them, with the job
 * id, to showJobNotification. That method creates the high-priority channel, builds a notification
 * that opens SqMainMultiContentActivity with the url, and posts it. All of this runs
 * synchronously, so the job reports no ongoing work.
 */
package com.solvetec.froadsqbk.base.libs.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.v4.app.NotificationCompat;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.CompatUtils;
import com.solvetec.froadsqbk.base.libs.utils.NotificationChannelHelper;
import com.solvetec.froadsqbk.base.libs.utils.ValueUtil;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.sdk.R;

/**
 * 按任务参数显示通知的JobService
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SQBankService extends JobService {
    //JOB任务参数
    public static final String JOB_KEY = "sq_bank_job_service";
    /**
     * Only this value under JOB_KEY leads to a notification; any other value, or none, is ignored
     * and the job still ends.
     */
    public static final String MIAOSHA_JOB_TYPE = "sq_bank_job_miaosha_service";


    /**
     * 显示任务对应的notification
     */
    private void showJobNotification(int id, String returnUrl, String title, String detailMsg) {

        Context context = SQApplication.getAppContext();

        // The channel is set up on every call; if the helper returns no manager, the notification
        // is dropped.
        NotificationManager notificationManager =
                NotificationChannelHelper.createHighPriorityChannel(
                        context, "sq_sdk_notification_channel_service_notify",
                        ValueUtil.getString5(R.string.sqsdk_base_notification_channel_service_notify));

        if (notificationManager == null) {
            return;
        }
        //PendingIntent

        Intent intent = new Intent(this, SqMainMultiContentActivity.class);
        intent.putExtra("callbackUrl", returnUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 and the same target make all these notifications share one PendingIntent,
        // so FLAG_UPDATE_CURRENT leaves it holding the latest callbackUrl.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        //Notification Builder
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

        // The job id doubles as the notification id, so a later job with the same id replaces the
        // earlier notification.
        notificationManager.notify(id, builder.build());
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle persistableBundle = params.getExtras();
        String valueFromlocalPersistableBundle = persistableBundle.getString(JOB_KEY);

        if (MIAOSHA_JOB_TYPE.equals(valueFromlocalPersistableBundle)) {
            String returnUrl = persistableBundle.getString("url");
            String title = persistableBundle.getString("name");
            String detailMsg = persistableBundle.getString("desc");
            // Keys missing from the bundle read as null and are passed on unchanged as title and
            // text.
            showJobNotification(params.getJobId(), returnUrl, title, detailMsg);
        }

        // false tells the system the work is already done, so no jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks the system not to reschedule the job when it is stopped.
        return false;
    }


}
