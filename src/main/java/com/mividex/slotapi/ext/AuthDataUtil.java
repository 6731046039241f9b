package com.mividex.slotapi.ext;

/** The paired key's authentication data as it is kept in the device table: hex text. */
public class AuthDataUtil {

    public static String stringByAuthData(byte[] authData) {
        StringBuilder sb = new StringBuilder();
        for (byte b : authData) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Null for null or empty text, or text that is not hex. */
    public static byte[] dataByAuthString(String authString) {
        if (authString == null || authString.length() == 0 || authString.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[authString.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(authString.charAt(2 * i), 16);
            int lo = Character.digit(authString.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            data[i] = (byte) ((hi << 4) | lo);
        }
        return data;
    }
}
