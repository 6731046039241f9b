/*
 * Runs a screen that either sets or changes the V盾 password through secure six-character input
 * fields. initData opens the card channel on a worker thread, and the callback posts message 20 on
 * success or 21 on failure to mHandler. On 20, mHandler picks set mode or modify mode, shows the
 * form and checks the card number against the logged-in device. The change button checks the
 * fields and calls changePwd. When strFrom is "login" or "reset", leaving through the title bar or
 * the back key is blocked with a hint instead of finishing.
 */
package com.brinevik.mbank.app.android.activity.vdun;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.text.TextSizeUtil;
import cn.dalrelia.DalreLiaEdit;

import com.mitavik.api.IVCardApiInterface;
import com.mitavik.api.Result;
import com.mitavik.callback.OpenChannelCallBack;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.widget.MyScrollView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VdunManager;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VkInstanceFactory;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;

/**
 * V盾密码修改类
 */
public class VDunPWDChangeActivity extends YTBaseActivity implements View.OnClickListener {
    /**
     * Result code passed to setResult after a successful change, but only when strFrom is "login"
     * or "reset".
     */
    public static final int VDUN_SET_PWDTO_LOGIN = 1211;

    private static final String TAG = VDunPWDChangeActivity.class.getSimpleName();

    private MyScrollView sclo_vdun;

    private LinearLayout llMainTitleBar;

    private View view_oldpwd;
    //直线
    private View line_oldpwd;
    private TextView tvKeyOldpwd;
    private TextView tvKeyNewpwd;
    private TextView tvKeyNewpwdRe;

    private DalreLiaEdit oldpwdInput;
    private DalreLiaEdit newpwdInput;
    private DalreLiaEdit newpwdReinput;
    //风险提示信息的提示
    private TextView warm_prompt;
    private String strFrom;
    /**
     * Static, so it is shared across instances; assigned in initData before the channel thread
     * starts and later read by mHandler for isModPasswordOver, checkChannel and getCardNumber.
     */
    private static IVCardApiInterface currentCardApi = null;

