/*
 * Title bar description parsed from JSON with Gson, holding a title, a theme and left and right
 * button lists. The button lists stay null when the JSON omits them.
 */
package com.brinevik.mbank.app.view.title.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.utils.StringUtil;

import java.util.List;

public class TitleViewBean extends YTBaseVo {
	private String title = "";
	private String theme = "";
	private List<TitleBtnBean> leftButton;
	private List<TitleBtnBean> rightButton;

	public static TitleViewBean objectFromData(String str) {
		return new Gson().fromJson(str, TitleViewBean.class);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Gson fills fields directly, so this blank-to-empty rule applies only to callers of the
		// setter, not to parsed data.
		this.title = StringUtil.isEmpty(title) ? "" : title;
	}

	public String getTheme() {
		// Replaces any value StringUtil.isEmpty flags with "" and writes it back to the field.
		if (StringUtil.isEmpty(theme)) {
			theme = "";
		}
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public List<TitleBtnBean> getLeftButton() {
		return leftButton;
	}

	public void setLeftButton(List<TitleBtnBean> leftButton) {
		this.leftButton = leftButton;
	}

	public List<TitleBtnBean> getRightButton() {
		return rightButton;
	}
}
