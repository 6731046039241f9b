/*
 * Logs a remembered user in with a drawn gesture pattern, then runs the follow-up checks that must
 * pass before the screen closes. A detected pattern first passes a channel check and a
 * user-ratings request. It is then AES-encrypted with the configured key, Base64-encoded and
 * posted to the login endpoint with method code 03. On success the response is cached in
 * loginResultVo and a chain of asynchronous steps follows: certificate query, equipment-number
 * query, an optional permission request and virtual-key checks on worker threads relayed through
 * handlerDismis, and finally doLastLogin. doLastLogin either opens re-verification or stores the
 * user data, optionally pushes the client id and checks document expiry, and finishes through
 * loginFinishSet; userStr and loginType carry state across all of these callbacks.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansatec.util.Base64Util;
import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;

import com.alibaba.fastjson.JSONObject;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.EIDCheckType;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.mitavik.api.IVCardApiInterface;
import com.mitavik.api.Result;
import com.mitavik.callback.OpenChannelCallBack;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.dialog.ButtomListDialog;
import com.brinevik.android.dialog.listener.OnDialogItemClick;
import com.brinevik.android.widget.gesturelock.LockPatternView;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.AESCoder;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.vdun.VDunPWDChangeActivity;
import com.brinevik.mbank.app.android.activity.vdun.VpasswordSmsActivity;
import com.brinevik.mbank.app.android.activity.vdun.VpasswordSmsEidActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CernoUpdateResultBean;
import com.brinevik.mbank.app.android.bean.GetCRECardAutoCMDBean;
import com.brinevik.mbank.app.android.bean.QryCertRespBean;
import com.brinevik.mbank.app.android.bean.QryVchrInfoRespBean;
import com.brinevik.mbank.app.android.bean.QryVkeyStatRespBean;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.event.CloseFingerEvent;
import com.brinevik.mbank.app.android.entity.event.LoginEvent;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.service.help.CBS0011400;
import com.brinevik.mbank.app.utils.NFCReadManager;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.channel.ChannerCheck;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.RiskUtils;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VkInstanceFactory;
import com.brinevik.mbank.app.utils.login.FingerprintActivity;
import com.brinevik.mbank.app.utils.login.LoginActivity;
import com.brinevik.mbank.app.utils.login.VerificationActivity;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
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
import com.brinevik.utils.NetworkUtils;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.download.DownloadManager;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：手势登录
 */
public class GestureLoginActivity extends YTBaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener, OnDialogItemClick, DownloadManager.DownloadSuccedLinstener, PermissionsUtils.IPermissionsResult {
    private static final String TAG = "GestureLoginActivity";
    // 错误输入统计
    private int numInput = 0;
    // 用户信息
    private UserManager userManager;
    // 用户登录信息
    private LoginMethodBean loginMethodBean;
    // 登录管理者
    private LoginManager loginManager;
    // ui
    private LockPatternView lpvPassword;
    private TextView changeLoginTv;
    private LinearLayout titlebar;
    private ImageView headPic;
    private TextView userNum;
    private ChannerCheck channerCheck;
    // 进入方式
    private String loginType = "";
    private DisplayImageOptions options;
    private String headPicPath = "";
    /**
     * Set only by a successful login response and read by every later step of the chain;
     * doLastLogin and the methods after it dereference it without their own null checks.
     */
    private LoginResultVo loginResultVo;
    /**
     * Equipment number from the voucher query; also written to the "session_equipNo" preference in
     * the "login" store.
     */
    private String session_equipNo;
    /**
     * Result code, not request code: onActivityResult continues the login through doLastLogin
     * whenever any started activity returns this value.
     */
    public static final int VDUN_SET_PWDTO_LOGIN = 1211;

    /**
     * Index 1 is filled only after the channel check accepts the attempt, and index 2 is reset and
     * recomputed on every login request.
     */
    private String[] userStr = {"", "", ""};//urserStr[0]:手机号   urserStr[1]:登录密码   urserStr[2]:地密后登录密码
    /**
     * Copied from userStr[0] when the login response arrives, so it keeps the name that actually
     * succeeded.
     */
    private String resultLoginNm;//恢复登录用于判断登录名

    /**
     * Assigned on the worker thread in passVdun each time the virtual-key channel is opened.
     */
    private IVCardApiInterface mIVCardApiInterface;
    @Override
    protected int getContentLayout() {
        // FLAG_SECURE is set before the layout is returned, so the window content is kept out of
        // screenshots and non-secure displays while the pattern is drawn.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.lock_show;
    }

