/*
 * Answers a JavaScript bridge request for the device position. It hands itself to GpsLocator as
 * the result callback, so the latitude/longitude JSON or the error JSON comes back through this
 * request object.
 */
package com.solvetec.froadsqbk.base.libs.gps.service;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.location.gps.GpsLocator;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

/**
 * <pre>
 * 获取经纬度Service服务
 * </pre>
 */
public class LocationJsRequest extends EmbedBaseJsApiService {

    private final static String TAG = "a";

    public LocationJsRequest(JsToNativeMessage msg) {
        super(msg);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {

        SQLog.i(TAG, "onProcessJsRequest");
        GpsLocator.requestLocation(this);
    }
}
