package com.solvetec.froadsqbk.base.libs.crypto;

import java.io.UnsupportedEncodingException;

/**
 * Title: ByteUtils<br>
 * Description: byte array conversions.<br>
 */
public class ByteUtils {

    /**
     * bytes to upper case hex.
     *
     * @param bytes the bytes
     * @return the hex string
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            int digital = bytes[i] & 0xff;
            String hexstring = Integer.toHexString(digital);
            if (hexstring.length() == 1) {
                hexstring = "0" + hexstring;
            }
            md5str.append(hexstring.toUpperCase());
        }
        return md5str.toString();
    }

    /**
     * string to utf-8 bytes.
     *
     * @param str the str
     * @return the byte[]
     */
    public static byte[] toUtf8Bytes(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Illegal charset : UTF-8");
        }
    }

    /**
     * byte array to string from utf-8 bytes.
     *
     * @param bytes the bytes
     * @return the string
     */
    public static String fromUtf8Bytes(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Illegal charset : UTF-8");
        }
    }

    /**
     * convert from string in hex format to bytes.
     *
     * @param text the text
     * @return the byte[], or null if the text is empty or of odd length
     */
    public static byte[] hexToBytes(String text) {
        byte[] bytes = null;
        if (text.length() >= 1 && text.length() % 2 == 0) {
            bytes = new byte[text.length() / 2];
            for (int i = 0; i < text.length() / 2; i++) {
                int a = Integer.parseInt(text.substring(i * 2, i * 2 + 1), 16);
                byte b = (byte) (Integer.parseInt(text.substring(i * 2 + 1, i * 2 + 2), 16) + a * 16);
                bytes[i] = b;
            }
        }

        return bytes;
    }

}
