/*
 * Login data holder on top of EmptyRequestBean: sixteen String fields, each with a plain getter
 * and setter. There is no validation, no default and no logic. A field reads null until its setter
 * is called, and a setter stores whatever reference it is given, null included. It has the same
 * fields as RandomBean plus phoneNo, usrId and hdprtPicStrgId. Code that moves values from one
 * bean to the other has to handle those three fields itself.
 */
package com.brinevik.mbank.app.utils.login.empty;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

public class FistLoginBean extends EmptyRequestBean {

    private String ranFctr;
    private String ranIdfygCd;
    private String smsSN;
    private String eqpNo;
    private String eqpTypCd;
    private String bndFlag;
    private String grpCert;
    /**
     * Kept as text, not a boolean, so callers compare string values.
     */
    private String isExpire;
    private String mobile;
    private String phoneNo;
    private String usrId;
    private String hdprtPicStrgId;
    /**
     * noticeFlag and noticeMsg are independent fields. Nothing here checks that a message exists
     * when the flag is set.
     */
    private String noticeFlag;
    private String noticeMsg;
    /**
     * Like the other status fields, this is an unparsed String whose values the bean does not
     * limit.
     */
    private String resetStat;
    private String vldStatscd;

    public String getRanFctr() {
        return ranFctr;
    }

    public void setRanFctr(String ranFctr) {
        this.ranFctr = ranFctr;
    }

    public String getRanIdfygCd() {
        return ranIdfygCd;
    }

    public void setRanIdfygCd(String ranIdfygCd) {
        this.ranIdfygCd = ranIdfygCd;
    }

    public String getSmsSN() {
        return smsSN;
    }

    public void setSmsSN(String smsSN) {
        this.smsSN = smsSN;
    }

    public String getEqpNo() {
        return eqpNo;
    }

    public void setEqpNo(String eqpNo) {
        this.eqpNo = eqpNo;
    }

    public String getEqpTypCd() {
        return eqpTypCd;
    }

    public void setEqpTypCd(String eqpTypCd) {
        this.eqpTypCd = eqpTypCd;
    }

    public String getBndFlag() {
        return bndFlag;
    }

    public void setBndFlag(String bndFlag) {
        this.bndFlag = bndFlag;
    }

    public String getGrpCert() {
        return grpCert;
    }

    public void setGrpCert(String grpCert) {
        this.grpCert = grpCert;
    }

    public String getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(String isExpire) {
        this.isExpire = isExpire;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getHdprtPicStrgId() {
        return hdprtPicStrgId;
    }

    public void setHdprtPicStrgId(String hdprtPicStrgId) {
        this.hdprtPicStrgId = hdprtPicStrgId;
    }

    public String getNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(String noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getResetStat() {
        return resetStat;
    }

    public void setResetStat(String resetStat) {
        this.resetStat = resetStat;
    }

    public String getVldStatscd() {
        return vldStatscd;
    }

    public void setVldStatscd(String vldStatscd) {
        this.vldStatscd = vldStatscd;
    }

}
