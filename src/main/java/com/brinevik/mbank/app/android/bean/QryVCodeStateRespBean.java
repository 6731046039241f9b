/*
 * Holds three independent strings, CODE_FLAG, plaTxt and cipTxt, each stored and returned as given
 * with no checks, so unset values read back as null.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class QryVCodeStateRespBean extends YTBaseVo {

	private String CODE_FLAG;
	private String plaTxt;
	private String cipTxt;

	/**
	 * Named after the upper-case field as it stands, so the JavaBeans property this getter names
	 * is CODE_FLAG.
	 */
	public String getCODE_FLAG() {
		return CODE_FLAG;
	}

	public void setCODE_FLAG(String CODE_FLAG) {
		this.CODE_FLAG = CODE_FLAG;
	}

	public String getPlaTxt() {
		return plaTxt;
	}

	public void setPlaTxt(String plaTxt) {
		this.plaTxt = plaTxt;
	}

	public String getCipTxt() {
		return cipTxt;
	}

	public void setCipTxt(String cipTxt) {
		this.cipTxt = cipTxt;
	}

}
