/*
 * Wraps one list of KeyValueBean entries; the setter keeps the caller's list itself, not a copy.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

import java.util.List;

public class AudioResultDataBean {


	private List<KeyValueBean> RedirectList;


	public List<KeyValueBean> getRedirectList() {
		return RedirectList;
	}

	public void setRedirectList(List<KeyValueBean> redirectList) {
		RedirectList = redirectList;
	}

}
