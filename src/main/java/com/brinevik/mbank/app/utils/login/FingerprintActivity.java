/*
 * Runs fingerprint login, identity confirmation and fingerprint setup for the remembered user,
 * with the flow chosen by the ACTION_TYPE extra held in actionType. initData checks the
 * fingerprint hardware and, when it is usable, posts message 102 so AsynHandler calls authenticate
 * on the main thread. A successful scan stores its data in userStr[1]. Setup sends it to setPwd.
 * Login and confirmation pass a channel check and a risk rating, then post it as the login
 * password. After login the network steps run one after another, each starting the next from its
 * callback, and all share loginResultVo: certificate query, device-number query, an optional
 * key-device check (a worker thread reporting to handlerDismis), doLastLogin, then push
 * registration, the document-expiry prompt and loginFinishSet. AsynHandler codes 101, 102 and 103
 * close the result dialog, restart listening, or close it and finish.
 */
package com.brinevik.mbank.app.utils.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elvitro.FilterUtil;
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
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.GestureLoginActivity;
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
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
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
import com.brinevik.utils.finger.callback.AuthenticateResultCallback;
import com.brinevik.utils.finger.service.FingerPrintHelper;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 指纹登录页面
 */
public class FingerprintActivity extends YTBaseActivity implements View.OnClickListener, OnDialogItemClick, DownloadManager.DownloadSuccedLinstener, PermissionsUtils.IPermissionsResult {
    private static final String TAG = "FingerprintActivity";
    /**
     * onActivityResult compares only the result code against this value, so any screen started
     * from here that returns it resumes the chain at doLastLogin.
     */
    public static final int VDUN_SET_PWDTO_LOGIN = 1211; // 设置新密码后自动登录
    /**
     * Created in initAction and used for the hardware check, for listening, for the result text
     * shown in its dialog and for closing that dialog; initData calls check on it, so initAction
     * must run first.
     */
    private FingerPrintHelper fingerPrintHelper;
    private TextView tv_finger_note;
    private TextView loginNoTv;
    private ImageView iconTextView;
    private ImageView goBackIv;
    private TextView otherLoginTv;
    private UserManager userManager;
    private LoginMethodBean loginMethodBean;
    private ImageView headPic;
    private LoginManager loginManager;
    /**
     * Created in initData; message 101 closes the fingerprint dialog, 102 starts authenticate, and
     * 103 closes the dialog and finishes the activity, all on the main thread.
     */
    private AsynHandler asynHandler;
    private String savePicPath = "";
    /**
     * Defaults to ACTION_LOGIN and is replaced by the intent extra in initAction; the branches
     * below test for ACTION_LOGIN, ACTION_CERTIFICATION and ACTION_SETTING.
     */
    private String actionType = "ACTION_LOGIN";
    /**
     * Path or image id currently shown in headPic; initUserPic compares against it to avoid
     * reloading the same picture on a repeat call.
     */
    private String headPicPath = "";
    /**
     * Index 0 holds the remembered login name from LoginManager; index 1 is filled by a successful
     * scan and is sent as certPwd in doLogin or as pwdCntnt in openFinger, so both requests are
     * skipped while it is empty.
     */
    private String[] userStr = {"", ""};      //用户名、密码
    private DisplayImageOptions options;
    private String resultLoginNm;
    /**
     * Null until the login request succeeds; every later step reads user id, phone, name and
     * document fields from it.
     */
    private LoginResultVo loginResultVo;
    // vDun相关
    private IVCardApiInterface mIVCardApiInterface;
    /**
     * Runs a check on the login name before the risk rating; its onResult continues the login, and
     * doFinish only closes the fingerprint dialog.
     */
    private ChannerCheck channerCheck;
    /**
     * Filled from the device-number query and also saved to the "login" preferences under
     * session_equipNo.
     */
    private String session_equipNo;

    /**
     * Clears headPicPath when a load fails or is cancelled, so the equality test in initUserPic no
     * longer matches and a later call loads the picture again.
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
     * Supplies the layout resource inflated for this screen.
     */
    @Override
    protected int getContentLayout() {
        return R.layout.activity_fingerprint;
    }

    /**
     * Binds the views; only the other-methods link gets its click listener here, while the
     * fingerprint icon and back arrow get theirs in initAction.
     */
    @Override
    protected void initGui() {
        loginNoTv = (TextView) findViewById(R.id.tv_loginn_no);
        tv_finger_note = (TextView) findViewById(R.id.tv_finger_note);
        iconTextView = (ImageView) findViewById(R.id.iv_finger_login);
        goBackIv = (ImageView) findViewById(R.id.tv_goback);
        otherLoginTv = (TextView) findViewById(R.id.tv_more_login_method);
        otherLoginTv.setOnClickListener(this);
        headPic = (ImageView) findViewById(R.id.iv_head_pic);
    }

