/*
 * Runs a screen with one switch that turns fingerprint login on or off. Turning it on, when the
 * cached device check is 3, schedules a fingerprint scan through AsynHandler. A successful scan
 * stores its encrypted result and sends a close request to core/setPwd.do. Once that request
 * succeeds, an open request carrying the result follows, and the screen then finishes. Turning it
 * off either goes through an SMS verification screen first, when the Fingerprint_SMS_V switch is
 * on, or sends the close request directly. The shared LoginMethodBean is saved after each
 * successful request, and updateCheck redraws the switch from it after each request, after scan
 * errors and in onResume.
 */
package com.brinevik.mbank.app.utils.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.event.CloseFingerEvent;
import com.brinevik.mbank.app.android.entity.event.LoginEvent;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.view.item.SafeItemOpenView;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.finger.callback.AuthenticateResultCallback;
import com.brinevik.utils.finger.service.FingerPrintHelper;
import com.brinevik.utils.properties.On_Off;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 指纹设置
 */
public class FingerprintSettingActivity extends YTBaseActivity implements View.OnClickListener {
    private static final String TAG = "FingerprintSettingActivity";
    private LinearLayout llListview, llMainTitleBar;
    private FingerOpen fingerOpen;
    private SafeItemOpenView fingerOpenView;
    private LoginMethodBean loginMethodBean;
    private UserManager userManager;
    private FingerPrintHelper fingerPrintHelper;
    /**
     * Default value for the tag passed to FingerPrintHelper.startListening and read by onEvent;
     * initAction overwrites it.
     */
    private String actionType = "ACTION_LOGIN";
    /**
     * Index 0 receives the remembered login number in initData. Index 1 receives the trimmed
     * encrypted data from a successful scan, which openFinger sends as pwdCntnt.
     */
    private String[] userStr = new String[]{"", ""};
    /**
     * Cached result of fingerPrintHelper.check(). It stays -1 until subFinger() runs through
     * updateCheck, and onCheckedChanged reads whatever value was last cached.
     */
    private int subFinger = -1;//-1:未查询 0:不支持 1:硬件支持&&指纹
    private LoginManager loginManager;
    private AsynHandler asynHandler;
    private TextView warm_prompt;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_fingerprintsetting;
    }

    @Override
    protected void initGui() {
        llListview = (LinearLayout) findViewById(R.id.ll_listview);
        warm_prompt = (TextView) findViewById(R.id.warm_prompt);
    }

    @Override
    protected void initAction() {
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is missing, which onEvent treats like any
            // value other than ACTION_SETTING.
            actionType = getIntent().getStringExtra("ACTION_TYPE");
        }
        fingerPrintHelper = new FingerPrintHelper(activity);
    }

    @Override
    protected void initData() {
        fingerOpen = new FingerOpen(this);
        // Check changes on this switch are handled by FingerOpen, which holds this activity
        // weakly.
        fingerOpenView = new SafeItemOpenView(activity, fingerOpen, R.drawable.ic_safe_finger, "指纹密码开关");
        fingerOpenView.setLineShow(false);
        llListview.addView(fingerOpenView.getView());
        asynHandler = new AsynHandler(this);
        userManager = UserManager.getInstance();
        loginMethodBean = userManager.getLoginMethodBean();
        loginManager = LoginManager.getInstense();
        userStr[0] = loginManager.getRememberNo();

        initTitleBar();
        String string = "1.开启指纹登录后可以使用Touch ID验证指纹快速完成登录，设置仅对本机生效，如需修改指纹，请在系统设置里操作；\n" +
                "2.为保障您的账户安全，建议不要使用指纹贴，以防指纹信息泄露或被篡改。";
        warm_prompt.setText(string);
    }

    /**
     * Acts only when the switch's new state differs from the bean's Has_Finger flag, so setting
     * the switch to the state the bean already records does nothing here.
     */
    class FingerOpen implements CompoundButton.OnCheckedChangeListener {
        private WeakReference<FingerprintSettingActivity> weakReference = null;

        public FingerOpen(FingerprintSettingActivity settingFragment) {
            this.weakReference = new WeakReference<>(settingFragment);
        }

        @Override
        public void onCheckedChanged(CompoundButton i, boolean b) {
            // Turning on: the cached value is read without re-querying. A value of 1, 0 or below
            // (including -1 before any query) shows a toast and resets the switch, and larger
            // values go to openAuth.
            if (b && !weakReference.get().loginMethodBean.getHas_Finger()) {
                if (weakReference.get().subFinger == 1) {
                    ToastTools.showShort(weakReference.get().activity, weakReference.get().activity.getString(R.string.str_note_open_finger));
                    weakReference.get().updateCheck();
                } else if (weakReference.get().subFinger == 0 || weakReference.get().subFinger < 0) {
                    ToastTools.showShort(weakReference.get(), "该设备不支持指纹认证");
                    weakReference.get().updateCheck();
                } else {
                    weakReference.get().openAuth();
                }
            } else if (!b && weakReference.get().loginMethodBean.getHas_Finger()) {
                // Turning off with the remote switch on requires SMS verification first. The close
                // request is then sent from onActivityResult when the verification screen returns
                // 5555.
                if (On_Off.o("Fingerprint_SMS_V")) {
                    LoginResultVo loginResultVo = UserManager.getInstance().getUserInfo();
                    Intent intent = new Intent();
                    intent.putExtra("acctprect", "1");
                    intent.putExtra("LOGIN_TYPE", "02");
                    if (loginResultVo != null) {
                        intent.putExtra("strActDfdFlgFromLogin", loginResultVo.getActDfdFlg());
                        intent.putExtra("telN", loginResultVo.getPhoneNo());
                        intent.putExtra("certLv", loginResultVo.getCertLv());
                    }
                    if (loginManager != null) {
                        intent.putExtra("loginNm", loginManager.getRememberNo());
                    }
                    intent.setClass(activity, VerificationActivity.class);
                    intent.putExtra("title", "指纹密码认证");
                    intent.putExtra("smsSceNo", "10000049");
                    startActivityForResult(intent, 1100);
                } else {
                    // Without verification the close request goes out at once, behind a progress
                    // indicator that closeFinger's onFinish hides.
                    showProgress("");
                    closeFinger();
                }
            }
        }
    }

    /**
     * Acts on the cached check value. 0 resets the switch; 1 clears Has_Finger, saves it and shows
     * a dialog whose button posts CloseFingerEvent; 3 starts the scan 200 ms later through message
     * 102. Any other value does nothing.
     */
    public void openAuth() {
        switch (subFinger) {
            case 0:
                updateCheck();
                ToastTools.showShort(activity, "该设备不支持指纹认证");
                break;
            case 1:
                loginMethodBean.setHas_Finger(false);
                userManager.updateLoginMethodBean();
                updateCheck();
                DialogTools.showDialog(activity, getString(R.string.str_note_no_prints), view -> EventBus.getDefault().post(new CloseFingerEvent()), false);
                break;
            case 3:
                asynHandler.sendEmptyMessageDelayed(102, 200);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the switch with the bean whenever the screen returns, including after the
        // verification screen closes without a 5555 result.
        updateCheck();
    }

    /**
     * @desc 唤醒指纹设备, 开启指纹认证
     */
    private void authenticate() {
        // Drops pending close (101), scan (102) and finish (103) messages, so a delayed one from
        // an earlier attempt cannot dismiss the new scan dialog or end the screen.
        asynHandler.removeMessages(101);
        asynHandler.removeMessages(102);
        asynHandler.removeMessages(103);
        fingerPrintHelper.startListening(actionType, new AuthenticateResultCallback() {
            @Override
            public void onAuthenticationError(int errortype, String errorMsg) {
                Logs.d(TAG, "onAuthenticationError++errorMsg");
                updateCheck();
                switch (errortype) {
                    // Lockouts replace the shown message, broadcast CloseFingerEvent and close the
                    // dialog after 1.2 s.
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                        errorMsg = "指纹功能已锁定，请稍后再试";
                        EventBus.getDefault().post(new CloseFingerEvent());
                        asynHandler.sendEmptyMessageDelayed(101, 1200L);
                        break;
                    // Cancellation returns before failedForResult, so no failure text is shown.
                    case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                        return;
                    default:
                        asynHandler.sendEmptyMessageDelayed(101, 1200L);
                        break;
                }
                fingerPrintHelper.failedForResult(errorMsg);
            }

            @Override
            public void onAuthenticationSucceeded(String enctyData) {
                Logs.d(TAG, "onAuthenticationSucceeded++enctyData");
                // Kept for openFinger. closeFinger2 clears the server-side setting before
                // openFinger submits this value.
                userStr[1] = enctyData.toString().trim();
                fingerPrintHelper.successForResult("设置中...");
                closeFinger2();

            }

            @Override
            public void onAuthenticationFailed() {
                Logs.d(TAG, "onAuthenticationFailed");
                updateCheck();
            }

            @Override
            public void onFingerChange() {
                Logs.d(TAG, "onFingerChange");
            }
        }, true, "指纹认证");
    }

    /**
     * @desc 开启指纹登录,设置指纹密码
     */
    private void openFinger() {
        // Sends nothing while no scan result is stored.
        if (!StringUtil.isEmpty(userStr[1])) {
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("pwdTyp", "04");//设置密码类型
            params.put("pwdCntnt", userStr[1]);//设置密码内容
            params.put("setTyp", "1");//打开开关
            // A fresh random key per request is given both to the response handler and to post.
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/setPwd.do"), params, new APPResponseHandler(key) {
                @Override
                public void onSuccess(Object object) {
                    loginMethodBean.setHas_Finger(true);//签约
                    loginMethodBean.setFingerOpenTyte("TYPE_OPEN");//开启
                    userManager.updateLoginMethodBean();
                    fingerPrintHelper.successForResult("指纹密码设置成功");
                    // closeFinger makes the same call with an empty third argument.
                    SharedPreferencesUtil.setSharePreference(activity, "finterFlg", "finterFlg", "finter");
                    // Lets the success text show for 600 ms before message 103 closes the dialog
                    // and finishes the screen.
                    asynHandler.sendEmptyMessageDelayed(103, 600L);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    fingerPrintHelper.clossDialog();
                    // Codes 005 and 009 mark the user logged out; once the dialog is confirmed,
                    // they start certification and finish this screen. Other failures show the
                    // message and close the dialog after 400 ms.
                    if ("005".equals(errorCode) || "009".equals(errorCode)) {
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
                    updateCheck();
                }
            }, key);
        }
    }

    /*
     * @desc 处理Handler
     **/
    static class AsynHandler extends Handler {
        /**
         * Holds the activity weakly so that queued messages do not keep it alive.
         */
        private WeakReference<FingerprintSettingActivity> weakReference = null;

        public AsynHandler(FingerprintSettingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 101 closes the scan dialog, 102 starts a scan, and 103 closes the dialog and
            // finishes the screen. Other codes are ignored.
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

    /**
     * @desc 关闭指纹认证弹窗
     */
    private void cancel() {
        if (null != fingerPrintHelper) {
            fingerPrintHelper.clossDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open scan dialog when the screen leaves the foreground.
        cancel();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_finger_login://开始扫描指纹
                authenticate();
                break;
            case R.id.tv_goback:
                cancel();
                finish();
                break;
        }
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        // Outside the settings flow, a login completed by any method other than fingerprint closes
        // this screen.
        if (!"ACTION_SETTING".equals(actionType) && object instanceof LoginEvent) {
            LoginEvent event = (LoginEvent) object;
            if (!"LOGIN_TYPE_FINGER".equals(event.getLoginType())) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (String s : userStr) {
            s = null;
        }
        userStr = null;
    }

    /**
     * @desc 添加titleBar
     */
    private void initTitleBar() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        TitleBarView titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 0, v -> finish());
        titleBarView.setTitleText("设置指纹登录");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // With immersion the bar height becomes 50 dp converted to pixels plus the status bar
            // height. For example, 150 px at density 3 plus a 72 px status bar gives 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        llMainTitleBar.addView(titleBarView.getView());
    }

    @SuppressLint("NewApi")
    private int subFinger() {
        // Re-queries only while the cached value is negative or 1, so 0 and 3 are kept for the
        // life of the activity. A device reporting 1 is checked again on every call until it
        // reports something else.
        if (subFinger < 0 || subFinger == 1) {
            subFinger = fingerPrintHelper.check();//-1:未查询 0:不支持 1:硬件支持&&指纹 3:支持
        }
        return subFinger;
    }

    private void updateCheck() {
        // The switch shows on only when the device check is positive and the bean has Has_Finger
        // true with FingerOpenTyte TYPE_OPEN; otherwise it is forced off.
        if (subFinger() > 0) {
            fingerOpenView.setCheck(loginMethodBean.getHas_Finger() && "TYPE_OPEN".equals(loginMethodBean.getFingerOpenTyte()));
        } else {
            fingerOpenView.setCheck(false);
        }
    }


    /**
     * @desc 关闭指纹密码
     */
    private void closeFinger() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("pwdTyp", "04");//设置密码类型
        params.put("setTyp", "0");//关闭开关
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/setPwd.do"), params, new APPResponseHandler(key) {
            @Override
            public void onSuccess(Object object) {
                loginMethodBean.setFingerOpenTyte("TYPE_CLOSE");//关闭
                loginMethodBean.setHas_Finger(false);
                userManager.updateLoginMethodBean();
                SharedPreferencesUtil.setSharePreference(activity, "finterFlg", "", "finter");
                ToastTools.showLong(activity, "指纹密码关闭成功");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastTools.showLong(activity, errorMsg);
                // Puts the switch back on. onFinish also redraws it from the bean, which this
                // failure leaves unchanged.
                fingerOpenView.setCheck(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
                updateCheck();
            }
        }, key);
    }

    /**
     * @desc 关闭指纹密码
     */
    private void closeFinger2() {
        // Called only after a successful scan. It clears the existing fingerprint setting on the
        // server before openFinger registers the new scan data.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("pwdTyp", "04");//设置密码类型
        params.put("setTyp", "0");//关闭开关
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/setPwd.do"), params, new APPResponseHandler(key) {
            @Override
            public void onSuccess(Object object) {
                // The bean is saved as closed before the open request goes out, so it stays closed
                // if openFinger then fails.
                loginMethodBean.setFingerOpenTyte("TYPE_CLOSE");//关闭
                loginMethodBean.setHas_Finger(false);
                userManager.updateLoginMethodBean();
                // Posts openFinger with zero delay to the current thread's queue instead of
                // calling it inside this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openFinger();
                    }
                }, 0);

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Hides the progress indicator; the scan dialog opened for this attempt is not
                // closed here.
                hideProgress();
                ToastTools.showLong(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                updateCheck();
            }
        }, key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 5555 sends the close request. requestCode is not checked, and any other
        // result leaves the bean as it was.
        if (resultCode == 5555) {
            showProgress("");
            closeFinger();
        }
    }
}
