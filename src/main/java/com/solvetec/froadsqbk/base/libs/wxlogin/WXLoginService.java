/*
 * Serves the JavaScript bridge's WeChat login call. processRequest parses the request's JSON
 * parameters into a map and hands them to the login module's startLogin, with this service as the
 * result callback. If the parameters fail to parse or the module isn't registered, it only logs
 * and sends no answer.
 */
package com.solvetec.froadsqbk.base.libs.wxlogin;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

public class WXLoginService extends JsBridgeServiceBase {

	public WXLoginService(JsToNativeMessage jsToNativeMessage) {
		super(jsToNativeMessage);
	}

	public WXLoginService(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
		super(jsToNativeMessage, transferDataService);
	}

	@Override
	public void processRequest(WebView webView) {
		String requestJson = bridge.getParams();
		SQLog.d("FFTWXLoginService", "processJsRequest: " + requestJson);

		Map<String, String> data = JsonUtil.paseJson(requestJson);

        WXLoginModuleManager wxLoginModuleManager = WXLoginModuleManager.getInstance();
        if(null != data && null != wxLoginModuleManager) {
            // The service itself receives the JSON result later through the callback, either at
            // once or after the SDK replies.
            wxLoginModuleManager.startLogin(data, this);
        } else {
            SQLog.d("FFTWXLoginService", "ShareModuleManager or share content is null, please check the config whether it support share.");
        }
	}

}