    @Override
    protected void initGui() {
        if (getIntent() != null) {
            // The extra may be absent, which leaves loginType null; that case is normalised to
            // "ACTION_LOGIN" at the end of this method.
            loginType = getIntent().getStringExtra("ACTION_TYPE");
        }

        userManager = UserManager.getInstance();
        loginMethodBean = userManager.getLoginMethodBean();
        loginManager = LoginManager.getInstense();

        // Runs before the certification mode is rewritten below, so the title bar still sees the
        // original "ACTION_CERTIFICATION" value and can pick its title from it.
        initTitleBar();
        lpvPassword = findViewById(R.id.lpvPassword);
        // GESTURELINE 1:不显示,0:显示
        lpvPassword.setLineShowed(!"1".equals(SharedPreferenceUtil.getInfoFromShared("GESTURELINE", "1")));
        lpvPassword.setOnPatternListener(this);

        changeLoginTv = findViewById(R.id.tv_change_login);
        headPic = findViewById(R.id.iv_head_pic);
        userNum = findViewById(R.id.tv_user_num);

        // Certification entry hides the switch-login link and then continues as an ordinary login,
        // so every later check of loginType sees "ACTION_LOGIN".
        if ("ACTION_CERTIFICATION".equals(loginType)) {
            changeLoginTv.setVisibility(View.GONE);
            loginType = "ACTION_LOGIN";
        }

        initSize();
        // The equals call above is null-safe because it is made on the literal, so this
        // normalisation can safely come afterwards.
        if (loginType == null) {
            loginType = "ACTION_LOGIN";
        }
    }

    /**
     * 屏幕初始化
     */
    private void initSize() {
        // The same scaled size 167 is used for height and width, which keeps the avatar square on
        // every resolution.
        headPic.getLayoutParams().height = (int) (ResolutionManager.getInstance().getSize(167));
        headPic.getLayoutParams().width = (int) (ResolutionManager.getInstance().getSize(167));
    }

