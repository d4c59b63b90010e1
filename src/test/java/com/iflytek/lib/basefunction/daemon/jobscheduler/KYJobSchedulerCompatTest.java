/*
 * Calls KYJobSchedulerCompat.startJob with id 77 and inspects the application's JobScheduler,
 * which Robolectric keeps in memory for each test. The job under id 77 must be periodic and must
 * run KYJobSchedulerService. The single call must leave eight jobs pending in all.
 */
package com.iflytek.lib.basefunction.daemon.jobscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KYJobSchedulerCompatTest {

    @Test
    public void aPeriodicKeepAliveJobIsLeftWithTheSystem() {
        Context context = RuntimeEnvironment.getApplication();

        KYJobSchedulerCompat.startJob(context, 77);

        // getPendingJob looks the job up by the same id, 77, that was passed to startJob.
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(77);
        assertTrue(job.isPeriodic());
        assertEquals(KYJobSchedulerService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void eachVariantStaysScheduledBesideTheOthers() {
        Context context = RuntimeEnvironment.getApplication();

        KYJobSchedulerCompat.startJob(context, 77);

        // One call leaves eight pending jobs, so startJob schedules more jobs than just the one
        // under id 77.
        assertEquals(8, ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getAllPendingJobs().size());
    }
}
