/*
 * Lazily created singleton that looks up the device's default NFC adapter for an activity and
 * reports whether NFC is present and switched on. initialize must run before the two queries;
 * until then the adapter is null and both report false. initialize also builds a single-top
 * pending intent and returns the instance, so calls can be chained.
 */
package com.solvetec.froadsqbk.base.libs.device;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;

import com.solvetec.froadsqbk.android.utils.SQLog;

public class NfcManager2 {
    private static final String TAG = "com.solvetec.froadsqbk.base.libs.d.d.d.b";
    private static NfcManager2 instance;
    NfcAdapter adapter;
    private PendingIntent pendingIntent;

    private NfcManager2() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NfcManager2 getInstance() {
        if (instance == null) {
            instance = new NfcManager2();
        }
        return instance;
    }

    public NfcManager2 initialize(Activity activity) {
        SQLog.d(TAG, "onCreate>>>sysVersion:" + Build.VERSION.SDK_INT);
        adapter = NfcAdapter.getDefaultAdapter(activity);
        this.pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, NfcManager2.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        return this;
    }

    public boolean isNfcEnabled() {
        // A device with an NFC adapter that is switched off gives true from isNfcSupported but
        // false here.
        return adapter != null && adapter.isEnabled();
    }

    public boolean isNfcSupported() {
        return adapter != null;
    }
}
