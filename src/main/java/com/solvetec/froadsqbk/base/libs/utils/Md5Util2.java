/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, in full or shortened.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex.
 */
public class Md5Util2 {

    public static String md5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // b & 0xff maps a negative byte to 0-255, so -1 prints as "ff"; two digits per byte
            // give 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The middle 16 hex digits of the MD5 (the "16-bit MD5"). */
    public static String shortMd5String(String text) {
        // Characters 8 to 23 of the 32, so 16 hex digits.
        return md5String(text).substring(8, 24);
    }
}
