/*
 * Builds and runs a bank app's home screen. initView picks one of several title bars and section
 * sets by bank number and feature switch. It then wires a banner carousel, an announcement
 * marquee, a paged favourite-menu grid and recommendation grids, plus credit and loan blocks for
 * bank "6100". Most data loads in AsyncTasks on the thread pool: each doInBackground copies one
 * list from BannerListManager or the menu manager into a field, and the matching onPostExecute
 * binds that field to its adapter on the UI thread. Later refreshes arrive through onChangeView
 * events ("banner", "menu", "login", "city"), which rerun the same update tasks. A debug-only
 * accelerometer listener turns a hard shake into a vibration and a jump to SettingIpActivity
 * through MyHandler, and doDestory cancels the tracked tasks.
 */
package com.brinevik.mbank.app.android.fragment.fragment.favor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.SortListUtil;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.text.TextSizeUtil;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.joanzapata.iconify.widget.IconTextView;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.android.widget.MyScrollView;
import com.brinevik.android.widget.NonScrollGridView;
import com.brinevik.android.widget.NonScrollListView;
import com.brinevik.android.widget.viewflow.CircleFlowIndicator;
import com.brinevik.android.widget.viewflow.ViewFlow;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.Audio.AudioRecordMainActivity;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.SettingIpActivity;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.android.activity.picker.CityPickShenActivity;
import com.brinevik.mbank.app.android.adapter.DynamicBannersViewFlowAdapter;
import com.brinevik.mbank.app.android.adapter.FinancialProductAdapter;
import com.brinevik.mbank.app.android.adapter.FourMenuAdapter;
import com.brinevik.mbank.app.android.adapter.InvestmentAdapter;
import com.brinevik.mbank.app.android.adapter.InvestmentItemBean;
import com.brinevik.mbank.app.android.adapter.add.FavorPageGridView;
import com.brinevik.mbank.app.android.adapter.add.FavorPageGridViewAdapter;
import com.brinevik.mbank.app.android.adapter.add.FavorViewPager;
import com.brinevik.mbank.app.android.adapter.add.PageBaseAdapter;
import com.brinevik.mbank.app.android.adapter.image.AdaptImageAdapter;
import com.brinevik.mbank.app.android.adapter.image.FillingImageAdapter;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.entity.AllMenusBean;
import com.brinevik.mbank.app.android.entity.HeadLinesBean;
import com.brinevik.mbank.app.android.entity.NoteBean;
import com.brinevik.mbank.app.android.entity.ProductBean;
import com.brinevik.mbank.app.android.entity.finance.ProductInfoBean;
import com.brinevik.mbank.app.android.fragment.fragment.BaseFragment;
import com.brinevik.mbank.app.android.fragment.fragment.favor.love.Love;
import com.brinevik.mbank.app.android.fragment.fragment.favor.webview.WebViewClassForMainlightStyle;
import com.brinevik.mbank.app.android.fragment.fragment.loan.LoanRecommendListAdapter;
import com.brinevik.mbank.app.android.fragment.fragment.loan.LoanTransferListAdapter;
import com.brinevik.mbank.app.android.services.main.MainSerchTitleView;
import com.brinevik.mbank.app.android.services.main.MainTitleView;
import com.brinevik.mbank.app.android.services.payment.PaymentHistoryDialogUtil;
import com.brinevik.mbank.app.android.services.payment.PaymentTitleView;
import com.brinevik.mbank.app.android.services.quicktransfer.QuickTransferListView;
import com.brinevik.mbank.app.android.widget.MarqueeView;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.banner.BannerListManager;
import com.brinevik.mbank.app.utils.banner.entity.BannerListVo;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.mbank.app.utils.cache.DataCacheManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.location.LocactionGdUtil;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Home-page fragment that is also its own accelerometer listener; it registers in onStart only
 * under two debug resource flags and unregisters in onStop.
 */
public class MainlightStyleFragment extends BaseFragment implements SensorEventListener {
    private static final String TAG = MainlightStyleFragment.class.getSimpleName();
    private static final int REQUEST_MARQUEE = 3;

    /**
     * Paged favourite-menu grid; initMenus and updateMenuView give it listMenu and the dot and
     * line settings, and then build its pages.
     */
    private FavorViewPager favorViewPager;
    private NonScrollListView featuredFinanceList;
    /**
     * Fixed product rows for the featured finance list; initFinances02 recreates and refills it,
     * only when its section is enabled.
     */
    private List<ProductInfoBean> financeList;
    private LinearLayout featuredLLayout;
    private TextView activitiesTitle, financeTitle;

    private MyScrollView myscrollview;
    private LinearLayout llMainTitleBar, llGridview, llSpots, ll_four, llMarquee;
    private LinearLayout llFinancial, llBoutique;
    private NonScrollGridView gvRecommend;
    private NonScrollGridView gvBoutique;
    private NonScrollListView lvFinancial;

    /**
     * Line-drawing settings handed to favorViewPager. addSpots always sets the limit to "2", and
     * sets the type to "4" when the menu fits one page or to "3" when it needs several.
     */
    private String strDrawLineType, strDrawLineLimit;
    /**
     * Handles of started AsyncTasks; each init or update method replaces its handle with the new
     * task, and doDestory cancels and nulls the ones it lists.
     */
    private AsyncTask viewFlowTask, viewFlowTask2, initMenuTask, updateImageTask,
            updateFlowTask, updateFlowTask2, updateMenuTask, updateCreditImageTask, updateLinongmageTask, updateCreditApplyTask;
    /**
     * Latest BannerListVo; each get... helper reassigns it on a task's worker thread, and so does
     * the "banner" event on the UI thread.
     */
    private BannerListVo bannerListVo;
    /**
     * Filled by the get... helpers: bannerList from LIST0101, bannerList2 and recommendList both
     * from LIST0102, creditList from LIST08, liongList from LIST09 and creDitApplyList from
     * LIST11. Each stays null until its background task has run.
     */
    private List<BannerVo> bannerList, bannerList2, recommendList, creditList, liongList, creDitApplyList; // 广告页banner及推荐位
    private DynamicBannersViewFlowAdapter bannersAdapter, bannersAdapter2;
    private ViewFlow viewFlow, viewFlow2;
    private FrameLayout flAd, flAd2;
    private CircleFlowIndicator viewFlowIndic, viewFlowIndic2;
    private ImageView ivMainAnnouncement;
    private MarqueeView mvMarquee;
    private AdaptImageAdapter adaptImageAdapter, adaptCreditApplyAdapter;
    private AdaptImageAdapter adaptLinongImageAdapter;
    private NonScrollGridView linong_gridview;
    private LoanTransferListAdapter creditTransferListAdapter;
    private LoanRecommendListAdapter loanRecommendListAdapter;
    private NonScrollListView creditServiceListView, loan_listview;
    private NonScrollGridView credit_apply_gridview;
    private LinearLayout ll_credit, ll_loan, ll_linong, ll_credit_apply;
    private FourMenuAdapter menuAdapter;
    private FavorPageGridView topViewGridView;
    private MainTitleView mainTitleView;
    private MainSerchTitleView mianSerchTitleView;
    private PaymentTitleView paymentTitleView;
    /**
     * Views handed to mvMarquee; each setViewSingleLine method clears it first, so a reload
     * replaces the entries rather than appending to them.
     */
    private List<View> singleLinesList;
    /**
     * Announcement notes from the last non-null getMarquee response; marquee item positions index
     * into this list.
     */
    private List<NoteBean> data;
    private Sensor mAccelerometerSensor;
    // 传感器管理器
    private SensorManager mSensorManager;
    /**
     * Message codes for MyHandler; the literal code 200, sent from initView, is handled there as
     * well.
     */
    private static final int START_SHAKE = 1;
    private static final int END_SHAKE = 2;
    /**
     * Set on the first strong reading and cleared by END_SHAKE one second later, so one physical
     * shake fires START_SHAKE only once.
     */
    private boolean isShake = false;
    private Vibrator mVibrator;
    private List<DynamicMenuVo> listMenu;
    /**
     * One dot view per menu page, rebuilt by addSpots; selectedSpots colours the dots by their
     * index in this list.
     */
    private List<IconTextView> icList = new ArrayList<>();
    /**
     * The main title colour resolved in initView, also split into its red, green and blue channels
     * of 0 to 255 each.
     */
    private int titleColor, titleColorRed, titleColorGreen, titleColorBlue;
    /**
     * Created in initView; initView itself, onSensorChanged and the bank "5200" paths of onStop
     * and onResume post to it, so they all need initView to have run.
     */
    private MyHandler mHandler;
    private int mWeiChatAudio;

    /**
     * Static handler that reaches the fragment only through a WeakReference, so pending or delayed
     * messages don't keep the fragment strongly reachable. Its no-argument Handler constructor
     * binds it to the looper of the thread that creates it, and handleMessage runs there.
     */
    static class MyHandler extends Handler {

        private WeakReference<MainlightStyleFragment> weakReference = null;

