/*
 * Carries a certificate record sync request combining app, user and device ids with OS version,
 * manufacturer, model, operation type and website code. transactionId and version come from
 * construction time, and all other fields begin as empty strings.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;

/**
 * 证书记录同步
 */
public class SynCertRecordRequest {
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
	// 操作系统版本号
	private String oSVersion = "";
	// 手机制造商
	private String manufacturers = "";
	// 手机型号
	private String phoneModels = "";
	// 操作类型
	private String operaType = "";
	// 网点代码
	private String websiteCode = "";
	
	public void setAppId(String appId)
	{
		this.appId = appId;
	}
	
	public void setCipherEquipmentId(String cipherEquipmentId)
	{
		this.cipherEquipmentId = cipherEquipmentId;
	}
	
	public void setManufacturers(String manufacturers)
	{
		this.manufacturers = manufacturers;
	}
	
	/**
	 * operaType is stored as an arbitrary string; no allowed values are checked here.
	 */
	public void setOperaType(String operaType)
	{
		this.operaType = operaType;
	}
	
	public void setPhoneModels(String phoneModels)
	{
		this.phoneModels = phoneModels;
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
	
	/**
	 * websiteCode is one of the few fields shared with ApplyCertRequest, under the same key name.
	 */
	public void setWebsiteCode(String websiteCode)
	{
		this.websiteCode = websiteCode;
	}
	
	/**
	 * The setter keeps the field's lower-case o, and oSVersion is the serialized key.
	 */
	public void setoSVersion(String oSVersion)
	{
		this.oSVersion = oSVersion;
	}
}
