/*
 * Holds the order read from a scanned UnionPay QR code: respCode and respMsg give the lookup
 * result, and certId, name, txnAmt, txnNo and payeeInfo describe the payee and the transaction.
 * STATUS and MSG come from EmptyRequestBean.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * A scanned UnionPay QR code's order.
 */
public class QryQrCodeRespNewBean extends EmptyRequestBean {

    private String respCode;
    private String respMsg;
    private String certId;
    private String name;
    /**
     * Transaction amount, kept as the raw string from the answer with no parsing or rounding here.
     */
    private String txnAmt;
    /**
     * Number identifying this transaction.
     */
    private String txnNo;
    private String payeeInfo;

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

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getTxnNo() {
        return txnNo;
    }

    public void setTxnNo(String txnNo) {
        this.txnNo = txnNo;
    }

    public String getPayeeInfo() {
        return payeeInfo;
    }

    public void setPayeeInfo(String payeeInfo) {
        this.payeeInfo = payeeInfo;
    }

}
