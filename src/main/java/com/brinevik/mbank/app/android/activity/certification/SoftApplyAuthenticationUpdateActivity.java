/*
 * Renews the user's soft or cloud certificate after a face liveness check and entry of the trade
 * password. A tap on the confirm button checks camera permission, starts liveness capture after a
 * delay and sends the captured face to the server. If the face passes, a random factor is fetched
 * to key the secure password field, and then the certificate SDK is initialised and asked to
 * update the certificate. Both SDK calls run on worker threads, store their result in the shared
 * mResultVo and post message 2000 or 1000 to mHandler, which reads that result on the main thread
 * and picks the next step.
 */
package com.brinevik.mbank.app.android.activity.certification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.permission.PermissionRequestManager;
import cn.com.elvitro.permission.ResultCallBack;
import cn.dalrelia.DalreLiaEdit;

import com.renlelio.nxy.bean.ResultVo;
import com.renlelio.nxy.sdk.CCITInitSDK;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

/**
 * 软证书更新
 */
public class SoftApplyAuthenticationUpdateActivity extends FaceLiveRecognitionActivity {
    public static final int SOFT_APPLY_RESULT_CODE = 55555;

    private static final String TAG = "SoftApplyAuthenticationUpdateActivity"; // 日志
    private DalreLiaEdit confirmCode;// 确认交易密码
    private Button btnOk;// 提交按钮

    /**
     * Written by the worker threads in initSdk and updateCert and read by mHandler after their
     * message arrives, so the handler always sees the result of the SDK call that just finished.
     */
    private ResultVo mResultVo;
    private CCITInitSDK mCCITInitSDK;
    private LoginResultVo userInfoVo;
    protected MyApplication myApplication;
    protected ArrayList<String> permissionsList;

    private Context mContext = this;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    private String titleName;// 软证书或者云证书
    private String appId = "1234567890987654321";

