/*
 * Runs an Alipay payment for an AliPayParams order and turns the SDK's result into a URL for the
 * page to return to. startPay keeps the order in pendingParams and stores the caller's cancelUrl
 * on it. Only when a current activity exists and no UI switch is in progress does it call the
 * SDK's pay on a new thread. The raw result string is posted to the current UI as a message whose
 * what is 16777217. handleResult reads pendingParams, so it needs a prior startPay on the same
 * instance.
 */
package com.solvetec.froadsqbk.base.libs.pay.order;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.util.Map;

public class AliPayHandler implements PayHandler {
	private static final String TAG = "a";
	/**
	 * Order of the payment in flight; set by startPay and given its fallback URL by processResult,
	 * so a second startPay replaces it.
	 */
	private AliPayParams pendingParams;

	private void payInBackground(final UIHandlerManger uiHandler, final String orderInfo, final Activity activity) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					// Checks that the SDK class can be loaded before using it; if it cannot, the
					// payment is abandoned with a log and no message is posted.
					Class.forName("com.alipay.sdk.app.PayTask");
				} catch (ClassNotFoundException e) {
					Log.i(TAG, "no found PayTask");
					SQLog.e(TAG, "exception", e);
					return;
				}
				PayTask alipay = new PayTask(activity);
				// pay blocks until the Alipay flow returns, which is why this runs on its own
				// thread rather than the UI thread.
				String result = alipay.pay(orderInfo, false);
				Message msg = new Message();
				msg.what = 16777217;
				// The result string travels as msg.obj so processResult can parse it.
				msg.obj = result;
				uiHandler.postToCurrentUI(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public PayOrder handleResult(Message msg) {
		return processResult(msg);
	}

	public PayOrder processResult(Message msg) {
		PayResultParser parser = new PayResultParser((String) msg.obj);
		String resultStatus = parser.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			ToastUtil.showMessage(SQApplication.getAppContext(), "支付成功");
			// Success and the pending state both send the page to returnUrl.
			pendingParams.setFallbackUrl(pendingParams.getReturnUrl());
		} else {
			// “8000”代表支付结果确认中
			if (TextUtils.equals(resultStatus, "8000")) {
				ToastUtil.showMessage(SQApplication.getAppContext(), "支付结果确认中");
				pendingParams.setFallbackUrl(pendingParams.getReturnUrl());
			} else {
				// 其他值判断为支付失败
				ToastUtil.showMessage(SQApplication.getAppContext(), "支付失败");

				// On failure cancelUrl wins, and an empty one falls back to returnUrl; for
				// example, a context with no cancelUrl ends at returnUrl.
				String cancelUrl = pendingParams.getCancelUrl();
				if (StringUtils.isEmpty(cancelUrl)) {
					pendingParams.setFallbackUrl(pendingParams.getReturnUrl());
				} else {
					pendingParams.setFallbackUrl(cancelUrl);
				}
			}
		}
		return pendingParams;
	}

	@Override
	public void startPay(PayOrder payParams, Map<String, String> context) {
		UIHandlerManger uiHandlerManger = UIHandlerManger.getInstance();
		BaseActivity currentActivity = uiHandlerManger.getCurrentUI();
		// With no current activity, or while the UI is switching, the call does nothing: no
		// payment, no message, and pendingParams is left unchanged.
		if (currentActivity != null && !uiHandlerManger.isSwitchingUI()) {
			pendingParams = (AliPayParams) payParams;
			pendingParams.setCancelUrl(context.get("cancelUrl"));
			payInBackground(uiHandlerManger, pendingParams.buildOrderString(), currentActivity);
		}
	}

}
