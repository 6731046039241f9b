/*
 * Hosts an H5 page in a WebView with a native title bar and four JavaScript bridges, one of which
 * gives the page NFC IC card access. initGui finds the views, queues message 100 and calls
 * onNewIntent, and both of these run initWebView. initWebView builds the plugins and the
 * YTWebViewManage wrapper, sizes the title bar, registers the bridges and then loads the URL
 * carried in the intent extras. After that the page drives the native side: TopBarSetListener
 * callbacks reshape the title bar, title-button clicks and back presses become javascript: calls,
 * and contact events are answered by calling a page function. When the nested bundle bundleSp is
 * present, back presses and title buttons close the page.
 */
package com.brinevik.mbank.app.android.activity.nfccard.activity;

import android.content.Intent;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;

import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.common.zxing.event.CreateBarcodeEvent;
import com.brinevik.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.ContactClickEvent;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.fragment.listener.FragmentListener;
import com.brinevik.mbank.app.android.plugin.CalendarPlugin;
import com.brinevik.mbank.app.android.plugin.KeyboardPlugin;
import com.brinevik.mbank.app.android.plugin.NFCICCardPlugin;
import com.brinevik.mbank.app.android.plugin.NativePlugin;
import com.brinevik.mbank.app.android.plugin.TopBarSetListener;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.utils.webview.AndroidBug5497Workaround;
import com.brinevik.mbank.app.utils.webview.YTWebViewManage;
import com.brinevik.mbank.app.view.title.callback.TitleBtnClickListener;
import com.brinevik.mbank.app.view.title.entity.ColumnViewBean;
import com.brinevik.mbank.app.view.title.entity.SearchViewBean;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;
import com.brinevik.mbank.app.view.title.web.manager.WebTitleBarManager;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.lang.ref.WeakReference;

/**
 * WebView page with NFC IC card support
 */
