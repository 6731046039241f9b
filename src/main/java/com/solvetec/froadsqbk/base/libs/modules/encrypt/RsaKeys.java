/*
 * Generates one 1024-bit RSA key pair per instance and exposes it as Base64 strings and as
 * hex-based encryption and decryption, delegating the crypto to RsaUtil. Every checked exception
 * is printed and turned into a null result.
 */
package com.solvetec.froadsqbk.base.libs.modules.encrypt;

import com.solvetec.froadsqbk.base.libs.codec.HexUtil;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaKeys {
    /**
     * Stays null if key generation threw, and every method then fails with NullPointerException on
     * first use.
     */
    private KeyPair keyPair;
    private static final String ALGORITHM = "RSA";

    public RsaKeys() {
        try {
            keyPair = RsaUtil.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64, in Android's line-wrapped DEFAULT form, of the key's PKCS#8 encoding, which
     * RsaUtil.parsePrivateKey can read back.
     */
    public String getPrivateKeyString() {
        return RsaUtil.encodeBase64(keyPair.getPrivate().getEncoded());
    }

    public String decryptWithPrivateKey(String dataHex) {
        byte[] data = null;
        data = HexUtil.fromHexString(dataHex);
        String result = null;
        try {
            // RsaUtil decodes the plaintext as UTF-8, and any listed exception leaves result null.
            result = RsaUtil.decryptWithPrivateKey(data, keyPair.getPrivate());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getPublicKeyString() {
        Log.e(ALGORITHM, "Public key is " + "1" + "lenth=" +  keyPair.getPublic().getEncoded().length);
        // Base64 of the X.509 encoding, readable by RsaUtil.parsePublicKey; the log line above
        // reports its byte length.
        return RsaUtil.encodeBase64(keyPair.getPublic().getEncoded());
    }

    public String encryptWithPublicKey(String data) {
        String result = null;
        try {
            // With this 1024-bit key, each ciphertext is 128 bytes before hex encoding, and the
            // message must fit in that single block.
            result = HexUtil.toHexString(
                    RsaUtil.encryptWithPublicKey(data, keyPair.getPublic()));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
