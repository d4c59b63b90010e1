/*
 * Checks that setLocalRing leaves the ring file on disk when it returns, and that the file is gone
 * once the main looper has run its queued work. The plugin package is registered through
 * Robolectric's package manager shadow, so the helper sees it as installed.
 */
package com.iflytek.kuyin.bizringbase.setlocalring;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SetLocalRingHelperTest {

    @Test
    public void aThrottledAlarmKeepsItsFileUntilThePluginAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = SetRingHelper.PLUGIN_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        File ring = new File(app.getCacheDir(), "alarm.mp3");
        // Writes 2048 zero bytes so the file is not empty; its content is never checked.
        try (FileOutputStream out = new FileOutputStream(ring)) {
            out.write(new byte[2048]);
        }

        // The file still exists right after this call, which shows its removal is not done before
        // setLocalRing returns.
        SetLocalRingHelper.setLocalRing(app, 3, ring.getPath(), "alarm", null, true);
        assertTrue(ring.exists());

        ShadowLooper.idleMainLooper();
        assertFalse(ring.exists());
    }
}
