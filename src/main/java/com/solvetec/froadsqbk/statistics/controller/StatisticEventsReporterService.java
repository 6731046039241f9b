/*
 * A JobIntentService that runs FSDataReporter.reportData once for each work item it is given, and
 * ignores the intent's contents. The lifecycle overrides only log and defer to the superclass.
 */
package com.solvetec.froadsqbk.statistics.controller;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.solvetec.froadsqbk.android.utils.SQLog;

/**
 * 统计SDK 上传服务
 * v4包依赖
 */
public class StatisticEventsReporterService extends JobIntentService {
    private static final String SERVICE_NAME = "StatisticEventsReporterService";

    @Override
    public void onCreate() {
        super.onCreate();
        SQLog.d(SERVICE_NAME, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SQLog.d(SERVICE_NAME, "onDestroy");
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        SQLog.d(SERVICE_NAME, "onHandleIntent");
        // JobIntentService calls onHandleWork on a background thread, so a blocking report here
        // does not stall the main thread.
        FSDataReporter.reportData();
        SQLog.d(SERVICE_NAME, "Complete to handle StatisticEventsReporterService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SQLog.d(SERVICE_NAME, "onStartCommand");
        // Delegating to super keeps JobIntentService's own handling of direct service starts.
        return super.onStartCommand(intent, flags, startId);
    }
}
