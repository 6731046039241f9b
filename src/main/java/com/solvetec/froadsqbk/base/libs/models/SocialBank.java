/*
 * Holds one bank app's configuration: app and account type, server environment, feature switches,
 * URLs, keys, and lists of push, IM, customer-service and environment settings.
 * getSocialBankFromConfigurations builds an instance by running a SocialBankConfigParser over a
 * Context; callers then read it through getters. Most members just store or return a field. The
 * derived answers come from four places: type predicates that combine the integer codes in
 * mSocialBankType and mSocialBankAppType; lookups that scan the stored lists by environment,
 * account type or platform; pay-code getters that prefix the normalized index URL; and
 * getIndexUrl, which prefers a URL from SQBankInitManager over the configured one.
 */
package com.solvetec.froadsqbk.base.libs.models;

import android.content.Context;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.main.SQBankInitManager;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.pushlibs.PushChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters store values without range checks, so the int fields can hold codes outside the constant
 * groups below. With such a code every matching predicate simply returns false; for example, type
 * 5 makes both isIndividual and isMerchant false.
 */
public class SocialBank
{
    /**
     * App-type codes stored in mSocialBankAppType; isStandaloneApp matches 0 and isSdk matches 1.
     */
    public final static int SOCIAL_BANK_APP_TYPE_STANDALONE = 0;
    
    public final static int SOCIAL_BANK_APP_TYPE_SDK = 1;
    
    /**
     * Account-type codes for mSocialBankType. Codes 1 and 2 are the social bank variants and 3 and
     * 4 the Froadloan variants; isIndividual accepts 1 or 3 and isMerchant accepts 2 or 4.
     */
    public final static int SOCIAL_BANK_TYPE_INDIVIDUAL = 1;
    
    public final static int SOCIAL_BANK_TYPE_MERCHANT = 2;
    
    /**
     * Froadloan codes continue after the social bank codes, so the four account types never share
     * a value.
     */
    public final static int FROADLOAN_BANK_TYPE_INDIVIDUAL = 3;
    
    public final static int FROADLOAN_BANK_TYPE_MERCHANT = 4;
    
    /**
     * 内嵌首页模式: 默认内嵌模式
     */
    public final static int HOME_DEFAULT_MODE = 0;
   
    /**
     * 内嵌fragment模式: 个人单独模式
     */
    public final static int EMBEDHOME_INDIVIDUAL_FRAGMENT_MODE = 1;
    
    // 当前环境
    
    public final static int ENVIRONMENT_TYPE_TEST = 0;
    
    /**
     * Environment codes. isPrintLog returns true for every value except PRODUCT (2), so TEST and
     * DEMO both log. The no-arg customer-server lookup turns the code into text, e.g. 1 becomes
     * "1".
     */
    public final static int ENVIRONMENT_TYPE_DEMO = 1;
    
    public final static int ENVIRONMENT_TYPE_PRODUCT = 2;
    
    /**
     * Welcome-animation codes stored in guideAnimation, which starts at DEFAULT (0).
     */
    public final static int GUIDE_ANIMATION_DEFAULT = 0;
    
    public final static int GUIDE_ANIMATION_FENGCHENG = 1;
    
    public final static int GUIDE_ANIMATION_JINGU = 2;

    public final static int GUIDE_ANIMATION_FROADLOAN = 3;
    
    // 推送信息获取方式依赖于账号
    
    public final static int SOCIAL_BANK_PUSH_DEPENDS_ACCOUNT = 1;
    
    // 推送信息获取方式依赖于设备
    
    public final static int SOCIAL_BANK_PUSH_DEPENDS_DEVICE = 2;

    /**
     * Status-bar text modes for mStatusBarMode, which has no initializer and so starts at 0, the
     * LIGHT mode.
     */
    public final static int STATUSBAR_TEXT_COLOR_LIGHT_COMPATIBLE_MODE = 0;

    public final static int STATUSBAR_TEXT_COLOR_DARK_COMPATIBLE_MODE = 1;

    /**
     * Offline modes for supportOffline. isSupportOffline is true for any value other than 0, so
     * both 1 and 2 count as supported.
     */
    public final static int EMBEDHOME_OFFLINE_NOSUPPORT = 0;

    public final static int EMBEDHOME_OFFLINE = 1;

    public final static int EMBEDHOME_OFFLINE_WITHOUTPACKAGE = 2;

    private String mAppUpdateUrl;
    
    private String mAppAdImghost;
    
    private String mAppAdPageUrl;
    
    private String mAppId;
    
    private String mAppSplashPageUrl;
    
