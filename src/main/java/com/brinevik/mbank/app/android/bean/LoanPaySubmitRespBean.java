/*
 * The fields have no setters. STATUS and signData are exposed through getters and stay null if
 * absent.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 交易认证提交(personLoan/submitIndividualLoan.do)应答: 签名结果返回给H5
 */
public class LoanPaySubmitRespBean extends YTBaseVo {

	private String STATUS;
	private String MSG;
	private String signData; // 签名数据

	public String getSTATUS() {
		return STATUS;
	}

	public String getSignData() {
		return signData;
	}
}
