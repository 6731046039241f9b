/*
 * Answers the device-ID bridge call by letting ClientInfoUtil.sendClientInfo report through this
 * service; the params are ignored.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.ClientInfoUtil;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class GetDeviceIdService extends EmbedBaseJsApiService {

    public GetDeviceIdService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        // Any reply goes through this service's onData into the stored WebView.
        ClientInfoUtil.sendClientInfo(this);
    }


}
