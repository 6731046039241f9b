/*
 * Builds and shows a styled alert dialog through a fluent chain: construct it with a context, call
 * create() to inflate the layout and hide every control, then set the title, content, buttons or
 * cancelability, then call show(). The has* flags record which setters ran. show() turns those
 * flags into visibility and button backgrounds, and adds a default title and a dismiss-only
 * confirm button when none were set.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetec.froadsqbk.sdk.R;

public class SqAlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout layout;
	private TextView titleView;
	private TextView contentView;
	private Button leftButton;
	private Button rightButton;
	private ImageView lineView;
	private Display display;

	/**
	 * These flags are set only by the matching setters and are never cleared, so they decide what
	 * applyVisibility reveals at each show().
	 */
	private boolean hasTitle = false;
	private boolean hasContent = false;
	private boolean hasPositiveButton = false;
	private boolean hasNegativeButton = false;

	/**
	 * Only the display is resolved here; the views stay null until create() runs, so every setter
	 * and show() must come after create().
	 */
	public SqAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

	}

	/**
	 * Reveals only what was configured, because create() hides every control; the right button
	 * carries the positive action and the left button the negative one.
	 */
	private void applyVisibility() {
		// With neither a title nor content the dialog would be empty, so the default title string
		// is shown.
		if (!hasTitle && !hasContent) {
			titleView.setText(context.getString(R.string.sqsdk_alert_dialog_title));
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasTitle) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasContent) {
			contentView.setVisibility(View.VISIBLE);
		}

		// When no buttons were set, the right button becomes a confirm button that only dismisses
		// the dialog and uses the single-button background.
		if (!hasPositiveButton && !hasNegativeButton) {
			rightButton.setText(context.getString(R.string.sqsdk_alert_dialog_comfirm));
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setTextColor(context.getResources().getColor(R.color.solvetec_code_on_pay_backgroud_color));
			rightButton.setBackgroundResource(R.drawable.sq_alert_dialog_single_selector);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// Two buttons use the left and right backgrounds with the divider line between them; a
		// lone button uses the single background.
		if (hasPositiveButton && hasNegativeButton) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.sq_alert_dialog_right_selector);

			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.sq_alert_dialog_left_selector);

			lineView.setVisibility(View.VISIBLE);
		}

		if (hasPositiveButton && !hasNegativeButton) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.sq_alert_dialog_single_selector);
		}

		if (!hasPositiveButton && hasNegativeButton) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.sq_alert_dialog_single_selector);
		}

	}

	public SqAlertDialog create() {
		View view = LayoutInflater.from(context).inflate(R.layout.sq_alert_dialog_layout, null);
		layout = (LinearLayout) view.findViewById(R.id.sq_alert_dialog_layout);

		titleView = (TextView) view.findViewById(R.id.sq_alert_dialog_title);
		titleView.setVisibility(View.GONE);

		contentView = (TextView) view.findViewById(R.id.sq_alert_dialog_content);
		contentView.setVisibility(View.GONE);

		leftButton = (Button) view.findViewById(R.id.sq_alert_dialog_left);
		leftButton.setVisibility(View.GONE);

		rightButton = (Button) view.findViewById(R.id.sq_alert_dialog_right);
		rightButton.setVisibility(View.GONE);

		lineView = (ImageView) view.findViewById(R.id.sq_alert_dialog_line);
		lineView.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.sqAlertDialogStyle);
		dialog.setContentView(view);

		// The panel takes 85% of the screen width, with its height fitted to the content; for
		// example, a 1080 px display gives (int) 918.0 = 918 px.
		layout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public SqAlertDialog setTitle(String title) {
		hasTitle = true;
		// An empty title still sets hasTitle and falls back to the default title text.
		if (StringUtils.isEmpty(title)) {
			titleView.setText(context.getString(R.string.sqsdk_alert_dialog_title));
		} else {
			titleView.setText(title);
		}
		return this;
	}

	public SqAlertDialog setContent(String content) {
		hasContent = true;
		if (StringUtils.isEmpty(content)) {
			contentView.setText("");
		} else {
			contentView.setText(content);
		}
		return this;
	}

	public SqAlertDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	/**
	 * The listener must be non-null because the click handler calls it directly, and it runs
	 * before the dialog is dismissed.
	 */
	public SqAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		hasPositiveButton = true;
		if (StringUtils.isEmpty(text)) {
			rightButton.setText(context.getString(R.string.sqsdk_alert_dialog_comfirm));
		} else {
			rightButton.setText(text);
		}
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public SqAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		hasNegativeButton = true;
		if (StringUtils.isEmpty(text)) {
			leftButton.setText(context.getString(R.string.sqsdk_alert_dialog_cancel));
		} else {
			leftButton.setText(text);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Visibility is applied here rather than in the setters, so the setters may be called in any
	 * order after create().
	 */
	public void show() {
		// 显示前根据已设置的标题、内容和按钮调整各控件的显示
		applyVisibility();

		dialog.show();
	}
}
