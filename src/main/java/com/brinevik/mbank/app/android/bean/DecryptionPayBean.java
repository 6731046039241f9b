/*
 * Gathers the text values of a payment request: order and goods details, merchant code and name,
 * payer and receiver accounts with their opening banks, identity type and number, channel, card,
 * limit, sign, a url and an afterPayUrl. Every field is a String with a plain getter and setter.
 * Nothing in the class checks, parses or links one value to another. For example, orderAmt
 * "100.00" and activityMoney "5" are kept exactly as written, so any arithmetic must parse them
 * first.
 */
package com.brinevik.mbank.app.android.bean;

import com.google.gson.annotations.Expose;
import com.brinevik.android.entity.YTBaseVo;

public class DecryptionPayBean extends YTBaseVo {

    /**
     * Raw data string, stored as given; no decoding or decryption happens in this class.
     */
    private String data;
    private String url;
    private String chnlType;
    private String cardId;
    private String goodsName;
    private String goodsType;
    private String merchantName;
    private String magic;
    /**
     * Amounts here and in activityMoney and limit are text, so "10" and "10.00" are different
     * values to equals.
     */
    private String orderAmt;
    private String activeCode;//活动编号
    private String orderNum;
    private String activityMoney;//奖金金额
    private String curType;
    /**
     * id_type and id_no keep their underscore names in the accessors, for example getId_type.
     */
    private String id_type;
    private String id_no;
    private String merCode;

    /**
     * Stored only; nothing here opens or validates the URL.
     */
    private String afterPayUrl;

    @Expose
    private String payAccount;
    /**
     * recAccount, recAccountOpenBank and recAccountName are set independently; the bean does not
     * check that they describe the same account.
     */
    private String recAccount;


    private String accountOpenBank;
    private String accountOpenBankName;

    /**
     * The sign value is held as received; the class neither computes nor verifies it.
     */
    private String sign;
    private String payName;
    private String paychanel;
    private String limit;
    private String number;
    private String cardType; //卡片类型
    private String gasNo;
    private String recAccountOpenBank;
    private String recAccountName;

    /**
     * Setters accept null and store it, so the matching getter then returns null rather than an
     * empty string.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActivityMoney(String activityMoney) {
        this.activityMoney = activityMoney;
    }

    public String getActivityMoney() {
        return activityMoney;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGasNo() {
        return gasNo;
    }

    public void setGasNo(String gasNo) {
        this.gasNo = gasNo;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }


    public String getRecAccount() {
        return recAccount;
    }

    public void setRecAccount(String recAccount) {
        this.recAccount = recAccount;
    }

    public String getRecAccountName() {
        return recAccountName;
    }

    public void setRecAccountName(String recAccountName) {
        this.recAccountName = recAccountName;
    }

    public String getRecAccountOpenBank() {
        return recAccountOpenBank;
    }

    public void setRecAccountOpenBank(String recAccountOpenBank) {
        this.recAccountOpenBank = recAccountOpenBank;
    }

    public String getAccountOpenBank() {
        return accountOpenBank;
    }

    public void setAccountOpenBank(String accountOpenBank) {
        this.accountOpenBank = accountOpenBank;
    }

    public String getAccountOpenBankName() {
        return accountOpenBankName;
    }

    public void setAccountOpenBankName(String accountOpenBankName) {
        this.accountOpenBankName = accountOpenBankName;
    }

    public String getMerCode() {
        return merCode;
    }

    public void setMerCode(String merCode) {
        this.merCode = merCode;
    }

    /**
     * Its getter, getId_no, sits further down near getSign; both work on the same field.
     */
    public void setId_no(String id_no) {
        this.id_no = id_no;
    }


    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setAfterPayUrl(String afterPayUrl) {
        this.afterPayUrl = afterPayUrl;
    }

    public String getAfterPayUrl() {
        return afterPayUrl;
    }

    public void setChnlType(String chnlType) {
        this.chnlType = chnlType;
    }

    public String getChnlType() {
        return chnlType;
    }

    public void setCurType(String curType) {
        this.curType = curType;
    }

    public String getCurType() {
        return curType;
    }


    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setMagic(String magic) {
        this.magic = magic;
    }

    public String getMagic() {
        return magic;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayName() {
        return payName;
    }

    public void setPaychanel(String paychanel) {
        this.paychanel = paychanel;
    }

    public String getPaychanel() {
        return paychanel;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public String getId_type() {
        return id_type;
    }


    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
