package com.brinevik.mbank.app.view.title.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

/**
 * A title-bar button a page asks for (JSON): whether it shows, its text or icon name, and the JS
 * function a tap calls.
 */
public class TitleBtnBean extends YTBaseVo {
	private boolean exist = true;
	private String name = "";
	private String func = "";

	public static TitleBtnBean objectFromData(String str) {
		return new Gson().fromJson(str, TitleBtnBean.class);
	}

	public boolean getExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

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
}
