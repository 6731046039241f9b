/*
 * Starts the union login flow for a JavaScript request by passing itself to
 * JsBridgeHandlers.startUnionLogin; the web view and request parameters are not read here, and the
 * two constructors differ only in whether a TransferDataService reaches the base class.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

/**
 * 跳转登录界面
 * 
 * 
 */
public class OpenLoginService extends JsBridgeServiceBase {
	private static final String LOG_TAG = "FFTopenLoginService";

	public OpenLoginService(JsToNativeMessage message,
			TransferDataService transfer) {
		super(message, transfer);
	}

	public OpenLoginService(JsToNativeMessage message) {
		super(message);
	}

	/**
	 * 处理登录请求的请求
	 */
	@Override
	public void processRequest(WebView webView) {
		JsBridgeHandlers.startUnionLogin(this);
	}
}
