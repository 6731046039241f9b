/*
 * Runs a merchant lookup-and-bind flow inside a WebView. loadUrl splits the configured page URL
 * into a bind URL and a transaction-list URL, then asks the server for the signed-in user's
 * merchant records. From the answer it loads either the list URL for an existing merchant or the
 * bind URL. Both go through ecryptionReq, which has the server encrypt a JSON payload and appends
 * the returned KEY and DATA to the chosen URL. From the page, queryMerchantNo sends ciphertext to
 * be decrypted on the server and, for the BIND use, registers the decrypted merchant through bind,
 * which then opens the list.
 */
package com.brinevik.mbank.app.android.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.android.plugin.YTBasePlugin;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.OFeiDecryRespBean;
import com.brinevik.mbank.app.android.bean.OFeiEncryRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.bean.JHMerchantNoBindRespBean;
import com.brinevik.mbank.app.android.plugin.bean.JHMerchantNoDataBean;
import com.brinevik.mbank.app.android.plugin.bean.QueryMerchantNoRespBean;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ToastTools;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 聚合平台
 */
public class JuHePlugin extends YTBasePlugin {

    private static final String TAG = "JuHePlugin";

    public static final String NAME = "xxx";

    /**
     * These three tags tell the shared encryption and decryption callbacks which follow-up step to
     * run when the request succeeds.
     */
    private final String LODA_BIND_URL = "LODABINDURL";

    private final String LODA_Query_URL = "LODAQueryURL";

    private final String BIND = "BIND";

    public HtmlTools mTools;

    public H5RequestBean mH5Bean;

    public WebView webView;

    public Bundle bundleSp;

    public LoginResultVo userInfoVo;

    /**
     * The activity is held weakly, and every callback reads it again through get() when it runs.
     */
    public WeakReference<Activity> weakActivity;

    public int CurrentState;

    public ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList;

    /**
     * The older loading view, used only when the newLoading string resource is not "yes".
     */
    private final CircleLoadingView progress;

    /**
     * mBindUrl and mQueryUrl are set only by loadUrl; ecryptionReq reads them in its success
     * callback, so loadUrl must have split the URL first.
     */
    private String mBindUrl;

    private String mQueryUrl;

    public JuHePlugin(Activity activity, WebView webView, Bundle bundleSp, CircleLoadingView progress) {
        this.weakActivity = new WeakReference(activity);
        this.webView = webView;
        this.bundleSp = bundleSp;
        this.progress = progress;
        MyApplication application = (MyApplication) activity.getApplication();
        mTools = new HtmlTools(weakActivity.get(), activity, application);
        // Read from the bundle key "mH5Bean"; when it is null, loadUrl does nothing and the
        // encryption and decryption success callbacks skip their follow-up work.
        mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
    }

    //初始化url
    public void loadUrl() {
        if (mH5Bean != null && mH5Bean.getLoadUrl() != null && "" != mH5Bean.getLoadUrl()) {
            // "A###B" gives bind URL A and query URL B; any other split length leaves both unset
            // and sends no query. Because split drops trailing empty parts, "A###" yields one
            // part.
            String[] urlStrAry = mH5Bean.getLoadUrl().split("###");
            if (urlStrAry.length == 2) {
                mBindUrl = urlStrAry[0];
                mQueryUrl = urlStrAry[1];
                queryerchantNo();
            }
        }
    }

    //-----------------------------------Html 调用-------------------------------------------------
    /**
     * 查询商户号
     */
    @JavascriptInterface
    public void queryMerchantNo(final String plaintext, final String initkey) {
        weakActivity.get().runOnUiThread(() -> {
            try {
                // When signed in, the ciphertext goes to the decryption request tagged BIND.
                // Otherwise the login flow starts and, once it completes, calls
                // webDoAfterLogin("queryMerchantNoResult"); the decryption is not repeated here.
                if (UserManager.getInstance().isLogin()) {
                    decryptionReq(plaintext, initkey, BIND);
                } else {
                    LoginManager.getInstense().doLogin(weakActivity.get(), UserManager.getInstance().getLoginMethodBean(),
                            () -> webDoAfterLogin("queryMerchantNoResult"));
                }
            } catch (final Exception e) {
                // Errors show in a dialog only when the isDebug boolean resource is true;
                // otherwise they are dropped.
                if (weakActivity.get().getResources().getBoolean(R.bool.isDebug)) {
                    DialogTools.showDialog(weakActivity.get(), "login()" + plaintext + initkey + e.toString());
                }
            }
        });
    }


