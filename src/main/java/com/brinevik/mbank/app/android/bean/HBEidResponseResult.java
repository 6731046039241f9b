/*
 * Carries the result of an eID call as strings: a return code, a message and several payloads.
 * Fields whose comments name a JSONObject result, such as jsonRes, user_info and user_id_info, are
 * stored here as raw text, so a reader must parse them itself. Unlike most beans beside it, it
 * extends no base class. Every member is a plain getter or setter, and every field is null until
 * set.
 */
package com.brinevik.mbank.app.android.bean;

public class HBEidResponseResult {
    private String code; //返回码
    private String msg;  //返回信息
    private String jsonRes;  //E道PONE返回参数（  PONE服务返回值：JSONObject）
    private String eid_license_info;  //E道PONE返回参数（  PONE服务返回值：JsonObject）
    private String ciphertext;  //E道PONE返回参数（  PONE服务返回值：String ）
    private String picture;  //E道PONE返回参数（  PONE服务返回值：String ）
    private String user_info;  //E道PONE返回参数（  PONE服务返回值：JSONObject ）
    private String user_id_info;  //E道PONE返回参数（  PONE服务返回值：JSONObject ）

    public String getUser_id_info() {
        return user_id_info;
    }

    public void setUser_id_info(String user_id_info) {
        this.user_id_info = user_id_info;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getEid_license_info() {
        return eid_license_info;
    }

    public void setEid_license_info(String eid_license_info) {
        this.eid_license_info = eid_license_info;
    }

    public String getCiphertext() {
        return ciphertext;
    }

    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }
}
