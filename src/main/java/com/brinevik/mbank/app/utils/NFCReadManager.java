package com.brinevik.mbank.app.utils;

import android.content.Context;
import android.nfc.NfcAdapter;

/** The phone's NFC reader, as the e-ID screens ask about it: is there one, and is it switched on. */
public class NFCReadManager {

    private static volatile NFCReadManager instance;
    private NfcAdapter adapter;

    private NFCReadManager() {
    }

    public static NFCReadManager getInstance() {
        if (instance == null) {
            synchronized (NFCReadManager.class) {
                if (instance == null) {
                    instance = new NFCReadManager();
                }
            }
        }
        return instance;
    }

    /** Looks up the phone's NFC adapter; null when it has none. */
    public void initNfc(Context context) {
        adapter = NfcAdapter.getDefaultAdapter(context.getApplicationContext());
    }

    /** Does the phone have an NFC reader. */
    public boolean isSupportNFC() {
        return adapter != null;
    }

    /** Does the phone have an NFC reader that is switched on. */
    public boolean isEnableNFC() {
        return adapter != null && adapter.isEnabled();
    }
}
