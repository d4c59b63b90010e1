package com.iflytek.kuyin.bizsearch.home.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;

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

/** The newer search page, opened from the home through the router: the stand-in's hot words, then a word's rings. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSearchHomeFragmentTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The ring titles the result list shows. */
    private static List<String> shownRings(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.ring_name_tv);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void hotWordsShowAndATypedWordFindsItsRings() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // The launch init (200 ms) registers the Weibo SDK, whose native library the JVM lacks.
        ((android.os.Handler) home.mHandler).removeMessages(HomeTabActivity.MSG_STARTINIT);
        RuntimeCacheMgr.getInstance().setSearchHotWords(null);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home started before
        }

        Router.getInstance().getEntryLauncher().launch(home, null);
        Intent searchIntent = shadowOf(home).getNextStartedActivity();
        BaseSearchFragmentActivity search = Robolectric.buildActivity(BaseSearchFragmentActivity.class, searchIntent)
                .setup().get();
        SimpleSearchHomeFragment page = (SimpleSearchHomeFragment) search.getFragment();
        assertTrue(StandIn.await(() -> page.mBinding.hotWordFlexboxLayout.getChildCount() > 0));
        // The hot words before any search: the titles listened to most, the first 星空吉他 (8879).
        assertEquals("星空吉他", ((TextView) page.mBinding.hotWordFlexboxLayout.getChildAt(0)).getText().toString());

        // An empty box searches nothing.
        search.findViewById(R.id.biz_search_btn_tv).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());

        search.getEditText().setText("吉他");
        search.findViewById(R.id.biz_search_btn_tv).performClick();
        ShadowLooper.idleMainLooper();
        Intent resultIntent = shadowOf(search).getNextStartedActivity();
        BaseSearchFragmentActivity result = Robolectric.buildActivity(BaseSearchFragmentActivity.class, resultIntent)
                .setup().visible().get();
        RecyclerView list = (RecyclerView) result.findViewById(R.id.xrecyclerview);
        assertTrue(StandIn.await(() -> !shownRings(list).isEmpty()));
        List<String> expected = new ArrayList<>();
        for (Map<String, String> ring : mServer.catalogue.table("rings")) {
            if (ring.get("title").contains("吉他")) {
                expected.add(ring.get("title"));
            }
        }
        assertEquals(expected, shownRings(list));
    }
}
