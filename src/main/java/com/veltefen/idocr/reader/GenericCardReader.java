/*
 * Starts a mode-1 card read from an NFC tag. It resets the shared read flags in ReaderSettings and
 * checks that init succeeded. It then connects the tag's IsoDep into NfcConnection and hands
 * control to CardReadController's loop. Each failure goes to onFailed with its own code.
 */
package com.veltefen.idocr.reader;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

/**
 * Reads a resident ID card (mode 1): connects the card and lets the decode loop relay it.
 */
public class GenericCardReader extends SignFlowBase {
    private static GenericCardReader instance;

    public static synchronized GenericCardReader getInstance() {
        if (instance == null) {
            instance = new GenericCardReader();
        }
        return instance;
    }

    public void readCard(Intent intent, Tag tag) {
        // The flags are reset before any check, so even a refused start leaves the state of a new
        // mode-1 read.
        ReaderSettings.finished = false;
        ReaderSettings.ready = true;
        ReaderSettings.callCount = 0;
        ReaderSettings.mode = 1;
        try {
            if (!ReaderSettings.isSuccess()) {
                onFailed(ReaderSettings.lastResultCode);
                return;
            }
            // An intent's tag replaces the argument; an intent without one makes tag null and ends
            // with -53006.
            if (intent != null) tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                onFailed(-53006);
                return;
            }
            NfcConnection.isoDep = IsoDep.get(tag);
            if (NfcConnection.isoDep == null) {
                onFailed(-93002);
                return;
            }
            NfcConnection.isoDep.connect();
            ReaderSettings.lastTimestamp = System.currentTimeMillis();
            CardReadController.getInstance().readCardLoop();
        } catch (SecurityException e) {
            onFailed(-13002);
            EidLogger.logException(e);
        } catch (Exception e) {
            onFailed(-53002);
            EidLogger.logException(e);
        }
    }
}
