/*
 * Holds one string, grpCert, with a getter and setter that pass it through unchanged; it stays
 * null until set.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class QryUsrOCertRespBean extends YTBaseVo {

	private String grpCert;

	public String getGrpCert() {
		return grpCert;
	}

	public void setGrpCert(String grpCert) {
		this.grpCert = grpCert;
	}
}
