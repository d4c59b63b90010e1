/*
 * Drives the newer home's mine tab through the NewerHome rule against the server at mHome.server.
 * Tests seed its store with records and marks and read expected titles from its catalogue.
 * openMineTab opens the home as a user and returns the tab, and item finds a row by id. Each test
 * calls a presenter click, follows the started page with NewerHome.next and checks that page or
 * the tab afterwards. openedPage downloads the HTML of the web page opened last. The Media
 * provider, registered under the media authority, gives the local-audio test its one song.
 */
package com.iflytek.kuyin.bizmine.minetab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.changering.ChangeRingByRecFragment;
import com.iflytek.kuyin.bizmine.changering.localaudio.ChangeRingByLocalAudioFragment;
import com.iflytek.kuyin.bizmine.messagecenter.MessageCenterItem;
import com.iflytek.kuyin.bizmine.messagecenter.MessageListFragment;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineMangerItemViewHolder;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineShowItemViewHolder;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineTabAdapter;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineUserInfoItemViewHolder;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineUsingItemViewHolder;
import com.iflytek.kuyin.bizmvring.mvlist.view.changewallpaper.ChangeWallpaperTabFragment;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.NewerHome;
import com.iflytek.ringres.myringlist.MyDiyRingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandIn;
import server.Store;

/** The newer home's mine tab over the stand-in: its counts and colour-ring row, my DIY rings, a local ring set, a wallpaper set, its web rows, the message center. */
@RunWith(RobolectricTestRunner.class)
public class MineTabPresenterTest {

