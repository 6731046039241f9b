/*
 * Encrypts or decrypts with single DES in ECB mode without padding. Both directions go through
 * run, which builds a fresh key and Cipher on each call, so no state is kept between calls.
 */
package cn.com.selvarel;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Single DES in ECB mode without padding, for the MAC steps of CipherUtil2: data is whole 8-byte
 * blocks and the first 8 bytes of key are the DES key.
 */
public class DesHelper {

    public static byte[] desEncrypt(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] desDecrypt(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // DESKeySpec uses the first 8 bytes of key and ignores any extra bytes. It throws
        // InvalidKeyException when fewer than 8 bytes are given.
        SecretKey k = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        // With NoPadding, data whose length is not a multiple of 8 makes doFinal throw
        // IllegalBlockSizeException. Output length equals input length, so 16 bytes in give 16
        // bytes out.
        Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
        c.init(mode, k);
        return c.doFinal(data);
    }
}
