/*
 * Logs the user out at once on a JavaScript request. It first asks the hosting SocialBankWebView's
 * JS handler to dispatch event 9 with an empty map. Then, whatever the view type, it calls
 * jointLogout on the handler registered under 2 if one exists. No reply is sent to the page.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.util.Log;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsEventListener;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;

import java.util.HashMap;

/**
 * 调用后立即登出
 * 
 * 
 */
public class LoginOutService extends JsBridgeServiceBase {
	private static final String LOG_TAG = "FFTloginOutService";

	public LoginOutService(JsToNativeMessage message,
			TransferDataService transfer) {
		super(message, transfer);
	}

	public LoginOutService(JsToNativeMessage message) {
		super(message);
	}

	/**
	 * 处理登录登出的请求
	 */
	@Override
	public void processRequest(WebView webView) {
		// Only SocialBankWebView hosts carry a JsEventListener; for other views the UI step is
		// skipped but logout still runs.
		if (webView instanceof SocialBankWebView) {
			// 处理界面动作
			JsEventListener listener = ((SocialBankWebView) webView)
					.getJsHandler();
			listener.dispatch(9,
					new HashMap<String, String>());
		}

		// 调用注册的授权接口的登出方法
		ISocialBankHandler handler = SocialBankOperationManager.getInstance()
				.getOperationHandler(2);
		if (handler != null) {
			Log.i(LOG_TAG, "will call jointLogout");
			((ISocialBankLoginHandler) handler).jointLogout();
		}
		else {
			SQLog.i(LOG_TAG, "ISocialBankLoginHandler is not register");
		}
	}
}
