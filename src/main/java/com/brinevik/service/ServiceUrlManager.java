/*
 * Holds the app's base URLs for service requests and resource requests in static fields, with a
 * second pair used while the grayscale flag is on. The getters pick the pair from that flag, and
 * the absolute-URL helpers join a path onto the chosen base. Setters strip one trailing slash
 * before storing, which the joining relies on. Debug and release addresses are persisted in shared
 * preferences under the constant keys and read back with the plain base URLs as fallbacks.
 */
package com.brinevik.service;

import com.brinevik.android.entity.BannerListEvent;
import com.brinevik.android.entity.MarqueeEvent;
import com.brinevik.android.entity.MenuListEvent;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ServiceUrlManager {

    private static String SERVICE_BASE_URL = "";        //事务请求地址
    private static String RESOURCE_BASE_URL = "";       //资源请求地址
    /**
     * Selects which URL pair the getters return; it starts false, so SERVICE_BASE_URL and
     * RESOURCE_BASE_URL are used until setGrayscaleUser(true).
     */
    private static boolean grayscaleUser = false;  //是否是评分用户
    private static String USER_RATINGS_SERVICE_BASE_URL = "";        //预发布事务请求地址（特指app-store评分用户事务请求地址）
    private static String USER_RATINGS_RESOURCE_BASE_URL = "";       //预发布资源请求地址（特指app-store评分用户资源请求地址）

    /**Debug中设置参数**/
    public final static String DUBUG_TRANSACTION_IP_01 = "debug_transaction_ip_01";
    /**
     * These keys are written by saveDubugUrl01, saveDubugUrl02 and saveReleaseUrl, and read back
     * by the matching getters with an empty default.
     */
    public final static String DUBUG_RESOURCES_IP_01 = "debug_resources_ip_01";
    public final static String DUBUG_TRANSACTION_IP_02 = "debug_transaction_ip_02";
    public final static String DUBUG_RESOURCES_IP_02 = "debug_resources_ip_02";
    public final static String RELEASE_TRANSACTION_IP = "release_transaction_ip";
    public final static String RELEASE_RESOURCES_IP = "release_resources_ip";


    public static boolean isGrayscaleUser() {
        return grayscaleUser;
    }

    public static void setGrayscaleUser(boolean grayscale) {
        // Acts only on an actual change: cookies are cleared before the flag flips, then banner,
        // menu and marquee events are posted on the default EventBus.
        if (ServiceUrlManager.grayscaleUser != grayscale) {
            APPRestClient.clearCookies();
            ServiceUrlManager.grayscaleUser = grayscale;
            EventBus.getDefault().post(new BannerListEvent());
            EventBus.getDefault().post(new MenuListEvent());
            EventBus.getDefault().post(new MarqueeEvent());
        }
    }

    public static String getServiceBaseUrl() {
        if(isGrayscaleUser()){
            return USER_RATINGS_SERVICE_BASE_URL;
        }else{
            return SERVICE_BASE_URL;
        }
    }

    public static String getResourceBaseUrl() {
        if(isGrayscaleUser()){
            return USER_RATINGS_RESOURCE_BASE_URL;
        }else{
            return RESOURCE_BASE_URL;
        }
    }

    public static void setServiceBaseUrl(String serviceBaseUrl) {
        // Strips a single trailing slash, so "base/" is stored as "base"; a null argument throws
        // here on endsWith.
        if (serviceBaseUrl.endsWith("/")) {
            serviceBaseUrl = serviceBaseUrl.substring(0, serviceBaseUrl.length() - 1);
        }
        SERVICE_BASE_URL = serviceBaseUrl;
    }

    public static void setResourceBaseUrl(String resourceBaseUrl) {
        if (resourceBaseUrl.endsWith("/")) {
            resourceBaseUrl = resourceBaseUrl.substring(0, resourceBaseUrl.length() - 1);
        }
        RESOURCE_BASE_URL = resourceBaseUrl;
    }

    public static void setUserRatingsServiceBaseUrl(String userRatingsServiceBaseUrl) {
        if (userRatingsServiceBaseUrl.endsWith("/")) {
            userRatingsServiceBaseUrl = userRatingsServiceBaseUrl.substring(0, userRatingsServiceBaseUrl.length() - 1);
        }
        USER_RATINGS_SERVICE_BASE_URL = userRatingsServiceBaseUrl;
    }

    public static void setUserRatingsResourceBaseUrl(String userRatingsResourceBaseUrl) {
        if (userRatingsResourceBaseUrl.endsWith("/")) {
            userRatingsResourceBaseUrl = userRatingsResourceBaseUrl.substring(0, userRatingsResourceBaseUrl.length() - 1);
        }
        USER_RATINGS_RESOURCE_BASE_URL = userRatingsResourceBaseUrl;
    }

    public static String getServiceAbsUrl(String url) {
        String result;
        // A leading slash serves as the separator, so base "x" with "/a" gives "x/a"; otherwise
        // File.separator is inserted, which is "/" on Android, again giving "x/a".
        if (url.startsWith("/")) {
            result = getServiceBaseUrl() + url;
        } else {
            result = getServiceBaseUrl() + File.separator + url;
        }
        return result;
    }

    public static String getResourceAbsUrl(String url) {
        String result;
        if (url.startsWith("/")) {
            // Same joining rule as getServiceAbsUrl, but against the resource base chosen by the
            // grayscale flag.
            result = getResourceBaseUrl() + url;
        } else {
            result = getResourceBaseUrl() + File.separator + url;
        }
        return result;
    }

    /**Debug中设置模式**/
    public static void saveDubugUrl01(String TransactionIP,String ResourcesIP){
        // Both values are stored as given, with no trailing-slash stripping, unlike the base URL
        // setters.
        SharedPreferenceUtil.setInfoToShared(DUBUG_TRANSACTION_IP_01,TransactionIP);
        SharedPreferenceUtil.setInfoToShared(DUBUG_RESOURCES_IP_01,ResourcesIP);
    }

    public static void saveDubugUrl02(String TransactionIP,String ResourcesIP){
        SharedPreferenceUtil.setInfoToShared(DUBUG_TRANSACTION_IP_02,TransactionIP);
        SharedPreferenceUtil.setInfoToShared(DUBUG_RESOURCES_IP_02,ResourcesIP);
    }

    public static void saveReleaseUrl(String TransactionIP,String ResourcesIP){
        SharedPreferenceUtil.setInfoToShared(RELEASE_TRANSACTION_IP,TransactionIP);
        SharedPreferenceUtil.setInfoToShared(RELEASE_RESOURCES_IP,ResourcesIP);
    }

    public static String getDubugTransactionIp01(){
        String transactionUrl = SharedPreferenceUtil.getInfoFromShared(DUBUG_TRANSACTION_IP_01, "");
        // An empty or missing saved value falls back to SERVICE_BASE_URL, never to the grayscale
        // service URL, even while the grayscale flag is on.
        if (StringUtil.isEmpty(transactionUrl)) {
            transactionUrl = SERVICE_BASE_URL;
        }
        return transactionUrl;
    }

    public static String getDubugTransactionIp02(){
        String transactionUrl = SharedPreferenceUtil.getInfoFromShared(DUBUG_TRANSACTION_IP_02, "");
        if (StringUtil.isEmpty(transactionUrl)) {
            transactionUrl = SERVICE_BASE_URL;
        }
        return transactionUrl;
    }

    public static String getDubugResourcesIp01(){
        String resourcesUrl = SharedPreferenceUtil.getInfoFromShared(DUBUG_RESOURCES_IP_01, "");
        // Resource lookups fall back to RESOURCE_BASE_URL in the same way.
        if (StringUtil.isEmpty(resourcesUrl)) {
            resourcesUrl = RESOURCE_BASE_URL;
        }
        return resourcesUrl;
    }

    public static String getDubugResourcesIp02(){
        String resourcesUrl = SharedPreferenceUtil.getInfoFromShared(DUBUG_RESOURCES_IP_02, "");
        if (StringUtil.isEmpty(resourcesUrl)) {
            resourcesUrl = RESOURCE_BASE_URL;
        }
        return resourcesUrl;
    }

    public static String getReleaseTransactionIp(){
        // Release values use the same empty-string default and fallback as the debug slots.
        String transactionUrl = SharedPreferenceUtil.getInfoFromShared(RELEASE_TRANSACTION_IP, "");
        if (StringUtil.isEmpty(transactionUrl)) {
            transactionUrl = SERVICE_BASE_URL;
        }
        return transactionUrl;
    }

    public static String getReleaseResourcesIp(){
        String resourcesUrl = SharedPreferenceUtil.getInfoFromShared(RELEASE_RESOURCES_IP, "");
        if (StringUtil.isEmpty(resourcesUrl)) {
            resourcesUrl = RESOURCE_BASE_URL;
        }
        return resourcesUrl;
    }

}
