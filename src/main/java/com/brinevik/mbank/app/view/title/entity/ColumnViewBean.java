/*
 * Holds a column-style title bar description parsed from JSON with Gson: a theme, a list of column
 * items, and left and right button lists. Gson builds the object through the implicit no-argument
 * constructor. Keys missing from the JSON therefore keep the initial empty theme and empty lists,
 * while an explicit null replaces them.
 */
package com.brinevik.mbank.app.view.title.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;
import java.util.List;

public class ColumnViewBean extends YTBaseVo {
	private String theme = "";
	private List<ListBean> items = new ArrayList<>();
	private List<TitleBtnBean> leftButton = new ArrayList<>();
	private List<TitleBtnBean> rightButton = new ArrayList<>();

	/**
	 * Gson returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
	 */
	public static ColumnViewBean objectFromData(String str) {
		return new Gson().fromJson(str, ColumnViewBean.class);
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public List<ListBean> getItems() {
		return items;
	}

	public void setItems(List<ListBean> items) {
		this.items = items;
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

	public void setRightButton(List<TitleBtnBean> rightButton) {
		this.rightButton = rightButton;
	}

	/**
	 * One column entry, holding a title, a focus flag, a callback name and a sort value. focus
	 * defaults to false when the JSON omits it.
	 */
	public static class ListBean {
		private String title;
		private boolean focus = false;
		private String callback;
		private String sort;

		public static ListBean objectFromData(String str) {
			return new Gson().fromJson(str, ListBean.class);
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public boolean isFocus() {
			return focus;
		}

		public void setFocus(boolean focus) {
			this.focus = focus;
		}

		public String getCallback() {
			return callback;
		}

		public void setCallback(String callback) {
			this.callback = callback;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}
	}
}
