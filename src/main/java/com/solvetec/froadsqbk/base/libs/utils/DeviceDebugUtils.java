/*
 * Inspects the device and the app for signs of debugging: the global debug-app setting, a live
 * debugger, the ADB and developer-options switches, and the app's debuggable flag. The settings
 * checks read Settings.Global through the application context's ContentResolver. Each method is
 * independent, so callers combine them as they need.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.provider.Settings;

/**
 * 调试相关工具类
 */
public class DeviceDebugUtils {

    /**
     * 获取Debug App Package
     * @param context 上下文
     * @return 返回值
     */
    public static String getDebugAppPackage(Context context) {
        ContentResolver cv = context.getApplicationContext().getContentResolver();
        // Returns the package chosen as debug app in developer options, or null when none is set.
        return Settings.Global.getString(cv, Settings.Global.DEBUG_APP);
    }

    /**
     * 判断调试器是否已连接
     * @return true：已连接，false：未连接
     */
    public static boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    /**
     * 判断ADB调试开关是否打开
     * @param context 上下文
     * @return true：已打开，false：未打开
     */
    public static boolean isAdbEnabled(Context context) {
        ContentResolver cv = context.getApplicationContext().getContentResolver();
        // The setting is stored as a string and only an exact "1" counts as on, so a missing
        // setting (null) gives false.
        return Integer.toString(1).equals(Settings.Global.getString(cv, Settings.Global.ADB_ENABLED));
    }

    /**
     * 判断应用是否是Debuggable
     *
     * @param context 上下文
     * @return true：是，false：否
     */
    public static boolean isAppDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            // FLAG_DEBUGGABLE is set when the manifest marks the app android:debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // no-op
        }
        return false;
    }

    /**
     * 判断开发者选项是否打开
     * @param context 上下文
     * @return true：已打开，false：未打开
     */
    public static boolean isDevelopmentSettingsEnabled(Context context) {
        ContentResolver cv = context.getApplicationContext().getContentResolver();
        // Same string comparison as the ADB check: only "1" means developer options are on.
        return Integer.toString(1).equals(Settings.Global.getString(cv, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED));
    }

}
