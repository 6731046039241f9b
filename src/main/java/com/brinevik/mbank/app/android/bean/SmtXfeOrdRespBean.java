/*
 * Holds five public string fields with get/set pairs. Because the fields are public, code can
 * bypass the accessors, and both routes read and write the same value. Nothing is parsed, so feAmt
 * and ordDt come back exactly as stored.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class SmtXfeOrdRespBean extends YTBaseVo {
	public String ordDt;
	public String ordNo;
	public String ordStatsCd;
	public String feAmt;
	public String rtnVchr;
	public String getOrdDt() {
		return ordDt;
	}
	public void setOrdDt(String ordDt) {
		this.ordDt = ordDt;
	}
	public String getOrdNo() {
		return ordNo;
	}
	public void setOrdNo(String ordNo) {
		this.ordNo = ordNo;
	}
	public String getOrdStatsCd() {
		return ordStatsCd;
	}
	public void setOrdStatsCd(String ordStatsCd) {
		this.ordStatsCd = ordStatsCd;
	}
	public String getFeAmt() {
		return feAmt;
	}
	public void setFeAmt(String feAmt) {
		this.feAmt = feAmt;
	}
	public String getRtnVchr() {
		return rtnVchr;
	}
	public void setRtnVchr(String rtnVchr) {
		this.rtnVchr = rtnVchr;
	}
	
}
