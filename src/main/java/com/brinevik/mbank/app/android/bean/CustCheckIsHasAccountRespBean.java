/*
 * Holds a customer's name, ID, opening branch ID and branch names, and opening mobile number, all
 * as strings. The fields are public and also have accessors. Because the accessors only get and
 * set, reading or writing a field directly has the same effect as calling them.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class CustCheckIsHasAccountRespBean extends YTBaseVo {
	public String custNm;
	public String custID;
	public String openBrchID;
	public String openBrchNm;
	public String openBrchNmSt;
	public String openMobile;

	public String getCustNm() {
		return custNm;
	}

	public void setCustNm(String custNm) {
		this.custNm = custNm;
	}

	public String getCustID() {
		return custID;
	}

	public void setCustID(String custID) {
		this.custID = custID;
	}

	public String getOpenBrchID() {
		return openBrchID;
	}

	public void setOpenBrchID(String openBrchID) {
		this.openBrchID = openBrchID;
	}

	public String getOpenBrchNm() {
		return openBrchNm;
	}

	public void setOpenBrchNm(String openBrchNm) {
		this.openBrchNm = openBrchNm;
	}

	public String getOpenBrchNmSt() {
		return openBrchNmSt;
	}

	public void setOpenBrchNmSt(String openBrchNmSt) {
		this.openBrchNmSt = openBrchNmSt;
	}

	public String getOpenMobile() {
		return openMobile;
	}

	public void setOpenMobile(String openMobile) {
		this.openMobile = openMobile;
	}
}
