/*
 * Wraps JPushInterface alias and registration-ID calls. Sequence numbers tag each alias request so
 * PushReceiver can tell their results apart.
 */
package com.solvetec.froadsqbk.base.libs.modules.push.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.solvetec.froadsqbk.android.utils.SQLog;

public class JPushHelper {
    private static final String TAG = "jiguang";

    /**
     * Uses sequence 19, which PushReceiver does not treat as an alias bind.
     */
    public static void deleteAlias(Context context) {
        JPushInterface.deleteAlias(context, 19);
    }

    /**
     * Sets the alias 5000 ms later on the main looper; the result arrives as a JPush operate
     * message with sequence 17. Any exception from setAlias is swallowed.
     */
    public static void setAliasDelayed(final Context context, final String alias) {
        SQLog.i(TAG, "connectJpush");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JPushInterface.setAlias(context, 17, alias);
                } catch (Exception e) {
                }
            }
        }, 5000);//延迟5秒
    }

    public static String getRegistrationId(Context context) {
        String registrationID = JPushInterface.getRegistrationID(context);
        SQLog.d(TAG, "getRegistrationID: " + registrationID);
        return registrationID;
    }
}
