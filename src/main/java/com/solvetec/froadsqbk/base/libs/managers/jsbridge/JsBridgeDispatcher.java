/*
 * Routes calls from web-page JavaScript to native handler classes, and queues native-to-JavaScript
 * messages for delivery into a WebView. A static registry maps each action name to a handler
 * class. invokeService and invokeServiceWithCallback look the name up, have JsBridgeServiceFactory
 * build an instance, and run its processRequest against the calling WebView. Outgoing messages go
 * into a MessageQueue guarded by its lock. drainQueue hands the head of that queue to
 * loadNextMessage again and again; loadNextMessage posts the message's script to a WebView found
 * through JsBridgeManager, or rotates the message to the tail when no WebView is available.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeServiceFactory;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.BackPressedService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.BitmapService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.CameraCaptureHandler;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.CheckFeatureService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.ClearNativeViewService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.CloseViewService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.ContactInfoHandler;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.DeviceIdHandler;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.DeviceInfoService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.FacialVerifService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.GetDevicesTokenService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.GetNetworkInfoService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.GetPhotoService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeWebViewAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsonForwardService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.LoginInfoService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.LoginOutService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.LoginStatusService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.MapAppCheckService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.MessageSettingService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.NativeAddViewService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.NativeAddViewWithTagService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.NativeNotificationService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.NativeOnMessageService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.NativeOpenMapService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.NoticeService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.NfcSupportService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.OcrService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.OpenLoginService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.OrderPrintService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.OrientationHandler;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.PageRefreshService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.PageTypeDialogHandler;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.PassThroughService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.PlayVideoService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.PrintSupportService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.SaveImageHandler;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.ScanQrHandler;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.ShowLoadingService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.StartRecorderService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TakePhotoService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TemplateUrlService;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.utils.ThreadUtil2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The action registry is static and shared by every instance, while each instance keeps its own
 * outgoing message queue.
 */
public class JsBridgeDispatcher {
    private static final String TAG = "j";

    /**
     * These strings are matched by exact, case-sensitive HashMap lookup against message.getName().
     * Changing one means JavaScript that sends the old name is no longer handled and gets false
     * from invokeService.
     */
    private static final String SERVICE_ACCOUNT_OPERATE = "FFT_AccountOperate_Service";                // 账户操作
    private static final String SERVICE_GET_DEVICES_TOKEN = "FFT_GetDevicesToken_Service";                // 获取设备Token
    private static final String SERVICE_GET_DEVICE_ID = "FFT_GetDeviceId_Service";                    // 获取设备ID
    private static final String SERVICE_GENERATE_PAY_CODE = "FFT_GeneratePayCode_Service";                // 生成付款码
    private static final String SERVICE_NOTICE = "FFT_Notice_Service";                        // 通知
    private static final String SERVICE_QR_CODE = "FFT_QRCode_Service";                        // 二维码
    private static final String SERVICE_BACK_PHONE_HOME_PAGE = "FFT_BackPhoneHomePage_Service";               // 返回手机主页
    private static final String SERVICE_CIPHER_KEYBOARD = "FFT_CipherKeyboard_Service";                  // 密码控件

