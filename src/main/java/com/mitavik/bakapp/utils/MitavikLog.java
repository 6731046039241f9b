/*
 * Forwards debug, error, verbose and warning messages to android.util.Log under one fixed tag.
 */
package com.mitavik.bakapp.utils;

import android.util.Log;

public class MitavikLog {
    private static final String tar = "mitavik";
    /**
     * Because this is a constant, setting it to false would turn every method here into a no-op.
     */
    private static final boolean isLog = true;

    public static void d(String msg) {
        if (isLog) {
            Log.d(tar, msg);
        }
    }
    public static void e(String msg) {
        if (isLog) {
            Log.e(tar, msg);
        }
    }
    public static void v(String msg) {
        if (isLog) {
            Log.v(tar, msg);
        }
    }
    public static void w(String msg) {
        if (isLog) {
            Log.w(tar, msg);
        }
    }

}
