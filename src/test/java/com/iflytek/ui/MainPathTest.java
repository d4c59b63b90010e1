/*
 * Runs the app's main user paths end to end in Robolectric against a server started for each test,
 * whose catalogue tables and store records the assertions read back. Each test starts from the
 * splash screen, accepts its dialog, builds the home and runs the KuRingManagerService start-up
 * intents. Helpers then move between activities by hand: follow builds the next started activity
 * and sends its opener to the background, and back destroys the finished one and hands its result
 * back. mControllers and mIntents keep each page's controller and starting intent. Screen text is
 * found by walking shown TextViews.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.create.CreateWorkActivityTest;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.fragment.FeedBackFragment;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.ringshow.CreateSquareFragment;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.ringshow.RingshowPresentRecordActivity;
import com.iflytek.ui.ringshow.fragment.RingShowPhotosFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.player.PlayerService;
import com.iflytek.player.VideoPlayer;
import com.iflytek.ringdiyclient.cordova.plugin.UserInfoHelper;
import com.iflytek.smartcall.detail.PhoneShowDetailActivity;
import com.iflytek.smartcall.service.UpdatePhoneShowService;
import com.iflytek.smartcall.task.LocalWakeUpTask;
import com.iflytek.utility.KeyWordHistory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import server.StandIn;
import server.StandInServer;

/**
 * The main path's jobs run from the launcher against the stand-in backend: a ring's detail from a
 * home list, liking, commenting and reporting it, search (a ring at copyright risk shows its tips),
 * sign-in with the code the server issued, my collected rings, a picture and a video album of the
 * daily-hot tab, a ring show released and listed in my shows, a ring-show activity's shows and a
 * show's flower givers; the home's shortcuts, the pickers' recommendations, a ring set from its
 * detail, the home list and a picker, the pages and reminders the server's settings name, and the
 * colour ring of my number and setting one.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPathTest {

    /**
     * Started in startFromTheLauncher and stopped in stopServer. Tests read its catalogue tables
     * and store records to know what the app should show or should have sent.
     */
    private StandInServer mServer;
    /**
     * The page every path starts from. The tests pair tab_N_tx with fragments.get(N - 1), for
     * example tab_5_tx with fragments.get(4).
     */
    private HomeTabFragmentActivity mHome;
    /**
     * Each page's controller, keyed by the activity instance, so follow and back can drive its
     * lifecycle; the home is put here during setup.
     */
    private final Map<Activity, ActivityController<? extends Activity>> mControllers = new HashMap<>();
    /**
     * The intent each followed page was started with. back passes it to receiveResult, and
     * typeCode finds the open sign-in page among its keys.
     */
    private final Map<Activity, Intent> mIntents = new HashMap<>();
    /** The sign-in codes the server's log showed, newest last. */
    @Rule
    public final StandIn.Codes mCodes = new StandIn.Codes();

    @Before
    public void startFromTheLauncher() throws Exception {
        mServer = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // The splash waits for the ok_tv button of its latest dialog, which the next line clicks.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        // Runs main-looper work due within 10 seconds, so the splash's delayed work runs and the
        // home's intent is the next started activity.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ActivityController<HomeTabFragmentActivity> home = Robolectric.buildActivity(HomeTabFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        mHome = home.get();
        // Registered so follow(mHome) can pause and stop the home and back can restart it.
        mControllers.put(mHome, home);
        // the home's first replies, its clock going on (a refresh they end scrolls on a frozen clock for ever)
        StandIn.awaitReplies(1500);
        // the app service's start-up jobs (server settings, ...)
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            // Each started-service intent is taken off the queue. Only those addressed to
            // KuRingManagerService are run, each on a service built with that intent; the rest are
            // dropped.
            if (KuRingManagerService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(KuRingManagerService.class, service).create().startCommand(0, 1);
            }
        }
        // Lets the replies to those start-up jobs arrive before a test begins.
        StandIn.awaitReplies(1500);
    }

    @After
    public void stopServer() {
        mServer.stop();
        // the session outlives the test's application: the next test starts signed out
        AppSession.getInstance().getConfigInfo().setAccountInfo(null);
    }

    /** Opens the activity the last click started (the opener goes to the background). */
    @SuppressWarnings("unchecked")
    private Activity follow(Activity from) throws Exception {
        // The intent of the activity that the opener started last. If the click started nothing
        // this is null, and reading its component below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The opener must be in mControllers, that is, the home or a page reached through follow.
        // Pausing and stopping it mirrors it going to the background.
        mControllers.get(from).pause().stop();
        // The class is loaded from the intent's component name, so any page the app starts can be
        // built without naming it here.
        ActivityController<? extends Activity> next = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        mControllers.put(next.get(), next);
        mIntents.put(next.get(), intent);
        // Waits for the new page's first requests to be answered.
        StandIn.awaitReplies(1500);
        return next.get();
    }

    /** The finished activity's result goes back to its opener, which comes to the front. */
    private void back(Activity finished, Activity to) throws Exception {
        // The finished page is taken fully down. Its result code and data, as the app set them,
        // are still readable from its shadow.
        mControllers.get(finished).pause().stop().destroy();
        // receiveResult matches this intent, the one follow stored, against the opener's started
        // requests to deliver the result.
        shadowOf(to).receiveResult(mIntents.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // restart then resume brings the opener back to the front, as happens on a device when the
        // top page closes.
        mControllers.get(to).restart().resume();
        StandIn.awaitReplies(1500);
    }

    private static List<TextView> texts(View view, List<TextView> out) {
        // isShown is false when the view or any ancestor is not visible, so hidden branches add
        // nothing though they are still walked. Subclasses such as EditText and Button count as
        // TextViews.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        // Children are visited depth first in child order after their parent, which fixes the
        // order that text and screen rely on.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The first shown text of the view that holds part. */
    private static TextView text(View root, String part) {
        // Takes the first match in that depth-first order, so an earlier view holding part wins
        // over later ones.
        for (TextView t : texts(root, new ArrayList<>())) {
            if (t.getText().toString().contains(part)) {
                return t;
            }
        }
        // The message lists the whole screen, for example: no "x" in "A" "B".
        throw new AssertionError("no \"" + part + "\" in" + screen(root));
    }

    private static String screen(View root) {
        // Each shown text becomes a space and the quoted text, so texts A and B give ' "A" "B"'.
        // Tests match runs of neighbouring texts with contains or endsWith on this string.
        StringBuilder sb = new StringBuilder();
        for (TextView t : texts(root, new ArrayList<>())) {
            sb.append(" \"").append(t.getText()).append('"');
        }
        return sb.toString();
    }

    private static View screen(Activity activity) {
        // The decor view is the root of the whole window, so everything the activity shows is
        // under it.
        return activity.getWindow().getDecorView();
    }

    /** The view a user taps on to reach v: v or its nearest clickable parent. */
    private static View tappable(View v) {
        // Climbs parents until one is clickable. If none in the chain is, the walk reaches the
        // root's parent, which is not a View, and the cast throws.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** From the mine tab's header asks a code for the phone number; the code page is open. */
    private Activity askCode(String phone) throws Exception {
        // Shows the mine tab; a signed-out user's user_name in fragment 4 opens the sign-in page.
        mHome.findViewById(R.id.tab_5_tx).performClick();
        StandIn.awaitReplies(300);
        mHome.fragments.get(4).getView().findViewById(R.id.user_name).performClick();
        // The sign-in page, which typeCode later finds among mIntents' keys as the
        // LoginAndBindActivity.
        Activity login = follow(mHome);
        ((TextView) login.findViewById(R.id.phone_login_numedit)).setText(phone);
        // Asks for the code: the server issues one, mCodes records it, and the code page is the
        // next started activity.
        login.findViewById(R.id.get_code_btn).performClick();
        return follow(login);
    }

    /** Types the code and signs in; on success the pages close back to the home. */
    private void typeCode(Activity page, String code) throws Exception {
        ((TextView) page.findViewById(R.id.randomcode_editview)).setText(code);
        // The 1000 ms wait lets the server answer the sign-in before the page's state is read.
        page.findViewById(R.id.login_btn).performClick();
        StandIn.awaitReplies(1000);
        // Only a finishing page means success. In that case the code page, then the sign-in page,
        // are closed in turn, each result going to its opener, leaving the home in front. A wrong
        // code closes nothing.
        if (page.isFinishing()) {
            // findFirst().get() throws if no LoginAndBindActivity was reached through follow.
            Activity login = mIntents.keySet().stream().filter(a -> a instanceof LoginAndBindActivity).findFirst().get();
            back(page, login);
            back(login, mHome);
        }
    }

    private void signIn(String phone) throws Exception {
        Activity page = askCode(phone);
        // Uses the newest issued code, the one just requested for this phone.
        typeCode(page, mCodes.issued.get(mCodes.issued.size() - 1));
    }

    /** Taps the ring of the home tab's lists whose row holds part (" - ": the first): its menu opens on the page. */
    private View homeRingMenu(String part) {
        // Selects the home tab first so the first fragment's list is the one on screen.
        mHome.findViewById(R.id.tab_1_tx).performClick();
        View page = mHome.fragments.get(0).getView();
        // Rows read "title - ...", so part " - " hits the first ring row in tree order.
        text(page, part).performClick();
        // Runs the pending main-looper work so the row's menu is laid out before its entries are
        // searched.
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** Opens the detail of the ring of the home tab's lists whose row holds part (" - ": the first). */
    private Activity openHomeRing(String part) throws Exception {
        // The menu entry holding "详情" starts the detail, which follow then opens.
        text(homeRingMenu(part), "详情").performClick();
        return follow(mHome);
    }

    private Map<String, String> ringTitled(String title) {
        // The first ring row with exactly this title; get() throws if there is none.
        return mServer.catalogue.table("rings").stream().filter(r -> r.get("title").equals(title)).findFirst().get();
    }

    private static int comments(Activity detail) {
        PullToRefreshExpandableListView list = detail.findViewById(R.id.elv_ring_detail_commentlist);
        // One group per top-level comment, which the tests compare with the number of catalogue
        // comments for the ring.
        return list.getRefreshableView().getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void opensARingFromAHomeListWithItsCommentsAndRelatedRings() throws Exception {
        String row = text(mHome.fragments.get(0).getView(), " - ").getText().toString();
        // The ring is found by the text before " - " in the first row, so a row "A - B" gives "A".
        Map<String, String> ring = ringTitled(row.substring(0, row.indexOf(" - ")));

        Activity detail = openHomeRing(" - ");

        assertEquals(ring.get("title"), ((TextView) detail.findViewById(R.id.tv_ring_detail_title)).getText().toString());
        // The author column holds a user id, and the detail must show that user's nickname.
        assertEquals(mServer.catalogue.row("users", ring.get("author")).get("nickname"),
                ((TextView) detail.findViewById(R.id.tv_ring_detail_author)).getText().toString());
        // Every catalogue comment whose ring column is this ring's id must appear as one group.
        long count = mServer.catalogue.table("comments").stream().filter(c -> c.get("ring").equals(ring.get("id"))).count();
        assertEquals(count, comments(detail));
        PullToRefreshListView related = detail.findViewById(R.id.lv_ring_rl_deturnskin);
        assertTrue(related.getRefreshableView().getAdapter().getCount() > 0);
    }

    @Test
    public void anExclusiveAuthorsPictureOnARingsDetailOpensHisExclusivePage() throws Exception {
        // row(table, column, value) returns the first row with that value. usertype "1" picks the
        // author this test opens the exclusive page of, and the next row is that author's first
        // ring.
        Map<String, String> author = mServer.catalogue.row("users", "usertype", "1");
        Map<String, String> ring = mServer.catalogue.row("rings", "author", author.get("id"));
        // the detail of his ring, from its search result
        Activity found = search(openSearch(), ring.get("title"));
        android.widget.ListView list = ((PullToRefreshListView) found.findViewById(R.id.search_list_view)).getRefreshableView();
        // Row 0 is built from the adapter with no recycled view; the search must list this ring
        // first for its work_show_more to open the right detail.
        list.getAdapter().getView(0, null, list).findViewById(R.id.work_show_more).performClick();
        Activity detail = follow(found);

        detail.findViewById(R.id.iv_ring_detail_authorpic).performClick();
        Activity page = follow(detail);

        // The author picture must open an ExclusiveMainPageActivity, not a general profile page.
        assertEquals(ExclusiveMainPageActivity.class, page.getClass());
        // The screen text is also the assertion message, so a failure shows what the page held.
        assertTrue(screen(screen(page)), screen(screen(page)).contains(author.get("nickname")));
    }

    /** A device with a mounted card, where rings are downloaded to be set, and a media store. */
    private static void mountCard() {
        // The card reads as mounted, with 100000 blocks of which 50000 are free and 50000
        // available at its path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The media provider is registered under the "media" authority.
        Robolectric.buildContentProvider(CreateWorkActivityTest.Media.class).create("media");
    }

    @Test
    public void setsARingFromItsDetailAsTheCallRingtone() throws Exception {
        mountCard();
        // A MediaRows provider is registered after mountCard's under the same "media" authority,
        // so inserts are kept and queries can be answered from them.
        Robolectric.buildContentProvider(MediaRows.class).create("media");
        signIn("13800000003");
        Activity detail = openHomeRing(" - ");
        String title = ((TextView) detail.findViewById(R.id.tv_ring_detail_title)).getText().toString();
        detail.findViewById(R.id.tv_ring_detail_setring).performClick();
        // The dialog may need replies before it opens, so the test polls. await returns whether
        // the condition came true in time.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog));

        ShadowDialog.getLatestDialog().findViewById(R.id.uicc_set_local_call).performClick();
        // A content: URI, such as MediaRows.insert returns, shows the ringtone was set from a
        // media-store row rather than a file path.
        assertTrue(String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE)).startsWith("content:"));
        // The server must hold a "setring" record whose ring column is this ring's id.
        assertTrue(StandIn.await(() -> !mServer.store.records("setring", "ring", ringTitled(title).get("id")).isEmpty()));

        // a later check-up from the discovery shares it
        back(detail, mHome);
        // The detail is closed first so the discovery tab of the home is in front for the
        // check-up.
        shareTheCheckup();
        assertTrue(StandIn.await(() -> !mServer.store.records("share", "item", ringTitled(title).get("id")).isEmpty()));
    }

    @Test
    public void setsARingOfTheHomeListAsTheCallRingtoneAfterOpeningItsRow() throws Exception {
        mountCard();
        View page = mHome.fragments.get(0).getView();
        // This row is opened in place, without the tab switch homeRingMenu makes. The main looper
        // is then run so the inline "设铃声" entry is laid out.
        text(page, " - ").performClick();
        ShadowLooper.idleMainLooper();
        text(page, "设铃声").performClick();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog));

        ShadowDialog.getLatestDialog().findViewById(R.id.uicc_set_local_call).performClick();
        // Checked against mHome, as no other page was opened.
        assertTrue(String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(mHome, RingtoneManager.TYPE_RINGTONE)).startsWith("content:"));
    }

    @Test
    public void sendsARingFromItsDetailToQq() throws Exception {
        // the player service the app binds (Robolectric answers the bind with no binder)
        ReflectionHelpers.setStaticField(MyApplication.class, "sPlayerService", Robolectric.buildService(PlayerService.class).create().get());
        Activity detail = openHomeRing(" - ");
        String title = ((TextView) detail.findViewById(R.id.tv_ring_detail_title)).getText().toString();
        // The send page opens only after the 1500 ms wait, which lets its replies arrive.
        detail.findViewById(R.id.ll_ring_detail_info_btnsendsong).performClick();
        StandIn.awaitReplies(1500);
        Activity send = follow(detail);
        // The "diy" view opens the share dialog, whose QQ entry is tapped next.
        send.findViewById(R.id.diy).performClick();
        StandIn.awaitReplies(1000);

        ShadowDialog.getLatestDialog().findViewById(R.id.share_qqfriends_view).performClick();
        String id = ringTitled(title).get("id");
        String words = ((TextView) send.findViewById(R.id.sending_words_et)).getText().toString();
        // The first "share" record for this ring must carry the words shown in the page's text
        // box.
        assertEquals(words, mServer.store.records("share", "item", id).get(0).get("words"));
        // The first log line under the "Tencent" tag carries the QQ share request; the title and a
        // link built from the server's base URL plus "share/rings/" and the id must both appear.
        String qq = ShadowLog.getLogsForTag("Tencent").get(0).msg;
        assertTrue(qq, qq.contains("title=" + title) && qq.contains("targetUrl=" + mServer.baseUrl() + "share/rings/" + id));
        // After the QQ request, the share_failed toast is the latest toast.
        assertEquals(mHome.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likesAndCommentsARingAndSeesBothAfterReopening() throws Exception {
        signIn("13800000003");
        Activity detail = openHomeRing(" - ");
        String title = ((TextView) detail.findViewById(R.id.tv_ring_detail_title)).getText().toString();
        // The group count before commenting, compared after reopening.
        int comments = comments(detail);
        detail.findViewById(R.id.tv_ring_detail_btnlike).performClick();
        View input = detail.findViewById(R.id.kr_ring_detail_comment);
        // findEdit gives the first EditText inside the comment bar.
        findEdit(input).setText("铃声很清新");
        text(input, "发送").performClick();
        StandIn.awaitReplies(1000);
        // finish() makes the detail finish before back destroys it and returns its result to the
        // home.
        detail.finish();
        back(detail, mHome);

        // title plus " - " matches this same ring's row even if another ring now comes first.
        Activity again = openHomeRing(title + " - ");

        // The like button must show the catalogue count plus one. For example, a "likes" value of
        // 12 gives "收藏(13)".
        assertEquals("收藏(" + (Integer.parseInt(ringTitled(title).get("likes")) + 1) + ")", ((TextView) again.findViewById(R.id.tv_ring_detail_btnlike)).getText().toString());
        assertEquals(comments + 1, comments(again));
        // text throws an AssertionError if the new comment's words are not shown.
        text(screen(again), "铃声很清新");
    }

    @Test
    public void commentsARingWithARingPickedFromMyWorks() throws Exception {
        signIn("13800000003");
        Activity detail = openHomeRing(" - ");
        View input = detail.findViewById(R.id.kr_ring_detail_comment);
        // The "+" opens the comment bar's attachment choices, which are laid out once the looper
        // runs.
        text(input, "+").performClick();
        ShadowLooper.idleMainLooper();
        ((View) text(input, "我的铃声").getParent()).findViewById(R.id.image).performClick();
        Activity picker = follow(detail);
        // select_layout picks a ring, which back returns to the detail as the picker's result.
        picker.findViewById(R.id.select_layout).performClick();
        back(picker, detail);
        // the server's log shows what the comment carried
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        handler.setLevel(Level.FINE);
        Logger.getLogger("standin").setLevel(Level.FINE);
        Logger.getLogger("standin").addHandler(handler);
        try {
            findEdit(input).setText("配上我的铃声");
            text(input, "发送").performClick();
            StandIn.awaitReplies(1000);
        } finally {
            // Removed and the level reset in finally, so later tests do not write to this buffer.
            Logger.getLogger("standin").removeHandler(handler);
            Logger.getLogger("standin").setLevel(null);
        }
        // flush moves any buffered output into log before the string is read.
        handler.flush();

        // User 20003 is the account of 13800000003, as the sign-in test asserts through the token;
        // its first ring is the one the picker gave.
        String mine = mServer.catalogue.table("rings").stream().filter(r -> r.get("author").equals("20003")).findFirst().get().get("id");
        // (?s) lets "." cross line breaks; the request line must name addcommentv5 and show
        // ringid=[id].
        assertTrue(log.toString(), log.toString().matches("(?s).*addcommentv5.*ringid=\\[" + mine + "\\].*"));

        // reopened, the detail's newest comment row holds that ring to play
        Intent again = mIntents.get(detail);
        back(detail, mHome);
        mHome.startActivity(again);
        android.widget.ExpandableListView list = ((PullToRefreshExpandableListView) follow(mHome)
                .findViewById(R.id.elv_ring_detail_commentlist)).getRefreshableView();
        // Group 0 is the newest comment; its row is built straight from the adapter with no
        // recycled view.
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.uive_comment_ring_layout).getVisibility());
        assertEquals(mServer.catalogue.row("rings", mine).get("title"),
                ((TextView) row.findViewById(R.id.uive_comment_ring_name)).getText().toString());
    }

    @Test
    public void commentsARingWithALocalAudio() throws Exception {
        signIn("13800000003");
        Activity detail = openHomeRing(" - ");
        // a song on the phone
        Robolectric.buildContentProvider(MediaRows.class).create("media");
        ContentValues song = new ContentValues();
        song.put(MediaStore.MediaColumns.DATA, "/sdcard/Music/海边的歌.mp3");
        song.put(MediaStore.MediaColumns.DISPLAY_NAME, "海边的歌.mp3");
        // MediaRows was just built, so this first insert gets id 1 appended to the audio content
        // URI.
        Uri audio = detail.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        View input = detail.findViewById(R.id.kr_ring_detail_comment);
        text(input, "+").performClick();
        ShadowLooper.idleMainLooper();
        ((View) text(input, "本地音频").getParent()).findViewById(R.id.image).performClick();
        // the phone's audio picker answers with the song picked
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(audio));
        // The chosen song's file name must now show in the comment bar.
        text(input, "海边的歌.mp3");

        // the server's log shows the name the comment carried
        List<String> log = new CopyOnWriteArrayList<>();
        Logger.getLogger("standin").setLevel(Level.FINE);
        // The filter sees each record that the FINE level lets through; since add returns true,
        // the record is still published.
        Logger.getLogger("standin").setFilter(r -> log.add(r.getMessage()));
        try {
            findEdit(input).setText("配上一段歌");
            text(input, "发送").performClick();
            StandIn.awaitReplies(1000);
            assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("addcommentv5") && l.contains("ringname=[海边的歌.mp3]")));
        } finally {
            // Filter and level are reset in finally so later tests log as before.
            Logger.getLogger("standin").setFilter(null);
            Logger.getLogger("standin").setLevel(null);
        }
    }

    private static EditText findEdit(View v) {
        // Depth first in child order: the view itself, then each child's subtree; null when no
        // EditText is inside.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Types the text in the search page's box, presses the keyboard's search key and opens the results. */
    private Activity search(Activity page, String text) throws Exception {
        TextView box = page.findViewById(R.id.search_edit);
        box.requestFocus();
        // Focus is set on the view and in the shadow's current focus before typing, as a tapped
        // box would have it.
        shadowOf(page).setCurrentFocus(box);
        box.setText(text);
        // IME_ACTION_SEARCH acts as the keyboard's search key; the results page is then the next
        // started activity.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return follow(page);
    }

    /** The titles of the rows a result page lists (as scrolling through it shows them), each holding the word. */
    private static List<String> results(Activity page, String word) {
        List<String> titles = new ArrayList<>();
        android.widget.ListView list = ((PullToRefreshListView) page.findViewById(R.id.search_list_view)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with no recycled view, as scrolling would build it, and its title
            // must hold the word. An empty adapter gives an empty list.
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.ringitem_title)).getText().toString();
            assertTrue(title, title.contains(word));
            titles.add(title);
        }
        return titles;
    }

    @Test
    public void opensAPictureAlbumOfTheDailyHotTab() throws Exception {
        mHome.findViewById(R.id.tab_2_tx).performClick();
        // The tab's replies arrive during the 1500 ms wait before its rows are searched.
        StandIn.awaitReplies(1500);
        // the first album of 今日热门, its row
        ((View) text(mHome.fragments.get(1).getView(), "清新今日热门").getParent()).findViewById(R.id.editor_recommend_item1).performClick();
        Activity album = follow(mHome);

        // the album (column 5011)
        String shown = screen(screen(album));
        // The two texts must sit next to each other, in this order, on the album page.
        assertTrue(shown, shown.contains("\"清新风格的铃声\" \"清新今日热门\""));
    }

    @Test
    public void opensAVideoAlbumOfTheDailyHotTabWithItsClip() throws Exception {
        mHome.findViewById(R.id.tab_2_tx).performClick();
        StandIn.awaitReplies(1500);
        // The first catalogue column of type "10040003", the video album this test opens.
        Map<String, String> video = mServer.catalogue.row("columns", "type", "10040003");
        ((View) text(mHome.fragments.get(1).getView(), video.get("name")).getParent()).findViewById(R.id.editor_recommend_item2).performClick();
        Activity album = follow(mHome);

        // the album's player, with its clip
        assertEquals(mServer.url(video.get("video")), ReflectionHelpers.getField(ReflectionHelpers.getField(album, "mFragment"), "mVideoPlayUrl"));
        // its play button prepares the clip once the player has its address (the surface made as a device makes it)
        SurfaceView surfaceView = album.findViewById(R.id.surfaceview);
        Surface surface = new Surface(new SurfaceTexture(0));
        // The proxy's getSurface returns the Surface built above; every other method returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (p, m, a) -> "getSurface".equals(m.getName()) ? surface : null);
        // Each callback registered on the view's fake holder gets surfaceCreated with the proxy.
        shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(holder));
        // The media player shadow needs info for this data source to prepare it: 3000 ms long,
        // with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mServer.url(video.get("video"))), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // 600 ms of main-looper time lets the work queued after the surface appeared run before
        // the tap.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ((View) surfaceView.getParent()).findViewById(R.id.play_video).performClick();
        VideoPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(album, "mFragment"), "mVideoPlayer");
        // The player must be in PREPARING right after the tap.
        assertEquals(VideoPlayer.VideoPlayState.PREPARING, player.state);
    }

    @Test
    public void reportsARingFromItsDetail() throws Exception {
        Activity detail = openHomeRing(" - ");
        String title = ((TextView) detail.findViewById(R.id.tv_ring_detail_title)).getText().toString();
        detail.findViewById(R.id.right_tv).performClick();
        // The options dialog's report entry opens a second dialog of reasons, and report0 is the
        // first reason.
        ShadowDialog.getLatestDialog().findViewById(R.id.uive_ring_option_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report0).performClick();
        StandIn.awaitReplies(1000);

        assertEquals("举报成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // records with null column and value returns every "rptwork" record; the first must name
        // this ring as its workid.
        assertEquals(ringTitled(title).get("id"), mServer.store.records("rptwork", null, null).get(0).get("workid"));
    }

    @Test
    public void aNewUserReleasesARingShowListedInMyShows() throws Exception {
        // 13900000009 signs in as a new user with no shows, so the count checked at the end is 1.
        signIn("13900000009");
        RingResItem ring = new RingResItem();
        // The ring is built by hand with id 101004, its catalogue title and an audio URL on the
        // server.
        ring.setId("101004");
        ring.setTitle(mServer.catalogue.row("rings", "101004").get("title"));
        ring.setAudioUrl(mServer.url("files/audio/tone2.mp3"));
        ReleaseRingShowActivity release = Robolectric.buildActivity(ReleaseRingShowActivity.class,
                ReleaseRingShowActivity.newIntentForRing(mHome, ring)).setup().get();
        // a picture from the gallery
        RingShowPhotosFragment photos = (RingShowPhotosFragment) release.getSupportFragmentManager()
                .findFragmentByTag(RingShowPhotosFragment.class.getSimpleName());
        ((View) ReflectionHelpers.getField(photos, "mAddView")).performClick();
        File picture = new File(release.getFilesDir(), "sea.png");
        // A real PNG from the stubs directory under the working directory is copied into the files
        // directory.
        Files.copy(new File("stubs/server/files/img/ring2.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The picture's file: URI answers the gallery request.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        release.findViewById(R.id.release_layout).performClick();
        // on mobile data the user goes on
        ArrayList<View> goOn = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(goOn, "继续上传", View.FIND_VIEWS_WITH_TEXT);
        // The warning appears only on mobile data; if a view holding "继续上传" is found, it is
        // clicked.
        if (!goOn.isEmpty()) {
            goOn.get(0).performClick();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The release runs only when these intents reach a service. Only intents with the
        // "release_ringshow" extra are run; the rest are dropped.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.hasExtra("release_ringshow")) {
                Robolectric.buildService(KuRingManagerService.class, service).create().startCommand(0, 1);
            }
        }
        String me = mServer.catalogue.row("users", "phone", "13900000009").get("id");
        // Polls until the server's ringshows table has a row whose user is this account's id.
        assertTrue(StandIn.await(() -> mServer.catalogue.table("ringshows").stream().anyMatch(s -> me.equals(s.get("user")))));

        // my page from the mine tab's header: its first tab counts my ring shows
        mHome.findViewById(R.id.tab_5_tx).performClick();
        StandIn.awaitReplies(300);
        mHome.fragments.get(4).getView().findViewById(R.id.myinfo).performClick();
        String shown = screen(screen(follow(mHome)));
        // The first tab of my page must read "来电MV 1", counting the one show.
        assertTrue(shown, shown.contains("\"来电MV 1\""));
    }

    /** The rows (two shows a row) of the ring-show list of a tab of an activity's page. */
    private static ListAdapter showRows(Activity page, int tab) {
        // Takes the ViewPager's child at index tab and the list inside it.
        ListAdapter rows = ((PullToRefreshListView) ((ViewGroup) page.findViewById(R.id.viewpager)).getChildAt(tab)
                .findViewById(R.id.main_listview)).getRefreshableView().getAdapter();
        // Unwrapped so getCount counts data rows only, not headers.
        return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
    }

    @Test
    public void anActivityShowsItsOwnRingShowsAndAShowWhoGaveItFlowers() throws Exception {
        RingShowAct act = new RingShowAct();
        act.id = "a2";
        act.name = "夏日来电";
        Activity page = Robolectric.buildActivity(RingShowActDetailActivity.class,
                new Intent(mHome, RingShowActDetailActivity.class).putExtra("tag_act", act)).setup().get();
        StandIn.awaitReplies(2000);
        long shows = mServer.catalogue.table("ringshows").stream().filter(s -> "a2".equals(s.get("act"))).count();
        // Two shows per row, so the row count is the show count halved and rounded up: 5 shows
        // give (5 + 1) / 2 = 3 rows.
        assertEquals((shows + 1) / 2, showRows(page, 0).getCount());
        // its hot shows, the most flowered first: rs17 (192 flowers), rs44 (191)
        View hot = showRows(page, 0).getView(0, null, null);
        // Each row shows two shows' flower counts, the left in flowers and the right in flowers2.
        assertEquals("192 191", ((TextView) hot.findViewById(R.id.flowers)).getText() + " " + ((TextView) hot.findViewById(R.id.flowers2)).getText());
        // its newest shows, the same ones, the newest first: rs26 (125 flowers), rs23 (14)
        page.findViewById(R.id.tab_hew).performClick();
        StandIn.awaitReplies(1500);
        assertEquals((shows + 1) / 2, showRows(page, 1).getCount());
        View first = showRows(page, 1).getView(0, null, null);
        assertEquals("125 14", ((TextView) first.findViewById(R.id.flowers)).getText() + " " + ((TextView) first.findViewById(R.id.flowers2)).getText());

        // the flowers of rs2: 18 from 夜航船, 12 from 山海, 7 from 青柠
        page = Robolectric.buildActivity(RingshowPresentRecordActivity.class,
                new Intent(mHome, RingshowPresentRecordActivity.class).putExtra("ringshow_id", "rs2")).setup().get();
        StandIn.awaitReplies(1500);
        String shown = screen(screen(page));
        // The total is the sum of the givers' flowers: 18 + 12 + 7 = 37.
        assertTrue(shown, shown.contains("\"一共收到37朵鲜花\" \"夜航船\" \"18朵\" \"山海\" \"12朵\" \"青柠\" \"7朵\""));
    }

    /** The search page as the daily-hot tab's search box opens it. */
    private Activity openSearch() throws Exception {
        mHome.findViewById(R.id.tab_2_tx).performClick();
        StandIn.awaitReplies(1500);
        // The search box area on the daily-hot tab opens the search page.
        mHome.fragments.get(1).getView().findViewById(R.id.recommend_text_search_layout).performClick();
        return follow(mHome);
    }

    @Test
    public void searchesAWordAndAnEmptyBox() throws Exception {
        Activity page = openSearch();

        Activity found = search(page, "吉他");
        // Every result row holds the word, and there must be six.
        assertEquals(6, results(found, "吉他").size());

        back(found, page);
        // an empty box searches the hint word the server's settings gave the search box
        Activity hinted = search(page, "");
        // Every row holds the hint word "清晨", and there must be five.
        assertEquals(5, results(hinted, "清晨").size());
    }

    @Test
    public void typingInTheSearchBoxListsTheServersWords() throws Exception {
        Activity page = openSearch();
        TextView box = page.findViewById(R.id.search_edit);
        box.requestFocus();
        // The key is removed first, so the later check shows this typing saved it, not an earlier
        // run.
        KeyWordHistory.getInstance().removeKey(new SearchKey("吉他"));
        box.setText("吉他");
        StandIn.awaitReplies(1000);
        // the server's words came: the typed word is kept in the search history
        assertTrue(KeyWordHistory.getInstance().getKeywordHistoryListV2().contains(new SearchKey("吉他")));

        android.widget.ListView words = page.findViewById(R.id.history_text_listview);
        assertTrue(words.isShown());
        // Each entry of the words list is a TextView itself; the first must hold the typed word.
        String word = ((TextView) words.getAdapter().getView(0, null, words)).getText().toString();
        assertTrue(word, word.contains("吉他"));
    }

    @Test
    public void playsARingOfTheSearchResults() throws Exception {
        // The player service the app uses is put into MyApplication's static field, since a bind
        // gets no binder.
        ReflectionHelpers.setStaticField(MyApplication.class, "sPlayerService", Robolectric.buildService(PlayerService.class).create().get());
        Activity found = search(openSearch(), "吉他");
        android.widget.ListView list = ((PullToRefreshListView) found.findViewById(R.id.search_list_view)).getRefreshableView();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ringitem_play_btn).performClick();
        StandIn.awaitReplies(500);

        // the ring played opens its row's menu
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.work_business_layout).getVisibility());
    }

    @Test
    public void signingInMarksTheNewAnswerOfMySeekRing() throws Exception {
        // 13800000003 asked for a ring (k1)
        signIn("13800000003");

        // The flag is read from the LikeStateHelper instance right after sign-in, with no other
        // step in between.
        assertTrue(LikeStateHelper.getInstance().isNewAnswer);
    }

    @Test
    public void aSearchedRingAtCopyrightRiskShowsTheRiskTips() throws Exception {
        String title = mServer.catalogue.row("rings", "rt", "1").get("title");
        Activity found = search(openSearch(), title);

        ((View) text(found.findViewById(R.id.search_list_view), title).getParent()).findViewById(R.id.ringitem_title_inner_layout).performClick();

        // The latest dialog's cancel button must read risk_copyright_iknow.
        assertEquals(mHome.getString(R.string.risk_copyright_iknow), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel)).getText().toString());
    }

    @Test
    public void opensMyCollectedRings() throws Exception {
        // Marks for user 20003 go into the server's store before sign-in, 101005 first and 101033
        // second.
        mServer.store.mark("enjoy", "20003", "101005", true);
        mServer.store.mark("enjoy", "20003", "101033", true);
        signIn("13800000003");
        View mine = mHome.fragments.get(4).getView();
        mine.findViewById(R.id.mylove_ring_layout).performClick();
        Activity store = follow(mHome);

        // the rings collected last come first, each with its singer
        String shown = screen(screen(store));
        StringBuilder rings = new StringBuilder();
        // The expected tail is built as title-then-singer pairs, 101033 before 101005, each in the
        // format that screen uses.
        for (String id : new String[] {"101033", "101005"}) {
            Map<String, String> ring = mServer.catalogue.row("rings", id);
            rings.append(" \"").append(ring.get("title")).append("\" \"").append(ring.get("singer")).append('"');
        }
        // endsWith lets any other text come before the list of rings.
        assertTrue(shown, shown.endsWith(rings.toString()));
    }

    @Test
    public void signsInWithTheIssuedCodeAfterAWrongOne() throws Exception {
        Activity page = askCode("13800000003");
        String code = mCodes.issued.get(mCodes.issued.size() - 1);
        // The wrong code is whichever of "000000" and "111111" differs from the issued one, so it
        // never matches by chance.
        typeCode(page, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // A wrong code must leave the code page open.
        assertTrue(!page.isFinishing());

        // The same page gets the right code, and typeCode closes it and the sign-in page back to
        // the home.
        typeCode(page, code);

        View mine = mHome.fragments.get(4).getView();
        assertEquals("夜航船", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        // The header counts come from the catalogue for user 20003; for example, 2 shows and 5
        // works give ' "2" "我的秀" "5" "我的作品"'.
        long shows = mServer.catalogue.table("ringshows").stream().filter(r -> r.get("user").equals("20003")).count();
        long works = mServer.catalogue.table("rings").stream().filter(r -> r.get("author").equals("20003")).count();
        assertTrue(screen(mine), screen(mine).contains("\"" + shows + "\" \"我的秀\" \"" + works + "\" \"我的作品\""));
        // the token the sign-in carried is kept for the web pages (cdv_getToken)
        assertEquals("20003", mServer.store.userOfToken(UserInfoHelper.getToken(mHome)));
    }
    @Test
    public void opensAHomeShortcutOnThePagesOfItsColumns() throws Exception {
        // The ring_rank_2_label_layout shortcut on the home's first fragment opens its column
        // pages.
        mHome.fragments.get(0).getView().findViewById(R.id.ring_rank_2_label_layout).performClick();
        Activity page = follow(mHome);

        text(screen(page), "短信提示音");
        text(screen(page), "器乐铃声");
        // the first page lists the rings of the column its entry names
        android.widget.ListView list = ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView();
        // Polls until the adapter holds more items than headers, that is, at least one data row.
        assertTrue(StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        // The first data row sits at index getHeaderViewsCount.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Column 1006 keeps its ring ids joined by "-", so "101001-101002" gives 101001 first.
        String first = mServer.catalogue.row("rings", mServer.catalogue.row("columns", "1006").get("rings").split("-")[0]).get("title");
        String title = ((TextView) row.findViewById(R.id.ringitem_title)).getText().toString();
        // startsWith, as the title view may hold more after the ring's title.
        assertTrue(title, title.startsWith(first));
    }

    @Test
    public void notificationRingPickerRecommendsTheRingsOfItsColumnAndSetsOne() throws Exception {
        mountCard();
        mHome.findViewById(R.id.tab_4_tx).performClick();
        StandIn.awaitReplies(300);
        // tappable climbs from the "通知铃声" label to the clickable view that opens the picker.
        tappable(text(mHome.fragments.get(3).getView(), "通知铃声")).performClick();
        Activity picker = follow(mHome);

        // its first rings, in the column's order
        String shown = screen(screen(picker));
        // Column 3004 keeps its ring ids comma separated.
        String[] ids = mServer.catalogue.row("columns", "3004").get("rings").split(",");
        String first = "\"" + mServer.catalogue.row("rings", ids[0]).get("title") + "\"";
        String second = "\"" + mServer.catalogue.row("rings", ids[1]).get("title") + "\"";
        // The first title must be shown, and appear before the second in screen order.
        assertTrue(shown, shown.contains(first) && shown.indexOf(first) < shown.indexOf(second));

        // the first one, downloaded from the server, becomes the notification sound
        picker.findViewById(R.id.select_layout).performClick();
        // Polls until the default notification sound is set.
        assertTrue(StandIn.await(() -> RingtoneManager.getActualDefaultRingtoneUri(picker, RingtoneManager.TYPE_NOTIFICATION) != null));
    }

    /** A media store that answers for the rows put in it, as a device's does. */
    public static class MediaRows extends CreateWorkActivityTest.Media {
        /**
         * Rows in insert order; the row at index i has id i + 1.
         */
        private final List<ContentValues> mRows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mRows.add(values);
            // The id is the row count after adding, so the first insert gives 1 and the second 2.
            return ContentUris.withAppendedId(uri, mRows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With no projection the cursor has only the _ID column.
            MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] {MediaStore.MediaColumns._ID});
            if (selection != null) {
                // a file's row, asked for by its path
                for (int i = 0; i < mRows.size(); i++) {
                    // A selection must come with its args. Each row whose DATA path is among the
                    // args adds its id, so a row stored second adds 2.
                    if (Arrays.asList(args).contains(mRows.get(i).getAsString(MediaStore.MediaColumns.DATA))) {
                        c.addRow(new Object[] {i + 1});
                    }
                }
                return c;
            }
            // Without a selection, the id at the URI's end picks row id - 1. Only the first
            // projected column's value comes back, so the projection must be given and the id must
            // lie in 1 to the row count.
            c.addRow(new Object[] {mRows.get((int) ContentUris.parseId(uri) - 1).get(projection[0])});
            return c;
        }
    }

    /** From the discovery a check-up of the phone's ringtone is shared to Weibo. */
    private void shareTheCheckup() throws Exception {
        mHome.findViewById(R.id.tab_4_tx).performClick();
        StandIn.awaitReplies(300);
        tappable(text(mHome.fragments.get(3).getView(), "铃声体检")).performClick();
        StandIn.awaitReplies(1000);
        // The check-up dialog's share button opens the share choices, and the Weibo entry is
        // tapped on the next dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ring_checkup_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sina_view).performClick();
        // on mobile data the user agrees to upload the ring
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(t -> "分享".contentEquals(t.getText())).findFirst().get().performClick();
    }

    @Test
    public void sharesTheCheckupOfTheRingTheCheckupSet() throws Exception {
        mountCard();
        Robolectric.buildContentProvider(MediaRows.class).create("media");
        signIn("13800000003");
        mHome.findViewById(R.id.tab_4_tx).performClick();
        StandIn.awaitReplies(300);
        tappable(text(mHome.fragments.get(3).getView(), "铃声体检")).performClick();
        StandIn.awaitReplies(1000);
        // ring_checkup_change opens the change list inside the home's window, so its views are
        // found on mHome.
        ShadowDialog.getLatestDialog().findViewById(R.id.ring_checkup_change).performClick();
        StandIn.awaitReplies(1500);
        // the first ring the change page offers becomes the call ringtone
        mHome.findViewById(R.id.search_list_view).findViewById(R.id.select_layout).performClick();
        // Polls until the default call ringtone is set.
        assertTrue(StandIn.await(() -> RingtoneManager.getActualDefaultRingtoneUri(mHome, RingtoneManager.TYPE_RINGTONE) != null));

        // a later check-up from the discovery shares it
        shareTheCheckup();
        // The first ring of column 3002 is the one the change list offered first and must now be
        // shared.
        String ring = mServer.catalogue.row("columns", "3002").get("rings").split(",")[0];
        assertTrue(StandIn.await(() -> !mServer.store.records("share", "item", ring).isEmpty()));
    }

    @Test
    public void myPageShowsTheDiyTagWhereTheOperatorOfMyNumberOffersDiy() throws Exception {
        signIn("13800000003");
        // A signed-in user's user_name opens their own page instead of the sign-in page.
        mHome.fragments.get(4).getView().findViewById(R.id.user_name).performClick();
        Activity page = follow(mHome);

        assertEquals(View.VISIBLE, page.findViewById(R.id.diy_tag).getVisibility());
    }

    @Test
    public void setsAFreeCallShowAfterSigningIn() throws Exception {
        signIn("13800000003");
        // Opens the detail of show t1001 with ressrc "0", the show this test sets as free.
        Intent intent = new Intent(mHome, PhoneShowDetailActivity.class).putExtra("id", "t1001").putExtra("ressrc", "0");
        Activity page = Robolectric.buildActivity(PhoneShowDetailActivity.class, intent).setup().get();
        StandIn.awaitReplies(1000);

        page.findViewById(R.id.phone_show_detail_set).performClick();

        // set as the incoming show once its pictures came down
        assertTrue(StandIn.await(() -> page.getString(R.string.phone_show_detail_set_done).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void feedbackOfTheMineTabOpensThePageTheSettingsName() throws Exception {
        mHome.findViewById(R.id.tab_5_tx).performClick();
        StandIn.awaitReplies(300);
        // the row is at the end of the tab's list
        androidx.recyclerview.widget.RecyclerView rows = mHome.fragments.get(4).getView().findViewById(R.id.mine_tab_rv);
        // RecyclerView builds views only for the positions it lays out, so the last row must be
        // scrolled to before its text can be found.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        StandIn.awaitReplies(300);
        tappable(text(mHome.fragments.get(4).getView(), "意见反馈")).performClick();
        Activity page = follow(mHome);
        // The feedback row opens a web page whose address comes in the "link_url" extra.
        String url = mIntents.get(page).getStringExtra("link_url");
        assertEquals(mServer.url("files/h5/feedback.html"), url);

        // its button calls the app's bridge as the page's script says (no script runs on the JVM)
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Object[] call = JSON.parseArray("[" + html.replaceAll("(?s).*_cordovaNative\\.exec\\((.*)\\)'.*", "$1") + "]").toArray();
        ViewGroup root = page.findViewById(R.id.root_layout);
        // The web view is the last child of root_layout, and its "_cordovaNative" interface is the
        // bridge.
        Object bridge = shadowOf((WebView) root.getChildAt(root.getChildCount() - 1)).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        // invoke spreads the Object[] as the four String arguments; setAccessible allows the call
        // even if the bridge's class is not public.
        exec.invoke(bridge, call);
        StandIn.awaitReplies(100);
        // The bridge must start a page whose "fragment_class_name" extra names FeedBackFragment.
        assertEquals(FeedBackFragment.class.getName(), shadowOf(page).getNextStartedActivity().getStringExtra("fragment_class_name"));
    }

    @Test
    public void theGoldCoinMallOfTheMineTabOpensTheSignInPageAndItsGoldUse() throws Exception {
        mHome.findViewById(R.id.tab_5_tx).performClick();
        StandIn.awaitReplies(300);
        androidx.recyclerview.widget.RecyclerView rows = mHome.fragments.get(4).getView().findViewById(R.id.mine_tab_rv);
        // A 4000-pixel-high layout lets the list lay out rows far enough down for the gold-coin
        // row to exist.
        rows.layout(0, 0, 480, 4000);
        tappable(text(rows, "签到送金币")).performClick();
        DayRegisterActivity page = (DayRegisterActivity) follow(mHome);
        // the sign-in page whose address the server answered
        String html = new String(new URL(shadowOf(page.mWebView).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>每日签到"));

        // its 金币用途 button calls the page bridge as the page's script says (no script runs on the JVM)
        Object bridge = shadowOf(page.mWebView).getJavascriptInterface(CreditActivity.JS_BRIDGE_NAME);
        // The bridge method's name is the word between "KuyinCredit." and "()" in the HTML. The
        // leading greedy ".*" makes the last such call win.
        Method goldUsage = bridge.getClass().getMethod(html.replaceAll("(?s).*KuyinCredit\\.(\\w+)\\(\\).*", "$1"));
        goldUsage.setAccessible(true);
        goldUsage.invoke(bridge);
        // The bridge starts a page whose "link_url" must serve the gold-use HTML.
        html = new String(new URL(shadowOf(page).getNextStartedActivity().getStringExtra("link_url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>金币用途"));
    }

    @Test
    public void ringShowGuideOpensThePageAndPictureTheSettingsName() throws Exception {
        mHome.findViewById(R.id.tab_3_tx).performClick();
        StandIn.awaitReplies(300);
        // strategy_layout on the ring-show tab starts the guide; its intent is read without
        // opening it.
        mHome.fragments.get(2).getView().findViewById(R.id.strategy_layout).performClick();

        Intent page = shadowOf(mHome).getNextStartedActivity();
        assertEquals(mServer.url("files/h5/ringshow_rules.html"), page.getStringExtra("link_url"));
        // The banner picture the settings name is passed as the share image.
        assertEquals(mServer.url("files/img/banner.png"), page.getStringExtra("share_img_url"));
    }

    @Test
    public void theStartShowsTheWakeUpTipAndADueWakeUpAReminderOfTheSettings() throws Exception {
        // the home opened again, the server's settings at hand: its start shows the scene tip
        Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
        StandIn.awaitReplies(1500);
        // The "c:wakeup" setting is a JSON text whose "stips" list holds the scene tips and whose
        // entries carry "msg" fields.
        String wakeup = mServer.catalogue.row("cfgs", "key", "c:wakeup").get("val");
        String scene = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_tip_message)).getText().toString();
        // The shown tip must be the msg of the first stips entry.
        assertTrue(scene, wakeup.contains("\"stips\":[{\"msg\":\"" + scene + "\""));

        Application app = RuntimeEnvironment.getApplication();
        // The default shared preferences are cleared before the wake-up task runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        UpdatePhoneShowService.addTask(app, new LocalWakeUpTask());
        // The task is added and ACTION_UPDATE is delivered to a new receiver, whose queued work
        // the looper then runs.
        new UpdatePhoneShowService().onReceive(app, new Intent(UpdatePhoneShowService.ACTION_UPDATE));
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ticker of the first notification posted.
        String tip = shadowOf(nm).getAllNotifications().get(0).tickerText.toString();
        // the first of the reminders, in the order the start-up shuffled them
        assertTrue(tip, wakeup.contains("{\"msg\":\"" + tip + "\""));
    }

    /** Sets the first ring of the home tab's lists as the colour ring; its title. */
    private String setAHomeRingAsColourRing() throws Exception {
        // The first ring row's text is read before tapping, as "title - ...", to return its title.
        String row = text(mHome.fragments.get(0).getView(), " - ").getText().toString();
        // The menu entry holding "设彩铃" sets the ring as colour ring; the replies then arrive
        // within 1500 ms.
        text(homeRingMenu(" - "), "设彩铃").performClick();
        StandIn.awaitReplies(1500);
        return row.substring(0, row.indexOf(" - "));
    }

    @Test
    public void settingAColourRingGoesOnPastItsChargeToTheDiyOffer() throws Exception {
        signIn("13800000001");
        setAHomeRingAsColourRing();

        // a colour-ring user of a region that charges by ring and offers DIY is asked to open DIY
        assertTrue(!ShadowToast.showedToast(mHome.getString(R.string.quert_charge_type_failed)));
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(screen(offer).contains(" \"确认开通\""));

        // the offer and its confirmation name the DIY fee of the number's region; the opening is refused
        String fee = mServer.catalogue.row("opnodes", "phone", "1380000").get("diyfee");
        text(offer, "资费：" + fee + "元/月");
        text(offer, "确认开通").performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        text(confirm, "个性彩铃资费" + fee + "元/月");
        // Clicks the button reading exactly "确定" on the confirmation.
        texts(confirm, new ArrayList<>()).stream().filter(t -> t.getText().toString().equals("确定")).findFirst().get().performClick();
        StandIn.awaitReplies(1000);
        assertEquals("暂时无法开通个性彩铃业务", ShadowToast.getTextOfLatestToast());

        // offered again and closed, the offer reminds the user of its fee and the ring it sets
        String ring = setAHomeRingAsColourRing();
        // Closing the second offer brings up the reminder dialog read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        String reminder = screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The reminder names the fee and the ring's title inside the quotes “”.
        assertTrue(reminder, reminder.contains("仅需" + fee + "元/月即可将“" + ring + "”设为彩铃"));
    }

    @Test
    public void settingAColourRingOnAUnicomNumberOffersDiyNamingTheRing() throws Exception {
        // a Unicom number of a region that offers DIY, no colour-ring user yet
        signIn("13000000001");
        // The offer must name the ring returned from the home row.
        String ring = setAHomeRingAsColourRing();
        String offer = screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(offer, offer.contains("“" + ring + "”设为彩铃"));
    }

    @Test
    public void theMineTabShowsTheColourRingOfMyNumber() throws Exception {
        // 13800000001 has three rings in its colour-ring library and set none: the first plays
        signIn("13800000001");
        View mine = mHome.fragments.get(4).getView();
        androidx.recyclerview.widget.RecyclerView rows = mine.findViewById(R.id.mine_tab_rv);
        rows.layout(0, 0, 480, 4000);
        // The first crlib row for this phone gives the ring id whose title must show.
        String first = mServer.catalogue.row("rings", mServer.catalogue.row("crlib", "phone", "13800000001").get("ring")).get("title");
        // The "彩铃用户" label is looked for on the whole tab and the ring's title among the list
        // rows.
        assertTrue(screen(mine), screen(mine).contains(" \"彩铃用户\"") && screen(rows).contains(" \"" + first + "\""));

        // the DIY upgrade page (opened by intent) takes him for a colour-ring user
        Activity upgrade = Robolectric.buildActivity(UpgradeDiyringLvZuanActivity.class).setup().get();
        assertEquals(mHome.getString(R.string.diy_open_is_ring_user2), ((TextView) upgrade.findViewById(R.id.tv_desc2)).getText().toString());
        // the operator of his number offers DIY: the opening is asked, and refused
        upgrade.findViewById(R.id.layout_click).performClick();
        StandIn.awaitReplies(1000);
        assertEquals("暂时无法开通该业务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchedRingPlayedToItsEndDoesNotGoOnToARingAtCopyrightRisk() throws Exception {
        // Every source reports 200 ms, so the played ring ends quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ReflectionHelpers.setStaticField(MyApplication.class, "sPlayerService", Robolectric.buildService(PlayerService.class).create().get());
        Activity found = search(openSearch(), "钢琴");
        android.widget.ListView list = ((PullToRefreshListView) found.findViewById(R.id.search_list_view)).getRefreshableView();
        List<String> rows = results(found, "钢琴");
        String title = mServer.catalogue.row("rings", "rt", "1").get("title");
        // Index of the first row starting with the risky ring's title; a row before it must exist,
        // so this must be 1 or more.
        int risky = rows.indexOf(rows.stream().filter(t -> t.startsWith(title)).findFirst().get());
        // the ring before it plays to its end; were the page to ask on the phone's network, 继续播放
        list.getAdapter().getView(risky - 1, null, list).findViewById(R.id.ringitem_play_btn).performClick();
        StandIn.awaitReplies(1000);
        // Clicks any touchable text reading exactly "继续播放" on the latest dialog; with none there,
        // nothing is clicked.
        for (View b : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (b instanceof TextView && "继续播放".contentEquals(((TextView) b).getText())) {
                b.performClick();
            }
        }
        StandIn.awaitReplies(100);
        // the ring at risk did not play: its row's menu stays shut
        assertEquals(View.GONE, list.getAdapter().getView(risky, null, list).findViewById(R.id.work_business_layout).getVisibility());
    }

    @Test
    public void theRingShowTabListsEachColumnOnceOnItsOwnPage() throws Exception {
        mHome.findViewById(R.id.tab_3_tx).performClick();
        StandIn.awaitReplies(1500);
        CreateSquareFragment square = (CreateSquareFragment) mHome.fragments.get(2);
        View tabs = square.getView().findViewById(R.id.tab_group);
        // The tab labels must be exactly these four, in this order, each once.
        assertEquals(" \"达人榜\" \"排行\" \"热门\" \"最新\"", screen(tabs));
        // 热门 opens its column's page
        text(tabs, "热门").performClick();
        // The pager's current page after the tap; its fragment's "column" argument must be the 热门
        // column.
        int page = ((androidx.viewpager.widget.ViewPager) square.getView().findViewById(R.id.pager)).getCurrentItem();
        assertEquals("热门", ((RingShowColumn) square.fragments.get(page).getArguments().getSerializable("column")).getNm());
    }
}
