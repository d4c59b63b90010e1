/*
 * Lets the user pick a ring for the ringshow publish page from pager tabs: categories, an optional
 * activity-ring tab, the user's works, favorites and local audio files. createView builds the
 * pages and the title bar, and it opens on the category tab only when cached category data exists.
 * onPageSelected then loads each tab on demand and sets the statistics location. Works, favorites
 * and categories are fetched by a first-pull request and later page requests, kept in result
 * fields and shown through adapters. Local audio comes from cache or a device scan and is narrowed
 * by a search filter that answers through handler messages. One player controller and one playlist
 * serve every tab, and a chosen ring goes back to the host activity in a result intent.
 */
package com.iflytek.ui.ringshow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.AppCacheHelper;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.RequestManager;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryreccolres.QueryColsRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.QueryRingWorksRequest;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryuserlikeringworks.LikeRingWorksRequest;
import com.iflytek.player.PlayItemInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.autonextcompat.AutoNextCallback;
import com.iflytek.player.autonextcompat.PlayContinueDialog;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.AudioFilterThread;
import com.iflytek.ui.helper.PlayerStatus;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.LocalAudioScanner;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发表页选铃声-分类、我的作品、我的收藏
 * 
 */
public class RingShowSelectViewEntity extends BaseBLIVFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, MusicDownloadTask.TaskListener, AutoNextCallback,
		AudioFilterThread.AudioFilterCallback, ColumnAdapter.OnColumnClickListener,
		SelectMusicAdapter.OnPlayItemListener, LocalAudioScanner.LocalAudioListener {
	/**
	 * Holds one title item per pager page, added in page order; highlightTab scrolls tabScroll so
	 * that the selected title sits near the screen centre.
	 */
	private HorizontalScrollView tabScroll;
	private RadioGroup tabGroup;
	private ViewPager tabPager;

	/**
	 * One pull-to-refresh list per networked tab. The activity list has pulling disabled because
	 * its rings arrive complete in the fragment arguments.
	 */
	private PullToRefreshListView worksList, favoritesList, columnList,
			activityList;
	/** 加载失败的点击刷新提示 */
	private View worksEmptyView, favoritesEmptyView;
	/**
	 * Empty-state texts inside each list layout. The works and favorites buttons are switched to a
	 * login prompt when no user is logged in.
	 */
	private TextView worksEmptyTipText, worksCreateButton, favoritesEmptyTipText,
			favoritesCreateButton, columnEmptyText;
	private View activityEmptyView, worksEmptyLayout, favoritesEmptyLayout,
			activityEmptyLayout, columnEmptyView;
	/**
	 * Stubs for the click-to-refresh error views. Each is inflated at most once and then set to
	 * null, and the inflated view is kept in the matching empty view field.
	 */
	private ViewStub worksEmptyStub, favoritesEmptyStub, columnEmptyStub,
			activityEmptyStub;
	/**
	 * Pager positions of each tab. The defaults assume the activity tab sits at 1. When there are
	 * no activity rings, createView shifts the rest down by one and sets activityTab to -1, so no
	 * page position ever matches it. columnTab stays 0.
	 */
	public int activityTab = 1, worksTab = 2, favoritesTab = 3, localTab = 4;
	private boolean hasActivityTab;// 有无活动铃声入口
	/**
	 * Rings passed in under data_activity; null whenever that tab is absent.
	 */
	private ArrayList<RingResItem> activityRings;
	/** 列表适配器 */
	private RingListAdapter worksAdapter, favoritesAdapter, activityAdapter;
	/** 我的作品请求结果 */
	private RingWorksResult worksResult;
	/** 我的收藏请求结果 */
	private RingWorksResult favoritesResult;

	/** 统计的位置 */
	private String locTag;

	/********* 分类 *********/
	public int columnTab = 0;
	/**
	 * Built over localAudioAll and reports matches through onFilterResult. localAudioAll is
	 * refilled in place rather than reassigned, so the list handed over in createView stays the
	 * one that holds the scan.
	 */
	private AudioFilterThread searchHelper;
	private QueryColResResult columnsResult;// 分类信息
	/**
	 * Created on the first non-empty category result in updateColumnsView, and reused afterwards
	 * through setData.
	 */
	private ColumnAdapter columnAdapter;

	// 本地上传
	private ArrayList<AudioInfo> localAudioAll = new ArrayList<AudioInfo>();
	/**
	 * The list the local adapter displays. It is cleared and refilled for searches and rescans
	 * instead of being replaced, so an existing adapter sees the change after
	 * notifyDataSetChanged.
	 */
	private ArrayList<AudioInfo> localAudioShown = new ArrayList<AudioInfo>();
	/**
	 * Pager position of the shown tab, compared against the tab index fields by onResume and
	 * onAsyncAction.
	 */
	private int currentTab = 0;
	/**
	 * Kept so that cancelling the scan wait dialog (id -1000) can flag the running scan as
	 * cancelled.
	 */
	private LocalAudioScanner scanTask = null;
	private ListView localList;
	private EditText searchEdit;
	private View clearSearchView, searchEmptyView, restartScanView;
	private SelectMusicAdapter localAdapter;
	/**
	 * The download task callbacks are accepted but do nothing on this page.
	 */
	@Override
	public void onDownloadStarted(WebMusicItem item) {

	}
	@Override
	public void onProgress(WebMusicItem item) {

	}
	@Override
	public void onError(boolean clear) {

	}
	@Override
	public void onSdcardSpaceError() {

	}
	@Override
	public void onSdcardInvalid() {

	}
	@Override
	public void onDownloadCompleted() {

	}
	/**
	 * 分类的点击
	 */
	@Override
	public void onColumnClick(Colres column) {
		// Opens the category's ring list with request code 100, and onActivityResult passes the
		// ring chosen there straight back through finishWithResult. A null column is ignored.
		if (column != null) {
			Intent intent = new Intent(mActivity,
					RingShowColumnSelectRingActivity.class);
			intent.putExtra("colres", column);
			intent.putExtra("tag_loc", mLoc);
			if (mActivity instanceof AnimationActivity) {
				((AnimationActivity) mActivity).startActivityForResult(intent,
						100, R.anim.push_left_in, R.anim.push_right_out);
			} else {
				mActivity.startActivityForResult(intent, 100);
			}
		}
	}
	/**
	 * Reads the arguments, builds the pager pages and tab titles, picks the first tab from cached
	 * category data and records the entry statistics. The arguments bundle is dereferenced without
	 * a check, so it must be set before the view is created.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Bundle arg = getArguments();
		ArrayList<RingResItem> activityItems = (ArrayList<RingResItem>) arg
				.getSerializable("data_activity");
		// A non-empty list adds the activity tab. Null or empty drops it, and the tab indices are
		// renumbered further down.
		if (activityItems != null && !activityItems.isEmpty()) {
			hasActivityTab = true;
			activityRings = activityItems;
		} else {
			hasActivityTab = false;
			activityRings = null;
		}
		// For tag_loc "A" this gives "A|其他铃声", the base to which every tab appends its own name
		// for mLoc.
		locTag = arg.getString("tag_loc") + "|" + "其他铃声";
		mLocType = NewStat.LOCTYPE_RELEASERINGSHOW_SELECT_RING;

		View view = inflater.inflate(
				R.layout.ringshow_choose_and_set_ring_layout, null);
		tabScroll = (HorizontalScrollView) view.findViewById(R.id.tab_scroll);
		tabGroup = (RadioGroup) view.findViewById(R.id.tab_group);
		tabPager = (ViewPager) view.findViewById(R.id.list_pager);

		// Pages are added in the same order as tabTitles, and both must agree with the tab index
		// fields, since page positions are compared against them.
		List<View> views = new ArrayList<View>();

		// 分类
		View columnView = inflater.inflate(
				R.layout.ringshow_choose_column_list, null);
		columnList = (PullToRefreshListView) columnView
				.findViewById(R.id.column_list);
		columnEmptyStub = (ViewStub) columnView.findViewById(R.id.view_stub);

		// 我的作品
		View worksView = inflater.inflate(R.layout.choose_and_set_ring_list,
				null);
		worksList = (PullToRefreshListView) worksView
				.findViewById(R.id.ring_list);
		// Each list logs a back_top event through the same kind of listener.
		worksList.setClickBackTopListener(new PullToRefreshListView.c() {
			@Override
			public void onClickBackTop() {
				EventLogger
						.onEvent(RingShowSelectViewEntity.this.mActivity, "back_top");
			}
		});
		worksEmptyStub = (ViewStub) worksView.findViewById(R.id.view_stub);
		worksEmptyLayout = worksView.findViewById(R.id.empty_layout);
		worksEmptyTipText = (TextView) worksView
				.findViewById(R.id.empty_tip_text);
		worksCreateButton = (TextView) worksView
				.findViewById(R.id.create_work_textview);

		// 活动铃声
		View activityView = inflater.inflate(
				R.layout.choose_and_set_ring_list, null);
		activityList = (PullToRefreshListView) activityView
				.findViewById(R.id.ring_list);
		activityList.setClickBackTopListener(new PullToRefreshListView.c() {
			@Override
			public void onClickBackTop() {
				EventLogger
						.onEvent(RingShowSelectViewEntity.this.mActivity, "back_top");
			}
		});
		// No paging for activity rings: the whole list arrives in the arguments.
		activityList.setMode(Mode.DISABLED);
		activityEmptyStub = (ViewStub) activityView
				.findViewById(R.id.view_stub);
		activityEmptyLayout = activityView.findViewById(R.id.empty_layout);
		activityEmptyLayout.setVisibility(View.GONE);

		// 我的收藏
		View favoritesView = inflater.inflate(
				R.layout.choose_and_set_ring_list, null);
		favoritesList = (PullToRefreshListView) favoritesView
				.findViewById(R.id.ring_list);
		favoritesList.setClickBackTopListener(new PullToRefreshListView.c() {
			@Override
			public void onClickBackTop() {
				EventLogger
						.onEvent(RingShowSelectViewEntity.this.mActivity, "back_top");
			}
		});
		favoritesEmptyStub = (ViewStub) favoritesView
				.findViewById(R.id.view_stub);
		favoritesEmptyLayout = favoritesView.findViewById(R.id.empty_layout);
		favoritesEmptyTipText = (TextView) favoritesView
				.findViewById(R.id.empty_tip_text);
		favoritesCreateButton = (TextView) favoritesView
				.findViewById(R.id.create_work_textview);

		// 本地上传
		View localLayout = inflater.inflate(
				R.layout.choose_and_set_localring_list_serach, null);

		// The clear button and the restart-scan view are dispatched through onClick; text changes
		// go to searchWatcher.
		clearSearchView = localLayout.findViewById(R.id.clear_edit);
		searchEdit = (EditText) localLayout.findViewById(R.id.edit);
		clearSearchView.setOnClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
		searchHelper = new AudioFilterThread(localAudioAll, this);

		localList = (ListView) localLayout.findViewById(R.id.ring_list);
		searchEmptyView = localLayout
				.findViewById(R.id.search_result_empty_tv);
		restartScanView = localLayout.findViewById(R.id.restart_scan);
		restartScanView.setOnClickListener(this);

		// 下拉控件
		columnList.setOnRefreshListener(this);
		// Every list routes its pulls here. The pull-down handler is empty, so only loading the
		// next page does anything.
		worksList.setOnRefreshListener(this);
		activityList.setOnRefreshListener(this);
		favoritesList.setOnRefreshListener(this);

		ArrayList<String> tabTitles = new ArrayList<String>();

		// With activity rings the pages are 0 分类, 1 活动铃声, 2 我的作品, 3 我的收藏, 4 本地上传. Without them,
		// works, favorites and local move to 1, 2 and 3.
		views.add(columnView);
		tabTitles.add("分类");
		if (hasActivityTab) {
			views.add(activityView);
			tabTitles.add("活动铃声");
		} else {
			activityTab = -1;
			worksTab = 1;
			favoritesTab = 2;
			localTab = 3;
		}

		views.add(worksView);
		tabTitles.add("我的作品");
		views.add(favoritesView);
		tabTitles.add("我的收藏");
		views.add(localLayout);
		tabTitles.add("本地上传");
		// Titles are built before the pager adapter is set, so highlightTab below finds one title
		// child per page.
		setTabTitles(tabTitles);

		tabPager.setAdapter(new MyPagerAdapter(views));
		tabPager.addOnPageChangeListener(this);

		// 读取缓存的分类数据
		String rootId = ReleaseRingShowActivity.getRingcolRootId();
		Object o;
		QueryColResResult columnResult = null;
		if (rootId != null) {
			o = CacheForEverHelper.getObject(String.format(
					"key_colres_result_%s", rootId), (Class) null);
			if (o != null && o instanceof QueryColResResult) {
				columnResult = (QueryColResResult) o;
			}
		}
		
		columnsResult = columnResult;
		// Only a non-empty cached result opens on the category tab. Otherwise the pager starts at
		// position 1, which is the activity tab when present and the works tab when not.
		if (columnsResult == null || columnsResult.isEmpty()) {
			currentTab = 1;
		} else {
			currentTab = 0;
		}
		tabPager.setCurrentItem(currentTab);
		highlightTab(currentTab);

		// Logs the page entry and the category tab visit, leaving mLoc set to the category
		// location even when the pager opens on position 1.
		analyseUserOptStat(locTag, "其他铃声", "", "1", 0, null);
		mLoc = locTag + "|" + "分类";
		analyseUserOptStat(mLoc, "分类", "", "1", 0, null);
		return view;
	}
	/** 设置头部目录标题 */
	private void setTabTitles(ArrayList<String> titles) {
		// Lays the titles out in tabGroup, replacing any earlier ones. When all measured widths
		// fit the screen, each title gets a share of the screen width in proportion to its own
		// width; otherwise every title keeps WRAP_CONTENT and tabScroll scrolls. Example: screen
		// 1080 px and widths 100, 150, 150, 150, 150 (sum 700) give the first title (int)(100 /
		// 700 * 1080) = 154 px and the others 231 px. An empty list leaves the bar unchanged.
		if (!titles.isEmpty()) {
			//每次做之前清空，以免重复
			tabGroup.removeAllViews();
			
			// This first inflated item is never added; it only supplies the title padding and text
			// paint used for measuring.
			View view = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.ringshow_selectring_title_item, null);
			TextView titleTv = (TextView) view.findViewById(R.id.tv);
			int left = titleTv.getPaddingLeft();
			int right = titleTv.getPaddingRight();

			TextPaint textPaint = titleTv.getPaint();
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int titlesSize = titles.size();
			float[] textWidth = new float[titlesSize];
			float allTextWidth = 0.0f;
			for (int i = 0; i < titlesSize; i++) {
				// Width per title is the measured text width plus its left and right padding.
				textWidth[i] = textPaint.measureText(titles.get(i)) + left
						+ right;
				allTextWidth += textWidth[i];
			}
			int itemWidth = RadioGroup.LayoutParams.WRAP_CONTENT;
			for (int i = 0; i < titlesSize; i++) {
				View item = LayoutInflater.from(MyApplication.getInstance()).inflate(
						R.layout.ringshow_selectring_title_item, null);
				// The id equals the page position. A click moves the pager to that page, which
				// carries on through onPageSelected when the page changes.
				item.setId(i);
				final int index = i;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tabPager.setCurrentItem(index);
					}
				});
				TextView tv = (TextView) item.findViewById(R.id.tv);
				tv.setText(titles.get(i));
				if (allTextWidth <= screenWidth) {
					itemWidth = (int) (textWidth[i] / allTextWidth * screenWidth);
				}
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						itemWidth, RadioGroup.LayoutParams.MATCH_PARENT);
				tabGroup.addView(item, params);
			}
		}
	}
	/** 高亮标题 */
	private void highlightTab(int current) {
		// Colours the selected title and shows its indicator, resets every other title, then
		// scrolls the bar to centre the selected one. A position outside the child range, or a
		// fragment with no activity, is ignored.
		if (mActivity == null) {
			return;
		}
		if (tabGroup != null && current >= 0
				&& current < tabGroup.getChildCount()) {
			int normalColor = mActivity.getResources().getColor(
					R.color.localsearchfilebg);
			int selectColor = mActivity.getResources().getColor(
					R.color.bottom_tab_textcolor_select);

			View selectView = null;
			for (int i = 0; i < tabGroup.getChildCount(); i++) {
				View childView = tabGroup.getChildAt(i);
				TextView tv = (TextView) childView.findViewById(R.id.tv);
				View iv = childView.findViewById(R.id.iv);
				if (i == current) {
					selectView = childView;
					tv.setTextColor(selectColor);
					iv.setVisibility(View.VISIBLE);
				} else {
					tv.setTextColor(normalColor);
					iv.setVisibility(View.GONE);
				}
			}
			if (selectView != null) {
				int viewLeft = selectView.getLeft();
				int viewWidth = selectView.getMeasuredWidth();
				DisplayMetrics dm = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				// Scroll target that puts the title's centre at the screen centre. Left 400, width
				// 200 and screen 1080 give 400 + 100 - 540 = -40, which the scroll view clamps to
				// 0. Left and measured width are 0 until the bar has been laid out.
				int relateLeft = viewLeft + viewWidth / 2 - screenWidth / 2;
				tabScroll.smoothScrollTo(relateLeft, 0);
			}
		}
	}
	@Override
	protected void onAsyncAction() {
		// Fills the starting tab. The category tab uses the cached result, with paging enabled
		// only while more pages exist, and the activity tab gets an adapter over the argument
		// rings. Other starting tabs are not loaded here.
		super.onAsyncAction();

		if (currentTab == columnTab) {
			if (columnsResult != null && !columnsResult.isEmpty()) {
				updateColumnsView();
				if (columnsResult.hasMore()) {
					columnList.setMode(Mode.PULL_FROM_END);
				} else {
					columnList.setMode(Mode.DISABLED);
					columnList.l();
				}
			}
		} else if (currentTab == activityTab) {
			activityAdapter = new RingListAdapter(activityRings, this, 0, 1,
					activityList.getRefreshableView(), false);
			activityList.setAdapter(activityAdapter);
		}
	}
	/**
	 * Lets onResume skip its refresh on the first resume, which follows createView.
	 */
	private boolean firstResume = true;
	@Override
	public void onResume() {
		// On later resumes the shown tab reloads only if it has no data. The play highlight is
		// kept only when the same item of the same playlist is still playing; otherwise
		// onPlayerStop clears it.
		super.onResume();
		if (firstResume) {
			firstResume = false;
		} else {
			if (currentTab == columnTab) {
				if (columnsResult == null || columnsResult.isEmpty()) {
					requestColumns(true, true);
				}
			} else if (currentTab == localTab) {
				if (localAudioShown == null || localAudioShown.isEmpty()) {
					// 显示缓存的
					loadCachedLocalAudio();
				}
			} else {
				final ConfigInfo configInfo = SdkManager.getInstance()
						.getConfigInfo();
				if (currentTab == worksTab) {
					if (configInfo.isLogin()) {
						if (worksResult == null || worksResult.isEmpty()) {
							requestWorks(true, true);
						}
					}
				} else if (currentTab == favoritesTab) {
					if (configInfo.isLogin()) {
						if (favoritesResult == null || favoritesResult.isEmpty()) {
							requestFavorites(true, true);
						}
					}
				}
			}
			
			// 如果在播放，则恢复播放状态
			PlayerService player = getPlayer();
			if (PlayerStatus.isPlaying()) {
				// While playing with no controller or playlist set up here, the method returns
				// without resetting any highlight.
				if (playerController == null || playlist == null) {
					return;
				}
				PlayableItem current = player.currentItem;
				// Identity comparisons: the controller must still hold this fragment's playlist
				// object and be on the same item object.
				if (playerController.playList == playlist
						&& mCurPlayItem != null && current != null
						&& mCurPlayItem == current) {
					return;
				}
			}
			onPlayerStop();
		}
	}
	/**
	 * Shows the cached scan when present, filling both the shown and full lists and creating a
	 * fresh adapter. With no cached data it starts a device scan instead.
	 */
	private void loadCachedLocalAudio() {
		AudioInfoData data = AppCacheHelper.getLocalAudio(true);
		if (data != null && data.hasData()) {
			localAudioShown.clear();
			localAudioShown.addAll(data.getList());

			localAudioAll.clear();
			localAudioAll.addAll(data.getList());
			localAdapter = new SelectMusicAdapter(mActivity, localAudioShown,
					this, 3, 1, localList);
			localList.setAdapter(localAdapter);
		} else {
			scanLocalAudio();
		}
	}
	/** 更新我的作品空页面显示 */
	private void updateWorksView() {
		// Clears the click-to-refresh error view first. Then a missing or empty result shows the
		// empty tip with the create button hidden, and data shows the list.
		setTabState(false, 1);

		if (worksResult == null || worksResult.isEmpty()) {
			// 空提示
			worksCreateButton.setOnClickListener(this);
			worksCreateButton.setText("创作");
			worksCreateButton.setVisibility(View.GONE);

			worksEmptyTipText
					.setText(R.string.select_work_no_work_tip);
			worksEmptyTipText.setVisibility(View.VISIBLE);
			worksEmptyLayout.setVisibility(View.VISIBLE);
			if (worksList != null) {
				worksList.setVisibility(View.GONE);
			}
		} else {
			worksEmptyLayout.setVisibility(View.GONE);
			if (worksList != null) {
				worksList.setVisibility(View.VISIBLE);
			}
		}
	}
	/** 更新我的收藏空页面显示 */
	private void updateFavoritesView() {
		// Same as updateWorksView for the favorites tab; its empty tip has no button.
		setTabState(false, 2);

		if (favoritesResult == null || favoritesResult.isEmpty()) {
			// 空提示
			favoritesEmptyTipText.setText("你收藏的铃声会在这里");
			favoritesCreateButton.setVisibility(View.GONE);

			favoritesEmptyTipText.setVisibility(View.VISIBLE);
			favoritesEmptyLayout.setVisibility(View.VISIBLE);
			if (favoritesList != null) {
				favoritesList.setVisibility(View.GONE);
			}
		} else {
			favoritesEmptyLayout.setVisibility(View.GONE);
			if (favoritesList != null) {
				favoritesList.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches clicks. The login prompts start login with codes 20 and 21, the codes for
		// which handleOtherCommand reloads works and favorites. The error views retry the first
		// page, the clear button empties the search box, and restart-scan clears the search and
		// rescans.
		if (v == worksCreateButton || v == worksEmptyTipText) {
			// 没有登录、去登录
			final ConfigInfo configInfo = SdkManager.getInstance()
					.getConfigInfo();
			if (configInfo == null || configInfo.isNotLogin()) {
				login(20);
			}
		} else if (v == favoritesEmptyTipText || v == favoritesCreateButton) {
			// 没有登录、去登录
			final ConfigInfo configInfo = SdkManager.getInstance()
					.getConfigInfo();
			if (configInfo == null || configInfo.isNotLogin()) {
				login(21);
			}
		} else if (v == restartScanView) {
			if (searchEdit != null) {
				searchEdit.setText("");
			}
			if (searchEmptyView != null) {
				searchEmptyView.setVisibility(View.GONE);
			}
			scanLocalAudio();
		} else if (v == worksEmptyView) {
			setTabState(false, 1);
			requestWorks(true, true);
		} else if (v == favoritesEmptyView) {
			setTabState(false, 2);
			requestFavorites(true, true);
		} else if (v == clearSearchView) {
			searchEdit.setText("");
		} else if (v == columnEmptyView) {
			// 分类
			showEmptyTip(false, null);
			requestColumns(true, true);
		}
	}
	// 1请求作品
	private boolean requestWorks(final boolean isFirstPull,
			boolean showProgressDlg) {
		// Returns false when nothing was sent: either no user is logged in, in which case the tab
		// shows a login prompt, or a next-page request has no known further page. A first pull
		// uses request code -200. A next page asks for pageIndex + 1 with the last pageId, so a
		// result on page 2 requests "3".
		final ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin()) {
			worksCreateButton.setOnClickListener(this);
			worksCreateButton.setText("登录");

			worksEmptyTipText.setText("登录后才能查看哦");

			worksCreateButton.setVisibility(View.VISIBLE);
			worksEmptyTipText.setVisibility(View.VISIBLE);
			worksEmptyLayout.setVisibility(View.VISIBLE);
			if (worksList != null) {
				worksList.setVisibility(View.GONE);
			}

			return false;
		}

		worksEmptyLayout.setVisibility(View.GONE);

		final String userId = configInfo.getUserId();
		QueryRingWorksRequest request = new QueryRingWorksRequest(userId);
		if (isFirstPull) {
			request.setRequestCode(-200);
		} else {
			if (worksResult == null || !worksResult.hasMore()) {
				return false;
			}

			request.setPageIndex(String.valueOf(worksResult.getPageIndex() + 1));
			request.setPageId(worksResult.getPageId());
		}
		String url = null;
		url = request.buildRequestString();

		// Only the latest handle is kept, for cancelWorksRequest.
		worksRequest = ProtocolRequester.send(request, worksListener, url);
		if (showProgressDlg) {
			// The dialog or timer id is -200 for a first pull and 250 for a page, the same ids
			// that onCancel and onTimeout switch on.
			showWaitDialog(true, request.getTimeout(), isFirstPull ? -200 : 250);
		} else {
			startTimer(isFirstPull ? -200 : 250, request.getTimeout());
		}
		return true;
	}
	private RequestHandle worksRequest = null;
	/**
	 * Both callbacks hand their UI work to mHandler. There they stop the timer, drop the request
	 * handle and close the wait dialog before updating the list.
	 */
	private HttpRequestListener worksListener = new HttpRequestListener() {
		@Override
		public void onHttpRequestError(int errorno, final int requestCode,
				String error, ServerInfo mServerInfo) {
			mHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					stopTimer(requestCode);
					cancelWorksRequest();
					dismissWaitDialog();
					// A failed load replaces the list with the refresh view only when nothing is
					// loaded yet; pages already shown stay.
					if (worksResult == null || worksResult.mResItems.size() <= 0) {
						setTabState(true, 1);
					}
					worksList.j();
				}
			});
		}
		@Override
		public void onHttpRequestCompleted(final BaseResult result,
				final int requestCode, ServerInfo mServerInfo) {
			if (result == null) {
				// A null result takes the error path with errorno -1.
				onHttpRequestError(-1, requestCode, null, null);
				return;
			}
			mHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					worksList.j();
					stopTimer(requestCode);
					cancelWorksRequest();
					dismissWaitDialog();

					if (result.requestSuccess()) {
						switch (requestCode) {
						// A first page replaces the whole result and reuses the adapter when one
						// exists. Paging stays enabled only while hasMore is true.
						case -200:
							stopPlayer();// 结束播放，因为要刷新列表了
							worksResult = (RingWorksResult) result;
							if (!worksResult.hasMore()) {
								worksList.setMode(Mode.DISABLED);
								worksList.l();
							} else {
								worksList.setMode(Mode.PULL_FROM_END);
							}
							if (worksAdapter != null) {
								worksAdapter.setItems(worksResult.mResItems);
							} else {
								worksAdapter = new RingListAdapter(
										worksResult.mResItems,
										RingShowSelectViewEntity.this,
										1,
										1,
										worksList
												.getRefreshableView(), true);
								worksList.setAdapter(worksAdapter);
							}
							updateWorksView();
							break;
						case 250:
							// A later page is merged into the existing result, or taken as the
							// first result if none exists, and the adapter gets the merged item
							// list.
							if (worksResult == null) {
								worksResult = (RingWorksResult) result;
							} else {
								worksResult.mergeInfo((RingWorksResult) result);
							}
							if (!worksResult.hasMore()) {
								worksList.setMode(Mode.DISABLED);
								worksList.l();
							} else {
								worksList.setMode(Mode.PULL_FROM_END);
							}

							if (worksAdapter != null) {
								worksAdapter.setItems(worksResult.mResItems);
							} else {
								worksAdapter = new RingListAdapter(
										worksResult.mResItems,
										RingShowSelectViewEntity.this,
										1,
										1,
										worksList
												.getRefreshableView(), true);
								worksList.setAdapter(worksAdapter);
							}
							updateWorksView();
							break;

						}
					} else {
						// A refused first load still refreshes the empty-state view, and every
						// refusal shows the server's description.
						if (requestCode == -200) {
							// 第一次加载失败
							updateWorksView();
						}
						toast(result.getReturnDesc());
					}
				}
			});
		}
	};
	// 取消请求作品
	private void cancelWorksRequest() {
		// Cancels and forgets the pending works request; calling it again with none pending does
		// nothing.
		if (worksRequest != null) {
			worksRequest.cancel();
			worksRequest = null;
		}
	}

	// 2请求收藏
	private boolean requestFavorites(final boolean isFirstPull,
			boolean showProgressDlg) {

		// Mirrors requestWorks for favorites. It uses code -300 for a first pull and a page
		// request otherwise, and returns false when logged out or when no further page exists.
		final ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin()) {
			favoritesCreateButton.setText("登录");
			favoritesCreateButton.setOnClickListener(this);
			favoritesEmptyTipText.setText("登录后才能查看哦");

			favoritesEmptyTipText.setVisibility(View.VISIBLE);
			favoritesCreateButton.setVisibility(View.VISIBLE);
			favoritesEmptyLayout.setVisibility(View.VISIBLE);
			if (favoritesList != null) {
				favoritesList.setVisibility(View.GONE);
			}

			return false;
		}

		favoritesEmptyLayout.setVisibility(View.GONE);

		final String userId = configInfo.getUserId();

		LikeRingWorksRequest request = new LikeRingWorksRequest(userId);
		if (isFirstPull) {
			request.setRequestCode(-300);
		} else {
			if (favoritesResult == null || !favoritesResult.hasMore()) {
				return false;
			}

			request.setPageIndex(String
					.valueOf(favoritesResult.getPageIndex() + 1));
			request.setPageId(favoritesResult.getPageId());
		}
		String url = null;
		url = request.buildRequestString();

		favoritesRequest = ProtocolRequester
				.send(request, favoritesListener, url);
		if (showProgressDlg) {
			showWaitDialog(true, 0, request.getTimeout());
		} else {
			startTimer(request.getTimeout(), 0);
		}
		return true;
	}
	private RequestHandle favoritesRequest = null;
	private HttpRequestListener favoritesListener = new HttpRequestListener() {
		@Override
		public void onHttpRequestError(int errorno, final int requestCode,
				String error, ServerInfo mServerInfo) {
			mHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					favoritesList.j();
					stopTimer(requestCode);
					cancelFavoritesRequest();
					dismissWaitDialog();
					// As in worksListener, the refresh view replaces the list only when no
					// favorites are loaded yet.
					if (favoritesResult == null
							|| favoritesResult.mResItems.size() <= 0) {
						setTabState(true, 2);
					}
				}
			});
		}
		@Override
		public void onHttpRequestCompleted(final BaseResult result,
				final int requestCode, ServerInfo mServerInfo) {
			if (result == null) {
				onHttpRequestError(-1, requestCode, null, null);
				return;
			}
			mHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					favoritesList.j();
					stopTimer(requestCode);
					cancelFavoritesRequest();
					dismissWaitDialog();
					if (result.requestSuccess()) {
						switch (requestCode) {
						case -300:
							stopPlayer();// 结束播放，因为要刷新列表了
							favoritesResult = (RingWorksResult) result;
							if (!favoritesResult.hasMore()) {
								favoritesList.setMode(Mode.DISABLED);
								favoritesList.l();
							} else {
								favoritesList.setMode(Mode.PULL_FROM_END);
							}
							if (favoritesAdapter != null) {
								favoritesAdapter
										.setItems(favoritesResult.mResItems);
							} else {
								favoritesAdapter = new RingListAdapter(
										favoritesResult.mResItems,
										RingShowSelectViewEntity.this,
										2,
										1,
										favoritesList
												.getRefreshableView(), false);
								favoritesList.setAdapter(favoritesAdapter);
							}
							updateFavoritesView();
							break;
						case 251:
							// Favorites pages arrive with code 251. An empty page merged into
							// existing data shows the no-more toast.
							RingWorksResult favorites = (RingWorksResult) result;
							if (favoritesResult == null) {
								favoritesResult = favorites;
							} else {
								favoritesResult.mergeInfo(favorites);
								if (favorites.mResItems == null
										|| favorites.mResItems.isEmpty()) {
									toastNoMore();
								}
							}

							if (!favoritesResult.hasMore()) {
								favoritesList.setMode(Mode.DISABLED);
								favoritesList.l();
							} else {
								favoritesList.setMode(Mode.PULL_FROM_END);
							}
							if (favoritesAdapter != null) {
								favoritesAdapter
										.setItems(favoritesResult.mResItems);
							} else {
								favoritesAdapter = new RingListAdapter(
										favoritesResult.mResItems,
										RingShowSelectViewEntity.this,
										2,
										1,
										favoritesList
												.getRefreshableView(), false);
								favoritesList.setAdapter(favoritesAdapter);
							}
							updateFavoritesView();
							break;
						}
					} else {
						if (requestCode == -300) {
							// 第一次加载失败
							updateFavoritesView();
						}
						toast(result.getReturnDesc());
					}
				}
			});
		}
	};

	// 取消请求收藏
	private void cancelFavoritesRequest() {
		if (favoritesRequest != null) {
			favoritesRequest.cancel();
			favoritesRequest = null;
		}
	}

	// ************ 3、本地上传，播放列表 ************
	// 本地音频
	private void scanLocalAudio() {
		// Stops playback only if it comes from the local list, which the scan replaces. The scan
		// starts only when storage is ready, and its wait dialog uses id -1000 so that cancelling
		// it flags the scan through onCancel. Results arrive in onLoadLocalAudioComplete.
		if (playCategory == 3) {
			stopPlayer();
		}

		if (StorageUtils.isStorageReady(mActivity, true)) {
			scanTask = new LocalAudioScanner();
			scanTask.startScan(mActivity, this, false);
			showWaitDialog(true, -1, -1000);
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// Routes a cancelled wait dialog by its id: -1000 stops the scan, -200/250 and -300/251
		// drop the works or favorites request, and 252 cancels the category request in
		// RequestManager. A null dialog is ignored before the base class sees it.
		if (dialog == null) {
			return;
		}
		super.onCancel(dialog);
		final int requestCode = ((WaitDialog) dialog).dialogId;
		switch (requestCode) {
		case -1000:
			if (scanTask != null) {
				scanTask.cancelled = true;
				scanTask = null;
			}
			break;
		case 250:
		case -200:
			cancelWorksRequest();
			break;
		case 251:
		case -300:
			cancelFavoritesRequest();
			break;
		case 252:
			RequestManager.cancelAll(-1, 252);
			break;
		}
	}
	@Override
	public void onTimeout(WaitDialog source, int requestCode) {
		// Timeout handling per id. Works and favorites drop the request, show a timeout toast
		// (with an extra string for page loads) and show the refresh view when no data exists yet.
		// Code 252 cancels the category load and shows the category error view with the timeout
		// text. Code -1, the category page code, cancels that request.
		super.onTimeout(source, requestCode);
		switch (requestCode) {
		case 250:
		case -200:
			worksList.j();
			cancelWorksRequest();
			if (requestCode == -200) {
				toast(R.string.network_timeout);
			} else {
				toast(R.string.network_timeout, "SelectRingViewEntity::5");
			}
			if (worksResult == null || worksResult.isEmpty()) {
				setTabState(true, 1);
			}
			break;
		case 251:
		case -300:
			favoritesList.j();
			cancelFavoritesRequest();
			if (requestCode == -300) {
				toast(R.string.network_timeout);
			} else {
				toast(R.string.network_timeout, "SelectRingViewEntity::8");
			}
			if (favoritesResult == null || favoritesResult.isEmpty()) {
				setTabState(true, 2);
			}
			break;
		case 252:
			RequestManager.cancelAll(-1, 252);
			showEmptyTip(true, MyApplication.getInstance().getString(R.string.network_timeout));
			break;
		case -1:
			columnList.j();
			RequestManager.cancelAll(-1, -1);
			toast(R.string.network_timeout);
			break;
		}
	}
	// 实现父类抽象函数
	@Override
	protected String formatAudioCacheFileName(Object obj) {
		// Hooks of the base player that this page leaves empty: no cache file name, no playable
		// item, and isTheSamePlayableItem below reports true for any pair.
		return null;
	}
	@Override
	protected PlayableItem createPlayableItem(Object item,
			String formattedFileName) {
		return null;
	}
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem lhs,
			PlayableItem rhs, int lhsType, int rhsType) {
		return true;
	}
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
	}
	@Override
	protected void onGlobalNotificationClick() {
		// Clears the play highlight of the list named by playCategory, or of every list when none
		// is set; only the works adapter is redrawn here.
		switch (playCategory) {
		case 0:
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
			}
			break;
		case 1:
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
				worksAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
			}
			break;
		case 3:
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		default:
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
			}
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
			}
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		}
	}
	private void refreshPlayIndex() {
		// Gives mCurPlayIndex to the adapter of playCategory and -1 to all others. Category 4 and
		// unknown values clear every list. Example: playCategory 2 with mCurPlayIndex 5 highlights
		// row 5 of favorites only.
		switch (playCategory) {
		case 0:
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
			}
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(mCurPlayIndex);
			}
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		case 1:
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(mCurPlayIndex);
			}
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
			}
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		case 2:
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
			}
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
			}
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(mCurPlayIndex);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		case 3:
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
			}
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
			}
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(mCurPlayIndex);
			}
			break;
		case 4:
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
			}
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
			}
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		default:
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
			}
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
			}
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		}
	}
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
	}
	@Override
	protected void onPlayerError(String msg) {
	}
	@Override
	public CharSequence getTitle() {
		return "";
	}
	/**本地上传*/
	@Override
	public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> audios) {
		// Sorts the scan by AudioInfo's own ordering before switching to mHandler; a null or empty
		// result is not sorted.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if (audios != null && audios.size() > 0) {
			Collections.sort(audios);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Any playback is stopped because the shown list is about to be replaced.
				if (playerController != null) {
					playerController.stop();
					onPlayerStop();
				}
				dismissWaitDialog();
				if (audios != null && audios.size() > 0) {
					
					// Both lists get the new scan, the adapter is recreated and the scan is cached
					// for loadCachedLocalAudio. With no files the lists are emptied, the list is
					// hidden and the cached scan is cleared.
					localAudioShown.clear();
					localAudioShown.addAll(audios);
					
					localAudioAll.clear();
					localAudioAll.addAll(audios);
					localList.setVisibility(View.VISIBLE);
					searchEmptyView.setVisibility(View.GONE);
					
					localAdapter = new SelectMusicAdapter(mActivity,
							localAudioShown, RingShowSelectViewEntity.this, 3, 1,
							localList);
					localList.setAdapter(localAdapter);
					
					AudioInfoData data = new AudioInfoData();
					data.setList(audios);
					AppCacheHelper.saveLocalAudio(data, true);
				} else {
					localAudioShown.clear();
					localAudioAll.clear();
					localList.setVisibility(View.GONE);
					AppCacheHelper.clearLocalMp3Audio();
					toast("没有扫描到本地音频文件");
				}
			}
		});
	}
	@Override
	public void onPlayItem(int index, int adpterType) {
		// Clears every highlight, then picks the playlist for the tapped adapter type (0 activity,
		// 1 works, 2 favorites, 3 local) and sets playCategory to match. An empty source list
		// leaves playlist and playCategory as they were. A local file that no longer exists sets
		// playlist to null, so nothing plays.
		if (worksAdapter != null) {
			worksAdapter.setPlayIndex(-1);
		}
		if (activityAdapter != null) {
			activityAdapter.setPlayIndex(-1);
		}
		if (favoritesAdapter != null) {
			favoritesAdapter.setPlayIndex(-1);
		}
		if (localAdapter != null) {
			localAdapter.setPlayIndex(-1);
		}

		switch (adpterType) {
		case 0:// 活动铃声
			if (activityRings != null && !activityRings.isEmpty()) {
				playlist = activityRings;
				playCategory = 0;
			}

			break;
		case 1:// 我的作品
			if (worksResult != null && !worksResult.isEmpty()) {
				playlist = worksResult.mResItems;
				playCategory = 1;
			}
			break;
		case 2:// 我的收藏
			if (favoritesResult != null && !favoritesResult.isEmpty()) {
				playlist = favoritesResult.mResItems;
				playCategory = 2;
			}
			break;
		case 3:// 本地音乐
			if (localAudioShown != null) {
				// index must be a valid position in localAudioShown.
				AudioInfo audioInfo = localAudioShown.get(index);
				if(new File(audioInfo.mPath).exists()){
					playlist = localAudioShown;
					playCategory = 3;
				}else{
					toast("歌曲无法播放，格式不支持或者文件不存在");
					playlist = null;
				}
			}
			break;
		}
		if (playlist != null && !playlist.isEmpty()) {
			// One controller is created lazily and reused. It is handed a new playlist only when
			// the list object differs from the one it holds.
			if (playerController == null) {
				playerController = PlayerController2.create(playlist, this);
			} else if (playlist != playerController.playList) {
				playerController.setPlaylist(playlist, this);
			}
			int result = playerController.play(playCategory, index);
			// A result of 0 counts as a started play and is logged with action "3": ring items
			// through analyseRingOptStat, local files with their name, path and singer.
			if (result == 0) {
				// 统计行为
				if (playlist.get(index) instanceof RingResItem) {
					// 普通铃声
					analyseRingOptStat((RingResItem) playlist.get(index),
							"3", index);
				}
				// 本地音频
				else if (playlist.get(index) instanceof AudioInfo) {
					// 试听记录行为
					RingResExt ext = new RingResExt();
					ext.ringname = ((AudioInfo) playlist.get(index)).mName;
					ext.audiourl = ((AudioInfo) playlist.get(index)).mPath;
					ext.singername = ((AudioInfo) playlist.get(index)).mSinger;
					analyseUserOptStat(mLoc,
							((AudioInfo) playlist.get(index)).mName,
							NewStat.OBJTYPE_RING, "3", index,
							ext);
				}
			}
		}
	}
	@Override
	public void onSetItem(int index, int type) {
		// Returns the chosen item to the host. The type picks the list and the wksrc code sent
		// back: 1 works "5", 0 activity "9", 2 favorites "7", 3 local "6". Each choice is logged
		// with action "16" under mLoc. A local file whose path is null or missing shows a toast
		// and the page stays open; any other type returns with no item and an empty wksrc.
		RingResItem resItem = null;
		AudioInfo audio = null;
		String wksrc = "";
		if (type == 1) {// 我的作品
			resItem = worksResult.mResItems.get(index);
			mLocName = "我的作品";// 设置下统计位置
			analyseUserOptStat(mLoc, resItem.getTitle(), NewStat.OBJTYPE_RING,
					"16", index, null);
			wksrc = "5";
		} else if (type == 0) {// 活动铃声
			resItem = activityRings.get(index);
			mLocName = "活动铃声";// 设置下统计位置
			analyseUserOptStat(mLoc, resItem.getTitle(), NewStat.OBJTYPE_RING,
					"16", index, null);
			wksrc = "9";
		} else if (type == 2) {// 我的收藏
			resItem = favoritesResult.mResItems.get(index);
			mLocName = "我的收藏";// 设置下统计位置
			analyseUserOptStat(mLoc, resItem.getTitle(), NewStat.OBJTYPE_RING,
					"16", index, null);
			wksrc = "7";
		} else if (type == 3) {// 本地歌曲
			audio = localAudioShown.get(index);
			String mPath = audio.mPath;
			boolean isExist = true;
			if (mPath == null) {
				isExist = false;
				toast("文件已被删除!");
			} else {
				File file = new File(mPath);
				if (!file.exists()) {
					isExist = false;
					toast("文件已被删除!");
				} else {
					isExist = true;
				}
			}
			if (!isExist) {
				return;
			}
			mLocName = "本地上传";
			analyseUserOptStat(mLoc, audio.getTitle(), NewStat.OBJTYPE_RING,
					"16", index, null);
			wksrc = "6";
		}
		finishWithResult(resItem, audio, type, wksrc);
	}
	/** 返回选中的铃声并关闭页面 */
	private void finishWithResult(RingResItem resItem, AudioInfo audio,
			int type, String wksrc) {
		// Packs wksrc, type and whichever of the ring or audio is non-null, sets RESULT_OK and
		// closes the host activity. onActivityResult also uses it for rings coming back from the
		// category page.
		Intent intent = new Intent();
		intent.putExtra("wksrc", wksrc);
		if (resItem != null) {
			intent.putExtra("ring_res", resItem);
		}
		if (audio != null) {
			intent.putExtra("audioinfo", audio);
		}
		intent.putExtra("type", type);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

	@Override
	public void onClickDownloadCtl(int index, int adpterType) {
	}
	@Override
	public void onDownloadRingring(String rrid) {
	}
	@Override
	public void onDestroy() {
		// Releases the player service after the base teardown.
		super.onDestroy();
		PlayerService service = getPlayer();
		if (service != null) {
			service.release();
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int pos) {
		// Loads the newly selected tab if it has no data yet, otherwise refreshes its view. Then
		// it sets mLoc and mLocName for statistics, stores the position and highlights the title.
		// Example: selecting position 2 with an activity tab opens 我的作品, and if worksResult is
		// empty it requests the first page with a wait dialog.
		if (pos == columnTab) {
			if (columnsResult == null || columnsResult.isEmpty()) {
				requestColumns(true, true);
			}

			mLoc = locTag + "|" + "分类";
			mLocName = "分类";
			analyseUserOptStat(mLoc, mLocName, "", "1", pos,
					null);
		} else if (pos == this.activityTab) {
			// The activity adapter is built once, over the argument rings.
			if (activityAdapter == null) {
				activityAdapter = new RingListAdapter(activityRings, this, 0,
						1, activityList.getRefreshableView(), false);
				activityList.setAdapter(activityAdapter);
			}

			mLoc = locTag + "|" + "活动铃声";
			mLocName = "活动铃声";
			analyseUserOptStat(mLoc, mLocName, "", "1", pos,
					null);
		} else if (pos == worksTab) {
			if (worksResult == null || worksResult.isEmpty()) {
				requestWorks(true, true);
			} else {
				updateWorksView();
			}

			mLoc = locTag + "|" + "我的作品";
			mLocName = "我的作品";
			analyseUserOptStat(mLoc, mLocName, "", "1", pos,
					null);
		} else if (pos == favoritesTab) {
			if (favoritesResult == null || favoritesResult.isEmpty()) {
				requestFavorites(true, true);
			} else {
				updateFavoritesView();
			}

			mLoc = locTag + "|" + "我的收藏";
			mLocName = "我的收藏";
			analyseUserOptStat(mLoc, mLocName, "", "1", pos,
					null);
		} else if (pos == localTab) {
			if (localAudioShown == null || localAudioShown.isEmpty()) {
				// 显示缓存的
				loadCachedLocalAudio();
			}

			mLoc = locTag + "|" + "本地上传";
			mLocName = "本地上传";
			analyseUserOptStat(mLoc, mLocName, "", "1", pos,
					null);
		}

		currentTab = pos;
		highlightTab(pos);
	}
	@Override
	protected void handleOtherCommand(int requestCode) {
		// Codes 20 and 21 are the ones the login prompts pass to login; each reloads its tab's
		// first page.
		super.handleOtherCommand(requestCode);
		switch (requestCode) {
		case 20:
			requestWorks(true, true);
			break;
		case 21:
			requestFavorites(true, true);
			break;
		}
	}
	@Override
	public void onClickItem(int index, int adpterType) {
		// A tap on a row plays it, the same as the play control.
		onPlayItem(index, adpterType);
	}

	@Override
	public void onShowRiskCopyRightTips(int index, int adpterType) {
	}
	/**
	 * 设置彩铃铃声
	 */
	@Override
	public void notifySetColorRingAdapter() {
		// Redraws the three ring adapters; the local adapter is left alone.
		if (worksAdapter != null) {
			worksAdapter.notifyDataSetChanged();
		}
		if (favoritesAdapter != null) {
			favoritesAdapter.notifyDataSetChanged();
		}
		if (activityAdapter != null) {
			activityAdapter.notifyDataSetChanged();
		}
	}
	private void setTabState(boolean isForceTab, int tabIndex) {
		// With isForceTab true, shows the click-to-refresh error view for the tab (0 activity, 1
		// works, 2 favorites; these are not pager positions). The stub is inflated on first use,
		// and the empty layout and list are hidden. With false it only hides an error view that is
		// already inflated. Other indices do nothing.
		if (isForceTab) {
			switch (tabIndex) {
			case 0:
				if (activityEmptyView == null) {
					activityEmptyView = activityEmptyStub.inflate();
					activityEmptyStub = null;// 避免多次加载一个ViewStub
					activityEmptyView.setOnClickListener(this);
				}
				activityEmptyView.setVisibility(View.VISIBLE);
				activityEmptyLayout.setVisibility(View.GONE);

				activityList.setVisibility(View.GONE);
				break;
			case 1:
				if (worksEmptyView == null) {
					worksEmptyView = worksEmptyStub.inflate();
					worksEmptyStub = null;
					worksEmptyView.setOnClickListener(this);// 点击刷新
				}
				worksEmptyView.setVisibility(View.VISIBLE);
				worksEmptyLayout.setVisibility(View.GONE);

				worksList.setVisibility(View.GONE);
				break;
			case 2:
				if (favoritesEmptyView == null) {
					favoritesEmptyView = favoritesEmptyStub.inflate();
					favoritesEmptyStub = null;
					favoritesEmptyView.setOnClickListener(this);// 点击刷新
				}
				favoritesEmptyView.setVisibility(View.VISIBLE);
				favoritesEmptyLayout.setVisibility(View.GONE);

				favoritesList.setVisibility(View.GONE);
				break;
			}
		} else {
			switch (tabIndex) {
			case 0:
				if (activityEmptyView != null) {
					activityEmptyView.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (worksEmptyView != null) {
					worksEmptyView.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (favoritesEmptyView != null) {
					favoritesEmptyView.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
	/** 分类为空或出错时的提示 */
	private void showEmptyTip(boolean show, String title) {
		// Shows or hides the category error view. Showing logs an empty-page event, inflates the
		// stub on first use, sets the text only when title is not blank, hides the list and clears
		// the adapter's data. Hiding shows the list again.
		if (show) {
			EventLogger.onEmptyPageError(mActivity, getClass().getSimpleName());
			if (columnEmptyView == null) {
				columnEmptyView = columnEmptyStub.inflate();
				columnEmptyStub = null;
				columnEmptyText = (TextView) columnEmptyView
						.findViewById(R.id.empty_image);
				columnEmptyView.setOnClickListener(this);
			}
			columnEmptyView.setVisibility(View.VISIBLE);
			if (StringUtils.isNotBlank(title)) {
				columnEmptyText.setText(title);
			}
			columnList.setVisibility(View.GONE);
			if (columnAdapter != null) {
				columnAdapter.setData(null);
			}
		} else {
			columnList.setVisibility(View.VISIBLE);
			if (columnEmptyView != null) {
				columnEmptyView.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page of the pulled list. When nothing was sent, a message is posted so
		// that handleMessage ends that list's pull: 100100 works, 100200 favorites, 100300
		// categories.
		if (refreshView == worksList) {
			if (!requestWorks(false, false)) {
				mHandler.sendEmptyMessage(100100);
			}
		} else if (refreshView == favoritesList) {
			if (!requestFavorites(false, false)) {
				mHandler.sendEmptyMessage(100200);
			}
		} else if (refreshView == columnList) {
			if (!requestColumns(false, false)) {
				mHandler.sendEmptyMessage(100300);
			}

		}
	}
	@Override
	protected void handleMessage(Message msg) {
		// Message codes: 100100 to 100300 end a pull, 100400 restores the list after the search is
		// cleared, 100500 shows a search result, and 100001 scrolls to the playing row.
		super.handleMessage(msg);
		final int what = msg.what;
		switch (what) {
		case 100100:
			worksList.j();
			break;
		case 100200:
			favoritesList.j();
			break;
		case 100300:
			columnList.j();
			break;
		case 100400:
			// Search cleared. The shown list is refilled from the full scan, or from the cache
			// when no scan is held, and a scan starts when neither has data. Then the list is
			// shown and the search-empty tip and clear button are hidden.
			if (localAudioAll == null || localAudioAll.isEmpty()) {
				// 显示缓存的
				AudioInfoData data = AppCacheHelper.getLocalAudio(true);
				if (data != null && data.hasData()) {
					localAudioShown.clear();
					localAudioShown.addAll(data.getList());
					if (localAdapter != null) {
						localAdapter.notifyDataSetChanged();
						localList.setSelection(0);
					}
				} else {
					scanLocalAudio();
				}
			} else {
				localAudioShown.clear();
				localAudioShown.addAll(localAudioAll);
				if (localAdapter != null) {
					localAdapter.notifyDataSetChanged();
					localList.setSelection(0);
				}
			}

			localList.setVisibility(View.VISIBLE);
			searchEmptyView.setVisibility(View.GONE);
			if (clearSearchView != null) {
				clearSearchView.setVisibility(View.GONE);
			}

			break;
		case 100500:
			// A filter result. An empty one hides the list and shows the search-empty tip.
			// Otherwise playback stops, since row positions change, and the shown list is replaced
			// with the matches.
			ArrayList<AudioInfo> list = (ArrayList<AudioInfo>) msg.obj;
			if (list.isEmpty()) {
				localList.setVisibility(View.GONE);
				searchEmptyView.setVisibility(View.VISIBLE);
			} else {
				stopPlayer();
				localList.setVisibility(View.VISIBLE);
				searchEmptyView.setVisibility(View.GONE);

				localAudioShown.clear();
				localAudioShown.addAll(list);
				localAdapter.notifyDataSetChanged();
				localList.setSelection(0);
			}
			break;
		case 100001:// 滚动到正在播放的条目
			// Scrolls the list of playCategory towards the playing row. Nothing happens when no
			// list is playing or the list has no height yet.
			int height = 0;
			ListView listView = null;
			switch (playCategory) {
			case 3:
				height = localList.getHeight();
				listView = localList;
				break;
			case 1:
				height = worksList.getHeight();
				listView = worksList.getRefreshableView();
				break;
			case 2:
				height = favoritesList.getHeight();
				listView = favoritesList.getRefreshableView();
				break;
			case 0:
				height = activityList.getHeight();
				listView = activityList.getRefreshableView();
				break;
			}
			if (listView != null && height != 0) {
				scrollListView(listView, height, 62);
			}
			break;
		}
	}
	// 下面是本地音频搜索
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Blank text posts 100400 to restore the full list. Other text shows the clear button,
			// stops any playback and starts filtering.
			String text = s.toString();
			if (StringUtils.isBlank(text)) {
				mHandler.sendEmptyMessage(100400);
			} else {
				if (clearSearchView != null) {
					clearSearchView.setVisibility(View.VISIBLE);
				}
				if (searchHelper != null) {
					if (playerController != null) {
						playerController.stop();
						onPlayerStop();
					}
					searchHelper.filter(text);
				}
			}
		}
	};
	@Override
	public void onFilterResult(List<AudioInfo> mShowAudio) {
		// Drops any queued result so that only the latest filter output reaches handleMessage.
		mHandler.removeMessages(100500);
		mHandler.sendMessage(mHandler.obtainMessage(100500, mShowAudio));
	}
	// 请求分类
	private boolean requestColumns(final boolean isFirstPull,
			boolean showProgressDlg) {
		// Sends a category request for the root id from ReleaseRingShowActivity. A first pull
		// passes the version of the app-wide category result when it has one. A next page sends no
		// version, asks for page index + 1 and uses request code -1, and the method returns false
		// when no further page is known.
		final QueryColResResult colRes = MyApplication.getInstance().colResResult;
		String version = null;
		if (colRes != null && StringUtils.isNotBlank(colRes.mVersion)) {
			version = colRes.mVersion;
		}

		QueryColsRequest request = null;
		if (isFirstPull) {
			request = new QueryColsRequest(
					ReleaseRingShowActivity.getRingcolRootId(), version, "18",
					"0");
		} else {
			if (columnsResult == null || !columnsResult.hasMore()) {
				return false;
			}

			request = new QueryColsRequest(
					ReleaseRingShowActivity.getRingcolRootId(), null, "18",
					String.valueOf(columnsResult.getPageIndex() + 1));
			request.setPageIndex(columnsResult.getPageIndex() + 1);
			request.setRequestCode(-1);
		}
		ProtocolCallbacks.request(request, columnListener).start();
		if (showProgressDlg) {
			showWaitDialog(true, 0, request.getTimeout());
		} else {
			startTimer(request.getTimeout(), 0);
		}
		return true;

	}

	private ProtocolCallbacks.ResponseListener columnListener = new ProtocolCallbacks.ResponseListener() {
		// Code 252 is the first load and -1 the next page. A cached or null first-load response
		// counts as no data, and the error view appears only when nothing is shown yet. A success
		// with data replaces columnsResult, renders it, saves it under the root id for createView
		// to read back, and sets paging from hasMore. An empty success shows the no-resource tip.
		@Override
		public void onVolleyResponse(final BaseResult result,
				final int requestCode, boolean isCache, ServerInfo mServerInfo) {
			columnList.j();
			if (requestCode == 252) {
				dismissWaitDialog();
				if ((isCache) || result == null) {
					// 数据错误或没有请求到数据
					if (columnsResult == null || columnsResult.isEmpty()) {
						showEmptyTip(true, null);
					}
					return;
				}
				if (result.requestSuccess()) {
					QueryColResResult qcr = (QueryColResResult) result;
					if (!qcr.isEmpty()) {
						showEmptyTip(false, null);
					} else {
						showEmptyTip(true, MyApplication.getInstance().getString(
								R.string.ringshow_column_no_res));
						return;
					}

					columnsResult = qcr;

					updateColumnsView();

					// 这里也缓存，供恢复时使用
					CacheForEverHelper.saveColResResult(
							ReleaseRingShowActivity.getRingcolRootId(),
							columnsResult);

					if (columnsResult.hasMore()) {
						columnList.setMode(Mode.PULL_FROM_END);
					} else {
						columnList.setMode(Mode.DISABLED);
						columnList.l();
					}
				} else {
					// 列表没数据 显示 为空提示，有数据则请求错误提示
					if (columnsResult == null || columnsResult.isEmpty()) {
						showEmptyTip(true, result.getReturnDesc());
					} else {
						EventLogger
								.onPageRefreshError(mActivity, RingShowSelectViewEntity.this.getClass()
										.getSimpleName());
					}
				}
			} else if (requestCode == -1) {
				// Page responses: a cached or null one only toasts and logs. Data is merged into
				// columnsResult and redrawn, and an empty page ends paging.
				stopTimer(requestCode);
				if (isCache || result == null) {
					toast(R.string.network_exception_retry_later);
					EventLogger.onLoadMoreError(mActivity,
							RingShowSelectViewEntity.this.getClass().getSimpleName());
					return;
				}
				if (result.requestSuccess()) {
					QueryColResResult qcr = (QueryColResResult) result;
					if (!qcr.isEmpty()) {
						columnsResult.merge(qcr);
						columnAdapter.notifyDataSetChanged();
						if (columnsResult.hasMore()) {
							columnList.setMode(Mode.PULL_FROM_END);
						} else {
							columnList.setMode(Mode.DISABLED);
							columnList.l();
						}
					} else {
						columnList.setMode(Mode.DISABLED);
						columnList.l();
					}
				} else {
					EventLogger
							.onLoadMoreError(mActivity, RingShowSelectViewEntity.this.getClass()
									.getSimpleName());
					toast(R.string.network_exception_retry_later);
				}
			}
		}
	};
	/**
	 * 请求了数据，更新数据，已经无数据显示提示
	 */
	private void updateColumnsView() {
		// Renders columnsResult. Missing or empty data clears the adapter and shows the
		// no-resource tip. Otherwise the error view is hidden and the adapter, created on first
		// use, gets the category list.
		if (columnsResult == null || columnsResult.isEmpty()) {
			if (columnAdapter != null) {
				columnAdapter.setData(null);
			}
			showEmptyTip(true, MyApplication.getInstance().getString(
					R.string.ringshow_column_no_res));
		} else {
			showEmptyTip(false, null);
			if (columnAdapter != null) {
				columnAdapter.setData(columnsResult.mColres.cols);
			} else {
				columnAdapter = new ColumnAdapter(mActivity,
						columnsResult.mColres.cols, this);
				columnList.setAdapter(columnAdapter);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 100 with RESULT_OK is handled. The ring picked on the category page is
		// returned as this page's result, with the type and wksrc that page set (type -1 if
		// absent).
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				finishWithResult(
						(RingResItem) data.getSerializableExtra("ring_res"),
						null, data.getIntExtra("type", -1),
						data.getStringExtra("wksrc"));
			}
		}
	}
	/**
	 * Which list the player is on: 0 activity, 1 works, 2 favorites, 3 local, -1 none; the same
	 * numbers as the adapter types.
	 */
	private int playCategory = -1;
	@Override
	public void onPlayIndexChanged(PlayItemInfo item, int category,
			int index, PlayableItem playing, boolean toStart) {
		// Records the new playing item and index and moves the highlight to it. It logs action "2"
		// when playback starts on the item and "63" otherwise.
		playCategory = category;
		mCurPlayItem = playing;
		mCurPlayCategory = category;
		mCurPlayIndex = index;
		refreshPlayIndex();
		if (item instanceof RingResItem) {
			// 普通铃声
			analyseRingOptStat((RingResItem) item, toStart ? "2"
					: "63", index);
		}
		// 本地音频
		else if (item instanceof AudioInfo) {
			// 试听记录行为
			RingResExt ext = new RingResExt();
			ext.ringname = ((AudioInfo) item).mName;
			ext.audiourl = ((AudioInfo) item).mPath;
			ext.singername = ((AudioInfo) item).mSinger;
			analyseUserOptStat(mLoc, ((AudioInfo) item).mName,
					NewStat.OBJTYPE_RING, toStart ? "2" : "63",
					index, ext);
		}
	}
	@Override
	public void onPlayerStop() {
		// Clears and redraws the highlight of the list that was playing (every list when unknown),
		// then resets playCategory to -1 and the play index of every adapter.
		switch (playCategory) {
		case 0:// 活动铃声
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
				activityAdapter.notifyDataSetChanged();
			}
			break;
		case 1:// 作品
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
				worksAdapter.notifyDataSetChanged();
			}
			break;
		case 2:// 收藏
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
				favoritesAdapter.notifyDataSetChanged();
			}
			break;
		case 3:// 本地音乐
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
				localAdapter.notifyDataSetChanged();
			}
			break;
		default:// 全部重置
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
				worksAdapter.notifyDataSetChanged();
			}
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
				activityAdapter.notifyDataSetChanged();
			}
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
				favoritesAdapter.notifyDataSetChanged();
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
				localAdapter.notifyDataSetChanged();
			}
			break;
		}
		// 还原
		playCategory = -1;
		if (worksAdapter != null) {
			worksAdapter.setPlayIndex(-1);
		}
		if (activityAdapter != null) {
			activityAdapter.setPlayIndex(-1);
		}
		if (favoritesAdapter != null) {
			favoritesAdapter.setPlayIndex(-1);
		}
		if (localAdapter != null) {
			localAdapter.setPlayIndex(-1);
		}

		// 重置本地音频路径选中状态
		if (localAdapter != null) {
			localAdapter.setPlayIndex(-1);
		}
	}
	@Override
	public void onPlayerStart(int index) {
		// Highlights the started row, then after 500 ms posts 100001 to scroll the playing list.
		refreshPlayIndex();
		mHandler.sendEmptyMessageDelayed(100001, 500);
	}
	@Override
	public void onPlayerError2(String msg) {
		// For local files only a toast is shown; other lists have their highlight cleared and
		// playCategory reset.
		if (playCategory == 3) {
			toast("歌曲无法播放，格式不支持或者文件不存在");
		} else {
			playCategory = -1;
			if (worksAdapter != null) {
				worksAdapter.setPlayIndex(-1);
			}
			if (activityAdapter != null) {
				activityAdapter.setPlayIndex(-1);
			}
			if (favoritesAdapter != null) {
				favoritesAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
		}
	}
	/**
	 * Never changed here, so auto-advance to the next item is always allowed.
	 */
	private boolean canPlayNext = true;
	@Override
	public boolean canPlayNext(int playType) {
		return canPlayNext;
	}
	@Override
	public void askIsContinuallyPlayAtPhoneNet() {
		// Asks through a dialog whether playing may continue, passing the shared controller.
		PlayContinueDialog.showContinueDialog(mActivity, playerController);
	}
	/**
	 * Shared by every tab. playlist is the list object the controller was last given, and
	 * onPlayItem and onResume compare it by identity.
	 */
	private PlayerController2 playerController;
	private List<? extends PlayItemInfo> playlist = null;
}
