/*
 * Bottom popup with a settings entry and a cancel entry for CodeOnPayActivity. The constructor
 * dims the activity window at once. dismiss() restores full opacity, however the popup closes: by
 * either entry, an outside touch or the back key. Choosing settings closes the popup and then
 * calls the activity's backOrderForResult with "0" and no order id.
 */
package com.solvetec.froadsqbk.base.libs.modules.codeonpay.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.sdk.R;

/**
 * 底部设置
 * PopupWindow实现
 */

public class CodeOnPaySettingPopWindow extends PopupWindow implements View.OnClickListener {

	private TextView settingText, cancelText;

	private CodeOnPayActivity activity;

	public CodeOnPaySettingPopWindow(BaseActivity activity) {
		super();
		// The parameter is typed BaseActivity, but the cast throws ClassCastException unless a
		// CodeOnPayActivity is passed.
		this.activity = (CodeOnPayActivity) activity;

		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.sq_code_on_pay_setting, null);
		settingText = (TextView) contentView.findViewById(R.id.code_on_pay_setting);
		cancelText = (TextView) contentView.findViewById(R.id.code_on_pay_setting_cancel);
		cancelText.setOnClickListener(this);
		settingText.setOnClickListener(this);
		setContentView(contentView);
		initWindow();
	}

	private void initWindow(){
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.codeOnPayPopUpAnimation);
		setOutsideTouchable(true);
		setFocusable(true);
		// With focusable and outside-touchable set, a background drawable lets an outside touch or
		// the back key close the popup through dismiss(), which also clears the dim.
		setBackgroundDrawable(new ColorDrawable());
		setWindowAlpha(0.5f);
		update();
	}


	/**
	 * 设置窗口外不透明度
	 */
	private void setWindowAlpha(float alphaValue){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alphaValue;
		if (alphaValue == 1f) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(lp);
	}

	public void show() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		setWindowAlpha(1f);
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.code_on_pay_setting) {
			// Dismissing first clears the dim before the activity handles the settings request.
			dismiss();
			activity.backOrderForResult("0",null);
		} else if (id == R.id.code_on_pay_setting_cancel) {
			dismiss();
		}
	}
}
