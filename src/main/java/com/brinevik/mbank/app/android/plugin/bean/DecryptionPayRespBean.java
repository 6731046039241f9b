/*
 * Response holder for decrypted data, an operation flag, an HTML marker, an enquiry flag and an
 * error message, all stored as strings. Each field has a plain getter and setter.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

public class DecryptionPayRespBean extends YTBaseVo {

    private String decryptData;
    /**
     * This field name starts with a capital F, so field-based JSON mapping uses the key FlgOpr,
     * while the accessors expose it as flgOpr.
     */
    private String FlgOpr;
    private String htmlMarker;
    private String cmsEnqFlag;
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getCmsEnqFlag() {
        return cmsEnqFlag;
    }

    public void setCmsEnqFlag(String cmsEnqFlag) {
        this.cmsEnqFlag = cmsEnqFlag;
    }

    public String getHtmlMarker() {
        return htmlMarker;
    }

    public void setHtmlMarker(String htmlMarker) {
        this.htmlMarker = htmlMarker;
    }

    public String getFlgOpr() {
        return FlgOpr;
    }

    public void setFlgOpr(String flgOpr) {
        this.FlgOpr = flgOpr;
    }

    public String getDecryptData() {
        return decryptData;
    }

    public void setDecryptData(String decryptData) {
        this.decryptData = decryptData;
    }
}
