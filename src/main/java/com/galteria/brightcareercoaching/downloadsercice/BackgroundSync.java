/*
 * Scheduled-job entry point that does no work: each start is reported as ongoing, and each stop
 * asks to be rescheduled.
 */
package com.galteria.brightcareercoaching.downloadsercice;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class BackgroundSync extends JobService {

    public boolean onStartJob(JobParameters params){
        return true;
    }

    public boolean onStopJob(JobParameters params){
        return true;
    }
}
