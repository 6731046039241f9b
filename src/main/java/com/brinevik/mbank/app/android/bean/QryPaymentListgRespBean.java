/*
 * Wraps a list of payment type entries. Each entry is an inner Serializable QryPaymentgRespBean
 * carrying region codes, payer number and name, city and county names, fee type and code, and
 * remarks as strings. The list setter stores the given ArrayList itself, and the getter returns
 * that same object.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description    : 获取收费类型代码 接口返回
 */
public class QryPaymentListgRespBean extends YTBaseVo
{
	private ArrayList<QryPaymentgRespBean> LIST;
	
	private String recTotQty;
	
	private String curtRecQty;
	
	private String finFlg;
	
	public QryPaymentListgRespBean()
	{
	}
	
	public ArrayList<QryPaymentgRespBean> getLIST() {
		return LIST;
	}
	
	public void setLIST(ArrayList<QryPaymentgRespBean> LIST) {
		this.LIST = LIST;
	}
	
	/**
	 * This is an inner class, not a static one, so an entry is created through an outer instance
	 * as outer.new QryPaymentgRespBean().
	 */
	public class QryPaymentgRespBean implements Serializable
	{
		/**
		 * Keeping this number fixed lets Java serialization read entries written earlier as long
		 * as the fields stay compatible. Changing it makes previously serialized entries fail to
		 * load with InvalidClassException.
		 */
		private static final long serialVersionUID = -2579386368620865598L;

		private String bRmk;//备注
		
		private String areaCd;//地区代码
		
		private String prvcCd;//省份代码
		
		private String pyrNo;//付款人编号
		
		private String cityNm;//城市名称
		
		private String cntyNm;//县名称
		
		private String sN;//序号
		
		private String feTyp;//费用类型
		
		private String feCd;//费用代码
		
		private String pyrNm;//付款人名称
		
		private String uRmk;//描述
		
		/**
		 * For fields whose second letter is uppercase, such as bRmk, sN and uRmk, the accessors
		 * keep the lowercase first letter: getbRmk, getsN, getuRmk and the matching setters.
		 */
		public String getbRmk() {
			return bRmk;
		}
		
		public void setbRmk(String bRmk) {
			this.bRmk = bRmk;
		}

		public String getAreaCd() {
			return areaCd;
		}
		
		public void setAreaCd(String areaCd) {
			this.areaCd = areaCd;
		}
		
		public String getPrvcCd() {
			return prvcCd;
		}
		
		public void setPrvcCd(String prvcCd) {
			this.prvcCd = prvcCd;
		}
		
		public String getPyrNo() {
			return pyrNo;
		}
		
		public void setPyrNo(String pyrNo) {
			this.pyrNo = pyrNo;
		}
		
		public String getCityNm() {
			return cityNm;
		}
		
		public void setCityNm(String cityNm) {
			this.cityNm = cityNm;
		}
		
		public String getCntyNm() {
			return cntyNm;
		}
		
		public void setCntyNm(String cntyNm) {
			this.cntyNm = cntyNm;
		}
		
		public String getsN() {
			return sN;
		}
		
		public void setsN(String sN) {
			this.sN = sN;
		}
		
		public String getFeTyp() {
			return feTyp;
		}
		
		public void setFeTyp(String feTyp) {
			this.feTyp = feTyp;
		}
		
		public String getFeCd() {
			return feCd;
		}
		
		public void setFeCd(String feCd) {
			this.feCd = feCd;
		}
		
		public String getPyrNm() {
			return pyrNm;
		}
		
		public void setPyrNm(String pyrNm) {
			this.pyrNm = pyrNm;
		}
		
		public String getuRmk() {
			return uRmk;
		}
		
		public void setuRmk(String uRmk) {
			this.uRmk = uRmk;
		}
	}
	
}
