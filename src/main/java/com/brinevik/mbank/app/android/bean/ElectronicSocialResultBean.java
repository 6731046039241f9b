/*
 * Holds a signature string and a backup2 string, each a private field with a plain getter and
 * setter and no checks or conversion.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class ElectronicSocialResultBean extends YTBaseVo {
    private String  signatureStrFeild;
    private String  backup2;

    public String getSignatureStrFeild() {
        return signatureStrFeild;
    }

    public void setSignatureStrFeild(String signatureStrFeild) {
        this.signatureStrFeild = signatureStrFeild;
    }

    public String getBackup2() {
        return backup2;
    }

    public void setBackup2(String backup2) {
        this.backup2 = backup2;
    }
}
