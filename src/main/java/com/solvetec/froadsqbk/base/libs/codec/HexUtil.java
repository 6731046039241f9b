/*
 * Converts bytes into lowercase hex or bit strings made of '0' and '1', and parses both formats
 * back into bytes. Each encoder first maps a signed byte to 0..255 through toUnsigned and then
 * indexes HEX_DIGITS, whose first two entries double as the bit characters.
 */
package com.solvetec.froadsqbk.base.libs.codec;

/**
 * Description:
 * 用来构建16进制或2进制字节的工具类。
 */
public class HexUtil {

    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * 将十六进制字符转成对应的数值
     *
     * @param c 十六进制字符（大写）
     * @return 对应的数值，非十六进制字符时为-1
     */
    private static byte hexValue(char c) {
        // Returns the position in the uppercase digit list, so '0'..'9' give 0..9 and 'A'..'F'
        // give 10..15. Any other character, including lowercase, gives -1, which is why
        // fromHexString uppercases its input first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 根据一个字节产生二进制字符串。
     *
     * @param b The byte value to be converted.
     * @return A binary digit string generated.
     */
    public static String toBinaryString(byte b) {
        int u = toUnsigned(b);
        char[] chars = new char[8];
        int i = 0;
        {
            // Bits are written from most to least significant, so 0x05 gives 00000101.
            chars[i++] = HEX_DIGITS[(u >>> 7) & 0x1];
            chars[i++] = HEX_DIGITS[(u >>> 6) & 0x1];
            chars[i++] = HEX_DIGITS[(u >>> 5) & 0x1];
            chars[i++] = HEX_DIGITS[(u >>> 4) & 0x1];
            chars[i++] = HEX_DIGITS[(u >>> 3) & 0x1];
            chars[i++] = HEX_DIGITS[(u >>> 2) & 0x1];
            chars[i++] = HEX_DIGITS[(u >>> 1) & 0x1];
            chars[i++] = HEX_DIGITS[u & 0x01];
        }
        return new String(chars);
    }

    /**
     * 根据字节数组产生二进制字符串。
     *
     * @param bytes the byte value to be converted.
     * @return A binary digit string generated.
     */
    public static String toBinaryString(byte... bytes) {
        char[] chars = new char[bytes.length * 8];
        int m = 0;
        for (int i = 0; i < bytes.length; i++) {
            int u = toUnsigned(bytes[i]);
            chars[m++] = HEX_DIGITS[(u >>> 7) & 0x1];
            chars[m++] = HEX_DIGITS[(u >>> 6) & 0x1];
            chars[m++] = HEX_DIGITS[(u >>> 5) & 0x1];
            chars[m++] = HEX_DIGITS[(u >>> 4) & 0x1];
            chars[m++] = HEX_DIGITS[(u >>> 3) & 0x1];
            chars[m++] = HEX_DIGITS[(u >>> 2) & 0x1];
            chars[m++] = HEX_DIGITS[(u >>> 1) & 0x1];
            chars[m++] = HEX_DIGITS[u & 0x01];
        }
        return new String(chars);
    }

    /**
     * 每8位二进制字符转成一个字节，多余的尾部字符忽略。
     */
    public static byte[] fromBinaryString(String string) {
        byte[] bytes = new byte[string.length() / 8];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = binaryToByte(string.substring(i * 8, (i + 1) * 8));
        }
        return bytes;
    }

    /**
     * 将二进制字符串转成一个字节。
     */
    public static byte binaryToByte(String string) {
        byte n = 0;
        for (int i = string.length() - 1, k = 0; i >= 0; i--, k++) {
            // Each character is parsed and multiplied by 2^k, counting k from the rightmost
            // character, and the byte cast wraps, so 11111111 gives -1. A non-digit character
            // makes parseByte throw NumberFormatException.
            n = (byte) (n + Byte.parseByte("" + string.charAt(i)) * Math.pow(2, k));
        }

        return n;
    }

    /**
     * 根据一个字节产生两个字符的十六进制字符串。
     *
     * @param b The byte value to be converted.
     * @return A hex string with 2-digit generated.
     */
    public static String toHexString(byte b) {
        int u = toUnsigned(b);
        char[] chars = new char[2];
        int i = 0;
        // Because u is in 0..255, u >>> 4 is the high nibble 0..15. For example, -1 becomes 255
        // and is written as ff.
        chars[i++] = HEX_DIGITS[u >>> 4];
        chars[i++] = HEX_DIGITS[u & 0xf];
        return new String(chars);
    }

    /**
     * 根据字节数组产生十六进制字符串。
     *
     * @param bytes 需要转换的字节数组。
     * @return 十六进制字符串。
     */
    public static String toHexString(byte... bytes) {
        char[] chars = new char[bytes.length * 2];
        int m = 0;
        for (int i = 0; i < bytes.length; i++) {
            int u = toUnsigned(bytes[i]);
            chars[m++] = HEX_DIGITS[u >>> 4];
            chars[m++] = HEX_DIGITS[u & 0xf];
        }
        return new String(chars);
    }

    private static int toUnsigned(byte b) {
        // Negative values have 256 added, so -128 becomes 128.
        return (b < 0) ? b + 0x100 : b;
    }

    /**
     * 由给定的十六进制字符串，产生相应的字节数组。
     *
     * @param hexString 十六进制字符串。
     * @return 根据十六进制字符串产生的字节数组，空串或null时返回null。
     */
    public static byte[] fromHexString(String hexString) {
        byte[] ba = null;
        if (hexString != null && !hexString.equals("")) {
            hexString = hexString.toUpperCase();
            // An odd-length string loses its last character. An invalid character gives -1, whose
            // sign bits spread through k: "G0" decodes to 0xF0 and "0G" to 0xFF.
            int n = hexString.length() / 2;
            char[] ac = hexString.toCharArray();
            ba = new byte[n];
            for (int i = 0; i < n; i++) {
                int j = i * 2;
                int k = (hexValue(ac[j]) << 4);
                k |= hexValue(ac[j + 1]);
                ba[i] = (byte) k;
            }
        }

        return ba;
    }
}
