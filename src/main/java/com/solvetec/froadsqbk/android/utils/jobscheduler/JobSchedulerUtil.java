package com.solvetec.froadsqbk.android.utils.jobscheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * JobScheduler helpers: whether JobIntentService runs jobs here, and cancelling a service's jobs.
 */
public class JobSchedulerUtil {

    /** JobIntentService schedules through JobScheduler from Android O on. */
    public static boolean isSupportJobIntentService() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Cancels the pending jobs whose service is packageName/className. */
    public static void cancelPendingJob(Context context, String packageName, String className) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) return;
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        for (JobInfo job : jobs) {
            if (job.getService() != null && packageName.equals(job.getService().getPackageName())
                    && className.equals(job.getService().getClassName())) {
                scheduler.cancel(job.getId());
            }
        }
    }
}
