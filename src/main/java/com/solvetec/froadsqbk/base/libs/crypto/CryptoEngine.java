/*
 * Routes signing, verifying and SM4 encryption through static calls. sign and verify just call the
 * signer's own method. encrypt and decrypt pick the plaintext or ciphertext field from
 * CipherParams, check it and the key, then run a JCE Cipher with the mode's transformation and one
 * shared BouncyCastle provider. Any JCE failure comes back as a CryptoException.
 */
package com.solvetec.froadsqbk.base.libs.crypto;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.text.MessageFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Title: CryptoEngine<br>
 * Description: runs signers and SM4 ciphers (BouncyCastle provider).<br>
 */
public class CryptoEngine {
    /**
     * Built once and passed directly to Cipher.getInstance, so it never needs registering with
     * java.security.Security.
     */
    private static final Provider PROVIDER = new BouncyCastleProvider();

    public static byte[] sign(AbstractSigner signer) throws CryptoException {
        return signer.sign();
    }

    public static boolean verify(AbstractSigner signer) throws CryptoException {
        return signer.verify();
    }

    public static byte[] encrypt(CipherParams params) throws CryptoException {
        return run(Cipher.ENCRYPT_MODE, params, params.getExplicit(), "explicit");
    }

    public static byte[] decrypt(CipherParams params) throws CryptoException {
        return run(Cipher.DECRYPT_MODE, params, params.getCipher(), "cipher");
    }

    /**
     * Shared by encrypt and decrypt. inputName only labels the error: an empty ciphertext gives
     * "cipher is null or empty".
     */
    private static byte[] run(int opmode, CipherParams params, byte[] input, String inputName) throws CryptoException {
        if (input == null || input.length < 1) {
            throw new CryptoException(MessageFormat.format(" Exception :  {0} is null or empty .", inputName));
        }
        byte[] key = params.getKey();
        // SM4 keys are 128 bits, so only 16 bytes pass, for example 32 hex characters once
        // decoded.
        if (key == null || key.length != 16) {
            throw new CryptoException(" Exception : SM4 key must be 16 bytes .");
        }
        try {
            // A new Cipher is made on each call, so no cipher state is shared between calls.
            Cipher cipher = Cipher.getInstance(params.getMode().getTransformation(), PROVIDER);
            cipher.init(opmode, new SecretKeySpec(key, "SM4"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Only the mode and the message reach the new exception.
            throw new CryptoException(" Exception : " + params.getMode() + " " + e.getMessage());
        }
    }
}
