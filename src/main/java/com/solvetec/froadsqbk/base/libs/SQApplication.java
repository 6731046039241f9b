/*
 * Sets up the SDK's shared application state, either as the app's own Application or, through
 * createSQApplication, for a host Application that embeds the SDK. createSQApplication fills
 * static references that the static helpers read, loads the SocialBank configuration with any
 * stored environment and custom config laid over it, and then sets up the main process fully while
 * other processes initialize modules from remote. Login, logout, exit and reload are then routed
 * as ModulesManager events and through login handler 2 from SocialBankOperationManager. The
 * context, asset and resource getters fall back to the stored appContext when this instance has no
 * base context.
 */
package com.solvetec.froadsqbk.base.libs;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.SystemUtil;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.cursor.LegacyDbCleaner;
import com.solvetec.froadsqbk.base.libs.device.UserInfoDao;
import com.solvetec.froadsqbk.base.libs.interf.IInSiteLoginLister;
import com.solvetec.froadsqbk.base.libs.main.SdkCustomConfig;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.ActivityForegroundTracker;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.permission.PermissionUtil;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.models.EnvironmentConfig;
import com.solvetec.froadsqbk.base.libs.modules.encrypt.RSAEncrypt;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.MiscUtils;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.utils.sdk.SocialBankUrlConfigurator;
import com.solvetec.froadsqbk.base.libs.utils.IoUtil;
import com.solvetec.froadsqbk.base.libs.utils.ValueUtil;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.pos.manager.POSManager;
import com.solvetec.froadsqbk.sdk.R;
import com.solvetec.froadsqbk.zxing.utils.SysUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SQApplication extends Application {
	
	private final static String TAG = "SQApplication";

	/**
	 * Set by createSQApplication, and getApp returns null before that; clearWebkitCookie and
	 * onBankAppLogoutAccount dereference it without a check, so they must run after
	 * initialization.
	 */
	private static SQApplication instance;
	/**
	 * Application context of whichever Application was passed to createSQApplication; it is used
	 * instead of this object's own context, which may never be attached in SDK mode.
	 */
	private static Context appContext;
	/**
	 * The Application passed to createSQApplication, which can be a host app rather than this
	 * object.
	 */
	private static Application realApplication;

	//是否正在退出
	private boolean exiting = false;

	//是否使用自定义配置
	private boolean customConfigEnabled = false;
	/**
	 * Created lazily by getSdkCustomConfig when no config was set, so callers never get null from
	 * that getter.
	 */
	private SdkCustomConfig sdkCustomConfig;

	//apk文件路径
	private String apkCachePath;

	/**
	 * Loaded from configuration only when still null; reloadSocialBank applies the stored
	 * environment and custom config again to this same object.
	 */
	private SocialBank socialBank;

	private static final int MAX_COUNT = 100;
	//是否强制升级
	private boolean forceInstall = false;


	/*
	 * 注册应用前后台切换的监听，切换时发送模块事件
	 */
	private void registerAppStateListener(Application app) {
		// Tracker obtained from the app passed in, so with an embedding host the host's activities
		// drive these callbacks.
		final ActivityForegroundTracker tracker = ActivityForegroundTracker.getInstance(app);
		tracker.addListener(new ActivityForegroundTracker.ForegroundListener() {

			@Override
			public void onBecameForeground() {
				SQLog.d(TAG, "Become Foreground");
                // Sent through the tracker's main-thread post, so ModulesManager handles it off
                // this callback.
                tracker.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SQLog.d(TAG, "Send module event MODULE_EVENT_TYPE_SOCIAL_BANK_UI_FOREGROUND");
                        // Event type 6, logged as the foreground event, carries the UI currently
                        // held by UIHandlerManger.
                        ModuleEvent event = new ModuleEvent(6, UIHandlerManger.getInstance().getCurrentUI());
                        ModulesManager.getInstance().handleModuleEvent(event);
                    }
                });
				
			}

			@Override
			public void onBecameBackground() {
				SQLog.d(TAG, "Become Background");
				// exitApp sets exiting before finishing every UI, so going to the background
				// during exit posts no event and shows no toast.
				if (!exiting) {
					tracker.postToMainThread(new Runnable() {
						@Override
						public void run() {
							SQLog.d(TAG, "Send module event MODULE_EVENT_TYPE_SOCIAL_BANK_UI_BACKGROUND");
							ModuleEvent event = new ModuleEvent(7, UIHandlerManger.getInstance().getCurrentUI());
							ModulesManager.getInstance().handleModuleEvent(event);
						}
					});
					// Only a standalone social bank shows this toast, which puts the process's
					// app_name string into the hide message; a lookup that gives an id of zero or
					// less shows nothing.
					if (socialBank.isSocialBankStandalone()) {
						String processName = SysUtil.getAppProcessName(appContext);
						if (!StringUtils.isEmpty(processName)) {
							int resId = MiscUtils.getResourceIdByName(processName, "string", "app_name");
							if (resId > 0) {
								ToastUtil.showMessage(
										appContext,
										String.format(
												ValueUtil.getString4(appContext, R.string.sqsdk_app_hide_toast),
												ValueUtil.getString4(appContext, resId)));
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 账户退出处理
	 */
	private void logoutSocialBankAccount(boolean callbackJS) {
		// Clears the stored account and sends event type 5 before the login handler is asked, so
		// modules see the logout first.
		PreferenceStore.clearUserAccount(getAppContext());
		ModuleEvent event = new ModuleEvent(5, null);
		ModulesManager.getInstance().handleModuleEvent(event);
		SocialBankOperationManager socialBankParamsManager = SocialBankOperationManager.getInstance();
		ISocialBankHandler operationHandler = socialBankParamsManager.getOperationHandler(2);
		if (operationHandler instanceof ISocialBankLoginHandler) {
			ISocialBankLoginHandler socialBankLoginHandler = (ISocialBankLoginHandler) operationHandler;
			// Webkit cookies are cleared only when onLoginResult returns false; any handler that
			// is not an ISocialBankLoginHandler skips both cookie clearing and the JS callback.
			boolean loginResult = socialBankLoginHandler.onLoginResult();
			if (!loginResult) {
				clearWebkitCookie();
			}
			// True when reached from logoutAccountNotify and false from onBankAppLogoutAccount, so
			// only the notify path calls jointLogout.
			if (callbackJS) {
				socialBankLoginHandler.jointLogout();
			}
		}
	}

	/**
	 * 清理cookie
	 */
	private static void clearWebkitCookie() {
		SQLog.d(TAG, "clearWebkitCookie");
		try {
			CookieManager cookieManager;
			CookieSyncManager cookieSyncManager;
			// The app type picks the strategy: type 1 blanks two named cookies for the index URL,
			// type 0 removes every cookie, and any other type returns without change.
			int socialBankAppType = getApp().getSocialBank().getSocialBankAppType();

			if (socialBankAppType == 1) {
				String indexUrl = getApp().getIndexUrl();
				// A blank or non-http(s) index URL gives no URL to scope the cookies to, so
				// nothing is cleared.
				if (!URLUtil.isNetworkUrl(indexUrl)) {
					return;
				}
				CookieManager.getInstance().setAcceptCookie(true);
				// From API 21 CookieManager writes to storage with flush; older devices reach the
				// CookieSyncManager sync at the end instead.
				if (Build.VERSION.SDK_INT >= 21) {
					CookieManager.getInstance().setCookie(indexUrl, "u_login_token=;Domain=.socialbank.example;path=/", null);
					CookieManager.getInstance().setCookie(indexUrl, "memberCode=;Domain=.socialbank.example;path=/", null);
					cookieManager = CookieManager.getInstance();
					cookieManager.flush();
					return;
				}
				CookieManager.getInstance().setCookie(indexUrl, "u_login_token=;Domain=.socialbank.example;path=/");
				CookieManager.getInstance().setCookie(indexUrl, "memberCode=;Domain=.socialbank.example;path=/");
				// CookieSyncManager.getInstance throws unless createInstance ran first, so this
				// order must stay.
				CookieSyncManager.createInstance(getAppContext());
				cookieSyncManager = CookieSyncManager.getInstance();
			} else if (socialBankAppType == 0) {
				if (Build.VERSION.SDK_INT >= 21) {
					CookieManager.getInstance().removeAllCookies(null);
					cookieManager = CookieManager.getInstance();
					cookieManager.flush();
					return;
				}
				CookieManager.getInstance().removeAllCookie();
				CookieSyncManager.createInstance(getAppContext());
				cookieSyncManager = CookieSyncManager.getInstance();
			} else {
				return;
			}
			// Only the two pre-API-21 branches get here; every other path returns earlier.
			cookieSyncManager.sync();
		} catch (Exception e) {
			// Failures are swallowed so logout and login go on; only debug logging prints the
			// trace and shows a test toast.
			if (SQLog.isDebug()) {
				e.printStackTrace();
				ToastUtil.showMessage(getAppContext(), "测试信息：社区银行cookie清除异常，详情请看日志");
			}
		}
	}
	
	/**
	 * Opens the asset only to test that it exists: if the .cer file opens, the stream is closed
	 * and RSAEncrypt is initialized with that name, otherwise with the name that has no extension.
	 */
	private void initRsaCertificate() {
		InputStream inputStream = null;
		try {
			inputStream = appContext.getAssets().open("solvetec_key.cer");
		} catch (Exception e) {
			// 证书文件不存在时使用默认密钥
		}
		if (inputStream != null) {
			IoUtil.closeQuietly(inputStream);
			RSAEncrypt.getRSAEncrypt().init(appContext, "solvetec_key.cer");
		} else {
			RSAEncrypt.getRSAEncrypt().init(appContext, "solvetec_key");
		}
		
	}
	
	/**
	 * Order matters: the static references come first because every init step reads appContext,
	 * and initSocialBankConfig must run before initStandaloneSdk and the POS check, which
	 * dereference socialBank.
	 */
	public static void createSQApplication(Application app, SQApplication subApp) {
		Log.i(TAG, "createSQApplication start -->" + app.getPackageName());
		realApplication = app;
		instance = subApp;
		appContext = app.getApplicationContext();
		subApp.initSocialBankConfig();
		subApp.initStandaloneSdk();
		if (subApp.socialBank.isSupportPOSPrint()) {
			POSManager.getInstance().connectPrinterService(appContext);
		}
		// The activity tracker, foreground listener, RSA keys, native database libraries and full
		// module setup happen only in the process named after the package.
		if (isMainProcess()) {
			app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
			subApp.registerAppStateListener(app);
			subApp.initRsaCertificate();
			// SQLCipher's native libraries must be loaded before any encrypted database is opened
			// in this process.
			SQLiteDatabase.loadLibs(app);
			if (subApp.socialBank.isStandaloneApp()) {
				SQLog.setDebug(subApp.socialBank.isPrintLog());
				// WebView remote debugging needs API 19 and is turned on only when the
				// configuration asks for printed logs.
				if (android.os.Build.VERSION.SDK_INT >= 19 && subApp.socialBank.isPrintLog()) {
					WebView.setWebContentsDebuggingEnabled(true);
				}
			} else {
				SQLog.i(TAG, "sdk mode");
			}
			ModulesManager.getInstance().initialize();
		} else {
			// Secondary processes skip the UI-related setup and load module state through
			// initializeFromRemote.
			ModulesManager.getInstance().initializeFromRemote();
		}
		SQLog.d(TAG, "Application initialize completely>>>Url:" + subApp.getIndexUrl());
	}

	private void initSocialBankConfig() {
		if (socialBank == null) {
			SQLog.d(TAG, "initSocialBankFromConfigAndCache>>>mSocialBank is null");
			socialBank = SocialBank.getSocialBankFromConfigurations(appContext);
		}
		// An invalid configuration is only logged; the custom config below is still applied to it.
		if(!socialBank.isSocialBankValid()) {
			Log.e(TAG, "错误：当前应用缺少配置文件\"socialbankconfig.xml\"，请将此文件放入res/xml目录。");
		} else {
			SQLog.d(TAG, "initSocialBankFromConfigAndCache>>>mSocialBank isSocialBankValid");
			if (socialBank.isCanConfigEnvironment()) {
				SQLog.d(TAG, "initSocialBankFromConfigAndCache>>>mSocialBank isCanConfigEnvironment");
				// A non-empty stored environment string overrides the configured URLs, and only
				// when the configuration allows environment switching.
				String env = PreferenceStore.getEnvironment();
				SQLog.d(TAG, "initSocialBankFromConfigAndCache>>>environment:" + env);
				if (!StringUtils.isEmpty(env)) {
					EnvironmentConfig config = new EnvironmentConfig();
					config.fromStoreString(env);
					String type = config.getEnvironmentType();
					SQLog.d(TAG, "initSocialBankFromConfigAndCache>>>type:" + type);
					// A type that does not parse stays 0, so "2" gives type 2 while "abc" or null
					// gives 0.
					int tn = 0;
					try {
						tn = Integer.parseInt(type);
					} catch (NumberFormatException unused) {
						
					}
					socialBank.setEnvironmentType(tn);
					socialBank.setIndexUrl(config.getEnvironmentUrl());
					socialBank.setAppUpdateUrl(config.getEnvironmentAppUpdateUrl());
					socialBank.setAppSplashPageUrl(config.getEnvironmentAppSplashPageUrl());
					socialBank.setAppAdPageUrl(config.getEnvironmentAppAdPageUrl());
					socialBank.setAppAdImghost(config.getEnvironmentAppAdImghost());
					socialBank.setLoginUrl(config.getEnvironmentLoginUrl());
				}
			}
		}
		// Applied last, so custom config values win over both the configuration file and the
		// stored environment.
		if (customConfigEnabled) {
			SQLog.d(TAG, "use custom config");
			socialBank.setWechatAppKey(getSdkCustomConfig().getWxAppkey());
			socialBank.setAppId(getSdkCustomConfig().getAppId());
			socialBank.setNXYStandard(getSdkCustomConfig().isNXYStandard());
			SocialBankUrlConfigurator.applyEnvironmentConfig(getSdkCustomConfig(), socialBank);
		}
	}
	
	private void initStandaloneSdk() {
		// The legacy database cleaner runs only for a standalone social bank whose package name is
		// exactly this one.
		if (socialBank.isSocialBankStandalone() && "com.cn.solvetec.mobileplatform".equals(appContext.getPackageName())) {
			LegacyDbCleaner.run();
		}
	}

	/**
	 * True only if a running process has this pid and is named exactly after the package, so a
	 * process named "pkg:remote" gives false, as does a null or empty process list.
	 */
	private static boolean isMainProcess() {
		int pid = android.os.Process.myPid();
		
		String mainProcessName = appContext.getPackageName();
		
		ActivityManager am = ((ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE)); 
				
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses(); 
		
		if (processInfos == null || processInfos.isEmpty()) {
			return false;
		}
		
		for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
			if (appProcess.pid == pid && appProcess.processName.equals(mainProcessName)) {
				SQLog.d(TAG, "process name is: " + appProcess.processName);
				return true;
			}
	    }

		return false;
	}

	public static SQApplication getApp() {
		return instance;
	}
	
	public static Context getAppContext() {
		return appContext;
	}
	
	/**
	 * Reads the first line of /proc/<pid>/cmdline and trims it, which also strips the trailing NUL
	 * padding; any error is printed and null is returned.
	 */
	public static String getProcessName(int pid) {
		BufferedReader reader  = null;
		String processName = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String packageName = reader.readLine();
			if (!TextUtils.isEmpty(packageName)) {
				packageName = packageName.trim();
			}
			processName = packageName;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return processName;
	}
	
	public static Application getRealApplication() {
		return realApplication;
	}
	
	public static void onBankAppLogoutAccount() {
		SQLog.d(TAG, "onBankAppLogoutAccount");
		// Only type 1 apps act on a host logout, and without calling back into JS.
		if (SQApplication.getApp().getSocialBank().getSocialBankAppType() == 1) {
			getApp().logoutSocialBankAccount(false);
		}
	}
	
	public static void resumeEmbedSQUI() {
		// Local broadcast, so only receivers registered in this process get the resume request.
		Intent intent = new Intent("com.solvetec.froadsqbk.base.libs.views.fragments.resumeui.action");
		LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
	}

	/**
	 * Tries the AndroidX MultiDex class and then the support library one by reflection; if neither
	 * loads, the error is only printed and startup goes on.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			Class<?> multiDex = PermissionUtil.loadClass("androidx.multidex.MultiDex", "android.support.multidex.MultiDex");
			Method method = multiDex.getMethod("install", Context.class);
			method.invoke(null, this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void enableCustomConfig(boolean customConfigEnabled) {
		this.customConfigEnabled = customConfigEnabled;
	}
	
	/**
	 * 结束应用
	 */
	public void exitApp() {
		if (appContext != null) {
			Log.i(TAG, appContext.getPackageName() + " exitApp()");
		}
		// Set before the UIs finish so the background callback that their closing may trigger
		// stays quiet.
		exiting = true;
		UIHandlerManger.getInstance().finishAllUI();
		// Event type 10 is also sent by onTerminate, so modules get the same signal on either
		// path.
		ModuleEvent event = new ModuleEvent(10);
		ModulesManager.getInstance().handleModuleEvent(event);
		killProcess();
	}
	
	public String getApkCachePath() {
		return apkCachePath;
	}

	public String getAppName() {
		return AppResources.getAppLabel(appContext);
	}

	public String getAppVersionName() {
		String version = "";
		try {
			// Gives an empty string when the package info cannot be read.
			version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return version;
	}

	@Override
	public Context getApplicationContext() {
		// In SDK mode this instance may never get a base context, so super throws or returns null
		// and the host's stored context is used.
		Context context = null;
		try {
			context = super.getApplicationContext();
		} catch (NullPointerException e) {
			SQLog.e(TAG, e.getMessage());
		}
		if (context == null) {
			SQLog.e(TAG, "不建议在sdk模式下直接调用SQApplication中的getApplicationContext方法");
			context = getAppContext();
		}
		return context;
	}

	@Override
	public AssetManager getAssets() {
		AssetManager asset = null;
		try {
			// Same fallback as getApplicationContext, but only for a NullPointerException; a null
			// result is returned as is.
			asset = super.getAssets();
		} catch (NullPointerException e) {
			SQLog.e(TAG, e.getMessage());
			SQLog.e(TAG, "不建议在sdk模式下直接调用SQApplication中的getAssets方法");
			asset = getAppContext().getAssets();
		}
		return asset;
	}

	public String getIndexUrl() {
		return socialBank.getIndexUrl();
	}

	@Override
	public Resources getResources() {
		Resources resources = null;
		try {
			// Falls back to the stored context's resources on a NullPointerException, like
			// getAssets.
			resources = super.getResources();
		} catch (NullPointerException e) {
			SQLog.e(TAG, e.getMessage());
			SQLog.e(TAG, "不建议在sdk模式下直接调用SQApplication中的getResources方法");
			resources = getAppContext().getResources();
		}
		return resources;
	}

	public SdkCustomConfig getSdkCustomConfig() {
		if (sdkCustomConfig == null) {
			sdkCustomConfig = new SdkCustomConfig();
		}
		return sdkCustomConfig;
	}

	public SocialBank getSocialBank() {
		return socialBank;
	}
	
	public String getSocialBankUserAgentString() {
		String version = "";
		try {
			version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			SQLog.e(TAG, e.getMessage());
		}
		
		// Fixed SDK prefix plus the package's versionName, which is empty if the lookup failed.
		return "SDK 3.9.3; singleApp " + version;
	}
	
	/**
	 * 应用是否在前台
	 * @return true:在前台 false：后台
	 */
	public boolean isAppOnForeground() {
        if (appContext == null) {
            return false;
        }
        
		KeyguardManager kg = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
		// A locked screen counts as background even if the app's task is on top.
		if (kg != null && kg.inKeyguardRestrictedInputMode()) {
			//在锁屏界面隐身
			return false;
		} else {
			return SystemUtil.appIsAtTaskTop(appContext, appContext.getPackageName());
		}
	}

	public boolean isForceInstall() {
		return forceInstall;
	}

	public boolean isUserLoggedIn() {
		LoginManager moduleManager = LoginManager.getModuleManager();
		// No LoginManager module means no login, so false is returned.
		if (moduleManager == null) {
			return false;
		}
		return moduleManager.isLoggedIn();
	}

	/**
	 * 杀死进程
	 */
	public void killProcess() {
		// Posted to the main looper with a 100 ms delay, so main-thread messages already queued,
		// such as the exit event work, can run before the process dies.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 100);
	}

	/**
	 * 登录结果回调
	 */
	public void loginStatusCallback() {
		SocialBankOperationManager socialBankOperationManager = SocialBankOperationManager.getInstance();
		// Handler 2 is cast to ISocialBankLoginHandler whenever it is non-null; a null handler
		// sends nothing to JS.
		ISocialBankHandler socialBankLoginHandler = socialBankOperationManager.getOperationHandler(2);
		if (socialBankLoginHandler != null) {
			SQLog.d(TAG, "socialBankLoginHandler != null");
			String data = "";
			// A true result clears cookies and returns the formatted MAC from LoginManager; false
			// returns {"result":"cancel"} to the pending JS call.
			if (((ISocialBankLoginHandler) socialBankLoginHandler).onLoginResult()) {
				SQLog.d(TAG, "onLoginResult() == true");
				clearWebkitCookie();
				data = LoginManager.getModuleManager().getFormatMac();
			} else {
				SQLog.d(TAG, "onLoginResult() == false");
				data = "{\"result\":\"cancel\"}";
			}
			SQLog.d(TAG, "join login data = " + data);
			JsBridgeManager.getInstance().notifySuccess(data);
		} else {
			SQLog.d(TAG, "socialBankLoginHandler == null");
		}
	}
	
	public void logoutAccountNotify() {
		logoutSocialBankAccount(true);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The standalone path passes this object as both the Application and the SDK instance;
		// exiting is reset after setup.
		createSQApplication(this, this);
		exiting = false;
	}
	
	/**
	 * 自定义登录完成通知
	 */
	public void onCustomLoginComplete() {
		SQLog.i(TAG, "onCustomLoginComplete...");
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.solvetec.froadsqbk.base.libs.views.customlogin.complete"));
	}
	
	@Override
	public void onTerminate() {
		if (appContext != null) {
			Log.i(TAG, "onTerminate: " + appContext.getPackageName());
		}
		// Modules get the same exit event as exitApp before the framework's own termination.
		ModuleEvent event = new ModuleEvent(10);
		ModulesManager.getInstance().handleModuleEvent(event);
		super.onTerminate();
	}
	
	public void reloadSocialBank() {
		// Reapplies the stored environment and custom config to the existing socialBank, then
		// sends event type 8 so modules can pick up the new URLs.
		initSocialBankConfig();
		ModuleEvent event = new ModuleEvent(8, null);
		ModulesManager.getInstance().handleModuleEvent(event);
	}
	
	public void setApkCachePath(String apkCachePath) {
		this.apkCachePath = apkCachePath;
	}

	public void setForceInstall(boolean forceInstall) {
		this.forceInstall = forceInstall;
	}

	public void setOneReplyLoginListener(IInSiteLoginLister inSiteLoginLister) {
		// Does nothing when no LoginManager module exists yet, so a listener set too early is
		// dropped.
		LoginManager moduleManager = LoginManager.getModuleManager();
		if (moduleManager != null) {
			moduleManager.setInSiteLoginLister(inSiteLoginLister);
		}
	}

	public void setSdkCustomConfig(SdkCustomConfig sdkCustomConfig) {
		this.sdkCustomConfig = sdkCustomConfig;
	}
	
	public void seteIDContractUserInfo(String json) {
		// Saves the user info JSON first, so it is stored before the main activity starts.
		UserInfoDao.getInstance().saveUserInfo(appContext, json);
		Intent intent = new Intent(appContext, SqMainMultiContentActivity.class);
		// NEW_TASK is required when starting from an application context; CLEAR_TOP brings back an
		// existing instance and closes activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		appContext.startActivity(intent);
	}
	
}
