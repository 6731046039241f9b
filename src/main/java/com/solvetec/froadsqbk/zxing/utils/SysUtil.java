/*
 * Finds the current process name: on Android P and later from Application.getProcessName(),
 * earlier by matching this pid against the running app processes, and as a last resort the package
 * name, which is the default name of an app's main process.
 */
package com.solvetec.froadsqbk.zxing.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Process helpers.
 */
public class SysUtil {

    /** The name of the process this code runs in. */
    public static String getAppProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) return info.processName;
            }
        }
        return context.getPackageName();
    }
}