    /**
     * Configured home URL. It is the fallback in getIndexUrl and the base that all six pay-code
     * URL getters prefix, even when SQBankInitManager supplies an override.
     */
    private String mIndexUrl;
    
    private String mLoginUrl;
    
    /**
     * Defaults to standalone, so a fresh instance reports isStandaloneApp true and isSdk false.
     */
    private int mSocialBankAppType = SOCIAL_BANK_APP_TYPE_STANDALONE;
    
    /**
     * Defaults to the social bank individual code 1, so a fresh instance reports isIndividual and
     * isSocialBank as true.
     */
    private int mSocialBankType = SOCIAL_BANK_TYPE_INDIVIDUAL;
    
    /**
     * Defaults to TEST, so isPrintLog stays true until the parser or setEnvironmentType sets
     * PRODUCT.
     */
    private int mEnvironmentType = ENVIRONMENT_TYPE_TEST;
    
    // 状态栏文字颜色模式
    private int mStatusBarMode;
    
    // 微信开放平台授权的AppKey
    
    private String mWechatAppKey;
    
    // 是否支持捕获屏幕截图的功能
    
    private boolean mCaptureScreen;
    
    // 是否可以分享APP
    
    private boolean mCanShare;
    
    // 是否显示通用引导图
    
    private boolean mShowCommonGuide = false;
    
    // 是否开启环境切换功能
    
    private boolean mCanConfigEnvironment;
    
    /**
     * Stored text only: isPrintLog derives its answer from mEnvironmentType and never reads this
     * field.
     */
    private String printLog;

    // 服务器环境配置列表
    
    private List<EnvironmentConfig> mEnvironmentList;
    
    // IM服务器地址列表
    private List<ServiceEndpoints> mIMServers;
    
    /**
     * Push switches are off until set. mSupportJGPush is kept separately from the general
     * message-push switch.
     */
    private boolean mSupportMessagePush = false;
    
    private boolean mSupportJGPush = false;
    
    // 推送消息是依赖账号之间推送，还是设备之间
    
    private int  mPushDepends = SOCIAL_BANK_PUSH_DEPENDS_ACCOUNT;
    
    // 各个账号类型（如用户、商户）的推送信息
    
    private List<SocialBankPush> mPushLists;

    private String umengKey;

    private String buglyKey;

    /**
     * Still readable through the deprecated isSupportCrashLogSubmit; starts false.
     */
    @Deprecated
    private boolean mSupportCrashLogSubmit = false;
    
    /**
     * May stay null. getCustomerServerByEnvironmentType checks for null before scanning it.
     */
    private List<CustomerServer> customerServers;
   
    private boolean mSupportGestureLock = false;
    
    private boolean mSupportPayCode = false;
    
    /**
     * This is the only support switch here that defaults to true, so GPS counts as supported
     * unless the configuration turns it off.
     */
    private boolean mSupportGps = true;
   
    private boolean mSupportPayCodePoll = false;
    
    private boolean mSupportThirdPay = false;
    
    private boolean mSupportStatistics = false;
    
    private boolean mSupportCredit = false;
    
    private boolean mSyncContacts = false;
    
    private boolean mSyncContactWhenAppStart = false;
    
    private boolean mSupportThirdLogin = false;
    
    private boolean mSupportIM = false;
    
    /**
     * Relative pay-code paths. Each one reaches callers only through its getter, which joins it to
     * the normalized mIndexUrl.
     */
    private String mPayCodePollUrl;
    
    private String mPayCodeGetCardInfoUrl;
    
    private String mPayCodeChangeInfoUrl;
    
    private String mPayCodePayUrl;
    
    private String mPayCodeCancelPayUrl;
    
    private String mPayCodeReferUrl;

    // 签名算法索引
    private int verifySignIndex = 0;
    // SDK内嵌首页模式
    private int sdkEmbedHomeMode = 0;

    // 离线支持模式，取值见EMBEDHOME_OFFLINE_*
    private int supportOffline = 0;

    // 欢迎页动画配置
    private int guideAnimation = GUIDE_ANIMATION_DEFAULT;

    // 是否支持POS打印，默认是不支持
    private boolean supportPOSPrint = false;

    // 当前配置是否有效
    private boolean isSocialBankValid = false;

    // 是否支持日志收集
    private boolean supportBugCollect = false;
    
    // 是否开启未捕获异常收集
    private boolean saveException = false;

    // 是否支持eID认证
    private boolean supporteID = false;

    // 是否显示内嵌页顶部填充栏(默认不显示)
    private boolean embedpaddingbar= false;
    
    // 支持OCR认证(默认不支持)
    private boolean supportFFTOcrService = false;

    // 是否支持短信(默认不支持)
    private boolean supportSMS = false;

