/*
 * Hosts H5 pages in a WebView and bridges them to native features such as OCR, face capture, photo
 * picking, QR scanning, location and a custom keyboard. initGui builds the title bar and download
 * handling, then posts message 100 so initWebView runs on a later looper pass. initWebView builds
 * the YTWebViewManage, creates plugins from the "bundleSp" request bean, registers them as
 * JavaScript interfaces and loads the start URL. Results of launched activities return through
 * onActivityResult, which sends them to the page as JSON, either through microBankPlugin or by
 * calling a named JavaScript function. Back presses and title-bar clicks follow bundleSp, the
 * stored left-button function and goBacktype.
 */
package com.brinevik.mbank.app.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.common.zxing.event.CreateBarcodeEvent;
import com.brinevik.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.ContactClickEvent;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CityShenJSDataBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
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
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.FormatUtil;
import com.brinevik.utils.CommonUtils.ImageUtil;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.StringTools;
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
 * 加载外部链接的activity
 */
@SuppressLint("HandlerLeak")
public class OCBWebViewActivity extends FaceLiveRecognitionActivity implements TitleBtnClickListener, TopBarSetListener, YTWebViewManage.WebViewManageListener, FragmentListener {
    /**
     * Also used as the key removed from FastClickCheckManager in onDestroy.
     */
    private static final String TAG = OCBWebViewActivity.class.getSimpleName();
    /**
     * Extras key holding the UrlVersionVo to load; read in initWebView and by the picture
     * listener.
     */
    public static final String ACTION_URL = "ACTION_URL";
    /**
     * Extras key for goBacktype; when that value equals CANNOT_GOBACK, onBackPressed skips the
     * default back action.
     */
    public static final String ACTION_BACK = "ACTION_BACK";
    public static final String CANNOT_GOBACK = "CANNOT_GOBACK";

    /**
     * Result code for request 1100: on a match the page is blanked and then either the success URL
     * is loaded or the activity finishes.
     */
    public static int TRANS_OFEI_SUCCESS = 2012;  //交易成功
    private WebView webView;
    private WebTitleBarManager webTitleBarManager;
    private LinearLayout webTitleBar;
    private KeyboardPlugin keyboardPlugin;
    private NativePlugin nativePlugin;
    private CircleLoadingView progress;

    private CalendarPlugin calendarPlugin;
    private MicroBankPlugin microBankPlugin;
    private JuHePlugin juHePlugin;
    private LoanPlugin loanPlugin;
    /**
     * Nested "bundleSp" bundle from the extras; when non-null it selects plugins, decides routing
     * in loadUrl and makes back and title clicks finish the activity.
     */
    private Bundle bundleSp;
    /**
     * Tag from mH5Bean; "loan"/"yxsq" select LoanPlugin and "jh" selects JuHePlugin, both at
     * creation and at interface registration.
     */
    String strWebSpTag;

    /**
     * Request codes for the card-scan activities; 101 also serves as a request code in the final
     * result chain of onActivityResult.
     */
    protected static final int REQ_CODE_CAPTURE = 100;//识别银行卡
    protected static final int REQ_CODE_CAPTURE_CERNO_OCR = 101;//识别身份证正反面
    /**
     * Scan output folder; clearCamareDir deletes it in onDestroy.
     */
    protected static final String DIR_IMG_RESULT = "/sdcard/bankcardscan/";

    private Handler handler;
    private H5RequestBean mH5Bean;
    /**
     * Intent cached in initGui; initWebView and the picture listener read extras from this field.
     */
    private Intent getIntent;
    private Context mContext = this;
    /**
     * Last absolute URL handed to the WebView by loadUrl; the download listener compares it with
     * lnAppDownloadUrl.
     */
    private String loadurl = "";
    private String goBacktype = "";
    /**
     * Result code, checked regardless of request code, that carries an "isOk" flag to a page
     * callback.
     */
    public final int User_Identity_Authentication = 20199121;
    protected String APP_KEY;
    private ImageView iv_all;
    private YTWebViewManage webViewManage;
    /**
     * When the page loaded last is this URL, a download opens an installed app instead of the
     * browser.
     */
    private String lnAppDownloadUrl = "https://download.example:7081/web-api/appDownloadIndex.html";

    @Override
    protected int getContentLayout() {
        // The platform requires this call before any WebView is created, so it runs where the
        // layout id is chosen; it makes the WebView draw the whole document instead of only the
        // visible part.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        return R.layout.layout_webview;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces what getIntent() returns, then setup runs again, rebuilding the manager and
        // plugins.
        setIntent(intent);
        initWebView();
    }

