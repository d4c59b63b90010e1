package com.iflytek.ipc.kyremoteservice.core;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.iflytek.config.ConfigContext;

/**
 * The side of the app's processes that is told of changes made in another process: a saved
 * config is announced by a broadcast limited to this app, which reaches each of its processes.
 */
public class RemoteServiceCore {

    public static final String ACTION_CONFIG_SAVED = "com.iflytek.ipc.kyremoteservice.CONFIG_SAVED";

    private final Context mContext;

    public RemoteServiceCore() {
        mContext = ConfigContext.get();
    }

    /** Tells every process of the app that the config file was saved. */
    public void notifyConfigSaved() throws RemoteException {
        if (mContext == null) {
            throw new RemoteException("no application context");
        }
        Intent intent = new Intent(ACTION_CONFIG_SAVED);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
