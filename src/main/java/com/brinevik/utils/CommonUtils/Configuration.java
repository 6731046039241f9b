/*
 * Holds environment settings: gateway URL and certificate file name are each chosen by one debug
 * flag read from app resources when the class loads.
 */
package com.brinevik.utils.CommonUtils;

import com.brinevik.android.application.YTBaseApplication;

public class Configuration {
	/**
	 * Evaluated on first class access, so the application instance must already exist; a missing
	 * isDebug bool resource makes getBoolean throw.
	 */
	public static boolean isTest = YTBaseApplication.getInstance().myApplicationContext.getResources().getBoolean(
	        YTBaseApplication.getInstance().myApplicationContext.getResources().getIdentifier("isDebug", "bool", YTBaseApplication.getInstance().myApplicationContext.getPackageName()));
	public static boolean isKritzelei = true;
	//加密密钥
	public static String passkey = "";
	//获取HCE银联实现的URL地址
	public static String getHCEUnionpayUrl() {
		String url = "";
		if (isTest) {
			url = "https://203.0.113.1:8085/wsgw/ws";
		} else {
			url = "https://203.0.113.2:36410/wsgw/ws";
		}
		return url;
	}
	
	
	public static String getCertificate() {
		String url = "";
		if (isTest) {
			url = "acp_test_verify_sign.cer";
		} else {
			url = "acp20151027.cer";
		}
		return url;
	}
}
