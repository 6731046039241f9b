/*
 * Uploads stored statistics as HTTP GET requests whose query string is the report data appended to
 * the log URL. reportData, which StatisticEventReportTask runs on its own thread, sends crash logs
 * first and then ready event batches. It deletes each item that gets HTTP 200 and clears the
 * require-report flag only when every upload succeeded.
 */
package com.solvetec.froadsqbk.statistics.controller;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.statistics.model.FSCrashErrorModel;
import com.solvetec.froadsqbk.statistics.model.FSDataManager;
import com.solvetec.froadsqbk.statistics.model.FSEventsReportModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class FSDataReporter {

	private static final String LOG_TAG = "FSDataReporter";

	private String mLogUrl;

	public FSDataReporter(String logUrl){
		mLogUrl = logUrl;
	}

	protected static void reportData(){
		// Needs FSController to exist already, because it takes its reporter and data manager from
		// that controller.
		FSController mFSController = FSController.getInstance();
		FSDataReporter mDataReporter = mFSController.getDataReporter();
		FSDataManager mDataManager = mFSController.getDataManager();

		boolean isRequire = false;
		// 上报异常日志
		Vector<FSCrashErrorModel> mCrashErrorModels = mDataManager.getCrashErrorModels();
		if(mCrashErrorModels != null && !mCrashErrorModels.isEmpty()){
			for(FSCrashErrorModel report: mCrashErrorModels){
				final boolean result = mDataReporter.reportErrorLog(report);
				SQLog.d(LOG_TAG, "report error log. success: " + result + ";" +report.getReportData());
				if (result) {
					mDataManager.removeErrorData(report);

				} else {
					// A failed item is kept for the next run and leaves the require-report flag
					// set.
					isRequire = true;
				}
			}
		}
		
		// 上报统计数据Data
		Vector<FSEventsReportModel> reports = mDataManager.getReadyReportsModel();
		if(reports != null && !reports.isEmpty()){
			for(FSEventsReportModel report: reports){
				final boolean result = mDataReporter.reportEventLog(report);
				SQLog.d(LOG_TAG, "report event log. success:: " + result + ";" +report.getReportData());
				if (result) {
					mDataManager.removeReportData(report);
				} else {
					isRequire = true;
				}
			}
		}
		
		// 修改状态
		if (!isRequire) {
			mDataManager.flagRequireReport(false);
		}
	}

	private boolean reportLog(String url) {
	    SQLog.d(LOG_TAG, "URL="+url);
		HttpURLConnection connection = null;
		boolean result = false;
		try {
			URL url2 = new URL(url);
			connection = (HttpURLConnection) url2.openConnection();

			// getResponseCode sends the default GET request; only 200 counts as success, so
			// redirects and other 2xx codes are treated as failures.
			final int responseCode = connection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				result = true;
			} else {
				result =  false;
			}
		} catch (MalformedURLException e) {
			result = false;
		} catch (IOException e) {
			result = false;
		} finally {
			// Any failure, including a malformed URL or a network error, returns false instead of
			// throwing.
			if (connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}

	protected boolean reportErrorLog(FSCrashErrorModel report){
		String url = mLogUrl  + "?" + report.getReportData();
		return reportLog(url);
	}
	
	public boolean reportEventLog(FSEventsReportModel report) {
		String url = mLogUrl + "?" + report.getReportData();

		// Error data, when present, is appended directly after the query string with no separator.
		if(!StringUtil.isNullOrEmpty(report.getErrorData())){
			url += report.getErrorData();
		}

		return reportLog(url);
	}
}
