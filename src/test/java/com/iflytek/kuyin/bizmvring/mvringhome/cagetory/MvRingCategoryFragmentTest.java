/*
 * Drives the newer home through a rule that opens it and exposes a server whose catalogue holds
 * tables of MV columns and MVs, then works on the video-ring tab. One test checks that the
 * category's pager has three columns named as in the mvcols table. It also checks that each of the
 * first two pages shows exactly the MV titles of that column, in catalogue order. The other test
 * clicks the first MV of the first column and checks that the detail player maps the MV's id to
 * the server url of its video. Two static helpers walk view trees to read titles and to find a
 * clickable row, and titlesOf reads the expected titles from the catalogue.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvbase.detail.KuyinMvVideoPlayer;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandIn;

/** The newer home's video ring tab: the MV category's columns as tabs, each with its MVs, an MV opening with its video. */
@RunWith(RobolectricTestRunner.class)
public class MvRingCategoryFragmentTest {

    /**
     * A JUnit rule: the home and its server are set up around each test and reached through this
     * field.
     */
    @Rule
    public NewerHome mHome = new NewerHome();

    /** The MV titles a page shows. */
    private static List<String> shownTitles(View view, List<String> into) {
        // Only text views with the MV title id count, and group views are searched child by child.
        // Titles therefore come out depth first in layout order.
        if (view instanceof TextView && view.getId() == R.id.mv_work_nm_tv) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTitles(((ViewGroup) view).getChildAt(i), into);
            }
        }
        // The same list is filled and returned, so callers pass a fresh list and use the result
        // directly.
        return into;
    }

    /** The row of a page that shows the MV title. */
    private static View row(View view, String title) {
        if (view instanceof TextView && view.getId() == R.id.mv_work_nm_tv && ((TextView) view).getText().toString().equals(title)) {
            // Climbs from the title to the view whose parent is the RecyclerView, which is the row
            // clicked. The title must lie inside a RecyclerView.
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        // A non-group view fails the loop check at once, so a leaf that is not the wanted title
        // yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = row(((ViewGroup) view).getChildAt(i), title);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The catalogue's MV titles of a column. */
    private List<String> titlesOf(String column) {
        List<String> titles = new ArrayList<>();
        // Keeps the catalogue's row order. Each row's col value is compared with the column id, so
        // every row needs a col value.
        for (Map<String, String> mv : mHome.server.catalogue.table("mvs")) {
            if (mv.get("col").equals(column)) {
                titles.add(mv.get("title"));
            }
        }
        return titles;
    }

    @Test
    public void eachColumnTabShowsItsMvs() {
        mHome.open(null);
        MvRingCategoryFragment category = mHome.tab(R.string.home_tab_video_ring);
        // The adapter exists only once the columns have loaded, so the test waits for it before
        // reading counts and titles.
        assertTrue(StandIn.await(() -> category.mAdapter != null));
        List<Map<String, String>> columns = mHome.server.catalogue.table("mvcols");
        // Three columns are expected, but only the first two titles and pages are checked.
        assertEquals(3, category.mAdapter.getCount());
        assertEquals(columns.get(0).get("name"), category.mAdapter.getPageTitle(0).toString());
        assertEquals(columns.get(1).get("name"), category.mAdapter.getPageTitle(1).toString());

        for (int i = 0; i < 2; i++) {
            // a swipe to the column's tab
            category.mViewPager.setCurrentItem(i);
            // getItem gives the page fragment for the index. Its view is polled until titles
            // appear and then compared as a whole list, so both order and count must match the
            // catalogue.
            View page = category.mAdapter.getItem(i).getView();
            assertTrue(StandIn.await(() -> !shownTitles(page, new ArrayList<>()).isEmpty()));
            // A column is matched to its MVs by comparing its id with each MV's col value.
            assertEquals(titlesOf(columns.get(i).get("id")), shownTitles(page, new ArrayList<>()));
        }
    }

    @Test
    public void anMvOfAColumnOpensWithItsVideo() {
        mHome.open(null);
        MvRingCategoryFragment category = mHome.tab(R.string.home_tab_video_ring);
        assertTrue(StandIn.await(() -> category.mAdapter != null));
        // The MV clicked is the first one in catalogue order that belongs to the first column.
        String column = mHome.server.catalogue.table("mvcols").get(0).get("id");
        Map<String, String> mv = mHome.server.catalogue.table("mvs").stream().filter(m -> m.get("col").equals(column))
                .findFirst().get();
        View page = category.mAdapter.getItem(0).getView();
        // The row must be on the page before it can be clicked, so the test waits for it.
        assertTrue(StandIn.await(() -> row(page, mv.get("title")) != null));

        row(page, mv.get("title")).performClick();
        // The detail is taken as the next activity started from the home, typed as a title
        // fragment activity.
        BaseTitleFragmentActivity detail = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);

        KuyinMvVideoPlayer player = detail.findViewById(R.id.mv_detail_player);
        // urlMap is polled until it is set. The assertion shows it maps the MV id to the server
        // url built from the MV's video value.
        assertTrue(StandIn.await(() -> player.urlMap != null));
        assertEquals(mHome.server.url(mv.get("video")), player.urlMap.get(mv.get("id")));
        assertEquals(View.VISIBLE, player.getVisibility());
    }
}
