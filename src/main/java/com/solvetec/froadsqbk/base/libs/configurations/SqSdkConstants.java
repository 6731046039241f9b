/*
 * Request and result codes, intent extra keys, notification channel ids and package names shared
 * across the SDK. Also holds two URL prefix builders and a scan-result key that can be replaced at
 * runtime.
 */
package com.solvetec.froadsqbk.base.libs.configurations;

public class SqSdkConstants {
	/**
	 * Request codes 21 to 23 cover the install-permission and install-package flows; they must
	 * stay distinct from other request codes handled by the same activity, or onActivityResult
	 * cannot tell them apart.
	 */
	public static final int REQUESTCODE_INSTALL_PERMISSION = 21;
	public static final int REQUESTCODE_INSTALL_PERMISSION_FORCEINSTALL = 22;
	public static final int REQUESTCODE_INSTALL_PACKAGE_AFTERQ = 23;
	/**
	 * Each intent extra key starts with the full activity class name, so it does not clash with
	 * extras from other components.
	 */
	public static final String INTENT_WEBVIEW_FULLSCREEN = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_FULLSCREEN";
	public static final String INTENT_WEBVIEW_LOAD_DEFAULT_URL = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL";
	public static final String INTENT_WEBVIEW_STATUSBARTXTMODE = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_STATUSBARTXTMODE";
	public static final String INTENT_WEBVIEW_VIEWTAG = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_VIEWTAG";
	public static final String INTENT_WEBVIEW_NAVIBGCOLOR = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_NAVIBGCOLOR";
	public static final String INTENT_WEBVIEW_NAVITITLE = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_NAVITITLE";
	public static final String INTENT_WEBVIEW_NAVITITLECOLOR = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_NAVITITLECOLOR";
	public static final String INTENT_WEBVIEW_ISINDEXURL = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_ISINDEXURL";
	public static final String INTENT_CALLBACKURL = "callbackUrl";
	public static final String MESSAGE_WINXIN_APPKEY = "weixinappkey can't be null,please add it to socialbankconfig.xml";
	public static final String INTENT_WEBVIEW_ISTHIRDVIEW = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_ISTHIRDVIEW";

	/**
	 * camera data return code
	 */
	public static final int SCANNIN_GREQUEST_CODE = 100;

	public static final int SCANNIN_EMBEDFRAGMENT_GREQUEST_CODE = 101;

	/**
	 * Not final: setQRResultKey replaces it, so readers get whatever key was set last, starting
	 * from "Barcode".
	 */
	public static String SCANNIN_GREQUEST_KEY = "Barcode";

	/**
	 * Values 16 to 20 are result codes, while 100 and 101 are request codes; the two kinds arrive
	 * as different arguments of onActivityResult.
	 */
	public static final int SCANNIN_RESULT_CODE = 16;

	public static final int PAY_CODE_RESULT_CODE = 18;

	public static final int PAY_CODE_SCAN_RESULT_CODE = 19;

	public static final int SCANING_RESULT_URL_BUTTON = 20;

	// select phone number result code
	public static final int SELECT_PHONE_NUMBER_RESULTCODE = 501;

	//OpenInstall permission get success result code
	public static final int OPENINSTALL_PERMISSION_RESULTCODE = 502;

	/**
	 * social bank weixin type
	 */
	public static final String WX_LOGIN_TRANSACTION = "sq_sdk_wx_login_transaction";

	public static final String WX_SHARE_WECHAT_TRANSACTION = "sq_sdk_wx_share_wechat_transaction";

	public static final String WX_SHARE_TIMELINE_TRANSACTION = "sq_sdk_wx_share_timeline_transaction";

	public static final String WX_PAY_TRANSACTION = "sq_sdk_wx_pay_transaction";

	/**
	 * bank login request key
	 */
	public static final String SQ_BANK_LOGIN_REQUEST = "solvetec_sdk_sq_bank_login_request";

	/**
	 * scheme url
	 */
	public static String getSQIndexPre(String indexName){
		// Example: getSQIndexPre("abc") fills %1$s and returns
		// "mobile-portal.example/abc/m/index"; a null name puts "null" in its place.
		return String.format("mobile-portal.example/%1$s/m/index", indexName);
	}

	public static String getSQUpdatePre(){
		// Returns a fixed prefix that ends in a slash, so callers append a path without a leading
		// slash.
		return "upgrade-server.example/";
	}

	/**
	 * replaces the key used for scan results
	 */
	public static void setQRResultKey(String key){
		// Writes the static field with no locking; the last caller wins, and the change lasts for
		// the rest of the process.
		SCANNIN_GREQUEST_KEY = key;
	}