    // 是否支持ZJHK客户信息
    private boolean supportZJHKCustomerInfo = false;

    // 是否支持拨打电话(默认不支持)
    private boolean supportTelCall = false;

    // 内嵌页顶部填充栏颜色
    private int embedpaddingbarColor;

    // 是否为NXY标准
    private boolean NXYStandard = false;
    
    private boolean indexUrlShowPaddingHeader = false;

    // 证件识别支持的证件类型
    private List<String> ocrCardTypeList;

    /**
     * Every field starts at its declared initializer; the configuration parser is expected to fill
     * in the rest through the setters.
     */
    public SocialBank()
    {
    }
    
    /**
     * Builds a duplicate-free list of card types in insertion order. The list is created on the
     * first call. Example: adding "A", "B", "A" leaves [A, B], because the third call finds "A"
     * through contains (which uses equals) and returns early. A null argument is accepted once,
     * since ArrayList.contains handles null.
     */
    public void addOcrCardType(String ocrCardType){
        if (ocrCardTypeList == null){
            ocrCardTypeList = new ArrayList<>();
        } else {
            // The duplicate check is needed only when the list already exists; a list that was
            // just created is empty and cannot contain the value.
            if (ocrCardTypeList.contains(ocrCardType)){
                return;
            }
        }
        ocrCardTypeList.add(ocrCardType);
    }

    public String getAppAdImghost()
    {
        return mAppAdImghost;
    }

    public String getAppAdPageUrl()
    {
        return mAppAdPageUrl;
    }

    public String getAppId()
    {
        return mAppId;
    }
    
    public String getAppSplashPageUrl()
    {
        return mAppSplashPageUrl;
    }
    
    public String getAppUpdateUrl()
    {
        return mAppUpdateUrl;
    }

    public String getBuglyKey() {
        return buglyKey;
    }

    /**
     * Uses the current environment code in text form as the key; for example PRODUCT (2) is looked
     * up as "2".
     */
    public CustomerServer getCustomerServerByEnvironmentType()
    {
    	return getCustomerServerByEnvironmentType(getEnvironmentType()+"");
    }
    
    /**
     * Scans customerServers in order and returns the first entry whose environment type equals the
     * key. If the key is empty, the list is null, or nothing matches, a list with exactly one
     * entry still returns that entry. Example: a single server tagged "0" is returned for key "2";
     * with two servers and no match the result is null.
     */
    public CustomerServer getCustomerServerByEnvironmentType(String environmentType)
    {
    	if (!StringUtils.isEmpty(environmentType) && customerServers != null) {
  		  for (CustomerServer server : customerServers) {
  			  if (environmentType.equals(server.getEnvironmentType())) {
  				  return server;
  			  }
  		  }
    	}
    	// 只有一个配置时直接使用该配置
    	return (customerServers != null && customerServers.size() == 1)? customerServers.get(0): null;
    }

    /**
     * @return the mEnvironmentList
     */
    public List<EnvironmentConfig> getEnvironmentList()
    {
        return mEnvironmentList;
    }

    public int getEnvironmentType()
    {
        return mEnvironmentType;
    }

    public int getGuideAnimation()
    {
        return guideAnimation;
    }

    /**
     * Returns the first IM endpoint whose environment type equals the key. Unlike the
     * customer-server lookup there is no single-entry fallback, so an empty key or no match gives
     * null.
     */
    public ServiceEndpoints getIMServerByEnvironmentType(String environmentType)
    {
    	if (!StringUtils.isEmpty(environmentType)) {
    		  for (ServiceEndpoints server : mIMServers) {
    			  if (environmentType.equals(server.getmEnvironmentType())) 
    			  {
    				  return server;
    			  }
    		  }
    	}
		// Reached both for an empty key and when the scan finds no match.
		return null;
    }

    public int getEmbedpaddingbarColor() {
        return embedpaddingbarColor;
    }

    /**
     * @return the mIndexUrl
     */
    public String getIndexUrl()
    {
        // 优先使用SQBankInitManager中的首页url
        String index = SQBankInitManager.getIndexUrl(SQApplication.getAppContext());
        // A blank or whitespace-only value from SQBankInitManager, as judged by
        // StringUtils.isBlank, falls back to the configured mIndexUrl; any other value wins.
        return (StringUtils.isBlank(index)) ? mIndexUrl : index;
    }

    /**
     * @return the mLoginUrl
     */
    public String getLoginUrl()
    {
        return mLoginUrl;
    }

    public List<String> getOcrCardTypeList () {
        return ocrCardTypeList;
    }

    public String getPrintLog() {
        return printLog;
    }

