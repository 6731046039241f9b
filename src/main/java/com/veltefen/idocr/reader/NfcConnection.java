/*
 * Keeps the IsoDep of the current read in a static field the readers set. It sends APDUs over that
 * IsoDep and reconnects first when the link has dropped.
 */
package com.veltefen.idocr.reader;

import android.nfc.tech.IsoDep;

/**
 * The card link of the current read: the IsoDep the readers connect, closed at the end of a read.
 */
public class NfcConnection {
    public static IsoDep isoDep;
    private static NfcConnection instance;

    public static synchronized NfcConnection getInstance() {
        if (instance == null) {
            instance = new NfcConnection();
        }
        return instance;
    }

    public byte[] transceive(byte[] apdu) throws java.io.IOException {
        if (isoDep == null) {
            throw new java.io.IOException("no card");
        }
        if (!isoDep.isConnected()) {
            isoDep.connect();
        }
        return isoDep.transceive(apdu);
    }

    /**
     * close keeps the IsoDep so a later transceive can reconnect it. disconnect also drops it, so
     * transceive throws until a reader sets a new one.
     */
    public void close() {
        try {
            if (isoDep != null && isoDep.isConnected()) {
                isoDep.close();
            }
        } catch (Exception e) {
            EidLogger.logException(e);
        }
    }

    public void disconnect() {
        close();
        isoDep = null;
    }
}
