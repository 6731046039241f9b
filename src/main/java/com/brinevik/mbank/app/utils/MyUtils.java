package com.brinevik.mbank.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.net.NetworkInterface;
import java.util.Collections;

/** Small helpers of the app's screens: the MAC address, the network, phone numbers, coloured text. */
public class MyUtils {

    /** MAC of the wlan interface (else the first interface that has one), as aa:bb:..; "" when none. */
    public static String getMacAddr() {
        try {
            String found = "";
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02x:", b));
                }
                sb.setLength(sb.length() - 1);
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    return sb.toString();
                }
                if (found.isEmpty()) {
                    found = sb.toString();
                }
            }
            return found;
        } catch (Exception e) {
            return "";
        }
    }

    /** Is the phone connected to a network (so the bank can be reached). */
    public static boolean havemobilebankConnection(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isPhone(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /** Shows text in the view with the characters from start to end (exclusive) in the colour. */
    public static void setColor(String text, int start, int end, int color, TextView view) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
}
