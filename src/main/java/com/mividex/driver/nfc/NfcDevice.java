/*
 * Wraps an IsoDep connection and exchanges APDUs over it, logging each command and reply in hex.
 * transceive rejects a missing connection with an error code; otherwise exchangeApdu copies the
 * command, sends it and copies the whole reply into the caller's buffer.
 */
package com.mividex.driver.nfc;

import android.nfc.tech.IsoDep;

import com.mividex.driver.util.LogUtil;

import java.io.IOException;

public class NfcDevice {
	
    private static final String TAG = NfcDevice.class.getSimpleName();

    private IsoDep isoDep;

    private static int exchangeApdu(IsoDep isoDep, byte[] inApducmd, int inApdulen, byte[] outApduResp,
            int[] outApdulen) {
        int ret = 0;
        // IsoDep.transceive sends the whole array, so only the first inApdulen bytes are copied,
        // which trims any unused buffer tail.
        byte[] apdu = new byte[inApdulen];
        System.arraycopy(inApducmd, 0, apdu, 0, inApdulen);
        LogUtil.d(TAG, "Send " + toHexString(inApducmd, inApdulen));
        byte[] resp = null;
        try {
            resp = isoDep.transceive(apdu);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the output buffer and length are left unchanged and the error code is
            // returned.
            ret = -530573055;
        }
        if (resp != null) {
            if (outApduResp != null && outApdulen != null) {
                // The whole reply is copied, so outApduResp must hold resp.length bytes.
                System.arraycopy(resp, 0, outApduResp, 0, resp.length);
                outApdulen[0] = resp.length;
            }
        }
        LogUtil.d(TAG, "Receive " + toHexString(outApduResp, outApdulen[0]));
        return ret;
    }

    private static StringBuffer toHexString(byte[] apdu, int len) {
        StringBuffer ret = new StringBuffer();
        byte k = 0;
        for (int i = 0; i < len; i++) {
            k = apdu[i];
            // Java formats a Byte with %02x as unsigned, so -1 becomes "ff".
            ret.append(String.format("%02x", k));
        }
        return ret;
    }

    public final synchronized int transceive(byte[] inApducmd, int inApdulen,
            byte[] outApduResp, int[] outApdulen) {

        if (this.isoDep == null) {
            return -530573055;

        }
        return exchangeApdu(this.isoDep, inApducmd, inApdulen, outApduResp,
                outApdulen);
    }
}
