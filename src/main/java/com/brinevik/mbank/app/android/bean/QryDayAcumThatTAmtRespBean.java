/*
 * Holds the day's accumulated amount as a single string, reachable through the public field and
 * through its getter and setter.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * @description    : 当日累计已支取金额
 */
public class QryDayAcumThatTAmtRespBean extends YTBaseVo {

	public String acumTAmt;// 日累计已支取金额

	public QryDayAcumThatTAmtRespBean() {

	}

	public String getAcumTAmt() {
		return acumTAmt;
	}

	public void setAcumTAmt(String acumTAmt) {
		this.acumTAmt = acumTAmt;
	}

}
