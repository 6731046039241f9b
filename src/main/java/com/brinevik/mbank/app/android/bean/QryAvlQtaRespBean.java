/*
 * Holds one daily limit value as text. The field is public, so direct access and the accessors
 * reach the same value.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * @description    : 可用额度查询
 */
public class QryAvlQtaRespBean extends YTBaseVo {

	public String thatDayLim;// 当日限额

	public QryAvlQtaRespBean() {
		
	}

	public String getThatDayLim() {
		return thatDayLim;
	}

	public void setThatDayLim(String thatDayLim) {
		this.thatDayLim = thatDayLim;
	}

}
