/*
 * Static helpers that read and write string values in Android SharedPreferences files opened in
 * private mode. Most methods use the shared "user.data" file, while the gesture, finger, GuiGi and
 * PicBase methods open a file named by a caller argument, so the same key is kept apart per mchnt,
 * per cerNo or per caller-chosen name. Every getter returns "" when the key is absent, and every
 * clear method writes "" instead of removing the key, so a cleared value and a never-saved value
 * read the same. Writes through commit() finish before the call returns; writes through apply()
 * reach disk in the background.
 */
package com.brinevik.mbank.app.utils.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 闪屏图、登录账号SharedPreferences工具类
 *
 */
public class SharedPreUtils {

	/**
	 * 读取手势登录账号
	 * 
	 * @param context
	 * @return
	 */
	public static String getGestureAccout(Context context,String mchnt) {
		// mchnt names the preferences file, so calls with different mchnt values read different
		// files and never see each other's gesture account.
		final SharedPreferences sharedPreferences = context.getSharedPreferences(mchnt, Context.MODE_PRIVATE);
		
		return sharedPreferences.getString("gesture_session_certNo", "");
	}
	
	/**
	 * Uses the same per-mchnt file as getGestureAccout but the "finger_session_certNo" key, so
	 * both accounts sit side by side in one file and clearing one leaves the other intact.
	 */
	public static String getFingerAccout(Context context,String mchnt) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences(mchnt, Context.MODE_PRIVATE);
		return sharedPreferences.getString("finger_session_certNo", "");
	}

	/**
	 * 读取登录账号
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginAccount(Context context) {
		// Reads "debit", a different key from the "session_certNo" read by getloginAccout below,
		// despite the near-identical method names.
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);

		return sharedPreferences.getString("debit", "");
	}

	/**
	 * 读取登录证件号
	 *
	 * @param context
	 * @return
	 */
	public static String getloginAccout(Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		return sharedPreferences.getString("session_certNo", "");
	}

	public static void clearGestureAccount(Context context,String mchnt) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(mchnt, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// commit() writes synchronously on the calling thread; its boolean result is not used
		// here.
		editor.putString("gesture_session_certNo", "").commit();
	}
	
	public static void clearFingerAccount(Context context,String mchnt) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(mchnt, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("finger_session_certNo", "").commit();
	}

	public static String getWalletToken(Context context){
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);

		return sharedPreferences.getString("walletToken", "");
	}

	public static void saveToken(Context context,String walletToken){
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Per the SharedPreferences contract, a null walletToken removes the key, after which
		// getWalletToken returns "".
		editor.putString("walletToken", walletToken).commit();
	}

	public static void saveCerNo(Context context,String cerNo){
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Stored under "cerNo", separate from "session_certNo", so saving here does not change
		// what getloginAccout returns.
		editor.putString("cerNo", cerNo).commit();
	}

	public static String getCerNo(Context context){
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);

		return sharedPreferences.getString("cerNo", "");
	}


	public static void saveOpenFlag(Context context,String openFlag){
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("openFlag", openFlag).commit();
	}

	public static void clearOpenFlag(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("openFlag", "").commit();
	}

	public static String getOpenFlag(Context context){
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		return sharedPreferences.getString("openFlag", "");
	}

	public static void clearWalletToken(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("walletToken", "").commit();
	}

	public static String getSettingFlag(Context context,String key) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		// saveSettingFlag stores the literal "noSetting" under this key, so callers get
		// "noSetting" after a save and "" before it or after clearSettingFlag.
		return sharedPreferences.getString("noSetting", "");
	}

	public static void saveSettingFlag(Context context,String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("noSetting", "noSetting").commit();
	}

	public static void clearSettingFlag(Context context,String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("noSetting", "").commit();
	}

	/**
	 * The key is caller-chosen within "user.data", so passing a key such as "openFlag" or
	 * "walletToken" overwrites the value that the dedicated getters read.
	 */
	public static void saveFlag(Context context,String key,String flag){
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, flag).commit();
	}

	public static String getFlag(Context context,String key){
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}

	public static String getThirdAcc(Context context){
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		return sharedPreferences.getString("minThirdAcc", "");
	}

	public static void saveThirdAcc(Context context,String minThirdAcc){
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		// apply() updates the in-memory values at once and writes to disk in the background,
		// unlike the commit() calls above, so the call does not block on file I/O.
		sharedPreferences.edit().putString("minThirdAcc", minThirdAcc).apply();
	}

	public static String getPublicIp(Context context){
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		return sharedPreferences.getString("publicNetIp", "");
	}

	public static void savePublicIp(Context context,String publicNetIp){
		SharedPreferences sharedPreferences = context.getSharedPreferences("user.data", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("publicNetIp", publicNetIp).apply();
	}

    public static void saveLoginGuiGi(Context context,String cerNo){
        // cerNo is both the file name and the stored value: after saveLoginGuiGi(ctx, "A"),
        // getLoginGuiGi(ctx, "A") returns "A", and after celarLoginGuiGi(ctx, "A") it returns "".
        SharedPreferences sharedPreferences = context.getSharedPreferences(cerNo, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("guiji", cerNo).apply();
    }

	public static void celarLoginGuiGi(Context context,String cerNo){
		SharedPreferences sharedPreferences = context.getSharedPreferences(cerNo, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("guiji", "").apply();
	}

    public static String getLoginGuiGi(Context context,String cerNo){
        final SharedPreferences sharedPreferences = context.getSharedPreferences(cerNo, Context.MODE_PRIVATE);
        return sharedPreferences.getString("guiji", "");
    }

	public static void savePicBase(Context context,String xianshi,String key,String value){
		// xianshi selects the preferences file and key the entry inside it; getPicBase must be
		// given the same pair to read the value back.
		SharedPreferences sharedPreferences = context.getSharedPreferences(xianshi, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(key,value).apply();
	}

	public static String getPicBase(Context context,String xianshi,String key){
		final SharedPreferences sharedPreferences = context.getSharedPreferences(xianshi, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}
}
