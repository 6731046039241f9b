/*
 * Holds the fields of one account-balance response as plain strings, one private field per value
 * with a matching getter and setter. Nothing here parses, checks or converts: each setter stores
 * its argument as given, including null, and each getter returns that same reference. The class
 * extends YTBaseVo and adds no behaviour beyond these accessors, so any numeric or date handling
 * falls to the caller.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * @description    : 账户金额RespBean
 */
public class QryAccountAmountRespBean extends YTBaseVo {
	private String subAcct;
	private String cardNb;

	/**
	 * This date, the interest start date and the due date are strings with no format enforced
	 * here. Comparing two of them as text only orders them correctly if both use the same
	 * fixed-width layout.
	 */
	private String openDt;// 开户日期
	private String voucherTyp;// 凭证种类
	private String acctKind;// 账户种类
	private String currencyTyp;// 币种
	private String cashFlg;
	/**
	 * Balances are kept as text, so arithmetic needs a parse first. For example, new
	 * java.math.BigDecimal(getBal()) turns "1024.50" into an exact decimal, while
	 * Double.parseDouble can introduce binary rounding for other amounts. Either call throws on
	 * null or on text that is not a number.
	 */
	private String bal;// 账户余额
	private String avlBal;// 可用余额
	private String intrstBgnDt;// 计息起始日
	private String savePeriod;// 存期
	private String acct;// 账号
	private String openBrchID;// 开户机构标识
	private String openBrchNm;// 开户机构名称
	private String openBrchNmSt;// 开户机构名称简称
	private String custID;// 客户代码

	private String custNm;// 客户名称

	private String dueDt;// 到期日

	private String acctTyp;// 账户类型

	private String acctStat;// 账户状态

	private String intrstRate;//利率


	/**
	 * The empty constructor gives none of the fields a value.
	 */
	public QryAccountAmountRespBean() {

	}



	public String getIntrstRate() {
		return intrstRate;
	}


	public void setIntrstRate(String intrstRate) {
		this.intrstRate = intrstRate;
	}



	public String getSubAcct() {
		return subAcct;
	}

	public void setSubAcct(String subAcct) {
		this.subAcct = subAcct;
	}

	public String getCardNb() {
		return cardNb;
	}

	public void setCardNb(String cardNb) {
		this.cardNb = cardNb;
	}

	public String getOpenDt() {
		return openDt;
	}

	public void setOpenDt(String openDt) {
		this.openDt = openDt;
	}

	public String getVoucherTyp() {
		return voucherTyp;
	}

	public void setVoucherTyp(String voucherTyp) {
		this.voucherTyp = voucherTyp;
	}

	public String getAcctKind() {
		return acctKind;
	}

	public void setAcctKind(String acctKind) {
		this.acctKind = acctKind;
	}

	public String getCurrencyTyp() {
		return currencyTyp;
	}

	public void setCurrencyTyp(String currencyTyp) {
		this.currencyTyp = currencyTyp;
	}

	public String getCashFlg() {
		return cashFlg;
	}

	public void setCashFlg(String cashFlg) {
		this.cashFlg = cashFlg;
	}

	public String getBal() {
		return bal;
	}

	public void setBal(String bal) {
		this.bal = bal;
	}

	public String getAvlBal() {
		return avlBal;
	}

	public void setAvlBal(String avlBal) {
		this.avlBal = avlBal;
	}

	public String getIntrstBgnDt() {
		return intrstBgnDt;
	}

	public void setIntrstBgnDt(String intrstBgnDt) {
		this.intrstBgnDt = intrstBgnDt;
	}

	public String getSavePeriod() {
		return savePeriod;
	}

	public void setSavePeriod(String savePeriod) {
		this.savePeriod = savePeriod;
	}

	public String getOpenBrchNm() {
		return openBrchNm;
	}

	public void setOpenBrchNm(String openBrchNm) {
		this.openBrchNm = openBrchNm;
	}

	public String getDueDt() {
		return dueDt;
	}

	public void setDueDt(String dueDt) {
		this.dueDt = dueDt;
	}

	public String getAcct() {
		return acct;
	}

	public void setAcct(String acct) {
		this.acct = acct;
	}

	public String getOpenBrchNmSt() {
		return openBrchNmSt;
	}

	public void setOpenBrchNmSt(String openBrchNmSt) {
		this.openBrchNmSt = openBrchNmSt;
	}

	public String getOpenBrchID() {
		return openBrchID;
	}

	public void setOpenBrchID(String openBrchID) {
		this.openBrchID = openBrchID;
	}

	public String getCustNm() {
		return custNm;
	}

	public void setCustNm(String custNm) {
		this.custNm = custNm;
	}

	public String getCustID() {
		return custID;
	}

	public void setCustID(String custID) {
		this.custID = custID;
	}

	public String getAcctTyp() {
		return acctTyp;
	}

	public void setAcctTyp(String acctTyp) {
		this.acctTyp = acctTyp;
	}

	public String getAcctStat() {
		return acctStat;
	}

	public void setAcctStat(String acctStat) {
		this.acctStat = acctStat;
	}
}
