/*
 * Hosts the SDK's embedded web page in one WebView and bridges page prompts to native services
 * through EmbedJsHandler. onCreate registers a connectivity receiver and a local broadcast
 * receiver, onCreateView inflates the layout and finds the views, and onActivityCreated configures
 * the WebView and then either loads the index URL or waits for a home-cache status event. A wait
 * panel covers the page until the first title or page-finished callback. While jsPending is true,
 * add-view and GPS prompt messages are queued and later replayed by flushPendingJs. currentUrl is
 * kept current by the page callbacks and is reused for retries and as the Referer header.
 */
package com.solvetec.froadsqbk.base.libs.views.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.interf.ViewChecker;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.GenericModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JavascriptCallMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeMessageHelper;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedJsHandler;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.homecache.HomeCacheManager;
import com.solvetec.froadsqbk.base.libs.fileutil.EmbedWebCacheUtil;
import com.solvetec.froadsqbk.base.libs.network.NetworkStateReceiver;
import com.solvetec.froadsqbk.base.libs.state.StatusInfo;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.IntentHelper;
import com.solvetec.froadsqbk.base.libs.utils.NetworkUtil;
import com.solvetec.froadsqbk.base.libs.utils.NotificationUtil;
import com.solvetec.froadsqbk.base.libs.utils.UrlUtils;
import com.solvetec.froadsqbk.base.libs.utils.sdk.StatusBarHelper;
import com.solvetec.froadsqbk.base.libs.views.SocialBankEmbedWebView;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.views.events.EventCallback;
import com.solvetec.froadsqbk.base.libs.views.filechooser.UiActivityHelper;
import com.solvetec.froadsqbk.base.libs.views.filechooser.WebViewDownloadListener;
import com.solvetec.froadsqbk.base.libs.views.fragments.web.WebViewHelper;
import com.solvetec.froadsqbk.base.libs.views.listener.RedirectListener;
import com.solvetec.froadsqbk.base.libs.views.message.PageMessage;
import com.solvetec.froadsqbk.base.libs.widgets.SQLoadingWidget;
import com.solvetec.froadsqbk.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 嵌入模式的容器Fragment
 */
public class SQEmbedWebViewFragment extends BaseFragment2 implements WebViewErrorView.ErrorActionListener, ViewChecker, RedirectListener, EventCallback {

    /**
     * Local broadcast action whose Serializable "message" extra is read as a PageMessage and
     * passed to handlePageMessage.
     */
    public static final String ACTION_SQEMBED_WEB_REQUEST_JUMPHOME = "com.solvetec.froadsqbk.base.libs.views.fragments.requestjumphome.action";

    /**
     * Local broadcast action that re-announces the index page as a new view and then replays any
     * queued JS messages.
     */
    public static final String ACTION_SQEMBED_RESUME_UI = "com.solvetec.froadsqbk.base.libs.views.fragments.resumeui.action";

    private static final String TAG18 = SQEmbedWebViewFragment.class.getSimpleName();

    private SocialBankEmbedWebView webView = null;

    private SQLoadingWidget loadingWidget;

    private SocialBank socialBank;

    //证书错误导致的错误
    private List<SslErrorHandler> sslErrorHandlers = new ArrayList<>();

    //用于记录当前的url
    private String currentUrl = "";

    private FrameLayout waitLayout;

    private RelativeLayout webLayout;

    private WebViewErrorView errorView;

    private SQLoadingWidget webLoadingWidget;

    private NetworkStateReceiver networkReceiver = null;

    // 缓存JS消息
    private boolean jsPending = false;
    /**
     * Raw prompt strings, kept in arrival order and deduplicated by string equality in
     * handleJsPrompt. They are cleared on flush, or when navigation targets the index URL.
     */
    private List<String> pendingJsMessages = new ArrayList<>();

    //顶部状态栏占位View
    private View paddingView;

    // 首次加载缓存页面开关
    private boolean waitingHomeCache = false;

    /**
     * Keeps the first onResume from calling showIndexPage, because initWebView already starts the
     * index load (or the wait for the cache) at that point.
     */
    private boolean firstResume = true;

