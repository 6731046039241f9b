/*
 * One item of a semantic-understanding result: a sub-type and its value, read-only after
 * deserialisation.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

/**
 * 语义理解结果的一项：子类型及值
 */
public class Data {

	private String subType;
	private String value;

	public String getSubType() {
		return subType;
	}

	public String getValue() {
		return value;
	}
}
