/*
 * Builds a settings screen of rows for the gesture lock and fingerprint login, and keeps their
 * switches in step with the user's LoginMethodBean. It also turns the gesture lock off through a
 * server call. initGui sets up the title bar and the row container, and initData adds the rows and
 * their listeners. onResume and updateCheck resync the switches and row visibility each time the
 * screen comes back. Switching the gesture lock off goes either straight to closeGesture or first
 * through an SMS check, whose result returns in onActivityResult; the "isClose" flag in the
 * "LoginModeSet" preferences is rewritten along several of these paths.
 */
package com.brinevik.mbank.app.utils.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.view.item.SafeItemNormalView;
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
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.finger.service.FingerPrintHelper;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoginModeSetActivity extends YTBaseActivity {

    private LinearLayout llMainTitleBar, llListview;
    private SafeItemOpenView gestureOpenView, gestureLineOpenView;
    private SafeItemNormalView gestureView, fingerOpenView;

    private LoginManager loginManager;
    private UserManager userManager;
    private LoginResultVo userInfoVo;

    /**
     * Marks which flow started the SMS check, so onActivityResult knows to close the gesture lock
     * when that check succeeds; only GestureOpen's switch-off path sets it.
     */
    private String mVerificationState;
    private LoginMethodBean loginMethodBean;
    private GestureOpen gestureOpen;
    private GestureLineOpen gestureLineOpen;

    protected ArrayList<String> permissionsList;

    @Override
    protected int getContentLayout() {
        return R.layout.acticity_login_mode_set;
    }
    private LinearLayout titleBar;

    @Override
    protected void initGui() {
        getIntent = getIntent();
        if (getIntent == null) {
            DialogTools.showDialog(activity, getString(R.string.str_show_normal_error), v -> {
                finish();
            }, false);
        } else {
            initTitleBar();
            llListview = findViewById(R.id.ll_listview);
        }
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

        // Uses llListview from initGui, so initGui must have run first.
        loginManager = LoginManager.getInstense();
        userInfoVo = UserManager.getInstance().getUserInfo();
        userManager = UserManager.getInstance();
        loginMethodBean = userManager.getLoginMethodBean();
        gestureOpen = new GestureOpen(this);
        gestureLineOpen = new GestureLineOpen(this);
        // 手势密码开关
        gestureOpenView = new SafeItemOpenView(activity,gestureOpen, R.drawable.ic_safe_gesture, "手势密码开关");
        // 手势密码修改
        gestureView = new SafeItemNormalView(activity,R.drawable.ic_safe_open_grsture, "手势密码修改", "", v -> {
            Intent in = new Intent(activity, LockSettingActivity.class);
            in.putExtra("INTENTION", "INTENTION_CHANGE");
            startActivity(in);
        });
        // Rows appear in the order they are added: gesture switch, gesture change, hide-trace
        // switch, fingerprint.
        llListview.addView(gestureOpenView.getView());
        llListview.addView(gestureView.getView());
        // 隐藏手势密码
        gestureLineOpenView = new SafeItemOpenView(activity,gestureLineOpen, R.drawable.ic_gresture_line, "隐藏手势密码");
        // Only the value "0" unchecks this switch; any other stored value, including the default
        // passed in, leaves it checked.
        gestureLineOpenView.setCheck(!"0".equals(SharedPreferenceUtil.getInfoFromShared(GESTURELINE, GESTURELINESHOW)));
        llListview.addView(gestureLineOpenView.getView());
        // 指纹密码设置
        fingerOpenView = new SafeItemNormalView(activity, R.drawable.ic_safe_finger, "指纹密码开关", "finger", v -> startActivity(new Intent(activity, FingerprintSettingActivity.class).putExtra("ACTION_TYPE", "ACTION_SETTING")));
        llListview.addView(fingerOpenView.getView());

    }

    /**
     * The hide-trace switch is saved under key GESTURELINE, as "1" when checked and "0" when
     * unchecked.
     */
    public static final String GESTURELINE = "GESTURELINE";
    public static final String GESTURELINESHOW = "1";
    public static final String GESTURELINEHIDE = "0";
    /**
     * Static, so it holds no outer reference; it only writes the preference and needs nothing from
     * the activity.
     */
    static class GestureLineOpen implements CompoundButton.OnCheckedChangeListener {
        private WeakReference<LoginModeSetActivity> weakReference = null;

        public GestureLineOpen(LoginModeSetActivity settingFragment) {
            weakReference = new WeakReference<>(settingFragment);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferenceUtil.setInfoToShared(GESTURELINE, isChecked ? GESTURELINESHOW : GESTURELINEHIDE);
        }
    }

    // 手势密码
    public final String GestureOpen = "GestureOpen";
     /**
      * Inner class, so besides the weak reference it reads the outer activity's userInfoVo,
      * loginManager and activity directly.
      */
     class GestureOpen implements CompoundButton.OnCheckedChangeListener {
        private WeakReference<LoginModeSetActivity> weakReference = null;

        public GestureOpen(LoginModeSetActivity settingFragment) {
            weakReference = new WeakReference<>(settingFragment);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking with no gesture set opens LockSettingActivity to create one, and checking
            // when one exists does nothing. Unchecking with one set starts the close flow, and
            // unchecking with none does nothing.
            if (isChecked) {
                if (!weakReference.get().loginMethodBean.getHas_Gesture()) {
                    // 未开通手势密码时，开启手势密码跳转到手势密码设置页
                    weakReference.get().startActivity(new Intent(weakReference.get().activity, LockSettingActivity.class).putExtra("INTENTION", "INTENTION_OPEN"));
                }
            } else {
                if (weakReference.get().loginMethodBean.getHas_Gesture()) {
                    // 开通了手势密码，关闭手势密码时，跳转 VerificationActivity
                    if (On_Off.o("GestureOpen_SMS_V")) {
                        //短信认证
                        Intent intent = new Intent();
                        intent.putExtra("acctprect", "1");
                        intent.putExtra("LOGIN_TYPE", "02");
                        if (userInfoVo != null) {
                            intent.putExtra("strActDfdFlgFromLogin", userInfoVo.getActDfdFlg());
                            intent.putExtra("telN", userInfoVo.getPhoneNo());//手机号
                            intent.putExtra("certLv", userInfoVo.getCertLv());
                        }
                        if (loginManager != null) {
                            intent.putExtra("loginNm", loginManager.getRememberNo());//账号
                        }
                        intent.setClass(activity, VerificationActivity.class);
                        intent.putExtra("title", "手势密码认证");
                        intent.putExtra("smsSceNo", "10000048");
                        mVerificationState = GestureOpen;
                        LoginModeSetActivity.this.startActivityForResult(intent, 1100);
                    } else {
                        showProgress("");
                        closeGesture();
                    }
                }
            }
        }
    }

    /**
     * Asks the server to turn off the gesture password, then records the change in the bean and
     * persists it through UserManager. The same random serviceId goes to both the handler and the
     * post call.
     */
    private void closeGesture() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("pwdTyp", "03");// 手势密码
        params.put("setTyp", "0"); // 是否设置
        String serviceId = CryptoUtil.genRandomKey();
        showProgress("");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/setPwd.do"), params, new APPResponseHandler(serviceId) {
            @Override
            public void onSuccess(Object result) {
                loginMethodBean.setGestureOpenTyte("TYPE_CLOSE");// 关闭
                loginMethodBean.setHas_Gesture(false);// false
                gestureView.isShow(false);// 手势密码修改隐藏
                gestureLineOpenView.isShow(false);// 手势密码隐藏隐藏
                userManager.updateLoginMethodBean();
                ToastTools.showLong(activity, "手势密码关闭");
                SharedPreferencesUtil.setSharePreference(activity, "isClose", "false", "LoginModeSet");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showLong(activity, errorMsg);
                // Puts the switch back on after a failed close; Has_Gesture is still true, so
                // GestureOpen takes no action on a checked state.
                gestureOpenView.setCheck(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs updateCheck after both success and failure, so the switches are rebuilt
                // from the bean whatever the outcome.
                hideProgress();
                updateCheck();
            }
        }, serviceId);
    }

    /**
     * The gesture switch is checked only when Has_Gesture is true and the open type is
     * "TYPE_OPEN". "isClose" is set to "true" when fingerprint login passes the device check and
     * is open, and to "false" otherwise.
     */
    private void updateCheck() {

        gestureLineOpenView.setCheck(!GESTURELINEHIDE.equals(SharedPreferenceUtil.getInfoFromShared(GESTURELINE, GESTURELINESHOW)));
        gestureOpenView.setCheck(loginMethodBean.getHas_Gesture() && "TYPE_OPEN".equals(loginMethodBean.getGestureOpenTyte()));
        if (subFinger() > 0 && loginMethodBean.getHas_Finger() && "TYPE_OPEN".equals(loginMethodBean.getFingerOpenTyte())) {
            // 当前模式为指纹登录
            fingerOpenView.getIconLeftText().setVisibility(View.VISIBLE);
            fingerOpenView.getIconLeftText().setText("已开启");
            SharedPreferencesUtil.setSharePreference(activity, "isClose", "true", "LoginModeSet");
        } else {
            SharedPreferencesUtil.setSharePreference(activity, "isClose", "false", "LoginModeSet");
        }
    }

    private Intent getIntent;

    @SuppressLint("NewApi")
    private int subFinger() {
        if (subFinger < 0) {
            subFinger = new FingerPrintHelper(getApplicationContext()).check();
        }
        return subFinger;
    }

    private int subFinger = -1;

    private void initTitleBar() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        TitleBarView titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 0, v -> {
            finish();
        });

        titleBarView.setTitleText("默认登录方式设置");
        titleBarView.setTextColor(Color.WHITE);

        // With an immersive status bar, the title bar becomes the status bar height plus 50dp
        // tall, so its content sits below the status bar.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.getStatusBarHeight(activity) + ScreenUtils.dpToPx(50, activity.getResources());
        }
        llMainTitleBar.addView(titleBarView.getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateCheck writes "isClose" first, and the gesture branch below may overwrite it. For
        // example, with gesture on and fingerprint off, updateCheck stores "false" and this method
        // leaves "true".
        updateCheck();
        // The change-gesture and hide-trace rows are shown only while a gesture password exists.
        if (loginMethodBean.getHas_Gesture()) {
            // 开启了手势密码
            gestureView.isShow(true);// 手势密码修改显示
            gestureLineOpenView.isShow(true);// 手势密码隐藏
            SharedPreferencesUtil.setSharePreference(activity, "isClose", "true", "LoginModeSet");
        } else {
            gestureView.isShow(false);// 手势密码修改隐藏
            gestureLineOpenView.isShow(false);// 手势密码隐藏隐藏
        }
    }
    private int second = 60;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5555) {
            if (mVerificationState.equals(GestureOpen)) {
                showProgress("");
                closeGesture();
            }
        }
    }
}
