/*
 * Opens the newer home and lets its launch work run. It then asks the router's user implementation
 * to open login and picks the LoginActivity intent out of everything the home started. It builds
 * that screen and taps the QQ, WeChat and Weibo buttons in turn, reading the latest toast after
 * each. QQ and Weibo must show authorize_failed, and WeChat must show share_weixin_uninstall.
 */
package com.iflytek.corebusiness.loginandbind;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** QQ, WeChat and Weibo sign-in on the login screen the newer home opens: each SDK stand-in refuses and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Rule
    public NewerHome mHome = new NewerHome();

    @Test
    public void eachSocialSignInShowsTheSdkRefusal() {
        // the home's launch init registers the app with the SDKs
        HomeTabActivity home = mHome.open(null);
        // Runs main-looper tasks due within the next second, so work posted at launch has run
        // before any sign-in is tried.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // goLogin only records a started activity on the home; the loop below has to find the
        // intent it produced.
        Router.getInstance().getUserImpl().goLogin(home, false, 1, null);
        Intent intent;
        // The home may have started other activities first, so they are skipped until the
        // LoginActivity intent comes up; if none does, a null intent makes the loop throw.
        do {
            intent = Shadows.shadowOf(home).getNextStartedActivity();
        } while (!LoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        login.findViewById(R.id.login_qq_tv).performClick();
        assertEquals(login.getString(R.string.authorize_failed), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_wx_tv).performClick();
        assertEquals(login.getString(R.string.share_weixin_uninstall), ShadowToast.getTextOfLatestToast());
        // After the reset, the last check can pass only on a toast raised by the Weibo tap.
        ShadowToast.reset();
        login.findViewById(R.id.login_sina_tv).performClick();
        assertEquals(login.getString(R.string.authorize_failed), ShadowToast.getTextOfLatestToast());
    }
}
