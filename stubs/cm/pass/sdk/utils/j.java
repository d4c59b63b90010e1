// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.utils;

import android.content.Context;

import cm.pass.sdk.a.c;
import cm.pass.sdk.c.k;

/** Runs requests; without the operator gateway each one fails. */
public class j {

    public k b;

    public void a(k request) {
        if (request != null && request.callback != null) {
            request.callback.a(c.a("103", "not supported", null));
        }
    }

    /** Releases what the SDK holds for this context. */
    public static void a(Context context) {
        a_2.a(context).c();
    }
}
