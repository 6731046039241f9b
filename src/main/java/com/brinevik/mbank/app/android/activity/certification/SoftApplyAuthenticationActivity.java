/*
 * Drives the soft-certificate application screen, where the user enters the last six characters of
 * the ID number on file, an SMS code and a trade password. The confirm handler checks this input
 * and, when face checking is on, asks for camera permission and starts liveness detection after a
 * delay. The superclass hands the captured LiveInfo back to checkFaceLive, whose server check
 * leads to requestRandom, then getApply, then openSoft, which opens the progress screen. State
 * shared across these steps lives in fields: the cached user, the entered ID suffix, the SMS
 * serial and the errorState extra, which also decides how child results are passed back.
 */
package com.brinevik.mbank.app.android.activity.certification;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.permission.PermissionRequestManager;
import cn.com.elvitro.permission.ResultCallBack;
import cn.dalrelia.DalreLiaEdit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.bean.SoftVerifyRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.TimeButton;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

public class SoftApplyAuthenticationActivity extends FaceLiveRecognitionActivity {
    private static final String TAG = "SoftApplyAuthenticationActivity";
    /**
     * Points at the activity itself and serves as the Context for dialogs and screen changes.
     */
    private Context mContext = this;
    private EditText id_no;//证件号后六位
    private EditText et_sms;//短信验证码
    private TextView tv_smstophone;
    private TimeButton getCodeBtn; //获取验证码
    private DalreLiaEdit confirmCode;//交易密码
    private Button btnOk;//下一步
    private LoginResultVo userInfoVo;
    /**
     * Set when confirm is tapped and read again after the face check succeeds, so the suffix typed
     * at confirm time is the one sent in getApply.
     */
    private String no;//号码
    /**
     * Cleared at the start of every send and replaced by the server's value, so getApply always
     * sends the serial from the latest sendCode call, or an empty value if that call failed.
     */
    private String smsSN;//短信串号
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    /**
     * Read from the launching intent in initData and reused in onActivityResult to decide which
     * result code to return.
     */
    private String errorState;
    /**
     * A child result with this code keeps the screen open and shows its "resultMessage" extra
     * instead of finishing.
     */
    public static final int SOFT_APPLY_RESULT_CODE = 55555;
    //人脸识别开关  true 开启人脸识别  false 关闭人脸识别
    private boolean openVerifiFace = true;
    /**
     * Milliseconds to wait before starting liveness, both on the first attempt and on a retry from
     * the failure dialog.
     */
    private int delayTime = 1000;
    Handler timeHandler = new Handler();

    /**
     * Built fresh for each runtime permission request and released inside its callback.
     */
    protected ArrayList<String> permissionsList;


