/*
 * Holds descriptive fields of an eID carrier (carrier id, issuer, carrier type, COS, firmware and
 * applet versions, producer) and turns them into a JSON string. It can be built empty and filled
 * through the setters, or filled all at once through the seven-argument constructor.
 */
package cn.telvotec.mobile.opensdk.authapi;

import cn.telvotec.mobile.opensdk.core.common.SdkLog;

import org.json.JSONObject;

/**
 * 数字身份信息
 */
public class TeIDInfo {
    private String idcarrier;       //eID载体标识
    private String issuerOrg;       //签发机构
    private String carrierType;     //载体类型
    private String cosVersion;      //COS版本号
    private String fwVersion;       //固件版本号
    private String developer;       //出品人
    private String appletVersion;   //eID小应用版本号

    public TeIDInfo() { }
    /**
     * Arguments are taken in this order: carrier id, issuer, carrier type, COS version, firmware
     * version, producer, applet version.
     */
    public TeIDInfo(
            String idcarrier, String issuerOrg,
            String carrierType, String cosVersion, String fwVersion,
            String developer, String appletVersion) {

        this.idcarrier = idcarrier;
        this.issuerOrg = issuerOrg;
        this.carrierType = carrierType;
        this.cosVersion = cosVersion;
        this.fwVersion = fwVersion;
        this.developer = developer;
        this.appletVersion = appletVersion;
    }

    public String getAppletVersion() {
        return appletVersion;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public String getCosVersion() {
        return cosVersion;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getIdcarrier() {
        return idcarrier;
    }

    public String getIssuerOrg() {
        return issuerOrg;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public void setCosVersion(String cosVersion) {
        this.cosVersion = cosVersion;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setIdcarrier(String idcarrier) {
        this.idcarrier = idcarrier;
    }

    public void setIssuerOrg(String issuerOrg) {
        this.issuerOrg = issuerOrg;
    }

    /**
     * Builds a JSONObject with one key per field, each key spelled like its field, and returns its
     * text. In org.json, putting a null value removes the key, so unset fields are simply absent
     * from the output. Any exception is logged and turns the result into an empty string instead
     * of propagating to the caller.
     */
    public String toJSONString() {
        String resp = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("idcarrier", idcarrier);
            jo.put("issuerOrg", issuerOrg);
            jo.put("carrierType", carrierType);
            jo.put("cosVersion", cosVersion);
            jo.put("fwVersion", fwVersion);
            jo.put("developer", developer);
            jo.put("appletVersion", appletVersion);

            resp = jo.toString();
            // The full JSON, including every field value, goes to the debug log.
            SdkLog.debug("toJSONString resp = " + resp);
        } catch (Exception e) {
            SdkLog.debug("toJSONString error = " + e.toString());
            resp = "";
        }

        return resp;
    }
}
