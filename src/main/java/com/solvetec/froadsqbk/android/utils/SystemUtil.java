package com.solvetec.froadsqbk.android.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * System state helpers.
 */
public class SystemUtil {

    /** Whether the top activity of the front task belongs to the given package. */
    public static boolean appIsAtTaskTop(Context context, String packageName) {
        if (context == null || packageName == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) return false;
        ComponentName top = tasks.get(0).topActivity;
        return top != null && packageName.equals(top.getPackageName());
    }
}