    /**
     * Passes a null platform, which makes the lookup choose the entry configured for the XG push
     * channel.
     */
    public SocialBankPush getPushByEnvironmentType(String accountType)
    {
    	return getPushByEnvironmentType(accountType, null);
    }
    
    // 未指定平台时使用XG平台的推送配置
    public SocialBankPush getPushByEnvironmentType(String accountType, String platform)
    {
        // An entry matches when its account type equals accountType and either platform is null
        // and the entry's platform equals the XG channel type written as text, or the entry's
        // platform equals the given platform. The first match in list order wins. getPlatform() is
        // dereferenced for every entry with the same account type, so those entries need a
        // non-null platform.
        if(!StringUtils.isEmpty(accountType)) {
            for (SocialBankPush push : mPushLists) {
                if ( accountType.equals(push.getAccountType()) && 
                		((null == platform && push.getPlatform().equals(PushChannel.XG.getType() + "")) || (push.getPlatform().equals(platform)))) 
                	{
                    return push;
                	}
            }
        }
        // An empty account type or a scan with no match both end here with null.
        return null;
    }

    public boolean getSaveException()
    {
        return saveException;
    }

    public int getSdkEmbedHomeMode() {
        return sdkEmbedHomeMode;
    }

    /**
     * @return the mSocialBankAppType
     */
    public int getSocialBankAppType()
    {
        return mSocialBankAppType;
    }
    
    /**
     * @return the mSocialBankType(用户和商户)
     */
    public int getSocialBankType()
    {
        return mSocialBankType;
    }

    /**
     * @return the mStatusBarMode
     */
    public int getStatusBarMode()
    {
        return mStatusBarMode;
    }

    public boolean getSupportBugCollect()
    {
        return supportBugCollect;
    }

    public boolean getSupportFFTOcrService() {
        return supportFFTOcrService;
    }

    public int getSupportOffline() {
        return supportOffline;
    }

    public boolean getSupporteID()
    {
        return supporteID;
    }

    public String getUmengKey() {
        return umengKey;
    }

    public int getVerifySignIndex() {
        return verifySignIndex;
    }

    /**
     * @return the mWechatAppKey
     */
    public String getWechatAppKey()
    {
        return mWechatAppKey;
    }

    public String getmPayCodeCancelPayUrl()
    {
        // Passes mIndexUrl through StringUtils.normalizeUrlSlashes and then joins the relative
        // path with plain string concatenation. Java writes a null operand as "null", so the path
        // must be set to get a usable URL.
        String index = StringUtils.normalizeUrlSlashes(mIndexUrl);
        return index + mPayCodeCancelPayUrl;
    }

    /**
     * Same prefixing as the cancel-pay URL, applied to the change-info path.
     */
    public String getmPayCodeChangeInfoUrl()
    {
        String index = StringUtils.normalizeUrlSlashes(mIndexUrl);
        return index + mPayCodeChangeInfoUrl;
    }

    /**
     * Same prefixing, applied to the card-info path.
     */
    public String getmPayCodeGetCardInfoUrl()
    {
        String index = StringUtils.normalizeUrlSlashes(mIndexUrl);
        return index + mPayCodeGetCardInfoUrl;
    }

    /**
     * Same prefixing, applied to the pay path.
     */
    public String getmPayCodePayUrl()
    {
        String index = StringUtils.normalizeUrlSlashes(mIndexUrl);
        return index + mPayCodePayUrl;
    }

    /**
     * Same prefixing, applied to the poll path; ismSupportPayCodePoll reports whether polling is
     * enabled.
     */
    public String getmPayCodePollUrl()
    {
        String index = StringUtils.normalizeUrlSlashes(mIndexUrl);
        return index + mPayCodePollUrl;
    }

    /**
     * Same prefixing, applied to the stored refer path.
     */
    public String getmPayCodereferUrl()
    {
        String index = StringUtils.normalizeUrlSlashes(mIndexUrl);
        return index + mPayCodeReferUrl;
    }

    public boolean isCanConfigEnvironment()
    {
        return mCanConfigEnvironment;
    }
    
    /**
     * @return the mCanShare
     */
    public boolean isCanShare()
    {
        return mCanShare;
    }
    
    /**
     * @return the mCaptureScreen
     */
    public boolean isCaptureScreen()
    {
        return mCaptureScreen;
    }
    
    public boolean isEmbedpaddingbar() {
        return embedpaddingbar;
    }
    
    /**
     * 
     * <p>Title: isFroadloan</p>
     * <p>Description: 是否是Froadloan的个人版或商户版</p>
     * @return
     */
    public boolean isFroadloan()
    {
        // True for account type 3 or 4.
        return isFroadloanBankIndividual() || isFroadloanBankMerchant();
    }
    
