/*
 * Builds the finance tab of the main screen: a title bar, a menu area, a banner carousel and a
 * deposit area, whose layout varies with the bank number from Constans.getBankNo. initView binds
 * the views, picks a grid menu for bank "5200" or grouped menu pages otherwise, then starts a
 * background task that loads the menus under parent "02" and fills the menu area on the UI thread.
 * It also posts message 201 to a handler that holds the fragment weakly; the handler later builds
 * either a list of banner images (bank "1600") or a deposit view. onChangeView reloads menus,
 * banners, account state or the city label, and the search dialog draws on the menus under parent
 * "01".
 */
package com.brinevik.mbank.app.android.fragment.fragment.finance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.SortListUtil;

import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.android.widget.MyScrollView;
import com.brinevik.android.widget.NonScrollGridView;
import com.brinevik.android.widget.viewflow.CircleFlowIndicator;
import com.brinevik.android.widget.viewflow.ViewFlow;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.Audio.AudioRecordMainActivity;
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
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.banner.BannerListManager;
import com.brinevik.mbank.app.utils.banner.entity.BannerListVo;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.menu.DynamicMenuGridViewAdapter;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.menu.MenuPageView;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.location.LocactionGdUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 理财页面
 */
public class FinanceLightStyleFragment extends BaseFragment {
    public static final String TAG = FinanceLightStyleFragment.class.getSimpleName();
    private LinearLayout llMainTitleBar;
    private PaymentTitleView paymentTitleView;
    private AccountCardView accountCardView;
    private DepositViewNew depositViewNew;
    private FrameLayout flAd;
    private ViewFlow viewFlow;
    private CircleFlowIndicator viewFlowIndic;
    private DynamicBannersViewFlowAdapter bannersAdapter;
    private LinearLayout llMenuGroup;
    private MyScrollView myscrollview;
    private LinearLayout ll_current_deposit;
    private LinearLayout ll_account;
    private RelativeLayout rl_current_deposit;
    /**
     * Task references are kept so that doDestory can cancel them.
     */
    private AsyncTask viewFlowTask;
    private AsyncTask updateFlowTask;
    /**
     * Filled on a background thread by getBannerList from the LIST03 group of BannerListManager,
     * then read on the UI thread by the carousel adapter, its click listener and onResume.
     */
    private List<BannerVo> bannerList;
    private BannerListVo bannerListVo;
    /**
     * Menu groups rebuilt by initAllMenu on a background thread; the list object is reused across
     * rebuilds when it already has items.
     */
    private List<AllMenusBean> allMenusBeans;
    /**
     * Children of the second menu under parent "02", kept apart from allMenusBeans and ordered by
     * MENU_ORDER.
     */
    private List<DynamicMenuVo> financialMenus;
    //网格菜单样式
    private NonScrollGridView gridview;
    private LinearLayout llGridview;
    /**
     * Flat menu list for the "5200" grid; it is the list handed to gvMenuAdapter, so a grid
     * position indexes straight into it.
     */
    private ArrayList<DynamicMenuVo> listMenu;
    private DynamicMenuGridViewAdapter gvMenuAdapter;
    /**
     * Created only on the bank "1600" path through message 201; initImage depends on it being set.
     */
    private DepositViewNew.CustomListView customListView;
    //搜索
    private ArrayList<SortModel> searchList;
    /**
     * Built together with searchList so that entry i of searchList is the name of searchMenu entry
     * i; toSearchResult relies on that alignment.
     */
    private ArrayList<DynamicMenuVo> searchMenu;
    /**
     * Delivers message 201, which defers building the deposit area until after initView returns.
     */
    private AsynHandler handler;
    @Override
    protected int getContentLayout() {
        return R.layout.fragment_finance_light_style;
    }
    @Override
    public void initView() {
        super.initView();
        // The handler must exist before the message 201 sent at the end of this method.
        handler=new AsynHandler(this);
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        myscrollview = (MyScrollView) findViewById(R.id.myscrollview);
        flAd = (FrameLayout) findViewById(R.id.flAd);
        viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
        viewFlowIndic = (CircleFlowIndicator) findViewById(R.id.viewFlowIndic);
        llMenuGroup = (LinearLayout) findViewById(R.id.ll_menu_group);
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        ll_current_deposit = (LinearLayout) findViewById(R.id.ll_current_deposit);
        rl_current_deposit = (RelativeLayout) findViewById(R.id.rl_current_deposit);
        //网格菜单样式
        if (Constans.getBankNo(activity).equals("5200")) {
            // Bank "5200" swaps the grouped menu pages for a single grid, so only this bank gets
            // gvMenuAdapter and the grid views.
            llGridview = (LinearLayout) findViewById(R.id.ll_gridview);
            gridview = (NonScrollGridView) findViewById(R.id.gridview);
            llMenuGroup.setVisibility(View.GONE);
            llGridview.setVisibility(View.VISIBLE);
            gvMenuAdapter = new DynamicMenuGridViewAdapter(activity);
            gridview.setAdapter(gvMenuAdapter);
            // The position is used directly as an index into listMenu, which is the same list
            // given to gvMenuAdapter.changeItems.
            gridview.setOnItemClickListener((adapterView, view, position, l) -> processMenuClick(listMenu.get(position), null));
            gridview.setDrawLineType("4");
        }
        initTitle();
        // Runs asynchronously, so the menu area or grid is filled only after the background load
        // finishes.
        initGroupMenu(true);
        // Message 201 makes AsynHandler choose between the custom image list and the deposit view
        // once the queued message is handled.
        handler.sendEmptyMessage(201);

    }
    /**
     * 广告轮播配置
     **/
    public void initImage(){
        // Collects the FILE_ID of every LIST03 banner and passes the ids to customListView; when
        // LIST03 is null, nothing is updated.
        List<BannerVo> list03= BannerListManager.getInstance().getBannerListVo().getLIST03();
        ArrayList<String>images=new ArrayList<>();
        if(list03!=null){
            for(int i = 0;i<list03.size();i++){
                images.add(list03.get(i).getFILE_ID());
            }
            // customListView must already exist, which holds only when initCustomListView ran
            // first, as the handler does for bank "1600".
            customListView.setimage(images);
            customListView.updateImage(customListView);
        }
    };


