package com.veltefen.idocr.reader;

/**
 * Text helpers of the reader.
 */
public class StringUtil {

    /** The terminal code as the 20-byte field of the request frame: hex of its last 20 characters, 'F'-filled. */
    public static String toLanguage(String code) {
        if (code == null) {
            code = "";
        }
        if (code.length() > 20) {
            code = code.substring(code.length() - 20);
        }
        return ByteUtil.stringToHex(code + ByteUtil.padding(20 - code.length()));
    }
}
