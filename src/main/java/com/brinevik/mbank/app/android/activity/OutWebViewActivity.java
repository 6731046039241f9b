/*
 * Hosts an H5 page in a WebView and links it to native camera, album, OCR, face-check, permission
 * and location features. initGui builds the title bar and posts message 100 to an AsynHandler,
 * which later runs initWebView. initWebView reads the "bundleSp" bundle and its H5RequestBean,
 * picks plugins by the bean's web tag, sizes the title bar, may request permissions, registers
 * JavaScript interfaces and calls loadUrl. Screens launched from the page report back through
 * onActivityResult and OnActivityResultForLn, which turn their results into JSON or Base64 strings
 * for microBankPlugin. The back key and the title button either hand control to the page's back()
 * script or use WebView history before finishing.
 */
package com.brinevik.mbank.app.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.elvitro.FilterUtil;
import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestManager;

import com.google.gson.Gson;
import com.pelrofen.ccrengine.CCREngine;
import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.plugin.JuHePlugin;
import com.brinevik.mbank.app.android.plugin.LoanPlugin;
import com.brinevik.mbank.app.android.plugin.MicroBankPlugin;
import com.brinevik.mbank.app.android.plugin.bean.AccountOCRLNBean;
import com.brinevik.mbank.app.android.plugin.bean.FaceLNBean;
import com.brinevik.mbank.app.android.plugin.bean.IDOCRLNBean;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.android.plugin.bean.SetPictureLNBean;
import com.brinevik.mbank.app.android.plugin.ocr.AccountOCRBean;
import com.brinevik.mbank.app.android.plugin.ocr.IDOCRBean;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.plugin.tools.WBH5FaceVerifySDK;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;
import com.brinevik.mbank.app.utils.JsonUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.album.GetImgFromAlbum;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.utils.webview.AndroidBug5497Workaround;
import com.brinevik.mbank.app.utils.webview.OutWebViewManage;
import com.brinevik.mbank.app.view.title.callback.TitleBtnClickListener;
import com.brinevik.mbank.app.view.title.entity.TitleBtnBean;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;
import com.brinevik.mbank.app.view.title.web.manager.WebTitleBarManager;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.utils.CommonUtils.FormatUtil;
import com.brinevik.utils.CommonUtils.ImageUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 打开外部链接H5 WebView的通用Activity
 */
public class OutWebViewActivity extends YTBaseActivity implements TitleBtnClickListener {

    /**
     * Extra key under which the launching intent stores the UrlVersionVo; initWebView reads it and
     * passes it to loadUrl.
     */
    public static final String ACTION_URL = "ACTION_URL";

    /**
     * Holds 1002, the same value that askForPermission passes as a literal request code.
     */
    public static final int RESULT_REQUEST_PERMISSIONS = 1002;

    private static final String TAG = OutWebViewActivity.class.getSimpleName();


    private WebView webView;
    private LinearLayout webTitleBar; // 顶部自定义titlebar
    private WebTitleBarManager webTitleBarManager;
    // 自定义loading
    private CircleLoadingView progress;
    private MicroBankPlugin microBankPlugin;
    private JuHePlugin juHePlugin;
    private LoanPlugin loanPlugin;
    private OutWebViewManage webViewManage;
    /**
     * Set from bundleSp in initWebView and read again in loadUrl. Its web tag decides which
     * plugins exist, how the URL is loaded, whether permissions are asked for and how the title
     * button behaves. It stays null when the intent carries no bundleSp.
     */
    private H5RequestBean mH5Bean;
    private Bundle bundleSp;
    /**
     * An AsynHandler that runs initWebView once initGui has posted message 100.
     */
    private Handler handler;
    private Intent getIntent;
    /**
     * Copied from mH5Bean in initWebView. addJavaScript reads it, so it stays null when there is
     * no bean.
     */
    private String strWebSpTag;


    /**
     * Not used by this class itself; it is handed to MicroBankPlugin's constructor.
     */
    private ImageView iv_all;

