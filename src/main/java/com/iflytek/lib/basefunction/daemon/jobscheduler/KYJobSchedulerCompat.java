/*
 * Schedules several periodic jobs on Android 5.0 (API 21) and above, all aimed at
 * KYJobSchedulerService. startJob checks the platform version and then hands off to SDK21. SDK21
 * walks type numbers upward from 1, asks buildJob for a configured builder for each type and
 * schedules it, and stops at the first null. Types 1 to 8 therefore get scheduled. They differ
 * only in persistence and in their charging, idle and network constraints, so the service is
 * triggered under several device conditions.
 */
package com.iflytek.lib.basefunction.daemon.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.iflytek.lib.utility.logprinter.Logger;

public class KYJobSchedulerCompat {
    private static final String TAG = "KYJobSchedulerCompat";

    public static void startJob(Context context, int jobId) {
        // JobScheduler exists only from API 21, so older devices return here without scheduling
        // anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        SDK21.startJob(context, jobId);
    }

    /**
     * The annotation only tells lint the API level; any caller must check the version first, as
     * the outer startJob does.
     */
    @TargetApi(21)
    public final static class SDK21 {
        /**
         * Returns null for any type that does not end with a returned builder, and startJob relies
         * on that null to stop. Every type is periodic; type 5 alone is not persisted. Type n takes
         * the id jobId + n - 1, so no type replaces another.
         */
        private static JobInfo.Builder buildJob(int jobId, int type, ComponentName componentName) {
            int sdk = Build.VERSION.SDK_INT;

            // With jobId 100, type 3 gets id 102 and type 8 gets id 107, so callers should keep
            // ids jobId to jobId + 7 free for these jobs.
            JobInfo.Builder builder = new JobInfo.Builder(jobId + type - 1, componentName);
            switch (type) {
                case 1:
                    builder.setPersisted(true);
                    if (sdk >= 24) {
                        // From API 24 the job uses the smallest period and flex that the platform
                        // allows.
                        builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                    } else {
                        // Before API 24 the interval is 1000 * 60 * 10 = 600000 ms, which is ten
                        // minutes with no flex.
                        builder.setPeriodic(1000 * 60 * 10);
                    }
                    return builder;
                case 2:
                    builder.setPersisted(true);
                    if (sdk >= 24) {
                        builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                    } else {
                        builder.setPeriodic(1000 * 60 * 10);
                    }
                    builder.setRequiresCharging(true);
                    return builder;
                case 3:
                    builder.setPersisted(true);
                    if (sdk >= 24) {
                        builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                    } else {
                        builder.setPeriodic(1000 * 60 * 10);
                    }
                    // Runs only while the device is idle.
                    builder.setRequiresDeviceIdle(true);
                    return builder;
                case 4:
                    builder.setPersisted(true);
                    if (sdk >= 24) {
                        builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                    } else {
                        builder.setPeriodic(1000 * 60 * 10);
                    }
                    // Needs some network connection, of any kind.
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                    return builder;
                case 5:
                    if (sdk >= 24) {
                        builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                    } else {
                        builder.setPeriodic(1000 * 60 * 10);
                    }
                    return builder;
                case 6:
                    builder.setPersisted(true);
                    if (sdk >= 24) {
                        builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                    } else {
                        builder.setPeriodic(1000 * 60 * 10);
                    }
                    builder.setRequiresCharging(true);
                    return builder;
                case 7:
                    builder.setPersisted(true);
                    if (sdk >= 24) {
                        builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                    } else {
                        builder.setPeriodic(1000 * 60 * 10);
                    }
                    // False is also the builder's default, so unlike type 3 this job has no idle
                    // constraint.
                    builder.setRequiresDeviceIdle(false);
                    return builder;
                case 8:
                    builder.setPersisted(true);
                    if (sdk >= 24) {
                        builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                    } else {
                        builder.setPeriodic(1000 * 60 * 10);
                    }
                    // Needs an unmetered network.
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                    return builder;
                case 9://不在充电状态可以调度
                    builder.setPersisted(true);
                    if (sdk >= 24) {
                        builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                    } else {
                        builder.setPeriodic(1000 * 60 * 10);
                    }
                    // This builder is never returned: control falls into default, so type 9 yields
                    // null and ends the loop in startJob.
                    builder.setRequiresCharging(false);
                    // 继续执行default，返回null
                default:
                    return null;
            }
        }

        public static void startJob(Context context, int jobId) {
            // A missing service is logged and nothing gets scheduled.
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName componentName = new ComponentName(context, KYJobSchedulerService.class);
            if (null == jobScheduler) {
                Logger.log().e(TAG, "获取系统jobScheduler失败: ");
                return;
            }
            // The limit of 99 is only an upper bound; the loop actually stops once buildJob
            // returns null at type 9.
            for (int i = 1; i < 100; i++) {
                JobInfo.Builder job = buildJob(jobId, i, componentName);
                if (null == job) {
                    return;
                }
                // Each schedule call is wrapped separately, so a failure for one type is ignored
                // and the later types are still tried.
                try {
                    // Scheduling under an id that is already in use replaces that job, so calling
                    // again with the same jobId refreshes the eight jobs instead of adding more.
                    jobScheduler.schedule(job.build());
                } catch (Exception e) {

                }
            }
        }
    }
}
