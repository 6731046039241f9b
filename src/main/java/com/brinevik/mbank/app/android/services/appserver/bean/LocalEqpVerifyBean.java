/*
 * Exposes the reply's code, message and channel number through getters only; code is a String, so
 * success is the text "0".
 */
package com.brinevik.mbank.app.android.services.appserver.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 本机号码校验(base/localEqpVerify.do)应答: code为0时成功
 */
public class LocalEqpVerifyBean extends YTBaseVo {

	private String code; // 0成功
	private String message;
	private String chnlNo; // 渠道号

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getChnlNo() {
		return chnlNo;
	}
}
