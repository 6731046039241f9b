/*
 * Answers an embedded page's login-status query: it logs the call, then lets
 * ClientInfoUtil.sendLoginInfo build the reply. The WebView argument is not used.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.ClientInfoUtil;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class EmbedLoginStatusAction extends EmbedBaseJsApiService {

    private static final String TAG15 = "FFTEmbedisLoginService";

    public EmbedLoginStatusAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        SQLog.i(TAG15, "onProcessJsRequest");
        // Passing this action gives the utility the channel through which the answer goes back to
        // the page.
        ClientInfoUtil.sendLoginInfo(this);
    }
}
