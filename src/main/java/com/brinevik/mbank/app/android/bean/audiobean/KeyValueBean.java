/*
 * One voice-navigation target: the menu name as key and the jump value, both read-only after
 * deserialisation.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

/**
 * 语音导航的跳转项：菜单名及跳转值
 */
public class KeyValueBean {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
