/*
 * Parsed status of one pay-code order. The predicates map the orderStatus string onto the cases
 * that PayCodeChecker and PayCodeQueue branch on: processing is "2" or "3", closed is "6",
 * rejected is "5" and completed is "1" or "4".
 */
package com.solvetec.froadsqbk.base.libs.paycode.model;

public class PayCodeResult {

	public static final String STATUS_1 = "1";
	public static final String STATUS_2 = "2";
	public static final String STATUS_3 = "3";
	public static final String STATUS_4 = "4";
	public static final String STATUS_5 = "5";
	public static final String STATUS_6 = "6";

	/**
	 * Set from the response's needPwd field and false unless that field is the string "1".
	 */
	private boolean needPassword;

	private long time;
	private String orderId;
	private String orderStatus;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setNeedPassword(boolean needPassword) {
		this.needPassword = needPassword;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatus() {
		return orderStatus;
	}
	
	/**
	 * A null or unlisted status makes every predicate false, so such a result falls through to the
	 * non-terminal branches.
	 */
	public boolean isProcessing() {
		return STATUS_2.equals(orderStatus) || STATUS_3.equals(orderStatus);
	}

	public boolean isClosed() {
		return STATUS_6.equals(orderStatus);
	}
	
	public boolean isRejected() {
		return STATUS_5.equals(orderStatus);
	}

	public boolean isCompleted() {
		return STATUS_1.equals(orderStatus) || STATUS_4.equals(orderStatus);
	}

	public boolean isNeedPassword() {
		return needPassword;
	}

}
