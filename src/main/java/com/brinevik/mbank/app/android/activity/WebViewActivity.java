/*
 * Hosts an H5 page in a WebView, exposes native plugin objects to its JavaScript, and passes
 * results from native screens (camera, album, card and ID OCR, face checks, contacts, file
 * chooser) back to the page. initGui builds the title bar and WebView, registers a receiver for a
 * WeChat auth code, and posts message 100 so AsynHandler runs initWebView on a later main-loop
 * turn. initWebView reads the intent's "bundleSp" H5RequestBean, whose web tag picks the plugins,
 * the JavaScript names and the load path in loadUrl. onActivityResult routes each request code
 * either to microBankPlugin.ecryptionReq or to a "javascript:callback('json')" load. The auth
 * receiver chains three HTTP calls: code to token, token to user info, then openid to a bind
 * query.
 */
package com.brinevik.mbank.app.android.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.elvitro.FilterUtil;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestManager;

import com.google.gson.Gson;
import com.pelrofen.ccrengine.CCREngine;
import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.common.zxing.event.CreateBarcodeEvent;
import com.brinevik.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.ContactClickEvent;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CityShenJSDataBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.WechatBindBean;
import com.brinevik.mbank.app.android.fragment.listener.FragmentListener;
import com.brinevik.mbank.app.android.jsbean.AutoRegisterCardJSDataBean;
import com.brinevik.mbank.app.android.plugin.CalendarPlugin;
import com.brinevik.mbank.app.android.plugin.JuHePlugin;
import com.brinevik.mbank.app.android.plugin.KeyboardPlugin;
import com.brinevik.mbank.app.android.plugin.LoanPlugin;
import com.brinevik.mbank.app.android.plugin.MicroBankPlugin;
import com.brinevik.mbank.app.android.plugin.NativePlugin;
import com.brinevik.mbank.app.android.plugin.TopBarSetListener;
import com.brinevik.mbank.app.android.plugin.bean.AccountOCRLNBean;
import com.brinevik.mbank.app.android.plugin.bean.FaceLNBean;
import com.brinevik.mbank.app.android.plugin.bean.IDOCRLNBean;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.android.plugin.bean.SetPictureLNBean;
import com.brinevik.mbank.app.android.plugin.ocr.AccountOCRBean;
import com.brinevik.mbank.app.android.plugin.ocr.IDOCRBean;
import com.brinevik.mbank.app.android.plugin.tools.H5FaceWebChromeClient;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.plugin.tools.WBH5FaceVerifySDK;
import com.brinevik.mbank.app.android.services.ofei.OfeiConfirmViewActivity;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;
import com.brinevik.mbank.app.utils.JsonUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.album.GetImgFromAlbum;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.utils.webview.AndroidBug5497Workaround;
import com.brinevik.mbank.app.utils.webview.OutWebViewManage;
import com.brinevik.mbank.app.utils.webview.YTWebViewManage;
import com.brinevik.mbank.app.view.title.callback.TitleBtnClickListener;
import com.brinevik.mbank.app.view.title.entity.ColumnViewBean;
import com.brinevik.mbank.app.view.title.entity.SearchViewBean;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;
import com.brinevik.mbank.app.view.title.web.manager.WebTitleBarManager;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.FormatUtil;
import com.brinevik.utils.CommonUtils.ImageUtil;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web页
 */
