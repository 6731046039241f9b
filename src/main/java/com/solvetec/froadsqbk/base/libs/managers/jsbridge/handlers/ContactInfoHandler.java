/*
 * Answers a JavaScript pick-contact request by passing this handler to
 * JsBridgeHandlers.pickContact, which does the work. The web view argument and the request
 * parameters are not read here.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

public class ContactInfoHandler extends JsBridgeServiceBase {

    private static final String TAG = "FFTGetContactInfoServic";

    public ContactInfoHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    public ContactInfoHandler(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
        super(jsToNativeMessage, transferDataService);
    }

    @Override
    public void processRequest(WebView mWebView) {
        JsBridgeHandlers.pickContact(this);
    }
}
