/*
 * Uses the PlayerController singleton with two pages that record callbacks as strings. A second
 * page starts its own list while the first page's item is playing. The first page is told its item
 * stopped and is asked to restore its list, while the second page sees only its own start. The two
 * tests differ in whether a page is also passed as the play-status listener, which adds a STOP
 * state event before the stop callback.
 */
package com.iflytek.corebusiness.audioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.lib.audioplayer.PlayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

    /**
     * One object acts as both controller listener and play-status listener, appending events in
     * order so the whole sequence can be compared; canPlayNext always allows moving on.
     */
    private static class Page implements OnPlayerControllerListener, IPlayStatusChange {
        final List<String> events = new ArrayList<>();

        @Override
        public void updatePlayState(int position, PlayState playState) {
            if (playState == PlayState.STOP) {
                events.add("stopped " + position);
            }
        }

        @Override
        public void updatePlayProgress(int position, int progress) {
        }

        @Override
        public void refreshPlayItem(int position) {
        }

        @Override
        public void onAskIsContinuallyPlayAtPhoneNet() {
            events.add("ask");
        }

        @Override
        public void onPlayerStop(IPlayResItem playItem, int index, int currentPosition, int totalDuration, boolean isPlayNext) {
            events.add("stop " + index);
        }

        @Override
        public void onPlayIndexChanged(IPlayResItem playItem, int selPosition, boolean isAutoPlay) {
            events.add("play " + selPosition);
        }

        @Override
        public boolean canPlayNext(int selPosition) {
            return true;
        }

        @Override
        public void restorePlayListStatus() {
            events.add("restore");
        }
    }

    private static LocalVideo video(String path) {
        LocalVideo video = new LocalVideo();
        video.path = path;
        return video;
    }

    @Test
    public void anotherPagesListStopsAndRestoresTheFirstPage() {
        PlayerController controller = PlayerController.getInstance();
        controller.init(RuntimeEnvironment.getApplication());
        Page first = new Page();
        Page second = new Page();
        List<LocalVideo> firstList = Arrays.asList(video("/sdcard/a.mp4"), video("/sdcard/b.mp4"));
        List<LocalVideo> secondList = Arrays.asList(video("/sdcard/c.mp4"));

        // play returns the index it started, 1 here, and that item becomes the current one.
        assertEquals(1, controller.play(firstList, 1, first, null));
        assertSame(firstList.get(1), controller.getCurPlayResItem());
        assertEquals(0, controller.play(secondList, 0, second, null));

        // The takeover reaches the first page as its play of index 1, then the stop of that index,
        // then restore.
        assertEquals(Arrays.asList("play 1", "stop 1", "restore"), first.events);
        assertEquals(Arrays.asList("play 0"), second.events);
        controller.stopPlayer(secondList.get(0), second);
        assertNull(controller.getCurPlayResItem());
        // After stopPlayer there is no current item, and index 5 in a one-item list returns -1.
        assertEquals(-1, controller.play(secondList, 5, second, null));
    }

    @Test
    public void anotherPagesListLeavesTheStopOfTheFirstItemToTheFirstPage() {
        Page first = new Page();
        Page second = new Page();
        PlayerController controller = PlayerController.getInstance();
        controller.init(RuntimeEnvironment.getApplication());
        controller.play(Arrays.asList(video("/sdcard/a.mp4"), video("/sdcard/b.mp4")), 1, first, first);
        List<LocalVideo> secondList = Arrays.asList(video("/sdcard/c.mp4"));
        controller.play(secondList, 0, second, second);

        // With the first page also acting as status listener, its STOP state arrives before
        // onPlayerStop.
        assertEquals(Arrays.asList("play 1", "stopped 1", "stop 1", "restore"), first.events);
        assertEquals(Arrays.asList("play 0"), second.events);
        controller.stopPlayer(secondList.get(0), second);
    }
}
