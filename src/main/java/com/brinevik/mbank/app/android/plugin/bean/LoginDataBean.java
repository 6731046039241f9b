/*
 * Models the joint-login payload for a partner page: a customer record of twelve string fields
 * plus a list of AccountBean entries, each with its own account, card type, sign flag and branch.
 * Every value, flags and version included, stays a string exactly as supplied, and both classes
 * define setters only.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import java.util.List;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 合作方H5联合登录数据：客户信息及账户列表
 */
public class LoginDataBean extends YTBaseVo {

    private String custName;
    private String certType;
    private String certNo;
    private String mobile;
    private String coreCustNo;
    private String termNum;
    private String signBranchNo;
    private String versionCode;
    private String isAcctProtect;
    /**
     * spare, extend and share also exist on AccountBean, so extras can be attached per customer
     * and per account separately.
     */
    private String spare;
    private String extend;
    private String share;
    /**
     * setAccountList keeps the caller's list reference, so later edits to that list show up here;
     * null is accepted.
     */
    private List<AccountBean> accountList;

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCoreCustNo(String coreCustNo) {
        this.coreCustNo = coreCustNo;
    }

    public void setTermNum(String termNum) {
        this.termNum = termNum;
    }

    public void setSignBranchNo(String signBranchNo) {
        this.signBranchNo = signBranchNo;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Kept as text; no true/false parsing happens here.
     */
    public void setIsAcctProtect(String isAcctProtect) {
        this.isAcctProtect = isAcctProtect;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setAccountList(List<AccountBean> accountList) {
        this.accountList = accountList;
    }

    /**
     * 登录用户的一个账户
     */
    public static class AccountBean extends YTBaseVo {
        /**
         * Branch number and name are held per account, apart from the customer's signBranchNo.
         */
        private String accountNo;
        private String cardType;
        private String signFlag;
        private String branchNo;
        private String branchName;
        private String spare;
        private String extend;
        private String share;

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setSignFlag(String signFlag) {
            this.signFlag = signFlag;
        }

        public void setBranchNo(String branchNo) {
            this.branchNo = branchNo;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public void setSpare(String spare) {
            this.spare = spare;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }

        public void setShare(String share) {
            this.share = share;
        }
    }
}
