/*
 * Reads res/xml/socialbankconfig.xml and turns it into a SocialBank configuration plus lists of
 * environments, push accounts, IM endpoints and customer-service endpoints. parse(Context) finds
 * the resource and creates fresh state, then parse(XmlPullParser) pulls events and routes start
 * tags to handleStartTag and end tags to handleEndTag. handleStartTag maps each tag name and its
 * trimmed "value" attribute onto SocialBank setters or appends list entries; a false return ends
 * the loop and marks the result invalid. Several tags only take effect when an earlier tag set a
 * flag, so element order in the XML matters.
 */
package com.solvetec.froadsqbk.base.libs.models;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.webkit.URLUtil;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.utils.StringUnwrapper;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.pushlibs.PushChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SocialBankConfigParser {
	
	private static final String TAG = SocialBankConfigParser.class.getSimpleName();
	
    /**
     * Image host stored for the ad page when the adpageurl tag carries no imageHost attribute or
     * an empty one.
     */
    public static final String HTTPS_IMG_SQYH365_CN = "https://img.socialbank.example";

	/**** 广告页参数索引标识 ****/
	/** 广告页url **/
	private static final String SOCIAL_BANK_APP_AD_APP_URL = "adpageurl";
	/** 广告页imghost **/
	private static final String SOCIAL_BANK_APP_AD_IMG_HOST = "imageHost";
	/*** 开屏页url ***/
	private static final String SOCIAL_BANK_APP_SPLASH_APP_URL = "splashpageurl";
	/*** app应用升级url处理 ***/
	private static final String SOCIAL_BANK_APP_UPDATE_URL = "appupdateurl";
	/*** 当前配置的对象实体信息 **/
	private SocialBank mSocialBank;

	/*** 环境配置列表 **/
	private List<EnvironmentConfig> mEnvironments;

	/*** 推送消息配置列表 **/
	private List<SocialBankPush> mPushLists;
	
	/** IM服务集合 **/
	private List<ServiceEndpoints> mIMServers;
	
	/** 客服服务集合 **/
	private List<CustomerServer> customerServers;
	
	/**
	 * True only between a canconfigenvironment start tag whose value is "true" and the next
	 * canconfigenvironment end tag; environment tags outside this window match no branch and are
	 * ignored.
	 */
	private boolean insideEnvironment = false;

	/**
	 * 转换16进制的色值颜色
	 */
	private int parseColor(String color, int defaultValue) {
		// Starts from the default so that empty input or an unparseable string such as "#GG" falls
		// back to it; e.g. parseColor("#FF0000", Color.WHITE) yields 0xFFFF0000, and "#0" becomes
		// 0, transparent black.
		int retValue = defaultValue;
		if (!StringUtils.isEmptyObject(color)) {
			try {
				if("#0".equals(color)){//Color.parseColor--[java.lang.IllegalArgumentException: Unknown color]
					retValue = 0;
				}else{
					retValue = Color.parseColor(color);
				}
			} catch (IllegalArgumentException e) {
				SQLog.e(TAG, "非法颜色值参数: " + color);
			}
		}
		return retValue;
	}

	/**
	 * 字符串转整型
	 * 
	 * @param defaultValue
	 *            默认值
	 */
	private int parseInt(String string, int defaultValue) {
		// Lenient counterpart to the Integer.parseInt calls in handleStartTag: "12" gives 12,
		// while "" or "abc" give the default and are only logged, so the parse continues.
		int retValue = defaultValue;
		if (!StringUtils.isEmptyObject(string)) {
			try {
				retValue = Integer.parseInt(string);
			} catch (NumberFormatException e) {
				SQLog.e(TAG, "非法整型参数: " + string);
			}
		}
		return retValue;

	}

	public SocialBank getSocialBank() {
		return mSocialBank;
	}

	/**
	 * Closes the environment window opened in handleStartTag; every other end tag is ignored.
	 */
	public void handleEndTag(XmlPullParser xml) {
		String strNode = xml.getName();
		if ("canconfigenvironment".equals(strNode)) {
			insideEnvironment = false;
		}
	}

	/**
	 * @return false 时停止解析（url无效或数字格式错误）
	 */
	public boolean handleStartTag(XmlPullParser xml) {
		String strNode = xml.getName();
		// A missing value attribute leaves strValue null. "true".equalsIgnoreCase(null) is false,
		// and Integer.parseInt(null) throws NumberFormatException, so a strict numeric tag without
		// a value stops parsing.
		String strValue = xml.getAttributeValue(null, "value");
		strValue = (StringUtils.isEmpty(strValue)) ? strValue : strValue.trim();
		SQLog.d(TAG,"handleStartTag>>>strNode:"+strNode+">>>value:"+strValue);
		// Every strict Integer.parseInt or Integer.valueOf below throws into the catch at the end,
		// so one malformed number invalidates the whole configuration.
		try {
			if (strNode.equals("socialbankapptype")) {// 应用类型
				mSocialBank.setSocialBankAppType(Integer.parseInt(strValue));
			} else if (strNode.equals("socialbanktype")) {// 功能类型
				mSocialBank.setSocialBankType(Integer.parseInt(strValue));
			} else if (strNode.equals("environmenttype")) {// 当前构建环境
				mSocialBank.setEnvironmentType(Integer.parseInt(strValue));
			} else if (strNode.equals("appid")) {// app id
				mSocialBank.setAppId(strValue);
			} else if (strNode.equals("indexurl")) {// url
				// URLUtil.isValidUrl rejects null and empty strings as well, so an indexurl tag
				// without a usable value aborts parsing.
				if (URLUtil.isValidUrl(strValue)) {// 判断url是否有效
					mSocialBank.setIndexUrl(strValue);
					return true;
				} else {
					SQLog.e(TAG, "index url can not be invalid");
					return false;
				}
			} else if (strNode.equals(SOCIAL_BANK_APP_UPDATE_URL)) {// 应用升级url
				// Same rule as indexurl, but the failure is not logged here.
				if (URLUtil.isValidUrl(strValue)) {// 判断url是否有效
					mSocialBank.setAppUpdateUrl(strValue);
					return true;
				}
				return false;

			} else if (strNode.equals(SOCIAL_BANK_APP_SPLASH_APP_URL)) {
				mSocialBank.setAppSplashPageUrl(strValue);
			} else if (strNode.equals("sdkEmbedHomeMode")) {
				// Both sdkEmbedHomeMode and its supportOffline attribute fall back to 0 on missing
				// or non-numeric text instead of aborting.
				mSocialBank.setSdkEmbedHomeMode(parseInt(strValue, 0));
				
				String supportOffline = xml.getAttributeValue(null, "supportOffline");
				mSocialBank.setSupportOffline(parseInt(supportOffline, 0));
			} else if (strNode.equals(SOCIAL_BANK_APP_AD_APP_URL)) {// 处理广告页url
				mSocialBank.setAppAdPageUrl(strValue);
				// imagehost处理
				String strImgHost = xml.getAttributeValue(null, SOCIAL_BANK_APP_AD_IMG_HOST);
				if (StringUtils.isEmptyObject(strImgHost)) {
					mSocialBank.setAppAdImghost(HTTPS_IMG_SQYH365_CN);
				} else {
					mSocialBank.setAppAdImghost(strImgHost);
				}
			} else if (strNode.equals("capturescreen")) {// 是否支持截屏
				mSocialBank.setCaptureScreen("true".equalsIgnoreCase(strValue));
			} else if (strNode.equals("loginmodule")) { // 登录模块
				// Only the loginurl attribute is read; the tag's value attribute is ignored.
				mSocialBank.setLoginUrl(xml.getAttributeValue(null, "loginurl"));
			} else if (strNode.equals("canconfigenvironment")) {// 是否支持在app应用中间进行环境切换
				boolean canConfigEnvironment = "true".equalsIgnoreCase(strValue);
				mSocialBank.setCanConfigEnvironment(canConfigEnvironment);
				// A "false" value leaves insideEnvironment as it was, so environment tags that
				// follow are still not collected unless a window is already open.
				if (canConfigEnvironment) {
					insideEnvironment = true;
				}
			} else if (strNode.equals("supportshare")) { // 是否支持分享
				mSocialBank.setCanShare("true".equalsIgnoreCase(strValue));
			} else if (strNode.equals("wechatappkey")) {// 微信appkey
				mSocialBank.setWechatAppKey(strValue);
			} else if (strNode.equals("showcommonguide")) { // 是否显示常用导航按钮
				mSocialBank.setShowCommonGuide("true".equalsIgnoreCase(strValue));
				// 处理导航切换动画
				String animationKey = xml.getAttributeValue(null, "animation");
				if (StringUtils.isEmptyObject(animationKey)) {
					mSocialBank.setGuideAnimation(0);
				} else {
					// Integer.valueOf throws NumberFormatException for text like "fast", which
					// ends the parse as invalid.
					mSocialBank.setGuideAnimation(Integer.valueOf(animationKey));
				}

			} else if (insideEnvironment && strNode.equals("environment")) {// 处理环境
				// 处理环境中间的环境配置信息
				EnvironmentConfig environmentConfig = new EnvironmentConfig();
				// An environment entry whose value is not a valid URL aborts the entire parse
				// rather than being skipped; the other attributes are copied as-is and may be
				// null.
				if (URLUtil.isValidUrl(strValue)) {//attribute节点的内容
					environmentConfig.setEnvironmentUrl(strValue);
					environmentConfig.setEnvironmentName(xml.getAttributeValue(null, "name"));

					environmentConfig.setEnvironmentId(xml.getAttributeValue(null, "environmentid"));
					environmentConfig.setEnvironmentType(xml.getAttributeValue(null, "environmenttype"));
					// appupdateurl
					environmentConfig.setEnvironmentAppUpdateUrl(xml.getAttributeValue(null, SOCIAL_BANK_APP_UPDATE_URL));
					// 单独配置splash页url
					environmentConfig.setEnvironmentAppSplashPageUrl(xml.getAttributeValue(null, SOCIAL_BANK_APP_SPLASH_APP_URL));
					// 处理广告页URL
					environmentConfig.setEnvironmentAppAdPageUrl(xml.getAttributeValue(null, SOCIAL_BANK_APP_AD_APP_URL));
					// 处理广告页的图片地址
					environmentConfig.setEnvironmentAppAdImghost(xml.getAttributeValue(null, SOCIAL_BANK_APP_AD_IMG_HOST));

					mEnvironments.add(environmentConfig);
					return true;
				}
				return false;
			} else if (strNode.equals("statusbarmode")) {
				// Strict parse: a non-numeric mode aborts, while a missing
				// indexUrlShowPaddingHeader attribute just gives false.
				mSocialBank.setStatusBarMode(Integer.parseInt(strValue));
				
				String indexUrlShowPaddingHeader = xml.getAttributeValue(null, "indexUrlShowPaddingHeader");
				mSocialBank.setIndexUrlShowPaddingHeader("true".equalsIgnoreCase(indexUrlShowPaddingHeader));
				
			} else if (strNode.equals("embedpaddingbar")) {
				mSocialBank.setEmbedpaddingbar("true".equalsIgnoreCase(strValue));

				// The color is read only when the bar is on; a missing or invalid color gives
				// Color.WHITE.
				if (mSocialBank.isEmbedpaddingbar()) {
					// 只是当开启了顶部填充条，才通过属性color进行读取
					String strColor = xml.getAttributeValue(null, "color");
					mSocialBank.setEmbedpaddingbarColor(parseColor(strColor, Color.WHITE));
				}
			} else if (strNode.equals("supportmessagepush")) {
				mSocialBank.setSupportMessagePush("true".equalsIgnoreCase(strValue));
				String pushDepends = xml.getAttributeValue(null, "pushdepends");
				// pushdepends is optional, but a non-numeric one aborts the parse.
				if(!StringUtils.isEmpty(pushDepends))
					mSocialBank.setPushDepends(Integer.parseInt(pushDepends));
			} 
			else if ("supportjgpush".equals(strNode)) {
	            mSocialBank.setSupportJGPush("true".equalsIgnoreCase(strValue));
	        } 
			else if (strNode.equals("push")) {
				// Push entries are dropped unless a supportmessagepush tag with value true came
				// earlier in the XML; returning true keeps parsing.
				if (!mSocialBank.isSupportMessagePush())
					return true;
				SocialBankPush socialBankPush = new SocialBankPush();
				socialBankPush.setAccessId(StringUnwrapper.unwrapDollars(xml.getAttributeValue(null, "accessid")));
				socialBankPush.setAccessKey(StringUnwrapper.unwrapDollars(xml.getAttributeValue(null, "accesskey")));
				socialBankPush.setAccountType(xml.getAttributeValue(null, "environmenttype"));
				// 推送平台[XG;JG]
				String platform = xml.getAttributeValue(null, "platform");
				// A missing or empty platform defaults to the XG channel's type number as a
				// string, e.g. the int type concatenated with "".
				if(StringUtils.isEmptyObject(platform)){//默认XG
	                platform = PushChannel.XG.getType()+"" ;
	            }
	            socialBankPush.setPlatform(platform);
	            
				// One entry per push tag; nothing here removes duplicates or checks the
				// environment type.
				mPushLists.add(socialBankPush);
			}
			else if(strNode.equals("IMConfig")){
				//是否支持IM功能，不支持则不解析
				if(!mSocialBank.ismSupportIM())
					return true;
				// Reached only when a supportim tag with value true came earlier in the XML; each
				// IMConfig tag adds one endpoint set keyed by its environmenttype attribute.
				ServiceEndpoints serviceEndpoints = new ServiceEndpoints();
				serviceEndpoints.setWebSocketUrl(xml.getAttributeValue(null, "WebSocketUrl"));
				serviceEndpoints.setVoiceUploadUrl(xml.getAttributeValue(null, "VoiceUploadUrl"));
				serviceEndpoints.setmEnvironmentType(xml.getAttributeValue(null, "environmenttype"));
				
				mIMServers.add(serviceEndpoints);
			}
			else if (strNode.equals("supportcrashlogsubmit")) {
				mSocialBank.setSupportCrashLogSubmit("true".equalsIgnoreCase(strValue));
			}
			else if (strNode.equals("supportstatistics")) {
				mSocialBank.setSupportStatistics("true".equalsIgnoreCase(strValue));

			}else if (strNode.equals("supportthirdlogin")) {
				mSocialBank.setSupportThirdLogin("true".equalsIgnoreCase(strValue));
			}else if (strNode.equals("supportthirdpay")) {
				mSocialBank.setSupprtThirdPay("true".equalsIgnoreCase(strValue));
			}else if (strNode.equals("supportgesturelock")) {
				mSocialBank.setSupportGestureLock("true".equalsIgnoreCase(strValue));
			}
			else if (strNode.equals("supportpaycode")) {
				//是否支持付款码功能
				boolean paycode = "true".equalsIgnoreCase(strValue);
				mSocialBank.setSupportPayCode(paycode);
				
				//是否支持轮询
				String isSupportPayCodePoll = xml.getAttributeValue(null, "supportpaycodepoll");
				
				// When pay code is off, the poll flag and all pay code URLs are left unset on
				// SocialBank.
				if (paycode) {//只有支持付款码时才读取以下配置
					mSocialBank.setSupportPayCodePoll("true".equalsIgnoreCase(isSupportPayCodePoll));
					// 获取付款码用户信息交易信息
					String strPayCodeChangeInfoUrl =
							xml.getAttributeValue(null, "paycodechangeinfourl");
					mSocialBank.setmPayCodeChangeInfoUrl(strPayCodeChangeInfoUrl);

					// 付款码支付服务
					String payCodePayUrl =
							xml.getAttributeValue(null, "paycodepayurl");
					mSocialBank.setmPayCodePayUrl(payCodePayUrl);

					String payCodeCancelPayUrl =
							xml.getAttributeValue(null, "paycodecancelurl");
					mSocialBank.setmPayCodeCancelPayUrl(payCodeCancelPayUrl);

					// 付款码跳转的url
					String payCodeReferUrl =
							xml.getAttributeValue(null, "paycodereferurl");
					mSocialBank.setmPayCodeReferUrl(payCodeReferUrl);

					// 付款码轮询的url
					String payCodePollUrl =
							xml.getAttributeValue(null, "paycodepollurl");
					mSocialBank.setmPayCodePollUrl(payCodePollUrl);

					String payCodeGetCardInfoUrl =
							xml.getAttributeValue(null, "paycodegetcardinfourl");
					mSocialBank.setmPayCodeGetCardInfoUrl(payCodeGetCardInfoUrl);
				}
			}else if (strNode.equals("supportgps")) {
				//是否支持GPS获取定位信息
				mSocialBank.setSupportGps("true".equalsIgnoreCase(strValue));
			}else if(strNode.equals("synccontacts")){
				//是否需要同步通讯录
				mSocialBank.setSyncContacts("true".equalsIgnoreCase(strValue));
				
				String syncWhenAppStart = xml.getAttributeValue(null, "syncwhenappstart");
				mSocialBank.setSyncContactWhenAppStart("true".equalsIgnoreCase(syncWhenAppStart));
			}else if (strNode.equals("supportim")) {
				//是否开启IM
				mSocialBank.setmSupportIM("true".equalsIgnoreCase(strValue));
			}else if (strNode.equals("supportcredit")) {
				mSocialBank.setmSupportCredit("true".equalsIgnoreCase(strValue));
			}else if (strNode.equals("verifySignIndex")) {
				// Strict parse: a non-numeric verifySignIndex aborts like the other strict integer
				// tags.
				mSocialBank.setVerifySignIndex(Integer.parseInt(strValue));
			}else if (strNode.equals("supportbugcollect")) {
				//BUG 收集或者 错误日志收集(umeng - 友盟   bugly)
				mSocialBank.setSupportBugCollect("true".equalsIgnoreCase(strValue));
				
				String umengKey = xml.getAttributeValue(null, "umengKey");
				String buglyKey = xml.getAttributeValue(null, "buglyKey");
				String saveException = xml.getAttributeValue(null, "saveException");
				
				mSocialBank.setUmengKey(umengKey);
				mSocialBank.setBuglyKey(buglyKey);
				// Only the exact text "true", in any case, enables saveException; a missing
				// attribute gives false.
				mSocialBank.setSaveException("true".equalsIgnoreCase(saveException));
			}else if("printlog".equals(strNode)){
				//日志输出配置
				mSocialBank.setPrintLog(strValue);
			}else if (strNode.equals("supportPOSPrint")) {
				//是否支持POS 打印功能
				boolean supportPOSPrint = "true".equalsIgnoreCase(strValue);
				
				mSocialBank.setSupportPOSPrint(supportPOSPrint);
				
			}else if (strNode.equals("supporteID")) {
				//是否支持eID
				boolean supporteID = "true".equalsIgnoreCase(strValue);
				
				mSocialBank.setSupporteID(supporteID);
				
			}else if ("supportFFTOcrService".equals(strNode)) {
				//是否支持OCR识别服务
				boolean supportFFTOcrService = "true".equalsIgnoreCase(strValue);
				mSocialBank.setSupportFFTOcrService(supportFFTOcrService);
				
			}else if ("ocrCardType".equals(strNode)) {
				//OCR识别服务类型（银行卡，身份证等）
				if(mSocialBank.getSupportFFTOcrService() && StringUtils.isMeaningful(strValue))
					mSocialBank.addOcrCardType(strValue);
			}else if("supportSMS".equals(strNode)){
				//是否支持短信上报
				boolean supportSMS = "true".equalsIgnoreCase(strValue);
				mSocialBank.setSupportSMS(supportSMS);
			}else if("supportTelCall".equals(strNode)){
				//是否支持电话记录上报
				boolean supportTelCall = "true".equalsIgnoreCase(strValue);
				mSocialBank.setSupportTelCall(supportTelCall);
			}else if("supportZJHKCustomerInfo".equals(strNode)){
				//是否支持更新客户资料
				boolean supportZJHKCustomerInfo = "true".equalsIgnoreCase(strValue);
				mSocialBank.setSupportZJHKCustomerInfo(supportZJHKCustomerInfo);
			}else if("CustomerServer".equals(strNode)&&mSocialBank.isSupportZJHKCustomerInfo()){
				CustomerServer customerServer = new CustomerServer();
				customerServer.setInfoSyncUrl(xml.getAttributeValue(null, "infoSyncUrl"));
				customerServer.setMarketRecordDetailUrl(xml.getAttributeValue(null, "marketRecordDetailUrl"));
				customerServer.setSmsRecordUploadUrl(xml.getAttributeValue(null, "smsRecordUploadUrl"));
				customerServer.setTelRecordUploadUrl(xml.getAttributeValue(null, "telRecordUploadUrl"));
				customerServer.setTelcallAudioUploadUrl(xml.getAttributeValue(null, "telcallAudioUploadUrl"));
				customerServer.setEnvironmentType(xml.getAttributeValue(null, "environmenttype"));
				customerServers.add(customerServer);
			}
		} catch (NumberFormatException e) {
			// Logged at debug level only; the false return makes parse() mark the SocialBank
			// invalid.
			SQLog.d(TAG, strValue + " has a bad number format");
			return false;
		}
		
		// Unrecognised tags and tags skipped for a disabled feature also reach here, so they never
		// stop the parse.
		return true;
	}
	
	public void parse(Context context){
		// Looks first in the package of the context's own class, then in the application package,
		// covering a context class declared outside the app's package.
		String packageName = context.getClass().getPackage().getName();
		Resources resources = context.getResources();
		// 获取res/xml目录下的 socialbankconfig.xml
		int xmlId = resources.getIdentifier("socialbankconfig", "xml", packageName);
		// Resources.getIdentifier returns 0 when nothing matches. This early return creates no
		// SocialBank, so on a fresh parser getSocialBank() returns null.
		if (0 == xmlId) {
			xmlId = resources.getIdentifier("socialbankconfig", "xml", context.getPackageName());
			if (0 == xmlId) {
				SQLog.e(TAG, "res/xml/socialbankconfig.xml is missing!");
				return;
			}
		}
		
		// Fresh objects on every call, so a second parse does not append to lists from the first;
		// parse(XmlPullParser) needs these in place before it runs.
		mSocialBank = new SocialBank();
		mEnvironments = new ArrayList<EnvironmentConfig>();
		mPushLists = new ArrayList<SocialBankPush>();
		mIMServers = new ArrayList<ServiceEndpoints>();
		customerServers = new ArrayList<CustomerServer>();
		
		//循环解析xml文档
		parse(resources.getXml(xmlId));
	}
	
	public void parse(XmlPullParser xml){
		// -1 matches no event type, so the first pass only calls next(), which moves off
		// START_DOCUMENT to the first real event.
		int eventType = -1;
		boolean found = true;
		while (found && eventType != XmlResourceParser.END_DOCUMENT) {
			if (eventType == XmlResourceParser.START_TAG) {
				found = handleStartTag(xml);
			} else if (eventType == XmlResourceParser.END_TAG) {
				handleEndTag(xml);
			}
			try {
				// On an exception eventType keeps its previous value and the loop calls next()
				// again; a kept START_TAG is handled a second time.
				eventType = xml.next();
			} catch (XmlPullParserException e) {
				SQLog.e(TAG, "parse XmlPullParserException");
			} catch (IOException e) {
				SQLog.e(TAG, "parse IOException");
			}
		}
		// The lists are attached even when the loop stopped early, holding only the entries
		// gathered before the failing tag.
		mSocialBank.setSocialBankValid(found);
		mSocialBank.setEnvironmentList(mEnvironments);
		mSocialBank.setPushLists(mPushLists);
		mSocialBank.setIMServers(mIMServers);
		mSocialBank.setCustomerServers(customerServers);
	}
}
