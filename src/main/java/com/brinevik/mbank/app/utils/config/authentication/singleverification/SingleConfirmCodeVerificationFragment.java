/*
 * Sets up a secure trade-code entry step, using the DalreLia keyboard, inside the authentication
 * flow. initData reads an optional ConfigBean from the host activity's intent, binds the views and
 * configures the keyboard. While configuring, it asks the server for a random factor that the
 * keyboard uses for encryption. When the flow submits, setListener checks that the field is not
 * empty, shows progress and calls the security listener. The listener can then read the keyboard's
 * encrypted result through getSecurityBean or getSecurityMap.
 */
package com.brinevik.mbank.app.utils.config.authentication.singleverification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Single-field verification step that collects a trade code on the DalreLiaEdit secure keyboard
 * and hands off to the security listener.
 */
public class SingleConfirmCodeVerificationFragment extends BaseSecurityFragment {

    /**
     * Comes from the activity's intent extras under "configBean"; when it is absent, the label,
     * hint and layout visibility keep what the layout inflated.
     */
    private ConfigBean configBean;
    private DialogVerificationFragment.OnGetCheckCodeListener mOnGetCheckCodeListener;
    private View fragmentView;
    private BaseSecurityFragment.OnSecurityListener mOnSecurityListener;
    public Intent mIntent;
    private LinearLayout ll_fragment_verification_sms;
    private Button confirmButton;
    private DalreLiaEdit confirmCode;
    private TextView tv_code;
    /**
     * Replaced with a new instance on every getSecurityBean call, so no earlier result is reused.
     */
    private SMSSecurityBean mSMSSecurityBean;

    /**
     * 设置领域层实例需要的参数
     *
     * @param type 密码输入类型
     * @return 领域层实例
     */
    public static SingleConfirmCodeVerificationFragment newInstance(int type) {
        // Stores the input type under "type" in the fragment arguments, which the platform keeps
        // when it recreates the fragment.
        Bundle args = new Bundle();
        SingleConfirmCodeVerificationFragment fragment = new SingleConfirmCodeVerificationFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取填写完交易码后，点击领取验证码的事件
     *
     * @return 监听器
     */
    public DialogVerificationFragment.OnGetCheckCodeListener getOnGetCheckCodeListener() {
        return mOnGetCheckCodeListener;
    }

    /**
     * 设置填写完交易码后，点击领取验证码的事件
     *
     * @param onGetCheckCodeListener 监听器
     */
    public void setOnGetCheckCodeListener(DialogVerificationFragment.OnGetCheckCodeListener onGetCheckCodeListener) {
        mOnGetCheckCodeListener = onGetCheckCodeListener;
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
        fragmentView = View.inflate(mContext, R.layout.fragment_verification_confirmcode, null);
        return fragmentView;
    }

    @Override
    public void initData() {
        // The config comes from the activity's intent, not from this fragment's arguments, so
        // every step hosted by the same activity sees the same bean.
        mIntent = getActivity().getIntent();
        Bundle mBundle = mIntent.getExtras();

        if (mBundle != null) {
            configBean = (ConfigBean) mBundle.getSerializable("configBean");
        }

        // Views must be bound before initViews, which dereferences confirmCode, tv_code and the
        // SMS layout.
        findViewByIds(fragmentView);
        initViews();
    }


    private void findViewByIds(View fragmentView) {
        confirmCode = (DalreLiaEdit) fragmentView.findViewById(R.id.et_trade_password);
        tv_code = (TextView) fragmentView.findViewById(R.id.tv_code);
        ll_fragment_verification_sms = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_verification_sms);
    }

    private void initViews() {
        // The window's decor view becomes the scroll root, so the keyboard can scroll the whole
        // screen to keep the field visible.
        initDalreLia(confirmCode, (ViewGroup) getActivity().getWindow().getDecorView());
        if (configBean != null) {
            //设置标题
            if (!TextUtils.isEmpty(configBean.getVerficationTitle())) {
            }
            //是否隐藏 标题
            if (!configBean.isShowVerficationTitle()) {
            }
            //交易码 名称
            if (!TextUtils.isEmpty(configBean.getTradeCodeName())) {
                // The configured name sets both the label and the hint, so a name "X" gives the
                // hint "请输入X".
                tv_code.setText(configBean.getTradeCodeName());
                confirmCode.setHint("请输入" + configBean.getTradeCodeName());
            }

            //是否显示整个短信验证layout
            setVerificationLayout(configBean.isShowVerificationLayout());

        }

    }


    @Override
    public void clearDynamicPassView() {

    }

    @Override
    public boolean checkSecurityInputView() {

        // An empty field shows a hint dialog and makes the button clickable again, undoing the
        // lock that setListener applied before this check.
        if (TextUtils.isEmpty(confirmCode.getText())) {
            NetUtil.showHintDialog(mContext, "温馨提示",
                    "交易密码不能为空");
            if (confirmButton != null) {
                confirmButton.setClickable(true);
            }
            return false;
        }

        return true;
    }

    @Override
    public BaseSecurityBean getSecurityBean() {
        mSMSSecurityBean = new SMSSecurityBean();
        // PwdResultSM returns the keyboard's processed output, which is encrypted because
        // setEncrypt(true) is set, rather than the typed text.
        mSMSSecurityBean.setConfirmCode(confirmCode.PwdResultSM());
        //禁止重复提交
        mSMSSecurityBean.setPreventResubmitTag(true);
        return mSMSSecurityBean;
    }

