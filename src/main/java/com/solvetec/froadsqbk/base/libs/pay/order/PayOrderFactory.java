/*
 * Maps a PayType to its order class: AliPayParams for the three Alipay types, WechatPayParams for
 * weixin_pay and a plain PayOrder otherwise. It then stores the order string and parses it.
 */
package com.solvetec.froadsqbk.base.libs.pay.order;

public class PayOrderFactory {
	public static PayOrder create(PayType type, String order) {
		PayOrder result = null;
		if (type.equals(PayType.alli_pay)) {
			result = new AliPayParams(type);
		} else if (type.equals(PayType.weixin_pay)) {
			result = new WechatPayParams(type);
		} else if (type.equals(PayType.alli_pay_solvetec_score)) {
			result = new AliPayParams(type);
		} else if (type.equals(PayType.alli_pay_bank_score)) {
			result = new AliPayParams(type);
		} else {
			result = new PayOrder(type);
		}
		result.setOrderInfo(order);
		result.parse();
		return result;
	}
}
