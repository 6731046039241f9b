/*
 * Runs a mobile-banking password login screen and every step that follows a successful login.
 * initGui and initData build the screen, using bank-number switches to pick the agreement links
 * and visible buttons, while AnimHandler sizes the input area and head image. dologin checks
 * agreement consent, asks for permissions, runs a channel check, user ratings and a random-factor
 * fetch, and then realLogin posts the encrypted password. A WeChat path, started when AuthReceiver
 * gets a broadcast, exchanges tokens for a bind lookup and joins the same chain through
 * wechatRealLogin. Both paths store loginResultVo and call doLastQryVer, which queries the
 * certificate and bound device, may check a card device over a channel, and ends in doLastLogin.
 * That method routes to second verification, to face liveness, or to loginInforConfig and the
 * post-login requests, with shared fields carrying state between the asynchronous callbacks.
 */
package com.brinevik.mbank.app.utils.login;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.FilterUtil;
import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.permission.PermissionRequestManager;
import cn.com.elvitro.permission.ResultCallBack;
import cn.com.elvitro.text.TextSizeUtil;
import cn.dalrelia.DalreLiaEdit;
import cn.dalrelia.doAction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.EIDCheckType;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.mitavik.api.IVCardApiInterface;
import com.mitavik.api.Result;
import com.mitavik.callback.OpenChannelCallBack;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.dialog.ButtomListDialog;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.android.dialog.TopToast;
import com.brinevik.android.dialog.listener.OnDialogItemClick;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.GestureLoginActivity;
import com.brinevik.mbank.app.android.activity.vdun.VDunPWDChangeActivity;
import com.brinevik.mbank.app.android.activity.vdun.VpasswordSmsActivity;
import com.brinevik.mbank.app.android.activity.vdun.VpasswordSmsEidActivity;
import com.brinevik.mbank.app.android.activity.xdun.BigdataApi;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CernoUpdateResultBean;
import com.brinevik.mbank.app.android.bean.GetCRECardAutoCMDBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.QryCertRespBean;
import com.brinevik.mbank.app.android.bean.QryVchrInfoRespBean;
import com.brinevik.mbank.app.android.bean.QryVkeyStatRespBean;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.WechatBindBean;
import com.brinevik.mbank.app.android.entity.event.LoginEvent;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.fragment.fragment.BaseFragment;
import com.brinevik.mbank.app.android.services.appserver.bean.BankSvcCertBean;
import com.brinevik.mbank.app.android.services.autoregister.AutoRegisterActivity;
import com.brinevik.mbank.app.android.services.autoregister.AutoRegisterAuthenticationActivity;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.service.help.CBS0011400;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.NFCReadManager;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.channel.ChannerCheck;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.RiskUtils;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VkInstanceFactory;
import com.brinevik.mbank.app.utils.login.empty.FistLoginBean;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.myutils.NameLengthFilter;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.Installation;
import com.brinevik.utils.NetReachableUtil;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.TopToastUtil;
import com.brinevik.utils.download.DownloadManager;
import com.brinevik.utils.finger.service.FingerPrintHelper;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * The screen inherits startLive and the liveness callbacks from FaceLiveRecognitionActivity, which
 * the face check overrides below. It also serves as the click listener for its own views, as the
 * item listener for the more-methods dialog, as the download listener, and as the result target
 * that PermissionsUtils reports to.
 */
