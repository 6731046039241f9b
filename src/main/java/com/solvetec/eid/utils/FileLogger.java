/*
 * Appends tagged, level-marked text lines to a per-day log file, but only when
 * TMKeyLog.getWriteLogFile() is true and init has set logDir. init picks the external storage root
 * when a test directory can be made there, otherwise the app's external files directory, and adds
 * an eIDSDKLogs subfolder. Each public level method funnels into writeLog, which recreates the
 * folder and file if missing, opens the file in append mode, writes one line and closes it.
 * deleteTodayLog removes the same file that writeLog targets.
 */
package com.solvetec.eid.utils;

import android.content.Context;
import android.os.Environment;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

    private static String LOG_TAG = "LogToFile";

    private static String logDir = null;

    private static final char LEVEL_VERBOSE = 'v';
    private static final char LEVEL_ERROR = 'e';
    private static final char LEVEL_DEBUG = 'd';
    private static final char LEVEL_WARN = 'w';
    private static final char LEVEL_INFO = 'i';

    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Captured once when the class loads, so every file name in this process uses that day, not
     * the day each line is written.
     */
    private static Date fileDate = new Date();

    public static void verbose(String tag, String msg) {
        writeLog(LEVEL_VERBOSE, tag, msg);
    }

    public static void deleteTodayLog() {
        if (logDir != null) {
            // Builds the same name writeLog uses; nothing happens when init has not set logDir.
            String fileName = logDir + "/log_" + dateFormat.format(fileDate) + ".log";
            File dir = new File(logDir);
            if (dir.exists()) {
                File logFile = new File(fileName);
                if (logFile.exists()) {
                    logFile.delete();
                }
            }
        }
    }

    private static void writeLog(char logLevel, String tag, String msg) {
        if (TMKeyLog.getWriteLogFile() && logDir != null) {

            String fileName = logDir + "/log_" + dateFormat.format(fileDate) + ".log";
            String timestamp = timestampFormat.format(new Date());

            // Each line is timestamp, one-letter level, tag and message separated by spaces, e.g.
            // level 'e', tag "Net" and message "timeout" give "<timestamp> e Net timeout".
            String logLine = timestamp + " " + logLevel + " " + tag + " " + msg + "\n";

            // 判断logDir 如果不存在 则创建，然后再创建日志文文件，
            // 不是判断文件是否存在，否则如果日志文件被删除，后续就会一直不会记录，需要重启才可以
            File logDirFile = new File(logDir);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }

            File logFileName = new File(fileName);
            if (!logFileName.exists()) {
                try {
                    logFileName.createNewFile();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            BufferedWriter bufWriter = null;
            try {
                // Opening with append true keeps earlier lines, and the writer is closed in
                // finally so each call releases the file.
                bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true)));
                bufWriter.write(logLine);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
               ThrowableExtension.printStackTrace(e);
            } finally {
                if (bufWriter != null) {
                    try {
                        bufWriter.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }

    public static void init(Context context) {
        if (TMKeyLog.getWriteLogFile()) {
            // Left null when file logging is off, which makes writeLog and deleteTodayLog do
            // nothing later.
            logDir = getLogDirectory(context) + "/eIDSDKLogs";
        }
    }

    private static String getLogDirectory(Context context) {
        if (isExternalStorageUsable()) {
            return Environment.getExternalStorageDirectory().getPath();
        }

        // 如果没有sd卡可用, 则使用app专属的外部文件目录来存储log, app卸载后, 会删除此目录
        return context.getExternalFilesDir(null).getPath();
    }

    public static void debug(String tag, String msg) {
        writeLog(LEVEL_DEBUG, tag, msg);
    }

    public static boolean isExternalStorageUsable() {
        boolean mExternalStorageAvailable = false;

        if (Environment.MEDIA_MOUNTED.equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            // Usable only if a test directory can be created on the external storage
            String exState = Environment.getExternalStorageDirectory().getPath();
            File testFFTDir = new File(exState + File.separator + "testFFTDir");
            // A leftover test directory is removed first so the mkdirs result below shows whether
            // a new directory can be created now.
            if (testFFTDir.exists()) {
                testFFTDir.delete();
            }
            if (testFFTDir.mkdirs()) {
                testFFTDir.delete();
                mExternalStorageAvailable = true;
            }
        }

        return mExternalStorageAvailable;
    }

    public static void info(String tag, String msg) {
        writeLog(LEVEL_INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        writeLog(LEVEL_WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        writeLog(LEVEL_ERROR, tag, msg);
    }
}
