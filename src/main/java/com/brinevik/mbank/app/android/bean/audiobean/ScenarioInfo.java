/*
 * Holds the state of one scenario step: a status string, several boolean flags, an integer answer
 * type and the Text_info carrying the message list.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

public class ScenarioInfo {

	private String status;
	/**
	 * weakEnd and is_weak_end are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	private boolean weakEnd;
	/**
	 * May be null, in which case there is no message list to read.
	 */
	private Text_info text_info;
	private boolean triggered;
	private boolean finished;
	private boolean is_weak_end;
	private int answer_type;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setWeakEnd(boolean weakEnd) {
		this.weakEnd = weakEnd;
	}

	public boolean getWeakEnd() {
		return weakEnd;
	}

	public void setText_info(Text_info text_info) {
		this.text_info = text_info;
	}

	public Text_info getText_info() {
		return text_info;
	}

	public void setTriggered(boolean triggered) {
		this.triggered = triggered;
	}

	public boolean getTriggered() {
		return triggered;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean getFinished() {
		return finished;
	}

	public void setIs_weak_end(boolean is_weak_end) {
		this.is_weak_end = is_weak_end;
	}

	public boolean getIs_weak_end() {
		return is_weak_end;
	}

	public void setAnswer_type(int answer_type) {
		this.answer_type = answer_type;
	}

	public int getAnswer_type() {
		return answer_type;
	}

}
