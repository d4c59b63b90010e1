/*
 * Shows ring lists by category in a four-page pager, with a fifth "more" tab that opens a popup of
 * all categories, and handles each row action: play, expand, download, share and like. A page's
 * list is looked up first in mResourceMap, then in CacheForEverHelper's permanent cache, and only
 * then requested from the server. Map and cache keys join the category id with mRingType, so
 * flipping the VIP/free filter changes every lookup at once. Request callbacks are posted back to
 * the UI thread, and timers keyed by request type end stalled requests through onTickTimeout. Page
 * changes, tab moves and filter switches cancel pending requests and downloads before the new page
 * loads.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.CategoryMorePopup;
import com.iflytek.control.dialog.MoreCategoryListener;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog.DialogPlayListener;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.control.dialog.FreeTipDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequestHandler;
import com.iflytek.http.protocol.ProtocolExecutor;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.querycategory.FeaturedCategoryRequest;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeManager;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeManager.FreeSendThemeCallback;
import com.iflytek.http.protocol.querynewring.NewRingRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringreslist.RingResListRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AppSessionManager;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.bussness.CategoryTagHelper;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadListener;
import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadTask;
import com.iflytek.ui.helper.PageStatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.FreeTipsHelper;
import com.iflytek.ui.helper.TipShowHelper;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.utility.BackgroundPoolListener;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.LikeRequestSender;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.TimeUtil;
import com.iflytek.utility.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the pager, list, popup, download, request, theme and row-action listener interfaces
 * itself, so all of these callbacks land on one object and share its fields.
 */
