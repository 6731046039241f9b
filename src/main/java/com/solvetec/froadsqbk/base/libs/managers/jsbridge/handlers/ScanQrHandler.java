/*
 * Handles a JavaScript scan request by sending the request parameters to ModulesManager as a
 * CodeOnPayParamsEvent, optionally behind a gesture-lock check. The handler registers itself with
 * JsBridgeManager before dispatching. getCallbackArg lets callback type 1 use the qrCodeCallback
 * name from the request instead of the bridge's own callback.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.CodeOnPayParamsEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.GestureLockEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.NetworkUtil;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.util.Map;

/**
 * @Description: js调扫一扫
 */
public class ScanQrHandler extends JsBridgeServiceBase {

    public ScanQrHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    public ScanQrHandler(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
        super(jsToNativeMessage, transferDataService);
    }

    @Override
    protected String getCallbackArg( int callBackType) {
        // Callback type 1 reads qrCodeCallback from the request JSON, which gives null when the
        // key is absent. Every other type uses the bridge's callback.
        if (1 == callBackType){
            return (String) JsonUtil.paseJson(bridge.getParams()).get("qrCodeCallback");
        }
        return bridge.getCallback();
    }

    @Override
    public void processRequest(WebView mWebView) {

        final Map<String, String> params = JsonUtil.paseJson(bridge.getParams());
        final BaseActivity activity = UIHandlerManger.getInstance().getCurrentUI();

        Runnable doScanPayRunnable = new Runnable() {
            @Override
            public void run() {
                // With no network the scan is not dispatched. Instead, the current UI is cast to
                // SqMainMultiContentActivity to show its load-error view for the app's index URL.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    JsBridgeManager.getInstance().setCallback(ScanQrHandler.this);
                    CodeOnPayParamsEvent codeOnPayParamsEvent = new CodeOnPayParamsEvent(params);
                    ModulesManager.getInstance().handleModuleEvent(codeOnPayParamsEvent);
                } else {
                    ((SqMainMultiContentActivity) activity).showLoadErrorView(SQApplication.getApp().getIndexUrl());
                }
            }
        };
        //扫web二维码需要validation校验

        String requireGestureValidation = params.get("requireGestureValidation");

        // Gesture validation applies only when gesture lock is supported and
        // requireGestureValidation equals "true" in any letter case, such as "TRUE". A missing
        // value or anything else runs the scan step directly.
        if (SQApplication.getApp().getSocialBank().isSupportGestureLock()
                && requireGestureValidation != null && requireGestureValidation.toLowerCase().equals("true")
                ) {
            // The scan step is handed to a GestureLockEvent instead of being run here.
            GestureLockEvent scanPayValidation = new GestureLockEvent(doScanPayRunnable);
            ModulesManager.getInstance().handleModuleEvent(scanPayValidation);
        } else {
            doScanPayRunnable.run();
        }
    }


}