    private static final String SERVICE_CALL_TEL = "FFT_CallTel_Service";                        // 打电话
    private static final String SERVICE_GET_NETWORK_INFO = "FFT_GetNetworkInfo_Service";                // 获取网络信息
    private static final String SERVICE_TAKE_PHOTO = "FFT_Take_Photo_Service";                    // 拍照
    private static final String SERVICE_GET_PHOTO = "FFT_Get_Photo_Service";                        // 获取照片
    private static final String SERVICE_LOGIN_INFO = "FFT_LoginInfo_Service";                        // 获取用户信息
    private static final String SERVICE_IS_LOGIN = "FFT_isLogin_Service";                        // 获取是否登录
    private static final String SERVICE_OPEN_LOGIN = "FFT_openLogin_Service";                        // 登录入口
    private static final String SERVICE_LOGIN_OUT = "FFT_loginOut_Service";                        // APP 登出
    private static final String SERVICE_NATIVE_NOTIFICATION = "FFT_NativeNotification";                        // 原生通知
    private static final String SERVICE_SAVE_TO_ALBUM = "FFT_SaveToAlbum_Service";                    // 保存图片到相册
    public static final String SERVICE_NATIVE_ADD_VIEW = "FFT_NativeAddView";                            // 添加界面
    private static final String SERVICE_NATIVE_CLOSE_VIEW = "FFT_NativeCloseView";                        // 关闭界面
    private static final String SERVICE_CLEAR_NATIVE_VIEW = "FFT_ClearNativeView";                        // 清除原生添加的界面
    private static final String SERVICE_NATIVE_ADD_STATIC_VIEW = "FFT_NativeAddStaticView";                    // 添加静态界面
    private static final String SERVICE_NATIVE_ON_MESSAGE = "FFT_NativeOnMessage";                        // 消息响应
    private static final String SERVICE_NATIVE_MESSAGE_SETTING = "FFT_NativeMessageSetting";                    // 消息设置
    private static final String SERVICE_NATIVE_CLIENT_INFO = "FFT_NativeClientInfo";                        // 获取终端信息
    private static final String SERVICE_NATIVE_OPEN_MAP = "FFT_NativeOpenMap";                        // 调起地图
    private static final String SERVICE_IS_SUPPORT_PRINT = "FFT_IsSupportPrint_Service";                // 判断是否支持打印
    private static final String SERVICE_ORDER_PRINT = "FFT_OrderPrint_Service";                    // 打印
    private static final String SERVICE_BASE64_PHOTO = "FFT_Base64Photo_Service";                    // 获取Base64照片
    private static final String SERVICE_CONNECT_DEVICE = "FFT_ConnectDevice_Service";                // 连接设备
    private static final String SERVICE_WX_LOGIN = "FFT_WXLogin_Service";                        // 微信登录
    private static final String SERVICE_NATIVE_APP_UPDATE = "FFT_NativeAppUpdatet";                        // 应用更新
    private static final String SERVICE_NATIVE_CLEAR_LOCAL_CACHE = "FFT_NativeClearLocalCache";                // 清除缓存
    /**
     * The CALLBACK_ constants are public but are never put into serviceRegistry, so an incoming
     * message with one of these names finds no handler here.
     */
    public static final String CALLBACK_NATIVE_ADD_NEW_VIEW = "FFT_NativeAddNewView_CallBack";
    public static final String CALLBACK_CONNECT_DEVICE = "FFT_ConnectDevice_Service_Callback";
    public static final String SERVICE_NATIVE_COPY_CLIPBOARD = "FFT_NativeCopyClipBoard";                // 复制到剪切板
    public static final String SERVICE_AUTH = "FFT_Auth";                                // 授权
    public static final String SERVICE_GET_CONTACT_INFO = "FFT_GetContactInfo";                        // 获取通讯录信息
    public static final String CALLBACK_PUSH_TOKEN = "FFT_PushToken_CallBack";

    public static final String SERVICE_START_RECORDER = "FFT_StartRecorder_Service";                // 开启录音
    public static final String SERVICE_PLAY_VIDEO = "FFT_PlayVideo_Service";                    // 播放视频
    public static final String SERVICE_SET_REQUESTED_ORIENTATION = "FFT_SetRequestedOrientation_Service";
    public static final String SERVICE_NATIVE_SHOW_LOADING = "FFT_NativeShowLoading";
    public static final String SERVICE_NATIVE_HIDE_LOADING = "FFT_NativeHideLoading";

