/*
 * Holds two Strings, KEY and cipherText, with getters and setters. Neither is checked, and each
 * stays null until set. Unlike the STATUS-based replies here, it has no STATUS or MSG field.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * Merchant aggregation payment answer.
 */
public class JuHePayRespBean extends EmptyRequestBean {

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
