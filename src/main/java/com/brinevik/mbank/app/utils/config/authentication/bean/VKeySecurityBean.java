/*
 * Carries what a signing factor hands the screen on top of BaseSecurityBean's codes.
 * SoftVerificationFragment fills signData and signSrcDataName and leaves flag and qrFlag unset.
 */
package com.brinevik.mbank.app.utils.config.authentication.bean;

import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityBean;

/** The key factors' result (bluetooth key, SIM V-key): the signature, what was signed, and how. */
public class VKeySecurityBean extends BaseSecurityBean {

    private String flag;
    private String qrFlag;
    /**
     * Base64 of the signature bytes that the certificate returned.
     */
    private String signData;
    private String signSrcDataName;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getQrFlag() {
        return qrFlag;
    }

    public void setQrFlag(String qrFlag) {
        this.qrFlag = qrFlag;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSignSrcDataName() {
        return signSrcDataName;
    }

    public void setSignSrcDataName(String signSrcDataName) {
        this.signSrcDataName = signSrcDataName;
    }
}
