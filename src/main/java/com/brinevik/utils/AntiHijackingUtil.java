package com.brinevik.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 防界面劫持：页面进入后台时，检查前台是否仍为本应用、桌面或系统应用；
 * 若是其他第三方应用，则视为可能被劫持。
 */
public class AntiHijackingUtil {

    /**
     * @return true 安全；false 前台为第三方应用
     */
    public static boolean checkActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }
            String[] pkgs = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            for (String pkg : pkgs) {
                if (context.getPackageName().equals(pkg) || isHome(pm, pkg) || isSystemApp(pm, pkg)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private static boolean isHome(PackageManager pm, String pkg) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homes = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : homes) {
            if (info.activityInfo != null && pkg.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSystemApp(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
