/*
 * Holds a bind record of user id, bind flag and mobile number. Gson reads it from JSON, and toJson
 * writes it back as JSON text using org.json.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定微信账户的信息，用于下发微信小程序
 */

public class WechatBindBean extends YTBaseVo{

    /**
     * Empty-string defaults mean toJson still writes all three keys when a field was never set. A
     * null passed to a setter makes JSONObject.put drop that key instead.
     */
    private String usrId="";
    private String bndFlag="";
    private String mobile="";

    public static WechatBindBean objectFromData(String str) {
        return new Gson().fromJson(str, WechatBindBean.class);
    }

    public String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("usrId",usrId);
            jsonObject.put("bndFlag",bndFlag);
            jsonObject.put("mobile",mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getBndFlag() {
        return bndFlag;
    }

    public void setBndFlag(String bndFlag) {
        this.bndFlag = bndFlag;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
