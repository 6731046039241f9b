/*
 * Holds a single status string from a check response, set and read back through one setter and one
 * getter with no validation.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * @description    : sdk id校验
 */
public class QryAndroidSimIdRespBean extends YTBaseVo
{

	private String stt;// 状态

	public QryAndroidSimIdRespBean()
	{
	}

	public String getStt()
	{
		return stt;
	}

	public void setStt(String stt)
	{
		this.stt = stt;
	}

}
