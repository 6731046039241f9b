/*
 * Hands the page's parameters, parsed into a string map by JsonUtil.paseJson with false as a
 * second argument, to JsBridgeHandlers.openExternalUrl together with this service.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

/**
 * json转发
 */
public class JsonForwardService extends JsBridgeServiceBase {
	@SuppressWarnings("unused")
	private static final String TAG = "l0";
	
	public JsonForwardService(JsToNativeMessage message){
		super(message);
	}

	@Override
	public void processRequest(WebView webView) {
        String strJson = bridge.getParams();
        // The false argument selects a different paseJson mode from the one the other services
        // here use. Its exact effect is defined in JsonUtil.
        final Map<String, String> jsonData = JsonUtil.paseJson(strJson, false);
        JsBridgeHandlers.openExternalUrl(JsonForwardService.this, jsonData);
	}
}
