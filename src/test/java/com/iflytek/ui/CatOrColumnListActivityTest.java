/*
 * Drives CatOrColumnListActivity in Robolectric against a server that each test instance starts.
 * It checks that a category or column page opened from a Colres extra swaps a cached list for the
 * server's reply, and that it recovers from a failed load through its tip. Each test builds the
 * page through open and waits a fixed time with StandIn.awaitReplies. The list's adapter is then
 * read through shown. stopServer stops whichever server the field holds last.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.ringdiyclient.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StandIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CatOrColumnListActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server. Java
     * requires every constructor to declare any checked exception this initializer may throw,
     * which is why the empty constructor declares Exception.
     */
    private StandInServer mServer = StandIn.start();

    public CatOrColumnListActivityTest() throws Exception {
    }

    @After
    public void stopServer() {
        // The retry test replaces the field with a restarted server, so this stops the one the
        // field holds at the end.
        mServer.stop();
    }

    @Test
    public void theRefreshShowsTheServersEntriesInPlaceOfTheCachedOnes() throws Exception {
        // One stale entry is cached for 7 days under the key ending in 501, the id the page is
        // then opened with. The page has something to show before its refresh, and the refresh
        // must replace it.
        FirstPageResResult cached = new FirstPageResResult();
        cached.mColres = new ArrayList<>();
        cached.mColres.add(colres("9", "旧的专辑"));
        CacheForEverHelper.putForDays("key_colres_result_child501", cached, 7);

        CatOrColumnListActivity page = open("501", "今日热门");
        // 2000 ms lets the server's reply arrive and be applied before the adapter is read.
        StandIn.awaitReplies(2000);
        ListAdapter shown = shown(page);
        // Item 0 must be the server's entry, not the cached one named "旧的专辑".
        assertEquals("清新今日热门", ((Colres) shown.getItem(0)).name);
    }

    @Test
    public void aRetryFromTheFailedTipShowsTheListAgain() throws Exception {
        // With the server down before the page opens, its first load fails and the failed tip
        // shows.
        mServer.stop();
        CatOrColumnListActivity page = open("502", "昨日热门");
        StandIn.awaitReplies(1500);
        // The tip is the parent of empty_image, and that parent is the view the retry tap goes to.
        View tip = (View) page.findViewById(R.id.empty_image).getParent();
        assertEquals(View.VISIBLE, tip.getVisibility());

        // The server is restarted before the tap so the retry's request can succeed.
        mServer = StandIn.start();
        tip.performClick();
        StandIn.awaitReplies(1500);
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_view).getVisibility());
    }

    private static Colres colres(String id, String name) {
        Colres c = new Colres();
        c.id = id;
        c.name = name;
        return c;
    }

    private static CatOrColumnListActivity open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatOrColumnListActivity.class)
                .putExtra("arg_colres", colres(id, name));
        // setup takes the activity through create, start, resume and visible, so its first load
        // has already been sent when this returns.
        return Robolectric.buildActivity(CatOrColumnListActivity.class, intent).setup().get();
    }

    private static ListAdapter shown(CatOrColumnListActivity page) {
        // PullToRefreshListView holds the real ListView, which getRefreshableView returns.
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // With header or footer views the ListView hands back a HeaderViewListAdapter. Unwrapping
        // it makes item 0 the first data row rather than a header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
