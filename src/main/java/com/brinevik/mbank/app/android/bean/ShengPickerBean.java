/*
 * One option for picking the account-opening province: its shown name and its code, with getters
 * and setters and no response base class.
 */
package com.brinevik.mbank.app.android.bean;

/**
 * 开户省份选择项
 */
public class ShengPickerBean {

	private String proName; // 省份名称
	private String proCode; // 省份代码

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}
}
