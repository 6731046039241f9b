/*
 * Hosts a WebView that loads H5 pages and connects them to native features such as OCR, face
 * checks, photos, location and a custom keyboard. initGui builds the title bar and WebView and
 * then posts message 100, so initWebView runs on a later main-loop turn. initWebView creates the
 * plugins, registers them as JavaScript interfaces, sizes the title bar and finally calls loadUrl.
 * Native screens started from the page report back through onActivityResult, which either calls a
 * named JavaScript callback with a JSON string or hands a JSON payload to
 * microBankPlugin.ecryptionReq. The bundleSp, mH5Bean and BACKUP/BackUpIsOpen fields are shared
 * state that steer loading, back handling and the fallback to a backup URL.
 */
package com.brinevik.mbank.app.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.gson.Gson;
import com.pelrofen.ccrengine.CCREngine;
import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.common.zxing.event.CreateBarcodeEvent;
import com.brinevik.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.ContactClickEvent;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CityShenJSDataBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.PictureBean;
import com.brinevik.mbank.app.android.fragment.fragment.BaseFragment;
import com.brinevik.mbank.app.android.fragment.listener.FragmentListener;
import com.brinevik.mbank.app.android.jsbean.AutoRegisterCardJSDataBean;
import com.brinevik.mbank.app.android.plugin.CalendarPlugin;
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
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.tools.HtmlOtherTools;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;
import com.brinevik.mbank.app.utils.JsonUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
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
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the title-bar, top-bar, WebView-manager and fragment listener interfaces, so the
 * title bar manager, NativePlugin and YTWebViewManage call back into this one activity instance.
 */