public class NFCICCardWebViewActivity extends FaceLiveRecognitionActivity implements TitleBtnClickListener, TopBarSetListener,
        YTWebViewManage.WebViewManageListener, FragmentListener {
    /**
     * Intent extra key for the back mode; the value CANNOT_GOBACK makes a back press do nothing
     * when the page has no back handler registered.
     */
    public static final String ACTION_BACK = "ACTION_BACK";
    /**
     * Intent extra key for a serializable UrlVersionVo, the page that initWebView loads.
     */
    public static final String ACTION_URL = "ACTION_URL";
    public static final String CANNOT_GOBACK = "CANNOT_GOBACK";
    public static final String CAN_GOBACK = "CAN_GOBACK";
    private static final String TAG = NFCICCardWebViewActivity.class.getSimpleName();
    String strWebSpTag;
    private LinearLayout webTitleBar;
    private WebTitleBarManager webTitleBarManager;
    private WebView webView;
    private CircleLoadingView progress;
    private YTWebViewManage webViewManage;
    private Intent getIntent;
    private UrlVersionVo urlVo;
    private NativePlugin nativePlugin;
    private KeyboardPlugin keyboardPlugin;
    private CalendarPlugin calendarPlugin;
    private NFCICCardPlugin mNFCICCardPlugin;
    private ImageView iv_all;
    private Bundle bundleSp;
    /**
     * The last URL given to the WebView by loadUrl, after any relative path has been wrapped; it
     * stays empty until a load happens.
     */
    private String loadurl = "";
    private H5RequestBean mH5Bean;
    private Handler handler;

    @Override
    protected int getContentLayout() {
        // WebView.enableSlowWholeDocumentDraw has to run before any WebView is created, so it is
        // called here, ahead of the layout that holds the WebView; it lets the whole page be
        // drawn, not only the visible part.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (Build.VERSION.SDK_INT >= 21) {
                WebView.enableSlowWholeDocumentDraw();
            }
        }
        return R.layout.layout_webview;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the new intent; initWebView then rebuilds
        // the plugins, the bridges and the title bar state.
        setIntent(intent);
        initWebView();
    }

    private String goBacktype = "";

    @Override
    protected void initGui() {
        progress = (CircleLoadingView) findViewById(R.id.webview_progress);
        // The handler is created on the main thread, so message 100 runs initWebView there after
        // initGui returns.
        handler = new AsynHandler((NFCICCardWebViewActivity) activity);
        AndroidBug5497Workaround.assistActivity(activity);
        webTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        webTitleBarManager = new WebTitleBarManager(activity);
        webTitleBarManager.setTitleBtnClickListener(this);
        webTitleBar.addView(webTitleBarManager.getView());
        webView = (WebView) findViewById(R.id.webView);
        webView.setLongClickable(false);
        getIntent = getIntent();
        if (getIntent != null) {
            // Read once at start; only the CANNOT_GOBACK value changes how back presses are
            // handled.
            goBacktype = getIntent.getStringExtra(ACTION_BACK);
        }
        // Queues an initWebView run for after initGui returns; the onNewIntent call at the end of
        // this method also runs it at once, so on first start the plugins and bridges are built
        // twice.
        handler.sendEmptyMessage(100);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        // Each new picture of the page content hides the loading indicator, so it clears once the
        // page has something drawn.
        webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                hideProgress();
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the app; any non-empty link goes to an outside app.
                if (!TextUtils.isEmpty(url)) {
                    downloadByBrowser(url);
                }
            }
        });
        onNewIntent(getIntent);
    }

    /**
     * 调用第三方浏览器打开
     *
     * @param url
     */
    private void downloadByBrowser(String url) {
        // An ACTION_VIEW intent with CATEGORY_BROWSABLE lets the system choose an app that can
        // open the link; the WebView itself never fetches the file.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
    }

    private void initWebView() {
        //加载webview的web缓存开关值，Constans.isUseWebCache
        Constans.isUseWebCache = SharedPreferenceUtil.getInfoFromShared("WEB_CACHE_ON", true);

        // Each run builds new plugin objects, so the fields always point at the instances that the
        // latest addJavaScript call registered.
        nativePlugin = new NativePlugin(activity, webView, progress, iv_all);
        nativePlugin.setTopBarSetListener(this);
        webViewManage = new YTWebViewManage(activity, webView, nativePlugin, false);
        Bundle bundle = getIntent.getExtras();
        if (Constans.isUseWebCache) {
            // Page requests go through the cache interceptor only when caching is on.
            webViewManage.setUrlInterceptor(new H5BaseCacheInterceptor());//设置拦截器
        }
        webViewManage.setCookies(APPRestClient.getCookies());
        webViewManage.setListener(this);
        keyboardPlugin = new KeyboardPlugin(activity, webView, progress);
        calendarPlugin = new CalendarPlugin(activity, webView);
        mNFCICCardPlugin = new NFCICCardPlugin(activity, webView);
        if (bundle != null) {
            // bundleSp is a bundle nested in the extras; whether it is present also decides how
            // back presses and title buttons behave.
            bundleSp = bundle.getBundle("bundleSp");
        }
        if (bundleSp != null) {
            mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
            if (mH5Bean != null) {
                strWebSpTag = mH5Bean.getWebSpTag();
            }
            // Builds the title JSON by hand from the bean's title, with one left button that calls
            // YT.gotoBack() and no right button.
            String strTitle = "{\"title\":\"" + mH5Bean.getTitle() + "\",\"leftButton\":[{\"exist\":\"true\",\"name\":\"返回\",\"icon\":\"back\",\"sort\":0,\"func\":\"YT.gotoBack()\"}]," +
                    "\"rightButton\":[{" + "\"exist\":\"false\"" + "}]}";
            nativePlugin.initPageTitle(strTitle);
            // 沉浸式状态栏时调整标题栏高度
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
        } else {
            if (ScreenUtils.needImmerse()) {
                webTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, getResources()) + ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            }
        }
        //addJavaScript
        addJavaScript();
        // The bridges are registered before the load starts, so the first page can already reach
        // them.
        if (bundle != null) {
            progress.setVisibility(View.VISIBLE);
            UrlVersionVo url = (UrlVersionVo) bundle.getSerializable(ACTION_URL);
            loadUrl(url);
        }
    }

    private void addJavaScript() {
        // The second argument is the global name the page script uses; for example,
        // window.NfcICCardJs reaches the card plugin.
        webViewManage.addJavascriptInterface(nativePlugin, "SysClientJs");
        webViewManage.addJavascriptInterface(keyboardPlugin, "KeyboardJs");
        webViewManage.addJavascriptInterface(calendarPlugin, "CalendarJs");
        webViewManage.addJavascriptInterface(mNFCICCardPlugin, "NfcICCardJs");
    }

    public void loadUrl(UrlVersionVo url) {
        if (bundleSp != null) {
            mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
        }
        if (url.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            if (!url.getUrl().contains("http://") && !url.getUrl().contains("https://")) {
                loadurl = ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + url.getUrl();
                webView.loadUrl(ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + url.getUrl());
                NetUtil.log(url.getUrl());
                NetUtil.log("loadurl = " + loadurl);
            } else {
                loadurl = url.getUrl();
                webView.loadUrl(url.getUrl());
                NetUtil.log(url.getUrl());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The plugin exists only after initWebView has run; the phone's NFC state is read again
        // each time the page comes back to the foreground, so a change made while away is picked
        // up.
        if (mNFCICCardPlugin != null) {
            mNFCICCardPlugin.getNFCStateFromPhone();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onEvent(Object o) {
        super.onEvent(o);
        if (o != null) {
            // For a barcode event this page only warns when no user is logged in.
            if (o instanceof CreateBarcodeEvent) {
                if (!UserManager.getInstance().isLogin()) {
                    ToastTools.showShort(activity, getString(R.string.str_please_login_first));
                }
            } else if (o instanceof ContactClickEvent) {
                ContactClickEvent event = (ContactClickEvent) o;
                // Contact events go to every listener; matching the WebView's hash code picks out
                // the page that asked, and the activity carried in the event is closed once the
                // reply is sent.
                if (event.hashCode == webView.hashCode()) {
                    // Calls the page's callback as callback('name','number'); both values pass
                    // through escapeJs so quotes or line breaks in them cannot end the string
                    // literal.
                    webView.loadUrl("javascript:" + event.calllback + "('" + escapeJs(event.model.name) + "','" + escapeJs(event.model.number) + "')");
                    event.activity.finish();
                }
            }
        }
    }

    /**
     * 转义放入单引号 JS 字符串中的内容
     */
    private static String escapeJs(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; O'Brien becomes O\'Brien. A null value turns into the text null
        // through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onBackPressed() {
        // Pages opened with bundleSp close on back without asking the page.
        if (bundleSp != null) {
            goHomeForWeb();
        } else {
            String backJsFunc = webTitleBarManager.getLeftJsFunc();
            // A left-button handler set by the page takes the back press once. It is cleared
            // afterwards, so the next press gets the default handling unless the page registers a
            // handler again.
            if (!StringTools.isEmpty(backJsFunc)) {
                webView.loadUrl("javascript:" + handleJsFunc(backJsFunc));
                clearKeyBoard();
                webTitleBarManager.setLeftJsFunc("");
            } else {
                // When the start intent carried CANNOT_GOBACK, the press is ignored and the
                // activity stays open.
                if (!CANNOT_GOBACK.equals(goBacktype)) {
                    super.onBackPressed();
                }
            }
        }
    }

    public void goHomeForWeb() {
        clearKeyBoard();
        finish();
    }

    /**
     * Hides the keyboard and the wait panel, then releases the keyboard plugin; called before
     * leaving the page or before handing a back press to the page's handler.
     */
    private void clearKeyBoard() {
        keyboardPlugin.hideKeyBoard();
        nativePlugin.hideWaitPanel();
        keyboardPlugin.destory();
    }

    @Override
    public void onTitleBtnClick(JsCallBackBean jsCallBackBean) {
        keyboardPlugin.hideKeyBoard();
        nativePlugin.hideWaitPanel();
        // An exit button closes the page. Otherwise its callback runs in the page, and when that
        // callback is the same function as the left back handler, the keyboard is released first,
        // as on a back press.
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
        // With bundleSp the page closes after any button, also after a callback has been sent.
        if (bundleSp != null) {
            goHomeForWeb();
        }
    }

    /**
     * 隐藏搜索栏
     */
    @Override
    public void hidden() {
        webTitleBarManager.hidenSearchBar();
    }

    @Override
    public void setLeftButton(String text, boolean isExit, String jsFunc) {
        // Only the function is kept; text and isExit are not used. onBackPressed reads the
        // function back through getLeftJsFunc.
        webTitleBarManager.setLeftJsFunc(jsFunc);
    }

    @Override
    public void initTitleView(TitleViewBean entity) {
        // The theme none hides the whole bar, alpha makes it see-through, and any other theme
        // shows an opaque bar; the search bar and column bar below follow the same rule.
        if ("none".equals(entity.getTheme())) {
            hiddenTitle(true);
        } else {
            if ("alpha".equals(entity.getTheme())) {
                webTitleBarManager.setAlpha(true);
            } else {
                webTitleBarManager.setAlpha(false);
            }
            hiddenTitle(false);
            webTitleBarManager.showTitlebar(entity);
            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }
    }

    /**
     * 设置头部导航栏
     */
    @Override
    public void initSearchBarView(SearchViewBean entity) {
        if ("none".equals(entity.getTheme())) {
            hiddenTitle(true);
        } else {
            if ("alpha".equals(entity.getTheme())) {
                webTitleBarManager.setAlpha(true);
            } else {
                webTitleBarManager.setAlpha(false);
            }
            hiddenTitle(false);
            webTitleBarManager.showSearchbar(entity);
            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }
    }

    @Override
    public void initColumnBarView(ColumnViewBean entity) {
        if ("none".equals(entity.getTheme())) {
            hiddenTitle(true);
        } else {
            if ("alpha".equals(entity.getTheme())) {
                webTitleBarManager.setAlpha(true);
            } else {
                webTitleBarManager.setAlpha(false);
            }
            hiddenTitle(false);
            webTitleBarManager.showColumnbar(entity);
            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }
    }

    @Override
    public void onClickErrorConfirm(int errorCode, String description, String flagString) {
        // Every error confirmation shows the bundled error page from the assets, whatever the
        // error code and description.
        webView.loadUrl("file:///android_asset/errorPage/error.html");
    }

    public void hiddenTitle(boolean flag) {
        if (flag) {
            webTitleBar.setVisibility(View.GONE);
        } else {
            webTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this page's entry, keyed by TAG, from the shared fast-click checker, and stops
        // any load still running before teardown.
        FastClickCheckManager.getInstance().remove(TAG);
        webView.stopLoading();
        clearCamareDir();
        super.onDestroy();
    }

    @Override
    public void showLoginInfo(boolean showWeb) {
    }

    @Override
    public void certification(boolean showWeb) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showProgress(String msg) {
        // The newLoading string resource picks the loader: the exact text yes selects the global
        // loading dialog, which does not use msg; any other value uses the inline view with msg as
        // its text.
        if ("yes".equals(getString(R.string.newLoading))) {
            com.brinevik.android.newloaddialog.ProgressView.showLoadingDialog(activity);
        } else {
            progress.setLoadingText(msg);
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        // Checks the same resource as showProgress, so the loader that was shown is the one that
        // gets cleared.
        if ("yes".equals(getString(R.string.newLoading))) {
            com.brinevik.android.newloaddialog.ProgressView.cancelLoading();
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The static flags mark receivers the plugins have started; they are stopped whenever the
        // page finishes, whatever path led here.
        if (keyboardPlugin != null && KeyboardPlugin.ifStart) {
            keyboardPlugin.stopReceiver();
        }
        if (nativePlugin != null && NativePlugin.ifeidStart) {
            nativePlugin.stopEidReceiver();
        }
    }

    /**
     * Holds the activity weakly so that a queued message does not keep a finished activity alive;
     * message 100 is the only one handled, and it runs initWebView.
     */
    static class AsynHandler extends Handler {
        private WeakReference<NFCICCardWebViewActivity> weakReference = null;

        public AsynHandler(NFCICCardWebViewActivity nfciCardWebViewActivity) {
            weakReference = new WeakReference<>(nfciCardWebViewActivity);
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
}
