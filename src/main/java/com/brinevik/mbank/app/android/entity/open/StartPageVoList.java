/*
 * Wraps a splash-screen response: scalar status and device fields, a list of StartPageVo records
 * under LIST, and two BannerVo lists under LIST05 and LIST06. Gson fills all of them from keys
 * spelled exactly like the fields. Callers read the lists through plain getters that can return
 * null.
 */
package com.brinevik.mbank.app.android.entity.open;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;

import java.util.List;

/**
 * 闪屏返回V0
 */
public class StartPageVoList extends YTBaseVo{
    private String BANK_NO;
    private String CHNL_TYPE;
    private String CLIENT_TYPE;
    private String MSG;
    /**
     * Held as a String here, while each StartPageVo keeps PAGE_SORT as an int, so the two values
     * cannot be compared directly.
     */
    private String PAGE_SORT;
    private String PAGE_TYPE;
    private String STATUS;
    /**
     * These device fields use camelCase keys, unlike the uppercase ones around them, so the JSON
     * must match each spelling exactly.
     */
    private String eqpBrndNm;
    private String eqpMsgPushId;
    private String eqpNm;
    private String eqpOpSysDesc;
    private String eqpSerN;
    private String eqpTyp;
    /**
     * Gson reads the generic type of this field, so each element is built as a StartPageVo rather
     * than a map.
     */
    private List<StartPageVo> LIST;
    private List<BannerVo> LIST05;
    private List<BannerVo> LIST06;



    public static StartPageVoList objectFromData(String str) {

        // Nested lists are parsed in the same call. A bad element anywhere, such as non-numeric
        // PAGE_SORT text in one LIST entry, fails the whole response with JsonSyntaxException.
        return new Gson().fromJson(str, StartPageVoList.class);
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

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public String getPAGE_SORT() {
        return PAGE_SORT;
    }

    public void setPAGE_SORT(String PAGE_SORT) {
        this.PAGE_SORT = PAGE_SORT;
    }

    public String getPAGE_TYPE() {
        return PAGE_TYPE;
    }

    public void setPAGE_TYPE(String PAGE_TYPE) {
        this.PAGE_TYPE = PAGE_TYPE;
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

    /**
     * The list is not created lazily, so this returns null when the response has no LIST key;
     * check before iterating.
     */
    public List<StartPageVo> getLIST() {
        return LIST;
    }

    public void setLIST(List<StartPageVo> LIST) {
        this.LIST = LIST;
    }

    /**
     * Returns null when LIST05 is absent; getLIST06 behaves the same way.
     */
    public List<BannerVo> getLIST05() {
        return LIST05;
    }

    public void setLIST05(List<BannerVo> LIST05) {
        this.LIST05 = LIST05;
    }

    public List<BannerVo> getLIST06() {
        return LIST06;
    }

    public void setLIST06(List<BannerVo> LIST06) {
        this.LIST06 = LIST06;
    }

    /**
     * Has no fields, so objectFromData yields an empty instance whatever keys the JSON carries;
     * LIST is typed to StartPageVo, not to this class.
     */
    public static class LISTBean {
        public static LISTBean objectFromData(String str) {

            return new Gson().fromJson(str, LISTBean.class);
        }
    }
}
