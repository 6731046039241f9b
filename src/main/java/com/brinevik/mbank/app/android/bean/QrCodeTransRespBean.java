/*
 * Answer of a merchant QR payment, filled only by deserialisation: STATUS and MSG give the
 * bank-level result, respCode and respMsg the payment result, and xAmt the amount paid.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 银联商户二维码付款(scan/fkOrdxSmt.do)应答
 */
public class QrCodeTransRespBean extends YTBaseVo {

	private String STATUS;
	private String MSG;
	private String respCode; // 00为成功
	private String respMsg;
	private String xAmt; // 付款金额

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

	public String getxAmt() {
		return xAmt;
	}
}
