/*
 * Shows every dynamic menu in three sections and sends a tapped item to the screen or page it
 * names. initData builds the three sections from the hosting MainActivity's dynamic menu manager,
 * looked up by parent id. It then hands them to an AllMenuAdapter, which reports taps back through
 * onClick. onClick filters rapid repeat taps with a checker kept under a tag in
 * FastClickCheckManager, and onDestroy removes that tag. URL items that need login run the login
 * flow first and load the page from its callback.
 */
package com.brinevik.mbank.app.android.fragment.fragment.all;

import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;

import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.android.widget.NonScrollListView;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.adapter.AllMenuAdapter;
import com.brinevik.mbank.app.android.entity.AllMenusBean;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.listener.ClickListener;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

/**
 * 全部菜单fragment
 */
public class AllMenusFragment extends YTBaseFragment implements ClickListener {
    /**
     * Menu number whose tap opens a new instance of this same fragment instead of a function.
     */
    protected static final String ADD_MENU_ID = "999999";// 添加菜单ID
    public static String TAG = AllMenusFragment.class.getSimpleName();
    /**
     * Tag of the fast-click checker used in onClick and removed in onDestroy.
     */
    public static String ALL_MENU_CLICK_TAG = "ALL_MENU_CLICK_TAG";
    private NonScrollListView nonScrollListView;
    private ArrayList<AllMenusBean> allMenusBeans;
    private AllMenuAdapter menuAdapter;
    private TitleBarView titleBarView;//导航条
    private LinearLayout titleBar;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_allmenu;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        // Must be set before initData runs, because initData attaches the adapter to this list.
        nonScrollListView = (NonScrollListView) findViewById(R.id.nonscrolllistview);
    }

    @Override
    protected void initAction() {
        super.initAction();
    }

    @Override
    protected void initData() {
        super.initData();
        // The sections list has to exist before the adapter is built on it.
        initAllMenu();
        menuAdapter = new AllMenuAdapter(activity, allMenusBeans);
        menuAdapter.setListener(this);
        nonScrollListView.setAdapter(menuAdapter);
    }

    private void initAllMenu() {
        allMenusBeans = new ArrayList<>();
        // Casts the host to MainActivity, so this fragment works only inside it. Parent ids 01, 02
        // and 03 fill the three sections in that order.
        allMenusBeans.add(new AllMenusBean("首页", ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("01")));
        allMenusBeans.add(new AllMenusBean("金融", ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("02")));
        allMenusBeans.add(new AllMenusBean("生活", ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("03")));
    }

    /***
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 0, v -> {
            finish();
        });

        titleBarView.setTitleText("全部菜单");
        titleBarView.setTextColor(0xffffffff);
        titleBarView.setBgColor(getResources().getColor(R.color.bg_main_01));
        // In immersive mode the bar is stretched to cover the status bar. At a density of 3, 50dp
        // is 150 px, so a 72 px status bar makes the bar 222 px tall.
        if (ScreenUtils.needImmerse()) {
            // 设置沉浸样式 和当前状态栏融合在一起
            titleBarView.setImmersion();
            titleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils
                    .getStatusBarHeight(activity);
        }
        // 添加布局，显示
        titleBar.addView(titleBarView.getView());
    }

    /***
     * item所有点击事件
     * @param obj
     * @param isEditModel
     */
    @Override
    public void onClick(Object obj, boolean isEditModel) {
        // A tap is handled only when check() returns false for this tag; otherwise it is dropped.
        if (!FastClickCheckManager.getInstance().getClickByTAG(ALL_MENU_CLICK_TAG).check()) {
            final DynamicMenuVo menuVo = (DynamicMenuVo) obj;
            if (menuVo.getMENU_NO().equals(ADD_MENU_ID)) {
                startFragment(AllMenusFragment.class, null);
            } else {
                // Items with no way of running are ignored.
                if (menuVo.getFUNC_DO_WAY() == null) {
                    return;
                }
                if (menuVo.getFUNC_DO_WAY().equals("0")) {// 原生
                    onClickNativeMenu(menuVo);
                } else if (menuVo.getFUNC_DO_WAY().equals("1")) {// URL
                    // A URL item with an empty path does nothing.
                    if (!StringTools.isEmpty(menuVo.getMENU_PATH())) {
                        Logs.d(TAG, "isLogin-->" + UserManager.getInstance().isLogin());
                        // 需要登录且未登录时先登录，登录后再打开
                        if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(),
                                    new LoginManager.LoginCallBack() {
                                        @Override
                                        public void onLoginCallBack() {
                                            ((MainActivity) activity).loadUrl(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_VERSION()));
                                        }
                                    });
                        } else {
                            ((MainActivity) activity).loadUrl(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_VERSION()));
                        }
                    }
                } else if (menuVo.getFUNC_DO_WAY().equals("2")) {// h5

                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the checker registered under this screen's tag.
        FastClickCheckManager.getInstance().remove(ALL_MENU_CLICK_TAG);
    }

    /***
     * 原生菜单处理
     * @param vo
     */
    protected void onClickNativeMenu(DynamicMenuVo vo) {
        // Native items only show a short toast from a string resource. Because the method is
        // protected, a subclass can override it to handle them.
        ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
    }
}
