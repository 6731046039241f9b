/*
 * Builds a NotificationCompat.Builder and calls setReorderingAllowed so that both keep working
 * whichever of the two support libraries is on the classpath. Both methods probe by reflection
 * first. On failure they fall back and log through SQLog with the shared TAG, and nothing is
 * thrown to the caller.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.permission.PermissionUtil;

import java.lang.reflect.Method;

public class CompatUtils {
    private static final String TAG = "s0";

    /**
     * 兼容androidx和android.support.v4
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context notifyTag, String channel) {
        NotificationCompat.Builder builder;
        try {
            Class<?> builderClass =
                    PermissionUtil.loadClass("androidx.core.app.NotificationCompat$Builder", "android.support.v4.app.NotificationCompat$Builder");
            // 若不存在带channel的构造方法则抛出异常，改用旧构造方法
            builderClass.getConstructor(Context.class, String.class);
            builder = new NotificationCompat.Builder(notifyTag, channel);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            SQLog.d(TAG, throwable.getMessage());
            builder = new NotificationCompat.Builder(notifyTag);
        }
        return builder;
    }

    /**
     * 反射，兼容androidx和android.support.v4
     */
    public static void invokeSetReorderingAllowed(Object object, boolean allowed) {
        try {
            // getMethod finds public methods only, inherited ones included. A missing method or a
            // failed invoke is caught and only logged at info level, so callers get no signal
            // about whether the flag was applied.
            Method method = object.getClass().getMethod("setReorderingAllowed", boolean.class);
            method.setAccessible(true);
            method.invoke(object, allowed);
        } catch (Throwable th) {
            SQLog.i(TAG, "no found method setReorderingAllowed");
        }
    }
}
