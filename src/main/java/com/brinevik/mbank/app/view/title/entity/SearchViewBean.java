package com.brinevik.mbank.app.view.title.entity;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 搜索栏(H5通过JSON设置): theme为样式(none/alpha/...), callback为搜索时回调的js方法
 */
public class SearchViewBean extends YTBaseVo {
	private String theme = "";
	private String callback = "";

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
}
