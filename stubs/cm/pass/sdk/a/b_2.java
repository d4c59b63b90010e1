// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.a;

import org.json.JSONObject;

/** Told the result of a token request. */
public interface b_2 {
    void onGetTokenComplete(JSONObject result);
}
