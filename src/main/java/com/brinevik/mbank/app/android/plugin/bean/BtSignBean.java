/*
 * Carries string inputs: the random factor and its code, an id, an equipment number, plain text
 * and a password. It also carries the names of the success and failure callbacks. The static
 * factory fills these from JSON, and every field stays null unless the JSON supplies it.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class BtSignBean extends YTBaseVo {

    private String ranFctr;//随机因子
    private String ranIdfygCd;//随机因子idfyg
    private String id;
    private String eqpNo;
    private String plaTxt;
    private String pwd;
    private String succCallback;
    private String failCallback;

    /**
     * Builds a fresh Gson on each call. JSON keys must match the field names exactly, for example
     * ranFctr or eqpNo, or those fields stay null. A null or empty input returns null rather than
     * an empty bean, and malformed JSON throws JsonSyntaxException.
     */
    public static BtSignBean objectFromData(String str) {

        return new Gson().fromJson(str, BtSignBean.class);
    }

    public String getRanFctr() {
        return ranFctr;
    }

    public void setRanFctr(String ranFctr) {
        this.ranFctr = ranFctr;
    }

    public String getRanIdfygCd() {
        return ranIdfygCd;
    }

    public void setRanIdfygCd(String ranIdfygCd) {
        this.ranIdfygCd = ranIdfygCd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEqpNo() {
        return eqpNo;
    }

    public void setEqpNo(String eqpNo) {
        this.eqpNo = eqpNo;
    }

    public String getPlaTxt() {
        return plaTxt;
    }

    public void setPlaTxt(String plaTxt) {
        this.plaTxt = plaTxt;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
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
