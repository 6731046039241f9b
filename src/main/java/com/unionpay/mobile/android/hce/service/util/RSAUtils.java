/*
 * Checks that the platform provides SHA256withRSA signatures; the activity argument is not used.
 */
package com.unionpay.mobile.android.hce.service.util;

import android.app.Activity;

import java.security.Signature;

/**
 * 云闪付钱包签名校验(SHA256withRSA)所需算法的检查
 */
public class RSAUtils {

	/**
	 * 平台不支持SHA256withRSA时抛出异常(此时钱包调用的签名校验无法进行)
	 */
	public static void main(Activity activity) throws Exception {
		// getInstance throws when no provider offers the algorithm, and the returned object is
		// discarded.
		Signature.getInstance("SHA256withRSA");
	}
}
