/*
 * Reads facts about the calling app from the Android package and resource system: its icon
 * resource, its display label, and resource ids looked up by type and name. Every method asks the
 * PackageManager or Resources about the package named by the given Context. Lookup failures become
 * a neutral value instead of an exception: 0 for ids and an empty string for the label. The splash
 * background lookup is the generic name lookup fixed to one drawable name.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用资源相关
 */
public class AppResources {

    public static final String TYPE_STRING = "string";
    public static final String TYPE_DRAWABLE = "drawable";

    private static final String SPLASH_BG_NAME = "sq_splash_bg";

    /**
     * 获取应用icon
     */
    public static int getAppIconResId(Context context) {
        // Stays 0 when the package lookup throws; 0 is never a valid resource id, so callers can
        // test for it.
        int iconResId = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            iconResId = info.applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            // no-op
        }

        return iconResId;
    }

    public static int getResourceId(Context context, String type, String name) {
        return findResourceId(context, type, name);
    }

    /**
     * 获取资源文件的id
     */
    private static int findResourceId(Context context, String type, String name) {
        // getIdentifier searches only this app's package and returns 0 when no resource of that
        // type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 应用程序Label信息
     */
    public static String getAppLabel(Context context) {
        // Sources are tried in order: the label resource, then the label loaded by the
        // PackageManager, then the raw non-localized label. The result stays empty when all of
        // them fail.
        String applicationName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            if (info.applicationInfo.labelRes != 0) {
                applicationName = context.getResources().getString(info.applicationInfo.labelRes);
            } else {
                CharSequence label = info.applicationInfo.loadLabel(pm);
                if (label.length() > 0) {
                    applicationName = label.toString();
                } else if (info.applicationInfo.nonLocalizedLabel != null && info.applicationInfo.nonLocalizedLabel.length() > 0) {
                    applicationName = info.applicationInfo.nonLocalizedLabel.toString();
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // no-op
        }
        return applicationName;
    }

    /**
     * 获取splash Background图片的资源id
     */
    public static int getSplashBgResId(Context context) {
        return findResourceId(context, TYPE_DRAWABLE, SPLASH_BG_NAME);
    }
}
