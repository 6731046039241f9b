/*
 * Carries a policy sync request that identifies the app, user and device, adding Android time, id
 * and serial. It has androidTime rather than processTime. transactionId and version are fixed at
 * construction, and the rest default to empty strings.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;

/**
 * 策略信息同步
 * 
 */
public class PolicySynRequest {
    // 交易流水号
    private String transactionId = CryptoUtil2.getTransactionPrefix()+RandomUtil.generateRandomString(6);
    // 客户端应用包名
    private String appId = "";
	// 用户id
	private String serialNumber = "";
	// 硬件唯一标识
	private String cipherEquipmentId = "";
	// 版本号
	private String version = SdkConfig.sdkVersion;
	// 证书主体号
	private String userid = "";
	// 安卓系统当前时间
	private String androidTime = "";
	// 安卓设备号
	private String androidId = "";
	// 安卓设备序列号
	private String androidSerial = "";
	
	/**
	 * androidId and androidSerial are separate fields, and either may stay an empty string if its
	 * setter is skipped.
	 */
	public void setAndroidId(String androidId)
	{
		this.androidId = androidId;
	}
	
	public void setAndroidSerial(String androidSerial)
	{
		this.androidSerial = androidSerial;
	}
	
	/**
	 * Takes the device time as a ready-made string; no formatting or parsing happens here.
	 */
	public void setAndroidTime(String androidTime)
	{
		this.androidTime = androidTime;
	}
	
	public void setAppId(String appId)
	{
		this.appId = appId;
	}
	
	public void setCipherEquipmentId(String cipherEquipmentId)
	{
		this.cipherEquipmentId = cipherEquipmentId;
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
