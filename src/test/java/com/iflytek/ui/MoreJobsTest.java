/*
 * Robolectric tests that drive activities of the app against the StandInServer and check what each
 * screen, toast, dialog or started intent shows, or what reached the server's catalogue and store
 * tables. Each test gets a fresh server, a splash start-up whose dialog is accepted, and an
 * AccountInfo for 20001 placed in SdkManager's config. Pages are opened through open(), which
 * waits on StandIn.awaitReplies, and the next page is followed by taking the intent the previous
 * page started and building the target class with it. Screens are read through texts(), which
 * gathers the visible, non-empty strings of a view tree in layout order.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.fragment.ColumnDetailFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;
import com.iflytek.ui.fragment.crmanager.CRManagerFragment;
import com.iflytek.ui.ringshow.RingShowSquareActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.ringshow.fragment.RingShowFindFragment;
import com.iflytek.ui.search.SearchResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.StandIn;
import server.StandInServer;

/** The larger version's lists and forms beside the main path, against the stand-in backend; user 20001 signed in before. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * Started anew in startSignedIn and stopped in stopServer, so no test sees another's writes;
     * tests read its catalogue and store to check what the app sent.
     */
    private StandInServer mServer;

    @Before
    public void startSignedIn() throws Exception {
        mServer = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Gives the application info a nativeLibraryDir that is an existing directory, before the
        // splash activity is built, so anything reading it during setup gets a real path.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // The splash page is set up, its dialog's ok_tv is clicked to accept it, and the main
        // looper is idled for up to ten seconds so the start-up work posted after that click can
        // run.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The account is installed after the splash start-up so it is the one the pages see; its
        // id matches the user pages opened below and its account matches the number given to the
        // colour ring library.
        AccountInfo me = new AccountInfo();
        me.mId = "20001";
        me.mAccount = "13800000001";
        SdkManager.getInstance().getConfigInfo().setAccountInfo(me);
    }

    @After
    public void stopServer() {
        // Stopping here frees the server for the next test's StandIn.start().
        mServer.stop();
    }

    /**
     * Builds the given activity with the intent, runs setup() through create, start and resume,
     * then calls StandIn.awaitReplies(1500) before returning; every call makes a new activity
     * instance, even for the same class.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.awaitReplies(1500);
        return activity;
    }

    /**
     * A ListView with header or footer views wraps its adapter, so this count includes them; the
     * tests compare counts taken on the same page, so the extra rows cancel out.
     */
    private static int rows(Activity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView().getAdapter().getCount();
    }

    /** The texts a view shows (its hidden parts left out). */
    private static List<String> texts(View view, List<String> out) {
        // An invisible or gone view ends the walk there, so none of its children are collected
        // either; only this view's own visibility is checked, so a subtree passed in directly is
        // read even if an ancestor is hidden.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty text is skipped, so the list never holds an empty string; buttons and edit fields
        // are TextViews too and their text is collected.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof check in the condition stops non-groups at once; children are walked
        // depth first in index order, which fixes the order the QQ row test relies on.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        // Returns the list it was given, so callers can pass a new ArrayList inline and use the
        // result directly.
        return out;
    }

    @Test
    public void columnAndRankRingListsPageToTheirSecondPage() throws Exception {
        // The Column is put in the intent under "category"; id 1004 picks the column whose rings
        // the server pages.
        Column column = new Column();
        column.id = "1004";
        column.name = "新歌速递";
        Activity page = open(ColumnDetailActivity.class, new Intent().putExtra("category", column));
        // Taken after open's wait, so it counts the first page plus any header rows.
        int first = rows(page);
        // the user pulls the list up for more
        ((ColumnDetailFragment) ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0)).onPullUpToRefresh(null);
        // The fragment's pull-up asks for the next page; the wait lets that reply arrive before
        // counting again.
        StandIn.awaitReplies(1500);
        // the column's 30 rings: a page of 20, then the other 10
        assertEquals(first + 10, rows(page));

        // The same check for a rank passed under "ranktop"; here the second page is expected to
        // add a full 20 rows.
        RankTop rank = new RankTop();
        rank.id = "r1";
        rank.name = "热歌榜";
        page = open(RankTopDetailActivity.class, new Intent().putExtra("ranktop", rank));
        first = rows(page);
        ((RankTopDetailFragment) ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0)).onPullUpToRefresh(null);
        StandIn.awaitReplies(1500);
        assertEquals(first + 20, rows(page));
    }

    @Test
    public void userPageShowsWorksAndFans() throws Exception {
        AccountInfo user = new AccountInfo();
        user.mId = "20001";
        // The page is opened for the signed-in user's own id, passed as "bindinfo".
        Activity page = open(UserMainPageActivity.class, new Intent().putExtra("bindinfo", user));
        // The second tab loads the works with its own request, hence the wait before reading the
        // screen.
        page.findViewById(R.id.tab2_layout).performClick();
        StandIn.awaitReplies(1000);
        // the user's 6 rings of the catalogue, the first one shown
        List<String> shown = texts(page.getWindow().getDecorView(), new ArrayList<>());
        // The collected texts are the assertion message, so a failure shows what the page
        // displayed.
        assertTrue(shown.toString(), shown.contains("DIY 6") && shown.contains("清晨闹铃"));
        // The fans row starts a page; its intent is taken from the shadow and built as
        // BaseTitleFragmentActivity without checking the intent's component.
        page.findViewById(R.id.fans_layout).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        shown = texts(open(BaseTitleFragmentActivity.class, fans).getWindow().getDecorView(), new ArrayList<>());
        // the three users who follow 20001
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("风铃", "夜航船", "橘子汽水")));
    }

    @Test
    public void theAccountPageRenamesTheUser() throws Exception {
        // the signed-in user's own page, its edit, then the nickname row
        Activity page = open(UserMainPageActivity.class, new Intent()
                .putExtra("bindinfo", SdkManager.getInstance().getConfigInfo().getAccountInfo()));
        // The edit view starts the account page, whose nickname row in turn starts the rename
        // form.
        page.findViewById(R.id.mp_edit_view).performClick();
        Activity account = open(BaseTitleFragmentActivity.class, shadowOf(page).getNextStartedActivity());
        account.findViewById(R.id.nickname_layout).performClick();
        Activity rename = open(ModifyNickNameActivity.class, shadowOf(account).getNextStartedActivity());
        // The form is the root view set as content; its first child is taken as the text field and
        // its second as the button that sends, so a change of child order in that layout breaks
        // this step.
        ViewGroup form = (ViewGroup) ((ViewGroup) rename.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("雨后彩虹");
        form.getChildAt(1).performClick();
        StandIn.awaitReplies(1000);
        // Success is read on the server's users row for 20001, not on screen.
        assertEquals("雨后彩虹", mServer.catalogue.row("users", "20001").get("nickname"));
        // The form finishes itself once the rename is sent.
        assertTrue(rename.isFinishing());
    }

    @Test
    public void messageListsShowTheNewFollowersAndCountThemRead() throws Exception {
        // Category row 1 is built straight from the adapter, so the count is read without
        // scrolling or layout.
        Activity page = open(MessageActivity.class, new Intent());
        ListView categories = page.findViewById(R.id.uive_message_category_list);
        // 关注与送花: three followers not read yet
        List<String> shown = texts(categories.getAdapter().getView(1, null, categories), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("关注与送花") && shown.contains("3"));
        // Clicks position 1 with id 1 and no view; the page starts the message list whose intent
        // is opened next.
        categories.performItemClick(null, 1, 1);
        Activity messages = open(MyMessageActivity.class, shadowOf(page).getNextStartedActivity());
        shown = texts(messages.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("风铃 关注了你") && shown.contains("橘子汽水 关注了你"));
        // A new MessageActivity is opened so the count is fetched again after the messages were
        // viewed; the "3" must then be gone.
        page = open(MessageActivity.class, new Intent());
        categories = page.findViewById(R.id.uive_message_category_list);
        shown = texts(categories.getAdapter().getView(1, null, categories), new ArrayList<>());
        assertFalse(shown.toString(), shown.contains("3"));
    }

    @Test
    public void feedbackIsSentOnlyWithText() throws Exception {
        Activity page = open(FeedbackActivity.class, new Intent());
        // Sending with the text field empty must reach no s_usr_adv record, checked after a short
        // wait.
        page.findViewById(R.id.feedbackcommit).performClick();
        StandIn.awaitReplies(500);
        assertTrue(mServer.store.records("s_usr_adv", null, null).isEmpty());
        ((TextView) page.findViewById(R.id.editfeedbackcontent)).setText("铃声很好听");
        page.findViewById(R.id.feedbackcommit).performClick();
        StandIn.awaitReplies(1000);
        // get(0) is this feedback, since the table was shown empty before it.
        assertEquals("铃声很好听", mServer.store.records("s_usr_adv", null, null).get(0).get("desc"));
        // The toast text comes from the page's own string resource, and the page then finishes.
        assertEquals(page.getString(R.string.commitsuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsCheckTheVersionInTheirAbout() throws Exception {
        // the catalogue's newest version is the one the app sends
        Activity about = openAbout();
        // With no newer version the arrow beside the version row shows.
        assertEquals(View.VISIBLE, about.findViewById(R.id.ver_arrow_img).getVisibility());
        about.findViewById(R.id.check_update).performClick();
        StandIn.awaitReplies(1000);
        assertEquals(about.getString(R.string.update_already_new_version), ShadowToast.getTextOfLatestToast());
        // a newer one joins the catalogue: the settings mark it and the about offers it
        Map<String, String> newer = new HashMap<>();
        // Version 6.5.0 is added to the catalogue's versions table with its tips and a relative
        // file url; the about page is opened again so it asks afresh.
        newer.put("version", "6.5.0");
        newer.put("tips", "铃声列表更流畅");
        newer.put("url", "files/app.apk");
        mServer.catalogue.add("versions", newer);
        about = openAbout();
        assertEquals(View.VISIBLE, about.findViewById(R.id.new_ver_tip).getVisibility());
        about.findViewById(R.id.check_update).performClick();
        StandIn.awaitReplies(1000);
        // The update dialog's title names the new version, read from the latest dialog.
        assertEquals("发现新版本6.5.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_title)).getText().toString());
        // taken on mobile data: the app service has the system download it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is marked mounted before the confirm click, as the download needs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_confirm).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedService call takes one recorded intent, so the loop drains them all;
        // only those whose "method" extra is "upgrade_app" are run, with flags 0 and start id 1.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if ("upgrade_app".equals(service.getStringExtra("method"))) {
                Robolectric.buildService(KuRingManagerService.class, service).create().startCommand(0, 1);
            }
        }
        // The latest toast is the failure message, so a refused download shows why; exactly one
        // request must reach the DownloadManager.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void theAboutsWeiboRowsOpenTheirPages() throws Exception {
        Activity about = openAbout();
        // The names and ids are matched by index: row i must show names[i].
        String[] names = {"新浪微博", "腾讯微博"};
        int[] ids = {R.id.sina_wb, R.id.tencent_wb};
        for (int i = 0; i < ids.length; i++) {
            // the row shows its name within the page; tapped, the browser opens its page
            View row = about.findViewById(ids[i]);
            // The row must be laid out with some height and end within its parent, so it is really
            // on screen.
            assertTrue(texts(row, new ArrayList<>()).contains(names[i]) && row.getHeight() > 0
                    && row.getBottom() <= ((View) row.getParent()).getHeight());
            row.performClick();
            // The started intent's data is fetched as a URL and read whole as UTF-8, and the
            // page's title must be the row's name.
            URL page = new URL(shadowOf(about).getNextStartedActivity().getDataString());
            String html = new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<title>" + names[i] + "</title>"));
        }
    }

    @Test
    public void theAboutsWeChatServiceAndQqRowsServe() throws Exception {
        // the app service's start-up jobs load the server's settings
        Application app = RuntimeEnvironment.getApplication();
        // Drains every started service and runs only those whose component is
        // KuRingManagerService, then waits for the settings they request.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (KuRingManagerService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(KuRingManagerService.class, service).create().startCommand(0, 1);
            }
        }
        StandIn.awaitReplies(1500);
        Activity about = openAbout();
        // All three rows are checked to be laid out with height and to end inside their parents
        // before any is tapped.
        View wx = about.findViewById(R.id.wx_layout), service = about.findViewById(R.id.service_info);
        View qq = about.findViewById(R.id.official_qq_layout);
        for (View row : new View[] {wx, service, qq}) {
            assertTrue(row.getHeight() > 0 && row.getBottom() <= ((View) row.getParent()).getHeight());
        }
        // the WeChat row shows its tip; tapped, it copies the account and says so
        String tip = ((TextView) about.findViewById(R.id.wx_tip_textview)).getText().toString();
        // The tip is read from its own view and must be among the row's visible texts.
        assertTrue(texts(wx, new ArrayList<>()).contains(tip));
        wx.performClick();
        // The clipboard's first item must equal the account string resource, and a toast confirms
        // the copy.
        assertEquals(about.getString(R.string.kuyin_official_wx_account),
                about.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(about.getString(R.string.copy_wx_to_clip_tip), ShadowToast.getTextOfLatestToast());
        // the service row, labelled, fills the service number into the dialer
        assertTrue(texts(service, new ArrayList<>()).contains("客服电话"));
        // The dial intent's data is "tel:" followed by the number resource.
        service.performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.open_kuyin_server_caller_num), dial.getDataString());
        // the QQ row: its label and a number
        List<String> shown = texts(qq, new ArrayList<>());
        // Exactly two visible texts: the first names QQ, the second is five or more digits.
        assertTrue(shown.toString(), shown.size() == 2 && shown.get(0).contains("QQ") && shown.get(1).matches("[0-9]{5,}"));
    }

    @Test
    public void ringShowSquareOpensAShowWithItsText() throws Exception {
        Activity square = open(RingShowSquareActivity.class, new Intent());
        ListView hot = ((PullToRefreshListView) square.findViewById(R.id.ptr_listview)).getRefreshableView();
        // getHeaderViewsCount() skips the header rows, so this is the first show's row; item1 is
        // the cell tapped within it.
        hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).findViewById(R.id.item1).performClick();
        Intent detail = shadowOf(square).getNextStartedActivity();
        Activity page = open(RingshowDetailActivity.class, detail);
        // the show's own text, which only its detail brings
        String text = mServer.catalogue.row("ringshows", detail.getStringExtra("ringshow_id")).get("text");
        List<String> shown = texts(page.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(text));
        // no comments yet, and the avatars of its givers before the "more" cell
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.ringshow_comment_empty)));
        // More than one child means at least one avatar besides the "more" cell.
        assertTrue(((ViewGroup) page.findViewById(R.id.flower_his_liseview)).getChildCount() > 1);
    }

    @Test
    public void ringShowFindShowsTheUserOfTheTypedId() throws Exception {
        // BaseTitleFragmentActivity hosts the fragment named by the "fragment_class_name" extra.
        Activity find = open(BaseTitleFragmentActivity.class, new Intent()
                .putExtra("fragment_class_name", RingShowFindFragment.class.getName()));
        ((TextView) find.findViewById(R.id.search_edit)).setText("20002");
        // The search sends a request for the typed id; the wait lets the result fill the list.
        find.findViewById(R.id.search_btn).performClick();
        StandIn.awaitReplies(1000);
        List<String> shown = texts(find.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("风铃"));
        // a tap on the middle of the found user's row opens his page
        ListView found = ((PullToRefreshListView) find.findViewById(R.id.search_list_view)).getRefreshableView();
        // The last child is taken as the found user's row.
        View row = found.getChildAt(found.getChildCount() - 1);
        // A DOWN then an UP at the row's centre, in window coordinates, go through the decor view,
        // so the list's own touch handling reaches the row instead of a direct performClick.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            find.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
        }
        // A list view posts its item click when the touch ends, so the looper must run before the
        // started activity is recorded.
        ShadowLooper.idleMainLooper();
        assertEquals(UserMainPageActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myRingShowsOpenWithTheirGuide() throws Exception {
        Activity page = open(MyRingShowActivity.class, new Intent().putExtra("tag_loc", "我的"));
        // isShown() requires the guide row and every ancestor to be visible.
        assertTrue(page.findViewById(R.id.strategy_layout).isShown());
        page.findViewById(R.id.strategy_layout).performClick();
        assertEquals(KuRingCordovaActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seekRingIsPostedWithItsText() throws Exception {
        // The "tag_loc" extra is given as the posting page is opened from its list.
        Activity page = open(PostSeekRingActivity.class, new Intent().putExtra("tag_loc", "求铃|求铃"));
        ((TextView) page.findViewById(R.id.seek_ring_input_desc_edit)).setText("求一首下雨天的铃声");
        page.findViewById(R.id.post).performClick();
        StandIn.awaitReplies(1000);
        // The seek text must arrive as the desc of the first record in the ask table, and the page
        // toasts its result.
        assertEquals("求一首下雨天的铃声", mServer.store.records("ask", null, null).get(0).get("desc"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creatorPageOpenedByItsUserListsTheWorks() throws Exception {
        Activity page = open(ExclusiveMainPageActivity.class, new Intent().putExtra("userid", "20001"));
        // A second wait after open's own, for replies that come after the first round.
        StandIn.awaitReplies(1000);
        List<String> shown = texts(page.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("清晨闹铃"));
    }

    @Test
    public void searchLinkShowsTheRingsOfItsKey() throws Exception {
        // The link is handled by the transit activity, which starts the search; that intent is
        // taken from the application's shadow and built as SearchResultActivity.
        open(StartUpClientTransitActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("KYClient://action=KYSearch&key=清晨闹铃")));
        Activity page = open(SearchResultActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        List<String> shown = texts(page.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("林小雨"));
    }

    @Test
    public void theColourRingLibraryListsTheNumbersRingsAndDeletesOne() throws Exception {
        // as the mine tab's 彩铃管理 opens it for the signed-in number, which has three rings there
        Activity page = open(BaseTitleFragmentActivity.class, new Intent()
                .putExtra("fragment_class_name", CRManagerFragment.class.getName())
                .putExtra("extra_arg_phone_number", "13800000001"));
        // The library is opened for the signed-in account's number and must list exactly three
        // rings.
        ListView list = page.findViewById(R.id.cr_list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list), new ArrayList<>()).contains("清晨闹铃"));

        // A fresh row view is built for position 0 and its delete button clicked, which raises a
        // confirm dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.work_set_delete).performClick();
        ViewGroup confirm = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's touchable views are scanned and the one whose text is "删除" is clicked.
        for (View button : confirm.getTouchables()) {
            if (button instanceof TextView && "删除".contentEquals(((TextView) button).getText())) {
                button.performClick();
            }
        }
        StandIn.awaitReplies(1000);
        // After the server's reply the adapter holds two rows, and the new first row lacks the
        // deleted ring.
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(texts(list.getAdapter().getView(0, null, list), new ArrayList<>()).contains("清晨闹铃"));
    }

    @Test
    public void settingsShowOnlyTheRowsTheyServe() throws Exception {
        Activity settings = open(SettingsActivity.class, new Intent().putExtra("tag_loc", "我的"));
        List<String> shown = texts(settings.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("自动播放下一首") && shown.contains("关于"));
        // the clear-cache row: its words and the size measured
        assertTrue(shown.toString(), shown.contains("清除缓存") && shown.contains("0K"));
        // The account, weibo and feedback rows must not be visible in these settings.
        assertFalse(shown.toString(), shown.contains("账号管理") || shown.contains("新浪微博") || shown.contains("意见反馈"));
    }

    @Test
    public void theAccountManagersBindLabelsTryTheirSignIns() throws Exception {
        // as the mine tab's edit opens it
        Activity page = open(MyAccountManagerActivity.class, new Intent());
        // The toast is reset for each label, so the latest toast belongs to that label; only an UP
        // event at 0,0 is sent, so the check holds only if the label acts on UP alone.
        for (int label : new int[] {R.id.qq_bind_txt, R.id.sina_bind_txt, R.id.tencent_bind_txt}) {
            ShadowToast.reset();
            page.findViewById(label).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            // the sign-in stand-in cannot sign in, which the app tells
            assertEquals(page.getString(R.string.authorize_failed), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theAboutsServiceRowDialsTheDefaultNumberBeforeTheServerSettingsLoad() throws Exception {
        // Clearing configsResult removes the server's settings, so the number dialed must be the
        // string resource.
        MyApplication.getInstance().configsResult = null;
        Activity about = openAbout();
        about.findViewById(R.id.service_info).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals("tel:" + about.getString(R.string.open_kuyin_server_caller_num), dial.getDataString());
    }

    /** The settings as the mine tab opens them, then their about row. */
    private static Activity openAbout() throws Exception {
        // Each call builds new settings and about pages; the about page is whatever the about row
        // starts, built as AboutContentActivity.
        Activity settings = open(SettingsActivity.class, new Intent().putExtra("tag_loc", "我的"));
        settings.findViewById(R.id.about_layout).performClick();
        return open(AboutContentActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void goodAppsOfTheSettingsOfferTheDownloadOfTheAppTapped() throws Exception {
        // a device with a mounted card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks, with 50000 free and 50000 available, for the external storage
        // path, so the download sees free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Activity settings = open(SettingsActivity.class, new Intent().putExtra("tag_loc", "我的"));
        settings.findViewById(R.id.app_recommend_layout).performClick();
        Activity apps = open(GoodAppActivity.class, shadowOf(settings).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) apps.findViewById(R.id.list_view)).getRefreshableView();
        // The first data row past the headers is clicked, which raises the download dialog.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();

        // an app with a download address asks whether to download it
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        // The dialog must show the name of the first row of the apps table and the download
        // question.
        String name = mServer.catalogue.table("apps").get(0).get("appname");
        assertTrue(shown.toString(), shown.contains(name) && shown.contains("是否确定下载？"));
    }

    @Test
    public void feedbackWithoutSearchTextPostsItsSeekRing() throws Exception {
        // An empty QueryConfigsResult gives the page non-null configs that carry no server values.
        MyApplication.getInstance().configsResult = new QueryConfigsResult();
        Activity page = open(SearchFeedbackActivity.class, new Intent());
        // The seekring control switches the form to seeking a ring; the typed text is sent with
        // comit and exactly one ask record must follow.
        page.findViewById(R.id.seekring).performClick();
        ((TextView) page.findViewById(R.id.edit)).setText("雨声");
        page.findViewById(R.id.comit).performClick();
        StandIn.awaitReplies(1000);
        assertEquals(1, mServer.store.records("ask", null, null).size());
    }
}
