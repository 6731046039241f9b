/*
 * Holds the card BIN details returned for one card as fifteen string fields, each with a getter
 * and setter that store and return the value unchanged. The fields are also public, so code may
 * assign them directly or through the setters, and both paths reach the same storage. Nothing here
 * ties the flags to each other or checks the dates, so any consistency checks belong to the
 * caller.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * @description    : 卡bin详情
 */
public class QryCardBinInfoBean extends YTBaseVo {

	public String cardClsNm; //卡种类描述

	public String clrgBBNm; //清算组织机构描述

	/**
	 * This flag, icCardFlg, drcrFlg, innerBFlg and valdFlg are raw strings whose allowed values
	 * are not checked here, so callers must compare the exact text the response sent.
	 */
	public String thisBCardFlg; //是否本行卡

	public String icCardFlg; //是否IC卡

	public String cardCls; //卡种类

	/**
	 * The validity start and end dates are plain strings with no format check. Deciding whether a
	 * card falls inside its valid window means parsing both values, and that parse fails on null.
	 */
	public String effDt; //有效开始期

	public String failDt; //有效结束期

	public String clrgbndBnknbr; //清算组织机构代码

	public String openABBN; //开户行行号

	public String crdTypCd; //卡属性

	public String drcrFlg; //借贷标识

	public String innerBFlg; //异地行内标识

	public String valdFlg; //有效标识

	public String brchBn; //支行行号

	public String headBn; //总行行号

/**
 * The empty constructor assigns none of the fields.
 */
public QryCardBinInfoBean(){

}

    public String getCardClsNm() {
        return cardClsNm;
    }

    public void setCardClsNm(String cardClsNm) {
        this.cardClsNm = cardClsNm;
    }

    public String getClrgBBNm() {
        return clrgBBNm;
    }

    public void setClrgBBNm(String clrgBBNm) {
        this.clrgBBNm = clrgBBNm;
    }

    public String getThisBCardFlg() {
        return thisBCardFlg;
    }

    public void setThisBCardFlg(String thisBCardFlg) {
        this.thisBCardFlg = thisBCardFlg;
    }

    public String getIcCardFlg() {
        return icCardFlg;
    }

    public void setIcCardFlg(String icCardFlg) {
        this.icCardFlg = icCardFlg;
    }

    public String getCardCls() {
        return cardCls;
    }

    public void setCardCls(String cardCls) {
        this.cardCls = cardCls;
    }

    public String getEffDt() {
        return effDt;
    }

    public void setEffDt(String effDt) {
        this.effDt = effDt;
    }

    public String getFailDt() {
        return failDt;
    }

    public void setFailDt(String failDt) {
        this.failDt = failDt;
    }

    public String getClrgbndBnknbr() {
        return clrgbndBnknbr;
    }

    public void setClrgbndBnknbr(String clrgbndBnknbr) {
        this.clrgbndBnknbr = clrgbndBnknbr;
    }

    public String getOpenABBN() {
        return openABBN;
    }

    public void setOpenABBN(String openABBN) {
        this.openABBN = openABBN;
    }

    public String getCrdTypCd() {
        return crdTypCd;
    }

    public void setCrdTypCd(String crdTypCd) {
        this.crdTypCd = crdTypCd;
    }

    public String getDrcrFlg() {
        return drcrFlg;
    }

    public void setDrcrFlg(String drcrFlg) {
        this.drcrFlg = drcrFlg;
    }

    public String getInnerBFlg() {
        return innerBFlg;
    }

    public void setInnerBFlg(String innerBFlg) {
        this.innerBFlg = innerBFlg;
    }

    public String getValdFlg() {
        return valdFlg;
    }

    public void setValdFlg(String valdFlg) {
        this.valdFlg = valdFlg;
    }

    public String getBrchBn() {
        return brchBn;
    }

    public void setBrchBn(String brchBn) {
        this.brchBn = brchBn;
    }

    public String getHeadBn() {
        return headBn;
    }

    public void setHeadBn(String headBn) {
        this.headBn = headBn;
    }
}
