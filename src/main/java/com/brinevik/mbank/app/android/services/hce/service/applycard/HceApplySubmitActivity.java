/*
 * Lets the user pick one of their accounts and request a card for it through the CPSClient.
 * initGui obtains the client and initData sends the account-list request; a successful response
 * fills accountList and beanList and preselects the default account. Choosing an account, by
 * default or from the wheel dialog, sets strAccount and strCurrentFlag, which decides whether
 * expiry date and CVV2 are asked for. On the ensure button, getNext builds a
 * CPSApplyCardInformation, registers error and completion listeners on CPSApplicationInterfaceImp
 * and then calls applyCard. On completion it stores the user id and opens HceApplyConfirmActivity
 * with the card id, pan and flag.
 */
package com.brinevik.mbank.app.android.services.hce.service.applycard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.gieseckedevrient.android.data.CPSApplyCardInformation;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.mobile.android.hce.service.CPSApplicationInterfaceImp;
import com.unionpay.mobile.android.hce.service.CPSClientInit;
import com.unionpay.mobile.android.hce.service.completeinterface.AddCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.CardErrorInterface;
import com.unionpay.mobile.android.hce.service.util.CloudUtils;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.timepicker.WheelDialogUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

/**
 * Screen for submitting a card application for one selected account; it also passes certain result
 * codes from child screens back to its caller.
 */
public class HceApplySubmitActivity extends YTBaseActivity implements View.OnClickListener {

