/*
 * Holds a bank card recognition result that the host's recognizer fills in: card number, card type
 * and bank name as plain strings. It can be built empty and filled through setters, or built with
 * all three values at once.
 */
package com.solvetec.froadsqbk.base.libs.models.sdkkeepmodel;

import java.io.Serializable;

/**
 * 银行卡识别结果，由宿主的识别处理器填写。
 */
public class BankCardInfo implements Serializable {
    private String cardNum;
    private String cardType;
    private String bankName;

    /**
     * Leaves every field null until a setter runs.
     */
    public BankCardInfo() {
    }

    public BankCardInfo(String cardNum, String cardType, String bankName) {
        this.cardNum = cardNum;
        this.cardType = cardType;
        this.bankName = bankName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
