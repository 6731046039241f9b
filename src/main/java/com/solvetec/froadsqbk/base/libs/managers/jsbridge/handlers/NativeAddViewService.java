/*
 * Opens a page in response to a JavaScript request carrying a url. It drops requests from
 * non-SocialBankWebView hosts, requests without a url, and repeated taps. It then tries
 * JsBridgeHandlers.openThirdPartyPage and, only if that returns false, asks the view's JS handler
 * to dispatch event 1 with the parsed parameters.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsEventListener;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;

import java.util.Map;

/**
 * 原生页面跳转
 * 
 * 
 */
public class NativeAddViewService extends JsBridgeServiceBase {
	private static final String LOG_TAG = "FFTNativeAddViewService";
	/**
	 * Debounce state is static, so it is shared by every instance of this class, but not with
	 * NativeAddViewWithTagService.
	 */
	private static int lastViewHash; // 上次点击对象的哈希
	private static long lastClickTime; // 上次点击时间

	public NativeAddViewService(JsToNativeMessage message,
			TransferDataService transfer) {
		super(message, transfer);
	}

	public NativeAddViewService(JsToNativeMessage message) {
		super(message);
	}

	@Override
	public void processRequest(WebView webView) {
		String jsonStr = bridge.getParams();
		SQLog.d(LOG_TAG, "processJsRequest ：" + jsonStr);
		// 处理界面动作
		Map<String, String> paramsMap = JsonUtil.paseJson(jsonStr, false);
		// 对webView类型进行判断
		if (!(webView instanceof SocialBankWebView)) {
			return;
		}
		if (paramsMap == null || paramsMap.get("url") == null) {
			return;
		}
		long callTime = System.currentTimeMillis();
		// Example: a tap at 10000 ms is followed by one at 11000 ms on the same view; 1000 < 1500,
		// so it is dropped and the timestamp stays 10000, so a tap at 11600 ms passes. A tap on a
		// different view passes at once.
		if (callTime - lastClickTime < 1500 && webView.hashCode() == lastViewHash) {
			// 忽略掉1.5秒内的连击
			return;
		}
		lastClickTime = callTime;
		lastViewHash = webView.hashCode();
		// 第一方网页跳转列表
		if (!JsBridgeHandlers.openThirdPartyPage(this, paramsMap,
				paramsMap.get("url"))) {
			// 原生页面跳转，比如商家页面 ，页面跳转需要更新UI
			JsEventListener listener = ((SocialBankWebView) webView).getJsHandler();
			if (listener != null)
				listener.dispatch(1,
						paramsMap);
		}
	}
}
