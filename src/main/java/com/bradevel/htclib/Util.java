/*
 * Turns bytes into upper-case hex, two digits per byte, and turns null into an empty string.
 */
package com.bradevel.htclib;

/**
 * Hex text of byte arrays for the logs.
 */
public class Util {

    public static String byteToHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // Masking with 0xf drops the sign bits, so byte -1 becomes "FF".
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString().toUpperCase();
    }

    public static String byte2HexStr(byte[] b) {
        return byteToHexString(b);
    }
}
