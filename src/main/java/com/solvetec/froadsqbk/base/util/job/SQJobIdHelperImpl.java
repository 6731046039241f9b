/*
 * Picks a JobScheduler id in a range that no pending job holds, by checking each candidate against
 * one list of pending jobs taken once, so a job scheduled after that call can still take the
 * returned id.
 */
package com.solvetec.froadsqbk.base.util.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.List;

/**
 * Function: 在[start, end)中查找未被待执行任务占用的jobId；无JobScheduler时返回-1。
 */
class SQJobIdHelperImpl {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int getJobId(Context context, String token, int start, int end) {
        JobScheduler mScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if(mScheduler == null) return -1;
        List<JobInfo> allPendingJobs = mScheduler.getAllPendingJobs();
        int id = start;
        for(; id<end; id++) {
            boolean canUse = true;
            for(JobInfo jobInfo:allPendingJobs) {
                if(jobInfo.getId() == id) {
                    canUse = false;
                    break;
                }
            }
            //如果可用，则退出循环
            if(canUse) break;
        }
        // Example: start 100, end 103, pending ids 100 and 101 give 102; if 102 is also pending,
        // id reaches 103 and -2 is returned.
        return id<end?id:-2; //如果找不到则返回-2
    }
}
