/*
 * Reads single device attributes, each through its own static method, and returns them as text for
 * a collector to assemble. Most reads run through safe(), which turns a null value into "" and any
 * exception, such as a denied permission or a missing service, into "" as well, and trims what it
 * returns. The density, language and location reads bypass safe(): density is a float, language
 * comes straight from the default locale, and location returns null when nothing is known.
 */
package com.unionpay.mobile.device.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 设备信息项；读不到（无权限、无硬件）时为""
 */
public final class DeviceInfoUtils {

    /**
     * Lets a lambda throw checked exceptions, which java.util.function suppliers cannot.
     */
    private interface Read {
        Object get() throws Exception;
    }

    private static String safe(Read read) {
        try {
            Object value = read.get();
            // toString() lets numbers, such as install times, come back as text; trim drops
            // surrounding blanks.
            return value == null ? "" : value.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager tel(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifi(Context context) {
        // Uses the application context for the Wi-Fi service; a null service makes
        // getConnectionInfo throw, which safe() maps to "".
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    // IMEI
    public static String getItem1001(Context context) {
        // Without the phone permission this throws SecurityException, which safe() turns into "".
        return safe(() -> tel(context).getDeviceId());
    }

    // IMSI
    public static String getItem1002(Context context) {
        return safe(() -> tel(context).getSubscriberId());
    }

    public static String getItem1003(Context context) {
        return safe(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getItem1004() {
        return safe(() -> Build.MODEL);
    }

    // MAC
    public static String getItem1005(Context context) {
        return safe(() -> wifi(context).getMacAddress());
    }

    // 屏幕dpi
    public static float getItem1008(Context context) {
        // Horizontal dots per inch of the display, returned as a number rather than through
        // safe().
        return context.getResources().getDisplayMetrics().xdpi;
    }

    public static String getItem1010() {
        return safe(() -> Build.MANUFACTURER);
    }

    public static String getItem1011() {
        return safe(() -> Build.BRAND);
    }

    // 网络类型
    public static String getItem1014(Context context) {
        return safe(() -> {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network gives ""; otherwise a type name such as WIFI or MOBILE.
            return info == null ? "" : info.getTypeName();
        });
    }

    // SSID
    public static String getItem1016(Context context) {
        // Android usually returns the SSID wrapped in double quotes, and the quotes are kept.
        return safe(() -> wifi(context).getSSID());
    }

    // BSSID
    public static String getItem1017(Context context) {
        return safe(() -> wifi(context).getBSSID());
    }

    public static String getItem1019() {
        return safe(() -> Build.SERIAL);
    }

    public static String getItem1020() {
        // The first entry is the preferred ABI; an empty array would throw and yield "".
        return safe(() -> Build.SUPPORTED_ABIS[0]);
    }

    // 手机号
    public static String getItem1021(Context context) {
        return safe(() -> tel(context).getLine1Number());
    }

    public static String getItem1022() {
        // Language code of the default locale, such as en or zh; getLanguage does not return null,
        // so safe() is not needed.
        return Locale.getDefault().getLanguage();
    }

    // 内核版本
    public static String getItem1025() {
        return safe(() -> System.getProperty("os.version"));
    }

    // ICCID
    public static String getItem1029(Context context) {
        return safe(() -> tel(context).getSimSerialNumber());
    }

    // IP
    public static String getItem1030(Context context) {
        return safe(() -> {
            int ip = wifi(context).getIpAddress();
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        });
    }

    // 应用版本
    public static String getItem1037(Context context) {
        return safe(() -> context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    }

    // 安装时间
    public static String getItem1039(Context context) {
        // firstInstallTime is a long in milliseconds since the epoch, turned into decimal text by
        // safe().
        return safe(() -> context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
    }

    // 更新时间
    public static String getItem1040(Context context) {
        return safe(() -> context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
    }

    public static String getItem1042() {
        return safe(() -> Build.FINGERPRINT);
    }

    /** 最近一次已知位置，无权限或没有时为null */
    public static Location getLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are checked, in the order the manager returns them, and the
            // first one with a known fix wins even if another holds a newer one.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (Exception e) {
        }
        // Also reached when the location service is missing or permission is denied, since the
        // catch swallows the error.
        return null;
    }
}
