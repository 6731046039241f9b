/*
 * Builds the app's modal dialogs and one toast entirely in code: OK message boxes, a countdown
 * wait dialog in two layouts, and a fixed confirmation screen. A cached instance from getInstance
 * supplies the language loader that the localized strings come from. Each wait dialog stores its
 * dialog, countdown label and listener in static fields. Callers then post the remaining seconds
 * through updateTimeout, and the handler either rewrites the countdown text or, at zero or below,
 * dismisses the dialog and reports onTimeout. On device type 2 the layouts add a control that
 * reverts the key screen on a background thread.
 */
package caltarix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import caltarix.device.DeviceBase;
import caltarix.util.Global;
import caltarix.util.LanguageConstant;
import caltarix.util.LanguageLoader;
import caltarix.util.RAConstant;

/**
 * Extends Dialog so that showWaitDialogICBC can fill and return this instance itself. The other
 * builders create separate AlertDialog or Dialog objects and use this class only for its language
 * loader and its handler.
 */
public class CustomerDialog extends Dialog {
	/**
	 * Message code the handler reacts to; arg1 carries the remaining seconds.
	 */
	private static final int UPDATE_DIALOG_VIEW_TIMEOUT = 0;

	/**
	 * Text size passed to ViewUtils.setRowTextSize for the body lines of the confirmation screen
	 * built by showWaitDialogICBC.
	 */
	public static final float WAITDLG_TEXT_SIZE = 11.5F;

