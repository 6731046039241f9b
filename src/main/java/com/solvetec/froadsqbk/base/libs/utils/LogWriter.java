/*
 * Appends timestamped text lines to one log file per day under a solvetecLog directory on external
 * storage. Callers get the shared instance from getInstance, then call write or writeThrowable.
 * Each write resolves today's file through getTodayLogFile, which creates the directory and file
 * as needed, and opens, appends to and closes that file itself. Failures are printed or logged and
 * never reach the caller.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.os.Environment;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 日志记录工具类
 *
 */
public class LogWriter {
    /**
     * 标签
     */
    private static final String TAG = "LogUtility";

    /**
     * 日志开关
     */
    private static final boolean DEBUG = true;

    /**
     * Resolved once when the class loads; later calls keep using this path.
     */
    private static String logDir = Environment.getExternalStorageDirectory().toString() + "/solvetecLog/";

    public int maxLogFiles = 10;

    private static LogWriter instance;

    private LogWriter() {
        init();
    }

    /**
     * 初始化
     */
    private void init() {
    }

    /**
     * 判断目录文件夹是否含有指定文件
     *
     * @param dir 日志文件
     * @return 是否存在此日志文件
     */
    private boolean containsFile(File dir) {
        boolean flag = false;
        try {
            // A missing or unreadable directory lists as null, which reports the file as absent;
            // names are compared trimmed and case-insensitively.
            File files[] = new File(logDir).listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName().trim();
                    if (fileName != null && fileName.equalsIgnoreCase(dir.getName())) {
                        flag = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return flag;
    }

    private File getTodayLogFile() {
        // 如果目录不存在
        File fDir = new File(logDir);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
        // The name follows the device's default time zone, so a line written just after local
        // midnight goes into the new day's file.
        String todayFileName = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // 获得记录的文件
        File dir = new File(logDir + todayFileName + ".txt");

        // 如果文件不存在
        if (!containsFile(dir)) {
            try {
                // A failure is only logged; the File is still returned, and write opens it with an
                // appending FileOutputStream.
                dir.createNewFile();
            } catch (IOException e) {
                if (DEBUG) {
                    SQLog.e(TAG, "checkLogUtilityFileIsExist>>>e:" + e.getMessage());
                }
            }
        }
        return dir;
    }

    public static LogWriter getInstance() {
        // Created on the first call and reused by every later one.
        if (instance == null)
            instance = new LogWriter();
        return instance;
    }

    /**
     * 记录日志
     *
     * @param logMsg 内容
     */
    public void write(String logMsg) {
        if (logMsg != null) {
            File todayFile = getTodayLogFile();
            if (todayFile != null) {
                FileOutputStream f = null;
                try {
                    f = new FileOutputStream(todayFile, true);
                    String timeMsg = (new Date()).toLocaleString();
                    String msg = timeMsg + "\t" + logMsg;
                    // Each entry is the locale-formatted time, a tab, the message and CRLF, all
                    // encoded as GBK.
                    byte[] bs = msg.getBytes("gbk");
                    f.write(bs);
                    bs = "\r\n".getBytes("gbk");
                    f.write(bs);
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (f != null) {
                        try {
                            f.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * 写入异常栈
     */
    public void writeThrowable(Throwable e) {
        if (e != null) {
            // Only the stack frames are written, as one bracketed, comma-separated line; the
            // throwable's class and message are not included.
            write(Arrays.toString(e.getStackTrace()));
        }
    }
}
