package com.brinevik.mbank.app.android.bean.audiobean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

	// "final" is a Java keyword, so the JSON key is mapped onto another field name
	@SerializedName("final")
	private boolean finas;
	/**
	 * Null when the payload carries no hypotheses list.
	 */
	private List<Hypotheses> hypotheses;

	public List<Hypotheses> getHypotheses() {
		return hypotheses;
	}

	public void setHypotheses(List<Hypotheses> hypotheses) {
		this.hypotheses = hypotheses;
	}

	/**
	 * Returns false when "final" is absent, so a result counts as not final unless the key says
	 * so.
	 */
	public boolean isFinas() {
		return finas;
	}

	public void setFinas(boolean finas) {
		this.finas = finas;
	}
}
