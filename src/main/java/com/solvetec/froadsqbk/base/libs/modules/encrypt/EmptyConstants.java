/*
 * Declares four private static string constants and no methods, so nothing outside the class can
 * reach them.
 */
package com.solvetec.froadsqbk.base.libs.modules.encrypt;

public class EmptyConstants {
	private static final String firstPlaceholder = "";
	private static final String secondPlaceholder = "";
	private static final String thirdPlaceholder = "";
	private static final String fourthPlaceholder = "";
}
