/*
 * Handles the code-payment module's events. On a params event it reads the login token and member
 * code from WebView cookies for the host of the index URL, stores the manual-input flag carried by
 * the event, and opens CodeOnPayActivity from the current UI. On a result event it forwards the
 * code and message to the current UI as a Message. Only handleParamsEvent fills the fields, so the
 * getters return null until such an event has arrived. getInstance fetches the instance that
 * ModulesManager registered under the key getModuleKey reports.
 */
package com.solvetec.froadsqbk.base.libs.codeonpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.CookieManager;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.CodeOnPayEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.CodeOnPayParamsEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.modules.codeonpay.views.CodeOnPayActivity;
import com.solvetec.froadsqbk.base.libs.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * 刷码付Manager：处理参数事件，打开刷码付界面，并把事件转发到UI
 */
public class CodeOnPayManager implements ModuleManager {

    private static final String TAG = "a";
    private String token;
    private String memberCode;
    private String manualInput;

    private SocialBank socialBank;  //商圈信息

    public CodeOnPayManager() {
        socialBank = SQApplication.getApp().getSocialBank();
    }

    /**
     * 从当前域名读取cookie值
     */
    private String getCookieValue(String keyValue) {
        // Returns null when the index URL cannot be parsed or the host has no cookies. If the host
        // has cookies but none with this name, lookupValue returns the empty string instead.
        String keyValueOfCookie = null;
        try {
            String indexUrl = SQApplication.getApp().getIndexUrl();
            URI uri = new URI(indexUrl);
            String domain = uri.getHost();
            Map<String, String> mapCookie = readCookies(domain);
            if (mapCookie != null && !mapCookie.isEmpty()) {
                keyValueOfCookie = lookupValue(keyValue, mapCookie);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return keyValueOfCookie;
    }

    /**
     * 根据属性名称在map中取值，不存在时返回空串
     */
    private String lookupValue(String keyValue, Map<String, String> mapCookie) {
        return mapCookie.containsKey(keyValue) ? mapCookie.get(keyValue) : "";
    }

    /**
     * Retrieves instance of this singleton.
     */
    public synchronized static CodeOnPayManager getInstance() {
        ModulesManager machine = ModulesManager.getInstance();
        // The lookup key must stay identical to getModuleKey, or this lookup will not find the
        // registered manager.
        CodeOnPayManager codeOnPayManager = (CodeOnPayManager) machine
                .getModuleManager("com.solvetec.froadsqbk.base.libs.modules.codeonpay.CodeOnPayManager");
        return codeOnPayManager;
    }

    @Override
    public void onAppStart() {

    }

    /**
     * Called when the application starts and asyn.
     */
    @Override
    public void onAppStartAsync() {

    }

    /**
     * Called when version is upgraded from old to new.
     */
    @Override
    public void onModuleUpgrade(String old, String now) {

    }

    @Override
    public void onModuleEvent(ModuleEvent2 evt) {
        if (evt == null) {
            return;
        }
        // Events of any other type are ignored.
        if (evt instanceof CodeOnPayParamsEvent) {
            handleParamsEvent(evt);
        } else if (evt instanceof CodeOnPayEvent) {
            forwardToUi(evt);
        }
    }

    public String getMemberCode() {
        return memberCode;
    }

    /**
     * 转发到ui
     */
    public void forwardToUi(ModuleEvent2 evt) {
        CodeOnPayEvent codeOnPayEvent = (CodeOnPayEvent) evt;
        int resultCode = codeOnPayEvent.getResultCode();
        Message msg = new Message();
        // The result code becomes msg.what so that the current UI's handler can branch on it, and
        // the event text travels under customContent.
        msg.what = resultCode;
        Bundle bundle = new Bundle();
        bundle.putString("customContent", codeOnPayEvent.getMessage());
        msg.setData(bundle);
        UIHandlerManger.getInstance().postToCurrentUI(msg);
    }

    public String getManualInput() {
        return manualInput;
    }

    public String getToken() {
        return token;
    }

    /**
     * 获取cookie数据
     */
    private Map<String, String> readCookies(String domain) {
        Map<String, String> map = new HashMap<String, String>();
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(domain);
        if (!StringUtil.isEmpty(cookies)) {
            // Pairs are split on ';' and each pair on '=', keeping only the text between the first
            // and second '='. So "a=b=c" stores b under a, and a pair with no '=' stores an empty
            // value. Trimming removes the space that follows each ';'.
            String[] split = cookies.split(";");
            for (String cookie : split) {
                String[] kvs = cookie.split("=");
                String key = kvs[0];
                String value = "";
                if (kvs.length > 1) {
                    value = kvs[1];
                }
                SQLog.d("CodeOnPayManager", "syncCookie  value " + value + " key " + key);
                map.put(key.trim(), value.trim());
            }
        }
        return map;
    }

    /**
     * 获取参数处理事件
     */
    private void handleParamsEvent(ModuleEvent2 evt) {
        CodeOnPayParamsEvent codeOnPayParamsEvent = (CodeOnPayParamsEvent) evt;
        Map<String, String> params = codeOnPayParamsEvent.getParams();
        SQLog.d(TAG, " code on pay received data：  " + params);
        // Cookies are read again on every params event, so the token and member code reflect the
        // current WebView cookies.
        token = getCookieValue("u_login_token");
        memberCode = getCookieValue("memberCode");
        SQLog.d(TAG, " code on pay received data：  " + memberCode + " token " + token);
        // The flag is accepted under either spelling, with the camel-case key preferred. If both
        // keys are absent, manualInput stays null.
        manualInput = params.get("needManualInput");
        if (StringUtil.isEmpty(manualInput)) {
            manualInput = params.get("need_manual_input");
        }
        startCodeOnPay();
    }

    /**
     * 打开刷码付Activity
     */
    public void startCodeOnPay() {
        openCodeOnPayActivity();
    }

    @Override
    public String getModuleKey() {
        return "com.solvetec.froadsqbk.base.libs.modules.codeonpay.CodeOnPayManager";
    }

    private void openCodeOnPayActivity() {
        Intent intent = new Intent();
        intent.setClass(SQApplication.getAppContext(), CodeOnPayActivity.class);
        // UIHandlerManger must have a current UI at this point, because that UI is what starts the
        // activity.
        UIHandlerManger.getInstance().getCurrentUI().startActivity(intent);
    }
}
