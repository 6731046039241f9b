package com.solvetec.froadsqbk.base.util.job;

import android.content.Context;

/**
 * JobScheduler ids for the SDK's jobs. Each kind (token) starts at the integer resource of that
 * name and takes the lowest id of its block of 100 not used by a pending job.
 */
public class SQJobIdHelper {
    private static final int RANGE = 100;

    public static int getJobIdWithException(Context context, String token) throws SQJobIdException {
        int resId = context.getResources().getIdentifier(token, "integer", context.getPackageName());
        if (resId == 0) {
            throw new SQJobIdException("no job id range configured for " + token);
        }
        int start = context.getResources().getInteger(resId);
        int id = SQJobIdHelperImpl.getJobId(context, token, start, start + RANGE);
        if (id < 0) {
            throw new SQJobIdException("no free job id for " + token);
        }
        return id;
    }

    /** As getJobIdWithException, but -1 when no id can be given. */
    public static int getJobId(Context context, String token) {
        try {
            return getJobIdWithException(context, token);
        } catch (SQJobIdException e) {
            return -1;
        }
    }
}
