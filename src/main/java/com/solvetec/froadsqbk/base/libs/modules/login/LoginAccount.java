/*
 * Holds the logged-in account's name and id and persists them as one parameter string under a
 * single DataClipDbHelper key. save serializes both fields with StringUtil.appendParameter. load
 * reads the string back and parses each field, using an empty string for any key that is not
 * found.
 */
package com.solvetec.froadsqbk.base.libs.modules.login;

import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.database.DataClipDbHelper;

/**
 * 登录帐户相关的信息
 * 
 */
public class LoginAccount {

	/**
	 * 存储使用的key
	 */
	private final static String STORAGE_KEY = "LoginAccount";


	/**
	 * 帐户编号
	 */
	private final static String ACCOUNT_ID_KEY = "accountId";
	private String accountId;

	/**
	 * 帐户名称
	 */
	private final static String ACCOUNT_NAME_KEY = "accountName";
	private String accountName;

	/**
	 * 空帐户的构造方法
	 */
	public LoginAccount() {

	}

	/**
	 * 构造方法
	 * 
	 * @param name
	 *            帐户名称
	 * @param id
	 *            帐户id
	 */
	public LoginAccount(String name, String id) {
		this.accountName = name;
		this.accountId = id;

	}

	/**
	 * 将所有需要保存的信息转换生成字符串
	 * 
	 * @return
	 */
	private String toParamString() {
		StringBuffer buffer = new StringBuffer();
		StringUtil.appendParameter(buffer, ACCOUNT_NAME_KEY, accountName);
		// accountId goes through String.valueOf while accountName is passed directly, so a null id
		// is written as the text "null".
		StringUtil.appendParameter(buffer, ACCOUNT_ID_KEY, String.valueOf(accountId));

		return buffer.toString();
	}

	/**
	 * 从字符串中解析信息
	 * 
	 * @param info
	 */
	private void parseParamString(String info) {

		accountName = StringUtil.getParseValue(info, ACCOUNT_NAME_KEY, "");
		accountId = StringUtil.getParseValue(info, ACCOUNT_ID_KEY, "");

	}

	/**
	 * @return 从存储中读取的帐户
	 */
	protected static LoginAccount load() {
		LoginAccount account;
		// load always returns a new object, even when nothing is stored; callers judge it by its
		// fields, as isValid and getCurrentLoginAccount do.
		String loginInfo = DataClipDbHelper.getInstance().getValue(STORAGE_KEY);
		account = new LoginAccount();
		account.parseParamString(loginInfo);

		return account;
	}

	/**
	 * @return the accountId
	 */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * @param accountId
	 *            the accountId to set
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * @return the accountName
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * @param accountName
	 *            the accountName to set
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * 判断当前的帐号非空
	 * 
	 * @return
	 */
	protected boolean isValid() {
		// Valid only when both name and id are non-empty; an account with just one of them counts
		// as not logged in.
		if (StringUtil.isEmpty(accountName) || StringUtil.isEmpty(accountId)) {
			return false;
		}

		return true;
	}

	/**
	 * 保存帐户信息
	 */
	public void save() {
		String info = toParamString();
		// Overwrites the single record under STORAGE_KEY, so at most one account is saved at a
		// time.
		DataClipDbHelper.getInstance().putValue(STORAGE_KEY, info);
	}

}
