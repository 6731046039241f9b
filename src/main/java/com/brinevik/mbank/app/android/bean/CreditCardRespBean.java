package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

/**
 * 查询信用卡列表应答
 */
public class CreditCardRespBean extends YTBaseVo {

	private List<CreditCardBean> LIST;

	public List<CreditCardBean> getLIST() {
		return LIST;
	}
}
