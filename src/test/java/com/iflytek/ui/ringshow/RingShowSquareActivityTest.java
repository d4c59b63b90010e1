package com.iflytek.ui.ringshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Homes_Result;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The ring show square opens on the kept home page: its banner activity and its hot ring shows. */
@RunWith(RobolectricTestRunner.class)
public class RingShowSquareActivityTest {

    @Test
    public void showsTheKeptBannerAndHotRingShows() throws Exception {
        Q_RingShow_Homes_Result homes = new Q_RingShow_Homes_Result();
        RingShowAct act = new RingShowAct();
        act.id = "a1";
        act.name = "Act";
        homes.mRingShowActList.add(act);
        for (int i = 0; i < 3; i++) {
            RingShowItem item = new RingShowItem();
            item.id = "rs" + i;
            item.rsName = "show " + i;
            homes.mRingShowList.add(item);
        }
        CacheForEverHelper.putToDisk(CacheLoadTask.KEY_HOMES, homes, -1);
        // The banner pictures are Fresco views (the app starts Fresco once the user agreed).
        // Fresco's SoLoader needs a native library folder, which Robolectric's application lacks.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());

        RingShowSquareActivity activity = Robolectric.buildActivity(RingShowSquareActivity.class).setup().get();
        ListView hot = null;
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.ptr_listview);
            hot = ptr.getRefreshableView();
            if (hot.getAdapter() != null) {
                break;
            }
            Thread.sleep(20);
        }

        assertNotNull(hot.getAdapter());
        // Two ring shows a row: three shows fill two rows (after the list's spacer header).
        assertEquals(2, ((android.widget.HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_layout).getVisibility());
    }
}
