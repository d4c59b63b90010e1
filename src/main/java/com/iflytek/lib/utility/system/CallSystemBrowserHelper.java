/*
 * Sends a VIEW intent for the URL to whatever app handles it. Returns false for null or empty
 * input, or when no app can take the intent.
 */
package com.iflytek.lib.utility.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in the system browser.
 */
public class CallSystemBrowserHelper {

    public static boolean callBrowser(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
