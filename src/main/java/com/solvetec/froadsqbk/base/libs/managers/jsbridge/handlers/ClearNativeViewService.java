/*
 * When called from a SocialBankWebView with parseable parameters, asks that view's JS handler to
 * dispatch event code 2 with no data. Other views are only logged, and no reply is sent to the
 * page in any case.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;

import java.util.Map;

/**
 *
 * 类名称：ClearNativeViewService <br>
 * 类功能：H5通知Native删除自定义添加的界面
 */
public class ClearNativeViewService extends JsBridgeServiceBase {
    private static final String TAG = "FFTClearNativeViewServi";

    public ClearNativeViewService(JsToNativeMessage message) {
	super(message);
    }

    public ClearNativeViewService(JsToNativeMessage message,
	    TransferDataService jsBridgeCallback) {
	super(message, jsBridgeCallback);
    }

    @Override
    public void processRequest(WebView view) {
	String jsRequest = bridge.getParams();
	SQLog.d("FFTClearNativeViewService", "processJsRequest ：" +
		jsRequest);

	Map<String, String> jsonMap = JsonUtil.paseJson(jsRequest);
	// Only SocialBankWebView exposes getJsHandler, so other WebView types cannot be handled here.
	if (view instanceof SocialBankWebView) {
	    // The parameters' content is not used; only a non-null map lets the dispatch happen.
	    if (jsonMap != null) {
		SocialBankWebView socialBankWebView = (SocialBankWebView) view;
		socialBankWebView.getJsHandler().dispatch(
			2,
			null);

	    }

	} else {
	    SQLog.i(TAG, "view is not SocialBankWebView");
	}

    }

}
