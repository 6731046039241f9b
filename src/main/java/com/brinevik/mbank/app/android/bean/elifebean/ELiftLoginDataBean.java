package com.brinevik.mbank.app.android.bean.elifebean;

import com.brinevik.android.entity.YTBaseVo;
import java.util.ArrayList;
import java.util.List;

/**
 * The login data handed to the e-life page.
 */
public class ELiftLoginDataBean extends YTBaseVo {

    private String custName;
    private String certType;
    private String certNo;
    private String mobile;
    private String sessionBranchNo;
    private String spare;
    private String extend;
    private String share;
    private ArrayList<HtmlAccount> accountList;

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSessionBranchNo() {
        return sessionBranchNo;
    }

    public void setSessionBranchNo(String sessionBranchNo) {
        this.sessionBranchNo = sessionBranchNo;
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

    public ArrayList<HtmlAccount> getAccountList() {
        return accountList;
    }

    public void setAccountList(ArrayList<HtmlAccount> accountList) {
        this.accountList = accountList;
    }

}