    /**
     * When false, a click skips the camera and liveness steps and goes straight to requestRandom.
     */
    private boolean openVerifiFace = true;// 是否开启人脸识别
    /**
     * Milliseconds before liveness capture starts: 1000 means startLive runs one second after
     * permission is granted or a retry is chosen.
     */
    private int delayTime = 1000;
    /**
     * Created with the activity and used only to post the delayed liveness start.
     */
    Handler timeHandler = new Handler();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_soft_apply_authentication_update;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        findViewByIds();
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        // Replaces the initial appId with the bank number, so both SDK calls receive the bank
        // number as their appId.
        appId = Constans.getBankNo(activity);
        mCCITInitSDK = CCITInitSDK.getIntence(this);
        userInfoVo = UserManager.getInstance().getUserInfo();
    }

    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        // The bank number selects the cloud or soft wording; findViewByIds repeats the same test
        // to set titleName, which prefixes the SDK error dialogs.
        if ("5200".equals(Constans.getBankNo(activity))) {
            titleBarView.setTitleText("云证书更新");
        } else {
            titleBarView.setTitleText("软证书更新");
        }
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar is 50 dp (converted to pixels) plus the status bar height,
            // so the title content sits below the status bar.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void findViewByIds() {
        confirmCode = (DalreLiaEdit) findViewById(R.id.et_trade_password);
        btnOk = (Button) findViewById(R.id.bt_confirm);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing when no logged-in user or user id is available.
                if (userInfoVo != null && userInfoVo.getUsrId() != null) {
                    if (openVerifiFace) {
                        getPerMissionCamera();
                    } else {
                        requestRandom(userInfoVo.getUsrId());
                    }
                }
            }
        });
        // Binds the secure keyboard to the password field and uses the window's decor view as its
        // scroll container.
        initDalreLia(confirmCode, (ViewGroup) getWindow().getDecorView());
        if ("5200".equals(Constans.getBankNo(activity))) {
            titleName = "云证书";
        } else {
            titleName = "软证书";
        }
    }

    /**
     * @method 校验交易密码并初始化证书SDK
     */
    public void getApply() {
        if (TextUtils.isEmpty(confirmCode.getText())) {
            NetUtil.showHintDialog(mContext, "提示", "交易密码不能为空");
            return;
        } else {
            // Disabling the button stops a second tap from starting a parallel SDK run; mHandler
            // re-enables it in each branch that ends the flow.
            btnOk.setClickable(false);
            // The test flag chooses which server URL resource the SDK is initialised against.
            if (Configuration.isTest) {
                initSdk(userInfoVo.getUsrId(), appId, getResources().getString(R.string.SOFT_SERVICE_URL));
            } else {
                initSdk(userInfoVo.getUsrId(), appId, getResources().getString(R.string.soft_service_url_product));
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2000) {
                // On code 0 the field's cipher key is replaced before the password is encrypted,
                // so this branch does not use the random factor set in requestRandom. The progress
                // indicator stays visible through the update.
                if (mResultVo.getResultCode() == 0) {//初始化成功 已有用户证书
                    Logs.d(TAG, "初始化成功 有证书");
                    confirmCode.setCipherKey("YOUR_CIPHER_KEY");
                    updateCert(userInfoVo.getUsrId(), appId, confirmCode.getAESCiphertext());
                } else {
                    Logs.d(TAG, "初始化失败原因：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultMsg());
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultCode());
                    // Branches compare the text StateCode maps the code to. A "no certificate"
                    // result ends the flow. "Expiring" and "expired" both go on to the update with
                    // ciphertext under the key from requestRandom. Any other code ends with a
                    // dialog that prefers the SDK's own message and otherwise uses the mapped
                    // text, with a separate mapping for bank number 9200.
                    if ("无证书".equals(StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()))) {//无证书
                        btnOk.setClickable(true);
                        hideProgress();
                        NetUtil.showHintDialog(mContext, "提示", "无证书");
                    } else if ("证书即将过期".equals(StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()))) {//证书即将过期
                        updateCert(userInfoVo.getUsrId(), appId, confirmCode.getAESCiphertext());
                    } else if ("证书已过期".equals(StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()))) { //证书已过期
                        updateCert(userInfoVo.getUsrId(), appId, confirmCode.getAESCiphertext());
                    } else {
                        btnOk.setClickable(true);
                        hideProgress();
                        if (!TextUtils.isEmpty(mResultVo.getResultMsg())) {
                            NetUtil.showHintDialog(mContext, "提示", titleName + "：" + mResultVo.getResultMsg());
                        } else {
                            if (Constans.getBankNo(mContext).equals("9200")) {
                                NetUtil.showHintDialog(mContext, "提示", titleName + "：" + StateCode.getSoftVerificationErrorStateForHangZhou(mResultVo.getResultCode()));
                            } else {
                                NetUtil.showHintDialog(mContext, "提示", titleName + "：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                            }
                        }
                    }

                }
            } else if (msg.what == 1000) {
                // Both outcomes of an update end the flow, so the button and progress indicator
                // are restored before branching.
                btnOk.setClickable(true);
                hideProgress();
                if (mResultVo.getResultCode() == 0) {
                    NetUtil.log("更新证书成功");
                    // Result 6666 is set before the result screen opens, so the caller gets it
                    // when this activity finishes; the bundle passes the state text the result
                    // screen receives.
                    setResult(6666);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("errorState", "证书即将过期");
                    transActivity(mContext, SoftApplyAuthenticationResultActivity.class, mBundle);
                } else {
                    NetUtil.log("更新证书失败原因：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    NetUtil.log("更新证书失败原因：" + mResultVo.getResultMsg());
                    NetUtil.log("更新证书失败原因：" + mResultVo.getResultCode());

                    if (!TextUtils.isEmpty(mResultVo.getResultMsg())) {
                        NetUtil.showHintDialog(mContext, "提示", titleName + "：" + mResultVo.getResultMsg());
                    } else {
                        if (Constans.getBankNo(mContext).equals("9200")) {
                            NetUtil.showHintDialog(mContext, "提示", titleName + "：" + StateCode.getSoftVerificationErrorStateForHangZhou(mResultVo.getResultCode()));
                        } else {
                            NetUtil.showHintDialog(mContext, "提示", titleName + "：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                        }
                    }
                }
            }
        }
    };

    /**
     * 启动初始化的方法
     *
     * @param userId     用户号
     * @param appId      合作帐号 必参
     * @param serviceURL 服务器地址 必参
     */
    private void initSdk(final String userId, final String appId, final String serviceURL) {
        // Logs the user id, appId and server URL; updateCert's log leaves out the encrypted pin.
        NetUtil.log("SoftApplyAuthenticationUpdateActivity initSdk()" + " " + " userId = " + userId + " , appId = " + appId + " , serviceURL = " + serviceURL);
        showProgress("");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A blocking SDK call kept off the main thread; the message is sent only after
                // mResultVo is assigned, so the handler reads the fresh result.
                mResultVo = mCCITInitSDK.CCITInitSDK(userId, appId, serviceURL);
                mHandler.sendEmptyMessage(2000);
            }
        }).start();
    }

    /**
     * 更新证书的方法
     *
     * @param userId 用户号
     * @param appId  合作帐号 必参
     * @param pin    加密后的交易密码
     */

    private void updateCert(final String userId, final String appId, final String pin) {
        NetUtil.log("SoftApplyAuthenticationUpdateActivity updateCert()" + " " + " userId = " + userId + " , appId = " + appId);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Same pattern as initSdk, but it sends message 1000; the pin is the AES
                // ciphertext taken from the secure field.
                mResultVo = mCCITInitSDK.CCITUpdateCert(userId, appId, pin);
                mHandler.sendEmptyMessage(1000);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2222 is handled. With no data, or when isNeedReLogin is false, 2222 is
        // passed back and the activity finishes. When re-login is needed, 2222 is passed back only
        // if the launching intent carried updateTag true; otherwise the activity finishes with
        // whatever result was set earlier.
        if (resultCode == 2222) {
            if (data != null) {
                boolean isNeedReLogin = data.getBooleanExtra("isNeedReLogin", false);
                if (!isNeedReLogin) {
                    setResult(resultCode);
                    finish();
                    return;
                }
                if (getIntent() != null && getIntent().getBooleanExtra("updateTag", false)) {
                    setResult(resultCode);
                    finish();
                } else {
                    finish();
                }
            } else {
                setResult(resultCode);
                finish();
            }
        }
    }

    private void initDalreLia(DalreLiaEdit pwdEt, ViewGroup rootLayout) {
        // The keyboard licence is set statically before the field is configured and its keyboard
        // is initialised.
        setDalreLiaListen();
        pwdEt.setEccKey(BKCfgSet.getInstance().init(mContext).KEYBOARD_ECCKEY);
        pwdEt.setMaxLength(20);
        pwdEt.setButtonPress(false);
        pwdEt.needScrollView(false);
        pwdEt.setWatchOutside(true);
        // 显示数字键盘
        pwdEt.setShowNumKeyboard(true);
        pwdEt.setClip(false);
        pwdEt.setEncrypt(true);
        // Asks the secure keyboard to rearrange its number keys.
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEt.initDalreLiaKeyBoard();
        // Input type 0 is InputType.TYPE_NULL, so the system soft keyboard does not handle this
        // field and only the DalreLia keyboard enters digits.
        pwdEt.setInputType(0);
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Clearing the field on every focus gain means the password is always typed from
                // empty.
                if (hasFocus) {
                    pwdEt.clear();
                }
            }
        });
        // Scrolling is switched on only after the keyboard is initialised, with the root layout as
        // the view to scroll.
        pwdEt.needScrollView(true);
        pwdEt.setScrollView(rootLayout);
    }

    /**
     * 设置安全键盘授权
     */
    private void setDalreLiaListen() {
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(mContext).KEYBOARD_LICENSE);

        DalreLiaEdit.setNO_OFF(true);
    }

    /**
     * 请求随机因子
     */
    private void requestRandom(String loginNo) {
        showProgress("");
        // A fresh random key is made for each request and given to both the response handler and
        // the post call. On failure the flow stops with a toast; the button has not been disabled
        // yet at this point.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custId", loginNo);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), params, new APPResponseHandler<RandomBean>(RandomBean.class, key) {
            @Override
            public void onSuccess(RandomBean result) {
                // The cipher key and number type are updated only when both returned values are
                // non-empty; otherwise the field keeps its current settings and getApply still
                // runs.
                if (!Common.isNullOrEmpty(result.getRanFctr()) && !Common.isNullOrEmpty(result.getRanIdfygCd())) {
                    confirmCode.setCipherKey(result.getRanFctr());
                    confirmCode.setNumbertype(result.getRanIdfygCd());
                }
                getApply();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastTools.showShort(mContext, errorMsg);
                hideProgress();
            }
        }, key);
    }

    /**
     * 申请相机权限后开始活体检测，防止快速多次点击
     */
    public void getPerMissionCamera() {
        // The check returns true when the click comes too soon after the previous one, and the
        // click is then ignored.
        if (FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            return;
        }
        // From API 23 the camera permission is requested at runtime with request code 1201; below
        // that a camera usability probe decides instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsList = new ArrayList<>();
            permissionsList.add("android.permission.CAMERA");
            PermissionRequestManager.getInstense().createRequestByTAG(activity.getClass().getSimpleName()).request(activity, permissionsList, 1201, new ResultCallBack() {
                @Override
                public void callBack(boolean agree) {//回调
                    if (agree) {
                        startLiveByDelayTime(delayTime);
                    } else {
                        ToastTools.showShort(activity, activity.getString(R.string.str_perssion_request_fainel));
                    }
                    // Cleanup runs whether or not permission was granted. The request is removed
                    // by TAG, which for this class matches the simple class name used to create
                    // it.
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

    /**
     * 延时执行开始活体
     */
    private void startLiveByDelayTime(final int delayTime) {
        // startLive belongs to FaceLiveRecognitionActivity; posting it delays capture by delayTime
        // milliseconds.
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLive();
            }
        }, delayTime);
    }


    /**
     * 人脸识别失败的回调
     */
    private void showFaceLiveFailureDialog(String msg) {
        //验证
        NetUtil.showCustomBtnConfirmDialog(activity, "温馨提示", msg, "取消", "验证", new DialogConfirmInterface() {
            @Override
            public void confirm() {
                // Confirm retries liveness capture after the same delay; cancel closes the screen.
                startLiveByDelayTime(delayTime);
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    /**
     * 进行人脸识别
     */
    @Override
    protected void checkFaceLive(LiveInfo liveInfo) {
        // The best face image file is Base64-encoded and sent with the liveness parameters to the
        // overload below.
        String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
        String bestFaceImageData = imgBestBase64;
        String strFaceInfo = liveInfo.getHackParams();
        checkFaceLive(strFaceInfo, bestFaceImageData);
    }


    /**
     * 人脸识别
     */
    private void checkFaceLive(String strFaceInfo, String bestFaceImageData) {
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
                // Only STATUS "1" continues to requestRandom; any other status just hides the
                // progress indicator and shows no message.
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "人脸识别成功");
                    requestRandom(userInfoVo.getUsrId());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failure offers the retry-or-leave dialog instead of ending silently.
                showFaceLiveFailureDialog(errorMsg);
                hideProgress();
            }

            @Override
            public void onFinish() {
                // Hides progress again when the request finishes, whatever its outcome.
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
