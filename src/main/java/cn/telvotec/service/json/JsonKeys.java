/*
 * Collects the JSON key names shared by the payload classes' toString methods and by
 * ResponseParser. Each key written by a payload class is therefore the same one that is read back,
 * and changing a value here changes both sides at once.
 */
package cn.telvotec.service.json;

/**
 * Json参数键值
 */
public class JsonKeys {
	
	//app info: {"version_code":"xxx", "version_name":"xxxxxxx"}
	public final static String KEY_VERSION_CODE = "version_code";
	public final static String KEY_VERSION_NAME = "version_name";
	
	//eid state: {"eid_state":"xxxxxx"}
	public final static String KEY_EID_STATE = "eid_state";

	//eid info: {"eidinfo":{"idcarrier":"xxxxxx"	,"issuerOrg":"xxxxxxx","carrierType":"","cosVersion":"xxxxxx","fwVersion":"xxxxx","developer":"xxxxxx","appletVersion":"xxxxxxxx"}}
	public final static String KEY_EIDINFO = "eidinfo";
	public final static String KEY_IDCARRIER = "idcarrier";
	public final static String KEY_ISSUER_ORG = "issuerOrg";
	public final static String KEY_CARRIER_TYPE = "carrierType";
	public final static String KEY_COS_VERSION = "cosVersion";
	public final static String KEY_FW_VERSION = "fwVersion";
	public final static String KEY_DEVELOPER = "developer";
	public final static String KEY_APPLET_VERSION = "appletVersion";
	
	//signed data: {"signed_data":"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"}; eid digital id: {"eid_digital_id":"xxxxxxxxx"}
	public final static String KEY_SIGNED_DATA = "signed_data";
	public final static String KEY_EID_DIGITAL_ID = "eid_digital_id";
	
	//app request code: {"eid_app_req_code":"xxxxxxxx"}
	public final static String KEY_EID_APP_REQ_CODE = "eid_app_req_code";
	
	//data: {"data":"xxxxxxx"}
	public final static String KEY_DATA = "data";
}
