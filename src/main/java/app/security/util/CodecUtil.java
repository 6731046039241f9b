package app.security.util;

/**
 * CRC helpers of the key link frames.
 */
public class CodecUtil {

    /** CRC-16/CCITT (poly 0x1021, init 0xFFFF) over the first len bytes of hex text. */
    public static int crc16Ccitt(String hex, int len) {
        byte[] data = HexUtil2.hexToBytes(hex);
        int crc = 0xFFFF;
        for (int i = 0; i < len && i < data.length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** CRC-16/MODBUS (poly 0xA001 reflected, init 0xFFFF) over the first len bytes. */
    public static int crc16Modbus(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
