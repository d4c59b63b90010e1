package com.iflytek.phoneshow.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the call-show watcher alive: each start (re)starts CallShowService, and the system
 * restarts this service after it is killed.
 */
public class DaemonService extends Service {

    public static synchronized void startService(Context context) {
        context.startService(new Intent(context, DaemonService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CallShowService.startService(getApplicationContext());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
