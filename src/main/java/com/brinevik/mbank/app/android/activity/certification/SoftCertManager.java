/*
 * Activity for soft-certificate management, offering four rows: apply, update, show validity and,
 * for bank "1600" only, close. A click either asks the server for the user's certification list
 * first (request, when SOFT_CHECK is set) or goes straight to an SDK init on a new thread. Each
 * init variant stores the SDK result in the shared mResultVo and posts its own code (2000, 2500,
 * 3500 or 4000) to mHandler, which reads that field on the main thread to navigate or show a hint.
 * Closing chains a confirm dialog, a verification dialog, an SMS code from sendCode, the server
 * check in verificationshortmessage and finally Deletecertificate. initData must have run before
 * any click, because it sets appId, mCCITInitSDK and userInfoVo.
 */
package com.brinevik.mbank.app.android.activity.certification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.elvitro.ScreenUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renlelio.nxy.bean.ResultVo;
import com.renlelio.nxy.sdk.CCITInitSDK;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.OpenLImitPreListRespBean;
import com.brinevik.mbank.app.android.bean.SoftVerifyRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.mbank.app.utils.config.authentication.DialogVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleBlueToothKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleFinterVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleSMSVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleVKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SoftVerificationFragment;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

/**
 * 功能介绍:软证书管理
 */
public class SoftCertManager extends YTBaseFragmentActivity implements View.OnClickListener, DialogVerificationFragment.OnGetCheckCodeListener {

    private static final String TAG = "SoftCertManager";

    /**
     * Logged-in user taken from UserManager in initData; getUsrId supplies the user id to every
     * SDK call and getUsrNm the login name for the SMS request.
     */
    private LoginResultVo userInfoVo;

    /**
     * Last SDK result, written by whichever worker thread ran most recently just before it posts
     * its message and read by mHandler; every flow shares this one field, so a later call
     * overwrites an earlier result.
     */
    private ResultVo mResultVo;
    /**
     * SDK instance fetched once in initData; init, certificate lookup and delete all go through
     * it.
     */
    private CCITInitSDK mCCITInitSDK;
    private RelativeLayout rl_soft_apply;
    private RelativeLayout rl_soft_update;
    // 证书有效期
    private RelativeLayout rlSoftCerPeriod;
    private ArrayList<String> cerListSign;
    /**
     * Result code that makes onActivityResult finish this screen when a child activity returns it.
     */
    public final int back = 5555;
    /**
     * Null until showDialogPsd runs; the SMS callbacks check for null before touching it.
     */
    private DialogVerificationFragment dialogFragment;
    private Context mContext = this;

    private String verificationCode; //短信验证码
    /**
     * Serial of the last SMS request, reset to empty at the start of sendCode;
     * confirmSubmitRequest refuses the SMS path while it is empty.
     */
    private String smsSN; //获取短信的流水号
    /**
     * This initial value is replaced in initData by the bank number, so every SDK call actually
     * receives the bank number as its app id.
     */
    private String appId = "1234567890987654321";      // 软证书需要的AppID

