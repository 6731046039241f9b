package com.solvetec.froadsqbk.base.libs.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.List;

/**
 * Job Scheduler Utils
 */
public class JobSchedulerUtils {
    /**
     * Find the pending job
     * @param jobScheduler The JobScheduler
     * @param jobId The job Id
     * @return The object JobInfo (could be null if not the result)
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static JobInfo findPendingJob(JobScheduler jobScheduler, int jobId) {
        // Linear scan by id. Returns null when no pending job has that id.
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        for (JobInfo ji : allPendingJobs) {
            if (jobId == ji.getId()) {
                return ji;
            }
        }
        return null;
    }
}
