package com.brinevik.mbank.app.utils.config.authentication.bean;

import java.io.Serializable;

/**
 * What a screen asks of the security dialog ("configBean" in its intent's extras): whether the
 * verification fields show, whether an SMS code is sent at once, the titles, and the transaction
 * (type, id, product) that a V-key signs for.
 */
public class ConfigBean implements Serializable {

    private boolean showVerificationLayout = true;
    private boolean autoSendSms = true;
    private boolean showVerficationTitle = true;
    private String verficationTitle;
    private String tradeCodeName;
    private String tTyp;
    private String transferId;
    private String prodId;

    public boolean isShowVerificationLayout() {
        return showVerificationLayout;
    }

    public void setShowVerificationLayout(boolean showVerificationLayout) {
        this.showVerificationLayout = showVerificationLayout;
    }

    public boolean isAutoSendSms() {
        return autoSendSms;
    }

    public void setAutoSendSms(boolean autoSendSms) {
        this.autoSendSms = autoSendSms;
    }

    public boolean isShowVerficationTitle() {
        return showVerficationTitle;
    }

    public void setShowVerficationTitle(boolean showVerficationTitle) {
        this.showVerficationTitle = showVerficationTitle;
    }

    public String getVerficationTitle() {
        return verficationTitle;
    }

    public void setVerficationTitle(String verficationTitle) {
        this.verficationTitle = verficationTitle;
    }

    public String getTradeCodeName() {
        return tradeCodeName;
    }

    public void setTradeCodeName(String tradeCodeName) {
        this.tradeCodeName = tradeCodeName;
    }

    public String gettTyp() {
        return tTyp;
    }

    public void settTyp(String tTyp) {
        this.tTyp = tTyp;
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }
}
