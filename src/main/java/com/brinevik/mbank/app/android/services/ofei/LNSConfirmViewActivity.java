/*
 * Shows an order read from the launch extras, lets the user pick a card type and a paying account,
 * then pays in two server steps. Picking a type starts an account query whose handler for the
 * current bank number fills accountList and may preselect strPayAccount. Confirming posts a
 * pre-submit request whose reply gives idCd and the allowed verification methods (cerList). Those
 * open a DialogVerificationFragment, and the credentials it collects are posted by
 * oFeiSubmitRequest. SMS verification also needs sendCode to have stored smsSN first. A successful
 * submit sets TRANS_OFEI_SUCCESS as the result and finishes the activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CreditCardBean;
import com.brinevik.mbank.app.android.bean.CreditCardRespBean;
import com.brinevik.mbank.app.android.bean.DecryptionPayBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.OFeiPayConfirmListRespBean;
import com.brinevik.mbank.app.android.bean.OFeiPaySubmitRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeLimListRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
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

/**
 * Handles clicks on the type row, the account row and the confirm button itself. As the SMS
 * fragment's OnGetCheckCodeListener, it is asked to send a code when the user taps that fragment's
 * get-code button.
 */
public class LNSConfirmViewActivity extends YTBaseFragmentActivity implements View.OnClickListener, DialogVerificationFragment.OnGetCheckCodeListener {
    /**
     * Passed to setResult after a successful submit, so the caller can compare resultCode against
     * this value.
     */
    public static int TRANS_OFEI_SUCCESS = 2012;

    private TextView tv_pay_money, tv_pay_num, tv_collection_unit;
    private TextView tv_class, tv_pay_account;
    private Button bt_ensure;

    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;

    private Context mContext = this;
    /**
     * Set in initGui. oFeiSubmitRequest returns at once while it is still null.
     */
    protected MyApplication myApplication;

    private String strPayMoney, strPayNum, strCollectionUnit, strPayAccount;
    /**
     * Serial number from the last SMS code reply. An SMS-verified submit is refused while it is
     * empty.
     */
    private String smsSN;
    private DialogVerificationFragment dialogFragment;

    /**
     * Card-type labels for the type wheel. The index the wheel returns is looked up in this list.
     */
    private ArrayList<String> classList;
    /**
     * Raw account numbers from the latest query, replaced by each successful query. Its order
     * matches accountSafeList, so a wheel position maps straight back to a raw number.
     */
    private ArrayList<String> accountList;
    private ArrayList<QryQrCodeLimListRespBean.QryQrCodeLimRespBean> qrAccountList;

    private RelativeLayout rl_class;

    /**
     * Supplies the title, channel type, SMS scene number and web tag used by later requests.
     */
    private H5RequestBean mH5Bean;
    /**
     * Supplies the order number, payee, amount and the other order fields sent in the pre-submit
     * request.
     */
    private DecryptionPayBean mDecryBean;

