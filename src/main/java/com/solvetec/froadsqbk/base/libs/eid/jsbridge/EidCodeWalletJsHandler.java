/*
 * Opens the wallet app to fetch an eID code. It takes the request parameter from the page, builds
 * a wallet URI with an ACTION_VIEW intent, and launches it from the current activity. The reply
 * only reports whether the launch was issued: result "1" on success and "0" if anything throws.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.util.Map;

/**
 * Function: eID跳转钱包获取授权码
 */
public class EidCodeWalletJsHandler extends JsBridgeServiceBase {

    public EidCodeWalletJsHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    private static final String LOG_TAG = EidCodeWalletJsHandler.class.getName();

    @Override
    public void processRequest(WebView webView) {
        // The request value is read from the key "request".
        Map<String, String> data = JsonUtil.paseJson(bridge.getParams(), false);
        String requestParam = data.get("request");
        // An empty or missing request value ends the call with no reply to the page.
        if (StringUtils.isEmptyObject(requestParam)) {
            return;
        }
        try {
            FragmentActivity activity = UIHandlerManger.getInstance().getCurrentUI();
            // The request value is substituted as-is for %1$s; for example, a request of "abc"
            // gives a URI ending in "&request=abc".
            String schema = String.format("wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.action.geteidcode&request=%1$s", requestParam);
            Uri uri = Uri.parse(schema);
            // If no installed app handles this URI, startActivity throws
            // ActivityNotFoundException, and the catch below reports result "0".
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            // Result "1" only means the wallet was launched, not that a code was obtained.
            String result = "{\"result\":\"1\"}";
            onData(result);
        } catch (Exception e) {
            SQLog.i(LOG_TAG, "Webview Error no suport schema:" + e.getMessage());
            String result = "{\"result\":\"0\"}";
            onData(result);
        }
    }

}
