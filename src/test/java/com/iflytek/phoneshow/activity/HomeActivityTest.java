package com.iflytek.phoneshow.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The call-show home, started by intent, asks the server for the theme tags, shows one tab per tag and the first tag's themes. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsTheTagTabsFromTheReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String body = request.contains("action=getTagList")
                    ? "[{\\\"name\\\":\\\"热门\\\"},{\\\"name\\\":\\\"最新\\\"}]"
                    : "[{\\\"uuid\\\":\\\"u1\\\",\\\"name\\\":\\\"春天\\\"}]";
            byte[] reply = ("{\"code\":\"0000\",\"body\":\"" + body + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            URLConfig.sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
            intent.putExtra(BaseActivity.EXTRA_MODE_CLASS, HomeActivity.class.getName());
            // the tags load after the first layout
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();

            LinearLayout titles = (LinearLayout) activity.findViewById(R.id.themeTitles);
            for (int i = 0; i < 100 && titles.getChildCount() < 2; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, titles.getChildCount());
            assertEquals("热门", ((TextView) titles.getChildAt(0)).getText().toString());
            assertEquals("最新", ((TextView) titles.getChildAt(1)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());

            // the first tab's page lists that tag's themes
            ListView themes = null;
            for (int i = 0; i < 100 && (themes == null || themes.getAdapter() == null || themes.getAdapter().getCount() < 1); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                themes = (ListView) activity.findViewById(R.id.themeList);
            }
            assertEquals(1, themes.getAdapter().getCount());
            assertEquals("春天", ((ThemeDetailInfo) themes.getAdapter().getItem(0)).name);
        } finally {
            server.stop(0);
        }
    }
}
