/*
 * Shows a centered payment-password popup over a CodeOnPayActivity and locks the activity
 * underneath while it is up. The constructor already dims the activity window and disables its
 * whole view tree, before show() is ever called. Only dismiss() undoes both. The password field
 * never opens the system keyboard: touching it hands control to the activity's own keyboard. The
 * forget-password link and the cancel button both route back to the activity, and cancel first
 * asks for confirmation in a dialog.
 */
package com.solvetec.froadsqbk.base.libs.modules.codeonpay.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.SqAlertDialog;
import com.solvetec.froadsqbk.sdk.R;

/**
 * 支付密码
 * PopupWindow实现
 */

public class CodeOnPayPwdPopWindow extends PopupWindow implements View.OnClickListener {

	private EditText pwdEditText;
	private Button cancelButton;
	private CodeOnPayActivity activity;

	private String cachedText;

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public CodeOnPayPwdPopWindow(CodeOnPayActivity activity) {
		super();
		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.sq_code_on_pay_pwd_pop, null);
		pwdEditText = (EditText) contentView.findViewById(R.id.code_on_pay_pwd_edt);
		// TYPE_NULL stops the system soft keyboard from opening on this field, so input can only
		// come through the activity's keyboard.
		pwdEditText.setInputType(InputType.TYPE_NULL);

		cancelButton = (Button) contentView.findViewById(R.id.code_on_pay_order_cancel);
		contentView.findViewById(R.id.code_on_pay_forget_pwd).setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setContentView(contentView);

		initWindow();
		pwdEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the EditText never takes focus from it.
				// onTouch runs for every event of a gesture (down, move, up), so one tap can call
				// showKeyBorad more than once.
				CodeOnPayPwdPopWindow.this.activity.showKeyBorad("6","20","0",false);
				return true;
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.DONUT)
	private void initWindow(){
		// Multiplying before dividing keeps integer precision; on a 1080 px wide screen the popup
		// is 1080*14/15 = 1008 px.
		setWidth(DisplayUtils.getScreenWidth(activity) * 14 / 15);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Not focusable and not outside-touchable, so touching outside never closes this popup;
		// closing goes only through dismiss().
		setFocusable(false);
		setOutsideTouchable(false);
		setTouchable(true);
		setAnimationStyle(R.style.codeOnPayPopUpAnimation);
		// Disabling the decor root blocks input to every activity view while the popup shows;
		// dismiss() re-enables the same root.
		activity.enableDisableView(activity.getWindow().getDecorView().getRootView(),false);
		setWindowAlpha(0.5f);
		update();
	}

	/**
	 * 设置窗口外不透明度
	 */
	private void setWindowAlpha(float alphaValue){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alphaValue;
		// The exact float comparison works because callers pass only the literals 1f or 0.5f; any
		// value other than 1f turns dimming on.
		if (alphaValue == 1f) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(lp);
	}

	protected void showCancelOrderDialog(String tip){

		SqAlertDialog dialog = new SqAlertDialog(activity).create();
		dialog.setContent(tip).setPositiveButton(null , new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button acts, asking the activity to cancel the order; the
				// negative button's listener is empty.
				activity.requestOrderCancel();
			}
		}).setNegativeButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		}).show();
	}

	public void show() {
		// The negative y offset lifts the popup above center by 1/15 of the screen height, e.g.
		// 156 px on a 2340 px tall screen.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, -(DisplayUtils.getScreenHeight(activity)*1/15));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Alpha is restored and the view tree re-enabled only here, so a popup that is built but
		// never dismissed leaves the activity dimmed and locked.
		setWindowAlpha(1f);
		activity.enableDisableView(activity.getWindow().getDecorView().getRootView(),true);
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.code_on_pay_forget_pwd) {
			// Forget-password leaves the popup open and passes the activity the code "3" together
			// with the current order id.
			activity.backOrderForResult("3",activity.getmOrderId());
		} else if (id == R.id.code_on_pay_order_cancel) {
			showCancelOrderDialog(CodeOnPayPwdPopWindow.this.activity.getResources().getString(R.string.sqsdk_code_on_pay_cancel_order_tip));
		}
	}
}
