/*
 * Builds the home life-services screen: a title bar with search, city and query buttons, menu
 * grids loaded from the dynamic menu tree, a banner list and a payment or deposit panel. The bank
 * number decides the layout: bank "1200" gets four grids filled from menus grouped by parent ID,
 * while every other bank gets one grid filled from the first child group of menu "03". initView
 * sets up the title, starts the menu and banner background tasks and posts message 200, so
 * initRecharge runs on a later pass of the main looper, after the title view exists. The menu task
 * also fills listMenuPayment, whose entries 0 to 3 back the new, more, edit, detail and query
 * actions. IsNeedUpPaymentList marks clicks after which onResume refreshes the payment list, and
 * utility menus whose path contains "isNewPay" query the city and then the fee companies before
 * opening.
 */
package com.brinevik.mbank.app.android.fragment.fragment.life;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.SortListUtil;

import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.android.widget.MyScrollView;
import com.brinevik.android.widget.NonScrollGridView;
import com.brinevik.android.widget.NonScrollListView;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.contacts.ContactClickEvent;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.android.activity.picker.CityPickShenActivity;
import com.brinevik.mbank.app.android.adapter.AdSimpleListAdapter;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.QryAddressRespBean;
import com.brinevik.mbank.app.android.bean.QryPyFeCoespBean;
import com.brinevik.mbank.app.android.entity.AllMenusBean;
import com.brinevik.mbank.app.android.fragment.fragment.BaseFragment;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.services.finance.DepositLifeViewNew;
import com.brinevik.mbank.app.android.services.payment.PaymentHistoryDialogUtil;
import com.brinevik.mbank.app.android.services.payment.PaymentListView;
import com.brinevik.mbank.app.android.services.payment.PaymentMoreListActivity;
import com.brinevik.mbank.app.android.services.payment.PaymentTitleView;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.banner.BannerListManager;
import com.brinevik.mbank.app.utils.banner.entity.BannerListVo;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.DynamicMenuGridViewAdapter;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.SearchTitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.location.LocactionGdUtil;
import com.brinevik.utils.properties.On_Off;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页生活模式样式（轻松生活~）
 */
public class LifeLightStyleFragment extends BaseFragment {
    /**
     * Log tag used by AsynHandler when it builds the recharge panel.
     */
    public static final String TAG = LifeLightStyleFragment.class.getSimpleName();
    //menuGridView
    private NonScrollGridView gridview;
    /**
     * Grids 1 to 3 are looked up and used only in the bank "1200" layout; for other banks they
     * stay null.
     */
    private NonScrollGridView gridview1;
    private NonScrollGridView gridview2;
    private NonScrollGridView gridview3;
    //menuView的container
    private LinearLayout llGridview;
    //AdView
    private NonScrollListView nslvAds;
    //adView的container
    private LinearLayout llViews;
    //充值类
    private LinearLayout rechargeLLayout;
    /**
     * Host for the deposit view that initRecharge adds for banks "9100" and "9200"; it is looked
     * up only in the non-"1200" layout.
     */
    private LinearLayout ll_current_deposit;

    //titlebar
    private LinearLayout llMainTitleBar;
    private SearchTitleBarView titleBarView;

    /**
     * Created in initView before message 200 is sent, and holds the fragment only weakly.
     */
    private AsynHandler handler;
    //交易列表
    private PaymentListView paymentListView;
    /**
     * Created only for banks "9100" and "9200", where it is shown in place of the payment list
     * view.
     */
    private DepositLifeViewNew depositlifeViewNew;

    private RelativeLayout rl_title;
    private MyScrollView myscrollview;

    //list数据
    //gridview数据
    private List<DynamicMenuVo> menuList;
    /**
     * menuAdapter to menuAdapter3 show menuList to menuList3 in the bank "1200" layout;
     * initAllMenu fills those lists by parent menu IDs 030501 to 030504, in that order.
     */
    private DynamicMenuGridViewAdapter menuAdapter;
    private List<DynamicMenuVo> menuList1;
    private DynamicMenuGridViewAdapter menuAdapter1;
    private List<DynamicMenuVo> menuList2;
    private DynamicMenuGridViewAdapter menuAdapter2;
    private List<DynamicMenuVo> menuList3;
    private DynamicMenuGridViewAdapter menuAdapter3;


