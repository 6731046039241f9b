/*
 * Computes SM3 digests with BouncyCastle's SM3Digest and prints bytes as uppercase hex.
 */
package com.qualelia;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 digest helpers for the SM2 helper and SMProxy.
 */
public class CryptoUtil2 {

    public static int getDigestSize() {
        // Creates a throwaway digest only to read its fixed output size, which is 32 bytes for
        // SM3.
        return new SM3Digest().getDigestSize();
    }

    public static byte[] hash(byte[] in) {
        // Each call uses a new digest, so concurrent callers share no state.
        SM3Digest d = new SM3Digest();
        d.update(in, 0, in.length);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    public static byte[] sm3Hash(byte[] in) {
        return hash(in);
    }

    public static void printBytes(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        System.out.println(sb);
    }
}
