/*
 * Wraps android.util.Log behind a static switch that starts on; once closeLogs runs, d and e write
 * nothing for the rest of the process, since no method turns it back on.
 */
package com.brinevik.h5cache.utils;

import android.util.Log;

/**
 * H5缓存日志，可通过配置关闭
 */
public class H5CacheLog {

    private static boolean isOpen = true;

    public static void closeLogs() {
        isOpen = false;
    }

    public static void d(String tag, String msg, Object... args) {
        if (isOpen) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (isOpen) {
            Log.e(tag, format(msg, args));
        }
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        // Without arguments the message goes out unformatted, so a literal % in it is not read as
        // a format specifier.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
