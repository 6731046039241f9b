/*
 * Bridges a JavaScript login request to the WeChat SDK and reports the outcome back as a JSON
 * string. onAppStart creates and registers the SDK handle from the configured app key, and
 * startLogin needs that handle, so onAppStart must run first. startLogin keeps the caller's
 * callback in a single field. It then either sends an authorization request on a new thread or
 * answers at once with a failure when WeChat is not installed. The SDK's reply comes back later as
 * a WXLoginEvent through onModuleEvent, and sendResult delivers it once to the stored callback and
 * then clears it.
 */
package com.solvetec.froadsqbk.base.libs.wxlogin;

import android.content.Context;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.events.WXLoginEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginModuleManager implements ModuleManager {
    private static final String TAG = "WXLoginModuleManager";

    /**
     * Result codes that buildResult maps onto the "result" field: 0 to "true", 2 to "cancel", 1 to
     * "false".
     */
    public static final String RESULT_SUCCESS = "0";
    public static final String RESULT_FAILURE = "1";
    public static final String RESULT_CANCEL = "2";

    private IWXAPI api;
    /**
     * Only one pending login callback is held; a new startLogin replaces it, and it is cleared
     * after each answer so a result is delivered at most once.
     */
    private JsResultCallback callback;
    private SocialBank socialBank;

    public WXLoginModuleManager() {
        super();
        this.socialBank = SQApplication.getApp().getSocialBank();
    }

    /**
     * Returns the instance registered in ModulesManager under the same key that getModuleKey
     * reports, rather than creating one.
     */
    public static synchronized WXLoginModuleManager getInstance() {
        return (WXLoginModuleManager) ModulesManager.getInstance().getModuleManager("com.solvetec.froadsqbk.base.libs.modules.wxlogin.WXLoginModuleManager");
    }

    @Override
    public String getModuleKey() {
        return "com.solvetec.froadsqbk.base.libs.modules.wxlogin.WXLoginModuleManager";
    }

    @Override
    public void onAppStart() {
        // Without an app key no SDK handle is made and api stays null; the error is logged only
        // for individual configurations.
        String appid = socialBank.getWechatAppKey();
        if (!StringUtils.isEmpty(appid)) {
            api = WXAPIFactory.createWXAPI(SQApplication.getAppContext().getApplicationContext(),
                    appid, true);
            api.registerApp(appid);
        } else {
            if (SQApplication.getApp().getSocialBank().isIndividual()) {
                SQLog.e(TAG, "weixinappkey can't be null,please add it to socialbankconfig.xml");
            }
        }
    }

    @Override
    public void onAppStartAsync() {
        // do nothing
    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {
    }

    /**
     * Picks the result label from the code and puts msg under "code"; e.g. ("1", "No wechat
     * installed.") gives {"result":"false","code":"No wechat installed."}. Any other code yields
     * an empty object "{}".
     */
    public String buildResult(String result, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (RESULT_SUCCESS.equals(result)) {
                jsonObject.put("result", "true");
                jsonObject.put("code", msg);
            } else if (RESULT_CANCEL.equals(result)) {
                jsonObject.put("result", "cancel");
                jsonObject.put("code", msg);
            } else if (RESULT_FAILURE.equals(result)) {
                jsonObject.put("result", "false");
                jsonObject.put("code", msg);
            }
        } catch (JSONException e) {
            SQLog.d(TAG, "Exception " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 接收事件
     */
    @Override
    public void onModuleEvent(ModuleEvent2 event) {
        if (event instanceof WXLoginEvent) {
            handleLoginEvent(event);
        }
    }

    /**
     * Forwards the event's auth code and state to sendResult, where the first argument selects the
     * result label in buildResult.
     */
    public void handleLoginEvent(ModuleEvent2 event) {
        if (event instanceof WXLoginEvent) {
            WXLoginEvent wxLoginEvent = (WXLoginEvent) event;
            sendResult(wxLoginEvent.getAuthCode(), wxLoginEvent.getState());
        }
    }

    public void startLogin(Map<String, String> data, JsResultCallback callback) {
        this.callback = callback;
        if (api.isWXAppInstalled()) {
            Runnable doLogin = new Runnable() {
                public void run() {
                    SendAuth.Req req = new SendAuth.Req();
                    // The transaction tag is a fixed prefix plus the current time in milliseconds;
                    // the state is a random long turned into a string.
                    req.transaction = "sq_sdk_wx_login_transaction" + System.currentTimeMillis();
                    req.scope = "snsapi_userinfo";
                    req.state = "" + new SecureRandom().nextLong();
                    api.sendReq(req);
                }
            };
            Thread thread = new Thread(doLogin);
            thread.start();
        } else {
            String err_msg = "No wechat installed.";
            // 如果没有安装微信
            String jsonstr = buildResult(RESULT_FAILURE, err_msg);
            this.callback.onData(jsonstr);
            this.callback = null;

            final Context context = SQApplication.getAppContext();
            ToastUtil.showMessage(
                    context,
                    context.getString(AppResources.getResourceId(context, "string",
                            "sq_str_wechat_not_install")));
        }
    }

    public void sendResult(String authCode, String state) {
        // Does nothing if no login is pending, so a duplicate or late event after the callback was
        // cleared is dropped.
        if (null != this.callback) {
            String jsonstr = buildResult(authCode, state);

            this.callback.onData(jsonstr);
            this.callback = null;
        }
    }
}
