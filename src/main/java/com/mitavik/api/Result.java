/*
 * Serializable value returned by the card calls. Each constructor sets flag, state and message
 * plus the fields one kind of call fills: the card number, a certificate object, the signed data
 * with its source, or three version strings. Certificate details (validity, DNs, serial) have
 * setters, so they can be filled after construction. Every other field is fixed once the object is
 * built.
 */
package com.mitavik.api;

import java.io.Serializable;

/**
 * V盾接口的调用结果：flag 成功与否，state 结果码（"000000" 为成功），message 提示；
 * 签名时带原文与签名包，取证书时带证书及其信息，取卡信息时带版本
 */
public class Result implements Serializable {
    private boolean flag;
    private String state;
    private String message;
    private String signSrcDataName;
    private String signData;
    private String cardNo;
    private Object cert;
    private String cosVersion;
    private String appVersion;
    private String interfaceVersion;
    private String certStartTime;
    private String certendTime;
    private String certTime;
    private String issuerDN;
    private String subjectDN;
    private String serialNumber;

    public Result(boolean flag, String state, String message) {
        this.flag = flag;
        this.state = state;
        this.message = message;
    }

    /** value: the card number of getCardNumber (empty elsewhere). */
    public Result(boolean flag, String state, String message, String value) {
        this(flag, state, message);
        this.cardNo = value;
    }

    /**
     * A call with a String as the fourth argument resolves to the String overload, which sets
     * cardNo, not to this one. Java picks the most specific match, so cert is set only from a
     * non-String static type.
     */
    public Result(boolean flag, String state, String message, Object cert) {
        this(flag, state, message);
        this.cert = cert;
    }

    /**
     * Argument order differs from the four-argument form: message comes last here, after
     * signSrcDataName and signData.
     */
    public Result(boolean flag, String state, String signSrcDataName, String signData, String message) {
        this(flag, state, message);
        this.signSrcDataName = signSrcDataName;
        this.signData = signData;
    }

    /**
     * Filled by the card-info call with the COS, app and interface versions.
     */
    public Result(boolean flag, String state, String message, String cosVersion, String appVersion,
                  String interfaceVersion) {
        this(flag, state, message);
        this.cosVersion = cosVersion;
        this.appVersion = appVersion;
        this.interfaceVersion = interfaceVersion;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getSignSrcDataName() {
        return signSrcDataName;
    }

    public String getSignData() {
        return signData;
    }

    public String getCardNo() {
        return cardNo;
    }

    public Object getCert() {
        return cert;
    }

    public String getCosVersion() {
        return cosVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public String getCertStartTime() {
        return certStartTime;
    }

    public void setCertStartTime(String certStartTime) {
        this.certStartTime = certStartTime;
    }

    public String getCertendTime() {
        return certendTime;
    }

    public void setCertendTime(String certendTime) {
        this.certendTime = certendTime;
    }

    public String getCertTime() {
        return certTime;
    }

    /**
     * certTime is separate from certStartTime and certendTime; setting one does not update the
     * others.
     */
    public void setCertTime(String certTime) {
        this.certTime = certTime;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The serial number is only set here, never by a constructor.
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
