/*
 * Drives soft-certificate issuance through the CCIT SDK while animating a simulated progress bar.
 * initData builds the UserInfo, starts the progress thread (run) and initializes the SDK on a
 * worker thread. The handler gets message 2000 after init; on success, or on the no-certificate,
 * expiring or expired states, it requests the certificate and later gets message 1000. The workers
 * and the handler share mResultVo and isApplySuccess: the progress thread's jump to 100 at an even
 * value above 80 waits for isApplySuccess, and on 100 the handler queries the issued certificate
 * and opens the result page. Failures return result 55555 with a "resultMessage" extra.
 */
package com.brinevik.mbank.app.android.activity.certification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelio.nxy.bean.ResultVo;
import com.renlelio.nxy.bean.UserInfo;
import com.renlelio.nxy.sdk.CCITInitSDK;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QryCertRespBean;
import com.brinevik.mbank.app.android.bean.SoftVerifyRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Random;

/**
 * 软证书申请进度页
 */
public class SoftApplyAuthenticationProgressActivity extends YTBaseActivity implements Runnable {

    private String titleName;
    private static final String TAG = "SoftApplyAuthenticationProgressActivity";
    private Context mContext = this;
    private FlikerProgressBar roundProgressbar;
    private ImageView iv_logo;
    private TextView tv_progress;

    /**
     * Set by the handler when applyCert succeeds, and read on the progress thread to decide the
     * jump to 100. The handler also reads it to decide whether to query the certificate.
     */
    private boolean isApplySuccess = false;// 是否已申请成功证书
    private String pin;
    private LoginResultVo userInfoVo;
    private SoftVerifyRespBean mSoftVerifyRespBean;

    private UserInfo mUserInfo;
    private CCITInitSDK mCCITInitSDK;
    /**
     * Each SDK worker writes its result here before sending its message, so the handler reads the
     * init result for 2000 and the apply result for 1000.
     */
    private ResultVo mResultVo;
    private Random mRandom = new Random();
    /**
     * Last random step, 0 to 6, added in run.
     */
    private int randomNum = 0;
    /**
     * Replaced by the bank number in initData before initSdk or applyCert reads it.
     */
    private String appId = "1234567890987654321";

    @Override
    protected int getContentLayout() {
        return R.layout.activity_soft_apply_progress;
    }

    @Override
    protected void initGui() {
        roundProgressbar = (FlikerProgressBar) findViewById(R.id.round_flikerbar);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_progress = (TextView) findViewById(R.id.tv_progress);

        setImage();
    }

    private void setImage() {
        Drawable bgImage;
        try {
            bgImage = Drawable.createFromStream(getAssets().open("aboutus_logo.png"), null);
            iv_logo.setImageDrawable(bgImage);
        } catch (IOException e) {
        }
    }

    @Override
    protected void initAction() {
        // titleName prefixes every failure message built in the handler, for example "云证书：..."
        // when the bank number equals "5200".
        if ("5200".equals(Constans.getBankNo(activity))) {
            titleName = "云证书";
        } else {
            titleName = "软证书";
        }
    }

    @Override
    protected void initData() {
        userInfoVo = UserManager.getInstance().getUserInfo();
        pin = getIntent().getStringExtra("pin");
        appId = Constans.getBankNo(activity);

        mUserInfo = new UserInfo();
        mUserInfo.setUserName("111");
        mUserInfo.setUserIdNo(userInfoVo.getUsrId());
        mUserInfo.setTelNo(userInfoVo.getPhoneNo());	
        mUserInfo.setOrganCode("4510");
        mUserInfo.setWebsiteCode(userInfoVo.getBelgONo());
        // Always called with "01" here, so the SDK receives ID type "0".
        mUserInfo.setIdTypeCode(getCertType("01"));
        if (TextUtils.isEmpty(userInfoVo.getUsrNm())) {
            mUserInfo.setEngName("User");
        } else {
            mUserInfo.setEngName(userInfoVo.getUsrNm());
        }
	    mUserInfo.setEmail("user@mail.example");
        // When the user has no branch number, the bank number is used as the address instead.
        if (TextUtils.isEmpty(userInfoVo.getBelgONo())) {
            mUserInfo.setAddress(Constans.getBankNo(activity));
        } else {
            mUserInfo.setAddress(userInfoVo.getBelgONo());
        }

        mUserInfo.setOpenFlag("2");

        mCCITInitSDK = CCITInitSDK.getIntence(SoftApplyAuthenticationProgressActivity.this);
        // The progress thread starts before SDK init, so the bar moves while the blocking SDK
        // calls run.
        downLoad();

        // Configuration.isTest selects the test or the production service URL string resource.
        if (Configuration.isTest) {
            initSdk(userInfoVo.getUsrId(), appId, getResources().getString(R.string.SOFT_SERVICE_URL));
        } else {
            initSdk(userInfoVo.getUsrId(), appId, getResources().getString(R.string.soft_service_url_product)); //正式环境
        }
    }

