// Stand-in for the JPush client SDK's JPushInterface (not served): no push service exists on the
// host. It keeps the state a device would: whether init ran, a registration id derived from the
// app's package, and the alias bound per sequence. Alias operations are answered like the JPush
// service does, as an operate result broadcast (action and extra the SDK's receiver reads), with
// error code 0 after init and 6022 (not initialised) before it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_OPERATE = "com.solvetec.froadsqbk.jg.push_operate_message";
    public static final String EXTRA_OPERATE = "jg_operate_msg";
    private static final int ERROR_NOT_INIT = 6022;

    private static boolean debug;
    private static boolean inited;
    private static boolean crashHandler = true;
    private static String registrationId;
    private static String alias;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static synchronized void init(Context context) {
        inited = true;
        if (registrationId == null) {
            registrationId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "").substring(0, 19);
        }
    }

    public static void stopCrashHandler(Context context) {
        crashHandler = false;
    }

    public static boolean isCrashHandlerOn() {
        return crashHandler;
    }

    public static synchronized String getRegistrationID(Context context) {
        return inited ? registrationId : "";
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        int code = inited ? 0 : ERROR_NOT_INIT;
        if (code == 0) {
            alias = newAlias;
        }
        deliver(context, new JPushMessage(sequence, newAlias, code));
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        int code = inited ? 0 : ERROR_NOT_INIT;
        String old = alias;
        if (code == 0) {
            alias = null;
        }
        deliver(context, new JPushMessage(sequence, old, code));
    }

    public static synchronized String getAlias() {
        return alias;
    }

    private static void deliver(Context context, JPushMessage msg) {
        Intent intent = new Intent(ACTION_OPERATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATE, msg);
        context.sendBroadcast(intent);
    }
}