    public static final String SERVICE_TRANSFER_DATA = "FFT_TransferData_Service";
    public static final String SERVICE_CHECK_FEATURE = "FFT_CheckFeature_Service";
    private static final String SERVICE_CHECK_NFC_SUPPORT = "FFT_Check_NFC_Support_Service";
    private static final String SERVICE_OCR = "FFT_OCR_Service";
    private static final String SERVICE_FACIAL_VERIFICATION = "FFT_FacialVerification_Service";
    private static final String SERVICE_OPEN_URL_BY_BROWSER = "FFT_OpenUrlByBrowser_Service";
    private static final String SERVICE_DECODE_HEADER_TO_BITMAP = "FFT_DecodeHeaderToBitmap_Service";
    private static final String SERVICE_BATCH_SEND_MESSAGE = "FFT_BatchSendMessage";
    private static final String SERVICE_WHETHER_DEVICE_INSTALL_APP = "FFT_WhetherDeviceInstallApp";
    private static final String SERVICE_WRITE_TEMPLATE_URL = "FFT_WriteTemplateUrl";
    private static final String SERVICE_REQUEST_FINGER_PERMISSION = "FFT_RequestFingerPermission";

    /**
     * JsBridgeService 注册列表
     */
    private static final Map<String, Class> serviceRegistry;

