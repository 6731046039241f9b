/*
 * Root of a semantic-understanding answer: a list of Data items and an Info, filled only by
 * deserialisation.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

import java.util.List;

/**
 * 语义理解响应：结果列表及会话信息
 */
public class JsonRootBean {

	private List<Data> data;
	private Info info;

	public List<Data> getData() {
		return data;
	}

	public Info getInfo() {
		return info;
	}
}
