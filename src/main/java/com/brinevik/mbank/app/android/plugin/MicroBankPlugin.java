/*
 * Bridges a WebView's JavaScript to native banking features such as login, payment confirmation,
 * photos, OCR, face liveness, location, contacts and token lookup. Most bridge methods post their
 * work to the UI thread and record a numeric code in CurrentState before starting an asynchronous
 * chain. Data from the page goes through decryptionReq (server-side decryption), and results go
 * back through ecryptionReq (server-side encryption); encryptionReqCallback then maps CurrentState
 * to a JavaScript function name, and loadJsFun calls it with the ciphertext and key. CurrentState
 * is one shared field, so each response is routed by the code set last, and a new bridge call made
 * before an earlier response arrives changes where that response goes. Most result-returning
 * launches go through a helper that prefers the fragment when one was given, and the host activity
 * is held only weakly.
 */
package com.brinevik.mbank.app.android.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.callback.BankOcrResultCallback;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.permission.PermissionRequestManager;
import cn.com.elvitro.permission.ResultCallBack;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.pelrofen.ccrengine.ISCardScanActivity;
import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.wang.avi.dialog.ProgressDialogUtil;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.activity.facelive.App;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CreditCardBean;
import com.brinevik.mbank.app.android.bean.CreditCardRespBean;
import com.brinevik.mbank.app.android.bean.DecryptionPayBean;
import com.brinevik.mbank.app.android.bean.EMovieTicketsRespBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.HtmlTokenRespBean;
import com.brinevik.mbank.app.android.bean.OFeiDecryRespBean;
import com.brinevik.mbank.app.android.bean.OFeiEncryRespBean;
import com.brinevik.mbank.app.android.bean.OpenLImitPreListRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountAmountRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.bean.elifebean.ELiftAccountBean;
import com.brinevik.mbank.app.android.bean.elifebean.ELiftCreditCardRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.bean.DecryptionPayRespBean;
import com.brinevik.mbank.app.android.plugin.bean.EncryptionRespBean;
import com.brinevik.mbank.app.android.plugin.bean.LoginDataBean;
import com.brinevik.mbank.app.android.plugin.bean.MicroCreditCardBean;
import com.brinevik.mbank.app.android.plugin.bean.PictureBean;
import com.brinevik.mbank.app.android.plugin.bean.QueryOpenBankReqBean;
import com.brinevik.mbank.app.android.plugin.bean.QueryOpenBankRespBean;
import com.brinevik.mbank.app.android.plugin.bean.TVDataBean;
import com.brinevik.mbank.app.android.plugin.bean.WMBQueueBean;
import com.brinevik.mbank.app.android.plugin.ocr.AccountOCRBean;
import com.brinevik.mbank.app.android.plugin.ocr.WMBIDOCRActivity;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.plugin.tools.Load3H5Utils;
import com.brinevik.mbank.app.android.plugin.tools.PhoneContentProvider;
import com.brinevik.mbank.app.android.services.ofei.LNSConfirmViewActivity;
import com.brinevik.mbank.app.android.services.ofei.OfeiConfirmViewActivity;
import com.brinevik.mbank.app.android.services.ofei.TransactionVerificationActivity;
import com.brinevik.mbank.app.utils.AnimationUtils;
import com.brinevik.mbank.app.utils.ImagePopupWindow;
import com.brinevik.mbank.app.utils.JsonUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ShareManager;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.location.LocactionGdUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobank系统管理类 处理html页面中JS调用android中的方法
 */
public class MicroBankPlugin {
    public static final String NAME = "xxx";
    /**
     * The same text appears literally as the fast-click tag and the permission-request removal tag
     * used elsewhere in this class.
     */
    public static final String TAG = "MicroBankPlugin";

    /**
     * Static, and overwritten in init from the ocr_appkey string resource whenever an activity is
     * present, so startCerNoOcr passes the value set by the most recently initialised plugin.
     */
    protected static String APP_KEY = "";
    /**
     * Request code 0x67 (103), used only by useCamare_ when it opens the card-scan activity.
     */
    public static final int REQ_CODE_CAPTURE_H5 = 0x67;
    /**
     * State set by login(url, key). Both crypto calls treat it specially instead of dispatching to
     * a page callback: a successful decryption continues to the account-list query, and a
     * successful encryption reloads the page at mFinalUrl.
     */
    protected final int USE_LOGIN = 20201151;
    /**
     * State set by paymentSure; in trading mode "2" it chooses the confirmation screen over a
     * plain decryption callback.
     */
    protected final int PAY = 20201152;
    /**
     * Held weakly so the plugin does not keep a finished activity reachable; most methods
     * dereference it without a null check, so they expect the activity to still exist when they
     * run.
     */
    public WeakReference<Activity> weakActivity;
    /**
     * Non-null only when the fragment constructor was used; startActivityForResult then launches
     * through the fragment so its own onActivityResult receives the result.
     */
    public Fragment fragment = null;
    public WebView webView;
    public HtmlTools mTools;
    public PhoneContentProvider mContactAccessor;
    /**
     * Absolute path of the last file made by createPublicImageFile, which is the target the camera
     * app is told to write into.
     */
    public String mPublicPhotoPath;
    public Bundle bundleSp;
    public LoginResultVo userInfoVo;
    private ImageView iv_all;
    private View mPopupView;
    /**
     * Encrypted payment string received by paymentSure; decryptionPayData puts it unchanged into
     * the DecryptionPayBean handed to the confirmation screen.
     */
    public String mPayData;
    private PopupWindow mPopupWindow;
    private LinearLayout weixin_goodfriend;
    /**
     * Set by URL-decoding the decrypted login payload in qryAccountListRequset; EncryptionDataReq
     * may cut its token part, and ecryptionReq appends KEY and DATA to it in USE_LOGIN state.
     */
    String mFinalUrl = null;
    /**
     * Holds the afterPayUrl parsed from the decrypted payment data in decryptionPayData.
     */
    public String mSuccessUrl;
    /**
     * Defaults to true and is read from the bundle only for "juhe" pages; when false on such a
     * page, requests carry the bank number and usrId, the account list comes from the common path,
     * and paymentSure skips the native login check.
     */
    private boolean ifLogin = true;
    private List<ELiftAccountBean> credList;
    /**
     * Card numbers appended from each credit-card query response; nothing in this class removes
     * entries, so a second getCreditCards call on the same instance queries the earlier numbers
     * again as well.
     */
    private List<String> credNumList = new ArrayList<>();
    /**
     * Per-card branch results appended by qryAccountAmountRequset; the whole list is encrypted and
     * sent as accountList when the request flagged as last completes.
     */
    private List<MicroCreditCardBean> credDataList = new ArrayList<MicroCreditCardBean>();
    private String username;
    private String userid;
    protected ArrayList<String> permissionsList;
    /**
     * Number of extra reads made by the coordinate polling in getCoordinatesInfo; reset to 0
     * before polling starts and again when a result is sent.
     */
    private int locationCount = 0;
    public H5RequestBean mH5Bean;
    /**
     * Routing code for the current bridge request, set by the entry methods or setCurrentState and
     * read when responses arrive to pick the next step or the JavaScript function to call.
     */
    public int CurrentState;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Latches after the first usable fix so queueEncrypt runs once per plugin instance even though
     * the listener may keep receiving updates.
     */
    private boolean LocationSuccess = false;//定位成功标志
    /**
     * Set true by faceRecognitionYD and not reset anywhere in this class; while true, startLive
     * sends a usable liveness result straight to encryption instead of first checking it with
     * base/iQ_Cert.do.
     */
    private Boolean isLoadingCert =false;
    /**
     * Login JSON kept by encryptionLoginData on "hbzxkf" pages so that a session-timeout retry in
     * ecryptionReq can encrypt the same data again.
     */
    private String loginData;

    /**
     * 高德地图监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Ignores null results, non-zero error codes and fixes where either coordinate is exactly
        // 0; only the first usable fix is passed on to queueEncrypt.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                return;
            }
            Log.v("getLocationType", aMapLocation.getLocationType() + "");
            double latdVal = aMapLocation.getLatitude();
            double lgtdVal = aMapLocation.getLongitude();
            if (latdVal != 0 && lgtdVal != 0) {
                if (!LocationSuccess) {
                    queueEncrypt(String.valueOf(latdVal), String.valueOf(lgtdVal));
                    LocationSuccess = true;
                }
            }
        }
    };
    /**
     * 自己加密需要的key 更改处
     */
    protected String mKey;
    /**
     * Encrypted login URL saved by login(url, key) so the decryption started from the login
     * callback can still reach it.
     */
    protected String mLoadUrl;
    /**
     * Credit-card list taken from the bank "6100" query response in getCreditCards.
     */
    List<CreditCardBean> mListBean;

    /**
     * MicroBankPlugin 构造器
     *
     * @param mActivity
     * @param mWebView
     */
    public MicroBankPlugin(Activity mActivity, WebView mWebView, Bundle bundleSp, ImageView iv_all) {
        // The fields must be assigned before init runs, because init reads bundleSp and builds
        // HtmlTools from the weak reference.
        weakActivity = new WeakReference<>(mActivity);
        this.webView = mWebView;
        this.bundleSp = bundleSp;
        this.iv_all = iv_all;
        init(mActivity);
    }


    /**
     * MicroBankPlugin 构造器
     *
     * @param fragment
     * @param mWebView
     */
    public MicroBankPlugin(Fragment fragment, WebView mWebView, Bundle bundleSp, ImageView iv_all) {
        // The activity is taken from the fragment once, here; if the fragment is not attached yet,
        // getActivity returns null and the weak reference and init have no activity to work with.
        weakActivity = new WeakReference<>(fragment.getActivity());
        this.webView = mWebView;
        this.bundleSp = bundleSp;
        this.iv_all = iv_all;
        this.fragment = fragment;
        init(fragment.getActivity());
    }

    /**
     * Starts a liveness check whose usable result goes to faceRecognitionYDResult without the
     * server certification step, because isLoadingCert is set before the camera permission
     * request; an empty liveCount means the default number of actions.
     */
    @JavascriptInterface
    public void faceRecognitionYD() {
        weakActivity.get().runOnUiThread(() -> {
            CurrentState = 5515;
            isLoadingCert = true;
            getPerMissionCamera("");
        });
    }
    /**
     * 初始化
     *
     * @param mActivity
     */
    private void init(Activity mActivity) {
        // APP_KEY, mTools and mH5Bean are set only when an activity is present. mH5Bean comes from
        // the bundle key "mH5Bean", and most later methods depend on it; for "juhe" pages the
        // bundle also supplies username, userid and ifLogin, which decide whether later requests
        // add asscOEcd and usrId.
        if (mActivity != null) {
            APP_KEY = mActivity.getString(R.string.ocr_appkey);
            MyApplication myApplication = ((MyApplication) mActivity.getApplication());
            mTools = new HtmlTools(weakActivity.get(), mActivity, myApplication);
            mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
            if (bundleSp != null) {
                if ("juhe".equals(mH5Bean.getWebSpTag())) {
                    username = bundleSp.getString("username");
                    userid = bundleSp.getString("userid");
                    ifLogin = bundleSp.getBoolean("ifLogin");
                }
            }

        }
    }

    /**
     * 有参登录
     *
     * @param loadUrl
     * @param key
     */
    @JavascriptInterface
    public void login(String loadUrl, String key) {
        // Bridge methods are called on a background thread, so the work is posted to the UI
        // thread. Sets USE_LOGIN and decrypts the login URL; if the user is not logged in, native
        // login runs first and decryption follows in its completion callback. The decrypted URL
        // then drives qryAccountListRequset and, after encryption, a reload of the page with KEY
        // and DATA appended.
        weakActivity.get().runOnUiThread(() -> {
            Logs.d(TAG, "login(有参)->");
            try {
                mLoadUrl = loadUrl;
                mKey = key;
                CurrentState = USE_LOGIN;
                if (!UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(weakActivity.get(), UserManager.getInstance().getLoginMethodBean(), () -> {
                        decryptionReq(mLoadUrl, mKey);
                    });
                } else {
                    decryptionReq(mLoadUrl, mKey);
                }

            } catch (Exception e) {
                // Exceptions appear as a dialog only when R.bool.isDebug is true; otherwise they
                // are swallowed and the page gets no answer.
                if (weakActivity.get().getResources().getBoolean(R.bool.isDebug)) {
                    DialogTools.showDialog(weakActivity.get(), "login()" + loadUrl + key + e.toString());
                }
            }

        });
    }

