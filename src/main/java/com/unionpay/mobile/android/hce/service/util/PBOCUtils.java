/*
 * Works with hex strings for card data. It converts between hex and bytes, checks the status word
 * of a response, trims repeated tails and scans BER-TLV data. tagValue and enumTag both parse the
 * response with hexStringToBytes and render tags with bytesToHexString. So tags match and print as
 * uppercase hex.
 */
package com.unionpay.mobile.android.hce.service.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PBOCUtils {
    // 字符串转化为字节
    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    public static final byte charToByte(char c) {
        // Returns the digit's position in the uppercase alphabet. Lowercase and other characters
        // give -1, which is why hexStringToBytes uppercases its input first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    // byte 到 Hex 字符串的转化 ------------------------------------//
    /**
     * Convert byte[] to hex string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
     *
     * @param src byte[] data
     * @param len byte len
     * @return hex string
     */
    public static final String bytesToHexString(byte[] src, int len) {
        StringBuilder stringBuilder = new StringBuilder("");
        // A null array or a non-positive length gives null. A len larger than src.length throws.
        if (src == null || len <= 0) {
            return null;
        }
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF keeps negative bytes in 0..255. Single digits are padded, so 0x0A
            // becomes "0A".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString().toUpperCase();
    }
    /**
     * Convert byte[] to hex string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
     *
     * @param src byte[] data
     * @return hex string
     */
    public static final String bytesToHexString(byte[] src) {
    	// src must be non-null, because its length is read before the other overload's null check.
    	return bytesToHexString(src, src.length);
    }

    // Hex字符串转byte
    /**
     * Convert hex string to byte[]
     *
     * @param hexString the hex string
     * @return byte[]
     */
    public static final byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // An odd trailing character is ignored, so "9F1" yields the single byte 0x9F.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high digit is shifted into the upper four bits. For "9F", that is 9<<4 | 15 =
            // 0x9F.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }	
    
    // 根据格式化格式来格式化数字
    public static String formatNumber(long num, String formatAs) {
    	// The pattern decides padding and grouping. For example, the pattern "000000" turns 42
    	// into "000042".
    	DecimalFormat df = new DecimalFormat(formatAs);
    	String formatted = df.format(num);
    	return formatted;
    }
    
    /**
     * The last four hex characters are the status word. Only 9000 in any case counts as success,
     * so "6F109000" passes. Null and input shorter than four characters fail.
     */
    public static boolean checkSWcode(String apduRESP) {
    	if(apduRESP == null) return false;
    	if(apduRESP.length() < 4) return false;
       String err_code = apduRESP.substring(apduRESP.length() - 4);
       boolean ret = err_code.equalsIgnoreCase("9000");
       return ret;
    }

       public static String deleteTailFs(String cardNumber) {
        // 去除卡号尾部的填充字符
        return deleteTailStrings(cardNumber, "");
    }

    /**
     * Trailing "00" is removed two characters at a time, counted from the end. "4142430000"
     * becomes "414243".
     */
    public static String deleteDoubleZeros(String cardName) {
    	// 去除尾部的 00
    	return deleteTailStrings(cardName, "00");
    }

    public static String deleteTailStrings(String in, String tail) {
    	// 去尾部字符串，失败返回原字符串
    	if(in == null || tail == null) return in;
    	// The input comes back unchanged if it is not longer than the tail.
    	if(in.length() <= tail.length() || tail.length() == 0) return in;
    	String eliminated = in.substring(in.length() - tail.length(), in.length());
    	while (eliminated.equalsIgnoreCase(tail)) {
    		in = in.substring(0, in.length() - tail.length());
    		// The loop stops once no more than one tail length remains, so "0000" with tail "00"
    		// keeps "00". Matching ignores case.
    		if (in.length() <= tail.length()) {
    			break;
    		}
    		eliminated = in.substring(in.length() - tail.length(),
                in.length());
        }
        return in;
    }
    
    /**
     * Walks the TLV bytes and returns the value of the first tag that matches, as hex, or null if
     * none matches. For "70059F36020001", the tag "9F36" gives "0001".
     */
    public static String tagValue(String rsp, String tag) {
        if (rsp == null) {
            return null;
        }
        String value = null;
        byte[] buffer = hexStringToBytes(rsp);
        if (buffer == null) {
            return null;
        }
        int currentIndex = 0;
        while ( currentIndex < buffer.length) {
            int tagSize = 1;
            // When the low five bits of the first byte are all set, the tag has two bytes. For
            // example, 9F 36 forms "9F36". Longer tags are not read.
            if (((byte) (buffer[currentIndex] & 0x1F)) == (byte) (0x1F)) {  // 低5位全为1时为两字节tag
                tagSize = 2;
            }
            if (currentIndex + tagSize > buffer.length) {
                break;
            }
            byte[] byteTag = new byte[tagSize];
            System.arraycopy(buffer, currentIndex, byteTag, 0, tagSize);
            String strTag = PBOCUtils.bytesToHexString(byteTag, tagSize);
            // Tags are compared as hex text without regard to case, so "9f36" also matches.
            if (strTag.compareToIgnoreCase(tag) == 0) {
                int lengthSize = 0;
                currentIndex += tagSize;
                int valueSize = 0;
                if (currentIndex >= buffer.length) {
                    break;
                }
                // A length byte below 0x80 is the length itself. For 0x81, 0x82 and 0x83 the next
                // one to three bytes hold it. lengthSize counts the leading byte too.
                if (((byte) (buffer[currentIndex] & 0x80)) != (byte) (0x80)) {
                    lengthSize = 1;
                    valueSize = ((int) buffer[currentIndex]) & 0xff;
                } else {
                    lengthSize = (buffer[currentIndex] & 0x7F) + 1;
                    if (currentIndex + lengthSize > buffer.length) {
                        break;
                    }
                    if (lengthSize == 2) {
                        valueSize = ((int) buffer[currentIndex + 1]) & 0xFF;
                    } else if (lengthSize == 3) {
                        valueSize = (((int) buffer[currentIndex + 1] & 0xFF) << 8) | (((int) buffer[currentIndex + 2]) & 0xFF);
                    } else if (lengthSize == 4) {
                        valueSize = (((int) buffer[currentIndex + 1] & 0xFF) << 16) | 
                        		(((int) buffer[currentIndex + 2] & 0xFF) << 8) | (((int) buffer[currentIndex + 3]) & 0xFF);
                    }
                }
                // A value that would run past the buffer ends the search with null.
                if (valueSize > buffer.length - currentIndex - lengthSize) {
                    break;
                }
                byte[] byteValue = new byte[valueSize];
                System.arraycopy(buffer, currentIndex + lengthSize, byteValue, 0, valueSize);
                value = PBOCUtils.bytesToHexString(byteValue, valueSize);
                break;
            } else {
                // Bit 0x20 marks a constructed tag. Only its tag and length bytes are skipped, so
                // the search goes on inside its nested tags.
                if ((buffer[currentIndex] & 0x20) == 0x20) {
                    currentIndex += tagSize;
                    int lengthSize = 1;
                    if (currentIndex < buffer.length && ((byte) (buffer[currentIndex] & 0x80)) == (byte) 0x80) {
                        lengthSize = (buffer[currentIndex] & 0x7F) + 1;
                    }
                    currentIndex += lengthSize; // 下一次比较
                } else {
                    // A primitive tag that does not match is skipped whole: its tag, length and
                    // value bytes.
                    int lengthSize = 1;
                    int valueSize = 0;
                    currentIndex += tagSize;
                    if (currentIndex < buffer.length && ((byte) (buffer[currentIndex] & 0x80)) != ((byte) 0x80)) {
                        valueSize = ((int) buffer[currentIndex]) & 0xFF;
                        lengthSize = 1;
                    } else {
                        if (currentIndex < buffer.length) {
                            lengthSize = (buffer[currentIndex] & 0x7F) + 1;
                        }
                        if (lengthSize == 2 && currentIndex + 1 < buffer.length) {
                            valueSize = ((int) buffer[currentIndex + 1]) & 0xFF;
                        } else if (lengthSize == 3 && currentIndex + 2 < buffer.length) {
                            valueSize = (((int) buffer[currentIndex + 1] & 0xFF) << 8) | (((int) buffer[currentIndex + 2]) & 0xFF);
                        } else if (lengthSize == 4 && currentIndex + 3 < buffer.length) {
                            valueSize = (((int) buffer[currentIndex + 1] & 0xFF) << 16) | (((int) buffer[currentIndex + 2] & 0xFF) << 8) | 
                            		(((int) buffer[currentIndex + 3]) & 0xFF);
                        }
                    }
                    currentIndex += (lengthSize + valueSize);
                }
            }
        }
        return value;
    }

    /**
     * Instance method, so it needs a PBOCUtils object. It lists the tags in the order they are
     * met. After each tag it moves past the tag and its length bytes only, so the bytes after that
     * are read as the next tag.
     */
    public List<String> enumTag(String rsp) {
        List<String> listTag = new ArrayList<String>();
        if (rsp == null) {
            return listTag;
        }
        int tagSize = 1;
        byte[] buffer = hexStringToBytes(rsp);
        if (buffer == null) {
            return listTag;
        }
        int currentIndex = 0;
        while (currentIndex < buffer.length) {
            if (((byte) (buffer[currentIndex] & (byte) 0x1F)) == (byte) (0x1F)) {
                tagSize = 2;
            } else {
                tagSize = 1;
            }
            if (currentIndex + tagSize > buffer.length) {
                break;
            }
            byte[] byteTag = new byte[tagSize];
            System.arraycopy(buffer, currentIndex, byteTag, 0, tagSize);
            String strTag = PBOCUtils.bytesToHexString(byteTag, tagSize);
            listTag.add(strTag);
            currentIndex += tagSize;
            int lengthSize = 1;
            // A long-form length byte such as 0x82 adds its two following bytes to the skip, for
            // three in all.
            if (currentIndex < buffer.length && ((byte) (buffer[currentIndex] & 0x80)) == (byte) 0x80) {
                lengthSize = (buffer[currentIndex] & 0x7F) + 1;
            }
            currentIndex += lengthSize;  // 下一次比较
        }
        return listTag;
    }
}
