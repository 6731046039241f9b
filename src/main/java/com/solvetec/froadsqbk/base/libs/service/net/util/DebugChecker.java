/*
 * True only if SQLog debugging is on and the app reports itself debuggable; the second check runs
 * only after the first passes.
 */
package com.solvetec.froadsqbk.base.libs.service.net.util;

import android.content.Context;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.utils.DeviceDebugUtils;

public class DebugChecker {
	
	public static boolean isDebugEnabled(Context context){
		return SQLog.isDebug() && DeviceDebugUtils.isAppDebuggable(context);
	}
}