public class MyWebViewActivity extends YTBaseActivity implements TitleBtnClickListener, TopBarSetListener,
        YTWebViewManage.WebViewManageListener, FragmentListener {
    private static final String TAG = MyWebViewActivity.class.getSimpleName();
    /**
     * Intent extra key for the UrlVersionVo to open. It is read in initWebView and read again in
     * onClickErrorConfirm when a backup URL is tried.
     */
    public static final String ACTION_URL = "ACTION_URL";
    /**
     * Intent extra key whose value lands in goBacktype. When the value equals CANNOT_GOBACK,
     * onBackPressed never falls through to the default back behaviour.
     */
    public static final String ACTION_BACK = "ACTION_BACK";
    public static final String CANNOT_GOBACK = "CANNOT_GOBACK";
    public static final String CAN_GOBACK = "CAN_GOBACK";

    /**
     * Result code checked only under request 1100. It triggers the blank-then-reload sequence that
     * opens microBankPlugin.mSuccessUrl.
     */
    public static int TRANS_OFEI_SUCCESS = 2012;
    protected String APP_KEY;
    protected ArrayList<String> permissionsList;
    /**
     * Launching intent, captured in initGui before message 100 is posted, because initWebView and
     * onClickErrorConfirm read its extras.
     */
    private Intent getIntent;
    private UrlVersionVo urlVo;
    private LinearLayout webTitleBar;
    private WebTitleBarManager webTitleBarManager;
    private WebView webView;
    private YTWebViewManage webViewManage;
    private Context mContext = this;
    /**
     * Last URL handed to the WebView. For relative paths it holds the rewritten android.html
     * address rather than the raw path.
     */
    private String loadurl = "";
    private String goBacktype = "";
    private CircleLoadingView progress;
    private ImageView iv_all;
    private KeyboardPlugin keyboardPlugin;
    private LoanPlugin loanPlugin;
    private MicroBankPlugin microBankPlugin;
    private CalendarPlugin calendarPlugin;
    private NativePlugin nativePlugin;
    private Handler handler;
    /**
     * Tag taken from mH5Bean. The value "loan" creates LoanPlugin and registers it under "lnjs" in
     * addJavaScript.
     */
    String strWebSpTag;
    /**
     * Nested "bundleSp" bundle from the intent extras. When it is non-null, back presses and title
     * clicks close the activity, and loadUrl checks it for special page tags.
     */
    private Bundle bundleSp;
    private H5RequestBean mH5Bean;

    /**
     * Result code that carries a city selection under request 1100. The city data is posted to a
     * JavaScript callback.
     */
    private final int RESULTCODE_LIFE_CITY_SELETED = 120;
    /**
     * Holds the same value as the literal resultCode tested in the face comparison branch of
     * onActivityResult.
     */
    public final int User_Identity_Authentication = 20199121;

    @Override
    protected int getContentLayout() {
        Logs.d("ACTN", "MyWebViewActivity");
        // On API 21 and later this makes the WebView draw the whole document instead of only the
        // visible part. The platform requires it to be called before any WebView is created, which
        // is why it runs here, before the layout is inflated. Bank number "5200" skips it.
        if (!"5200".equals(Constans.getBankNo(activity))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebView.enableSlowWholeDocumentDraw();
            }
        }
        return R.layout.layout_webview;
    }

    @Override
    protected void initGui() {
        progress = findViewById(R.id.webview_progress);
        // Message 100 sent to this handler calls initWebView. The handler keeps only a weak
        // reference to the activity.
        handler = new AsynHandler((MyWebViewActivity) activity);
        AndroidBug5497Workaround.assistActivity(activity);// 解决键盘弹出时页面上移

        webTitleBar = findViewById(R.id.ll_title_bar);
        // "Love" mode with a non-empty "love" preference, or bank number "5500", selects the
        // alternate title background. The same condition appears again in initWebView, onEvent and
        // onBackPressed.
        if (On_Off.isOn("Love")) {
            String s = SharedPreferencesUtil.getSharePreference(this, "love", "LOVE");
            if (!TextUtils.isEmpty(s) || "5500".equals(Constans.getBankNo(activity))) {
                webTitleBar.setBackgroundResource(R.drawable.ic_title_nomal_love_icon);
            } else {
                webTitleBar.setBackgroundResource(R.drawable.ic_title_nomal_icon);
            }
        } else {
            webTitleBar.setBackgroundResource(R.drawable.ic_title_nomal_icon);
        }

        // Clicks on the manager's title buttons come back through onTitleBtnClick, since this
        // activity is registered as the listener.
        webTitleBarManager = new WebTitleBarManager(activity);
        webTitleBarManager.setTitleBtnClickListener(this);
        webTitleBar.addView(webTitleBarManager.getView());

        webView = findViewById(R.id.webView);
        // The WebView renders on a hardware layer, and long presses are not treated as long
        // clicks.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setLongClickable(false);

        getIntent = getIntent();
        if (getIntent != null) {
            goBacktype = getIntent.getStringExtra(ACTION_BACK);
        }

        // The message is queued, so initWebView runs only after initGui returns. That is why
        // iv_all, found on the next lines, is already set when NativePlugin receives it.
        handler.sendEmptyMessage(100);

        iv_all = findViewById(R.id.iv_all);

        // 添加下载监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if(!TextUtils.isEmpty(url)){
                    downloadByBrowser(url);
                }
            }
        });
    }

    /**
     * 使用手机浏览器下载
     * @param url
     */
    private void downloadByBrowser(String url) {
        // A VIEW intent with the BROWSABLE category lets a browser app that can open the URL
        // handle the download.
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
        // The OCR app key is read from string resources.
        APP_KEY = getString(R.string.ocr_appkey);
    }

    /**
     * Builds the plugin graph and the WebView manager, sizes the title bar, registers the JS
     * interfaces and starts the first load. The steps are ordered because each one uses objects
     * made by earlier steps.
     */
    private void initWebView() {
        Logs.d(TAG, "initWebView" + System.currentTimeMillis());
        // The web-cache switch is read from shared preferences and defaults to true when the
        // preference is absent. It is stored in a static field, so it applies process-wide.
        Constans.isUseWebCache = SharedPreferenceUtil.getInfoFromShared("WEB_CACHE_ON", true);
        nativePlugin = new NativePlugin(activity, webView, progress, iv_all);
        nativePlugin.setTopBarSetListener(this);
        // isNeedCope becomes true only when the nested "bundle" bundle holds exactly the string
        // "true". A missing bundle or any other value leaves it false.
        boolean isNeedCope = false;
        Bundle bundle = getIntent.getExtras();
        if (bundle != null) {
            Bundle b = bundle.getBundle("bundle");
            if (b != null) {
                String strNeedCope = b.getString("isNeedCope");
                if ("true".equals(strNeedCope)) {
                    isNeedCope = true;
                }
            }
        }
        webViewManage = new YTWebViewManage(activity, webView, nativePlugin, isNeedCope);
        // The H5 cache interceptor is installed only while the cache switch is on. Otherwise
        // requests go through the manager without it.
        if (Constans.isUseWebCache) {
            webViewManage.setUrlInterceptor(new H5BaseCacheInterceptor());
        }
        // Cookies held by APPRestClient are passed to the WebView manager before any page loads.
        webViewManage.setCookies(APPRestClient.getCookies());
        webViewManage.setListener(this);
        keyboardPlugin = new KeyboardPlugin(activity, webView, progress);
        calendarPlugin = new CalendarPlugin(activity, webView);
        bundleSp = bundle.getBundle("bundleSp");
        if (bundleSp != null) {
            // An H5RequestBean marks a special-purpose page. MicroBankPlugin is created whenever
            // the bean exists, but LoanPlugin only for the "loan" tag.
            mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
            if (mH5Bean != null) {
                strWebSpTag = mH5Bean.getWebSpTag();
                if ("loan".equals(strWebSpTag)) {
                    loanPlugin = new LoanPlugin(activity, webView, bundleSp);
                }
                microBankPlugin = new MicroBankPlugin(activity, webView, bundleSp, iv_all);
            }
            // Builds a title JSON with the bean's title, one left "back" button calling
            // YT.gotoBack() and no right button. nativePlugin.initPageTitle receives it.
            String obj = "{\"title\":\"" + mH5Bean.getTitle()
                    + "\",\"leftButton\":[{\"exist\":\"true\",\"name\":\"返回\",\"icon\":\"back\",\"sort\":0,\"func\":\"YT.gotoBack()\"}],\"rightButton\":[{\"exist\":\"false\"}]}";
            nativePlugin.initPageTitle(obj);
            // In immersive mode a visible title bar is 50dp plus the status bar height, and a
            // hidden one keeps only the status bar height so content still starts below it. For
            // example, 50dp at density 3 is 150px, and with a 72px status bar the total is 222px.
            if (!mH5Bean.getHideTitleBar()) {
                if (ScreenUtils.needImmerse()) {
                    webTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, getResources())
                            + ScreenUtils.getStatusBarHeight(activity);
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
                webTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, getResources())
                        + ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            }
        }
        // Must run after the plugins are created, because addJavaScript registers only the plugins
        // that are non-null at this moment.
        addJavaScript();

        if (bundle != null) {
            // When the newLoading resource is "yes", the dialog loader from showProgress replaces
            // the inline CircleLoadingView. Otherwise the inline view is shown.
            if ("yes".equals(getString(R.string.newLoading))) {
                progress.setVisibility(View.GONE);
                showProgress("");
            } else
                progress.setVisibility(View.VISIBLE);

            UrlVersionVo urlVo = (UrlVersionVo) bundle.getSerializable(ACTION_URL);
            // In "Love" mode, except for bank number "6100", the page loads only after location
            // permission is granted, and a denial closes the app through closeAp. In every other
            // case the page loads at once.
            if (On_Off.isOn("Love")) {
                String s = SharedPreferencesUtil.getSharePreference(this, "love", "LOVE");
                if (!TextUtils.isEmpty(s) || "5500".equals(Constans.getBankNo(activity))) {
                    if (!"6100".equals(Constans.getBankNo(activity))) {
                        AskForPermission.getInstance().ACCESS_FINE_LOCATION(activity, new PermissionListener() {
                            @Override
                            public void success() {
                                loadUrl(urlVo);
                            }

                            @Override
                            public void failure() {
                                closeAp();
                            }
                        });
                    } else {
                        loadUrl(urlVo);
                    }

                } else {
                    loadUrl(urlVo);
                }
            } else {
                loadUrl(urlVo);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends a fixed key/value object to the JavaScript callback named in the "callback" extra.
        // Any exception, including one from null data, is swallowed. The preference read has no
        // effect on the result.
        if (On_Off.isOn("Love") && requestCode == 9140) {
            SharedPreferencesUtil.getSharePreference(MyWebViewActivity.this, "love", "LOVE");
            try {
                String callback = data.getStringExtra("callback");
                JSONObject jo = new JSONObject();
                jo.put("key", "账号转账");
                jo.put("value", "账号转账");
                webView.loadUrl("javascript:" + callback + "('" +
                        jo.toString() + "')");

            } catch (Exception e) {
            }
        }
        // 人脸识别获取相图
        else if (requestCode == 5192) {
            // State codes: "000003" when there is no data or the "state" extra is empty, "000001"
            // with the base64 "image_best" bytes on "success", and "000002" for any other state.
            // setCurrentState(5192) tells the plugin which request the payload answers before
            // ecryptionReq.
            FaceLNBean Bean = new FaceLNBean();
            if (data == null) {
                Bean.setState("000003");
                String json = HtmlTools.toJson(Bean);
                microBankPlugin.setCurrentState(5192);
                microBankPlugin.ecryptionReq(json);
                return;
            }
            String result = data.getStringExtra("state");
            if (TextUtils.isEmpty(result)) {
                Bean.setState("000003");
            } else if (result.equals("success")) {
                byte[] img_best = data.getByteArrayExtra("image_best");
                String imgBestBase64 = Common.getBase64(img_best);

                Bean.setState("000001");
                Bean.setImgBestBase64(imgBestBase64);
            } else {
                Bean.setState("000002");
            }
            String json = HtmlTools.toJson(Bean);
            microBankPlugin.setCurrentState(5192);
            microBankPlugin.ecryptionReq(json);

        }
        //账号识别
        else if (requestCode == 5208) {
            // Only the first entry of "listResult" is used as the account number. Missing data
            // yields "000002".
            AccountOCRLNBean accountOCRBean = new AccountOCRLNBean();
            if (data != null) {
                ArrayList<String> listResult = data.getStringArrayListExtra("listResult");
                accountOCRBean.setState("000001");
                accountOCRBean.setAccountNumber(listResult.get(0));
            } else {
                accountOCRBean.setState("000002");
            }
            String json = HtmlTools.toJson(accountOCRBean);
            microBankPlugin.setCurrentState(5208);
            microBankPlugin.ecryptionReq(json);

        }
        //身份证识别
        else if (requestCode == 5209) {
            // Success requires recogCode 0. Indices 0–5 fill name, gender, nation, birthday, home
            // and cert number, and indices 6–7 fill address and validity. The later
            // setFrontOrBack("0") call leaves the serialized value as "0".
            ArrayList<String> listResult = new ArrayList<>();
            IDOCRLNBean idOcrBean = new IDOCRLNBean();
            if (data != null) {
                int recogCode = data.getIntExtra("recogCode", -1);
                if (listResult != null && recogCode == 0) {
                    idOcrBean.setState("000001");
                    listResult = data.getStringArrayListExtra("listResult");
                    String mFrontHeadPath = data.getStringExtra("mFrontHeadPath");
                    String mFrontCropPath = data.getStringExtra("mFrontCropPath");
                    String mBackCropPath = data.getStringExtra("mBackCropPath");
                    idOcrBean.setFrontOrBack("1");
                    idOcrBean.setAddress(listResult.get(6));
                    idOcrBean.setValidity(listResult.get(7));

                    idOcrBean.setFrontOrBack("0");
                    idOcrBean.setUserName(listResult.get(0));
                    idOcrBean.setGender(listResult.get(1));
                    idOcrBean.setNation(listResult.get(2));
                    idOcrBean.setBirthday(listResult.get(3));
                    idOcrBean.setHome(listResult.get(4));
                    idOcrBean.setCertNo(listResult.get(5));
                    // Each non-empty path is loaded, scaled with ImageUtil.compressScale and
                    // base64-encoded. The back crop goes to zhengImage, the front head to
                    // headImage and the front crop to personImage. A missing path just leaves that
                    // field unset.
                    if (!TextUtils.isEmpty(mBackCropPath)) {
                        String zhengImage = Common.bitmapToBase64(
                                ImageUtil.compressScale(Common.loadBitmap(mBackCropPath)));
                        idOcrBean.setZhengImage(zhengImage);
                    }
                    if (!TextUtils.isEmpty(mFrontHeadPath)) {
                        String headImage = Common.bitmapToBase64(
                                ImageUtil.compressScale(Common.loadBitmap(mFrontHeadPath)));
                        idOcrBean.setHeadImage(headImage);
                    }
                    if (!TextUtils.isEmpty(mFrontCropPath)) {
                        String personImage = Common.bitmapToBase64(
                                ImageUtil.compressScale(Common.loadBitmap(mFrontCropPath)));
                        idOcrBean.setPersonImage(personImage);
                    }
                } else {
                    idOcrBean.setState("000002");
                }
            } else {
                idOcrBean.setState("000002");
            }
            String json = HtmlTools.toJson(idOcrBean);
            microBankPlugin.setCurrentState(5209);
            microBankPlugin.ecryptionReq(json);

        }
        //拍照设置头像
        else if (requestCode == 5196) {
            // On a non-OK result the photo at mPublicPhotoPath is deleted and failure is preset.
            // The path check below still runs and sets the final result fields. Type "0" marks a
            // camera photo, and type "1" in the 5197 branch marks an album pick.
            SetPictureLNBean setPictureLNBean = new SetPictureLNBean();
            if (resultCode != Activity.RESULT_OK) {
                File file = new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath));
                file.delete();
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
        }
        // 相册设置头像
        else if (requestCode == 5197) {
            // The earlier failure presets are overridden by the URI check, which runs last. A null
            // URI gives "000002". Otherwise the URI is resolved to a file path, then loaded,
            // scaled and encoded as "000001".
            SetPictureLNBean setPictureLNBean = new SetPictureLNBean();
            if (resultCode != Activity.RESULT_OK) {
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            }
            if (data == null) {
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            }
            Uri originalUri = data == null ? null : data.getData(); // 获得图片的uri
            if (originalUri == null) {
                setPictureLNBean.setResult("000002");
                setPictureLNBean.setImgBestBase64("");
            } else {
                Bitmap bmp = ImageUtil.compressScale(Common.loadBitmap(FileUtil.getPath(activity, originalUri)));
                NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                String base64ImageDataForFront = Common.bitmapToBase64(bmp);
                setPictureLNBean.setResult("000001");
                setPictureLNBean.setImgBestBase64(base64ImageDataForFront);
            }
            setPictureLNBean.setType("1");
            String json = HtmlTools.toJson(setPictureLNBean);
            microBankPlugin.setCurrentState(5197);
            microBankPlugin.ecryptionReq(json);
        }
        else if (requestCode == 5194) {
            // The "RESULT" extra is forwarded unchanged, without a setCurrentState call.
            String result = data.getStringExtra("RESULT");
            microBankPlugin.ecryptionReq(result);
        }
        // 活体检测
        else if (requestCode == 202000402 && resultCode == 202004) {
            // Only result code 202004 is handled. The four liveness extras are copied into JSON
            // and passed to the JavaScript callback named by "callBack".
            if (data != null) {
                String livenessDate = data.getStringExtra("livenessDate");
                String openOced = data.getStringExtra("openOced");
                String fileDataone = data.getStringExtra("fileDataone");
                String fileDatetwo = data.getStringExtra("fileDatetwo");
                String callBack = data.getStringExtra("callBack");
                JSONObject jo = new JSONObject();
                try {
                    jo.put("livenessDate", livenessDate);
                    jo.put("openOced", openOced);
                    jo.put("fileDataone", fileDataone);
                    jo.put("fileDatetwo", fileDatetwo);
                    webView.loadUrl("javascript:" + callBack + "('" +
                            jo.toString() + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 相册获取图片
        else if (requestCode == 1) {
            // Nothing is sent when microBankPlugin is absent. Otherwise the album image's base64
            // decides success or failure, and the picture type comes from
            // HtmlTools.GET_PICTURE_TYPE.
            if (null == microBankPlugin) {
                return;
            }
            PictureBean result = new PictureBean();
            HtmlOtherTools resultOtherTools = HtmlOtherTools.getInstance(this, webView);
            MyApplication app = (MyApplication) activity.getApplication();
            HtmlTools resultTools = new HtmlTools(mContext, this, app);

            if (TextUtils.isEmpty(resultOtherTools.returnAlbumImgBase64(data))) {
                result.setResult("000002");
                result.setImgBase64("");
            } else {
                result.setResult("000001");
                result.setImgBase64(resultOtherTools.returnAlbumImgBase64(data));
            }
            result.setType(resultTools.GET_PICTURE_TYPE);
            result.setRandomStr("fgdhfhdfh345sh345sh");

            String json = HtmlTools.toJson(result);
            microBankPlugin.ecryptionReq(json);

        }

        // 拍照获取图片
        else if (requestCode == 3) {
            // A non-empty photo base64 from HtmlOtherTools gives "000001", and an empty one gives
            // "000002". The payload goes to microBankPlugin.
            PictureBean result = new PictureBean();
            HtmlOtherTools resultOtherTools = HtmlOtherTools.getInstance(this, webView);
            MyApplication app = (MyApplication) activity.getApplication();
            HtmlTools resultTools = new HtmlTools(mContext, this, app);
            String base64ImageDataForFront = resultOtherTools.returnPhotoImgBase64();
            if (TextUtils.isEmpty(base64ImageDataForFront)) {
                result.setResult("000002");
                result.setImgBase64("");
            } else {
                result.setResult("000001");
                result.setImgBase64(base64ImageDataForFront);
            }
            result.setType(resultTools.GET_PICTURE_TYPE);
            result.setRandomStr("sjfd0hgsudfuis34dfg");
            String json = HtmlTools.toJson(result);
            microBankPlugin.ecryptionReq(json);
        }


        else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            // The page is notified only when the scanner result has a trimmed image path. A
            // missing result, data or path returns without any callback.
            if (null == data) {
                return;
            }
            ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            if (null == resultData) {
                return;
            }

            PictureBean result = new PictureBean();
            MyApplication app = (MyApplication) activity.getApplication();
            HtmlTools resultTools = new HtmlTools(mContext, this, app);
            if (!TextUtils.isEmpty(resultData.getTrimImagePath())) {
                Bitmap bmp = ImageUtil.compressScale(Common.loadBitmap(resultData.getTrimImagePath()));
                NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                String base64ImageDataForFront = Common.bitmapToBase64(bmp);
                if (TextUtils.isEmpty(base64ImageDataForFront)) {
                    result.setResult("000002");
                    result.setImgBase64("");
                } else {
                    result.setResult("000001");
                    result.setImgBase64(base64ImageDataForFront);
                }
                result.setType(resultTools.GET_PICTURE_TYPE);
                result.setRandomStr("sjfd0hgsudfuis34dfg");
                String json = HtmlTools.toJson(result);
                microBankPlugin.ecryptionReq(json);
            }

        }

        else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (null == data) {
                return;
            }
            ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            // cardTag "0" expects the portrait side and "1" the other side. Both it and the
            // callback name were saved to preferences before the scan started. A side mismatch
            // shows a hint and returns without calling the page.
            String cardTag = SharedPreferencesUtil.getSharePreference(activity, "cardTag", "cardTag");
            String ocrcallBack = SharedPreferencesUtil.getSharePreference(activity, "ocrcallBack", "ocrcallBack");
            if (null == resultData) {
                return;
            }

            if (resultData.isFront() && "1".equals(cardTag)) {
                NetUtil.showHintDialog(activity, "温馨提示", "请拍摄国徽面");
                return;
            } else if (!resultData.isFront() && "0".equals(cardTag)) {
                NetUtil.showHintDialog(activity, "温馨提示", "请拍摄人像面");
                return;
            }
            if (!TextUtils.isEmpty(resultData.getTrimImagePath())) {
                Bitmap bmp = ImageUtil.compressScale(Common.loadBitmap(resultData.getTrimImagePath()));
                NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                // The portrait side sends the image, cert number and name. The other side sends
                // the image and validity. Both are sent to the JavaScript function named by the
                // saved "ocrcallBack" preference.
                if ("0".equals(cardTag)) {
                    String certNo = resultData.getId();
                    String name = resultData.getName();
                    String base64ImageDataForFront = Common.bitmapToBase64(bmp);
                    if (!TextUtils.isEmpty(base64ImageDataForFront)) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("ImageDataForFront", base64ImageDataForFront);
                            jo.put("certNo", certNo);
                            jo.put("name", name);
                            NetUtil.log("ImageDataForFront = " + jo.toString());
                            webView.loadUrl("javascript:" + ocrcallBack + "('" +
                                    jo.toString() + "')");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else if ("1".equals(cardTag)) {
                    String validity = resultData.getValidity();
                    String base64ImageDataForReverse = Common.bitmapToBase64(bmp);
                    if (!TextUtils.isEmpty(base64ImageDataForReverse)) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("ImageDataForReverse", base64ImageDataForReverse);
                            jo.put("validity", validity);
                            NetUtil.log("ImageDataForReverse = " + jo.toString());
                            webView.loadUrl("javascript:" + ocrcallBack + "('" +
                                    jo.toString() + "')");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

        }
        else if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_CAPTURE) {
            // 银行卡识别结果
            CCREngine.ResultData resultData = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            // REQ_CODE_CAPTURE is 100. A recognised card number is sent as
            // AutoRegisterCardJSDataBean text to the callback saved under "ocrCallback", and an
            // empty number shows a failure hint.
            if (!TextUtils.isEmpty(resultData.getCardNumber())) {
                AutoRegisterCardJSDataBean cardJSData = new AutoRegisterCardJSDataBean();
                cardJSData.setStrAccount(resultData.getCardNumber());
                String calback = SharedPreferenceUtil.getInfoFromShared("ocrCallback");
                webView.loadUrl("javascript:" + calback + "('" +
                        cardJSData.toString() + "')");
            } else {
                NetUtil.showHintDialog(this, "温馨提示", "银行卡识别失败");
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQ_CODE_CAPTURE) {
            // A cancelled or failed scan shows the error code and its message from
            // CommonUtil.commentMsg when data is present.
            Log.d(TAG, "识别失败或取消，请参考返回错误码说明");
            if (data != null) {
                int errorCode = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, "Error >>> " + errorCode + "\nMSG:" + CommonUtil.commentMsg(errorCode),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else if (resultCode == 20214 && requestCode == 20195) {
            // When "flag" is true, the JSON is parsed with Gson and the images cached in
            // HtmlTools' static fields are attached. Those statics are then cleared so a later
            // result cannot pick up stale images. When the flag is false, the raw result is
            // forwarded.
            String result = data.getStringExtra("result");
            if (data.getBooleanExtra("flag", false)) {
                Gson gson = new Gson();
                IDOCRBean idOcrBean = gson.fromJson(result, IDOCRBean.class);
                idOcrBean.setZhengImage(HtmlTools.Base64ImgForReverse);
                idOcrBean.setPersonImage(HtmlTools.Base64ImgForFront);
                HtmlTools.Base64ImgForReverse = null;
                HtmlTools.Base64ImgForFront = null;
                result = gson.toJson(idOcrBean);
            }
            microBankPlugin.ecryptionReq(result);
        }
        // 借记卡识别
        else if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            // Only bank card type 2 with a non-empty number is forwarded. Any other type shows a
            // hint asking for a debit card.
            CCREngine.ResultData resultData = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            if (2 == resultData.getBankCardType()) {
                if (!TextUtils.isEmpty(resultData.getCardNumber())) {
                    AccountOCRBean accountOCRBean = new AccountOCRBean();
                    accountOCRBean.setAccountNumber(resultData.getCardNumber());
                    microBankPlugin.ecryptionReq(JsonUtils.jsonMaker(accountOCRBean));
                }
            } else {
                NetUtil.showHintDialog(mContext, "提示", "请拍摄借记卡");
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED && requestCode == 103) {
            Log.d(TAG, "识别失败或取消，请参考返回错误码说明");
            if (data != null) {
                int errorCode = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, "Error >>> " + errorCode + "\nMSG:" + CommonUtil.commentMsg(errorCode),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // 人脸比对结果
        else if (resultCode == 20199121 && data != null) {
            // Matched by result code alone, for any request code. Sends "isOk" and the similarity
            // score to the JavaScript callback named in "callback".
            String state = data.getStringExtra("isOk");
            String callBack = data.getStringExtra("callback");
            String sim2Score = data.getStringExtra("sim2Score");
            JSONObject jo = new JSONObject();
            try {
                jo.put("isOk", state);
                jo.put("faceSimilarDegree", sim2Score);
                webView.loadUrl("javascript:" + callBack + "('" +
                        jo.toString() + "')");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for any result code, so the page's password input is cleared even after a cancel.
        if (requestCode == 2019082901) {
            webView.loadUrl("javascript:YT.removePassInput()");
        }
        if (requestCode == 1100) {
            // The page is hidden and blanked first so the old content is not visible during the
            // 200ms delay. After the delay the loader appears, the WebView is shown again and
            // mSuccessUrl is loaded. Without microBankPlugin the loader is hidden and the activity
            // finishes.
            if (resultCode == TRANS_OFEI_SUCCESS) {
                webView.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nativePlugin.showWaitPanel("");
                        showProgress("");
                        webView.setVisibility(View.VISIBLE);
                        if(null == microBankPlugin){
                            hideProgress();
                            goHomeForWeb();
                            return;
                        }
                        String mSuccessUrl = microBankPlugin.mSuccessUrl;
                        if (null != mSuccessUrl && "" != mSuccessUrl) {
                            webView.loadUrl(mSuccessUrl);
                        }
                    }
                }, 200);//延迟200ms加载

            } else {
                MyApplication app = (MyApplication) getApplication();
                // strJs names the JavaScript callback, and the city code, name and province code
                // are posted to it. A NullPointerException from missing data ends the method
                // silently.
                if (resultCode == RESULTCODE_LIFE_CITY_SELETED && data != null) {
                    String cityName = data.getStringExtra("cityName");
                    String cityCode = data.getStringExtra("cityCode");
                    data.getStringExtra("provinceName");
                    String provinceCode = data.getStringExtra("provinceCode");
                    String strJsData = data.getStringExtra("strJs");
                    CityShenJSDataBean cityJSDataBean = null;
                    CityShenJSDataBean.CurrentBean cityJSData = new CityShenJSDataBean.CurrentBean();
                    try {
                        cityJSDataBean = CityShenJSDataBean.objectFromData(strJsData);
                        cityJSData.setCityCode(cityCode);
                        cityJSData.setCityName(cityName);
                        cityJSData.setProvinceCode(provinceCode);

                        webView.loadUrl("javascript:" + cityJSDataBean.getCallback() + "('" +
                                cityJSData.toString() + "')");
                    } catch (NullPointerException e) {
                        return;
                    }
                }

            }
        }

        // -1 is Activity.RESULT_OK. Request 101 here loads "loadValue" as a URL unless the
        // activity is finishing.
        if (resultCode == -1 && data != null) {
            if (requestCode == 101) {
                String loadValue = data.getStringExtra("loadValue");
                if (!isFinishing() && StringUtil.isNotEmpty(loadValue)) {
                    webView.loadUrl(loadValue);
                }
            }else if (requestCode==1251){//扫一扫
                try{
                    String url ="";
                    String value="";
                    String qrcode = data.getStringExtra("scan_result");

                    //将base64解密
                    String datas = new String(Base64Util.decode(qrcode));

                    //数据解析
                    String[] ds = datas.split("\\|");//第0位：数据格式版本号，第1位：交易类型码，第2位：是否需要登录、第3位：动态数据
                    if(ds.length >= 3){
                        //获取交易码
                        String str = ds[1];

                        // Only type code "04" is handled: field 3 is re-encoded as UTF-8 base64
                        // and substituted for "@value" in the receipt page path. Any other code
                        // leaves url empty, which produces the receipt-error toast below.
                        switch(str){
                            case "04":
                                try {
                                    value = Base64Util.encode(ds[3].getBytes("UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String receiptParams="page/03/07/03/01/P03070301.html?data=@value";
                                url =receiptParams.replace("@value",value);
                                break;
                        }

                        if(StringUtil.isEmpty(value)||StringUtil.isEmpty(url)){
                            ToastTools.showLong(activity,getString(R.string.qr_receipt_wrong_message) );
                            return;
                        }

                        final String finalUrl = url;

                        // Field 2 equal to "0" loads directly. "1" loads directly only when logged
                        // in. Any other case starts the login flow, which loads the page from its
                        // success callback.
                        if( (ds[2].equals("1") && UserManager.getInstance().isLogin()) || ds[2].equals("0")){
                            loadUrl(new UrlVersionVo(finalUrl,"0.0.1"));
                        }else {
                            // 需要登录
                            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> loadUrl(new UrlVersionVo(finalUrl, "0.0.1")));
                        }

                    } else {
                        ToastTools.showLong(activity,getString(R.string.qr_wrong_message) );
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    ToastTools.showShort(activity, getString(R.string.qr_wrong_message));
                }
            }
        }
    }

    /**
     * JS调用
     */
    private void addJavaScript() {
        // Each name becomes a JavaScript global on the page. "xxx" and "lnjs" exist only when
        // microBankPlugin was created, or when the tag is "loan", before this call.
        webViewManage.addJavascriptInterface(nativePlugin, "SysClientJs");
        webViewManage.addJavascriptInterface(keyboardPlugin, "KeyboardJs");
        webViewManage.addJavascriptInterface(calendarPlugin, "CalendarJs");
        if (microBankPlugin != null) {
            webViewManage.addJavascriptInterface(microBankPlugin, "xxx");
        }
        if ("loan".equals(strWebSpTag)) {
            webViewManage.addJavascriptInterface(loanPlugin, "lnjs");
        }
    }

    /**
     * Routes one URL into the WebView. Called at startup, after a QR scan and from the backup
     * retry.
     */
    public void loadUrl(UrlVersionVo urlVo) {
        Logs.d(TAG, "loadUrl" + System.currentTimeMillis());
        // The special tags "movie", "queue" and "registration" start microBankPlugin's location
        // flows instead of loading urlVo, and then return.
        if (bundleSp != null) {
            mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
            if (mH5Bean != null && "movie".equals(mH5Bean.getWebSpTag())) {
                microBankPlugin.eMovieLocation("026", "page/ML01/08/01/ML010801.html");
                return;
            } else if (mH5Bean != null && "queue".equals(mH5Bean.getWebSpTag())) {
                microBankPlugin.startlocation();
                return;
            } else if (mH5Bean != null && "registration".equals(mH5Bean.getWebSpTag())) {
                microBankPlugin.eMovieLocation("005", "page/ML01/12/01/ML011201.html");
                return;
            }
        }
        if (urlVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            // The scheme test is a substring check. A URL containing neither scheme is wrapped,
            // for example "page/a.html" becomes the service base plus
            // "page/android.html?path=page/a.html".
            if (!urlVo.getUrl().contains("http://") && !urlVo.getUrl().contains("https://")) {
                loadurl = ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + urlVo.getUrl();
                webView.loadUrl(ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + urlVo.getUrl());
                Logs.d(TAG, "loadUrl(URL)->" + urlVo.getUrl());
            } else {
                // An absolute value containing "|" is treated as a primary|backup pair and goes to
                // backUp.
                if (urlVo.getUrl().contains("|")) {
                    backUp(urlVo.getUrl());
                } else {
                    webView.loadUrl(urlVo.getUrl());
                    Logs.d(TAG, "loadUrl(URL)->" + urlVo.getUrl());
                }
            }
        }
    }

    /**
     * Selects the backup half of a "primary|backup" URL. It starts false and is set to true only
     * by onClickErrorConfirm.
     */
    private boolean BACKUP = false;
    /**
     * Set once backUp runs. It tells onClickErrorConfirm that a backup URL exists to retry.
     */
    private boolean BackUpIsOpen;

    private void backUp(String str) {
        BackUpIsOpen = true;
        String[] strings = str.split("\\|");
        if (BACKUP) {
            loadurl = strings[1];
        } else {
            loadurl = strings[0];
        }
        webView.loadUrl(loadurl);
        Logs.d(TAG, "loadUrl(URL)->" + loadurl);
    }

    /**
     * City parameters follow the path with a second "?". For example, path "p.html" with city code
     * 110000 loads
     * ".../android.html?path=p.html?cityCode=110000&provinceCode=…&cityName=…&isAdd=1". loadurl
     * records the address without these parameters.
     */
    public void loadUrlPayment(UrlVersionVo urlVo, String cityCode, String provinceCode, String cityName) {
        loadurl = ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + urlVo.getUrl();
        webView.loadUrl(ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + urlVo.getUrl() + "?cityCode=" + cityCode + "&provinceCode=" + provinceCode + "&cityName=" + cityName + "&isAdd=" + 1);
    }

    /**
     * Event收消息
     */

    @Override
    public void onEvent(Object object) {
        // CreateBarcodeEvent only shows a login prompt when the user is logged out. A
        // ContactClickEvent is ignored unless its hashCode matches this WebView, so other open
        // instances skip it. The matching one passes the name and number to the callback and
        // closes the picker activity.
        super.onEvent(object);
        if (object != null) {
            if (object instanceof CreateBarcodeEvent) {
                if (!UserManager.getInstance().isLogin()) {
                    ToastTools.showShort(activity, getString(R.string.str_please_login_first));
                    return;
                }
            } else if (object instanceof ContactClickEvent) {
                ContactClickEvent event = (ContactClickEvent) object;
                if (event.hashCode != webView.hashCode()) {
                    return;
                }
                webView.loadUrl("javascript:" + event.calllback + "('" + event.model.name +"','"+ event.model.number + "')");
                event.activity.finish();
            }
            // In "Love" mode a ViewChangeNotifiEvent with action "login" reloads the page so it
            // reflects the new login state.
            if (On_Off.isOn("Love")) {
                String s = SharedPreferencesUtil.getSharePreference(activity, "love", "LOVE");
                if (!TextUtils.isEmpty(s) || "5500".equals(Constans.getBankNo(activity))) {
                    if (object instanceof ViewChangeNotifiEvent) {
                        ViewChangeNotifiEvent event = (ViewChangeNotifiEvent) object;
                        if (event.getAction().equals("login")) {
                            webView.reload();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With bundleSp the activity always closes. Otherwise the left-button JavaScript function
        // stored by setLeftButton decides what happens.
        if (bundleSp != null) {
            goHomeForWeb();
        } else {
            String leftJsFunc = webTitleBarManager.getLeftJsFunc();
            if (On_Off.isOn("Love")) {
                String s = SharedPreferencesUtil.getSharePreference(activity, "love", "LOVE");
                if (!TextUtils.isEmpty(s) || "5500".equals(Constans.getBankNo(activity))) {
                    String leftJsFuncStr = "";
                    // The function must split on "." into exactly two parts, for example
                    // "YT.qiehuan()". A second part of "qiehuan()" shows an exit dialog whose
                    // confirm clears private data and closes the app.
                    String[] split = leftJsFunc.trim().split("\\.");
                    if (split.length == 2) {
                        leftJsFuncStr = split[1];
                    }
                    if ("qiehuan()".equals(leftJsFuncStr)) {
                        new CustomizeDialog.Builder(activity).setTitle("温馨提示")
                                .setMsg(getString(R.string.str_note_exitapp)).setokBtn("确定", v -> {
                            NetUtil.clearPrivate(activity.getApplicationContext());
                            closeAp();
                        }).setCancelBtn("取消", v -> {

                        }).build().show();
                        return;
                    }
                }
            }
            // A stored function is run once and then cleared, so the next back press falls through
            // to the default handling. The keyboard is torn down before that.
            if (!StringTools.isEmpty(leftJsFunc)) {
                webView.loadUrl("javascript:" + handleJsFunc(leftJsFunc));
                clearKeyBoard();
                webTitleBarManager.setLeftJsFunc("");
            } else {
                if (!CANNOT_GOBACK.equals(goBacktype))
                    super.onBackPressed();
            }
        }
    }

    /**
     * Marks the user logged out, finishes this activity and MainActivity.instance, then asks the
     * application to exit.
     */
    private void closeAp() {
        UserManager.getInstance().setLogin(false);
        finish();
        MainActivity.instance.finish();
        MyApplication.getInstance().exitApp();
    }

    public void goHomeForWeb() { // 返回主页
        clearKeyBoard();
        finish();
    }

    /**
     * Hides the keyboard and wait panel, then destroys the keyboard plugin. Back handling and
     * title clicks both route through here.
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
        if (bundleSp != null)
            goHomeForWeb();
    }

    @Override
    public void hidden() {
        webTitleBarManager.hidenSearchBar();
    }

    @Override
    public void setLeftButton(String txt, boolean isShow, String jsFunc) {
        webTitleBarManager.setLeftJsFunc(jsFunc);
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

    @Override
    public void onClickErrorConfirm(int errorCode, String description, String flagString) {
        if (BackUpIsOpen) {
            if (!BACKUP) {
                UrlVersionVo urlVo = (UrlVersionVo) getIntent.getExtras().getSerializable(ACTION_URL);
                BACKUP = true;
                loadUrl(urlVo);
            } else {
                webView.loadUrl("file:///android_asset/errorPage/error.html");
            }
        } else {
            webView.loadUrl("file:///android_asset/errorPage/error.html");
        }
    }

    /**
     * GONE rather than INVISIBLE, so the WebView takes the freed space.
     */
    public void hiddenTitle(boolean hide) {
        if (hide)
            webTitleBar.setVisibility(View.GONE);
        else
            webTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        FastClickCheckManager.getInstance().remove(TAG);

        webView.stopLoading();
        clearCamareDir();
        if (null != microBankPlugin) {
            if (microBankPlugin.mLocationClient != null) {
                microBankPlugin.mLocationClient.stopLocation();
                microBankPlugin.mLocationClient.onDestroy();
            }
            microBankPlugin.mLocationClient = null;
        }

        super.onDestroy();
    }

    /**
     * Deletes everything under DIR_IMG_RESULT. Failures are only printed.
     */
    protected void clearCamareDir() {
        try {
            File dirExecute = new File(DIR_IMG_RESULT);
            CommonUtil.deleteAll(dirExecute);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void showLoginInfo(boolean isLoad) {
    }

    @Override
    public void certification(boolean isLoad) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (("1200".equals(Constans.getBankNo(activity)) || "1600".equals(Constans.getBankNo(activity))
                || "5200".equals(Constans.getBankNo(activity))
                || "9100".equals(Constans.getBankNo(activity)))
                && BaseFragment.isOnKeyDown && KeyEvent.KEYCODE_BACK == keyCode)
            return true;
        else if ("2400".equals(Constans.getBankNo(activity))
                && "0".equals(SharedPreferenceUtil.getInfoFromShared("isExpire")) && KeyEvent.KEYCODE_BACK == keyCode)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showProgress(String hintMsg) {

        if ("yes".equals(getString(R.string.newLoading))) {
            ProgressView.showLoadingDialog(activity);
        } else {
            progress.setLoadingText(hintMsg);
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
        super.finish();
        if(keyboardPlugin != null && KeyboardPlugin.ifStart){
            keyboardPlugin.stopReceiver();
        }
        if(nativePlugin != null && NativePlugin.ifeidStart){
            nativePlugin.stopEidReceiver();
        }
    }

    /**
     * Static nested class with a weak reference, so a queued message does not keep the activity
     * alive. Message 100 triggers initWebView.
     */
    static class AsynHandler extends Handler {
        private WeakReference<MyWebViewActivity> weakReference = null;

        public AsynHandler(MyWebViewActivity activity) {
            weakReference = new WeakReference<MyWebViewActivity>(activity);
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
     * Scan image directory cleared in onDestroy. The trimmed and original card file paths below
     * sit inside it.
     */
    protected static final String DIR_IMG_RESULT = "/sdcard/bankcardscan/";

    protected static final String BANKCARD_TRIM_DIR = DIR_IMG_RESULT + "trimedcard.jpg";

    protected static final String BANKCARD_ORG_DIR = DIR_IMG_RESULT + "origianlcard.jpg";

    /**
     * Request code for the card capture screen. It shares the value 100 with the handler message,
     * but the two never meet because messages and activity results are separate channels.
     */
    protected static final int REQ_CODE_CAPTURE = 100;

}
