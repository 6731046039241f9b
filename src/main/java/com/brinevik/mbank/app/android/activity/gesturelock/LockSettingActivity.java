/*
 * Screen that records a gesture pattern and saves it to the server, either to turn gesture login
 * on or to change an existing pattern. onPatternDetected receives each finished pattern and moves
 * a small step machine in updatePatternView. choosePatternString carries the first drawing until
 * the second one is compared with it. For a change, the old pattern is first encrypted and
 * verified through checkPatternPassword, and the check flag then switches the flow to recording a
 * new pattern. savePatternPassword AES-encrypts and Base64-encodes the pattern, posts it, and on
 * success updates the stored LoginMethodBean and preference flags before finishing.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.graphics.Color;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.alibaba.fastjson.JSONObject;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.dialog.PwdDialog;
import com.brinevik.android.widget.gesturelock.LockIndicator;
import com.brinevik.android.widget.gesturelock.LockPatternView;
import com.brinevik.mbank.AESCoder;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.List;

/**
 * 手势密码
 *
 *
 */
public class LockSettingActivity extends YTBaseActivity implements LockPatternView.OnPatternListener, PwdDialog.OnPwdDialogClick {

    private static final String TAG = "LockSettingActivity";

    /**
     * Key of the intent extra that selects the flow; its value is INTENTION_OPEN or
     * INTENTION_CHANGE and decides the title, the first step, the endpoint and whether setTyp is
     * sent.
     */
    public static final String INTENTION = "INTENTION";
    public static final String INTENTION_OPEN = "INTENTION_OPEN";
    public static final String INTENTION_CHANGE = "INTENTION_CHANGE";

    private TextView userNum;
    private LockPatternView lpvPassword;
    private LockIndicator liIndicator;
    private PwdDialog pwdDialog;

    // 表示上一次输入
    private String choosePatternString;

    /**
     * Values passed to updatePatternView. The step field keeps the latest one, except that
     * STEP_ONE_FINISH is stored as STEP_TWO_INIT and a mismatch also falls back to STEP_TWO_INIT.
     */
    private static final int STEP_ONE_INIT = 1;
    private static final int STEP_ONE_FINISH = 2;
    private static final int STEP_TWO_INIT = 3;
    private static final int STEP_TWO_FINISH = 4;
    private static final int STEP_UPDATE = 5;
    private static final int STEP_UPDATE_ONE_FINISH = 6;
    private int step;

    /**
     * Tip kinds for setInputTip; only hintStr is shown, and the red wrong-pattern look comes from
     * setDisplayMode(Wrong) at the call sites.
     */
    private static final int TIP_NORMAL = 1;
    private static final int TIP_ERROR = 2;

    //意图
    private String intention = "core/setPwd.do";
    private LoginManager loginManager;
    /**
     * Set by onPatternDetected just before STEP_TWO_FINISH, which reads it to decide between
     * saving and asking for a redraw.
     */
    private boolean isIdentical = false;
    /**
     * Stays false until the server accepts the old pattern. From then on, a first drawing in the
     * change flow starts a new pattern instead of being verified again.
     */
    private boolean check = false;
    /**
     * Cleared before each encryption, so an empty value afterwards means encryption threw and the
     * request must not be sent.
     */
    String aesStr = "";
    private UserManager userManager;
    private LoginMethodBean loginMethodBean;
    private LinearLayout titlebar;

    @Override
    protected int getContentLayout() {
        // FLAG_SECURE is set while the layout is supplied, so screenshots and screen capture of
        // the pattern screen are blocked from the start.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.lock_setting;
    }

