/*
 * Encodes the stored text with the platform default charset; null text yields a null body.
 */
package com.solvetec.froadsqbk.base.libs.net.body;

public class StringRequestBody extends BaseRequestBody {
	
	private String text;

	public StringRequestBody(String text) {
		this.text = text;
	}

	@Override
	public byte[] requestBody() {
		return text == null ? null : text.getBytes();
	}

}
