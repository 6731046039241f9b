/*
 * Aimed only at the WX login manager, it takes five strings; the receiver can read back the auth
 * code and state through the getters.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;

import java.util.Arrays;

/**
 * 微信登录事件
 */
public class WXLoginEvent extends ModuleEvent2 {
	private String authCode;
	private String state;
	private String extraCode;
	private String openId;
	private String nonce;
	
	public WXLoginEvent(String authCode, String state, String extraCode,
			String openId, String nonce) {
		super(Arrays.asList(ModuleClassNames.WX_LOGIN_MANAGER));
		this.authCode = authCode;
		this.state = state;
		this.openId = openId;
		this.nonce = nonce;
	}

	public String getState() {
		return state;
	}
	
	public String getAuthCode() {
		return authCode;
	}
}
