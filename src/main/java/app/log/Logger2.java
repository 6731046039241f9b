package app.log;

import android.util.Log;

/**
 * Log of the key SDK: tag and message to android.util.Log at the method's level. The other
 * packages' Logger2 classes are this one.
 */
public class Logger2 {

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Bytes are logged as hex text. */
    public static void debug(String tag, byte[] msg) {
        Log.d(tag, app.security.util.HexUtil2.bytesToHex(msg));
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
