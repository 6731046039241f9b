/*
 * Serializable holder of card and transaction strings, in general, ETC and citizen-card groups.
 * CardManager.load returns one, and load(Tag, LoadInfo, int) and read(Tag, LoadInfo, String, int)
 * take one back, so it carries values from one card step to the next.
 */
package com.brinevik.mbank.app.android.activity.nfccard.bean;

import java.io.Serializable;

public class LoadInfo implements Serializable {

	private static final long serialVersionUID = 1074155488180765355L;

	/**
	 * Fields start as empty strings, except flag and YhsType, so unset values read as "" and not
	 * null.
	 */
	public String commonCallingAcct = "";
	public String schoolCallingAcct = "";
	public String acct = "";

	public String CardNo1 = "";
	public String Amount1 = "";
	public String Amount2 = "";
	public String isamnb = "";
	public String cardtrnnb = "";
	public String cardtype = "";
	public String elmonnb = "";
	public String randomno = "";
	public String Chkmac = "";

	/**
	 * This is a separate field from CardNo below, as cardType is from cardtype, because Java names
	 * are case-sensitive.
	 */
	public String cardNo = ""; // 卡号
	public String YYTTRXNO = ""; // 行内流水号
	public String stsTranSeqNo4 = ""; // 余额补电子现金圈存指令中的流水号
	public String flag = "SMK";
	public String stsTranSeqNo = "";// 金额转账时的流水号
	public String IC_CardSeq = "";// IC流水号
	public String cardType = "";

	// for ETC
	public String CityCode = ""; // ETC消费城市代码
	public String PaccWd = ""; // ETC密码
	public String oldbalance = ""; // ETC余额写入
	public String AcctNo1 = ""; //ETC卡账务流水号

	// for Citizen
	public String CardNo = ""; // 新市民卡卡号
	public String CardNo3 = ""; // 古林新市民卡卡号
	public String YhsType = "11"; // 新市民卡参数
	public String MctType = ""; // 交易属性
	public String CardBal = ""; // 交易后卡片余额
	public String stsTranSeqNo3 = ""; // 流水号
	public String OverdAmt = ""; // 交易金额
	public String DtlNo = "";// 流水名称
	public String DateTime1 = ""; // 交易时间

}
