/*
 * Runs the app's main screen: a bottom RadioGroup of tabs whose clicks in onClick hide every
 * cached tab fragment in one transaction and show the chosen one, with tab labels, icons, content
 * and the floating button bton all varying by the bank number from Constans.getBankNo. It also
 * launches H5 pages: the loadUrl and startWebViewActivity methods wrap a UrlVersionVo and an
 * optional Bundle into intents for the web view activities, and onActivityResult routes scanned QR
 * codes to confirm activities or H5 pages, deferring behind LoginManager.doLogin when the user is
 * not logged in. EventBus events reaching onEvent reset login state, refresh banners and menus, or
 * turn off gesture and fingerprint login through core/setPwd.do. initView must run before any tab
 * click, because it binds the views and mFragmentManager that onClick uses.
 */
package com.brinevik.mbank.app.android.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.SystemUtil;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.views.fragments.SQEmbedWebViewFragment;
import com.igexin.sdk.PushManager;
import com.unionpay.mobile.android.hce.service.util.RSAUtils;
import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.android.entity.BannerListEvent;
import com.brinevik.android.entity.MarqueeEvent;
import com.brinevik.android.entity.MenuListEvent;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.consts.YTInitConstans;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.vdun.VDunConfirmActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.entity.AuthenticationTypeBean;
import com.brinevik.mbank.app.android.entity.EmptyRequestBean;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.event.CertificationEvent;
import com.brinevik.mbank.app.android.entity.event.CloseFingerEvent;
import com.brinevik.mbank.app.android.entity.event.CloseGestureEvent;
import com.brinevik.mbank.app.android.entity.event.GoHomeEvent;
import com.brinevik.mbank.app.android.entity.event.UntiedDeviceEvent;
import com.brinevik.mbank.app.android.fragment.fragment.BaseFragment;
import com.brinevik.mbank.app.android.fragment.fragment.creditcard.NewCreditCardForGXFragment;
import com.brinevik.mbank.app.android.fragment.fragment.favor.MainlightStyleFragment;
import com.brinevik.mbank.app.android.fragment.fragment.finance.FinanceLightStyleFragment;
import com.brinevik.mbank.app.android.fragment.fragment.life.LifeLightStyleFragment;
import com.brinevik.mbank.app.android.fragment.fragment.loan.LoanLightStyleFragment;
import com.brinevik.mbank.app.android.fragment.fragment.loan.NewLoanForGXFragment;
import com.brinevik.mbank.app.android.fragment.fragment.my.MyPageLightStyleFragment;
import com.brinevik.mbank.app.android.fragment.listener.FragmentListener;
import com.brinevik.mbank.app.android.getui.getuiIntentService;
import com.brinevik.mbank.app.android.getui.getuiPushService;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.services.payment.SearchListAdapter;
import com.brinevik.mbank.app.android.services.qrcode.QrCodeCollectionConfirmActivity;
import com.brinevik.mbank.app.android.services.qrcode.QrCodeUnionpayConfirmActivity;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.banner.BannerListManager;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.RiskUtils;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.DynamicMenuManage;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.AbastractDragFloatActionButton;
import com.brinevik.mbank.app.view.MyButton;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.NetworkUtils;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.location.LocactionGdUtil;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides the inherited activity behaviour, this class answers FragmentListener callbacks with a
 * security certification, receives every tab and bton click through onClick, and takes bton
 * background callbacks through changeBack.
 */
