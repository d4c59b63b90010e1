package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.ui.UseClauseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The oldest version's start: its splash, with no server to answer, offers to skip the login and opens MenuActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {

    @Test
    public void oldSplashSkipsTheLoginIntoTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // The app's launcher asks for the use clause first; the start-up it gates runs once it is agreed.
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(UseClauseDialog.hasAgreed(app));
        shadowOf(app).clearNextStartedActivities();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_load_layout).getVisibility());
        splash.findViewById(R.id.splash_skip_load).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The menu binds the player service, which Robolectric answers with the service's own binder.
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                player.onBind(new Intent(app, PlayerService.class)));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        assertTrue(menu.getWindow().getDecorView().isShown());
        assertEquals(player, MenuActivity.getStaticPlayer());
    }
}
