/*
 * Gathers the strings for a partial public key request: user, PIN, device, serialNumber and p1.
 * transactionId and version are fixed at construction, and every other field defaults to an empty
 * string until its setter runs.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;

/**
 * 生成部分公钥
 * 
 */
public class GeneratePartPublicKeyRequest {
	// 交易流水号
	private String transactionId = CryptoUtil2.getTransactionPrefix() + RandomUtil.generateRandomString(6);
	// 版本号
	private String version = SdkConfig.sdkVersion;
	// 处理时间
	private String processTime = "";
	// 证书主体号
	private String userid = "";
	// 用户口令
	private String pin = "";
	// 硬件唯一标识
	private String cipherEquipmentId = "";
	// 用户ID
	private String serialNumber = "";
	/**
	 * p1 is sent as an empty string unless setP1 is called.
	 */
	private String p1 = "";
	
	/**
	 * processTime is the only field with a getter, so a caller can read back the time it stored.
	 */
	public String getProcessTime()
	{
		return processTime;
	}
	
	public void setCipherEquipmentId(String cipherEquipmentId)
	{
		this.cipherEquipmentId = cipherEquipmentId;
	}
	
	public void setP1(String p1)
	{
		this.p1 = p1;
	}
	
	/**
	 * The PIN is held as a plain string field and goes into the JSON unchanged.
	 */
	public void setPin(String pin)
	{
		this.pin = pin;
	}
	
	public void setProcessTime(String processTime)
	{
		this.processTime = processTime;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
}
