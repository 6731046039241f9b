package com.solvetec.eiddemo.utils.np;

/**
 * The eID SDK's SM4 helpers, under the package the demo-derived classes import.
 */
public class SM4Util extends com.solvetec.eid.utils.np.SM4Util {
    private static final SM4Util INSTANCE = new SM4Util();

    public static SM4Util getInstance() {
        return INSTANCE;
    }

    /** SM4-ECB with PKCS#5 padding; mode 1 encrypts, 0 decrypts. */
    public byte[] sms4_ecb_pkcs5(byte[] data, byte[] key, int mode) {
        if (mode == 1) {
            int pad = 16 - data.length % 16;
            byte[] in = java.util.Arrays.copyOf(data, data.length + pad);
            java.util.Arrays.fill(in, data.length, in.length, (byte) pad);
            return sms4_ecb(in, key, 1, false, 0);
        }
        byte[] out = sms4_ecb(data, key, 0, false, 0);
        int pad = out.length == 0 ? 0 : out[out.length - 1] & 0xff;
        return pad > 0 && pad <= 16 ? java.util.Arrays.copyOf(out, out.length - pad) : out;
    }
}
