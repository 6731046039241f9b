package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

/**
 * 自助开户客户经理查询(orgManage/queryTelrList.do)应答
 */
public class ZizhuMangerBean extends YTBaseVo {

	private String manageFun; // 客户经理功能开关
	private List<Info> LIST;

	public String getManageFun() {
		return manageFun;
	}

	public List<Info> getLIST() {
		return LIST;
	}

	public class Info {
		private String tellerId; // 客户经理柜员号

		public String getTellerId() {
			return tellerId;
		}
	}
}
