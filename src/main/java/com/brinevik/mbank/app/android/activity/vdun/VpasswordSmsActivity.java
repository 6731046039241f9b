/*
 * Runs a two-step reset of a device-held password. The user proves identity either with an SMS
 * code (sendCode fills smsSN) or with eID verification (eid fills mEidToken). Either path opens a
 * channel to the device on a background thread and reports back through mHandler. startNext then
 * reads ciphertext from the device and okOpt posts it with the proof. The server's encrypted reply
 * is fed to the device's resetPwd, vundResetState reports the new state, and the flow moves to
 * VDunPWDChangeActivity. Result codes from later screens are passed back through onActivityResult.
 */
package com.brinevik.mbank.app.android.activity.vdun;

import android.annotation.SuppressLint;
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

/**
 * <pre>
 *  V盾设置-找回密码
 * </pre>
 */

public class VpasswordSmsActivity extends YTBaseActivity implements View.OnClickListener, PermissionsUtils.IPermissionsResult {

    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    /**
     * Result code that onActivityResult passes back to its caller unchanged before finishing, so a
     * later screen can close this screen together with itself.
     */
    public static final int VDUN_SET_PWDTO_LOGIN = 1211;


    private EditText dynamicPass;//动态口令

    /**
     * 用户名
     */
    private String userNm;

    private TimeButton getCodeBtn;

    /**
     * Serial returned by the SMS request in sendCode; okOpt refuses the SMS path while it is null
     * or empty.
     */
    private String smsSN;
    private String phone;
    private Button btnOk, btnEidOk, btnNfcOk;
    private TextView tv_smstophone;
    private Context mContext = this;

    /**
     * Static, so it is shared by every instance of this activity; initData reassigns it from
     * VkInstanceFactory each time the screen loads.
     */
    private static IVCardApiInterface vCardApi = null;
    private String userId;
    /**
     * Read from the extras in initData; only consulted when EID is true, where "0" and "1" show
     * the eID button and "2" shows the SMS section.
     */
    private String mode;
    /**
     * When true, the eID button first runs OpenOrGotoEid and calls eid() only on its success; when
     * false, eid() runs at once.
     */
    private boolean open;
    /**
     * Set in initGui from the "EID" extra, defaulting to false. When false, the SMS path is used
     * and both back actions are blocked with a hint; when true, okOpt sends the eID token instead
     * of an SMS code.
     */
    private boolean EID;
    private LinearLayout llSms;

    protected MyApplication myApplication;

    @Override
    protected int getContentLayout() {
        return R.layout.v_find_password_sms;
    }

