/*
 * Holds the outcome of an operation as a plain mutable bean: an integer result code and message, a
 * PIN error code, a device identifier, certificate details (certificate, public key, serial,
 * version and validity bounds, all kept as strings) and raw signature bytes. Every field starts at
 * Java's default (0 or null) until its setter is called, and no setter checks or converts its
 * input.
 */
package com.renlelio.nxy.bean;

public class ResultVo {
	private int resultCode;
	private String resultMsg;
	private int pinErrorCode;
	private String cipherDeviceId;
	private String signCert;
	private String pubKey;
	private String certSerial;
	private String certVersion;
	private String certNotBeforeTime;
	private String certNotAfterTime;
	private byte[] signResult;

	public String getCertNotAfterTime() {
		return certNotAfterTime;
	}

	public String getCertNotBeforeTime() {
		return certNotBeforeTime;
	}

	public String getCertSerial() {
		return certSerial;
	}

	public String getCertVersion() {
		return certVersion;
	}

	public String getCipherDeviceId() {
		return cipherDeviceId;
	}

	public int getPinErrorCode() {
		return pinErrorCode;
	}

	public String getPubKey() {
		return pubKey;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getSignCert() {
		return signCert;
	}

	/**
	 * Returns the stored array itself rather than a copy, so a caller that changes its bytes
	 * changes this object's result too.
	 */
	public byte[] getSignResult() {
		return signResult;
	}

	public void setCertNotAfterTime(String certNotAfterTime) {
		this.certNotAfterTime = certNotAfterTime;
	}

	public void setCertNotBeforeTime(String certNotBeforeTime) {
		this.certNotBeforeTime = certNotBeforeTime;
	}

	public void setCertSerial(String certSerial) {
		this.certSerial = certSerial;
	}

	public void setCertVersion(String certVersion) {
		this.certVersion = certVersion;
	}

	public void setCipherDeviceId(String cipherDeviceId) {
		this.cipherDeviceId = cipherDeviceId;
	}

	public void setPinErrorCode(int pinErrorCode) {
		this.pinErrorCode = pinErrorCode;
	}

	public void setPubKey(String pubKey) {
		this.pubKey = pubKey;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setSignCert(String signCert) {
		this.signCert = signCert;
	}

	/**
	 * Keeps the caller's array reference, so later writes to that array show through
	 * getSignResult.
	 */
	public void setSignResult(byte[] signResult) {
		this.signResult = signResult;
	}

}
