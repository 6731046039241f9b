/*
 * Carries a similarity score as text; the field is public, so it can be set without the setter.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class CustFaceImgRespBean extends YTBaseVo {
	public String simScore;

	public String getSimScore() {
		return simScore;
	}

	public void setSimScore(String simScore) {
		this.simScore = simScore;
	}
}
