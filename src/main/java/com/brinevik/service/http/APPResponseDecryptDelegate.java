/*
 * Declares one callback that maps two strings to a decrypted string.
 */
package com.brinevik.service.http;

public interface APPResponseDecryptDelegate {
	String getDecryptString(String input, String data);
}
