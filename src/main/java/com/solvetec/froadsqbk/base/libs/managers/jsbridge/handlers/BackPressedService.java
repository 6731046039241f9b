/*
 * Lets the page trigger back handling by calling processBackPressed on the activity
 * UIHandlerManger reports as current; the parameters and the WebView are ignored.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

/**
 * 模拟back键
 */
public class BackPressedService extends JsBridgeServiceBase {

    public BackPressedService(JsToNativeMessage bridge) {
        super(bridge);
    }

    public BackPressedService(JsToNativeMessage bridge, TransferDataService callback) {
        super(bridge, callback);
    }

    @Override
    public void processRequest(final WebView webView) {
        UIHandlerManger.getInstance().getCurrentUI().processBackPressed();
    }

}