    /**
     * Maps a two-digit ID-type code to the SDK's code. Unlisted codes, e.g. "99", match no case
     * and return an empty string.
     */
    private String getCertType(String session_certType) {
        String certType = "";
        switch (session_certType) {
            case "01":
                certType = "0";	//"身份证"
                break;
            case "02":
                certType = "E";	//"社会保障卡"
                break;
            case "03":
                certType = "1";	//"护照"
                break;
            case "04":
                certType = "2";	//"其他"
                break;
            case "05":
                certType = "2";	//"其他"
                break;
            case "06":
                certType = "A";	//"统一社会信用码"
                break;
            case "07":
                certType = "B";	//"组织机构代码证"
                break;
            case "08":
                certType = "C";	//"营业执照"
                break;
            case "09":
                certType = "F";	//"居留证"
                break;
            case "10":
                certType = "D";	//"军官证"
                break;
            case "49":
                certType = "Z";	//"客户临时号"
                break;
        }
        return certType;
    }

    private Thread downLoadThread;

    private void downLoad() {
        downLoadThread = new Thread(this);
        downLoadThread.start();
    }

    /**
     * SDK初始化
     */
    private void initSdk(final String userId, final String appId, final String serviceURL) {

        // The SDK call blocks, so it runs on its own thread. The handler, running on the main
        // thread, continues from message 2000.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mResultVo = mCCITInitSDK.CCITInitSDK(userId, appId, serviceURL);
                mHandler.sendEmptyMessage(2000);
            }
        }).start();
    }

    /**
     * 申请证书
     *
     * @param userId
     * @param mUserInfo
     * @param appId
     * @param pin
     */
    private void applyCert(final String userId, final UserInfo mUserInfo, final String appId, final String pin) {

        // Same pattern as initSdk: the apply result goes into mResultVo and the handler continues
        // from message 1000.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mResultVo = mCCITInitSDK.CCITApplyCert(userId, mUserInfo, appId, pin);
                mHandler.sendEmptyMessage(1000);
            }
        }).start();
    }

    /**
     * 处理SDK结果并刷新进度
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // 2000 carries the init result. Code 0 moves straight on to applying for the
            // certificate.
            if (msg.what == 2000) {
                if (mResultVo.getResultCode() == 0) {
                    Logs.d(TAG, "初始化成功");
                    applyCert(userInfoVo.getUsrId(), mUserInfo, appId, pin);
                } else {
                    Logs.d(TAG, "初始化失败原因：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultMsg());
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultCode());
                    // Three states mapped from the code still lead to applyCert. Any other
                    // non-zero code ends the flow with an error result.
                    if ("无证书".equals(StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()))) {
                        applyCert(userInfoVo.getUsrId(), mUserInfo, appId, pin);
                    } else if ("证书即将过期".equals(StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()))) {
                        applyCert(userInfoVo.getUsrId(), mUserInfo, appId, pin);
                    } else if ("证书已过期".equals(StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()))) {
                        applyCert(userInfoVo.getUsrId(), mUserInfo, appId, pin);
                    } else {
                        Intent data = new Intent();

                        // Prefers the SDK's own message and falls back to the StateCode mapping
                        // when it is empty. Either way it is prefixed with titleName and a
                        // full-width colon, e.g. "软证书：" plus the text.
                        if (TextUtils.isEmpty(mResultVo.getResultMsg())) {
                            data.putExtra("resultMessage",titleName + "：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                        } else {
                            data.putExtra("resultMessage",titleName + "：" + mResultVo.getResultMsg());
                        }

                        // Result 55555 carries the failure text back to the caller; finishing here
                        // leaves the progress thread to be interrupted in onDestroy.
                        setResult(55555, data);
                        finish();

                    }
                }
            } else if (msg.what == 1000) {
                if (mResultVo.getResultCode() == 0) {
                    Logs.d(TAG, "申请证书成功");
                    // Does not finish. The progress thread sees the flag on a later tick at an
                    // even value above 80 and sends 100, which triggers the certificate query.
                    isApplySuccess = true;
                } else {
                    Logs.d(TAG, "初始化失败原因：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultMsg());
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultCode());

                    Intent data = new Intent();

                    if (TextUtils.isEmpty(mResultVo.getResultMsg())) {
                        data.putExtra("resultMessage",titleName + "：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    } else {
                        data.putExtra("resultMessage",titleName + "：" + mResultVo.getResultMsg());
                    }

                    setResult(55555, data);
                    finish();
                }
            } else {
                // Any other what value, which in practice means the what=100 progress messages
                // from run; arg1 holds the percentage to show.
                Logs.d(TAG, "msg.arg1 = " + msg.arg1);
                roundProgressbar.setProgress(msg.arg1);
                tv_progress.setText((int) roundProgressbar.getProgress() + "%");

                if (msg.arg1 == 100) {
                    roundProgressbar.finishLoad();
                    // The query starts only if isApplySuccess is already true when this 100
                    // message is handled. After 1 second the bar is reset and qryUserCert runs.
                    if (isApplySuccess) {
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                roundProgressbar.reset();
                                qryUserCert();
                            }
                        }, 1000);
                    }
                }
            }
        }
    };

    /**
     * 查询用户证书，证书不为空时保存证书并进入结果页
     */
    private void qryUserCert() {
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        showProgress("");
        // Clears the stored session_cert before the request, so the stored value stays empty if
        // the response carries no certificate.
        SharedPreferencesUtil.setSharePreference(activity, "session_cert", "", "login");//session_cert保存到xml文件里
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("ownObj", userInfoVo.getUsrId());
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryUsrOCert.do"), params,
                new APPResponseHandler<QryCertRespBean>(QryCertRespBean.class, key) {
                    @Override
                    public void onSuccess(QryCertRespBean result) {
                        SoftApplyAuthenticationProgressActivity.this.hideProgress();
                        if (result != null) {
                            String strCert = result.getGrpCert();
                            // Only a non-empty grpCert stores the certificate, sets result 6666
                            // and opens the result page with "无证书", which shows the "opened" text.
                            // A null result or an empty certificate leaves the user on this page
                            // with nothing further happening.
                            if (!Common.isNullOrEmpty(strCert)) {
                                //字符串不为空，说明用户已有证书
                                SharedPreferencesUtil.setSharePreference(activity, "session_cert", strCert, "login");//session_cert保存到xml文件里
                                setResult(6666);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("errorState", "无证书");
                                transActivity(mContext, SoftApplyAuthenticationResultActivity.class, mBundle);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        SoftApplyAuthenticationProgressActivity.this.hideProgress();
                        // The dialog shows errorCode, not errorMsg.
                        NetUtil.showHintDialog(activity, "温馨提示", errorCode);
                    }
                }, key);
    }

    /**
     * Every 300ms this reads the bar's value, advances it and posts a what=100 message. Trace: 52
     * (even, above 50) becomes 53; 53 (odd) gains a random 0–6, e.g. 57; 80 is not above 80, so it
     * gets +1. An even value above 80, e.g. 82, stays unchanged until isApplySuccess is true and
     * then becomes 100.
     */
    @Override
    public void run() {

        try {

            // The loop ends when onDestroy interrupts it, since sleep then throws an
            // InterruptedException caught below, or after sending 100.
            while (!downLoadThread.isInterrupted()) {
                Thread.sleep(300);
                // Each step starts from the value the handler last applied on the main thread, not
                // from a value kept by this thread.
                float progress = roundProgressbar.getProgress();
                Logs.d(TAG, "progress1 = " + progress);

                if (progress > 80 && (int) progress % 2 == 0) {
                    if (isApplySuccess) {
                        progress = 100;
                    }
                } else if (progress > 50 && (int) progress % 2 == 0) {
                    progress += 1;
                } else {
                    randomNum = mRandom.nextInt(7);

                    progress += randomNum;
                }

                Message message = mHandler.obtainMessage();
                message.arg1 = (int) progress;
                message.what = 100;
                Logs.d(TAG, "progress2 = " + progress);

                // Overshoots such as 95 plus 6 = 101 are clamped to 100, and the loop stops after
                // sending it.
                if (progress >= 100) {
                    message.arg1 = 100;
                    mHandler.sendMessage(message);
                    break;
                } else {
                    mHandler.sendMessage(message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //若申请证书未结束，退出activity时，关闭下载更新线程
        if (downLoadThread != null) {
            downLoadThread.interrupt();
        }

        if (roundProgressbar != null) {
            roundProgressbar.setProgress(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = false;

        // The back key is consumed, so the user cannot leave while issuance is running.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2222 from the result page is forwarded with its data, including isNeedReLogin
        // when present. 6666 is forwarded without data; both finish this page so the caller
        // receives them.
        if (resultCode == 2222) {      //进入手机银行登录
            if (data != null) {
                setResult(resultCode, data);
                finish();
            } else {
                setResult(resultCode);
                finish();
            }
        } else if (resultCode == 6666) {     //进入手机银行登录
            setResult(resultCode);
            finish();
        }
    }
}
