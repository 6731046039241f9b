/*
 * Starts a WeChat Pay payment through the open SDK and maps the returned code to a URL. The
 * constructor builds and registers an IWXAPI with the bank's configured app key; with no key,
 * wxApi stays null and later requests are dropped. startPay keeps the WechatPayParams as
 * pendingParams, copies cancelUrl and returnUrl from the caller's context onto it and sends a
 * PayReq built from its fields. handleResult reads pendingParams, so it needs startPay to have run
 * on the same instance.
 */
package com.solvetec.froadsqbk.base.libs.pay.order;

import android.content.Context;
import android.os.Message;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信支付相关操作
 */
public class WechatPayHandler implements PayHandler {

	private final static String TAG = "WechatPayHandler";
	private WechatPayParams pendingParams;

	private IWXAPI wxApi;

	public WechatPayHandler() {

		String weixinappkey = SQApplication.getApp().getSocialBank().getWechatAppKey();
		if (!StringUtils.isEmpty(weixinappkey)) {
			wxApi = WXAPIFactory.createWXAPI(SQApplication.getAppContext().getApplicationContext(), weixinappkey, true);
			wxApi.registerApp(weixinappkey);
		} else{
			// A missing key is logged only when the bank config is individual; in every other case
			// it passes silently.
			if(SQApplication.getApp().getSocialBank().isIndividual()){
				SQLog.e(TAG, "weixinappkey can't be null,please add it to socialbankconfig.xml");
			}
		}

	}

	/**
	 * 发送微信支付请求
	 * 
	 * @param params
	 */
	private void sendRequest(WechatPayParams params) {

		if (wxApi != null) {
			// If WeChat is not installed, the user sees a toast whose text is looked up by
			// resource name, and nothing is sent.
			if (!wxApi.isWXAppInstalled()) {
				final Context context = SQApplication.getAppContext();
				ToastUtil.showMessage(context, context.getString(AppResources.getResourceId(context, "string", "sq_str_wechat_not_install")));

			} else {

				PayReq request = new PayReq();
				// The order's fields are copied one to one into the SDK request; a field left null
				// by a failed parse is passed through as null.
				request.appId = params.appId;
				request.partnerId = params.partnerId;
				request.prepayId = params.prepayId;
				request.nonceStr = params.nonceStr;
				request.timeStamp = params.timestamp;
				request.packageValue = params.packageValue;
				request.sign = params.sign;

				// extData and transaction each take the same prefix plus the current millis, read
				// in two separate calls, so the two values may differ by a millisecond.
				request.extData = "sq_sdk_wx_pay_transaction" + System.currentTimeMillis();
				request.transaction = "sq_sdk_wx_pay_transaction" + System.currentTimeMillis();
				// 发送支付请求
				wxApi.sendReq(request);
			}
		}
	}

	@Override
	public PayOrder handleResult(Message msg) {
		SQLog.d(TAG, "handlerPayResult:" + msg.what);
		// 0代表成功，-1代表错误，-2代表取消
		switch (msg.what) {
		case 0:
			ToastUtil.showMessage(SQApplication.getAppContext(), "支付成功");
			pendingParams.setFallbackUrl(pendingParams.getReturnUrl());
			break;
		case -1:
			// An error also returns to returnUrl, but without a toast.
			pendingParams.setFallbackUrl(pendingParams.getReturnUrl());
			break;
		case -2:
			// Cancel uses cancelUrl as given, which is null if the context had no cancelUrl entry.
			pendingParams.setFallbackUrl(pendingParams.getCancelUrl());
			break;
		default:
			// Any other code returns null and leaves the fallback URL unchanged.
			return null;
		}
		return pendingParams;

	}

	@Override
	public void startPay(PayOrder payParams, Map<String, String> context) {
		// The cast fails for any order that is not a WechatPayParams.
		pendingParams = (WechatPayParams) payParams;
		pendingParams.setCancelUrl(context.get("cancelUrl"));
		pendingParams.setReturnUrl(context.get("returnUrl"));
		sendRequest(pendingParams);
	}
}
