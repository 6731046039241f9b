/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding, turning the result into Base64 text
 * with a local encoder. It also decrypts Base64 ciphertext through Base64Util2 and makes random
 * 16-character keys. Keys are used as their raw string bytes, so they must be 16, 24 or 32 bytes
 * long; generateRandomKey yields 16, which selects AES-128. encrypt and decrypt log failures and
 * return null instead of throwing, apart from the unchecked exceptions that decrypt does not
 * catch.
 */
package com.ixrenix.jiyansdk.unicom.guess.crypto;

import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {

    /**
     * aes加密
     */
    public static String encrypt(String plaintext, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams);
            byte[] encrypted = cipher.doFinal(plaintext.getBytes("UTF-8"));
            return base64Encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * BASE64 编码，每输出 15 组后插入一个空格
     */
    private static String base64Encode(byte[] data) {
        char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
        int i = 0;
        int j = 0;
        int block = 0;
        int slack = 0;
        int lineCount = 0;

        int dataLength = data.length;
        // This sets only the buffer's starting capacity; the buffer grows as needed.
        int outputLength = dataLength * 3 / 2;

        slack = dataLength % 3;

        StringBuffer bufReturn = new StringBuffer(outputLength);

        for (i = 0; i < dataLength - slack; i += 3) {
            block = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);

            bufReturn.append(base64Alphabet[(block >> 18) & 0x3f]);
            bufReturn.append(base64Alphabet[(block >> 12) & 0x3f]);
            bufReturn.append(base64Alphabet[(block >> 6) & 0x3f]);
            bufReturn.append(base64Alphabet[block & 0x3f]);

            // Post-increment: the test first succeeds on the 15th group, when lineCount is 14, and
            // then the counter restarts.
            if (lineCount++ >= 14) {
                lineCount = 0;
                bufReturn.append(" ");
            }
        }

        // Handles leftover bytes. A 32-byte ciphertext leaves slack 2, so the loop stops at i =
        // 30, and the last two bytes give three characters plus one '=', 44 characters in all. A
        // single leftover byte gives two characters plus '=='.
        if (i == dataLength - 2) {
            block = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);

            bufReturn.append(base64Alphabet[(block >> 18) & 0x3f]);
            bufReturn.append(base64Alphabet[(block >> 12) & 0x3f]);
            bufReturn.append(base64Alphabet[(block >> 6) & 0x3f]);
            bufReturn.append("=");
        } else if (i == dataLength - 1) {
            block = ((data[i] & 0xff) << 16);

            bufReturn.append(base64Alphabet[(block >> 18) & 0x3f]);
            bufReturn.append(base64Alphabet[(block >> 12) & 0x3f]);
            bufReturn.append("==");
        }
        return bufReturn.toString();
    }

    /**
     * 生成随机密钥
     */
    public static String generateRandomKey() {
        String key = "";
        try{
            // A UUID string has 36 characters; removing its four dashes leaves 32 hex digits, of
            // which the first 16 are kept.
            String uuid = UUID.randomUUID().toString();
            if(!TextUtils.isEmpty(uuid)){
                key = uuid.replace("-", "");
                if(key.length() >= 16){
                    key = key.substring(0, 16);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return key;
    }

    // 解密使用的固定IV
    private static byte[] defaultIv = "0000000000000000".getBytes();

    /**
     * 使用默认的IV解密
     *
     * @param key             密钥
     * @param ciphertextValue 密文
     * @return 解密结果
     */
    public static String decrypt(String ciphertextValue, String key) {
        String plaintextValue = null;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(defaultIv);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] bs = Base64Util2.decode(ciphertextValue);
            bs = cipher.doFinal(bs);
            // The decrypted bytes become text in the platform default charset.
            plaintextValue = new String(bs);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return plaintextValue;
    }
}
