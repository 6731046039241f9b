/*
 * Hashes a string with MD5 or SHA-1 and returns the digest as uppercase hexadecimal; both methods
 * share the same byte-to-hex loop and throw NoSuchAlgorithmException when the platform lacks the
 * algorithm.
 */
package com.solvetec.froadsqbk.statistics.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * HASH相关的工具方法类
 */
public final class HashUtils {

	private HashUtils() {
	}

	/**
	 * 通过MD5加密算法进行哈希加密
	 */
	public static String computeHashMD5(String in)
			throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.update(in.getBytes(), 0, in.length());
		byte[] md5sum = messageDigest.digest();
		StringBuilder sbTemp = new StringBuilder(md5sum.length * 2);
		for (int i = 0; i < md5sum.length; i++) {
			// Masking turns the signed byte into 0 to 255; values up to 0xf get a leading zero so
			// each byte yields exactly two digits, e.g. 0x0a becomes 0A, giving 32 characters for
			// MD5.
			int at = (int) md5sum[i] & 0xff;
			if (at <= 0xf) {
				sbTemp.append('0');
			}
			sbTemp.append(Integer.toHexString(at));
		}
		String hashMd5 = sbTemp.toString().toUpperCase();
		return hashMd5;
	}

	/**
	 * 通过SHA1加密算法进行哈希加密
	 */
	public static String computeHashSHA1(String in)
			throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
		messageDigest.update(in.getBytes(), 0, in.length());
		byte[] sha1sum = messageDigest.digest();
		StringBuilder sbTemp = new StringBuilder(sha1sum.length * 2);
		for (int i = 0; i < sha1sum.length; i++) {
			// Same two-digit encoding as above; the 20-byte SHA-1 digest yields 40 characters.
			int at = (int) sha1sum[i] & 0xff;
			if (at <= 0xf) {
				sbTemp.append('0');
			}
			sbTemp.append(Integer.toHexString(at));
		}
		String hashSha1 = sbTemp.toString().toUpperCase();
		return hashSha1;
	}

}