    private PaymentTitleView paymentTitleView;


    //menu数据
    private ArrayList<DynamicMenuVo> listMenu;
    /**
     * Adapter of the single grid used outside bank "1200"; its items are listMenu, which is set
     * when the menu task finishes.
     */
    private DynamicMenuGridViewAdapter gvMenuAdapter;

    //banner数据
    private List<BannerVo> adList;
    private AdSimpleListAdapter adAdapter;
    /**
     * Replaced from the banner event in onChangeView, but getADList reloads it from
     * BannerListManager on every refresh.
     */
    private BannerListVo bannerListVo;
    /**
     * Both task handles are kept so that doDestory can cancel the background loads.
     */
    private AsyncTask bannerTask;
    private AsyncTask initGridTask;


    /**
     * searchList and searchMenu are built together in initSearchMenu, so index i of one matches
     * index i of the other.
     */
    private ArrayList<SortModel> searchList;
    private ArrayList<DynamicMenuVo> searchMenu;

    /**
     * Groups under top menu "03" in MENU_ORDER order; group 0 feeds the single grid and group 1
     * becomes listMenuPayment.
     */
    private List<AllMenusBean> allMenusBeans;
    /**
     * Sorted children of group 1; positions 0 to 3 are read by the new button, the more screen,
     * editUser, toItemDetail and toPaymentQry, each after checking the size it needs.
     */
    private ArrayList<DynamicMenuVo> listMenuPayment;

    /**
     * Set by clicks that may change the payment list while logged in; onResume clears it and
     * refreshes the list once.
     */
    private boolean IsNeedUpPaymentList = false;
    /**
     * Fixed to "4" in initMenu and passed to every grid.
     */
    private String strDrawLineType;
    private String strDrawLineLimit;

    @Override
    protected int getContentLayout() {
        // Bank "1200" gets the _hebei layout with four grids; every other bank number gets the
        // standard one.
        return !Constans.getBankNo(activity).equals("1200") ?
                R.layout.fragment_life_light_style :
                R.layout.fragment_life_light_style_hebei;
    }

    @Override
    public void initView() {
        super.initView();
        // Must exist before message 200 is sent below.
        handler = new AsynHandler(this);
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        myscrollview = findViewById(R.id.myscrollview);
        // The two layouts hold different views, so the lookups here must follow the same bank
        // check as getContentLayout.
        if (!Constans.getBankNo(activity).equals("1200")) {
            gridview = findViewById(R.id.gridview);
            llViews = (LinearLayout) findViewById(R.id.ll_views);
            llGridview = (LinearLayout) findViewById(R.id.ll_gridview);
            nslvAds = findViewById(R.id.nslv_ads);
            rechargeLLayout = findViewById(R.id.ll_recharge);
            ll_current_deposit = findViewById(R.id.ll_current_deposit);

            rl_title = findViewById(R.id.rl_title);
        } else {
            gridview = findViewById(R.id.gridview);
            gridview1 = findViewById(R.id.gridview1);
            gridview2 = findViewById(R.id.gridview2);
            gridview3 = findViewById(R.id.gridview3);
            llViews = findViewById(R.id.ll_views);
            llGridview = findViewById(R.id.ll_gridview);
            nslvAds = findViewById(R.id.nslv_ads);
            rechargeLLayout = findViewById(R.id.ll_recharge);
        }
        // initTitle runs first because initRecharge, started by message 200, uses paymentTitleView
        // in initBtn2.
        initTitle();
        initMenu(true);
        // Posting instead of calling defers initRecharge until the main looper handles message
        // 200, after initView has returned.
        handler.sendEmptyMessage(200);
        initAdView();//初始化
    }

