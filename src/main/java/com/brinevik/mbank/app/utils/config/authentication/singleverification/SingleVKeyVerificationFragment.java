/*
 * Collects a signature and a password from a V card device before a transaction is submitted, and
 * hands the results back to the host screen. It reads the messages to sign and a ConfigBean from
 * the host activity's intent, and sets up an encrypting password keyboard whose cipher key comes
 * from a server round trip. When setListener is called, it locks the confirm button, rereads the
 * intent, checks the input and passes a joined "key:value;" string to SignManager. When signing
 * finishes, the callback stores the signed name and data and calls startVerification on the
 * listener. The host then reads them back through getSecurityBean or getSecurityMap, so those
 * return empty sign fields if called before the callback has run.
 */
package com.brinevik.mbank.app.utils.config.authentication.singleverification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dalrelia.DalreLiaEdit;

import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityBean;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityFragment;
import com.brinevik.mbank.app.utils.config.authentication.bean.ConfigBean;
import com.brinevik.mbank.app.utils.config.authentication.bean.MessageInfo;
import com.brinevik.mbank.app.utils.config.authentication.bean.VKeySecurityBean;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VkInstanceFactory;
import com.mitavik.api.IVCardApiInterface;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.app.utils.vdun.SignManager;
import com.brinevik.mbank.app.utils.vdun.SubmitSignListener;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：V盾认证
 */
public class SingleVKeyVerificationFragment extends BaseSecurityFragment {

    private View fragmentView;
    /**
     * Encrypting password control; when the V card layout is hidden, its content is not read and
     * an empty confirm code is sent.
     */
    private DalreLiaEdit confirmCode;//交易密码

    private LinearLayout ll_fragment_verification_vkey;

    /**
     * Public so callers can reach the host activity's intent; initData and resetData replace it
     * with a fresh getIntent() each time.
     */
    public Intent mIntent;

    /**
     * Set in setListener before signing starts and called from the signing callback, so it must be
     * set before getDataFromVKey runs.
     */
    private OnSecurityListener mOnSecurityListener;
    private VKeySecurityBean mVKeySecurityBean;
    private ArrayList<MessageInfo> dataList;
    private Button confirmButton;

    private SignManager signManager = new SignManager();
    private String qrFlag = "";
    private String flag = "";
    /**
     * Empty until the SubmitSignListener callback stores the values SignManager returns; both
     * getters Base64-encode this name from its default-charset bytes.
     */
    private String signSrcDataName = "";
    private String signData = "";
    /**
     * Both algorithm codes stay -1 until initData sets them to fixed values, which getDataFromVKey
     * then passes to SignManager.
     */
    private int g_hashalg = -1;
    private int g_bocalg = -1;
    /**
     * True once initViews finds no V card; from then on the empty-password check is skipped and
     * the confirm code is sent as "".
     */
    private boolean isHideVkeyLayout;

    private ConfigBean configBean;

    public SingleVKeyVerificationFragment() {

    }

    /**
     * 新建实例
     *
     * @param type 显示类型
     * @return SingleVKeyVerificationFragment
     */
    public static SingleVKeyVerificationFragment newInstance(int type) {
        // The "type" value travels in the fragment arguments for whoever reads them; initData
        // reads only the activity intent.
        Bundle args = new Bundle();
        SingleVKeyVerificationFragment fragment = new SingleVKeyVerificationFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        fragmentView = View.inflate(mContext, R.layout.fragment_verification_vkey, null);
        return fragmentView;
    }

