/*
 * A JobService that, each time its job runs, asks for the core service to be started and then
 * reports the job finished at once; a refused start is only logged.
 */
package com.iflytek.lib.basefunction.daemon.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.iflytek.lib.basefunction.daemon.CoreService;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * The scheduled job: it starts the core service again and is then done.
 */
@TargetApi(21)
public class KYJobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            startService(new Intent(this, CoreService.class));
        } catch (RuntimeException e) {
            Logger.log().e("KYJobSchedulerService", "cannot start core service: " + e.getMessage());
        }
        // false tells the scheduler no work continues after this method returns, so the job is
        // over at once and needs no jobFinished call.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a job the system stops is not asked to be rescheduled.
        return false;
    }
}
