package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 查询银联商户二维码(scan/qryQrcd.do)应答
 */
public class QryQrCodeRespNewBean extends YTBaseVo {

	private String STATUS;
	private String MSG;
	private String respMsg;
	private String certId; // 订单号
	private String name; // 收款方名称
	private String txnAmt; // 二维码金额, 为空时由付款人输入
	private String payeeInfo; // 收款方信息
	private String txnNo; // 交易序号

	public String getSTATUS() {
		return STATUS;
	}

	public String getMSG() {
		return MSG;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public String getCertId() {
		return certId;
	}

	public String getName() {
		return name;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public String getPayeeInfo() {
		return payeeInfo;
	}

	public String getTxnNo() {
		return txnNo;
	}
}
