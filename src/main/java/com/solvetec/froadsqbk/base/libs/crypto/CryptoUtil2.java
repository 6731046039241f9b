package com.solvetec.froadsqbk.base.libs.crypto;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.codec.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Title: CryptoUtil2<br>
 * Description: page data encryption and anti-fake signatures under a master key (32 hex chars)
 * and a per-message factor: the work key is the first 16 bytes of HMAC-SM3(factor) under the
 * master key; data is SM4-ECB-PKCS5 under the work key, the signature HMAC-SM3 under it, both as
 * hex (compared without regard to case). Any failure gives null (verify: false).<br>
 */
public class CryptoUtil2 {
    private static final String TAG = "CryptoUtil2";

    static byte[] workKey(String factor, String key) throws CryptoException {
        byte[] master = HexUtil.fromHexString(key);
        byte[] mac = new HmacSigner(HmacAlgorithm.HMAC_SM3, factor.getBytes(StandardCharsets.UTF_8), null, master).sign();
        byte[] work = new byte[16];
        System.arraycopy(mac, 0, work, 0, 16);
        return work;
    }

    public static String encrypt(String data, String factor, String key) {
        try {
            byte[] cipher = CryptoUtils.sm4EncryptPkcs5(data.getBytes(StandardCharsets.UTF_8), workKey(factor, key));
            return cipher == null ? null : HexUtil.toHexString(cipher);
        } catch (Exception e) {
            SQLog.e(TAG, "encrypt", e);
            return null;
        }
    }

    public static String decrypt(String cipherHex, String factor, String key) {
        try {
            byte[] explicit = CryptoUtils.sm4DecryptPkcs5(HexUtil.fromHexString(cipherHex), workKey(factor, key));
            return explicit == null ? null : new String(explicit, StandardCharsets.UTF_8);
        } catch (Exception e) {
            SQLog.e(TAG, "decrypt", e);
            return null;
        }
    }

    public static String sign(String data, String factor, String key) {
        try {
            byte[] mac = new HmacSigner(HmacAlgorithm.HMAC_SM3, data.getBytes(StandardCharsets.UTF_8), null,
                    workKey(factor, key)).sign();
            return HexUtil.toHexString(mac);
        } catch (Exception e) {
            SQLog.e(TAG, "sign", e);
            return null;
        }
    }

    public static boolean verifySign(String signature, String data, String factor, String key) {
        String expected = sign(data, factor, key);
        return expected != null && signature != null
                && MessageDigest.isEqual(expected.toUpperCase().getBytes(StandardCharsets.UTF_8), signature.toUpperCase().getBytes(StandardCharsets.UTF_8));
    }
}
