/*
 * Serializable account record with name, id, session and referer strings, all mutable through
 * setters. The constructors fill only the id, or the id and name, and leave the other fields null
 * until set.
 */
package com.solvetec.froadsqbk.base.libs.models;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.io.Serializable;

public class UserAccount implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized accounts readable across class changes that stay
	 * serialization-compatible.
	 */
	private static final long serialVersionUID = 42L;

	private String accountName;// 账号名称
	private String accountId;// 账号id
	private String accountSession;// 账号session
	
	private String referer;

	public UserAccount() {
		super();
	}

	public UserAccount(String accountId) {
		super();
		this.accountId = accountId;
	}

	/**
	 * The id comes first and the name second, the reverse of the field order, so swapped arguments
	 * compile silently.
	 */
	public UserAccount(String accountId, String accountName) {
		super();
		this.accountName = accountName;
		this.accountId = accountId;
	}

	/**
	 * Looks at accountId alone, delegating the blank test to StringUtils.isBlank; the name and
	 * session play no part.
	 */
	public boolean accountIdIsEmpty() {
		return StringUtils.isBlank(accountId);
	}


	/**
	 * @return the accountId
	 */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * @return the accountName
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * @return the accountSession
	 */
	public String getAccountSession() {
		return accountSession;
	}

	
	/**
	 * @return the referer
	 */
	public String getReferer() {
		return referer;
	}

	/**
	 * @param accountId
	 *            the accountId to set
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * @param accountName
	 *            the accountName to set
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * @param accountSession
	 *            the accountSession to set
	 */
	public void setAccountSession(String accountSession) {
		this.accountSession = accountSession;
	}

	
	public void setReferer(String referer) {
		this.referer = referer;
	}

	@Override
	public String toString() {
		// Null fields print as the word null inside the quotes, e.g. accountName='null'.
		return "UserAccount{" + "accountName='" + accountName + '\''
				+ ", accountId='" + accountId + '\'' + ", accountSession='"
				+ accountSession + '\'' + ", referer='" + referer + '\'' + '}';
	}
}