    @Override
    protected void initAction() {
        changeLoginTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Called with empty identity arguments, it yields the default avatar resource, used here
        // as the loading, empty-URI and failure placeholder.
        int resHeaderId = NetUtil.isFemail("", "", activity);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(resHeaderId)
                .showImageForEmptyUri(resHeaderId)
                .showImageOnFail(resHeaderId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(180))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        initUserPic();

        userStr[0] = loginManager.getRememberNo();
        // Shows the remembered login name in masked form; the unmasked value stays in userStr[0]
        // for the request.
        userNum.setText(RiskUtils.userNameGone(userStr[0]));

        // onPatternDetected calls this checker, so initData must have run before the first pattern
        // is accepted.
        channerCheck = new ChannerCheck(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        final String patternString = LockPatternView.patternToString(pattern);
        // A pattern string of three characters or fewer is rejected with a toast and cleared; a
        // string of length 4 or more starts the login.
        if (patternString.length() > 3) {
            showProgress("登录中...");
            //渠道校验
            channerCheck.check(userStr[0], new ChannerCheck.CheckBack() {
                @Override
                public void onResult() {
                    // The raw pattern is stored only once the channel check passes, so a rejected
                    // attempt never reaches encryption.
                    userStr[1] = patternString;
                    requestUserRatings();
                }

                @Override
                public void doFinish() {
                    hideProgress();
                }
            });

        } else {
            ToastTools.showShort(activity, getString(R.string.str_gesture_pwd_least));
            lpvPassword.clearPattern();
        }
    }

    private void requestUserRatings() {
        // The callback ignores its argument and always goes on to the login request.
        loginManager.requestUserRatings(activity, userStr[0], res ->
                dologin());
    }

    private void dologin() {
        Logs.v(TAG, "发送请求开始");

        YTRequestParams params = new YTBaseRequestParams(0);
        // 登录类型
        params.put("lgnMethCd", "03");
        // Falls back to the remembered number when userStr[0] is empty, so the request never
        // carries an empty login name from this array.
        params.put("lgnNm", StringUtil.isEmpty(userStr[0]) ? loginManager.getRememberNo() : userStr[0]);
        params.put("BANK", ((MyApplication) MyApplication.getInstance()).getBankCode());
        params.put("newLgnFlg", "0");
        //新增IP地址
        params.put("lgnIpAddr", NetworkUtils.getIPAddress(activity));

        // Cleared first, so an exception during encryption leaves it empty and the check below
        // aborts this attempt instead of sending a previous value.
        userStr[2] = "";
        try {
            String password = userStr[1];//手势密码
            String key_code = BKCfgSet.getInstance().aesKey;//秘钥
            // Key and pattern are turned into bytes with the platform default charset; the
            // ciphertext is then Base64-encoded for transport.
            byte[] data = AESCoder.encrypt(activity, password.getBytes(), key_code.getBytes());
            userStr[2] = Base64Util.encode(data);//地密后密码
        } catch (Exception e){
            e.printStackTrace();
        }
        // Empty here means encryption failed, so progress is hidden, a failure toast is shown and
        // the pattern is cleared for another try.
        if (StringUtil.isEmpty(userStr[2])) {
            hideProgress();
            ToastTools.showShort(activity, "登录失败");
            lpvPassword.clearPattern();
            return;
        }
        params.put("certPwd", userStr[2].toString().trim());
        // 登录产品编号
        params.put("prodId", "usrLgn");
        // A fresh random key per request; the same value has to be given both to the response
        // handler and to post so the two sides agree.
        String comType = CryptoUtil.genRandomKey();

        // Outside debug builds the device ids of both SIM slots are read and the installation id
        // is regenerated from them before the request is sent.
        if (!activity.getResources().getBoolean(R.bool.isDebug)) {
            String strDeviceId0 = AndroidUtil.getDoubleCardDeviceId(activity, 0);
            String strDeviceId1 = AndroidUtil.getDoubleCardDeviceId(activity, 1);
            Installation.makeAndroidIDByDeviceId(activity, strDeviceId0);
            Installation.makeAndroidIDByDeviceId(activity, strDeviceId1);
            Installation.id(activity);
        }
        showProgress("登录中");
        // onFinish hides progress when this request ends, but the success path continues with
        // further requests that show progress again.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/login.do"), params, new APPResponseHandler<LoginResultVo>(LoginResultVo.class, comType) {
            @Override
            public void onSuccess(LoginResultVo result) {
                // 缓存登录用户信息
                loginResultVo = result;
                // The login name is remembered before the follow-up checks, which later read
                // userStr[0] again for the verification screen and preferences.
                resultLoginNm = userStr[0];
                //登录成功，查询证件
                doLastQryVer();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Logs.v(TAG, "onFailure");
                // For this code the server reports gesture login as not enabled: the local flag is
                // cleared and persisted, and after confirmation fingerprint login is closed and
                // login restarts by loginType.
                if ("PS04003".equals(errorCode)) {
                    //用户没有开启手势登录--同步服务器
                    loginMethodBean.setHas_Gesture(false);
                    UserManager.getInstance().updateLoginMethodBean();
                    DialogTools.showDialog(activity, String.format(getString(R.string.str_note_change_login_metch), errorMsg), view -> {
                        // 关闭指纹登录
                        EventBus.getDefault().post(new CloseFingerEvent());

                        // The switch has no default branch, so any other loginType value skips the
                        // restart and only finishes this screen.
                        switch (loginType) {
                            case "ACTION_CERTIFICATION":
                                LoginManager.getInstense().certification(activity, loginMethodBean, LoginManager.getInstense().getLoginCallBack());
                                break;
                            case "ACTION_LOGIN":
                                LoginManager.getInstense().doLogin(activity, loginMethodBean, LoginManager.getInstense().getLoginCallBack());
                                break;
                        }
                        finish();
                    }, false);
                } else if ("PS04340".equals(errorCode)) {
                    // Both gesture and fingerprint login are switched off before logging out, so
                    // the next start cannot come back to this screen.
                    updataLoginMess();
                    //客户终端登陆信息不存在，跳转普通登录界面重新登录
                    UserManager.getInstance().setLogin(false);
                    lpvPassword.clearPattern();
                    NetUtil.showOnlyConfirmDialog(activity, "温馨提示", errorMsg, new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent();
                            intent.setClass(activity, LoginActivity.class);
                            intent.putExtra("ACTION_TYPE", "ACTION_LOGIN");
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // Any other error code logs out, shows the server message and clears the
                    // pattern so the user can simply draw again.
                    UserManager.getInstance().setLogin(false);
                    ToastTools.showShort(activity, errorMsg);
                    lpvPassword.clearPattern();
                }
            }

            @Override
            public void onFinish() {
                Logs.v(TAG, "onFinish");
                hideProgress();
            }
        }, comType);

        Logs.v(TAG, "发送请求结束");
    }

