/*
 * Encrypts strings with DES and renders the ciphertext as lowercase hex, and turns hex back into
 * bytes for decryption. encryptToHex and decryptHex each chain a hex helper with a private cipher
 * helper that builds the key through DESKeySpec and SecretKeyFactory. encryptToHex uses the
 * class's fixed key. Failures are absorbed: encryptToHex returns null, and decryptHex logs and
 * returns an empty string.
 */
package com.solvetec.froadsqbk.base.libs.modules.encrypt;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
	private static final String logTag = "";
	private final static String DEFAULT_KEY = "12345678";
	/**
	 * As a bare algorithm name in Cipher.getInstance, this leaves mode and padding to the
	 * provider's defaults.
	 */
	private static final String ALGORITHM = "DES";

	/**
	 * Null content skips encryption and returns null, and any exception is printed and also yields
	 * null.
	 */
	public static String encryptToHex(String content) {
		String hexContent = null;
		byte[] byteContent = null;
		if (content != null) {
			try {
				byteContent = desEncrypt(content.getBytes(),
						DEFAULT_KEY.getBytes());
				hexContent = toHexString(byteContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hexContent;
	}

	/***
	 * 将字节数组转换为16进制字符串
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder("");
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF maps negative bytes to 0–255, and one-digit results get a
				// leading 0, so -1 gives "ff" and 10 gives "0a".
				String stmp = Integer.toHexString(bytes[i] & 0xFF);
				if (stmp.length() < 2)
					sb.append(0);
				sb.append(stmp);
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	public static String decryptHex(String content) {
		String contentDe = null;
		byte[] byteContentHex = null;
		byte[] bytesContent = null;
		try {
			byteContentHex = hexToBytes(content);
			bytesContent = desDecrypt(byteContentHex, "".getBytes());
			contentDe = new String(bytesContent);
		} catch (Exception e) {
			SQLog.e(logTag, "Exception:" + e);
			// Failures become an empty string, so callers cannot tell them apart from empty
			// plaintext.
			contentDe = "";
		}
		return contentDe;
	}

	/**
	 * 将16进制字符串转换为字节数组
	 */
	public static byte[] hexToBytes(String b) {
		if ((b == null) || b.equals("")) {
			return null;
		}
		b = b.toUpperCase();
		// A trailing odd character is ignored: "ABC" yields the single byte 0xAB.
		int len = b.length() / 2;
		byte[] result = new byte[len];
		char[] chars = b.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			// The high nibble is shifted left 4 and ORed with the low nibble: "3F" gives 3<<4 | 15
			// = 0x3F.
			result[i] = (byte) (hexCharToByte(chars[pos]) << 4 | hexCharToByte(chars[pos + 1]));
		}
		return result;
	}

	private static byte hexCharToByte(char c) {
		// Uppercase hex digits map to 0–15 by their position in the digit string, and a non-hex
		// character gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer than 8 are
	 * given.
	 */
	private static byte[] desEncrypt(byte[] date, byte[] bytes) throws Exception {
		// 产生一个可信任的随机数源
		SecureRandom random = new SecureRandom();
		// 从原始密钥数据创建DESKeySpec对
		DESKeySpec desKey = new DESKeySpec(bytes);
		// 创建一个密钥工厂
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		// 将DESKeySpec对 象转换成SecretKey对象
		SecretKey securekey = keyFactory.generateSecret(desKey);
		// Cipher对 象实际完成加密操作
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// 初始化Cipher对象，设置为加密模式
		cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
		// 正式执行加密操作
		byte[] result = cipher.doFinal(date);
		return result;
	}

	private static byte[] desDecrypt(byte[] date, byte[] bytes) throws Exception {
		// 一个可信任的随机数源
		 SecureRandom random = new SecureRandom();
		// 从原始密钥数据创建DESKeySpec对
		DESKeySpec desKey = new DESKeySpec(bytes);
		// 创建一个密钥工厂
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		// 将DESKeySpec对 象转换成SecretKey对象
		SecretKey securekey = keyFactory.generateSecret(desKey);
		// Cipher对 象实际完成解密操作
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// 用密钥初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, random);
		// 真正开始解密操作
		return cipher.doFinal(date);
	}
}
