/*
 * Confirms and pays a merchant order that arrives as a DecryptionPayBean and an H5RequestBean in
 * the launching intent, once the user has picked a paying account fetched from the server. The
 * confirm button picks one of three routes. An EPS e-payment and the default order payment both
 * pre-submit through "oufei/preSmtForwardEpaymen.do". The "juhe" aggregated payment first checks
 * the card's QR limits and then pre-submits through "transfer/preSmtXfeOrd.do". Each pre-submit
 * response supplies the transaction id idCd and the allowed certification methods, which configure
 * DialogVerificationFragment, and the data that dialog returns is posted in the final submit. The
 * fields idCd, cerList, strCurrentVerificationType, smsSN and dialogFragment carry state between
 * these steps: a pre-submit must succeed before the dialog opens, and an SMS code must be
 * requested before an SMS-verified submit is accepted.
 */
package com.brinevik.mbank.app.android.services.ofei;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.certification.SoftApplyAuthenticationActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.DecryptionPayBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.JuHePayRespBean;
import com.brinevik.mbank.app.android.bean.JuHeQryResultRespBean;
import com.brinevik.mbank.app.android.bean.OFeiPayConfirmListRespBean;
import com.brinevik.mbank.app.android.bean.OFeiPaySubmitRespBean;
import com.brinevik.mbank.app.android.bean.PreSmtXfeOrdListRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.bean.QryCardBinInfoBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeLimListRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.services.qrcode.QrCodeCollectonCodeSuccessActivity;
import com.brinevik.mbank.app.android.services.qrcode.QrCodeOpenXianMoneyActivity;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.DialogVerificationFragment;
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
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ToastTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles clicks on the account field and the confirm button itself. It also acts as the SMS
 * fragment's OnGetCheckCodeListener, so a code request made there lands in getCheckCode.
 */
