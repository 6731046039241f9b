/*
 * Wraps two device actions for an Activity: placing a phone call through an intent, and reading
 * the hardware address of the Wi-Fi interface.
 */
package cn.com.elvitro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 系统功能
 */
public class SystemUtil {

    /**
     * 直接拨打电话（需已获得CALL_PHONE权限）
     */
    @SuppressLint("MissingPermission")
    public static void callPhone(Activity activity, String phoneNum) {
        // ACTION_CALL dials at once without a confirm screen, and startActivity throws
        // SecurityException if CALL_PHONE is not granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }

    /**
     * WLAN网卡的MAC地址，取不到时返回空串
     */
    @SuppressLint("HardwareIds")
    public static String getMacByWifi(Activity activity) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read; all other interfaces are skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    // If wlan0 has no readable address, the loop ends and control falls through to
                    // the WifiManager lookup.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits followed by a colon, so {0x0A,
                    // 0xFF} builds "0A:FF:". The trailing colon is removed below.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
            // Reached when there is no wlan0 interface or its address is null. A null service or
            // null connection info gives "".
            WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            // Any exception, such as a SocketException from listing the interfaces, also gives "".
            return "";
        }
    }
}
