/*
 * Opens the ask-ring page for request "1001" in a BaseFragmentActivity, with a created
 * PlayerService set on MyApplication. It then delivers a detail page's result that reports the
 * ring was played. The test has no assertions and passes when that result is handled without
 * throwing.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** A request for a ring: coming back from a ring's detail page that played it. */
@RunWith(RobolectricTestRunner.class)
public class SeekRingDetailFragmentTest {

    @Test
    public void backFromADetailThatPlayedWhenNothingPlayedHere() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Sets MyApplication's static sPlayerService to a PlayerService created by Robolectric, so
        // the page has a player when the result arrives.
        ReflectionHelpers.setStaticField(MyApplication.class, "sPlayerService", Robolectric.buildService(PlayerService.class).create().get());

        Intent intent = new Intent(app, BaseFragmentActivity.class)
                .putExtra("fragment_class_name", SeekRingDetailFragment.class.getName())
                .putExtra("askring_id", "1001");
        BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // The hosted fragment is the only one in the activity's fragment manager.
        SeekRingDetailFragment detail = (SeekRingDetailFragment) page.getSupportFragmentManager().getFragments().get(0);

        // Request code 101 with "detailplay" true, as if the ring's detail page played it and
        // closed.
        detail.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("detailplay", true));
    }
}
