/*
 * Only sessionTimeout and networkFail count as recoverable; every other ApiError, and null, yields
 * false.
 */
package com.solvetec.froadsqbk.base.libs.service.net.util;

import com.solvetec.froadsqbk.base.libs.sync.request.ApiRequestTask;

public class RecoverableErrorChecker {
	
	public static boolean isRecoverable(ApiRequestTask.ApiError error) {
		return error == ApiRequestTask.ApiError.sessionTimeout || error == ApiRequestTask.ApiError.networkFail;
	}

}
