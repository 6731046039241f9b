/*
 * Shows an H5 page in a WebView inside a fragment and connects it to native features. initView
 * sets up the views and an AsynHandler. initAction, a logged-in onResume and onHiddenChanged each
 * post message 100, and the handler then runs initWebView. initWebView rebuilds the native,
 * keyboard, calendar and micro-bank plugins, registers them as JavaScript interfaces, sets a
 * default title and loads mH5Bean's URL through loadUrl. The page drives the native title bar
 * through the TopBarSetListener callbacks, and title-button taps run JavaScript back in the page.
 * Results from other screens arrive in onActivityResult, which, keyed on request and result codes,
 * passes JSON either to microBankPlugin or to a named page callback through a javascript: URL.
 */
package com.brinevik.mbank.app.android.fragment.fragment.creditcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.elvitro.FilterUtil;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;

import com.pelrofen.ccrengine.CCREngine;
import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.brinevik.common.zxing.event.CreateBarcodeEvent;
import com.brinevik.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.ContactClickEvent;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CityShenJSDataBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.fragment.fragment.BaseFragment;
import com.brinevik.mbank.app.android.jsbean.AutoRegisterCardJSDataBean;
import com.brinevik.mbank.app.android.plugin.CalendarPlugin;
import com.brinevik.mbank.app.android.plugin.KeyboardPlugin;
import com.brinevik.mbank.app.android.plugin.MicroBankPlugin;
import com.brinevik.mbank.app.android.plugin.NativePlugin;
import com.brinevik.mbank.app.android.plugin.TopBarSetListener;
import com.brinevik.mbank.app.android.plugin.bean.AccountOCRLNBean;
import com.brinevik.mbank.app.android.plugin.bean.FaceLNBean;
import com.brinevik.mbank.app.android.plugin.bean.IDOCRLNBean;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.android.plugin.bean.SetPictureLNBean;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.album.GetImgFromAlbum;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.utils.webview.AndroidBug5497Workaround;
import com.brinevik.mbank.app.utils.webview.YTWebViewManage;
import com.brinevik.mbank.app.view.title.callback.TitleBtnClickListener;
import com.brinevik.mbank.app.view.title.entity.ColumnViewBean;
import com.brinevik.mbank.app.view.title.entity.SearchViewBean;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;
import com.brinevik.mbank.app.view.title.web.manager.WebTitleBarManager;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.utils.CommonUtils.FormatUtil;
import com.brinevik.utils.CommonUtils.ImageUtil;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the title-button, top-bar and WebView-manager callbacks itself, so the plugins and
 * the YTWebViewManage built in initWebView call straight back into this fragment.
 */
