package com.iflytek.ringres.ranktop;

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
import com.iflytek.kuyin.bizmine.minetab.adapter.MineUserInfoItemViewHolder;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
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

/** A column's rings: the message center's subject message (a new album) opens the album's ring list. */
@RunWith(RobolectricTestRunner.class)
public class RingRankTopDetailFragmentTest {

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
    public void theSubjectMessageOpensTheAlbumsRings() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Signed in as user 20002 with a token of the stand-in (the sign-in itself: LoginActivityTest).
        User user = new User();
        user.usid = "20002";
        UserMgr.getInstance().saveUserInfo(app, user, false);
        RftokenResult token = new RftokenResult();
        token.actk = mServer.store.newToken("20002");
        token.validTime = Long.MAX_VALUE;
        UserMgr.getInstance().saveTokenResult(app, token, false);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // The launch init (200 ms) registers the Weibo SDK, whose native library the JVM lacks.
        ((android.os.Handler) home.mHandler).removeMessages(HomeTabActivity.MSG_STARTINIT);
        TabView mineTab = home.mTabViews.get(home.mTabViews.size() - 1);
        mineTab.mRootView.performClick();
        MineTabFragment mine = (MineTabFragment) home.mFragmentList.get(mineTab.mIndex);
        ShadowLooper.idleMainLooper();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home started before
        }

        ((MineUserInfoItemViewHolder) mine.getChildView(0)).mMsgView.performClick();
        BaseTitleFragmentActivity center = Robolectric.buildActivity(BaseTitleFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Map<String, String> album = mServer.catalogue.table("ringcols").get(0);
        TextView subject = (TextView) center.findViewById(R.id.sub_content_tv);
        assertTrue(StandIn.await(() -> album.get("desc").equals(subject.getText().toString())));
        center.findViewById(R.id.sub_content_rlyt).performClick();

        BaseTitleFragmentActivity rings = Robolectric.buildActivity(BaseTitleFragmentActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = (RecyclerView) rings.findViewById(R.id.xrecyclerview);
        assertTrue(StandIn.await(() -> list.getAdapter() != null && list.getChildCount() > 0));
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.ring_name_tv);
            if (title != null) {
                shown.add(title.getText().toString());
            }
        }
        List<String> expected = new ArrayList<>();
        for (String id : album.get("rings").split(" ")) {
            expected.add(mServer.catalogue.row("rings", id).get("title"));
        }
        assertEquals(expected, shown);
    }
}
