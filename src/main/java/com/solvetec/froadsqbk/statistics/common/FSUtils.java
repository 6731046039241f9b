/*
 * Helpers over PackageManager and the private fs_config preferences file. isInstallOrUpdate
 * compares the stored version string with the current versionName-versionCode pair to classify a
 * launch. isOsChanged compares a stored API level with the running one. Both read through
 * getConfigData, which yields an empty string for missing keys.
 */
package com.solvetec.froadsqbk.statistics.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class FSUtils {

	/**
	 * 
	 * <功能简述>获取应用的第一次安装的时间
	 */
	public static String getAppInstallTime(Context context) {
		// Stays empty if the package lookup fails, since the exception is swallowed.
		String installTime = "";
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			installTime = String.valueOf(packageInfo.firstInstallTime); // 获得应用第一次安装的时间(毫秒)
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installTime;
	}

	public static String getAppVersionName(Context context) {
		String verion = "";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// For versionName 1.2 and versionCode 5 this yields "1.2-5", the form that
			// isInstallOrUpdate compares against the stored value.
			verion = pinfo.versionName + "-" + pinfo.versionCode;// versionCode用来比较版本号大小
		} catch (Exception e) {
		}
		return verion;
	}

	
	/**
	 * 
	 * <功能简述>获取配置文件中的数据
	 */
	public static String getConfigData(Context context, String key) {
		SharedPreferences shared = context.getSharedPreferences(FSConstant.FS_CONFIG,
				Context.MODE_PRIVATE);
		return shared.getString(key, "");
	}
	
	/**
	 * 
	 * <功能简述>向配置文件中添加数据
	 */
	public static void setConfigData(Context context, String key, String value) {
		SharedPreferences shared = context.getSharedPreferences(FSConstant.FS_CONFIG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is persisted when this returns.
		editor.commit();
	}

	/**
	 * 
	 * <功能简述>判断是否是首次安装\升级启动\正常启动
	 */
	public static int isInstallOrUpdate(Context context) {
		String configVersion = getConfigData(context, FSConstant.KEY_APP_VERSION);
		if(isStringEmpty(configVersion)){	// 首次安装自然采集基础数据
			return FSPolicy.INSTALL_STATE;
		}
		// Any stored value that differs from the current one, including an older version, counts
		// as an update.
		if(getAppVersionName(context).equals(configVersion)){	// 正常启动
			return FSPolicy.NORMAL_STATE;
		}else{	// 升级启动
			return FSPolicy.UPDATE_STATE;
		}
	}
	
	/**
	 * 
	 * <功能简述>判断手机系统版本是否发生改变
	 */
	public static boolean isOsChanged(Context context){
		String configOsValue = getConfigData(context, FSConstant.KEY_DEVICE_OS);
		if(isStringEmpty(configOsValue)){ // 未保存过系统版本，视为已改变
			return true;
		}
		// A stored value that is not an integer makes valueOf throw NumberFormatException.
		int configOsDIntValue = Integer.valueOf(configOsValue);
		return Build.VERSION.SDK_INT != configOsDIntValue ? true : false;
	}
	
	/**
	 * 
	 * <功能简述>判断字符串是否为空
	 */
	public static boolean isStringEmpty(String str){
		// Whitespace-only strings count as empty; for example "  " trims to length 0.
		return str == null || str.trim().length() < 1;
	}
	
}
