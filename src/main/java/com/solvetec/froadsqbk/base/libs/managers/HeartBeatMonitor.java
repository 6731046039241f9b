/*
 * Tracks the time since the last heartbeat on the elapsed-realtime clock. The clock starts when
 * the instance is built. Each performHeartBeat resets it and then asks SocialBankOperationManager
 * for the handler registered under operation 4 to run.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.os.SystemClock;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;

public class HeartBeatMonitor {

    private static HeartBeatMonitor instance;

    private long startTime;

    public static synchronized HeartBeatMonitor getInstance() {
        if (instance == null) {
            instance = new HeartBeatMonitor();
        }
        return instance;
    }

    public HeartBeatMonitor() {
        startTime = SystemClock.elapsedRealtime();
    }

    public long getElapsedTime() {
        // Returns 0 when no start time has been set.
        if (startTime > 0) {
            return SystemClock.elapsedRealtime() - startTime;
        }
        return 0;
    }

    public void performHeartBeat() {
        startTime = SystemClock.elapsedRealtime();

        SQLog.d("HeartBeatMonitor", "performHeartBeatAction : " + startTime);

        ISocialBankHandler handler = SocialBankOperationManager.getInstance().getOperationHandler(4);
        // If no handler is registered for operation 4, the heartbeat only resets the timer.
        if (handler != null) {
            handler.doOperation(SQApplication.getAppContext(), 4, 0, null);
        }
    }
}
