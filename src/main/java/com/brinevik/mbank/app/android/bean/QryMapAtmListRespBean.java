/*
 * Wraps an ATM list response. Two count strings and an end flag describe the result, and LIST
 * carries the entries, each an inner QryMapAtmRespBean holding an outlet code, names, phone,
 * coordinates, distance and address as strings. Nothing here computes distances or checks the
 * counts; values are stored and returned as received.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * @description    : 获取ATM列表
 */
public class QryMapAtmListRespBean extends YTBaseVo {

	/**
	 * Counts are text, so a caller that needs numbers must parse them. For example,
	 * Integer.parseInt("25") gives 25, while null or non-digit text throws NumberFormatException.
	 */
	private String rcdTotQty;// 总记录数

    public String getRcdTotQty() {
        return rcdTotQty;
    }

    public void setRcdTotQty(String rcdTotQty) {
        this.rcdTotQty = rcdTotQty;
    }

    public String getCurRcdQty() {
        return curRcdQty;
    }

    public void setCurRcdQty(String curRcdQty) {
        this.curRcdQty = curRcdQty;
    }

    public String getFinFlg() {
        return finFlg;
    }

    public void setFinFlg(String finFlg) {
        this.finFlg = finFlg;
    }

    /**
     * These two fields are declared after their accessors. Java resolves fields regardless of
     * where they appear, so the order has no effect.
     */
    private String curRcdQty;// 当前记录数

    private String finFlg;// 结束标志

	private ArrayList<QryMapAtmRespBean> LIST;

	public QryMapAtmListRespBean() {

	}

	public ArrayList<QryMapAtmRespBean> getLIST() {
		return LIST;
	}

	public void setLIST(ArrayList<QryMapAtmRespBean> LIST) {
		this.LIST = LIST;
	}

	public class QryMapAtmRespBean {

		private String instEcd; // 网点机构编码

		private String instNm; // 网点机构名称

		private String instAbbr; // 网点机构缩写

		private String telNbr; // 电话号码

		/**
		 * Longitude and latitude are strings, so placing a map point needs Double.parseDouble on
		 * each value. Double.parseDouble(null) throws NullPointerException.
		 */
		private String instLgtdVal; // 经度值

		private String instLatdVal; // 纬度值

		private String lgthval;// 距离

		private String instAddr;// 地址

		public String getInstEcd() {
			return instEcd;
		}

		public void setInstEcd(String instEcd) {
			this.instEcd = instEcd;
		}

		public String getInstNm() {
			return instNm;
		}

		public void setInstNm(String instNm) {
			this.instNm = instNm;
		}

		public String getInstAbbr() {
			return instAbbr;
		}

		public void setInstAbbr(String instAbbr) {
			this.instAbbr = instAbbr;
		}

		public String getTelNbr() {
			return telNbr;
		}

		public void setTelNbr(String telNbr) {
			this.telNbr = telNbr;
		}

		public String getInstLgtdVal() {
			return instLgtdVal;
		}

		public void setInstLgtdVal(String instLgtdVal) {
			this.instLgtdVal = instLgtdVal;
		}

		public String getInstLatdVal() {
			return instLatdVal;
		}

		public void setInstLatdVal(String instLatdVal) {
			this.instLatdVal = instLatdVal;
		}

		public String getLgthval() {
			return lgthval;
		}

		public void setLgthval(String lgthval) {
			this.lgthval = lgthval;
		}

		public String getInstAddr() {
			return instAddr;
		}

		public void setInstAddr(String instAddr) {
			this.instAddr = instAddr;
		}

	}

}
