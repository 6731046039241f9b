/*
 * Handles a web-page request that names an image in the "data" field. It loads the image through
 * WltBitmapDecoder and replies with result "1" and its Base64 text under a PNG data-URI prefix, or
 * with result "0" alone.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.WltBitmapDecoder;
import com.solvetec.froadsqbk.base.libs.utils.BitmapCodec;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BitmapService extends JsBridgeServiceBase {

    private final static String TAG = "com.solvetec.froadsqbk.base.libs.managers.jsbridge.o.n";
    public BitmapService(JsToNativeMessage message) {
        super(message);
    }

    @Override
    public void processRequest(WebView webView) {
        String strJson = bridge.getParams();
        SQLog.d(TAG, " strJson : " + strJson);
        JSONObject jsonObject;
        // Starts empty so that malformed JSON or a missing "data" key, for which optString gives
        // "", falls through to the "0" reply.
        String type="";
        try {
            jsonObject = new JSONObject(strJson);
            type=jsonObject.optString("data");
            SQLog.d(TAG, "processJsRequest: type "+type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String b64Value;
        Bitmap bitmap;
        // The decoder runs only for a non-empty name, and the assignment inside the condition
        // keeps the bitmap for encoding. A null from loadBitmap also leads to the "0" reply.
        if (!StringUtils.isEmpty(type)&&(bitmap = WltBitmapDecoder.loadBitmap(type)) != null) {
            b64Value = BitmapCodec.bitmapToBase64(bitmap);
            // Recycled right after encoding, because only the Base64 text leaves this method.
            bitmap.recycle();
            onData("{\"result\":\"1\",\"bitmap\":\"" + "data:image/png;base64," + b64Value + "\"}");
        }else{
            onData("{\"result\":\"0\"}");
        }
    }
}
