/*
 * Holds two text values, ocrKey and smsSN, each null until its setter runs, with no other logic.
 */
package com.brinevik.mbank.app.android.entity;

public class SmsResult extends EmptyRequestBean {

    private String ocrKey;
    private String smsSN;

    public String getOcrKey() {
        return ocrKey;
    }

    public void setOcrKey(String ocrKey) {
        this.ocrKey = ocrKey;
    }

    public String getSmsSN() {
        return smsSN;
    }

    public void setSmsSN(String smsSN) {
        this.smsSN = smsSN;
    }
}
