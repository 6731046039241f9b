/*
 * Forwards a page's authorization request to the operation handler registered under code 11, but
 * only when that handler supports channel authorization. The page's JSON supplies data and key.
 * This service is set as the JsBridgeManager callback before the handler runs, so the outcome can
 * return through it.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.ISocialBankChannelAuthHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.util.Map;

/**
 * 认证授权
 */
public class AuthService extends JsBridgeServiceBase {
    private static final String TAG = "FFTAuthService";

    public AuthService(JsToNativeMessage bridge) {
        super(bridge);
    }

    public AuthService(JsToNativeMessage bridge, TransferDataService callback) {
        super(bridge, callback);
    }

    @Override
    public void processRequest(WebView webView) {
        // If the JSON has no data or key entry, get returns null for it and that null is passed to
        // auth as is.
        Map<String, String> authResponse = JsonUtil.paseJson(bridge.getParams());
        String data = authResponse.get("data");
        String key = authResponse.get("key");
        ISocialBankHandler authHandler = SocialBankOperationManager.getInstance().getOperationHandler(11);
        if (authHandler instanceof ISocialBankChannelAuthHandler) {
            JsBridgeManager.getInstance().setCallback(this);
            ISocialBankChannelAuthHandler handler = (ISocialBankChannelAuthHandler) authHandler;
            handler.auth(UIHandlerManger.getInstance().getCurrentUI(), data, key);
        }
    }
}
