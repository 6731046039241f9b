/*
 * Encrypts and decrypts text with two-key triple DES in ECB mode with PKCS5 padding, and hashes
 * text with MD5, carrying ciphertext and digests as hex. Both cipher methods take the session key
 * as 32 hex characters and expand it through key(), which rejects any other length before a cipher
 * is built. encode turns the UTF-8 bytes of the text into hex ciphertext, and decode reverses it
 * when given the same key. Hex conversion in both directions goes through PBOCUtils.
 */
package com.unionpay.mobile.android.hce.service.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与云闪付钱包交换数据的加解密: 16字节(32位16进制)会话密钥, 双倍长3DES(ECB/PKCS5), 16进制输入输出
 */
public class EncryptUtils {

	/**
	 * 加密, 返回16进制密文
	 */
	public static String encode(String data, String hexKey) {
		try {
			// A new Cipher is built on every call, so no cipher state is shared between calls or
			// threads.
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			// A key of the wrong length fails inside key() with IllegalArgumentException, which
			// the catch below does not wrap.
			cipher.init(Cipher.ENCRYPT_MODE, key(hexKey));
			return PBOCUtils.bytesToHexString(cipher.doFinal(data.getBytes("UTF-8")));
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			// Checked crypto and charset failures, such as bad padding on decode, surface as an
			// unchecked IllegalStateException carrying the cause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密16进制密文
	 */
	public static String decode(String hexData, String hexKey) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(hexKey));
			return new String(cipher.doFinal(hexStringToBytes(hexData)), "UTF-8");
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * MD5摘要, 32位大写16进制
	 */
	public static String encryptmd5(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return PBOCUtils.bytesToHexString(md.digest(data.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] hexStringToBytes(String hex) {
		return PBOCUtils.hexStringToBytes(hex);
	}

	/** 双倍长密钥K1K2扩展为K1K2K1 */
	private static SecretKeySpec key(String hexKey) {
		byte[] k = hexStringToBytes(hexKey);
		// A null result or any length other than 16 bytes is rejected.
		if (k == null || k.length != 16) {
			throw new IllegalArgumentException("session key must be 16 bytes");
		}
		// DESede needs 24 bytes, so the 16-byte key K1K2 is followed by its first 8 bytes again,
		// giving K1K2K1.
		byte[] k24 = new byte[24];
		System.arraycopy(k, 0, k24, 0, 16);
		System.arraycopy(k, 0, k24, 16, 8);
		return new SecretKeySpec(k24, "DESede");
	}
}
