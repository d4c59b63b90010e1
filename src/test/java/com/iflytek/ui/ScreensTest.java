/*
 * Checks, under Robolectric, that a set of screens open and show the expected content or failure
 * text, mostly reached the way the program reaches them. Before each test, launch points
 * HttpProtocol at localhost port 1, runs the splash, accepts its dialog and lets ten seconds of
 * main-looper work run; resetServer clears that URL afterwards. Tests then build screens from the
 * intents that earlier clicks queued, and drive the main looper with idle, or with waitFor when
 * answers come from other threads. Tests that put an account into AppSession clear it in a finally
 * block, so the next test starts signed out.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.dialog.ExchangeVipShareDialog;
import com.iflytek.control.dialog.RingCheckShareDialog;
import com.iflytek.control.dialog.RiskCopyrightDialog;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeRequest;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageRequest;
import com.iflytek.http.protocol.querysearchtips.QuerySearchTipsRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ShareNewEditActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.TTSContextEditActivity;
import com.iflytek.ui.create.LocalMusicFragment;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.viewentity.RingCheckChangeRingEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.StandIn;
import server.StandInServer;

/**
 * The larger version's screens that used to crash or show nothing, each opened as the program opens it
 * (after the launcher, from the home's tabs where they are reached there). Requests go to a port of this
 * machine where nothing answers, so every request fails; the ring check-up's goes to the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Fresh for each test, set in launch; clickRow and the tests read started intents and strings
     * from it.
     */
    private Application app;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // Set before any activity is built, so the splash and everything it starts see this
        // directory as the native library directory.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // Set before the splash is built, so the launch's own requests already go to the closed
        // port.
        HttpProtocol.setServerUrl("http://localhost:1/");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        // Advances the clock ten seconds and runs everything posted in that window, so work the
        // splash defers after the dialog is accepted finishes before a test begins.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    @After
    public void resetServer() {
        // Clears the URL that launch set, so it does not stay in place once the test ends.
        HttpProtocol.setServerUrl(null);
    }

    /** Runs what is due, the clock a little further after each task so that scroll animations end. */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 5000-task cap stops a task that keeps reposting itself from hanging the test; at 1
        // ms per task that is at most 5 s of clock time.
        for (int i = 0; i < 5000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Waits (at most 30 s) for the answers of requests made on other threads. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 1500 rounds of 20 ms give the 30 s; each round idles the main looper so callbacks that
        // workers posted run. On timeout it returns quietly and the caller's assertion reports the
        // failure.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The home on its discovery tab; the titles of the discovery rows go into titles. */
    private ActivityController<HomeTabFragmentActivity> openDiscovery(List<String> titles) {
        ActivityController<HomeTabFragmentActivity> home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
        // The fourth tab label; its fragment sits at index 3 of the zero-based fragments list read
        // below.
        home.get().findViewById(R.id.tab_4_tx).performClick();
        idle();
        RecyclerView rows = home.get().fragments.get(3).getView().findViewById(R.id.discovery_rv);
        // Only rows the RecyclerView has laid out are its children, so rows scrolled out of view
        // are not collected.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.discovery_item_title);
            // Children without a discovery_item_title view are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return home;
    }

    /** Clicks the discovery row of this title; returns the page it started, if any. */
    private Intent clickRow(HomeTabFragmentActivity home, String title) {
        // Searches the same laid-out rows as openDiscovery, so the home must still be alive and on
        // its discovery tab.
        RecyclerView rows = home.fragments.get(3).getView().findViewById(R.id.discovery_rv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.discovery_item_title);
            if (text != null && title.equals(text.getText().toString())) {
                rows.getChildAt(i).performClick();
                idle();
                // Removes the intent from the application's queue, so each call returns only what
                // this click started; null if the click started no activity.
                return shadowOf(app).getNextStartedActivity();
            }
        }
        // Fails the test when no laid-out row has this title.
        throw new AssertionError("no row " + title);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Runs what the previous screen left pending before the next one is created, started and
        // resumed by setup.
        idle();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean showsText(View view, String text) {
        // isShown requires this view and all its ancestors to be visible; contentEquals compares
        // any CharSequence, styled text included.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search returning the first WebView found, or null when none is in the tree.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition also checks ViewGroup, so a leaf that is not a WebView falls straight
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void discoveryListsTheConfiguredRowsAndItsPagesOpen() throws Exception {
        List<String> titles = new ArrayList<>();
        ActivityController<HomeTabFragmentActivity> home = openDiscovery(titles);
        // No server config switches the funny-ring or play-Android rows on; the weather alarm opens nothing.
        assertFalse(titles.toString(), titles.contains("趣味铃声") || titles.contains("玩转安卓") || titles.contains("天气闹钟"));
        // All three intents are collected first, because the clicks need the live home that is
        // destroyed just below.
        Intent picker = clickRow(home.get(), "通知铃声");
        Intent exchange = clickRow(home.get(), "免费兑换VIP");
        Intent square = clickRow(home.get(), "求铃广场");
        home.pause().stop().destroy();

        SelectRingActivity select = open(SelectRingActivity.class, picker);
        assertEquals("搜索", ((TextView) select.findViewById(R.id.title)).getText().toString());
        assertTrue(((ViewGroup) select.findViewById(R.id.fragment_container)).getChildCount() > 0);

        ExchangeVipActivity vip = open(ExchangeVipActivity.class, exchange);
        EditText code = vip.findViewById(R.id.exchange_vip_code);
        // A height above zero shows the code field has been laid out, not just made visible.
        assertTrue(code.isShown() && code.getHeight() > 0 && showsText(vip.getWindow().getDecorView(), "立即兑换"));
        ((EditText) vip.findViewById(R.id.exchange_vip_caller)).setText("13800000000");
        code.setText("ABC123");
        // The request can only fail against the closed port, so the screen's generic failure toast
        // is expected.
        vip.findViewById(R.id.exchange_vip_exchange).performClick();
        String failed = app.getString(R.string.exchangevip_fail_other);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        BaseTitleFragmentActivity seek = open(BaseTitleFragmentActivity.class, square);
        String tip = app.getString(R.string.net_fail_tip);
        // The page's request fails too, and its failure tip must become visible.
        waitFor(() -> showsText(seek.getWindow().getDecorView(), tip));
        assertTrue(showsText(seek.getWindow().getDecorView(), tip));
    }

    @Test
    public void ringCheckupAsksTheServerAndOpensChangeAndShare() throws Exception {
        ActivityController<HomeTabFragmentActivity> home = openDiscovery(new ArrayList<>());
        // The stand-in judges the rings that the signed-in user set.
        StandInServer server = StandIn.start();
        AccountInfo me = new AccountInfo();
        // This id matches the user in the recorded setring entry, so the server has a set ring to
        // judge for this account.
        me.mId = "20001";
        AppSession.getInstance().getConfigInfo().setAccountInfo(me);
        Map<String, String> set = new HashMap<>();
        set.put("user", "20001");
        set.put("ring", "101002");
        server.store.record("setring", set);
        // The finally block stops the server and removes the account even when an assertion fails.
        try {
            clickRow(home.get(), "铃声体检");
            Dialog checkup = ShadowDialog.getLatestDialog();
            TextView tip = checkup.findViewById(R.id.ring_checkup_tip);
            // The tip is filled from the server's answer on another thread, so it is polled rather
            // than read at once.
            waitFor(() -> "《夏日短信音》".contentEquals(tip.getText()));
            assertEquals("《夏日短信音》", tip.getText().toString());
            // The score must be one or more digits followed by the fixed suffix, for example 87
            // then the suffix.
            assertTrue(((TextView) checkup.findViewById(R.id.ring_checkup_score)).getText().toString().matches("\\d+分"));

            checkup.findViewById(R.id.ring_checkup_share).performClick();
            // The share button opens a second dialog on top of the check-up.
            assertTrue(ShadowDialog.getLatestDialog() instanceof RingCheckShareDialog);
            // this phone has no call ringtone: there is no audio to share
            ShadowDialog.getLatestDialog().findViewById(R.id.share_sina_view).performClick();
            // The toast reports that the local audio file does not exist.
            assertEquals("本地音频文件不存在", ShadowToast.getTextOfLatestToast());
            checkup.findViewById(R.id.ring_checkup_change).performClick();
            idle();
            // The change button puts a RingCheckChangeRingEntity fragment into the home's content
            // view.
            assertTrue(home.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof RingCheckChangeRingEntity);
        } finally {
            server.stop();
            AppSession.getInstance().getConfigInfo().setAccountInfo(null);
        }
        home.pause().stop().destroy();
    }

    @Test
    public void creatorPageShowsItsFailurePageAndGoesBack() throws Exception {
        ActivityController<HomeTabFragmentActivity> home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
        // The home's deferred start makes the notification player that the pages' exit reads.
        waitFor(() -> RingPlayAtNotificationManager.getInstance() != null);
        // The home is only needed for its deferred start, so it is torn down before the creator
        // page opens.
        home.pause().stop().destroy();

        ExclusiveMainPageActivity page = open(ExclusiveMainPageActivity.class,
                new Intent(app, ExclusiveMainPageActivity.class).putExtra("userid", "u1"));
        // The view is looked up on each poll because it is absent until the failure arrives.
        waitFor(() -> page.findViewById(R.id.ui_pin_id_0166) != null && page.findViewById(R.id.ui_pin_id_0166).isShown());
        assertEquals(app.getString(R.string.net_fail_tip), ((TextView) page.findViewById(R.id.ui_pin_id_0166)).getText().toString());
        // Clicking ui_pin_id_0285 must finish the page.
        page.findViewById(R.id.ui_pin_id_0285).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void editorsCompleteAndPublish() {
        TTSContextEditActivity tts = open(TTSContextEditActivity.class,
                new Intent(app, TTSContextEditActivity.class).putExtra("key_sample", new ArrayList<>()));
        tts.findViewById(R.id.complete).performClick();
        // Completing reports RESULT_OK and finishes the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(tts).getResultCode());
        assertTrue(tts.isFinishing());

        // Title, share id, content type and a file link are what the share editor reads; with them
        // its title_tip shows the publish label.
        Intent share = new Intent(app, ShareNewEditActivity.class).putExtra("key_share_title", "新浪微博")
                .putExtra("key_share_id", "sina_weibo").putExtra("share_content_type", "create")
                .putExtra("key_share_content", "http://localhost:8080/files/a.mp3");
        ShareNewEditActivity edit = open(ShareNewEditActivity.class, share);
        TextView publish = edit.findViewById(R.id.title_tip);
        assertTrue(publish.isShown());
        assertEquals("发布", publish.getText().toString());
    }

    @Test
    public void localMusicRulePageClientInfoCommentPickerAndCopyrightTip() throws Exception {
        Intent music = new Intent(app, BaseTitleFragmentActivity.class)
                .putExtra("fragment_class_name", LocalMusicFragment.class.getName());
        BaseTitleFragmentActivity local = open(BaseTitleFragmentActivity.class, music);
        assertTrue(local.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LocalMusicFragment);

        ReadColorringRuleActivity rule = open(ReadColorringRuleActivity.class, new Intent(app, ReadColorringRuleActivity.class));
        // The rule page loads the URL held in my_colorring_rule_url.
        assertEquals(app.getString(R.string.my_colorring_rule_url), shadowOf(webView(rule.getWindow().getDecorView())).getLastLoadedUrl());

        KuRingCordovaActivity web = open(KuRingCordovaActivity.class,
                new Intent(app, KuRingCordovaActivity.class).putExtra("link_url", "http://localhost:8080/h5/a.html"));
        WebView view = webView(web.getWindow().getDecorView());
        Object bridge = shadowOf(view).getJavascriptInterface("_cordovaNative");
        // Invokes the JavaScript bridge's exec the way page script would: service, action,
        // callback id and a JSON argument array.
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // Lets the reflective call go through even when the bridge class is not public.
        exec.setAccessible(true);
        exec.invoke(bridge, "ClientInfo", "cdv_getClientInfo", "cb1", "[]");
        // The answer comes back by evaluating script on the WebView, possibly later, so it is
        // polled.
        waitFor(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript(), shadowOf(view).getLastEvaluatedJavascript().contains("|ringdiyclient"));

        KuRingCommentView comment = new KuRingCommentView(web);
        // Choosing the my-ring entry must start CommentAddRingActivity, whose intent is taken from
        // the queue below.
        comment.onCommentSelected(KuRingCommentView.KEY_MY_RING);
        CommentAddRingActivity picker = open(CommentAddRingActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(picker.findViewById(R.id.list_pager).isShown());

        new RiskCopyrightDialog(picker, "铃声").show();
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.ui3_suit_list_copyright_tip)));
    }

    @Test
    public void linksReachTheirPagesAndRequestsSendTheirParameters() {
        // The custom scheme link must resolve, through the manifest, to the transit activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("KYClient://action=KYRingDetail&workid=123"));
        assertEquals(StartUpClientTransitActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        open(StartUpClientTransitActivity.class, link);
        // The transit activity forwards the link as an intent that must resolve to
        // RingDetailActivity.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(RingDetailActivity.class.getName(), app.getPackageManager().resolveActivity(detail, 0).activityInfo.name);
        assertNotNull(open(RingDetailActivity.class, detail).getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // The request bodies are built locally and never sent: the first-page body must carry the
        // dskparam element and id r1.
        String cols = new FirstPageRequest("r1", 0, "v1").getPostContent();
        assertTrue(cols, cols.contains("<dskparam>") && cols.contains("<id>r1</id>"));
        // The search-tips body must contain no http text.
        assertFalse(new QuerySearchTipsRequest().getPostContent().contains("http"));
        SeekRingAboutMeRequest aboutMe = new SeekRingAboutMeRequest();
        aboutMe.params = new ProtocolParams();
        // A userid added to params must appear as its own element in the body.
        aboutMe.params.addStringParam("userid", "u1");
        assertTrue(aboutMe.getPostContent().contains("<userid>u1</userid>"));
    }

    @Test
    public void videoPageTellsTheNetworkOnADeviceWithoutMobileData() {
        // Removes the mobile network entry, as on a device without mobile data.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        open(PlayVideoActivity.class, new Intent(app, PlayVideoActivity.class));
        // The connectivity broadcast makes the running video page check the network and toast that
        // there is none.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(app.getString(R.string.cur_network_no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeForTheOwnVipNumberOffersSharing() {
        AccountInfo me = new AccountInfo();
        me.mAccount = "13800000001";
        // A phone account whose number equals the caller and whose status is set here makes the
        // exchange treat the number as already VIP.
        me.mAccType = AccountInfo.ACCTYPE_PHONE;
        ConfigInfo config = AppSession.getInstance().getConfigInfo();
        config.setAccountInfo(me);
        me.setUserDIYRingStatus2("1", true, null);
        config.setCaller("13800000001");
        try {
            ExchangeVipActivity vip = open(ExchangeVipActivity.class, new Intent(app, ExchangeVipActivity.class));
            ((EditText) vip.findViewById(R.id.exchange_vip_caller)).setText("13800000001");
            ((EditText) vip.findViewById(R.id.exchange_vip_code)).setText("ABC123");
            vip.findViewById(R.id.exchange_vip_exchange).performClick();
            // the number is already a VIP: the dialog offers to open VIP for a friend, which shares
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "为好友开通");
            assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeVipShareDialog);
        } finally {
            // Clears the account and caller so later tests start signed out.
            config.setAccountInfo(null);
            config.setCaller(null);
        }
    }

    /**
     * Clicks every TextView whose text matches, visible or not, and keeps descending after a
     * match.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
