package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 客户信息完整性查询(jilin/CBS0011400.do)应答
 */
public class CBS0011400Bean extends YTBaseVo {

	private String STATUS;
	private String MSG;
	private String custName; // 客户姓名
	private String sex; // 性别
	private String ctpCode; // 国籍
	private String workType; // 职业
	private String addr; // 地址
	private String mobileNo; // 手机号
	private String idType; // 证件类型
	private String idNo; // 证件号码
	private String lostDate; // 证件到期日

	public String getSTATUS() {
		return STATUS;
	}

	public String getMSG() {
		return MSG;
	}

	public String getCustName() {
		return custName;
	}

	public String getSex() {
		return sex;
	}

	public String getCtpCode() {
		return ctpCode;
	}

	public String getWorkType() {
		return workType;
	}

	public String getAddr() {
		return addr;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getIdType() {
		return idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getLostDate() {
		return lostDate;
	}
}
