/*
 * Maps internal codes to SDK codes. toSdkErrorCode gives 0 for 0, -47 for 3, -46 for 4 and -1
 * otherwise; toSdkStatusCode gives 0 for 0 and -2 otherwise.
 */
package com.renlelio.nxy.device;

/**
 *错误码转换
 *
 */
public class ErrorCodes {

	public static int toSdkErrorCode(int errorCode) {
		int sdkErrorCode = -1;
		switch (errorCode) {
			case 0:
				sdkErrorCode = 0;
				break;
			case 3:
				sdkErrorCode = -47;
				break;
			case 4:
				sdkErrorCode = -46;
			default:
				break;
		}
		return sdkErrorCode;
	}

	public static int toSdkStatusCode(int statusCode) {
		int sdkStatusCode = -2;
		switch (statusCode) {
			case 0:
				sdkStatusCode = 0;
			default:
				break;
		}
		return sdkStatusCode;
	}
}
