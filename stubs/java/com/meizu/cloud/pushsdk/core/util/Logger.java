// Stand-in for the Meizu push SDK's logger: lines go to the Android log.
package com.meizu.cloud.pushsdk.core.util;

public class Logger {

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