    /**
     * Start the bridges static initializer
     */
    static {
        // Runs once when the class is loaded, and each key gets exactly one handler class. Because
        // this is a plain HashMap, a later put with an existing key, including one made through
        // registerService, replaces the class registered here.
        serviceRegistry = new HashMap<String, Class>();
        // Handlers that are not imported above are referenced by fully qualified name. They are
        // registered exactly like the others.
        serviceRegistry.put(SERVICE_ACCOUNT_OPERATE, com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeJsonService.class);
        serviceRegistry.put(SERVICE_GET_DEVICES_TOKEN, GetDevicesTokenService.class);
        serviceRegistry.put(SERVICE_GET_DEVICE_ID, DeviceIdHandler.class);
        serviceRegistry.put(SERVICE_GENERATE_PAY_CODE, ScanQrHandler.class);
        serviceRegistry.put(SERVICE_NOTICE, NoticeService.class);
        serviceRegistry.put(SERVICE_QR_CODE, PassThroughService.class);
        serviceRegistry.put(SERVICE_WX_LOGIN, com.solvetec.froadsqbk.base.libs.wxlogin.WXLoginService.class);
        serviceRegistry.put(SERVICE_BACK_PHONE_HOME_PAGE, BackPressedService.class);
        serviceRegistry.put(SERVICE_CIPHER_KEYBOARD, com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.CipherKeyboardService.class);
        serviceRegistry.put(SERVICE_CALL_TEL, com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.CallTelService.class);
        serviceRegistry.put(SERVICE_GET_NETWORK_INFO, GetNetworkInfoService.class);
        serviceRegistry.put(SERVICE_TAKE_PHOTO, TakePhotoService.class);
        serviceRegistry.put(SERVICE_GET_PHOTO, GetPhotoService.class);
        serviceRegistry.put(SERVICE_LOGIN_INFO, LoginInfoService.class);
        serviceRegistry.put(SERVICE_IS_LOGIN, LoginStatusService.class);
        serviceRegistry.put(SERVICE_OPEN_LOGIN, OpenLoginService.class);
        serviceRegistry.put(SERVICE_LOGIN_OUT, LoginOutService.class);
        serviceRegistry.put(SERVICE_NATIVE_NOTIFICATION, NativeNotificationService.class);
        serviceRegistry.put(SERVICE_SAVE_TO_ALBUM, SaveImageHandler.class);
        serviceRegistry.put(SERVICE_NATIVE_ADD_VIEW, NativeAddViewService.class);
        serviceRegistry.put(SERVICE_NATIVE_CLOSE_VIEW, CloseViewService.class);
        serviceRegistry.put(SERVICE_CLEAR_NATIVE_VIEW, ClearNativeViewService.class);
        serviceRegistry.put(SERVICE_NATIVE_ON_MESSAGE, NativeOnMessageService.class);
        serviceRegistry.put(SERVICE_NATIVE_MESSAGE_SETTING, MessageSettingService.class);
        serviceRegistry.put(SERVICE_NATIVE_OPEN_MAP, NativeOpenMapService.class);
        serviceRegistry.put(SERVICE_IS_SUPPORT_PRINT, PrintSupportService.class);
        serviceRegistry.put(SERVICE_ORDER_PRINT, OrderPrintService.class);
        serviceRegistry.put(SERVICE_CONNECT_DEVICE, com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.BluetoothConnectService.class);
        serviceRegistry.put(SERVICE_NATIVE_CLIENT_INFO, DeviceInfoService.class);
        serviceRegistry.put(SERVICE_NATIVE_ADD_STATIC_VIEW, NativeAddViewWithTagService.class);
        serviceRegistry.put(SERVICE_BASE64_PHOTO, CameraCaptureHandler.class);
        serviceRegistry.put(SERVICE_NATIVE_APP_UPDATE, com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.AppUpdateService.class);
        serviceRegistry.put(SERVICE_NATIVE_COPY_CLIPBOARD, com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.CopyClipBoardService.class);
        serviceRegistry.put(SERVICE_NATIVE_CLEAR_LOCAL_CACHE, JsBridgeWebViewAction.class);
        serviceRegistry.put(SERVICE_AUTH, com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.AuthService.class);
        serviceRegistry.put(SERVICE_GET_CONTACT_INFO, ContactInfoHandler.class);
        serviceRegistry.put(SERVICE_START_RECORDER, StartRecorderService.class);
        serviceRegistry.put(SERVICE_PLAY_VIDEO, PlayVideoService.class);
        serviceRegistry.put(SERVICE_SET_REQUESTED_ORIENTATION, OrientationHandler.class);
        serviceRegistry.put(SERVICE_NATIVE_SHOW_LOADING, ShowLoadingService.class);
        serviceRegistry.put(SERVICE_NATIVE_HIDE_LOADING, PageRefreshService.class);
        serviceRegistry.put(SERVICE_TRANSFER_DATA, TransferDataService.class);
        serviceRegistry.put(SERVICE_CHECK_FEATURE, CheckFeatureService.class);

        serviceRegistry.put(SERVICE_CHECK_NFC_SUPPORT, NfcSupportService.class);
        serviceRegistry.put(SERVICE_OCR, OcrService.class);
        serviceRegistry.put(SERVICE_FACIAL_VERIFICATION, FacialVerifService.class);
        serviceRegistry.put(SERVICE_OPEN_URL_BY_BROWSER, JsonForwardService.class);
        serviceRegistry.put(SERVICE_DECODE_HEADER_TO_BITMAP, BitmapService.class);
        serviceRegistry.put(SERVICE_BATCH_SEND_MESSAGE, com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.BatchSendMessageService.class);
        serviceRegistry.put(SERVICE_WHETHER_DEVICE_INSTALL_APP, MapAppCheckService.class);
        serviceRegistry.put(SERVICE_WRITE_TEMPLATE_URL, TemplateUrlService.class);
        serviceRegistry.put(SERVICE_REQUEST_FINGER_PERMISSION, PageTypeDialogHandler.class);
    }

    /**
     * Every change this class makes to the queue happens inside synchronized(messageQueue.lock),
     * so any other code that adds or removes entries has to take the same lock to keep enqueue,
     * enqueueReplacing and loadNextMessage consistent.
     */
    private MessageQueue messageQueue = new MessageQueue();

    /**
     * Checks the registry only to decide whether a service should be built. An unknown name
     * returns null, which invokeService reports as false. The lookup is repeated inside
     * createService, so a name removed or replaced in between resolves to whatever the map holds
     * at that moment.
     */
    private JsBridgeServiceBase findService(JsToNativeMessage message) {
        String action = message.getName();
        Class entity = serviceRegistry.get(action);
        if (entity != null)
            return createService(action, message);

        return null;
    }

