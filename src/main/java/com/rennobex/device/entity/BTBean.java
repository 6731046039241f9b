/*
 * Carries a key's serial number, PIN retry count, certificate time and certificate CN as strings,
 * filled from JSON by Gson, and reports whether all four are set.
 */
package com.rennobex.device.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.utils.StringUtil;

/**
 * <pre>
 *     desc   : 蓝牙key
 * </pre>
 */
public class BTBean extends YTBaseVo {

    /**
     * Each field starts as an empty string, so a value that is never set keeps that initial value.
     */
    private String sn = "";
    private String pinRetryTImes = "";
    private String CertTime = "";
    private String CertCN = "";


    public static BTBean objectFromData(String str) {
        return new Gson().fromJson(str, BTBean.class);
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPinRetryTImes() {
        return pinRetryTImes;
    }

    public void setPinRetryTImes(String pinRetryTImes) {
        this.pinRetryTImes = pinRetryTImes;
    }

    public String getCertTime() {
        return CertTime;
    }

    public void setCertTime(String CertTime) {
        this.CertTime = CertTime;
    }

    public String getCertCN() {
        return CertCN;
    }

    public void setCertCN(String CertCN) {
        this.CertCN = CertCN;
    }

    /**
     * 所有参数不能为空
     */
    public boolean isNotNull() {

        // The && chain stops at the first field that fails StringUtil.isNotEmpty, so the result is
        // true only when all four pass.
        return StringUtil.isNotEmpty(sn)
                && StringUtil.isNotEmpty(pinRetryTImes)
                && StringUtil.isNotEmpty(CertTime)
                && StringUtil.isNotEmpty(CertCN);
    }

}
