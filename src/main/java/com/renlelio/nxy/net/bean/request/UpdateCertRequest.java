/*
 * Carries a certificate update request with app, DN, user, device and PIN fields. transactionId
 * and version are fixed when built. extend1 to extend3 have no setters, so they remain empty
 * strings.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;

/**
 * 证书更新
 * 
 */
public class UpdateCertRequest {
    // 交易流水号
    private String transactionId = CryptoUtil2.getTransactionPrefix()+RandomUtil.generateRandomString(6);
    // 版本号
    private String version = SdkConfig.sdkVersion;
	// 客户端交易时间
	private String processTime = "";
	// 应用Id
	private String appId = "";
	// 证书DN
	private String DN = "";
	// 用户id
	private String serialNumber = "";
	// 硬件唯一标识
	private String cipherEquipmentId = "";
	// 证书主体号
	private String userid = "";
	// 用户口令
	private String pin = "";
	// 扩展字段 1
	private String extend1 = "";
	// 扩展字段 2
	private String extend2 = "";
	// 扩展字段 3
	private String extend3 = "";
	
	public void setAppId(String appId)
	{
		this.appId = appId;
	}
	
	public void setCipherEquipmentId(String cipherEquipmentId)
	{
		this.cipherEquipmentId = cipherEquipmentId;
	}
	
	/**
	 * The parameter dN differs from the field DN, so no this qualifier is needed; the upper-case
	 * field name is the JSON key.
	 */
	public void setDN(String dN)
	{
		DN = dN;
	}
	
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
