/*
 * Holds a loan-page bank-card scan outcome as two strings, a state code and a card number, set
 * through setters only.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 贷款H5银行卡识别结果：状态码及卡号
 */
public class AccountOCRLNBean extends YTBaseVo {

    private String state;
    private String accountNumber;

    public void setState(String state) {
        this.state = state;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
