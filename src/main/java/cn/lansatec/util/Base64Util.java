/*
 * Wrappers around Android's Base64 that pass null through.
 */
package cn.lansatec.util;

import android.util.Base64;

public class Base64Util {

    /** Base64 without line breaks; null for null. */
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // DEFAULT decoding ignores line breaks, so output from encode and wrapped text both
        // decode; malformed input throws IllegalArgumentException.
        return text == null ? null : Base64.decode(text, Base64.DEFAULT);
    }
}
