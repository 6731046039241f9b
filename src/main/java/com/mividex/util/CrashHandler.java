/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it logs a
 * report built from the stack trace, the package version and the static fields of Build, then
 * passes the exception to the handler that was installed before it. init must run before any crash
 * so the context and the earlier handler are captured. That state lives in static fields shared
 * through the lazily created singleton.
 */
package com.mividex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    private static CrashHandler instance;
    private static Thread.UncaughtExceptionHandler mDefaultHandler;
    private static Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        // Relies on the context stored by init.
        recordCrashInfo(collectCrashInfo(mContext, throwable));
        return true;
    }

    private void recordCrashInfo(Map<String, String> info) {
        LogUtil.e("**************************************************");
        LogUtil.e("             application crashed!!!");
        LogUtil.e("**************************************************");
        for (String key : info.keySet()) {
            // "%-16s" left-aligns each key in 16 columns so the values line up in the log.
            LogUtil.e(String.format("%-16s: %s", key, info.get(key)));
        }
    }

    public Map<String, String> collectCrashInfo(Context ctx, Throwable ex) {
        // LinkedHashMap keeps insertion order, so the report lists the exception first, then app
        // and version, then the Build fields.
        Map<String, String> infos = new LinkedHashMap<String, String>();
        infos.put("exception", Log.getStackTraceString(ex));
        infos.put("app", ctx.getPackageName());

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null" so the map always gets a
                // value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "an error occured when collect package info", ex);
        }
        // Reads each declared field of Build by reflection; get(null) works because these are
        // static. Array values are joined with trailing spaces. A field that throws, including a
        // null value hitting toString, is logged and skipped, so the loop goes on.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Object[]) {
                    String readableValue = "";
                    Object[] values = (Object[]) value;
                    for (Object element : values) {
                        readableValue += element.toString() + " ";
                    }
                    infos.put(field.getName(), readableValue);
                } else {
                    infos.put(field.getName(), value.toString());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "an error occured when collect crash info", ex);
            }
        }
        return infos;
    }

    public void init(Context context) {
        // Only the first call takes effect. Later contexts are ignored, so the earlier handler is
        // captured once and never replaced by this instance.
        if (mContext == null) {
            mContext = context;
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            LogUtil.i("CrashHandler init, app: " + mContext.getPackageName());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
        // After logging, the crash is handed to the earlier default handler, so the platform's
        // usual crash handling still runs.
        mDefaultHandler.uncaughtException(thread, ex);
    }
}
