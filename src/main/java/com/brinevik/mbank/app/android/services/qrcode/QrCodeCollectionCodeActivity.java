/*
 * Shows a collection QR code for one of the user's accounts, either open or bound to an entered
 * amount. It can also open a QR-code limit for the user's accounts. At start, initData triggers a
 * chain of requests: the account list, then the QR limit list, then showNoCardUI and
 * updateListData, which pick an account and call qryTspQrCodeRequest; that request's token is
 * drawn by updateQrCodeView. Amount editing (setAmountUI), switching accounts
 * (MyCLickItemListener) and results from other screens (onActivityResult) change strSelectAccount
 * or strAmount and request a new code. Opening a limit also runs in order: penLimitConfirmRequest
 * fetches the verification methods, showDialogPsdSign opens the verification dialog, its ensure
 * listener leads to openLimitRequset, and success reloads the limit list.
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
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.google.zxing.WriterException;
import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.common.zxing.utils.BarcodeCreateUtil;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CreateTspQrCodeRespBean;
import com.brinevik.mbank.app.android.bean.OpenLImitPreListRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.bean.QryOpenLimitRespBean;
import com.brinevik.mbank.app.android.bean.QryQrCodeLimListRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own buttons, to keyboard open and close events for the amount field, and to
 * check-code requests from the SMS verification fragment shown inside the verification dialog.
 */
public class QrCodeCollectionCodeActivity extends YTBaseFragmentActivity implements View.OnClickListener, SoftKeyboardNewStateHelper.SoftKeyboardStateListener, DialogVerificationFragment.OnGetCheckCodeListener {
    private static final String TAG = QrCodeCollectionCodeActivity.class.getSimpleName();
    /**
     * Field initializers run while the activity is being constructed, so this always holds the
     * activity itself, and it is the context used for dialogs and resources below.
     */
    private Context mContext = this;
    private TitleBarView titleBarView;
    private ImageView iv_two;
    private RelativeLayout rl_set_money;
    private TextView tv_set_money;
    private RelativeLayout rl_edit_money;
    private EditText et_amount;
    private TextView tv_ok;
    private TextView tv_cancel;
    private RelativeLayout rl_show_money;
    private TextView tv_clear_money;
    private TextView tv_amount;
    private TextView tv_account;
    private TextView tv_change;

    //曾经未开，编辑，设置数额
    private String strAmount = "0.00";
    /**
     * Account number the current code is generated for; updateListData, the account dialog's item
     * listener and onActivityResult set it, and qryTspQrCodeRequest sends it as usrA.
     */
    private String strSelectAccount;
    //二维码宽高
    private int qrCodeIvWidth;
    /**
     * Both sizes are set in findViewByIds to the same value, so the image and the generated
     * barcode bitmap are square.
     */
    private int qrCodeIvHeight;
    /**
     * Token returned by the collection-code request; it is what updateQrCodeView encodes into the
     * image.
     */
    private String strQrCode;
    /**
     * Verification method currently chosen in the dialog; it starts as the first method from
     * penLimitConfirmRequest, changes when the user switches methods, and is sent as CertTypNo.
     */
    private String strCurrentVerificationTypeSign;
    /**
     * Non-empty certification methods from the certification list response, handed to the dialog
     * as the choices it offers.
     */
    private ArrayList<String> cerListSign;
    /**
     * Null until showDialogPsdSign first runs; getCheckCode, getSmsCode and openLimitRequset check
     * it before use.
     */
    private DialogVerificationFragment dialogFragmentSign;
    private LoginResultVo userInfoVo;
    protected MyApplication myApplication;
    /**
     * Comma-joined account numbers whose type is not "QR", filled by getOpneLimitAccoountData and
     * sent as aNo when opening the limit.
     */
    String strDBCardInfo = null;
    /**
     * Comma-joined account numbers of type "QR", filled the same way and sent as cNo.
     */
    String strQRCardInfo = null;
    /**
     * Taken from the certification list response and sent back under the key "session" in
     * openLimitRequset.
     */
    private String ranFac;
    /**
     * Serial from the SMS send response; it is cleared before each send, and the SMS branch of
     * openLimitRequset refuses to submit while it is empty.
     */
    private String smsSN;
    /**
     * Fields handed to the keyboard helper; only the amount field is in it.
     */
    private ArrayList<EditText> etList;
    /**
     * Sent as prodId when querying certification methods, as qrCdId when opening the limit, and
     * stored in the dialog's ConfigBean.
     */
    private String prodIdSign = "0600300001";//二维码限额开通签约
    private TextView tv_open_qrcode_payment;
    /**
     * Passed unchanged into the dialog's ConfigBean through showDialogPsdSign.
     */
    private String tTyp = "1";//交易类型

