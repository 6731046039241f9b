/*
 * Static accessors over SharedPreferences for app settings: the environment, splash data, guide
 * flags, payment flags and expiry, the contact sync count, version strings, template URLs and the
 * signed-in account. A value goes either to one shared default file or to a private file named
 * after the key itself. The useDefault flag of getString2 and putString3 makes that choice. The
 * default file's SharedPreferences object is cached in a static field on first use. A value must
 * be read with the same choice it was written with; otherwise the read misses and returns the
 * default. Booleans and numbers are stored as strings and parsed on read.
 */
package com.solvetec.froadsqbk.base.libs.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvetec.froadsqbk.android.utils.ConfuseDataUtil;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.models.UserAccount;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

public class PreferenceStore {

	private static final String TAG = "f";
	/**
	 * Set once by getDefaultPreferences from the first context passed in, and reused for every
	 * later access to the default file.
	 */
	private static SharedPreferences preferences;	//顶层存储
	private static final String DEFAULT_PREFS_NAME = "STORGE_PREFERENCE_NAME_DEFAULT";
	private static final String ENVIRONMENT_KEY = "STORGE_PREFERENCE_NAME_ENVIRONMENT";
	private static final String VERSION_GUIDE_KEY = "STORGE_PREFERENCE_NAME_VERSION_GUIDE";
	private static final String SPLASH_IMAGE_ID_KEY = "STORGE_PREFERENCE_NAME_SPLASH_IMAGE_ID";
	private static final String SDK_VERSION_KEY = "STORGE_PREFERENCE_NAME_SDK_VERSION";
	/**
	 * Each prefix is joined with a suffix from the caller, so each payment type or prefix gets its
	 * own key. Because these entries are accessed with useDefault false, each also gets its own
	 * file.
	 */
	public static final String PAY_SAVE_INFO_KEY_PREFIX = "CODE_ON_PAY_SAVE_INFO_KEY_";
	//离线验证数据
	public static final String PAY_OFF_LINE_KEY_PREFIX = "CODE_ON_PAY_OFF_LINE_KEY_";
	public static final String PAY_USER_GUIDE_KEY = "CODE_ON_PAY_USER_GUIDE_KEY";
	//通讯录同步信息标识
	private static final String SYNC_CONTACTS_SIZE_KEY = "sqsdk_sp_synccontacts_size";
	public static final String LATEST_APP_VERSION_KEY = "latest_app_version";
	private static final String SPLASH_LINK_KEY = "STORGE_PREFERENCE_NAME_SPLASH_Link";
	private static final String SPLASH_IMAGE_URL_KEY = "STORGE_PREFERENCE_NAME_SPLASH_ImageUrl";
	private static final String INDEX_URL_KEY = "STORGE_PREFERENCE_NAME_INDEXURL";

	private static final String STATUS_BAR_BGCOLOR_KEY = "SQ_SDK_SYSTEM_STATUS_BAR_BGCOLOR";
	private static final String ZJHK_VISIT_TEMPLATE_URL_KEY = "SQ_SDK_ZJHK_VISIT_TEMPLATE_URL";
	private static final String ZJHK_TEL_TEMPLATE_URL_KEY = "SQ_SDK_ZJHK_TEL_TEMPLATE_URL";
	private static final String ZJHK_SMS_TEMPLATE_URL_KEY = "SQ_SDK_ZJHK_SMS_TEMPLATE_URL";

	//用户信息
	public static final String USER_ACCOUNT_NAME_KEY = "sq_sdk_user_accountName";
	public static final String USER_ACCOUNT_ID_KEY = "sq_sdk_user_accountId";
	public static final String USER_ACCOUNT_SESSION_KEY = "sq_sdk_user_accountSession";
	public static final String USER_ACCOUNT_REFERER_KEY = "sq_sdk_user_accountReferer";


    /********************************* inner method ********************************/

	public static String getString2(Context context, String key, String defaultValue,
									 boolean useDefault) {
		// With useDefault false, the file name and the entry key are the same string: key K is
		// read from file K under entry K.
		return (useDefault ? getDefaultPreferences(context)
				: context.getSharedPreferences(key, Context.MODE_PRIVATE)).getString(key,
				defaultValue);
	}

	/**
	 * Always reads the per-key file, never the default file.
	 */
	public static String getString3(Context context, String key, String defaultValue) {
		return getString2(context, key, defaultValue, false);
	}

