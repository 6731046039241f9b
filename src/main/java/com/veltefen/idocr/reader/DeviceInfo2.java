package com.veltefen.idocr.reader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;

/**
 * Device facts the reader checks: hardware serial, network, NFC.
 */
public class DeviceInfo2 {

    @SuppressWarnings("deprecation")
    public static String getHardwareId() {
        return Build.SERIAL;
    }

    public static boolean isNetworkAvailable() {
        Context ctx = ReaderSettings.appContext;
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The phone can read cards: it has NFC and a network to the decode server. */
    public static boolean isSupported() {
        Context ctx = ReaderSettings.appContext;
        return ctx != null && NfcAdapter.getDefaultAdapter(ctx) != null && isNetworkAvailable();
    }
}