    private void initTitleBar() {
        titlebar = findViewById(R.id.ll_main_title_bar);
        TitleBarView titleBarView = new TitleBarView(activity);

        if ("ACTION_CERTIFICATION".equals(loginType)) {
            titleBarView.setTitleText("手势认证");
        } else {
            titleBarView.setTitleText("登录");
        }

        // The left back button only finishes this screen and starts nothing else.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 0,
                view -> finish());

        titleBarView.setTextColor(0xFFFFFFFF);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar grows to 50 dp plus the status bar height, because its
            // content is drawn under the status bar.
            titlebar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titlebar.addView(titleBarView.getView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_login:
                // The change-login link is the only view registered with this listener; other ids
                // fall through to the empty default.
                showMoreLoginMethod();
                break;
            default:
                break;
        }
    }

    public void showMoreLoginMethod() {

        ArrayList<String> list = new ArrayList<>();
        // Fingerprint login is offered only when it is bound, password login always, and account
        // switching only outside certification mode.
        if (loginMethodBean.getHas_Finger()) {
            list.add("指纹登录");
        }
        list.add("密码登录");
        if (!"ACTION_CERTIFICATION".equals(loginType)) {
            list.add("切换账号");
        }
        ButtomListDialog dialog = new ButtomListDialog(activity, list);
        dialog.setDialogItemClick(this);
        dialog.show();
    }

    @Override
    public void onItemClick(int position, String title) {
        // loginType is put on the intent up front, so the conditional puts in the cases below only
        // repeat it; the switch-account case keeps it as well and adds LOGIN_ACTION.
        Intent intent = new Intent();
        intent.putExtra("ACTION_TYPE", loginType);
        // Matches on the visible label, so these case strings must stay identical to the labels
        // added in showMoreLoginMethod.
        switch (title) {
            case "指纹登录":
                if (StringUtil.isNotEmpty(loginType)) {
                    intent.putExtra("ACTION_TYPE", loginType);
                }
                intent.setClass(activity, FingerprintActivity.class);
                startActivity(intent);
                finish();
                break;
            case "密码登录":
                if (StringUtil.isNotEmpty(loginType)) {
                    intent.putExtra("ACTION_TYPE", loginType);
                }
                intent.setClass(activity, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case "切换账号":
                intent.setClass(activity, LoginActivity.class);
                intent.putExtra("LOGIN_ACTION", "CHANGE_LOGIN_USER");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Empties the stored login-method settings and the four preferences for avatar, remembered
     * account and remembered phone, only when the manager and its bean exist.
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

    private void initUserPic() {
        // The network avatar takes priority, then a local file path, then the default resource;
        // headPicPath records what is shown so the same picture is not loaded twice.
        String picPath = SharedPreferenceUtil.getInfoFromShared("PIC_FILE_NET", "");
        if (StringUtil.isNotEmpty(picPath)) {
            // 线上图片地址
            if (!picPath.equals(headPicPath)) {
                headPicPath = picPath;
                // The stored id is turned into an image URI and then an absolute resource URL; the
                // result arrives asynchronously through headImageLoader.
                ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(picPath)), headPic, options, headImageLoader);
            }
        } else {
            // 本地
            picPath = SharedPreferenceUtil.getInfoFromShared("PIC_FILE_PATH", "");
            if (StringUtil.isNotEmpty(picPath)) {
                if (!picPath.equals(headPicPath)) {
                    initHeaderPic(picPath);
                    headPicPath = picPath;
                }
            } else {
                // No stored picture: headPicPath is reset so a picture saved later is treated as
                // new.
                headPicPath = "";
                headPic.setImageResource(NetUtil.isFemail("", "", activity));
            }
        }
    }

    /**
     * Failure and cancellation reset headPicPath, so the next initUserPic call retries the same
     * address instead of treating it as already shown.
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
     * 初始化头像
     */
    private void initHeaderPic(String picPath) {
        // decodeFile returns null for a missing or unreadable file, in which case the image view
        // is left as it was.
        Bitmap b = BitmapFactory.decodeFile(picPath);
        if (b != null) {
            headPic.setImageBitmap(b);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The array holding the login name and pattern strings is released when the screen is
        // destroyed.
        for (String str : userStr) {
            str = null;
        }
        userStr = null;
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        // A LoginEvent of any type other than gesture login closes this screen, unless it is
        // already finishing.
        if (!activity.isFinishing() && object instanceof LoginEvent) {
            if (!"LOGIN_TYPE_GST".equals(((LoginEvent) object).getLoginType())) {
                activity.finish();
            }
        }
    }

    @Override
    public void downloadSucced() {
        // Both download outcomes only hide the progress indicator.
        hideProgress();
    }

    @Override
    public void downloadCancel() {
        hideProgress();
    }

    public void doLastQryVer() {
        // The certificate and equipment steps need a user id; without one the chain skips straight
        // to doLastLogin.
        if (loginResultVo != null && !Common.isNullOrEmpty(loginResultVo.getUsrId())) {
            qryUserCert(loginResultVo.getUsrId());
        } else {
            hideProgress();
            doLastLogin();
        }

    }

    /**
     * 查询用户证书信息
     */
    private void qryUserCert(final String userId) {

        // The cached certificate is cleared before the query so a value from an earlier session is
        // not kept when the new query returns nothing.
        SharedPreferencesUtil.setSharePreference(activity, "session_cert", "", "login");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("ownObj", userId);
        String comType = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryUsrOCert.do"), params, new APPResponseHandler<QryCertRespBean>(QryCertRespBean.class, comType) {
            @Override
            public void onSuccess(QryCertRespBean result) {
                if (result != null) {
                    String strCert = result.getGrpCert();
                    if (!Common.isNullOrEmpty(strCert)) {
                        SharedPreferencesUtil.setSharePreference(activity, "session_cert", strCert, "login");
                    }
                }
                // Success and failure both continue to the equipment-number query, so a missing
                // certificate never stops the login.
                qryUserEqpNo(userId);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                qryUserEqpNo(userId);
            }
        }, comType);
    }

    private void qryUserEqpNo(final String userId) {
        // Sent with no extra parameters; the server works out the equipment for the current
        // session.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        String comType = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryVchrInfo.do"), params, new APPResponseHandler<QryVchrInfoRespBean>(QryVchrInfoRespBean.class, comType) {
            @Override
            public void onSuccess(QryVchrInfoRespBean result) {
                if (result != null) {
                    String strEqpNo = result.getEqpNo();
                    // An empty equipment number means no virtual key is bound, so the login
                    // continues directly.
                    if (Common.isNullOrEmpty(strEqpNo)) {
                        doLastLogin();
                    } else {
                        session_equipNo = strEqpNo;
                        SharedPreferencesUtil.setSharePreference(activity, "session_equipNo", session_equipNo, "login");
                        // The first two characters select the key type, for example an equipment
                        // number "AB123" is looked up as "AB"; only a non-empty mapping leads to
                        // the permission and virtual-key flow.
                        String vdunType = strEqpNo.substring(0, 2);
                        String btKeyType = StateCode.getVKKeyType(vdunType);
                        if (!Common.isNullOrEmpty(btKeyType)) {
                            applyPermiss(userId);//查询虚拟卡状态
                        } else {
                            doLastLogin();
                        }
                    }
                } else {
                    // A null result stops the chain with a timeout toast and leaves the user on
                    // this screen.
                    ToastTools.showShort(activity, "网络请求超时，请稍后再试！");
                    hideProgress();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failed equipment query does not block login; it continues without the
                // virtual-key checks.
                doLastLogin();
            }
        }, comType);
    }

    /**
     * Created without an explicit looper on the thread that builds the activity, so its messages
     * run on the main thread: 101 opens the key password change screen with its bundle, 102
     * continues doLastLogin, and 20 starts the key check for the user id in obj; any other value
     * is ignored.
     */
    private Handler handlerDismis = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            if (what == 101) {
                GestureLoginActivity.this.hideProgress();
                Bundle bundle = msg.getData();
                transActivity(activity, VDunPWDChangeActivity.class, bundle);
            } else if (what == 102) {
                doLastLogin();
            } else if (msg.what == 20) {
                launchCheckVKeyRunnable((String) msg.obj);
            }
        }
    };

    private void launchCheckVKeyRunnable(final String userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because the channel check and card-number read talk to
                // the external key before any UI work.
                IVCardApiInterface vCardApi = VkInstanceFactory.getBTInstance(GestureLoginActivity.this);
                if (vCardApi != null) {
                    boolean checkChannel = vCardApi.checkChannel();
                    if (checkChannel) {
                        final Result Vdunresult = vCardApi.getCardNumber();
                        if (Vdunresult != null && !TextUtils.isEmpty(Vdunresult.getCardNo())) {
                            // The status request and everything after it are posted back to the
                            // main thread, where progress dialogs and activity starts are allowed.
                            GestureLoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    showProgress("");
                                    YTRequestParams params = new YTBaseRequestParams(0);
                                    params.put("usrId", userId);
                                    params.put("vKeyNo", Vdunresult.getCardNo());

                                    String comType = CryptoUtil.genRandomKey();
                                    APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryVkeyStat.do"), params,
                                            new APPResponseHandler<QryVkeyStatRespBean>(QryVkeyStatRespBean.class, comType) {
                                                @Override
                                                public void onSuccess(QryVkeyStatRespBean result) {
                                                    if (result != null) {
                                                        String state = result.getResetStat();

                                                        // A reset status of "0" leads to the SMS password
                                                        // flow; the bundle marks it as coming from login and
                                                        // passes name and id when the login result is
                                                        // present.
                                                        if ("0".equals(state)) {
                                                            GestureLoginActivity.this.hideProgress();
                                                            Message msg = Message.obtain();
                                                            handlerDismis.sendMessage(msg);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("from", "login");
                                                            if (loginResultVo != null) {
                                                                bundle.putString("userNm", loginResultVo.getUsrNm());
                                                                bundle.putString("userId", loginResultVo.getUsrId());
                                                            }
                                                            // Banks other than "1200" go straight to the SMS
                                                            // password screen; for "1200" the SIM eID channel is
                                                            // queried first.
                                                            if (!Constans.getBankNo(activity).equals("1200")) {
                                                                transActivity(activity, VpasswordSmsActivity.class, bundle);
                                                            } else {
                                                                //查询是否开通SmeID
                                                                showProgress("");
                                                                NFCReadManager.getInstance().initNfc(activity);
                                                                FFTEIDManager.getInstance().getAvailableChannels(EIDCheckType.SIM_EID_ONLY, (isSuccess, response) -> {
                                                                    hideProgress();
                                                                    String data = DataJsonObject.get(response, "data");
                                                                    // Data "0" or "2" on success selects mode "0" with
                                                                    // NFC or "1" without, and "open" is true only for
                                                                    // "2"; otherwise mode "2" is used with NFC, or a
                                                                    // hint dialog is shown without it, and the eID
                                                                    // screen is started in every case.
                                                                    if (isSuccess && ("0".equals(data) || "2".equals(data))) {
                                                                        if (NFCReadManager.getInstance().isSupportNFC()) {
                                                                            bundle.putString("mode", "0");
                                                                        } else {
                                                                            bundle.putString("mode", "1");
                                                                        }
                                                                        bundle.putBoolean("open", "2".equals(data));
                                                                    } else {
                                                                        // 暂不支持开通SIMeID，无法使用此功能
                                                                        if (NFCReadManager.getInstance().isSupportNFC()) {
                                                                            bundle.putString("mode", "2");
                                                                        } else {
                                                                            NetUtil.showHintDialog(activity, "提示", "暂不支持开通SIMeID，无法使用此功能");
                                                                        }
                                                                    }
                                                                    transActivity(activity, VpasswordSmsEidActivity.class, bundle);
                                                                });
                                                            }

                                                        } else {
                                                            //虚拟卡密码非法废弃  开始地密重置密码
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // On a new worker thread: only when a card exists
                                                                    // and the password modification is over does message
                                                                    // 101 open the password change screen; otherwise 102
                                                                    // continues the login.
                                                                    boolean flag = VkInstanceFactory.getBTInstance(getApplicationContext()).hasVCard();
                                                                    if (VkInstanceFactory.getBTInstance(getApplicationContext()).isModPasswordOver() && flag) {
                                                                        Message msg = Message.obtain();
                                                                        msg.what = 101;
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putString("from", "login");
                                                                        msg.setData(bundle);
                                                                        handlerDismis.sendMessage(msg);
                                                                        return;
                                                                    } else {
                                                                        Message msg = Message.obtain();
                                                                        msg.what = 102;
                                                                        handlerDismis.sendMessage(msg);
                                                                        return;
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

                                            }, comType);
                                }
                            });
                        }
                    } else {
                        // When the channel check fails, the login continues without virtual-key
                        // handling.
                        Message msg = Message.obtain();
                        msg.what = 102;
                        handlerDismis.sendMessage(msg);
                    }
                } else {
                    // No key instance available: the login continues the same way.
                    Message msg = Message.obtain();
                    msg.what = 102;
                    handlerDismis.sendMessage(msg);
                }
            }
        }).start();
    }

    public void doLastLogin() {
        Logs.v(TAG, "onSuccess");
        try {
            Logs.v(TAG, "onSuccess");
            // Re-certification flags "01" and "02" send the user to the verification screen with
            // the login result and close this one; any other value completes the login here.
            if ("01".equals(loginResultVo.getAgainCertFlg()) || "02".equals(loginResultVo.getAgainCertFlg())) {
                hideProgress();
                startActivity(new Intent(activity, VerificationActivity.class).putExtra("LOGIN_TYPE", "03")
                        .putExtra("loginNm", userStr[0])
                        .putExtra("loginResultVo", loginResultVo)
                        .putExtra("telN", loginResultVo.getPhoneNo())
                        .putExtra("certLv", loginResultVo.getCertLv())
                        .putExtra("VERIFICATION_TYPE", loginResultVo.getAgainCertFlg()));
                finish();

            } else {
                userAgreementCallBack();
            }
        } catch (Exception e) {
            Logs.d(TAG, e.getMessage());
            ToastTools.showShort(activity, "登录失败");
        }
    }

    private void userAgreementCallBack() {
        // 更换用户重置双重验证
        if (!loginResultVo.getPhoneNo().equals(SharedPreferenceUtil.getInfoFromShared("name_memory_phone", ""))) {
            loginMethodBean.clear();
            userManager.updateLoginMethodBean();
        }
        if (StringUtil.isNotEmpty(loginResultVo.getHdprtPicStrgId())) {
            SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", loginResultVo.getHdprtPicStrgId());
        } else {
            // Without a picture id both avatar preferences and headPicPath are reset so the old
            // user's picture is not shown again.
            headPicPath = "";
            SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", "");
            SharedPreferenceUtil.setInfoToShared("PIC_FILE_PATH", "");
        }

        UserManager.getInstance().setUserInfo(loginResultVo);
        UserManager.getInstance().setLogin(true);
        // 根据性别缓存本地头像地址
        NetUtil.isFemail(loginResultVo.getCrdlsNo(),
                loginResultVo.getCrdlsTypCd(),
                GestureLoginActivity.this);
        //记住上次登录名称和电话号码
        SharedPreferenceUtil.setInfoToShared("name_memory_acc", userStr[0]);
        SharedPreferenceUtil.setInfoToShared("name_memory_phone", loginResultVo.getPhoneNo());
        // The "personPush" property set to "yes" sends the client id first; otherwise the document
        // check runs if its switch is on, else the login completes at once.
        if ("yes".equals(PorpertiesReader.getInstance(this).getValueByKey("personPush"))) {
            clientidRequest();
        } else {
            if (On_Off.o("QUERYCERNOUPDATE")) {
                queryCerNoUpdate();
            } else {
                hideProgress();
                loginFinishSet();
            }
        }
    }

    /**
     * 发送clientid给服务器
     */
    private void clientidRequest() {
        YTRequestParams params = new YTBaseRequestParams(0);
        // The message body is nested JSON with a head naming service, bank and channel and a body
        // carrying user id, phone, name, stored client id and bank number.
        JSONObject jsonin = new JSONObject();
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
        bodyobj.put("gno", Constans.getBankNo(activity));
        jsonin.put("head", headobj);
        jsonin.put("body", bodyobj);

        params.put("msgdata", jsonin);
        String comType = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/w01MsgPush.do"), params, new APPResponseHandler<GetCRECardAutoCMDBean>(GetCRECardAutoCMDBean.class, comType) {
            // Success and failure continue identically, so the push registration never blocks the
            // login.
            @Override
            public void onSuccess(GetCRECardAutoCMDBean responseBean) {
                if (On_Off.o("QUERYCERNOUPDATE")) {
                    queryCerNoUpdate();
                } else {
                    hideProgress();
                    loginFinishSet();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (On_Off.o("QUERYCERNOUPDATE")) {
                    queryCerNoUpdate();
                } else {
                    hideProgress();
                    loginFinishSet();
                }
            }
        }, comType);
    }

    /**
     * 查询证件是否过期
     */
    private void queryCerNoUpdate() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custCertType", loginResultVo.getCrdlsTypCd());
        params.put("custcertNo", loginResultVo.getCrdlsNo());
        params.put("custNm", loginResultVo.getUsrNm());
        String comType = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/CBS0011090.do"), params, new APPResponseHandler<CernoUpdateResultBean>(CernoUpdateResultBean.class, comType) {
            @Override
            public void onSuccess(CernoUpdateResultBean result) {
                hideProgress();
                if (result != null) {
                    // Notice flag "0" shows a dialog with the server message; any other flag
                    // completes the login and stores "isExpire" as "1".
                    String noticeFlag = result.getNoticeFlag();
                    if ("0".equals(noticeFlag)) {
                        String cancles = "下次再说";
                        // For bank "2400" with isExpire "0", the value is stored and the cancel
                        // label changes; the same condition later adds "?flag=modify" to the
                        // update page and makes cancel close the app instead of continuing.
                        if ("2400".equals(Constans.getBankNo(activity))) {
                            if ("0".equals(result.getIsExpire())) {
                                SharedPreferenceUtil.setInfoToShared("isExpire", result.getIsExpire());
                                cancles = "取消";
                            }
                        }
                        NetUtil.showCustomBtnConfirmDialog(activity, "提示", result.getNoticeMsg(), cancles, "更新证件", new DialogConfirmInterface() {

                            @Override
                            public void confirm() {
                                //获取更新证件流程
                                String url = "page/31/01/P3101.html";
                                if ("2400".equals(Constans.getBankNo(activity))) {
                                    if ("0".equals(result.getIsExpire())) {
                                        url = url + "?flag=modify";
                                    }
                                }

                                ((MainActivity) activity).loadUrlWithIntent(new UrlVersionVo(url, "0.01"), null);
                                finish();

                            }

                            @Override
                            public void cancel() {
                                // Cancel completes the login in every case except bank "2400" with
                                // isExpire "0", where the screen finishes and the app is closed.
                                if ("2400".equals(Constans.getBankNo(activity))) {
                                    if ("0".equals(result.getIsExpire())) {
                                        finish();
                                        NetUtil.closeAp();
                                    } else {
                                        loginFinishSet();
                                    }
                                } else {
                                    loginFinishSet();
                                }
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
                // A failed expiry query does not block login; it completes and isExpire is stored
                // as "1".
                hideProgress();
                loginFinishSet();
                SharedPreferenceUtil.setInfoToShared("isExpire", "1");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, comType);
    }

    /**
     * 登录后续
     */
    private void loginFinishSet() {
        // The closing request runs first; only in its callback is the login type updated and the
        // screen finished.
        CBS0011400.getInstance().send(activity, loginResultVo, result -> {
            loginManager.updateLoginType();
            finish();
        });
    }

    /**
     * 修改密码还是忘记密码的返回接口
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any started activity returning VDUN_SET_PWDTO_LOGIN
        // resumes the login through doLastLogin.
        if (resultCode == VDUN_SET_PWDTO_LOGIN) {
            doLastLogin();
        }
    }

    /**
     * Marks both gesture and fingerprint login as closed and persists them, only when the manager
     * and its bean exist.
     */
    public void updataLoginMess() {
        UserManager userManager = UserManager.getInstance();
        if (userManager != null) {
            LoginMethodBean loginMethodBean = userManager.getLoginMethodBean();
            if (loginMethodBean != null) {
                loginMethodBean.setGestureOpenTyte("TYPE_CLOSE");
                loginMethodBean.setHas_Gesture(false);
                loginMethodBean.setFingerOpenTyte("TYPE_CLOSE");
                loginMethodBean.setHas_Finger(false);
                userManager.updateLoginMethodBean();
            }
        }
    }
    /*************************权限处理*********************************/
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // PermissionsUtils interprets the grant results and calls back passPermissions or
        // forbitPermissions on this activity.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, grantResults, this);
    }


    @Override
    public void passPermissions() {
        // After the permission is granted the key flow continues with the user id from the cached
        // login result.
        passVdun(loginResultVo.getUsrId());
    }

    @Override
    public void forbitPermissions() {
        // A denied permission skips the virtual-key checks and continues the login.
        doLastLogin();
    }

    private void applyPermiss(String userId) {
        // With the permission already granted the key channel is opened at once; otherwise the
        // request result arrives through onRequestPermissionsResult.
        if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
            passVdun(userId);
        } else {
            PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
        }
    }

    private void passVdun(String userid) {
        new Thread(){
            @Override
            public void run() {
                // The channel is opened off the main thread; the callback turns its outcome into
                // message 20 with the user id, or 102 with the channel message.
                mIVCardApiInterface = VkInstanceFactory.getBTInstance(activity);
                mIVCardApiInterface.openChannel(new OpenChannelCallBack() {
                    @Override
                    public void openChannelResult(final boolean isOpen, final String msg) {
                        // Gives the callback thread its own looper before the message is sent;
                        // loop then keeps that thread running its message loop, while
                        // handlerDismis still handles the message on the main thread.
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
}
