package com.iflytek.ringdiyclient.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.recoder.Microphone;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.FolderMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

/** The oldest version's clip editor, opened from MenuActivity: clips are added, counted, timed and composed. */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkActivityTest {

    private CreateWorkActivity mPage;

    @Before
    public void openTheEditorFromTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                player.onBind(new Intent(app, PlayerService.class)));
        Intent menu = new Intent(app, MenuActivity.class).putExtra(MenuActivity.ENTER_TYPE, MenuActivity.ENTER_TYPE_CREATE);
        Robolectric.buildActivity(MenuActivity.class, menu).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateWorkActivity.class.getName(), next.getComponent().getClassName());
        mPage = Robolectric.buildActivity(CreateWorkActivity.class, next).setup().get();
    }

    @Test
    public void recordsAClipCountsItAndComposesTheWork() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Microphone.hearsATone();
        // no clip yet: the work cannot be saved
        mPage.findViewById(R.id.complete_create_btn).performClick();
        assertEquals("您好像还没有添加段子，点击添加吧", ShadowToast.getTextOfLatestToast());

        mPage.findViewById(R.id.creat_new_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.record_clip).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(R.id.record_start).performClick();
        Thread.sleep(1200);
        record.findViewById(R.id.record_stop).performClick();
        // the recording plays back in the chosen voice before the user saves it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog changing = ShadowDialog.getLatestDialog();
        waitFor(() -> !changing.isShowing());
        record.findViewById(R.id.complete_create_btn).performClick();
        TextView count = mPage.findViewById(R.id.voice_clip_count);
        waitFor(() -> count.getText().toString().equals("共有1段"));
        assertEquals("00:00/00:01", ((TextView) mPage.findViewById(R.id.voice_clip_time)).getText().toString());

        // a signed-in user sets the work as the phone ring: the clips are composed into one MP3 first
        ConfigInfo config = new ConfigInfo();
        AccountInfo account = new AccountInfo();
        account.mId = "u1";
        config.setAccountInfo(account);
        App.getInstance().saveConfig(config, false);
        mPage.findViewById(R.id.complete_create_btn).performClick();
        Dialog purpose = ShadowDialog.getLatestDialog();
        purpose.findViewById(R.id.btn_ringtone).performClick();
        purpose.findViewById(R.id.set_default).performClick();
        File work = new File(FolderMgr.getInstance().getVoiceClipMp3FilePath("mywork"));
        waitFor(() -> work.length() > 0);
        Header frame = new Bitstream(new FileInputStream(work)).readFrame();
        assertEquals(16000, frame.frequency());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
