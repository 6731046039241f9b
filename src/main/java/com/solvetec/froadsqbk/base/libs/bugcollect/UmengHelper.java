/*
 * Thin wrappers around the Umeng SDK: one-time setup with an app key, per-activity resume and
 * pause calls, and a process-kill hook, each logged through SQLog before being passed on.
 */
package com.solvetec.froadsqbk.base.libs.bugcollect;

import android.content.Context;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * umeng helper 
 */
class UmengHelper {
	private static final String TAG = "d";
	
	/**
	 * umeng on kill process
	 */
	public static void killUmengProcess(Context context){
		SQLog.d(TAG, "onKillProcess: ");
		MobclickAgent.onKillProcess(context);
	}
	
	public static void initUmeng(Context context, String id) {
		SQLog.d(TAG, "init umeng:" + id);
		// Encryption, crash capture, page mode and logging are all set before UMConfigure.init is
		// called with the key.
		UMConfigure.setEncryptEnabled(false);
		MobclickAgent.setCatchUncaughtExceptions(true); // 采集崩溃日志
        // In manual mode, page tracking depends on onResumeUmeng and onPauseUmeng being called for
        // each activity.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL); // 手动采集
        UMConfigure.setLogEnabled(SQLog.isDebug());
        UMConfigure.init(context, id, SQLog.isDebug() ? "debug" : "release", UMConfigure.DEVICE_TYPE_PHONE, null);
	}
	
	public static void onPauseUmeng(Context context){
		SQLog.d(TAG, "mob onPause:" + context.getClass().getName());
		MobclickAgent.onPause(context);
	}
	
	public static void onResumeUmeng(Context context){
		SQLog.d(TAG, "mob onResume:" + context.getClass().getName());
		MobclickAgent.onResume(context);
	}
}
