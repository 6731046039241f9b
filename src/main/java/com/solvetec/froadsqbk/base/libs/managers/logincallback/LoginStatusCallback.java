/*
 * Reports login state to a JsResultCallback as a JSON string once the wait completes, running on
 * the main thread through MainThreadCallback. execute takes operation handler 2, cast to
 * ISocialBankLoginHandler, and hands it to reportLoginStatus, which can also be called directly
 * with any handler.
 */
package com.solvetec.froadsqbk.base.libs.managers.logincallback;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.main.SQBankInitManager;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/****************************************
 * 功能说明: 获取登录信息回调
 *****************************************/
public class LoginStatusCallback extends MainThreadCallback {

    private static final String TAG = "IsLoginAsyncUserData";
    private final JsResultCallback callback;

    public LoginStatusCallback(final JsResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        if (this.callback != null) {
            final  ISocialBankLoginHandler loginHandler = (ISocialBankLoginHandler) SocialBankOperationManager.getInstance()
                    .getOperationHandler(2);
            reportLoginStatus(this.callback, loginHandler);
        }
    }

    public static void reportLoginStatus(JsResultCallback jsCallback, ISocialBankLoginHandler socialBankLoginHandler) {
        final JSONObject json = new JSONObject();
        try {
            boolean isLogin = socialBankLoginHandler.onLoginResult();
            Object jsonObject = null;
            // In a special app the getMac string is parsed into a JSONObject; otherwise the raw
            // string is sent. A string that isn't valid JSON lands in the catch below, and onData
            // is not called.
            if(SQBankInitManager.isSpecialApp()){
                if(isLogin){
                    jsonObject = new JSONObject(LoginManager.getModuleManager().getMac());
                }                

            }else{
                if(isLogin){
                    jsonObject = LoginManager.getModuleManager().getMac();
                }

            }

            // When not logged in the value is null and org.json's put removes the key, so the
            // output is {"success":false}. When logged in it is {"data":...,"success":true}.
            json.put("data", jsonObject);
            json.put("success", isLogin);

            final String data = String.valueOf(json);
            jsCallback.onData(data);
        } catch (JSONException localJSONException) {
            SQLog.d(TAG, "JSONException occurs " + localJSONException.getMessage());
        }
    }

}
