// Stand-in for the Getui SDK's internal logger: lines go to the Android log.
package com.igexin.base.util.log;

public class Logger {

    public static void log(String msg) {
        android.util.Log.i("Getui", msg);
    }
}
