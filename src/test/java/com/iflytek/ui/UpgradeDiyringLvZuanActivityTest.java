/*
 * Agrees to the use clause, then opens the upgrade activity with no extras. It checks that the
 * activity shows open_layout, hides user_layout and gives tv_click some text.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The DIY ring (VIP) opening page, for a user with neither service: it offers to open both. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDiyringLvZuanActivityTest {

    @Test
    public void offersToOpenBoth() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        // Drains the main-looper work left by the launcher before the page under test is built.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        // No Intent is given, so the activity starts without extras.
        UpgradeDiyringLvZuanActivity page = Robolectric.buildActivity(UpgradeDiyringLvZuanActivity.class).setup().get();

        // open_layout visible with user_layout gone is the state expected for a user with neither
        // service.
        assertEquals(View.VISIBLE, page.findViewById(R.id.open_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.user_layout).getVisibility());
        String title = ((TextView) page.findViewById(R.id.tv_click)).getText().toString();
        // Only a non-empty title is required; its wording is not checked.
        assertTrue(title, title.length() > 0);
    }
}
