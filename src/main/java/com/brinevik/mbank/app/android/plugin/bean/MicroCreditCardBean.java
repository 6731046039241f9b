/*
 * Holds one credit card's account number with its branch number and name, and, unlike most beans
 * here, reads them back through getters.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 合作方H5获取的信用卡：卡号、开户机构号及名称
 */
public class MicroCreditCardBean extends YTBaseVo {

    private String accountNo;
    private String branchNo;
    private String branchName;

    // fastjson writes the bean to the page through its getters
    public String getAccountNo() {
        return accountNo;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public String getBranchName() {
        return branchName;
    }

    /**
     * With fastjson's default settings, a field left null is omitted from the output rather than
     * written as null.
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
