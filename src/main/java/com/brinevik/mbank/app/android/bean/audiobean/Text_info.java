/*
 * Holds the list of AudioMessage entries for a scenario step plus a replace flag that stays false
 * until set; the list may be null.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

import java.util.List;

public class Text_info {

	private List<AudioMessage> message;
	private boolean replace;

	public void setMessage(List<AudioMessage> message) {
		this.message = message;
	}

	public List<AudioMessage> getMessage() {
		return message;
	}

	public void setReplace(boolean replace) {
		this.replace = replace;
	}

	public boolean getReplace() {
		return replace;
	}

}