    /**
     * 正常成功结果
     */
    public static int TRANS_OFEI_SUCCESS = 2012;


    @Override
    protected int getContentLayout() {
        return R.layout.layout_webview;
    }

    @Override
    protected void initGui() {
        Log.d(TAG, "OutWebViewActivity开启");
        progress = (CircleLoadingView) findViewById(R.id.webview_progress);

        handler = new AsynHandler((OutWebViewActivity) activity);


        AndroidBug5497Workaround.assistActivity(activity);


        webTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        webTitleBarManager = new WebTitleBarManager(activity);
        webTitleBarManager.setTitleBtnClickListener(this);
        // The manager's view goes into the layout's title container. Its clicks reach
        // onTitleBtnClick because this activity is registered as the listener.
        webTitleBar.addView(webTitleBarManager.getView());

        webView = (WebView) findViewById(R.id.webView);

        // Cached so that initWebView can read the extras later, from the handler.
        getIntent = getIntent();
        iv_all = (ImageView) findViewById(R.id.iv_all);

        // Defers initWebView to a later message on the handler's looper, so initGui returns first.
        // What 100 is the only value AsynHandler acts on.
        handler.sendEmptyMessage(100);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {


    }



    /**
     * Does anything only on API 23 and above. It checks four permissions, and if any is missing it
     * requests all four with code 1002. The request is made straight away, or only after a
     * rationale dialog when the system reports an earlier refusal. If the request fails, a dialog
     * offers to finish the activity. When every permission is already granted, it only logs.
     */
    private void askForPermission() {
        Log.d(TAG, "askForPermission()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0才用动态权限
            ArrayList<String> permissionsList = new ArrayList<>();
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);//获取存储权限
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);  //获取电话设备信息权限
            permissionsList.add(Manifest.permission.CAMERA);//获取相机权限
            permissionsList.add(Manifest.permission.RECORD_AUDIO);//获取声音权限

            // Each flag becomes true when its permission is not yet granted. Any true flag starts
            // the request flow.
            boolean PermissionFlag1 = false, PermissionFlag2 = false, PermissionFlag3 = false, PermissionFlag4 = false;

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionFlag1 = true;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                PermissionFlag2 = true;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionFlag3 = true;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                PermissionFlag4 = true;
            }
            if (PermissionFlag1 || PermissionFlag2 || PermissionFlag3 || PermissionFlag4) {
                Log.d(TAG, "未授予部分权限");
                //是否第一次申请
                boolean hasrefuse1 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean hasrefuse2 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                boolean hasrefuse3 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                boolean hasrefuse4 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                if (hasrefuse1 || hasrefuse2 || hasrefuse3 || hasrefuse4) {
                    //弹框来提醒用户授权
                    NetUtil.showCustomOnlyConfirmDialog(activity, "温馨提示", "使用此功能需要相应权限哦", "去设置",
                            new DialogConfirmInterface() {
                                @Override
                                public void confirm() {
                                    // Requests the whole list, including permissions already
                                    // granted. A false isAgress shows a dialog whose confirm
                                    // finishes the activity and whose cancel leaves it open.
                                    PermissionRequestManager.getInstense().createRequestByTAG(TAG).request(activity, permissionsList, 1002, isAgress -> {
                                        if (isAgress) {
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

                                        // Runs after either outcome. It drops the TAG-keyed
                                        // request so that a later call to askForPermission creates
                                        // a fresh one.
                                        PermissionRequestManager.getInstense().removeByTAG(TAG);
                                        PermissionRequestManager.getInstense().destory();
                                    });

                                }

                                // Dismissing the rationale dialog requests nothing; the activity
                                // stays open without the permissions.
                                @Override
                                public void cancel() {

                                }
                            });
                } else {
                    // The same request and callback as the dialog's confirm path, made without
                    // showing the rationale first.
                    PermissionRequestManager.getInstense().createRequestByTAG(TAG).request(activity, permissionsList, 1002, isAgress -> {
                        if (isAgress) {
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
     * 由handler调用的初始化操作
     */
    private void initWebView() {


        // Extras of the cached launch intent. A null bundle skips plugin setup and URL loading
        // below.
        Bundle bundle = getIntent.getExtras();

        // With no extras or no "bundleSp" entry, bundleSp stays null. Then no OutWebViewManage or
        // plugin is created here.
        if (bundle != null) {
            bundleSp = bundle.getBundle("bundleSp");
        } else {
            bundleSp = null;
        }

        if (bundleSp != null) {
            mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
            // webViewManage is created only on this branch, with the current cookies from
            // APPRestClient. addJavaScript uses it to register the plugins.
            webViewManage = new OutWebViewManage(activity,webView,progress,mH5Bean);
            webViewManage.setCookies(APPRestClient.getCookies());

            if (mH5Bean != null) {

                strWebSpTag = mH5Bean.getWebSpTag();


                // Tags "loan" and "yxsq" get a LoanPlugin and "jh" gets a JuHePlugin; all other
                // tags get neither. MicroBankPlugin is created for any non-null bean.
                if ("loan".equals(strWebSpTag) || "yxsq".equals(strWebSpTag)) {
                    loanPlugin = new LoanPlugin(activity, webView, bundleSp);
                } else if ("jh".equals(strWebSpTag)) {
                    juHePlugin = new JuHePlugin(activity, webView, bundleSp, progress);

                }
                microBankPlugin = new MicroBankPlugin(activity, webView, bundleSp,iv_all);


            }
            // Builds the title bar from mH5Bean.getTitle().
            initPageTitle();


            // In immersive mode a shown bar is 50dp plus the status bar height, and a hidden one
            // keeps only the status bar height so content starts below it. For example, if 50dp
            // converts to 150px and the status bar is 72px, the bar is 222px, or 72px when hidden.
            if (ScreenUtils.needImmerse()) {
                if (!mH5Bean.getHideTitleBar()) {
                    webTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, getResources())
                            + ScreenUtils.getStatusBarHeight(activity);
                    webTitleBar.requestLayout();
                } else {
                    webTitleBar.getLayoutParams().height = ScreenUtils.getStatusBarHeight(activity);
                    webTitleBar.requestLayout();
                }
            }


            // Only the "newLoan" and "gxloan" tags request runtime permissions.
            if("newLoan".equals(mH5Bean.getWebSpTag()) || "gxloan".equals(mH5Bean.getWebSpTag()))
                askForPermission();

        } else {

            // Without bundleSp the bar always takes the full 50dp-plus-status-bar height in
            // immersive mode.
            if (ScreenUtils.needImmerse()) {
                webTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, getResources())
                        + ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            }


        }

        // Interfaces are registered before loadUrl, because a WebView exposes injected objects
        // only to pages loaded after registration.
        addJavaScript();// 为Webview加入js交互
        if (bundle != null) {
            // The "newLoading" string resource chooses between the activity's showProgress loader
            // and the layout's CircleLoadingView.
            if ("yes".equals(getString(R.string.newLoading))) {
                progress.setVisibility(View.GONE);
                showProgress("");
            } else {
                progress.setVisibility(View.VISIBLE);
            }

            // loadUrl is reached only when extras exist, with whatever UrlVersionVo is stored
            // under ACTION_URL.
            UrlVersionVo urlVo = (UrlVersionVo) bundle.getSerializable(ACTION_URL); // 1、判断是更外部链接还是内部链接

            loadUrl(urlVo);

        }

    }

    /**
     * Special web tags are handled first and return early. "movie" and "registration" pass a code
     * and page path to eMovieLocation, "queue" starts location, and "jh" defers to juHePlugin.
     * "wzzx" loads the bean URL with the login flag, and "gxloan" loads the bean URL as is. Any
     * other tag, or a missing bundleSp, falls through to versionVo.
     */
    public void loadUrl(UrlVersionVo versionVo) {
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
                // Appends the login state as a boolean, e.g. "...?isLogin=true" when logged in.
                webView.loadUrl(mH5Bean.getLoadUrl() + "?isLogin=" + UserManager.getInstance().isLogin());
                NetUtil.log("wzzx" + mH5Bean.getLoadUrl() + "?isLogin=" + UserManager.getInstance().isLogin());
                return;
            }  else if ("gxloan".equals(mH5Bean.getWebSpTag())) {
                webView.loadUrl(mH5Bean.getLoadUrl());
                NetUtil.log("gxloan " + mH5Bean.getLoadUrl());
                return;
            }

        }
        // When the page does not exist, a toast appears and nothing is loaded.
        if (versionVo.isNull()) { // 页面不存在
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {

            // 2、判断h5加载地址是否需要拼接地址（拼加上端口、IP、固定html）
            if (versionVo.getUrl().contains("http://") || versionVo.getUrl().contains("https://")) {
                webView.loadUrl(versionVo.getUrl());
                NetUtil.log(versionVo.getUrl());
            } else {
                webView.loadUrl(ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path="
                        + versionVo.getUrl());
                NetUtil.log(versionVo.getUrl());
            }

        }
    }


    /**
     * Builds a title JSON with one back button that calls "YT.gotoBack()" and no right button,
     * then parses it into a TitleViewBean. Theme "none" hides the bar, "alpha" shows a transparent
     * bar, and any other theme shows an opaque one. The first left button's function, after
     * handleJsFunc, becomes the bar's left action.
     */
    private void initPageTitle() {
        String titleBean = "{" +
                "\"title\":\"" + mH5Bean.getTitle() + "\"" +
                ",\"leftButton\":[" +
                "{\"exist\":\"true\",\"name\":\"返回\",\"icon\":\"back\",\"sort\":0,\"func\":\"YT.gotoBack()\"}]" +
                ",\"rightButton\":[" +
                "{\"exist\":\"false\"}]" +
                "}";
        try {
            TitleViewBean mTitleViewBean = null;
            if (StringUtil.isNotEmpty(titleBean)) {
                mTitleViewBean = TitleViewBean.objectFromData(titleBean);
            }
            if (mTitleViewBean != null) {
                if ("none".equals(mTitleViewBean.getTheme())) {
                    hiddenTitle(true);
                } else {
                    if ("alpha".equals(mTitleViewBean.getTheme())) {
                        webTitleBarManager.setAlpha(true);
                    } else {
                        webTitleBarManager.setAlpha(false);
                    }
                    hiddenTitle(false);
                    webTitleBarManager.showTitlebar(mTitleViewBean);
                    if (ScreenUtils.needImmerse()) {
                        webTitleBarManager.setImmersion();
                    }
                }

            }

            // Only the first left button is used, and only when its exist flag is true.
            if (mTitleViewBean != null && ListUtil.isNotEmpty(mTitleViewBean.getLeftButton())) {
                TitleBtnBean btnBean = mTitleViewBean.getLeftButton().get(0);
                if (btnBean.getExist()) {
                    webTitleBarManager.setLeftJsFunc(handleJsFunc(btnBean.getFunc()));
                }
            }
        } catch (Exception e) {
            // Parse or display errors are swallowed. Builds whose isDebug resource is true also
            // show the JSON and exception in a dialog.
            if (getResources().getBoolean(R.bool.isDebug)) {
                DialogTools.showDialog(this, "initPageTitle()" + titleBean + e.toString());
            }
        }
    }


    /**
     * Routes results from screens opened by the page. The else-if chain checks request codes alone
     * first, then result-and-request pairs. Anything left unmatched goes to OnActivityResultForLn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For "newLoan" every result stops here. For "gxloan" a result stops here only when the
        // face-verify SDK reports it handled it; otherwise it continues below.
        if( "newLoan".equals(mH5Bean.getWebSpTag()) || ( "gxloan".equals(mH5Bean.getWebSpTag()) && WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode,resultCode, data) ))
            return;

        // Request 5194 forwards the "RESULT" extra to ecryptionReq unchanged.
        if (requestCode == 5194) { //加解密回调接口
            String result = data.getStringExtra("RESULT");
            microBankPlugin.ecryptionReq(result);
        } else if (requestCode == 5191) { //从相册获取照片
            // Request 5191 always calls setPICBase64Data. The string stays empty when there is no
            // data, no Uri or no decoded bitmap.
            String imageBitmapData = "";
            if (data != null) {
                Uri imageCaptureUri = data.getData();
                if (imageCaptureUri != null) {
                    String realPath = GetImgFromAlbum.getRealPathFromUri(activity,imageCaptureUri);
                    Bitmap imageBitmap = null;

                    // From API 29 the bitmap is read through MediaStore using the resolved path
                    // parsed as a Uri; older versions decode the path directly. An IOException
                    // leaves the bitmap null.
                    if (Build.VERSION.SDK_INT >= 29) {
                        try {
                            imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(realPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        imageBitmap = Common.loadBitmap(realPath);
                    }


                    if (imageBitmap != null) {
                        imageBitmapData = Common.bitmapToBase64(ImageUtil.compressScale(imageBitmap));
                    } else {
                        imageBitmapData = "";
                    }
                }
            }
            microBankPlugin.setPICBase64Data(imageBitmapData);
        } else if (requestCode == 1100) {
            if (resultCode == TRANS_OFEI_SUCCESS) {
                webView.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
                // For request 1100 with TRANS_OFEI_SUCCESS, the WebView is hidden and blanked
                // first. After 200 ms it shows the loader and the WebView again and loads the
                // plugin's non-empty mSuccessUrl. With no plugin, the activity finishes. Other
                // result codes are ignored.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showProgress("");
                        webView.setVisibility(View.VISIBLE);
                        if (microBankPlugin == null) {
                            goHomeForWeb();
                        } else {
                            String mSuccessUrl = microBankPlugin.mSuccessUrl;
                            if (mSuccessUrl != null && !"".equals(mSuccessUrl)) {
                                webView.loadUrl(mSuccessUrl);
                            }
                        }
                    }
                }, 200);
            }

        } else if (resultCode == 20214 && requestCode == 20195) {//身份证识别

            // Handles result 20214 for request 20195. When the "flag" extra is true, the "result"
            // JSON gains the two Base64 images that HtmlTools holds statically and is
            // re-serialized. Otherwise the raw result string is forwarded.
            String scanIDResult = data.getStringExtra("result");
            boolean isSuccess = data.getBooleanExtra("flag", false);
            if (isSuccess) {
                Gson gson = new Gson();
                IDOCRBean bean = gson.fromJson(scanIDResult, IDOCRBean.class);

                bean.setZhengImage(HtmlTools.Base64ImgForReverse);
                bean.setPersonImage(HtmlTools.Base64ImgForFront);
                // Clearing the static images keeps a later scan from sending these ones again.
                HtmlTools.Base64ImgForReverse = null;
                HtmlTools.Base64ImgForFront = null;

                scanIDResult = gson.toJson(bean);
            }

            microBankPlugin.ecryptionReq(scanIDResult);

        } else if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            //成功

            CCREngine.ResultData resultData = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");

            // Only card type 2 with a non-empty number is sent, as AccountOCRBean JSON. Other
            // types show a hint dialog instead, and an empty number sends nothing.
            if (2 == resultData.getBankCardType()) {
                if(!TextUtils.isEmpty(resultData.getCardNumber())){
                    AccountOCRBean bean = new AccountOCRBean();
                    bean.setAccountNumber(resultData.getCardNumber());
                    microBankPlugin.ecryptionReq(JsonUtils.jsonMaker(bean));
                }
            } else {
                NetUtil.showHintDialog(this, "提示", "请拍摄借记卡");
            }
            return;

        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 103) {
            //0:失败
            Log.d(TAG, "识别失败或取消，请参考返回错误码说明");
            // A cancelled request 103 toasts the error code, defaulting to 0, along with the
            // message CommonUtil.commentMsg gives for it.
            if (data != null) {
                int errorCode = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);

                Toast.makeText(OutWebViewActivity.this, "Error >>> " + errorCode + "\nMSG:" + CommonUtil.commentMsg(errorCode), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Codes 5192, 5208, 5209, 5196, 5197 and 5190 are handled there; any other code is
            // ignored.
            OnActivityResultForLn(requestCode, resultCode, data);
        }
    }


    /**
     * activity 回调处理
     */
    private void OnActivityResultForLn(int requestCode, int resultCode, Intent data) {
        // Each branch fills a result bean, serializes it with HtmlTools.toJson and calls
        // setCurrentState with the request code before ecryptionReq. This tells the plugin which
        // request the payload answers. Request 5190 instead passes a plain Base64 string to
        // setPICBase64Data.
        if (requestCode == 5192) //人脸识别
        {

            // State is "000003" when there is no data or no state extra, and "000001" with the
            // best image in Base64 when state is "success". Any other state gives "000002".
            FaceLNBean mFaceBean = new FaceLNBean();
            if (data == null) {
                mFaceBean.setState("000003");
                String result = HtmlTools.toJson(mFaceBean);
                microBankPlugin.setCurrentState(5192);
                microBankPlugin.ecryptionReq(result);
            } else {
                String state = data.getStringExtra("state");
                String imgBestBase64 = "";
                if(TextUtils.isEmpty(state)){
                    mFaceBean.setState("000003");
                }else{
                    if (state.equals("success")) {
                        byte[] image_bests = data.getByteArrayExtra("image_best");

                        imgBestBase64 = Common.getBase64(image_bests);
                        mFaceBean.setState("000001");
                        mFaceBean.setImgBestBase64(imgBestBase64);

                    } else {
                        mFaceBean.setState("000002");
                    }
                }

                String result = HtmlTools.toJson(mFaceBean);
                microBankPlugin.setCurrentState(5192);
                microBankPlugin.ecryptionReq(result);
            }
        } else if (requestCode == 5208) //识别银行卡
        {

            // resultCode is not checked. Any data means "000001" with the first entry of
            // listResult as the account number, and null data means "000002".
            AccountOCRLNBean mAccountBean = new AccountOCRLNBean();
            if (data != null) {
                ArrayList<String> listResult = data.getStringArrayListExtra("listResult");
                mAccountBean.setState("000001");
                mAccountBean.setAccountNumber(listResult.get(0));
            } else {
                mAccountBean.setState("000002");
            }

            String result = HtmlTools.toJson(mAccountBean);
            microBankPlugin.setCurrentState(5208);
            microBankPlugin.ecryptionReq(result);

        } else if (requestCode == 5209) //识别身份证
        {

            // Success needs data with recogCode 0, where the default is -1. listResult indexes 0–7
            // map to name, gender, nation, birthday, home, certificate number, address and
            // validity. Each of the three images is added only when its path extra is non-empty.
            ArrayList<String> listResult = new ArrayList<>();
            IDOCRLNBean mIDBean = new IDOCRLNBean();
            if (data != null) {
                int recogCode = data.getIntExtra("recogCode", -1);
                // listResult is the freshly created list at this point and is never null, so only
                // recogCode decides the branch.
                if (listResult != null && recogCode == 0) {
                    mIDBean.setState("000001");
                    listResult = data.getStringArrayListExtra("listResult");
                    String mFrontHeadPath = data.getStringExtra("mFrontHeadPath");
                    String mFrontCropPath = data.getStringExtra("mFrontCropPath");
                    String mBackCropPath = data.getStringExtra("mBackCropPath");
                    mIDBean.setFrontOrBack("1");//0代表正面 1代表反面
                    mIDBean.setAddress(listResult.get(6));
                    mIDBean.setValidity(listResult.get(7));

                    mIDBean.setFrontOrBack("0");//0代表正面 1代表反面
                    mIDBean.setUserName(listResult.get(0));
                    mIDBean.setGender(listResult.get(1));
                    mIDBean.setNation(listResult.get(2));
                    mIDBean.setBirthday(listResult.get(3));
                    mIDBean.setHome(listResult.get(4));
                    mIDBean.setCertNo(listResult.get(5));
                    if (!TextUtils.isEmpty(mBackCropPath)) {
                        Bitmap imageBitmap = Common.loadBitmap(mBackCropPath);
                        String zhengImage = Common.bitmapToBase64(ImageUtil.compressScale(imageBitmap));
                        mIDBean.setZhengImage(zhengImage);
                    }
                    if (!TextUtils.isEmpty(mFrontHeadPath)) {
                        Bitmap imageBitmap = Common.loadBitmap(mFrontHeadPath);
                        String headImage = Common.bitmapToBase64(ImageUtil.compressScale(imageBitmap));
                        mIDBean.setHeadImage(headImage);
                    }
                    if (!TextUtils.isEmpty(mFrontCropPath)) {
                        Bitmap imageBitmap = Common.loadBitmap(mFrontCropPath);
                        String personImage = Common.bitmapToBase64(ImageUtil.compressScale(imageBitmap));
                        mIDBean.setPersonImage(personImage);
                    }
                } else {
                    mIDBean.setState("000002");
                }
            } else {
                mIDBean.setState("000002");
            }
            String result = HtmlTools.toJson(mIDBean);
            microBankPlugin.setCurrentState(5209);
            microBankPlugin.ecryptionReq(result);

        } else if (requestCode == 5196) {//拍照后的图片处理

            Bitmap imageBitmap;
            SetPictureLNBean mSetBean = new SetPictureLNBean();
            // A non-OK result deletes the photo file and sets "000002". The block below still
            // runs, so the final result depends on whether a bitmap loads from mPublicPhotoPath.
            if (resultCode != Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    File compressPic = new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath));
                    compressPic.delete();

                }
                mSetBean.setResult("000002");
                mSetBean.setImgBestBase64("");
            }

            String base64ImageDataForFront;
            if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {

                imageBitmap = Common.loadBitmap(microBankPlugin.mPublicPhotoPath);
                if (imageBitmap != null) {

                    base64ImageDataForFront = Common.bitmapToBase64(ImageUtil.compressScale(imageBitmap));

                    mSetBean.setResult("000001");
                    mSetBean.setImgBestBase64(base64ImageDataForFront);
                } else {
                    mSetBean.setResult("000002");
                    mSetBean.setImgBestBase64("");
                }
            } else {
                mSetBean.setResult("000002");
                mSetBean.setImgBestBase64("");
            }
            // Type "0" marks this branch's payload; the album branch below sends "1".
            mSetBean.setType("0");
            String result = HtmlTools.toJson(mSetBean);
            microBankPlugin.setCurrentState(5196);
            microBankPlugin.ecryptionReq(result);
        } else if (requestCode == 5197) {//选择相册图片后处理

            Uri selectedImage = null;
            SetPictureLNBean mSetBean = new SetPictureLNBean();
            // A non-OK result sets "000002", but the Uri check below overrides it to "000001"
            // whenever data carries a Uri.
            if (resultCode != Activity.RESULT_OK) {
                mSetBean.setResult("000002");
                mSetBean.setImgBestBase64("");
            }

            if (data == null) {
                mSetBean.setResult("000002");
                mSetBean.setImgBestBase64("");
            } else {
                selectedImage = data.getData();
            }

            if (selectedImage == null) {
                mSetBean.setResult("000002");
                mSetBean.setImgBestBase64("");
            } else {
                // The Uri is resolved to a file path, decoded and compressed, and the compressed
                // size is logged before Base64 encoding.
                String path = FileUtil.getPath(activity, selectedImage);
                Bitmap bitmap = Common.loadBitmap(path);
                bitmap = ImageUtil.compressScale(bitmap);
                NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bitmap)));

