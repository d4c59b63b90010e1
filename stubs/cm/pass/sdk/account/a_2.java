// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.account;

/** The current sign-in session. */
public class a_2 {

    private static final a_2 sInstance = new a_2();

    /** The session id. */
    public String a;

    public static a_2 a() {
        return sInstance;
    }
}
