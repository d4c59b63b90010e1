/*
 * Runs CreateWorkActivity against a StandInServer. Before each test, external storage is reported
 * mounted with free space and a PlayerService is bound through the shadow application.
 * MenuActivity, opened with ENTER_TYPE_CREATE, must start CreateWorkActivity, which is then set up
 * from that intent. Each clip test goes through addClip, waits on the server with StandIn.await or
 * awaitReplies, and checks the clip count and time labels. The recording test then saves the work
 * as the ringtone and checks the MP3 sample rate, the server's rings table, the media insert and
 * the default ringtone.
 */
package com.iflytek.ringdiyclient.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.recoder.Microphone;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ReferenceTextActivity;
import com.iflytek.ringdiyclient.helper.FolderMgr;

import org.junit.After;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;
import server.StandIn;
import server.StandInServer;

/**
 * The oldest version's clip editor, opened from MenuActivity, against the stand-in: recorded, spoken and
 * sound-effect clips are added, counted and timed; the work is composed, made by the server and set as the ring.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkActivityTest {

    /** The phone's media store: it takes the files entered in it. */
    public static class Media extends ContentProvider {
        /**
         * Holds the DATA path of the last insert. It is static so the test can read it without a
         * handle on the provider instance, and it stays set across tests in the same JVM.
         */
        static String sInserted;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        /**
         * Records the file path and returns the given URI with id 1, which the final assertion
         * reads back from the default ringtone URI.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            sInserted = values.getAsString(MediaStore.MediaColumns.DATA);
            return ContentUris.withAppendedId(uri, 1);
        }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A new server for each test instance, stopped in stopServer after each test.
     */
    private final StandInServer mServer = StandIn.start();
    private CreateWorkActivity mPage;

    public CreateWorkActivityTest() throws Exception {
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Before
    public void openTheEditorFromTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats(path, blockCount, freeBlocks, availableBlocks) reports the external
        // storage as having 50000 of 100000 blocks free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                player.onBind(new Intent(app, PlayerService.class)));
        Intent menu = new Intent(app, MenuActivity.class).putExtra(MenuActivity.ENTER_TYPE, MenuActivity.ENTER_TYPE_CREATE);
        Robolectric.buildActivity(MenuActivity.class, menu).setup();
        // MenuActivity must forward straight to the editor. Its next started activity is read from
        // the shadow application, and that same intent starts the page so any extras it carries
        // are kept.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateWorkActivity.class.getName(), next.getComponent().getClassName());
        mPage = Robolectric.buildActivity(CreateWorkActivity.class, next).setup().get();
    }

    @Test
    public void aLogoutReachesTheMenuThatOpenedStraightOnTheEditor() {
        // the menu built none of its pages, as the app was started on the editor
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broadcast_logout"));
        // The test passes if idling the looper after the logout broadcast throws nothing.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordsAClipComposesTheWorkAndSetsItAsThePhoneRing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Microphone.hearsATone();
        // no clip yet: the work cannot be saved
        mPage.findViewById(R.id.complete_create_btn).performClick();
        assertEquals("您好像还没有添加段子，点击添加吧", ShadowToast.getTextOfLatestToast());

        Dialog record = addClip(R.id.record_clip);
        record.findViewById(R.id.record_start).performClick();
        // The recording runs in real time, so the 1200 ms before stop is what yields the 00:01
        // total checked below.
        Thread.sleep(1200);
        record.findViewById(R.id.record_stop).performClick();
        // the recording plays back in the chosen voice before the user saves it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog changing = ShadowDialog.getLatestDialog();
        // Waits until the dialog shown after stop has closed, so that saving does not overlap the
        // playback.
        assertTrue(StandIn.await(() -> !changing.isShowing()));
        record.findViewById(R.id.complete_create_btn).performClick();
        assertTrue(StandIn.await(this::oneClipShown));
        // Current position over the total length of the clips, here one recording of about 1.2 s.
        assertEquals("00:00/00:01", ((TextView) mPage.findViewById(R.id.voice_clip_time)).getText().toString());

        // a signed-in user names the work and sets it as the phone ring: the clips are composed into one MP3,
        // uploaded, made the user's work by the server, and the local copy rings
        ConfigInfo config = new ConfigInfo();
        AccountInfo account = new AccountInfo();
        account.mId = "20001";
        config.setAccountInfo(account);
        config.setBaseUrl(mServer.baseUrl());
        App.getInstance().saveConfig(config, false);
        // Registers the Media provider under the authority "media", so inserts into MediaStore
        // URIs reach it.
        Robolectric.buildContentProvider(Media.class).create("media");
        mPage.findViewById(R.id.complete_create_btn).performClick();
        Dialog purpose = ShadowDialog.getLatestDialog();
        ((TextView) purpose.findViewById(R.id.write_name)).setText("我的铃");
        // Choosing the ringtone purpose before set_default decides which default RingtoneManager
        // must point at afterwards.
        purpose.findViewById(R.id.btn_ringtone).performClick();
        purpose.findViewById(R.id.set_default).performClick();
        File work = new File(FolderMgr.getInstance().getVoiceClipMp3FilePath("mywork"));
        assertTrue(StandIn.await(() -> work.length() > 0));
        // readFrame parses the first MPEG frame header; 16000 Hz is the sample rate the composed
        // MP3 must carry.
        Header frame = new Bitstream(new FileInputStream(work)).readFrame();
        assertEquals(16000, frame.frequency());
        TextView tip = purpose.findViewById(R.id.success_tip);
        assertTrue(StandIn.await(() -> tip.getText().toString().equals("已设为来电铃声")));
        // The last row of the server's rings table is the work just made; title and author are
        // joined with a space so one assertion compares both.
        List<Map<String, String>> rings = mServer.catalogue.table("rings");
        Map<String, String> made = rings.get(rings.size() - 1);
        assertEquals("我的铃 20001", made.get("title") + " " + made.get("author"));
        assertTrue(made.get("audio").startsWith("uploaded?f="));
        // The media entry must point at a file named after the work title in FolderMgr's ring base
        // directory.
        assertEquals(FolderMgr.getInstance().getRingringBaseDir() + "我的铃.mp3", Media.sInserted);
        // The id 1 returned by Media.insert must be the one stored as the default ringtone.
        assertEquals(1, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(mPage, RingtoneManager.TYPE_RINGTONE)));
    }

    /** The editor's "add" dialog, then the clip dialog of the button, filled from the server. */
    private Dialog addClip(int button) throws InterruptedException {
        mPage.findViewById(R.id.creat_new_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // awaitReplies(1000) lets the server answer before the newest dialog is taken.
        StandIn.awaitReplies(1000);
        return ShadowDialog.getLatestDialog();
    }

    private boolean oneClipShown() {
        // Polled through StandIn.await; returns true once the count label reads the one-clip text.
        return ((TextView) mPage.findViewById(R.id.voice_clip_count)).getText().toString().equals("共有1段");
    }

    @Test
    public void aTextChosenFromTheExamplesIsSpokenByAnAnchorAndAddedAsAClip() throws Exception {
        Dialog text = addClip(R.id.write_clip);
        // an empty text is not spoken
        text.findViewById(R.id.complete_create_btn).performClick();
        assertEquals("请输入一些文字", ShadowToast.getTextOfLatestToast());

        // the examples: their categories and first category's texts come from the server
        text.findViewById(R.id.reference_examples).performClick();
        StandIn.awaitReplies(1000);
        // The examples page is started for a result. Its intent is built into a real
        // ReferenceTextActivity, row 1 is clicked, and the page's result intent is fed back to the
        // editor.
        Intent examples = shadowOf(mPage).getNextStartedActivityForResult().intent;
        ReferenceTextActivity page = Robolectric.buildActivity(ReferenceTextActivity.class, examples).setup().get();
        ListView texts = page.findViewById(R.id.text_listview);
        texts.performItemClick(null, 1, 1);
        shadowOf(mPage).receiveResult(examples, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        TextView edit = text.findViewById(R.id.edit_tts_ring);
        assertEquals("你好呀，听到铃声就快接电话吧！", edit.getText().toString());

        text.findViewById(R.id.complete_create_btn).performClick();
        assertTrue(StandIn.await(this::oneClipShown));
        // 15 characters spoken a quarter second each
        assertEquals("00:00/00:03", ((TextView) mPage.findViewById(R.id.voice_clip_time)).getText().toString());
    }

    @Test
    public void aSoundEffectFromTheServersListIsAddedAsAClip() throws Exception {
        Dialog sounds = addClip(R.id.add_sound);
        // nothing chosen yet
        sounds.findViewById(R.id.complete_create_btn).performClick();
        assertEquals("请选择一个音效", ShadowToast.getTextOfLatestToast());

        // the second category's effects, then its second effect
        ListView cats = sounds.findViewById(R.id.sound_category_listview);
        // Category index 1, the second one; its effects are fetched from the server before the
        // list is read.
        shadowOf(cats).performItemClick(1);
        StandIn.awaitReplies(1000);
        ListView effects = sounds.findViewById(R.id.sound_info_listview);
        // The row is built from the adapter directly, so its name can be checked without laying
        // out the list.
        TextView second = effects.getAdapter().getView(1, null, effects).findViewById(R.id.sound_item_name);
        assertEquals("雷声", second.getText().toString());
        shadowOf(effects).performItemClick(1);
        sounds.findViewById(R.id.complete_create_btn).performClick();
        assertTrue(StandIn.await(this::oneClipShown));
        // One sound-effect clip gives a total of 00:01 on the time label.
        assertEquals("00:00/00:01", ((TextView) mPage.findViewById(R.id.voice_clip_time)).getText().toString());
    }
}
