/*
 * Holds the settings for opening a web page screen in the app: the page address, title, title bar
 * visibility, a set of transaction strings and a set of Boolean flags. Callers fill it through
 * setters and read it back through getters, and each method only stores or returns its one field.
 * Most strings start as null, while smsSceNo and the four Boolean flags start with set values.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class H5RequestBean extends YTBaseVo {
    private String webSpTag;
    private String webSpTag_lv;
    private String loadUrl;
    private String title;

    private String keyWord;
    private String tradingMode;
    private String pretreatment;
    private String channel;
    private String cardType;

    /**
     * The capitalised name is kept as is, and setChlTyp assigns it without this. because its
     * parameter chlTyp differs only in the case of its first letter.
     */
    private String ChlTyp;

    private String cmsEnqFlag;

    public String getSmsSceNo() {
        return smsSceNo;
    }

    public void setSmsSceNo(String smsSceNo) {
        this.smsSceNo = smsSceNo;
    }

    /**
     * Starts as a fixed code instead of null, so getSmsSceNo returns that code until setSmsSceNo
     * replaces it; Java allows the field to be declared after its accessors.
     */
    private String smsSceNo = "10000002";

    public String getChlTyp() {
        return ChlTyp;
    }

    public void setChlTyp(String chlTyp) {
        ChlTyp = chlTyp;
    }

    public String getStandby() {
        return standby;
    }

    public void setStandby(String standby) {
        this.standby = standby;
    }

    /**
     * Null until setStandby is called.
     */
    private String standby;

    public String getCmsEnqFlag() {
        return cmsEnqFlag;
    }

    public void setCmsEnqFlag(String cmsEnqFlag) {
        this.cmsEnqFlag = cmsEnqFlag;
    }

    public String getWebSpTag_lv() {
        return webSpTag_lv;
    }

    public void setWebSpTag_lv(String webSpTag_lv) {
        this.webSpTag_lv = webSpTag_lv;
    }

    /**
     * 电子现金字段
     * 是否无现金状态
     */
    private Boolean noMoney = false;
    /**
     * 电子现金字段
     * 是否全额开奖
     */
    private Boolean openThePrize = false;

    /**
     * Like noMoney and openThePrize, this is a boxed Boolean that starts as false, but a setter
     * given null stores null, and unboxing that getter result into a boolean would throw
     * NullPointerException.
     */
    private Boolean isMicropayments = false;
    private Boolean hideTitleBar = false;

    public Boolean getNoMoney() {
        return noMoney;
    }

    public void setNoMoney(Boolean noMoney) {
        this.noMoney = noMoney;
    }

    public Boolean getOpenThePrize() {
        return openThePrize;
    }

    public void setOpenThePrize(Boolean openThePrize) {
        this.openThePrize = openThePrize;
    }

    /**
     * The accessors drop the is prefix of the field, so their JavaBeans property name is
     * micropayments.
     */
    public Boolean getMicropayments() {
        return isMicropayments;
    }

    public void setMicropayments(Boolean micropayments) {
        isMicropayments = micropayments;
    }

    public Boolean getHideTitleBar() {
        return hideTitleBar;
    }

    public void setHideTitleBar(Boolean hideTitleBar) {
        this.hideTitleBar = hideTitleBar;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebSpTag() {
        return webSpTag;
    }

    public void setWebSpTag(String webSpTag) {
        this.webSpTag = webSpTag;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getTradingMode() {
        return tradingMode;
    }

    public void setTradingMode(String tradingMode) {
        this.tradingMode = tradingMode;
    }

    public String getPretreatment() {
        return pretreatment;
    }

    public void setPretreatment(String pretreatment) {
        this.pretreatment = pretreatment;
    }
}
