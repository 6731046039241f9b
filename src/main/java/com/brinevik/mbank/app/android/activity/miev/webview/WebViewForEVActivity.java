/*
 * Drives an authorization flow and then shows a remote page in an embedded WebView, picking the
 * next request from a per-user state cached in shared preferences. initData reads the cache and
 * calls one of getEVState, applicationAuthority or getCodeHtml. Each posts a request and decrypts
 * a successful reply with PsdTools; any decrypted linkUrl is loaded into the WebView. When the
 * page navigates back to redirectURL, its query is parsed, decrypted, cached through save, and
 * applicationAuthority runs again. Error dialogs end the activity, and the request methods read
 * AppId and webView, so they need initGui to have run first.
 */
package com.brinevik.mbank.app.android.activity.miev.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.wang.avi.dialog.ProgressDialogUtil;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.miev.AuthorityActivity;
import com.brinevik.mbank.app.android.activity.miev.bean.EVStateBean;
import com.brinevik.mbank.app.android.activity.miev.http.OkHttpUtil;
import com.brinevik.mbank.app.android.activity.miev.http.PsdTools;
import com.brinevik.mbank.app.android.bean.HtmlTokenRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.webview.AndroidBug5497Workaround;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.properties.PorpertiesReader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医保电子凭证
 */
public class WebViewForEVActivity extends YTBaseActivity {

    public static final String TAG = WebViewForEVActivity.class.getSimpleName();
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    private WebView webView;
    private OkHttpUtil mOkHttpUtil;
    private LoginResultVo userInfoVo;
    private PsdTools mPsdTools;
    private String AppId;

    /**
     * Request code for AuthorityActivity, checked again in onActivityResult; the next four
     * constants are compared, as strings, with the server's "code" field, and CANCEL and SUCCESS
     * are also compared with the activity result code.
     */
    private final int RequestCode = 2176;
    private final int CANCEL = 500040;
    private final int CANCEL1 = 500008;
    private final int FINISHED = 500094;
    private final int SUCCESS = 0;

    /**
     * Sent to the server as the redirect target in applicationAuthority, and used as a URL prefix
     * in shouldOverrideUrlLoading to catch the page's return to the app.
     */
    public static final String redirectURL = "https://ebank.example:488/jmbank";

    @Override
    protected int getContentLayout() {
        Logs.d("ACTN", "WebViewForEVActivity");
        // enableSlowWholeDocumentDraw only takes effect if it is called before any WebView is
        // created in the process, which is why it runs here, before the layout holding the WebView
        // is returned.
        if (Build.VERSION.SDK_INT >= 21) {
            //允许绘制整个页面
            WebView.enableSlowWholeDocumentDraw();
        }
        return R.layout.layout_for_ev_webview;
    }

    @Override
    protected void initGui() {
        // AppId is sent as appId or chnlId in every request, so the debug flag chooses the test or
        // production identity along with the test or production URLs.
        if (YTBaseApplication.getInstance().isDebug()) {
            AppId = getResources().getString(R.string.ev_id_t);
        } else {
            AppId = getResources().getString(R.string.ev_id);
        }
        showProgress();
        webView = (WebView) findViewById(R.id.webView);
        AndroidBug5497Workaround.assistActivity(activity);
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> goBack());
        titleBarView.setTitleText("医保电子凭证");
        titleBarView.setTextColor(0xffffffff);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar extends under the status bar, so its height is 50dp plus
            // the status bar height.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }


    @Override
    protected void initAction() {
        webViewSettings();
    }

