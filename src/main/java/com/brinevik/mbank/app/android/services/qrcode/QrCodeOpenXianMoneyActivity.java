/*
 * Opens QR-code limits for the user's card accounts after a security verification. On start it
 * fetches the card accounts, then fetches the accounts that already have a QR-code limit, removes
 * those, and lists the rest. The confirm button asks the server which verification methods are
 * allowed. It then opens a verification dialog, and the dialog's security fragment calls
 * openLimitRequset, which submits every listed account at once. The account list, the SMS serial,
 * the random factor from the pre-check and the dialog are fields shared across these asynchronous
 * callbacks. Each request therefore depends on the one before it having stored its result.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elvitro.ScreenUtils;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.bean.OpenLImitPreListRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.bean.QryOpenLimitRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeLimListRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.event.CertificationEvent;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.SoftKeyboardNewStateHelper;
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

import org.greenrobot.eventbus.EventBus;

/**开通限额
 */
public class QrCodeOpenXianMoneyActivity extends YTBaseFragmentActivity implements View.OnClickListener,
        SoftKeyboardNewStateHelper.SoftKeyboardStateListener, DialogVerificationFragment.OnGetCheckCodeListener {
    /**
     * The activity itself, used as the context for the adapter and for the hint dialogs shown from
     * network callbacks.
     */
    private Context mContext = this;
    private TitleBarView titleBarView;
    /**
     * The list view that shows the accounts still eligible for a QR-code limit.
     */
    private ListView cardlistView;
    private QrCodeAddCardXeAdapter addCardXeAdapter;
    /**
     * Card accounts from the account query, narrowed by NetUtil.selectAccountCardList and then by
     * removing accounts that already have a QR-code limit. Whatever is left is both shown in the
     * list and submitted as comma-joined account numbers.
     */
    private  ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList;
    private  ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountListSelect;
    private LinearLayout llMainTitleBar;
    /**
     * Accounts that already have a QR-code limit; only their aNo values are compared against
     * accountList.
     */
    private ArrayList<QryQrCodeLimListRespBean.QryQrCodeLimRespBean> qrAccountList;
    private Button bt_ensure;
    /* 签约产品号 */
    private String prodIdSign = "0600300001";
    /**
     * Non-blank verification methods returned by the pre-check, in server order after swapForGX.
     * The dialog offers these as its choices.
     */
    private ArrayList<String> cerListSign;
    private  LoginResultVo userInfoVo;
    /**
     * Starts as the first entry of cerListSign and is replaced whenever the user switches method
     * in the dialog. It is sent as CertTypNo and reapplied after a permission grant.
     */
    private String strCurrentVerificationTypeSign;
    private DialogVerificationFragment dialogFragmentSign;
    /**
     * Filled by getOpneLimitAccoountData just before submission and sent as aNo.
     */
    private String strDBCardInfo = null;
    /**验证方式类型*/
    private String tTyp = "1";
    private String username;
    private String userid;
    /**
     * A false value here, together with no logged-in session in UserManager, selects the path that
     * identifies the user by bank number and the userid extra instead of the session's user info.
     */
    private boolean ifLogin;
    /**
     * Serial of the last SMS code sent. It is emptied at the start of every send, so a code
     * request that fails leaves no usable serial. SMS verification refuses to submit while it is
     * empty.
     */
    private String smsSN;
    /**
     * Random factor returned by the pre-check; it is sent back as session when the limit is
     * opened.
     */
    private String ranFac;
    /**
     * Passed in by the caller and handed back unchanged in the result intent on success.
     */
    private String selectAccount = "";

    @Override
    public void onClick(View v) {
        // Only the confirm button is routed here; it starts the pre-check that leads to the
        // verification dialog.
        switch (v.getId()) {
            case R.id.bt_ensure:
                penLimitConfirmRequest();//开通校验请求
                break;
        }
    }

    /**
     * No work is done on keyboard changes; the empty body only satisfies the listener interface.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx, int id) {

    }

    @Override
    public void onSoftKeyboardClosed(int id) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_qrcode_open_xianmoney;
    }

    @Override
    protected void initGui() {
        // bt_ensure is assigned in findViewByIds, and initAction registers its click listener, so
        // the views must be found before initAction runs.
        initTitle();
        findViewByIds();
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        //titlebar
        titleBarView = new TitleBarView(activity);
        // The back button only finishes the activity; no result is set, so the caller sees no 8888
        // result.
        titleBarView.setLeft01Btn("{im-xiangzuo}",23, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarView.setTitleText("开通二维码");
        titleBarView.setTextColor(Color.WHITE);
        //titlebar沉浸式设置
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    public void findViewByIds(){
        cardlistView = (ListView)findViewById(R.id.cardlist);
        bt_ensure = (Button) findViewById(R.id.bt_ensure);
    }
    @Override
    protected void initAction() {
        bt_ensure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // All extras are optional. Without a bundle, selectAccount stays "", ifLogin stays false
        // and userid and username stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectAccount = bundle.getString("selectAccount");
            username = bundle.getString("username");
            userid = bundle.getString("userid");
            ifLogin = bundle.getBoolean("ifLogin");
        }
        userInfoVo = UserManager.getInstance().getUserInfo();
        // The adapter starts empty and is filled only after both account queries have finished.
        addCardXeAdapter = new QrCodeAddCardXeAdapter(mContext, new ArrayList<>());
        cardlistView.setAdapter(addCardXeAdapter);
        // Starts the request chain: account list first, then already-opened QR accounts, then
        // display.
        qryAccountListRequset();


    }


    /**
     * Called by the SMS verification fragment when the user asks for a code. The entered dynamic
     * password is cleared first, so an old entry is not submitted with the new code's serial.
     */
    @Override
    public void getCheckCode() {
        if (dialogFragmentSign != null && dialogFragmentSign.getSecurityFragment() != null) {
            dialogFragmentSign.getSecurityFragment().clearDynamicPassView();
        }
        getSmsCode();
    }

    private void getSmsCode() {
        // A code is only requested when the dialog's current fragment is the SMS one; for any
        // other method the request is silently skipped.
        if (dialogFragmentSign != null && dialogFragmentSign.getSecurityFragment() != null ) {
            if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                sendCode();
            }
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        smsSN = "";
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");
        params.put("smsSceNo", "10000005");
        // Identity rule used by every request here: when the caller was not logged in and there is
        // no session, the bank number, usrId and login name come from extras. Otherwise the login
        // name comes from the session's user info.
        if(!ifLogin) {
            if(!UserManager.getInstance().isLogin()) {
                params.put("asscOEcd", Constans.getBankNo(activity));
                params.put("usrId", userid);
                params.put("lgnNm", username);
            }else {
                params.put("lgnNm", userInfoVo.getUsrNm());
            }
        }else {
            params.put("lgnNm", userInfoVo.getUsrNm());
        }
        // A fresh random key is generated per request and passed both to the response handler and
        // to post, so each response is handled with the key its request used.
        String key = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params,
                new APPResponseHandler<SmsResult>(SmsResult.class, key) {

                    @Override
                    public void onSuccess(SmsResult result) {
                        // The success toast needs STATUS "1", but the serial is stored whatever
                        // the status, and that serial is what later unlocks SMS submission.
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
                }
                , key);

    }

    /**账号列表请求*/
    private void qryAccountListRequset(){
        // This progress indicator stays up across the chained second request, which hides it when
        // it completes.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // The session endpoint is the default; the common endpoint plus bank number and usrId is
        // used only on the not-logged-in path.
        String httpurl = "acct/aListgQry.do";
        if(!ifLogin) {
            if(!UserManager.getInstance().isLogin()) {
                httpurl = "common/aListgQry.do";
                params.put("asscOEcd", Constans.getBankNo(activity));
                params.put("usrId", userid);
            }
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(httpurl),params,
                new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class,key){
                    @Override
                    public void onSuccess(QryAccountListgRespBean result) {
                        if (result != null) {
                            // An empty or missing list, or one that filters down to nothing, ends
                            // the chain with a "no usable card" hint instead of querying QR
                            // accounts.
                            if (result.getLIST() != null && result.getLIST().size() != 0) {
                                accountList = NetUtil.selectAccountCardList(result.getLIST());
                                if(accountList != null && accountList.size() != 0) {
                                    qryQrAccountListRequset();//二维码已开通卡号列表
                                }else {
                                    NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                                    hideProgress();
                                }
                            } else {
                                NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");

                            }
                        }else {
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

    /**二维码已开通卡号列表*/
    private void qryQrAccountListRequset(){
        // No new progress indicator is shown here because the one from qryAccountListRequset is
        // still visible.
        YTRequestParams params = new YTBaseRequestParams(0);
        // uId is sent on every path: the userid extra when not logged in, otherwise the session's
        // user id.
        if(!ifLogin) {
            if(!UserManager.getInstance().isLogin()) {
                params.put("asscOEcd", Constans.getBankNo(activity));
                params.put("usrId", userid);
                params.put("uId", userid);
            }else {
                params.put("uId", userInfoVo.getUsrId());
            }
        }else {
            params.put("uId", userInfoVo.getUsrId());
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/qryQrcdLim.do"),params,
                new APPResponseHandler<QryQrCodeLimListRespBean>(QryQrCodeLimListRespBean.class,key){
                    @Override
                    public void onSuccess(QryQrCodeLimListRespBean result) {
                        hideProgress();
                        if (result != null) {
                                qrAccountList = result.getLIST();
                                if(qrAccountList != null && qrAccountList.size() > 0) {
                                    // Accounts whose aNo matches an already-opened QR account are
                                    // dropped from accountList. For example, accounts [A, B, C]
                                    // with QR list [B] leave [A, C] for display and submission.
                                    for(int i = 0; i<qrAccountList.size();i++) {
                                        for(int j = 0; j<accountList.size();j++) {
                                            if(qrAccountList.get(i).getaNo().equals(accountList.get(j).getaNo())) {
                                                accountList.remove(j);
                                            }
                                        }
                                    }
                                }
                                // The confirm button is only made visible when at least one
                                // account remains, so the pre-check cannot be started with an
                                // empty list.
                                if(accountList != null && accountList.size() > 0) {
                                    addCardXeAdapter.refshAdapter(accountList);
                                    bt_ensure.setVisibility(View.VISIBLE);
                                }else {
                                    NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                                }

                        }else {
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
     * 开通前校验请求
     */
    private void penLimitConfirmRequest() {
        // Pre-check: asks the server which verification methods this signing product and service
        // code allow before the dialog is shown.
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("prodId", prodIdSign);//签约
        params.put("srvCd", "creQrcdLim");
        if (!ifLogin) {
            if (!UserManager.getInstance().isLogin()) {
                params.put("asscOEcd", Constans.getBankNo(activity));
                params.put("usrId", userid);
            }
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCertList.do"), params,
                new APPResponseHandler<OpenLImitPreListRespBean>(OpenLImitPreListRespBean.class, key) {
                    @Override
                    public void onSuccess(OpenLImitPreListRespBean result) {
                        hideProgress();
                        if (result != null) {
                            String strCertMethSign;
                            ArrayList<OpenLImitPreListRespBean.OpenLImitPreRespBean> certificationListSign = result.getLIST();
                            // The server's order is adjusted before it is read, because the first
                            // method in the list becomes the dialog's default.
                            swapForGX(certificationListSign);
                            if (certificationListSign == null || certificationListSign.size() == 0) {
                                NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                            } else {
                                cerListSign = new ArrayList<String>();
                                // Methods with a blank certMeth are skipped, so cerListSign can be
                                // shorter than the server list.
                                for (OpenLImitPreListRespBean.OpenLImitPreRespBean bean : certificationListSign) {
                                    strCertMethSign = bean.getCertMeth();
                                    if (!Common.isNullOrEmpty(strCertMethSign)) {
                                        cerListSign.add(strCertMethSign);
                                    }
                                }
                                strCurrentVerificationTypeSign = cerListSign.get(0);
                                // The random factor is stored before the dialog opens, because
                                // openLimitRequset sends it as session.
                                ranFac = result.getRanFac();
                                // The dialog is configured with verification type tTyp ("1"), the
                                // session user's id as the transfer id, and the signing product
                                // number.
                                showDialogPsdSign(tTyp, userInfoVo.getUsrId(), prodIdSign);

                            }
                        }
                    }
                @Override
                public void onFailure (String errorCode, String errorMsg){
                    hideProgress();
                    // Two certificate error codes map to NetUtil's certificate messages for types
                    // "2" and "1". Any other code except "005" shows the server's own message.
                    if (errorCode.equals("PCA1086")) {
                        NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "2"));
                    } else if (errorCode.equals("PCA1085")) {
                        NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "1"));
                    } else if (errorCode.equals("005")) {
                        NetUtil.showCustomBtnConfirmDialog(activity, "温馨提示", errorMsg, "取消", "登陆", new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(activity, MainActivity.class);
                                startActivity(intent);
                                EventBus.getDefault().post(new CertificationEvent());
                                finish();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    } else {
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                    }
                }
            }, key);
    }

    /**显示签约密码框
     *
     * @param tTyp
     * @param transferId
     * @param prodId*/
    private void showDialogPsdSign(String tTyp, String transferId, String prodId) {
        // The config and summary rows are written into this activity's intent extras before the
        // dialog is created and shown.
        setIntentDataSign(tTyp, transferId, prodId);
        dialogFragmentSign = DialogVerificationFragment.newInstance(Constans.TRANS);
        dialogFragmentSign.setVerificationType(strCurrentVerificationTypeSign);
        dialogFragmentSign.setVerificationTypeList(cerListSign);
        dialogFragmentSign.show(getSupportFragmentManager().beginTransaction(), "dialogFragmentSign");
        // The listeners are set after show() has been called, so they are in place before any user
        // interaction reaches them.
        dialogFragmentSign.setGetClickEnSureListener(new MyOnGetClickEnSureListenerSign());
        dialogFragmentSign.setVerChangedListener(new MyOnVerChangedListenerSign());
        // The wiring runs on a later pass of the main message loop, after show() has returned, so
        // it can inspect the security fragment the dialog creates for the default method.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    // The SMS fragment's code listener is set only if it has none, so an existing
                    // listener is not replaced.
                    if(((SingleSMSVerificationFragment) dialogFragmentSign.getSecurityFragment()).getOnGetCheckCodeListener() == null){
                        ((SingleSMSVerificationFragment) dialogFragmentSign.getSecurityFragment()).setOnGetCheckCodeListener(QrCodeOpenXianMoneyActivity.this);
                    }
                }
                // For soft-key and VKey methods the dialog's confirm button is handed to the
                // fragment.
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {
                    ((SingleVKeyVerificationFragment) dialogFragmentSign.getSecurityFragment()).setConfirmButton(dialogFragmentSign.getEnsureBtn());
                }
                if (dialogFragmentSign.getSecurityFragment() instanceof SoftVerificationFragment) {
                    ((SoftVerificationFragment) dialogFragmentSign.getSecurityFragment()).setConfirmButton(dialogFragmentSign.getEnsureBtn());
                }
                if(dialogFragmentSign.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                    // For fingerprint, closing the dialog stops the sensor listening. A successful
                    // read submits at once, and isFastDoubleClick guards against a double
                    // submission.
                    dialogFragmentSign.setCloseFinter(new DialogVerificationFragment.CloseFinter() {
                        @Override
                        public void closeFinter() {
                            ((SingleFinterVerificationFragment) dialogFragmentSign.getSecurityFragment()).stopListening();
                        }
                    });
                    ((SingleFinterVerificationFragment) dialogFragmentSign.getSecurityFragment()).setListener(new BaseSecurityFragment.OnSecurityListener() {
                        @Override
                        public void startVerification(String data) {
                            if (!Common.isFastDoubleClick()) {
                                openLimitRequset(data);//限额开通
                            }
                        }
                    });
                }
                // The dialog cannot be dismissed by tapping outside it, and no transfer amount is
                // shown.
                dialogFragmentSign.getDialog().setCanceledOnTouchOutside(false);
                dialogFragmentSign.setTransMoneyShow(false, "");
            }
        }, 0);
    }

    /**
     * Joins the aNo of every remaining account with commas. For example, [A, C] gives "A,C" and a
     * single account gives just its number. With no accounts it returns early and leaves
     * strDBCardInfo at its previous value.
     */
    public void getOpneLimitAccoountData(){
        if(accountList == null || accountList.size() == 0){
            return;
        }else {
            strDBCardInfo= "";
            for(QryAccountListgRespBean.QryAccountRespBean bean:accountList){
                String strAccount=bean.getaNo();
                if(Common.isNullOrEmpty(strDBCardInfo)){
                    strDBCardInfo=strAccount;
                }else{
                    strDBCardInfo=strDBCardInfo+","+strAccount;
                }
            }
        }
    }

    private void openLimitRequset(String data) {
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        // Submission always covers every account left in accountList, not a single chosen row.
        getOpneLimitAccoountData();
        params.put("idCd", "-");
        // The signing product number is sent as the QR code id.
        params.put("qrCdId", prodIdSign);
        params.put("aNo", strDBCardInfo);
        params.put("cNo", "");
        params.put("date", "-");
        params.put("session", ranFac);
        // The same identity rule as the queries: the userid extra on the not-logged-in path,
        // otherwise the session's user id.
        if(!ifLogin) {
            if(!UserManager.getInstance().isLogin()) {
                params.put("asscOEcd", Constans.getBankNo(activity));
                params.put("usrId", userid);
                params.put("uId", userid);
            }else {
                params.put("uId", userInfoVo.getUsrId());
            }
        }else {
            params.put("uId", userInfoVo.getUsrId());
        }
        // The request is only built further and sent when the dialog and its security fragment
        // exist. Exactly which credentials are attached depends on the fragment's type.
        if (dialogFragmentSign != null && dialogFragmentSign.getSecurityFragment() != null) {
            if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                // SMS verification stops here with a hint if no code has been requested or the
                // last request failed, because the server needs smsSN to match the entered code.
                if (Common.isNullOrEmpty(smsSN)) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                    hideProgress();
                    return;
                }
                params.put("smsSN", smsSN);
                // The SMS fragment's security map is merged into the params under the names
                // certCntnt02 and certCntnt00.
                params.addUpdateParams(dialogFragmentSign.getSecurityFragment().getSecurityMap(), "certCntnt02", "certCntnt00");
            }
            // Hardware key, Bluetooth key and soft-key methods contribute a plain-text and
            // cipher-text pair taken from their security map.
            if (dialogFragmentSign.getSecurityFragment() instanceof SingleVKeyVerificationFragment
                    || dialogFragmentSign.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment
                    || dialogFragmentSign.getSecurityFragment() instanceof SoftVerificationFragment) {
                params.addVdunUpdateParams(dialogFragmentSign.getSecurityFragment().getSecurityMap(), "plaTxt", "cipTxt");
            }
            if (dialogFragmentSign.getSecurityFragment() instanceof SingleConfirmCodeVerificationFragment) {
                params.addConfrimUpdateParams(dialogFragmentSign.getSecurityFragment().getSecurityMap(), "certCntnt02");
            }
            //指纹
            if(dialogFragmentSign.getSecurityFragment() instanceof SingleFinterVerificationFragment) {

                params.put("certCntnt04", data);
            }
            // The method currently selected in the dialog, not the default, is reported as the
            // certificate type.
            params.put("CertTypNo", strCurrentVerificationTypeSign);
            params.put("certFlag", "1");
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/smtQrcdPay.do"), params,
                    new APPResponseHandler<QryOpenLimitRespBean>(QryOpenLimitRespBean.class, key) {
                        @Override
                        public void onSuccess(QryOpenLimitRespBean result) {
                            // On success the dialog is closed and the caller receives result code
                            // 8888 with the selectAccount extra it passed in.
                            dialogFragmentSign.closeDialog();
                            Intent intent = new Intent();
                            intent.putExtra("selectAccount",selectAccount);
                            setResult(8888, intent);
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // On failure the server's message is shown and the dialog is refreshed
                            // through updateDalreLia, leaving it open for another attempt.
                            hideProgress();
                            NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                            if (dialogFragmentSign != null && dialogFragmentSign.getSecurityFragment() != null) {
                                dialogFragmentSign.updateDalreLia();
                            }
                        }
                    }, key);
        }

    }

    /**
     * Reuses the intent's existing extras bundle, or a new one if there is none, and stores the
     * verification config and two summary row lists in it under fixed keys.
     */
    private void setIntentDataSign(String tTyp, String transferId, String prodId) {

        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            bundle = new Bundle();
        }
        ConfigBean configBean = setConfigParamsSign(true, false, tTyp, transferId, prodId);
        ArrayList dataList = setDataListSign();
        ArrayList dataListSign = showSignListView();

        bundle.putSerializable("dataList", dataList);
        bundle.putSerializable("signDataList", dataListSign);
        bundle.putSerializable("configBean", configBean);
        getIntent().putExtras(bundle);
    }

    /**
     * Builds the dialog config: the verification layout is shown, SMS is not sent automatically
     * (the user must request it), and the type, transfer id and product id are passed through.
     */
    private ConfigBean setConfigParamsSign(boolean isShowVerificationLayout, boolean isAutoSms, String tTyp, String transferId, String prodId
                                             ) {
        ConfigBean mConfigBean = new ConfigBean();
        mConfigBean.setShowVerificationLayout(isShowVerificationLayout);
        mConfigBean.setAutoSendSms(isAutoSms);
        mConfigBean.settTyp(tTyp);
        mConfigBean.setTransferId(transferId);
        mConfigBean.setProdId(prodId);
        return mConfigBean;
    }

    /**
     * Builds three key/value summary rows: customer name, transaction type and transaction name.
     * The name is empty when there is no session user.
     */
    private ArrayList setDataListSign() {

        String strUsrNm = "";
        if (userInfoVo != null) {
            strUsrNm = userInfoVo.getUsrNm();
        }
        String[] keys = {"客户姓名", "交易类型", "交易名称"};
        String[] values = {strUsrNm, "签约", "二维码限额开通"};
        ArrayList<MessageInfo> dataList = new ArrayList<MessageInfo>();
        for (int i = 0; i < keys.length; i++) {
            MessageInfo item = new MessageInfo();
            item.key = keys[i];
            item.value = values[i];
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * Produces the same three rows as setDataListSign, but as a separate list, stored under
     * signDataList.
     */
    private ArrayList showSignListView() {
        String strUsrNm = "";
        if (userInfoVo != null) {
            strUsrNm = userInfoVo.getUsrNm();
        }
        String[] keys = {"客户姓名", "交易类型", "交易名称"};
        String[] values = {strUsrNm, "签约", "二维码限额开通"};
        ArrayList<MessageInfo> dataList = new ArrayList<MessageInfo>();
        for (int i = 0; i < keys.length; i++) {
            MessageInfo item = new MessageInfo();
            item.key = keys[i];
            item.value = values[i];
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * Runs when the user switches verification method. It rewires the new fragment just as the
     * initial wiring does, and also covers the Bluetooth key. The new type is recorded only when a
     * fragment exists.
     */
    class MyOnVerChangedListenerSign implements DialogVerificationFragment.OnVerChangedListener {
        @Override
        public void doByVerChange(String verificationType) {

            if (dialogFragmentSign.getSecurityFragment() != null) {
                // Unlike the initial wiring, the SMS code listener is set here unconditionally.
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    ((SingleSMSVerificationFragment) dialogFragmentSign.getSecurityFragment()).setOnGetCheckCodeListener(QrCodeOpenXianMoneyActivity.this);
                }
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {
                    ((SingleVKeyVerificationFragment) dialogFragmentSign.getSecurityFragment()).setConfirmButton(dialogFragmentSign.getEnsureBtn());
                }
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {
                    ((SingleBlueToothKeyVerificationFragment) dialogFragmentSign.getSecurityFragment()).setConfirmButton(dialogFragmentSign.getEnsureBtn());
                }
                if (dialogFragmentSign.getSecurityFragment() instanceof SoftVerificationFragment) {
                    ((SoftVerificationFragment) dialogFragmentSign.getSecurityFragment()).setConfirmButton(dialogFragmentSign.getEnsureBtn());
                }
                if(dialogFragmentSign.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                    dialogFragmentSign.setCloseFinter(new DialogVerificationFragment.CloseFinter() {
                        @Override
                        public void closeFinter() {
                            ((SingleFinterVerificationFragment) dialogFragmentSign.getSecurityFragment()).stopListening();
                        }
                    });
                    ((SingleFinterVerificationFragment) dialogFragmentSign.getSecurityFragment()).setListener(new BaseSecurityFragment.OnSecurityListener() {
                        @Override
                        public void startVerification(String data) {
                            // The fingerprint path keeps its double-click guard after a method
                            // switch.
                            if (!Common.isFastDoubleClick()) {
                                openLimitRequset(data);//限额开通
                            }
                        }
                    });
                }
                strCurrentVerificationTypeSign = verificationType;
            }
        }
    }

    /**
     * When the dialog's confirm is pressed, a listener is attached to the current fragment that
     * submits whatever data the fragment reports. Unlike the fingerprint path, it has no
     * double-click guard.
     */
    class MyOnGetClickEnSureListenerSign implements DialogVerificationFragment.OnGetClickEnSureListener {
        @Override
        public void enSure() {
            if (dialogFragmentSign.getSecurityFragment() != null) {
                dialogFragmentSign.getSecurityFragment().setListener(new BaseSecurityFragment.OnSecurityListener() {
                    @Override
                    public void startVerification(String data) {
                        openLimitRequset( data);//限额开通
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // getFragments can return null, in which case there is nothing to notify.
        if(fragments == null){
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                PermissionsUtils.getInstance().onRequestPermissionsResults(fragment, grantResults, new PermissionsUtils.IPermissionsResult() {

                    @Override
                    public void passPermissions() {
                        dialogFragmentSign.changeVerificationType(strCurrentVerificationTypeSign);
                    }

                    @Override
                    public void forbitPermissions() {
                        dialogFragmentSign.dismiss();
                    }
                });
            }
        }
    }

    /**
     * For one specific bank number, the first two verification methods trade places, so the second
     * becomes the default. A null list or one with fewer than two entries is left unchanged.
     */
    private void swapForGX(ArrayList list) {
        if (Constans.getBankNo(activity).equals("6100")) {
            if (list != null && list.size() >= 2) {
                Collections.swap(list, 0, 1);
            }
        }
    }
}
