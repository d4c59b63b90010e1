// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.c.a;

import cm.pass.sdk.a.a_2$1;

import org.json.JSONObject;

/** Passes a request's answer to its callback. */
public class d {

    private final a_2$1 mCallback;

    public d(a_2$1 callback) {
        mCallback = callback;
    }

    public void a(JSONObject result) {
        mCallback.a(result);
    }
}
