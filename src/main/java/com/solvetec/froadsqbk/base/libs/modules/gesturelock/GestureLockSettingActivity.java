/*
 * Lets the logged-in account set a new gesture pattern, and first has the user verify the saved
 * pattern when a lock is already enabled. onCreate loads the account's GestureLockState and picks
 * the starting step. onPatternDetected then moves step through verify, first draw, confirm and
 * done, and updatePrompt shows each step. At done, updatePrompt stores the pattern and calls
 * finishSetup, which runs and clears the setting callback held by GestureLockManager. Wrong
 * verification attempts are counted in the stored state, and the fifth one logs the account out
 * and sends the user to login.
 */
package com.solvetec.froadsqbk.base.libs.modules.gesturelock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginAccount;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.widgets.BaseDialogFragment;
import com.solvetec.froadsqbk.base.libs.widgets.LockPatternView;
import com.solvetec.froadsqbk.sdk.R;

import java.util.List;

public class GestureLockSettingActivity extends BaseActivity
        implements LockPatternView.OnPatternListener {
    private static final String TAG = "GestureLockSettingActivity";

    private LockPatternView lockPatternView;

    private TextView promptText;
    private TextView forgetText;
    /**
     * Per-account state loaded in onCreate; it holds the saved pattern and the wrong-attempt
     * count, and both outlive this screen once save() is called.
     */
    private GestureLockState gestureStore;
    private LoginAccount loginAccount;
    private BaseDialogFragment forgetDialog;

    private Animation shakeAnimation;

    /**
     * Steps of the flow. onPatternDetected advances them with step++, so their numeric order must
     * stay VERIFY, FIRST, CONFIRM, DONE.
     */
    private static final int STEP_VERIFY = 0;
    private static final int STEP_FIRST = 1;
    private static final int STEP_CONFIRM = 2;
    private static final int STEP_DONE = 3;

    /**
     * Starts at STEP_FIRST; onCreate moves it back to STEP_VERIFY when a lock is already enabled.
     */
    private int step = STEP_FIRST;
    /**
     * String form of the first draw. The confirm step compares against it, and the DONE step saves
     * it.
     */
    private String firstPattern;

    /**
     * Renders the prompt for the current step. The forget link shows only while verifying, the one
     * step where a saved pattern exists. STEP_DONE has side effects instead of a prompt: it resets
     * the wrong count, saves firstPattern, shows a toast and closes through finishSetup, so
     * reaching DONE commits the new pattern.
     */
    private void updatePrompt() {
        switch (step) {
            case STEP_VERIFY:
                forgetText.setVisibility(View.VISIBLE);
                promptText.setText(R.string.sqsdk_base_gesture_validate_prompt);
                promptText.setTextColor(getResources().getColor(R.color.solvetec_black));
                break;
            case STEP_FIRST:
                forgetText.setVisibility(View.GONE);
                promptText.setText(R.string.sqsdk_base_gesture_first_set_prompt);
                promptText.setTextColor(getResources().getColor(R.color.solvetec_black));
                break;
            case STEP_CONFIRM:
                forgetText.setVisibility(View.GONE);
                promptText.setText(R.string.sqsdk_base_gesture_second_set_prompt);
                promptText.setTextColor(getResources().getColor(R.color.solvetec_black));
                break;
            case STEP_DONE:
                gestureStore.setWrongTimes(0);
                gestureStore.setGestureValue(firstPattern);
                gestureStore.save();
                ToastUtil.showMessage(this, getString(R.string.sqsdk_base_gesture_set_success_prompt));
                finishSetup();
                break;
            default:
                break;
        }
    }

    /**
     * Blocks input at once, then clears the drawing and restores input on the UI handler. With
     * delay a wrong pattern stays visible for 500 ms; without it the clear happens on the next
     * handler turn.
     */
    private void clearPattern(boolean delay) {
        // Disabling first keeps a new stroke from starting while the clear is still pending.
        lockPatternView.disableInput();

        Runnable clearAction = new Runnable() {

            @Override
            public void run() {
                SQLog.d(TAG, "clearPattern");
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
            }
        };

        if (delay) {
            this.mUIhandler.postDelayed(clearAction, 500);
        } else {
            this.mUIhandler.post(clearAction);

        }
    }

    /**
     * The back button ends setup the same way a finished setup does, by running the manager's
     * setting callback through finishSetup.
     */
    private void initHeader() {
        TextView title = (TextView) findViewById(R.id.header_title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.nav_left_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishSetup();
            }

        });

        title.setText(getString(R.string.sqsdk_base_gesture_set_title));
    }

    /**
     * Runs the setting callback stored in GestureLockManager, then clears it so it cannot run a
     * second time, and closes the activity.
     */
    private void finishSetup() {
        GestureLockManager glm = GestureLockManager.getInstance();

        Runnable finishAction = glm.getSettingCallback();
        finishAction.run();

        glm.setSettingCallback(null);
        finish();
    }

    /**
     * The account is logged out as soon as the dialog is built, before OK is pressed. The OK
     * button only dismisses the dialog, redirects to login with a return to gesture setup, drops
     * the callback and closes.
     */
    private void showMaxErrorDialog() {
        final BaseDialogFragment failDialog = BaseDialogFragment.newInstance(null,
                getString(R.string.sqsdk_base_gesture_max_error_gesture_prompt), "", getString(R.string.sqsdk_base_btn_ok));

        GestureLockManager glm = GestureLockManager.getInstance();
        glm.logoutAccount(true);

        failDialog.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                failDialog.dismissAllowingStateLoss();

                //退出
                LoginManager.getModuleManager().redirectToLogin(GestureLockSettingActivity.this,
                        mCurrentSocialBank, "?returnUrl=setGesturePwd");

                // Unlike finishSetup, this drops the setting callback without running it, because
                // setup did not complete.
                GestureLockManager glm = GestureLockManager.getInstance();
                glm.setSettingCallback(null);

                finish();

            }
        });

        failDialog.show(this.getSupportFragmentManager(), "Dialog");

    }

    /**
     * Binds the pattern view and prompt, and wires the forget link to a two-button dialog. Cancel
     * only dismisses it; relogin logs out, redirects to login and closes. The dialog is kept in
     * forgetDialog so onDestroy can dismiss it.
     */
    @Override
    protected void initView() {
        lockPatternView = (LockPatternView) findViewById(R.id.sq_base_gesture_lock_view);
        lockPatternView.setOnPatternListener(this);

        promptText = (TextView) findViewById(R.id.sq_base_gesture_prompt_textview);
        forgetText = (TextView) findViewById(R.id.sq_base_gesture_forget_textview);
        forgetText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forgetDialog = BaseDialogFragment.newInstance(null,
                        getString(R.string.sqsdk_base_gesture_forget_prompt), getString(R.string.sqsdk_base_gesture_forget_cancel),
                        getString(R.string.sqsdk_base_gesture_forget_relogin));

                forgetDialog.setLeftClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        forgetDialog.dismissAllowingStateLoss();
                    }
                });

                forgetDialog.setRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        forgetDialog.dismissAllowingStateLoss();
                        GestureLockManager.getInstance().logoutAccount(true);

                        //退出,进入登录界面
                        LoginManager.getModuleManager().redirectToLogin(GestureLockSettingActivity.this,
                                mCurrentSocialBank, "?returnUrl=setGesturePwd");

                        finish();
                    }
                });

                forgetDialog.show(GestureLockSettingActivity.this.getSupportFragmentManager(), "Dialog");

            }
        });

        initHeader();

    }

    /**
     * Finishes at once when there is no login module (after unlocking the gesture lock) or no
     * logged-in account; in those cases gestureStore and shakeAnimation stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFromBasic(R.layout.sq_base_gesture_lock_setting_activity);

        LoginManager manager = LoginManager.getModuleManager();
        if (manager != null) {
            loginAccount = manager.getCurrentLoginAccount();

            if (loginAccount == null) {
                this.finish();
            } else {
                gestureStore = GestureLockState.load(loginAccount.getAccountId());
                shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.sq_anim_textview_shake);

                //判断是否是已经初始化
                if (gestureStore.isLockEnabled()) {
                    // An existing enabled pattern must be verified before it can be replaced.
                    step = STEP_VERIFY;
                }

                // Shows the starting prompt; step is only VERIFY or FIRST here, never DONE.
                updatePrompt();

            }

        } else {
            //模块为空
            GestureLockManager.getInstance().unlock();
            this.finish();
        }


    }

    /**
     * Dismisses a forget dialog that is still showing. State loss is allowed because this can run
     * after the activity state is saved. The reference is then dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.forgetDialog != null) {
            this.getSupportFragmentManager().beginTransaction().remove(forgetDialog);
            this.forgetDialog.dismissAllowingStateLoss();
            this.forgetDialog = null;
        }

    }

    /**
     * Only finished patterns matter here, so start, clear and cell-added events do nothing.
     */
    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    /**
     * Drives the step machine. VERIFY: a match resets the wrong count and moves to FIRST; a miss
     * adds to the stored count. FIRST: fewer than four cells is rejected; otherwise the pattern is
     * kept and the step moves to CONFIRM. CONFIRM: a match moves to DONE, which saves and
     * finishes, and then starts the heartbeat; a mismatch returns to FIRST.
     */
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        SQLog.d(TAG, "pattern size: " + pattern.size());
        SQLog.d(TAG, "Step : " + step);

        switch (step) {

            case STEP_VERIFY:
                if (LockPatternView.patternToString(pattern).equals(gestureStore.getGestureValue())) {
                    //手势验证正确
                    gestureStore.setWrongTimes(0);
                    gestureStore.save();

                    step++;
                    updatePrompt();
                    clearPattern(false);
                } else {
                    //手势验证错误
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // The count is read from stored state, so misses from earlier visits count
                    // toward the limit too.
                    int tryTime = gestureStore.getWrongTimes();

                    tryTime++;
                    gestureStore.setWrongTimes(tryTime);
                    gestureStore.save();

                    // Example: after four stored misses, this miss makes tryTime 5 and opens the
                    // dialog. After two, it makes 3, and the prompt shows 5 - 3 = 2 tries left,
                    // using MAX_ERROR_COUNT from the validate screen.
                    if (tryTime >= 5) {
                        //尝试次数大于最大值,弹出登出界面
                        promptText.setText(R.string.sqsdk_base_gesture_max_error_gesture_prompt);
                        promptText.startAnimation(shakeAnimation);

                        showMaxErrorDialog();

                    } else {
                        //重做
                        String errorMsg = this.getString(R.string.sqsdk_base_wrong_gesture_prompt, GestureLockValidateActivity.MAX_ERROR_COUNT - tryTime);
                        promptText.setText(errorMsg);
                        promptText.setTextColor(Color.RED);
                        promptText.startAnimation(shakeAnimation);

                        clearPattern(true);
                    }
                }
                break;
            case STEP_FIRST:
                //点的个数不能小于4
                if (pattern.size() < 4) {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    promptText.setText(R.string.sqsdk_base_gesture_set_lack_point_prompt);
                    promptText.setTextColor(Color.RED);
                    promptText.startAnimation(shakeAnimation);
                    clearPattern(true);
                } else {
                    // Kept as a string so the confirmation draw and the saved value can be
                    // compared with equals.
                    firstPattern = LockPatternView.patternToString(pattern);
                    step++;
                    updatePrompt();
                    clearPattern(false);
                }

                break;
            case STEP_CONFIRM:
                //对比两次的图形
                if (LockPatternView.patternToString(pattern).equals(firstPattern)) {
                    // updatePrompt at DONE saves the pattern and finishes before the heartbeat is
                    // started on the application context.
                    step++;
                    updatePrompt();
                    GestureLockManager glm = GestureLockManager.getInstance();
                    glm.startHeartbeat(SQApplication.getAppContext());

                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    promptText.setText(R.string.sqsdk_base_gesture_set_not_match_prompt);
                    promptText.setTextColor(Color.RED);
                    promptText.startAnimation(shakeAnimation);
                    clearPattern(true);
                    // The user restarts from the first draw. The red mismatch text stays on screen
                    // because updatePrompt is not called here.
                    step = STEP_FIRST;
                }
                break;
        }

    }
}
