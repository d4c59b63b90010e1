package com.iflytek.config;

import android.content.Context;

/**
 * The application context for the config classes, which are called statically from places that
 * hold no context. The Application sets it as soon as it is attached; before that, or where no
 * Application set it (a test), the running application is asked for.
 */
public final class ConfigContext {

    private static Context sContext;

    private ConfigContext() {
    }

    public static void set(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    public static Context get() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sContext;
    }

    /** A string resource of the app by name, or def when there is none. */
    static String string(String name, String def) {
        Context context = get();
        if (context != null) {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return def;
    }

    /** A boolean resource of the app by name, or def when there is none. */
    static boolean bool(String name, boolean def) {
        Context context = get();
        if (context != null) {
            int id = context.getResources().getIdentifier(name, "bool", context.getPackageName());
            if (id != 0) {
                return context.getResources().getBoolean(id);
            }
        }
        return def;
    }
}