                String base64ImageDataForFront = Common.bitmapToBase64(bitmap);
                mSetBean.setResult("000001");
                mSetBean.setImgBestBase64(base64ImageDataForFront);
            }
            mSetBean.setType("1");
            String result = HtmlTools.toJson(mSetBean);
            microBankPlugin.setCurrentState(5197);
            microBankPlugin.ecryptionReq(result);
        } else if (requestCode == 5190) {

            // Request 5190 sends an empty string unless the result is OK and the photo decodes.
            // Non-OK results delete the photo file first.
            String base64ImageData = "";
            if (resultCode == Activity.RESULT_OK) {
                //进行压缩
                String localPath = microBankPlugin.mPublicPhotoPath;
                if (!TextUtils.isEmpty(localPath)) {
                    Bitmap imageBitmap = Common.loadBitmap(localPath);
                    if (imageBitmap != null) {
                        base64ImageData = Common.bitmapToBase64(ImageUtil.compressScale(imageBitmap));
                    }
                }
            } else {
                //进行清理
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    File compressPic = new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath));
                    compressPic.delete();
                }
            }

            microBankPlugin.setPICBase64Data(base64ImageData);

        }
    }


    /**
     * 添加JavaScript交互接口到WEBView
     */
    private void addJavaScript() {

        // microBankPlugin exists only when a bean was present, which is also when webViewManage
        // was created. For tag "jh", juHePlugin is registered after it under the same name "xxx".
        if (microBankPlugin != null) {
            webViewManage.addJavascriptInterface(microBankPlugin,"xxx");
            Log.d(TAG, "MicroBankPlugin添加成功");
        }
        if ("loan".equals(strWebSpTag) || "yxsq".equals(strWebSpTag)) {
            // The loan plugin is exposed under "lnjs", next to microBankPlugin.
            webViewManage.addJavascriptInterface(loanPlugin,"lnjs");
        } else if ("jh".equals(strWebSpTag)) {
            webViewManage.addJavascriptInterface(juHePlugin,"xxx");
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity by itself. The page's
        // back() function decides what happens.
        webView.loadUrl("javascript:back()"); // 执行back js方法创建的回调
        Log.d(TAG, "onBackPressed->()");
    }

    /**
     * 隐藏加载状态，finish activity
     */
    public void goHomeForWeb() {
        // Hides the showProgress loader before finishing, so it is not left showing.
        hideProgress();
        finish();
    }

    @Override
    public void onTitleBtnClick(JsCallBackBean jsCallBackBean) {
        // For "newLoan" and "gxloan" the button steps back through WebView history and finishes
        // only when there is none. Every other tag finishes at once. The callback bean is not
        // read.
        if ("newLoan".equals(mH5Bean.getWebSpTag())|| "gxloan".equals(mH5Bean.getWebSpTag())) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                goHomeForWeb();
            }
        } else {
            goHomeForWeb();
        }
    }

    @Override
    public void hidden() {
        webTitleBarManager.hidenSearchBar();
    }

    /**
     * GONE also frees the bar's layout space, which VISIBLE restores.
     */
    public void hiddenTitle(boolean isHidden) {
        if (isHidden) {
            webTitleBar.setVisibility(View.GONE);
        } else {
            webTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this screen's fast-click record and stops any page load. If a location client
        // exists it is stopped, destroyed and cleared before the base class cleans up.
        FastClickCheckManager.getInstance().remove(TAG);
        webView.stopLoading();
        if (microBankPlugin != null) {
            if (microBankPlugin.mLocationClient != null) {
                microBankPlugin.mLocationClient.stopLocation();
                microBankPlugin.mLocationClient.onDestroy();
            }
            microBankPlugin.mLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a pending message does not
     * keep the activity alive. It is created in initGui and uses that thread's looper.
     */
    static class AsynHandler extends Handler {

        private WeakReference<OutWebViewActivity> weakReference = null;

        public AsynHandler(OutWebViewActivity activity) {
            weakReference = new WeakReference<OutWebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Message 100 runs initWebView on the activity; every other what value is
                    // ignored.
                    weakReference.get().initWebView();
                    break;

                default:
                    break;
            }

        }
    }



}
