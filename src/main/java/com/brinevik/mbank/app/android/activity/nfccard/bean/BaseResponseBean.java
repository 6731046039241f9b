/*
 * Both fields have getters but no setters. A field that is never filled reads as null.
 */
package com.brinevik.mbank.app.android.activity.nfccard.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 卡片服务响应的公共部分：状态(1成功)及提示信息
 */
public class BaseResponseBean extends YTBaseVo {

	private String STATUS;

	private String MSG;

	public String getSTATUS() {
		return STATUS;
	}

	public String getMSG() {
		return MSG;
	}
}
