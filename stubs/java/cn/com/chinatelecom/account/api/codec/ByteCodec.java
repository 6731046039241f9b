// Stand-in for the China Telecom account SDK's byte codec: Base64 text to bytes.
package cn.com.chinatelecom.account.api.codec;

import java.util.Base64;

public class ByteCodec {

    public static byte[] decode(String data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
