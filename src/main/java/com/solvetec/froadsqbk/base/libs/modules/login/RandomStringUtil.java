/*
 * Builds random strings of letters and digits, or of digits only, from one shared
 * java.util.Random.
 */
package com.solvetec.froadsqbk.base.libs.modules.login;

import java.util.Random;

/**
 * 此类用于生成随机字母和数字字符串。
 * 
 */
public class RandomStringUtil {

	public static Random random = new Random();

	/**
	 * 生成一个给定长度的随机字母数字字符串
	 * 
	 * @param count 字符串的长度
	 * @return
	 */
	public static String randomAlphanumeric(int count) {
		StringBuilder stringBuilder = new StringBuilder();
		boolean letterOrNumber;
		// A count of zero or less returns an empty string.
		for (int i = 0; i < count; i++) {
			// Each position is a letter or a digit with even odds.
			letterOrNumber = random.nextInt(2) % 2 == 0;
			if (letterOrNumber) {
				// 65 and 97 are the ASCII codes of 'A' and 'a', so adding 0 to 25 gives an upper-
				// or lower-case letter; for example, 97 + 3 gives 'd'.
				stringBuilder.append((char) ((random.nextInt(2) % 2 == 0 ? 65 : 97) + random.nextInt(26)));
			} else {
				stringBuilder.append(Integer.toString(random.nextInt(10)));
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * 生成一个给定长度的随机数字字符串
	 * 
	 * @param count 字符串的长度
	 * @return
	 */
	public static String randomDigits(int count) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			stringBuilder.append(Integer.toString(random.nextInt(10)));
		}

		return stringBuilder.toString();
	}

}
