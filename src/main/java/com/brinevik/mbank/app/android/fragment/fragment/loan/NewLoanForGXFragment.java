/*
 * Shows a loan web page inside a WebView under a native title bar, and bridges the page to native
 * features through a plugin object. initView finds the views and queues a message on a weakly
 * referencing handler; that message runs initWebView, which builds the WebView manager, the plugin
 * and the title bar, registers the plugin with the page and loads the URL held in mH5Bean. The
 * same message is queued again each time the fragment is shown, so the manager and plugin are
 * rebuilt and the page is reloaded. onActivityResult sorts native results by request code and
 * either handles them itself or passes them to OnActivityResultForLn. Each branch turns its result
 * into a JSON bean or a Base64 image and hands it to the plugin, reading the plugin's public
 * fields mPublicPhotoPath, mSuccessUrl and mLocationClient.
 */
package com.brinevik.mbank.app.android.fragment.fragment.loan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elvitro.FilterUtil;
import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.fragment.fragment.BaseFragment;
import com.brinevik.mbank.app.android.plugin.MicroBankPlugin;
import com.brinevik.mbank.app.android.plugin.bean.AccountOCRLNBean;
import com.brinevik.mbank.app.android.plugin.bean.FaceLNBean;
import com.brinevik.mbank.app.android.plugin.bean.IDOCRLNBean;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.android.plugin.bean.SetPictureLNBean;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;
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
import com.brinevik.utils.CommonUtils.ImageUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewLoanForGXFragment extends BaseFragment implements TitleBtnClickListener {
    /**
     * Used as the log tag, and as the key removed from FastClickCheckManager in onDestroy.
     */
    public static final String TAG = NewLoanForGXFragment.class.getSimpleName();

    // 加载H5页面
    private CircleLoadingView progress;
    /**
     * Created in initView before any message is sent; a message with what 0x64 makes it call
     * initWebView, so WebView setup runs later from the message queue rather than inside initView.
     */
    private Handler handler;

    /**
     * Holds the title manager's view; kept GONE until initPageTitle decides to show it, and its
     * height is changed in initWebView for immersive screens.
     */
    private LinearLayout webTitleBar; //原生标题栏
    private WebView webView;
    private OutWebViewManage webViewManage;
    private MicroBankPlugin microBankPlugin;
    /**
     * Not used by this class except to be passed to the plugin's constructor.
     */
    private ImageView iv_all;


    private WebTitleBarManager webTitleBarManager;


    public static final String ACTION_URL = "ACTION_URL";

    /**
     * Result code that, for request 1100, makes onActivityResult blank the page and then load the
     * plugin's success URL.
     */
    public static int TRANS_OFEI_SUCCESS = 2012;  // 交易成功页面回调

    /**
     * The system rebuilds fragments through the no-argument constructor, so the bean set here
     * exists only on instances created in code.
     */
    @SuppressLint("ValidFragment")
    public NewLoanForGXFragment(H5RequestBean mH5RequestBean) {
        this.mH5Bean = mH5RequestBean;
    }

    public NewLoanForGXFragment() {
    }

    @Override
    protected int getContentLayout() {
        return R.layout.layout_fragment_webview;
    }

    @Override
    public void initView() {
        super.initView();
        progress = (CircleLoadingView) findViewById(R.id.webview_progress);
        // Must be created before the sendEmptyMessage below, which is guarded by the null check.
        handler = new AsynHandler(this);
        // Applies the keyboard resize workaround to the host activity, not to this fragment's
        // views.
        AndroidBug5497Workaround.assistActivity(activity); // 适配键盘
        webTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        webTitleBarManager = new WebTitleBarManager(activity);
        webTitleBarManager.setTitleBtnClickListener(this);
        // The title view is added now but left hidden; initPageTitle shows or hides it once the
        // title data is parsed.
        webTitleBar.addView(webTitleBarManager.getView());
        webTitleBar.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);
        webView.setLongClickable(false);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        // Queues the same message as refreshH5Page, so the first load and every later reload go
        // through initWebView.
        if (handler != null) {
            handler.sendEmptyMessage(0x64);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible reloads; hiding the fragment leaves the page as it is.
        if (!hidden) {
           refreshH5Page();
        }

    }

    /**
     * 隐藏页面再显示时，刷新H5页面
     */
    public void refreshH5Page(){
        if (handler != null) {
            handler.sendEmptyMessage(0x64);
        }
    }


    /**
     * 初始化 webView
     */
    private void initWebView() {

        NetUtil.log("initWebView()");
        // Copies the REST client's cookies into the WebView manager before any URL is loaded.
        webViewManage = new OutWebViewManage(activity, webView, progress, mH5Bean);
        webViewManage.setCookies(APPRestClient.getCookies());
        Bundle bundle = new Bundle();
        // The plugin receives the same bean under the key "mH5Bean".
        bundle.putSerializable("mH5Bean", mH5Bean);
        microBankPlugin = new MicroBankPlugin(this, webView, bundle, iv_all);
        // 标题样式
        initPageTitle();
        // In immersive mode the bar also covers the status bar: 50dp plus the status bar height
        // when the title is shown, or only the status bar height when it is hidden. With a density
        // of 2 and a 48px status bar, the shown bar is 100 + 48 = 148px.
        if (ScreenUtils.needImmerse()) {
            if (!mH5Bean.getHideTitleBar()) {
                webTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, getResources()) + ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            } else {
                webTitleBar.getLayoutParams().height = ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            }
        }

        // The plugin is registered before loadUrl so the page's script can reach it as soon as it
        // loads.
        addJavaScript();
        progress.setVisibility(View.VISIBLE);
        // The version string is fixed; only the URL from mH5Bean varies, and loadUrl checks isNull
        // on this object.
        UrlVersionVo urlVo = new UrlVersionVo(mH5Bean.getLoadUrl(), "0.01");
        loadUrl(urlVo);
    }


    /**
     * 加载URL
     */
    public void loadUrl(UrlVersionVo versionVo) {
        // An empty version object shows a "please look forward" toast instead of loading anything.
        if (versionVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            // 需要处理 http这种绝对路径
            if (versionVo.getUrl().contains("http://") || versionVo.getUrl().contains("https://")) {
                webView.loadUrl(versionVo.getUrl());
            } else {
                webView.loadUrl(ServiceUrlManager.getServiceAbsUrl("page/android.html") + "?path=" + versionVo.getUrl());
            }
            Logs.d(TAG, "loadUrl-> " + versionVo.getUrl());
        }
    }

    /**
     * 初始化标题样式
     */
    private void initPageTitle() {
        // The title is placed into the JSON text as it is. The data defines one back button whose
        // func is YT.gotoBack(), and it has no theme key.
        String data = "{\"title\":\"" + mH5Bean.getTitle() + "\",\"leftButton\":[{\"exist\":\"true\",\"name\":\"返回\",\"icon\":\"back\",\"sort\":0,\"func\":\"YT.gotoBack()\"}],\"rightButton\":[{\"exist\":\"false\"}]}";
        TitleViewBean titleViewBean = null;
        try {
            if (StringUtil.isNotEmpty(data)) {
                titleViewBean = TitleViewBean.objectFromData(data);
            }
            if (titleViewBean != null) {
                // A theme of "none" hides the bar; any other theme shows it, with alpha mode on
                // only for "alpha".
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
                // Only the first left button is read; its function string goes through
                // handleJsFunc before it is given to the title manager.
                if (ListUtil.isNotEmpty(titleViewBean.getLeftButton())) {
                    TitleBtnBean bean = titleViewBean.getLeftButton().get(0);
                    if (bean.getExist()) {
                        webTitleBarManager.setLeftJsFunc(handleJsFunc(bean.getFunc()));
                    } else {
                        webTitleBarManager.setLeftJsFunc(handleJsFunc(null));
                    }
                }
            }
        } catch (Exception e) {
            // Parse or setup errors are shown in a dialog only when the isDebug resource is true;
            // otherwise they are dropped and the bar keeps its current visibility.
            if (getResources().getBoolean(R.bool.isDebug)) {
                DialogTools.showDialog(getActivity(), "initPageTitle()" + data + e.toString());
            }
        }
    }

    /**
     * Does nothing when the plugin was not built; otherwise it exposes the plugin to page script
     * under the name "xxx".
     */
    private void addJavaScript() {
        if (microBankPlugin != null) {
            webViewManage.addJavascriptInterface(microBankPlugin, "xxx");
        }
    }

    /**
     * Adds "()" unless the string already ends with ")": "YT.gotoBack" becomes "YT.gotoBack()",
     * and "YT.gotoBack()" is returned unchanged.
     */
    private String handleJsFunc(String func) {
        String handledFunc = func;
        if (!func.endsWith(")")) {
            handledFunc += "()";
        }
        return handledFunc;
    }

    @Override
    public void onTitleBtnClick(JsCallBackBean jsCallBackBean) {
        hideProgress();
    }

    @Override
    public void hidden() {
        webTitleBarManager.hidenSearchBar();
    }



    /**
     * true hides the native title bar (GONE) and false shows it.
     */
    public void hiddenTitle(boolean isHiden) {
        if (isHiden) {
            webTitleBar.setVisibility(View.GONE);
        } else {
            webTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment's fast-click entry, which is kept under TAG.
        FastClickCheckManager.getInstance().remove(TAG);
        webView.stopLoading();
        // Stops and destroys the plugin's location client if it exists, then clears the field so
        // it is not used again.
        if (microBankPlugin != null) {
            if (microBankPlugin.mLocationClient != null) {
                microBankPlugin.mLocationClient.stopLocation();
                microBankPlugin.mLocationClient.onDestroy();
            }
            microBankPlugin.mLocationClient = null;
        }
    }

    // 进度条
    @Override
    public void showProgress() {
        // Clears any loading text before showing the indicator.
        progress.setLoadingText("");
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Logs the codes and whether data is present before any branch runs.
        onActLog(requestCode, resultCode, data); // 记录日志
        // A scan result's RESULT string goes straight to the plugin's ecryptionReq.
        if (requestCode == 0x144a) { // 扫码
            String result = data.getStringExtra("RESULT");
            microBankPlugin.ecryptionReq(result);
        } else if (requestCode == 0x1447) { // 相册
            String imgBestBase64 = "";
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                if (uri != null) {
                    String path = GetImgFromAlbum.getRealPathFromUri(activity, uri);
                    Bitmap bmp = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(path));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        bmp = Common.loadBitmap(path);
                    }
                    if (bmp != null) {
                        imgBestBase64 = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    } else {
                        imgBestBase64 = "";
                    }
                }
            }
            // Called even when nothing was picked or decoding failed; in that case the plugin
            // receives an empty string.
            microBankPlugin.setPICBase64Data(imgBestBase64);
        } else if (requestCode == 1100) {
            // Any other result code for request 1100 is ignored.
            if (resultCode == TRANS_OFEI_SUCCESS) {
                webView.setVisibility(View.GONE);
                // Blanks the old page while the WebView is hidden; after 200ms the view is shown
                // again with the progress indicator and the plugin's success URL is loaded if it
                // is set.
                webView.loadUrl("about:blank");
                new Handler().postDelayed(() -> {
                    showProgress();
                    webView.setVisibility(View.VISIBLE);
                    if (microBankPlugin == null) {
                        hideProgress();
                    } else {
                        String mSuccessUrl = microBankPlugin.mSuccessUrl;
                        if (mSuccessUrl != null && !"".equals(mSuccessUrl)) {
                            webView.loadUrl(mSuccessUrl);
                        }
                    }
                }, 200);
            }
        } else {
            // Face, OCR, photo and album results for the other request codes are handled there;
            // unknown codes pass through it without effect.
            OnActivityResultForLn(requestCode, resultCode, data);
        }
        // The base class sees every result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理人脸识别、银行卡/身份证识别、拍照和相册的返回结果
     */
    private void OnActivityResultForLn(int requestCode, int resultCode, Intent data) {
        // Face result states: no data or an empty state extra gives "000003", "success" gives
        // "000001" plus the Base64 of the image_best bytes, and any other state gives "000002".
        // Each branch in this method calls setCurrentState with its request code before
        // ecryptionReq.
        if (requestCode == 5192) {
            FaceLNBean bean = new FaceLNBean();
            if (data == null) {// 用户点击取消启动人脸识别
                bean.setState("000003");
                String s = HtmlTools.toJson(bean);
                microBankPlugin.setCurrentState(5192);
                microBankPlugin.ecryptionReq(s);
                return;
            }
            String state = data.getStringExtra("state");
            if (TextUtils.isEmpty(state)) {
                bean.setState("000003");
            } else if (state.equals("success")) {
                byte[] image_bests = data.getByteArrayExtra("image_best");
                String imgBestBase64 = Common.getBase64(image_bests);
                bean.setState("000001");
                bean.setImgBestBase64(imgBestBase64);
            } else {
                bean.setState("000002");
            }
            String s = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5192);
            microBankPlugin.ecryptionReq(s);
        } else if (requestCode == 5208) {
            AccountOCRLNBean bean = new AccountOCRLNBean();
            // A returned intent counts as success, and the first entry of listResult becomes the
            // account number; no intent gives "000002".
            if (data != null) {
                ArrayList<String> listResult = data.getStringArrayListExtra("listResult");
                bean.setState("000001");
                bean.setAccountNumber(listResult.get(0));
            } else {
                bean.setState("000002");
            }
            String s = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5208);
            microBankPlugin.ecryptionReq(s);
        } else if (requestCode == 5209) {
            ArrayList<String> listResult = new ArrayList<>();
            IDOCRLNBean bean = new IDOCRLNBean();
            if (data != null) {
                // 默认 身份证识别失败
                int recogCode = data.getIntExtra("recogCode", -1);
                // 当错误码recogCode不等于0时，此时listResult为null，只返回图片路径。
                if (listResult != null && recogCode == 0) {
                    // 身份证识别成功
                    bean.setState("000001");
                    listResult = data.getStringArrayListExtra("listResult");

                    String mFrontHeadPath = data.getStringExtra("mFrontHeadPath");// 正面头像原图路径
                    String mFrontCropPath = data.getStringExtra("mFrontCropPath");// 正面人像图路径
                    String mBackCropPath = data.getStringExtra("mBackCropPath");// 反面图路径
                    bean.setFrontOrBack("1");
                    // listResult positions as mapped here: 0 name, 1 gender, 2 nation, 3 birthday,
                    // 4 home, 5 certificate number, 6 address, 7 validity.
                    bean.setAddress(listResult.get(6));
                    bean.setValidity(listResult.get(7));
                    bean.setFrontOrBack("0");
                    bean.setUserName(listResult.get(0));
                    bean.setGender(listResult.get(1));
                    bean.setNation(listResult.get(2));
                    bean.setBirthday(listResult.get(3));
                    bean.setHome(listResult.get(4));
                    bean.setCertNo(listResult.get(5));
                    Bitmap bmp = null;
                    // Each image path that is not empty is loaded, compressed and Base64-encoded:
                    // the back crop goes to zhengImage, the front head image to headImage and the
                    // front crop to personImage.
                    if (!TextUtils.isEmpty(mBackCropPath)) {
                        // 压缩图片
                        bmp = Common.loadBitmap(mBackCropPath);
                        String zhengImage = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                        bean.setZhengImage(zhengImage);
                    }
                    if (!TextUtils.isEmpty(mFrontHeadPath)) {
                        // 压缩图片
                        bmp = Common.loadBitmap(mFrontHeadPath);
                        String headImage = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                        bean.setHeadImage(headImage);
                    }
                    if (!TextUtils.isEmpty(mFrontCropPath)) {
                        // 压缩图片
                        bmp = Common.loadBitmap(mFrontCropPath);
                        String personImage = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                        bean.setPersonImage(personImage);
                    }
                } else {
                    // 身份证识别不成功
                    bean.setState("000002");
                }
            } else {
                // 身份证识别不成功
                bean.setState("000002");
            }
            String s = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5209);
            microBankPlugin.ecryptionReq(s);
        } else if (requestCode == 5196) { // 拍照
            SetPictureLNBean bean = new SetPictureLNBean();
            // On a cancelled or failed capture, the file at the plugin's photo path is deleted
            // first.
            if (resultCode != Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                    new File(FilterUtil.filterPath(microBankPlugin.mPublicPhotoPath)).delete();
                }
                bean.setResult("000002"); // 失败
                bean.setImgBestBase64("");
            }
            // The final result depends on whether a bitmap loads from mPublicPhotoPath: success
            // with the compressed Base64 if it does, and "000002" with an empty image otherwise.
            // Type "0" marks a camera result.
            if (!TextUtils.isEmpty(microBankPlugin.mPublicPhotoPath)) {
                Bitmap bmp = Common.loadBitmap(microBankPlugin.mPublicPhotoPath);
                if (bmp != null) {
                    String base64ImageDataForFront = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                    bean.setResult("000001"); // 成功
                    bean.setImgBestBase64(base64ImageDataForFront);
                } else {
                    bean.setResult("000002"); // 失败
                    bean.setImgBestBase64("");
                }
            } else {
                bean.setResult("000002"); // 失败
                bean.setImgBestBase64("");
            }

            bean.setType("0"); // 0:拍照,1:相册
            String s = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5196);
            microBankPlugin.ecryptionReq(s);
        } else if (requestCode == 5197) { // 相册
            String base64ImageDataForFront = "";
            Uri uri = null;
            SetPictureLNBean bean = new SetPictureLNBean();
            if (resultCode != Activity.RESULT_OK) {
                bean.setResult("000002"); // 失败
                bean.setImgBestBase64("");
            }
            // A missing intent or a missing Uri gives "000002". Otherwise the result is "000001"
            // with the Base64 image, which stays empty if the bitmap cannot be loaded. Type "1"
            // marks an album result.
            if (data == null) {
                bean.setResult("000002"); // 失败
                bean.setImgBestBase64("");
            } else {
                uri = data.getData();
            }
            if (uri == null) {
                bean.setResult("000002"); // 失败
                bean.setImgBestBase64("");
            } else {
                String photoAblumPath = FileUtil.getPath(activity, uri);
                Bitmap bmp = Common.loadBitmap(photoAblumPath);
                if (bmp != null) {
                    base64ImageDataForFront = Common.bitmapToBase64(ImageUtil.compressScale(bmp));
                }
                bean.setResult("000001");
                bean.setImgBestBase64(base64ImageDataForFront);
            }

            bean.setType("1");
            String s = HtmlTools.toJson(bean);
            microBankPlugin.setCurrentState(5197);
            microBankPlugin.ecryptionReq(s);
        } else if (requestCode == 0x1446) { // 拍照
            String imgBestBase64 = "";
            // Only RESULT_OK loads the photo at mPublicPhotoPath; other results delete that file.
            // Either way setPICBase64Data is called, with an empty string when no bitmap was
            // produced.
            if (resultCode == Activity.RESULT_OK) {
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
        }

    }


    /**
     * Logs only whether the intent is null, never its contents. Any exception is swallowed, so
     * logging cannot stop result handling.
     */
    private void onActLog(int requestCode, int resultCode, Intent data) {
        try {
            String sdata;
            if (data == null) {
                sdata = "空";
            } else {
                sdata = "非空";
            }
            Logs.d(TAG, "onActivityResult");
            Logs.d(TAG, "onActivityResult->requestCode=" + requestCode + ";resultCode="
                    + resultCode + ";data=" + sdata);
        } catch (Exception e) {
        }
    }

    /**************Handler**********************/

    static class AsynHandler extends Handler {
        private WeakReference<NewLoanForGXFragment> weakReference = null;

        public AsynHandler(NewLoanForGXFragment fragment) {
            super();
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment has already been collected, the message is dropped.
            if (weakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                // 0x64 is the only message handled; it builds the WebView and loads the page, and
                // any other what value is ignored.
                case 0x64:
                    weakReference.get().initWebView();
                    break;
                default:
                    break;
            }
        }
    }


}