	/**
	 * home resource cache info
	 */
	public static final String HOME_CACHE_ASSETS_TEMP = "solvetec_sqbank_home_temp1";
	public static final String HOME_CACHE_DEFAULT_DIR = "solvetec_sqbank_home_assets";
	public static final String HOME_CACHE_NAME = "solvetec_sqbank_home";

	/**
	 * request code
	 */
	public static final int REQUEST_CODE_NFC_READ_IDCARD = 601;//SQ Android fab NFC
	/**
	 * Request codes 601 to 607 run in sequence and must stay distinct from the other request codes
	 * in this class.
	 */
	public static final int REQUEST_CODE_ROLLCALL = 602;//SQ Android fab scan
	public static final int REQUEST_CODE_BATCHSENDMESSAGE = 603;
	public static final int REQUEST_CODE_NOTIFICATION_FROADLOAN_ZJHK = 604;//还款通知
	public static final int REQUEST_CODE_NOTIFICATION_SQ = 605;//社区银行通知
	public static final int REQUEST_CODE_NOTIFICATION_SQ_RECEIVEMONEY = 606;//收款通知
	public static final int REQUEST_CODE_NOTIFICATION_SQ_HUAWEI_RECEIVEMONEY = 607;//华为收款通知

	//通知渠道
	public static final String NOTIFICATION_CHANNEL_NAME = "sq_sdk_channel";
	/**
	 * Changing an id creates a new channel, because Android keeps each created channel and its
	 * user settings under its id.
	 */
	public static final String NOTIFICATION_CHANNEL_SERVICE_NOTIFY = "sq_sdk_notification_channel_service_notify";//本地服务通知消息
	public static final String NOTIFICATION_CHANNEL_PUSH_MESSAGE = "sq_sdk_notification_channel_push_message";//推送消息
	public static final String NOTIFICATION_CHANNEL_PUSH_MESSAGE_RECEIPT = "sq_sdk_notification_channel_push_message_receipt";//推送消息回执
	public static final String NOTIFICATION_CHANNEL_ZJHK_NOTIFY = "sq_sdk_notification_channel_zjhk_notify";//还款消息

	//cards intent when add card:local , nfc
	public static final int E_CARD_LOCAL_SIM = 3;
	/**
	 * Card source codes 2, 3 and 4 are a separate set from the card-type codes below, which use 0,
	 * 1 and 5.
	 */
	public static final int E_CARD_NFC = 2;
	public static final int E_CARD_LOCAL_OTHER=4;

	//收款码 - cards type
	public static final int BANK_CARD = 1;
	public static final int ID_CARD = 0;
	public static final int TRAVEL_CARD = 5;//行车证

	public static final String SPLASH_CLICK_JUMP_URL="sq_sdk_splash_jump_url_extra";

	/**
	 * Package names of map apps; they must match the installed packages exactly.
	 */
	public static final String AUTONAVI_PACKAGENAME="com.autonavi.minimap";
	public static final String BAIDUMAP_PACKAGENAME="com.baidu.BaiduMap";
	public static final String BAIDUMAPPAD_PACKAGENAME="com.baidu.BaiduMap.pad";
	public static final String QQMAP_PACKAGENAME="com.tencent.map";

	/**
	 * 请求权限码
	 */
	public static final int PERMISSIONS_REQUEST_CODE = 0x2a;
	public static final int REQUESTCODE_OPEN_SOCIAL_BANK = 1003;
	public static final int ON_HUBEI_LOGIN_TIMEOUT_REQUESTCODE = 1111;
	public static final int ON_HUBEI_LOGIN_TIMEOUT_RESULTCODE = 2222;
	public static final int REQUESTCODE_HUBEI_BANK_LOGIN = 200;//第三方银行登录
	public static final int REQUESTCODE_HUBEI_BANK_PAY = 1002;//使用第三方银行支付
	public static final String PKG_HUBEI = "com.nxy.mobilebank.hb";//第三方银行包名

	private static final String PKG_TAIZHOU = "com.tzb.mobilehub";

	/**
	 * Package names come in pairs: a merchant edition (商户版) and an app.
	 */
	public static final String PACKAGE_ANHUI_SH = "com.cn.solvetec.ahnx.sh"; //商户版

	public static final String PACKAGE_ANHUI_APP = "com.cn.solvetec.mobileplatform"; //APP
	public static final String PACKAGE_CHONGQING_SH = "com.cn.solvetec.cqnx.sh"; //商户版

	public static final String PACKAGE_CHONGQING_APP = "com.magicpoint.mobile.bank"; //APP

}
