/*
 * A named HandlerThread that forwards statistic events and error strings to a
 * StatisticEventsHandler, which runs them on this thread. mHandler stays null until setHandler is
 * called, and until then each send method only logs and drops its input. stopThread queues a quit
 * message behind any messages already sent and clears mHandler, so later sends are dropped. The
 * looper stops only when that quit message is handled.
 */
package com.solvetec.froadsqbk.statistics.controller;

import android.os.HandlerThread;
import android.os.Message;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.statistics.model.FSCommonEvent;

public class StatisticEventsProcessor extends HandlerThread {
    private static String LOG_TAG = "StatisticEventsProcessor";
    private StatisticEventsHandler mHandler;

    public StatisticEventsProcessor() {
        super("StatisticEventsProcessor");
    }

    protected StatisticEventsHandler getHandler() {
        return mHandler;
    }

    protected boolean isThreadTerminated() {
        // TERMINATED is reached only after run() returns, which for a HandlerThread means its
        // looper has quit.
        return getState() == State.TERMINATED;
    }

    protected void onLooperPrepared() {
        SQLog.d(LOG_TAG, "onLooperPrepared");
    }

    protected void sendStatisticErrorMessageToThread(String message) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = StatisticEventsHandler.STATISTIC_MESSAGE_ERROR;
            msg.obj = message;
            mHandler.sendMessage(msg);
        } else {
            SQLog.d(LOG_TAG, "sendStatisticErrorMessageToThread fail with null handler");
        }
    }

    protected void sendStatisticMessageToThread(FSCommonEvent event) {
        if (mHandler != null) {
            // The event must not be null, because its name is read here for logging before the
            // message is built.
            SQLog.d(LOG_TAG, "sendStatisticMessageToThread event:" + event.getEventName());
            Message msg = new Message();
            msg.what = StatisticEventsHandler.STATISTIC_MESSAGE_EVENTS;
            msg.obj = event;
            mHandler.sendMessage(msg);
        } else {
            SQLog.d(LOG_TAG, "sendStatisticMessageToThread fail with null handler");
        }
    }

    protected void setHandler(StatisticEventsHandler handler) {
        this.mHandler = handler;
    }

    /**
     * Messages sent before this call are still handled before the quit message.
     */
    protected void stopThread() {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = StatisticEventsHandler.STATISTIC_MESSAGE_QUIT;
            mHandler.sendMessage(msg);
            // Cleared right after sending quit, so later sends and further stopThread calls take
            // the null-handler path instead of posting to a dying looper.
            mHandler = null;
        } else {
            SQLog.d(LOG_TAG, "stopThread fail with null handler");
        }
    }
}
