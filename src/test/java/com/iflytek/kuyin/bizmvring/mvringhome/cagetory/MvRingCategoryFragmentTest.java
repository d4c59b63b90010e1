package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;
import com.iflytek.ringdiyclient.ui.helper.TabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.StandIn;
import server.StandInServer;

/** The newer home's video ring tab: the MV category's columns as tabs, each with its MVs. */
@RunWith(RobolectricTestRunner.class)
public class MvRingCategoryFragmentTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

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
        for (Map<String, String> mv : mServer.catalogue.table("mvs")) {
            if (mv.get("col").equals(column)) {
                titles.add(mv.get("title"));
            }
        }
        return titles;
    }

    @Test
    public void eachColumnTabShowsItsMvs() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // The launch init (200 ms) registers the Weibo SDK, whose native library the JVM lacks.
        ((android.os.Handler) home.mHandler).removeMessages(HomeTabActivity.MSG_STARTINIT);
        TabView videoTab = null;
        for (TabView tab : home.mTabViews) {
            if (tab.mTabTv.getText().toString().equals(app.getString(R.string.home_tab_video_ring))) {
                videoTab = tab;
            }
        }
        videoTab.mRootView.performClick();
        MvRingCategoryFragment category = (MvRingCategoryFragment) home.mFragmentList.get(videoTab.mIndex);
        assertTrue(StandIn.await(() -> category.mAdapter != null));
        List<Map<String, String>> columns = mServer.catalogue.table("mvcols");
        assertEquals(3, category.mAdapter.getCount());
        assertEquals(columns.get(0).get("name"), category.mAdapter.getPageTitle(0).toString());
        assertEquals(columns.get(1).get("name"), category.mAdapter.getPageTitle(1).toString());

        assertTrue(StandIn.await(() -> !shownTitles(category.mAdapter.getItem(0).getView(), new ArrayList<>()).isEmpty()));
        assertEquals(titlesOf(columns.get(0).get("id")), shownTitles(category.mAdapter.getItem(0).getView(), new ArrayList<>()));

        category.mViewPager.setCurrentItem(1);
        assertTrue(StandIn.await(() -> !shownTitles(category.mAdapter.getItem(1).getView(), new ArrayList<>()).isEmpty()));
        assertEquals(titlesOf(columns.get(1).get("id")), shownTitles(category.mAdapter.getItem(1).getView(), new ArrayList<>()));
    }
}
