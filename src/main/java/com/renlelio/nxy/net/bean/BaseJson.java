/*
 * Carries three strings (a signature, key info and encrypted data); kInfo has a setter but no
 * getter, so it can be written but not read here.
 */
package com.renlelio.nxy.net.bean;

public class BaseJson
{
    // 签名信息
	private String signInfo;
	// 密钥信息
	private String kInfo;
	// 加密信息
	private String entcyInfo;
	
	public String getEntcyInfo()
	{
		return entcyInfo;
	}
	
	public String getSignInfo()
	{
		return signInfo;
	}
	
	public void setEntcyInfo(String entcyInfo)
	{
		this.entcyInfo = entcyInfo;
	}
	
	public void setSignInfo(String signInfo)
	{
		this.signInfo = signInfo;
	}

	/**
	 * Unlike the other two fields, kInfo cannot be read back through this class.
	 */
	public void setkInfo(String kInfo) {
		this.kInfo = kInfo;
	}
}