    /**
     * 扫一扫标题栏
     */
    private void initTitle() {
        // The title bar is looked up again here, so initTitle does not depend on the lookup in
        // initView.
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        paymentTitleView = new PaymentTitleView(activity);
        if (ScreenUtils.needImmerse()) {
            paymentTitleView.setImmersion();
            // In immersive mode the bar grows by the status bar height, for example 50dp at
            // density 3 is 150px plus a 72px status bar, giving 222px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }

        paymentTitleView.setBgImage(R.drawable.ic_title_nomal_icon);
        paymentTitleView.setLeftBtn(v -> toQrCode());
        paymentTitleView.setEdtBtn(v -> verifyDialog());
        paymentTitleView.setLeftImage(R.drawable.service_navbar_icon_scan);
        // The city text on the right button is updated whenever a location result arrives, but not
        // once the activity is finishing.
        LocactionGdUtil.getInstance(activity.getApplicationContext()).setLocationListener(resultCode -> {
            if (!activity.isFinishing()) {
                paymentTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
            }
        });
        paymentTitleView.setRightBtn(view -> {
            // The city picker opens straight away only when both coarse and fine location are
            // granted.
            if (PermissionsUtils.getInstance().checkPermissionNew(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})) {
                Intent intent = new Intent(activity, CityPickShenActivity.class);
                startActivity(intent);
            } else {
                // After a successful grant, the location listener is registered again so the city
                // label can update; on refusal the picker opens anyway, so the user can still
                // choose a city by hand.
                AskForPermission.getInstance().ACCESS_FINE_LOCATION(activity, new PermissionListener() {
                    @Override
                    public void success() {
                        LocactionGdUtil.getInstance(activity.getApplicationContext()).setLocationListener(resultCode -> {
                            if (!activity.isFinishing()) {
                                paymentTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
                            }
                        });
                    }
                    @Override
                    public void failure() {
                        Intent intent = new Intent(activity, CityPickShenActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        // Banks "4510" and "6100" show the scan icon without text; all other banks label it "扫码".
        if (Constans.getBankNo(activity).equals("4510") || Constans.getBankNo(activity).equals("6100")) {
            paymentTitleView.setLeftBtnText("");
        } else {
            paymentTitleView.setLeftBtnText("扫码");
        }

        // Only bank "5200" gets the audio button that opens the recording screen.
        if ("5200".equals(Constans.getBankNo(activity))) {
            paymentTitleView.setAudioClic(true, view -> {
                Intent intent = new Intent(activity, AudioRecordMainActivity.class);
                startActivity(intent);
            });
        }
        initBtn2();
        llMainTitleBar.addView(paymentTitleView.getView());
    }

    /**
     * 标题栏按钮二
     */
    private void initBtn2() {
        // Only banks "6100" and "5200" get a second right-hand customer service button, and they
        // open it in different ways.
        if (Constans.getBankNo(activity).equals("6100")) {
            paymentTitleView.setRightBtnText2("客服");
            paymentTitleView.setRightImage2(R.drawable.homepage_icon_kefu);
            paymentTitleView.setRightBtn2(view -> {
                //接入客服
                H5RequestBean h5Bean = new H5RequestBean();
                // Configuration.isTest picks the test or the production customer service URL from
                // string resources.
                if (Configuration.isTest) {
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
                // The bean travels under the key "mH5Bean" to MainActivity, which loads the page
                // through a UrlVersionVo pairing the URL with the fixed version "0.01".
                bundle.putSerializable("mH5Bean", h5Bean);
                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5Bean.getLoadUrl(),"0.01"), bundle);
            });
        }else if(Constans.getBankNo(activity).equals("5200")){
            paymentTitleView.setRightBtnText2("客服");
            paymentTitleView.setRightImage2(R.drawable.homepage_icon_kefu);
            paymentTitleView.setRightBtn2(view -> {
                // Every menu is scanned, and each one whose tab field matches is opened, so more
                // than one match opens more than one view.
                ArrayList<DynamicMenuVo> allMenu = ((MainActivity) activity).getDynamicMenuManage().getAllMenu();
                for(int i=0;i<allMenu.size();i++){
                    DynamicMenuVo dynamicMenuVo = allMenu.get(i);
                    if(dynamicMenuVo.getMENU_TAB()==null){
                        continue;
                    }
                    // MENU_TAB is split on a literal "|" (escaped, because split takes a regex); a
                    // tab needs at least eight fields and "hbzxkf" in the eighth, for example
                    // "a|b|c|d|e|f|g|hbzxkf".
                    String[] array = dynamicMenuVo.getMENU_TAB().split("\\|");
                    if(array!=null&&array.length>7&&array[7].equals("hbzxkf")){
                        goToOfeiView(dynamicMenuVo);
                    }
                }
            });

        }
    }

    /**
     * 初始化存款视图
     */
    private void initDepositView() {
        // The deposit view and the custom list use separate containers, and each path hides the
        // container of the other.
        rl_current_deposit.setVisibility(View.GONE);
        depositViewNew = new DepositViewNew(activity);
        ll_current_deposit.addView(depositViewNew.getView());
    }

    /**
     * 初始化定制的CustomListView
     */
    private void initCustomListView() {
        // Hides the container used by DepositViewNew and puts the list in rl_current_deposit, with
        // no divider so that item heights add up exactly.
        ll_current_deposit.setVisibility(View.GONE);
        customListView = new DepositViewNew.CustomListView(activity);
        ViewGroup.LayoutParams params_2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customListView.setLayoutParams(params_2);
        customListView.setDividerHeight(0);
        customListView.setDivider(null);
        rl_current_deposit.addView(customListView);
    }

    /**
     * 计算高度
     */
    public static void setListViewHeightBasedOnChildren(DepositViewNew.CustomListView customListView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = customListView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // Each item is inflated and measured with measure(0, 0), which is an unspecified spec,
            // so it reports its natural height.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, customListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = customListView.getLayoutParams();
            // The total is the sum of the item heights plus one divider between each pair, for
            // example three 100px items with a 2px divider give 300 + 2 * 2 = 304px.
            params.height = totalHeight + (customListView.getDividerHeight() * (listAdapter.getCount() - 1));
            customListView.setLayoutParams(params);
        }
    }

    /**
     * 更新账户视图
     */
    public void updateAccountViewPager() {
        // Both account methods do nothing while accountCardView is null.
        if(accountCardView!=null){
            accountCardView.updateMode();
        }
    }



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
     * 更新ViewFlow
     */
    private void updateViewFlow() {
        // The banner lookup runs on a thread pool, and the adapter is built in onPostExecute on
        // the UI thread.
        updateFlowTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getBannerList();
                return null;
            }
            @Override
            protected void onPostExecute(Object o) {
                bannersAdapter = new DynamicBannersViewFlowAdapter(activity);
                bannersAdapter.setItems(bannerList);
                // The position is reduced modulo the list size, so a wrapped position maps back to
                // a banner, for example position 7 with three banners opens banner 1.
                viewFlow.setOnItemClickListener((parent, view, position, id) -> onBannerClick(bannerList.get(position % bannerList.size())));
                viewFlow.setAdapter(bannersAdapter);
                viewFlow.setFlowIndicator(viewFlowIndic);
                // A single banner hides the indicator and stops auto scrolling; an empty or null
                // list falls through to the scrolling branch.
                if (ListUtil.isNotEmpty(bannerList) && bannerList.size() == 1) {
                    viewFlowIndic.setVisibility(View.GONE);
                    viewFlow.setAutoFlow(false);
                } else {
                    viewFlowIndic.setVisibility(View.VISIBLE);
                    viewFlow.setAutoFlow(true);
                }
                super.onPostExecute(o);
            }
        };
        updateFlowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 获取广告列表
     */
    private void getBannerList() {
        // bannerListVo is replaced from BannerListManager here, so the banners shown always come
        // from the manager.
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        bannerList = bannerListVo.getLIST03();
    }

    /**
     * 初始化分组
     */
    private void initGroupMenu(boolean isShow) {
        // The isShow flag is not read; each call starts a new background load of the menu groups.
        AsyncTask groupTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                initAllMenu();
                return null;
            }
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Banks other than "5200" get one MenuPageView per group, and the old pages are
                // removed first so a reload does not stack them.
                if (!Constans.getBankNo(activity).equals("5200")) {
                    llMenuGroup.removeAllViews();
                    for (AllMenusBean bean : allMenusBeans) {
                        MenuPageView pageView = new MenuPageView(activity);
                        pageView.setShowTitle(true);
                        pageView.setAllMenusBean(bean);
                        pageView.setMenuGroupClick(dynamicMenuVo -> processMenuClick(dynamicMenuVo, null));
                        llMenuGroup.addView(pageView.getView());
                    }
                }else{
                    if (allMenusBeans != null && allMenusBeans.size() > 0) {
                        if (listMenu == null) {
                            listMenu = new ArrayList<>();
                        }
                        for (AllMenusBean bean : allMenusBeans) {
                            // Every group's menus are appended to listMenu, then ordered by
                            // MENU_ORDER before the grid adapter receives them.
                            listMenu.addAll(bean.getMenus());
                        }
                        SortListUtil<DynamicMenuVo> sortListUtil = new SortListUtil<>();
                        sortListUtil.Sort(listMenu,"getMENU_ORDER",null);
                        gvMenuAdapter.changeItems(listMenu);
                    }
                }
            }
        };
        groupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 初始化所有菜单
     */
    private void initAllMenu() {
        // A null or empty list gets a fresh ArrayList, and a list with items is cleared in place.
        if (ListUtil.isEmpty(allMenusBeans)) {
            allMenusBeans = new ArrayList<>();
        } else {
            allMenusBeans.clear();
        }
        // Top-level finance entries are the menus whose parent is "02", ordered by MENU_ORDER
        // before they are split up.
        List<DynamicMenuVo> list = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("02");
        if (list != null && list.size() != 0) {
            SortListUtil<DynamicMenuVo> sortListUtil = new SortListUtil<>();
            sortListUtil.Sort(list, "getMENU_ORDER", null);
            for (int i = 0; i < list.size(); i++) {
                // Every entry except index 1 becomes a group of its child menus; for sorted
                // entries [A, B, C], groups A and C are built.
                if (i != 1) {
                    DynamicMenuVo vo = list.get(i);
                    allMenusBeans.add(new AllMenusBean(vo.getMENU_NAME(), ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(vo.getMENU_NO())));
                }
            }
            // With at least two entries, the children of index 1 (B in the example above) go to
            // financialMenus instead of a group.
            if (list.size() >= 2) {
                DynamicMenuVo vo = list.get(1);
                AllMenusBean financialMenusBean = new AllMenusBean(vo.getMENU_NAME(), ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(vo.getMENU_NO()));
                financialMenus = financialMenusBean.getMenus();
                SortListUtil<DynamicMenuVo> sortCurrentList = new SortListUtil<>();
                sortCurrentList.Sort(financialMenus, "getMENU_ORDER", null);
            }
        }
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the single-banner rule, because onPause always turns auto scrolling off.
        if (viewFlow != null) {
            if (ListUtil.isNotEmpty(bannerList) && bannerList.size() == 1) {
                viewFlowIndic.setVisibility(View.GONE);
                viewFlow.setAutoFlow(false);
            } else {
                viewFlowIndic.setVisibility(View.VISIBLE);
                viewFlow.setAutoFlow(true);
            }
        }
        // Account cards refresh only for a logged-in user.
        if (UserManager.getInstance().isLogin()) {
            updateAccountViewPager();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while the fragment is not visible; onResume turns it back on.
        if (viewFlow != null) {
            viewFlow.setAutoFlow(false);
        }
    }

    public void onChangeView(ViewChangeNotifiEvent event) {
        try {
            if (event != null) {
                // The action string picks the refresh: "menu" reloads the groups, "banner" reloads
                // the carousel, "login" updates the accounts and "city" updates the city label.
                switch (event.getAction()) {
                    case "menu":
                        initGroupMenu(true);
                        break;
                    case "banner":
                        // A BannerListVo result is stored, but updateViewFlow then reloads
                        // bannerListVo from BannerListManager.
                        if (event.getResult() != null && event.getResult() instanceof  BannerListVo) {
                            bannerListVo = (BannerListVo) event.getResult();
                        }
                        updateViewFlow();
                        break;
                    case "login":
                        if (accountCardView != null) {
                            accountCardView.setLoginView();
                        }
                        if (UserManager.getInstance().isLogin()) {
                            updateAccountViewPager();
                        } else {
                            clearAccountViewPager();
                        }
                        break;
                    case "city":
                        // The city text comes from the location helper, not from the event.
                        String city = LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal();
                        paymentTitleView.setRightBtnText(city);
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception while handling an event is printed and not thrown further.
            e.printStackTrace();
        }
    }
    //---------------------------------------------搜索-------------------------------------------S

    /**
     * 打开二维码
     */
    public void toQrCode() {
        // Common.isFastDoubleClick filters out repeated taps before the QR code request.
        if (!Common.isFastDoubleClick()) {
            requestQRCode();
        }
    }

    /**
     * 搜索
     */
    private void verifyDialog() {
        // The search data is rebuilt each time the dialog opens, so it reflects the current menus.
        initSearchMenu();
        PaymentHistoryDialogUtil.showSearchHistoryDialog(activity, searchList, "finance");
    }

    /**
     * 初始化搜素数据
     */
    public void initSearchMenu() {
        ArrayList<AllMenusBean> allMenusBeans = new ArrayList<>();
        searchMenu = new ArrayList<>();
        // Search uses the menus whose parent is "01"; the local allMenusBeans hides the field of
        // the same name, so the menu area is left unchanged.
        List<DynamicMenuVo> listFinance = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("01");
        SortListUtil<DynamicMenuVo> sortListUtils = new SortListUtil<>();
        sortListUtils.Sort(listFinance, "getMENU_ORDER", null);
        for (DynamicMenuVo vo : listFinance) {
            allMenusBeans.add(new AllMenusBean(vo.getMENU_NAME(), ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(vo.getMENU_NO())));
        }
        for (AllMenusBean bean : allMenusBeans) {
            searchMenu.addAll(bean.getMenus());
        }
        searchList = new ArrayList<>();
        // Each menu name yields one SortModel, with a sort token from Common.parseSortKey, in the
        // same order as searchMenu.
        for (DynamicMenuVo dynamicMenuVos : searchMenu) {
            String strSearch = dynamicMenuVos.getMENU_NAME();
            SortModel sortModel = new SortModel(strSearch, "", strSearch);
            sortModel.sortToken = Common.parseSortKey(strSearch);
            searchList.add(sortModel);
        }
    }

    /**
     * 点击跳相应的服务
     *
     * @param strSearch 搜索的菜单名称
     */
    public void toSearchResult(String strSearch) {
        if (!Common.isNullOrEmpty(strSearch)) {
            // searchList must already be built by initSearchMenu; every entry whose sortKey equals
            // the text opens the menu at the same index, not only the first.
            for (int i = 0; i < searchList.size(); i++) {
                if (strSearch.equals(searchList.get(i).sortKey)) {
                    if (searchMenu != null && searchMenu.get(i) != null) {
                        processMenuClick(searchMenu.get(i), null);
                    }
                }
            }
        }

    }
    //---------------------------------------------搜索-------------------------------------------E


    /**
     * 销毁
     */
    public void doDestory() {
        // Both tasks are cancelled with interruption allowed, then the lists are cleared and the
        // references dropped.
        if (viewFlowTask != null) {
            viewFlowTask.cancel(true);
        }
        if (updateFlowTask != null) {
            updateFlowTask.cancel(true);
        }
        ListUtil.safeClear(bannerList);
        viewFlowTask = null;
        updateFlowTask = null;
        ListUtil.safeClear(allMenusBeans);
        // Each sub-view is destroyed and set to null, so the later account updates skip it.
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
     * Holds the fragment through a WeakReference, so a queued message does not keep a finished
     * fragment in memory.
     */
    static class AsynHandler extends Handler{
        private  WeakReference<FinanceLightStyleFragment> weakReference=null;
        public AsynHandler(FinanceLightStyleFragment mainFragment) {
             weakReference= new WeakReference<FinanceLightStyleFragment>(mainFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 201:
                    // Bank "1600" gets the image list and its banner ids; all other banks get
                    // DepositViewNew.
                    if (Constans.getBankNo(activity).equals("1600")) {
                        weakReference.get().initCustomListView();
                        weakReference.get().initImage();
                    } else {
                        weakReference.get().initDepositView();
                    }
                    Logs.d(TAG, "handleMessage" + msg.what + "菜单");
                    break;
                default:
                    break;
            }
        }
    }

}
