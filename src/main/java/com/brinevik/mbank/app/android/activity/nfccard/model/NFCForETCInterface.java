/*
 * Outcome callbacks for the ETC card write: success with a message, network failure, timeout, or
 * card failure.
 */
package com.brinevik.mbank.app.android.activity.nfccard.model;

public interface NFCForETCInterface {
	/**
	 * 网络请求异常
	 */
	void failCallBackForETC();

	/**
	 * 连接nfc成功回调
	 */
	void sucessCallBackForETC(String msg);

	/**
	 * 超时回调
	 */
	void timeOutCallBackForETC();

	/**
	 * 卡片操作异常
	 */
	void localWriteCardExceptionForETC();
	
}
