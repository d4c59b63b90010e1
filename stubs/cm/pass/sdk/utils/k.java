// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.utils;

import android.content.Context;

/** Holds the context the SDK works with. */
public class k {

    public final Context a;

    private k(Context context) {
        a = context;
    }

    public static k a(Context context) {
        return new k(context);
    }
}