    /**
     * 初始化充值模块
     */
    private void initRecharge() {
        // The payment list view is always created, even when the deposit view is shown instead,
        // because onResume, the login event and the edit helpers use it.
        paymentListView = new PaymentListView(activity);
        // Banks "9100" and "9200" show the deposit view in ll_current_deposit; all other banks
        // show the payment list in rechargeLLayout.
        if ("9100".equals(Constans.getBankNo(activity)) || "9200".equals(Constans.getBankNo(activity))) {
            depositlifeViewNew = new DepositLifeViewNew(activity);
            ll_current_deposit.addView(depositlifeViewNew.getView());
        } else {
            rechargeLLayout.addView(paymentListView.getView());
        }

        // Opens the first payment menu; the refresh flag is set only when already logged in, so
        // onResume refreshes the list on return.
        paymentListView.setToNewBtn(v -> {
            if (UserManager.getInstance().isLogin()) {
                IsNeedUpPaymentList = true;
            }
            if (listMenuPayment != null && listMenuPayment.size() > 0)
                processMenuClick(listMenuPayment.get(0), null);
        });
        // Logged-out users log in first and the callback opens the more screen; the refresh flag
        // is not set on that path.
        paymentListView.setToMoreBtn(v -> {
            if (UserManager.getInstance().isLogin()) {
                IsNeedUpPaymentList = true;
                toMoreActivity();
            } else {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    toMoreActivity();
                });
            }
        });
        initBtn2();
    }

    private void initBtn2() {
        // Only bank "6100" gets the second right button, which opens the customer service page.
        if (Constans.getBankNo(activity).equals("6100")) {
            paymentTitleView.setRightBtnText2("客服");
            paymentTitleView.setRightImage2(R.drawable.homepage_icon_kefu);
            paymentTitleView.setRightBtn2(view -> {
                H5RequestBean h5Bean = new H5RequestBean();
                // Configuration.isTest chooses between the test and production service URL
                // strings.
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
                bundle.putSerializable("mH5Bean", h5Bean);
                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5Bean.getLoadUrl(), "0.01"), bundle);
            });
        }
    }

    public void toMoreActivity() {
        // Needs at least three payment menus because entries 1 and 2 are passed on; with fewer,
        // nothing opens.
        if (listMenuPayment != null && listMenuPayment.size() > 2) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("menuPath1", listMenuPayment.get(1).getMENU_PATH());
            bundle.putString("needLogin1", listMenuPayment.get(1).getIS_NEED_LOGIN());
            bundle.putString("menuVersion1", listMenuPayment.get(1).getMENU_VERSION());
            bundle.putString("menuPath2", listMenuPayment.get(2).getMENU_PATH());
            bundle.putString("needLogin2", listMenuPayment.get(2).getIS_NEED_LOGIN());
            bundle.putString("menuVersion2", listMenuPayment.get(2).getMENU_VERSION());
            intent.putExtras(bundle);
            intent.setClass(getActivity(), PaymentMoreListActivity.class);
            startActivityForResult(intent, 1100);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paymentListView != null) {
            paymentListView.closeRecycleView();
        }
        // The flag is cleared before refreshing, so one flagged click gives one refresh; while
        // logged out the flag stays set for a later resume.
        if (IsNeedUpPaymentList && UserManager.getInstance().isLogin()) {
            IsNeedUpPaymentList = false;
            updatePaymentList();
        }
    }

    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        paymentTitleView = new PaymentTitleView(activity);
        if (ScreenUtils.needImmerse()) {
            paymentTitleView.setImmersion();
            // In immersive mode the title bar height becomes 50 dp in pixels plus the status bar
            // height.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }

        paymentTitleView.setBgImage(R.drawable.ic_title_nomal_icon);//渐变色状态栏
        paymentTitleView.setLeftBtn(v -> toPaymentQry());
        // When the On_Off switch "CloseRightBtn" is on, neither the city button nor its location
        // listener is set up.
        if (!On_Off.o("CloseRightBtn")) {
            // Each location result writes the current city into the right button unless the
            // activity is finishing.
            LocactionGdUtil.getInstance(activity.getApplicationContext()).setLocationListener(resultCode -> {
                if(!activity.isFinishing()){
                    paymentTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
                }
            });
            //权限判断
            paymentTitleView.setRightBtn(view -> {
                //位置权限判断
                if(PermissionsUtils.getInstance().checkPermissionNew(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                    // With both coarse and fine location granted, the city picker opens directly.
                    startActivity(new Intent(activity, CityPickShenActivity.class));
                } else {
                    // Otherwise permission is requested: granting re-registers the listener so the
                    // city text refreshes, and refusing still opens the picker for a manual
                    // choice.
                    AskForPermission.getInstance().ACCESS_FINE_LOCATION(activity, new PermissionListener() {
                        @Override
                        public void success() {
                            LocactionGdUtil.getInstance(activity.getApplicationContext()).setLocationListener(resultCode -> {
                                if(!activity.isFinishing()){
                                    paymentTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
                                }
                            });
                        }

                        @Override
                        public void failure() {
                            startActivity(new Intent(activity, CityPickShenActivity.class));
                        }
                    });
                }
            });
        }
        // The search field rebuilds the search list and opens the history dialog.
        paymentTitleView.setEdtBtn(v -> verifyDialog());
        llMainTitleBar.addView(paymentTitleView.getView());

    }


    private void initMenu(boolean isShow) {
        strDrawLineType = "4";
        gvMenuAdapter = new DynamicMenuGridViewAdapter(activity);
        // Outside bank "1200" one grid uses gvMenuAdapter, and click positions index listMenu,
        // which the menu task sets.
        if (!Constans.getBankNo(activity).equals("1200")) {
            gridview.setAdapter(gvMenuAdapter);
            gridview.setOnItemClickListener((adapterView, view, position, l) -> {
                if (UserManager.getInstance().isLogin()) {
                    IsNeedUpPaymentList = true;
                }
                processMenuClick(listMenu.get(position), null);
            });
            gridview.setDrawLineType(strDrawLineType);

        } else {
            // Bank "1200" pairs each grid with its own adapter and list; clicks go through
            // gridViewOnItemClick so utility items can check fee companies first.
            menuAdapter = new DynamicMenuGridViewAdapter(activity);
            menuAdapter1 = new DynamicMenuGridViewAdapter(activity);
            menuAdapter2 = new DynamicMenuGridViewAdapter(activity);
            menuAdapter3 = new DynamicMenuGridViewAdapter(activity);

            gridview.setAdapter(menuAdapter);
            gridview.setOnItemClickListener((adapterView, view, i, l) -> gridViewOnItemClick(menuList.get(i)));
            gridview.setDrawLineType(strDrawLineType);
            gridview1.setAdapter(menuAdapter1);
            gridview1.setOnItemClickListener((adapterView, view, i, l) -> gridViewOnItemClick(menuList1.get(i)));
            gridview1.setDrawLineType(strDrawLineType);
            gridview2.setAdapter(menuAdapter2);
            gridview2.setOnItemClickListener((adapterView, view, i, l) -> gridViewOnItemClick(menuList2.get(i)));
            gridview2.setDrawLineType(strDrawLineType);
            gridview3.setAdapter(menuAdapter3);
            gridview3.setOnItemClickListener((adapterView, view, i, l) -> gridViewOnItemClick(menuList3.get(i)));
            gridview3.setDrawLineType(strDrawLineType);
        }

        // Fills the adapters from a background task.
        initGridList();

    }

    /**
     * 水电煤菜单点击事件
     *
     * @param dynamicMenuVo
     */
    public void gridViewOnItemClick(DynamicMenuVo dynamicMenuVo) {
        // Only paths containing "isNewPay" need the city and fee company lookup, and that lookup
        // requires a login; the login callback resumes it with the same menu.
        if (dynamicMenuVo.getMENU_PATH() != null && dynamicMenuVo.getMENU_PATH().contains("isNewPay")) {
            //先判断登录状态
            if (UserManager.getInstance().isLogin()) {
                qryAddress(dynamicMenuVo);
            } else {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    qryAddress(dynamicMenuVo);
                });
            }
        } else {
            processMenuClick(dynamicMenuVo, null);
        }
    }


    //初始化滚动栏
    private void initAdView() {
        adAdapter = new AdSimpleListAdapter(activity);

        nslvAds.setAdapter(adAdapter);
        // Clicks read adList, which is replaced each time the banner task finishes.
        nslvAds.setOnItemClickListener((parent, view, position, id) -> onBannerClick(adList.get(position)));
        updateBannerList();//更新滚动栏
    }

    //更新首页滚动栏数据
    private void updateBannerList() {
        // getADList runs on the thread pool and changeItems runs afterwards in onPostExecute, so
        // the adapter is updated on the main thread.
        bannerTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getADList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                adAdapter.changeItems(adList);
                super.onPostExecute(o);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updateRedioMode(boolean b) {

    }

    public void updatePaymentList() {
        // Called from onResume and the login event; relies on initRecharge having created
        // paymentListView.
        paymentListView.updateMode();
    }

    public void clearPaymentList() {
        paymentListView.clearMode();
    }

    //获取滚动栏list
    private void getADList() {
        // Reads the shared banner data from BannerListManager and keeps its LIST04 entries for the
        // ad list.
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        adList = bannerListVo.getLIST04();
    }


    /***
     * 获取首页所有数据
     */
    private void initAllMenu() {
        // The field list is reused: created when ListUtil.isEmpty reports it empty, otherwise
        // cleared before refilling.
        if (ListUtil.isEmpty(allMenusBeans)) {
            allMenusBeans = new ArrayList<>();
        } else {
            allMenusBeans.clear();
        }
        // Children of top menu "03" become the groups; each group's menus are the children of that
        // child's MENU_NO.
        List<DynamicMenuVo> list = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("03");

        //返回值未使用
        ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("01");
        ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("02");
        ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("04");
        // Sorting by MENU_ORDER fixes which group is index 0 (the grid) and which is index 1
        // (payments).
        new SortListUtil<DynamicMenuVo>().Sort(list, "getMENU_ORDER", null);
        for (DynamicMenuVo vo : list) {
            allMenusBeans.add(new AllMenusBean(vo.getMENU_NAME(),
                    ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(vo.getMENU_NO())));
        }

        // Bank "1200" also sorts every menu into the four grid lists by parent ID.
        if (Constans.getBankNo(activity).equals("1200")) {
            if (menuList == null) {
                menuList = new ArrayList<>();
                menuList1 = new ArrayList<>();
                menuList2 = new ArrayList<>();
                menuList3 = new ArrayList<>();
            } else {
                if (menuList.size() >= 0) {
                    menuList.clear();
                }
                if (menuList1.size() >= 0) {
                    menuList1.clear();
                }
                if (menuList2.size() >= 0) {
                    menuList2.clear();
                }
                if (menuList3.size() >= 0) {
                    menuList3.clear();
                }
            }

            List<DynamicMenuVo> listAll = ((MainActivity) activity).getDynamicMenuManage().getAllMenu();
            // Matching uses contains and else-if, so a parent ID such as "03050101" lands in
            // menuList, the first match, and menus matching none of the four IDs are left out.
            for (DynamicMenuVo vo : listAll) {
                if (vo.getPARENT_MENU_ID().contains("030501")) {
                    menuList.add(vo);
                } else if (vo.getPARENT_MENU_ID().contains("030502")) {
                    menuList1.add(vo);
                } else if (vo.getPARENT_MENU_ID().contains("030503")) {
                    menuList2.add(vo);
                } else if (vo.getPARENT_MENU_ID().contains("030504")) {
                    menuList3.add(vo);
                }
            }
        }

    }


    private void initGridList() {//初始化动刷
        // initAllMenu runs on a pool thread; the adapters and listMenuPayment are set in
        // onPostExecute on the main thread.
        initGridTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                initAllMenu();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (!Constans.getBankNo(activity).equals("1200")) {
                    // When no groups were found nothing is changed, so the grid keeps its earlier
                    // items.
                    if (allMenusBeans != null && allMenusBeans.size() > 0) {
                        // Group 0 is sorted again and shown in the single grid.
                        listMenu = (ArrayList<DynamicMenuVo>) allMenusBeans.get(0).getMenus();
                        new SortListUtil<DynamicMenuVo>().Sort(listMenu, "getMENU_ORDER", null);
                        gvMenuAdapter.changeItems(listMenu);
                    }
                } else {
                    menuAdapter.changeItems(menuList);
                    menuAdapter1.changeItems(menuList1);
                    menuAdapter2.changeItems(menuList2);
                    menuAdapter3.changeItems(menuList3);
                }
                //payment
                if (allMenusBeans != null && allMenusBeans.size() > 1) {
                    // Group 1 becomes the payment menu list only when at least two groups exist;
                    // otherwise the earlier value, possibly null, stays.
                    listMenuPayment = (ArrayList<DynamicMenuVo>) allMenusBeans.get(1).getMenus();
                    new SortListUtil<DynamicMenuVo>().Sort(listMenuPayment, "getMENU_ORDER", null);
                }
                super.onPostExecute(o);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void initSearchMenu() {
        // The local list shadows the field, so building the search index leaves the home groups
        // untouched.
        List<AllMenusBean> allMenusBeans = new ArrayList<>();
        searchMenu = new ArrayList<>();
        // Searchable menus are the grandchildren of top menu "01", flattened group by group with
        // the groups in MENU_ORDER order.
        List<DynamicMenuVo> list = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("01");
        new SortListUtil<DynamicMenuVo>().Sort(list, "getMENU_ORDER", null);
        for (DynamicMenuVo vo : list) {
            allMenusBeans.add(new AllMenusBean(vo.getMENU_NAME(),
                    ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(vo.getMENU_NO())));
        }
        for (AllMenusBean bean : allMenusBeans) {
            searchMenu.addAll(bean.getMenus());
        }
        searchList = new ArrayList<>();
        // One search entry per menu name, in the same order as searchMenu, which toSearchResult
        // relies on.
        for (DynamicMenuVo dynamicMenuVos : searchMenu) {
            String strSearch = dynamicMenuVos.getMENU_NAME();
            SortModel sortModel = new SortModel(strSearch, "", strSearch);
            // sortToken comes from Common.parseSortKey applied to the name.
            sortModel.sortToken = Common.parseSortKey(strSearch);
            searchList.add(sortModel);
        }
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        // Null events are ignored, and the two recognised event types lead to no action here.
        if (object == null) return;
        if (object instanceof ContactClickEvent) {//快捷拨打电话
        } else if (object instanceof ViewChangeNotifiEvent) {
        }
    }


    public void onChangeView(ViewChangeNotifiEvent event) {
        if (event != null) {
            try {
                String action = event.getAction();
                // A null action makes the String switch throw NullPointerException, which the
                // catch below prints, as it does for any failure inside the cases.
                switch (action) {
                    case "menu":
                        // Menu changes rebuild every grid and the payment menu list.
                        initGridList();
                        break;
                    case "city":
                        if (!On_Off.o("CloseRightBtn")) {
                            String city = LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal();
                            paymentTitleView.setRightBtnText(city);
                        }
                        break;
                    case "banner":
                        // The event's result is kept only when it is a BannerListVo; the refresh
                        // then reloads banners from BannerListManager.
                        if (event.getResult() != null && event.getResult() instanceof BannerListVo) {
                            bannerListVo = (BannerListVo) event.getResult();
                        }
                        updateBannerList();
                        break;
                    case "login":
                        // Login shows the user's payment list; logout clears it.
                        if (UserManager.getInstance().isLogin()) {
                            updatePaymentList();

                        } else {
                            clearPaymentList();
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
     * 搜索
     */
    private void verifyDialog() {
        // The search list is rebuilt on each open, so menu changes reach the dialog.
        initSearchMenu();
        PaymentHistoryDialogUtil.showSearchHistoryDialog(activity, searchList, "life");
    }

    //翻页删除
    public void deleteUser(int position) {
        // After doDestory, which nulls paymentListView, this and the following helpers do nothing.
        if (paymentListView != null) {
            paymentListView.deleteUser(position);
        }
    }

    public void editUser(int position) {
        // The flag is set even when the guard below fails, so the next resume while logged in
        // still refreshes.
        IsNeedUpPaymentList = true;
        // Editing passes payment menu entry 1, so at least two entries are needed.
        if (paymentListView != null && listMenuPayment != null && listMenuPayment.size() > 1) {
            paymentListView.editUser(position, listMenuPayment.get(1));
        }
    }

    public void toItemDetail(int position) {
        IsNeedUpPaymentList = true;
        // The detail view goes through editUser with entry 2, so at least three entries are
        // needed.
        if (paymentListView != null && listMenuPayment != null && listMenuPayment.size() > 2) {
            paymentListView.editUser(position, listMenuPayment.get(2));
        }
    }

    public void toPaymentQry() {
        // Entry 3 is the payment query menu; it opens only when paymentListView exists and four or
        // more entries are loaded.
        if (paymentListView != null && listMenuPayment != null && listMenuPayment.size() > 3) {
            processMenuClick(listMenuPayment.get(3), null);
        }
    }

    /**
     * 跳转到带参的搜索各个页面
     *
     * @param strSearch
     */
    public void toSearchResult(String strSearch) {
        // Every index whose sortKey equals the text opens searchMenu at that same index, so
        // duplicate names open each match; searchList must already have been built by
        // initSearchMenu.
        if (!Common.isNullOrEmpty(strSearch)) {
            for (int i = 0; i < searchList.size(); i++) {
                if (strSearch.equals(searchList.get(i).sortKey)) {
                    if (searchMenu != null && searchMenu.get(i) != null) {
                        processMenuClick(searchMenu.get(i), null);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void doDestory() {
        // Clears the lists, releases the payment view and cancels both background tasks with
        // interruption.
        ListUtil.safeClear(listMenu);
        ListUtil.safeClear(adList);
        paymentListView.destory();
        paymentListView = null;
        if (bannerTask != null) bannerTask.cancel(true);
        if (initGridTask != null) initGridTask.cancel(true);
        bannerTask = null;
        initGridTask = null;
        // The four grid lists exist only for bank "1200".
        if (Constans.getBankNo(activity).equals("1200")) {
            ListUtil.safeClear(menuList);
            ListUtil.safeClear(menuList1);
            ListUtil.safeClear(menuList2);
            ListUtil.safeClear(menuList3);
        }

    }

    /**
     * 获取地市
     */
    private void qryAddress(final DynamicMenuVo dynamicMenuVo) {
        YTRequestParams params = new YTBaseRequestParams(0);

        String city = LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal();
        // The lookup runs only when the location helper holds a real city, not empty and not the
        // "定位中" (locating) or "定位失败" (location failed) states; otherwise the user is told to
        // locate first.
        if (!TextUtils.isEmpty(city) && !city.equals("定位中") && !city.equals("定位失败")) {
            showProgress();
            // A missing trailing "市" is added, so "石家庄" becomes "石家庄市" while "石家庄市" is sent
            // unchanged.
            if (!city.substring(city.length() - 1).equals("市")) {
                city = city + "市";
            }
            params.put("flag", "2");
            params.put("city", city);

            // A fresh random key is given to both the response handler and the post call for each
            // request.
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("lifePay/qryAddress.do"), params,
                    new APPResponseHandler<QryAddressRespBean>(QryAddressRespBean.class, key) {
                        @Override
                        public void onSuccess(QryAddressRespBean result) {
                            // Success chains into the fee company query, whose callbacks hide the
                            // progress shown above.
                            qryPyFeCo(result, dynamicMenuVo);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastTools.showShort(activity, errorMsg);
                            hideProgress();
                        }
                    }, key);
        } else {
            NetUtil.showHintDialog(activity, "温馨提示", "请先点击右上角定位获取城市");
        }
    }

    private void qryPyFeCo(final QryAddressRespBean data, final DynamicMenuVo dynamicMenuVo) {
        YTRequestParams params = new YTBaseRequestParams(0);
        // The city code from the address reply selects the fee companies.
        params.put("cityCode", data.getCitycode());
        if (TextUtils.isEmpty(dynamicMenuVo.getPARENT_MENU_ID())) {
            ToastTools.showToast(activity, "父级菜单ID为空");
        } else {
            String feNo = "";
            // feNo comes from the menu path: "x?isNewPay=1&feNo=05" splits into "x?isNewPay=1" and
            // "feNo=05", giving "05"; with no such piece it stays empty, and with several the last
            // one wins.
            final String[] split = dynamicMenuVo.getMENU_PATH().split("&");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("feNo")) {
                    feNo = split[i].replace("feNo=", "");
                }
            }
            final String finalFeNo = feNo;
            // Parent "030501" sends the value as feTyp and "030504" as efeTyp; parents "030502"
            // and "030503" send neither.
            if (dynamicMenuVo.getPARENT_MENU_ID().equals("030501")) {
                params.put("feTyp", feNo);
            }
            if (dynamicMenuVo.getPARENT_MENU_ID().equals("030504")) {
                params.put("efeTyp", feNo);
            }
            params.put("provinceCode", data.getProvince());
            params.put("evryPgQty", "9999");
            params.put("begLocNum", "0");
            String key = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("lifePay/qryPyFeCo.do"), params,
                    new APPResponseHandler<QryPyFeCoespBean>(QryPyFeCoespBean.class, key) {
                        @Override
                        public void onSuccess(QryPyFeCoespBean result) {
                            hideProgress();
                            // A missing or empty company list means the area lacks this payment
                            // item, and a toast says so.
                            if (result.getLIST() != null && result.getLIST().size() > 0) {
                                // The menu is opened before HtmlTools.LIFT_DATA is written; the
                                // JSON repeats the query keys and lists each company's feeFirm and
                                // feeNum.
                                processMenuClick(dynamicMenuVo, null);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("cityCode", data.getCitycode());
                                    if (dynamicMenuVo.getPARENT_MENU_ID().equals("030501")) {
                                        jsonObject.put("feTyp", finalFeNo);
                                    }
                                    if (dynamicMenuVo.getPARENT_MENU_ID().equals("030504")) {
                                        jsonObject.put("efeTyp", finalFeNo);
                                    }
                                    jsonObject.put("provinceCode", data.getProvince());
                                    JSONArray array = new JSONArray();
                                    for (QryPyFeCoespBean.CityBean bean : result.getLIST()) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("feeFirm", bean.getFeeFirm());
                                        obj.put("feeNum", bean.getFeeNum());
                                        array.put(obj);
                                    }
                                    jsonObject.put("LIST", array);
                                    // Assigned last, so a JSONException earlier in the block
                                    // leaves LIFT_DATA as it was.
                                    HtmlTools.LIFT_DATA = jsonObject.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastTools.showToast(activity, "当前地区暂未开通此缴费项目");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastTools.showShort(activity, errorMsg);
                            hideProgress();
                        }
                    }, key);
        }
    }

    //========================================二维码生成=================================================
    static class AsynHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the fragment in memory.
         */
        private WeakReference<LifeLightStyleFragment> weakReference = null;

        public AsynHandler(LifeLightStyleFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 200 builds the recharge panel and 106 calls requestQRCode; other codes are
            // ignored.
            switch (msg.what) {
                case 106:
                    weakReference.get().requestQRCode();
                    break;
                case 200://充值
                    weakReference.get().initRecharge();
                    Logs.d(TAG, "handleMessage" + msg.what + "菜单");
                    break;
            }
        }
    }
}
