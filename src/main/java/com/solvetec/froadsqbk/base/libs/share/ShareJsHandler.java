/*
 * Serves a JavaScript bridge request. processRequest reads the bridge's parameter string, logs it
 * and parses it into a string map. It then passes the map together with this handler to
 * ShareModuleManager.share.
 */
package com.solvetec.froadsqbk.base.libs.share;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.wxshare.ShareModuleManager;

import java.util.Map;

/**
 * 接受js分享请求 (FFT_Share_Service)，交给分享模块；结果由模块回调本服务。
 */
public class ShareJsHandler extends JsBridgeServiceBase {

	public ShareJsHandler(JsToNativeMessage params) {
		super(params);
	}

	public ShareJsHandler(JsToNativeMessage params, TransferDataService callback) {
		super(params, callback);
	}

	@Override
	public void processRequest(WebView webView) {
		String jsRequestData = bridge.getParams();
		SQLog.d("FFTShareService", "processJsRequest:" + jsRequestData);
		Map<String, String> data = JsonUtil.paseJson(jsRequestData);
		ShareModuleManager manager = ShareModuleManager.getInstance();
		// If parsing yields null or there is no share manager, the request ends here and this
		// method sends nothing back to the page.
		if (data != null && manager != null) {
			// Passing this handler gives the share module the object to report its result through.
			manager.share(data, this);
		}
	}
}