    /**
     * 微银行无参登录
     */
    @JavascriptInterface
    public void login() {
        // State 5195: once login is ensured, encryptionLoginData builds the user and account JSON,
        // and ecryptionReq returns its ciphertext to the page's loginResult function.
        weakActivity.get().runOnUiThread(() -> {
            Logs.d(TAG, "login(无参)->");
            CurrentState = 5195;
            if (!UserManager.getInstance().isLogin()) {
                LoginManager.getInstense().doLogin(weakActivity.get(), UserManager.getInstance().getLoginMethodBean(), () -> {
                    encryptionLoginData();
                });
            } else {
                encryptionLoginData();
            }

        });
    }

    /**
     * 确认支付得到的数据
     *
     * @param data---支付结果参数
     * @param key----解密key
     */
    @JavascriptInterface
    public void paymentSure(String data, String key) {
        // The fast-click guard drops the call when check() returns true, so a repeated tap inside
        // its window starts no payment. mPayData and mKey are stored in fields because the login
        // callback runs later. A "juhe" page with ifLogin false is decrypted without native login.
        if (!FastClickCheckManager.getInstance().getClickByTAG("MicroBankPlugin").check()) {
            weakActivity.get().runOnUiThread(() -> {
                Logs.d(TAG, "paymentSure->");
                try {
                    mPayData = data;
                    mKey = key;
                    CurrentState = PAY;
                    if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
                        decryptionReq(mPayData, mKey);
                    } else {
                        if (!UserManager.getInstance().isLogin()) {
                            LoginManager.getInstense().doLogin(weakActivity.get(), UserManager.getInstance().getLoginMethodBean(), () -> {
                                decryptionReq(mPayData, mKey);
                            });
                        } else {
                            decryptionReq(mPayData, mKey);
                        }
                    }

                } catch (Exception e) {
                    if (weakActivity.get().getResources().getBoolean(R.bool.isDebug)) {
                        DialogTools.showDialog(weakActivity.get(), "login()" + data + key + e.toString());
                    }
                }
            });
        }
    }


    /**
     * 返回h5首页
     */
    @JavascriptInterface
    public void goHomePage() {
        // Class comparison is exact, so subclasses of WebViewActivity or MainActivity take the
        // other branch. WebViewActivity returns to its web home page; any other host except
        // MainActivity is finished after the progress dialog is hidden.
        weakActivity.get().runOnUiThread(() -> {
            try {
                Logs.d(TAG, "goHomePage->");
                if (weakActivity.get().getClass().equals(WebViewActivity.class)) {
                    ((WebViewActivity) weakActivity.get()).goHomeForWeb();
                } else {
                    hideProgress();
                    if (!weakActivity.get().getClass().equals(MainActivity.class)) {
                        weakActivity.get().finish();
                    }

                }
            } catch (Exception e) {
                if (weakActivity.get().getResources().getBoolean(R.bool.isDebug)) {
                    DialogTools.showDialog(weakActivity.get(), "goHomePage()" + e.toString());
                }
            }
        });
    }

    /**
     * 解密
     *
     * @param plainText---需解密数据
     * @param key-----密钥
     */
    protected void decryptionReq(String plainText, String key) {
        // Posts plainText and KEY to oufei/publicDecryption.do together with the page's keyWord
        // and channel; the response handler and the post share one random key from
        // CryptoUtil.genRandomKey. On success, USE_LOGIN continues to the account query; otherwise
        // the page's trading mode decides the next step.
        Logs.d(TAG, "decryptionReq(解密)->");
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        //数据源
        params.put("plainText", plainText);
        //密钥
        params.put("KEY", key);
        // Keeps the key of the most recent decryption so later steps use the same one.
        mKey = key;
        params.put("keyWord", mH5Bean.getKeyWord());
        params.put("channel", mH5Bean.getChannel());
        // A "juhe" page without app login identifies the user by bank number and userid from the
        // bundle instead of a session.
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            params.put("asscOEcd", Constans.getBankNo(weakActivity.get()));
            params.put("usrId", userid);
        }
        final String key_random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/publicDecryption.do"), params, new APPResponseHandler<OFeiDecryRespBean>(OFeiDecryRespBean.class, key_random) {
            @Override
            public void onSuccess(OFeiDecryRespBean responseBean) {
                hideProgress();
                // A null response or missing mH5Bean ends in a toast tagged [002]; the progress
                // dialog has already been hidden.
                if (responseBean != null && mH5Bean != null) {
                    if (CurrentState == USE_LOGIN) {
                        qryAccountListRequset(responseBean.getDecryptData());
                    } else {
                        // Mode "0" always returns the plain data through decryptionReqCallback,
                        // "1" always opens the confirmation screen, "2" opens it only for PAY, and
                        // "3" or any other value does nothing. Because decryptionReqCallback is
                        // reached only in modes "0" and "2", the auth, queryOpenBank and
                        // openBrowser flows need one of those modes.
                        switch (mH5Bean.getTradingMode()) {
                            case "0":
                                DecryptionPayRespBean decryptionPayRespBean = new DecryptionPayRespBean();
                                decryptionPayRespBean.setDecryptData(responseBean.getDecryptData());
                                decryptionReqCallback(decryptionPayRespBean, true);
                                break;

                            case "1"://跳转到公共的确认页面
                                decryptionPayData(responseBean.getDecryptData(), "");
                                break;
                            case "2"://区分支付还是其他请求，其他请求只解密并回调

                                if (CurrentState == PAY) {
                                    decryptionPayData(responseBean.getDecryptData(), "");
                                } else {
                                    DecryptionPayRespBean decryptionPayRespBean_1 = new DecryptionPayRespBean();
                                    decryptionPayRespBean_1.setDecryptData(responseBean.getDecryptData());
                                    decryptionReqCallback(decryptionPayRespBean_1, true);
                                }
                                break;
                            case "3":
                                break;
                            default:
                                break;
                        }
                    }

                } else {
                    ToastTools.showShort(weakActivity.get(), "数据异常,请稍后再试![002]");
                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                // sessionTimeout returns true when it has handled the error itself; any other
                // failure shows the dialog that finishes the activity on confirm.
                if (!mTools.sessionTimeout(errorCode, errorMsg)) {
                    parseFailureWarning();
                }
            }
        }, key_random);
    }

    /**
     * 加密
     *
     * @param data---需加密数据
     */
    public void ecryptionReq(String data) {
        // Posts the payload to oufei/publicEncryption.do and gets back a KEY and CipherText. In
        // USE_LOGIN state the page is reloaded at mFinalUrl with both appended, e.g. mFinalUrl
        // "p?" gives "p?KEY=k&DATA=c"; in any other state the pair goes to encryptionReqCallback
        // for dispatch by CurrentState. A null response or null mH5Bean only hides the progress
        // dialog.
        Logs.d(TAG, "ecryptionReq(加密)->");
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        //需加密数据
        params.put("encryptData", data);
        params.put("keyWord", mH5Bean.getKeyWord());
        params.put("channel", mH5Bean.getChannel());
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            params.put("asscOEcd", Constans.getBankNo(weakActivity.get()));
            params.put("usrId", userid);
        }
        final String key_random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/publicEncryption.do"), params, new APPResponseHandler<OFeiEncryRespBean>(OFeiEncryRespBean.class, key_random) {
            @Override
            public void onSuccess(OFeiEncryRespBean responseBean) {
                hideProgress();
                if (responseBean != null && mH5Bean != null) {
                    if (CurrentState == USE_LOGIN) {
                        String URL = mFinalUrl + "KEY=" + responseBean.getKEY() + "&DATA=" + responseBean.getCipherText();
                        webView.loadUrl(URL);
                        NetUtil.log("微银行-最终登录后的URL" + mFinalUrl);
                    } else {
                        EncryptionRespBean encryptionRespBean = new EncryptionRespBean();
                        encryptionRespBean.setCipherText(responseBean.getCipherText());
                        encryptionRespBean.setKEY(responseBean.getKEY());
                        encryptionReqCallback(encryptionRespBean, true);
                    }
                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                // On "hbzxkf" pages a failed login encryption (state 5195) goes to
                // sessionTimeoutCallback with a retry that re-encrypts loginData, and the message
                // is still shown; the generic sessionTimeout check below is skipped.
                if(mH5Bean!=null&&mH5Bean.getWebSpTag()!=null&&mH5Bean.getWebSpTag().equals("hbzxkf")){
                    if(CurrentState == 5195){
                        mTools.sessionTimeoutCallback(errorCode, errorMsg, () -> ecryptionReq(loginData));
                        ToastTools.showShort(weakActivity.get(), errorMsg);
                        return;
                    }
                }

                // Other session timeouts are handled inside mTools without a toast; any remaining
                // error is toasted.
                if (mTools.sessionTimeout(errorCode, errorMsg)) {
                    return;
                }

                ToastTools.showShort(weakActivity.get(), errorMsg);
            }
        }, key_random);
    }

    /**
     * Confirm-only dialog; confirming finishes the host activity, while cancel leaves everything
     * as it is.
     */
    protected void parseFailureWarning() {
        NetUtil.showOnlyConfirmDialog(weakActivity.get(), "温馨提示", "数据解析失败，请联系客服！", new DialogConfirmInterface() {
            @Override
            public void confirm() {
                weakActivity.get().finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 加密
     *
     * @param reqStr---需加密数据
     */
    protected void EncryptionDataReq(String reqStr) {
        // Builds the single-quoted login payload from the stored user info and the account
        // fragment, then encrypts it. The token is the text after "token=" up to the end of
        // mFinalUrl; except on "zsyy" pages it is also cut off so that KEY= can be appended.
        // Example: "p?token=abc" gives token "abc" and mFinalUrl "p?".
        userInfoVo = UserManager.getInstance().getUserInfo();
        String token = "";
        if (!TextUtils.isEmpty(mFinalUrl) && mFinalUrl.contains("token=")) {
            token = mFinalUrl.substring(mFinalUrl.indexOf("token=") + "token=".length(), mFinalUrl.length());
            if (!"zsyy".equals(mH5Bean.getWebSpTag())) {
                mFinalUrl = mFinalUrl.substring(0, mFinalUrl.indexOf("token="));
            }
        }
        // reqStr has to supply the closing brace: qryAccountListRequset passes "'accountList':
        // [...]}", which completes the object opened after "encryptData=".
        String encryptData = "encryptData={'custName': '" + userInfoVo.getUsrNm() + "','custTpye': '1'," + "'certType': '01','certNo': '" + userInfoVo.getCrdlsNo()
                + "','mobile': '" + userInfoVo.getPhoneNo() + "','customerId': '" + userInfoVo.getUsrId() + "'," + "'isAcctProtect': '" + userInfoVo.getActDfdFlg() + "','versionCode': '"
                + NetUtil.getVerCode(weakActivity.get()) + "','token':'" + token + "','isEBankNum': '1'," + reqStr;
        ecryptionReq(encryptData);
    }

    /**
     * 回调获取解密数据
     *
     * @param data
     * @param flgOpr
     */
    protected void decryptionPayData(String data, String flgOpr) {
        // Single quotes are turned into double quotes so Gson can parse the server's single-quoted
        // JSON; any parse or launch exception ends in the failure dialog. The original encrypted
        // mPayData is stored in the bean so the confirmation screen receives it.
        data = data.replace("'", "\"");
        NetUtil.log("微银行--购买后返回的数据" + data);
        try {
            Gson gson = new Gson();
            DecryptionPayBean decryptionPayBean = gson.fromJson(data, DecryptionPayBean.class);
            mSuccessUrl = decryptionPayBean.getAfterPayUrl();
            decryptionPayBean.setData(mPayData);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DecryptionPayBean", decryptionPayBean);
            bundle.putSerializable("mH5Bean", mH5Bean);
            // "juhe" pages also copy the decrypted card type into mH5Bean and pass username,
            // userid and ifLogin on to the confirmation screen.
            if ("juhe".equals(mH5Bean.getWebSpTag())) {
                mH5Bean.setCardType(decryptionPayBean.getCardType());
                bundle.putString("username", username);
                bundle.putString("userid", userid);
                bundle.putBoolean("ifLogin", ifLogin);
            }
            // Pages tagged "lns" get LNSConfirmViewActivity and all others
            // OfeiConfirmViewActivity; the cast requires the host activity to be a YTBaseActivity.
            if (mH5Bean.getWebSpTag().equals("lns")) {
                ((YTBaseActivity) weakActivity.get()).transActivity(weakActivity.get(), LNSConfirmViewActivity.class, bundle);
            } else {
                ((YTBaseActivity) weakActivity.get()).transActivity(weakActivity.get(), OfeiConfirmViewActivity.class, bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
            parseFailureWarning();
        }
    }

    /**
     * 所有账户查询
     *
     * @param decryptData---解密数据
     */
    private void qryAccountListRequset(String decryptData) {
        // Decodes the decrypted login data into mFinalUrl, then lists the user's accounts from
        // common/aListgQry.do for "juhe" pages with ifLogin false, or acct/aListgQry.do otherwise.
        // Each account with a non-empty type becomes one single-quoted object with accountTpye
        // fixed at "1", and the array fragment is passed to EncryptionDataReq. A null or empty
        // list only hides the progress dialog, so the page is not reloaded.
        showProgress();
        NetUtil.log("微银行-Login-decryptData>>>" + decryptData);
        try {
            NetUtil.log("微银行-LoginURL>>>" + decryptData);
            // A decode failure shows the failure dialog, but the account request below is still
            // sent.
            mFinalUrl = URLDecoder.decode(decryptData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            parseFailureWarning();
        }
        YTRequestParams params = new YTBaseRequestParams(0);
        final String key_random = CryptoUtil.genRandomKey();
        String httpurl;
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            httpurl = "common/aListgQry.do";
            params.put("asscOEcd", Constans.getBankNo(weakActivity.get()));
            params.put("usrId", userid);
        } else {
            httpurl = "acct/aListgQry.do";
        }
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(httpurl), params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key_random) {
            @Override
            public void onSuccess(QryAccountListgRespBean responseBean) {
                if (responseBean != null) {
                    // NetUtil.selectAccountList filters the raw LIST, and the result is kept in
                    // the accountList field for later use.
                    accountList = NetUtil.selectAccountList(responseBean.getLIST());
                    if (accountList != null && accountList.size() != 0) {
                        String data_list = "'accountList': [";
                        for (int i = 0; i < accountList.size(); i++) {
                            QryAccountListgRespBean.QryAccountRespBean bean = accountList.get(i);
                            String aTyp = bean.getaTyp();
                            String cardFlag = bean.getCardAFlg();
                            if (!Common.isNullOrEmpty(aTyp)) {
                                data_list += "{'accountTpye': '1'," + "'branchName': '" + bean.getOpenbnkNm() + "','branchNo': '" + bean.getOpenbnkCd()
                                        + "','cardType': '" + bean.getCardAFlg() + "','accountNo': '" + bean.getaNo() + "'},";
                            }

                        }
                        // Drops the comma left after the last object, then closes the array and
                        // the enclosing object; two accounts give "'accountList': [{...},{...}]}".
                        data_list = data_list.substring(0, data_list.length() - 1);
                        data_list += "]}";
                        EncryptionDataReq(data_list);
                    } else {
                        hideProgress();
                    }

                } else {
                    hideProgress();
                }

            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                ToastTools.showShort(weakActivity.get(), errorMsg);
            }
        }, key_random);
    }

    /**
     * Filtered account list from the most recent account query, whether made by
     * qryAccountListRequset or encryptionLoginData.
     */
    public ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList;

    /**
     * 定位
     *
     * @param pathSquare---场景编码
     */
    public void eMovieLocation(String goodsType, String pathSquare) {
        // The shared location helper reports failure and in-progress as literal city strings, and
        // each gets its own hint dialog; only a real city continues, and only when mH5Bean has a
        // load URL.
        String strCity = LocactionGdUtil.getInstance(weakActivity.get().getApplicationContext()).getCityVal();
        if ("定位失败".equals(strCity)) {
            NetUtil.showHintDialog(weakActivity.get(), "温馨提示", "定位失败，请检查定位权限是否开启");
        } else if ("定位中".equals(strCity)) {
            NetUtil.showHintDialog(weakActivity.get(), "温馨提示", "定位中，请稍后重试");
        } else {
            if (mH5Bean != null && !Common.isNullOrEmpty(mH5Bean.getLoadUrl())) {
                eMovieHWencrypt(mH5Bean.getLoadUrl(), strCity, goodsType, pathSquare);
            }

        }
    }

    /**
     * 加密
     *
     * @param loadUrl      ---h5加载地址
     * @param cityVal---所在城市
     * @param goodsType    ---商品类型
     * @param pathSquare   ---场景编码
     */
    private void eMovieHWencrypt(String loadUrl, String cityVal, String goodsType, String pathSquare) {
        // Goods type "005" sends the user's mobile and name in place of the city. The returned KEY
        // and CipherText are posted as the body "key=...&data=..." to loadUrl, after the WebView's
        // cookies have been replaced with the HTTP client's.
        showProgress();
        userInfoVo = UserManager.getInstance().getUserInfo();
        YTRequestParams params = new YTBaseRequestParams(0);
        if ("005".equals(goodsType)) {
            params.put("mobile", userInfoVo.getPhoneNo());
            params.put("name", userInfoVo.getUsrNm());
        } else {
            params.put("cityName", cityVal);
        }
        params.put("goodsType", goodsType);
        params.put("pathSquare", pathSquare);//场景值
        params.put("branchNo", userInfoVo.getBelgONo());//机构号
        params.put("uId", userInfoVo.getCustId());//用户ID
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("EHousekeeper/EMovieSign.do"), params, new APPResponseHandler<EMovieTicketsRespBean>(EMovieTicketsRespBean.class, key) {
            @Override
            public void onSuccess(EMovieTicketsRespBean responseBean) {
                if (responseBean == null) {
                    hideProgress();
                } else {
                    hideProgress();
                    synCookies(weakActivity.get(), loadUrl);
                    String encryptMessage = "key=" + responseBean.getKEY() + "&data=" + responseBean.getCipherText();
                    webView.postUrl(loadUrl, encryptMessage.getBytes());
                    NetUtil.log("最终登录后的URL" + loadUrl);
                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                ToastTools.showShort(weakActivity.get(), errorMsg);
                hideProgress();
            }
        }, key);
    }

    /**
     * 加密处理
     * 排队约号
     *
     * @param latdVal---纬度
     * @param lgtdVal---经度
     */
    private void queueEncrypt(String latdVal, String lgtdVal) {
        // Builds a plain query string with the coordinates and fixed bank, public and open
        // identifiers, then appends it to the page's load URL. Only pages tagged "queue" are
        // reloaded, after a cookie sync; the string is URL-decoded first and kept as built if
        // decoding fails.
        WMBQueueBean mBean = new WMBQueueBean();
        mBean.setLatdVal(latdVal);
        mBean.setLgtdVal(lgtdVal);
        mBean.setBankNo("22000001");
        mBean.setToUrl(mH5Bean.getStandby());
        mBean.setPublicId("phone22000001");
        mBean.setOpenId("phone22000001");
        Gson gson = new Gson();

        String bankNo = "22000001";
        String publicId = "phone22000001";
        String openId = "phone22000001";
        String data = "bankNo=" + bankNo + "&toUrl=" + mH5Bean.getStandby() + "&publicId=" + publicId + "&openId=" + openId + "&latdVal=" + latdVal + "&lgtdVal=" + lgtdVal;

        if (mH5Bean != null && "queue".equals(mH5Bean.getWebSpTag())) {
            mTools.synCookies(mH5Bean.getLoadUrl());//同步cookie
            String finalStrJson = data;
            try {
                finalStrJson = URLDecoder.decode(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            webView.loadUrl(mH5Bean.getLoadUrl() + finalStrJson.trim());
            NetUtil.log("排队预约-最终登录后的参数>>>>>" + mH5Bean.getLoadUrl() + "data=" + data);
        }
    }

    //开始定位
    public void startlocation() {
        // Registers mLocationListener, whose first usable fix drives queueEncrypt, then configures
        // and starts the client in setUpMap.
        mLocationClient = new AMapLocationClient(weakActivity.get().getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();
    }

    /**
     * 开始定位步骤
     */

    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        // The client starts with continuous updates every 2000 ms; the options changed after
        // startLocation (50 s HTTP timeout, no cache, single fix) are applied by the second
        // setLocationOption call.
        mLocationOption.setOnceLocation(false);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(50000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //设置单次定位
        mLocationOption.setOnceLocation(true);

        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public void deviceInfo() {
        // State 5207: device details from HtmlTools are encrypted and returned to
        // deviceInfoResult.
        Logs.d(TAG, "deviceInfo->");
        weakActivity.get().runOnUiThread(() -> {
            CurrentState = 5207;
            String data = mTools.getDeviceInfo();
            ecryptionReq(data);
        });

    }

    /**
     * 授权
     * 交易认证
     *
     * @param data
     * @param key
     */
    @JavascriptInterface
    public void auth(String data, String key) {
        // Guarded against fast repeat calls. State 5194 decrypts the data, and in trading mode "0"
        // or "2" decryptionReqCallback opens TransactionVerificationActivity with it.
        Logs.d(TAG, "auth->");
        if (!FastClickCheckManager.getInstance().getClickByTAG("MicroBankPlugin").check()) {
            weakActivity.get().runOnUiThread(() -> {
                CurrentState = 5194;
                decryptionReq(data, key);
            });
        }

    }

    /**
     * 获取照片
     *
     * @param type
     */
    @JavascriptInterface
    public void getPicture(String type) {
        // State 5202 is set for every non-empty type, and GET_PICTURE_TYPE records the type so
        // setPICBase64Data can echo it. "0" shows a chooser popup, "1" goes straight to the camera
        // (request 5190) and "2" to the album (request 5191). Each route starts only for a
        // logged-in user; otherwise the popup just closes and nothing reaches the page. Empty or
        // other types do nothing.
        weakActivity.get().runOnUiThread(() -> {
            if (!Common.isNullOrEmpty(type)) {
                CurrentState = 5202;
                if ("0".equals(type)) {
                    Logs.d(TAG, "getPicture(拍照和相册上传)->");
                    mTools.GET_PICTURE_TYPE = "0";

                    ImagePopupWindow mImagePPW = new ImagePopupWindow(weakActivity.get());
                    mImagePPW.showPopupWindow(webView);
                    mImagePPW.setOnClickListener(view -> {
                        if (view.getId() == R.id.bt_quxiao) {
                            mImagePPW.colos();
                        } else if (view.getId() == R.id.photo) {
                            if (UserManager.getInstance().isLogin()) {
                                checkAlbumPermission(5191);
                            }
                            mImagePPW.colos();
                        } else if (view.getId() == R.id.camera) {
                            if (UserManager.getInstance().isLogin()) {
                                checkCameraPermission(5190);
                            }
                            mImagePPW.colos();
                        }
                    });
                } else if ("1".equals(type)) {
                    Logs.d(TAG, "getPicture(拍照上传)->");
                    mTools.GET_PICTURE_TYPE = "1";
                    if (UserManager.getInstance().isLogin()) {
                        checkCameraPermission(5190);
                    }

                } else if ("2".equals(type)) {
                    Logs.d(TAG, "getPicture(相册上传)->");
                    mTools.GET_PICTURE_TYPE = "2";
                    if (UserManager.getInstance().isLogin()) {
                        checkAlbumPermission(5191);
                    }

                }
            }
        });
    }

    /**
     * OCR
     *
     * @param type
     */
    @JavascriptInterface
    public void OCR(String type) {
        // Asks for camera and storage permission, then routes the type in OCRRouter. Exceptions
        // from OCRRouter are swallowed: an unrecognised type leaves cardTag empty,
        // Integer.parseInt throws, and nothing opens or comes back to the page. Below API 23
        // permissions are granted at install, so camera availability is probed instead.
        Logs.d(TAG, "OCR->");
        if (weakActivity.get() != null) {
            weakActivity.get().runOnUiThread(() -> {

                String PERMISSION_CAMERA_STORAGE_str = weakActivity.get().getResources().getString(R.string.PERMISSION_CAMERA_STORAGE);
                String perssion_failure_str = weakActivity.get().getResources().getString(R.string.perssion_failure);
                AskForPermission.getInstance().start(weakActivity.get(), PERMISSION_CAMERA_STORAGE_str, perssion_failure_str, new PermissionListener() {
                    @Override
                    public void success() {
                        if (Build.VERSION.SDK_INT >= 23) {
                            try {
                                OCRRouter(type);
                            } catch (Exception e) {
                            }
                        } else {
                            boolean ifCanUse = PermissionRequestForLow.isCameraCanUse();
                            if (ifCanUse) {
                                try {
                                    OCRRouter(type);
                                } catch (Exception e) {
                                }
                            } else {
                                ToastTools.showShort(weakActivity.get(), weakActivity.get().getResources().getString(R.string.str_note_no_camera_perssition));
                            }
                        }
                    }

                    @Override
                    public void failure() {
                    }
                }, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");


            });
        }
    }

    /**
     * OCR
     *
     * @param type
     */
    protected void OCRRouter(String type) {
        // Maps the page's type to a card tag: "IDYUNCFRONT" to 0, "IDYUNCREVERSE" to 1, and "ID"
        // or "IDANDIMG" to -1. "ACCOUNT" sets state 2019556 and starts the bank-card scanner.
        // Every other type sets 2019555 and opens WMBIDOCRActivity for request 20195, with flag
        // true only for "IDANDIMG".
        String cardTag = "";
        if ("IDYUNCFRONT".equals(type)) {// 身份证阳面---"0"
            cardTag = "0";
        } else if ("IDYUNCREVERSE".equals(type)) {// 身份证阴面--"1"
            cardTag = "1";
        } else if ("ID".equals(type)) {// 身份证识别
            cardTag = "-1";

        } else if ("IDANDIMG".equals(type)) {
            cardTag = "-1";
        }
        if ("ACCOUNT".equals(type)) {// 银行卡识别
            CurrentState = 2019556;
            useCamare();
        } else {
            CurrentState = 2019555;
            Bundle bundle = new Bundle();
            if ("IDANDIMG".equals(type)) {
                bundle.putBoolean("flag", true);
            } else {
                bundle.putBoolean("flag", false);
            }
            bundle.putString("title", mH5Bean.getTitle());
            bundle.putInt("cardTag", Integer.parseInt(cardTag));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(weakActivity.get(), WMBIDOCRActivity.class);
            startActivityForResult(intent, 20195);
        }

    }

    /**
     * 云从SDK OCR识别
     */
    protected void useCamare() {
        // initConfig fills App.cwDemoConfig, which startBankCardOcr reads for its licence and
        // options, so it must run first.
        if (weakActivity.get() != null) {
            App mApp = new App();
            mApp.initConfig(weakActivity.get());
            startBankCardOcr(weakActivity.get());
        }
    }

    /**
     * Opens the card-scan activity with display options, the OCR app key and fixed image output
     * paths. Unlike most launches here it calls the activity directly, so with a fragment host the
     * result under REQ_CODE_CAPTURE_H5 goes to the activity.
     */
    protected void useCamare_() {
        Intent intent = new Intent(weakActivity.get(), ISCardScanActivity.class);
        //是否显示关闭按钮
        intent.putExtra("EXTRA_KEY_SHOW_CLOSE", true);
        //设置为横屏的识别界面
        intent.putExtra("EXTRA_KEY_ORIENTATION", "ORIENTATION_HORIZONTAL");
        //设置匹配时文字和边框的颜色
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xffff0000);
        //设置识别到银行卡区域边框线的颜色，正常时颜色
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xff00ff00);
        //识别界面的标题文字
        intent.putExtra("EXTRA_KEY_TIPS", weakActivity.get().getResources().getString(R.string.cui_preview_commment_title));
        intent.putExtra("EXTRA_KEY_APP_KEY", weakActivity.get().getString(R.string.ocr_appkey));
        //返回识别卡号的图片
        intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", true);
        //识别成功后返回的压缩银行卡图片路径
        intent.putExtra("EXTRA_KEY_GET_TRIMED_IMG", "/sdcard/bankcardscan/trimedcard.jpg");
        //识别成功后返回的原始银行卡图片路径
        intent.putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", "/sdcard/bankcardscan/origianlcard.jpg");

        weakActivity.get().startActivityForResult(intent, REQ_CODE_CAPTURE_H5);
    }

    /**
     * Recognition results arrive on a callback and are posted to the UI thread. A non-empty card
     * number is wrapped in AccountOCRBean and encrypted for accountOCRResult; a null result or
     * empty number sends nothing back to the page.
     */
    private void startBankCardOcr(Activity activity) {
        CwOcrConfig cwOcrConfig = new CwOcrConfig();
        cwOcrConfig
                .licence(App.cwDemoConfig.ocrLicence)
                .cardType(2) // 设置识别类型
                .autoRotate(App.cwDemoConfig.cwOcrConfig.isAutoRotate()) // 是否自动旋转
                .captureScorce(App.cwDemoConfig.cwOcrConfig.getCaptureScorce())
                .saveRecogImage("/sdcard/bankcardscan/") // 设置识别结果图片存储目录
                .saveDebugImage(App.cwDemoConfig.cwOcrConfig.getSaveDebugImage())
                .bankOcrResultCallback(new BankOcrResultCallback() {
                    @Override
                    public void onBankOcrDetFinished(final BankCardInfo bankCardInfo, String imgPath) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bankCardInfo == null || TextUtils.isEmpty(bankCardInfo.getCardNumber())) {
                                    //识别失败
                                } else {
                                    // 识别成功
                                    AccountOCRBean accountOCRBean = new AccountOCRBean();
                                    accountOCRBean.setAccountNumber(bankCardInfo.getCardNumber());
                                    ecryptionReq(JsonUtils.jsonMaker(accountOCRBean));
                                }
                            }
                        });
                    }
                })
                .startActivty(activity);
    }

    /**
     * Empties the image folder before scanning so the folder holds only this scan's images, then
     * opens the ID-card scanner with request 102 through the fragment-aware helper.
     */
    protected void startCerNoOcr() {
        weakActivity.get().runOnUiThread(() -> {
            CommonUtil.deleteAll(new File("/sdcard/bankcardscan/"));
            Intent intent = new Intent(weakActivity.get(), com.pelrofen.idcardscan.sdk.ISCardScanActivity.class);
            intent.putExtra("EXTRA_KEY_SHOW_CLOSE", true);// true:显示Close按钮,false:不显示Close按钮
            intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/bankcardscan/");
            intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xffff0000);// 匹配中的颜色
            intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xff00ff00);// 正常的颜色
            intent.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);// APPKey

            intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");

            intent.putExtra("EXTRA_KEY_COMPLETECARD_IMAGE", 1);
            startActivityForResult(intent, 102);
        });
    }


    /**
     * 获取照片 5196
     *
     * @param type
     */
    @JavascriptInterface
    public void getPictures(String type) {
        // "0" sets 5196 and opens the camera, "1" sets 5197 and opens the album, each with the
        // matching request code; both states answer through getPicturesResult. The inner
        // runOnUiThread runs at once because the outer lambda is already on the UI thread.
        weakActivity.get().runOnUiThread(() -> {
            if (!Common.isNullOrEmpty(type)) {
                if ("0".equals(type)) {
                    CurrentState = 5196;
                    if (UserManager.getInstance().isLogin()) {
                        weakActivity.get().runOnUiThread(() -> {
                            checkCameraPermission(5196);
                        });
                    }
                } else if ("1".equals(type)) {
                    CurrentState = 5197;
                    if (UserManager.getInstance().isLogin()) {
                        weakActivity.get().runOnUiThread(() -> {
                            checkAlbumPermission(5197);
                        });
                    }
                }
            }
        });
    }

    /**
     * 相机权限
     *
     * @param code
     */
    private void checkCameraPermission(final int code) {
        // Requests camera and external-storage permission together. On grant, API 23+ opens the
        // camera at once, while older versions first probe the camera with isCameraCanUse and show
        // a toast when it is unavailable. A denial does nothing here.
        String PERMISSION_CAMERA_STORAGE_str = weakActivity.get().getResources().getString(R.string.PERMISSION_CAMERA_STORAGE);
        String perssion_failure_str = weakActivity.get().getResources().getString(R.string.perssion_failure);
        AskForPermission.getInstance().start(weakActivity.get(), PERMISSION_CAMERA_STORAGE_str, perssion_failure_str, new PermissionListener() {
            @Override
            public void success() {
                if (Build.VERSION.SDK_INT >= 23) {
                    initCamera(code);
                } else {
                    boolean ifCanUse = PermissionRequestForLow.isCameraCanUse();
                    if (ifCanUse) {
                        initCamera(code);
                    } else {
                        ToastTools.showShort(weakActivity.get(), weakActivity.get().getResources().getString(R.string.str_note_no_camera_perssition));
                    }
                }

            }

            @Override
            public void failure() {
            }
        }, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");

    }

    /**
     * 启动相机
     *
     * @param code
     */
    private void initCamera(int code) {
        // Launches the system camera only when some app handles ACTION_IMAGE_CAPTURE and a target
        // file could be created; the photo goes to that file, whose path is in mPublicPhotoPath,
        // and the result returns under the given code. Any exception is logged and nothing is
        // launched.
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(weakActivity.get().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createPublicImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (photoFile != null) {
                    Uri photoURI;
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoURI = FileProvider.getUriForFile(weakActivity.get(), weakActivity.get().getString(weakActivity.get().getResources().getIdentifier("file_provider_path", "string", weakActivity.get().getPackageName())), photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, code);
                    Logs.d(TAG, "initCamera->" + code);
                }
            }
        } catch (Exception e) {
            Logs.d(TAG, "initCamera(报错)->" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 创建新照片存储的路径和文件
     *
     * @return
     * @throws IOException
     */
    public File createPublicImageFile() throws IOException {
        // Creates an empty file in the public DCIM directory whose name is "JPEG_" plus a
        // yyyyMMdd_HHmmss stamp, the random digits File.createTempFile inserts, and ".jpg". An
        // IOException here leaves initCamera without a file, so no camera is launched.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Log.i(TAG, "path:" + path.getAbsolutePath());
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File image = File.createTempFile("JPEG_" + timeStamp, ".jpg", path);
        mPublicPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 相册权限
     *
     * @param code
     */
    private void checkAlbumPermission(final int code) {
        // Needs only storage permission; on grant the picker opens, and on denial nothing happens.
        String PERMISSION_CAMERA_STORAGE_str = weakActivity.get().getResources().getString(R.string.PERMISSION_STORAGE);
        String perssion_failure_str = weakActivity.get().getResources().getString(R.string.perssion_failure);
        AskForPermission.getInstance().start(weakActivity.get(), PERMISSION_CAMERA_STORAGE_str, perssion_failure_str, new PermissionListener() {
            @Override
            public void success() {
                initAlbum(code);
            }

            @Override
            public void failure() {
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 调起相册
     *
     * @param code
     */
    private void initAlbum(int code) {
        // Asks for any openable image. When no app handles the intent nothing is launched, though
        // the log line still records the request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (intent.resolveActivity(weakActivity.get().getPackageManager()) != null) {
            startActivityForResult(intent, code);
        }
        Logs.d(TAG, "initAlbum->" + code);
    }

    /**
     * 查询开户行
     *
     * @param data---请求参数
     * @param key----密钥
     */
    @JavascriptInterface
    public void queryOpenBank(String data, String key) {
        // State 5206: the account number arrives encrypted, so it is decrypted first;
        // decryptionReqCallback (trading mode "0" or "2") parses it and calls queryOpenBank(acct).
        Logs.d(TAG, "queryOpenBank->");
        weakActivity.get().runOnUiThread(() -> {
            CurrentState = 5206;
            decryptionReq(data, key);
        });
    }

    /**
     * 查询开户行
     *
     * @param acct
     */
    public void queryOpenBank(String acct) {
        // Queries core/CBS0000030.do for the account's opening branch. A non-empty branch ID gives
        // result "000001" with name and ID, an empty one gives "000002" with empty fields; both
        // are encrypted for queryOpenBankResult. A null response returns nothing to the page.
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("acct", acct);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/CBS0000030.do"), params, new APPResponseHandler<QryAccountAmountRespBean>(QryAccountAmountRespBean.class, key) {
            @Override
            public void onSuccess(QryAccountAmountRespBean responseBean) {
                hideProgress();
                if (responseBean != null) {
                    if (!TextUtils.isEmpty(responseBean.getOpenBrchID())) {
                        setQueryOpenBankResult(responseBean.getOpenBrchNm(), responseBean.getOpenBrchID(), "000001");
                    } else {
                        setQueryOpenBankResult("", "", "000002");
                    }

                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                ToastTools.showShort(weakActivity.get(), errorMsg);
            }
        }, key);
    }

    /**
     * 联系人
     */
    @JavascriptInterface
    public void contacts() {
        // The contact accessor is created once and reused; its picker launches under request 5193,
        // matching state 5193, whose encrypted result goes to contactsResult.
        Logs.d(TAG, "contacts->");
        weakActivity.get().runOnUiThread(() -> {
            CurrentState = 5193;
            if (mContactAccessor == null) {
                mContactAccessor = new PhoneContentProvider();
            }
            Intent intent = mContactAccessor.getContactPickerIntent();
            startActivityForResult(intent, 5193);
        });
    }

    /**
     * 各个方法的加密回调
     */
    protected void encryptionReqCallback(EncryptionRespBean respBean, boolean b) {
        // Sends an encryption result to the page function that matches CurrentState, passing
        // ciphertext and key. Nothing is sent when b is false or the state has no branch, as with
        // PAY or 5203. States 5196 and 5197 both answer getPicturesResult.
        if (b) {
            String data = respBean.getCipherText();
            String key = respBean.getKEY();
            // On "queue" pages the ciphertext is also URL-decoded and loaded as the data parameter
            // of the load URL, separately from the state dispatch below.
            if (mH5Bean != null && "queue".equals(mH5Bean.getWebSpTag())) {
                mTools.synCookies(mH5Bean.getLoadUrl());//同步cookie
                String finalStrJson = data;
                try {
                    finalStrJson = URLDecoder.decode(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                webView.loadUrl(mH5Bean.getLoadUrl() + "data=" + finalStrJson.trim());
                NetUtil.log("排队预约-最终登录后的参数>>>>>" + mH5Bean.getLoadUrl() + "data=" + data);
            }
            if (CurrentState == 5195) {
                loadJsFun("loginResult", data, key);
                // A non-empty mTools.IS_HNSC triggers ADDHNLGNREC; clearing it first means a later
                // loginResult does not report again.
                if(!TextUtils.isEmpty(mTools.IS_HNSC)){
                    mTools.IS_HNSC ="";
                    ADDHNLGNREC();
                }
            } else if (CurrentState == 5194) {
                loadJsFun("authResult", data, key);
            } else if (CurrentState == 5193) {

                loadJsFun("contactsResult", data, key);
            }else if (CurrentState == 5207) {
                loadJsFun("deviceInfoResult", data, key);
            } else if (CurrentState == 5192) {
                loadJsFun("faceRecognitionLNResult", data, key);
            } else if (CurrentState == 5515) {//人脸识别开放
                loadJsFun("faceRecognitionYDResult", data, key);
            } else if (CurrentState == 5208) {

                loadJsFun("accountOCRLNResult", data, key);
            } else if (CurrentState == 5209) {

                loadJsFun("IDOCRLNResult", data, key);
            } else if (CurrentState == 5206) {

                loadJsFun("queryOpenBankResult", data, key);
            } else if (CurrentState == 5196) {

                loadJsFun("getPicturesResult", data, key);
            } else if (CurrentState == 5197) {//相册上传

                loadJsFun("getPicturesResult", data, key);
            } else if (CurrentState != 5205 && 5204 == CurrentState) {

                loadJsFun("getCreditCardsResult", data, key);
            } else if (5202 == CurrentState) {//个人头像

                loadJsFun("getPictureResult", data, key);
            } else if (5201 == CurrentState) {//人脸识别

                loadJsFun("faceRecognitionResult", data, key);
            } else if (5200 == CurrentState) {//人脸识别

                loadJsFun("faceRecognitionSetNumResult", data, key);
            } else if (2019555 == CurrentState) {// 身份证OCR识别

                loadJsFun("IDOCRResult", data, key);
            } else if (2019556 == CurrentState) {// 银行卡OCR识别

                loadJsFun("accountOCRResult", data, key);
            }else if (2026 == CurrentState) {// 获取基地坐标

                loadJsFun("getCoordinatesInfoResult", data, key);
            }else if (2027 == CurrentState) {// 获取安全值

                loadJsFun("getSafeValueInfoResult", data, key);
            }else if (2028 == CurrentState) {// 获取token

                loadJsFun("getTokenResult", data, key);
            }
        }
    }

    /**
     * 解密数据回调
     *
     * @param respBean
     * @param b
     */
    protected void decryptionReqCallback(DecryptionPayRespBean respBean, boolean b) {
        // URL-decodes the decrypted text and acts by state: 5194 opens transaction verification
        // for request 5194, 5206 looks up the opening bank, and 2029 opens the "url" field in a
        // browser chooser; other states do nothing. Exceptions are only printed, except a 5194
        // parse failure, which shows the tools' failure dialog.
        if (b) {
            try {
                String dataDecoder = URLDecoder.decode(respBean.getDecryptData(), "UTF-8");
                if (CurrentState == 5194) {
                    //交易认证
                    try {
                        TVDataBean dataBean = mTools.fromJson(dataDecoder, TVDataBean.class);
                        dataBean.setTitle("交易认证");
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("TVDATA", dataBean);
                        Intent intent = new Intent();
                        intent.putExtras(mBundle);
                        intent.setClass(weakActivity.get(), TransactionVerificationActivity.class);
                        startActivityForResult(intent, 5194);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mTools.parseFailureWarning();
                    }
                } else if (CurrentState == 5206) {
                    //查询开户行
                    QueryOpenBankReqBean queryOpenBankReqBean = mTools.fromJson(dataDecoder, QueryOpenBankReqBean.class);
                    queryOpenBank(queryOpenBankReqBean.getAccountNumber());
                }else if(CurrentState != 5205){
                    if(CurrentState==2029){
                        try {
                            // Skipped while the activity is finishing; when no app can view the
                            // URL, a hint dialog asks the user to install a browser.
                            if (!weakActivity.get().isFinishing()) {
                                JSONObject jsonObject = new JSONObject(dataDecoder);
                                String url = jsonObject.optString("url");
                                Intent mIntent = new Intent();
                                mIntent.setAction(Intent.ACTION_VIEW);
                                mIntent.setData(Uri.parse(url));
                                if (mIntent.resolveActivity(weakActivity.get().getPackageManager()) != null) {
                                    weakActivity.get().startActivity(Intent.createChooser(mIntent, "请选择浏览器"));
                                } else {
                                    NetUtil.showHintDialog(weakActivity.get(), "温馨提示", "请下载浏览器");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * 查询开户行回调
     *
     * @param bankName
     * @param bankNo
     * @param result
     */
    private void setQueryOpenBankResult(String bankName, String bankNo, String result) {
        // Serialises the lookup result with mTools.toJson and encrypts it; it reaches
        // queryOpenBankResult because CurrentState is still 5206 when the encryption returns.
        QueryOpenBankRespBean qobBean = new QueryOpenBankRespBean();
        qobBean.setBankName(bankName);
        qobBean.setBankNo(bankNo);
        qobBean.setResult(result);
        ecryptionReq(mTools.toJson(qobBean));
    }

    /**
     * 访问方法
     *
     * @param jsfun
     * @param data
     * @param key
     */
    public void loadJsFun(String jsfun, String data, String key) {
        // JSONObject.quote wraps each value in double quotes and escapes quotes, backslashes and
        // control characters, so both arrive as JavaScript string literals; e.g. data a"b and key
        // k give javascript:fn("a\"b","k"). String.valueOf turns a null into the text null instead
        // of failing.
        loadUrl("javascript:" + jsfun + "(" + JSONObject.quote(String.valueOf(data)) + "," + JSONObject.quote(String.valueOf(key)) + ")");
        Logs.d(TAG, "loadJsFun->javascript:" + jsfun);
    }

    /**
     * 访问方法
     *
     * @param url
     */
    public void loadUrl(String url) {
        // Drops the load entirely when mTools reports no network connection, so page callbacks are
        // not queued for later.
        if (mTools.isMyNetWorkConnect()) {
            webView.loadUrl(url);
        }
    }

    /**
     * 加密登录数据
     */
    protected void encryptionLoginData() {
        // Fetches the account list, turns each qualifying account into a
        // LoginDataBean.AccountBean, adds the stored user's name, certificate, phone, customer
        // number, terminal ID, branch and version, and encrypts the JSON for loginResult (state
        // 5195). A null or empty list only hides the progress dialog, so the page gets no answer.
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        final String key_random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/aListgQry.do"), params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key_random) {
            @Override
            public void onSuccess(QryAccountListgRespBean responseBean) {
                if (responseBean != null) {
                    accountList = NetUtil.selectAccountList(responseBean.getLIST());
                    if (accountList != null && accountList.size() != 0) {
                        List<LoginDataBean.AccountBean> accountBeanList = new ArrayList<>();
                        for (int i = 0; i < accountList.size(); i++) {
                            QryAccountListgRespBean.QryAccountRespBean bean = accountList.get(i);

                            String aTyp = bean.getaTyp();
                            String signBank = bean.getAltAFlg();
                            String cardAflg = bean.getCardAFlg();
                            // Accounts missing type, signing flag or card flag are skipped, and so
                            // are types QR and CR.
                            if (Common.isNullOrEmpty(aTyp) || Common.isNullOrEmpty(signBank) || Common.isNullOrEmpty(cardAflg)) {
                                continue;
                            }
                            LoginDataBean.AccountBean accountBean;
                            //跳过QR、CR类型账户
                            if (aTyp.equals("QR") || aTyp.equals("CR")) {
                                continue;
                            } else {
                                accountBean = new LoginDataBean.AccountBean();
                            }
                            // Signing flag "1" maps to signFlag "2" and any other value to "1";
                            // card flags other than "1" and "2" leave cardType unset.
                            if ("1".equals(signBank)) {
                                accountBean.setSignFlag("2");
                            } else {
                                accountBean.setSignFlag("1");
                            }
                            if ("1".equals(cardAflg)) {
                                accountBean.setCardType("1");
                            } else if ("2".equals(cardAflg)) {
                                accountBean.setCardType("2");
                            }
                            accountBean.setBranchNo(bean.getOpenbnkCd());
                            //特殊处理的接入行号
                            if(Constans.getBankNo(weakActivity.get()).equals("2400")){
                                accountBean.setBranchNo(bean.getOpenbnkCd().substring(bean.getOpenbnkCd().length()-9));
                            }else if(Constans.getBankNo(weakActivity.get()).equals("6100")){
                                if(bean.getOpenbnkCd().length()>4){
                                    accountBean.setBranchNo(bean.getOpenbnkCd().substring(4));
                                }else{
                                    accountBean.setBranchNo(bean.getOpenbnkCd());
                                }

                            }else {
                                accountBean.setBranchNo(bean.getOpenbnkCd());
                            }

                            accountBean.setAccountNo(bean.getaNo());
                            accountBean.setBranchName(bean.getOpenbnkNm());
                            accountBean.setSpare("");
                            accountBean.setExtend("");
                            accountBean.setShare("");
                            accountBeanList.add(accountBean);
                        }

                        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
                        LoginDataBean mBean = new LoginDataBean();
                        mBean.setCustName(userInfoVo.getUsrNm());
                        mBean.setCertType("01");
                        mBean.setCertNo(userInfoVo.getCrdlsNo());
                        mBean.setMobile(userInfoVo.getPhoneNo());
                        mBean.setCoreCustNo(userInfoVo.getCustId());
                        mBean.setTermNum(NetUtil.getAppIDCode(weakActivity.get()));
                        //特殊处理的接入行号
                        if(Constans.getBankNo(weakActivity.get()).equals("2400")){
                            // The signing branch follows the same per-bank rule, except that for
                            // "6100" it drops the first 4 characters without a length check.
                            mBean.setSignBranchNo(userInfoVo.getBelgONo().substring(userInfoVo.getBelgONo().length()-9));
                        }else if(Constans.getBankNo(weakActivity.get()).equals("6100")){
                            mBean.setSignBranchNo(userInfoVo.getBelgONo().substring(4));

                        }else {
                            mBean.setSignBranchNo(userInfoVo.getBelgONo());
                        }
                        mBean.setVersionCode(NetUtil.getVerCode(weakActivity.get()));
                        mBean.setIsAcctProtect(userInfoVo.getActDfdFlg());
                        mBean.setSpare("");
                        mBean.setExtend("");
                        mBean.setShare("");
                        mBean.setAccountList(accountBeanList);
                        String data = mTools.toJson(mBean);
                        Logs.d(TAG, "data = " + data);
                        if(mH5Bean!=null&&mH5Bean.getWebSpTag()!=null&&mH5Bean.getWebSpTag().equals("hbzxkf")){
                            loginData = data;
                        }
                        ecryptionReq(data);
                    } else {
                        hideProgress();
                    }
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                // On "hbzxkf" pages the error goes to sessionTimeoutCallback with this whole query
                // as the retry, and the message is still toasted; elsewhere a handled session
                // timeout returns silently and other errors are toasted.
                if(mH5Bean!=null&&mH5Bean.getWebSpTag()!=null&&mH5Bean.getWebSpTag().equals("hbzxkf")){
                    mTools.sessionTimeoutCallback(errorCode, errorMsg, () -> encryptionLoginData());
                }else {
                    if (mTools.sessionTimeout(errorCode, errorMsg)) {
                        return;
                    }

                }

                ToastTools.showShort(weakActivity.get(), errorMsg);
            }
        }, key_random);
    }

    /**
     * @param CurrentState
     */
    public void setCurrentState(int CurrentState) {
        // Lets callers outside this class set the routing code before a result is encrypted,
        // including codes that no bridge method here sets, such as 5192, 5208 or 5209.
        this.CurrentState = CurrentState;
    }

    /**
     * 进入h5前需要携带cookie
     *
     * @param context
     * @param loadUrl
     */
    protected void synCookies(Context context, String loadUrl) {
        // Replaces every WebView cookie with the HTTP client's cookies so the page shares the
        // native session. Cookies with an empty name or value are skipped; the rest are joined as
        // "a=1;b=2;" and split on ";" again, so each name=value pair is set separately for loadUrl
        // before sync flushes them.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        List<Cookie> cookies = APPRestClient.getCookies();
        StringBuffer buffer = new StringBuffer();
        for (Cookie cookie : cookies) {
            String cookieName = cookie.name();
            String cookieValue = cookie.value();
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                buffer.append(cookieName + "=");
                buffer.append(cookieValue + ";");
            }
        }
        String[] cookie = buffer.toString().split(";");
        for (int i = 0; i < cookie.length; i++) {
            NetUtil.log("cookie[" + i + "] set");
            cookieManager.setCookie(loadUrl, cookie[i]);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 获取信用卡
     */
    @JavascriptInterface
    public void getCreditCards() {
        // State 5204. Only bank numbers "6100" and "5200" have a query here; for other banks, or
        // without stored user info, no request is sent. Card numbers from either response are
        // appended to credNumList, then one core/CBS0000030.do request is made per number, and the
        // last is flagged so its response sends the collected list to getCreditCardsResult.
        weakActivity.get().runOnUiThread(() -> {
            Logs.d(TAG, "getCreditCards->");
            showProgress();
            CurrentState = 5204;
            userInfoVo = UserManager.getInstance().getUserInfo();
            if (userInfoVo != null) {
                YTRequestParams params = new YTBaseRequestParams(0);
                if("6100".equals(Constans.getBankNo(weakActivity.get())) ){
                    params.put("CERTTYPE", userInfoVo.getCrdlsTypCd());
                    params.put("CERTNO", userInfoVo.getCrdlsNo());
                    params.put("CHANNEL", "02");
                    params.put("CNAME", userInfoVo.getUsrNm());
                    final String key = CryptoUtil.genRandomKey();
                    APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("credit/mTnuCra.do"), params, new APPResponseHandler<CreditCardRespBean>(CreditCardRespBean.class, key) {
                        @Override
                        public void onSuccess(CreditCardRespBean result) {
                            if (result != null) {
                                if (result.getLIST() != null) {
                                    mListBean = result.getLIST();
                                    int all = 0;
                                    boolean ifout = false;
                                    if (mListBean != null && mListBean.size() > 0) {
                                        for (int i = 0; i < mListBean.size(); i++) {
                                            String cardNo = mListBean.get(i).getCARDNBR();
                                            if (!TextUtils.isEmpty(cardNo)) {
                                                credNumList.add(cardNo);
                                            }
                                        }
                                    }
                                    // all counts positions from 1, so only the final index sets
                                    // ifout; three numbers give flags false, false, true.
                                    if (credNumList.size() > 0) {
                                        for (int i = 0; i < credNumList.size(); i++) {
                                            all++;
                                            if (all == credNumList.size()) {
                                                ifout = true;
                                            } else {
                                                ifout = false;
                                            }
                                            qryAccountAmountRequset(credNumList.get(i), ifout);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            hideProgress();
                            ToastTools.showShort(YTBaseApplication.getInstance().myApplicationContext, errorMsg);
                        }
                    }, key);
                }else if ("5200".equals(Constans.getBankNo(weakActivity.get()))){
                    params.put("certTyp", userInfoVo.getCrdlsNo());
                    params.put("certNb", userInfoVo.getCrdlsTypCd());
                    final String key = CryptoUtil.genRandomKey();
                    APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("coreHuBei/CBS9001020.do"), params, new APPResponseHandler<ELiftCreditCardRespBean>(ELiftCreditCardRespBean.class, key) {
                        @Override
                        public void onSuccess(ELiftCreditCardRespBean result) {
                            if (result != null) {
                                if (result.getLIST() != null) {
                                    credList = result.getLIST();
                                    int all = 0;
                                    boolean ifout = false;
                                    if (credList != null && credList.size() > 0) {
                                        for (int i = 0; i < credList.size(); i++) {
                                            String cardNo = credList.get(i).getCardNb();
                                            if (!TextUtils.isEmpty(cardNo)) {
                                                credNumList.add(cardNo);
                                            }
                                        }
                                    }
                                    if (credNumList.size() > 0) {
                                        for (int i = 0; i < credNumList.size(); i++) {
                                            all++;
                                            if (all == credNumList.size()) {
                                                ifout = true;
                                            } else {
                                                ifout = false;
                                            }
                                            qryAccountAmountRequset(credNumList.get(i), ifout);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            hideProgress();
                            if (!mTools.sessionTimeout(errorCode, errorMsg)) {
                                ToastTools.showShort(YTBaseApplication.getInstance().myApplicationContext, errorMsg);
                            }
                        }
                    }, key);
                }

            }
        });

    }

    /**
     * 微信分享
     */
    @JavascriptInterface
    public void wxShare(String url, String title, String description, String imgBase64) {
        // State 5203 has no branch in encryptionReqCallback, so nothing is returned to the page.
        // Shows the share popup anchored on the WebView while iv_all is animated; tapping the
        // friend item shares the given URL, title, description and base64 image through
        // ShareManager with the wXAPPID resource.
        weakActivity.get().runOnUiThread(() -> {
            Logs.d(TAG, "wxShare->");
            CurrentState = 5203;
            String wXAPPID = weakActivity.get().getString(R.string.wXAPPID);
            mPopupView = View.inflate(weakActivity.get(), R.layout.layout_share_popupwindow, null);
            weixin_goodfriend = (LinearLayout) mPopupView.findViewById(R.id.weixin_goodfriend);
            AnimationUtils.propetyAnim(weakActivity.get(), iv_all);
            mPopupWindow = AnimationUtils.showPopWindow(webView, mPopupView, weakActivity.get(), iv_all);
            weixin_goodfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String wXAPPID = weakActivity.get().getString(R.string.wXAPPID);
                    ShareManager.wxShare(wXAPPID,url,title,description,imgBase64,weakActivity.get());
                }
            });

        });
    }

    /**
     * 跳转云从SDK人脸识别
     */
    @JavascriptInterface
    public void faceRecognition() {
        // State 5201 with no login check; the liveness result comes back through
        // faceRecognitionResult.
        weakActivity.get().runOnUiThread(() -> {
            CurrentState = 5201;
            getPerMissionCamera("");
        });

    }

    /**
     * State 5200 after login is ensured; a non-empty liveCount sets the number of liveness actions
     * and has to parse as an int.
     */
    @JavascriptInterface
    public void faceRecognitionSetNum(String liveCount) {
        weakActivity.get().runOnUiThread(() -> {
            CurrentState = 5200;
            if (!UserManager.getInstance().isLogin()) {
                LoginManager.getInstense().doLogin(weakActivity.get(), UserManager.getInstance().getLoginMethodBean(), () -> {
                    getPerMissionCamera(liveCount);
                });
            } else {
                getPerMissionCamera(liveCount);
            }
        });
    }

    /**
     * The fast-click guard drops repeats. On API 23+ camera permission is requested with code
     * 1201; on agreement a progress dialog covers a 1000 ms delay before startLive, and on refusal
     * a toast explains. Older versions probe the camera and start at once.
     */
    public void getPerMissionCamera(String liveCount) {
        if (!FastClickCheckManager.getInstance().getClickByTAG("MicroBankPlugin").check()) {
            if (Build.VERSION.SDK_INT >= 23) { // 同意授权通知
                permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.CAMERA);
                PermissionRequestManager.getInstense().createRequestByTAG(weakActivity.get().getClass().getSimpleName()).request(weakActivity.get(), permissionsList, 1201, new ResultCallBack() {
                    @Override
                    public void callBack(boolean isAgree) {
                        if (isAgree) {
                            showProgress();
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                hideProgress();
                                startLive(liveCount);
                            },1000);
                        } else {
                            ToastTools.showShort(weakActivity.get(), weakActivity.get().getString(R.string.str_perssion_request_fainel));
                        }
                        // The list and the request are discarded after each answer, so every call
                        // builds a fresh permission request.
                        permissionsList.clear();
                        permissionsList = null;
                        PermissionRequestManager.getInstense().removeByTAG("MicroBankPlugin");
                        PermissionRequestManager.getInstense().destory();
                    }
                });
            } else {
                boolean ifCanUse = PermissionRequestForLow.isCameraCanUse();
                if (ifCanUse) {
                    startLive(liveCount);
                } else {
                    ToastTools.showShort(weakActivity.get(), weakActivity.get().getString(R.string.str_note_no_camera_perssition));
                }
            }
        }
    }
    /**
     * Same configuration as startLive, but a usable face is encrypted directly with result
     * "000001" and no server check; missing data sends "000002", and failure or cancel only show a
     * toast without answering the page.
     */
    public void startLive1(String liveCount) {
        int liveCountNum = 0;
        if (TextUtils.isEmpty(liveCount)) {
            liveCountNum = FaceLiveRecognitionActivity.liveCount;
        } else {
            liveCountNum = Integer.parseInt(liveCount);
        }
        App mApp = new App();
        mApp.initConfig(weakActivity.get());
        if (App.cwDemoConfig == null) {
            NetUtil.log("App.cwDemoConfig == null");
        } else {
            new CwLiveConfig()
                    .licence(App.cwDemoConfig.licence) // 授权文件
                    .facing(App.cwDemoConfig.cwLiveConfig.getFacing())  // 摄像头朝向
                    .hackMode(App.cwDemoConfig.cwLiveConfig.getHackMode())  // 防翻拍策略
                    .actionList(App.cwDemoConfig.cwLiveConfig.getActionList()) // 动作列表
                    .actionCount(liveCountNum) // 动作次数
                    .randomAction(App.cwDemoConfig.cwLiveConfig.isRandomAction()) // 是否打开随机动作
                    .prepareStageTimeout(App.cwDemoConfig.cwLiveConfig.getPrepareStageTimeout()) // 准备阶段等待时间
                    .actionStageTimeout(App.cwDemoConfig.cwLiveConfig.getActionStageTimeout()) // 动作阶段等待时间
                    .playSound(App.cwDemoConfig.cwLiveConfig.isPlaySound())
                    // 活体动作成功后不展示结果页面，直接返回结果
                    .showSuccessResultPage(false)
                    // 活体动作失败后展示结果页面
                    .showFailResultPage(true)
                    // 是否显示动作准备提示界面
                    .showReadyPage(App.cwDemoConfig.cwLiveConfig.isShowReadyPage())
                    // 结果中是否需要返回每个动作的图片
                    .returnActionPic(false)
                    .saveLogoPath(App.cwDemoConfig.cwLiveConfig.getSaveLogoPath())
                    .imageCompressionRatio(75) // 图片压缩率
                    .frontDetectCallback(new FrontDetectCallback() {
                        @Override
                        public void onLivenessSuccess(final LiveInfo liveInfo) {
                            if (null == liveInfo) {
                                // 活体检测成功，但未能获得活体检测相关数据
                                Builder.setFaceResult(weakActivity.get(), 2);
                                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                jsonObject.put("custFaceImg", "");
                                jsonObject.put("livenessData", "");
                                jsonObject.put("result", "000002");
                                ecryptionReq(jsonObject.toJSONString());
                            } else if (liveInfo.getBestFace() == null) {
                                Builder.setFaceResult(weakActivity.get(), 2);
                                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                jsonObject.put("custFaceImg", "");
                                jsonObject.put("livenessData", "");
                                jsonObject.put("result", "000002");
                                ecryptionReq(jsonObject.toJSONString());
                            } else {
                                Builder.setFaceResult(weakActivity.get(), 1);
                                weakActivity.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
                                        String bestFaceImageData = imgBestBase64;
                                        String strFaceInfo = liveInfo.getHackParams();
                                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                        jsonObject.put("custFaceImg", bestFaceImageData);
                                        jsonObject.put("livenessData", strFaceInfo);
                                        jsonObject.put("result", "000001");
                                        ecryptionReq(jsonObject.toJSONString());

                                    }
                                });
                            }
                        }

                        @Override
                        public void onLivenessFail(ErrorInfo errorInfo) {
                            NetUtil.log("人脸识别失败 errorCode = " + errorInfo.getErrorCode());
                            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                                Toast.makeText(weakActivity.get(), CwLiveCode.getMessageByCode
                                        (errorInfo.getErrorCode()), Toast.LENGTH_SHORT).show();
                            } else {
                                weakActivity.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(weakActivity.get(),
                                                CwLiveCode.getMessageByCode(errorInfo
                                                        .getErrorCode()), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            Builder.setFaceResult(weakActivity.get(), errorInfo.getErrorCode());
                        }

                        @Override
                        public void onLivenessCancel(int resultCode) {
                            NetUtil.log("人脸识别被取消 resultCode = " + resultCode);
                            weakActivity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(weakActivity.get(), "人脸识别被取消", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    })
                    .bottomTipsString("正在人脸识别")
                    .checkRuntimeEnvironment(false,false)
                    .startActivty(weakActivity.get(), LiveStartActivity.class);
        }
    }

    /**
     * @param liveCount
     */
    public void startLive(String liveCount) {
        // The action count comes from liveCount, or from FaceLiveRecognitionActivity.liveCount
        // when empty; e.g. "3" runs three actions. initConfig fills App.cwDemoConfig, and nothing
        // starts while it is still null.
        int liveNum = 0;
        if (TextUtils.isEmpty(liveCount)) {
            liveNum = FaceLiveRecognitionActivity.liveCount;
        } else {
            liveNum = Integer.parseInt(liveCount);
        }
        App mApp = new App();
        mApp.initConfig(weakActivity.get());
        if (App.cwDemoConfig == null) {
            NetUtil.log("App.cwDemoConfig == null");
        } else {
            new CwLiveConfig()
                    .licence(App.cwDemoConfig.licence) // 授权文件
                    .facing(App.cwDemoConfig.cwLiveConfig.getFacing())  // 摄像头朝向
                    .hackMode(App.cwDemoConfig.cwLiveConfig.getHackMode())  // 防翻拍策略
                    .actionList(App.cwDemoConfig.cwLiveConfig.getActionList()) // 动作列表
                    .actionCount(liveNum) // 动作次数
                    .randomAction(App.cwDemoConfig.cwLiveConfig.isRandomAction()) // 是否打开随机动作
                    .prepareStageTimeout(App.cwDemoConfig.cwLiveConfig.getPrepareStageTimeout()) // 准备阶段等待时间
                    .actionStageTimeout(App.cwDemoConfig.cwLiveConfig.getActionStageTimeout()) // 动作阶段等待时间
                    .playSound(App.cwDemoConfig.cwLiveConfig.isPlaySound())
                    // 活体动作成功后不展示结果页面，直接返回结果
                    .showSuccessResultPage(false)
                    // 活体动作失败后展示结果页面
                    .showFailResultPage(true)
                    // 是否显示动作准备提示界面
                    .showReadyPage(App.cwDemoConfig.cwLiveConfig.isShowReadyPage())
                    // 结果中是否需要返回每个动作的图片
                    .returnActionPic(false)
                    .saveLogoPath(App.cwDemoConfig.cwLiveConfig.getSaveLogoPath())
                    .imageCompressionRatio(75) // 图片压缩率
                    .frontDetectCallback(new FrontDetectCallback() {
                        @Override
                        public void onLivenessSuccess(final LiveInfo liveInfo) {

                            // No liveness data, or no best face, counts as failure: Builder
                            // records result 2 and the page receives "000002".
                            if (null == liveInfo) {
                                // 活体检测成功，但未能获得活体检测相关数据
                                Builder.setFaceResult(weakActivity.get(), 2);
                                faceCallback();
                            } else if (liveInfo.getBestFace() == null) {
                                Builder.setFaceResult(weakActivity.get(), 2);
                                faceCallback();
                            } else {
                                Builder.setFaceResult(weakActivity.get(), 1);
                                weakActivity.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
                                        String bestFaceImageData = imgBestBase64;
                                        String strFaceInfo = liveInfo.getHackParams();
                                        showProgress();
                                        // With isLoadingCert the face is returned without
                                        // verification. Otherwise base/iQ_Cert.do must answer
                                        // STATUS "1" before "000001" is sent; any other status or
                                        // a failure shows the server message and sends "000002".
                                        if(isLoadingCert){
                                            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                            jsonObject.put("custFaceImg", bestFaceImageData);
                                            jsonObject.put("livenessData", strFaceInfo);
                                            jsonObject.put("result", "000001");
                                            ecryptionReq(jsonObject.toJSONString());
                                        }else {
                                            YTRequestParams params = new YTBaseRequestParams(0);

                                            params.put("certCntnt", "00000000000000001");
                                            params.put("CertTypNo", "00000000000000001");

                                            params.put("strFaceInfo", strFaceInfo);
                                            params.put("bestFaceImageData", bestFaceImageData);
                                            userInfoVo = UserManager.getInstance().getUserInfo();
                                            if (userInfoVo != null) {
                                                params.put("usrId", userInfoVo.getUsrId());
                                                params.put("ownObj", userInfoVo.getUsrId());
                                            }
                                            final String key = CryptoUtil.genRandomKey();
                                            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_Cert.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {
                                                @Override
                                                public void onSuccess(SmsResult responseBean) {
                                                    hideProgress();
                                                    if ("1".equals(responseBean.getSTATUS())) {
                                                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                                        jsonObject.put("custFaceImg", bestFaceImageData);
                                                        jsonObject.put("livenessData", strFaceInfo);
                                                        jsonObject.put("result", "000001");
                                                        ecryptionReq(jsonObject.toJSONString());
                                                    } else {
                                                        NetUtil.showHintDialog(weakActivity.get(), "提示", responseBean.getMSG());
                                                        faceCallback();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String errorCode, String errorMsg) {
                                                    hideProgress();
                                                    NetUtil.showHintDialog(weakActivity.get(), "提示", errorMsg);
                                                    faceCallback();
                                                }

                                                @Override
                                                public void onFinish() {
                                                    super.onFinish();
                                                    hideProgress();
                                                }
                                            }, key);
                                        }
                                    }
                                });
                            }
                        }

                        // A toast has to be shown on the main thread, so it is posted there when
                        // the callback arrives on another thread; the page is then told "000002".
                        @Override
                        public void onLivenessFail(ErrorInfo errorInfo) {
                            NetUtil.log("人脸识别失败 errorCode = " + errorInfo.getErrorCode());
                            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                                Toast.makeText(weakActivity.get(), CwLiveCode.getMessageByCode
                                        (errorInfo.getErrorCode()), Toast.LENGTH_SHORT).show();
                            } else {
                                weakActivity.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(weakActivity.get(),
                                                CwLiveCode.getMessageByCode(errorInfo
                                                        .getErrorCode()), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            Builder.setFaceResult(weakActivity.get(), errorInfo.getErrorCode());
                            faceCallback();
                        }

                        // Cancelling also reports "000002", so the page does not stay waiting for
                        // an answer.
                        @Override
                        public void onLivenessCancel(int resultCode) {
                            NetUtil.log("人脸识别被取消 resultCode = " + resultCode);
                            weakActivity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(weakActivity.get(), "人脸识别被取消", Toast.LENGTH_SHORT).show();
                                }
                            });
                            faceCallback();
                        }
                    })
                    .bottomTipsString("正在人脸识别")
                    .checkRuntimeEnvironment(false,false)
                    .startActivty(weakActivity.get(), LiveStartActivity.class);
        }
    }

    /**
     * Common failure payload for liveness: empty image and data with result "000002", encrypted
     * and routed by the current state.
     */
    private void faceCallback() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("custFaceImg", "");
        jsonObject.put("livenessData", "");
        jsonObject.put("result", "000002");
        ecryptionReq(jsonObject.toJSONString());
    }

    /**
     * @param imgBestBase64
     */
    public void setPICBase64Data(String imgBestBase64) {
        // A non-null, non-empty base64 string gives result "000001", anything else "000002"; the
        // type echoes GET_PICTURE_TYPE, and the answer is routed by CurrentState, e.g. 5202 to
        // getPictureResult or 5196/5197 to getPicturesResult.
        PictureBean pictureBean = new PictureBean();
        pictureBean.setImgBase64(imgBestBase64);
        if (imgBestBase64 != null && !"".equals(imgBestBase64)) {// 返回图片
            pictureBean.setResult("000001");
        } else {
            pictureBean.setResult("000002");
        }
        pictureBean.setType(mTools.GET_PICTURE_TYPE);
        String data = mTools.toJson(pictureBean);
        ecryptionReq(data);
        Logs.d(TAG, "setPICBase64Data(上传图片)->结果:" + pictureBean.getResult());
    }

    /**
     * Dialogs are keyed by the activity's simple class name, the same key showProgress uses; if
     * hiding throws, the entry is removed from the utility instead.
     */
    public void hideProgress() {
        if (weakActivity.get() != null) {
            try {
                ProgressDialogUtil.getInstense().hideDialog(weakActivity.get().getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
                ProgressDialogUtil.getInstense().remove(weakActivity.get().getClass().getSimpleName());
            }

        }
    }

    /**
     * Shows nothing while the activity is finishing; otherwise a non-cancelable dialog keyed by
     * the activity's class name.
     */
    public void showProgress() {
        if (!weakActivity.get().isFinishing()) {
            ProgressDialogUtil.getInstense().showDialog(weakActivity.get(), "加载中...", false, false, weakActivity.get().getClass()
                    .getSimpleName(), null);
        }
    }

    /**
     * Looks up one card's opening branch and appends it to credDataList. The request flagged as
     * last sends the list when its own response arrives, so the list holds only cards whose
     * responses came earlier; if that last request fails, nothing is sent. Each response hides the
     * shared progress dialog.
     */
    private void qryAccountAmountRequset(String cardNo, boolean flag) {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("acct", cardNo);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/CBS0000030.do"), params, new APPResponseHandler<QryAccountAmountRespBean>(QryAccountAmountRespBean.class, key) {
            @Override
            public void onSuccess(QryAccountAmountRespBean responseBean) {
                hideProgress();
                if (responseBean != null) {
                    MicroCreditCardBean mBean = new MicroCreditCardBean();
                    mBean.setBranchNo(responseBean.getOpenBrchID());
                    mBean.setAccountNo(cardNo);
                    mBean.setBranchName(responseBean.getOpenBrchNm());
                    credDataList.add(mBean);
                }
                if (flag) {// 最后一张卡查询完成后统一回传
                    com.alibaba.fastjson.JSONObject jsStr = new com.alibaba.fastjson.JSONObject();
                    jsStr.put("accountList", credDataList);
                    ecryptionReq(jsStr.toJSONString());
                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                ToastTools.showShort(YTBaseApplication.getInstance().myApplicationContext, errorMsg);
            }
        }, key);
    }

    /**
     * Launches through the fragment when one was given so Fragment.onActivityResult sees the
     * result; the support library rejects fragment request codes above 0xFFFF, and every code
     * passed here is at most 20195.
     */
    private void startActivityForResult(Intent intent, int approveOPEN) {
        if (fragment == null) {
            weakActivity.get().startActivityForResult(intent, approveOPEN);
        } else {
            fragment.startActivityForResult(intent, approveOPEN);
        }
    }

    /**
     * 登录 统计手机银行 登录用户数量
     */
    public void ADDHNLGNREC() {
        // Reports the login to base/addHNlgnRec.do with the user ID, a fixed merchant number and
        // the user's branch; responses and any exception are ignored, so the login flow neither
        // waits for it nor fails because of it.
        try {
            LoginResultVo loginResultVo = UserManager.getInstance().getUserInfo();
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("cstNo", loginResultVo.getUsrId());
            params.put("merNo", "071");
            params.put("branchNo", loginResultVo.getBelgONo());
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/addHNlgnRec.do"), params, new APPResponseHandler<String>() {
                @Override
                public void onSuccess(String responseBean) {
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                }
            }, key);
        } catch (Exception e) {
        }
    }

    /**
     * 微信小程序
     * @param userName --小程序原始id
     * @param path-----小程序页面路径
     */
    @JavascriptInterface
    public void gotoWechatSmallPro(String userName, String path) {
        // Unlike most bridge methods it does not post to the UI thread; it builds a mini-program
        // launch request with the given user name and path, sends it through the IWXAPI object,
        // and returns nothing to the page.
        NetUtil.log("gotoWechatSmallPro() userName = " + userName + " , path = " + path);
        if (weakActivity.get() != null) {
            String APP_ID = "YOUR_WECHAT_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(weakActivity.get(), APP_ID);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            if (Configuration.isTest) {
                req.miniprogramType = 2;// 测试环境打开体验版
            } else {
                req.miniprogramType = 0;// 正式版
            }

            api.sendReq(req);
        }
    }
    /**
     * 获取基地信息 2026
     */
    @JavascriptInterface
    public void getCoordinatesInfo() {
        // State 2026. On API 23+ fine and coarse location are requested with code 1206; refusal
        // shows a toast and finishes the host activity. After initLocation the helper is read 1000
        // ms later and again every 1000 ms while longitude is 0, for at most three retries, so
        // reads happen at about 1, 2, 3 and 4 s.
        weakActivity.get().runOnUiThread(() -> {
            CurrentState = 2026;
            if (Build.VERSION.SDK_INT >= 23) { // 同意授权通知
                permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                PermissionRequestManager.getInstense().createRequestByTAG(weakActivity.get().getClass().getSimpleName()).request(weakActivity.get(), permissionsList, 1206,
                        new ResultCallBack() {
                            @Override
                            public void callBack(boolean isAgree) {
                                NetUtil.log("agree = " + isAgree);
                                if (isAgree) {
                                    try {

                                        LocactionGdUtil.getInstance(weakActivity.get().getApplicationContext()).initLocation();
                                        weakActivity.get().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Handler mHandler1 = new Handler();
                                                locationCount = 0;
                                                mHandler1.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        final Double longitude = LocactionGdUtil.getInstance(weakActivity.get().getApplicationContext()).getLongitude();
                                                        final Double latitude = LocactionGdUtil.getInstance(weakActivity.get().getApplicationContext()).getLatitude();
                                                        final String city = LocactionGdUtil.getInstance(weakActivity.get().getApplicationContext()).getCity();
                                                        final String province = LocactionGdUtil.getInstance(weakActivity.get().getApplicationContext()).getProvince();
                                                        // locationCount goes 0→1→2→3 on the first three zero
                                                        // readings; at 3 the else branch resets it and sends
                                                        // longitude, latitude, city and province as strings,
                                                        // even if longitude is still 0.
                                                        if (longitude == 0 && locationCount < 3) {
                                                            locationCount++;
                                                            // 不能省略，用于循环定位 , 1000 为时间长度
                                                            mHandler1.postDelayed(this, 1000);
                                                        } else {
                                                            locationCount = 0;
                                                            weakActivity.get().runOnUiThread(()->{
                                                                if (!weakActivity.get().isFinishing()) {
                                                                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                                                    jsonObject.put("longitude", "" + longitude);
                                                                    jsonObject.put("latitude", "" + latitude);
                                                                    jsonObject.put("city", "" + city);
                                                                    jsonObject.put("province", "" + province);
                                                                    ecryptionReq(jsonObject.toString());
                                                                }
                                                            });
                                                        }
                                                    }
                                                }, 1000);
                                            }
                                        });

                                    } catch (Exception e) {
                                    }
                                } else {
                                    ToastTools.showShort(weakActivity.get(), "常用权限申请失败，无法正常使用，请去设置里修改为允许后重试");
                                    weakActivity.get().finish();
                                }
                                permissionsList.clear();
                                permissionsList = null;
                                PermissionRequestManager.getInstense().removeByTAG("MicroBankPlugin");
                                PermissionRequestManager.getInstense().destory();
                            }
                        });
            } else {
                // Below API 23 no runtime request is made, and only longitude and latitude are
                // sent.
                try {
                    LocactionGdUtil.getInstance(weakActivity.get().getApplicationContext()).initLocation();
                    weakActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler mHandler1 = new Handler();
                            locationCount = 0;
                            mHandler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final Double longitude = LocactionGdUtil.getInstance(weakActivity.get().getApplicationContext()).getLongitude();
                                    final Double latitude = LocactionGdUtil.getInstance(weakActivity.get().getApplicationContext()).getLatitude();
                                    if (longitude == 0 && locationCount < 3) {
                                        locationCount++;
                                        // 不能省略，用于循环定位 , 1000 为时间长度
                                        mHandler1.postDelayed(this, 1000);
                                    } else {
                                        locationCount = 0;
                                        weakActivity.get().runOnUiThread(()->{
                                            if (!weakActivity.get().isFinishing()) {
                                                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                                jsonObject.put("longitude", "" + longitude);
                                                jsonObject.put("latitude", "" + latitude);
                                                ecryptionReq(jsonObject.toString());
                                            }
                                        });
                                    }
                                }
                            }, 1000);
                        }
                    });

                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * 获取安全值 2027
     */
    @JavascriptInterface
    public void getSafeValueInfo() {
        // Ensures login, then calls reqSafeValueInfo, which sets state 2027 only when the response
        // arrives, right before encryption, so the answer goes to getSafeValueInfoResult.
        weakActivity.get().runOnUiThread(() -> {
            if (!UserManager.getInstance().isLogin()) {
                LoginManager.getInstense().doLogin(weakActivity.get(), UserManager.getInstance().getLoginMethodBean(), () -> {
                    reqSafeValueInfo();
                });
            } else {
                reqSafeValueInfo();
            }

        });
    }
    /**
     * Posts fixed product and service codes to core/qryCertList.do. A null response shows hint
     * [MB026]; otherwise the whole response is serialised and encrypted. Errors that are not
     * session timeouts show the failure dialog that finishes the activity.
     */
    private void reqSafeValueInfo() {
        showProgress();
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("prodId", "0600300001");
        params.put("srvCd", "creQrcdLim");
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCertList.do"), params, new APPResponseHandler<OpenLImitPreListRespBean>(OpenLImitPreListRespBean.class, key) {
            @Override
            public void onSuccess(OpenLImitPreListRespBean responseBean) {
                hideProgress();
                if (responseBean == null) {
                    NetUtil.showHintDialog(weakActivity.get(), "温馨提示", "返回数据为空，请联系客服！[MB026]");
                } else {
                    CurrentState = 2027;
                    ecryptionReq(mTools.toJson(responseBean));
                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                if (!mTools.sessionTimeout(errorCode, errorMsg)) {
                    parseFailureWarning();
                }
            }
        }, key);

    }
    /**
     * 获取token 2028
     */
    @JavascriptInterface
    public void getToken() {
        weakActivity.get().runOnUiThread(() -> {
            if (!UserManager.getInstance().isLogin()) {
                LoginManager.getInstense().doLogin(weakActivity.get(), UserManager.getInstance().getLoginMethodBean(), () -> {
                    reqToken();
                });
            } else {
                reqToken();
            }

        });
    }

    /**
     * Sends the stored user's customer ID, certificate number, phone and name to
     * core/CBS0002490.do; state 2028 is set on success, and the serialised response is encrypted
     * for getTokenResult.
     */
    private void reqToken(){
        showProgress();
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        userInfoVo = UserManager.getInstance().getUserInfo();
        params.put("thirdUserId", userInfoVo.getCustId());//用户id
        params.put("certNo", userInfoVo.getCrdlsNo());//证件编号
        params.put("telephone", userInfoVo.getPhoneNo());//用户手机号
        params.put("userName", userInfoVo.getUsrNm());//用户姓名
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/CBS0002490.do"), params, new APPResponseHandler<HtmlTokenRespBean>(HtmlTokenRespBean.class, key) {
            @Override
            public void onSuccess(HtmlTokenRespBean responseBean) {
                hideProgress();
                CurrentState = 2028;
                ecryptionReq(mTools.toJson(responseBean));
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                if (!mTools.sessionTimeout(errorCode, errorMsg)) {
                    parseFailureWarning();
                }
            }
        }, key);
    }

    /**
     * 跳转Native页面
     * @param json 页面配置数据
     */
    @JavascriptInterface
    public void goToNativeWebView(String json) {
        // Picks TestUrl or ProductUrl from the JSON according to Configuration.isTest and hands
        // it, with title and configData, to Load3H5Utils. Malformed JSON is only printed, and
        // nothing happens while the activity is finishing.
        Logs.d(TAG, "goToNativeWebView()->" + json);
        weakActivity.get().runOnUiThread(() -> {
            try {
                if (!weakActivity.get().isFinishing()) {
                    JSONObject jsonObject = new JSONObject(json);
                    String Test_URL = jsonObject.optString("TestUrl");
                    String PRODUCT_URL = jsonObject.optString("ProductUrl");
                    String title = jsonObject.optString("title");
                    String configData = jsonObject.optString("configData");
                    String loadZlUrl;
                    if (Configuration.isTest) {
                        loadZlUrl = Test_URL;
                    } else {
                        loadZlUrl = PRODUCT_URL;
                    }
                    Load3H5Utils load3H5Utils = new Load3H5Utils(weakActivity.get());
                    load3H5Utils.loadUrl(loadZlUrl, title,  configData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * @param data---请求参数
     * @param key----密钥
     */
    @JavascriptInterface
    public void openBrowser(String data, String key) {
        // State 2029: the URL arrives encrypted, so it is decrypted first; decryptionReqCallback
        // then offers it to a browser chooser, provided the trading mode is "0" or "2".
        Logs.d(TAG, "openBrowser()->");
        weakActivity.get().runOnUiThread(() -> {
            CurrentState = 2029;
            decryptionReq(data, key);
        });
    }
}