    @Override
    protected void initGui() {
        if (getIntent() != null) {
            intention = getIntent().getStringExtra(INTENTION);
            if (INTENTION_OPEN.equals(intention)) {
                SharedPreferenceUtil.setInfoToShared("GESTURELINE", "0");
            }
        }
        userManager = UserManager.getInstance();
        loginMethodBean = userManager.getLoginMethodBean();

        loginManager = LoginManager.getInstense();
        initTitle();

        lpvPassword = findViewById(R.id.lpvPassword);
        lpvPassword.setLineShowed(!"1".equals(SharedPreferenceUtil.getInfoFromShared("GESTURELINE", "1")));

        lpvPassword.setOnPatternListener(this);


        liIndicator = findViewById(R.id.activity_gesture_setting_li_indicator);

        // A user with no gesture yet is marked with open type TYPE_SETTING, and
        // updateLoginMethodBean persists the change.
        if (!loginMethodBean.getHas_Gesture()) {
            loginMethodBean.setGestureOpenTyte("TYPE_SETTING");
            userManager.updateLoginMethodBean();
        }

        // setInputTip writes into this view, so it must be looked up before initData triggers the
        // first updatePatternView.
        userNum = (TextView) findViewById(R.id.tv_user_num);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        /* When gesture-update will enter here */
        if (INTENTION_CHANGE.equals(intention)) {
            // The change flow starts by asking for the current pattern. Every other intention goes
            // straight to recording a new one.
            updatePatternView(STEP_UPDATE);
        } else {
            /* 打开手势登录 */
            updatePatternView(STEP_ONE_INIT);

        }
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        // Mirrors the partial path on the indicator while the user drags; onPatternDetected clears
        // it when the drawing ends.
        liIndicator.setPath(LockPatternView.patternToString(pattern));
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        liIndicator.setPath("");

        // A 3-cell drawing is rejected here and leaves choosePatternString untouched, so the user
        // simply redraws the same step.
        if (pattern.size() < 4) {
            setInputTip(TIP_ERROR, "手势密码不足4位，请重试");
            lpvPassword.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        } else {
            // An empty choosePatternString means this drawing is the first of a pair, or the
            // old-pattern check in the change flow.
            if (StringTools.isEmpty(choosePatternString)) {
                /* When gesture-update will enter here */
                if (INTENTION_CHANGE.equals(intention)) {
                    if (check) {/*第二次进来判断滑动是否一致*/
                        choosePatternString = LockPatternView.patternToString(pattern);
                        updatePatternView(STEP_ONE_FINISH);
                    } else {/*第一次进来校验原有的手势密码*/
                        choosePatternString = LockPatternView.patternToString(pattern);
                        checkPatternPassword();
                    }

                } else {
                    this.choosePatternString = LockPatternView.patternToString(pattern);
                    updatePatternView(STEP_ONE_FINISH);
                }
            } else {
                // The second drawing is compared as a pattern string, so the same cells in a
                // different order count as different.
                if (choosePatternString.equals(LockPatternView.patternToString(pattern))) {
                    isIdentical = true;
                } else {
                    isIdentical = false;
                }
                updatePatternView(STEP_TWO_FINISH);
            }
        }
    }

    /**
     * 根据当前步骤更新提示面板
     *
     * @param step
     */
    private void updatePatternView(int step) {
        // The requested step is stored before the switch. Some cases replace it with
        // STEP_TWO_INIT, the step that waits for the second drawing.
        this.step = step;
        switch (step) {
            case STEP_ONE_INIT:/* 初始状态 */
                choosePatternString = "";
                lpvPassword.clearPattern();
                setInputTip(TIP_NORMAL, "请绘制手势密码");
                break;
            case STEP_ONE_FINISH:/* 监测到第一次输入完毕 */
                lpvPassword.clearPattern();

                this.step = STEP_TWO_INIT;
                setInputTip(TIP_NORMAL, "请再次绘制手势密码");
                break;
            case STEP_TWO_FINISH:/* 监测到第二次输入完毕 */
                if (isIdentical) {
                    // In the open flow closeGesture runs first, and after its success it calls
                    // savePatternPassword itself. Returning here avoids a second save request.
                    if (INTENTION_OPEN.equals(intention)) {
                        closeGesture();
                        return;
                    }
                    savePatternPassword();
                } else {
                    // On a mismatch the first drawing is discarded, so the next drawing is taken
                    // as a new first drawing rather than compared again.
                    this.step = STEP_TWO_INIT;
                    lpvPassword.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    setInputTip(TIP_ERROR, "两次绘制不一致，请重新绘制");
                    choosePatternString = "";
                    lpvPassword.clearPattern();
                }

                break;
            case STEP_UPDATE:
                choosePatternString = "";
                lpvPassword.clearPattern();
                setInputTip(TIP_NORMAL, "请绘制原手势密码");
                break;
            case STEP_UPDATE_ONE_FINISH:
                // Records that the old pattern passed, so onPatternDetected's check branch takes
                // the next drawing as the new pattern's first input.
                check = true;
                choosePatternString = "";
                lpvPassword.clearPattern();
                setInputTip(TIP_NORMAL, "请绘制手势密码");
                break;
            default:
                break;
        }

    }

