/*
 * Supplies two keys. The sync key is EncryptUtils.encryptmd5 applied to the test seed or the
 * production seed, chosen by Configuration.isTest on each call. The session key is made from 16
 * SecureRandom bytes on the first call and cached in a static field for later calls. The static
 * methods do not use the instance's application context.
 */
package com.unionpay.mobile.android.hce.service.util;

import android.content.Context;

import com.brinevik.utils.CommonUtils.Configuration;

import java.security.SecureRandom;

/**
 * 
 * 会话密钥的随机生成与同步密钥的获取
 * 
 */
public class Keys {
	private static String sessionKey;
	private Context mContext = null;
	private static String testKey = "";
	private static String produceKey = "";

	public Keys(Context context) {
		this.mContext = context.getApplicationContext();
	}

	/**
	 * 根据当前环境获取同步密钥
	 */
	public static String getSynKey() {
		String synKey = "";
		if (Configuration.isTest) {
			synKey = EncryptUtils.encryptmd5(testKey);
		} else {
			synKey = EncryptUtils.encryptmd5(produceKey);
		}
		return synKey;
	}

	/**
	 * 获取16进制的会话密钥，首次调用时生成
	 */
	public static String getSessionKey() {
		if (sessionKey == null) {
			// 随机生成一个随机密钥
			byte[] desKey = new byte[16];
			SecureRandom random = new SecureRandom();
			random.nextBytes(desKey);

			// 转换为16进制
			sessionKey = PBOCUtils.bytesToHexString(desKey);
		}
		return sessionKey;
	}

}
