/*
 * Holds one version record from the newer version-query reply as plain string fields.
 * objectFromData fills it from JSON text through Gson, and VersionInfoNew carries a list of these
 * records in its LIST field.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

/**
 * 获取版本信息  新的接口返回信息
 **/

public class VersionBeanNew extends YTBaseVo{

    /**
     * All nine fields stay strings exactly as received, so no date, time or number parsing or
     * checking happens in this class.
     */
    private String upDat;
    private String brchId;
    private String phoneNm;
    private String scope;
    private String parmCd;
    private String upTm;
    private String verSId;
    private String address;
    private String message;

    /**
     * Builds a new Gson on each call and binds JSON keys to fields by their exact names, so a key
     * must match spellings such as verSId or upDat. Keys with no matching field are ignored, and
     * missing keys leave fields null. Null input returns null, and malformed JSON makes Gson
     * throw.
     */
    public static VersionBeanNew objectFromData(String str) {
        return new Gson().fromJson(str, VersionBeanNew.class);
    }

    public String getVerSId() {
        return verSId;
    }

    public void setVerSId(String verSId) {
        this.verSId = verSId;
    }


    public String getUpDat() {
        return upDat;
    }

    public void setUpDat(String upDat) {
        this.upDat = upDat;
    }

    public String getBrchId() {
        return brchId;
    }

    public void setBrchId(String brchId) {
        this.brchId = brchId;
    }

    public String getPhoneNm() {
        return phoneNm;
    }

    public void setPhoneNm(String phoneNm) {
        this.phoneNm = phoneNm;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getParmCd() {
        return parmCd;
    }

    public void setParmCd(String parmCd) {
        this.parmCd = parmCd;
    }

    public String getUpTm() {
        return upTm;
    }

    public void setUpTm(String upTm) {
        this.upTm = upTm;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
