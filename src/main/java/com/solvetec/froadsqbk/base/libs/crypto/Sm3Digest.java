/*
 * Hashes a byte array with BouncyCastle's SM3 into 32 bytes. getInstance returns a new object each
 * time, and digest keeps no state between calls.
 */
package com.solvetec.froadsqbk.base.libs.crypto;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * Title: Sm3Digest<br>
 * Description: SM3 hash (32 bytes).<br>
 */
public class Sm3Digest {

    public static Sm3Digest getInstance() {
        return new Sm3Digest();
    }

    public byte[] digest(byte[] input) {
        SM3Digest d = new SM3Digest();
        // A null input throws NullPointerException at input.length.
        d.update(input, 0, input.length);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }
}