    /**
     * TargetApi covers the file-URL access setters, which exist from API 16 on.
     */
    @TargetApi(16)
    private void webViewSettings() {
        // These three interface names are registered by some older WebView versions on their own;
        // removing them keeps page scripts from reaching them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings websettings = webView.getSettings();
        // 禁止file URL中的JavaScript访问其他文件
        websettings.setAllowFileAccessFromFileURLs(false);
        websettings.setAllowUniversalAccessFromFileURLs(false);
        // 设置webview推荐使用的窗口，使html界面自适应屏幕
        websettings.setUseWideViewPort(true);
        // 启用内置缩放控件
        websettings.setBuiltInZoomControls(true);
        // 设置webview支持缩放
        websettings.setSupportZoom(true);
        // 启用JavaScript
        websettings.setJavaScriptEnabled(true);
        // 设置webview以概览模式加载网页，此模式下网页将缩放至屏幕大小，默认false
        websettings.setLoadWithOverviewMode(true);
        // 设置webview使用一个DOM存储API
        websettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // 禁止在HTTPS页面中加载HTTP混合内容
            websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog is shown again on every progress step below 100, so each new
                // navigation brings it back until that page finishes loading.
                if (newProgress == 100) {
                    // 网页加载完成
                    hideProgress();
                } else {
                    // 加载中
                    showProgress();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.d(TAG, "shouldOverrideUrlLoading->" + url);
                // A prefix match on redirectURL means the return page is caught whatever query
                // string follows it.
                if (url.startsWith(redirectURL)) {
                    Map<String, String> stringMap = urlSplit(url);
                    // The query parameters are wrapped with code "0", the same shape as the server
                    // replies passed to decrypt elsewhere in this class.
                    stringMap.put("code", "0");
                    Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                    String encData = gs.toJson(stringMap);
                    Logs.d(TAG, "encData->" + url);
                    mPsdTools.decrypt(encData, mError -> {
                        try {
                            Logs.d(TAG, "decrypt->" + (mError != null));
                            JSONObject json = new JSONObject(mError.getDecData());
                            String authCode = json.optString("authCode");
                            String passWordFlag = json.optString("passWordFlag");
                            String insuredFlag = json.optString("insuredFlag");
                            // The returned flags are cached first, so a later initData sees the
                            // new state, and then a fresh authority link is requested with the new
                            // authCode.
                            save(authCode, passWordFlag, insuredFlag);
                            applicationAuthority(authCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    });
                } else {
                    // Every other URL is loaded into this same WebView, and returning true keeps
                    // navigation out of an external browser.
                    webView.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        mPsdTools = new PsdTools();
        mOkHttpUtil = new OkHttpUtil(activity);
        userInfoVo = UserManager.getInstance().getUserInfo();
        // The three cached values live in the MedicalInsuranceEV preference file under the user id
        // prefixed with "a", "p" or "i". save writes "p" and "i" only when the value is "1", so a
        // non-empty value here means that flag is already "1".
        String authState = SharedPreferencesUtil.getSharePreference(activity, "a" + userInfoVo.getUsrId(), "MedicalInsuranceEV");
        String pwdStatus = SharedPreferencesUtil.getSharePreference(activity, "p" + userInfoVo.getUsrId(), "MedicalInsuranceEV");
        String insuFlag = SharedPreferencesUtil.getSharePreference(activity, "i" + userInfoVo.getUsrId(), "MedicalInsuranceEV");
        // No cached authCode means the status is unknown and must be fetched; an authCode with a
        // missing flag needs re-authorization; with all three cached, the code page is loaded
        // directly.
        if (TextUtils.isEmpty(authState)) {
            getEVState();
        } else {
            if (TextUtils.isEmpty(pwdStatus) || TextUtils.isEmpty(insuFlag)) {
                applicationAuthority(authState);
            } else {
                getCodeHtml();
            }
        }
    }


    /**
     * Asks the national service for this user's state. On success the state is cached, then
     * authState "1" with pwdStatus and insuFlag both other than "0" leads to getCodeHtml,
     * authState "1" with either flag "0" leads to applicationAuthority, and any other authState
     * opens AuthorityActivity.
     */
    private void getEVState() {
        showProgress();
        // A ConcurrentSkipListMap keeps its keys sorted, so the body lists its fields in the same
        // order on every call.
        Map<String, String> reqBody = new ConcurrentSkipListMap<>();
        reqBody.put("appUserId", userInfoVo.getUsrId());
        reqBody.put("appId", AppId);
        reqBody.put("idNo", userInfoVo.getCrdlsNo());
        reqBody.put("idType", "01");
        reqBody.put("userName", userInfoVo.getUsrNm());
        String url;
        if (YTBaseApplication.getInstance().isDebug()) {
            url = PorpertiesReader.getInstance(this).getValueByKey("evNationalUrlTest") + "nationcfc/ec/ec_state";
        } else {
            url = PorpertiesReader.getInstance(this).getValueByKey("evNationalUrl") + "nationcfc/ec/ec_state";
        }
        mOkHttpUtil.post(url, reqBody, new OkHttpUtil.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Logs.d(TAG, jsonObject.optString("code"));
                    // Only code "0" is decrypted; any other code shows the server's message in a
                    // dialog that closes the activity.
                    if (jsonObject.optString("code").equals("0")) {
                        mPsdTools.decrypt(result, returnData -> {
                            if (returnData != null) {
                                Gson gson = new Gson();
                                EVStateBean evStateBean = gson.fromJson(returnData.getDecData(), EVStateBean.class);
                                // A null bean or an empty authState leaves the screen as it is,
                                // with the progress dialog already hidden.
                                if (evStateBean != null && !TextUtils.isEmpty(evStateBean.getAuthState())) {
                                    save(evStateBean.getAuthCode(), evStateBean.getPwdStatus(), evStateBean.getInsuFlag());
                                    if (evStateBean.getAuthState().equals("1")) {
                                        if (evStateBean.getPwdStatus().equals("0") || evStateBean.getInsuFlag().equals("0")) {
                                            applicationAuthority(evStateBean.getAuthCode());
                                        } else {
                                            getCodeHtml();
                                        }
                                    } else {
                                        Intent intent = new Intent(activity, AuthorityActivity.class);
                                        activity.startActivityForResult(intent, RequestCode);
                                    }
                                }
                            } else {
                                showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)004]");
                            }
                        });
                    } else {
                        showErrorDialog("温馨提示", jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)001]");
                }
            }

            @Override
            public void OnFailure(String result) {
                hideProgress();
                showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)111]");
                Logs.d(TAG, "OnFailure->" + result);
            }
        });
    }

    /**
     * Requests an authorization link from the national service and passes redirectURL, so the
     * resulting page can come back through shouldOverrideUrlLoading. An empty or null authState is
     * sent as an empty authCode.
     */
    public void applicationAuthority(String authState) {
        showProgress();
        Map<String, String> reqBody = new ConcurrentSkipListMap<>();
        reqBody.put("chnlUserId", userInfoVo.getUsrId());
        reqBody.put("chnlId", AppId);
        reqBody.put("idNo", userInfoVo.getCrdlsNo());
        reqBody.put("idType", "01");
        reqBody.put("userName", userInfoVo.getUsrNm());
        reqBody.put("authCode", TextUtils.isEmpty(authState) ? "" : authState);
        reqBody.put("redirectURL", redirectURL);
        reqBody.put("phone", userInfoVo.getPhoneNo());
        String url;
        if (YTBaseApplication.getInstance().isDebug()) {
            url = PorpertiesReader.getInstance(this).getValueByKey("evNationalUrlTest") + "cfc/api/gen_chnl_ec_url";
        } else {
            url = PorpertiesReader.getInstance(this).getValueByKey("evNationalUrl") + "cfc/api/gen_chnl_ec_url";
        }
        mOkHttpUtil.post(url, reqBody, new OkHttpUtil.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                hideProgress();
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if (code.equals("0")) {
                        mPsdTools.decrypt(result, returnData -> {
                            if (returnData != null) {
                                try {
                                    JSONObject obj = new JSONObject(returnData.getDecData());
                                    String authUrl = obj.getString("linkUrl");
                                    if (!TextUtils.isEmpty(authUrl)) {
                                        webView.loadUrl(authUrl);
                                        // History is cleared one second after the load starts, so
                                        // that once the new page is in the back stack, goBack
                                        // finishes the activity instead of returning to earlier
                                        // pages.
                                        webView.postDelayed(() -> webView.clearHistory(), 1000);
                                    }
                                } catch (Exception e) {
                                    showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)019]");
                                }
                            } else {
                                showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)004]");
                            }
                        });
                    } else if (code.equals(CANCEL + "")) {
                        save("", "", "");
                        showErrorDialog("温馨提示", json.getString("message"));
                    } else if (code.equals(CANCEL1 + "")) {
                        save("", "", "");
                        show500008Dialog();
                    } else if (code.equals(FINISHED + "")) {
                        getCodeHtml();
                        try {
                            recordReq(json.getString("timestamp"));
                        } catch (Exception e) {
                        }
                    } else {
                        showErrorDialog("温馨提示", json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)003]");
                }
            }

            @Override
            public void OnFailure(String result) {
                hideProgress();
                showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)111]");
                NetUtil.log("======failed======" + result);
            }
        });
    }

    /**
     * Reports a success event to the bank's own service. The reply handlers are empty, so the
     * outcome never reaches the user.
     */
    private void recordReq(String timestamp) {
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        userInfoVo = UserManager.getInstance().getUserInfo();
        params.put("eventType", "01");
        params.put("custId", userInfoVo.getUsrId());
        params.put("chnlNo", "7");
        params.put("custNm", userInfoVo.getUsrNm());
        params.put("certType", "01");
        params.put("certNo", userInfoVo.getCrdlsNo());
        params.put("orgNo", userInfoVo.getBelgONo());
        params.put("orgNm", "示例银行");
        // The timestamp is read as seconds and turned into milliseconds by appending three zeros,
        // so "12345" becomes "12345000" before it is formatted.
        params.put("updateDate", DateUtils.stampToDate(timestamp + "000", "yyyy-MM-dd"));
        params.put("updateTime", DateUtils.stampToDate(timestamp + "000", "HH:mm:ss"));
        params.put("remark", "");
        params.put("optionResult", "成功");

        // The same random key is given to both the response handler and the post call, which lets
        // the handler process the reply made under that key.
        String key = CryptoUtil.genRandomKey();
        String url = ServiceUrlManager.getServiceAbsUrl("orgFunctionRecord/addOrgFunctionRecord.do");
        APPRestClient.post(url, params, new APPResponseHandler<HtmlTokenRespBean>(HtmlTokenRespBean.class, key) {
            @Override
            public void onSuccess(HtmlTokenRespBean result) {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        }, key);
    }

    /**
     * Requests the code page from the local service, unlike the other two requests, which go to
     * the national service. The cached authCode is added only when non-empty, so a missing value
     * leaves the field out of the body.
     */
    private void getCodeHtml() {
        showProgress();
        Map<String, String> reqBody = new ConcurrentSkipListMap<>();
        reqBody.put("chnlUserId", userInfoVo.getUsrId());
        reqBody.put("chnlId", AppId);
        // The authCode is read back from preferences rather than passed in, so callers must have
        // cached it through save beforehand.
        String authState = SharedPreferencesUtil.getSharePreference(activity, "a" + userInfoVo.getUsrId(), "MedicalInsuranceEV");
        if (!TextUtils.isEmpty(authState)) {
            reqBody.put("authCode", authState);
        }
        String url;
        if (YTBaseApplication.getInstance().isDebug()) {
            url = PorpertiesReader.getInstance(this).getValueByKey("evLocalUrlTest") + "ec/gen_code_page";
        } else {
            url = PorpertiesReader.getInstance(this).getValueByKey("evLocalUrl") + "ec/gen_code_page";
        }
        mOkHttpUtil.post(url, reqBody, new OkHttpUtil.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                hideProgress();
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if (code.equals("0")) {
                        mPsdTools.decrypt(result, returnData -> {
                            if (returnData != null) {
                                try {
                                    JSONObject obj = new JSONObject(returnData.getDecData());
                                    String codeUrl = obj.getString("linkUrl");
                                    if (!TextUtils.isEmpty(codeUrl)) {
                                        webView.loadUrl(codeUrl);
                                        webView.postDelayed(() -> webView.clearHistory(), 1000);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)004]");
                            }
                        });
                    } else if (code.equals(CANCEL + "")) {
                        save("", "", "");
                        showErrorDialog("温馨提示", json.getString("message"));
                    } else if (code.equals(CANCEL1 + "")) {
                        // Unlike applicationAuthority, this branch keeps the cached values and
                        // only offers re-authorization.
                        show500008Dialog();
                    } else {
                        showErrorDialog("温馨提示", json.getString("message"));
                    }
                } catch (Exception e) {
                    showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)002]");
                }
            }

            @Override
            public void OnFailure(String result) {
                // On failure no dialog is shown and the progress dialog is left to hideProgress
                // elsewhere.
                NetUtil.log("======failed======" + result);
            }
        });
    }

    private void showErrorDialog(String title, String msg) {
        // Both buttons close the activity, so every error reported through here ends the flow.
        NetUtil.showConfirmDialog(activity, title, msg, new DialogConfirmInterface() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    private void show500008Dialog() {
        // Confirm restarts authorization in AuthorityActivity, whose result returns to
        // onActivityResult; cancel closes the activity.
        NetUtil.showConfirmDialog(activity, "温馨提示", "授权码无效，请重新授权", new DialogConfirmInterface() {
            @Override
            public void confirm() {
                Intent intent = new Intent(activity, AuthorityActivity.class);
                activity.startActivityForResult(intent, RequestCode);
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    @Override
    public void hideProgress() {
        if (activity != null) {
            try {
                // The dialog is tracked under the activity's simple class name, the same tag
                // showProgress uses; if hiding throws, the tag entry is still removed.
                ProgressDialogUtil.getInstense().hideDialog(activity.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
                ProgressDialogUtil.getInstense().remove(activity.getClass().getSimpleName());
            }
        }
    }

    public void showProgress() {
        // Nothing is shown once the activity is finishing, since the dialog would belong to a
        // window that is going away.
        if (!activity.isFinishing()) {
            ProgressDialogUtil.getInstense().showDialog(activity, "加载中...", false, false, activity.getClass().getSimpleName(), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode) {
            // Result code 0 with a linkUrl extra loads that link and clears history as after the
            // other loads; a null intent or missing extra is ignored, as are codes other than 0
            // and CANCEL.
            if (resultCode == SUCCESS) {
                if (data == null || data.getStringExtra("linkUrl") == null) {
                    return;
                }
                webView.loadUrl(data.getStringExtra("linkUrl"));
                webView.postDelayed(() -> webView.clearHistory(), 1000);
            } else if (resultCode == CANCEL) {
                finish();
            }
        }
    }

    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;
        strURL = strURL.trim();
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                for (int i = 1; i < arrSplit.length; i++) {
                    strAllParam = arrSplit[i];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 解析出url参数中的键值对，并存放到mapRequest
     */
    public static Map<String, String> urlSplit(String URL) {
        Map<String, String> mapRequest = new HashMap<>();
        String[] arrSplit = null;
        String strUrlParam = truncateUrlPage(URL);
        // No query string gives an empty map, so the caller gets an empty map plus the code entry
        // it adds itself.
        if (strUrlParam == null) {
            return mapRequest;
        }
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            // Only the first two '='-separated pieces are used: "a=b=c" gives a to b, "=x" gives
            // an empty key mapped to x, and "flag" gives flag mapped to "".
            arrSplitEqual = strSplit.split("[=]");
            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                // An empty segment such as one between "&&" adds no entry, and a later duplicate
                // key overwrites the earlier one.
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值，值置为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Writes all three values on each call, so save("", "", "") clears the cache. The flags are
     * kept only when exactly "1"; "0", null or any other value is stored as "".
     */
    public void save(String authCode, String pwdStatus, String insuFlag) {
        if (!TextUtils.isEmpty(authCode)) {
            SharedPreferencesUtil.setSharePreference(activity, "a" + userInfoVo.getUsrId(), authCode, "MedicalInsuranceEV");
        } else {
            SharedPreferencesUtil.setSharePreference(activity, "a" + userInfoVo.getUsrId(), "", "MedicalInsuranceEV");
        }

        if (!TextUtils.isEmpty(pwdStatus) && pwdStatus.equals("1")) {
            SharedPreferencesUtil.setSharePreference(activity, "p" + userInfoVo.getUsrId(), pwdStatus, "MedicalInsuranceEV");
        } else {
            SharedPreferencesUtil.setSharePreference(activity, "p" + userInfoVo.getUsrId(), "", "MedicalInsuranceEV");
        }

        if (!TextUtils.isEmpty(insuFlag) && insuFlag.equals("1")) {
            SharedPreferencesUtil.setSharePreference(activity, "i" + userInfoVo.getUsrId(), insuFlag, "MedicalInsuranceEV");
        } else {
            SharedPreferencesUtil.setSharePreference(activity, "i" + userInfoVo.getUsrId(), "", "MedicalInsuranceEV");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // The back key is always consumed here, so the system's default back handling never runs
        // for this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * 回退
     */
    private void goBack() {
        // Steps back through the WebView's own history first, and only closes the activity when
        // none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

}
