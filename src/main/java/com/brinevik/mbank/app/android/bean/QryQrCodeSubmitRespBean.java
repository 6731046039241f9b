/*
 * Answer of the payment-code confirmation, filled only by deserialisation; STATUS and MSG give the
 * bank-level result and respCode the transaction result.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 付款码交易确认(scan/cfmC2b.do)应答
 */
public class QryQrCodeSubmitRespBean extends YTBaseVo {

	private String STATUS;
	private String MSG;
	private String respCode; // 00为成功
	private String respMsg;

	public String getSTATUS() {
		return STATUS;
	}

	public String getMSG() {
		return MSG;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}
}
