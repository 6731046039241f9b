/*
 * Parses JSON text holding a nested current object and a callback string into this bean through
 * Gson. Gson's default field mapping ties the JSON keys to the field names current, callback and
 * account. The nested CurrentBean can also be parsed on its own, and its toString turns it back
 * into JSON.
 */
package com.brinevik.mbank.app.android.bean;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountJSDataBean extends YTBaseVo {

    private CurrentBean current;
    private String callback;

    /**
     * Returns null for a null or empty string and throws Gson's JsonSyntaxException for malformed
     * JSON; keys that match no field are ignored.
     */
    public static AccountJSDataBean objectFromData(String str) {

        return new Gson().fromJson(str, AccountJSDataBean.class);
    }

    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public static class CurrentBean {

        private String account;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public static CurrentBean objectFromData(String str) {

            return new Gson().fromJson(str, CurrentBean.class);
        }


        @Override
        public String toString() {
            // For account "6222" this yields {"account":"6222"}; when the StringUtil.isNotEmpty
            // check fails, the key is left out and the result is {}.
            JSONObject currentObject = new JSONObject();
            try {
                if(StringUtil.isNotEmpty(account)){
                    currentObject.put("account", account);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return currentObject.toString();
        }
    }
}
