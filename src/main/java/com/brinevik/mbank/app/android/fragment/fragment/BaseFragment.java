/*
 * Abstract fragment base that turns taps on home-screen menus, banners and recommendations into
 * navigation. Depending on the item, it opens a web page hosted by MainActivity, starts a native
 * activity, or begins the NFC card-emulation payment flow. processMenuClick dispatches on MENU_NO,
 * then FUNC_DO_WAY, then menu name or ID. Most branches that need a signed-in user call
 * LoginManager.doLogin with a callback that repeats the same action after login. goToOfeiView
 * parses the pipe-separated MENU_TAB into an H5RequestBean, and pretreatment picks a launch path
 * from its web tag. The card-emulation path runs initCpsClient, initCPS, handler,
 * checkApplyQualification and goToCpsActivity in that order.
 */
package com.brinevik.mbank.app.android.fragment.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;

import com.gieseckedevrient.android.data.CPSError;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.mobile.android.hce.service.CPSClientInit;
import com.unionpay.mobile.android.hce.service.NXYHostApduService;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.common.zxing.CaptureActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.SplashDialogUtil;
import com.brinevik.mbank.app.android.activity.electronicsocialcard.ElectronicSocialCardTool;
import com.brinevik.mbank.app.android.activity.miev.webview.WebViewForEVActivity;
import com.brinevik.mbank.app.android.activity.nfccard.activity.NFCICCardWebViewActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.QryLoanTypeListRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.fragment.fragment.add.AddMenusFragment;
import com.brinevik.mbank.app.android.fragment.fragment.all.AllMenusFragment;
import com.brinevik.mbank.app.android.fragment.fragment.safety.SafeSettingFragment;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.services.autoregister.AutoRegisterAuthenticationActivity;
import com.brinevik.mbank.app.android.services.autoregister.CreditCardAuthenticationActivity;
import com.brinevik.mbank.app.android.services.hce.service.applycard.HceApplyListActivity;
import com.brinevik.mbank.app.android.services.hce.service.applycard.HceCardApplyActivity;
import com.brinevik.mbank.app.android.services.map.WebSiteActivity;
import com.brinevik.mbank.app.android.services.ofei.QueueMenuActivity;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.LoadUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.List;

/**
 * 首页工具栏，首页banner  fragment  基类
 */
public abstract class BaseFragment extends YTBaseFragment {

