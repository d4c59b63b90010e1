// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.utils;

import android.content.Context;

import cm.pass.sdk.account.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** The accounts stored on the device: none in this build. */
public class a_2 {

    private static a_2 sInstance;
    private final List<UserInfo> mAccounts = new ArrayList<UserInfo>();

    public static synchronized a_2 a(Context context) {
        if (sInstance == null) {
            sInstance = new a_2();
        }
        return sInstance;
    }

    public List<UserInfo> b() {
        return new ArrayList<UserInfo>(mAccounts);
    }

    public void c() {
        mAccounts.clear();
    }
}
