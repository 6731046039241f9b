package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 查询付款码交易结果(scan/qryFkRslt.do)应答
 */
public class QryQrCodeTransRespBean extends YTBaseVo {

	private String STATUS;
	private String MSG;
	private String stt; // 20成功 11待确认
	private String respMsg;
	private String txnAmt; // 交易金额
	private String voucherNum; // 凭证号

	public String getSTATUS() {
		return STATUS;
	}

	public String getMSG() {
		return MSG;
	}

	public String getStt() {
		return stt;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public String getVoucherNum() {
		return voucherNum;
	}
}
