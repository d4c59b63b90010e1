/*
 * Exercises the DIY page's record tab with real touch events. Before each test, startTheApp agrees
 * to the clause, puts a created PlayerService in the app's static player field and mounts external
 * storage with free space. Each test records through the shared record() helper. The tests check
 * the written file and voice-changed playback, a second playback after the first has ended, and
 * saving the recording as a work that appears in the server's rings table and in the user's DIY
 * list. They also check sharing to two targets, whose outgoing requests are read from the log.
 * stopServer clears the account and stops the server after every test.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.ShareAudioDialog;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.recoder.Microphone;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.SplashActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.minetab.MineTabFragmentV3;
import com.iflytek.ui.viewentity.UserRingFragment;
import com.iflytek.ui.helper.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandIn;
import server.StandInServer;

/** The larger version's DIY page (opened by DiyRingImpl.openDiyRing): its record tab, and a recording saved to my works. */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkActivityTest {

    /**
     * These fields are set fresh in startTheApp before every test and read by the tests and
     * record().
     */
    private Application mApp;
    private PlayerService mPlayer;
    private StandInServer mServer;

    @Before
    public void startTheApp() throws Exception {
        mServer = StandIn.start();
        mApp = RuntimeEnvironment.getApplication();
        mApp.getApplicationInfo().nativeLibraryDir = mApp.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        mPlayer = Robolectric.buildService(PlayerService.class).create().get();
        // Puts the service built here into MyApplication's static sPlayerService field, so the
        // tests observe the same instance the app plays through.
        ReflectionHelpers.setStaticField(MyApplication.class, "sPlayerService", mPlayer);
        // a device with a mounted card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks, with 50000 free and 50000 available, for the storage directory
        // so space checks see room to write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void stopServer() {
        // Clears any account set by the save test so the next test starts without one; After
        // methods run even when a test fails.
        SdkManager.getInstance().getConfigInfo().setAccountInfo(null);
        mServer.stop();
    }

    @Test
    public void recordsWhileHeldAndPlaysTheChangedVoice() throws Exception {
        CreateWorkActivity page = record();
        // Takes the first file in the works folder whose name starts with "record"; indexing
        // throws if there is none.
        File recording = new File(StoragePaths.getMyWorksDir()).listFiles((d, n) -> n.startsWith("record"))[0];
        Thread.sleep(100);
        long length = recording.length();
        // A pause of 100 ms before reading the length, then 300 ms more: the length must exceed
        // 3200 bytes and then stay unchanged, showing that writing stopped at touch-up.
        assertTrue("recorded " + length, length > 3200);
        Thread.sleep(300);
        assertEquals("stopped on touch up", length, recording.length());

        // the third voice of the grid (a child's voice): the changed recording plays
        ViewGroup voices = (ViewGroup) ((ViewGroup) page.findViewById(R.id.voice_change_container_layout)).getChildAt(1);
        // the item playing when the player tells the screens (it lets it go once played to its end)
        List<PlayableItem> playing = new ArrayList<>();
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The item is captured at the prepare broadcast because the player lets it go once
                // it has played to its end.
                playing.add(mPlayer.currentItem);
            }
        }, new IntentFilter(PlayerService.ACTION_PLAYBACK_PREPARE));
        ((GridView) voices.getChildAt(0)).performItemClick(null, 2, 2);
        assertTrue(StandIn.await(() -> !playing.isEmpty()));
        // The path is read from the item's private filePaths field; its first entry is the
        // changed-voice file.
        List<String> played = ReflectionHelpers.getField(playing.get(0), "filePaths");
        File changed = new File(played.get(0));
        assertTrue(changed.getName(), changed.getName().endsWith("娃娃音"));
        // The changed file must differ byte for byte from the raw recording.
        assertFalse(Arrays.equals(Files.readAllBytes(recording.toPath()), Files.readAllBytes(changed.toPath())));
    }

    @Test
    public void playsAnotherVoiceAfterOneHasPlayedToItsEnd() throws Exception {
        AtomicInteger written = new AtomicInteger();
        // Counts bytes written to any AudioTrack, which is how this test sees sound going out.
        ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, format) -> written.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(track);
        try {
            CreateWorkActivity page = record();
            ViewGroup voices = (ViewGroup) ((ViewGroup) page.findViewById(R.id.voice_change_container_layout)).getChildAt(1);
            GridView grid = (GridView) voices.getChildAt(0);
            grid.performItemClick(null, 2, 2);
            // the changed voice plays to its end
            assertTrue(StandIn.await(() -> written.get() > 0 && mPlayer.getPlayState() == PlayState.READY));
            StandIn.awaitReplies(100);

            // Reset so that only bytes from the voice at position 1 count.
            written.set(0);
            grid.performItemClick(null, 1, 1);
            assertTrue(StandIn.await(() -> written.get() > 0));
        } finally {
            // The listener is registered on a static list, so it is removed even on failure to
            // keep it out of later tests.
            ShadowAudioTrack.removeAudioDataListener(track);
        }
    }

    /** Opens the DIY page's record tab and records while the button is held. */
    private CreateWorkActivity record() throws InterruptedException {
        // Grants the microphone permission before the page is built.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the start tone (0.2 s) plays before the recording starts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Microphone.hearsATone();
        CreateWorkActivity page = Robolectric.buildActivity(CreateWorkActivity.class).setup().get();
        page.findViewById(R.id.record_layout).performClick();
        ShadowLooper.idleMainLooper();
        // Clicking record_layout must switch the page to index 2, the record tab.
        assertEquals(2, page.getCurPageIndex());

        View record = page.findViewById(R.id.record);
        // ACTION_DOWN starts the hold. The looper then runs a second of queued work for the tone,
        // and 600 ms of real time pass before ACTION_UP so that recording has time to write.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(600);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // set_layout must be visible once recording stops, since callers then use the set and
        // share views.
        assertEquals(View.VISIBLE, page.findViewById(R.id.set_layout).getVisibility());
        return page;
    }

    @Test
    public void savesTheRecordingAsAWorkListedInMyWorks() throws Exception {
        AccountInfo me = new AccountInfo();
        me.mId = "20001";
        me.mAccount = "13800000001";
        // Logs in as account 20001 so the saved work can be matched by author in the rings table.
        SdkManager.getInstance().getConfigInfo().setAccountInfo(me);

        CreateWorkActivity page = record();
        // the record tab's "set" (the local-music tab has one too)
        ((View) page.findViewById(R.id.record).getParent()).findViewById(R.id.set).performClick();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof SaveWorkDialog));
        Dialog save = ShadowDialog.getLatestDialog();
        EditText title = save.findViewById(R.id.edit_work_name);
        // An empty name is refused with a toast, and the same dialog then takes the named second
        // click.
        title.setText("");
        save.findViewById(R.id.dlg_ok).performClick();
        assertEquals("你的作品还没命名呢", ShadowToast.getTextOfLatestToast());
        title.setText("我的早安");
        save.findViewById(R.id.dlg_ok).performClick();
        // the recording is uploaded, then saved as a work of user 20001 naming the uploaded file, with its length
        assertTrue(StandIn.await(() -> mServer.catalogue.table("rings").stream().anyMatch(r -> "我的早安".equals(r.get("title"))
                && "20001".equals(r.get("author")) && r.get("audio").startsWith("uploaded?f=") && !"0".equals(r.get("duration")))));

        // my page from the mine tab, its DIY tab
        Intent intent = new Intent(mApp, BaseFragmentActivity.class)
                .putExtra("fragment_class_name", MineTabFragmentV3.class.getName());
        BaseFragmentActivity mine = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        mine.findViewById(R.id.myinfo).performClick();
        // Clicking myinfo only records an Intent; the user page is built from it.
        UserMainPageActivity mainPage = Robolectric.buildActivity(UserMainPageActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        mainPage.findViewById(R.id.tab2_layout).performClick();
        StandIn.awaitReplies(1000);
        // the user scrolls to the end of the DIY list: the new work comes last
        for (Fragment f : mainPage.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserRingFragment) {
                ((UserRingFragment) f).getListView().setSelection(((UserRingFragment) f).getListView().getCount() - 1);
            }
        }
        StandIn.awaitReplies(300);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText matches any shown text containing the title, ignoring case.
        mainPage.getWindow().getDecorView().findViewsWithText(shown, "我的早安", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
    }

    @Test
    public void sharesTheRecordingToWeiboAndQq() throws Exception {
        CreateWorkActivity page = record();
        // the record tab's share: the recording is encoded, uploaded and its share saved, then the pane opens
        ((View) page.findViewById(R.id.record).getParent()).findViewById(R.id.share).performClick();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof ShareAudioDialog));
        // The last row of the rings table is taken as the work that was just shared.
        Map<String, String> work = mServer.catalogue.table("rings").get(mServer.catalogue.table("rings").size() - 1);
        assertTrue(work.get("audio").startsWith("uploaded?f="));
        String title = page.getString(R.string.share_record);
        // The expected link is the server's base URL, then share/rings/, then the row's id.
        String link = mServer.baseUrl() + "share/rings/" + work.get("id");

        Dialog pane = ShadowDialog.getLatestDialog();
        pane.findViewById(R.id.share_sina_view).performClick();
        ShadowLooper.idleMainLooper();
        // The first StatusesAPI log entry is the Weibo request and must contain both the title and
        // the link.
        String wb = ShadowLog.getLogsForTag("StatusesAPI").get(0).msg;
        assertTrue(wb, wb.contains(title) && wb.contains(link));
        assertEquals(page.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());

        // The pane is reshown and toasts are cleared, so the QQ check reads only the toast from
        // its own click.
        pane.show();
        ShadowToast.reset();
        pane.findViewById(R.id.share_qqfriends_view).performClick();
        String qq = ShadowLog.getLogsForTag("Tencent").get(0).msg;
        // The Tencent log entry must carry the title and link as title= and targetUrl= pairs.
        assertTrue(qq, qq.contains("title=" + title) && qq.contains("targetUrl=" + link));
        assertEquals(page.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }
}
