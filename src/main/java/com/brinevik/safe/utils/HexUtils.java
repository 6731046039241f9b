/*
 * Converts between byte arrays and hexadecimal text, two characters per byte with the high nibble
 * first.
 */
package com.brinevik.safe.utils;

public class HexUtils {

    public static String bytes2Hex(byte[] data) {
        int len = data.length;
        byte[] result = new byte[len * 2];
        for (int i = 0; i < len; ++i) {
            // Maps the signed byte to 0..255, so -1 becomes 255 and yields "FF"; digits above 9
            // are written as uppercase letters.
            int temp = (data[i] < 0) ? (int) data[i] + 256 : (int) data[i];
            int h = temp / 16;
            int l = temp % 16;
            if (h < 10) {
                result[2 * i] = (byte) (h + '0');
            } else {
                result[2 * i] = (byte) (h - 10 + 'A');
            }
            if (l < 10) {
                result[2 * i + 1] = (byte) (l + '0');
            } else {
                result[2 * i + 1] = (byte) (l - 10 + 'A');
            }
        }
        return new String(result);
    }

    public static byte[] hex2bytes(String data) {
        try {
            // An odd length is reported by printing a stack trace and returning null rather than
            // by throwing to the caller.
            if (data.length() % 2 != 0) {
                throw new IllegalArgumentException("字符串长度是奇数");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int len = data.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; ++i) {
            char x = data.charAt(2 * i);
            char y = data.charAt(2 * i + 1);
            // Lowercase letters are shifted to uppercase first, so "a5" and "A5" both give 10*16+5
            // = 165, stored as the byte -91.
            char h = ((x >= 'a') ? (char) (x - 'a' + 'A') : x);
            char l = ((y >= 'a') ? (char) (y - 'a' + 'A') : y);
            h = (h >= 'A') ? (char) (h - 'A' + 10) : (char) (h - '0');
            l = (l >= 'A') ? (char) (l - 'A' + 10) : (char) (l - '0');
            result[i] = (byte) (h * 16 + l);
        }
        return result;
    }
}
