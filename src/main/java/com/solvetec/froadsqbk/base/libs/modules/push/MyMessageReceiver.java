/*
 * Each push broadcast builds a fresh PushReceiver from the incoming context and intent; when the
 * social bank does not support message push, the broadcast is ignored.
 */
package com.solvetec.froadsqbk.base.libs.modules.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvetec.froadsqbk.base.libs.SQApplication;

/**
 * 接收推送广播，在支持消息推送时交给 PushReceiver 处理
 */
public class MyMessageReceiver extends BroadcastReceiver {

    private static final String TAG = MyMessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SQApplication.getApp().getSocialBank().isSupportMessagePush())
            new PushReceiver(context, intent).receivePushMessage();
    }

}
