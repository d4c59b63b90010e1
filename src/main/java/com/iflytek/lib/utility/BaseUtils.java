package com.iflytek.lib.utility;

import android.app.Application;
import android.content.Context;

/**
 * The application context for code that is handed none.
 */
public class BaseUtils {

    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /**
     * The context given to init, else the running process's Application.
     */
    public static Context getContext() {
        if (sContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    sContext = app;
                }
            } catch (Exception e) {
                // no running application
            }
        }
        return sContext;
    }
}
