package com.rennobex.crypt87;

/**
 * Province 87's PIN transport: the PIN comes encrypted with that province's cipher jar
 * (nxy87_crypt.jar), which this build does not ship, so Decrypt refuses (the driver then reports
 * NXY_PIN_INVALID_LENGTH). RAConstant.NXY_PROVINCE_CODE is 55 in this build.
 */
public class Crypt87 {
	private static Crypt87 instance = null;

	public static synchronized Crypt87 getInstance() {
		if (instance == null) {
			instance = new Crypt87();
		}
		return instance;
	}

	public String Decrypt(String cipherText) throws Exception {
		throw new IllegalStateException("province 87 cipher jar not present");
	}
}
