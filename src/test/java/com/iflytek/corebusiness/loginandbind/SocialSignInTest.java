package com.iflytek.corebusiness.loginandbind;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** QQ, WeChat and Weibo sign-in on the login screen the newer home opens: each SDK stand-in refuses and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Test
    public void eachSocialSignInShowsTheSdkRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(com.iflytek.ringdiyclient.R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // the home's launch init registers the app with the SDKs
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Router.getInstance().getUserImpl().goLogin(home, false, 1, null);
        Intent intent;
        do {
            intent = Shadows.shadowOf(home).getNextStartedActivity();
        } while (!LoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        login.findViewById(R.id.login_qq_tv).performClick();
        assertEquals(login.getString(R.string.authorize_failed), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_wx_tv).performClick();
        assertEquals(login.getString(R.string.share_weixin_uninstall), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login.findViewById(R.id.login_sina_tv).performClick();
        assertEquals(login.getString(R.string.authorize_failed), ShadowToast.getTextOfLatestToast());
    }
}
