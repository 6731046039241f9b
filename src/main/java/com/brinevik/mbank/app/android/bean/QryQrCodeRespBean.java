/*
 * Carries the reply to a QR-code query as a flat set of string fields, plus a list of per-card
 * limit entries held in the inner class QrCodeLimitRespBean. Each accessor only reads or writes
 * its own field, with no parsing, checks or defaults. Any field never set stays null, and the list
 * stays null rather than empty. The fields are independent, so no call order is needed, and
 * readers get back exactly what was stored.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * Amounts and limits are kept as String, so callers must parse them and decide how to treat null
 * or non-numeric text.
 */
public class QryQrCodeRespBean extends YTBaseVo {

    private String ordNo;
    private String uNm;

    public ArrayList<QrCodeLimitRespBean> getQrcdCrdList() {
        return qrcdCrdList;
    }

    public void setQrcdCrdList(ArrayList<QrCodeLimitRespBean> qrcdCrdList) {
        this.qrcdCrdList = qrcdCrdList;
    }

    /**
     * Although declared below its accessors, the field has no initializer, so getQrcdCrdList
     * returns null until setQrcdCrdList runs. The setter keeps the caller's list reference, so
     * later changes to that list show through here.
     */
    private ArrayList<QrCodeLimitRespBean> qrcdCrdList;
    /**
     * A non-static inner class, so each entry can only be created through an enclosing
     * QryQrCodeRespBean (outer.new QrCodeLimitRespBean()) and keeps a hidden reference to it.
     */
    public class QrCodeLimitRespBean {
        private String aNo;//卡号
        private String sglMaxLim;//最大限额
        private String dayAcumLim;//单日累计限额
        private String noPwdLim;//免密大额限额
        private String daySumAtm;//当日已用额度

        /**
         * The lower-case letter after get keeps the JavaBeans property name equal to the field
         * aNo; a getter named getANo would name a property ANo instead.
         */
        public String getaNo() {
            return aNo;
        }

        public void setaNo(String aNo) {
            this.aNo = aNo;
        }

        public String getSglMaxLim() {
            return sglMaxLim;
        }

        public void setSglMaxLim(String sglMaxLim) {
            this.sglMaxLim = sglMaxLim;
        }

        public String getDayAcumLim() {
            return dayAcumLim;
        }

        public void setDayAcumLim(String dayAcumLim) {
            this.dayAcumLim = dayAcumLim;
        }

        public String getNoPwdLim() {
            return noPwdLim;
        }

        public void setNoPwdLim(String noPwdLim) {
            this.noPwdLim = noPwdLim;
        }

        public String getDaySumAtm() {
            return daySumAtm;
        }

        public void setDaySumAtm(String daySumAtm) {
            this.daySumAtm = daySumAtm;
        }
    }

    public String getuNm() {
        return uNm;
    }

    public void setuNm(String uNm) {
        this.uNm = uNm;
    }

    public String getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
    }

    public String getuANo() {
        return uANo;
    }

    public void setuANo(String uANo) {
        this.uANo = uANo;
    }

    private String uANo;

    public String getxAmt() {
        return xAmt;
    }

    public void setxAmt(String xAmt) {
        this.xAmt = xAmt;
    }

    private String xAmt;



    public String getMerchNm() {
        return merchNm;
    }

    public void setMerchNm(String merchNm) {
        this.merchNm = merchNm;
    }

    private String merchNm;

    public String getCrdTypCd() {
        return crdTypCd;
    }

    public void setCrdTypCd(String crdTypCd) {
        this.crdTypCd = crdTypCd;
    }

    private String crdTypCd;



    public String getxTypCd() {
        return xTypCd;
    }

    public void setxTypCd(String xTypCd) {
        this.xTypCd = xTypCd;
    }

    private String xTypCd;



    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }

    private String rmk;


    public String getRspCd() {
        return rspCd;
    }

    public void setRspCd(String rspCd) {
        this.rspCd = rspCd;
    }

    private String rspCd;


    public String getRspMsg() {
        return rspMsg;
    }

    public void setRspMsg(String rspMsg) {
        this.rspMsg = rspMsg;
    }

    private String rspMsg;
}
