/*
 * Collects the app, device and certificate-subject details for a certificate application as string
 * fields that all start as empty strings and are filled through setters. HttpMethods2.postRequest
 * can turn such an object into JSON with Gson, which reads private fields by reflection and uses
 * their names as keys. Renaming any field, including oSVersion or userid, therefore changes what
 * is sent. transactionId and version have no setters and are fixed when the object is built.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;

/**
 * Each new instance gets a fresh transactionId (CryptoUtil2's prefix plus six characters from
 * RandomUtil) and copies SdkConfig.sdkVersion as it is at that moment, so reusing one instance
 * resends the same id.
 */
public class ApplyCertRequest {
    // 交易流水号
    private String transactionId = CryptoUtil2.getTransactionPrefix()+RandomUtil.generateRandomString(6);
    // 版本号
    private String version = SdkConfig.sdkVersion;
    // 应用Id
    private String appId = "";
    // 用户ID
    private String serialNumber = "";
    // 硬件唯一标识
    private String cipherEquipmentId = "";
    // 操作系统 版本号
    private String oSVersion = "";
    // 手机制造商
    private String manufacturers = "";
    // 手机型号
    private String phoneModels = "";
    // 客户端交易时间
    private String processTime = "";
    // 证书主体号
    private String userid = "";
	/**
	 * s2, s3 and r start empty like the other fields and are sent as empty strings unless their
	 * setters run.
	 */
	private String s2 = "";
	private String s3 = "";
	private String r = "";
    // 证书主体(用户名)
    private String userName = "";
    // 证书主体(英文用户名)
    private String engName = "";
    // 证书主体(证件类型)
    private String idTypeCode = "";
    // 证书主体(证件号码)
    private String userIdNo = "";
    // 证书主体(邮箱)
    private String email = "";
    // 证书主体(联系地址)
    private String address = "";
    // 证书主体(联系电话)
    private String telNo = "";
    // 证书主体(机构代码)
    private String organCode = "";
    // 证书主体(网点代码)
    private String websiteCode = "";
    // 开放标志
    private String openFlag = "";
    // 扩展信息
    private String extend1 = "";
    // 扩展信息
    private String extend2 = "";
    // 扩展信息
    private String extend3 = "";
    // 扩展信息
    private String extend4 = "";
    // 扩展信息
    private String extend5 = "";
	/**
	 * r is the only field here with a getter; nothing here sets extend1 to extend5, so they remain
	 * empty strings.
	 */
	public String getR()
	{
		return r;
	}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public void setAppId(String appId)
	{
		this.appId = appId;
	}
	
	public void setCipherEquipmentId(String cipherEquipmentId)
	{
		this.cipherEquipmentId = cipherEquipmentId;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public void setEngName(String engName)
	{
		this.engName = engName;
	}
	
	public void setIdTypeCode(String idTypeCode)
	{
		this.idTypeCode = idTypeCode;
	}
	
	public void setManufacturers(String manufacturers)
	{
		this.manufacturers = manufacturers;
	}
	
	public void setOpenFlag(String openFlag)
	{
		this.openFlag = openFlag;
	}
	
	public void setOrganCode(String organCode)
	{
		this.organCode = organCode;
	}
	
	public void setPhoneModels(String phoneModels)
	{
		this.phoneModels = phoneModels;
	}
	
	/**
	 * The value is stored as given, with no format check, and replaces the empty default.
	 */
	public void setProcessTime(String processTime)
	{
		this.processTime = processTime;
	}
	
	public void setR(String r)
	{
		this.r = r;
	}
	
	public void setS2(String s2)
	{
		this.s2 = s2;
	}
	
	public void setS3(String s3)
	{
		this.s3 = s3;
	}
	
	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	
	public void setTelNo(String telNo)
	{
		this.telNo = telNo;
	}
	
	public void setUserIdNo(String userIdNo)
	{
		this.userIdNo = userIdNo;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	/**
	 * userid and serialNumber are separate fields and separate keys; setting one does not fill the
	 * other.
	 */
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
	
	public void setWebsiteCode(String websiteCode)
	{
		this.websiteCode = websiteCode;
	}
	
	/**
	 * The lower-case o in the setter name follows the field oSVersion, whose exact spelling is the
	 * key that Gson writes.
	 */
	public void setoSVersion(String oSVersion)
	{
		this.oSVersion = oSVersion;
	}
}