        public MyHandler(MainlightStyleFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_SHAKE:
                    // The pattern {0, 300, 500, 300} means start at once, vibrate 300 ms, pause
                    // 500 ms, then vibrate 300 ms; the repeat index -1 plays it once.
                    weakReference.get().mVibrator.vibrate(new long[]{0, 300, 500, 300}, -1);
                    // Clears isShake after 1000 ms, so strong readings within that second are
                    // ignored; the settings screen is opened right after this is queued.
                    sendEmptyMessageDelayed(END_SHAKE, 1 * 1000);
                    weakReference.get().startActivity(new Intent(weakReference.get().getActivity(), SettingIpActivity.class));
                    break;
                case END_SHAKE:
                    weakReference.get().isShake = false;
                    break;
                // Sent once from initView for every bank number except "6100", so the
                // quick-transfer view is built after initView returns, on a later pass of the
                // message loop.
                case 200:
                    weakReference.get().initQuickTransfer();
                    Logs.d(TAG, "handleMessage" + msg.what + "菜单");
                    break;
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_main_light_style;
    }

    private QuickTransferListView quickTransferListView;
    private LinearLayout ll_quick_transfer;

    @Override
    public void initView() {
        super.initView();
        titleColor = getResources().getColor(R.color.main_title_color);
        titleColorRed = Color.red(titleColor);
        titleColorBlue = Color.blue(titleColor);
        titleColorGreen = Color.green(titleColor);
        // The handler has to exist before the message 200 sent further down, and before any sensor
        // or lifecycle code posts to it.
        mHandler = new MyHandler(this);
        singleLinesList = new ArrayList<>();
        myscrollview = (MyScrollView) findViewById(R.id.myscrollview);
        flAd = (FrameLayout) findViewById(R.id.flAd);
        viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
        viewFlowIndic = (CircleFlowIndicator) findViewById(R.id.viewFlowIndic);
        llMarquee = (LinearLayout) findViewById(R.id.ll_marquee);
        ivMainAnnouncement = (ImageView) findViewById(R.id.iv_main_announcement);
        mvMarquee = (MarqueeView) findViewById(R.id.mv_marquee);
        llGridview = (LinearLayout) findViewById(R.id.ll_gridview);
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        favorViewPager = (FavorViewPager) findViewById(R.id.fvp_gridview);
        topViewGridView = (FavorPageGridView) findViewById(R.id.top_gridview);
        llSpots = (LinearLayout) findViewById(R.id.ll_spots);
        ll_four = (LinearLayout) findViewById(R.id.ll_four);
        gvRecommend = (NonScrollGridView) findViewById(R.id.recommend_gridview);
        creditServiceListView = (NonScrollListView) findViewById(R.id.credit_listview);
        loan_listview = (NonScrollListView) findViewById(R.id.loan_listview);
        linong_gridview = (NonScrollGridView) findViewById(R.id.linong_gridview);
        credit_apply_gridview = (NonScrollGridView) findViewById(R.id.credit_apply_gridview);
        llFinancial = (LinearLayout) findViewById(R.id.ll_financial);
        lvFinancial = (NonScrollListView) findViewById(R.id.lv_financial);
        llBoutique = (LinearLayout) findViewById(R.id.ll_boutique);
        gvBoutique = (NonScrollGridView) findViewById(R.id.gv_boutique);
        ll_loan = (LinearLayout) findViewById(R.id.ll_loan);
        ll_credit = (LinearLayout) findViewById(R.id.ll_credit);
        ll_linong = (LinearLayout) findViewById(R.id.ll_linong);
        ll_credit_apply = (LinearLayout) findViewById(R.id.ll_credit_apply);
        activitiesTitle = (TextView) findViewById(R.id.tv_activities_title);
        financeTitle = (TextView) findViewById(R.id.tv_finance_title);
        ll_quick_transfer = (LinearLayout) findViewById(R.id.ll_quick_transfer);
        // Bank "1200", or any bank whose properties set fourandeight to "yes", gets the
        // search-style title, hides the banner frame flAd and shows the four-button menu. Every
        // other bank gets the classic title with its location and QR buttons.
        if (Constans.getBankNo(getContext()).equals("1200")) {
            initSerchTitle();
            flAd.setVisibility(View.GONE);
            ll_four.setVisibility(View.VISIBLE);
            initTopMenu();
        } else {
            if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("fourandeight"))) {
                flAd.setVisibility(View.GONE);
                ll_four.setVisibility(View.VISIBLE);
                initSerchTitle();
                initTopMenu();
            } else {
                initTitle();
            }
        }

