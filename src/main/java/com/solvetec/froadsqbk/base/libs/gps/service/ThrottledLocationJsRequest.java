/*
 * Answers JavaScript bridge position requests the same way as LocationJsRequest, but drops
 * repeats. A request from the same WebView within three seconds of the last accepted one is
 * ignored. Accepted requests go to GpsLocator with this object as the result callback.
 */
package com.solvetec.froadsqbk.base.libs.gps.service;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.location.gps.GpsLocator;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;

/**
 * <pre>
 * 节流获取经纬度Service服务
 * </pre>
 */
public class ThrottledLocationJsRequest extends JsBridgeServiceBase {
    private final static String TAG = "b";
    /**
     * These fields are static, so every instance shares the last accepted time and WebView hash.
     * Throttling therefore spans separate bridge messages.
     */
    private static long lastRequestTime;
    private static int lastViewHash;

    public ThrottledLocationJsRequest(JsToNativeMessage msg) {
        super(msg);
    }

    public ThrottledLocationJsRequest(JsToNativeMessage msg, TransferDataService transferDataService) {
        super(msg, transferDataService);
    }

    @Override
    public void processRequest(WebView webView) {
        SQLog.d(TAG, "processJsRequest: ");
        long now = System.currentTimeMillis();

        // A request is skipped only when both conditions hold. Example: after an accepted call at
        // t=10000 from view A, a call at 12000 from A is dropped and gets no callback. A call at
        // 12000 from view B passes and becomes the tracked view.
        if (now - lastRequestTime < 3000 && webView.hashCode() == lastViewHash) {
            // 3秒内同一WebView的重复请求忽略
        } else {
            lastRequestTime = now;
            lastViewHash = webView.hashCode();
            GpsLocator.requestLocation(this);
        }
    }
}
