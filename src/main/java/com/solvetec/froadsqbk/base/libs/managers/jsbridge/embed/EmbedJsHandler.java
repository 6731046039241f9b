/*
 * Sends each bridge call from a page to a native action class. The message name is looked up in a
 * static name-to-class table. JsBridgeServiceFactory then builds an EmbedBaseJsApiService from
 * that class and the message, its autoLoad flag is set, and attachWebView runs it against the
 * calling WebView. Unknown names and failed creation are only logged. The table is shared static
 * state: the static block fills it and registerService can add to it. Two predicates let callers
 * spot page-opening and GPS messages without dispatching them.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeServiceFactory;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.AccountOperateService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.AddStaticViewService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.AddViewService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.BackPhoneHomePageService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.CallTelService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.ClearLocalCacheService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.ClearNativeViewService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.CopyClipBoardService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.GetContactInfoService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.GetDeviceIdService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.GetDevicesTokenService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.GetNetworkInfoService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.NativeClientInfoService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.NativeCloseViewService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.EmbedLoginStatusAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.EmbedNativeMessageAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.EmbedNotificationSettingAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.EmbedOpenLoginAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.EmbedNoticeAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.EmbedRequestAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.EmbedPageRefreshAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.EmbedCloseViewAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions.EmbedJsonAction;

import java.util.HashMap;
import java.util.Map;

public class EmbedJsHandler {

    /**
     * These public message names can be compared against by other classes. Only
     * NATIVE_COPY_CLIPBOARD, NATIVE_SHOW_LOADING, NATIVE_HIDE_LOADING and
     * OPEN_URL_BY_BROWSER_SERVICE are put into SERVICE_CLASSES, so callJsService does not dispatch
     * the others.
     */
    public static final String AUTH = "FFT_Auth";
    public static final String OCR_SERVICE = "FFT_OCR_Service";
    public static final String START_RECORDER_SERVICE = "FFT_StartRecorder_Service";
    public static final String PLAY_VIDEO_SERVICE = "FFT_PlayVideo_Service";
    public static final String EID_CHANNEL_INFO = "FFT_EIDChannel_Info";
    public static final String EID_CHANNEL_SIGN_SERVICE = "FFT_EIDChannel_SignService";

    public static final String EID_AVAILABLE_CHANNEL_SERVICE = "FFT_N_EIDAVAILABLECHANNEL_Service";
    public static final String READ_EID_CHANNEL_INFO_SERVICE = "FFT_N_READ_EIDCHANNEL_INFO_Service";
    public static final String EID_SIGN_SERVICE = "FFT_N_EIDSIGN_Service";
    public static final String EID_PARAM_DECRYPT_SERVICE = "FFT_N_EID_PARAMDECRYPT_Service";
    public static final String EID_PARAM_ENCRYPT_SERVICE = "FFT_N_EID_PARAMENCRYPT_Service";
    public static final String EID_PARAM_SIGN_SERVICE = "FFT_N_EID_PARAMSIGN_Service";
    public static final String EID_PARAM_VERIFY_SIGN_SERVICE = "FFT_N_EID_PARAMVERIFYSIGN_Service";
    public static final String OPEN_URL_BY_BROWSER_SERVICE = "FFT_OpenUrlByBrowser_Service";
    public static final String NATIVE_SHOW_LOADING = "FFT_NativeShowLoading";
    public static final String NATIVE_HIDE_LOADING = "FFT_NativeHideLoading";

    /**
     * This is a JSON object, not a message name. It pairs nativeMethodName FFT_isLogin_Service
     * with functionName FFT_isLogin_Service_CallBack.
     */
    public static final String IS_LOGIN_CALLBACK_JSON = "{\"nativeMethodName\":\"FFT_isLogin_Service\",\"functionName\":\"FFT_isLogin_Service_CallBack\"}";
    public static final String NATIVE_COPY_CLIPBOARD = "FFT_NativeCopyClipBoard";

    /**
     * Private names used by the static table and the two predicates. Names never put into
     * SERVICE_CLASSES, such as GPS_SERVICE or NATIVE_OPEN_MAP, only reach the not-found log in
     * callJsService unless registerService adds them.
     */
    private static final String CLEAR_NATIVE_VIEW = "FFT_ClearNativeView";
    private static final String NATIVE_ADD_STATIC_VIEW = "FFT_NativeAddStaticView";
    private static final String NATIVE_ADD_VIEW = "FFT_NativeAddView";
    private static final String NATIVE_OPEN_MAP = "FFT_NativeOpenMap";
    private static final String GPS_SERVICE = "FFT_GPS_Service";
    private static final String NATIVE_CLIENT_INFO = "FFT_NativeClientInfo";
    private static final String IS_LOGIN_SERVICE = "FFT_isLogin_Service";
    private static final String GET_DEVICE_ID_SERVICE = "FFT_GetDeviceId_Service";
    private static final String QR_CODE_SERVICE = "FFT_QRCode_Service";
    private static final String GET_CONTACT_INFO = "FFT_GetContactInfo";
    private static final String GET_NETWORK_INFO_SERVICE = "FFT_GetNetworkInfo_Service";
    private static final String GET_DEVICES_TOKEN_SERVICE = "FFT_GetDevicesToken_Service";
    private static final String NATIVE_ON_MESSAGE = "FFT_NativeOnMessage";
    private static final String NATIVE_MESSAGE_SETTING = "FFT_NativeMessageSetting";
    private static final String OPEN_LOGIN_SERVICE = "FFT_openLogin_Service";
    private static final String ACCOUNT_OPERATE_SERVICE = "FFT_AccountOperate_Service";
    private static final String GENERATE_PAY_CODE_SERVICE = "FFT_GeneratePayCode_Service";
    private static final String NOTICE_SERVICE = "FFT_Notice_Service";
    private static final String BACK_PHONE_HOME_PAGE_SERVICE = "FFT_BackPhoneHomePage_Service";
    private static final String CIPHER_KEYBOARD_SERVICE = "FFT_CipherKeyboard_Service";
    private static final String CALL_TEL_SERVICE = "FFT_CallTel_Service";
    private static final String TAKE_PHOTO_SERVICE = "FFT_Take_Photo_Service";
    private static final String GET_PHOTO_SERVICE = "FFT_Get_Photo_Service";
    private static final String NATIVE_NOTIFICATION = "FFT_NativeNotification";
    private static final String LOGIN_INFO_SERVICE = "FFT_LoginInfo_Service";
    private static final String LOGIN_OUT_SERVICE = "FFT_loginOut_Service";
    private static final String SAVE_TO_ALBUM_SERVICE = "FFT_SaveToAlbum_Service";
    private static final String NATIVE_CLOSE_VIEW = "FFT_NativeCloseView";
    private static final String IS_SUPPORT_PRINT_SERVICE = "FFT_IsSupportPrint_Service";
    private static final String ORDER_PRINT_SERVICE = "FFT_OrderPrint_Service";
    private static final String BASE64_PHOTO_SERVICE = "FFT_Base64Photo_Service";
    private static final String CONNECT_DEVICE_SERVICE = "FFT_ConnectDevice_Service";
    private static final String WX_LOGIN_SERVICE = "FFT_WXLogin_Service";
    private static final String NATIVE_APP_UPDATE = "FFT_NativeAppUpdatet";
    private static final String NATIVE_CLEAR_LOCAL_CACHE = "FFT_NativeClearLocalCache";

    /**
     * Maps each message name to the action class built for it. Because the map holds a raw Class,
     * nothing checks at compile time that an entry extends EmbedBaseJsApiService.
     */
    private static final Map<String, Class> SERVICE_CLASSES = new HashMap<String, Class>();

    private static final String TAG = "EmbedSocialBankJsHandle";

    static {
        // Each name maps to one class, and a second put for the same name replaces the first.
        // Dispatch depends only on these keys, not on the class names.
        SERVICE_CLASSES.put(NATIVE_ADD_VIEW, AddViewService.class);
        SERVICE_CLASSES.put(NATIVE_CLIENT_INFO, NativeClientInfoService.class);
        SERVICE_CLASSES.put(IS_LOGIN_SERVICE, EmbedLoginStatusAction.class);
        SERVICE_CLASSES.put(NATIVE_ADD_STATIC_VIEW, AddStaticViewService.class);
        SERVICE_CLASSES.put(GET_DEVICE_ID_SERVICE, GetDeviceIdService.class);
        SERVICE_CLASSES.put(QR_CODE_SERVICE, EmbedRequestAction.class);

        SERVICE_CLASSES.put(GET_CONTACT_INFO, GetContactInfoService.class);
        SERVICE_CLASSES.put(GET_NETWORK_INFO_SERVICE, GetNetworkInfoService.class);
        SERVICE_CLASSES.put(GET_DEVICES_TOKEN_SERVICE, GetDevicesTokenService.class);
        SERVICE_CLASSES.put(NATIVE_ON_MESSAGE, EmbedNativeMessageAction.class);
        SERVICE_CLASSES.put(NATIVE_MESSAGE_SETTING, EmbedNotificationSettingAction.class);
        SERVICE_CLASSES.put(OPEN_LOGIN_SERVICE, EmbedOpenLoginAction.class);
        SERVICE_CLASSES.put(ACCOUNT_OPERATE_SERVICE, AccountOperateService.class);
        SERVICE_CLASSES.put(CALL_TEL_SERVICE, CallTelService.class);
        SERVICE_CLASSES.put(NATIVE_COPY_CLIPBOARD, CopyClipBoardService.class);
        SERVICE_CLASSES.put(NOTICE_SERVICE, EmbedNoticeAction.class);
        SERVICE_CLASSES.put(NATIVE_CLOSE_VIEW, NativeCloseViewService.class);
        SERVICE_CLASSES.put(CLEAR_NATIVE_VIEW, ClearNativeViewService.class);
        SERVICE_CLASSES.put(BACK_PHONE_HOME_PAGE_SERVICE, BackPhoneHomePageService.class);
        SERVICE_CLASSES.put(NATIVE_CLEAR_LOCAL_CACHE, ClearLocalCacheService.class);
        SERVICE_CLASSES.put(NATIVE_SHOW_LOADING, EmbedCloseViewAction.class);
        SERVICE_CLASSES.put(NATIVE_HIDE_LOADING, EmbedPageRefreshAction.class);
        SERVICE_CLASSES.put(OPEN_URL_BY_BROWSER_SERVICE, EmbedJsonAction.class);

    }

    /**
     * Overload that passes autoLoad true. That keeps the 1500 ms repeat guard in AddViewService
     * and AddStaticViewService active.
     */
    public static void callJsService(WebView webView, JsToNativeMessage jsMsg) {
        callJsService(webView, jsMsg, true);
    }

    /**
     * Returns true only for FFT_NativeAddView or FFT_NativeAddStaticView. A null message gives
     * false instead of throwing.
     */
    public static boolean isAddViewMessage(JsToNativeMessage jsMsg) {
        return jsMsg != null && (NATIVE_ADD_VIEW.equals(jsMsg.getName())
                || NATIVE_ADD_STATIC_VIEW.equals(jsMsg.getName()));
    }

    /**
     * Recognises FFT_GPS_Service, which has no table entry, so passing it to callJsService would
     * only log it.
     */
    public static boolean isGpsMessage(JsToNativeMessage jsMsg) {
        if (jsMsg == null) {
            return false;
        }
        return GPS_SERVICE.equals(jsMsg.getName());
    }

    /**
     * 处理JS调用
     */
    public static void callJsService(WebView webView, JsToNativeMessage jsMsg, boolean autoLoad) {
        // A null message is only logged; nothing is created or loaded.
        if (jsMsg == null) {
            SQLog.i(TAG, "callJsService: jsNativeMessage is null");
        } else {
            String name = jsMsg.getName();

            // Lookup uses the exact, case-sensitive name. For example, "FFT_NativeAddView" yields
            // AddViewService.class, while "FFT_nativeaddview" yields null and takes the not-found
            // branch.
            Class waitCls = SERVICE_CLASSES.get(name);

            if (waitCls == null) {
                SQLog.i(TAG, "callJsService: not found entity for " + name);
            } else {
                SQLog.d(TAG, "getBaseJsApiService " + name + " :" + waitCls.getName());

                // The factory builds the action from the class and message. If the object it
                // returns is not an EmbedBaseJsApiService, this cast throws ClassCastException; a
                // class added through registerService is one way that can happen.
                EmbedBaseJsApiService baseJsApiService = (EmbedBaseJsApiService) JsBridgeServiceFactory.createService(waitCls, jsMsg);

                if (baseJsApiService != null) {
                    // autoLoad must be set before attachWebView. attachWebView runs
                    // onProcessJsRequest at once, and the throttled services read isAutoLoad
                    // there.
                    baseJsApiService.setAutoLoad(autoLoad);
                    baseJsApiService.attachWebView(webView);
                } else {
                    SQLog.e(TAG, "callJsService: not define baseJsApiService for " + name);
                }
            }
        }
    }


    /**
     * This instance method writes the shared static map, so a registration affects every caller.
     * An existing name is replaced; for example, registering a class under "FFT_GPS_Service" makes
     * callJsService dispatch GPS calls.
     */
    public void registerService(String name, Class waitCls) {
        SERVICE_CLASSES.put(name, waitCls);
    }
}