public class TaoRingTabFragment extends BaseBLIVFragment implements OnPageChangeListener, View.OnClickListener,
        AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2, MoreCategoryListener, DialogPlayListener,
        DownloadProgressListener, HttpRequestListener, FreeSendThemeCallback, ThemeDownloadListener,
        RingResAdapter.ItemActionListener, RingResAdapter.CategoryTagProvider, BackgroundPoolListener
{

	/**
	 * Posted when a pull gesture starts no request; arg1 carries the tab index of the list that
	 * handleMessage then acts on.
	 */
	public static final int MSG_REFRESH_COMPLETE = 100001;
	public static final int MSG_QUERY_DATA_ASYNC = 100002;

	private LayoutInflater mLayoutInflater;

	/**
	 * Categories in tab order: entry i backs page i for i from 0 to 3. moveDataToRight reorders
	 * this list in place.
	 */
	QueryCategoryResult mCategoryResult = null;
	private ProtocolRequestHandler mCategoryRequestHandler = null;
	/**
	 * Synthetic category built in createView with id "new_ring". It is compared by identity, uses
	 * a NewRingRequest instead of a RingResListRequest, and its cache key has no ring-type suffix.
	 */
	private CategoryItem mNewRingCategoryItem;

	/**
	 * Stops requestCategory from starting a second category request; it is cleared when a result
	 * arrives or the request is cancelled.
	 */
	private boolean mIsQueringCategory = false;
	/**
	 * Stops requestResourcePage from starting a second list request; it is cleared in
	 * onRequestResourcePage and cancelRequestResAndEventPage.
	 */
	private boolean mIsRequest =  false;
	/**
	 * 最后请求的类别
	 */
	private CategoryItem mCurrentCategoryItem;
	/**
	 * Category of the playing row. It is set only after playOrStop accepts a play, and is read by
	 * isTheSamePlayableItem and onClickNotificationPlay.
	 */
	private CategoryItem mPlayingCategory;
	/**
	 * Category whose adapter has an expanded row. getDownloadAdapter follows it, so download
	 * callbacks update that category's adapter; it is null when the row has been collapsed.
	 */
	CategoryItem mOpeningCategory;

	/**
	 * 正在下载的项目
	 */
	RingResItem mDownloadingItem;

	private ProgressBar mProgressBar;
	/**
	 * True while a next-page request is in flight. requestMoreResource then reports success
	 * without sending another request.
	 */
	boolean mIsRequestingMore = false;

	/**
	 * 各个类别结果的缓存
	 */
	HashMap mResourceMap = new HashMap();

	/**
	 * 该页面所描绘的类别，0：VIP；1：免费；
	 */
	String mRingType = "0";

	/**
	 * 过滤图片
	 */
	private ImageView mFilterView;

	/**
	 * Separate handlers for the first-page, next-page and pull-refresh requests, so each kind can
	 * be cancelled without touching the others.
	 */
	private ProtocolRequestHandler mResourceRequestHandler = null;
	private ProtocolRequestHandler mMoreRequestHandler = null;
	private ProtocolRequestHandler mRefreshRequestHandler = null;

	/**
	 * 五个Tab
	 */
	private View mTabLayouts[] = new View[5];

	/**
	 * 五个Tab的内容
	 */
	private TextView mTabViews[] = new TextView[5];

	/**
	 * 分割标志
	 */
	private View mTabViewTags[] = new View[5];

	private Paint mTabTextPaint;

	private MyPagerAdapter mViewPagerAdapter;
	/**
	 * ViewPager
	 */
	ViewPager mViewPager;
	private boolean mIsShowingMore = false;
	/**
	 * Pixel width of the "更多" label at 15 density-scaled units. initTabViews adds it to the title
	 * widths when it sizes the tabs.
	 */
	private int mMoreTextLength;

	/**
	 * Only four pages exist: tab view 4 is the "more" tab, which opens the popup and has no page
	 * of its own.
	 */
	private View mTabPagers[] = new View[4];
	private TextView mReqFailedImagePagers[] = new TextView[4];

	/**
	 * Each stub is inflated at most once, on that page's first failure. It is then set to null and
	 * the inflated TextView is kept in mReqFailedImagePagers.
	 */
	private ViewStub mEmptyViewStubs[] = new ViewStub[4];

	PullToRefreshListView mRefreshViewPagers[] = new PullToRefreshListView[4];

	/**
	 * 弹出分类列表时的遮罩层
	 */
	private View mWindowMask;

	/**
	 * 弹出的分类列表
	 */
	private CategoryMorePopup mMoreWindow;

	public static final int PROGRESS_STEP = 5;

	/**
	 * 进度累积值
	 */
	int mProgressTick = 0;
	/**
	 * 弹出框的y坐标
	 */
	private int mPopWindowYPos = -1;

	private WebDownloader mWebDownload;

	/**
	 * 操作前该铃声是否已被喜欢
	 */
	private boolean mIsRingEnjoy = false;

	/**
	 * Both listeners are created lazily and reused for every later refresh or next-page request.
	 */
	private TaoRingTabFragment$OnRefreshResultListener mRefreshListener;
	private TaoRingTabFragment$OnQueryMoreResultListener mMoreListener;

	WebMusicItem mMusicItem;

	/**
	 * Set by reorderCategoryItems; saveCategoryResult writes to the cache only while it is false.
	 */
	private boolean mCategoryListChanged = false;

	/**
	 * 首次进入时不在onResume中刷新
	 */
	private boolean mIsFristEnter = true;

	private RingShareDialog mShareDialog;

	SetLocalRingDialog mSetLocalRingDlg;

	private LikeRingResultDialog mLikeRingResultDlg;

	/**
	 * 免费送主题
	 * */
	private FreeSendThemeManager mThemeRequestHelper;
	private SendSongThemeManager mSendSongThemeManager;

	/**
	 * Listens for the "diy_status_changed" broadcast. It is registered in onCreate and must be
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver mUserDiyRingStutasChangedListener = new TaoRingTabFragment$DiyRingStatusReceiver(this);

	private FreeSendThemeResult mSendThemeResult;

	/**
	 * Adapter of the row last played. Notification replay and onDialogPlayStart use it to reach
	 * that row's list again.
	 */
	private RingResAdapter mCurPlayAdapter;

	/**
	 * Assigns mActivity before the inflater and the receiver use it; the registration made here is
	 * undone in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("diy_status_changed");
		mActivity = getActivity();
		mLayoutInflater = LayoutInflater.from(mActivity);
		mActivity.registerReceiver(mUserDiyRingStutasChangedListener, filter);
	}

	/**
	 * obj is the label that playRing builds from a category and a row index. The name is null when
	 * the label, its category, the category id, that category's list under the current ring type,
	 * or the row is missing.
	 */
	@Override
	protected String formatAudioCacheFileName(Object obj)
	{
		String cacheFileName = null;
		TaoRingTabFragment$PlayableItemLabel item = (TaoRingTabFragment$PlayableItemLabel) obj;

		if (item != null && item.mCategoryItem != null && item.mCategoryItem.mId != null)
		{
			QueryRingResListResult result = getCategoryRingResult(item.mCategoryItem.mId);
			if (result != null)
			{
				RingResItem ringItem = result.getRingItem(item.mIndex);
				if (ringItem != null)
					cacheFileName = formatPlayCacheFileByRingItem(ringItem);
			}
		}
		return cacheFileName;
	}

	/**
	 * The index is checked against the list size, so a stale label whose list has since shrunk or
	 * been replaced yields null rather than an exception.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object obj, String cacheFileName)
	{
		TaoRingTabFragment$PlayableItemLabel item = (TaoRingTabFragment$PlayableItemLabel) obj;

		if (item != null && item.mCategoryItem != null)
		{
			QueryRingResListResult result = getCategoryRingResult(item.mCategoryItem.mId);
			if (item != null && result != null && item.mIndex >= 0 && item.mIndex < result.getRingResList().size())
			{
				RingResItem ringItem = (RingResItem) result.getRingResList().get(item.mIndex);
				return createPlayableItemByRingItem(ringItem, cacheFileName);
			}
		}
		return null;
	}

	/**
	 * The filter needs config info to be present, with a logged-in user who has a caller and is a
	 * DIY ring user.
	 */
	public static final boolean showRingFilter()
	{
		ConfigInfo info = AppSessionManager.getInstance().getConfigInfo();
		return info != null && !info.isNotLogin() && info.hasCaller() && info.isDiyRingUser2();
	}

	/**
	 * The filter is always hidden on the new-ring tab, which has no VIP/free split. A
	 * NullPointerException while reading the tab is treated as "hide".
	 */
	private boolean isShowRingFilter()
	{
		try
		{
			int index = getTabIndex();
			return mTabViews[index].getTag() == mNewRingCategoryItem ? false : showRingFilter();

		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	final void showOrHideFilter()
	{
		if (mFilterView != null)
		{
			if (isShowRingFilter())
			{
				mFilterView.setVisibility(View.VISIBLE);
			}
			else
			{
				mFilterView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Besides matching the item object and the row index, a known playing category must also be
	 * the category at curPlayCategoryIndex. A row with the same position in another tab therefore
	 * does not count as the same item.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int curPlayCategoryIndex, int index)
	{
		if (mPlayingCategory == null)
			return item1 == item2 && index == mCurPlayIndex;
		else
			return mCategoryResult.getItem(curPlayCategoryIndex) == mPlayingCategory && item1 == item2
					&& index == mCurPlayIndex;
	}

	/**
	 * Binds the tab, split-marker and layout views, builds the pager pages, and then restores the
	 * cached category list and the first category's cached list. This lets page 0 show data before
	 * any network reply arrives.
	 */
	@Override
	protected View createView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState)
	{
		long st = System.currentTimeMillis();

		mNewRingCategoryItem = new CategoryItem();
		mNewRingCategoryItem.mId = "new_ring";
		mNewRingCategoryItem.mTitle = "新鲜出炉";

		View v = li.inflate(R.layout.frag_taoring, null);

		mTabViewTags[0] = v.findViewById(R.id.split0);
		mTabViewTags[1] = v.findViewById(R.id.split1);
		mTabViewTags[2] = v.findViewById(R.id.split2);
		mTabViewTags[3] = v.findViewById(R.id.split3);
		mTabViewTags[4] = v.findViewById(R.id.split4);

		mTabViews[0] = (TextView) v.findViewById(R.id.slide_tab_tao0);
		mTabViews[1] = (TextView) v.findViewById(R.id.slide_tab_tao1);
		mTabViews[2] = (TextView) v.findViewById(R.id.slide_tab_tao2);
		mTabViews[3] = (TextView) v.findViewById(R.id.slide_tab_tao3);
		mTabViews[4] = (TextView) v.findViewById(R.id.slide_tab_tao4);

		mTabLayouts[0] = v.findViewById(R.id.slide_tab_tao0_layout);
		mTabLayouts[1] = v.findViewById(R.id.slide_tab_tao1_layout);
		mTabLayouts[2] = v.findViewById(R.id.slide_tab_tao2_layout);
		mTabLayouts[3] = v.findViewById(R.id.slide_tab_tao3_layout);
		mTabLayouts[4] = v.findViewById(R.id.slide_tab_tao4_layout);

		mFilterView = (ImageView) v.findViewById(R.id.tabviewpager_filter);

		mViewPager = (ViewPager) v.findViewById(R.id.tabviewpager_content);
		mProgressBar = (ProgressBar) v.findViewById(R.id.block_progress_bar);
		mWindowMask = v.findViewById(R.id.taoring_window_mask);

		for (int i = 0; i < mTabViews.length; i++)
			mTabViews[i].setOnClickListener(this);

		mFilterView.setOnClickListener(this);

		initViewPager();
		mViewPager.setOnPageChangeListener(this);
		// ViewPager raises limits below 1 to its default of 1.
		mViewPager.setOffscreenPageLimit(0);

		mCategoryResult = CacheForEverHelper.loadCategoryResult();
		if (mCategoryResult != null)
		{
			removeNewRingCategory();
			initTabViews();
			CategoryItem item = mCategoryResult.getItem(0);
			String categorykey = getCategoryRingKey(item.mId, mRingType);
			QueryRingResListResult ringResult = CacheForEverHelper.loadRingResListResult(categorykey);
			if (ringResult != null)
			{
				// Pull-up to load more (Mode.BOTH) is enabled only when the cached result says
				// more pages exist; otherwise only pull-down refresh is allowed.
				PullToRefreshListView lv = mRefreshViewPagers[0];
				addCategoryRingResult(item.mId, ringResult);
				lv.setAdapter(new RingResAdapter(ringResult.getRingResList(), mActivity, lv.getRefreshableView(), this,
						this, item, mRingType));
				lv.setLastUpdatedLabel(CacheForEverHelper.loadRefreshTime(item.mId));

				if (ringResult.hasMore())
				{
					lv.setMode(Mode.BOTH);
				}
				else
				{
					lv.setMode(Mode.PULL_FROM_START);
				}
			}
		}
		LogUtil.log("TIME", "TaoRingTabFragment::creteView耗时：" + (System.currentTimeMillis() - st));

		return v;
	}

	@Override
	protected int getAsyncDelay()
	{
		return 200;
	}

	/**
	 * Runs after the initial view is built. It refreshes the category list from the server and
	 * shows the blocking progress bar only when no permanent cache exists for the first category
	 * under type "0".
	 */
	@Override
	protected void onAsyncAction()
	{
		super.onAsyncAction();

		if (mCategoryResult != null)
		{

			CategoryItem item = mCategoryResult.getItem(0);
			if (item != null)
			{
				QueryRingResListResult ringResult = CacheForEverHelper.loadRingResListResult(getCategoryRingKey(item.mId, "0"));
				if (ringResult != null)
				{// 不弹出进度框
					requestCategory(false);
				}
				else
				{
					// 没有缓存时要弹出进度框
					requestCategory(true);
				}
			}
			else
			{
				requestCategory(true);
			}

			// The first category's list either loads page one from the server, when nothing is in
			// memory, or is already on screen from createView, in which case a pull refresh is
			// started to update it.
			item = mCategoryResult.getItem(0);
			MyApplication.getInstance().mCategoryTag = CategoryTagHelper.getTag(item.mId);

			if (getCategoryRingResult(item.mId) == null)
			{
				clearCategoryAdapterData(item);
				requestResourcePage(item);
			}
			else
			{
				dismissProgressBar();
				PullToRefreshListView lv = mRefreshViewPagers[0];
				lv.setRefreshing(true);
			}
		}
		else
		{
			requestCategory(true);
		}

		showOrHideFilter();

		showFreeTipDialogV5();

		// Built here and, if still missing, in initTabViews; the size is 15 times the screen
		// density, rounded to whole pixels.
		mTabTextPaint = new Paint();
		mTabTextPaint.setTextSize((int) (15 * ScreenUtil.getDensity(mActivity) + 0.5f));
		mMoreTextLength = (int) mTabTextPaint.measureText("更多", 0, "更多".length());
	}

	/**
	 * The first resume is skipped because onAsyncAction already loads page 0. Later resumes reload
	 * the current page when it holds no data, or start a refresh when needRefresh accepts its
	 * stored refresh time.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		mWindowMask.clearAnimation();
		showOrHideFilter();

		if (mShareDialog != null && mShareDialog.isWaitingResume())
		{
			mShareDialog.resume();
		}

		// The pager is created in createView, so a resume before that returns early.
		if (mViewPager == null)
			return;

		int curIndex = mViewPager.getCurrentItem();
		CategoryItem itemData = (CategoryItem) mTabViews[curIndex].getTag();

		if (itemData != null)
		{
			if (itemData == mNewRingCategoryItem)
			{
				MyApplication.getInstance().mCategoryTag = "new";
			}
			else
			{
				MyApplication.getInstance().mCategoryTag = CategoryTagHelper.getTag(itemData.mId);
			}
		}

		if (mIsFristEnter == true)
		{
			mIsFristEnter = false;
		}
		else
		{
			if (mCategoryResult != null && !mCategoryResult.isEmpty())
			{
				CategoryItem item = mCategoryResult.getItem(curIndex);

				QueryRingResListResult result = getCategoryRingResult(item.mId);
				if (result == null || result.isEmpty())
				{// 没有数据则去重新请求
					requestResourcePage(item);
				}
				else
				{
					if (needRefresh(CacheForEverHelper.loadRefreshTime(itemData.mId)))
					{
						mRefreshViewPagers[curIndex].setRefreshing(true);
					}
				}
			}
			else
			{
				requestCategory(true);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Only indices 0 to 3 map to page tabs; index 4, the "more" tab, and any other value give
	 * null.
	 */
	private View getTabView(int index)
	{
		switch (index)
		{
		case 0:
		case 1:
		case 2:
		case 3:
			return mTabViews[index];
		default:
			return null;
		}
	}

	private View getCurrentTabView()
	{
		return getTabView(getTabIndex());
	}

	/**
	 * Falls back to 0 before the pager exists, so callers can index the page arrays safely.
	 */
	final int getTabIndex()
	{
		return mViewPager == null ? 0 : mViewPager.getCurrentItem();
	}

	/**
	 * Position found with List.indexOf; -1 when there are no categories, the category is null, or
	 * it is not in the list.
	 */
	public int getCategoryIndex(CategoryItem category)
	{
		if (mCategoryResult == null || category == null)
			return -1;
		else
		{
			return mCategoryResult.getCategoryList().indexOf(category);
		}
	}

	/**
	 * Inflates the four pages once. Each page's pull-to-refresh list reports its refreshes and
	 * scrolls to this fragment.
	 */
	private void initViewPager()
	{
		if (mViewPagerAdapter == null)
		{
			List<View> list = new ArrayList<View>();

			for (int i = 0; i < mTabPagers.length; i++)
			{
				mTabPagers[i] = mLayoutInflater.inflate(R.layout.item_viewpager_taoring, null);

				mEmptyViewStubs[i] = (ViewStub) mTabPagers[i].findViewById(R.id.empty_data_stub);
				mRefreshViewPagers[i] = (PullToRefreshListView) mTabPagers[i].findViewById(R.id.category_ring_list);
				ListView listView  = mRefreshViewPagers[i].getRefreshableView();
				listView.setFastScrollEnabled(false);
				list.add(mTabPagers[i]);

				mRefreshViewPagers[i].setOnRefreshListener(this);

				mRefreshViewPagers[i].setOnScrollListener(this);
			}

			mViewPagerAdapter = new MyPagerAdapter(list);
			mViewPager.setAdapter(mViewPagerAdapter);
		}
	}

	/**
	 * showListView runs even when a request is already in flight, so any failure view on the
	 * current page is always hidden. The progress bar is tagged with the request type so later
	 * dismissal stops that type's timer.
	 */
	private void requestCategory(boolean isBlockRefresh)
	{
		showListView();
		if (!mIsQueringCategory)
		{
			mIsQueringCategory = true;

			FeaturedCategoryRequest request = new FeaturedCategoryRequest();
			request.mCount = "1000";
			request.mConfigKey = "FeaturedRingsCategoryId";

			String cacheId = request.getCacheId();
			mCategoryRequestHandler = ProtocolExecutor.execute(request, this, cacheId, null);
			if (isBlockRefresh)
				showProgressBar(request.mRequestType);
		}
	}

	/**
	 * Clears the guard flag first, so a category request can be started again immediately.
	 */
	private void cancelCategoryRequest()
	{
		mIsQueringCategory = false;
		if (mCategoryRequestHandler != null)
		{
			mCategoryRequestHandler.cancel();
			mCategoryRequestHandler = null;
		}
		dismissProgressBar();
	}

	/**
	 * The progress bar is dismissed only when its tag is 115, so a list request's bar stays up. A
	 * successful result is always cached, but it replaces the tabs only when none are shown yet;
	 * failures show the error view only in that same case.
	 */
	final void onRequestCategoryResult(QueryCategoryResult result)
	{
		mIsQueringCategory = false;

		stopTimer(115);
		if (Integer.valueOf(115).equals(mProgressBar.getTag()))
			dismissProgressBar();

		if (result == null)
		{
			if (mCategoryResult == null)
				showNetworkFailedImage(R.string.rings_network_get_error);
		}
		else if (result.requestSuccess())
		{
			CacheForEverHelper.saveCategoryResult(result);

			if (mCategoryResult == null)
			{
				mCategoryResult = result;
				removeNewRingCategory();
				initTabViews();
				int curIndex = getTabIndex();
				onClickTab(mTabViews[curIndex]);
			}
		}
		else
		{
			if (mCategoryResult == null)
				showNetworkFailedImage(R.string.rings_network_get_error);
		}

	}

	/**
	 * Falls back to "淘铃" when categories are missing or the current page has no category.
	 */
	@Override
	public CharSequence getTitle()
	{
		int cateIndex = mViewPager.getCurrentItem();

		if (mCategoryResult == null)
		{
			return "淘铃";
		}
		else
		{
			CategoryItem item = mCategoryResult.getItem(cateIndex);
			return item == null ? "淘铃" : item.mTitle;
		}
	}

	// ------------------------WaitDialog 相关--------------------------

	public String getMenuTip()
	{
		return null;
	}

	/**
	 * The wait dialog's id is used as the request type, so closing the dialog cancels the matching
	 * request.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);

		WaitDialog waitDlg = (WaitDialog) dialog;
		onCancelRequest(waitDlg.dialogId);
	}

	// Request Callback----------------------------------------------------

	/*
	 * @Func 主线程取消请求分发函数
	 */
	public void onCancelRequest(int type)
	{
		// Type 115 cancels the category request; 120 and 160 cancel the page-list request. Other
		// types only restore the list view.
		showListView();
		switch (type)
		{
		case 115:
			cancelCategoryRequest();
			break;
		case 120:
		case 160:
			cancelRequestResAndEventPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the same recovery as onTickTimeout, except that a list timeout with data already in
	 * memory does nothing more here. Negative types belong to pull refresh and end with a toast
	 * and cancelRefresh.
	 */
	@Override
	public void onTimeout(WaitDialog waitDlg, int type)
	{
		super.onTimeout(waitDlg, type);

		switch (type)
		{
		case 115:
		{
			cancelCategoryRequest();
			toast(R.string.rings_network_timeout, "TaoRingTabFragment::3");

			if (mCategoryResult == null)
				showNetworkFailedImage(R.string.rings_network_get_error);

			break;
		}
		case 120:
		case 160:
		{
			cancelRequestResAndEventPage();
			cancelMoreRequest();
			dismissProgressBar();

			if (mCurrentCategoryItem != null)
			{
				QueryRingResListResult result = getCategoryRingResult(mCurrentCategoryItem.mId);
				if (result == null)
				{// 没有显示数据，且缓存没有的时候显示网络连接失败
					String categorykey = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
					result = CacheForEverHelper.loadRingResListResult(categorykey);
					if (result == null)
					{
						showNetworkFailedImage(R.string.rings_network_get_error);
					}
					else
					{
						addCategoryRingResult(mCurrentCategoryItem.mId, result);
						PullToRefreshListView listView = getCurrentTabListView();
						listView.setAdapter(new RingResAdapter(result.getRingResList(), mActivity,
								listView.getRefreshableView(), this, this, mCurrentCategoryItem, mRingType));
					}
				}
			}
			else
			{
				showNetworkFailedImage(R.string.rings_network_get_error);
			}

			break;
		}
		case -160:
		case -120:
		{
			toast(R.string.rings_network_timeout, "TaoRingTabFragment::4");
			cancelRefresh();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Indexes by getTabIndex, which is 0 before the pager exists.
	 */
	private PullToRefreshListView getCurrentTabListView()
	{
		int tabIndex = getTabIndex();

		return mRefreshViewPagers[tabIndex];
	}

	/**
	 * A null result goes through the error path with code -1. Other results are posted to the UI
	 * thread, because the view updates that follow must run there.
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult http, int type, ServerInfo stat)
	{
		if (http == null)
		{
			onHttpRequestError(-1, type, null, null);
			return;
		}

		runOnUiThread(new TaoRingTabFragment$RequestCompletedTask(this, type, http));
	}

	@Override
	public void onHttpRequestError(int error, int type, String description, ServerInfo stat)
	{
		runOnUiThread(new TaoRingTabFragment$RequestErrorTask(this, type));
	}

	/**
	 * The new-ring category always asks for its first page. Any other category with data in memory
	 * asks for the page after the stored one, e.g. stored page index 2 requests index 3 with the
	 * same page id, and does nothing when the stored result has no more pages.
	 */
	private void requestResourcePage(CategoryItem item)
	{
		showListView();

		if (mIsRequest)
		{
			return;
		}

		// Set before the early return below, so a timeout or result handler still sees this
		// category as the last one requested.
		mCurrentCategoryItem = item;

		if (mNewRingCategoryItem == item)
		{
			NewRingRequest request = new NewRingRequest();
			mResourceRequestHandler = ProtocolExecutor.execute(request, this, request.getCacheId(), null);
			showProgressBar(request.mRequestType);
			mIsRequest = true;
		}
		else
		{
			QueryRingResListResult listResult = getCategoryRingResult(item.mId);

			RingResListRequest request = new RingResListRequest(mRingType);
			request.mCategoryId = item.mId;
			request.mQueryType = "1";

			if (listResult != null)
			{
				if (!listResult.hasMore())
					return;
				request.setPageId(listResult.getPageId());
				request.setPageIndex(listResult.getPageIndex() + 1);
			}

			mResourceRequestHandler = ProtocolExecutor.execute(request, this, request.getCacheId(), null);
			showProgressBar(request.mRequestType);
			mIsRequest = true;
		}
	}

	/**
	 * Also clears the guard flag, so the next requestResourcePage call can send again.
	 */
	private void cancelRequestResAndEventPage()
	{
		if (mResourceRequestHandler != null)
		{
			mResourceRequestHandler.cancel();
			mResourceRequestHandler = null;
		}
		mIsRequest = false;
		dismissProgressBar();
	}

	/*
	 * @func 请求铃声列表回来的函数
	 */
	final void onRequestResourcePage(QueryRingResListResult result)
	{
		// Handles the first-page reply on the UI thread. The result goes to the page currently
		// shown, which is correct because onPageSelected cancels list requests whenever the page
		// changes.
		dismissProgressBar();

		mIsRequest = false;

		if (mCurrentCategoryItem == null)
		{
			PullToRefreshListView listView = mRefreshViewPagers[getTabIndex()];
			listView.j();
			return;
		}

		// Parse Result--------------------
		int cateIndex = getTabIndex();

		// 当前类别下有播放泡泡，则将其从当前背景切走
		if (mCurPlayCategory == cateIndex)
			setPlayNotifiExitSecPgFlag();

		// On failure the permanent cache is tried before the error view. Free type "1" gets its
		// own error text.
		if (result == null || !result.requestSuccess())
		{// 当前返回的是否为null或者是否为错误的数据

			String categorykey = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
			result = CacheForEverHelper.loadRingResListResult(categorykey);
			// 查看是否有缓存，有则显示缓存，并退出
			String refreshTime = CacheForEverHelper.loadRefreshTime(mCurrentCategoryItem.mId);
			if (result == null)
			{// 如果没有当前类别下没有则直接显示网络连接失败

				if ("1".equals(mRingType))
				{
					showNetworkFailedImage(R.string.rings_network_free_ring_get_error);
				}
				else
				{
					showNetworkFailedImage(R.string.rings_network_get_error);
				}
			}
			else
			{
				addCategoryRingResult(mCurrentCategoryItem.mId, result);
				PullToRefreshListView listView = mRefreshViewPagers[cateIndex];
				listView.setAdapter(new RingResAdapter(result.getRingResList(), mActivity,
						listView.getRefreshableView(), this, this, mCurrentCategoryItem, mRingType));
				listView.setLastUpdatedLabel(refreshTime);
			}
			PullToRefreshListView listView = mRefreshViewPagers[cateIndex];
			listView.j();
			return;
		}

		// 将这次更新保存在缓存中!
		addCategoryRingResult(mCurrentCategoryItem.mId, result);
		String categorykey = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
		CacheForEverHelper.saveRingResListResult(categorykey, result);

		PullToRefreshListView listView = mRefreshViewPagers[getTabIndex()];

		listView.setAdapter(new RingResAdapter(result.getRingResList(), mActivity, listView.getRefreshableView(),
				this, this, mCurrentCategoryItem, mRingType));
		setListViewRefreshTime(cateIndex, null);
		mRefreshViewPagers[cateIndex].j();

		if (result.hasMore())
		{
			mRefreshViewPagers[cateIndex].setMode(Mode.BOTH);
		}
		else
		{
			mRefreshViewPagers[cateIndex].setMode(Mode.PULL_FROM_START);
		}
	}

	/*
	 * @func 将选中的类别移到第三个标签的位置
	 * 
	 * @param index 即将被调换出来的标签index
	 */
	public void moveDataToRight(int index)
	{
		// Stops every request, the progress bar, any download and the player, then moves the
		// chosen category to position 2. For example, [A,B,C,D,E,F] with index 5 becomes
		// [A,B,F,C,D,E], so tab 2 shows F and tab 3 shows C.
		if (mCategoryResult == null || index >= mCategoryResult.getCategorySize())
			return;

		cancelRefresh();
		cancelRequestResAndEventPage();
		cancelMoreRequest();
		cancelProgressBar();
		stopDownload();

		stopPlayer2();

		List<CategoryItem> categories = mCategoryResult.getCategoryList();
		CategoryItem item = categories.remove(index);
		categories.add(2, item);
		resetCategoryAdapter();
		String categorykey = item.mId;
		QueryRingResListResult list = getCategoryRingResult(categorykey);

		boolean isNeedReq = list == null ? true : list.isEmpty();

		// 刷新其他Tab文字
		initTabViews();
		// 根据需要显示或者是隐藏过滤按钮
		showOrHideFilter();

		// When page 2 is already shown, onPageSelected will not fire, so its list is loaded here;
		// otherwise setCurrentItem(2) triggers onPageSelected, which loads it.
		if (getTabIndex() == 2)
		{

			if (isNeedReq)
			{
				String cateKey = getCategoryRingKey(categorykey, mRingType);
				QueryRingResListResult ringResult = CacheForEverHelper.loadRingResListResult(cateKey);
				if (ringResult == null)
				{
					requestResourcePage(item);
				}
				else
				{
					PullToRefreshListView lv = mRefreshViewPagers[2];
					addCategoryRingResult(item.mId, ringResult);
					lv.setAdapter(new RingResAdapter(ringResult.getRingResList(), mActivity, lv.getRefreshableView(),
							this, this, item, mRingType));
					lv.setRefreshing(CacheForEverHelper.loadRefreshTime(item.mId));

				}
			}
			else
			{
				showListView(2);
			}

			FlowerCollector.onEvent(mActivity, "click_taoring_category");
		}
		else
		{
			mViewPager.setCurrentItem(2);
		}

		setCurrentTabDecoration(2);
	}

	/**
	 * Rebinds pages 2 and 3 to whatever categories now sit there after a move. A page whose
	 * category has no in-memory list gets no adapter.
	 */
	private void resetCategoryAdapter()
	{
		CategoryItem item = null;
		QueryRingResListResult list = null;
		RingResAdapter adapter = null;

		for (int i = 2; i < 4; i++)
		{
			item = mCategoryResult.getItem(i);
			list = getCategoryRingResult(item.mId);

			if (list == null)
			{
				mRefreshViewPagers[i].setAdapter(null);
			}
			else
			{
				adapter = new RingResAdapter(list.getRingResList(), mActivity, mRefreshViewPagers[i].getRefreshableView(),
						this, this, item, mRingType);

				mRefreshViewPagers[i].setAdapter(adapter);
			}
		}
	}

	// 调整categories的顺序与result中的顺序一致
	private void reorderCategoryItems(QueryCategoryResult newResult)
	{
		// Checks whether the server's list matches the cached order, with new_ring removed from
		// the cached list. Matching means the same size, every cached id present in the new
		// result, and equal titles wherever the cached title is not null.
		if (newResult == null || newResult.isEmpty())
			return;

		mCategoryListChanged = false;

		QueryCategoryResult oldResult = CacheForEverHelper.loadCategoryResult();
		if (oldResult == null || oldResult.isEmpty())
			return;

		// newValues is the cached result's own list, so the swaps below change that result in
		// place.
		List<CategoryItem> newValues = oldResult.getCategoryList();

		// 去除新鲜出炉的类别
		removeNewRingCategory(newValues);

		int newCategorySize = newValues.size();
		if (newCategorySize != newResult.getCategorySize())
		{// 旧的Category大小和新的大小不一致则视为已改变
			mCategoryListChanged = true;
		}
		else
		{
			// 新数据应该拥有和旧的完全一样的Item排序才算没有改变
			List<CategoryItem> newCategoryList = newResult.getCategoryCopyList();

			// Each matched item is taken out of newResult by id and put in place of the cached
			// item. When all match and newResult ends empty, the cached order is kept with the
			// server's objects; e.g. cached [X,Y] and server [Y,X] with equal titles keep [X,Y].
			CategoryItem item1, item2;
			for (int i = 0; i < newCategorySize; i++)
			{
				item1 = newValues.get(i);
				item2 = newResult.removeItem(item1.mId);
				if (item2 == null)
				{
					mCategoryListChanged = true;
					break;
				}

				// 替换掉原来的排序
				newValues.remove(i);
				newValues.add(i, item2);

				if (item1.mTitle != null && !item1.mTitle.equals(item2.mTitle))
				{
					mCategoryListChanged = true;
					break;
				}
			}

			if (newResult.isEmpty() && !mCategoryListChanged)
			{
				// Unchanged: the server result adopts the cached order.
				newResult.setCategoryList(newValues);
			}
			else
			{
				mCategoryListChanged = true;
				// Changed: the server's own order is restored from the copy taken before the
				// removals above emptied the result.
				newResult.setCategoryList(newCategoryList);
			}
		}
	}

	private void removeNewRingCategory()
	{
		if (mCategoryResult == null || mCategoryResult.isEmpty())
			return;
		removeNewRingCategory(mCategoryResult.getCategoryList());
	}

	/*
	 * @func 去除新鲜出炉标签
	 */
	private void removeNewRingCategory(List<CategoryItem> items)
	{
		// Only the first entry with id "new_ring", in any letter case, is removed. The break also
		// stops the loop from reading past the shrunken list.
		int size = items.size();
		for (int i = 0; i < size; i++)
		{
			CategoryItem category = items.get(i);
			if (category != null && "new_ring".equalsIgnoreCase(category.mId))
			{
				items.remove(category);
				break;
			}
		}
	}

	/*
	 * @func 将类别结果保存在缓存
	 */
	private void saveCategoryResult(QueryCategoryResult newResult)
	{
		// Nothing is written while the list is marked changed. A new_ring entry is stripped from a
		// copy, so the result passed in keeps it.
		if (mCategoryListChanged == false)
		{
			// 如果有新鲜出炉的话则删除后再保存
			int index = findNewCategoryItem(newResult.getCategoryList());
			if (index >= 0)
			{
				QueryCategoryResult tempResult = createNewCategoryResult(newResult, index);
				CacheForEverHelper.saveCategoryResult(tempResult);
			}
			else
			{
				CacheForEverHelper.saveCategoryResult(newResult);
			}
		}
	}

	/**
	 * Unlike removeNewRingCategory, the id match here is case-sensitive; -1 means no entry was
	 * found.
	 */
	private int findNewCategoryItem(List<CategoryItem> items)
	{
		int size = items.size();
		for (int i = 0; i < size; i++)
		{
			CategoryItem category = items.get(i);
			if (category != null && "new_ring".equals(category.mId))
			{
				return i;
			}
		}
		return -1;
	}

	private QueryCategoryResult createNewCategoryResult(QueryCategoryResult oldResult, int index)
	{
		// Copies the header fields and the category list into a fresh result, then removes the
		// entry at index from that copy only.
		QueryCategoryResult newResult = new QueryCategoryResult();
		newResult.setCacheId(oldResult.getCacheId());
		newResult.setCount(oldResult.getCount());
		newResult.setReturnCode(oldResult.getReturnCode());
		newResult.setReturnDesc(oldResult.getReturnDesc());
		newResult.setStart(oldResult.getStart());
		newResult.setStatus(oldResult.getStatus());
		newResult.setTotal(oldResult.getTotal());
		newResult.getCategoryList().addAll(oldResult.getCategoryList());
		newResult.removeItem(index);
		return newResult;
	}

	// ---------------------播放通知----------------------------
	@Override
	protected void onPlayerError(String msg)
	{
		// Clears the play marker in all four adapters after a player failure.
		super.onPlayerError(msg);
		notifyAllAdaptersNonePlay();
	}

	@Override
	protected void onPlayerStarted()
	{
		super.onPlayerStarted();
		// The adapter update waits 250 ms after playback starts.
		runOnUiThreadDelay(new TaoRingTabFragment$PlayerStartedTask(this), 250);
	}
	
	/**
	 * Handler() binds to the calling thread's Looper, so the runnable runs on whichever thread
	 * calls this.
	 */
	private void runOnUiThreadDelay(Runnable runnable, int delayMills)
	{
		new Handler().postDelayed(runnable, delayMills);
	}

	@Override
	protected void onPlayerStopped()
	{
		super.onPlayerStopped();
		notifyAllAdapters();
	}

	/**
	 * Lists wrap their adapters in HeaderViewListAdapter, so each is unwrapped before the notify.
	 * A failure on one page is logged and the other pages are still updated.
	 */
	final void notifyAllAdapters()
	{
		for (int i = 0; i < mRefreshViewPagers.length; i++)
		{
			try
			{
				HeaderViewListAdapter hlAdapter = (HeaderViewListAdapter) mRefreshViewPagers[i].getAdapter();
				if (hlAdapter != null)
				{
					BaseAdapter adapter = (BaseAdapter) hlAdapter.getWrappedAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A play index of -1 marks no row as playing in every page's ring adapter.
	 */
	private void notifyAllAdaptersNonePlay()
	{
		for (int i = 0; i < mRefreshViewPagers.length; i++)
		{
			try
			{
				HeaderViewListAdapter hlAdapter = (HeaderViewListAdapter) mRefreshViewPagers[i].getAdapter();
				if (hlAdapter != null)
				{
					BaseAdapter adapter = (BaseAdapter) hlAdapter.getWrappedAdapter();
					if (adapter != null && adapter instanceof RingResAdapter)
					{
						{
							RingResAdapter ringAdapter = (RingResAdapter) adapter;
							ringAdapter.setPlayIndex(-1);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	// ---------------------RingItemAdapter的回调函数----------------------------
	@Override
	public void onClickPlay(RingResAdapter adapter, int position, RingResItem ringData, Object opt)
	{
		// Keeps the row and its adapter so a later notification-bar play can replay the same row.
		mCurPlayRingResItem = ringData;
		mCurPlayAdapter = adapter;
		playRing(adapter, getTabIndex(), position, ringData, (CategoryItem) opt);

	}

	/**
	 * Replays the last row only when its adapter, item and category are all known.
	 */
	@Override
	public void onClickNotificationPlay()
	{
		if (mCurPlayAdapter == null || mCurPlayRingResItem == null || mPlayingCategory == null)
			return;

		playRing(mCurPlayAdapter, mCurPlayCategory, mCurPlayIndex, mCurPlayRingResItem, mPlayingCategory);
	}

	/**
	 * Only a playOrStop result of 1 continues. Tapping a row other than the one last opened, or a
	 * row in another category, stops any running download and resets the download state to 0.
	 */
	private void playRing(RingResAdapter adapter, int curCatIndex, int position, RingResItem ringData, final CategoryItem catData)
	{
		int judge = playOrStop(new TaoRingTabFragment$PlayableItemLabel(catData, position), curCatIndex, position);
		if (judge != 1)
			return;

		mPlayingCategory = catData;
		CategoryItem preCat = mOpeningCategory;
		mOpeningCategory = catData;

		int preIndex = adapter.selectedPosition;
		adapter.setPlayIndex(position);

		if (preIndex != position || catData != preCat)
		{
			stopDownload();
			adapter.setDownloadState(0);
		}

		adapter.playingItem = mCurPlayItem;
		analyse(ringData, "101");

		// Publishes the row to the play notification, keyed by the open category's id.
		mCurNotificationRingItem = new PlayNotificationItem(mOpeningCategory.mId, ringData.getId(), ringData.getTitle(),
				ringData.mSinger, ringData);
		PlayNotificationManager.getInstance().setCurrentItem(mCurNotificationRingItem);
	}

	final void analyse(RingResItem item, String type)
	{
	}

	/**
	 * A tap on the row body acts the same as its play button.
	 */
	public void onClickRingItem(RingResAdapter adapter, int position, RingResItem ringData, Object opt)
	{
		onClickPlay(adapter, position, ringData, opt);
	}

	private boolean mIsShareRingPlaying = false;

	/**
	 * Updates the row at once, before the server replies: the like flag and count flip, and the
	 * previous state is kept in mIsRingEnjoy. For example, a liked ring with count 10 becomes
	 * unliked with 9, and a cancel request is sent. onLoveRingOK or onSetOrCancelLikeFailed later
	 * read that stored state.
	 */
	private void enjoyRing()
	{
		if (mEnjoyRingMark != null)
		{
			RingResItem item = mEnjoyRingMark.mRingItem;
			if (item != null)
			{
				LikeRequestSender sender = MyApplication.getInstance().getRequestSender();
				mIsRingEnjoy = item.isLike();
				item.setLike(!mIsRingEnjoy);
				if (mIsRingEnjoy)
					item.addLikeCount(-1);
				else
					item.addLikeCount(1);

				mEnjoyRingMark.mAdapter.notifyDataSetChanged();
				String userId = AppSessionManager.getInstance().getConfigInfo().getUserId();
				sender.send(new SetOrCancelLikeRequest(userId, item.getId(), item.getType(), !mIsRingEnjoy),
						mIsRingEnjoy ? String.format(getString(R.string.ring_love_cancelled_str), item.getTitle()) : String
								.format(getString(R.string.ring_loved_str), item.getTitle()), mEnjoyRingMark, this);
			}
		}
	}

	/**
	 * Row targeted by the pending like request; enjoyRing reads it.
	 */
	private TaoRingTabFragment$EnjoyRingItemLabel mEnjoyRingMark;
	/**
	 * Row chosen for sharing; gotoSendSongActivity and command 13 read it.
	 */
	private TaoRingTabFragment$EnjoyRingItemLabel mShareRingLabel;

	/**
	 * Replaces the stored like target and returns the new label.
	 */
	private TaoRingTabFragment$EnjoyRingItemLabel replaceEnjoyItemLabel(CategoryItem catData, int position, RingResItem ringData, RingResAdapter adapter)
	{
		mEnjoyRingMark = new TaoRingTabFragment$EnjoyRingItemLabel(catData, position, ringData, adapter);
		return mEnjoyRingMark;
	}

	/**
	 * 重置除了参数2所指的适配器以外，其他类别的展开标志
	 */
	private void resetOpenningIndexExcept(int position, ListAdapter opAdapter)
	{
		// Pages without an adapter are skipped. Every other page's adapter gets download state 0
		// and its selection reset.
		for (int i = 0; i < mRefreshViewPagers.length; i++)
		{
			ListAdapter listAdapter = mRefreshViewPagers[i].getAdapter();
			if (listAdapter == null)
				continue;
			HeaderViewListAdapter hlAdapter = (HeaderViewListAdapter) listAdapter;
			RingResAdapter baseAdapter = (RingResAdapter) hlAdapter.getWrappedAdapter();
			if (baseAdapter != null && baseAdapter != opAdapter)
			{
				baseAdapter.setDownloadState(0);
				baseAdapter.resetSelection();
			}
		}
	}

	@Override
	public void onClickOpen(RingResAdapter adapter, int position, RingResItem ringData, Object opt)
	{
		// Any running download is stopped before the expanded row changes.
		stopDownload();

		CategoryItem newCategory = (CategoryItem) opt;
		if (mOpeningCategory != newCategory)
		{
			// 当前打开的item不是当前操作的任务
			mOpeningCategory = newCategory;

			// A different category: this row opens and the rows expanded in the other pages close.
			adapter.setDownloadState(0);
			adapter.setSelectedPosition(position);
			resetOpenningIndexExcept(-1, adapter);
			notifyAllAdapters();

		}
		else
		{
			if (adapter.selectedPosition != position)
			{
				// 同一类别下，所打开的item不是当前操作的任务
				mOpeningCategory = newCategory;
				adapter.setDownloadState(0);
				adapter.setSelectedPosition(position);
			}
			else
			{
				// Tapping the row that is already open collapses it and clears the open category.
				mOpeningCategory = null;
				adapter.setDownloadState(0);
				adapter.setSelectedPosition(-1);
			}
		}
	}

	private void stopDownload()
	{
		if (mWebDownload != null)
		{
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
	}

	/**
	 * Nothing starts when no URL is found for mDownloadingItem. Progress is reported to this
	 * fragment through the DownloadProgressListener callbacks.
	 */
	final void startDownload()
	{
		String url = getDownloadUrl(mDownloadingItem);
		if (url != null)
		{
			String fileName = getRingTitle(mDownloadingItem, url);

			WebMusicItem item = new WebMusicItem();
			mMusicItem = item;
			item.setFileDownloadUrl(url);
			item.setFileName(fileName);

			StoragePaths.getInstance();
			mWebDownload = new WebDownloader(mMusicItem, mActivity, StoragePaths.getRingDir(), false);
			mWebDownload.setDownloadInfoListener(this);
			mWebDownload.startAsync();

			mProgressTick = 0;
		}
	}

	// 设为彩铃
	@Override
	public void onClickSetColorRing(RingResAdapter adapter, int position, RingResItem ringData, Object opt)
	{
		setColorRing(ringData, false, position);
	}

	// 下载铃声
	@Override
	public void onClickDownload(RingResAdapter adapter, int position, RingResItem ringData, Object opt)
	{
		// Stops the previous download first and gives up without a network connection; otherwise
		// the row becomes mDownloadingItem before setLocalRing runs.
		stopDownload();

		if (!NetworkUtil.checkNetwork(mActivity))
		{
			return;
		}
		
			mDownloadingItem = ringData;
			setLocalRing("4", ringData, position);
		

		analyse(ringData, "103");
	}

	// The rows here never show the download-only button; a tap on it downloads as the download button does.
	@Override
	public void onClickOnlyDownload(RingResAdapter adapter, int position, RingResItem ringData, Object opt)
	{
		onClickDownload(adapter, position, ringData, opt);
	}

	/**
	 * Download callbacks may arrive off the UI thread, so this one and the next post their work to
	 * it.
	 */
	@Override
	public void onDownloadRingring(String message)
	{
		mActivity.runOnUiThread(new TaoRingTabFragment$5(this, message));
	}

	@Override
	public void onDownloadStarted(WebMusicItem item)
	{
		mActivity.runOnUiThread(new TaoRingTabFragment$6(this));
	}

	@Override
	public void onClickShare(RingResAdapter adapter, int position, RingResItem ringData, Object opt)
	{
		// Records the page, row, adapter and notification item so onActivityResult(101) can
		// restore play tracking; mOpeningCategory must be set here.
		mCurPlayDetailData = new TaoRingTabFragment$TaoRingPlayDetailData(this, getTabIndex(), position, adapter, new PlayNotificationItem(
				mOpeningCategory.mId, ringData.getId(), ringData.getTitle(), ringData.mSinger, ringData), (CategoryItem) opt,
				ringData);

		PlayState playState = getPlayer().mEngine.getPlayState();
		PlayableItem curItem = getPlayer().mCurrentItem;
		// True only when this exact row is the one playing now. The flag is passed to the send
		// screen.
		mIsShareRingPlaying = mCurPlayCategory == getTabIndex() && mCurPlayIndex == position && playState == PlayState.PLAYING
				&& curItem == mCurPlayItem;

		mShareRingLabel = new TaoRingTabFragment$EnjoyRingItemLabel((CategoryItem) opt, position, ringData, adapter);
		onClickFreeSend();

	}

	/**
	 * Replaces any open share dialog. The new one cannot be dismissed by cancel, and it takes its
	 * description from the open category.
	 */
	private void shareRingItem(RingResItem item)
	{
		if (item == null)
		{
			return;
		}

		if (mShareDialog != null)
		{
			mShareDialog.dismiss();
		}

		mShareDialog = new RingShareDialog(mActivity, new TaoRingTabFragment$7(this, item), item.getPicUrl());
		mShareDialog.setCancelable(false);
		mShareDialog.setShareInfo(item.getId(), item.mSinger, item.getAudioUrl(), item.getTitle(),
				mOpeningCategory.mDesc);
		mShareDialog.show();
	}

	@Override
	public void onClickComment(RingResAdapter adapter, int position, RingResItem item, Object opt)
	{
		// Records the same detail data as sharing before it opens the ring detail screen for the
		// open category.
		mCurPlayDetailData = new TaoRingTabFragment$TaoRingPlayDetailData(this, getTabIndex(), position, adapter, new PlayNotificationItem(
				mOpeningCategory.mId, item.getId(), item.getTitle(), item.mSinger, item), (CategoryItem) opt, item);
		gotoRingDetailActivity(item, getTabIndex(), position, true, "category", mOpeningCategory.mId,
				mOpeningCategory.mTitle, null, null);
	}

	public void onShareRing(RingResItem item)
	{
	}

	/**
	 * State 1 is set while a download started here runs. Tapping again stops it and sets 2; any
	 * other state starts a new download.
	 */
	@Override
	public void onClickDownloadCtrl(RingResAdapter adapter, int position, RingResItem ringData, Object opt)
	{
		if (adapter.downloadState == 1)
		{
			stopDownload();
			adapter.setDownloadState(2);
		}
		else
		{
			startDownload();
			adapter.setDownloadState(1);
		}
	}

	@Override
	public CategoryItem getOpenningCategoryTag()
	{
		return mOpeningCategory;
	}

	/**
	 * Returns true when a request is sent or one is already in flight, and false when there is
	 * nothing more to load. The next page is the stored page index plus 1 with the stored page id,
	 * and only the timer, not the progress bar, watches it.
	 */
	public boolean requestMoreResource(int cateIndex)
	{
		if (mCategoryResult == null)
		{
			return false;
		}

		if (mIsRequestingMore)
			return true;

		CategoryItem item = mCategoryResult.getItem(cateIndex);
		if (item == null)
			return false;

		String itemId = item.getId();
		if (itemId == null)
			return false;

		QueryRingResListResult result = getCategoryRingResult(itemId);
		if (result == null || result.hasMore() == false)
			return false;

		if (mMoreListener == null)
		{
			mMoreListener = new TaoRingTabFragment$OnQueryMoreResultListener(this);
		}

		if (item == mNewRingCategoryItem)
		{
			NewRingRequest request = new NewRingRequest();
			request.setPageId(result.getPageId());
			request.setPageIndex(result.getPageIndex() + 1);

			mCurrentCategoryItem = mNewRingCategoryItem;
			String cacheid = request.getCacheId();
			mMoreRequestHandler = ProtocolExecutor.execute(request, mMoreListener, cacheid, null);
			startTimer(request.mRequestType, 0);
			mIsRequestingMore = true;
			return true;
		}
		else
		{
			RingResListRequest request = new RingResListRequest(mRingType);
			request.mQueryType = "1";
			request.mCategoryId = item.mId;
			request.setPageId(result.getPageId());
			request.setPageIndex(result.getPageIndex() + 1);
			mCurrentCategoryItem = item;
			String cacheid = request.getCacheId();
			mMoreRequestHandler = ProtocolExecutor.execute(request, mMoreListener, cacheid, null);
			startTimer(request.mRequestType, 0);
			mIsRequestingMore = true;
			return true;
		}
	}

	/**
	 * Clears the in-flight flag and stops the timers for types 120 and 160 as well as cancelling
	 * the handler.
	 */
	final void cancelMoreRequest()
	{
		if (mMoreRequestHandler != null)
		{
			mMoreRequestHandler.cancel();
			mMoreRequestHandler = null;
		}

		mIsRequestingMore = false;
		stopTimer(120);
		stopTimer(160);
		for (int i = 0; i < mRefreshViewPagers.length; i++)
		{
			mRefreshViewPagers[i].j();
		}
	}

	/**
	 * Stops the timers for types -120 and -160 as well as cancelling the refresh handler.
	 */
	final void cancelRefresh()
	{
		if (mRefreshRequestHandler != null)
		{
			mRefreshRequestHandler.cancel();
			mRefreshRequestHandler = null;
		}

		stopTimer(-120);
		stopTimer(-160);
		for (int i = 0; i < mRefreshViewPagers.length; i++)
		{
			mRefreshViewPagers[i].j();
		}
	}

	/**
	 * Asks for the first page with no page id, and passes the category id as the request option.
	 * Returns false only when no categories exist.
	 */
	private boolean refreshRingList(int cateIndex)
	{
		if (mCategoryResult == null)
		{
			return false;
		}

		CategoryItem item = mCategoryResult.getItem(cateIndex);

		if (mRefreshListener == null)
		{
			mRefreshListener = new TaoRingTabFragment$OnRefreshResultListener(this);
		}

		if (item == mNewRingCategoryItem)
		{
			NewRingRequest request = new NewRingRequest();

			startTimer(request.mRequestType, 0);
			String cacheid = request.getCacheId();
			mRefreshRequestHandler = ProtocolExecutor.execute(request, mRefreshListener, cacheid, item.mId);
			return true;
		}
		else
		{
			RingResListRequest request = new RingResListRequest(mRingType);
			request.mQueryType = "1";

			startTimer(request.mRequestType, 0);

			request.mCategoryId = item.mId;
			String cacheid = request.getCacheId();
			mRefreshRequestHandler = ProtocolExecutor.execute(request, mRefreshListener, cacheid, item.mId);

			return true;
		}
	}

	/**
	 * Download callbacks update the adapter of the category that has an expanded row, or none when
	 * no category is open.
	 */
	public RingResAdapter getDownloadAdapter()
	{
		return getAdapterByCategoryItem(mOpeningCategory);
	}

	/**
	 * Maps a category to its page by its position in the category list.
	 */
	public RingResAdapter getAdapterByCategoryItem(CategoryItem category)
	{
		int index = getCategoryIndex(category);
		if (index < 0)
		{
			return null;
		}

		return getAdapterByIndex(index);
	}

	/**
	 * Empties the page's adapter before a fresh request, so old rows do not stay visible while it
	 * loads.
	 */
	private void clearCategoryAdapterData(CategoryItem category)
	{
		RingResAdapter adapter = getAdapterByCategoryItem(category);
		if (adapter != null)
		{
			adapter.updateItems(null);
		}
	}

	/**
	 * Unwraps the header wrapper; null for a negative index, no adapter, or an adapter of another
	 * type.
	 */
	public RingResAdapter getAdapterByIndex(int index)
	{
		if (index < 0)
		{
			return null;
		}

		ListAdapter listAdapter = mRefreshViewPagers[index].getAdapter();

		if (listAdapter != null)
		{
			HeaderViewListAdapter hlAdapter = (HeaderViewListAdapter) listAdapter;
			ListAdapter adapter = hlAdapter.getWrappedAdapter();
			if (adapter != null && adapter instanceof RingResAdapter)
				return (RingResAdapter) adapter;
		}
		return null;
	}

	/*
	 * @Func 更新listview的刷新时间
	 * 
	 * @param lvIndex: 列表下标
	 * 
	 * @param refreshTime: 要更新的时间，为空时使用当前时间；同时保存该时间
	 * 
	 * @Return
	 */
	final void setListViewRefreshTime(int lvIndex, String refreshTime)
	{
		// A null time means now, and the time is saved for the category shown on that page.
		if (refreshTime == null)
			refreshTime = formatRefreshTime();
		mRefreshViewPagers[lvIndex].setLastUpdatedLabel(refreshTime);
		saveRefreshTime(lvIndex, refreshTime);
	}

	/*
	 * @func 格式化刷新时间字符串
	 */
	public static final String formatRefreshTime()
	{
		// Label prefix followed by TimeUtil's current time.
		final String refreshTime = "更新时间：" + TimeUtil.getCurrentTime();
		return refreshTime;
	}

	/*
	 * @Func 将刷新的结果保存在本地
	 * 
	 * @Param lvIndex: tab项下标 refreshTime: 需要保存的时间
	 * 
	 * @Return
	 */
	private void saveRefreshTime(int lvIndex, String refreshTime)
	{
		// The key is "cat_ring_ref_" plus the category id, with no ring type, so VIP and free
		// lists share one stored refresh time.
		if (refreshTime == null)
			return;
		String id = mCategoryResult.getItem(lvIndex).mId;
		if (id == null || refreshTime == null)
			return;
		CacheForEverHelper.saveString("cat_ring_ref_" + id, refreshTime, -1, false);
	}

	// 监听下载进度
	// 刷新Adapter所有的数据
	@Override
	public void onProgress(WebMusicItem item)
	{
		// Sizes are read on the calling thread; the adapter update is posted to the UI thread.
		if (item == null || mActivity == null)
			return;

		final int value = item.getCurrentDownloadingSize();
		final int length = item.getFileLength();

		LogUtil.log("XXXXX", "进度：" + value + "/" + length);
		final RingResAdapter adapter = getDownloadAdapter();
		if (adapter == null)
			return;

		mActivity.runOnUiThread(new TaoRingTabFragment$8(this, adapter, value, length));
	}

	@Override
	public void onProgressMax()
	{

	}

	// 下载出错
	// 刷新当前上锁项目的Adapter数据
	@Override
	public void onError(boolean noSpace)
	{
		// The adapter is looked up when the callback arrives, so a collapse or a change of open
		// category before then redirects or drops the update.
		final RingResAdapter adapter = getDownloadAdapter();
		if (adapter == null)
			return;

		mActivity.runOnUiThread(new TaoRingTabFragment$9(this, adapter, noSpace));
	}

	// 空间不足时下载彩铃出错
	@Override
	public void onSdcardSpaceError()
	{
		final RingResAdapter adapter = getDownloadAdapter();
		if (adapter == null)
			return;

		mActivity.runOnUiThread(new TaoRingTabFragment$10(this, adapter));
	}

	@Override
	public void onSdcardInvalid()
	{
		final RingResAdapter adapter = getDownloadAdapter();
		if (adapter == null)
			return;

		mActivity.runOnUiThread(new TaoRingTabFragment$11(this, adapter));
	}

	// 下载成功
	// 刷新当前上锁项目的Adapter数据
	@Override
	public void onDownloadCompleted()
	{
		// Skipped when no download item was created or the activity is gone.
		final RingResAdapter adapter = getDownloadAdapter();
		if (adapter == null)
			return;

		if (mMusicItem == null || mActivity == null)
			return;

		mActivity.runOnUiThread(new TaoRingTabFragment$12(this, adapter));
	}

	/**
	 * Closes the local-ring dialog and its progress. Reasons 1 to 3 each show their own message;
	 * any other value only closes.
	 */
	final void hintSetLocalRingFaild(int reason)
	{
		if (mSetLocalRingDlg != null)
		{
			mSetLocalRingDlg.dismissProgress();
			mSetLocalRingDlg.dismiss();
		}

		switch (reason)
		{
		case 1:
			toast(2131427922);
			break;
		case 2:
			toast(2131427921);
			break;
		case 3:
			toast(2131427923);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleOtherCommand(int command)
	{
		// Command 13 shares the row stored by onClickShare; command 14 sends the like toggle.
		super.handleOtherCommand(command);
		switch (command)
		{
		case 13:
			if (mShareRingLabel != null)
			{
				shareRingItem(mShareRingLabel.mRingItem);
			}
			break;
		case 14:
			enjoyRing();
			break;
		default:
			break;
		}
	}

	/**
	 * @func 检测当前Tab项中的空数据状况
	 * @param v
	 * @return 如果参数view是更多标签，或者是存在数据的类别标签，则返回true
	 */
	private boolean checkCurrentDataValid(View v)
	{
		// True for the "more" tab, or for a page tab whose category has a list in memory under the
		// current ring type.
		if (v != mTabViews[4])
		{
			for (int i = 0; i < mTabViews.length - 1; i++)
			{
				if (v == mTabViews[i])
				{
					CategoryItem category = (CategoryItem) mTabViews[i].getTag();
					if (category != null)
					{
						QueryRingResListResult result = getCategoryRingResult(category.mId);
						if (result != null)
						{
							return true;
						}
					}
				}
			}
		}
		else
		{
			return true;
		}
		return false;
	}

	/**
	 * The popup's y position is measured once, at the bottom of the first split marker, and then
	 * reused. The popup is created lazily and kept until a page change or the back key sets it to
	 * null.
	 */
	private void onClickMore()
	{
		if (mCategoryResult == null)
			return;

		FlowerCollector.onEvent(mActivity, "click_taoring_getmore");

		if (mPopWindowYPos <= 0)
		{
			View v = mTabViewTags[0];
			int[] location = new int[2];
			v.getLocationInWindow(location);
			mPopWindowYPos = location[1] + v.getHeight();
		}
		if (mMoreWindow == null)
		{
			mMoreWindow = new CategoryMorePopup(mActivity, mCategoryResult, mNewRingCategoryItem, this);
		}

		mMoreWindow.mAdapter.notifyDataSetChanged();
		mMoreWindow.mPopupWindow.showAtLocation(mTabViews[4], Gravity.LEFT | Gravity.TOP, 0, mPopWindowYPos);
		// Set before decorating, so setCurrentTabDecoration highlights the "more" tab while the
		// popup is open.
		mIsShowingMore = true;
		setCurrentTabDecoration(getTabIndex());
		Animation window_anim = AnimationUtils.loadAnimation(mActivity, R.anim.mask_layer_in);
		window_anim.setFillAfter(true);
		mWindowMask.startAnimation(window_anim);
	}

	/**
	 * Returns true for page tabs 0 to 3. Without categories it asks for them instead of opening
	 * the category.
	 */
	private boolean onClickTab(View v)
	{

		for (int i = 0; i < mTabViews.length - 1; i++)
		{
			if (v == mTabViews[i])
			{
				if (mCategoryResult != null)
				{
					onClickCategoryItem((CategoryItem) mTabViews[i].getTag(), i);
				}
				else
				{
					requestCategory(true);
				}
				return true;
			}
		}
		return false;
	}

	private void onClickCategoryItem(CategoryItem item, int cateIndex)
	{
		LogUtil.log("dev_alpha", "mViewPager.setCurrentItem");
		// Tapping the tab already shown reloads its list from the permanent cache and starts a
		// refresh, or requests it when nothing is cached. Another tab only changes page, and
		// onPageSelected does the loading.
		int curIndex = mViewPager.getCurrentItem();

		if (item == mNewRingCategoryItem)
		{
			MyApplication.getInstance().mCategoryTag = "new";
		}
		else
		{
			MyApplication.getInstance().mCategoryTag = CategoryTagHelper.getTag(item.mId);
		}

		// 如果只是普通点击切换，则去掉动画
		if (curIndex == cateIndex)
		{

			String categorykey = getCategoryRingKey(item.mId, mRingType);
			QueryRingResListResult ringResult = CacheForEverHelper.loadRingResListResult(categorykey);
			if (ringResult == null)
			{
				clearCategoryAdapterData(item);
				requestResourcePage(item);
			}
			else
			{
				dismissProgressBar();
				PullToRefreshListView lv = mRefreshViewPagers[cateIndex];
				addCategoryRingResult(item.mId, ringResult);
				lv.setAdapter(new RingResAdapter(ringResult.getRingResList(), mActivity, lv.getRefreshableView(),
						this, this, item, mRingType));
				lv.setRefreshing(CacheForEverHelper.loadRefreshTime(item.mId));
			}
		}
		else
		{
			mViewPager.setCurrentItem(cateIndex, true);
		}

	}

	/**
	 * -1 means no scroll state recorded yet, or the popup has just opened.
	 */
	private int mViewPagerScrollState = -1;

	@Override
	public void onPageScrollStateChanged(int state)
	{
		mViewPagerScrollState = state;
	}

	/**
	 * Dragging on the last page with no offset means the user pulls past page 3. The popup opens
	 * once, and resetting the state stops more callbacks in the same drag from reopening it.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// 拖动到最后一页时弹出更多分类列表
		if(mViewPagerScrollState == ViewPager.SCROLL_STATE_DRAGGING && position == 3 && positionOffset == 0){
			onClickMore();
			mViewPagerScrollState = -1;

		}
	}

	@Override
	public void onPageSelected(int tabIndex)
	{
		// Closes the popup and cancels any refresh. With categories present it also logs the tab,
		// cancels list requests and downloads, and loads the new page's list.
		if (mMoreWindow != null && mMoreWindow.isShowing())
		{
			mMoreWindow.dismiss();
			mMoreWindow = null;
		}

		cancelRefresh();
		if (mCategoryResult != null)
		{
			CategoryItem category = mCategoryResult.getItem(tabIndex);
			PageStatHelper.getInstance().statEvent("3", "淘铃TAB", category.mId, category.mTitle, null, null);

			setCurrentTabDecoration(tabIndex);

			cancelRequestResAndEventPage();
			cancelMoreRequest();
			stopDownload();

			checkResourceListValidAndRequest(tabIndex);

			showOrHideFilter();
			FlowerCollector.onEvent(mActivity, "click_taoring_category");
		}
	}

	/*
	 * @func 将当前分类标签置为选中样式
	 */
	private void setCurrentTabDecoration(int cateIndex)
	{
		// While the popup is showing, the "more" tab, index 4, is highlighted instead of the page.
		Resources res = getResources();
		int selectedTextColor = res.getColor(R.color.btn_tab_text_color_selected);
		int normalTextColor = res.getColor(R.color.btn_tab_text_color_normal);
		if (mIsShowingMore)
			cateIndex = 4;

		for (int i = 0; i < mTabViewTags.length; i++)
		{
			if (cateIndex == i)
			{
				mTabViewTags[i].setVisibility(View.VISIBLE);
				mTabViews[i].setTextColor(selectedTextColor);
			}
			else
			{
				mTabViews[i].setTextColor(normalTextColor);
				mTabViewTags[i].setVisibility(View.GONE);
			}
		}
	}

	private void checkResourceListValidAndRequest(int cateIndex)
	{
		// Lookup order: in-memory list, then permanent cache followed by a refresh, then a server
		// request.
		if (mCategoryResult == null)
		{
			requestCategory(true);
		}
		else
		{
			CategoryItem item = mCategoryResult.getItem(cateIndex);
			if (item != null)
			{
				final String categoryId = item.mId;
				
				if (item == mNewRingCategoryItem)
				{
					MyApplication.getInstance().mCategoryTag = "new";
				}
				else
				{
					MyApplication.getInstance().mCategoryTag = CategoryTagHelper.getTag(item.mId);
				}

				QueryRingResListResult result = getCategoryRingResult(categoryId);
				if (result == null)
				{
					String categorykey = getCategoryRingKey(categoryId, mRingType);
					result = CacheForEverHelper.loadRingResListResult(categorykey);
					if (result == null)
					{
						clearCategoryAdapterData(item);
						requestResourcePage(item);
					}
					else
					{
						PullToRefreshListView lv = mRefreshViewPagers[cateIndex];
						addCategoryRingResult(item.mId, result);
						lv.setAdapter(new RingResAdapter(result.getRingResList(), mActivity, lv.getRefreshableView(),
								this, this, item, mRingType));
						lv.setRefreshing(CacheForEverHelper.loadRefreshTime(item.mId));
					}
				}
				else
				{
					RingResAdapter adapter = getAdapterByIndex(cateIndex);
					// getExtraTag is compared by reference, so only an adapter built with the same
					// String object as mRingType is reused.
					if (adapter != null && adapter.getExtraTag() == mRingType)
					{
						adapter.updateItems(result.getRingResList());
						showListView(cateIndex);
					}
					else
					{
						PullToRefreshListView listView = mRefreshViewPagers[cateIndex];
						listView.setAdapter(new RingResAdapter(result.getRingResList(), mActivity, listView
								.getRefreshableView(), this, this, item, mRingType));

						listView.setLastUpdatedLabel(CacheForEverHelper.loadRefreshTime(item.mId));
					}
				}
			}
		}
	}

	/*
	 * ---------------------------------------Progress Bar
	 * ---------------------------------------------------------------
	 */
	public void showProgressBar(int reqType)
	{
		// The tag keeps the request type. dismissProgressBar uses it to stop that type's timer and
		// cancelProgressBar to cancel that request.
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setTag(reqType);
		startTimer(reqType, 0);
	}

	/**
	 * The tag stays set after dismissal, so a later call stops the same type's timer again.
	 */
	public void dismissProgressBar()
	{
		mProgressBar.setVisibility(View.GONE);
		Integer reqType = (Integer) mProgressBar.getTag();
		if (reqType != null)
			stopTimer(reqType);
	}

	/**
	 * A visible progress bar is what marks a blocking request.
	 */
	public boolean isRequesting()
	{
		return mProgressBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Sends the tag's request type through onCancelRequest; nothing happens when no request has
	 * been tagged.
	 */
	public void cancelProgressBar()
	{
		try
		{
			Integer reqType = (Integer) mProgressBar.getTag();
			if (reqType != null)
				onCancelRequest(reqType);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Back first closes the popup, then cancels a visible blocking request; in any other case it
	 * returns false so the key is handled elsewhere.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			if (mMoreWindow != null && mMoreWindow.isShowing())
			{
				mMoreWindow.dismiss();
				mMoreWindow = null;
			}
			else
			{
				if (isRequesting())
				{
					mProgressBar.setVisibility(View.GONE);
					cancelProgressBar();
				}
				else
				{
					return false;
				}
			}
			break;
		}
		default:
		{
			return false;
		}
		}
		return true;
	}

	/**
	 * Inflates the page's failure view on first use and hides the list, keeping its place. Taps on
	 * the failure view reach onClickLoadingFailedImage through onClick; a resource id of 0 or less
	 * keeps the old text.
	 */
	private void showNetworkFailedImage(int resStringId)
	{
		int tabIndex = getTabIndex();

		if (tabIndex < 0 || tabIndex >= 4)
			return;
		
		if (mReqFailedImagePagers[tabIndex] == null && mEmptyViewStubs[tabIndex] != null)
		{
			mReqFailedImagePagers[tabIndex] = (TextView) mEmptyViewStubs[tabIndex].inflate();
			mEmptyViewStubs[tabIndex] = null;
			mReqFailedImagePagers[tabIndex].setOnClickListener(this);
		}
		
		mReqFailedImagePagers[tabIndex].setVisibility(View.VISIBLE);

		if (resStringId > 0)
			mReqFailedImagePagers[tabIndex].setText(resStringId);

		mRefreshViewPagers[tabIndex].setVisibility(View.INVISIBLE);


	}

	private void showListView()
	{
		showListView(getTabIndex());
	}

	/**
	 * Indices outside the failure-view array are ignored.
	 */
	private void showListView(int tabIndex)
	{
		if (tabIndex >= 0 && tabIndex < mReqFailedImagePagers.length)
		{
			if (mReqFailedImagePagers[tabIndex] != null)
				mReqFailedImagePagers[tabIndex].setVisibility(View.GONE);
			mRefreshViewPagers[tabIndex].setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Order matters: tapping the current tab while it holds data only shows its list.
		// Otherwise the "more" tab, the page tabs and the filter are tried in turn, and any other
		// view is treated as a failure view.
		View curTabView = getCurrentTabView();
		if (v == curTabView && checkCurrentDataValid(curTabView))
		{
			showListView(getTabIndex());
		}
		else if (v == mTabViews[4])
		{
			onClickMore();
		}
		else if (!onClickTab(v))
		{
			if (v == mFilterView)
			{
				switchFilter();
			}
			else
			{
				onClickLoadingFailedImage(v);
			}
		}
	}

	/**
	 * 点击加载失败的提示后重新请求
	 */
	private boolean onClickLoadingFailedImage(View v)
	{
		// A failure view's index is both its page and its category index. The retry fetches
		// categories when none are loaded.
		for (int i = 0; i < mReqFailedImagePagers.length; i++)
		{
			if (mReqFailedImagePagers[i] == v)
			{
				if (mCategoryResult == null)
				{
					requestCategory(true);
				}
				else
				{
					requestResourcePage(mCategoryResult.getItem(i));
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据类别标题设置各Tab的文字和宽度
	 */
	private void initTabViews()
	{
		// Gives each tab its title width plus an equal share of the leftover screen width. For
		// example, on a 1080 px screen with titles 120, 90, 150 and 100 and "more" 90, the sum is
		// 550 and the spacing is (1080-550)/5 = 106.
		int cateSize = mCategoryResult.getCategorySize();
		List categoryList = mCategoryResult.getCategoryList();

		if (mTabTextPaint == null)
		{
			mTabTextPaint = new Paint();
			mTabTextPaint.setTextSize((int)(15 * ScreenUtil.getDensity(mActivity) + 0.5f));
		}

		int[] length = new int[10];
		int lengthSum = 0;
		String leafStr = null;
		int i;
		CategoryItem leaf = null;

		for (i = 0; i < cateSize && i < 4; i++)
		{
			leaf = (CategoryItem) categoryList.get(i);
			leafStr = leaf.mTitle;
			length[i] = (int) mTabTextPaint.measureText(leafStr, 0, leafStr.length());
			lengthSum += length[i];

			mTabViews[i].setText(leafStr);
			mTabViews[i].setTag(leaf);

		}

		if (mMoreTextLength <= 0)
			mMoreTextLength = (int) mTabTextPaint.measureText("更多", 0, "更多".length());

		lengthSum += mMoreTextLength;

		int screenw = ScreenUtil.getScreenWidth((Context) mActivity);
		int spacew = (screenw - lengthSum) / 5;
		LogUtil.log("", "spaceWidth = " + spacew);
		// When the spacing drops below 20 it is set to 20, and titles wider than "more" are
		// shortened in proportion. For example, titles 300, 250, 280 and 180 with "more" 90 sum to
		// 1100 on 1080 px; then sw = 120 and 300 becomes 300 - 300*120/1010 = 265.
		if (spacew < 20)
		{
			spacew = 20;

			int sw = lengthSum - screenw + 100;
			int refavg = 0;
			for (int j = 0; j < i; j++)
				if (length[j] > mMoreTextLength)
					refavg += length[j];

			for (int j = 0; j < i; j++)
				if (length[j] > mMoreTextLength)
					length[j] -= length[j] * sw / refavg;
		}

		ViewGroup.LayoutParams vl;
		for (int j = 0; j < i; j++)
		{
			vl = mTabLayouts[j].getLayoutParams();
			vl.width = length[j] + spacew;
			mTabLayouts[j].setLayoutParams(vl);
		}

		// The "more" tab gets the same spacing plus the width of its own label.
		vl = mTabLayouts[4].getLayoutParams();
		vl.width = spacew + mMoreTextLength;
		mTabLayouts[4].setLayoutParams(vl);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onDialogPlayStart(int type)
	{
		// A dialog that starts its own playback clears the row's playing marker.
		if (mCurPlayAdapter != null)
		{
			mCurPlayAdapter.playingItem = null;
			mCurPlayAdapter.notifyDataSetChanged();
		}
	}

	// ----------------------点击打开类型分类----------------------------

	@Override
	public void onClickMoreCategoryItem(int catIndex)
	{
		// Cleared before the move so the tab decoration highlights page 2 and not the "more" tab.
		mIsShowingMore = false;
		moveDataToRight(catIndex);
	}

	@Override
	public void onPopupWindowDismiss()
	{
		// Restores the page highlight and fades the mask out.
		mIsShowingMore = false;
		setCurrentTabDecoration(getTabIndex());
		Animation window_anim = AnimationUtils.loadAnimation(mActivity, R.anim.mask_layer_out);
		window_anim.setFillAfter(true);
		mWindowMask.startAnimation(window_anim);
	}

	// -------------------下拉刷新上拉加载更多---------------------------

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		// With no categories nothing is sent, so a completion message is queued for this tab and
		// handled after this callback returns.
		int cateIndex = getTabIndex();
		if (!refreshRingList(cateIndex))
		{
			mHandler.obtainMessage(MSG_REFRESH_COMPLETE, cateIndex, 0).sendToTarget();
		}
	}

	/**
	 * A completion message is queued only when no next-page request was sent and none is in
	 * flight.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		int cateIndex = getTabIndex();
		if (!requestMoreResource(cateIndex))
		{
			if (!mIsRequestingMore)
			{
				mHandler.obtainMessage(MSG_REFRESH_COMPLETE, cateIndex, 0).sendToTarget();
			}
		}
	}

	/**
	 * 100010 reports a like result one second after success; 100015 closes the result dialog.
	 */
	@Override
	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_REFRESH_COMPLETE:
		{
			mRefreshViewPagers[msg.arg1].j();
			break;
		}
		case 100010:
		{
			onLoveRingOK(msg.obj);
			break;
		}
		case 100015:
		{
			if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing())
			{
				mLikeRingResultDlg.dismiss();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * mIsRingEnjoy, the state before the toggle, decides whether the like helper records a cancel
	 * or an add. The host activity must be a HomeTabFragmentActivity. The result dialog is reused
	 * and closed again after 1000 ms.
	 */
	private void onLoveRingOK(Object obj)
	{

		if (obj == null)
			return;

		LikeStateHelper.getInstance().setCancelLike(mIsRingEnjoy);
		LikeStateHelper.getInstance().setAddLike(!mIsRingEnjoy);

		((HomeTabFragmentActivity) mActivity).updateLikeState();

		if (mLikeRingResultDlg == null)
		{
			mLikeRingResultDlg = new LikeRingResultDialog(mActivity, ((TaoRingTabFragment$EnjoyRingItemLabel) obj).mRingItem.isLike());
		}
		else
		{
			mLikeRingResultDlg.setLiked(((TaoRingTabFragment$EnjoyRingItemLabel) obj).mRingItem.isLike());
		}
		mLikeRingResultDlg.show();
		mHandler.sendEmptyMessageDelayed(100015, 1000);
	}

	/**
	 * Logging out forces type "0", because the free filter needs a logged-in user. The current
	 * page is then rebound from memory, the cache or the server, as switchFilter does, but
	 * playback is not stopped.
	 */
	public void notifyOnLogout()
	{
		if (!"0".equals(mRingType))
		{
			mRingType = "0";
			setFilterImage();
			int cateIndex = getTabIndex();
			if (mCategoryResult == null || mCategoryResult.isEmpty() || cateIndex < 0 || cateIndex >= mCategoryResult.getCategorySize())
				return;

			CategoryItem item = mCategoryResult.getItem(cateIndex);
			String categorykey = getCategoryRingKey(item.mId, mRingType);
			QueryRingResListResult ringResult = getCategoryRingResult(item.mId);
			if (ringResult == null)
			{
				ringResult = CacheForEverHelper.loadRingResListResult(categorykey);
				if (ringResult == null)
				{
					requestResourcePage(item);
				}
				else
				{
					PullToRefreshListView lv = mRefreshViewPagers[cateIndex];
					addCategoryRingResult(item.mId, ringResult);
					lv.setAdapter(new RingResAdapter(ringResult.getRingResList(), mActivity, lv.getRefreshableView(),
							this, this, item, mRingType));
					lv.setRefreshing(CacheForEverHelper.loadRefreshTime(item.mId));
					if (mCurPlayCategory == cateIndex)
					{
						setPlayNotifiExitSecPgFlag();
					}
				}
			}
			else
			{
				RingResAdapter adapter = new RingResAdapter(ringResult.getRingResList(), mActivity, mRefreshViewPagers[cateIndex].getRefreshableView(), this, this, item, mRingType);
				mRefreshViewPagers[cateIndex].setAdapter(adapter);
				showListView(cateIndex);
				if (mCurPlayCategory == cateIndex)
				{
					setPlayNotifiExitSecPgFlag();
				}
			}
		}
	}

	public void switchFilter()
	{
		// Stops playback even when no categories exist. It then flips the type, rebinds the
		// current page under the new key, and updates each page's pull mode from that page's list
		// under the new type.
		stopPlayerForce();
		if (mCategoryResult == null)
			return;

		if ("0".equals(mRingType))
		{
			mRingType = "1";
		}
		else
		{
			mRingType = "0";
		}
		setFilterImage();
		int cateIndex = getTabIndex();
		CategoryItem item = mCategoryResult.getItem(cateIndex);
		QueryRingResListResult ringResult = getCategoryRingResult(item.mId);

		if (ringResult == null)
		{

			String categorykey = getCategoryRingKey(item.mId, mRingType);
			ringResult = CacheForEverHelper.loadRingResListResult(categorykey);
			if (ringResult == null)
			{
				requestResourcePage(item);
			}
			else
			{
				PullToRefreshListView lv = mRefreshViewPagers[cateIndex];
				addCategoryRingResult(item.mId, ringResult);
				lv.setAdapter(new RingResAdapter(ringResult.getRingResList(), mActivity, lv.getRefreshableView(),
						this, this, item, mRingType));
				lv.setRefreshing(CacheForEverHelper.loadRefreshTime(item.mId));
				if (mCurPlayCategory == cateIndex)
				{
					setPlayNotifiExitSecPgFlag();
				}
			}
		}
		else
		{
			RingResAdapter adapter = new RingResAdapter(ringResult.getRingResList(), mActivity, mRefreshViewPagers[cateIndex].getRefreshableView(), this, this, item, mRingType);
			mRefreshViewPagers[cateIndex].setAdapter(adapter);
			showListView(cateIndex);
			if (mCurPlayCategory == cateIndex)
			{
				setPlayNotifiExitSecPgFlag();
			}
		}

		for (int i = 0; i < mRefreshViewPagers.length; i++)
		{
			item = mCategoryResult.getItem(i);
			ringResult = getCategoryRingResult(item.mId);
			if (ringResult != null && ringResult.hasMore())
			{
				mRefreshViewPagers[i].setMode(Mode.BOTH);
			}
			else
			{
				mRefreshViewPagers[i].setMode(Mode.PULL_FROM_START);
			}
		}

	}

	/**
	 * Type "0" shows the VIP icon; any other value shows the free icon.
	 */
	private void setFilterImage()
	{
		if ("0".equals(mRingType))
		{
			mFilterView.setImageResource(R.drawable.ic_ring_type_vip);
		}
		else
		{
			mFilterView.setImageResource(R.drawable.ic_ring_type_free);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 101 is the send screen started by gotoSendSongActivity. If the player's item
		// differs from the one recorded here, the saved row is restored, and it is marked playing
		// only when the player is playing that notification item.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK)
		{// 从分享赠送页面返回后恢复播放状态

			PlayState playState = getPlayer().mEngine.getPlayState();
			PlayableItem curItem = getPlayer().mCurrentItem;

			if (mCurPlayDetailData != null)
			{
				TaoRingTabFragment$TaoRingPlayDetailData dtData = (TaoRingTabFragment$TaoRingPlayDetailData) mCurPlayDetailData;
				mCurNotificationRingItem = dtData.mPlayNotiItem;
				if (curItem != mCurPlayItem || mCurPlayItem == null)
				{
					mCurPlayIndex = dtData.mCurPlayIndex;
					mCurPlayAdapter = (RingResAdapter) dtData.mCurPlayAdatper;
					mCurPlayCategory = dtData.mCurPlayCat;
					mPlayingCategory = dtData.mCatItem;
					mCurPlayRingResItem = dtData.mRingItem;
					if (playState == PlayState.PLAYING && PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem))
					{
						mCurPlayItem = curItem;
						if (mCurPlayAdapter != null)
						{
							mCurPlayAdapter.playingItem = curItem;
							mCurPlayAdapter.setPlayIndex(mCurPlayIndex);
						}
						notifyAllAdapters();

					}
				}

				PlayNotificationManager.getInstance().updateItem(mCurNotificationRingItem);
			}
		}
		else if (requestCode == 102 && data != null)
		{

			// Code 102 carries a picked contact for the local ring dialog; result code 1 means
			// setting the contact failed.
			if (resultCode == Activity.RESULT_OK)
			{
				if (mSetLocalRingDlg != null)
				{
					Bundle extra = data.getBundleExtra("extra_intent_name");
					ContactInfo contactInfo = (ContactInfo) extra.getSerializable("extra_bundle_name");
					if (contactInfo == null)
					{
						return;
					}
					mSetLocalRingDlg.setContact(contactInfo);
					mSetLocalRingDlg.dismiss();
				}
				analyse(mDownloadingItem, "110");
			}
			else if (resultCode == 1)
			{
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Unregisters the receiver registered in onCreate.
		if (mShareDialog != null)
		{
			mShareDialog.dismiss();
		}
		mActivity.unregisterReceiver(mUserDiyRingStutasChangedListener);
		super.onDestroy();
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String cacheId, Object opt)
	{
		// Result of the like request. On success the result dialog message is delayed one second;
		// a failure goes through onBackgroundPoolRequestError.
		if (result == null || result.requestFailed())
		{
			onBackgroundPoolRequestError(-1, requestType, cacheId, opt);
		}
		else
		{
			Message m = mHandler.obtainMessage(100010, 0, 0, opt);
			mHandler.sendMessageDelayed(m, 1000);
			if (!mIsRingEnjoy && mEnjoyRingMark != null)
			{
				analyse(mEnjoyRingMark.mRingItem, "107");
			}
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int error, int type, String description, Object opt)
	{
		// Only type 133 is handled, by a task posted to the UI thread with the description and row
		// label.
		switch (type)
		{
		case 133:
		{
			runOnUiThread(new TaoRingTabFragment$13(this, description, opt));
			break;
		}
		default:
		{
			break;
		}
		}
	}

	/**
	 * Reverses the early update from enjoyRing: the count moves against the current flag before
	 * the flag flips back. For example, liked with 10, shown unliked with 9, becomes liked with 10
	 * again.
	 */
	final void onSetOrCancelLikeFailed(String text, Object opt)
	{
		TaoRingTabFragment$EnjoyRingItemLabel item = (TaoRingTabFragment$EnjoyRingItemLabel) opt;
		if (item != null && item.mRingItem != null)
		{
			if (item.mRingItem.isLike())
			{
				item.mRingItem.addLikeCount(-1);
			}
			else
			{
				item.mRingItem.addLikeCount(1);
			}

			item.mRingItem.setLike(!item.mRingItem.isLike());

			item.mAdapter.notifyDataSetChanged();

			toast(text);
		}
	}

	/**
	 * Keyed by the current ring type, so the same category can hold separate VIP and free lists.
	 */
	public QueryRingResListResult getCategoryRingResult(String catId)
	{
		String categoryRingKey = getCategoryRingKey(catId, mRingType);
		return (QueryRingResListResult) mResourceMap.get(categoryRingKey);
	}

	public void addCategoryRingResult(String catId, QueryRingResListResult result)
	{
		String categoryRingKey = getCategoryRingKey(catId, mRingType);
		mResourceMap.put(categoryRingKey, result);
	}

	/*
	 * @func 格式化类别ring结果缓存的key
	 * 
	 * @Param catId：标签ID
	 * 
	 * @return 如果当前类别是新鲜出炉，因为他没有VIP/免费之分 所以直接返回catId；否则返回catId_type
	 */
	public String getCategoryRingKey(String catId, String type)
	{
		// For example, category "12" with type "1" gives "12_1"; "new_ring" is used as it is.
		if (!"new_ring".equals(catId))
			return String.format("%1$s_%2$s", catId, type);
		else
			return catId;
	}
	
	
	// ------------------分享赠送彩铃----------------------------
	private void onClickFreeSend()
	{
		// A new theme manager is made for every share, and it loads the theme list.
		FlowerCollector.onEvent(mActivity, "click_send_on_ring_list");
		mThemeRequestHelper = new FreeSendThemeManager(mActivity, this);
		mThemeRequestHelper.loadThemes(true);
	}

	@Override
	public void onThemeRequestStart(int type, boolean cancelAble)
	{
		showWaitDialog(true, 30000, type);
	}

	/**
	 * The wait dialog is reused with id 1101, so cancelling or timing out now refers to theme
	 * loading. The first theme is handed to the shared SendSongThemeManager after a reset, with
	 * this fragment as its listener.
	 */
	@Override
	public void onThemeRequestComplete(FreeSendThemeResult result)
	{
		if (mWaitDialog != null)
		{
			mWaitDialog.restartTimer();
			mWaitDialog.dialogId = 1101;
		}
		else
		{
			showWaitDialog(true, 30000, 1101);
		}

		mSendThemeResult = result;

		FreeSendTheme theme = result.mFreeSendThemeList.get(0);
		
		mSendSongThemeManager = SendSongThemeManager.getInstance();
		mSendSongThemeManager.reset();
		mSendSongThemeManager.listener = this;
		mSendSongThemeManager.setTheme(theme);
		mSendSongThemeManager.loadTheme(theme.mThemeId);
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result)
	{
	}

	@Override
	public void onThemeNoMore()
	{
	}

	/**
	 * Theme callbacks may arrive off the UI thread, so each one posts its work to it.
	 */
	@Override
	public void onThemeRequestError(String errId, String errInfo)
	{
		runOnUiThread(new TaoRingTabFragment$15(this, errInfo));
	}

	@Override
	public void onThemeLoadStart(ThemeDownloadTask image)
	{
		LogUtil.log("dev_beta", "主题图片下载开始...");
	}

	@Override
	public void onThemeLoadComplete(ThemeDownloadTask image)
	{
		runOnUiThread(new TaoRingTabFragment$16(this, image));
	}

	@Override
	public void onThemeLoadError(ThemeDownloadTask image)
	{
		runOnUiThread(new TaoRingTabFragment$17(this));
	}

	/**
	 * Uses request code 101, which onActivityResult uses to restore play state; mShareRingLabel
	 * must have been set by onClickShare.
	 */
	final void gotoSendSongActivity(ThemeDownloadTask fsti)
	{
		Intent intent = new Intent(mActivity, FreeSendActivity.class);
		intent.putExtra("share_work_theme_result", mSendThemeResult);
		intent.putExtra("share_work_item", mShareRingLabel.mRingItem);
		intent.putExtra("share_work_from_type", 1);
		intent.putExtra("share_work_is_playing", mIsShareRingPlaying);
		startActivityForResult(intent, 101, R.anim.slide_in_from_bottom,R.anim.push_down_out);
	}

	private void showFreeTipDialogV5()
	{
		// Shown only when TipShowHelper allows it, the user is logged in, and the tip is marked
		// take and has not been shown for this activity id; it is marked shown right after it
		// opens.
		if (TipShowHelper.canShow(mActivity))
		{
			ConfigInfo info = AppSessionManager.getInstance().getConfigInfo();
			if (info != null && info.isLogin() && info.getFreeTips() != null)
			{
				FreeTips freeTips = info.getFreeTips();
				// 每个活动的提示只显示一次
				if (freeTips.isTake() && !FreeTipsHelper.isShown(mActivity, freeTips.mActId))
				{
					new FreeTipDialog(mActivity, freeTips, new TaoRingTabFragment$FreeTipDialogCallback(this)).showDialog();
					FreeTipsHelper.markShown(mActivity, freeTips.mActId);
				}
			}
		}
	}

	@Override
	protected void cancelAllRequest()
	{
		// Cancels all four handlers and clears the references to them.
		super.cancelAllRequest();
		if (mCategoryRequestHandler != null)
		{
			mCategoryRequestHandler.cancel();
			mCategoryRequestHandler = null;
		}

		if (mResourceRequestHandler != null)
		{
			mResourceRequestHandler.cancel();
			mResourceRequestHandler = null;
		}

		if (mMoreRequestHandler != null)
		{
			mMoreRequestHandler.cancel();
			mMoreRequestHandler = null;
		}

		if (mRefreshRequestHandler != null)
		{
			mRefreshRequestHandler.cancel();
			mRefreshRequestHandler = null;
		}
	}

	@Override
	public void notifySetColorRingAdapter()
	{// 通知适配器，更新数据
		// Notifies only the adapter of the page currently shown.
		if (mRefreshViewPagers[getTabIndex()] != null)
		{
			try
			{
				HeaderViewListAdapter hlAdapter = (HeaderViewListAdapter) mRefreshViewPagers[getTabIndex()].getAdapter();
				if (hlAdapter != null)
				{
					BaseAdapter adapter = (BaseAdapter) hlAdapter.getWrappedAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onTickTimeout(int paramInt)
	{
		// Timer expiry for each request type. Unlike onTimeout, a list timeout whose data is
		// already in memory shows the timeout toast and cancels the refresh.
		super.onTickTimeout(paramInt);
		switch (paramInt)
		{
		case 115:
		{
			cancelCategoryRequest();

			toast(R.string.rings_network_timeout, "TaoRingTabFragment::3");

			if (mCategoryResult == null)
				showNetworkFailedImage(R.string.rings_network_get_error);
			break;
		}
		case 120:
		case 160:
		{
			cancelRequestResAndEventPage();
			cancelMoreRequest();
			dismissProgressBar();

			if (mCurrentCategoryItem != null)
			{

				QueryRingResListResult result = getCategoryRingResult(mCurrentCategoryItem.mId);

				if (result == null)
				{
					String categorykey = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
					result = CacheForEverHelper.loadRingResListResult(categorykey);
					if (result == null)
					{
						showNetworkFailedImage(R.string.rings_network_get_error);
					}
					else
					{
						addCategoryRingResult(mCurrentCategoryItem.mId, result);
						PullToRefreshListView listView = getCurrentTabListView();
						listView.setAdapter(new RingResAdapter(result.getRingResList(), mActivity,
								listView.getRefreshableView(), this, this, mCurrentCategoryItem, mRingType));
					}
				}
				else
				{
					toast(R.string.rings_network_timeout, "TaoRingTabFragment::4");
					cancelRefresh();
				}
			}
			else
			{
				showNetworkFailedImage(R.string.rings_network_get_error);
			}

			break;
		}
		case -160:
		case -120:
		{
			toast(R.string.rings_network_timeout, "TaoRingTabFragment::4");
			cancelRefresh();
			break;
		}
		default:
			break;
		}
	}
}
