package com.brinevik.mbank;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.Base64Util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 需要调用BKCfgSet中的某些配置
 *
 * AES加密解密算法
 */
public class AESCoder {

	static String TAG_PNC = "YTBASE";

	/**
	 * 密钥算法
	 */
	private static final String KEY_ALGORITHM = "AES";

	/**
	 * 加密/解密算法 / 工作模式 / 填充方式
	 */
	private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    public static String getIV(Context context) {
		return BKCfgSet.getInstance().aesIV;
	}

	/**
	 * 生成128位AES密钥
	 *
	 * @return 密钥字节, 算法不可用时返回空数组
	 */
	public static byte[] initSecretKey() {
		KeyGenerator kg;
		try {
			kg = KeyGenerator.getInstance(KEY_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			ThrowableExtension.printStackTrace(e);
			return new byte[0];
		}
		kg.init(128);
		SecretKey secretKey = kg.generateKey();
		return secretKey.getEncoded();
	}

	/**
	 * 转换密钥<br>
	 * 创建 密钥
	 *
	 * @param key
	 * @return
	 */
	public static Key toKey(byte[] key) {
		// 实例化AES密钥材料
		Key secretKey = new SecretKeySpec(key, KEY_ALGORITHM);
		return secretKey;
	}

	/**
	 * AES加密
	 *
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(Context context, byte[] data, Key key) throws Exception {
		return encrypt(context, data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * AES加密
	 *
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(Context context, byte[] data) throws Exception {

		byte[] kdata = BKCfgSet.getInstance().aesKey.getBytes();
		return encrypt(context, data, kdata, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * AES加密
	 *
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(Context context, byte[] data, byte[] key) throws Exception {
		return encrypt(context, data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * AES加密
	 *
	 * @param data
	 * @param key
	 * @param cipherAlgorithm
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(Context context, byte[] data, byte[] key,
								 String cipherAlgorithm) throws Exception {

		Key k = toKey(key);

		return encrypt(context, data, k, cipherAlgorithm);
	}

	/**
	 * AES加密
	 *
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(Context context, byte[] data, Key key,
								 String cipherAlgorithm) throws Exception {
		// 实例化
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(getIV(context).getBytes("UTF-8")));// 使用加密模式初始化
		byte[] result = cipher.doFinal(data);
		return result;
	}

	/**
	 * AES加密
	 * 加密方法, 返回Base64转码文本, 加密向量使用参数iv。
	 *
	 * @param context
	 * @param data    待加密数据
	 * @param key     可以是密钥原文(二进制格式, 不是16进制格式, 不是文本格式), 不能是Base64格式。
	 * @param iv      加密向量
	 * @return
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws UnsupportedEncodingException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 */
	public static String encryptWithIV(Context context, byte[] data, byte[] key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException, UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {

		//1.获得密码器(密码(算法名称/加密模式/填充方式))
		Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
		Key k = toKey(key);

		//2.进行加密
		cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv));

		//3.数据加密
		byte[] doFinal = cipher.doFinal(data);

		String encryptText = Base64Util.encode(doFinal);

		return encryptText;
	}

	/**
	 * AES解密
	 *
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(Context context, byte[] data) throws Exception {
		// 密钥材料转换
		byte[] kdata = BKCfgSet.getInstance().aesKey.getBytes();
		return decrypt(context, data, kdata, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * AES解密
	 *
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(Context context, byte[] data, byte[] key)
			throws Exception {
		return decrypt(context, data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * AES解密
	 *
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(Context context, byte[] data, Key key)
			throws Exception {
		return decrypt(context, data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * AES解密
	 *
	 * @param data
	 * @param key
	 * @param cipherAlgorithm
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(Context context, byte[] data, byte[] key,
								 String cipherAlgorithm) throws Exception {
		Key k = toKey(key);

		return decrypt(context, data, k, cipherAlgorithm);
	}

	/**
	 * AES解密
	 *
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(Context context, byte[] data, Key key,
								 String cipherAlgorithm) throws Exception {
		// 实例化
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(getIV(context).getBytes("UTF-8")));// 使用解密模式初始化
		byte[] result = cipher.doFinal(data);
		return result;
	}

	private static String showByteArray(byte[] data) {
		if (null == data) {
			return null;
		}
		StringBuilder sb = new StringBuilder("{");
		for (byte b : data) {
			sb.append(b).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append("}");
		return sb.toString();
	}
}
