/*
 * Shows a payment code for the selected bank card as a QR image and a 1-D barcode, polls the
 * server for the payment a merchant scan starts, and asks for a second verification when the
 * server requires it. Loading runs as a chain of callbacks: the account list, then the cards that
 * have a code limit enabled, then a default or first card, then a code request. A successful code
 * request starts a 3-second polling loop on the main-thread handler. A status of "20" opens the
 * success page, "11" opens the payment verification dialog whose result posts the confirm request,
 * and other statuses end in an error dialog. A second dialog flow enables the code limit and then
 * reloads the enabled-card list. Both dialogs share the SMS, permission and account fields, and
 * strDialog records which one was opened last.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.google.zxing.WriterException;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.common.zxing.utils.BarcodeCreateUtil;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CreateCupsQrCodeRespBean;
import com.brinevik.mbank.app.android.bean.OpenLImitPreListRespBean;
import com.brinevik.mbank.app.android.bean.QrCodePreListRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.bean.QryOpenLimitRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeLimListRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeSubmitRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeTransRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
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
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.DensityUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 银联付款码
 */
public class QrCodePaymentCodeActivity extends YTBaseFragmentActivity implements View.OnClickListener, DialogVerificationFragment.OnGetCheckCodeListener {

    private static final String TAG = QrCodePaymentCodeActivity.class.getSimpleName();
    private Context mContext = this;
    private View rl_update_code;
    private ImageView iv_two, iv_one;
    protected MyApplication myApplication;
    private TextView tv_change;
    private TextView tv_open_qrcode_payment;
    private TextView tv_show_number;
    private TextView tv_one_code;
    private View rl_to_collection;

    /**
     * 账户
     */
    private TextView tv_account;
    /**
     * Pending poll task posted on handler; clearTimer removes it and sets it to null, which makes
     * reStartHandler build a new one through TimerSchedule.
     */
    private Runnable runnable;
    /**
     * Read from the launch extras; false means guest mode, where identity comes from the username,
     * userid and phone extras and most requests also send the bank number and user id.
     */
    private boolean ifLogin;
    private TitleBarView titleBarView;
    private int qrOneCodeIvWidth;
    private int qrOneCodeIvHeight;
    private LinearLayout llMainTitleBar;
    private LoginResultVo userInfoVo;
    private String username;
    private String userid;
    private String phone;
    /**
     * Accounts after NetUtil.selectAccountCardList filtering; every selection and intersection
     * below is measured against this list.
     */
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList;
    /**
     * Server records of cards with the code limit enabled; null or empty switches the page to the
     * no-card view.
     */
    private ArrayList<QryQrCodeLimListRespBean.QryQrCodeLimRespBean> qrAccountList;
    /**
     * Intersection of the two lists above, rebuilt in updateListData; account switching and
     * getAccListBean search only this list.
     */
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountListSelect;
    /**
     * Card number the code is generated for; also sent in the verification review data and on the
     * success page.
     */
    private String strSelectAccount;
    private QryQrCodeTransRespBean qryQrCodeTransRespBean;
    /**
     * Issuer code from the last code response that carried a non-empty one; it is kept across
     * refreshes and sent with the payment confirmation.
     */
    private String issCode = "";
    private String strTxnAmt;/**交易金额*/
    private View ll_has_card_view;
    private View ll_no_card_view;
    /**二维码*/
    private String strQrNo;
    /**
     * Filled by getQrListBean and getAccListBean as lookups for the selected card; a failed lookup
     * leaves the previous value in place.
     */
    private QryQrCodeLimListRespBean.QryQrCodeLimRespBean qryQrCodeLimRespBean;
    private QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean;
    /**
     * Set from the limit pre-transaction response and sent back as the session parameter when the
     * limit is enabled.
     */
    private String ranFac;//随机因子
    /**
     * Code number of the current code, sent as qrNo on confirmation; orderFlowNo2 is the order
     * number used to poll, falling back to the code number.
     */
    private String orderFlowNo;
    private String orderFlowNo2;
    /**
     * Payment status from the last poll; handler message 1092 branches on it.
     */
    private String stt;
    /**
     * Serial of the last SMS sent; cleared before each send so a submit waits for a fresh one.
     */
    private String smsSN;

    /**===签约==*/
    private ArrayList<String> cerList;//证书列表
    private ArrayList<String> cerListSign;//证书列表
    private DialogVerificationFragment dialogFragment;
    private DialogVerificationFragment dialogFragmentSign;
    private TextView tv_ts;//二维码下面文本框
    /**
     * "1" while the limit-sign dialog was last opened, "2" for the payment dialog; it selects the
     * SMS scene and which dialog the permission callbacks act on.
     */
    private String strDialog;
    private String strCurrentVerificationType;
    private String strCurrentVerificationTypeSign;
    private String prodId = "0500200001";//产品码
    private String prodIdSign = "0600300001";//二维码限额修改产品码
    private String tTyp = "1";//交易类型
    private int qrCodeIvHeight;
    private int qrCodeIvWidth;
    /**
     * Card numbers known to have a code limit; noLimitCardAlert prompts when the selected card is
     * missing from it.
     */
    private List<String> mCardList = new ArrayList<>();


    /**
     * FLAG_SECURE stops screenshots and screen recording of the window while the payment code is
     * shown.
     */
    @Override
    protected int getContentLayout() {
        //获得窗口对象
        Window window = getWindow();
        //设置Flag标识
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.activity_payment_code;
    }

    @Override
    protected void initGui() {
        // Registers this activity on the application object before building the title and views.
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        initTitle();
        findViewByIds();
        // Drives the window to full brightness so scanners can read the code from the screen.
        setLight(this,255);
    }

    @Override
    protected void initAction() {
        tv_show_number.setOnClickListener(this);
        rl_update_code.setOnClickListener(this);
        rl_to_collection.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        tv_open_qrcode_payment.setOnClickListener(this);
    }

    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("银联付款码");
        titleBarView.setTextColor(Color.WHITE);

        //沉浸式适配
        if (ScreenUtils.needImmerse()){
            titleBarView.setImmersion();
            // Immersive mode draws under the status bar, so the bar is 50 dp plus the status-bar
            // height to keep the title clear of it.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F,activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);

        }