public class LoginActivity extends FaceLiveRecognitionActivity implements View.OnClickListener,
        OnDialogItemClick, DownloadManager.DownloadSuccedLinstener, PermissionsUtils.IPermissionsResult {
    public static final String TAG = LoginActivity.class.getSimpleName();
    private static AtomicInteger failCount = new AtomicInteger(0);
    /**
     * Created in initGui before initDalreLia and initData post messages to it. Message 1 sizes the
     * input layout, 0 may start the spacer animation, 2 shows the WiFi warning and 4 applies
     * imageWidth to the head image.
     */
    private AnimHandler animHandler;
    private ChannerCheck channerCheck;
    private View rootView;
    private String savePicPath;

    // 登录用户名
    private String userNo;
    private TextView loginNoTv;
    private Button loginBtn;
    private LoginManager loginManager;
    private UserManager userManager;
    private ImageView pwdDelTv, nameDelTv;
    private TextView losePwd, registeredTv;
    // 返回
    private ImageView goBackIv;
    // 输入密码
    private DalreLiaEdit pwdEt;
    // 输入账号密码
    private EditText phoneNoEt;
    // 输入验证码
    private EditText checkCodeTv;
    private LinearLayout checkCodeLayout;
    // 显示验证码
    private ImageView ivCheckCode;
    // 输入验证码
    private String checkCode;
    // 登录方式相关控件
    // 分割线
    private ImageView divLine;
    private ImageView headerPic;
    // 两个选项以上按钮
    private TextView moreTv;
    // 隐私协议
    private TextView tv_private_xieyi;
    private TopToast topToast;
    //网银账号登录布局
    private LinearLayout phoneLLayout;
    /**
     * Replaced in initData by the ACTION_TYPE extra, which is null when the extra is absent.
     * getLoginType compares it with "ACTION_CERTIFICATION", and onItemClick forwards it to the
     * fingerprint and gesture screens.
     */
    private String loginType = "ACTION_LOGIN";

    private Intent getIntent;
    /**
     * Set by the success callbacks of both login requests and read by every later step:
     * doLastLogin, the face check, loginInforConfig, the push and certificate-expiry requests, and
     * passPermissions.
     */
    private LoginResultVo loginResultVo;
    private LoginMethodBean loginMethodBean;
    //    用户输入的用户名
    private String resultLoginNm;
    private RelativeLayout loginRlayout;
    /**
     * Head-image size in pixels. It starts at ResolutionManager's size for 167, drops by 0.8 on
     * each frame of showAnim, and is applied to headerPic only when message 4 is handled.
     */
    private float imageWidth;
    private LinearLayout inputLayout;
    /**
     * Target height of the input layout. It equals the screen width, plus the status-bar height
     * when the screen is immersive, so a 1080-wide immersive screen with a 63 px bar gives 1143.
     */
    private float loginInputHeight;
    private int LayoutFlag = 0;
    private float screenWidth;
    /**
     * Cleared when height divided by width is below 1.2. AnimHandler message 1 then uses 80% of
     * loginInputHeight and skips the spacer animation.
     */
    private boolean nomalScreen = true;
    private float screenHeight;
    private float screenrPoportion = 0f;
    private DisplayImageOptions options;
    /**
     * Path or id of the head image last shown. initUserPic skips reloading when the stored path
     * equals it, so it is reset to "" whenever the image must be loaded again.
     */
    private String headPicPath = "";
    private IVCardApiInterface mIVCardApiInterface;
    public boolean isNoNeedBindDevice;
    /**
     * Device number from qryUserEqpNo. launchCheckVKeyRunnable compares it with the card number
     * read over the channel, and only a match leads to the key-status query.
     */
    private String session_equipNo;
    /**
     * State of the agreement checkbox. dologin and the WeChat button show the agreement dialog
     * instead of proceeding while this is false, and a remembered user starts with it set to true
     * and the checkbox hidden.
     */
    private boolean isCheckForPrivacy = false;
    // 单次授权权限集合
    private ArrayList<String> permissionsList;
    /**
     * Separates two permission flows. The login and WeChat paths set it to true, and applyPermiss
     * sets it to false, so passPermissions and forbitPermissions act only on results of the
     * card-device permission request.
     */
    private boolean permissionsTagForLogin = false;
    //适配1600
    private String agreementName = "";
    private String agreementFile = "";
    private String startTxt = "";

    /**
     * Compared with the result code, not the request code, in onActivityResult. Any screen
     * returning this value makes login continue through doLastLogin.
     */
    public static final int VDUN_SET_PWDTO_LOGIN = 1211;
    /**
     * Becomes true once the "ProtectandCustomer" link is opened. Until then, tapping the checkbox
     * for that agreement shows a reminder instead of toggling consent.
     */
    private boolean isRead = false;
    /**
     * Filled by getBankSvcCertQuery and passed to AutoRegisterActivity. An elePlan of "03" makes
     * startVetifyNumber require mobile data first.
     */
    private String elePlan;
    private String certPlan;
    private View emptyView;

    /**
     * Resets headPicPath when a load fails or is cancelled, so the next initUserPic call does not
     * treat the failed path as already displayed.
     */
    ImageLoadingListener headImageLoader = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            headPicPath = "";
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            headPicPath = "";
        }
    };
    /**
     * Milliseconds to wait after showing the progress before startLive is called in
     * startLiveByDelayTime.
     */
    private int delayTime = 1000;
    /**
     * Built with the no-argument Handler constructor while the activity is being created, so its
     * runnables run on that thread's looper.
     */
    Handler timeHandler = new Handler();
    /**
     * True from the delayed startLive until the liveness callbacks or the face request finish.
     * onStop hides the progress only while it is set.
     */
    private boolean isCheckFaceLive = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    /**
     * Order matters here: views are looked up first, screen sizes are computed, and animHandler is
     * created before initDalreLia posts message 2 to it. The agreement text, the checkbox handler,
     * the optional service-config query and the WeChat receiver are set up afterwards.
     */
    @Override
    protected void initGui() {
        Logs.d(TAG, "initGui");
        rootView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        loginRlayout = (RelativeLayout) findViewById(R.id.rl_login_layout);
        loginRlayout.setBackground(getImage(R.drawable.img_login_bg));
        goBackIv = (ImageView) findViewById(R.id.tv_goback);
        headerPic = (ImageView) findViewById(R.id.iv_user_pic);
        loginNoTv = (TextView) findViewById(R.id.user_login_no);
        tv_private_xieyi = (TextView) findViewById(R.id.tv_private_xieyi);
        phoneNoEt = (EditText) findViewById(R.id.et_phone_no);
        pwdEt = (DalreLiaEdit) findViewById(R.id.login_et_passwd);
        nameDelTv = (ImageView) findViewById(R.id.tv_delete_nm);
        pwdDelTv = (ImageView) findViewById(R.id.tv_delete_pwd);
        loginBtn = (Button) findViewById(R.id.btn_login);
        losePwd = (TextView) findViewById(R.id.tv_lose_pwd);
        moreTv = (TextView) findViewById(R.id.tv_more_method);
        registeredTv = (TextView) findViewById(R.id.tv_registered);
        divLine = (ImageView) findViewById(R.id.iv_dividing_line);
        phoneLLayout = (LinearLayout) findViewById(R.id.ll_phone_login);
        // 输入验证码
        checkCodeTv = (EditText) findViewById(R.id.et_checkCode);
        // 布局
        checkCodeLayout = (LinearLayout) findViewById(R.id.login_ll_checkcode);
        ivCheckCode = (ImageView) findViewById(R.id.login_iv_checkcode);
        checkCodeLayout.setVisibility(View.GONE);
        // Empty View
        emptyView = findViewById(R.id.empty_view);
        inputLayout = (LinearLayout) findViewById(R.id.ll_login);
        // Screen size and aspect feed AnimHandler. For example 2340 / 1080 ≈ 2.17 keeps
        // nomalScreen true, while 1400 / 1200 ≈ 1.17 clears it.
        screenHeight = ScreenUtils.getScreenHeight(activity);
        screenWidth = ScreenUtils.getScreenWidth(activity);
        if (ScreenUtils.needImmerse()) {
            loginInputHeight = screenWidth + ScreenUtils.getStatusBarHeight(activity);
        } else {
            loginInputHeight = screenWidth;
        }
        screenrPoportion = screenHeight / screenWidth;
        if (screenrPoportion < 1.2) {
            nomalScreen = false;
        }
        Logs.d(TAG, "animstart");
        animHandler = new AnimHandler(this);
        initDalreLia();
        initSize();
        // Gives the initial focus to the head image, so neither input field starts focused.
        headerPic.requestFocus();
        // edit box Listenling
        phoneNoEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (phoneNoEt != null && phoneNoEt.getText().length() != 0) {
                        nameDelTv.setVisibility(View.VISIBLE);
                    } else {
                        nameDelTv.setVisibility(View.GONE);
                    }
                } else {
                    nameDelTv.setVisibility(View.GONE);
                }
            }
        });
        // 密码界面显示删除按钮
        doAction action = new doAction() {
            public void doActionFunction() {
                if (pwdEt.isKeyBoardShowing()) {
                    if (pwdEt != null && pwdEt.getText().length() != 0) {
                        pwdDelTv.setVisibility(View.VISIBLE);
                    } else {
                        pwdDelTv.setVisibility(View.GONE);
                    }
                } else {
                    pwdDelTv.setVisibility(View.GONE);
                }
            }
        };
        pwdEt.setKeyBoardHideAction(action);
        pwdEt.setKeyBoardShowAction(action);
        TextView textview_onclick = (TextView) findViewById(R.id.textview_onclick);

        // Builds HTML anchors whose href is a short key, not a web address. TextViewURLSpan later
        // maps each key to a page under the service URL.
        StringBuilder actionText = new StringBuilder();

        // Bank numbers choose the lead-in, the first link and its key. For example 2400 gives
        // "已同意" and a single link keyed "protectWebview", and any unlisted bank falls to the last
        // branch.
        if ("1600".equals(Constans.getBankNo(activity))) {
            startTxt = "我已阅读并同意";
            agreementName = "《服务协议》、";
            agreementFile = "agreementQsx";
        } else if ("2400".equals(Constans.getBankNo(activity))) {
            startTxt = "已同意";
            agreementName = "《个人信息保护政策》";
            agreementFile = "protectWebview";
        } else if ("2200".equals(Constans.getBankNo(activity))) {
            startTxt = "本人已阅读并同意";
            agreementName = "《示例银行电子银行个人信息保护政策》、《示例银行电子银行个人客户服务协议》";
            agreementFile = "ProtectandCustomer";
        } else {
            startTxt = "已同意";
            agreementName = "《隐私政策》";
            agreementFile = "protectWebview";
        }

        actionText.append(startTxt);
        actionText.append("<a style=\"text-decoration:none;\" href='");
        actionText.append(agreementFile);
        actionText.append("'>");
        actionText.append(agreementName);
        actionText.append(" </a>");

        // Bank 1990 gets an extra service-agreement link. Bank 1600 gets a privacy link and a
        // rules link after its first link, so its text carries three anchors.
        if ("1990".equals(Constans.getBankNo(activity))) {
            actionText.append("<a style=\"text-decoration:none;\" href='");
            actionText.append("agreementQforln");
            actionText.append("'>");
            actionText.append("《服务协议》");
            actionText.append(" </a>");
        }
        if ("1600".equals(Constans.getBankNo(activity))) {
            actionText.append("<a style=\"text-decoration:none;\" href='");
            actionText.append("protectWebview");
            actionText.append("'>");
            actionText.append("《隐私政策》、");
            actionText.append(" </a>");

            actionText.append("<a style=\"text-decoration:none;\" href='");
            actionText.append("rulesx");
            actionText.append("'>");
            actionText.append("《电子银行章程》");
            actionText.append(" </a>");
        }
        // Html.fromHtml turns each anchor into a URLSpan at the anchor text's position.
        textview_onclick.setText(Html.fromHtml(actionText.toString()));

        textview_onclick.setTextColor(getResources().getColor(R.color.button_background_unselected));
        //需要添加这一句 Html才会被识别
        textview_onclick.setMovementMethod(LinkMovementMethod.getInstance());
        //当需要更改点击部分文字的颜色时采用此处理方法。
        //思路是：截取要点击的部分文字信息，更改其样式，不更改 href中的值，生成新的span，传入SpannableStringBuilder中，再将其显示到TextView中
        CharSequence text = textview_onclick.getText();
        int ends = text.length();

        Spannable spannable = (Spannable) textview_onclick.getText();
        URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
        // The copied URLSpans are removed so that only the TextViewURLSpan replacements handle
        // taps. Their ranges are still read from the old spannable.
        stylesBuilder.clearSpans();
        for (URLSpan url : urlspan) {
            TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
            stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The lead-in text up to startTxt.length() is drawn black.
        stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), 0, startTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.button_background_unselected)), startTxt.length(), agreementName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview_onclick.setText(stylesBuilder);

        ImageView img_splash = (ImageView) findViewById(R.id.img_splash);
        img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
        // For the "ProtectandCustomer" agreement the checkbox cannot be ticked until the link has
        // been opened. In every other case, each tap flips isCheckForPrivacy and swaps the
        // checkbox image to match.
        img_splash.setOnClickListener(view -> {
            if (agreementFile.equals("ProtectandCustomer") && !isRead) {
                showAgreementDialog(agreementFile);
            } else {
                if (isCheckForPrivacy) {
                    isCheckForPrivacy = false;
                    img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
                } else {
                    isCheckForPrivacy = true;
                    img_splash.setImageResource(R.drawable.img_splash_dilaog_check);
                }
            }
        });
        // When the "JiYan" switch is on, the registration plans are fetched up front, so elePlan
        // and certPlan are ready before the register button is tapped.
        if (On_Off.o("JiYan")) {
            getBankSvcCertQuery(Constans.getBankNo(activity));
        }
        // The receiver is registered for the WeChat login action that AuthReceiver checks for, and
        // onDestroy unregisters it.
        authReceiver = new AuthReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("cn.com.brinevik.mbank.app.wechat.login");
        registerReceiver(authReceiver, intentfilter);
    }

    private AuthReceiver authReceiver;

    /**
     * Runs on every focus change. For bank 1600 it re-lays out the agreement row, because only
     * after layout does the login row report a non-zero width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if ("1600".equals(Constans.getBankNo(activity))) {
            initViewsx();
        }
    }

    private void initViewsx() {
        LinearLayout ll_private = (LinearLayout) findViewById(R.id.ll_private);
        LinearLayout ll_login = (LinearLayout) findViewById(R.id.ll_phone_pwd);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int width_login = point.x;//获取屏幕宽度
        int width = ll_login.getWidth();
        // The left margin lines the agreement row up with the login row. For example, a 1080 px
        // screen and a 900 px row give (1080 − 900) / 2 = 90 px.
        int leftMarginValue = (width_login - width) / 2;
        LinearLayout.LayoutParams layoutParamll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // These margins and the 17 px text margin below are raw pixels, not density-scaled values.
        layoutParamll.topMargin = 20;
        layoutParamll.leftMargin = leftMarginValue;
        ll_private.setOrientation(LinearLayout.HORIZONTAL);
        ll_private.setLayoutParams(layoutParamll);
        ImageView img_splash = (ImageView) findViewById(R.id.img_splash);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.TOP;
        img_splash.setLayoutParams(layoutParams);
        TextView textview_onclick = (TextView) findViewById(R.id.textview_onclick);
        LinearLayout.LayoutParams layoutParamText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParamText.leftMargin = 17;
        textview_onclick.setLineSpacing(5, 1);
        textview_onclick.setLayoutParams(layoutParamText);
    }

    /**
     * The license and screenshot settings in setDalreLiaListen are applied first. The keyboard is
     * then configured with the ECC key, an 18-character maximum, a shuffled numeric layout and
     * encryption before initDalreLiaKeyBoard builds it.
     */
    private void initDalreLia() {
        Logs.d(TAG, "initDalreLia");
        setDalreLiaListen();
        // 加密
        pwdEt.setEccKey(BKCfgSet.getInstance().init(activity).KEYBOARD_ECCKEY);
        pwdEt.setMaxLength(18);
        pwdEt.setWatchOutside(false);
        pwdEt.setShowNumKeyboard(true);
        pwdEt.setClip(false);
        pwdEt.setEncrypt(true);
        pwdEt.getVersion();
        Logs.d("密码键盘版本：", pwdEt.getVersion());
        pwdEt.setButtonPress(false);
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEt.initDalreLiaKeyBoard();
        // Keeps the password delete icon in step with the content: it is hidden when the text is
        // empty and shown otherwise.
        pwdEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    pwdDelTv.setVisibility(View.GONE);
                } else {
                    pwdDelTv.setVisibility(View.VISIBLE);

                }
            }
        });
        // 延时显示WIFI环境提示
        animHandler.sendEmptyMessageDelayed(2, 500);
    }

    /**
     * Clears the password both through its Editable and through the control's own clear whenever
     * the screen stops. If a face check is under way, its progress dialog is hidden as well.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (pwdEt != null) {
            Editable editable = pwdEt.getText();
            editable.clear();
            pwdEt.clear();
        }
        if (isCheckFaceLive) {
            hideProgress();
        }
    }

    /**
     * 安全键盘监听
     */
    private void setDalreLiaListen() {
        // 集成方必须调用设置密码控件的license接口
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(activity).KEYBOARD_LICENSE);
        // 集成方如确认无需拦截密码控件截屏、录屏，可调用此接口。
        DalreLiaEdit.setNO_OFF(true);
    }

    /**
     * Wires every clickable view to onClick and locks down the name field. Long press is disabled,
     * and on API 23 and up the copy-and-paste menu is suppressed.
     */
    @Override
    protected void initAction() {
        goBackIv.setOnClickListener(this);
        tv_private_xieyi.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registeredTv.setOnClickListener(this);
        moreTv.setOnClickListener(this);
        losePwd.setOnClickListener(this);
        ivCheckCode.setOnClickListener(this);
        nameDelTv.setOnClickListener(this);
        pwdDelTv.setOnClickListener(this);
        phoneNoEt.setOnLongClickListener(null);
        phoneNoEt.setLongClickable(false);
        phoneNoEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When FilterUtil drops characters, setText writes the filtered text back and
                // moves the cursor to the end. That re-enters this watcher with equal lengths, and
                // the else branch then updates the delete icon.
                String input = FilterUtil.filterName(s.toString());
                if (s.length() != input.length()) {
                    phoneNoEt.setText(input);
                    phoneNoEt.setSelection(input.length());
                } else {
                    if ((s == null || s.length() == 0)) {
                        nameDelTv.setVisibility(View.GONE);
                    } else {
                        nameDelTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT >= 23) {
            disableCopyAndPaste(phoneNoEt);
            // Returning false from onCreateActionMode stops the text-selection menu from opening
            // on the captcha field.
            checkCodeTv.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }
    }

    /**
     * Decides between two modes. With a remembered user and no "CHANGE_LOGIN_USER" action, a
     * masked name is shown and only the password is asked for; otherwise the name field is shown
     * and consent must be given again. Bank-specific rules then set which buttons are visible.
     */
    @Override
    protected void initData() {
        super.initData();
        userManager = UserManager.getInstance();
        loginManager = LoginManager.getInstense();
        loginMethodBean = userManager.getLoginMethodBean();
        userNo = loginManager.getRememberNo();
        //退出或注销的返回
        getIntent = getIntent();
        if (getIntent != null) {
            // When ACTION_TYPE is absent, loginType becomes null. null is not equal to
            // "ACTION_CERTIFICATION", so getLoginType still offers the switch-account item.
            loginType = getIntent.getStringExtra("ACTION_TYPE");
        }
        //图标半径
        imageWidth = ResolutionManager.getInstance().getSize(167);
        animHandler.sendEmptyMessage(4);
        // 账号密码式登录 从其他方式切换而
        if (StringUtil.isNotEmpty(userNo) && !"CHANGE_LOGIN_USER".equals(getIntent.getStringExtra("LOGIN_ACTION"))) {
            loginNoTv.setText(RiskUtils.userNameGone(userNo));
            phoneLLayout.setVisibility(View.GONE);
            registeredTv.setVisibility(View.GONE);
            pwdEt.StartDalreLiaKeyBoard();
            moreTv.setVisibility(View.VISIBLE);
            divLine.setVisibility(View.VISIBLE);
            loginNoTv.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_private).setVisibility(View.GONE);
            isCheckForPrivacy = true;
        } else {
            // 账号式登录 切换账号
            loginNoTv.setText("");
            loginNoTv.setVisibility(View.GONE);
            phoneLLayout.setVisibility(View.VISIBLE);
            registeredTv.setVisibility(View.GONE);
            moreTv.setVisibility(View.GONE);
            divLine.setVisibility(View.GONE);
            userNo = "";
            findViewById(R.id.ll_private).setVisibility(View.VISIBLE);
            isCheckForPrivacy = false;
        }
        // 登录方式为空，没有按钮
        if (ListUtil.isEmpty(getLoginType())) {
            moreTv.setVisibility(View.GONE);
            divLine.setVisibility(View.GONE);
        }
        if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("WeChat"))) {
            findViewById(R.id.wechat_login).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.wechat_login).setVisibility(View.GONE);
        }
        findViewById(R.id.wechat_login).setOnClickListener(this);

        // The divider is hidden here whatever the earlier branches chose. Only bank 2600 shows it
        // again, together with the more-methods link.
        divLine.setVisibility(View.GONE);

        if (Constans.getBankNo(activity).equals("2600")) {
            moreTv.setVisibility(View.VISIBLE);
            divLine.setVisibility(View.VISIBLE);
        }

        // Resource id of the default head image, obtained with empty certificate arguments. It is
        // used for the loading, empty-URI and failure states below.
        int resHeaderId = NetUtil.isFemail("", "", activity);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(resHeaderId) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(resHeaderId)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(resHeaderId)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.ARGB_8888) //设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(180))//是否设置为圆角，弧度为多少
                .build(); //构建完成
        //头像
        initUserPic();
        // Message 1 sizes the input layout and, on normal screens, posts message 0 after 16 ms to
        // decide whether the spacer animation should run.
        animHandler.sendEmptyMessage(1);
        channerCheck = new ChannerCheck(this);
        //判断软键盘
        final View myLayout = getWindow().getDecorView();
        final Context context = this.getApplicationContext();
        final RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.rl_login_layout);
        //监听parentLayout这个界面，当页面大小被键盘挤压，会有变换事件。
        parentLayout.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int statusBarHeight;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r 用于接收当前显示状态与可视大小
                        parentLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = myLayout.getRootView().getHeight();
                        //键盘高度= 屏幕高度-状态栏高度-当前Activity可视区域的高度
                        int heightDiff = screenHeight - (r.bottom - r.top);
                        if (heightDiff > 100) {
                            statusBarHeight = 0;
                        }
                        // Looks up the platform's internal status_bar_height dimension by
                        // reflection. On any exception, statusBarHeight keeps the value it already
                        // had.
                        try {
                            //通过反射找出状态栏高度
                            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                            Object dimenInstance = dimenClass.newInstance();
                            Field field = dimenClass.getField("status_bar_height");
                            int statusBarResId = Integer.parseInt(field.get(dimenInstance).toString());
                            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarResId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //最终的键盘高度为
                        int realKeyboardHeight = heightDiff - statusBarHeight;
                        Log.e("键盘", "keyboard height(单位像素) = " + realKeyboardHeight);
                    }
                });

        // Visibility rules are applied in order and the last one wins. Bank 5500 is listed here,
        // but the final block hides both its register and forgot-password links.
        if (Constans.getBankNo(activity).equals("4510") || Constans.getBankNo(activity).equals("9507") || Constans.getBankNo(activity).equals("9200") || Constans.getBankNo(activity).equals("2400") || Constans.getBankNo(activity).equals("5500") || Constans.getBankNo(activity).equals("6100")) {
            registeredTv.setVisibility(View.VISIBLE);
            losePwd.setVisibility(View.VISIBLE);
        }

        if (Constans.getBankNo(activity).equals("2200") || Constans.getBankNo(activity).equals("5200")) {
            registeredTv.setVisibility(View.VISIBLE);
        }

        if (Constans.getBankNo(activity).equals("9100") || Constans.getBankNo(activity).equals("5200") || Constans.getBankNo(activity).equals("2200") || Constans.getBankNo(activity).equals("1200") || Constans.getBankNo(activity).equals("2600") || Constans.getBankNo(activity).equals("1600") || Constans.getBankNo(activity).equals("1990")) {
            losePwd.setVisibility(View.VISIBLE);
        }

        if ("5500".equals(Constans.getBankNo(activity))) {
            registeredTv.setVisibility(View.GONE);
            losePwd.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text sizes that TextSizeUtil derives from 30 and 36. The name field gets a
     * NameLengthFilter of 30, which replaces any filters it had before.
     */
    private void initSize() {
        Logs.d(TAG, "initSize");
        goBackIv.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
        phoneNoEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 30));

        NameLengthFilter filter = new NameLengthFilter(activity, 30);
        InputFilter[] filters = {filter};
        phoneNoEt.setFilters(filters);

        pwdEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 30));
        loginNoTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 30));
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 36));
    }

    @Override
    public void downloadSucced() {
        hideProgress();
    }

    @Override
    public void downloadCancel() {
        hideProgress();
    }

    /**
     * Forwards the grant results to PermissionsUtils, which reports back to this screen through
     * passPermissions or forbitPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().
                onRequestPermissionsResult(this, grantResults, this);
    }

    /**
     * Acts only when applyPermiss started the request, that is when the flag is false. It then
     * opens the card-device channel for the logged-in user.
     */
    @Override
    public void passPermissions() {
        if (!permissionsTagForLogin) {
            passVdun(loginResultVo.getUsrId());
        }
    }

    /**
     * When the card-device permission is refused, login continues without the device check,
     * straight to doLastLogin.
     */
    @Override
    public void forbitPermissions() {
        if (!permissionsTagForLogin) {
            doLastLogin();
        }
    }

    /**
     * Grows emptyView from 0 to v pixels over 500 ms. While the head image is visible, each frame
     * also shrinks imageWidth by 0.8 and re-applies it through message 4, so about 30 frames would
     * shrink it by roughly 24 px.
     */
    private void showAnim(int v) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, v);
        valueAnimator.addUpdateListener(animation -> {
            Logs.d(TAG, "animation****=" + (Integer) animation.getAnimatedValue());
            emptyView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            emptyView.requestLayout();
            if (headerPic.getVisibility() != View.GONE) {
                imageWidth = imageWidth - 0.8f;
                animHandler.sendEmptyMessage(4);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更改过手势密码后返回 弹框提示
        String isChangePassTransFirst = SharedPreferencesUtil.getSharePreference(this, "updataLoginMess", "updataLoginMess");
        // The flag is read from the "updataLoginMess" preference. The secure keyboard is closed
        // after 100 ms so that it does not cover the dialog, and the flag is then reset to "" so
        // the notice appears only once.
        if ("true".equals(isChangePassTransFirst)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pwdEt != null) {
                        pwdEt.StopDalreLiaKeyBoard();
                    }
                }
            }, 100);
            NetUtil.showOnlyConfirmDialog(activity, "温馨提示", "手势、指纹密码已失效，请使用账号密码登录后重置手势、指纹密码", new DialogConfirmInterface() {
                @Override
                public void confirm() {

                }

                @Override
                public void cancel() {

                }
            });
            SharedPreferencesUtil.setSharePreference(activity, "updataLoginMess", "", "updataLoginMess");
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click by view id. Ids not listed fall through to the empty default.
        switch (v.getId()) {
            // 返回
            case R.id.tv_goback:
                finish();
                break;
            // 登录
            case R.id.btn_login:
                dologin();
                break;
            // 获取图形验证码
            case R.id.login_iv_checkcode:
                getCheckCode();
                break;
            // 清空用户输入
            case R.id.tv_delete_nm:
                phoneNoEt.setText("");
                break;
            // 清空密码框
            case R.id.tv_delete_pwd:
                pwdEt.clear();
                break;
            // 忘记密码
            case R.id.tv_lose_pwd:
                // For bank 2200, the menu name is stored before the forgot-password web page
                // opens.
                if ("2200".equals(Constans.getBankNo(activity))) {
                    SharedPreferenceUtil.setInfoToShared("menu_Name", "忘记密码");
                }
                Intent pwdintent = new Intent();
                Bundle pwdbundle = new Bundle();
                // The forgot-password page is loaded through the service's android.html shell,
                // with the page path passed as a query parameter and version "0.0.1".
                String clientServiceUrl = ServiceUrlManager.getServiceAbsUrl("page/android.html");
                UrlVersionVo pwdVo = new UrlVersionVo(clientServiceUrl + "?path=page/01/03/00/P010300.html", "0.0.1");
                pwdbundle.putSerializable("ACTION_URL", pwdVo);
                pwdintent.putExtras(pwdbundle);
                pwdintent.setClass(activity, WebViewActivity.class);
                startActivity(pwdintent);
                break;
            // 返回界面显示更多选项
            case R.id.tv_more_method:
                showMoreLoginMethod();
                break;
            case R.id.tv_private_xieyi:
                // The privacy page address is built from the service URL and the bank number, for
                // example SERVICE_URL + "/page/public/perPrivacy/2400/protectInformation.html" for
                // bank 2400. The "SetActMode" switch picks single-top instead of a new task.
                String serviceUrl = Constans.SERVICE_URL;
                String bankNo = Constans.getBankNo(activity);
                String resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/protectInformation.html";
                Bundle bundle1 = new Bundle();
                H5RequestBean mH5sBean2 = new H5RequestBean();
                mH5sBean2.setTitle(agreementName);
                bundle1.putSerializable("mH5Bean", mH5sBean2);
                UrlVersionVo versionVo = new UrlVersionVo(resultUrl, "0.0.1");
                Intent intent1 = new Intent(LoginActivity.this.activity, WebViewActivity.class);
                intent1.putExtra("bundleSp", bundle1);
                intent1.putExtra("ACTION_URL", versionVo);
                if (On_Off.o("SetActMode")) {
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent1);
                break;
            // 去注册
            case R.id.tv_registered:
                // With the "JiYan" switch on, registration goes through startVetifyNumber using
                // the fetched plans. Otherwise the authentication screen opens with request code
                // 1100.
                if (On_Off.o("JiYan")) {
                    startVetifyNumber();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("ifzhuce", "2");
                    intent.putExtras(bundle);
                    intent.setClass(this, AutoRegisterAuthenticationActivity.class);
                    ((MyApplication) this.getApplication()).getClass();
                    startActivityForResult(intent, 1100);
                }
                break;
            case R.id.wechat_login:
                // WeChat login also needs consent. Once it is given, an auth request with scope
                // "snsapi_userinfo" is sent, and the returned code is handled when AuthReceiver
                // gets a broadcast carrying a "code" extra.
                if (!isCheckForPrivacy) {
                    showAgreementDialog(agreementFile);
                } else {
                    String WX_APP_ID = getString(R.string.wXAPPID);
                    // IWXAPI 是第三方app和微信通信的openapi接口
                    IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
                    api.registerApp(WX_APP_ID);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "nxy";
                    api.sendReq(req);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes both plans to registration. When elePlan is "03", registration starts only if
     * NetReachableUtil reports that a request over mobile data succeeded; otherwise a dialog asks
     * the user to turn on the mobile network.
     */
    private void startVetifyNumber() {
        Intent intent = new Intent(this, AutoRegisterActivity.class);
        intent.putExtra("elePlan", elePlan);
        intent.putExtra("certPlan", certPlan);
        if ("03".equals(elePlan)) {
            boolean isMobile = NetReachableUtil.sendRequestByMobileData(this);
            if (isMobile) {
                //验证注册
                startActivity(intent);
            } else {
                NetUtil.showConfirmDialog(this, "提示", "请开启移动网络后再试", new DialogConfirmInterface() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        } else {
            startActivity(intent);
        }
    }

    /**
     * Hides both keyboards, then checks in order: consent, a login name, the password control's
     * getOutput3 value being at least 6, and a captcha of at least 4 characters when the captcha
     * row is visible. The name comes from the field only when no remembered user is set.
     */
    private void dologin() {
        // 隐藏输入法
        hideInputManager();
        pwdEt.StopDalreLiaKeyBoard();
        if (!isCheckForPrivacy) {
            showAgreementDialog(agreementFile);
        } else {

            String loginNo;
            if (StringUtil.isEmpty(userNo)) {//登录账号
                loginNo = phoneNoEt.getText().toString().trim();
            } else { //登录手机号码
                loginNo = userNo;
            }
            checkCode = checkCodeTv.getText().toString();
            if (StringUtil.isEmpty(loginNo)) {
                ToastTools.showShort(activity, "请输入登录名");
            } else if (pwdEt.getOutput3() < 6) {
                ToastTools.showShort(activity, "客户不存在或密码不正确");
            } else if (checkCodeLayout.getVisibility() == View.VISIBLE && (StringUtil.isBlank(checkCode) || checkCode.length() < 4)) {
                ToastTools.showShort(activity, "请输入正确验证码");
            } else {
                // The "Device_Bind" switch also requires storage permission. In both branches, a
                // grant shows progress and runs the channel check, whose result continues with
                // user ratings, the random factor and realLogin; a refusal does nothing.
                if (On_Off.o("Device_Bind")) {
                    final String explain = activity.getResources().getString(R.string.PERMISSION_READ_PHONE_STATE_STORAGE);
                    final String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
                    // Marks this as the login permission flow, so any PermissionsUtils callbacks
                    // do not start the card-device path.
                    permissionsTagForLogin = true;
                    final String s1 = loginNo;
                    AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                        @Override
                        public void success() {
                            showProgress("登录中...");
                            channerCheck.check(s1, new ChannerCheck.CheckBack() {
                                @Override
                                public void onResult() {
                                    requestUserRatings(s1);
                                }

                                @Override
                                public void doFinish() {

                                }
                            });
                        }

                        @Override
                        public void failure() {

                        }
                    }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    final String explain = activity.getResources().getString(R.string.PERMISSION_READ_PHONE_STATE);
                    final String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
                    permissionsTagForLogin = true;
                    final String s1 = loginNo;
                    AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                        @Override
                        public void success() {
                            showProgress("登录中...");
                            channerCheck.check(s1, new ChannerCheck.CheckBack() {
                                @Override
                                public void onResult() {
                                    requestUserRatings(s1);
                                }

                                @Override
                                public void doFinish() {

                                }
                            });
                        }

                        @Override
                        public void failure() {

                        }
                    }, Manifest.permission.READ_PHONE_STATE);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable reminder matched to the agreement key. initGui sets agreementFile to
     * one of the three cases in every branch, so the default is reached only for other keys.
     */
    private void showAgreementDialog(String fileName) {
        CustomizeDialog.Builder builder = new CustomizeDialog.Builder(activity);
        switch (fileName) {
            case "ProtectandCustomer":
                builder.setTitle("温馨提示")
                        .setMsg("请阅读保护政策及服务协议")
                        .setokBtn("确定", view -> {
                        })
                        .setCancelable(false)
                        .build()
                        .show();
                break;
            case "protectWebview":
                builder.setTitle("提示")
                        .setMsg("请阅读" + agreementName + "后勾选同意。")
                        .setokBtn("确定", view -> {
                        })
                        .setCancelable(false)
                        .build()
                        .show();
                break;
            case "agreementQsx":
                builder.setTitle("提示")
                        .setMsg("请阅读《服务协议》、《隐私政策》、《电子银行章程》后勾选同意。")
                        .setokBtn("确定", view -> {
                        })
                        .setCancelable(false)
                        .build()
                        .show();
                break;
            default:
                break;
        }
    }


    private void requestUserRatings(String loginNo) {
        // LoginManager's user-ratings step runs first, and its callback continues with the
        // random-factor request for the same login name.
        loginManager.requestUserRatings(activity, loginNo, str -> requestRandom(loginNo));
    }


    /**
     * A new intent delivered to this screen resets the password, the captcha input and the captcha
     * row, so a failed attempt does not carry over.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pwdEt.clear();
        checkCodeLayout.setVisibility(View.GONE);
        checkCodeTv.setText("");
    }

    @Override
    protected void onDestroy() {
        // Dismisses the WiFi toast if it is showing, clears the inputs and cached names, drops the
        // managers and unregisters the WeChat receiver.
        super.onDestroy();
        if (topToast != null && topToast.isShowing())
            topToast.dismiss();
        pwdEt.clear();
        checkCodeLayout.setVisibility(View.GONE);
        checkCodeTv.setText("");
        checkCode = "";
        userNo = "";
        loginManager = null;
        userManager = null;
        if(authReceiver!=null){
            unregisterReceiver(authReceiver);
        }

    }

    /**
     * 获取密码控件 随机因子
     */
    private void requestRandom(final String loginNo) {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custId", loginNo);
        // A fresh random key is generated for each request and given both to the response handler
        // and to the post call.
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), params, new APPResponseHandler<RandomBean>(RandomBean.class, key) {
            @Override
            public void onSuccess(RandomBean result) {
                pwdEt.setCipherKey(result.getRanFctr());
                pwdEt.setNumbertype(result.getRanIdfygCd());
                realLogin(loginNo);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                NetUtil.showHintDialog(LoginActivity.this, "温馨提示", errorMsg);

            }
        }, key);


    }

    /**
     * 真正的发送请求
     */
    private void realLogin(final String loginNm) {
        Logs.v(TAG, "发送请求开始");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("lgnMethCd", "01");//登录方式
        params.put("lgnNm", loginNm);//登录名

        params.put("BANK", ((MyApplication) MyApplication.getInstance()).getBankCode());
        params.put("newLgnFlg", "0");
        params.put("certPwd", pwdEt.PwdResultSM());
        pwdEt.getAESCiphertext();
        pwdEt.getOutput6();
        params.put("custId", loginNm);
        if (!StringTools.isBlank(checkCode)) {
            params.put("IMAGE_CODE", checkCode);
        }
        params.put("prodId", "usrLgn");
        if (!activity.getResources().getBoolean(R.bool.isDebug)) {
            String strDeviceId0 = AndroidUtil.getDoubleCardDeviceId(activity, 0);
            String strDeviceId1 = AndroidUtil.getDoubleCardDeviceId(activity, 1);
            Installation.makeAndroidIDByDeviceId(activity, strDeviceId0);
            Installation.makeAndroidIDByDeviceId(activity, strDeviceId1);
            Installation.id(activity);
        }
        final String key = CryptoUtil.genRandomKey();

        if (VerifyDeviceId()) {
            // The "Device_Bind" switch adds the device serial, and the "CloseXD" switch adds
            // device information from BigdataApi.
            if (On_Off.o("Device_Bind")) {
                params.put("eqpSerNo", Installation.getDeviceIdforImeiorAndroidId(this));
            }
            if (On_Off.o("CloseXD")) {
                params.put("deviceInfo", BigdataApi.getDeviceInfo(this));
            }
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/login.do"), params, new APPResponseHandler<LoginResultVo>(LoginResultVo.class, key) {
                @Override
                public void onSuccess(LoginResultVo result) {
                    // The result and the login name are kept for the later steps before the
                    // certificate and device queries start.
                    loginResultVo = result;
                    resultLoginNm = loginNm;
                    doLastQryVer();
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    hideProgress();
                    // Any failure shows the captcha row, clears every input and downloads a new
                    // captcha. The next attempt must therefore include a code of at least four
                    // characters.
                    checkCodeLayout.setVisibility(View.VISIBLE);
                    checkCodeTv.setText("");
                    phoneNoEt.setText("");
                    pwdEt.clear();
                    getCheckCode();
                    NetUtil.showHintDialog(LoginActivity.this, "温馨提示", errorMsg);

                }

                @Override
                public void onFinish() {
                    Logs.v(TAG, "onFinish");
                }
            }, key);
            Logs.v(TAG, "发送请求结束");
        }
    }

    /**
     * 银行服务认证配置查询
     *
     * @param asscOEcd 机构号
     */
    public void getBankSvcCertQuery(String asscOEcd) {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("srvCode", "usrSgNoIdent");
        params.put("asscOEcd", asscOEcd);

        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/bankSvcCertQuery.do"), params,
                new APPResponseHandler<BankSvcCertBean>(BankSvcCertBean.class, key) {

                    @Override
                    public void onSuccess(BankSvcCertBean bankSvcCertBean) {
                        elePlan = bankSvcCertBean.getElePlan();
                        certPlan = bankSvcCertBean.getCertPlan();
                        SharedPreferenceUtil.setInfoToShared("elePlan", elePlan);
                        SharedPreferenceUtil.setInfoToShared("cretPlan", certPlan);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showShort(activity, errorMsg);
                    }
                }, key);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * 获取验证码
     */
    private void getCheckCode() {
        String url = ServiceUrlManager.getServiceAbsUrl("common/ImageCode.do");
        APPRestClient.downloadCheckCode(url, new APPRestClient.CheckCodeDownLoadCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                ivCheckCode.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(String url, int errorCode, String errorMsg) {
                ivCheckCode.setImageResource(0);
            }
        });
    }

    /**
     * 展示更多登录方式
     */
    public void showMoreLoginMethod() {
        ArrayList<String> arrayList = getLoginType();
        ButtomListDialog buttomListDialog = new ButtomListDialog(activity, arrayList);
        buttomListDialog.setDialogItemClick(this);
        buttomListDialog.show();
    }

    /**
     * 获取有的登录方式
     *
     * @return
     */
    @NonNull
    private ArrayList<String> getLoginType() {
        ArrayList<String> arrayList = new ArrayList<>();
        // 有指纹
        if (loginMethodBean.getHas_Finger()) {
            arrayList.add("指纹登录");
        }
        // 有手势
        if (loginMethodBean.getHas_Gesture()) {
            arrayList.add("手势登录");
        }

        if (!"ACTION_CERTIFICATION".equals(loginType)) {
            arrayList.add("切换账号");
        }

        return arrayList;
    }

    @Override
    public void onItemClick(int position, String item) {
        Intent intent = new Intent();
        intent.putExtra("ACTION_TYPE", loginType);
        switch (item) {
            case "指纹登录":
                intent.setClass(activity, FingerprintActivity.class);
                startActivity(intent);
                finish();
                break;

            case "手势登录":
                intent.setClass(activity, GestureLoginActivity.class);
                startActivity(intent);
                finish();
                break;

            // 账号密码登陆，切换账号
            case "切换账号":
                // The switch-account item returns to manual entry. It clears the remembered name
                // and password, moves focus to the name field, resets the head image and asks for
                // consent again.
                phoneLLayout.setVisibility(View.VISIBLE);
                loginNoTv.setText("");
                loginNoTv.setVisibility(View.GONE);
                userNo = "";
                moreTv.setVisibility(View.GONE);
                divLine.setVisibility(View.GONE);
                if (Constans.getBankNo(activity).equals("2600")) {
                    losePwd.setVisibility(View.VISIBLE);
                }
                pwdEt.clear();
                pwdEt.clearFocus();
                phoneNoEt.setFocusable(true);
                phoneNoEt.setFocusableInTouchMode(true);
                phoneNoEt.requestFocus();
                headerPic.setImageResource(R.drawable.notloggedin_head);
                findViewById(R.id.ll_private).setVisibility(View.VISIBLE);
                isCheckForPrivacy = false;
                break;

            default:
                break;
        }
    }

    /**
     * Clears the saved login methods and the four cached preference keys, but only when the user
     * manager and its login-method bean both exist.
     */
    public void clearUserInfo() {
        UserManager userManager = UserManager.getInstance();
        if (userManager != null) {
            LoginMethodBean loginMethodBean = userManager.getLoginMethodBean();
            if (loginMethodBean != null) {
                loginMethodBean.clear();
                userManager.updateLoginMethodBean();
                SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", "");
                SharedPreferenceUtil.setInfoToShared("PIC_FILE_PATH", "");
                SharedPreferenceUtil.setInfoToShared("name_memory_acc", "");
                SharedPreferenceUtil.setInfoToShared("name_memory_phone", "");
            }
        }
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        if (activity.isFinishing()) {
            return;
        }
        if (object instanceof LoginEvent) {
            if (!"LOGIN_TYPE_PWD".equals(((LoginEvent) object).getLoginType())) {
                activity.finish();
            }
        }
    }

    /**
     * Picks the head image by priority: the network id in "PIC_FILE_NET" through ImageLoader, then
     * the local file in "PIC_FILE_PATH", then the default resource. headPicPath prevents the same
     * image from loading twice.
     */
    private void initUserPic() {
        String picPath = SharedPreferenceUtil.getInfoFromShared("PIC_FILE_NET", "");
        if (StringUtil.isNotEmpty(picPath)) {
            if (!picPath.equals(headPicPath)) {
                headPicPath = picPath;
                ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(picPath)), headerPic, options, null);
            }
        } else {
            picPath = SharedPreferenceUtil.getInfoFromShared("PIC_FILE_PATH", "");
            if (StringUtil.isNotEmpty(picPath)) {
                if (!picPath.equals(headPicPath)) {
                    initHeaderPic(picPath);
                    headPicPath = picPath;
                }
            } else {
                headPicPath = "";
                headerPic.setImageResource(NetUtil.isFemail("", "", activity));
            }
        }
    }

    private void initHeaderPic(String picPath) {
        // decodeFile returns null when the file cannot be decoded, and in that case the current
        // image stays.
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        if (bitmap != null) {
            headerPic.setImageBitmap(bitmap);
        }
    }

    /**
     * Hides the soft keyboard using the name field's window token. Any exception is only printed.
     */
    private void hideInputManager() {
        //隐藏输入法
        try {
            InputMethodManager impm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (impm.isActive()) {
                impm.hideSoftInputFromWindow(phoneNoEt.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆成功后判断是否需要认证，然后跳转到对应的activity
     */
    public void doLastLogin() {
        try {
            // 需要二次校验
            if ("02".equals(loginResultVo.getAgainCertFlg())) {
                hideProgress();
                startActivity(new Intent(activity,
                        VerificationActivity.class)
                        .putExtra("LOGIN_TYPE", "01")
                        .putExtra("strActDfdFlgFromLogin",
                                loginResultVo.getActDfdFlg())
                        .putExtra("loginNm", resultLoginNm)
                        .putExtra("loginResultVo", loginResultVo)
                        .putExtra("telN", loginResultVo.getPhoneNo())
                        .putExtra("certLv", loginResultVo.getCertLv())
                        .putExtra("loginResultVo", loginResultVo)
                        .putExtra("VERIFICATION_TYPE", loginResultVo.getAgainCertFlg()));
                finish();
                // 需要识别
            } else if ("01".equals(loginResultVo.getAgainCertFlg())) {
                hideProgress();
                if ("2200".equals(Constans.getBankNo(activity)) || "1200".equals(Constans.getBankNo(activity))) {
                    NetUtil.showOnlyConfirmDialog(activity, "提示", "您已长时间未登录，请先进行身份认证", new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(activity,
                                    VerificationActivity.class)
                                    .putExtra("LOGIN_TYPE", "01")
                                    .putExtra("strActDfdFlgFromLogin",
                                            loginResultVo.getActDfdFlg())
                                    .putExtra("loginNm", resultLoginNm)
                                    .putExtra("loginResultVo", loginResultVo)
                                    .putExtra("telN", loginResultVo.getPhoneNo())
                                    .putExtra("certLv", loginResultVo.getCertLv())
                                    .putExtra("VERIFICATION_TYPE", loginResultVo.getAgainCertFlg()));
                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    startActivity(new Intent(activity,
                            VerificationActivity.class)
                            .putExtra("LOGIN_TYPE", "01")
                            .putExtra("strActDfdFlgFromLogin",
                                    loginResultVo.getActDfdFlg())
                            .putExtra("loginNm", resultLoginNm)
                            .putExtra("loginResultVo", loginResultVo)
                            .putExtra("telN", loginResultVo.getPhoneNo())
                            .putExtra("certLv", loginResultVo.getCertLv())
                            .putExtra("VERIFICATION_TYPE", loginResultVo.getAgainCertFlg()));
                    finish();
                }
            } else if ("04".equals(loginResultVo.getAgainCertFlg())) {
                //人脸识别
                if ("2200".equals(Constans.getBankNo(activity)) || "1200".equals(Constans.getBankNo(activity))) {
                    // For banks 2200 and 1200 without camera permission, a dialog first explains
                    // the camera use. The permission request starts only when the user confirms.
                    if (!PermissionsUtils.getInstance().checkPermissionNew(activity, new String[]{Manifest.permission.CAMERA})) {
                        NetUtil.showCustomBtnConfirmDialog(activity, "提示", "摄像头权限将用于人脸安全认证、OCR识别、银联码\\聚合码扫码支付、扫码签名、当面付等需要使用相机的功能。", "取消", "确定", new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                                getPerMissionCamera();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    } else {
                        getPerMissionCamera();
                    }
                } else {
                    // For bank 2400, when DateUtils.getTimeArea returns true, a prompt is shown
                    // and its button closes the screen instead of starting face recognition.
                    if ("2400".equals(Constans.getBankNo(activity))) {
                        boolean timeArea = DateUtils.getTimeArea();

                        if (timeArea) {
                            DialogTools.showDialog(activity, "温馨提示", activity.getResources().getString(R.string.face_prompt_ocr), "确定", v -> {
                                finish();
                            }, true);
                        } else {
                            getPerMissionCamera();
                        }
                    } else {
                        getPerMissionCamera();
                    }
                }
            } else {
                //拼装登录后配置信息
                loginInforConfig();
            }
        } catch (Exception e) {
            Logs.d(TAG, e.getMessage());
            ToastTools.showShort(activity, "登录失败");
        }
    }

    /**
     * 请求摄像头权限
     */
    public void getPerMissionCamera() {
        if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.CAMERA);
                PermissionRequestManager.getInstense().createRequestByTAG(activity.getClass().getSimpleName()).request(activity, permissionsList, 1201, new ResultCallBack() {
                    @Override
                    public void callBack(boolean agree) {
                        if (agree) {
                            startLiveByDelayTime(delayTime);
                        } else {
                            ToastTools.showShort(activity, activity.getString(R.string.str_perssion_request_fainel));
                            finish();
                        }
                        permissionsList.clear();
                        permissionsList = null;
                        PermissionRequestManager.getInstense().removeByTAG(TAG);
                        PermissionRequestManager.getInstense().destory();
                    }
                });
            } else {
                if (PermissionRequestForLow.isCameraCanUse()) {
                    startLiveByDelayTime(delayTime);
                } else {
                    ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
                }
            }
        }
    }

    /**
     * The progress dialog appears first. After delayTime ms the flag is set and the inherited
     * startLive begins the liveness capture.
     */
    private void startLiveByDelayTime(int delayTime) {
        showProgress("人脸识别加载中...");
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCheckFaceLive = true;
                startLive();
            }
        }, delayTime);
    }

    @Override
    protected void onLivenessSuccessMethod(LiveInfo liveInfo) {
        if (liveInfo == null) {
            isCheckFaceLive = false;
        } else if (liveInfo.getBestFace() == null) {
            isCheckFaceLive = false;
        }
    }

    @Override
    protected void onLivenessFailMethod() {
        isCheckFaceLive = false;
    }

    @Override
    protected void onLivenessCancelMethod() {
        isCheckFaceLive = false;
    }

    @Override
    protected void checkFaceLive(LiveInfo liveInfo) {
        String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
        String bestFaceImageData = imgBestBase64;
        String strFaceInfo = liveInfo.getHackParams();
        checkFaceLive(strFaceInfo, bestFaceImageData);
    }


    /**
     * 人脸识别
     *
     * @param strFaceInfo 关联人脸识别的参数
     * @param bestFaceImg 人脸识别最佳像素图片
     */
    private void checkFaceLive(String strFaceInfo, String bestFaceImg) {
        showProgress("人脸识别中");
        YTRequestParams params = new YTBaseRequestParams(0);
        // 身份证号
        params.put("certCntnt", "00000000000000001");
        params.put("CertTypNo", "00000000000000001");
        // 关联参数
        params.put("strFaceInfo", strFaceInfo);
        //图片base64string
        params.put("bestFaceImageData", bestFaceImg);
        if (loginResultVo != null) {
            params.put("usrId", loginResultVo.getUsrId());
            params.put("ownObj", loginResultVo.getUsrId());
        }
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_Cert.do"), params,
                new APPResponseHandler<SmsResult>(SmsResult.class, key) {
                    @Override
                    public void onSuccess(SmsResult result) {
                        if ("1".equals(result.getSTATUS())) {
                            ToastTools.showLong(activity, "人脸识别成功");
                            loginInforConfig();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // On failure, bank 2400 shows a plain hint, while the others offer a retry
                        // through showFaceLiveFailureDialog.
                        if ("2400".equals(Constans.getBankNo(activity))) {
                            NetUtil.showHintDialog(activity, "温馨提示", errorMsg);
                        } else {
                            showFaceLiveFailureDialog(errorMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                        isCheckFaceLive = false;
                    }
                }, key
        );
    }

    /**
     * Confirming restarts the liveness capture after delayTime, and cancelling closes the login
     * screen.
     */
    private void showFaceLiveFailureDialog(String msg) {
        NetUtil.showCustomBtnConfirmDialog(activity, "温馨提示", msg, "取消", "验证", new DialogConfirmInterface() {
            @Override
            public void confirm() {
                startLiveByDelayTime(delayTime);
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    /**
     * 拼装登录后配置信息
     */
    private void loginInforConfig() {
        // 判断手机号是否更换
        if (!loginResultVo.getPhoneNo().equals(SharedPreferenceUtil.getInfoFromShared("name_memory_phone", ""))) {
            loginMethodBean.clear();
            userManager.updateLoginMethodBean();
        }
        if (StringUtil.isNotEmpty(loginResultVo.getHdprtPicStrgId())) {
            SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", loginResultVo.getHdprtPicStrgId());
        } else {
            headPicPath = "";
            SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", "");
            SharedPreferenceUtil.setInfoToShared("PIC_FILE_PATH", "");
        }
        // 用户登录名
        SharedPreferenceUtil.setInfoToShared("name_memory_acc", resultLoginNm);
        SharedPreferenceUtil.setInfoToShared("name_memory_phone", loginResultVo.getPhoneNo());
        String username = AESUtils.Encrypt(loginResultVo.getUsrNm(), AESUtils.USERNAME_KEY);
        String userid = AESUtils.Encrypt(loginResultVo.getUsrId(), AESUtils.USERID_KEY);
        String phone = AESUtils.Encrypt(loginResultVo.getPhoneNo(), AESUtils.PHONE_KEY);

        SharedPreferencesUtil.setSharePreference(activity, "username", username, "username");
        SharedPreferencesUtil.setSharePreference(activity, "userid", userid, "userid");
        SharedPreferencesUtil.setSharePreference(activity, "phone", phone, "phone");
        // 存储当前登录成功的用户信息
        UserManager.getInstance().setUserInfo(loginResultVo);
        UserManager.getInstance().setLogin(true);
        NetUtil.isFemail(loginResultVo.getCrdlsNo(), loginResultVo.getCrdlsTypCd(), this);
        if (On_Off.o("LoginModeSet")) {
            showLoginModeSetDailog();
        } else {
            loginNextSet();
        }
    }


    /**
     * 登录成功没有指纹手势的提示
     */
    private void showLoginModeSetDailog() {
        UserManager instance = UserManager.getInstance();
        LoginMethodBean loginMethodBean = instance.getLoginMethodBean();
        loginMethodBean.getHas_Gesture();
        loginMethodBean.getHas_Finger();
        String isClose = SharedPreferencesUtil.getSharePreference(activity, "isClose", "LoginModeSet");
        String isNoRemind = SharedPreferencesUtil.getSharePreference(activity, "isNoRemind", "LoginModeSetRemind");
        if (isClose.equals("true") || isNoRemind.equals("true")) {
            loginNextSet();
        } else {
            DialogTools.showDialog(activity, "提示", "是否设置手势密码或指纹密码登录方式。", "去设置", "不再提醒", v -> {
                Intent intent = new Intent(activity, LoginModeSetActivity.class);
                startActivity(intent);
            }, v -> {
                SharedPreferencesUtil.setSharePreference(activity, "isNoRemind", "true", "LoginModeSetRemind");
            }, true, dialogInterface -> {
                loginNextSet();
            });
        }
    }


    /**
     * Chooses the next request by priority: push registration when the "personPush" property is
     * "yes", otherwise the certificate-expiry check when that switch is on, otherwise CBS0011400
     * followed by loginFinishSet.
     */
    private void loginNextSet() {
        if ("yes".equals(PorpertiesReader.getInstance(this).getValueByKey("personPush"))) {
            clientidRequest();
        } else if (On_Off.o("QUERYCERNOUPDATE")) {
            //请求证书是否过期接口 CBS0011090
            queryCerNoUpdate();
        } else {
            CBS0011400.getInstance().send(activity, loginResultVo, result -> {
                hideProgress();
                loginFinishSet();
            });
        }
    }

    /**
     * Queries the login-password state for the user. For banks other than 6100, a status of "NL"
     * opens MainActivity with CLEAR_TOP and the first-dialog flag set, while any other status
     * closes this screen. Bank 6100 always closes it, and "NL" also sets the sign dialog flag and
     * posts a "phoneSign" view event. A failure shows a toast and closes the screen.
     */
    public void requestFistLogin(String usrId) {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("chnl", "01");
        params.put("custId", usrId);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryLgnPwdStat.do"), params, new APPResponseHandler<FistLoginBean>(FistLoginBean.class, key) {
            @Override
            public void onSuccess(FistLoginBean result) {
                if (!Constans.getBankNo(activity).equals("6100")) {
                    if ("NL".equals(result.getVldStatscd())) {
                        BaseFragment.isFirstDialog = true;
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        finish();
                        loginManager.updateLoginType();
                    }
                } else {
                    if ("NL".equals(result.getVldStatscd())) {
                        // 是否弹窗设置首页签约入口
                        BaseFragment.isFirstSignDialog = true;
                        EventBus.getDefault().post(new ViewChangeNotifiEvent("phoneSign"));
                    }
                    finish();
                    loginManager.updateLoginType();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastTools.showShort(activity, errorMsg);
                finish();
                loginManager.updateLoginType();
            }
        }, key);
    }

    /**
     * 【接口】个推clientid 接口
     */
    private void clientidRequest() {
        YTRequestParams params = new YTBaseRequestParams(0);
        JSONObject jsonin = new JSONObject();
        new JSONArray();
        JSONObject headobj = new JSONObject();
        headobj.put("svcEcd", "user");
        headobj.put("svcOrg", Constans.getBankNo(activity));
        headobj.put("svcSys", "");
        headobj.put("svcChnl", "app");

        JSONObject bodyobj = new JSONObject();
        bodyobj.put("usrno", loginResultVo.getUsrId());
        bodyobj.put("phone", loginResultVo.getPhoneNo());
        bodyobj.put("name", loginResultVo.getUsrNm());
        bodyobj.put("cid", SharedPreferencesUtil.getSharePreference(activity, "clientid", "clientid"));

        bodyobj.put("gno", Constans.getBankNo(activity));//公众号gid
        bodyobj.put("gname", activity.getResources().getString(R.string.officialAccountsHR));//公众号名称
        jsonin.put("head", headobj);
        jsonin.put("body", bodyobj);

        params.put("msgdata", jsonin.toJSONString());
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/w01MsgPush.do"), params, new APPResponseHandler<GetCRECardAutoCMDBean>(GetCRECardAutoCMDBean.class, key) {
            @Override
            public void onSuccess(GetCRECardAutoCMDBean responseBean) {
                if (On_Off.o("QUERYCERNOUPDATE")) {
                    //请求证书是否过期接口 CBS0011090
                    queryCerNoUpdate();
                } else {
                    hideProgress();
                    loginFinishSet();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (On_Off.o("QUERYCERNOUPDATE")) {
                    //请求证书是否过期接口 CBS0011090
                    queryCerNoUpdate();
                } else {
                    hideProgress();
                    loginFinishSet();
                }
            }

        }, key);
    }

    /**
     * 登录后再次确认--信息
     */
    private void loginFinishSet() {
        CBS0011400.getInstance().send(activity, loginResultVo, result -> {
            // 首次登录
            if ("0".equals(loginResultVo.getFstLgnFlg())) {
                int isSubFinger = new FingerPrintHelper(activity).check();
                DialogTools.showDialog(activity, "温馨提示", String.format(getString(R.string.str_open_other_login_mode),
                        isSubFinger == 3 ? "指纹" : "手势"), "去设置", "忽略", v -> {
                    if (isSubFinger == 3) {
                        loginManager.setFingerPwd(activity);
                    } else {
                        loginManager.setGesturePwd(activity);
                    }
                    finish();
                    loginManager.updateLoginType();

                }, v -> {
                    finish();
                    loginManager.updateLoginType();
                }, false);
            } else {
                if ("1200".equals(Constans.getBankNo(activity)) || "1600".equals(Constans.getBankNo(activity))
                        || "5200".equals(Constans.getBankNo(activity)) || "9100".equals(Constans.getBankNo(activity)) ||
                        "6100".equals(Constans.getBankNo(activity))) {
                    requestFistLogin(loginResultVo.getUsrId());
                } else {
                    finish();
                    loginManager.updateLoginType();
                }
            }
            Logs.v(TAG, "onSuccess");
            pwdEt.clear();
            checkCodeLayout.setVisibility(View.GONE);
            checkCodeTv.setText("");
            checkCode = "";
        });

    }

    /**
     * 请求证书是否过期接口 CBS0011090
     */
    private void queryCerNoUpdate() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custCertType", loginResultVo.getCrdlsTypCd());
        params.put("custcertNo", loginResultVo.getCrdlsNo());
        params.put("custNm", loginResultVo.getUsrNm());
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/CBS0011090.do"), params, new APPResponseHandler<CernoUpdateResultBean>(CernoUpdateResultBean.class, key) {
            @Override
            public void onSuccess(CernoUpdateResultBean result) {
                hideProgress();
                if (result != null) {
                    String noticeFlag = result.getNoticeFlag();
                    if ("0".equals(noticeFlag)) {
                        String cancles = "下次再说";
                        // For bank 2400 with isExpire "0", the cancel button reads "取消", the flag
                        // is stored, and the update page URL gets "?flag=modify". Cancelling in
                        // this case also closes the screen and calls NetUtil.closeAp before
                        // loginFinishSet.
                        if ("2400".equals(Constans.getBankNo(activity)) && "0".equals(result.getIsExpire())) {
                            SharedPreferenceUtil.setInfoToShared("isExpire", result.getIsExpire());
                            cancles = "取消";
                        }
                        NetUtil.showCustomBtnConfirmDialog(activity, "提示", result.getNoticeMsg(), cancles, "更新证件", new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                                String url = "page/31/01/P3101.html";
                                if ("2400".equals(Constans.getBankNo(activity)) && "0".equals(result.getIsExpire())) {
                                    url = url + "?flag=modify";
                                }
                                loadUrlWithIntent(new UrlVersionVo(url, "0.01"), null);
                                finish();
                            }

                            @Override
                            public void cancel() {
                                if ("2400".equals(Constans.getBankNo(activity)) && "0".equals(result.getIsExpire())) {
                                    finish();
                                    NetUtil.closeAp();
                                }
                                loginFinishSet();
                            }
                        });
                    } else {
                        loginFinishSet();
                        SharedPreferenceUtil.setInfoToShared("isExpire", "1");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                loginFinishSet();
                SharedPreferenceUtil.setInfoToShared("isExpire", "1");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, key);

    }

    /**
     * 查询用户证书及绑定的易盾，无用户ID时直接完成登录
     */
    public void doLastQryVer() {
        // Both login paths call this after storing loginResultVo. With a user id, the certificate
        // and device queries run before doLastLogin; without one, doLastLogin runs at once.
        if (loginResultVo != null && !Common.isNullOrEmpty(loginResultVo.getUsrId())) {
            qryUserCert(loginResultVo.getUsrId());
        } else {
            doLastLogin();
        }
    }

    /**
     * 查询用户证书
     */
    private void qryUserCert(String userId) {
        // The cached certificate is cleared before the query, so a certificate from an earlier
        // session does not remain. Success and failure both go on to the device query.
        SharedPreferencesUtil.setSharePreference(activity, "session_cert", "", "login");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("ownObj", userId);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryUsrOCert.do"), params, new APPResponseHandler<QryCertRespBean>(QryCertRespBean.class, key) {
            @Override
            public void onSuccess(QryCertRespBean result) {
                if (result != null) {
                    String strCert = result.getGrpCert();
                    if (!Common.isNullOrEmpty(strCert)) {
                        SharedPreferencesUtil.setSharePreference(activity, "session_cert", strCert, "login");
                    }
                }
                qryUserEqpNo(userId);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                qryUserEqpNo(userId);
            }
        }, key);
    }

    /**
     * 根据用户Id查询对应的易盾
     *
     * @param userId
     */
    private void qryUserEqpNo(String userId) {
        // The cached device number is cleared first. Only device type "6" or "7" with a non-empty
        // number whose two-character prefix maps to a key type through StateCode leads to
        // applyPermiss; for example, a number starting "AB" is looked up as "AB". Every other
        // outcome goes straight to doLastLogin.
        SharedPreferencesUtil.setSharePreference(activity, "session_equipNo", "", "login");
        YTRequestParams params = new YTBaseRequestParams(0);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryVchrInfo.do"), params, new APPResponseHandler<QryVchrInfoRespBean>(QryVchrInfoRespBean.class, key) {
            @Override
            public void onSuccess(QryVchrInfoRespBean result) {
                if (result != null) {
                    String strEqpNo = result.getEqpNo();
                    String strEqpTypCd = result.getEqpTypCd();
                    if (!Common.isNullOrEmpty(strEqpTypCd)) {
                        if ("6".equals(strEqpTypCd) || "7".equals(strEqpTypCd)) {
                            if (Common.isNullOrEmpty(strEqpNo)) {
                                doLastLogin();
                                return;
                            }
                            session_equipNo = strEqpNo;
                            SharedPreferencesUtil.setSharePreference(activity, "session_equipNo", session_equipNo, "login");
                            String btKeyType = StateCode.getVKKeyType(strEqpNo.substring(0, 2));
                            Log.i("test", "btKeyType= " + btKeyType);

                            //不配置的话 btKeyType 为空 逻辑需要走doLastLogin
                            if (!Common.isNullOrEmpty(btKeyType)) {
                                applyPermiss(userId);
                            } else {
                                doLastLogin();
                            }
                        } else {
                            doLastLogin();
                        }
                    } else {
                        doLastLogin();
                    }
                } else {
                    doLastLogin();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                doLastLogin();
            }
        }, key);
    }

    /**
     * 检查当前用户的易盾
     * @param usrId
     */
    private void launchCheckVKeyRunnable(String usrId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //启动登陆成功后检查易盾程序的运行
                IVCardApiInterface vCardApi = VkInstanceFactory.getBTInstance(LoginActivity.this);
                if (vCardApi != null) {
                    boolean checkChannel = vCardApi.checkChannel();
                    if (checkChannel) {
                        final Result Vdunresult = vCardApi.getCardNumber();
                        if (Vdunresult != null && !TextUtils.isEmpty(Vdunresult.getCardNo()) && (Vdunresult.getCardNo().equals(session_equipNo))) {
                            // The key-status request is posted from the UI thread. A reset state
                            // of "0" sends the user to password setup; any other state starts
                            // another thread that checks the card and posts 101 or 102.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    YTRequestParams params = new YTBaseRequestParams(0);
                                    params.put("usrId", usrId);
                                    params.put("vKeyNo", Vdunresult.getCardNo());
                                    showProgress("");
                                    final String key = CryptoUtil.genRandomKey();
                                    APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryVkeyStat.do"), params, new APPResponseHandler<QryVkeyStatRespBean>(QryVkeyStatRespBean.class, key) {
                                        @Override
                                        public void onSuccess(QryVkeyStatRespBean result) {
                                            if (result != null) {
                                                //设置或重置密码状态  0-待设置或待重置  1-已设置
                                                String state = result.getResetStat();
                                                if ("0".equals(state)) {
                                                    hideProgress();
                                                    Message msg = Message.obtain();
                                                    // This message has what 0, which handlerDismis
                                                    // ignores, so sending it has no effect.
                                                    handlerDismis.sendMessage(msg);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("from", "login");
                                                    if (null != loginResultVo) {
                                                        bundle.putString("userNm", loginResultVo.getUsrNm());
                                                        bundle.putString("userId", loginResultVo.getUsrId());
                                                        bundle.putString("phone", loginResultVo.getPhoneNo());
                                                    }
                                                    if (!Constans.getBankNo(activity).equals("1200")) {
                                                        transActivity(activity, VpasswordSmsActivity.class, bundle);
                                                    } else {
                                                        showProgress("");
                                                        //初始化nfc
                                                        NFCReadManager.getInstance().initNfc(activity);
                                                        // For bank 1200, the eID channel check picks the
                                                        // mode. When the check fails or the data is neither
                                                        // "0" nor "2", NFC support gives mode "2" and no
                                                        // support shows a hint. Data of "0" or "2" gives
                                                        // mode "0" with NFC or "1" without, and "open" is
                                                        // true only for "2". In every case
                                                        // VpasswordSmsEidActivity is then opened.
                                                        FFTEIDManager.getInstance().getAvailableChannels(EIDCheckType.SIM_EID_ONLY, (b, s) -> {
                                                            hideProgress();
                                                            String data = DataJsonObject.get(s, "data");
                                                            if (!b || !("0".equals(data) || "2".equals(data))) {
                                                                if (NFCReadManager.getInstance().isSupportNFC()) {
                                                                    bundle.putString("mode", "2");
                                                                } else {
                                                                    NetUtil.showHintDialog(activity, "提示", "暂不支持开通SIMeID，无法使用此功能");
                                                                }
                                                            } else {
                                                                if (NFCReadManager.getInstance().isSupportNFC()) {
                                                                    bundle.putString("mode", "0");
                                                                } else {
                                                                    bundle.putString("mode", "1");
                                                                }
                                                                bundle.putBoolean("open", "2".equals(data));
                                                            }
                                                            transActivity(activity, VpasswordSmsEidActivity.class, bundle);
                                                        });
                                                    }
                                                } else {
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            boolean flag = VkInstanceFactory.getBTInstance(getApplicationContext()).hasVCard();
                                                            if (VkInstanceFactory.getBTInstance(getApplicationContext()).isModPasswordOver() && flag) {
                                                                Message msg = Message.obtain();
                                                                msg.what = 101;
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("from", "login");
                                                                msg.setData(bundle);
                                                                handlerDismis.sendMessage(msg);
                                                            } else {
                                                                Message msg = Message.obtain();
                                                                msg.what = 102;
                                                                handlerDismis.sendMessage(msg);
                                                            }

                                                        }
                                                    }).start();

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errorCode, String errorMsg) {
                                            ToastTools.showShort(activity, errorMsg);
                                            hideProgress();
                                        }
                                    }, key);
                                }
                            });

                        } else {
                            //UI线程进行跳转
                            Message msg = Message.obtain();
                            msg.what = 102;
                            handlerDismis.sendMessage(msg);
                        }
                    } else {
                        //UI线程进行跳转
                        Message msg = Message.obtain();
                        msg.what = 102;
                        handlerDismis.sendMessage(msg);
                    }
                } else {
                    //UI线程进行跳转
                    Message msg = Message.obtain();
                    msg.what = 102;
                    handlerDismis.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created on the activity's thread at field initialization, so worker threads can post here to
     * reach the UI. Message 101 opens the password-change screen with the message's bundle, 102
     * resumes doLastLogin, and 20 starts the card check for the user id in msg.obj.
     */
    private Handler handlerDismis = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    hideProgress();
                    Bundle bundle = msg.getData();
                    transActivity(activity, VDunPWDChangeActivity.class, bundle);
                    break;
                case 102:
                    doLastLogin();
                    break;
                case 20: //如果该用户存在易盾，查询该用户的易盾
                    String userId = (String) msg.obj;
                    launchCheckVKeyRunnable(userId);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. A return of VDUN_SET_PWDTO_LOGIN from any started
        // screen resumes login through doLastLogin.
        if (resultCode == VDUN_SET_PWDTO_LOGIN) {
            doLastLogin();
        }
    }

    /**
     * 跳转到webview 显示url
     *
     * @param versionVo 版本和url的集合，
     * @param bundle    跳转携带的bundle
     */
    public void loadUrlWithIntent(UrlVersionVo versionVo, Bundle bundle) {
        if (versionVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("ACTION_URL", versionVo);
            if (On_Off.o("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }
    }

    //适配android6.0以上版本，对权限进行确认
    private void applyPermiss(String userid) {
        permissionsTagForLogin = false;
        if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
            passVdun(userid);
        } else {
            PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
        }
    }

    //权限成功
    private void passVdun(final String userid) {
        new Thread() {
            @Override
            public void run() {
                mIVCardApiInterface = VkInstanceFactory.getBTInstance(activity);
                mIVCardApiInterface.openChannel(new OpenChannelCallBack() {
                    @Override
                    public void openChannelResult(boolean isOpen, String msg) {
                        Looper.prepare();
                        Message msg_ = Message.obtain();
                        if (isOpen) {
                            msg_.what = 20;
                            msg_.obj = userid;
                        } else {
                            msg_.what = 102;
                            msg_.obj = msg;
                        }
                        handlerDismis.sendMessage(msg_);
                        Looper.loop();
                    }
                });
            }
        }.start();
    }

    /**
     * Static and holding the activity only weakly, so pending messages do not keep a destroyed
     * screen in memory. Each case reads and writes the activity's fields through the reference.
     */
    static class AnimHandler extends Handler {
        private WeakReference<LoginActivity> weakReference = null;

        public AnimHandler(LoginActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Logs.d(TAG, "animHandler(1)" + System.currentTimeMillis());
                    // With a remembered name shown, the layout is 40 dp shorter. For example, 1143
                    // px at density 3 becomes 1143 − 120 = 1023 px. After sizing, message 0 is
                    // posted 16 ms later so the new layout is in place when it is measured.
                    int etHeight = ScreenUtils.dpToPx(40, weakReference.get().getResources());
                    if (weakReference.get().nomalScreen) {
                        if (weakReference.get().loginNoTv.getText().toString().length() > 0) {
                            weakReference.get().inputLayout.getLayoutParams().height = (int) (weakReference.get().loginInputHeight - etHeight);
                            weakReference.get().inputLayout.requestLayout();
                        } else {
                            weakReference.get().inputLayout.getLayoutParams().height = (int) weakReference.get().loginInputHeight;
                            weakReference.get().inputLayout.requestLayout();
                        }
                        weakReference.get().animHandler.sendEmptyMessageDelayed(0, 16);
                    } else {
                        weakReference.get().inputLayout.getLayoutParams().height = (int) (weakReference.get().loginInputHeight * 0.80f);
                        weakReference.get().inputLayout.requestLayout();
                    }
                    break;
                case 2:
                    Logs.d(TAG, "animHandler(2)" + System.currentTimeMillis());
                    if (NetReachableUtil.isReachableViaWiFi(weakReference.get()) && !weakReference.get().isFinishing()) {
                        weakReference.get().topToast = TopToastUtil.createTopToast(weakReference.get(), "连接WIFI网络环境中，请注意应用安全");
                        weakReference.get().immersive(weakReference.get().topToast.getContentView());
                        // The WiFi warning is anchored to the top of the content view with a −200
                        // px vertical offset. It is shown only when WiFi is reachable and the
                        // screen is not finishing.
                        weakReference.get().topToast.showAtLocation(weakReference.get().rootView, Gravity.TOP, 0, -200);
                    }
                    break;
                case 4:
                    weakReference.get().headerPic.getLayoutParams().height = (int) weakReference.get().imageWidth;
                    weakReference.get().headerPic.getLayoutParams().width = (int) weakReference.get().imageWidth;
                    break;
                case 0:
                    if (!weakReference.get().isFinishing()) {
                        // Measures the space below the input layout and compares it with 42% of
                        // the screen height. For example, a 2340 px screen with the layout ending
                        // at 1700 and a 63 px bar gives 577 against 982.8, so the spacer animates
                        // by 405 px. The zero-height check stops the animation from running a
                        // second time.
                        float loginBtnPosition = weakReference.get().screenHeight - weakReference.get().inputLayout.getBottom() - ScreenUtils.getStatusBarHeight(weakReference.get());
                        float animHeight = weakReference.get().screenHeight * 0.42f;
                        if (loginBtnPosition < animHeight && weakReference.get().emptyView.getHeight() == 0) {
                            weakReference.get().showAnim((int) (animHeight - loginBtnPosition));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * First step of WeChat login: exchanges the authorization code for an access token at the
     * "weChatApiUrl" base. Only a non-empty response body goes on to getAuthInfo, and a failure
     * hides the progress and shows a toast.
     */
    private void weChatAuthLogin(String code) {
        showProgress("请稍后...");
        String url = PorpertiesReader.getInstance(this).getValueByKey("weChatApiUrl") + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        APPRestClient.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Headers headers, String s, Throwable throwable) {
                hideProgress();
                ToastTools.showShort(LoginActivity.this, "获取授权信息失败");
            }

            @Override
            public void onSuccess(int arg0, Headers arg1, String arg2) {
                if (!TextUtils.isEmpty(arg2))
                    getAuthInfo(arg2);
            }
        });

    }

    /**
     * Reads access_token and openid from the token response and requests the user info. A
     * non-empty answer is passed to getWechatBind, and a JSONException is only printed.
     */
    private void getAuthInfo(String arg) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(arg);
            String url = PorpertiesReader.getInstance(this).getValueByKey("weChatApiUrl") + "/sns/userinfo?access_token=" + json.getString("access_token") + "&openid=" + json.getString("openid");
            APPRestClient.get(url, null, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Headers headers, String s, Throwable throwable) {
                    hideProgress();
                    ToastTools.showShort(LoginActivity.this, "获取授权信息失败");
                }

                @Override
                public void onSuccess(int arg0, Headers arg1, String result) {
                    if (!TextUtils.isEmpty(result))
                        getWechatBind(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 查询微信绑定信息
     */
    private void getWechatBind(final String wechatInfo) {
        try {
            final org.json.JSONObject json = new org.json.JSONObject(wechatInfo);
            final String openid = json.getString("openid");
            final String nickname = json.getString("nickname");

            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("type", "1");
            params.put("wchtId", json.getString("openid"));
            final String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("wechatLogin/usrWchtQryBnd.do"), params, new APPResponseHandler<WechatBindBean>(WechatBindBean.class, key) {
                @Override
                public void onSuccess(WechatBindBean result) {
                    hideProgress();
                    if ("0".equals(result.getBndFlag())) {
                        Intent pwdintent = new Intent();
                        Bundle pwdbundle = new Bundle();
                        String clientServiceUrl = ServiceUrlManager.getServiceAbsUrl("page/android.html");
                        UrlVersionVo pwdVo = new UrlVersionVo(clientServiceUrl + "?path=page/42/00/00/P420000.html&openid=" + openid + "&nickname=" + nickname, "0.0.1");
                        pwdbundle.putSerializable("ACTION_URL", pwdVo);
                        pwdintent.putExtras(pwdbundle);
                        pwdintent.setClass(activity, WebViewActivity.class);
                        startActivity(pwdintent);
                    } else {
                        doWechatLogin(result.getMobile(), openid);
                    }

                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    hideProgress();
                    NetUtil.showHintDialog(LoginActivity.this, "温馨提示", errorMsg);
                }

            }, key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and up, asks for storage and phone-state permissions with code 1001. A grant runs
     * the channel check, user ratings, the random factor and the WeChat login request; a refusal
     * with either permission still missing shows a notice. Older versions go straight to the
     * channel check.
     */
    private void doWechatLogin(String loginNoTemp, String openid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsList = new ArrayList<>();
            //清单文件中申请的权限
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            // Marks this as a login permission flow so that card-device permission callbacks do
            // not react to it.
            permissionsTagForLogin = true;
            PermissionRequestManager.getInstense().createRequestByTAG(LoginActivity.TAG).request(activity, permissionsList, 1001, agree -> {
                if (agree) {
                    showProgress("登录中...");
                    channerCheck.check(loginNoTemp, new ChannerCheck.CheckBack() {
                        @Override
                        public void onResult() {
                            wechatRequestUserRatings(loginNoTemp, openid);
                        }

                        @Override
                        public void doFinish() {

                        }
                    });
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    new CustomizeDialog
                            .Builder(activity)
                            .setTitle("温馨提示")
                            .setMsg(activity.getString(R.string.str_perssion_request_fainel))
                            .setokBtn("确定", view -> {
                            })
                            .setCancelable(false)
                            .build()
                            .show();
                }
                PermissionRequestManager.getInstense().removeByTAG(TAG);
                PermissionRequestManager.getInstense().destory();
            });

        } else {
            showProgress("登录中...");
            channerCheck.check(loginNoTemp, new ChannerCheck.CheckBack() {
                @Override
                public void onResult() {
                    wechatRequestUserRatings(loginNoTemp, openid);
                }

                @Override
                public void doFinish() {

                }
            });
        }
    }

    /**
     * Same step as requestUserRatings, but it carries the openid forward to the WeChat login
     * request.
     */
    private void wechatRequestUserRatings(String loginNoTemp, String openid) {
        loginManager.requestUserRatings(activity, loginNoTemp, str -> wechatRequestRandom(loginNoTemp, openid));
    }

    /**
     * 获取密码控件 随机因子
     */
    private void wechatRequestRandom(final String loginNo, final String openid) {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custId", loginNo);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), params, new APPResponseHandler<RandomBean>(RandomBean.class, key) {
            @Override
            public void onSuccess(RandomBean result) {
                pwdEt.setCipherKey(result.getRanFctr());
                pwdEt.setNumbertype(result.getRanIdfygCd());
                wechatRealLogin(loginNo, openid);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                NetUtil.showHintDialog(LoginActivity.this, "温馨提示", errorMsg);

            }
        }, key);


    }

    /**
     * 真正的发送请求
     */
    private void wechatRealLogin(final String loginNm, String openid) {
        Logs.v(TAG, "发送请求开始");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("lgnMethCd", "01");//登录方式
        params.put("lgnNm", openid);//登录名

        params.put("BANK", ((MyApplication) MyApplication.getInstance()).getBankCode());
        params.put("newLgnFlg", "0");
        params.put("certPwd", pwdEt.PwdResultSM());
        pwdEt.getAESCiphertext();
        pwdEt.getOutput6();
        params.put("custId", loginNm);
        if (!StringTools.isBlank(checkCode)) {
            params.put("IMAGE_CODE", checkCode);
        }
        params.put("prodId", "wchtPwdFreLgn");
        if (!activity.getResources().getBoolean(R.bool.isDebug)) {
            String strDeviceId0 = AndroidUtil.getDoubleCardDeviceId(activity, 0);
            String strDeviceId1 = AndroidUtil.getDoubleCardDeviceId(activity, 1);
            Installation.makeAndroidIDByDeviceId(activity, strDeviceId0);
            Installation.makeAndroidIDByDeviceId(activity, strDeviceId1);
            Installation.id(activity);
        }
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("wechatLogin/wchtPwdFreLgn.do"), params, new APPResponseHandler<LoginResultVo>(LoginResultVo.class, key) {
            @Override
            public void onSuccess(LoginResultVo result) {
                loginResultVo = result;
                resultLoginNm = loginNm;
                doLastQryVer();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                NetUtil.showHintDialog(LoginActivity.this, "温馨提示", errorMsg);

            }

            @Override
            public void onFinish() {
                Logs.v(TAG, "onFinish");

            }
        }, key);
        Logs.v(TAG, "发送请求结束");
    }

    /**
     * 判断虚拟身份唯一性标识是否获取到，根据实际情况添加提醒文字
     *
     * @return
     */
    private boolean VerifyDeviceId() {
        boolean status = true;
        String deviceid = "";
        try {
            deviceid = AndroidUtil.getDeviceUUID(getApplicationContext());
            if (deviceid.length() > 32 && deviceid.substring(deviceid.length() - 32, deviceid.length()).equals("00000000000000000000000000000000")) {
                deviceid = "";
            }
        } catch (Exception e) {
            deviceid = "";
        }
        if (TextUtils.isEmpty(deviceid)) {
            //如果IMEIID获取不到用这个ID
            deviceid = AndroidUtil.getDeviceNumber(getApplicationContext());
            if (deviceid.equals("unknown")) {
                deviceid = "";
            }
        }
        if (TextUtils.isEmpty(deviceid)) {
            status = false;
            NetUtil.showOnlyConfirmDialog(this, "", "请授权当前APP获取虚拟身份ID的权限并重启APP后再次尝试。", new DialogConfirmInterface() {
                @Override
                public void confirm() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            });
        }
        return status;
    }

    /**
     * Handles the WeChat login broadcast. Only an empty-string code is skipped; a missing extra
     * gives null, which is not equal to "" and is passed on to weChatAuthLogin.
     */
    class AuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.com.brinevik.mbank.app.wechat.login")) {
                String code = intent.getStringExtra("code");
                if (!"".equals(code)) {
                    weChatAuthLogin(code);
                }
            }
        }
    }

    /**
     * Replaces each URLSpan from the agreement text and maps its href key to a page under the
     * service URL for the current bank. An unknown key leaves resultUrl empty, and opening the
     * "ProtectandCustomer" page sets isRead, which unlocks the checkbox.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void onClick(View widget) {
            String serviceUrl = Constans.SERVICE_URL;
            String bankNo = Constans.getBankNo(activity);
            Bundle bundle1 = new Bundle();
            H5RequestBean mH5sBean2 = new H5RequestBean();
            String resultUrl = "";
            if (clickString.equals("protectWebview")) {
                resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/protectInformation.html";
                if ("2200".equals(Constans.getBankNo(activity))) {
                    mH5sBean2.setTitle("保护政策");
                } else if ("1600".equals(Constans.getBankNo(activity))) {
                    mH5sBean2.setTitle("隐私政策");
                } else {
                    mH5sBean2.setTitle(agreementName);
                }
            } else if (clickString.equals("ProtectandCustomer")) {
                resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/ProtectandCustomer.html";
                mH5sBean2.setTitle("");
                isRead = true;
            } else if (clickString.equals("agreementQforln")) {
                resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/agreementQforln.html";
                mH5sBean2.setTitle("服务协议");
            } else if (clickString.equals("agreementQsx")) {
                resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/agreementQ.html";
                mH5sBean2.setTitle("服务协议");
            } else if (clickString.equals("rulesx")) {
                resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/rules.html";
                mH5sBean2.setTitle("电子银行章程");
            }
            bundle1.putSerializable("mH5Bean", mH5sBean2);
            UrlVersionVo versionVo = new UrlVersionVo(resultUrl, "0.0.1");
            Intent intent1 = new Intent(LoginActivity.this.activity, WebViewActivity.class);
            intent1.putExtra("bundleSp", bundle1);
            intent1.putExtra("ACTION_URL", versionVo);
            if (On_Off.o("SetActMode")) {
                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            LoginActivity.this.startActivity(intent1);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span neither underlines nor recolors its text, and the
            // ForegroundColorSpan colors set in initGui stay visible.
            ds.setUnderlineText(false);// 去掉下划线
        }
    }
}
