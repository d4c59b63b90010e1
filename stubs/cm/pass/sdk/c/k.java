// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.c;

import cm.pass.sdk.c.a.d;

/** The user-info request for a token. */
public class k {

    public final String appId;
    public final String accessToken;
    public final String uniqueId;
    public final d callback;

    public k(String appId, String accessToken, String uniqueId, d callback) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.uniqueId = uniqueId;
        this.callback = callback;
    }
}
