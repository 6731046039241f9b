/*
 * Hands each queued work intent to a PayCodeService created in onCreate, so the worker exists
 * before any work arrives. JobIntentService runs onHandleWork on a background thread, one item at
 * a time.
 */
package com.solvetec.froadsqbk.base.libs.services;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.solvetec.froadsqbk.android.utils.SQLog;

/**
 * 将Intent交给PayCodeService处理的JobIntentService
 */

public class CodeOnPayJobIntentService extends JobIntentService {
    private final static String TAG = CodeOnPayJobIntentService.class.getSimpleName();
    private PayCodeService worker;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new PayCodeService();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        SQLog.d(TAG, "onHandleIntent");
        worker.handleIntent(intent);
    }

}
