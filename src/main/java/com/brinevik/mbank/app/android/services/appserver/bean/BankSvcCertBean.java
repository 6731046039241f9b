/*
 * Carries a service code together with the electronic-signature and certificate authentication
 * plans as plain string properties. Each getter returns exactly what its setter stored, with no
 * validation or defaults, so an unset field reads as null.
 */
package com.brinevik.mbank.app.android.services.appserver.bean;

/**
 * 交易信息校验信息bean
 */
public class BankSvcCertBean {

    /**
     * 服务码
     */
    private String srvCode;

    /**
     * 电子签名认证方式
     */
    private String elePlan;

    /**
     * 电子证书认证方式
     */
    private String certPlan;

    public String getSrvCode() {
        return srvCode;
    }

    public void setSrvCode(String srvCode) {
        this.srvCode = srvCode;
    }

    public String getElePlan() {
        return elePlan;
    }

    public void setElePlan(String elePlan) {
        this.elePlan = elePlan;
    }

    public String getCertPlan() {
        return certPlan;
    }

    public void setCertPlan(String certPlan) {
        this.certPlan = certPlan;
    }
}
