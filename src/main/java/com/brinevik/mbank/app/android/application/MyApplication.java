/*
 * Android application class that runs once per process and sets up shared singletons before any
 * screen uses them. attachBaseContext installs MultiDex first; onCreate then calls init, which
 * sets up, in a fixed order, the security component, debug crash handling, the web cache policy,
 * request parameters and encryption delegates, the database, the image loader, the safe keyboard,
 * icon fonts and the H5 cache. Last, init starts SDKs chosen by the bank number and a stored
 * e-life flag. Request common parameters are built lazily, each time the registered listener is
 * called, not during startup.
 */
package com.brinevik.mbank.app.android.application;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.com.elvitro.FilterUtil;

import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadsqbk.base.libs.main.SQBankInitManager;
import com.solvetec.froadsqbk.base.libs.main.SdkCustomConfig;
import com.ixrenix.jiyansdk.AuthHelper;
import com.ixrenix.jiyansdk.utils.Snoop;
import com.brinevik.android.application.YTBaseApplication;
import com.mividex.util.CrashHandler;
import com.brinevik.android.widget.keyboard.YTKeyboardConfiguration;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.h5cache.H5CacheConfig;
import com.brinevik.h5cache.H5CacheService;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.xdun.BigdataApi;
import com.brinevik.mbank.app.android.services.appserver.utils.SnoopRecord;
import com.brinevik.mbank.app.android.sqlite.DBConfig;
import com.brinevik.mbank.app.android.sqlite.DBConstans;
import com.brinevik.mbank.app.android.sqlite.DBHelper;
import com.brinevik.mbank.app.utils.MyUtils;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VdunManager;
import com.brinevik.mbank.app.utils.webcache.UrlReqInterceptor;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.safe.YTSafe;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.http.AppJSResponseHandler;
import com.brinevik.service.http.AppTextResponseHandler;
import com.brinevik.service.param.YTBaseRequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinevik.universalimageloader.core.download.FixHttpsImageDownloader;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.sputil.SharedPreferenceUtil;
import com.brinevik.utils.NetworkUtils;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.iconfont.IconFontManager;
import com.brinevik.utils.location.ILocation;
import com.brinevik.utils.location.LocactionGdUtil;
import com.brinevik.utils.properties.On_Off;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends YTBaseApplication {

	static {
		// Runs when the class is loaded, before attachBaseContext or onCreate; if the native
		// library cannot be found, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("DalreLia");
	}

	/**
	 * Hex 0x78 is decimal 120.
	 */
	public static final int RESULTCODE_LIFE_CITY_SELETED = 0x78;

	public Activity myActivity;
	private long cookieTime = 0L;
	public final int REQUEST_CODE = 1100;
	public final int RESULT_CODE = 2222;
	public final int BACK = 1010;
	public String GMFlag = "";
	public boolean useNewOCR = false;

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	/**
	 * Order matters for shared singletons: request delegates and the database are registered
	 * before the image loader, keyboard, icon font and H5 cache, and bank-specific SDKs start
	 * last.
	 */
	private void init() {
		NetUtil.log("init()");

		//初始化安全组件
		if (this.getResources().getBoolean(R.bool.open_check)) {
			// Any exception from the security init is logged and swallowed, so startup continues
			// without it.
			try {
				YTSafe.init(MyApplication.mApp);
			} catch (Exception e) {
				Logs.e("BaseApplication", e.getMessage());
			}
		}

		//设置日志
		if (getResources().getBoolean(R.bool.isDebug)) {
			// The crash handler and log level 2 apply only when the isDebug resource is true.
			CrashHandler crashHandler = CrashHandler.getInstance();

			crashHandler.init(this);
			Logs.setLogLevel(2);
		}

		//初始化WebViewCache
		Constans.isUseWebCache = SharedPreferenceUtil.getInfoFromShared("WEB_CACHE_ON", Constans.isUseWebCache);
		// The stored WEB_CACHE_ON value falls back to the current Constans flag; the cache is OPEN
		// only when SDK_INT is at least 20 and the flag is true, so API 19 with the flag on still
		// gets CLOSE.
		UrlReqInterceptor.getInstance().setCachePolicy(
				Build.VERSION.SDK_INT >= 20 && Constans.isUseWebCache ? UrlReqInterceptor.CachePolicy.OPEN
						: UrlReqInterceptor.CachePolicy.CLOSE);

		//初始化请求配置
		initRequestConfig();

		//初始化数据库配置(表的创建和修改)
		initDBConfig();
		// The big data environment is initialized only when the CloseXD switch reports on.
		if (On_Off.isOn("CloseXD")) {
			BigdataApi.initEnv(MyApplication.this, "PMB", "", "", "",
					"172.30.253.113:9003");
		}
		Constans.configServerUrl();//判断使用哪个环境
		//初始化图片加载组件
		initImageLoaderConfig();

		//初始化安全键盘
		initKeyboardConfig();

		if (getResources().getBoolean(R.bool.isDebug)) {
			AuthHelper.setDebugMode(true);
			// In debug builds every Snoop info message is stored through SnoopRecord; the tag
			// argument is dropped.
			Snoop.callback = new Snoop.SnoopCallback() {
				@Override
				public void i(String tag, String msg) {
					SnoopRecord.insertSnoopRecord(msg);
				}
			};
		}
		//初始化字体图标
		initIconFont();

		// 初始化缓存
		initH5CacheConfig();
		Logs.d("BaseApplication", getString(R.string.app_name));


		//银行号为1200时初始化EID
		if(Constans.getBankNo(this).equals("1200")){
			// EID starts only for bank number 1200; envType is 0 in debug builds and 1 otherwise.
			int envType = 1;
			if(getResources().getBoolean(R.bool.isDebug)){
				envType = 0;
			}
			FFTEIDManager.getInstance().setPropertiesFileEnv(envType).init(this);
			// The keyboard callback logs only when setup fails, appending the returned value.
			FFTEIDManager.getInstance().setUsePwdKeyboard(true, (success, value) -> {
				if(!success){
					Logs.d("E-I-D", "EID密码键盘初始化日志"+value);
				}
			});
		}
        // The e-life SDK starts only when the stored flag equals "yes".
        if(Constans.getElife(myActivity).equals("yes")){
		    ELift();
        }
	}

    /**
     * 初始化图片加载组件
     */
	private void initImageLoaderConfig() {
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions.Builder displayConfig = new DisplayImageOptions.Builder();
		displayConfig.showImageOnLoading(R.drawable.default_icon); // 设置图片下载期间显示的图片
		displayConfig.showImageForEmptyUri(R.drawable.default_icon); // 设置图片Uri为空或是错误的时候显示的图片
		displayConfig.showImageOnFail(R.drawable.default_icon); // 设置图片加载/解码过程中错误时候显示的图片
		displayConfig.resetViewBeforeLoading(false);
		displayConfig.cacheInMemory(true); // 设置下载的图片是否缓存在内存中
		displayConfig.cacheOnDisk(true); // 设置下载的图片是否缓存在SD卡中
		displayConfig.considerExifParams(true);
		displayConfig.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
		displayConfig.bitmapConfig(Bitmap.Config.RGB_565); // RGB565比ARGB8888使用内存更少

		// 使用ImageLoaderConfiguration.Builder()创建ImageLoaderConfiguration
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				mApp);
		// 50 * 1024 * 1024 = 52,428,800 bytes for both memory and disk; the disk cache is also
		// capped at 100 files.
		config.memoryCacheSize(50 * 1024 * 1024); // 内存缓存大小
		config.diskCacheSize(50 * 1024 * 1024); // 磁盘缓存大小
		config.diskCacheFileCount(100); // 磁盘缓存文件数量
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator()); // 磁盘缓存文件名称生成器
		config.imageDownloader(new FixHttpsImageDownloader(mApp));
		config.defaultDisplayImageOptions(displayConfig.build()); // 加载图片的默认配置，也可以在loadImage中在每次设置
		if (this.getResources().getBoolean(R.bool.isDebug))
			config.writeDebugLogs();  // 调式模式（Log输出）
		// ImageLoader is a process-wide singleton, so this must run before any image is displayed.
		ImageLoader.getInstance().init(config.build());
	}


	/**
	 * 初始化表
	 */
	private void initDBConfig() {
		// The version, name and creation SQL come from DBConstans; DBHelper owns the built config
		// until onTerminate calls destroy.
		DBConfig.Builder configBuilder = new DBConfig.Builder(mApp);
		configBuilder.setDBVersion(DBConstans.DB_VERSION);
		configBuilder.setDBName(DBConstans.DB_NAME);
		configBuilder.setDBSQL(DBConstans.createSQL());
		DBHelper.getInstance().init(configBuilder.build());
	}

	/**
	 * 初始化请求配置
	 */
	private void initRequestConfig() {
		// Only the listener is registered here; getCommonParams runs each time the request layer
		// calls it.
		YTBaseRequestParams.setParamsInitListener(() -> getCommonParams());

		// Without has_encrypt no delegates are set, and encryption is left to whatever the request
		// classes do by default.
		if (this.getResources().getBoolean(R.bool.has_encrypt)) {
			//加密
			APPRestClient.setEncryptDelegate((inputStr, seed) -> CryptoUtil.encryptDataWithSM(mApp, inputStr, seed));
			//解密
			APPResponseHandler.setDecryptDelegate((inputStr, seed) -> {
				// Empty input returns "" without calling decrypt.
				if (StringUtil.isEmpty(inputStr)) {
					return "";
				}
				return CryptoUtil.decryptDataWithSM(mApp, inputStr, seed);
			});
			//BaseJSInvoke解密
			AppJSResponseHandler
					.setDecryptDelegate((inputStr, seed) -> CryptoUtil.decryptDataWithSM(mApp, inputStr,
							seed));
			// Like the response handler, this delegate returns "" for empty input; the JS handler
			// above passes every input straight to decryptDataWithSM.
			AppTextResponseHandler
					.setDecryptDelegate((inputStr, seed) -> {
						if (StringUtil.isEmpty(inputStr)) {
							return "";
						}
						return CryptoUtil.decryptDataWithSM(mApp, inputStr,
								seed);
					});
		}
	}


	/**
	 * 初始化公参
	 */
	private Map<String, Object> getCommonParams() {
		NetUtil.log("getCommonParams()");
		Map<String, Object> commonParams = new HashMap<String, Object>();

		String sharedValue = SharedPreferencesUtil.getSharePreference(this, "SplashDialog", "SplashActivity");
		// Before either the splash tag is set or the stored SplashDialog value is "true", an empty
		// map is returned and no device data is read.
		if (!((YTBaseApplication) getApplicationContext()).splashTag && !"true".equals(sharedValue))
			return commonParams;
		String eqpSerNo;
		// If reading the UUID throws, eqpSerNo becomes "" and the device number is used instead.
		try {
			eqpSerNo = AndroidUtil.getDeviceUUID(getApplicationContext());
		} catch (Exception e1) {
			eqpSerNo = "";
			e1.printStackTrace();
			NetUtil.log("由于缺少读写文件的权限，造成无法取到手机的设备编号");
		}
		// Trim is used only for the test; a UUID of only spaces falls back to the device number,
		// while a non-blank one is stored untrimmed.
		if (!TextUtils.isEmpty(eqpSerNo.trim())) {
			commonParams.put("eqpSerNo", eqpSerNo);
		} else {
			commonParams.put("eqpSerNo", AndroidUtil.getDeviceNumber(getApplicationContext()));
		}
		String str = (String) commonParams.get("eqpSerNo");
		// A serial of "unknown" from either source is replaced by "" and a toast is shown.
		if (!TextUtils.isEmpty(str) && str.equals("unknown")) {
			ToastTools.showToast(mApp, "设备ID格式不正确");
			commonParams.put("eqpSerNo", "");
		}
		// Model and brand come from Build; eqpTypcd "1" and eqpOpSysDesc "android" are fixed.
		commonParams.put("eqpNm", Build.MODEL);
		commonParams.put("eqpTypcd", "1");
		commonParams.put("eqpBrndNm", Build.BRAND);
		commonParams.put("eqpOpSysDesc", "android");
		commonParams.put("eqpMsgPushId", "01");//推送标识
		commonParams.put("MacAddr", MyUtils.getMacAddr());
		commonParams.put("vernbr", AndroidUtil.getAppVersion(getApplicationContext()));
		// asscOEcd carries the same bank number that init uses to choose SDKs.
		commonParams.put("asscOEcd", getBankCode());
		commonParams.put("iPAddr", NetworkUtils.getIPAddress(getApplicationContext()));

		return commonParams;
	}
	

	/**
	 * 初始化键盘配置
	 */
	private void initKeyboardConfig() {

		YTKeyboardConfiguration.Builder config = new YTKeyboardConfiguration.Builder(mApp);
		// 键盘图标
		config.titleLogo(R.drawable.icon_number_key);
		// 键盘标题
		config.titleName(R.string.keyboard_title_name);

		YTSafeKeyboard.init(config.build());
	}

	/**
	 * 获取银行ID
	 */
	public String getBankCode() {
		// Reads the bank number through the static instance instead of this.
		return Constans.getBankNo(MyApplication.getInstance());
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated process environments, so on real devices the
		// database destroy here may never run.
		super.onTerminate();
		//销毁数据库
		DBHelper.getInstance().destroy();
	}

	public String security = "";

	// 获取LocationUtil
	public static ILocation getLocationUtil() {
		return LocactionGdUtil.getInstance();
	}

	public Activity mMainActivity;

	private void initIconFont() {
		IconFontManager.getInstence().init();
	}

	public boolean isAcctProtect = false;
	public String session_equipNo = "";

	/**
	 * The pattern gives six hyphen-separated fields, from year to second, and is safe to use in a
	 * file name.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * 保存错误信息到文件中
	 *
	 * @param crashInfo
	 * @return 写入的错误信息，失败时为null
	 */
	private String saveCrashInfo2File(String crashInfo) {
		// The file name is crash-<formatted time>-<epoch millis>.txt, so two crashes in the same
		// second still get different names.
		StringBuffer sb = new StringBuffer();

		sb.append(crashInfo);
		long timetamp = System.currentTimeMillis();
		String time = format.format(new Date());
		String fileName = "crash" + "-" + time + "-" + timetamp + ".txt";

		// The file is written only when external storage is mounted; the method returns the
		// written text, or null when storage is unmounted or an IO error occurs.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(FilterUtil.filterPath(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "crash"));
				Log.i("CrashHandler", dir.toString());
				// mkdir creates only the last directory level, under the external storage root.
				if (!dir.exists()) {
					dir.mkdir();
				}

				FileOutputStream fos = new FileOutputStream(new File(dir,
						FilterUtil.filterPath(fileName)));
				fos.write(sb.toString().getBytes());
				fos.close();
				return sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 初始化缓存
	 */
	private void initH5CacheConfig() {
		// Pre-caching is off, and both the check and download URLs use the same service base URL
		// read at this point in startup.
		H5CacheConfig.Builder h5ConfigBuilder = new H5CacheConfig.Builder(mApp);
		//是否进行预缓存
		h5ConfigBuilder.preCache(false);
		h5ConfigBuilder.checkBaseUrl(ServiceUrlManager.getServiceBaseUrl());
		h5ConfigBuilder.downloadBaseUrl(ServiceUrlManager.getServiceBaseUrl());
		h5ConfigBuilder.writeDebugLogs(mApp.getResources().getBoolean(R.bool.isDebug));
		H5CacheService.getInstance().init(h5ConfigBuilder.build());
	}

	/**
	 * 初始化V盾
	 */
	public void initVdun() {
		// The instance is created for its side effects; the returned manager is not kept.
		VdunManager.getInstance(mApp);
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so that classes in secondary dex files
		// can load during init.
		MultiDex.install(this);
	}

	/**
	 * 判断是是否当前银行
	 *
	 * @param prefix "银行码（4位）"
	 * @return
	 */
	public boolean isCurrentBank(String prefix) {
		// Compares the first four characters of the bank number with prefix, so "120001" matches
		// "1200"; empty or null gives false, and a non-empty number needs at least four
		// characters.
		return !TextUtils.isEmpty(Constans.getBankNo(getApplicationContext()))
				&& Constans.getBankNo(getApplicationContext())
				.substring(0, 4).equals(prefix);
	}

    /**
     * 初始化e生活SDK
     */
    private void ELift() {
        SdkCustomConfig sdkCustomConfig = new SdkCustomConfig();
        String bankNo = Constans.getBankNo(MyApplication.this);
        // Test builds use the GRAY environment and all others use PRODUCT.
        if (Configuration.isTest) {
            sdkCustomConfig.setEnvironmentType(SdkCustomConfig.EnvironmentType.GRAY);
        } else {
            sdkCustomConfig.setEnvironmentType(SdkCustomConfig.EnvironmentType.PRODUCT);
        }

		String mCustomAppId = "";
		String mWxAppkey = "";
		boolean isNXYStandard = false;
        // Only 5200, 2200 and 1200 set an app id, a key and the standard flag; any other bank
        // number keeps "" and false.
        if ("5200".equals(bankNo)) {
			mCustomAppId = "hubei";
			mWxAppkey = "WX_APP_ID_PLACEHOLDER_5200";
			isNXYStandard = true;
        } else if ("2200".equals(bankNo)) {
			mCustomAppId = "liaoning";
			mWxAppkey = "WX_APP_ID_PLACEHOLDER_2200";
			isNXYStandard = true;
        }
        if ("1200".equals(bankNo)) {
			mCustomAppId = "hebei";
			mWxAppkey = "WX_APP_ID_PLACEHOLDER_1200";
			isNXYStandard = true;
        }
        sdkCustomConfig.setAppId(mCustomAppId);
		sdkCustomConfig.setWxAppkey(mWxAppkey);
		sdkCustomConfig.setNXYStandard(isNXYStandard);

        // The SDK is initialized before the reflective step below, which builds its JS bridge
        // object.
        SQBankInitManager.init(MyApplication.this,sdkCustomConfig);
        try {
        // The class is loaded by name and built with (Context, MyApplication); the new object is
        // discarded, so it matters only through its constructor, and any failure is logged and
        // ignored.
        Class<?> aClass = Class.forName("com.brinevik.mbank.app.android.activity.ELiftWebJSInvoke");//根据字符串拿到包名类
        Class[] classes = {Context.class,MyApplication.class};
        Constructor<?> con = aClass.getConstructor(classes);
        Object[] objects = {myApplicationContext,MyApplication.this};
        con.newInstance(objects);
            Log.e("OOO","反射传参完成");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("OOO",e.toString());
        }

    }

    /**
	 * 反射设置sdk日志等级
	 * */
	private void setSDKLog(boolean isShow){
		// Writes 1 or 0 into the static field outputLogLevel through reflection; for a static
		// field the object argument is ignored, and any failure is only printed.
		try{
			Class<?> clazz = Class.forName("com.solvetec.ukey.utils.TMKeyLog");
			Field infoField=clazz.getDeclaredField("outputLogLevel");
			infoField.setAccessible(true);
			infoField.set(clazz, isShow ? 1 : 0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