    /**
     * Same check as findService, but the service is built with the TransferDataService callback,
     * so the handler can hand data back through it.
     */
    private JsBridgeServiceBase findServiceWithCallback(JsToNativeMessage message, TransferDataService callback) {
        String action = message.getName();
        Class entity = serviceRegistry.get(action);
        if (entity != null)
            return createServiceWithCallback(action, message, callback);

        return null;
    }

    /**
     * Looks the class up again and lets JsBridgeServiceFactory instantiate it with the message.
     * The result is null when the name is unregistered or the factory returns null. If the factory
     * returns an object that is not a JsBridgeServiceBase, the cast throws ClassCastException, so
     * every registered class must extend that base.
     */
    private static JsBridgeServiceBase createService(String actionString, JsToNativeMessage message) {
        JsBridgeServiceBase jsApiService = null;

        Class entity = serviceRegistry.get(actionString);

        // An unregistered name is only logged, and the method then returns null.
        if (entity == null) {
            SQLog.d(TAG, "getBaseJsApiService " + actionString + "-->entity is null");

        } else {
            SQLog.d(TAG, "getBaseJsApiService " + actionString + " :" + entity.getName());

            // The factory receives the Class object and the whole message, so the handler takes
            // its parameters from the message and not from this dispatcher.
            jsApiService = (JsBridgeServiceBase) JsBridgeServiceFactory.createService(entity, message);
            if (jsApiService != null) {
                SQLog.d(TAG, "baseJsApiService:" + jsApiService.getClass().getSimpleName());
            }
        }
        return jsApiService;
    }

    /**
     * Mirrors createService, except that the callback is passed on to the factory's
     * createServiceWithTransferData variant.
     */
    private static JsBridgeServiceBase createServiceWithCallback(String actionString, JsToNativeMessage message, TransferDataService callback) {
        JsBridgeServiceBase jsApiService = null;

        Class entity = serviceRegistry.get(actionString);

        if (entity == null) {
            SQLog.d(TAG, "getBaseJsApiService fft " + actionString + "-->entity is null");

        } else {
            SQLog.d(TAG, "getBaseJsApiService " + actionString + " :" + entity.getName());

            // Like createService, this returns null if the factory returns null, and
            // invokeServiceWithCallback then reports false.
            jsApiService = (JsBridgeServiceBase) JsBridgeServiceFactory.createServiceWithTransferData(entity, message, callback);
            if (jsApiService != null) {
                SQLog.d(TAG, "baseJsApiService:" + jsApiService.getClass().getSimpleName());
            }
        }

        return jsApiService;
    }

