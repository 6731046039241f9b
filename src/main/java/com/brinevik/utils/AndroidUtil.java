/*
 * Reads display, package and device facts from an Android Context: dp-to-pixel conversion, version
 * name, package checks and device identifiers. getDeviceUUID and getDeviceNumber combine the IMEI
 * and ANDROID_ID readers, and each reader turns a missing value or a failure into an empty string,
 * so the combiners never see null.
 */
package com.brinevik.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brinevik.logs.Logs;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 设备与应用信息
 */
public class AndroidUtil {

    private static final String TAG = "AndroidUtil";

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 应用版本名（versionName）
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logs.e(TAG, "getAppVersion", e);
            return "";
        }
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    /**
     * 设备唯一标识：ANDROID_ID与设备号组成的UUID，同一设备上不变
     */
    public static String getDeviceUUID(Context context) {
        String androidId = getAndroidId(context);
        String deviceId = getDeviceId(context);
        // High bits are the ANDROID_ID hash; low bits are the IMEI hash moved into the upper 32
        // bits, ORed with the ANDROID_ID length. The long cast must come before the shift, or the
        // shift would stay within an int. With no IMEI the empty string hashes to 0, so the low
        // half is just the length. Neither reader returns null, so the hashCode calls cannot hit
        // null.
        UUID uuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | androidId.length());
        return uuid.toString();
    }

    /**
     * 设备号：取得到IMEI用IMEI，否则用ANDROID_ID
     */
    public static String getDeviceNumber(Context context) {
        String deviceId = getDeviceId(context);
        // Falls back whenever the IMEI reader returned empty, which covers a missing permission
        // and an absent telephony service.
        return StringUtil.isEmpty(deviceId) ? getAndroidId(context) : deviceId;
    }

    /**
     * IMEI，无权限或取不到时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // tm is null where there is no telephony service; the catch covers the
            // SecurityException raised without the phone-state permission.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 双卡手机第slot个卡槽的IMEI，取不到时返回空串
     */
    public static String getDoubleCardDeviceId(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Looked up by reflection, so a platform without getDeviceId(int), or a null tm, ends
            // in the catch and gives an empty string.
            Method method = tm.getClass().getMethod("getDeviceId", int.class);
            Object id = method.invoke(tm, slot);
            return id == null ? "" : id.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isPlatformInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSystemRoot() {
        return CheckRoot.isDeviceRooted();
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null; mapping it to empty lets getDeviceUUID hash
        // it and take its length.
        return id == null ? "" : id;
    }
}
