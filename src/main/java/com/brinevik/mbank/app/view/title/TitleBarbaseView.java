/*
 * Base class for title bars that turns button descriptions into tappable icon or text views inside
 * a given layout. setTheme picks a text colour, and addIconBtn applies it to each button it
 * creates, so the theme must be set before buttons are added. A tap on a button builds a
 * JsCallBackBean from the button's func and hands it to the TitleBtnClickListener. Subclasses
 * supply the background and text-colour handling through the abstract methods.
 */
package com.brinevik.mbank.app.view.title;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.LinearLayout;

import com.joanzapata.iconify.widget.IconTextView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.view.title.callback.TitleBtnClickListener;
import com.brinevik.mbank.app.view.title.entity.TitleBtnBean;
import com.brinevik.utils.ValidateTools;

public abstract class TitleBarbaseView extends BaseView {
	protected TitleBtnClickListener titleBtnClickListener;
	private String theme = "";
	protected int textColor = 0;
	protected int bgImageResouse = 0;

	public TitleBarbaseView(Activity acitivity) {
		super(acitivity);
	}

	public void setTheme(String theme) {
		// theme must not be null, since a switch on a null String throws NullPointerException.
		// Red, blue, green, main1 and main2 leave textColor unchanged (0 unless set elsewhere).
		this.theme = theme;
		switch (theme) {
			case "red":
			case "blue":
			case "green":
			case "main1":
			case "main2":
				break;
			default:
				textColor = activity.getResources().getColor(R.color.text_main_01);
				break;
		}
	}

	public abstract void updateBgColor(int bgImageResouse);

	public abstract void setBgColor(int bgImageResouse);

	public abstract void updateTextColor(int textColor);

	public abstract void setTextColor(int textColor);

	public abstract void setBgImage(int bgImageResouse);

	/**
	 * Shared across addIconBtn calls and assigned only for names that fail the letter check, so a
	 * letter-only name reuses whatever value the previous call left.
	 */
	private boolean flag;

	@SuppressLint("RestrictedApi")
	protected void addIconBtn(LinearLayout lLayout, TitleBtnBean bean) {
		IconTextView iconTextView = new IconTextView(activity);
		Spannable spannable;
		// Names that pass ValidateTools.isLowerOrUpperCase map to icon placeholders; "back" and
		// any unlisted name fall through to the left-arrow icon.
		if (ValidateTools.isLowerOrUpperCase(bean.getName())) {
			switch (bean.getName()) {
				case "share":
					spannable = new SpannableString("{im-fenxiang}");
					break;
				case "qrcode":
					spannable = new SpannableString("{im-saoyisao}");
					break;
				case "search":
					spannable = new SpannableString("{im-chaxun}");
					break;
				case "切换版本":
					spannable = new SpannableString("切换版本");
					break;
				case "add":
					spannable = new SpannableString("{im-jiahao}");
					break;

				case "back":
				default:
					spannable = new SpannableString("{im-xiangzuo}");
					break;
			}
		} else {
			// Other names are shown as their own text, except 返回, which becomes the back icon.
			if ("返回".equals(bean.getName())) {
				flag = false;
				spannable = new SpannableString("{im-xiangzuo}");
			} else {
				flag = true;
				spannable = new SpannableString(bean.getName());
			}
		}
		// Sizes are in dp: a one-character label gets 23, the icon placeholders get 18 and other
		// text gets 16. For example, 返回 becomes {im-xiangzuo} and gets 18, while a two-character
		// label gets 16.
		if (spannable.length() == 1) {
			spannable.setSpan(new AbsoluteSizeSpan(23, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else if ("{im-jiahao}".equals(spannable.toString()) || "{im-fenxiang}".equals(spannable.toString()) || "{im-chaxun}".equals(spannable.toString()) || "{im-saoyisao}".equals(spannable.toString()) || "{im-xiangzuo}".equals(spannable.toString())) {
			spannable.setSpan(new AbsoluteSizeSpan(18, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			spannable.setSpan(new AbsoluteSizeSpan(16, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		// Free-text labels are limited to one line of about six ems, with a trailing ellipsis.
		if (flag) {
			iconTextView.setEllipsize(TextUtils.TruncateAt.END);
			iconTextView.setMaxEms(6);
			iconTextView.setSingleLine();
		}
		iconTextView.setText(spannable);
		iconTextView.setTextColor(textColor);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconTextView.setPadding(20, 20, 20, 20);
		iconTextView.setLayoutParams(layoutParams);
		// exit is always false here. titleBtnClickListener must be set before a tap, because it is
		// called without a null check.
		iconTextView.setOnClickListener((v) -> {
			JsCallBackBean jsCallBackBean = new JsCallBackBean();
			jsCallBackBean.setExit(false);
			jsCallBackBean.setCallback(bean.getFunc());
			titleBtnClickListener.onTitleBtnClick(jsCallBackBean);
		});
		lLayout.addView(iconTextView);
	}

	public void setTitleBtnClickListener(TitleBtnClickListener titleBtnClickListener) {
		this.titleBtnClickListener = titleBtnClickListener;
	}
}