    /**
     * 
     * <p>Title: isFroadloanBankIndividual</p>
     * <p>Description: Froadloan个人版</p>
     * @return
     */
    public boolean isFroadloanBankIndividual()
    {
        return mSocialBankType==FROADLOAN_BANK_TYPE_INDIVIDUAL;
    }
    
    /**
     * 
     * <p>Title: isFroadloanBankMerchant</p>
     * <p>Description: Froadloan商户版</p>
     * @return
     */
    public boolean isFroadloanBankMerchant()
    {
        return mSocialBankType==FROADLOAN_BANK_TYPE_MERCHANT;
    }

    /**
     * 
     * <p>Title: isIndividual</p>
     * <p>Description: 是否是社区的个人版或Froadloan的个人版</p>
     * @return
     */
    public boolean isIndividual()
    {
        // True for code 1 (social bank individual) or 3 (Froadloan individual).
        return isSocialBankIndividual() || isFroadloanBankIndividual();
    }
    
    /**
     * 
     * <p>Title: isMerchant</p>
     * <p>Description: 是否是社区的商户版或Froadloan的商户版</p>
     * @return
     */
    public boolean isMerchant()
    {
        // True for code 2 (social bank merchant) or 4 (Froadloan merchant).
        return isSocialBankMerchant() || isFroadloanBankMerchant();
    }


    public boolean isNXYStandard() {
        return NXYStandard;
    }

    public boolean isPrintLog()
    {
        // Based only on the environment code, so DEMO (1) logs just like TEST (0).
        return mEnvironmentType != ENVIRONMENT_TYPE_PRODUCT;
    }

    public boolean isPushDependsAccount()
    {
        // Only the value 1 counts as account-based. Device mode (2) or any other value returns
        // false.
        return mPushDepends == SOCIAL_BANK_PUSH_DEPENDS_ACCOUNT;
    }

    public boolean isSdk()
    {
        // Delegates to the deprecated isSocialBankSdk, so it is true only when the app type is 1.
        return  isSocialBankSdk();
    }

    /**
     * @return the mShowCommonGuide
     */
    public boolean isShowCommonGuide()
    {
        return mShowCommonGuide;
    }

    /**
     * 
     * <p>Title: isSocialBank</p>
     * <p>Description: 是否含有社区应用</p>
     * @return
     */
    public boolean isSocialBank()
    {
        // True for code 1 or 2, the social bank variants, and false for the Froadloan codes 3 and
        // 4.
        return isSocialBankIndividual() || isSocialBankMerchant();
    }

    /**
     * @return the mSocialBankType is Individual
     */
    public boolean isSocialBankIndividual()
    {
        return this.mSocialBankType == SOCIAL_BANK_TYPE_INDIVIDUAL;
    }
    
    /**
     * @return the mSocialBankType is Merchant
     */
    public boolean isSocialBankMerchant()
    {
        return this.mSocialBankType == SOCIAL_BANK_TYPE_MERCHANT;
    }

    /**
     * @return if it is socialbank sdk is true ,otherwise false
     * @deprecated
     */
    @Deprecated
    public boolean isSocialBankSdk()
    {
        return mSocialBankAppType == SOCIAL_BANK_APP_TYPE_SDK;
    }

    /**
     * @return if it is socialbank standalone is true ,otherwise false
     * @deprecated
     */
    @Deprecated
    public boolean isSocialBankStandalone()
    {
        return mSocialBankAppType == SOCIAL_BANK_APP_TYPE_STANDALONE;
    }
    
    public boolean isSocialBankValid() {
        return isSocialBankValid;
    }

    public boolean isStandaloneApp()
    {
        // True only for app type 0. An app type other than 0 or 1 makes both this and isSdk return
        // false.
        return  isSocialBankStandalone();
    }
    
    /**
     * @return the mSupportCrashLogSubmit
     * @deprecated
     */
    @Deprecated
    public boolean isSupportCrashLogSubmit()
    {
        return mSupportCrashLogSubmit;
    }

    /**
     * @return the mSupportGestureLock
     */
    public boolean isSupportGestureLock()
    {
        return mSupportGestureLock;
    }

    /**
     * @return the mSupportGps
     */
    public boolean isSupportGps()
    {
        return mSupportGps;
    }

    /**
     * @return the mSupportJGPush
     */
    public boolean isSupportJGPush()
    {
        return mSupportJGPush;
    }

    /**
     * @return the mSupportMessagePush
     */
    public boolean isSupportMessagePush()
    {
        return mSupportMessagePush;
    }

    public boolean isSupportOffline() {
        // Collapses the three offline modes to a yes/no: only EMBEDHOME_OFFLINE_NOSUPPORT (0)
        // gives false.
        return supportOffline != EMBEDHOME_OFFLINE_NOSUPPORT;
    }

