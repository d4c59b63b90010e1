/*
 * Drives the song-cutting flow end to end under Robolectric. An eight-second MP3 tone is written
 * to app storage. MediaProvider, registered for the media-store authority, lists that tone as the
 * only song. The song picker is then launched from the making page and its result handed back.
 * Next the start marker is dragged halfway along the waveform, which should halve the selected
 * time. Pressing set should make a cut file appear whose size is near half the source. The tone
 * file and MediaProvider.sPath must exist before the provider is built, because every query hands
 * out that path.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.AppCacheHelper;
import com.iflytek.codec.Mp3Encoder;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.StandIn;

/** A song of the phone is chosen in the cut editor, its start marker dragged to the middle, and "set" cuts the second half. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicEditFragmentTest {

    /**
     * Each stage waits on StandIn before asserting, because loading the list, returning the pick,
     * moving the marker and cutting all finish after the call that starts them.
     */
    @Test
    public void aChosenSongIsCutBetweenItsMarkers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start assigns the disk cache; the song list reads it.
        AppCacheHelper.instance = new AppCacheHelper(app);
        // The song is written before sPath takes its path, so the row the provider returns points
        // at a real, complete file.
        File song = new File(app.getFilesDir(), "tone.mp3");
        writeTone(song, 8);
        MediaProvider.sPath = song.getPath();
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY sends the app's media-store queries to
        // MediaProvider, so the song list holds exactly one row.
        Robolectric.buildContentProvider(MediaProvider.class).create(media);

        CreateWorkActivity create = Robolectric.buildActivity(CreateWorkActivity.class,
                new Intent().putExtra("tag_loc", "0101")).setup().get();
        create.findViewById(R.id.select_song).performClick();
        // Robolectric records started activities instead of launching them, so the picker is built
        // by hand from the recorded intent.
        Intent pick = shadowOf(create).getNextStartedActivity();
        BaseTitleFragmentActivity list = Robolectric.buildActivity(BaseTitleFragmentActivity.class, pick).setup().get();
        ListView songs = list.findViewById(R.id.local_audio_list);
        // The list's adapter may arrive after setup, so the test waits for it before clicking row
        // 0, the tone.
        StandIn.await(() -> songs.getAdapter() != null);
        songs.performItemClick(null, 0, 0);
        StandIn.await(list::isFinishing);
        // Replaying the picker's result code and intent is what fills the song and time fields;
        // without it both stay unset.
        shadowOf(create).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        StandIn.awaitReplies(100);
        assertEquals("tone", ((TextView) create.findViewById(R.id.song)).getText().toString());
        // From start marker to end marker the whole 8 s tone is selected, shown as 00:08.
        assertEquals("已选 00:08", ((TextView) create.findViewById(R.id.select_time)).getText().toString());

        android.view.View marker = create.findViewById(R.id.startmarker);
        // The drag distance is the waveform width less 12 dp at each side, halved. For example a
        // 500 px waveform at density 1 gives (500 - 24) / 2 = 238 px.
        int half = (create.findViewById(R.id.waveform).getWidth() - 2 * 12 * (int) app.getResources().getDisplayMetrics().density) / 2;
        long t = SystemClock.uptimeMillis();
        // A down at 0, a move to half and an up at half, all with one timestamp, make a single
        // drag of the marker from its left edge.
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, half, 0, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, half, 0, 0));
        StandIn.awaitReplies(100);
        // With the start at the midpoint of an 8 s song, 4 s remain selected.
        assertEquals("已选 00:04", ((TextView) create.findViewById(R.id.select_time)).getText().toString());

        create.findViewById(R.id.set).performClick();
        File cut = null;
        // The works directory is checked up to 100 times for a non-empty file whose name starts
        // with cutmp3, since the cut is written after the click returns.
        for (int i = 0; i < 100 && cut == null; i++) {
            StandIn.awaitReplies(100);
            File[] made = new File(StoragePaths.getMyWorksDir()).listFiles((d, n) -> n.startsWith("cutmp3"));
            cut = made != null && made.length > 0 && made[0].length() > 0 ? made[0] : null;
        }
        // The cut must be within an eighth of the source size of half of it. For a 16000-byte
        // source that is |cut - 8000| < 2000, so 6001 to 9999 bytes.
        assertTrue(cut != null && Math.abs(cut.length() - song.length() / 2) < song.length() / 8);
    }

    /** A 440 Hz tone of {@code seconds} seconds, mono 16 kHz MP3. */
    private static void writeTone(File file, int seconds) throws Exception {
        // The encoder is set to one channel of 16 kHz, 16-bit samples; the buffer sizes are read
        // only after this call.
        Mp3Encoder.init(1, 16000, 16, 4096, 5);
        int n = Mp3Encoder.getPCMBufferSize();
        byte[] mp3 = new byte[Mp3Encoder.getMP3BufferSize()];
        short[] pcm = new short[n];
        try (FileOutputStream out = new FileOutputStream(file)) {
            // t counts samples across blocks, and the inner loop always fills a whole block of n,
            // so the tone may run past 16000 * seconds by up to one block.
            for (int t = 0; t < 16000 * seconds; ) {
                for (int i = 0; i < n; i++, t++) {
                    // An amplitude of 8000 is about a quarter of the 16-bit range, so no sample
                    // clips.
                    pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
                }
                // The same block is given as both channel buffers; only the byte count that
                // encodeBuffer returns is written.
                out.write(mp3, 0, Mp3Encoder.encodeBuffer(pcm, pcm, n, mp3));
            }
            // Flushing emits the frames still held in the encoder, without which the end of the
            // tone would be missing.
            out.write(mp3, 0, Mp3Encoder.encodeFlush(mp3));
        }
        Mp3Encoder.unInit();
    }

    /** The phone's media store, holding the one song. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets the path before
         * building it.
         */
        static String sPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.ARTIST});
            cursor.addRow(new Object[]{"tone", sPath, "me"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
