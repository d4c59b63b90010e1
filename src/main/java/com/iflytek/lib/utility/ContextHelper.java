package com.iflytek.lib.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a (possibly wrapped) context.
 */
public class ContextHelper {

    /**
     * The Activity the context is or wraps, else null.
     */
    public static Activity converseActivity(Context context) {
        Context ctx = context;
        while (ctx != null) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            if (ctx instanceof ContextWrapper) {
                Context base = ((ContextWrapper) ctx).getBaseContext();
                if (base == ctx) {
                    break;
                }
                ctx = base;
            } else {
                break;
            }
        }
        return null;
    }

    public static Activity converseActivityContext(Context context) {
        return converseActivity(context);
    }

    public static Activity getActivity(Context context) {
        return converseActivity(context);
    }

    /**
     * The Activity behind the context when there is one, else the context itself.
     */
    public static Context resolve(Context context) {
        Activity activity = converseActivity(context);
        return activity != null ? activity : context;
    }
}
