/*
 * Drives FriendsDynamicEntity in four cases. The first is a dynamics reply shown with the
 * contact's name from the cached phone friends. The others are an activity dynamic opening its
 * link, setting a colour ring with no bound number, and setting one whose number's operator must
 * first be fetched. Account state lives in the shared AppSession config and
 * OptAndRingStatusManager singletons, so each test that changes them resets them in a finally
 * block for the tests that follow.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.FriendsListCache;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryfrienddynamic.FriendsDymInfo2;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.MyFriendsActivity;
import com.iflytek.ui.login.impl.InputCallerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandIn;
import server.StandInServer;

/** The friends' dynamics page shows the phone friends' dynamics a reply brings, named as in the contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendsDynamicEntityTest {

    @Test
    public void showsThePhoneFriendsDynamicsOfAReply() {
        // Caches one phone friend under the phone-friends list key, so the reply's nickname "x"
        // for the same number is expected to show as "Ann".
        WeiboFriends contacts = new WeiboFriends("1");
        WeiboFriends.WeiboFriend ann = new WeiboFriends.WeiboFriend();
        ann.setAccount("13900000001");
        ann.setNickName("Ann");
        contacts.addFriends(ann);
        FriendsListCache.saveFriends("list_type_phonefds", contacts);

        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir"); // rows' images
        Fresco.initialize(app);
        RingPlayAtNotificationManager.getInstance(app); // made by the home screen in the app
        // "my page"'s friends entry opens MyFriendsActivity, which hosts the page
        MyFriendsActivity host = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        // The page is read from the mEntity field of the fragment MyFriendsActivity puts in
        // fragment_container.
        FriendsDynamicEntity page = ((MyFriendsActivity.FriendsFragment) host.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).mEntity;
        View root = page.getView();

        QueryFriendDynamicResult reply = new QueryFriendDynamicResult();
        reply.setStatus("success");
        reply.setReturnCode("0000");
        reply.mDymList.add(new FriendsDymInfo2(JSONObject.parseObject(
                "{\"id\":\"d1\",\"restype\":\"1\",\"desc\":\"set a ring\","
                + "\"account\":{\"id\":\"u1\",\"account\":\"13900000001\",\"nickname\":\"x\"},"
                + "\"ring\":{\"id\":\"r1\",\"title\":\"Rain\"}}")));
        // The reply goes straight to the page's HTTP callback, with no request made; idling the
        // main looper then runs any UI updates the page posted.
        page.onHttpRequestCompleted(reply, 129, null);
        ShadowLooper.idleMainLooper();

        PullToRefreshListView lv = root.findViewById(R.id.ui_pin_id_02d6);
        ListView list = (ListView) lv.getRefreshableView();
        assertEquals(View.VISIBLE, lv.getVisibility());
        // Header and footer views are subtracted, so only the one dynamic is counted.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Row 0 is built directly from the page's adapter without list layout; its name field must
        // show the contact's name, not the reply's nickname.
        View row = page.mAdapter.getView(0, null, list);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.f_dynamic_to_parent_name)).getText().toString());
        assertEquals("set a ring", ((TextView) row.findViewById(R.id.f_dynamic_user_singing_tip)).getText().toString());
    }

    @Test
    public void anActivityDynamicOpensItsLinkWithItsNumber() {
        AnimationActivity host = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        FriendsDynamicEntity page = new FriendsDynamicEntity(host, host.getApplication(), host);
        // restype 4 with an activity object; its actno and linkurl are what the opened intent is
        // expected to carry.
        FriendsDymInfo2 act = new FriendsDymInfo2(JSONObject.parseObject("{\"id\":\"d2\",\"restype\":\"4\","
                + "\"activity\":{\"id\":\"a1\",\"actno\":\"77\",\"actname\":\"Fest\",\"linkurl\":\"http://x.test/fest\"}}"));

        // The click handler is called directly with a null view.
        page.onClickDuJia(null, act, 0, 0);

        // The shadow records the intent the page started instead of launching it.
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("http://x.test/fest", opened.getStringExtra("link_url"));
        assertEquals("77", opened.getStringExtra("actid"));
    }

    @Test
    public void settingAColourRingWithoutANumberAsksToBindOne() {
        AccountInfo me = new AccountInfo(); // logged in through QQ, no phone number bound
        me.mId = "u1";
        me.mAccType = AccountInfo.ACCTYPE_QQ;
        // This is the shared session config, so the account set here is cleared in finally.
        ConfigInfo config = AppSession.getInstance().getConfigInfo();
        config.setAccountInfo(me);
        try {
            AnimationActivity host = Robolectric.buildActivity(AnimationActivity.class).setup().get();
            FriendsDynamicEntity page = new FriendsDynamicEntity(host, host.getApplication(), host);
            FriendsDymInfo2 dym = new FriendsDymInfo2(JSONObject.parseObject(
                    "{\"id\":\"d3\",\"restype\":\"1\",\"ring\":{\"id\":\"r1\",\"title\":\"Rain\"}}"));

            // With no phone number on the account, the page is expected to open InputCallerDialog
            // to ask for one.
            page.onSetColorRing(null, dym, 0, 0);

            assertTrue(ShadowDialog.getLatestDialog() instanceof InputCallerDialog);
        } finally {
            config.setAccountInfo(null);
        }
    }

    @Test
    public void settingAColourRingGoesOnWhenTheOperatorOfTheNumberArrives() throws Exception {
        AccountInfo me = new AccountInfo();
        me.mId = "u1";
        me.mAccount = "13800000001";
        me.mAccType = AccountInfo.ACCTYPE_PHONE;
        ConfigInfo config = AppSession.getInstance().getConfigInfo();
        config.setAccountInfo(me);
        OptAndRingStatusManager.getInstance().clear(); // the operator of the number is not known yet
        // Started before the page acts, so the operator and ring-status requests it sends get
        // answers; stopped in finally.
        StandInServer server = StandIn.start();
        try {
            AnimationActivity host = Robolectric.buildActivity(AnimationActivity.class).setup().get();
            FriendsDynamicEntity page = new FriendsDynamicEntity(host, host.getApplication(), host);
            FriendsDymInfo2 dym = new FriendsDymInfo2(JSONObject.parseObject(
                    "{\"id\":\"d4\",\"restype\":\"1\",\"ring\":{\"id\":\"r1\",\"title\":\"Rain\"}}"));

            page.onSetColorRing(null, dym, 0, 0);
            // Right after the call, the latest dialog is the wait dialog shown while the operator
            // is fetched.
            Dialog wait = ShadowDialog.getLatestDialog();
            System.gc(); // as the phone may while the operator of the number is asked

            // Both checks poll until their condition holds: first the wait dialog must close, then
            // a ring status for the account's number must be stored.
            assertTrue("the wait dialog stays up", StandIn.await(() -> !wait.isShowing()));
            // the order goes on to ask the number's colour-ring status
            assertTrue(StandIn.await(() -> OptAndRingStatusManager.getInstance().getRingStatusByTag("13800000001") != null));
        } finally {
            // Cleanup runs even when an assertion fails: the server stops, and the shared account
            // and the cached operator and ring status are cleared.
            server.stop();
            config.setAccountInfo(null);
            OptAndRingStatusManager.getInstance().clear();
        }
    }
}
