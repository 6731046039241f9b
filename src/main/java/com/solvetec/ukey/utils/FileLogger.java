/*
 * Appends timestamped log lines to a per-day text file in an external-storage directory,
 * controlled by the TMKeyLog write-log flag. init resolves the directory once and stores it in the
 * static logDir. Until init has run with the flag on, writes and deleteTodayLog do nothing. The
 * five level methods all pass through writeLog, which creates the directory and file as needed,
 * then opens, writes and closes the file for each message. All state is static and shared by every
 * caller.
 */
package com.solvetec.ukey.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.solvetec.eid.utils.np.TMKeyLog;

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
    // 日志的输出格式
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    /**
     * Date-only pattern used solely to build the daily file name log_yyyy-MM-dd.log.
     */
    private static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    // 日志文件在sdcard中的路径
    private static String logDir = null;

    private static String LOG_SD_DIR = "/nxyLogs";
    private static String TAG = "LogToFile";
    /**
     * Captured once when the class loads, so the file name keeps that day's date for the life of
     * the process, even past midnight.
     */
    private static Date today = new Date();
    private static final char VERBOSE = 'v';
    private static final char DEBUG = 'd';
    private static final char INFO = 'i';
    private static final char WARN = 'w';
    private static final char ERROR = 'e';

    /**
     * The flag is read here as well as in writeLog. If it is off at init, logDir stays null and
     * later writes are dropped even if the flag is turned on afterwards.
     */
    public static void init(Context context) {
        if (TMKeyLog.getWriteLogFile()) {
            logDir = getFilePath(context) + LOG_SD_DIR;
        }
    }
    public static void verbose(String tag, String msg) {
        writeLog(VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        writeLog(DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        writeLog(INFO, tag, msg);
    }



    public static void warn(String tag, String msg) {
        writeLog(WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        writeLog(ERROR, tag, msg);
    }

    private static String getFilePath(Context context) {
        String path = "";
        // Uses the external storage root when the write probe succeeds; otherwise falls back to
        // the app-specific external files directory.
        if (isSdcardWritable()) {
            Log.d(TAG, "getFilePath>>>sdcard yes");
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            Log.d(TAG, "getFilePath>>>sdcard no");
            path = context.getExternalFilesDir(null).getPath();
        }

        return path;
    }

    /**
     * 清除当天的日志文件
     */
    public static void deleteTodayLog() {
        if (logDir != null) {
            // Targets the same file name that writeLog builds from the fixed today value; nothing
            // happens if logDir is unset or the file is absent.
            String todayPathStr = logDir + "/log_" + sdf2.format(today) + ".log";
            File todayDir = new File(logDir);
            if (todayDir.exists()) {
                File todayPathFile = new File(todayPathStr);
                if (todayPathFile.exists()) {
                    todayPathFile.delete();
                    return;
                }
            }
        }
    }

    /**
     * 判断sd卡是否可读写
     *
     * @return 可写返回 true
     */
    public static boolean isSdcardWritable() {
        boolean ret = false;
        String state = Environment.MEDIA_MOUNTED;
        if (state.equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            String dir = Environment.getExternalStorageDirectory().getPath();
            // Probe directory. Any leftover copy is removed first, so that mkdirs reports whether
            // it can be created now.
            File file = new File(dir + File.separator + "testFFTDir");

            Log.d(TAG, "checkSdcardFile>>>path:" + file.getAbsolutePath());
            if (file.exists()) {
                Log.d(TAG, "checkSdcardFile exist, need delete");
                file.delete();
            }

            // A successful mkdirs is taken as proof of write access, and the probe is removed
            // straight away.
            if (file.mkdirs()) {
                Log.d(TAG, "checkSdcardFile exist");
                file.delete();
                ret = true;
            } else {
                Log.d(TAG, "checkSdcardFile not exist");
            }
        }

        return ret;
    }

    /**
     * 将日志信息写入文件中
     *
     * @param type 日志级别
     * @param tag  日志标签
     * @param msg  日志内容
     */
    private static void writeLog(char type, String tag, String msg) {
        if (!TMKeyLog.getWriteLogFile()) {
            // 不写日志
            return;
        }
        if (logDir != null) {
            // 日志文件路径
            String logPathStr = logDir + "/log_" + sdf2.format(today) + ".log";

            String timeStr = sdf.format(new Date());

            // One line per call: a timestamp in yyyy-MM-dd_HH-mm-ss form, the level character, the
            // tag and the message, separated by single spaces. For example, debug("T", "hi")
            // writes "<time> d T hi".
            String mLogMsg = timeStr + " " + type + " " + tag + " " + msg + "\n";

            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 将程序运行日志输入到日志目录下，日志文件名为log_yyyy-MM-dd.log,日志追加输出。
            File logPathFile = new File(logPathStr);
            // 如果文件路径不存在则创建文件
            if (!logPathFile.exists()) {
                try {
                    logPathFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            BufferedWriter bw = null;
            try {
                // Opens in append mode, so each call adds its line after the existing content; the
                // file is reopened for every message.
                FileOutputStream fos = new FileOutputStream(logPathStr, true);

                bw = new BufferedWriter(new OutputStreamWriter(fos));
                bw.write(mLogMsg);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally { // 关闭流

                // bw stays null if opening the stream failed. Closing the writer flushes the
                // buffered line to the file.
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
