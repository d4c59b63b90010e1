/*
 * Both tests build the same player through one helper and click a view inside it. They then read
 * the player's state together with the KYMediaManager and KYVideoPlayerManager singletons, which
 * the player shares with the rest of the app.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.kuyin.videoplayer.KYVideoPlayerManager;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

/** The MV player view: a tap on start prepares the MV's video in the shared player, shown in the player's surface. */
@RunWith(RobolectricTestRunner.class)
public class KuyinMvVideoPlayerTest {

    /** A player shown in an activity, set up with a local MV video. */
    private static KuyinMvVideoPlayer playerOfAnMv() {
        // Set before FrescoHelper.initialize runs, so that call sees a directory that exists in
        // the test environment.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KuyinMvVideoPlayer player = new KuyinMvVideoPlayer(activity);
        activity.setContentView(player);
        // A LinkedHashMap keeps insertion order; with its single entry, index 0 in setUp and the
        // curVideoUrl asserted later both refer to the mv1 path.
        LinkedHashMap<String, String> urls = new LinkedHashMap<>();
        urls.put("mv", "/sdcard/mvphoneshow/mv1");
        player.setUp(urls, 0, KYVideoPlayer.SCREEN_WINDOW_NORMAL);
        return player;
    }

    @Test
    public void startPreparesTheVideo() {
        KuyinMvVideoPlayer player = playerOfAnMv();
        // Nothing has been clicked yet, so the state is still NORMAL.
        assertEquals(KYVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);

        player.findViewById(R.id.start).performClick();

        assertEquals(KYVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals("/sdcard/mvphoneshow/mv1", KYMediaManager.instance().curVideoUrl);
        // The media manager's texture view must sit inside this player's own container.
        assertSame(player.textureViewContainer, KYMediaManager.instance().textureView.getParent());
        assertSame(player, KYVideoPlayerManager.getCurrentJzvd());
    }

    @Test
    public void aTapOnTheThumbnailPreparesTheVideo() {
        KuyinMvVideoPlayer player = playerOfAnMv();

        // The thumbnail is a second entry point, expected to reach the same PREPARING state and
        // URL as the start button.
        player.findViewById(R.id.thumb_sdv).performClick();

        assertEquals(KYVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals("/sdcard/mvphoneshow/mv1", KYMediaManager.instance().curVideoUrl);
    }
}
