package com.brinevik.mbank.app.view.title.entity;

import com.brinevik.android.entity.YTBaseVo;

/**
 * A title-bar button from the page's JSON: its name (icon name or text), the JS function it
 * calls, and whether it is shown.
 */
public class TitleBtnBean extends YTBaseVo {
	private String name = "";
	private String func = "";
	private boolean exist = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public boolean getExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}
}
