/*
 * Runs the launch screen. Once the agreement and privacy dialogs have been accepted, it shows a
 * splash view, may ask for phone-state permission, checks for root, turns push on or off and runs
 * a version check. When that check lets launch continue, initApp starts a skip countdown and
 * requests splash resources, menus, banners and the H5 cache. Four volatile flags (splash view
 * stopped, menus loaded, banners loaded, countdown over) each call checkFinishStatus, which opens
 * the next screen on the UI thread only once all four are true. delayedStartActivity then checks
 * for a device id and routes to the welcome guide or the main screen.
 */
package com.brinevik.mbank.app.android.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;

import com.igexin.sdk.PushManager;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.ixrenix.jiyansdk.AuthHelper;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.dialog.PwdDialog;
import com.brinevik.consts.YTInitConstans;
import com.brinevik.h5cache.H5CacheService;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.getui.getuiIntentService;
import com.brinevik.mbank.app.android.getui.getuiPushService;
import com.brinevik.mbank.app.android.services.appserver.utils.SnoopRecord;
import com.brinevik.mbank.app.utils.SplashViewManager;
import com.brinevik.mbank.app.utils.VersionManager;
import com.brinevik.mbank.app.utils.app.AppCheck;
import com.brinevik.mbank.app.utils.banner.BannerListManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.menu.DynamicMenuDao;
import com.brinevik.mbank.app.utils.menu.DynamicMenuManage;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlReqInterceptor;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends YTBaseActivity implements PwdDialog.OnPwdDialogClick {

    public static final String TAG = "SplashActivity";
    /**
     * Shared-preference key for the last app version that passed the splash screen; any difference
     * from the current version string sends the user to WelcomeGuideActivity.
     */
    public static final String NAME_APP_VERSION = "name_app_version";
    public static final int RESULT_REQUEST_PERMISSIONS = 1001;
    /**
     * Set by the splash view's stop listener; one of the four gates checked by checkFinishStatus.
     */
    private volatile boolean splashFinish = false;
    private volatile boolean menuFinish = false; // 菜单是否加载完成
    private volatile boolean bannerFinish = false; // 广告是否加载完成
    /**
     * Set either when the countdown ends in LooperHandler or when the skip text is tapped.
     */
    private volatile boolean countdownFinish = false;
    private RelativeLayout rlayoutSplash;
    private TextView tv_version;
    private TextView jumpTv;
    /**
     * Countdown start; LooperHandler decrements before showing it, so the first number shown is 3.
     */
    private int jumpNum = 4;
    private WebView webView;
    /**
     * Created in initGui and used by addJumpBtn, so initGui must run before initApp; onDestroy
     * drops it.
     */
    private LooperHandler handler;
    private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类
    boolean isFromXieZai;
    private AppCheck check;
    /**
     * Filled only when the launch extras carry schemeflag "1"; delayedStartActivity puts it and
     * parm back into the forwarded extras.
     */
    private String schemeflag;
    private String parm = null;
    private SplashViewManager.BaseSplashView view;
    private ArrayList<String> permissionsList;
    private ArrayList<String> requestList;
    /**
     * 是否同意协议标志 进行初始化 不同意 协议关闭
     */
    private String strxiyiTag;


    @Override
    protected void onCreate(Bundle savedactivityState) {
        super.onCreate(savedactivityState);
    }

    /**
     * PwdDialog callbacks required by the interface; both do nothing here.
     */
    @Override
    public void onOkClick() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.splash;
    }

    @Override
    protected void initGui() {
        // Scale factor is the screen width over a 750-unit design width; for example a
        // 1080-pixel-wide screen gives 1.44, stored in the ResolutionManager singleton that the
        // getSize calls in addJumpBtn read.
        float resolution = ScreenUtils.getScreenWidth(activity) / 750f;
        ResolutionManager.getInstance().setResolution(resolution);
        YTInitConstans.setAppInit(true);
        rlayoutSplash = (RelativeLayout) findViewById(R.id.rlayoutSplash);
        tv_version = (TextView) findViewById(R.id.tv_version);
        rlayoutSplash.setBackground(getImage(R.drawable.splash_bg));
        handler = new LooperHandler(SplashActivity.this);

    }

    /**
     * Static and holding only a weak reference, so queued countdown messages do not keep the
     * activity strongly reachable. Each message 0 is one tick: it decrements jumpNum, shows it and
     * either reschedules itself 1000 ms later or sets countdownFinish and calls checkFinishStatus.
     */
    static class LooperHandler extends Handler {
        WeakReference<SplashActivity> mWeakReference;
        private Context activity;

        LooperHandler(SplashActivity activity) {
            mWeakReference = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The shown number is the value after the pre-decrement, so jumpNum 4 displays
                    // "3" on the first tick.
                    mWeakReference.get().jumpTv.setText(String.format(mWeakReference.get().getString(R.string.splash_note_msg), "" + (--mWeakReference.get().jumpNum)));
                    // Bank number "5200" ends the countdown at 1 instead of 0. With jumpNum 4 it
                    // shows 3, 2, 1 and finishes about 2.05 s after addJumpBtn. Other banks show
                    // 3, 2, 1, 0 and finish about 3.05 s after it (first tick at 50 ms, then every
                    // 1000 ms).
                    if ("5200".equals(Constans.getBankNo(activity))) {
                        if (mWeakReference.get().jumpNum > 1) {
                            sendEmptyMessageDelayed(0, 1000);
                        } else {
                            mWeakReference.get().countdownFinish = true;
                            mWeakReference.get().checkFinishStatus();
                        }
                    } else if (mWeakReference.get().jumpNum > 0) {
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        mWeakReference.get().countdownFinish = true;
                        mWeakReference.get().checkFinishStatus();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initAction() {

    }

    /**
     * 隐私权限弹框 点击取消或同意 继续加载
     */

    private void priqxDialg() {
        /*隐私权限弹框*/
        SplashDialogUtil.showxieyiDialog(SplashActivity.this, new PrivateQuanOKXianListener());
    }


    @Override
    protected void initData() {
        NetUtil.clearPrivate(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // Scheme extras are kept only when schemeflag is exactly "1"; any other value leaves
        // schemeflag and parm unset.
        if (bundle != null && "1".equals(bundle.getString("schemeflag"))) {
            schemeflag = bundle.getString("schemeflag");
            parm = bundle.getString("parm");
        }
        String strSplashTag = SharedPreferencesUtil.getSharePreference(SplashActivity.this, "SplashDialog", "SplashActivity");
        strxiyiTag = SharedPreferencesUtil.getSharePreference(SplashActivity.this, "xieyiDialog", "qxdiag");
        // The first gate is the agreement dialog, shown until the value read under "SplashDialog"
        // equals "true". After that, initAppData runs directly if the privacy value is "true" or
        // the "CloseSplPermission" switch is on; otherwise the privacy dialog runs first.
        if (Common.isNullOrEmpty(strSplashTag) || !strSplashTag.equals("true")) {
            SplashDialogUtil.showSplashDialog(SplashActivity.this, new MyCLickOkBtnListener(), new MyCLickCancelBtnListener());
        } else {
            if (!Common.isNullOrEmpty(strxiyiTag) && strxiyiTag.equals("true")) {
                initAppData();
            } else {

                if (!On_Off.isOn("CloseSplPermission")) {
                    priqxDialg();
                } else {
                    initAppData();
                }
            }
        }

    }

    /**
     * 不同意用户协议
     */
    class MyCLickCancelBtnListener implements SplashDialogUtil.CancelBtnListener {

        @Override
        public void doAfterCancelBtnClick() {
            // Declining the agreement ends the whole process, not just this screen.
            System.exit(0);
            SplashActivity.this.finish();
        }
    }

    /**
     * 同意用户协议
     */
    class MyCLickOkBtnListener implements SplashDialogUtil.OkBtnListener {

        /**
         * Reaches the same result as the agreed branch of initData: initAppData runs directly
         * unless the switch is off and the privacy value is not "true", in which case the privacy
         * dialog comes first.
         */
        @Override
        public void doAfterOkBtnClick() {
            /*隐私权限弹框*/
            if (!On_Off.isOn("CloseSplPermission")) {
                if (!Common.isNullOrEmpty(strxiyiTag) && strxiyiTag.equals("true")) {
                    initAppData();
                } else {
                    priqxDialg();
                }
            } else {
                initAppData();
            }
        }
    }

    /**
     * 点击权限弹框 确定按钮 触发
     */
    class PrivateQuanOKXianListener implements SplashDialogUtil.OkBtnListener {

        @Override
        public void doAfterOkBtnClick() {
            // Either button on the privacy dialog that reaches this listener continues the launch.
            initAppData();
        }
    }

    /**
     * 按手机运营商初始化极验SDK
     */

    private void initByCarrierInfo() {

        // Credentials are picked by the carrier string from the operator type; any other carrier
        // leaves all three empty, and the SDK is still initialised with those empty values.
        String appId = "";
        String appKey = "";
        String appSecret = "";
        String carrier = OperatorType.getString(NetworkInfo.getOperatorType(this));
        if ("telecom".equals(carrier)) {//电信配置
            appId = "YOUR_TELECOM_APP_ID";
            appKey = "";//免填
            appSecret = "YOUR_TELECOM_APP_SECRET";
        } else if ("unicom".equals(carrier)) {//联通配置
            appId = "YOUR_UNICOM_APP_ID";
            appKey = "YOUR_UNICOM_APP_KEY";
            appSecret = "YOUR_UNICOM_APP_SECRET";
        } else if ("mobile".equals(carrier)) {//移动配置
            appId = "YOUR_MOBILE_APP_ID";
            appKey = "YOUR_MOBILE_APP_KEY";
            appSecret = "YOUR_MOBILE_APP_SECRET";
        }
        // The callback only handles errors, printing, logging and recording the detail through
        // SnoopRecord; a successful result is ignored.
        AuthHelper.initJiYanSDK(appId, appKey, appSecret, this, new CompletionCallback() {
            @Override
            public <T> void handler(T t, JiYanException e) {
                if (e != null) {
                    System.out.println("error code:" + e.getCode());
                    System.out.println("error msg:" + e.getMsg());
                    Log.e("Demo", e.getDetail());
                    SnoopRecord.insertSnoopRecord(e.getDetail());
                }
            }
        });
    }

    public void initAppData() {
        // The carrier-based SDK set-up runs only when the "JiYan" switch is on.
        if (On_Off.isOn("JiYan")) {
            initByCarrierInfo();//初始化极验SDK
        }
        // Bank number "1200" shows an empty version label; every other bank shows "V" followed by
        // the app version.
        if ("1200".equals(Constans.getBankNo(activity))) {
            tv_version.setText("");
        } else {
            tv_version.setText("V" + AndroidUtil.getAppVersion(activity));
        }
        // The stop listener guards on splashFinish, so a stop event that fires more than once
        // reaches checkFinishStatus only the first time.
        view = SplashViewManager.getInstance().getLastSplashView(activity);
        rlayoutSplash.addView(view.getView());
        view.setOnStopListener(() -> {
            if (splashFinish) {
                Logs.d(TAG, "splashFinish is true");
            } else {
                splashFinish = true;
                Logs.d(TAG, "splashFinish");
                checkFinishStatus();
            }
        });
        Logs.d(TAG, "splash.start");
        Logs.d(TAG, "系统版本" + Build.VERSION.SDK_INT);
        view.start();
        // Permission success and failure both call startApp, so refusing READ_PHONE_STATE does not
        // block the launch; with the switch on, no permission is requested at all.
        if (!On_Off.isOn("CloseSplPermission")) {
            String failurePrompt = activity.getResources().getString(R.string.str_permission_request_failed);
            AskForPermission.getInstance().start(activity, "", failurePrompt, new PermissionListener() {
                @Override
                public void success() {
                    startApp();
                }

                @Override
                public void failure() {
                    startApp();
                }
            }, Manifest.permission.READ_PHONE_STATE);
        } else {
            startApp();
        }
    }

    /**
     * 初始化数据调用
     */
    private void commonInit() {
        // Reached only from versionCheck, after the version result allows launch to continue.
        initApp();
    }

    /**
     * Starts the countdown first, then fires the asynchronous loads whose callbacks set menuFinish
     * and bannerFinish. Splash resources and the web cache do not gate navigation.
     */
    private void initApp() {
        addJumpBtn();
        addwebView();
        initVDun();
        SplashViewManager.getInstance().requestSplashResource(activity);
        requestMenus();
        requestBanner();
        initWebCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before initApp so each time it is set triggers one re-run on resume.
        if (isFromXieZai) {
            isFromXieZai = false;
            initApp();
        }
    }


    private void addJumpBtn() {
        Logs.d(TAG, "addJumpBtn:" + System.currentTimeMillis());
        jumpTv = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_END);

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Top margin is rect.top + (rect.top − getSize(30)) / 2. For example, with a visible frame
        // top of 72 and getSize(30) returning 43.2, that gives 72 + 14.4 = 86.4, cast to 86. The
        // right margin is getSize(15).
        layoutParams.setMargins(0, (int) (rect.top + (rect.top - ResolutionManager.getInstance().getSize(30)) / 2f), (int) ResolutionManager.getInstance().getSize(15), 0);
        jumpTv.setBackgroundResource(R.drawable.bg_hafe_translucent);
        jumpTv.setTextColor(Color.WHITE);
        jumpTv.setLayoutParams(layoutParams);

        jumpTv.setPadding((int) ResolutionManager.getInstance().getSize(10), (int) ResolutionManager.getInstance().getSize(5), (int) ResolutionManager.getInstance().getSize(10), (int) ResolutionManager.getInstance().getSize(5));
        // Skipping removes pending ticks so the handler cannot set the flag or recheck again.
        // Navigation still waits for the other three flags.
        jumpTv.setOnClickListener(v -> {
            countdownFinish = true;
            handler.removeMessages(0);
            checkFinishStatus();
        });
        rlayoutSplash.addView(jumpTv);
        // The first tick comes after 50 ms, then every 1000 ms.
        handler.sendEmptyMessageDelayed(0, 50);
    }

    private void addwebView() {
        // The WebView loads the page but is kept only in a field, never added to the layout;
        // onDestroy stops it.
        webView = new WebView(activity);
        webView.loadUrl(ServiceUrlManager.getServiceAbsUrl("page/android.html"));
    }

    /**
     * Root检测通过后初始化推送并检查版本
     */
    private void startApp() {

        // On a rooted device a confirm-only dialog is shown; confirm finishes, restarts the
        // package and exits. Cancel does nothing further, so versionCheck is not reached on that
        // path.
        if (AndroidUtil.isSystemRoot()) {
            NetUtil.showOnlyConfirmDialog(this, "提示", "手机已经ROOT，存在安全隐患！", new DialogConfirmInterface() {
                @Override
                public void confirm() {
                    finish();
                    ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    activityMgr.restartPackage(getPackageName());
                    System.exit(0);
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            NotificationManagerCompat notification = NotificationManagerCompat.from(this);

            // Push is turned on only when the "personPush" property is "yes" and notifications are
            // enabled for the app; otherwise the push service is stopped and push is turned off.
            boolean isopen = notification.areNotificationsEnabled();

            // Stored on every non-rooted start, before the push decision.
            SharedPreferencesUtil.setSharePreference(this, "isfirst", "true", "start");
            // 是否开启了个推消息推送
            if ("yes".equals(PorpertiesReader.getInstance(this).getValueByKey("personPush")) && isopen) {
                PushManager.getInstance().initialize(this.getApplicationContext(), getuiPushService.class);
                PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), getuiIntentService.class);
                PushManager.getInstance().turnOnPush(this);  // 打开push
            } else {
                PushManager.getInstance().stopService(this);
                PushManager.getInstance().turnOffPush(this); // 关闭push
            }
            versionCheck();
        }
    }

    /**
     * 延迟打开下一个页面
     */
    private void delayedStartActivity() {
        Logs.d(TAG, "delayedStartActivity****start");

        if (!(activity instanceof SplashActivity) && activity
                .isFinishing()) {
            return;
        }
        // When no device id can be found, VerifyDeviceId has already shown its exit dialog, so
        // navigation stops here.
        if (!VerifyDeviceId())
            return;
        String preV = SharedPreferenceUtil.getInfoFromShared(NAME_APP_VERSION);
        String currV = AndroidUtil.getAppVersion(activity);

        Bundle bundle = getIntent().getExtras();
        // Puts the scheme extras back into the bundle from the launch intent; that bundle is then
        // attached to whichever screen is opened.
        if (!TextUtils.isEmpty(schemeflag) && bundle != null) {
            bundle.putString("schemeflag", "1");
            bundle.putString("parm", parm);
        }

        //判断版本是否有更新
        if (preV == null || !preV.equals(currV)) {

            SharedPreferenceUtil.setInfoToShared(NAME_APP_VERSION, currV);
            Intent welIntent = new Intent(activity, WelcomeGuideActivity.class);
            if (bundle != null && !bundle.isEmpty()) {
                welIntent.putExtras(bundle);
            }

            activity.startActivity(welIntent);
            finish();
        } else {
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            if (bundle != null && !bundle.isEmpty()) {
                mainIntent.putExtras(bundle);
            }
            activity.startActivity(mainIntent);
            finish();
        }
    }

    //确认deviceid，获取不到时提示授权并退出
    private boolean VerifyDeviceId() {

        // Returns false and shows a confirm-then-exit dialog when no id is available. The false
        // comes back at once; the exit happens only when the user confirms.
        String deviceid = "";
        boolean flag_deviceID = true;
        try {
            deviceid = AndroidUtil.getDeviceUUID(getApplicationContext());
            //判断是否获取正确的设备ID
            if (deviceid.length() > 32 && deviceid.substring(deviceid.length() - 32, deviceid.length()).equals("00000000000000000000000000000000")) {
                deviceid = "";
            }

        } catch (Exception e) {
            deviceid = "";
        }
        //获取不到时改用设备号
        if (TextUtils.isEmpty(deviceid)) {
            // Falls back to the device number; the value "unknown" is treated as missing too.
            deviceid = AndroidUtil.getDeviceNumber(getApplicationContext());
            if (deviceid.equals("unknown")) {
                deviceid = "";
            }
        }
        if (TextUtils.isEmpty(deviceid)) {
            NetUtil.showOnlyConfirmDialog(this, "", "请授权当前APP获取虚拟身份ID的权限并重启APP后再次尝试。", new DialogConfirmInterface() {
                @Override
                public void confirm() {
                    finish();
                    ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    activityMgr.restartPackage(getPackageName());
                    System.exit(0);
                }

                @Override
                public void cancel() {
                }
            });
            flag_deviceID = false;
        }
        return flag_deviceID;
    }

    private void versionCheck() {
        VersionManager.getInstance().versionCheck(activity, new VersionManager.VersionCheckListener() {
            @Override
            public void onResult(int resultType) {
                // Results -1 and 0 continue straight to commonInit. Other results rely on onClick
                // from the update prompt: confirming exits the process, cancelling continues the
                // launch.
                if (resultType == -1 || resultType == 0) {//版本比较成功
                    commonInit();
                }
            }

            @Override
            public void onClick(int updateType, boolean isSure) {
                if (isSure) {//确定
                    finish();
                    System.exit(0);
                } else {//取消
                    commonInit();
                }
            }
        }, false);
    }

    /**
     * 初始化H5缓存
     */
    private void initWebCache() {
        // The H5 cache service starts only when the interceptor's cache policy is OPEN.
        if (UrlReqInterceptor.CachePolicy.OPEN.equals(UrlReqInterceptor.getInstance().getCachePolicy())) {
            /**
             * 初始化网页缓存
             */
            H5CacheService.getInstance().start("jmbank.zip");
        }
    }

    /**
     * 请求广告
     */
    private void requestBanner() {
        // The guard makes repeated banner callbacks set the flag and call checkFinishStatus only
        // once.
        BannerListManager.getInstance().initBannerList(getApplicationContext(), () -> {
            Logs.d(TAG, "bannerFinish");
            if (!bannerFinish) {
                bannerFinish = true;
                checkFinishStatus();
            }
        });
    }

    /**
     * 请求动态菜单
     */
    private void requestMenus() {
        DynamicMenuManage.sharedDynamicMenuManage(getApplicationContext())
                .loadMenus(() -> {
                    Logs.d(TAG, "menuFinish");
                    // The OCR setting is refreshed on every menu callback, even after menuFinish
                    // is already set.
                    getOCRStateFromMenu();
                    if (menuFinish) {
                        Logs.d(TAG, "menuFinish is true");
                    } else {
                        menuFinish = true;
                        checkFinishStatus();
                    }
                });
    }

    /**
     * 获取OCR状态
     */

    private void getOCRStateFromMenu() {
        // Scans all stored menus for the one named "转账汇款". A non-empty MENU_TAB of "1" sets
        // useNewOCR true and any other non-empty value sets it false. An empty tab sets it true
        // only for bank numbers "2600", "2400" and "1990", and otherwise leaves it unchanged. If
        // several rows match, the last one decides.
        DynamicMenuDao dynamicMenuDao = new DynamicMenuDao();
        List<DynamicMenuVo> dynamicMenuVos =  dynamicMenuDao.queryAllMenus();
        for (DynamicMenuVo d : dynamicMenuVos) {
            if (!TextUtils.isEmpty(d.getMENU_NAME()) && "转账汇款".equals(d.getMENU_NAME())) {
                if (!TextUtils.isEmpty(d.getMENU_TAB())) {
                    if ("1".equals(d.getMENU_TAB())) {
                        ((MyApplication) activity.getApplication()).useNewOCR = true;
                    } else if ("0".equals(d.getMENU_TAB())) {
                        ((MyApplication) activity.getApplication()).useNewOCR = false;
                    } else {
                        ((MyApplication) activity.getApplication()).useNewOCR = false;
                    }
                } else {
                    if ("2600".equals(Constans.getBankNo(activity))||"2400".equals(Constans.getBankNo(activity))||"1990".equals(Constans.getBankNo(activity))){
                        ((MyApplication) activity.getApplication()).useNewOCR = true;
                    }
                }
            }
        }
    }

    private void checkFinishStatus() {
        // Called from every flag setter. Navigation needs all four flags, so the slowest of the
        // splash view, menus, banners and countdown decides when it happens.
        if (splashFinish && menuFinish && countdownFinish && bannerFinish) {
            // Posts to the UI thread so the dialogs and startActivity calls in
            // delayedStartActivity run there whatever thread called this.
            activity.runOnUiThread(() -> {
                delayedStartActivity();
            });
        }
    }

    private void initVDun() {
        // The initVdun call runs on its own background thread and does not gate navigation.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ((MyApplication) MyApplication.getInstance()).initVdun();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the off-screen page load and drops the references to the WebView and handler.
        // Clearing the layout also removes the splash view and skip text.
        if (webView != null) {
            webView.stopLoading();
            webView = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (rlayoutSplash != null) {
            rlayoutSplash.removeAllViews();
        }
        VersionManager.getInstance().destroy();
        view = null;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, asks the application to exit; any exception is only
        // logged.
        super.onBackPressed();
        try {
            MyApplication.getInstance().exitApp();
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
    }

    /**
     * 判断是否安装某个应用
     *
     * @param context
     * @param appPackageName
     * @return
     */
    public static boolean isApplicationAvilible(Context context, String appPackageName) {
        // Linear scan of every installed package's name; returns true on the first exact match,
        // and false if the list is null or nothing matches.
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (appPackageName.equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }
}
