/*
 * Holds one message entry of a text_info list: its text plus node and scenario id strings, each
 * nullable and stored exactly as given.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

public class AudioMessage {

	private String msg;
	private String node_id;
	private String scenario_id;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}

	public String getNode_id() {
		return node_id;
	}

	public void setScenario_id(String scenario_id) {
		this.scenario_id = scenario_id;
	}

	public String getScenario_id() {
		return scenario_id;
	}
}
