package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 生成银联付款码(scan/creCupsQrcd.do)应答
 */
public class CreateCupsQrCodeRespBean extends YTBaseVo {

	private String STATUS;
	private String MSG;
	private String respCode; // 00为成功
	private String respMsg;
	private String qrNo; // 付款码
	private String orderNo; // 订单号
	private String issCode; // 发卡机构代码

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

	public String getQrNo() {
		return qrNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getIssCode() {
		return issCode;
	}
}
