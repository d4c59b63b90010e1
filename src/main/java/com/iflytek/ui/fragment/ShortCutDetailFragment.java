/*
 * Shows a detail screen for one parent Colres as a swipeable set of pages, one per sub-column or
 * rank, each holding a pull-to-refresh ring list. The sub-list comes from the fragment arguments
 * or, when those are unusable, from a FirstPageRequest answered in onVolleyResponse; either way
 * filterColresList trims it before initView builds one page per entry. Each page shows a cached
 * result loaded by LoadCacheTask while a RankOrColumnResRequest fetches fresh data, and the
 * results live in mResourceMap keyed by page index. Playback runs through PlayerController2, whose
 * callbacks update the adapter in mCurPlayAdapter. Downloads run through MusicDownloadTask, whose
 * callbacks update the adapter of the expanded category mOpeningColres.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.adapter.WrapperAdapter;
import com.iflytek.ads.AdManager;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.ConfigHelper;
import com.iflytek.control.HorizontalListView;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.HttpTaskRegistry;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.ResponseDispatcher;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;
import com.iflytek.http.protocol.rankorcolumnres.RankOrColumnResRequest;
import com.iflytek.phoneshow.utils.ADsHelper;
import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.autonextcompat.AutoNextDialogHelper;
import com.iflytek.player.autonextcompat.AutoNextListener;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.base.ActivityCallback;
import com.iflytek.ui.fragment.adapter.TabAdapter;
import com.iflytek.ui.helper.FileSaveHelper;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.MemberHelper;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.fragment.recommend.RecommendHelper;
import com.iflytek.ui.title.SearchButtonTitleBar;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.SettingsHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.common.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for pager changes, pull-to-refresh, protocol responses,
 * downloads, auto-next playback, tab clicks and ring row actions. Most state is shared between
 * these callbacks through fields, so the order of callbacks matters. For example,
 * onPlayIndexChanged reads mCurPlayAdapter, which only onClickPlay or onActivityResult assign.
 */
