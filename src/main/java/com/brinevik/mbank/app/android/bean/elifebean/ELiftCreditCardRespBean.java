/*
 * Wraps a response made of STATUS and MSG text, a LIST of ELiftAccountBean entries and the certTYp
 * and certNb values, all stored exactly as given with no validation.
 */
package com.brinevik.mbank.app.android.bean.elifebean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class ELiftCreditCardRespBean extends YTBaseVo {

    private String STATUS;
    private String MSG;
    /**
     * Starts null and stays null unless setLIST runs or a mapper fills it, so a caller must check
     * for null before iterating the result of getLIST.
     */
    private List<ELiftAccountBean> LIST;
    private String certTYp;
    private String certNb;
    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public List<ELiftAccountBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<ELiftAccountBean> LIST) {
        this.LIST = LIST;
    }

    public String getCertTYp() {
        return certTYp;
    }

    public void setCertTYp(String certTYp) {
        this.certTYp = certTYp;
    }

    public String getCertNb() {
        return certNb;
    }

    public void setCertNb(String certNb) {
        this.certNb = certNb;
    }
}
