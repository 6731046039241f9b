package com.solvetec.froadsqbk.base.libs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

/**
 * Screen sizes, SDK-level checks and app checks used across the SDK.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A pixel size as laid out on this screen (sizes are already in px here). */
    public static int adjustSize(Context context, int size) {
        return size;
    }

    /** Lowest SDK level with WebView.evaluateJavascript. */
    public static int getMinSdkVersion() {
        return Build.VERSION_CODES.KITKAT;
    }

    /** Lowest SDK level with translucent status bars. */
    public static int getMinTranslucentSdk() {
        return Build.VERSION_CODES.KITKAT;
    }

    public static boolean isTranslucentSupported() {
        return Build.VERSION.SDK_INT >= getMinTranslucentSdk();
    }

    public static boolean supportsImmersiveStatusBar() {
        return isTranslucentSupported();
    }

    public static boolean isAndroidOOrAbove(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** From Android O a background app may not start services: work goes to jobs instead. */
    public static boolean isJobServiceRequired(Context context) {
        return isAndroidOOrAbove(context);
    }

    /** Periodic work goes to JobScheduler from Android O on, where background services stop. */
    public static boolean shouldUseJobScheduler(Context context) {
        return isJobServiceRequired(context);
    }

    /** Threads instead of a started service from Android O on. */
    public static boolean canRunInThread(Context context) {
        return isAndroidOOrAbove(context);
    }

    /** Installing APKs needs the "unknown sources" permission from Android O on. */
    public static boolean isInstallPermissionCheckNeeded(Context context) {
        return context != null && isAndroidOOrAbove(context)
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether this app's process is running in the foreground or visible. */
    public static boolean isAppRunning(Context context) {
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())
                    && info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Sets this window's brightness (0-255), e.g. so a pay code scans well. */
    public static void setScreenBrightness(Activity activity, int brightness) {
        if (activity == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** Gives the window back the brightness it had (0-255), or the system's if unknown. */
    public static void restoreScreenBrightness(Activity activity, int brightness) {
        if (activity == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness > 0 ? brightness / 255f
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }
}
