/*
 * Opens the ranking fragment in a BaseFragmentActivity and counts the rows of its RecyclerView.
 * One test puts two charts both in the cache and on MyApplication's rankTopResult and expects two
 * rows. The other clears the cache, leaves rankTopResult empty, runs the StandIn server and
 * expects one row per row of that server's "ranks" table. In both, the adapter is attached after
 * setup, so each test waits for it.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StandIn;
import server.StandInServer;

/** The ranking page as a fragment: it lists the charts kept in the cache, then those the server gives. */
@RunWith(RobolectricTestRunner.class)
public class RankTopFragmentTest {

    /**
     * Runs the splash screen to completion, as every test here needs, and returns the application.
     */
    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return app;
    }

    @Test
    public void listsTheCachedCharts() throws InterruptedException {
        Application app = start();

        // Two charts whose id and name are the same string.
        RankTopResult cached = new RankTopResult();
        for (String name : new String[] {"新歌榜", "热歌榜"}) {
            RankTop top = new RankTop();
            top.id = name;
            top.name = name;
            cached.tops.add(top);
        }
        // Writes the charts to the cache under "key_ranktop", the key the other test removes.
        CacheForEverHelper.putWithMemory("key_ranktop", cached, -1, true);
        // as the app's start restores it (initRingDataAsync), so the page reads it before it is laid out
        com.iflytek.ui.MyApplication.getInstance().rankTopResult = cached;

        Intent intent = new Intent(app, BaseFragmentActivity.class)
                .putExtra("fragment_class_name", RankTopFragment.class.getName());
        BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rank_top_rv);
        // Polls up to 50 times. Each round sleeps 20 ms of real time and runs the main looper, so
        // the wait lasts about one second at most before the adapter must exist.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One row per cached chart.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void listsTheChartsOfTheServer() throws Exception {
        // Starts the StandIn server before the app, and stops it in the finally block whatever the
        // outcome.
        StandInServer server = StandIn.start();
        try {
            Application app = start();
            // Drops any chart list cached by the other test, so the rows can only come from the
            // server.
            CacheForEverHelper.remove("key_ranktop");
            // an empty restored copy, read before the page is laid out (a refresh started after its layout
            // scrolls the pull header for ever on the frozen test clock)
            com.iflytek.ui.MyApplication.getInstance().rankTopResult = new RankTopResult();

            Intent intent = new Intent(app, BaseFragmentActivity.class)
                    .putExtra("fragment_class_name", RankTopFragment.class.getName());
            BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
            RecyclerView list = page.findViewById(R.id.rank_top_rv);

            // Waits until the adapter exists and has at least one row, and fails if StandIn.await
            // returns false.
            assertTrue(StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
            // The page shows as many charts as the server's "ranks" table holds rows.
            assertEquals(server.catalogue.table("ranks").size(), list.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
