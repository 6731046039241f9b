/*
 * Holds one result record: module and source strings, two integer scores, an intent string, a
 * token list and a nested TaskInfo. TaskInfo is the way into the deeper structure, linking
 * scenario state, slot values and the TtsInfo settings. Every setter stores its argument as given
 * and every getter returns it, so nothing is validated or copied here.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

import java.util.List;

public class Info {

	private String module;
	private String source;
	/**
	 * Integer fields stay 0 when never set, so a 0 score cannot be told apart from a missing one.
	 */
	private int textScore;
	private String intent;
	private int intentScore;
	private List<String> tokens;
	private String aiccModule;
	private String aiccSource;
	private String subModule;
	private String moduleName;
	/**
	 * May be null; callers reaching into scenario, slot or TTS data must check it first.
	 */
	private TaskInfo taskInfo;

	public void setModule(String module) {
		this.module = module;
	}

	public String getModule() {
		return module;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setTextScore(int textScore) {
		this.textScore = textScore;
	}

	public int getTextScore() {
		return textScore;
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public String getIntent() {
		return intent;
	}

	public void setIntentScore(int intentScore) {
		this.intentScore = intentScore;
	}

	public int getIntentScore() {
		return intentScore;
	}

	public void setTokens(List<String> tokens) {
		this.tokens = tokens;
	}

	public List<String> getTokens() {
		return tokens;
	}

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setAiccModule(String aiccModule) {
		this.aiccModule = aiccModule;
	}

	public String getAiccModule() {
		return aiccModule;
	}

	public void setAiccSource(String aiccSource) {
		this.aiccSource = aiccSource;
	}

	public String getAiccSource() {
		return aiccSource;
	}

	public void setSubModule(String subModule) {
		this.subModule = subModule;
	}

	public String getSubModule() {
		return subModule;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}
}
