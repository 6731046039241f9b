/*
 * Response to the pre-request for a credit card QR points transaction. It holds an idCd string, a
 * risk flag, an estimated points amount and a certCntnt list of certificate method entries. The
 * three strings are public fields that also have accessors, so callers can bypass the setters.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/*
 * 飞天鲲鹏
 * 线上信用卡主扫被扫积分交易预请求
 * */

public class PreSmtXfeOrdListRespBean extends YTBaseVo {
    public String idCd;
    /**
     * Stored as text and not interpreted here, so a check for the allowed value must compare
     * strings; "1" and "01" differ.
     */
    public String riskFlg; //风险标志 1:可以交易
    public String preFeAmt;//预估积分

    public String getPreFeAmt() {
        return preFeAmt;
    }

    public void setPreFeAmt(String preFeAmt) {
        this.preFeAmt = preFeAmt;
    }

    public String getIdCd() {
        return idCd;
    }

    public void setIdCd(String idCd) {
        this.idCd = idCd;
    }

    public String getRiskFlg() {
        return riskFlg;
    }

    public void setRiskFlg(String riskFlg) {
        this.riskFlg = riskFlg;
    }

    //消息认证方式
    public class PreSmtXfeOrdRespBean {
        private String certMeth;

        public String getCertMeth() {
            return certMeth;
        }

        public void setCertMeth(String certMeth) {
            this.certMeth = certMeth;
        }
    }

    /**
     * Entries are non-static inner-class objects, so code outside this class builds them with
     * outer.new PreSmtXfeOrdRespBean().
     */
    private ArrayList<PreSmtXfeOrdRespBean> certCntnt;

    public ArrayList<PreSmtXfeOrdRespBean> getCertCntnt() {
        return certCntnt;
    }

    public void setCertCntnt(ArrayList<PreSmtXfeOrdRespBean> certCntnt) {
        this.certCntnt = certCntnt;
    }
}
