/*
 * Holds a bank number, a target URL, latitude and longitude values, and two identifiers. Each is a
 * plain string with its own getter and setter.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

public class WMBQueueBean extends YTBaseVo {


    private String bankNo;
    private String toUrl;
    /**
     * Latitude and longitude are kept as strings, so any numeric parsing or range check is left to
     * whoever reads them.
     */
    private String latdVal;
    private String lgtdVal;
    private String publicId;
    private String openId;

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getLatdVal() {
        return latdVal;
    }

    public void setLatdVal(String latdVal) {
        this.latdVal = latdVal;
    }

    public String getLgtdVal() {
        return lgtdVal;
    }

    public void setLgtdVal(String lgtdVal) {
        this.lgtdVal = lgtdVal;
    }
}
