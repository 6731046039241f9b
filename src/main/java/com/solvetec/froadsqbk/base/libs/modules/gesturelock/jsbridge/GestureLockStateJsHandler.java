/*
 * Answers a JavaScript bridge request by reporting whether a gesture lock is set. It sends a JSON
 * object with a single state field back through onData.
 */
package com.solvetec.froadsqbk.base.libs.modules.gesturelock.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.modules.gesturelock.GestureLockManager;

public class GestureLockStateJsHandler extends JsBridgeServiceBase {

    public GestureLockStateJsHandler(JsToNativeMessage jsRequest) {
        super(jsRequest);
    }

    public GestureLockStateJsHandler(JsToNativeMessage jsRequest, TransferDataService transferDataService) {
        super(jsRequest, transferDataService);
    }

    @Override
    public void processRequest(WebView webView) {
        GestureLockManager gestureLockManager = GestureLockManager.getInstance();
        // Defaults to false, so a missing GestureLockManager instance is reported the same as no
        // lock being set.
        boolean isPwdSetted = false;
        if (gestureLockManager != null) {
            isPwdSetted = gestureLockManager.hasGestureLock();
        }

        // Builds {"state":"1"} when a lock exists and {"state":"0"} otherwise; the value is a
        // quoted string, not a number.
        String response = new StringBuilder().append("{")
                .append("\"state\":\"").append(isPwdSetted ? "1" : "0").append("\"")
                .append("}").toString();

        onData(response);
    }
}
