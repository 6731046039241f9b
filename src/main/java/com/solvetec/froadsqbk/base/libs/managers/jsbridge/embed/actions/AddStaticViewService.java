/*
 * Opens a page as a static view when the page asks. The params must contain both url and tag.
 * Repeats from the same WebView within 1500 ms are dropped unless autoLoad is off.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

public class AddStaticViewService extends EmbedBaseJsApiService {

    private static final String TAG4 = "FFTEmbedAddStaticViewSe";
    /**
     * These fields are static, so the repeat guard is shared by every instance of this class.
     */
    private static int lastViewHash;

    private static long lastRequestTime;

    public AddStaticViewService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        String jsonString = jsNativeMessage.getParams();
        SQLog.d(TAG4, "processJsRequest \uff1a" + jsonString);
        Map<String, String> jsonMap = JsonUtil.paseJson(jsonString, false);

        // A missing url or tag ends the request silently, with no reply to the page.
        if (jsonMap == null || jsonMap.get("url") == null || jsonMap.get("tag") == null) {
            return;
        }

        // A request passes if autoLoad is false, at least 1500 ms have passed, or the WebView
        // differs. Example with one view: calls at 1000 and 2000 ms, so the second is skipped
        // (1000 < 1500), while a call at 2600 passes.
        long requestTime = System.currentTimeMillis();
        // 防重
        if (!isAutoLoad() || requestTime - lastRequestTime >= 1500
                || webView.hashCode() != lastViewHash) {
            lastRequestTime = requestTime;
            lastViewHash = webView.hashCode();

            // true selects the static-view extras in openWebPage, which carry the tag checked
            // above.
            AddViewService.openWebPage(this, jsonMap, jsonMap.get("url"), true);
        }
    }
}
