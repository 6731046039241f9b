/*
 * Outcome callbacks for the standard card recharge write. Success carries the real amount, a
 * response message and the recharge response bean, and three other methods report network failure,
 * timeout or card failure.
 */
package com.brinevik.mbank.app.android.activity.nfccard.model;

import com.brinevik.mbank.app.android.activity.nfccard.bean.NFCCardRechargeRespBean;

public interface NFCInterface {
	/**
	 * 网络请求异常
	 */
	void failCallBack();

	/**
	 * 连接nfc成功回调
	 * 
	 * @param realityMoney
	 * @param respMessage
	 */
	void sucessCallBack(String realityMoney, String respMessage,
			NFCCardRechargeRespBean mBankTransferSearchRespBean);

	/**
	 * 超时回调
	 */
	void timeOutCallBack();

	/**
	 * 卡片操作异常
	 */
	void localWriteCardException();
}
