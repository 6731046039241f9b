/*
 * Runs as a TimerTask that reads HeartBeatMonitor's elapsed time and the app's foreground state,
 * then acts on GestureLockManager. A run while the app is in the background marks validation as
 * pending. Once the elapsed time reaches the timeout, the run clears the unlocked flag and, if a
 * lock is still required, asks the manager to show validation. Cancelling drops the held Service
 * reference.
 */
package com.solvetec.froadsqbk.base.libs.modules.gesturelock;

import android.app.Service;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.HeartBeatMonitor;

import java.util.TimerTask;

public class ActiveCheckTask extends TimerTask {
	private static final String TAG = "SocialBankActiveCheckerTask";
	private static final long HEARTBEAT_TIMEOUT_MS = 300000L;
	private Service service;
	
	@Override
	public boolean cancel() {
		service = null;
		return super.cancel();
	}
	
	public ActiveCheckTask(Service service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		GestureLockManager lm = GestureLockManager.getInstance();
		if (lm == null) {
			return;
		}
		
		HeartBeatMonitor monitor = HeartBeatMonitor.getInstance();
		long elapsedTime = monitor.getElapsedTime();
		SQLog.d(TAG, "elapsedTime is " + elapsedTime);
		
		boolean appOnForeground = SQApplication.getApp().isAppOnForeground();
		SQLog.d(TAG, "Current app is in foreground:" + appOnForeground);
		
		if (!appOnForeground) {
			lm.setPendingValidate(true);
		}
		
		// 300000 ms is five minutes: an elapsed time of 300000 re-locks, while 299999 does not.
		if (elapsedTime >= HEARTBEAT_TIMEOUT_MS) {
	        lm.resetUnlocked();
	        
	        SQLog.d(TAG, "Gesture lock is required " + lm.shouldValidate());
	        if (lm.shouldValidate()) {
	        	lm.showGestureValidation(service);
	        }
		}
	}

}
