/*
 * Carries the result of a login: objectFromData builds an instance from JSON with Gson, mapping
 * keys to the field names as written, and toJson writes a subset of the fields back out with
 * org.json under those same keys. Every field defaults to the empty string, so keys absent from
 * the parsed JSON read back as "" rather than null. Because toJson leaves out hdprtPicStrgId,
 * certLv, againCertFlg, fstLgnFlg and faceCd, passing its output to objectFromData restores those
 * five as empty strings.
 */
package com.brinevik.mbank.app.android.entity.user;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultVo extends YTBaseVo {

    public final static String NUMBER_TYPE_ZERO = "0";
    public final static String NUMBER_TYPE_ONE = "1";
    public final static String NUMBER_TYPE_TWO = "2";

    /**
     * Each field starts as "" so its getter returns an empty string for any value the JSON
     * omitted; a setter or an explicit JSON null can still store null.
     */
    private String usrId = "";
    private String belgONo = "";
    private String preRevInfo = "";
    private String usrNm = "";
    private String finalLgnTm = "";
    private String hdprtPicStrgId = "";// 头像
    private String certLv = "";// 凭证等级:0 未下载 1 软证书 2 硬证书
    private String againCertFlg = "";// 是否二次证书
    private String phoneNo = "";// 手机号
    private String fstLgnFlg = "";// 是否首次登录

    private String crdlsNo = "";// 是否存管用户

    private String actDfdFlg = "";// 是否设置账户标志 0:未设置 1:已设置
    private String custId = "";//人民币卡号
    private String crdlsTypCd = "";//存管类型
    private String headBN = "";//头行号
    private String iPAddr = "";//登录Ip
    private String faceCd ="";


    /**
     * Relies on Gson's reflective field mapping, so renaming a field changes the JSON key it
     * reads; unknown keys are ignored, a null string yields null and malformed JSON makes Gson
     * throw JsonSyntaxException.
     */
    public static LoginResultVo objectFromData(String str) {

        return new Gson().fromJson(str, LoginResultVo.class);
    }

    /**
     * Keys are the field names exactly, matching what objectFromData reads back. A field holding
     * null is left out of the output, because org.json's put removes the key when the value is
     * null.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("usrId", usrId);
            jsonObject.put("belgONo", belgONo);
            jsonObject.put("preRevInfo", preRevInfo);
            jsonObject.put("usrNm", usrNm);
            jsonObject.put("finalLgnTm", finalLgnTm);
            jsonObject.put("actDfdFlg", actDfdFlg);
            jsonObject.put("crdlsNo", crdlsNo);
            jsonObject.put("phoneNo", phoneNo);
            jsonObject.put("custId", custId);
            jsonObject.put("crdlsTypCd", crdlsTypCd);
            jsonObject.put("custId", custId);
            jsonObject.put("headBN", headBN);
            jsonObject.put("iPAddr", iPAddr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the trace is printed and the keys added before it are still serialized,
        // so the string can be partial rather than an error reaching the caller.
        String jsonStr = jsonObject.toString();
        return jsonStr;
    }

    public String getCrdlsTypCd() {
        return crdlsTypCd;
    }

    public void setCrdlsTypCd(String crdlsTypCd) {
        this.crdlsTypCd = crdlsTypCd;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }


    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getUsrNm() {
        return usrNm;
    }

    public void setUsrNm(String usrNm) {
        this.usrNm = usrNm;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }


    public String getPreRevInfo() {
        return preRevInfo;
    }

    public void setPreRevInfo(String preRevInfo) {
        this.preRevInfo = preRevInfo;
    }

    public String getBelgONo() {
        return belgONo;
    }

    public void setBelgONo(String belgONo) {
        this.belgONo = belgONo;
    }

    public String getHdprtPicStrgId() {
        return hdprtPicStrgId;
    }

    public void setHdprtPicStrgId(String hdprtPicStrgId) {
        this.hdprtPicStrgId = hdprtPicStrgId;
    }

    public String getFinalLgnTm() {
        return finalLgnTm;
    }

    public void setFinalLgnTm(String finalLgnTm) {
        this.finalLgnTm = finalLgnTm;
    }

    public String getCertLv() {
        return certLv;
    }

    public void setCertLv(String certLv) {
        this.certLv = certLv;
    }

    public String getAgainCertFlg() {
        return againCertFlg;
    }

    public void setAgainCertFlg(String againCertFlg) {
        this.againCertFlg = againCertFlg;
    }

    public String getFstLgnFlg() {
        return fstLgnFlg;
    }

    public void setFstLgnFlg(String fstLgnFlg) {
        this.fstLgnFlg = fstLgnFlg;
    }

    public String getCrdlsNo() {
        return crdlsNo;
    }

    public void setCrdlsNo(String crdlsNo) {
        this.crdlsNo = crdlsNo;
    }

    public String getActDfdFlg() {
        return actDfdFlg;
    }

    public void setActDfdFlg(String actDfdFlg) {
        this.actDfdFlg = actDfdFlg;
    }

    public String getHeadBN() {
        return headBN;
    }

    public void setHeadBN(String headBN) {
        this.headBN = headBN;
    }

    public String getiPAddr() {
        return iPAddr;
    }

    public void setiPAddr(String iPAddr) {
        this.iPAddr = iPAddr;
    }

    public void setFaceCd(String faceCd) {
        this.faceCd = faceCd;
    }

    public String getFaceCd() {
        return faceCd;
    }
}
