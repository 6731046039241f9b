/*
 * Carries one result of the electronic social security card SDK callback as five String fields
 * with plain getters and setters. No field is checked or defaulted, so any may be null.
 */
package com.brinevik.mbank.app.android.activity.electronicsocialcard;

/**
 * 电子社保卡SDK回调结果
 */
public class MoudleBean {
    private String actionType; // 业务类型: 001签发 000失败
    private String signNo; // 签发号
    private String aab301; // 发卡地行政区划代码
    private String signLevel; // 签发级别
    private String message;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public String getAab301() {
        return aab301;
    }

    public void setAab301(String aab301) {
        this.aab301 = aab301;
    }

    public String getSignLevel() {
        return signLevel;
    }

    public void setSignLevel(String signLevel) {
        this.signLevel = signLevel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints every field by name and writes a null one as the text null, e.g.
        // MoudleBean{actionType=001, signNo=null, ...}.
        return "MoudleBean{actionType=" + actionType + ", signNo=" + signNo + ", aab301=" + aab301
                + ", signLevel=" + signLevel + ", message=" + message + "}";
    }
}
