package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 聚合支付提交(transfer/smtAggPayOrd.do)应答; 成功与否由STATUS表示
 */
public class JuHePayRespBean extends YTBaseVo {

	private String STATUS;
	private String MSG;

	public String getSTATUS() {
		return STATUS;
	}

	public String getMSG() {
		return MSG;
	}
}
