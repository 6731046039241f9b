/*
 * Wraps a list of fee entries for a payment-unit listing. Each entry is an inner CityBean holding
 * feeFirm, feeNum and flag as strings. The list setter keeps the given ArrayList, and the getter
 * returns that same object.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * @description   : 缴费单位列表
 */
public class QryPyFeCoespBean extends YTBaseVo {

	private ArrayList<CityBean> LIST;

	public QryPyFeCoespBean() {

	}

	public ArrayList<CityBean> getLIST() {
		return LIST;
	}

	public void setLIST(ArrayList<CityBean> LIST) {
		this.LIST = LIST;
	}

	/**
	 * Because this is an inner class, a CityBean instance needs an enclosing QryPyFeCoespBean in
	 * order to be created.
	 */
	public class CityBean {

		private String feeFirm;

		private String feeNum;

		private String flag;

		public String getFeeFirm() {
			return feeFirm;
		}

		public void setFeeFirm(String feeFirm) {
			this.feeFirm = feeFirm;
		}

		public String getFeeNum() {
			return feeNum;
		}

		public void setFeeNum(String feeNum) {
			this.feeNum = feeNum;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

	}

}
