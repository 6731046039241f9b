/*
 * Shows an SMS-code field and a trade-password field that uses DalreLiaEdit, and hands both values
 * to a verification step. initData reads a ConfigBean from the host activity's intent, binds the
 * views and sets up the password keyboard, which asks the server for a random factor. On the first
 * onResume the fragment either waits for the user to request a code or requests one itself.
 * Requests go through getCodeBtn's click handler to the OnGetCheckCodeListener. confirmCode and
 * dynamicPass are static, so every read goes to the views bound most recently.
 */
package com.brinevik.mbank.app.utils.config.authentication.singleverification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.TimeButton;
import com.brinevik.mbank.app.utils.config.authentication.DialogVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityBean;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityFragment;
import com.brinevik.mbank.app.utils.config.authentication.bean.ConfigBean;
import com.brinevik.mbank.app.utils.config.authentication.bean.SMSSecurityBean;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.ToastTools;

import java.util.HashMap;

/**
 * initView must run before initData, because findViewByIds looks up views inside the fragmentView
 * that initView inflates.
 */
public class SingleSMSVerificationFragment extends BaseSecurityFragment {
    /**
     * Set by initView and read once by initData to bind the child views.
     */
    private View fragmentView;
    // 密码输入框
    public static DalreLiaEdit confirmCode;

    // 短信验证码
    public static EditText dynamicPass;

    /**
     * The code button's flag is set to true when the code is left for the user to request, and to
     * false on each click before the listener is called.
     */
    private TimeButton getCodeBtn;
    // 确认按钮
    private Button confirmButton;
    /**
     * Stored by setListener and used only there, to start verification once both fields are
     * filled.
     */
    private BaseSecurityFragment.OnSecurityListener mOnSecurityListener;

    /**
     * Replaced with a new bean on every getSecurityBean call.
     */
    private SMSSecurityBean mSMSSecurityBean;
    // 短信发送提示
    private TextView smsNotice;
    private TextView tv_code;
    private LinearLayout ll_fragment_verification_sms;

    /**
     * Does the actual code request. While it is null, getCode does nothing and a click on
     * getCodeBtn only changes the button flag.
     */
    private DialogVerificationFragment.OnGetCheckCodeListener mOnGetCheckCodeListener;
    public Intent mIntent;
    /**
     * Stays null when the intent has no extras or no "configBean" entry. Every config-driven
     * branch then falls back to its default.
     */
    private ConfigBean configBean;

    // 是否已经发送
    private boolean isSendOnce;

    /**
     * The type is stored under the key "type". This class never reads it back.
     */
    public static SingleSMSVerificationFragment newInstance(int type) {
        Bundle args = new Bundle();
        SingleSMSVerificationFragment fragment = new SingleSMSVerificationFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only valid after findViewByIds has assigned dynamicPass. Before that it throws a
     * NullPointerException.
     */
    public static String getdynamicPass() {
        return dynamicPass.getText().toString();
    }


    public DialogVerificationFragment.OnGetCheckCodeListener getOnGetCheckCodeListener() {
        return mOnGetCheckCodeListener;
    }

    public void setOnGetCheckCodeListener(DialogVerificationFragment.OnGetCheckCodeListener mOnGetCheckCodeListener) {
        this.mOnGetCheckCodeListener = mOnGetCheckCodeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View initView() {
        // Inflated without a parent, then returned to the base fragment.
        fragmentView = View.inflate(mContext, R.layout.fragment_verification_sms_single, null);
        return fragmentView;
    }

    @Override
    public void initData() {
        // Needs an attached activity. getExtras may return null, and the null check below covers
        // that.
        mIntent = getActivity().getIntent();
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null) {
            configBean = (ConfigBean) mBundle.getSerializable("configBean");
        }

        // Views must be bound before initViews configures them and attaches listeners.
        findViewByIds(fragmentView);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The send decision is made only on the first resume of this instance, so coming back to
        // the fragment later never sends a second code.
        if (!isSendOnce) {
            isSendOnce = true;
            // 如果不显示验证界面
            if (configBean != null && !configBean.isShowVerificationLayout()) {
                getCodeBtn.setFlag(true);
                getCodeBtn.setTextBefore("获取验证码");
                // 不自动发送
            } else if (configBean != null && !configBean.isAutoSendSms()) {
                getCodeBtn.setFlag(true);
                getCodeBtn.setTextBefore("获取验证码");
            } else if ("1600".equals(Constans.getBankNo(getActivity()))) {
                getCodeBtn.setFlag(true);
                getCodeBtn.setTextBefore("发送");
            } else {
                // Also reached when configBean is null and the bank number differs.
                getCode();
            }
        }
    }

    /**
     * Overwrites the two static fields, so an earlier instance's views are no longer read.
     */
    private void findViewByIds(View fragmentView) {
        confirmCode = (DalreLiaEdit) fragmentView.findViewById(R.id.et_trade_password);
        dynamicPass = (EditText) fragmentView.findViewById(R.id.et_sms);
        getCodeBtn = (TimeButton) fragmentView.findViewById(R.id.getCode_btn);
        smsNotice = (TextView) fragmentView.findViewById(R.id.tv_smstophone);
        tv_code = (TextView) fragmentView.findViewById(R.id.tv_code);
        ll_fragment_verification_sms = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_verification_sms);
    }

