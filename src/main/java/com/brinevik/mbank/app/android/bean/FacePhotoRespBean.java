/*
 * Carries an ocrKey, two similarity scores and a result, all as text. ocrKey is private, while
 * sim1Score, sim2Score and result are public, so those three can be changed without their setters.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class FacePhotoRespBean extends YTBaseVo {
	private String ocrKey;
	public String sim1Score;
	public String sim2Score;
	public String result;

	public String getOcrKey() {
		return ocrKey;
	}

	public void setOcrKey(String ocrKey) {
		this.ocrKey = ocrKey;
	}

	public String getSim1Score() {
		return sim1Score;
	}

	public void setSim1Score(String sim1Score) {
		this.sim1Score = sim1Score;
	}

	public String getSim2Score() {
		return sim2Score;
	}

	public void setSim2Score(String sim2Score) {
		this.sim2Score = sim2Score;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
