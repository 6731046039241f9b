/*
 * Serializable result of the CardManager read methods, which a caller can pass back to readWrite.
 * It declares no serialVersionUID, so the JVM derives one from the class shape, and any field
 * change alters it.
 */
package com.brinevik.mbank.app.android.activity.nfccard.bean;

import java.io.Serializable;

public class ReadInfo implements Serializable {

	public String acct;

	public String Amount1 = "";
	public String EraseNo0 = "";
	public String stsTranSeqNo2 = "";
	public String MAC1 = "";

	public String oldbalance = "";
	public String transno = "";
	public String pserandom = "";
	public String mac1user = "";
	/**
	 * Fields without an initializer, such as acct and this one, stay null until set; the others
	 * start as "".
	 */
	public String EraseNo1;
	public String BookSeq;//流水号计数器
	public String Acctount;//账号信息
	public String CardSeqNo;//持卡人流水号
	public String CardType;//卡类型
	public String CardNo1;//卡号
	public String EraseNo2;
	public String EraseNo3;
	public String Cont1 = "";

}
