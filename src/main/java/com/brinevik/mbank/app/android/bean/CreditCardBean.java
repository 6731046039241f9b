/*
 * Holds one entry of a credit card list: card number, holder name, status, main or supplementary
 * flag, opening branch details, opening date, account type, currency and an overdraft flag. Every
 * field is a String, including the date and the flags, so any parsing or formatting has to happen
 * outside this class.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 信用卡列表实体
 */
public class CreditCardBean extends YTBaseVo{
    /**
     * Stored exactly as set; nothing here masks or checks the card number.
     */
    private String CARDNBR; //卡号
    private String CNAME; //姓名
    private String CARDSTT; //卡状态标志
    private String MAFLAG; //附属卡主卡标志
    private String OPENBRCHID; //开卡网点号 
    private String OPENBRCHNM; //开卡机构 
    private String OPENBRCHNMST; //开户支行 
    /**
     * Kept as text in whatever format it arrives in; no date parsing happens here.
     */
    private String OPENDT; //开户日 
    private String ACCTTYP; //账户类型 
    private String CURRENCYTYP; //币种
    /**
     * A text flag rather than a boolean, so testing it means comparing strings.
     */
    private String CASHFLG; //是否可透支 

    /**
     * The accessors keep the upper-case field names, for example getCARDNBR and setCARDNBR.
     */
    public String getCARDNBR() {
        return CARDNBR;
    }

    public void setCARDNBR(String CARDNBR) {
        this.CARDNBR = CARDNBR;
    }

    public String getCNAME() {
        return CNAME;
    }

    public void setCNAME(String CNAME) {
        this.CNAME = CNAME;
    }

    public String getCARDSTT() {
        return CARDSTT;
    }

    public void setCARDSTT(String CARDSTT) {
        this.CARDSTT = CARDSTT;
    }

    public String getMAFLAG() {
        return MAFLAG;
    }

    public void setMAFLAG(String MAFLAG) {
        this.MAFLAG = MAFLAG;
    }

    public String getOPENBRCHID() {
        return OPENBRCHID;
    }

    public void setOPENBRCHID(String OPENBRCHID) {
        this.OPENBRCHID = OPENBRCHID;
    }

    public String getOPENBRCHNM() {
        return OPENBRCHNM;
    }

    public void setOPENBRCHNM(String OPENBRCHNM) {
        this.OPENBRCHNM = OPENBRCHNM;
    }

    public String getOPENBRCHNMST() {
        return OPENBRCHNMST;
    }

    public void setOPENBRCHNMST(String OPENBRCHNMST) {
        this.OPENBRCHNMST = OPENBRCHNMST;
    }

    public String getOPENDT() {
        return OPENDT;
    }

    public void setOPENDT(String OPENDT) {
        this.OPENDT = OPENDT;
    }

    public String getACCTTYP() {
        return ACCTTYP;
    }

    public void setACCTTYP(String ACCTTYP) {
        this.ACCTTYP = ACCTTYP;
    }

    public String getCURRENCYTYP() {
        return CURRENCYTYP;
    }

    public void setCURRENCYTYP(String CURRENCYTYP) {
        this.CURRENCYTYP = CURRENCYTYP;
    }

    public String getCASHFLG() {
        return CASHFLG;
    }

    public void setCASHFLG(String CASHFLG) {
        this.CASHFLG = CASHFLG;
    }
}
