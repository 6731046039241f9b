/*
 * Holds a result, a unique value and signature data as strings, and does not extend YTBaseVo.
 */
package com.brinevik.mbank.app.android.plugin.bean;

public class TVRespBean {

    private String result;
    private String uniqueValue;
    private String signData;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUniqueValue(String uniqueValue) {
        this.uniqueValue = uniqueValue;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
