/*
 * Null-tolerant string helpers for emptiness tests, whitespace stripping, hex encoding of bytes
 * and locale tags; the ones returning text give "" for null.
 */
package cn.com.solvetec.eid.unify.utils;

import java.util.Locale;

public class StringUtil {
    /**
     * Only null and length zero count as empty, so " " is not empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** s, or "" for null. */
    public static String getNotNullStr(Object s) {
        return s == null ? "" : s.toString();
    }

    /** s without any whitespace ("" for null). */
    public static String tirmALL(String s) {
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    public static String byte2HexStr(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // Masking gives the unsigned value and %02X pads to two upper-case digits, so {0x0A,
            // -1} becomes "0AFF"; Locale.ROOT keeps ASCII digits.
            sb.append(String.format(Locale.ROOT, "%02X", x & 0xff));
        }
        return sb.toString();
    }

    public static String byteArrayToHexString(byte[] b) {
        return byte2HexStr(b);
    }

    /** The language tag of a locale, e.g. zh-CN. */
    public static String toLanguage(Locale locale) {
        return locale == null ? "" : locale.toLanguageTag();
    }
}
