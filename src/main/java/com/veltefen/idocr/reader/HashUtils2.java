package com.veltefen.idocr.reader;

/**
 * Digest of the MRZ key data, as hex, sent with the travel-document packets.
 */
public class HashUtils2 {
    public static String hash(byte[] data) {
        try {
            return ByteUtil.toHex(java.security.MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            EidLogger.logException(e);
            return "";
        }
    }
}
