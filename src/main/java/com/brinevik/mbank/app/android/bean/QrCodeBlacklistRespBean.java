/*
 * Answer of the payee blacklist check, filled only by deserialisation since it has no setters;
 * STATUS carries the verdict.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 收款方黑名单检查(transfer/CBS0000120.do)应答
 */
public class QrCodeBlacklistRespBean extends YTBaseVo {

	private String STATUS; // 500004为黑名单
	private String MSG;

	public String getSTATUS() {
		return STATUS;
	}

	public String getMSG() {
		return MSG;
	}
}
