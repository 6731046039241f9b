package com.bradevel.htclib;

import android.util.Log;

/**
 * A wrapper around Log that can be switched off.
 */
public class L {
    private static boolean showLog = true;

    // prevent instantiation
    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }



    /**
     * the tag of all the log made by using this class
     */
    private static final String TAG = "HTClib";

    public static void isShowLog(boolean isShow) {
        showLog = isShow;
    }

    /**
     * send a debug level log.
     */
    public static void d(String msg) {
        if (showLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * send an error level log.
     */
    public static void e(String msg) {
        if (showLog) {
            Log.e(TAG, msg);
        }
    }

    /**
     * send an information level log.
     */
    public static void i(String msg) {
        if (showLog) {
            Log.i(TAG, msg);
        }
    }

    /**
     * send a verbose level log.
     */
    public static void v(String msg) {
        if (showLog) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (showLog) {
            Log.i(tag, msg);
        }
    }
}
