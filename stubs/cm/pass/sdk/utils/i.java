// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.utils;

import android.content.Context;

/** The phone's subscriber and device ids; this build reads none. */
public class i {

    private final String mImsi;
    private final String mImei;

    private i(String imsi, String imei) {
        mImsi = imsi;
        mImei = imei;
    }

    public static i a(Context context) {
        return new i("", "");
    }

    public String a() {
        return mImei;
    }

    public String b() {
        return mImsi;
    }
}
