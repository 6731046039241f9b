package ocx;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (Rijndael with 128-bit blocks) in ECB mode. makeKey takes the key and its length in bits;
 * the *NP methods work without padding, so the data must be whole blocks.
 */
public class Rijndael {
    private SecretKeySpec key;

    public void makeKey(byte[] k, int keyBits) throws CryptoException {
        int len = keyBits / 8;
        if ((len != 16 && len != 24 && len != 32) || k == null || k.length < len) {
            throw new CryptoException("invalid key length " + keyBits);
        }
        key = new SecretKeySpec(k, 0, len, "AES");
    }

    public byte[] encryptArrayNP(byte[] in, int offset) throws CryptoException {
        return run(Cipher.ENCRYPT_MODE, in, offset);
    }

    public byte[] decryptArrayNP(byte[] in, int offset) throws CryptoException {
        return run(Cipher.DECRYPT_MODE, in, offset);
    }

    private byte[] run(int mode, byte[] in, int offset) throws CryptoException {
        if (key == null) {
            throw new CryptoException("no key");
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(mode, key);
            return c.doFinal(in, offset, in.length - offset);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }
}
