/*
 * Hashes a string with MD5 or SHA-1 through java.security.MessageDigest and renders the digest as
 * uppercase hexadecimal. Both methods share the same byte-to-hex loop. An MD5 result is 32
 * characters and a SHA-1 result is 40.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtils {

	private DigestUtils() {
	}

	/**
	 * 使用MD5摘要算法，对输入字符串进行散列。
	 *
	 * @param s 待散列的字符串
	 * @return 散列值字符串
	 * @throws NoSuchAlgorithmException 如果当前运行环境不支持MD5摘要算法
	 */
	public static String md5Hex(String s) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(s.getBytes(), 0, s.length());
		byte[] result = digest.digest();
		StringBuilder sb = new StringBuilder(result.length * 2);
		for (int i = 0; i < result.length; i++) {
			// Masking with 0xFF maps the signed byte to 0..255. Values up to 0xF get a leading
			// zero so every byte yields exactly two digits, e.g. byte 0x0A becomes "0a", then "0A"
			// after the final toUpperCase.
			int value = result[i] & 0xFF;
			if (value <= 0xF) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(value));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 使用SHA-1摘要算法，对输入字符串进行散列。
	 *
	 * @return 散列值字符串
	 * @throws NoSuchAlgorithmException 如果当前运行环境不支持SHA-1摘要算法
	 */
	public static String sha1Hex(String str) throws NoSuchAlgorithmException {
		// Same conversion as md5Hex; only the algorithm differs, giving a 20-byte digest and 40
		// hex characters.
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(str.getBytes(), 0, str.length());
		byte[] result = digest.digest();
		StringBuilder sb = new StringBuilder(result.length * 2);
		for (int i = 0; i < result.length; i++) {
			int value = result[i] & 0xFF;
			if (value <= 0xF) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(value));
		}
		return sb.toString().toUpperCase();
	}

}
