/*
 * Holds a public list of county entries, each a Serializable inner class with two public strings
 * for a name and a code and no accessors.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description    : 区县列表
 */
public class QryCountyListgRespBean extends YTBaseVo {

	public ArrayList<CountyBean> LIST;

	public class CountyBean implements Serializable
	{
		public String ORG_NM;//区县名称
		
		public String ORG_ID;//区县代码
	}
}