	/**
	 * 写到XML中
	 */
	public static void putString3(Context context, String key, String value, boolean useDefault){
		// commit writes synchronously, so the value is on disk when this returns. The apply calls
		// further down write in the background instead.
		SharedPreferences preferences = useDefault ? getDefaultPreferences(context) : context
				.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(key, value);
		ed.commit();
	}
	public static void putString4(Context context, String key, String value) {
		// Writes to the per-key file; reads must use getString3 or getString2 with useDefault
		// false.
		putString3(context,key,value, false);
	}

	//静态的方法，在整个APP中都能调用。
	public static SharedPreferences getDefaultPreferences(Context context) {
		// Only the null check guards the cache, so after the first call the context argument is
		// ignored.
		if (preferences == null) {
			preferences = context.getSharedPreferences(DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		}
		return preferences;
	}

	//当前接口环境
	public static String getEnvironment() {
		// Read from the default file; an environment that was never set comes back as an empty
		// string.
		return getString2(SQApplication.getAppContext(), ENVIRONMENT_KEY, "", true);
	}

	//将指定key 里的value写到XML中
	public static void setEnvironment(String value) {
		PreferenceStore.putString3(SQApplication.getAppContext(), ENVIRONMENT_KEY, value, true);
	}

	// 获取当前环境的版本用于引导页状态缓存
	public static boolean isVersionGuide(String value) {
		// Example: isVersionGuide("2") reads the per-key file named VERSION_GUIDE_KEY+"2". Missing
		// or empty text gives false, "true" gives true, and any other text parses as false.
		String strGuid = getString3(SQApplication.getAppContext(), PreferenceStore.VERSION_GUIDE_KEY + value, "");
		return StringUtils.isEmpty(strGuid) ? false : Boolean.parseBoolean(strGuid);
	}

	//存SharedPreferences 引导页缓存版本
	public static void setVersionGuide(String key, boolean value) {
		// The stored value pairs with isVersionGuide only when the same suffix is used, since both
		// go through the per-key file.
		putString4(SQApplication.getAppContext(), VERSION_GUIDE_KEY + key, String.valueOf(value));
	}

	/**
	 * 重置闪屏图片id
	 *
	 */
	public static void resetSplashImageId() {
		// "0" is also the default of getSplashImageId, so a reset id reads the same as one that
		// was never set.
		setSplashImageId("0");
	}

	//获得SharedPreferences 保存的闪屏key
	public static String getSplashImageId() {
		return getString2(SQApplication.getAppContext(), SPLASH_IMAGE_ID_KEY, "0", true);
	}

	//将闪屏key写到XML中
	public static void setSplashImageId(String value) {
		putString3(SQApplication.getAppContext(), SPLASH_IMAGE_ID_KEY, value, true);
	}

	public static void setSyncContactsSize(int value) {
		// Stored as decimal text, so 12 becomes "12".
		putString3(SQApplication.getAppContext(), SYNC_CONTACTS_SIZE_KEY, value+"", true);
	}

	public static int getSyncContactsSize() {
		// Parses the stored text, with "0" when the entry is absent. Text that is not a decimal
		// int makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(getString2(SQApplication.getAppContext(), SYNC_CONTACTS_SIZE_KEY, "0", true));
	}

	//得到最新主App版本号
	public static String getLatestAppVersion(){
		// Returns null when no version has ever been stored.
		return getString2(SQApplication.getAppContext(), LATEST_APP_VERSION_KEY, null, true);
	}

	//set app最新版本
	public static void setLatestAppVersion(String value){
		putString3(SQApplication.getAppContext(), LATEST_APP_VERSION_KEY, value, true);
	}

	/**
	 * 获取当前支付优惠用户引导状态
	 * @return true:已引导 false:从来没引导过
     */
	public static boolean isPayUserGuide() {
		String strGuid = getString3(SQApplication.getAppContext(), PreferenceStore.PAY_USER_GUIDE_KEY, "");
		// Missing or empty text reads as false; only text that parses as true yields true.
		return StringUtils.isEmpty(strGuid) ? false : Boolean.parseBoolean(strGuid);
	}

	/**
	 * 支付优惠用户引导
	 * @param value true:引导过 false:没有引导过
     */
	public static void setPayUserGuide(boolean value) {
		putString4(SQApplication.getAppContext(), PreferenceStore.PAY_USER_GUIDE_KEY, String.valueOf(value));
	}

	/**
	 * 同步支付优惠保存信息
	 * @param isSave true:同步过 false:没有同步过
     * @param type 同步类型：银行卡支付、手机话费支付
     */
	public static void setPaySaveInfo(boolean isSave, String type){
		// The key is the prefix plus type, kept in a per-key file, so isPaySaveInfo must be given
		// the same type string.
		putString4(SQApplication.getAppContext(), PAY_SAVE_INFO_KEY_PREFIX + type, String.valueOf(isSave));
	}

	public static boolean isPaySaveInfo(String type){
		String strGuid = getString3(SQApplication.getAppContext(), PAY_SAVE_INFO_KEY_PREFIX + type, "");
		return StringUtils.isEmpty(strGuid) ? false : Boolean.parseBoolean(strGuid);
	}
	
	/**
	 * 设置离线验证过期时间
     */
	public static void setPayOfflineExpiry(long expires, String prefix){
		// An empty prefix writes nothing, which matches the 0 that getPayOfflineExpiry returns for
		// one.
		if(StringUtils.isEmpty(prefix)){
			return;
		}
		// Stored as an absolute time, not a duration: with currentTimeMillis at 1000 and expires
		// at 500, "1500" is saved.
		String exp = Long.toString(System.currentTimeMillis() + expires);
        PreferenceStore.putString4(SQApplication.getAppContext(),PAY_OFF_LINE_KEY_PREFIX + prefix,String.valueOf(exp));
	}

	public static long getPayOfflineExpiry(String prefix){
		if(StringUtils.isEmpty(prefix)){
			return 0l;
		}
		String strGuid = getString3(SQApplication.getAppContext(), PAY_OFF_LINE_KEY_PREFIX + prefix, "");
		// Returns 0 for an empty prefix or when nothing is stored; otherwise the stored
		// millisecond time. Non-numeric text makes Long.parseLong throw NumberFormatException.
		return StringUtils.isEmpty(strGuid) ? 0l : Long.parseLong(strGuid);
	}

	/**
	 * 获得SharedPreferences 保存的跳转链接
	 */
	public static String getSplashLink(){
		// "0" is both the default here and what resetSplashLink writes, so a reset link and an
		// unset link read alike.
		return getString2(SQApplication.getAppContext(), SPLASH_LINK_KEY, "0", true);
	}
	 /**
     * 赋值跳转链接
     */
	public static void setSplashLink(String link){
		putString3(SQApplication.getAppContext(), SPLASH_LINK_KEY, link, true);
	}

	/**
	 * 获得SharedPreferences 保存的闪屏图片地址
	 */
	public static String getSplashImageUrl(){
		// Returns "0" when no image URL has been set.
		return getString2(SQApplication.getAppContext(), SPLASH_IMAGE_URL_KEY, "0", true);
	}
	
	/**
	 * 赋值闪屏图片地址
	 */
	public static void setSplashImageUrl(String imageUrl){
		putString3(SQApplication.getAppContext(), SPLASH_IMAGE_URL_KEY, imageUrl, true);
	}

	/**
	 * 重置跳转链接
	 */
	public static void resetSplashLink(){
		setSplashLink("0");
	}

    public static void saveUserAccount(Context context, UserAccount userAccount) {
        // The class lock stops this method, clearUserAccount and getUserAccount from interleaving
        // with one another. All four fields go through one editor, so a single apply publishes
        // them together.
        synchronized (PreferenceStore.class) {
            // A null account writes null into every field. The id and session go through
            // ConfuseDataUtil.simpleConfuse before storing, so they must be read back through
            // simpleUnConfuse, as getUserAccount does; the name and referer are stored as given.
            getDefaultPreferences(context).edit()
                    .putString(USER_ACCOUNT_NAME_KEY, userAccount == null ? null : userAccount.getAccountName())
                    .putString(USER_ACCOUNT_ID_KEY, userAccount == null ? null :
							ConfuseDataUtil.simpleConfuse(userAccount.getAccountId()))
                    .putString(USER_ACCOUNT_SESSION_KEY, userAccount == null ? null :
							ConfuseDataUtil.simpleConfuse(userAccount.getAccountSession()))
                    .putString(USER_ACCOUNT_REFERER_KEY, userAccount == null ? null : userAccount.getReferer())
                    .apply();
        }
    }

	public static void clearUserAccount(Context context) {
		synchronized (PreferenceStore.class) {
			// Removes only the four account entries; other settings in the default file stay as
			// they are.
			getDefaultPreferences(context).edit()
					.remove(USER_ACCOUNT_NAME_KEY)
					.remove(USER_ACCOUNT_ID_KEY)
					.remove(USER_ACCOUNT_SESSION_KEY)
					.remove(USER_ACCOUNT_REFERER_KEY)
					.apply();
		}
	}

	public static UserAccount getUserAccount(Context context) {
		synchronized (PreferenceStore.class) {
			// A new UserAccount is returned even when nothing is stored. Its name and referer are
			// then null, and its id and session hold whatever simpleUnConfuse returns for null.
			UserAccount user = new UserAccount();
			user.setAccountName(getString2(context, USER_ACCOUNT_NAME_KEY, null, true));
			user.setAccountId(ConfuseDataUtil.simpleUnConfuse(getString2(context, USER_ACCOUNT_ID_KEY,
					null, true)));
			user.setAccountSession(ConfuseDataUtil.simpleUnConfuse(getString2(context, USER_ACCOUNT_SESSION_KEY,
					null, true)));
			user.setReferer(getString2(context, USER_ACCOUNT_REFERER_KEY, null, true));
			SQLog.d(TAG, "return uid:" + user.getAccountId() + " uName:" + user.getAccountName() + " referer:" + user.getReferer());
			return user;
		}
	}

	public static void setIndexUrl(Context context, String indexUrl) {
		// Written with apply into the default file; getIndexUrl returns null until a URL is set.
		getDefaultPreferences(context).edit().putString(INDEX_URL_KEY, indexUrl).apply();
	}


	public static String getIndexUrl(Context context) {
		return getDefaultPreferences(context).getString(INDEX_URL_KEY, null);
	}

	public static void setStatusBarBgColor(Context context, String statusBarDrawable) {
		// Stored as given; getStatusBarBgColor returns null while nothing is set.
		getDefaultPreferences(context).edit().putString(STATUS_BAR_BGCOLOR_KEY, statusBarDrawable).apply();
	}

	public static String getStatusBarBgColor(Context context) {
		return getDefaultPreferences(context).getString(STATUS_BAR_BGCOLOR_KEY, null);
	}


	/**
	 * 保存后台模板数据
	 * @param visit 后台配置的到店自提模板
	 * @param tel 配置的电话预约模板
	 * @param sms 配置的短信预约模板
	 */
	public static void saveZjhkTemplates(Context context, String visit, String tel, String sms) {
		// When all three arguments are blank, no editor is opened and nothing is written.
		if (StringUtils.isBlank(visit) && StringUtils.isBlank(tel) && StringUtils.isBlank(sms)) {
			return;
		}

		SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
		// Each blank argument is skipped, so its previously saved template stays. For example,
		// saveZjhkTemplates(ctx, "v", "", null) replaces only the visit entry.
		if (!StringUtils.isBlank(visit)) {
			editor.putString(ZJHK_VISIT_TEMPLATE_URL_KEY, visit);
		}

		if (!StringUtils.isBlank(tel)) {
			editor.putString(ZJHK_TEL_TEMPLATE_URL_KEY, tel);
		}

		if (!StringUtils.isBlank(sms)) {
			editor.putString(ZJHK_SMS_TEMPLATE_URL_KEY, sms);
		}
		editor.apply();

	}

	public static String getZjhkVisitTemplateUrl(Context context) {
		// Returns null when no visit template has ever been saved.
		return getDefaultPreferences(context).getString(ZJHK_VISIT_TEMPLATE_URL_KEY, null);
	}

	public static String getZjhkTelTemplateUrl(Context context) {
		return getDefaultPreferences(context).getString(ZJHK_TEL_TEMPLATE_URL_KEY, null);
	}

	public static String getZjhkSmsTemplateUrl(Context context) {
		return getDefaultPreferences(context).getString(ZJHK_SMS_TEMPLATE_URL_KEY, null);
	}

	public static void setSdkVersion(String version) {
		// Written to the per-key file by putString4; getSdkVersion reads it back the same way,
		// returning an empty string when unset.
		putString4(SQApplication.getAppContext(), SDK_VERSION_KEY, version);
	}

	public static String getSdkVersion() {
		return getString3(SQApplication.getAppContext(), SDK_VERSION_KEY, "");
	}
}