    public boolean isSupportPOSPrint() {
        return supportPOSPrint;
    }

    /**
     * @return the mSupportPayCode
     */
    public boolean isSupportPayCode()
    {
        return mSupportPayCode;
    }

    public boolean isSupportSMS() {
        return supportSMS;
    }

    /**
     * @return the mSupportStatistics
     */
    public boolean isSupportStatistics()
    {
        return mSupportStatistics;
    }

    public boolean isSupportTelCall() {
        return supportTelCall;
    }

    /**
     * @return the mSupportThirdLogin
     */
    public boolean isSupportThirdLogin()
    {
        return mSupportThirdLogin;
    }

    public boolean isSupportZJHKCustomerInfo() {
        return supportZJHKCustomerInfo;
    }

    /**
     * @return the mSupportThirdPay
     */
    public boolean isSupprtThirdPay()
    {
        return mSupportThirdPay;
    }

    /**
     * @return the mSyncContactWhenAppStart
     */
    public boolean isSyncContactWhenAppStart()
    {
        return mSyncContactWhenAppStart;
    }
    
    /**
     * @return the mSyncContacts
     */
    public boolean isSyncContacts()
    {
        return mSyncContacts;
    }

    /**
     * Returns the flag set by setIndexUrlShowPaddingHeader; it starts false.
     */
    public boolean whetherIndexUrlShowPaddingHeader(){
        return indexUrlShowPaddingHeader;
    }
    
    /**
     * @return the mSupportCredit
     */
    public boolean ismSupportCredit()
    {
        return mSupportCredit;
    }
    
    /**
     * @return the mSupportIM
     */
    public boolean ismSupportIM()
    {
        return mSupportIM;
    }
    
    /**
     * @return the mSupportPayCodePoll
     */
    public boolean ismSupportPayCodePoll()
    {
        return mSupportPayCodePoll;
    }

    /**
     * @param mAppAdImghost the mAppAdImghost to set
     */
    public void setAppAdImghost(String mAppAdImghost)
    {
        this.mAppAdImghost = mAppAdImghost;
    }

    /**
     * @param mAppAdPageUrl the mAppAdPageUrl to set
     */
    public void setAppAdPageUrl(String mAppAdPageUrl)
    {
        this.mAppAdPageUrl = mAppAdPageUrl;
    }

    public void setAppId(String mAppId)
    {
        this.mAppId = mAppId;
    }
    
    /**
     * @param mAppSplashPageUrl the mAppSplashPageUrl to set
     */
    public void setAppSplashPageUrl(String mAppSplashPageUrl)
    {
        this.mAppSplashPageUrl = mAppSplashPageUrl;
    }

    /**
     * @param mAppUpdateUrl the mAppUpdateUrl to set
     */
    public void setAppUpdateUrl(String mAppUpdateUrl)
    {
        this.mAppUpdateUrl = mAppUpdateUrl;
    }

    public void setBuglyKey(String buglyKey) {
        this.buglyKey = buglyKey;
    }

    public void setCanConfigEnvironment(boolean mCanConfigEnvironment)
    {
        this.mCanConfigEnvironment = mCanConfigEnvironment;
    }
    
    /**
     * @param mCanShare the mCanShare to set
     */
    public void setCanShare(boolean mCanShare)
    {
        this.mCanShare = mCanShare;
    }
    
    /**
     * @param mCaptureScreen the mCaptureScreen to set
     */
    public void setCaptureScreen(boolean mCaptureScreen)
    {
        this.mCaptureScreen = mCaptureScreen;
    }
    
    /**
     * Stores the caller's list reference, so later changes to that list show up in customer-server
     * lookups.
     */
    public void setCustomerServers(List<CustomerServer> customerServers) {
		this.customerServers = customerServers;
	}
        
   public void setEmbedpaddingbar(boolean embedpaddingbar) {
        this.embedpaddingbar = embedpaddingbar;
    }

   public void setEmbedpaddingbarColor(int embedpaddingbarColor) {
        this.embedpaddingbarColor = embedpaddingbarColor;
    }


    /**
     * @param mEnvironmentList the mEnvironmentList to set
     */
    public void setEnvironmentList(List<EnvironmentConfig> mEnvironmentList)
    {
        this.mEnvironmentList = mEnvironmentList;
    }

    /**
     * Also changes isPrintLog and the key used by the no-arg getCustomerServerByEnvironmentType.
     */
    public void setEnvironmentType(int mEnvironmentType)
    {
        this.mEnvironmentType = mEnvironmentType;
    }