public class ShortCutDetailFragment extends BaseBLIVFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        SetRingtoneSuccessDialog.DialogPlayListener,
        MusicDownloadTask.MusicDownloadListener, ResponseDispatcher.ProtocolResponseListener, AutoNextListener,
        ActivityCallback, TabAdapter.TabClickListener, RingResAdapter.ItemActionListener,
        RingResAdapter.CategoryTagProvider{

    /**
     * Key for the Colres. onCreate reads it from the argument bundle and checkParams reads it from
     * the launching intent's extras.
     */
    public static final String KEY_COLRES = "colres";
    /**
     * Modulus for mProgressTick, so the counter cycles 0,1,2,3,4,0 over successive progress
     * updates.
     */
    public static final int PROGRESS_STEP = 5;
    /**
     * Handled in handleMessage; arg1 holds the page index whose refresh state is ended.
     */
    private static final int MSG_REFRESH_COMPLETE = 100001;
    /**
     * Sent by LoadCacheTask with the page index in arg1 and the cached QueryRankOrColumnResResult
     * in obj.
     */
    private static final int MSG_LOAD_PAGE_CACHE_COMPLETE = 100007;
    /**
     * Posted after playback starts; handleMessage answers it by calling resetListViewPosition on
     * the current tab.
     */
    private static final int MSGID_PLAY_CONTINUALLY_SCROLL = 100008;
    /**
     * Set as the request type on load-more requests. onVolleyResponse routes it to
     * onQueryMoreDetailComplete, while refreshes use 254 and the column list response uses 303.
     */
    private static final int REQUESTID_QUERY_MORERES = 1011;
    private HorizontalListView mHorizontalListView;
    /**
     * These per-page arrays are allocated in initView with one slot per entry of mColresList, and
     * they are indexed by pager position.
     */
    private ViewStub[] mEmptyViewStubs;
    /**
     * Filled lazily by showNetworkFailedImage from the stub at the same index, so a slot stays
     * null until that page first fails.
     */
    private TextView[] mReqFailedImagePagers;
    private View[] mTabPagers;
    private PullToRefreshListView[] mRefreshViewPagers;
    private LayoutInflater mLayoutInflater;
    private MyPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Nulled once inflated, so the screen-level empty layout is inflated at most once.
     */
    private ViewStub mEmptyStub;
    private View mEmptyLayout;
    private TextView mEmptyTipTv;
    /**
     * Filtered sub-list, at most 10 entries. A page's position in the pager equals its index here
     * and its key in mResourceMap.
     */
    private List<Colres> mColresList;
    /**
     * Page selected before the current one; onPageSelected ends that page's refresh state before
     * switching.
     */
    private int mCurPageIndex;
    private SetLocalRingDialog mSetLocalRingDlg;
    private QueryHelper queryHelper;
    private String mLocParent;
    private String mLocIdParent;
    private String mLocNameParent;
    /**
     * Created on the first play. Its playList is compared by reference with a page's mResItems to
     * tell whether the page is the one being played.
     */
    private PlayerController2 mPlayerController;
    private RingResItem mDownloadingItem;// 当前点击下载的铃声
    private WebMusicItem mMusicItem;
    private MusicDownloadTask mWebDownload;
    private RingResAdapter mCurPlayAdapter; // 当前播放的列表的适配器
    private Colres mPlayingColres; // 当前正在播放的分类
    private Colres mColres;
    private boolean mRequestingMore;// 标识正在请求更多资源
    private Colres mOpeningColres; // 当前正在展开的分类
    /**
     * Set by the two download clicks. onDownloadCompleted reads it to choose between saving the
     * file and opening the set-local dialog.
     */
    private boolean mOnlyDown;
    private TabAdapter mTabAdapter;
    /**
     * Set once in analyseDetailEvt to the parent id; reused by the tab-selection stats and the
     * stat sent in onDestroy.
     */
    private String mObj;
    private String mObjType;
    /**
     * One slot per page, allocated in initView; loadAd and onDestroy loop over it.
     */
    private ADsHelper[] mADsHelpler;
    /**
     * Registered in createView and unregistered, then nulled, in onDestroy. On either broadcast
     * action it reloads the first ad page once for each page index.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KuRingManagerService.diyStatusAction.equals(action)
                    || "mv_member_state_changed".equals(action)) {
                if(mRefreshViewPagers != null){//状态变化，重新加载广告
                    for (int i = 0; i < mRefreshViewPagers.length; i++) {
                        loadAd(0,i);
                    }
                }
            } 
            
        }
    };
    /**
     * Pending pull-down refresh query. It is cancelled when another page is selected and when the
     * fragment is destroyed.
     */
    private QueryHelper refreshHelper;

    private SearchButtonTitleBar searchButtonTitle;
    /**
     * Page index to the page's loaded result. It is filled by cache messages and refresh
     * responses, grown by load-more merges, and read by playback and by the PlayableItemLabel
     * lookups.
     */
    private SparseArray<QueryRankOrColumnResResult> mResourceMap = new SparseArray<QueryRankOrColumnResResult>();
    /**
     * Pending load-more query; only cancelled in onDestroy.
     */
    private QueryHelper queryMoreHelper;
    /**
     * Progress update counter, advanced modulo PROGRESS_STEP on the UI thread and reset to 0 by
     * startDownload.
     */
    private int mProgressTick = 0;
    /**
     * Read by canPlayNext. onResume sets it back to true; opening comments and dialog play type 2
     * clear it.
     */
    private boolean mSupportAutoNext = true;
    /**
     * Stays true unless the arguments already carry a sub-list that survives filtering, in which
     * case onAsyncAction skips the network request.
     */
    private boolean mNeedRequestColList= true;
    /**
     * Guards analyseDetailEvt, which appends the parent name to mLocParent. A second run would
     * append the name twice.
     */
    private boolean mHasAnalyse = false;

	/**
	 * obj must be a PlayableItemLabel. The page result comes from mColresIndex and the row from
	 * mIndex. A missing label, a missing page result, a null item or an out-of-range row gives
	 * null; for example, label (1, 3) against a page holding 3 items fails the bound check.
	 */
	@Override
	protected String formatAudioCacheFileName(Object obj) {
		String audioCacheFileName = null;		
		PlayableItemLabel playableItemLabel = (PlayableItemLabel)obj;
		if(playableItemLabel == null){
			return null;
		}
		QueryRankOrColumnResResult resResult = mResourceMap.get(playableItemLabel.mColresIndex);
		if(resResult == null){
			return null;
		}
		if (playableItemLabel.mIndex >= 0 && playableItemLabel.mIndex < resResult.size()) {
			RingResItem ringResItem = resResult.getItem(playableItemLabel.mIndex);
			if(ringResItem == null) return null;
			audioCacheFileName = formatPlayCacheFileByRingItem(ringResItem);
		}
		return audioCacheFileName;
	}
	
	/**
	 * Uses the same label lookup as formatAudioCacheFileName, then passes the row item and the
	 * cache path to createPlayableItemByRingItem. It returns null when the page or row cannot be
	 * found.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object obj, String audioCachePath) {
		PlayableItem playableItem = null;
		PlayableItemLabel playableItemLabel = (PlayableItemLabel)obj;
		if(playableItemLabel == null){
			return null;
		}
		QueryRankOrColumnResResult resResult = mResourceMap.get(playableItemLabel.mColresIndex);
		if(resResult == null){
			return null;
		}
		if (playableItemLabel.mIndex >= 0 && playableItemLabel.mIndex < resResult.size()) {
			RingResItem ringResItem = resResult.getItem(playableItemLabel.mIndex);
			playableItem = createPlayableItemByRingItem(ringResItem, audioCachePath);
		}
		return playableItem;
	}

	/**
	 * Items are compared by reference, and position2 must equal the current play index. Once a
	 * category is playing, the page at position must also be mPlayingColres. For example, the same
	 * item at the same index on a different tab does not match.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playableItem, PlayableItem playableItem2, int position, int position2) {
		if(mPlayingColres == null){
			return playableItem == playableItem2 && position2 == mCurPlayIndex;
		} else {
			return mColresList.get(position) == mPlayingColres && playableItem == playableItem2 && position2 == mCurPlayIndex;
		}
	}

	/**
	 * Refreshes only the current tab's list. It expects the list adapter to be a
	 * HeaderViewListAdapter wrapping a BaseAdapter; a cast failure is caught and printed instead
	 * of thrown.
	 */
	@Override
	public void notifySetColorRingAdapter() {
		if (mRefreshViewPagers == null || mRefreshViewPagers[getTabIndex()] == null) return;
		try{
			HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)mRefreshViewPagers[getTabIndex()].getAdapter();
			if(headerViewListAdapter != null){
				BaseAdapter baseAdapter = (BaseAdapter)headerViewListAdapter.getWrappedAdapter();
				if(baseAdapter != null){
					baseAdapter.notifyDataSetChanged();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Hides the empty layout and shows the pager, then queries the parent id's sub-list starting
     * at 0. The answer arrives in onVolleyResponse, which hands it to onRequestColresListComplete
     * and dismisses the wait dialog. Called from onAsyncAction and from a tap on the empty layout.
     */
    private void requestColresList() {
        setEmptyViewVisibility(false, true);
        FirstPageRequest request = new FirstPageRequest(mColres.id, 0, "");
        queryHelper = new QueryHelper(request, this).execute(null);
        showWaitDialog(true, -1, request.getWaitMessage());
    }

    /**
     * With no arguments or no Colres, the host activity is finished and nothing else is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            mActivity.finish();
        } else {
            mLocParent = bundle.getString("tag_loc");
            mColres = (Colres) bundle.getSerializable(KEY_COLRES);
            if (mColres == null) {
                mActivity.finish();
            } else {
                // When the parent carries its own sub-columns, they are used directly. mColresList
                // is the same list object as mColres.cols, so filtering edits that list in place.
                if(mColres.cols != null && mColres.cols.size() > 0){
                    mColresList = mColres.cols;
                    // If nothing survives filtering, mNeedRequestColList stays true and
                    // onAsyncAction fetches the list from the server.
                    if(filterColresList())//有些列表不满足要求，eg：没id（targetid）的列表。
                    {
                        mNeedRequestColList = false;
                    }
                } 
            }
        }
    }

    /**
     * Accepts the intent only when it carries a Colres under KEY_COLRES.
     */
    @Override
    public boolean checkParams(Intent intent) {
        if (intent == null) {
            return false;
        }
        Colres colres = (Colres) intent.getSerializableExtra(KEY_COLRES);
        return colres != null;
    }

    /**
     * Pages are built here only when mColresList is already known; otherwise initView returns at
     * once and onRequestColresListComplete builds them later. The receiver registered here is
     * paired with the unregister call in onDestroy.
     */
    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup arg1, Bundle arg2) {
        mLayoutInflater = LayoutInflater.from(mActivity);
        View view = mLayoutInflater.inflate(R.layout.short_cut_column_detail_layout, null);
        mHorizontalListView = (HorizontalListView) view.findViewById(R.id.title_lv);
        mViewPager = (ViewPager) view.findViewById(R.id.homepage_viewpager);
        mEmptyStub = (ViewStub) view.findViewById(R.id.emptyview_stub);
        initView(mColres);
        analyseDetailEvt();
        searchButtonTitle = new SearchButtonTitleBar((AnimationActivity)getActivity(),this,view,mLoc);
        searchButtonTitle.sourceType = "1";
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KuRingManagerService.diyStatusAction);
        intentFilter.addAction("mv_member_state_changed");
        mActivity.registerReceiver(broadcastReceiver, intentFilter);
        return view;
    }
    
    /**
     * Drops null entries, entries that are neither rank nor column, and entries without a
     * targetid. It then keeps at most the first 10 and returns whether any remain. Because of the
     * i-- step, the element shifted into a removed slot is also checked: with [A without targetid,
     * B, C], A is removed at i=0, i becomes -1 and then 0, and B is examined next.
     */
    private boolean filterColresList(){
        for(int i = 0;i < mColresList.size();i++){
            Colres colres = mColresList.get(i);
            if(colres == null || !colres.isRank() && !colres.isColumn() 
                    || StringUtils.isEmpty(colres.targetid)){
                mColresList.remove(i);
                i--;
            }
        }
        if( !mColresList.isEmpty()){
            while(mColresList.size() > 10){//最多保留10个
                // Trims from the tail one at a time; a list of 13 takes three removals and keeps
                // entries 0 to 9.
                mColresList.remove(10);
            }
            return true;
        }
        return false;
    }

    /**
     * The tab strip appears only when there are at least two pages; a single page hides it. All
     * per-page arrays get the same length, which the index checks elsewhere rely on.
     */
    private void initView(Colres colres) {
        if (mColresList == null || mColresList.isEmpty()) {
            return;
        }
        if (mColresList.size() > 1) {
            mHorizontalListView.setVisibility(View.VISIBLE);
            mTabAdapter = new TabAdapter(mActivity, mColresList, this);
            mHorizontalListView.setAdapter(mTabAdapter);
        } else {
            mHorizontalListView.setVisibility(View.GONE);
        }
        int pagerCount = mColresList.size();
        mTabPagers = new View[pagerCount];
        mReqFailedImagePagers = new TextView[pagerCount];
        mEmptyViewStubs = new ViewStub[pagerCount];
        mRefreshViewPagers = new PullToRefreshListView[pagerCount];
        mADsHelpler = new ADsHelper[pagerCount];
        initViewPager();
    }

    /**
     * Runs its body only once, while no pager adapter exists yet. Each page gets its own inflated
     * refresh_listview, with this fragment as its refresh listener.
     */
    private void initViewPager() {
        if (mViewPagerAdapter == null) {
            List<View> list = new ArrayList<View>();
            for (int i = 0; i < mTabPagers.length; i++) {
                mTabPagers[i] = mLayoutInflater.inflate(R.layout.refresh_listview, null);
                mEmptyViewStubs[i] = (ViewStub) mTabPagers[i].findViewById(R.id.view_stub);
                mRefreshViewPagers[i] = (PullToRefreshListView) mTabPagers[i]
                        .findViewById(R.id.list_view);
                mRefreshViewPagers[i]
                        .setClickBackTopListener(new PullToRefreshListView.c() {
                            @Override
                            public void onClickBackTop() {
                                EventStatUtils.recordEvent(mActivity, "back_top");
                            }
                        });

                mRefreshViewPagers[i].getRefreshableView().setFastScrollEnabled(false);
                list.add(mTabPagers[i]);

                mRefreshViewPagers[i].setHeaderDefaultSize(DensityUtils.dp2px(50.0F, mActivity));
                mRefreshViewPagers[i].setOnRefreshListener(this);

            }
            mViewPagerAdapter = new MyPagerAdapter(list);
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.addOnPageChangeListener(this);
            // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
            // kept.
            mViewPager.setOffscreenPageLimit(0);
            mViewPager.setCurrentItem(0);
            // Page 0 is put into its refreshing state right away, since initially only the
            // selected page is loaded.
            mRefreshViewPagers[0].setRefreshing(true);
        }
    }

    /**
     * Only fetches the sub-list when onCreate could not take it from the arguments.
     */
    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        if(mNeedRequestColList){
            requestColresList();
        }
    }
    
    /**
     * Loads the cached result for one page through CacheForEverHelper.runAsync. Only a non-empty
     * result is kept. It is reported through the handler with the index in arg1 and stored under
     * the page index there if nothing is held yet, so the list itself is built by handleMessage.
     */
    private class LoadCacheTask implements Runnable {

        private int mLoadIndex = 0;
        
        public LoadCacheTask(int loadIndex) {
            mLoadIndex = loadIndex;
        }
        
        @Override
        public void run() {
            // The index is checked against the list as it stands when the task runs, so an index
            // that is now out of range sends no message.
            if (mColresList != null && !mColresList.isEmpty() && mLoadIndex >= 0 && mLoadIndex < mColresList.size()) {
                Colres colres = mColresList.get(mLoadIndex);
                if (colres != null) {
                    // The key is built from the target id; for a target id "abc" it is
                    // "key_shortcutdetail_colres_abc". Anything that is not a
                    // QueryRankOrColumnResResult is ignored.
                    Object object = CacheForEverHelper.get(String.format("key_shortcutdetail_colres_%s", colres.targetid), null);
                    QueryRankOrColumnResResult result = null;
                    if (object != null && (object instanceof QueryRankOrColumnResResult)) {
                        result = (QueryRankOrColumnResResult) object;
                    }

                    if (result != null && !result.isEmpty()) {
                        mHandler.obtainMessage(MSG_LOAD_PAGE_CACHE_COMPLETE, mLoadIndex, 0, result).sendToTarget();
                    }
                }  
            }
        }
        
    }
    
    /**
     * Builds a page's list from the cached result, but only while that page is still the current
     * tab. A cached result for another tab stays in mResourceMap without an adapter, so
     * onPageSelected later sees no adapter and starts a refresh. When the result has no more
     * pages, only pull-from-start is allowed and pull-up is off.
     */
    private void initListViewWithCache(int index) {
        if (mColresList == null || mColresList.isEmpty() || index < 0 || index >= mColresList.size()
                || index != getTabIndex()) {
            return;
        }
        Colres colres = mColresList.get(index);
        if (colres == null) {
            return;
        }
        QueryRankOrColumnResResult result = mResourceMap.get(index);
        PullToRefreshListView refreshListView = mRefreshViewPagers[index];
        if (result != null && !result.isEmpty()) {
            RingResAdapter adapter = new RingResAdapter(result.mResItems, mActivity,
                    refreshListView.getRefreshableView(), this, this, colres,
                    "0");
            adapter.showDownloadButton = MyApplication.getInstance().getSource(mActivity);
            refreshListView.setAdapter(adapter);
            if (result.hasMore()) {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                refreshListView.l();
            }
            if (mReqFailedImagePagers[index] != null) {
                mReqFailedImagePagers[index].setVisibility(View.GONE);
            }
            mRefreshViewPagers[index].setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Falls back to 0 before the pager exists.
     */
    private int getTabIndex() {
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    /**
     * Looks the category up with indexOf and gives -1 for a null category, a null list, or a
     * category that is not present.
     */
    private int getCategoryIndex(Colres colres) {
        if (mColresList == null || colres == null) {
            return -1;
        }
        return mColresList.indexOf(colres);
    }

    // 根据索引找到对应的RingResAdapter
    private RingResAdapter getAdapterByIndex(int index) {
        RingResAdapter adapter = null;
        if (index < 0) {
            return adapter;
        }

        int tabIndex = index;
        ListAdapter headerViewListAdapter = mRefreshViewPagers[tabIndex].getAdapter();
        if (headerViewListAdapter == null) {
            return adapter;
        }
        HeaderViewListAdapter headerViewListAdapter2 = (HeaderViewListAdapter) headerViewListAdapter;
        if (headerViewListAdapter2 != null) {
            headerViewListAdapter = headerViewListAdapter2.getWrappedAdapter();
            if (headerViewListAdapter instanceof RingResAdapter) {
                adapter = (RingResAdapter) headerViewListAdapter;
            }else if(headerViewListAdapter instanceof WrapperAdapter){
                BaseAdapter adpt  = ((WrapperAdapter) headerViewListAdapter).innerAdapter;
                if(adpt instanceof RingResAdapter){
                    adapter = (RingResAdapter) adpt;
                }
            }
        }
        return adapter;
    }
    
    /**
     * Auto-next is allowed again on every resume, for example after the comment screen, which
     * turned it off.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSupportAutoNext = true;
        syncContinuallyPlayState();
    }

    // 同步连续播放状态
    private void syncContinuallyPlayState() {
        PlayerService player = getPlayer();

        if (!MemberHelper.isMember()) {
        	onPlayerStop();            
            return;
        }

        int tabIndex = getTabIndex();
        QueryRankOrColumnResResult result = mResourceMap.get(tabIndex);
        if (mPlayerController == null || result == null || result.mResItems == null) {
            return;
        }

        PlayableItem curItem = player.currentItem;

        if (mPlayerController.playList != result.mResItems ||
            mCurPlayItem == null || curItem == null ||
            mCurPlayItem != curItem) {
        	onPlayerStop();
         }
    }

    /**
     * Teardown order: receiver, ad helpers, the close stat with action "15", then the three
     * pending queries are cancelled, and the notification flag is set before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (mActivity != null && broadcastReceiver != null) {
            mActivity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        
        if(CollectionUtils.isNotEmpty(mADsHelpler)){
            for(int i = 0;i < mADsHelpler.length;i++){
                if(mADsHelpler[i] != null){
                    mADsHelpler[i].closeAD();
                    mADsHelpler[i] = null;
                }
            }
        }
        analyseUserOptStat(mLocParent, mObj, mObjType, "15", 0, null);
        if (queryHelper != null) {
            queryHelper.cancel();
            queryHelper = null;
        }
        if (refreshHelper != null) {
            refreshHelper.cancel();
            refreshHelper = null;
        }
        if (queryMoreHelper != null) {
            queryMoreHelper.cancel();
        }
        setPlayNotifiExitSecPgFlag();
        super.onDestroy();
    }

    /**
     * isNet picks the text: the network-failure tip for failed requests, or the no-resource tip
     * for an empty or unusable list. Showing the empty layout hides the pager, and hiding it shows
     * the pager again.
     */
    private void setEmptyViewVisibility(boolean isVisibility, boolean isNet) {
        if (isVisibility) {
            if (null == mEmptyLayout) {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }
            mEmptyLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            if (isNet) {
                mEmptyTipTv.setText(getString(R.string.net_fail_tip));
            } else {
                mEmptyTipTv.setText(getString(R.string.no_resource_try_click_again));
            }
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            if (null != mEmptyLayout) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tab clicks only move the pager; the selection side effects come from onPageSelected.
     */
    @Override
    public void onClickTab(Colres item, int pos) {
        if (getTabIndex() != pos) {
            mViewPager.setCurrentItem(pos);
        }
    }

    /**
     * A tap on the screen-level empty layout re-requests the sub-list; any other view is tested
     * against the per-page failure views.
     */
    @Override
    public void onClick(View view) {
        if (view == mEmptyLayout) {
            requestColresList();
            return;
        }
        if (onClickLoadingFailedImage(view)) {
            return;
        }
    }

    // 响应失败图片的点击
    private boolean onClickLoadingFailedImage(View view) {
        boolean isClickFailedImage = false;
        for (int i = 0; i < mReqFailedImagePagers.length; i++) {
            if (mReqFailedImagePagers[i] == view) {
                mRefreshViewPagers[i].setRefreshing(true);
                isClickFailedImage = true;
                break;
            }
        }

        return isClickFailedImage;
    }

    /**
     * Called at the start of every refresh. When the page has no result yet, a cache load starts
     * in the background while the network request runs; the list is made visible either way.
     */
    private void showListViewWithCache(int index){
        if (index < 0 || index >= mReqFailedImagePagers.length) {
            return;
        }
        if (mResourceMap.get(index) == null){
            CacheForEverHelper.runAsync(new LoadCacheTask(index));
        }
        if (mReqFailedImagePagers[index] != null) {
            mReqFailedImagePagers[index].setVisibility(View.GONE);
        }
        if (mRefreshViewPagers[index] != null) {
            mRefreshViewPagers[index].setVisibility(View.VISIBLE);
        }
    }
    
    // 刷新所有列表的adapter
    private void notifyAllAdapters() {
        if (mRefreshViewPagers == null) {
            return;
        }

        for (int i = 0; i < mRefreshViewPagers.length; i++) {
            try {
                ListAdapter headerViewListAdapter = mRefreshViewPagers[i].getAdapter();
                if (headerViewListAdapter == null) {
                    continue;
                }
                HeaderViewListAdapter headerViewListAdapter2 = (HeaderViewListAdapter) headerViewListAdapter;
                if (headerViewListAdapter2 != null) {
                    BaseAdapter baseAdapte = (BaseAdapter) headerViewListAdapter2.getWrappedAdapter();
                    if (baseAdapte != null) {
                        baseAdapte.notifyDataSetChanged();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Clears the playing row on every page before redrawing. For a WrapperAdapter, the inner
     * adapter's playingItem is cleared and the outer adapter is notified.
     */
    private void notifyAllAdaptersNonePlay(){
        for (int i = 0; i < mRefreshViewPagers.length; i++) {
            try{
                ListAdapter headerViewListAdapter = mRefreshViewPagers[i].getAdapter();
                if (headerViewListAdapter == null) {
                    continue;
                }
                HeaderViewListAdapter headerViewListAdapter2 = (HeaderViewListAdapter) headerViewListAdapter;
                if (headerViewListAdapter2 != null) {
                    BaseAdapter baseAdapte = (BaseAdapter) headerViewListAdapter2.getWrappedAdapter();
                    if (baseAdapte instanceof RingResAdapter) {
                        ((RingResAdapter) baseAdapte).playingItem = null;
                        baseAdapte.notifyDataSetChanged();
                    }else if (baseAdapte instanceof WrapperAdapter) {
                        BaseAdapter baseAdapter2 = ((WrapperAdapter)baseAdapte).innerAdapter;
                        if (baseAdapter2 instanceof RingResAdapter) {
                            ((RingResAdapter) baseAdapter2).playingItem = null;
                            baseAdapte.notifyDataSetChanged();
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Cached data is applied only when the page has no result yet, so a network result stored
     * earlier is not replaced by the cache.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE :// 结束刷新
                mRefreshViewPagers[msg.arg1].j();
                break;
            case MSG_LOAD_PAGE_CACHE_COMPLETE :
                if (mResourceMap.get(msg.arg1) == null) {
                    mResourceMap.put(msg.arg1, (QueryRankOrColumnResResult) msg.obj);
                    initListViewWithCache(msg.arg1);
                }
                break;
            case MSGID_PLAY_CONTINUALLY_SCROLL:
                resetListViewPosition();
                break;
            default :
                break;
        }
    }

    /**
     * Hands the current list's height to scrollListView; pages outside the array bounds are
     * ignored.
     */
    private void resetListViewPosition() {
        int tabIndex = getTabIndex();
        if (mRefreshViewPagers == null || tabIndex < 0 || tabIndex >= mRefreshViewPagers.length) {
            return;
        }
        int height = mRefreshViewPagers[tabIndex].getHeight();
        scrollListView(mRefreshViewPagers[tabIndex].getRefreshableView(), height);
    }

    /**
     * When refreshRingList sends a request, its response ends the refresh state through
     * refreshComplete. Otherwise a MSG_REFRESH_COMPLETE message ends it here.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        int tabIndex = getTabIndex();
        if (refreshRingList(tabIndex)) {
            return;
        }

        mHandler.obtainMessage(MSG_REFRESH_COMPLETE, tabIndex, 0).sendToTarget();
    }

    /**
     * The request type 254 marks the response as a refresh in onVolleyResponse. The page index
     * passed to execute comes back as the result's tag and is compared with the current tab. It
     * also restarts the ads at page 0.
     */
    private boolean refreshRingList(int index) {
        showListViewWithCache(index);
        if (mColresList == null || mColresList.isEmpty() || index < 0 || index >= mColresList.size()) {
            return false;
        }
        Colres colres = mColresList.get(index);
        if (colres == null) {
            return false;
        }
        RankOrColumnResRequest request = getRequest(colres);
        if (request != null) {
            request.setRequestType(254);
            refreshHelper = new QueryHelper(request, this).execute(index);
            loadAd(0,index);
            return true;
        }
        return false;
    }

    /**
     * Columns get type 2; ranks, and anything else, get type 1. A null category gives a null
     * request.
     */
    private RankOrColumnResRequest getRequest(Colres colres) {
        RankOrColumnResRequest request = null;
        if (colres != null) {
            String targetid = colres.targetid;
            int type = 0;
            if (colres.isColumn()) {
                type = 2;
            } else if (colres.isRank()) {
                type = 1;
            } else {
                type = 1;
            }
            request = new RankOrColumnResRequest(targetid, type);
        }
        return request;
    }

    /**
     * Returns early when a load-more request was sent, and also when one is already pending, since
     * that response ends the refresh state. Only when neither holds is the refresh state ended
     * here.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        int tabIndex = getTabIndex();
        if (requestMoreRes(tabIndex) || mRequestingMore) {
            return;
        }
        mHandler.obtainMessage(MSG_REFRESH_COMPLETE, tabIndex, 0).sendToTarget();
    }

    /**
     * The next page is the stored page index plus one, with the same page id; a result at page 2
     * requests page 3. mRequestingMore blocks further requests until onQueryMoreDetailComplete or
     * onPageSelected clears it.
     */
    private boolean requestMoreRes(int index) {
        if (mRequestingMore) {
            return false;
        }
        if (mColresList == null || mColresList.isEmpty() || index < 0 || index >= mColresList.size()) {
            return false;
        }
        Colres colres = mColresList.get(index);
        if (colres == null) {
            return false;
        }
        QueryRankOrColumnResResult result = mResourceMap.get(index);
        if (result != null && result.hasMore()) {
            int pageIndex = result.getPageIndex() + 1;
            RankOrColumnResRequest request = getRequest(colres);
            request.setPageIndex(pageIndex);
            request.setPageId(result.getPageId());
            request.setRequestType(REQUESTID_QUERY_MORERES);
            queryMoreHelper = new QueryHelper(request, this).execute(index);
            mRequestingMore = true;
            loadAd(pageIndex,index);
            return true;
        }
        return false;
    }
    
    /**
     * The ad position is the class simple name plus the tab, such as "ShortCutDetailFragment/2"
     * for tab 2. Any exception is printed and not thrown.
     */
    private void loadAd(int pageIndex,int tabIndex){
        try{
            if(CollectionUtils.isNotEmpty(mADsHelpler)){
                for(int i = 0;i < mADsHelpler.length;i++){
                    mADsHelpler[i].loadAD(pageIndex, getClass().getSimpleName() + "/" + tabIndex, AdManager.getAdSource(),
                            OptNodeCache.getInstance().getNodeId());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Always acts on the current tab. The page's stub is inflated once into a clickable failure
     * view. A resId of 0 or less keeps the existing text, and the list is made invisible but keeps
     * its layout space.
     */
    private void showNetworkFailedImage(int resId) {
        int tabIndex = getTabIndex();
        if (tabIndex < 0 || tabIndex >= mReqFailedImagePagers.length) {
            return;
        }
        if (mReqFailedImagePagers[tabIndex] == null && mEmptyViewStubs[tabIndex] != null) {
            mReqFailedImagePagers[tabIndex] = (TextView) mEmptyViewStubs[tabIndex].inflate();
            mEmptyViewStubs[tabIndex] = null;
            mReqFailedImagePagers[tabIndex].setOnClickListener(this);
        }
        mReqFailedImagePagers[tabIndex].setVisibility(View.VISIBLE);
        if (resId > 0) {
            mReqFailedImagePagers[tabIndex].setText(resId);
        }
        mRefreshViewPagers[tabIndex].setVisibility(View.INVISIBLE);
    }

    /**
     * Order matters: the old refresh is cancelled and its refresh state ended, the load-more flag
     * is cleared, and the new page is refreshed only when it has no adapter yet. mCurPageIndex is
     * updated only after the old page has been handled.
     */
    @Override
    public void onPageSelected(final int position) {
        analyseTabSel(position);
        if (position < 0 || position >= mRefreshViewPagers.length) {
            return;
        }
        if (refreshHelper != null) {
            refreshHelper.cancel();
            refreshHelper = null;
        }
        if (mCurPageIndex >= 0 && mCurPageIndex < mRefreshViewPagers.length) {
            mRefreshViewPagers[mCurPageIndex].j();
        }
        mRequestingMore = false;

        if (mColresList != null && !mColresList.isEmpty() && position >= 0
                && position < mColresList.size()) {
            if (mRefreshViewPagers[position].getAdapter() == null) {
                mRefreshViewPagers[position].setRefreshing(true);
            }
        }
        mCurPageIndex = position;

        if (mColresList != null && mColresList.size() > 1) {
            if (position > 1) {
                View view = mHorizontalListView.getChildAt(0);
                if (view != null) {
                    int w = view.getWidth();
                    SettingsHelper.ScreenSize size = MyApplication.getInstance().getScreenSize();
                    // Puts the selected tab's centre at the screen centre. With tab width 100,
                    // position 3 and screen width 480, the scroll is 50 + 300 - 240 = 110.
                    // Positions 0 and 1 scroll back to 0.
                    int padding = (w / 2) + (w * position) - (size.width / 2);
                    mHorizontalListView.scrollTo(padding);
                }

            } else {
                mHorizontalListView.scrollTo(0);
            }
        }

        // The tab highlight is updated 100 ms later, through the handler, and not at once.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mTabAdapter != null) {
                    mTabAdapter.selectedPosition = position;
                    mTabAdapter.notifyDataSetChanged();
                }
            }
        }, 100);
    }

    /**
     * Each RingResAdapter asks for this to learn which category currently has an expanded row.
     */
    @Override
    public Object getOpenningCategoryTag() {
        return mOpeningColres;
    }

    // 点击播放事件
    @Override
    public void onClickPlay(RingResAdapter adapter, int position, RingResItem item, Object categoryTag) {
        mCurPlayAdapter = adapter;
        int tabIndex = getTabIndex(); // 当前tab
        QueryRankOrColumnResResult result = mResourceMap.get(tabIndex);
        if (result == null || result.isEmpty()) {
            return;
        }

        if (mPlayerController == null) {
            mPlayerController = PlayerController2.create(result.mResItems, this);
        } else if (result.mResItems != mPlayerController.playList) {
            mPlayerController.setList(result.mResItems, this);
        }

        if (mPlayerController.playAt(tabIndex, position) != 1) {
            analyseRingOptStat(item, "3", position);
        }
        return;
    }

    /**
     * Resumes the remembered category and index only while the controller's list is still the
     * current tab's list; otherwise nothing plays.
     */
    @Override
    public void onClickNotificationPlay() {
        if (mCurPlayAdapter == null || mCurPlayRingResItem == null || mPlayingColres == null) {
            return;
        }
        int tabIndex = getTabIndex(); // 当前tab
        QueryRankOrColumnResResult result = mResourceMap.get(tabIndex);
        if (mPlayerController == null || result == null || result.isEmpty() ) {
            return;
        }
        if (result.mResItems == mPlayerController.playList) {
            mPlayerController.playAt(mCurPlayCategory, mCurPlayIndex);
        }
    }

    /**
     * A tap on a row behaves exactly like its play button.
     */
    public void onClickRingItem(RingResAdapter adapter, int position, RingResItem item, Object categoryTag) {
        onClickPlay(adapter, position, item, categoryTag);
    }

    /**
     * Expanding a row in another category collapses rows in every other adapter and refreshes all
     * lists. In the same category, a different row moves the selection, and the expanded row
     * itself collapses and clears mOpeningColres. Any running download is stopped first in every
     * case.
     */
    @Override
    public void onClickOpen(RingResAdapter adapter, int position, RingResItem item, Object categoryTag) {
        stopDownload();
        Colres colres = (Colres) categoryTag;
        if (mOpeningColres != colres) {
            mOpeningColres = colres;
            adapter.setDownloadState(0);
            adapter.setSelectedPosition(position);
            resetOpenningIndexExcept(-1, adapter);
            notifyAllAdapters();
            notSetLocalAndColorringTip(item);

        } else {
            if (adapter.selectedPosition != position) {
                mOpeningColres = colres;
                adapter.setDownloadState(0);
                adapter.setSelectedPosition(position);
                notSetLocalAndColorringTip(item);
            } else {
                mOpeningColres = null;
                adapter.setDownloadState(0);
                adapter.setSelectedPosition(-1);
            }
        }
        return;
    }

    
    /**
     * Only items that cannot be set locally get a hint. If RecommendHelper does not handle the
     * item, the configured invalid-ring tip is shown.
     */
    private void notSetLocalAndColorringTip(RingResItem ringResItem) {
        if(!ringResItem.isCanSetLocal()){
            RecommendHelper.init();
            if(!RecommendHelper.handleNotSetLocal(ringResItem)){
                toast(MyApplication.getInstance().getConfig().mInvalidRingTip);
            }
        }
    }

    /**
     * 重置除adapterExcept外的所有的展开项为下载选择状态
     * 
     * @param adapterExcept
     */
    private void resetOpenningIndexExcept(int indexExcept, ListAdapter adapterExcept) {
        for (int i = 0; i < mRefreshViewPagers.length; i++) {
            ListAdapter headerViewListAdapter = mRefreshViewPagers[i].getAdapter();
            if (headerViewListAdapter != null) {
                HeaderViewListAdapter headerViewListAdapter2 = (HeaderViewListAdapter) headerViewListAdapter;
                BaseAdapter baseAdapte = (BaseAdapter) headerViewListAdapter2
                        .getWrappedAdapter();
                if (baseAdapte instanceof RingResAdapter) {
                    // adapterExcept is compared by reference; for a WrapperAdapter, its inner
                    // adapter is the one compared and reset.
                    if(baseAdapte != adapterExcept){
                        ((RingResAdapter) baseAdapte).setDownloadState(0);
                        ((RingResAdapter) baseAdapte).resetSelection();
                    }
                }else if(baseAdapte instanceof WrapperAdapter){
                    BaseAdapter baseAdapter2 = ((WrapperAdapter)baseAdapte).innerAdapter;
                    if ((baseAdapter2 instanceof RingResAdapter)&& baseAdapter2 != adapterExcept) {
                        ((RingResAdapter) baseAdapter2).setDownloadState(0);
                        ((RingResAdapter) baseAdapter2).resetSelection();
                    }
                }
            }
        }
    }

    /**
     * Sets the color ring without a confirmation step; the flag passed is false and position is
     * forwarded for stats.
     */
    @Override
    public void onClickSetColorRing(RingResAdapter adapter, int position, RingResItem ringResItem, Object categoryTag) {
        setColorRing(ringResItem, false, position);
    }

    /**
     * 点击下载事件;
     * 
     * @param ringResItem
     *            RingResItem
     */
    @Override
    public void onClickDownload(RingResAdapter adapter, int position, RingResItem ringResItem, Object categoryTag) {
        // Routes the finished download to the set-local dialog and not to a plain save.
        mOnlyDown = false;
        stopDownload(); // 先停止以前的下载任务
        boolean hasNetwork = NetworkUtil.isNetworkAvailable(mActivity);
        if (hasNetwork) {
            mDownloadingItem = ringResItem; // 需要马上下载的铃声
            // Without a network, nothing is stored and no message is shown here.
            setLocalRing("4", mDownloadingItem, position);
            analyseRingOptStat(mDownloadingItem, "101", position);
        }
        return;
    }

    /**
     * Same flow as onClickDownload, but completion saves the file, and the stat action differs
     * ("110" instead of "101").
     */
    @Override
    public void onClickOnlyDownload(RingResAdapter adapter, int position, RingResItem ringResItem,Object categoryTag) {
        mOnlyDown = true;
        stopDownload(); // 先停止以前的下载任务
        boolean hasNetwork = NetworkUtil.isNetworkAvailable(mActivity);
        if (hasNetwork) {
            mDownloadingItem = ringResItem; // 需要马上下载的铃声
            setLocalRing("4", mDownloadingItem, position);
            analyseRingOptStat(mDownloadingItem, "110", position);
        }
    }

    /**
     * Runs on the UI thread, and only while the expanded category is still in the list. A null or
     * blank URL gives the set-failed toast; otherwise the download starts only when a network is
     * available.
     */
    @Override
    public void onDownloadRingring(String audioUrl) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getCategoryIndex(mOpeningColres) >= 0) {
                    if (audioUrl == null || "".equals(audioUrl.trim())) {
                        toast(R.string.set_failed);
                        return;
                    }
                    if (NetworkUtil.isNetworkAvailable(mActivity)) {
                        startDownload();
                    }
                }
            }
        });
    }

    /**
     * Uses the item picked by the last download click. A null URL aborts before any task is
     * created. The file goes to RingDirHelper's directory under the title from getRingTitle, with
     * this fragment as the listener.
     */
    private void startDownload() {
        String url = getDownloadUrl(mDownloadingItem);
        if (url == null) {
            return;
        }
        String title = getRingTitle(mDownloadingItem, url);
        mMusicItem = new WebMusicItem();
        mMusicItem.setFileDownloadUrl(url);
        mMusicItem.setFileName(title);
        RingDirHelper.init();
        mWebDownload = new MusicDownloadTask(mMusicItem, mActivity, RingDirHelper.getDirPath());
        mWebDownload.setListener(this);
        mWebDownload.start();
        mProgressTick = 0;
    }

    /**
     * Cancels and drops any running task so that only one download exists at a time.
     */
    private void stopDownload() {
        if (null != mWebDownload) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    /**
     * 点击分享铃声
     * 
     * @param ringResItem
     *            RingResItem
     */
    @Override
    public void onClickShare(RingResAdapter adapter, int position, RingResItem ringResItem,Object categoryTag) {
        StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,  ringResItem.getId(), NewStat.OBJTYPE_RING, position);
        RingResExt ext = new RingResExt();
        ext.ringname = ringResItem.getTitle();
        ext.audiourl = ringResItem.getAudioUrl();
        statInfo.ext = ext;
        shareRingItem(ringResItem, statInfo,null);
    }

    /**
     * Toggles the row: state 1 (downloading) pauses to 2, and any other state starts a new task
     * and sets 1.
     */
    @Override
    public void onClickDownloadCtrl(RingResAdapter adapter, int position, RingResItem ringResItem,Object categoryTag) {
        if (adapter.downloadState == 1) {
            stopDownload();
            // 设置为已暂停下载
            adapter.setDownloadState(2);
        } else {
            startDownload();
            // 设置为正在下载
            adapter.setDownloadState(1);
        }
        return;
    }

    @Override
    public void onClickComment(RingResAdapter adapter, int position, RingResItem ringResItem, Object categoryTag) {
        // Needs an expanded category, because its target id and name go to the detail screen.
        if (mOpeningColres == null) {
            return;
        }
        // Auto-next stays off until onResume; the detail data saved below is restored in
        // onActivityResult.
        mSupportAutoNext = false;
        StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName,mLocType, null, NewStat.OBJTYPE_RING, position);
        mCurPlayDetailData = new ShortCutDetailPlayDetailData(getTabIndex(), position, adapter,
                new RingPlayAtNotificationManager.NotificationPlayItem(mOpeningColres.targetid, ringResItem.getId(), ringResItem.getTitle(),
                        ringResItem.mSinger, ringResItem), (Colres) categoryTag, ringResItem);
        // Defaults to "column"; "rank" is used only for a category that is a rank and not a
        // column.
        String detailType = "column";
        if(mOpeningColres.isColumn()){
            detailType = "column";
        }else if(mOpeningColres.isRank()){
            detailType = "rank";
        }
        gotoRingDetailActivity(ringResItem, getTabIndex(), position, true,detailType, mOpeningColres.targetid, mOpeningColres.name, 
                "15", statInfo);

        return;
    }

    /**
     * Ignores indexes outside the page array and pages whose list view is missing.
     */
    private void refreshComplete(int index) {
        if (index >= 0 && index < mRefreshViewPagers.length) {
            PullToRefreshListView pullToRefreshListView = mRefreshViewPagers[index];
            if (pullToRefreshListView != null) {
                pullToRefreshListView.j();
            }
        }
    }

    /**
     * Responses are applied to the current tab. The refresh and load-more handlers compare the
     * result's tag with it and skip results whose tag names another page.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean ispeed, ServerInfo info) {
        int tabIndex = getTabIndex();
        if (requestId == 254) {
            refreshComplete(tabIndex);
            onQueryDetailComplete(result, ispeed, tabIndex);
        }else if(requestId == REQUESTID_QUERY_MORERES){
            onQueryMoreDetailComplete(result, ispeed, tabIndex);
            refreshComplete(tabIndex);
        } else if (requestId == 303) {
            onRequestColresListComplete((FirstPageResResult) result, ispeed, info);
        }
    }

    /**
     * Clears the load-more flag before checking anything, so every response, failed or not, allows
     * the next request. The new rows are merged into the page's existing result, and its adapter
     * is redrawn. The caller ignores the return value.
     */
    private boolean onQueryMoreDetailComplete(BaseResult result, boolean isspeed, int localIndex) {
        mRequestingMore = false;
        if (isspeed || result == null) {
            EventStatUtils.recordLoadMoreFailed(getContext(), getClass().getSimpleName());
            return false;
        }
        if (!result.requestSuccess()) {
            EventStatUtils.recordLoadMoreFailed(getContext(), getClass().getSimpleName());
            toast(result.getReturnDesc());
            return false;
        }
        QueryRankOrColumnResResult ringListResult = (QueryRankOrColumnResResult) result;
        if (ringListResult.isEmpty()) {
            return false;
        }

        int index = 0;
        index = (Integer) ringListResult.getTag();
        // The response belongs to a page the user has left, so it is dropped.
        if (index != localIndex) {
            return true;
        }

        if (!(index >= 0 && index < mRefreshViewPagers.length)) {
            return false;
        }
        QueryRankOrColumnResResult localRingListItem = mResourceMap.get(localIndex);
        if (localRingListItem == null || localRingListItem.isEmpty()) {
            return false;
        }
        localRingListItem.merge(ringListResult);
        PullToRefreshListView listView = mRefreshViewPagers[localIndex];
        ((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter())
                .notifyDataSetChanged();

        // Once the merged result has no more pages, pull-up is turned off.
        if (localRingListItem.hasMore()) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.l();
        }
        mResourceMap.put(localIndex, localRingListItem);
        
        return false;
    }

    /**
     * A failed or null response shows the network-failure view only when the page has no data;
     * otherwise the shown data stays. A successful non-empty result replaces the adapter, clears
     * the ad cache, is cached, and stops playback if this page was the one playing. An empty
     * result is cached too, the page's entry is removed, and the no-resource tip is shown.
     */
    private boolean onQueryDetailComplete(BaseResult result, boolean isspeed, int localIndex) {
        if (isspeed || result == null) {
            QueryRankOrColumnResResult localRingListItem = mResourceMap.get(localIndex);
            if (localRingListItem == null || localRingListItem.isEmpty()) {
                // 显示网络无法访问
                showNetworkFailedImage(R.string.net_fail_tip);
                // 网络错误
                EventStatUtils.recordNetworkError(getContext(), getClass().getSimpleName());
            }

            return false;
        }
        if (!result.requestSuccess()) {
            EventStatUtils.recordRequestFailure(getContext(), getClass().getSimpleName());
            toast(result.getReturnDesc());
            return false;
        }
        QueryRankOrColumnResResult ringListResult = (QueryRankOrColumnResResult) result;

        if (!ringListResult.isEmpty()) {
            int index = 0;
            try {
                // A tag that is missing or not an Integer is caught and treated like a result for
                // another page.
                index = (Integer) ringListResult.getTag();
                if (index != localIndex) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            if (!(localIndex >= 0 && localIndex < mRefreshViewPagers.length)) {
                return false;
            }

            String localId = mColresList.get(localIndex).targetid;
            PullToRefreshListView listView = mRefreshViewPagers[index];
            if (listView != null) {
                RingResAdapter adapter = new RingResAdapter(ringListResult.mResItems,
                        mActivity, listView.getRefreshableView(), this, this,
                        mColresList.get(localIndex), "0");
                adapter.showDownloadButton = MyApplication.getInstance().getSource(mActivity);
                AdManager.clearAdCache();
                listView.setAdapter(adapter);
                if (ringListResult.hasMore()) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.l();
                }

                mResourceMap.put(localIndex, ringListResult);
                CacheForEverHelper.save(ringListResult, localId);
                // The page's items were just replaced, so playback of its old list is stopped and
                // the notification flag is set.
                if (localIndex == mCurPlayCategory) {
                    stopPlayer();
                    setPlayNotifiExitSecPgFlag();
                }
            }
        } else {
            if (localIndex >= 0 && localIndex < mRefreshViewPagers.length) {
                CacheForEverHelper.save(ringListResult, mColresList.get(localIndex).targetid);
                mResourceMap.remove(localIndex);
                showNetworkFailedImage(R.string.no_category_res_tip);
            }
        }

        return false;
    }

    /**
     * A request failure or a speed result shows the network tip; a successful but empty list shows
     * the no-resource tip. A list that fails filtering also shows the no-resource tip. The wait
     * dialog is dismissed on every path.
     */
    private void onRequestColresListComplete(FirstPageResResult result, boolean isspeed,
            ServerInfo info) {
        if (result == null || !result.requestSuccess() || isspeed || result.mColres == null
                || result.mColres.isEmpty()) {
            // 网络错误
            EventStatUtils.recordNetworkError(getContext(), getClass().getSimpleName());
            if (result == null || !result.requestSuccess() || isspeed) {
                setEmptyViewVisibility(true, true);
            } else {
                setEmptyViewVisibility(true, false);
            }
        } else {
            mColresList = result.mColres;
            if(filterColresList()){
                initView(mColres);
                analyseDetailEvt();
            }else{
                EventStatUtils.recordNetworkError(getContext(), getClass().getSimpleName());
                setEmptyViewVisibility(true, false);
            }
        }
        dismissWaitDialog();
    }

    /**
     * The wait dialog's id is the registry key of its HTTP task, so cancelling the dialog cancels
     * the request.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialog != null && dialog instanceof WaitDialog) {
            Integer requestCode = ((WaitDialog) dialog).dialogId;
            HttpTaskRegistry.instance.cancelTask(requestCode);
        }
        super.onCancel(dialog);
    }

    /**
     * Resets the expanded row to zero progress and the downloading state; when no expanded
     * category or adapter is found, nothing changes.
     */
    @Override
    public void onDownloadStarted(WebMusicItem task) {
        this.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                int categoryIndex = getCategoryIndex(mOpeningColres);
                if (categoryIndex < 0) {
                    return;
                }
                RingResAdapter adapter = getAdapterByIndex(categoryIndex);
                if (null == adapter) {
                    return;
                }
                
                adapter.updateDownloadProgress(0, 0);
                adapter.setDownloadState(1);
            }
        });
    }

    /**
     * Sizes are read on the calling thread and applied on the UI thread. Updates are dropped while
     * the row is paused (state 2).
     */
    @Override
    public void onProgress(WebMusicItem task) {
        if (task == null || mActivity == null) {
            return;
        }

        final int curSize = task.getCurrentDownloadingSize();
        final int total = task.getFileLength();
        LogUtil.d("XXXXX", "进度：" + curSize + "/" + total);
        final RingResAdapter adapter = getDownloadAdapter();
        if (adapter == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter.downloadState != 2) {
                    LogUtil.d("fgtian", "下载进度：" + curSize + "/" + total);
                    adapter.updateDownloadProgress(curSize, total);
                    mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                }
            }
        });
    }

    // 获取正在展开的分类对应的adapter
    public RingResAdapter getDownloadAdapter() {
        return getAdapterByCategoryItem(mOpeningColres);
    }

    // 根据分类获取对应的adapter，如果没有，返回null;
    public RingResAdapter getAdapterByCategoryItem(Colres colres) {
        int categoryIndex = getCategoryIndex(colres);
        if (categoryIndex < 0) {
            return null;
        }
        return getAdapterByIndex(categoryIndex);
    }
    
    /**
     * isConnection chooses the toast: system busy when true, check the network when false. Either
     * way the row returns to state 0 with cleared progress.
     */
    @Override
    public void onError(final boolean isConnection) {
        final RingResAdapter adapter = getDownloadAdapter();
        if (adapter == null || mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateDownloadProgress(0, 0);
                LogUtil.d("XXXXX", "onError设置为DOWNLOAD_SELECT");
                adapter.setDownloadState(0);
                if (isConnection) {
                    toast(R.string.system_busy, "TaoRingTabFragment::6");
                } else {
                    toast(R.string.network_disable_please_check_it, "TaoRingTabFragment::8");
                }
            }
        });

    }

    /**
     * Storage is full: the row returns to state 0 and a storage tip is shown.
     */
    @Override
    public void onSdcardSpaceError() {
        final RingResAdapter adapter = getDownloadAdapter();
        if (adapter == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateDownloadProgress(0, 0);
                LogUtil.d("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                adapter.setDownloadState(0);
                toast(R.string.sd_no_storage_tips, "TaoRingTabFragment::5");
            }
        });
    }

    /**
     * Storage is unusable: the row returns to state 0 and a check-storage tip is shown.
     */
    @Override
    public void onSdcardInvalid() {
        final RingResAdapter adapter = getDownloadAdapter();
        if (adapter == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateDownloadProgress(0, 0);
                LogUtil.d("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                adapter.setDownloadState(0);
                toast(R.string.please_check_sd, "TaoRingTabFragment::7");
            }
        });

    }

    public void onProgressMax() {
    }

    /**
     * The path joins RingDirHelper's directory and the saved file name. An only-download saves the
     * file, marks like state for refresh and records stat "111". Otherwise the set-local dialog
     * opens when the file exists, and its stat position comes from mCurPlayAdapter's selection.
     */
    @Override
    public void onDownloadCompleted() {
        final RingResAdapter adapter = getDownloadAdapter();
        if (adapter == null || mMusicItem == null || mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDownloadState(0);
                adapter.notifyDataSetChanged();

                String fileName = mMusicItem.getFileName();
                RingDirHelper.init();
                String filePath = RingDirHelper.getDirPath() + fileName;
                if (mOnlyDown) {
                    toast(R.string.download_success_tips);
                    new FileSaveHelper().save(mActivity, filePath);
                    LikeStateHelper.getInstance().needRefresh = true;
                    analyseRingOptStat(mDownloadingItem, "111", adapter.selectedPosition);
                } else {
                    File file = new File(filePath);
                    if (file.exists()) {
                        mSetLocalRingDlg = new SetLocalRingDialog(mActivity, ShortCutDetailFragment.this,
                                mDownloadingItem, filePath, fileName, mHandler, ShortCutDetailFragment.this);
                        mSetLocalRingDlg.listener = new SetLocalRingDialog.SetLocalRingListener() {

                            @Override
                            public void onSetSuccess(int o) {
                            }

                            @Override
                            public void onSetFailed(int type) {
                                hintSetLocalRingFaild(type);
                            }

                            @Override
                            public void onCancelSet() {
                            }
                        };
                        StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, 
                                mDownloadingItem.getId(), NewStat.OBJTYPE_RING,
                                mCurPlayAdapter.selectedPosition);
                        RingResExt ext = new RingResExt();
                        ext.ringname = mDownloadingItem.getTitle();
                        ext.audiourl = mDownloadingItem.getAudioUrl();
                        statInfo.ext = ext;
                        mSetLocalRingDlg.setStatInfo(statInfo);
                        mSetLocalRingDlg.show();
                    } else {
                        LogUtil.d("fgtian", "不应该到这里，这是一个BUG");
                    }
                }
            }
        });
    }
    
    /**
     * Resets and hides the set-local dialog first. Types 1, 2 and 3 each show their own failure
     * tip, and any other type shows none.
     */
    private void hintSetLocalRingFaild(int type){
        if(mSetLocalRingDlg != null){
            mSetLocalRingDlg.reset();
            mSetLocalRingDlg.hide();
        }
        switch (type) {
            case 1:
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                toast(R.string.set_local_sms_failed_tip);
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 clears the playing row of the last played list; type 2 turns off auto-next.
     */
    @Override
    public void onDialogPlayStart(int type) {
        switch (type) {
            case 1:
                if (mCurPlayAdapter != null) {
                    mCurPlayAdapter.playingItem = null;
                    mCurPlayAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                mSupportAutoNext = false;
                break;

            default:
                break;
        }
    }

    /**
     * On return from the detail screen with "detailplay" set: if the player's item is still
     * mCurPlayItem, only the lists are redrawn. Otherwise play state is restored from the saved
     * detail data, and the row is marked only while playing and while the notification shows that
     * same ring. Request 102 handles the contact picker result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL && resultCode == Activity.RESULT_OK) {
            boolean isPlay = data.getBooleanExtra("detailplay", false);
            if (!isPlay) {
                return;
            }

            PlayState playState = getPlayer().playerCore.getPlayState();
            PlayableItem playItem = getPlayer().currentItem;
            if (mCurPlayDetailData != null) {
                ShortCutDetailPlayDetailData detailData = (ShortCutDetailPlayDetailData) mCurPlayDetailData;
                mCurNotificationRingItem = detailData.mPlayNotiItem;
                if (playItem == mCurPlayItem && mCurPlayItem != null) {
                    notifyAllAdapters();
                } else {
                    // 铃声来源：列表
                    mCurPlayIndex = detailData.mCurPlayIndex;
                    mCurPlayAdapter = (RingResAdapter) detailData.mCurPlayAdatper;
                    mCurPlayCategory = detailData.mCurPlayCat;
                    mPlayingColres = detailData.mCatItem;
                    mCurPlayRingResItem = detailData.mRingItem;
                    if (playState == PlayState.PLAYING
                            && RingPlayAtNotificationManager.getInstance().isCurrent(
                                    mCurNotificationRingItem)) {
                        mCurPlayItem = playItem;
                        if (mCurPlayAdapter != null) {
                            mCurPlayAdapter.playingItem = playItem;
                            mCurPlayAdapter.setPlayingPosition(mCurPlayIndex);
                        }
                        if (mPlayerController != null) {
                            mPlayerController.updateCurrentItem(mCurPlayItem);
                        }
                        notifyAllAdapters();
                    }
                }

                RingPlayAtNotificationManager.getInstance().updateItem(mCurNotificationRingItem);
            }
        } else if (requestCode == 102 && data != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The dialog is told about the contact only when the returned bundle holds a
                    // ContactInfo.
                    if (mSetLocalRingDlg != null && (ContactInfo) data.getBundleExtra("extra_intent_name")
                            .getSerializable("extra_bundle_name") != null) {
                        mSetLocalRingDlg.onContactSet();
                        mSetLocalRingDlg.hide();
                    }
                    break;
                case 1:
                    toast("对不起，由于某种原因设置联系人来电失败了");
                    break;
                default:
                    break;
            }
        }
    }

    public void onShareRing(RingResItem mShareRingResItem) {
        
    }

    /**
     * Relies on mCurPlayAdapter having been set by onClickPlay before playAt. The playing category
     * also becomes the expanded one. A download is stopped when the playing row or the category
     * changes. The stat action is "2" for auto-next and "63" otherwise.
     */
    @Override
    public void onPlayIndexChanged(PlayListItem item, int category, int index, PlayableItem playItem,
            boolean autoNext) {
        Colres tmpColres = (Colres) mCurPlayAdapter.categoryTag;
        mPlayingColres = tmpColres;
        Colres openColres = mOpeningColres; 
        mOpeningColres = mPlayingColres;

        mCurPlayRingResItem = (RingResItem) item;
        mCurPlayItem = playItem;
        mCurPlayCategory = category;
        mCurPlayIndex = index;
        int preSelectedIndex = mCurPlayAdapter.selectedPosition;
        mCurPlayAdapter.setPlayingPosition(index);
        if (preSelectedIndex != index || tmpColres != openColres) {
            stopDownload();// 停止上次下载
            mCurPlayAdapter.setDownloadState(0);
        }
        mCurPlayAdapter.playingItem = mCurPlayItem;

        mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationPlayItem(
                mOpeningColres.targetid, mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(),
                mCurPlayRingResItem.mSinger, mCurPlayRingResItem);
        RingPlayAtNotificationManager.getInstance().showNotification(mCurNotificationRingItem);
        analyseRingOptStat(mCurPlayRingResItem, autoNext ? "2" : "63", index);
    }

    // 播放器功能停止；
    @Override
    public void onPlayerStop() {
        notifyAllAdapters();
    }

    // 播放器开始工作；
    @Override
    public void onPlayerStart(int playerType) {
        LogUtil.d("shortcut", "onPlayerStart: ");
        if(playerType == 2)
        {
            AdManager.getAdSource();
            ConfigHelper.refreshConfig();
        }
        // 延迟刷新列表并滚动到播放位置
        runOnUiThreadDelay(new Runnable() {

            @Override
            public void run() {
                notifyAllAdapters();
                mHandler.sendEmptyMessage(MSGID_PLAY_CONTINUALLY_SCROLL);
            }
        }, 250);
    }

    // 播放出错，清除列表的播放状态；
    @Override
    public void onPlayerError2(String mDirUrl) {
        notifyAllAdaptersNonePlay();
    }

    /**
     * Blocks auto-next while auto-next is disabled, while no list has been played, or while the
     * playing list's row is downloading (state 1).
     */
    @Override
    public boolean canPlayNext(int category) {
        if(mSupportAutoNext && mCurPlayAdapter != null && mCurPlayAdapter.downloadState != 1)
        {
            return true;
        }
        return false;
    }

    // 移动网络下询问是否连续播放；
    @Override
    public void askIsContinuallyPlayAtPhoneNet() {
        AutoNextDialogHelper.showPhoneNetDialog(mActivity, mPlayerController);
    }

    /**
     * Runs once, because it extends mLocParent: "home" with parent "Hot" becomes "home|Hot". It
     * records the open stat with action "1", then the stat for tab 0.
     */
    private void analyseDetailEvt(){
        if (mColres != null && !mHasAnalyse) {
            mHasAnalyse = true;
            mLocParent = mLocParent + "|" + mColres.name;
            mLocIdParent = mColres.id;
            mLocNameParent = mColres.name;
            mLocType = NewStat.LOCTYPE_PROG;
            
            mObj = mColres.id;
            mObjType = NewStat.OBJTYPE_PROG;
            analyseUserOptStat(mLocParent, mObj, mObjType, "1", 0, null);
            
            analyseTabSel(0);
        }
    }
    
    /**
     * The location is the parent location plus the tab name, such as "home|Hot|New". For a bad
     * position or an empty list, the location, id and name fall back to the parent's values.
     */
    private void analyseTabSel(int position) {
        if (mColresList != null && !mColresList.isEmpty() && position >=0 && position < mColresList.size()
                && mColresList.get(position) != null) {
            mLoc = mLocParent + "|" + mColresList.get(position).name;
            mLocId = mColresList.get(position).id;
            mLocName = mColresList.get(position).name;
            analyseUserOptStat(mLoc, mObj, mObjType, "1", 0, null);
            if(searchButtonTitle != null){
                searchButtonTitle.location = mLoc;
            }
        } else {
            mLoc = mLocParent;
            if(searchButtonTitle != null){
                searchButtonTitle.location = mLoc;
            }
            mLocId = mLocIdParent;
            mLocName = mLocNameParent;
        }
    }
    
    /**
     * Adds the category and ring item to the base play data. onClickComment builds it, and
     * onActivityResult uses it to restore play state.
     */
    public class ShortCutDetailPlayDetailData extends PlayDetailData {
        public Colres mCatItem;
        public RingResItem mRingItem;

        public ShortCutDetailPlayDetailData(int curPlayCat, int curPlayIndex, BaseAdapter curPlayAdatper,
                RingPlayAtNotificationManager.NotificationPlayItem playNotiItem, Colres catItem, RingResItem ringItem) {
            super(curPlayCat, curPlayIndex, curPlayAdatper, playNotiItem);
            mCatItem = catItem;
            mRingItem = ringItem;
        }
        
    }
    
	/**
	 * Points at a row as page index plus row index into mResourceMap. The constructor stores its
	 * first argument as mColresIndex.
	 */
	private class PlayableItemLabel{
		public int mColresIndex;
		public int mIndex;
			
		public PlayableItemLabel(int remoteIndex, int index){
			mColresIndex = remoteIndex;
			mIndex = index;
		}
	}
}
