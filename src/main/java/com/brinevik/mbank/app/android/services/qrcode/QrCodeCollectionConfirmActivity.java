/*
 * Confirms and submits a payment to a scanned collection QR code. On start, it loads the payer's
 * accounts, then resolves the scanned text into the payee's name, account, order number and an
 * optional fixed amount. The confirm button runs a chain of asynchronous requests: today's
 * cumulative total, then the payee's bank routing through one of two lookups, then a pre-submit
 * that returns the order id and the allowed verification methods. When the pre-submit flags a
 * risky payee and the user goes on, an available-quota check is added before the verification
 * dialog. Confirming in that dialog submits the order and opens the success screen. The steps
 * share state through fields set in earlier callbacks and read in later ones, so they must run in
 * this order.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.certification.SoftApplyAuthenticationActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.PreSmtXfeOrdListRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.bean.QryAvlQtaRespBean;
import com.brinevik.mbank.app.android.bean.QryCardBinInfoBean;
import com.brinevik.mbank.app.android.bean.QryDayAcumThatTAmtRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeLimListRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeTspRespBean;
import com.brinevik.mbank.app.android.bean.SmtXfeOrdRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.DialogVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityFragment;
import com.brinevik.mbank.app.utils.config.authentication.bean.ConfigBean;
import com.brinevik.mbank.app.utils.config.authentication.bean.MessageInfo;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleBlueToothKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleConfirmCodeVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleSMSVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleVKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SoftVerificationFragment;
import com.brinevik.mbank.app.utils.config.timepicker.WheelDialogUtil;
import com.brinevik.mbank.app.utils.vdun.SignManager;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

public class QrCodeCollectionConfirmActivity extends YTBaseFragmentActivity implements View.OnClickListener, DialogVerificationFragment.OnGetCheckCodeListener {
    private static final String TAG = QrCodeCollectionConfirmActivity.class.getSimpleName();
    private static final int QRCODE_BACK = 0x78;
    /**
     * Kept as a Context so the anonymous listeners and callbacks below can pass this activity to
     * the dialog and account helpers.
     */
    private Context mContext = this;
    private EditText et_pay_amount;                 //扫码付金额
    private TextView tv_pay_account;                //付款账户
    private TextView tv_order_num;                  //订单号
    private TextView tv_collection_account;         //收款方信息
    /**
     * Raw text from the "qrMessage" extra; it is sent unchanged as tokenEcd in the QR query.
     */
    private String strQrCode;                       //扫码结果
    private String strQrMessage;
    /**
     * Holds the fixed amount from the QR query when it has one; otherwise checkSubmitData fills it
     * from the amount field. It is later sent as xfeAmt and shown in the verification dialog.
     */
    private String strAmount;                       //扫码付金额
    /**
     * Payer account number, chosen either by the default-account flag in the account list or by
     * the wheel picker; checkSubmitData rejects submission while it is empty.
     */
    private String strPayAccount;                   //扫码付帐号
    private Button bt_ensure;                       //确认支付
    /**
     * Parallel to beanList: index i in both lists refers to the same account, so a wheel position
     * selects the number and its bean together.
     */
    private ArrayList<String> accountList;          //账户列表
    private LoginResultVo userInfoVo;               //用户信息
    protected MyApplication myApplication;          //获取Activity引用，全局变量
    private DialogVerificationFragment dialogFragment;
    /**
     * Starts as the first method in cerList after the pre-submit, is replaced when the user
     * switches method in the dialog, and is sent as CertTypNo on submission.
     */
    private String strCurrentVerificationType;      //记录当前显示的验证方式
    /**
     * Verification method codes taken from the pre-submit's certificate content, keeping only
     * entries with a non-empty method.
     */
    private ArrayList<String> cerList;
    private SignManager signManager = new SignManager();
    private ScrollView myScrollView;
    private List<QryQrCodeLimListRespBean.QryQrCodeLimRespBean> payLimits = new ArrayList<>();
    /**
     * Set from the QR query's usrA and used as the payee account in the routing lookups, the
     * pre-submit and the dialog summary.
     */
    private String strCollectionAccount;            //收款方帐号
    private String strCollectionUserName;           //收款方名字
    private String dayAcumLim;
    private String daySumAtm;
    /**
     * The three routing fields are filled by either qryCardInfoRequest or qryHeadByBrch and are
     * read only by innerTransConfirmRequest.
     */
    private String openABBN;                        //收款行行号
    private String clrgBBNm;                        //收款方清算网点名称
    private String clrgbndBnknbr;                   //收款方清算网点行号
    /**
     * Bean of the chosen payer account. It is assigned at the same two places as strPayAccount, so
     * a non-empty strPayAccount means this is set when the pre-submit reads its open bank code.
     */
    private QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean;
    /**
     * Product id sent with the pre-submit, the SMS request and the submission, and placed in the
     * dialog's ConfigBean.
     */
    private String prodId = "0500100001";
    private String tTyp = "1";
    /**
     * Serial from the most recent SMS send. Each send replaces it, and submission with SMS
     * verification refuses to proceed while it is empty.
     */
    private String smsSN;
    private String ordNo;
    /**
     * Order date from the submission result, passed on to the success screen.
     */
    private String strPaymentTime;  //交易时间
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> beanList;
    private LinearLayout ll_order;
    private TextView tv_shou;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    private TextView textViewacc;
    /**
     * Order id returned by the pre-submit. It is sent as idCd on submission and used as transferId
     * in the dialog config.
     */
    private String idCd;
    private String pinFreeAmt;
    private String maxAmt;


    /**
     * The base activity inflates this layout; initGui then looks up views within it.
     */
    @Override
    protected int getContentLayout() {
        return R.layout.activity_qrcode_collection_confirm;
    }

    /**
     * Registers this screen as the application's current activity, then builds the title bar and
     * binds views.
     */
    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        initTitle();
        findViewByIds();
    }

    /**
     * Back arrow finishes the screen. With an immersive status bar, the bar's height is set to 50
     * dp converted to pixels plus the status bar height, so the title sits below the status bar
     * instead of under it.
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("确认支付");
        titleBarView.setTextColor(Color.WHITE);
        if(ScreenUtils.needImmerse()){
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height= ScreenUtils.dpToPx(50,activity.getResources())+ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    /**
     * android控件初始化
     */
    public void findViewByIds() {
        tv_collection_account = (TextView) findViewById(R.id.tv_collection_account);
        et_pay_amount = (EditText) findViewById(R.id.et_pay_amount);
        tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_shou = (TextView) findViewById(R.id.tv_shou);
        textViewacc = (TextView) findViewById(R.id.textViewacc);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        myScrollView = (ScrollView) findViewById(R.id.myScrollView);
        bt_ensure = (Button) findViewById(R.id.bt_ensure);
        if (Constans.getBankNo(activity).equals("1200")) {
            ll_order.setVisibility(View.VISIBLE);
            tv_shou.setText("收款方名称");
            textViewacc.setText("付款账号");
        }
    }

    /**
     * android监听事件
     */
    @Override
    public void initAction() {
        bt_ensure.setOnClickListener(this);
        tv_pay_account.setOnClickListener(this);
    }

    /**
     * android控件赋值
     */
    @Override
    public void initData() {
        //获取用户信息对象
        userInfoVo = UserManager.getInstance().getUserInfo();
        //获取扫码结果
        Bundle bundle = getIntent().getExtras();
        // Without extras no request is made, so no accounts or payee details are loaded.
        if (bundle != null) {
            strQrCode = bundle.getString("qrMessage");
            qryAccountListRequset();
        }
    }

    /**
     * 各个按钮监听事件
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches the two registered views: the account row opens a wheel picker and the
        // confirm button starts the payment chain.
        switch (v.getId()) {
            case R.id.tv_pay_account: //付款账户
                WheelDialogUtil.showWheelDialog(mContext, accountList, new WheelDialogUtil.WheelViewListener() {
                    @Override
                    public void onItemSelect(int position) {
                        // The position indexes both accountList and beanList, which the account
                        // query builds in step, so number and bean stay matched.
                        strPayAccount = accountList.get(position);
                        qryAccountRespBean = beanList.get(position);
                        tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                    }
                });
                break;
            case R.id.bt_ensure:
                // Ignores a rapid second tap so two request chains are not started for one
                // payment.
                if (Common.isFastDoubleClick()) {
                    return;
                }
                // Only a passing validation starts the chain, which begins with the
                // cumulative-amount query.
                if (checkSubmitData()) {
                    qryDayAmountRequest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans payLimits for an entry whose account equals accNo and copies its no-password,
     * single-maximum, daily-limit and daily-sum values into fields. If several entries match, the
     * last one wins; with no match the fields keep their previous values.
     */
    private void createPinFreeAmtByAccNo(String accNo) {
        for (int i = 0; i < payLimits.size(); i++) {
            if (payLimits.get(i).getaNo().equals(accNo)) {
                pinFreeAmt = payLimits.get(i).getNoPwdLim();
                maxAmt = payLimits.get(i).getSglMaxLim();
                dayAcumLim = payLimits.get(i).getDayAcumLim();
                daySumAtm = payLimits.get(i).getDaySumAtm();
            }
        }
    }

    /**
     * Re-reads the trimmed amount from the field, which also picks up a QR-fixed amount shown
     * there. Only emptiness is checked here, not numeric form; an empty amount or no payer account
     * shows a hint and returns false.
     */
    public boolean checkSubmitData() {
        strAmount = et_pay_amount.getText().toString().trim();
        if (Common.isNullOrEmpty(strAmount)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请输入支付金额");
            return false;
        } else if (TextUtils.isEmpty(strPayAccount)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请选择付款账号");
            return false;
        }
        createPinFreeAmtByAccNo(strCollectionAccount);
        return true;
    }

    /**
     * 返回逻辑
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Writes the summary rows and ConfigBean into this activity's intent, then shows the
     * verification dialog and attaches the ensure and method-change listeners.
     */
    private void showDialogPsd(String tTyp, String transferId, String prodId) {
        setIntentData(tTyp, transferId, prodId);
        dialogFragment = DialogVerificationFragment.newInstance(Constans.TRANS);
        dialogFragment.setVerificationType(strCurrentVerificationType);
        dialogFragment.setVerificationTypeList(cerList);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialogFragment");
        dialogFragment.setGetClickEnSureListener(new MyOnGetClickEnSureListener());
        dialogFragment.setVerChangedListener(new MyOnVerChangedListener());
        // FragmentTransaction commits run later on the main thread, so the wiring is posted with
        // zero delay and runs after the show transaction, when the dialog and its security
        // fragment exist.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The SMS fragment gets this activity as its code-request listener only if it has
                // none yet, so its button reaches getCheckCode.
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    if (((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).getOnGetCheckCodeListener() == null) {
                        ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(QrCodeCollectionConfirmActivity.this);
                    }
                }
                // Key and soft-certificate fragments are given the dialog's ensure button so they
                // can work with it directly.
                if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {
                    ((SingleVKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {
                    ((SingleBlueToothKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                    ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                // Tapping outside cannot dismiss the dialog, and the amount being paid is
                // displayed in it.
                dialogFragment.getDialog().setCanceledOnTouchOutside(false);
                dialogFragment.setTransMoneyShow(true, strAmount);
            }
        }, 0);
    }

    /**
     * Intent.putExtras merges into the existing extras, so "qrMessage" stays and a repeat call
     * overwrites dataList, signDataList and configBean with current values.
     */
    private void setIntentData(String tTyp, String transferId, String prodId) {
        Bundle bd = new Bundle();
        ConfigBean configBean = setConfigParams(true, false, tTyp, transferId, prodId);
        ArrayList dateList = setDataList();
        bd.putSerializable("dataList", dateList);
        bd.putSerializable("signDataList", showSignListView());
        bd.putSerializable("configBean", configBean);
        getIntent().putExtras(bd);
    }

    /**
     * Copies the flags and transaction ids into a new ConfigBean; showDialogPsd passes true for
     * the verification layout and false for automatic SMS sending.
     */
    private ConfigBean setConfigParams(boolean isShowVlayout, boolean isAutoSendSms, String tTpy, String transferId, String prodId) {
        ConfigBean mConfigBean = new ConfigBean();
        mConfigBean.setShowVerificationLayout(isShowVlayout);
        mConfigBean.setAutoSendSms(isAutoSendSms);
        mConfigBean.settTyp(tTpy);
        mConfigBean.setTransferId(transferId);
        mConfigBean.setProdId(prodId);
        return mConfigBean;
    }

    /**
     * Pairs four labels (payee account, amount, payer account, payee name) with the current field
     * values by index; a value is null if the QR query did not provide it.
     */
    private ArrayList setDataList() {
        if (userInfoVo != null) {
            userInfoVo.getUsrNm();
        }
        String[] titleArrays = {"收款账号", "金额", "付款账号", "收款人名称"};
        String[] valueArrays = {strCollectionAccount, strAmount, strPayAccount, strCollectionUserName};
        ArrayList<MessageInfo> dateList = new ArrayList();
        for (int i = 0; i < titleArrays.length; i++) {
            MessageInfo signInfo = new MessageInfo();
            signInfo.key = titleArrays[i];
            signInfo.value = valueArrays[i];
            dateList.add(signInfo);
        }
        return dateList;
    }

    /**
     * Builds a separate list with the same four rows, stored under signDataList, so the display
     * list and the sign list are different objects.
     */
    private ArrayList showSignListView() {
        if (userInfoVo != null) {
            userInfoVo.getUsrNm();
        }
        String[] titleArrays = {"收款账号", "金额", "付款账号", "收款人名称"};
        String[] valueArrays = {strCollectionAccount, strAmount, strPayAccount, strCollectionUserName};
        ArrayList<MessageInfo> dateList = new ArrayList<>();
        for (int i = 0; i < titleArrays.length; i++) {
            MessageInfo signInfo = new MessageInfo();
            signInfo.key = titleArrays[i];
            signInfo.value = valueArrays[i];
            dateList.add(signInfo);
        }
        return dateList;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * SingleSMSVerificationFragment 短信获取验证码按钮
     */
    @Override
    public void getCheckCode() {
        dialogFragment.getSecurityFragment().clearDynamicPassView();
        getSmsCode();
    }

    /**
     * Sends only while the dialog's current security fragment is the SMS one; otherwise the
     * request is ignored.
     */
    private void getSmsCode() {
        if (dialogFragment != null && dialogFragment.getSecurityFragment() != null) {
            if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                sendCode();
            }
        }
    }

    /**
     * 查询付款账户
     */
    private void qryAccountListRequset() {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        //产生随机秘钥,加密报文体使用
        String key_random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/aListgQry.do"),
                params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key_random) {

                    @Override
                    public void onSuccess(QryAccountListgRespBean result) {
                        hideProgress();
                        if (result != null) {
                            // A missing or empty list, or one that selectAccountCardList filters
                            // to nothing, shows the no-card hint and stops before the QR query.
                            if (result.getLIST() == null || result.getLIST().size() == 0) {
                                NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                                return;
                            }
                            ArrayList<QryAccountListgRespBean.QryAccountRespBean> list = NetUtil.selectAccountCardList(result.getLIST());
                            if (list.size() == 0) {
                                NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                                return;
                            }
                            accountList = new ArrayList<>();
                            /**
                             * 遍历list,判断实体卡账户，且设置默认账号为选中账户
                             */
                            beanList = new ArrayList<>();
                            // Keeps accounts with AltAFlg "1" and type DB or PB. The default-flag
                            // check sits inside the AltAFlg test but outside the type test.
                            // Example: A(flag 1, DB), B(flag 1, PB, default 1), C(flag 0, DB)
                            // gives the list [A, B] with B preselected.
                            if (list != null && list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    QryAccountListgRespBean.QryAccountRespBean accountInfoVo = list.get(i);
                                    String strAccountFrom = accountInfoVo.getaTyp();
                                    String flag = accountInfoVo.getAltAFlg();
                                    if ("1".equals(flag)) {
                                        if (!Common.isNullOrEmpty(strAccountFrom)) {
                                            if (strAccountFrom.equals("DB") || "PB".equals(strAccountFrom)) {
                                                accountList.add(accountInfoVo.getaNo());
                                                beanList.add(accountInfoVo);
                                            }
                                        }
                                        String strDftlAFlag = accountInfoVo.getDfltAFlag();
                                        if (!Common.isNullOrEmpty(strDftlAFlag)) {
                                            if (strDftlAFlag.equals("1")) {
                                                strPayAccount = accountInfoVo.getaNo();
                                                qryAccountRespBean = accountInfoVo;
                                                tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));

                                            }
                                        }
                                    }
                                }
                            }
                            // The QR query starts only after accounts load, so the payee details
                            // are never shown without a payer list.
                            qryQrCodeRequset();
                        }
                    }

                    @Override
                    public void onFailure(String error_code, String error_msg) {
                        hideProgress();
                        ToastTools.showShort(activity, error_msg);
                    }
                }, key_random);
    }

    /**
     * 查询二维码信息
     */
    private void qryQrCodeRequset() {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("tokenChanlCd", "01");
        params.put("tokenTypCd", "01");
        params.put("tokenEcd", strQrCode);
        params.put("usrNm", userInfoVo.getUsrNm());
        final String key_random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/qryClctCd.do"),
                params, new APPResponseHandler<QryQrCodeTspRespBean>(QryQrCodeTspRespBean.class, key_random) {

                    @Override
                    public void onSuccess(QryQrCodeTspRespBean result) {
                        hideProgress();
                        // The form is revealed on any success, even when the result body is null.
                        myScrollView.setVisibility(View.VISIBLE);
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getOrdNbr())) {
                                tv_order_num.setText(result.getOrdNbr());
                            }
                            strCollectionAccount = result.getUsrA();
                            strCollectionUserName = result.getUsrNm();

                            if (!Common.isNullOrEmpty(strCollectionUserName)) {
                                tv_collection_account.setText(strCollectionUserName);
                            }
                            strAmount = result.gettAmt();
                            // An empty or "0.00" amount leaves the field open with a hint. Any
                            // other amount, for example "12.50", is put in the field with the
                            // cursor at its end and the field disabled, so the user cannot change
                            // a fixed amount.
                            if (Common.isNullOrEmpty(strAmount) || "0.00".equals(strAmount)) {
                                et_pay_amount.setHint("请输入支付金额");
                            } else {
                                et_pay_amount.setText(strAmount);
                                et_pay_amount.setSelection(strAmount.length());
                                et_pay_amount.setEnabled(false);
                            }

                        }
                    }

                    @Override
                    public void onFailure(String error_code, String error_msg) {
                        hideProgress();

                        NetUtil.showHintDialog(activity, "温馨提示", error_msg);

                    }
                }, key_random);
    }

    /**
     * 查询当日累计转账金额
     */
    private void qryDayAmountRequest() {
        showProgress("");
        //创建参数容器
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("a", strPayAccount);
        params.put("pointLimVart", "");
        params.put("limCtrlId", "000002");//限额控制类型标识
        params.put("acumTypCd", "DY");
        params.put("asscOEcd", Constans.getBankNo(activity));
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryDayAcumThatTAmt.do"),
                params, new APPResponseHandler<QryDayAcumThatTAmtRespBean>(QryDayAcumThatTAmtRespBean.class, key) {

                    @Override
                    public void onSuccess(QryDayAcumThatTAmtRespBean result) {
                        String strDayLimit = result.getAcumTAmt();
                        // An empty total hides the progress indicator and silently ends the chain.
                        if (Common.isNullOrEmpty(strDayLimit)) {
                            hideProgress();
                            return;
                        }
                        try {
                            Double doubleDayLimit = Double.parseDouble(strDayLimit);
                            // Example: "300000.00" parses to 300000.0, which is at least the
                            // threshold, so the user must confirm; "299999.99" goes straight to
                            // the routing lookup.
                            if (doubleDayLimit >= 300000) {
                                NetUtil.showConfirmDialog(mContext, "温馨提示", "您当日转账金额超过30万元是否确认继续？", new DialogConfirmInterface() {
                                    @Override
                                    public void confirm() {
                                        // Bank numbers "9507", "9100" and "9200" resolve routing
                                        // by branch-to-head lookup; all others use the card-bin
                                        // lookup.
                                        if (Constans.getBankNo(activity).equals("9507") || Constans.getBankNo(activity).equals("9100") || Constans.getBankNo(activity).equals("9200")) {
                                            qryHeadByBrch();
                                        } else {
                                            qryCardInfoRequest();
                                        }
                                    }

                                    @Override
                                    public void cancel() {
                                        // Declining ends the chain here with the indicator hidden.
                                        hideProgress();
                                    }
                                });
                            } else {
                                if (Constans.getBankNo(activity).equals("9507") || Constans.getBankNo(activity).equals("9100") || Constans.getBankNo(activity).equals("9200")) {
                                    qryHeadByBrch();
                                } else {
                                    qryCardInfoRequest();
                                }
                            }
                        } catch (NumberFormatException e) {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(String error_code, String error_msg) {
                        hideProgress();
                        NetUtil.showHintDialog(mContext, "温馨提示", error_msg);
                    }
                }, key);
    }

    /**
     * 校验收款账号，收款方行号、名字、行名
     */
    private void qryCardInfoRequest() {
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("a", strCollectionAccount);
        final String key_random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/iQ_CardBin.do"),
                params, new APPResponseHandler<QryCardBinInfoBean>(QryCardBinInfoBean.class, key_random) {
                    @Override
                    public void onSuccess(QryCardBinInfoBean result) {

                        if (result == null) {
                            hideProgress();
                            return;
                        }
                        // Maps the response's open-bank and clearing fields into the routing
                        // fields, then continues to the pre-submit.
                        openABBN = result.getOpenABBN(); //收款行行号
                        clrgBBNm = result.getClrgBBNm(); //收款方清算网点名称
                        clrgbndBnknbr = result.getClrgbndBnknbr();//收款方清算网点行号

                        innerTransConfirmRequest();
                    }

                    @Override
                    public void onFailure(String error_code, String error_msg) {
                        hideProgress();
                        NetUtil.showHintDialog(mContext, "温馨提示", error_msg);
                    }
                }, key_random);
    }

    /**
     * 按网点查询总行：校验收款账号，收款方行号、名字、行名
     */
    private void qryHeadByBrch() {
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("pyeAccount", strCollectionAccount);
        final String key_random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/qryHeadByBrch.do"),
                params, new APPResponseHandler<QryCardBinInfoBean>(QryCardBinInfoBean.class, key_random) {
                    @Override
                    public void onSuccess(QryCardBinInfoBean result) {

                        if (result == null) {
                            hideProgress();
                            return;
                        }

                        openABBN = result.getBrchBn(); //收款行行号
                        clrgBBNm = result.getClrgBBNm(); //收款方清算网点名称
                        clrgbndBnknbr = result.getHeadBn();//收款方清算网点行号

                        innerTransConfirmRequest();
                    }

                    @Override
                    public void onFailure(String error_code, String error_msg) {
                        hideProgress();
                        NetUtil.showHintDialog(mContext, "温馨提示", error_msg);
                    }
                }, key_random);
    }

    /**
     * Pre-submits the transfer with payer, payee, amount, routing and product data, and gets back
     * the order id and the verification methods. Example matchVal: user id "U1" with account "621"
     * gives "U1-621". The dim value comes from NetUtil.getCertrMsg.
     */
    private void innerTransConfirmRequest() {
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("curTypCd", "CNY");
        params.put("purpDesc", "其他");
        params.put("pyeA", strCollectionAccount);
        params.put("pyeANm", strCollectionUserName);
        params.put("pyrA", strPayAccount);
        params.put("pyrANm", userInfoVo.getUsrNm());
        params.put("resvFlg", "0");
        params.put("routFlg", "1");
        params.put("tPat", "1");
        params.put("xfeAmt", strAmount);
        params.put("prodId", prodId);
        params.put("purpDesc", "转账汇款");
        params.put("tTyp", tTyp);
        params.put("pyeOpenABNm", "");
        params.put("pyeOpenABN", openABBN);
        params.put("pyeClrgBNm", clrgBBNm);
        params.put("pyeClrgBN", clrgbndBnknbr);
        params.put("infoRmk", "qrCode");
        params.put("pyrOpCd", qryAccountRespBean.getOpenbnkCd());
        params.put("matchVal", userInfoVo.getUsrId() + "-" + strPayAccount);
        params.put("lmtamtCtlId", "000002");
        params.put("dim", NetUtil.getCertrMsg(activity));
        final String key_random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("transfer/preSmtXfeOrd.do"), params,
                new APPResponseHandler<PreSmtXfeOrdListRespBean>(PreSmtXfeOrdListRespBean.class, key_random) {
                    @Override
                    public void onSuccess(final PreSmtXfeOrdListRespBean result) {
                        // A null body ends the chain with the indicator hidden and no message.
                        if (result == null) {
                            hideProgress();
                            return;
                        }
                        String strRiskFlg = result.getRiskFlg();//riskFlg为Y时提示收款账号存在风险
                        if (!Common.isNullOrEmpty(strRiskFlg)) {
                            // A risk flag of "Y" hides the indicator and asks the user to go on.
                            // Only this branch adds the available-quota check before the dialog;
                            // confirming builds cerList as in the other branches.
                            if ("Y".equals(strRiskFlg)) {
                                hideProgress();
                                NetUtil.showConfirmDialog(mContext, "温馨提示", "收款账号可疑，谨防诈骗，是否继续？", new DialogConfirmInterface() {
                                    @Override
                                    public void confirm() {
                                        ArrayList<PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean> certificationList = result.getCertCntnt();
                                        idCd = result.getIdCd();
                                        if (certificationList == null || certificationList.size() == 0) {
                                            hideProgress();
                                            NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                                            return;
                                        }
                                        cerList = new ArrayList<>();
                                        String strCertMeth;
                                        for (PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean bean : certificationList) {
                                            strCertMeth = bean.getCertMeth();
                                            if (!Common.isNullOrEmpty(strCertMeth)) {
                                                cerList.add(strCertMeth);
                                            }
                                        }
                                        // The first returned method becomes the one the dialog
                                        // opens with.
                                        strCurrentVerificationType = cerList.get(0);
                                        qryUseAmountRequest();
                                    }

                                    @Override
                                    public void cancel() {
                                        hideProgress();
                                    }
                                });
                            } else {
                                hideProgress();
                                ArrayList<PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean> certificationList = result.getCertCntnt();
                                idCd = result.getIdCd();
                                if (certificationList == null || certificationList.size() == 0) {
                                    NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                                    return;
                                }
                                cerList = new ArrayList<>();
                                String strCertMeth;
                                for (PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean bean : certificationList) {
                                    strCertMeth = bean.getCertMeth();
                                    if (!Common.isNullOrEmpty(strCertMeth)) {
                                        cerList.add(strCertMeth);
                                    }
                                }
                                strCurrentVerificationType = cerList.get(0);
                                showDialogPsd(tTyp, idCd, prodId);
                            }
                        } else {
                            hideProgress();
                            ArrayList<PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean> certificationList = result.getCertCntnt();
                            idCd = result.getIdCd();
                            if (certificationList == null || certificationList.size() == 0) {
                                NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                                return;
                            }
                            cerList = new ArrayList<>();
                            String strCertMeth;
                            for (PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean bean : certificationList) {
                                strCertMeth = bean.getCertMeth();
                                if (!Common.isNullOrEmpty(strCertMeth)) {
                                    cerList.add(strCertMeth);
                                }
                            }
                            strCurrentVerificationType = cerList.get(0);
                            showDialogPsd(tTyp, idCd, prodId);
                        }
                    }

                    @Override
                    public void onFailure(String error_code, String error_msg) {
                        hideProgress();
                        String cerType = NetUtil.getCertrMsg(activity);
                        if (error_code.equals("PCA1086")) {
                            String cerErrorMsg = NetUtil.getCertErrorMsg(activity, "2");
                            NetUtil.showHintDialog(mContext, "温馨提示", cerErrorMsg);
                        } else if (Constans.getBankNo(mContext).equals("4510")) {
                            if (TextUtils.isEmpty(cerType)) {
                                if ("PCA1085".equals(error_code)) {
                                    NetUtil.showConfirmDialog(mContext, "温馨提示", "此交易需申请软证书？", new DialogConfirmInterface() {
                                        @Override
                                        public void confirm() {
                                            transActivity(mContext, SoftApplyAuthenticationActivity.class, null);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }
                            } else {
                                if ("PCA1085".equals(error_code)) {
                                    String cerErrorMsg = NetUtil.getCertErrorMsg(activity, "1");
                                    NetUtil.showHintDialog(mContext, "温馨提示", cerErrorMsg);
                                }
                            }
                        } else if (error_code.equals("PCA1085")) {
                            String cerErrorMsg = NetUtil.getCertErrorMsg(activity, "1");
                            NetUtil.showHintDialog(mContext, "温馨提示", cerErrorMsg);
                        } else {
                            NetUtil.showHintDialog(mContext, "温馨提示", error_msg);
                        }
                    }
                }, key_random);
    }

    /**
     * 查询付款账户当日可用额度
     */
    private void qryUseAmountRequest() {
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("pyrA", strPayAccount);
        final String key_random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryAvlQta.do"),
                params, new APPResponseHandler<QryAvlQtaRespBean>(QryAvlQtaRespBean.class, key_random) {
                    @Override
                    public void onSuccess(QryAvlQtaRespBean result) {
                        // The indicator is hidden first, so the early return on an empty limit
                        // leaves nothing showing and opens no dialog.
                        hideProgress();
                        String strUseLimit = result.getThatDayLim();//获得当日交易限额
                        if (Common.isNullOrEmpty(strUseLimit)) {
                            return;
                        }
                        try {
                            Double doubleUseLimit = Double.parseDouble(strUseLimit);
                            Double double_amount = Double.parseDouble(strAmount);
                            // Strictly greater blocks. Example: limit "5000" with amount "6000.00"
                            // shows the limit in a dialog; amount "5000" equals the limit and
                            // opens verification.
                            if (double_amount > doubleUseLimit) {
                                NetUtil.showOnlyConfirmDialog(mContext, "温馨提示", "转账金额超过当前最大可转账金额" + strUseLimit + "元", new DialogConfirmInterface() {
                                    @Override
                                    public void confirm() {
                                        hideProgress();
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                            } else {
                                showDialogPsd(tTyp, idCd, prodId);
                            }
                        } catch (NumberFormatException e) {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(String error_code, String error_msg) {
                        hideProgress();
                        NetUtil.showHintDialog(mContext, "温馨提示", error_msg);
                    }
                }, key_random);
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        com.brinevik.service.param.YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");
        params.put("lgnNm", userInfoVo.getUsrNm());
        params.put("smsSceNo", "10000004");
        params.put("prodId", prodId);
        String key = CryptoUtil.genRandomKey();

        showProgress("发送中");
        com.brinevik.service.http.APPRestClient.post(com.brinevik.service.ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params,
                new APPResponseHandler<SmsResult>(SmsResult.class, key) {

                    @Override
                    public void onSuccess(SmsResult result) {
                        if ("1".equals(result.getSTATUS())) {
                            ToastTools.showLong(activity, "短信发送成功");
                        }
                        // The serial is stored even when STATUS is not "1"; only the success toast
                        // depends on the status.
                        smsSN = result.getSmsSN();

                    }

                    @Override
                    public void onFailure(String error_code, String error_msg) {
                        ToastTools.showLong(activity, error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                }, key);
    }

    /**
     * 交易提交
     */
    private void innerTransSubmitRequest() {
        if (myApplication != null) {
            showProgress("");
            YTBaseRequestParams params = new YTBaseRequestParams(0);
            params.put("idCd", idCd);
            params.put("prodId", prodId);
            params.put("batNum", "0");
            params.put("isAddPye", "0");
            if (dialogFragment != null && dialogFragment.getSecurityFragment() != null) {
                // With SMS verification, the serial from sendCode is required; without it the user
                // is told to fetch a code first and nothing is sent.
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    if (Common.isNullOrEmpty(smsSN)) {
                        NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                        hideProgress();
                        return;
                    } else {
                        params.put("smsSN", smsSN);
                        params.addUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02", "certCntnt00");
                    }
                }
                // Key and soft-certificate fragments contribute plain and cipher text from their
                // security map; the confirm-code fragment contributes certCntnt02.
                if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment
                        || dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment
                        || dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                    params.addVdunUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "plaTxt", "cipTxt");
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleConfirmCodeVerificationFragment) {
                    params.addConfrimUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02");
                }
                // The method currently selected in the dialog is sent, which
                // MyOnVerChangedListener keeps up to date.
                params.put("CertTypNo", strCurrentVerificationType);
                final String key_random = CryptoUtil.genRandomKey();
                APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("transfer/smtXfeOrd.do"), params,
                        new APPResponseHandler<SmtXfeOrdRespBean>(SmtXfeOrdRespBean.class, key_random) {
                            @Override
                            public void onSuccess(SmtXfeOrdRespBean result) {
                                hideProgress();
                                // On success the dialog closes before the success screen opens,
                                // and the order date is kept when the body is present.
                                dialogFragment.closeDialog();
                                if (result != null) {
                                    strPaymentTime = result.getOrdDt();
                                }
                                skipToResult();

                            }

                            @Override
                            public void onFailure(String error_code, String error_msg) {
                                hideProgress();
                                NetUtil.showHintDialog(mContext, "温馨提示", error_msg);
                                // On failure the message is shown and the dialog stays open,
                                // updated through updateDalreLia, so the user can retry.
                                if (dialogFragment != null && dialogFragment.getSecurityFragment() != null) {
                                    dialogFragment.updateDalreLia();
                                }
                            }
                        }, key_random);
            }
        }
    }

    /**
     * Bundles payer account, payee name (under the key "strCollectionAccount"), amount and order
     * date, and opens the success screen with them.
     */
    private void skipToResult() {
        Bundle boundle = new Bundle();
        boundle.putString("strPayAccount", strPayAccount); //付款账号参数
        boundle.putString("strCollectionAccount", strCollectionUserName); //收款方名称
        boundle.putString("strAmount", strAmount); //金额参数
        boundle.putString("strPaymentTime", strPaymentTime); //交易时间
        transActivity(mContext, QrCodeCollectonCodeSuccessActivity.class, boundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222 and 6666 from a started screen are passed back to this screen's caller
        // and this screen closes; other codes are ignored.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * 动态权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // getFragments is null-checked before iterating, and null entries are skipped.
        if (null == fragments) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (null == fragment) {
                continue;
            }
            PermissionsUtils.getInstance().onRequestPermissionsResults(fragment, grantResults, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    dialogFragment.changeVerificationType(strCurrentVerificationType);
                }

                @Override
                public void forbitPermissions() {
                    dialogFragment.dismiss();
                }
            });
        }
    }

    /**
     * Runs when the user switches verification method: rewires the new security fragment as
     * showDialogPsd does, with the SMS listener set unconditionally here. The method is recorded
     * only when a security fragment exists.
     */
    class MyOnVerChangedListener implements DialogVerificationFragment.OnVerChangedListener {

        @Override
        public void doByVerChange(String verificationType) {
            if (dialogFragment.getSecurityFragment() != null) {
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(QrCodeCollectionConfirmActivity.this);
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {
                    ((SingleVKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {
                    ((SingleBlueToothKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                    ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                strCurrentVerificationType = verificationType;
            }
        }
    }

    /**
     * The ensure button registers a security listener on the current fragment; when that fragment
     * starts verification, the order is submitted. The submission reads the fragment's security
     * map rather than secureStr, and double taps are ignored.
     */
    class MyOnGetClickEnSureListener implements DialogVerificationFragment.OnGetClickEnSureListener {

        @Override
        public void enSure() {
            if (dialogFragment.getSecurityFragment() != null) {
                dialogFragment.getSecurityFragment().setListener(new BaseSecurityFragment.OnSecurityListener() {
                    @Override
                    public void startVerification(String secureStr) {
                        if (Common.isFastDoubleClick()) {
                            return;
                        }
                        innerTransSubmitRequest();
                    }
                });
            }
        }
    }
}