    /**
     * Registered in onCreate and unregistered in onDestroy. The is-login action builds a
     * prompt-style JSON message, so it goes through the same dispatch as a message sent by the
     * page, and only while the WebView exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SQEMBED_WEB_REQUEST_JUMPHOME.equals(intent.getAction())) {
                PageMessage pageMessage = (PageMessage) intent.getSerializableExtra("message");
                handlePageMessage(pageMessage);
            } else if (ACTION_SQEMBED_RESUME_UI.equals(intent.getAction())) {
                showIndexPage();
                flushPendingJs();
            } else if ("com.solvetec.froadsqbk.base.libs.views.needcall_islogin".equals(intent.getAction())
                    && webView != null) {
                handleJsPrompt(webView,
                        "{\"nativeMethodName\":\"FFT_isLogin_Service\",\"functionName\":\"FFT_isLogin_Service_CallBack\"}");
            }
        }
    };

    public static Fragment getFragment() {
        return getFragment(null, false);
    }

    /**
     * currentUrl may be null here, since setCurrentUrl only rejects "about:blank". loadCurrentUrl
     * guards against that null. Passing jsPending as true makes queueable bridge messages wait for
     * a later flush.
     */
    public static Fragment getFragment(String url, boolean jsPending) {

        SQEmbedWebViewFragment fragment = new SQEmbedWebViewFragment();
        fragment.setCurrentUrl(url);
        fragment.setJsPending(jsPending);

        return fragment;
    }

