/*
 * Holds one batched report request. The event section is the header followed by events joined with
 * >>>, and the crash section is a separate string starting with &jsCrash=. It also keeps the
 * batch's UUID key, its creation time in seconds and whether it is ready to send.
 */
package com.solvetec.froadsqbk.statistics.model;

public class FSEventsReportModel {
	
	/**
	 * Placed between consecutive items within either section, and counted as 3 characters in the
	 * batch length check.
	 */
	public static final String DATA_SEPERATOR = ">>>";
	private long mCreateTimestamp;
	private long mDataId;
	private String mErrorData;
	private boolean mIsReady;
	private String mReportData;
	private String mUUid;

	public FSEventsReportModel(String reportData, String uuid) {
		mReportData = reportData;
		mUUid = uuid;
	}

	public long getCreateTimestamp() {
		return mCreateTimestamp;
	}

	public long getDataId() {
		return mDataId;
	}

	public String getErrorData() {
		// An unset error section reads as an empty string, so callers can take its length without
		// a null check.
		return mErrorData == null ? "" : mErrorData;
	}

	public String getReportData() {
		return mReportData;
	}

	public String getUUid() {
		return mUUid;
	}

	public boolean isReady() {
		return mIsReady;
	}

	public void setCreateTimestamp(long createTimestamp) {
		mCreateTimestamp = createTimestamp;
	}

	public void setDataId(long dataId) {
		mDataId = dataId;
	}

	public void setErrorData(String errorData) {
		this.mErrorData = errorData;
	}

	public void setIsReady(boolean isReady) {
		mIsReady = isReady;
	}

	public void setReportData(String reportData) {
		this.mReportData = reportData;
	}

	public void setUUid(String uUid) {
		mUUid = uUid;
	}

}
