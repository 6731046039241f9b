/*
 * Produces random bytes from the SoftMethods instance and returns them as a String built with the
 * platform default charset.
 */
package com.renlelio.nxy.device;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;

/**
 *随机数生成工具类
 * 
 */
public class RandomUtil {
	/**
	 *软加密SDK的实例
	 */
	private static SoftMethods softMethodsInstance;
	private static String randomTag="SIDUnique";

	/**
	 * 产生randomLen个字节随机数
	 * @param randomLen 原始随机数的长度  单位字节
	 * @return 原始随机数
	 */
	public static String generateRandomString(final int randomLen) {

		// The SoftMethods instance is fetched on the first call and cached for later ones.
		if (softMethodsInstance == null) {
			softMethodsInstance = SoftMethods.getInstance();
		}
		
		int randomLenCheck = randomLen;
		// Odd lengths are rounded up, so 5 becomes 6 bytes; even lengths are kept.
		if(randomLen%2 != 0){   	// 检查随机数长度
			// 长度为单数，则+1
			randomLenCheck = randomLen+1;
		}
		
		CcitLog.log(randomTag, "随机数长度："+randomLenCheck, "d");
		byte[] randomOutput = new byte[randomLenCheck];
		// A nonzero status from GetRandom means failure and yields null.
		if (softMethodsInstance.GetRandom(randomLenCheck,randomOutput) != 0) {
			return null;
		}
		String randomStr = new String(randomOutput);
		return randomStr;
	}
}
