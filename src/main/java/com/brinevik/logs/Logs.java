package com.brinevik.logs;

import android.util.Log;

/**
 * The app's log front: each call reaches android.util.Log when its level is at least the one set
 * with {@link #setLogLevel(int)} (android.util.Log's levels, VERBOSE 2 to ERROR 6).
 */
public final class Logs {

    private static int logLevel = Log.ERROR;

    private Logs() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void v(String tag, String msg) {
        if (logLevel <= Log.VERBOSE) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    /**
     * A format string with its arguments (String.format), built only when the level logs it.
     */
    public static void d(String tag, String format, Object... args) {
        if (logLevel <= Log.DEBUG) Log.d(tag, String.format(format, args));
    }

    public static void i(String tag, String msg) {
        if (logLevel <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg), tr);
    }
}