    /** The phone's media store with one song. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can set the song's path before buildContentProvider creates the
         * provider; it fills the fourth value of the row.
         */
        static String sPath;
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row whatever the uri, selection or sort. Arrays.copyOf fits the six values
         * to the projection by position. A projection of four columns gets the first four values,
         * and one of eight gets all six followed by two nulls, so callers must list their columns
         * in this order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(Arrays.copyOf(new Object[]{"5", "Song", "Singer", sPath, 30000L, 2048L}, projection.length));
            return cursor;
        }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        /**
         * Writes are inert: insert returns null, delete reports 0 rows and update reports 1.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
    }

    /**
     * JUnit builds a new test object per method, so each test has its own NewerHome.
     */
    @Rule
    public NewerHome mHome = new NewerHome();
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Opens the home as user and returns its mine tab. For a non-null user it first needs
     * StandIn.await to see that UserMgr has a phone number, because the colour-ring row's query
     * uses that number. With a null user the || skips the wait.
     */
    private MineTabFragment openMineTab(String user) {
        mHome.open(user);
        // the colour-ring row asks by the phone number that the home's start-up query brings
        assertTrue(user == null || StandIn.await(() -> UserMgr.getInstance().hasPhoneNumber()));
        return mHome.tab(com.iflytek.ringdiyclient.R.string.home_tab_mine);
    }

    /**
     * getSpecifyItemIndex turns an item id into a position in mTabItemList, and the row is read
     * from that position.
     */
    private static MineTabItem item(MineTabAdapter adapter, int id) {
        return adapter.mTabItemList.get(adapter.getSpecifyItemIndex(id));
    }

    @Test
    public void theTabShowsTheUsersRingsAndOpensHisDiyRings() throws Exception {
        // user 20001 (phone 13800000001 with three colour rings, six rings of his own, follows 20002) made
        // 101007 his colour ring, set 101005 as a local ring and collected one ring
        mHome.server.store.record("defaultcr", Store.fields("phone", "13800000001", "ring", "101007"));
        mHome.server.store.mark("setring", "20001", "101005", true);
        mHome.server.store.mark("collect", "20001", "101002", true);
        // The ring download folder is emptied and given exactly two mp3 files, which is where the
        // downloaded count of 2 comes from.
        File downloads = new File(FolderMgr.getInstance().getRingringBaseDir());
        FolderMgr.recursionDeleteFile(downloads); // what other tests downloaded
        downloads.mkdirs();
        new File(downloads, "Rain_app_Singer.mp3").createNewFile();
        new File(downloads, "Snow_app_Singer.mp3").createNewFile();

        MineTabFragment mine = openMineTab("20001");
        MineTabAdapter adapter = mine.getAdapter();
        // The expected colour-ring subtitle is the catalogue title of 101007, the ring the
        // defaultcr record sets for the user's phone.
        String current = mHome.server.catalogue.row("rings", "101007").get("title");
        // ordered, DIY, downloaded, collected
        int[] counts = {3, 6, 2, 1};
        // The counts trace back to the seeds: 3 colour rings on the phone, 6 rings of the user's
        // own, the 2 files just created and the 1 collect mark. StandIn.await must see the
        // subtitle and all four counts at the same time.
        assertTrue(StandIn.await(() -> current.equals(item(adapter, MineTabPresenter.ITEM_ID_CR).mSubTitle)
                && Arrays.equals(counts, item(adapter, MineTabPresenter.ITEM_ID_RING_MANAGER).mItemSubNum)));
        assertArrayEquals(counts, item(adapter, MineTabPresenter.ITEM_ID_RING_MANAGER).mItemSubNum);
        assertEquals("1", ((MineUserInfoItemViewHolder) mine.getChildView(0)).mLikeNumTv.getText().toString());

        // clickMyRingDiy must open the DIY ring page for the signed-in user, querying 20001 with
        // mSelfPage set.
        mine.mPresenter.clickMyRingDiy();
        BaseTitleFragmentActivity page = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        MyDiyRingFragment rings = (MyDiyRingFragment) page.getFragment();
        assertEquals("20001", rings.mQueryUsid);
        assertTrue(rings.mSelfPage);
    }

    @Test
    public void theColourRingRowShowsTheLibrarysFirstRingWhenNoneWasSet() {
        // user 20002's phone 13800000002 holds 101002 in its library and set no default
        MineTabAdapter adapter = openMineTab("20002").getAdapter();
        // Without a default set, the row must fall back to the catalogue title of 101002.
        String first = mHome.server.catalogue.row("rings", "101002").get("title");
        assertTrue(StandIn.await(() -> first.equals(item(adapter, MineTabPresenter.ITEM_ID_CR).mSubTitle)));
    }

    @Test
    public void theColourRingChangePageListsTheCopyrightRings() {
        // The loop keeps the last ChangeRingByRecFragment among the page's child fragments; if
        // none is there, rec stays null and the getView call below throws.
        openMineTab("20001").mPresenter.clickChangeCRing();
        BaseTitleFragmentActivity page = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        Fragment rec = null;
        for (Fragment f : page.getFragment().getChildFragmentManager().getFragments()) {
            rec = f instanceof ChangeRingByRecFragment ? f : rec;
        }
        RecyclerView list = rec.getView().findViewById(com.iflytek.lib.view.R.id.xrecyclerview);
        // 101002 is a copyright ring (type 2)
        String copyright = mHome.server.catalogue.row("rings", "101002").get("title");
        assertTrue(StandIn.await(() -> NewerHome.ringTitles(list).contains(copyright)));
    }

    @Test
    public void aLocalAudioSetOnTheChangeRingPageBecomesThePhonesRingtone() throws Exception {
        // A 2048-byte file gives the media row a real path. Media.sPath must be set before the
        // provider is built and registered under the media authority.
        File song = new File(mApp.getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[2048]);
        }
        Media.sPath = song.getPath();
        Robolectric.buildContentProvider(Media.class).create("media");

        MineTabFragment mine = openMineTab(null);
        mine.mPresenter.clickChangePhoneRing();
        // The change-ring page is started for a result. IntentForResult keeps its intent, which is
        // used both to build the page and to route its result back.
        ShadowActivity.IntentForResult opened = shadowOf(mHome.home).getNextStartedActivityForResult();
        BaseTitleFragmentActivity page = Robolectric.buildActivity(BaseTitleFragmentActivity.class, opened.intent)
                .setup().get();
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(4);
        // Page 4 of the pager holds the local audio list, and the loop picks out its
        // ChangeRingByLocalAudioFragment among the child fragments.
        ChangeRingByLocalAudioFragment local = null;
        for (Fragment f : page.getFragment().getChildFragmentManager().getFragments()) {
            local = f instanceof ChangeRingByLocalAudioFragment ? (ChangeRingByLocalAudioFragment) f : local;
        }
        RecyclerView list = local.mRecyclerView;
        // The wait's outcome is not asserted; the getChildAt calls below rely on the single row
        // coming from the Media provider.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // The list is measured and laid out again after the row click, so that getChildAt(0) finds
        // the row's local_audio_action_tv.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.local_audio_action_tv).performClick();

        // The page's result code and intent are handed back to the home as a finishing page would
        // hand them. The home must then make the media row with id 5 the default ringtone.
        shadowOf(mHome.home).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("content://media/internal/audio/media/5",
                String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(mHome.home, RingtoneManager.TYPE_RINGTONE)));
    }

    @Test
    public void aWallpaperSetFromTheWallpaperCellShowsThere() {
        MineTabFragment mine = openMineTab(null);
        mine.mPresenter.clickSetOrChangeWallpaper();
        BaseTitleFragmentActivity change = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        // Page 0 of the wallpaper tab's mFragmentList supplies the list whose rows are clicked.
        View hot = ((ChangeWallpaperTabFragment) change.getFragment()).mFragmentList.get(0).getView();
        RecyclerView list = hot.findViewById(R.id.xrecyclerview);
        // At least two items are required because position 1 is clicked below.
        assertTrue(StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        BaseTitleFragmentActivity detail = NewerHome.next(change, BaseTitleFragmentActivity.class);
        // The row click opens a detail page from the change page, and its mv_detail_wallpaper_tv
        // is clicked there.
        detail.findViewById(com.iflytek.kuyin.bizmvbase.R.id.mv_detail_wallpaper_tv).performClick();

        // back on the mine tab
        mHome.tab(com.iflytek.ringdiyclient.R.string.home_tab_ring);
        // The mine tab is left and re-entered before the check. The 4000-pixel-high layout lets
        // rows far down the list, such as the show row, get view holders.
        mine = mHome.tab(com.iflytek.ringdiyclient.R.string.home_tab_mine);
        RecyclerView rows = mine.getView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        MineShowItemViewHolder show = (MineShowItemViewHolder) mine.getChildView(
                mine.getAdapter().getSpecifyItemIndex(MineTabPresenter.ITEM_ID_SHOW));
        assertEquals(mApp.getString(R.string.biz_mine_item_change), show.mWallPaperShowChangeTv.getText().toString());
    }

    @Test
    public void theFeedbackRowOpensAPageTheStandInServes() throws Exception {
        // The page's HTML is passed as the assertion message, so a failure prints what was served.
        openMineTab(null).mPresenter.clickFeedBack();
        String html = openedPage();
        assertTrue(html, html.contains("<title>" + mApp.getString(R.string.biz_mine_tab_item_feedback)));
    }

    @Test
    public void theVideoRingHelperAndPluginRowsOpenPagesTheStandInServes() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MineTabFragment mine = openMineTab(null);
        // The tall layout is needed before getChildView can reach both the row with item id 15 and
        // the ring manager row.
        RecyclerView rows = mine.getView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);

        ((MineUsingItemViewHolder) mine.getChildView(mine.getAdapter().getSpecifyItemIndex(15))).mSubTitleTv.performClick();
        // Clicking that row's subtitle must open a page whose title starts with the video ring
        // helper label.
        String html = openedPage();
        assertTrue(html, html.contains("<title>" + mApp.getString(R.string.biz_mine_video_ring_helper)));

        ((MineMangerItemViewHolder) mine.getChildView(mine.getAdapter().getSpecifyItemIndex(
                MineTabPresenter.ITEM_ID_RING_MANAGER))).mInstallPluginTv.performClick();
        // The ring manager row's install-plugin text opens a second page, read the same way.
        html = openedPage();
        assertTrue(html, html.contains("<title>" + mApp.getString(R.string.biz_mine_install_plugin)));
    }

    /** The web page the home opened last, as the stand-in serves it. */
    private String openedPage() throws Exception {
        // Takes the next BaseTitleFragmentActivity started by the home and reads, from the
        // Robolectric shadow, the url last loaded into its WebViewFragment's web view. It then
        // downloads that url through a URL stream and decodes it as UTF-8.
        BaseTitleFragmentActivity page = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        String url = shadowOf(((WebViewFragment) page.getFragment()).mWebView).getLastLoadedUrl();
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theMessageCenterTellsOfFollowersAndAComment() {
        // 20001's followers are the catalogue's (风铃 since 2024-05-01 among them); 20002 (风铃) comments on
        // his ring 101001 after the catalogue's 34 comments by others on his rings
        mHome.server.store.record("comment", Store.fields("ring", "101001", "user", "20002", "content", "好听",
                "tm", String.valueOf(System.currentTimeMillis())));
        // The expected fan count is read from the store's follow markers for 20001, not fixed.
        int followers = mHome.server.store.markers("follow", "20001").size();

        openMineTab("20001").mPresenter.clickMsg();
        BaseTitleFragmentActivity center = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        ListView categories = (ListView) center.findViewById(R.id.message_item_lstv);
        MessageCenterItem interactive = (MessageCenterItem) categories.getAdapter().getItem(0);
        MessageCenterItem fans = (MessageCenterItem) categories.getAdapter().getItem(1);
        // Interactive must reach 35, the catalogue's 34 comments plus the one just recorded. Fans
        // must equal the number of follow markers.
        assertTrue(StandIn.await(() -> interactive.mUnreadCount == 35 && fans.mUnreadCount == followers));

        // The fans category sits at position 1. Its view is made through the adapter's getView and
        // clicked, which opens the message list page.
        categories.getAdapter().getView(1, null, categories).performClick();
        BaseTitleFragmentActivity list = NewerHome.next(center, BaseTitleFragmentActivity.class);
        RecyclerView messages = ((MessageListFragment) list.getFragment()).mRecyclerView;
        // There must be at least as many items as followers, and the 2000-pixel-high layout turns
        // them into child rows.
        assertTrue(StandIn.await(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() >= followers));
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 2000);
        List<String> shown = new ArrayList<>();
        // Each child that has a fans row adds its name, content and time joined with no
        // separators. One entry must match the follower's name, the follow text and the follow
        // date.
        for (int i = 0; i < messages.getChildCount(); i++) {
            View row = messages.getChildAt(i).findViewById(R.id.message_fans_fri_rlyt);
            if (row != null) {
                shown.add(((TextView) row.findViewById(R.id.fans_fri_user_name_tv)).getText()
                        + ((TextView) row.findViewById(R.id.fans_fri_message_content)).getText().toString()
                        + ((TextView) row.findViewById(R.id.fans_fri_message_time)).getText());
            }
        }
        assertTrue(shown.toString(), shown.contains("风铃 关注了你2024-05-01"));
    }
}
