/*
 * Broadcast receiver woken by the alarm that FSController.registerFutureSubmit schedules. On that
 * action it feeds every in-memory event to the data manager. It then marks pending report batches
 * older than the maximum interval as ready and saves them, and finally asks the controller to
 * submit.
 */
package com.solvetec.froadsqbk.statistics.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.statistics.common.FSConstant;
import com.solvetec.froadsqbk.statistics.common.FSPolicy;
import com.solvetec.froadsqbk.statistics.model.FSCommonEvent;
import com.solvetec.froadsqbk.statistics.model.FSDataManager;
import com.solvetec.froadsqbk.statistics.model.FSEventsReportModel;

import java.util.Calendar;
import java.util.Vector;

public class FSAlarmReportReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "FSAlarmReportReceiver";
	public static final String RECEIVER_ALARM_ACTION = "com.solvetec.froadsqbk.statistics.controller.FSAlarmReportReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (RECEIVER_ALARM_ACTION.equals(action)) {	// 定时器触发
			SQLog.d(LOG_TAG, "Start FSAlarmReportReceiver");
			// Returns early when no controller exists yet, since this receiver never creates one.
			FSController controller = FSController.getInstance();
			if(controller == null){
				SQLog.d(LOG_TAG, "FSAlarmReportReceiver has invalid controller");
				return;
			}
			
			FSDataManager dataManager = controller.getDataManager();
			if(dataManager == null){
				SQLog.d(LOG_TAG, "FSAlarmReportReceiver has invalid dataManager or mDataReporter");
				return;
			}
			
			// 逐个处理内存中的事件
			Vector<FSCommonEvent> gmCommonEvents = dataManager.getAllCommonEvents();
			if(!gmCommonEvents.isEmpty()){
				for(FSCommonEvent commonEvent : gmCommonEvents){
					dataManager.processOneEvent(commonEvent.getEventId(), commonEvent.getValues(), FSConstant.KEY_JS_CRASH.equals(commonEvent.getEventName()));
				}
			}
			
			Vector<FSEventsReportModel> allEventAndUserEventReportModel = dataManager.getUnReadyReportsModel();
			if(allEventAndUserEventReportModel != null && !allEventAndUserEventReportModel.isEmpty()){
				for(FSEventsReportModel reportModel : allEventAndUserEventReportModel){
					// Divided to seconds so it matches the seconds-based comparison with
					// getCreateTimestamp and the 300-second limit; with abs, a batch 300 or more
					// seconds away in either direction is readied.
					final long currentTime = Calendar.getInstance().getTimeInMillis()/1000;
					if (Math.abs(currentTime- reportModel.getCreateTimestamp()) >= FSPolicy.MAX_TIME_INTERNAL_SECONDS_SEND_LOG){
						reportModel.setIsReady(true);
						// The require-report flag is raised only when the batch was saved
						// successfully.
						if(dataManager.saveReportModel(reportModel)){
							dataManager.flagRequireReport(true);
						}
					}
				}
			}
			SQLog.d(LOG_TAG, "Complete FSAlarmReportReceiver");
			// Submission is started at the end whether or not any batch changed.
			controller.startSubmit();
		}
	}
}
