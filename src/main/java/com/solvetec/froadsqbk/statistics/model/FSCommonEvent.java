/*
 * Holds one recorded event as name, value and optional description, plus the database row id that
 * FSCacheDbHelper.getEvents sets.
 */
package com.solvetec.froadsqbk.statistics.model;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 对应于各种操作的事件
 * 
 */
public class FSCommonEvent {
	private String mEventName;
	private String mEventValue;
	private String mDescription;
	private long mEventId;
	/**
	 * Joins name, value and description in toReportDataString before URL encoding.
	 */
	public final static String DATA_SEPERATOR = "||";

	public FSCommonEvent(String event, String value) {
		mEventName = event;
		mEventValue = value;
	}

	public FSCommonEvent(String eventName, String eventValue, String description) {
		this(eventName, eventValue);
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Measures the URL-encoded string, not the raw fields, so separators and escapes count.
	 */
	public int getEventDataLength() {
		return toReportDataString().length();
	}

	public long getEventId() {
		return mEventId;
	}

	public String getEventName() {
		return mEventName;
	}

	public String getValues() {
		return mEventValue;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setEventId(long eventId) {
		mEventId = eventId;
	}

	/**
	 * Example: name "a", value "b c", no description gives "a||b c", encoded as "a%7C%7Cb+c"; a
	 * null or empty description adds no trailing separator.
	 */
	public String toReportDataString() {
		StringBuilder builder = new StringBuilder(mEventName);
		builder.append(DATA_SEPERATOR).append(mEventValue);
		if (!StringUtil.isNullOrEmpty(mDescription)) {
			builder.append(DATA_SEPERATOR).append(mDescription);
		}
		String string = null;
		try {
			string = URLEncoder.encode(builder.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			string = "";
			SQLog.d("FSCommonEvent", "toReportDataString has exception " + e.getMessage());
		}
		return string;
	}
}