public class NewCreditCardForGXFragment extends BaseFragment implements
        TitleBtnClickListener, TopBarSetListener,
        YTWebViewManage.WebViewManageListener {

    /**
     * Used as the log tag, and as the key removed from FastClickCheckManager in onDestroy.
     */
    public static final String TAG = NewCreditCardForGXFragment.class.getSimpleName();
    /**
     * Filled from the ocr_appkey string resource in initData.
     */
    protected String APP_KEY;

    /**
     * Request code for the bank card scanner; its OK and canceled results are handled in the
     * second if chain of onActivityResult, which runs after the first chain.
     */
    protected static final int REQ_CODE_CAPTURE = 100;
    /**
     * Value 101; the final RESULT_OK block of onActivityResult also tests requestCode 101
     * literally.
     */
    protected static final int REQ_CODE_CAPTURE_CERNO_OCR = 101;

    /**
     * Folder for scanner images; clearCamareDir deletes it with everything inside when the
     * fragment is destroyed.
     */
    protected static final String DIR_IMG_RESULT = "/sdcard/bankcardscan/";
    protected static final String BANKCARD_ORG_DIR = DIR_IMG_RESULT + "origianlcard.jpg";
    protected static final String BANKCARD_TRIM_DIR = DIR_IMG_RESULT + "trimedcard.jpg";

    /**
     * Same number as the resultCode literal that onActivityResult answers with an isOk callback to
     * the page.
     */
    public final int User_Identity_Authentication = 20199121;
    /**
     * Result code for request 1100 that blanks the page and then loads microBankPlugin's success
     * URL after 200 ms.
     */
    public static int TRANS_OFEI_SUCCESS = 2012;
    /**
     * Intent extra key whose value initView copies into goBacktype.
     */
    public static final String ACTION_BACK = "ACTION_BACK";
    public static final String ACTION_URL = "ACTION_URL";
    private WebView webView;
    private CircleLoadingView progress;

    /**
     * Keeps the request bean that initWebView later reads for the load URL, the page title and the
     * hide-title-bar flag.
     */
    @SuppressLint("ValidFragment")
    public NewCreditCardForGXFragment(H5RequestBean mH5RequestBean) {
        this.mH5Bean = mH5RequestBean;


    }

    /**
     * Public no-argument form that the framework needs to recreate a fragment; mH5Bean is not set
     * here.
     */
    public NewCreditCardForGXFragment() {
    }


    /**
     * Rebuilt together with the plugin fields below on every initWebView run; all stay null until
     * the first message 100 is handled.
     */
    private YTWebViewManage webViewManage;
    private NativePlugin nativePlugin;
    private KeyboardPlugin keyboardPlugin;
    private CalendarPlugin calendarPlugin;
    private MicroBankPlugin microBankPlugin;
    private ImageView iv_all;
    /**
     * Hosting activity's intent, captured in initView; the picture listener acts only while it is
     * non-null.
     */
    private Intent getIntent;
    /**
     * When non-null, every title-button click ends with goHomeForWeb, after any callback has run.
     */
    private Bundle bundleSp;
    /**
     * Holds the ACTION_BACK extra, or null when the intent lacks it.
     */
    private String goBacktype = "";

    /**
     * Created in initView; before that, refreshH5Page does nothing.
     */
    private Handler handler;
    /**
     * Runs initWebView on the Looper of the thread that created it. It holds the fragment only
     * through a WeakReference, so queued messages do not keep the fragment reachable.
     */
    static class AsynHandler extends Handler {
        private WeakReference<NewCreditCardForGXFragment> weakReference = null;

        public AsynHandler(NewCreditCardForGXFragment noTitleNativeFragment) {
            weakReference = new WeakReference<>(noTitleNativeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message once the fragment has been collected.
            if (weakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                // Message 100 is the only code handled, and refreshH5Page is its only sender in
                // this class.
                case 100:
                    weakReference.get().initWebView();
                    break;
            }
        }
    }

    @Override
    protected int getContentLayout() {
        // Android needs this call before any WebView is created, so it sits in the layout lookup.
        // It lets the WebView draw the whole document, not only the visible area, on Lollipop and
        // later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        return R.layout.layout_fragment_webview;
    }

    @Override
    public void initView() {
        super.initView();
        progress = (CircleLoadingView) findViewById(R.id.webview_progress);
        handler = new AsynHandler(this);

        AndroidBug5497Workaround.assistActivity(activity);

        // The title bar starts hidden; initTitleView, initSearchBarView and initColumnBarView show
        // it when the page asks for any theme other than none.
        webTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        webTitleBarManager = new WebTitleBarManager(activity);
        webTitleBarManager.setTitleBtnClickListener(this);
        webTitleBar.addView(webTitleBarManager.getView());
        webTitleBar.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.webView);
        // Turns off long press on the page.
        webView.setLongClickable(false);

        getIntent = activity.getIntent();
        if(getIntent != null) {
            goBacktype = getIntent.getStringExtra(ACTION_BACK);
        }

        iv_all = (ImageView) findViewById(R.id.iv_all);

        // On each new picture, while the intent is set, rebuilds the URL from mH5Bean and hides
        // the spinner if that URL contains perPrivacy; the test uses the bean's URL, not the URL
        // now shown.
        webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                if (getIntent != null) {
                    UrlVersionVo urlVo = new UrlVersionVo(mH5Bean.getLoadUrl(), "0.01");
                    if (urlVo.getUrl().contains("perPrivacy")) {
                         hideProgress();
                    }

                }
            }
        });
        // Hands file downloads started by the page to an external activity; empty URLs are
        // ignored.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                downloadByBrowser(url);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Runs before initAction queues the first page load.
        APP_KEY = getString(R.string.ocr_appkey);
    }

    @Override
    public void initAction() {
        super.initAction();
        // First load: the message is queued, and initWebView runs when the handler gets it.
        refreshH5Page();
    }

    /**
     * Gives one refresh per login. A logged-in resume with the flag false sets it and reloads.
     * Further logged-in resumes do nothing. A logged-out resume clears it, so the next logged-in
     * resume reloads again.
     */
    private boolean isAlreadyRefresh = false;

    @Override
    public void onResume() {
        super.onResume();
        if (UserManager.getInstance().isLogin() && !isAlreadyRefresh) {
            isAlreadyRefresh = true;
            refreshH5Page();
        } else if (!UserManager.getInstance().isLogin()) {
            isAlreadyRefresh = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again rebuilds the plugins and reloads the page.
        if (!hidden) {
            refreshH5Page();
        }
    }

    /**
     * 页面刷新
     */
    public void refreshH5Page() {
        // Posting instead of calling directly delays the rebuild until the current callback
        // returns; the null check covers calls made before initView.
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
    }

    private void initWebView() {
        // Global web-cache switch, read from preferences and on when unset; the cache interceptor
        // is attached only when it is on.
        Constans.isUseWebCache = SharedPreferenceUtil.getInfoFromShared("WEB_CACHE_ON", true);
        // Plugins are created anew on every refresh, so nothing they held from the previous load
        // survives.
        nativePlugin = new NativePlugin(getActivity(),webView,progress, iv_all);
        nativePlugin.setTopBarSetListener(this);
        webViewManage = new YTWebViewManage(activity,webView,nativePlugin,false);
        if (Constans.isUseWebCache) {
            webViewManage.setUrlInterceptor(new H5BaseCacheInterceptor());
        }
        // Gives the WebView the REST client's cookies, so page requests share the app's session
        // cookies.
        webViewManage.setCookies(APPRestClient.getCookies());
        webViewManage.setListener(this);
        keyboardPlugin = new KeyboardPlugin(activity,webView,progress);
        calendarPlugin =  new CalendarPlugin(activity,webView);
        // microBankPlugin receives the request bean inside a Bundle under the key mH5Bean.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mH5Bean", mH5Bean);
        microBankPlugin = new MicroBankPlugin(this, webView, bundle, iv_all);
        //初始化H5相关的标题,默认都是先初始化返回键作为标题
        String titleJson = "{" + "\"title\":\"" + mH5Bean.getTitle() + "\"," + "\"leftButton\":[{" + "\"exist\":\"true\"," + "\"name\":\"\u8FD4\u56DE\"," + "\"icon\":\"back\"," + "\"sort\":0," + "\"func\":\"YT.gotoBack()\"}],\"rightButton\":[{\"exist\":\"false\"}]}";
        // Default title: the page title from mH5Bean, one left button whose func is YT.gotoBack(),
        // and a right button marked as absent. The page can replace it later through the
        // TopBarSetListener calls.
        nativePlugin.initPageTitle(titleJson);
        // With an immersive status bar, the bar's height becomes 50 dp plus the status bar height
        // when the title shows, or only the status bar height when it is hidden, so page content
        // starts below the status bar.
        if (!mH5Bean.getHideTitleBar()) {
            if (ScreenUtils.needImmerse()) {
                this.webTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, this.getResources()) + ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            }
        } else {
            if (ScreenUtils.needImmerse()) {
                this.webTitleBar.getLayoutParams().height = ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            }
        }
        // Interfaces are registered before loadUrl, so the page being loaded can see them.
        addJavaScript();

        // The spinner stays visible until hideProgress runs, either from the manager's callbacks
        // or from the perPrivacy picture check.
        progress.setVisibility(View.VISIBLE);
        // The version string is fixed; only the URL affects what loadUrl does.
        UrlVersionVo urlVo = new UrlVersionVo(mH5Bean.getLoadUrl(), "0.01");
        loadUrl(urlVo);

    }

    //--------------------------------------------------- 加载URL -------------------------------------------------//



    @Override
    public void onEvent(Object data) {
        super.onEvent(data);
        // Null events are ignored after the base class has seen them.
        if (data == null) {
            return;
        }

        if (data instanceof CreateBarcodeEvent) {
            // A barcode event only shows a warning, and only when nobody is logged in.
            if (!UserManager.getInstance().isLogin()) {
                ToastTools.showShort(activity, getString(R.string.str_please_login_first));
            }
        }else if (data instanceof ContactClickEvent) {
            ContactClickEvent contactClickEvent = (ContactClickEvent) data;
            // Matching on the WebView's hash code means only the fragment whose WebView opened the
            // contact picker answers. JSONObject.quote turns name and number into JavaScript
            // string literals, so the page runs e.g. cb("A","123"). The picker activity is then
            // closed.
            if (contactClickEvent.hashCode == webView.hashCode()) {
                webView.loadUrl("javascript:" + contactClickEvent.calllback + "(" + JSONObject.quote(contactClickEvent.model.name) + "," + JSONObject.quote(contactClickEvent.model.number) + ")");
                contactClickEvent.activity.finish();
            }
        }
    }

    public void loadUrl(UrlVersionVo urlVo) {
        // An empty URL only shows a toast, and nothing loads.
        if (urlVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
            return;
        }
        if (urlVo.getUrl().contains("http://") || urlVo.getUrl().contains("https://")) {
            loadurl = urlVo.getUrl();
            webView.loadUrl(urlVo.getUrl());
            NetUtil.log(urlVo.getUrl());
            Logs.d(TAG, "loadUrl->" + urlVo.getUrl());
        } else {
            loadurl = ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + urlVo.getUrl();
            webView.loadUrl(ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + urlVo.getUrl());
            NetUtil.log(urlVo.getUrl());
            Logs.d(TAG, "loadUrl->" + urlVo.getUrl());
        }
    }

    //--------------------------------------------------- 加载URL -------------------------------------------------//



    //--------------------------------------------------  webview--------------------------------------------------------//


    private String loadurl = "";

    /**
     * JavaScript交互对象
     */
    public class JSInvoke {
        /**
         * WebView calls JavascriptInterface methods on a background thread, so the toast is posted
         * to the UI thread; both arguments are ignored.
         */
        @JavascriptInterface
        public void login(String name1, String name2) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,
                            "JSInvoke",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Registers the native, keyboard and calendar plugins under SysClientJs, KeyboardJs and
     * CalendarJs, and microBankPlugin under xxx when it exists; all plugins must already be built
     * by initWebView.
     */
    private void addJavaScript() {
        webViewManage.addJavascriptInterface(nativePlugin, "SysClientJs");
        webViewManage.addJavascriptInterface(keyboardPlugin, "KeyboardJs");
        webViewManage.addJavascriptInterface(calendarPlugin, "CalendarJs");
        if (microBankPlugin != null) {
            webViewManage.addJavascriptInterface(microBankPlugin, "xxx");
        }
    }

    /**
     * An ACTION_VIEW intent in the BROWSABLE category lets a browser open the URL; startActivity
     * throws ActivityNotFoundException when no activity matches.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        startActivity(intent);
    }

    //---------------------------------------------------- 声明变量 -------------------------------------------------//


    private LinearLayout webTitleBar;
    /**
     * Built in initView; it keeps the left button's JS function, which onTitleBtnClick compares
     * callbacks against.
     */
    private WebTitleBarManager webTitleBarManager;


    //--------------------------------------------------  webview--------------------------------------------------------//


    //---------------------------------------------------- H5交互 -------------------------------------------------//

    /**
     * H5返回首页
     */
    public void goHomeForWeb() {
        // Needs initWebView to have run at least once, because clearKeyBoard uses the keyboard and
        // native plugins.
        clearKeyBoard();
        finish();
        return;
    }

    private void clearKeyBoard() {
        // Hides the keyboard and the wait panel, then destroys the keyboard plugin; initWebView
        // builds a new one on the next refresh.
        keyboardPlugin.hideKeyBoard();
        nativePlugin.hideWaitPanel();
        keyboardPlugin.destory();
    }

    /**
     * Turns a bare function name into a call: YT.gotoBack becomes YT.gotoBack(), while foo(1)
     * stays as it is. A null func throws.
     */
    private String handleJsFunc(String func) {
        if (!func.endsWith(")")) {
            func += "()";
        }
        return func;
    }
    //---------------------------------------------------- H5交互 -------------------------------------------------//


    //---------------------------------------------------- 处理标题 -------------------------------------------------//

    @Override
    public void onTitleBtnClick(JsCallBackBean jsCallBackBean) {
        // Every title tap first hides the keyboard and the wait panel, whatever the button does.
        keyboardPlugin.hideKeyBoard();
        nativePlugin.hideWaitPanel();
        // Exit buttons leave the page without running any page callback.
        if (jsCallBackBean.isExit()) {
            goHomeForWeb();
        } else {
            if (StringUtil.isNotEmpty(jsCallBackBean.getCallback())) {
                // When the callback is the left button's function, the keyboard plugin is torn
                // down before the page runs it.
                if (jsCallBackBean.getCallback().equals(webTitleBarManager.getLeftJsFunc())) {
                    clearKeyBoard();
                }
                webView.loadUrl("javascript:" + handleJsFunc(jsCallBackBean.getCallback()));
            }
        }
        // This check runs after either branch, so a set bundleSp can call goHomeForWeb a second
        // time after an exit tap.
        if (bundleSp != null) {
            goHomeForWeb();
        }
    }

    @Override
    public void hidden() {
        // Called when the page asks to hide its search bar.
        webTitleBarManager.hidenSearchBar();
    }

    @Override
    public void setLeftButton(String name, boolean exist, String func) {
        // Only the function is stored; name and exist are not used here.
        webTitleBarManager.setLeftJsFunc(func);
    }

    @Override
    public void initTitleView(TitleViewBean view) {
        // Theme none hides the bar. Theme alpha turns on the fading style. Any other theme turns
        // it off. Every theme except none then shows the bar with this bean.
        if ("none".equals(view.getTheme())) {
            //隐藏标题
            hiddenTitle(true);
        } else {
            if ("alpha".equals(view.getTheme())) {
                //渐变
                webTitleBarManager.setAlpha(true);
            } else {
                //正常
                webTitleBarManager.setAlpha(false);
            }
            hiddenTitle(false);
            webTitleBarManager.showTitlebar(view);

            // Immersion is applied after showTitlebar, so it acts on the bar just shown.
            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }

    }

    @Override
    public void initSearchBarView(SearchViewBean view) {
        // Same theme rules as initTitleView, but the bar is filled as a search bar.
        if ("none".equals(view.getTheme())) {
            hiddenTitle(true);
        } else {
            if ("alpha".equals(view.getTheme())) {//渐变
                webTitleBarManager.setAlpha(true);
            } else {//正常
                webTitleBarManager.setAlpha(false);
            }
            hiddenTitle(false);
            webTitleBarManager.showSearchbar(view);

            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }
    }

    @Override
    public void initColumnBarView(ColumnViewBean view) {
        // Same theme rules as initTitleView, but the bar is filled as a column bar.
        if ("none".equals(view.getTheme())) {
            //隐藏标题
            hiddenTitle(true);
        } else {
            if ("alpha".equals(view.getTheme())) {
                //渐变
                webTitleBarManager.setAlpha(true);
            } else {
                //正常
                webTitleBarManager.setAlpha(false);
            }
            hiddenTitle(false);
            webTitleBarManager.showColumnbar(view);
            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }
    }

    /**
     * true gives GONE, so the bar takes no layout space; false gives VISIBLE.
     */
    public void hiddenTitle(boolean flag) {
        if (flag) {
            webTitleBar.setVisibility(View.GONE);
        } else {
            webTitleBar.setVisibility(View.VISIBLE);
        }
    }

    //---------------------------------------------------- 处理标题 -------------------------------------------------//


    //----------------------------------------------- WebView视图接口,错误页面 ---------------------------------------------------//

    @Override
    public void onClickErrorConfirm(int error, String des, String url) {
        // Loads the bundled error page whatever the error code, description or URL.
        webView.loadUrl("file:///android_asset/errorPage/error.html");
    }

    //----------------------------------------------- WebView视图接口,错误页面 ---------------------------------------------------//



    //------------------------------------------------- 生命周期,页面管理相关 ---------------------------------------------------//

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment's entry, keyed by TAG, from the fast-click manager.
        FastClickCheckManager.getInstance().remove(TAG);
        // Stops any page load still running; this uses webView, which initView set.
        webView.stopLoading();
        // Deletes the scanner image folder along with its contents.
        clearCamareDir();
        // 释放定位
        if (microBankPlugin != null) {
            // The location client is stopped and released, then the field is set to null, so later
            // code sees no client.
            if (null != microBankPlugin.mLocationClient) {
                microBankPlugin.mLocationClient.stopLocation();
                microBankPlugin.mLocationClient.onDestroy();
            }
            microBankPlugin.mLocationClient = null;
        }
    }


    /**
     * Any failure while deleting is only printed; destruction goes on.
     */
    protected void clearCamareDir() {
        try {
            CommonUtil.deleteAll(new File(DIR_IMG_RESULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示等待条
     */
    @Override
    public void showProgress() {
        // Clears the spinner's text before showing it.
        progress.setLoadingText("");
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏等待条
     */
    @Override
    public void hideProgress() {
        // Hides the spinner; loadUrl and the title bar are left as they are.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // Receivers are stopped only when the plugins' static flags say they were started, and
        // only after the base finish has run.
        if (keyboardPlugin != null && KeyboardPlugin.ifStart) {
            keyboardPlugin.stopReceiver();
        }
        if (nativePlugin != null && NativePlugin.ifeidStart) {
            nativePlugin.stopEidReceiver();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives results from other activities in four steps. The first if chain dispatches on
     * request code, and for some codes on the result code too. A second chain handles bank-card
     * OCR and identity results. Then come the independent checks for 2019082901 and 1100, and a
     * last RESULT_OK block for 101 and 1251. Early returns in the first chain skip every later
     * step.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Logs only the codes and whether data is present, never the data itself.
        onActLog(requestCode, resultCode, data);
        // Face check: the JSON always reaches the plugin, tagged with code 5192.
        if (requestCode == 5192) { // 人脸识别回调
            FaceLNBean bean = new FaceLNBean();
            // No data gives state 000003 and returns at once.
            if (data == null) {
                bean.setState("000003");
                String json = HtmlTools.toJson(bean);
                microBankPlugin.setCurrentState(5192);
                microBankPlugin.ecryptionReq(json);
                return;
            }
            // An empty state gives 000003, success gives 000001 with the image_best bytes as
            // Base64, and any other value gives 000002.
            String state = data.getStringExtra("state");
            String imgBestBase64 = "";
            if (TextUtils.isEmpty(state)) {
                bean.setState("000003");
            } else if (state.equals("success")) {
                imgBestBase64 = Common.getBase64(data.getByteArrayExtra("image_best"));
                bean.setState("000001");
                bean.setImgBestBase64(imgBestBase64);
            } else {
                bean.setState("000002");
            }
            String json = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5192);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5208) { // 银行卡识别
            // Bank card OCR: state 000001 with the first recognised string as account number, or
            // 000002 when there is no data.
            AccountOCRLNBean bean = new AccountOCRLNBean();
            if (data != null) {
                ArrayList<String> listResult = data.getStringArrayListExtra("listResult");
                bean.setState("000001");
                bean.setAccountNumber(listResult.get(0));
            } else {
                bean.setState("000002");
            }
            String json = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5208);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5209) { // 身份证识别
            // ID card OCR: success needs data and recogCode 0, and the missing-extra default of -1
            // counts as failure.
            ArrayList<String> listResult = new ArrayList<String>();
            IDOCRLNBean bean = new IDOCRLNBean();
            if (data != null) {
                int recogCode = data.getIntExtra("recogCode", -1);
                if (listResult != null && recogCode == 0) {
                    bean.setState("000001");
                    listResult = data.getStringArrayListExtra("listResult");
                    String mFrontHeadPath = data.getStringExtra("mFrontHeadPath");
                    String mFrontCropPath = data.getStringExtra("mFrontCropPath");
                    String mBackCropPath = data.getStringExtra("mBackCropPath");

                    // 反面
                    bean.setFrontOrBack("1");
                    // Fixed list layout: 0 name, 1 gender, 2 nation, 3 birthday, 4 home, 5
                    // certificate number, 6 address, 7 validity; indices up to 7 are read.
                    bean.setAddress(listResult.get(6));
                    bean.setValidity(listResult.get(7));

                    // 正面
                    bean.setFrontOrBack("0");
                    // setFrontOrBack is called twice, and the later value 0 is what the JSON
                    // carries.
                    bean.setUserName(listResult.get(0));
                    bean.setGender(listResult.get(1));
                    bean.setNation(listResult.get(2));
                    bean.setBirthday(listResult.get(3));
                    bean.setHome(listResult.get(4));
                    bean.setCertNo(listResult.get(5));
                    // Each image is added only when its path extra is non-empty; the back crop is
                    // stored as zhengImage.
                    if (!TextUtils.isEmpty(mBackCropPath)) {
                        String zhengImage = Common.bitmapToBase64(ImageUtil.compressScale(Common.loadBitmap(mBackCropPath)));
                        bean.setZhengImage(zhengImage);
                    }
                    // 头像
                    if (!TextUtils.isEmpty(mFrontHeadPath)) {
                        String headImage = Common.bitmapToBase64(ImageUtil.compressScale(Common.loadBitmap(mFrontHeadPath)));
                        bean.setHeadImage(headImage);
                    }

                    if (!TextUtils.isEmpty(mFrontCropPath)) {
                        String personImage = Common.bitmapToBase64(ImageUtil.compressScale(Common.loadBitmap(mFrontCropPath)));
                        bean.setPersonImage(personImage);
                    }
                } else {
                    bean.setState("000002");
                }
            } else {
                bean.setState("000002");
            }
            String json = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5209);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5196) {
            // Camera photo with result sent through ecryptionReq; type 0 marks camera and type 1
            // marks album.
            SetPictureLNBean bean = new SetPictureLNBean();
            //拍照且无参
            if (resultCode != Activity.RESULT_OK) {
                // On a canceled or failed capture, the photo file at the plugin's path is deleted.
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    File vFile = new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath));
                    vFile.delete();
                }
                bean.setResult("000002");
                bean.setImgBestBase64("");
            }
            String imgBestBase64 = "";
            //拍照
            if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                // Runs even after a cancel, so the final result depends only on whether the path
                // is set and a bitmap loads from it.
                Bitmap bmp = Common.loadBitmap(microBankPlugin.mPublicPhotoPath);
                if (bmp != null) {
                    imgBestBase64 = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    bean.setResult("000001");
                    bean.setImgBestBase64(imgBestBase64);
                } else {
                    bean.setResult("000002");
                    bean.setImgBestBase64("");
                }
            } else {
                bean.setResult("000002");
                bean.setImgBestBase64("");
            }
            bean.setType("0");
            String json = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5196);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5197) {
            //从相册选取
            Uri uri = null;
            // Album photo: each failure check sets 000002, and a later check can overwrite an
            // earlier one.
            SetPictureLNBean bean = new SetPictureLNBean();
            //从相册中选取照片且无数据返回
            if (resultCode != Activity.RESULT_OK) {
                bean.setResult("000002");
                bean.setImgBestBase64("");
            }
            if (data == null) {
                bean.setResult("000002");
                bean.setImgBestBase64("");
            } else {
                uri = data.getData();
            }
            //从相册中选取照片且无数据返回
            if (uri == null) {
                bean.setResult("000002");
                bean.setImgBestBase64("");
            } else {
                // Resolves the URI to a file path, scales the bitmap down, logs its size and sends
                // it as Base64 with 000001.
                String imgPath = FileUtil.getPath(activity, uri);
                Bitmap bmp = ImageUtil.compressScale(Common.loadBitmap(imgPath));
                NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                String fileBase64Data = Common.bitmapToBase64(bmp);
                bean.setResult("000001");
                bean.setImgBestBase64(fileBase64Data);
            }
            bean.setType("1");
            String json = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5197);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5190) {
            // Camera photo delivered through setPICBase64Data; an empty string means cancel, no
            // path, or a bitmap that would not load.
            String base64ImageData = "";
            //拍照且参数返回
            if (resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    Bitmap bmp = Common.loadBitmap(microBankPlugin.mPublicPhotoPath);
                    if (bmp != null) {
                        base64ImageData = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    File vFile = new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath));
                    //拍照且无参
                    vFile.delete();
                }
            }
            // The plugin is told the result in every case, cancel included.
            microBankPlugin.setPICBase64Data(base64ImageData);
        } else if (requestCode == 5191) {
            // Album photo delivered through setPICBase64Data; an empty string covers no data, no
            // URI and unreadable images.
            String base64Data = "";
            //从相册中选取照片
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String picturePath = GetImgFromAlbum.getRealPathFromUri(activity, selectedImage);
                    Bitmap bmp = null;
                    // On Android Q and later the resolved path is parsed as a content URI and read
                    // through MediaStore; older versions read it as a file.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(picturePath));
                        }catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }else {
                        bmp = Common.loadBitmap(picturePath);
                    }
                    if (bmp != null) {
                        base64Data = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    } else {
                        base64Data = "";
                    }
                }
            }
            microBankPlugin.setPICBase64Data(base64Data);
        } else if (requestCode == 5194) {
            // Passes the RESULT extra to the plugin unchanged.
            String strData = data.getStringExtra("RESULT");
            microBankPlugin.ecryptionReq(strData);
        } else if (requestCode == 202000402 && resultCode == 202004) {
            if (data != null) {
                String livenessDate = data.getStringExtra("livenessDate");
                String fileDate = data.getStringExtra("fileDatetwo");
                String callBack = data.getStringExtra("callBack");
                JSONObject object = new JSONObject();
                try {
                    object.put("livenessDate", livenessDate);
                    object.put("fileDatetwo", fileDate);
                    // The JSON text is quoted as a string literal, so the page gets a string, e.g.
                    // cb("{\"livenessDate\":...}"), and has to parse it itself.
                    webView.loadUrl("javascript:" + callBack + "(" + JSONObject.quote(object.toString()) + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 202000618 && resultCode == 20200618) {
            if (data != null) {
                // Signing result: the page callback named in the intent gets the sign state as
                // quoted JSON text.
                String signState = data.getStringExtra("signState");
                String callBack = data.getStringExtra("callBack");
                JSONObject object = new JSONObject();
                try {
                    object.put("signState", signState);
                    webView.loadUrl("javascript:" + callBack + "(" + JSONObject.quote(object.toString()) + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ((resultCode == Activity.RESULT_OK) && (REQ_CODE_CAPTURE_CERNO_OCR == requestCode)) {
            // ID card scan with OCR: results without data or without a ResultData return early and
            // skip the rest of the method.
            if (data == null) {
                return;
            }
            ResultData result = (ResultData) data
                    .getSerializableExtra("EXTRA_KEY_RESULT");
            // cardTag 0 asks for the portrait side and 1 for the emblem side; ocrcallBack names
            // the page function. Both come from shared preferences saved before the scan.
            String cardTag = SharedPreferencesUtil.getSharePreference(activity, "cardTag", "cardTag");
            String ocrcallBack = SharedPreferencesUtil.getSharePreference(activity, "ocrcallBack", "ocrcallBack");
            if (result == null) {
                return;
            }
            // A scan of the wrong side shows a hint dialog and returns without any callback.
            if (result.isFront() && "1".equals(cardTag)) {
                NetUtil.showHintDialog(activity, "温馨提示", "请拍摄国徽面");
                return;
            }
            if (!result.isFront() && "0".equals(cardTag)) {
                NetUtil.showHintDialog(activity, "温馨提示", "请拍摄人像面");
                return;
            }

            // Front scans send ImageDataForFront with certNo, and back scans send
            // ImageDataForReverse with validity. Either way the image is scaled down first and
            // nothing is sent if its Base64 is empty.
            if (!TextUtils.isEmpty(result.getTrimImagePath())) {
                Bitmap bmp = Common.loadBitmap(result.getTrimImagePath());
                bmp = ImageUtil.compressScale(bmp);
                NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                if ("0".equals(cardTag)) {
                    String certNo = result.getId();
                    String base64ImageData = Common.bitmapToBase64(bmp);
                    if (!TextUtils.isEmpty(base64ImageData)) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ImageDataForFront", base64ImageData);
                            object.put("certNo", certNo);
                            NetUtil.log("ImageDataForFront = " + object.toString());
                            webView.loadUrl("javascript:" + ocrcallBack + "(" + JSONObject.quote(object.toString()) + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("1".equals(cardTag)) {
                    String validity = result.getValidity();
                    String base64ImageData = Common.bitmapToBase64(bmp);
                    if (!TextUtils.isEmpty(base64ImageData)) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ImageDataForReverse", base64ImageData);
                            object.put("validity", validity);
                            NetUtil.log("ImageDataForReverse = " + object.toString());
                            webView.loadUrl("javascript:" + ocrcallBack + "(" + JSONObject.quote(object.toString()) + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if ((resultCode == Activity.RESULT_CANCELED) && (REQ_CODE_CAPTURE == requestCode)) {
            // Logs the cancel and shows the scanner's error code with its message text.
            Log.d(TAG, "识别失败或取消");
            if (data != null) {
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);

                Toast.makeText(activity, "Error:" + error_code + "\nMsg:" + CommonUtil.commentMsg(error_code), Toast.LENGTH_SHORT).show();
            }
        }


        // Independent of the first chain: a bank card scan that returns OK reaches this point
        // unless an earlier branch returned.
        if ((resultCode == Activity.RESULT_OK) && (REQ_CODE_CAPTURE == requestCode)) {
            CCREngine.ResultData result = (CCREngine.ResultData) data
                    .getSerializableExtra("EXTRA_KEY_RESULT");
            // Card types 1, 2 and 3 are handled the same way. A non-empty number goes to the page
            // function stored under ocrCallback as a quoted bean string. Any other type shows a
            // failure hint.
            if (2 == result.getBankCardType()) {
                if(!TextUtils.isEmpty(result.getCardNumber())) {
                    AutoRegisterCardJSDataBean bean = new AutoRegisterCardJSDataBean();
                    bean.setStrAccount(result.getCardNumber());
                    String ocrCallback = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                    webView.loadUrl("javascript:" + ocrCallback + "(" + JSONObject.quote(bean.toString()) + ")");
                }
            }else if(1 == result.getBankCardType()) {
                if(!TextUtils.isEmpty(result.getCardNumber())) {
                    AutoRegisterCardJSDataBean bean = new AutoRegisterCardJSDataBean();
                    bean.setStrAccount(result.getCardNumber());
                    String ocrCallback = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                    webView.loadUrl("javascript:" + ocrCallback + "(" + JSONObject.quote(bean.toString()) + ")");
                }
            }else if(3 == result.getBankCardType()) {
                if(!TextUtils.isEmpty(result.getCardNumber())) {
                    AutoRegisterCardJSDataBean bean = new AutoRegisterCardJSDataBean();
                    bean.setStrAccount(result.getCardNumber());
                    String ocrCallback = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                    webView.loadUrl("javascript:" + ocrCallback + "(" + JSONObject.quote(bean.toString()) + ")");
                }
            }else {
                NetUtil.showHintDialog(activity, "温馨提示", "银行卡识别失败");
            }
        } else if ((resultCode == Activity.RESULT_CANCELED) && (REQ_CODE_CAPTURE == requestCode)) {
            Log.d(TAG, "识别失败或取消，请参考返回错误码说明");
            if (data != null) {
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);

                Toast.makeText(activity, "Error >>> " + error_code + "\nMSG:" + CommonUtil.commentMsg(error_code), Toast.LENGTH_SHORT).show();

            }
        } else if (resultCode == 20199121 && data != null) {
            String isOk = data.getStringExtra("isOk");
            String callBack = data.getStringExtra("callback");
            JSONObject object = new JSONObject();
            try {
                object.put("isOk", isOk);
                webView.loadUrl("javascript:" + callBack + "(" + JSONObject.quote(object.toString()) + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // After any result for this request code, the page is told to remove its password input.
        if (requestCode == 2019082901) {
            webView.loadUrl("javascript:YT.removePassInput()");//禁用密码键盘的方法
        }

        // Request 1100: result 2012 moves to the success page, and result 120 handles a city
        // picker.
        if (requestCode == 1100) {
            if (resultCode == TRANS_OFEI_SUCCESS) {
                // The WebView is hidden and blanked first. After 200 ms it is shown again with the
                // wait panel and spinner while the success URL loads. Without a micro-bank plugin,
                // the page is left instead.
                webView.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
                //页面跳转延时
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nativePlugin.showWaitPanel("");
                        showProgress();
                        webView.setVisibility(View.VISIBLE);
                        if (null == microBankPlugin) {
                            hideProgress();
                            goHomeForWeb();
                        } else {
                            String successUrl = microBankPlugin.mSuccessUrl;
                            // A null or empty success URL leaves the blank page under the wait
                            // panel.
                            if (successUrl != null && !"".equals(successUrl)) {
                                webView.loadUrl(successUrl);
                            }
                        }

                    }
                }, 200);
            } else {
                MyApplication appState = (MyApplication) activity.getApplication();
                // City picker: the chosen city and province codes go to the callback named inside
                // strJs.
                if (resultCode == 120) {
                    if (null != data) {
                        String cityName = data.getStringExtra("cityName");
                        String cityCode = data.getStringExtra("cityCode");
                        String provinceName = data.getStringExtra("provinceName");
                        String provinceCode = data.getStringExtra("provinceCode");
                        String strJS = data.getStringExtra("strJs");
                        try {
                            // strJs is parsed into a bean so that its callback name can be read;
                            // the province name is not sent.
                            CityShenJSDataBean bean = CityShenJSDataBean.objectFromData(strJS);
                            CityShenJSDataBean.CurrentBean currentBean = new CityShenJSDataBean.CurrentBean();
                            currentBean.setCityCode(cityCode);
                            currentBean.setCityName(cityName);
                            currentBean.setProvinceCode(provinceCode);
                            webView.loadUrl("javascript:" + bean.getCallback() + "(" + JSONObject.quote(currentBean.toString()) + ")");
                        } catch (NullPointerException exception) {
                            // A null in this chain ends the whole method here, skipping the
                            // RESULT_OK block below.
                            return;
                        }
                    }
                }
            }
        }
        // Last block, only for OK results that carry data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 101 equals REQ_CODE_CAPTURE_CERNO_OCR, so an OK ID scan that did not return early in
            // the first chain also reaches this branch, and a non-empty loadValue then loads.
            if (requestCode == 101) {
                String loadValue = data.getStringExtra("loadValue");
                if (!activity.isFinishing() && StringUtil.isNotEmpty(loadValue)) {
                    webView.loadUrl(loadValue);
                }
            } else if (requestCode == 1251) {
                // QR scan: any exception while decoding, splitting or encoding lands in the catch
                // below and shows qr_wrong_message.
                try {
                    String qrResult = data.getStringExtra("scan_result");

                    // 二维码内容经 Base64 解码后以 "|" 分隔：第 2 段为类型，第 3 段为登录标识（1 需登录，0 无需登录），第 4 段为数据
                    String textStr = new String(Base64Util.decode(qrResult));
                    // The pipe is escaped because split takes a regular expression.
                    String[] resultContent = textStr.split("\\|");
                    if (resultContent.length >= 3) {

                        String encodeData = "";
                        String loadUrl = "";
                        // Only type 04 sets encodeData and loadUrl; any other type leads to
                        // qr_receipt_wrong_message.
                        switch (resultContent[1]) {
                            case "04":
                                try {
                                    encodeData = Base64Util.encode(resultContent[3].getBytes("UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // For x|04|0|abc the fourth part abc is Base64-encoded as UTF-8
                                // and put in place of @value. Since the result is a path, loadUrl
                                // wraps it in the android.html shell.
                                loadUrl = "page/03/07/03/01/P03070301.html?data=@value".replace("@value", encodeData);
                                break;
                            default:
                                break;
                        }
                        if (!StringUtil.isEmpty(encodeData) && !StringUtil.isEmpty(loadUrl)) {
                            // Flag 0 loads at once, and flag 1 loads at once only when logged in.
                            // Every other case goes through login first, and the login callback
                            // loads the same URL.
                            if (("1".equals(resultContent[2]) && UserManager.getInstance().isLogin())
                                    || "0".equals(resultContent[2])) {
                                UrlVersionVo urlVo = new UrlVersionVo(loadUrl, "0.0.1");
                                loadUrl(urlVo);
                            } else {
                                // Copied into an effectively final local, so the lambda can
                                // capture it.
                                String finalLoadUrl = loadUrl;
                                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                                    UrlVersionVo urlVo = new UrlVersionVo(finalLoadUrl, "0.0.1");
                                    loadUrl(urlVo);
                                });
                            }
                        } else {
                            ToastTools.showLong(activity, getString(R.string.qr_receipt_wrong_message));
                        }
                    } else {
                        ToastTools.showLong(activity, getString(R.string.qr_wrong_message));
                    }

                } catch (Exception e) {
                    // The stack trace is printed and a short toast replaces the long one used for
                    // the other error paths.
                    e.printStackTrace();
                    ToastTools.showShort(activity, getString(R.string.qr_wrong_message));
                }
            }
        }
    }



    /**
     * Writes 空 or 非空 depending on whether data is null, and ignores any exception thrown while
     * logging.
     */
    private void onActLog(int requestCode, final int resultCode, Intent data) {
        try {
            String sdata;
            if (data == null)
                sdata = "空";
            else
                sdata = "非空";
            Logs.d(TAG, "onActivityResult->requestCode=" + requestCode + ";resultCode=" + resultCode + ";data="
                    + sdata);
        } catch (Exception e) {
        }
    }
}
