/*
 * handleIntent reads the request type, the optional JSON request text and the member code. It then
 * runs the matching call on the calling thread, blocking until NetworkUtil2.postJson returns. Each
 * request body holds memberCode and clientId. Pay and cancel requests also merge in the intent's
 * JSON. Every call sends a Referer header. A response code of "0000" counts as success. Each
 * outcome, including failures, is posted through UIHandlerManger to the current UI; an unknown
 * type is only logged.
 */
package com.solvetec.froadsqbk.base.libs.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.codeonpay.CodeOnPayManager;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCode;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeConfig;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeStore;
import com.solvetec.froadsqbk.base.libs.utils.NetworkUtil2;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款码后台请求：按 request_type 访问付款码服务（10010 取码、10012 离线码、10020 卡信息、
 * 10013 支付、10014 撤销），结果以同一 what 发给当前界面：arg1 1000 为成功，1111 为失败；
 * "response" 为 PayCode（取码）或应答文本。
 */
public class PayCodeService {
    private static final String TAG = "PayCodeService";
    private static final int CODE_CARD_INFO = 10020;

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing type extra reads as 0.
        int type = intent.getIntExtra(PayCodeConfig.REQUEST_TYPE_KEY, 0);
        String request = intent.getStringExtra(PayCodeConfig.REQUEST_KEY);
        CodeOnPayManager manager = CodeOnPayManager.getInstance();
        // With no manager the member code is null. org.json's put then removes the memberCode key,
        // so it is left out of the body.
        String memberCode = manager != null ? manager.getMemberCode() : null;
        switch (type) {
            case PayCodeConfig.CODE_10010:
                fetchPayCode(memberCode);
                break;
            case PayCodeConfig.CODE_10012:
                PayCode cached = new PayCodeStore(memberCode).loadPayCode();
                // The offline case reads the stored code without any network call. A missing code
                // is reported as CODE_ACCOUNT_LOCKED with a null PayCode.
                post(type, cached != null ? PayCodeConfig.CODE_SUCCESS : PayCodeConfig.CODE_ACCOUNT_LOCKED, cached);
                break;
            case CODE_CARD_INFO:
                postJson(type, PayCodeConfig.getPayCodeCardInfoUrl(), baseParams(memberCode));
                break;
            case PayCodeConfig.CODE_10013:
                postJson(type, PayCodeConfig.getPayCodePayUrl(), merge(baseParams(memberCode), request));
                break;
            case PayCodeConfig.CODE_10014:
                postJson(type, PayCodeConfig.getPayCodeCancelPayUrl(), merge(baseParams(memberCode), request));
                break;
            default:
                SQLog.e(TAG, "unknown request type " + type);
        }
    }

    /**
     * A new object is built per call, so merged keys never carry over between requests.
     */
    private JSONObject baseParams(String memberCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("memberCode", memberCode);
            params.put("clientId", PayCodeConfig.getAppId2());
        } catch (JSONException e) {
            SQLog.e(TAG, "params", e);
        }
        return params;
    }

    /**
     * Keys from the request overwrite base keys of the same name. For example, {"clientId":"x"}
     * replaces clientId. Unparsable request text is logged and the base parameters go out
     * unchanged.
     */
    private JSONObject merge(JSONObject params, String request) {
        if (request == null) {
            return params;
        }
        try {
            JSONObject extra = new JSONObject(request);
            for (java.util.Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, extra.get(key));
            }
        } catch (JSONException e) {
            SQLog.e(TAG, "request", e);
        }
        return params;
    }

    private Map<String, String> headers() {
        Map<String, String> header = new HashMap<>();
        header.put("Referer", PayCodeConfig.getPayCodeReferUrl());
        return header;
    }

    /** Asks for new pay code parameters; kept for offline use when they arrive. */
    private void fetchPayCode(String memberCode) {
        try {
            String response = NetworkUtil2.postJson(PayCodeConfig.getPayCodeChangeInfoUrl(), headers(), baseParams(memberCode).toString());
            JSONObject json = new JSONObject(response);
            // On a non-"0000" code, the server's message text goes out through the String overload
            // and nothing is stored.
            if (!"0000".equals(json.optString("code"))) {
                post(PayCodeConfig.CODE_10010, PayCodeConfig.CODE_ACCOUNT_LOCKED, json.optString("message"));
                return;
            }
            PayCode payCode = parsePayCode(json.optJSONObject("data"));
            // The code is stored before the UI is told, so a 10012 request arriving after this
            // success message can find it.
            new PayCodeStore(payCode, memberCode).savePayCode();
            post(PayCodeConfig.CODE_10010, PayCodeConfig.CODE_SUCCESS, payCode);
        } catch (Exception e) {
            SQLog.e(TAG, "pay code request failed", e);
            // The cast selects the String overload. A bare null would match both post methods and
            // not compile.
            post(PayCodeConfig.CODE_10010, PayCodeConfig.CODE_ACCOUNT_LOCKED, (String) null);
        }
    }

    /**
     * Absent keys stay null rather than taking a default. Numeric and boolean values are read only
     * after a has() check, so an absent key differs from false or 0. A null data object yields an
     * empty PayCode.
     */
    static PayCode parsePayCode(JSONObject data) {
        PayCode payCode = new PayCode();
        if (data == null) {
            return payCode;
        }
        payCode.setServerPublicKey(data.optString("serverPublicKey", null));
        payCode.setEncodeTime(data.optString("encodeTime", null));
        payCode.setAgentId(data.optString("agentId", null));
        payCode.setMoneyReturnFlag(data.has("moneyReturnFlag") ? data.optBoolean("moneyReturnFlag") : null);
        payCode.setCouponFlag(data.has("couponFlag") ? data.optBoolean("couponFlag") : null);
        payCode.setBinInfo(data.optString("binInfo", null));
        payCode.setTimeout(data.has("timeout") ? data.optInt("timeout") : null);
        payCode.setCodeSerial(data.optString("codeSerial", null));
        payCode.setRefreshInterval(data.has("refreshInterval") ? data.optLong("refreshInterval") : null);
        payCode.setOfflineTimeout(data.has("offlineTimeout") ? data.optLong("offlineTimeout") : null);
        payCode.setState(data.optString("state", null));
        payCode.setCheckInterval(data.has("checkInterval") ? data.optLong("checkInterval") : null);
        return payCode;
    }

    private void postJson(int type, String url, JSONObject params) {
        try {
            String response = NetworkUtil2.postJson(url, headers(), params.toString());
            JSONObject json = new JSONObject(response);
            boolean ok = "0000".equals(json.optString("code"));
            JSONObject data = json.optJSONObject("data");
            // A successful card-info reply sends only the data object's text; every other case
            // sends the full response. For example, {"code":"0000","data":{"x":1}} gives {"x":1}
            // for 10020 but the whole text for 10013.
            String body = type == CODE_CARD_INFO && ok && data != null ? data.toString() : response;
            post(type, ok ? PayCodeConfig.CODE_SUCCESS : PayCodeConfig.CODE_ACCOUNT_LOCKED, body);
        } catch (Exception e) {
            SQLog.e(TAG, "request " + type + " failed", e);
            post(type, PayCodeConfig.CODE_ACCOUNT_LOCKED, (String) null);
        }
    }

    /**
     * putSerializable requires PayCode to be Serializable. A null PayCode is stored as null under
     * the response key.
     */
    private void post(int what, int result, PayCode payCode) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = result;
        Bundle b = new Bundle();
        b.putSerializable(PayCodeConfig.RESPONSE_KEY, payCode);
        msg.setData(b);
        UIHandlerManger.getInstance().postToCurrentUI(msg);
    }

    private void post(int what, int result, String response) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = result;
        Bundle b = new Bundle();
        b.putString(PayCodeConfig.RESPONSE_KEY, response);
        msg.setData(b);
        UIHandlerManger.getInstance().postToCurrentUI(msg);
    }
}
