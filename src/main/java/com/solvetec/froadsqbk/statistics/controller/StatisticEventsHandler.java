/*
 * Routes messages on the looper this handler is bound to, using three message kinds. A quit
 * message stops that looper. An events message passes its FSCommonEvent to
 * FSController.saveStatisticMessage. An error message passes its String to
 * FSController.saveStatisticErrorMessage. Events and error messages whose obj has the wrong type
 * or is null are logged and then dropped, and unknown what codes are ignored.
 */
package com.solvetec.froadsqbk.statistics.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.statistics.model.FSCommonEvent;

public class StatisticEventsHandler extends Handler {
    private static final String LOG_TAG = "StatisticEventsHandler";
    public static final int STATISTIC_MESSAGE_QUIT = 1;
    public static final int STATISTIC_MESSAGE_EVENTS = 2;
    public static final int STATISTIC_MESSAGE_ERROR = 3;

    public StatisticEventsHandler(Looper looper) {
        super(looper);
    }

    /**
     * Returns true only when a looper was found and asked to quit, but handleMessage ignores the
     * result.
     */
    private boolean quit() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
            return true;
        }
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case STATISTIC_MESSAGE_QUIT:
                quit();
                break;
            case STATISTIC_MESSAGE_EVENTS:
                SQLog.d(LOG_TAG, "handleMessage FSCommonEvent");
                // The instanceof check also rejects a null obj, so a bad message only logs and
                // never reaches FSController.
                if (msg.obj instanceof FSCommonEvent) {
                    FSController.getInstance().saveStatisticMessage((FSCommonEvent) msg.obj);
                }
                break;
            case STATISTIC_MESSAGE_ERROR:
                SQLog.d(LOG_TAG, "handleMessage Error message");
                if (msg.obj instanceof String) {
                    FSController.getInstance().saveStatisticErrorMessage((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