    /**
     * 关闭手势登录
     */
    private void closeGesture() {
        // Sends setTyp "0" with pwdTyp "03" to core/setPwd.do. The same random key goes to both
        // the response handler and the post call.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("pwdTyp", "03");
        params.put("setTyp", "0");

        String key = CryptoUtil.genRandomKey();
        showProgress("");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/setPwd.do"), params, new APPResponseHandler(key) {
            @Override
            public void onSuccess(Object obj) {
                // Locally marks gesture login as closed and clears the gestureFlg preference
                // before the new pattern is saved.
                loginMethodBean.setGestureOpenTyte("TYPE_CLOSE");
                loginMethodBean.setHas_Gesture(false);
                userManager.updateLoginMethodBean();
                //关闭手势锁时清除手势锁标识
                SharedPreferencesUtil.setSharePreference(activity, "gestureFlg", "", "gesture");
                // A zero delay queues the save as a separate message on this thread's looper, not
                // inside this callback. Progress is not hidden on this path, and the save request
                // shows it again and hides it in its own onFinish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        savePatternPassword();
                    }
                }, 0L);
                //保存手势密码
            }

            @Override
            public void onFailure(String msgCode, String errorMsg) {
                hideProgress();
                ToastTools.showLong(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, key);

    }


    /**
     * Encrypts the confirmed pattern and posts it: core/setPwd.do with setTyp "1" for the open
     * flow, core/mdfyPwd.do otherwise.
     */
    private void savePatternPassword() {
        //保存信息
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("pwdTyp", "03");
        aesStr = "";
        try {
            // The pattern string's bytes are AES-encrypted with the configured aesKey and then
            // Base64-encoded. Any exception leaves aesStr empty, which the next check handles.
            aesStr = Base64Util.encode(AESCoder.encrypt(activity,choosePatternString.getBytes(), BKCfgSet.getInstance().aesKey.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(aesStr)) {
            hideProgress();
            ToastTools.showLong(activity, "手势密码处理失败，请重试");
            // After a failed encryption the pattern is cleared, so the next drawing starts a new
            // pair.
            choosePatternString = "";
            lpvPassword.clearPattern();
            return;
        }
        params.put("pwdCntnt", aesStr);

        if (INTENTION_OPEN.equals(intention)) {
            params.put("setTyp", "1");
        }

        String key = CryptoUtil.genRandomKey();
        showProgress("");

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(INTENTION_OPEN.equals(intention) ? "core/setPwd.do" : "core/mdfyPwd.do"), params, new APPResponseHandler(key) {
            @Override
            public void onSuccess(Object obj) {
                ToastTools.showLong(activity, INTENTION_OPEN.equals(intention) ? getString(R.string.str_setup_successful) : getString(R.string.str_change_successful));
                // On success gesture login is marked open, gestureFlg and LoginModeSet/isClose are
                // written, and the screen closes.
                loginMethodBean.setHas_Gesture(true);
                loginMethodBean.setGestureOpenTyte("TYPE_OPEN");
                userManager.updateLoginMethodBean();
                //开启手势锁
                SharedPreferencesUtil.setSharePreference(activity, "gestureFlg", "gestureFlg", "gesture");
                SharedPreferencesUtil.setSharePreference(activity, "isClose", "true", "LoginModeSet");

                finish();
            }

            @Override
            public void onFailure(String msgCode, String errorMsg) {
                hideProgress();
                // For these three codes the user is marked logged out, and the dialog's confirm
                // button starts certification again. Any other code only shows a toast.
                if ("005".equals(msgCode) || "009".equals(msgCode) || "PCA1111".equals(msgCode)) {
                    UserManager.getInstance().setLogin(false);
                    DialogTools.showDialog(activity, "温馨提示", errorMsg, "确定", (it) -> LoginManager.getInstense().certification(activity, UserManager.getInstance().getLoginMethodBean(), null), true);
                } else {
                    ToastTools.showLong(activity, errorMsg);
                }
                // Clears the pattern after every failure, so the user must draw both inputs again.
                choosePatternString = "";
                lpvPassword.clearPattern();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }


    /**
     * 校验原有的手势密码
     */
    private void checkPatternPassword() {
        // Verifies the currently drawn pattern, encrypted the same way as when it was saved,
        // against the server before a change is allowed.
        LoginResultVo loginResultVo = UserManager.getInstance().getUserInfo();
        YTRequestParams params = new YTBaseRequestParams(0);
        aesStr = "";
        try {
            aesStr = Base64Util.encode(AESCoder.encrypt(activity, choosePatternString.getBytes(), BKCfgSet.getInstance().aesKey.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(aesStr)) {
            setInputTip(TIP_ERROR, "手势密码处理失败，请重试");
            choosePatternString = "";
            lpvPassword.clearPattern();
            return;
        }
        // The body nests the ciphertext as {"03":{"certCntnt":cipher}} and also sends it as
        // certPwd. ownObj is added only when user info exists.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("certCntnt", aesStr);
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("03",jsonObject);
        params.put("certCntnt", jsonObject2);
        params.put("certPwd", aesStr);
        if (loginResultVo != null) {
            params.put("ownObj", loginResultVo.getUsrId());
        }
        String key = CryptoUtil.genRandomKey();
        showProgress("");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_CertFig.do"), params, new APPResponseHandler(key) {
            @Override
            public void onSuccess(Object obj) {
                hideProgress();
                // Moves the flow to STEP_UPDATE_ONE_FINISH, which sets check and asks for the new
                // pattern.
                updatePatternView(STEP_UPDATE_ONE_FINISH);
            }

            @Override
            public void onFailure(String msgCode, String errorMsg) {
                hideProgress();
                // The server message is shown as a normal tip. check stays false, so the next
                // drawing is verified again.
                setInputTip(TIP_NORMAL, errorMsg);
                choosePatternString = "";
                lpvPassword.clearPattern();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }

    /**
     * 更新状态提示，只有initGui调用过才能使用
     *
     * @param tip
     * @param hintStr
     */
    private void setInputTip(int tip, String hintStr) {
        // Displays hintStr in the userNum view.
        userNum.setText(hintStr);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titlebar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        TitleBarView titleBarView = new TitleBarView(activity);
        // Only the two known intentions set a title; any other value leaves the title text unset.
        switch (intention) {
            case INTENTION_OPEN:
                titleBarView.setTitleText("设置手势密码");
                break;
            case INTENTION_CHANGE:
                titleBarView.setTitleText("手势密码修改");
                break;
        }
        titleBarView.setLeft01Btn("{im-xiangzuo}", 22, v -> finish());
        titleBarView.setTextColor(Color.WHITE);//设置title颜色
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // With an immersive status bar the title bar grows by the status bar height, so its 50
            // dp content sits below the bar.
            titlebar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titlebar.addView(titleBarView.getView());
    }

    @Override
    public void onOkClick() {
        // Stops with a toast when the dialog's input is shorter than 6; otherwise nothing further
        // happens here.
        if (pwdDialog.getPwdEt().getOutput3() < 6) {
            ToastTools.showLong(activity, "登录密码最少输入6位");
            return;
        }

    }

    @Override
    public void onCancel() {
        // Cancelling the password dialog closes the whole screen.
        finish();
    }
}
