// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/** Small helpers: pages, operator type, session ids. */
public class q {

    public static void a(Context context, Class<?> page, Bundle extras) {
        Intent intent = new Intent(context, page);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The operator of the SIM: "-1", unknown, in this build. */
    public static String a(Context context) {
        return "-1";
    }

    /** A new session id. */
    public static String b() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Starts an SMS sign-in; this build sends none. */
    public static void a(Context context, String appId, String appKey, String sessionId, int type) {
    }
}
