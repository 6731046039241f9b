/*
 * Shows the user's favourite menu shortcuts in a draggable grid above a grouped list of every
 * menu. It lets the user add or remove favourites in an edit mode and routes a tapped menu to the
 * matching screen, web page or payment feature. Menu data comes from the host MainActivity's
 * dynamic menu manager and is loaded on background AsyncTasks, then pushed into DragAdapter
 * (favourites) and AllAddMenuAdapter (all groups); the shared addedMenus list decides each menu's
 * ADDED flag. processMenuClick dispatches by FUNC_DO_WAY and menu name, usually behind a login
 * check, and reaches helpers such as goToOfeiView, qryLoanType, the QR-code screens and the HCE
 * card chain initCpsClient → initCPS → checkApplyQualification → goToCpsActivity. Favourites are
 * saved only when edit mode ends and the list differs from the copyList snapshot.
 */
package com.brinevik.mbank.app.android.fragment.fragment.add;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.SortListUtil;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.text.TextSizeUtil;

import com.gieseckedevrient.android.data.CPSError;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.mobile.android.hce.service.CPSClientInit;
import com.unionpay.mobile.android.hce.service.NXYHostApduService;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.android.widget.NonScrollListView;
import com.brinevik.common.zxing.CaptureActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.electronicsocialcard.ElectronicSocialCardTool;
import com.brinevik.mbank.app.android.activity.miev.webview.WebViewForEVActivity;
import com.brinevik.mbank.app.android.activity.nfccard.activity.NFCICCardWebViewActivity;
import com.brinevik.mbank.app.android.adapter.edit.AllAddMenuAdapter;
import com.brinevik.mbank.app.android.adapter.edit.DragAdapter;
import com.brinevik.mbank.app.android.adapter.edit.DragGridView;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.QryLoanTypeListRespBean;
import com.brinevik.mbank.app.android.entity.AllMenusBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.fragment.fragment.safety.SafeSettingFragment;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.services.autoregister.AutoRegisterAuthenticationActivity;
import com.brinevik.mbank.app.android.services.autoregister.CreditCardAuthenticationActivity;
import com.brinevik.mbank.app.android.services.hce.service.applycard.HceApplyListActivity;
import com.brinevik.mbank.app.android.services.hce.service.applycard.HceCardApplyActivity;
import com.brinevik.mbank.app.android.services.map.WebSiteActivity;
import com.brinevik.mbank.app.android.services.ofei.QueueMenuActivity;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.listener.ClickListener;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be hosted by a MainActivity, because most methods cast activity to it to read menu data and
 * to load pages.
 */
public class AddMenusFragment extends YTBaseFragment {

    /**
     * Assigned from the host's Application in goToCpsActivity.
     */
    protected MyApplication myApplication;
    private static final String TAG = "AddMenusFragment";
    /**
     * Operation codes passed to updateAllMenus: DEL_TYPE clears the ADDED flag of a removed
     * favourite, while ADD_TYPE leaves every flag as it is.
     */
    private static final int ADD_TYPE = 0;
    /**
     * Kept so onDestroy can cancel the first favourites load.
     */
    private AsyncTask initMenuTask;

    private static final int DEL_TYPE = 1;
    /**
     * True between tapping 编辑 and 完成; while it is set, grid taps remove favourites and list taps
     * add them instead of opening the menu.
     */
    private boolean isEditModel = false;
    private TextView tvMain;
    private DragGridView gvEdit;
    private DragAdapter dragAdapter;
    private AllAddMenuAdapter allAddMenuAdapter;
    /**
     * Raw list of AllMenusBean, one entry per top-level menu group; initMenus refills it in place,
     * so the same instance is handed to the adapter each time.
     */
    private ArrayList allMenusBeans;
    private NonScrollListView lvAllmenus;
    /**
     * Current favourites in display order; it is also the reference set that
     * getMenusByPidWithFaver checks to mark menus as added.
     */
    private List<DynamicMenuVo> addedMenus;
    /**
     * Snapshot of addedMenus taken when the favourites are loaded; isEquest compares against it to
     * decide whether leaving edit mode must save.
     */
    private List<DynamicMenuVo> copyList;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    /**
     * Holds the latest updateAllMenuList or updatepage task; each new task replaces the stored
     * reference.
     */
    private AsyncTask updateMenuTask;
    private AsyncTask updateViewTask;
    private LoginResultVo userInfoVo;

    /**
     * Set by initCPS; goToCpsActivity and the handler read it, so they may run only after initCPS
     * has assigned it.
     */
    private CPSClient cpsClient;

    /**
     * Last bean built by goToOfeiView, serialized into the bundle when no pretreatment is needed.
     */
    protected H5RequestBean mH5Bean;

    /**
     * SharedPreferences name under which the id of the user who first used the HCE card feature on
     * this device is stored.
     */
    public static final String HCESPTAG = "HCE";

