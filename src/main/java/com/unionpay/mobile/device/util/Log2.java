/*
 * Thin wrappers that pass a tag and a message to Android's Log at debug, info or verbose level.
 */
package com.unionpay.mobile.device.util;

import android.util.Log;

public final class Log2 {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
