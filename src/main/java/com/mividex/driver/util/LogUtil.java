/*
 * Routes log calls through one replaceable EsLog logger. The static helpers v, d, i, w and e pick
 * a level and a default tag, and the logger decides whether to print to the Android log and
 * whether to append a timestamped line to a dated file on external storage. The LOGGABLE and
 * SAVEABLE switches are compile-time constants that setLogger pushes into each logger, so with
 * both false here, log calls produce no output. A separate file holds serial command records,
 * which are written only when SAVECOMMAND is on. getSerialCommand builds a record with a binary
 * header followed by the command buffer as hex.
 */
package com.mividex.driver.util;

import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil
{
    public static final boolean LOGGABLE = false;

    /**
     * Both flags are false whenever LOGGABLE is false, so saving needs logging switched on as
     * well.
     */
    private static final boolean SAVEABLE = false && LOGGABLE;
    private static final boolean SAVECOMMAND = false && LOGGABLE;

    public static final String DEFAULT_TAG = LogUtil.class.getSimpleName();
    protected static EsLog logger = null;

    /**
     * Static initialisers run in textual order, so the logger is set up before DEFAULT_PATH and
     * fOptApdu below are assigned.
     */
    static
    {
        setLogger(new LogUtilStd());
    }

    private static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().toString() + "/EsKeyManager/serialCommand.dat";
    /**
     * Built at class load, so the folder and an empty file are created even when SAVECOMMAND is
     * off.
     */
    private static final FileOpt fOptApdu = new FileOpt(DEFAULT_PATH);

    /* loggers define */

    public interface EsLog
    {
        /**
         * These values match the android.util.Log priority constants, so a level can be passed
         * straight to Log.println.
         */
        int LEVEL_VERBOSE = 2;
        int LEVEL_DEBUG = 3;
        int LEVEL_INFO = 4;
        int LEVEL_WARN = 5;
        int LEVEL_ERROR = 6;
        int LEVEL_ASSERT = 7;

        void log(int level, String tag, String content);

        void enableLog(boolean enable);

        void enableSaveSD(boolean enable);
    }

    public static class LogUtilStd implements EsLog
    {
        /**
         * Fixed when the class loads, so the process keeps writing to the file named for the day
         * it loaded, even after midnight.
         */
        private static final String DEFAULT_FILE_NAME = String.format("EsLog%s.txt",
                new SimpleDateFormat("-yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis())));
        private static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().toString() + "/EsLog/" + DEFAULT_FILE_NAME;

        private boolean loggable = LOGGABLE;
        private boolean saveable = SAVEABLE;
        /**
         * One worker thread runs the file writes one at a time in submission order, which keeps
         * log lines ordered and keeps file work off the caller's thread.
         */
        private ExecutorService signleThreadExecutor = Executors.newSingleThreadExecutor();
        final FileOpt fOpt;

        final String priorityToString(int priority)
        {
            // Any level outside 2 to 7 is shown as UNKNOWN.
            String res = "UNKNOWN";
            switch (priority)
            {
                case LEVEL_VERBOSE:
                    res = "V";
                    break;
                case LEVEL_INFO:
                    res = "I";
                    break;
                case LEVEL_WARN:
                    res = "W";
                    break;
                case LEVEL_DEBUG:
                    res = "D";
                    break;
                case LEVEL_ERROR:
                    res = "E";
                    break;
                case LEVEL_ASSERT:
                    res = "A";
                    break;
            }
            return res;
        }

        public LogUtilStd()
        {
            fOpt = new FileOpt(DEFAULT_PATH);
        }

        @Override
        public void enableLog(boolean enable)
        {
            loggable = enable;
        }

        @Override
        public void enableSaveSD(boolean enable)
        {
            saveable = enable;

        }

        @Override
        public void log(final int level, final String tag, final String msg)
        {
            if (loggable)
            {
                Log.println(level, tag, msg);
            }

            if (saveable && fOpt != null)
            {
                signleThreadExecutor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The time stamp is taken when the task runs, not when log was called, so
                        // queued lines can show a later time.
                        String str = String.format("%s %s %s %s\n", fOpt.getCurTime(),
                                priorityToString(level), tag, msg);
                        fOpt.write(str);
                    }
                });
            }

        }
    }

    /* loggers define finish */

    public static void setLogger(EsLog l)
    {
        // Replacing the logger resets its switches to the constant defaults, overriding any
        // earlier enableLog or enableSaveSD call on it.
        logger = l;
        logger.enableLog(LOGGABLE);
        logger.enableSaveSD(SAVEABLE);
    }

    public static void v(String msg)
    {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg)
    {
        logger.log(EsLog.LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String msg)
    {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg)
    {
        logger.log(EsLog.LEVEL_DEBUG, tag, msg);
    }

    public static void d(String tag, String format, Object... args)
    {
    }

    public static void d(String tag, byte[] data)
    {
    }

    public static void i(String msg)
    {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg)
    {
        logger.log(EsLog.LEVEL_INFO, tag, msg);
    }

    public static void w(String msg)
    {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg)
    {
        logger.log(EsLog.LEVEL_WARN, tag, msg);
    }

    public static void e(String msg)
    {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg)
    {
        logger.log(EsLog.LEVEL_ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable t)
    {
        // The stack trace goes on a new line in the same error entry.
        logger.log(EsLog.LEVEL_ERROR, tag, msg + "\n" + Log.getStackTraceString(t));
    }

    /**
     * Only logs at info level; whether the message reaches the file depends on the logger's save
     * switch.
     */
    public static void saveSd(String msg)
    {
        i(msg);
    }

    public static void saveSerialCommand(byte[] buf, int offset, int count)
    {
    }

    /**
     * build a serial command record
     * <p>
     * format:
     * byte0-3  type of data (0->request 1->response)
     * byte 4-7 relative time (ms)
     * byte 8-11 byte count
     * byte 12-m serial command
     *
     * @param isRequest
     * @param buf
     * @param offset
     * @param count
     */
    public static byte[] getSerialCommand(boolean isRequest, byte buf[], int offset, int count)
    {
        // A null buffer gives null rather than a record.
        if (buf == null)
        {
            return null;
        }
        // Each data byte becomes two ASCII hex characters, so the record is 12 header bytes plus
        // 2*count; for example, count 3 gives 18 bytes.
        byte[] res = new byte[12 + 2 * count];

        long time = SystemClock.elapsedRealtime();
        // The length field stores this character count, not the raw byte count.
        int cntTmp = count * 2;

        /* write format */
        if (isRequest)
        {
            res[0] = 0x00;
            res[1] = 0x00;
            res[2] = 0x00;
            res[3] = 0x00;
        } else
        {
            res[0] = 0x01;
            res[1] = 0x00;
            res[2] = 0x00;
            res[3] = 0x00;
        }


        // 4 bytes for time value
        // 4 bytes for count of hex
        for (int i = 0; i < 4; i++)
        {
            // Both fields are written least significant byte first, and only the low 32 bits of
            // the elapsed time fit. For count 3 the length bytes are 6, 0, 0, 0.
            res[4 + i] = (byte) (time & 0x0FF);
            res[8 + i] = (byte) (cntTmp & 0x0FF);
            cntTmp = cntTmp >> 8;
            time = time >> 8;
        }

        /* write data */
        for (int i = 0; i < count; i++)
        {
            // Masking with 0xFF maps negative bytes to 0 to 255, so -1 becomes ff. Values below 16
            // get a leading zero, so 10 becomes 0a.
            String strTmp = Integer.toHexString(buf[i] & 0xFF);
            if (strTmp.length() < 2)
            {
                strTmp = "0" + strTmp;
            }
            res[12 + 2 * i] = (byte) strTmp.charAt(0);
            res[12 + 2 * i + 1] = (byte) strTmp.charAt(1);
        }

        return res;
    }

    public static void saveSerialCommand(String str)
    {
        if (SAVECOMMAND)
        {
            // A newline is prefixed unless the file is empty, so records end up one per line.
            fOptApdu.write(fOptApdu.addNewLine(str));
        }
    }
}
