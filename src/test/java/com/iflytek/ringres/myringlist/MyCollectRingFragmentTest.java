package com.iflytek.ringres.myringlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.RftokenResult;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.MineTabPresenter;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineMangerItemViewHolder;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;
import com.iflytek.ringdiyclient.ui.helper.TabView;
import com.iflytek.ringres.recommend.RecommendTabFragment;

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

/** A signed-in user likes a ring of the newer home's ring tab; the mine tab's collected list then shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectRingFragmentTest {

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
    public void aLikedRingShowsOnTheCollectedList() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Signed in as user 20005 with a token of the stand-in (the sign-in itself: LoginActivityTest).
        User user = new User();
        user.usid = "20005";
        UserMgr.getInstance().saveUserInfo(app, user, false);
        RftokenResult token = new RftokenResult();
        token.actk = mServer.store.newToken("20005");
        token.validTime = Long.MAX_VALUE;
        UserMgr.getInstance().saveTokenResult(app, token, false);

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // The launch init (200 ms) registers the Weibo SDK, whose native library the JVM lacks.
        ((android.os.Handler) home.mHandler).removeMessages(HomeTabActivity.MSG_STARTINIT);
        RecommendTabFragment ringTab = (RecommendTabFragment) home.mFragmentList.get(0);
        assertTrue(StandIn.await(() -> ringTab.mPresenter.getRingResItems().size() > 0));
        String liked = ringTab.mPresenter.getRingResItems().get(2).title;
        ((RingItem) ringTab.getChildView(3)).mShowMoreView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.like_tv).performClick();
        assertTrue(StandIn.await(() -> mServer.store.marked("collect", "20005").size() == 1));

        TabView mineTab = home.mTabViews.get(home.mTabViews.size() - 1);
        mineTab.mRootView.performClick();
        MineTabFragment mine = (MineTabFragment) home.mFragmentList.get(mineTab.mIndex);
        ShadowLooper.idleMainLooper();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home started before
        }
        int managerRow = mine.getAdapter().getSpecifyItemIndex(MineTabPresenter.ITEM_ID_RING_MANAGER);
        ((RecyclerView) mine.getView().findViewById(R.id.recycler_view)).scrollToPosition(managerRow);
        ShadowLooper.idleMainLooper();
        // The ring row's fourth item: collected rings.
        ((MineMangerItemViewHolder) mine.getChildView(managerRow)).mItemView[3].performClick();
        Intent collected = shadowOf(home).getNextStartedActivity();
        BaseTitleFragmentActivity page = Robolectric.buildActivity(BaseTitleFragmentActivity.class, collected)
                .setup().visible().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.xrecyclerview);
        assertTrue(StandIn.await(() -> list.getAdapter() != null && list.getChildCount() > 0));
        assertEquals(liked, ((TextView) list.getChildAt(0).findViewById(R.id.ring_name_tv)).getText().toString());
    }
}
