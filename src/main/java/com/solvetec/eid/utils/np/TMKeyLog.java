/*
 * Static logging facade that forwards tagged messages to the Android log and, when enabled, to
 * FileLogger. Two static flags gate each public log method: outputLogLevel must be non-zero for
 * anything to be emitted, and isNeedWriteLogFile also copies the message to the file logger at the
 * matching level. setPrintLog, setOutputLogLevel and setWriteLogFile set the flags, and the
 * getters read them back. No synchronization guards the flags.
 */
package com.solvetec.eid.utils.np;

import android.util.Log;

import com.solvetec.eid.utils.FileLogger;

public class TMKeyLog {

    /**
     * Zero silences all output. Any other value enables it, because the methods only test for
     * non-zero, so levels 1 and 5 behave the same.
     */
    private static int  outputLogLevel      = 0;
    /**
     * Read only after the level check passes, so file logging never happens while outputLogLevel
     * is 0.
     */
    private static boolean   isNeedWriteLogFile = false;

    public static void d(String tag, String msg) {
        if (outputLogLevel != 0) {
            Log.e(tag, msg);
            if(isNeedWriteLogFile) {
                FileLogger.debug(tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (outputLogLevel != 0) {
            Log.e(tag, msg);
            if(isNeedWriteLogFile) {
                FileLogger.error(tag, msg);
            }
        }
    }

    /**
     * The Throwable goes only to the Android log. The file copy receives only tag and msg.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (outputLogLevel != 0) {
            Log.e(tag, msg, tr);
            if(isNeedWriteLogFile) {
                FileLogger.error(tag, msg);
            }
        }
    }

    /**
     * Walks the current stack and returns the first frame that is not native and does not belong
     * to Thread or TMKeyLog. It formats that frame with the thread name, class, method, file and
     * line. Returns null if every frame is filtered out.
     */
    private static String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(TMKeyLog.class.getName())) {
                continue;
            }

            return "[ Thread:" + Thread.currentThread().getName() + ", at " + st.getClassName() + "." + st.getMethodName() + "(" + st.getFileName() + ":" + st.getLineNumber() + ")" + " ]";
        }
        return null;
    }

    private static String getLogMsg(String text) {
        return text;
    }

    public static int getOutputLogLevel() {
        return outputLogLevel;
    }

    public static boolean getWriteLogFile() {
        return isNeedWriteLogFile;
    }

    public static void i(String tag, String msg) {
        if (outputLogLevel != 0) {
            Log.i(tag, msg);
            if(isNeedWriteLogFile) {
                FileLogger.info(tag, msg);
            }
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (outputLogLevel != 0) {
            Log.i(tag, msg, tr);
            if(isNeedWriteLogFile) {
                FileLogger.info(tag, msg);
            }
        }
    }

    /**
     * Maps true to level 1 and false to 0, overwriting any level set earlier through
     * setOutputLogLevel.
     */
    public static void setPrintLog(boolean print) {
        outputLogLevel = print ? 1 : 0;
    }

    public static void setOutputLogLevel(int outputLevel) {
        outputLogLevel = outputLevel;
    }

    public static void setWriteLogFile(boolean isWriteLogFile) {
        isNeedWriteLogFile = isWriteLogFile;
    }

    public static void v(String tag, String msg) {
        if (outputLogLevel != 0) {
            Log.v(tag, msg);
            if(isNeedWriteLogFile) {
                FileLogger.verbose(tag, msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (outputLogLevel != 0) {
            Log.w(tag, msg);
            if(isNeedWriteLogFile) {
                FileLogger.warn(tag, msg);
            }
        }
    }
}
