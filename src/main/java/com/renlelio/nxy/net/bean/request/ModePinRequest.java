/*
 * Carries a PIN change request: app, user and device ids plus the old and new PIN as plain
 * strings. transactionId and version are set at construction, and the remaining fields default to
 * empty strings.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;

/**
 * 修改用户口令
 * 
 */
public class ModePinRequest {
    // 交易流水号
    private String transactionId = CryptoUtil2.getTransactionPrefix()+RandomUtil.generateRandomString(6);
    // 版本号
    private String version = SdkConfig.sdkVersion;
	// 客户端交易时间
	private String processTime = "";
	// 应用包名
	private String appId = "";
	// 用户id
	private String serialNumber = "";
	// 硬件唯一标识
	private String cipherEquipmentId = "";
	// 证书主体号
	private String userid = "";
	// 旧口令
	private String oldPin = "";
	// 新口令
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
	 * Old and new PIN are independent fields; nothing here compares them or checks that both are
	 * set.
	 */
	public void setNewPin(String newPin)
	{
		this.newPin = newPin;
	}
	
	public void setOldPin(String oldPin)
	{
		this.oldPin = oldPin;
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