    public void setGuideAnimation(int guideAnimation)
    {
        this.guideAnimation = guideAnimation;
    }

    /**
     * Stores the list reference that getIMServerByEnvironmentType scans.
     */
    public void setIMServers(List<ServiceEndpoints> servers) {
		this.mIMServers = servers;
	}

    /**
     * @param mIndexUrl the mIndexUrl to set
     */
    public void setIndexUrl(String mIndexUrl)
    {
        this.mIndexUrl = mIndexUrl;
    }

    public void setIndexUrlShowPaddingHeader(boolean indexUrlShowPaddingHeader){
        this.indexUrlShowPaddingHeader = indexUrlShowPaddingHeader;
    }

    /**
     * @param mLoginUrl the mLoginUrl to set
     */
    public void setLoginUrl(String mLoginUrl)
    {
        this.mLoginUrl = mLoginUrl;
    }

    public void setNXYStandard(boolean NXYStandard) {
        this.NXYStandard = NXYStandard;
    }

    public void setPrintLog(String printLog) {
        this.printLog = printLog;
    }


    /**
     * @param mPushDepends the mPushDepends to set
     */
    public void setPushDepends(int mPushDepends)
    {
        this.mPushDepends = mPushDepends;
    }

    /**
     * @param mPushLists the mPushLists to set
     */
    public void setPushLists(List<SocialBankPush> mPushLists)
    {
        // Stores the list reference that getPushByEnvironmentType scans in order.
        this.mPushLists = mPushLists;
    }

    public void setSaveException(boolean saveException)
    {
        this.saveException = saveException;
    }
    
    public void setSdkEmbedHomeMode(int sdkEmbedHomeMode) {
        this.sdkEmbedHomeMode = sdkEmbedHomeMode;
    }

    /**
     * @param mShowCommonGuide the mShowCommonGuide to set
     */
    public void setShowCommonGuide(boolean mShowCommonGuide)
    {
        this.mShowCommonGuide = mShowCommonGuide;
    }

    /**
     * @param mSocialBankAppType the mSocialBankAppType to set
     */
    public void setSocialBankAppType(int mSocialBankAppType)
    {
        this.mSocialBankAppType = mSocialBankAppType;
    }
    
    /**
     * @param mSocialBankType the mSocialBankType to set
     */
    public void setSocialBankType(int mSocialBankType)
    {
        // Drives every account-type predicate; the expected values are codes 1 to 4.
        this.mSocialBankType = mSocialBankType;
    }

    /**
     * Stores the flag as given; nothing in this class computes validity.
     */
    public void setSocialBankValid(boolean socialBankValid) {
        this.isSocialBankValid = socialBankValid;
    }

    /**
     * @param mStatusBarMode the mStatusBarMode to set
     */
    public void setStatusBarMode(int mStatusBarMode)
    {
        this.mStatusBarMode = mStatusBarMode;
    }

    public void setSupportBugCollect(boolean supportBugCollect)
    {
        this.supportBugCollect = supportBugCollect;
    }
    
    /**
     * @param mSupportCrashLogSubmit the mSupportCrashLogSubmit to set
     */
    @Deprecated
    public void setSupportCrashLogSubmit(boolean mSupportCrashLogSubmit)
    {
        this.mSupportCrashLogSubmit = mSupportCrashLogSubmit;
    }

    public void setSupportFFTOcrService(boolean supportFFTOcrService) {
        this.supportFFTOcrService = supportFFTOcrService;
    }

    /**
     * @param mSupportGestureLock the mSupportGestureLock to set
     */
    public void setSupportGestureLock(boolean mSupportGestureLock)
    {
        this.mSupportGestureLock = mSupportGestureLock;
    }

    /**
     * @param mSupportGps the mSupportGps to set
     */
    public void setSupportGps(boolean mSupportGps)
    {
        this.mSupportGps = mSupportGps;
    }

    /**
     * @param mSupportJGPush the mSupportJGPush to set
     */
    public void setSupportJGPush(boolean mSupportJGPush)
    {
        this.mSupportJGPush = mSupportJGPush;
    }

    /**
     * @param mSupportMessagePush the mSupportMessagePush to set
     */
    public void setSupportMessagePush(boolean mSupportMessagePush)
    {
        this.mSupportMessagePush = mSupportMessagePush;
    }
    
    /**
     * Accepts any int; isSupportOffline treats every value other than 0 as supported.
     */
    public void setSupportOffline(int supportOffline) {
        this.supportOffline = supportOffline;
    }

    public void setSupportPOSPrint(boolean supportPOSPrint) {
        this.supportPOSPrint = supportPOSPrint;
    }
    /**
     * @param mSupportPayCode the mSupportPayCode to set
     */
    public void setSupportPayCode(boolean mSupportPayCode)
    {
        this.mSupportPayCode = mSupportPayCode;
    }

