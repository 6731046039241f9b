package cn.com.solvetec.eid.unify.utils.sm;

import com.solvetec.eid.utils.np.FCharUtils;

import java.nio.charset.StandardCharsets;

/**
 * SM4 (ECB, 80-padding) of the RA server's request and response bodies: UTF-8 text in, hex out.
 */
public class SM4Util extends com.solvetec.eid.utils.np.SM4Util {
    private static final SM4Util INSTANCE = new SM4Util();
    /** Placeholder key of the RA channel. */
    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";

    public static SM4Util getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plain) {
        byte[] data = plain == null ? new byte[0] : plain.getBytes(StandardCharsets.UTF_8);
        return FCharUtils.bytesToHexStr(sms4_ecb(data, FCharUtils.hexString2ByteArray(KEY), 1, true, 0));
    }

    /** The text of an encrypt() result, or null when it is not one. */
    public String dencrypt(String hex) {
        try {
            byte[] data = sms4_ecb(FCharUtils.hexString2ByteArray(hex), FCharUtils.hexString2ByteArray(KEY), 0, true, 0);
            return new String(data, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
