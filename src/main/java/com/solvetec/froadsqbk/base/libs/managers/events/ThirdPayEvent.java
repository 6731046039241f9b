/*
 * Aimed only at the third-party pay manager, it carries an int result code and an Android Message;
 * the Message is kept by reference, not copied.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

import android.os.Message;

import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;

import java.util.Arrays;

/**
 * 第三方支付事件
 */
public class ThirdPayEvent extends ModuleEvent2 {
	private int resultCode;
	private Message message;
	
	public ThirdPayEvent(int resultCode, Message message) {
		super(Arrays.asList(ModuleClassNames.THIRD_PAY_MANAGER));
		this.resultCode = resultCode;
		this.message = message;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Message getMessage() {
		return message;
	}
	
	
}