        // These steps run for every layout: the banner, marquee and favourite-menu loads start in
        // the background, and initSize relies on the section titles found above.
        initViewFlow();
        initMarquee();
        initGridView();
        initgvRecommend();
        initSize();
        // Webview
        if (On_Off.isOn("FirstPage_Bottom_Is_Webview")) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_native);
            linearLayout.setVisibility(View.GONE);
            initWebview();
            Log.d(TAG, "开启首页Webview");
        } else {
            initFinances01();
            initFinances02();
            initBoutique();
        }

        // Only bank "6100" shows the loan, credit and linong blocks and fills the credit list and
        // the linong grid. Every other bank gets the quick-transfer block through message 200
        // instead.
        if ("6100".equals(Constans.getBankNo(activity))) {
            ll_loan.setVisibility(View.VISIBLE);
            ll_credit.setVisibility(View.VISIBLE);
            ll_linong.setVisibility(View.VISIBLE);
            initCreditServce();
            initLinongRecommend();
        }
        if (!"6100".equals(Constans.getBankNo(activity))) {
            mHandler.sendEmptyMessage(200);
        }
        // 推荐位样式2
        if (On_Off.isOn("Recommend_Mode2")) {
            findViewById(R.id.ll_recommend).setVisibility(View.GONE);
            findViewById(R.id.ll_recommend_2).setVisibility(View.VISIBLE);
            flAd2 = (FrameLayout) findViewById(R.id.flAd2);
            viewFlow2 = (ViewFlow) findViewById(R.id.viewFlow2);
            viewFlowIndic2 = (CircleFlowIndicator) findViewById(R.id.viewFlowIndic2);
            initgvRecommend2();
        }
    }

    private void initWebview() {
        // Gives the shared instance the hosting activity as its context, then asks it to build its
        // web view.
        WebViewClassForMainlightStyle instance = WebViewClassForMainlightStyle.getInstance();
        instance.setContext(getActivity());
        instance.initWebview();
    }

    private void initSize() {
        // Both section titles take the sp size that TextSizeUtil derives from 32 for this
        // activity.
        activitiesTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 32));
        financeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 32));
    }


    /**
     * 初始化标题
     */
    private void initTitle() {
        Logs.d(TAG, "initTitle()");
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        mainTitleView = new MainTitleView(activity);

        /**
         * 设置沉浸式标题
         */
        if (ScreenUtils.needImmerse()) {
            mainTitleView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources())
                    + ScreenUtils.getStatusBarHeight(activity);
        }
        // The second right button opens Love only when the Love switch is on and the bank number
        // is neither "2200" nor "1600"; those two banks put Love on the primary right button in
        // the else branch below.
        if (On_Off.isOn("Love") && !"2200".equals(Constans.getBankNo(activity)) && !"1600".equals(Constans.getBankNo(activity))) {
            mainTitleView.setRightBtnText2("版本切换");
            mainTitleView.setRightImage2(R.drawable.homepage_icon_love_black);
            mainTitleView.setRightBtn2(view -> startActivity(new Intent(activity, Love.class)));
        }
        if (!"2200".equals(Constans.getBankNo(activity)) && !"1600".equals(Constans.getBankNo(activity))) {
            if (!On_Off.isOn("CloseRightBtn")) {
                // The listener writes the located city onto the right button whenever a location
                // result arrives; the isFinishing check skips the update for an activity that is
                // closing.
                LocactionGdUtil.getInstance(activity.getApplicationContext()).setLocationListener(resultCode -> {
                    if (!activity.isFinishing()) {
                        mainTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
                    }
                });
                // With both location permissions granted, the city picker opens for request code
                // 1100. Otherwise permission is requested: on grant, the listener is registered
                // again so the button shows the located city; on denial, the picker opens anyway
                // so the user can choose a city by hand.
                mainTitleView.setRightBtn(v -> {
                    if (PermissionsUtils.getInstance().checkPermissionNew(getActivity(), new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    })) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), CityPickShenActivity.class);
                        startActivityForResult(intent, 1100);
                    } else {
                        AskForPermission.getInstance().ACCESS_FINE_LOCATION(activity, new PermissionListener() {
                            @Override
                            public void success() {
                                LocactionGdUtil.getInstance(activity.getApplicationContext()).setLocationListener(resultCode -> {
                                    if (!activity.isFinishing()) {
                                        mainTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
                                    }
                                });
                            }

                            @Override
                            public void failure() {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                intent.putExtras(bundle);
                                intent.setClass(getActivity(), CityPickShenActivity.class);
                                startActivityForResult(intent, 1100);
                            }
                        });
                    }
                });
            }
        } else {
            // For banks "2200" and "1600", the primary right button opens Love behind a location
            // permission check, and declining that request finishes the whole activity. With the
            // Love switch off, the location button is hidden.
            if (On_Off.isOn("Love")) {
                mainTitleView.setRightBtn(v -> {
                    if (PermissionsUtils.getInstance().checkPermissionNew(getActivity(), new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    })) {
                        startActivity(new Intent(activity, Love.class));
                    } else {
                        String explain = activity.getResources().getString(R.string.PERMISSION_LOCATION);
                        String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
                        AskForPermission.getInstance().start(activity,
                                explain,
                                failurePrompt,
                                new PermissionListener() {
                                    @Override
                                    public void success() {
                                        startActivity(new Intent(activity, Love.class));
                                    }

                                    @Override
                                    public void failure() {
                                        activity.finish();
                                    }
                                },
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                });
                mainTitleView.setRightBtnText("版本切换");
                mainTitleView.setRightImage(R.drawable.homepage_icon_love_black);
            } else {
                mainTitleView.setVisLoac(false);
            }

        }
        // 隐藏二维码
        if (Constans.getBankNo(activity).equals("4510")) {
            mainTitleView.setVisCode(false);
        } else {
            mainTitleView.setVisCode(true);
        }
        // The left button starts the QR scan through requestQRCode, and Common.isFastDoubleClick
        // drops a second tap that comes too soon.
        mainTitleView.setLeftBtn(v -> {
            if (!Common.isFastDoubleClick()) {
                requestQRCode();
            }
        });
        // initScrollAction is called after the view is added; for banks other than "1200", its
        // listener restyles mainTitleView on every scroll.
        llMainTitleBar.addView(mainTitleView.getView());
        initScrollAction();
    }

    /**
     * 初始化自定义标题
     */
    private void initSerchTitle() {
        Logs.d(TAG, "initSerchTitle()");
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        paymentTitleView = new PaymentTitleView(activity);

        /**
         * 设置沉浸式标题
         */
        if (ScreenUtils.needImmerse()) {
            paymentTitleView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources())
                    + ScreenUtils.getStatusBarHeight(activity);
        }
        // login
        paymentTitleView.setLeftBtn(v -> {
            toLogin();

        });
        if (On_Off.isOn("Love")) {
            paymentTitleView.setRightBtnText2("版本切换");
            paymentTitleView.setRightImage2(R.drawable.homepage_icon_love);
            paymentTitleView.setRightBtn2(view -> startActivity(new Intent(activity, Love.class)));
        }
        // Bank "6100" gets no location listener because its right button is turned into a message
        // button further down.
        if (!"6100".equals(Constans.getBankNo(activity))) {
            LocactionGdUtil.getInstance(activity.getApplicationContext()).setLocationListener(resultCode -> {
                if (!activity.isFinishing()) {
                    paymentTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
                }
            });
        }

        // This first right-button handler is assigned again below, in both bank branches.
        paymentTitleView.setRightBtn(view -> toCityResult());

        paymentTitleView.setEdtBtn(v -> verifyDialog());

        // 登录状态
        paymentTitleView.setLeftImage(R.drawable.homepage_icon_login);
        if (Constans.getBankNo(activity).equals("5200")) {
            if (UserManager.getInstance().isLogin()) {
                paymentTitleView.setLeftImage(R.drawable.homepage_icon_exit);
            } else {
                paymentTitleView.setLeftImage(R.drawable.homepage_icon_login);
            }
        }
        if (UserManager.getInstance().isLogin()) {
            paymentTitleView.setLeftBtnText("退出");
        } else {
            paymentTitleView.setLeftBtnText("登录");
        }
        llMainTitleBar.addView(paymentTitleView.getView());
        // Bank "6100" uses the right button as a message entry that only shows a toast. Other
        // banks show the located city and use the same permission-then-picker flow as initTitle,
        // opening the picker even when permission is denied.
        if ("6100".equals(Constans.getBankNo(activity))) {
            paymentTitleView.setRightBtnText("消息");
            paymentTitleView.setRightBtn(view -> {
                ToastTools.showShort(activity, "敬请期待");
            });
            paymentTitleView.setRightImage(R.drawable.homepage_icon_message);
        } else {
            paymentTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
            paymentTitleView.setRightBtn(view -> {
                if (PermissionsUtils.getInstance().checkPermissionNew(getActivity(), new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                })) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), CityPickShenActivity.class);
                    startActivityForResult(intent, 1100);
                } else {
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
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), CityPickShenActivity.class);
                            startActivityForResult(intent, 1100);
                        }
                    });
                }
            });

        }
        // Only bank "5200" enables the audio button, which opens AudioRecordMainActivity.
        if ("5200".equals(Constans.getBankNo(activity))) {
            paymentTitleView.setAudioClic(true, view -> {
                Intent intent = new Intent(activity, AudioRecordMainActivity.class);
                startActivity(intent);
            });
        }
        // This title sets its own scroll listener instead of calling initScrollAction: any offset
        // t > 0 shows the background image, and returning to the top passes 0 to clear it.
        myscrollview.setScrollChanged((l, t, oldl, oldt) -> {
            if (t > 0) {
                paymentTitleView.setBgImage(R.drawable.ic_title_nomal_icon);
            } else {
                paymentTitleView.setBgImage(0);
            }
        });
    }

    /**
     * Sets the second right button by bank: "6100" opens a customer-service H5 page inside
     * MainActivity, and "5200" with the Love switch on opens Love; other banks are left unchanged.
     * It uses paymentTitleView, so initSerchTitle must have run first.
     */
    private void initBtn2() {
        if (Constans.getBankNo(activity).equals("6100")) {
            paymentTitleView.setRightBtnText2("客服");
            paymentTitleView.setRightImage2(R.drawable.homepage_icon_kefu);
            paymentTitleView.setRightBtn2(view -> {
                H5RequestBean h5Bean = new H5RequestBean();
                // Configuration.isTest chooses between the test and production URL strings; the
                // other H5RequestBean fields are fixed values passed in the bundle under
                // "mH5Bean".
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
        } else if (Constans.getBankNo(activity).equals("5200") && On_Off.isOn("Love")) {
            paymentTitleView.setRightBtnText2("版本切换");
            paymentTitleView.setRightImage2(R.drawable.homepage_icon_love);
            paymentTitleView.setRightBtn2(view -> startActivity(new Intent(activity, Love.class)));
        }
    }

    /**
     * 初始化自定义标题
     */
    private void initMainSerchTitle() {
        // Alternative search title in the same bar: QR on the left, the search dialog in the
        // middle, and a city picker on the right that opens with plain startActivity, so no 1100
        // result comes back. It also calls initScrollAction, whose "1200" branch restyles this
        // view.
        Logs.d(TAG, "initMainSerchTitle()");
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        mianSerchTitleView = new MainSerchTitleView(activity);

        /**
         * 设置沉浸式标题
         */
        if (ScreenUtils.needImmerse()) {
            mianSerchTitleView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources())
                    + ScreenUtils.getStatusBarHeight(activity);
        }

        // paymentCode
        mianSerchTitleView.setLeftBtn(v -> {
            toQrCode();
        });

        // search
        mianSerchTitleView.setEdtBtn(v -> verifyDialog());

        // city
        mianSerchTitleView.setRightBtn(view -> {
            Intent intent = new Intent(activity, CityPickShenActivity.class);
            startActivity(intent);
        });

        LocactionGdUtil.getInstance(activity.getApplicationContext()).setLocationListener(resultCode -> {
            if (!activity.isFinishing()) {
                mianSerchTitleView.setRightBtnText(LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal());
            }
        });
        llMainTitleBar.addView(mianSerchTitleView.getView());
        initScrollAction();
        if (On_Off.isOn("Love")) {
            mianSerchTitleView.setRightBtnText2("版本切换");
            mianSerchTitleView.setRightBtn2(view -> startActivity(new Intent(activity, Love.class)));
        }
    }

    public void toQrCode() {
        // Public QR entry guarded against quick double taps; initMainSerchTitle's left button uses
        // it.
        if (!Common.isFastDoubleClick()) {
            requestQRCode();
        }
    }

    public void toLogin() {
        // Logged in, it shows the logout confirmation; logged out, it starts LoginManager's login
        // with the user's stored login method and no follow-up callback.
        if (!Common.isFastDoubleClick()) {
            if (UserManager.getInstance().isLogin()) {
                loginOut();
            } else {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), null);
            }
        }
    }


    private void loginOut() {
        // Nothing is cleared until the user confirms. On confirm, the title goes back to the login
        // label and icon, WEB_SESSION is removed, UserManager logs out, and the two session values
        // in the "login" preference file are blanked. When the e-life setting is "yes",
        // SQApplication is also told the account logged out. The cancel handler has an empty body.
        new CustomizeDialog.Builder(activity).setTitle("温馨提示")
                .setMsg(getString(R.string.str_note_login_out))
                .setokBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paymentTitleView.setLeftBtnText("登录");
                        paymentTitleView.setLeftImage(R.drawable.homepage_icon_login);
                        SharedPreferenceUtil.removeData("WEB_SESSION");
                        UserManager.getInstance().loginOut(activity);
                        SharedPreferencesUtil.setSharePreference(activity, "session_equipNo", "", "login");
                        SharedPreferencesUtil.setSharePreference(activity, "session_cert", "", "login");
                        if ("yes".equals(Constans.getElife(activity))) {
                            SQApplication.onBankAppLogoutAccount();
                        }
                    }
                }).setCancelBtn("取消", v -> {

        }).build().show();
    }

    /**
     * Lists filled by initSearchMenu in the same order: searchList.get(i) is the searchable entry
     * for searchMenu.get(i), and toSearchResult relies on that shared index.
     */
    private ArrayList<SortModel> searchList;
    private ArrayList<DynamicMenuVo> searchMenu;

    private void verifyDialog() {
        // The search lists are rebuilt each time the dialog opens, so it works from the current
        // menu tree.
        initSearchMenu();
        PaymentHistoryDialogUtil.showSearchHistoryDialog(activity, searchList, "mainlight");
    }

    /**
     * 获取搜索菜单
     */
    public void initSearchMenu() {
        // Flattens a two-level menu tree. Top-level menus under parent "01" are sorted by
        // MENU_ORDER (the getter name is passed as a string), then each one's children, looked up
        // by its MENU_NO, are appended in that order. Only these second-level menus become
        // searchable.
        ArrayList<AllMenusBean> allMenusBeans = new ArrayList<>();
        searchMenu = new ArrayList<>();
        List<DynamicMenuVo> listFinance = ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid("01");
        new SortListUtil<DynamicMenuVo>().Sort(listFinance, "getMENU_ORDER", null);
        for (DynamicMenuVo vo : listFinance) {
            allMenusBeans
                    .add(new AllMenusBean(vo.getMENU_NAME(), ((MainActivity) activity).getDynamicMenuManage().getMenuListByPid(vo.getMENU_NO())));
        }
        for (AllMenusBean bean : allMenusBeans) {
            searchMenu.addAll(bean.getMenus());
        }
        searchList = new ArrayList<>();
        for (DynamicMenuVo dynamicMenuVos : searchMenu) {
            String strSearch = dynamicMenuVos.getMENU_NAME();
            // The menu name fills both name arguments, and sortToken comes from
            // Common.parseSortKey on that same name.
            SortModel sortModel = new SortModel(strSearch, "", strSearch);
            sortModel.sortToken = Common.parseSortKey(strSearch);
            searchList.add(sortModel);
        }
    }

    /**
     * 根据用户输入跳转到相对应的菜单
     */
    public void toSearchResult(String strSearch) {
        // searchList must already exist, so initSearchMenu has to have run. The loop does not stop
        // at the first hit: if entries 2 and 5 both match, processMenuClick runs twice. Null or
        // empty input does nothing.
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

    private void initQuickTransfer() {
        // Bank "1200" never gets the quick-transfer view. The "more" button opens the list page
        // directly when logged in; otherwise it starts login and passes toMoreActivity as the
        // callback to run afterwards.
        if (!Constans.getBankNo(getContext()).equals("1200")) {
            quickTransferListView = new QuickTransferListView(activity);
            ll_quick_transfer.addView(quickTransferListView.getView());
            quickTransferListView.setToMoreBtn(view -> {
                if (UserManager.getInstance().isLogin()) {
                    toMoreActivity();
                } else {
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> toMoreActivity());
                }
            });
        }

    }

    /**
     * Opens a fixed local page through the host activity, which is cast to MainActivity.
     */
    public void toMoreActivity() {
        ((MainActivity) activity).loadUrl(new UrlVersionVo("page/03/08/02/01/P03080201.html", "0.0.1"));
    }

    /**
     * 选择城市
     */
    public void toCityResult() {
        // Unlike the title handlers, a missing permission here only triggers the system request
        // and the picker is not opened, so the user has to tap again after granting it.
        if (PermissionsUtils.getInstance().checkPermissionNew(getActivity(), new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        })) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), CityPickShenActivity.class);
            startActivityForResult(intent, 1100);
        } else {
            PermissionsUtils.getInstance().requestPermission(activity, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            });
        }
    }

    /**
     * 滑动标题的改变
     */
    private void initScrollAction() {
        getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // For bank "1200", the listener switches mianSerchTitleView between two styles. Once
        // scrolled (t > 0) it shows the coloured background with white text and the matching
        // icons; back at the top it clears the background and uses dark text and icons. For other
        // banks it passes the current offset to mainTitleView.setBgColorExtra.
        myscrollview.setScrollChanged((l, t, oldl, oldt) -> {
            if (Constans.getBankNo(getContext()).equals("1200")) {
                if (t > 0) {

                    mianSerchTitleView.setTxtBgColorExtra(getResources().getColor(R.color.white));
                    mianSerchTitleView.setBgColorExtra(R.drawable.ic_title_nomal_icon, t);
                    mianSerchTitleView.setLeftBgImage(R.drawable.homepage_navbar_icon_scan_white);
                    mianSerchTitleView.setRightBgImage(R.drawable.life_navbar_icon_address);
                    mianSerchTitleView.setSerchBgImage(R.drawable.common_serch_box_icon_nav);
                    mianSerchTitleView.setLLBgImage(R.drawable.shape_payment_title_search_edit);
                    mianSerchTitleView.setRightImage2(R.drawable.homepage_icon_love);

                } else {
                    mianSerchTitleView.setTxtBgColorExtra(getResources().getColor(R.color.black));
                    mianSerchTitleView.clearBgColor();
                    mianSerchTitleView.setLeftBgImage(R.drawable.homepage_navbar_icon_scan_black);
                    mianSerchTitleView.setRightBgImage(R.drawable.homepage_navbar_icon_address_black);
                    mianSerchTitleView.setSerchBgImage(R.drawable.common_serch_box_icon_nav);
                    mianSerchTitleView.setLLBgImage(R.drawable.shape_payment_title_search_edit_two);
                    mianSerchTitleView.setRightImage2(R.drawable.homepage_icon_love_black);
                }
            } else {
                mainTitleView.setBgColorExtra(R.drawable.ic_title_nomal_icon, t);
            }
        });
    }

    private void initViewFlow() {
        // The carousel and its frame both get the ResolutionManager size for 418, so they have the
        // same height.
        viewFlow.getLayoutParams().height = (int) ResolutionManager.getInstance().getSize(418);
        flAd.getLayoutParams().height = (int) ResolutionManager.getInstance().getSize(418);
        bannersAdapter = new DynamicBannersViewFlowAdapter(activity);
        // Loads LIST0101 on a worker thread and binds it in onPostExecute on the UI thread.
        // THREAD_POOL_EXECUTOR lets this run alongside the other loads rather than queue behind
        // them on the serial default executor.
        viewFlowTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getBannerList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                bannersAdapter.setItems(bannerList);
                // The click position is taken modulo the list size, so any reported position maps
                // back into the list; for example, position 7 with 3 banners opens banner 1.
                viewFlow.setOnItemClickListener((parent, view, position, id) -> onBannerClick(bannerList.get(position % bannerList.size())));
                viewFlow.setAdapter(bannersAdapter);
                viewFlow.setFlowIndicator(viewFlowIndic);
                if (bannerList != null) {
                    // A single banner hides the dots and stops auto-scrolling; otherwise the dots
                    // are shown and auto-scrolling is on. A null list skips this step.
                    if (ListUtil.isNotEmpty(bannerList) && bannerList.size() == 1) {
                        viewFlowIndic.setVisibility(View.GONE);
                        viewFlow.setAutoFlow(false);
                    } else {
                        viewFlowIndic.setVisibility(View.VISIBLE);
                        viewFlow.setAutoFlow(true);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 启动异步更新广告栏
     */
    private void updateFlowBannerList() {
        // Same binding as initViewFlow, reusing the existing bannersAdapter; initBannerList starts
        // it when a banner event arrives.
        updateFlowTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getBannerList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                bannersAdapter.setItems(bannerList);
                viewFlow.setOnItemClickListener((parent, view, position, id) -> onBannerClick(bannerList.get(position % bannerList.size())));
                viewFlow.setAdapter(bannersAdapter);
                viewFlow.setFlowIndicator(viewFlowIndic);
                if (ListUtil.isNotEmpty(bannerList) && bannerList.size() == 1) {
                    viewFlowIndic.setVisibility(View.GONE);
                    viewFlow.setAutoFlow(false);
                } else {
                    viewFlowIndic.setVisibility(View.VISIBLE);
                    viewFlow.setAutoFlow(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void updateFlowBannerList2() {
        // Refresh for the second carousel, whose clicks go to Recommend rather than onBannerClick.
        // It uses bannersAdapter2 and viewFlow2, which exist only under Recommend_Mode2, so its
        // caller checks that switch first.
        updateFlowTask2 = new AsyncTask() {


            @Override
            protected Object doInBackground(Object[] objects) {
                getBannerList2();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                bannersAdapter2.setItems(bannerList2);
                viewFlow2.setOnItemClickListener((parent, view, position, id) -> Recommend(bannerList2.get(position % bannerList2.size())));
                viewFlow2.setAdapter(bannersAdapter2);
                viewFlow2.setFlowIndicator(viewFlowIndic2);
                if (ListUtil.isNotEmpty(bannerList2) && bannerList2.size() == 1) {
                    viewFlowIndic2.setVisibility(View.GONE);
                    viewFlow2.setAutoFlow(false);
                } else {
                    viewFlowIndic2.setVisibility(View.VISIBLE);
                    viewFlow2.setAutoFlow(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 初始化新消息栏
     */
    private void initMarquee() {
        // Sizes the bar and its announcement icon from ResolutionManager (bar 80, icon 96 by 44
        // with 20 on each side) before starting the announcement request.
        llMarquee.getLayoutParams().height = ((int) ResolutionManager.getInstance().getSize(80));
        ivMainAnnouncement = (ImageView) findViewById(R.id.iv_main_announcement);
        ivMainAnnouncement.getLayoutParams().height = (int) ResolutionManager.getInstance().getSize(44); // 44
        ivMainAnnouncement.getLayoutParams().width = (int) ResolutionManager.getInstance().getSize(96); // 96
        ((ViewGroup.MarginLayoutParams) ivMainAnnouncement.getLayoutParams()).setMargins((int) ResolutionManager.getInstance().getSize(20), 0,
                (int) ResolutionManager.getInstance().getSize(20), 0);
        getMarquee();
    }

    /**
     * gridview
     */
    private void initGridView() {
        llGridview = (LinearLayout) findViewById(R.id.ll_gridview);
        // Every bank gets a 10 dp bottom margin, and banks other than "6100" also get a top
        // margin; the menu load then starts.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llGridview.getLayoutParams();
        if (Constans.getBankNo(getContext()).equals("6100")) {
            layoutParams.setMargins(0, 0, 0, AndroidUtil.dip2px(activity, 10));
        } else {
            layoutParams.setMargins(0, (int) ResolutionManager.getInstance().getSize(20), 0, AndroidUtil.dip2px(activity, 10));
        }
        llGridview.setLayoutParams(layoutParams);
        initMenus();
    }

    /**
     * 为菜单页添加底部的指示点
     */
    private void addSpots(int size) {
        // Removes old dots and empties icList so repeated calls don't stack dots. count is the
        // last page index, with 10 items per page when numColumns is on and 8 otherwise. With 8
        // per page, 8 items give (8-1)/8 = 0: one page, no dots, type "4". 9 items give (9-1)/8 =
        // 1: dots 0 and 1 and type "3".
        llSpots.removeAllViews();
        icList.clear();
        int count;
        if (On_Off.isOn("numColumns")) {
            count = (size - 1) / 10;
        } else {
            count = (size - 1) / 8;
        }
        strDrawLineLimit = "2";
        if (count == 0) {
            strDrawLineType = "4";
        } else {
            strDrawLineType = "3";
            for (int i = 0; i <= count; i++) {
                IconTextView iconTextView = new IconTextView(activity);
                iconTextView.setTextSize(12);
                iconTextView.setPadding((int) ResolutionManager.getInstance().getSize(10),
                        (int) ResolutionManager.getInstance().getSize(16),
                        (int) ResolutionManager.getInstance().getSize(10), (int) ResolutionManager.getInstance().getSize(16));
                iconTextView.setText("{im-zhongyuandian}");
                icList.add(iconTextView);

                llSpots.addView(iconTextView);
            }
        }
    }

    /**
     * 设置高亮状态的指示点
     */
    private void selectedSpots(int selected) {
        // Colours the dot at index selected dark and every other dot light; an index with no dot,
        // such as 0 when there is only one page, leaves all dots light.
        for (int i = 0; i < icList.size(); i++) {
            if (i == selected) {
                icList.get(i).setTextColor(Color.parseColor("#252a2f"));
            } else {
                icList.get(i).setTextColor(Color.parseColor("#eff0f1"));
            }
        }
    }

    /**
     * 推荐位
     */
    private void initgvRecommend() {
        // recommendList is still null on the first run, so the grid starts with one column and
        // ignores clicks. updateImageAdapter then loads LIST0102 and sets one column per item, so
        // 3 items form one row of 3.
        adaptImageAdapter = new AdaptImageAdapter(activity, recommendList);
        if (recommendList == null) {
            gvRecommend.setNumColumns(1);
        }
        gvRecommend.setAdapter(adaptImageAdapter);
        gvRecommend.setOnItemClickListener((parent, view, position, id) -> {
            if (recommendList != null) {
                Recommend(recommendList.get(position));
            }
        });
        updateImageAdapter();
    }

    /**
     * 推荐位
     */
    private void initgvRecommend2() {
        // The second carousel is sized from 150 rather than 418 and loads LIST0102, the same list
        // the static recommendation grid uses; its clicks go through Recommend.
        viewFlow2.getLayoutParams().height = (int) ResolutionManager.getInstance().getSize(150);
        flAd2.getLayoutParams().height = (int) ResolutionManager.getInstance().getSize(150);
        bannersAdapter2 = new DynamicBannersViewFlowAdapter(activity);
        viewFlowTask2 = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getBannerList2();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                bannersAdapter2.setItems(bannerList2);
                viewFlow2.setOnItemClickListener((parent, view, position, id) -> Recommend(bannerList2.get(position % bannerList2.size())));
                viewFlow2.setAdapter(bannersAdapter2);
                viewFlow2.setFlowIndicator(viewFlowIndic2);
                if (bannerList2 != null) {
                    if (ListUtil.isNotEmpty(bannerList2) && bannerList2.size() == 1) {
                        viewFlowIndic2.setVisibility(View.GONE);
                        viewFlow2.setAutoFlow(false);
                    } else {
                        viewFlowIndic2.setVisibility(View.VISIBLE);
                        viewFlow2.setAutoFlow(true);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    //征信
    private void initCreditServce() {
        // Used only for bank "6100". The adapter starts with whatever creditList holds, null on
        // the first run, and updateCreditAdapter replaces it once LIST08 has loaded.
        creditTransferListAdapter = new LoanTransferListAdapter(activity, creditList);
        creditServiceListView.setAdapter(creditTransferListAdapter);
        updateCreditAdapter();
    }

    private void initLinongRecommend() {
        // The adapter starts from recommendList and is switched to liongList by
        // updateLinongImageAdapter. Clicks read liongList, so they do nothing until that list
        // arrives.
        adaptLinongImageAdapter = new AdaptImageAdapter(activity, recommendList);
        linong_gridview.setAdapter(adaptLinongImageAdapter);
        linong_gridview.setOnItemClickListener((parent, view, position, id) -> {
            if (liongList != null) {
                Recommend(liongList.get(position));
            }
        });
        updateLinongImageAdapter();
    }

    private void initCreditApplyImage() {
        // Binds the credit-apply grid to LIST11, with clicks going to onCreditApplyClick.
        // updateCreditApplyAdapter checks this adapter for null, since initBannerList calls the
        // update whether or not this method ran.
        adaptCreditApplyAdapter = new AdaptImageAdapter(activity, creDitApplyList);
        credit_apply_gridview.setAdapter(adaptCreditApplyAdapter);
        credit_apply_gridview.setOnItemClickListener((parent, view, position, id) -> {
            if (creDitApplyList != null) {
                onCreditApplyClick(creDitApplyList.get(position));
            }
        });
        updateCreditApplyAdapter();
    }

    /**
     * 四菜单
     */
    private void initTopMenu() {
        // The label array sets what is shown and what a tap does: the click handler reads the
        // tapped label and matches it against fixed strings.
        String[] names;
        int[] icons;
        if ("1200".equals(Constans.getBankNo(activity)) && "1990".equals(Constans.getBankNo(activity))) {
            names = new String[]{"扫一扫", "转账", "快贷", "账户管理"};
            icons = new int[]{R.drawable.topbar_icon_saoys,
                    R.drawable.topbar_icon_zhuanz, R.drawable.topbar_icon_daikuan, R.drawable.topbar_icon_myzhanghu};
        } else {
            names = new String[]{"扫一扫", "转账", "明细查询", "账户管理"};
            icons = new int[]{R.drawable.topbar_icon_saoys, R.drawable.topbar_icon_zhuanz,
                    R.drawable.topbar_icon_shouzhimx,
                    R.drawable.topbar_icon_myzhanghu};
        }
        menuAdapter = new FourMenuAdapter(activity, names, icons);
        topViewGridView.setAdapter(menuAdapter);
        topViewGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each navigation entry builds a new DynamicMenuVo with FUNC_DO_WAY "1", version
                // "1.0" and a fixed page path, and passes it to processMenuClick like a server
                // menu; the scan entry calls requestQRCode directly.
                String name = (String) menuAdapter.getItem(position);
                DynamicMenuVo menuVo = new DynamicMenuVo();

                if ("扫一扫".equals(name)) {
                    requestQRCode();
                } else if ("收付款".equals(name)) {
                    // This entry requires login; when logged out, toPaymenyCodeActivity is passed
                    // as the callback to run after login.
                    if (UserManager.getInstance().isLogin()) {
                        toPaymenyCodeActivity();
                    } else {
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> toPaymenyCodeActivity());
                    }
                } else if ("我的账户".equals(name) || "账户管理".equals(name)) {
                    menuVo.setFUNC_DO_WAY("1");
                    menuVo.setMENU_VERSION("1.0");
                    menuVo.setMENU_PATH("page/02/01/01/P020101.html");
                    processMenuClick(menuVo, null);

                } else if ("转账".equals(name)) {
                    menuVo.setFUNC_DO_WAY("1");
                    menuVo.setMENU_VERSION("1.0");
                    menuVo.setMENU_PATH("page/03/00/01/P030001.html");
                    processMenuClick(menuVo, null);

                } else if ("明细查询".equals(name)) {
                    menuVo.setFUNC_DO_WAY("1");
                    menuVo.setMENU_VERSION("1.0");
                    menuVo.setMENU_PATH("page/03/13/01/P031301.html");
                    processMenuClick(menuVo, null);

                } else if ("快贷".equals(name)) {
                    menuVo.setFUNC_DO_WAY("1");
                    menuVo.setMENU_VERSION("1.0");
                    menuVo.setMENU_PATH("page/33/01/00/P330100.html");
                    processMenuClick(menuVo, null);

                }
            }
        });

    }

    /**
     * 初始化广告
     */

    private void initBannerList() {
        // Reruns every banner-driven section: the first carousel always, the second only under
        // Recommend_Mode2 because its views exist only then, plus the recommendation, credit,
        // linong and credit-apply lists. Each update starts its own task, so they can finish in
        // any order.
        updateFlowBannerList();
        if (On_Off.isOn("Recommend_Mode2")) {
            updateFlowBannerList2();
        }
        updateImageAdapter();
        updateCreditAdapter();
        updateLinongImageAdapter();
        updateCreditApplyAdapter();
    }

    @Override
    public void toPaymenyCodeActivity() {
        try {
            // The payment-code activity is looked up by class name at run time; if loading the
            // class or starting it throws, the exception is swallowed and the tap does nothing.
            Class<?> threadClazz = Class.forName("com.brinevik.mbank.app.android.services.qrcode.QrCodePaymentCodeActivity");
            Intent intent = new Intent(getContext(), threadClazz);
            startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * 取推荐位信息
     */
    @NonNull
    private void getRecommendList() {
        // Each of these helpers re-reads the current BannerListVo from BannerListManager and
        // copies one list into a field. They run inside doInBackground, so the fields are written
        // off the UI thread and read in onPostExecute.
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        recommendList = bannerListVo.getLIST0102();
    }

    /**
     * 取征信服务
     */
    @NonNull
    private void getCreditServiceList() {
        // LIST08 feeds the credit list via updateCreditAdapter.
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        creditList = bannerListVo.getLIST08();
    }

    /**
     * 取农金
     */
    @NonNull
    private void getLinongList() {
        // LIST09 feeds the linong grid via updateLinongImageAdapter.
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        liongList = bannerListVo.getLIST09();
    }

    /**
     * 取推荐申请
     */
    @NonNull
    private void getCreditApplyList() {
        // LIST11 feeds the credit-apply grid via updateCreditApplyAdapter.
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        creDitApplyList = bannerListVo.getLIST11();
    }


    /**
     * 初始化我的理财
     */
    private void initFinances01() {
        // The section is enabled by a substring search in the view_ids string resource, so "0105"
        // anywhere in it turns it on. Without it, the list is hidden and no adapter is set. The
        // two rows are fixed literals, not loaded data.
        if (!getString(R.string.view_ids).contains("0105")) {
            lvFinancial.setVisibility(View.GONE);
            return;
        } else
            lvFinancial.setVisibility(View.VISIBLE);

        ArrayList<InvestmentItemBean> list = new ArrayList<>();
        list.add(new InvestmentItemBean("和润1号理财", "4.56%", "近一月收益", "热销产品", "一元起购", "page/android.html"));
        list.add(new InvestmentItemBean("和润2号理财", "5.55%", "近一月收益", "热销产品", "一元起购", "page/android.html"));
        lvFinancial.setAdapter(new InvestmentAdapter(activity, list));
    }

    /**
     * 初始化热销产品
     */
    private void initFinances02() {
        featuredLLayout = (LinearLayout) findViewById(R.id.ll_featured_finance);
        // Same check with "0106". financeList is created after this check and before
        // initFinanceInfos appends to it, so that call must stay after the list is created.
        if (!getString(R.string.view_ids).contains("0106")) {
            featuredLLayout.setVisibility(View.GONE);
            return;
        } else
            featuredLLayout.setVisibility(View.VISIBLE);

        financeList = new ArrayList<>();
        featuredFinanceList = (NonScrollListView) findViewById(R.id.lv_finances);
        initFinanceInfos();
        FinancialProductAdapter productAdapter = new FinancialProductAdapter(activity, financeList);
        featuredFinanceList.setAdapter(productAdapter);
    }

    /**
     * 初始化产品信息
     */
    private void initFinanceInfos() {
        // Appends two fixed products to the financeList that initFinances02 has just created.
        financeList.add(new ProductInfoBean("和润宝1号理财", "HRLC01", "5.2-5.4", "14天起", "5万", "预计年化收益率", "9.5千万"));
        financeList.add(new ProductInfoBean("和润宝2号理财", "HRLC02", "5.2-5.4", "14天起", "5万", "预计年化收益率", "9.5千万"));
    }

    /**
     * 初始化精品
     */
    private void initBoutique() {
        // Enabled by "0107". The grid has two columns, so the four entries form two rows, and the
        // last entry, with empty texts and a default image, fills the second row.
        if (!getString(R.string.view_ids).contains("0107")) {
            gvBoutique.setVisibility(View.GONE);
            return;
        } else
            gvBoutique.setVisibility(View.VISIBLE);

        List<ProductBean> list = new ArrayList<>();
        list.add(new ProductBean("和润宝", "4.52", "年化收益率", "page/android.html", R.drawable.ic_boutique01));
        list.add(new ProductBean("和润宝2号", "4.32", "年化收益率", "page/android.html", R.drawable.ic_boutique02));
        list.add(new ProductBean("和润宝3号", "4.41", "年化收益率", "page/android.html", R.drawable.ic_boutique03));
        list.add(new ProductBean("", "", "", "", R.drawable.img_vf_default));

        gvBoutique.setNumColumns(2);
        FillingImageAdapter fillingImageAdapter = new FillingImageAdapter(activity, list);
        gvBoutique.setAdapter(fillingImageAdapter);
    }

    @Override
    public void initAction() {
        super.initAction();
        // The vibrator is fetched here so that MyHandler's START_SHAKE can use it once onStart has
        // registered the sensor.
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void getBannerList() {
        // LIST0101 feeds the first carousel.
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        bannerList = bannerListVo.getLIST0101();
    }

    private void getBannerList2() {
        // LIST0102 feeds the second carousel, the same list as the recommendation grid.
        bannerListVo = BannerListManager.getInstance().getBannerListVo();
        bannerList2 = bannerListVo.getLIST0102();
    }

    /**
     * 获取新消息栏信息
     */
    public void getMarquee() {
        Logs.v(TAG, "发送请求开始");
        // Requests announcements from core/qryAncList.do with ancQryTyp "2" through
        // DataCacheManager; a null result leaves data and the marquee unchanged.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("ancQryTyp", "2");
        new DataCacheManager<HeadLinesBean>().loadDate(HeadLinesBean.class, ServiceUrlManager.getServiceAbsUrl("core/qryAncList.do"),
                params,
                result -> {
                    if (result != null) {

                        data = result.getList();
                        setViewSingleLine02();

                    }
                });

    }

    private void setViewSingleLine02() {
        // Builds one single-line TextView per note, cut off with an ellipsis at the end. Each item
        // and the bar itself open the same announcement list page, and a tap is dropped when the
        // FastClickCheckManager check keyed by TAG returns true. With empty data, mvMarquee keeps
        // the views it last received.
        singleLinesList.clear();
        if (!ListUtil.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                final NoteBean hlBean = data.get(i);
                TextView tv1 = new TextView(activity);
                tv1.setText(hlBean.getTitlNm());
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 30));
                tv1.setTextColor(Color.parseColor("#333333"));
                tv1.setBackgroundColor(Color.TRANSPARENT);
                tv1.setSingleLine(true);
                tv1.setEllipsize(TextUtils.TruncateAt.END);
                tv1.setGravity(Gravity.CENTER_VERTICAL);
                tv1.setPadding((int) ResolutionManager.getInstance().getSize(10), (int) ResolutionManager.getInstance().getSize(10),
                        ScreenUtils.dpToPx(15, activity.getResources()), (int) ResolutionManager.getInstance().getSize(10)); //10
                singleLinesList.add(tv1);
            }
            mvMarquee.setViews(singleLinesList);
            mvMarquee.setOnItemClickListener((position, view) -> {
                if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                    ((MainActivity) activity).loadUrl(new UrlVersionVo("page/04/01/00/P040100.html", "0.0.1"));
                }
            });
            llMarquee.setOnClickListener(v -> {
                    if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                        ((MainActivity) activity).loadUrl(new UrlVersionVo("page/04/01/00/P040100.html", "0.0.1"));
                    }
            });
        }
    }

    private void setViewSingleLine01() {
        // Variant with white text where each line has its own click listener; i is copied into a
        // final local so each lambda opens its own note through onMarqueeViewClick.
        singleLinesList.clear();
        if (!ListUtil.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                final int position = i;
                final NoteBean hlBean = data.get(i);
                TextView tv1 = new TextView(activity);
                tv1.setText(hlBean.getTitlNm());
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 30));
                tv1.setTextColor(Color.WHITE);
                tv1.setBackgroundColor(Color.TRANSPARENT);
                tv1.setPadding(
                        (int) ResolutionManager.getInstance().getSize(10),
                        (int) ResolutionManager.getInstance().getSize(3),
                        0,
                        (int) ResolutionManager.getInstance().getSize(3)); //10
                tv1.setOnClickListener(v -> onMarqueeViewClick(position));
                singleLinesList.add(tv1);
            }
            mvMarquee.setViews(singleLinesList);
        }
    }

    /**
     * 设置新消息栏条目
     */
    private void setViewSingleLine03() {
        // Variant that puts one vertical layout of two single-line texts into the marquee. data is
        // only checked for being non-empty, and the lines show the fixed texts set here.
        singleLinesList.clear();
        if (!ListUtil.isEmpty(data)) {
            LinearLayout linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setVerticalGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams vlp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams vlp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv1 = new TextView(activity);
            tv1.setLayoutParams(vlp1);
            tv1.setText("1111");
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 30));
            tv1.setTextColor(Color.parseColor("#333333"));
            tv1.setBackgroundColor(Color.TRANSPARENT);
            tv1.setSingleLine(true);
            tv1.setEllipsize(TextUtils.TruncateAt.END);
            tv1.setPadding(
                    (int) ResolutionManager.getInstance().getSize(10),
                    2,
                    ScreenUtils.dpToPx(15, activity.getResources()), 2); //10
            TextView tv2 = new TextView(activity);
            tv1.setLayoutParams(vlp2);
            tv2.setText("2222");
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 30));
            tv2.setTextColor(Color.parseColor("#333333"));
            tv2.setBackgroundColor(Color.TRANSPARENT);
            tv2.setSingleLine(true);
            tv2.setEllipsize(TextUtils.TruncateAt.END);
            tv2.setPadding((int) ResolutionManager.getInstance().getSize(10), 0, ScreenUtils.dpToPx(15, activity.getResources()), 5); //10
            linearLayout.addView(tv1);
            linearLayout.addView(tv2);
            singleLinesList.add(linearLayout);
            mvMarquee.setViews(singleLinesList);
            mvMarquee.setOnItemClickListener((position, view) -> {
                if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                    ((MainActivity) activity).loadUrl(new UrlVersionVo("page/04/01/00/P040100.html", "0.0.1"));
                }
            });
            llMarquee.setOnClickListener(v -> {
                if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                    ((MainActivity) activity).loadUrl(new UrlVersionVo("page/04/01/00/P040100.html", "0.0.1"));
                }
            });
        }
    }

    private void onMarqueeViewClick(int position) {
        // Fills the three placeholders in turn: ancId "A1", pubhDt "D1" and pubhTm "T1" give
        // page/04/05/00/P040500.html?ancId=A1&pubhDt=D1&pubhTm=T1. String.replace throws on a null
        // replacement, so all three values must be non-null.
        NoteBean bean = data.get(position);
        ((MainActivity) activity).loadUrl(new UrlVersionVo(
                "page/04/05/00/P040500.html?ancId=@value&pubhDt=@pubhDt&pubhTm=@pubhTm".replace("@value", bean.getAncId())
                        .replace("@pubhDt", bean.getPubhDt()).replace("@pubhTm", bean.getPubhTm()),
                "0.0.1"
        ));
    }

    public void onChangeView(ViewChangeNotifiEvent event) {
        // A null event returns at once. A null action makes the switch on the string throw, and
        // the catch prints that like any other exception. An unknown action does nothing.
        try {
            if (event == null) {
                return;
            }
            String action = event.getAction();
            switch (action) {
                case "login":
                    // A change in login state refreshes or clears the quick-transfer list and, if
                    // the search title exists, flips its left button. After logout, the
                    // mobile-sign prompt check also runs.
                    if (UserManager.getInstance().isLogin()) {
                        updateQuickTransferList();
                        if (paymentTitleView != null) {
                            paymentTitleView.setLeftBtnText("退出");
                            paymentTitleView.setLeftImage(R.drawable.homepage_icon_exit);
                        }

                    } else {
                        clearQuickTransferList();
                        if (paymentTitleView != null) {
                            paymentTitleView.setLeftBtnText("登录");
                            paymentTitleView.setLeftImage(R.drawable.homepage_icon_login);
                        }
                        initMobSignDialog();
                    }
                    break;
                case "banner": //广告
                    // Stores the event's BannerListVo when it carries one, then refreshes every
                    // banner section; the update tasks read their lists from BannerListManager.
                    if (event.getResult() != null && event.getResult() instanceof BannerListVo) {
                        bannerListVo = (BannerListVo) event.getResult();
                    }
                    initBannerList();
                    break;
                case "menu":
                case "main":
                    updateMenuView();
                    break;
                case "city":
                    // Because "6100" is never "1600", this holds for every bank except "2200" and
                    // "1600". Each existing title view gets the new city, except that bank "6100"
                    // keeps its message label on paymentTitleView's right button.
                    if (!"2200".equals(Constans.getBankNo(activity))
                            && (!"1600".equals(Constans.getBankNo(activity)) || "6100".equals(Constans.getBankNo(activity)))) {
                        String city = LocactionGdUtil.getInstance(activity.getApplicationContext()).getCityVal();
                        if (mainTitleView != null) {
                            mainTitleView.setRightBtnText(city);
                        }
                        if (mianSerchTitleView != null) {
                            mianSerchTitleView.setRightBtnText(city);
                        }
                        if (!(paymentTitleView == null || "6100".equals(Constans.getBankNo(activity)))) {
                            paymentTitleView.setRightBtnText(city);
                        }
                    }
                    break;
                case "phoneSign":
                    initMobSignDialog();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动异步更新图标
     */
    private void updateMenuView() {
        // Reloads the favourite menus without registering the initMenus listeners again; those
        // listeners read listMenu when they are called, so they see the new list. An empty user
        // list falls back to the defaults, the "全部" item is appended, and the dots and pages are
        // rebuilt.
        updateMenuTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                listMenu = ((MainActivity) activity).getDynamicMenuManage().getFavorMenuList();
                if (ListUtil.isEmpty(listMenu)) {
                    listMenu = ((MainActivity) activity).getDynamicMenuManage().getDefaultFavorMenuList();
                }
                listMenu.add(createAddMenu());
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                favorViewPager.setMenuList(listMenu);
                addSpots(listMenu.size());
                favorViewPager.setDrawLineLimit(strDrawLineLimit);
                favorViewPager.setDrawLineType(strDrawLineType);
                selectedSpots(0);
                favorViewPager.initPages();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 初始化图标
     */
    private void initMenus() {
        // First menu load. onPostExecute sets the list, registers the click and page-change
        // listeners, and builds the dots and pages; any exception there is logged instead of
        // crashing the screen.
        initMenuTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                listMenu = ((MainActivity) activity).getDynamicMenuManage().getFavorMenuList();
                if (ListUtil.isEmpty(listMenu)) {
                    listMenu = ((MainActivity) activity).getDynamicMenuManage().getDefaultFavorMenuList();
                }
                listMenu.add(createAddMenu());
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                try {
                    favorViewPager.setMenuList(listMenu);
                    favorViewPager.setFavorMenuListener(new FavorViewPager.FavorMenuListener() {
                        @Override
                        public void onAdd() {
                        }

                        @Override
                        public void onDelete(int position) {
                        }

                        @Override
                        public void onClick(int position) {
                            // position indexes listMenu directly, so the last position is the
                            // appended "全部" item.
                            DynamicMenuVo menuVo = listMenu.get(position);

                            processMenuClick(menuVo, null);
                        }

                        @Override
                        public PageBaseAdapter createView(int startpos, int endpos) {
                            // Each page adapter shows the slice from startpos to endpos of the
                            // shared listMenu.
                            FavorPageGridViewAdapter viewAdapter = new FavorPageGridViewAdapter();
                            viewAdapter.setContext(activity);
                            viewAdapter.setDataRange(startpos, endpos);
                            viewAdapter.setMenus(listMenu);
                            return viewAdapter;
                        }
                    });
                    favorViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The page index equals the dot index, so the highlighted dot follows
                            // the visible page.
                            selectedSpots(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    // A new icList is created before addSpots fills it with one dot per page.
                    icList = new ArrayList<>();
                    addSpots(listMenu.size());
                    favorViewPager.setDrawLineLimit(strDrawLineLimit);
                    favorViewPager.setDrawLineType(strDrawLineType);
                    selectedSpots(0);
                    favorViewPager.initPages();
                } catch (Exception e) {
                    Logs.e(TAG, e.getMessage());
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 创建“全部”菜单项
     */
    public DynamicMenuVo createAddMenu() {
        // Synthetic entry with the fixed number "999999" and a local drawable, marked
        // non-shakeable; both menu loads append it after the favourites.
        DynamicMenuVo vo = new DynamicMenuVo();
        vo.setMENU_NO("999999");
        vo.setMenuImgRes(R.drawable.homepage_icon_all);
        vo.setMENU_NAME("全部");
        vo.setCanShake(false);
        return vo;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shake listener is registered only when both isDebug and isOpenSetting are true; a
        // missing sensor service or accelerometer is skipped without error.
        if (getResources().getBoolean(R.bool.isDebug) && getResources().getBoolean(R.bool.isOpenSetting)) {
            //获取传感器管理器的实例
            mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager != null) {
                //获取加速度传感器
                mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (mAccelerometerSensor != null) {
                    // The delay value 2 is SensorManager.SENSOR_DELAY_UI.
                    mSensorManager.registerListener(this, mAccelerometerSensor, 2);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bank "5200" dismisses NetUtil's shared dialog one second after stopping, posted on
        // mHandler. The sensor is unregistered when isDebug is true and onStart obtained a
        // manager.
        if (Constans.getBankNo(activity).equals("5200")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetUtil.customizeDialog != null) {
                        NetUtil.customizeDialog.dismiss();
                    }
                }
            }, 1000);
        }

        if (getResources().getBoolean(R.bool.isDebug) && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

    }

    private void updateImageAdapter() {
        // Loads LIST0102, then sets one column per item before swapping the items in; a null list
        // leaves the grid as it was.
        updateImageTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getRecommendList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (recommendList != null) {
                    gvRecommend.setNumColumns(recommendList.size());
                    adaptImageAdapter.changeItems(recommendList);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 征信
     */
    private void updateCreditAdapter() {
        // Pushes LIST08 into the credit list adapter created by initCreditServce, passing the
        // fragment's mContext.
        updateCreditImageTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getCreditServiceList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (creditList != null) {
                    creditTransferListAdapter.updateData(mContext, creditList);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 农金
     */
    private void updateLinongImageAdapter() {
        // Loads LIST09, fixes the grid at one column and swaps the items into the linong adapter.
        updateLinongmageTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getLinongList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (liongList != null) {
                    linong_gridview.setNumColumns(1);
                    adaptLinongImageAdapter.changeItems(liongList);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 推荐申请
     */
    private void updateCreditApplyAdapter() {
        // Loads LIST11 into a one-column grid; the null check on the adapter covers screens where
        // initCreditApplyImage did not run.
        updateCreditApplyTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                getCreditApplyList();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (creDitApplyList != null) {
                    credit_apply_gridview.setNumColumns(1);
                    if (adaptCreditApplyAdapter != null) {
                        adaptCreditApplyAdapter.changeItems(creDitApplyList);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bank "5200" runs NetUtil.initpaste one second after resuming, via mHandler. Other banks
        // run it after 500 ms on the decor view only when ShearPlate is on, and check the switch
        // again when the delay ends.
        if (Constans.getBankNo(activity).equals("5200")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetUtil.initpaste(activity);
                }
            }, 1000);
        } else if (On_Off.isOn("ShearPlate")) {
            activity.getWindow().getDecorView().postDelayed(() -> {
                if (On_Off.isOn("ShearPlate")) {
                    NetUtil.initpaste(activity);
                }
            }, 500);
        }
        // Turns back on the auto-scrolling that onPause stopped, using the same one-banner rule as
        // the binders. A null bannerList returns from onResume here, which also skips the second
        // carousel and the quick-transfer refresh; a null bannerList2 skips the refresh too.
        if (viewFlow != null) {
            if (bannerList == null) {
                return;
            }
            if (ListUtil.isNotEmpty(bannerList) && bannerList.size() == 1) {
                viewFlowIndic.setVisibility(View.GONE);
                viewFlow.setAutoFlow(false);
            } else {
                viewFlowIndic.setVisibility(View.VISIBLE);
                viewFlow.setAutoFlow(true);
            }
        }
        if (viewFlow2 != null) {
            if (bannerList2 == null) {
                return;
            }
            if (ListUtil.isNotEmpty(bannerList2) && bannerList2.size() == 1) {
                viewFlowIndic2.setVisibility(View.GONE);
                viewFlow2.setAutoFlow(false);
            } else {
                viewFlowIndic2.setVisibility(View.VISIBLE);
                viewFlow2.setAutoFlow(true);
            }
        }
        // Logged-in users get the quick-transfer list refreshed on each resume that reaches this
        // point.
        if (UserManager.getInstance().isLogin()) {
            updateQuickTransferList();
        }
    }

    public void updateQuickTransferList() {
        // Both quick-transfer helpers do nothing when the view was never built, as for banks
        // "1200" and "6100".
        if (quickTransferListView != null) {
            quickTransferListView.updateMode();
        }
    }

    public void clearQuickTransferList() {
        if (quickTransferListView != null) {
            quickTransferListView.clearMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both carousels while the fragment is paused; onResume starts them again.
        if (viewFlow != null) {
            viewFlow.setAutoFlow(false);
        }
        if (viewFlow2 != null) {
            viewFlow2.setAutoFlow(false);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading counts as a shake when the absolute X or Y acceleration exceeds 16 m/s², well
        // above gravity's 9.8, and only while isShake is false. For example, x = -17.3 triggers; x
        // = 15.9 with y = 3 does not.
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            float x = values[0];
            float y = values[1];
            float z = values[2];
            if ((Math.abs(x) > 16 || Math.abs(y) > 16) && !isShake) {    //判断是否在摇晃
                // isShake is set before the thread starts, so further readings in the next second
                // are ignored. The thread only posts START_SHAKE; the vibration and navigation run
                // on the handler's thread.
                isShake = true;
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        Logs.d(TAG, "onSensorChanged: 摇动");
                        mHandler.obtainMessage(START_SHAKE).sendToTarget();
                    }
                };
                thread.start();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onDestroy() {
        // Only the superclass work runs here; cancelling tasks and tearing down views is done in
        // doDestory.
        super.onDestroy();

    }

    /**
     * Clears the menu and dot lists, cancels the listed AsyncTasks with interruption allowed,
     * drops their references and destroys the quick-transfer view. AsyncTask.cancel makes a task
     * call onCancelled instead of onPostExecute, so cancelled tasks don't bind views afterwards.
     */
    public void doDestory() {
        ListUtil.safeClear(listMenu);
        ListUtil.safeClear(icList);

        if (viewFlowTask != null) {
            viewFlowTask.cancel(true);
        }

        if (initMenuTask != null) {
            initMenuTask.cancel(true);
        }
        if (updateImageTask != null) {
            updateImageTask.cancel(true);
        }
        if (updateFlowTask != null) {
            updateFlowTask.cancel(true);
        }
        if (updateMenuTask != null) {
            updateMenuTask.cancel(true);
        }
        if (updateCreditImageTask != null) {
            updateCreditImageTask.cancel(true);
        }
        if (updateLinongmageTask != null) {
            updateLinongmageTask.cancel(true);
        }
        if (updateCreditApplyTask != null) {
            updateCreditApplyTask.cancel(true);
        }
        viewFlowTask = null;
        updateImageTask = null;
        updateFlowTask = null;
        updateMenuTask = null;
        initMenuTask = null;
        updateCreditImageTask = null;
        updateLinongmageTask = null;
        updateCreditApplyTask = null;
        if (quickTransferListView != null) {
            quickTransferListView.destory();
            quickTransferListView = null;
        }
    }

    /**
     * 初始化弹框
     */
    public void initMobSignDialog() {
        // The mobile-number signing prompt shows only for bank "6100", with isFirstSignDialog set,
        // a logged-in user, MainActivity.isMain true and no earlier prompt.
        // MainActivity.isShowMobSignDialog is set before the dialog opens, so later calls skip it.
        // The two buttons open the signing page or the transfer page.
        if ("6100".equals(Constans.getBankNo(activity)) && isFirstSignDialog && UserManager.getInstance().isLogin() && !MainActivity.isShowMobSignDialog && MainActivity.isMain) {
            MainActivity.isShowMobSignDialog = true;
            DialogTools.showDialog(activity, "温馨提示", "您可开通手机号码转账功能，当对方向您转账时，仅需输入手机号码，免输账号等繁琐信息，即可实现资金转入您所绑定的收款账户中。", "立即签约", "继续转账",
                    view -> ((MainActivity) activity).loadUrl(new UrlVersionVo("page/03/17/00/P031700.html", "0.0.1")),
                    view -> ((MainActivity) activity).loadUrl(new UrlVersionVo("page/03/00/01/P030001.html", "0.0.1")), true);
        }
    }

}
