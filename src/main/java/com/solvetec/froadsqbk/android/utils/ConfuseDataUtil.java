package com.solvetec.froadsqbk.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reversible masking of values kept in preferences (account id, session), so they are not stored
 * as plain text. Not a cipher: simpleUnConfuse(simpleConfuse(s)) == s.
 */
public class ConfuseDataUtil {

    public static String simpleConfuse(String data) {
        if (data == null || data.length() == 0) return data;
        byte[] b = data.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (b[i] ^ (0x5A + i));
        }
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public static String simpleUnConfuse(String data) {
        if (data == null || data.length() == 0) return data;
        byte[] b;
        try {
            b = Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return "";
        }
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (b[i] ^ (0x5A + i));
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
