/*
 * Static helpers that validate configured field values, pack and unpack big-endian ints and longs
 * in byte arrays, convert between bytes and hex text, XOR data with a repeating key, pad strings,
 * and build or read newline-separated key/value records. xorWithKey decodes hex through hexToBytes
 * before XORing, and xorToHex XORs and then encodes through bytesToHex, which builds each pair
 * with byteToHex and the hexDigits table. formatRecord writes lines in the "@@88@@" form that
 * findRecordValue parses. The only shared state is the static digit table; every method works on
 * its arguments alone.
 */
package com.solvetec.froadsqbk.base.libs.codec;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class CodecUtils {
	/**
	 * byteToHex indexes this table with a nibble value from 0 to 15, so it must keep sixteen
	 * entries.
	 */
	private static String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "", "", "", "", "" };

	// 建立私有构造函数，使得该类不可建立
	private CodecUtils() {

	}

	/**
	 * 校验字段值的类型与长度
	 * 返回 0 通过，1 长度配置错误，2 格式不匹配，3 长度错误，4 小数位错误
	 */
	public static int checkField(String fieldValue, String fieldType,
			String fieldLeng, String fieldRegx, String fieldPoin) {
		// Every failure returns early, so reaching the end means the value passed with code 0.
		int errorCode = 0;
		// A null type falls through to the character branch, where only length bounds are checked.
		if (fieldType == null) {
			fieldType = "char";
		}
		int leftNum = 0;
		String check01;
		// fieldLeng supplies the minimum length (leftNum), fieldRegx the maximum (rightNum) and
		// fieldPoin the maximum number of decimals; a null setting becomes "", and "" turns that
		// bound off later.
		if (fieldLeng == null) {
			leftNum = 0;
			fieldLeng = "";
		} else {
			fieldLeng = fieldLeng.trim();
			check01 = "";
			if (fieldLeng.matches(check01)) {
				// More than eight characters is rejected before parseInt, since eight digits (at
				// most 99,999,999) always fit in an int.
				if (fieldLeng.length() > 8) {
					return 1;// 长度配置错误
				}
				leftNum = Integer.parseInt(fieldLeng);
			} else {
				return 1;// 长度配置错误
			}
		}
		int rightNum = 0;
		if (fieldRegx == null) {
			rightNum = 0;
			fieldRegx = "";
		} else {
			check01 = "";
			if (fieldRegx.matches(check01)) {
				if (fieldRegx.length() > 8) {
					return 1;// 长度配置错误
				}
				rightNum = Integer.parseInt(fieldRegx);
			} else {
				return 1;// 长度配置错误
			}
		}
		int doubleNum = 0;
		if (fieldPoin == null) {
			doubleNum = 0;
			fieldPoin = "";
		} else {
			check01 = "";
			if (fieldPoin.matches(check01)) {
				if (fieldPoin.length() > 8) {
					return 1;// 长度配置错误
				}
				doubleNum = Integer.parseInt(fieldPoin);
			} else {
				return 1;// 长度配置错误
			}
		}

		// "int" is matched case-insensitively, while "double" below must match exactly.
		if (fieldType.toLowerCase().equals("int")) {
			String intChecks = "";
			if (fieldValue.matches(intChecks)) {
				// The maximum is tested before the minimum, and both compare the character count
				// of the whole value.
				if (!fieldRegx.equals("") && fieldValue.length() > rightNum) {
					return 3;// 长度配置错误
				} else if (!fieldLeng.equals("") && fieldValue.length() < leftNum) {
					return 3;// 长度配置错误
				}
			} else {
				return 2;// 正则表达式不匹配
			}
		} else if (fieldType.equals("double")) {// 判断小数位
			String doublePatttern = "";

			if (fieldValue.matches(doublePatttern)) {

				// Only the part before the first dot is checked against the length bounds, and the
				// fraction only when it exists; e.g. "123.456" with maximum 3 and 2 decimals
				// passes the length test and then returns 4, because 3 > 2.
				String[] valueStr = fieldValue.split("\\.");
				if (!fieldRegx.equals("") && valueStr[0].length() > rightNum) {
					return 3;// 长度配置错误
				} else if (!fieldLeng.equals("") && valueStr[0].length() < leftNum) {
					return 3;// 长度配置错误
				} else if (valueStr.length > 1 && !fieldPoin.equals("") && valueStr[1].length() > doubleNum) {
					return 4;// 小数点后的数值配置错误
				}
			} else {
				return 2;// 正则表达式不匹配
			}
		} else { // 字符类型 判断长度
			// 长度选校验长度规则 不匹配合返回长度错误，
			if (!fieldRegx.equals("") && fieldValue.length() > rightNum) {
				return 3; // 长度配置错误
			} else if (!fieldLeng.equals("") && fieldValue.length() < leftNum) {
				return 3; // 长度配置错误
			}
		}
		return errorCode;
	}

	public static int bytesToIntAt(byte[] src, int startIdx) {
		// Reads four bytes big-endian; masking with 0xff stops sign extension, so
		// {0x01,0x02,0x03,0x04} gives 0x01020304.
		return (0xff & src[startIdx]) << 24 | (0xff & src[startIdx + 1]) << 16
				| (0xff & src[startIdx + 2]) << 8 | (0xff & src[startIdx + 3]);
	}

	public static int bytesToInt(byte[] src) {
		// Same layout as bytesToIntAt, fixed at index 0.
		return (0xff & src[3]) | (0xff & src[2]) << 8 | (0xff & src[1]) << 16
				| (0xff & src[0]) << 24;
	}

	public static Integer currentTimeUnits(int units) {
		// Epoch seconds divided by units and truncated, e.g. units 60 gives whole minutes; units 0
		// throws ArithmeticException.
		long seconds = System.currentTimeMillis() / 1000;
		return (int) (seconds / units);
	}

	public static void writeShort(int i, byte dst[], int j) {
		// Writes the low 16 bits big-endian and drops the rest; it needs j+1 inside dst.
		dst[j] = (byte) (i >> 8);
		dst[j + 1] = (byte) i;
	}

	public static void writeInt(int i, byte dst[], int offset) {
		// Big-endian write, the inverse of bytesToIntAt at the same offset.
		dst[offset] = (byte) (i >> 24);
		dst[offset + 1] = (byte) (i >> 16);
		dst[offset + 2] = (byte) (i >> 8);
		dst[offset + 3] = (byte) i;
	}

	public static void writeLong(long value, byte dst[], int offset) {
		// Big-endian write of all eight bytes, the inverse of bytesToLongAt.
		dst[offset] = (byte) (value >> 56);
		dst[offset + 1] = (byte) (value >> 48);
		dst[offset + 2] = (byte) (value >> 40);
		dst[offset + 3] = (byte) (value >> 32);
		dst[offset + 4] = (byte) (value >> 24);
		dst[offset + 5] = (byte) (value >> 16);
		dst[offset + 6] = (byte) (value >> 8);
		dst[offset + 7] = (byte) value;
	}

	public static String xorWithKey(String key, String input) {
		if (input == null) {
			input = "";
		}
		// Both key and result use the platform default charset, so this reverses xorToHex only
		// under the same key and charset.
		byte[] keyBytes = key.getBytes();
		byte[] resultBytes = hexToBytes(input);
		for (int i = 0; i < resultBytes.length; i++) {
			// The key repeats by index modulo its length; an empty key throws ArithmeticException
			// once there is at least one byte.
			resultBytes[i] ^= keyBytes[i % keyBytes.length];
		}
		return new String(resultBytes);
	}

	public static byte[] xorBytes(final byte[] input, final byte[] keys) {
		// The result is always 16 bytes; input must be at most 16 bytes, keys at least as long as
		// input, and unused result bytes stay zero.
		byte[] ret = new byte[16];

		for (int i = 0; i < input.length; i++) {
			ret[i] = (byte) (input[i] ^ keys[i]);
		}

		return ret;
	}

	public static String xorToHex(String key, String input) {
		if (input == null) {
			input = "";
		}
		byte[] keyBytes = key.getBytes();
		// The input's default-charset bytes are XORed with the repeating key and returned as two
		// hex characters per byte.
		byte[] resultBytes = input.getBytes();
		for (int i = 0; i < resultBytes.length; i++) {
			resultBytes[i] ^= keyBytes[i % keyBytes.length];
		}
		return bytesToHex(resultBytes);
	}

	public static String bytesToHex(byte[] in) {
		String result = "";
		for (int i = 0; i < in.length; i++) {
			// Each byte adds exactly two characters from byteToHex.
			result += byteToHex(in[i]);
		}
		return result;
	}

	public static byte[] hexToBytes(String in) {
		if (in.length() % 2 != 0) {
			in = "" + in;
		}
		byte[] out = new byte[in.length() / 2];
		int j = 0;
		// Each two-character slice goes through HexUtil.fromHexString, and only its first byte is
		// kept.
		for (int i = 0; i < in.length(); i += 2) {
			out[j++] = HexUtil.fromHexString(in.substring(i, i + 2))[0];
		}
		return out;
	}

	public static String byteToHex(byte b) {
		int n = b;
		if (n < 0) {
			// Maps a negative byte into 0..255, e.g. -1 becomes 255, giving table indexes 15 and
			// 15.
			n = 256 + n;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	// 截取到第一个 0x00 字节之前
	public static byte[] trimTrailingZeros(byte[] input) {
		int i = 0;
		// Stops at the first zero byte (byteToHex(0) is "00"); with no zero the whole array is
		// copied, and with a zero at index 0 the result is empty.
		while (i < input.length && !byteToHex(input[i]).equals("00")) {
			i++;
		}
		byte[] tmp = new byte[i];
		System.arraycopy(input, 0, tmp, 0, i);
		return tmp;
	}

	/**
	 * 通用右填充0的方法
	 * 
	 * @param str
	 * @param bit
	 *            长度
	 * @return
	 */
	public static String padRight(String str, int bit, String pad) {
		// Lengths are default-charset byte counts; a string already at or over bit bytes comes
		// back unchanged, not cut.
		if (bit > 0 && str.getBytes().length < bit) {
			if (pad == null || pad.equals("")) {
				pad = "0";
			}
			String left = "";
			for (int i = 0; i < bit; i++) {
				left += pad;
			}
			int leftChars = left.getBytes().length;
			int strChars = str.getBytes().length;
			// e.g. str "ab", bit 5, pad "0": left is "00000", 5 - 2 = 3 characters are taken,
			// giving "ab000".
			return str + left.substring(0, leftChars - strChars);
		}
		return str;
	}

	public static String padRightWith(String data, int size, String padStr) {
		if (size > 0 && data.getBytes().length < size) {
			if (padStr == null || padStr.equals("")) {
				padStr = "0";
			}
			String tmpStr = "";
			for (int i = 0; i < size; i++) {
				tmpStr += padStr;
			}
			// Same computation as padRight, appending the padding.
			return data + tmpStr.substring(0, tmpStr.getBytes().length - data.getBytes().length);
		}
		return data;
	}

	public static String padMiddle(String str, int bit, String pad) {

		// Overwrites the middle of str; e.g. "1234567890", bit 4, pad "*": left is 3, giving "123"
		// + "****" + "890". bit must not exceed str's length.
		int left = (str.length() - bit) / 2;
		String subStr1 = str.substring(0, left);

		String subStr2 = "";
		for (int i = 0; i < bit; i++) {
			subStr2 += pad;
		}
		return subStr1 + subStr2
				+ str.substring(left + subStr2.length());
	}

	public static String padLeft(String str, int bit, String pad) {
		if (bit > 0 && str.getBytes().length < bit) {
			if (pad == null || pad.equals("")) {
				pad = "0";
			}
			String left = "";
			for (int i = 0; i < bit; i++) {
				left += pad;
			}
			int leftChars = left.getBytes().length;
			int strChars = str.getBytes().length;
			// Mirror of padRight: the padding goes in front, e.g. "7" to 3 gives "007".
			return left.substring(0, leftChars - strChars) + str;
		}
		return str;

	}

	public static String padLeftWith(String data, int size, String padStr) {
		if (size > 0 && data.getBytes().length < size) {
			if (padStr == null || padStr.equals("")) {
				padStr = "0";
			}
			String tmpStr = "";
			for (int i = 0; i < size; i++) {
				tmpStr += padStr;
			}
			// Same computation as padLeft.
			return tmpStr.substring(0, tmpStr.getBytes().length - data.getBytes().length) + data;
		}
		return data;
	}

	public static String safeUtf8Substring(byte[] input, int offset, int len) {

		int multiByte = 0;
		// Counts bytes below zero in the range; an odd count is reset to 0.
		if (len > 1) {
			for (int i = offset; i < offset + len; i++) {
				if (input[i] < 0) {
					multiByte++;
				}
			}
			if (multiByte % 2 == 0) {
				multiByte /= 2;
			} else {
				multiByte = 0;
			}
		}
		int originLen = len;
		int lastIndex = len;
		// Any nonzero multiByte makes len at least its original value, so the cap restores it and
		// exactly len bytes are decoded; e.g. len 4 with four negative bytes gives 3 + 2 = 5,
		// capped to 4.
		if (multiByte != 0) {
			lastIndex = len - 1;
			len = lastIndex + multiByte;
		}
		if (len > originLen) {
			len = originLen;
		}

		// Reached only when len started at 1; lastIndex is then 1, so the byte after offset
		// decides whether three bytes or two are decoded.
		if (len == 1) {
			if (input[offset + lastIndex] < 0) {
				len += 2;
			} else {
				len++;
			}
		}
		// Decodes with the default charset; the caller must supply enough bytes after offset.
		String dst = new String(input, offset, len);

		return dst;
	}

	public static long bytesToLongAt(byte[] buf, int offset) {
		// Widening with 0xFFL before shifting keeps each byte unsigned and inside a long.
		return (buf[offset + 0] & 0xFFL) << 56L
				| (buf[offset + 1] & 0xFFL) << 48L
				| (buf[offset + 2] & 0xFFL) << 40L
				| (buf[offset + 3] & 0xFFL) << 32L
				| (buf[offset + 4] & 0xFFL) << 24L
				| (buf[offset + 5] & 0xFFL) << 16L
				| (buf[offset + 6] & 0xFFL) << 8L
				| (buf[offset + 7] & 0xFFL);
	}

	public static long bytesToLong(byte[] array) {
		// Same big-endian decoding as bytesToLongAt, from index 0.
		return ((((long) array[0] & 0xff) << 56)
				| (((long) array[1] & 0xff) << 48)
				| (((long) array[2] & 0xff) << 40)
				| (((long) array[3] & 0xff) << 32)
				| (((long) array[4] & 0xff) << 24)
				| (((long) array[5] & 0xff) << 16)
				| (((long) array[6] & 0xff) << 8) | (((long) array[7] & 0xff) << 0));
	}

	public static byte[] emptyBytes(long data) {
		// Ignores data and returns a new zero-length array.
		byte b[] = {};
		return b;
	}

	public static byte[] intToBytes(int data) {
		// Same big-endian layout as writeInt.
		byte b[] = new byte[4];
		b[0] = (byte) (data >> 24);
		b[1] = (byte) (data >> 16);
		b[2] = (byte) (data >> 8);
		b[3] = (byte) data;
		return b;
	}

	public static byte[] longToBytes(long n, int byteLength) {
		byte[] bytes = new byte[byteLength];
		for (int i = 0; i < byteLength; i++) {
			// Keeps the low byteLength bytes of n big-endian, e.g. 0x0102 with byteLength 3 gives
			// {0x00,0x01,0x02}; the unsigned shift keeps high bits from being copied in.
			bytes[i] = (byte) ((n >>> ((byteLength - 1 - i) * 8)) & 0xFF);
		}
		return bytes;
	}

	public static byte[] intToShortBytes(int data) {
		byte b[] = new byte[2];
		// Low 16 bits big-endian, as writeShort.
		b[0] = (byte) (data >> 8);
		b[1] = (byte) data;
		return b;
	}

	public static int randomInt(int multi) {
		java.util.Random g = new SecureRandom();
		// nextInt gives 0..multi-1, and the modulo folds multi-1 to 0, so the result is 1..multi-1
		// with both 0 and multi-1 drawing 1; multi must be at least 2 or nextInt or the modulo
		// throws.
		return g.nextInt(multi) % (multi - 1) + 1;
	}

	/**
	 * 将十六进制字符对依次转换为字符
	 * 
	 * @param data 长度为 2、4 或 6 的十六进制串
	 * @return 转换后的字符串
	 */
	public static String hexPairsToChars(String data) {
		StringBuffer sb = new StringBuffer("");
		// Only lengths 2, 4 and 6 are converted; any other length returns "".
		if (data.length() == 6) {
			String first = data.substring(0, 2);
			sb.append(hexToChar(first));
			String second = data.substring(2, 4);
			sb.append(hexToChar(second));
			String third = data.substring(4);
			sb.append(hexToChar(third));
		} else if (data.length() == 4) {
			String first = data.substring(0, 2);
			sb.append(hexToChar(first));
			String second = data.substring(2, 4);
			sb.append(hexToChar(second));
		} else if (data.length() == 2) {
			String first = data.substring(0, 2);
			sb.append(hexToChar(first));
		}
		return sb.toString();
	}

	/**
	 * 将十六进制串转换为对应字符
	 * 
	 * @param temp 十六进制串
	 * @return 字符
	 */
	public static String hexToChar(String temp) {
		// The whole string is parsed as base 16 and cast to a char, e.g. "41" gives 65, 'A';
		// non-hex text throws NumberFormatException.
		int n = Integer.parseInt(temp, 16);
		char c = (char) n;
		return String.valueOf(c);
	}

	public static String stripPrefix30(String str) {
		// Removes repeated leading "30" pairs by recursion, e.g. "303031" gives "31" and "3030"
		// gives "".
		if(str.startsWith("30")){
			return stripPrefix30(str.substring(2));
		}
		return str;
	}

	public static byte[] digest(byte[] in) {
		byte[] rs = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(in);
			rs = digest.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	public static String stripLeadingZeros(String str) {
		// Recursion removes every leading '0', e.g. "00120" gives "120" and "000" gives "".
		if (str.startsWith("0")) {
			return stripLeadingZeros(str.substring(1));
		}
		return str;
	}
	
	/**
	 * 查询返回字符串“指定” 由字符串key查找value
	 * @param input
	 * @param key
	 * @return
	 */
	public static String findRecordValue(String input, String key) {
		String[] lines = input.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// A line without the separator yields one part and is skipped; the first matching line
			// wins, and null means no match.
			String[] rs = lines[i].split("@@88@@");
			if (rs.length > 1 && rs[0].trim().equals(key)) {
				return rs[1].trim();
			}
		}
		return null;
	}
	
	/**
	 * 记录封装 格式化
	 * 
	 * @param key
	 * @param value
	 * @param format
	 * @return
	 */
	public static String formatRecord(String key, String value, String format) {
		// findRecordValue trims the part before the separator, so a key is found only when format
		// trims away, such as whitespace.
		String str = format + key + "@@88@@" + value + "\n";
		return str;
	}
}
