package com.iflytek.ringres.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizringbase.impl.AbstractBaseRingViewHolder;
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

import java.util.concurrent.TimeUnit;

import server.StandIn;
import server.StandInServer;

/** The newer home's ring tab shows the stand-in's recommended rings, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabFragmentTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theRingTabPagesTheRecommendedRings() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // The launch init (200 ms) registers the Weibo SDK, whose native library the JVM lacks.
        ((android.os.Handler) home.mHandler).removeMessages(HomeTabActivity.MSG_STARTINIT);
        RecommendTabFragment tab = (RecommendTabFragment) home.mFragmentList.get(0);
        assertTrue(StandIn.await(() -> tab.mPresenter.getRingResItems().size() > 0));
        assertEquals(20, tab.mPresenter.getRingResItems().size());
        // The first row after the title row shows the catalogue's first ring.
        AbstractBaseRingViewHolder row = (AbstractBaseRingViewHolder) tab.getChildView(1);
        assertEquals(mServer.catalogue.table("rings").get(0).get("title"), row.mTitleTv.getText().toString());

        RecyclerView list = tab.mRecyclerView;
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(StandIn.await(() -> tab.mPresenter.getRingResItems().size() > 20));
        assertEquals(40, tab.mPresenter.getRingResItems().size());
        assertEquals(mServer.catalogue.table("rings").get(20).get("title"), tab.mPresenter.getRingResItems().get(20).title);
    }
}