    /**
     * Binds the views, wires the confirm and send-code buttons and sets up the secure password
     * keyboard; initGui loads userInfoVo first because both listeners read it.
     */
    private void findViewByIds() {
        id_no = (EditText) findViewById(R.id.id_no);
        et_sms = (EditText) findViewById(R.id.et_sms);
        tv_smstophone = (TextView) findViewById(R.id.tv_smstophone);
        getCodeBtn = (TimeButton) findViewById(R.id.getCode_btn);
        confirmCode = (DalreLiaEdit) findViewById(R.id.et_trade_password);

        btnOk = (Button) findViewById(R.id.bt_confirm);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Common.isFastDoubleClick()) {
                    return;
                }
                // With no cached user or user id, the tap does nothing and shows no message.
                if (userInfoVo != null && userInfoVo.getUsrId() != null) {
                    no = id_no.getText().toString().trim();
                    String sms = et_sms.getText().toString().trim();
                    String cerNo = userInfoVo.getCrdlsNo();
                    String resultNo = null;
                    // Keeps only the last six characters of the ID number on file, e.g.
                    // "110101199001011234" gives "011234"; an ID of six characters or fewer leaves
                    // resultNo null, so the match check below always fails.
                    if (cerNo.length() > 6) {
                        resultNo = cerNo.substring(cerNo.length() - 6, cerNo.length());
                    }

                    // The checks run in order: empty ID suffix, empty SMS code, empty password,
                    // suffix length, then the match. The first check that fails shows its dialog
                    // and stops the handler.
                    if (TextUtils.isEmpty(no)) {
                        NetUtil.showHintDialog(mContext, "提示", "证件号后六位不能为空，请重新输入");
                        return;
                    }
                    if (TextUtils.isEmpty(sms)) {
                        NetUtil.showHintDialog(mContext, "提示", "短信验证码不能为空，请重新输入4或6位短信验证码");
                        return;
                    }

                    if (TextUtils.isEmpty(confirmCode.getText())) {
                        NetUtil.showHintDialog(mContext, "提示", "交易密码不能为空");
                        return;
                    }

                    if (no.length() != 6) {
                        NetUtil.showHintDialog(mContext, "提示", "请输入证件号后6位");
                        return;
                    }

                    // On a match, the face check runs first when openVerifiFace is true, and
                    // requestRandom follows only if that check succeeds; otherwise requestRandom
                    // starts at once.
                    if (resultNo != null && no.equals(resultNo)) {
                        if (openVerifiFace) {
                            getPerMissionCamera();
                        } else {
                            requestRandom(userInfoVo.getUsrId(), no);
                        }
                    } else {
                        NetUtil.showHintDialog(mContext, "提示", " 证件后6位不符，请重新输入");
                    }
                }
            }
        });

        getCodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap switches the button from its initial "send" state, set below, to a
                // "resend" label before the code is requested.
                getCodeBtn.setFlag(false);
                getCodeBtn.setTextBefore("重新发送");
                sendCode();
            }
        });
        getCodeBtn.setFlag(true);
        getCodeBtn.setTextBefore("发送");
        // The window's decor view becomes the scroll root, so the whole page can shift while the
        // password keyboard is open.
        initDalreLia(confirmCode, (ViewGroup) getWindow().getDecorView());
    }

    /**
     * Requests an SMS verification code for the logged-in user's login name; the scene number sent
     * depends on the configured bank number.
     */
    private void sendCode() {
        showProgress("");
        smsSN = "";
        final YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");
        params.put("lgnNm", userInfoVo.getUsrNm());
        // 短信场景号：银行号1990使用10000042，其余使用10000005
        if ("1990".equals(Constans.getBankNo(activity))) {
            params.put("smsSceNo", "10000042");
        } else {
            params.put("smsSceNo", "10000005");
        }

        // A fresh key is made for each request and given both to the response handler and to the
        // post call; every request in this class follows that pattern.
        final String key = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {

            @Override
            public void onSuccess(SmsResult result) {
                // The toast appears only when STATUS is "1", but the SMS serial is stored whatever
                // the status.
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "短信发送成功");
                }
                smsSN = result.getSmsSN();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Progress is hidden here and again in onFinish, so a failure hides it twice.
                hideProgress();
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
     * Sends the certificate application. It shows no progress of its own and relies on the
     * indicator left open by requestRandom, which is closed here on failure or later by openSoft.
     */
    public void getApply(String no) {
        final YTRequestParams params = new YTBaseRequestParams(0);
        String devicid = AndroidUtil.getDeviceUUID(getApplicationContext()).trim();
        params.put("ctrlDimEcd", "CL");// 控制维度编码
        params.put("ownObj", userInfoVo.getUsrId());// 用户号
        params.put("signEncrpTxt", "");
        params.put("signOrgnTxt", "");
        // Uses the trimmed device UUID when it is non-empty and falls back to the device number
        // otherwise.
        if (!TextUtils.isEmpty(devicid)) {
            params.put("eqpNo", devicid);
        } else {
            params.put("eqpNo", AndroidUtil.getDeviceNumber(getApplicationContext()));
        }
        params.put("chnlNo", "7");
        params.put("isDelRan", "");
        params.put("CertTypNo", "101");
        params.put("certId", no);
        params.put("smsSN", smsSN);
        params.put("certCntnt00", et_sms.getText().toString().trim());
        // The password ciphertext is taken when this call runs, after requestRandom may have set
        // the keyboard's cipher key and number type.
        params.put("certCntnt02", confirmCode.PwdResultSM());
        final String key = CryptoUtil.genRandomKey();
        // The apply response body is not read; any success goes straight on to openSoft.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("softCertificate/softCertificate.do"), params, new APPResponseHandler<SoftVerifyRespBean>(SoftVerifyRespBean.class, key) {
            @Override
            public void onSuccess(SoftVerifyRespBean result) {
                //再次调用open接口
                openSoft();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showLong(activity, errorMsg);
            }
        }, key);
    }

    /**
     * Second step after a successful apply: posts a one-element list asking the server to open the
     * certificate type for this user.
     */
    public void openSoft() {
        final YTRequestParams params = new YTBaseRequestParams(0);
        //开通软证书
        JSONObject obj = new JSONObject();
        obj.put("certTyp", "15");
        obj.put("openFlag", "1");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(obj);
        params.put("ctrlDimEcd", "CL");
        params.put("ownObj", userInfoVo.getUsrId());
        params.put("list", jsonArray);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("softCertificate/iMOcert.do"), params, new APPResponseHandler<SoftVerifyRespBean>(SoftVerifyRespBean.class, key) {
            @Override
            public void onSuccess(SoftVerifyRespBean result) {
                hideProgress();

                // The cipher key is set before getAESCiphertext is read, so the "pin" put in the
                // bundle is encrypted under that key.
                confirmCode.setCipherKey("YOUR_CIPHER_KEY");
                Bundle mBundle = new Bundle();
                // The progress screen receives the open response and the encrypted pin in one
                // bundle.
                mBundle.putSerializable("mSoftVerifyRespBean", result);
                mBundle.putString("pin", confirmCode.getAESCiphertext());
                transActivity(mContext, SoftApplyAuthenticationProgressActivity.class, mBundle);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showLong(activity, errorMsg);
            }
        }, key);
    }


    /**
     * Results 2222 and 6666 finish this screen and pass a code to the caller. Only when errorState
     * is "about to expire" or "expired" and the child sets isNeedReLogin does 2222 turn into 6666;
     * e.g. errorState "证书已过期" with isNeedReLogin true returns 6666, and every other 2222 case
     * returns 2222.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2222) {
            if (data != null) {
                //证书即将过期或已过期
                if ("证书即将过期".equals(errorState) || "证书已过期".equals(errorState)) {
                    boolean isNeedReLogin = data.getBooleanExtra("isNeedReLogin", false);
                    if (isNeedReLogin) {
                        setResult(6666);
                        finish();
                    } else {
                        setResult(resultCode);
                        finish();
                    }
                } else {
                    boolean isNeedReLogin = data.getBooleanExtra("isNeedReLogin", false);
                    if (isNeedReLogin) {
                        setResult(resultCode);
                        finish();
                    } else {
                        setResult(resultCode);
                        finish();
                    }
                }

            } else {
                setResult(resultCode);
                finish();
            }
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        } else if (resultCode == SOFT_APPLY_RESULT_CODE && data != null) {
            String resultMessage = data.getStringExtra("resultMessage");
            NetUtil.showHintDialog(this, "提示", resultMessage);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_soft_apply_authentication;
    }


    @Override
    protected void initGui() {
        // The user is loaded before the views are bound because the click listeners read it.
        userInfoVo = UserManager.getInstance().getUserInfo();


        findViewByIds();
    }

    @Override
    protected void initAction() {

    }

    /**
     * After the title is built, an "about to expire" or "expired" errorState shows a prompt whose
     * update button opens the update screen with updateTag true; "later" just closes the prompt
     * and leaves this form in use.
     */
    @Override
    protected void initData() {
        super.initData();
        initTitle();
        errorState = getIntent().getStringExtra("errorState");
        NetUtil.log("errorState = " + errorState);
        if ("证书即将过期".equals(errorState)) {
            NetUtil.showCustomBtnConfirmDialog(mContext, "提示", "您的证书服务即将到期，为保障顺利完成交易，请更新证书服务。", "下次再说", "更新", new DialogConfirmInterface() {
                @Override
                public void confirm() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("updateTag", true);
                    transActivity(mContext, SoftApplyAuthenticationUpdateActivity.class, bundle);
                }

                @Override
                public void cancel() {

                }
            });

        } else if ("证书已过期".equals(errorState)) {
            NetUtil.showCustomBtnConfirmDialog(mContext, "提示", "您的证书服务已过期，为保障顺利完成交易，请更新证书服务。", "下次再说", "更新", new DialogConfirmInterface() {
                @Override
                public void confirm() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("updateTag", true);
                    transActivity(mContext, SoftApplyAuthenticationUpdateActivity.class, bundle);
                }

                @Override
                public void cancel() {

                }
            });

        }
    }


    /**
     * Applies the keyboard license from the bank config as a static setting, before any password
     * field is configured.
     */
    private void setDalreLiaListen() {
        //设置许可证
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(mContext).KEYBOARD_LICENSE);
        String s = BKCfgSet.getInstance().init(mContext).KEYBOARD_LICENSE;
        DalreLiaEdit.setNO_OFF(true);
    }

    /**
     * Fetches a random factor for the customer before applying. Both values are applied to the
     * password keyboard only when neither is empty, but getApply runs either way.
     */
    private void requestRandom(String loginNo, final String no) {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custId", loginNo);

        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), params, new APPResponseHandler<RandomBean>(RandomBean.class, key) {

            @Override
            public void onSuccess(RandomBean result) {
                if (!Common.isNullOrEmpty(result.getRanFctr()) && !Common.isNullOrEmpty(result.getRanIdfygCd())) {
                    confirmCode.setCipherKey(result.getRanFctr());
                    confirmCode.setNumbertype(result.getRanIdfygCd());

                }
                getApply(no);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure progress is closed and the chain stops; getApply is not called.
                ToastTools.showShort(mContext, errorMsg);
                hideProgress();
            }
        }, key);
    }

    /**
     * Configures the password field in a set order: license first, then the ECC key and input
     * options, then initDalreLiaKeyBoard, and only after that the focus listener and page
     * scrolling.
     */
    private void initDalreLia(DalreLiaEdit pwdEt, final ViewGroup rootLayout) {
        setDalreLiaListen();

        pwdEt.setEccKey(BKCfgSet.getInstance().init(mContext).KEYBOARD_ECCKEY);
        pwdEt.setMaxLength(18);// 输入的最大长度
        pwdEt.needScrollView(false);
        // 设置键盘外触摸可消失
        pwdEt.setWatchOutside(true);
        // The pattern allows 1 to 18 letters or digits, which matches the maximum length set
        // above.
        pwdEt.setInputRegex("[0-9a-zA-Z]{1,18}");
        pwdEt.setShowNumKeyboard(true);
        pwdEt.setClip(false);
        pwdEt.setButtonPress(false);// 单双次模式
        // 启用加密
        pwdEt.setEncrypt(true);
        // 键盘乱序模式
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEt.initDalreLiaKeyBoard();

        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Each time the field gains focus its content is cleared, so the password must
                    // be typed again in full.
                    pwdEt.clear();
                }
            }
        });

        // 键盘整页滑动
        pwdEt.needScrollView(true);
        pwdEt.setScrollView(rootLayout);
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The back button just closes this screen without setting a result.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        // Bank number 5200 shows "cloud certificate application" as the title, and every other
        // bank shows "soft certificate application".
        if ("5200".equals(Constans.getBankNo(activity))) {
            titleBarView.setTitleText("云证书申请");
        } else {
            titleBarView.setTitleText("软证书申请");
        }

        titleBarView.setTextColor(Color.WHITE);
        //适配状态栏
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // With immersive mode the bar height becomes 50 dp plus the status bar height, e.g. 50
            // dp at density 3 is 150 px, plus a 72 px status bar gives 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }

        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);

        llMainTitleBar.addView(titleBarView.getView());
    }

    /**
     * Throttled by a tag-based click check. From API 23 the camera permission is requested at
     * runtime with request code 1201; older versions probe the camera directly before starting
     * liveness.
     */
    public void getPerMissionCamera() {
        //防止频繁点击
        if (FastClickCheckManager.getInstance().getClickByTAG("SoftApplyAuthenticationActivity").check()) {
            return;
        }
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
                    }
                    // The request list and the registered request are released after every answer,
                    // granted or denied, so the next tap builds a new request.
                    permissionsList.clear();
                    permissionsList = null;
                    PermissionRequestManager.getInstense().removeByTAG("SoftApplyAuthenticationActivity");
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


    /**
     * 延迟启动活体检测
     *
     * @param delayTime 延迟毫秒数
     */
    private void startLiveByDelayTime(int delayTime) {
        // The runnable is posted on timeHandler, so startLive runs on the looper of the thread
        // that created the activity after the given delay.
        timeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startLive();
            }
        }, delayTime);
    }

    /**
     * Offers a retry after a failed face check: "verify" restarts liveness after the usual delay,
     * while "cancel" closes the screen.
     */
    private void showFaceLiveFailureDialog(String msg) {
        NetUtil.showCustomBtnConfirmDialog(activity, "温馨提示", msg,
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

    /**
     * Hook called with the liveness result; it Base64-encodes the best face image file and passes
     * it on with the capture's parameter string.
     */
    @Override
    protected void checkFaceLive(LiveInfo liveInfo) {
        String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
        String bestFaceImageData = imgBestBase64;

        String strFaceInfo = liveInfo.getHackParams();
        checkFaceLive(strFaceInfo, bestFaceImageData);
    }

    /**
     * 人脸核身
     */
    private void checkFaceLive(String strFaceInfo, String bestFaceImageData) {
        // Posts the face data for a server-side identity check; user id fields are added only when
        // a cached user exists.
        showProgress("人脸识别中");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("certCntnt", "00000000000000001");
        params.put("CertTypNo", "00000000000000001");
        params.put("strFaceInfo", strFaceInfo);
        params.put("bestFaceImageData", bestFaceImageData);
        if (userInfoVo != null) {
            params.put("usrId", userInfoVo.getUsrId());
            params.put("ownObj", userInfoVo.getUsrId());
        }

        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_Cert.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {

            @Override
            public void onSuccess(SmsResult result) {
                hideProgress();

                // Only STATUS "1" continues to requestRandom with the suffix saved at confirm
                // time; any other status just closes progress and ends the flow silently.
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "人脸识别成功");
                    requestRandom(userInfoVo.getUsrId(), no);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failed check opens the retry dialog instead of a toast.
                showFaceLiveFailureDialog(errorMsg);
                hideProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeHandler.removeMessages(0);
    }
}
