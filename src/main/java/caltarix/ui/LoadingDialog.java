package caltarix.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A wait dialog: a spinner and a message. One per context. */
public class LoadingDialog extends Dialog {
	private static LoadingDialog instance = null;
	private final TextView message;

	private LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		int pad = ViewUtils.dip2px(context, 16);
		root.setPadding(pad, pad, pad, pad);
		ViewUtils.setViewShape(root, Color.WHITE);
		root.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(pad, 0, 0, 0);
		message.setTextColor(Color.BLACK);
		ViewUtils.setRowTextSize(context, message);
		root.addView(message);
		setContentView(root);
		ViewUtils.setWindowShape(getWindow());
	}

	public static LoadingDialog getInstance(Context context) {
		if (instance == null || instance.getContext() != context) {
			instance = new LoadingDialog(context);
		}
		return instance;
	}

	/** The dialog of the context, showing the message when one is given. */
	public static LoadingDialog getInstance(Context context, String msg) {
		LoadingDialog dialog = getInstance(context);
		if (msg != null) {
			dialog.setMessage(msg);
		}
		return dialog;
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}

	public void show(boolean cancelable) {
		setCancelable(cancelable);
		show();
	}
}
