/*
 * Holds seven descriptive strings about an eID carrier and renders them as a nested JSON object
 * under the eidinfo key. ResponseParser.parseEidInfo reads that same nested shape and passes the
 * values to the constructor in the same order. The constructor's parameter order and the keys used
 * here must therefore stay aligned with that parser.
 */
package cn.telvotec.service.json;

import org.json.JSONException;
import org.json.JSONObject;

public class EidInfo {

	private String idCarrier;
	private String issuerOrg;
	private String carrierType;
	private String cosVersion;
	private String fwVersion;
	private String developer;
	private String appletVersion;
	
	/**
	 * Parameter order matters because ResponseParser passes the values by position. Swapping two
	 * String parameters would still compile but would silently exchange the fields.
	 */
	public EidInfo(String idCarrier, String issuerOrg, String carrierType,
			String cosVersion, String fwVersion, String developer,
			String appletVersion) {
		super();
		this.idCarrier = idCarrier;
		this.issuerOrg = issuerOrg;
		this.carrierType = carrierType;
		this.cosVersion = cosVersion;
		this.fwVersion = fwVersion;
		this.developer = developer;
		this.appletVersion = appletVersion;
	}
	

	public String getIdCarrier() {
		return idCarrier;
	}


	public void setIdCarrier(String idCarrier) {
		this.idCarrier = idCarrier;
	}


	public String getIssuerOrg() {
		return issuerOrg;
	}


	public void setIssuerOrg(String issuerOrg) {
		this.issuerOrg = issuerOrg;
	}


	public String getCarrierType() {
		return carrierType;
	}


	public void setCarrierType(String carrierType) {
		this.carrierType = carrierType;
	}


	public String getCosVersion() {
		return cosVersion;
	}


	public void setCosVersion(String cosVersion) {
		this.cosVersion = cosVersion;
	}


	public String getFwVersion() {
		return fwVersion;
	}


	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}


	public String getDeveloper() {
		return developer;
	}


	public void setDeveloper(String developer) {
		this.developer = developer;
	}


	public String getAppletVersion() {
		return appletVersion;
	}


	public void setAppletVersion(String appletVersion) {
		this.appletVersion = appletVersion;
	}


	/**
	 * Builds the inner object first and then wraps it, giving {"eidinfo":{"idcarrier":...,...}}.
	 * JSONObject.put leaves out any field that is null, so the parser would then fail on that
	 * missing key. A JSONException yields an empty string.
	 */
	@Override
	public String toString() {
		String jsonData = "";
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonObjInfo = new JSONObject();
			jsonObjInfo.put(JsonKeys.KEY_IDCARRIER, idCarrier);
			jsonObjInfo.put(JsonKeys.KEY_ISSUER_ORG, issuerOrg);
			jsonObjInfo.put(JsonKeys.KEY_CARRIER_TYPE, carrierType);
			jsonObjInfo.put(JsonKeys.KEY_COS_VERSION, cosVersion);
			jsonObjInfo.put(JsonKeys.KEY_FW_VERSION, fwVersion);
			jsonObjInfo.put(JsonKeys.KEY_DEVELOPER, developer);
			jsonObjInfo.put(JsonKeys.KEY_APPLET_VERSION, appletVersion);
			jsonObj.put(JsonKeys.KEY_EIDINFO, jsonObjInfo);
			jsonData = jsonObj.toString();  
        } catch (JSONException ex) {  
        }  
		return jsonData;
	}
}
