/*
 * Callbacks a title bar uses to report a button tap, carried as a JsCallBackBean, and a hidden
 * event.
 */
package com.brinevik.mbank.app.view.title.callback;

import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;

public interface TitleBtnClickListener {
	/**
	 * 标题按钮点击回调
	 *
	 * @param jsCallBackBean 回调结果
	 */
	void onTitleBtnClick(JsCallBackBean jsCallBackBean);

	void hidden();
}
