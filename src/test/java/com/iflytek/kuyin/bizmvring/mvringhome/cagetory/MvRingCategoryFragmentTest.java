package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** The newer home's video ring tab: the MV category's columns as tabs, each with its MVs. */
@RunWith(RobolectricTestRunner.class)
public class MvRingCategoryFragmentTest {

    @Rule
    public NewerHome mHome = new NewerHome();

    /** The MV titles a page shows. */
    private static List<String> shownTitles(View view, List<String> into) {
        if (view instanceof TextView && view.getId() == R.id.mv_work_nm_tv) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTitles(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The catalogue's MV titles of a column. */
    private List<String> titlesOf(String column) {
        List<String> titles = new ArrayList<>();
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
        assertTrue(StandIn.await(() -> category.mAdapter != null));
        List<Map<String, String>> columns = mHome.server.catalogue.table("mvcols");
        assertEquals(3, category.mAdapter.getCount());
        assertEquals(columns.get(0).get("name"), category.mAdapter.getPageTitle(0).toString());
        assertEquals(columns.get(1).get("name"), category.mAdapter.getPageTitle(1).toString());

        for (int i = 0; i < 2; i++) {
            // a swipe to the column's tab
            category.mViewPager.setCurrentItem(i);
            View page = category.mAdapter.getItem(i).getView();
            assertTrue(StandIn.await(() -> !shownTitles(page, new ArrayList<>()).isEmpty()));
            assertEquals(titlesOf(columns.get(i).get("id")), shownTitles(page, new ArrayList<>()));
        }
    }
}