    /**
     * Called from initAction before any listener is attached, because the listeners need these
     * views. For the bank number "2400" the confirm button is relabelled.
     */
    public void findViewByIds() {
        dynamicPass = (EditText) findViewById(R.id.et_sms_code);
        getCodeBtn = (TimeButton) findViewById(R.id.bt_sms);
        btnOk = (Button) findViewById(R.id.bt_confirm);
        tv_smstophone = (TextView) findViewById(R.id.tv_smstophone);
        dynamicPass = (EditText) findViewById(R.id.et_sms_code);
        btnEidOk = (Button) findViewById(R.id.bt_eid);
        btnNfcOk = (Button) findViewById(R.id.bt_nfc);
        llSms = (LinearLayout) findViewById(R.id.ll_sms);
        if (Constans.getBankNo(activity).equals("2400")) {
            btnOk.setText("下一步");
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it delivers
     * on the thread that built the activity. What 20 means the channel opened and continues with
     * startNext. What 21 re-enables confirm and shows the device's error state code; either dialog
     * button then closes the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20) {
                startNext();
            } else if (msg.what == 21) {
                btnOk.setEnabled(true);
                NetUtil.showOnlyConfirmDialog(mContext, "V盾提示", getResources().getString(R.string.v_fail) + "[" + VkInstanceFactory.getBTInstance(getApplicationContext()).getErrorStateCode() + "]", new DialogConfirmInterface() {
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
        }
    };

    /**
     * Takes the device ciphertext available after the channel opened, keeps it in randString and
     * sends it with the reset request in okOpt.
     */
    private void startNext() {
        randString = VkInstanceFactory.getBTInstance(getApplicationContext()).getCiphertext();
        okOpt(randString);
    }

    private String randString;

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        // getExtras() is read here directly, while initData checks the bundle for null before
        // using it.
        EID = getIntent().getExtras().getBoolean("EID", false);
        initTitle();
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // Only in the eID flow does the back arrow close the screen; otherwise it shows the same
        // "must set password" hint as the hardware back key.
        if (EID) {
            titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        } else {
            titleBarView.setLeft01Btn("{im-xiangzuo}", 23,
                    v -> NetUtil.showHintDialog(mContext, "V盾提示", "首次登录必须设置V盾密码"));
        }
        titleBarView.setTitleText("V盾密码重置");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // Immersive mode draws under the status bar, so the bar becomes 50dp plus the status
            // bar height. For example, with 3.0 density and a 72px status bar, the height is 150 +
            // 72 = 222px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    @SuppressLint("MissingPermission")
    @Override
    public void initAction() {
        initView();
        findViewByIds();
        btnOk.setOnClickListener(this);
        btnEidOk.setOnClickListener(this);
        btnNfcOk.setOnClickListener(this);
        getCodeBtn.setOnClickListener(v -> {
            sendCode();
        });
    }

    /**
     * Without a bundle, userNm, userId, phone and mode stay null. In the SMS flow a code is
     * requested immediately. In the eID flow the SMS section and the confirm button are hidden
     * first, and the mode switch then decides what is shown again.
     */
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
        if (EID) {
            btnOk.setVisibility(View.GONE);
            llSms.setVisibility(View.GONE);
            switch (mode) {
                case "0":
                case "1":
                    btnEidOk.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    btnOk.setVisibility(View.VISIBLE);
                    llSms.setVisibility(View.VISIBLE);
                    sendCode();
                    break;
            }
        } else {
            sendCode();
        }
    }

    private void initView() {
    }

    /**
     * Token from a successful eID verification; okOpt sends it in the smsSN field of the eID
     * branch.
     */
    public String mEidToken;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The SMS confirm path. The double-click guard drops rapid repeats, an empty code gets a
        // hint, and the button is disabled so a second tap cannot start another channel. Without
        // permission, a request is made and passPermissions later resumes the flow.
        if (id == R.id.bt_confirm) {
            if (Common.isFastDoubleClick()) {
                return;
            }
            // 非空判断
            if (TextUtils.isEmpty(dynamicPass.getText().toString())) {
                NetUtil.showHintDialog(mContext, "温馨提示", "短信验证码不能为空，请重新输入4或6位短信验证码");
            } else {
                btnOk.setEnabled(false);
                if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
                    showProgress("");
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // The device open happens off the main thread. Its callback only posts
                            // 20 or 21 to mHandler, and the UI work runs there.
                            vCardApi.openChannel((isOpen, msg) -> {
                                // The callback thread gets its own message queue and then loops on
                                // it after posting, so that thread keeps running.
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
                    };
                    thread.start();
                } else {
                    PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
                }

            }
        } else if (id == R.id.bt_eid) {
            // The failure callback is empty, so a failed OpenOrGotoEid leaves the screen
            // unchanged.
            if (open) {
                OpenOrGotoEid.getInstance().start(activity, new VerificationEidInterFace() {
                    @Override
                    public void failure(String errorMsg) {

                    }

                    @Override
                    public void success(String user_id_info) {
                        eid();
                    }
                });
            } else {
                eid();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back in the SMS flow consumes the key, so the screen cannot be left
        // that way; every other key, and back in the eID flow, goes to the default handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键判断
                if (!EID) {
                    NetUtil.showHintDialog(mContext, "V盾提示", "首次登录必须设置V盾密码");
                } else {
                    flag = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Requests an SMS code for userNm with fixed parameters. The same random key goes to both the
     * response handler and the post. The success toast depends on STATUS "1", but smsSN and the
     * phone label are updated whatever the status is. onFinish hides the progress for both
     * outcomes.
     */
    private void sendCode() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");
        params.put("lgnNm", userNm);
        params.put("smsSceNo", "10000002");
        final String key = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {
            @Override
            public void onSuccess(SmsResult bean) {
                if ("1".equals(bean.getSTATUS())) {
                    ToastTools.showLong(activity, "短信发送成功");
                }
                smsSN = bean.getSmsSN();
                tv_smstophone.setText("短信验证按已发送至您" + NetUtil.AddSpaceToPhone(phone) + "的手机号");
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                ToastTools.showLong(activity, errMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }

    /**
     * Applies for the reset. The SMS branch sends the certificate type "1", the serial and the
     * trimmed code. The eID branch sends the token with fixed eID values. Both add the device
     * ciphertext. On success the code field is cleared and confirm re-enabled, and the encrypted
     * data goes to the device.
     */
    private void okOpt(String randString) {
        //申请重置V盾密码
        YTRequestParams params = new YTBaseRequestParams(0);
        if (!EID) {
            if (Common.isNullOrEmpty(smsSN)) {
                NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                // This early return happens before any request, so no onFinish will hide the
                // progress shown in onClick; it is hidden here.
                hideProgress();
                return;
            }
            params.put("CertTypNo", "1");
            params.put("smsSN", smsSN);
            params.put("certCntnt00", dynamicPass.getText().toString().trim());
        } else {
            params.put("smsSN", mEidToken);
            params.put("certCntnt00", "0");
            params.put("message", "EID");
            params.put("CertTypNo", "EID");
        }
        params.put("randString", randString);
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/vKeyUnlockApplyS.do"), params, new APPResponseHandler<VkeyReSetApplyRespBean>(VkeyReSetApplyRespBean.class, key) {
            @Override
            public void onSuccess(VkeyReSetApplyRespBean bean) {
                dynamicPass.setText("");
                btnOk.setEnabled(true);
                String encryptedData = bean.getEncryptedDate();
                Result result = VkInstanceFactory.getBTInstance(getApplicationContext()).resetPwd(encryptedData);
                // Only when the device accepts the encrypted data is the server told, through
                // vundResetState, using the key ID from this response; otherwise the device
                // message is shown with buttons that do nothing.
                if (result.isFlag()) {
                    vundResetState(bean.getVkeyID());
                } else {
                    btnOk.setEnabled(true);
                    NetUtil.showOnlyConfirmDialog(mContext, "温馨提示", result.getMessage(), new DialogConfirmInterface() {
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
            public void onFailure(String errCode, String errMsg) {
                dynamicPass.setText("");
                btnOk.setEnabled(true);
                ToastTools.showLong(activity, errMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }

    /**
     * Reports the reset to the server with the user ID, key number, reset state "1", current date
     * and bank code. It runs only when myApplication is set, which initGui does. On success it
     * opens VDunPWDChangeActivity with "from" set to "reset".
     */
    private void vundResetState(String vKeyCode) {
        //修改vkey状态
        YTRequestParams params = new YTBaseRequestParams(0);
        if (myApplication != null) {
            showProgress("");
            params.put("usrId", userId);
            params.put("vKeyNo", vKeyCode);
            params.put("resetStat", "1");
            params.put("submitTime", DateUtils.getCurrentDate());
            params.put("asscOEcd", myApplication.getBankCode());
            final String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/VkeyResetStat.do"), params, new APPResponseHandler<VkeyReSetStateRespBean>(VkeyReSetStateRespBean.class, key) {
                @Override
                public void onSuccess(VkeyReSetStateRespBean bean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "reset");
                    transActivity(mContext, VDunPWDChangeActivity.class, bundle);
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    ToastTools.showLong(activity, errMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideProgress();
                }
            }, key);
        }

    }

    /**
     * Runs eID verification. Failure shows the message in a dialog whose buttons do nothing.
     * Success stores the token before the double-click check, so a dropped repeat still updates
     * mEidToken. It then disables the eID button and opens the device channel the same way as the
     * SMS confirm path.
     */
    private void eid() {
        VerificationEid.getInstance().start(activity, new VerificationEidInterFace() {
            @Override
            public void failure(String failureMsg) {
                NetUtil.showOnlyConfirmDialog(activity, "提示", failureMsg, new DialogConfirmInterface() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public void success(String user_id_token) {
                mEidToken = user_id_token;
                if (Common.isFastDoubleClick()) {
                    return;
                }
                btnEidOk.setEnabled(false);
                if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
                    showProgress("");
                    Thread thread = new Thread() {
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
                    };
                    thread.start();
                } else {
                    PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
                }
            }
        });

    }

    /**
     * Result codes 2222, 6666 and VDUN_SET_PWDTO_LOGIN are passed back to this screen's caller and
     * the screen finishes; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
        if (resultCode == VpasswordSmsActivity.VDUN_SET_PWDTO_LOGIN) {
            setResult(VpasswordSmsActivity.VDUN_SET_PWDTO_LOGIN);
            finish();
        }
    }


    /**
     * Hands the grant results to PermissionsUtils, with this activity as the listener that
     * receives passPermissions or forbitPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, grantResults, this);
    }

    /**
     * Once permission is granted, the flow resumes at startNext, which reads the ciphertext and
     * calls okOpt; this path does not go through mHandler.
     */
    @Override
    public void passPermissions() {
        startNext();
    }

    @Override
    public void forbitPermissions() {
        NetUtil.showHintDialog(activity, "温馨提示", "请打开常用权限");
    }
}