    @Override
    public HashMap<String, Object> getSecurityMap() {
        HashMap<String, Object> map = new HashMap<>();
        // Same value as in getSecurityBean, stored under the key "confirmCode" for callers that
        // build request maps.
        map.put("confirmCode", confirmCode.PwdResultSM());
        return map;
    }

    @Override
    public void setVerificationLayout(boolean isShow) {
        // Needs findViewByIds to have run first, otherwise ll_fragment_verification_sms is null.
        if (!isShow) {
            ll_fragment_verification_sms.setVisibility(View.GONE);
        } else {
            ll_fragment_verification_sms.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearSSecurityInputViewContent() {
        confirmCode.clear();
    }

    @Override
    public void setListener(OnSecurityListener mOnSecurityListener) {

        // Button clickability guards against double submission: a button that is already
        // unclickable means a submit is in progress, so the call returns. Otherwise the button is
        // locked before the input is checked.
        if (confirmButton != null) {
            if (!confirmButton.isClickable()) {
                return;
            }
            confirmButton.setClickable(false);
        }

        this.mOnSecurityListener = mOnSecurityListener;
        if (checkSecurityInputView()) {
            showProgress();
            // Passes null, so the listener must fetch the code through getSecurityBean or
            // getSecurityMap.
            this.mOnSecurityListener.startVerification(null);
        }
    }

    /**
     * <br/>
     * 描 述：初始化随机数键盘 <br/>
     * 参 数：@param pwdEt <br/>
     * 返回值类型：void <br/>
     */
    private void initDalreLia(final DalreLiaEdit pwdEt,
                               final ViewGroup rootLayout) {
        //获取已经登录的用户信息
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        //设置监听事件
        setDalreLiaListen();
        //设置参数
        pwdEt.setEccKey(BKCfgSet.getInstance().init(mContext).KEYBOARD_ECCKEY);
        // A maximum of 20 characters is entered through the custom keyboard.
        pwdEt.setMaxLength(20);
        pwdEt.setButtonPress(false);
        pwdEt.needScrollView(false);
        pwdEt.setWatchOutside(true);
        pwdEt.setShowNumKeyboard(true);
        pwdEt.setClip(false);
        //是否开启加密
        pwdEt.setEncrypt(true);
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        //初始化键盘
        pwdEt.initDalreLiaKeyBoard();
        // TYPE_NULL keeps the system soft keyboard from opening, so only the DalreLia keyboard
        // enters text.
        pwdEt.setInputType(InputType.TYPE_NULL);
        // Each time the field gains focus it is cleared, so a partly typed code is never resumed.
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdEt.clear();
                }
            }
        });
        // Scrolling is turned on only after the keyboard is initialised, and its root is then the
        // decor view passed in.
        pwdEt.needScrollView(true);
        //设置ScrollView 滚动位置
        pwdEt.setScrollView(rootLayout);
        // The stored user id is decrypted with USERID_KEY and used only when no user is logged in.
        String sharePreference = SharedPreferencesUtil.getSharePreference(mContext,
                "userid", "userid");
        try {
            String resultUserid = AESUtils.Decrypt(sharePreference,
                    AESUtils.USERID_KEY);
            //是否请求小键盘
            if (userInfoVo != null) {
                // A logged-in user's id is sent with flag false, which sends only custId.
                requestRandom(userInfoVo.getUsrId(), pwdEt, false);
            } else if (!TextUtils.isEmpty(resultUserid)) {
                // With no login, the stored id is sent with flag true, which adds the bank number
                // and usrId to the request.
                requestRandom(resultUserid, pwdEt, true);
            }
        } catch (Exception e) {
            // Any exception, including a decryption failure, is printed and the random-factor
            // request is skipped, even for a logged-in user.
            e.printStackTrace();
        }
    }

    /**
     * <br/>
     * 描 述：设定小键盘的监听事件,此段代码仅供参考，可自行选择写法 <br/>
     * 参 数： <br/>
     * 返回值类型：void <br/>
     */
    private void setDalreLiaListen() {
        // The static license and NO_OFF flag are set before initDalreLiaKeyBoard runs, because
        // initDalreLia calls this method first.
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(mContext)
                .KEYBOARD_LICENSE);
        String s = BKCfgSet.getInstance().init(mContext).KEYBOARD_LICENSE;

        DalreLiaEdit.setNO_OFF(true);
    }

    private void requestRandom(String loginNo, final DalreLiaEdit pwdEt,
                               boolean flag) {
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custId", loginNo);
        // With flag true, the same id goes out as both custId and usrId, together with the bank
        // number from Constans.
        if (flag) {
            params.put("asscOEcd", Constans.getBankNo(mContext));
            params.put("usrId", loginNo);
        }
        // A fresh random key is passed both to the response handler and to post, so the two sides
        // of this call share it.
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), params,
                new APPResponseHandler<RandomBean>(RandomBean.class, key) {
                    @Override
                    public void onSuccess(RandomBean result) {
                        hideProgress();
                        // Both values must be non-empty to update the keyboard; a partial response
                        // leaves its cipher key and number type unchanged.
                        if (!Common.isNullOrEmpty(result.getRanFctr())
                                && !Common.isNullOrEmpty(result
                                .getRanIdfygCd())) {
                            pwdEt.setCipherKey(result.getRanFctr());
                            pwdEt.setNumbertype(result.getRanIdfygCd());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // Progress is hidden on both paths, balancing the showProgress call at the
                        // start of this request.
                        ToastTools.showShort(getActivity(), errorMsg);
                        hideProgress();
                    }
                }, key);
    }
}
