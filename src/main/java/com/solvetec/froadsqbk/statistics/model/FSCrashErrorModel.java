/*
 * Holds one error-table row from FSCacheDbHelper.getErrorDatas: its row id and stored text.
 */
package com.solvetec.froadsqbk.statistics.model;

/**
 * 应用错误信息模型
 * 
 */
public class FSCrashErrorModel {
	private String mReportData;
	private long id;

	public FSCrashErrorModel(long id, String data) {
		this.id = id;
		mReportData = data;
	}

	public long getId() {
		return id;
	}

	public String getReportData() {
		return mReportData;
	}
}
