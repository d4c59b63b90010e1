/*
 * Opens KuRingDetailActivity with a resource id and type in a key_item bundle, after starting the
 * app through its splash agreement. One test opens the page with a from argument and checks that
 * the back_to_app row finishes it. The other pauses the page before the video album arrives from
 * the StandIn server. While paused, no held wake lock may exist; after resume one must be held.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

import server.StandIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KuRingDetailFragmentTest {

    /** The launcher, once its clause is agreed, starts the app. */
    private static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // The splash's dialog must be agreed to, and the looper idled, before the app's start-up
        // work has run.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return app;
    }

    @Test
    public void theBackToQqRowLeavesThePage() {
        Application app = startApp();

        Bundle args = new Bundle();
        args.putString("kuring_res_id", "5011");
        args.putString("kuring_res_type", "3");
        args.putString("from", "QQ");
        KuRingDetailActivity page = Robolectric.buildActivity(KuRingDetailActivity.class,
                new Intent(app, KuRingDetailActivity.class).putExtra("key_item", args)).setup().get();
        page.findViewById(R.id.back_to_app).performClick();
        // Robolectric does not destroy a finished activity by itself, so isFinishing is what shows
        // the row closed the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVideoAlbumLoadedWhilePausedKeepsNoWakeLock() throws Exception {
        Application app = startApp();
        // The server is stopped in finally so it is shut even when an assertion fails.
        StandInServer server = StandIn.start();
        try {
            Bundle args = new Bundle();
            args.putString("kuring_res_id", "5015");
            args.putString("kuring_res_type", "3");
            ActivityController<KuRingDetailActivity> page = Robolectric.buildActivity(KuRingDetailActivity.class,
                    new Intent(app, KuRingDetailActivity.class).putExtra("key_item", args)).setup();
            // the user leaves before the video album arrives
            page.pause();
            TextView title = page.get().findViewById(R.id.title);
            // The title turning to 视频今日热门 marks that the album has loaded while the page is
            // paused.
            assertTrue(StandIn.await(() -> "视频今日热门".contentEquals(title.getText())));
            assertFalse("the screen is kept bright while the page is paused",
                    ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
            page.resume();
            // Resuming must take the wake lock that was held back during the pause.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            server.stop();
        }
    }
}
