/*
 * Base64 text without line breaks: ciphertext uses the standard alphabet, while messages use the
 * URL-safe one, with - and _ in place of + and /.
 */
package com.unionpay.mobile.device.util;

import android.util.Base64;

/**
 * 密文和报文的文本编码（Base64）
 */
public final class ByteEncoder {

    public static String encodeCipher(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeMessage(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
