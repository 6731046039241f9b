/*
 * Aimed only at the login manager, it carries a username and password that the receiver reads back
 * through the getters exactly as the sender passed them.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;

import java.util.Arrays;

/**
 * 登录事件模型
 */
public class LoginEvent2 extends ModuleEvent2 {
	
	private String username;
	private String password;
	
	public LoginEvent2(String username, String password) {
		super(Arrays.asList(ModuleClassNames.LOGIN_MANAGER));
		this.username = username;
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
	
	public String getUsername() {
		return username;
	}
	
}
