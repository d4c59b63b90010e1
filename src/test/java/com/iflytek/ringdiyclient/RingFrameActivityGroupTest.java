/*
 * Builds RingFrameActivityGroup and checks its nested tab pages. The edit tab's group runs
 * RingEditActivity as its current page. A click on tab_two brings up RingRecordActivity from the
 * record studio group and hides the edit page. Bind requests for PlayerService are answered with a
 * real PlayerService binder, and a default ConfigInfo is saved first, because the frame is built
 * without the splash that loads the configuration.
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.tabframework.EmbeddedActivities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The colour-ring frame's edit and record-studio tabs run their pages inside their tab groups. */
@RunWith(RobolectricTestRunner.class)
public class RingFrameActivityGroupTest {

    @Test
    public void editAndRecordPagesRunInTheirGroups() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the native library directory at the app's files directory, a folder that exists
        // under Robolectric.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        EmbeddedActivities.enable();
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        // Every bind to PlayerService receives this service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                player.onBind(new Intent(app, PlayerService.class)));
        // the configuration the splash loads
        App.getInstance().saveConfig(new ConfigInfo(), false);
        RingFrameActivityGroup frame = Robolectric.buildActivity(RingFrameActivityGroup.class).setup().get();

        Activity editGroup = frame.getLocalActivityManager().getActivity(RingFrameActivityGroup.ACTIVITY_ID_RINGEDIT);
        Activity edit = ((RingEditActivityGroup) editGroup).getLocalActivityManager().getCurrentActivity();
        assertTrue(edit instanceof RingEditActivity);
        // Two steps up the parent chain, through RingEditActivityGroup, the page reaches the frame
        // itself.
        assertSame(frame, edit.getParent().getParent());
        assertTrue(edit.getWindow().getDecorView().isShown());

        frame.findViewById(R.id.tab_two).performClick();
        // Lets main-looper work from the click run before the record group is read.
        ShadowLooper.idleMainLooper();
        Activity recordGroup = frame.getLocalActivityManager().getActivity(RingFrameActivityGroup.ACTIVITY_ID_RECORD_STUDIO);
        Activity record = ((RingRecordStudioActivitGroup) recordGroup).getLocalActivityManager().getCurrentActivity();
        assertTrue(record instanceof RingRecordActivity);
        assertTrue(record.getWindow().getDecorView().isShown());
        assertFalse(edit.getWindow().getDecorView().isShown());
    }
}
