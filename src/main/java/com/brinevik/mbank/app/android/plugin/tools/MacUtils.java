/*
 * Returns the wlan0 hardware address as colon-separated upper-case hex. The fixed fallback string
 * is returned instead when there is no such interface, no address or any exception.
 */
package com.brinevik.mbank.app.android.plugin.tools;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备MAC地址(wlan0)，取不到时为02:00:00:00:00:00
 */
public class MacUtils {

    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X on a byte prints its unsigned value, so bytes 0x1A and (byte)0xF0 give
                    // 1A:F0: before the trailing colon is cut.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // 无权限或无网卡
        }
        return "02:00:00:00:00:00";
    }
}
