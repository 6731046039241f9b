package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * Answer of oufei/publicDecryption.do: the decrypted (URL-encoded) data.
 */
public class OFeiDecryRespBean extends EmptyRequestBean {

    private String decryptData;

    public String getDecryptData() {
        return decryptData;
    }

    public void setDecryptData(String decryptData) {
        this.decryptData = decryptData;
    }

}
