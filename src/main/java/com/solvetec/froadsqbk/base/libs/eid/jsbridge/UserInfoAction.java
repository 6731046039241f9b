/*
 * Returns stored user info to the page. It takes the current activity from UIHandlerManger, passes
 * it to UserInfoDao.loadUserInfo, and sends the resulting string through onData.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.device.UserInfoDao;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 *
 */

public class UserInfoAction extends JsBridgeServiceBase {

    private static final String TAG = "com.solvetec.froadsqbk.base.libs.d.d.b.o";

    public UserInfoAction(JsToNativeMessage bridge) {
        super(bridge);
    }


    @Override
    public void processRequest(WebView mWebView) {
        BaseActivity mActivity = UIHandlerManger.getInstance().getCurrentUI();
        // No request parameters are read, and "result" is always "1". If the DAO returns null,
        // JSONObject.put removes the key, so the reply then has no "userinfo" field.
        String userInfo = UserInfoDao.getInstance().loadUserInfo(mActivity);
        JSONObject json = new JSONObject();
        try {
            json.put("result", "1");
            json.put("userinfo", userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onData(json.toString());
    }

}
