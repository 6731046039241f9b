package com.solvetec.eiddemo.utils.np;

/**
 * The eID SDK's SM2 helpers, under the package the demo-derived classes import.
 */
public class SM2Util extends com.solvetec.eid.utils.np.SM2Util {
    /** SM2 encryption in the standard form: 04 || C1 || C3 || C2. */
    public static byte[] encrypt(byte[] pubKey, byte[] data) {
        return encrypt(pubKey, data, false, 2);
    }
}