public class OfeiConfirmViewActivity extends YTBaseFragmentActivity implements View.OnClickListener, DialogVerificationFragment.OnGetCheckCodeListener {
    private Context mContext = this;
    /**
     * Static, so it keeps its value across instances; initAction sets it to true each time this
     * screen is built.
     */
    public static boolean isreload = false;
    //欧飞支付解析前的设置
    private TextView tv_pay_money;
    private TextView tv_pay_num;
    private TextView tv_collection_unit;
    private TextView tv_pay_account;
    private Button bt_ensure;
    /**
     * Full number of the chosen paying account. It is always set together with qryAccountRespBean,
     * either from the default-flagged account or from the wheel picker, and checkSubmitData blocks
     * confirmation while it is empty.
     */
    private String strPayAccount;
    private String strPayMoney;
    private String strPayNum;
    private String strCollectionUnit;
    /**
     * openABBN, clrgBBNm and clrgbndBnknbr are filled by qryCardInfoRequest or qryHeadByBrch, and
     * each of those maps different response fields into them.
     */
    private String openABBN;
    private String clrgBBNm;
    private String clrgbndBnknbr;
    /**
     * Result code handed back to the caller when a payment is reported successful, either by a
     * submit response or by a result query returning status "02".
     */
    public static int TRANS_OFEI_SUCCESS = 2012;
    /**
     * Replaced by every showDialogPsd call; the listeners, the submit methods and the permission
     * callback all act on whichever dialog was created last.
     */
    private DialogVerificationFragment dialogFragment;// 动态输入框的fragment
    /**
     * Kept parallel to beanList: index i of both lists refers to the same filtered account, which
     * is why one picker position can index both.
     */
    private ArrayList<String> accountList;
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> beanList;
    /**
     * Fixed at "1"; it is sent as the tTyp request field and copied into the ConfigBean for the
     * verification dialog.
     */
    private String tTyp = "1";
    private QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean;// 当前选中的付款账户信息
    /**
     * Certification method currently shown in the dialog. It starts as the first entry of cerList,
     * is replaced whenever the user switches method, and is sent as CertTypNo on submit.
     */
    private String strCurrentVerificationType;
    /**
     * Non-empty certMeth values from the latest pre-submit response, kept in response order after
     * swapForGX has run.
     */
    private ArrayList<String> cerList;// 验证方式集合
    /**
     * Chosen by setProdId from the web tag and sent with every pre-submit, SMS-code and final
     * submit request.
     */
    private String prodId;
    /**
     * Transaction id from the latest pre-submit response; it becomes the ConfigBean transfer id
     * and the idCd field of the final submit.
     */
    private String idCd;// 本地保存的idcd
    private DecryptionPayBean mDecryBean;
    private H5RequestBean mH5Bean;

    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    //juhe
    private boolean ifLogin;//是否是登录状态，是为true，不是为false
    private String username;//用户名
    private String userid;//用户id
    /**
     * Serial returned by the last SMS code request; an SMS-verified submit is refused with a hint
     * while it is empty.
     */
    private String smsSN;
    private ArrayList<QryQrCodeLimListRespBean.QryQrCodeLimRespBean> qrAccountList;
    private LoginResultVo userInfoVo;
    /**
     * Set when the aggregated-payment submit answers, on success or failure; the delayed timer
     * only acts while this is still false.
     */
    private boolean isHasJuHeResult;
    /**
     * Set by the delayed timer when it fires first. From then on the submit callbacks return
     * without doing anything, so only one of the two paths closes the dialog and reports.
     */
    private boolean isResultOk;
    /**
     * Milliseconds the aggregated-payment timer waits for the submit response before taking over;
     * initData lowers it to 3500 for bank number "6100".
     */
    private int delayTime = 5000;
    /**
     * When true (bank number "6100"), the timer opens the QR history screen instead of querying
     * the order result.
     */
    private boolean isNeedOptimized = false;//是否需要android端的优化，true则需要，false则不需要
    //endJuhe
    protected MyApplication myApplication;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_ofei_confirm;
    }

    @Override
    protected void initGui() {
        // Publishes this activity on the application object's myActivity field.
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
    }

    @Override
    public void initAction() {
        // Views must be bound before the listeners below are attached, otherwise
        // setOnClickListener would be called on null fields.
        findViewByIds();
        isreload = true;
        tv_pay_account.setOnClickListener(this);
        bt_ensure.setOnClickListener(this);
    }

    public void findViewByIds() {
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_pay_num = (TextView) findViewById(R.id.tv_pay_num);
        tv_collection_unit = (TextView) findViewById(R.id.tv_collection_unit);
        tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
        bt_ensure = (Button) findViewById(R.id.bt_ensure);
    }

    /**
     * 数据初始化
     */
    @Override
    public void initData() {
        // The extras must carry "DecryptionPayBean", because the order fields below are read from
        // mDecryBean directly. The user fields only matter for the not-logged-in aggregated flow.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDecryBean = (DecryptionPayBean) bundle.getSerializable("DecryptionPayBean");
            mH5Bean = (H5RequestBean) bundle.getSerializable("mH5Bean");
            //juhe
            ifLogin = bundle.getBoolean("ifLogin");
            username = bundle.getString("username");
            userid = bundle.getString("userid");
            //endJuhe
            setProdId();
        }
        userInfoVo = UserManager.getInstance().getUserInfo();
        initTitle();
        // Order number, merchant name and amount are kept as strings and reused unchanged in the
        // confirmation rows and request parameters.
        strPayNum = mDecryBean.getOrderNum();  //后台返回
        strCollectionUnit = mDecryBean.getMerchantName();  //后台返回
        strPayMoney = mDecryBean.getOrderAmt();  //后台返回
        tv_collection_unit.setText(strCollectionUnit);
        tv_pay_money.setText("¥" + strPayMoney);  //后台返回
        tv_pay_num.setText(strPayNum);
        // Starts loading the paying accounts; checkSubmitData cannot pass until this response or
        // the picker sets strPayAccount.
        qryAccountListRequset();

        // Bank number "6100" gets the shorter 3500 ms timer and the history-screen fallback
        // described at isNeedOptimized.
        if ("6100".equals(Constans.getBankNo(activity))) {
            delayTime = 3500;//6100渠道特殊处理，应答超时特殊处理
            isNeedOptimized = true;
        }

    }

    /**
     * Maps the web tag "juhe" to the aggregated-payment product id and every other tag to the
     * transfer product id; with no H5RequestBean, prodId stays null.
     */
    private void setProdId() {
        if (mH5Bean != null) {
            switch (mH5Bean.getWebSpTag()) {
                case "juhe":
                    //聚合支付转账接口
                    prodId = "0500500004";
                    break;
                default:
                    //转账接口
                    prodId = "0500200001";
                    break;
            }
        }
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The back arrow simply finishes the activity without setting a result code.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> OfeiConfirmViewActivity.this.finish());
        if (mH5Bean != null) {
            titleBarView.setTitleText(mH5Bean.getTitle());
        }
        titleBarView.setTextColor(Color.WHITE);
        // In immersive mode the bar draws under the status bar, so its container height becomes 50
        // dp (converted by ScreenUtils) plus the status bar height.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bt_ensure://确定
                // Ignores a second tap that comes too soon after the first, so one tap cannot
                // start two payment flows.
                if (Common.isFastDoubleClick()) {
                    return;
                }
                // The route is picked in a fixed order. Channel type "EPS" wins even when the web
                // tag is "juhe", then "juhe" goes to the limit check, and anything else builds the
                // default order payment.
                if (checkSubmitData() && mH5Bean != null) {
                    //需要区分是否是E支付，包括的参数和报文接口都不一样
                    if (mH5Bean.getChlTyp() != null && mH5Bean.getChlTyp().equals("EPS")) {
                        ePayParamsSet();
                    } else if (mH5Bean.getWebSpTag().equals("juhe")) {
                        qryQrAccountListRequset();
                    } else {
                        paramsSet();
                    }
                }
                break;
            case R.id.tv_pay_account://  付款账号类型
                // With no loaded accounts (the request failed or the filter left nothing), a hint
                // is shown instead of an empty picker.
                if (accountList == null || accountList.size() == 0) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "无卡号");
                    break;
                }
                // The chosen position indexes both parallel lists, keeping strPayAccount and
                // qryAccountRespBean on the same account; the field shows the number masked by
                // coverAccountNumber.
                WheelDialogUtil.showWheelDialog(mContext, accountList, position -> {
                    strPayAccount = accountList.get(position);
                    qryAccountRespBean = beanList.get(position);
                    tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                });
                break;
        }
    }

    /**
     * 检查提交数据
     */
    public boolean checkSubmitData() {
        // Only the paying account is checked; amount and order data come from the intent and are
        // not validated here.
        boolean ifAllOK = true;
        if (TextUtils.isEmpty(strPayAccount)) {
            ifAllOK = false;
            NetUtil.showHintDialog(mContext, "温馨提示", "请选择付款账号");
        }
        return ifAllOK;
    }

    /**
     * 跳转到扫码历史记录
     */
    private void gotoQrCodeHistoryRecordActivity() {
        // Loads the history screen by class name, so a missing class only skips the navigation.
        // The exception is swallowed, and finish runs in every case.
        Class<?> homeActityClazz;
        try {
            homeActityClazz = Class.forName("com.brinevik.mbank.app.android.services.qrcode.QrCodeHistoryRecordActivity");
            Intent homeIntent = new Intent(this, homeActityClazz);
            startActivity(homeIntent);
        } catch (Exception e) {
        }
        finish();
    }

    /***********************************全新安全模式**************************************/

    /**
     * 显示安全插件输入框
     */
    private void showDialogPsd(String tTyp, String idCd, String prodId) {
        //初始化设置数据
        setIntentData(tTyp, idCd, prodId);
        // setIntentData puts the confirmation rows and ConfigBean on this activity's intent before
        // the dialog is created, and each call builds a new dialog instance.
        dialogFragment = DialogVerificationFragment.newInstance(Constans.TRANS);
        //设置默认服务器返回的首选验证方式
        dialogFragment.setVerificationType(strCurrentVerificationType);
        //设置验证方式集合(即选中验证方式之后的列表排序)
        dialogFragment.setVerificationTypeList(cerList);

        // Fresh ensure and method-change listener objects are attached right after show(), one
        // pair per dialog.
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialogFragment");
        //点击确定按钮的监听(因为每次都会生成一个dialog)
        dialogFragment.setGetClickEnSureListener(new MyOnGetClickEnSureListener());
        //验证方式切换监听
        dialogFragment.setVerChangedListener(new MyOnVerChangedListener());

        //设置快速获取安全控件里有的值,获取短信验证码的监听
        Handler h = new Handler();
        // Reads the security fragment and dialog in a runnable posted to the main looper with zero
        // delay, so it runs only after the current message, including the show() call, has
        // finished.
        h.postDelayed(() -> {

            // The SMS callback is only attached when none is set yet, so an existing listener is
            // not replaced.
            if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                //目的是防止在验证时候切换验证方式导致监听无效, 需要判断当前如果不为空,则不需要再次设置监听
                if (((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).getOnGetCheckCodeListener() == null) {
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(OfeiConfirmViewActivity.this);
                }
            }

            // The hardware key, Bluetooth key and soft-certificate fragments are each handed the
            // dialog's confirm button.
            if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {

                ((SingleVKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
            }
            if (dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {
                ((SingleBlueToothKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
            }
            if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
            }
            // For the fingerprint fragment, closing the dialog stops fingerprint listening, and
            // its data listener submits the payment as soon as the fragment delivers data.
            if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                dialogFragment.setCloseFinter(() -> ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening());
                dialogFragment.getSecurityFragment().setListener(data -> {
                    if (Common.isFastDoubleClick()) {
                        return;
                    }
                    //聚合支付单独处理
                    if (mH5Bean != null && "juhe".equals(mH5Bean.getWebSpTag())) {
                        juHeSubmitRequest(data);
                        Handler mainHandler = new Handler();
                        mainHandler.postDelayed(() -> {
                            // The timer fired with no response yet, for example after 5000 ms on a
                            // non-"6100" channel. It marks isResultOk so a late response is
                            // ignored, then queries the order result, or opens history on "6100".
                            if (!isHasJuHeResult) {
                                isResultOk = true;
                                if (isNeedOptimized) {//6100这边做一个单独判断, 6100要特殊处理
                                    gotoQrCodeHistoryRecordActivity();//进入到历史记录
                                } else {
                                    qryJuHeResultRequset();//查询交易结果
                                }
                            }
                        }, delayTime);
                    } else {
                        oFeiSubmitRequest(data);
                    }
                });
            }

            // Tapping outside the dialog does not dismiss it, and the order amount is displayed in
            // it.
            dialogFragment.getDialog().setCanceledOnTouchOutside(false);
            // 设置交易金额-传入交易金额即可
            dialogFragment.setTransMoneyShow(true, strPayMoney);
        }, 0);
    }

    //设置 Intent 中的数据信息
    private void setIntentData(String tTyp, String idCd, String prodId) {
        // putExtras overwrites existing keys on the intent, so a repeated confirmation replaces
        // the previous rows and ConfigBean.
        Bundle bundle = new Bundle();
        // 获得配置信息的实例,
        ConfigBean configBean = setConfigParams(true, false, tTyp, idCd, prodId);
        // 获得签字面的数据信息
        ArrayList dataList = setDataList();
        // 将获得的数据信息 放入到bundle中
        bundle.putSerializable("dataList", dataList);
        bundle.putSerializable("signDataList", showSignListView());
        bundle.putSerializable("configBean", configBean);
        // 分装bundle
        getIntent().putExtras(bundle);
    }

    /**
     * 验证安全插件的初始化参数
     *
     * @param isShowVerificationLayout 是否要显示结尾部分
     * @param isAutoSms                是否要打开后自动发送短信验证码
     * @param tTyp                     转账的类型
     * @param idCd                     交易的流水号
     */
    private ConfigBean setConfigParams(boolean isShowVerificationLayout, boolean isAutoSms, String tTyp, String idCd, String prodId) {
        // Plain copy of the arguments into a new ConfigBean. The single caller passes true and
        // false, so the verification footer is shown and no SMS is sent automatically.
        ConfigBean mConfigBean = new ConfigBean();
        // 1. 目的是为了显示交易的结尾处(短信验证,确定和取消按钮)
        mConfigBean.setShowVerificationLayout(isShowVerificationLayout);
        // 2. 设置---是否要打开后自动发送短信验证码
        mConfigBean.setAutoSendSms(isAutoSms);
        // 3. 设置转账类型
        mConfigBean.settTyp(tTyp);
        // 4. 设置交易流水号
        mConfigBean.setTransferId(idCd);
        // 5.设置交易ID
        mConfigBean.setProdId(prodId);
        return mConfigBean;
    }

    /**
     * 设置 签字版的 数据信息
     */
    private ArrayList setDataList() {
        //1.dataList.事前准备
        ArrayList<MessageInfo> dataList = new ArrayList<MessageInfo>();
        MessageInfo datainfo = null;

        //dataList.2 设置数据
        String[] strLefts = new String[]{"订单金额", "订单号", "收款方", "付款账户",};
        String[] strRights = new String[]{strPayMoney, strPayNum, strCollectionUnit, strPayAccount};

        //dataList.3 循环设置数据
        for (int i = 0; i < strLefts.length; i++) {
            datainfo = new MessageInfo();
            datainfo.key = strLefts[i];
            datainfo.value = strRights[i];
            dataList.add(datainfo);
        }
        //dataList.4 放出去
        return dataList;
    }

    /**
     * Builds the same four label/value rows as setDataList in a separate list, which is stored
     * under "signDataList".
     */
    private ArrayList showSignListView() {
        String[] strLefts = new String[]{"订单金额", "订单号", "收款方", "付款账户",};
        String[] strRights = new String[]{strPayMoney, strPayNum, strCollectionUnit, strPayAccount};
        ArrayList<MessageInfo> dataList = new ArrayList<>();
        MessageInfo datainfo = null;
        for (int i = 0; i < strLefts.length; i++) {
            datainfo = new MessageInfo();
            datainfo.key = strLefts[i];
            datainfo.value = strRights[i];
            dataList.add(datainfo);
        }
        return dataList;
    }

    /**
     * 获取验证码
     */
    @Override
    public void getCheckCode() {
        // Clears whatever was typed in the dynamic keypad before a new code is requested, so an
        // entry made for an earlier code is discarded.
        dialogFragment.getSecurityFragment().clearDynamicPassView();// 清除动态键盘中的输入状态
        getSmsCode();
    }

    private void getSmsCode() {
        // A code is only requested while the visible security fragment is the SMS one; for any
        // other method this does nothing.
        if (dialogFragment != null) {
            if (dialogFragment.getSecurityFragment() != null) {
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    sendCode();//发送短信验证码请求
                }
            }
        }
    }
    /***********************************全新安全模式**************************************/

    /**
     * 跳转到二维码收款成功
     */
    private void skipToResult() {
        // Passes the four displayed order values to the QR collection success screen, under the
        // same names as the fields.
        Bundle bundle = new Bundle();
        bundle.putString("strPayMoney", strPayMoney);
        bundle.putString("strPayNum", strPayNum);
        bundle.putString("strCollectionUnit", strCollectionUnit);
        bundle.putString("strPayAccount", strPayAccount);
        transActivity(mContext, QrCodeCollectonCodeSuccessActivity.class, bundle);
    }

    /**
     * 查询付款账户列表
     */
    private void qryAccountListRequset() {
        // The progress stays up until one of the two callbacks hides it.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // A fresh random key per request is given both to the response handler and to the post
        // call.
        String key = CryptoUtil.genRandomKey();
        String httpurl;
        // Not-logged-in "juhe" users query the common endpoint with the channel number and the
        // user id from the intent; everyone else uses the account endpoint. mH5Bean is only
        // touched when ifLogin is false.
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            httpurl = "common/aListgQry.do";
            params.put("asscOEcd", Constans.getBankNo(activity));//渠道号
            params.put("usrId", userid);
        } else {
            httpurl = "acct/aListgQry.do";
        }
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(httpurl), params,
                new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key) {
                    @Override
                    public void onSuccess(QryAccountListgRespBean result) {
                        hideProgress();// 隐藏进度条
                        // A null result leaves accountList null, so tapping the account field
                        // shows the no-card hint.
                        if (result != null) {
                            // 1.筛选账户列表
                            ArrayList<QryAccountListgRespBean.QryAccountRespBean> listResult = NetUtil.selectAccountList(result.getLIST());
                            // Both lists are recreated on every response, so they always hold the
                            // same accounts in the same order.
                            accountList = new ArrayList<>();
                            beanList = new ArrayList<>();

                            // 2. 填充账号列表
                            if (listResult != null && listResult.size() != 0) {
                                for (int i = 0; i < listResult.size(); i++) {
                                    QryAccountListgRespBean.QryAccountRespBean bean = listResult.get(i);
                                    bean.getaTyp();// 明细账户类型
                                    accountList.add(bean.getaNo());//账号
                                    //筛选后的账户列表对象
                                    beanList.add(bean);
                                    //判断是否默认账号
                                    String strDfltAFlag = bean.getDfltAFlag();//默认账户标记
                                    // Every account flagged "1" becomes the selection as the loop
                                    // passes it, so if several carry the flag, the last one wins.
                                    if (!Common.isNullOrEmpty(strDfltAFlag)) {
                                        if (strDfltAFlag.equals("1")) {
                                            strPayAccount = bean.getaNo();
                                            qryAccountRespBean = bean;
                                            tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                                        }
                                    }
                                }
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
     * 查询卡信息
     */
    private void qryCardInfoRequest() {
        // Looks up bank data for the payee account and, on success, chains into
        // innerTransConfirmRequest; the progress shown here stays up until that call answers.
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("a", mDecryBean.getRecAccount());
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            params.put("asscOEcd", Constans.getBankNo(activity));//渠道号
            params.put("usrId", userid);
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/iQ_CardBin.do"), params,
                new APPResponseHandler<QryCardBinInfoBean>(QryCardBinInfoBean.class, key) {
                    @Override
                    public void onSuccess(QryCardBinInfoBean result) {
                        if (result == null) {
                            hideProgress();
                        } else {
                            // Card-bin fields go straight into the three bank fields.
                            openABBN = result.getOpenABBN();
                            clrgBBNm = result.getClrgBBNm();
                            clrgbndBnknbr = result.getClrgbndBnknbr();
                            innerTransConfirmRequest();//行内转账确认请求
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideProgress();
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                    }
                }, key);
    }


    /**
     * 查询他行卡信息
     */
    private void qryHeadByBrch() {
        // Same chain as qryCardInfoRequest, but through the branch lookup endpoint, with the payee
        // account sent as pyeAccount.
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("pyeAccount", mDecryBean.getRecAccount());
        String key = CryptoUtil.genRandomKey();
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            params.put("asscOEcd", Constans.getBankNo(activity));//渠道号
            params.put("usrId", userid);
        }
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/qryHeadByBrch.do"), params,
                new APPResponseHandler<QryCardBinInfoBean>(QryCardBinInfoBean.class, key) {
                    @Override
                    public void onSuccess(QryCardBinInfoBean result) {
                        if (result == null) {
                            hideProgress();
                        } else {
                            // Here the branch number fills openABBN and the head-office number
                            // fills clrgbndBnknbr.
                            openABBN = result.getBrchBn();
                            clrgBBNm = result.getClrgBBNm();
                            clrgbndBnknbr = result.getHeadBn();
                            innerTransConfirmRequest();//行内转账确认请求
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideProgress();
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                    }
                }, key);
    }


    /**
     * 行内转账确认请求
     */
    private void innerTransConfirmRequest() {
        // Pre-submits the transfer and opens verification. It shows no progress of its own; it
        // relies on the caller's and hides it when the response arrives.
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("curTypCd", "CNY");
        params.put("purpDesc", "其他");
        params.put("pyeA", mDecryBean.getRecAccount());
        params.put("pyeANm", mDecryBean.getRecAccountName());
        // strPayAccount and qryAccountRespBean are set together wherever they are set, so once
        // checkSubmitData passes, the branch code used below is available.
        params.put("pyrA", strPayAccount);
        params.put("resvFlg", "0");
        params.put("routFlg", "1");
        params.put("tPat", "1");
        params.put("xfeAmt", strPayMoney);
        params.put("prodId", prodId);
        params.put("purpDesc", "转账汇款");//交易补充说明
        params.put("tTyp", tTyp);//交易类型
        params.put("pyeOpenABNm", "");//收款方账户行名
        // Both the account bank number and the clearing bank number come from
        // getRecAccountOpenBank, and both bank names are sent empty.
        params.put("pyeOpenABN", mDecryBean.getRecAccountOpenBank());//收款方账户行号
        params.put("pyeClrgBNm", "");//收款方清算行行名
        params.put("pyeClrgBN", mDecryBean.getRecAccountOpenBank());//收款方清算行行号
        params.put("infoRmk", "qrCode");//信息备注   std_comm   qrCode-二维码转账  invest-投资
        params.put("OrOrderId", mDecryBean.getOrderNum());//订单号
        params.put("pyrOpCd", qryAccountRespBean.getOpenbnkCd());
        // 用于限额维护
        params.put("lmtamtCtlId", "000002");//额度维护编号 000002-二维码额度
        // Certificate info from NetUtil; the failure branch reads it again to choose the channel
        // "4510" message.
        params.put("dim", NetUtil.getCertrMsg(activity));
        //juhe
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            params.put("asscOEcd", Constans.getBankNo(activity));//渠道号
            params.put("usrId", userid);
            params.put("pyrANm", username);
            params.put("matchVal", userid + "-" + strPayAccount);//金额匹配使用 格式为用户组织代码-卡号如 用户 1001对应卡号为62121* 则最终格式为1001-62121*
        } else {
            params.put("pyrANm", userInfoVo.getUsrNm());

            params.put("matchVal", userInfoVo.getUsrId() + "-" + strPayAccount);//金额匹配使用 格式为用户组织代码-卡号如 用户 1001对应卡号为62121* 则最终格式为1001-62121*
        }
        //endjuhe
        String key = CryptoUtil.genRandomKey();
        // On success, the certification list decides which verification methods the dialog offers.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("transfer/preSmtXfeOrd.do"), params, new APPResponseHandler<PreSmtXfeOrdListRespBean>(PreSmtXfeOrdListRespBean.class, key) {
            @Override
            public void onSuccess(final PreSmtXfeOrdListRespBean result) {
                hideProgress();
                if (result != null) {
                    String strRiskFlg = result.getRiskFlg();
                    if (!Common.isNullOrEmpty(strRiskFlg)) {
                        // A risk flag of "Y" first asks the user whether to continue. Confirm runs
                        // the same certification handling as the normal path below, cancel leaves
                        // the screen as it is, and the return keeps the normal path from also
                        // running.
                        if (strRiskFlg.equals("Y")) {
                            NetUtil.showConfirmDialog(mContext, "温馨提示", "收款账号可疑，谨防诈骗，是否继续？", new DialogConfirmInterface() {
                                @Override
                                public void confirm() {
                                    ArrayList<PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean> certificationList = result.getCertCntnt();
                                    // The swap happens before the list is read, so on "6100" the
                                    // second method returned becomes the default.
                                    swapForGX(certificationList);
                                    idCd = result.getIdCd();
                                    // With an empty or missing certification list the dialog
                                    // cannot open, so a hint is shown instead.
                                    if (certificationList == null || certificationList.size() == 0) {
                                        NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                                        return;
                                    }
                                    cerList = new ArrayList<>();
                                    for (PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean bean : certificationList) {
                                        //安全方式：0=静态密钥1=短信验证码5=硬件令牌6=硬件KEY
                                        String strCertMeth = bean.getCertMeth();//1：UKEY+密码 2：手机短信 3：静态密钥支付 4：电子回单 5：AVALON硬件密钥 6:蓝牙密码器 7:软键盘 8:指纹密码器
                                        //过滤到CertCntnt中certMeth为空的数据
                                        if (!Common.isNullOrEmpty(strCertMeth)) {
                                            cerList.add(strCertMeth);
                                        }
                                    }
                                    // The first remaining method is the default shown when the
                                    // dialog opens.
                                    strCurrentVerificationType = cerList.get(0);
                                    //显示插件框
                                    showDialogPsd(tTyp, idCd, prodId);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                            return;
                        }
                    }
                    ArrayList<PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean> certificationList = result.getCertCntnt();
                    // Same steps as in the risk branch: reorder, store idCd, reject an empty list,
                    // collect the non-empty methods, default to the first, then open the dialog.
                    swapForGX(certificationList);
                    idCd = result.getIdCd();
                    if (certificationList == null || certificationList.size() == 0) {
                        NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                        return;
                    }
                    cerList = new ArrayList<>();
                    for (PreSmtXfeOrdListRespBean.PreSmtXfeOrdRespBean bean : certificationList) {
                        //安全方式：0=静态密钥1=短信验证码5=硬件令牌6=硬件KEY
                        String strCertMeth = bean.getCertMeth();//1：UKEY+密码 2：手机短信 3：静态密钥支付 4：电子回单 5：AVALON硬件密钥 6:蓝牙密码器 7:软键盘 8:指纹密码器
                        //过滤到CertCntnt中certMeth为空的数据
                        if (!Common.isNullOrEmpty(strCertMeth)) {
                            cerList.add(strCertMeth);
                        }
                    }
                    strCurrentVerificationType = cerList.get(0);
                    //显示插件框
                    showDialogPsd(tTyp, idCd, prodId);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                // Read for the channel "4510" branch, where an empty certificate type turns code
                // PCA1085 into an offer to apply for a soft certificate.
                String cerType = NetUtil.getCertrMsg(activity);
                // PCA1086 shows certificate message "2" on every channel. On "4510", PCA1085
                // either offers soft-certificate application (no certificate type) or shows
                // message "1", and other codes show nothing. On other channels, PCA1085 shows
                // message "1" and any other code shows the server message.
                if (errorCode.equals("PCA1086")) {
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "2"));
                } else if (Constans.getBankNo(mContext).equals("4510")) { //4510渠道单独定制的逻辑
                    if (TextUtils.isEmpty(cerType)) {
                        if ("PCA1085".equals(errorCode)) {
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
                    } else if ("PCA1085".equals(errorCode)) {
                        NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "1"));
                    }
                } else if (errorCode.equals("PCA1085")) {
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "1"));
                } else {
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                }
            }
        }, key);
    }

    /**
     * 二维码支付请求
     */
    private void paramsSet() {
        // Default order payment: builds the product request from the decrypted order and posts it
        // through confirmRequest; the "movie" and "hospital" tags override amounts and quantity.
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("productType", mDecryBean.getGoodsType());//商品类型（话费，加油卡）
        params.put("orderNum", mDecryBean.getOrderNum());//订单号
        params.put("operator", mDecryBean.getCardId());
        params.put("gasNo", mDecryBean.getGasNo());
        params.put("merchantId", mDecryBean.getMerCode());
        params.put("payAccount", strPayAccount);//付款账户
        params.put("payName", userInfoVo.getUsrNm());
        params.put("payMember", "");//会员编号
        params.put("accountType", "PT05");
        params.put("number", mDecryBean.getNumber());
        params.put("faceAmt", mDecryBean.getLimit());
        params.put("sellPrice", mDecryBean.getOrderAmt());
        // The branch number is only sent once an account bean has been chosen.
        if (qryAccountRespBean != null) {
            params.put("branchNo", qryAccountRespBean.getOpenbnkCd());//分行号
        }
        // 置入服务商标识(目前就只用在电影和医院上面)
        if (mH5Bean != null && "movie".equals(mH5Bean.getWebSpTag())) {
            params.put("channel", "2");
            params.put("faceAmt", mDecryBean.getOrderAmt());
            params.put("sellPrice", mDecryBean.getOrderAmt());
            // 电影不处理number号, 默认写死为1
            params.put("number", "1");
            params.put("cardType", "1001");
        } else if (mH5Bean != null && "hospital".equals(mH5Bean.getWebSpTag())) {
            params.put("faceAmt", mDecryBean.getOrderAmt());

            // 默认写死为1
            params.put("number", "1");
            params.put("cardType", "1001");
        } else {
            // Other tags keep the order's own quantity, face value and card type.
            params.put("cardType", mDecryBean.getCardType());//充值类型
        }

        params.put("prodId", prodId);
        confirmRequest(params);
    }

    /**
     * 电子代金券支付
     */
    private void ePayParamsSet() {
        // EPS voucher payment: sends the order's signature data with fixed card type "10", face
        // amount "0.00" and quantity "1"; getUrl fills both the phone and the path fields.
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("goodsName", mDecryBean.getGoodsName());//商品名称
        params.put("payName", userInfoVo.getUsrNm());  //付款人姓名
        params.put("orderNum", mDecryBean.getOrderNum());  //订单号
        params.put("sellPrice", mDecryBean.getOrderAmt());// 订单销售价格
        params.put("payAccount", strPayAccount);  //付款账户
        params.put("phone", mDecryBean.getUrl());// 手机号
        params.put("operator", mDecryBean.getMerCode());  //商户号
        params.put("cardType", "10");// 充值类型
        params.put("productType", mDecryBean.getGoodsType());  //商品类型
        params.put("path", mDecryBean.getUrl());//接受返回订单状态服务
        params.put("signDataStr", mDecryBean.getMagic());//订单唯一标识符，同电子券编号
        params.put("signedData", mDecryBean.getSign());   //包括服务端生成签名数据
        params.put("orderAmt", mDecryBean.getOrderAmt());
        params.put("faceAmt", "0.00");  // 面额
        params.put("prodId", prodId);
        params.put("number", "1");
        params.put("payMember", "");  // 会员账户
        confirmRequest(params);
    }

    /**
     * 二维码支付请求
     */
    private void confirmRequest(YTBaseRequestParams params) {
        // Shared by both order-payment routes. On success it fills idCd and cerList the way
        // innerTransConfirmRequest does, but without the risk-flag prompt.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/preSmtForwardEpaymen.do"), params, new APPResponseHandler<OFeiPayConfirmListRespBean>(OFeiPayConfirmListRespBean.class, key) {
            @Override
            public void onSuccess(OFeiPayConfirmListRespBean result) {
                hideProgress();
                ArrayList<OFeiPayConfirmListRespBean.OFeiPayConfirmRespBean> certificationList = result.getCertCntnt();
                // The swap comes before the list is read, so the "6100" reordering decides the
                // default method.
                swapForGX(certificationList);
                idCd = result.getIdCd();
                if (certificationList == null || certificationList.size() == 0) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                    return;
                }
                cerList = new ArrayList<>();
                for (OFeiPayConfirmListRespBean.OFeiPayConfirmRespBean bean : certificationList) {
                    //安全方式：0=静态密钥1=短信验证码5=硬件令牌6=硬件KEY
                    String strCertMeth = bean.getCertMeth();//1：UKEY+密码 2：手机短信 3：静态密钥支付 4：电子回单 5：AVALON硬件密钥 6:蓝牙密码器 7:软键盘 8:指纹密码器
                    //过滤到CertCntnt中certMeth为空的数据
                    if (!Common.isNullOrEmpty(strCertMeth)) {
                        cerList.add(strCertMeth);
                    }
                }
                // cerList holds only non-empty methods, and the first one becomes the dialog's
                // default.
                strCurrentVerificationType = cerList.get(0);
                //显示插件框
                showDialogPsd(tTyp, idCd, prodId);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                // PCA1086 and PCA1085 map to certificate messages "2" and "1"; any other code
                // shows the server's message.
                if (errorCode.equals("PCA1086")) {
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "2"));
                } else if (errorCode.equals("PCA1085")) {
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "1"));
                } else {
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                }


            }
        }, key);
    }

    /**
     * 发送短信验证码请求
     */
    private void sendCode() {
        // Requests an SMS code for the current product; the response stores smsSN, which the
        // submit methods require for the SMS method.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");//取发送短信验证码的手机号方式，1：客户常用预留手机（默认）2：送入发送手机号 3：卡号对应的留存手机
        params.put("prodId", prodId);
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            params.put("asscOEcd", Constans.getBankNo(activity));//渠道号
            params.put("usrId", userid);
            params.put("lgnNm", username);
        } else {
            params.put("lgnNm", userInfoVo.getUsrNm());
        }


        if (mH5Bean != null) {
            if (TextUtils.isEmpty(mH5Bean.getSmsSceNo())) {
                // A blank scene number on the H5 bean falls back to "10000002"; with no H5 bean,
                // no scene number is sent.
                params.put("smsSceNo", "10000002");//场景码  默认为：10000002
            } else {
                params.put("smsSceNo", mH5Bean.getSmsSceNo());
            }
        }
        String key = CryptoUtil.genRandomKey();
        // Shown after the parameters are built; onFinish hides it whichever callback ran.
        showProgress("发送中");// 显示进度条
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params,
                new APPResponseHandler<SmsResult>(SmsResult.class, key) {

                    @Override
                    public void onSuccess(SmsResult result) {
                        // The toast depends on STATUS "1", but smsSN is stored from any successful
                        // response.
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
     * 欧飞最终提交
     */
    private void oFeiSubmitRequest(String data) {
        // Final submit for the order-payment routes. It runs only once initGui has set
        // myApplication, and it needs the dialog and its security fragment to build the credential
        // fields.
        if (myApplication != null) {
            showProgress("");
            YTBaseRequestParams params = new YTBaseRequestParams(0);
            params.put("idCd", idCd);//交易流水
            params.put("prodId", prodId);//交易ID
            params.put("ChlTyp", mH5Bean.getChlTyp());
            if (dialogFragment != null) {
                if (dialogFragment.getSecurityFragment() != null) {
                    if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                        // With SMS chosen, a code must have been requested first, so an empty
                        // smsSN stops the submit with a hint.
                        if (Common.isNullOrEmpty(smsSN)) {
                            NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                            hideProgress();
                            return;
                        }
                        params.put("smsSN", smsSN);
                        params.addUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02", "certCntnt00");//第一个参数为 动态键盘中的Map
                    }
                    // Hardware key, Bluetooth key, soft certificate and fingerprint all add
                    // plaTxt/cipTxt fields from the security map; fingerprint also sends its raw
                    // data as certCntnt04.
                    if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment || dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment || dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment || dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                        params.addVdunUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "plaTxt", "cipTxt");//第一个参数为 动态键盘中的Map
                    }
                    if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                        params.put("certCntnt04", data);//指纹密码器
                    }
                    if (dialogFragment.getSecurityFragment() instanceof SingleConfirmCodeVerificationFragment) {
                        params.addConfrimUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02");
                    }
                    // Holds the method last selected in the dialog, as updated by
                    // MyOnVerChangedListener.
                    params.put("CertTypNo", strCurrentVerificationType);//验证类型
                    String key = CryptoUtil.genRandomKey();
                    APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/smtForwardEpaymen.do"), params, new APPResponseHandler<OFeiPaySubmitRespBean>(OFeiPaySubmitRespBean.class, key) {
                        @Override
                        public void onSuccess(final OFeiPaySubmitRespBean result) {
                            // Success closes the dialog, sets TRANS_OFEI_SUCCESS and finishes, so
                            // the caller receives the result code.
                            hideProgress();
                            dialogFragment.closeDialog();
                            setResult(TRANS_OFEI_SUCCESS);
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Failure closes the dialog but keeps the screen, so the user can
                            // confirm again, which runs a new pre-submit.
                            hideProgress();
                            NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                            dialogFragment.closeDialog();
                        }
                    }, key);
                }
            }
        }
    }

    /**
     * 检查限额
     */
    private void qryQrAccountListRequset() {
        // Limit check for the aggregated payment; on a non-null response, the progress stays up
        // through doLimitData and the transfer pre-submit.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            params.put("asscOEcd", Constans.getBankNo(activity));//渠道号
            params.put("usrId", userid);
            params.put("uId", userid);
        } else {
            params.put("uId", userInfoVo.getUsrId());
        }

        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/qryQrcdLim.do"), params, new APPResponseHandler<QryQrCodeLimListRespBean>(QryQrCodeLimListRespBean.class, key) {
            @Override
            public void onSuccess(QryQrCodeLimListRespBean result) {
                // A null response ends the flow after hiding the progress.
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
     * Compares the order amount with the selected account's limits. It then refuses, offers login,
     * sends the user to limit setup, or calls innerTransConfirmRequest.
     */
    public void doLimitData() {
        // No limit entries at all means QR limits are not set up, so the user is sent to limit
        // setup.
        if (qrAccountList == null || qrAccountList.size() == 0) {
            hideProgress();
            toLimitSetActivity();
            return;
        }
        // Only the entry whose account equals strPayAccount is evaluated; if none matches, the
        // loop ends without starting a request.
        for (int i = 0; i < qrAccountList.size(); i++) {
            QryQrCodeLimListRespBean.QryQrCodeLimRespBean bean = qrAccountList.get(i);
            String strAccount = bean.getaNo();
            if (strAccount.equals(strPayAccount)) {
                String sglMaxLim = bean.getSglMaxLim();//单笔最大限额
                String dayAcumLim = bean.getDayAcumLim();//日累计限额
                String noPwdLim = bean.getNoPwdLim();//免密限额
                String daySumAtm = bean.getDaySumAtm();//当日累计金额
                String strTxnAmt = strPayMoney;//交易金额
                //针对开通与不开通
                if (Common.isNullOrEmpty(sglMaxLim)) {
                    hideProgress();
                    toLimitSetActivity();// 跳转限额设置
                    return;
                } else {
                    //先判否为空, 是则给0,设值默认值 -----------这里用 BigDecimal 为保证可能会超过 int 的最值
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
                        BigDecimal bigSglMaxLim = new BigDecimal(sglMaxLim);
                        BigDecimal bigDayAcumLim = new BigDecimal(dayAcumLim);
                        BigDecimal bigNoPwdLim = new BigDecimal(noPwdLim);
                        BigDecimal bigDaySumAtm = new BigDecimal(daySumAtm);
                        BigDecimal bigTxnAmt = new BigDecimal(strTxnAmt);
                        // Worked example: single max 5000, amount 200, daily total 4900, daily
                        // limit 5000 and password-free limit 1000 give s1 = 4800, s2 = 5100, s3 =
                        // -100 and s4 = 800. BigDecimal keeps the arithmetic exact before the
                        // results are compared with zero as doubles.
                        BigDecimal s1 = bigSglMaxLim.subtract(bigTxnAmt);//单笔
                        BigDecimal s2 = bigTxnAmt.add(bigDaySumAtm);//累计
                        BigDecimal s3 = bigDayAcumLim.subtract(s2);//累计
                        BigDecimal s4 = bigNoPwdLim.subtract(bigTxnAmt);//免密
                        double s1Value = s1.doubleValue();
                        double s2Value = s2.doubleValue();
                        double s3Value = s3.doubleValue();
                        double s4Value = s4.doubleValue();
                        // An amount above the single-payment maximum is refused on every channel.
                        if (s1Value < 0) {
                            hideProgress();
                            //单笔超过限额
                            NetUtil.showHintDialog(mContext, "提示", "支付金额超限");
                            return;
                        } else {
                            // In the example above, "6100" would refuse the payment because s3 is
                            // -100, while any other channel would go on to the password-free
                            // check, where s4 = 800 lets it proceed.
                            if (Constans.getBankNo(activity).equals("6100")) {
                                //只有6100渠道才要检查日累计限额
                                if (s3Value < 0) {
                                    hideProgress();
                                    NetUtil.showHintDialog(mContext, "提示", "超过交易密码约定的日累计限额");
                                    return;
                                } else {
                                    // Over the password-free limit, not-logged-in aggregated users
                                    // are asked to log in; everyone else continues to the
                                    // pre-submit.
                                    if (s4Value < 0) {
                                        // juhe 免登陆限额判断
                                        //超过免密额度 需要登录
                                        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
                                            hideProgress();
                                            NetUtil.showCustomBtnConfirmDialog(activity, "温馨提示", "支付金额超过免登陆限额", "取消", "登陆", new DialogConfirmInterface() {
                                                @Override
                                                public void confirm() {
                                                    // Starts login with the stored login method from
                                                    // UserManager.
                                                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), null);

                                                }

                                                @Override
                                                public void cancel() {

                                                }
                                            });

                                        } else {
                                            // innerTransConfirmRequest reuses the progress shown
                                            // by qryQrAccountListRequset and hides it on its
                                            // response.
                                            innerTransConfirmRequest();//行内转账确认请求
                                        }
                                    } else {
                                        innerTransConfirmRequest();//行内转账确认请求
                                    }
                                }
                            } else {
                                //其他渠道只要过了单笔, 就可以
                                if (s4Value < 0) {
                                    if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
                                        hideProgress();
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
                                        innerTransConfirmRequest();//行内转账确认请求
                                    }
                                } else {
                                    innerTransConfirmRequest();//行内转账确认请求
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        hideProgress();
                        return;
                    }
                }
            }
        }
    }


    //聚合支付结果查询
    private void qryJuHeResultRequset() {
        // Queries the aggregated order status after the timer fires; the dialog is closed on any
        // response.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("OrOrderId", mDecryBean.getOrderNum());//订单号
        if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
            params.put("asscOEcd", Constans.getBankNo(activity));//渠道号
            params.put("usrId", userid);
            params.put("uId", userid);
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("transfer/qryAggPayOrd.do"), params, new APPResponseHandler<JuHeQryResultRespBean>(JuHeQryResultRespBean.class, key) {
            @Override
            public void onSuccess(JuHeQryResultRespBean result) {
                hideProgress();
                if (dialogFragment != null) {
                    dialogFragment.closeDialog();
                }
                if (result != null) {
                    String stt = result.getStt();
                    if (!Common.isNullOrEmpty(stt)) {
                        // Status "02" counts as success and finishes with TRANS_OFEI_SUCCESS.
                        // "00", "01", any other value, a blank status or a null result only show a
                        // toast and leave the screen open.
                        if ("02".equals(stt)) {
                            setResult(TRANS_OFEI_SUCCESS);
                            finish();
                        } else if ("00".equals(stt)) {
                            //未发送
                            ToastTools.showShort(activity, "未发送");
                        } else if ("01".equals(stt)) {
                            //已发送
                            ToastTools.showShort(activity, "已发送");
                        } else {
                            //处理失败
                            ToastTools.showShort(activity, "处理失败");
                        }
                    } else {
                        //处理失败
                        ToastTools.showShort(activity, "处理失败");
                    }
                } else {
                    //处理失败
                    ToastTools.showShort(activity, "处理失败");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                if (dialogFragment != null) {
                    dialogFragment.closeDialog();
                }
                ToastTools.showShort(activity, errorMsg);
            }
        }, key);
    }


    /**
     * 未设置限额,跳转限额设置
     */
    public void toLimitSetActivity() {
        // Posted through runOnUiThread, so the dialog is always shown on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The "设置" button opens limit setup with the login state and user fields; the user
                // name travels under the key "uername".
                DialogTools.showDialog(activity, "温馨提示", "此卡未设置二维码限额", "设置", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        //juhe
                        bundle.putBoolean("ifLogin", ifLogin);
                        bundle.putString("uername", username);
                        bundle.putString("userid", userid);
                        //endJuhe
                        transActivity(mContext, QrCodeOpenXianMoneyActivity.class, bundle);
                    }
                }, null, true);
            }
        });
    }

    //聚合支付
    private void juHeSubmitRequest(String data) {
        // Submits the aggregated payment. Callers start the fallback timer right after this call,
        // so both race flags are cleared here first.
        if (myApplication != null) {
            showProgress("");
            isHasJuHeResult = false;
            isResultOk = false;
            YTBaseRequestParams params = new YTBaseRequestParams(0);
            params.put("idCd", idCd);//交易流水
            params.put("prodId", prodId);//交易ID
            params.put("signDataStr", mDecryBean.getMagic());//签名字符串
            params.put("signedData", mDecryBean.getSign());   //包括服务端生成签名数据
            params.put("batNum", "0");
            // The QR code id field carries prodId.
            params.put("qrCdId", prodId);//码关联ID
            params.put("isAddPye", "0");//收款方是否开通  0 否  1 是
            params.put("OrOrderId", mDecryBean.getOrderNum());//订单号
            if (!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())) {
                params.put("asscOEcd", Constans.getBankNo(activity));//渠道号
                params.put("usrId", userid);
                // Not-logged-in users also send a device serial: the UUID when its trimmed value
                // is non-empty, otherwise the value from getDeviceNumber.
                String deviceid = AndroidUtil.getDeviceUUID(getApplicationContext());//手机UUID
                if (!TextUtils.isEmpty(deviceid.trim())) {
                    params.put("S_eqpSerNo", deviceid);//设备序列号
                } else {
                    params.put("S_eqpSerNo", AndroidUtil.getDeviceNumber(getApplicationContext()));//手机IMEI码
                }
            }

            if (dialogFragment != null) {
                if (dialogFragment.getSecurityFragment() != null) {
                    // Same credential assembly as oFeiSubmitRequest, posted to the
                    // aggregated-payment submit endpoint.
                    if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                        if (Common.isNullOrEmpty(smsSN)) {
                            NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                            hideProgress();
                            return;
                        }
                        params.put("smsSN", smsSN);
                        params.addUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02", "certCntnt00");//第一个参数为 动态键盘中的Map
                    }
                    if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment || dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment || dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment || dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                        params.addVdunUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "plaTxt", "cipTxt");//第一个参数为 动态键盘中的Map
                    }
                    if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                        params.put("certCntnt04", data);//指纹密码器
                    }
                    if (dialogFragment.getSecurityFragment() instanceof SingleConfirmCodeVerificationFragment) {
                        params.addConfrimUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02");
                    }
                    params.put("CertTypNo", strCurrentVerificationType);//验证类型
                    String key = CryptoUtil.genRandomKey();
                    APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("transfer/smtAggPayOrd.do"), params, new APPResponseHandler<JuHePayRespBean>(JuHePayRespBean.class, key) {
                        @Override
                        public void onSuccess(JuHePayRespBean result) {
                            // The timer has already taken over, for example when the response
                            // arrives after 5000 ms, so this late answer is dropped.
                            if (isResultOk) {
                                return;
                            }
                            // Marks the race as won by the response, so the pending timer does
                            // nothing.
                            isHasJuHeResult = true;
                            hideProgress();
                            if (dialogFragment != null) {
                                dialogFragment.closeDialog();
                            }
                            setResult(TRANS_OFEI_SUCCESS);
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Same rule on failure: once the timer has fired, the error is not
                            // shown.
                            if (isResultOk) {
                                return;
                            }
                            hideProgress();
                            isHasJuHeResult = true;
                            NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                            if (dialogFragment != null) {
                                dialogFragment.closeDialog();
                            }
                        }

                    }, key);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222 and 6666 from a started screen are passed on to this screen's caller,
        // and this screen closes.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * 回调静态密钥的权限
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the grant results to PermissionsUtils once per attached fragment. A grant reloads
        // the current method in the dialog, and a refusal dismisses the dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //当在PermissionsUtils.getInstance().onRequestPermissionsResults中使用getActivity时候,直接返回一个null,导致异常
        //因此把getActivity.onRequestPermissionsResult转移到Fragment中

        //传递到当前Fragment中的结果-这里是DialogVerificationFragment
        //但是同时它自己还有一个StaticPass-Fragment用来显示静态密钥
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    PermissionsUtils.getInstance().onRequestPermissionsResults(fragment, grantResults, new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            //用户赋予了权限, 重置为当前的验证方式
                            dialogFragment.changeVerificationType(strCurrentVerificationType);
                        }

                        @Override
                        public void forbitPermissions() {
                            //用户拒绝了申请权限时候, 关闭dialog
                            dialogFragment.dismiss();
                        }
                    });

                }
            }
        }
    }

    /**
     * For bank number "6100", the first two certification methods trade places, so the second one
     * returned becomes the default; a list [A, B, C] becomes [B, A, C].
     */
    private void swapForGX(ArrayList certificationList) {
        if (Constans.getBankNo(activity).equals("6100")) {
            //6100定制逻辑
            //第一个静态密钥  第二个UK+密码,所以对调
            //这里要判断长度，因为如果认证串中只提供一种密码方式的话，对调的时候容易发生越界问题
            if (certificationList.size() >= 2) {
                // The size check leaves a single-method list unchanged instead of swapping past
                // its end.
                Collections.swap(certificationList, 0, 1);
            }
        }
    }

    /**
     * 验证UI中的 监听方法,此处主要用作于切换验证类型时候,进行的操作
     */
    class MyOnVerChangedListener implements DialogVerificationFragment.OnVerChangedListener {

        /**
         * Runs when the user switches verification method. It rewires the newly shown fragment the
         * way showDialogPsd did, then records the new method for CertTypNo. If the fragment is
         * missing, the stored method is left unchanged.
         */
        @Override
        public void doByVerChange(String verificationType) {
            // 1. 判空处理
            if (dialogFragment.getSecurityFragment() != null) {
                // Unlike the initial setup, the SMS callback is set here without checking for an
                // existing one.
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    //判断当前Fragment是否单个事SMS-Fragment,如果是,则设置短信对外回调监听
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(OfeiConfirmViewActivity.this);
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {
                    //根据当前显示的虚拟键盘对于开关切换的监听
                    ((SingleVKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {
                    //根据当前显示的蓝牙KEY,对于开关切换的监听
                    ((SingleBlueToothKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                    //根据当前显示的软键盘,对于开关切换的监听
                    ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                    //根据显示的是指纹密码器,进行指纹密码器通道关闭
                    dialogFragment.setCloseFinter(() -> ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening());
                    dialogFragment.getSecurityFragment().setListener(data -> {
                        if (Common.isFastDoubleClick()) {
                            return;
                        }
                        // Same split as in showDialogPsd: "juhe" submits and starts the delayTime
                        // timer race, anything else goes to oFeiSubmitRequest.
                        if (mH5Bean != null && "juhe".equals(mH5Bean.getWebSpTag())) {
                            juHeSubmitRequest(data);
                            Handler mainHandler = new Handler();
                            mainHandler.postDelayed(() -> {
                                if (!isHasJuHeResult) {
                                    isResultOk = true;
                                    if (isNeedOptimized) {//6100这边做一个单独判断, 6100要特殊处理
                                        gotoQrCodeHistoryRecordActivity();//进入到历史记录
                                    } else {
                                        qryJuHeResultRequset();//查询交易结果
                                    }
                                }
                            }, delayTime);
                        } else {
                            oFeiSubmitRequest(data);
                        }
                    });
                }
                //此处也是对于将 切换出来的类型值 拿到赋值到最新的 类型变量中去
                strCurrentVerificationType = verificationType;
            }
        }
    }


    /**
     * 验证UI中的 监听方法,此处主要用作于对于点击确定键的 逻辑处理(对于当前安全控件的密钥值的获取处理)
     */
    class MyOnGetClickEnSureListener implements DialogVerificationFragment.OnGetClickEnSureListener {

        /**
         * On confirm, installs a data listener on the current security fragment. The payment is
         * submitted when that fragment delivers its data, using the same "juhe" timer race or
         * order submit as the fingerprint path.
         */
        @Override
        public void enSure() {
            if (dialogFragment.getSecurityFragment() != null) {
                dialogFragment.getSecurityFragment().setListener(data -> {
                    if (Common.isFastDoubleClick()) {
                        return;
                    }
                    if (mH5Bean != null && "juhe".equals(mH5Bean.getWebSpTag())) {
                        juHeSubmitRequest(data);
                        Handler mainHandler = new Handler();
                        // The timer waits delayTime ms; if no submit response has arrived by then,
                        // it either queries the result or opens history.
                        mainHandler.postDelayed(() -> {
                            if (!isHasJuHeResult) {
                                isResultOk = true;
                                if (isNeedOptimized) {//6100这边做一个单独判断, 6100要特殊处理
                                    gotoQrCodeHistoryRecordActivity();//进入到历史记录
                                } else {
                                    qryJuHeResultRequset();//查询交易结果
                                }
                            }
                        }, delayTime);
                    } else {
                        oFeiSubmitRequest(data);
                    }
                });
            }
        }
    }

}
