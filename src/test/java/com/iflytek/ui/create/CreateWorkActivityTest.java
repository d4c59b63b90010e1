package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.player.PlayerService;
import com.iflytek.recoder.Microphone;
import com.iflytek.player.item.PcmFileItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SplashActivity;
import com.iflytek.ui.helper.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The larger version's DIY page (opened by DiyRingImpl.openDiyRing): its record tab. */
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
        Microphone.hearsATone();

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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
