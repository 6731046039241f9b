package com.solvetec.froadeid.base.libs.utils;

import com.solvetec.eid.utils.np.FCharUtils;

/**
 * SM4 for the COS server's fields: hex data encrypted / decrypted (ECB, 80-padding) with the
 * session key, and the CBC MAC of a request body.
 */
public class SM4Util extends com.solvetec.eid.utils.np.SM4Util {
    private static final SM4Util INSTANCE = new SM4Util();
    /** Placeholder until the server hands out a session key. */
    private static volatile String sessionKey = "00000000000000000000000000000000";

    public static SM4Util getInstance() {
        return INSTANCE;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public String encryptHexDataWithSessionKey(String hex) {
        return FCharUtils.bytesToHexStr(sms4_ecb(FCharUtils.hexString2ByteArray(hex == null ? "" : hex),
                FCharUtils.hexString2ByteArray(sessionKey), 1, true, 0));
    }

    public String decryptHexDataWithSessionKey(String hex) {
        return FCharUtils.bytesToHexStr(sms4_ecb(FCharUtils.hexString2ByteArray(hex == null ? "" : hex),
                FCharUtils.hexString2ByteArray(sessionKey), 0, true, 0));
    }

    /** The last 16-byte block of the SM4-CBC encryption (zero IV, 80-padding) of data. */
    public byte[] dealMac(byte[] data) {
        byte[] enc = sms4_cbc(new byte[16], data == null ? new byte[0] : data, FCharUtils.hexString2ByteArray(sessionKey), 1, true);
        byte[] mac = new byte[16];
        System.arraycopy(enc, enc.length - 16, mac, 0, 16);
        return mac;
    }
}
