/*
 * Returns the very byte array passed to the constructor as the body; null in gives null out.
 */
package com.solvetec.froadsqbk.base.libs.net.body;

/**
 * 构造请求报文，简单返回byte数组
 */
public class ByteArrayRequestBody extends BaseRequestBody {
	
	private byte[] body;
	
	/**
	 * 构造请求体， 请求体将直接使用body参数
	 * 
	 * @param body 请求参数的byte数组
	 */
	public ByteArrayRequestBody(byte[] body) {
		this.body = body;
	}

	@Override
	public byte[] requestBody() {
		return body;
	}
	
}