    private void initViews() {

        // The decor view becomes the scroll root for the password keyboard.
        initDalreLia(confirmCode, (ViewGroup) getActivity().getWindow().getDecorView());

        dynamicPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        // After the 300 ms delay focus moves to the password field, and its focus
                        // listener clears it. Returning false leaves the default editor-action
                        // handling in place.
                        confirmCode.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                confirmCode.setFocusable(true);
                                confirmCode.setFocusableInTouchMode(true);
                                confirmCode.requestFocus();
                            }
                        }, 300);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        getCodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The flag is lowered even when no listener is set.
                getCodeBtn.setFlag(false);

                if (mOnGetCheckCodeListener != null)
                    mOnGetCheckCodeListener.getCheckCode();
            }
        });

        if (configBean != null) {
            // The configured name replaces the label and becomes part of the hint. For a name N
            // the hint reads "请输入N".
            if (!TextUtils.isEmpty(configBean.getTradeCodeName())) {
                tv_code.setText(configBean.getTradeCodeName());
                confirmCode.setHint("请输入" + configBean.getTradeCodeName());
            }


            // Only applied when configBean exists. Otherwise the layout keeps its XML visibility.
            setVerificationLayout(configBean.isShowVerificationLayout());
        }
    }

    /**
     * Falls back to an empty phone number when no user is logged in. isAcctProtect decides whether
     * the number is spaced by NetUtil.AddSpaceToPhone.
     */
    public void setSmsNotice() {
        String phone = "";
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        if (userInfoVo != null && userInfoVo.getPhoneNo() != null) {
            phone = userInfoVo.getPhoneNo();
        }

        if (myApplication.isAcctProtect) {
            smsNotice.setText("短信验证码已发送至您" + NetUtil.AddSpaceToPhone(phone) + "的手机号");
        } else {
            smsNotice.setText("短信验证码已发送至您" + phone + "的手机号");
        }
    }

    @Override
    public void clearDynamicPassView() {

    }

    @Override
    public boolean checkSecurityInputView() {
        // The SMS code is checked before the password, so only the first missing value is
        // reported. On failure confirmButton is made clickable again, undoing the lock set in
        // setListener.
        boolean isComplete = false;

        if (TextUtils.isEmpty(dynamicPass.getText())) {
            NetUtil.showHintDialog(mContext, "温馨提示", "短信验证码不能为空，请重新输入4或6位短信验证码");
            if (confirmButton != null)
                confirmButton.setClickable(true);
        } else if (TextUtils.isEmpty(confirmCode.getText())) {
            NetUtil.showHintDialog(mContext, "温馨提示", "交易密码不能为空");
            if (confirmButton != null)
                confirmButton.setClickable(true);
        } else
            isComplete = true;

        return isComplete;
    }

    @Override
    public BaseSecurityBean getSecurityBean() {
        // The password value comes from PwdResultSM rather than getText, because the keyboard
        // holds the encrypted result.
        mSMSSecurityBean = new SMSSecurityBean();
        mSMSSecurityBean.setDynamicPass1(dynamicPass.getText().toString());
        mSMSSecurityBean.setConfirmCode(confirmCode.PwdResultSM());
        mSMSSecurityBean.setPreventResubmitTag(true);
        return mSMSSecurityBean;
    }

    @Override
    public HashMap<String, Object> getSecurityMap() {
        // Same two values as getSecurityBean under the keys "dynamicPass1" and "confirmCode", but
        // without the resubmit flag.
        HashMap<String, Object> securityMap = new HashMap<>();
        securityMap.put("dynamicPass1", dynamicPass.getText().toString());
        securityMap.put("confirmCode", confirmCode.PwdResultSM());
        return securityMap;
    }

    @Override
    public void setVerificationLayout(boolean isShow) {
        if (!isShow) {
            ll_fragment_verification_sms.setVisibility(View.GONE);
        } else {
            ll_fragment_verification_sms.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearSSecurityInputViewContent() {
        // Clears both static fields, which means the most recently bound views.
        dynamicPass.getText().clear();
        confirmCode.clear();
    }

    public void getCode() {
        NetUtil.log("getCode()");
        // Fast repeat calls are dropped. The progress indicator is shown only when a listener will
        // be reached through the button's click handler.
        if (!Common.isFastDoubleClick()) {
            if (mOnGetCheckCodeListener != null) {
                showProgress();
                getCodeBtn.performClick();
            }
        }
    }

    @Override
    public void setListener(BaseSecurityFragment.OnSecurityListener mOnSecurityListener) {
        // Guards against a double submit. If the button exists and is already unclickable, the
        // call returns without storing the listener or verifying. If the button is null,
        // verification always proceeds.
        if (confirmButton != null) {
            // 将confirmButton设置为不可点击状态,解决双击下单
            if (confirmButton.isClickable())
                confirmButton.setClickable(false);
            else
                return;
        }
        this.mOnSecurityListener = mOnSecurityListener;
        if (checkSecurityInputView()) {
            showProgress();
            // Runs only after both fields pass checkSecurityInputView.
            this.mOnSecurityListener.startVerification(null);
        }
    }

    public void performCodeButtonClick() {
        // Goes through the same click handler as a user tap, without the fast-click guard that
        // getCode applies.
        getCodeBtn.performClick();
    }


    //==================================重新获取密码键盘的随机因子========================================
    public void updateDalreLia() {
        // Same lookup as initDalreLia: the logged-in user's id with flag false, or else the
        // decrypted stored id with flag true. Decrypt runs first, so if it throws, the exception
        // is printed and no request is sent even for a logged-in user.
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        String sharePreference = SharedPreferencesUtil.getSharePreference(mContext, "userid", "userid");

        try {
            String resultUserid = AESUtils.Decrypt(sharePreference, AESUtils.USERID_KEY);
            if (userInfoVo != null) {
                requestRandom(userInfoVo.getUsrId(), confirmCode, false);
            } else if (!TextUtils.isEmpty(resultUserid)) {
                requestRandom(resultUserid, confirmCode, true);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Configures the password field and then requests its random factor. The setters must come
     * before initDalreLiaKeyBoard.
     */
    private void initDalreLia(final DalreLiaEdit pwdEt,
                               final ViewGroup rootLayout) {
        final LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();

        // License and static flags are set before this field is configured. They are static, so
        // they apply to every DalreLiaEdit.
        setDalreLiaListen();
        // The ECC key comes from BKCfgSet, initialised with this context.
        pwdEt.setEccKey(BKCfgSet.getInstance().init(mContext).KEYBOARD_ECCKEY);
        pwdEt.setMaxLength(20); // 设置最大输入长度
        pwdEt.setButtonPress(false);
        pwdEt.needScrollView(false);// 不滚动
        pwdEt.setWatchOutside(true);
        pwdEt.setShowNumKeyboard(true);
        pwdEt.setClip(false);
        pwdEt.setEncrypt(true);
        // Key layout shuffling is selected with KEY_CHAOS_SWITCH_VIEW.
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);

        pwdEt.initDalreLiaKeyBoard();

        // With TYPE_NULL the system soft keyboard is not opened for this field, and input comes
        // from the DalreLia keyboard initialised above.
        pwdEt.setInputType(InputType.TYPE_NULL);
        // Each time the field gains focus its content is cleared, so the password is always
        // entered again in full.
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    pwdEt.clear();
            }
        });

        // Scrolling is switched off before initDalreLiaKeyBoard and switched on with the decor
        // view only afterwards. Keep this order.
        pwdEt.needScrollView(true);
        pwdEt.setScrollView(rootLayout);
        // The stored user id is decrypted with AESUtils.USERID_KEY. An empty result with no
        // logged-in user means no request is sent.
        String sharePreference = SharedPreferencesUtil.getSharePreference(mContext, "userid", "userid");
        try {
            String resultUserid = AESUtils.Decrypt(sharePreference, AESUtils.USERID_KEY);
            if (userInfoVo != null) {
                requestRandom(userInfoVo.getUsrId(), pwdEt, false);
            } else if (!TextUtils.isEmpty(resultUserid)) {
                requestRandom(resultUserid, pwdEt, true);
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    private void setDalreLiaListen() {
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(mContext).KEYBOARD_LICENSE);
        DalreLiaEdit.setNO_OFF(true);
    }

    /**
     * With flag true the request also carries asscOEcd and usrId. Without the flag it sends only
     * custId.
     */
    private void requestRandom(String loginNo, final DalreLiaEdit pwdEt, boolean flag) {
        showProgress();
        final YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custId", loginNo);
        if (flag) {
            params.put("asscOEcd", Constans.getBankNo(mContext)); // 目标主机码
            params.put("usrId", loginNo);
        }
        // A fresh key is generated for each request and passed to both the handler and the post
        // call.
        final String key = CryptoUtil.genRandomKey();

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), params, new APPResponseHandler<RandomBean>(RandomBean.class, key) {
            @Override
            public void onSuccess(RandomBean result) {
                hideProgress();

                // The cipher key and number type are set only when both values are non-empty.
                // Otherwise the keyboard keeps its previous setup.
                if (!Common.isNullOrEmpty(result.getRanFctr())
                        && !Common.isNullOrEmpty(result.getRanIdfygCd())) {
                    pwdEt.setCipherKey(result.getRanFctr());
                    pwdEt.setNumbertype(result.getRanIdfygCd());
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The server's error message is shown as a toast, and the keyboard stays
                // unchanged.
                ToastTools.showShort(getActivity(), errorMsg);
                hideProgress();
            }
        }, key);

    }
    //==================================重新获取密码键盘的随机因子========================================
}
