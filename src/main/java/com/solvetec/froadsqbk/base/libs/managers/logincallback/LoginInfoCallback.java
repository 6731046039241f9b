/*
 * On completion, passes the getFormatMac result from LoginManager to the wrapped
 * JsResultCallback's onData, on the main thread. A null callback makes it a no-op.
 */
package com.solvetec.froadsqbk.base.libs.managers.logincallback;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;

public class LoginInfoCallback extends MainThreadCallback {

    public LoginInfoCallback(final JsResultCallback callback) {
        this.callback = callback;
    }

    private static final String TAG = "LoginInfoAsyncUserData";
    private final JsResultCallback callback;

    @Override
    public void execute() {
        if (this.callback != null) {
            callback.onData(LoginManager.getModuleManager().getFormatMac());
        }
    }

}
