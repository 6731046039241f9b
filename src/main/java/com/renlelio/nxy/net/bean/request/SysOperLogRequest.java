/*
 * Carries an operation log request made of a transaction id, version, processing time and a list
 * of Risk records. riskList is null until setRiskList runs; Gson leaves null fields out by
 * default, so such a request has no riskList key.
 */
package com.renlelio.nxy.net.bean.request;

import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.RandomUtil;
import com.renlelio.nxy.net.bean.Risk;

import java.util.List;

/**
 * 系统操作日志
 */
public class SysOperLogRequest {
    // 交易流水号
    private String transactionId = CryptoUtil2.getTransactionPrefix()+RandomUtil.generateRandomString(6);
    // 版本号
    private String version = SdkConfig.sdkVersion;
	// 处理时间
	private String processTime = "";
	// 风险列表对象
	private List<Risk> riskList;
	
	public void setProcessTime(String processTime)
	{
		this.processTime = processTime;
	}
	
	/**
	 * The list reference is stored as given, and each Risk is serialized from its fields, not its
	 * toString.
	 */
	public void setRiskList(List<Risk> riskList)
	{
		this.riskList = riskList;
	}
}
