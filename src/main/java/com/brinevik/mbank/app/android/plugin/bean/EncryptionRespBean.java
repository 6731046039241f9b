/*
 * Response holder with decrypted data, a key, cipher text and an error message, all as strings.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java serialization. Every field declared
 * here is a String, so all of them are written.
 */
public class EncryptionRespBean extends YTBaseVo implements Serializable {

    private String decryptData;
    /**
     * The all-caps field name is the key that field-based JSON mapping would use, and the
     * accessors keep it as getKEY and setKEY.
     */
    private String KEY;
    private String cipherText;
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getDecryptData() {
        return decryptData;
    }

    public void setDecryptData(String decryptData) {
        this.decryptData = decryptData;
    }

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
