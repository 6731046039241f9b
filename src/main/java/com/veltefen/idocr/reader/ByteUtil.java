/*
 * Converts between bytes, hex text and UTF-8 strings, computes MD5 and SHA-256 digests as hex, and
 * builds filler and random hex strings. The core conversions are toHex and hexToBytes, and the
 * other public conversion methods forward to them or to the string forms built on them. Null input
 * gives "" or an empty array rather than an exception, while a digest failure is logged through
 * EidLogger and yields "".
 */
package com.veltefen.idocr.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Hex, text and digest helpers of the reader: hex text is upper case, text is UTF-8.
 */
public class ByteUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The high four bits, then the low four, index into HEX; masking after the shift
            // strips sign extension, so byte -1 gives FF.
            out[2 * i] = HEX[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        hex = hex.trim();
        if (hex.length() % 2 != 0) {
            // An odd length gets a leading 0, so ABC becomes 0ABC and decodes to 0x0A, 0xBC.
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A non-hex pair throws NumberFormatException to the caller; base 16 parsing accepts
            // lower case too.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String stringToHex(String text) {
        return text == null ? "" : toHex(text.getBytes(UTF8));
    }

    public static String hexToString(String hex) {
        // Malformed UTF-8 is replaced by the String constructor rather than rejected.
        return hex == null ? "" : new String(hexToBytes(hex), UTF8);
    }

    public static String str2HexStr(String text) {
        return stringToHex(text);
    }

    public static String hexStr2Str(String hex) {
        return hexToString(hex);
    }

    public static byte[] hexStr2Bytes(String hex) {
        return hexToBytes(hex);
    }

    public static String bytes2HexStr(byte[] data) {
        return toHex(data);
    }

    public static String encodeHex(String text) {
        return stringToHex(text);
    }

    public static byte[] decodeHex(String hex) {
        return hexToBytes(hex);
    }

    public static String hexToBytesString(byte[] data) {
        // Decodes the bytes straight as UTF-8 text, with no hex step.
        return data == null ? "" : new String(data, UTF8);
    }

    public static String decode(byte[] data) {
        return hexToBytesString(data);
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    /** SHA-256 of the text, as hex. */
    public static String digestHex(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            // The text is encoded as UTF-8 first, so the result is 32 hex characters for MD5 and
            // 64 for SHA-256.
            return toHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8)));
        } catch (Exception e) {
            EidLogger.logException(e);
            return "";
        }
    }

    /** n characters of 'F', the filler of the device and request ids. */
    public static String padding(int n) {
        return repeat('F', n);
    }

    public static String zeroPad(int n) {
        return repeat('0', n);
    }

    public static String randomString(int n) {
        // Each character is one of the 16 upper-case hex digits, so n characters carry 4n random
        // bits.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(HEX[random.nextInt(16)]);
        }
        return sb.toString();
    }

    /** Reads the stream to its end, as hex. */
    public static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Reads until end of stream, when read returns -1; the stream is not closed here, so the
        // caller still owns it.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return toHex(out.toByteArray());
    }

    /**
     * An n of zero or less gives an empty string.
     */
    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
