/*
 * Outcome callbacks for the citizen card write: success carrying a code, network failure, timeout,
 * or card operation failure.
 */
package com.brinevik.mbank.app.android.activity.nfccard.model;

public interface NFCForCitizenInterface {
	/**
	 * 网络请求异常
	 */
	void failCallBackForCitizen();

	/**
	 * 连接nfc成功回调
	 */
	void sucessCallBackForCitizen(String code);

	/**
	 * 超时回调
	 */
	void timeOutCallBackForCitizen();

	/**
	 * 卡片操作异常
	 */
	void localWriteCardExceptionForCitizen();
	
}
