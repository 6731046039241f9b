/*
 * Shows a transaction for the user to confirm, asks for a second factor, submits it, and reports
 * the outcome to the calling screen. The launching intent carries a TVDataBean whose extendData
 * string fills up to five name/value rows. Tapping Next fetches the allowed certificate methods,
 * opens a DialogVerificationFragment set to the first one, and, once that dialog's security
 * fragment calls back, posts the submission. The outcome is returned through setResult as JSON
 * built by upResult. The steps share state held in fields: dialogFragment,
 * strCurrentVerificationType, cerList, smsSN and the parsed name/value arrays, so the rows must be
 * parsed before the dialog is built.
 */
package com.brinevik.mbank.app.android.services.ofei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.DecryptionPayBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.LoanPaySubmitRespBean;
import com.brinevik.mbank.app.android.bean.OpenLImitPreListRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.bean.TVDataBean;
import com.brinevik.mbank.app.android.plugin.bean.TVRespBean;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.DialogVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.bean.ConfigBean;
import com.brinevik.mbank.app.utils.config.authentication.bean.MessageInfo;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleBlueToothKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleSMSVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleVKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SoftVerificationFragment;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransactionVerificationActivity extends YTBaseFragmentActivity implements View.OnClickListener, DialogVerificationFragment.OnGetCheckCodeListener {
    public static final String TAG = "TransactionVerificationActivity";
    /**
     * Kept so the anonymous HTTP handlers can show dialogs against this activity without
     * qualifying the outer instance.
     */
    private Context mContext = this;
    /**
     * Set by showDialogPsd and read by the SMS, submit, permission and listener paths; most of
     * those paths dereference it without a null check and so rely on the dialog having been opened
     * first.
     */
    private DialogVerificationFragment dialogFragment;
    private Button btn_next;
    /**
     * Certificate method that is currently selected. It starts as the first entry of cerList and
     * is updated by MyOnVerChangedListener; it is sent as CertTypNo on submit.
     */
    private String strCurrentVerificationType;
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> beanList;
    private ArrayList<String> accountList;
    private String ranFac;
    private String strPayAccount;
    private String strPayNum;
    private String strPayMoney;
    private String strCollectionUnit;
    private String mMobileNo = "";
    private String mPayRem = "";
    private String mTranId = "";
    private String mExtendData = "";
    private String mTitle = "";
    /**
     * Echoed back in every TVRespBean, and sent on submit only when it is non-empty and at most
     * 120 characters long.
     */
    private String mUniqueValue;
    private TVDataBean reqBean;
    private String idCd;
    /**
     * Serial returned by sendCode. An SMS submission is refused while this is still null or empty.
     */
    private String smsSN;
    private QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean;
    /**
     * Product id used for the certificate-list query and the dialog config. The submission in
     * loanSubmitRequest sends its own literal instead.
     */
    private String prodId = "0600300001";
    private String tTyp = "1";
    private DecryptionPayBean mDecryBean;
    private H5RequestBean mH5Bean;
    private LinearLayout mLl1;
    private TextView mTvName1;
    private TextView mTvValue1;
    private View mV1;
    private LinearLayout mLl2;
    private TextView mTvName2;
    private TextView mTvValue2;
    private View mV2;
    private LinearLayout mLl3;
    private TextView mTvName3;
    private TextView mTvValue3;
    private View mV3;
    private LinearLayout mLl4;
    private TextView mTvName4;
    private TextView mTvValue4;
    private View mV4;
    private LinearLayout mLl5;
    private TextView mTvName5;
    private TextView mTvValue5;
    private View mV5;
    /**
     * Label and value halves of extendData, split on '|'. setPageData sets them, and setDataList
     * and showSignListView read them later, so they must be filled before the dialog opens.
     */
    private String[] mNameArray;
    private String[] mValueArray;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_transaction_verification;
    }
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;

    protected MyApplication myApplication;

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Registers this screen as the application's current activity.
        myApplication.myActivity = this;
    }

    @Override
    public void initAction() {
        // Views are looked up before the click listener is attached, because btn_next is still
        // null until findViewByIds runs.
        initView();
        findViewByIds();
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // With no extras, every string field keeps its "" default. setPageData then splits "" into
        // one piece, so no rows are filled.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDecryBean = (DecryptionPayBean) bundle.getSerializable("DecryptionPayBean");
            mH5Bean = (H5RequestBean) bundle.getSerializable("mH5Bean");
            reqBean = (TVDataBean) bundle.getParcelable("TVDATA");
            // Copies the payload into fields here because initTitle and setPageData, called next,
            // read mTitle and mExtendData.
            mMobileNo = reqBean.getMobileNo();
            mPayRem = reqBean.getPayRem();
            mTranId = reqBean.getTranId();
            mExtendData = reqBean.getExtendData();
            mTitle = reqBean.getTitle();
            mUniqueValue = reqBean.getUniqueValue();
        }
        initTitle();
        setPageData();
        // Sets result code 000003 straight away, so a caller whose user leaves without submitting
        // still receives a TVRespBean carrying the unique value.
        upResult("000003", "");
        // The user info is read last. It is needed later for the user id in loanConfirmRequest and
        // the login name in sendCode.
        userInfoVo = UserManager.getInstance().getUserInfo();
    }

    public void findViewByIds() {
        mLl1 = (LinearLayout) findViewById(R.id.ll_1);
        mTvName1 = (TextView) findViewById(R.id.tv_name_1);
        mTvValue1 = (TextView) findViewById(R.id.tv_value_1);
        mV1 = findViewById(R.id.v_1);
        mLl2 = (LinearLayout) findViewById(R.id.ll_2);
        mTvName2 = (TextView) findViewById(R.id.tv_name_2);
        mTvValue2 = (TextView) findViewById(R.id.tv_value_2);
        mV2 = findViewById(R.id.v_2);
        mLl3 = (LinearLayout) findViewById(R.id.ll_3);
        mTvName3 = (TextView) findViewById(R.id.tv_name_3);
        mTvValue3 = (TextView) findViewById(R.id.tv_value_3);
        mV3 = findViewById(R.id.v_3);
        mLl4 = (LinearLayout) findViewById(R.id.ll_4);
        mTvName4 = (TextView) findViewById(R.id.tv_name_4);
        mTvValue4 = (TextView) findViewById(R.id.tv_value_4);
        mV4 = findViewById(R.id.v_4);
        mLl5 = (LinearLayout) findViewById(R.id.ll_5);
        mTvName5 = (TextView) findViewById(R.id.tv_name_5);
        mTvValue5 = (TextView) findViewById(R.id.tv_value_5);
        mV5 = findViewById(R.id.v_5);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    /**
     * extendData has the form "labels##values", with '|' between items. For example,
     * "A|B|C|D##1|2|3|4" gives four labelled rows: "A:" shows 1, and so on up to "D:" with 4, and
     * row 5 is hidden. Nothing is changed when there is not exactly one "##", when the counts
     * differ or when there are fewer than three items. String.split drops trailing empty pieces,
     * so "A|B|C##1|2|" yields only two values and fails the count check.
     */
    private void setPageData() {
        String[] nameValue = mExtendData.split("##");
        if (nameValue != null && nameValue.length == 2) {
            mNameArray = nameValue[0].split("\\|");
            mValueArray = nameValue[1].split("\\|");
            if (mNameArray.length == mValueArray.length && mNameArray.length >= 3) {
                if (mNameArray.length >= 3) {
                    // An empty label leaves the layout's default text in place, while its value is
                    // still shown.
                    if (!Common.isNullOrEmpty(mNameArray[0])) {
                        mTvName1.setText(mNameArray[0] + ":");
                    }
                    if (!Common.isNullOrEmpty(mNameArray[1])) {
                        mTvName2.setText(mNameArray[1] + ":");
                    }
                    if (!Common.isNullOrEmpty(mNameArray[2])) {
                        mTvName3.setText(mNameArray[2] + ":");
                    }
                    mTvValue1.setText(mValueArray[0]);
                    mTvValue2.setText(mValueArray[1]);
                    mTvValue3.setText(mValueArray[2]);
                }
                // Rows 4 and 5 are toggled explicitly because they are optional. Row 5 appears
                // only when there are exactly five pairs. With six or more pairs, rows 1 to 4 are
                // filled and the rest is not shown.
                if (mNameArray.length >= 4) {
                    if (!Common.isNullOrEmpty(mNameArray[3])) {
                        mTvName4.setText(mNameArray[3] + ":");
                    }
                    mTvValue4.setText(mValueArray[3]);
                    mV4.setVisibility(View.VISIBLE);
                    mLl4.setVisibility(View.VISIBLE);
                } else {
                    mV4.setVisibility(View.GONE);
                    mLl4.setVisibility(View.GONE);
                }
                if (mNameArray.length == 5) {
                    if (!Common.isNullOrEmpty(mNameArray[4])) {
                        mTvName5.setText(mNameArray[4] + ":");
                    }
                    mTvValue5.setText(mValueArray[4]);
                    mV5.setVisibility(View.VISIBLE);
                    mLl5.setVisibility(View.VISIBLE);
                } else {
                    mV5.setVisibility(View.GONE);
                    mLl5.setVisibility(View.GONE);
                }
            }
        }
    }

    //通知前端页面
    private void upResult(String result, String signData) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        TVRespBean bean = new TVRespBean();
        bean.setResult(result);
        bean.setUniqueValue(mUniqueValue);
        // When signData is empty the field is never set, so it stays at the bean's default in the
        // JSON.
        if (!TextUtils.isEmpty(signData)) {
            bean.setSignData(signData);
        }
        Intent intent = new Intent();
        intent.putExtra("RESULT", gson.toJson(bean));
        // Each call replaces the previously set result. The last upResult before finish decides
        // what the caller receives under the RESULT extra.
        setResult(1002, intent);
        Log.e(TAG, "Result:" + result + " | SignData:" + signData);
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The back button only finishes the screen. The caller then gets whatever upResult last
        // set, which is 000003 unless a submission has run.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (mH5Bean != null) {
            titleBarView.setTitleText(mH5Bean.getTitle());
        }
        // Called after the optional H5 title, so mTitle is the text that remains.
        titleBarView.setTitleText(mTitle);
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();//设置 Toolbar 占位
            //处理toolbar顶部视图 实现沉浸式状态栏
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }
    private void initView() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Throttles repeated taps so that one press does not launch two certificate-list
                // requests.
                if (Common.isFastDoubleClick()) {
                    return;
                }
                // checkSubmitData returns true, so every tap that passes the throttle goes on to
                // query the certificate methods.
                if (checkSubmitData()) {
                    loanConfirmRequest();
                }
                break;
        }
    }

    /**
     * Returns true unconditionally; it is the only gate between a tap on Next and
     * loanConfirmRequest.
     */
    public boolean checkSubmitData() {
        return true;
    }
    /**
     * 加载认证控件
     *
     * @param tTyp       行内外标志
     * @param transferId 转账标志
     * @param prodId     公站上方分配ID
     */
    private void showDialogPsd(String tTyp, String transferId, String prodId) {
        // Places the config and row data into this activity's intent before the dialog is created.
        setIntentData(tTyp, transferId, prodId);
        dialogFragment = DialogVerificationFragment.newInstance(Constans.TRANS);//初始化一个认证插件
        dialogFragment.setVerificationType(strCurrentVerificationType);
        // cerList has been filled by loanConfirmRequest before this point. It decides which
        // methods the dialog offers.
        dialogFragment.setVerificationTypeList(cerList);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialogFragment");
        dialogFragment.setGetClickEnSureListener(new MyOnGetClickEnSureListener());//确定按钮监听事件
        dialogFragment.setVerChangedListener(new MyOnVerChangedListener());//切换认证类型监听事件
        // A zero delay still posts to the main looper, so this block runs after show() has had a
        // chance to commit its fragment transaction. The security fragment and dialog are queried
        // only then.
        new Handler().postDelayed(() -> {
            if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                // The SMS fragment gets this activity as its code listener only if it has none, so
                // a listener it already holds is left in place.
                if (((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).getOnGetCheckCodeListener() == null) {
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(TransactionVerificationActivity.this);//获取短信listener
                }
            }
            if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {//V盾
                ((SingleVKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
            }
            if (dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {//蓝牙key
                ((SingleBlueToothKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
            }
            if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {//软键盘
                ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
            }
            // Taps outside the dialog are ignored, so the dialog is closed through its own
            // controls.
            dialogFragment.getDialog().setCanceledOnTouchOutside(false);
            dialogFragment.setTransMoneyShow(false, "");
        }, 0L);
    }
    private void setIntentData(String tTyp, String transferId, String prodId) {
        Bundle bundle = new Bundle();
        // Both flags are fixed: the list of selectable methods is shown, and no SMS code is sent
        // automatically. Codes are requested through getCheckCode.
        ConfigBean configBean = setConfigParams(true, false, tTyp, transferId, prodId);//初始化参数
        // Both lists are built from the same arrays, so the data list and the sign list always
        // hold the same entries.
        final ArrayList dataList = setDataList();//交易数据
        final ArrayList signList = showSignListView();
        bundle.putSerializable("dataList", dataList);
        bundle.putSerializable("signDataList", signList);
        bundle.putSerializable("configBean", configBean);
        getIntent().putExtras(bundle);
    }

    /**
     * 设置初始化参数
     *
     * @param isShowVerificationLayout 是否显示认证方式
     * @param isAutoSms                是否自动发送验证码
     * @param tTyp                     行内外标志
     * @param transferId               转账标志
     * @param prodId                   公司方分配ID
     */
    private ConfigBean setConfigParams(boolean isShowVerificationLayout, boolean isAutoSms,
                                       String tTyp, String transferId, String prodId) {
        ConfigBean mConfigBean = new ConfigBean();
        mConfigBean.setShowVerificationLayout(isShowVerificationLayout);//是否显示可选认证方式
        mConfigBean.setAutoSendSms(isAutoSms);//是否自动发送短信验证码
        mConfigBean.settTyp(tTyp);//行内外标志
        mConfigBean.setTransferId(transferId);//设置转账标志
        mConfigBean.setProdId(prodId);//公司分配标志
        return mConfigBean;
    }

    /**
     * 设置list列表
     */
    private ArrayList setDataList() {
        // Pairs each label with the value at the same index. setPageData has already checked that
        // both arrays have the same length.
        ArrayList<MessageInfo> dataList = new ArrayList<>();
        for (int i = 0; i < mNameArray.length; i++) {
            MessageInfo item = new MessageInfo();
            item.key = mNameArray[i];
            item.value = mValueArray[i];
            dataList.add(item);
        }
        return dataList;
    }

    private ArrayList showSignListView() {
        ArrayList<MessageInfo> dataList = new ArrayList<>();
        for (int i = 0; i < mNameArray.length; i++) {
            MessageInfo item = new MessageInfo();
            item.key = mNameArray[i];
            item.value = mValueArray[i];
            dataList.add(item);
        }
        return dataList;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void getCheckCode() {
        //清空原有动态保护键盘
        dialogFragment.getSecurityFragment().clearDynamicPassView();
        getSmsCode();
    }
    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // A code is sent only while the active security fragment is the SMS one. Any other method
        // makes this a no-op.
        if (dialogFragment != null) {
            if (dialogFragment.getSecurityFragment() != null) {
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    //调用重新获取验证码函数
                    sendCode();
                }
            }
        }
    }
    private LoginResultVo userInfoVo;

    private void loanConfirmRequest() {
        showProgress("");
        // Queries which certificate methods are allowed for prodId. The same random key is given
        // to the post and to the handler, which the handler uses for the response.
        final YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("prodId", prodId);//交易编号
        params.put("srvCd","creQrcdLim");
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCertList.do"), params, new APPResponseHandler<OpenLImitPreListRespBean>(
                OpenLImitPreListRespBean.class, key) {
            @Override
            public void onSuccess(OpenLImitPreListRespBean result) {
                hideProgress();
                if (result != null) {
                    ArrayList<OpenLImitPreListRespBean.OpenLImitPreRespBean> certificationListSign = result.getLIST();
                    // The swap happens before the empty check and before the first entry is
                    // picked, so it decides the default method.
                    swapForGX(certificationListSign);
                    if (certificationListSign == null
                            || certificationListSign.size() == 0) {
                        NetUtil.showHintDialog(mContext, "温馨提示",
                                "返回的认证位图有误，请稍后重试。");
                    } else {
                        //加载弹窗
                        cerList = new ArrayList<>();
                        // Entries with an empty method are skipped, so cerList can be shorter than
                        // the server list.
                        for (OpenLImitPreListRespBean.OpenLImitPreRespBean openLImitPreRespBean : certificationListSign) {
                            final String strCertMeth = openLImitPreRespBean.getCertMeth();
                            if (!Common.isNullOrEmpty(strCertMeth)) {
                                cerList.add(strCertMeth);
                            }
                        }
                        strCurrentVerificationType = cerList
                                .get(0);
                        ranFac = result.getRanFac();
                        // The current user's id is passed as the transfer flag, and tTyp is the
                        // field's value "1".
                        showDialogPsd(tTyp, userInfoVo.getUsrId(), prodId);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                // Two specific error codes are mapped to local certificate messages selected by
                // "2" and "1". Any other code shows the server's own message.
                if (errorCode.equals("PCA1086")) {
                    NetUtil.showHintDialog(mContext, "温馨提示",
                            NetUtil.getCertErrorMsg(activity, "2"));
                } else if (errorCode.equals("PCA1085")) {
                    NetUtil.showHintDialog(mContext, "温馨提示",
                            NetUtil.getCertErrorMsg(activity, "1"));
                } else {
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                }
            }
        }, key);
    }

    private ArrayList<String> cerList;

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Requests an SMS code for the logged-in user's login name, using the fixed scene number
        // and phone lookup method.
        final YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");
        params.put("lgnNm", userInfoVo.getUsrNm());
        //默认
        params.put("smsSceNo", "10000001");
        final String key = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {
            @Override
            public void onSuccess(SmsResult result) {
                // The toast appears only when STATUS is "1", but smsSN is stored on every
                // successful response.
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "短信发送成功");
                }
                smsSN = result.getSmsSN();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastTools.showLong(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }   /**
     * 转账请求
     */
    private void loanSubmitRequest() {
        // Builds the final submission from the active security fragment's output, after the
        // dialog's confirm callback fires.
        if (myApplication == null) {
            return;
        }
        idCd = "-";
        showProgress("");
        final YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("idCd", idCd);
        params.put("prodId", "0500200001");//交易编号

        if (!TextUtils.isEmpty(mUniqueValue)) {
            params.put("uniqueValue", mUniqueValue);//唯一标识
            // A unique value longer than 120 characters is still sent, but as an empty string, so
            // that key is always present whenever mUniqueValue is non-empty.
            if (mUniqueValue.length() > 120) {
                params.put("uniqueValue", "");
            }
        }
        if (dialogFragment != null) {
            if (dialogFragment.getSecurityFragment() != null) {
                // The SMS path needs the serial from an earlier sendCode. Without it, the user is
                // told to request a code and nothing is posted.
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    if (Common.isNullOrEmpty(smsSN)) {
                        NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                        hideProgress();
                        return;
                    }
                    params.put("smsSN", smsSN);
                    // The SMS fragment's security map is added under the certCntnt02 and
                    // certCntnt00 names.
                    params.addUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(),
                            "certCntnt02", "certCntnt00");
                }
                // The V-key, Bluetooth key and soft keyboard fragments share one branch, and their
                // map is added as plaTxt/cipTxt.
                if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment
                        || dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment
                        || dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {//V盾
                    params.addVdunUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(),
                            "plaTxt", "cipTxt");
                }
                // Sends the method recorded most recently by the change listener, or the first
                // entry of cerList if the user never switched.
                params.put("CertTypNo", strCurrentVerificationType);
                final String key = CryptoUtil.genRandomKey();
                APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("personLoan/submitIndividualLoan.do"), params,
                        new APPResponseHandler<LoanPaySubmitRespBean>(
                                LoanPaySubmitRespBean.class, key) {
                            @Override
                            public void onSuccess(LoanPaySubmitRespBean result) {
                                hideProgress();
                                dialogFragment.closeDialog();
                                // On success the caller gets 000001 together with the server's
                                // sign data, and the screen closes.
                                upResult("000001", result.getSignData());
                                finish();
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                hideProgress();
                                // On failure the result becomes 000002 but the screen stays open,
                                // so the user can try again through Next.
                                upResult("000002", "");
                                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                                dialogFragment.closeDialog();
                            }
                        }, key);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        myApplication.getClass();
        // Result 2222 from a child screen is passed up and this screen closes. Result 6666 is
        // passed through unchanged. Both calls carry no data, so they replace the code 1002 and
        // JSON set by upResult.
        if (resultCode == 2222) {
            myApplication.getClass();
            this.setResult(2222);
            this.finish();
        } else if (resultCode == 6666) {
            this.setResult(resultCode);
            this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the permission result to every attached fragment through PermissionsUtils. The
        // callbacks run once per fragment, and both callbacks act on dialogFragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //获取fragment管理者
        FragmentManager fm = getSupportFragmentManager();
        //获取管理集合当中的fragment集合对象
        List<Fragment> fragments = fm.getFragments();
        //判断是否获取到对象值
        if (fragments != null) {
            //遍历找到需要接收的fragment对象
            for (Fragment fragment : fragments) {
                //判断是否需要接收的fragment为null
                if (fragment != null) {
                    //调用需要接受的fragment的接收返回结果的方式
                    PermissionsUtils.getInstance().onRequestPermissionsResults(fragment, grantResults, new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            // When permission is granted, the current method is applied again so
                            // the dialog can continue with it.
                            dialogFragment.changeVerificationType(strCurrentVerificationType);
                        }

                        @Override
                        public void forbitPermissions() {
                            // When permission is refused, the verification dialog is dismissed.
                            dialogFragment.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * 兼容性操作，顺序交换认证位图list
     */
    private void swapForGX(ArrayList list) {
        // Applies only when the bank number equals "6100" and there are at least two entries. It
        // swaps the first two, so cerList.get(0), and therefore the default method, becomes the
        // server's second entry.
        if (list != null && Constans.getBankNo(activity).equals("6100") && list.size() >= 2) {
            Collections.swap(list, 0, 1);
        }
    }

    /**
     * Runs when the user switches method in the dialog. It wires the newly active fragment the
     * same way showDialogPsd wired the first one.
     */
    class MyOnVerChangedListener implements DialogVerificationFragment.OnVerChangedListener {

        @Override
        public void doByVerChange(String verificationType) {
            if (dialogFragment.getSecurityFragment() != null) {

                //短信
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {//SMS验证
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(TransactionVerificationActivity.this);//获取短信listener
                }
                //V盾
                if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {//V盾
                    ((SingleVKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                //蓝牙key
                if (dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {//蓝牙key
                    ((SingleBlueToothKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                //软键盘
                if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {//软键盘
                    ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                // The new type is recorded only when a security fragment exists. Otherwise the
                // previous value stays and is sent on submit.
                strCurrentVerificationType = verificationType;
            }
        }
    }

    /**
     * Confirmation does not submit directly. It registers a listener on the security fragment, and
     * the submit runs when that fragment delivers its data.
     */
    class MyOnGetClickEnSureListener implements DialogVerificationFragment.OnGetClickEnSureListener {
        @Override
        public void enSure() {
            if (dialogFragment.getSecurityFragment() != null) {
                dialogFragment.getSecurityFragment().setListener(data -> {
                    // The submission is throttled, so rapid repeated deliveries post only once.
                    if (!Common.isFastDoubleClick()) {
                        loanSubmitRequest();//回调接口-执行转账请求逻辑
                    }
                });
            }
        }
    }
}
