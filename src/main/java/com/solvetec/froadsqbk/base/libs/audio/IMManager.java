/*
 * Keeps one WebSocket chat connection for the module system and links it to the web page through
 * the JS bridge. onAppStartAsync registers the bridge services that drive connect, send and
 * closeWebSocket. Each incoming message is first queued to JavaScript under the message callback
 * name. It is then shown as a system notification when no valid main page is at the top of the
 * task, or published as UI event 34 when the page is not in chat. The class also lends lazily
 * created executors and a main-thread Handler to the audio services.
 */
package com.solvetec.froadsqbk.base.libs.audio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.android.utils.SystemUtil;
import com.solvetec.froadsqbk.base.libs.ActivityTracker;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.BroadcastModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.GenericModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JavascriptCallMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.models.ServiceEndpoints;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.im.jsbridge.ConnectService;
import com.solvetec.froadsqbk.base.libs.im.jsbridge.DisConnectService;
import com.solvetec.froadsqbk.base.libs.im.jsbridge.PlayAudioService;
import com.solvetec.froadsqbk.base.libs.im.jsbridge.RecordAudioService;
import com.solvetec.froadsqbk.base.libs.im.jsbridge.SendService;
import com.solvetec.froadsqbk.base.libs.im.jsbridge.TopPageInChatService;
import com.solvetec.froadsqbk.base.libs.im.listener.ConnectionListener;
import com.solvetec.froadsqbk.base.libs.im.listener.MessageListener;
import com.solvetec.froadsqbk.base.libs.im.model.ConnectParams;
import com.solvetec.froadsqbk.base.libs.im.model.ImMessage;
import com.solvetec.froadsqbk.base.libs.im.websocket.ImWebSocketClient;
import com.solvetec.froadsqbk.base.libs.notification.NotificationHelper;
import com.solvetec.froadsqbk.base.libs.utils.ContextUtil;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.channels.NotYetConnectedException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class IMManager implements ModuleManager {
    private static final String TAG = "e";
    /**
     * The current client, or null before connect and after closeWebSocket; every query and send
     * checks it for null first.
     */
    private ImWebSocketClient webSocket = null;
    private Handler mainHandler;
    /**
     * Names under which the bridge handlers are registered in onAppStartAsync.
     */
    private static final String CONNECT_SERVICE = "FFT_IM_Connect_Service";
    private static final String DISCONNECT_SERVICE = "FFT_IM_DisConnect_Service";
    private static final String SEND_SERVICE = "FFT_IM_Send_Service";
    private static final String IMAGE_SERVICE = "FFT_IM_Image_Service";
    private static final String AUDIO_SERVICE = "FFT_IM_Audio_Service";
    private static final String PLAY_AUDIO_SERVICE = "FFT_IM_PlayAudio_Service";
    /**
     * Callback name used to push every incoming raw message to the page.
     */
    private static final String MESSAGE_CALLBACK_SERVICE = "FFT_IM_Message_Callback";
    private static final String HOOK_SERVICE = "FFT_IM_Hook_Service";

    private static Executor ioExecutor;

    private static Executor cachedExecutor;

    /**
     * Logged when the app has no IM server endpoints for its current environment type;
     * RecordAudioService logs it too.
     */
    public static final String IM_CONFIG_ERROR_MSG = "application must config the IMServer info after enabled IM Module.please check your IM Config";

    /**
     * Installed on each client created by connect, so messages reach JavaScript before any native
     * notification or UI event.
     */
    private MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessage(String action, String message) {
            SQLog.i(TAG, "onMessage: " + action + " " + message);
            JsBridgeManager.getInstance().enqueueMessage(new JavascriptCallMessage(0, message, MESSAGE_CALLBACK_SERVICE, ""));
            dispatchMessage(message);
        }
    };

    /**
     * Picks one of three outcomes: a notification when the app is in the background or has no
     * valid main page, UI event 34 when the page is in front but not in chat, or nothing native
     * when the page is in chat, since the page already got the message.
     */
    private void dispatchMessage(String message) {
        SqMainMultiContentActivity topPage = UIHandlerManger.getInstance().getCurrentMainMultiContentActivity();
        ImMessage im;
        if (ActivityTracker.isActivityInvalid(topPage) || !SystemUtil.appIsAtTaskTop(SQApplication.getAppContext(), SQApplication.getAppContext().getPackageName())) {
            im = parseMessage(message);
            // A msgSyncFlag of 1 never produces a notification; for example
            // {"content":"hi","msgSyncFlag":1} returns here.
            if (im == null || im.getStatus() == 1) {
                SQLog.d(TAG, "message mode is null");
                return;
            }
            // Notification setup runs on the application context before the helper is built.
            ContextUtil.prepareNotification(SQApplication.getAppContext());
            NotificationHelper notificationHelper = new NotificationHelper(SQApplication.getAppContext());
            notificationHelper.showNotification(im);
            return;
        }
        if(!topPage.topPageIsInIMChat()) {
            im = parseMessage(message);
            // The same status rule applies here: status 1 or an unparsable message publishes no
            // event.
            if (im != null && im.getStatus() != 1) {
                UIHandlerManger.getInstance().publishEvent(34, im);
            } else {
                SQLog.d(TAG, "message mode is null");
            }
        }
    }

    /**
     * Creates a fixed pool of 10 threads on the first call and returns that same pool afterwards.
     */
    public static Executor getIoExecutor() {
        if (ioExecutor == null) {
            ioExecutor = Executors.newFixedThreadPool(10);
        }
        return ioExecutor;
    }

    /**
     * Returns null for blank input or invalid JSON. Missing fields fall back to "" and 0 through
     * optString and optInt, so a message without msgSyncFlag gets status 0 and is shown. The
     * jumpUrl value is passed to setTime.
     */
    private ImMessage parseMessage(String message) {
        SQLog.d(TAG, "parse message: " + message);
        if (!StringUtil.isTrimEmpty(message)) {
            try {
                JSONObject msg = new JSONObject(message);
                String content = msg.optString("content");
                String fromUserName = msg.optString("fromUserName");
                String jumpUrl = msg.optString("jumpUrl");
                int msgSyncFlag = msg.optInt("msgSyncFlag");
                ImMessage im = new ImMessage();
                im.setContent(content);
                im.setSender(fromUserName);
                im.setTime(jumpUrl);
                im.setStatus(msgSyncFlag);
                return im;
            } catch (Exception e) {
                SQLog.e(TAG,"parse message fail",e);
            }
        }
        return null;
    }

    /**
     * The lookup key is the same string that getModuleKey returns, so this finds the instance
     * registered with ModulesManager.
     */
    public static synchronized IMManager getIMManager() {
        return (IMManager) ModulesManager.getInstance().getModuleManager("com.solvetec.froadsqbk.base.libs.modules.contacts.IMManager");
    }

    /**
     * Creates a cached pool on first use; RecordAudioService runs its uploads on it.
     */
    public static Executor getCachedExecutor() {
        if (cachedExecutor == null) {
            cachedExecutor = Executors.newCachedThreadPool();
        }
        return cachedExecutor;
    }

    /**
     * Does nothing when callbackId is null or empty; otherwise it queues params as the payload
     * under that callback name.
     */
    public void sendJsCallback(String callbackId, String params) {
        SQLog.d(TAG, "sendJsCallback>>>callbackName:" + callbackId + ">>>params:" + params);
        if(!StringUtil.isNullOrEmpty(callbackId)) {
            JsBridgeManager.getInstance().enqueueMessage(new JavascriptCallMessage(0, params, callbackId, ""));
        }
    }


    /**
     * Appends a query string to the WebSocket URL configured for the current environment, for
     * example ?bankId=1&env=2&userId=u1&..., and starts the connection. Only the token is
     * URL-encoded; the other values are appended as they are. It returns false when no endpoints
     * are configured or one of the caught exceptions is thrown.
     */
    public boolean connect(ConnectParams connectParams, ConnectionListener listener) {
        boolean canConnect = false;
        SQLog.i(TAG, "connect: userId-->" + connectParams.getUserId());
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("?" + "bankId" + "=" + connectParams.getBankId());
        urlBuilder.append("&" + "env" + "=" + connectParams.getEnv());
        urlBuilder.append("&" + "userId" + "=" + connectParams.getUserId());
        urlBuilder.append("&" + "type" + "=" + connectParams.getType());
        urlBuilder.append("&" + "SQLogo" + "=" + connectParams.getLogo());
        urlBuilder.append("&" + "outletId" + "=" + connectParams.getOutletId());
        urlBuilder.append("&" + "msgId" + "=" + connectParams.getTimestamp());
        try {
            // The token is masked in the log on purpose.
            SQLog.i(TAG, "connect token: ***");
            urlBuilder.append("&" + "token" + "=" + URLEncoder.encode(connectParams.getToken(), "UTF-8"));

            SocialBank application = SQApplication.getApp().getSocialBank();
            // The environment type is an int, turned into its decimal string to serve as the
            // lookup key.
            ServiceEndpoints serviceEndpoints = application.getIMServerByEnvironmentType(Integer.toString(application.getEnvironmentType()));
            if (serviceEndpoints != null) {
                if (SQLog.isDebug()) {
                    SQLog.i(TAG, "will connect server: " + serviceEndpoints.getWebSocketUrl() + urlBuilder.toString());
                }
                // The ConnectionListener goes to the constructor, while incoming messages go to
                // messageListener through setListener.
                webSocket = new ImWebSocketClient(serviceEndpoints.getWebSocketUrl() + urlBuilder.toString(), listener);
                webSocket.setUserId(connectParams.getUserId());
                webSocket.setListener(messageListener);
                webSocket.connect();
                // True only means connect() was issued; isOpen and isConnecting report the
                // handshake state later.
                canConnect = true;
            } else {
                SQLog.e("waring", IM_CONFIG_ERROR_MSG);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return canConnect;
    }

    /**
     * Closes with the normal close code and clears the field, so isOpen, isConnecting and send all
     * treat the manager as disconnected afterwards.
     */
    public void closeWebSocket() {
        SQLog.i(TAG, "closeWebSocketImmediately: ");
        if (webSocket != null) {
            webSocket.closeConnection(org.java_websocket.framing.CloseFrame.NORMAL, "");
            webSocket = null;
        }
    }

    /**
     * True only when the current client was created for this userId and is open; TextUtils.equals
     * treats two nulls as equal.
     */
    public boolean isOpenTo(String userId) {
        return webSocket != null && TextUtils.equals(userId, webSocket.getUserId()) && webSocket.isOpen();
    }

    /**
     * Same userId match as isOpenTo, but checks for a connection still being set up.
     */
    public boolean isConnectingTo(String userId) {
        return webSocket!=null && TextUtils.equals(userId, webSocket.getUserId()) && webSocket.isConnecting();
    }

    /**
     * Created on first call and bound to the main looper; upload tasks post their results through
     * it so bridge replies run on the main thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Returns false when there is no client or it is not yet connected; any other exception from
     * send propagates to the caller.
     */
    public boolean send(String message) {
        SQLog.i(TAG, "send: " + message);
        // Starts as true, so a true result means webSocket.send returned without throwing.
        boolean canSend = true;
        if (webSocket != null) {
            try {
                webSocket.send(message);
            } catch (NotYetConnectedException e) {
                canSend = false;
                e.printStackTrace();
            }
        } else {
            canSend = false;
            SQLog.e(TAG, "WebSocket connection is null");
        }
        return canSend;

    }

    public boolean isOpen() {
        if (webSocket != null) {
            return webSocket.isOpen();
        }
        return false;
    }

    @Override
    public void onAppStart() {

    }

    /**
     * Registers six bridge services off the main startup path; until this runs, the page cannot
     * connect, send, record or play.
     */
    @Override
    public void onAppStartAsync() {
        SQLog.d(TAG, "IM Module is start async... ");
        JsBridgeManager.getInstance().registerHandler(CONNECT_SERVICE,ConnectService.class);
        JsBridgeManager.getInstance().registerHandler(SEND_SERVICE,SendService.class);
        JsBridgeManager.getInstance().registerHandler(DISCONNECT_SERVICE,DisConnectService.class);
        JsBridgeManager.getInstance().registerHandler(AUDIO_SERVICE,RecordAudioService.class);
        JsBridgeManager.getInstance().registerHandler(PLAY_AUDIO_SERVICE,PlayAudioService.class);
        JsBridgeManager.getInstance().registerHandler(HOOK_SERVICE,TopPageInChatService.class);
    }

    @Override
    public void onModuleEvent(ModuleEvent2 moduleEvent) {
        // Broadcast events are only logged; any GenericModuleEvent stops the shared audio player.
        if (moduleEvent instanceof BroadcastModuleEvent) {
            BroadcastModuleEvent broadcastEvent = (BroadcastModuleEvent) moduleEvent;
            SQLog.d(TAG, "BroadCastModuleEvent: " + broadcastEvent.getAction());
        } else if (moduleEvent instanceof GenericModuleEvent) {
            AudioPlayer audioPlayer = AudioPlayer.getInstance();
            audioPlayer.stop();
        }
    }

    @Override
    public void onModuleUpgrade(String s, String s1) {
        SQLog.d(TAG, "onModuleUpgrade: ");
    }

    /**
     * Must stay equal to the key used in getIMManager, or that lookup fails.
     */
    @Override
    public String getModuleKey() {
        return "com.solvetec.froadsqbk.base.libs.modules.contacts.IMManager";
    }

    public boolean isConnecting() {
        if(webSocket!=null) {
            return webSocket.isConnecting();
        } else {
            return false;
        }
    }

}
