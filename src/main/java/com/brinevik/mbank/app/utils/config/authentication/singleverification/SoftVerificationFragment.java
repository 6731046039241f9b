/*
 * Runs the soft-certificate factor. initData reads the transaction details and ConfigBean from the
 * host Activity's intent and prepares the DalreLia keyboard, which fetches a server random factor
 * for the logged-in user. On confirm, setListener checks the PIN, signs the details text with
 * CertService on a worker thread and, back on the main thread, stores the signed text and Base64
 * signature before calling the listener. getSecurityMap and getSecurityBean read those stored
 * fields, and confirmButton's clickable flag guards against a second tap while signing runs.
 */
package com.brinevik.mbank.app.utils.config.authentication.singleverification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityBean;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityFragment;
import com.brinevik.mbank.app.utils.config.authentication.bean.ConfigBean;
import com.brinevik.mbank.app.utils.config.authentication.bean.MessageInfo;
import com.brinevik.mbank.app.utils.config.authentication.bean.VKeySecurityBean;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;
import com.renlelio.nxy.bean.ResultVo;
import com.renlelio.nxy.config.CertService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Soft-certificate factor of the security dialog: the certificate PIN on the DalreLia keyboard,
 * then the transaction's details (signDataList, else dataList) signed with the phone's soft
 * certificate. Like the V-key factor it hands the screen the signed text, the signature and the
 * PIN's ciphertext.
 */
public class SoftVerificationFragment extends BaseSecurityFragment {

    private View fragmentView;
    private DalreLiaEdit confirmCode;
    private TextView tv_code;
    private LinearLayout ll_fragment_verification_soft;
    private Button confirmButton;
    private OnSecurityListener mOnSecurityListener;
    private ConfigBean configBean;
    private ArrayList<MessageInfo> dataList;
    public Intent mIntent;

    /**
     * Set only after a successful signature; until then both stay empty and are sent as they are.
     */
    private String signSrcDataName = "";
    private String signData = "";

