/*
 * This activity confirms a payment for a scanned QR code before it is submitted. initData reads
 * the QR text, user id and login flag from the intent and loads the payable accounts; that success
 * loads the QR details, which give the payee name and either a fixed amount (the server value
 * divided by 100, with the field locked) or an editable one (ifchage set). The confirm button
 * checks the input, runs an optional blacklist check, then a limit query. doLimitData then submits
 * directly, opens the verification dialog, asks for login or sends the user to limit setup. Dialog
 * callbacks call unionPaySubmitRequest(true, pwd), and success opens the result screen.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.QrCodeBlacklistRespBean;
import com.brinevik.mbank.app.android.bean.QrCodeTransRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeLimListRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeRespNewBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.RiskUtils;
import com.brinevik.mbank.app.utils.config.authentication.DialogVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityFragment;
import com.brinevik.mbank.app.utils.config.authentication.bean.ConfigBean;
import com.brinevik.mbank.app.utils.config.authentication.bean.MessageInfo;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleBlueToothKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleConfirmCodeVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleFinterVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleSMSVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleVKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SoftVerificationFragment;
import com.brinevik.mbank.app.utils.config.timepicker.WheelDialogUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.vdun.SignManager;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 交易确认页面
 */
public class QrCodeUnionpayConfirmActivity extends YTBaseFragmentActivity implements View.OnClickListener, DialogVerificationFragment.OnGetCheckCodeListener {
    /**
     * The activity itself serves as the Context for every hint dialog, picker and page jump
     * started here.
     */
    private Context mContext = QrCodeUnionpayConfirmActivity.this;
    private Button bt_ensure;
    private EditText et_pay_amount;
    private TextView tv_collection_account;
    private TextView tv_pay_account;
    private String strPayAccount;
    private String strQrCode;
    private String strQrMessage; // 二维码信息
    private String strRspAmount; // 二维码中金额
    private String strPayUserName; // 银行卡姓名
    private String strCollectionAccount; // 收款账号
    private String strCollectionUserName; // 收款人姓名
    private String strPaymentTime; // 支付时间
    /**
     * Set only when the QR code carries a non-zero amount; it stays null when ifchage is true, so
     * every read is guarded by that flag.
     */
    private BigDecimal amountBd;
    /**
     * Holds the trimmed text of the amount field from checkSubmitData; after a successful submit
     * it is replaced by the amount the server returns.
     */
    private String strAmount;
    /**
     * tTyp and idCd are set to "1" and "-" in showUnionpayDialogPre and go into the ConfigBean for
     * the verification dialog.
     */
    private String tTyp;
    private String idCd;
    /**
     * Stores the serial returned by the SMS code request; it is updated even when the send status
     * is not "1".
     */
    private String smsSN;
    /**
     * Starts as the first entry of cerList and follows the type picked in the dialog, so a
     * permission grant can re-select it.
     */
    private String strCurrentVerificationType; // 当前选中的验证类型
    private static final int QRCODE_BACK = 120;
    private static final String TAG = QrCodeUnionpayConfirmActivity.class.getSimpleName();
    /**
     * Verification type codes offered by the dialog: "001", plus "00001" for bank 5200 when a
     * fingerprint flag is stored.
     */
    private ArrayList<String> cerList;
    private DialogVerificationFragment dialogFragment;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    protected MyApplication myApplication;
    private TextView tv_shou;
    private String ordNo;
    private TextView tv_order_num;
    /**
     * Product code copied into the ConfigBean for every verification dialog opened here.
     */
    private String prodId = "0500100001"; //	产品代码
    private LinearLayout ll_order;
    private TextView textViewacc;
    private String openABBN; //账户开户机构代码
    private String userid;
    private String username;
    /**
     * Chooses between the logged-out endpoints, which need the bank number and intent user id, and
     * the logged-in ones, which use UserManager's user.
     */
    private boolean ifLogin;
    private LoginResultVo userInfoVo;
    /**
     * These four limit fields are filled only by createPinFreeAmtByAccNo; doLimitData reads its
     * own locals.
     */
    private String pinFreeAmt; //免密下限额
    private String maxAmt; //最大单次限额
    private String dayAcumLim; //日累计限额
    private String daySumAtm; //日已交易额
    private ScrollView myScrollView;
    private String clrgbndBnknbr; //行别
    private String clrgBBNm;//行名
    /**
     * beanList and accountList are filled in the same loop, so the same index names the same
     * account in both; the picker relies on this.
     */
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> beanList;
    private ArrayList<String> accountList;
    private QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean;
    private SignManager signManager = new SignManager();
    private QryQrCodeRespNewBean qryQrCodeRespNewBean;
    /**
     * Raw per-account limit rows from the limit query, scanned by doLimitData for the row of
     * strPayAccount.
     */
    private ArrayList<QryQrCodeLimListRespBean.QryQrCodeLimRespBean> qrAccountList;
    private List<QryQrCodeLimListRespBean.QryQrCodeLimRespBean> payLimits = new ArrayList<QryQrCodeLimListRespBean.QryQrCodeLimRespBean>();
    /**
     * True when the QR code had no amount, meaning the typed strAmount is sent and shown; false
     * means amountBd is used. Nothing in this class sets it back to false.
     */
    private boolean ifchage = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_qrcode_unionpay_confirm;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Registers this activity as the application's current activity before any view work.
        myApplication.myActivity = this;
        initTitle();
        findViewByIds();

    }

    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The left title button closes the page without any request.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> {
            finish();
        });
        titleBarView.setTitleText("确认支付");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar height grows by the status bar, e.g. at density 3 a 50 dp
            // bar is 150 px, plus a 72 px status bar gives 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    public void findViewByIds() {
        tv_collection_account = findViewById(R.id.tv_collection_account);
        et_pay_amount = findViewById(R.id.et_pay_amount);
        tv_pay_account = findViewById(R.id.tv_pay_account);
        tv_shou = findViewById(R.id.tv_shou);
        tv_order_num = findViewById(R.id.tv_order_num);
        textViewacc = findViewById(R.id.textViewacc);
        bt_ensure = findViewById(R.id.bt_ensure);
        myScrollView = findViewById(R.id.myScrollView);
        ll_order = findViewById(R.id.ll_order);
        // Only for bank number 1200 is the order number row shown and are the account and payee
        // labels reworded.
        if (Constans.getBankNo(activity).equals("1200")) {
            ll_order.setVisibility(View.VISIBLE);
            textViewacc.setText("付款账号");
            tv_shou.setText("收款方名称");
        }
    }

    @Override
    public void initAction() {
        // Only the confirm button and the pay account text react to taps; the amount field is
        // edited directly.
        bt_ensure.setOnClickListener(this);
        tv_pay_account.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userInfoVo = UserManager.getInstance().getUserInfo();
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is loaded and the page stays empty. Note the name key is spelled
        // "uername"; toLimitSetActivity writes the same key, so both sides must change together.
        // The account query started here begins the whole load chain.
        if (bundle != null) {
            strQrCode = bundle.getString("qrMessage");
            username = bundle.getString("uername");
            userid = bundle.getString("userid");
            ifLogin = bundle.getBoolean("ifLogin");
            //进来查询转入卡号信息
            qryAccountListRequset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ensure:
                // A fast second tap is dropped so two checks, and so two payments, cannot start
                // from one double tap.
                if (Common.isFastDoubleClick()) {
                    break;
                }
                boolean isCheck = checkSubmitData();
                if (isCheck) {
                    // The remote switch decides whether the blacklist check runs first; both
                    // branches end up in the limit query.
                    if (On_Off.o("BlacklistSwitch")) {
                        qryBlacklistRequset();
                    } else {
                        qryQrAccountListRequset();
                    }
                }
                break;
            case R.id.tv_pay_account:
                // accountList and beanList exist only after a successful account query. The picked
                // position indexes both lists, so the number and the full account bean stay in
                // step.
                WheelDialogUtil.showWheelDialog(mContext, accountList, position -> {
                    strPayAccount = accountList.get(position);
                    qryAccountRespBean = beanList.get(position);
                    tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                });
                break;
            default:
                break;
        }
    }


    /**
     * 通过账号获取免密限额、单笔最大限额、日累计限额和日已交易额
     *
     * @param strAccount
     */
    private void createPinFreeAmtByAccNo(String strAccount) {
        // Scans payLimits for the account number; when several rows match, the last one wins, and
        // when none match the fields keep their earlier values.
        for (int i = 0; i < payLimits.size(); i++) {
            if (payLimits.get(i).getaNo().equals(strAccount)) {
                pinFreeAmt = payLimits.get(i).getNoPwdLim();
                maxAmt = payLimits.get(i).getSglMaxLim();
                dayAcumLim = payLimits.get(i).getDayAcumLim();
                daySumAtm = payLimits.get(i).getDaySumAtm();
            }
        }
    }


    /**
     * 检查提交的数据
     *
     * @return
     */
    public boolean checkSubmitData() {
        // Only presence is checked: an amount such as "abc" passes here and later hits the
        // NumberFormatException catch in doLimitData, which ignores it.
        boolean result = false;
        strAmount = et_pay_amount.getText().toString().trim();
        if (Common.isNullOrEmpty(strAmount)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请输入支付金额");
        } else if (TextUtils.isEmpty(strPayAccount)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请选择付款账号");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void finish() {
        // Only delegates; closing adds no cleanup.
        super.finish();
    }

    /**
     * 显示验证弹窗
     */
    private void showDialogPsd(String ttyp, String idCd, String prodId) {
        // The summary lists and ConfigBean are written into this activity's intent extras before
        // the dialog is created and shown.
        setIntentData(ttyp, idCd, prodId);
        dialogFragment = DialogVerificationFragment.newInstance(Constans.TRANS);
        dialogFragment.setVerificationType(strCurrentVerificationType);
        dialogFragment.setVerificationTypeList(cerList);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialogFragment");
        dialogFragment.setGetClickEnSureListener(new MyOnGetClickEnSureListener());
        dialogFragment.setVerChangedListener(new MyOnVerChangedListener());
        // The Handler is made on the calling thread, the main thread here, so the runnable runs
        // there.
        Handler handler = new Handler();
        // Posting with zero delay defers this wiring until after the asynchronous show()
        // transaction has run, so the security fragment and the Dialog exist when they are read.
        final Runnable runnable = new Runnable() {
            public void run() {
                // 拿到对应的安全中心之后，如果不是监听者模式，需要主动拿到，然后去做点击确定的事情。
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    // An SMS listener that is already set is kept; only a missing one is pointed
                    // at this activity, whose getCheckCode sends the code.
                    if (((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).getOnGetCheckCodeListener() == null) {
                        ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(QrCodeUnionpayConfirmActivity.this);
                    }
                }
                // Key-based and soft verification fragments get the dialog's own ensure button so
                // they can drive it themselves.
                if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {
                    ((SingleVKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {
                    ((SingleBlueToothKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                    ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                // For fingerprint, closing the dialog stops the sensor, and a successful match
                // submits at once with the returned value, guarded against repeat taps.
                if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                    ((DialogVerificationFragment) dialogFragment).setCloseFinter(new DialogVerificationFragment.CloseFinter() {
                        @Override
                        public void closeFinter() {
                            ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening();
                        }
                    });
                    ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).setListener(new BaseSecurityFragment.OnSecurityListener() {
                        @Override
                        public void startVerification(String transPwd) {
                            if (!Common.isFastDoubleClick()) {
                                unionPaySubmitRequest(true, transPwd);
                            }
                        }
                    });
                }

                // Tapping outside cannot dismiss the dialog, so the user must confirm or cancel
                // it.
                dialogFragment.getDialog().setCanceledOnTouchOutside(false);
                // The displayed amount follows ifchage: the typed text for open-amount codes, the
                // QR amount otherwise.
                if (ifchage) {
                    dialogFragment.setTransMoneyShow(true, strAmount);
                } else {
                    dialogFragment.setTransMoneyShow(true, amountBd.toString());
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    /**
     * 通过Intent往验证安全中心传入数据
     *
     * @param ttyp
     * @param idCd
     * @param prodId
     */
    private void setIntentData(String ttyp, String idCd, String prodId) {
        // One bundle carries both summary lists and the ConfigBean, added to the current intent's
        // extras.
        Bundle bundle = new Bundle();
        // Verification layout on and automatic SMS off, so an SMS code is sent only when
        // getCheckCode is triggered.
        ConfigBean configBean = setConfigParams(true, false, ttyp, idCd, prodId);
        ArrayList dataList = setDataList();
        bundle.putSerializable("dataList", dataList);
        bundle.putSerializable("signDataList", showSignListView());
        bundle.putSerializable("configBean", configBean);
        // 设置一个公共的bundle。
        getIntent().putExtras(bundle);
    }

    /**
     * @param isShowVerificationLayout
     * @param isAutoSms
     * @return configBean 共同的配置
     */
    private ConfigBean setConfigParams(boolean isShowVerificationLayout, boolean isAutoSms, String ttyp, String idCd, String prodId) {
        ConfigBean mConfigBean = new ConfigBean();
        mConfigBean.setShowVerificationLayout(isShowVerificationLayout);
        mConfigBean.setAutoSendSms(isAutoSms);
        mConfigBean.settTyp(ttyp);
        mConfigBean.setTransferId(idCd);
        mConfigBean.setProdId(prodId);
        return mConfigBean;
    }

    /**
     * Builds the four label and value rows shown as the transaction summary; labels and values
     * pair up by index.
     */
    private ArrayList setDataList() {
        // When no user info is held, as in the logged-out flow, the payer name is the empty
        // string.
        String strUsrNm = "";
        if (userInfoVo != null) {
            strUsrNm = userInfoVo.getUsrNm();
        }
        String[] key = new String[]{"付款人姓名", "交易金额", "付款卡号", "收款人姓名"};
        // Uses strAmount directly; for a fixed-amount code this is the text of the locked field,
        // which was set from amountBd.
        String[] values = new String[]{strUsrNm, strAmount, strPayAccount, strCollectionUserName};
        ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
        for (int i = 0; i < key.length; i++) {
            MessageInfo mMessageInfo = new MessageInfo();
            mMessageInfo.key = key[i];
            mMessageInfo.value = values[i];
            list.add(mMessageInfo);
        }
        return list;
    }

    /**
     * 专门展示签名项向导
     */
    private ArrayList showSignListView() {
        // Same four rows as setDataList, but the amount is chosen by ifchage, matching what the
        // dialog shows and what is submitted.
        String strUsrNm = "";
        if (userInfoVo != null) {
            strUsrNm = userInfoVo.getUsrNm();
        }
        String money;
        if (ifchage) {
            money = strAmount;
        } else {
            money = amountBd.toString();
        }
        String[] key = new String[]{"付款人姓名", "交易金额", "付款卡号", "收款人姓名"};
        String[] values = new String[]{strUsrNm, money, strPayAccount, strCollectionUserName};
        ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
        for (int i = 0; i < key.length; i++) {
            MessageInfo mMessageInfo = new MessageInfo();
            mMessageInfo.key = key[i];
            mMessageInfo.value = values[i];
            list.add(mMessageInfo);
        }
        return list;
    }

    @Override
    protected void onStart() {
        // Only delegates to the superclass.
        super.onStart();
    }

    /**
     * 回调事件，发送短信
     */
    @Override
    public void getCheckCode() {
        // The old dynamic code is cleared before a new SMS is requested, so a stale code cannot be
        // entered with the new serial.
        dialogFragment.getSecurityFragment().clearDynamicPassView();
        getSmsCode();
    }

    private void getSmsCode() {
        // Sends only while the current security fragment is the SMS one; with any other type, or
        // no dialog, the request is skipped.
        if (dialogFragment != null && dialogFragment.getSecurityFragment() != null
                && dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
            sendCode();
        }
    }

    /**
     * 支付账号列表
     */
    private void qryAccountListRequset() {
        // The progress shown here is hidden in both callbacks; on success the QR query shows its
        // own progress next.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // The same random key goes to the response handler and to post, so each request is paired
        // with its own key.
        String key = CryptoUtil.genRandomKey();
        String httpurl;
        //判断是否登录情况下的接口
        if (!ifLogin) {
            httpurl = "common/aListgQry.do";
            params.put("asscOEcd", Constans.getBankNo(activity));
            params.put("usrId", userid);
        } else {
            httpurl = "acct/aListgQry.do";
        }
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(httpurl), params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key) {
            @Override
            public void onSuccess(QryAccountListgRespBean result) {
                hideProgress();
                if (result != null) {
                    if (result.getLIST() != null && result.getLIST().size() != 0) {
                        // If filtering leaves no card, the hint is shown and the QR query is never
                        // started, so no payee or amount is loaded.
                        ArrayList<QryAccountListgRespBean.QryAccountRespBean> list = NetUtil.selectAccountCardList(result.getLIST());
                        if (list.size() == 0) {
                            NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                        } else {
                            accountList = new ArrayList<>();
                            beanList = new ArrayList<>();
                            if (list != null && list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean = list.get(i);
                                    qryAccountRespBean.getaTyp();
                                    // Only accounts whose AltAFlg is "1" become selectable. One
                                    // whose DfltAFlag is "1" is preselected, and if several are
                                    // flagged the last one wins.
                                    if ("1".equals(qryAccountRespBean.getAltAFlg())) {
                                        accountList.add(qryAccountRespBean.getaNo());
                                        beanList.add(qryAccountRespBean);
                                        String strDfltAFlag = qryAccountRespBean.getDfltAFlag();
                                        if (!Common.isNullOrEmpty(strDfltAFlag)) {
                                            if (strDfltAFlag.equals("1")) {
                                                strPayAccount = qryAccountRespBean.getaNo();
                                                QrCodeUnionpayConfirmActivity.this.qryAccountRespBean = qryAccountRespBean;
                                                tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                                            }
                                        }
                                    }
                                }
                            }
                            // The QR query runs only after the account list is built, even when no
                            // account matched the flags.
                            qryUnionpayQrCodeRequset();
                        }
                    } else {
                        NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, key);
    }

    /**
     * 银联扫描码查询
     */
    private void qryUnionpayQrCodeRequset() {
        // The bean is cleared first, so a failed query leaves it null rather than holding an
        // earlier code's details.
        showProgress("");
        qryQrCodeRespNewBean = null;
        YTRequestParams params = new YTBaseRequestParams(0);
        // Query channel "01" and business type "01" (payment) go with the raw QR text as tokenEcd.
        params.put("qryChnl", "01");
        params.put("qrcdTyp", "01"); //业务种类 01 付款 用户主扫 商户被扫
        params.put("tokenEcd", strQrCode); //二维码信息
        if (!ifLogin) {
            params.put("asscOEcd", Constans.getBankNo(activity));
            params.put("usrId", userid);
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/qryQrcd.do"), params, new APPResponseHandler<QryQrCodeRespNewBean>(QryQrCodeRespNewBean.class, key) {
            @Override
            public void onSuccess(QryQrCodeRespNewBean result) {
                hideProgress();
                // The form becomes visible only here, after a successful QR query.
                myScrollView.setVisibility(View.VISIBLE);
                if (result != null) {
                    // The certificate id returned for the code fills the order number row shown
                    // for bank 1200.
                    tv_order_num.setText(result.getCertId());
                    qryQrCodeRespNewBean = result;
                    strCollectionUserName = result.getName();  //收款方名称
                    if (!Common.isNullOrEmpty(strCollectionUserName)) {
                        String one = strCollectionUserName.substring(1, strCollectionUserName.length());
                        String masked = "*" + one;
                        // The payee name is shown in full.
                        tv_collection_account.setText(strCollectionUserName);
                    }

                    strRspAmount = result.getTxnAmt();
                    // An empty amount or "0.00" means an open-amount code. Otherwise "1250"
                    // divided by 100 gives 12.5; division by 100 always terminates, so the exact
                    // divide cannot throw.
                    if (!Common.isNullOrEmpty(strRspAmount) && !"0.00".equals(strRspAmount)) {
                        BigDecimal amountBd_temp = new BigDecimal(strRspAmount);
                        BigDecimal bigDecimal_divied = new BigDecimal(100);
                        amountBd = amountBd_temp.divide(bigDecimal_divied);
                        et_pay_amount.setText(amountBd.toString());
                        // The cursor goes to the end of the text before the field is disabled, so
                        // the fixed amount cannot be changed.
                        et_pay_amount.setSelection(amountBd.toString().length());
                        et_pay_amount.setEnabled(false);
                    } else {
                        // Open-amount code: the user types the amount and every later step reads
                        // strAmount.
                        ifchage = true;
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                NetUtil.showHintDialog(activity, "温馨提示", errorMsg);
            }
        }, key);
    }

    /**
     * Prepares the verification types and opens the dialog; it is reached from doLimitData
     * whenever a verified submit is needed.
     */
    public void showUnionpayDialogPre() {
        idCd = "-";
        tTyp = "1";
        cerList = new ArrayList<String>();
        cerList.add("001");
        // A non-empty stored fingerprint flag is needed before fingerprint is offered, and only
        // for bank 5200.
        String finterflag = SharedPreferencesUtil.getSharePreference(activity, "finterFlg", "finter");
        if ("5200".equals(Constans.getBankNo(activity))) {
            if (!TextUtils.isEmpty(finterflag)) {
                cerList.add("00001");
            }
        }
        // Each pass assigns element 0, so the starting verification type is "001".
        for (int i = 0; i < cerList.size(); i++) {
            strCurrentVerificationType = cerList.get(0);
        }
        showDialogPsd(tTyp, idCd, prodId);
    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        // Fixed phone-acquisition and SMS scene codes go with the login name of the current flow.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");
        params.put("smsSceNo", "10000004");

        // Logged out, the login name comes from the intent; logged in, it is the user name of the
        // stored user.
        if (!ifLogin) {
            params.put("asscOEcd", Constans.getBankNo(activity));
            params.put("usrId", userid);
            params.put("lgnNm", username);
        } else {
            params.put("lgnNm", userInfoVo.getUsrNm());
        }
        String key = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params,
                new APPResponseHandler<SmsResult>(SmsResult.class, key) {
                    @Override
                    public void onSuccess(SmsResult result) {
                        // A toast confirms only status "1", but the serial is stored whatever the
                        // status.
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
    }

    /**
     * 查询二维码限额
     */
    private void qryQrAccountListRequset() {
        // Progress shown here is hidden in doLimitData on success, or directly on a null result or
        // failure.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // Logged out, the intent user id is sent both as usrId and uId; logged in, uId is the
        // stored user's id.
        if (!ifLogin) {
            params.put("asscOEcd", Constans.getBankNo(activity));
            params.put("usrId", userid);
            params.put("uId", userid);
        } else {
            params.put("uId", userInfoVo.getUsrId());
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/qryQrcdLim.do"), params, new APPResponseHandler<QryQrCodeLimListRespBean>(QryQrCodeLimListRespBean.class, key) {
            @Override
            public void onSuccess(QryQrCodeLimListRespBean result) {
                if (result != null) {
                    qrAccountList = result.getLIST();
                    doLimitData();
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, key);
    }

    /**
     * 限额设置判断
     */
    public void doLimitData() {
        // Compares the entered amount with the limits of the selected account and picks the next
        // step: limit setup, over-limit hint, login prompt, verification dialog or direct submit.
        hideProgress();
        if (qrAccountList != null && qrAccountList.size() != 0) {
            // Rows for other accounts raise sizeDiff; when it reaches size, no row matched and the
            // user is sent to limit setup.
            int size = qrAccountList.size();
            int sizeDiff = 0;
            for (int i = 0; i < qrAccountList.size(); i++) {
                QryQrCodeLimListRespBean.QryQrCodeLimRespBean qryQrCodeLimRespBean = qrAccountList.get(i);
                String strAccount1 = qryQrCodeLimRespBean.getaNo();
                if (strAccount1.equals(strPayAccount)) {
                    String sglMaxLim = qryQrCodeLimRespBean.getSglMaxLim();
                    String dayAcumLim = qryQrCodeLimRespBean.getDayAcumLim();
                    String noPwdLim = qryQrCodeLimRespBean.getNoPwdLim();
                    String daySumAtm = qryQrCodeLimRespBean.getDaySumAtm();
                    String strTxnAmt = strAmount;
                    // A matching row with no single-transaction limit counts as unset, so limit
                    // setup opens and no later row is examined.
                    if (Common.isNullOrEmpty(sglMaxLim)) {
                        toLimitSetActivity();
                        return;
                    } else {
                        // Blank daily, no-password and spent amounts, or a blank amount, are read
                        // as "0" so the BigDecimal math below can run.
                        if (Common.isNullOrEmpty(dayAcumLim)) {
                            dayAcumLim = "0";
                        }
                        if (Common.isNullOrEmpty(noPwdLim)) {
                            noPwdLim = "0";
                        }
                        if (Common.isNullOrEmpty(daySumAtm)) {
                            daySumAtm = "0";
                        }
                        if (Common.isNullOrEmpty(strTxnAmt)) {
                            strTxnAmt = "0";
                        }
                        try {
                            // A non-numeric limit or amount lands in the catch, which does
                            // nothing; the row still counts as matched, so the sizeDiff check does
                            // not redirect either.
                            BigDecimal bigSglMaxLim = new BigDecimal(sglMaxLim);
                            BigDecimal bigdayAcumLim = new BigDecimal(dayAcumLim);
                            BigDecimal bignoPwdLim = new BigDecimal(noPwdLim);
                            BigDecimal bigdaySumAtm = new BigDecimal(daySumAtm);
                            BigDecimal bigTxnAmt = new BigDecimal(strTxnAmt);

                            // sub1 is room under the single limit, sub2 is room under the daily
                            // limit after this payment, sub3 is room under the no-password limit.
                            // E.g. single 5000, daily 20000, spent 3000, no-password 1000, amount
                            // 1500 gives 3500, 15500 and -500.
                            BigDecimal sub1 = bigSglMaxLim.subtract(bigTxnAmt);
                            BigDecimal add = bigTxnAmt.add(bigdaySumAtm);
                            BigDecimal sub2 = bigdayAcumLim.subtract(add);
                            BigDecimal sub3 = bignoPwdLim.subtract(bigTxnAmt);
                            double singleValue = sub1.doubleValue();
                            add.doubleValue();
                            double singDan = sub2.doubleValue();
                            double pinValue = sub3.doubleValue();


                            // Zero room is allowed, so an amount exactly equal to a limit passes;
                            // a negative sub1 or sub2 gives the over-limit hint.
                            if (singleValue >= 0 && singDan >= 0) {
                                // Above the no-password limit, a logged-out user is offered login
                                // and a logged-in user gets the verification dialog; in the
                                // example above, amount 1500 against 1000 takes this branch.
                                if (pinValue < 0) {
                                    if (!ifLogin) {
                                        NetUtil.showCustomBtnConfirmDialog(activity, "温馨提示", "支付金额超过免登陆限额", "取消", "登陆", new DialogConfirmInterface() {
                                            @Override
                                            public void confirm() {
                                                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), null);
                                            }

                                            @Override
                                            public void cancel() {
                                            }
                                        });
                                    } else {
                                        showUnionpayDialogPre();
                                    }
                                } else {
                                    // Within the no-password limit, bank 5200 and logged-out users
                                    // still get the dialog; only a logged-in user on another bank
                                    // submits with no verification.
                                    if ("5200".equals(Constans.getBankNo(activity))) {
                                        showUnionpayDialogPre();
                                    } else {
                                        if (!ifLogin) {
                                            showUnionpayDialogPre();
                                        } else {
                                            unionPaySubmitRequest(false, null);
                                        }
                                    }
                                }
                            } else {
                                // The return leaves the method at once, so later rows and the
                                // sizeDiff check are skipped.
                                NetUtil.showHintDialog(mContext, "提示", "支付金额超限");
                                return;
                            }
                        } catch (NumberFormatException e) {
                            // 金额格式不合法时不做处理
                        }

                    }

                } else {
                    sizeDiff += 1;
                }
            }
            // Reached only when no row's check ended the method early.
            if (sizeDiff == size) {
                toLimitSetActivity();
            }
        } else {
            // An empty or missing limit list also sends the user to limit setup.
            toLimitSetActivity();
        }
    }

    /**
     * 跳转到限额设置页面
     */
    public void toLimitSetActivity() {
        // Posted through runOnUiThread because it is called from network callbacks as well as from
        // doLimitData.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogTools.showDialog(activity, "温馨提示", "此卡未设置二维码限额", "设置", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login flag and identity go to the limit setup page under the same
                        // keys this page reads, including "uername".
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("ifLogin", ifLogin);
                        bundle.putString("uername", username);
                        bundle.putString("userid", userid);
                        transActivity(mContext, QrCodeOpenXianMoneyActivity.class, bundle);
                    }
                }, null, true);
            }
        });
    }

    /**
     * 银联二维码支付提交请求
     *
     * @param strIsOrderLimit 是否经过验证弹窗
     */
    private void unionPaySubmitRequest(boolean strIsOrderLimit, String transPwd) {
        // With no application object, or logged in with no stored user, the method returns before
        // any progress or request.
        if (myApplication == null) {
            return;
        }
        if (ifLogin) {
            if (userInfoVo == null) {
                return;
            }
        }
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        // The amount is formatted by Common.formatData from the typed text or from amountBd,
        // following ifchage.
        if (ifchage) {
            params.put("xAmt", Common.formatData(strAmount));
        } else {
            params.put("xAmt", Common.formatData(amountBd.toString()));
        }
        params.put("aNo", strPayAccount); //付款账户
        // Response message, payee name, order number and payee info all come from the QR query
        // bean, so that query must have succeeded before a submit.
        params.put("qryRspMsg", qryQrCodeRespNewBean.getRespMsg());
        params.put("merchNm", qryQrCodeRespNewBean.getName());
        params.put("uANo", "");
        params.put("tokenEcd", strQrCode); //二维码信息
        params.put("qrcdTyp", "01"); //业务类型 01 付款
        // qrType "35" and reqType "01" are fixed values for this scan payment type.
        params.put("qrType", "35");    //扫码类型 银联固定
        params.put("reqType", "01");     //付款扫描请求类型 银联固定
        params.put("ordNo", qryQrCodeRespNewBean.getTxnNo());   //订单号
        // The flow number reuses the order number from the QR query.
        params.put("flow", qryQrCodeRespNewBean.getTxnNo());   //流水号，与订单号相同
        params.put("stt", "01");
        params.put("payeeInfo", qryQrCodeRespNewBean.getPayeeInfo());

        if (!ifLogin) {
            // The stored phone is decrypted with the phone key; if decryption throws, resultPhone
            // stays null and is sent that way in mobile and the risk message.
            String userphone = SharedPreferencesUtil.getSharePreference(activity, "phone", "phone");
            String resultPhone = null;
            try {
                resultPhone = AESUtils.Decrypt(userphone, AESUtils.PHONE_KEY);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            params.put("asscOEcd", Constans.getBankNo(activity));
            params.put("usrId", userid);
            params.put("name", username);
            params.put("mobile", resultPhone);
            // The risk message is built from the phone number and the pay account in both login
            // states.
            params.put("rskMsg", RiskUtils.getInstance(this).getRequestString(resultPhone, strPayAccount));
        } else {
            //风控信息
            params.put("rskMsg", RiskUtils.getInstance(this).getRequestString(userInfoVo.getPhoneNo(), strPayAccount));
            // Logged in, name and mobile come from the stored user, not from the intent.
            params.put("name", userInfoVo.getUsrNm());
            params.put("mobile", userInfoVo.getPhoneNo());
        }

        // Dialog submits add credential data; if the dialog or its security fragment is gone, the
        // method returns without posting.
        if (strIsOrderLimit) {
            if (dialogFragment != null && dialogFragment.getSecurityFragment() != null) {
                if (dialogFragment.getSecurityFragment() instanceof SingleConfirmCodeVerificationFragment) {
                    // A confirm-code fragment has its security map added under certCntnt02.
                    params.addConfrimUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02");
                }
                // Every dialog submit carries CertTypNo "001", whatever type was chosen.
                params.put("CertTypNo", "001");
                if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                    // A fingerprint fragment sends the value from its callback as certCntnt04.
                    params.put("certCntnt04", transPwd);
                }
            } else {
                return;
            }
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/fkOrdxSmt.do"), params, new APPResponseHandler<QrCodeTransRespBean>(QrCodeTransRespBean.class, key) {
            @Override
            public void onSuccess(QrCodeTransRespBean result) {
                hideProgress();
                // The dialog closes on any server reply, before the result code is checked.
                if (strIsOrderLimit) {
                    dialogFragment.closeDialog();
                }
                // Response code "00" is success: strAmount takes the server amount, which the
                // result page shows when ifchage is true.
                if (result != null && "00".equals(result.getRespCode())) {
                    strAmount = result.getxAmt();
                    skipToResult();
                } else {
                    NetUtil.showHintDialog(mContext, "温馨提示", result.getRespMsg());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                // On failure the dialog stays open and updateDalreLia is called on it; on success
                // it is closed.
                if (strIsOrderLimit) {
                    // Only a dialog submit, with dialog and security fragment still present,
                    // updates the dialog.
                    if (dialogFragment != null) {
                        if (dialogFragment.getSecurityFragment() != null) {
                            dialogFragment.updateDalreLia();
                        }
                    }
                }
            }
        }, key);
    }

    /**
     * 查询黑名单
     */
    private void qryBlacklistRequset() {
        // Runs before the limit query when the blacklist switch is on.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // The check sends CNY, channel "17" and a fixed amount of 0.01, with the pay account as
        // both receiving and paying account.
        params.put("cardAcctFlg", "1");
        params.put("payCurTyp", "CNY");
        params.put("transferChnl", "17");
        params.put("transAmt", "0.01");
        params.put("rcvAcct", strPayAccount);
        params.put("payCardAcctNb", strPayAccount);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("transfer/CBS0000120.do"), params, new APPResponseHandler<QrCodeBlacklistRespBean>(QrCodeBlacklistRespBean.class, key) {
            @Override
            public void onSuccess(QrCodeBlacklistRespBean result) {
                hideProgress();
                // Status "500004" on success, like error code "500004" on failure, shows a
                // suspicious-payee warning; confirming goes on to the limit query, cancelling
                // stops.
                if (result != null && "500004".equals(result.getSTATUS())) {
                    NetUtil.showConfirmDialog(activity, "提示", "收款账户可疑，谨防诈骗！是否继续？", new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            qryQrAccountListRequset();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    // Any other successful status goes straight on to the limit query.
                    qryQrAccountListRequset();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                if ("500004".equals(errorCode)) {
                    NetUtil.showConfirmDialog(activity, "提示", "收款账户可疑，谨防诈骗！是否继续？", new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            qryQrAccountListRequset();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    // Any other failure only shows the message, and the payment flow stops.
                    ToastTools.showShort(activity, errorMsg);
                }

            }
        }, key);
    }

    /**
     * 跳转到交易结果页面
     */
    private void skipToResult() {
        // The payee name is passed under the key strCollectionAccount.
        Bundle bundle = new Bundle();
        bundle.putString("strPayAccount", strPayAccount);
        bundle.putString("strCollectionAccount", strCollectionUserName);
        if (ifchage) {
            bundle.putString("strAmount", strAmount);
        } else {
            bundle.putString("strAmount", amountBd.toString());
        }
        bundle.putString("strPaymentTime", strPaymentTime);
        // The "yinlian" type tells the shared result page which kind of payment it shows.
        bundle.putString("strType", "yinlian");
        transActivity(mContext, QrCodeCollectonCodeSuccessActivity.class, bundle);
    }

    /**
     * 监听Activity返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2222 and 6666 are passed back to the caller and close this page, so a stack of
        // pages can close together.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            //上个页面跳转到此，点击右上角确定退出两个页面
            setResult(resultCode);
            finish();
        }
        // Code 8888 keeps the page open and runs the limit query again, so the limits are re-read
        // before any submit.
        if (resultCode == 8888) {
            qryQrAccountListRequset();
        }
    }

    /**
     * 授权结果回调
     *
     * @param requestCode  请求码
     * @param permissions  权限组
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results started inside fragments arrive here, so each fragment is handed the
        // grant result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {//在碎片中发起的授权申请，会在Activity中进行回调，所以我们也要将回调事件分发到Fragment中。
                    PermissionsUtils.getInstance().onRequestPermissionsResults(fragment, grantResults, new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            // On grant the current verification type is selected again so the
                            // dialog can use the permission; on refusal the dialog is dismissed.
                            dialogFragment.changeVerificationType(strCurrentVerificationType);
                        }

                        @Override
                        public void forbitPermissions() {
                            dialogFragment.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * 确定监听
     */
    class MyOnGetClickEnSureListener implements DialogVerificationFragment.OnGetClickEnSureListener {

        /**
         * When the dialog's ensure button is pressed, a listener is attached to the current
         * security fragment; its verification result submits the payment through the dialog path,
         * with repeat taps dropped.
         */
        @Override
        public void enSure() {
            if (dialogFragment.getSecurityFragment() != null) {
                dialogFragment.getSecurityFragment().setListener(new BaseSecurityFragment.OnSecurityListener() {
                    @Override
                    public void startVerification(String transPwd) {
                        if (!Common.isFastDoubleClick()) {
                            unionPaySubmitRequest(true, transPwd);
                        }
                    }
                });
            }
        }
    }

    /**
     * @Description: 验证方式切换监听
     */
    class MyOnVerChangedListener implements DialogVerificationFragment.OnVerChangedListener {

        /**
         * Each switch of verification type repeats the wiring done in showDialogPsd for the new
         * fragment. Unlike there, the SMS listener is set every time, and the new type is stored
         * only when a security fragment exists.
         */
        @Override
        public void doByVerChange(String selectedVerificationType) {
            if (dialogFragment.getSecurityFragment() != null) {
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(QrCodeUnionpayConfirmActivity.this);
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
                if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                    ((DialogVerificationFragment) dialogFragment).setCloseFinter(new DialogVerificationFragment.CloseFinter() {
                        @Override
                        public void closeFinter() {
                            ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening();
                        }
                    });
                    ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).setListener(new BaseSecurityFragment.OnSecurityListener() {
                        @Override
                        public void startVerification(String transPwd) {
                            if (!Common.isFastDoubleClick()) {
                                unionPaySubmitRequest(true, transPwd);
                            }
                        }
                    });
                }
                strCurrentVerificationType = selectedVerificationType;
            }
        }
    }
}
