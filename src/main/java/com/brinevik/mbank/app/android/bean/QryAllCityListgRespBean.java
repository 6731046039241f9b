/*
 * Wraps a list of area entries from a city-list response; each entry holds three code and name
 * strings behind plain accessors.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * @description    : 获取城市列表
 */
public class QryAllCityListgRespBean extends YTBaseVo
{
	
	private ArrayList<QryAllCityRespBean> LIST;
	
	public QryAllCityListgRespBean()
	{
		
	}
	
	public ArrayList<QryAllCityRespBean> getLIST()
	{
		return LIST;
	}
	
	public void setLIST(ArrayList<QryAllCityRespBean> LIST)
	{
		this.LIST = LIST;
	}
	
	/**
	 * This is an inner class, not a static one, so each instance is tied to an enclosing
	 * QryAllCityListgRespBean and is created as outer.new QryAllCityRespBean().
	 */
	public class QryAllCityRespBean
	{
		private String PR_CD;//省份代码
		
		private String AREA_CD;//地区代码
		
		private String AREA_NM;//区域名称
		
		public String getAREA_CD()
		{
			return AREA_CD;
		}
		
		public void setAREA_CD(String aREA_CD)
		{
			AREA_CD = aREA_CD;
		}
		
		public String getAREA_NM()
		{
			return AREA_NM;
		}
		
		public void setAREA_NM(String aREA_NM)
		{
			AREA_NM = aREA_NM;
		}
		
		public String getPR_CD()
		{
			return PR_CD;
		}
		
		public void setPR_CD(String pR_CD)
		{
			PR_CD = pR_CD;
		}
		
	}
}