    private TitleBarView titleBarView;
    /**
     * Container that receives the title bar view; its height is raised in initTitle when the
     * screen is immersive.
     */
    private LinearLayout llMainTitleBar;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_soft_manager;
    }

    @Override
    protected void initGui() {
        rl_soft_apply = (RelativeLayout) findViewById(R.id.rl_soft_apply);
        rl_soft_update = (RelativeLayout) findViewById(R.id.rl_soft_update);
        rlSoftCerPeriod = (RelativeLayout) findViewById(R.id.rl_soft_cer_period);
        rlSoftCloseCertificate  = (RelativeLayout) findViewById(R.id.rl_soft_close_certificate);
        // The close-certificate row is shown only for bank "1600", so for every other bank the
        // close flow cannot be started from this screen.
        if ("1600".equals(Constans.getBankNo(activity))) {
            rlSoftCloseCertificate.setVisibility(View.VISIBLE);
        } else {
            rlSoftCloseCertificate.setVisibility(View.GONE);
        }
        // All four rows share this activity as listener and are told apart by view id in onClick.
        rl_soft_apply.setOnClickListener(this);
        rl_soft_update.setOnClickListener(this);
        rlSoftCerPeriod.setOnClickListener(this);
        rlSoftCloseCertificate.setOnClickListener(this);

    }

    @Override
    protected void initAction() {
        initTitle();

    }

    @Override
    protected void initData() {
        // Runs before any click, so the value replaces the field default before initSdk and the
        // other SDK calls read it.
        appId = Constans.getBankNo(activity);
        mCCITInitSDK = CCITInitSDK.getIntence(this);
        userInfoVo = UserManager.getInstance().getUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by row id; every branch except the plain SOFT_CHECK-off shortcuts ends in a
        // background SDK call whose outcome arrives later through mHandler.
        final int btnId = v.getId();
        if (btnId == R.id.rl_soft_apply) {
            // With SOFT_CHECK on, the server's certification list decides whether apply may go on;
            // with it off, apply starts the SDK init directly.
            if (BKCfgSet.getInstance().SOFT_CHECK) {
                request(btnId);
            } else {
                apply();
            }
        } else if (btnId == R.id.rl_soft_update) {

            // Bank "1600" skips the server check for updates and first initialises the SDK, which
            // posts 3500; other banks either check with request or open the update screen without
            // an init.
            if(Constans.getBankNo(mContext).equals("1600")){
               // Configuration.isTest chooses between the test and production service URL
               // resources; every SDK init caller in this class repeats the same choice.
               if (Configuration.isTest) {
                    initSdkForShanxi(userInfoVo.getUsrId(), appId, getResources()
                            .getString(R.string.SOFT_SERVICE_URL));
                } else {
                    initSdkForShanxi(userInfoVo.getUsrId(), appId, getResources()
                            .getString(R.string.soft_service_url_product));
                }


            } else {
                if (BKCfgSet.getInstance().SOFT_CHECK) {
                    request(btnId);
                } else {
                    transActivity(mContext, SoftApplyAuthenticationUpdateActivity.class, null);
                }
            }

        } else if (btnId == R.id.rl_soft_cer_period) {
            //软证书
            getCerPeriod(userInfoVo.getUsrId(), appId);
        }else if(btnId == R.id.rl_soft_close_certificate){
            // Close flow: an SDK init that posts 4000, whose handler asks the user to confirm
            // before any verification starts.
            if (Configuration.isTest) {
                initSdkcloseShanxi(userInfoVo.getUsrId(), appId, getResources()
                        .getString(R.string.SOFT_SERVICE_URL));
            } else {
                initSdkcloseShanxi(userInfoVo.getUsrId(), appId, getResources()
                        .getString(R.string.soft_service_url_product));
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child returning 5555 closes this screen; 1100 is passed on to this activity's caller
        // through setResult before finishing; any other result code leaves the screen open.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == back) {
            finish();
        } else if(resultCode == 1100){
            setResult(resultCode);
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Apply result: code -48 opens the apply screen, 0 shows that a certificate is already
            // present, and any other code is only logged, with no screen opened and no dialog
            // shown.
            if (msg.what == 2000) {
                hideProgress();
                Bundle b = new Bundle();
                if (mResultVo.getResultCode() == -48) {
                    transActivity(mContext, SoftApplyAuthenticationActivity.class, b);

                } else if (mResultVo.getResultCode() == 0) {
                    NetUtil.showHintDialog(mContext, "提示", "您的手机已下载证书，无需重新申请");
                    Logs.d(TAG, "初始化成功 有证书");
                } else {

                    Logs.d(TAG, "初始化失败原因：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultMsg());
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultCode());


                    if ("无证书".equals(StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()))) {

                    } else if ("证书即将过期".equals(StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()))) {
                        b.putString("errorState", "证书即将过期");
                    } else if ("证书已过期".equals(StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()))) {
                        b.putString("errorState", "证书已过期");
                    }

                }
            } else if (msg.what == 2500) {
                // On success a second worker thread fetches the certificate item into mResultVo
                // and posts 3000; the progress indicator stays up until the 3000 branch hides it.
                Bundle b = new Bundle();
                if (mResultVo.getResultCode() == 0) {
                    Logs.d(TAG, "初始化成功 有证书");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mResultVo = mCCITInitSDK.CCITGetCertItem(userInfoVo.getUsrId(), appId);
                            mHandler.sendEmptyMessage(3000);
                        }
                    }).start();
                } else {
                    hideProgress();
                    Logs.d(TAG, "初始化失败原因：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultMsg());
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultCode());
                    // Bank "1600" shows the text from getSoftVerificationErrorStateForSX on its
                    // own, while other banks get the generic error text prefixed with "软证书：".
                    if(Constans.getBankNo(mContext).equals("1600")){
                        NetUtil.showHintDialog(mContext, "提示",StateCode.getSoftVerificationErrorStateForSX(mResultVo.getResultCode()));
                    }else {
                        NetUtil.showHintDialog(mContext, "提示", "软证书：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    }
                }
            } else if (msg.what == 3000) {
                hideProgress();
                // Certificate details: version, serial and a validity period string are bundled
                // for SoftCertInfoActivity.
                if (mResultVo.getResultCode() == 0) {
                    NetUtil.log("获取证书信息成功");
                    Bundle b = new Bundle();
                    b.putString("certVersion", mResultVo.getCertVersion());
                    b.putString("certNo", mResultVo.getCertSerial());
                    String certValidityStart = null;
                    String certValidityEnd = null;
                    // Only the first eight characters of the not-before and not-after times are
                    // passed to DateUtils.getFormatDate; the two results are joined with "至" into
                    // one period string.
                    if (!TextUtils.isEmpty(mResultVo.getCertNotBeforeTime().substring(0, 8))) {
                        certValidityStart = DateUtils.getFormatDate(mResultVo.getCertNotBeforeTime().substring(0, 8));
                    }
                    if (!TextUtils.isEmpty(mResultVo.getCertNotAfterTime().substring(0, 8))) {
                        certValidityEnd = DateUtils.getFormatDate(mResultVo.getCertNotAfterTime().substring(0, 8));
                    }
                    b.putString("certValidityPeriod", (certValidityStart + "至" + certValidityEnd));
                    transActivity(mContext, SoftCertInfoActivity.class, b);
                } else {
                    NetUtil.log("获取证书信息失败原因：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    NetUtil.log("获取证书信息失败原因：" + mResultVo.getResultMsg());
                    NetUtil.log("获取证书信息失败原因：" + mResultVo.getResultCode());
                    NetUtil.showHintDialog(mContext, "提示", "软证书：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                }
            } else if (msg.what == 3500) {
                hideProgress();
                //初始化成功以后跳转
                if (mResultVo.getResultCode() == 0) {
                    Logs.d(TAG, "初始化成功 有证书");
                    transActivity(mContext, SoftApplyAuthenticationUpdateActivity.class, null);
                } else {
                    hideProgress();
                    Logs.d(TAG, "初始化失败原因：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultMsg());
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultCode());

                    if(Constans.getBankNo(mContext).equals("1600")){
                        NetUtil.showHintDialog(mContext, "提示",StateCode.getSoftVerificationErrorStateForSX1(mResultVo.getResultCode()));
                    }else{
                        NetUtil.showHintDialog(mContext, "提示", "软证书：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    }
                }
            } else if(msg.what == 4000){
                hideProgress();
                // Code 0 here means the SDK initialised with a certificate present, so closing can
                // go on; confirming opens the verification dialog, and cancelling does nothing.
                if (mResultVo.getResultCode() == 0) {
                    Logs.d(TAG, "初始化成功 有证书");
                    NetUtil.showConfirmDialog(SoftCertManager.this, "提示", "请问您是否确定关闭软证书？", new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            showDialogPsd();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    hideProgress();
                    Logs.d(TAG, "初始化失败原因：" + StateCode.getSoftVerificationErrorState(mResultVo.getResultCode()));
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultMsg());
                    Logs.d(TAG, "初始化失败原因：" + mResultVo.getResultCode());
                    // Any non-zero init result is reported to the user as no certificate having
                    // been downloaded, whatever the actual code.
                    NetUtil.showHintDialog(mContext, "提示", "您的手机未下载软证书，请您确认后重新发起交易");
                }
            }

        }
    };

    private void initSdk(final String userId, final String appId, final String serviceURL) {
        // Shows progress, then calls CCITInitSDK off the main thread; mResultVo is assigned before
        // the message is sent, so the handler always reads this call's result; the 2000 branch
        // hides the progress.
        NetUtil.log("SoftCertManager initSdk()  userId = " + userId + " , appId = " + appId + " , serviceURL = " + serviceURL);
        showProgress("");
        new Thread(new Runnable() {
            public void run() {
                mResultVo = mCCITInitSDK.CCITInitSDK(userId, appId, serviceURL);
                mHandler.sendEmptyMessage(2000);
            }
        }).start();
    }

    /**
     * 关闭软证书接口
     * @param userId
     * @param appId
     * @param serviceURL
     */
    private void initSdkcloseShanxi(final String userId, final String appId, final String serviceURL) {
        NetUtil.log("SoftCertManager initSdk()  userId = " + userId + " , appId = " + appId + " , serviceURL = " + serviceURL);
        showProgress("");
        new Thread(new Runnable() {
            public void run() {
                mResultVo = mCCITInitSDK.CCITInitSDK(userId, appId, serviceURL);
                // Same init as initSdk, but posting 4000 routes the result into the
                // close-confirmation branch.
                mHandler.sendEmptyMessage(4000);
            }
        }).start();
    }


    /**
     * 更新证书前初始化sdk
     * @param userId
     * @param appId
     * @param serviceURL
     */
    private void initSdkForShanxi(final String userId, final String appId, final String serviceURL) {
        NetUtil.log("SoftCertManager initSdk()  userId = " + userId + " , appId = " + appId + " , serviceURL = " + serviceURL);
        showProgress("");
        new Thread(new Runnable() {
            public void run() {
                mResultVo = mCCITInitSDK.CCITInitSDK(userId, appId, serviceURL);
                // Posting 3500 sends the result to the branch that opens the update screen.
                mHandler.sendEmptyMessage(3500);
            }
        }).start();
    }

    /**
     * 查询证书有效期前初始化sdk
     *
     * @param userId
     * @param appId
     * @param serviceURL
     */
    private void initSdkForCerPeriod(final String userId, final String appId, final String serviceURL) {
        NetUtil.log("SoftCertManager initSdk()  userId = " + userId + " , appId = " + appId + " , serviceURL = " + serviceURL);
        showProgress("");
        new Thread(new Runnable() {
            public void run() {
                mResultVo = mCCITInitSDK.CCITInitSDK(userId, appId, serviceURL);
                // Posting 2500 sends the result to the branch that goes on to fetch the
                // certificate item.
                mHandler.sendEmptyMessage(2500);
            }
        }).start();

    }

    /**
     * 查询软证书有效期
     *
     * @param userId
     * @param appId
     */
    private void getCerPeriod(String userId, String appId) {
        // The userId parameter is only logged; the init call reads the id again from userInfoVo,
        // which onClick passes in anyway.
        NetUtil.log("SoftCertManager getCerPeriod()  userId = " + userId + " , appId = " + appId);
        if (Configuration.isTest) {
            initSdkForCerPeriod(userInfoVo.getUsrId(), appId, getResources()
                    .getString(R.string.SOFT_SERVICE_URL));
        } else {
            initSdkForCerPeriod(userInfoVo.getUsrId(), appId, getResources()
                    .getString(R.string.soft_service_url_product));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every message and callback still queued on mHandler when the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void getCheckCode() {
        // Called by the SMS verification fragment when the user asks for a code; any previously
        // typed dynamic password is cleared before a new code is requested.
        if (dialogFragment != null && dialogFragment.getSecurityFragment() != null) {
            dialogFragment.getSecurityFragment().clearDynamicPassView();
        }
        getSmsCode();
    }
    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // A code is sent only while the dialog's current security fragment is the SMS type; for
        // any other type the request is ignored.
        if (dialogFragment != null && dialogFragment.getSecurityFragment() != null && dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
            sendCode();
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendCode() {
        // Clearing the serial first means an older serial cannot satisfy confirmSubmitRequest
        // while the new request is still in flight or after it fails.
        smsSN = "";
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");
        params.put("lgnNm", userInfoVo.getUsrNm());
        params.put("targetTransCode", "opeaSoftCert");
        // Bank "1990" uses its own SMS scene number; every other bank uses the default one.
        if ("1990".equals(Constans.getBankNo(activity))) {
            params.put("smsSceNo", "10000042");
        } else {
            params.put("smsSceNo", "10000005");
        }
        // A fresh random key per request is handed to both the response handler and the post call.
        final String trnsCode = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, trnsCode) {
            @Override
            public void onSuccess(SmsResult result) {
                // The toast appears only when STATUS is "1", but smsSN is taken from the result in
                // every success case.
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "短信发送成功");
                }
                smsSN = result.getSmsSN();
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
        }, trnsCode);
    }

    private void showDialogPsd() {
        // Builds the verification dialog with type "101" and cerListSign as the list of types,
        // then shows it and attaches the confirm and type-change listeners.
        dialogFragment = DialogVerificationFragment.newInstance(Constans.TRANS);
        dialogFragment.setVerificationType("101");
        dialogFragment.setVerificationTypeList(cerListSign);

        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialogFragment");
        dialogFragment.setGetClickEnSureListener(new MyOnGetClickEnSureListener());
        dialogFragment.setVerChangedListener(new MyOnVerChangedListener());
        // A zero-delay post runs the wiring on a later main-loop pass, after the show transaction
        // queued above has been executed, so the security fragment and its dialog exist when they
        // are read.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The SMS fragment gets this activity as its code listener only if it has none
                // yet, so an existing listener is not replaced.
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment &&
                        ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).getOnGetCheckCodeListener() == null) {
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(SoftCertManager.this);
                }
                if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                    ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                // For fingerprint, closing the dialog stops the sensor listener, and captured data
                // goes to confirmSubmitRequest unless Common.isFastDoubleClick reports a repeated
                // tap.
                if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                    //设置关闭指纹监听
                    dialogFragment.setCloseFinter(new DialogVerificationFragment.CloseFinter() {
                        @Override
                        public void closeFinter() {
                            ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening();
                        }
                    });
                    ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).setListener(new BaseSecurityFragment.OnSecurityListener() {
                        @Override
                        public void startVerification(String data) {

                            if(!Common.isFastDoubleClick()){

                                confirmSubmitRequest(data);
                            }

                        }
                    });
                }
                // A touch outside the dialog does not dismiss it, so verification can only end
                // through its own buttons.
                dialogFragment.getDialog().setCanceledOnTouchOutside(false);
            }
        }, 0);
    }
    /**
     * Runs when the user switches the verification type and repeats the listener wiring on
     * whatever security fragment is current after the switch, including the VKey and Bluetooth key
     * types that showDialogPsd does not handle.
     */
    class MyOnVerChangedListener implements DialogVerificationFragment.OnVerChangedListener{

        @Override
        public void doByVerChange(String verificationType) {
            if (dialogFragment.getSecurityFragment() != null) {
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(SoftCertManager.this);
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {
                    ((SingleVKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {
                    ((SingleBlueToothKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                    ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                    //设置关闭指纹监听
                    dialogFragment.setCloseFinter(new DialogVerificationFragment.CloseFinter() {
                        @Override
                        public void closeFinter() {
                            ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening();
                        }
                    });
                    ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).setListener(new BaseSecurityFragment.OnSecurityListener() {
                        @Override
                        public void startVerification(String data) {
                            if(!Common.isFastDoubleClick()){
                                confirmSubmitRequest(data);
                            }
                        }
                    });

                }
            }
        }
    }


    class MyOnGetClickEnSureListener implements DialogVerificationFragment.OnGetClickEnSureListener{

        @Override
        public void enSure() {
            if (dialogFragment.getSecurityFragment() != null) {
                dialogFragment.getSecurityFragment().setListener(new BaseSecurityFragment.OnSecurityListener() {

                    @Override
                    public void startVerification(String data) {
                        if(!Common.isFastDoubleClick()){
                            confirmSubmitRequest(data);
                        }
                    }
                });

            }
        }
    }


    private void confirmSubmitRequest(String data) {
        // Progress is shown before the checks; the SMS branch hides it again when no code has been
        // requested yet.
        showProgress("");
        if (dialogFragment == null || dialogFragment.getSecurityFragment() == null) return;
        // The empty-serial check applies only to the SMS fragment; every other fragment type also
        // proceeds to the SMS verification request below.
        if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment && Common.isNullOrEmpty(smsSN)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
            hideProgress();
        } else {
            //短信验证
            verificationshortmessage();
        }
    }
    private void verificationshortmessage() {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // The code is read from a static getter of SingleSMSVerificationFragment, not from the
        // data passed to confirmSubmitRequest.
        verificationCode = SingleSMSVerificationFragment.getdynamicPass();
        params.put("smsSN", smsSN);
        params.put("smsCode", verificationCode);
        params.put("targetTransCode", "opeaSoftCert");
        final String trnsCode = CryptoUtil.genRandomKey();
        // The server checks the serial and code for the "opeaSoftCert" transaction; only a
        // successful response moves on to Deletecertificate.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_CertFigMsg.do"), params, new
                APPResponseHandler(trnsCode) {


                    @Override
                    public void onSuccess(Object result) {
                        hideProgress();
                        Deletecertificate();

                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showLong(activity, errorMsg);
                        hideProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                }, trnsCode);

    }

    /**
     * Sends the server a one-item list with certTyp "15" and openFlag "1" for the current user;
     * after the server accepts, the certificate is deleted in the SDK on a worker thread.
     */
    private  void  Deletecertificate(){
        YTRequestParams params = new YTBaseRequestParams(0);

        JSONObject obj = new JSONObject();
        obj.put("certTyp", "15");
        obj.put("openFlag", "1");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(obj);
        params.put("ctrlDimEcd", "CL");
        params.put("ownObj", userInfoVo.getUsrId());
        params.put("list", jsonArray);
        params.put("targetTransCode", "opeaSoftCert");
        final String trnsCode = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("softCertificate/iMOcert.do"), params, new
                APPResponseHandler<SoftVerifyRespBean>(SoftVerifyRespBean.class, trnsCode) {

                    @Override
                    public void onSuccess(SoftVerifyRespBean result) {
                        hideProgress();
                       //验证成功之后，执行删除证书方法
                        new Thread(new Runnable() {
                            public void run() {
                                hideProgress();
                                SingleSMSVerificationFragment.confirmCode.setCipherKey("YOUR_CIPHER_KEY");
                                // CCITDeleteCert receives the user id, the appId set in initData
                                // and the AES ciphertext produced by
                                // SingleSMSVerificationFragment.confirmCode after its cipher key
                                // is set.
                                ResultVo resultVo = mCCITInitSDK.CCITDeleteCert(userInfoVo.getUsrId(), appId,SingleSMSVerificationFragment.confirmCode.getAESCiphertext());
                                // Result 0 opens the closed-certificate screen and finishes this
                                // one; any other result shows a password error.
                                if (0==resultVo.getResultCode()) {
                                    startActivity(new Intent(mContext, SoftApplyAuthenticationClosecertificateActivity.class));
                                    finish();
                                } else {
                                    // The toast is posted through runOnUiThread because this
                                    // branch runs on the worker thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastTools.showLong(activity, "交易密码错误！");
                                        }
                                    });
                                }
                            }
                        }).start();


                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideProgress();
                        ToastTools.showLong(activity, errorMsg);
                    }
                }, trnsCode);

    }


    /**
     * @Description 初始化sdk  创建证书申请
     */
    private void apply() {
        // Starts the apply flow: the SDK init posts 2000, whose branch opens the apply screen when
        // the SDK reports code -48.
        if (Configuration.isTest) {
            initSdk(userInfoVo.getUsrId(), appId, getResources()
                    .getString(R.string.SOFT_SERVICE_URL));
        } else {
            initSdk(userInfoVo.getUsrId(), appId, getResources()
                    .getString(R.string.soft_service_url_product));
        }
    }

    private void initTitle() {
        llMainTitleBar = this.findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The left title button simply finishes the activity.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v-> finish());
        // Bank "5200" shows "云证书管理" as the title; every other bank shows "软证书管理".
        if ("5200".equals(Constans.getBankNo(activity)))
            titleBarView.setTitleText("云证书管理");
        else
            titleBarView.setTitleText("软证书管理");
        titleBarView.setTextColor(Color.WHITE);
        // In immersive mode the bar is extended by the status bar height; for example, with 50dp
        // at 150px and a 72px status bar, the bar becomes 222px tall.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height =
                    ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    /**
     * Assigned in initGui along with the other rows; read again only in the click handler.
     */
    private RelativeLayout rlSoftCloseCertificate;


    /**
     * 查询开通状态
     */
    private void request(final int btnId) {
        // Asks the server for the user's certification list; what comes back decides whether apply
        // or update may go ahead.
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("prodId", "0600300001");
        params.put("srvCd", "creQrcdLim");
        final String trnsCode = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCertList.do"), params,
                new APPResponseHandler<OpenLImitPreListRespBean>(OpenLImitPreListRespBean.class, trnsCode) {
                    @Override
                    public void onSuccess(OpenLImitPreListRespBean result) {
                        hideProgress();
                        // A null result only hides the progress and shows nothing.
                        if (result != null) {
                            ArrayList<OpenLImitPreListRespBean.OpenLImitPreRespBean> certificationListSign = result.getLIST();
                            // A missing or empty list gets an error hint and stops both apply and
                            // update.
                            if (certificationListSign == null || certificationListSign.size() == 0) {
                                NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                            } else {
                                // With exactly one entry whose certMeth starts with "1" (for
                                // example "10"), the user is sent to the counter; with one entry
                                // starting with any other character, or with two or more entries,
                                // the flow continues with apply or update according to btnId.
                                if (certificationListSign.size() == 1) {
                                    if (certificationListSign.get(0).getCertMeth().substring(0, 1).equals("1")) {
                                        DialogTools.showDialog(activity, "温馨提示", "尊敬的客户，请到柜面签约软证书！", false);
                                    } else {
                                        if (btnId == R.id.rl_soft_apply) {
                                            apply();
                                        } else if (btnId == R.id.rl_soft_update) {
                                            transActivity(mContext, SoftApplyAuthenticationUpdateActivity.class, null);
                                        }
                                    }

                                } else {
                                    if (btnId == R.id.rl_soft_apply) {
                                        apply();
                                    } else if (btnId == R.id.rl_soft_update) {
                                        transActivity(mContext, SoftApplyAuthenticationUpdateActivity.class, null);
                                    }

                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideProgress();
                        // Error PCA1086 maps to certificate message "2" and PCA1085 to "1" from
                        // NetUtil.getCertErrorMsg; any other code shows the server's own message.
                        if (errorCode.equals("PCA1086")) {
                            NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "2"));
                        } else if (errorCode.equals("PCA1085")) {
                            NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "1"));
                        } else {
                            NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                        }

                    }

                }, trnsCode);

    }


}
