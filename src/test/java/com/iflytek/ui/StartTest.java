package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.UseClauseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: the launcher asks for the use clause, then opens the home screen with its five tabs.
 * Prints what the home screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherAsksForTheClauseThenOpensHomeWithFiveTabs() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives the app no native library folder; the image library's loader needs one.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();

        Robolectric.buildActivity(SplashActivity.class).setup();
        UseClauseDialog clause = (UseClauseDialog) ShadowDialog.getLatestDialog();
        ((TextView) clause.findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(UseClauseDialog.hasAgreed(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabFragmentActivity.class.getName(), next.getComponent().getClassName());

        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class, next).setup().get();
        assertEquals(5, home.fragments.size());
        int[] tabs = {R.id.tab_1_tx, R.id.tab_2_tx, R.id.tab_3_tx, R.id.tab_4_tx, R.id.tab_5_tx};
        StringBuilder screen = new StringBuilder("Home tabs:");
        for (int i = 0; i < tabs.length; i++) {
            screen.append(" [").append(((TextView) home.findViewById(tabs[i])).getText()).append("] ")
                    .append(home.fragments.get(i).getClass().getSimpleName());
        }
        System.out.println(screen);
    }

    @Test
    public void launcherClosesWhenTheClauseIsRefused() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv)).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(UseClauseDialog.hasAgreed(splash));
    }
}