    /**
     * Context used for the client lookups, hint dialogs and account masking below.
     */
    private Context mContext = this;
    private Button bt_ensure;
    /**
     * When a child screen returns this result code, onActivityResult passes it on to this screen's
     * caller and finishes.
     */
    public static final int TO_HCE_APPLY = 123;
    private View ll_account;
    private TextView tv_account;
    private View ll_credit_view;
    private String strCreditDate;
    private String strCreditCvv2;
    private String strAccount;
    private EditText et_credit_date;
    private EditText et_credit_CVV2;
    private LoginResultVo userInfoVo;
    /**
     * "0" for an account whose aTyp is not "QR", "1" for "QR", and "" when aTyp is empty; it picks
     * the product code and whether expiry and CVV2 are required.
     */
    private String strCurrentFlag;
// 云闪付使用参数
    private CPSClient cpClient;//银联客户端
    /**
     * accountList and beanList are filled together in the same order, so one wheel position
     * indexes both.
     */
    private ArrayList<String> accountList;
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> beanList;
    private QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    protected MyApplication myApplication;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_hce_apply_submit;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Registers this activity as the application's current activity.
        myApplication.myActivity = this;
        try {
            //获取银联客户端实例
            cpClient = CPSClientInit.getInstance(mContext, NetUtil.getIMSI(mContext));
            //check if the client is initialized
            if (!cpClient.isInitialized()) {
                throw new Exception("CPClient is not initialized");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initTitle();
    }


    @Override
    public void initAction() {
        // Views must be looked up before the listeners on the next lines are attached.
        findViewByIds();
        initView();
        bt_ensure.setOnClickListener(this);
        ll_account.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The request is asynchronous, so the account lists stay unset until its callback fires;
        // the user info is read at once from UserManager.
        qryAccountListRequset();
        userInfoVo = UserManager.getInstance().getUserInfo();
    }
    public void findViewByIds() {
        bt_ensure = (Button)findViewById(R.id.bt_ensure);
        ll_account = findViewById(R.id.ll_account);
        tv_account = (TextView)findViewById(R.id.tv_account);
        ll_credit_view = findViewById(R.id.ll_credit_view);
        et_credit_date = (EditText)findViewById(R.id.et_credit_date);
        et_credit_CVV2 = (EditText)findViewById(R.id.et_credit_CVV2);
    }


    // 初始化标题
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The left title button closes the screen.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> {
            finish();
        });
        titleBarView.setTitleText("云闪付");
        titleBarView.setTextColor(Color.WHITE);
        // 设置沉浸
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);

        llMainTitleBar.addView(titleBarView.getView());
    }


    private void initView() {


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bt_ensure:
                // The client is started whenever it is not READY, before the double-click check,
                // so even a tap that is ignored below can start it.
                if(cpClient.getState() != CPSClient.ClientState.READY){
                    cpClient.start();
                }
                // Repeated fast taps are ignored so only one application is sent.
                if(!Common.isFastDoubleClick()) {
                    if(checkSubmitData()){
                        getNext();
                    }
                }
                break;
            case R.id.ll_account:
                // The wheel lists the raw account numbers; the chosen position is used to index
                // both parallel lists.
                WheelDialogUtil.showWheelDialog(mContext, accountList, new WheelDialogUtil.WheelViewListener() {

                    @Override
                    public void onItemSelect(int position) {
                        // Guards against a tap before the account request has succeeded or when it
                        // returned no accounts.
                        if(accountList==null||accountList.size()==0||beanList==null||beanList.size()==0)return ;
                        strAccount = accountList.get(position);
                        qryAccountRespBean = beanList.get(position);
                        // The account number is shown masked, while strAccount keeps the full
                        // number for the application.
                        tv_account.setText(NetUtil.coverAccountNumber(mContext, strAccount));
                        String aTyp = qryAccountRespBean.getaTyp();
                        // The flag is reset first, so an account with no type leaves it "" and the
                        // credit fields keep their previous visibility.
                        strCurrentFlag = "";
                        if (!Common.isNullOrEmpty(aTyp)) {
                            // A type other than "QR" hides the expiry and CVV2 fields; "QR" shows
                            // them.
                            if(!aTyp.equals("QR")){
                                strCurrentFlag = "0";
                                ll_credit_view.setVisibility(View.GONE);
                            }else if(aTyp.equals("QR")){
                                strCurrentFlag = "1";
                                ll_credit_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                break;

        }
    }

    /**
     * Reads and trims both inputs on each call and returns true only when an account is chosen
     * and, for flag "1", both date and CVV2 are non-empty. Only the first missing item gets a
     * hint, e.g. flag "1" with an empty date shows the date hint and never checks CVV2.
     */
    public boolean checkSubmitData(){
        boolean flag = false;
        strCreditCvv2 = et_credit_CVV2.getText().toString().trim();
        strCreditDate = et_credit_date.getText().toString().trim();
        if (!Common.isNullOrEmpty(strAccount)) {
            flag = true;
            if(strCurrentFlag.equals("1")){
                if (Common.isNullOrEmpty(strCreditDate)) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "请输入有效期");
                    flag = false;
                } else if (Common.isNullOrEmpty(strCreditCvv2)) {
                    flag = false;
                    NetUtil.showHintDialog(mContext, "温馨提示", "请输入银行卡背后三位数字");
                }
            }
        }else{
            NetUtil.showHintDialog(mContext, "温馨提示", "请选择卡号");
        }
        return flag;
    }
    //申请银联卡
    private void getNext(){
        // Holder name, ID number and phone come from the user info loaded in initData.
        CPSApplyCardInformation mCPCardApplicationOptions = new CPSApplyCardInformation();
        mCPCardApplicationOptions.cardHolderName = userInfoVo.getUsrNm();
        mCPCardApplicationOptions.cardHolderID = userInfoVo.getCrdlsNo();
        mCPCardApplicationOptions.phoneNo = userInfoVo.getPhoneNo();
        // Flag "0" sends productCodeD and the pan only; flag "1" sends productCodeC plus expiry
        // and CVV2. Both pass "01", which changeToNeededId maps to "01".
        if(strCurrentFlag.equals("0")){
            mCPCardApplicationOptions.productCode = getResources().getString(R.string.productCodeD);
            mCPCardApplicationOptions.pan = strAccount;
            mCPCardApplicationOptions.cardHolderIDType = changeToNeededId("01");
        }else if(strCurrentFlag.equals("1")){
            mCPCardApplicationOptions.productCode = getResources().getString(R.string.productCodeC);
            mCPCardApplicationOptions.pan = strAccount;
            mCPCardApplicationOptions.cardHolderIDType = changeToNeededId("01");
            // check that strCreditDate converts to the standard format
            if (TextUtils.isEmpty(CloudUtils.strToDateNew(strCreditDate))) {
                NetUtil.showHintDialog(mContext, "温馨提示", "有效期格式错误");
                return;
            }
            mCPCardApplicationOptions.expiryDate = CloudUtils.strToDateNew(strCreditDate);
            mCPCardApplicationOptions.verificationNumber = strCreditCvv2;
        }
        NetUtil.log("info productCode:" + mCPCardApplicationOptions.productCode);
        // Only the masked pan is logged.
        NetUtil.log("info pan:" + NetUtil.coverAccountNumber(mContext, mCPCardApplicationOptions.pan));
        NetUtil.log("info cardHolderIDType:" + mCPCardApplicationOptions.cardHolderIDType);
        // This progress dialog is hidden by whichever of the two listeners fires.
        showProgress("");
        CPSApplicationInterfaceImp applyImp = CPSApplicationInterfaceImp.getInstance(mContext, NetUtil.getIMSI(mContext));
        // The listeners are registered before applyCard so that its outcome reaches them; both hop
        // to the UI thread with runOnUiThread because they touch views.
        applyImp.setOncardErrorInterface(new CardErrorInterface()
        {
            @Override
            public void cardErrorInterface(final String errorMessage)
            {
                HceApplySubmitActivity.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        NetUtil.log("cardErrorInterface：" + errorMessage);
                        hideProgress();
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMessage);
                    }
                });
            }
        });
        applyImp.setOnAddCompleteListener(new AddCompleteInterface()
        {
            @Override
            public void addCompleteInterface(final CPSPaymentCard cpCard)
            {
                HceApplySubmitActivity.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        hideProgress();
                        // The user info is read again on completion; without a user id a login
                        // hint is shown instead of moving on.
                        userInfoVo = UserManager.getInstance().getUserInfo();
                        if (userInfoVo==null||Common.isNullOrEmpty(userInfoVo.getUsrId())) {
                            NetUtil.showHintDialog(activity, "温馨提示", "请先登录");
                        }else{
                            String userId = userInfoVo.getUsrId();
                            // The user id is saved under the key "userId" in the "HCE"
                            // preferences.
                            SharedPreferencesUtil.setSharePreference(activity, "userId", userId, "HCE");
                            // The next screen reads the keys "id", "pan" and "strCurrentFlag".
                            Bundle bundle = new Bundle();
                            bundle.putString("id", cpCard.getCardId());
                            bundle.putString("pan", cpCard.getPan());
                            bundle.putString("strCurrentFlag", strCurrentFlag);
							transActivity(mContext, HceApplyConfirmActivity.class, bundle);
                        }
                    }
                });
            }
        });
        // The outcome arrives later through the error or completion listener registered above.
        cpClient.applyCard(mCPCardApplicationOptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222, 6666 and TO_HCE_APPLY are passed unchanged to this screen's caller,
        // which then finishes; any other code leaves the screen open.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        } else if (resultCode == TO_HCE_APPLY) {
            setResult(resultCode);
            finish();
        }
    }


    /**
     * Maps one ID-type code set to another, with "99" for any code not listed: "01" gives "01",
     * "04" gives "02", "05" gives "07", and "02" gives "99".
     */
    private String changeToNeededId(String id){
        String cardHolderIDType="99";
        if("01".equals(id)){
            cardHolderIDType = "01";
        }else if("04".equals(id)){
            cardHolderIDType = "02";
        }else if("03".equals(id)){
            cardHolderIDType = "03";
        }else if("07".equals(id)){
            cardHolderIDType = "04";
        }else if("08".equals(id)){
            cardHolderIDType = "05";
        }else if("06".equals(id)){
            cardHolderIDType = "06";
        }else if("05".equals(id)){
            cardHolderIDType = "07";
        }
        return cardHolderIDType;
    }


    /**
     * Posts the account-list query and, on success, rebuilds both lists and preselects the default
     * account.
     */
    private void qryAccountListRequset(){
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // The same random key is given to both the response handler and the post call.
        String keyRandom = CryptoUtil.genRandomKey();
        APPRestClient.post(
                ServiceUrlManager.getServiceAbsUrl("acct/aListgQry.do"),
            params, new APPResponseHandler<QryAccountListgRespBean>(
                        QryAccountListgRespBean.class, keyRandom) {
                    @Override
                    public void onSuccess(QryAccountListgRespBean t) {
                        hideProgress();
                        if(t!=null) {
                            ArrayList<QryAccountListgRespBean.QryAccountRespBean> list = t.getLIST();
                            // Both lists are replaced on every success, even when LIST is empty,
                            // which leaves the wheel with nothing to show.
                            accountList = new ArrayList<>();
                            beanList = new ArrayList<>();
                            if(list!=null && list.size()!=0) {
                                for(int i = 0 ;i < list.size();i++){
                                    QryAccountListgRespBean.QryAccountRespBean bean = list.get(i);
                                    accountList.add(bean.getaNo());
                                    beanList.add(bean);
                                    String strDfltAFlag = bean.getDfltAFlag();
                                    // An account whose DfltAFlag is "1" is preselected; if several
                                    // are flagged, the last one in the list wins because the loop
                                    // keeps overwriting.
                                    if (!Common.isNullOrEmpty(strDfltAFlag) && strDfltAFlag.equals("1")){
                                        strAccount = bean.getaNo();
                                        qryAccountRespBean = bean;
                                        tv_account.setText(NetUtil.coverAccountNumber(mContext, strAccount));
                                        String aTyp = qryAccountRespBean.getaTyp();
                                        // The same flag derivation as in the wheel selection, so a
                                        // preselected account behaves like a chosen one.
                                        strCurrentFlag = "";
                                        if (!Common.isNullOrEmpty(aTyp)) {
                                            if(!aTyp.equals("QR")){
                                                strCurrentFlag = "0";
                                                ll_credit_view.setVisibility(View.GONE);
                                            }else if(aTyp.equals("QR")){
                                                strCurrentFlag = "1";
                                                ll_credit_view.setVisibility(View.VISIBLE);
                                            }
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
                }, keyRandom
        );
    }

}
