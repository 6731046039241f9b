/*
 * Receives push SDK events as a GTIntentService and turns each transparent payload message into a
 * system notification. onReceiveMessageData parses the payload as JSON into msgJson and ensures a
 * notification channel on Android O and later. It copies title, context, the resolved media url
 * and link_url into a Bundle, then picks the target activity from a stored preference and the
 * offline flag. The PendingIntent uses the random requestcode field; online notifications post
 * under requestcode and offline ones under id 0. onReceiveClientId persists the client id, a click
 * on an SDK-shown notification opens SplashActivity, and the other callbacks are empty.
 */
package com.brinevik.mbank.app.android.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.SplashActivity;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.properties.On_Off;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class getuiIntentService extends GTIntentService {

    /**
     * Drawn once per service instance, from 0 to 999999, and reused for every message it handles.
     * With FLAG_UPDATE_CURRENT, a later message's extras therefore replace those of an earlier
     * pending intent to the same activity, and online notifications posted under this id replace
     * one another.
     */
    private int requestcode = new Random().nextInt(1000000);
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Last parsed payload, read by the Bundle and notification builders further down in the same
     * call.
     */
    private JSONObject msgJson;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String msgId = msg.getMessageId();
        boolean off = msg.isOffline();
        byte[] payload = msg.getPayload();

        // A null payload is only logged and no notification is posted.
        if (payload == null) {
            NetUtil.log("receiver payload = null");
        } else {
            String data = new String(payload);
            try {
                msgJson = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.log("receiver payload = " + data);
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String CHANNEL_ID = "notice";
            // Channel "notice" is created from API 26 on; createNotificationChannel with an
            // existing id adds no second channel, so running this for every message keeps a single
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "通知信息", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(false);
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(channel);
                mBuilder = new NotificationCompat.Builder(context);
            } else {
                mBuilder = new NotificationCompat.Builder(this);
            }

            Intent intent;
            Bundle bundle = new Bundle();
            bundle.putString("title", msgJson.optString("title"));
            bundle.putString("context", msgJson.optString("context"));
            // media_url is turned into an absolute resource address through
            // ServiceCode.getImageUri and ServiceUrlManager before being stored as url.
            String url = ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(msgJson.optString("media_url")));
            bundle.putString("url", url);
            bundle.putString("link_url", msgJson.optString("link_url"));

            //Intent设置
            if ("no".equals(SharedPreferencesUtil.getSharePreference(context, "OFFjump", "NOTICE")) || off) {
                NetUtil.log(requestcode + "     aaaaaaaaaaaaa");
                UrlVersionVo url_vo = new UrlVersionVo("page/01/14/00/P011400.html", "0.01");
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("ACTION_URL", url_vo);
                // The SetActMode switch chooses between reusing a top instance and starting in a
                // new task.
                if (On_Off.isOn("SetActMode")) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//单顶锁定
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//切换到新任务栈新建
                }
            } else {
                intent = new Intent(this, SplashActivity.class);//传intent
                bundle.putString("offFlag", "yes");
                intent.putExtras(bundle);
            }
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, requestcode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //弹出消息通知
            if (off) {
                NetUtil.log("开始跳转离线消息");
                mBuilder.setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setAutoCancel(true);
                mNotificationManager.notify(0, mBuilder.build());
            } else {
                mBuilder.setContentTitle(msgJson.optString("title"))//设置通知栏标题
                        .setContentText(msgJson.optString("context")) //设置通知栏显示内容
                        .setWhen(System.currentTimeMillis())//设置通知时间
                        .setSmallIcon(R.drawable.push_small)//设置图标
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.push))//设置大图标
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent); //设置PendingIntent
                mNotificationManager.notify(requestcode, mBuilder.build());
            }
        }
    }


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Persists the client id through SharedPreferencesUtil; nothing else is done with it here.
        SharedPreferencesUtil.setSharePreference(context, "clientid", clientid, "clientid");
        NetUtil.log("onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // Any SDK notification click opens SplashActivity, ignoring the message contents.
        Intent mainIntent = new Intent(context, SplashActivity.class);
        this.startActivity(mainIntent);
    }

}