    /**
     * Created with no explicit Looper during field initialisation, so it binds to the thread that
     * builds the activity; the openChannel callback only sends it messages and all view work
     * happens here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgress();
            //初始化V盾
            if (msg.what == 20) {
                sclo_vdun.setVisibility(View.VISIBLE);
                //先判断V盾密码修改锁是否有效 无效，显示旧密码，有效不显示
                if (currentCardApi.isModPasswordOver() || "reset".equals(strFrom)) {
                    view_oldpwd.setVisibility(View.GONE);
                    line_oldpwd.setVisibility(View.GONE);

                    // For bank number 6100 the prompt drops the digits-only wording, matching the
                    // alphanumeric regex that initDalreLia applies for that bank.
                    if (Constans.getBankNo(VDunPWDChangeActivity.this).equals("6100")) {
                        warm_prompt.setText("1.使用手机银行前，请设置6位V盾密码。");
                    } else {
                        warm_prompt.setText("1.使用手机银行前，请设置6位纯数字V盾密码。");
                    }
                    initTitleBar("V盾密码设置");
                } else {
                    view_oldpwd.setVisibility(View.VISIBLE);
                    line_oldpwd.setVisibility(View.VISIBLE);

                    if (Constans.getBankNo(VDunPWDChangeActivity.this).equals("6100")) {
                        warm_prompt.setText("1.V盾密码需要设置为6位。");
                    } else {
                        warm_prompt.setText("1.V盾密码需要设置为6位数字。");
                    }
                    initTitleBar("V盾密码修改");
                }

                // The card number is compared only when checkChannel returns true; a null Result
                // or an empty card number skips the check silently.
                boolean ISO = currentCardApi.checkChannel();
                if (ISO) {

                    Result Vdunresult = currentCardApi.getCardNumber();
                    if (Vdunresult != null && !TextUtils.isEmpty(Vdunresult.getCardNo())) {
                        // Reads "session_equipNo" from the "login" preferences; a mismatch shows a
                        // one-button dialog whose confirm closes the screen, while cancel does
                        // nothing.
                        String sn = SharedPreferencesUtil.getSharePreference(activity, "session_equipNo", "login");
                        if (sn.equals(Vdunresult.getCardNo())) {
                            hideProgress();
                        } else {
                            activity.runOnUiThread(() -> NetUtil.showOnlyConfirmDialog(activity, "温馨提示", "该V盾与登录用户不符", new DialogConfirmInterface() {

                                @Override
                                public void confirm() {
                                    hideProgress();
                                    finish();
                                }

                                @Override
                                public void cancel() {

                                }
                            }));
                        }
                    }
                }
            } else if (msg.what == 21) {
                // The errMsg carried in msg.obj is not shown; the dialog always uses this fixed
                // text and confirming finishes the activity.
                NetUtil.showOnlyConfirmDialog(activity, "温馨提示", "V盾渠道异常，请稍后重试", new DialogConfirmInterface() {

                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }
    };


    @Override
    protected int getContentLayout() {
        return R.layout.activity_vdun_pwdchange;
    }

    @Override
    protected void initGui() {
        // Only btn_change gets a click listener, and onClick handles only that id.
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        tvKeyOldpwd = (TextView) findViewById(R.id.tv_key_oldpwd);
        tvKeyNewpwd = (TextView) findViewById(R.id.tv_key_newpwd);
        tvKeyNewpwdRe = (TextView) findViewById(R.id.tv_key_newpwd_re);
        oldpwdInput = (DalreLiaEdit) findViewById(R.id.et_key_oldpwd_input);
        newpwdInput = (DalreLiaEdit) findViewById(R.id.et_key_newpwd_input);
        newpwdReinput = (DalreLiaEdit) findViewById(R.id.et_key_newpwd_reinput);
        warm_prompt = (TextView) findViewById(R.id.warm_prompt);
        view_oldpwd = findViewById(R.id.view_oldpwd);
        line_oldpwd = findViewById(R.id.line_oldpwd);
        sclo_vdun = (MyScrollView) findViewById(R.id.sclo_vdun);
        findViewById(R.id.btn_change).setOnClickListener(this);
        // initDalreLia sets the license and configures the input fields before initSize changes
        // their text size.
        initDalreLia();
        initSize();
    }

    private void initSize() {
        // All six views get the same size, TextSizeUtil.getSpSize(activity, 26), in SP units.
        tvKeyOldpwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        tvKeyNewpwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        tvKeyNewpwdRe.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));

        oldpwdInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        newpwdInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        newpwdReinput.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
        oldpwdInput.requestFocus();
        Bundle bundle = getIntent().getExtras();
        // An empty Bundle is stored back on the intent so later reads are not null; with no "from"
        // extra, strFrom is null, which selects modify mode unless isModPasswordOver is true and
        // lets back and title-bar return finish normally.
        if (bundle == null) {
            bundle = new Bundle();
            getIntent().putExtras(bundle);
        }
        strFrom = bundle.getString("from");

        currentCardApi = VkInstanceFactory.getBTInstance(activity);
        // Without the permission, only a request is made here and the channel is not opened in
        // this call, so mHandler receives neither 20 nor 21 from it.
        if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
            showProgress("");
            new Thread() {
                @Override
                public void run() {
                    // openChannel runs off the main thread; the callback turns its boolean into
                    // message 20, or into 21 with errMsg attached.
                    currentCardApi.openChannel(new OpenChannelCallBack() {
                        @Override
                        public void openChannelResult(boolean b, String errMsg) {
                            // Looper.prepare gives the callback's thread a looper, and Looper.loop
                            // then keeps that thread running its own queue; the message itself
                            // goes to mHandler's queue, not this one.
                            Looper.prepare();
                            Message msg = mHandler.obtainMessage();
                            if (b) {
                                msg.what = 20;
                            } else {
                                msg.what = 21;
                                msg.obj = errMsg;
                            }
                            mHandler.sendMessage(msg);
                            Looper.loop();
                        }
                    });
                }
            }.start();
        } else {
            PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change:
                // The progress dialog is shown first and the checks run 100 ms later on the click
                // thread's looper, so the dialog can draw before the synchronous changePwd call.
                showProgress("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checks run in order and only the first failure sets msg, and an empty
                        // msg means every check passed; for example, in set mode with 6 on the new
                        // field and 4 on the confirm field, the result is "请输入6位确认密码".
                        String msg = "";
                        if (VdunManager.getInstance(getApplicationContext()).isModPasswordOver() || "reset".equals(strFrom)) {
                            // In set mode oldpwdInput is never checked, so a blank old field
                            // passes.
                            if (newpwdInput.getOutput3() == 0) {
                                msg = "请输入新密码";
                            } else if (newpwdReinput.getOutput3() == 0) {
                                msg = "请输入确认密码";
                            } else if (newpwdInput.getOutput3() != 6) {
                                msg = "请输入6位新密码";
                            } else if (newpwdReinput.getOutput3() != 6) {
                                msg = "请输入6位确认密码";
                            } else if (!newpwdInput.getOutput5().equals(newpwdReinput.getOutput5())) {
                                msg = "两次输入密码不一致";
                                newpwdInput.clear();
                                newpwdReinput.clear();
                            } else if (newpwdInput.getPassLevel()[1] == 1) {
                                msg = "新密码过于简单，请重新输入";

                                newpwdInput.clear();
                                newpwdReinput.clear();
                            }
                        } else {

                            // Modify mode checks emptiness for all three fields before any length
                            // check, so an empty confirm field is reported before a short old
                            // password.
                            if (oldpwdInput.getOutput3() == 0) {
                                msg = "请输入原密码";
                            } else if (newpwdInput.getOutput3() == 0) {
                                msg = "请输入新密码";
                            } else if (newpwdReinput.getOutput3() == 0) {
                                msg = "请输入确认密码";
                            } else if (oldpwdInput.getOutput3() != 6) {
                                msg = "请输入6位原密码";
                            } else if (newpwdInput.getOutput3() != 6) {
                                msg = "请输入6位新密码";
                            } else if (newpwdReinput.getOutput3() != 6) {
                                msg = "请输入6位确认密码";
                            } else if (!newpwdInput.getOutput5().equals(newpwdReinput.getOutput5())) {
                                msg = "两次输入密码不一致";
                                newpwdInput.clear();
                                newpwdReinput.clear();
                            } else if (newpwdInput.getOutput5().equals(oldpwdInput.getOutput5())) {
                                msg = "新密码不能与原密码相同！";
                                newpwdInput.clear();
                                newpwdReinput.clear();
                            } else if (newpwdInput.getPassLevel()[1] == 1) {
                                msg = "新密码过于简单，请重新输入";

                                newpwdInput.clear();
                                newpwdReinput.clear();
                            }
                        }
                        // On failure the progress is hidden before the dialog opens; on success
                        // changePwd hides it.
                        if (StringUtil.isNotEmpty(msg)) {
                            hideProgress();
                            DialogTools.showDialog(activity, msg);
                        } else {
                            if (VdunManager.getInstance(getApplicationContext()).isModPasswordOver() || "reset".equals(strFrom)) {
                                // 首次设置时使用固定的原密码
                                changePwd("207CF410532F92A47DEE245CE9B11FF71F578EBD763EB3BBEA44EBD043D018FB", newpwdInput.getOutput5());
                            } else {
                                // In modify mode the old field's getOutput5 value is passed as the
                                // old password.
                                changePwd(oldpwdInput.getOutput5(), newpwdInput.getOutput5());
                            }
                        }
                    }
                }, 100);
                break;
        }
    }

    /**
     * 修改V盾密码
     */
    private void changePwd(final String oldPwd, final String newPwd) {
        // Runs on the thread that ran the posted Runnable; state "000000" shows the result message
        // in a dialog whose button sets the result for login or reset and then finishes.
        Result result = VdunManager.getInstance(activity).changePwd(oldPwd, newPwd);
        hideProgress();
        // Any other non-empty state, or a Result with an empty state, only shows a long toast; a
        // null Result only hides the progress.
        if (result != null && StringUtil.isNotEmpty(result.getState())) {
            if ("000000".equals(result.getState())) {
                DialogTools.showDialog(activity, result.getMessage(), v -> {
                    if (!Common.isNullOrEmpty(strFrom) && (strFrom.equals("login") || strFrom.equals("reset"))) {
                        setResult(VDUN_SET_PWDTO_LOGIN);
                    }
                    finish();
                }, false);
            } else {
                ToastTools.showLong(activity, result.getMessage());
            }
        } else if (result != null) {
            ToastTools.showLong(activity, result.getMessage());
        }

    }

