/*
 * String helpers for hex conversion, blank checks, colon normalization and reading values out of
 * "key=value" text. getQueryValue, getQuotedValue and getParamValue all go through
 * getValueOrDefault. That method appends the separator to the key, then calls extractValue to take
 * the text between that key and an end tag. Blank results are treated as missing through isBlank
 * and isEmptyObject.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class StringUtils {
	public static String stringToHex(String msg, String code) {
		String hexStr = null;
		try {
			if (msg != null) {
				// An unsupported charset name is printed and yields null, as does a null msg.
				byte[] bt = msg.getBytes(code);
				hexStr = bytesToHexUpper(bt);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return hexStr;
	}

	public static String getQueryValue(String queryString, String key, String defaultValue) {
		return getValueOrDefault(queryString, key, defaultValue, "=", "&");
	}

	public static boolean isNotBlank(String string) {
		return !isBlank(string);
	}

	public static char getColon(boolean isChinese) {
		if (isChinese) {
			// Full-width colon used with Chinese text.
			return '：';
		}
		return ':';
	}

	/**
	 * 取低8位转为两位大写十六进制字符串
	 */
	public static String byteToHex(int value) {
		// Only the low 8 bits are kept: -1 gives "ff", shown as "FF", and 10 gives "a", padded to
		// "0A".
		String hex = Integer.toHexString(value & 0xFF);
		if (hex.length() < 2) {
			hex = "0" + hex;
		}
		return hex.toUpperCase();
	}

	public static String nullToEmpty(String str) {
		return isEmptyObject(str) ? "" : str;
	}

	public static String getQuotedValue(String source, String key, String defaultValue) {
		// The end tag is a double quote followed by &, matched as one two-character string.
		return getValueOrDefault(source, key, defaultValue, "=", "\"&");
	}

	public static String bytesToHexUpper(byte[] by) {
		if (by == null) {
			return "";
		}
		String result = "";
		String sTemp = "";
		for (byte aBy : by) {
			// Integer.toHexString sign-extends a negative byte, e.g. (byte) 0xAB gives "ffffffab",
			// so only the last two characters are kept. A single digit is padded, so every byte
			// adds exactly two uppercase characters.
			sTemp = Integer.toHexString((int) aBy);
			int len = sTemp.length();
			if (len > 2) { sTemp = sTemp.substring(len - 2).toUpperCase(); } else if (len == 1) { sTemp = "0" + sTemp.toUpperCase(); } else { sTemp = sTemp.toUpperCase(); }
			result += sTemp;
		}
		return result;
	}

	/**
	 * 规范url的斜杠，返回协议和主机部分
	 */
	public static String normalizeUrlSlashes(String url) {
		String[] args = url.split("/{1,2}");
		if (args != null) {
			return args[0] + "//" + args[1];
		} else {
			return "";
		}
	}

	/**
	 * 从字符串中获取子字符串,输出为子字符串的值
	 *
	 * @param key 要查询的子字符串
	 */
	public static String getParamValue(String paramString, String key, String defaultValue) {
		return getValueOrDefault(paramString, key, defaultValue, "=", ";");
	}

	public static boolean isEmpty(String str) {
		// Unlike isBlank, a whitespace-only string counts as non-empty here.
		return str == null || str.length() == 0;
	}

	public static byte[] hexStringToBytes(String hexString) {

		int len = hexString.length();
		// Odd-length input returns null, and a non-hex pair makes parseInt throw
		// NumberFormatException. Pairs above 7F wrap to negative bytes through the cast, so "FF"
		// gives -1.
		if (len % 2 != 0) {
			return null;
		}
		byte[] ret = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			String item = hexString.substring(i, i + 2);
			int b = Integer.parseInt(item, 16);
			ret[i / 2] = (byte) b;
		}
		return ret;
	}

	public static String hexToString(String hexString, String encodeType) {

		String result = null;

		try {
			byte[] bytes = hexStringToBytes(hexString);
			result = new String(bytes, encodeType);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	// 数字类型判断
	public static boolean isNumeric(String str) {
		// Accepts an optional sign, digits, and an optional fraction with at least one digit.
		// "-12.5" matches, while "12." and ".5" do not. A null str throws NullPointerException
		// from matcher.
		Pattern pattern = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");
		return pattern.matcher(str).matches();
	}

	/**
	 * 规范结尾冒号为中文冒号(不区分中文和英文的冒号)
	 */
	public static String trimColon(CharSequence text) {
		return normalizeColon(text, true);
	}

	/**
	 * 规范冒号(不区分中文和英文的冒号)
	 *
	 * @param text 文本
	 * @param isChinese true:使用中文冒号 false:使用英文冒号
	 */
	public static String normalizeColon(CharSequence text, boolean isChinese) {
		if (text == null) {
			return "";
		}

		String txtStr = text.toString().trim();
		if (txtStr.length() < 1) {
			return "";
		}
		// Removes the trailing run of colons, full-width or ASCII, from the untrimmed text, then
		// appends one colon of the requested kind. For example, "Name::" with isChinese false
		// gives "Name:". A colon followed by a space is not at the end, so it is not removed. The
		// trimmed copy is used only for the emptiness check.
		txtStr = removeChars(text.toString(), getColon(true), getColon(false));
		return concatIfNotNull(txtStr, String.valueOf(getColon(isChinese)));

	}

	public static String concatIfNotNull(String str, String append) {
		if (str == null || append == null) {
			return str;
		}
		return str + append;
	}

	/**
	 * 从字符串中获取子字符串,输出为子字符串的值
	 *
	 * @param source 源字符串
	 * @param beginStr 起始字符
	 * @param endStr 结束字符
	 * @param defaultValue 缺省值
	 * @return beginStr和endStr中间的字符,或者当endStr不存在时,为beginStr之后的所有字符
	 */
	public static String extractValue(String source, String beginStr, String endStr, String defaultValue) {
		// 如果源字符串为null或者空字符串,直接返回defaultValue
		if (isEmptyObject(source)) {
			return defaultValue;
		}

		try {
			int beginIndex = -1;

			// 得到beginStr在字符串中的起始位置
			beginIndex = source.indexOf(beginStr);

			// 如果未找到beginStr,尝试将源字符串和起始字符串都变为大写字母
			if (beginIndex < 0) {
				String tmp = source.toUpperCase();
				String beginStrUpper = beginStr.toUpperCase();
				beginIndex = tmp.indexOf(beginStrUpper);
			}

			// 如果起始字符串存在
			if (beginIndex >= 0) {
				// begin为beginStr在源字符串中真实起始位置
				int realBeginIndex = beginIndex + beginStr.length();
				// 如果结束字符串存在
				int endIndex = source.indexOf(endStr, realBeginIndex);

				// When endStr does not follow, everything to the end is returned, e.g. "a=1&b=2"
				// with key "b=" and end "&" gives "2". A null beginStr or endStr throws inside the
				// try and falls through to defaultValue.
				if (endIndex >= realBeginIndex) {
					return source.substring(realBeginIndex, endIndex);
				} else {
					return source.substring(realBeginIndex);
				}
			}

		} catch (Exception e) {
			// 如果程序抛出异常,则直接返回传入的缺省值
			System.err.println(e.getMessage());
		}

		return defaultValue;
	}

	public static String getValueOrDefault(String source, String key, String defaultValue, String tag,
			String endTag) {

		// The tag is appended unless the key already ends with it, so "id" and "id=" look up the
		// same entry. For example, getQueryValue("a=1&id=42", "id", "x") gives "42". An empty or
		// blank value is replaced by defaultValue.
		if (!key.endsWith(tag)) {
			key += tag;
		}

		String tmpValue = extractValue(source, key, endTag, "");
		if (!isEmptyObject(tmpValue)) {
			return tmpValue;
		} else {
			return defaultValue;
		}

	}

	/**
	 * 去除字符串末尾的指定字符生成新的字符串,返回新的字符串
	 *
	 * @param source
	 *            被处理的字符串
	 * @param chars
	 *            需要去除的字符
	 * @return 去除指定字符后的字符串
	 */
	public static String removeChars(String source, char... chars) {
		if (source == null) {
			return source;
		}
		if (chars == null || chars.length < 1) {
			return source;
		}
		// The pattern below is anchored at $, so only a trailing run of the given characters is
		// removed. With chars ':' the text "a:b::" becomes "a:b".
		return source.replaceAll(buildCharClassRegex(false, chars), "");
	}

	/**
	 * 拼装字符正则表达式
	 *
	 * @param oneLength 是否只匹配一个字符
	 * @param chars 字符列表
	 */
	private static String buildCharClassRegex(boolean oneLength, char... chars) {
		// For chars {'：', ':'} with oneLength false, this yields "[：:]+$".
		return new StringBuilder().append("[").append(String.valueOf(chars)).append("]")
				.append(oneLength ? "" : "+").append("$").toString();
	}

	public static String bytesToHexLiteral(byte[] bytes) {
		String hexStr = "";
		for (byte b : bytes) {
			// Same sign-extension trim as bytesToHexUpper, but lowercase, with a "0x" prefix and a
			// trailing space. {0x0A, (byte) 0xFF} gives "0x0a 0xff ".
			String str = Integer.toHexString(b);
			int len = str.length();
			if (len > 2) {
				str = "0x" + str.substring(len - 2);
			} else if (len == 1) {
				str = "0x0" + str;
			} else {
				str = "0x" + str;
			}
			hexStr += str + " ";
		}
		return hexStr;
	}

	public static void appendKeyValue(StringBuffer buffer, String key, String value) {
		if (key != null) {
			// A ";" is added only after the first pair, and "=" only if the key does not already
			// end with it. A null key appends nothing, and a null value leaves "key=". This is the
			// format getParamValue reads back.
			if (buffer.length() > 0) {
				buffer.append(";");
			}
			buffer.append(key);
			if (!key.endsWith("=")) {
				buffer.append("=");
			}
			if (value != null) {
				buffer.append(value);
			}
		}
	}

	public static boolean isEmptyObject(Object obj) {
		// Only Strings are checked for blankness; any other non-null object counts as non-empty.
		return obj == null || (obj instanceof String && isBlank((String) obj));
	}

	/**
	 * 判断字符串是否为空字符串
	 *
	 * @param string 需要判断的字符串
	 * @return string为null或者为空白字符串返回true, 否则返回false
	 */
	public static boolean isBlank(String string) {
		return string == null || string.trim().length() == 0;
	}

	public static boolean isMeaningful(String string) {
		// Also rejects the word "null" in any case once spaces are removed, so " N ull " is not
		// meaningful.
		return string != null && string.trim().length() > 0
				&& !"null".equalsIgnoreCase(string.replaceAll(" ", ""));
	}

}
