// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.utils;

import android.util.Log;

/** The SDK's log. */
public class r {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }
}
