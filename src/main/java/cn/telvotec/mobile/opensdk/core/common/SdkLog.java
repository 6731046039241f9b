/*
 * A static debug logger shared across the SDK. Every call goes to Log.d under one tag, but only
 * while the enabled flag is on, and the flag starts off.
 */
package cn.telvotec.mobile.opensdk.core.common;

import android.util.Log;

public class SdkLog {

    private static final String CLASS_TAG = SdkLog.class.getName();
    private static String logTag = CLASS_TAG;
    private static boolean enabled = false;

    public static void debug(String s) {
        if (enabled) {
            Log.d(logTag, s);
        }
    }

    public static void debugBytes(String name, byte[] bCmd) {
        if (enabled) {
            Log.d(logTag, name + " : " + ByteUtils.toHex(bCmd));
        }
    }

    public static void debugHexValue(String name, long ret) {
        if (enabled) {
            Log.d(logTag, name + ", ret = " + Long.toHexString(ret) );
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * The tag is replaced only when enabling; disabling keeps the previous tag.
     */
    public static void enableWithTag(boolean enableLog, String logTag) {
        enabled = enableLog;
        if (enabled) {
            SdkLog.logTag = logTag;
        } else {
            setEnabled(false);
        }
    }
}