    /**
     * @param mSupportPayCodePoll the mSupportPayCodePoll to set
     */
    public void setSupportPayCodePoll(boolean mSupportPayCodePoll)
    {
        this.mSupportPayCodePoll = mSupportPayCodePoll;
    }

    public void setSupportSMS(boolean supportSMS) {
        this.supportSMS = supportSMS;
    }

    /**
     * @param mSupportStatistics the mSupportStatistics to set
     */
    public void setSupportStatistics(boolean mSupportStatistics)
    {
        this.mSupportStatistics = mSupportStatistics;
    }

    public void setSupportTelCall(boolean supportTelCall) {
        this.supportTelCall = supportTelCall;
    }

    /**
     * @param mSupportThirdLogin the mSupportThirdLogin to set
     */
    public void setSupportThirdLogin(boolean mSupportThirdLogin)
    {
        this.mSupportThirdLogin = mSupportThirdLogin;
    }

    public void setSupportZJHKCustomerInfo(boolean supportZJHKCustomerInfo) {
        this.supportZJHKCustomerInfo = supportZJHKCustomerInfo;
    }

    public void setSupporteID(boolean supporteID)
    {
        this.supporteID = supporteID;
    }

    /**
     * @param mSupportThirdPay the mSupportThirdPay to set
     */
    public void setSupprtThirdPay(boolean mSupportThirdPay)
    {
        this.mSupportThirdPay = mSupportThirdPay;
    }

    /**
     * @param mSyncContactWhenAppStart the mSyncContactWhenAppStart to set
     */
    public void setSyncContactWhenAppStart(boolean mSyncContactWhenAppStart)
    {
        this.mSyncContactWhenAppStart = mSyncContactWhenAppStart;
    }

    /**
     * @param mSyncContacts the mSyncContacts to set
     */
    public void setSyncContacts(boolean mSyncContacts)
    {
        this.mSyncContacts = mSyncContacts;
    }

    public void setUmengKey(String umengKey) {
        this.umengKey = umengKey;
    }

    public void setVerifySignIndex(int verifySignIndex) {
        this.verifySignIndex = verifySignIndex;
    }

    /**
     * @param mWechatAppKey the mWechatAppKey to set
     */
    public void setWechatAppKey(String mWechatAppKey)
    {
        this.mWechatAppKey = mWechatAppKey;
    }

    public void setmPayCodeCancelPayUrl(String mPayCodeCancelPayUrl)
    {
        this.mPayCodeCancelPayUrl = mPayCodeCancelPayUrl;
    }

    /**
     * The argument is stored in mPayCodeChangeInfoUrl, which getmPayCodeChangeInfoUrl reads.
     */
    public void setmPayCodeChangeInfoUrl(String mPayCodeChangePhoneUrl)
    {
        this.mPayCodeChangeInfoUrl = mPayCodeChangePhoneUrl;
    }

    public void setmPayCodeGetCardInfoUrl(String mPayCodeGetCardInfoUrl)
    {
        this.mPayCodeGetCardInfoUrl = mPayCodeGetCardInfoUrl;
    }

    public void setmPayCodePayUrl(String mPayCodePayUrl)
    {
        this.mPayCodePayUrl = mPayCodePayUrl;
    }

    public void setmPayCodePollUrl(String mPayCodePollUrl)
    {
        this.mPayCodePollUrl = mPayCodePollUrl;
    }

    public void setmPayCodeReferUrl(String mPayCodeReferUrl)
    {
        this.mPayCodeReferUrl = mPayCodeReferUrl;
    }
    
    /**
     * @param mSupportCredit the mSupportCredit to set
     */
    public void setmSupportCredit(boolean mSupportCredit)
    {
        this.mSupportCredit = mSupportCredit;
    }
    
    /**
     * @param mSupportIM the mSupportIM to set
     */
    public void setmSupportIM(boolean mSupportIM)
    {
        this.mSupportIM = mSupportIM;
    }

    /**
     * 
     * <p>Title: getSocialBankFromConfigurations</p>
     * <p>Description: 从配置中解析社区信息</p>
     * @param context
     * @return
     */
	public static SocialBank getSocialBankFromConfigurations(Context context) 
	{
		// Creates a new parser on each call, so every call parses the configuration again with the
		// given Context.
		SocialBankConfigParser socialBankConfigParser = new SocialBankConfigParser();
		// parse must run before getSocialBank, because the parser reads the configuration only
		// here.
		socialBankConfigParser.parse(context); 
		return socialBankConfigParser.getSocialBank();
	}

}
