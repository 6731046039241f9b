/*
 * Follows the same flow as NativeAddViewService with two differences: a tag parameter is also
 * required, and a url not opened by openThirdPartyPage dispatches event 3 instead of 1. The 1500
 * ms debounce keeps its own static state, separate from the other service.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsEventListener;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;

import java.util.Map;

/**
 * 原生页面跳转
 * 
 *
 */
public class NativeAddViewWithTagService  extends JsBridgeServiceBase {

    private static int lastViewHash; // 上次点击对象的哈希
    private static long lastClickTime; // 上次点击时间
	
	public NativeAddViewWithTagService(JsToNativeMessage message) {
		super(message);
	}

	public NativeAddViewWithTagService(JsToNativeMessage message,
			TransferDataService transfer) {
		super(message, transfer);
	}

	@Override
    public void processRequest(WebView webView) {
		String jsonStr = bridge.getParams();
        SQLog.d("FFTNativeAddViewService", "processJsRequest ：" + jsonStr);
        // 处理界面动作
        Map<String, String> paramsMap = JsonUtil.paseJson(jsonStr,false);
        // 对webView类型进行判断
        if (!(webView instanceof SocialBankWebView)) {
            return;
        }
        // Both url and tag must be present; otherwise the request is dropped without a reply and
        // without touching the debounce state.
        if (paramsMap == null || paramsMap.get("url") == null || paramsMap.get("tag") == null) {
            return;
        }
        long callTime = System.currentTimeMillis();
        if (callTime - lastClickTime < 1500 && webView.hashCode() == lastViewHash) {
            // 忽略掉1.5秒内的连击
            return;
        }
        // The time and view hash are recorded before opening, so a second tap within 1500 ms is
        // dropped even when openThirdPartyPage handled the first one.
        lastClickTime = callTime;
        lastViewHash = webView.hashCode();

        //第一方网页跳转列表
        if(!JsBridgeHandlers.openThirdPartyPage(this, paramsMap, paramsMap.get("url"))){
        	//原生页面跳转，比如商家页面 ，页面跳转需要更新UI
	        JsEventListener listener = ((SocialBankWebView) webView).getJsHandler();
	        listener.dispatch(3, paramsMap);
        }
    }
}