public class MainActivity extends YTFragmentActivity implements FragmentListener,
		View.OnClickListener, AbastractDragFloatActionButton.ChangeButtonBackLinter {
	/**
	 * SharedPreference key holding the app version at which the home welcome image was last
	 * offered; initWelcomeGesture compares it with AndroidUtil.getAppVersion, so the image appears
	 * at most once per installed version.
	 */
	public final static String NAME_APP_VERSION_WELCOME_GESTURE = "name_app_version_welcome_gesture";
	/**
	 * Same once-per-version key as above, used by initWelcomeGestureLife for the life tab's
	 * welcome image.
	 */
	public final static String NAME_APP_VERSION_WELCOME_GESTURE_LIFE = "name_app_version_welcome_gesture_life";
	/**
	 * Points to the most recently created MainActivity; onCreate assigns it before anything else
	 * runs.
	 */
	public static MainActivity instance;
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Static, so it lasts for the whole process: initMobSignDialog sets it to true just before
	 * showing the signing prompt, and further tab clicks then skip the prompt.
	 */
	public static boolean isShowMobSignDialog=false;
	/**
	 * True only while the home tab is the last tab clicked: onClick sets it to false before the
	 * switch and only the rbTabFavor case sets it back, which initMobSignDialog checks.
	 */
	public static boolean isMain=true;
	/**
	 * Each tab fragment below starts as null, is created on the first click of its tab and reused
	 * afterwards; hideFragment, onEvent and onDestroy skip any that are still null.
	 */
	private MainlightStyleFragment mainFragment;
	private FinanceLightStyleFragment financeFragment;
	private LifeLightStyleFragment lifeFragment;
	private NewCreditCardForGXFragment newCreditCardFragment;
	private NewLoanForGXFragment newLoanFragment;
	private MyPageLightStyleFragment myFragment;
	private LoanLightStyleFragment loanFragment;
	private RadioGroup rGroup = null;
	private RadioButton rbTabFavor;
	private RadioButton rbTabFinance;
	private RadioButton rbTabLife;
	private RadioButton rbTabMy;
	private RadioButton rbloan;

	private ProgressDialog dialog = null;

	private MyApplication myApplication;

	/**
	 * Selected tab slot read by setRadioButtonBg: 0 home, 1 the rbTabFinance button, 2 the
	 * rbTabLife button, 3 my page, 4 loan.
	 */
	private int onClickNavigationIndex = 0;

	private LoginMethodBean loginMethodBean;

	private LoginManager loginManager;

	private FragmentManager mFragmentManager;
	private FragmentTransaction transaction;

	private UserManager userManager;

	private ImageView img_sign, img_tel;

	private DynamicMenuManage dynamicMenuManage;

	private BannerListManager bannerListManager;
	
	private MyButton bton;

	//欢迎页用
	private ImageView img_welcome_gesture;
	private LinearLayout screenLayout;
	/**
	 * Embedded web fragment from SQEmbedWebViewFragment, created once and shared by the finance
	 * tab (bank 5200) and the life tab (banks 1200 and 2200) whenever Constans.getElife is "yes".
	 */
	private Fragment mWebViewFragment;
	private DisplayImageOptions options;//图片加载器配置项
	/**
	 * Filled with the screen width once the welcome image is skipped or dismissed.
	 */
	private int pageWidth;

	/**
	 * Scanned aggregated-payment URLs that contain this prefix get their first jhurl.length()
	 * characters replaced by jhurlR in onActivityResult.
	 */
	private String jhurl = "http://pay.bank.example/";

	private String jhurlR = "https://pay.bank.example/";

	byte[] b = new byte[0];


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		//爱心
		if (On_Off.o("Love")) {
			// When the "Love" switch is on, the love_url page opens if the "love" entry of the
			// "LOVE" preferences is non-empty or the bank number is 5500; the page opens before
			// the init check below, so it can open even when this activity then finishes.
			String s = SharedPreferencesUtil.getSharePreference(this, "love", "LOVE");
			if (!TextUtils.isEmpty(s) || "5500".equals(Constans.getBankNo(activity)) ){
				UrlVersionVo urlv = new UrlVersionVo(getResources().getString(R.string.love_url), "1.0");// 全局地址类
				loadUrlWithIntent(urlv, null);
			}
		}
		Logs.d(TAG, "onCreate");
		myApplication = (MyApplication) getApplication();
		try {
			// A failure here is only printed, so startup carries on.
			RSAUtils.main(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Register this activity with the application object before the init check, so
		// MyApplication holds it even when the branch below finishes it.
		myApplication.mMainActivity = this;
		// An app that has not been initialised is sent back to SplashActivity and this activity
		// finishes; push setup then does not run.
		if (!YTInitConstans.isAppInit()) {
			Intent i = new Intent(this, SplashActivity.class);
			startActivity(i);
			finish();
		} else {
			NotificationManagerCompat notification = NotificationManagerCompat.from(this);
			boolean isopen = notification.areNotificationsEnabled();
			// Push is only managed when the "personPush" property is "yes"; it follows the system
			// notification permission: enabled means initialising the push SDK with both services
			// and turning push on, disabled means stopping the service and turning push off.
			if ("yes".equals(PorpertiesReader.getInstance(this).getValueByKey("personPush"))) {
				if (isopen) {
					PushManager.getInstance().initialize(this.getApplicationContext(), getuiPushService.class);
					PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), getuiIntentService.class);
					PushManager.getInstance().turnOnPush(this);
				} else {
					PushManager.getInstance().stopService(this);
					PushManager.getInstance().turnOffPush(this);
				}
			}
		}

	}

	@Override
	protected int getContentLayout() {
		return R.layout.main;
	}

	/**
	 * Binds the tab bar and floating views, offers the welcome image, then selects the home tab;
	 * every view used by onClick is assigned here first.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		mFragmentManager = getSupportFragmentManager();
		screenLayout = (LinearLayout) findViewById(R.id.ll_screen_layout);
		rGroup = (RadioGroup) findViewById(R.id.rgTab);
		rbTabFavor = (RadioButton) rGroup.findViewById(R.id.rbTabFavor);
		rbTabFinance = (RadioButton) rGroup.findViewById(R.id.rbTabFinance);
		rbTabLife = (RadioButton) rGroup.findViewById(R.id.rbTabLife);
		rbTabMy = (RadioButton) rGroup.findViewById(R.id.rbTabMy);
		rbloan = rGroup.findViewById(R.id.rbloan);
		bton = (MyButton) findViewById(R.id.bton);
		img_sign = findViewById(R.id.img_sign);
		img_sign.setBackgroundResource(R.drawable.my_img_kf_in_img);
		img_tel = findViewById(R.id.img_tel);


		//欢迎页面-----手势
		img_welcome_gesture = (ImageView) findViewById(R.id.img_welcome_gesture);
		initWelcomeGesture();

		bton.setCbliner(this);
		bton.setOnClickListener(this);
		rbTabFavor.setOnClickListener(this);
		rbTabFinance.setOnClickListener(this);
		rbTabLife.setOnClickListener(this);
		rbTabMy.setOnClickListener(this);
		rbloan.setOnClickListener(this);

		// Selects the home tab. initWelcomeGesture may already have clicked it; the second click
		// reuses the cached mainFragment instead of creating another.
		rbTabFavor.performClick();

		initMapConfig();


		// Only bank 6100 makes the loan tab visible here; other banks keep the visibility the
		// layout gives it.
		if ("6100".equals(Constans.getBankNo(activity)))
		{
			rbloan.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Caches the user and login singletons and the LoginMethodBean used by later login and close
	 * calls, runs startup checks, then handles launch extras.
	 */
	@Override
	protected void initData() {
		userManager = UserManager.getInstance();
		loginMethodBean = userManager.getLoginMethodBean();
		loginManager = LoginManager.getInstense();
		dynamicMenuManage = new DynamicMenuManage(activity);

		rootTip();
		updateDevType();
		// Runs on its own thread, see initPublicNetIp.
		initPublicNetIp();//获取公网ip
		// OFFjump in the "NOTICE" preferences is reset to "no" on every start; the exit paths in
		// onBackPressed and onActivityResult set it to "yes".
		SharedPreferencesUtil.setSharePreference(activity,"OFFjump", "no","NOTICE" );

		Bundle bundle = getIntent().getExtras();
		// A launch bundle whose "offFlag" is "yes" opens page P011400 and forwards the whole
		// launch bundle to it.
		if (bundle!=null&&!bundle.isEmpty()&&bundle.get("offFlag")!=null&&"yes".equals(bundle.get("offFlag"))){
			UrlVersionVo urlv = new UrlVersionVo("page/01/14/00/P011400.html", "0.01");
			loadUrlWithIntent(urlv, bundle);
		}
		// A scheme launch ("schemeflag" equal to "1") stores "parm" in the field first, because
		// the page opens only in the login callback, after this method has returned.
		if (bundle != null && "1".equals(bundle.getString("schemeflag"))) {
			parm=bundle.getString("parm");
			LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    schemeToWebView();
            });
		}

	}

	/**
	 * Opens page P320100 through loadUrlWithIntent2, so its result arrives with request code 2021
	 * and onActivityResult then finishes this activity.
	 */
	private void schemeToWebView() {
		Bundle schemeB = new Bundle();
		schemeB.putString("parm",parm);
		String url = "page/32/01/00/P320100.html";
			UrlVersionVo urlv = new UrlVersionVo(url, "0.01");
			loadUrlWithIntent2(urlv, schemeB);
	}
	/*******************
	 高德地图位置对象
	 ***********************/
	private void initMapConfig() {
		// Location started here is stopped in onDestroy through the same LocactionGdUtil
		// singleton.
		LocactionGdUtil.getInstance(getApplicationContext()).initLocation();
	}

	/**
	 * Holds the "parm" launch extra between initData and the delayed schemeToWebView call.
	 */
	private String parm = null;

	/**
	 * 上传Dev类型
	 */
	private void updateDevType() {
		// Runs only when a remembered login name exists; it posts that name with the device IP and
		// Wi-Fi MAC to base/isEqpExit.do. Success does nothing; error code PC01010 posts
		// UntiedDeviceEvent, which onEvent turns into closing gesture and fingerprint login.
		String loginNm = SharedPreferenceUtil
				.getInfoFromShared("name_memory_acc");
		if (!StringUtil.isEmpty(loginNm)) {
			YTRequestParams paramsUpdate = new YTBaseRequestParams(0);
			paramsUpdate.put("lgnNm", SharedPreferenceUtil
					.getInfoFromShared("name_memory_acc"));
			paramsUpdate.put("iPAddr", NetworkUtils.getIPAddress(activity));
			paramsUpdate.put("macAddr", SystemUtil.getMacByWifi(activity));

			// A new random key per request, given both to the response handler and to post, as
			// every request in this class does.
			String characterSet = CryptoUtil.genRandomKey();
			APPRestClient.post(
					ServiceUrlManager.getServiceAbsUrl("base/isEqpExit.do"),
					paramsUpdate,
					new APPResponseHandler<EmptyRequestBean>(
							EmptyRequestBean.class, characterSet) {
						@Override
						public void onSuccess(EmptyRequestBean data) {

						}

						@Override
						public void onFailure(String errorCode, String errorMsg) {
							Logs.d(TAG, errorMsg);
							if ("PC01010".equals(errorCode)) {
								EventBus.getDefault().post(new UntiedDeviceEvent());
							}
						}
					}, characterSet);
		}
	}

	/**************************************
	 * 
	 * 加载网页的方式:可以携带参数 URL带版本控制
	 * 
	 * 
	 **************************************/
	public void loadUrlWithIntent(UrlVersionVo action_url_local,
			Bundle bundle_data_param) {
		// Opens MyWebViewActivity with the page under "ACTION_URL" and the caller's bundle under
		// "bundle" (a null bundle is still put); an empty UrlVersionVo shows the "please look
		// forward" toast instead.
		Logs.d(TAG, "使用loadUrlWithIntent启动");
		if (action_url_local.isNull()) {// 如果等于NULL直接弹框
			ToastTools.showShort(activity,
					getString(R.string.str_please_look_forward));
		} else {
			Intent intent = new Intent(activity, MyWebViewActivity.class);
			intent.putExtra("bundle",bundle_data_param);
			intent.putExtra("ACTION_URL", action_url_local);
			startActivity(intent);
		}

	}
	/**************************************
	 *
	 * 加载网页的方式:可以携带参数 URL带版本控制
	 *  以startActivityForResult方式启动
	 *
	 **************************************/
	public void loadUrlWithIntent2(UrlVersionVo action_url_local,
								  Bundle bundle_data_param) {
		// Same as loadUrlWithIntent but started for result with request code 2021;
		// onActivityResult finishes MainActivity for any result of that code.
		Logs.d(TAG, "使用loadUrlWithIntent2启动");

		if (action_url_local.isNull()) {// 如果等于NULL直接弹框
			ToastTools.showShort(activity,
					getString(R.string.str_please_look_forward));
		} else {
			Intent intent = new Intent(activity, MyWebViewActivity.class);
			intent.putExtra("bundle",bundle_data_param);
			intent.putExtra("ACTION_URL", action_url_local);
			startActivityForResult(intent,2021);
		}

	}
	
	/**************************************
	 * 
	 * 加载网页的方式:不携带参数
	 **************************************/
	public void loadUrl(UrlVersionVo action_url_local) {
		// Goes through startWebViewActivity with sp false and no bundle, so the page gets only
		// "ACTION_URL".
		Logs.d(TAG, "使用loadUrl启动");

		startWebViewActivity(action_url_local, false, null);
	}

	/**
	 * 通过SP参数调起h5
	 * 
	 * @param action_url_local
	 * @param bundle_datav
	 */
	public void loadUrlWithIntentSp(UrlVersionVo action_url_local,
									Bundle bundle_datav) {

		// bundle_datav must not be null, since its "mH5Bean" entry is read directly. Beans tagged
		// "wzzx" open in OutWebViewActivity; everything else opens in WebViewActivity with the
		// bundle under "bundleSp".
		Logs.d(TAG, "使用loadUrlWithIntentSp启动");

		H5RequestBean mH5Bean = (H5RequestBean) bundle_datav
				.getSerializable("mH5Bean");
		if (mH5Bean!=null&&"wzzx".equals(mH5Bean.getWebSpTag())){
			loadOutHtmlWithIntent(action_url_local,bundle_datav);
		}
		else {
			startWebViewActivity(action_url_local, true, bundle_datav);
		}

	}

	/**************************************
	 * 
	 * 加载网页的方式:可选携带参数
	 **************************************/
	public void startWebViewActivity(UrlVersionVo action_url_local,
									 Boolean sp, Bundle bundledata) {
		// The sp flag chooses the extra key ("bundleSp" when true, "bundle" when false); a null
		// bundle adds neither. setFlags replaces all flags, so the intent carries either
		// SINGLE_TOP (when the "SetActMode" switch is on) or NEW_TASK, never both.
		if (action_url_local.isNull()) {// 如果等于NULL直接弹框
			ToastTools.showShort(activity,
					getString(R.string.str_please_look_forward));
		} else {
			Intent intent = new Intent(activity, WebViewActivity.class);
			if(bundledata !=null)
			{//是否是SP
				if(sp)
				{
					intent.putExtra("bundleSp", bundledata);
				}else
				{
					intent.putExtra("bundle", bundledata);
				}
			}
			if(On_Off.o("SetActMode"))
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			else
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//添加新的任务栈
			intent.putExtra("ACTION_URL", action_url_local);
			startActivity(intent);
		}
	}
	/**
	 * Identical to startWebViewActivity except that it starts for result with request code 2100; a
	 * result code of 2101 then triggers the delayed logout in onActivityResult.
	 */
	public void startWebViewActivityWith(UrlVersionVo action_url_local,
									 Boolean sp, Bundle bundledata) {
		if (action_url_local.isNull()) {// 如果等于NULL直接弹框
			ToastTools.showShort(activity,
					getString(R.string.str_please_look_forward));
		} else {
			Intent intent = new Intent(activity, WebViewActivity.class);
			if(bundledata !=null)
			{//是否是SP
				if(sp)
				{
					intent.putExtra("bundleSp", bundledata);
				}else
				{
					intent.putExtra("bundle", bundledata);
				}
			}
			if(On_Off.o("SetActMode"))
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			else
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//添加新的任务栈
			intent.putExtra("ACTION_URL", action_url_local);
			startActivityForResult(intent,2100);
		}
	}

	/**************************************
	 * 
	 * 加载网页的方式:不携带参数
	 * 
	 * *通过OCB网页加载
	 **************************************/
	public void loadUrlWithOCB(UrlVersionVo action_url_local) {
		// Opens OCBWebViewActivity with only "ACTION_URL"; no bundle can be passed.
		Logs.d(TAG, "使用loadUrlWithOCB启动");

		if (action_url_local.isNull()) {// 如果等于NULL直接弹框
			ToastTools.showShort(activity,
					getString(R.string.str_please_look_forward));
		} else {
			Intent intent = new Intent(activity, OCBWebViewActivity.class);

			intent.putExtra("ACTION_URL", action_url_local);
			startActivity(intent);
		}
	}
	
	/**
	 * 通过SP参数调起h5 于h5 的栈分离
	 * 
	 * @param action_url_local
	 * @param bundle_datav
	 */
	public void loadOutHtmlWithIntent(UrlVersionVo action_url_local,
			Bundle bundle_datav) {


		// Used by loadUrlWithIntentSp for "wzzx" beans; the bundle travels under "bundleSp",
		// matching the key WebViewActivity gets in SP mode.
		if (action_url_local.isNull()) {// 如果等于NULL直接弹框
			ToastTools.showShort(activity,
					getString(R.string.str_please_look_forward));
		} else {
			Intent intent = new Intent(activity, OutWebViewActivity.class);
			intent.putExtra("bundleSp", bundle_datav);
			intent.putExtra("ACTION_URL",
					action_url_local);
			startActivity(intent);
			Log.d(TAG, "使用loadOutHtmlWithIntent启动");
		}

	}

	/**
	 * tab点击切换页面
	 */
	@Override
	public void onClick(View v) {
		// Every click hides all created fragments in a fresh transaction before the switch picks
		// one to show, so tab fragments never overlap; bton clicks match no case and only run the
		// shared steps after the switch.
		int checkedId = v.getId();
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		hideFragment(fragmentTransaction);
		isMain=false;
		Bundle bundlev = null;
		H5RequestBean mH5Bean = null;
		//单独处理大按钮
		if (checkedId == R.id.bton) {
			// 在线客服
			if (Constans.getBankNo(activity).equals("6100")) {
				// bton for bank 6100: the support URL comes from gx_kf_url_t or gx_kf_url by
				// Configuration.isTest, and the "wzzx" tag makes loadUrlWithIntentSp open it in
				// OutWebViewActivity.
				mH5Bean = new H5RequestBean();
				if (Configuration.isTest)
					mH5Bean.setLoadUrl(getResources().getString(
							R.string.gx_kf_url_t));
				else
					mH5Bean.setLoadUrl(getResources().getString(
							R.string.gx_kf_url));
				mH5Bean.setHideTitleBar(true);

				mH5Bean.setTradingMode("0");
				mH5Bean.setChannel("3");
				mH5Bean.setKeyWord("022");
				mH5Bean.setSmsSceNo("10000002");
				mH5Bean.setPretreatment("0");
				mH5Bean.setWebSpTag("wzzx");

				bundlev = new Bundle();
				bundlev.putSerializable("mH5Bean", mH5Bean);
				((MainActivity) activity).loadUrlWithIntentSp(
						new UrlVersionVo(mH5Bean.getLoadUrl(), "0.01"), bundlev);
			}else if (Constans.getBankNo(activity).equals("5200"))
			{
				// bton for bank 5200 goes through goToOfeiView. Tracing this MENU_TAB: field 0 "1"
				// hides the title bar, field 2 "3" sets channel "3" with keyword "023type3", field
				// 5 "0" leaves chlTyp unset, and fields 6 "1" and 7 "hbzxkf" make goToOfeiView
				// append channelType=51, the login state and isTest=true to MENU_PATH.
				DynamicMenuVo menuVo = new DynamicMenuVo();
				menuVo.setMENU_TAB("1|0|3|023type3|10000002|0|1|hbzxkf");
				if (Configuration.isTest)
					menuVo.setMENU_PATH("http://webchat.service.example:3288/h5/index.html?");
				else
					menuVo.setMENU_PATH("http://203.0.113.10:8081/h5/index.html?");

				menuVo.setMENU_NAME("在线客服");
				goToOfeiView(menuVo);
			}
		}
		switch (checkedId) {

		// Home shows bton for bank 5200, or for bank 2200 when the "Remote_Bank" switch is on, and
		// hides it otherwise.
		case R.id.rbTabFavor:// 首页
			isMain=true;
			if( ( Constans.getBankNo(activity).equals("5200") || ("2200".equals(Constans.getBankNo(activity)) && On_Off.o("Remote_Bank")) ) )
			{
				bton.setVisibility(View.VISIBLE);
			}else
			{
				bton.setVisibility(View.GONE);
			}
			onClickNavigationIndex = 0;
			setRadioButtonBg();
			if(mainFragment == null){
				mainFragment = new MainlightStyleFragment();
			}
			newChangeFragment(mFragmentManager,fragmentTransaction,mainFragment,"main");
			break;
		// For bank 5200 this button carries the life content (setRadioButtonBg swaps the labels):
		// the embedded web fragment when Elife is "yes", otherwise LifeLightStyleFragment.
		// resumeEmbedSQUI runs only when the embedded fragment is first created.
		case R.id.rbTabFinance:// 金融超市
			if("2200".equals(Constans.getBankNo(activity)) && On_Off.o("Remote_Bank")){
				bton.setVisibility(View.VISIBLE);
			}
			if (Constans.getBankNo(activity).equals("5200")) {
				bton.setVisibility(View.GONE);
				img_welcome_gesture.setVisibility(View.GONE);
				screenLayout.setVisibility(View.VISIBLE);

				onClickNavigationIndex = 1;
				setRadioButtonBg();

				if ("yes".equals(Constans.getElife(activity))) {
					if (mWebViewFragment == null) {
						mWebViewFragment = SQEmbedWebViewFragment.getFragment();
						//启动Fragment
						SQApplication.resumeEmbedSQUI();
					}
					changeLifeFragment(mFragmentManager,fragmentTransaction,mWebViewFragment,"Elifefg");
				} else {
					if (lifeFragment == null) {
						lifeFragment = new LifeLightStyleFragment();
					}
					newChangeFragment(mFragmentManager, fragmentTransaction, lifeFragment, "life");

				}
			} else {
				// Bank 6100 shows the new credit card fragment, built once with the bean from
				// loadH5RequestBeanForNewCreditCard; other banks show FinanceLightStyleFragment.
				// Both use the tag "finance".
				if (Constans.getBankNo(activity).equals("6100")) {
					onClickNavigationIndex = 1;
					setRadioButtonBg();
					if(newCreditCardFragment == null){
						newCreditCardFragment = new NewCreditCardForGXFragment(loadH5RequestBeanForNewCreditCard());
					}
					newChangeFragment(mFragmentManager,fragmentTransaction,newCreditCardFragment,"finance");

				} else {

					onClickNavigationIndex = 1;
					setRadioButtonBg();
					if(financeFragment == null){
						financeFragment = new FinanceLightStyleFragment();
					}
					newChangeFragment(mFragmentManager,fragmentTransaction,financeFragment,"finance");
				}

			}
			break;

		// For bank 5200 the life button shows the finance fragment and bton. Banks 1200 and 2200
		// use the shared embedded web fragment when Elife is "yes"; every other case goes through
		// initWelcomeGestureLife, which may first show the life welcome image.
		case R.id.rbTabLife:// 生活
			if (Constans.getBankNo(activity).equals("5200")) {
				bton.setVisibility(View.VISIBLE);
				onClickNavigationIndex = 2;
				setRadioButtonBg();
				if(financeFragment == null){
					financeFragment = new FinanceLightStyleFragment();
				}
				newChangeFragment(mFragmentManager,fragmentTransaction,financeFragment,"finance");

			}
			else if(Constans.getBankNo(activity).equals("1200") ||Constans.getBankNo(activity).equals("2200")){
				if("yes".equals( Constans.getElife(activity)))
				{
					bton.setVisibility(View.GONE);
					onClickNavigationIndex = 2;
					setRadioButtonBg();
					if (mWebViewFragment == null) {
						mWebViewFragment = SQEmbedWebViewFragment.getFragment();
						//启动Fragment
						SQApplication.resumeEmbedSQUI();
					}
					changeLifeFragment(mFragmentManager, fragmentTransaction, mWebViewFragment, "Elifefg");
				}
				else {
					bton.setVisibility(View.GONE);
					initWelcomeGestureLife(fragmentTransaction);
				}
			}
			else {
				bton.setVisibility(View.GONE);
				initWelcomeGestureLife(fragmentTransaction);
			}
			break;
		case R.id.rbTabMy:// 我的
			onClickNavigationIndex = 3;
			bton.setVisibility(View.GONE);
			setRadioButtonBg();
			if(myFragment == null){
				myFragment = new MyPageLightStyleFragment();
			}
			newChangeFragment(mFragmentManager,fragmentTransaction,myFragment,"my");
			break;
			// Bank 6100 builds NewLoanForGXFragment once, so later changes to the "menu_tab_gx"
			// preference do not reach the cached fragment; other banks use LoanLightStyleFragment.
			case R.id.rbloan:
				onClickNavigationIndex = 4;
				setRadioButtonBg();
				if (Constans.getBankNo(activity).equals("6100")){
					if(newLoanFragment == null){
						newLoanFragment = new NewLoanForGXFragment(loadH5RequestBeanForNewLoan());
					}
					newChangeFragment(mFragmentManager,fragmentTransaction,newLoanFragment,"loan");
				}else {
					if(loanFragment == null){
						loanFragment = new LoanLightStyleFragment();
					}
					newChangeFragment(mFragmentManager,fragmentTransaction,loanFragment,"loan");
				}
				break;
		}
		// For bank 6100 bton ends up visible after every click, overriding whatever the chosen
		// case set.
		if ("6100".equals(Constans.getBankNo(activity)))
		{
			bton.setVisibility(View.VISIBLE);
		}
		// Runs after each click; it only shows anything for bank 6100 while the home tab is
		// active.
		initMobSignDialog();
	}

    /**
     * Builds the loan page bean from the pipe-separated "menu_tab_gx" preference, or from fixed
     * defaults (channel "3", keyword "081") when that is empty. Fields 1, 2, 3, 4 and 6 are read;
     * fields 0 and 5 are ignored and the title bar is always hidden.
     */
    private H5RequestBean loadH5RequestBeanForNewLoan()
    {
        String menuTab = "";
        String[] tabArr = null;
        H5RequestBean mH5Bean = new H5RequestBean();
        if (Configuration.isTest)
            mH5Bean.setLoadUrl(getResources().getString(R.string.gx_loan_url_t));
        else
            mH5Bean.setLoadUrl(getResources().getString(R.string.gx_loan_url));

        menuTab = SharedPreferenceUtil.getInfoFromShared("menu_tab_gx","");
        if(menuTab == null || menuTab.equals("")){
            mH5Bean.setHideTitleBar(true);
            mH5Bean.setTradingMode("0");
            mH5Bean.setChannel("3");
            mH5Bean.setKeyWord("081");
            mH5Bean.setSmsSceNo("10000002");
            mH5Bean.setPretreatment("0");
            mH5Bean.setWebSpTag("gxloan");
        }else{
            try{
                // Java's split drops trailing empty strings, so "1|0|3|k|s|0|" yields six entries;
                // reading field 6 then throws, the MB001 toast shows, and the bean is returned
                // with the fields set before the failure. Field 2 "0" leaves channel and keyword
                // unset, "1" sets channel "1", anything else sets channel "3" plus keyword from
                // field 3.
                tabArr = menuTab.split("\\|");
                mH5Bean.setHideTitleBar(true);
                mH5Bean.setTradingMode(tabArr[1]);
                if(!tabArr[2].equals("0"))
                {
                    if(tabArr[2].equals("1"))
                    {
                        mH5Bean.setChannel("1");
                    }
                    else
                    {
                        mH5Bean.setChannel("3");
                        mH5Bean.setKeyWord(tabArr[3]);
                    }
                }
                mH5Bean.setSmsSceNo(tabArr[4]);
                mH5Bean.setPretreatment(tabArr[6]);
                mH5Bean.setWebSpTag("gxloan");
            }catch (NullPointerException e){
                ToastTools.showShort(activity,"功能维护中，敬请期待![MB000]");
            }catch (ArrayIndexOutOfBoundsException e){
                ToastTools.showShort(activity,"功能维护中，敬请期待![MB001]");
            }
        }
        return mH5Bean;
    }

    /**
     * Credit card bean: a local page with a visible title bar and the title "信用卡".
     */
    private H5RequestBean loadH5RequestBeanForNewCreditCard()
    {
        H5RequestBean mH5Bean = new H5RequestBean();
        mH5Bean.setLoadUrl("page/09/02/00/P090200.html");
        mH5Bean.setHideTitleBar(false);
        mH5Bean.setTitle("信用卡");
        return mH5Bean;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only the "setGesture" action is handled, by starting gesture password setup; other or
		// missing "doAction" values are ignored.
		String jump = intent.getStringExtra("doAction");
		if (!StringUtil.isEmpty(jump)) {
			switch (jump) {
			case "setGesture":
				loginManager.setGesturePwd(activity);
				break;
			}
		}
	}

	/**
	 * Puts the highlighted (_h) top icon on the tab in onClickNavigationIndex and the plain (_l)
	 * icon on the rest. For bank 5200 the rbTabFinance button uses life icons and rbTabLife uses
	 * financial icons; only case 0 swaps their texts, and the home tab is clicked during initView.
	 */
	@SuppressLint("NewApi")
	private void setRadioButtonBg() {

		switch (onClickNavigationIndex) {
		case 0:
			rbTabFavor.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
					R.drawable.ic_tab_main_h, 0, 0);
			if (Constans.getBankNo(activity).equals("5200")) {
				rbTabLife.setText("金融");
				rbTabFinance.setText("生活");
				rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_life_l, 0, 0);
				rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_financial_l, 0, 0);

			} else {
				rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(
					0, R.drawable.ic_tab_financial_l, 0, 0);
				rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_life_l, 0, 0);
			}

			rbTabMy.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
				R.drawable.ic_tab_my_l, 0, 0);
			rbloan.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
					R.drawable.tabbar_daikuan, 0, 0);
			break;

		case 1:
			rbTabFavor.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
				R.drawable.ic_tab_main_l, 0, 0);
			if (Constans.getBankNo(activity).equals("5200")) {
				rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_life_h, 0, 0);
				rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_financial_l, 0, 0);

			} else {
				rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_financial_h, 0, 0);
				rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_life_l, 0, 0);

			}

			rbTabMy.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
				R.drawable.ic_tab_my_l, 0, 0);
			rbloan.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
					R.drawable.tabbar_daikuan, 0, 0);
			break;
		case 2:
			rbTabFavor.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
					R.drawable.ic_tab_main_l, 0, 0);
			if (Constans.getBankNo(activity).equals("5200")) {
				rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_life_l, 0, 0);
				rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_financial_h, 0, 0);
			} else {
				rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_financial_l, 0, 0);
				rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_life_h, 0, 0);
				}
			rbTabMy.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
					R.drawable.ic_tab_my_l, 0, 0);
			rbloan.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
					R.drawable.tabbar_daikuan, 0, 0);
		        break;
		case 3:
			rbTabFavor.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
				R.drawable.ic_tab_main_l, 0, 0);
			if (Constans.getBankNo(activity).equals("5200")) {
				rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_life_l, 0, 0);
				rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_financial_l, 0, 0);
			} else {
				rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_financial_l, 0, 0);
				rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_life_l, 0, 0);
			}

			rbTabMy.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
				R.drawable.ic_tab_my_h, 0, 0);
			rbloan.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
					R.drawable.tabbar_daikuan, 0, 0);
			break;
			// Only the loan slot uses the tabbar_daikuanhl icon; reaching default from here just
			// breaks.
			case 4:
				rbTabFavor.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_main_l, 0, 0);
				if (Constans.getBankNo(activity).equals("5200")) {
					rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
							R.drawable.ic_tab_life_l, 0, 0);
					rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
							R.drawable.ic_tab_financial_l, 0, 0);
				} else {
					rbTabFinance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
							R.drawable.ic_tab_financial_l, 0, 0);
					rbTabLife.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
							R.drawable.ic_tab_life_l, 0, 0);
				}

				rbTabMy.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.ic_tab_my_l, 0, 0);
				rbloan.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.tabbar_daikuanhl, 0, 0);
		default:
			break;
		}
    }

    /**
     * Hides each created fragment, including the shared embedded web fragment, on the caller's
     * transaction; the caller then shows one fragment on that same transaction.
     */
    private void hideFragment(FragmentTransaction transaction){
		if(mainFragment != null){
			transaction.hide(mainFragment);
		}
		if(financeFragment != null){
			transaction.hide(financeFragment);
		}
		if(mWebViewFragment != null){
			transaction.hide(mWebViewFragment);
		}
		if(lifeFragment != null){
			transaction.hide(lifeFragment);
		}
		if(myFragment != null){
			transaction.hide(myFragment);
		}
		if(loanFragment != null){
			transaction.hide(loanFragment);
		}
		if(newLoanFragment != null){
			transaction.hide(newLoanFragment);
		}
		if(newCreditCardFragment != null){
			transaction.hide(newCreditCardFragment);
		}
    }

	/**
	 * 显示安全认证
	 */
	@Override
	public void showLoginInfo(boolean has_certificate) {
		// The boolean is ignored; both callbacks run the same certification with the
		// LoginMethodBean cached in initData.
		loginManager.certification(activity, loginMethodBean, null);
	}

	/**
	 * 显示安全认证
	 */
	@Override
	public void certification(boolean data) {
		loginManager.certification(activity, loginMethodBean, null);
	}

	@Override
	protected void onFragmentChange() {
		super.onFragmentChange();
	}

	// 处理二维码扫描结果
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
									Intent data) {
		// Checks run in a fixed order: request 2100 with result 2101 (delayed logout), then
		// request 2021 (finish whatever the result), then successful scans with data for request
		// 1251. Other codes fall through without action.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2100&&resultCode ==2101) {
			// The logout runs 300 ms later on a Handler bound to this main-thread looper; it
			// repeats the exit steps of onBackPressed's confirm button except
			// NetUtil.clearPrivate.
			Handler handler = new Handler();
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					//在这里设置延时动作
					if ("yes".equals(Constans.getElife(activity)))
					{
						SQApplication.onBankAppLogoutAccount();
					}
					SharedPreferencesUtil.setSharePreference(activity,"OFFjump", "yes","NOTICE" );
					((MyApplication)MyApplication.getInstance()).exitApp();
					UserManager.getInstance().setLogin(false);
					finish();
				}
			};
			handler.postDelayed(runnable, 300);
			return;
		}

		if (requestCode == 2021 ) {
			finish();
			return;
		}

		// The stored username and user id are decrypted up front; a failure leaves them null,
		// which later counts as empty and forces the login path.
		if (resultCode == RESULT_OK && null != data) {// 扫描特定格式的条形码进入预支付页面
			String username = SharedPreferencesUtil.getSharePreference(activity, "username", "username");
			String userid = SharedPreferencesUtil.getSharePreference(activity, "userid", "userid");
			String resultUsername = null;
			String resultUserid = null;
			try {
				resultUsername = AESUtils.Decrypt(username,AESUtils.USERNAME_KEY);
				resultUserid = AESUtils.Decrypt(userid,AESUtils.USERID_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (requestCode == 1251) {
				try {
					final String QRcode = data.getStringExtra("scan_result");
					Logs.d(TAG, "二维码信息{" + QRcode + "}");

					// Codes starting with "83" open QrCodeCollectionConfirmActivity with request
					// code 1100; logged-in users also pass ifLogin true, otherwise the screen
					// opens only after login completes.
					if (QRcode.startsWith("83")) {
						if (UserManager.getInstance().isLogin()) {
							Intent itent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("qrMessage", QRcode);
							bundle.putBoolean("ifLogin", true);
							itent.putExtras(bundle);
							itent.setClass(this,
									QrCodeCollectionConfirmActivity.class);
							startActivityForResult(itent, 1100);
							return;
						} else {
							LoginManager.getInstense().doLogin(activity,
								loginMethodBean, () -> {
                                            Intent itent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("qrMessage",
                                                    QRcode);
                                            itent.putExtras(bundle);
                                            itent.setClass(
                                                    MainActivity.this,
                                                    QrCodeCollectionConfirmActivity.class);
                                            startActivityForResult(itent,
                                                    1100);
                                        });

						}
					}
					// For http and https codes: aggregated-payment URLs open as H5 pages, codes
					// containing weixin.qq.com only show a toast, and any other URL goes to
					// QrCodeUnionpayConfirmActivity.
					if (QRcode.startsWith("http://")||QRcode.startsWith("https://")) {
							if (QRcode.contains(Constans.QRCODE_JUHE)) {

								// "?flag=01" is appended before the prefix swap, so a code
								// "<jhurl>abc" becomes "<jhurlR>abc?flag=01".
								String reUrl = QRcode + "?flag=01";
								if(reUrl.contains(jhurl)) {
									int endIndex = jhurl.length();
									String endStr = reUrl.substring(endIndex, reUrl.length());
									reUrl = jhurlR + endStr;
								}

								// reUrl is reassigned above, so the lambdas below need this
								// unchanging copy.
								final String url = reUrl;

								H5RequestBean mH5Bean = new H5RequestBean();
								mH5Bean.setLoadUrl(url);
								mH5Bean.setHideTitleBar(false);
								mH5Bean.setTitle("扫码支付");
								mH5Bean.setTradingMode("1");
								mH5Bean.setSmsSceNo("10000002");
								mH5Bean.setPretreatment("0");
								mH5Bean.setWebSpTag("juhe");

								Bundle bundlev = new Bundle();
								bundlev.putSerializable("mH5Bean", mH5Bean);
								// Logged-in users open the page directly. Otherwise, when
								// Constans.getNoLogin is "yes" and both decrypted values are
								// non-empty, the page opens without login, carrying them and
								// ifLogin false; every other case logs in first and sets ifLogin
								// true inside the callback.
								if(UserManager.getInstance().isLogin()) {
									bundlev.putBoolean("ifLogin", true);
									((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(url, "0.01"), bundlev);
								}else {
									if(Constans.getNoLogin(activity).equals("yes")) {
										if (!TextUtils.isEmpty(resultUsername)&&!TextUtils.isEmpty(resultUserid)) {
											bundlev.putString("username", resultUsername);
											bundlev.putString("userid", resultUserid);
											bundlev.putBoolean("ifLogin", false);
											((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(url, "0.01"), bundlev);
										} else {
											LoginManager.getInstense().doLogin(activity,
													loginMethodBean, () -> {
														bundlev.putBoolean("ifLogin", true);
														((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(url, "0.01"), bundlev);

													});
										}
									}else {
										LoginManager.getInstense().doLogin(activity,
												loginMethodBean, () -> {
													bundlev.putBoolean("ifLogin", true);
													((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(url, "0.01"), bundlev);
												});
									}
								}

							} else if (QRcode.contains("weixin.qq.com")){
								ToastTools.showShort(activity,getString(R.string.str_qr_use_weixin));
							}
							else{
								// Same login gating as the aggregated-payment branch, but the
								// target is QrCodeUnionpayConfirmActivity started with request
								// code 1100 and the raw code under "qrMessage".
								if (UserManager.getInstance().isLogin()) {
									Intent itent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("qrMessage", QRcode);
									bundle.putBoolean("ifLogin", true);
									itent.putExtras(bundle);
									itent.setClass(this,
											QrCodeUnionpayConfirmActivity.class);
									startActivityForResult(itent, 1100);
									return;
								} else {
									if(Constans.getNoLogin(activity).equals("yes")) {
										if (!TextUtils.isEmpty(resultUsername)&&!TextUtils.isEmpty(resultUserid)) {
											Intent itent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("qrMessage", QRcode);
											bundle.putString("uername", resultUsername);
											bundle.putString("userid", resultUserid);
											bundle.putBoolean("ifLogin", false);
											itent.putExtras(bundle);
											itent.setClass(this,
													QrCodeUnionpayConfirmActivity.class);
											startActivityForResult(itent, 1100);

										} else {
											LoginManager.getInstense().doLogin(activity,
													loginMethodBean, () -> {
                                                                Intent itent = new Intent();
																Bundle bundle1 = new Bundle();
                                                                bundle1.putString("qrMessage",
																		QRcode);
																bundle1.putBoolean("ifLogin", true);
																itent.putExtras(bundle1);
                                                                itent.setClass(
                                                                        MainActivity.this,
                                                                        QrCodeUnionpayConfirmActivity.class);
                                                                startActivityForResult(itent,
                                                                        1100);
                                                            });
										}
									}else {
										LoginManager.getInstense().doLogin(activity,
												loginMethodBean, () -> {
                                                            Intent itent = new Intent();
                                                            Bundle bundle1 = new Bundle();
                                                            bundle1.putString("qrMessage",
                                                                    QRcode);
                                                            bundle1.putBoolean("ifLogin", true);
                                                            itent.putExtras(bundle1);
                                                            itent.setClass(
                                                                    MainActivity.this,
                                                                    QrCodeUnionpayConfirmActivity.class);
                                                            startActivityForResult(itent,
                                                                    1100);
                                                        });

									}
								}
							}

					}
					// 取现码
					else if (QRcode.startsWith("atm")) {
						// Cash-withdrawal codes open page P032100 with the whole scanned text
						// under "dimensionCode"; login is required first.
						H5RequestBean mH5Bean = new H5RequestBean();
						mH5Bean.setTitle("ATM取款");
						mH5Bean.setHideTitleBar(false);
						Bundle bundlev = new Bundle();
						bundlev.putSerializable("mH5Bean", mH5Bean);
						bundlev.putString("dimensionCode", QRcode);
						if (UserManager.getInstance().isLogin()) {
							((MainActivity) activity)
									.loadUrlWithIntentSp(
											new UrlVersionVo("page/03/21/00/P032100.html", "0.01"),
											bundlev);
						} else {

							LoginManager.getInstense().doLogin(activity,
								loginMethodBean, () -> ((MainActivity) activity).loadUrlWithIntentSp(
                                            new UrlVersionVo(
                                                    "page/03/21/00/P032100.html",
                                                    "0.01"), bundlev));

						}
					}
					//二维码
					else {
						// Remaining codes are decoded from Base64 and split on "|". Cases read
						// field 3 (and type "01" field 4), so a code with only three fields
						// throws, is caught below, and shows qr_wrong_message.
						String message = new String(Base64Util.decode(QRcode));
						String[] str_message = message.split("\\|");
						// 判断二维码信息
						if (str_message.length >= 3) {
							// (str_message[1])::业务标识
							// (str_message[2])::是否需要登陆1需要0不需要

							String demo_value = "";
							String url_value = "";

							// Example: a decoded "x|03|0|123" takes case "03", giving
							// P011000.html?data=123, and since field 2 is "0" the page opens
							// without login.
							switch (str_message[1]) {
								// Field 4 "0" selects page P03120302; any other value selects
								// P03120301.
								case "01":// 转账二维码
										demo_value = str_message[3];
									if("0".equals(str_message[4]))
									{
										url_value = ("page/03/12/03/02/00/P03120302.html?data=@value")
												.replace("@value",
														demo_value);
									}else
									{
										url_value = ("page/03/12/03/01/00/P03120301.html?data=@value")
												.replace("@value",
														demo_value);
									}
									break;
								case "03":// 话费充值
									demo_value = str_message[3];
									url_value = ("page/01/10/00/P011000.html?data=@value")
											.replace("@value",
													demo_value);
									break;

								case "04":// 代缴费
									// Bill-payment data is Base64-encoded again from its UTF-8
									// bytes before being put into the page URL.
									try {
										  demo_value = Base64Util.encode(str_message[3].getBytes("UTF-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									url_value = ("page/03/07/03/01/P03070301.html?data=@value")
											.replace("@value",
													demo_value);
									break;
								case "06":// 商户二维码支付
									demo_value = str_message[3];
									url_value = ("page/03/12/00/02/P03120301.html?data=@value")
											.replace("@value",
													demo_value);
									break;
								// V-dun codes hand the whole decoded message to
								// VDunConfirmActivity and stop here, skipping the URL handling
								// below.
								case "07":
								case "08":// V盾确认
								{
									Intent intent = new Intent();
									intent.setClass(activity, VDunConfirmActivity.class);
									intent.putExtra("CONFIMDATA", message);
									startActivity(intent);
									return;
								}
								default:
									break;
							}


							// An unrecognised business type leaves both values empty and sends the
							// raw code to QrCodeUnionpayConfirmActivity.
							if (StringUtil.isEmpty(demo_value) || StringUtil.isEmpty(url_value)) {

								if (UserManager.getInstance().isLogin()) {
									Intent itent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("qrMessage", QRcode);
									itent.putExtras(bundle);
									itent.setClass(this,
											QrCodeUnionpayConfirmActivity.class);
									startActivityForResult(itent, 1100);
									return;
								} else {
									LoginManager.getInstense().doLogin(activity,
										loginMethodBean, () -> {
                                                Intent itent = new Intent();
                                                Bundle bundle1 = new Bundle();
                                                bundle1.putString("qrMessage", QRcode);
                                                itent.putExtras(bundle1);
                                                itent.setClass(
                                                        MainActivity.this,
                                                        QrCodeUnionpayConfirmActivity.class);
                                                startActivityForResult(
                                                        itent,
                                                        1100);
                                            });
								}
							}

							//URL采用新的H5方式,进行统一的加载
							if (("1".equals(str_message[2]) && UserManager
								.getInstance().isLogin())
									|| ("0".equals(str_message[2]))) {
                                // Reached when field 2 is "1" and the user is logged in, or when
                                // field 2 is "0"; any other value of field 2 goes through login
                                // first.
                                startWebViewActivity(new UrlVersionVo(url_value , "0.0.1"),false,null);
							} else {
									// url_value is reassigned inside the switch, so the lambda
									// needs this unchanging copy.
									String finalUrl_value = url_value;
									LoginManager.getInstense().doLogin(activity,
											loginMethodBean, () -> {
                                                startWebViewActivity(new UrlVersionVo(
                                                        finalUrl_value, "0.0.1"),false,null);
                                            });
								}
						} else {
							ToastTools.showShort(activity, "二维码不符合规范");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastTools.showShort(activity, getString(R.string.qr_wrong_message));
				}
			}
		}
	}

	// 判断是否root
	private void rootTip() {
		// When AndroidUtil reports a rooted device, a non-cancelable warning dialog is shown; one
		// of its listeners ends the process with System.exit(0).
		Logs.d(TAG, "isroot=======" + AndroidUtil.isSystemRoot());
		if (AndroidUtil.isSystemRoot()) {
			DialogTools.showDialog(activity, "警告",
					getString(R.string.str_note_rootmsg), "继续", "取消", null,
					v -> System.exit(0), false);
		}
	}

	/**
	 * 返回键弹出退出确认框
	 */
	@Override
	public void onBackPressed() {

		// With an empty stack back press asks before exiting; BaseFragment.isFirstDialog raises a
		// zero count to 1 so that super.onBackPressed runs instead. Confirming clears private
		// network data, logs out the embedded service when Elife is "yes", marks OFFjump "yes",
		// exits the app, clears login and finishes.
		int fragmentCount = fragmentCount();
		if (BaseFragment.isFirstDialog && fragmentCount == 0) {
			fragmentCount++;
		}
		if (fragmentCount == 0) {
			new CustomizeDialog.Builder(activity).setTitle("温馨提示").setMsg(getString(R.string.str_note_exitapp))
					.setokBtn("确定", v -> {
						NetUtil.clearPrivate(activity.getApplicationContext());
					if ("yes".equals(Constans.getElife(activity)))
					{
						SQApplication.onBankAppLogoutAccount();
					}
					SharedPreferencesUtil.setSharePreference(activity,"OFFjump", "yes","NOTICE" );
					((MyApplication)MyApplication.getInstance()).exitApp();
					UserManager.getInstance().setLogin(false);
					finish();

				}).setCancelBtn("取消", v -> {

				}).build().show();

		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Called with true to hide the tab bar and with false to show it again.
	 */
	@Override
	protected void hidden(boolean delta) {
		super.hidden(delta);
		if (delta) {
			hiddenGroup();
		} else {
			showGroup();
		}
	}

	/**
	 * Each of these two only changes the bar from VISIBLE to GONE or back; a bar in INVISIBLE
	 * state is left alone by both.
	 */
	public void hiddenGroup() {
		if (rGroup.getVisibility() == View.VISIBLE) {
			rGroup.setVisibility(View.GONE);
		}
	}

	public void showGroup() {
		if (rGroup.getVisibility() == View.GONE) {
			rGroup.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 记录屏幕高度
        if (StringUtil.isEmpty(SharedPreferenceUtil.getInfoFromShared("SCREEN_HEIGHT"))) {
            SharedPreferenceUtil.setInfoToShared("SCREEN_HEIGHT", String.valueOf(screenLayout.getHeight()));
        }
    }

	/**
	 * GoHomeEvent and CertificationEvent both clear the back stack and show the tab bar, then
	 * start login or certification without a callback. View changes reach only the light-style
	 * fragments that exist; the two GX fragments receive nothing.
	 */
	@Override
	public void onEvent(Object eventBusModel) {
		super.onEvent(eventBusModel);
		if (eventBusModel instanceof GoHomeEvent) {
			activity.clearPopBackStack();
			showGroup();
			LoginManager.getInstense().doLogin(activity,
					UserManager.getInstance().getLoginMethodBean(), null);
		} else if (eventBusModel instanceof CertificationEvent) {
			activity.clearPopBackStack();
			showGroup();
			LoginManager.getInstense().certification(
					activity,
					UserManager.getInstance().getLoginMethodBean(), null);

		} else if (eventBusModel instanceof ViewChangeNotifiEvent) {
			ViewChangeNotifiEvent event = (ViewChangeNotifiEvent) eventBusModel;
			if (mainFragment != null)
				mainFragment.onChangeView(event);
			if (financeFragment != null)
				financeFragment.onChangeView(event);
			if (lifeFragment != null)
				lifeFragment.onChangeView(event);
			if (myFragment != null)
				myFragment.onChangeView(event);
			if (loanFragment != null)
				loanFragment.onChangeView(event);
			if (newLoanFragment != null) {}
			if (newCreditCardFragment != null) {}
		} else if (eventBusModel instanceof BannerListEvent) {
			// Banners are requested only for a logged-in user whose user info has a non-empty
			// getBelgONo.
			if (userManager.isLogin()
					&& StringUtil.isNotEmpty(userManager.getUserInfo()
							.getBelgONo())) {
				requestBanner();
			}
		} else if (eventBusModel instanceof MenuListEvent) {
			requestMenus();
		} else if (eventBusModel instanceof UntiedDeviceEvent) {
			// A device unbound on the server, as reported by updateDevType, turns off only the
			// login methods the cached bean shows as enabled.
			if (loginMethodBean.getHas_Gesture()) {
				closeGesture();
			}
			if (loginMethodBean.getHas_Finger()) {
				closeFinger();
			}
		} else if (eventBusModel instanceof CloseFingerEvent) {
			closeFinger();
		} else if (eventBusModel instanceof CloseGestureEvent) {
			closeGesture();
		} else if(eventBusModel instanceof MarqueeEvent){
			mainFragment.getMarquee();
		}
	}

	/**
	 * Posts the user id with ctrlDimCd "CL" and certStatus "2" to core/qryVchrInfo.do; success and
	 * failure are only logged.
	 */
	private void requestAuthenticationType() {
		YTRequestParams paramsUpdate = new YTBaseRequestParams(0);
		paramsUpdate.put("ownObj", UserManager.getInstance().getUserInfo()
			.getUsrId());
		paramsUpdate.put("ctrlDimCd", "CL");
		paramsUpdate.put("certStatus", "2");

		String characterSet = CryptoUtil.genRandomKey();
		APPRestClient.post(
			ServiceUrlManager.getServiceAbsUrl("core/qryVchrInfo.do"),
			paramsUpdate,
			new APPResponseHandler<AuthenticationTypeBean>(
			AuthenticationTypeBean.class, characterSet) {
				@Override
				public void onSuccess(AuthenticationTypeBean data) {
					Logs.d(TAG, "onSuccess");
				}

				@Override
				public void onFailure(String errorCode, String errorMsg) {
					Logs.d(TAG, "onFailure" + ":errorCode="
						+ errorCode + "+++errorMsg=" + errorMsg);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			}, characterSet);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, for bank 5200 only.
		if (Constans.getBankNo(activity).equals("5200")) {
			NetUtil.initpaste(activity);
		}
	}

	/**
	 * Failures are printed and swallowed so a banner error cannot escape onEvent.
	 */
	public void requestBanner() {
		try {
			bannerListManager = BannerListManager.getInstance();
			bannerListManager.requestBannerFormNet();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestMenus() {
		try {
			// Uses the shared DynamicMenuManage instance, not the one created in initData and
			// returned by getDynamicMenuManage.
			DynamicMenuManage dynamicMenuManage = DynamicMenuManage
					.sharedDynamicMenuManage(activity);
			dynamicMenuManage.requestDataForNet();
		} catch (Exception e) {
			Logs.e( TAG, e.getMessage());
		}
	}

	/**
	 * 关闭手势
	 * */
	public void closeGesture() {
		// 处理页面显示
		UserManager.getInstance().getLoginMethodBean().setHas_Gesture(false);

		// The local flag is saved before the request, so gesture login shows as off even if
		// core/setPwd.do fails. pwdTyp "03" selects the gesture password and setTyp "0" cancels
		// it.
		UserManager.getInstance().updateLoginMethodBean();

		// 调取接口，取消手势
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("pwdTyp", "03");
		params.put("setTyp", "0");// 0 取消密码

		final String characterSet = CryptoUtil.genRandomKey();
		APPRestClient.post(
			ServiceUrlManager.getServiceAbsUrl("core/setPwd.do"), params,
			new APPResponseHandler(characterSet) {
				@Override
				public void onSuccess(Object data) {
					Logs.d(TAG, "onSuccess");
				}

				@Override
				public void onFailure(String errorCode, String errorMsg) {
					Logs.d(TAG, "onFailure" + ":errorCode="
						+ errorCode + "+++errorMsg=" + errorMsg);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			}, characterSet);
	}

	/**
	 * 关闭指纹
	 * */
	public void closeFinger() {
		// 处理页面显示
		UserManager.getInstance().getLoginMethodBean().setHas_Finger(false);
		
		// Same flow as closeGesture with pwdTyp "04"; only on success does the handler also mark
		// the cached bean "TYPE_CLOSE" and save it again.
		UserManager.getInstance().updateLoginMethodBean();
		
		// 调取接口，取消指纹
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("pwdTyp", "04");
		params.put("setTyp", "0");// 0 取消密码

		final String characterSet = CryptoUtil.genRandomKey();
		APPRestClient.post(
				ServiceUrlManager.getServiceAbsUrl("core/setPwd.do"), params,
				new APPResponseHandler<Object>(characterSet) {
					@Override
					public void onSuccess(Object data) {
						Logs.d(TAG, "onSuccess");
						loginMethodBean.setFingerOpenTyte("TYPE_CLOSE");
						loginMethodBean.setHas_Finger(false);
						userManager.updateLoginMethodBean();
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						Logs.d(TAG, "onFailure" + ":errorCode="
								+ errorCode + "+++errorMsg=" + errorMsg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}, characterSet);
	}

	public DynamicMenuManage getDynamicMenuManage() {
		return dynamicMenuManage;
	}

	/**
	 * These three forward list actions to the life fragment and do nothing before that tab has
	 * been opened.
	 */
	public void deleteUser(int position) {
		if (lifeFragment != null)
			lifeFragment.deleteUser(position);
	}

	public void editUser(int position) {
		if (lifeFragment != null)
			lifeFragment.editUser(position);
	}

	public void toItemDetail(int position) {
		if (lifeFragment != null)
			lifeFragment.toItemDetail(position);
	}

	@Override
	public void changeBack(boolean is_xiaopao) {
		if (is_xiaopao) {
			img_sign.setBackgroundResource(R.drawable.my_img_kf_in_img);
		} else {
			img_sign.setBackgroundResource(R.drawable.my_img_kf_in_img);
		}
	}
		
	/**
	 * Tears down the user, login, cookie and location singletons. Main, finance, life and loan
	 * fragments get doDestory before finish, my and both GX fragments only finish, and the
	 * embedded web fragment gets onDestroy called directly.
	 */
	@Override
	protected void  onDestroy() {
		super.onDestroy();
		UserManager.getInstance().destroy();
		LoginManager.getInstense().destroy();
		APPRestClient.clearCookies();
		LocactionGdUtil.getInstance(activity).stopLocaiton();
		dynamicMenuManage = null;

		if(mainFragment != null){
			mainFragment.doDestory();
			mainFragment.finish();
		}
		if(financeFragment!=null){
			financeFragment.doDestory();
			financeFragment.finish();
		}
		if(lifeFragment!=null){
			lifeFragment.doDestory();
			lifeFragment.finish();
		}
		if(myFragment!=null){
			myFragment.finish();
		}
		if(loanFragment!=null){
			loanFragment.doDestory();
			loanFragment.finish();
		}
		if(null != newLoanFragment){
			newLoanFragment.finish();
		}

		if(newCreditCardFragment!=null){
			newCreditCardFragment.finish();
		}

		if (mWebViewFragment!=null){
			mWebViewFragment.onDestroy();
		}
	}
	
	/**
	 * Routes a search result by type: "life", "finance", "mainlight" and "loanlight" go to the
	 * matching fragment if it exists; a null type, other values or a missing fragment do nothing.
	 */
	public class  MyHandleToDetailBtnClickSearch implements SearchListAdapter.HandleToDetailBtnClick{
		@Override
		public void excute(String message, String type) { 
			if (lifeFragment != null&& type != null&&type.equals("life")) {
				lifeFragment.toSearchResult(message);
			}else if(financeFragment != null&& type != null&&type.equals("finance")){
				financeFragment.toSearchResult(message);
			}
		    else if(mainFragment != null&& type != null&&type.equals("mainlight")){
				mainFragment.toSearchResult(message);
			}
			else if(loanFragment != null && type!=null && type.equals("loanlight")){
				loanFragment.toSearchResult(message);
			}
		}
	}

	/************获取公网ip******************/
	private void initPublicNetIp() {
		// Runs on a new thread so onCreate's data setup does not wait for it; RiskUtils must be
		// given this activity before getPublicNetIp is called.
		new Thread(new Runnable() {
			@Override
			public void run() {

				RiskUtils.getInstance(MainActivity.this);
				RiskUtils.getPublicNetIp();
			}
		}).start();
	}

	/**
	 * Turns a menu item's pipe-separated MENU_TAB into an H5 bean: field 0 "1" hides the title
	 * bar, 1 is the trading mode, 2 picks the channel as in loadH5RequestBeanForNewLoan, 4 is the
	 * SMS scene, 5 other than "0" sets chlTyp "EPS", 6 is pretreatment, optional 7 is the web tag.
	 * A null MENU_TAB shows the MB000 toast, too few fields the MB001 toast, and no page opens.
	 */
	public void goToOfeiView(DynamicMenuVo data) {

		Bundle bundlev = null;
		H5RequestBean mH5Bean = null;
		String[] tabArr = null;

		try {
			tabArr = data.getMENU_TAB().split("\\|");

			mH5Bean = new H5RequestBean();
			mH5Bean.setLoadUrl(data.getMENU_PATH());
			mH5Bean.setTitle(data.getMENU_NAME());
			mH5Bean.setHideTitleBar(tabArr[0].equals("1")?true:false);
			mH5Bean.setTradingMode(tabArr[1]);
			if(!tabArr[2].equals("0"))
			{
				if(tabArr[2].equals("1"))
				{
					mH5Bean.setChannel("1");
				}
				else
				{
					mH5Bean.setChannel("3");
					mH5Bean.setKeyWord(tabArr[3]);
				}
			}
			mH5Bean.setSmsSceNo(tabArr[4]);
			if(!tabArr[5].equals("0"))
			{
				mH5Bean.setChlTyp("EPS");
			}
			mH5Bean.setPretreatment(tabArr[6]);
			mH5Bean.setWebSpTag(tabArr.length >7 ? tabArr[7] : "");

			bundlev = new Bundle();

			if (tabArr[6].equals("1")&&tabArr[7].equals("hbzxkf"))
			{
				mH5Bean.setLoadUrl(HtmlTools.urlFormat(data.getMENU_PATH())
						+"channelType=51&isLogin="
						+ UserManager.getInstance().isLogin()+"&isTest="+true);
			}

			// Goes through loadUrlWithIntentSp with the menu's MENU_VERSION, so a "wzzx" tag opens
			// OutWebViewActivity.
			bundlev.putSerializable("mH5Bean", mH5Bean);
			((MainActivity) activity).loadUrlWithIntentSp(
					new UrlVersionVo(mH5Bean.getLoadUrl(),
							data.getMENU_VERSION()), bundlev);

		}catch (NullPointerException e)
		{
			ToastTools.showShort(activity,"功能维护中，敬请期待![MB000]");
		}catch (ArrayIndexOutOfBoundsException e)
		{
			ToastTools.showShort(activity,"功能维护中，敬请期待![MB001]");
		}

	}
	/**
	 *手势通用界面，版本号比较
	 *
	 * */
	private void initWelcomeGesture()
	{
		// The welcome image is skipped when the "CloseWelcomeGesture" switch is on or this version
		// already saw it. Skipping shows the main layout, clicks home, reads the screen width and
		// starts location.
		String preV = SharedPreferenceUtil.getInfoFromShared(NAME_APP_VERSION_WELCOME_GESTURE);
		String currV = AndroidUtil.getAppVersion(activity);

		if(On_Off.o("CloseWelcomeGesture") || (preV != null && preV.equals(currV))){
			img_welcome_gesture.setVisibility(View.GONE);
			screenLayout.setVisibility(View.VISIBLE);
			rbTabFavor.performClick();

			pageWidth = ScreenUtils.getScreenWidth(this);
			initMapConfig();

		}else{
			// The version is saved before the image loads, so a failed or cancelled load still
			// counts as shown and the image is not retried for this version.
			SharedPreferenceUtil.setInfoToShared(NAME_APP_VERSION_WELCOME_GESTURE, currV);
			String url = SharedPreferencesUtil.getSharePreference(activity,"satrtmain","satrtmain");
			Logs.d(TAG, "initWelcomeGesture->(url)" + url);
			if(!TextUtils.isEmpty(url))
			{
				//采用ImageLoader第三方框架实现欢迎页面
				options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.imageScaleType(ImageScaleType.NONE)
						.bitmapConfig(Bitmap.Config.ARGB_4444)
						.build();
				// Images are cached in memory and on disk, unscaled, as ARGB_4444. While loading,
				// the image stays hidden behind a progress dialog; on success it covers the screen
				// and screenLayout is hidden. On failure or cancel only the progress closes, and
				// the layout stays visible.
				ImageLoader.getInstance().displayImage(url, img_welcome_gesture, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						img_welcome_gesture.setVisibility(View.GONE);
						showProgress("");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						hideProgress();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						hideProgress();
						img_welcome_gesture.setVisibility(View.VISIBLE);
						screenLayout.setVisibility(View.GONE);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						hideProgress();
					}
				});

			}else{
				img_welcome_gesture.setVisibility(View.GONE);
				screenLayout.setVisibility(View.VISIBLE);
				rbTabFavor.performClick();

				pageWidth = ScreenUtils.getScreenWidth(this);
				initMapConfig();
			}

			// Tapping the image dismisses it and runs the same steps as the skip path.
			img_welcome_gesture.setOnClickListener(v -> {
                    img_welcome_gesture.setVisibility(View.GONE);
                    screenLayout.setVisibility(View.VISIBLE);
                    rbTabFavor.performClick();

                    pageWidth = ScreenUtils.getScreenWidth(this);
                    initMapConfig();
            });
		}
	}

	/**
	 * 生活欢迎页面
	 * @param transaction
	 */
	private void initWelcomeGestureLife(FragmentTransaction transaction)
	{
		// Life-tab version of initWelcomeGesture with its own version key and the "satrtlife" URL;
		// every path ends by showing lifeFragment on the transaction passed in from onClick,
		// including the tap listener, which keeps that transaction.
		String preVLife = SharedPreferenceUtil.getInfoFromShared(NAME_APP_VERSION_WELCOME_GESTURE_LIFE);
		String currV = AndroidUtil.getAppVersion(activity);

		if(On_Off.o("CloseWelcomeGesture") || (preVLife != null && preVLife.equals(currV))){
			img_welcome_gesture.setVisibility(View.GONE);
			screenLayout.setVisibility(View.VISIBLE);
			onClickNavigationIndex = 2;
			setRadioButtonBg();

			if (lifeFragment == null) {
				lifeFragment = new LifeLightStyleFragment();
			}
			newChangeFragment(mFragmentManager,transaction,lifeFragment,"life");

		}else{
			SharedPreferenceUtil.setInfoToShared(NAME_APP_VERSION_WELCOME_GESTURE_LIFE, currV);
			String url = SharedPreferencesUtil.getSharePreference(activity,"satrtlife","satrtlife");
			Logs.d(TAG, "initWelcomeGestureLife(url)->" + url);
			if(!TextUtils.isEmpty(url))
			{


				//采用ImageLoader第三方框架实现欢迎页面
				options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.imageScaleType(ImageScaleType.NONE)
						.bitmapConfig(Bitmap.Config.ARGB_4444)
						.build();
				ImageLoader.getInstance().displayImage(url, img_welcome_gesture, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						img_welcome_gesture.setVisibility(View.GONE);
						showProgress("");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						hideProgress();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						hideProgress();
						img_welcome_gesture.setVisibility(View.VISIBLE);
						screenLayout.setVisibility(View.GONE);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						hideProgress();
					}
				});


			}else{
				img_welcome_gesture.setVisibility(View.GONE);
				screenLayout.setVisibility(View.VISIBLE);
				onClickNavigationIndex = 2;
				setRadioButtonBg();

				if (lifeFragment == null) {
					lifeFragment = new LifeLightStyleFragment();
				}
				newChangeFragment(mFragmentManager,transaction,lifeFragment,"life");

			}

			img_welcome_gesture.setOnClickListener(v -> {
				img_welcome_gesture.setVisibility(View.GONE);
				screenLayout.setVisibility(View.VISIBLE);
				onClickNavigationIndex = 2;
				setRadioButtonBg();

				if (lifeFragment == null) {
					lifeFragment = new LifeLightStyleFragment();
				}
				newChangeFragment(mFragmentManager,transaction,lifeFragment,"life");
			});

		}
	}

    /**
     * After the base class clears the stack, a visible NewCreditCardForGXFragment gets its H5 page
     * refreshed.
     */
    @Override
    public void clearPopBackStack() {
	    super.clearPopBackStack();

	    Fragment mFragment = getVisibleFragment();
        if(mFragment != null &&
                mFragment instanceof NewCreditCardForGXFragment
		        && newCreditCardFragment != null){
            newCreditCardFragment.refreshH5Page();
        }
    }

	/**
	 * Returns the first visible fragment in getFragments order, or null when none is visible or
	 * mFragmentManager is not yet set.
	 */
	private Fragment getVisibleFragment() {
		if (mFragmentManager != null) {
			List<Fragment> fragments = mFragmentManager.getFragments();
			for (Fragment fragment : fragments) {
				if (fragment != null && fragment.isVisible()) {
					return fragment;
				}
			}
		}
		return null;
	}

	/**
	 * Prompts mobile-number transfer signing only for bank 6100, when
	 * BaseFragment.isFirstSignDialog is set, the user is logged in, the home tab is active and the
	 * prompt has not been shown in this process. The flag is set before the dialog opens; "立即签约"
	 * opens P031700, "继续转账" opens P030001.
	 */
	public void initMobSignDialog()
	{
			if("6100".equals(Constans.getBankNo(activity)))
			{
				if (BaseFragment.isFirstSignDialog) {

					if (UserManager.getInstance().isLogin())
					{
						if(!isShowMobSignDialog)
						if(isMain==true)
						{
							isShowMobSignDialog=true;
							DialogTools.showDialog(activity, "温馨提示",
									"您可开通手机号码转账功能，当对方向您转账时，仅需输入手机号码，免输账号等繁琐信息，即可实现资金转入您所绑定的收款账户中。",
									"立即签约", "继续转账",
									view -> {
										((MainActivity) activity)
												.loadUrl(new UrlVersionVo(
														"page/03/17/00/P031700.html",
														"0.0.1"));
									},
									view -> {
										((MainActivity) activity)
												.loadUrl(new UrlVersionVo(
														"page/03/00/01/P030001.html",
														"0.0.1"));
									},
									true);

						}
					}

				}
			}

	}
}
