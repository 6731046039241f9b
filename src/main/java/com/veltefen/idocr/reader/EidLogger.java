/*
 * Routes log text and exceptions to an optional EidLogCallBack, to logcat under the tag cardsdk,
 * and to a text file on external storage. Static flags, which callers set before logging, gate
 * each of these outputs. logMessage forwards to the callback only for a non-negative level, and
 * writes the file only when both its own debugEnabled and ReaderSettings.debugEnabled are set.
 */
package com.veltefen.idocr.reader;

import android.text.TextUtils;
import android.util.Log;

import com.veltefen.idocr.sdk.listener.EidLogCallBack;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EidLogger {
    /**
     * Starts at -1, so messages logged at this level skip the callback until it is raised to 0 or
     * more.
     */
    public static int logLevel = -1;
    public static boolean debugEnabled;
    public static boolean callbackEnabled;
    public static int logCount;
    public static EidLogCallBack logCallBack;

    /**
     * Passes the exception to the callback when callbacks are on, and prints the stack trace only
     * in debug mode.
     */
    public static void logException(Exception exception) {
        if (callbackEnabled && logCallBack != null) {
            logCallBack.onException(exception);
        }

        if (debugEnabled) {
            exception.printStackTrace();
        }

    }

    /**
     * mkdir creates only the last path element, so the parent directory must already exist.
     */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

    }

    public static void logMessage(String message, int level) {
        if (!TextUtils.isEmpty(message)) {
            if (callbackEnabled && logCallBack != null && level >= 0) {
                logCallBack.onLog(message);
            }

            if (debugEnabled) {
                // logcat truncates long entries, so emit them in chunks
                for (; message.length() > 1994; message = message.substring(1994)) {
                    Log.e("cardsdk", message.substring(0, 1994));
                }

                Log.e("cardsdk", message);

                try {
                    if (ReaderSettings.debugEnabled) {
                        appendLogToFile(message);
                    }
                } catch (Exception e) {
                    // writing the log file is best-effort
                }
            }
        }

    }

    public static void appendLogToFile(String message) {
        ensureDirectory("/sdcard/cardsdk");

        try {
            // hh is the 12-hour clock with no AM/PM marker, so morning and evening entries can
            // show the same time.
            String timestamp = (new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS")).format(new Date());
            FileWriter fileWriter = new FileWriter("/sdcard/cardsdk/cardsdkLog.txt", true);
            BufferedWriter writer = new BufferedWriter(fileWriter);
            StringBuilder builder = new StringBuilder();
            builder.append(timestamp);
            builder.append("[]");
            builder.append(message);
            message = builder.toString();
            // Each entry gets "\n" and then newLine(), so entries are separated by a blank line
            // where the line separator is "\n".
            writer.write(message + "\n");
            writer.newLine();
            writer.flush();
            writer.close();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
