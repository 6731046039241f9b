/*
 * Does the same hand-off on IntentService: intents are queued and passed one by one, on the worker
 * thread named in the constructor, to a PayCodeService made in onCreate.
 */
package com.solvetec.froadsqbk.base.libs.services;

import android.app.IntentService;
import android.content.Intent;

import com.solvetec.froadsqbk.android.utils.SQLog;

/**
 * 将Intent交给PayCodeService处理的IntentService
 */

public class CodeOnPayService extends IntentService {
    private final static String TAG = CodeOnPayService.class.getSimpleName();
    private PayCodeService worker;

    public CodeOnPayService() {
        super(CodeOnPayService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new PayCodeService();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SQLog.d(TAG, "onHandleIntent");
        worker.handleIntent(intent);
    }
}
