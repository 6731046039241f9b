/*
 * Collects statistics events and script crash messages into batched report requests stored in the
 * cache database, and signals when a batch should be sent. onEvent and onMessage first store the
 * raw item. processOneEvent then appends it to the latest not-ready report model. It starts a new
 * model with a query-string header from buildReportModelWithHeader when none exists or when the
 * item would push the batch past FSPolicy.MAX_URL_SIZE. A batch is marked ready when it overflows
 * or has aged past the send interval, and flagRequireReport records that a send is due for whoever
 * polls isRequireReport.
 */
package com.solvetec.froadsqbk.statistics.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.statistics.common.FSPolicy;
import com.solvetec.froadsqbk.statistics.common.FSUtils;
import com.solvetec.froadsqbk.statistics.controller.FSController;
import com.solvetec.froadsqbk.base.libs.audio2.DeviceIdentifier2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class FSDataManager {

	private static final String LOG_TAG = FSDataManager.class.getSimpleName();

	private Context mAppContext;

	/**
	 * Pending extra header fields, filled by callers through the live map from getBasicData and
	 * emptied each time a header uses them.
	 */
	private Map<String, String> mBasicData;
	private FSCacheDbHelper mDataBaseHelper;
	private String mDeviceId;
	/**
	 * Set once a batch has been saved as ready; read and written only through the synchronized
	 * pair below, so threads see each other's updates.
	 */
	private boolean mRequireReport = false;

	/**
	 * Read lazily by getAppChannel; when the lookup fails it stays unset and is tried again on the
	 * next call.
	 */
	private String mChannel;
	
	public FSDataManager(Context context) {
		mAppContext = context;
		// Taken once here and reused in every header this manager builds.
		mDeviceId = DeviceIdentifier2.getPseudoDeviceId();
		mDataBaseHelper = FSCacheDbHelper.getInstance(context);
		mBasicData = new HashMap<String, String>();
	}

	/**
	 * Build the report header info for one request.
	 */
	private FSEventsReportModel buildReportModelWithHeader() {
		// StringBudider for reports
		StringBuilder sbReportData = new StringBuilder();
		
		// device id
		sbReportData.append("deviceId");
		// UUID
		String uuid = UUID.randomUUID().toString();

		// The header comes out as deviceId=...&uuid=...&channel=...&appId=<encoded
		// package||version>, then any extra fields, and always ends with &event= so the first
		// event can be appended with no separator.
		try {
			sbReportData.append("=");
			sbReportData.append(mDeviceId + "&");
			sbReportData.append("uuid");
			sbReportData.append("=");
			sbReportData.append(uuid + "&");
			
			// channel
			sbReportData.append("channel");
			sbReportData.append("=");
			sbReportData.append(getAppChannel() + "&");
			// app id.
			sbReportData.append("appId");
			sbReportData.append("=");
			final Context context = FSController.getInstance().getAppContext();
			String[] tempValues = new String[] {
					context.getPackageName(),
					FSUtils.getAppVersionName(context) };
			StringBuilder sbTemp = new StringBuilder();
			sbTemp.append(tempValues[0]);
			sbTemp.append("||");
			sbTemp.append(tempValues[1]);

			// Package name and version are joined by || and URL-encoded as one value, e.g. package
			// a.b at version 1.0 becomes a.b%7C%7C1.0.
			String encodeData = URLEncoder.encode(sbTemp.toString(), "UTF-8");
			sbReportData.append(encodeData);

			if (!mBasicData.isEmpty()) {
				for (String key : mBasicData.keySet()) {
					String value = mBasicData.get(key);
					// Entries with empty values are neither sent nor saved; each sent value is
					// also persisted as config data under its key.
					if (!FSUtils.isStringEmpty(value)) {
						String addedEncodeData = URLEncoder.encode(value,
								"UTF-8");
						StringBuilder sbTempUnit = new StringBuilder();
						sbTempUnit.append("&");
						sbTempUnit.append(key);
						sbTempUnit.append("=");
						sbTempUnit.append(addedEncodeData);
						sbReportData.append(sbTempUnit.toString());
						// Save the data.
						FSUtils.setConfigData(mAppContext, key, value);
					}
				}
				// Update the version
				final String versionName = FSUtils.getAppVersionName(context);
				// The current version name is stored alongside under fs_version, only when extra
				// fields were present.
				FSUtils.setConfigData(context, "fs_version", versionName);
				// Clear the basic data after setting the model.
				mBasicData.clear();
			}
		} catch (UnsupportedEncodingException e) {
			// On encoding failure the header is left partly built, but the event= suffix below is
			// still appended.
			SQLog.d(LOG_TAG, "buildReportModelWithHeader has exception: " + e.getMessage());
		}

		sbReportData.append("&");
		sbReportData.append("event");
		sbReportData.append("=");

		FSEventsReportModel reportModel = new FSEventsReportModel(
				sbReportData.toString(), uuid);
		// Creation time in whole seconds, compared later against the send interval in
		// processOneEvent.
		reportModel.setCreateTimestamp(Calendar.getInstance().getTimeInMillis() / 1000);
		
		return reportModel;
	}

	/**
	 * The flag for determine to send reports.
	 */
	public synchronized void flagRequireReport(boolean required) {
		mRequireReport = required;
	}

	/**
	 * Raw event rows still in the cache; processOneEvent deletes each one once the batch holding
	 * it is saved.
	 */
	public Vector<FSCommonEvent> getAllCommonEvents() {
		return mDataBaseHelper.getEvents();
	}

	public String getAppChannel() {
		// The channel comes from the manifest meta-data entry named channel, read through the
		// controller's context.
		if (StringUtil.isNullOrEmpty(mChannel)) {
			try {
				final Context context = FSController.getInstance()
						.getAppContext();
				PackageManager packageManager = context.getPackageManager();
				mChannel = packageManager
						.getPackageInfo(context.getPackageName(),
								PackageManager.GET_META_DATA).applicationInfo.metaData
						.getString("channel");
			} catch (NullPointerException e) {
				// A missing meta-data bundle surfaces here as a NullPointerException; mChannel is
				// left unset and null is returned.
				SQLog.e(LOG_TAG, e.getMessage(), e);
			} catch (PackageManager.NameNotFoundException e) {
				SQLog.d(LOG_TAG, "getAppChannel with exception " + e.getMessage());
			}
		}
		return mChannel;
	}

	public Map<String, String> getBasicData() {
		return mBasicData;
	}

	public Vector<FSCrashErrorModel> getCrashErrorModels() {
		return mDataBaseHelper.getErrorDatas();
	}

	/**
	 * Get the ready report datas.
	 */
	public Vector<FSEventsReportModel> getReadyReportsModel() {
		// Passing true selects batches already marked ready; false selects the one still being
		// filled.
		return mDataBaseHelper.getReportModels(true);
	}
	
	/**
	 * Get the report datas that are not ready yet.
	 */
	public Vector<FSEventsReportModel> getUnReadyReportsModel() {
		return mDataBaseHelper.getReportModels(false);
	}

	public synchronized boolean isRequireReport() {
		return mRequireReport;
	}

	/**
	 * On one event.
	 */
	public void onEvent(FSCommonEvent event) {
		String jsonReportData = event.toReportDataString();
		SQLog.d(LOG_TAG, "handleMessage FSCommonEvent:" + jsonReportData);

		// The raw event is stored before batching so it survives if the batch save fails.
		long save = mDataBaseHelper.saveEventData(event.getEventName(), jsonReportData);
		processOneEvent(save, jsonReportData, false);
		SQLog.d(LOG_TAG, "onEvent complete appending report data");
	}

	/**
	 * onMessage.
	 */
	public void onMessage(String errorMsg) {
		SQLog.d(LOG_TAG, "handleMessage errorMessage:" + errorMsg);
		// Crash messages are stored under the event name jsCrash and batched into the error
		// section rather than the event list.
		long save = mDataBaseHelper.saveEventData("jsCrash", errorMsg);
		processOneEvent(save, errorMsg,true);
		SQLog.d(LOG_TAG, "onMessage complete appending report data");
	}

	/**
	 * Appends one stored item to the current batch and persists it; id is the row returned by
	 * saveEventData, and 0 is treated as a failed save, so nothing is batched. Synchronized so two
	 * callers cannot extend the same latest batch at once.
	 */
	public synchronized void processOneEvent(long id, String dataString, boolean isError) {
		if (id == 0) {
			SQLog.d(LOG_TAG, "Save FSCommonEvent data failed.");
		} else {
			FSEventsReportModel currentEvents = mDataBaseHelper
					.getLatestReportModel(false);
			// True when the data starts a new section of the report model.
			boolean isErrorContains = true;
			// If no events have found, just add a new event, otherwise:
			if (currentEvents == null) {
				currentEvents = buildReportModelWithHeader();
			} else {
				// Sum up the current data length with the JSON length and
				// LEN(>>>) * 1 or LEN(&jsCrash=) * 1.
				int errorLength = currentEvents.getErrorData().length();
				int reportLength = currentEvents.getReportData().length();
				int currentDataLength = errorLength + reportLength;
				
				boolean isFirstOneError = false;
				if (isError && errorLength == 0) {
					isFirstOneError = true;
				}
				
				int requestLengthInstance = 0;
				if (isFirstOneError) {
					requestLengthInstance = "&jsCrash=".length() * 1;
				} else {
					requestLengthInstance = ">>>".length() * 1;
				}
				
				final int finalLength = currentDataLength + dataString.length() + requestLengthInstance;
				// An overflowing batch is closed as ready without the new item, which starts a
				// fresh batch; isErrorContains stays true so no leading separator is added.
				if (finalLength > FSPolicy.MAX_URL_SIZE) {
					// Data is too long, than add, than create a new one.
					currentEvents.setIsReady(true);
					boolean success = mDataBaseHelper
							.saveReportModel(currentEvents);
					if (success) {
						flagRequireReport(true);
					}
					// Create a new report model.
					currentEvents = buildReportModelWithHeader();
				} else {
					// Joining the existing batch: only a first crash message still needs the
					// &jsCrash= prefix, and every other item gets the >>> separator.
					isErrorContains = isFirstOneError;
				}
			}

			if (isError) {
				final StringBuilder errorDataBuilder = new StringBuilder(currentEvents.getErrorData());
				if (isErrorContains) {
					errorDataBuilder.append("&jsCrash=");
				} else {
					errorDataBuilder.append(FSEventsReportModel.DATA_SEPERATOR);
				}
				
				errorDataBuilder.append(dataString);
				currentEvents.setErrorData(errorDataBuilder.toString());
				
				SQLog.d(LOG_TAG, "onEvent report data :" + currentEvents.getReportData() + currentEvents.getErrorData());
			} else {		
				final StringBuilder reportDataBuilder = new StringBuilder(currentEvents.getReportData());
				// A fresh header already ends with event=, so the first event is appended
				// directly.
				if (!isErrorContains) {
					reportDataBuilder.append(FSEventsReportModel.DATA_SEPERATOR);
				}
				
				reportDataBuilder.append(dataString);
				currentEvents.setReportData(reportDataBuilder.toString());
				
				SQLog.d(LOG_TAG, "onEvent report data :" + currentEvents.getReportData() + currentEvents.getErrorData());
			}
			
			// Save the one.
			final boolean isSaved = mDataBaseHelper.saveReportModel(currentEvents); 
			// The raw row is deleted only after the batch holding its copy is stored, so a failed
			// save leaves the item in the events table.
			if (isSaved) {
				// All data are saved, now remove the data.
				mDataBaseHelper.removeEventData(String.valueOf(id));
			}
			
			// The report deserves sending request. Otherwise just keep waiting.
			if (!isErrorContains) {
				// The age check runs only when a separator was used, so not for a new batch or a
				// first crash message. Math.abs lets a clock that moved backward also count: a
				// batch created at second 1000 becomes ready on any append at least
				// MAX_TIME_INTERNAL_SECONDS_SEND_LOG seconds away.
				final Calendar calendar = Calendar.getInstance();
				final long curTimestamp = calendar.getTimeInMillis() / 1000;
				final long loggingTimestamp = currentEvents.getCreateTimestamp();
				if (Math.abs(curTimestamp - loggingTimestamp) >= FSPolicy.MAX_TIME_INTERNAL_SECONDS_SEND_LOG) {
					// Mark the data is ready to send.
					currentEvents.setIsReady(true);
					final boolean successUpdate = mDataBaseHelper.saveReportModel(currentEvents);
					if (successUpdate) {
						// Request the data
						flagRequireReport(true);
					}
				}	
			}	
		}
	}
	
	/**
	 * Mark all the report data as ready.
	 */
	public int readyAllReportData() {
		// Marks every stored batch ready and returns whatever count the helper's update reports.
		return mDataBaseHelper.updateReportModelReady();
	}

	public void removeErrorData(FSCrashErrorModel errorModel) {
		// Models with a non-positive id are ignored.
		if (errorModel.getId() > 0) {
			mDataBaseHelper.removeErrorData(String.valueOf(errorModel.getId()));
		}
	}

	public void removeReportData(FSEventsReportModel reportModel) {
		String uuid = reportModel.getUUid();
		// A model with no UUID cannot be matched to a stored batch, so it is skipped.
		if (!StringUtil.isNullOrEmpty(uuid)) {
			mDataBaseHelper.removeReportData(uuid);
		}
	}

	/**
	 * Save the log.
	 */
	public void saveCrashLog(String log) {
		mDataBaseHelper.saveCrashLog(log);
	}

	public boolean saveReportModel(FSEventsReportModel model) {
		return mDataBaseHelper.saveReportModel(model);
	}
}
