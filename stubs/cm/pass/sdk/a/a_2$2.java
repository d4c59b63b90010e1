// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.a;

import org.json.JSONObject;

/** Hands the token answer back to the helper's current listener. */
public class a_2$2 {

    private final a_2 mHelper;

    public a_2$2(a_2 helper) {
        mHelper = helper;
    }

    public void a(JSONObject result) {
        mHelper.a(result.optString("code", "103"), result.optString("desc", ""), mHelper.c_3);
    }
}