	/**
	 * Static, so the handler of any instance sees the wait dialog most recently registered by
	 * showWaitDialog; cleared when the countdown reaches zero.
	 */
	private static Dialog mDialog = null;
	/**
	 * Countdown label of that wait dialog, rewritten on each positive update.
	 */
	private static TextView txtChage = null;
	/**
	 * Listener told onTimeout when the countdown ends; replaced by each showWaitDialog call.
	 */
	private static CustomerDialogListener mWaitDialogListener = null;
	/**
	 * Shared cache returned by getInstance until a different context is passed in.
	 */
	private static CustomerDialog instance = null;
	public static AlertDialog nDialog=null;
	public static String rapassword;
	protected Context context = null;
	/**
	 * Assigned only in getInstance, so an instance should come from there before any method that
	 * reads localized strings is called.
	 */
	private LanguageLoader lang = null;
	/**
	 * Per-instance guard used by showExclusiveMessageOK.
	 */
	private boolean isShowExclusiveMessageOK = false;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this object. Updates therefore run on that thread, whichever thread called
	 * updateTimeout.
	 */
	private Handler mCustomerHandle = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DIALOG_VIEW_TIMEOUT:
				// Drops any older queued update so that a stale count cannot overwrite this one.
				mCustomerHandle.removeMessages(UPDATE_DIALOG_VIEW_TIMEOUT);
				// A count of zero or less ends the wait. The dialog is closed, the static
				// references are cleared so later updates are ignored, and the listener is
				// notified after the dismissal.
				if (msg.arg1 <= 0) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						txtChage = null;
						mDialog = null;
						mWaitDialogListener.onTimeout();
					}
				} else if (txtChage != null) {
					txtChage.setText(GetWaitTimeoutString(msg.arg1));
				}
			}
		}
	};

	/**
	 * Does not set lang; getInstance assigns it right after construction.
	 */
	protected CustomerDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Keeps the cached instance while the given context has the same hashCode as the cached one's.
	 * A different context gets a fresh dialog bound to it, with the language loader fetched again.
	 */
	public static CustomerDialog getInstance(Context context) {
		if (instance == null || (instance != null && ((CustomerDialog) instance).context
				.hashCode() != context.hashCode())) {
			instance = new CustomerDialog(context);
			((CustomerDialog) instance).lang = Global.getLanguageLoader();
		}
		return instance;
	}

	/**
	 * Positions this dialog's window: gravity from the argument, and a vertical offset converted
	 * from dip to pixels with the screen density, so 20 dip at density 2.0 gives 40 px. The width
	 * is 90 percent of ViewUtils.getSw and the height wraps the content.
	 */
	protected void setDialogAttribute(int dip, int gravity) {
		Window window = this.getWindow();
		ViewUtils.setWindowShape(window);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = gravity;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = dm.density;
		params.y = (int) (dip * scale);
		params.width = (int) (ViewUtils.getSw(context) * 0.9);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	/**
	 * Sets gravity and, optionally, the size in pixels. -1 leaves that dimension unchanged, so
	 * MATCH_PARENT (also -1) cannot be set through this method.
	 */
	protected void setDialogAttribute(int pGravity, int pWidth, int pHeight) {
		Window window = this.getWindow();
		ViewUtils.setWindowShape(window);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = pGravity;
		if (pWidth != -1) {
			params.width = pWidth;
		}
		if (pHeight != -1) {
			params.height = pHeight;
		}
		window.setAttributes(params);
	}

	protected void initDlg() {
	}

	/**
	 * Shows at most one such message at a time per instance. The flag is raised before showing and
	 * lowered only by the OK button's own click handler, so calls made while one is open do
	 * nothing.
	 */
	public void showExclusiveMessageOK(Context context, String pMsg,
			DialogInterface.OnClickListener listener) {
		if (!(isShowExclusiveMessageOK)) {
			isShowExclusiveMessageOK = true;
			showMessageOK(context, pMsg, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialogInterface, int i) {
					isShowExclusiveMessageOK = false;
				}
			});
		}
	}

	/**
	 * Builds a white, centered message inside a horizontal layout and shows it in a non-cancelable
	 * AlertDialog whose single OK button runs the given listener. The dialog is shown at once and
	 * not returned.
	 */
	public void showMessageOK(Context context, String pMsg,
			DialogInterface.OnClickListener listener) {

		// -1 is MATCH_PARENT for both width and height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		lp.setMargins(15, 15, 15, 15);

		TextView msg = new TextView(context);
		msg.setText(pMsg);
		msg.setTextColor(Color.parseColor("#000000"));
		msg.setBackgroundColor(Color.WHITE);
		msg.setPadding(40, 40, 40, 40);
		msg.setGravity(Gravity.CENTER);
		ViewUtils.setRowTextSize(context, msg, false);
		msg.setLayoutParams(lp);

		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
				-1, -1);

		LinearLayout layoutRoot = new LinearLayout(context);
		layoutRoot.setLayoutParams(layoutParamsRoot);
		layoutRoot.setOrientation(LinearLayout.HORIZONTAL);
		ViewUtils.setViewShape(layoutRoot, Color.WHITE);
		layoutRoot.addView(msg);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layoutRoot);
		// The back key and outside touches cannot close it; only the OK button does.
		builder.setCancelable(false);
		builder.setPositiveButton(lang.getString(LanguageConstant.OK),
				listener);
		// Local variable; the static nDialog field is not assigned here.
		AlertDialog nDialog = builder.create();
		nDialog.show();

	}

	/**
	 * Same as showMessageOK, but with start-aligned text, a wider left padding of 120 px and a
	 * fixed size of 16 sp instead of the ViewUtils row size. The root has no shaped white
	 * background.
	 */
	public void showMessageOK_LeftAlign(Context context, String pMsg,
			DialogInterface.OnClickListener listener) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		lp.setMargins(15, 15, 15, 15);

		TextView msg = new TextView(context);
		msg.setText(pMsg);
		msg.setTextColor(Color.parseColor("#000000"));
		msg.setPadding(120, 40, 40, 40);
		msg.setGravity(Gravity.START);

		msg.setTextSize(16);
		msg.setLayoutParams(lp);

		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
				-1, -1);

		LinearLayout layoutRoot = new LinearLayout(context);
		layoutRoot.setLayoutParams(layoutParamsRoot);
		layoutRoot.setOrientation(LinearLayout.HORIZONTAL);
		layoutRoot.addView(msg);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layoutRoot);
		builder.setCancelable(false);
		builder.setPositiveButton(lang.getString(LanguageConstant.OK),
				listener);
		AlertDialog nDialog = builder.create();
		nDialog.show();

	}

	/**
	 * Like showMessageOK with start-aligned text, but returns the dialog so the caller can close
	 * it. Its OK button calls onMessageBoxOk on the listener, if one is given, before dismissing.
	 */
	public AlertDialog MessageBox(Context context, String pMsg,
			final CustomerDialogListener listener) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		lp.setMargins(15, 15, 15, 15);

		TextView msg = new TextView(context);
		msg.setText(pMsg);
		msg.setTextColor(Color.parseColor("#000000"));
		msg.setBackgroundColor(Color.WHITE);
		msg.setPadding(40, 40, 40, 40);
		msg.setGravity(Gravity.START);
		ViewUtils.setRowTextSize(context, msg, false);
		msg.setLayoutParams(lp);

		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
				-1, -1);

		LinearLayout layoutRoot = new LinearLayout(context);
		layoutRoot.setLayoutParams(layoutParamsRoot);
		layoutRoot.setOrientation(LinearLayout.HORIZONTAL);
		ViewUtils.setViewShape(layoutRoot, Color.WHITE);
		layoutRoot.addView(msg);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layoutRoot);
		builder.setCancelable(false);
		builder.setPositiveButton(lang.getString(LanguageConstant.OK),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onMessageBoxOk();
						}
						dialog.dismiss();
					}

				});
		AlertDialog nDialog = builder.create();
		nDialog.show();
		return nDialog;
	}

	/**
	 * Format the remaining wait time.
	 */
	private String GetWaitTimeoutString(int timeout) {
		// Above 60 seconds the text uses the minutes-and-seconds format; otherwise it uses the
		// seconds-only format. Numbers below 10 get two leading spaces. For 125 the arguments are
		// "  2" and "  5"; exactly 60 goes to the seconds format as "60"; 7 becomes "  7".
		String timeoutMessage = "";
		if (timeout > 60) {/* timeout>60秒 */
			String tmp = String.format("%d", timeout / 60);// 分
			if (timeout / 60 < 10)
				tmp = "  " + tmp;
			String tmp1 = String.format("%d", timeout % 60);// 秒
			if (timeout % 60 < 10)
				tmp1 = "  " + tmp1;

			timeoutMessage = String.format(
					lang.getString(LanguageConstant.DIALOG_TIME_FORMAT_1), tmp,
					tmp1);
		} else {
			String tmp = String.format("%d", timeout);
			if (timeout < 10)
				tmp = "  " + tmp;

			timeoutMessage = String.format(
					lang.getString(LanguageConstant.DIALOG_TIME_FORMAT_2), tmp);
		}

		return timeoutMessage;
	}

	/**
	 * Update timeout.
	 */
	public void updateTimeout(int timeout) {
		// May be called from any thread: the value is handed to the handler, which applies it on
		// its own thread. Passing 0 or less closes the current wait dialog.
		Message msg = mCustomerHandle.obtainMessage();
		msg.what = UPDATE_DIALOG_VIEW_TIMEOUT;
		msg.arg1 = timeout;
		mCustomerHandle.sendMessage(msg);
	}

	/**
	 * Show wait dialog.
	 */
	public Dialog showWaitDialog(Context context, String msg, int timeout,
			CustomerDialogListener dialogListener, DeviceBase ronganDevice) {

		// Stacks the message and the formatted countdown in a white vertical layout. -2 is
		// WRAP_CONTENT, so the dialog's height follows its content.
		LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(
				-1, -2);

		LinearLayout parentLL = new LinearLayout(context);
		parentLL.setOrientation(LinearLayout.VERTICAL);
		parentLL.setLayoutParams(parentParam);
		ViewUtils.setViewShape(parentLL, Color.WHITE);

		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				-1, -1);
		TextView messageTL = new TextView(context);
		messageTL.setPadding(40, 40, 40, 40);
		messageTL.setText(msg);
		messageTL.setGravity(Gravity.START);
		messageTL.setLayoutParams(messageParams);
		messageTL.setBackgroundColor(Color.WHITE);
		ViewUtils.setRowTextSize(context, messageTL);
		parentLL.addView(messageTL);

		LinearLayout.LayoutParams timeoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		TextView timeoutTL = new TextView(context);
		timeoutTL.setPadding(20, 20, 20, 20);
		timeoutTL.setText(GetWaitTimeoutString(timeout));
		timeoutTL.setBackgroundColor(Color.WHITE);
		timeoutTL.setGravity(Gravity.CENTER);
		timeoutTL.setLayoutParams(timeoutParams);
		parentLL.addView(timeoutTL);

		// device type 2 supports reverting the key screen
		if (RAConstant.DEVICE_TYPE == 2) {
			addSlipBtn(context, parentLL, ronganDevice);
		}

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The context is cast to Activity, so it must be one or a ClassCastException is thrown.
		dialog.setOwnerActivity((Activity) context);
		// Not cancelable by the user; it closes through the countdown or through the caller
		// holding the returned dialog.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		ViewUtils.setWindowShape(window);
		dialog.setContentView(parentLL);

		Message smsg = mCustomerHandle.obtainMessage();
		smsg.what = UPDATE_DIALOG_VIEW_TIMEOUT;
		smsg.arg1 = timeout;

		// Registers this dialog, its countdown label and its listener in the static fields before
		// showing it. This replaces any earlier wait dialog's references, so later updateTimeout
		// calls act on this one.
		mDialog = dialog;
		txtChage = timeoutTL;
		mWaitDialogListener = dialogListener;
		dialog.show();
		return dialog;
	}

	/**
	 * Show wait dialog for signing confirmation.
	 */
	public Dialog showWaitDialog(Context context, int timeout,
			CustomerDialogListener dialogListener, DeviceBase ronganDevice) {

		// Signing variant with two bullet rows of localized text above the countdown. Otherwise it
		// has the same window setup, registration and countdown behavior as the message variant.
		LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(
				-1, -2);

		LinearLayout parentLL = new LinearLayout(context);
		ViewUtils.setViewShape(parentLL, Color.WHITE);
		parentLL.setOrientation(LinearLayout.VERTICAL);
		parentLL.setLayoutParams(parentParam);

		// WRAP_CONTENT in both directions, shared by every row and text view in the bullet rows.
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				-2, -2);

		// First bullet line
		LinearLayout msg1LL = new LinearLayout(context);
		msg1LL.setBackgroundColor(Color.WHITE);
		msg1LL.setOrientation(LinearLayout.HORIZONTAL);
		msg1LL.setLayoutParams(messageParams);
		TextView msg1TV = new TextView(context);
		msg1TV.setPadding(40, 40, 0, 40);
		// The bullet sits in its own view, left of the text view in a horizontal row, so the text
		// wraps within its own column.
		msg1TV.setText("\u2022");
		msg1TV.setGravity(Gravity.START);
		msg1TV.setBackgroundColor(Color.WHITE);
		msg1TV.setLayoutParams(messageParams);
		msg1TV.setTextColor(Color.parseColor("#000000"));
		ViewUtils.setRowTextSize(context, msg1TV, false);
		msg1LL.addView(msg1TV);
		TextView msg11TV = new TextView(context);
		msg11TV.setPadding(10, 40, 40, 0);
		msg11TV.setText(lang.getString(LanguageConstant.SIGN_MSG_WAIT_CONFIRM));
		msg11TV.setBackgroundColor(Color.WHITE);
		msg11TV.setGravity(Gravity.START);
		msg11TV.setLayoutParams(messageParams);
		msg11TV.setTextColor(Color.parseColor("#000000"));
		ViewUtils.setRowTextSize(context, msg11TV, false);
		msg1LL.addView(msg11TV);
		parentLL.addView(msg1LL);

		// Second bullet line
		LinearLayout msg2LL = new LinearLayout(context);
		msg2LL.setOrientation(LinearLayout.HORIZONTAL);
		msg2LL.setLayoutParams(messageParams);
		msg2LL.setBackgroundColor(Color.WHITE);
		TextView msg2TV = new TextView(context);
		msg2TV.setPadding(40, 0, 0, 40);
		msg2TV.setText("\u2022");
		msg2TV.setGravity(Gravity.START);
		msg2TV.setBackgroundColor(Color.WHITE);
		msg2TV.setLayoutParams(messageParams);
		msg2TV.setTextColor(Color.parseColor("#000000"));
		ViewUtils.setRowTextSize(context, msg2TV, false);
		msg2LL.addView(msg2TV);
		TextView msg22TV = new TextView(context);
		msg22TV.setPadding(10, 10, 40, 0);
		msg22TV.setText(lang.getString(LanguageConstant.DIALOG_SIGN_MESSAGE));
		msg22TV.setGravity(Gravity.START);
		msg22TV.setBackgroundColor(Color.WHITE);
		msg22TV.setLayoutParams(messageParams);
		msg22TV.setTextColor(Color.parseColor("#000000"));
		ViewUtils.setRowTextSize(context, msg22TV, false);
		msg2LL.addView(msg22TV);
		parentLL.addView(msg2LL);

		LinearLayout.LayoutParams timeoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		TextView timeoutTL = new TextView(context);
		timeoutTL.setPadding(20, 20, 20, 20);
		timeoutTL.setText(GetWaitTimeoutString(timeout));
		timeoutTL.setGravity(Gravity.CENTER);
		timeoutTL.setBackgroundColor(Color.WHITE);
		timeoutTL.setLayoutParams(timeoutParams);
		parentLL.addView(timeoutTL);

		// device type 2 supports reverting the key screen
		if (RAConstant.DEVICE_TYPE == 2) {
			addSlipBtn(context, parentLL, ronganDevice);
		}

		// Same window setup as the other variant: no title, owner Activity cast from the context,
		// not cancelable.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOwnerActivity((Activity) context);
		dialog.setCancelable(false);
		ViewUtils.setWindowShape(dialog.getWindow());
		dialog.setContentView(parentLL);

		Message smsg = mCustomerHandle.obtainMessage();
		smsg.what = UPDATE_DIALOG_VIEW_TIMEOUT;
		smsg.arg1 = timeout;

		// Same static registration as the message variant; any previously registered wait dialog
		// stops receiving updates.
		mDialog = dialog;
		txtChage = timeoutTL;
		mWaitDialogListener = dialogListener;
		dialog.show();
		return dialog;
	}

	/**
	 * 
	 * <br>
	 * Description:add slip button which can turn TP and ES screen
	 */
	public void addSlipBtn(Context context, ViewGroup parentLL,
			final DeviceBase ronganDevice) {

		// Split Line
		LinearLayout.LayoutParams splitImaParam = new LinearLayout.LayoutParams(
				-1, -2);
		// One-dip grey divider above the toggle row.
		LinearLayout ll = new LinearLayout(context);
		ll.setBackgroundColor(Color.parseColor("#A9A9A9"));
		splitImaParam.height = ViewUtils.dip2px(context, 1);
		ll.setLayoutParams(splitImaParam);
		parentLL.addView(ll);

		// Layout of picture set
		RelativeLayout.LayoutParams changePinRootParam = new RelativeLayout.LayoutParams(
				-1, -2);
		RelativeLayout changePinLL = new RelativeLayout(context);
		changePinRootParam.setMargins(0, ViewUtils.dip2px(context, 10), 0,
				ViewUtils.dip2px(context, 10));
		changePinLL.setId(259);
		changePinLL.setLayoutParams(changePinRootParam);

		// Change PIN lable
		RelativeLayout.LayoutParams rolateScreenLableParam = new RelativeLayout.LayoutParams(
				-2, -2);

		rolateScreenLableParam.addRule(RelativeLayout.CENTER_VERTICAL);
		rolateScreenLableParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rolateScreenLableParam.setMargins(ViewUtils.dip2px(context, 20), 0, 0,
				0);
		TextView changePinLable = new TextView(context);
		changePinLable.setText(lang
				.getString(LanguageConstant.MANTOOL_REVERT_SCREEN));
		changePinLable.setTextColor(Color.parseColor("#000000"));
		changePinLable.setGravity(Gravity.LEFT);
		changePinLable.setLayoutParams(rolateScreenLableParam);

		// slip button
		RelativeLayout.LayoutParams slipBtnParam = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(context, 64), ViewUtils.dip2px(context, 30));
		slipBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
		slipBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slipBtnParam.setMargins(0, 0, ViewUtils.dip2px(context, 30), 0);
		// Empty on and off texts leave only the background set by ViewUtils.setToggleBtnBg
		// visible. A failure there is printed and the button keeps its default look.
		final ToggleButton slipButton = new ToggleButton(context);
		try {
			ViewUtils.setToggleBtnBg(context, slipButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
		slipButton.setText("");
		slipButton.setTextOn("");
		slipButton.setTextOff("");
		slipButton.setLayoutParams(slipBtnParam);

		changePinLL.addView(changePinLable);
		changePinLL.addView(slipButton);

		parentLL.addView(changePinLL);

		// Switching on and switching off trigger the same call. Each flip starts a new thread that
		// calls revertAudioKeyScreen, keeping the device call off the UI thread.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				synchronized (this) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							ronganDevice.revertAudioKeyScreen();
						}
					}).start();
				}

			}
		};
		slipButton.setOnCheckedChangeListener(listener);
	}

	/**
	 * Show wait dialog for ICBC.
	 */
	public Dialog showWaitDialogICBC(Context context, int timeout,
			CustomerDialogListener dialogListener) {

		// Fills and returns this dialog rather than a new one. requestWindowFeature must run
		// before setContentView, which comes last. The dialog is not shown here and is not
		// registered for countdown updates.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(-1,
				-2);
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(rootParam);

		// Header row 40 dip high, holding a centered title and, on device type 2, a right-aligned
		// link.
		RelativeLayout.LayoutParams LP0 = new RelativeLayout.LayoutParams(-1,
				ViewUtils.dip2px(this.context, 40));
		RelativeLayout RL0 = new RelativeLayout(context);
		RL0.setLayoutParams(LP0);
		rootLayout.addView(RL0);

		RelativeLayout.LayoutParams LP0_1 = new RelativeLayout.LayoutParams(-2,
				-2);
		LP0_1.addRule(RelativeLayout.CENTER_VERTICAL);
		LP0_1.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView TV0_1 = new TextView(context);
		TV0_1.setText("确认信息");
		TV0_1.setTextColor(Color.parseColor("#62707b"));
		ViewUtils.setRowTextSize(context, TV0_1, 16);
		TV0_1.setLayoutParams(LP0_1);
		RL0.addView(TV0_1);

		// device type 2 supports reverting the key screen
		if (RAConstant.DEVICE_TYPE == 2) {
			RelativeLayout.LayoutParams LP0_2 = new RelativeLayout.LayoutParams(
					-2, -2);
			LP0_2.addRule(RelativeLayout.CENTER_VERTICAL);
			LP0_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			LP0_2.setMargins(0, 0, ViewUtils.dip2px(this.context, 10), 0);
			TextView TV0_2 = new TextView(context);
			TV0_2.setText("反转U盾界面");
			TV0_2.setTextColor(Color.parseColor("#5193dd"));
			ViewUtils.setRowTextSize(context, TV0_2, 14);
			TV0_2.setLayoutParams(LP0_2);
			RL0.addView(TV0_2);
			// Tapping the link reverts the key screen on a new thread, using the device from
			// DeviceBase.getInstance(null, null) rather than a passed-in device.
			TV0_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							DeviceBase.getInstance(null, null)
									.revertAudioKeyScreen();
						}
					}).start();
				}
			});
		}

		// Split Line
		LinearLayout.LayoutParams splitImaParam = new LinearLayout.LayoutParams(
				-1, -2);
		// One-dip grey divider between the header and the body.
		LinearLayout ll = new LinearLayout(context);
		ll.setBackgroundColor(Color.parseColor("#A9A9A9"));
		splitImaParam.height = ViewUtils.dip2px(context, 1);
		ll.setLayoutParams(splitImaParam);
		rootLayout.addView(ll);

		// Instruction block: two lines of fixed text, the second in the highlight color.
		LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(-2, -2);
		LP1.setMargins(ViewUtils.dip2px(context, 10),
				ViewUtils.dip2px(context, 10),
				ViewUtils.dip2px(context, 10), 0);
		LinearLayout LL1 = new LinearLayout(context);
		LL1.setOrientation(LinearLayout.VERTICAL);
		LL1.setLayoutParams(LP1);
		rootLayout.addView(LL1);

		RelativeLayout.LayoutParams LP1_1 = new RelativeLayout.LayoutParams(-2,
				-2);
		LP1_1.addRule(RelativeLayout.CENTER_VERTICAL);
		LP1_1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		LP1_1.setMargins(ViewUtils.dip2px(this.context, 10), ViewUtils.dip2px(this.context, 10), 0, 0);
		TextView TV1_1 = new TextView(context);
		TV1_1.setText("1.请核对以下信息与U盾屏幕显示信息是否一致；");
		TV1_1.setTextColor(Color.parseColor("#62707b"));
		ViewUtils.setRowTextSize(context, TV1_1, WAITDLG_TEXT_SIZE);
		TV1_1.setLayoutParams(LP1_1);
		LL1.addView(TV1_1);

		RelativeLayout.LayoutParams LP1_2 = new RelativeLayout.LayoutParams(-2,
				-2);
		LP1_2.addRule(RelativeLayout.CENTER_VERTICAL);
		LP1_2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		LP1_2.setMargins(ViewUtils.dip2px(this.context, 10), 0, 0, 0);
		TextView TV1_2 = new TextView(context);
		TV1_2.setText("    若信息不一致，请按U盾上的(C键)终止交易。");
		TV1_2.setTextColor(Color.parseColor("#e48687"));
		ViewUtils.setRowTextSize(context, TV1_2, WAITDLG_TEXT_SIZE);
		TV1_2.setLayoutParams(LP1_2);
		LL1.addView(TV1_2);

		// Full-width box with a shaded background, holding the section title.
		LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(-1, -2);
		LP2.setMargins(ViewUtils.dip2px(this.context, 10),
				ViewUtils.dip2px(this.context, 10),
				ViewUtils.dip2px(this.context, 10), 0);
		LinearLayout LL2 = new LinearLayout(this.context);
		LL2.setLayoutParams(LP2);
		ViewUtils.setViewShape(LL2, Color.parseColor("#e7e7ea"));
		rootLayout.addView(LL2);

		RelativeLayout.LayoutParams LP2_1 = new RelativeLayout.LayoutParams(-2,
				-2);
		LP2_1.addRule(RelativeLayout.CENTER_VERTICAL);
		LP2_1.addRule(RelativeLayout.CENTER_IN_PARENT);
		LP2_1.setMargins(0, ViewUtils.dip2px(this.context, 10), 0,
				ViewUtils.dip2px(this.context, 10));
		TextView TV2 = new TextView(this.context);
		TV2.setText("交易信息");
		ViewUtils.setRowTextSize(this.context, TV2, WAITDLG_TEXT_SIZE);
		TV2.setTextColor(Color.parseColor("#e48687"));
		TV2.setLayoutParams(LP2_1);
		LL2.addView(TV2);

		LinearLayout.LayoutParams LP3 = new LinearLayout.LayoutParams(-2, -2);
		LP3.setMargins(ViewUtils.dip2px(context, 10),
				ViewUtils.dip2px(context, 10),
				ViewUtils.dip2px(context, 10), 0);
		LinearLayout LL3 = new LinearLayout(context);
		LL3.setOrientation(LinearLayout.VERTICAL);
		LL3.setLayoutParams(LP3);
		rootLayout.addView(LL3);

		RelativeLayout.LayoutParams LP3_1 = new RelativeLayout.LayoutParams(-2,
				-2);
		LP3_1.addRule(RelativeLayout.CENTER_VERTICAL);
		LP3_1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		LP3_1.setMargins(ViewUtils.dip2px(this.context, 10), ViewUtils.dip2px(this.context, 10), 0, 0);
		TextView TV3_1 = new TextView(context);

		// Html.fromHtml gives the second instruction two colors, with the key name in the
		// highlight color.
		CharSequence cs = Html
				.fromHtml("<font color='#62707b' >2.若信息一致，请按两次U盾上的</font>"
						+ "<font color='#e48687' >(OK键)</font>"
						+ "<font color='#62707b' >确认交易。</font>");
		TV3_1.setText(cs);
		ViewUtils.setRowTextSize(context, TV3_1, WAITDLG_TEXT_SIZE);
		TV3_1.setLayoutParams(LP3_1);
		LL3.addView(TV3_1);

		// Image block: a picture loaded from an asset path by ViewUtils.invokeNinePatchByPath, 115
		// by 140 dip, centered with 5 dip above and below.
		LinearLayout.LayoutParams LP4 = new LinearLayout.LayoutParams(-1, -2);
		LP4.setMargins(0, ViewUtils.dip2px(this.context, 10), 0, 0);
		LinearLayout LL4 = new LinearLayout(this.context);
		LL4.setOrientation(LinearLayout.VERTICAL);
		LL4.setLayoutParams(LP4);
		rootLayout.addView(LL4);

		RelativeLayout RL4_0 = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams LP4_0 = new RelativeLayout.LayoutParams(-1,
				-2);
		RL4_0.setLayoutParams(LP4_0);
		RelativeLayout RL4_1 = new RelativeLayout(this.context);
		ViewUtils.invokeNinePatchByPath(this.context, RL4_1, "icbc_key.png");
		RelativeLayout.LayoutParams LP4_1 = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(this.context, 115), ViewUtils.dip2px(this.context, 140));
		LP4_1.setMargins(0, ViewUtils.dip2px(this.context, 5), 0,
				ViewUtils.dip2px(this.context, 5));
		LP4_1.addRule(RelativeLayout.CENTER_VERTICAL);
		LP4_1.addRule(RelativeLayout.CENTER_IN_PARENT);
		RL4_1.setLayoutParams(LP4_1);
		RL4_0.addView(RL4_1);
		LL4.addView(RL4_0);

		// Window shape and content are applied to this dialog itself, after the title feature was
		// requested at the start.
		Window window = getWindow();
		ViewUtils.setWindowShape(window);
		setContentView(rootLayout);

		return this;
	}

	/**
	 * Shows a long toast with the localized low-power text in black on a white background, sized
	 * with the ViewUtils row size.
	 */
	public void ShowLowPowerMessage() {

		Toast toast = Toast.makeText(
				context,
				Html.fromHtml("<font color='#000000' >"
						+ lang.getString(LanguageConstant.DIALOG_LOW_POWER)
						+ "</font>"), Toast.LENGTH_LONG);

		@SuppressWarnings("deprecation")
		View view = toast.getView();
		view.setBackgroundColor(Color.WHITE);
		toast.setView(view);
		// Assumes the toast's view is a LinearLayout whose first child is the message TextView;
		// otherwise the casts throw ClassCastException.
		LinearLayout linearLayout = (LinearLayout) toast.getView();
		TextView messageTextView = (TextView) linearLayout.getChildAt(0);
		ViewUtils.setRowTextSize(context, messageTextView, false);
		toast.show();

	}

	/**
	 * Empty override: calling cancel() on this dialog leaves it open and runs no cancel handling.
	 */
	@Override
	public void cancel() {
	}

	@Override
	public void show() {
		super.show();
	}

}
