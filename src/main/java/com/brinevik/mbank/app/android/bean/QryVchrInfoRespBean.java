/*
 * Holds five string fields with plain get/set pairs, and nothing is parsed, validated or
 * defaulted. Each value comes back exactly as stored and is null until set. The fields are
 * independent, so no call order is needed.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class QryVchrInfoRespBean extends YTBaseVo {
    private String safeEqpId;
    private String eqpNo;
    private String mfrNm;
    private String eqpTypCd;
    /**
     * Kept as a String, so its time format is whatever the setter was given; callers parse it
     * themselves.
     */
    private String crdlApplTm;

    public String getSafeEqpId() {
        return safeEqpId;
    }

    public void setSafeEqpId(String safeEqpId) {
        this.safeEqpId = safeEqpId;
    }

    public String getEqpNo() {
        return eqpNo;
    }

    public void setEqpNo(String eqpNo) {
        this.eqpNo = eqpNo;
    }

    public String getMfrNm() {
        return mfrNm;
    }

    public void setMfrNm(String mfrNm) {
        this.mfrNm = mfrNm;
    }

    public String getEqpTypCd() {
        return eqpTypCd;
    }

    public void setEqpTypCd(String eqpTypCd) {
        this.eqpTypCd = eqpTypCd;
    }

    public String getCrdlApplTm() {
        return crdlApplTm;
    }

    public void setCrdlApplTm(String crdlApplTm) {
        this.crdlApplTm = crdlApplTm;
    }

}
