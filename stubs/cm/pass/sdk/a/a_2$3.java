// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.a;

/** The delayed second step of a token request: it fails too. */
public class a_2$3 implements Runnable {

    private final a_2 mHelper;

    public a_2$3(a_2 helper, String appId, String appKey, String sessionId) {
        mHelper = helper;
    }

    @Override
    public void run() {
        mHelper.a("103", "not supported", mHelper.c_3);
    }
}
