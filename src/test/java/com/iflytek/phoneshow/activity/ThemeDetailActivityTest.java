/*
 * Covers ThemeDetailActivity in two modes. MODE_EDIT uses a theme built locally by
 * PhoneShowAPI.createSingleImageToTheme, and its set button sets that theme through ThemeHelper.
 * MODE_PREVIEW uses a theme whose archive comes from a StandInServer, and the screen is titled
 * with the theme's name. Both tests call ThemeDetailActivity.startActivity, take the intent that
 * Robolectric recorded and build BaseActivity from it, because under Robolectric starting an
 * activity on the application only records the intent.
 */
package com.iflytek.phoneshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;

import server.StandIn;
import server.StandInServer;

/** A theme built from one image opens in the detail screen (by intent) with its name and the set button, which sets it as the call show. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheThemeAndSetsIt() throws Exception {
        // FileConstant holds the root statically, so each test points it at its own new folder.
        FileConstant.setRootFilePath(tmp.newFolder("root").getAbsolutePath());
        File image = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 8x8 JPEG is written so that the image can be decoded when the theme is built
            // from it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ThemeDetailInfo info = PhoneShowAPI.createSingleImageToTheme("来电秀预览", null, image.getAbsolutePath(),
                image.getAbsolutePath());
        // A null result means the theme could not be built from the image.
        assertNotNull(info);

        ThemeDetailActivity.startActivity(RuntimeEnvironment.getApplication(), false, info, ThemeDetailActivity.MODE_EDIT);
        // getNextStartedActivity returns the intent that startActivity recorded, carrying the
        // theme and the mode as extras.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        // The screen stays open, so it accepted the theme it was given.
        assertFalse(activity.isFinishing());
        assertEquals("来电秀预览", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        View setting = activity.findViewById(R.id.settingBtn);
        assertEquals(View.VISIBLE, setting.getVisibility());
        setting.performClick();
        // No looper idle is needed between the click and this check, so the theme is set within
        // the click itself.
        assertNotNull(ThemeHelper.getInstance().findUse(info.uuid));
    }

    @Test
    public void aDownloadedThemeIsTitledWithItsName() throws Exception {
        FileConstant.setRootFilePath(tmp.newFolder("root").getAbsolutePath());
        // The server is started for this test only and stopped in finally, even when an assertion
        // fails.
        StandInServer server = StandIn.start();
        try {
            ThemeDetailInfo info = new ThemeDetailInfo();
            info.uuid = "t1001";
            info.name = "春日花开";
            // server.url turns a path into an address on the running server. The screen downloads
            // the theme's archive from there.
            info.zipUrl = server.url("files/themes/single.zip");

            ThemeDetailActivity.startActivity(RuntimeEnvironment.getApplication(), false, info, ThemeDetailActivity.MODE_PREVIEW);
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, started).setup().get();
            // StandIn.await waits until the downloaded theme's folder exists. assertTrue fails if
            // it never does.
            assertTrue(StandIn.await(() -> CacheUtil.checkResourceIsExist(info.uuid) != null));
            // Idling runs the UI work posted after the download before the title is read.
            ShadowLooper.idleMainLooper();

            assertFalse(activity.isFinishing());
            assertEquals("春日花开", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
