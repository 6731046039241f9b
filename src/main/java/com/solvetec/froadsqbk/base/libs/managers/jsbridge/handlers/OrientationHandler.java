/*
 * Lets the web page lock or release the screen orientation of the top activity in ActivityStack,
 * based on the orientationType field in the request JSON.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStack;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationHandler extends JsBridgeServiceBase {

    private static final String TAG = "FFTSetRequestedOrientationService";

    public OrientationHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    public OrientationHandler(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
        super(jsToNativeMessage, transferDataService);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void processRequest(WebView mWebView) {
        String strJson = bridge.getParams();
        SQLog.d(TAG, " strJson : " + strJson);

        String orientationType = null;
        try {
            JSONObject js = new JSONObject(strJson);
            // optString returns an empty string when orientationType is absent. An empty string
            // matches no branch, so the orientation stays unchanged.
            orientationType = js.optString("orientationType");
            FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
            // "0" selects landscape, "1" selects portrait, and "-1" selects unspecified, which
            // hands the choice back to the system. Any other value is ignored.
            if ("0".equals(orientationType)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ("1".equals(orientationType)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if("-1".equals(orientationType)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (JSONException e) {
            // Malformed JSON only prints a stack trace. No reply is sent to the page in either the
            // success or the failure case.
            e.printStackTrace();
        }
    }
}