    /**
     * Takes the first message of the queue and attempts to send it to the javascript in a webview.
     * Without a webview the message is moved to the end of the queue.
     *
     * @return true if a message was loaded into a webview
     */
    private boolean loadNextMessage() {
        // Peeks without removing, so the message stays at the head until it is either posted or
        // rotated. An empty queue returns false immediately.
        JavascriptCallMessage message = (JavascriptCallMessage) messageQueue.peekFirst();

        if (message == null)
            return false;

        boolean isJavascript = message.isJavascript();
        JsBridgeManager jsBridgeManager = JsBridgeManager.getInstance();

        // Prefers the top WebView for this message type and falls back to getWebView with the same
        // isJavascript flag. The message is paused only when both return null.
        WebView webView = jsBridgeManager.getTopWebView(isJavascript);
        if (webView == null)
            webView = jsBridgeManager.getWebView(isJavascript);

        SQLog.d(TAG, (webView == null) ? "SocialBankJsBridge has invalid webview" : "SocialBankJsBridge has webview");

        // Rotation lets later messages be tried first. For example, with queue [A, B] and no
        // WebView, the queue becomes [B, A]. The false result makes drainQueue sleep before the
        // next attempt.
        if (webView == null) {
            SQLog.d(TAG, "pause message: " + message.getFunctionName());
            synchronized (messageQueue.lock) {
                messageQueue.remove(message);
                messageQueue.addLast(message);
            }
            return false;
        }

        // A final local copy is needed so the anonymous Runnable can capture the WebView.
        final WebView Webview = webView;

        // Android WebView methods such as loadUrl must run on the thread that owns the view, so
        // the script is posted instead of loaded directly from the draining thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String script = message.getScript();
                SQLog.d(TAG, "Webview(" + Webview.hashCode() + ") load:" + script);
                Webview.loadUrl(script);
            }
        });

        SQLog.d(TAG, "Webview will load:" + message.getScript());

        // 处理完消息后，将该消息移除
        synchronized (messageQueue.lock) {
            // The message is removed as soon as it is posted, before the Runnable actually runs.
            // It counts as delivered once handed to the WebView and is never retried, even if
            // loading later fails.
            messageQueue.remove(message);
        }

        return true;
    }

    /**
     * 将消息加入队列
     */
    protected void enqueue(NativeToJsMessage js) {
        // Appends at the tail under the queue lock, so messages go out in the order they were
        // added. A message with a function name already queued is kept as a duplicate.
        synchronized (messageQueue.lock) {
            messageQueue.add(js);
        }
    }

    /**
     * 将对应的function排除后再添加
     * @param js
     * @param isForceCallback
     */
    public void enqueueReplacing(NativeToJsMessage js, boolean isForceCallback) {
        // When isForceCallback is set, every queued message with the same function name is dropped
        // and the new one is appended, so only the latest callback for that function is delivered.
        // Example: queue [A(f1), B(f2), C(f1)] plus new D(f1) becomes [B(f2), D(f1)].
        if (isForceCallback) {
            synchronized (messageQueue.lock) {
            /* 最后1次回调覆盖前面的回调 */
                Iterator<NativeToJsMessage> it = messageQueue.iterator();
                while (it.hasNext()) {
                    NativeToJsMessage message = it.next();
                    if (message.getFunctionName().equals(js.getFunctionName())) {
                        messageQueue.remove(message);
                    }
                }
                // The replacement goes to the tail, not into the position of the removed message,
                // so it is delivered after everything else still queued.
                messageQueue.add(js);
            }
        } else {
            // Without forcing, the message is simply appended, and earlier messages for the same
            // function stay queued.
            this.enqueue(js);
        }
    }

    /**
     * 增加新扩展的逻辑
     * @param actionName
     * @param service
     */
    public void registerService(String actionName, Class service) {
        // Writes to the static registry, so the change is visible to every dispatcher instance. An
        // existing action name is overwritten, which lets a caller replace a built-in handler. The
        // class must extend JsBridgeServiceBase or createService's cast fails at invocation time.
        serviceRegistry.put(actionName, service);
    }

    /**
     * 处理消息
     * @param view
     * @param message
     * @return
     */
    public boolean invokeService(WebView view, JsToNativeMessage message) {
        // Returns true only when a handler was found and processRequest finished without throwing.
        // An unknown action name, or an exception from the handler, gives false. The exception is
        // printed and not rethrown.
        JsBridgeServiceBase jsApiService = findService(message);
        if (jsApiService != null) {
            try {
                jsApiService.processRequest(view);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same contract as invokeService, with the callback handed to the handler at construction.
     */
    public boolean invokeServiceWithCallback(WebView view, JsToNativeMessage message, TransferDataService callback) {
        JsBridgeServiceBase jsApiService = findServiceWithCallback(message, callback);
        if (jsApiService != null) {
            try {
                jsApiService.processRequest(view);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Blocks the calling thread until the queue is empty, including messages added while it runs.
     * While no WebView is available, it keeps retrying once per second without limit, so it must
     * not run on the UI thread it posts to.
     */
    protected void drainQueue() {
        // loadNextMessage returns false when no webview is available;
        // the message then goes to the end of the queue and the loop waits before retrying
        while (messageQueue.isEmpty() == false) {
            if (!loadNextMessage()) {
                ThreadUtil2.sleep(1000L);
            }
        }

    }
}
