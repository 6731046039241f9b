/*
 * Carries a certificate revocation request built from app, user and device ids and the user PIN.
 * Each instance gets its own transactionId and version when built, and the other fields stay empty
 * strings until set.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;

/**
 * 证书注销
 * 
 */
public class OutCertRevokeRequest {
    // 交易流水号
    private String transactionId = CryptoUtil2.getTransactionPrefix()+RandomUtil.generateRandomString(6);
    // 版本号
    private String version = SdkConfig.sdkVersion;
	// 客户端交易时间
	private String processTime = "";
	// 应用Id
	private String appId = "";
	// 用户id
	private String serialNumber = "";
	// 硬件唯一标识
	private String cipherEquipmentId = "";
	// 证书主体号
	private String userid = "";
	// 用户口令
	private String pin = "";
	
	public void setAppId(String appId)
	{
		this.appId = appId;
	}
	
	public void setCipherEquipmentId(String cipherEquipmentId)
	{
		this.cipherEquipmentId = cipherEquipmentId;
	}
	
	/**
	 * The PIN is stored unmodified; an unset PIN is sent as an empty string.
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
