package com.iflytek.lib.basefunction.daemon.empty;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The guard process's service: it holds no work of its own, it only keeps the guard process that
 * watches the core process alive.
 */
public class GuardService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
