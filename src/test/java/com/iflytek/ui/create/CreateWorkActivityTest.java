package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.AppCacheHelper;
import com.iflytek.codec.Mp3Encoder;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PcmFileItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SplashActivity;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AudioInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The larger version's DIY page (opened by DiyRingImpl.openDiyRing): record tab and local-music tab. */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkActivityTest {

    private Application mApp;
    private PlayerService mPlayer;

    @Before
    public void startTheApp() {
        mApp = RuntimeEnvironment.getApplication();
        mApp.getApplicationInfo().nativeLibraryDir = mApp.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        mPlayer = Robolectric.buildService(PlayerService.class).create().get();
        ReflectionHelpers.setStaticField(MyApplication.class, "sPlayerService", mPlayer);
        // a device with a mounted card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @Test
    public void recordsWhileHeldAndPlaysTheChangedVoice() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the start tone (0.2 s) plays before the recording starts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // the microphone: a 440 Hz tone, at the pace a device gives it
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int mSample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, mSample++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * mSample / 16000.0));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });

        CreateWorkActivity page = Robolectric.buildActivity(CreateWorkActivity.class).setup().get();
        page.findViewById(R.id.record_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, page.getCurPageIndex());

        View record = page.findViewById(R.id.record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(600);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, page.findViewById(R.id.set_layout).getVisibility());
        File recording = new File(StoragePaths.getMyWorksDir()).listFiles((d, n) -> n.startsWith("record"))[0];
        Thread.sleep(100);
        long length = recording.length();
        assertTrue("recorded " + length, length > 3200);
        Thread.sleep(300);
        assertEquals("stopped on touch up", length, recording.length());

        // the third voice of the grid (a child's voice): the changed recording plays
        ViewGroup voices = (ViewGroup) ((ViewGroup) page.findViewById(R.id.voice_change_container_layout)).getChildAt(1);
        ((GridView) voices.getChildAt(0)).performItemClick(null, 2, 2);
        waitFor(() -> mPlayer.currentItem instanceof PcmFileItem);
        List<String> played = ReflectionHelpers.getField(mPlayer.currentItem, "filePaths");
        File changed = new File(played.get(0));
        assertTrue(changed.getName(), changed.getName().endsWith("娃娃音"));
        assertFalse(Arrays.equals(Files.readAllBytes(recording.toPath()), Files.readAllBytes(changed.toPath())));
    }

    @Test
    public void listsTheMediaStoresSongsAndPicksOne() throws Exception {
        // The Application does not set up the local-audio cache yet (the screens issue does it at the start).
        AppCacheHelper.instance = new AppCacheHelper(mApp);
        File song = new File(Environment.getExternalStorageDirectory(), "Music/tone.mp3");
        writeTone(song, 3);
        // the media store holds the song
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.TITLE,
                        MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.ARTIST});
                c.addRow(new Object[] {"tone", song.getAbsolutePath(), "tester"});
                return c;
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
        };
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);

        CreateWorkActivity page = Robolectric.buildActivity(CreateWorkActivity.class).setup().get();
        assertEquals(0, page.getCurPageIndex());
        page.findViewById(R.id.select_song).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        BaseTitleFragmentActivity list = Robolectric.buildActivity(BaseTitleFragmentActivity.class, pick).setup().get();
        ListView songs = list.findViewById(R.id.local_audio_list);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 1);
        songs.performItemClick(null, 0, 0);
        waitFor(list::isFinishing);
        AudioInfo picked = (AudioInfo) shadowOf(list).getResultIntent().getSerializableExtra("audioinfo");
        assertEquals(song.getPath(), picked.mPath);
        // The cut editor's layout (markers placed in an AbsoluteLayout) is being rebuilt: the cut
        // of the chosen span is checked once it is in.
    }

    /** Writes seconds of a 440 Hz tone as a 16 kHz mono MP3. */
    private static void writeTone(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        Mp3Encoder.init(1, 16000, 16, 4096, 3);
        int n = Mp3Encoder.getPCMBufferSize();
        byte[] mp3 = new byte[Mp3Encoder.getMP3BufferSize()];
        short[] pcm = new short[n];
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int t = 0; t < seconds * 16000; ) {
                for (int i = 0; i < n; i++, t++) {
                    pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
                }
                out.write(mp3, 0, Mp3Encoder.encodeBuffer(pcm, pcm, n, mp3));
            }
            out.write(mp3, 0, Mp3Encoder.encodeFlush(mp3));
        }
        Mp3Encoder.unInit();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
