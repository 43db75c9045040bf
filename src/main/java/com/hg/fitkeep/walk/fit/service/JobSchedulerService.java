/*
 * A job that asks StepCounterServices to start its service if needed.
 */
package com.hg.fitkeep.walk.fit.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        StepCounterServices.startServiceIfNeeded(this);
        // Returning false marks the work as already finished, so jobFinished is never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
