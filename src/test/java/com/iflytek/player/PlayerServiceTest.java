/*
 * Robolectric tests of PlayerService playing a local file through the shadowed MediaPlayer. Each
 * track length is registered up front with ShadowMediaPlayer. The first test follows one item from
 * play to PLAYING and back to READY after stop. The second replays the item from a completion
 * broadcast receiver and checks that it stays the current item. Both tests poll the play state
 * while idling the main looper, because the state changes only as queued main-thread work runs.
 */
package com.iflytek.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.player.item.LocalMusicItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    @Test
    public void localMusicPlaysThroughTheAudioPlayer() throws Exception {
        String path = "/sdcard/ring.mp3";
        // Registers a 3000 ms track with no preparation delay for this path, so the shadow player
        // knows the source and getDuration below can report exactly 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        LocalMusicItem item = new LocalMusicItem(path);

        assertEquals(0, service.play(item));
        assertSame(item, service.getCurrentItem());

        // Waits at most 3 s of wall-clock time for preparation to finish, idling the main looper
        // every 10 ms; a timeout shows up as a wrong state in the assertion below.
        long end = System.currentTimeMillis() + 3000;
        while (service.getPlayState() != PlayState.PLAYING && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(PlayState.PLAYING, service.getPlayState());
        assertEquals(3000, service.getDuration());

        service.stop();
        assertEquals(PlayState.READY, service.getPlayState());
    }

    /** A screen that replays the item when it hears of its end keeps it as the current item. */
    @Test
    public void itemReplayedOnCompletionStaysCurrent() throws Exception {
        String path = "/sdcard/again.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200, 0));
        final PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        final LocalMusicItem item = new LocalMusicItem(path);
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters itself first, so the replay's own completion does not start yet
                // another replay.
                LocalBroadcastManager.getInstance(service).unregisterReceiver(this);
                service.play(item);
            }
        }, new IntentFilter(PlayerService.ACTION_PLAYBACK_COMPLETE));

        service.play(item);
        long end = System.currentTimeMillis() + 3000;
        while (service.getPlayState() != PlayState.PLAYING && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Advances the main looper's clock by 300 ms, past the end of the 200 ms track, so its
        // completion broadcast goes out and the receiver replays the item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertSame(item, service.getCurrentItem());
    }
}
