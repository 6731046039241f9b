/*
 * Asks the logged-in account to draw its saved gesture in order to unlock. onCreate reads from the
 * intent whether the screen may be dismissed and loads the account's GestureLockState.
 * onPatternDetected compares each drawn pattern with the saved value. On a match it unlocks
 * through GestureLockManager, resets the wrong count, runs and clears any waiting resume action,
 * and closes. Misses build up in the stored count until MAX_ERROR_COUNT, when the account is
 * logged out and the user is sent to login.
 */
package com.solvetec.froadsqbk.base.libs.modules.gesturelock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginAccount;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.widgets.BaseDialogFragment;
import com.solvetec.froadsqbk.base.libs.widgets.LockPatternView;
import com.solvetec.froadsqbk.sdk.R;

import java.util.List;

public class GestureLockValidateActivity extends BaseActivity
        implements LockPatternView.OnPatternListener {
    private static final String TAG = "GestureLockValidateActivity";

    /**
     * Intent extra key for a boolean. When it is true, back closes only this screen; it defaults
     * to false.
     */
    public static final String INTENT_PARAM_CANCELABLE =
            "com.solvetec.froadsqbk.base.libs.modules.gesturelock.GestureLockValidateActivity.cancelable";

    private LockPatternView lockPatternView;
    private TextView promptText;

    private GestureLockState gestureStore;
    private LoginAccount loginAccount;
    private BaseDialogFragment forgetDialog;

    /**
     * Set from the intent in onCreate, or through setCancelable; it decides what the back button
     * and back key do.
     */
    private boolean cancelable = false;

    private Animation shakeAnimation;

    /**
     * Limit on stored wrong attempts; the setting screen also reads it for its remaining-tries
     * text.
     */
    protected static final int MAX_ERROR_COUNT = 5;

    /**
     * Sets the title, resets the prompt colour to black, and gives the back button the same
     * cancelable rule as onKeyDown: close this screen, or finish every UI tracked by
     * UIHandlerManger.
     */
    private void initNavigation() {
        TextView title = (TextView) findViewById(R.id.header_title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.nav_left_btn);
        title.setText(getString(R.string.sqsdk_base_gesture_validation_title));

        promptText.setTextColor(getResources().getColor(R.color.solvetec_black));

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelable) {
                    finish();
                } else {
                    UIHandlerManger.getInstance().finishAllUI();
                }
            }

        });
    }

    /**
     * Input is turned off now, and the pattern is cleared and input restored on the UI handler.
     * When delay is set this waits 500 ms, so a wrong pattern stays visible.
     */
    private void clearPattern(boolean delay) {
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
     * Logs out when the dialog is built. OK then redirects to login with a return to gesture setup
     * and closes, and the pending resume action is never run.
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
                LoginManager.getModuleManager().redirectToLogin(GestureLockValidateActivity.this,
                        mCurrentSocialBank, "?returnUrl=setGesturePwd");

                finish();
            }
        });

        failDialog.show(this.getSupportFragmentManager(), "Dialog");

    }

    /**
     * onCreate assigns cancelable from the intent, so a call made before onCreate is overwritten.
     */
    protected void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The forget link opens a dialog whose relogin button logs out, redirects to login and closes.
     * The dialog is kept in forgetDialog for onDestroy.
     */
    @Override
    protected void initView() {
        lockPatternView = (LockPatternView) findViewById(R.id.sq_base_gesture_lock_view);
        lockPatternView.setOnPatternListener(this);

        promptText = (TextView) findViewById(R.id.sq_base_gesture_prompt_textview);
        final TextView forgetText = (TextView) findViewById(R.id.sq_base_gesture_forget_textview);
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
                        LoginManager.getModuleManager().redirectToLogin(GestureLockValidateActivity.this,
                                mCurrentSocialBank, "?returnUrl=setGesturePwd");

                        finish();
                    }
                });

                forgetDialog.show(GestureLockValidateActivity.this.getSupportFragmentManager(), "Dialog");

            }
        });

        // Called after promptText is bound, because initNavigation sets its colour.
        initNavigation();

    }

    /**
     * cancelable is read before any early exit. With no login module or no logged-in account the
     * activity finishes, and gestureStore stays unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFromBasic(R.layout.sq_base_gesture_lock_validate_activity);

        LoginManager manager = LoginManager.getModuleManager();
        cancelable = this.getIntent().getBooleanExtra(INTENT_PARAM_CANCELABLE, false);

        if (manager != null) {
            loginAccount = manager.getCurrentLoginAccount();

            if (loginAccount == null) {
                this.finish();
            } else {
                gestureStore = GestureLockState.load(loginAccount.getAccountId());
                shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.sq_anim_textview_shake);
            }

        } else {
            //模块为空
            this.finish();
        }

    }

    /**
     * Dismisses a forget dialog still on screen, allowing state loss since this can follow state
     * saving, then drops the reference.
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
     * Back either closes this screen or, when the screen is not cancelable, finishes every UI
     * tracked by UIHandlerManger; in both cases the key is still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (cancelable) {
                    finish();
                } else {
                    UIHandlerManger.getInstance().finishAllUI();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        SQLog.d(TAG, "onPatternDetected");
        // Compares the string form of the drawn pattern with the stored gesture value.
        if (LockPatternView.patternToString(pattern).equals(gestureStore.getGestureValue())) {
            //解锁
            GestureLockManager glm = GestureLockManager.getInstance();
            // Unlocking happens before the resume action runs, so that action sees the manager
            // already unlocked.
            glm.unlock();

            clearPattern(false);

            gestureStore.setWrongTimes(0);
            gestureStore.save();

            // The resume action runs at most once and is then cleared; null means nothing was
            // waiting.
            Runnable unlockAction = glm.getResumeAction();
            if (unlockAction != null) {
                unlockAction.run();
                glm.setResumeAction(null);
            }

            finish();
        } else {
            //手势错误
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // Example with MAX_ERROR_COUNT 5: after three stored misses, this miss stores 4 and
            // the prompt offers 1 more try. The next miss stores 5 and opens the dialog.
            int tryTime = gestureStore.getWrongTimes();

            tryTime++;
            gestureStore.setWrongTimes(tryTime);
            gestureStore.save();

            if (tryTime >= MAX_ERROR_COUNT) {
                //尝试次数大于最大值,弹出登出界面
                promptText.setText(R.string.sqsdk_base_gesture_max_error_gesture_prompt);
                promptText.startAnimation(shakeAnimation);

                showMaxErrorDialog();

            } else {
                //重做
                String errorMsg = this.getString(R.string.sqsdk_base_wrong_gesture_prompt, MAX_ERROR_COUNT - tryTime);
                promptText.setText(errorMsg);
                promptText.startAnimation(shakeAnimation);

                clearPattern(true);
                // Red stays in place until initNavigation runs again, the only place in this class
                // that sets the colour back to black.
                promptText.setTextColor(Color.RED);
            }
        }

    }
}
