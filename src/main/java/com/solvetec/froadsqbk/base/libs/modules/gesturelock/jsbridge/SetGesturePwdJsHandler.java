/*
 * Handles a JavaScript bridge request to set a gesture password by opening the gesture lock
 * settings screen over the current activity, then replies through onData. The reply is built
 * inside the Runnable handed to openSettingActivity, so it is sent only when the manager runs that
 * callback. If no manager instance exists, the reply is sent at once.
 */
package com.solvetec.froadsqbk.base.libs.modules.gesturelock.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.modules.gesturelock.GestureLockManager;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

public class SetGesturePwdJsHandler extends JsBridgeServiceBase {

    public SetGesturePwdJsHandler(JsToNativeMessage jsRequest) {
        super(jsRequest);
    }

    public SetGesturePwdJsHandler(JsToNativeMessage jsRequest, TransferDataService transferDataService) {
        super(jsRequest, transferDataService);
    }

    @Override
    public void processRequest(WebView webView) {
        SQLog.d("FFTSetGesturePwdService", "processJsRequest :" + bridge.getParams());

        final GestureLockManager gestureLockManager = GestureLockManager.getInstance();

        BaseActivity currentActivity =  UIHandlerManger.getInstance().getCurrentUI();

        if (gestureLockManager != null) {
            gestureLockManager.openSettingActivity(currentActivity, new Runnable() {
                @Override
                public void run() {
                    boolean isPwdSetted = false;
                    // The lock state is read inside the callback rather than before opening
                    // settings, so it is the state at the time the callback runs.
                    isPwdSetted = gestureLockManager.hasGestureLock();
                    String response = new StringBuilder().append("{")
                            .append("\"state\":\"").append(isPwdSetted ? "0" : "1").append("\"")
                            .append("}").toString();

                    onData(response);
                }
            });
        } else {
            String response = new StringBuilder().append("{")
                    .append("\"state\":\"").append("1").append("\"")
                    .append("}").toString();

            onData(response);
        }
    }
}
