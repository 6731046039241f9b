/*
 * An event aimed only at the code-on-pay manager that carries a result code and a message;
 * FIRST_RESULT_CODE and SECOND_RESULT_CODE are two named codes a sender can pass.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;

import java.util.Arrays;

/**
 * 扫码支付事件
 */
public class CodeOnPayEvent extends ModuleEvent2 {
	public static final int FIRST_RESULT_CODE = 10017;
	public static final int SECOND_RESULT_CODE = 10018;
	
	private String message;
	
	private int resultCode;

	public CodeOnPayEvent(int resultCode, String message) {
		super(Arrays.asList(ModuleClassNames.CODE_ON_PAY_MANAGER));
		this.resultCode = resultCode;
		this.message = message;
	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	public String getMessage() {
		return message;
	}
}
