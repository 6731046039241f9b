/*
 * Receives a payment request from a web page over the JS bridge and hands it to the payment
 * module. processRequest reads the bridge's raw parameter string, parses it into a string map with
 * JsonUtil, fetches the ThirdPayManager module by its registered name and passes the map to
 * handlePay.
 */
package com.solvetec.froadsqbk.base.libs.pay.js;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.modules.pay.ThirdPayManager;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

/**
 * 接受js支付请求
 */
public class ThirdPayJsHandler extends JsBridgeServiceBase {

	public ThirdPayJsHandler(JsToNativeMessage params) {
		super(params);
	}

	public ThirdPayJsHandler(JsToNativeMessage params,
			TransferDataService callback) {
		super(params, callback);
	}

	@Override
	public void processRequest(WebView webView) {
		String jsRequestData = bridge.getParams();
		SQLog.d("FFTThirdPlatformPayService", "processJsRequest:" + jsRequestData);
		Map<String, String> data = JsonUtil.paseJson(jsRequestData);
		// If parsing yields null or no module is registered under that name, the request is
		// dropped without any reply to the page.
		if (data != null) {
			// The module is looked up by a fixed class-name string and cast, so the registered
			// object must be a ThirdPayManager.
			ThirdPayManager manager = (ThirdPayManager) ModulesManager.getInstance().getModuleManager(
					"com.solvetec.froadsqbk.base.libs.modules.thridpay.ThirdPayManager");
			if (manager != null) {
				manager.handlePay(data);
			}
		}
	}

}
