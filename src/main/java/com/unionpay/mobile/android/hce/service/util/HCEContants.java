package com.unionpay.mobile.android.hce.service.util;

/**
 * Holds the trade password check request path in a static field that is not final.
 */
public class HCEContants {
	
	public static String HCE_CHECK_TRADE_PASSWORD = "iosTransPwdCheck.do";
}
