// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.a;

import org.json.JSONObject;

/** Hands the user-info answer to the listener. */
public class a_2$1 {

    private final a_2 mHelper;
    private final b_2 mListener;

    public a_2$1(a_2 helper, b_2 listener) {
        mHelper = helper;
        mListener = listener;
    }

    public void a(JSONObject result) {
        if (mListener != null) {
            mListener.onGetTokenComplete(result);
        }
    }
}
