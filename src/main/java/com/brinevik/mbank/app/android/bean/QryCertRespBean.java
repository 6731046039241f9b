/*
 * Holds a single certificate string from a certificate query, stored and returned exactly as set,
 * with no decoding or checking here.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * @description    : 公钥证书查询
 */
public class QryCertRespBean extends YTBaseVo {

	private String grpCert;//公钥证书
	
	public QryCertRespBean() {
		
	}

	public String getGrpCert()
	{
		return grpCert;
	}
	
	public void setGrpCert(String grpCert)
	{
		this.grpCert = grpCert;
	}

}
