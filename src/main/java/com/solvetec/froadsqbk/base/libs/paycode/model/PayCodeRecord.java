/*
 * Plain data holder for a pay-code card record: bank and card details, member, merchant and client
 * codes, an order id, a start and end time, and the holder's identity fields. It has no logic of
 * its own, and each accessor reads or writes one field.
 */
package com.solvetec.froadsqbk.base.libs.paycode.model;

public class PayCodeRecord {


	private String bankCode;
	private String bankName;
	private String cardNumber;
	private String cardType;

	private String clientId;

	/**
	 * Primitive flags, so they read as false until a setter changes them.
	 */
	private boolean confirmed;

	private boolean enabled;

	private String memberCode;

	private String merchantCode;
	private String merchantName;
	private String orderId;
	/**
	 * Boxed Long values, so a start time, end time or id that was never set reads as null rather
	 * than 0.
	 */
	private Long startTime;
	private Long endTime;
	private Long id;
	private String cardHostName;
	private String mobile;
	private String identifyType;
	private String identifyNo;
	private String validStatus;
	/**
	 * Named isDefault, while its setter is setDefault; code that maps by property name must
	 * account for this.
	 */
	private boolean isDefault;
	
	public String getOrderId() {
		return orderId;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public String getMemberCode() {
		return memberCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getClientId() {
		return clientId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	@Override
	public String toString() {
		// Delegates to Object.toString, so it prints the class name and hash code rather than any
		// field values.
		return super.toString();
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setCardHostName(String cardHostName) {
		this.cardHostName = cardHostName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setIdentifyType(String identifyType) {
		this.identifyType = identifyType;
	}

	public void setIdentifyNo(String identifyNo) {
		this.identifyNo = identifyNo;
	}

	public void setValidStatus(String validStatus) {
		this.validStatus = validStatus;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
