/*
 * Carries the ten text fields of a certificate applicant's details, which are set one by one
 * through setters and read back through matching getters. The null and length messages for codes
 * 1010 to 1029 in SDKErrorCode name these same ten fields.
 */
package com.renlelio.nxy.bean;

public class UserInfo {
	
	/**
	 * Each field starts null. The setters store whatever they are given, including null or empty
	 * strings, without checks or trimming.
	 */
	private String address;
	private String email;
	private String engName;
	private String idTypeCode;
	private String openFlag;
	private String organCode;
	private String telNo;
	private String userIdNo;
	private String userName;
	private String websiteCode;
	
	
	public String getAddress() {
		return address;
	}
	public String getEmail() {
		return email;
	}
	public String getEngName() {
		return engName;
	}
	public String getIdTypeCode() {
		return idTypeCode;
	}
	public String getOpenFlag() {
		return openFlag;
	}
	public String getOrganCode() {
		return organCode;
	}
	public String getTelNo() {
		return telNo;
	}
	public String getUserIdNo() {
		return userIdNo;
	}
	public String getUserName() {
		return userName;
	}
	public String getWebsiteCode() {
		return websiteCode;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEngName(String engName) {
		this.engName = engName;
	}
	public void setIdTypeCode(String idTypeCode) {
		this.idTypeCode = idTypeCode;
	}
	public void setOpenFlag(String openFlag) {
		this.openFlag = openFlag;
	}
	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}
	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}
	public void setUserIdNo(String userIdNo) {
		this.userIdNo = userIdNo;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setWebsiteCode(String websiteCode) {
		this.websiteCode = websiteCode;
	}
	
	
}