    /**
     * User accounts after NetUtil.selectAccountCardList has filtered the server list; every
     * selection and matching below works on this list.
     */
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList;
    /**
     * Entries from the QR limit query; an empty or null list switches the screen to the no-card
     * view.
     */
    private ArrayList<QryQrCodeLimListRespBean.QryQrCodeLimRespBean> qrAccountList;
    /**
     * Accounts from accountList whose numbers also appear in qrAccountList; rebuilt by
     * updateListData and used by the account dialog's item listener to decide if a tapped card may
     * be used.
     */
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountListSelect;
    private QryQrCodeLimListRespBean.QryQrCodeLimRespBean qryQrCodeLimRespBean;
    private QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean;
    private View ll_has_card_view;
    private View ll_no_card_view;
    private LinearLayout llMainTitleBar;
    /**
     * Account numbers known to have a QR limit; noLimitCardAlert warns for any selected account
     * not in it, and onActivityResult adds a newly set-up account.
     */
    private List<String> mCardList = new ArrayList<>();

    /**
     * Set just before the add-card web page opens so that onResume reloads the accounts once on
     * return.
     */
    private boolean isFromAddCard;

    /**
     * FLAG_SECURE is set on the window before the layout is returned, so the window content is
     * kept out of screenshots and non-secure displays.
     */
    @Override
    protected int getContentLayout() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.activity_collection_code;
    }

    /**
     * Registers this activity on the application object, builds the title bar, looks up views and
     * raises the window brightness to full.
     */
    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        initTitle();
        findViewByIds();
        setLight(this, 255);
    }

    /**
     * Builds a white-text title bar with a back button that finishes the activity, and inserts its
     * view into the layout's title container.
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("收款码");
        titleBarView.setTextColor(Color.WHITE);

        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar sits under the status bar, so the container height becomes
            // 50dp converted to pixels plus the status bar height.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    /**
     * Looks up every view used later; the QR image is made square at 60 percent of the screen
     * width, and the same size is later passed to the barcode generator.
     */
    public void findViewByIds() {
        //二维码返回
        iv_two = (ImageView) findViewById(R.id.iv_two);
        ViewGroup.LayoutParams params = iv_two.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidthPx(this);
        // The cast truncates: a 1080 px wide screen gives 648 px, and a 720 px screen gives 432
        // px.
        qrCodeIvHeight = (int) (screenWidth * 0.6);
        qrCodeIvWidth = (int) (screenWidth * 0.6);
        params.height = qrCodeIvHeight;
        params.width = qrCodeIvWidth;
        iv_two.setLayoutParams(params);

        rl_set_money = (RelativeLayout) findViewById(R.id.rl_set_money);
        tv_set_money = (TextView) findViewById(R.id.tv_set_money);

        rl_edit_money = (RelativeLayout) findViewById(R.id.rl_edit_money);
        et_amount = (EditText) findViewById(R.id.et_amount);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        rl_show_money = (RelativeLayout) findViewById(R.id.rl_show_money);
        tv_clear_money = (TextView) findViewById(R.id.tv_clear_money);
        tv_amount = (TextView) findViewById(R.id.tv_amount);

        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_change = (TextView) findViewById(R.id.tv_change);

        tv_open_qrcode_payment = (TextView) findViewById(R.id.tv_open_qrcode_payment);
        ll_has_card_view = findViewById(R.id.ll_has_card_view);
        ll_no_card_view = findViewById(R.id.ll_no_card_view);

    }

    /**
     * Wires the buttons to onClick, attaches NetUtil's money formatting to the amount field and
     * registers the keyboard listener; it relies on findViewByIds having already looked up the
     * views.
     */
    @Override
    public void initAction() {
        tv_set_money.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_clear_money.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        tv_open_qrcode_payment.setOnClickListener(this);
        NetUtil.getMoneyTextChanged(et_amount);
        NetUtil.getMoneyOnFocusChange(et_amount);
        initCloseSoft();
    }

    /**
     * Reads the logged-in user, which later requests dereference without a null check, and starts
     * the account list request that leads to the first code.
     */
    @Override
    public void initData() {
        getIntent().getExtras();
        userInfoVo = UserManager.getInstance().getUserInfo();
        qryAccountListRequset();


    }

    /**
     * Maps a 0 to 255 brightness onto the window's 0 to 1 screen brightness: 255 gives 1.0, and
     * 128 gives about 0.502.
     */
    private void setLight(Activity context, int brightness) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.screenBrightness = Integer.valueOf(brightness) * (1f / 255f);
        context.getWindow().setAttributes(lp);
    }


    /**
     * Each amount button maps to a flag for setAmountUI: set is "0", ok is "1", clear is "2",
     * cancel is "3".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_money:
                setAmountUI("0");
                break;
            case R.id.tv_ok:
                setAmountUI("1");
                break;
            case R.id.tv_cancel:
                setAmountUI("3");
                break;
            case R.id.tv_clear_money:
                setAmountUI("2");
                break;
            case R.id.tv_change:
                // Opens the account picker over accountList with item and add-card listeners,
                // passing the current selection.
                AccountDialogUtil.showAccountListDialog(mContext, accountList, new MyCLickItemListener(), new MyAddBtnListener(), strSelectAccount);
                break;
            case R.id.tv_open_qrcode_payment:
                // Starts the limit-opening flow by first fetching the allowed verification
                // methods.
                penLimitConfirmRequest();//限额开通
                break;
            default:
                break;
        }
    }

    /**
     * 没有设置二维码限额的卡提醒
     */
    private void noLimitCardAlert() {
        if (!TextUtils.isEmpty(strSelectAccount)) {
            if (!mCardList.contains(strSelectAccount)) {
                DialogTools.showDialog(mContext, "温馨提示", "此卡未设置二维码限额", "设置", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("selectAccount", strSelectAccount);
                        transActivity(mContext, QrCodeOpenXianMoneyActivity.class, bundle);
                    }
                }, null, true);
            }
        }
    }


    /**
     * 更新二维码信息
     */
    private void updateQrCodeView(String strQrCode) {
        if (Common.isNullOrEmpty(strQrCode)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "返回的二维码为空");
        } else {
            try {
                Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scan_code_img_logo_replace);
                // A null bitmap also leaves the old image, while a WriterException shows a
                // save-failed toast.
                Bitmap bitmapTwo = BarcodeCreateUtil.createBarcodeWithLogo(iconBitmap, strQrCode, qrCodeIvWidth, qrCodeIvHeight);
                if (bitmapTwo != null) {
                    iv_two.setImageBitmap(bitmapTwo);
                }
            } catch (WriterException e) {
                e.printStackTrace();
                ToastTools.showLong(mContext, mContext.getString(R.string.str_save_qrcodefailed));
            }
        }
    }

    /**
     * Only delegates to the framework.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 切换UI
     */
    public void setAmountUI(String flag) {
        if (flag.equals("0")) {
            //=====设置数额
            rl_set_money.setVisibility(View.GONE);
            rl_edit_money.setVisibility(View.VISIBLE);
            rl_show_money.setVisibility(View.GONE);
        } else if (flag.equals("1")) {
            //=====确定，指定交易金额
            rl_set_money.setVisibility(View.GONE);
            rl_edit_money.setVisibility(View.GONE);
            rl_show_money.setVisibility(View.VISIBLE);
            // The field text is used as typed; two-decimal formatting happens only in
            // onSoftKeyboardClosed, so closing the keyboard after typing "5" makes this "5.00".
            strAmount = et_amount.getText().toString().trim();
            // Empty input means an open code with amount "0.00".
            if (Common.isNullOrEmpty(strAmount)) {
                strAmount = "0.00";
            }
            // Example: input "12.50" shows "¥12.50" and is sent as both trdeAmt and tAmt.
            tv_amount.setText("¥" + strAmount);
            //恢复text
            et_amount.setText("0.00");

            // True shows a progress indicator until the code request answers.
            qryTspQrCodeRequest(true);
        } else if (flag.equals("2")) {
            //=====清除金额
            rl_set_money.setVisibility(View.VISIBLE);
            rl_edit_money.setVisibility(View.GONE);
            rl_show_money.setVisibility(View.GONE);
            strAmount = "0.00";
            // The hidden amount label is reset without the currency sign; only flag "1" shows it
            // with one.
            tv_amount.setText(strAmount);
            qryTspQrCodeRequest(true);
        } else if (flag.equals("3")) {
            //=====取消，曾经未改变任何状态，设置二维码
            rl_set_money.setVisibility(View.VISIBLE);
            rl_edit_money.setVisibility(View.GONE);
            rl_show_money.setVisibility(View.GONE);
            strAmount = "0.00";
            // No request is sent here, so the image keeps the last generated code.
            tv_amount.setText(strAmount);
        }

    }


    /**
     * Required by the keyboard listener interface; opening the keyboard needs no action.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx, int id) {
    }

    /**
     * The flag is cleared before the reload so each return from the add-card page refreshes the
     * accounts only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFromAddCard) {
            isFromAddCard = false;
            qryAccountListRequset();
        }
    }

    /**
     * The helper reports keyboard open and close for the amount field to this activity and gets
     * the field list it manages.
     */
    private void initCloseSoft() {
        SoftKeyboardNewStateHelper softKeyboardStateHelper = new SoftKeyboardNewStateHelper(this.findViewById(R.id.et_amount));
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        // 控制键盘,不超出屏幕
        etList = new ArrayList<EditText>();
        etList.add(et_amount);
        softKeyboardStateHelper.addEdittextList(etList);
    }

    /**
     * On keyboard close a non-empty amount is reformatted to two decimals with the cursor put at
     * the end: "5" becomes "5.00", and "3.456" becomes "3.46".
     */
    @Override
    public void onSoftKeyboardClosed(int id) {
        String money = et_amount.getText().toString().trim();
        if (!Common.isNullOrEmpty(money)) {
            DecimalFormat myformat = new DecimalFormat("0.00");
            money = myformat.format(Double.valueOf(money));
            et_amount.setText(money);
            et_amount.setSelection(money.length());
        }
    }

    /**
     * Reached after the limit list arrives; with no limit entries the no-card view is shown and
     * progress ends here, otherwise the account selection continues and the code request ends the
     * progress.
     */
    public void showNoCardUI() {
        if (qrAccountList == null || qrAccountList.size() == 0) {
            hideProgress();
            ll_has_card_view.setVisibility(View.GONE);
            ll_no_card_view.setVisibility(View.VISIBLE);
        } else {
            ll_has_card_view.setVisibility(View.VISIBLE);
            ll_no_card_view.setVisibility(View.GONE);
            updateListData();
        }
    }

    /**
     * First rebuilds accountListSelect and mCardList by matching each limit entry's account number
     * against accountList, then picks the account to display and requests its code without a new
     * progress indicator.
     */
    public void updateListData() {
        accountListSelect = new ArrayList<QryAccountListgRespBean.QryAccountRespBean>();
        mCardList.clear();
        for (QryQrCodeLimListRespBean.QryQrCodeLimRespBean qryQrCodeLimRespBean : qrAccountList) {
            String strQrAccount = qryQrCodeLimRespBean.getaNo();
            // Scanning of limit entries stops at the first one without an account number.
            if (Common.isNullOrEmpty(strQrAccount)) {
                break;
            }
            for (QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean : accountList) {
                String strAccount = qryAccountRespBean.getaNo();
                if (Common.isNullOrEmpty(strAccount)) {
                    continue;
                } else {
                    // Only the first account with a matching number is taken per limit entry.
                    if (strAccount.equals(strQrAccount)) {
                        accountListSelect.add(qryAccountRespBean);
                        mCardList.add(qryAccountRespBean.getaNo());
                        break;
                    }
                }
            }
        }
        // With no accounts nothing is selected or requested, so only the progress from the account
        // request is hidden.
        if (accountList == null || accountList.size() == 0) {
            hideProgress();
            return;
        }
        // The first account whose dfltAFlag is "1" is chosen; scanning stops at the first account
        // with an empty flag.
        boolean isHasDft = false;
        for (QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean : accountList) {
            if (Common.isNullOrEmpty(qryAccountRespBean.getDfltAFlag())) {
                break;
            } else {
                if (qryAccountRespBean.getDfltAFlag().equals("1")) {
                    isHasDft = true;
                    strSelectAccount = qryAccountRespBean.getaNo();
                    // Both lookups also store their match in the matching field.
                    qryQrCodeLimRespBean = getQrListBean(strSelectAccount);
                    getAccListBean(strSelectAccount);
                    qryAccountRespBean.getaTyp();
                    // The label is a resource prefix, the character for card, and the abbreviated
                    // account number in parentheses.
                    String strSplitAccount = NetUtil.abbrAccountNumberFooter(strSelectAccount);
                    tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");
                    qryTspQrCodeRequest(false);
                    break;
                }
            }
        }
        // With no flagged default the first account in the list is used in the same way.
        if (!isHasDft) {
            QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean = accountList.get(0);
            strSelectAccount = qryAccountRespBean.getaNo();
            qryQrCodeLimRespBean = getQrListBean(strSelectAccount);
            getAccListBean(strSelectAccount);
            qryAccountRespBean.getaTyp();
            String strSplitAccount = NetUtil.abbrAccountNumberFooter(strSelectAccount);
            tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");
            qryTspQrCodeRequest(false);
        }
    }

    /**
     * 获取
     */
    public void getOpneLimitAccoountData() {
        if (accountList != null && accountList.size() != 0) {
            strDBCardInfo = "";
            strQRCardInfo = "";
            for (QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean : accountList) {
                String strAccount = qryAccountRespBean.getaNo();
                String aTyp = qryAccountRespBean.getaTyp();
                if (Common.isNullOrEmpty(aTyp)) {
                    continue;
                } else {
                    if (aTyp.equals("QR")) {
                        if (Common.isNullOrEmpty(strQRCardInfo)) {
                            strQRCardInfo = strAccount;
                        } else {
                            strQRCardInfo = strQRCardInfo + "," + strAccount;
                        }
                    } else {
                        if (Common.isNullOrEmpty(strDBCardInfo)) {
                            strDBCardInfo = strAccount;
                        } else {
                            strDBCardInfo = strDBCardInfo + "," + strAccount;
                        }
                    }
                }

            }

        }
    }

    /**
     * The loop does not stop at a match, so the last matching limit entry wins; with no match it
     * returns whatever the field already held.
     */
    public QryQrCodeLimListRespBean.QryQrCodeLimRespBean getQrListBean(String strSelectAccount) {
        for (QryQrCodeLimListRespBean.QryQrCodeLimRespBean qryAccountRespBean : qrAccountList) {
            String strAccount = qryAccountRespBean.getaNo();
            if (Common.isNullOrEmpty(strAccount)) {
                continue;
            } else {
                if (strAccount.equals(strSelectAccount)) {
                    qryQrCodeLimRespBean = qryAccountRespBean;
                }
            }
        }
        return qryQrCodeLimRespBean;
    }

    /**
     * Searches accountListSelect the same way; the return reads the field, so with no match the
     * previous selection is returned.
     */
    public QryAccountListgRespBean.QryAccountRespBean getAccListBean(String strSelectAccount) {
        for (QryAccountListgRespBean.QryAccountRespBean qryAccountRespBean : accountListSelect) {
            String strAccount = qryAccountRespBean.getaNo();
            if (Common.isNullOrEmpty(strAccount)) {
                continue;
            } else {
                if (strAccount.equals(strSelectAccount)) {
                    this.qryAccountRespBean = qryAccountRespBean;
                }
            }
        }
        return qryAccountRespBean;
    }


    /**
     * 点击开通
     */
    private void showDialogPsdSign(String tTyp, String transferId, String prodId) {
        setIntentDataSign(tTyp, transferId, prodId);

        dialogFragmentSign = DialogVerificationFragment.newInstance(Constans.TRANS);
        dialogFragmentSign.setVerificationType(strCurrentVerificationTypeSign);
        dialogFragmentSign.setVerificationTypeList(cerListSign);
        dialogFragmentSign.show(getSupportFragmentManager().beginTransaction(), "dialogFragmentSign");
        dialogFragmentSign.setGetClickEnSureListener(new MyOnGetClickEnSureListenerSign());
        dialogFragmentSign.setVerChangedListener(new MyOnVerChangedListenerSign());
        // The setup is posted rather than run inline, so it runs after the main thread handles the
        // work queued by show(), when the security fragment and dialog are read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The SMS fragment gets this activity as check-code listener only if it has none
                // yet, which routes its requests to getCheckCode.
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    if (((SingleSMSVerificationFragment) dialogFragmentSign.getSecurityFragment()).getOnGetCheckCodeListener() == null) {
                        ((SingleSMSVerificationFragment) dialogFragmentSign.getSecurityFragment()).setOnGetCheckCodeListener(QrCodeCollectionCodeActivity.this);
                    }
                }
                // Key-based and soft verification fragments are given the dialog's ensure button.
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleVKeyVerificationFragment) {
                    ((SingleVKeyVerificationFragment) dialogFragmentSign.getSecurityFragment()).setConfirmButton(dialogFragmentSign.getEnsureBtn());
                }
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment) {
                    ((SingleBlueToothKeyVerificationFragment) dialogFragmentSign.getSecurityFragment()).setConfirmButton(dialogFragmentSign.getEnsureBtn());
                }
                if (dialogFragmentSign.getSecurityFragment() instanceof SoftVerificationFragment) {
                    ((SoftVerificationFragment) dialogFragmentSign.getSecurityFragment()).setConfirmButton(dialogFragmentSign.getEnsureBtn());
                }

                // Touching outside no longer closes the dialog, and the amount row is hidden
                // because a limit opening has no amount.
                dialogFragmentSign.getDialog().setCanceledOnTouchOutside(false);
                dialogFragmentSign.setTransMoneyShow(false, "");
            }
        }, 0);
    }


    private void setIntentDataSign(String tTyp, String transferId, String prodId) {
        // Reuses the existing extras when present so other extras stay, then merges the dataList,
        // signDataList and configBean entries back into the intent.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        ConfigBean configBean = setConfigParamsSign(true, false, tTyp, transferId, prodId);
        ArrayList dataList = setDataListSign();
        ArrayList signDataList = showSignListView();

        bundle.putSerializable("dataList", dataList);
        bundle.putSerializable("signDataList", signDataList);
        bundle.putSerializable("configBean", configBean);
        getIntent().putExtras(bundle);
    }

    //设置签约是是否弹起键盘弹出
    private ConfigBean setConfigParamsSign(boolean isShowVerificationLayout, boolean isAutoSms, String tTyp, String transferId, String prodId) {
        ConfigBean mConfigBean = new ConfigBean();
        mConfigBean.setShowVerificationLayout(isShowVerificationLayout);
        mConfigBean.setAutoSendSms(isAutoSms);
        mConfigBean.settTyp(tTyp);
        mConfigBean.setTransferId(transferId);
        mConfigBean.setProdId(prodId);
        return mConfigBean;
    }

    /**
     * Builds three label and value rows for the confirmation view; the user name is empty when no
     * user info was loaded.
     */
    private ArrayList setDataListSign() {
        String strUsrNm = "";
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
     * 动态验证码小弹框数据
     */
    private ArrayList showSignListView() {
        String strUsrNm = "";
        if (userInfoVo != null) {
            strUsrNm = userInfoVo.getUsrNm();
        }
        String[] keys = {"客户姓名", "交易类型", "交易名称"};
        String[] values = {strUsrNm, "签约", "二维码限额开通"};
        ArrayList dataList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            MessageInfo item = new MessageInfo();
            item.key = keys[i];
            item.value = values[i];
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * When the user switches verification type, the new security fragment is wired like in
     * showDialogPsdSign, except that the SMS listener is set unconditionally.
     */
    class MyOnVerChangedListenerSign implements DialogVerificationFragment.OnVerChangedListener {

        @Override
        public void doByVerChange(String verificationType) {
            if (dialogFragmentSign.getSecurityFragment() != null) {
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    ((SingleSMSVerificationFragment) dialogFragmentSign.getSecurityFragment()).setOnGetCheckCodeListener(QrCodeCollectionCodeActivity.this);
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
                // The type is recorded only when a security fragment exists, and openLimitRequset
                // then sends it as CertTypNo.
                strCurrentVerificationTypeSign = verificationType;
            }
        }

    }

    /**
     * Pressing ensure does not submit at once: it installs a listener, and openLimitRequset runs
     * when the security fragment reports startVerification; the callback argument is not used.
     */
    class MyOnGetClickEnSureListenerSign implements DialogVerificationFragment.OnGetClickEnSureListener {

        @Override
        public void enSure() {
            if (dialogFragmentSign.getSecurityFragment() != null) {
                //签约接口
                dialogFragmentSign.getSecurityFragment().setListener(new BaseSecurityFragment.OnSecurityListener() {
                    @Override
                    public void startVerification(String goNextPageCallBack) {
                        openLimitRequset();
                    }
                });
            }
        }
    }

    /**
     * 获取动态验证码
     */
    @Override
    public void getCheckCode() {


        if (dialogFragmentSign != null) {
            if (dialogFragmentSign.getSecurityFragment() != null) {
                dialogFragmentSign.getSecurityFragment().clearDynamicPassView();
            }
        }
        getSmsCode();


    }

    /**
     * An SMS is sent only while the dialog's current security fragment is the SMS one.
     */
    private void getSmsCode() {
        if (dialogFragmentSign != null) {
            if (dialogFragmentSign.getSecurityFragment() != null) {
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    sendCode();
                }
            }
        }
    }

    /**
     * Requests an SMS code for the logged-in user; the same random key goes to both the handler
     * and the post call.
     */
    private void sendCode() {
        // Clearing first means a failed send leaves no old serial for openLimitRequset to submit.
        smsSN = "";
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "1");
        params.put("lgnNm", userInfoVo.getUsrNm());
        params.put("smsSceNo", "10000005");
        String key = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {

            @Override
            public void onSuccess(SmsResult result) {
                // The success toast needs status "1", but the serial is stored from any successful
                // response.
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "短信发送成功");
                }
                smsSN = result.getSmsSN();
            }

            @Override
            public void onFailure(String errorCode,
                                  String errorMsg) {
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
     * 查询二维码
     */
    private void qryTspQrCodeRequest(boolean isNeedShowLoading) {
        if (isNeedShowLoading) {
            showProgress("");
        }
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        // An empty amount becomes "0.00", which is sent for an open code.
        if (Common.isNullOrEmpty(strAmount)) {
            strAmount = "0.00";
        }

        params.put("instEcd", Constans.getBankNo(activity));
        params.put("usrA", strSelectAccount);
        params.put("usrNm", userInfoVo.getUsrNm());
        params.put("agrthmCd", "01");
        params.put("tokenTypCd", "03");
        params.put("tokenChanlCd", "01");
        params.put("splctCommAddr", "01");
        params.put("resrvTmTrm", "720");
        params.put("crdTypCd", "01,02");

        params.put("mblPhnNbr", userInfoVo.getPhoneNo());
        params.put("certTypCd", "11");
        params.put("certNbr", userInfoVo.getCrdlsNo());
        // The same amount goes out under two keys.
        params.put("trdeAmt", strAmount);
        params.put("tAmt", strAmount);

        params.put("ordNbr", "");
        params.put("retrTimes", "3");
        params.put("merchNm", "");
        params.put("trdeTypCd", "02");
        params.put("remark", "");
        // A fresh random key per request, handed both to the handler and to the post call.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtClctCd.do"), params, new APPResponseHandler<CreateTspQrCodeRespBean>(CreateTspQrCodeRespBean.class, key) {

            @Override
            public void onSuccess(CreateTspQrCodeRespBean result) {
                hideProgress();
                // After drawing the code, noLimitCardAlert warns if this account has no known QR
                // limit.
                if (result != null) {
                    strQrCode = result.getTokenEcd();
                    updateQrCodeView(strQrCode);
                    noLimitCardAlert();
                }
            }

            @Override
            public void onFailure(String errorCode,
                                  String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, key);
    }

    /**
     * 查询手机银行账户列表
     */
    private void qryAccountListRequset() {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/aListgQry.do"), params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key) {
            @Override
            public void onSuccess(QryAccountListgRespBean result) {
                if (result != null) {
                    // An empty raw list and an empty filtered list both show the same no-card
                    // hint.
                    if (result.getLIST() == null || result.getLIST().size() == 0) {
                        NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                        hideProgress();
                    } else {
                        // Only the list filtered by NetUtil is kept, and the chain continues only
                        // if something remains.
                        accountList = NetUtil.selectAccountCardList(mContext, result.getLIST());
                        if (accountList == null || accountList.size() == 0) {
                            NetUtil.showHintDialog(mContext, "温馨提示", "暂无可用卡号");
                            hideProgress();
                            return;
                        } else {
                            qryQrAccountListRequset();
                        }
                    }

                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(String errorCode,
                                  String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, key);
    }

    /**
     * 查询二维码限额列表
     */
    private void qryQrAccountListRequset() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("uId", userInfoVo.getUsrId());
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/qryQrcdLim.do"), params, new APPResponseHandler<QryQrCodeLimListRespBean>(QryQrCodeLimListRespBean.class, key) {
            @Override
            public void onSuccess(QryQrCodeLimListRespBean result) {
                if (result != null) {
                    // The list, possibly null, goes to showNoCardUI, which chooses the view and
                    // continues to the code request.
                    qrAccountList = result.getLIST();
                    showNoCardUI();
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(String errorCode,
                                  String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, key);
    }

    /**
     * 开通前确认获取认证方式请求
     */
    private void penLimitConfirmRequest() {
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);

        params.put("prodId", prodIdSign);
        params.put("srvCd", "creQrcdLim");
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCertList.do"), params, new APPResponseHandler<OpenLImitPreListRespBean>(OpenLImitPreListRespBean.class, key) {
            @Override
            public void onSuccess(OpenLImitPreListRespBean result) {
                hideProgress();
                if (result != null) {
                    // An empty or null method list shows an error hint, and no dialog is opened.
                    ArrayList<OpenLImitPreListRespBean.OpenLImitPreRespBean> certificationListSign = result.getLIST();
                    if (certificationListSign == null || certificationListSign.size() == 0) {
                        NetUtil.showHintDialog(mContext, "温馨提示", "返回的认证位图有误，请稍后重试。");
                    } else {

                        cerListSign = new ArrayList<>();
                        for (OpenLImitPreListRespBean.OpenLImitPreRespBean openLImitPreRespBean : certificationListSign) {
                            String strCertMethSign = openLImitPreRespBean.getCertMeth();
                            // Blank method codes are skipped.
                            if (!Common.isNullOrEmpty(strCertMethSign)) {
                                cerListSign.add(strCertMethSign);
                            }
                        }
                        // The first collected method is the one the dialog opens with.
                        strCurrentVerificationTypeSign = cerListSign.get(0);
                        // Kept for openLimitRequset, which sends it as session.
                        ranFac = result.getRanFac();
                        showDialogPsdSign(tTyp, userInfoVo.getUsrId(), prodIdSign);

                    }
                }
            }

            @Override
            public void onFailure(String errorCode,
                                  String errorMsg) {
                hideProgress();
                // Two specific error codes get messages from NetUtil.getCertErrorMsg; any other
                // failure shows the server message.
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
     * 设置二维码限额请求
     */
    private void openLimitRequset() {
        showProgress("");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        // Fills strDBCardInfo and strQRCardInfo, which are sent as aNo and cNo.
        getOpneLimitAccoountData();

        params.put("idCd", "-");
        params.put("qrCdId", prodIdSign);
        params.put("uId", userInfoVo.getUsrId());

        params.put("aNo", strDBCardInfo);
        params.put("cNo", strQRCardInfo);
        params.put("date", "-");
        params.put("session", ranFac);
        if (dialogFragmentSign != null) {
            if (dialogFragmentSign.getSecurityFragment() != null) {
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleSMSVerificationFragment) {
                    // In SMS mode a serial from sendCode is required, so submitting before
                    // requesting a code stops here with a hint.
                    if (Common.isNullOrEmpty(smsSN)) {
                        NetUtil.showHintDialog(mContext, "温馨提示", "请先获取短信验证码");
                        hideProgress();
                        return;
                    }
                    params.put("smsSN", smsSN);
                    // Adds the SMS fragment's entries from its security map under the two given
                    // key names.
                    params.addUpdateParams(dialogFragmentSign.getSecurityFragment().getSecurityMap(), "certCntnt02", "certCntnt00");
                }

                //CAP
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleVKeyVerificationFragment
                        || dialogFragmentSign.getSecurityFragment() instanceof SingleBlueToothKeyVerificationFragment
                        || dialogFragmentSign.getSecurityFragment() instanceof SoftVerificationFragment) {
                    // Key-based and soft verification fragments add their entries through
                    // addVdunUpdateParams.
                    params.addVdunUpdateParams(dialogFragmentSign.getSecurityFragment().getSecurityMap(), "plaTxt", "cipTxt");

                }
                //电子令牌
                if (dialogFragmentSign.getSecurityFragment() instanceof SingleConfirmCodeVerificationFragment) {
                    // The confirm-code fragment adds its entries through addConfrimUpdateParams.
                    params.addConfrimUpdateParams(dialogFragmentSign.getSecurityFragment().getSecurityMap(), "certCntnt02");
                }
                // The method last chosen in the dialog.
                params.put("CertTypNo", strCurrentVerificationTypeSign);

                String key = CryptoUtil.genRandomKey();
                APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("scan/smtQrcdPay.do"), params,
                        new APPResponseHandler<QryOpenLimitRespBean>(QryOpenLimitRespBean.class, key) {
                            @Override
                            public void onSuccess(QryOpenLimitRespBean result) {
                                // On success the dialog closes and the limit list is reloaded, so
                                // the accounts and code are rebuilt and the later requests hide
                                // the progress.
                                dialogFragmentSign.closeDialog();
                                qryQrAccountListRequset();
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                hideProgress();
                                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                                if (dialogFragmentSign != null) {
                                    if (dialogFragmentSign.getSecurityFragment() != null) {
                                        // After a failure the dialog is updated through
                                        // updateDalreLia so the user can retry.
                                        dialogFragmentSign.updateDalreLia();
                                    }
                                }
                            }
                        }, key);
            }

        }
    }

    /**
     * An empty page descriptor shows a look-forward toast; otherwise WebViewActivity opens with it
     * as ACTION_URL.
     */
    public void loadUrl(UrlVersionVo versionVo) {
        if (versionVo.isNull()) {
            ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("ACTION_URL", versionVo);
            // The launch flag depends on the SetActMode switch: SINGLE_TOP when on, NEW_TASK when
            // off.
            if (On_Off.isOn("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivity(intent);
        }
    }

    /**
     * The add-card button in the account picker opens the add-card web page.
     */
    class MyAddBtnListener implements AccountDialogUtil.AddBtnListener {

        @Override
        public void doAfterBtnClick() {
            // Rapid repeat taps are ignored.
            if (!Common.isFastDoubleClick()) {
                //添加银行卡
                isFromAddCard = true;
                // The flag is set before leaving so onResume reloads the accounts on return.
                loadUrl(new UrlVersionVo("page/02/07/01/P020701.html", "0.01"));

            }
        }
    }

    /**
     * The request code is ignored, and only two result codes are handled: 2222 is passed on to
     * this activity's caller before finishing, and 8888 selects the account returned in the data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 8888) {
            // The returned account is added to mCardList, so noLimitCardAlert stays silent for it,
            // and then its code is generated with progress.
            if (data != null) {
                strSelectAccount = data.getStringExtra("selectAccount");
                mCardList.add(strSelectAccount);

                String strSplitAccount = NetUtil.abbrAccountNumberFooter(strSelectAccount);
                tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");
                qryQrCodeLimRespBean = getQrListBean(strSelectAccount);
                qryAccountRespBean = getAccListBean(strSelectAccount);
                qryTspQrCodeRequest(true);
            }

        }
    }

    /**
     * When a card is tapped in the picker, it is compared against the numbers in
     * accountListSelect, collected up to the first empty one.
     */
    class MyCLickItemListener implements AccountDialogListAdapter.HandleToDetailBtnClick {
        @Override
        public void excute(String selectedAccount) {
            List<String> cardList = new ArrayList<>();
            for (QryAccountListgRespBean.QryAccountRespBean accountBean : accountListSelect) {
                if (Common.isNullOrEmpty(accountBean.getaNo())) {
                    break;
                } else {
                    cardList.add(accountBean.getaNo());
                }
            }
            // A card with a known limit becomes the selection, and its code is generated with a
            // progress indicator.
            if (cardList.contains(selectedAccount)) {
                strSelectAccount = selectedAccount;
                String strSplitAccount = NetUtil.abbrAccountNumberFooter(strSelectAccount);
                tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");
                qryQrCodeLimRespBean = getQrListBean(strSelectAccount);
                qryAccountRespBean = getAccListBean(strSelectAccount);
                qryTspQrCodeRequest(true);
            } else {
                // A card without a limit is not selected; the prompt offers the limit setup screen
                // for it instead.
                DialogTools.showDialog(mContext, "温馨提示", "此卡未设置二维码限额", "设置", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //此卡未设置二维码限额，去设置
                        Bundle bundle = new Bundle();
                        bundle.putString("selectAccount", selectedAccount);
                        transActivity(mContext, QrCodeOpenXianMoneyActivity.class, bundle);
                    }
                }, null, true);
            }
        }
    }

    /**
     * Passes permission results to PermissionsUtils once for each non-null attached fragment, so a
     * verification method that needs a permission can continue or be abandoned.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    PermissionsUtils.getInstance().onRequestPermissionsResults(fragment, grantResults, new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            // When granted, the dialog switches again to the current method.
                            dialogFragmentSign.changeVerificationType(strCurrentVerificationTypeSign);
                        }

                        @Override
                        public void forbitPermissions() {
                            // When refused, the verification dialog is closed.
                            dialogFragmentSign.dismiss();
                        }
                    });
                }
            }
        }
    }
}
