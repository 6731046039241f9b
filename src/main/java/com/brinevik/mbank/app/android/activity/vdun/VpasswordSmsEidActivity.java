/*
 * Drives the reset of a V-key password once the user is confirmed, either by an eID check or by an
 * SMS code, depending on the mode extra. The chosen button starts a background openChannel call on
 * the V-key API. Its callback posts message 20 or 21 to mHandler on the main thread. On 20, a
 * ciphertext is read from the V-key instance and sent with the eID token to the unlock-apply
 * service, and the encrypted reply is passed to resetPwd. A successful reset is reported to the
 * reset-state service, the password change screen opens, and result codes it returns are passed up
 * before this screen closes.
 */
package com.brinevik.mbank.app.android.activity.vdun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.mitavik.api.IVCardApiInterface;
import com.mitavik.api.Result;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.VkeyReSetApplyRespBean;
import com.brinevik.mbank.app.android.bean.VkeyReSetStateRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.TimeButton;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VkInstanceFactory;
import com.brinevik.mbank.app.utils.eid.OpenOrGotoEid;
import com.brinevik.mbank.app.utils.eid.VerificationEid;
import com.brinevik.mbank.app.utils.eid.VerificationEidInterFace;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

public class VpasswordSmsEidActivity extends YTBaseActivity implements View.OnClickListener, PermissionsUtils.IPermissionsResult {

    /**
     * Result code a later screen may return; onActivityResult passes it on with setResult and
     * closes this screen.
     */
    public static final int VDUN_SET_PWDTO_LOGIN = 1211;
    private Context mContext = this;
    /**
     * smsSN holds the serial from the last SMS send, and randString holds the ciphertext read in
     * startNext; initData fills the other fields from the launching intent's extras.
     */
    private String smsSN,randString, userNm, phone, userId,mode;
    /**
     * Set by a successful eID check in eid(); okOpt sends it in the smsSN parameter, and it is
     * null until eid() succeeds.
     */
    public String mEidToken;
    /**
     * Static, so it is shared by every instance of this screen; initData replaces it each time a
     * screen loads its data.
     */
    private static IVCardApiInterface vCardApi = null;
    private TimeButton getCodeBtn;
    private Button btnOk,btnEidOk,btnNfcOk;
    private TextView tv_smstophone;
    private EditText dynamicPass;
    protected MyApplication myApplication;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar,llSms;
    /**
     * When open is true, the eID button runs OpenOrGotoEid before the eID check.
     */
    private boolean EID,open;

    @Override
    protected int getContentLayout() {
        return R.layout.v_find_password_sms;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        // Reads the extras bundle without a null check, so the screen has to be launched with
        // extras.
        EID = getIntent().getExtras().getBoolean("EID",false);
        initTitle();
    }

    @Override
    public void initAction() {
        initView();
        // Views are looked up here, so the listeners below are attached only after findViewByIds
        // has run.
        findViewByIds();
        btnOk.setOnClickListener(this);

        btnEidOk.setOnClickListener(this);
        btnNfcOk.setOnClickListener(this);

        // Each tap on the countdown button asks for a new SMS code through sendCode.
        getCodeBtn.setOnClickListener(v -> sendCode());
    }

