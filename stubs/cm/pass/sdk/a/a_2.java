// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** The sign-in helper: one per process. */
public class a_2 {

    /** Main-thread handler for delayed steps. */
    public static final Handler a = new Handler(Looper.getMainLooper());
    private static a_2 sInstance;

    public final Context b;
    public int c_3;
    public final Map<Integer, b_2> d = new HashMap<Integer, b_2>();
    /** The pending delayed step, if any. */
    public final Runnable f = new a_2$3(this, "", "", "");

    private a_2(Context context) {
        b = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized a_2 a(Context context) {
        if (sInstance == null) {
            sInstance = new a_2(context);
        }
        return sInstance;
    }

    /** Asks whether this network supports one-tap sign-in; it never does here, so the callback is not told. */
    public static void a(Context context, Object networkCallback) {
    }

    /** Requests a token; this build has no operator gateway, so the request fails. */
    public static void a(String appId, String appKey, String imsi, String imei, a_2$2 callback) {
        callback.a(c.a("103", "not supported", null));
    }

    /** Tells the listener of {@code type} that signing in failed with {@code code}. */
    public void a(String code, String desc, int type) {
        b_2 listener = d.remove(type);
        if (listener != null) {
            listener.onGetTokenComplete(c.a(code, desc, null));
        }
    }
}
