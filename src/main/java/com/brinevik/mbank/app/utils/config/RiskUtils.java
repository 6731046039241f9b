package com.brinevik.mbank.app.utils.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brinevik.logs.Logs;
import com.brinevik.utils.Installation;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Risk data that payment requests carry (riskInfo / rskMsg): who pays from which account, on
 * which device and network, and when; and the masked login name shown on the login screens.
 */
public class RiskUtils {

    private static RiskUtils instance;
    private static Context context;

    private RiskUtils() {
    }

    public static synchronized RiskUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new RiskUtils();
        }
        context = activity.getApplicationContext();
        return instance;
    }

    /**
     * Finds the address this device is seen under on its network (the first IPv4 address of an
     * interface that is up and not loopback) and caches it as the public IP; the cached one is
     * kept when none is found.
     */
    public static String getPublicNetIp() {
        String ip = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        ip = address.getHostAddress();
                        break;
                    }
                }
                if (!ip.isEmpty()) {
                    break;
                }
            }
        } catch (Exception e) {
            Logs.d("RiskUtils", "getPublicNetIp: " + e);
        }
        if (context != null) {
            if (!TextUtils.isEmpty(ip)) {
                SharedPreUtils.savePublicIp(context, ip);
            } else {
                ip = SharedPreUtils.getPublicIp(context);
            }
        }
        return ip == null ? "" : ip;
    }

    /** The risk data of one payment, as JSON: phone, account, device, system, IP and time. */
    public String getRequestString(String phone, String account) {
        JSONObject risk = new JSONObject();
        try {
            risk.put("mobile", phone == null ? "" : phone);
            risk.put("acctNo", account == null ? "" : account);
            risk.put("deviceId", Installation.getDeviceIdforImeiorAndroidId(context));
            risk.put("deviceType", "3");
            risk.put("deviceModel", Build.MODEL);
            risk.put("osVersion", Build.VERSION.RELEASE);
            String ip = SharedPreUtils.getPublicIp(context);
            risk.put("ip", TextUtils.isEmpty(ip) ? getPublicNetIp() : ip);
            risk.put("time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return risk.toString();
    }

    /**
     * The login name with its middle hidden: a mobile number keeps its first 3 and last 4 digits
     * (138****5678); other names keep their first and last character, one '*' for each in between.
     */
    public static String userNameGone(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name == null ? "" : name;
        }
        if (name.matches("1\\d{10}")) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        if (name.length() == 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }
}
