/*
 * Formats byte arrays as hex text, two upper-case digits per byte.
 */
package com.mividex.driver.util;

public class BytesUtil {

    /** Upper-case hex of the bytes; "" for null. */
    public static String bytesToHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // b & 0xFF gives 0..255, so byte -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
