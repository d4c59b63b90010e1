/*
 * Plays a short silent PCM file through PlayerService and waits for its ACTION_PLAYBACK_COMPLETE
 * local broadcast, then checks the play state and the position. A second test checks
 * PcmFileItem.read after a seek to the end of the file.
 */
package com.iflytek.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.player.item.PcmFileItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PcmPlaybackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The receiver increments this counter when the test idles the main looper.
     */
    private int completions;

    @Test
    public void pcmFilePlaysToItsEndThroughTheAudioTrack() throws Exception {
        File pcm = tmp.newFile("a.pcm");
        FileOutputStream out = new FileOutputStream(pcm);
        out.write(new byte[16000 * 2 / 10]); // 0.1 s of 16 kHz mono 16-bit silence
        out.close();
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completions++;
            }
        }, new IntentFilter(PlayerService.ACTION_PLAYBACK_COMPLETE));

        // The rate 16000, 1 channel and 16 bits match how the file was written.
        PcmFileItem item = new PcmFileItem(new String[] {pcm.getPath()}, 16000, 1, 16);
        // play returns 0 here; the test takes 0 as success.
        assertEquals(0, service.play(item));

        long end = System.currentTimeMillis() + 3000;
        // Idles the main looper so that the broadcast is delivered, for up to 3 s.
        while (completions == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, completions);
        assertEquals(PlayState.READY, service.getPlayState());
        // 3200 bytes at 32000 bytes per second is 100 ms.
        assertTrue(service.getCurrentPosition() >= 100);
    }

    /** A seek to the end of the file reads as the end of the data. */
    @Test
    public void seekToTheEndReadsNothing() throws Exception {
        File pcm = tmp.newFile("b.pcm");
        FileOutputStream out = new FileOutputStream(pcm);
        out.write(new byte[16000 * 2 / 10]);
        out.close();
        PcmFileItem item = new PcmFileItem(new String[] {pcm.getPath()}, 16000, 1, 16);
        // 100 ms is exactly the file's length: 3200 bytes at 16 kHz, 2 bytes per sample.
        item.setSeekMs(100);

        // read returns -1 at the end of the data, as InputStream does.
        assertEquals(-1, item.read(new byte[1024]));
        item.close();
    }
}
