package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * 查询附近网点(base/qryAddress.do)应答
 */
public class QryMapWebSiteListRespBean extends YTBaseVo {

	private ArrayList<QryMapWebSiteRespBean> LIST;

	public ArrayList<QryMapWebSiteRespBean> getLIST() {
		return LIST;
	}

	public class QryMapWebSiteRespBean {
		private String ORG_NM; // 网点名称
		private String ADDRESS; // 网点地址
		private String TELL; // 电话
		private String LAT; // 纬度
		private String LNG; // 经度
		private String instance; // 距离(米)

		public String getORG_NM() {
			return ORG_NM;
		}

		public String getADDRESS() {
			return ADDRESS;
		}

		public String getTELL() {
			return TELL;
		}

		public String getLAT() {
			return LAT;
		}

		public String getLNG() {
			return LNG;
		}

		public String getInstance() {
			return instance;
		}
	}
}
