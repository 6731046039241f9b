/*
 * Sets up Tencent Bugly crash reporting with the given app id and starts it when asked.
 */
package com.solvetec.froadsqbk.base.libs.bugcollect;

import android.content.Context;
import android.util.Log;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * bugly helper
 */
class BuglyHelper {
	private static final String TAG = "b";

	/**
	 * 初始化 bugly
	 */
	public static void initBugly(Context context, String id) {
		SQLog.d(TAG, "init bugly:" + id);
		String packageName = context.getPackageName();
		String processName = SQApplication.getProcessName(android.os.Process.myPid());
		// Upload is turned on only when this process's name equals the package name or cannot be
		// found, so a process whose name differs from the package has upload turned off.
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// only the main process uploads
		strategy.setUploadProcess(processName == null || processName.equals(packageName)); 

		// Bugly's debug mode follows the app's SQLog debug setting.
		CrashReport.initCrashReport(context.getApplicationContext(), id, SQLog.isDebug(), strategy);
	}

	/**
	 * 启动 bugly 崩溃上报
	 */
	public static void startCrashReport() {
		Log.i(TAG, "startCrashReport: ");
		CrashReport.startCrashReport();
	}
}
