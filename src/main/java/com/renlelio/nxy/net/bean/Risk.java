/*
 * Describes one risk record as five strings that are set through setters and read back only
 * through toString. SysOperLogRequest carries a list of these records.
 */
package com.renlelio.nxy.net.bean;

public class Risk
{
	// 风险类型
	private String riskType;
	// 应用Id
	private String appId;
	// 硬件唯一标识
	private String cipherEquipmentId;
	// 次数
	private String frequency;
	// 用户ID
	private String serialNumber;

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public void setCipherEquipmentId(String cipherEquipmentId)
	{
		this.cipherEquipmentId = cipherEquipmentId;
	}

	public void setFrequency(String frequency)
	{
		this.frequency = frequency;
	}

	public void setRiskType(String riskType)
	{
		this.riskType = riskType;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	/**
	 * Joins the fields as key=value pairs separated by "& ", with serialNumber placed before
	 * frequency. An unset field prints as null, so a record with only riskType "2" gives
	 * "riskType=2& appId=null& cipherEquipmentId=null& serialNumber=null& frequency=null".
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("riskType=");
		sb.append(riskType);
		sb.append("& appId=");
		sb.append(appId);
		sb.append("& cipherEquipmentId=");
		sb.append(cipherEquipmentId);
		sb.append("& serialNumber=");
		sb.append(serialNumber);
		sb.append("& frequency=");
		sb.append(frequency);
		return sb.toString();
	}
}