    public static SoftVerificationFragment newInstance(int type) {
        Bundle args = new Bundle();
        SoftVerificationFragment fragment = new SoftVerificationFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Optional. When set, its clickable flag blocks repeat confirms while a signature is pending
     * and is restored on each failure path; without it, setListener runs on every call.
     */
    public void setConfirmButton(Button confirmButton) {
        this.confirmButton = confirmButton;
    }

    @Override
    public View initView() {
        fragmentView = View.inflate(mContext, R.layout.fragment_verification_soft, null);
        return fragmentView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        // Needs the fragment attached to an Activity, since the extras come from that Activity's
        // intent; signDataList wins over dataList when both are present.
        mIntent = getActivity().getIntent();
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null) {
            dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("signDataList");
            configBean = (ConfigBean) mBundle.getSerializable("configBean");
            if (dataList == null) {
                dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("dataList");
            }
        }
        confirmCode = (DalreLiaEdit) fragmentView.findViewById(R.id.et_trade_password);
        tv_code = (TextView) fragmentView.findViewById(R.id.tv_code);
        ll_fragment_verification_soft = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_verification_soft);
        initDalreLia(confirmCode, (ViewGroup) getActivity().getWindow().getDecorView());
        if (configBean != null) {
            if (!TextUtils.isEmpty(configBean.getTradeCodeName())) {
                tv_code.setText(configBean.getTradeCodeName());
                confirmCode.setHint("请输入" + configBean.getTradeCodeName());
            }
            // The input area is hidden only when the screen's ConfigBean asks for it; with no
            // ConfigBean it stays as the layout declares it.
            setVerificationLayout(configBean.isShowVerificationLayout());
        }
    }

    @Override
    public void setVerificationLayout(boolean isShow) {
        ll_fragment_verification_soft.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearDynamicPassView() {
        confirmCode.clear();
    }

    @Override
    public boolean checkSecurityInputView() {
        // On an empty PIN the button is made clickable again, because setListener has already
        // disabled it before calling this check.
        if (TextUtils.isEmpty(confirmCode.getText())) {
            NetUtil.showHintDialog(mContext, "温馨提示", "证书密码不能为空");
            if (confirmButton != null) {
                confirmButton.setClickable(true);
            }
            return false;
        }
        return true;
    }

    @Override
    public BaseSecurityBean getSecurityBean() {
        // preventResubmitTag is always true and dynamicPass1 empty, as this factor has no SMS
        // code. The confirm code here is the keyboard's getOutput5 value, while getSecurityMap
        // uses PwdResultSM.
        VKeySecurityBean bean = new VKeySecurityBean();
        bean.setPreventResubmitTag(true);
        bean.setDynamicPass1("");
        bean.setConfirmCode(confirmCode.getOutput5());
        bean.setSignSrcDataName(Base64Util.encode(signSrcDataName.getBytes()));
        bean.setSignData(signData);
        return bean;
    }

    @Override
    public HashMap<String, Object> getSecurityMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("confirmCode", confirmCode.PwdResultSM());
        // The signed text goes out Base64-encoded from its bytes in the platform default charset;
        // signData is already Base64.
        map.put("signSrcDataName", Base64Util.encode(signSrcDataName.getBytes()));
        map.put("signData", signData);
        return map;
    }

    @Override
    public void clearSSecurityInputViewContent() {
        confirmCode.clear();
    }

    /** The details as the V-key factor writes them for signing: "key:value;" each. */
    private String signText() {
        // Each item with both key and value becomes key:value; after spaces, '|' and full-width
        // spaces become spaces, ends are trimmed and a full-width colon becomes ':'. A colon is
        // added only when the raw key had none. Example: key "Fee：" with value " 5.00 " gives
        // "Fee:5.00;", and key "Amount" with value "100" gives "Amount:100;". Items with a null
        // part are skipped, and a null list yields an empty string.
        StringBuilder sb = new StringBuilder();
        if (dataList != null) {
            for (MessageInfo item : dataList) {
                if (item.key != null && item.value != null) {
                    sb.append(item.key.replaceAll("[ |　]", " ").trim().replace("：", ":"));
                    if (!item.key.contains(":") && !item.key.contains("：")) {
                        sb.append(":");
                    }
                    sb.append(item.value.replaceAll("[ |　]", " ").trim()).append(";");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void setListener(final OnSecurityListener listener) {
        if (confirmButton != null) {
            // A non-clickable button drops the tap. Success leaves it disabled, so the screen has
            // to re-enable it before another confirm can start.
            if (!confirmButton.isClickable()) {
                return;
            }
            confirmButton.setClickable(false);
        }
        mOnSecurityListener = listener;
        if (!checkSecurityInputView()) {
            return;
        }
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        // With no logged-in user the signature is attempted with an empty user id.
        final String userId = userInfoVo == null ? "" : userInfoVo.getUsrId();
        final String appId = Constans.getBankNo(mContext);
        final String text = signText();
        // The certificate PIN goes to the certificate SDK as the other soft-cert screens send it.
        confirmCode.setCipherKey("YOUR_CIPHER_KEY");
        final String pin = confirmCode.getAESCiphertext();
        // Only the failure branch hides this progress; on success it stays up for the host screen
        // to hide when the bank answers.
        showProgress();
        final Handler main = new Handler(Looper.getMainLooper());
        // Signing runs off the main thread and its result is posted back through a main-looper
        // Handler, because both branches touch views, dialogs and the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResultVo result = new CertService(mContext).signData(userId, pin, appId,
                        text.getBytes(), appId, 0);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs a result, code 0 and a non-null signature. Anything else
                        // shows the SDK's message when there is one and clears the PIN so it must
                        // be typed again.
                        if (result != null && result.getResultCode() == 0 && result.getSignResult() != null) {
                            // Both fields are stored before startVerification, so getSecurityMap
                            // called from then on returns them.
                            signSrcDataName = text;
                            signData = Base64Util.encode(result.getSignResult());
                            mOnSecurityListener.startVerification(null);
                        } else {
                            hideProgress();
                            if (confirmButton != null) {
                                confirmButton.setClickable(true);
                            }
                            confirmCode.clear();
                            NetUtil.showHintDialog(mContext, "温馨提示",
                                    result == null ? "证书签名失败" : "证书签名失败：" + result.getResultMsg());
                        }
                    }
                });
            }
        }).start();
    }

    /** A new random factor for the keyboard (after a failed transaction). */
    public void updateDalreLia() {
        // Does nothing without a logged-in user, leaving the keyboard with its earlier cipher
        // settings.
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        if (userInfoVo != null) {
            requestRandom(userInfoVo.getUsrId(), confirmCode);
        }
    }

    private void initDalreLia(final DalreLiaEdit pwdEt, final ViewGroup rootLayout) {
        // License and ECC key are read from BKCfgSet, initialised with this fragment's context.
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(mContext).KEYBOARD_LICENSE);
        DalreLiaEdit.setNO_OFF(true);
        pwdEt.setEccKey(BKCfgSet.getInstance().init(mContext).KEYBOARD_ECCKEY);
        pwdEt.setMaxLength(20);
        pwdEt.setButtonPress(false);
        pwdEt.needScrollView(false);
        pwdEt.setWatchOutside(true);
        pwdEt.setShowNumKeyboard(true);
        pwdEt.setClip(false);
        pwdEt.setEncrypt(true);
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEt.initDalreLiaKeyBoard();
        // TYPE_NULL keeps the system input method from opening, so only the DalreLia keyboard
        // takes input.
        pwdEt.setInputType(InputType.TYPE_NULL);
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears what was typed, so returning to the field always starts an
                // empty PIN.
                if (hasFocus) {
                    pwdEt.clear();
                }
            }
        });
        // Scroll handling is switched on again only after initDalreLiaKeyBoard, with the window's
        // decor view as the container.
        pwdEt.needScrollView(true);
        pwdEt.setScrollView(rootLayout);
        // The random factor is requested as soon as the keyboard exists, so its cipher key and
        // number type can arrive before the first PIN is typed.
        updateDalreLia();
    }

    private void requestRandom(String loginNo, final DalreLiaEdit pwdEt) {
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custId", loginNo);
        // A fresh key per request is handed both to the response handler and to the post call.
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), params,
                new APPResponseHandler<RandomBean>(RandomBean.class, key) {
                    @Override
                    public void onSuccess(RandomBean result) {
                        hideProgress();
                        // Both values must be non-empty; otherwise neither is applied and the
                        // keyboard keeps what it had.
                        if (!Common.isNullOrEmpty(result.getRanFctr()) && !Common.isNullOrEmpty(result.getRanIdfygCd())) {
                            pwdEt.setCipherKey(result.getRanFctr());
                            pwdEt.setNumbertype(result.getRanIdfygCd());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // A failure only shows the server's message; the keyboard gets no new
                        // factor.
                        ToastTools.showShort(getActivity(), errorMsg);
                        hideProgress();
                    }
                }, key);
    }
}
