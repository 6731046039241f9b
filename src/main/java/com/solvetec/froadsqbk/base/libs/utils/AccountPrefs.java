/*
 * Reads, writes and removes string values in one shared-preferences file opened in private mode
 * (0), so account-related settings persist across launches; each static call reopens the file
 * through the Context it is given.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送 与 登录用户相关的配置信息
 */
public class AccountPrefs {
	private static final String PREFS_NAME = "com.solvetec.froadsqbk.base.libs.modules.xgpush.XgPushModuleManager.ACCOUNT";
	Context context;
	public AccountPrefs(Context context){
		this.context = context;
	}

	public static String getValue(Context context, String key){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,0);
		// A missing key yields an empty string rather than null, so callers test the result with a
		// blank check.
		return prefs.getString(key, "");
	}

	public static void putValue(Context context, String key, String value){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,0);
		// commit() writes synchronously and blocks until the value is stored.
		prefs.edit().putString(key, value).commit();
	}

	public static void removeValue(Context context, String key){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,0);
		prefs.edit().remove(key).commit(); 
	}

}
