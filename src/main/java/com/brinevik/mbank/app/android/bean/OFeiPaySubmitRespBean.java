/*
 * Answer of the H5 payment submit, filled only by deserialisation since it has no setters; STATUS
 * tells success and MSG explains it.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 欧飞H5支付提交(oufei/smtForwardEpaymen.do)应答; 成功与否由STATUS表示
 */
public class OFeiPaySubmitRespBean extends YTBaseVo {

	private String STATUS;
	private String MSG;

	public String getSTATUS() {
		return STATUS;
	}

	public String getMSG() {
		return MSG;
	}
}