    /**
     * Request code for the system dialog that asks to make this app the default payment service.
     */
    private int YUNSHANFU = 0;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_addmenus;
    }

    @Override
    protected void initView() {
        super.initView();

        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);

        gvEdit = (DragGridView) findViewById(R.id.gv_edit);
        lvAllmenus = (NonScrollListView) findViewById(R.id.lv_allmenus);
        tvMain = (TextView) findViewById(R.id.tv_main);
        // Scales the title text from a base of 32 sp through TextSizeUtil, so it follows the app's
        // font-size setting.
        tvMain.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 32));
        gvEdit.setDrawLineType("2");

        initTitle();
        // Starts the favourites load in the background; the grid adapter and its click listener
        // exist only after that task finishes.
        initAddedMenus();

        // The full list is built 300 ms later, because getMenusByPidWithFaver reads addedMenus to
        // set ADDED flags; the delay gives the favourites task a head start.
        new Handler().postDelayed(this::initAllMenus, 300);
    }

    private void initAddedMenus() {
        // Runs on the thread pool rather than through execute(), so it does not queue behind the
        // serial update tasks below.
        initMenuTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Only data loading happens off the main thread; adapters are created in
                // onPostExecute, which runs on the main thread.
                initAddedList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                dragAdapter = new DragAdapter(activity, addedMenus, null);
                dragAdapter.setIsEditModel(false);
                gvEdit.setAdapter(dragAdapter);
                gvEdit.setOnItemClickListener((parent, view, position, id) -> {
                    // Ignores taps that the grid reports with a negative position.
                    if (position >= 0) {
                        if (isEditModel) {
                            // The minimum favourites count depends on the numColumns switch: when
                            // it is on, a delete needs more than 5 items (6 → 5 allowed, 5 →
                            // toast); otherwise it needs more than 4.
                            if (On_Off.isOn("numColumns")) {
                                if (addedMenus.size() > 5) {
                                    // The menu is read from addedMenus before the adapter removes
                                    // that position, so the full list clears the flag of the right
                                    // item.
                                    updateAllMenuList(DEL_TYPE, addedMenus.get(position));
                                    dragAdapter.remove(position);
                                } else {
                                    ToastTools.showShort(activity, getString(R.string.str_addmenu_toless_5));
                                }
                            } else {
                                if (addedMenus.size() > 4) {
                                    updateAllMenuList(DEL_TYPE, addedMenus.get(position));
                                    dragAdapter.remove(position);
                                } else {
                                    ToastTools.showShort(activity, getString(R.string.str_addmenu_toless));
                                }
                            }

                        } else {
                            // Outside edit mode a grid tap opens the menu like any other.
                            processMenuClick(addedMenus.get(position));
                        }
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initAllMenus() {
        // Listens through MyListener, so list taps either add a favourite or open the menu,
        // depending on edit mode.
        allAddMenuAdapter = new AllAddMenuAdapter(activity);
        allAddMenuAdapter.setDrawLineType("2");
        lvAllmenus.setAdapter(allAddMenuAdapter);
        allAddMenuAdapter.setListener(new MyListener());
        // Type -1 matches no case in updateAllMenus, so this call only builds the groups when
        // allMenusBeans is still empty and then pushes them to the adapter.
        updateAllMenuList(-1, null);
    }

    public void setH5Bean(H5RequestBean bean) {
        this.mH5Bean = bean;
    }

    /**
     * FUNC_DO_WAY "1" picks a target by ID or MENU_NAME, with a generic URL fallback; "0" covers
     * built-in native tools; "2" always goes through goToOfeiView; any other value does nothing.
     * Most branches use the same guard: when IS_NEED_LOGIN is "1" and nobody is logged in,
     * LoginManager.doLogin runs first and the target opens from its callback.
     */
    protected void processMenuClick(DynamicMenuVo menu) {
        Logs.d(TAG, "当前菜单按钮数据:" + menu.toString());
        // For bank number "2200" the tapped menu's name is stored in shared preferences before
        // dispatch.
        if ("2200".equals(Constans.getBankNo(activity))) {
            SharedPreferenceUtil.setInfoToShared("menu_Name", menu.getMENU_NAME());
        }
        if (menu.getFUNC_DO_WAY().equals("1")) {
            // Menu ID "109" opens its own MENU_PATH only for a logged-in user; otherwise it loads
            // a fixed page path instead.
            if ("109".equals(menu.getID())) {
                String url;
                if (UserManager.getInstance().isLogin()) {
                    url = menu.getMENU_PATH();
                } else {
                    url = "page/03/07/02/00/P030702.html";
                }
                ((MainActivity) activity).loadUrl(new UrlVersionVo(url, menu.getMENU_TAB()));
            } else if ("一键绑卡".equals(menu.getMENU_NAME())) {
                // This menu opens through loadUrlWithOCB, unlike the generic fallback, which uses
                // loadUrl.
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        ((MainActivity) activity).loadUrlWithOCB(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_TAB()));
                    });

                } else {
                    ((MainActivity) activity).loadUrlWithOCB(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_TAB()));
                }
            } else if ("安全设置".equals(menu.getMENU_NAME())) {
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        // Security settings are a native fragment pushed with changeFragment, not
                        // a web page.
                        activity.changeFragment(new SafeSettingFragment(), true, true);
                    });
                } else {
                    activity.changeFragment(new SafeSettingFragment(), true, true);
                }
            } else if ("云闪付".equals(menu.getMENU_NAME())
                    || "闪付".equals(menu.getMENU_NAME())) {
                // Both menu names lead to the HCE card flow in initCpsClient.
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        initCpsClient();
                    });
                } else {
                    initCpsClient();
                }
            } else if ("开通Ⅱ Ⅲ类账户".equals(menu.getMENU_NAME())) {
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        toEleAccountActivity(menu.getMENU_PATH());
                    });
                } else {
                    toEleAccountActivity(menu.getMENU_PATH());
                }
            } else if ("卡片申请".equals(menu.getMENU_NAME())) {
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        toOpenCreditCardActivity(menu.getMENU_PATH());
                    });
                } else {
                    toOpenCreditCardActivity(menu.getMENU_PATH());
                }
            } else if ("预约排队".equals(menu.getMENU_NAME())) {
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        goToOfeiView(menu);
                    });
                } else {
                    goToOfeiView(menu);
                }
            } else if ("电子回单".equals(menu.getMENU_NAME())) {
                // This page gets an extra bundle flag isNeedCope="true" next to its URL.
                Bundle bundle = new Bundle();
                bundle.putString("isNeedCope", "true");
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        ((MainActivity) activity).loadUrlWithIntent(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_TAB()), bundle);
                    });
                } else {
                    ((MainActivity) activity).loadUrlWithIntent(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_TAB()), bundle);
                }
            } else if ("微商贷".equals(menu.getMENU_NAME())) {
                // An empty MENU_PATH shows the "stay tuned" toast and returns early, which also
                // skips the loan globals reset below.
                String url = menu.getMENU_PATH();
                if (StringTools.isEmpty(url)) {
                    ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
                    return;
                } else {
                    if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                            // Loan type "1" query: the server's first loan type decides between
                            // loading the menu URL and showing showErrorLoan.
                            qryLoanType(menu, "1");
                        });
                    } else {
                        qryLoanType(menu, "1");
                    }
                }
            } else if ("IC卡充值".equals(menu.getMENU_NAME())) {
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        toNFCICCardActivity(menu.getMENU_PATH());
                    });
                } else {
                    toNFCICCardActivity(menu.getMENU_PATH());
                }
            } else {
                // Generic fallback: any menu with a non-empty MENU_PATH loads that URL; without
                // one, only 网点地图 is handled, through transferMap, and everything else shows a
                // toast.
                if (!StringTools.isEmpty(menu.getMENU_PATH())) {
                    if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                            ((MainActivity) activity).loadUrl(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_TAB()));
                        });
                    } else {
                        ((MainActivity) activity).loadUrl(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_TAB()));
                    }
                } else {
                    if ("网点地图".equals(menu.getMENU_NAME())) {
                        if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                                transferMap();
                            });
                        } else {
                            transferMap();
                        }
                    } else {
                        ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
                    }
                }
            }
            // These globals are cleared on every FUNC_DO_WAY "1" click and set again only for bank
            // "2600" menus whose MENU_TAB contains 贷款. The code runs right after dispatch, so it
            // finishes before any deferred login callback opens the page.
            HtmlTools.HLJ_LOAN_TITLE = "";
            HtmlTools.HLJ_LOAN_PRODID = "";
            if (Constans.getBankNo(activity).equals("2600") && menu.getMENU_TAB() != null && menu.getMENU_TAB().contains("贷款")) {
                try {
                    // Example: MENU_TAB "x|P01" gives product id "P01". With no second field the
                    // title is already set when the index fails, and the MB003 toast is shown.
                    String[] menuMsgArray = menu.getMENU_TAB().split("\\|");
                    HtmlTools.HLJ_LOAN_TITLE = menu.getMENU_NAME();
                    HtmlTools.HLJ_LOAN_PRODID = menuMsgArray[1];
                } catch (Exception e) {
                    ToastTools.showShort(activity, "贷款功能维护中，敬请期待![MB003]");
                }
            }
        } else if (menu.getFUNC_DO_WAY().equals("0")) {
            // The scan entry has no login guard here; noLogin decides later how the scanner is
            // opened.
            if ("扫一扫".equals(menu.getMENU_NAME())) {
                requestQRCode();
            } else if ("电子社保卡".equals(menu.getMENU_NAME())) {
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        ElectronicSocialCardTool.getInstance(getActivity()).getSocialCardSignString();
                    });
                } else {
                    ElectronicSocialCardTool.getInstance(getActivity()).getSocialCardSignString();
                }
            } else if ("医保电子凭证".equals(menu.getMENU_NAME())) {
                if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        activity.startActivity(new Intent(getActivity(), WebViewForEVActivity.class));
                    });
                } else {
                    activity.startActivity(new Intent(getActivity(), WebViewForEVActivity.class));
                }
            } else if ("付款码".equals(menu.getMENU_NAME())) {
                // The payment-code screen handles login itself in toPaymenyCodeActivity.
                toPaymenyCodeActivity();
            } else if ("收款码".equals(menu.getMENU_NAME())) {
                // The collection code always requires login, whatever IS_NEED_LOGIN says.
                if (UserManager.getInstance().isLogin()) {
                    toCollectionCodeActivity();
                } else {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        toCollectionCodeActivity();
                    });
                }
            }
        } else if (menu.getFUNC_DO_WAY().equals("2")) {
            // Menus with FUNC_DO_WAY "2" are configured entirely through their MENU_TAB fields,
            // parsed in goToOfeiView.
            if ("1".contains(menu.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    goToOfeiView(menu);
                });
            } else {
                goToOfeiView(menu);
            }
        }
    }

    public void toPaymenyCodeActivity() {
        // In "no login" mode, saved encrypted user details can open the payment code without a
        // session. The result is: logged in → ifLogin true with no details; saved username and
        // user id present → those details with ifLogin false; otherwise login first. Outside that
        // mode, the screen always opens with the current login state.
        if (Constans.getNoLogin(activity).equals("yes")) {
            String uername = SharedPreferencesUtil.getSharePreference(activity, "username", "username");
            String userid = SharedPreferencesUtil.getSharePreference(activity, "userid", "userid");
            String phone = SharedPreferencesUtil.getSharePreference(activity, "phone", "phone");
            try {
                // A decryption failure is only printed, and no screen opens.
                String resultUsername = AESUtils.Decrypt(uername, AESUtils.USERNAME_KEY);
                String resultUserid = AESUtils.Decrypt(userid, AESUtils.USERID_KEY);
                String resultPhone = AESUtils.Decrypt(phone, AESUtils.PHONE_KEY);
                if (UserManager.getInstance().isLogin()) {
                    goToQrCodePaymentActivity(null, null, null, true);
                } else {
                    // Username and user id must both decrypt to non-empty text; the phone may be
                    // empty.
                    if (!TextUtils.isEmpty(resultUsername) && !TextUtils.isEmpty(resultUserid)) {
                        goToQrCodePaymentActivity(resultUsername, resultUserid, resultPhone, false);
                    } else {
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                            goToQrCodePaymentActivity(null, null, null, true);
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (UserManager.getInstance().isLogin()) {
                goToQrCodePaymentActivity(null, null, null, true);
            } else {
                goToQrCodePaymentActivity(null, null, null, false);
            }
        }
    }

    /**
     * 收款码
     */
    public void toCollectionCodeActivity() {
        try {
            // The activity class is looked up by name at runtime; any failure, including a missing
            // class, is printed and nothing opens.
            Class<?> threadClazz = Class.forName("com.brinevik.mbank.app.android.services.qrcode.QrCodeCollectionCodeActivity");
            Intent intent = new Intent(activity, threadClazz);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toEleAccountActivity(String menuPath) {
        // Stores the target URL under "menuUrl" before the authentication screen starts, and also
        // passes it as h5Url; strFrom tells the screen which flow this is.
        SharedPreferenceUtil.setInfoToShared("menuUrl", menuPath);
        Intent intent;
        Bundle bundle;
        intent = new Intent();
        bundle = new Bundle();
        bundle.putString("h5Url", menuPath);
        bundle.putString("strFrom", "eleAccount");
        intent.putExtras(bundle);
        intent.setClass(activity, AutoRegisterAuthenticationActivity.class);
        startActivityForResult(intent, 1100);
    }

    public void toOpenCreditCardActivity(String menuPath) {
        // Same hand-off as toEleAccountActivity, but with strFrom "openCreditCard" and the
        // credit-card authentication screen.
        SharedPreferenceUtil.setInfoToShared("menuUrl", menuPath);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("h5Url", menuPath);
        bundle.putString("strFrom", "openCreditCard");
        intent.putExtras(bundle);
        intent.setClass(activity, CreditCardAuthenticationActivity.class);
        startActivityForResult(intent, 1100);
    }

    public void toNFCICCardActivity(String menuPath) {
        Intent intent = new Intent(activity, NFCICCardWebViewActivity.class);
        // The page is sent with a fixed version string instead of the menu's own version.
        intent.putExtra("ACTION_URL", new UrlVersionVo(menuPath, "0.0.1"));
        startActivity(intent);
    }

    /**
     * 按菜单TAB配置打开H5页面
     */
    public void goToOfeiView(DynamicMenuVo menu) {
        // MENU_TAB is pipe-separated: [0] "1" hides the title bar, [1] trading mode, [2] channel
        // ("0" none, "1" → channel 1, other → channel 3 with keyword [3]), [4] SMS scene number,
        // [5] non-"0" → chlTyp EPS, [6] "1" → pretreatment, [7] optional web tag. Example
        // "0|T|1|k|S|0|0" gives channel 1, no chlTyp and a direct load.
        try {
            // String.split drops trailing empty fields, so a tab ending in empty fields can yield
            // fewer than seven entries.
            String[] menuMsgArray = menu.getMENU_TAB().split("\\|");
            H5RequestBean bean = new H5RequestBean();
            bean.setLoadUrl(menu.getMENU_PATH());
            bean.setTitle(menu.getMENU_NAME());
            bean.setHideTitleBar(menuMsgArray[0].equals("1") ? true : false);
            bean.setTradingMode(menuMsgArray[1]);
            // Channel "0" leaves the bean's channel unset; field [3] is read only in the last
            // case.
            if (menuMsgArray[2].equals("0")) {

            } else if (menuMsgArray[2].equals("1")) {
                bean.setChannel("1");
            } else {
                bean.setChannel("3");
                bean.setKeyWord(menuMsgArray[3]);                              //关键字
            }
            // Fields [4] to [6] are read unconditionally, so the tab needs at least seven fields.
            bean.setSmsSceNo(menuMsgArray[4]);
            if (menuMsgArray[5].equals("0")) {

            } else {
                bean.setChlTyp("EPS");
            }
            bean.setPretreatment(menuMsgArray[6]);
            // The web tag is optional and becomes an empty string when there are only seven
            // fields.
            bean.setWebSpTag(menuMsgArray.length > 7 ? menuMsgArray[7] : "");
            setH5Bean(bean);

            // Pretreatment "1" hands over to pretreatment, which chooses the route by web tag; any
            // other value loads at once with mH5Bean in the bundle.
            if (menuMsgArray[6].equals("1")) {
                pretreatment(menu, bean);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("mH5Bean", mH5Bean);
                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_VERSION()), bundle);
            }

        } catch (NullPointerException e) {
            // A null MENU_TAB ends up here as MB000, and too few fields as MB001; in both cases
            // nothing is loaded.
            ToastTools.showShort(activity, "功能维护中，敬请期待![MB000]");
        } catch (ArrayIndexOutOfBoundsException e) {
            ToastTools.showShort(activity, "功能维护中，敬请期待![MB001]");
        }
    }


    private void pretreatment(final DynamicMenuVo menu, final H5RequestBean bean) {

        final Bundle bundle = new Bundle();
        bundle.putSerializable("mH5Bean", bean);
        // These three web tags show a one-time notice per user and menu before loading; confirming
        // it records the visit, and cancelling loads nothing.
        if ("ofsphy".equals(bean.getWebSpTag()) || "ofjyk".equals(bean.getWebSpTag()) || "ofshms".equals(bean.getWebSpTag())) {
            if (isFirstLogin(menu.getMENU_NAME())) {
                NetUtil.showCustomOnlyConfirmDialog(activity, "温馨提示", getResources().getString(R.string.fuel_card_prompt), "我知道了", new DialogConfirmInterface() {
                    @Override
                    public void confirm() {
                        userInfoVo = UserManager.getInstance().getUserInfo();
                        String userId = userInfoVo.getUsrId();
                        // Writes the same key that isFirstLogin reads, so the notice is not shown
                        // again for this user and menu.
                        SharedPreferencesUtil.setSharePreference(activity, userId + menu.getMENU_NAME(), "true", "ofei");
                        ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_VERSION()), bundle);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else {
                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_VERSION()), bundle);
            }
        } else if ("loan".equals(bean.getWebSpTag()) || "yxsq".equals(bean.getWebSpTag())) {
            // Proceeds only when the fast-click guard's check returns false, then asks for camera
            // permission before loading the page.
            if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                final String explain = activity.getResources().getString(R.string.PERMISSION_CAMERA);
                String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
                AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                    @Override
                    public void success() {
                        // From API 23 a granted runtime permission is enough; on older systems the
                        // camera is probed with isCameraCanUse, because the grant alone is not
                        // checked there.
                        if (Build.VERSION.SDK_INT >= 23) {
                            ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_VERSION()), bundle);
                        } else {
                            if (PermissionRequestForLow.isCameraCanUse()) {
                                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_VERSION()), bundle);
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
        } else if ("queue".equals(bean.getWebSpTag())) {
            // The queue page goes to its own activity and receives the bundle under "bundleSp" and
            // the URL under "ACTION_URL".
            UrlVersionVo bean1 = new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_VERSION());
            Intent intent = new Intent(activity, QueueMenuActivity.class);
            intent.putExtra("bundleSp", bundle);
            intent.putExtra("ACTION_URL", bean1);
            startActivity(intent);
        } else if ("hbzxkf".equals(bean.getWebSpTag())) {
            String url = bean.getLoadUrl();
            url = HtmlTools.urlFormat(url);
            // Appends channelType and the current login state to the formatted URL. Example: a
            // logged-in user gets "...channelType=51&isLogin=true". The appended text begins with
            // a parameter name, so it relies on urlFormat leaving the URL ready for another
            // parameter.
            url += "channelType=" + 51 + "&isLogin=" + UserManager.getInstance().isLogin();
            bean.setLoadUrl(url);
            ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(bean.getLoadUrl(), menu.getMENU_VERSION()), bundle);
        } else if ("hnsc".equals(bean.getWebSpTag())) {
            // Sets a global flag in HtmlTools before loading; nothing in this class resets it.
            HtmlTools.IS_HNSC = "1";
            ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(bean.getLoadUrl(), menu.getMENU_VERSION()), bundle);
        } else if ("newLoan".equals(bean.getWebSpTag())) {
            ((MainActivity) activity).loadOutHtmlWithIntent(new UrlVersionVo(bean.getLoadUrl(), menu.getMENU_VERSION()), bundle);
        } else {
            ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_VERSION()), bundle);
        }


    }

    /**
     * 判断当前用户是否首次进入该菜单
     *
     * @param strMenuName 菜单名称，以便分开
     */
    public boolean isFirstLogin(String strMenuName) {
        // The key joins user id and menu name, for example user "u1" and menu "X" give "u1X" in
        // the "ofei" preferences. Any value other than "true" counts as a first visit.
        userInfoVo = UserManager.getInstance().getUserInfo();
        String userId = userInfoVo.getUsrId();
        String strOfeiKey = SharedPreferencesUtil.getSharePreference(activity, userId + strMenuName, "ofei");
        return !"true".equals(strOfeiKey);
    }

    /**
     * 更新全部菜单列表添加状态
     */
    private void updateAllMenuList(final int type, final DynamicMenuVo vo) {
        // Started with execute(), so it runs on AsyncTask's serial executor after any earlier task
        // queued there; the adapter gets the list in onPostExecute on the main thread.
        updateMenuTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                updateAllMenus(type, vo);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                allAddMenuAdapter.changeItems(allMenusBeans);
            }
        }.execute();
    }

    private void updatepage() {
        // Rebuilds all groups from scratch, so every ADDED flag is recomputed against the current
        // addedMenus, and carries over the current edit mode.
        updateMenuTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                initMenus();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                allAddMenuAdapter.setIsEditModel(isEditModel);
                allAddMenuAdapter.changeItems(allMenusBeans);
            }
        }.execute();
    }


    /**
     * Builds the title bar with a back button and a right-hand button that switches between 编辑 and
     * 完成, which toggles edit mode on both adapters.
     */
    private void initTitle() {
        titleBarView = new TitleBarView(activity);
        titleBarView.setTextColor(Color.WHITE);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 0, v -> finish());
        titleBarView.setTitleText("全部");

        titleBarView.setRight01Btn("编辑", 16, v -> {
            // The current mode is read from the button's own text, not from isEditModel.
            if (titleBarView.getRight01Btntext().equals("编辑")) {
                isEditModel = true;
                allAddMenuAdapter.setIsEditModel(isEditModel);
                allAddMenuAdapter.notifyDataSetChanged();
                dragAdapter.setIsEditModel(isEditModel);
                dragAdapter.notifyDataSetChanged();
                titleBarView.setRight01Btntext("完成", 16);
                titleBarView.setTitleText("添加");
            } else {
                // Saves only when the favourites differ from the snapshot; the "main" event tells
                // other views to refresh. Example: reordering [A,B] to [B,A] counts as a change
                // and is saved.
                if (!isEquest(copyList, addedMenus)) {
                    ((MainActivity) activity).getDynamicMenuManage().addCustomFavorMenus(addedMenus);
                    EventBus.getDefault().post(new ViewChangeNotifiEvent("main"));
                }
                isEditModel = false;
                allAddMenuAdapter.setIsEditModel(isEditModel);
                allAddMenuAdapter.notifyDataSetChanged();
                dragAdapter.setIsEditModel(isEditModel);
                dragAdapter.notifyDataSetChanged();
                titleBarView.setRight01Btntext("编辑", 16);
                titleBarView.setTitleText("全部");
            }
        });

        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar grows to 50 dp plus the status bar height, so its content
            // sits below the status bar.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }

        llMainTitleBar.addView(titleBarView.getView());
    }


    /**
     * Falls back to the default favourites when the user has none saved. copyList is refilled with
     * the same items in the same order, so isEquest can detect adds, removals and reordering.
     */
    public void initAddedList() {
        addedMenus = ((MainActivity) activity).getDynamicMenuManage().getFavorMenuList();
        if (ListUtil.isEmpty(addedMenus)) {
            addedMenus = ((MainActivity) activity).getDynamicMenuManage().getDefaultFavorMenuList();
        }
        if (copyList == null) {
            copyList = new ArrayList<>();
        } else {
            copyList.clear();
        }
        copyList.addAll(addedMenus);
    }

    private void initMenus() {
        // Reuses the existing list instance, clearing it, so the adapter's reference still points
        // at the rebuilt data.
        if (allMenusBeans == null) {
            allMenusBeans = new ArrayList();
        } else {
            allMenusBeans.clear();
        }
        // Each child of "01" becomes one group, titled with its name and filled by
        // getMenusByPidWithFaver.
        List<DynamicMenuVo> listMain = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("01");
        for (DynamicMenuVo vo : listMain) {
            allMenusBeans.add(new AllMenusBean(vo.getMENU_NAME(), getMenusByPidWithFaver(vo.getMENU_NO())));
        }
    }

    private void updateAllMenus(int type, DynamicMenuVo vo) {
        // An empty list means the groups were never built, so they are built in full and the type
        // is ignored.
        if (ListUtil.isEmpty(allMenusBeans)) {
            initMenus();
        } else {
            switch (type) {
                case ADD_TYPE: // 添加
                    break;
                case DEL_TYPE:// 删除
                    // Clears ADDED on the removed menu in every group. A group whose menu list is
                    // empty stops the loop, so groups after it are not visited.
                    for (Object allMenusBean : allMenusBeans) {
                        if (!ListUtil.isEmpty(((AllMenusBean) allMenusBean).getMenus())) {
                            for (Object menu : ((AllMenusBean) allMenusBean).getMenus()) {
                                // Deletion matches menus by ID, whereas added state in
                                // getMenusByPidWithFaver is matched by MENU_NO.
                                if (((DynamicMenuVo) menu).getID().equals(vo.getID())) {
                                    ((DynamicMenuVo) menu).setADDED(false);
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Group "02" is flattened from its grandchildren and sorted by menu order. Group "03" does the
     * same, but stops at child "0302", so that child and every later one are left out. Any other
     * group uses its direct children. Each result is then marked ADDED when its MENU_NO appears in
     * addedMenus.
     */
    private List<DynamicMenuVo> getMenusByPidWithFaver(String pid) {
        List<DynamicMenuVo> list;

        if (pid.equals("02")) {
            List<DynamicMenuVo> menuList = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(pid);
            list = new ArrayList<>();
            for (DynamicMenuVo menu : menuList) {
                // Inserting at list.size() appends, keeping each sub-group's items together before
                // the sort.
                list.addAll(list.size(), ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(menu.getMENU_NO()));
            }
            // Sorted through SortListUtil, using getMENU_ORDER as the sort key.
            new SortListUtil<DynamicMenuVo>().Sort(list, "getMENU_ORDER", null);
        } else if (pid.equals("03")) {
            List<DynamicMenuVo> menuList = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(pid);
            list = new ArrayList<>();
            for (DynamicMenuVo menu : menuList) {
                if (menu.getMENU_NO().equals("0302")) {
                    break;
                } else {
                    list.addAll(list.size(), ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(menu.getMENU_NO()));
                }
            }
            new SortListUtil<DynamicMenuVo>().Sort(list, "getMENU_ORDER", null);
        } else {
            list = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(pid);
        }
        // An empty or null list skips the flag pass and is returned as it is.
        if (!ListUtil.isEmpty(list)) {
            for (DynamicMenuVo vo : list) {
                if (isInMenuList(vo, addedMenus)) {
                    vo.setADDED(true);
                } else {
                    vo.setADDED(false);
                }
            }
        }
        return list;
    }

    /**
     * Linear scan by MENU_NO; true at the first match, false for an empty list.
     */
    public boolean isInMenuList(DynamicMenuVo vo1, List<DynamicMenuVo> menuList) {
        for (DynamicMenuVo vo2 : menuList) {
            if (vo2.getMENU_NO().equals(vo1.getMENU_NO())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Equal only when both lists are non-empty, have the same size and hold the same MENU_NO at
     * every index. Two empty lists count as different, so leaving edit mode would still save.
     */
    public boolean isEquest(List<DynamicMenuVo> list1, List<DynamicMenuVo> list2) {
        if (!ListUtil.isEmpty(list1) && !ListUtil.isEmpty(list2)) {
            if (list1.size() == list2.size()) {
                for (int j = 0; j < list1.size(); j++) {
                    if (!list1.get(j).getMENU_NO().equals(list2.get(j).getMENU_NO())) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        // Only the "menu" action is handled here: it reloads favourites and rebuilds the full
        // list.
        if (event instanceof ViewChangeNotifiEvent) {
            ViewChangeNotifiEvent mMessage = (ViewChangeNotifiEvent) event;
            switch (mMessage.getAction()) {
                case "menu":
                    updateMenuView();
                    break;
            }
        }
    }

    /**
     * 刷新菜单
     */
    private void updateMenuView() {
        // Reloads favourites in the background, then refreshes both the full list (through
        // updatepage) and the grid on the main thread.
        updateViewTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                initAddedList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                updatepage();
                dragAdapter.notifyDataSetChanged();
                super.onPostExecute(o);
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled AsyncTasks skip onPostExecute, so no adapter is touched after the fragment is
        // destroyed; the fields are then cleared.
        if (initMenuTask != null) {
            initMenuTask.cancel(true);
        }
        if (updateMenuTask != null) {
            updateMenuTask.cancel(true);
        }
        if (updateViewTask != null) {
            updateViewTask.cancel(true);
        }
        initMenuTask = null;
        updateMenuTask = null;
        updateViewTask = null;
    }

    /**
     * Checks NFC first. On API 19 and later it also requires this app to be the default payment
     * service; if it is not, checkIsDefaultApp opens the system chooser and returns false, so
     * initCPS does not run and the user must tap the menu again.
     */
    private void initCpsClient() {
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
            if (Build.VERSION.SDK_INT >= 19) {
                boolean result = checkIsDefaultApp();
                if (result) {
                    initCPS();
                }
            } else {
                NetUtil.showHintDialog(activity, "温馨提示", "您的手机系统版本不支持该功能");
            }
        }
    }

    /**
     * Runs through runOnUiThread so it can be called from SDK callbacks on other threads; it does
     * nothing unless the host is a YTFragmentActivity.
     */
    public void showProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> activity.showProgress(""));
        }
    }


    public void hideProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> activity.hideProgress());
        }
    }

    /**
     * Gets the client instance for this device's IMSI. If it is not READY it is initialized with
     * the configured URL, and on success it is started and message 0 goes through the handler; on
     * failure the returned message is shown on the UI thread. An already READY client goes
     * straight to checkApplyQualification.
     */
    private void initCPS() {
        //获取唯一实例
        cpsClient = CPSClientInit.getInstance(activity, NetUtil.getIMSI(activity));
        showProgress();

        if (cpsClient.getState() != CPSClient.ClientState.READY) {
            cpsClient.initialize(Configuration.getHCEUnionpayUrl(), new CPSClient.OnInitializeListener() {
                @Override
                public void onInitializeCompleted(CPSError cpsError, String s) {
                    if (cpsError == CPSError.ERROR_NONE) {
                        cpsClient.start();
                        System.out.println("成功");
                        // The handler message moves the next step back onto the handler's looper
                        // and checks READY again before continuing.
                        handler.sendEmptyMessage(0);
                    } else {//初始化失败，弹框提示
                        final String message = s;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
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
     * 判断手机是否支持nfc功能（不具备话无法正常运行此功能）
     */
    public boolean hasNfc(final Context context) {
        // True only when the context is non-null, the device has an NFC adapter and that adapter
        // is enabled.
        boolean isNfcOpen = false;
        if (context != null) {
            NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
            NfcAdapter adapter = manager.getDefaultAdapter();
            isNfcOpen = adapter != null && adapter.isEnabled();
        }
        return isNfcOpen;
    }


    /**
     * Asks CardEmulation whether the HCE service component is the default for the payment
     * category. If it is not, it opens the system change-default screen with that component and
     * returns false; the chooser's outcome is not awaited.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean checkIsDefaultApp() {
        boolean result = true;
        CardEmulation cardEmulationManager = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(getActivity()));
        ComponentName paymentServiceComponent = new ComponentName(getActivity(), NXYHostApduService.class.getCanonicalName());
        if (!cardEmulationManager.isDefaultServiceForCategory(paymentServiceComponent, CardEmulation.CATEGORY_PAYMENT)) {
            Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
            intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
            intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, paymentServiceComponent);
            startActivityForResult(intent, YUNSHANFU);
            Log.d("TAG", "当前应用不是默认支付，需手动设置");
            result = false;
        } else {
            Log.d("TAG", "当前应用是系统默认支付程序");
            result = true;
        }
        return result;
    }


    /**
     * Lets only one user per device use the card feature: a stored id that differs from the
     * current user's blocks access. With no stored id, or the same id, the flow continues. An
     * empty current user id asks the user to log in.
     */
    private void checkApplyQualification() {
        String spId = SharedPreferencesUtil.getSharePreference(activity, "userId", HCESPTAG);
        userInfoVo = UserManager.getInstance().getUserInfo();
        String userId = userInfoVo.getUsrId();
        hideProgress();
        if (Common.isNullOrEmpty(userId)) {//userID为空
            NetUtil.showHintDialog(activity, "温馨提示", "请先登录");
        } else {
            if (!Common.isNullOrEmpty(spId)) {
                if (!spId.equals(userId)) {//如果不为空的情况下，不等于userID，说明其他用户已在本机使用“云闪付”进行申请
                    NetUtil.showHintDialog(activity, "温馨提示", "其他用户已在本机使用云闪付服务，暂不支持使用。如有疑问，请咨询客服");
                } else {
                    goToCpsActivity();
                }

            } else {
                goToCpsActivity();
            }
        }
    }


    public void goToCpsActivity() {
        userInfoVo = UserManager.getInstance().getUserInfo();
        String userId = userInfoVo.getUsrId();
        myApplication = (MyApplication) getActivity().getApplication();
        // Claims the device for the current user before the READY check, so the id is stored even
        // if the card screens do not open.
        SharedPreferencesUtil.setSharePreference(activity, "userId", userId, HCESPTAG);//将当前的userID保存到sp中
        if (cpsClient.getState() == CPSClient.ClientState.READY) {
            List<? extends CPSPaymentCard> paymentCards = cpsClient.getPaymentCards();
            // No payment cards on the client opens the application screen; one or more opens the
            // list of applications.
            if (paymentCards.size() <= 0) {
                //跳转到申请activity
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), HceCardApplyActivity.class);
                startActivityForResult(intent, 1100);
            } else {
                //跳转到申请列表activity
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), HceApplyListActivity.class);
                startActivityForResult(intent, 1100);
            }
        }
    }

    /**
     * Message 0 continues to the qualification check when the client is READY. Message 1
     * re-initializes, retrying after 1 s while count is below 3. Message 2 reports final failure.
     * Example: failures with count 0, 1 and 2 each schedule a retry; a failure with count 3 resets
     * it and sends 2.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (cpsClient.getState() == CPSClient.ClientState.READY) {
                        checkApplyQualification();
                    }
                    break;
                case 1:
                    cpsClient.initialize(Configuration.getHCEUnionpayUrl(), new CPSClient.OnInitializeListener() {
                        @Override
                        public void onInitializeCompleted(CPSError cpsError, String s) {
                            if (cpsError == CPSError.ERROR_NONE) {
                                cpsClient.start();
                                System.out.println("成功");
                                // A success resets the retry counter, so a later failure sequence
                                // gets the full number of retries.
                                count = 0;
                                handler.sendEmptyMessage(0);
                            } else {
                                System.out.println("失败");
                                if (count < 3) {
                                    count++;
                                    handler.sendEmptyMessageDelayed(1, 1000);
                                } else {
                                    count = 0;//初始化失败，弹框提示重新初始化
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
            }
        }
    };

    /**
     * Retry counter for handler message 1; shared across its attempts and reset on success or
     * after the final failure.
     */
    private int count = 0;

    /**
     * 查询贷款
     */
    private void qryLoanType(final DynamicMenuVo menu, final String loanQryType) {
        // Posts channel type "7", the user's branch number when known, and the bank number to the
        // loan-type endpoint. The same random key is given to both the request and the response
        // handler.
        showProgress();
        YTRequestParams requestParam = new YTBaseRequestParams(0);
        requestParam.put("chnlType", "7");
        userInfoVo = UserManager.getInstance().getUserInfo();
        if (userInfoVo != null) {
            if (userInfoVo.getBelgONo() != null) {
                requestParam.put("belgONo", userInfoVo.getBelgONo());
            }
        }
        requestParam.put("asscOEcd", Constans.getBankNo(activity));
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("loanType/loanTypeList.do"), requestParam, new APPResponseHandler<QryLoanTypeListRespBean>(QryLoanTypeListRespBean.class, key) {
            @Override
            public void onSuccess(QryLoanTypeListRespBean result) {
                hideProgress();
                // Mode "1" falls back to loading the menu URL when the list is empty or the call
                // fails, and shows showErrorLoan only when the first loan type is "1".
                if ("1".equals(loanQryType)) {
                    if (result == null || result.getLIST() == null || result.getLIST().size() < 1) {
                        ((MainActivity) activity).loadUrl(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_TAB()));
                        return;
                    }
                    String strLoanType = ((QryLoanTypeListRespBean.QryLoanTypeRespBean) result.getLIST().get(0)).getLoanType();
                    if ("1".equals(strLoanType)) {
                        showErrorLoan();
                    } else {
                        ((MainActivity) activity).loadUrl(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_TAB()));
                    }
                } else if ("2".equals(loanQryType)) {
                    // Mode "2" is stricter: an empty list or a failure shows showErrorLoan, and
                    // only loan types "0" or "1" continue to goToOfeiView.
                    if (result == null || result.getLIST() == null || result.getLIST().size() < 1) {
                        showErrorLoan();
                        return;
                    }

                    String strLoanType = ((QryLoanTypeListRespBean.QryLoanTypeRespBean) result.getLIST().get(0)).getLoanType();
                    if ("1".equals(strLoanType) || "0".equals(strLoanType)) {
                        goToOfeiView(menu);
                    } else {
                        showErrorLoan();
                    }
                }


            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The progress indicator is hidden on both success and failure before any
                // navigation.
                hideProgress();
                if ("1".equals(loanQryType)) {
                    ((MainActivity) activity).loadUrl(new UrlVersionVo(menu.getMENU_PATH(), menu.getMENU_TAB()));
                } else if ("2".equals(loanQryType)) {
                    showErrorLoan();
                }
            }
        }, key);
    }

    /**
     * An information dialog whose buttons only dismiss it.
     */
    public void showErrorLoan() {
        NetUtil.showOnlyConfirmDialog(activity, "提示", "功能暂未发布，敬请期待!", new DialogConfirmInterface() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    private void transferMap() {
        // The branch map opens only after fine-location permission is granted; a refusal does
        // nothing here.
        AskForPermission.getInstance().ACCESS_FINE_LOCATION(activity, new PermissionListener() {
            @Override
            public void success() {
                Intent intent = new Intent(activity, WebSiteActivity.class);
                intent.putExtra("strFrom", "website");
                startActivityForResult(intent, 1100);
            }

            @Override
            public void failure() {

            }
        });

    }

    public void requestQRCode() {
        // Guards against repeated taps, then requests camera and storage permission before noLogin
        // chooses how to open the scanner.
        if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            String explain = activity.getResources().getString(R.string.PERMISSION_CAMERA_STORAGE);
            String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
            AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                @Override
                public void success() {
                    // From API 23 a granted permission suffices; older systems probe the camera
                    // directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        noLogin();
                    } else {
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
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Same decision as toPaymenyCodeActivity, but it opens the scanner: a session, saved decrypted
     * details, or login first; outside "no login" mode it passes the current login state.
     */
    private void noLogin() {
        if (Constans.getNoLogin(activity).equals("yes")) {
            String uername = SharedPreferencesUtil.getSharePreference(activity, "username", "username");
            String userid = SharedPreferencesUtil.getSharePreference(activity, "userid", "userid");
            String phone = SharedPreferencesUtil.getSharePreference(activity, "phone", "phone");
            try {
                String resultUsername = AESUtils.Decrypt(uername, AESUtils.USERNAME_KEY);
                String resultUserid = AESUtils.Decrypt(userid, AESUtils.USERID_KEY);
                String resultPhone = AESUtils.Decrypt(phone, AESUtils.PHONE_KEY);
                if (UserManager.getInstance().isLogin()) {
                    goToCapActivity(null, null, null, true);
                } else {
                    if (!TextUtils.isEmpty(resultUsername) && !TextUtils.isEmpty(resultUserid)) {
                        goToCapActivity(resultUsername, resultUserid, resultPhone, false);
                    } else {
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                            goToCapActivity(null, null, null, true);
                        });

                    }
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

    private void goToCapActivity(String resultUsername, String resultUserid, String resultPhone, boolean flag) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", flag);
        bundle.putString("uername", resultUsername);
        bundle.putString("userid", resultUserid);
        bundle.putString("phone", resultPhone);
        intent.putExtras(bundle);
        // Started through the activity, not the fragment, so the request code 1251 result is
        // delivered to the host activity's onActivityResult.
        activity.startActivityForResult(intent, 1251);
    }

    /**
     * 进入付款码界面
     */
    private void goToQrCodePaymentActivity(String resultUsername, String resultUserid, String resultPhone, boolean flag) {
        try {
            Class<?> threadClazz = Class.forName("com.brinevik.mbank.app.android.services.qrcode.QrCodePaymentCodeActivity");
            Intent intent = new Intent(activity, threadClazz);
            Bundle bundle = new Bundle();
            // The payment screen reads the login flag under "ifLogin", while the scanner uses
            // "isLogin".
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

    /**
     * Receives taps from the full menu list: in edit mode the menu is appended to the favourites
     * grid, otherwise it is opened through processMenuClick.
     */
    public class MyListener implements ClickListener {
        @Override
        public void onClick(Object obj, boolean isEditModel) {
            if (isEditModel) {
                dragAdapter.addItem((DynamicMenuVo) obj);
            } else {
                processMenuClick((DynamicMenuVo) obj);
            }
        }
    }


}
