/*
 * Gates the eID SDK's logcat output behind one static switch that starts off. Both d and e write
 * nothing until setDebug(true) is called, so error lines are suppressed as well.
 */
package com.solvetec.froadeid.base.libs.utils;

import android.util.Log;

/**
 * The eID SDK's log switch.
 */
public class SQLog {
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
