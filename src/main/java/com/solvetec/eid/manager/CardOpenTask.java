/*
 * Runnable that starts TmKeyManager initialisation from the context, mode and options held in an
 * AppConfig; ChannelOpenCallback later records the outcome in that same AppConfig and opens the
 * stored ConditionVariable to release a waiting thread.
 */
package com.solvetec.eid.manager;

import android.os.ConditionVariable;

import com.solvetec.eid.interf.MyRunnable;

class CardOpenTask implements MyRunnable {
        final AppConfig appConfig;
        final ConditionVariable condition;

        CardOpenTask(AppConfig config, ConditionVariable conditionVariable) {
            this.appConfig = config;
            this.condition = conditionVariable;
        }

        @Override
        public void run() {
            TmKeyManager.getInstance().init(appConfig.context, appConfig.initMode, appConfig.initOptions, false, new ChannelOpenCallback(this));
        }
    }
