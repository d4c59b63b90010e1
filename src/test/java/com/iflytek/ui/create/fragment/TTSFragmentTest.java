/*
 * Runs the TTS tab of the making page against a StandIn server, started before and stopped after
 * each test. The first test checks the default text and the toast for empty text. It then chooses
 * the 小峰 speaker and saves, expecting SaveCreateActivity to start with the text and a play URL
 * named by an MD5 of voice and text. Finally it signs a user in, saves a title, and looks for the
 * ring in the server's catalogue. The second test plays the same synthesis through a PlayerService
 * built by hand. ttsTab opens the tab, and find locates views by type or button text.
 */
package com.iflytek.ui.create.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.create.SaveCreateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import server.StandIn;
import server.StandInServer;

/** The TTS page lists the stand-in's speakers and hands the text synthesised in the chosen voice to the save page, which saves it as the user's work. */
@RunWith(RobolectricTestRunner.class)
public class TTSFragmentTest {

    /**
     * Set fresh for each test in startServer.
     */
    private StandInServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = StandIn.start();
    }

    @After
    public void stopServer() {
        // The signed-in account set by the first test is cleared so it does not carry over through
        // the SdkManager instance into later tests.
        SdkManager.getInstance().getConfigInfo().setAccountInfo(null);
        mServer.stop();
    }

    @Test
    public void listsTheSpeakersAndSavesTheSynthesisedRing() throws Exception {
        CreateWorkActivity create = Robolectric.buildActivity(CreateWorkActivity.class,
                new Intent().putExtra("tag_loc", "0101")).setup().get();
        ViewGroup page = ttsTab(create);
        EditText text = find(page, EditText.class);
        assertEquals("您好，我现在不方便接听，稍后给您回电", text.getText().toString());

        // Empty text must be refused with the hint toast.
        text.setText("");
        find(page, "保存").performClick();
        assertEquals(create.getString(R.string.uicc_tts_hint), ShadowToast.getTextOfLatestToast());

        // Tapping a speaker button by its label chooses that voice.
        find(page, "小峰").performClick();
        text.setText("call me later");
        find(page, "保存").performClick();
        // The save page starts only after the synthesis reply, so the test waits for a started
        // activity before reading it.
        StandIn.await(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent save = shadowOf(create).getNextStartedActivity();
        assertEquals(SaveCreateActivity.class.getName(), save.getComponent().getClassName());
        Bundle work = save.getBundleExtra(SaveCreateActivity.KEY_PARAMS_BUNDLE);
        assertEquals("call me later", work.getString("tts_file_name"));
        // the stand-in's synthesis of that text in that voice (its file is named by both), served as audio
        String voice = new BigInteger(1, MessageDigest.getInstance("MD5").digest("xiaofeng\ncall me later".getBytes(StandardCharsets.UTF_8))).toString(16);
        assertTrue(work.getString("key_tts_play_url").endsWith("/tts-" + voice + ".mp3"));
        // Fetching the URL shows that the server serves audio at it, not only that the URL is
        // built.
        HttpURLConnection ring = (HttpURLConnection) new URL(work.getString("key_tts_play_url")).openConnection();
        assertEquals("audio/mpeg", ring.getContentType());
        assertTrue(ring.getInputStream().readAllBytes().length > 0);

        // the signed-in user saves it under a title of his: the page closes with RESULT_OK
        AccountInfo me = new AccountInfo();
        me.mId = "20001";
        me.mAccount = "13800000001";
        // The user is signed in by placing an account on the config, with no login request.
        SdkManager.getInstance().getConfigInfo().setAccountInfo(me);
        SaveCreateActivity saving = Robolectric.buildActivity(SaveCreateActivity.class, save).setup().get();
        // SaveCreateActivity opens its naming dialog during setup, so the latest dialog is that
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_work_name)).setText("稍后回电");
        dialog.findViewById(R.id.dlg_ok).performClick();
        assertTrue(StandIn.await(saving::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(saving).getResultCode());
        // stored as a ring of his, of the stand-in's synthesis, as long as it (13 characters of 0.25 s)
        assertTrue(mServer.catalogue.table("rings").stream().anyMatch(r -> "稍后回电".equals(r.get("title"))
                && "20001".equals(r.get("author")) && r.get("audio").equals("kuyin/audio/tts-" + voice + ".mp3")
                && "3".equals(r.get("duration"))));
    }

    @Test
    public void listensToTheTextInTheChosenVoice() throws Exception {
        // The service is built by hand and put into MyApplication's static field so that the
        // page's playback reaches this instance.
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        ReflectionHelpers.setStaticField(MyApplication.class, "sPlayerService", player);
        // Every media source reports 3000 ms, so the shadow player can prepare and reach PLAYING.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        CreateWorkActivity create = Robolectric.buildActivity(CreateWorkActivity.class,
                new Intent().putExtra("tag_loc", "0101")).setup().get();
        ViewGroup page = ttsTab(create);
        find(page, "小峰").performClick();
        ((EditText) find(page, EditText.class)).setText("call me later");
        find(page, create.getString(R.string.uicc_tts_listen)).performClick();
        // the stand-in's synthesis of that text in that voice plays
        String voice = new BigInteger(1, MessageDigest.getInstance("MD5").digest("xiaofeng\ncall me later".getBytes(StandardCharsets.UTF_8))).toString(16);
        assertTrue(StandIn.await(() -> player.getPlayState() == PlayState.PLAYING));
        // The item played is the same synthesis file, named by the same hash as in the first test.
        assertTrue(player.currentItem.getPath().endsWith("/tts-" + voice + ".mp3"));
    }

    /** The making page's TTS tab, once all the stand-in's speakers show. */
    private static ViewGroup ttsTab(CreateWorkActivity create) throws Exception {
        create.findViewById(R.id.tts_layout).performClick();
        ViewGroup page = null;
        for (Fragment f : create.getSupportFragmentManager().getFragments()) {
            page = f instanceof TTSFragment ? (ViewGroup) f.getView() : page;
        }
        for (int i = 0; i < 250 && find(page, "楠楠") == null; i++) {
            StandIn.awaitReplies(100);
        }
        return page;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(ViewGroup group, Object what) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                    : v instanceof Button && what.equals(((Button) v).getText().toString())) {
                return (T) v;
            }
            View inner = v instanceof ViewGroup ? find((ViewGroup) v, what) : null;
            if (inner != null) {
                return (T) inner;
            }
        }
        return null;
    }
}
