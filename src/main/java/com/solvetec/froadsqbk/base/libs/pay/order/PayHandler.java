/*
 * Contract for a payment channel: startPay begins a payment for an order, and handleResult maps
 * the outcome message back to that order.
 */
package com.solvetec.froadsqbk.base.libs.pay.order;

import android.os.Message;

import java.util.Map;

public interface PayHandler {
	public void startPay(PayOrder payParams, Map<String, String> context);

	public PayOrder handleResult(Message msg);
}
