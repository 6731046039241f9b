/*
 * Registers the app's own uncaught-exception handler on the given Application.
 */
package com.solvetec.froadsqbk.base.libs.bugcollect;

import android.app.Application;

import com.solvetec.froadsqbk.statistics.exceptioncatch.FSCrashCatchHandler;

/**
 * crash handler
 */
class CrashCatchHelper {
	
	/**
	 * SQBank Error Catch Handler
	 */
	public static void registerCrashHandler(Application app) {
		FSCrashCatchHandler.register(app,false,true);
	}
}
