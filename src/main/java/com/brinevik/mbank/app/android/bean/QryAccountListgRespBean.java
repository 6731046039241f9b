/*
 * Carries a status string, a message string and a list of account entries from an account-list
 * response. Each entry is a QryAccountRespBean holding one account's fields as strings. Callers
 * read getSTATUS and getMSG for the outcome and walk getLIST for the accounts.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * @description    : 核查账户信息服务接口
 */
public class QryAccountListgRespBean extends YTBaseVo {
	private String STATUS;
	private String MSG;
	/**
	 * The setter keeps the given ArrayList object itself and the getter returns it. Adding or
	 * removing through getLIST therefore changes this bean, and a null passed to the setter comes
	 * back as null.
	 */
	private ArrayList<QryAccountRespBean>  LIST;
	private String recTotQty;
	private String curtRecQty;
	private String finFlg;


	public QryAccountListgRespBean() {
	}

	/**
	 * As a static nested class, an entry can be created with new
	 * QryAccountListgRespBean.QryAccountRespBean() without any outer bean, and it holds no
	 * reference to one.
	 */
	public static class QryAccountRespBean {
		private String asscOEcd;
		private String usrId;       // 操作人id
		private String aInfoList;   // 账户信息列表
		private String aNo;  // 账号
		private String aTyp;   // 账户类型
		private String aPrty;
		/**
		 * Flags such as this one and dfltAFlag are strings, not booleans, so a test must compare
		 * the exact text with equals. Calling equals on a null field throws, so put the literal on
		 * the left.
		 */
		private String altAFlg;   // 替补账户标志
		private String dfltAFlag;   // 是否默认主账号
		private String custId;    // 客户id
		private String cur;    // 币种
		private String cardAFlg;    // 是否卡户
        /**
         * The getter for this field is getANm with a capital A, while getaNo, getaTyp and getaPrty
         * keep the lowercase first letter of their fields. Code that looks accessors up by name
         * must follow each spelling exactly.
         */
        private String ANm;
		private String acctAls; //账户别名列表
		private String openbnkCd;    // 开户行代码
		private String openbnkNm;    // 开户行描述
		private String rsvMblphnnbr;  //预留手机号码

		public String getAsscOEcd() {
			return asscOEcd;
		}

		public void setAsscOEcd(String asscOEcd) {
			this.asscOEcd = asscOEcd;
		}

		public String getUsrId() {
			return usrId;
		}

		public void setUsrId(String usrId) {
			this.usrId = usrId;
		}

		public String getaInfoList() {
			return aInfoList;
		}

		public void setaInfoList(String aInfoList) {
			this.aInfoList = aInfoList;
		}

		public String getaNo() {
			return aNo;
		}

		public void setaNo(String aNo) {
			this.aNo = aNo;
		}

		public String getANm() {
			return ANm;
		}

		public void setANm(String ANm) {
			this.ANm = ANm;
		}

		public String getOpenbnkCd() {
			return openbnkCd;
		}

		public void setOpenbnkCd(String openbnkCd) {
			this.openbnkCd = openbnkCd;
		}

		public String getOpenbnkNm() {
			return openbnkNm;
		}

		public void setOpenbnkNm(String openbnkNm) {
			this.openbnkNm = openbnkNm;
		}

		public String getRsvMblphnnbr() {
			return rsvMblphnnbr;
		}

		public void setRsvMblphnnbr(String rsvMblphnnbr) {
			this.rsvMblphnnbr = rsvMblphnnbr;
		}

		public String getAcctAls() {
			return acctAls;
		}

		public void setAcctAls(String acctAls) {
			this.acctAls = acctAls;
		}

		public String getaTyp() {
			return aTyp;
		}

		public void setaTyp(String aTyp) {
			this.aTyp = aTyp;
		}

		public String getaPrty() {
			return aPrty;
		}

		public void setaPrty(String aPrty) {
			this.aPrty = aPrty;
		}

		public String getAltAFlg() {
			return altAFlg;
		}

		public void setAltAFlg(String altAFlg) {
			this.altAFlg = altAFlg;
		}

		public String getDfltAFlag() {
			return dfltAFlag;
		}

		public void setDfltAFlag(String dfltAFlag) {
			this.dfltAFlag = dfltAFlag;
		}

		public String getCustId() {
			return custId;
		}

		public void setCustId(String custId) {
			this.custId = custId;
		}

		public String getCur() {
			return cur;
		}

		public void setCur(String cur) {
			this.cur = cur;
		}

		public String getCardAFlg() {
			return cardAFlg;
		}

		public void setCardAFlg(String cardAFlg) {
			this.cardAFlg = cardAFlg;
		}
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public String getMSG() {
		return MSG;
	}

	public void setMSG(String MSG) {
		this.MSG = MSG;
	}

	public ArrayList<QryAccountRespBean> getLIST() {
		return LIST;
	}

	public void setLIST(ArrayList<QryAccountRespBean> LIST) {
		this.LIST = LIST;
	}


}
