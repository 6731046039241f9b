/*
 * Base order record holding payType, the raw orderInfo string and a params map that subclasses
 * fill. Subclasses override parseFields and fillParams; both the two-argument constructor and
 * parse call parseFields. isValid here always returns false, so a plain PayOrder never validates.
 */
package com.solvetec.froadsqbk.base.libs.pay.order;

import java.util.HashMap;
import java.util.Map;

public class PayOrder {

	protected PayType payType;

	protected String orderInfo;

	protected Map<String, Object> params;

	public PayOrder(PayType payType) {
		params = new HashMap<String, Object>();
		this.payType = payType;
	}

	public PayOrder(PayType payType, String orderInfo) {
		params = new HashMap<String, Object>();
		this.payType = payType;
		this.orderInfo = orderInfo;
		// parseFields is overridable and runs here before any subclass constructor body.
		parseFields();
	}

	public String getOrderInfo() {
		return orderInfo;
	}
	
	public void setOrderInfo(String order){
		this.orderInfo=order;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	public PayType getPayType() {
		return payType;
	}
	
	public boolean isValid(){
		return false;
	}

	protected void parseFields() {
	}
	
	public void parse(){
		parseFields();
	}

	protected void fillParams() {
	}

}
