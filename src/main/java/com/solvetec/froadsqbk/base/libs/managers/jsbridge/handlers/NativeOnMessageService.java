/*
 * Checks whether notifications are enabled by passing this service, as the reply channel, to
 * JsBridgeHandlers.checkNotificationEnabled; the request parameters are not read.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

/**
 * 
 * 类名称：NativeOnMessageService <br>
 * 类职能：监测通知是否开启
 */
public class NativeOnMessageService extends JsBridgeServiceBase {

    public NativeOnMessageService(JsToNativeMessage message) {
	super(message);
    }
    
    public NativeOnMessageService(JsToNativeMessage message, TransferDataService jsBridgeCallback) {
	super(message, jsBridgeCallback);
    }

    @Override
    public void processRequest(WebView view) {
	JsBridgeHandlers.checkNotificationEnabled(this);
    }
}
