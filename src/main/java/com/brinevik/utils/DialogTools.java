/*
 * Shows a CustomizeDialog built from a title, a message, up to two buttons with click listeners,
 * and a cancelable flag. The shorter overloads fill in arguments and pass them to the full
 * eight-argument showDialog, some of them adding a default title and OK label. That method,
 * showDialogCopy (which also returns the dialog) and the overload with a dismiss listener each
 * build and show the dialog themselves. Every path needs the context to be an Activity, and none
 * shows anything while that Activity is finishing.
 */
package com.brinevik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.brinevik.android.dialog.CustomizeDialog;

public class DialogTools {

	public static void showDialog(Context mContext, String alertText) {
		showDialog(mContext, alertText, false);
	}

	public static void showDialog(Context mContext, String alertText,
			boolean cancelable) {
		showDialog(mContext, "温馨提示", alertText, "确定", null, null, null,
				cancelable);
	}

	public static void showDialog(Context mContext, String title,
			String alertText, boolean cancelable) {
		// Passes null for both button labels and both listeners, so which buttons appear is left
		// to CustomizeDialog.
		showDialog(mContext, title, alertText, null, null, null, null,
				cancelable);
	}

	public static void showDialog(Context mContext, String title,
			String alertText, String okBtn, View.OnClickListener okBtnListener,
			boolean cancelable) {
		showDialog(mContext, title, alertText, okBtn, null, okBtnListener,
				null, cancelable);
	}

	public static void showDialog(Context mContext, String alertText,
			View.OnClickListener okListener, boolean cancelable) {
		showDialog(mContext, "温馨提示", alertText, "确定", null, okListener, null,
				cancelable);
	}

	public static void showDialog(Context mContext, String title,
			String alertText, String okBtn, String cancelBtn,
			View.OnClickListener okBtnListener,
			View.OnClickListener cancelBtnListener, boolean cancelable) {

		// The cast needs an Activity context and throws ClassCastException for any other, such as
		// the application context. Returning while the Activity is finishing avoids showing a
		// dialog on a window that is being torn down.
		if (((Activity) mContext).isFinishing())
			return;

		CustomizeDialog dialog = new CustomizeDialog.Builder(mContext)
				.setTitle(title).setMsg(alertText).setokBtn(okBtn, okBtnListener)
				.setCancelBtn(cancelBtn, cancelBtnListener)
				.setCancelable(cancelable).build();

		dialog.show();
	}

	public static CustomizeDialog showDialogCopy(Context mContext, String title,
									   String alertText, String okBtn, String cancelBtn,
									   View.OnClickListener okBtnListener,
									   View.OnClickListener cancelBtnListener, boolean cancelable) {

		// Returns null in this case, so callers must check the result before keeping it or
		// dismissing it later.
		if (((Activity) mContext).isFinishing())
			return null;

		CustomizeDialog dialog = new CustomizeDialog.Builder(mContext)
				.setTitle(title).setMsg(alertText).setokBtn(okBtn, okBtnListener)
				.setCancelBtn(cancelBtn, cancelBtnListener)
				.setCancelable(cancelable).build();

		dialog.show();

		return dialog;
	}

	public static void showDialog(Context mContext, String title,
			String alertText, String okBtn, String cancelBtn,
			View.OnClickListener okBtnListener,
			View.OnClickListener cancelBtnListener, boolean cancelable,
			DialogInterface.OnDismissListener onDismissListener) {

		if (((Activity) mContext).isFinishing())
			return;

		CustomizeDialog dialog = new CustomizeDialog.Builder(mContext)
				.setTitle(title).setMsg(alertText).setokBtn(okBtn, okBtnListener)
				.setCancelBtn(cancelBtn, cancelBtnListener)
				.setCancelable(cancelable).setOnDismissListener(onDismissListener).build();

		dialog.show();
	}

}
