package com.brinevik.mbank.app.android.bean.elifebean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * An account handed to the e-life page.
 */
public class HtmlAccount extends YTBaseVo {

    private String accountNo;
    private String branchNo;
    private String cardType;
    private String openBrchID;
    private String spare;
    private String extend;
    private String share;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getOpenBrchID() {
        return openBrchID;
    }

    public void setOpenBrchID(String openBrchID) {
        this.openBrchID = openBrchID;
    }

    public String getSpare() {
        return spare;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

}
