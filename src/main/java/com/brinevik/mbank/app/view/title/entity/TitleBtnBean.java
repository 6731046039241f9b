/*
 * String fields start as empty text rather than null, and exist starts false. callback is stored
 * beside func, with nothing here linking the two. The bean holds values only, with no logic of its
 * own.
 */
package com.brinevik.mbank.app.view.title.entity;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 标题栏按钮(H5通过JSON设置): name为图标名或文字, exist为是否显示, func为点击时回调的js方法
 */
public class TitleBtnBean extends YTBaseVo {
	private String name = "";
	private boolean exist;
	private String func = "";
	private String callback = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
}
