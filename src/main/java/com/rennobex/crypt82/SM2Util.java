package com.rennobex.crypt82;

/**
 * Province 82's PIN transport: the app's keyboard SM2-encrypts the PIN for that province's key,
 * which this build does not carry, so no PIN can be opened: sm2Decrypt refuses (the driver then
 * reports NXY_PIN_INVALID_LENGTH). RAConstant.NXY_PROVINCE_CODE is 55 in this build.
 */
public class SM2Util {
	private static SM2Util instance = null;

	public static synchronized SM2Util getInstance() {
		if (instance == null) {
			instance = new SM2Util();
		}
		return instance;
	}

	public String sm2Decrypt(String cipherText) throws Exception {
		throw new IllegalStateException("province 82 SM2 key not present");
	}
}
