/*
 * Abstract IntentService base that passes the worker thread name to IntentService and adds no
 * behavior of its own.
 */
package com.brinevik.android.service;

import android.app.IntentService;

public abstract class YTBaseIntentService extends IntentService {

    public YTBaseIntentService(String name) {
        super(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
