/*
 * Runs ActiveCheckTask on a Timer every second while the system keeps one job id active;
 * JobService needs Lollipop or later. onStartJob replaces any running task and returns true so the
 * job stays active, and onStopJob cancels the task.
 */
package com.solvetec.froadsqbk.base.libs.modules.gesturelock;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.util.Timer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class HeartbeatJobService extends JobService {
    private static final String TAG = "HeartbeatJobService";
    private final static long HEARTBEAT_INTERVAL_MS = 1000;
    private ActiveCheckTask heartbeatTask;

    private void stopHeartbeat() {
        if (heartbeatTask != null) {
            SQLog.d(TAG, "Destroy heart beat service");
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        boolean isJobStarted = false;

        // Only this job id is handled; any other id starts nothing and returns false.
        if (params.getJobId() == 1056965633) {
            isJobStarted = true;
            if (heartbeatTask != null) {
                SQLog.d(TAG, "already Start heart beat service");
                //清空原有计时器
                stopHeartbeat();
            }
            SQLog.d(TAG, "Start heart beat service");
            heartbeatTask = new ActiveCheckTask(this);
            // A delay of 0 runs the first check at once.
            new Timer().schedule(heartbeatTask, 0, HEARTBEAT_INTERVAL_MS);
        }

        return isJobStarted;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (params.getJobId() == 1056965633) {
            stopHeartbeat();
        }

        // Returning false asks the scheduler not to reschedule the stopped job.
        return false;
    }
}
