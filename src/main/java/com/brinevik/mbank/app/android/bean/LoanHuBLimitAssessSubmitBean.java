/*
 * Gathers the request fields for a one-step online credit limit application: the applicant's
 * identity, a joint applicant's identity, loan amount, term, purpose, repayment and credit check
 * choices, an authorisation agreement text and an SMS code. Every value, amounts and terms
 * included, is a String, and every method only stores or returns one field. No format, range or
 * required-field check happens here, so callers must validate before submitting. Unlike the
 * response beans beside it, it extends no base class.
 */
package com.brinevik.mbank.app.android.bean;

/* * 飞天鲲鹏
在线申请信贷限额一步提交请求参数接受*/

public class LoanHuBLimitAssessSubmitBean {
    //业务种类
    private String operTyp;
    //证件种类
    private String certTyp;
    //证件号码
    private String certNb;
    //客户姓名
    private String custNm;
    //产品种类
    private String prdKind;
    //手机号
    private String mobile;
    //联名证件种类
    private String corCerttype;
    //联名证件号码
    private String corCertNo;
    //联名姓名
    private String corNm;
    //客户编号
    private String custID;
    //申请额度
    private String loanAmt;
    //期限
    private String loanTime;
    //用途说明
    private String use;
    //主动送征信或查征信
    private String crdMethod;
    //还款方式
    private String repayType;
    //L2授权协议内容缩略版
    private String proElecNo;
    //提交时获取的短信验证码
    private String dynamicPass1;

    public String getOperTyp() {
        return operTyp;
    }

    public void setOperTyp(String operTyp) {
        this.operTyp = operTyp;
    }

    public String getCertTyp() {
        return certTyp;
    }

    public void setCertTyp(String certTyp) {
        this.certTyp = certTyp;
    }

    public String getCertNb() {
        return certNb;
    }

    public void setCertNb(String certNb) {
        this.certNb = certNb;
    }

    public String getCustNm() {
        return custNm;
    }

    public void setCustNm(String custNm) {
        this.custNm = custNm;
    }

    public String getPrdKind() {
        return prdKind;
    }

    public void setPrdKind(String prdKind) {
        this.prdKind = prdKind;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCorCerttype() {
        return corCerttype;
    }

    /**
     * The joint-applicant fields are independent of the main applicant's, and nothing here
     * requires them to be set together or at all.
     */
    public void setCorCerttype(String corCerttype) {
        this.corCerttype = corCerttype;
    }

    public String getCorCertNo() {
        return corCertNo;
    }

    public void setCorCertNo(String corCertNo) {
        this.corCertNo = corCertNo;
    }

    public String getCorNm() {
        return corNm;
    }

    public void setCorNm(String corNm) {
        this.corNm = corNm;
    }

    public String getCustID() {
        return custID;
    }

    public void setCustID(String custID) {
        this.custID = custID;
    }

    public String getLoanAmt() {
        return loanAmt;
    }

    /**
     * The amount is stored exactly as given and never parsed, so "50000", "5e4" and "" all pass
     * unchanged; any numeric check falls to the caller.
     */
    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }

    public String getLoanTime() {
        return loanTime;
    }

    /**
     * The term is kept as raw text, and this class fixes no unit for it.
     */
    public void setLoanTime(String loanTime) {
        this.loanTime = loanTime;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getCrdMethod() {
        return crdMethod;
    }

    public void setCrdMethod(String crdMethod) {
        this.crdMethod = crdMethod;
    }

    public String getRepayType() {
        return repayType;
    }

    public void setRepayType(String repayType) {
        this.repayType = repayType;
    }

    public String getProElecNo() {
        return proElecNo;
    }

    public void setProElecNo(String proElecNo) {
        this.proElecNo = proElecNo;
    }

    public String getDynamicPass1() {
        return dynamicPass1;
    }

    public void setDynamicPass1(String dynamicPass1) {
        this.dynamicPass1 = dynamicPass1;
    }
}
