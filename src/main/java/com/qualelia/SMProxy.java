/*
 * Wraps SM2 public-key work, SM3 hashing and SM4 ciphering, forwarding each call to one Sm2Helper,
 * one Sm4Crypto or the static CryptoUtil2 helpers. Key loading and key generation act on the same
 * Sm2Helper that SM2Cipher later uses.
 */
package com.qualelia;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.math.BigInteger;

public class SMProxy {
    /**
     * These are the mode values SM2Cipher understands. SM4Cipher hands its own mode to Sm4Crypto
     * unchanged.
     */
    public static final int DECRYPT = 0;
    public static final int ENCRYPT = 1;
    private Sm2Helper sm2Crypto = null;
    private Sm4Crypto sm4Crypto = null;

    public SMProxy() {
        this.sm2Crypto = new Sm2Helper();
        this.sm4Crypto = new Sm4Crypto();
    }

    public boolean GetPubKeyFromX509(byte[] bArr) {
        return this.sm2Crypto.GetPubKeyFromX509(bArr);
    }

    public void PrintByteArray(byte[] bArr) {
        CryptoUtil2.printBytes(bArr);
    }

    public byte[] SM2Cipher(byte[] bArr, int i) {
        byte[] bArr2 = null;
        // Mode 1 encrypts and mode 0 decrypts. Any other mode returns null without calling the
        // helper.
        if (1 == i) {
            bArr2 = this.sm2Crypto.encrypt(bArr);
        } else if (DECRYPT == i) {
            bArr2 = this.sm2Crypto.decrypt(bArr);
        }
        return bArr2;
    }

    public boolean SM2Generatekey() {
        return this.sm2Crypto.generateKeyPair();
    }

    public BigInteger SM2GetPriKey() {
        return this.sm2Crypto.getPrivateKeyValue();
    }

    public BigInteger[] SM2GetPubKey() {
        return this.sm2Crypto.getPublicKeyCoords();
    }

    public boolean SM2SetID(String str) {
        Sm2Helper sm2Helper = this.sm2Crypto;
        // The result depends only on the string: "a" gives true, while null or "" gives false.
        return str != null && str.length() > 0;
    }

    public boolean SM2SetPriKey(String str, int i) {
        return this.sm2Crypto.loadPrivateKey(str, i);
    }

    public boolean SM2SetPubKey(String str, String str2, int i) {
        return this.sm2Crypto.loadPublicKey(str, str2, i);
    }

    public byte[] SM3Hash(byte[] bArr) {
        byte[] bArr2 = null;
        // If hashing throws, the stack trace is printed and null is returned, so callers test for
        // null rather than catch an exception.
        try {
            bArr2 = CryptoUtil2.sm3Hash(bArr);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return bArr2;
    }

    public byte[] SM4Cipher(byte[] bArr, byte[] bArr2, int i) {
        return this.sm4Crypto.cipher(bArr, bArr2, i);
    }
}
