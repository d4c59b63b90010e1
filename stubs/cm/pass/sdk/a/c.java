// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.a;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the result objects handed to the listeners. */
public class c {

    public static JSONObject a(String code, String desc, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("resultCode", code);
            json.put("desc", desc);
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        return json;
    }
}
