/*
 * Hosts the ring-show square: a scrollable strip of radio tabs kept in step with a ViewPager that
 * holds one child list page per column. The column list is first read from a persistent cache in
 * requestOrLoadData and handed to handleMessage through MSG_REQ_FIRST_COMPLETED. When that cache
 * is missing, requestColumns fetches the list and the reply arrives in onVolleyResponse. Either
 * path then runs buildTabs, loadColumns and scrollToTab in that order, because the tab listener
 * and the pages rely on tab ids that equal column indexes. Child pages report list scrolling back
 * here to hide and reshow the floating create button, which opens the release screen; its result
 * and later release broadcasts update one pending item shown in ringShowFragment.
 */
package com.iflytek.ui.ringshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.runtime.DiscountActRuntime;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.config.ConfigEditor;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.discountact.DiscountAct;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowRankListRequest;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.http.releaseringshow.RingShowBroadcasts;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.MVMemberCenterActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.adapter.MyFragmentPagerAdapter;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.ringshow.fragment.RingShowFindFragment;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * Listens to its own views' clicks, to network replies for the column list and, as each child
 * page's listener, to their list scrolling. Cache completion, retries and delayed animations are
 * routed through mHandler messages into handleMessage.
 */
public class CreateSquareFragment extends BaseFragment
        implements View.OnClickListener, ProtocolCallbacks.ResponseListener, RingShowFragment.RingShowListener {
    /**
     * Background and tip of the floating create button; the show and hide animations move both
     * views together and toggle their visibility in step.
     */
    View createTip;
    View createBg;
    private RequestTask requestTask;
    private ReleaseStatusReceiver statReceiver;
    /**
     * Set in onActivityResult when a release comes back while page 2 is not current, so the next
     * time this fragment becomes visible the current page is not reloaded; that one visibility
     * change consumes the flag.
     */
    private boolean skipNextRefresh;
    public static String KEY_MV_TALENT = "key_mv_talent";
    public static String KEY_MV_COUPON = "key_mv_coupon";
    private Animation postOutAnim;
    private Animation postInAnim;
    private Animation rotateClockwiseAnim;
    private Animation rotateAnticlockwiseAnim;
    /**
     * True from the start of the hide animation until either animation ends; while it is set, a
     * new touch scroll does not start the hide animation again.
     */
    boolean tipHiding = false;

    public ViewPager viewPager;
    public RingShowFragment ringShowFragment;
    private RadioGroup tabGroup;
    /**
     * Column list shared by the tabs and pages: after buildTabs prepends the rank column, index i
     * is radio button id i and pager position i. An empty instance stands for a cache miss while
     * the network request runs.
     */
    public Q_rw_ranklist_Result columnResult;
    /**
     * Local placeholder for the ring show just submitted from the release screen; its id is the
     * submit uuid as a string, which the release broadcasts are matched against.
     */
    public RingShowItem pendingItem;
    private MyFragmentPagerAdapter pagerAdapter;

    private View createLayout;
    private View createButton;
    private View searchUserView;
    private View strategyLayout;
    private View memberCenterView;
    /**
     * Created on first display and reused; its content view carries the mv_member_guide_tip id, so
     * a tap reaches onClick the same way as a tap on the member-center icon.
     */
    private PopupWindow guideTipWindow;

    private HorizontalScrollView tabScroll;
    private boolean mvTalentEnabled = false;
    private boolean mvCouponEnabled = false;
    /**
     * Column index the pager should open on after loadColumns, set to the last column matching the
     * coupon or talent flag; -1 means no such column.
     */
    private int pendingTabIndex = -1;
    /**
     * Keeps requestOrLoadData from starting a second cache read until MSG_REQ_FIRST_COMPLETED
     * clears it.
     */
    private boolean dataRequested = false;
    private boolean guideTipShowing = false;
    /**
     * Set when the member center is opened from this instance; unlike memberGuideTipClicked it is
     * kept only in memory.
     */
    private boolean memberCenterClicked = false;
    /**
     * Persisted under has_click_mv_member_guide_tip in ring_config; once it is true, every guide
     * check dismisses the popup instead of showing it.
     */
    private boolean memberGuideTipClicked;
    /**
     * Vertical padding of the popup text in pixels; 8dp is converted on first use and then reused.
     */
    private int tipPadding = 0;

    private String guideUrl = null;
    private String guidePic = null;
    /**
     * True until the strategy entry has been opened; after that, onResume hides the entry while
     * the ring-show tab is current.
     */
    private boolean strategyPending = true;

    /**
     * Reads the persisted guide-tip flag at construction so the first guide check already knows
     * it. ConfigEditor is opened on the ring_config store and released after each access, which is
     * the pattern used throughout.
     */
    public CreateSquareFragment() {
        ConfigEditor editor = ConfigEditor.getInstance();
        editor.open("ring_config");
        memberGuideTipClicked = editor.getBoolean("has_click_mv_member_guide_tip", false);
        ConfigEditor.release();
    }

    /**
     * Packs the flags and the location into the arguments bundle that createView reads back; a
     * blank loc is left out, so the tag_loc argument is absent rather than empty.
     */
    public static CreateSquareFragment newInstance(boolean mvTalentEnabled, boolean mvCouponEnabled, String loc) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_MV_TALENT, mvTalentEnabled);
        arg.putBoolean(KEY_MV_COUPON, mvCouponEnabled);
        if (StringUtils.isNotBlank(loc)) {
            arg.putString("tag_loc", loc);
        }

        CreateSquareFragment fragment = new CreateSquareFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    public final void setLoc(String loc) {
        this.mLoc = loc;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflates the layout, reads the arguments, wires the click targets and the tab listener,
        // picks the default tab and registers the release receiver. No columns are loaded here;
        // loading starts from requestOrLoadData or onViewVisibleChanged.
        RelativeLayout root = (RelativeLayout)LayoutInflater.from(mActivity).inflate(R.layout.create_square_tab_layout, null);

        Bundle arg = getArguments();
        if (arg != null) {
            mvTalentEnabled = arg.getBoolean(KEY_MV_TALENT);
            mLoc = arg.getString("tag_loc");
            mvCouponEnabled = arg.getBoolean(KEY_MV_COUPON);
        }
        mLoc = "秀吧|来电MV";
        mLocName = "来电MV";
        mLocType = NewStat.LOCTYPE_RINGSHOWSQUARE;
        
        searchUserView = root.findViewById(R.id.search_user_iv);
        searchUserView.setOnClickListener(this);
        
        strategyLayout = root.findViewById(R.id.strategy_layout);
        ConfigEditor editor = ConfigEditor.getInstance();
        editor.open("ring_config");
        boolean click_strategy = editor.getBoolean("click_strategy", false);
        ConfigEditor.release();
        // The strategy entry is shown only until a click on it has stored click_strategy.
        if(!click_strategy) {
        	strategyLayout.setVisibility(View.VISIBLE);
        	strategyLayout.setOnClickListener(this);
        }

        tabScroll = (HorizontalScrollView)root.findViewById(R.id.tab_scroll);

        tabGroup = (RadioGroup)root.findViewById(R.id.tab_group);
        viewPager = (ViewPager)root.findViewById(R.id.pager);

        // buildTabs gives each radio button its column index as id, so the checked id is used
        // directly as the pager position; for example, checking the third tab (id 2) shows page 2,
        // whose onPageSelected then syncs the strip.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int arg01) {
                LogUtils.debug("", "arg01 = " + arg01);
                viewPager.setCurrentItem(arg01);
            }
        });

        createLayout = root.findViewById(R.id.create_layout);
        this.createButton = root.findViewById(R.id.create);
        this.createTip = root.findViewById(R.id.create_tip);
        this.createBg = root.findViewById(R.id.createBg);
        
        createLayout.setOnClickListener(this);
        
        memberCenterView = root.findViewById(R.id.enter_mv_member_center);
        memberCenterView.setOnClickListener(this);
        // With the talent flag the default is the first tab, which is the rank column that
        // buildTabs puts at index 0; otherwise the default is index 2. scrollToTab applies the
        // index once columns are loaded.
        if (mvTalentEnabled) {
            defaultTabIndex = 0;
        } else {
            defaultTabIndex = 2;
        }

        // Registered at most once per instance and unregistered in onDestroy; it receives release
        // success, release failure and removal of a submitted item.
        if (statReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RingShowBroadcasts.actionSuccess);
            filter.addAction(RingShowBroadcasts.actionFailed);
            filter.addAction("rm_ringshow_uuid");
            statReceiver = new ReleaseStatusReceiver();
            mActivity.registerReceiver(statReceiver, filter);
        }

        return root;
    }

    /**
     * Reads the cached column list once per cycle and reports through MSG_REQ_FIRST_COMPLETED
     * after 500 ms, so handleMessage decides between building tabs and asking the server.
     */
    @Override
    protected void requestOrLoadData() {
        if (!dataRequested) {
            dataRequested = true;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Object result = CacheForEverHelper.get("key_ringshow_cloumn", (Class) null);
                    // Anything that is not a Q_rw_ranklist_Result counts as no cache, which later
                    // makes handleMessage request the columns.
                    columnResult = (result != null && result instanceof Q_rw_ranklist_Result) ? (Q_rw_ranklist_Result)result
                            : null;
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_REQ_FIRST_COMPLETED), 500L);
                }
            };

            // When the cache helper does not accept the task, the task runs on the calling thread
            // instead, so the completion message is still sent.
            if (!CacheForEverHelper.postTask(task)) {
                task.run(); //执行
            }
        }
        // The guide popup is positioned from the member-center icon on screen, so the check is
        // skipped while there is no view.
        if (getView() != null) {
            mHandler.sendEmptyMessage(MSG_CHECK_GUIDE_TIP_SHOW);
        }
    }

    /**
     * On becoming visible, a list of more than three columns counts as loaded and only the current
     * page reloads. Three or fewer columns, including the empty cache-miss placeholder, trigger a
     * fresh network request. Becoming hidden takes the guide popup down without recording a click.
     */
    @Override
    protected void onViewVisibleChanged(boolean visible) {
        if (visible) {
            if (columnResult != null && columnResult.size() > 3) {
                if (skipNextRefresh) {
                    skipNextRefresh = false;
                } else {
                    int curItem = viewPager.getCurrentItem();
                    if (fragments != null && curItem >= 0 && curItem < fragments.size()) {
                        BaseFragment fragment = fragments.get(curItem);
                        if (fragment != null) {
                            fragment.reLoadData();
                        }
                    }
                }
            } else {
                requestColumns();
            }
            if (getView() != null) {
                mHandler.sendEmptyMessage(MSG_CHECK_GUIDE_TIP_SHOW);
            }
        } else {
            dismissGuideTip(false);
        }
    }

    /**
     * Hides the guide popup and clears guideTipShowing. With markClicked true, the dismissal is
     * also stored in ring_config and in memberGuideTipClicked, so later checks keep the popup
     * hidden.
     */
    private void dismissGuideTip(boolean markClicked) {
        if (guideTipWindow != null && guideTipWindow.isShowing()) {
            guideTipWindow.dismiss();
        }
        guideTipShowing = false;
        if (markClicked) {
            ConfigEditor editor = ConfigEditor.getInstance();
            editor.open("ring_config");
            editor.putBoolean("has_click_mv_member_guide_tip", true);
            ConfigEditor.release();
            memberGuideTipClicked = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mActivity instanceof HomeTabFragmentActivity) {
        	if (((HomeTabFragmentActivity) mActivity).previousTab != HomeTabFragmentActivity.getRingShowTabIndex()) {
        	}
        }
    }

    /**
     * Hides the strategy entry once it has been opened, but only when the home activity's current
     * tab is the ring-show tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mActivity!=null&&mActivity instanceof HomeTabFragmentActivity&&((HomeTabFragmentActivity)mActivity).currentTab==HomeTabFragmentActivity.getRingShowTabIndex()) {
        	if (!strategyPending && strategyLayout!=null) {
        		strategyLayout.setVisibility(View.GONE);
        	}
        }
    }

    /**
     * Child pages in pager order; position i shows column i of columnResult, and loadColumns adds
     * and removes the entries.
     */
    public ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Location prefix set by setKeyword.
     */
    public String currentLoc = "";
    /**
     * Last position handled by onPageSelected; it stays -1 until the first page change, and until
     * then refreshCurrentLoc does nothing.
     */
    public int selectedTab = -1;

    /**
     * Dispatches by view identity; the popup tip is matched by id because its TextView is built in
     * handleMessage rather than found in the layout.
     */
    @Override
    public void onClick(View v) {
        if(v==searchUserView) {
        	// The search screen is a generic title activity that instantiates RingShowFindFragment
        	// from its class name.
        	Intent intent = new Intent(mActivity, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", RingShowFindFragment.class.getName());
            intent.putExtra("key_page_name", "com.iflytek.ui.ringshow.RingShowFindActivity");
            startActivity(intent, R.anim.push_down_in, R.anim.push_up_out);
        }else if(v==strategyLayout){
        	// Stores click_strategy first, so createView hides the entry on later screens.
        	ConfigEditor editor = ConfigEditor.getInstance();
        	editor.open("ring_config");
        	editor.putBoolean("click_strategy", true);
        	ConfigEditor.release();
        	//打开排行榜规则对应的html9
        	QueryConfigsResult result= MyApplication.getInstance().getQueryConfigsResult();
        	// Server display config overrides the page link and the share image when they are
        	// present and not blank; without any config result, guideUrl and guidePic keep their
        	// earlier values.
        	if (result != null) {
        		if (result.mDisplayInfo != null && (StringUtils.isNotBlank(result.mDisplayInfo.mGuideUrl))) {
        			guideUrl = result.mDisplayInfo.mGuideUrl;
        		} else {
        			guideUrl = mActivity.getString(R.string.ringshow_rules_url);
        		}
        		if (result.mDisplayInfo != null && (StringUtils.isNotBlank(result.mDisplayInfo.mGuidepic))) {
        			guidePic = result.mDisplayInfo.mGuidepic;
        		} else {
        			guidePic = "http://files.example/ringshow/image/rbmj.png";
        		}
        	}
            Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
            intent.putExtra("title", mActivity.getResources().getString(R.string.hotrank_title));
            intent.putExtra("link_url", guideUrl);
            intent.putExtra("tag_loc", "秀吧|来电MV"); // 排行榜规则统计
            intent.putExtra("sub_title", mActivity.getResources().getString(R.string.hotrank_sharesubtitle));
            intent.putExtra("share_img_url", guidePic);
    		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            // Lets onResume hide the entry when the user comes back.
            strategyPending = false;
        }else if (v == createLayout) {
            hideCreateButton(true);
        } else if (v == memberCenterView || v.getId() == R.id.mv_member_guide_tip) {
            Intent intent = new Intent(mActivity, MVMemberCenterActivity.class);
            intent.putExtra("tag_loc", mLoc);
            startActivity(intent);
            dismissGuideTip(true);
            memberCenterClicked = true;

            StatHelper.getInstance().recordOptEvent(mLoc, mLocId, mLocName,
                mLocType, "进入MV会员中心", "27", null, "1003", "FT10006", "61");
        }
    }

    /**
     * Records a page view and an event each time the ring-show tab is entered.
     */
    public final void onEnterTab() {
        EventLogger.onEvent(mActivity, "enter_ringshow_tab");
        StatHelper.getInstance().recordPageEvent("秀吧|来电MV", "", "来电MV", "", "来电MV", "", "1", 0, null);
    }

    /**
     * Called by child pages while their lists scroll. A touch scroll cancels any pending reshow
     * and slides the create button away, and reaching idle schedules the reshow 400 ms later.
     */
    @Override
    public final void onListScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mHandler.removeMessages(MSG_ANIMATE_CREATE_SHOW); //去掉消息
            if (tipHiding == false && createTip.getVisibility() == View.VISIBLE) {
                hideCreateButton(false);
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Removing before resending leaves a single pending reshow even when idle is reported
            // several times, so the show animation runs once.
            mHandler.removeMessages(MSG_ANIMATE_CREATE_SHOW);
            mHandler.sendEmptyMessageDelayed(MSG_ANIMATE_CREATE_SHOW, 400L);
        }
    }

    /**
     * Keeps the tab strip, page data, pending release and statistics in step with the pager.
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Checking the tab here fires the tab listener, which calls setCurrentItem with the
            // same position; that selects no new page, so the two listeners do not loop.
            scrollToTab(arg0);
            // A position that was already handled is ignored, so a repeated selection neither
            // reloads the page nor records statistics twice.
            if (viewPager.getCurrentItem() != selectedTab) {
                selectedTab = viewPager.getCurrentItem();
                if (fragments != null && selectedTab >= 0 && selectedTab < fragments.size()) {
                    BaseFragment fragment = fragments.get(selectedTab);
                    if (fragment != null) {
                        fragment.reLoadData();
                        // A release that returned while another page was current is handed to
                        // ringShowFragment the first time page 2 is shown; pendingReleaseShow is
                        // cleared so the item is added only once.
                        if (selectedTab == 2 && pendingItem != null && pendingReleaseShow) {
                            if (ringShowFragment != null) {
                                pendingReleaseShow = false;
                                ringShowFragment.updateReleaseItem(pendingItem, null);
                            }
                        }
                    }
                }
                // 用户切换统计
                if (columnResult != null && selectedTab < columnResult.size()) {
                    RingShowColumn column = columnResult.get(selectedTab);
                    if (column != null) {
                        analyseUserOptStat(mLoc + "|" + column.getNm(), column.getNm(), "", "1", 0, null);
                    }
                }
                // The selected page gets the base location with no keyword prefix.
                refreshCurrentLoc("");
            }
        }
    }

    /** The home opens the square from another place: the location prefixes this page's statistics. */
    public final void setKeyword(String keyword) {
        // A null keyword is stored as an empty string, which gives the base location.
        currentLoc = keyword == null ? "" : keyword;
        refreshCurrentLoc(currentLoc);
    }

    /** Opens the talent column (id "2"), now if the columns are loaded, else once they are. */
    public final void openMvTalent(String loc) {
        // Setting the flag also makes later loadColumns calls mark the column with id "2" as
        // pendingTabIndex, which covers the case where the columns arrive after this call.
        mvTalentEnabled = true;
        setKeyword(loc);
        if (columnResult != null && viewPager != null) {
            for (int i = 0; i < columnResult.size(); i++) {
                RingShowColumn column = columnResult.get(i);
                if (column != null && "2".equalsIgnoreCase(column.id)) {
                    viewPager.setCurrentItem(i);
                    scrollToTab(i);
                    break;
                }
            }
        }
    }

    /**
     * Only the selected page is updated, and only if it is a rank page or a ring-show page. For
     * example, cur_loc "A" gives "A|秀吧|来电MV", while a blank value gives "秀吧|来电MV".
     */
    public final void refreshCurrentLoc(String cur_loc) {
        if (fragments != null && fragments.size() > 0 && selectedTab >= 0 && selectedTab < fragments.size()) {
            String loc = cur_loc;
            String newLoc = "秀吧|来电MV";
            if (StringUtils.isNotBlank(loc)) {
                newLoc = loc + "|" + newLoc;
            }
            BaseFragment fragment = fragments.get(selectedTab);
            if (fragment instanceof RingShowRankFragment) {
                ((RingShowRankFragment) fragment).setLoc(newLoc);
            } else if (fragment instanceof RingShowFragment) {
                ((RingShowFragment) fragment).setLoc(newLoc);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the wait dialog also cancels the column request in flight.
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
    }

    /**
     * Creates one page per column from start to the end of columnResult. Id "1" gets a
     * RingShowRankFragment, every other column gets a RingShowFragment holding that column, and
     * the page for id "3" becomes ringShowFragment. Returns at once on an empty list or on a start
     * outside it.
     */
    private void loadColumns(int start) {
        if (columnResult == null || columnResult.size() <= 0 || start < 0 || start >= columnResult.size()) {
            return;
        }
        
    	int count = columnResult.size();
    	// When pages from start onward already exist, they are removed to the end so the
    	// new columns replace them instead of being appended.
    	if(start > 0 && fragments.size() > start) {
    		count = fragments.size();
    		// Removing at index start each time works because the list shifts down; with five
    		// pages and start 1, four removals leave only page 0.
    		for(int i=start; i<count; i++) {
    			fragments.remove(start);
    		}
    	}
    	count = columnResult.size();
        for (int i = start; i < count; i++) {
            RingShowColumn column = columnResult.get(i);

            if (column != null) {
                if ("1".equals(column.id)) {
                    RingShowRankFragment fragment = new RingShowRankFragment();
                    Bundle arg = new Bundle();
                    arg.putString("tag_loc", mLoc);
                    fragment.setArguments(arg);
                    fragment.listener = this;
                    fragments.add(fragment);
                } else {
                    // With several matches the last one wins, because later columns overwrite
                    // pendingTabIndex.
                    if ((mvCouponEnabled && "2".equals(column.type)) || (mvTalentEnabled && "2".equalsIgnoreCase(column.id))) {
                        pendingTabIndex = i;
                    }
                    RingShowFragment fragment = new RingShowFragment();

                    Bundle arg = new Bundle();
                    arg.putSerializable("column", column);
                    arg.putString("tag_loc", mLoc);
                    fragment.setArguments(arg);
                    fragment.listener = this;
                    if ("3".equals(column.id)) {
                        ringShowFragment = fragment;
                    }
                    fragments.add(fragment);
                }
            }
        }

        // A partial load reuses the adapter and only notifies it. A load from 0, or a load with no
        // adapter yet, creates a new adapter and attaches a page listener.
        if (start != 0 && pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new PageChangeListener());
        }

        // Moving to the pending column also checks its tab through scrollToTab.
        if (pendingTabIndex != -1) {
            viewPager.setCurrentItem(pendingTabIndex);
            scrollToTab(pendingTabIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statReceiver != null) {
            mActivity.unregisterReceiver(statReceiver);
            statReceiver = null;
        }
    }

    /**
     * Message codes handled in handleMessage.
     */
    private static final int MSG_ANIMATE_CREATE_SHOW = 100009;
    private static final int MSG_RELOAD_COLUMNS = 100010;
    private static final int MSG_CHECK_GUIDE_TIP_SHOW = 100011;
    private static final int MSG_REQ_FIRST_COMPLETED = 100003;

    /**
     * Prefixes the caller's location to the page location. If the tabs are not built yet, the same
     * loc is posted back after one second until they are, so the prefix is rebuilt from the
     * original loc rather than stacked; loc "A" gives "A|秀吧|来电MV" on every pass.
     */
    public final void showWithLoc(String loc) {
        mLoc = loc + "|秀吧|来电MV";

        MyApplication.getInstance().mFirstAdShowed = true;
        if (tabGroup.getChildCount() <= 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RELOAD_COLUMNS, loc), 1000L);
        } else {
            scrollToTab(0);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        // The cache read is finished, and dataRequested is cleared so a later requestOrLoadData
        // can read again. A miss leaves an empty placeholder and asks the server; a hit builds the
        // tabs and all pages only when no tabs exist yet.
        case MSG_REQ_FIRST_COMPLETED:
            dataRequested = false;
            if (columnResult == null) {
                columnResult = new Q_rw_ranklist_Result();
                requestColumns();
            } else if (tabGroup.getChildCount() == 0) {
            	buildTabs();
                loadColumns(0);
                scrollToTab(defaultTabIndex);
            }
            break;
        case MSG_RELOAD_COLUMNS:
            showWithLoc((String) msg.obj);
            break;
        // Slides the create button back in; when the animation ends, its views become visible and
        // tipHiding clears. The listener is set anew each time on the shared animation.
        case MSG_ANIMATE_CREATE_SHOW:
            if (postInAnim == null) {
                postInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_post_in);
            }
            postInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tipHiding = false;
                    createBg.setVisibility(View.VISIBLE);
                    createTip.setVisibility(View.VISIBLE);
                }
            });
            createBg.startAnimation(postInAnim);
            createTip.startAnimation(postInAnim);
            if (rotateAnticlockwiseAnim == null) {
                rotateAnticlockwiseAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_rotate_anticlockwise);
            }
            createButton.startAnimation(rotateAnticlockwiseAnim);
            break;
        // Any of the three flags dismisses the popup instead of showing it, so a check that
        // arrives while the popup is up takes it down.
        case MSG_CHECK_GUIDE_TIP_SHOW:
            if (memberGuideTipClicked || memberCenterClicked || guideTipShowing) {
                dismissGuideTip(false);
            } else {
                // The default text is replaced by the discount activity's guide when that guide is
                // not blank after trimming.
                String guide = getString(R.string.def_mv_member_guide_tip);

                DiscountAct act = DiscountActRuntime.getInstance().getDiscountAct();
                if (act != null && !TextUtils.isEmpty(act.guide) && !TextUtils.isEmpty(act.guide.trim())) {
                    guide = act.guide.trim();
                }
                guideTipShowing = true;
                if (guideTipWindow == null) {
                    if (tipPadding <= 0) {
                        tipPadding = DensityUtils.dip2px(8, getContext());
                    }
                    TextView tvTipContent = new TextView(mActivity);
                    tvTipContent.setOnClickListener(this);
                    tvTipContent.setId(R.id.mv_member_guide_tip);
                    tvTipContent.setText(guide);
                    tvTipContent.setLines(1);
                    tvTipContent.setEllipsize(TextUtils.TruncateAt.END);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvTipContent.setPadding(0, tipPadding, 0, tipPadding);
                    tvTipContent.setLayoutParams(layoutParams);
                    tvTipContent.setGravity(Gravity.CENTER);
                    tvTipContent.setTextColor(0xFFFFFFFF);
                    tvTipContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

                    tvTipContent.setBackgroundResource(R.drawable.enter_mv_membericon_tip);
                    // The text is set only when the window is first built; later checks reuse the
                    // window as it is.
                    guideTipWindow = new PopupWindow(tvTipContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    guideTipWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(
                        R.drawable.transparent_background));
                }
                // Anchored to the top-right corner of the screen, 24dp in from the right edge and
                // 35dp below the top of the member-center icon. At a density of 2 and an icon top
                // of 100px, that is about 48px from the right and 170px from the top.
                int[] location = new int[2];
                memberCenterView.getLocationOnScreen(location);
                guideTipWindow.showAtLocation(memberCenterView, Gravity.TOP | Gravity.RIGHT,
                    DensityUtils.dip2px(24, getContext()),
                    location[1] + DensityUtils.dip2px(35, getContext()));
            }
            break;
        }
    }

    /**
     * Prepends the rank column (id "1") to columnResult and rebuilds one radio button per column,
     * each with its index as id, which is the mapping the tab listener and loadColumns depend on.
     */
    private void buildTabs() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
 	
        if(columnResult != null){
        	//把达人榜添加到第一位
        	RingShowColumn tmpdr = new RingShowColumn("1", "达人榜");
        	columnResult.addFirst(tmpdr);
			tabGroup.removeAllViews();
        	RadioButton rbTmp = (RadioButton)LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.tab_rb, null);
        	// Both measurement values come from a sample button inflated from the same layout as
        	// the real tabs, so text size and padding match.
        	int tabPadding = rbTmp.getPaddingLeft() + rbTmp.getPaddingRight();
        	TextPaint paint = rbTmp.getPaint();
        	int screenWidth = MyApplication.getInstance().getScreenSize(mActivity).width;
        	int count = columnResult.size();
        	float[] tabsWidth = new float[count];
        	float totalWidth = 0;
        	for(int i = 0; i < count; i++){
        		//计算出需要展示的item的总宽度
        		if(paint != null && columnResult.get(i) != null){
        			// A null column keeps width 0 but still gets a button.
        			tabsWidth[i] = paint.measureText( columnResult.get(i).getNm()) + tabPadding;
        		}
        		totalWidth += tabsWidth[i];
        	}
        	
        	int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        	for (int i = 0; i < count; i++) {
        		RadioButton rb = (RadioButton)LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.tab_rb, null);
        		rb.setId(i);
        		if(columnResult.get(i) != null){
        			rb.setText(columnResult.get(i).getNm());
        		}
        		// When everything fits, each tab is stretched to its share of the screen: with a
        		// 1080px screen and tabs measuring 100, 200 and 300px (600 in total), the widths
        		// become 180, 360 and 540. Otherwise all tabs wrap their content and the strip
        		// scrolls.
        		if(totalWidth <= screenWidth){
        			//总宽度不超过屏幕宽度时，按比例拉伸item的宽度
        			itemWidth = (int)(screenWidth * (tabsWidth[i]/totalWidth));
        		}
        		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        		tabGroup.addView(rb, lp);
        	}
        }
    }

    /**
     * Overwritten in createView from the talent flag; the value 1 applies only until then.
     */
    private int defaultTabIndex = 1;

    /**
     * Checks tab i, which through the tab listener also moves the pager there, and centres the tab
     * in the strip: scrollX is the tab's centre minus half the screen width. A tab at left 400
     * that is 200 wide on a 1080px screen gives 500 - 540 = -40, which the scroll view clamps to
     * 0. Indexes outside the tabs are ignored.
     */
    private void scrollToTab(int i) {
        if (mActivity == null || tabGroup == null) {
            return;
        }
        if (i >= 0 && i < tabGroup.getChildCount()) {
            RadioButton rbTmp = (RadioButton)tabGroup.getChildAt(i);
            rbTmp.setChecked(true);
            int left = rbTmp.getLeft();
            int mapCenter = left + rbTmp.getMeasuredWidth() / 2;
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenW = dm.widthPixels;
            int scrollX = mapCenter - screenW / 2;
            tabScroll.smoothScrollTo(scrollX, 0);
        }
    }

    /**
     * Starts the column-list request; the reply arrives in onVolleyResponse, which treats token
     * 288 as this list. requestTask is kept so that onCancel can cancel it.
     */
    private void requestColumns() {
        RingShowRankListRequest request = new RingShowRankListRequest();
        requestTask = new RequestTask(request, this).execute(null);
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    /**
     * Request code 10 is the release screen started from hideCreateButton. Only items with priv
     * "1" get a local placeholder, whose status 0 later becomes 1, 2 or 3 through the failure,
     * success or removal broadcasts. If page 2 is not current, the item waits for onPageSelected
     * and the next visibility reload is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && data != null) {
            RingShowReleaseItem item = (RingShowReleaseItem)data.getSerializableExtra("ringshow");
            if (item != null && "1".equals(item.priv)) {
                RingShowItem ringshow = new RingShowItem();
                ringshow.content = item.cnt;
                ringshow.rsName = (item.rsname);
                ringshow.wkName = item.wkname;
                ringshow.bgImgs = new ArrayList<String>(item.tmpBimgs);
                ringshow.userPic = SdkManager.getInstance().getConfigInfo().getAccountInfo().mHeadPicUrl;
                // The uuid as a string is what ReleaseStatusReceiver compares with the broadcast
                // extra.
                ringshow.id = (String.valueOf(item.uuid));
                ringshow.createTime = DateUtil.nowDateTime();
                ringshow.mIsLoc = true;
                ringshow.mReleaseStatus = 0; // 提交中
                ringshow.priv = item.priv;
                ringshow.setcs = item.setcs;
                pendingItem = ringshow;
                if (viewPager.getCurrentItem() != 2) {
                    pendingReleaseShow = true;
                    skipNextRefresh = true;
                } else {
                    if (ringShowFragment != null) {
                        ringShowFragment.updateReleaseItem(pendingItem, null);
                    }
                }
            }
        }
    }

    /**
     * True while pendingItem still has to be handed to ringShowFragment when page 2 is selected.
     */
    public boolean pendingReleaseShow = false;

    /**
     * Stops the timer and the wait dialog for any token, then handles only token 288.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int callbackToken, boolean isTimeout, ServerInfo serverInfo) {
        try {
            stopTimer(callbackToken);
            dismissWaitDialog();
            if (callbackToken == 288) {
                // A successful, non-empty list is cached, replaces columnResult, and rebuilds the
                // tabs and pages; a failed or empty reply keeps whatever is already shown.
                if (!isTimeout && result != null && result.requestSuccess()) {
                    Q_rw_ranklist_Result rankListResult = (Q_rw_ranklist_Result) result;
                    if (rankListResult.size() > 0) {
                    	// The cache receives its own result object, filled by merge, rather than
                    	// columnResult, which buildTabs changes next.
                    	Q_rw_ranklist_Result cacheRankListResult = new Q_rw_ranklist_Result();
                        cacheRankListResult.merge(rankListResult);
                        CacheForEverHelper.save(cacheRankListResult);
                        columnResult = (Q_rw_ranklist_Result) result;
		                buildTabs();
						// Starts at 1 when pages exist, so the rank page already built at index 0 is kept.
						loadColumns(fragments.isEmpty() ? 0 : 1);
                        scrollToTab(defaultTabIndex);
                    }
                } else {
                    // The empty-page error is logged only when nothing was loaded before.
                    if (columnResult == null || columnResult.mList == null
                            || CollectionUtils.isEmpty(columnResult.mList)) {
                        EventLogger.onEmptyPageError(getContext(), this.getClass().getSimpleName());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches each release broadcast to pendingItem by uuid and updates its status in
     * ringShowFragment: 2 with the server id on success, 3 on removal and 1 on failure.
     */
    private final class ReleaseStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intext) {
            if (intext == null) {
                return;
            }
            if (RingShowBroadcasts.actionSuccess.equals(intext.getAction())) {
                // On success the home activity is told first, and pendingItem is cleared
                // afterwards whether or not it matched, so no later broadcast can update it.
                if (mActivity instanceof HomeTabFragmentActivity) {
                    ((HomeTabFragmentActivity) mActivity).onRingShowReleased(true);
                }
                String uuidSubmit = String.valueOf(intext.getLongExtra(RingShowBroadcasts.extraUuid, 0));
                S_RingShow_Result item = (S_RingShow_Result)intext.getSerializableExtra(RingShowBroadcasts.extraResult);
                if (StringUtils.isNotBlank(uuidSubmit) && pendingItem != null && uuidSubmit.equals(pendingItem.id)
                        && ringShowFragment != null && StringUtils.isNotBlank(item.id)) {
                    pendingItem.mReleaseStatus = 2;
                    ringShowFragment.updateReleaseItem(pendingItem, item.id);
                }
                pendingItem = null;
            } else if("rm_ringshow_uuid".equals(intext.getAction())) {
            	String uuidSubmit = String.valueOf(intext.getLongExtra("rm_ringshow_uuid", 0));
            	if (StringUtils.isNotBlank(uuidSubmit) && pendingItem != null && uuidSubmit.equals(pendingItem.id)
                        && ringShowFragment != null ) {
            		pendingItem.mReleaseStatus = 3;
                    ringShowFragment.updateReleaseItem(pendingItem, null);
            	}
            	pendingItem = null;
            } else if (RingShowBroadcasts.actionFailed.equals(intext.getAction())) {
                String uuidSubmit = String.valueOf(intext.getLongExtra(RingShowBroadcasts.extraUuid, 0));
                if (StringUtils.isNotBlank(uuidSubmit) && pendingItem != null && uuidSubmit.equals(pendingItem.id)
                        && ringShowFragment != null) {
                    pendingItem.mReleaseStatus = 1;
                    ringShowFragment.updateReleaseItem(pendingItem, null);
                }
            }
        }
    }

    /**
     * Slides the create button out and rotates it clockwise. When shouldShowEditWin is true (a tap
     * on the button), the release screen opens with request code 10 once the animation ends, and
     * the button reappears 1.5 s later. A hide caused by scrolling waits for
     * MSG_ANIMATE_CREATE_SHOW instead.
     */
    private void hideCreateButton(final boolean shouldShowEditWin) {
        tipHiding = true;
        if (postOutAnim == null) {
            postOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_post_out);
        }
        // The listener is set anew on each call because shouldShowEditWin can differ between calls
        // while the animation object is shared.
        postOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                tipHiding = false;
                createBg.setVisibility(View.GONE);
                createTip.setVisibility(View.GONE);
                if (shouldShowEditWin) {
                    Intent intent = new Intent(mActivity, ReleaseRingShowActivity.class);
                    intent.putExtra("wksrc", "4");
                    intent.putExtra("showDialog", false);
                    intent.putExtra("tag_loc", mLoc);
                    startActivityForResult(intent, 10, R.anim.push_left_in, R.anim.push_right_out);
                    analyseUserOptStat(mLoc, "来电MV","", "35", 0, null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createBg.setVisibility(View.VISIBLE);
                            createTip.setVisibility(View.VISIBLE);
                        }
                    }, 1500L);
                }
            }
        });
        createBg.startAnimation(postOutAnim);
        createTip.startAnimation(postOutAnim);

        if (rotateClockwiseAnim == null) {
            rotateClockwiseAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_rotate_clockwise);
        }
        createButton.startAnimation(rotateClockwiseAnim);
    }

}
