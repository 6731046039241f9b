/*
 * Converts self-service customer-number data between JSON text and Java fields: identity details,
 * branch, profession, fund-sales institution, three base64 images and two score strings.
 * objectFromData fills the fields with Gson, matching each JSON key to the field of the same name.
 * toString writes them back with org.json and drops any field that StringUtil reports as empty.
 * The exception is tellerld, which is always passed to put under the key "tellerId".
 */
package com.brinevik.mbank.app.android.jsbean;

import com.google.gson.Gson;
import com.brinevik.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助开客户号接口返回的json解析类
 */
public class AutoRegisterJSDataBean {

    private String strAutoFlag; //自助标识_开户人
    private String strWebSite; //网点机构
    private String strProfesion;//职业_开户人
    private String strWebSiteCode;//网点机构号
    private String strProfesionCode;//职业编号_开户人
    private String custID;//客户ID
    private String custNm;//客户名称
    private String custNb;//证件号码
    private String asscOEcd;//基金销售机构代码
    private String asscOENm;//基金销售机构名称
    private String address;//地址信息
    /**
     * Gson reads this from the JSON key "tellerld", spelled as the field, while toString writes it
     * under "tellerId".
     */
    private String tellerld;//半自助柜员号
    private String tradingFlowNO;//本次交易流水号
    private String base64ImgForFront;//身份证正面base64
    private String base64ImgForReverse;//身份证反面base64
    private String base64ImgFace;//人脸图片base64
    private String sim1Score;
    private String sim2Score;
    private String validity;//证件有效期

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getSim1Score() {
        return sim1Score;
    }

    public void setSim1Score(String sim1Score) {
        this.sim1Score = sim1Score;
    }

    public String getSim2Score() {
        return sim2Score;
    }

    public void setSim2Score(String sim2Score) {
        this.sim2Score = sim2Score;
    }

    /**
     * Gson leaves absent keys null and skips keys with no matching field; a null or empty input
     * string returns null, and malformed JSON throws JsonSyntaxException.
     */
    public static AutoRegisterJSDataBean objectFromData(String str) {

        return new Gson().fromJson(str, AutoRegisterJSDataBean.class);
    }

    public String getBase64ImgForFront() {
        return base64ImgForFront;
    }

    public void setBase64ImgForFront(String base64ImgForFront) {
        this.base64ImgForFront = base64ImgForFront;
    }

    public String getBase64ImgForReverse() {
        return base64ImgForReverse;
    }

    public void setBase64ImgForReverse(String base64ImgForReverse) {
        this.base64ImgForReverse = base64ImgForReverse;
    }

    public String getBase64ImgFace() {
        return base64ImgFace;
    }

    public void setBase64ImgFace(String base64ImgFace) {
        this.base64ImgFace = base64ImgFace;
    }


    public String getTradingFlowNO() {
        return tradingFlowNO;
    }

    public void setTradingFlowNO(String tradingFlowNO) {
        this.tradingFlowNO = tradingFlowNO;
    }

    public String getStrWebSiteCode() {
        return strWebSiteCode;
    }

    public void setStrWebSiteCode(String strWebSiteCode) {
        this.strWebSiteCode = strWebSiteCode;
    }

    public String getAsscOEcd() {
        return asscOEcd;
    }

    public void setAsscOEcd(String asscOEcd) {
        this.asscOEcd = asscOEcd;
    }

    public String getAsscOENm() {
        return asscOENm;
    }

    public void setAsscOENm(String asscOENm) {
        this.asscOENm = asscOENm;
    }

    public String getCustNm() {
        return custNm;
    }

    public void setCustNm(String custNm) {
        this.custNm = custNm;
    }

    public String getCustNb() {
        return custNb;
    }

    public void setCustNb(String custNb) {
        this.custNb = custNb;
    }

    public String getStrAutoFlag() {
        return strAutoFlag;
    }

    public void setStrAutoFlag(String strAutoFlag) {
        this.strAutoFlag = strAutoFlag;
    }

    public String getStrWebSite() {
        return strWebSite;
    }

    public void setStrWebSite(String strWebSite) {
        this.strWebSite = strWebSite;
    }


    public String getStrProfesion() {
        return strProfesion;
    }

    public void setStrProfesion(String strProfesion) {
        this.strProfesion = strProfesion;
    }

    public String getStrProfesionCode() {
        return strProfesionCode;
    }

    public void setStrProfesionCode(String strProfesionCode) {
        this.strProfesionCode = strProfesionCode;
    }

    public String getCustID() {
        return custID;
    }

    public void setCustID(String custID) {
        this.custID = custID;
    }

    public String getTellerld() {
        return tellerld;
    }

    public void setTellerld(String tellerld) {
        this.tellerld = tellerld;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // Each field is checked with StringUtil.isNotEmpty before put. For example, parsed input
        // {"custNm":"A","address":""} gives {"custNm":"A"}: address is skipped, and tellerld is
        // null, so put removes its key.
        JSONObject jsonobj = new JSONObject();
        try {
            if (StringUtil.isNotEmpty(strAutoFlag)) {
                jsonobj.put("strAutoFlag", strAutoFlag);
            }

            if (StringUtil.isNotEmpty(strWebSite)) {
                jsonobj.put("strWebSite", strWebSite);
            }
            if (StringUtil.isNotEmpty(strProfesion)) {
                jsonobj.put("strProfesion", strProfesion);
            }

            if (StringUtil.isNotEmpty(strWebSiteCode)) {
                jsonobj.put("strWebSiteCode", strWebSiteCode);
            }

            if (StringUtil.isNotEmpty(strProfesionCode)) {
                jsonobj.put("strProfesionCode", strProfesionCode);
            }

            if (StringUtil.isNotEmpty(custID)) {
                jsonobj.put("custID", custID);
            }

            if (StringUtil.isNotEmpty(custNm)) {
                jsonobj.put("custNm", custNm);
            }

            if (StringUtil.isNotEmpty(custNb)) {
                jsonobj.put("custNb", custNb);
            }

            if (StringUtil.isNotEmpty(asscOEcd)) {
                jsonobj.put("asscOEcd", asscOEcd);
            }

            if (StringUtil.isNotEmpty(asscOENm)) {
                jsonobj.put("asscOENm", asscOENm);
            }

            if (StringUtil.isNotEmpty(address)) {
                jsonobj.put("address", address);
            }

            // No emptiness check here: org.json removes the key when the value is null, and any
            // non-null value is written as is.
            jsonobj.put("tellerId", tellerld);

            if (StringUtil.isNotEmpty(tradingFlowNO)) {
                jsonobj.put("tradingFlowNO", tradingFlowNO);
            }

            // The base64 image strings go into the output whole, so this text can grow as large as
            // the three images combined.
            if (StringUtil.isNotEmpty(base64ImgForFront)) {
                jsonobj.put("base64ImgForFront", base64ImgForFront);
            }

            if (StringUtil.isNotEmpty(base64ImgForReverse)) {
                jsonobj.put("base64ImgForReverse", base64ImgForReverse);
            }

            if (StringUtil.isNotEmpty(base64ImgFace)) {
                jsonobj.put("base64ImgFace", base64ImgFace);
            }

            if (StringUtil.isNotEmpty(sim1Score)) {
                jsonobj.put("sim1Score", sim1Score);
            }

            if (StringUtil.isNotEmpty(sim2Score)) {
                jsonobj.put("sim2Score", sim2Score);
            }

            if (StringUtil.isNotEmpty(validity)) {
                jsonobj.put("validity", validity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonobj.toString();
    }
}
