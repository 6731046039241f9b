/*
 * Holds the reply of the encryption service that PsdTools deserializes; OkHttpUtil.post reads the
 * signature and encrypted payload and sends KEY on as the request timestamp.
 */
package com.brinevik.mbank.app.android.activity.miev.bean;

public class EVEncryptionRespBean {

    private String signData;
    private String encData;
    private String decData;
    private String KEY;

    public String getKEY() {
        return KEY;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getEncData() {
        return encData;
    }

    public String getDecData() {
        return decData;
    }
}
