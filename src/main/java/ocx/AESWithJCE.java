package ocx;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Undoes the PIN keyboard's AES ciphertext: the key drivers get the PIN as Base64 of
 * AES/ECB/PKCS5Padding under the random factor (decKey) given to the keyboard, the factor's
 * UTF-8 bytes zero-padded or cut to 16, 24 or 32 bytes. getResult returns the plain PIN, or null
 * when it cannot be decrypted (callers treat null as a bad PIN).
 */
public class AESWithJCE {

    public static String getResult(String key, String cipherText) {
        if (key == null || cipherText == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, keyOf(key));
            byte[] plain = c.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(String key, String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, keyOf(key));
            return Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    static SecretKeySpec keyOf(String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int len = k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32;
        return new SecretKeySpec(Arrays.copyOf(k, len), "AES");
    }
}
