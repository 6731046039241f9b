/*
 * Handles a JavaScript request for login information by passing itself and the web view to
 * JsBridgeHandlers._startLogin, which does the actual work; the two constructors differ only in
 * whether a TransferDataService is handed to the base class.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

public class LoginInfoService extends JsBridgeServiceBase {
	private static final String LOG_TAG = "FFTLoginInfoService";

	public LoginInfoService(JsToNativeMessage message,
			TransferDataService transfer) {
		super(message, transfer);
	}

	public LoginInfoService(JsToNativeMessage message) {
		super(message);
	}

	/**
	 * 处理请求登录信息的请求
	 */
	@Override
	public void processRequest(WebView webView) {
		JsBridgeHandlers._startLogin(this, webView);
	}
}