    /**
     * Serves as the log tag, as the FastClickCheckManager key shared by requestQRCode and the
     * camera branch of pretreatment, and as the key released in onDestroy.
     */
    private static final String TAG = "MenuFragment";
    protected MyApplication myApplication;
    protected Context mContext;
    /**
     * Compared against MENU_NO before anything else, so these two IDs open the full-menu and
     * add-menu fragments whatever FUNC_DO_WAY says.
     */
    protected final static  String ALL_MENU_ID = "888888";
    protected final static  String ADD_MENU_ID = "999999";
    /**
     * Holds the bean most recently passed to setH5Bean; goToOfeiView, toOfeiActivity, Recommend
     * and onCreditApplyClick each set it and then serialize it into the Bundle they launch with.
     */
    protected H5RequestBean mH5Bean;
    private LoginResultVo userInfoVo;
    /**
     * Static, so it is shared by every instance; when true, the next onResume of any subclass
     * shows the first-login password dialog once and clears it.
     */
    public static boolean isFirstDialog = false;
    /**
     * Set to true only when the first-login dialog is confirmed, just before the password-change
     * page is loaded; nothing in this class reads it.
     */
    public static boolean isOnKeyDown = false;
    public static boolean isFirstSignDialog = false;
    /**
     * SharedPreferences file name where the ID of the user bound to the card-emulation service is
     * read in checkApplyQualification.
     */
    public static final String HCESPTAG = "HCE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is attached by onCreate, so the application and context are cached here
        // for later callbacks such as scanningCode, which uses mContext.
        myApplication = (MyApplication) getActivity().getApplication();
        mContext = getActivity();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the first-login prompt on every resume while the static flag is set;
        // getFirstDialog clears it straight away, so it appears once per setting.
        if(isFirstDialog){
            getFirstDialog();
        }
    }

    /**
     * Two-button prompt: confirming closes this screen and opens the password-change page with
     * flag=firstLogin, while cancelling closes the screen and calls NetUtil.closeAp.
     */
    public void getFirstDialog(){
        NetUtil.showCustomBtnConfirmDialog(activity, "温馨提示","首次登录，需修改登录密码", "取消","确定", new DialogConfirmInterface() {

            @Override
            public void confirm() {
                finish();
                // The query parameter flag=firstLogin is passed to the page on the version "1.0"
                // entry.
                UrlVersionVo urlVersionVo = new UrlVersionVo("page/01/02/00/P010200.html?flag=firstLogin", "1.0");
                isOnKeyDown = true;
                LoadUtils.getInstance().loadUrlWithIntent(activity,urlVersionVo,null);
            }

            @Override
            public void cancel() {
                finish();
                NetUtil.closeAp();
            }

        });
        // The flag is cleared as soon as the dialog is shown, not when a button is pressed, so
        // resuming again while the dialog is open does not stack a second one.
        isFirstDialog = false;
    }

    public void setH5Bean(H5RequestBean mH5Bean) {
        this.mH5Bean = mH5Bean;
    }

    /**
     * Main menu dispatcher. ALL_MENU_ID and ADD_MENU_ID win first; otherwise FUNC_DO_WAY "0"
     * selects a native screen by MENU_NAME, "1" selects an H5 page by ID or name, and "2" goes to
     * goToOfeiView. A null FUNC_DO_WAY, or any other value, does nothing. Only the generic
     * remote-H5 branch forwards the caller's bundle.
     */
    public void processMenuClick(DynamicMenuVo menuVo, Bundle bundle) {
        Logs.d(TAG, "当前菜单按钮数据:" + menuVo.toString());
        //加载全部数据的静态菜单，用于展示全部菜单数据
        if (menuVo.getMENU_NO().equals(ALL_MENU_ID)) {
            startFragment(AllMenusFragment.class, null);
        } else if (menuVo.getMENU_NO().equals(ADD_MENU_ID)) {
            startFragment(AddMenusFragment.class, null);
        } else if (menuVo.getFUNC_DO_WAY() != null) {
            // Native menus are matched by their displayed name, so renaming a menu in the backend
            // sends it to onClickNativeMenu instead.
            if (menuVo.getFUNC_DO_WAY().equals("0")) {//原生菜单跳转
                if ("扫一扫".equals(menuVo.getMENU_NAME())) {//扫一扫
                    requestQRCode();
                }else if("电子社保卡".equals(menuVo.getMENU_NAME())){
                    // Login gate used throughout: a flag of "1" with no signed-in user runs
                    // doLogin, and the lambda repeats the same action afterwards; otherwise the
                    // action runs at once.
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), ()-> ElectronicSocialCardTool.getInstance(
                                getActivity()).getSocialCardSignString());
                    }else {
                        ElectronicSocialCardTool.getInstance(
                                getActivity()).getSocialCardSignString();
                    }
                }else if("医保电子凭证".equals(menuVo.getMENU_NAME())){
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->activity.startActivity(new Intent(getActivity(), WebViewForEVActivity.class)));
                    }else {
                        activity.startActivity(new Intent(getActivity(), WebViewForEVActivity.class));
                    }
                }else if("付款码".equals(menuVo.getMENU_NAME())){//付款码
                    // The payment-code path does its own login handling in toPaymenyCodeActivity,
                    // so no gate is applied here.
                    toPaymenyCodeActivity();
                }else if("收款码".equals(menuVo.getMENU_NAME())){//收款码
                    // The collection code always needs a signed-in user, regardless of
                    // IS_NEED_LOGIN.
                    if(UserManager.getInstance().isLogin()){
                        toCollectionCodeActivity();
                    }else  {
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->toCollectionCodeActivity());
                    }
                }else {//open original menu
                    //未知菜单 界面
                    onClickNativeMenu(menuVo);
                }
            } else if (menuVo.getFUNC_DO_WAY().equals("1")) {//内部H5页面跳转
                // This menu is matched by ID rather than name. Signed-in users get MENU_PATH;
                // anyone else gets a fixed page path, with no login prompt.
                if("109".equals(menuVo.getID())){
                    String s = UserManager.getInstance().isLogin()?menuVo.getMENU_PATH():"page/03/07/02/00/P030702.html";
                    ((MainActivity) activity).loadUrl(new UrlVersionVo(s,menuVo.getMENU_TAB()));
                }else if("一键绑卡".equals(menuVo.getMENU_NAME())){ //一键绑卡
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->((MainActivity) activity)
                                        .loadUrlWithOCB(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB())));
                    }else {
                        ((MainActivity) activity)
                                .loadUrlWithOCB(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()));
                    }
                }else if("安全设置".equals(menuVo.getMENU_NAME())){
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->activity.changeFragment(new SafeSettingFragment(), true, true));
                    }else {
                        activity.changeFragment(new SafeSettingFragment(), true, true);
                    }
                }else if("云闪付".equals(menuVo.getMENU_NAME())){
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->initCpsClient());
                    }else{
                        initCpsClient();
                    }
                }else if("开通Ⅱ Ⅲ类账户".equals(menuVo.getMENU_NAME())){
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->toEleAccountActivity(menuVo.getMENU_PATH()));
                    }else {
                        toEleAccountActivity(menuVo.getMENU_PATH());
                    }

                }else if("卡片申请".equals(menuVo.getMENU_NAME())){
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->toOpenCreditCardActivity(menuVo.getMENU_PATH()));
                    }else {
                        toOpenCreditCardActivity(menuVo.getMENU_PATH());
                    }
                }else if("预约排队".equals(menuVo.getMENU_NAME())){
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->goToOfeiView(menuVo));
                    }else {
                        goToOfeiView(menuVo);
                    }
                }else if("电子回单".equals(menuVo.getMENU_NAME())){
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("isNeedCope", "true");
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()-> ((MainActivity) activity)
                                        .loadUrlWithIntent(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()), bundle1));
                    }else {
                        ((MainActivity) activity)
                                .loadUrlWithIntent(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()), bundle1);
                    }
                }else if ("微商贷".equals(menuVo.getMENU_NAME())) {
                    // An empty MENU_PATH shows the "please look forward" toast. Otherwise
                    // qryLoanType runs with mode "1", which loads the page unless the backend
                    // marks the loan type as unpublished.
                    if (StringTools.isEmpty(menuVo.getMENU_PATH())) {
                        ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
                        // Returning here also skips the loan-title reset below, so HtmlTools keeps
                        // whatever values an earlier click left.
                        return;
                    }else {
                        if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                    ()->qryLoanType(menuVo, "1"));
                        }else {
                            qryLoanType(menuVo, "1");
                        }
                    }
                }else if("IC卡充值".equals(menuVo.getMENU_NAME())){
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->toNFCICCardActivity(menuVo.getMENU_PATH()));
                    }else {
                        toNFCICCardActivity(menuVo.getMENU_PATH());
                    }
                }else if ("网点地图".equals(menuVo.getMENU_NAME())) {//网点地图
                    if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                ()->transferMap());
                    } else {
                        transferMap();
                    }
                }else if ("扫一扫".equals(menuVo.getMENU_NAME())) {//扫一扫
                    requestQRCode();
                }
                else {//打开远程H5菜单
                    // Fallback for any other H5 menu. An empty path shows the coming-soon toast;
                    // otherwise the page opens through loadUrlWithIntent with the caller's bundle.
                    if (!StringTools.isEmpty(menuVo.getMENU_PATH())) {
                        Logs.d(TAG,"isLogin-->"+UserManager.getInstance().isLogin());
                        if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                    ()-> ((MainActivity) activity)
                                            .loadUrlWithIntent(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()),bundle));
                        } else {
                            ((MainActivity) activity)
                                    .loadUrlWithIntent(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()),bundle);
                        }
                    } else {
                        ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
                    }
                }
                //贷款菜单 特殊标识出来
                HtmlTools.HLJ_LOAN_TITLE = "";
                // Both static loan fields are cleared on every FUNC_DO_WAY "1" click that reaches
                // here, so a previous loan menu's title and product ID do not leak into the next
                // page.
                HtmlTools.HLJ_LOAN_PRODID = "";
                // Only when the bank number is "2600" and MENU_TAB contains "贷款" is the tab
                // treated as a loan marker. For example, "贷款|P01" gives title = MENU_NAME and
                // product ID "P01".
                if(Constans.getBankNo(activity).equals("2600") && menuVo.getMENU_TAB()!=null && menuVo.getMENU_TAB().contains("贷款")){
                    try{
                        // A tab with no "|" yields a one-element array, so separated[1] throws;
                        // the catch shows the MB003 toast, and the title has already been set.
                        String[] separated = menuVo.getMENU_TAB().split("\\|");
                        HtmlTools.HLJ_LOAN_TITLE = menuVo.getMENU_NAME();
                        HtmlTools.HLJ_LOAN_PRODID = separated[1];
                    }catch (Exception e){
                        ToastTools.showShort(activity, "贷款功能维护中，敬请期待![MB003]");
                    }
                }
            } else if ("2".equals(menuVo.getFUNC_DO_WAY())) {//内部API跳转
                if("1".contains(menuVo.getIS_NEED_LOGIN())&&!UserManager.getInstance().isLogin()){
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                            ()->goToOfeiView(menuVo));
                } else {
                    goToOfeiView(menuVo);
                }
            }
        }
    }

    /**
     * When silent login is configured ("yes"), stored encrypted credentials are decrypted. Then a
     * signed-in user opens the payment code with ifLogin true; stored username and user ID open it
     * with ifLogin false plus those values; with neither, login runs first. Any exception from
     * decryption ends the method after printing the stack trace.
     */
    public void toPaymenyCodeActivity() {
        if (Constans.getNoLogin(activity).equals("yes")) {//静默登录
            String uername = SharedPreferencesUtil.getSharePreference(activity, "username", "username");
            String userid = SharedPreferencesUtil.getSharePreference(activity, "userid", "userid");
            String phone = SharedPreferencesUtil.getSharePreference(activity, "phone", "phone");
            try {
                String resultUsername = AESUtils.Decrypt(uername, AESUtils.USERNAME_KEY);
                String resultUserid = AESUtils.Decrypt(userid, AESUtils.USERID_KEY);
                String resultPhone = AESUtils.Decrypt(phone, AESUtils.PHONE_KEY);
                // Login state is checked after all three decrypt calls, so a decrypt failure
                // blocks even an already signed-in user.
                if (UserManager.getInstance().isLogin()) {
                    goToQrCodePaymentActivity(null, null, null, true);
                } else if (!TextUtils.isEmpty(resultUsername) && !TextUtils.isEmpty(resultUserid)) {
                    goToQrCodePaymentActivity(resultUsername, resultUserid, resultPhone, false);
                } else {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                            ()->goToQrCodePaymentActivity(null, null, null, true));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without silent login the page always opens, and ifLogin simply reports the current
            // state.
            if (UserManager.getInstance().isLogin()) {
                goToQrCodePaymentActivity(null, null, null, true);
            } else {
                goToQrCodePaymentActivity(null, null, null, false);
            }
        }
    }

    public void toCollectionCodeActivity() {
        try {
            // The target activity is loaded by class name at runtime, so renaming or moving that
            // class turns this tap into a logged ClassNotFoundException with no navigation.
            Class<?> threadClazz = Class.forName("com.brinevik.mbank.app.android.services.qrcode.QrCodeCollectionCodeActivity");
            Intent intent = new Intent(activity, threadClazz);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the login state under "ifLogin" and the decrypted values under the keys shown; these
     * keys must match what the target activity reads. Nulls are passed when the user is already
     * signed in.
     */
    private void goToQrCodePaymentActivity(String resultUsername, String resultUserid, String resultPhone, boolean flag) {
        try {
            Class<?> threadClazz = Class.forName("com.brinevik.mbank.app.android.services.qrcode.QrCodePaymentCodeActivity");
            Intent intent = new Intent(activity, threadClazz);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ifLogin", flag);
            bundle.putString("uername", resultUsername);
            bundle.putString("userid", resultUserid);
            bundle.putString("phone", resultPhone);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public  void toNFCICCardActivity(String url){
        Intent intent = new Intent(activity, NFCICCardWebViewActivity.class);
        // The URL is wrapped with a fixed version "0.0.1" and passed as the ACTION_URL extra.
        intent.putExtra("ACTION_URL",new UrlVersionVo(url,"0.0.1"));
        startActivity(intent);
    }
    public void toEleAccountActivity( String h5Url) {
        // The target URL is also saved under "menuUrl" in shared preferences, in addition to the
        // intent extra.
        SharedPreferenceUtil.setInfoToShared("menuUrl", h5Url);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("h5Url", h5Url);
        bundle.putString("strFrom", "eleAccount");
        intent.putExtras(bundle);
        intent.setClass(activity, AutoRegisterAuthenticationActivity.class);
        // Request code 1100 is shared with toOpenCreditCardActivity, goToCpsActivity and
        // transferMap, so onActivityResult cannot tell these launches apart by code alone.
        startActivityForResult(intent, 1100);
    }
    public void toOpenCreditCardActivity(String h5Url) {
        SharedPreferenceUtil.setInfoToShared("menuUrl", h5Url);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("h5Url", h5Url);
        bundle.putString("strFrom", "openCreditCard");
        intent.putExtras(bundle);
        intent.setClass(activity, CreditCardAuthenticationActivity.class);
        startActivityForResult(intent, 1100);
    }
    /**
     * 根据菜单配置进入线上服务页面
     */
    public void goToOfeiView(DynamicMenuVo menuVo){
        // NullPointerException (for example a null MENU_TAB) gives the MB000 toast, and a tab with
        // too few fields gives MB001; nothing is launched in either case.
        try {
            // Expected layout:
            // hideTitleBar|tradingMode|channelFlag|keyword|smsSceNo|chlFlag|pretreatment[|webSpTag].
            // At least seven fields are needed. String.split drops trailing empty fields, so a tab
            // ending in empty fields becomes shorter.
            String[] separated = menuVo.getMENU_TAB().split("\\|");
            H5RequestBean mH5sBean = new H5RequestBean();
            mH5sBean.setLoadUrl(menuVo.getMENU_PATH());
            mH5sBean.setTitle(menuVo.getMENU_NAME());
            // Field 0 equal to "1" hides the title bar; any other value shows it.
            mH5sBean.setHideTitleBar(separated[0].equals("1"));
            mH5sBean.setTradingMode(separated[1]);
            // Channel flag "0" leaves the channel unset, and "1" sets channel "1". Any other value
            // sets channel "3" and reads the keyword from field 3. For example, "1|2|3|kw|s1|1|0"
            // gives channel "3", keyword "kw", smsSceNo "s1" and chlTyp "EPS".
            if (!separated[2].equals("0")) {
                if (separated[2].equals("1")) {
                    mH5sBean.setChannel("1");
                } else {
                    mH5sBean.setChannel("3");
                    mH5sBean.setKeyWord(separated[3]);
                }
            }
            mH5sBean.setSmsSceNo(separated[4]);
            // Any field-5 value other than "0" marks the trading channel as "EPS".
            if (!separated[5].equals("0")) {
                mH5sBean.setChlTyp("EPS");
            }
            mH5sBean.setPretreatment(separated[6]);
            // The web tag is optional: with exactly seven fields it becomes the empty string,
            // which sends pretreatment to its default branch.
            mH5sBean.setWebSpTag(separated.length > 7 ? separated[7] : "");
            setH5Bean(mH5sBean);
            // Pretreatment "1" hands off to pretreatment, which receives the whole MENU_TAB as the
            // version. Any other value loads the page directly with MENU_VERSION.
            if (separated[6].equals("1")) {
                pretreatment(mH5sBean,menuVo.getMENU_TAB());
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("mH5Bean", mH5Bean);
                ((MainActivity) activity)
                        .loadUrlWithIntentSp(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_VERSION()), bundle);
            }
        } catch (NullPointerException exception) {
            ToastTools.showShort(activity, "功能维护中，敬请期待![MB000]");
        } catch (ArrayIndexOutOfBoundsException exception) {
            ToastTools.showShort(activity, "功能维护中，敬请期待![MB001]");
        }
    }

    /**
     * Chooses how to open the page from the web tag. Three tags get a one-time notice per user and
     * title, "loan"/"yxsq" need camera permission, and "queue" opens QueueMenuActivity. "hbzxkf"
     * gets extra query parameters, "hnsc" sets a static flag, and "newLoan" uses
     * loadOutHtmlWithIntent. Everything else uses loadUrlWithIntentSp.
     */
    private void pretreatment(final H5RequestBean h5bean,final String version ) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("mH5Bean", h5bean);
        // For these three tags the notice appears until the user confirms it once. Dismissing it
        // by cancel loads nothing.
        if ("ofsphy".equals(h5bean.getWebSpTag()) || "ofjyk".equals(h5bean.getWebSpTag())
                || "ofshms".equals(h5bean.getWebSpTag())) {
            // Decided by isFirstLogin, keyed on the signed-in user's ID plus the page title.
            if (isFirstLogin(h5bean.getTitle())) {
                NetUtil.showCustomOnlyConfirmDialog(activity, "温馨提示",activity.getResources().getString(R.string.fuel_card_prompt), "我知道了", new DialogConfirmInterface() {

                    @Override
                    public void confirm() {

                        userInfoVo = UserManager.getInstance().getUserInfo();
                        String userId = userInfoVo.getUsrId();
                        // Stores "true" under userId+title in the "ofei" file, which is exactly
                        // the value isFirstLogin checks, so the notice is skipped next time.
                        SharedPreferencesUtil.setSharePreference(activity, userId + h5bean.getTitle(), "true", "ofei");
                        ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), version), bundle);
                    }

                    @Override
                    public void cancel() {

                    }

                });
            } else {
                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), version), bundle);
            }
        } else if ("loan".equals(h5bean.getWebSpTag())|| "yxsq".equals(h5bean.getWebSpTag())) {//线上授权权限请求
            // The fast-click guard under TAG ignores rapid repeat taps. Permission failure does
            // nothing.
            if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                String explain = activity.getResources().getString(R.string.PERMISSION_CAMERA);
                String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
                AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                    @Override
                    public void success() {
                        //版本在Android6.0以上
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), version), bundle);
                            //如果版本在Android6.0以下
                        } else {
                            // Below Android 6.0 the permission grant does not reflect real camera
                            // access, so the camera is probed directly and the page opens only if
                            // it is usable.
                            if (PermissionRequestForLow.isCameraCanUse()) {
                                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), version), bundle);
                            } else {
                                ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
                            }
                        }

                    }

                    @Override
                    public void failure() {

                    }
                }, Manifest.permission.CAMERA);
            }
        } else if ("queue".equals(h5bean.getWebSpTag())) {
            // The queue screen gets both the serialized bean Bundle under "bundleSp" and the URL
            // under ACTION_URL.
            UrlVersionVo versionVo = new UrlVersionVo(h5bean.getLoadUrl(), version);
            Intent intent = new Intent(activity, QueueMenuActivity.class);
            intent.putExtra("bundleSp", bundle);
            intent.putExtra("ACTION_URL", versionVo);
            startActivity(intent);
        }else if ("hbzxkf".equals(h5bean.getWebSpTag())) {//呼叫中心发布渠道 加标识
            // Appends channelType=51 and isLogin=<true|false> to the URL returned by
            // HtmlTools.urlFormat, and stores the result back into the bean before it loads. The
            // Bundle was serialized earlier, before this change.
            h5bean.setLoadUrl(HtmlTools.urlFormat(h5bean.getLoadUrl())+"channelType=51"+"&"+"isLogin="+UserManager.getInstance().isLogin());
            ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), version), bundle);
        }else if ("hnsc".equals(h5bean.getWebSpTag())) {
            // Sets a static flag on HtmlTools before loading; it is not cleared here.
            HtmlTools.IS_HNSC = "1";
            ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(),version), bundle);
        }else if ("newLoan".equals(h5bean.getWebSpTag())) {
            ((MainActivity) activity).loadOutHtmlWithIntent(new UrlVersionVo(h5bean.getLoadUrl(), version), bundle);
        }else {
            ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(),version), bundle);
        }
    }

    /**
     * 是否第一次使用加油业务
     *
     * @return
     */
    public boolean isFirstLogin(String strMenuName) {
        // Returns false only when the stored value is exactly "true". A missing or other value
        // counts as first use. Requires UserManager to hold user info.
        userInfoVo = UserManager.getInstance().getUserInfo();
        String userId = userInfoVo.getUsrId();
        String strOfeiKey = SharedPreferencesUtil.getSharePreference(activity, userId + strMenuName, "ofei");
        if ("true".equals(strOfeiKey)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 统一跳转线上服务。
     *
     * @param h5bean
     */
    public void toOfeiActivity(H5RequestBean h5bean, DynamicMenuVo menuVo, String strWebSpTag, String channel,
                               String keyword, String smsSceNo, Boolean isHideTitleBar) {
        // A null bean is replaced with a new one. Load URL, title bar, title, tag, channel and
        // keyword are always overwritten from the arguments.
        if (h5bean == null) {
            h5bean = new H5RequestBean();
        }
        h5bean.setLoadUrl(menuVo.getMENU_PATH());
        h5bean.setHideTitleBar(isHideTitleBar);
        h5bean.setTitle(menuVo.getMENU_NAME());
        h5bean.setWebSpTag(strWebSpTag);
        h5bean.setChannel(channel);
        h5bean.setKeyWord(keyword);
        // An empty smsSceNo leaves any value already on the bean unchanged.
        if(!TextUtils.isEmpty(smsSceNo)){
            h5bean.setSmsSceNo(smsSceNo);
        }
        // The bean becomes mH5Bean, and mH5Bean is what gets serialized. The page version comes
        // from MENU_VERSION, which the banner callers never set.
        setH5Bean(h5bean);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mH5Bean", mH5Bean);
        ((MainActivity) activity)
                .loadUrlWithIntentSp(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_VERSION()), bundle);
    }


    /**
     * 菜单跳转，原生跳转
     */
    protected void onClickNativeMenu(DynamicMenuVo vo) {
        // Default for native menus with no dedicated branch in processMenuClick; subclasses
        // override it to handle their own menus.
        ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
    }


    /**
     * 扫一扫功能，先申请相机权限
     */
    public void requestQRCode() {
        // check() returning true means a repeated tap, which is ignored.
        if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            String explain;
            // Bank numbers "1200" and "5200" use a different permission explanation string.
            if ("1200".equals(Constans.getBankNo(activity)) || "5200".equals(Constans.getBankNo(activity))) {
                explain = activity.getResources().getString(R.string.PERMISSION_CAMERA_3);
            } else {
                explain = activity.getResources().getString(R.string.PERMISSION_CAMERA);
            }
            String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
            AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                @Override
                public void success() {
                    //版本在Android6.0以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // On Android 6.0 and above, bank "2200" shows a one-time scanning notice
                        // through scanningCode first; the pre-6.0 path below goes straight to
                        // noLogin.
                        if ("2200".equals(Constans.getBankNo(activity))) {
                            scanningCode();
                        } else {
                            noLogin();
                        }

                        //如果版本在Android6.0以下
                    } else {
                        // Same camera probe as in pretreatment, because older systems grant the
                        // permission at install time.
                        if (PermissionRequestForLow.isCameraCanUse()) {
                            noLogin();
                        } else {
                            ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
                        }
                    }
                }

                @Override
                public void failure() {

                }
            }, Manifest.permission.CAMERA);
        }

    }
    /**扫码前未确认过提示时先展示提示弹框*/
    private void scanningCode(){
        // Reads "ScanningCode" from the "MenuFragment" preference file. Only the exact value
        // "true" skips the notice; this method never writes it.
        String strSplashTag = SharedPreferencesUtil.getSharePreference(mContext, "ScanningCode", "MenuFragment");
        if (!Common.isNullOrEmpty(strSplashTag) && strSplashTag.equals("true")) {
            noLogin();
        } else {
            // Confirming the notice continues to the scanner, and cancelling stops.
            SplashDialogUtil.showSplashDialogScanningCode(mContext, null, null, new DialogConfirmInterface() {
                @Override
                public void confirm() {
                    noLogin();
                }

                @Override
                public void cancel() {

                }
            });
        }
    }
    /**
     * 静默登录
     */
    private void noLogin() {
        // Same credential logic as toPaymenyCodeActivity, but it opens the scanner, and the login
        // state is passed under "isLogin" rather than "ifLogin".
        if (Constans.getNoLogin(activity).equals("yes")) {//静默登录
            String uername = SharedPreferencesUtil.getSharePreference(activity, "username", "username");
            String userid = SharedPreferencesUtil.getSharePreference(activity, "userid", "userid");
            String phone = SharedPreferencesUtil.getSharePreference(activity, "phone", "phone");
            try {
                String resultUsername = AESUtils.Decrypt(uername, AESUtils.USERNAME_KEY);
                String resultUserid = AESUtils.Decrypt(userid, AESUtils.USERID_KEY);
                String resultPhone = AESUtils.Decrypt(phone, AESUtils.PHONE_KEY);
                if (UserManager.getInstance().isLogin()) {
                    goToCapActivity(null, null, null, true);
                } else if (!TextUtils.isEmpty(resultUsername) && !TextUtils.isEmpty(resultUserid)) {
                    goToCapActivity(resultUsername, resultUserid, resultPhone, false);
                } else {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                            ()->goToCapActivity(null, null, null, true));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (UserManager.getInstance().isLogin()) {
                goToCapActivity(null, null, null, true);
            } else {
                goToCapActivity(null, null, null, false);
            }
        }
    }

    /**
     * 打开扫码页面
     *
     * @param resultUsername
     * @param resultUserid
     * @param phone
     * @param flag
     */
    private void goToCapActivity(String resultUsername, String resultUserid, String phone, boolean flag) {
        // Launched from the activity rather than the fragment, so result code 1251 is delivered to
        // the activity's onActivityResult.
        Intent intent = new Intent(activity, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", flag);
        bundle.putString("uername", resultUsername);
        bundle.putString("userid", resultUserid);
        bundle.putString("phone", phone);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1251);
    }

    /**
     * 首页banner点击事件，渠道配置打开H5还是外部h5
     *
     * @param banner
     */
    protected void onBannerClick(BannerVo banner) {
        // FUNC_DO_WAY "2" banners are ignored.
        if ("2".equals(banner.getFUNC_DO_WAY()) ) {
            return;
        }
        // After a login this path goes straight to gotoBannerActivity, skipping the shop-host
        // check below.
        if ("1".equals(banner.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                    ()->{
                        if (StringUtil.isNotEmpty(banner.getBANNER_LINK_URL())) {
                            gotoBannerActivity(banner);
                        }
                    });
            return;
        }
        if (StringUtil.isNotEmpty(banner.getBANNER_LINK_URL())) {
            String LNS_URL_TAG;
            // The shop host tag depends on whether the build is configured for test.
            if (Configuration.isTest){
                LNS_URL_TAG = "shop-test.example";
            }else {
                LNS_URL_TAG = "shop.example";
            }
            // Shop links go through toOfeiActivity with tag "lns", channel "3", a fixed keyword
            // and a fixed SMS scene number, and the title bar is shown. Other links open the plain
            // banner page.
            if (banner.getBANNER_LINK_URL().contains(LNS_URL_TAG)) {
                H5RequestBean mH5sBean = new H5RequestBean();
                DynamicMenuVo menuVo = new DynamicMenuVo();
                menuVo.setMENU_NAME(banner.getBANNER_NAME());
                menuVo.setMENU_PATH(banner.getBANNER_LINK_URL());
                mH5sBean.setChlTyp("EPS");//设置交易渠道
                mH5sBean.setTradingMode("2");
                mH5sBean.setPretreatment("0");
                toOfeiActivity(mH5sBean, menuVo,"lns", "3","014type3","10000005",false);
            } else {
                gotoBannerActivity(banner);
            }

        }
    }

    private void gotoBannerActivity(BannerVo banner) {
        // A local bean with the same name shadows the field, so mH5Bean is not changed by a banner
        // click.
        H5RequestBean mH5Bean = new H5RequestBean();
        mH5Bean.setLoadUrl(banner.getBANNER_LINK_URL());
        mH5Bean.setHideTitleBar(false);
        if (!TextUtils.isEmpty(banner.getBANNER_NAME())) {
            mH5Bean.setTitle(banner.getBANNER_NAME());
        } else {
            mH5Bean.setTitle("");
        }
        // Bank "2200" always clears the title, whatever name the banner has.
        if ("2200".equals(Constans.getBankNo(activity))) {
            mH5Bean.setTitle("");
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("mH5Bean", mH5Bean);
        ((MainActivity) activity).startWebViewActivity(new UrlVersionVo(banner.getBANNER_LINK_URL(), "0.01"), false, bundle);
    }
    /**
     * 首页推荐点击事件，渠道配置打开H5还是外部h5
     *
     * @param banner
     */
    protected void Recommend(BannerVo banner) {
        // For bank "2200" this named banner always requires login and opens account
        // authentication, regardless of the banner's IS_NEED_LOGIN and FUNC_DO_WAY.
        if(Constans.getBankNo(activity).equals("2200")&&banner.getBANNER_NAME().equals("开通二三类账户")){
            if(!UserManager.getInstance().isLogin()){
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                        ()->toEleAccountActivity(banner.getBANNER_LINK_URL()));
            }else {
                toEleAccountActivity(banner.getBANNER_LINK_URL());
            }
        }else {
            // As in onBannerClick, FUNC_DO_WAY "2" does nothing.
            if ("2".equals(banner.getFUNC_DO_WAY()) ) {
                return;
            }
            // The post-login callback loads the link with plain loadUrl, so the shop and
            // annual-bill special cases below are not applied.
            if ("1".equals(banner.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                        ()->{
                            if (StringUtil.isNotEmpty(banner.getBANNER_LINK_URL())) {
                                ((MainActivity) activity).loadUrl(new UrlVersionVo(banner.getBANNER_LINK_URL(), "0.0.1"));
                            }
                        });
                return;
            }
            if (StringUtil.isNotEmpty(banner.getBANNER_LINK_URL())) {
                // Shop links get the fixed title "在线商城", tag "linongShopping", channel "3",
                // keyword "007" and chlTyp "EPS".
                if (banner.getBANNER_LINK_URL().contains("shop.example")) {
                    H5RequestBean mH5sBean = new H5RequestBean();
                    DynamicMenuVo menuVo = new DynamicMenuVo();
                    menuVo.setMENU_NAME("在线商城");
                    menuVo.setMENU_PATH(banner.getBANNER_LINK_URL());
                    mH5sBean.setChlTyp("EPS");//设置交易渠道
                    toOfeiActivity(mH5sBean, menuVo, "linongShopping", "3","007","",false);
                }else if(Constans.getBankNo(activity).equals("5200")&&StringUtil.isNotEmpty(banner.getBANNER_NAME())&&banner.getBANNER_NAME().equals("年度账单")){
                    //年度账单 特殊处理
                    H5RequestBean mH5sBean = new H5RequestBean();
                    // Bank "5200" handles this named banner with trading mode "0", channel "3",
                    // keyword "017" and the title bar hidden.
                    DynamicMenuVo menuVo = new DynamicMenuVo();
                    menuVo.setMENU_NAME("年度账单");
                    menuVo.setMENU_PATH(banner.getBANNER_LINK_URL());
                    mH5sBean.setTradingMode("0");
                    toOfeiActivity(mH5sBean, menuVo,"","3","017","",true);
                } else {
                    H5RequestBean mH5sBean = new H5RequestBean();
                    mH5sBean.setTitle("");
                    // Generic links use an empty-titled bean stored in mH5Bean and a fixed version
                    // "0.0.1".
                    setH5Bean(mH5sBean);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mH5Bean", mH5Bean);
                    UrlVersionVo versionVo = new UrlVersionVo(banner.getBANNER_LINK_URL(), "0.0.1");
                    ((MainActivity) activity).loadUrlWithIntent(versionVo, bundle);
                }
            }
        }
    }

    /**
     * 信用卡申请
     *
     * @param banner
     */
    protected void onCreditApplyClick(BannerVo banner) {
        // Nothing happens on an empty link. This entry always requires login, regardless of the
        // banner's own flag.
        if (StringUtil.isNotEmpty(banner.getBANNER_LINK_URL())) {
            H5RequestBean mH5sBean = new H5RequestBean();
            mH5sBean.setTitle("信用卡申请");
            mH5sBean.setHideTitleBar(false);
            setH5Bean(mH5sBean);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mH5Bean", mH5Bean);
            if(!UserManager.getInstance().isLogin()){
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                        ()->((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(banner.getBANNER_LINK_URL(), "0.0.1"), bundle));
            }else {
                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(banner.getBANNER_LINK_URL(), "0.0.1"), bundle);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the click checker registered under TAG, which is shared by the scan and
        // camera-permission paths.
        FastClickCheckManager.getInstance().remove(TAG);
    }

    /**
     * Created in initCPS; goToCpsActivity and handler also read it, so initCPS must run before
     * them.
     */
    private CPSClient cpsClient;
    /**
     * Request code for the default-payment settings screen opened by checkIsDefaultApp.
     */
    private int YUNSHANFU = 0;
    /**
     * Retry counter for handler message 1; reset to 0 on success and when retries run out.
     */
    private int count = 0;

    /**
     * 云闪付入口，检查NFC后做程序初始化
     */
    private void initCpsClient() {
        // hasNfc requires both an adapter and NFC switched on; otherwise only a notice is shown.
        if (!hasNfc(activity)) {
            NetUtil.showOnlyConfirmDialog(activity, "温馨提示", "您的手机不支持NFC或功能未打开,请打开后进入", new DialogConfirmInterface() {
                @Override
                public void confirm() {
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            //设置默认支付APP
            if (Build.VERSION.SDK_INT >= 19) {
                // When this app is not the default payment service, the settings screen is opened
                // and the flow stops here. The user must tap the menu again afterwards.
                boolean result = checkIsDefaultApp();
                if (result) {
                    initCPS();
                }

            } else {
                // Card emulation needs API 19, the level of the @TargetApi on checkIsDefaultApp.
                NetUtil.showHintDialog(activity, "温馨提示", "您的手机系统版本不支持该功能");
            }
        }
    }

    /**
     * 进度条显示
     */
    public void showProgress() {
        // Runs only for YTFragmentActivity hosts and posts to the UI thread, so the SDK callbacks
        // can call it from any thread.
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> activity.showProgress(""));
        }
    }

    /**
     * 进度条隐藏
     */
    public void hideProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> activity.hideProgress());
        }
    }

    /**
     * cps 参数配置
     */
    private void initCPS() { //接口初始化
        // The client is obtained with the device IMSI from NetUtil. The progress shown here is
        // hidden by the failure branch, the READY branch, or checkApplyQualification.
        cpsClient = CPSClientInit.getInstance(activity, NetUtil.getIMSI(activity));
        showProgress();
        // A client that is already READY skips initialization and goes straight to the
        // qualification check.
        if (cpsClient.getState() != CPSClient.ClientState.READY) {
            Log.d("TAG", "开始初始化");
            Configuration.getHCEUnionpayUrl();
            cpsClient.initialize(Configuration.getHCEUnionpayUrl(), new CPSClient.OnInitializeListener() {
                @Override
                public void onInitializeCompleted(CPSError error, final String message) {
                    Log.d("TAG", "onInitializeCompleted执行");
                    // On success the client is started and message 0 is posted, so the READY check
                    // and the dialogs that follow run on the handler's thread instead of the SDK
                    // callback's.
                    if (error == CPSError.ERROR_NONE) {
                        cpsClient.start();
                        Log.d("TAG", "初始化成功");
                        handler.sendEmptyMessage(0);
                    } else {
                        // Failure is moved to the UI thread here to hide progress and show the
                        // SDK's message; no retry is made on this path.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                Log.d("TAG", "初始化失败");
                                NetUtil.showHintDialog(activity, "温馨提示", message);
                            }
                        });
                    }
                }
            });
        } else {
            hideProgress();
            checkApplyQualification();
        }

    }

    /**
     * 初始化结果处理及失败重试
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 continues to the qualification check once the client is READY. Message 1
            // re-initializes with retries, and message 2 reports final failure.
            switch (msg.what) {
                case 0:
                    if (cpsClient.getState() == CPSClient.ClientState.READY) {
                        checkApplyQualification();
                    }
                    break;
                case 1:
                    cpsClient.initialize(Configuration.getHCEUnionpayUrl(), new CPSClient.OnInitializeListener() {
                        @Override
                        public void onInitializeCompleted(CPSError error, String arg1) {
                            if (error == CPSError.ERROR_NONE) {
                                cpsClient.start();
                                System.out.println("成功");
                                count = 0;
                                handler.sendEmptyMessage(0);
                            } else {
                                System.out.println("失败");
                                // Each failure while count < 3 increments it and reposts 1 after
                                // 1000 ms. With count 0, three failures raise it to 3, and the
                                // fourth resets it and posts 2, giving four attempts in all.
                                if (count < 3) {
                                    count++;
                                    handler.sendEmptyMessageDelayed(1, 1000);
                                } else {
                                    count = 0;
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    });

                    break;
                case 2:
                    hideProgress();
                    NetUtil.showHintDialog(activity, "温馨提示", "初始化失败，请重试");
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * 判断当前手机是否支持NFC
     *
     * @param context Context环境
     * @return context为null时返回false
     */
    public boolean hasNfc(Context context) {
        boolean bRet = false;
        // A null context returns false before getSystemService is called.
        if (context == null) {
            return bRet;
        }
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        // An adapter that exists but is switched off still counts as no NFC.
        if (adapter != null && adapter.isEnabled()) {
            // adapter存在，能启用
            bRet = true;
        }
        return bRet;
    }

    /**
     * 检查本应用是否为默认支付应用，不是则跳转系统设置
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean checkIsDefaultApp() {
        // The component must name the host APDU service class, because CardEmulation compares
        // defaults by ComponentName.
        CardEmulation cardEmulationManager = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(getActivity()));
        ComponentName paymentServiceComponent = new ComponentName(getActivity(),
                NXYHostApduService.class.getCanonicalName());
        // 判断是否为默认应用
        boolean result;
        // Only the payment category is checked; an app that is not default opens
        // ACTION_CHANGE_DEFAULT prefilled with this service.
        if (!cardEmulationManager.isDefaultServiceForCategory(
                paymentServiceComponent, CardEmulation.CATEGORY_PAYMENT)) {
            result = false;
            Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
            intent.putExtra(CardEmulation.EXTRA_CATEGORY,
                    CardEmulation.CATEGORY_PAYMENT);
            intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, paymentServiceComponent);
            // The request code is YUNSHANFU, which is 0.
            startActivityForResult(intent, YUNSHANFU);
            Log.d("TAG", "当前应用不是默认支付，需手动设置");
        } else {
            result = true;
            Log.d("TAG", "当前应用是系统默认支付程序");
        }
        return result;
    }

    /**
     * 查询用户申请资质
     */
    private void checkApplyQualification() {
        // The user ID already bound on this device is read from the HCE preference file under
        // "userId".
        String spId = SharedPreferencesUtil.getSharePreference(activity, "userId", HCESPTAG);
        userInfoVo = UserManager.getInstance().getUserInfo();
        String userId = userInfoVo.getUsrId();
        hideProgress();
        // Progress is hidden first. An empty signed-in user ID asks for login. A stored ID that
        // differs from the current user blocks use; a missing stored ID or a match continues.
        if (Common.isNullOrEmpty(userId)) {
            NetUtil.showHintDialog(activity, "温馨提示", "请先登录");
        } else {
            if (!Common.isNullOrEmpty(spId)) {
                if (!spId.equals(userId)) {
                    NetUtil.showHintDialog(activity, "温馨提示", "其他用户已在本机使用云闪付服务，暂不支持使用。如有疑问，请咨询客服");
                } else {
                    goToCpsActivity();
                }
            } else {
                goToCpsActivity();
            }

        }
    }

    /**
     * 进入卡片列表页面
     */
    public void goToCpsActivity() {
        userInfoVo = UserManager.getInstance().getUserInfo();
        myApplication = (MyApplication) getActivity().getApplication();
        // Nothing is launched unless the client is READY.
        if (cpsClient.getState() == CPSClient.ClientState.READY) {
            final List<? extends CPSPaymentCard> paymentCards = cpsClient.getPaymentCards();
            // No cards leads to the card application screen; one or more leads to the card list.
            // Both use request code 1100.
            if (paymentCards.size() <= 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), HceCardApplyActivity.class);
                startActivityForResult(intent, 1100);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), HceApplyListActivity.class);
                startActivityForResult(intent, 1100);
            }
        }
    }

    /**
     * 调用渠道参数配置查询此功能是否发布
     */
    private void qryLoanType(final DynamicMenuVo menuVo, final String loanQryType) {
        // Asks the backend whether the loan feature is published, sending channel type "7", the
        // user's branch when known, and the bank number.
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("chnlType", "7");
        userInfoVo = UserManager.getInstance().getUserInfo();
        // The branch parameter is sent only when user info and belgONo are both present.
        if (userInfoVo != null && userInfoVo.getBelgONo() != null) {
            params.put("belgONo", userInfoVo.getBelgONo());
        }
        params.put("asscOEcd", Constans.getBankNo(activity));
        // The same random key is given to the response handler and to post, so both sides of the
        // request use it.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("loanType/loanTypeList.do"), params, new APPResponseHandler<QryLoanTypeListRespBean>(QryLoanTypeListRespBean.class, key) {
            @Override
            public void onSuccess(QryLoanTypeListRespBean result) {
                hideProgress();
                // Mode "1" blocks only when the first entry's loanType is "1". An empty list or a
                // failed call still loads the menu page.
                if ("1".equals(loanQryType)) {
                    if (result != null && result.getLIST() != null && result.getLIST().size() >= 1) {
                        String strLoanType = result.getLIST().get(0).getLoanType();
                        if ("1".equals(strLoanType)) {
                            showErrorLoan();
                        } else {
                            ((MainActivity) activity)
                                    .loadUrl(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()));
                        }
                    } else {
                        ((MainActivity) activity)
                                .loadUrl(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()));
                    }
                } else if ("2".equals(loanQryType)) {
                    // Mode "2" proceeds to goToOfeiView only for loanType "1" or "0". Any other
                    // value, an empty list or a failed call shows the not-published dialog.
                    if (result != null && result.getLIST() != null && result.getLIST().size() >= 1) {
                        String strLoanType = result.getLIST().get(0).getLoanType();
                        if ("1".equals(strLoanType) || "0".equals(strLoanType)) {
                            goToOfeiView(menuVo);
                        } else {
                            showErrorLoan();
                        }
                    } else {
                        showErrorLoan();
                    }
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                // Failure follows the same mode rules as success: mode "1" still loads the page,
                // and mode "2" shows the dialog.
                if ("1".equals(loanQryType)) {
                    ((MainActivity) activity)
                            .loadUrl(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()));
                } else if ("2".equals(loanQryType)) {
                    showErrorLoan();
                }
            }
        }, key);
    }

    public void showErrorLoan() {
        // Single-button notice; both callbacks do nothing, so it only informs the user.
        NetUtil.showOnlyConfirmDialog(activity, "提示", "功能暂未发布，敬请期待!", new DialogConfirmInterface() {
            @Override
            public void confirm() {
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 网点地图
     */
    private void transferMap(){
        // The map screen opens only after fine-location permission is granted, tagged with strFrom
        // "website"; denial does nothing.
        AskForPermission.getInstance().ACCESS_FINE_LOCATION(activity, new PermissionListener() {
            @Override
            public void success() {
                Intent intent = new Intent(activity, WebSiteActivity.class);
                intent.putExtra("strFrom","website");
                startActivityForResult(intent, 1100);
            }

            @Override
            public void failure() {

            }
        });
    }
}