    @Override
    public void initData() {
        // "signDataList" takes priority, and "dataList" is read only when it is missing; a null
        // extras bundle leaves both fields unchanged.
        mIntent = getActivity().getIntent();
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null) {
            dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("signDataList");
            configBean = (ConfigBean) mBundle.getSerializable("configBean");
            if (dataList == null) {
                dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("dataList");
            }
        }
        g_bocalg = 2;
        g_hashalg = 6;
        // Views must be found before initViews, which configures confirmCode and may hide the
        // layout.
        findViewByIds(fragmentView);
        initViews();
    }


    private void findViewByIds(View fragmentView) {
        confirmCode = (DalreLiaEdit) fragmentView.findViewById(R.id.et_trade_password);
        ll_fragment_verification_vkey = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_verification_vkey);
    }

    private void initViews() {
        // The decor view is passed as the scroll root, so the keyboard can reposition content
        // across the whole window.
        initDalreLia(confirmCode, (ViewGroup) (getActivity()).getWindow().getDecorView());
        if (configBean != null) {
            setVerificationLayout(configBean.isShowVerificationLayout());
        }
        // This runs after the config visibility is applied, so a missing V card hides the layout
        // even if the config asked to show it.
        IVCardApiInterface factory = VkInstanceFactory.getBTInstance(getActivity());
        if (!factory.hasVCard()) {
            isHideVkeyLayout = true;
            ll_fragment_verification_vkey.setVisibility(View.GONE);
        }

    }

    /***
     * 从V盾调用接口
     */
    private void getDataFromVKey() {

        // Builds one line per entry, for example key "Amount：" and value " 100 " give
        // "Amount:100;", and key "Payee" with value "Bob" gives "Payee:Bob;".
        StringBuffer sb = new StringBuffer();
        if (dataList != null && dataList.size() > 0) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                // Entries with a null key or value are skipped; an empty or null list gives an
                // empty string.
                if (dataList.get(i).value != null && dataList.get(i).key != null) {
                    // The class replaces spaces, '|' and full-width spaces with plain spaces, then
                    // trims, and turns full-width colons into ASCII colons.
                    sb.append(dataList.get(i).key.replaceAll("[ |　]", " ").trim().replace("：", ":"));
                    // A colon is added only when the raw key has neither colon form, so the result
                    // never has a doubled separator.
                    if (!dataList.get(i).key.contains(":") && !dataList.get(i).key.contains("：")) {
                        sb.append(":");
                    }
                    sb.append(dataList.get(i).value.replaceAll("[ |　]", " ").trim());
                    sb.append(";");
                }
            }
        }


        // Without a config bean, these three transaction fields go to SignManager as empty
        // strings.
        String tTyp = "";
        String transferId = "";
        String prodId = "";
        if (configBean != null) {
            tTyp = configBean.gettTyp();
            transferId = configBean.getTransferId();
            prodId = configBean.getProdId();
        }
        // The button and password control are passed along, so SignManager works with them while
        // signing; the result comes back only through onFinish.
        signManager.setSignListener((YTBaseFragmentActivity) getActivity(), new SubmitSignListener() {
            @Override
            public void onFinish(String signSrcDataName, String signData) {
                SingleVKeyVerificationFragment.this.signSrcDataName = signSrcDataName;
                SingleVKeyVerificationFragment.this.signData = signData;
                // The progress indicator stays up here; startVerification is called with null, and
                // the host fetches the signature through the getters.
                showProgress();
                mOnSecurityListener.startVerification(null);
            }
        }, sb.toString(), confirmCode, confirmButton, g_bocalg, g_hashalg, tTyp, transferId, prodId);

    }

    /**
     * 设置确认类型
     *
     * @param isShow
     */
    @Override
    public void setVerificationLayout(boolean isShow) {
        if (!isShow) {
            ll_fragment_verification_vkey.setVisibility(View.GONE);
        } else {
            ll_fragment_verification_vkey.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清空所有动态密码输入框
     */
    @Override
    public void clearDynamicPassView() {
        // Clears only the visible text; clearSSecurityInputViewContent also calls the control's
        // own clear().
        confirmCode.getText().clear();
    }

    /***
     * 检查安全要素输入情况
     *
     * @return true为安全要素输入满足要求
     */
    @Override
    public boolean checkSecurityInputView() {


        // On failure, the button is re-enabled because setListener has already disabled it before
        // calling this check.
        if (!isHideVkeyLayout && TextUtils.isEmpty(confirmCode.getText())) {
            NetUtil.showHintDialog(mContext, "温馨提示", "V盾密码不能为空");
            if (confirmButton != null) {
                confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background));
                confirmButton.setClickable(true);
            }
            return false;
        }
        return true;
    }

    /***
     * 获取特定类型的安全要素信息
     *
     * @return BaseSecurityBean
     */
    @Override
    public BaseSecurityBean getSecurityBean() {
        mVKeySecurityBean = new VKeySecurityBean();
        // Marks the bean so the request is not submitted twice.
        mVKeySecurityBean.setPreventResubmitTag(true); // 禁止重复提交
        String cCode = "";
        if (!isHideVkeyLayout) {
            // The bean takes getOutput5 while getSecurityMap takes PwdResultSM, so the two getters
            // carry different encodings of the same entry.
            cCode = confirmCode.getOutput5();
        }
        // The dynamic password is always empty for this verification type.
        mVKeySecurityBean.setDynamicPass1("");
        mVKeySecurityBean.setConfirmCode(cCode);
        mVKeySecurityBean.setQrFlag(qrFlag);
        mVKeySecurityBean.setFlag(flag);
        mVKeySecurityBean.setSignSrcDataName(Base64Util.encode(signSrcDataName.getBytes()));
        mVKeySecurityBean.setSignData(signData);
        return mVKeySecurityBean;
    }

    /***
     * 获取特定类型的安全要素信息
     *
     * @return HashMap
     */
    @Override
    public HashMap<String, Object> getSecurityMap() {

        String cCode = "";
        if (!isHideVkeyLayout) {
            // Uses PwdResultSM rather than the getOutput5 value used in getSecurityBean.
            cCode = confirmCode.PwdResultSM();
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("confirmCode", cCode);
        map.put("signSrcDataName", Base64Util.encode(signSrcDataName.getBytes()));
        map.put("signData", signData);
        return map;
    }

    @Override
    public void clearSSecurityInputViewContent() {
        confirmCode.getText().clear();
        // Clears the typed text and then the control's own state, so no earlier input remains.
        confirmCode.clear();

    }

    /***
     * 开始执行交易
     */
    @Override
    public void setListener(OnSecurityListener wrapListener) {
        // An unclickable button means a submission is already in progress, so a second call
        // returns before the listener or data are replaced.
        if (confirmButton != null) {
            if (!confirmButton.isClickable()) {
                return;
            }
            // The button is disabled before validation; checkSecurityInputView re-enables it when
            // the password is empty.
            confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background_clickable_false));
            confirmButton.setClickable(false);
        }
        this.mOnSecurityListener = wrapListener;
        // The intent is reread so each signing uses the current sign list and config rather than
        // what initData first loaded.
        resetData();
        if (checkSecurityInputView()) {
            getDataFromVKey();
        }
    }

    private void resetData() {
        mIntent = getActivity().getIntent();
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null) {
            dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("signDataList");
            configBean = (ConfigBean) mBundle.getSerializable("configBean");
            if (dataList == null) {
                dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("dataList");
            }
        }
    }

    public void setConfirmButton(Button confirmButton) {
        NetUtil.log("setConfirmButton()");
        this.confirmButton = confirmButton;
    }

    /**
     * 功能：修改密码控件
     */
    public void updateDalreLia() {
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        // The stored user id is AES-decrypted, and a logged-in user's id is preferred over it; if
        // decryption throws, no request is sent and the cipher key stays unchanged.
        String sharePreference = SharedPreferencesUtil.getSharePreference(mContext, "userid", "userid");
        try {
            String resultUserid = AESUtils.Decrypt(sharePreference, AESUtils.USERID_KEY);
            if (userInfoVo != null) {
                // Fetches a new random factor for the existing password control, as initDalreLia
                // does on setup.
                requestRandom(userInfoVo.getUsrId(), confirmCode, false);
            } else if (!TextUtils.isEmpty(resultUserid)) {
                requestRandom(resultUserid, confirmCode, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures the secure keyboard (20 characters, encrypted, numeric, reordered keys) and then
     * requests its cipher key from the server.
     */
    private void initDalreLia(final DalreLiaEdit pwdEt, ViewGroup rootLayout) {
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        // The license and static switch are set before any other call on the control.
        setDalreLiaListen();
        pwdEt.setEccKey(BKCfgSet.getInstance().init(mContext).KEYBOARD_ECCKEY);
        pwdEt.setMaxLength(20);
        // 是否有按键反应
        pwdEt.setButtonPress(false);
        // 不使用父视图的 EventListener
        pwdEt.needScrollView(false);
        pwdEt.setWatchOutside(true);
        pwdEt.setShowNumKeyboard(true);
        pwdEt.setClip(false);
        pwdEt.setEncrypt(true);
        // Uses the control's KEY_CHAOS_SWITCH_VIEW reorder mode for the numeric keys.
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEt.initDalreLiaKeyBoard();
        // Input type is set to 0 after initDalreLiaKeyBoard has built the keyboard.
        pwdEt.setInputType(0);
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the field again wipes earlier input, so each entry starts empty.
                    pwdEt.clear();
                }
            }
        });
        // Scrolling is turned back on here with the window root, after the earlier
        // needScrollView(false) during setup.
        pwdEt.needScrollView(true);
        pwdEt.setScrollView(rootLayout);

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
        // The license and this static switch are set before the control is configured, because
        // initDalreLia calls this first.
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(mContext).KEYBOARD_LICENSE);
        DalreLiaEdit.setNO_OFF(true);
    }

    private void requestRandom(String loginNo, final DalreLiaEdit pwdEt, boolean flag) {
        // The indicator is hidden in both onSuccess and onFailure.
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custId", loginNo);
        // When the id comes from preferences rather than a logged-in session, the bank number and
        // the same id as usrId are also sent.
        if (flag) {
            params.put("asscOEcd", Constans.getBankNo(mContext));
            params.put("usrId", loginNo);
        }
        // A fresh random key goes to both the response handler and the post call, one per request.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), params, new APPResponseHandler<RandomBean>(RandomBean.class, key) {
            @Override
            public void onSuccess(RandomBean result) {
                hideProgress();
                // If either field is empty, the control keeps its previous cipher key and number
                // type.
                if (Common.isNullOrEmpty(result.getRanFctr()) || Common.isNullOrEmpty(result.getRanIdfygCd())) {
                    return;
                }
                pwdEt.setCipherKey(result.getRanFctr());
                pwdEt.setNumbertype(result.getRanIdfygCd());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The server's error message is shown and the keyboard keeps whatever key it had
                // before.
                ToastTools.showShort(getActivity(), errorMsg);
                hideProgress();
            }
        }, key);
    }
}
