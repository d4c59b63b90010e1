package com.iflytek.ui.create.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.iflytek.phoneshow.model.KuyinRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.create.SaveCreateActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The TTS page lists the speakers of the template request and hands the text synthesised in the chosen voice to the save page. */
@RunWith(RobolectricTestRunner.class)
public class TTSFragmentTest {

    private final StringBuilder mSynthesis = new StringBuilder();

    @Test
    public void listsTheSpeakersAndSavesTheSynthesisedRing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        reply(server, "/kuyin/common/q_ttstpl", "{\"retcode\":\"0000\",\"data\":["
                + "{\"id\":\"1\",\"speakerNo\":\"s1\",\"name\":\"Amy\",\"sampleList\":[{\"sampleContent\":\"hello\",\"isDefault\":\"1\"}]},"
                + "{\"id\":\"2\",\"speakerNo\":\"s2\",\"name\":\"Bob\"}]}");
        reply(server, "/kuyin/common/m_tts", "{\"retcode\":\"0000\",\"returl\":\"" + base + "files/tts.mp3\"}");
        server.start();
        String serverUrl = KuyinRequest.sServerUrl;
        KuyinRequest.setServerUrl(base + "kuyin/");
        try {
            CreateWorkActivity create = Robolectric.buildActivity(CreateWorkActivity.class,
                    new Intent().putExtra("tag_loc", "0101")).setup().get();
            create.findViewById(R.id.tts_layout).performClick();
            ViewGroup page = null;
            for (Fragment f : create.getSupportFragmentManager().getFragments()) {
                page = f instanceof TTSFragment ? (ViewGroup) f.getView() : page;
            }
            for (int i = 0; i < 250 && find(page, "Bob") == null; i++) {
                idle();
            }
            EditText text = find(page, EditText.class);
            assertEquals("hello", text.getText().toString());

            text.setText("");
            find(page, "保存").performClick();
            assertEquals(create.getString(R.string.uicc_tts_hint), ShadowToast.getTextOfLatestToast());

            find(page, "Bob").performClick();
            text.setText("call me later");
            find(page, "保存").performClick();
            Intent save = null;
            for (int i = 0; i < 250 && save == null; i++) {
                idle();
                save = shadowOf(create).getNextStartedActivity();
            }
            assertEquals(SaveCreateActivity.class.getName(), save.getComponent().getClassName());
            Bundle work = save.getBundleExtra(SaveCreateActivity.KEY_PARAMS_BUNDLE);
            assertEquals(base + "files/tts.mp3", work.getString("key_tts_play_url"));
            assertEquals("call me later", work.getString("tts_file_name"));
            assertTrue(mSynthesis.toString(), mSynthesis.indexOf("\"speakerNo\":\"s2\"") >= 0
                    && mSynthesis.indexOf("\"ttstext\":\"call me later\"") >= 0);
        } finally {
            KuyinRequest.setServerUrl(serverUrl);
            server.stop(0);
        }
    }

    private void reply(HttpServer server, String path, String json) {
        server.createContext(path, exchange -> {
            mSynthesis.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
