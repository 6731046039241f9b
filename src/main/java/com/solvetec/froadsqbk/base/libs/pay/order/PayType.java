/*
 * Lists the payment channels, each with a numeric code and a name equal to the constant's own
 * name.
 */
package com.solvetec.froadsqbk.base.libs.pay.order;

public enum PayType {

	invalid(-1, "invalid"), 
	weixin_pay(26, "weixin_pay"),
	alli_pay(15, "alli_pay"),
	alli_pay_solvetec_score(16, "alli_pay_solvetec_score"),
	alli_pay_bank_score(17, "alli_pay_bank_score");

	private PayType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * Maps 26, 15, 16 and 17 to their constants; any other code, including -1, returns invalid, so
	 * the result is never null.
	 */
	public static PayType fromCode(int code) {
		PayType result = PayType.invalid;
		switch (code) {
		case 26:
			result = PayType.weixin_pay;
			break;
		case 15:
			result = PayType.alli_pay;
			break;
		case 16:
			result = PayType.alli_pay_solvetec_score;
			break;
		case 17:
			result = PayType.alli_pay_bank_score;
			break;
		}
		return result;
	}

	private String name;
	private int code;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
}
