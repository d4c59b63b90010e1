// Stand-in for the China Mobile pass (one-tap phone-number sign-in) SDK, cm.pass.sdk, which no package
// registry serves. Only the members the app calls. It never signs in: every request answers with a failure.
package cm.pass.sdk.account;

import java.io.Serializable;

/** A signed-in account remembered on the device. */
public class UserInfo implements Serializable {
    public String phone;
    public String userId;
}
