package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * Answer of oufei/publicEncryption.do: key and cipher text for the H5 page.
 */
public class OFeiEncryRespBean extends EmptyRequestBean {

    private String KEY;
    private String cipherText;

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    public String getCipherText() {
        return cipherText;
    }

    public void setCipherText(String cipherText) {
        this.cipherText = cipherText;
    }

}
