/*
 * Mutable holder of six string values, each read and written through a plain getter and setter
 * pair with no validation or conversion, so any value, including null, is stored as given.
 */
package com.brinevik.mbank.app.android.activity.miev.bean;

public class EVStateBean {

    private String authState;
    private String authCode;
    private String actFlag;
    private String pwdStatus;
    private String insuFlag;
    /**
     * Kept as a string rather than a number or date, and no format check or parsing is done on it
     * here.
     */
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getActFlag() {
        return actFlag;
    }

    public void setActFlag(String actFlag) {
        this.actFlag = actFlag;
    }

    public String getPwdStatus() {
        return pwdStatus;
    }

    public void setPwdStatus(String pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public String getInsuFlag() {
        return insuFlag;
    }

    public void setInsuFlag(String insuFlag) {
        this.insuFlag = insuFlag;
    }
}
