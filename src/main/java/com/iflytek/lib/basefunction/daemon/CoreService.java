package com.iflytek.lib.basefunction.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.lib.basefunction.daemon.jobscheduler.KYJobSchedulerCompat;

/**
 * The app's long-lived background service. On start it has the job scheduler wake it again
 * later, and asks to be restarted when the system stops it.
 */
public class CoreService extends Service {

    public static final int JOB_ID = 10001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KYJobSchedulerCompat.startJob(this, JOB_ID);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
