/*
 * Base for messages sent from native code into a page. Subclasses render a script through
 * getScript, using buildJavascript or buildUrl according to TYPE_JAVASCRIPT or TYPE_URL.
 * appendParamsToUrl is the shared helper that turns a JSON object string into query parameters.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeToJsMessage {
    /*********** static fields ***********/
    private static final String TAG = "BaseNativeToJsMessage";
    public static final int TYPE_JAVASCRIPT = 0;
    public static final int TYPE_URL = 1;

    /************** public methods ***************/
    public abstract String getScript();

    public abstract String getFunctionName(); // 函数名.

    protected abstract String buildJavascript();

    protected abstract String buildUrl();

    /************** protected methods *****************/
    protected String appendParamsToUrl(String params, String originUrl) {
        String url = originUrl;
        // When params is empty, the URL is returned unchanged.
        if (!StringUtils.isEmpty(params)) {
            StringBuffer strParams = new StringBuffer("");
            try {
                // Each key of the JSON object becomes key=value, joined by &, with values from
                // String.valueOf and no URL encoding. If parsing fails, whatever was built so far,
                // possibly nothing, is still appended.
                JSONObject json = new JSONObject(params);
                Iterator<String> keys = json.keys();

                while (keys.hasNext()) {
                    if (strParams.length() > 0) {
                        strParams.append("&");
                    }
                    String key = keys.next();

                    strParams.append(key); // key
                    strParams.append("="); // "="
                    strParams.append(String.valueOf(json.get(key))); // value
                }
            } catch (JSONException ex) {
                SQLog.d(TAG, "Json exception occur during appendParamsToUrl");
            }

            int index = url.indexOf("?");
            int anchorIndex = url.indexOf("#");

            if (index == -1) { // url不带有参数
                if (anchorIndex == -1) {
                    url = url + "?" + strParams;
                } else {
                    String head = url.substring(0, anchorIndex) + "?" + strParams;
                    url = head + url.substring(anchorIndex);
                }
            } else { // url携带参数
                if (anchorIndex == -1) {
                    url = url + "&" + strParams;
                } else {
                    String head = url.substring(0, anchorIndex) + "&" + strParams;
                    url = head + url.substring(anchorIndex);
                }
            }
        }

        return url;
    }
}
