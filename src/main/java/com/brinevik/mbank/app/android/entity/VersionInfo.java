/*
 * Carries a version-check exchange: device description fields alongside a server reply made of a
 * status flag, client and channel markers, a bank marker, a message, the highest listed version
 * and a list of VersionBean records. objectFromData fills it from JSON through Gson, which binds
 * each upper-case field name to a JSON key of exactly the same spelling. The FLAG_PUD constants
 * give the status values this class uses for no update, optional update and forced update.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class VersionInfo extends YTBaseVo {
    /**
     * These values differ from the same-named constants in VersionInfoVo, where "2" means no
     * update and "0" means optional. A status must therefore be compared with the constants of the
     * class it was parsed into.
     */
    public static final String FLAG_PUD_NO = "0";//无需更新
    public static final String FLAG_PUD_OPT = "1";//可选
    public static final String FLAG_PUD_FORCE = "2";//强制更新

    private String eqpBrndNm;//	Y	设备品牌
    private String eqpTyp;//	Y	设备型号
    private String eqpOpSysDesc;//	Y	操作系统版本
    private String eqpNm;//	Y	操作系统名称
    private String eqpSerN;//	Y	设备序列号
    private String eqpMsgPushId;


    /**
     * Gson stores the raw text here, so a value outside the three FLAG_PUD constants is not
     * rejected when parsing.
     */
    private String STATUS;//状态FLAG
    private String CLIENT_TYPE;//ios或android的flag
    private String CHNL_TYPE;//android_first或android_general的flag，同一个版本里面不同渠道包的更新方式可能不同，这个字段是用来区别当前版本是哪个渠道，
    private String BANK_NO;//银行标识
    private String MSG;//提示更新信息
    private String CURRENT_VERSION;//升级列表里的最高版本
    /**
     * Renaming any upper-case field breaks parsing of its JSON key. An absent LIST key leaves this
     * null rather than an empty list.
     */
    private List<VersionBean> LIST;//版本列表

    /**
     * Creates a fresh Gson per call. Null input yields null, and malformed JSON throws.
     */
    public static VersionInfo objectFromData(String str) {
        return new Gson().fromJson(str, VersionInfo.class);
    }

    public String getBANK_NO() {
        return BANK_NO;
    }

    public void setBANK_NO(String BANK_NO) {
        this.BANK_NO = BANK_NO;
    }

    public String getCHNL_TYPE() {
        return CHNL_TYPE;
    }

    public void setCHNL_TYPE(String CHNL_TYPE) {
        this.CHNL_TYPE = CHNL_TYPE;
    }

    public String getCLIENT_TYPE() {
        return CLIENT_TYPE;
    }

    public void setCLIENT_TYPE(String CLIENT_TYPE) {
        this.CLIENT_TYPE = CLIENT_TYPE;
    }

    public String getCURRENT_VERSION() {
        return CURRENT_VERSION;
    }

    public void setCURRENT_VERSION(String CURRENT_VERSION) {
        this.CURRENT_VERSION = CURRENT_VERSION;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getEqpBrndNm() {
        return eqpBrndNm;
    }

    public void setEqpBrndNm(String eqpBrndNm) {
        this.eqpBrndNm = eqpBrndNm;
    }

    public String getEqpMsgPushId() {
        return eqpMsgPushId;
    }

    public void setEqpMsgPushId(String eqpMsgPushId) {
        this.eqpMsgPushId = eqpMsgPushId;
    }

    public String getEqpNm() {
        return eqpNm;
    }

    public void setEqpNm(String eqpNm) {
        this.eqpNm = eqpNm;
    }

    public String getEqpOpSysDesc() {
        return eqpOpSysDesc;
    }

    public void setEqpOpSysDesc(String eqpOpSysDesc) {
        this.eqpOpSysDesc = eqpOpSysDesc;
    }

    public String getEqpSerN() {
        return eqpSerN;
    }

    public void setEqpSerN(String eqpSerN) {
        this.eqpSerN = eqpSerN;
    }

    public String getEqpTyp() {
        return eqpTyp;
    }

    public void setEqpTyp(String eqpTyp) {
        this.eqpTyp = eqpTyp;
    }

    public List<VersionBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<VersionBean> LIST) {
        this.LIST = LIST;
    }

}
