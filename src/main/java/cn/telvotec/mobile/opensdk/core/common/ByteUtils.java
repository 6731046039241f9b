/*
 * Static helpers that convert between bytes and hex, Base64, UTF-8 and integers of several widths,
 * plus a few string checks and a timestamp. The only shared data are two constant hex digit
 * tables, so the methods can be called in any order. Big-endian and little-endian converters sit
 * side by side, and callers must pick the one that matches each field's byte order.
 */
package cn.telvotec.mobile.opensdk.core.common;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class ByteUtils {

    private static final byte[] HEX_UPPER_CHARS = new byte[] {
            0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
            0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46
    };

    private static final byte[] HEX_LOWER_CHARS = new byte[] {
            0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
            0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66
    };

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static String toHex(byte[] bArr) {
        return toHex(bArr, bArr.length);
    }

    // upper-case hex of at most the first len bytes
    public static String toHex(byte[] bArr, int len) {
        // Each byte becomes two characters, high nibble first; for 0x3C, v>>>4 is 3 and v&0x0f is
        // 12, giving "3C".
        byte[] out = new byte[len * 2];
        int count = 0;
        int pos = 0;
        for (byte b : bArr) {
            if (count >= len) {
                break;
            }
            count++;
            int v = b & 0xff;
            out[pos++] = HEX_UPPER_CHARS[v >>> 4];
            out[pos++] = HEX_UPPER_CHARS[v & 0x0f];
        }
        return new String(out);
    }

    /**
     * A null element leaves a 0 byte at its index.
     */
    public static byte[] toByteArray(ArrayList<Byte> arrCMD ) {

        int len = arrCMD.size();
        byte []bytes = new byte[len];
        for(int i = 0; i < len; i ++) {
            Byte a = arrCMD.get(i);
            if(null != a) {
                bytes[i] = a.byteValue();
            }
        }
        return bytes;
    }

    /**
     * Big-endian read of 1, 2 or 4 bytes: 00 01 00 00 gives 65536 and a single FF gives 255. A
     * 4-byte value whose first byte is 80 or above comes out negative.
     */
    public static int bytesToInt(byte[] b) {

        if(null == b || !(b.length == 4 || b.length == 2 || 1 == b.length) ) {
            throw new IllegalArgumentException("parameter b is NOT valid");
        }
        int intTemp = 0;
        int i = b.length;
        if(i == 4) {
            intTemp = ((b[0]&0xff)<<24) | ((b[1]&0xff)<<16) | ((b[2]&0xff)<<8) | (b[3]&0xff);
        }
        else if(i == 2){
            intTemp = ((b[0]&0xff)<< 8) | (b[1]&0xff);
        }
        else {
            intTemp = toUnsigned(b[0]);
        }
        return intTemp;
    }

    /**
     * Formats the current moment as year-through-second digits in GMT+8, whatever the device's own
     * zone is.
     */
    public static String currentTimestamp() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return simpleDateFormat.format(new Date());
    }

    /** Whether s is non-empty, of even length and only hex digits. */
    public static boolean isHex(String s) {
        return s != null && !s.isEmpty() && s.length() % 2 == 0 && s.matches("[0-9A-Fa-f]+");
    }

    public static byte[] base64ToBytes(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }

    /**
     * Decodes two characters per byte, ignoring case; a trailing odd character is dropped, so
     * "ABC" gives the single byte AB. Null input throws NullPointerException at toUpperCase.
     */
    public static byte[] hexToBytes(String strValue) {

        String strHexInUpper = strValue.toUpperCase(Locale.US);

        char[] arrHexs = strHexInUpper.toCharArray();

        int digits = "0123456789ABCDEF".length();
        byte[] arrRet = new byte[strHexInUpper.length() / 2];

        for (int i = 0; i < arrRet.length; ++i) {
            // The high digit times 16 plus the low digit: "7F" gives 7*16+15 = 127.
            arrRet[i] = (byte)(0xFF & (digits * "0123456789ABCDEF".indexOf(arrHexs[2 * i])
                    + "0123456789ABCDEF".indexOf(arrHexs[2 * i + 1])));
        }
        return arrRet;
    }

    public static String base64Encode(byte[]bArr) {

        return bArr == null ? null : Base64.encodeToString(bArr, Base64.NO_WRAP);
    }

    public static String base64EncodeWithFlags(byte[] bArr, int flags) {
        // Null or empty input gives null, not an empty string.
        if(null != bArr && bArr.length > 0) {
            return Base64.encodeToString(bArr, flags);
        }
        return null;
    }

    /**
     * Null or empty input returns null, and any decoding exception is rethrown as a
     * RuntimeException.
     */
    public static byte[] base64Decode(String str) {
        if(null != str && str.length() > 0) {
            try {
                return Base64.decode(str, Base64.NO_WRAP);
            } catch (Exception e ) {
                throw new RuntimeException("Illegal charset : " + "UTF-8");
            }
        }
        return null;
    }

    /**
     * Compares only the first min(a.length, b.length, iCount) bytes, so an empty array or a count
     * of zero or less gives true.
     */
    public static boolean prefixMatches(byte[] a, byte[] b, int iCount) {
        int lenA = a.length;
        int lenB = b.length;

        int len = 0;
        if(lenA < lenB) {
            len = lenA;
        } else {
            len = lenB;
        }
        if(iCount < len) {
            len = iCount;
        }
        for(int i = 0; i < len; i ++) {
            if(a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static byte[] intToByte(int iValue) {
        byte[]bValue = new byte[1];
        bValue[0] = (byte) (iValue & 0xff);
        return bValue;
    }

    /**
     * abCmd[0] is the high byte and abCmd[1] the low byte, so 12 34 gives 0x1234; negative bytes
     * are lifted by 256, so the result is never negative.
     */
    public static int twoBytesToInt(byte[] abCmd) {
        int num = 0;
        for(int i = 1; i >= 0; i --)
        {
            int nTemp = abCmd[i]<0?abCmd[i]+256:abCmd[i];
            num += nTemp << (8*(1-i));
        }
        return num;
    }

    /**
     * Least significant byte first: 0x01020304 gives 04 03 02 01.
     */
    public static byte[] intToLeBytes(int iValue) {

        byte[]bValue = new byte[4];
        for(int i = 0; i < bValue.length; i ++) {
            bValue[i] = new Integer(iValue & 0xff).byteValue();
            iValue = iValue >> 8;
        }
        return bValue;
    }

    public static boolean isNonBlankNoSpaces(String s) {

        return !(TextUtils.isEmpty(s) || s.contains(" "));
    }

    /**
     * Inverse of intToLeBytes: 04 03 02 01 gives 0x01020304.
     */
    public static int bytesToIntLe(byte[] b) {
        if (b == null) {
            throw new IllegalArgumentException("parameter b is null");
        }
        int value = 0;
        for (int i = 0; i < b.length; i++) {
            value |= (b[i] & 0xff) << (8 * i);
        }
        return value;
    }

    /**
     * An empty string counts as all digits, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isDigits(String strInput) {

        boolean ret = true;
        for(int i = 0; i < strInput.length(); i ++) {
            char ch = strInput.charAt(i);
            boolean m= Character.isDigit(ch);
            if(m == false) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    public static String removeSpaces(String str) {

        if(TextUtils.isEmpty(str)) {return "";}
        return str.replaceAll(" ", "");
    }

    /**
     * Reads the first two bytes big-endian; 80 00 gives -32768 after the short cast.
     */
    public static short bytesToShort(byte[] bCMD) {

        return (short) ( ( (bCMD[0] & 0xFF) <<8 ) | ( bCMD[1] & 0xFF ) );
    }

    /**
     * The JVM always supports UTF-8, so the null return on UnsupportedEncodingException is not
     * reached in practice.
     */
    public static String utf8String(byte[] bPayload) {
        String str = null;
        try {
            str = new String (bPayload, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        return str;
    }

    public static byte[] utf8Bytes(String strSrc) {
        byte[] ret = null;
        try {
            ret = strSrc.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Always returns 4 bytes, most significant first: 258 gives 00 00 01 02.
     */
    public static byte[] intToBigEndianBytes(int values) {
        byte[] addr = null;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(buf);
            dos.writeInt(values);
            addr = buf.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addr;
    }

    public static boolean isBase64(String content) {
        // Needs at least one 4-character group, so the empty string, whitespace and URL-safe
        // characters all fail; a null argument throws.
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, content);
    }

    public static String toBase64(byte[] bCMD) {
        return base64EncodeWithFlags(bCMD, Base64.NO_WRAP);
    }

    public static ArrayList<Byte> toByteList(byte[] bContent) {
        if (bContent == null){
            return null;
        }
        ArrayList<Byte> sList = new ArrayList<>();
        for (int i = 0; i < bContent.length; i++){
            sList.add(bContent[i]);
        }
        return sList;
    }

    /**
     * Writes the lowest len bytes of iInt big-endian: 0x0102 with len 3 gives 00 01 02.
     */
    public static ArrayList<Byte> intToByteList(int iInt, int len) {

        ArrayList<Byte> aList = new ArrayList<Byte>();
        int len2 = len;
        for(int i = 0; i < len2; i ++) {
            byte b =(byte) (iInt >> (len2 - i - 1) * 8 & 0xff);
            aList.add(b);
        }
        return aList;
    }

    /**
     * Copies the first l bytes of aInt in reverse order: 01 02 03 with l = 3 gives 03 02 01.
     */
    public static ArrayList<Byte> reverseToByteList(byte[] aInt, int l) {

        ArrayList<Byte> aList = new ArrayList<Byte>();
        int len = l;
        byte[] bTemp = new byte[len];
        for(int i = 0; i < len; i ++) {
            bTemp[len-1-i] = aInt[i];
        }

        for(int i = 0; i < len; i ++) {
            aList.add(new Byte(bTemp[i]));
        }
        return aList;
    }
}
