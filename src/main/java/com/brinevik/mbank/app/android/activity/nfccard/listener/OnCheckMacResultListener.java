/*
 * Callback for the MAC check step of a card operation: one method receives the read entity and
 * amounts on success, and the other reports a timeout.
 */
package com.brinevik.mbank.app.android.activity.nfccard.listener;

import android.content.Context;

import com.brinevik.mbank.app.android.activity.nfccard.bean.ReadInfo;

public interface OnCheckMacResultListener {

	/**
	 * @param entity
	 *            nfcId mac2 asn
	 */
	public void onSuccessForCheckMac(ReadInfo entity, String realityMoney,
			String balanceMoney, String asn, Context context);

	/**
	 * 超时
	 */
	public void onTimeoutForCheckMac();

}
