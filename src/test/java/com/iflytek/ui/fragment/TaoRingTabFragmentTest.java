/*
 * Puts a category list and the first category's rings in the disk cache, attaches the ring tab,
 * and checks the tab titles, the first list's row count and the toast for a failed alarm set. A
 * second test feeds the page a server category result whose first entry has id "new_ring" and
 * checks that the first tab shows the next entry instead.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ring tab opens on its kept categories (one tab each) and the first category's rings; a failed set is told. */
@RunWith(RobolectricTestRunner.class)
public class TaoRingTabFragmentTest {

    @Test
    public void showsTheCategoriesAndTheFirstCategorysRings() {
        QueryCategoryResult categories = new QueryCategoryResult();
        categories.addItem(category("c1", "Hot"));
        categories.addItem(category("c2", "New songs"));
        // Two categories, which the tab shows as tabs tao0 and tao1 in the same order.
        CacheForEverHelper.putToDisk("key_featured_category_result", categories, -1);
        QueryRingResListResult rings = new QueryRingResListResult();
        rings.addItem(ring("r1", "First ring"));
        rings.addItem(ring("r2", "Second ring"));
        rings.addItem(ring("r3", "Third ring"));
        // Three rings under a key that carries the first category's id, c1, so the first tab's
        // list can be filled from the cache.
        CacheForEverHelper.putToDisk("ring_res_list_c1_0", rings, -1);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaoRingTabFragment page = new TaoRingTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs the work the tab posted while attaching, so the cached lists are in place before
        // they are read.
        ShadowLooper.idleMainLooper();

        View root = page.getView();
        assertEquals("Hot", ((TextView) root.findViewById(R.id.slide_tab_tao0)).getText().toString());
        assertEquals("New songs", ((TextView) root.findViewById(R.id.slide_tab_tao1)).getText().toString());
        // The pull-to-refresh list of the first category.
        PullToRefreshListView list = page.mRefreshViewPagers[0];
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // The adapter also counts header and footer views. Taking them away leaves 3, one per
        // cached ring.
        assertEquals(3, adapter.getCount() - ((android.widget.ListView) list.getRefreshableView()).getHeaderViewsCount()
                - ((android.widget.ListView) list.getRefreshableView()).getFooterViewsCount());
        // setting a ring as the alarm failed
        page.hintSetLocalRingFaild(2);
        // The expected text of the toast shown for code 2.
        assertEquals("设置闹钟铃声失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFirstCategoryListFromTheServerLeavesOutTheNewRingTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaoRingTabFragment page = new TaoRingTabFragment();
        // Attached with nothing cached for this test, so the tabs come only from the result below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        QueryCategoryResult categories = new QueryCategoryResult();
        // The result carries the status "success".
        categories.setStatus("success");
        categories.addItem(category("new_ring", "Just out"));
        categories.addItem(category("c1", "Hot"));
        // Delivered directly, as a finished category request would.
        page.onRequestCategoryResult(categories);

        // The "new_ring" entry is left out, so the second entry moves to the first tab.
        assertEquals("Hot", ((TextView) page.getView().findViewById(R.id.slide_tab_tao0)).getText().toString());
    }

    /**
     * Makes a category with only its id and title set.
     */
    private static QueryCategoryResult.CategoryItem category(String id, String title) {
        QueryCategoryResult.CategoryItem item = new QueryCategoryResult.CategoryItem();
        item.mId = id;
        item.mTitle = title;
        return item;
    }

    /**
     * Makes a ring with only its id and title set.
     */
    private static QueryRingResListResult.RingResItem ring(String id, String title) {
        QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem();
        item.setId(id);
        item.setTitle(title);
        return item;
    }
}
