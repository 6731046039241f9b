/*
 * Runs a fingerprint-only payment verification step. initData checks the device through
 * FingerPrintHelper.check(); when the result is 3, it posts message 102, and AsynHandler turns
 * that into authenticate. authenticate starts listening and passes the trimmed encrypted data from
 * a successful scan to the security listener. Most authentication errors schedule message 101,
 * which switches the view to an error state and posts CloseFingerEvent on EventBus. The
 * input-check, bean and map hooks return false or null, so the result travels only through
 * startVerification.
 */
package com.brinevik.mbank.app.utils.config.authentication.singleverification;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.event.CloseFingerEvent;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityBean;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityFragment;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.finger.callback.AuthenticateResultCallback;
import com.brinevik.utils.finger.service.FingerPrintHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Clicks are received but do nothing, and no view in this class is given this listener.
 */
public class SingleFinterVerificationFragment extends BaseSecurityFragment implements View.OnClickListener {
    private static final String TAG = SingleFinterVerificationFragment.class.getName();

    private View fragmentView;

    private LoginMethodBean loginMethodBean;
    private FingerPrintHelper fingerPrintHelper;
    private AsynHandler asynHandler;
    private BaseSecurityFragment.OnSecurityListener onSecurityListener;
    //活动标记
    private String actionType = "ACTION_LOGIN";
    private UserManager userManager;

    private TextView tvTitle;
    private ImageView ivImg;
    private TextView tvMsg;

    /**
     * 设置领域层实例需要的参数
     *
     * @param type 密码输入类型
     * @return 领域层实例
     */
    public static SingleFinterVerificationFragment newInstance(int type) {
        Bundle args = new Bundle();
        SingleFinterVerificationFragment fragment = new SingleFinterVerificationFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设定验证结果监听事件
     *
     * @param mOnSecurityListener 监听器
     */
    @Override
    public void setListener(BaseSecurityFragment.OnSecurityListener mOnSecurityListener) {
        // Must be called before a fingerprint succeeds, because the success callback dereferences
        // this listener without a null check.
        onSecurityListener = mOnSecurityListener;
    }

    @Override
    public void clearDynamicPassView() {

    }

    @Override
    public void clearSSecurityInputViewContent() {

    }

    /**
     * 安全性验证
     *
     * @return 返回验证结果，交由Fragment统一处理
     */
    @Override
    public boolean checkSecurityInputView() {
        // Returns false because the fingerprint result reaches the listener directly through
        // startVerification, not through this check.
        return false;
    }

    /**
     * 返回验证结果bean
     *
     * @return 返回验证结果bean，交由Fragment统一处理
     */
    @Override
    public BaseSecurityBean getSecurityBean() {
        return null;
    }

    /**
     * 设置验证方式，方便交由用户设置，领域层需要时，引用即可
     *
     * @param isShow 是否显示
     */
    @Override
    public void setVerificationLayout(boolean isShow) {

    }

    /**
     * 返回验证结果Map
     *
     * @return 返回验证结果Map，交由Fragment统一处理
     */
    @Override
    public HashMap<String, Object> getSecurityMap() {
        return null;
    }


    @Override
    public View initView() {
        fragmentView = View.inflate(mContext, R.layout.fragment_verification_finter_single, null);
        return fragmentView;
    }

    @Override
    public void initData() {

        // The helper, handler and views are created here, so authenticate and stopListening must
        // not run before initData.
        fingerPrintHelper = new FingerPrintHelper(getActivity());
        asynHandler = new AsynHandler(getActivity());
        userManager = UserManager.getInstance();
        loginMethodBean = userManager.getLoginMethodBean();

        tvTitle = (TextView) fragmentView.findViewById(R.id.tv_title);
        ivImg = (ImageView) fragmentView.findViewById(R.id.iv_img);
        tvMsg = (TextView) fragmentView.findViewById(R.id.tv_msg);

        // Only results 0, 1 and 3 are handled; any other result leaves the step idle without
        // starting a scan.
        switch (fingerPrintHelper.check()) {
            case 0:
                ToastTools.showShort(getActivity(), "该设备不支持指纹认证");
                break;
            case 3:
                // The 200 ms delay defers the start of listening until after initData returns.
                asynHandler.sendEmptyMessageDelayed(102, 200);
                break;
            case 1:
                // Result 1 clears the finger flag, saves the login method and shows a dialog whose
                // button does nothing.
                loginMethodBean.setHas_Finger(false);
                userManager.updateLoginMethodBean();
                DialogTools.showDialog(getActivity(), getString(R.string.str_note_no_prints_pay), view -> {
                }, false);
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Inner class, so it updates the fragment's views directly. The activity reference it stores
     * is not read in handleMessage.
     */
    class AsynHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public AsynHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    authenticate();
                    break;
                case 101:
                    // Message 101 is the terminal error state: it shows the over-limit text and
                    // error icon, then tells other components to close the fingerprint step.
                    tvMsg.setText("验证错误次数超限，请使用其它支付方式");
                    tvMsg.setTextColor(getContext().getResources().getColor(R.color.finger_error_color));
                    ivImg.setImageResource(R.drawable.ic_fingerprint_error);
                    EventBus.getDefault().post(new CloseFingerEvent());
                    break;
            }
        }
    }

