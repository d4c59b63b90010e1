/*
 * Builds a ring-show square screen: a looping banner pager sits above a second pager that holds
 * two pull-to-refresh lists, a hot tab and a newest tab. Network responses arrive in
 * onVolleyResponse, keyed by request tag, and cached results arrive as UI handler messages; both
 * paths fill homeResult, hotResult and newestResult, then refresh the banner, the adapters and
 * each list's pull mode. Scroll callbacks from either list translate the shared banner container,
 * and handler messages drive banner auto-advance and the header show/hide animations. A locally
 * released item is kept in pendingItem, and a copy of it is put at the top of the newest list on
 * each load. The broadcast receiver registered in createView is released in onDestroy.
 */
package com.iflytek.ui.ringshow;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.MyViewPager;
import com.iflytek.control.ViewPagerScroller;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowHomesRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowRankingRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Homes_Result;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.releaseringshow.RingShowBroadcasts;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSessionManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.helper.PageStatHelper;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.StringHelper;
import com.iflytek.utility.TimeUtil;
import com.lg.lrcview_master.LrcViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * One object serves as the listener for pager, click, list scroll, header scroll, refresh, network
 * and item callbacks, so each callback reads tabPager.getCurrentItem() or currentTab to tell which
 * tab it concerns.
 */