    /**
     * 解密
     *
     * @param plaintext 原文
     * @param initkey   秘钥
     */
    protected void decryptionReq(String plaintext, String initkey, final String use) {
        showProgress("");
        YTRequestParams ytParams = new YTBaseRequestParams(0);
        ytParams.put("plainText", plaintext);
        ytParams.put("KEY", initkey);
        ytParams.put("channel", "1");

        // A new random key is made for each request and passed both to the response handler and to
        // post, so that handler and request use the same key.
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/publicDecryption.do"), ytParams,
                new APPResponseHandler<OFeiDecryRespBean>(OFeiDecryRespBean.class, key) {

                    @Override
                    public void onSuccess(OFeiDecryRespBean message) {
                        hideProgress();
                        if (message != null && mH5Bean != null) {
                            try {
                                // The decrypted data arrives URL-encoded: it is decoded as UTF-8
                                // and parsed into JHMerchantNoDataBean. A decode or parse error is
                                // only printed, which ends the flow with the progress indicator
                                // already hidden.
                                String result = URLDecoder.decode(message.getDecryptData(), "UTF-8");
                                JHMerchantNoDataBean dataBean = mTools.fromJson(result, JHMerchantNoDataBean.class);
                                    // Only the BIND use goes on to bind, passing the decrypted
                                    // certNo and mchntId.
                                    if (dataBean != null && use.equals(BIND)) {
                                        bind(dataBean.certNo, dataBean.mchntId);//绑定
                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        ToastTools.showShort(weakActivity.get(), msg);
                        hideProgress();
                        // Besides the toast, the warning dialog's confirm button closes the
                        // activity, so a failed decryption ends the screen.
                        showWarning("数据异常，请联系客服！[004]");
                    }
                }, key);
    }

    /**
     * 加密
     */
    public void ecryptionReq(String cipherText, final String use) {
        showProgress("");
        YTRequestParams ytParams = new YTBaseRequestParams(0);
        ytParams.put("encryptData", cipherText);
        ytParams.put("channel", "1");
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/publicEncryption.do"),
                ytParams, new APPResponseHandler<OFeiEncryRespBean>(OFeiEncryRespBean.class, key) {
                    @Override
                    public void onSuccess(OFeiEncryRespBean message) {
                        hideProgress();
                        if (message != null && mH5Bean != null) {
                            if (use.equals(LODA_BIND_URL)) {
                                String bindUrl = "";
                                // Adds "?" only when the URL has none, so bind URL A becomes
                                // A?KEY=<key>&DATA=<cipher> with both values taken from the server
                                // response.
                                if (mBindUrl.contains("?")) {
                                    bindUrl = mBindUrl;
                                } else {
                                    bindUrl = mBindUrl + "?";
                                }
                                String URL = bindUrl + "KEY=" + message.getKEY() + "&DATA=" + message.getCipherText();
                                webView.loadUrl(URL);
                                // Only the base URL is logged, not the key or the ciphertext.
                                NetUtil.log("聚合平台-去绑定的URL" + bindUrl);
                            } else if (use.equals(LODA_Query_URL)) {
                                String queryUrl = "";
                                // Same URL building as the bind branch, using the transaction-list
                                // URL from loadUrl.
                                if (mQueryUrl.contains("?")) {
                                    queryUrl = mQueryUrl;
                                } else {
                                    queryUrl = mQueryUrl + "?";
                                }
                                String URL = queryUrl + "KEY=" + message.getKEY() + "&DATA=" + message.getCipherText();
                                webView.loadUrl(URL);
                                NetUtil.log("聚合平台-查询交易列表的URL" + queryUrl);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        // A failed encryption shows only a toast; no page is loaded and the screen
                        // stays open.
                        ToastTools.showShort(weakActivity.get(), msg);
                        hideProgress();

                    }
                }, key);
    }

    /**
     * 绑定商户号
     */
    private void bind(final String certNo, final String mchntId) {
        showProgress("");
        YTRequestParams ytParams = new YTBaseRequestParams(0);
        ytParams.put("merchantNo", mchntId);
        ytParams.put("crdlsNo", certNo);
        final String api = "usrMerchant/usrMerchantAdd.do";
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(api), ytParams,
                new APPResponseHandler<JHMerchantNoBindRespBean>(JHMerchantNoBindRespBean.class, key) {
                    @Override
                    public void onSuccess(JHMerchantNoBindRespBean result) {
                        hideProgress();
                        // STATUS "1" means the merchant was added, and the flow goes straight to
                        // the transaction list for that merchant. Any other status shows the
                        // server's MSG in a warning that closes the activity when confirmed.
                        if (result.STATUS.equals("1")) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("mchntId", mchntId);
                                json.put("certNo", certNo);
                                json.put("result", "000001");
                                loadPayListUrl(mchntId);
                            } catch (Exception e) {
                                showWarning("数据异常，请联系客服！[003]");
                            }
                        } else {
                            showWarning(result.MSG);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        hideProgress();
                        ToastTools.showShort(weakActivity.get(), msg);
                    }
                }, key);
    }

    /**
     * 查询商户号
     */
    private void queryerchantNo() {
        // Looks up merchant records by the signed-in user's crdlsNo. That same value is later
        // passed to loadBindUrl as idNo if no merchant is found.
        if (UserManager.getInstance() != null) {
            LoginResultVo mFeatureBean = UserManager.getInstance().getUserInfo();
            final String crdlsNo = mFeatureBean.getCrdlsNo();
            showProgress("");
            YTRequestParams ytParams = new YTBaseRequestParams(0);
            ytParams.put("crdlsNo", crdlsNo);

            final String api = "usrMerchant/usrMerchantQry.do";
            final String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(api), ytParams,
                    new APPResponseHandler<QueryMerchantNoRespBean>(QueryMerchantNoRespBean.class, key) {
                        @Override
                        public void onSuccess(QueryMerchantNoRespBean result) {
                            hideProgress();
                            if (result != null) {
                                // Exactly one record with a non-empty merchantNo opens the list.
                                // One record with an empty merchantNo, or a null or empty list,
                                // opens the bind page. More than one record shows warning [005],
                                // and a null result only hides the progress indicator.
                                if (result.getLIST() != null && result.getLIST().size() == 1) {
                                    QueryMerchantNoRespBean.LsBean bean = result.getLIST().get(0);
                                    if (!TextUtils.isEmpty(bean.merchantNo)) {
                                        loadPayListUrl(bean.merchantNo);
                                    } else {
                                        loadBindUrl(crdlsNo);
                                    }
                                } else if (result.getLIST() != null && result.getLIST().size() > 1) {
                                    showWarning("数据异常，请联系客服！[005]");
                                } else {
                                    loadBindUrl(crdlsNo);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String msg) {
                            hideProgress();
                            ToastTools.showShort(weakActivity.get(), msg);
                        }
                    }, key);
        }
    }

    /**
     * 加密后加载绑定URL
     */
    private void loadBindUrl(String certNo) {
        if (UserManager.getInstance() != null) {
            LoginResultVo mFeatureBean = UserManager.getInstance().getUserInfo();
            // Builds a payload like {"mobile":<phone>,"idNo":<crdlsNo>} to be encrypted for the
            // bind page.
            JSONObject json = new JSONObject();
            try {
                json.put("mobile", mFeatureBean.getPhoneNo());
                json.put("idNo", certNo);
                ecryptionReq(json.toJSONString(), LODA_BIND_URL);
            } catch (final Exception e) {
                showWarning("数据异常，请联系客服！[001]");
            }
        }
    }

    /**
     * 加密后加载交易列表URL
     */
    private void loadPayListUrl(String merchantNo) {
        // The list payload carries the merchant number plus the current date from
        // DateUtils.getCurrentDate2; both are encrypted together into DATA.
        JSONObject json = new JSONObject();
        try {
            json.put("mchntId", merchantNo);
            json.put("date", DateUtils.getCurrentDate2());
            ecryptionReq(json.toJSONString(), LODA_Query_URL);
        } catch (Exception e) {
            showWarning("数据异常，请联系客服！[002]");
        }
    }

    /**
     * 后续操作
     */
    protected void webDoAfterLogin(String mType) {

    }

    /**
     * js 默认接口回调
     *
     * @param mHandler js 接口名称
     * @param callback 返回数据
     */
    public void loadJsFun(String mHandler, String callback, String callbackId) {
        // Both arguments are serialized as JSON strings, so handler h with callback ok and id 7
        // loads javascript:h("ok","7"). A null argument becomes the string "null". The call is
        // skipped when HtmlTools reports no network.
        final String callBackUrl = "javascript:" + mHandler + "(" + JSON.toJSONString(String.valueOf(callback))
                + "," + JSON.toJSONString(String.valueOf(callbackId)) + ")";
        if (mTools.isMyNetWorkConnect()) {
            webView.loadUrl(callBackUrl);
        }
    }

    /**
     * Confirm closes the hosting activity and cancel does nothing, so every warning shown by this
     * flow ends the screen once confirmed.
     */
    protected void showWarning(String message) {
        NetUtil.showOnlyConfirmDialog(weakActivity.get(), "温馨提示", message
                , new DialogConfirmInterface() {
                    @Override
                    public void confirm() {
                        weakActivity.get().finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }


    public void hideProgress() {
        // The newLoading string resource chooses between the ProgressView dialog and the view
        // passed to the constructor. showProgress checks the same resource, so each show is
        // matched by a hide of the same kind.
        if ("yes".equals(weakActivity.get().getString(R.string.newLoading))) { // 如果为true ，则为新的Loading框
            // 新的loadingDialog
            ProgressView.cancelLoading();
        } else { // 为false时.则为老的loading框
            progress.setVisibility(View.GONE);
        }
    }

    public void showProgress(String content) {
        if ("yes".equals(weakActivity.get().getString(R.string.newLoading))) { // 如果为true ，则为新的Loading框
            // 新的loadingDialog
            ProgressView.showLoadingDialog(weakActivity.get());
        } else {

            // The content text is used only by the older view; ProgressView ignores it here.
            progress.setLoadingText(content);
            progress.setVisibility(View.VISIBLE);
        }
    }
}
