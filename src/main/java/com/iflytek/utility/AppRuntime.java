/*
 * A singleton that holds the Application passed to init. getContext returns null until init has
 * run, and a later init replaces the stored Application.
 */
package com.iflytek.utility;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running application, set once at start-up.
 */
public final class AppRuntime {

    private static final AppRuntime INSTANCE = new AppRuntime();

    private Application mApplication;

    private AppRuntime() {
    }

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public Context getContext() {
        return mApplication;
    }
}
