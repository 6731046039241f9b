/*
 * Carries another QR-code reply as six independent string fields with plain get/set pairs, so
 * unset fields read back as null and no call order matters. Values, tAmt included, are stored and
 * returned unchanged, which leaves any number parsing to the caller.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class QryQrCodeTspRespBean extends YTBaseVo {
    private String usrNm;
    private String usrA;
    private String tAmt;
    private String crdTypCd;
    private String trdeTypCd;
    private String ordNbr;
    public String getUsrNm() {
        return usrNm;
    }

    public void setUsrNm(String usrNm) {
        this.usrNm = usrNm;
    }

    public String getUsrA() {
        return usrA;
    }

    public void setUsrA(String usrA) {
        this.usrA = usrA;
    }

    /**
     * Named gettAmt with a lower-case t so that the JavaBeans property stays tAmt, matching the
     * field.
     */
    public String gettAmt() {
        return tAmt;
    }

    public void settAmt(String tAmt) {
        this.tAmt = tAmt;
    }

    public String getCrdTypCd() {
        return crdTypCd;
    }

    public void setCrdTypCd(String crdTypCd) {
        this.crdTypCd = crdTypCd;
    }

    public String getTrdeTypCd() {
        return trdeTypCd;
    }

    public void setTrdeTypCd(String trdeTypCd) {
        this.trdeTypCd = trdeTypCd;
    }

    public String getOrdNbr() {
        return ordNbr;
    }

    public void setOrdNbr(String ordNbr) {
        this.ordNbr = ordNbr;
    }

}
