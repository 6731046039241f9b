package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * Partner payment submit answer: the signed data returned to the H5 page.
 */
public class OFeiPaySubmitRespBean extends EmptyRequestBean {

    private String signData;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

}
