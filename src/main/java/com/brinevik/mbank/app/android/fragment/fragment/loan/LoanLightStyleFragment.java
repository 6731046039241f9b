/*
 * Shows the loan page of the app: a title bar with scan, search and city buttons, groups of
 * dynamic menus, a loan transfer list and a banner carousel. Menu and banner data are loaded on
 * AsyncTask pool threads, which fill fields such as allMenusBeans, financialMenus and bannerList;
 * onPostExecute then builds views from them on the main thread. onChangeView reacts to menu,
 * banner, city and login events by reloading or refreshing parts of the page. initView must run
 * first, because it creates the handler, the title view and the loan list that the later methods
 * use. initSearchMenu must run before toSearchResult, because it builds the two parallel search
 * lists that toSearchResult reads.
 */
package com.brinevik.mbank.app.android.fragment.fragment.loan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.SortListUtil;

import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.android.widget.MyScrollView;
import com.brinevik.android.widget.viewflow.CircleFlowIndicator;
import com.brinevik.android.widget.viewflow.ViewFlow;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.android.activity.picker.CityPickShenActivity;
import com.brinevik.mbank.app.android.adapter.DynamicBannersViewFlowAdapter;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.entity.AllMenusBean;
import com.brinevik.mbank.app.android.fragment.fragment.BaseFragment;
import com.brinevik.mbank.app.android.services.finance.AccountCardView;
import com.brinevik.mbank.app.android.services.finance.DepositViewNew;
import com.brinevik.mbank.app.android.services.payment.PaymentHistoryDialogUtil;
import com.brinevik.mbank.app.android.services.payment.PaymentTitleView;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.banner.BannerListManager;
import com.brinevik.mbank.app.utils.banner.entity.BannerListVo;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.menu.MenuPageView;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.location.LocactionGdUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoanLightStyleFragment extends BaseFragment {


    public static final String TAG = LoanLightStyleFragment.class.getSimpleName();
    private LinearLayout llMenuGroup;
    private LinearLayout llMainTitleBar;
    private PaymentTitleView paymentTitleView;
    private TitleBarView titleBarView;
    private List<AllMenusBean> allMenusBeans;
    private ViewFlow viewFlow;
    private FrameLayout flAd;
    private CircleFlowIndicator viewFlowIndic;
    private DynamicBannersViewFlowAdapter bannersAdapter;
    private BannerListVo bannerListVo;
    private List<BannerVo> bannerList;
    private List<BannerVo> loanBannerList;
    private List<DynamicMenuVo> financialMenus;
    private AccountCardView accountCardView;
    private LinearLayout ll_account;
    private LinearLayout ll_loan_deposit;
    private LinearLayout ll_current_deposit;
    private MyScrollView myscrollview;
    private DepositViewNew depositViewNew;
    /**
     * Created in initView; it receives the two update messages posted there.
     */
    private AsynHandler handler;
    /**
     * Message codes that AsynHandler.handleMessage switches on.
     */
    private static final int UPDATA_ACCOUNT_LIST = 200;
    private static final int UPDATA_DEPOSIT_LIST = 201;
    private LoanTransferListView loanTransferListView;
    /**
     * Kept so that doDestory can cancel any banner or loan task still running.
     */
    private AsyncTask viewFlowTask, updateFlowTask, updateLoanTask;
    /**
     * Entries match searchMenu one to one by index; both lists are rebuilt by initSearchMenu.
     */
    private ArrayList<SortModel> searchList;
    private ArrayList<DynamicMenuVo> searchMenu;


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_finance_light_style;
    }

    @Override
    public void initView() {
        super.initView();
        handler = new AsynHandler(this);
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        myscrollview = (MyScrollView) findViewById(R.id.myscrollview);
        flAd = (FrameLayout) findViewById(R.id.flAd);
        viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
        viewFlowIndic = (CircleFlowIndicator) findViewById(R.id.viewFlowIndic);
        llMenuGroup = (LinearLayout) findViewById(R.id.ll_menu_group);
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        ll_current_deposit = (LinearLayout) findViewById(R.id.ll_current_deposit);
        ll_loan_deposit = (LinearLayout) findViewById(R.id.ll_loan_deposit);
        // The loan container is shown and the current deposit container is hidden, so the shared
        // layout shows the loan section.
        ll_loan_deposit.setVisibility(View.VISIBLE);
        ll_current_deposit.setVisibility(View.GONE);
        //初始化标题
        initTitle();
        initGroupMenu(true);
        initLoanTransfer();
        // The two messages go through the handler's queue, so the account and deposit setup runs
        // only after initView has returned.
        handler.sendEmptyMessage(UPDATA_ACCOUNT_LIST);
        handler.sendEmptyMessage(UPDATA_DEPOSIT_LIST);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        paymentTitleView = new PaymentTitleView(activity);
        if (ScreenUtils.needImmerse()) {
            paymentTitleView.setImmersion();
            // With an immersive status bar, the title bar height becomes 50 dp in pixels plus the
            // status bar height, so the content clears the status bar. For example, at density 3
            // with a 72 px status bar, the height is 150 + 72 = 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        paymentTitleView.setBgImage(R.drawable.ic_title_nomal_icon);
        paymentTitleView.setLeftBtn(v -> {
            toQrCode();
        });
        paymentTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
        paymentTitleView.setEdtBtn(v -> verifyDialog());
        paymentTitleView.setLeftImage(R.drawable.service_navbar_icon_scan);

        paymentTitleView.setRightBtn(view -> {
            startActivity(new Intent(activity, CityPickShenActivity.class));
        });
        paymentTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
        if (Constans.getBankNo(activity).equals("6100")) {
            paymentTitleView.setLeftBtnText("");
        } else {
            paymentTitleView.setLeftBtnText("扫码");
        }
        initBtn2();
        llMainTitleBar.addView(paymentTitleView.getView());
    }

    private void initBtn2() {
        // The second right button (customer service) is added only for bank number "6100". For any
        // other bank, the title keeps only the scan, search and city buttons.
        if (Constans.getBankNo(activity).equals("6100")) {
            paymentTitleView.setRightBtnText2("客服");
            paymentTitleView.setRightImage2(R.drawable.homepage_icon_kefu);
            paymentTitleView.setRightBtn2(view -> {
                H5RequestBean h5Bean = new H5RequestBean();
                // The test flag picks between the test URL and the production URL for the web
                // page.
                if (com.brinevik.utils.CommonUtils.Configuration.isTest) {
                    h5Bean.setLoadUrl(getResources().getString(R.string.gx_kf_url_t));
                } else {
                    h5Bean.setLoadUrl(getResources().getString(R.string.gx_kf_url));
                }
                h5Bean.setHideTitleBar(true);
                h5Bean.setTradingMode("0");
                h5Bean.setChannel("3");
                h5Bean.setKeyWord("022");
                h5Bean.setSmsSceNo("10000002");
                h5Bean.setPretreatment("0");
                h5Bean.setWebSpTag("wzzx");
                Bundle bundle = new Bundle();
                bundle.putSerializable("mH5Bean", h5Bean);
                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5Bean.getLoadUrl(), "0.01"), bundle);
            });
        }
    }

    private void initAccountView() {
    }

    /**
     * 初始化存款信息
     */
    private void initDepositView() {
        depositViewNew = new DepositViewNew(activity);
    }

    /**
     * 按位置打开对应菜单
     */
    public void toDepositActivity(int postion) {
        // Positions 0 to 2 open the matching financial menu. Each size check keeps the index
        // inside the list, and any other position does nothing.
        if (postion == 0 && financialMenus != null && financialMenus.size() > 0) {
            processMenuClick(financialMenus.get(0), null);
        }
        if (postion == 1 && financialMenus != null && financialMenus.size() > 1) {
            processMenuClick(financialMenus.get(1), null);
        }
        if (postion == 2 && financialMenus != null && financialMenus.size() > 2) {
            processMenuClick(financialMenus.get(2), null);
        }
    }

    /**
     * 更新viewpager数据
     */
    public void updateAccountViewPager() {
        if (accountCardView != null) {
            accountCardView.updateMode();
        }
    }

    /**
     * 更新transferpager数据
     */
    public void updateLoanViewPager() {
        if (loanTransferListView != null) {
            loanTransferListView.updateMode();
        }
    }

    /**
     * 清除账户信息
     */
    public void clearAccountViewPager() {
        if (accountCardView != null) {
            accountCardView.clearMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化banner
     */
    private void initViewFlow(boolean isShow) {
        // The carousel and its frame are both set to the same height, scaled from 300 by the
        // resolution manager, so the frame wraps the carousel exactly.
        ViewGroup.LayoutParams layoutParams = viewFlow.getLayoutParams();
        layoutParams.height = (int) ResolutionManager.getInstance().getSize(300);
        ViewGroup.LayoutParams layoutParams1 = flAd.getLayoutParams();
        layoutParams1.height = (int) ResolutionManager.getInstance().getSize(300);
        bannersAdapter = new DynamicBannersViewFlowAdapter(activity);
        viewFlowTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs on a pool thread; it only reads the banner manager and writes the
                // bannerList field, which onPostExecute then reads on the main thread.
                getBannerList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                bannersAdapter.setItems(bannerList);
                viewFlow.setOnItemClickListener((parent, view, position, id) -> {
                    // The modulo folds any reported position onto the list. For example, with 3
                    // banners, position 4 selects index 1.
                    onBannerClick(bannerList.get(position % bannerList.size()));
                });
                viewFlow.setAdapter(bannersAdapter);
                viewFlow.setFlowIndicator(viewFlowIndic);
                // A single banner gets no indicator and no auto-scroll. An empty or null list
                // falls to the else branch and keeps both on.
                if (ListUtil.isNotEmpty(bannerList) && bannerList.size() == 1) {
                    viewFlowIndic.setVisibility(View.GONE);
                    viewFlow.setAutoFlow(false);
                } else {
                    viewFlowIndic.setVisibility(View.VISIBLE);
                    viewFlow.setAutoFlow(true);
                }
                super.onPostExecute(o);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void updateViewFlow() {
        // Repeats the load and binding of initViewFlow but reuses the existing adapter, so it can
        // only run after initViewFlow has created bannersAdapter.
        updateFlowTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getBannerList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                bannersAdapter.setItems(bannerList);
                viewFlow.setOnItemClickListener((parent, view, position, id) -> {
                    onBannerClick(bannerList.get(position % bannerList.size()));
                });
                viewFlow.setAdapter(bannersAdapter);
                viewFlow.setFlowIndicator(viewFlowIndic);
                if (ListUtil.isNotEmpty(bannerList) && bannerList.size() == 1) {
                    viewFlowIndic.setVisibility(View.GONE);
                    viewFlow.setAutoFlow(false);
                } else {
                    viewFlowIndic.setVisibility(View.VISIBLE);
                    viewFlow.setAutoFlow(true);
                }
                super.onPostExecute(o);
            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void getBannerList() {
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        // Only the LIST03 group of the banner set is shown on this page.
        bannerList = bannerListVo.getLIST03();
    }

    private void initGroupMenu(boolean isShow) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // initAllMenu runs off the main thread and only rebuilds the lists. Views are
                // touched only in onPostExecute.
                initAllMenu();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Old pages are removed first, so a reload after a "menu" event does not stack a
                // second copy of the groups.
                llMenuGroup.removeAllViews();
                for (AllMenusBean bean : allMenusBeans) {
                    MenuPageView pageView = new MenuPageView(activity);
                    pageView.setShowTitle(true);
                    pageView.setAllMenusBean(bean);
                    pageView.setMenuGroupClick(dynamicMenuVo -> {
                        processMenuClick(dynamicMenuVo, null);
                    });
                    llMenuGroup.addView(pageView.getView());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initAllMenu() {
        // The same list object is reused when it already has entries, so a reload replaces its
        // contents rather than appending to them.
        if (ListUtil.isEmpty(allMenusBeans)) {
            allMenusBeans = new ArrayList<>();
        } else {
            allMenusBeans.clear();
        }

        List<DynamicMenuVo> list = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("05");
        // With no menus under parent "05", the method returns with allMenusBeans empty and
        // financialMenus left as before.
        if (list == null || list.size() == 0) {
            return;
        }
        new SortListUtil<DynamicMenuVo>().Sort(list, "getMENU_ORDER", null);

        // 第二个菜单单独作为金融菜单，不放入菜单组
        for (int i = 0; i < list.size(); i++) {
            // The menu at sorted index 1 is kept out of the groups; its children become
            // financialMenus below. For example, sorted menus A, B, C, D give the groups A, C and
            // D, and B's children become the financial menu list.
            if (i == 1) {
                continue;
            }
            DynamicMenuVo vo = list.get(i);
            allMenusBeans.add(new AllMenusBean(vo.getMENU_NAME(), ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(vo.getMENU_NO())));
        }

        // Guards index 1, so a list with a single top menu leaves financialMenus unchanged.
        if (list.size() >= 2) {
            DynamicMenuVo vo = list.get(1);
            AllMenusBean financialMenusBean = new AllMenusBean(vo.getMENU_NAME(), ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(vo.getMENU_NO()));
            financialMenus = financialMenusBean.getMenus();
            new SortListUtil<DynamicMenuVo>().Sort(financialMenus, "getMENU_ORDER", null);

        }


    }

    /**
     * 初始化贷款转让列表
     */
    private void initLoanTransfer() {
        loanTransferListView = new LoanTransferListView(activity);
        ll_loan_deposit.addView(loanTransferListView.getView());
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewFlow != null) {
            // Repeats the banner-count rule of initViewFlow, because onPause always turns
            // auto-scroll off and it must be restored here.
            if (ListUtil.isNotEmpty(bannerList) && bannerList.size() == 1) {
                viewFlowIndic.setVisibility(View.GONE);
                viewFlow.setAutoFlow(false);
            } else {
                viewFlowIndic.setVisibility(View.VISIBLE);
                viewFlow.setAutoFlow(true);
            }
        }
        // Account cards are refreshed only for a logged-in user.
        if (UserManager.getInstance().isLogin()) {
            updateAccountViewPager();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewFlow != null) {
            viewFlow.setAutoFlow(false);
        }
    }

    public void onChangeView(ViewChangeNotifiEvent event) {
        if (event != null) {
            try {
                String action = event.getAction();
                // Actions other than the four listed are ignored. A null action makes the string
                // switch throw, and the catch below only prints that exception.
                switch (action) {
                    case "menu":
                        initGroupMenu(true);
                        break;
                    case "banner":
                        if (event.getResult() != null && event.getResult() instanceof BannerListVo) {
                            // Stores the banner set carried by the event when there is one;
                            // updateViewFlow then reloads the carousel.
                            bannerListVo = (BannerListVo) event.getResult();
                        }
                        updateViewFlow();
                        break;
                    case "city":
                        String city = LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal();
                        paymentTitleView.setRightBtnText(city);
                        break;
                    case "login":
                        if (accountCardView != null) {
                            accountCardView.setLoginView();
                        }
                        // After a login change, the account and loan views are refreshed if the
                        // user is logged in; otherwise the account view is cleared.
                        if (UserManager.getInstance().isLogin()) {
                            updateAccountViewPager();
                            updateLoanViewPager();
                        } else {
                            clearAccountViewPager();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 扫码
     */
    public void toQrCode() {
        // A repeated fast tap is dropped, so the QR code request starts only once.
        if (Common.isFastDoubleClick()) {
            return;
        } else {
            requestQRCode();
        }
    }

    private void verifyDialog() {
        // The search data is rebuilt on every opening of the dialog, so it follows the current
        // dynamic menus.
        initSearchMenu();
        PaymentHistoryDialogUtil.showSearchHistoryDialog(activity, searchList, "loanlight");

    }

    public void initSearchMenu() {
        ArrayList<AllMenusBean> allMenusBeans = new ArrayList<>();
        searchMenu = new ArrayList<>();
        // Search entries come from the children of each menu under parent "01", taken in menu
        // order. Each child adds one SortModel, so index i of searchList always matches index i of
        // searchMenu.
        List<DynamicMenuVo> listFinance = ((MainActivity) activity).getDynamicMenuManage()
                .getMenuListByPid("01");
        new SortListUtil<DynamicMenuVo>().Sort(listFinance, "getMENU_ORDER", null);
        for (DynamicMenuVo vo : listFinance) {
            allMenusBeans.add(new AllMenusBean(vo.getMENU_NAME(),
                    ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(vo.getMENU_NO())));
        }
        for (AllMenusBean bean : allMenusBeans) {
            searchMenu.addAll(bean.getMenus());
        }
        searchList = new ArrayList<>();
        for (DynamicMenuVo dynamicMenuVos : searchMenu) {
            String strSearch = dynamicMenuVos.getMENU_NAME();
            SortModel sortModel = new SortModel(strSearch, "", strSearch);
            // The sort token is computed from the menu name, for use by the search dialog.
            sortModel.sortToken = Common.parseSortKey(strSearch);
            searchList.add(sortModel);
        }
    }

    /**
     * 处理搜索结果跳转界面
     */
    public void toSearchResult(String strSearch) {
        if (!Common.isNullOrEmpty(strSearch)) {
            for (int i = 0; i < searchList.size(); i++) {
                // Every entry whose sortKey equals the text opens its menu, so two menus with the
                // same name both open. The index of the match is used to look up the menu in
                // searchMenu.
                if (strSearch.equals(searchList.get(i).sortKey)) {
                    if (searchMenu != null && searchMenu.get(i) != null) {
                        processMenuClick(searchMenu.get(i), null);
                    }
                }
            }
        }
    }

    public void doDestory() {
        // Cancels any task still running, clears the shared lists and destroys the account and
        // deposit views. The tasks are set to null afterwards, so a second call does nothing to
        // them.
        if (viewFlowTask != null) {
            viewFlowTask.cancel(true);
        }
        if (updateFlowTask != null) {
            updateFlowTask.cancel(true);
        }
        if (updateLoanTask != null) {
            updateLoanTask.cancel(true);
        }
        ListUtil.safeClear(bannerList);
        viewFlowTask = null;
        updateFlowTask = null;
        updateLoanTask = null;
        ListUtil.safeClear(allMenusBeans);
        if (accountCardView != null) {
            accountCardView.destory();
            accountCardView = null;
        }
        if (depositViewNew != null) {
            depositViewNew.destory();
            depositViewNew = null;
        }

    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment
     * reachable. It is bound to the looper of the thread that creates it, which is the thread
     * running initView.
     */
    static class AsynHandler extends Handler {
        private WeakReference<LoanLightStyleFragment> weakReference = null;

        public AsynHandler(LoanLightStyleFragment loanLightStyleFragment) {
            weakReference = new WeakReference<LoanLightStyleFragment>(loanLightStyleFragment);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each code calls the matching init method on the fragment.
            switch (msg.what) {
                case UPDATA_ACCOUNT_LIST:
                    weakReference.get().initAccountView();
                    Logs.d(TAG, "handleMessage" + msg.what + "菜单");
                    break;
                case UPDATA_DEPOSIT_LIST:
                    weakReference.get().initDepositView();
                    Logs.d(TAG, "handleMessage" + msg.what + "菜单");
                    break;
                default:
                    break;
            }

        }
    }
}