public class RingShowViewEntity1 extends BaseViewEntity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener,
        com.handmark.pulltorefresh.library.o, com.handmark.pulltorefresh.library.z, VolleyResponseListener,
        OnRingShowActClickListener, RingShowClickListener {
    /**
     * Parses the legacy string SDK field. Below API 11 View.setTranslationY does not exist, so
     * onScroll and a(...) post ScrollTranslateTask or HeaderTranslateTask instead of translating
     * directly.
     */
    public static final boolean isBelowHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
    /**
     * Last home result with data: banner acts plus hot items. Several paths test it for null or
     * size 0 to decide between a full-page empty view and a toast.
     */
    Q_RingShow_Homes_Result homeResult;
    /**
     * When built from a home result, this wraps the same list object as homeResult.mRingShowList.
     * A ranking response for tab "1" points homeResult at its own list, so the two keep sharing
     * one list.
     */
    Q_RingShow_Ranking_Result hotResult;
    Q_RingShow_Ranking_Result newestResult;
    private RingShowActPagerAdapter bannerAdapter;
    private RingShowAdapter hotAdapter;
    RingShowAdapter newestAdapter;
    /**
     * Set in createView as screen width * 150 / 360. For example, a width of 1080 px gives 450 px.
     */
    private int bannerHeight;
    private RingShowReceiver releaseReceiver;
    /**
     * Height given to the blank header view in each list: bannerHeight + headerOffset while the
     * banner is visible, otherwise headerOffset alone.
     */
    private int headerHeight;
    /**
     * Pixel size read from R.dimen.ringshow_square_header_view_height in resetHeaderViews. It is
     * also used for the empty-text margins and by syncListSelection.
     */
    int headerOffset;
    /**
     * Lowest translation the banner container may take: -bannerHeight while the banner shows, 0
     * when it is hidden. onScroll clamps scrollOffset to it.
     */
    private int offsetLimit;
    private View hotHeaderView;
    private View newestHeaderView;
    /**
     * Locally released item, set in onActivityResult. A fresh copy from copyPendingItem is put at
     * index 0 each time newest data loads, so the item stays on top across reloads.
     */
    RingShowItem pendingItem;
    /**
     * Holds "1" or "2", set by requestRanking and loadMoreRanking. Responses and timeouts for tags
     * 275 and -1 go to a tab according to the value at the moment they arrive.
     */
    private String currentTab;
    private Animation hideAnim;
    private Animation showAnim;
    private Animation hideAnimB;
    private Animation showAnimB;
    /**
     * Set to true by animateHeader. onScrollStateChanged will not start the hide animation again
     * while it is true.
     */
    boolean isHiding;
    /**
     * Lets onResume skip its reload work on the first call.
     */
    private boolean firstResume = true;
    /**
     * Item whose detail screen was opened with request code 11. onActivityResult later removes it
     * or updates its flower count.
     */
    private RingShowItem selectedItem;
    private LayoutInflater inflater;
    private ViewStub emptyStub;
    private View emptyPlaceholder;
    private TextView emptyText;
    MyViewPager bannerPager;
    private ImageView[] dotViews;
    private ViewPager tabPager;
    private View bannerLayout;
    private LinearLayout dotsLayout;
    private View tabBar;
    private View sideLayer;
    View scrollHint;
    private View hotTab;
    private TextView hotTabText;
    private View hotIndicator;
    private View newestTab;
    private TextView newestTabText;
    private View newestIndicator;
    /**
     * Banner translation last computed by onScroll. Handler message 1504 resets it to 0.
     */
    int scrollOffset = 0;
    private View flowerRankButton;
    View bannerContainer;
    View pinnedView;
    /**
     * Offset last reported through a(...). onScroll adds it to the scroll distance while list
     * position 0 is first visible.
     */
    int listOffset = 0;
    /**
     * When true and listOffset is 0, onScroll skips exactly one callback and then clears the flag.
     */
    boolean skipNextScroll = false;
    private ViewStub hotEmptyStub;
    private View hotEmptyView;
    private ViewStub newestEmptyStub;
    private View newestEmptyView;
    private TextView hotEmptyText;
    private TextView newestEmptyText;
    PullToRefreshListView hotListView;
    PullToRefreshListView newestListView;

    /**
     * Fills only the inherited statistics location fields. The views are built later in
     * createView.
     */
    public RingShowViewEntity1(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
        mLoc = "秀吧|铃声MV";
        mLocName = "铃声MV";
        mLocType = NewStat.LOCTYPE_RINGSHOWSQUARE;
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestId) {
        HttpRequestManager.cancelRequest(Integer.valueOf(requestId));
        switch (requestId) {
            // If nothing has loaded yet, the whole page switches to the full-page empty view with
            // the timeout text. If data is already shown, it stays and only a toast appears.
            case 274 /*274*/:
                hotListView.j();
                if (homeResult == null || homeResult.size() <= 0) {
                    setHotPagerEmptyState(true, mContext.getString(R.string.toast_wait_timeout));
                    return;
                } else {
                    toast(R.string.toast_wait_dialog_timeout);
                    return;
                }
            case 275 /*275*/:
                // Which list is affected depends on currentTab. When currentTab is neither "1" nor
                // "2", nothing happens.
                if ("1".equals(currentTab)) {
                    hotListView.j();
                    if (hotResult == null || hotResult.size() <= 0) {
                        setHotEmptyState(true, mContext.getString(R.string.toast_wait_timeout));
                        return;
                    } else {
                        toast(R.string.toast_wait_dialog_timeout);
                        return;
                    }
                } else if ("2".equals(currentTab)) {
                    newestListView.j();
                    if (newestResult == null || newestResult.size() <= 0) {
                        setNewestEmptyState(true, mContext.getString(R.string.toast_wait_timeout));
                        return;
                    } else {
                        toast(R.string.toast_wait_dialog_timeout);
                        return;
                    }
                } else {
                    return;
                }
            // -1 is the id loadMoreRanking forces on paging requests. A paging timeout therefore
            // keeps the items already shown and only toasts.
            case -1 /*-1*/:
                if ("1".equals(currentTab)) {
                    hotListView.j();
                    toast(R.string.toast_wait_dialog_timeout);
                    return;
                } else if ("2".equals(currentTab)) {
                    newestListView.j();
                    toast(R.string.toast_wait_dialog_timeout);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Assumes the dialog is a WaitDialog; its requestId names the request to cancel.
        HttpRequestManager.cancelRequest(Integer.valueOf(((WaitDialog) dialog).requestId));
    }

    @Override
    protected View createView() {
        inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.fragment_ringshow_square, null);
        emptyStub = (ViewStub) contentView.findViewById(R.id.empty_stub);
        bannerContainer = contentView.findViewById(R.id.banner_container);
        bannerLayout = contentView.findViewById(R.id.banner_layout);
        bannerPager = (MyViewPager) contentView.findViewById(R.id.banner);
        bannerPager.setOnPageChangeListener(this);
        bannerPager.setOnClickListener(this);
        dotsLayout = (LinearLayout) contentView.findViewById(R.id.banner_dots_layout);
        ScreenInfo screenInfo = MyApplication.getInstance().screenInfo;
        // Keeps the banner at a 150:360 height-to-width ratio. For example, a width of 720 px
        // gives 300 px.
        this.bannerHeight = (screenInfo.width * 150) / 360;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        lp.height = this.bannerHeight;
        lp.width = screenInfo.width;
        try {
            // Replace the pager's scroller so banner pages switch more slowly
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(bannerPager.getContext());
            scrollerField.set(bannerPager, scroller);
            scroller.duration = 800;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.hotTab = contentView.findViewById(R.id.hot_tab);
        this.hotTabText = (TextView) contentView.findViewById(R.id.hot_tab_text);
        this.newestTab = contentView.findViewById(R.id.newest_tab);
        this.newestTabText = (TextView) contentView.findViewById(R.id.newest_tab_text);
        this.hotIndicator = contentView.findViewById(R.id.hot_tab_indicator);
        this.newestIndicator = contentView.findViewById(R.id.newest_tab_indicator);
        this.flowerRankButton = contentView.findViewById(R.id.flower_rank_btn);
        // The tab label and its container both register, so onClick switches tabs whichever one
        // receives the touch.
        this.flowerRankButton.setOnClickListener(this);
        this.hotTab.setOnClickListener(this);
        this.hotTabText.setOnClickListener(this);
        this.newestTab.setOnClickListener(this);
        this.newestTabText.setOnClickListener(this);
        this.tabPager = (ViewPager) contentView.findViewById(R.id.pager);
        tabBar = contentView.findViewById(R.id.tab_bar);
        sideLayer = contentView.findViewById(R.id.side_layer);
        scrollHint = contentView.findViewById(R.id.scroll_hint);
        pinnedView = contentView.findViewById(R.id.pull_to_refresh_header);
        this.tabBar.setOnClickListener(this);
        this.bannerContainer.setFocusable(false);
        ArrayList<View> views = new ArrayList();
        // The same list layout is inflated twice. Each copy has its own list and empty stub,
        // looked up inside that copy.
        View hotListView = inflater.inflate(R.layout.fragment_ptr_listview, null);
        this.hotListView = (PullToRefreshListView) hotListView.findViewById(R.id.ptr_listview);
        this.hotEmptyStub = (ViewStub) hotListView.findViewById(R.id.empty_stub);
        View newestListView = inflater.inflate(R.layout.fragment_ptr_listview, null);
        this.newestListView = (PullToRefreshListView) newestListView.findViewById(R.id.ptr_listview);
        this.newestEmptyStub = (ViewStub) newestListView.findViewById(R.id.empty_stub);
        // Both lists share this object as scroll, header-scroll and refresh listener. The
        // callbacks decide the tab from tabPager, not from the list argument.
        this.hotListView.setOnScrollListener(this);
        this.newestListView.setOnScrollListener(this);
        this.hotListView.setOnHeaderScrollListener(this);
        this.newestListView.setOnHeaderScrollListener(this);
        this.hotListView.setOnRefreshListener(this);
        this.newestListView.setOnRefreshListener(this);
        views.add(hotListView);
        views.add(newestListView);
        this.tabPager.setAdapter(new MyPagerAdapter(views));
        this.tabPager.setOnPageChangeListener(new TabPageChangeListener(this, (byte) 0));
        // With two pages this keeps both list pages attached, so switching tabs never rebuilds a
        // list or its adapter.
        this.tabPager.setOffscreenPageLimit(views.size());
        updateTabState(0);
        // Must run after both list fields are assigned, because it writes the tip text into each
        // list.
        refreshTips();
        // Registered only once per instance. The receiver listens for release success, release
        // failure and the "rm_ringshow_uuid" action, and onDestroy unregisters it.
        if (this.releaseReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RingShowBroadcasts.actionSuccess);
            filter.addAction(RingShowBroadcasts.actionFailed);
            filter.addAction("rm_ringshow_uuid");
            this.releaseReceiver = new RingShowReceiver(this, (byte) 0);
            this.mActivity.registerReceiver(this.releaseReceiver, filter);
        }
        return contentView;
    }

    private void refreshTips() {
        // Falls back to the default pull label when the config, its display info or its tip list
        // is null or empty. Otherwise one tip is picked at random; with 3 tips, nextInt(3) picks
        // index 0, 1 or 2.
        String tip = mContext.getString(R.string.pull_to_refresh_pull_label);
        MyApplication app = MyApplication.getInstance();
        QueryConfigsResult configs = app.getQueryConfigsResult();
        if (!(configs == null || configs.mDisplayInfo == null || configs.mDisplayInfo.mRefTips == null || configs.mDisplayInfo.mRefTips.isEmpty())) {
            tip = configs.mDisplayInfo.mRefTips.get(new Random().nextInt(configs.mDisplayInfo.mRefTips.size()));
        }
        // The same text goes through the a, c and b setters for PULL_FROM_START on both lists. A
        // new tip is chosen on every resume after the first.
        this.hotListView.a(tip, Mode.PULL_FROM_START);
        this.hotListView.c(tip, Mode.PULL_FROM_START);
        this.hotListView.b(tip, Mode.PULL_FROM_START);
        this.newestListView.a(tip, Mode.PULL_FROM_START);
        this.newestListView.c(tip, Mode.PULL_FROM_START);
        this.newestListView.b(tip, Mode.PULL_FROM_START);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after unregistering, so a second onDestroy call does not try to
        // unregister again.
        if (this.releaseReceiver != null) {
            this.mActivity.unregisterReceiver(this.releaseReceiver);
            this.releaseReceiver = null;
        }
    }

    public final void loadCachedHomes() {
        // The task runs right away only when deferUntilLoaded returns false. Otherwise
        // CacheForEverHelper has accepted it for later.
        Runnable task = new CacheLoadTask(this);
        if (!CacheForEverHelper.deferUntilLoaded(task)) {
            task.run();
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        switch (msg.what) {
            // Rebuilds the hot tab from whatever homeResult holds. The hot list is then put into
            // its refreshing state even when homeResult is empty.
            case 1503 /*1503*/:
                if (this.homeResult != null && this.homeResult.size() > 0) {
                    setHotPagerEmptyState(false, null);
                    showBanner(this.homeResult.mRingShowActList);
                    if (this.homeResult.ringShowSize() > 0) {
                        this.hotResult = new Q_RingShow_Ranking_Result();
                        // hasMore "1" lets the first page built from home data be paged with
                        // pull-up.
                        this.hotResult.hasMore = "1";
                        this.hotResult.mRingShowList = this.homeResult.mRingShowList;
                    }
                    showHotList(this.homeResult.mRingShowList);
                    if (this.hotResult == null || !this.hotResult.hasMore()) {
                        this.hotListView.setMode(Mode.PULL_FROM_START);
                        this.hotListView.l();
                    } else {
                        this.hotListView.setMode(Mode.BOTH);
                    }
                }
                // Runs after showBanner has set the banner's visibility, because the spacer height
                // depends on it.
                resetHeaderViews();
                setHotEmptyState(false, null);
                this.hotListView.setRefreshing(true);
                break;
            // Posted by onPullUpToRefresh when the hot tab has no further page.
            case 1505 /*1505*/:
                this.hotListView.j();
                break;
            // Banner auto-advance tick. Most handlers cancel it and post it again 5000 ms later,
            // so at most one tick is pending.
            case 1506 /*1506*/:
                this.mActivity.runOnUiThread(new AutoScrollTask(this));
                break;
            // Posted 400 ms after list scrolling stops. It plays the show animations on the pinned
            // view, the scroll hint and the side layer, with a new listener attached each time.
            case 1509 /*1509*/:
                if (this.showAnim == null) {
                    this.showAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.up_in_0);
                }
                this.showAnim.setAnimationListener(new ShowAnimListener(this));
                this.pinnedView.startAnimation(this.showAnim);
                this.scrollHint.startAnimation(this.showAnim);
                if (this.showAnimB == null) {
                    this.showAnimB = AnimationUtils.loadAnimation(this.mContext, R.anim.right_in_1);
                }
                this.sideLayer.startAnimation(this.showAnimB);
                break;
            // Posted by onPullUpToRefresh when the newest tab has no further page.
            case 1510 /*1510*/:
                this.newestListView.j();
                break;
            // Loads the newest list from the disk cache. A missing entry or an entry of another
            // type leaves newestResult null, and the list is still put into its refreshing state.
            case 1504 /*1504*/:
                Object obj = CacheForEverHelper.getCache("key_ringshow_square_new_res");
                if (obj == null || !(obj instanceof Q_RingShow_Ranking_Result)) {
                    this.newestResult = null;
                } else {
                    this.newestResult = (Q_RingShow_Ranking_Result) obj;
                }
                if (this.newestResult != null && this.newestResult.size() > 0) {
                    // A new copy is inserted rather than pendingItem itself. Release-status
                    // changes must therefore be applied to both objects, as onClickRingShowRetry
                    // does.
                    if (this.pendingItem != null) {
                        RingShowItem pending = copyPendingItem();
                        if (pending != null) {
                            this.newestResult.addRingShow(pending, 0);
                        }
                    }
                    showNewestList(this.newestResult.mRingShowList);
                    if (this.newestResult == null || !this.newestResult.hasMore()) {
                        this.newestListView.setMode(Mode.PULL_FROM_START);
                        this.newestListView.l();
                    } else {
                        this.newestListView.setMode(Mode.BOTH);
                    }
                }
                setNewestEmptyState(false, null);
                this.newestListView.setRefreshing(true);
                this.scrollOffset = 0;
                break;
        }
    }

    private void showBanner(ArrayList<RingShowAct> banners) {
        // An empty or null banner list hides the whole banner layout. resetHeaderViews and the
        // empty views then size themselves without it.
        if (banners == null || banners.isEmpty()) {
            this.bannerLayout.setVisibility(View.GONE);
            return;
        }
        this.bannerLayout.setVisibility(View.VISIBLE);
        ArrayList<RingShowAct> newList = new ArrayList();
        // At most 10 banners are shown. With 13, only the first 10 are kept.
        if (banners.size() > 10) {
            newList.addAll(banners.subList(0, 10));
        } else {
            newList.addAll(banners);
        }
        // An existing adapter is updated in place through its actList and count fields, so the
        // pager position and the auto-loop offset are kept.
        if (this.bannerAdapter != null) {
            RingShowActPagerAdapter adapter = this.bannerAdapter;
            int size = newList.size();
            adapter.actList = newList;
            adapter.count = size;
            this.bannerAdapter.notifyDataSetChanged();
        } else {
            this.bannerAdapter = new RingShowActPagerAdapter(newList, this.mActivity, this);
            this.bannerPager.setAdapter(this.bannerAdapter);
            int cnt = newList.size();
            // Start far into the pager so the banner can be swiped in both directions
            int startAt = cnt * 1000;
            if (cnt > 1) {
                this.bannerPager.setCurrentItem(startAt, false);
            }
        }
        // Called after the adapter is set, so getCurrentItem already reflects the start position
        // used for the dot highlight.
        updateBannerDots(newList);
    }

    private void updateBannerDots(ArrayList<RingShowAct> datas) {
        // Hides the whole banner when the list is empty. Other callers pass showBanner's capped
        // copy, which is never empty here.
        if (datas.isEmpty()) {
            this.bannerLayout.setVisibility(View.GONE);
            return;
        }
        int cnt = datas.size();
        // With one banner there is nothing to page, so the dots are hidden. The method returns
        // before scheduling auto-advance.
        if (cnt <= 1) {
            this.dotsLayout.setVisibility(View.GONE);
            if (this.dotViews != null) {
                this.dotsLayout.removeAllViews();
                this.dotViews = null;
                return;
            }
            return;
        }
        if (cnt > 10) {
            cnt = 10;
        }
        this.dotsLayout.setVisibility(View.VISIBLE);
        // The highlighted dot is the pager item modulo the count. For example, item 4001 with 4
        // banners highlights dot 1.
        int pos = this.bannerPager.getCurrentItem() % cnt;
        // Dots are rebuilt only when their number changes. If the count is unchanged, the existing
        // dots keep their current highlight.
        if (this.dotViews == null || this.dotViews.length != cnt) {
            this.dotsLayout.removeAllViews();
            this.dotViews = new ImageView[cnt];
            int size = LrcViewUtil.getPointSize(this.mContext);
            for (int i = 0; i < cnt; i++) {
                ImageView dot = new ImageView(this.mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // Half a dot's size on each side, so the gap between two dots equals one dot. A
                // size of 10 px gives 5 px per side.
                lp.setMargins(size / 2, 0, size / 2, 0);
                dot.setLayoutParams(lp);
                this.dotViews[i] = dot;
                this.dotsLayout.addView(dot);
                if (i == pos) {
                    this.dotViews[i].setBackgroundResource(R.drawable.lrc_editsubmit_slid_point_selected);
                } else {
                    this.dotViews[i].setBackgroundResource(R.drawable.lrc_editsubmit_slid_point_normal);
                }
            }
        }
        // Removing first ensures only one auto-advance tick is pending, 5000 ms from now.
        this.mUIHandler.removeMessages(1506);
        this.mUIHandler.sendEmptyMessageDelayed(1506, 5000);
    }

    void updateTabState(int index) {
        // Only indexes 0 and 1 are handled; any other index leaves both tabs as they are.
        if (index == 0) {
            this.hotTabText.setTextColor(this.mContext.getResources().getColor(R.color.colorPrimary));
            this.hotIndicator.setVisibility(View.VISIBLE);
            this.newestTabText.setTextColor(this.mContext.getResources().getColor(R.color.gray));
            this.newestIndicator.setVisibility(View.GONE);
        } else if (index == 1) {
            this.hotTabText.setTextColor(this.mContext.getResources().getColor(R.color.gray));
            this.hotIndicator.setVisibility(View.GONE);
            this.newestTabText.setTextColor(this.mContext.getResources().getColor(R.color.colorPrimary));
            this.newestIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void resetHeaderViews() {
        // Old spacer headers are removed before new ones are added, so repeated calls never stack
        // spacers.
        if (this.hotHeaderView != null) {
            this.hotListView.getRefreshableView().removeHeaderView(this.hotHeaderView);
        }
        if (this.newestHeaderView != null) {
            this.newestListView.getRefreshableView().removeHeaderView(this.newestHeaderView);
        }
        this.headerOffset = this.mContext.getResources().getDimensionPixelSize(R.dimen.ringshow_square_header_view_height);
        // Example: bannerHeight 450 and headerOffset 120 give headerHeight 570 and offsetLimit
        // -450. Without the banner, headerHeight is 120 and offsetLimit is 0.
        if (this.bannerLayout.getVisibility() == View.VISIBLE) {
            this.headerHeight = this.bannerHeight + this.headerOffset;
            this.offsetLimit = -this.bannerHeight;
        } else {
            this.headerHeight = this.headerOffset;
            this.offsetLimit = 0;
        }
        this.hotHeaderView = new View(this.mContext);
        this.newestHeaderView = new View(this.mContext);
        // The spacer reserves room at the top of each list for the banner container, which moves
        // by translation instead of scrolling with the list. Both spacers share one LayoutParams
        // object.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(MyApplication.getInstance().screenInfo.width, this.headerHeight);
        this.hotHeaderView.setLayoutParams(lp);
        this.newestHeaderView.setLayoutParams(lp);
        this.hotListView.getRefreshableView().addHeaderView(this.hotHeaderView);
        this.newestListView.getRefreshableView().addHeaderView(this.newestHeaderView);
    }

    private void showHotList(ArrayList<RingShowItem> hots) {
        // A null or empty list shows the hot empty view with its message and leaves any existing
        // adapter untouched.
        if (hots == null || hots.isEmpty()) {
            setHotEmptyState(true, this.mContext.getString(R.string.toast_ringshow_empty));
            return;
        }
        setHotEmptyState(false, null);
        // The adapter is created once and afterwards only receives new items through setItems.
        if (this.hotAdapter != null) {
            this.hotAdapter.setItems(hots);
            return;
        }
        this.hotAdapter = new RingShowAdapter(this.mContext, this.hotListView.getRefreshableView(), hots, this);
        // Hot rows hide the creation time; newest rows keep the adapter's default.
        this.hotAdapter.showCreateTime = false;
        this.hotListView.setAdapter(this.hotAdapter);
    }

    private void showNewestList(ArrayList<RingShowItem> newestList) {
        if (newestList == null || newestList.isEmpty()) {
            setNewestEmptyState(true, this.mContext.getString(R.string.toast_newest_empty));
            return;
        }
        setNewestEmptyState(false, null);
        if (this.newestAdapter != null) {
            this.newestAdapter.setItems(newestList);
            return;
        }
        this.newestAdapter = new RingShowAdapter(this.mContext, this.newestListView.getRefreshableView(), newestList, this);
        this.newestListView.setAdapter(this.newestAdapter);
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 comes from startReleaseRingShow. The returned release item becomes a
        // local RingShowItem with release status 0 and the current time as its creation time.
        if (requestCode == 10) {
            if (data != null) {
                RingShowReleaseItem tempItem = (RingShowReleaseItem) data.getSerializableExtra("ringshow");
                if (tempItem != null) {
                    RingShowItem item = new RingShowItem();
                    item.content = tempItem.cnt;
                    item.rsName = tempItem.rsname;
                    item.wkName = tempItem.wkname;
                    item.bgImgs = new ArrayList(tempItem.tmpBimgs);
                    // Reads the avatar through the current session's account info. The chain
                    // assumes a session with account info exists.
                    item.userPic = AppSessionManager.getInstance().getSession().getAccountInfo().getAccountInfo().mHeadPicUrl;
                    item.id = String.valueOf(tempItem.uuid);
                    item.createTime = TimeUtil.currentTime();
                    item.mIsLoc = true;
                    item.mReleaseStatus = 0;
                    // A new release always switches to the newest tab, where the local item
                    // appears.
                    if (this.tabPager.getCurrentItem() != 1) {
                        this.tabPager.setCurrentItem(1);
                    }
                    this.pendingItem = item;
                    // If the newest list already has data, the item itself goes on top and the
                    // list is scrolled so it shows. Otherwise it is only remembered in pendingItem
                    // and inserted on the next load.
                    if (this.newestResult != null && this.newestResult.size() > 0) {
                        this.newestResult.addRingShow(item, 0);
                        if (this.newestAdapter != null) {
                            this.newestAdapter.notifyDataSetChanged();
                            this.newestListView.getRefreshableView().setSelection(1);
                        }
                    }
                }
            }
        } else if (requestCode == 11 && this.selectedItem != null && data != null) {
            if (data.getBooleanExtra("ringshow_delete_result_ok", false)) {
                // The tab is read when the result arrives, so the removal happens in whichever
                // list is current at that moment.
                int pos = this.tabPager.getCurrentItem();
                if (pos == 0) {
                    if (this.hotResult != null && !this.hotResult.isEmpty()) {
                        // When the last item is deleted, the tab is reloaded with tab id "1" or
                        // "2" instead of showing an empty adapter.
                        this.hotResult.mRingShowList.remove(this.selectedItem);
                        if (this.hotResult.isEmpty()) {
                            requestRanking("1", false);
                        } else if (this.hotAdapter != null) {
                            this.hotAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (pos == 1 && this.newestResult != null && !this.newestResult.isEmpty()) {
                    this.newestResult.mRingShowList.remove(this.selectedItem);
                    if (this.newestResult.isEmpty()) {
                        requestRanking("2", false);
                    } else if (this.newestAdapter != null) {
                        this.newestAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Without a delete flag, a non-empty "ringshow_flowers" value replaces the item's
                // flower count and redraws the current tab's list.
                String prev = data.getStringExtra("ringshow_flowers");
                if (StringHelper.isNotEmpty(prev)) {
                    this.selectedItem.flowers = prev;
                    int tabIndex = this.tabPager.getCurrentItem();
                    if (tabIndex == 0) {
                        if (this.hotAdapter != null) {
                            this.hotAdapter.notifyDataSetChanged();
                        }
                    } else if (tabIndex == 1 && this.newestAdapter != null) {
                        this.newestAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // A pull-down on the hot tab reloads the whole home result, banners included. On the
        // newest tab only ranking "2" is reloaded.
        int index = this.tabPager.getCurrentItem();
        if (index == 0) {
            requestHomeList(false);
        } else if (index == 1) {
            requestRanking("2", false);
        }
    }

    private void requestHomeList(boolean isFirst) {
        // The request is sent before the wait dialog or timer starts. With isFirst a blocking wait
        // dialog carries the request's timeout; otherwise only a timer is started.
        RingShowHomesRequest request = new RingShowHomesRequest("1");
        HttpRequestSender.send(request, this).execute();
        if (isFirst) {
            showWaitDialog(30000, true, request.getRequestId());
        } else {
            startTimer(request.getRequestId(), 0);
        }
    }

    private void requestRanking(String tabId, boolean isFirst) {
        // currentTab is set before sending, because the response and timeout for this request are
        // routed by it.
        this.currentTab = tabId;
        RingShowRankingRequest request = new RingShowRankingRequest(tabId, null);
        HttpRequestSender.send(request, this).execute();
        if (isFirst) {
            showWaitDialog(30000, true, request.getRequestId());
        } else {
            startTimer(request.getRequestId(), 0);
        }
    }

    private boolean loadMoreRanking(String tabId) {
        // currentTab changes even when the method returns false without sending anything.
        this.currentTab = tabId;
        RingShowRankingRequest request = new RingShowRankingRequest(tabId, null);
        if ("1".equals(this.currentTab)) {
            // Without a loaded result or with hasMore false, nothing is sent. The caller then
            // reports that there is no more data.
            if (this.hotResult == null || !this.hotResult.hasMore()) {
                return false;
            }
            // Asks for the next page under the same page id. After page 1 has loaded, page 2 is
            // requested.
            request.setPageIndex(this.hotResult.getPageIndex() + 1);
            request.setPageId(this.hotResult.getPageId());
        } else if ("2".equals(this.currentTab)) {
            if (this.newestResult == null || !this.newestResult.hasMore()) {
                return false;
            }
            request.setPageIndex(this.newestResult.getPageIndex() + 1);
            request.setPageId(this.newestResult.getPageId());
        }
        // Id -1 sends the response and timeout into their paging branches, which merge or toast
        // instead of replacing the list.
        request.setRequestId(-1);
        HttpRequestSender.send(request, this).execute();
        startTimer(request.getRequestId(), 0);
        if ("1".equals(this.currentTab)) {
            PageStatHelper.getInstance().recordOpt(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "20", 0, null);
        } else if ("2".equals(this.currentTab)) {
            PageStatHelper.getInstance().recordOpt(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "20", 0, null);
        }
        return true;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // With no further page, a toast appears and the handler is told to finish the pull on that
        // tab's list.
        int index = this.tabPager.getCurrentItem();
        if (index == 0) {
            if (!loadMoreRanking("1")) {
                toastNoMore();
                this.mUIHandler.obtainMessage(1505).sendToTarget();
            }
        } else if (index == 1 && !loadMoreRanking("2")) {
            toastNoMore();
            this.mUIHandler.obtainMessage(1510).sendToTarget();
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int tag, boolean isCache, RequestStat stat) {
        // The timer and wait dialog are cleared for every tag before the tag is checked.
        stopTimer(tag);
        dismissWaitDialog();
        if (tag == 274) {
            this.hotListView.j();
            // A cached or missing result counts as failure and leaves any shown data alone. The
            // full-page empty view appears only if nothing has loaded before.
            if (isCache || result == null) {
                if (this.homeResult == null || this.homeResult.size() <= 0) {
                    setHotPagerEmptyState(true, this.mContext.getString(R.string.toast_wait_timeout));
                }
                return;
            }
            Q_RingShow_Homes_Result res = (Q_RingShow_Homes_Result) result;
            // Only a successful response with content replaces homeResult. On failure the old data
            // stays and only statistics are recorded.
            if (result.requestSuccess() && res.size() > 0) {
                setHotPagerEmptyState(false, null);
                this.homeResult = res;
                if (this.homeResult.ringShowSize() > 0) {
                    this.hotResult = new Q_RingShow_Ranking_Result();
                    this.hotResult.hasMore = "1";
                    this.hotResult.mRingShowList = this.homeResult.mRingShowList;
                }
                showBanner(res.mRingShowActList);
                showHotList(res.mRingShowList);
                // Called after showBanner, because the spacer height depends on whether the banner
                // is visible.
                resetHeaderViews();
                if (this.hotResult == null || !this.hotResult.hasMore()) {
                    this.hotListView.setMode(Mode.PULL_FROM_START);
                    this.hotListView.l();
                } else {
                    this.hotListView.setMode(Mode.BOTH);
                }
                // The home result is kept on disk for the cache path that later fills homeResult
                // before message 1503.
                CacheForEverHelper.putToDisk(CacheLoadTask.KEY_HOMES, res, -1);
                analyseServerStat(this.mLoc, "", "", "19", "1", "成功", new StringBuilder(String.valueOf(res.ringShowSize())).toString(), stat, 0, null);
                return;
            } else if (this.homeResult == null || this.homeResult.size() <= 0) {
                setHotPagerEmptyState(true, "未加载到内容");
                analyseServerStat(this.mLoc, "", "", "19", "0", res.getReturnDesc(), res.getReturnCode(), stat, 0, null);
                return;
            } else {
                analyseServerStat(this.mLoc, "", "", "19", "0", res.getReturnDesc(), res.getReturnCode(), stat, 0, null);
                return;
            }
        } else if (tag == 275) {
            // A ranking response for the hot tab. On success it also replaces homeResult's list,
            // so the home and hot data keep sharing one list.
            if ("1".equals(this.currentTab)) {
                this.hotListView.j();
                if (isCache || result == null) {
                    if (this.hotResult != null && this.hotResult.size() > 0) {
                        toast(R.string.network_exception_later);
                        return;
                    }
                    setHotEmptyState(true, this.mContext.getString(R.string.toast_ringshow_empty));
                    return;
                }
                Q_RingShow_Ranking_Result res2 = (Q_RingShow_Ranking_Result) result;
                if (res2.requestSuccess()) {
                    if (res2.size() > 0) {
                        setHotEmptyState(false, null);
                        this.hotResult = res2;
                        if (this.homeResult != null) {
                            this.homeResult.mRingShowList = res2.mRingShowList;
                        } else {
                            // When no home result exists, a new one is created with only the
                            // ranking list, and it is what gets written to disk.
                            this.homeResult = new Q_RingShow_Homes_Result();
                            this.homeResult.mRingShowList = res2.mRingShowList;
                        }
                        showHotList(res2.mRingShowList);
                        if (this.hotResult.hasMore()) {
                            this.hotListView.setMode(Mode.BOTH);
                        } else {
                            this.hotListView.setMode(Mode.PULL_FROM_START);
                            this.hotListView.l();
                        }
                        CacheForEverHelper.putToDisk(CacheLoadTask.KEY_HOMES, this.homeResult, -1);
                    } else {
                        setHotEmptyState(true, this.mContext.getString(R.string.toast_ringshow_empty));
                    }
                    PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "19", "1", "成功", new StringBuilder(String.valueOf(res2.size())).toString(), stat, 0, null);
                    return;
                } else if (this.hotResult == null || this.hotResult.size() <= 0) {
                    setHotEmptyState(true, this.mContext.getString(R.string.toast_ringshow_empty));
                    PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "19", "0", res2.getReturnDesc(), res2.getReturnCode(), stat, 0, null);
                    return;
                } else {
                    toast(res2.getReturnDesc());
                    PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "19", "0", res2.getReturnDesc(), res2.getReturnCode(), stat, 0, null);
                    return;
                }
            } else if ("2".equals(this.currentTab)) {
                // A ranking response for the newest tab. On success it replaces newestResult,
                // caches it, and puts a pending copy on top.
                this.newestListView.j();
                if (isCache || result == null) {
                    if (this.newestResult != null && this.newestResult.size() > 0) {
                        toast(R.string.network_exception_later);
                        return;
                    }
                    setNewestEmptyState(true, this.mContext.getString(R.string.toast_newest_empty));
                    return;
                }
                Q_RingShow_Ranking_Result res3 = (Q_RingShow_Ranking_Result) result;
                if (res3.requestSuccess()) {
                    if (res3.size() > 0) {
                        setNewestEmptyState(false, null);
                        this.newestResult = res3;
                        if (!(res3 == null || res3.size() <= 0)) {
                            CacheForEverHelper.putToDisk("key_ringshow_square_new_res", res3, -1);
                        }
                        if (this.pendingItem != null) {
                            RingShowItem pending = copyPendingItem();
                            if (pending != null) {
                                this.newestResult.addRingShow(pending, 0);
                            }
                        }
                        showNewestList(this.newestResult.mRingShowList);
                        if (this.newestResult.hasMore()) {
                            this.newestListView.setMode(Mode.BOTH);
                        } else {
                            this.newestListView.setMode(Mode.PULL_FROM_START);
                            this.newestListView.l();
                        }
                    } else {
                        setNewestEmptyState(true, this.mContext.getString(R.string.toast_newest_empty));
                    }
                    PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "19", "1", "成功", new StringBuilder(String.valueOf(res3.size())).toString(), stat, 0, null);
                    return;
                } else if (this.newestResult == null || this.newestResult.size() <= 0) {
                    setNewestEmptyState(true, this.mContext.getString(R.string.toast_newest_empty));
                    PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "19", "0", res3.getReturnDesc(), res3.getReturnCode(), stat, 0, null);
                    return;
                } else {
                    toast(R.string.network_exception_later);
                    PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "19", "0", res3.getReturnDesc(), res3.getReturnCode(), stat, 0, null);
                    return;
                }
            } else {
                return;
            }
        } else if (tag == -1) {
            // A paging response for the hot tab. Items are merged into the existing hotResult, and
            // the list then refreshes from its adapter.
            if ("1".equals(this.currentTab)) {
                this.hotListView.j();
                if (isCache || result == null) {
                    toast(R.string.network_exception_later);
                    return;
                }
                Q_RingShow_Ranking_Result res4 = (Q_RingShow_Ranking_Result) result;
                if (result.requestSuccess()) {
                    if (res4.size() > 0) {
                        this.hotResult.merge(res4);
                        this.hotAdapter.notifyDataSetChanged();
                        if (this.hotResult.hasMore()) {
                            this.hotListView.setMode(Mode.BOTH);
                        } else {
                            this.hotListView.setMode(Mode.PULL_FROM_START);
                            this.hotListView.l();
                        }
                    } else {
                        // An empty page ends paging: pull-up is turned off and a no-more toast
                        // appears.
                        toastNoMore();
                        this.hotListView.setMode(Mode.PULL_FROM_START);
                        this.hotListView.l();
                    }
                    PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "20", "1", "成功", new StringBuilder(String.valueOf(res4.size())).toString(), stat, 0, null);
                    return;
                }
                toast(res4.getReturnDesc());
                PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "20", "0", res4.getReturnDesc(), res4.getReturnCode(), stat, 0, null);
                return;
            } else if ("2".equals(this.currentTab)) {
                this.newestListView.j();
                if (isCache || result == null) {
                    toast(R.string.network_exception_later);
                    return;
                }
                Q_RingShow_Ranking_Result res5 = (Q_RingShow_Ranking_Result) result;
                if (result.requestSuccess()) {
                    if (res5.size() > 0) {
                        this.newestResult.merge(res5);
                        this.newestAdapter.notifyDataSetChanged();
                        if (this.newestResult.hasMore()) {
                            this.newestListView.setMode(Mode.BOTH);
                        } else {
                            this.newestListView.setMode(Mode.PULL_FROM_START);
                            this.newestListView.l();
                        }
                    } else {
                        toastNoMore();
                        this.newestListView.setMode(Mode.PULL_FROM_START);
                        this.newestListView.l();
                    }
                    PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "20", "1", "成功", new StringBuilder(String.valueOf(res5.size())).toString(), stat, 0, null);
                    return;
                }
                toast(res5.getReturnDesc());
                PageStatHelper.getInstance().recordServerStat(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "20", "0", res5.getReturnDesc(), res5.getReturnCode(), stat, 0, null);
                return;
            } else {
                return;
            }
        } else {
            return;
        }
    }

    private void setHotPagerEmptyState(boolean show, String text) {
        if (show) {
            // The stub is inflated once and then cleared, because a ViewStub cannot be inflated
            // twice. Later calls reuse the inflated view.
            if (this.emptyPlaceholder == null) {
                this.emptyPlaceholder = this.emptyStub.inflate();
                this.emptyText = (TextView) this.emptyPlaceholder.findViewById(R.id.empty_text);
                this.emptyStub = null;
                this.emptyPlaceholder.setOnClickListener(this);
            }
            this.emptyPlaceholder.setVisibility(View.VISIBLE);
            // The full-page empty view replaces the tabs, banner and tab bar together. Showing
            // content brings all three back.
            this.tabPager.setVisibility(View.GONE);
            this.bannerContainer.setVisibility(View.GONE);
            this.tabBar.setVisibility(View.GONE);
            // Null or empty text keeps whatever text the view already shows.
            if (StringHelper.isNotEmpty(text)) {
                this.emptyText.setText(text);
                return;
            }
            return;
        }
        this.tabPager.setVisibility(View.VISIBLE);
        this.bannerContainer.setVisibility(View.VISIBLE);
        this.tabBar.setVisibility(View.VISIBLE);
        if (this.emptyPlaceholder != null) {
            this.emptyPlaceholder.setVisibility(View.GONE);
        }
    }

    final void setHotEmptyState(boolean show, String text) {
        FrameLayout.LayoutParams lp;
        if (show) {
            if (this.hotEmptyView == null) {
                this.hotEmptyView = this.hotEmptyStub.inflate();
                this.hotEmptyText = (TextView) this.hotEmptyView.findViewById(R.id.empty_text);
                this.hotEmptyStub = null;
                this.hotEmptyView.setOnClickListener(this);
                this.hotEmptyText.setCompoundDrawablePadding(DensityUtil.dpToPx(20.0f, this.mContext));
            }
            lp = (FrameLayout.LayoutParams) this.hotEmptyText.getLayoutParams();
            // Places the message below the header area. For example, bannerHeight 450,
            // headerOffset 120 and 20 dp at density 3 (60 px) give a top margin of 630 px. Without
            // the banner the margin is headerOffset + 40 dp.
            if (this.bannerLayout.getVisibility() == View.VISIBLE) {
                lp.setMargins(0, (this.bannerHeight + this.headerOffset) + DensityUtil.dpToPx(20.0f, this.mContext), 0, 0);
            } else {
                lp.setMargins(0, this.headerOffset + DensityUtil.dpToPx(40.0f, this.mContext), 0, 0);
            }
            this.hotEmptyView.setVisibility(View.VISIBLE);
            this.hotListView.setVisibility(View.GONE);
            if (StringHelper.isNotEmpty(text)) {
                this.hotEmptyText.setText(text);
                return;
            }
            return;
        }
        this.hotListView.setVisibility(View.VISIBLE);
        if (this.hotEmptyView != null) {
            this.hotEmptyView.setVisibility(View.GONE);
        }
    }

    private void setNewestEmptyState(boolean show, String text) {
        FrameLayout.LayoutParams lp;
        if (show) {
            // Same lazy, one-time stub inflation as the hot empty view, for the newest tab.
            if (this.newestEmptyView == null) {
                this.newestEmptyView = this.newestEmptyStub.inflate();
                this.newestEmptyText = (TextView) this.newestEmptyView.findViewById(R.id.empty_text);
                this.newestEmptyStub = null;
                this.newestEmptyView.setOnClickListener(this);
                this.newestEmptyText.setCompoundDrawablePadding(DensityUtil.dpToPx(20.0f, this.mContext));
            }
            lp = (FrameLayout.LayoutParams) this.newestEmptyText.getLayoutParams();
            if (this.bannerLayout.getVisibility() == View.VISIBLE) {
                lp.setMargins(0, (this.bannerHeight + this.headerOffset) + DensityUtil.dpToPx(20.0f, this.mContext), 0, 0);
            } else {
                lp.setMargins(0, this.headerOffset + DensityUtil.dpToPx(40.0f, this.mContext), 0, 0);
            }
            this.newestEmptyView.setVisibility(View.VISIBLE);
            this.newestListView.setVisibility(View.GONE);
            if (StringHelper.isNotEmpty(text)) {
                this.newestEmptyText.setText(text);
                return;
            }
            return;
        }
        this.newestListView.setVisibility(View.VISIBLE);
        if (this.newestEmptyView != null) {
            this.newestEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping an empty view retries with a blocking wait dialog: the full-page view reloads
        // home data, and the tab views reload their own ranking.
        if (v == this.emptyPlaceholder) {
            requestHomeList(true);
        } else if (v == this.hotEmptyView) {
            requestRanking("1", true);
        } else if (v == this.newestEmptyView) {
            requestRanking("2", true);
        } else if (v == this.hotTabText || v == this.hotTab) {
            this.tabPager.setCurrentItem(0);
        } else if (v == this.newestTabText || v == this.newestTab) {
            this.tabPager.setCurrentItem(1);
        } else if (v == this.flowerRankButton) {
            Intent intent = new Intent(this.mActivity, FlowerRankActivity.class);
            intent.putExtra("tag_loc", this.mLoc);
            this.mActivity.startActivity(intent, R.anim.write_slide_right_in, R.anim.write_slide_left_out);
            analyseUserOptStat(this.mLoc, "每日鲜花榜", "", "1", 0, null);
        } else if (v == this.tabBar) {
            animateHeader(true);
        }
    }

    private RingShowItem copyPendingItem() {
        if (this.pendingItem == null) {
            return null;
        }
        RingShowItem item = new RingShowItem();
        item.rsName = this.pendingItem.rsName;
        item.wkName = this.pendingItem.wkName;
        item.content = this.pendingItem.content;
        item.userPic = this.pendingItem.userPic;
        // The copy shares the bgImgs list object with pendingItem. mIsLoc is forced to true.
        item.bgImgs = this.pendingItem.bgImgs;
        item.id = this.pendingItem.id;
        item.createTime = this.pendingItem.createTime;
        item.mIsLoc = true;
        item.mReleaseStatus = this.pendingItem.mReleaseStatus;
        return item;
    }

    @Override
    public final void onRingShowActClick(RingShowAct item, int pos) {
        // Acts without an id are ignored.
        if (item != null && StringHelper.isNotEmpty(item.id)) {
            Intent intent = new Intent(this.mActivity, RingShowActDetailActivity.class);
            intent.putExtra("tag_act", item);
            intent.putExtra("tag_loc", this.mLoc);
            this.mActivity.startActivity(intent, R.anim.write_slide_right_in, R.anim.write_slide_left_out);
            analyseUserOptStat(this.mLoc, item.id, NewStat.OBJTYPE_RINGSHOWACT, "1", pos, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume does nothing beyond the superclass call.
        if (this.firstResume) {
            this.firstResume = false;
        } else {
            // Without home data, the page reloads from the cache. Otherwise only the current tab
            // is refreshed, and only if its list is empty.
            if (this.homeResult == null || this.homeResult.size() <= 0) {
                loadCachedHomes();
            } else {
                int tabIndex = this.tabPager.getCurrentItem();
                if (tabIndex == 0) {
                    if (this.hotResult == null || this.hotResult.size() <= 0) {
                        setHotEmptyState(false, null);
                        this.hotListView.setRefreshing(true);
                    }
                } else if (tabIndex == 1 && (this.newestResult == null || this.newestResult.size() <= 0)) {
                    setNewestEmptyState(false, null);
                    this.newestListView.setRefreshing(true);
                }
                // Resuming re-arms banner auto-advance, which onPause cancelled.
                this.mUIHandler.removeMessages(1506);
                this.mUIHandler.sendEmptyMessageDelayed(1506, 5000);
            }
            refreshTips();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending auto-advance tick so the banner does not page while the screen is
        // paused.
        if (this.mUIHandler != null) {
            this.mUIHandler.removeMessages(1506);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Serves the banner pager only; tab changes go to TabPageChangeListener. The count is the
        // act count capped at 10. For example, 13 acts give 10, and index 10003 highlights dot 3.
        int cnt = 10;
        if (this.homeResult != null && this.homeResult.actSize() > 0) {
            int size = this.homeResult.actSize();
            if (size <= 10) {
                cnt = size;
            }
            int pos = index % cnt;
            // Dots are rebuilt only if they already exist, which updateBannerDots does only for
            // more than one banner.
            if (this.dotViews != null) {
                this.dotsLayout.removeAllViews();
                this.dotViews = new ImageView[cnt];
                int size2 = LrcViewUtil.getPointSize(this.mContext);
                for (int i = 0; i < cnt; i++) {
                    ImageView dot = new ImageView(this.mContext);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size2, size2);
                    lp.setMargins(size2 / 2, 0, size2 / 2, 0);
                    dot.setLayoutParams(lp);
                    this.dotViews[i] = dot;
                    this.dotsLayout.addView(dot);
                    if (i == pos) {
                        this.dotViews[i].setBackgroundResource(R.drawable.lrc_editsubmit_slid_point_selected);
                    } else {
                        this.dotViews[i].setBackgroundResource(R.drawable.lrc_editsubmit_slid_point_normal);
                    }
                }
            }
            // A page change, manual or automatic, pushes the next auto-advance tick 5000 ms out.
            this.mUIHandler.removeMessages(1506);
            this.mUIHandler.sendEmptyMessageDelayed(1506, 5000);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    private void animateHeader(boolean byClick) {
        // One shared hide animation runs on both the pinned view and the scroll hint. A new
        // listener carrying byClick is attached on each call.
        this.isHiding = true;
        if (this.hideAnim == null) {
            this.hideAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.up_out_1);
        }
        this.hideAnim.setAnimationListener(new HideAnimListener(this, byClick));
        this.pinnedView.startAnimation(this.hideAnim);
        this.scrollHint.startAnimation(this.hideAnim);
        if (this.hideAnimB == null) {
            this.hideAnimB = AnimationUtils.loadAnimation(this.mContext, R.anim.right_out_0);
        }
        this.sideLayer.startAnimation(this.hideAnimB);
    }

    @Override
    public void onClickRingShow(RingShowItem item, int pos) {
        // Server items always open. Local items open only once their release status is 2; other
        // local states ignore the tap.
        if (item != null && (!item.mIsLoc || (item.mIsLoc && item.mReleaseStatus == 2))) {
            String tab;
            String loc = this.mLoc;
            this.selectedItem = item;
            int cur = this.tabPager.getCurrentItem();
            if (cur == 0) {
                tab = "最热";
                loc = this.mLoc + "|最热";
            } else if (cur == 1) {
                tab = "最新";
                loc = this.mLoc + "|最新";
            } else {
                tab = null;
            }
            Intent intent = new Intent(this.mActivity, RingshowDetailActivity.class);
            intent.putExtra("tag_loc", loc);
            intent.putExtra("ringshow_id", item.id);
            // Request code 11 brings the delete or flower result back to onActivityResult, which
            // acts on selectedItem.
            this.mActivity.startActivityForResult(intent, 11, R.anim.write_slide_right_in, R.anim.write_slide_left_out);
            PageStatHelper.getInstance().recordOpt(loc, "", tab, this.mLocType, item.id, NewStat.OBJTYPE_RINGSHOW, "1", pos, null);
        }
    }

    @Override
    public void onClickRingShowRetry(RingShowItem item) {
        if (item != null) {
            // The list holds a copy of pendingItem, so both are reset to status 0. Otherwise the
            // next reload would put back a copy with the old status.
            if (this.pendingItem != null) {
                this.pendingItem.mReleaseStatus = 0;
            }
            item.mReleaseStatus = 0;
            if (this.newestAdapter != null) {
                this.newestAdapter.notifyDataSetChanged();
            }
            KuRingManagerService.retryRelease(this.mContext, item.id);
        }
    }

    @Override
    @TargetApi(11)
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The banner moves with the list only while it is visible.
        if (this.bannerLayout.getVisibility() == View.VISIBLE) {
            int scrollY = 0;
            if (this.listOffset == 0 && this.skipNextScroll) {
                this.skipNextScroll = false;
                return;
            }
            this.skipNextScroll = false;
            View firstView = absListView.getChildAt(0);
            if (firstView != null) {
                int top = firstView.getTop();
                int position = absListView.getFirstVisiblePosition();
                // Turns the first visible row into a scroll distance. Example: position 4 with top
                // -30, row height 200 and headerHeight 570 gives 30 + 2*200 + 570 = 1000.
                if (position == 0) {
                    scrollY = (-top) + this.listOffset;
                } else if (position == 1) {
                    scrollY = -top;
                } else {
                    // Rows past the two headers are assumed to share the first row's height
                    scrollY = ((-top) + ((position - 2) * firstView.getHeight())) + this.headerHeight;
                }
            }
            if (scrollY < (-this.offsetLimit) || this.bannerContainer.getTop() > this.offsetLimit) {
                // The translation is clamped at offsetLimit. With offsetLimit -450, a scroll of
                // 1000 gives -450, and the banner is fully pushed up.
                this.scrollOffset = Math.max(-scrollY, this.offsetLimit);
                if (isBelowHoneycomb) {
                    this.mUIHandler.post(new ScrollTranslateTask(this));
                } else {
                    this.bannerContainer.setTranslationY((float) this.scrollOffset);
                }
                if (this.mUIHandler != null) {
                    // Auto-advance resumes only when the list is back at scroll 0; any other
                    // scroll position pauses it.
                    if (scrollY == 0) {
                        this.mUIHandler.removeMessages(1506);
                        this.mUIHandler.sendEmptyMessageDelayed(1506, 5000);
                        return;
                    }
                    this.mUIHandler.removeMessages(1506);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL: a touch drag hides the header unless it is
        // already hiding or the hint is not visible.
        if (i == 1) {
            this.mUIHandler.removeMessages(1509);
            if (!this.isHiding && this.scrollHint.getVisibility() == View.VISIBLE) {
                animateHeader(false);
            }
        } else if (i == 0) {
            this.mUIHandler.removeMessages(1509);
            this.mUIHandler.sendEmptyMessageDelayed(1509, 400);
        }
    }

    @Override
    @TargetApi(11)
    public final void a(boolean fromHeader, int offset) {
        if (fromHeader) {
            if (this.mUIHandler != null) {
                if (offset > 0) {
                    this.mUIHandler.removeMessages(1506);
                } else {
                    this.mUIHandler.removeMessages(1506);
                    this.mUIHandler.sendEmptyMessageDelayed(1506, 5000);
                }
            }
            this.listOffset = offset;
            if (isBelowHoneycomb) {
                this.mUIHandler.post(new HeaderTranslateTask(this));
            } else {
                this.bannerContainer.setTranslationY((float) (-this.listOffset));
            }
        }
    }

    // Scrolls the given tab's list so its first item sits at the header offset
    void syncListSelection(int tabIndex, int offset) {
        if (tabIndex == 0) {
            // Skips the jump when the offset equals headerOffset and the list is already at
            // position 2 or further. For example, a list showing row 5 is left where it is.
            if (offset != this.headerOffset || this.hotListView.getRefreshableView().getFirstVisiblePosition() < 2) {
                this.hotListView.getRefreshableView().setSelectionFromTop(2, offset);
            }
        } else if (offset != this.headerOffset || this.newestListView.getRefreshableView().getFirstVisiblePosition() < 2) {
            this.newestListView.getRefreshableView().setSelectionFromTop(2, offset);
        }
    }

    void startReleaseRingShow() {
        // Request code 10 sends the new release back to onActivityResult, which switches to the
        // newest tab.
        Intent intent = new Intent(this.mActivity, ReleaseRingShowActivity.class);
        intent.putExtra("wksrc", "4");
        intent.putExtra("showDialog", false);
        intent.putExtra("tag_loc", this.mLoc);
        this.mActivity.startActivityForResult(intent, 10, R.anim.write_slide_right_in, R.anim.write_slide_left_out);
        analyseUserOptStat(this.mLoc, "发布铃声MV", "", "35", 0, null);
    }

    // The page's own tasks (this package) post to the inherited UI handler here.
    android.os.Handler getUIHandler() {
        return mUIHandler;
    }
}
