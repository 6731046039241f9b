/*
 * Gathers the strings for a partial signature request: device, user, PIN, input data, q1 and e_3.
 * transactionId and version are fixed when the object is built, and the other fields default to
 * empty strings.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;

/**
 * 生成部分签名
 */
public class GeneratePartSignRequest {
    // 交易流水号
    private String transactionId = CryptoUtil2.getTransactionPrefix()+RandomUtil.generateRandomString(6);
    // 版本号
    private String version = SdkConfig.sdkVersion;
	// 处理时间
	private String processTime = "";
	// 硬件唯一标识
	private String cipherEquipmentId = "";
	// 证书主体号
	private String userid = "";
	private String q1 = "";
	private String e_3 = "";
	// 用户口令
	private String pin = "";
    // 输入数据
    private String Indata = "";

	public void setCipherEquipmentId(String cipherEquipmentId)
	{
		this.cipherEquipmentId = cipherEquipmentId;
	}
	
	/**
	 * The value is stored in e_3, so the JSON key is e_3, not e.
	 */
	public void setE(String e)
	{
		this.e_3 = e;
	}
	/**
	 * The field is spelled Indata with a capital I, and that spelling is the serialized key.
	 */
	public void setIndata(String indata)
	{
		this.Indata = indata;
	}
	public void setPin(String pin)
	{
		this.pin = pin;
	}
	public void setProcessTime(String processTime)
	{
		this.processTime = processTime;
	}
	
	public void setQ1(String q1)
	{
		this.q1 = q1;
	}
	
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
}