public class WebViewActivity extends FaceLiveRecognitionActivity implements TitleBtnClickListener, TopBarSetListener, YTWebViewManage.WebViewManageListener,
        FragmentListener {
    /** TAG */
    private static final String TAG = WebViewActivity.class.getSimpleName();
    /** 常量:出金成功 */
    public static int TRANS_OFEI_SUCCESS = 2012;
    /** 返回 */
    public static final String ACTION_BACK = "ACTION_BACK";
    /** 不能返回 */
    public static final String CANNOT_GOBACK = "CANNOT_GOBACK";
    /** 要跳转的页面 */
    public static final String ACTION_URL = "ACTION_URL";
    /** PERMISSION */
    public static final int RESULT_REQUEST_PERMISSIONS = 1002;
    /** OCR识别拍照的目录 */
    protected static final String DIR_IMG_RESULT = "/sdcard/bankcardscan/";
    /**
     * Request code 100; onActivityResult tests the literal 100, where a -1 result is read as
     * bank-card OCR data and RESULT_CANCELED as an OCR error to toast.
     */
    protected static final int REQ_CODE_CAPTURE = 100;
    /**
     * Request code 101; with result -1 the ID-card OCR branch runs first, and its early returns
     * (no data, no ResultData, wrong card side) also skip the later RESULT_OK step that loads a
     * "loadValue" URL for the same code.
     */
    protected static final int REQ_CODE_CAPTURE_CERNO_OCR = 101;
    /** WEBVIEW */
    private WebView webView;
    /** 唯一标识 */
    protected String APP_KEY;
    /** 弧形进度条 */
    private CircleLoadingView progress;
    /** Url管理类 */
    private YTWebViewManage webViewManage;
    /**
     * Bean read from bundleSp under "mH5Bean"; its web tag decides which plugins exist, which
     * title bar height is used and which branch loadUrl takes. loadUrl reads it again from
     * bundleSp on every call.
     */
    private H5RequestBean mH5Bean;
    /**
     * Copy of the bean's web tag taken in initWebView and read by addJavaScript; it stays null
     * when no bundleSp was passed, so neither the loan nor the "jh" plugin is registered.
     */
    String strWebSpTag;
    /** WebBundle */
    private Bundle bundleSp;
    /**
     * AsynHandler holding only a weak reference to this activity; message 100 on it starts
     * initWebView.
     */
    private Handler handler;
    /** LoanPlugin */
    private LoanPlugin loanPlugin;
    /** Jhplugin */
    private JuHePlugin juHePlugin;
    /** KeyBoardPlugin */
    private KeyboardPlugin keyboardPlugin;
    /** CalendarPlugin */
    private CalendarPlugin calendarPlugin;
    /** NativePlugin */
    private NativePlugin nativePlugin;
    /** MicroBankPlugin */
    private MicroBankPlugin microBankPlugin;
    /** 上下文 */
    private Context mContext = this;
    /** 标题栏 */
    private LinearLayout webTitleBar;
    /** 标题栏管理类 */
    private WebTitleBarManager webTitleBarManager;
    /** OutWebView */
    private OutWebViewManage mOutWebViewManage;
    /** uploadMessage */
    private ValueCallback<Uri[]> uploadMessage;
    // Android 版本 >=21
    public static final int REQUEST_SELECT_FILE = 126;
    /** loadurl */
    private String loadurl = "";
    /** goBacktype */
    private String goBacktype = "";
    /** 背景 */
    private ImageView iv_all;



    /**
     * Returns the layout for this screen and, on Lollipop and later for any bank number other than
     * "5200", first turns on whole-document drawing for WebViews. Android requires that switch
     * before any WebView is created, which is why it runs here, before the layout holding the
     * WebView exists.
     */
    @Override
    protected int getContentLayout() {
        if (!"5200".equals(Constans.getBankNo(activity)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        return R.layout.layout_webview_ln;
    }

    /**
     * Replaces the stored intent with the new one and runs initWebView again, which builds a new
     * YTWebViewManage, new plugins and loads a page. initWebView takes its extras from the
     * getIntent field captured in initGui, not from getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initWebView();
    }

    /**
     * Builds the static UI: the loading view, the title bar and its manager, the WebView and its
     * listeners, and the WeChat auth receiver. The WebView setup that depends on intent data is
     * deferred to initWebView through the handler, so by the time it runs, every view looked up
     * here, including the privacy buttons, is in place.
     */
    @Override
    protected void initGui() {
        progress = (CircleLoadingView) this.findViewById(R.id.webview_progress);
        // The handler must exist before message 100 is sent below; the cast relies on the base
        // class's activity field being this WebViewActivity.
        handler = new AsynHandler((WebViewActivity) activity);
        AndroidBug5497Workaround.assistActivity(activity);
        webTitleBar = findViewById(R.id.ll_title_bar);
        // Picks the title background: with the "Love" switch off, the plain background; with it
        // on, the plain one only when no "love" value is stored and the bank number is not "5500",
        // otherwise the love background. Example: switch on, no stored value, bank "5500" gives
        // the love background.
        if (On_Off.isOn("Love")) {
            String str = SharedPreferencesUtil.getSharePreference(this, "love", "LOVE");
            if (TextUtils.isEmpty(str) && !"5500".equals(Constans.getBankNo(activity))) {
                webTitleBar.setBackgroundResource(R.drawable.ic_title_nomal_icon);
            } else {
                webTitleBar.setBackgroundResource(R.drawable.ic_title_nomal_love_icon);
            }
        } else {
            webTitleBar.setBackgroundResource(R.drawable.ic_title_nomal_icon);
        }
        webTitleBarManager = new WebTitleBarManager(activity);
        webTitleBarManager.setTitleBtnClickListener(this);
        webTitleBar.addView(webTitleBarManager.getView());
        webView = this.findViewById(R.id.webView);
        // Long presses are turned off and media may start without a user gesture, so the page can
        // autoplay.
        webView.setLongClickable(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        //仅初始化数据使用
        getIntent = getIntent();
        if (getIntent != null) {
            // ACTION_BACK extra; when it equals CANNOT_GOBACK, onBackPressed ignores the key on
            // pages opened without bundleSp and with no left JavaScript function set.
            goBacktype = getIntent.getStringExtra(ACTION_BACK);
        }
        // Message 100 reaches AsynHandler.handleMessage, which calls initWebView; because it is
        // queued, initWebView runs only after initGui has returned.
        handler.sendEmptyMessage(100);
        iv_all = findViewById(R.id.iv_all);
        // Button lookup must happen before loadUrl, which attaches click listeners to these
        // buttons for the "rlyslogn" tag.
        initBtnMainDate();
        // Runs on every new picture of the page and hides the loading indicator when the
        // ACTION_URL from the launch intent contains "perPrivacy", so that page drops its spinner
        // once it has drawn.
        webView.setPictureListener((webview, web) -> {
            if (getIntent != null) {
                UrlVersionVo urlVo = (UrlVersionVo) getIntent.getExtras().getSerializable(ACTION_URL);
                if (urlVo.getUrl().contains("perPrivacy")) {
                    hideProgress();
                }
            }
        });
        // Empty URLs are ignored. When the page currently loaded is lnAppDownloadUrl and the
        // external app package is installed, that app's main activity is started instead of the
        // download; in every other case the download URL is handed to a browser.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (TextUtils.isEmpty(url)) return;
            if (lnAppDownloadUrl.equals(loadurl)) {
                if (AndroidUtil.isPlatformInstalled(mContext, "com.ryhx.liaoyangintelligentlife")) {
                    Intent intent = new Intent();
                    intent.setClassName("com.ryhx.liaoyangintelligentlife", "com.ryhx.liaoyangintelligentlife.activitys.MainActivity");
                    this.startActivity(intent);
                } else {
                    downloadByBrowser(url);
                }
            } else {
                downloadByBrowser(url);
            }
        });
        // The receiver listens for the WeChat auth action for the whole life of the activity and
        // is unregistered in onDestroy.
        authReceiver = new AuthReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("cn.com.brinevik.mbank.app.wechat.auth");
        registerReceiver(authReceiver, intentfilter);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent in the browsable category, so whichever app handles
     * web links performs the download.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * No actions are set up here; listeners are attached in initGui, initWebView and loadUrl.
     */
    @Override
    protected void initAction() {

    }

    /**
     * Reads the OCR app key string resource into APP_KEY.
     */
    @Override
    protected void initData() {
        APP_KEY = getString(R.string.ocr_appkey);
    }

    /**
     * Launch intent captured once in initGui; initWebView and the picture listener read extras
     * from it.
     */
    private Intent getIntent;

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // Builds everything that depends on the intent: the URL manager, the plugins, their
        // JavaScript names, the title bar height, the chrome client, and finally the first page
        // load. Plugins must exist before addJavaScript, and addJavaScript must run before loadUrl
        // so the page finds its native objects.
        Logs.d("ACTN", "WebViewActivity");
        // Web cache flag comes from shared preference "WEB_CACHE_ON", defaulting to true; it
        // decides below whether the cache interceptor is installed.
        Constans.isUseWebCache = SharedPreferenceUtil.getInfoFromShared("WEB_CACHE_ON", true);
        // NativePlugin is created first because YTWebViewManage takes it as an argument.
        nativePlugin = new NativePlugin(activity, webView, progress, iv_all);
        nativePlugin.setTopBarSetListener(this);
        // The manager's last argument is true only when extras hold an inner "bundle" whose
        // "isNeedCope" string equals "true" exactly; no extras, no inner bundle or any other value
        // gives false. Example: "TRUE" gives false, since equals is case-sensitive.
        Bundle bundle = getIntent.getExtras();
        if (bundle != null) {
            Bundle innerBundle = bundle.getBundle("bundle");
            if (innerBundle != null) {
                String strNeedCope = innerBundle.getString("isNeedCope");
                if ("true".equals(strNeedCope)) {
                    webViewManage = new YTWebViewManage(activity, webView, nativePlugin, true);
                } else {
                    webViewManage = new YTWebViewManage(activity, webView, nativePlugin, false);
                }
            } else {
                webViewManage = new YTWebViewManage(activity, webView, nativePlugin, false);
            }
        } else {
            webViewManage = new YTWebViewManage(activity, webView, nativePlugin, false);
        }
        // The cache interceptor is installed only when the cache flag read above is on.
        if (Constans.isUseWebCache) {
            webViewManage.setUrlInterceptor(new H5BaseCacheInterceptor());
        }
        // The manager receives the cookies APPRestClient currently holds.
        webViewManage.setCookies(APPRestClient.getCookies());
        webViewManage.setListener(this);
        keyboardPlugin = new KeyboardPlugin(activity, webView, progress);
        calendarPlugin = new CalendarPlugin(activity, webView);
        // bundleSp is only assigned when extras exist, so a call without extras keeps the value
        // from an earlier call.
        if (bundle != null) {
            bundleSp = bundle.getBundle("bundleSp");
        }
        if (bundleSp != null) {
            // With a bean present, tags "loan" and "yxsq" create LoanPlugin, "jh" creates
            // JuHePlugin, and every bean gets a MicroBankPlugin regardless of tag.
            mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
            if (mH5Bean != null) {
                strWebSpTag = mH5Bean.getWebSpTag();
                // 贷款列表
                if ("loan".equals(strWebSpTag) || "yxsq".equals(strWebSpTag)) {
                    loanPlugin = new LoanPlugin(activity, webView, bundleSp);
                } else if ("jh".equals(strWebSpTag)) {
                    juHePlugin = new JuHePlugin(activity, webView, bundleSp, progress);
                }
                microBankPlugin = new MicroBankPlugin(activity, webView, bundleSp, iv_all);
            }
            // Builds the initial title JSON by hand: the bean's title, one left button named "返回"
            // with the back icon that calls YT.gotoBack(), and no right button. Example: title
            // "Loans" yields
            // {"title":"Loans","leftButton":[{...}],"rightButton":[{"exist":"false"}]}. The title
            // is inserted unescaped.
            String str = "{" + "\"title\":\"" + mH5Bean.getTitle() + "\",\"leftButton\":[" + "{\"exist\":\"true\",\"name\":\"返回\",\"icon\":"
                    + "\"back\",\"sort\":0,\"func\":" + "\"YT.gotoBack()\"}]," + "\"rightButton\":[{\"exist\":\"false\"}]}";
            nativePlugin.initPageTitle(str);
            // On immersive screens the title bar is 50dp plus the status bar height when the bean
            // shows the title, and only the status bar height when it hides it, so page content
            // still starts below the status bar.
            if (!mH5Bean.getHideTitleBar()) {
                if (ScreenUtils.needImmerse()) {
                    webTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, getResources()) + ScreenUtils.getStatusBarHeight(activity);
                    webTitleBar.requestLayout();
                }
            } else {
                if (ScreenUtils.needImmerse()) {
                    webTitleBar.getLayoutParams().height = ScreenUtils.getStatusBarHeight(activity);
                    webTitleBar.requestLayout();
                }
            }
            //申请音视频权限
            if ("6100".equals(Constans.getBankNo(activity)) && mH5Bean.getWebSpTag() != null && "gxloan".equals(mH5Bean.getWebSpTag())) {
                askForPermission();
            }
        } else {
            // Without bundleSp the title bar gets the full 50dp plus status bar height on
            // immersive screens.
            if (ScreenUtils.needImmerse()) {
                webTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, getResources()) + ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            }
        }
        // Registers the plugins now that all have been created and before any page is loaded.
        addJavaScript();
        // Bank "6100" with tag "gxloan" uses the face-verify SDK settings and its own chrome
        // client; every other page gets the anonymous client below, which handles file uploads.
        if ("6100".equals(Constans.getBankNo(activity)) && mH5Bean.getWebSpTag() != null && "gxloan".equals(mH5Bean.getWebSpTag())) {// 为wb人脸设置webview
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            WBH5FaceVerifySDK.getInstance().setWebViewSettings(webView, activity);
            webView.setWebChromeClient(new H5FaceWebChromeClient(activity));
        } else {
            webView.setWebChromeClient(new WebChromeClient() {
                // Older WebView builds call these openFileChooser overloads by name; each keeps
                // the single-Uri callback in mUploadMessage and opens an image picker with
                // FILECHOOSER_RESULTCODE, answered in onActivityResult.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }

                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                }

                @SuppressWarnings("unused")
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // A pending callback is answered with null first, because WebView waits for
                    // each callback to be answered and will not offer a new chooser while one is
                    // outstanding.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    uploadMessage = filePathCallback;
                    // The chooser intent comes from the page's accept settings. If no app can
                    // handle it, the callback is dropped, a toast is shown and false is returned,
                    // telling WebView this call will not answer the callback.
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        startActivityForResult(Intent.createChooser(intent, "选择图片"),REQUEST_SELECT_FILE);
                    } catch (ActivityNotFoundException e) {
                        uploadMessage = null;
                        Toast.makeText(getApplicationContext(), "文件上传失败", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    return true;
                }
            });
        }
        // Only with extras: the string resource newLoading set to "yes" hides the circle view and
        // shows the dialog loader, any other value shows the circle view; then the ACTION_URL
        // value is loaded.
        if (bundle != null) {
            if ("yes".equals(getString(R.string.newLoading))) {
                progress.setVisibility(View.GONE);
                showProgress("");
            } else {
                progress.setVisibility(View.VISIBLE);
            }
            UrlVersionVo urlVo = (UrlVersionVo) bundle.getSerializable(ACTION_URL);
            loadUrl(urlVo);
        }
    }

    /**
     * 请求权限
     */
    private void askForPermission() {
        // Runs only on Android M and later. If any of the four permissions is missing, it first
        // shows an explanation dialog when the system says a rationale is due for any of them,
        // requesting on confirm; otherwise it requests directly. Cancelling the explanation dialog
        // leaves the page without the permissions.
        Log.d(TAG, "askForPermission()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionsList = new ArrayList<String>();
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            permissionsList.add(Manifest.permission.CAMERA);
            permissionsList.add(Manifest.permission.RECORD_AUDIO);
            // checkSelfPermission returns 0 for PERMISSION_GRANTED, so each flag is true when that
            // permission is still missing.
            boolean shouldRequest4NONGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0;
            boolean shouldRequestReadPhoneStateNONGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0;
            boolean shouldRequestReadPhoneStateNONGranted2 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0;
            boolean shouldRequestCHECKRECORD_AUDIO = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != 0;
            if (shouldRequest4NONGranted || shouldRequestReadPhoneStateNONGranted || shouldRequestReadPhoneStateNONGranted2 || shouldRequestCHECKRECORD_AUDIO) {
                Log.d(TAG, "未授予部分权限");
                boolean shouldShowRequest4READ_P = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean shouldShowRequest4READ_PHONE_STATE = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                boolean shouldShowRequest4Camera = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                boolean shouldShowRequest4RECORD_AUDIO = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                if (shouldShowRequest4READ_P || shouldShowRequest4READ_PHONE_STATE || shouldShowRequest4Camera || shouldShowRequest4RECORD_AUDIO) {
                    NetUtil.showCustomOnlyConfirmDialog(activity, "温馨提示", "使用此功能需要相应权限哦", "去设置", new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            // After the request, full consent only logs; any refusal shows a
                            // dialog whose confirm button closes this activity, and whose cancel
                            // does nothing.
                            PermissionRequestManager.getInstense().createRequestByTAG(TAG).request(activity, permissionsList, RESULT_REQUEST_PERMISSIONS, (boolean allAgree) -> {
                                if (allAgree) {
                                    Log.d(TAG, "权限已经全部申请成功");
                                } else {
                                    NetUtil.showOnlyConfirmDialog(activity, "温馨提示", "部分权限申请失败，此功能无法正常使用！", new DialogConfirmInterface() {
                                        @Override
                                        public void confirm() {
                                            finish();
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }
                                // The request is removed and the manager torn down after each
                                // result, so a later call starts with a fresh request under this
                                // TAG.
                                PermissionRequestManager.getInstense().removeByTAG(TAG);
                                PermissionRequestManager.getInstense().destory();
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // Same request and result handling as the confirm path above, without showing
                    // an explanation first.
                    PermissionRequestManager.getInstense().createRequestByTAG(TAG).request(activity, permissionsList, RESULT_REQUEST_PERMISSIONS, (boolean allAgree) -> {
                        if (allAgree) {
                            Log.d(TAG, "权限已经全部申请成功");
                        } else {
                            NetUtil.showOnlyConfirmDialog(activity, "温馨提示", "部分权限申请失败，此功能无法正常使用！", new DialogConfirmInterface() {
                                @Override
                                public void confirm() {
                                    finish();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        }
                        PermissionRequestManager.getInstense().removeByTAG(TAG);
                        PermissionRequestManager.getInstense().destory();
                    });
                }
            } else {
                Log.d(TAG, "已授予全部权限");
            }
        }
    }

    /**
     * Handles results in three stages. First the face SDK may take the result and end the method,
     * then the file-chooser callbacks are answered. Next one if/else chain keyed on request and
     * result codes runs at most one branch. Then independent checks for 2019082901, 1100 and
     * RESULT_OK with 101 or 1251 run in addition, so one result can pass through both a chain
     * branch and one of these.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //微信wb的人脸需要解析认证结果：
        if (mH5Bean != null && "gxloan".equals(mH5Bean.getWebSpTag())) {
            // For "gxloan" pages the face SDK checks the result first; when it reports the result
            // as its own, nothing else runs.
            if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data)) {
                return;
            }
        }
        // Lollipop and later answer the Uri[] callback through parseResult, which yields null on
        // cancel; older versions answer the single-Uri callback. Each callback is cleared after
        // use so the next chooser is not blocked by a stale one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) {
                    return;
                }
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage == null) {
                    return;
                }
                // data是intent,resultCode 是 RESULT_CANCEL,则data会是null
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        // No data or an empty "state" gives "000003", "success" gives "000001" with the
        // "image_best" bytes as Base64, and any other state gives "000002". Every branch of this
        // chain that talks to microBankPlugin sets its current state to its own request code right
        // before calling ecryptionReq.
        if (requestCode == 5192) { // 无活体检测
            FaceLNBean faceLNBean = new FaceLNBean();
            if (data == null) {
                faceLNBean.setState("000003");
                String str = HtmlTools.toJson(faceLNBean);
                microBankPlugin.setCurrentState(5192);
                microBankPlugin.ecryptionReq(str);
                return;
            }
            String state = data.getStringExtra("state");
            if (TextUtils.isEmpty(state)) {
                faceLNBean.setState("000003");
            } else {
                if (state.equals("success")) {
                    String imgBestBase64 = Common.getBase64(data.getByteArrayExtra("image_best"));
                    faceLNBean.setState("000001");
                    faceLNBean.setImgBestBase64(imgBestBase64);
                } else {
                    faceLNBean.setState("000002");
                }
            }
            String str = HtmlTools.toJson(faceLNBean);
            microBankPlugin.setCurrentState(5192);
            microBankPlugin.ecryptionReq(str);
        } else if (requestCode == 5208) { // 银行卡识别
            // Any returned data counts as "000001" and sends the first entry of "listResult" as
            // the account number; no data gives "000002".
            AccountOCRLNBean accountOCRLNBean = new AccountOCRLNBean();
            if (data != null) {
                ArrayList<String> listResult = data.getStringArrayListExtra("listResult");
                accountOCRLNBean.setState("000001");
                accountOCRLNBean.setAccountNumber(listResult.get(0));
            } else {
                accountOCRLNBean.setState("000002");
            }
            String str = HtmlTools.toJson(accountOCRLNBean);
            microBankPlugin.setCurrentState(5208);
            microBankPlugin.ecryptionReq(str);
        } else if (requestCode == 5209) { // 身份证识别
            // Success needs recogCode 0; a missing extra reads as -1 and fails. listResult is read
            // by index: 0 name, 1 gender, 2 nation, 3 birthday, 4 home, 5 certificate number, 6
            // address, 7 validity, so the OCR screen must return at least eight entries.
            ArrayList<String> listResult = new ArrayList<String>();
            IDOCRLNBean idocrlnBean = new IDOCRLNBean();
            if (data != null) {
                // listResult
                int recogCode = data.getIntExtra("recogCode", -1);
                if (listResult != null && recogCode == 0) {
                    idocrlnBean.setState("000001");
                    listResult = data.getStringArrayListExtra("listResult");
                    String mFrontHeadPath = data.getStringExtra("mFrontHeadPath");
                    String mFrontCropPath = data.getStringExtra("mFrontCropPath");
                    String mBackCropPath = data.getStringExtra("mBackCropPath");
                    //识别身份证反面获取有效期限
                    idocrlnBean.setFrontOrBack("1");
                    idocrlnBean.setAddress(listResult.get(6));
                    idocrlnBean.setValidity(listResult.get(7));
                    idocrlnBean.setFrontOrBack("0");
                    idocrlnBean.setUserName(listResult.get(0));
                    idocrlnBean.setGender(listResult.get(1));
                    idocrlnBean.setNation(listResult.get(2));
                    idocrlnBean.setBirthday(listResult.get(3));
                    idocrlnBean.setHome(listResult.get(4));
                    idocrlnBean.setCertNo(listResult.get(5));
                    // Each image path, when present, is loaded, scaled down by
                    // ImageUtil.compressScale and Base64-encoded: the back crop becomes
                    // zhengImage, the front head photo headImage and the front crop personImage.
                    if (!TextUtils.isEmpty(mBackCropPath)) {
                        String zhengImage = Common.bitmapToBase64(ImageUtil.compressScale(Common.loadBitmap(mBackCropPath)));
                        idocrlnBean.setZhengImage(zhengImage);
                    }

                    if (!TextUtils.isEmpty(mFrontHeadPath)) {
                        String headImage = Common.bitmapToBase64(ImageUtil.compressScale(Common.loadBitmap(mFrontHeadPath)));
                        idocrlnBean.setHeadImage(headImage);
                    }

                    if (!TextUtils.isEmpty(mFrontCropPath)) {
                        String personImage = Common.bitmapToBase64(ImageUtil.compressScale(Common.loadBitmap(mFrontCropPath)));
                        idocrlnBean.setPersonImage(personImage);
                    }
                } else {
                    idocrlnBean.setState("000002");
                }
            } else {
                idocrlnBean.setState("000002");
            }
            String str = HtmlTools.toJson(idocrlnBean);
            microBankPlugin.setCurrentState(5209);
            microBankPlugin.ecryptionReq(str);
        } else if (requestCode == 5196) { // 拍照
            // On a non-OK result the photo at mPublicPhotoPath is deleted and the result marked
            // "000002", but the path check below still runs and sets the final result from whether
            // a bitmap loads from that path. Type "0" marks a camera picture.
            SetPictureLNBean setPictureLNBean = new SetPictureLNBean();
            if (resultCode != Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    File file = new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath));
                    file.delete();
                }
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            }
            if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                Bitmap bmp = Common.loadBitmap(microBankPlugin.mPublicPhotoPath);
                if (bmp != null) {
                    String base64ImageDataForFront = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    setPictureLNBean.setResult("000001");
                    setPictureLNBean.setImgBestBase64(base64ImageDataForFront);
                }else {
                    setPictureLNBean.setResult("000002");
                    setPictureLNBean.setImgBestBase64("");
                }
            } else {
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            }
            setPictureLNBean.setType("0");
            String str = HtmlTools.toJson(setPictureLNBean);
            microBankPlugin.setCurrentState(5196);
            microBankPlugin.ecryptionReq(str);
        } else if (requestCode == 5197) { //相册
            // A non-OK result or missing data marks "000002", but a Uri in the data overrides both
            // with "000001", so the final result depends on the Uri. Type "1" marks an album
            // picture.
            SetPictureLNBean setPictureLNBean = new SetPictureLNBean();
            if (resultCode != Activity.RESULT_OK) {
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            }
            Uri uri = null;
            if (data == null) {
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            } else {
                uri = data.getData();
            }
            if (uri == null) {
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            } else {
                // The Uri is resolved to a file path through FileUtil.getPath, loaded, scaled down
                // and logged with its size before encoding.
                Bitmap bmp = ImageUtil.compressScale(Common.loadBitmap(FileUtil.getPath(activity, uri)));
                NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                String base64ImageDataForFront = Common.bitmapToBase64(bmp);
                setPictureLNBean.setResult("000001");
                setPictureLNBean.setImgBestBase64(base64ImageDataForFront);
            }
            setPictureLNBean.setType("1");
            String str = HtmlTools.toJson(setPictureLNBean);
            microBankPlugin.setCurrentState(5197);
            microBankPlugin.ecryptionReq(str);
        } else if (requestCode == 5190) {//相机
            // Camera result: on OK the photo is loaded, scaled and Base64-encoded; on any other
            // result the file is deleted. An empty string is sent whenever no bitmap was produced,
            // through setPICBase64Data rather than ecryptionReq.
            String imgBestBase64 = "";
            if (resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    Bitmap bmp = Common.loadBitmap(microBankPlugin.mPublicPhotoPath);
                    if (bmp != null) {
                        imgBestBase64 = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    File file = new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath));
                    file.delete();
                }
            }
            microBankPlugin.setPICBase64Data(imgBestBase64);
        } else if (requestCode == 5191) {//相册
            // Album result: on Android Q and later the resolved path is parsed back into a Uri and
            // read through MediaStore; earlier versions load the file path directly. An
            // IOException or a null bitmap sends an empty string.
            String imgBestBase64 = "";
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String img_path = GetImgFromAlbum.getRealPathFromUri(activity, uri);
                    Bitmap bmp = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(img_path));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        bmp = Common.loadBitmap(img_path);
                    }
                    if (bmp != null) {
                        imgBestBase64 = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    } else {
                        imgBestBase64 = "";
                    }
                }
            }
            microBankPlugin.setPICBase64Data(imgBestBase64);
        } else if (requestCode == 5193 && data != null) {//联系人
            microBankPlugin.mContactAccessor.setNum(data.getData(), activity, (phoneNumbr, userName) -> {
                Map<String, String> contact = new LinkedHashMap<>();
                contact.put("result", "000001");
                contact.put("userName", userName);
                contact.put("phoneNumber", phoneNumbr);
                microBankPlugin.setCurrentState(5193);
                microBankPlugin.ecryptionReq(HtmlTools.toJson(contact));
            });
        } else if (requestCode == 5194) {//活体
            // The "RESULT" string extra is passed to the plugin as-is, without setting a current
            // state.
            String result = data.getStringExtra("RESULT");
            microBankPlugin.ecryptionReq(result);
        } else if (requestCode == 202000402 && resultCode == 202004) {
            if (data != null) {
                String livenessDate = data.getStringExtra("livenessDate");
                String fileDatetwo = data.getStringExtra("fileDatetwo");
                String callBack = data.getStringExtra("callBack");
                JSONObject object = new JSONObject();
                try {
                    object.put("livenessDate", livenessDate);
                    object.put("fileDatetwo", fileDatetwo);
                    webView.loadUrl("javascript:" + callBack + "('" + object.toString() + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 202000618 && resultCode == 20200618) {
            if (data != null) {
                String signState = data.getStringExtra("signState");
                String callBack = data.getStringExtra("callBack");
                JSONObject object = new JSONObject();
                try {
                    object.put("signState", signState);
                    webView.loadUrl("javascript:" + callBack + "('" + object.toString() + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == -1 && requestCode == 101) {
            if (data == null) return;
            ResultData result = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            String cardTag = SharedPreferencesUtil.getSharePreference(activity, "cardTag", "cardTag");
            String ocrcallBack = SharedPreferencesUtil.getSharePreference(activity, "ocrcallBack", "ocrcallBack");
            if (result == null) {
                return;
            }
            if (result.isFront() && "1".equals(cardTag)) {
                NetUtil.showHintDialog(activity, "温馨提示", "请拍摄国徽面");
                return;
            } else if (!result.isFront() && "0".equals(cardTag)) {
                NetUtil.showHintDialog(activity, "温馨提示", "请拍摄人像面");
                return;
            }
            // 识别成功处理身份证正反面信息
            if (!TextUtils.isEmpty(result.getTrimImagePath())) {
                Bitmap bmp = Common.loadBitmap(result.getTrimImagePath());
                bmp = ImageUtil.compressScale(bmp);
                NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                if ("0".equals(cardTag)) {
                    // 正面
                    String certNo = result.getId();
                    String base64ImageDataForFront = Common.bitmapToBase64(bmp);
                    if (!TextUtils.isEmpty(base64ImageDataForFront)) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ImageDataForFront", base64ImageDataForFront);
                            object.put("certNo", certNo);
                            NetUtil.log("ImageDataForFront = " + object.toString());
                            webView.loadUrl("javascript:" + ocrcallBack + "('" + object.toString() + "')");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("1".equals(cardTag)) {
                    // 国徽面
                    String validity = result.getValidity();
                    String base64ImageDataForReverse = Common.bitmapToBase64(bmp);
                    if (!TextUtils.isEmpty(base64ImageDataForReverse)) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ImageDataForReverse", base64ImageDataForReverse);
                            object.put("validity", validity);
                            NetUtil.log("ImageDataForReverse = " + object.toString());
                            webView.loadUrl("javascript:" + ocrcallBack + "('" + object.toString() + "')");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 100) {
            // 识别失败或取消处理
            Log.d(TAG, "识别失败或取消");
            if (data != null) {
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, new StringBuilder("Error:").append(error_code).append("\nMsg:").append(CommonUtil.commentMsg(error_code)),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 20214 && requestCode == 20195) {
            String result = data.getStringExtra("result");
            boolean flag = data.getBooleanExtra("flag", false);
            if (flag) {
                Gson gson = new Gson();
                IDOCRBean idocrBean = gson.fromJson(result, IDOCRBean.class);
                idocrBean.setZhengImage(HtmlTools.Base64ImgForReverse);
                idocrBean.setPersonImage(HtmlTools.Base64ImgForFront);
                HtmlTools.Base64ImgForReverse = null;
                HtmlTools.Base64ImgForFront = null;
                result = gson.toJson(idocrBean);
            }
            microBankPlugin.ecryptionReq(result);
        } else if (requestCode == 103 && resultCode == -1) {
            // 识别成功处理 获取银行卡信息
            CCREngine.ResultData result = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            // debit credit
            if (2 == result.getBankCardType()) {
                // 识别成功返回
                if (!TextUtils.isEmpty(result.getCardNumber())) {
                    // Only bank card type 2 is accepted here, and only with a non-empty card
                    // number, which goes to the plugin as AccountOCRBean JSON; any other type
                    // shows a hint asking for a debit card.
                    AccountOCRBean accountOCRBean = new AccountOCRBean();
                    accountOCRBean.setAccountNumber(result.getCardNumber());     //银行卡号
                    microBankPlugin.ecryptionReq(JsonUtils.jsonMaker(accountOCRBean));
                }
            } else {
                NetUtil.showHintDialog(mContext, "提示", "请拍摄借记卡");
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 103) {
            // 识别失败或取消处理
            Log.d(TAG, "识别失败或取消，请参考返回错误码说明");
            if (data != null) {
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, new StringBuilder("Error >>> ").append(error_code).append("\nMSG:").append(CommonUtil.commentMsg(error_code)),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == -1 && requestCode == 100) {
            // Card types 1, 2 and 3 are handled the same way: the card number goes into
            // AutoRegisterCardJSDataBean, whose toString is passed to the callback stored under
            // "ocrCallback", a different key from "ocrcallBack" used for ID cards. Other types
            // show a failure hint.
            CCREngine.ResultData result = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            if (2 == result.getBankCardType()) {
                // 识别成功返回
                if (!TextUtils.isEmpty(result.getCardNumber())) {
                    AutoRegisterCardJSDataBean autoRegisterCardJSDataBean = new AutoRegisterCardJSDataBean();
                    autoRegisterCardJSDataBean.setStrAccount(result.getCardNumber());        //银行卡号

                    String callBack = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                    webView.loadUrl("javascript:" + callBack + "('" + autoRegisterCardJSDataBean.toString() + "')");
                }
            } else if (1 == result.getBankCardType()) {
                if (!TextUtils.isEmpty(result.getCardNumber())) {
                    AutoRegisterCardJSDataBean autoRegisterCardJSDataBean = new AutoRegisterCardJSDataBean();
                    autoRegisterCardJSDataBean.setStrAccount(result.getCardNumber());        //银行卡号

                    String callBack = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                    webView.loadUrl("javascript:" + callBack + "('" + autoRegisterCardJSDataBean.toString() + "')");
                }
            } else if (3 == result.getBankCardType()) {
                if (!TextUtils.isEmpty(result.getCardNumber())) {
                    AutoRegisterCardJSDataBean autoRegisterCardJSDataBean = new AutoRegisterCardJSDataBean();
                    autoRegisterCardJSDataBean.setStrAccount(result.getCardNumber());        //银行卡号

                    String callBack = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                    webView.loadUrl("javascript:" + callBack + "('" + autoRegisterCardJSDataBean.toString() + "')");
                }
            } else {
                NetUtil.showHintDialog(this, "温馨提示", "银行卡识别失败");
            }

        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 100) {
            // 识别失败或取消处理
            Log.d(TAG, "识别失败或取消，请参考返回错误码说明");
            if (data != null) {
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, new StringBuilder("Error >>> ").append(error_code).append("\nMSG:").append(CommonUtil.commentMsg(error_code)),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 20199121 && data != null) {
            // This result code matches User_Identity_Authentication and is accepted for any
            // request code; "sim2Score" is passed to the page as "faceSimilarDegree".
            String isOk = data.getStringExtra("isOk");
            String callBack = data.getStringExtra("callback");
            String sim2Score = data.getStringExtra("sim2Score");
            JSONObject object = new JSONObject();
            try {
                object.put("isOk", isOk);
                object.put("faceSimilarDegree", sim2Score);
                webView.loadUrl("javascript:" + callBack + "('" + object.toString() + "')");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        // Asks the page to remove its password input after this request, whatever the result.
        if (requestCode == 2019082901) {
            webView.loadUrl("javascript:YT.removePassInput()");
        }
        // With TRANS_OFEI_SUCCESS the WebView is hidden and blanked, then after 200 ms shown again
        // with the wait panel and progress. Without microBankPlugin the activity finishes;
        // otherwise the plugin's mSuccessUrl is loaded when it is not empty.
        if (requestCode == 1100) {// 出金结果页面
            if (resultCode == TRANS_OFEI_SUCCESS) {
                // 延迟加载
                webView.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nativePlugin.showWaitPanel("");
                        showProgress("");
                        webView.setVisibility(View.VISIBLE);
                        // 出金成功返回
                        if (microBankPlugin == null) {
                            hideProgress();
                            goHomeForWeb();
                        } else {
                            String mSuccessUrl = microBankPlugin.mSuccessUrl;
                            if (mSuccessUrl == null || "" == mSuccessUrl) {
                            } else {
                                webView.loadUrl(mSuccessUrl);
                            }
                        }
                    }
                }, 200);
            } else {
                // Result code 120 returns a chosen city: the cached "strJs" supplies the callback
                // name, and the city and province codes are sent as CurrentBean's toString. A
                // NullPointerException from missing cached data ends the method quietly.
                MyApplication application = (MyApplication) getApplication();
                if (resultCode == 120) {
                    if (data == null)
                        return;
                    String cityName = data.getStringExtra("cityName");
                    String cityCode = data.getStringExtra("cityCode");
                    String provinceName = data.getStringExtra("provinceName");
                    String provinceCode = data.getStringExtra("provinceCode");
                    String strJs = data.getStringExtra("strJs");
                    try {
                        CityShenJSDataBean parsercityJSon = CityShenJSDataBean.objectFromData(strJs);
                        CityShenJSDataBean.CurrentBean currentBean = new CityShenJSDataBean.CurrentBean();
                        currentBean.setCityCode(cityCode);
                        currentBean.setCityName(cityName);
                        currentBean.setProvinceCode(provinceCode);
                        webView.loadUrl("javascript:" + parsercityJSon.getCallback() + "('" + currentBean.toString() + "')");
                    } catch (NullPointerException e) {
                        // 获取缓存数据为空
                        return;
                    }
                }
            }
        }

        // Runs in addition to the chain above: 101 loads "loadValue" unless the activity is
        // finishing, and 1251 handles a scanned QR code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 101) {
                String loadValue = data.getStringExtra("loadValue");
                if (!isFinishing() && StringUtil.isNotEmpty(loadValue)) {
                    webView.loadUrl(loadValue);
                }
            } else if (requestCode == 1251) {
                try {
                    // The scan is Base64-decoded and split on "|"; at least three fields are
                    // needed. Example: "x|04|0|abc" gives type "04", login flag "0" and value
                    // Base64("abc") = "YWJj", loading page/03/07/03/01/P03070301.html?data=YWJj.
                    // Exactly three fields with type "04" throw on the fourth index, which the
                    // outer catch turns into the short wrong-QR toast.
                    String result = data.getStringExtra("scan_result");
                    String str = new String(Base64Util.decode(result));
                    String[] datas = str.split("\\|");
                    if (datas.length >= 3) {
                        String value = "";
                        String url = "";
                        switch (datas[1]) {
                            case "04":
                                try {
                                    value = Base64Util.encode(datas[3].getBytes("UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                url = "page/03/07/03/01/P03070301.html?data=@value";
                                url = url.replace("@value", value);
                                break;
                        }
                        if (!StringUtil.isEmpty(value) && !StringUtil.isEmpty(url)) {
                            // Login flag "0" loads at once, and flag "1" loads at once only for a
                            // logged-in user; any other case runs the login flow first and loads
                            // the page in its callback.
                            if (("1".equals(datas[2]) && UserManager.getInstance().isLogin()) || "0".equals(datas[2])) {

                                loadUrl(new UrlVersionVo(url, "0.0.1"));
                            } else {
                                String finalUrl = url;
                                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                                    loadUrl(new UrlVersionVo(finalUrl, "0.0.1"));
                                });
                            }
                        } else {
                            ToastTools.showLong(activity, getString(R.string.qr_receipt_wrong_message));
                        }
                    } else {
                        ToastTools.showLong(activity, getString(R.string.qr_wrong_message));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastTools.showShort(activity, getString(R.string.qr_wrong_message));
                }
            }
        }
    }

    /**
     * 添加原生对象
     */
    private void addJavaScript() {
        // Registers the native objects under the names the page calls them by: SysClientJs,
        // KeyboardJs and CalendarJs on every page, microBankPlugin as "xxx" when a bean exists,
        // LoanPlugin as "lnjs" for "loan" or "yxsq", and for "jh" JuHePlugin as "xxx", registered
        // after microBankPlugin under the same name.
        webViewManage.addJavascriptInterface(nativePlugin, "SysClientJs");
        webViewManage.addJavascriptInterface(keyboardPlugin, "KeyboardJs");
        webViewManage.addJavascriptInterface(calendarPlugin, "CalendarJs");
        if (microBankPlugin != null) {
            webViewManage.addJavascriptInterface(microBankPlugin, "xxx");
        }
        // 贷款列表
        if ("loan".equals(strWebSpTag) || "yxsq".equals(strWebSpTag)) {
            webViewManage.addJavascriptInterface(loanPlugin, "lnjs");
        } else if ("jh".equals(strWebSpTag)) {
            webViewManage.addJavascriptInterface(juHePlugin, "xxx");
        }

    }

    /**
     * Buttons of the bottom privacy bar; looked up in initBtnMainDate and wired in loadUrl for the
     * "rlyslogn" tag.
     */
    private Button btRefuse, btAgree, btOk;

    /**
     * 隐私政策更新
     */
    public void initBtnMainDate() {
        // Looks up the three buttons so loadUrl and isBtnShowUpdate can use the fields.
        btRefuse = findViewById(R.id.bt_refuse);
        btAgree = findViewById(R.id.bt_agree);
        btOk = findViewById(R.id.bt_ok);
    }

    /**
     * 加载URL
     *
     * @param versionVo
     */
    public void loadUrl(UrlVersionVo versionVo) {
        // With bundleSp, some tags bypass versionVo: "movie" and "registration" start plugin
        // location flows with fixed pages, "queue" starts location, "jh" lets JuHePlugin load,
        // "wzzx" loads the bean URL with the login state appended, and "gxloan" loads the bean
        // URL. All other cases validate versionVo, attach privacy-bar handlers for "ys100" and
        // "rlyslogn", then load the URL.
        Logs.d(TAG, "loadUrl" + System.currentTimeMillis());
        if (bundleSp != null) {
            mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
            if ("movie".equals(mH5Bean.getWebSpTag())) {
                microBankPlugin.eMovieLocation("026", "page/ML01/08/01/ML010801.html");
                return;
            } else if ("queue".equals(mH5Bean.getWebSpTag())) {
                microBankPlugin.startlocation();
                return;
            } else if ("registration".equals(mH5Bean.getWebSpTag())) {
                microBankPlugin.eMovieLocation("005", "page/ML01/12/01/ML011201.html");
                return;
            } else if ("jh".equals(mH5Bean.getWebSpTag())) {
                juHePlugin.loadUrl();
                return;
            } else if ("wzzx".equals(mH5Bean.getWebSpTag())) {
                // Example: bean URL "index.html" for a logged-in user loads
                // "index.html?isLogin=true".
                webView.loadUrl(mH5Bean.getLoadUrl() + "?isLogin=" + UserManager.getInstance().isLogin());
                NetUtil.log("wzzx" + mH5Bean.getLoadUrl() + "?isLogin=" + UserManager.getInstance().isLogin());
                return;
            } else if ("gxloan".equals(mH5Bean.getWebSpTag())) {
                webView.loadUrl(mH5Bean.getLoadUrl());
                NetUtil.log("gxloan " + mH5Bean.getLoadUrl());
                return;
            }
        }
        // An invalid UrlVersionVo only shows a "please look forward" toast and loads nothing.
        if (versionVo.isNull()) { // 非法的URL
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            // For "ys100" the bottom bar is shown. Refusing asks for confirmation, naming the
            // policy "保护政策" for bank "2200" and "隐私政策" otherwise. Confirming clears the saved
            // login method, blanks four stored values, resets the splash dialog flag, returns
            // result 2101 and finishes; agreeing just finishes.
            if (mH5Bean != null && "ys100".equals(mH5Bean.getWebSpTag()) && findViewById(R.id.ll_bottom) != null) {
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.bt_refuse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str = "隐私政策";
                        if (Constans.getBankNo(activity).equals("2200")) {
                            str = "保护政策";
                        }
                        NetUtil.showCustomBtnConfirmDialog(activity, "提示", "如您拒绝" + str + "，则退出本APP", "取消", "确定", new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                                UserManager userManager = UserManager.getInstance();
                                if (userManager != null) {
                                    LoginMethodBean loginMethodBean = userManager.getLoginMethodBean();
                                    if (loginMethodBean != null) {
                                        loginMethodBean.clear();
                                    }
                                    userManager.updateLoginMethodBean();
                                }
                                SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", "");
                                SharedPreferenceUtil.setInfoToShared("PIC_FILE_PATH", "");
                                SharedPreferenceUtil.setInfoToShared("name_memory_acc", "");
                                SharedPreferenceUtil.setInfoToShared("name_memory_phone", "");
                                SharedPreferencesUtil.setSharePreference(activity, "SplashDialog", "false", "SplashActivity");
                                setResult(2101);
                                finish();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });

                findViewById(R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
            // For "rlyslogn" the buttons shown depend on NetUtil.isCheckForPrivacys. Confirming
            // sets it to "0" with mandate true, keeping sets "0" with mandate false, and revoking,
            // after a confirm dialog, sets "1"; each path finishes the activity.
            if (mH5Bean != null && "rlyslogn".equals(mH5Bean.getWebSpTag())) {
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                isBtnShowUpdate();
                btOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetUtil.isCheckForPrivacys = "0";
                        NetUtil.isMandate = true;
                        isBtnShowUpdate();
                        finish();
                    }
                });
                btRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetUtil.isCheckForPrivacys = "0";
                        NetUtil.isMandate = false;
                        finish();
                    }
                });
                btAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetUtil.showCustomBtnConfirmDialog(activity, "温馨提示", "如您撤销本授权，我行手机银行将终止对您脸部信息的采集使用，但可能影响部分功能的使用。", "取消", "确认撤销",
                                new DialogConfirmInterface() {
                                    @Override
                                    public void confirm() {
                                        NetUtil.isCheckForPrivacys = "1";
                                        finish();
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });

                    }
                });
            }
            if (versionVo.getUrl().contains("http://") || versionVo.getUrl().contains("https://")) {
                loadurl = versionVo.getUrl();
                webView.loadUrl(versionVo.getUrl());
                NetUtil.log(versionVo.getUrl());
                Logs.d(TAG, "loadUrl(URL)->" + versionVo.getUrl());
            } else {
                loadurl = ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + versionVo.getUrl();
                webView.loadUrl(ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + versionVo.getUrl());
                Logs.d(TAG, "loadUrl(URL)->" + versionVo.getUrl());
            }
        }
    }

    /**
     * "1" shows only the OK button with the agree text; any other value shows refuse and agree
     * relabelled as keep and revoke, with the revoke button on the style color and white text.
     */
    private void isBtnShowUpdate() {
        Message message = new Message();
        if ("1".equals(NetUtil.isCheckForPrivacys)) {
            btRefuse.setVisibility(View.GONE);
            btAgree.setVisibility(View.GONE);
            btOk.setVisibility(View.VISIBLE);
            btOk.setText("我已阅读并同意授权");
        } else {
            btRefuse.setVisibility(View.VISIBLE);
            btAgree.setVisibility(View.VISIBLE);
            btOk.setVisibility(View.GONE);
            btRefuse.setText("保留授权");
            btAgree.setText("撤销授权");
            btAgree.setTextColor(getResources().getColor(R.color.white));
            btRefuse.setTextColor(getResources().getColor(R.color.style_color));
            btRefuse.setBackgroundResource(R.color.white);
            btAgree.setBackgroundResource(R.color.style_color);
        }
    }

    /**
     * For bank "2200", when NetUtil reports a dialog is showing, its button click is triggered on
     * return to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if ("2200".equals(Constans.getBankNo(activity)) && NetUtil.isShowDialog) {
            NetUtil.btnPerformClick();
        }
    }

    /* onResume重新加载页面*/
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is a static field of another activity and is not reset here, so every resume
        // reloads the page while it stays true.
        if (OfeiConfirmViewActivity.isreload) {
            webView.reload();
        }
    }

    /**
     * Barcode events only warn users who are not logged in. Contact events are handled only by the
     * activity whose WebView hash equals the event's hashCode, which calls the page callback with
     * name and number as two quoted arguments and closes the contact screen.
     */
    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        if (object != null) {
            if (object instanceof CreateBarcodeEvent) {
                UserManager userManager = UserManager.getInstance();
                if (!userManager.isLogin()) {
                    ToastTools.showShort(activity, getString(R.string.str_please_login_first));
                }
            } else if (object instanceof ContactClickEvent) {
                ContactClickEvent contactClickEvent = (ContactClickEvent) object;
                if (contactClickEvent.hashCode == webView.hashCode()) {
                    webView.loadUrl("javascript:" + contactClickEvent.calllback + "('" + contactClickEvent.model.name + "','" + contactClickEvent.model.number + "')");
                    contactClickEvent.activity.finish();
                }
            }
        }
    }

    /**
     * Pages opened with bundleSp ignore back on "wzzx" and otherwise finish. Other pages run the
     * left JavaScript function once and then clear it, so the next press falls to default handling
     * unless the page sets it again; CANNOT_GOBACK blocks that default. Example: left function
     * "YT.gotoBack()" runs on the first press.
     */
    @Override
    public void onBackPressed() {
        if (bundleSp != null) {
            if ("wzzx".equals(mH5Bean.getWebSpTag())) {
                return;
            }
            goHomeForWeb();
        } else {
            String leftJsFunc = webTitleBarManager.getLeftJsFunc();
            if (!StringTools.isEmpty(leftJsFunc)) {
                webView.loadUrl("javascript:" + handleJsFunc(leftJsFunc));
                clearKeyBoard();
                webTitleBarManager.setLeftJsFunc("");
            } else {
                if (CANNOT_GOBACK.equals(goBacktype))
                    return;
                super.onBackPressed();
            }
        }
    }

    /**
     * [按钮]返回
     */
    public void goHomeForWeb() {
        // Keyboard and wait panel are torn down before finishing so none stays on screen.
        clearKeyBoard();
        finish();
    }

    /**
     * Hides the secure keyboard and wait panel, then destroys the keyboard plugin; after this the
     * plugin is not re-created by this activity.
     */
    private void clearKeyBoard() {
        keyboardPlugin.hideKeyBoard();
        nativePlugin.hideWaitPanel();
        keyboardPlugin.destory();
    }

    /**
     * Exit buttons finish the activity; other buttons run their callback, first tearing down the
     * keyboard when the callback is the left function. On pages opened with bundleSp, every title
     * button click ends with goHomeForWeb as well.
     */
    @Override
    public void onTitleBtnClick(JsCallBackBean jsCallBackBean) {
        keyboardPlugin.hideKeyBoard();
        nativePlugin.hideWaitPanel();
        if (jsCallBackBean.isExit()) {
            goHomeForWeb();
        } else {
            if (StringUtil.isNotEmpty(jsCallBackBean.getCallback())) {
                if (jsCallBackBean.getCallback().equals(webTitleBarManager.getLeftJsFunc())) {
                    clearKeyBoard();
                }
                webView.loadUrl("javascript:" + handleJsFunc(jsCallBackBean.getCallback()));
            }
        }
        if (bundleSp != null) {
            goHomeForWeb();
        }
    }

    /**
     * Hides the search bar when the page asks.
     */
    @Override
    public void hidden() {
        webTitleBarManager.hidenSearchBar();
    }

    /**
     * Stores jsFunc as the left function that onBackPressed runs and onTitleBtnClick compares
     * against.
     */
    @Override
    public void setLeftButton(String txt, boolean isShow, String jsFunc) {
        webTitleBarManager.setLeftJsFunc(jsFunc);
    }

    /**
     * Theme "none" hides the bar, "alpha" makes it transparent and any other theme opaque; the bar
     * is then shown with the bean and, on immersive screens, extended under the status bar.
     */
    @Override
    public void initTitleView(TitleViewBean titleViewBean) {
        if ("none".equals(titleViewBean.getTheme())) {
            hiddenTitle(true);
        } else {
            if ("alpha".equals(titleViewBean.getTheme())) {
                webTitleBarManager.setAlpha(true);
            } else {
                webTitleBarManager.setAlpha(false);
            }
            hiddenTitle(false);
            webTitleBarManager.showTitlebar(titleViewBean);
            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }
    }

    /**
     * Same theme handling as the title view, showing the search bar instead.
     */
    @Override
    public void initSearchBarView(SearchViewBean searchViewBean) {
        if ("none".equals(searchViewBean.getTheme())) {
            hiddenTitle(true);
        } else {
            if ("alpha".equals(searchViewBean.getTheme())) {
                webTitleBarManager.setAlpha(true);
            } else {
                webTitleBarManager.setAlpha(false);
            }
            hiddenTitle(false);
            webTitleBarManager.showSearchbar(searchViewBean);
            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }
    }

    public void clearFocus() {
    }

    /**
     * Same theme handling as the title view, showing the column bar instead.
     */
    @Override
    public void initColumnBarView(ColumnViewBean columnViewBean) {
        if ("none".equals(columnViewBean.getTheme())) {
            hiddenTitle(true);
        } else {
            if ("alpha".equals(columnViewBean.getTheme())) {
                webTitleBarManager.setAlpha(true);
            } else {
                webTitleBarManager.setAlpha(false);
            }
            hiddenTitle(false);
            webTitleBarManager.showColumnbar(columnViewBean);
            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }
    }

    /**
     * Any load error shows the bundled asset error page, whatever the code or failing URL.
     */
    @Override
    public void onClickErrorConfirm(int errorCode, String description, String failingUrl) {
        webView.loadUrl("file:///android_asset/errorPage/error.html");
    }

    /**
     * true uses GONE, so the bar also gives up its space.
     */
    public void hiddenTitle(boolean isTransparent) {
        if (isTransparent) {
            webTitleBar.setVisibility(View.GONE);
        } else {
            webTitleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static with a weak reference so a queued message does not keep a destroyed activity in
     * memory; message 100 starts initWebView.
     */
    static class AsynHandler extends Handler {
        private WeakReference<WebViewActivity> weakReference = null;

        public AsynHandler(WebViewActivity mActivity) {
            weakReference = new WeakReference<WebViewActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    weakReference.get().initWebView();
                    break;
            }
        }
    }

    /**
     * Registered in initGui and unregistered in onDestroy.
     */
    private AuthReceiver authReceiver;

    /**
     * Stops loading, deletes the OCR photo directory, stops and releases the plugin's location
     * client, and unregisters the auth receiver before the base class cleans up.
     */
    @Override
    protected void onDestroy() {
        FastClickCheckManager.getInstance().remove(TAG);
        webView.stopLoading();
        clearCamareDir();
        if (microBankPlugin != null) {
            if (microBankPlugin.mLocationClient != null) {
                microBankPlugin.mLocationClient.stopLocation();
                microBankPlugin.mLocationClient.onDestroy();
            }
            microBankPlugin.mLocationClient = null;
        }
        if (authReceiver != null) {
            unregisterReceiver(authReceiver);
        }
        super.onDestroy();
    }

    /**
     * 清除OCR识别拍照的目录
     */
    @Override
    protected void clearCamareDir() {
        // Deletes DIR_IMG_RESULT and its contents; failures are only printed.
        try {
            CommonUtil.deleteAll(new File(DIR_IMG_RESULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoginInfo(boolean showWeb) {

    }

    @Override
    public void certification(boolean showWeb) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For bank "2400", when the stored "isExpire" value is "0", the back key is consumed here
        // so default back handling never runs.
        if ("2400".equals(Constans.getBankNo(activity))) {
            String isactiv = SharedPreferenceUtil.getInfoFromShared("isExpire");
            if ("0".equals(isactiv)) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示进度提示
     *
     * @param message
     */
    @Override
    public void showProgress(String message) {
        // With newLoading "yes" the dialog loader ignores the message; otherwise the message is
        // shown on the circle view.
        if ("yes".equals(getString(R.string.newLoading))) {
            ProgressView.showLoadingDialog(activity);
        } else {
            progress.setLoadingText(message);
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        // Mirrors showProgress so each mode hides the loader it showed.
        if ("yes".equals(getString(R.string.newLoading))) {
            ProgressView.cancelLoading();
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Receivers the plugins started are stopped on every finish path, after the base finish
        // call.
        super.finish();
        if (null != keyboardPlugin && keyboardPlugin.ifStart) {
            keyboardPlugin.stopReceiver();
        }
        if (null != nativePlugin && nativePlugin.ifeidStart) {
            nativePlugin.stopEidReceiver();
        }
    }

    /**
     * First step of WeChat login: exchanges the auth code for a token at the "weChatApiUrl"
     * property's OAuth endpoint. A non-empty body goes to getAuthInfo; a failure hides progress
     * and shows a toast.
     */
    private void weChatAuthLogin(String code) {
        showProgress("请稍后...");
        //第二步：拿到code后做前后台交互获取openid,accesstoken
        String url = PorpertiesReader.getInstance(this).getValueByKey("weChatApiUrl") + "/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID"
                + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";

        APPRestClient.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headerArray, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    getAuthInfo(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headerArray, String responseString,
                                  Throwable throwable) {
                hideProgress();
                ToastTools.showShort(WebViewActivity.this, "获取授权信息失败");
            }

        });
    }

    /**
     * Second step: reads access_token and openid and requests the user's profile. A missing key
     * throws JSONException, which is printed and leaves the progress indicator showing.
     */
    private void getAuthInfo(String authJson) {
        try {
            JSONObject json = new JSONObject(authJson);
            //第三步：根据openid和access_token请求用户信息
            String access_token = json.getString("access_token");
            String openid = json.getString("openid");
            String url = PorpertiesReader.getInstance(this).getValueByKey("weChatApiUrl") + "/sns/userinfo?access_token=" + access_token + "&openid=" + openid;

            APPRestClient.get(url, null, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headerArray, String responseString) {
                    if (!TextUtils.isEmpty(responseString)) {
                        getWechatBind(responseString);
                    }
                }

                @Override
                public void onFailure(int statusCode, Headers headerArray, String responseString,
                                      Throwable throwable) {
                    hideProgress();
                    ToastTools.showShort(WebViewActivity.this, "获取授权信息失败");
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Third step: asks the server whether this openid is bound, sending type "1" and a random key
     * used for the response handler. Flag "0" opens a new WebViewActivity on the binding page with
     * openid and nickname and finishes this one; otherwise a hint appears when the bound mobile
     * number is non-empty and differs from the logged-in user's.
     */
    private void getWechatBind(String wechatInfo) {
        try {
            JSONObject json = new JSONObject(wechatInfo);
            final String openid = json.getString("openid");
            final String nickname = json.getString("nickname");
            YTRequestParams rp = new YTBaseRequestParams(0);
            rp.put("type", "1");
            rp.put("wchtId", json.getString("openid"));
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("wechatLogin/usrWchtQryBnd.do"), rp, new APPResponseHandler<WechatBindBean>(WechatBindBean.class, key) {
                @Override
                public void onSuccess(WechatBindBean result) {
                    hideProgress();
                    if ("0".equals(result.getBndFlag())) {
                        Intent pwdintent = new Intent();
                        Bundle pwdbundle = new Bundle();
                        pwdbundle.putSerializable(WebViewActivity.ACTION_URL,
                                new UrlVersionVo(ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=page/42/00/00/P420000.html&openid=" +
                                        openid + "&nickname=" + nickname, "0.0.1"));
                        pwdintent.putExtras(pwdbundle);
                        pwdintent.setClass(activity, WebViewActivity.class);
                        startActivity(pwdintent);
                        finish();
                    } else {
                        if (!"".equals(result.getMobile())
                                && !TextUtils.equals(result.getMobile(), UserManager.getInstance().getUserInfo().getPhoneNo())) {
                            NetUtil.showHintDialog(WebViewActivity.this, "温馨提示", "您好，当前微信已绑定其它账号，如想更换账号，请先解绑！");
                        }
                    }
                }

                @Override
                public void onFailure(final String errorCode, String errorMsg) {
                    hideProgress();
                    NetUtil.showHintDialog(WebViewActivity.this, "温馨提示", errorMsg);
                }
            }, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to the WeChat auth action and starts the login chain with the "code" extra when
     * it is not an empty string.
     */
    class AuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.com.brinevik.mbank.app.wechat.auth")) {
                String code = intent.getStringExtra("code");
                if (!"".equals(code)) {
                    weChatAuthLogin(code);
                }
            }
        }
    }

    /**
     * Single-Uri callback used by the older openFileChooser path; cleared after each answer in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the older file chooser path.
     */
    private final static int FILECHOOSER_RESULTCODE = 26;

    /**
     * Equals the result code that onActivityResult accepts for the face similarity result.
     */
    public final int User_Identity_Authentication = 20199121;

    /**
     * Compared with loadurl in the download listener to decide whether to open the installed
     * external app.
     */
    private String lnAppDownloadUrl = "https://download.example:7081/web-api/appDownloadIndex.html";
}
