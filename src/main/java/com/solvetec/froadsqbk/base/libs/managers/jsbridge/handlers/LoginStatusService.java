/*
 * Answers a JavaScript login-status query by passing itself, as the JsResultCallback, to
 * ClientInfoUtil.sendLoginInfo, which replies either at once or after an async handler responds;
 * the web view is not used.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.ClientInfoUtil;

public class LoginStatusService extends JsBridgeServiceBase {
	private static final String LOG_TAG = "FFTisLoginService";

	public LoginStatusService(JsToNativeMessage message,
			TransferDataService transfer) {
		super(message, transfer);
	}

	public LoginStatusService(JsToNativeMessage message) {
		super(message);
	}

	/**
	 * 处理登录请求状态的请求
	 */
	@Override
	public void processRequest(WebView webView) {
		// 执行结果，不处理界面动作
		ClientInfoUtil.sendLoginInfo(this);
	}
}
