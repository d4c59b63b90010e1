/*
 * Drives a ring listen request from the web page inside RingFrameActivityGroup's third tab. The
 * shared helper builds a PlayerService, binds it through the shadow application, opens the frame
 * and clicks tab_three. It then reaches the WebViewActivity through the nested
 * LocalActivityManagers before calling onListeneRingtone. One test checks the player's current
 * item path. The other sends the playbackprepare broadcast scoped to the app package and expects
 * the latest dialog to be closed.
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.tabframework.EmbeddedActivities;
import com.iflytek.tabframework.TabContentActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aRingThePageAsksToListenToPlaysInTheFramesPlayer() {
        PlayerService player = listenFromThePage();

        assertEquals("http://localhost/files/audio/tone1.mp3", player.getCurrentItem().getPath());
    }

    @Test
    public void theWaitDialogClosesWhenTheRingStartsPlaying() {
        listenFromThePage();

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.iflytek.ringdiy.playbackprepare").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        assertFalse("the wait dialog is still showing", ShadowDialog.getLatestDialog().isShowing());
    }

    /** The frame's web page with its listen call made for tone1; returns the frame's player. */
    private PlayerService listenFromThePage() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        EmbeddedActivities.enable();
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        // Any bindService for PlayerService then receives this instance's binder, so the returned
        // player is the one the page used.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                player.onBind(new Intent(app, PlayerService.class)));
        App.getInstance().saveConfig(new ConfigInfo(), false);
        RingFrameActivityGroup frame = Robolectric.buildActivity(RingFrameActivityGroup.class).setup().get();
        frame.findViewById(R.id.tab_three).performClick();
        ShadowLooper.idleMainLooper();
        // The frame's current activity is a TabContentActivityGroup, and that group's own current
        // activity is the tab's page; the casts fail if tab_three shows anything else.
        TabContentActivityGroup group = (TabContentActivityGroup) frame.getLocalActivityManager().getCurrentActivity();
        WebViewActivity page = (WebViewActivity) group.getLocalActivityManager().getCurrentActivity();

        page.onListeneRingtone("http://localhost/files/audio/tone1.mp3");
        ShadowLooper.idleMainLooper();
        return player;
    }
}
