/*
 * Holds app-wide constants and the setup of server addresses. The base addresses pick a test host
 * or a production host from Configuration.isTest when the class loads. configServerUrl() pushes
 * them into ServiceUrlManager, but a debug build, flagged by R.bool.isDebug, uses addresses that
 * updateServerUrl() saved in shared preferences instead. The getters read bank settings from a
 * properties file through PorpertiesReader.
 */
package com.brinevik.mbank.app.utils.config;

import android.content.Context;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

public class Constans {
    /**
     * SERVICE_URL and RESOURCE_URL hold the same value in each mode; which value they get is fixed
     * once, by Configuration.isTest.
     */
    public static final String SERVICE_URL = Configuration.isTest ? "http://203.0.113.10:8004/jmbank" : "https://app.bank-one.example:449/jmbank";
    public static final String RESOURCE_URL = Configuration.isTest ? "http://203.0.113.10:8004/jmbank" : "https://app.bank-one.example:449/jmbank";
    /**
     * Fixed test-host addresses that do not follow Configuration.isTest.
     */
    public static final String HTTPURL = "http://203.0.113.10:8004/jmbank";
    public static final String SERVIVEURL = "http://203.0.113.10:8004";

    /****************
     * 文件资源地址
     **************/
    public static final String USER_RATINGS_RESOURCE_URL = "http://ratings-test.example/jmbank";//测试地址
    /****************
     * 服务地址
     **************/
    public static final String USER_RATINGS_SERVICE_URL = "http://ratings-test.example/jmbank";//测试地址
    /******************************************************************************************/
    public static final String DEFAULT_MENU_URL = RESOURCE_URL;
    /**
     * Host name only, with no scheme or path, unlike the other addresses here.
     */
    public static final String QRCODE_JUHE = Configuration.isTest ? "qrpay-test.example" : "qrpay.example";
    public static final String IBANK_URL = Configuration.isTest ? "http://203.0.113.10:8004/ibank/" : "https://app.bank-one.example:488/ibank/";
    /**
     * Not final, so other code can change it at runtime, and isUseWebCache below is the same.
     */
    public static int TRANS = 1000;
    public static final int webCacheVersion = 4;

    /**
     * 配置文件中bankNo的key值
     */
    private static final String BANK_NO = "bankNo";
    public static final String APP_TYPE = "app";
    /**
     * ChannerCheck sends the same value, "7", as its chnlCd parameter.
     */
    public static final String CHNL_TYPE = "7"; // 渠道类型7
    public static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";
    public static boolean isUseWebCache = false;
    public static final boolean F5 = false;
    public static final String TEST_URL = "SAVE_URL";
    /*验证类型：确认*/
    public static final String VERIFICATION_CONFIRM_TYPE = "001";
    /*vKey验证*/
    public static final String VERIFICATION_VKEY_TYPE = "000000000000001";
    /*验证类型：手机动态口令*/
    public static final String VERIFICATION_SOFTKEY_AND_SMS_TYPE = "1000000000000001";
    /*验证类型：软动态口令*/
    public static final String VERIFICATION_SOFTKEY_TYPE = "0000000000000001";
    /*验证类型：蓝牙设备动态口令*/
    public static final String VERIFICATION_BLUEKEY_TYPE = "00000000000001";
    /*验证类型：指纹验证码*/
    public static final String VERIFICATION__FINTER_TYPE = "00001";
    /*验证类型:101*/
    public static final String VERIFICATION_DEFAULT_TYPE = "101";
    /*验证码类型：确认*/
    public static final int TRANS_TYPE_VERIFICATION_CONFIRM = 21;
    //渠道检查开关
    public static final String CHANNER_CHECK_OPEN = "CHANNER_CHECK_OPEN";
    /**
     * 更新服务器地址
     */
    public static void updateServerUrl(String serviceBaseUrl, String resourceBaseUrl) {
        // Only debug builds save and apply new addresses; in a release build this method does
        // nothing.
        if (MyApplication.getInstance().getResources().getBoolean(R.bool.isDebug)) {
            // Saving the addresses first lets configServerUrl pick them up again on a later start.
            SharedPreferenceUtil.setInfoToShared("SERVICE_URL", serviceBaseUrl);
            SharedPreferenceUtil.setInfoToShared("RESOURCE_URL", resourceBaseUrl);

            // 设置服务地址和资源地址
            com.brinevik.service.ServiceUrlManager.setServiceBaseUrl(serviceBaseUrl);
            com.brinevik.service.ServiceUrlManager.setResourceBaseUrl(resourceBaseUrl);

            if (!serviceBaseUrl.equals(SharedPreferenceUtil.getInfoFromShared("SERVICE_URL", com.brinevik.service.ServiceUrlManager.getServiceBaseUrl()))
                    || !resourceBaseUrl.equals(SharedPreferenceUtil.setInfoToShared("RESOURCE_URL", com.brinevik.service.ServiceUrlManager.getResourceBaseUrl()))) {
                //清空 本地COOKIE
                com.brinevik.service.http.APPRestClient.clearCookies();
            }
        }
    }

    /**
     * 配置服务器地址
     */
    public static void configServerUrl() {
        // Starts from the compiled constants; a debug build swaps in the saved addresses and falls
        // back to the constants when none are saved.
        String strServiceUrl = SERVICE_URL;
        String strResourceUrl = RESOURCE_URL;
        if (MyApplication.getInstance().getResources().getBoolean(R.bool.isDebug)) {
            strServiceUrl = SharedPreferenceUtil.getInfoFromShared("SERVICE_URL", SERVICE_URL);
            strResourceUrl = SharedPreferenceUtil.getInfoFromShared("RESOURCE_URL", RESOURCE_URL);
        }
        // 服务地址
        com.brinevik.service.ServiceUrlManager.setServiceBaseUrl(strServiceUrl);
        com.brinevik.service.ServiceUrlManager.setResourceBaseUrl(strResourceUrl);
        // The rating addresses always come from the fixed constants, with no debug override.
        com.brinevik.service.ServiceUrlManager.setUserRatingsServiceBaseUrl(USER_RATINGS_SERVICE_URL);
        com.brinevik.service.ServiceUrlManager.setUserRatingsResourceBaseUrl(USER_RATINGS_RESOURCE_URL);

    }


    /**
     * 获取 配置文件中的银行编号
     */
    public static String getBankNo(Context context) {
        // ChannerCheck sends this value as asscOEcd.
        return PorpertiesReader.getInstance(context).getValueByKey(BANK_NO);
    }

    /**
     * 获取 配置文件中bankNoAll的值
     */
    public static String getBankNoAll(Context context) {
        // Like getBankNo, each getter below reads one key through PorpertiesReader.getInstance and
        // returns whatever value it gives for that key.
        return PorpertiesReader.getInstance(context).getValueByKey("bankNoAll");
    }

    /**
     * 获取 配置文件中NoLogin的值
     */
    public static String getNoLogin(Context context) {
        return PorpertiesReader.getInstance(context).getValueByKey("NoLogin");
    }

    /**
     * 获取 配置文件中Elife的值
     */
    public static String getElife(Context context) {
        return PorpertiesReader.getInstance(context).getValueByKey("Elife");
    }
}
