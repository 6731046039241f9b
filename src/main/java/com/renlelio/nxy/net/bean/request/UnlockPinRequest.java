/*
 * Carries a PIN unlock request identifying the app, user and device and giving the new PIN.
 * transactionId and version are set at construction, and the other fields default to empty
 * strings.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;

/**
 * 解锁口令
 */
public class UnlockPinRequest {
    // 交易流水号
    private String transactionId = CryptoUtil2.getTransactionPrefix()+RandomUtil.generateRandomString(6);
    // 版本号
    private String version = SdkConfig.sdkVersion;
	// 处理时间
	private String processTime = "";
	// 应用包名
	private String appId = "";
	// 用户id
	private String serialNumber = "";
	// 硬件唯一标识
	private String cipherEquipmentId = "";
	// 证书主体号
	private String userid = "";
	// 用户口令
	private String newPin = "";
	
	public void setAppId(String appId)
	{
		this.appId = appId;
	}
	
	public void setCipherEquipmentId(String cipherEquipmentId)
	{
		this.cipherEquipmentId = cipherEquipmentId;
	}
	
	/**
	 * The parameter is named pin, but the value is stored in newPin, which is the key sent.
	 */
	public void setNewPin(String pin)
	{
		this.newPin = pin;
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
