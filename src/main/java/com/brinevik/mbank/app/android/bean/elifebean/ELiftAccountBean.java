/*
 * Holds five text fields for one entry, each set and read through a plain getter and setter pair
 * with no checks or conversion; ELiftCreditCardRespBean carries a list of these as its LIST field.
 */
package com.brinevik.mbank.app.android.bean.elifebean;

/**
 * No field has an initial value, so each reads null until its setter runs or a JSON mapper fills
 * it.
 */
public class ELiftAccountBean {
    private String cardNb;
    private String expiryDt;
    private String mainFlag;
    private String openDt;
    private String cardStat;

    public String getCardNb() {
        return cardNb;
    }

    public void setCardNb(String cardNb) {
        this.cardNb = cardNb;
    }

    public String getExpiryDt() {
        return expiryDt;
    }

    public void setExpiryDt(String expiryDt) {
        this.expiryDt = expiryDt;
    }

    public String getMainFlag() {
        return mainFlag;
    }

    public void setMainFlag(String mainFlag) {
        this.mainFlag = mainFlag;
    }

    public String getOpenDt() {
        return openDt;
    }

    public void setOpenDt(String openDt) {
        this.openDt = openDt;
    }

    public String getCardStat() {
        return cardStat;
    }

    public void setCardStat(String cardStat) {
        this.cardStat = cardStat;
    }
}
