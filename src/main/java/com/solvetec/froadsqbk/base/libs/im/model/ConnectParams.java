/*
 * Value holder for the settings of one IM connection attempt, filled from the page's JSON by the
 * bridge handler and passed to the connection manager. All fields start null and stay null unless
 * set, and no setter checks or transforms its input. Being Serializable with a fixed version id,
 * instances can be written and read back as long as the field layout stays compatible.
 */
package com.solvetec.froadsqbk.base.libs.im.model;

import java.io.Serializable;

/**
 * Connected parameters.
 */
public class ConnectParams implements Serializable {
	/**
	 * Fixed version id; changing the fields without care breaks reading of objects serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 42L;
	private String bankId = null;
	private String env = null;
	private String logo = null;
	private String type = null;
	private String token = null;
	private String outletId = null;
	private String timestamp = null;
	private String userId = null;
	
	public String getBankId() {
		return bankId;
	}
	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
	public String getEnv() {
		return env;
	}
	public void setEnv(String env) {
		this.env = env;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getOutletId() {
		return outletId;
	}
	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String uid) {
		this.userId = uid;
	}
}
