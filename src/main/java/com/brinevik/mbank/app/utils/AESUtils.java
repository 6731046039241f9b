package com.brinevik.mbank.app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding, Base64 text) for the user name, id and phone the login screens store in
 * SharedPreferences. One key per value, used by the writers (LoginActivity, VerificationActivity)
 * and every reader, so a stored value reads back. The keys are placeholders of AES-128 length.
 */
public class AESUtils {

    public static final String USERNAME_KEY = "PLACEHOLDER_KEY1";
    public static final String USERID_KEY = "PLACEHOLDER_KEY2";
    public static final String PHONE_KEY = "PLACEHOLDER_KEY3";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * @return the Base64 cipher text, or null for a null text or a key that is not 16 bytes
     */
    public static String Encrypt(String content, String key) {
        byte[] out = doFinal(Cipher.ENCRYPT_MODE, content == null ? null : content.getBytes(StandardCharsets.UTF_8), key);
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * @return the plain text, or null when the text is empty or does not decrypt with the key
     */
    public static String Decrypt(String content, String key) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        byte[] out;
        try {
            out = doFinal(Cipher.DECRYPT_MODE, Base64.decode(content, Base64.NO_WRAP), key);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return out == null ? null : new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] doFinal(int mode, byte[] data, String key) {
        if (data == null || key == null || key.getBytes(StandardCharsets.UTF_8).length != 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
