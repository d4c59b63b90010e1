/*
 * Opens a chart's detail page through BaseFragmentActivity with no chart in its intent. It checks
 * that the activity is already finishing when setup returns, and then drives it through pause,
 * stop and destroy.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A chart's page opened without its chart closes itself again. */
@RunWith(RobolectricTestRunner.class)
public class RankTopDetailFragmentTest {

    @Test
    public void openedWithoutAChartClosesCleanly() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        // The intent names only the fragment and carries no chart extra.
        Intent intent = new Intent(app, BaseFragmentActivity.class)
                .putExtra("fragment_class_name", RankTopDetailFragment.class.getName());
        ActivityController<BaseFragmentActivity> page =
                Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup();
        // The page finishes itself during setup.
        assertTrue(page.get().isFinishing());
        // Runs the rest of the lifecycle. Without this, the teardown of a page that never had a
        // chart would not be exercised.
        page.pause().stop().destroy();
    }
}