    /**
     * The link hide test runs before the null fallback: with a missing extra, isNotEmpty is false,
     * the link stays visible, and actionType then becomes ACTION_LOGIN. With ACTION_SETTING or
     * ACTION_CERTIFICATION the link is hidden.
     */
    @Override
    protected void initAction() {
        if (getIntent() != null) {
            actionType = getIntent().getStringExtra("ACTION_TYPE");
        }
        iconTextView.setOnClickListener(this);
        goBackIv.setOnClickListener(this);
        fingerPrintHelper = new FingerPrintHelper(activity);
        if (StringUtil.isNotEmpty(actionType) && !actionType.equals("ACTION_LOGIN")) {
            otherLoginTv.setVisibility(View.GONE);
        }
        if (actionType == null) {
            actionType = "ACTION_LOGIN";
        }
    }

    /**
     * Sets up the handler and managers, shows the remembered name, prepares avatar options, then
     * acts on the hardware state returned by fingerPrintHelper.check().
     */
    @Override
    protected void initData() {
        asynHandler = new AsynHandler(this);
        userManager = UserManager.getInstance();
        loginMethodBean = userManager.getLoginMethodBean();
        loginManager = LoginManager.getInstense();
        userStr[0] = loginManager.getRememberNo();
        userStr[0] = loginManager.getRememberNo();
        loginNoTv.setText(RiskUtils.userNameGone(userStr[0]));
        // Default avatar resource from NetUtil.isFemail with empty inputs; it serves as
        // placeholder while loading, for an empty URI and on failure.
        int resHeaderId = NetUtil.isFemail("", "", activity);
        // Images are cached in memory and on disk, scaled exactly to the view and drawn with
        // rounded corners of radius 180.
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
        // 0 shows only a toast and never starts listening; 1 turns the fingerprint option off and
        // offers a fallback; 3 starts listening; any other value does nothing here.
        switch (fingerPrintHelper.check()) {
            case 0:
                ToastTools.showShort(activity, "该设备不支持指纹认证");
                break;
            case 1:
                // The stored login method no longer claims fingerprint, and updateLoginMethodBean
                // persists that before the dialog appears.
                loginMethodBean.setHas_Finger(false);
                userManager.updateLoginMethodBean();
                DialogTools.showDialog(activity, getString(R.string.str_note_no_prints), v -> {
                    EventBus.getDefault().post(new CloseFingerEvent());
                    // actionType is non-null here because initAction replaced null with
                    // ACTION_LOGIN; ACTION_SETTING matches neither case, so that flow only posts
                    // the event and finishes.
                    switch (actionType) {
                        case "ACTION_CERTIFICATION":
                            LoginManager.getInstense().certification(activity, loginMethodBean, LoginManager.getInstense().getLoginCallBack());
                            break;
                        case "ACTION_LOGIN":
                            LoginManager.getInstense().doLogin(activity, loginMethodBean, LoginManager.getInstense().getLoginCallBack());
                            break;
                    }
                    finish();
                }, false);
                break;
            case 3:
                // 直接监听
                asynHandler.sendEmptyMessageDelayed(102, 200L);
                break;
        }

        channerCheck = new ChannerCheck(this);
        initsize();
    }

    /**
     * Pads the back arrow down by the status bar height and sizes the avatar to a 167-unit square
     * scaled through ResolutionManager.
     */
    private void initsize() {
        goBackIv.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);

