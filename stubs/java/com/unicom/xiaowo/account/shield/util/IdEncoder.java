// Stand-in for the Unicom account SDK's id encoder: the trace text as lowercase hex of its MD5.
package com.unicom.xiaowo.account.shield.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class IdEncoder {

    public static String encode(String trace) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(trace.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
