/*
 * Re-verifies a user through an SMS code sent to the phone number from the intent, or through an
 * eID token, before finishing a login in device-change ("02") or long-dormancy mode. initGui reads
 * the intent extras and binds views, initAction sets up the code field, and initData wires the
 * buttons and decides whether a face-liveness check must pass first. Pressing verify posts to a
 * re-certification endpoint chosen by verificationType. On success, userAgreementCallBack stores
 * the user and runs a request chain (push registration, ID-update query, CBS0011400) that ends on
 * MainActivity, while qryUserCert and qryUserEqpNo store a certificate and device number in
 * parallel. When acctprect is "1", only the SMS code is checked, through checkPatternPassword, and
 * the caller gets result 5555.
 */
package com.brinevik.mbank.app.utils.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.FilterUtil;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.TextUtil;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.text.TextSizeUtil;

import com.alibaba.fastjson.JSONObject;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.EIDCheckType;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.libreadcard.constants.ReadCardType;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.SplashDialogUtil;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.bean.CernoUpdateResultBean;
import com.brinevik.mbank.app.android.bean.GetCRECardAutoCMDBean;
import com.brinevik.mbank.app.android.bean.HtmlTokenRespBean;
import com.brinevik.mbank.app.android.bean.QryCertRespBean;
import com.brinevik.mbank.app.android.bean.QryVchrInfoRespBean;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.fragment.fragment.BaseFragment;
import com.brinevik.mbank.app.service.help.CBS0011400;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.DialogListInterface;
import com.brinevik.mbank.app.utils.LoadUtils;
import com.brinevik.mbank.app.utils.MyUtils;
import com.brinevik.mbank.app.utils.NFCReadManager;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.eid.VerificationEid;
import com.brinevik.mbank.app.utils.eid.VerificationEidInterFace;
import com.brinevik.mbank.app.utils.login.empty.FistLoginBean;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.Installation;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VerificationActivity extends FaceLiveRecognitionActivity {
    /**
     * Used as the log tag and as the FastClickCheckManager key, so the send button and the
     * camera-permission request share one throttle.
     */
    public static final String TAG = VerificationActivity.class.getSimpleName();

    /**
     * Any verificationType other than FIRST_TYPE, including null, follows the dormancy path: its
     * endpoint, SMS scene number and title.
     */
    public static final String SLEEP_TYPE = "01";//休眠
    /**
     * Selects the device-binding endpoint, the device-binding SMS scene numbers and title, and the
     * upload of the device serial when the Device_Bind switch is on.
     */
    public static final String FIRST_TYPE = "02";//设备变更

    /**
     * Intent extra keys read in initGui.
     */
    public static final String VERIFICATION_TYPE = "VERIFICATION_TYPE";//验证类型
    public static final String LOGIN_TYPE = "LOGIN_TYPE";//登录方式

    public static final int VDUN_SET_PWDTO_LOGIN = 1211;
    // 获取意图
    private Intent getIntent;
    //重新发送按钮
    private TextView sendBtn;
    //输入验证码
    private EditText inputCode;
    //输入验证码提示语
    private TextView noteTv;
    //输认证按钮
    private Button verificationBtn;
    //验证码
    private String verificationCode;
    //手机号
    private String phoneNo;
    //电话号码
    private TextView phoneTv;
    //登录名
    private String loginNm;
    //流水号
    private String smsSN;
    //更多登录方式
    private LoginManager loginManager;
    //上下文
    private Context mContext = this;
    //登录结果
    private LoginResultVo loginResultVo;
    //倒计时
    private int second = 60;
    //是否发送验证码
    private boolean sendSuccess = false;
    //是否可以验证,发送验证码成功才可以点击验证按钮
    private boolean lengthEnough = false;
    //验证类型
    private String verificationType = "";
    //认证方式
    private String loginType = "";
    //用户管理类
    private UserManager userManager;
    private LoginMethodBean loginMethodBean;
    /**
     * Countdown for the resend button. One sendEmptyMessage(0) drives a full run because each
     * message re-posts itself after 1000 ms while second stays above zero. Starting from 60, the
     * first message shows 59. After 60 messages second reaches 0, the label returns to "获取验证码",
     * the button is re-enabled and second is reset to 60 for the next send. The same handler also
     * carries the delayed liveness runnable.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            second--;
            // Keeps the counter from going below zero if extra messages arrive.
            second = Math.max(0, second);
            sendBtn.setText(String.format("重新发送(%s)", second));
            if (second > 0) {
                timeHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                sendBtn.setEnabled(true);
                sendBtn.setClickable(true);
                sendBtn.setText("获取验证码");
                sendBtn.setTextColor(getResources().getColor(R.color.lifht_blue));
                sendBtn.setBackgroundResource(R.drawable.btn_radio_bg_l);
                // Restored so the next successful send counts down from 60 again.
                second = 60;
            }
        }
    };
    private LinearLayout titleBar;
    private LoginResultVo userInfoVo;
    /**
     * "1" switches the screen to pattern-password mode: the title comes from the intent, no face
     * check is required, the SMS scene number can come from the intent, and verify calls
     * checkPatternPassword.
     */
    private String acctprect;
    private String title;

    /**
     * Scene-number override from the intent, used by sendCode only in acctprect "1" mode.
     */
    private String smsSceNo;
    /**
     * Copied into the stored user info after a successful verification, replacing the server
     * value.
     */
    private String strActDfdFlgFromLogin;

    /**
     * Set by the eID success callback and sent in place of the SMS serial when isEid is true.
     */
    public String mEidToken;
    protected ArrayList<String> permissionsList;
    private String session_equipNo;
    /**
     * True when this flow needs a passed face check before verify may proceed; decided in
     * initData.
     */
    private boolean isDeviceBindingFaceLive = false;
    /**
     * True from the moment a liveness run is scheduled until the server check finishes or the run
     * fails or is cancelled; prevents initData from starting a second run.
     */
    private boolean isCheckFaceLive = false;
    /**
     * Set only when the server accepts the face; lets the verify button proceed.
     */
    private boolean isCheckFaceLivePass = false;
    /**
     * Milliseconds to wait after showing the loading dialog before launching liveness.
     */
    private int delayTime = 1000;
    /**
     * When true, verification sends the eID token instead of the SMS code, and the SMS views stay
     * hidden.
     */
    private boolean isEid = false;

    @Override
    protected int getContentLayout() {
        return R.layout.layout_equipment_verification;
    }

    @Override
    protected void initGui() {
        getIntent = getIntent();
        // Without an intent, an error dialog is shown and closes the screen on tap.
        if (getIntent == null) {
            DialogTools.showDialog(activity, getString(R.string.str_show_normal_error), v -> finish(), false);
            return;
        }
        strActDfdFlgFromLogin = getIntent.getStringExtra("strActDfdFlgFromLogin");
        loginNm = getIntent.getStringExtra("loginNm");
        phoneNo = getIntent.getStringExtra("telN");
        acctprect = getIntent.getStringExtra("acctprect");
        title = getIntent.getStringExtra("title");
        smsSceNo = getIntent.getStringExtra("smsSceNo");
        loginType = getIntent.getStringExtra(LOGIN_TYPE);
        // Login result from the previous screen; its faceCd decides whether a face check is
        // needed, and its usrId is sent with requests.
        userInfoVo = (LoginResultVo) getIntent.getSerializableExtra("loginResultVo");
        verificationType = getIntent.getStringExtra(VERIFICATION_TYPE);
        userManager = UserManager.getInstance();
        loginManager = LoginManager.getInstense();
        loginMethodBean = userManager.getLoginMethodBean();
        // Must follow the extra reads because the title depends on acctprect, title and
        // verificationType.
        initTitleBar();
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        inputCode = (EditText) findViewById(R.id.et_input_code);
        noteTv = (TextView) findViewById(R.id.tv_msg_verification);
        sendBtn = (TextView) findViewById(R.id.btn_send_code);
        verificationBtn = (Button) findViewById(R.id.btn_verification);

        // Runs after findViewById because it resizes the bound views.
        initSize();

        if (FIRST_TYPE.equals(verificationType)) {
        }
    }

    /**
     * Shows progress and asks FFTEIDManager for SIM-only eID channels. Only a successful callback
     * whose "data" field is "0" keeps isEid true and opens the choice dialog. Any other answer
     * clears isEid and leaves the SMS form visible.
     */
    private void checkEidNfc() {
        showProgress("");
        isEid = true;
        NFCReadManager.getInstance().initNfc(activity);
        FFTEIDManager.getInstance().getAvailableChannels(EIDCheckType.SIM_EID_ONLY, (b, s) -> {
            hideProgress();
            String data = DataJsonObject.get(s, "data");
            if (b && "0".equals(data)) {
                showListDialog(1);
            } else {
                isEid = false;
            }

            // isEid is still true only in the dialog branch, so the SMS views are hidden only when
            // the choice dialog was offered.
            if (isEid) {
                phoneTv.setVisibility(View.INVISIBLE);
                inputCode.setVisibility(View.INVISIBLE);
                noteTv.setVisibility(View.INVISIBLE);
                sendBtn.setVisibility(View.INVISIBLE);
                verificationBtn.setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_msg_verification).setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Choice dialog callbacks: btn0 starts eID, btn1 starts NFC, and btn2 falls back to SMS by
     * clearing isEid and restoring every view that checkEidNfc hid.
     */
    private void showListDialog(int type) {
        NetUtil.showListConfirmDialog(activity, type, new DialogListInterface() {
            @Override
            public void btn0() {
                eid();
            }

            @Override
            public void btn1() {
                nfc();
            }

            @Override
            public void btn2() {
                isEid = false;
                phoneTv.setVisibility(View.VISIBLE);
                inputCode.setVisibility(View.VISIBLE);
                noteTv.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.VISIBLE);
                verificationBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_msg_verification).setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Runs the eID flow. On failure, a dialog shows the message and closes the screen on confirm.
     * On success, the token is stored and verification is called directly, which skips the click
     * handler's SMS and liveness checks.
     */
    private void eid() {
        VerificationEid.getInstance().start(activity, new VerificationEidInterFace() {
            @Override
            public void failure(String msg) {
                NetUtil.showOnlyConfirmDialog(activity, "提示",
                        msg, new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                                finish();
                            }

                            @Override
                            public void cancel() {
                            }
                        });

            }

            @Override
            public void success(String token) {
                mEidToken = token;
                verification();

            }
        });
    }

    /**
     * When NFC is off, a dialog asks the user to enable it, and confirming goes on to read the
     * card without checking NFC again.
     */
    private void nfc() {
        if (NFCReadManager.getInstance().isEnableNFC()) {
            nfcReadCard();
        } else {
            NetUtil.showOnlyConfirmDialog(activity,
                    "提示",
                    "使用NFC进行认证需要在设置中打开NFC",
                    new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            nfcReadCard();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
        }
    }

    /**
     * Starts an ID-card read through FFTEIDManager for this activity.
     */
    private void nfcReadCard() {
        FFTEIDManager.getInstance().startReadCard(ReadCardType.ID_CARD, activity, (readCardStatus, s, s1) -> {
        });
    }


    /**
     * Gives the four text views the same scaled size, derived by TextSizeUtil from a base value of
     * 26.
     */
    private void initSize() {
        inputCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        sendBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        noteTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        phoneTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
    }

    @Override
    protected void initAction() {
        // A login name is required; without one an error dialog closes the screen.
        if (StringUtil.isEmpty(loginNm)) {
            DialogTools.showDialog(activity, getString(R.string.str_show_normal_error), v -> finish(), false);
            return;
        }

        if (!StringUtil.isEmpty(phoneNo)) {
            // Masks the number to its first three and last four digits, e.g. "13812345678" becomes
            // "138****5678".
            phoneTv.setText(String.format("请输入%s****%s手机号接收到的短信验证码:", phoneNo.substring(0, 3), phoneNo.substring(phoneNo.length() - 4, phoneNo.length())));
        }

        // Sizes the button for the widest label, "重新发送(60)" (second is still 60 here), plus 20 dp,
        // so its width stays fixed while the countdown text changes.
        sendBtn.getLayoutParams().width = TextUtil.getTextWidth(sendBtn.getPaint(), String.format("重新发送(%s)", second))[0] + ScreenUtils.dpToPx(20, getResources());
        sendBtn.requestLayout();
        sendBtn.setText("获取验证码");
        sendBtn.setClickable(true);
        sendBtn.setEnabled(true);
        sendBtn.setTextColor(getResources().getColor(R.color.lifht_blue));

        //过滤数字
        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field returns here before the length check, so the verify button keeps
                // whatever state it had.
                if (s.length() == 0) {
                    return;
                }

                // If FilterUtil.filterNumber changes or empties the text, the field is replaced
                // with the filtered text, which fires this watcher again. For example, "12a"
                // becomes "12" and is checked on the second pass, while an all-rejected input
                // becomes "" and stops at the empty check.
                String input = FilterUtil.filterNumber(s.toString());
                if (StringUtil.isEmpty(input) || s.length() != input.length()) {
                    inputCode.setText(input);
                    return;
                }

                // This toggle uses the length alone; changeBtn also requires sendSuccess.
                if (input.length() >= 6) {
                    lengthEnough = true;
                    verificationBtn.setEnabled(true);
                    verificationBtn.setBackgroundResource(R.drawable.btn_bg_blue);
                } else {
                    lengthEnough = false;
                    verificationBtn.setEnabled(false);
                    verificationBtn.setBackgroundResource(R.drawable.btn_bg_light_blue);
                }

            }
        });
        // Both flags are still false here, so this starts the verify button disabled.
        changeBtn();
    }

    @Override
    protected void initData() {
        super.initData();

        //发送验证码
        sendBtn.setOnClickListener(v -> {
            // sendCode runs only when the shared throttle's check() returns false for this tap.
            if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                sendCode();
            }
        });

        //验证
        verificationBtn.setOnClickListener(v -> {
            hideInputManager();
            // While a face check is required and not yet passed, a verify tap restarts the
            // camera-permission and liveness flow instead of verifying.
            if (isDeviceBindingFaceLive && !isCheckFaceLivePass) {
                getPerMissionCamera();
                return;
            }

            verificationCode = inputCode.getText().toString();
            if (StringUtil.isEmpty(loginNm)) return;
            // smsSN is set only after a successful send, so this blocks verifying before a code
            // was requested.
            if (StringUtil.isEmpty(smsSN)) {
                ToastTools.showShort(activity, "请先获取短信验证码");
            } else if (StringUtil.isNotEmpty(verificationCode)
                    && verificationCode.length() < 6
                    && StringUtil.isNumber(verificationCode)) {
                ToastTools.showShort(activity, "请输入正确验证码");
            } else if (!TextUtils.isEmpty(acctprect) && "1".equals(acctprect)) {
                checkPatternPassword();
            } else {
                verification();
            }
        });


        lengthEnough = false;
        sendSuccess = false;

        // A face check is required by default. A faceCd of "00" on the passed login result, or
        // acctprect "1", removes the requirement.
        isDeviceBindingFaceLive = true;
        if (userInfoVo != null) {
            if (!TextUtils.isEmpty(userInfoVo.getFaceCd()) && userInfoVo.getFaceCd().equals("00")) {
                isDeviceBindingFaceLive = false;
            }
        }

        //活体检测 是否已经做过一次活体检测 登录后需人脸识别
        if (!TextUtils.isEmpty(acctprect) && "1".equals(acctprect)) {
            isDeviceBindingFaceLive = false;
        }
        // Starts liveness as the screen opens unless it is not required, a run is already in
        // progress, or the eID path was chosen.
        if (isDeviceBindingFaceLive && !isCheckFaceLive && !isEid) {
            getPerMissionCamera();
        }
    }

    /**
     * For bank number 2200 the camera permission is requested at once. When the FaceAgreement
     * switch is on, an agreement dialog comes first. Otherwise a prompt is shown, except that bank
     * 2400 within DateUtils.getTimeArea gets an OCR prompt whose button closes the screen.
     */
    public void getPerMissionCamera() {
        if ("2200".equals(Constans.getBankNo(activity))) {
            getCameraPerMission();
        } else if (On_Off.isOn("FaceAgreement")) {

            SplashDialogUtil.showFaceAgreementDialog(this, () -> getCameraPerMission());
        } else {
            final boolean timeArea = DateUtils.getTimeArea();
            if ("2400".equals(Constans.getBankNo(activity)) && timeArea) {
                DialogTools.showDialog(activity, "温馨提示"
                        , activity.getResources().getString(R.string.face_prompt_ocr)
                        , "确定", view -> finish(), true);
            } else {
                DialogTools.showDialog(activity, "温馨提示",
                        "为了保证账户安全，需采集你的人脸信息以核实身份", "确定",
                        view -> getCameraPerMission(), true);
            }
        }
    }

    /**
     * Throttled with the same TAG as the send button. The explanation text depends on the bank
     * number, and 2200 also records "设备绑定" as menu_Name. A grant starts liveness after delayTime;
     * below Android M it first checks PermissionRequestForLow.isCameraCanUse. A denial closes the
     * screen.
     */
    private void getCameraPerMission() {
        if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            String explain;
            if ("1200".equals(Constans.getBankNo(activity)) || "9200".equals(Constans.getBankNo(activity))) {
                explain = getResString(R.string.PERMISSION_CAMERA_2);
            } else if ("2200".equals(Constans.getBankNo(activity))) {
                SharedPreferenceUtil.setInfoToShared("menu_Name", "设备绑定");
                explain = getString(R.string.FACE_MSG);
            } else {
                explain = getResString(R.string.PERMISSION_CAMERA);
            }

            String failurePrompt = getString(R.string.perssion_failure);
            AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                @Override
                public void success() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startLiveByDelayTime(delayTime);
                    } else {
                        if (PermissionRequestForLow.isCameraCanUse()) {
                            startLiveByDelayTime(delayTime);
                        } else {
                            ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
                        }
                    }
                }

                @Override
                public void failure() {
                    finish();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * isCheckFaceLive is set inside the runnable, just before startLive, so onStop hides this
     * progress dialog only once liveness has begun.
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

    /**
     * Asks base/qryLgnPwdStat.do for the password status of channel 01. For banks other than 6100,
     * status "NL" sets BaseFragment.isFirstDialog and opens MainActivity without a transition or
     * updateLoginType; any other status opens it with both. Bank 6100 always animates and updates;
     * "NL" there sets isFirstSignDialog and posts a "phoneSign" event first. A failure toasts and
     * closes the screen.
     */
    public void requestFistLogin(final String usrId) {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("chnl", "01");
        params.put("custId", usrId);
        // The random key goes to both the response handler and the post call, as in every request
        // here.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryLgnPwdStat.do"), params,
                new APPResponseHandler<FistLoginBean>(FistLoginBean.class, key) {
                    @Override
                    public void onSuccess(FistLoginBean result) {
                        if (!Constans.getBankNo(activity).equals("6100")) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if ("NL".equals(result.getVldStatscd())) {
                                BaseFragment.isFirstDialog = true;
                                VerificationActivity.this.startActivity(intent);
                            } else {
                                startActivity(intent);
                                overridePendingTransition(
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_right);
                                loginManager.updateLoginType();
                            }
                        } else {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if ("NL".equals(result.getVldStatscd())) {
                                BaseFragment.isFirstSignDialog = true;
                                EventBus.getDefault().post(new ViewChangeNotifiEvent("phoneSign"));
                            }
                            startActivity(intent);
                            overridePendingTransition(
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_right);
                            loginManager.updateLoginType();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showShort(activity, errorMsg);
                        VerificationActivity.this.finish();
                    }
                }, key);
    }


    /**
     * Logs a long message in chunks of 2001 minus the tag length. With a 20-character tag each
     * chunk is 1981 characters, so a 5000-character message logs as 1981, 1981 and 1038.
     */
    public static void i(String tag, String msg) { //信息太长,分段打印
        int max_str_length = 2001 - tag.length();
        while (msg.length() > max_str_length) {
            Log.i(tag, msg.substring(0, max_str_length));
            msg = msg.substring(max_str_length);
        }
        //剩余部分
        Log.i(tag, msg);
    }

    // 处理返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 200001 for request 210000 closes this screen too.
        if (requestCode == 210000 && resultCode == 200001) {
            finish();
        }
    }

    //活体检测 返回键
    @Override
    protected void onStop() {
        super.onStop();
        // Hides the "人脸识别加载中" progress once a liveness run has started and this screen stops.
        if (isCheckFaceLive) {
            hideProgress();
        }
    }


    /**
     * "验证" retries liveness after delayTime, and "取消" closes the screen.
     */
    private void showFaceLiveFailureDialog(String errorMsg) {
        NetUtil.showCustomBtnConfirmDialog(activity,
                "温馨提示",
                errorMsg,
                "取消", "验证", new DialogConfirmInterface() {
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

    @Override
    protected void onLivenessSuccessMethod(LiveInfo liveInfo) {
        // Clears the in-progress flag only when no usable face came back; otherwise it stays set
        // until checkFaceLive's request finishes.
        if (liveInfo == null || liveInfo.getBestFace() == null) {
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
        // The best-face image is sent as Base64 together with the hack parameters string.
        String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
        String bestFaceImageData = imgBestBase64;

        String strFaceInfo = liveInfo.getHackParams();
        checkFaceLive(strFaceInfo, bestFaceImageData);
    }


    //活体检测
    private void checkFaceLive(String strFaceInfo, String bestFaceImageData) {
        // Posts the face to base/iQ_Cert.do, adding the user id under two keys when a login result
        // was passed. Only STATUS "1" sets isCheckFaceLivePass, so the next verify tap proceeds. A
        // failure shows a plain hint for bank 2400 and the retry dialog for other banks. onFinish
        // always clears isCheckFaceLive and the progress dialog.
        showProgress("人脸识别中");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("certCntnt", "00000000000000001");
        params.put("CertTypNo", "00000000000000001");
        params.put("strFaceInfo", strFaceInfo);
        params.put("bestFaceImageData", bestFaceImageData);
        if (userInfoVo != null) {
            params.put("usrId", userInfoVo.getUsrId());      // 用户id
            params.put("ownObj", userInfoVo.getUsrId());     // 用户ID
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_Cert.do"),
                params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {
                    @Override
                    public void onSuccess(final SmsResult result) {
                        if ("1".equals(result.getSTATUS())) {
                            ToastTools.showLong(activity, "人脸识别成功");
                            isCheckFaceLivePass = true;
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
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
                }, key);
    }


    //发送验证码
    private void sendCode() {
        // A phone number is required; without one a dialog closes the screen.
        if (StringUtil.isEmpty(phoneNo)) {
            DialogTools.showDialog(activity, getString(R.string.str_note_hasno_phoneno), v -> finish(), false);
            return;
        }

        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("belgONo", getResources().getString(R.string.belgONo));
        params.put("phoneNoAcqMeth", "3");
        params.put("lgnNm", loginNm);
        params.put("phoneNo", phoneNo);

        // Scene numbers are put in order: first by bank 5200 or verificationType, then again for
        // bank 2200. Bank 2200 with type "02", for example, has 10000048 put last.
        if ("5200".equals(Constans.getBankNo(activity))) {
            params.put("smsSceNo", "1000089");
        } else {
            params.put("smsSceNo", FIRST_TYPE.equals(verificationType) ? "10000002" : "10000001");
        }
        if ("2200".equals(Constans.getBankNo(activity))) {
            params.put("smsSceNo", FIRST_TYPE.equals(verificationType) ? "10000048" : "10000043");
        }
        // In pattern-password mode, the intent's smsSceNo is put when present. Otherwise only bank
        // 1990 chooses one from the stored user's actDfdFlg: "1" or empty gives 10000050, any
        // other value gives 10000049.
        if (!TextUtils.isEmpty(acctprect) && "1".equals(acctprect)) {
            if (TextUtils.isEmpty(smsSceNo)) {
                if ("1990".equals(Constans.getBankNo(activity))) {
                    LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
                    if (userInfoVo != null) {
                        String actDfdFlg = userInfoVo.getActDfdFlg();
                        if (!Common.isNullOrEmpty(actDfdFlg)) {
                            if (actDfdFlg.equals("1")) { // 已开户预留手机号认证
                                params.put("smsSceNo", "10000050");
                            } else {
                                params.put("smsSceNo", "10000049");
                            }
                        } else {
                            params.put("smsSceNo", "10000050");
                        }
                    }
                }
            } else {
                params.put("smsSceNo", smsSceNo);
            }
        }

        String key = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params,
                new APPResponseHandler<SmsResult>(SmsResult.class, key) {
                    @Override
                    public void onSuccess(final SmsResult result) {
                        // STATUS only decides the toast. The serial is stored and the countdown
                        // starts on any success response.
                        if ("1".equals(result.getSTATUS())) {
                            ToastTools.showLong(activity, "短信发送成功");
                        }
                        smsSN = result.getSmsSN();

                        sendSuccess = true;

                        // The send button stays disabled until timeHandler's countdown re-enables
                        // it at zero.
                        sendBtn.setEnabled(false);
                        sendBtn.setClickable(false);
                        sendBtn.setTextColor(getResources().getColor(R.color.hint_color));
                        sendBtn.setBackgroundResource(R.drawable.btn_radio_bg_grey);
                        timeHandler.sendEmptyMessage(0);
                        // Now that sendSuccess is true, the verify button is enabled if six digits
                        // are already entered.
                        changeBtn();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showLong(activity, errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                }, key);
    }

    /**
     * Enables verify only when a code was sent and at least six digits are present, and disables
     * it otherwise.
     */
    public void changeBtn() {
        if (sendSuccess && lengthEnough) {
            verificationBtn.setEnabled(true);
            verificationBtn.setBackgroundResource(R.drawable.btn_bg_blue);
        } else {
            verificationBtn.setEnabled(false);
            verificationBtn.setBackgroundResource(R.drawable.btn_bg_light_blue);
        }
    }

    /**
     * Builds the re-certification request. The login method defaults to "1". The eID path sends
     * the token under smsSN with EID markers instead of the SMS code. The endpoint is
     * lgnAgainCertn for FIRST_TYPE and sleepAgainCert for anything else. On success,
     * userAgreementCallBack and qryUserCert both start, and their request chains run
     * independently.
     */
    private void verification() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("lgnMethCd", StringUtil.isEmpty(loginType) ? "1" : loginType);
        params.put("lgnNm", loginNm);

        if (!isEid) {
            params.put("smsCode", verificationCode);
            params.put("smsSN", smsSN);
        } else {
            params.put("authFlg", "EID");
            params.put("smsSN", mEidToken);
            params.put("CertTypNo", "EID");
        }

        if (userInfoVo != null) {
            params.put("usrId", userInfoVo.getUsrId()); // 用户id
        }

        String key = CryptoUtil.genRandomKey();
        if (!TextUtils.isEmpty(acctprect) && "1".equals(acctprect)) {
            showProgress("认证中");
        } else {
            showProgress("登录中");
        }

        // Checked after the progress dialog appears; when no usable device id exists, a dialog
        // asks for permission and no request is sent.
        if (!VerifyDeviceId()) {
            return;
        }
        if (On_Off.isOn("Device_Bind") && FIRST_TYPE.equals(verificationType)) {
            //上送设备唯一标识
            params.put("eqpSerNo", Installation.getDeviceIdforImeiorAndroidId(this));
        }

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(FIRST_TYPE.equals(verificationType) ? "base/lgnAgainCertn.do" : "base/sleepAgainCert.do"), params,
                new APPResponseHandler<LoginResultVo>(LoginResultVo.class, key) {
                    @Override
                    public void onSuccess(LoginResultVo result) {
                        userAgreementCallBack(result);
                        qryUserCert(result.getUsrId());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Logs.v(TAG, "onFailure");
                        hideProgress();
                        // A failed re-certification marks the user as logged out.
                        UserManager.getInstance().setLogin(false);
                        ToastTools.showShort(activity, errorMsg);

                    }

                    @Override
                    public void onFinish() {
                        Logs.v(TAG, "onFinish");
                    }
                }, key);
    }

    /**
     * Saves the login. If the phone differs from the remembered one, the stored login-method
     * choices are cleared. The avatar id is saved or cleared, account and phone are remembered,
     * and name, id and phone are AES-encrypted into preferences. After setUserInfo, the stored
     * copy gets strActDfdFlgFromLogin. The next step depends on configuration: push registration,
     * the ID-update query, or loginFinishSet directly.
     */
    private void userAgreementCallBack(final LoginResultVo result) {
        if (result != null) {
            loginResultVo = result;
        }
        try {
            Logs.v(TAG, "onSuccess");
            if (!result.getPhoneNo().equals(SharedPreferenceUtil.getInfoFromShared("name_memory_phone", ""))) {
                loginMethodBean.clear();
                userManager.updateLoginMethodBean();
            }
            if (StringUtil.isNotEmpty(result.getHdprtPicStrgId())) {
                // 记录用户头像
                SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", result.getHdprtPicStrgId());
            } else {
                SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", "");
                SharedPreferenceUtil.setInfoToShared("PIC_FILE_PATH", "");
            }
            //登录账号
            SharedPreferenceUtil.setInfoToShared("name_memory_acc", loginNm);
            //登录手机号
            SharedPreferenceUtil.setInfoToShared("name_memory_phone", result.getPhoneNo());

            String username = AESUtils.Encrypt(loginResultVo.getUsrNm(), AESUtils.USERNAME_KEY);
            String userid = AESUtils.Encrypt(loginResultVo.getUsrId(), AESUtils.USERID_KEY);
            String phone = AESUtils.Encrypt(loginResultVo.getPhoneNo(), AESUtils.PHONE_KEY);
            SharedPreferencesUtil.setSharePreference(activity, "username", username, "username");
            SharedPreferencesUtil.setSharePreference(activity, "userid", userid, "userid");
            SharedPreferencesUtil.setSharePreference(activity, "phone", phone, "phone");

            // updatePhoneHis below reads the user from UserManager, so the user must be stored
            // before it runs.
            UserManager.getInstance().setUserInfo(result);
            LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
            userInfoVo.setActDfdFlg(strActDfdFlgFromLogin);
            UserManager.getInstance().setUserInfo(userInfoVo);
            UserManager.getInstance().setLogin(true);
            NetUtil.isFemail(userInfoVo.getCrdlsNo(), userInfoVo.getCrdlsTypCd(), activity);
            // The device-history record is not awaited; any exception from it is ignored so login
            // continues.
            try {
                updatePhoneHis();
            } catch (Exception e) {
            }

            if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("personPush"))) {
                clientidRequest();
            } else {
                if (On_Off.isOn("QUERYCERNOUPDATE")) {
                    queryCerNoUpdate();
                } else {
                    hideProgress();
                    loginFinishSet();
                }

            }

        } catch (Exception e) {
            // Any exception in the steps above is only logged, and the steps after it do not run.
            Logs.d(TAG, e.getMessage());
        }
    }

    /**
     * 登录后行为
     */
    private void setLoginFinish() {
        // These five bank numbers query the first-login password status before opening
        // MainActivity; the others open it directly and set isExpire to "1".
        if ("1200".equals(Constans.getBankNo(activity)) || "1600".equals(Constans.getBankNo(activity))
                || "5200".equals(Constans.getBankNo(activity))
                || "9100".equals(Constans.getBankNo(activity)) || "6100".equals(Constans.getBankNo(activity))) {
            requestFistLogin(loginResultVo.getUsrId());
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right);
            loginManager.updateLoginType();
            SharedPreferenceUtil.setInfoToShared("isExpire", "1");
        }
    }

    /**
     * Opens MainActivity with doAction "setGesture" and no transition animation.
     */
    private void setGesture() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("doAction", "setGesture");
        startActivity(intent);
        loginManager.updateLoginType();
    }

    private void initTitleBar() {
        titleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        TitleBarView titleBarView = new TitleBarView(activity);
        // The back button closes the screen.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 0, v -> finish());
        if (!TextUtils.isEmpty(acctprect) && "1".equals(acctprect)) {
            titleBarView.setTitleText(title);
        } else {
            titleBarView.setTitleText(FIRST_TYPE.equals(verificationType) ? "设备绑定" : "长期未登录认证");
        }
        titleBarView.setTextColor(Color.WHITE);
        // With an immersive status bar, the title bar grows to 50 dp plus the status bar height so
        // its content sits below the status bar.
        if (ScreenUtils.needImmerse()) {
            // 设置沉浸式状态栏
            titleBarView.setImmersion();
            // 设置titleBarView的高度
            titleBar.getLayoutParams().height = ScreenUtils.dpToPx((float) 50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBar.addView(titleBarView.getView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending countdown message so the handler does not update views after the
        // screen is destroyed.
        timeHandler.removeMessages(0);
    }

    /**
     * 关闭输入法键盘
     */
    private void hideInputManager() {
        try {
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputCode.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //推送userId
    private void clientidRequest() {
        YTRequestParams params = new YTBaseRequestParams(0);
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
        bodyobj.put("gname", activity.getResources().getString(R.string.officialAccountsHR));

        jsonin.put("head", headobj);
        jsonin.put("body", bodyobj);
        params.put("msgdata", jsonin);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/w01MsgPush.do"), params,
                new APPResponseHandler<GetCRECardAutoCMDBean>(GetCRECardAutoCMDBean.class, key) {
                    @Override
                    public void onSuccess(GetCRECardAutoCMDBean responseBean) {
                        if (On_Off.isOn("QUERYCERNOUPDATE")) {
                            queryCerNoUpdate();
                        } else {
                            hideProgress();
                            loginFinishSet();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (On_Off.isOn("QUERYCERNOUPDATE")) {
                            queryCerNoUpdate();
                        } else {
                            hideProgress();
                            loginFinishSet();
                        }
                    }
                }, key);
    }

    /**
     * 查询证件更新状态
     */
    private void queryCerNoUpdate() {
        // Asks whether the user's ID document needs updating. NoticeFlag "0" prompts for an
        // update; any other flag, or a failed request, continues to loginFinishSet. "更新证件" opens
        // the update page and closes this screen without finishing login.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custCertType", loginResultVo.getCrdlsTypCd());
        params.put("custcertNo", loginResultVo.getCrdlsNo());
        params.put("custNm", loginResultVo.getUsrNm());

        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/CBS0011090.do"), params,
                new APPResponseHandler<CernoUpdateResultBean>(CernoUpdateResultBean.class, key) {
                    @Override
                    public void onSuccess(final CernoUpdateResultBean result) {
                        if (result != null) {
                            hideProgress();

                            String noticeFlag = result.getNoticeFlag();
                            // 是否需要提示进行证件更新
                            if (("0").equals(noticeFlag)) {
                                String cancles = "下次再说";
                                // For bank 2400 with isExpire "0", the flag is stored, the cancel
                                // button reads "取消", the update URL gets "?flag=modify", and
                                // cancelling closes the screen and calls NetUtil.closeAp before
                                // loginFinishSet.
                                if ("2400".equals(Constans.getBankNo(activity)) && "0".equals(result.getIsExpire())) {
                                    SharedPreferenceUtil.setInfoToShared("isExpire", result.getIsExpire());
                                    cancles = "取消";
                                }

                                NetUtil.showCustomBtnConfirmDialog(activity, "提示", result.getNoticeMsg(), cancles, "更新证件", new DialogConfirmInterface() {
                                    @Override
                                    public void confirm() {
                                        String url = "page/31/01/P3101.html"; // 更新证件地址
                                        if ("2400".equals(Constans.getBankNo(activity)) && "0".equals(result.getIsExpire())) {
                                            url += "?flag=modify";
                                        }
                                        LoadUtils.getInstance().loadUrlWithIntent(activity, new UrlVersionVo(url, "0.01"), null);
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
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideProgress();
                        loginFinishSet();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }, key);
    }

    /**
     * 登录完成后设置
     */
    private void loginFinishSet() {
        // Runs after CBS0011400's send callback. A first-login flag of "0" offers gesture setup,
        // where "去设置" opens setGesture and "忽略" goes to setLoginFinish; any other value goes
        // straight to setLoginFinish.
        CBS0011400.getInstance().send(activity, loginResultVo, result -> {
            // 首次登录
            if ("0".equals(loginResultVo.getFstLgnFlg())) {
                DialogTools.showDialog(activity, "温馨提示", getString(R.string.dialot_str_open_gesture),
                        "去设置", "忽略", v -> setGesture(), v -> setLoginFinish(), false);
            } else {
                setLoginFinish();
            }
        });
    }

    /**
     * Checks only the SMS serial and code through base/iQ_CertFigMsg.do. Success returns result
     * code 5555 to the caller and closes the screen. Failure shows a hint and keeps the screen
     * open so the user can retry.
     */
    private void checkPatternPassword() {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("smsSN", smsSN);
        params.put("smsCode", verificationCode);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_CertFigMsg.do"), params, new APPResponseHandler(key) {
            @Override
            public void onSuccess(Object result) {
                hideProgress();
                VerificationActivity.this.setResult(5555);
                VerificationActivity.this.finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }


    /**
     * 手机设备记录
     */
    private void updatePhoneHis() {
        // Records a binding event with the user's id, ID number and type, name, bank number, MAC
        // address and equipment type "1"; both responses are ignored.
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        params.put("usrId", userInfoVo.getUsrId());
        params.put("usrCertId", userInfoVo.getCrdlsNo());
        params.put("usrCertType", userInfoVo.getCrdlsTypCd());
        params.put("chnlCd", "手机银行");
        params.put("usrName", userInfoVo.getUsrNm());
        params.put("eCd", Constans.getBankNo(activity));
        params.put("eqpOperation", "绑定");
        params.put("macAddr", MyUtils.getMacAddr());
        params.put("eqpTypCd", "1");
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/usrEquipPhoneHis.do"), params,
                new APPResponseHandler<HtmlTokenRespBean>(HtmlTokenRespBean.class, key) {
                    @Override
                    public void onSuccess(final HtmlTokenRespBean response) {
                    }


                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                    }
                }, key);

    }

    /**
     * 初始化数字证书
     */
    private void qryUserCert(final String userId) {
        // The stored certificate is cleared first, so a certificate from an earlier session does
        // not survive when none is returned. The device query runs whether this request succeeds
        // or fails.
        SharedPreferencesUtil.setSharePreference(activity, "session_cert", "", "login");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("ownObj", userId);     // 用户ID
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryUsrOCert.do"), params,
                new APPResponseHandler<QryCertRespBean>(QryCertRespBean.class, key) {
                    @Override
                    public void onSuccess(QryCertRespBean result) {
                        if (result != null) {
                            String strCert = result.getGrpCert();
                            if (!Common.isNullOrEmpty(strCert)) {
                                SharedPreferencesUtil.setSharePreference(activity, "session_cert", strCert, "login");
                            }
                        }

                        qryUserEqpNo();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        qryUserEqpNo();
                    }
                }, key);
    }

    /**
     * 查询支付器件标识
     */
    private void qryUserEqpNo() {
        // The stored equipment number is cleared first. It is set again only when the type code is
        // "6" or "7" and the number is non-empty: type "7" with a number stores it, while type "3"
        // leaves the value empty.
        SharedPreferencesUtil.setSharePreference(activity, "session_equipNo", "", "login");
        YTRequestParams params = new YTBaseRequestParams(0);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(
                ServiceUrlManager.getServiceAbsUrl("core/qryVchrInfo.do"),
                params, new APPResponseHandler<QryVchrInfoRespBean>(QryVchrInfoRespBean.class, key) {
                    @Override
                    public void onSuccess(final QryVchrInfoRespBean result) {
                        if (result != null) {
                            String strEqpNo = result.getEqpNo();
                            String strEqpTypCd = result.getEqpTypCd();
                            if (!Common.isNullOrEmpty(strEqpTypCd)
                                    && ("6".equals(strEqpTypCd) || "7".equals(strEqpTypCd))
                                    && !Common.isNullOrEmpty(strEqpNo)) {
                                session_equipNo = strEqpNo;
                                SharedPreferencesUtil.setSharePreference(activity, "session_equipNo", session_equipNo, "login");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                    }
                }, key);
    }

    /**
     * 验证设备号是否正常
     */
    private boolean VerifyDeviceId() {
        // Tries the device UUID first; an exception, or a UUID longer than 32 characters whose
        // last 32 match the zero pattern, counts as no id. Next it falls back to the device
        // number, treating "unknown" as none. If both are empty, a dialog asks for permission and
        // a restart, closes the screen on confirm, and the method returns false.
        String deviceid = "";
        try {
            deviceid = AndroidUtil.getDeviceUUID(getApplicationContext());
            if (deviceid.length() > 32 && deviceid.substring(deviceid.length() - 32, deviceid.length()).equals("00000000000000000000000000000000")) {//无法获取UUID
                deviceid = "";
            }
        } catch (Exception e) {
            deviceid = "";
        }
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = AndroidUtil.getDeviceNumber(getApplicationContext());
            if (deviceid.equals("unknown")) {
                deviceid = "";
            }
        }
        if (TextUtils.isEmpty(deviceid)) {//说明权限不足+无法获取虚拟身份ID
            NetUtil.showOnlyConfirmDialog(this, "", "请授权当前APP获取虚拟身份ID的权限并重启APP后再次尝试。", new DialogConfirmInterface() {
                @Override
                public void confirm() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            });
            return false;
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // For bank 2200, returning to this screen while NetUtil.isShowDialog is set calls
        // NetUtil.btnPerformClick.
        if ("2200".equals(Constans.getBankNo(activity))) {
            if (NetUtil.isShowDialog) {
                NetUtil.btnPerformClick();
            }
        }
    }


}