    /**
     * Read from the extras together with username and userid. All three are used only by
     * sendCode's branch for a user who is not logged in.
     */
    private boolean ifLogin;
    private String username;
    private String userid;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_lns_confirm;
    }

    @Override
    protected void initGui() {
        // Records this activity in the application object's myActivity field.
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
    }

    @Override
    public void initAction() {
        // The views must be looked up before listeners can be attached to them.
        findViewByIds();
        tv_pay_account.setOnClickListener(this);
        tv_class.setOnClickListener(this);
        bt_ensure.setOnClickListener(this);
    }


    public void findViewByIds() {
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_pay_num = (TextView) findViewById(R.id.tv_pay_num);
        tv_collection_unit = (TextView) findViewById(R.id.tv_collection_unit);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
        bt_ensure = (Button) findViewById(R.id.bt_ensure);
        rl_class = (RelativeLayout) findViewById(R.id.rl_class);

        //如果银行编号是内蒙编号，隐藏卡类型
        if (Constans.getBankNo(activity).equals("1990")) {
            // Only the row is hidden. The account click and checkSubmitData skip the card-type
            // check for this same bank number, because the label is never filled there.
            rl_class.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Extras may be absent. In that case the beans and login fields keep their defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDecryBean = (DecryptionPayBean) bundle.getSerializable("DecryptionPayBean");
            mH5Bean = (H5RequestBean) bundle.getSerializable("mH5Bean");

            ifLogin = bundle.getBoolean("ifLogin");
            username = bundle.getString("username");
            userid = bundle.getString("userid");
        }
        // The logged-in user's profile gives the payer name, the ID fields for the credit-card
        // query and the SMS login name.
        userInfoVo = UserManager.getInstance().getUserInfo();
        // Must run after mH5Bean is read, because the title text comes from it.
        initTitle();
        strPayNum = mDecryBean.getOrderNum();
        strCollectionUnit = mDecryBean.getMerchantName();
        strPayMoney = mDecryBean.getOrderAmt();
        tv_collection_unit.setText(strCollectionUnit);
        tv_pay_money.setText(strPayMoney);
        tv_pay_num.setText(strPayNum);

        // The wheel shows CT_1 (savings card) first and CT_2 (credit card) second.
        classList = new ArrayList<>();
        classList.clear();
        classList.add(CT_1);
        classList.add(CT_2);

        // With the type row hidden, the type is fixed to savings card and the account query starts
        // at once.
        if (Constans.getBankNo(activity).equals("1990")) {  //内蒙
            CHECK_TYPE = "储蓄卡";
            qryAccountListRequset(CHECK_TYPE);
        }
        // The type label and CHECK_TYPE are preset and accounts are loaded at once, but the user
        // can still change the type with the wheel. For other bank numbers nothing loads until a
        // type is picked.
        if (Constans.getBankNo(activity).equals("6100")) {
            tv_class.setText("储蓄卡");
            CHECK_TYPE = "储蓄卡";
            qryAccountListRequset(CHECK_TYPE);
        }
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The back button simply finishes the activity, with no result set here.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23 , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if(mH5Bean != null){
            titleBarView.setTitleText(mH5Bean.getTitle());
        }
        titleBarView.setTextColor(Color.WHITE);
        // In immersive mode the bar is made tall enough to cover the status bar. For example, 50dp
        // at density 2.0 is 100px, and with a 48px status bar the height becomes 148px.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //选择账户类型
            case R.id.tv_class:
                // The callback receives an index into classList. It sets the label, starts the
                // matching account query and records CHECK_TYPE. The query is asynchronous, so
                // CHECK_TYPE is set before any reply arrives.
                WheelDialogUtil.showWheelDialog(mContext, classList, position -> {
                    tv_class.setText(classList.get(position));

                    if(classList.get(position).equals(CT_1)){
                        qryAccountListRequset(CT_1);
                        CHECK_TYPE = CT_1;
                    }else{
                        qryAccountListRequset(CT_2);
                        CHECK_TYPE = CT_2;
                    }
                });
                break;

            //支出账户与账户类型联动
            case R.id.tv_pay_account:
                // Accounts depend on the card type, so a type must be chosen first, except for
                // bank number 1990 where the type is fixed.
                if(TextUtils.isEmpty(tv_class.getText().toString()) && !Constans.getBankNo(activity).equals("1990")){
                    NetUtil.showHintDialog(mContext, "温馨提示", "请选择账户类型");
                    break;
                }

                // This covers a query that has not run, has failed or has returned nothing, as
                // well as bank numbers with no query handler.
                if (accountList == null || accountList.size() == 0) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "无卡号");
                    break;
                }

                // The masked list is rebuilt on every open, so it always mirrors the current
                // accountList in the same order.
                accountSafeList.clear();
                if (accountList != null && accountList.size() > 0) {
                    for (String account : accountList) {
                        accountSafeList.add(NetUtil.coverAccountNumber(mContext, account));
                    }
                }

                WheelDialogUtil.showWheelDialog(mContext, accountSafeList, position -> {
                    // The raw number is kept for submission while only the masked form is shown.
                    strPayAccount = accountList.get(position);
                    tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                });
                break;

            //确认支付
            case R.id.bt_ensure:
                // The fast-double-click guard stops repeated taps from starting several pre-submit
                // requests. Validation then runs, and only after it passes does the request go
                // out.
                if (!Common.isFastDoubleClick()) {
                    if (checkSubmitData()){
                        ePayParamsSet();
                    }
                }
                break;
            default:
                break;
        }
    }

    //确认界面验证数据
    public boolean checkSubmitData() {
        // Checks the card type first (except for bank number 1990) and then the account, showing a
        // hint for the first missing item. It returns true only when both checks pass.
        boolean ifPass = false;
        if (TextUtils.isEmpty(tv_class.getText().toString()) && !Constans.getBankNo(activity).equals("1990")) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请选择账户类型");
        } else if (TextUtils.isEmpty(strPayAccount)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请选择付款账号");
        } else {
            ifPass = true;
        }
        return ifPass;
    }

    //******************************认证******************************
    /**
     * 初始化认证界面参数，部分参数在此处填充
     */
    private void showDialogPsd(String tTyp, String transferId, String prodId) {
        // Stores the config and the display lists in this activity's own launch intent before the
        // dialog is created and shown.
        setIntentData(tTyp, transferId, prodId);
        dialogFragment = DialogVerificationFragment.newInstance(Constans.TRANS);
        // The starting method is cerList's first entry, which confirmRequest assigns before
        // calling here.
        dialogFragment.setVerificationType(strCurrentVerificationType);
        dialogFragment.setVerificationTypeList(cerList);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialogFragment");
        dialogFragment.setGetClickEnSureListener(new MyOnGetClickEnSureListener());
        dialogFragment.setVerChangedListener(new MyOnVerChangedListener());
        // A zero delay runs this block on a later pass of the main looper. The security fragment
        // and dialog are therefore read after the show transaction has been queued, not inside
        // this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A listener is attached only if none is set, so an existing one is not replaced.
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    if (((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).getOnGetCheckCodeListener() == null) {
                        ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(LNSConfirmViewActivity.this);
                    }
                }
                // The key-based and soft verification fragments are given the dialog's confirm
                // button.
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
                    // The dialog's close hook stops fingerprint listening. A fingerprint result
                    // goes straight to oFeiSubmitRequest, still behind the double-click guard.
                    dialogFragment.setCloseFinter(() -> ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening());
                    dialogFragment.getSecurityFragment().setListener((data) -> {
                        if (!Common.isFastDoubleClick()) {
                            oFeiSubmitRequest(data);
                        }
                    });
                }
                dialogFragment.getDialog().setCanceledOnTouchOutside(false);//不允许点对话框以外取消
                // Shows the order amount inside the verification dialog.
                dialogFragment.setTransMoneyShow(true, strPayMoney);
            }
        }, 0);
    }

    private void setIntentData(String tTyp, String transferId, String prodId) {
        Bundle bundle = new Bundle();
        // Verification layout is shown, automatic SMS sending is off, and the transaction type,
        // pre-submit id and product id are carried through.
        ConfigBean configBean = setConfigParams(true, false, tTyp, transferId, prodId);
        ArrayList dataList = setDataList();
        ArrayList signDataList = showSignListView();
        bundle.putSerializable("dataList", dataList);
        bundle.putSerializable("signDataList", signDataList);
        bundle.putSerializable("configBean", configBean);
        Intent intent=getIntent();
        intent.putExtras(bundle);
    }

    private ConfigBean setConfigParams(boolean isShowVerificationLayout, boolean isAutoSms, String tTyp, String transferId, String prodId) {
        ConfigBean mConfigBean = new ConfigBean();
        mConfigBean.setShowVerificationLayout(isShowVerificationLayout);
        mConfigBean.setAutoSendSms(isAutoSms);
        mConfigBean.settTyp(tTyp);
        mConfigBean.setTransferId(transferId);
        mConfigBean.setProdId(prodId);
        return mConfigBean;
    }

    private ArrayList setDataList() {
        // The four labels (order amount, order number, payee, pay account) pair by index with the
        // values. The account here is the raw, unmasked strPayAccount.
        String[] keyArray = {"订单金额", "订单号", "收款方", "付款账户"};
        String[] nameArray = {strPayMoney, strPayNum, strCollectionUnit, strPayAccount};
        ArrayList<MessageInfo> dataList = new ArrayList<>();
        for (int i = 0; i < keyArray.length; i++) {
            MessageInfo info = new MessageInfo();
            info.key = keyArray[i];
            info.value = nameArray[i];
            dataList.add(info);
        }
        return dataList;
    }

    /**
     * Builds the same four label and value pairs as setDataList, which setIntentData stores under
     * the signDataList key.
     */
    private ArrayList showSignListView() {
        String[] keyArray = {"订单金额", "订单号", "收款方", "付款账户"};
        String[] nameArray = {strPayMoney, strPayNum, strCollectionUnit, strPayAccount};
        ArrayList<MessageInfo> dataList = new ArrayList<>();
        for (int i = 0; i < keyArray.length; i++) {
            MessageInfo info = new MessageInfo();
            info.key = keyArray[i];
            info.value = nameArray[i];
            dataList.add(info);
        }
        return dataList;
    }

    /**
     * 获取短信验证码按钮回调
     */
    @Override
    public void getCheckCode() {
        // Any entered dynamic password is cleared before a new code is requested, so a stale entry
        // is not sent with the new serial.
        dialogFragment.getSecurityFragment().clearDynamicPassView();
        getSmsCode();
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // A code is sent only while the current security fragment is the SMS one.
        if (dialogFragment != null && dialogFragment.getSecurityFragment() != null) {
            if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                sendCode();
            }
        }
    }
    /**
     * Product id sent with the pre-submit config, the submit and the SMS request.
     */
    private String prodId = "0500200001";

    /**
     * 按银行编号查询支出账户列表
     */
    private void qryAccountListRequset(String type) {
        // Picks the account query by bank number. Any other bank number sends no request, so
        // accountList stays null and the account row shows the no-card hint.
        switch (Constans.getBankNo(activity)) {
            case "5200":
                qryAccountListRequsetForHB(type);
                break;
            case "6100":
                qryAccountListRequsetForGX(type);
                break;
            case "1990": //内蒙
                qryAccountListRequsetForNM();
                break;
            default:
                break;
        }
    }

    /**
     * Both card types use the same account endpoint here. The credit type sends ctrlTyp CR and
     * anything else sends DB.
     */
    private void qryAccountListRequsetForHB(String type) {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        String key = CryptoUtil.genRandomKey();
        String httpurl = "acct/aListgQry.do";
        /**
         * 账户控制类型  CR：信用卡、DB：储蓄卡
         */
        if (type.equals(CT_2)) {
            params.put("ctrlTyp", "CR");
        } else {
            params.put("ctrlTyp", "DB");
        }
        String ulr = ServiceUrlManager.getServiceAbsUrl(httpurl);
        APPRestClient.post(ulr, params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key) {
            @Override
            public void onSuccess(QryAccountListgRespBean result) {
                hideProgress();
                if (result != null) {
                    // The server list is filtered by NetUtil.selectAccountList, then a fresh
                    // accountList replaces the old one. An empty or null result clears the
                    // selection.
                    ArrayList<QryAccountListgRespBean.QryAccountRespBean> list = NetUtil.selectAccountList(result.getLIST());
                    accountList = new ArrayList<>();
                    if (list == null || list.size() == 0) {
                        LNSConfirmViewActivity.this.clear();
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            QryAccountListgRespBean.QryAccountRespBean bean = list.get(i);
                            accountList.add(bean.getaNo());
                            // When several accounts have a non-empty default flag, the last one in
                            // list order wins. For example, flags [empty, "1", "1"] preselect the
                            // third account.
                            String strDfltAFlag = bean.getDfltAFlag();
                            if (!Common.isNullOrEmpty(strDfltAFlag)) {
                                strPayAccount = bean.getaNo();
                                tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                            }
                        }
                    }
                } else {
                    LNSConfirmViewActivity.this.clear();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity , errorMsg);
                LNSConfirmViewActivity.this.clear();
            }
        }, key);
    }

    /**
     * Empties the account list, the label and strPayAccount, so checkSubmitData rejects the form
     * until a new account is picked.
     */
    private void clear() {
        if (accountList != null) accountList.clear();
        tv_pay_account.setText("");
        strPayAccount = "";
    }

    private void qryAccountListRequsetForGX(String type) {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        String key = CryptoUtil.genRandomKey();
        // For savings cards this uses the same account endpoint with ctrlTyp DB. Credit cards
        // instead query the credit-card endpoint with the user's ID type, ID number, name and
        // channel "02".
        if (type.equals(CT_1)) {
            params.put("ctrlTyp", "DB");
            String httpurl = "acct/aListgQry.do";
            String ulr = ServiceUrlManager.getServiceAbsUrl(httpurl);
            APPRestClient.post(ulr, params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key) {
                @Override
                public void onSuccess(QryAccountListgRespBean result) {
                    hideProgress();
                    if (result != null) {
                        ArrayList<QryAccountListgRespBean.QryAccountRespBean> list = NetUtil.selectAccountList(result.getLIST());
                        accountList = new ArrayList<>();
                        if (list == null || list.size() == 0) {
                            LNSConfirmViewActivity.this.clear();
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                QryAccountListgRespBean.QryAccountRespBean bean = list.get(i);
                                accountList.add(bean.getaNo());
                                String strDfltAFlag = bean.getDfltAFlag();
                                if (!Common.isNullOrEmpty(strDfltAFlag)) {
                                    strPayAccount = bean.getaNo();
                                    tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                                }
                            }
                        }
                    } else {
                        LNSConfirmViewActivity.this.clear();
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    hideProgress();
                    ToastTools.showShort(activity , errorMsg);
                    LNSConfirmViewActivity.this.clear();
                }
            }, key);
        } else {
            params.put("CERTTYPE", userInfoVo.getCrdlsTypCd()); //证件类型
            params.put("CERTNO", userInfoVo.getCrdlsNo());
            params.put("CHANNEL", "02");
            params.put("CNAME", userInfoVo.getUsrNm());
            String httpurl = "credit/mTnuCra.do";
            String ulr = ServiceUrlManager.getServiceAbsUrl(httpurl);
            APPRestClient.post(ulr, params, new APPResponseHandler<CreditCardRespBean>(CreditCardRespBean.class, key) {
                @Override
                public void onSuccess(CreditCardRespBean result) {
                    hideProgress();
                    // A reply with no card list is handled like a failure and clears the
                    // selection.
                    if (result != null && result.getLIST() != null) {
                        List<CreditCardBean> list = result.getLIST();
                        accountList = new ArrayList<>();
                        if (list == null || list.size() == 0) {
                            LNSConfirmViewActivity.this.clear();
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                CreditCardBean bean = list.get(i);
                                // Every card overwrites the selection, so the last card listed
                                // ends up preselected. With three cards, the third is shown.
                                accountList.add(bean.getCARDNBR());
                                strPayAccount = bean.getCARDNBR();
                                tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                            }
                        }

                    } else {
                        LNSConfirmViewActivity.this.clear();
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    hideProgress();
                    ToastTools.showShort(activity , errorMsg);
                    LNSConfirmViewActivity.this.clear();
                }
            }, key);
        }
    }

    /**
     * 内蒙特有
     */
    private void qryAccountListRequsetForNM() {
        // Always queries savings accounts. Unlike the other handlers, a failure here only shows a
        // toast and leaves any earlier list and selection in place.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        String key = CryptoUtil.genRandomKey();
        String httpurl = "acct/aListgQry.do";
        params.put("ctrlTyp", "DB");
        String ulr = ServiceUrlManager.getServiceAbsUrl(httpurl);
        APPRestClient.post(ulr, params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key) {
            @Override
            public void onSuccess(QryAccountListgRespBean result) {
                hideProgress();
                if (result != null) {
                    ArrayList<QryAccountListgRespBean.QryAccountRespBean> list = NetUtil.selectAccountList(result.getLIST());
                    accountList = new ArrayList<>();
                    if (list == null || list.size() == 0) {
                        // An empty result clears the label and account inline instead of calling
                        // clear.
                        tv_pay_account.setText("");
                        strPayAccount = "";
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            QryAccountListgRespBean.QryAccountRespBean bean = list.get(i);
                            accountList.add(bean.getaNo());
                            String strDfltAFlag = bean.getDfltAFlag();
                            if (!Common.isNullOrEmpty(strDfltAFlag)) {
                                strPayAccount = bean.getaNo();
                                tv_pay_account.setText(NetUtil.coverAccountNumber(mContext, strPayAccount));
                            }
                        }
                    }
                } else {
                    tv_pay_account.setText("");
                    strPayAccount = "";
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity , errorMsg);
            }
        }, key);
    }

    /**
     * 提交前预处理，获取认证方式
     */
    private void ePayParamsSet() {
        // Collects the order, payer and account fields for the pre-submit call. The card type maps
        // to "10" only when CHECK_TYPE equals CT_1 and to "20" otherwise, so CHECK_TYPE "信用卡"
        // sends "20".
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("sellPrice", mDecryBean.getOrderAmt());
        params.put("payName", userInfoVo.getUsrNm());//付款人姓名
        params.put("orderNum", mDecryBean.getOrderNum());
        params.put("payAccount", strPayAccount);//支出账户
        params.put("phone", mDecryBean.getUrl()); //手机号码
        params.put("operator", mDecryBean.getCardId());
        params.put("cardType", CHECK_TYPE.equals(CT_1) ? "10" : "20"); //卡类型  10 储蓄卡  20 信用卡
        params.put("productType", mDecryBean.getGoodsType());
        params.put("payMember", "");
        //*********增加业务参数
        params.put("prodId", prodId); //产品编号
        // The package face amount and count are sent as fixed zero values.
        params.put("faceAmt", "0.00"); //套餐定额单价
        params.put("number", "0");    //套餐定额数量
        params.put("operator", mDecryBean.getMerCode());//商户号
        confirmRequest(params);
    }

    private void confirmRequest(YTBaseRequestParams params) {
        String key = CryptoUtil.genRandomKey();
        // The reply decides which verification methods the dialog offers and gives the idCd that
        // the later submit must echo back.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/preSmtForwardEpaymen.do"), params, new APPResponseHandler<OFeiPayConfirmListRespBean>(OFeiPayConfirmListRespBean.class, key) {
            @Override
            public void onSuccess(OFeiPayConfirmListRespBean result) {
                hideProgress();
                ArrayList<OFeiPayConfirmListRespBean.OFeiPayConfirmRespBean> certificationList = result.getCertCntnt();
                // The swap runs before the null check, which is possible because swapForGX itself
                // tolerates null.
                swapForGX(certificationList);
                idCd = result.getIdCd();
                if (certificationList == null || certificationList.size() == 0) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                    return;
                }
                // Only non-empty method codes are kept, in reply order, and the first one becomes
                // the dialog's starting method.
                cerList = new ArrayList<>();
                for (OFeiPayConfirmListRespBean.OFeiPayConfirmRespBean bean : certificationList) {
                    String strCertmeth = bean.getCertMeth();
                    if (!Common.isNullOrEmpty(strCertmeth)) {
                        cerList.add(strCertmeth);
                    }
                }
                strCurrentVerificationType = cerList.get(0);
                // tTyp is the fixed transaction type "1".
                showDialogPsd(tTyp, idCd, prodId);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                // These two error codes are replaced by messages from NetUtil.getCertErrorMsg with
                // arguments "2" and "1". Every other failure shows the server's own message.
                if (errorCode.equals("PCA1086")) {
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity,"2"));
                } else if (errorCode.equals("PCA1085")) {
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity,"1"));
                } else {
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                }
            }
        }, key);
    }

    /**
     * Adds credential fields based on the current security fragment's type. Branches are not
     * exclusive: a fingerprint fragment gets both the plain and cipher text fields and
     * certCntnt04.
     */
    private void oFeiSubmitRequest(String data) {
        if(myApplication == null)return;
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("idCd", idCd);
        params.put("prodId",prodId);
        params.put("ChlTyp", mH5Bean.getChlTyp()); //渠道类型
        // A dialog with a security fragment is required before any credential fields can be added.
        if (dialogFragment == null || dialogFragment.getSecurityFragment() == null) return;

        if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
            // SMS verification needs the serial from an earlier sendCode reply and stops here with
            // a hint if none was stored.
            if(Common.isNullOrEmpty(smsSN)){
                NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                hideProgress();
                return;
            }
            params.put("smsSN", smsSN);
            params.addUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02", "certCntnt00");
        }
        if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment
                || dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment
                || dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment
                || dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment
                ) {
            params.addVdunUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "plaTxt", "cipTxt");
        }
        if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
            params.put("certCntnt04", data);
        }
        if (dialogFragment.getSecurityFragment() instanceof SingleConfirmCodeVerificationFragment) {

            params.addConfrimUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02");
        }

        // Sends the method currently shown, which MyOnVerChangedListener keeps up to date when the
        // user switches.
        params.put("CertTypNo", strCurrentVerificationType);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/smtForwardEpaymen.do"), params, new APPResponseHandler<OFeiPaySubmitRespBean>(OFeiPaySubmitRespBean.class, key) {
            @Override
            public void onSuccess(OFeiPaySubmitRespBean result) {
                hideProgress();
                // Success closes the dialog, reports TRANS_OFEI_SUCCESS and finishes. A failure
                // closes the dialog too, so the user must confirm again, which requests a fresh
                // idCd.
                dialogFragment.closeDialog();
                setResult(TRANS_OFEI_SUCCESS);
                finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                dialogFragment.closeDialog();
            }
        }, key);
    }

    private void sendCode() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");//手机号获取方式
        params.put("prodId", prodId);

        //发短信的时候传不一样的字段
        if(!ifLogin && "juhe".equals(mH5Bean.getWebSpTag())){ //免登录
            params.put("asscOEcd", Constans.getBankNo(activity));
            params.put("usrId", userid);
            params.put("lgnNm", username);
        }else{
            params.put("lgnNm", userInfoVo.getUsrNm());
        }

        if (mH5Bean != null) {
            // The default scene number is used when the H5 bean gives none.
            if (TextUtils.isEmpty(mH5Bean.getSmsSceNo())) {
                params.put("smsSceNo", "10000002");
            } else {
                params.put("smsSceNo", mH5Bean.getSmsSceNo());
            }
        }
        String key = CryptoUtil.genRandomKey();

        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {
            @Override
            public void onSuccess(SmsResult result) {
                if ("1".equals(result.getSTATUS())) {//响应状态 1-成功
                    ToastTools.showLong(activity , "短信发送成功");
                }
                // The serial is stored whatever the status, and the success toast appears only for
                // status "1".
                smsSN = result.getSmsSN();
            }
            @Override
            public void onFailure(String code, String message) {
                ToastTools.showLong(activity , message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222 and 6666 from a started activity are passed on to this activity's
        // caller, and then it finishes.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        }else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to every attached fragment. A grant reapplies the current
        // verification method, and a denial dismisses the verification dialog.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }
        for (Fragment fragment : list) {
            if (fragment == null) {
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

    private void swapForGX(ArrayList certificationList) {
        // For bank number 6100 with at least two methods, the first two are swapped, so the
        // server's second method becomes the default. For example, [A, B, C] becomes [B, A, C] and
        // B is shown first.
        if (Constans.getBankNo(activity).equals("6100") && certificationList != null && certificationList.size() >= 2) {//交换前两种认证方式的顺序
            Collections.swap(certificationList, 0, 1);
        }
    }

    //确认按钮监听
    class MyOnGetClickEnSureListener implements DialogVerificationFragment.OnGetClickEnSureListener {

        /**
         * When confirm is tapped, a data listener is registered on the current security fragment.
         * The fragment later calls it with its result, which goes to oFeiSubmitRequest behind the
         * double-click guard.
         */
        @Override
        public void enSure() {
            if (dialogFragment.getSecurityFragment() != null) {
                dialogFragment.getSecurityFragment().setListener((data) -> {
                    if (!Common.isFastDoubleClick()) {
                        oFeiSubmitRequest(data);
                    }
                });
            }
        }
    }

    //类型变化
    class MyOnVerChangedListener implements DialogVerificationFragment.OnVerChangedListener {

        /**
         * Rewires a newly chosen security fragment the same way the posted block in showDialogPsd
         * does, then records the new method. The method is recorded only when a fragment is
         * present.
         */
        @Override
        public void doByVerChange(String verificationType) {

            if (dialogFragment.getSecurityFragment() != null) {
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(LNSConfirmViewActivity.this);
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
                    dialogFragment.setCloseFinter(() -> ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening());
                    dialogFragment.getSecurityFragment().setListener((data) -> {
                        if (!Common.isFastDoubleClick()) {
                            oFeiSubmitRequest(data);
                        }
                    });
                }
                strCurrentVerificationType = verificationType;
            }
        }
    }

    /**
     * Pre-submit id from confirmRequest, echoed back by oFeiSubmitRequest.
     */
    private String idCd;
    /**
     * The labels shown on the type wheel and compared to pick the account query and the cardType
     * code.
     */
    private final String CT_1 = "储蓄卡";
    private final String CT_2 = "信用卡";
    /**
     * Empty until a type is set. Any value other than CT_1, including empty, sends cardType "20".
     */
    private String CHECK_TYPE = "";

    private LoginResultVo userInfoVo;
    private String tTyp = "1";                             //交易类型
    private String strCurrentVerificationType;             //认证方式
    private ArrayList<String> cerList;                 //认证方式列表
    /**
     * Masked copies of accountList in the same order, rebuilt each time the account row is tapped.
     */
    private ArrayList<String> accountSafeList = new ArrayList<>();                  //脱敏后的支出账户列表
}
