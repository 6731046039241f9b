package cn.com.ellazo;

/**
 * Byte helpers of the key link. shortToBytes gives the low byte first; bytesToInt reads four
 * bytes with the high byte first.
 */
public class ByteUtils {

    public static String bytesToHex(byte[] buffer, long length) {
        if (buffer == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < length && n < buffer.length; n++) {
            sb.append(String.format("%02X", buffer[n] & 0xff));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] buffer, long length) {
        return bytesToHex(buffer, length);
    }

    public static byte[] shortToBytes(short s) {
        return new byte[]{(byte) s, (byte) (s >> 8)};
    }

    public static int bytesToInt(byte[] b, int offset) {
        return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
                | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
    }
}
