/*
 * Builds a string of strLength characters from the decimal text of a random double in
 * [10^strLength, 2·10^strLength), starting at its third character.
 */
package com.brinevik.mbank.app.utils.vdun;

import java.security.SecureRandom;
import java.util.Random;

public class MitavikCard {
	public static String getFixLenthString(int strLength) {
		
		Random rm = new SecureRandom();
		// 获得随机数
		double pross = (1 + rm.nextDouble()) * Math.pow(10, strLength);
		// 将获得的获得随机数转化为字符串
		String fixLenthString = String.valueOf(pross);
		// 返回固定的长度的随机数
		return fixLenthString.substring(2, strLength + 2);
	}
}
