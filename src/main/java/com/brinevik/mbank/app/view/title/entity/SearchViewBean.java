package com.brinevik.mbank.app.view.title.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

/**
 * A search bar a page asks for (JSON): its theme and the JS function the typed text is passed to.
 */
public class SearchViewBean extends YTBaseVo {
	private String theme = "";
	private String callback = "";

	public static SearchViewBean objectFromData(String str) {
		return new Gson().fromJson(str, SearchViewBean.class);
	}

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
