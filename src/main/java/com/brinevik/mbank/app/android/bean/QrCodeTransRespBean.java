package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * UnionPay QR transfer answer.
 */
public class QrCodeTransRespBean extends EmptyRequestBean {

    private String respCode;
    private String respMsg;
    private String xAmt;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String getxAmt() {
        return xAmt;
    }

    public void setxAmt(String xAmt) {
        this.xAmt = xAmt;
    }

}
