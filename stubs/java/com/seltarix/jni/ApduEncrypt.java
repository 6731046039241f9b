// Stand-in for the HB key vendor's JNI library (com.seltarix.jni.ApduEncrypt, a native .so):
// builds the key's commands from a command type and its parameters, hands out session randoms
// and prepares digests. Own code; the simulated key (stubs.btkey.SimBtKey) reads the same form.
package com.seltarix.jni;

import android.content.Context;

import java.security.SecureRandom;

import app.security.util.HexUtil2;

public class ApduEncrypt {

    /** Class byte of the vendor commands built here; INS is the command type. */
    public static final String CLA = "B0";

    private static ApduEncrypt instance;
    private final SecureRandom random = new SecureRandom();
    private int counter;

    private ApduEncrypt() {
    }

    public static synchronized ApduEncrypt getInstance(Context context) {
        if (instance == null) {
            instance = new ApduEncrypt();
        }
        return instance;
    }

    /**
     * A command as hex text: B0, INS = type, P1 = param1 (low byte), P2 = the command counter
     * when enciphering is asked for (else 00), Lc, then param1 and param2 as two bytes each (a
     * file offset in param1 may pass 255) and the hex data of param3 and param4.
     */
    public String ApduCommandBuild(byte type, int param1, int param2, String param3, String param4,
                                   boolean isEncrypt) {
        String data = HexUtil2.toHex(param1, 4) + HexUtil2.toHex(param2, 4) + (param3 == null ? "" : param3) + (param4 == null ? "" : param4);
        int p2 = 0;
        if (isEncrypt) {
            counter = (counter + 1) & 0xFF;
            p2 = counter;
        }
        int lc = data.length() / 2;
        String lcHex = lc < 0x100 ? HexUtil2.toHex(lc, 2) : "00" + HexUtil2.toHex(lc, 4);
        return CLA + HexUtil2.toHex(type & 0xFF, 2) + HexUtil2.toHex(param1, 2) + HexUtil2.toHex(p2, 2) + lcHex + data;
    }

    /** Starts a new session: the command counter goes back to zero. */
    public void setReset() {
        counter = 0;
    }

    /** A 16-byte session random as hex text. */
    public String getRandom(String seed) {
        byte[] r = new byte[16];
        random.nextBytes(r);
        return HexUtil2.bytesToHex(r);
    }

    /**
     * "digest length;intermediate digest;bytes left;left data" for a prefix to be hashed in the
     * key: this stand-in hashes nothing ahead, so everything is left for the key.
     */
    public String digest(byte alg, byte[] data) {
        return "0;;" + Integer.toHexString(data.length) + ";" + HexUtil2.bytesToHex(data);
    }
}
