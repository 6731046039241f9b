/*
 * Uses the standard alphabet with '=' padding; null input throws.
 */
package com.bradevel.htclib.Decoder;

import java.util.Base64;

/**
 * Base64 encoding, one line.
 */
public class BASE64Encoder {

    public String encode(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }
}
