/*
 * The input must be a whole number of fen. A fraction such as "12.5" makes setScale(2) throw
 * ArithmeticException, and non-numeric text throws NumberFormatException.
 */
package com.brinevik.mbank.app.android.activity.nfccard.utils;

import java.math.BigDecimal;

/**
 * 卡片金额换算
 */
public class Hex {

	/**
	 * 分转元，保留两位小数，如"1234"为"12.34"
	 */
	public static String moneyFenToYuan(String fen) {
		return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
	}
}
