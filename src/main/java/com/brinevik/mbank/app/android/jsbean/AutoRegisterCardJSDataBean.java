/*
 * Holds the account number from the self-service card response. objectFromData fills strAccount
 * with Gson, matching the JSON key to the field name. toString writes it back as JSON and leaves
 * the key out when it is null or empty, so an unset bean prints {}.
 */
package com.brinevik.mbank.app.android.jsbean;

import com.google.gson.Gson;
import com.brinevik.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助办卡接口返回的json解析类
 */
public class AutoRegisterCardJSDataBean {

    private String strAccount;//开卡账号

    public static AutoRegisterCardJSDataBean objectFromData(String str) {

        return new Gson().fromJson(str, AutoRegisterCardJSDataBean.class);
    }

    public String getStrAccount() {
        return strAccount;
    }

    public void setStrAccount(String strAccount) {
        this.strAccount = strAccount;
    }

    @Override
    public String toString() {
        JSONObject jsonobj = new JSONObject();
        try {
            if (StringUtil.isNotEmpty(strAccount)) {
                jsonobj.put("strAccount", strAccount);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonobj.toString();
    }
}