    @Override
    public void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userNm = bundle.getString("userNm");
            userId = bundle.getString("userId");
            phone = bundle.getString("phone");
            mode = bundle.getString("mode");
            open = bundle.getBoolean("open");
        }
        vCardApi = VkInstanceFactory.getBTInstance(this);
        // Both the confirm button and the SMS row start hidden, and the switch reveals only what
        // the mode needs; any mode other than "0", "1" or "2" leaves both hidden.
        btnOk.setVisibility(View.GONE);
        llSms.setVisibility(View.GONE);


        switch (mode){
            case "0":btnEidOk.setVisibility(View.VISIBLE);break;
            case "1":btnEidOk.setVisibility(View.VISIBLE);break;
            // Mode "2" sends the first SMS code at once, without waiting for a tap on the
            // countdown button.
            case "2":btnOk.setVisibility(View.VISIBLE);llSms.setVisibility(View.VISIBLE);sendCode();break;
        }

    }

    public void findViewByIds() {

        dynamicPass = (EditText) findViewById(R.id.et_sms_code);
        getCodeBtn = (TimeButton) findViewById(R.id.bt_sms);
        btnOk = (Button) findViewById(R.id.bt_confirm);
        tv_smstophone = (TextView) findViewById(R.id.tv_smstophone);
        dynamicPass = (EditText) findViewById(R.id.et_sms_code);

        btnEidOk = (Button) findViewById(R.id.bt_eid);
        btnNfcOk = (Button) findViewById(R.id.bt_nfc);
        llSms = (LinearLayout) findViewById(R.id.ll_sms);

        // The confirm button gets a different label only for bank number "2400".
        if (Constans.getBankNo(activity).equals("2400")) {
            btnOk.setText("下一步");
        }
    }


    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);

        titleBarView = new TitleBarView(activity);
        // The left title button does not navigate back; like the back key, it only shows a hint
        // dialog.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> NetUtil.showHintDialog(mContext, "V盾提示", "首次登录必须设置V盾密码"));
        titleBarView.setTitleText("V盾密码重置");
        titleBarView.setTextColor(Color.WHITE);

        // In immersive mode the bar's height becomes the 50 dp title in pixels plus the status bar
        // height, so the title sits below the status bar.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);

        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView(){
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.bt_confirm) {
            // isFastDoubleClick drops repeated taps, so a burst of taps starts only one channel
            // request.
            if (!Common.isFastDoubleClick()) {
                String cut = dynamicPass.getText().toString();
                if (TextUtils.isEmpty(cut)) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "短信验证码不能为空，请重新输入4或6位短信验证码");
                } else {
                    // On the shown paths, the button is enabled again by the failure branch of
                    // mHandler or by either reply in okOpt.
                    btnOk.setEnabled(false);
                    if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
                        showProgress("");
                        // openChannel runs off the main thread, and its result comes back through
                        // mHandler because views may only be touched on the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                vCardApi.openChannel((isOpen, msg) -> {
                                    // Looper.prepare gives the callback's thread a message queue,
                                    // and Looper.loop then keeps that thread processing the queue
                                    // after the message is posted.
                                    Looper.prepare();
                                    Message msg_ = mHandler.obtainMessage();
                                    if (isOpen) {
                                        // 20 means the channel opened; 21 carries the failure text
                                        // in obj, but the handler shows the instance's error state
                                        // code instead.
                                        msg_.what = 20;
                                    } else {
                                        msg_.what = 21;
                                        msg_.obj = msg;
                                    }
                                    mHandler.sendMessage(msg_);
                                    Looper.loop();
                                });
                            }
                        }.start();

                    } else {

                        // Without the permission, only the request is made here; a later grant
                        // arrives through passPermissions.
                        PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
                    }
                }
            }
        } else if (i == R.id.bt_eid) {
            // When open is set, OpenOrGotoEid runs first and eid() follows only if it succeeds;
            // its failure callback does nothing.
            if(open){
                OpenOrGotoEid.getInstance().start(activity, new VerificationEidInterFace() {
                    @Override
                    public void failure(String errorMsg) {
                    }

                    @Override
                    public void success(String user_id_info) {
                        eid();
                    }
                });
            }else {
                eid();
            }

        }

    }

    /**
     * The handler is created while the activity is constructed on the main thread, so the
     * no-argument Handler is bound to the main looper and handleMessage can update views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            if (msg.what == 20) {
                startNext();
            } else if (msg.what == 21) {
                btnOk.setEnabled(true);
                // After a channel failure, either dialog button closes the screen; the code shown
                // comes from the V-key instance, not from msg.obj.
                NetUtil.showOnlyConfirmDialog(mContext, "V盾提示", getResources().getString(R.string.v_fail)+"["+ VkInstanceFactory.getBTInstance(getApplicationContext()).getErrorStateCode()+"]",
                        new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                                finish();
                            }

                            @Override
                            public void cancel() {
                                finish();
                            }
                        });
            }
        };
    };

    private void startNext() {
        // Reads the ciphertext from the V-key instance and submits it; this runs after the channel
        // opens or after permissions are granted.
        randString = VkInstanceFactory.getBTInstance(getApplicationContext()).getCiphertext();
        okOpt(randString);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and only shows the hint, so the screen closes only through the finish()
        // calls in this class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NetUtil.showHintDialog(mContext, "V盾提示", "首次登录必须设置V盾密码");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void sendCode() {
        // Asks the server to send an SMS code for userNm under a fixed scene number.
        YTRequestParams params = new YTBaseRequestParams(0);

            params.put("phoneNoAcqMeth", "1");
            params.put("lgnNm", userNm);
        params.put("smsSceNo", "10000002");

        // A new random key is made for each request and given both to the response handler and to
        // post.
        final String key = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {
            @Override
            public void onSuccess(SmsResult result) {
                // The toast needs STATUS "1", but smsSN and the phone hint are updated on any
                // success reply.
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "短信发送成功");
                }
                smsSN = result.getSmsSN();
                tv_smstophone.setText("短信验证按已发送至您" + NetUtil.AddSpaceToPhone(phone) + "的手机号");
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                ToastTools.showLong(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }

    private void okOpt(String randString) {
        YTRequestParams params = new YTBaseRequestParams(0);
        // The eID token from eid() goes in the smsSN field, together with the ciphertext from
        // startNext.
        params.put("smsSN", mEidToken);
        params.put("certCntnt00", "0");
        params.put("message", "EID");
        params.put("CertTypNo", "EID");

        params.put("randString", randString);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/vKeyUnlockApplyS.do"), params, new APPResponseHandler<VkeyReSetApplyRespBean>(VkeyReSetApplyRespBean.class, key) {
            @Override
            public void onSuccess(VkeyReSetApplyRespBean result) {
                // The entered code is cleared and confirm is enabled before the reply is used, so
                // a failed resetPwd leaves the form ready for another try.
                dynamicPass.setText("");
                btnOk.setEnabled(true);

                String encryptedData = result.getEncryptedDate();
                // resetPwd applies the server's encrypted data to the V-key; the reset is reported
                // to the server only when its flag is set, using the vkeyID from the same reply.
                Result mResult = VkInstanceFactory.getBTInstance(getApplicationContext()).resetPwd(encryptedData);

                if (mResult.isFlag()) {
                    vundResetState(result.getVkeyID());
                } else {
                    btnOk.setEnabled(true);
                    NetUtil.showOnlyConfirmDialog(mContext, "温馨提示", mResult.getMessage(),
                            new DialogConfirmInterface() {
                                @Override
                                public void confirm() {
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                }
            }

            @Override
            public void onFailure(final String errorCode, String errorMsg) {
                dynamicPass.setText("");
                btnOk.setEnabled(true);
                ToastTools.showLong(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }

    private void vundResetState(String vKeyCode) {
        YTRequestParams params = new YTBaseRequestParams(0);
        // If there is no application object, no request is sent and no progress indicator is
        // shown.
        if (myApplication != null) {

            showProgress("");
            params.put("usrId", userId);
            params.put("vKeyNo", vKeyCode);
            // resetStat "1" and the current date record the reset; the bank code comes from the
            // application object.
            params.put("resetStat", "1");
            params.put("submitTime", DateUtils.getCurrentDate());
            params.put("asscOEcd", myApplication.getBankCode());
            final String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/VkeyResetStat.do"), params, new APPResponseHandler<VkeyReSetStateRespBean>(VkeyReSetStateRespBean.class, key) {
                @Override
                public void onSuccess(VkeyReSetStateRespBean result) {


                    // On success the password change screen opens with from set to "reset", and
                    // its result comes back to onActivityResult.
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "reset");
                        transActivity(mContext, VDunPWDChangeActivity.class, bundle);
                }

                @Override
                public void onFailure(final String errorCode, final String errorMsg) {
                    ToastTools.showLong(activity, errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideProgress();
                }
            }, key);
        }
    }


    private void eid(){
        // Runs the same channel flow as the confirm button, but only after VerificationEid reports
        // success and its token has been stored.
        VerificationEid.getInstance().start(activity, new VerificationEidInterFace() {
            @Override
            public void failure(String msg) {

                NetUtil.showOnlyConfirmDialog(activity, "提示", msg,
                        new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
            }

            @Override
            public void success(String token) {
                // The token is stored before the double-click check, so okOpt has it once the
                // channel opens.
                mEidToken = token;
                if (!Common.isFastDoubleClick()) {
                    // Disables the eID button so a second tap cannot start another channel
                    // request.
                    btnEidOk.setEnabled(false);
                    if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
                        showProgress("");
                        new Thread() {
                            @Override
                            public void run() {
                                vCardApi.openChannel((isOpen, msg) -> {
                                    Looper.prepare();
                                    Message msg_ = mHandler.obtainMessage();
                                    if (isOpen) {
                                        msg_.what = 20;
                                    } else {
                                        msg_.what = 21;
                                        msg_.obj = msg;
                                    }
                                    mHandler.sendMessage(msg_);
                                    Looper.loop();
                                });
                            }
                        }.start();

                    } else {
                        PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        myApplication.getClass();

        // Result codes 2222, 6666 and VDUN_SET_PWDTO_LOGIN are each passed to this screen's caller
        // before it closes; any other result leaves the screen open.
        if (resultCode == 2222) {
            myApplication.getClass();
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
        if (resultCode == VDUN_SET_PWDTO_LOGIN) {
            setResult(VDUN_SET_PWDTO_LOGIN);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes grantResults to PermissionsUtils, with this screen as the IPermissionsResult
        // listener.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, grantResults, this);
    }

    @Override
    public void passPermissions() {
        // After a grant, goes straight to reading the ciphertext and submitting it, the same step
        // that the channel's success message leads to.
        startNext();
    }

    @Override
    public void forbitPermissions() {
        // When permissions are refused, only a hint dialog is shown.
        NetUtil.showHintDialog(activity, "温馨提示", "请打开常用权限");
    }


}