    private void authenticate() {
        // Pending 101 and 102 messages are removed so that a restart is not followed by a stale
        // error screen or a second start.
        asynHandler.removeMessages(101);
        asynHandler.removeMessages(102);
        // If the helper reports a changed fingerprint set, a dialog is shown instead of listening,
        // so no callback will fire.
        if (!"ACTION_SETTING".equals(actionType) && fingerPrintHelper.isFingerChange()) {
            DialogTools.showDialog(getActivity(), getString(R.string.str_note_no_prints_pay), view -> {
            }, false);
        } else {
            fingerPrintHelper.startListening(actionType, new AuthenticateResultCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, final String errString) {
                    Logs.d(TAG, "onAuthenticationError++errorMsg");
                    switch (errMsgId) {
                        // Error 5 returns at once: it schedules no error screen and does not call
                        // failedForResult.
                        case 5:
                            //异常状态不执行后面代码
                            return;
                        case 7:
                        case 9:
                            // Codes 7 and 9 take the same path as every other code except 5: the
                            // error screen follows 1200 ms later, after failedForResult has run.
                            asynHandler.sendEmptyMessageDelayed(101, 1200);
                            break;
                        default:
                            asynHandler.sendEmptyMessageDelayed(101, 1200);
                            break;
                    }
                    fingerPrintHelper.failedForResult(errString);
                }

                @Override
                public void onAuthenticationSucceeded(final String enctyData) {
                    Logs.d(TAG, "onAuthenticationSucceeded++enctyData");
                    switch (actionType) {
                        case "ACTION_LOGIN":
                            tvMsg.setText("支付中");
                            tvMsg.setTextColor(getContext().getResources().getColor(R.color.finger_success_color));
                            ivImg.setImageResource(R.drawable.ic_fingerprint_success);
                            // Both branches are identical. They show the paying state and send the
                            // trimmed encrypted data as the verification input.
                            onSecurityListener.startVerification(enctyData.trim());
                            break;
                        case "ACTION_CERTIFICATION":
                            tvMsg.setText("支付中");
                            tvMsg.setTextColor(getContext().getResources().getColor(R.color.finger_success_color));
                            ivImg.setImageResource(R.drawable.ic_fingerprint_success);
                            onSecurityListener.startVerification(enctyData.trim());
                            break;
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    Logs.d(TAG, "onAuthenticationFailed");
                    // A single failed scan only shakes the message and shows a retry prompt, and
                    // it schedules no 101.
                    overshootAnimation(tvMsg);
                    tvMsg.setText("指纹验证失败,请再试一次");
                    tvMsg.setTextColor(getContext().getResources().getColor(R.color.finger_error_color));
                    ivImg.setImageResource(R.drawable.ic_fingerprint_error);
                }

                @Override
                public void onFingerChange() {
                    Logs.d(TAG, "onFingerChange");
                }
            }, false, "指纹支付");
        }
    }


    /**
     * Sets the horizontal offset to 5·v·sin(v) as v falls from 12.56 to 0 over 500 ms. sin(12.56)
     * is about 0, so the shake starts near rest; at v≈1.571 the offset is about 7.85. The swing
     * shrinks as v falls and ends at 0.
     */
    public void overshootAnimation(final View target) {
        final float startFrame = 12.56f;
        final float endFrame = 0f;
        final float X_OFFSET = 5;

        final ValueAnimator mOvershoot;
        mOvershoot = ValueAnimator.ofFloat(startFrame, endFrame);
        mOvershoot.setDuration(500);
        mOvershoot.setTarget(target);
        mOvershoot.start();
        mOvershoot.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                // 衰减的正弦抖动
                float value = X_OFFSET * (float) (animatedValue * Math.sin(animatedValue));
                target.setTranslationX(value);
            }
        });
    }

    public void stopListening(){
        // Delegates to the helper, so it throws if initData has not created fingerPrintHelper yet.
        fingerPrintHelper.stopListening();
    }

}
