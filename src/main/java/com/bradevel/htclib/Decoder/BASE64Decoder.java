package com.bradevel.htclib.Decoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 decoding of text that may hold line breaks.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