    public static Fragment getFragment(boolean jsPending) {
        return getFragment(null, jsPending);
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {

        // The user agent is derived from the WebView's default string plus the SocialBank
        // configuration, and is replaced again on network changes in onMessage.
        WebSettings webSettings = webView.getSettings();
        String ualog = WebViewHelper.buildUserAgent(webSettings.getUserAgentString(), socialBank);
        webSettings.setUserAgentString(ualog);
        SQLog.d(TAG18, "ualog:" + ualog);

        WebViewHelper.setupWebViewWithClients(webView, webSettings, new EmbedChromeClient(), new EmbedWebViewClient(), new WebViewDownloadListener(activity));
        webView.setTouchListener(this);

        // When offline support is on and the home cache reports status 20, the load is deferred.
        // onEvent type 33 with value "1" then loads the index, while value "0" loads it whatever
        // this flag is.
        if (socialBank.isSupportOffline() && HomeCacheManager.getInstance().getStatus() == 20) {

            // 等待页面读取完成
            SQLog.d(TAG18, "wait homecache complete...");
            waitingHomeCache = true;
        } else {
            loadIndexUrl();
        }

    }

    /**
     * Error types are 0 (SSL), 1 (load failure) and 2 (shown with a description); any other value
     * shows nothing. Type 0 deliberately falls into type 1, so SSL errors use the same error view,
     * and its handler is kept so onAction can proceed it later.
     */
    private void handleLoadError(int errorType, String description, SslErrorHandler handler) {

        switch (errorType) {
            case 0:
                if (handler != null) {
                    sslErrorHandlers.add(handler);
                }
                // 不break
            case 1:
                errorView.showWithoutUrl(errorType, false);
                break;
            case 2:
                errorView.show(errorType, description, false);
                break;
        }
    }

    /**
     * loadUrl stays false on this message, so the page only receives the add-new-view callback
     * carrying the index URL and the WebView does not navigate itself.
     */
    private void showIndexPage() {

        PageMessage pageMessage = new PageMessage();
        pageMessage.setNewView(true);
        pageMessage.setUrl(SQApplication.getApp().getIndexUrl());

        handlePageMessage(pageMessage);
    }

    /**
     * Both flags may be set. The new-view callback script runs first and the navigation follows.
     * With neither flag set the message does nothing. A JSON failure only prints a stack trace and
     * leaves originUrl out of the callback.
     */
    private void handlePageMessage(PageMessage pageMessage) {

        if (webView == null || pageMessage == null) {
            return;
        }

        if (pageMessage.isNewView()) {

            JSONObject params = new JSONObject();
            try {
                params.put("originUrl", pageMessage.getUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JavascriptCallMessage msg = new JavascriptCallMessage(0, params.toString(), "FFT_NativeAddNewView_CallBack", "");
            String javascriptBridgeUrl = msg.getScript();

            loadUrl(javascriptBridgeUrl);
        }

        if (pageMessage.isLoadUrl()) {
            loadUrl(pageMessage.getUrl());
        }

    }

    /**
     * 更新顶部透明栏。
     */
    private void updatePaddingBar() {

        // A height of 0, or paddingbar disabled in the configuration, hides the placeholder
        // entirely.
        int resolveStatusBarHeight = StatusBarHelper.resolveStatusBarHeight(activity, socialBank);
        if (socialBank.isEmbedpaddingbar() && resolveStatusBarHeight != 0) {

            // 按状态栏是否为浅色模式设置占位View的背景色
            if (getActivity() != null && getActivity().getWindow() != null && Build.VERSION.SDK_INT > 23) {
                // The light-status-bar flag is only checked on API 24 and later. Flag clear (light
                // icons) gives a dark gray bar and flag set (dark icons) gives white. Older
                // versions use the configured color.
                if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
                    paddingView.setBackgroundColor(Color.DKGRAY);
                } else {
                    paddingView.setBackgroundColor(Color.WHITE);
                }
            } else {
                paddingView.setBackgroundColor(socialBank.getEmbedpaddingbarColor());
            }

            // The placeholder takes exactly the resolved status bar height, so the page starts
            // below the status bar.
            ViewGroup.LayoutParams layoutParams = paddingView.getLayoutParams();
            layoutParams.height = resolveStatusBarHeight;
            paddingView.setLayoutParams(layoutParams);
            paddingView.setVisibility(View.VISIBLE);
        } else {
            paddingView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true only when pending mode was on and at least one message was replayed. jsPending
     * is cleared even when the queue is empty, so later add-view and GPS messages go straight to
     * dispatch. If the WebView is gone mid-loop, the remaining messages are dropped by the clear.
     */
    private boolean flushPendingJs() {

        boolean flushed = false;

        if (jsPending) {

            jsPending = false;

            if (!pendingJsMessages.isEmpty()) {

                for (int i = 0; webView != null && i < pendingJsMessages.size(); i++) {

                    JsToNativeMessage message = JsBridgeMessageHelper.parseMessage(pendingJsMessages.get(i));
                    EmbedJsHandler.callJsService(webView, message, false);
                }

                pendingJsMessages.clear();
                flushed = true;
            }
        }

        return flushed;
    }

    /**
     * Only add-view and GPS messages are held back while pending. Every other message is
     * dispatched at once, even in pending mode.
     */
    protected void handleJsPrompt(WebView view, String message) {
        JsToNativeMessage jsBridgeMessage = JsBridgeMessageHelper.parseMessage(message);
        if (isJsPending() && (EmbedJsHandler.isAddViewMessage(jsBridgeMessage) || EmbedJsHandler.isGpsMessage(jsBridgeMessage))) {

            SQLog.d(TAG18, "onJsPrompt>>>挂起 " + jsBridgeMessage.getParams());

            if (!pendingJsMessages.contains(message)) {
                pendingJsMessages.add(message);
            }

        } else {
            EmbedJsHandler.callJsService(view, jsBridgeMessage);
        }
    }

    /**
     * Category 1 is a network error: action 2 retries currentUrl, but only when the network is
     * available, so a retry while offline leaves the error view up. Category 0 is a certificate
     * error: action 2 proceeds every held SSL handler and then empties the list. In both
     * categories, action 4 opens the network settings.
     */
    @Override
    public void onAction(int category, int action) {

        switch (category) {
            case 1:
                // 网络错误
                if (action == 2 && NetworkUtil.isNetworkAvailable(activity)) {
                    showLoadingState();
                    errorView.setVisibility(View.GONE);
                    loadUrl(currentUrl);
                } else if (action == 4) {
                    NotificationUtil.openNetworkSettings(activity);
                }
                break;
            case 0:
                // 证书错误
                if (action == 2 && !sslErrorHandlers.isEmpty()) {
                    for (SslErrorHandler handler : sslErrorHandlers) {
                        handler.proceed();
                    }
                    sslErrorHandlers.clear();
                    errorView.setVisibility(View.GONE);
                } else if (action == 4) {
                    NotificationUtil.openNetworkSettings(activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(int type, Object param) {

        // Events arriving after onDestroyView are ignored, because the WebView has been nulled
        // there.
        if (webView == null) {
            return;
        }

        // Value "0" always triggers the index load. Value "1" triggers it only while waiting for
        // the home cache. Any other value is only logged.
        if (33 == type) {
            StatusInfo si = (StatusInfo) param;
            SQLog.e(TAG18, "资源更新广播： " + si.getValue() + " " + si.getName());
            if ("0".equals(si.getValue())
                    || ("1".equals(si.getValue()) && waitingHomeCache)) {
                loadIndexUrl();
            }

        } else if (18 == type && !webLoadingWidget.isLoading()) {
            // 显示页面内加载框
            Integer hashCode = (Integer) param;
            // Types 18 and 19 carry a WebView hash code, so show and hide requests meant for other
            // web views leave this fragment's loading widget alone. Show is also skipped when the
            // widget is already loading.
            if (hashCode == webView.hashCode()) {
                webLoadingWidget.show(socialBank);
            }

        } else if (19 == type) {
            // 隐藏页面内加载框
            Integer hashCode = (Integer) param;
            if (hashCode == webView.hashCode()) {
                webLoadingWidget.hide();
            }
        }
    }

    /**
     * Swaps the web layout for the wait layout. The widget's show call is posted to the wait
     * layout's queue, so it runs on a later pass after the visibility switch.
     */
    private void showLoadingState() {
        waitLayout.setVisibility(View.VISIBLE);
        webLayout.setVisibility(View.GONE);
        waitLayout.post(new Runnable() {
            @Override
            public void run() {
                if (loadingWidget != null) {
                    loadingWidget.show(socialBank);
                }
            }
        });
    }

    /**
     * Reached from both onReceivedTitle and onPageFinished, so whichever callback comes first
     * reveals the page.
     */
    private void hideLoadingState() {
        waitLayout.setVisibility(View.GONE);
        webLayout.setVisibility(View.VISIBLE);
        loadingWidget.hide();
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            // 网络状态变化
            case 16777220:

                // Acts only when UIHandlerManger reports no current UI and the WebView still
                // exists. The "type" field updates the user agent, and the whole JSON result is
                // sent back to the page via the netstate action's response script. A JSON failure
                // is only logged, and the result is still forwarded.
                if (UIHandlerManger.getInstance().getCurrentUI() == null && webView != null) {

                    String result = (String) msg.obj;

                    try {
                        JSONObject root = new JSONObject(result);
                        String type = root.getString("type");
                        WebViewHelper.applyUserAgent(webView.getSettings(), type, socialBank);
                    } catch (JSONException e) {
                        SQLog.d(TAG18, e.getMessage());
                    }

                    JsAction nativeAction = JsBridgeManager.getInstance().getAction("netstate");

                    if (nativeAction != null) {

                        JavascriptCallMessage jsBridgeMessage = JsBridgeMessageHelper.buildResponseFromCall(nativeAction, result);
                        if (webView != null && jsBridgeMessage != null) {
                            loadUrl(jsBridgeMessage.getScript());
                        }
                    } else {
                        SQLog.d(TAG18, "nativeAction is null for action netstate");
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Used both for real navigation and for running the bridge's callback scripts. A null URL or a
     * destroyed WebView makes it a no-op.
     */
    public void loadUrl(String url) {

        SQLog.d(TAG18, "loadUrl with url: " + url);
        if (webView == null || url == null) {
            return;
        }

        webView.loadUrl(url);
    }

    public void setJsPending(boolean jsPending) {
        this.jsPending = jsPending;
    }

    /**
     * ViewChecker hook, with this fragment handed to the WebView through setTouchListener. It
     * reports whether queued JS messages were replayed.
     */
    @Override
    public boolean check(View handledView) {
        return flushPendingJs();
    }

    public void goBackOrForward(int steps) {
        if (webView != null) {
            webView.goBackOrForward(steps);
        }
    }

    /**
     * "about:blank" is never stored. When onReceivedError blanks the page, currentUrl still holds
     * the failing URL, so a retry reloads that URL, for example the index URL rather than
     * about:blank.
     */
    public void setCurrentUrl(String currentUrl) {
        if (!"about:blank".equals(currentUrl)) {
            this.currentUrl = currentUrl;
        }
    }

    public boolean canGoBack() {
        return webView != null ? webView.canGoBack() : false;
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public WebView getWebView() {
        return webView;
    }

    @Deprecated
    public static void resumeSQUI() {
        SQApplication.resumeEmbedSQUI();
    }

    /**
     * Must run after rootView is inflated. The WebView id is resolved by name at runtime through
     * AppResources, while the other views use R ids. The fragment starts in the loading state.
     */
    protected void findViews() {

        webView = (SocialBankEmbedWebView) findView(AppResources.getResourceId(activity, "id", "webview"));

        waitLayout = (FrameLayout) findView(R.id.valueadded_load_wait_layout);
        webLayout = (RelativeLayout) findView(R.id.valueadded_load_web_layout);
        loadingWidget = (SQLoadingWidget) findView(R.id.sqLoading);
        webLoadingWidget = (SQLoadingWidget) findView(R.id.sqWebLoading);

        paddingView = rootView.findViewById(R.id.paddingHeader);
        errorView = (WebViewErrorView) findView(R.id.sq_base_webview_error);
        errorView.setListener(this);
        showLoadingState();
    }

    public boolean isJsPending() {
        return jsPending;
    }

    public void loadIndexUrl() {
        if (webView != null) {
            // The load is posted to the WebView's queue instead of being called directly.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(SQApplication.getApp().getIndexUrl());
                }
            });
        }
    }

    public void loadCurrentUrl() {
        SQLog.d(TAG18, "loadUrl: " + currentUrl);
        if (currentUrl != null) {
            loadUrl(currentUrl);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views exist by now because onCreateView ran first. The WebView is configured before it
        // is handed to JsBridgeManager and before this fragment subscribes to UI events, which
        // then arrive through onEvent.
        super.onActivityCreated(savedInstanceState);

        SQLog.d(TAG18, "onActivityCreated");

        updatePaddingBar();
        initWebView();

        JsBridgeManager.getInstance().setWebView(webView);
        UIHandlerManger.getInstance().subscribeEvent(this);

        SQLog.d(TAG18, "onActivityCreated>>>onAttacheWebiew");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes activity results by request code to the matching UiActivityHelper handler. Other
        // codes are ignored.
        if (requestCode == 101) {

            UiActivityHelper.handleScanResult(requestCode, resultCode, data, this);

        } else if (requestCode == 501) {
            UiActivityHelper.handlePickContactResult(requestCode, resultCode, data);

        } else if (requestCode == 201 || requestCode == 202) {
            UiActivityHelper.handleLoginResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The connectivity receiver posts to the base handler, whose messages arrive in onMessage.
        // It and the local receiver are unregistered in onDestroy.
        ModuleEvent message = new ModuleEvent(14);
        ModulesManager.getInstance().handleModuleEvent(message);

        networkReceiver = new NetworkStateReceiver(handler);
        activity.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ACTION_SQEMBED_WEB_REQUEST_JUMPHOME);
        localIntentFilter.addAction(ACTION_SQEMBED_RESUME_UI);
        localIntentFilter.addAction("com.solvetec.froadsqbk.base.libs.views.needcall_islogin");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, localIntentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        SQLog.d(TAG18, "onCreateView");

        rootView = inflater.inflate(R.layout.sq_base_embed_webview_fragment, container, false);
        socialBank = SQApplication.getApp().getSocialBank();
        findViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        SQLog.d(TAG18, "onDestroy");

        // Undoes the registrations from onCreate and from onResume, then sends a generic module
        // event.
        UIHandlerManger.getInstance().unRegisterEmbedFragment(handler, this);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);

        activity.unregisterReceiver(networkReceiver);

        ModulesManager.getInstance().handleModuleEvent(new GenericModuleEvent());

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        SQLog.d(TAG18, "onDestroyView");

        // The fragment unsubscribes and detaches from the bridge before the WebView reference is
        // nulled, so later callbacks find no WebView and return early.
        UIHandlerManger.getInstance().unSubscribeEvent(this);
        JsBridgeManager.getInstance().clearWebView(webView);

        if (webLoadingWidget != null && webLoadingWidget.isLoading()) {
            webLoadingWidget.hide();
        }

        if (webView != null) {
            webView.stopLoading();
            webView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        SQLog.d(TAG18, "onPause");
        // Relies on the WebView still existing, since onDestroyView runs only after onPause.
        webView.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        SQLog.d(TAG18, "onResume");

        // The handler registration is repeated on every resume and undone only in onDestroy. Every
        // resume after the first re-announces the index page as a new view.
        UIHandlerManger.getInstance().registerEmbedFragment(handler, this);
        webView.onResume();

        if (!firstResume) {
            showIndexPage();
        }

        firstResume = false;
    }

    @Override
    public void redirectUrl(String url) {
        // Navigates only when the URL differs from currentUrl. The load then uses the stored
        // currentUrl.
        if (!url.equals(currentUrl)) {
            setCurrentUrl(url);
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Chrome client whose prompt handler carries the JS bridge into native code.
     */
    private class EmbedChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            SQLog.d(TAG18, "message:" + consoleMessage.message() + " lineNumber:" + consoleMessage.lineNumber() + " sourceId:" + consoleMessage.sourceId() + " messageLevel:" + consoleMessage.messageLevel());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            SQLog.d(TAG18, "onJsPrompt>>>message:" + message);
            // Every prompt is treated as a bridge message and confirmed with no value. Returning
            // true stops the WebView from showing a prompt dialog.
            handleJsPrompt(view, message);

            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (newProgress == 100) {
                SQLog.d(TAG18, "onProgressChanged: 100");
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            SQLog.i(TAG18, "onReceivedTitle");
            // Runs the WebViewHelper setup on each received title, then reveals the page.
            WebViewHelper.initWebView(view);
            super.onReceivedTitle(view, title);
            hideLoadingState();
        }
    }

    private class EmbedWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            SQLog.d(TAG18, "onLoadResource:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            SQLog.i(TAG18, "onPageFinished>>>url:" + url);
            // The finished URL becomes currentUrl, except about:blank, which setCurrentUrl
            // ignores.
            setCurrentUrl(url);
            hideLoadingState();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            SQLog.d(TAG18, "onPageStarted:" + url);
            setCurrentUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SQLog.i(TAG18, "onReceivedError>>>errorCode:" + errorCode + ">>>description:" + description + ">>>failingUrl:" + failingUrl);
            // The failing URL is recorded before the page is blanked. The later about:blank load
            // cannot overwrite it, so a retry reloads the failing page.
            setCurrentUrl(failingUrl);
            handleLoadError(1, null, null);
            view.loadUrl("about:blank");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            SQLog.i(TAG18, "onReceivedSslError error info is " + error);
            // The handler is neither proceeded nor cancelled here. It waits in sslErrorHandlers
            // until the user acts on the error view.
            handleLoadError(0, null, handler);
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Cache interception applies only with offline support. Returning null lets the
            // WebView fetch the resource normally.
            return socialBank.isSupportOffline() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? EmbedWebCacheUtil.shouldIntercept(view, request) : null;
        }

        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {

            if (socialBank.isSupportOffline()) {
                // String-based form of the same offline interception, with the URL parsed to a Uri
                // first.
                return EmbedWebCacheUtil.shouldIntercept(view, Uri.parse(url));
            } else {
                return null;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            SQLog.d(TAG18, "shouldOverrideUrlLoading>>>url:" + url);

            // true means the URL is handled here. It becomes false only after an external app was
            // started for a custom scheme, which leaves the WebView free to handle that URL too.
            boolean result = true;
            if (!URLUtil.isNetworkUrl(url) && !URLUtil.isFileUrl(url)) {
                if (url.startsWith("smsto:")) {
                    //Webview 拦截短信
                    IntentHelper.sendSms(activity, url);
                } else if (url.startsWith("tel:")) {
                    WebViewHelper.openPage(activity, url);
                } else {
                    try {
                        //Webview 对schema url的优先处理
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clears any explicit component, so the activity is resolved from the URI
                        // and the BROWSABLE category alone. A failure to start shows a
                        // no-app-installed toast.
                        intent.setComponent(null);
                        startActivity(intent);
                        result = false;
                    } catch (Exception e) {
                        SQLog.i(TAG18, "Webview Error no suport schema:" + e.getMessage());
                        ToastUtil.showMessage(activity, R.string.sqsdk_base_no_package_installed);
                    }
                }
            } else {
                if (UrlUtils.isApkUrl(url)) {
                    UiActivityHelper.openExternalUrl(getActivity(), url);
                } else {

                    // 清空挂起的JS消息
                    if (UrlUtils.isIndexUrl(url)) {
                        // Navigating to the index URL drops queued messages that belonged to the
                        // previous page.
                        pendingJsMessages.clear();
                    }

                    HashMap<String, String> headers = new HashMap<String, String>();
                    // currentUrl still holds the page being left, since onPageStarted has not yet
                    // run for the new URL. Loading here and returning true keeps the WebView from
                    // loading the URL a second time.
                    headers.put("Referer", currentUrl);
                    view.loadUrl(url, headers);
                }
            }
            return result;
        }
    }

}
