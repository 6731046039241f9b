/*
 * Holds four strings: a serial number, a manufacturer name, and the names of the success and
 * failure callbacks. Instances are built from a JSON string by the static factory.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

/**
 * 蓝牙信息Bean
 */
public class BtInfoBean extends YTBaseVo {

    private String sn;
    private String mfrNm;
    private String succCallback;
    private String failCallback;

    /**
     * Gson matches JSON keys to the field names exactly (sn, mfrNm, succCallback, failCallback).
     * Unknown keys are ignored and missing keys leave the field null. A null or empty string
     * returns null, and malformed JSON throws JsonSyntaxException.
     */
    public static BtInfoBean objectFromData(String str) {

        return new Gson().fromJson(str, BtInfoBean.class);
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMfrNm() {
        return mfrNm;
    }

    public void setMfrNm(String mfrNm) {
        this.mfrNm = mfrNm;
    }

    public String getSuccCallback() {
        return succCallback;
    }

    public void setSuccCallback(String succCallback) {
        this.succCallback = succCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public void setFailCallback(String failCallback) {
        this.failCallback = failCallback;
    }
}