        headPic.getLayoutParams().height = (int)ResolutionManager.getInstance().getSize(167);
        headPic.getLayoutParams().width = (int)ResolutionManager.getInstance().getSize(167);
    }

    /**
     * Prefers the server image id in PIC_FILE_NET, then the local file in PIC_FILE_PATH, else the
     * default resource. Example: PIC_FILE_NET holds "a1" and headPicPath is already "a1", so
     * nothing reloads; if PIC_FILE_NET is empty and PIC_FILE_PATH holds "/x.png", the file is
     * decoded and headPicPath becomes "/x.png".
     */
    private void initUserPic() {
        String picPath = SharedPreferenceUtil.getInfoFromShared("PIC_FILE_NET", "");
        if (StringUtil.isNotEmpty(picPath)) {
            if (!picPath.equals(headPicPath)) {
                headPicPath = picPath;
                // The id is turned into an absolute resource URL before ImageLoader fetches it
                // with the shared options.
                ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(picPath)), headPic, options, null);
            }
        } else {
            picPath = SharedPreferenceUtil.getInfoFromShared("PIC_FILE_PATH", "");
            if (StringUtil.isNotEmpty(picPath)) {
                if (!picPath.equals(headPicPath)) {
                    // headPicPath is updated even when decoding fails, so the same path is not
                    // tried again on the next call.
                    initHeaderPic(picPath);
                    headPicPath = picPath;
                }
            } else {
                // Resetting headPicPath means a picture saved later is loaded rather than skipped.
                headPicPath = "";
                headPic.setImageResource(NetUtil.isFemail("", "", activity));
            }

        }
    }

    /**
     * 开始监听指纹
     */
    private void authenticate() {
        asynHandler.removeMessages(101);
        asynHandler.removeMessages(102);
        asynHandler.removeMessages(103);
        // A changed fingerprint enrolment blocks login and confirmation but not setup, where the
        // new enrolment is the one being stored.
        if (!"ACTION_SETTING".equals(actionType) && fingerPrintHelper.isFingerChange()) {
            DialogTools.showDialog(activity, getString(R.string.str_note_print_haschange), v -> {
                EventBus.getDefault().post(new CloseFingerEvent());
                switch (actionType) {
                    case "ACTION_CERTIFICATION":
                        LoginManager.getInstense().certification(activity, loginMethodBean, LoginManager.getInstense().getLoginCallBack());
                        break;
                    case "ACTION_LOGIN":
                        LoginManager.getInstense().doLogin(activity, loginMethodBean, LoginManager.getInstense().getLoginCallBack());
                        break;
                }
                finish();
            }, false);
        } else {
            // The true flag and the title are passed through to the helper along with actionType.
            fingerPrintHelper.startListening(actionType, new AuthenticateResultCallback() {
                @Override
                public void onAuthenticationError(int errorCode, String errMsg) {
                    Logs.d(TAG, "onAuthenticationError++errorMsg");
                    String errorMsg = errMsg;
                    // Code 5 returns early, leaving the dialog open and the text unchanged; codes
                    // 7 and 9 replace the message with a lock notice, post CloseFingerEvent and
                    // close the dialog after 1200 ms; any other code shows the system message and
                    // closes after 1200 ms.
                    switch (errorCode) {
                        case 5: // 不可识别
                            return;
                        case 7: // 5次错误
                        case 9: // 锁定
                            errorMsg = "指纹功能已锁定，请稍后再试";
                            EventBus.getDefault().post(new CloseFingerEvent());
                            asynHandler.sendEmptyMessageDelayed(101, 1200L);
                            break;
                        default:
                            asynHandler.sendEmptyMessageDelayed(101, 1200L);
                            break;
                    }
                    fingerPrintHelper.failedForResult(errorMsg);
                }

                @Override
                public void onAuthenticationSucceeded(String enctyData) {
                    Logs.d(TAG, "onAuthenticationSucceeded++enctyData");
                    // The trimmed data becomes the password for the request that follows; each new
                    // successful scan replaces it.
                    userStr[1] = enctyData.toString().trim();
                    // Login and confirmation share one path: channel check, risk rating, then
                    // doLogin. Setup only stores the data through openFinger.
                    switch (actionType) {
                        case "ACTION_CERTIFICATION":
                        case "ACTION_LOGIN":
                            fingerPrintHelper.successForResult("登录中...");
                            // The dialog stays open showing the progress text until a later step
                            // closes it.
                            channerCheck.check(userStr[0], new ChannerCheck.CheckBack() {
                                @Override
                                public void onResult() {
                                    requestUserRatings();
                                }

                                @Override
                                public void doFinish() {
                                    fingerPrintHelper.clossDialog();
                                }
                            });
                            break;
                        case "ACTION_SETTING":
                            fingerPrintHelper.successForResult("设置中...");
                            openFinger();
                            break;
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    Logs.d(TAG, "onAuthenticationFailed");
                }

                @Override
                public void onFingerChange() {
                    Logs.d(TAG, "onFingerChange");
                }
            }, true, "指纹认证");
        }
    }

    /**
     * 风险提示
     */
    private void requestUserRatings() {
        loginManager.requestUserRatings(activity, userStr[0], str -> {
            // 发送登录请求
            doLogin();
        });
    }

    /**
     * 打开指纹功能并设置密码
     */
    private void openFinger() {
        if (!StringUtil.isEmpty(userStr[1])) {
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("pwdTyp", "04");//密码类型
            params.put("pwdCntnt", userStr[1]);//密码内容
            params.put("setTyp", "1");//设置类型
            // A fresh random key is made for each request and given both to the response handler
            // and to post.
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/setPwd.do"), params, new APPResponseHandler(key) {
                @Override
                public void onSuccess(Object responseBean) {
                    loginMethodBean.setHas_Finger(true);
                    loginMethodBean.setFingerOpenTyte("TYPE_OPEN");
                    userManager.updateLoginMethodBean();
                    fingerPrintHelper.successForResult("指纹密码设置成功");
                    asynHandler.sendEmptyMessageDelayed(103, 600L);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // Codes 005 and 009 mark the user logged out and, once the dialog is
                    // confirmed, start confirmation with no callback and finish at once; any other
                    // code shows the error and closes only the dialog 400 ms later, leaving the
                    // screen open for another try.
                    if ("005".equals(errorCode)
                            || "009".equals(errorCode)) {
                        UserManager.getInstance().setLogin(false);
                        DialogTools.showDialog(activity, "温馨提示", errorMsg, "确定", v -> {
                            LoginManager.getInstense().certification(activity, UserManager.getInstance().getLoginMethodBean(), null);
                            asynHandler.sendEmptyMessage(103);
                        }, true);
                    } else {
                        fingerPrintHelper.failedForResult(errorMsg);
                        asynHandler.sendEmptyMessageDelayed(101, 400L);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            }, key);
        }
    }

    /**
     * 执行登录
     */
    private void doLogin() {
        if (!StringUtil.isEmpty(userStr[1])) {
            Logs.v(TAG, "发送请求开始");
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("lgnMethCd", "04");  //登录方式
            params.put("lgnNm", userStr[0]);  //用户名
            params.put("BANK", ((MyApplication) MyApplication.getInstance()).getBankCode());
            params.put("newLgnFlg", "0");   //新登录标志
            params.put("lgnIpAddr", NetworkUtils.getIPAddress(activity)); //登录IP
            params.put("certPwd", userStr[1]);
            params.put("prodId", "usrLgn");
            // Only non-debug builds generate device identifiers, once for each of card slots 0 and
            // 1 and once generally, before the request is built.
            if (!activity.getResources().getBoolean(R.bool.isDebug)) {
                String strDeviceId0 = AndroidUtil.getDoubleCardDeviceId(activity, 0);
                String strDeviceId1 = AndroidUtil.getDoubleCardDeviceId(activity, 1);
                Installation.makeAndroidIDByDeviceId(activity, strDeviceId0); //根据deviceid生成的手机唯一标识
                Installation.makeAndroidIDByDeviceId(activity, strDeviceId1); //根据deviceid生成的手机唯一标识
                Installation.id(activity);     //生成的手机唯一标识
            }
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/login.do"), params, new APPResponseHandler<LoginResultVo>(LoginResultVo.class, key) {
                @Override
                public void onSuccess(LoginResultVo r) {
                    loginResultVo = r;
                    resultLoginNm = userStr[0];
                    doLastQryVer();
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    hideProgress();
                    Logs.v(TAG, "onFailure");
                    // PS04340 turns gesture and fingerprint login off, then sends the user to
                    // password login once they confirm. Any other code marks the user logged out
                    // and shows the error without closing the dialog.
                    if ("PS04340".equals(errorCode)) {
                        updataLoginMess();
                        fingerPrintHelper.failedForResult(errorMsg);
                        fingerPrintHelper.clossDialog();
                        NetUtil.showOnlyConfirmDialog(activity, "温馨提示", errorMsg, new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                intent.putExtra("ACTION_TYPE", "ACTION_LOGIN");
                                startActivity(intent);
                                FingerprintActivity.this.finish();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    } else {
                        UserManager.getInstance().setLogin(false);
                        fingerPrintHelper.failedForResult(errorMsg);
                    }
                }

                @Override
                public void onFinish() {
                    Logs.v(TAG, "onFinish");
                }
            }, key);
        }
    }

    // 取消指纹登录
    private void cancel() {
        fingerPrintHelper.clossDialog();
    }


    /**
     * Pausing always closes the dialog; listening starts again only through a click on the
     * fingerprint icon or a new 102 message.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancel();
    }

    /**
     * The fingerprint icon restarts listening, the back arrow closes the dialog and leaves, and
     * the link opens the list of other methods.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finger_login:
                authenticate();
                break;
            case R.id.tv_goback:// 顶部返回
                cancel();
                finish();
                break;
            case R.id.tv_more_login_method:
                showMoreLoginMethod();
                break;
        }
    }

    /**
     * The gesture entry appears only when gesture login is set up; password login and account
     * switch always appear.
     */
    public void showMoreLoginMethod() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (loginMethodBean.getHas_Gesture()) {
            arrayList.add("手势登录");
        }
        arrayList.add("密码登录");
        arrayList.add("切换账号");
        ButtomListDialog buttomListDialog = new ButtomListDialog(activity, arrayList);
        buttomListDialog.setDialogItemClick(this);
        buttomListDialog.show();
    }

    /**
     * Matches on the item label, so these strings must equal the ones added in
     * showMoreLoginMethod. Each choice forwards the current actionType, and the account switch
     * also sets LOGIN_ACTION to CHANGE_LOGIN_USER; every branch finishes this screen.
     */
    @Override
    public void onItemClick(int position, String item) {
        Intent intent = new Intent();
        switch (item) {
            case "手势登录":
                intent.setClass(activity, GestureLoginActivity.class);
                if (StringUtil.isNotEmpty(actionType)) {
                    intent.putExtra("ACTION_TYPE", actionType);
                }
                startActivity(intent);
                finish();
                break;
            case "密码登录":
                intent.setClass(activity, LoginActivity.class);
                if (StringUtil.isNotEmpty(actionType)) {
                    intent.putExtra("ACTION_TYPE", actionType);
                }
                startActivity(intent);
                finish();
                break;
            case "切换账号":
                intent.setClass(activity, LoginActivity.class);
                if (StringUtil.isNotEmpty(actionType)) {
                    intent.putExtra("ACTION_TYPE", actionType);
                }
                intent.putExtra("LOGIN_ACTION", "CHANGE_LOGIN_USER");
                startActivity(intent);
                finish();
                break;
        }
    }

    /****
     * 清除用户信息  ----清除
     */
    public void clearUserInfo() {
        UserManager userManager = UserManager.getInstance();
        if (userManager == null) {
            return;
        }
        LoginMethodBean loginMethodBean = userManager.getLoginMethodBean();
        if (loginMethodBean == null) {
            return;
        }
        loginMethodBean.clear();
        userManager.updateLoginMethodBean();
        SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", "");
        SharedPreferenceUtil.setInfoToShared("PIC_FILE_PATH", "");
        SharedPreferenceUtil.setInfoToShared("name_memory_acc", "");
        SharedPreferenceUtil.setInfoToShared("name_memory_phone", "");
    }

    /**
     * 头像
     */
    private void initHeaderPic(String picPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        if (bitmap != null) {
            headPic.setImageBitmap(bitmap);
            //试图删除sd卡中已经下载的图片
            if (!picPath.equals(savePicPath) && StringUtil.isNotEmpty(savePicPath)) {
                File file = new File(FilterUtil.filterPath(savePicPath));
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Both download outcomes only hide the progress view.
     */
    @Override
    public void downloadSucced() {
        hideProgress();
    }

    @Override
    public void downloadCancel() {
        hideProgress();
    }

    /**
     * Forwards the grant results to PermissionsUtils, passing this activity as the receiver of
     * passPermissions or forbitPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, grantResults, this);
    }

    /**
     * Reached only after applyPermiss asked for permission, which happens after login succeeded,
     * so loginResultVo holds the user id.
     */
    @Override
    public void passPermissions() {
        passVdun(loginResultVo.getUsrId());
    }

    /**
     * Without the permission the key-device check is skipped and login finishes normally.
     */
    @Override
    public void forbitPermissions() {
        doLastLogin();
    }

    /**
     * In login and confirmation flows, a LoginEvent of any type other than fingerprint closes this
     * screen, as another method has finished; the setup flow ignores these events.
     */
    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        if (!"ACTION_SETTING".equals(actionType) && object instanceof LoginEvent) {
            LoginEvent loginEvent = (LoginEvent) object;
            if (!"LOGIN_TYPE_FINGER".equals(loginEvent.getLoginType())) {
                activity.finish();
            }
        }
    }

    /**
     * Runs base teardown first, then releases the array holding the login name and scan data.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (String str : userStr) {
            str = null;
        }
        userStr = null;
    }

    /*******************************************************登录成功查询证书版本***********************************************/
    public void doLastQryVer() {
        if (loginResultVo != null && !Common.isNullOrEmpty(loginResultVo.getUsrId())) {
            qryUserCert(loginResultVo.getUsrId());
        } else {
            hideProgress();
            doLastLogin();// 登录
        }

    }

    // 查询用户证书信息
    private void qryUserCert(final String userId) {
        SharedPreferencesUtil.setSharePreference(activity, "session_cert", "", "login");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("ownObj", userId);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryUsrOCert.do"), params, new APPResponseHandler<QryCertRespBean>(QryCertRespBean.class, key) {
            @Override
            public void onSuccess(QryCertRespBean qryCertRespBean) {
                if (qryCertRespBean != null) {
                    String strCert = qryCertRespBean.getGrpCert();
                    if (!Common.isNullOrEmpty(strCert)) {
                        SharedPreferencesUtil.setSharePreference(activity, "session_cert", strCert, "login");
                    }
                }
                qryUserEqpNo(userId);// 查询用户设备编号，获取用户的类型
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                qryUserEqpNo(userId);
            }
        }, key);
    }

    // 查询用户设备编号，获取用户的类型
    private void qryUserEqpNo(final String userId) {
        YTRequestParams params = new YTBaseRequestParams(0);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryVchrInfo.do"), params, new APPResponseHandler<QryVchrInfoRespBean>(QryVchrInfoRespBean.class, key) {
            @Override
            public void onSuccess(QryVchrInfoRespBean qryVchrInfoRespBean) {
                if (qryVchrInfoRespBean != null) {
                    String strEqpNo = qryVchrInfoRespBean.getEqpNo();
                    if (Common.isNullOrEmpty(strEqpNo)) {
                        doLastLogin();// 登录
                    } else {
                        session_equipNo = strEqpNo;
                        SharedPreferencesUtil.setSharePreference(activity, "session_equipNo", session_equipNo, "login");
                        String btKeyType = StateCode.getVKKeyType(strEqpNo.substring(0, 2));
                        if (!Common.isNullOrEmpty(btKeyType)) {
                            applyPermiss(userId);
                        } else {
                            doLastLogin();
                        }
                    }
                } else {
                    UserManager.getInstance().setLogin(false);
                    fingerPrintHelper.failedForResult("网络请求超时，请稍后再试！");
                    hideProgress();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                doLastLogin();
            }
        }, key);
    }

    /********************************************************* 虚拟密码 start ************************************************************/
    private void launchCheckVKeyRunnable(final String userId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                IVCardApiInterface mIVCardApi = VkInstanceFactory.getBTInstance(FingerprintActivity.this);
                if (mIVCardApi != null) {
                    boolean blStatus = mIVCardApi.checkChannel();
                    if (blStatus) {
                        final Result Vdunresult = mIVCardApi.getCardNumber();
                        if (Vdunresult != null && !TextUtils.isEmpty(Vdunresult.getCardNo())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress("");
                                    YTRequestParams params = new YTBaseRequestParams(0);
                                    params.put("usrId", userId);
                                    params.put("vKeyNo", Vdunresult.getCardNo());
                                    String key = CryptoUtil.genRandomKey();
                                    APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryVkeyStat.do"),
                                            params, new APPResponseHandler<QryVkeyStatRespBean>(QryVkeyStatRespBean.class, key) {
                                                @Override
                                                public void onSuccess(QryVkeyStatRespBean r) {
                                                    // Reset state "0" leads to the SMS password screen,
                                                    // with the user name and id added when a login
                                                    // result exists; bank number 1200 goes through the
                                                    // eID channel query instead.
                                                    if (r != null) {
                                                        String state = r.getResetStat();
                                                        if ("0".equals(state)) {
                                                            hideProgress();
                                                            Message msg = Message.obtain();
                                                            handlerDismis.sendMessage(msg);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("from", "login");
                                                            if (loginResultVo != null) {
                                                                bundle.putString("userNm", loginResultVo.getUsrNm());
                                                                bundle.putString("userId", loginResultVo.getUsrId());
                                                            }
                                                            if (!Constans.getBankNo(activity).equals("1200")) {
                                                                transActivity(activity, VpasswordSmsActivity.class, bundle);
                                                            } else {


                                                                showProgress("");
                                                                NFCReadManager.getInstance().initNfc(activity);
                                                                // A successful query returning "0" or "2" sets mode
                                                                // "0" with NFC or "1" without, and open is true only
                                                                // for "2"; any other answer sets mode "2" with NFC,
                                                                // or shows a hint without it. The bundle is then
                                                                // passed to VpasswordSmsEidActivity. Example:
                                                                // success, data "2", NFC present gives mode "0",
                                                                // open true.
                                                                FFTEIDManager.getInstance().getAvailableChannels(EIDCheckType.SIM_EID_ONLY, (isSuccess, drawable) -> {
                                                                    hideProgress();
                                                                    String data = DataJsonObject.get(drawable, "data");
                                                                    if (isSuccess && ("0".equals(data) || "2".equals(data))) {
                                                                        if (NFCReadManager.getInstance().isSupportNFC()) {
                                                                            bundle.putString("mode", "0");
                                                                        } else {
                                                                            bundle.putString("mode", "1");
                                                                        }

                                                                        bundle.putBoolean("open", "2".equals(data));
                                                                    } else {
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
                                                            // Any other reset state checks the card on a second
                                                            // worker thread: a card present with password
                                                            // modification over sends 101 to open the
                                                            // password-change screen; otherwise 102 finishes
                                                            // login.
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    boolean hasVCard = VkInstanceFactory.getBTInstance(getApplicationContext()).hasVCard();
                                                                    if (VkInstanceFactory.getBTInstance(getApplicationContext()).isModPasswordOver() && hasVCard) {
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
                                                    // A failed key-state request marks the user logged
                                                    // out and shows a timeout message instead of
                                                    // finishing login.
                                                    UserManager.getInstance().setLogin(false);
                                                    fingerPrintHelper.failedForResult("网络请求超时，请稍后再试！");
                                                    hideProgress();
                                                }
                                            }, key);
                                }
                            });
                        }
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 102;
                        handlerDismis.sendMessage(msg);
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = 102;
                    handlerDismis.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread, which
     * lets worker threads hand back UI steps: 20 starts the key check with the user id in obj, 101
     * opens the password-change screen with the message bundle, and 102 finishes login.
     */
    private Handler handlerDismis = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 101) {
                hideProgress();
                Bundle bundle = msg.getData();
                transActivity(activity, VDunPWDChangeActivity.class, bundle);
            } else if (msg.what == 102) {
                doLastLogin();
            } else if (msg.what == 20) {
                String userid = (String) msg.obj;
                launchCheckVKeyRunnable(userid);
            }
        }
    };
    /********************************************************* 登录结束 start ************************************************************/


    /**
     * 登陆结束
     */
    public void doLastLogin() {
        Logs.v(TAG, "onSuccess");
        try {
            Logs.v(TAG, "onSuccess");
            if ("01".equals(loginResultVo.getAgainCertFlg())
                    || "02".equals(loginResultVo.getAgainCertFlg())) {
                hideProgress();
                Intent intent = new Intent(activity, VerificationActivity.class);
                intent.putExtra("LOGIN_TYPE", "04");
                intent.putExtra("loginNm", userStr[0]);
                intent.putExtra("loginResultVo", loginResultVo);
                intent.putExtra("telN", loginResultVo.getPhoneNo());
                intent.putExtra("certLv",loginResultVo.getCertLv());
                intent.putExtra("VERIFICATION_TYPE", loginResultVo.getAgainCertFlg());
                startActivity(intent);
                asynHandler.sendEmptyMessage(103);

            } else {
                userAgreementCallBack();
            }
        } catch (Exception e) {
            Logs.d(TAG, e.getMessage());
            ToastTools.showShort(activity, "登录失败");
        }
    }

    /**
     * A phone number that differs from the remembered one means a different account, so the stored
     * login methods are cleared and persisted before this account's data is saved.
     */
    private void userAgreementCallBack() {
        if (!loginResultVo.getPhoneNo().equals(SharedPreferenceUtil.getInfoFromShared("name_memory_phone", ""))) {//如果手机号是另外一个账户
            loginMethodBean.clear();
            userManager.updateLoginMethodBean();
        }
        // 存放头像的图片
        if (StringUtil.isNotEmpty(loginResultVo.getHdprtPicStrgId())) {
            // A server avatar id is remembered; without one both avatar keys are blanked so the
            // default picture shows next time.
            SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", loginResultVo.getHdprtPicStrgId());
        } else {
            headPicPath = "";
            SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", "");
            SharedPreferenceUtil.setInfoToShared("PIC_FILE_PATH", "");
        }
        // Marks the user logged in, then remembers name and phone. Next step: push registration
        // when personPush is "yes", else the expiry check when QUERYCERNOUPDATE is on, else
        // loginFinishSet.
        UserManager.getInstance().setUserInfo(loginResultVo);
        UserManager.getInstance().setLogin(true);
        NetUtil.isFemail(loginResultVo.getCrdlsNo(), loginResultVo.getCrdlsTypCd(), this);
        SharedPreferenceUtil.setInfoToShared("name_memory_acc", userStr[0]);
        SharedPreferenceUtil.setInfoToShared("name_memory_phone", loginResultVo.getPhoneNo());
        if ("yes".equals(PorpertiesReader.getInstance(this).getValueByKey("personPush"))) {
            clientidRequest();
        } else {
            if (On_Off.o("QUERYCERNOUPDATE")) {
                queryCerNoUpdate();
            } else {
                hideProgress();
                loginFinishSet();
                return;
            }
        }
    }

    /*
     * 上报当前设备的clientid
     * */
    private void clientidRequest() {
        YTRequestParams params = new YTBaseRequestParams(0);
        JSONObject jsonin = new JSONObject();
        JSONObject headobj = new JSONObject();
        headobj.put("svcEcd", "user");
        headobj.put("svcOrg", Constans.getBankNo(activity));
        headobj.put("svcSys", "");
        headobj.put("svcChnl", "app");
        JSONObject bodyobj = new JSONObject();
        bodyobj.put("usrno", loginResultVo.getUsrId());  //用户编号
        bodyobj.put("phone", loginResultVo.getPhoneNo());//用户的绑定手机号
        bodyobj.put("name", loginResultVo.getUsrNm());   //用户姓名
        bodyobj.put("cid", SharedPreferencesUtil.getSharePreference(activity, "clientid", "clientid"));  //当前登录的设备的clientid，默认为clientid
        bodyobj.put("gno", Constans.getBankNo(activity));
        bodyobj.put("gname", activity.getResources().getString(R.string.officialAccountsHR));
        jsonin.put("head", headobj);
        jsonin.put("body", bodyobj);
        params.put("msgdata", jsonin);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/w01MsgPush.do"), params, new APPResponseHandler<GetCRECardAutoCMDBean>(GetCRECardAutoCMDBean.class, key) {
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
        }, key);

    }

    /**
     * 证件即将到期提示
     */
    private void queryCerNoUpdate() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custCertType", loginResultVo.getCrdlsTypCd());//证件类型
        params.put("custcertNo", loginResultVo.getCrdlsNo());//证件编号
        params.put("custNm", loginResultVo.getUsrNm());//客户姓名
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/CBS0011090.do"),
                params, new APPResponseHandler<CernoUpdateResultBean>(CernoUpdateResultBean.class, key) {

                    @Override
                    public void onSuccess(final CernoUpdateResultBean result) {
                        hideProgress();
                        if (result != null) {
                            String noticeFlag = result.getNoticeFlag();// 0-提示消息， 1-不提示消息
                            // 为0的话，就弹框确认
                            if ("0".equals(noticeFlag)) {
                                String cancles = "下次再说";
                                if ("2400".equals(Constans.getBankNo(activity))) {
                                    if ("0".equals(result.getIsExpire()))
                                    {
                                        SharedPreferenceUtil.setInfoToShared("isExpire", result.getIsExpire());
                                        cancles = "取消";
                                    }
                                }
                                NetUtil.showCustomBtnConfirmDialog(activity, "提示", result.getNoticeMsg(),
                                        cancles, "更新证件", new DialogConfirmInterface() {

                                            @Override
                                            public void confirm() {
                                                finish();
                                                //跳转到证件修改
                                                String url = "page/31/01/P3101.html";
                                                if ("2400".equals(Constans.getBankNo(activity))) {
                                                    if ("0".equals(result.getIsExpire()))
                                                    {
                                                        url = url + "?flag=modify";
                                                    }
                                                }
                                                loadUrlWithIntent(new UrlVersionVo(url, "0.01"), null);
                                            }

                                            @Override
                                            public void cancel() {
                                                // In that same case cancel closes the screen and
                                                // calls NetUtil.closeAp rather than completing
                                                // login; every other case completes login.
                                                if ("2400".equals(Constans.getBankNo(activity))) {
                                                    if ("0".equals(result.getIsExpire()))
                                                    {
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
                                // No prompt needed, so login completes and isExpire is stored as
                                // "1"; a failed request below does the same.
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
     * 登录最终处理
     */
    private void loginFinishSet() {

        CBS0011400.getInstance().send(activity, loginResultVo, new CBS0011400.CallBack() {
            @Override
            public void callBack(String result) {
                loginManager.updateLoginType();
                fingerPrintHelper.successForResult("登录成功");
                asynHandler.sendEmptyMessageDelayed(103, 600L);
            }
        });

    }

    /**
     * The request code is not checked, so only the result code decides whether login resumes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置新密码后自动登录
        if (resultCode == VDUN_SET_PWDTO_LOGIN) {
            doLastLogin();
        }
    }

    /**
     * Switches both gesture and fingerprint login off and persists that; returns early if the
     * manager or bean is missing.
     */
    public void updataLoginMess() {
        UserManager userManager = UserManager.getInstance();
        if (userManager == null) {
            return;
        }
        LoginMethodBean loginMethodBean = userManager.getLoginMethodBean();
        if (loginMethodBean == null) {
            return;
        }
        loginMethodBean.setGestureOpenTyte("TYPE_CLOSE");
        loginMethodBean.setHas_Gesture(false);
        loginMethodBean.setFingerOpenTyte("TYPE_CLOSE");
        loginMethodBean.setHas_Finger(false);
        userManager.updateLoginMethodBean();
    }

    /**
     * 根据链接跳转
     */
    public void loadUrlWithIntent(UrlVersionVo result, Bundle bundle) {
        if (result.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("ACTION_URL", result);
            if (On_Off.o("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }

    }

    /**
     * 申请权限
     */
    private void applyPermiss(final String userid) {
        boolean boo = PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
        if (boo) {
            passVdun(userid);
        } else {
            PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
        }
    }

    /**
     * 蓝牙判定
     *
     * @param userid
     */
    private void passVdun(final String userid) {
        new Thread() {
            @Override
            public void run() {
                mIVCardApiInterface = VkInstanceFactory.getBTInstance(activity);
                mIVCardApiInterface.openChannel(new OpenChannelCallBack() {
                    @Override
                    public void openChannelResult(boolean result, String errmsg) {
                        Looper.prepare();
                        Message msg = Message.obtain();
                        if (result) {
                            msg.what = 20;
                            msg.obj = userid;
                        } else {
                            msg.what = 102;
                            msg.obj = errmsg;
                        }
                        handlerDismis.sendMessage(msg);
                        Looper.loop();
                    }
                });
            }
        }.start();

    }

    /**
     * Static so it reaches the activity only through a WeakReference, and every code acts on that
     * activity's dialog or lifecycle.
     */
    static class AsynHandler extends Handler {
        private WeakReference<FingerprintActivity> weakReference = null;

        public AsynHandler(FingerprintActivity context) {
            weakReference = new WeakReference<FingerprintActivity>(context);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    weakReference.get().fingerPrintHelper.clossDialog();
                    break;
                case 102:
                    weakReference.get().authenticate();
                    break;
                case 103:
                    weakReference.get().fingerPrintHelper.clossDialog();
                    weakReference.get().finish();
                    break;
            }
        }
    }

}
