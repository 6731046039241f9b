/*
 * Wraps single DES in ECB mode for hex strings: the public methods turn strings into bytes, pass
 * them with a key to one of two private cipher helpers, and convert the result to or from hex,
 * sometimes with a Base64 step around the plaintext. Encryption pads with PKCS5, while decryption
 * removes no padding. Cipher failures inside the helpers are printed and become a null result
 * instead of being thrown.
 */
package com.solvetec.froadsqbk.base.libs.modules.encrypt;

import com.solvetec.froadsqbk.base.libs.codec.HexUtil;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCodec {

	private static final String logTag = null;
	public final static String EMPTY_STRING = "";

	private static byte[] padData(String secrect) {
		int blockSize = 8;
		int dataSize = 0;
		try {
			dataSize = (secrect.getBytes(EMPTY_STRING)).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Rounds up to the next multiple of 8 and always adds room: 5 bytes give 8, and 8 bytes
		// give 16.
		int paddingSize = blockSize * (dataSize / blockSize + 1);

		byte[] dataBytes = new byte[paddingSize];
		System.arraycopy(secrect, 0, dataBytes, 0, dataSize);
		System.arraycopy(EMPTY_STRING.getBytes(), 0, dataBytes, dataSize,
				paddingSize - dataSize);
		return dataBytes;
	}

	private static byte[] encryptEcbPkcs5(byte[] keyBytes, byte[] dataBytes) {
		byte[] encryptedData = null;
		try {
			SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encryptedData = cipher.doFinal(dataBytes);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedData;
	}

	/**
	 * With NoPadding, the input must be a multiple of 8 bytes and the output has the same length,
	 * so PKCS5 bytes added by encryptEcbPkcs5 stay at the end.
	 */
	private static byte[] decryptEcbNoPadding(byte[] keyBytes, byte[] dataBytes) {
		byte[] decryptedData = null;
		try {
			SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			decryptedData = cipher.doFinal(dataBytes);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedData;
	}

	private static String padKey(String key) {
		String paddedKey = (key + "");
		int blockSize = 16;
		int keySize = (key.length() / blockSize + 1) * blockSize;

		paddedKey = paddedKey.substring(0, keySize);
		return paddedKey;
	}

	/**
	 * The Base64 text of the data is what gets encrypted, using its bytes and the key's bytes in
	 * the platform default charset.
	 */
	public static String encryptWithBase64Key(String key, String data)
			throws UnsupportedEncodingException {
		String encodedData = RsaUtil.encodeBase64(data
				.getBytes(EMPTY_STRING));
		return HexUtil.toHexString(encryptEcbPkcs5(key.getBytes(),
				encodedData.getBytes()));
	}

	public static String decryptFromBase64(String encryptedData, String key)
			throws UnsupportedEncodingException {
		return new String(RsaUtil.decodeBase64(new String(
				decryptEcbNoPadding(encryptedData.getBytes(), HexUtil.fromHexString(key)))),
				EMPTY_STRING);
	}

	public static String decryptFromHex(String encryptedData, String key)
			throws UnsupportedEncodingException {
		return new String(decryptEcbNoPadding(encryptedData.getBytes(),
				HexUtil.fromHexString(key)), EMPTY_STRING);
	}

	/**
	 * Key and data use the platform default charset, and PKCS5 padding turns 10 data bytes into 16
	 * ciphertext bytes.
	 */
	public static String encrypt(String key, String data)
			throws UnsupportedEncodingException {
		return HexUtil.toHexString(encryptEcbPkcs5(key
				.getBytes(), data.getBytes()));
	}

	/**
	 * Drops every trailing "20" pair from a hex string, e.g. "41422020" becomes "4142" and "2020"
	 * becomes empty.
	 */
	private static String trimTrailingTwenties(String content) {
		while (content.endsWith("20")) {
			content = content.substring(0, content.length() - 2);
		}
		return content;
	}
}
