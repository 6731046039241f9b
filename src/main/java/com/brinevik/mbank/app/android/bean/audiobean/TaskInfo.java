/*
 * Groups what one task turn carries: ScenarioInfo with step state and messages, Slots and SlotsAll
 * with slot values, a DebugInfo, TtsInfo with its four sub-settings, a session id, an integer
 * final flag, and the hit scenario and node ids and names. It sits under Info.taskInfo, and each
 * nested object may be null when not set, so callers should null-check every level on paths such
 * as getScenarioInfo().getText_info().getMessage().
 */
package com.brinevik.mbank.app.android.bean.audiobean;

public class TaskInfo {
	private ScenarioInfo scenarioInfo;
	private Slots slots;
	private SlotsAll slotsAll;
	/**
	 * DebugInfo declares no fields, so this object holds no data even when set.
	 */
	private DebugInfo debugInfo;
	private TtsInfo ttsInfo;
	private String taskSessionId;
	/**
	 * Stays 0 when never set.
	 */
	private int FinalFlag;
	private String HitScenarioID;
	private String HitScenarioName;
	private String HitNodeID;
	private String HitNodeName;


	public void setScenarioInfo(ScenarioInfo scenarioInfo) {
		this.scenarioInfo = scenarioInfo;
	}

	public ScenarioInfo getScenarioInfo() {
		return scenarioInfo;
	}

	public void setSlots(Slots slots) {
		this.slots = slots;
	}

	public Slots getSlots() {
		return slots;
	}

	public void setSlotsAll(SlotsAll slotsAll) {
		this.slotsAll = slotsAll;
	}

	public SlotsAll getSlotsAll() {
		return slotsAll;
	}

	public void setDebugInfo(DebugInfo debugInfo) {
		this.debugInfo = debugInfo;
	}

	public DebugInfo getDebugInfo() {
		return debugInfo;
	}

	public void setTtsInfo(TtsInfo ttsInfo) {
		this.ttsInfo = ttsInfo;
	}

	public TtsInfo getTtsInfo() {
		return ttsInfo;
	}

	public void setTaskSessionId(String taskSessionId) {
		this.taskSessionId = taskSessionId;
	}

	public String getTaskSessionId() {
		return taskSessionId;
	}

	public void setFinalFlag(int FinalFlag) {
		this.FinalFlag = FinalFlag;
	}

	public int getFinalFlag() {
		return FinalFlag;
	}

	public void setHitScenarioID(String HitScenarioID) {
		this.HitScenarioID = HitScenarioID;
	}

	public String getHitScenarioID() {
		return HitScenarioID;
	}

	public void setHitScenarioName(String HitScenarioName) {
		this.HitScenarioName = HitScenarioName;
	}

	public String getHitScenarioName() {
		return HitScenarioName;
	}

	public void setHitNodeID(String HitNodeID) {
		this.HitNodeID = HitNodeID;
	}

	public String getHitNodeID() {
		return HitNodeID;
	}

	public void setHitNodeName(String HitNodeName) {
		this.HitNodeName = HitNodeName;
	}

	public String getHitNodeName() {
		return HitNodeName;
	}
}