    @Override
    protected void initGui() {
        progress = (CircleLoadingView) findViewById(R.id.webview_progress);
        // The handler keeps only a weak reference to the activity, so a pending message does not
        // keep it alive.
        handler = new AsynHandler((OCBWebViewActivity) activity);
        //键盘弹起挤占比例适配,解决webview中输入框和键盘冲突的问题
        AndroidBug5497Workaround.assistActivity(activity);
        webTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        webTitleBarManager = new WebTitleBarManager(activity);
        webTitleBarManager.setTitleBtnClickListener(this);
        webTitleBar.addView(webTitleBarManager.getView());
        webView = (WebView) findViewById(R.id.webView);
        // Turns off long presses on the page.
        webView.setLongClickable(false);
        getIntent = getIntent();
        if (getIntent != null) {
            goBacktype = getIntent.getStringExtra(ACTION_BACK);
        }
        // initWebView is deferred to a later looper pass, so iv_all, assigned just below, is
        // already set when NativePlugin and MicroBankPlugin receive it.
        handler.sendEmptyMessage(100);

        iv_all = (ImageView) findViewById(R.id.iv_all);
        // Runs on each new picture of the page; hides the loader when the requested URL contains
        // "perPrivacy".
        webView.setPictureListener(new WebView.PictureListener() {

            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                if (getIntent != null) {
                    UrlVersionVo urlVo = (UrlVersionVo) getIntent.getExtras().getSerializable(ACTION_URL);
                    if (urlVo.getUrl().contains("perPrivacy")) {
                        hideProgress();
                    }
                }

            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!TextUtils.isEmpty(url)) {
                    // A download starting on the app download page first checks whether that app's
                    // package is installed; if it is, its main activity is launched by explicit
                    // class name, otherwise the file URL goes to the browser like every other
                    // download.
                    if (lnAppDownloadUrl.equals(loadurl)) {
                        boolean isPlatformInstalled = AndroidUtil.isPlatformInstalled(mContext, "com.ryhx.liaoyangintelligentlife");
                        if (isPlatformInstalled) {
                            Intent intent = new Intent();
                            intent.setClassName("com.ryhx.liaoyangintelligentlife", "com.ryhx.liaoyangintelligentlife.activitys.MainActivity");
                            startActivity(intent);
                        } else {
                            downloadByBrowser(url);
                        }
                    } else {
                        downloadByBrowser(url);
                    }
                }
            }
        });
    }

    /**
     * 通过系统游览器下载
     */
    private void downloadByBrowser(String url) {
        // The VIEW action with the BROWSABLE category hands the URL to a browser app, which then
        // performs the download.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
        // OCR app key from resources; it is read here and not in initGui.
        APP_KEY = getString(R.string.ocr_appkey);
    }

    /**
     * Message 100 calls initWebView on the activity behind the weak reference; other message codes
     * are ignored.
     */
    static class AsynHandler extends Handler {
        private WeakReference<OCBWebViewActivity> weakReference = null;

        public AsynHandler(OCBWebViewActivity activity) {
            weakReference = new WeakReference<OCBWebViewActivity>(activity);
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
     * Builds the page bridge in a fixed order: manager, plugins, title bar sizing, JavaScript
     * interfaces, then the first load. Each call replaces the earlier plugin and manager
     * instances.
     */
    private void initWebView() {
        Logs.d("ACTN", "OCBWebViewActivity");
        // Reads the web cache switch from preferences, defaulting to true, into a global flag.
        Constans.isUseWebCache = SharedPreferenceUtil.getInfoFromShared("WEB_CACHE_ON", true);
        nativePlugin = new NativePlugin(activity, webView, progress, iv_all);
        nativePlugin.setTopBarSetListener(this);
        Bundle bundle = getIntent.getExtras();
        if (bundle != null) {
            // The flag passed to YTWebViewManage is true only when the nested "bundle" has
            // isNeedCope equal to the string "true"; a missing bundle, a missing key or any other
            // value gives false.
            Bundle bundleNested = bundle.getBundle("bundle");
            if (bundleNested != null) {
                String strNeedCope = bundleNested.getString("isNeedCope");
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
        //是否使用webview缓存
        if (Constans.isUseWebCache) {
            // The cache interceptor is installed only when the cache switch is on.
            webViewManage.setUrlInterceptor(new H5BaseCacheInterceptor());
        }
        // Passes the HTTP client's cookies to the web manager.
        webViewManage.setCookies(APPRestClient.getCookies());
        webViewManage.setListener(this);

        keyboardPlugin = new KeyboardPlugin(activity, webView, progress);
        calendarPlugin = new CalendarPlugin(activity, webView);
        if (bundle != null) {
            // bundleSp changes only when extras exist, so a call without extras keeps the value
            // from an earlier call.
            bundleSp = bundle.getBundle("bundleSp");
        }
        if (bundleSp != null) {
            mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
            if (mH5Bean != null) {
                strWebSpTag = mH5Bean.getWebSpTag();
                // At most one of LoanPlugin and JuHePlugin is created; microBankPlugin is created
                // for any non-null request bean.
                if ("loan".equals(strWebSpTag) || "yxsq".equals(strWebSpTag)) {
                    loanPlugin = new LoanPlugin(activity, webView, bundleSp);
                } else if ("jh".equals(strWebSpTag)) {
                    juHePlugin = new JuHePlugin(activity, webView, bundleSp, progress);
                }
                microBankPlugin = new MicroBankPlugin(activity, webView, bundleSp, iv_all);
            }

            // Builds the title JSON by concatenation; for a title "Pay" it gives
            // {"title":"Pay","leftButton":[{"exist":"true",...,"func":"YT.gotoBack()"}],"rightButton":[{"exist":"false"}]}.
            String getTitle = "{\"title\":\"" + mH5Bean.getTitle() + "\",\"leftButton\":[{\"exist\":\"true\",\"name\":\"返回\",\"icon\":\"back\",\"sort\":0," + "\"func\":\"YT.gotoBack()\"}],\"rightButton\":[{\"exist\":\"false\"}]}";
            nativePlugin.initPageTitle(getTitle);
            // In immersive mode a hidden title bar shrinks to the status bar height; otherwise the
            // height is 50dp plus the status bar, e.g. at density 2 with a 48px status bar, 100 +
            // 48 = 148px.
            if (mH5Bean.getHideTitleBar()) {
                if (ScreenUtils.needImmerse()) {
                    webTitleBar.getLayoutParams().height = ScreenUtils.getStatusBarHeight(activity);
                    webTitleBar.requestLayout();
                }
            } else {
                if (ScreenUtils.needImmerse()) {
                    webTitleBar.getLayoutParams().height = (int) ScreenUtils.dpToPx(50, getResources()) + ScreenUtils.getStatusBarHeight(activity);
                    webTitleBar.requestLayout();
                }
            }
        } else {
            if (ScreenUtils.needImmerse()) {
                webTitleBar.getLayoutParams().height = (int) ScreenUtils.dpToPx(50, getResources()) + ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            }
        }
        // Must follow plugin creation, since it registers whatever plugin fields are set at this
        // point.
        addJavaScript();
        if (bundle != null) {
            // With newLoading "yes" the dialog loader replaces the inline circle view; otherwise
            // the circle view is shown until the page hides it.
            if ("yes".equals(getString(R.string.newLoading))) {
                progress.setVisibility(View.GONE);
                showProgress("");
            } else {
                progress.setVisibility(View.VISIBLE);
            }

            // The first load happens only when extras exist.
            final UrlVersionVo urlVo = (UrlVersionVo) bundle.getSerializable(ACTION_URL);
            loadUrl(urlVo);
        }
    }

    /**
     * Routes the results of launched activities back to the page through three independent chains
     * plus two standalone checks, so a single result may be handled more than once. Most replies
     * are JSON sent through microBankPlugin.ecryptionReq after setCurrentState with the request
     * code; the rest call a named JavaScript function as callback('json').
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Face result: no data or an empty state gives "000003", "success" gives "000001" with the
        // base64 of the image_best bytes, and any other state gives "000002".
        if (requestCode == 5192) {// 人脸活体识别
            FaceLNBean lnBean = new FaceLNBean();
            if (data == null) {
                lnBean.setState("000003");
                String json = HtmlTools.toJson(lnBean);
                microBankPlugin.setCurrentState(5192);
                microBankPlugin.ecryptionReq(json);
                return;
            }
            String state = data.getStringExtra("state");
            if (TextUtils.isEmpty(state)) {
                lnBean.setState("000003");
            } else {
                if (state.equals("success")) {
                    String imgBestBase64 = Common.getBase64(data.getByteArrayExtra("image_best"));
                    lnBean.setState("000001");
                    lnBean.setImgBestBase64(imgBestBase64);
                } else {
                    lnBean.setState("000002");
                }
            }
            String json = HtmlTools.toJson(lnBean);
            microBankPlugin.setCurrentState(5192);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5208) {// 银行卡识别
            // Bank card result: with data present, the first listResult entry becomes the account
            // number; no data gives "000002".
            AccountOCRLNBean accountOCRBean = new AccountOCRLNBean();
            if (data != null) {
                ArrayList<String> result = data.getStringArrayListExtra("listResult");
                accountOCRBean.setState("000001");
                accountOCRBean.setAccountNumber(result.get(0));
            } else {
                accountOCRBean.setState("000002");
            }
            String json = HtmlTools.toJson(accountOCRBean);
            microBankPlugin.setCurrentState(5208);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5209) {
            //身份证识别
            ArrayList<String> listResult = new ArrayList<String>();
            IDOCRLNBean idocrLnBean = new IDOCRLNBean();
            if (data != null) {
                // recogCode defaults to -1 when absent, so only an explicit 0 counts as
                // recognized.
                int recogCode = data.getIntExtra("recogCode", -1);
                if (listResult != null && recogCode == 0) {
                    idocrLnBean.setState("000001");
                    listResult = data.getStringArrayListExtra("listResult");
                    String mFrontHeadPath = data.getStringExtra("mFrontHeadPath");
                    String mFrontCropPath = data.getStringExtra("mFrontCropPath");
                    String mBackCropPath = data.getStringExtra("mBackCropPath");
                    idocrLnBean.setFrontOrBack("1");
                    // listResult is read by fixed index: 0 name, 1 gender, 2 nation, 3 birthday, 4
                    // home, 5 certificate number, 6 address, 7 validity, so it needs at least 8
                    // entries.
                    idocrLnBean.setAddress(listResult.get(6));
                    idocrLnBean.setValidity(listResult.get(7));
                    idocrLnBean.setFrontOrBack("0");
                    idocrLnBean.setUserName(listResult.get(0));
                    idocrLnBean.setGender(listResult.get(1));
                    idocrLnBean.setNation(listResult.get(2));
                    idocrLnBean.setBirthday(listResult.get(3));
                    idocrLnBean.setHome(listResult.get(4));
                    idocrLnBean.setCertNo(listResult.get(5));
                    // Each of the three images is optional: an empty path leaves that field unset.
                    // The back crop fills zhengImage, the front head fills headImage and the front
                    // crop fills personImage.
                    if (!TextUtils.isEmpty(mBackCropPath)) {
                        Bitmap bmp = ImageUtil.compressScale(Common.loadBitmap(mBackCropPath));
                        String zhengImage = Common.bitmapToBase64(bmp);
                        idocrLnBean.setZhengImage(zhengImage);
                    }
                    if (!TextUtils.isEmpty(mFrontHeadPath)) {
                        Bitmap bmp = ImageUtil.compressScale(Common.loadBitmap(mFrontHeadPath));
                        String headImage = Common.bitmapToBase64(bmp);
                        idocrLnBean.setHeadImage(headImage);
                    }
                    if (!TextUtils.isEmpty(mFrontCropPath)) {
                        Bitmap bmp = ImageUtil.compressScale(Common.loadBitmap(mFrontCropPath));
                        String personImage = Common.bitmapToBase64(bmp);
                        idocrLnBean.setPersonImage(personImage);
                    }
                } else {
                    idocrLnBean.setState("000002");
                }
            } else {
                idocrLnBean.setState("000002");
            }
            String json = HtmlTools.toJson(idocrLnBean);
            microBankPlugin.setCurrentState(5209);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5196) {
            // Camera photo at the plugin's mPublicPhotoPath; the bitmap check below decides the
            // final result, and type "0" marks the camera as the source.
            SetPictureLNBean setPictureLNBean = new SetPictureLNBean();
            if (resultCode != RESULT_OK) {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath)).delete();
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
                } else {
                    setPictureLNBean.setResult("000002");
                    setPictureLNBean.setImgBestBase64("");
                }
            } else {
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            }
            setPictureLNBean.setType("0");
            String json = HtmlTools.toJson(setPictureLNBean);
            microBankPlugin.setCurrentState(5196);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5197) {
            // Album pick: the result becomes "000001" only when a content URI comes back; the URI
            // is resolved to a file path before decoding, and type "1" marks the album as the
            // source.
            Uri uri = null;
            SetPictureLNBean setPictureLNBean = new SetPictureLNBean();// 实例化要传递给前台的对象
            if (resultCode != RESULT_OK) {
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            }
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
                Bitmap bmp = ImageUtil.compressScale(Common.loadBitmap(FileUtil.getPath(activity, uri)));
                NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                String base64ImageDataForFront = Common.bitmapToBase64(bmp);
                setPictureLNBean.setResult("000001");
                setPictureLNBean.setImgBestBase64(base64ImageDataForFront);
            }
            setPictureLNBean.setType("1");
            String json = HtmlTools.toJson(setPictureLNBean);
            microBankPlugin.setCurrentState(5197);
            microBankPlugin.ecryptionReq(json);
        } else if (requestCode == 5190) {
            // Camera photo for setPICBase64Data: an OK result sends the compressed base64, any
            // other result deletes the file; the plugin receives "" whenever no bitmap was
            // produced.
            String imgBestBase64 = "";
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    Bitmap bmp = Common.loadBitmap(microBankPlugin.mPublicPhotoPath);
                    if (bmp != null) {
                        imgBestBase64 = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath)).delete();
                }
            }
            microBankPlugin.setPICBase64Data(imgBestBase64);
        } else if (requestCode == 5191) {
            // Album photo for setPICBase64Data: Android Q and later decode through MediaStore from
            // the resolved path parsed as a URI, older versions decode the file directly; any
            // failure sends "".
            String imgBestBase64 = "";
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = GetImgFromAlbum.getRealPathFromUri(activity, uri);

                    Bitmap bmp = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(path));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        bmp = Common.loadBitmap(path);                    // 转Bitmap
                    }

                    if (bmp != null) {
                        imgBestBase64 = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    } else {
                        imgBestBase64 = "";
                    }
                }
            }
            microBankPlugin.setPICBase64Data(imgBestBase64);

        } else if (requestCode == 5194) {
            // The RESULT extra is passed on unchanged.
            String strResult = data.getStringExtra("RESULT");
            microBankPlugin.ecryptionReq(strResult);
        } else if (requestCode == 202000402 && resultCode == 202004) {
            if (data != null) {
                String livenessDate = data.getStringExtra("livenessDate");
                String fileDatetwo = data.getStringExtra("fileDatetwo");
                String callBack = data.getStringExtra("callBack");
                JSONObject json = new JSONObject();
                try {
                    json.put("livenessDate", livenessDate);
                    json.put("fileDatetwo", fileDatetwo);
                    webView.loadUrl("javascript:" + callBack + "('" + json.toString() + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 202000618 && resultCode == 20200618) {
            // Signing result: sends {"signState":...} to the callback named in the extras.
            if (data != null) {
                String signState = data.getStringExtra("signState");
                String callBack = data.getStringExtra("callBack");
                JSONObject json = new JSONObject();
                try {
                    json.put("signState", signState);
                    webView.loadUrl("javascript:" + callBack + "('" + json.toString() + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (resultCode == RESULT_OK && requestCode == REQ_CODE_CAPTURE_CERNO_OCR) {
            // 识别成功
            if (data == null)
                return;
            // ID card OCR: cardTag in preferences says which side the page asked for, "0" for the
            // portrait side and "1" for the emblem side; a capture of the other side shows a hint
            // and sends nothing.
            ResultData result = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");

            String cardTag = SharedPreferencesUtil.getSharePreference(activity, "cardTag", "cardTag");
            String ocrcallBack = SharedPreferencesUtil.getSharePreference(activity, "ocrcallBack", "ocrcallBack");
            if (result == null)
                return;
            if (result.isFront() && "1".equals(cardTag)) {
                NetUtil.showHintDialog(activity, "温馨提示", "请拍摄国徽面");
                return;
            } else if (!result.isFront() && "0".equals(cardTag)) {
                NetUtil.showHintDialog(activity, "温馨提示", "请拍摄人像面");
                return;
            } else {
                if (!TextUtils.isEmpty(result.getTrimImagePath())) {
                    Bitmap bmp = Common.loadBitmap(result.getTrimImagePath());
                    bmp = ImageUtil.compressScale(bmp);
                    NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                    // The portrait side sends ImageDataForFront and certNo, the emblem side sends
                    // ImageDataForReverse and validity, each only when the base64 string is
                    // non-empty.
                    if ("0".equals(cardTag)) {
                        String certNo = result.getId();
                        String base64ImageDataForFront = Common.bitmapToBase64(bmp);
                        if (!TextUtils.isEmpty(base64ImageDataForFront)) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("ImageDataForFront", base64ImageDataForFront);
                                json.put("certNo", certNo);
                                NetUtil.log("ImageDataForFront = " + json.toString());
                                webView.loadUrl("javascript:" + ocrcallBack + "('" + json.toString() + "')");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if ("1".equals(cardTag)) {
                        String validity = result.getValidity();
                        String base64ImageDataForReverse = Common.bitmapToBase64(bmp);
                        if (!TextUtils.isEmpty(base64ImageDataForReverse)) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("ImageDataForReverse", base64ImageDataForReverse);
                                json.put("validity", validity);
                                NetUtil.log("ImageDataForReverse = " + json.toString());
                                webView.loadUrl("javascript:" + ocrcallBack + "('" + json.toString() + "')");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == REQ_CODE_CAPTURE) {
            // 识别失败或取消
            Log.d(TAG, "识别失败或取消");
            if (data != null) {
                // The error code defaults to 0 when the extra is missing; CommonUtil maps it to a
                // message.
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, "Error:" + error_code + "\nMsg:" + CommonUtil.commentMsg(error_code), Toast.LENGTH_SHORT).show();
            }

        }

        // Second chain. Card types 1, 2 and 3 each send the recognized number to the callback
        // stored under "ocrCallback"; any other type shows a recognition failure hint.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_CAPTURE) {
            // 识别成功
            CCREngine.ResultData result = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");

            if (2 == result.getBankCardType()) {
                if (!TextUtils.isEmpty(result.getCardNumber())) {
                    AutoRegisterCardJSDataBean bean = new AutoRegisterCardJSDataBean();
                    bean.setStrAccount(result.getCardNumber());
                    String callBack = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                    webView.loadUrl("javascript:" + callBack + "('" + bean.toString() + "')");
                }
            } else if (1 == result.getBankCardType()) {
                if (!TextUtils.isEmpty(result.getCardNumber())) {
                    AutoRegisterCardJSDataBean bean = new AutoRegisterCardJSDataBean();
                    bean.setStrAccount(result.getCardNumber());
                    String callBack = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                    webView.loadUrl("javascript:" + callBack + "('" + bean.toString() + "')");
                }
            } else if (3 == result.getBankCardType()) {
                if (!TextUtils.isEmpty(result.getCardNumber())) {
                    AutoRegisterCardJSDataBean bean = new AutoRegisterCardJSDataBean();
                    bean.setStrAccount(result.getCardNumber());
                    String callBack = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                    webView.loadUrl("javascript:" + callBack + "('" + bean.toString() + "')");
                }
            } else {
                NetUtil.showHintDialog(this, "温馨提示", "银行卡识别失败");
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == REQ_CODE_CAPTURE) {
            // 识别失败或取消
            Log.d(TAG, "识别失败或取消，请参考返回错误码说明");
            if (data != null) {
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, "Error >>> " + error_code + "\nMSG:" + CommonUtil.commentMsg(error_code), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == User_Identity_Authentication && data != null) {
            String state = data.getStringExtra("isOk");
            String callBack = data.getStringExtra("callback");
            JSONObject json = new JSONObject();
            try {
                json.put("isOk", state);
                webView.loadUrl("javascript:" + callBack + "('" + json.toString() + "')");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Any result for this request, OK or not, tells the page to remove its password input.
        if (requestCode == 2019082901) {
            webView.loadUrl("javascript:YT.removePassInput()");
        }

        if (requestCode == 1100) {
            // The page is blanked and hidden first; 200 ms later it is shown with a loader and
            // either the plugin's success URL is loaded or, with no microBankPlugin, the activity
            // finishes.
            if (resultCode == TRANS_OFEI_SUCCESS) {
                webView.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
                // The Handler is bound to the current (main) thread's looper, so run() executes on
                // the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nativePlugin.showWaitPanel("");
                        showProgress("");
                        webView.setVisibility(View.VISIBLE);
                        if (null == microBankPlugin) {
                            hideProgress();
                            goHomeForWeb();
                        } else {
                            String mSuccessUrl = microBankPlugin.mSuccessUrl;
                            if (null != mSuccessUrl && !"".equals(mSuccessUrl)) {
                                webView.loadUrl(mSuccessUrl);
                            }
                        }

                    }
                }, 200);
            } else {
                MyApplication application = ((MyApplication) getApplication());
                // City picker result 120: strJs carries the callback name; the chosen city and
                // province codes are sent to it, and a NullPointerException while building the
                // reply ends handling early.
                if (resultCode == 120 && data != null) {
                    String cityName = data.getStringExtra("cityName");
                    String cityCode = data.getStringExtra("cityCode");
                    data.getStringExtra("provinceName");
                    String provinceCode = data.getStringExtra("provinceCode");
                    String strJs = data.getStringExtra("strJs");
                    try {
                        CityShenJSDataBean cityJSDataBean = CityShenJSDataBean.objectFromData(strJs);
                        CityShenJSDataBean.CurrentBean currentBean = new CityShenJSDataBean.CurrentBean();
                        currentBean.setCityCode(cityCode);
                        currentBean.setCityName(cityName);
                        currentBean.setProvinceCode(provinceCode);
                        webView.loadUrl("javascript:" + cityJSDataBean.getCallback() + "('" + currentBean.toString() + "')");
                    } catch (NullPointerException e) {
                        return;
                    }
                }
            }
        }

        // Third chain, OK results with data only; 101 also equals REQ_CODE_CAPTURE_CERNO_OCR, and
        // here only a non-empty loadValue extra is loaded, and only while the activity is not
        // finishing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 101) {
                String loadValue = data.getStringExtra("loadValue");
                if (!isFinishing()) {
                    if (StringUtil.isNotEmpty(loadValue)) {
                        webView.loadUrl(loadValue);
                    }
                }
            }
            // 扫描本行二维码
            else if (requestCode == 1251) {
                // In-app QR code: the scan text is Base64-decoded and split on "|"; field 1 is the
                // type, field 2 the login rule and field 3 the payload. Any exception, including a
                // missing field 3, ends in the wrong-code toast.
                try {
                    String dimensionCode = data.getStringExtra("scan_result");
                    String effectiveData = new String(Base64Util.decode(dimensionCode));
                    String[] datas = effectiveData.split("\\|");
                    if (datas.length >= 3) {
                        String value = "";
                        String url = "";//04: 转账交易收款方二维码展示
                        switch (datas[1]) {
                            // Type "04" re-encodes field 3 as Base64 of its UTF-8 bytes into the
                            // page query; e.g. payload "abc" gives data=YWJj. Other types leave
                            // value empty and get the receipt error toast.
                            case "04":
                                try {
                                    value = Base64Util.encode(datas[3].getBytes("UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                url = "page/03/07/03/01/P03070301.html?data=@value".replace("@value", value);
                                break;
                            default:
                                break;
                        }
                        if (!StringUtil.isEmpty(value) && !StringUtil.isEmpty(url)) {
                            // && binds tighter than ||, so rule "0" loads at once, rule "1" loads
                            // at once only when logged in, and every other case logs in first and
                            // loads in the callback.
                            if ("1".equals(datas[2]) && UserManager.getInstance().isLogin()
                                    || "0".equals(datas[2])) {
                                loadUrl(new UrlVersionVo(url, "0.0.1"));
                            } else {
                                //需先登录
                                String finalUrl = url;
                                LoginManager.getInstense().doLogin(activity,
                                        UserManager.getInstance().getLoginMethodBean(),
                                        () -> {
                                            loadUrl(new UrlVersionVo(finalUrl, "0.0.1"));
                                        }
                                );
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
     * Registers the plugins created in initWebView under the names the pages call; SysClientJs,
     * KeyboardJs and CalendarJs are registered on every call, the others only for the matching tag
     * or a non-null plugin.
     */
    @SuppressLint("JavascriptInterface")
    private void addJavaScript() {
        webViewManage.addJavascriptInterface(nativePlugin, "SysClientJs");
        webViewManage.addJavascriptInterface(keyboardPlugin, "KeyboardJs");
        webViewManage.addJavascriptInterface(calendarPlugin, "CalendarJs");
        if (null != microBankPlugin) {
            webViewManage.addJavascriptInterface(microBankPlugin, "xxx");
        }
        if ("loan".equals(strWebSpTag) || "yxsq".equals(strWebSpTag)) {
            webViewManage.addJavascriptInterface(loanPlugin, "lnjs");
        } else if ("jh".equals(strWebSpTag)) {
            webViewManage.addJavascriptInterface(juHePlugin, "xxx");
        }
    }

    /**
     * With bundleSp set, special tags take over the load: "movie", "queue" and "registration"
     * start location flows, "jh" defers to JuHePlugin, and "wzzx"/"gxloan" load the bean's own
     * URL, ignoring urlVo. Otherwise an absolute http/https URL is loaded as given, and a relative
     * path is wrapped in the service page "page/android.html?path=...".
     */
    public void loadUrl(UrlVersionVo urlVo) {
        Logs.d(TAG, "loadUrl" + System.currentTimeMillis());
        if (null != bundleSp) {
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
                // Appends the login state, e.g. "?isLogin=true".
                webView.loadUrl(mH5Bean.getLoadUrl() + "?isLogin=" + UserManager.getInstance().isLogin());
                NetUtil.log("wzzx" + mH5Bean.getLoadUrl() + "?isLogin=" + UserManager.getInstance().isLogin());
                return;
            } else if ("gxloan".equals(mH5Bean.getWebSpTag())) {
                webView.loadUrl(mH5Bean.getLoadUrl());
                NetUtil.log("gxloan " + mH5Bean.getLoadUrl());
                return;
            }
        }
        if (urlVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
            return;
        } else if (urlVo.getUrl().contains("http://") || urlVo.getUrl().contains("https://")) {
            // loadurl is set only for URLs loaded from urlVo, not for the tag cases above.
            loadurl = urlVo.getUrl();
            webView.loadUrl(urlVo.getUrl());
            NetUtil.log(urlVo.getUrl());
            Logs.d(TAG, "loadUrl(URL)->" + urlVo.getUrl());
        } else {
            // e.g. "page/a.html" loads the service root's page/android.html with
            // ?path=page/a.html.
            loadurl = ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + urlVo.getUrl();
            webView.loadUrl(ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + urlVo.getUrl());
            Logs.d(TAG, "loadUrl(URL)->" + urlVo.getUrl());
        }
    }

    @Override
    public void onEvent(Object object) {
        // Barcode events only show a login prompt when logged out; contact events are matched by
        // the WebView's hash code, so only the page that asked receives the picked name and
        // number, and the picker activity is then finished.
        super.onEvent(object);
        if (object != null) {
            if (object instanceof CreateBarcodeEvent) {
                if (!UserManager.getInstance().isLogin()) {
                    ToastTools.showShort(activity, getString(R.string.str_please_login_first));
                }
            } else if (object instanceof ContactClickEvent) {
                ContactClickEvent event = (ContactClickEvent) object;
                if (event.hashCode == webView.hashCode()) {
                    webView.loadUrl("javascript:" + event.calllback + "('" + event.model.name + "','" + event.model.number + "')");
                    event.activity.finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With bundleSp set, back finishes the activity unless the tag is "wzzx", where back does
        // nothing.
        if (null != bundleSp) {
            if (!"wzzx".equals(mH5Bean.getWebSpTag())) {
                goHomeForWeb();
            }
        } else {
            // A stored left-button function runs once and is then cleared, so the next back press
            // falls through to the default action unless goBacktype is CANNOT_GOBACK.
            String leftJsFunc = webTitleBarManager.getLeftJsFunc();
            if (!StringTools.isEmpty(leftJsFunc)) {
                webView.loadUrl("javascript:" + handleJsFunc(leftJsFunc));
                clearKeyBoard();
                webTitleBarManager.setLeftJsFunc("");
            } else {
                if (!CANNOT_GOBACK.equals(goBacktype)) {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Tears down the keyboard plugin before finishing.
     */
    public void goHomeForWeb() {
        clearKeyBoard();
        finish();
    }

    /**
     * Hides the keyboard and wait panel, then releases the keyboard plugin.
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
        if (null != bundleSp) {
            goHomeForWeb();
        }
    }

    @Override
    public void hidden() {
        webTitleBarManager.hidenSearchBar();
    }

    @Override
    public void setLeftButton(String text, boolean flag, String leftJsFunc) {
        // Only the function is kept; onBackPressed runs it on the next back press.
        webTitleBarManager.setLeftJsFunc(leftJsFunc);
    }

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
     * Loads the bundled error page whatever the error code or description.
     */
    @Override
    public void onClickErrorConfirm(int errorCode, String description, String flagString) {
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

        // Stops loading and deletes the scan folder before releasing the location client; the
        // client reference is cleared even when it was already null.
        FastClickCheckManager.getInstance().remove(TAG);
        webView.stopLoading();
        clearCamareDir();
        if (null != microBankPlugin) {
            if (null != microBankPlugin.mLocationClient) {
                microBankPlugin.mLocationClient.stopLocation();
                microBankPlugin.mLocationClient.onDestroy();
            }
            microBankPlugin.mLocationClient = null;
        }
        super.onDestroy();

    }


    @Override
    protected void clearCamareDir() {
        try {
            CommonUtil.deleteAll(new File(DIR_IMG_RESULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login callbacks need no handling in this activity.
     */
    @Override
    public void showLoginInfo(boolean isCacheLoginSuccess) {

    }

    @Override
    public void certification(boolean isCacheLoginSuccess) {

    }


    /**
     * Delegates to the parent unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showProgress(String msg) {
        // The newLoading resource selects the loader type, and hideProgress checks the same flag
        // so it closes the one shown; in dialog mode msg is not shown.
        if ("yes".equals(getString(R.string.newLoading))) {
            ProgressView.showLoadingDialog(activity);
        } else {
            progress.setLoadingText(msg);
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if ("yes".equals(getString(R.string.newLoading))) {
            ProgressView.cancelLoading();
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Receivers are stopped after super.finish(), and only when their static running flags are
        // set and the plugin exists.
        super.finish();
        if ((keyboardPlugin != null) && (KeyboardPlugin.ifStart)) {
            keyboardPlugin.stopReceiver();
        }

        if ((nativePlugin != null) && (NativePlugin.ifeidStart)) {
            nativePlugin.stopEidReceiver();
        }
    }


}
