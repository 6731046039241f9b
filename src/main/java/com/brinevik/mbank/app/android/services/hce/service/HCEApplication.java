/*
 * Runs the base application's startup only when running in the main process.
 */
package com.brinevik.mbank.app.android.services.hce.service;

import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.utils.ProcessUtil;

public class HCEApplication extends MyApplication {
	
	@Override
	public void onCreate() {
		if (ProcessUtil.isMainProcess(this)) {
			super.onCreate();
		}
	}
	
}
