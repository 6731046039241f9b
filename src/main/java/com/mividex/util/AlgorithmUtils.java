/*
 * Computes MD5 or SHA-1 digests over a slice of a byte array through one shared helper that
 * returns null instead of throwing.
 */
package com.mividex.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AlgorithmUtils {

    public static String ALG_MD5 = "MD5";
    public static String ALG_SHA1 = "SHA1";

    /**
     * Returns null for null input, zero length or an unavailable algorithm. Otherwise it digests
     * length bytes starting at offset.
     */
    private static byte[] Hash(byte[] inData, int offset, int length, String algorithm) {
        byte[] result = null;
        if (inData != null && length != 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(inData, offset, length);
                result = digest.digest();
            } catch (NoSuchAlgorithmException ignoredException) {
                ignoredException.printStackTrace();
            }
        }
        return result;
    }

    public static byte[] MD5Hash(byte[] inData, int offset, int length) {
        return Hash(inData, offset, length, ALG_MD5);
    }

    public static byte[] SHA1Hash(byte[] inData, int offset, int length) {
        return Hash(inData, offset, length, ALG_SHA1);
    }
}
