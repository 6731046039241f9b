/*
 * State of one QR payment: respCode and respMsg report the query itself, stt the transaction's
 * state, plus its amount and voucher number, on top of the inherited STATUS and MSG.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * State of a QR payment transaction.
 */
public class QryQrCodeTransRespBean extends EmptyRequestBean {

    private String respCode;
    private String respMsg;
    /**
     * Transaction state code as text; its values are defined by the server.
     */
    private String stt;
    private String txnAmt;
    /**
     * Voucher number of the payment, as the server gave it.
     */
    private String voucherNum;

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

    public String getStt() {
        return stt;
    }

    public void setStt(String stt) {
        this.stt = stt;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getVoucherNum() {
        return voucherNum;
    }

    public void setVoucherNum(String voucherNum) {
        this.voucherNum = voucherNum;
    }

}
