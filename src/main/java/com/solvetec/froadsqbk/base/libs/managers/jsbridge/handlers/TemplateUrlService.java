/*
 * Stores three template URLs sent by the page in PreferenceStore and then replies with "1" through
 * sendErrorResult. Keys absent from the params come back from the map as null and are passed on as
 * such; the web view is not used.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

public class TemplateUrlService extends JsBridgeServiceBase {

	private static final String LOG_TAG = "w0";

	public TemplateUrlService(JsToNativeMessage message) {
		super(message);
	}

	@Override
	public void processRequest(WebView webView) {
		String jsonStr = bridge.getParams();
		SQLog.d(LOG_TAG, "processJsRequest ：" + jsonStr);

		// 保存模板地址
		Map<String, String> paramsMap = JsonUtil.paseJson(jsonStr);
		String visitTemplateUrl = paramsMap.get("visitTemplateUrl");
		String telTemplateUrl = paramsMap.get("telTemplateUrl");
		String smsTemplateUrl = paramsMap.get("smsTemplateUrl");
		PreferenceStore.saveZjhkTemplates(SQApplication.getAppContext(),
				visitTemplateUrl, telTemplateUrl, smsTemplateUrl);
		// The reply is sent only after the save call returns.
		sendErrorResult("1");
	}

}
