/*
 * Hashes the given bytes with SHA-1 and returns the digest as hex text; sha1Hex only delegates,
 * and any failure yields null instead of an exception.
 */
package com.seltarix.asp;

import java.security.MessageDigest;

import app.security.util.HexUtil2;

/**
 * SHA-1 of PIN material, as hex text.
 */
public class ShaHasher {

    public String digestHex(byte[] data) {
        try {
            return HexUtil2.bytesToHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    public String sha1Hex(byte[] data) {
        return digestHex(data);
    }
}
