package com.solvetec.froadsqbk.base.libs.net.body;

/**
 * 构造请求报文
 */
public interface RequestBody2 {

	/**
	 * 
	 * @return 构造报文,返回byte数组对象
	 */
	byte[] requestBody();
	
}