        //设置背景色
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);

        llMainTitleBar.addView(titleBarView.getView());
    }

    public void findViewByIds() {
        tv_account = findViewById(R.id.tv_account);
        tv_change = findViewById(R.id.tv_change);
        iv_two = findViewById(R.id.iv_two);
        iv_one = findViewById(R.id.iv_one);
        tv_one_code = findViewById(R.id.tv_one_code);
        tv_show_number = findViewById(R.id.tv_show_number);
        tv_ts = findViewById(R.id.tv_ts);
        rl_update_code = findViewById(R.id.rl_update_code);
        rl_to_collection = findViewById(R.id.rl_to_collection);
        tv_open_qrcode_payment = findViewById(R.id.tv_open_qrcode_payment);
        ll_has_card_view = findViewById(R.id.ll_has_card_view);
        ll_no_card_view = findViewById(R.id.ll_no_card_view);
        //根据设备分辨率来设置二维码的大小
        ViewGroup.LayoutParams params = iv_two.getLayoutParams();


        ViewGroup.LayoutParams paramsOne = iv_one.getLayoutParams();
        // Sizes derive from the screen width: for 1080 px the QR view becomes 648 by 648, and the
        // barcode view is 1080 wide and 50 dp high (150 px at density 3).
        int ivWidth = DensityUtil.getScreenWidthPx(this);
        //设置二维码大小为屏幕宽度的0.6
        double realWidth = 0.6 * ivWidth;
        double realHeight = 0.6 * ivWidth;
        double realOneWidth = 1 * ivWidth;
        double realOneHeight = DensityUtil.dip2px(mContext, 50.0F);
        qrOneCodeIvWidth = (int) realOneWidth;
        qrOneCodeIvHeight = (int) realOneHeight;
        qrCodeIvHeight = (int) realHeight;
        qrCodeIvWidth = (int) realHeight;
        // The QR view's existing layout params object is changed in place; the barcode params are
        // assigned back explicitly below.
        params.height = qrCodeIvHeight;
        params.width = qrCodeIvWidth;

        paramsOne.width  = qrOneCodeIvWidth;
        paramsOne.height = qrOneCodeIvHeight;

        iv_one.setLayoutParams(paramsOne);
    }

    @Override
    public void initData() {
        // Extras are optional; without them ifLogin stays false and the guest identity fields stay
        // null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            ifLogin = bundle.getBoolean("ifLogin");
            if (ifLogin) {
                userInfoVo = UserManager.getInstance().getUserInfo();
            } else {
                username = bundle.getString("uername");
                userid = bundle.getString("userid");
                phone = bundle.getString("phone");
            }
        }
        // Starts the loading chain; everything on the page, including the first code, follows from
        // this request's callbacks.
        qryAccountListRequset();
    }

    private void setLight(Activity context, int brightness) {
        //设置当前页的亮度（screenBrightness取值0-1）
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // screenBrightness takes 0 to 1, so the 0 to 255 input is scaled: 255 gives 1.0, 128 gives
        // about 0.5.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.rl_to_collection://收款码
                transActivity(mContext, QrCodeCollectionCodeActivity.class, bundle);
                break;
            case R.id.rl_update_code://刷新二维码

                // A refresh needs a matched account bean; the timer is cleared first so the old
                // code is not polled while the new one loads.
                if (qryAccountRespBean != null) {
                    //停止倒计时
                    clearTimer();
                    qryAccountRespBean.getaTyp();
                    //直接调刷新二维码的接口
                    getCupsQrCodeRequest(strSelectAccount);
                }
                break;
            case R.id.tv_change://账户切换
                // Opens the account picker; the item listener switches cards or offers limit
                // setup, and the add button opens the add-card page.
                AccountDialogUtil.showAccountListDialog(mContext, accountList, new MyCLickItemListener(), new MyAddBtnListener(), strSelectAccount);

                break;
            // Enabling the code limit starts with the pre-transaction that fetches the allowed
            // verification methods before the sign dialog opens.
            case R.id.tv_open_qrcode_payment://条线余额开通二维码收款

                //1.请求问题编码
                penLimitConfirmRequest();
                break;
            case R.id.tv_show_number://点击查看二维码字符串
                // The full code string is passed to the display page; nothing opens before a code
                // has been generated.
                if (Common.isNullOrEmpty(strQrNo)) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "二维码为空");
                    break;
                }
                bundle.putString("qrCode", strQrNo);
                transActivity(mContext, QrCodePaymentCodeShowQrCodeActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 结束页面
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 没有操作限额的卡的提示
     */
    private void noLimitCardAlert() {
        // Runs after each successful code request; a selected card that did not match an enabled
        // card offers the limit setup page for that card.
        if(!TextUtils.isEmpty(strSelectAccount) && !mCardList.contains(strSelectAccount)) {
            DialogTools.showDialog(mContext, "温馨提示",
                    "此卡未设置二维码限额", "设置", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("selectAccount", strSelectAccount);
                            transActivity(mContext, QrCodeOpenXianMoneyActivity.class, bundle);
                        }
                    },
                    null,
                    true
            );
        }
    }


    /***
     * 刷新二维码图片
     */
    private void updateQrCodeView(String strQrCode) {
        // Draws both code images from one string; an empty string shows a hint and leaves the old
        // images in place.
        if (Common.isNullOrEmpty(strQrCode)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "返回的二维码为空");
        } else {
            try {
                //一维码
                Bitmap bitmapOne = BarcodeCreateUtil.createOneDCode(strQrCode, qrOneCodeIvWidth, qrCodeIvHeight);
                //生成带logo的二维码
                Bitmap ourLogo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scan_code_img_logo_replace);
                Bitmap bitmapTwo = null;

                // The QR image gets the logo in its middle; the barcode above was rendered with
                // the full width and the QR view's height.
                bitmapTwo = BarcodeCreateUtil.createBarcodeWithLogo(ourLogo, strQrCode, qrCodeIvWidth, qrCodeIvHeight);//二维码
                // Polling starts only once the QR image exists, so a failed render leaves no timer
                // running.
                if (bitmapTwo != null) {
                    iv_two.setImageBitmap(bitmapTwo);
                    TimerSchedule();
                }

                if (bitmapOne != null) {
                    iv_one.setImageBitmap(bitmapOne);
                    String strQrCodeAll = strQrCode;
                    // Only the tail of the code from NetUtil.abbrAccountNumberFooter is shown
                    // after a fixed mask.
                    tv_one_code.setText("****" + NetUtil.abbrAccountNumberFooter(strQrCodeAll));
                }
                tv_ts.setVisibility(View.VISIBLE);

            } catch (WriterException e) {
                e.printStackTrace();
                // ZXing throws WriterException when the content cannot be encoded; the user gets a
                // toast and no timer is started.
                ToastTools.showLong(mContext, mContext.getString(R.string.str_save_qrcodefailed));
            }
        }

    }


    /**
     * 付款确认，弹框
     */
    private void showDialogPsd(String tTyp, String transferId, String prodId) {
        // Marks the payment dialog as active before it opens, so SMS and permission callbacks that
        // arrive while it is up use the payment settings.
        strDialog = "2";//付款确认的弹窗
        setIntentData(tTyp, transferId, prodId);//交易详情的数据
        //弹出框
        dialogFragment = DialogVerificationFragment.newInstance(Constans.TRANS);
        dialogFragment.setVerificationType(strCurrentVerificationType); //默认显示的认证方式
        dialogFragment.setVerificationTypeList(cerList);//底部选择验证列表
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialogFragment");
        dialogFragment.setGetClickEnSureListener(new MyOnGetClickEnSureListener());
        //认证切换的监听
        dialogFragment.setVerChangedListener(new MyOnVerChangedListener());

        // Show commits its transaction asynchronously, so the wiring waits for a later main-thread
        // message, after the dialog and its security fragment exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The SMS fragment reports "get code" taps back to this activity; an existing
                // listener is kept.
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    if (((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).getOnGetCheckCodeListener() == null) {
                        ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(QrCodePaymentCodeActivity.this);
                    }
                }

                // The three key-style fragments drive the dialog's confirm button themselves.
                if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {
                    ((SingleVKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }

                if (dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {
                    ((SingleBlueToothKeyVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }

                if (dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                    ((SoftVerificationFragment) dialogFragment.getSecurityFragment()).setConfirmButton(dialogFragment.getEnsureBtn());
                }
                // The fingerprint fragment verifies on its own: closing the dialog stops its
                // sensor, and a reading submits the payment unless a second tap follows too fast.
                if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                    dialogFragment.setCloseFinter(new DialogVerificationFragment.CloseFinter() {
                        @Override
                        public void closeFinter() {
                            ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening();
                        }
                    });
                    ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).setListener(new BaseSecurityFragment.OnSecurityListener() {
                        @Override
                        public void startVerification(String data) {
                            if (!Common.isFastDoubleClick()) {
                                qryQrCodeSubmitRequest(data);
                            }
                        }
                    });

                }
                dialogFragment.getDialog().setCanceledOnTouchOutside(false);//设置为外层不可点
                dialogFragment.setTransMoneyShow(true, strTxnAmt);//金额是否显示以及显示文本
                // Closing the payment dialog by any route asks for a new code for the selected
                // card, so a code the server has seen is not shown again.
                dialogFragment.setOnDialogDismissListener(new DialogVerificationFragment.OnDialogDismissListener() {
                    @Override
                    public void doOnDialogDismiss() {
                        if (qryAccountRespBean != null) {
                            String type = qryAccountRespBean.getaTyp();
                            //直接调刷新二维码的接口
                            getCupsQrCodeRequest(strSelectAccount);
                        }

                    }
                });
            }
        }, 0);
    }

    /**
     * Puts the review rows, signing rows and config into this activity's intent extras under
     * dataList, signDataList and configBean.
     */
    private void setIntentData(String tTyp, String transferId, String prodId) {
        Bundle bundle = new Bundle();
        //配置文件
        ConfigBean configBean = setConfigParams(true, false, tTyp, transferId, prodId);
        //复核详情列表数据
        ArrayList dataList = setDataList();
        //签名原文数据
        ArrayList signDataList = showSignListView();
        bundle.putSerializable("dataList", dataList);
        bundle.putSerializable("signDataList", signDataList);
        bundle.putSerializable("configBean", configBean);
        getIntent().putExtras(bundle);
    }

    /**
     * 配置ConfigBean文件
     *
     * @param isShowVerificationLayout
     * @return
     */
    private ConfigBean setConfigParams(boolean isShowVerificationLayout, boolean isAutoSms, String tTyp, String transferId, String prodId) {
        // Carries the layout and SMS flags with the transaction type, transfer id and product
        // code.
        ConfigBean mConfigBean = new ConfigBean();
        /**
         * isShowVerificationLayout 设置是否展示验证框，true:是，false:否
         * isAutoSms 是否自动发短信覆盖，true:是，false:否
         * */
        mConfigBean.setShowVerificationLayout(isShowVerificationLayout);
        mConfigBean.setAutoSendSms(isAutoSms);
        mConfigBean.settTyp(tTyp);
        mConfigBean.setTransferId(transferId);
        mConfigBean.setProdId(prodId);
        return mConfigBean;
    }

    /**
     * 复核详情数据，用于交易详情
     *
     * @return
     */
    private ArrayList setDataList() {
        // Three rows: customer name (empty for guests, who have no profile), amount from the last
        // poll, and the selected card.
        String strUsrNm = "";
        //客户登录
        if (userInfoVo != null) {
            strUsrNm = userInfoVo.getUsrNm();
        }
        String[] keys = {"客户姓名", "交易金额", "交易卡号"};
        String[] values = {strUsrNm, strTxnAmt, strSelectAccount};
        ArrayList<MessageInfo> dataList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            MessageInfo item = new MessageInfo();
            item.key = keys[i];
            item.value = values[i];
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * 复核详情数据，用于签名原文
     *
     * @return
     */
    private ArrayList showSignListView() {
        // Same three rows as the review data, built separately for the signing text.
        String strUsrNm = "";
        //客户登录
        if (userInfoVo != null) {
            strUsrNm = userInfoVo.getUsrNm();
        }
        String[] keys = {"客户姓名", "交易金额", "交易卡号"};
        String[] values = {strUsrNm, strTxnAmt, strSelectAccount};
        ArrayList<MessageInfo> dataList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            MessageInfo item = new MessageInfo();
            item.key = keys[i];
            item.value = values[i];
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * 签约（开通二维码限额），弹框
     */
    private void showDialogPsdSign(String tTyp, String transferId, String prodId) {
        // Marks the sign dialog as active for the SMS scene and permission handling.
        strDialog = "1";//签约的弹窗
        setIntentDataSign(tTyp, transferId, prodId);//交易详情的数据
        //弹出框
        dialogFragmentSign = DialogVerificationFragment.newInstance(Constans.TRANS);
        dialogFragmentSign.setVerificationType(strCurrentVerificationTypeSign); //默认显示的认证方式
        dialogFragmentSign.setVerificationTypeList(cerListSign);//底部选择验证列表
        dialogFragmentSign.show(getSupportFragmentManager().beginTransaction(), "dialogFragmentSign");
        dialogFragmentSign.setGetClickEnSureListener(new MyOnGetClickEnSureListenerSign());
        //认证切换的监听
        dialogFragmentSign.setVerChangedListener(new MyOnVerChangedListenerSign());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    if (((SingleSMSVerificationFragment) dialogFragmentSign.getSecurityFragment()).getOnGetCheckCodeListener() == null) {
                        ((SingleSMSVerificationFragment) dialogFragmentSign.getSecurityFragment()).setOnGetCheckCodeListener(QrCodePaymentCodeActivity.this);
                    }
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

                if (dialogFragmentSign.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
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
                                openLimitRequset(data);
                            }
                        }
                    });

                }
                dialogFragmentSign.getDialog().setCanceledOnTouchOutside(false);//设置为外层不可点
                // Enabling the limit moves no money, so the amount line is hidden.
                dialogFragmentSign.setTransMoneyShow(false, "");//金额是否显示
            }
        }, 0);
    }

    private void setIntentDataSign(String tTyp, String transferId, String prodId) {
        // Unlike the payment version, this starts from the existing extras and adds the sign data
        // to them.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        //配置文件
        ConfigBean configBean = setConfigParamsSign(true, false, tTyp, transferId, prodId);
        //复核详情列表数据
        ArrayList dataList = setDataListSign();
        //签名原文数据
        ArrayList signDataList = showSignListViewSign();
        bundle.putSerializable("dataList", dataList);
        bundle.putSerializable("signDataList", signDataList);
        bundle.putSerializable("configBean", configBean);
        getIntent().putExtras(bundle);
    }

    /**
     * 配置ConfigBean文件
     */
    private ConfigBean setConfigParamsSign(boolean isShowVerificationLayout, boolean isAutoSms, String tTyp, String transferId, String prodId) {
        ConfigBean mConfigBean = new ConfigBean();
        /**
         * isShowVerificationLayout 设置是否展示验证框，true:是，false:否
         * isAutoSms 是否自动发短信覆盖，true:是，false:否
         * */
        mConfigBean.setShowVerificationLayout(isShowVerificationLayout);
        mConfigBean.setAutoSendSms(isAutoSms);
        mConfigBean.settTyp(tTyp);
        mConfigBean.setTransferId(transferId);
        mConfigBean.setProdId(prodId);
        return mConfigBean;
    }

    /**
     * 复核详情数据，用于交易详情
     *
     * @return
     */
    private ArrayList setDataListSign() {
        // Rows describe a sign transaction that opens the code limit rather than an amount and
        // card.
        String strUsrNm = "";
        //客户登录
        if (userInfoVo != null) {
            strUsrNm = userInfoVo.getUsrNm();
        }
        String[] keys = {"客户姓名", "交易类型", "交易名称"};
        String[] values = {strUsrNm, "签约", "二维码限额开通"};
        ArrayList<MessageInfo> dataList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            MessageInfo item = new MessageInfo();
            item.key = keys[i];
            item.value = values[i];
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * 复核详情数据，用于签名原文
     *
     * @return
     */
    private ArrayList showSignListViewSign() {
        String strUsrNm = "";
        //客户登录
        if (userInfoVo != null) {
            strUsrNm = userInfoVo.getUsrNm();
        }
        String[] keys = {"客户姓名", "交易类型", "交易名称"};
        String[] values = {strUsrNm, "签约", "二维码限额开通"};
        ArrayList<MessageInfo> dataList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            MessageInfo item = new MessageInfo();
            item.key = keys[i];
            item.value = values[i];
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
        if (dialogFragment != null && dialogFragment.getSecurityFragment() != null) {
            dialogFragment.getSecurityFragment().clearDynamicPassView();
        }
        if (dialogFragmentSign != null && dialogFragmentSign.getSecurityFragment() != null) {
            dialogFragmentSign.getSecurityFragment().clearDynamicPassView();
        }
        getSmsCode();
    }

    /**
     * 获取二维码详情弹框的验证码
     */
    private void getSmsCode() {
        // Sends only when a dialog is currently on its SMS method, checking the payment dialog
        // before the sign dialog.
        if (dialogFragment != null && dialogFragment.getSecurityFragment() != null
                && dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
            sendCode();
        } else if (dialogFragmentSign != null && dialogFragmentSign.getSecurityFragment() != null
                && dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
            sendCode();
        }
    }

    /**
     * 发送验证码请求
     */
    private void sendCode() {
        // Cleared first so a submit before this response arrives hits the get-code-first hint.
        smsSN = "";
        YTRequestParams params = new YTBaseRequestParams(0);
        //发送方式为短信
        params.put("phoneNoAcqMeth", "1");
        //登录名
        if (!ifLogin) {
            params.put("lgnNm", username);
        } else {
            params.put("lgnNm", userInfoVo.getUsrNm());
        }
        //场景编号为固定值
        if ("1".equals(strDialog)) {
            // Sign dialog scene; the payment dialog uses the other branch, and if neither dialog
            // has been opened no scene is sent.
            params.put("smsSceNo", "10000005");
        } else if ("2".equals(strDialog)) {
            params.put("smsSceNo", "10000051");
        }
        //转账金额为金额
        params.put("comm", strTxnAmt);
        // A new random key is generated for each request and passed both to the response handler
        // and to post.
        String key = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {
            @Override
            public void onSuccess(SmsResult result) {
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "短信发送成功");
                }
                // The serial is stored whether or not the status is "1"; the success toast depends
                // on that status.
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

    //倒计时，3秒查询一次付款结果
    private void TimerSchedule() {
        // Each tick queries the result, but while a new code is loading it only posts itself again
        // after 3 seconds.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isLoadingCode) {
                    Log.e(TAG, "qryQrCodeResultRequest");
                    qryQrCodeResultRequest();
                } else {
                    handler.postDelayed(runnable, resultTime);
                }
            }
        };
        // If a code is loading when the timer is set up, the task is built but not posted.
        if (!isLoadingCode) {
            handler.postDelayed(runnable, resultTime);
        }
    }

    /**
     * Polling interval in milliseconds.
     */
    private final long resultTime = 3000;

    /**
     * Removes the pending task and drops the reference, so the next start goes through
     * TimerSchedule.
     */
    private void clearTimer() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the page is hidden; the timer reference is gone after this.
        isInResume = false;
        clearTimer();
        Log.e(TAG, "onPause");
    }

    private boolean isFromAddCard;
    @Override
    protected void onResume() {
        super.onResume();
        isInResume = true;

        Log.e(TAG, "onResume");
        // Returning from the add-card web page reloads accounts because new cards may now be
        // enabled.
        if(isFromAddCard) {
            isFromAddCard = false;
            //重新去查询最新的开通情况
            qryAccountListRequset();
        } else {
            // Polling does not resume while the payment dialog is up, because the user is already
            // verifying, or when no code has been generated yet.
            if ((dialogFragment != null && null != dialogFragment.getDialog() && dialogFragment.getDialog().isShowing()) || Common.isNullOrEmpty(strQrNo)) {
                return;
            }
            reStartHandler();
        }
    }

    /**
     * After onPause runnable is null, so a normal resume goes through TimerSchedule; the first
     * branch reposts a task that still exists.
     */
    public void reStartHandler() {
        if (runnable != null) {
            if (!isLoadingCode) {
                handler.postDelayed(runnable, resultTime);
            }
        } else {
            TimerSchedule();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // The timer is cleared before the handler's host is destroyed so no poll runs afterwards.
        clearTimer();
        super.onDestroy();
    }

    /**
     * Comma-joined card lists for the limit request, split by account type.
     */
    String strDBCardInfo = null;
    String strQRCardInfo = null;

    /**
     * 获取并匹配后台卡类型
     */
    public void getOpneLimitAccoountData() {
        // An empty account list returns early and leaves the previous strings as they were.
        if (accountList == null || accountList.size() == 0) {
            return;
        }
        strDBCardInfo = "";
        strQRCardInfo = "";
        for (QryAccountListgRespBean.QryAccountRespBean bean : accountList) {
            String strAccount = bean.getaNo();
            String aTyp = bean.getaTyp();
            if (Common.isNullOrEmpty(aTyp)) {
                continue;
            }
            // Any type other than "QR" goes to the bank-card list: accounts A1 (type other), Q1
            // ("QR"), A2 (type other) give "A1,A2" and "Q1"; empty types are skipped.
            if (!aTyp.equals("QR")) {
                //银行卡
                //多个就拼接 逗号分隔
                if (Common.isNullOrEmpty(strDBCardInfo)) {
                    strDBCardInfo = strAccount;
                } else {
                    strDBCardInfo += "," + strAccount;
                }
            } else {
                //二维码
                if (Common.isNullOrEmpty(strQRCardInfo)) {
                    strQRCardInfo = strAccount;
                } else {
                    strQRCardInfo += "," + strAccount;
                }
            }
        }
    }

    /**
     * 更新展示界面 判断用户是否有限额
     */
    public void showNoCardUI() {
        // With no enabled cards no code request follows, so the progress started by the account
        // query is hidden here.
        if (qrAccountList == null || qrAccountList.size() == 0) {
            //没有开通的卡
            hideProgress();
            ll_has_card_view.setVisibility(View.GONE);
            ll_no_card_view.setVisibility(View.VISIBLE);
        } else {
            //有开通的 再遍历账户看是否有交集
            ll_has_card_view.setVisibility(View.VISIBLE);
            ll_no_card_view.setVisibility(View.GONE);
            updateListData();
        }

    }

    public void updateListData() {
        // Both the matched list and mCardList start empty on each call.
        accountListSelect = new ArrayList<>();
        mCardList.clear();
        for (QryQrCodeLimListRespBean.QryQrCodeLimRespBean qrBean : qrAccountList) {
            String strQrAccount = qrBean.getaNo();
            if (Common.isNullOrEmpty(strQrAccount)) {
                // An enabled record with an empty card number stops the scan, so records after it
                // are not matched.
                break;
            }
            for (QryAccountListgRespBean.QryAccountRespBean bean : accountList) {
                String strAccount = bean.getaNo();
                if (Common.isNullOrEmpty(strAccount)) {
                    continue;
                }
                if (strAccount.equals(strQrAccount)) {
                    accountListSelect.add(bean);
                    mCardList.add(bean.getaNo());
                    // The first account with a matching number is taken for each enabled record.
                    break;
                }
            }
        }
        // No account list means no card can be picked, so the progress is hidden and nothing is
        // requested.
        if (accountList == null || accountList.size() == 0) {
            hideProgress();
            return;
        }
        boolean isHasDft = false;
        //优先选中默认账户
        for (QryAccountListgRespBean.QryAccountRespBean bean : accountList) {
            // The default search ends at the first account with an empty flag; otherwise the first
            // account flagged "1" is picked.
            if (Common.isNullOrEmpty(bean.getDfltAFlag())) {
                break;
            }
            if (!bean.getDfltAFlag().equals("1")) {
                continue;
            }
            strSelectAccount = bean.getaNo();
            //再取出两个个bean信息
            getQrListBean(strSelectAccount);
            getAccListBean(strSelectAccount);
            String strType = bean.getaTyp();
            String strSplitAccount = NetUtil.abbrAccountNumberFooter(strSelectAccount);
            tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");
            //直接调刷新二维码的接口
            isHasDft = true;
            // The code request shows and later hides its own progress, ending the one from the
            // account query.
            getCupsQrCodeRequest(strSelectAccount);
            break;
        }

        if (!isHasDft) {
            //获取第一个
            QryAccountListgRespBean.QryAccountRespBean bean = accountList.get(0);
            strSelectAccount = bean.getaNo();
            //再取出两个个bean信息
            getQrListBean(strSelectAccount);
            getAccListBean(strSelectAccount);
            String strType = bean.getaTyp();
            String strSplitAccount = NetUtil.abbrAccountNumberFooter(strSelectAccount);
            tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");
            //直接调刷新二维码的接口
            getCupsQrCodeRequest(strSelectAccount);
        }
    }

    /**
     * 根据账号获取二维码开通的bean，有重复时取最后一个
     * @param strSelectAccount 选中的账号
     * @return
     */
    public QryQrCodeLimListRespBean.QryQrCodeLimRespBean getQrListBean(String strSelectAccount) {
        // Scans every record, so the last match wins; with no match the field keeps its previous
        // value.
        for (QryQrCodeLimListRespBean.QryQrCodeLimRespBean bean : qrAccountList) {
            String strAccount = bean.getaNo();
            if (Common.isNullOrEmpty(strAccount)) {
                continue;
            }
            if (strAccount.equals(strSelectAccount)) {
                qryQrCodeLimRespBean = bean;
            }
        }
        return qryQrCodeLimRespBean;
    }

    /**
     * Searches only matched accounts, so a card picked outside them leaves the previous bean in
     * place.
     */
    public QryAccountListgRespBean.QryAccountRespBean getAccListBean(String strSelectAccount) {
        for (QryAccountListgRespBean.QryAccountRespBean bean : accountListSelect) {
            String strAccount = bean.getaNo();
            if (Common.isNullOrEmpty(strAccount)) {
                continue;
            }
            if (strAccount.equals(strSelectAccount)) {
                qryAccountRespBean = bean;
            }
        }
        return qryAccountRespBean;
    }

    /**
     * 跳转到付款成功页
     */
    public void skipToResult() {
        // The same card goes into both the paying and receiving keys with the polled amount; the
        // page then finishes so back does not return to a spent code.
        Bundle bundle = new Bundle();
        //付款账号
        bundle.putString("strPayAccount", strSelectAccount);
        //收款账号
        bundle.putString("strCollectionAccount", strSelectAccount);
        //金额
        bundle.putString("strAmount", strTxnAmt);
        transActivity(mContext, QrCodeCollectonCodeSuccessActivity.class, bundle);
        finish();
    }

    /**
     * 1.加载账户列表请求
     */
    private void qryAccountListRequset() {
        // Progress stays up across the whole chain until a branch hides it or the code request
        // finishes.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        String httpurl = "";
        //未登录（游客）与已登录使用不同接口
        if (!ifLogin) {
            // Guests use the common endpoint and identify themselves with the bank number and user
            // id.
            httpurl = "common/aListgQry.do";
            params.put("asscOEcd", Constans.getBankNo(activity));
            params.put("usrId", userid);
        } else {
            httpurl = "acct/aListgQry.do";
        }

        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(httpurl), params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key) {
            @Override
            public void onSuccess(QryAccountListgRespBean result) {
                if (result != null) {
                    if (result.getLIST() == null || result.getLIST().size() == 0) {
                        NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                        hideProgress();
                    } else {
                        // A non-empty raw list can still filter down to nothing, so the empty hint
                        // is repeated after filtering.
                        accountList = NetUtil.selectAccountCardList(result.getLIST());
                        if (accountList == null || accountList.size() == 0) {
                            NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                            hideProgress();
                        } else {
                            //请求账户列表成功后，在查询二维码开通情况
                            qryQrAccountListRequset();
                        }
                    }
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
     * 2.查询开通二维码的卡列表请求
     */
    private void qryQrAccountListRequset() {
        // Guests send their id as both usrId and uId; logged-in users send only uId from the
        // profile.
        YTRequestParams params = new YTBaseRequestParams(0);
        if (!ifLogin) {
            params.put("asscOEcd", Constans.getBankNo(activity));
            //用户id--非登陆时传
            params.put("usrId", userid);
            params.put("uId", userid);
        } else {
            //用户id -- 登陆必送
            params.put("uId", userInfoVo.getUsrId());
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/qryQrcdLim.do"), params, new APPResponseHandler<QryQrCodeLimListRespBean>(QryQrCodeLimListRespBean.class, key) {
            @Override
            public void onSuccess(QryQrCodeLimListRespBean result) {
                if (result != null) {
                    // A null list is passed on as it is; showNoCardUI treats it as no enabled
                    // cards.
                    qrAccountList = result.getLIST();
                    //更新界面，判断是否有额度
                    showNoCardUI();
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
     * 3.开通二维码限额是的预交易
     */
    private void penLimitConfirmRequest() {
        // The pre-transaction returns the allowed verification methods and a random factor for the
        // limit product.
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        //产品码
        params.put("prodId", prodIdSign);
        //服务码 固定值
        params.put("srvCd", "creQrcdLim");
        if (!ifLogin) {
            params.put("asscOEcd", Constans.getBankNo(activity));
            //用户id--非登陆时传
            params.put("usrId", userid);
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCertList.do"), params, new APPResponseHandler<OpenLImitPreListRespBean>(OpenLImitPreListRespBean.class, key) {
            @Override
            public void onSuccess(OpenLImitPreListRespBean result) {
                hideProgress();
                if (result == null) {
                    return;
                }
                ArrayList<OpenLImitPreListRespBean.OpenLImitPreRespBean> certificationListSign = result.getLIST();
                if (certificationListSign == null || certificationListSign.size() == 0) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                } else {
                    // Rebuilt on each call from the methods that are not empty; the first one
                    // becomes the dialog's default.
                    cerListSign = new ArrayList<>();
                    for (OpenLImitPreListRespBean.OpenLImitPreRespBean bean : certificationListSign) {
                        String strCertMethSign = bean.getCertMeth();
                        if (!Common.isNullOrEmpty(strCertMethSign)) {
                            cerListSign.add(strCertMethSign);
                        }
                    }
                    //默认展示的验证方式
                    strCurrentVerificationTypeSign = cerListSign.get(0);
                    ranFac = result.getRanFac();
                    // The logged-in user id is used as the transfer id.
                    showDialogPsdSign(tTyp, userInfoVo.getUsrId(), prodIdSign);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                if (errorCode.equals("PCA1086")) {//没有签名
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "2"));
                } else if (errorCode.equals("PCA1085")) {//未注册
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "1"));
                } else {
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                }
            }
        }, key);
    }

    /**
     * 4.开通二维码限额确认交易
     */
    private void openLimitRequset(String data) {
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        // Card strings are rebuilt here so the request carries the current account list.
        getOpneLimitAccoountData();
        //证件号码 给个占位
        params.put("idCd", "-");
        //产品码
        params.put("qrCdId", prodIdSign);
        params.put("aNo", strDBCardInfo); //银行卡卡号
        params.put("cNo", strQRCardInfo); //二维码卡号

        params.put("date", "-");
        params.put("session", ranFac);
        if (!ifLogin) {
            params.put("asscOEcd", Constans.getBankNo(activity));
            //用户id--非登陆时传
            params.put("usrId", userid);
            params.put("uId", userid);
        } else {
            //用户id -- 登陆必送
            params.put("uId", userInfoVo.getUsrId());
        }
        // Without the sign dialog's security fragment there is no verification data to send, so
        // the request is not posted.
        if (dialogFragmentSign == null || dialogFragmentSign.getSecurityFragment() == null) {
            return;
        }
        if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
            // SMS verification needs the serial from a prior send; without it the user is told to
            // get a code first.
            if (Common.isNullOrEmpty(smsSN)) {
                NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                hideProgress();
                return;
            }
            params.put("smsSN", smsSN);
            params.addUpdateParams(dialogFragmentSign.getSecurityFragment().getSecurityMap(),
                    "certCntnt02", "certCntnt00");
        }
        // The three key-style methods contribute plain and cipher text from the fragment's
        // security map.
        if (dialogFragmentSign.getSecurityFragment() instanceof SingleVKeyVerificationFragment || dialogFragmentSign.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment || dialogFragmentSign.getSecurityFragment() instanceof SoftVerificationFragment) {
            params.addVdunUpdateParams(dialogFragmentSign.getSecurityFragment().getSecurityMap(), "plaTxt", "cipTxt");
        }

        if (dialogFragmentSign.getSecurityFragment() instanceof SingleConfirmCodeVerificationFragment) {
            params.addConfrimUpdateParams(dialogFragmentSign.getSecurityFragment().getSecurityMap(), "certCntnt02");
        }
        if (dialogFragmentSign.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
            params.put("certCntnt04", data);
        }

        // Tells the server which verification method produced the data above.
        params.put("CertTypNo", strCurrentVerificationTypeSign);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/smtQrcdPay.do"), params, new APPResponseHandler<QryOpenLimitRespBean>(QryOpenLimitRespBean.class, key) {
            // On success the dialog closes and the enabled list is queried again, which redraws
            // the page and requests a new code for the chosen card.
            @Override
            public void onSuccess(QryOpenLimitRespBean result) {
                //关闭弹窗
                dialogFragmentSign.closeDialog();
                //再次更新一次界面
                qryQrAccountListRequset();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
                //更新安全控件验证信息
                if (dialogFragmentSign != null && dialogFragmentSign.getSecurityFragment() != null) {
                    // After a failure the sign dialog's security fragment is refreshed so the user
                    // can retry.
                    dialogFragmentSign.updateDalreLia();
                }
            }
        }, key);
    }

    /**
     * 5.刷新二维码
     */
    private void getCupsQrCodeRequest(String strAccount) {
        // Set before anything else so a poll tick that fires during the request waits instead of
        // querying an old order.
        isLoadingCode = true;
        if (myApplication != null) {
            showProgress("");
            YTRequestParams params = new YTBaseRequestParams(0);
            //账号
            params.put("accNo", strAccount);
            //二维码类型
            params.put("qrType", "35");
            if (!ifLogin) {
                params.put("asscOEcd", Constans.getBankNo(activity));
                //用户id--非登陆时传
                params.put("usrId", userid);
                //主要姓名
                params.put("name", username);
                // Risk data is built from the phone and card; guests use the phone extra,
                // logged-in users the profile phone.
                params.put("riskInfo", RiskUtils.getInstance(this).getRequestString(phone, strAccount));//风险数据采集信息
            } else {
                //主要姓名
                params.put("name", userInfoVo.getUsrNm());
                params.put("riskInfo", RiskUtils.getInstance(this).getRequestString(userInfoVo.getPhoneNo(), strAccount));//风险数据采集信息
                //移动电话
                params.put("mobile", userInfoVo.getPhoneNo());
            }
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/creCupsQrcd.do"), params, new APPResponseHandler<CreateCupsQrCodeRespBean>(CreateCupsQrCodeRespBean.class, key) {
                @Override
                public void onSuccess(CreateCupsQrCodeRespBean result) {

                    // Cleared as soon as a response arrives so the timer started by the redraw
                    // below can post.
                    isLoadingCode = false;

                    hideProgress();
                    // An empty issuer code leaves the last known value in issCode.
                    if (result != null && !TextUtils.isEmpty(result.getIssCode())) {
                        //响应机构代码
                        issCode = result.getIssCode();
                    }
                    //返回码
                    if (result.getRespCode().equals("00")) {
                        // The code number serves as the confirmation reference, and the order
                        // number, when present, is the polling reference.
                        strQrNo = result.getQrNo();
                        orderFlowNo = strQrNo;
                        orderFlowNo2 = result.getOrderNo();
                        // A response without an order number polls with the code number instead.
                        if (orderFlowNo2 == null){
                            orderFlowNo2 = result.getQrNo(); //未返回订单号时使用二维码号
                        }
                        updateQrCodeView(strQrNo);
                        // Checked after drawing so the prompt appears over the new code.
                        noLimitCardAlert();
                    } else {
                        NetUtil.showHintDialog(mContext, "温馨提示", result.getRespMsg());
                    }

                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    isLoadingCode = false;
                    hideProgress();
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                }
            }, key);
        }
    }

    /**
     * True from the start of a code request until its response; polling ticks reschedule instead
     * of querying while it is set.
     */
    private boolean isLoadingCode = false;
    private boolean isInResume = false;

    /**
     * 6.查询付款结果
     */
    private void qryQrCodeResultRequest() {
        if (myApplication != null) {
            // Before any code exists there is nothing to poll, so the tick ends here without
            // rescheduling.
            if (Common.isNullOrEmpty(orderFlowNo)) {
                return;
            }
            YTRequestParams params = new YTBaseRequestParams(0);
            //原二维码流水
            params.put("txnNo", orderFlowNo2);
            if (!ifLogin) {
                params.put("asscOEcd", Constans.getBankNo(activity));
                //用户id--非登陆时传
                params.put("usrId", userid);
            }
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/qryFkRslt.do"), params, new APPResponseHandler<QryQrCodeTransRespBean>(QryQrCodeTransRespBean.class, key) {
                @Override
                public void onSuccess(QryQrCodeTransRespBean result) {
                    //付款结果查询成功
                    hideProgress();
                    // Amount and status are stored before the handler message so the dialogs and
                    // success page read this poll's values.
                    qryQrCodeTransRespBean = result;
                    strTxnAmt = qryQrCodeTransRespBean.getTxnAmt();
                    stt = result.getStt();
                    //发信息去判断
                    handler.sendEmptyMessage(1092);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    hideProgress();
                    // This error code means the payment has not reached the server yet, so another
                    // poll is scheduled rather than an error shown.
                    if (errorCode.equals("EBLN5001")) {//流水号不存在
                        //继续轮询
                        handler.sendEmptyMessage(819);
                    } else {
                        //其他错误
                        showRespDialog(errorCode, errorMsg);
                    }

                }
            }, key);
        }
    }

    /**
     * 错误弹框
     *
     * @param errorCode
     * @param respMsg
     */
    private void showRespDialog(String errorCode, String respMsg) {
        // With an empty message no dialog is shown and the page stays open; confirming the dialog
        // finishes the page.
        if (TextUtils.isEmpty(respMsg)) {
            return;
        }
        NetUtil.showOnlyConfirmDialog(mContext, "温馨提示", respMsg, new DialogConfirmInterface() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }


    /**
     * Created on the main thread with the default constructor, so its messages and the poll task
     * run on that looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 819://6.查询付款结果
                    // Reposts the existing poll task after the interval to keep polling.
                    handler.postDelayed(runnable, resultTime);
                    break;
                case 1092://状态控制
                    // An empty status posts nothing more, so polling stops until the page resumes
                    // or a new code is requested.
                    if (!TextUtils.isEmpty(stt)) {
                        //停止轮询
                        clearTimer();
                        // Polling has already stopped, so the status branches below run once for
                        // this poll.
                        if (stt.equals("20")) {
                            //付款成功
                            skipToResult();
                        } else if (stt.equals("11")) {
                            //待签名和额度确认
                            qryQrCodeConfirmRequest();
                        } else {
                            showRespDialog(stt, qryQrCodeTransRespBean.getRespMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * 二次风控发单
     */
    private void qryQrCodeConfirmRequest() {
        // Fetches the verification methods the payment needs, using the payment product code.
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        //产品码0500200001
        params.put("prodId", prodId);
        if (!ifLogin) {
            params.put("asscOEcd", Constans.getBankNo(activity));
            //用户id--非登陆时传
            params.put("usrId", userid);
        }
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/preQrcdPay.do"), params, new APPResponseHandler<QrCodePreListRespBean>(QrCodePreListRespBean.class, key) {
            @Override
            public void onSuccess(QrCodePreListRespBean result) {
                hideProgress();
                if (result != null) {
                    ArrayList<QrCodePreListRespBean.QrCodePreRespBean> certificationList = result.getCertCntnt();
                    if (certificationList == null || certificationList.size() == 0) {
                        NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                    } else {
                        // Rebuilt on each call from the non-empty methods; the first is shown by
                        // default.
                        cerList = new ArrayList<>();
                        for (QrCodePreListRespBean.QrCodePreRespBean bean : certificationList) {
                            String strCertMeth = bean.getCertMeth();
                            if (!Common.isNullOrEmpty(strCertMeth)) {
                                cerList.add(strCertMeth);
                            }
                        }
                        //默认展示的验证方式
                        strCurrentVerificationType = cerList.get(0);
                        // Opens the payment dialog with the logged-in user id as transfer id.
                        showDialogPsd(tTyp, userInfoVo.getUsrId(), prodId);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                if (errorCode.equals("PCA1086")) {//没有签名
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "2"));
                } else if (errorCode.equals("PCA1085")) {//未注册
                    NetUtil.showHintDialog(mContext, "温馨提示", NetUtil.getCertErrorMsg(activity, "1"));
                } else {
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                }
            }
        }, key);
    }

    /**
     * 7.二维码发单
     */
    private void qryQrCodeSubmitRequest(String data) {
        // The confirmation combines the code number, selected card, voucher number from the last
        // poll, and the verification data.
        if (myApplication != null) {
            showProgress("");
            YTBaseRequestParams params = new YTBaseRequestParams(0);
            //二维码流水
            params.put("qrNo", orderFlowNo);
            //账号
            params.put("accNo", strSelectAccount);
            // Voucher number comes from the most recent successful poll result.
            params.put("voucherNum", qryQrCodeTransRespBean.getVoucherNum());
            //证件号码--扫码必传空
            params.put("idCd", "");
            //产品码
            params.put("prodId", prodId);
            if (!ifLogin) {
                params.put("asscOEcd", Constans.getBankNo(activity));
                //用户id--非登陆时传
                params.put("usrId", userid);
            }
            // Without the payment dialog's security fragment there is no verification data, so
            // nothing is sent.
            if (dialogFragment == null || dialogFragment.getSecurityFragment() == null) {
                return;
            }
            // SMS verification needs the serial from sendCode; the user is asked to get a code
            // first when it is empty.
            if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                if (Common.isNullOrEmpty(smsSN)) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                    hideProgress();
                    return;
                }
                params.put("smsSN", smsSN);
                params.addUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(),
                        "certCntnt02", "certCntnt00");
            }
            if (dialogFragment.getSecurityFragment() instanceof SingleVKeyVerificationFragment || dialogFragment.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment || dialogFragment.getSecurityFragment() instanceof SoftVerificationFragment) {
                params.addVdunUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "plaTxt", "cipTxt");
            }
            if (dialogFragment.getSecurityFragment() instanceof SingleConfirmCodeVerificationFragment) {
                params.addConfrimUpdateParams(dialogFragment.getSecurityFragment().getSecurityMap(), "certCntnt02");
            }
            if (dialogFragment.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
                params.put("certCntnt04", data);
            }
            // Names the method that produced the verification data; issCode goes along as kept
            // from the code response.
            params.put("CertTypNo", strCurrentVerificationType);
            //过滤时用到，没有送空
            params.put("issCode", issCode);

            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/cfmC2b.do"), params, new APPResponseHandler<QryQrCodeSubmitRespBean>(QryQrCodeSubmitRespBean.class, key) {
                @Override
                public void onSuccess(QryQrCodeSubmitRespBean result) {
                    //发单请求成功
                    hideProgress();
                    // The dialog closes on success as well as on failure, and its dismiss listener
                    // requests a new code.
                    dialogFragment.closeDialog();
                    if (result.getRespCode().equals("00")) {
                        skipToResult();
                    } else {
                        showRespDialog(result.getRespCode(), result.getRespMsg());
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    hideProgress();
                    dialogFragment.closeDialog();
                    showRespDialog(errorCode, errorMsg);
                }
            }, key);
        }
    }

    /**
     * 加载webview
     *
     * @param versionVo
     */
    public void loadUrl(UrlVersionVo versionVo) {
        // A page without a usable address shows a toast instead of opening the web view.
        if (versionVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("ACTION_URL", versionVo);
            // The launch flag depends on the SetActMode switch: single-top when on, new task
            // otherwise.
            if (On_Off.isOn("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222 and 6666 are passed back to the caller and close this page.
        if (resultCode == 2222) {//直接结束
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }

        //选卡页面返回的结果
        if (resultCode == 8888) {
            // The card picked on the setup page is added to mCardList so noLimitCardAlert does not
            // prompt for it again, then a code is generated for it.
            if (data != null) {
                strSelectAccount = data.getStringExtra("selectAccount");
                mCardList.add(strSelectAccount);
                String strSplitAccount = NetUtil.abbrAccountNumberFooter(strSelectAccount);

                tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");
                getQrListBean(strSelectAccount);
                getAccListBean(strSelectAccount);
                //直接调刷新二维码的接口
                getCupsQrCodeRequest(strSelectAccount);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each non-null fragment hands the grant result to PermissionsUtils, so the callbacks
        // below may run once per fragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                // A grant reapplies the current method on the dialog strDialog marks, and a
                // refusal dismisses that dialog.
                PermissionsUtils.getInstance().onRequestPermissionsResults(fragment, grantResults, new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        //获取权限成功操作，刷新当前认证方式
                        if ("1".equals(strDialog)) {
                            dialogFragmentSign.changeVerificationType(strCurrentVerificationTypeSign);
                        } else if ("2".equals(strDialog)) {
                            dialogFragment.changeVerificationType(strCurrentVerificationType);
                        }
                    }

                    @Override
                    public void forbitPermissions() {
                        //获取权限失败操作

                        if ("1".equals(strDialog)) {
                            dialogFragmentSign.dismiss();
                        } else if ("2".equals(strDialog)) {
                            dialogFragment.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs when the user switches methods in the sign dialog and wires the new fragment the way
     * the initial setup did.
     */
    class MyOnVerChangedListenerSign implements DialogVerificationFragment.OnVerChangedListener {

        @Override
        public void doByVerChange(String verificationType) {
            if (dialogFragmentSign.getSecurityFragment() != null) {
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    ((SingleSMSVerificationFragment) dialogFragmentSign.getSecurityFragment()).setOnGetCheckCodeListener(QrCodePaymentCodeActivity.this);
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

                if (dialogFragmentSign.getSecurityFragment() instanceof SingleFinterVerificationFragment) {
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
                                openLimitRequset(data);
                            }
                        }
                    });

                }
                // The method is recorded only when a fragment exists; it is sent as CertTypNo in
                // openLimitRequset.
                strCurrentVerificationTypeSign = verificationType;
            }
        }
    }


    /**
     * The confirm tap sets the fragment's listener, and the fragment's verification result posts
     * the limit request.
     */
    class MyOnGetClickEnSureListenerSign implements DialogVerificationFragment.OnGetClickEnSureListener {

        @Override
        public void enSure() {
            if (dialogFragmentSign.getSecurityFragment() == null) {
                return;
            }
            // This listener posts without the fast double-tap check that the fingerprint path
            // uses.
            dialogFragmentSign.getSecurityFragment().setListener(new BaseSecurityFragment.OnSecurityListener() {
                @Override
                public void startVerification(String data) {
                    openLimitRequset(data);
                }
            });

        }


    }


    /**
     * Same rewiring for the payment dialog; a fingerprint reading here submits the payment.
     */
    class MyOnVerChangedListener implements DialogVerificationFragment.OnVerChangedListener {

        @Override
        public void doByVerChange(String verificationType) {
            if (dialogFragment.getSecurityFragment() != null) {
                if (dialogFragment.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    ((SingleSMSVerificationFragment) dialogFragment.getSecurityFragment()).setOnGetCheckCodeListener(QrCodePaymentCodeActivity.this);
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
                    dialogFragment.setCloseFinter(new DialogVerificationFragment.CloseFinter() {
                        @Override
                        public void closeFinter() {
                            ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).stopListening();
                        }
                    });
                    ((SingleFinterVerificationFragment) dialogFragment.getSecurityFragment()).setListener(new BaseSecurityFragment.OnSecurityListener() {
                        @Override
                        public void startVerification(String data) {
                            if (!Common.isFastDoubleClick()) {
                                qryQrCodeSubmitRequest(data);
                            }
                        }
                    });

                }
                strCurrentVerificationType = verificationType;
            }

        }
    }


    /**
     * The confirm tap hooks the fragment's verification result to the payment confirmation,
     * ignoring taps that come too fast.
     */
    class MyOnGetClickEnSureListener implements DialogVerificationFragment.OnGetClickEnSureListener {

        @Override
        public void enSure() {
            if (dialogFragment.getSecurityFragment() == null) {
                return;
            }
            dialogFragment.getSecurityFragment().setListener(new BaseSecurityFragment.OnSecurityListener() {
                @Override
                public void startVerification(String data) {
                    if (!Common.isFastDoubleClick()) {
                        qryQrCodeSubmitRequest(data);
                    }
                }
            });
        }
    }

    /**
     * 跳转增加卡
     */
    class MyAddBtnListener implements AccountDialogUtil.AddBtnListener{
        /**
         * The flag set here makes onResume reload accounts when the user returns from the add-card
         * page.
         */
        @Override
        public void doAfterBtnClick() {
            if (!Common.isFastDoubleClick()) {
                isFromAddCard = true;
                //增加卡
                loadUrl(new UrlVersionVo("page/02/07/01/P020701.html", "0.01"));
            }
        }
    }

    /**
     * 切换dialog的listview的item点击事件
     */
    class MyCLickItemListener implements AccountDialogListAdapter.HandleToDetailBtnClick {
        /**
         * The choice is checked against the matched accounts; the scan stops at the first empty
         * card number.
         */
        @Override
        public void excute(final String str) {
            List<String> cardList = new ArrayList<>();
            for (QryAccountListgRespBean.QryAccountRespBean bean : accountListSelect) {
                if (Common.isNullOrEmpty(bean.getaNo())) {
                    break;
                }
                cardList.add(bean.getaNo());
            }
            // A card with a limit becomes the selection, the old poll stops, and a new code is
            // requested.
            if (cardList.contains(str)) {
                strSelectAccount = str;
                String strSplitAccount = NetUtil.abbrAccountNumberFooter(strSelectAccount);
                tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");
                getQrListBean(strSelectAccount);
                getAccListBean(strSelectAccount);
                clearTimer();
                //直接调刷新二维码的接口
                getCupsQrCodeRequest(strSelectAccount);
            } else {
                // A card without a limit offers setup, passing the card, the guest identity and
                // the login flag to the setup page.
                DialogTools.showDialog(mContext, "温馨提示",
                        "此卡未设置二维码限额", "设置", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("selectAccount", str);
                                bundle.putString("username", username);
                                bundle.putString("userid", userid);
                                bundle.putBoolean("ifLogin", ifLogin);
                                transActivity(mContext, QrCodeOpenXianMoneyActivity.class, bundle);
                            }
                        },
                        null,
                        true
                );
            }
        }
    }
}