    /**
     * 初始化头部标题栏
     */
    private void initTitleBar(String strTitle) {
        // mHandler calls this for each message 20, and every call adds a new title bar view to
        // llMainTitleBar; the left button runs doleftReturn.
        final TitleBarView titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 0, v -> doleftReturn());
        titleBarView.setTitleText(strTitle);
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the container height becomes 50 dp in pixels plus the status bar
            // height, so the bar sits below the status bar.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        llMainTitleBar.addView(titleBarView.getView());
    }

    /**
     * 返回事件
     */
    public void doleftReturn() {

        // Matches the back-key rule in onKeyDown: "reset" and "login" show the same hint and keep
        // the screen open, and any other strFrom, including null, finishes.
        if (!Common.isNullOrEmpty(strFrom) && strFrom.equals("reset")) {
            NetUtil.showHintDialog(activity, "V盾提示", "首次登录必须设置V盾密码");
        } else if (!Common.isNullOrEmpty(strFrom) && strFrom.equals("login")) {
            NetUtil.showHintDialog(activity, "V盾提示", "首次登录必须设置V盾密码");
        } else {
            finish();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 密码控件初始化
     */
    private void initDalreLia() {
        // The license is set before the three initDalreLiaKeyBoard calls at the end of this
        // method.
        setDalreLiaListen();
        // Each of the three fields gets the same settings, and initDalreLiaKeyBoard is called
        // last, after every setting.
        oldpwdInput.setEccKey(BKCfgSet.getInstance().init(activity).KEYBOARD_ECCKEY);
        newpwdInput.setEccKey(BKCfgSet.getInstance().init(activity).KEYBOARD_ECCKEY);
        newpwdReinput.setEccKey(BKCfgSet.getInstance().init(activity).KEYBOARD_ECCKEY);
        oldpwdInput.setMaxLength(6);
        newpwdInput.setMaxLength(6);
        newpwdReinput.setMaxLength(6);
        oldpwdInput.setButtonPress(false);
        newpwdInput.setButtonPress(false);
        newpwdReinput.setButtonPress(false);
        oldpwdInput.needScrollView(false);
        newpwdInput.needScrollView(false);
        newpwdReinput.needScrollView(false);
        oldpwdInput.setWatchOutside(true);
        newpwdInput.setWatchOutside(true);
        newpwdReinput.setWatchOutside(true);
        // Bank number 6100 allows letters and digits; any other bank allows digits only, from 1 to
        // 6 characters, matching setMaxLength(6).
        if (Constans.getBankNo(this).equals("6100")) {
            oldpwdInput.setInputRegex("[0-9a-zA-Z]{1,6}");
            newpwdInput.setInputRegex("[0-9a-zA-Z]{1,6}");
            newpwdReinput.setInputRegex("[0-9a-zA-Z]{1,6}");
        } else {
            oldpwdInput.setInputRegex("[0-9]{1,6}");
            newpwdInput.setInputRegex("[0-9]{1,6}");
            newpwdReinput.setInputRegex("[0-9]{1,6}");
        }
        oldpwdInput.setClip(false);
        newpwdInput.setClip(false);
        newpwdReinput.setClip(false);
        oldpwdInput.setEncrypt(true);
        newpwdInput.setEncrypt(true);
        newpwdReinput.setEncrypt(true);
        oldpwdInput.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        newpwdInput.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        newpwdReinput.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        oldpwdInput.setShowNumKeyboard(true);
        newpwdInput.setShowNumKeyboard(true);
        newpwdReinput.setShowNumKeyboard(true);
        oldpwdInput.setInputType(0);
        newpwdInput.setInputType(0);
        newpwdReinput.setInputType(0);
        oldpwdInput.initDalreLiaKeyBoard();
        newpwdInput.initDalreLiaKeyBoard();
        newpwdReinput.initDalreLiaKeyBoard();
    }

    /**
     * 设置密码控件授权
     */
    private void setDalreLiaListen() {
        // The license is static on DalreLiaEdit and is set here, before any field is configured.
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(activity).KEYBOARD_LICENSE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with strFrom "reset" or "login" is consumed by returning true; other
        // keys, and back in other cases, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Common.isNullOrEmpty(strFrom) && strFrom.equals("reset")) {
                NetUtil.showHintDialog(activity, "V盾提示", "首次登录必须设置V盾密码");
                return true;
            }
            if (!Common.isNullOrEmpty(strFrom) && strFrom.equals("login")) {
                NetUtil.showHintDialog(activity, "V盾提示", "首次登录必须设置V盾密码");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
