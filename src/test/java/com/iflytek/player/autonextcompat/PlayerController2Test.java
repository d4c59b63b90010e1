/*
 * Checks that PlayerController2 moves on to the next entry of its list when one finishes. Two 200
 * ms tracks are registered with the shadowed MediaPlayer. The callback records the index and path
 * of every entry it is told about in started and played. The test starts entry 0, lets the first
 * track run out on the main looper's clock, and waits for the player to be playing again.
 */
package com.iflytek.player.autonextcompat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.player.PlayItemInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.AudioInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerController2Test {

    /**
     * Filled by onPlayIndexChanged in call order; the two lists share positions, so element 1 of
     * each describes the second entry announced.
     */
    private final List<Integer> started = new ArrayList<Integer>();
    private final List<String> played = new ArrayList<String>();

    /**
     * Polls for up to 3 s, idling the main looper every 10 ms; it returns silently on timeout, so
     * the later assertions are what catch a failure.
     */
    private void waitFor(PlayerService service, PlayState state) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (service.getPlayState() != state && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void finishedEntryIsFollowedByTheNext() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/b.mp3"), new ShadowMediaPlayer.MediaInfo(200, 0));
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        List<AudioInfo> list = new ArrayList<AudioInfo>();
        list.add(new AudioInfo("/sdcard/a.mp3"));
        list.add(new AudioInfo("/sdcard/b.mp3"));

        PlayerController2 controller = PlayerController2.create(list, new AutoNextCallback() {
            // Returns true whatever the error count, so the callback never blocks the move to
            // b.mp3.
            public boolean canPlayNext(int playErrorNum) {
                return true;
            }

            public void onPlayerStop() {
            }

            public void onPlayIndexChanged(PlayItemInfo last, int category, int index, PlayableItem item, boolean byUser) {
                started.add(index);
                played.add(item.getPath());
            }

            public void onPlayerStart(int index) {
            }

            public void onPlayerError2(String message) {
            }

            public void askIsContinuallyPlayAtPhoneNet() {
            }
        });
        // Written before play, so this value is already in place when the first entry ends.
        controller.continueState = 1;

        assertEquals(0, controller.play(0, 0));
        waitFor(service, PlayState.PLAYING);
        // 500 ms of looper time runs past the 200 ms first track, so its completion moves the
        // controller to index 1; the second waitFor lets that entry's preparation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(service, PlayState.PLAYING);

        // Two announcements are expected: index 0 from the explicit play and index 1 from the
        // automatic move.
        assertEquals(2, started.size());
        assertEquals(Integer.valueOf(1), started.get(1));
        // the next entry was handed to the player
        assertEquals("/sdcard/b.mp3", played.get(1));
    }
}
