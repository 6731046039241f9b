/*
 * Holds a UnionPay QR-code reply as five Strings with getters and setters: respCode, respMsg,
 * issCode, qrNo and orderNo.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * Answer to making a UnionPay payment QR code.
 */
public class CreateCupsQrCodeRespBean extends EmptyRequestBean {

    /**
     * Nothing here interprets respCode, so callers decide from it whether qrNo and orderNo are
     * usable.
     */
    private String respCode;
    private String respMsg;
    private String issCode;
    private String qrNo;
    private String orderNo;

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

    public String getIssCode() {
        return issCode;
    }

    public void setIssCode(String issCode) {
        this.issCode = issCode;
    }

    public String getQrNo() {
        return qrNo;
    }

    public void setQrNo(String qrNo) {
        this.qrNo = qrNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
