/*
 * Shows one ranking's ring items in a pull-to-refresh list, with playback, like, share, comment
 * and local-download actions on each row. The RankTop passed in the arguments supplies the id that
 * keys the cache, every page request and the notification items. A cached result is read off the
 * UI thread, installed through the handler, and then a pull-down refresh fetches page 0 from the
 * network, while pull-up appends later pages to the same result. That result's mResItems list is
 * both the adapter's data and the player's playlist, so several checks compare it by identity.
 * Likes change the row at once and are reverted if the background request fails; downloads either
 * only save the file or open a dialog to set it as a local ring.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ads.AdManager;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.ConfigHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.protocol.BaseRankRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.VolleyResponse;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopRequest;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.phoneshow.utils.ADsHelper;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayListItem;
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
import com.iflytek.ui.AppSession;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.RecommendHelper;
import com.iflytek.ui.helper.FileSaveHelper;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.helper.MemberHelper;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.title.SearchButtonTitleBar;
import com.iflytek.ui.viewentity.adapter.OnRingItemClickListener;
import com.iflytek.ui.viewentity.adapter.RecomRingAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.DensityUtils;

import java.io.File;

/**
 * Acts as the listener for list refresh, downloads, protocol responses, auto-next playback, row
 * clicks and background like requests, so most methods below are callbacks from those sources.
 */
@SuppressLint("InflateParams")
public class RankTopDetailFragment extends BaseBLIVFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SetRingtoneSuccessDialog.DialogPlayListener,
		MusicDownloadTask.MusicDownloadListener, VolleyResponse.ProtocolResponseListener, AutoNextListener,
		OnRingItemClickListener, HttpRequestQueue.HttpRequestListener {
	
	/**
	 * 传入一个RankTop对象，该对象封装了当前页面所对应的某个榜单相应的信息。取出 此对象后，根据榜单的id(即RankTop
	 * .id),取出该榜单的详细数据.
	 */
	public static final String KEY_RANKTOP = "ranktop";
	/**
	 * Argument key for the id of the page shown before this one; createView reads it and
	 * onClickComment forwards it, and a missing key leaves null in place of the default.
	 */
	public static final String KEY_FROM_PID = "from_pid";
	/**
	 * Inflated from mFailedViewStub on the first failure only; the stub reference is cleared
	 * afterwards.
	 */
	private View mFailedLayout;
	private ViewStub mFailedViewStub;
	private SearchButtonTitleBar searchButtonTitle;
	private PullToRefreshListView mListView;
	private View mLvLayout;
	/**
	 * The ranking shown here; when it is null, createView finishes the activity and skips the
	 * cache load and receiver registration.
	 */
	private RankTop mTop;
	/**
	 * queryHelper carries the page-0 refresh and queryMoreHelper the pull-up page;
	 * cancelAllRequest cancels and clears both.
	 */
	private QueryHelper queryHelper, queryMoreHelper;
	private RecomRingAdapter mAdapter;

	/**
	 * Handled in handleMessage together with the literal ids 100010 (like succeeded) and 100015
	 * (close the like dialog).
	 */
	private static final int MSGID_NO_MORE = 100001;
	private static final int MSGID_LOAD_DATA_COMPLETE = 100002;
	private static final int MSGID_PLAY_CONTINUALLY_SCROLL = 100003;
	
	/**
	 * mProgressTick counts progress callbacks modulo this value, cycling 0 to 4.
	 */
	public static final int PROGRESS_STEP = 5;

	private LikeRingResultDialog mLikeRingResultDlg;
	private SetLocalRingDialog mSetLocalRingDlg;
	/**
	 * At most one download task is kept; every path that starts a new one calls stopDownload or
	 * replaces this field.
	 */
	private MusicDownloadTask mWebDownload;
	private WebMusicItem mMusicItem;
	/**
	 * Row whose download was requested; startDownload builds its URL from it, and
	 * onDownloadCompleted hands it to the set-ring dialog and statistics.
	 */
	private RingResItem mDownloadItem;

	/**
	 * Like target set in onClickLike; kept across a login so that handleOtherCommand(14) can
	 * finish the like afterwards.
	 */
	private EnjoyDymInfoLabel mEnjoyDymInfoMark;
	/**
	 * Current list data from the cache or the network; onQueryMoreRingResult appends pages into
	 * it.
	 */
	private RankTopResResult mRingResult = null;

	/**
	 * Like state of the item before the latest toggle; likeRingOk shows the opposite of this value
	 * as the result.
	 */
	private boolean mIsRingEnjoy = false;
	private EnjoyDymInfoLabel mShareDymInfoLabel;
	private PlayerController2 mPlayerController;

	/**
	 * Reset when a download starts and advanced on each progress callback.
	 */
	private int mProgressTick = 0;
	private boolean mOnlyDown;// 是否仅下载而不设置铃声
	/* 进入该fragment前的页面 */
	private String mFromPid = "12";

	/* 当前页面是否支持自动播放下一首 */
	private boolean mSupportAutoNext = true;

	/**
	 * Closed and cleared in onDestroy; loadAd checks it for null so late broadcasts do nothing.
	 */
	private ADsHelper mADsHelpler = new ADsHelper();
	
	/**
	 * Pairs a ring with the adapter to redraw; it is passed as the executor of the like request so
	 * the failure handler can revert exactly that item.
	 */
	private static class EnjoyDymInfoLabel {
		public RingResItem mRingResItem;
		public RecomRingAdapter mAdapter;

		public EnjoyDymInfoLabel(int index, RingResItem ringResItem,
				RecomRingAdapter adapter) {
			this.mRingResItem = ringResItem;
			this.mAdapter = adapter;
		}
	}
	
	/** 与音乐播放、通知相关的冗余数据 */
	private class ExclPagePlayDetailData extends PlayDetailData {
		/**
		 * Ring to restore as the current play item when the detail page returns.
		 */
		public RingResItem mRingItem;
		
		public ExclPagePlayDetailData(int groupId, int playIndex, 
				BaseAdapter adapter, RingPlayAtNotificationManager.NotificationPlayItem ringPlayItem,
				RingResItem ringItem) {
			super(groupId, playIndex, adapter, ringPlayItem);
			mRingItem = ringItem;
		}
	}
	
	/**
	 * 监听状态改变和会员状态改变的广播，重新加载广告。
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean isUpdate = false;
			if (KuRingManagerService.diyStatusAction.equals(action)) {
				isUpdate = true;
			}
			// 会员状态改变
			if ("mv_member_state_changed".equals(action)) {
				isUpdate = true;
			}
			// Either action reloads ads from page 0; any other action is ignored.
			if (isUpdate) {
				loadAd(0);
			}
		}
	};

   
	/**
	 * 异步加载数据(缓存)
	 */
	private Runnable mLoadCacheRunnable = new Runnable() {
		// Runs off the UI thread through CacheForEverHelper.runAsync and reads the cached result
		// and cache time stored under keys built from the ranking id. The instanceof check turns a
		// cache miss or a value of another type into null. The message then sends doAsync through
		// the handler 10 ms later, so the list is touched only from there.
		@Override
		public void run() {
			
			if(mTop != null){
				String id = mTop.id;
				Object cacheResult = null;
				if (id != null) {
					cacheResult = CacheForEverHelper.get(String.format("key_ranktop_res_%s", id), null);
				}
				mRingResult = cacheResult instanceof RankTopResResult ? (RankTopResResult) cacheResult : null;
				String strCacheTime = null;
				if (id != null) {
					Object cacheTime = CacheForEverHelper.get(String.format("key_ranktop_res_time_%s", id), null);
					if (cacheTime instanceof String) {
						strCacheTime = (String) cacheTime;
					}
				}
				Message msg = mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, 0, 0,
						strCacheTime);
				mHandler.sendMessageDelayed(msg, 10L);
			} 
		}

	};
	
	/**
	 * Reads the ranking and source page from the arguments, builds the title bar and list, and
	 * then schedules the cache load. If no ranking was passed, it finishes the activity and
	 * returns the bare layout before the cache load, the statistics and the receiver registration.
	 * onDestroy checks mTop before unregistering for that reason. The list has no adapter until
	 * doAsync runs.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		mTop = null;
		if (bundle != null) {
			mTop = (RankTop) bundle.getSerializable(KEY_RANKTOP);
			// Bundle.getString returns null for a missing key, so this can overwrite the default
			// "12" with null.
			mFromPid = bundle.getString(KEY_FROM_PID);
		}
		
		if (bundle != null && mTop != null) {
			// Example: tag_loc "home" and name "Top 50" give "home|Top 50"; a missing tag_loc is
			// concatenated as the text "null".
			mLoc = bundle.getString("tag_loc") + "|" + mTop.name;
		}

		mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);

		mFailedViewStub = (ViewStub) mLvLayout
				.findViewById(R.id.query_failed_veiw_stub);

		searchButtonTitle = new SearchButtonTitleBar((AnimationActivity)getActivity(),this,mLvLayout,mLoc);
		searchButtonTitle.mType = "2";
		
		/* 获取排行榜**************************************************************************** */
		mListView = (PullToRefreshListView) mLvLayout
				.findViewById(R.id.list_view);
		mListView.setClickBackTopListener(new PullToRefreshListView.c() {
			
			@Override
			public void onClickBackTop() {
				EventStatUtils.statEvent(mActivity, "back_top");

			}
		});
		// The list header height is 50 dp, converted to pixels for this screen.
		mListView.setHeaderDefaultSize(DensityUtils.dip2px(50,mActivity));
		mListView.setOnRefreshListener(this);

		if (mTop == null) {
			mActivity.finish();
			return mLvLayout;
		}

		// 异步加载缓存数据
		CacheForEverHelper.runAsync(mLoadCacheRunnable);

		mLocType = NewStat.LOCTYPE_RANKTOP;
		mLocName = mTop.name;
		mLocId = mTop.id;
		// Operation "1" is sent when the page opens; onDestroy sends "15" for the same location.
		analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RANKTOP, "1", 0, null);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(KuRingManagerService.diyStatusAction);
		filter.addAction("mv_member_state_changed");
		// Registered only after the mTop check has passed; onDestroy unregisters under the same
		// condition.
		mActivity.registerReceiver(broadcastReceiver, filter);

		return mLvLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Auto-next may have been turned off by onClickComment or a dialog; coming back to the
		// page turns it on again before syncing with the player.
		mSupportAutoNext = true;
		syncContinuallyPlayState();
	}
	
	/**
	 * 同步本页依赖于player的状态
	 */
	private void syncContinuallyPlayState() {
		PlayerService player = getPlayer();
		if(player == null || (!MemberHelper.canContinuallyPlay())) {
			onPlayerStop();
		} else if (mPlayerController != null && mRingResult != null && mRingResult.mResItems != null) {
			PlayableItem curItem = player.mCurrentItem;
			if (mPlayerController.mPlayList != mRingResult.mResItems
					|| mCurPlayItem == null || curItem == null || mCurPlayItem != curItem) {
				onPlayerStop();
			}
		}
	}
	
	/**
	 * Unregisters the receiver, closes ads, sends the leave statistic, cancels queries, stops any
	 * download and then updates the notification flag.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mActivity != null && broadcastReceiver != null && mTop != null) {
			mActivity.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		if (mADsHelpler != null) {
			mADsHelpler.closeAD();
			mADsHelpler = null;
		}
		analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RANKTOP, "15", 0, null);
		cancelAllRequest();
		stopDownload();
		uninitNotiPlayer();
	}
	
	private void uninitNotiPlayer() {
		setPlayNotifiExitSecPgFlag();
	}
	
	/**
	 * 缓存数据加载完成后刷新列表
	 * @param cacheTime
	 */
	private void doAsync(String cacheTime) {
		setAdapter();

		if (mRingResult != null && !mRingResult.isEmpty()) {
			if (mRingResult.hasMore()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				// With no further page, only pull-down stays enabled.
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mListView.l();
			}
		}

		mListView.setRefreshing(true);
	}

	/**
	 * Builds a new adapter each time it is called, so its open, playing and download state starts
	 * over. A null result is counted as a load failure. Ads are reset because the list content
	 * changes.
	 */
	private void setAdapter() {
		
		if (mRingResult != null && mRingResult.mResItems != null) {
			mAdapter = new RecomRingAdapter(mActivity, mRingResult.mResItems,
					mListView.getRefreshableView(), this);
		} else {
			mAdapter = new RecomRingAdapter(mActivity, null,
					mListView.getRefreshableView(), this);
			EventStatUtils.statLoadFailed(getContext(),getClass().getSimpleName());
		}
		MyApplication.getInstance();
		mAdapter.localDownloadEnabled = MyApplication.getAdapterConfig(mActivity);
		AdManager.resetAds();
		
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View view) {
		// Only the failure layout is handled: hiding it and refreshing retries the page-0 request.
		if (mFailedLayout != null && view == mFailedLayout) {
			showFailedLayout(false);
			mListView.setRefreshing(true);
		}

	}

	@Override
	public void onTimeout(WaitDialog request, int type) {
		super.onTimeout(request, type);
		switch (type) {
		case 244:
			cancelAllRequest();
			onQueryRingResult(null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// 主动取消所有请求
		super.onCancel(dialog);
		cancelAllRequest();
	}

	/**
	 * Request 102 confirms a contact ring in the open SetLocalRingDialog; the detail request
	 * restores this page's play state after the ring detail activity returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 102:{
				if (data == null) {
					return;
				}
				
				if (mSetLocalRingDlg == null) {
					return;
				}
				
				Bundle extraBundle = data
						.getBundleExtra("extra_intent_name");
				ContactInfo contact = (ContactInfo) extraBundle
						.getSerializable("extra_bundle_name");
				if (contact == null) {
					return;
				}
				
				mSetLocalRingDlg.onContactSet();
				mSetLocalRingDlg.hide();
				
				break;
			}
			
			case REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL: {
				if(data == null) {
					return;
				}
				boolean detailPlay = data.getBooleanExtra("detailplay", false);
				
				if(detailPlay) {
					PlayState state = getPlayer().mPlayer.getPlayState();
					PlayableItem item = getPlayer().mCurrentItem;
					
					if(mCurPlayDetailData != null) {
						ExclPagePlayDetailData  exclPlayDetailData = (ExclPagePlayDetailData) mCurPlayDetailData;
						
						mCurNotificationRingItem = exclPlayDetailData.mPlayNotiItem;
						
						/* 播放项相同直接处理UI */
						if(item == mCurPlayItem && mCurPlayItem != null) {
							if(mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						} else {/* 播放项不同需要恢复播放项 */
							// Otherwise the index and ring saved by onClickComment are restored,
							// and the player's item is adopted only if it is playing and the
							// notification manager reports it as this page's item.
							mCurPlayIndex = exclPlayDetailData.mCurPlayIndex;
							mCurPlayRingResItem = exclPlayDetailData.mRingItem;
							
							if(state == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isPlayingItem(mCurNotificationRingItem)) {
								mCurPlayItem = item;
								if(mPlayerController != null) {
									mPlayerController.setCurrentItem(mCurPlayItem);
								}
								if(mAdapter != null) {
									mAdapter.playingItem = item;
									mAdapter.setPlayingIndex(mCurPlayIndex);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
						
						/* 刷新通知栏相关信息 */
						RingPlayAtNotificationManager.getInstance().refreshItem(mCurNotificationRingItem);
					}
				}
				break;
			}
			default:
				break;
			}
		} else {
			switch (requestCode) {

			case 102:
				// Result code 1 on request 102 means setting the contact ring failed.
				if (resultCode == 1) {
					toast("对不起，由于某种原因设置联系人来电失败了");
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void handleOtherCommand(int action) {
		super.handleOtherCommand(action);
		switch (action) {
		case 14:
				enjoyRing();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 喜欢上或取消喜欢了这首铃声
	 */
	private void enjoyRing() {
		if (null == mEnjoyDymInfoMark || null == mEnjoyDymInfoMark.mRingResItem) {
			return;
		}
		
		HttpRequestQueue httpRequestQueue = MyApplication.getInstance().getRequestQueue();
		final RingResItem resItem = mEnjoyDymInfoMark.mRingResItem;
		mIsRingEnjoy = resItem.isLike();
		int count = resItem.getLikeCount();
		
		if(mIsRingEnjoy) {/* 取消喜欢 */
			resItem.setLike(false);
			if(count > 0) {
				resItem.setLikeCount(String.valueOf(--count));
			}
		} else {/* 喜欢 */
			resItem.setLike(true);
			resItem.setLikeCount(String.valueOf(++count));
		}
		mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
		
		String userId = AppSession.getInstance().getConfigInfo().getUserId();
		SetOrCancelLikeRequest setOrCancelLikeProtocol = new SetOrCancelLikeRequest(userId, resItem.getId(),
				resItem.getType(), !mIsRingEnjoy);
		String logTip = null;
		
		if(mIsRingEnjoy) {
			logTip = String.format("由于网络原因，取消喜欢\"%s\"失败", resItem.getTitle());
		} else {
			logTip = String.format("由于网络原因，喜欢\"%s\"失败", resItem.getTitle());
		}
		
		httpRequestQueue.addBackgroundRequest(setOrCancelLikeProtocol, logTip, mEnjoyDymInfoMark, this);
	}

	/**
	 * 喜欢/取消喜欢铃声的后台请求完成
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(
			BaseResult baseResult, int requestType, String logTip, Object executor) {
		if (null == baseResult || baseResult.requestFailed()) {
			onBackgroundPoolRequestError(-1, requestType, logTip, executor);
			return;
		}
		
		switch (requestType) {
		case 133:
			Message succeedMessage = mHandler.obtainMessage(100010, 0, 0, executor);
			mHandler.sendMessageDelayed(succeedMessage, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int type, int loseCount,
			final String logTip, final Object executor) {
		switch (loseCount) {
		case 133:
			mHandler.postEvent(new Runnable() {
				
				@Override
				public void run() {
					onSetOrCancelLikeRingFailed(logTip, executor);
				}
			});
			break;
		default:
			break;
		}
		
	}
	/**
	 * 喜欢/取消喜欢铃声时失败,应根据执行单元所需信息将数据进行更正
	 */
	private void onSetOrCancelLikeRingFailed(String logTip, Object executor) {
		EnjoyDymInfoLabel enjoyDymnaicInfoLabel = (EnjoyDymInfoLabel) executor;
		RingResItem resItem = enjoyDymnaicInfoLabel.mRingResItem;
		if (null == resItem) {
			return;
		}
		
		int count = resItem.getLikeCount();
		
		if(resItem.isLike()) {/* 取消喜欢 */
			resItem.setLike(false);
			if(count > 0) {
				resItem.setLikeCount(String.valueOf(--count));
			}
		} else {/* 喜欢 */
			resItem.setLike(true);
			resItem.setLikeCount(String.valueOf(++count));
		}
		enjoyDymnaicInfoLabel.mAdapter.notifyDataSetChanged();
		toast(logTip);
	}
	
	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		if (queryHelper != null) {
			queryHelper.cancel();
			queryHelper = null;
		}

		if (queryMoreHelper != null) {
			queryMoreHelper.cancel();
			queryMoreHelper = null;
		}
	}

	@Override
	public void onClickPlay(int position, RingResItem ringItem) {
		if (mRingResult == null) {
			LogUtil.log("ringdev", "onClickPlay: some logic error occurred.");
			return;
		}

		if (mPlayerController == null) {
			mPlayerController = PlayerController2.create(mRingResult.mResItems, this);
		} else if (mRingResult.mResItems != mPlayerController.mPlayList) {

			mPlayerController.setPlayList(mRingResult.mResItems, this);
		}

		int playState = mPlayerController.play(0, position);
		// indicate play success
		if (playState == 0) {
			analyseRingOptStat(ringItem, "3", position);
		}
	}

	@Override
	public void onClickNotificationPlay() {
		if (mCurPlayRingResItem != null) {
			onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
		}
	}

	@Override
	protected void onDownloadRingring(final String url) {
		Runnable runnableDownloadRing = new Runnable() {

			@Override
			public void run() {
				if (null == url || "".equals(url.trim())) {
					toast("设置失败，请稍后再试");
					return;
				}
				// 检查网络状态
				if (NetworkUtil.checkNetwork(mActivity)) {
					startDownload();
				}
			}
		};
		mHandler.postEvent(runnableDownloadRing);
	}
	
	@Override
	public void onDownloadStarted(final WebMusicItem musicItem) {
		mHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.setProgress(0, 0);
					mAdapter.setDownloadState(1);
				}
			}
		});
	}

	private void stopDownload() {
		if (mWebDownload != null) {
			// 停止下载、置空下载对象
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}
	
	/**
	 * Does nothing when no download URL can be made for mDownloadItem. The file takes the ring
	 * title as its name and is written to the ring directory. The fragment listens for progress,
	 * completion and errors.
	 */
	private void startDownload() {
		String downloadUrl = getDownloadUrl(mDownloadItem);
		if (downloadUrl != null) {
			String title = getRingTitle(mDownloadItem, downloadUrl);

			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(downloadUrl);
			mMusicItem.setFileName(title);

			RingDirHelper.getInstance();
			mWebDownload = new MusicDownloadTask(mMusicItem, mActivity,
					RingDirHelper.getRingDir());

			mWebDownload.setListener(this);
			mWebDownload.start();
			mProgressTick = 0;
		}
	}

	public void onClickRingItem(int position, RingResItem ringResItem) {
		onClickPlay(position, ringResItem);
	}

	/**
	 * Stores the target first so that the like can still run after login.
	 */
	public void onClickLike(int position, RingResItem ringItem) {
		mEnjoyDymInfoMark = new EnjoyDymInfoLabel(position, ringItem, mAdapter);
		/* 登陆判断 */
		ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
		if (configInfo != null && !configInfo.isNotLogin()) {
			enjoyRing();
		} else {
			login(14);
		}
	}

	@Override
	public void onClickSetColorRing(int position, RingResItem ringItem) {
		if ((null == ringItem)) {
			return;
		}
		setColorRing(ringItem, false, position);
	}

	@Override
	public void onClickOpen(int position, RingResItem ringResItem) {
		stopDownload();

		if (mAdapter.mOpenedIndex != position) {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenedIndex(position);
			// 不能设置为本地铃声时提示
			if (!ringResItem.isCanSetLocal()) {
				RecommendHelper.getInstance();
				if (!RecommendHelper.isSpecialRing(ringResItem)) {
					String invailRingTip = MyApplication.getInstance().getAppConfig().mInvalidRingTip;
					toast(invailRingTip);
				}
			}
		} else {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenedIndex(-1);
		}
	}

	@Override
	public void onClickDownload(int position, RingResItem ringResItem) {
		mOnlyDown = false;
		analyseRingOptStat(ringResItem, "101", position);
		stopDownload();
		if (NetworkUtil.checkNetwork(mActivity)) {
			mDownloadItem = ringResItem;
			setLocalRing("4", ringResItem, position);
		}
	}

	@Override
	public void onClickOnlyDownload(int position, RingResItem ringResItem) {
		mOnlyDown = true;
		analyseRingOptStat(ringResItem, "110", position);
		stopDownload();
    	if (NetworkUtil.checkNetwork(mActivity)) {
    		mDownloadItem = ringResItem;
			setLocalRing("4", ringResItem, position);
    	}
	}

	@Override
	public void onClickShare(int position, RingResItem ring) {
		if(null == ring) {
			return;
		}
		mShareDymInfoLabel = new EnjoyDymInfoLabel(position, ring, mAdapter);
		StatInfo si = new StatInfo(mLoc , mLocId, mLocName, mLocType,
            ring.getId(), NewStat.OBJTYPE_RING, position);
        RingResExt ringres = new RingResExt();
        ringres.ringname = ring.getTitle();
        ringres.audiourl = ring.getAudioUrl();
        si.ext = ringres;
		shareRingItem(ring, si, null);
	}

	@Override
	public void onClickComment(int position, RingResItem ring) {
		if(null == ring) {
			return;
		}
		mSupportAutoNext = false;
		StatInfo si = new StatInfo(mLoc , mLocId, mLocName, mLocType,
                ring.getId(), NewStat.OBJTYPE_RING, position);
		gotoRingDetailActivity(ring, mCurPlayCategory, position, true, "rank", mTop.id, mTop.name,
				mFromPid, si);
		RingPlayAtNotificationManager.NotificationPlayItem notiItem = new RingPlayAtNotificationManager.NotificationPlayItem(mTop.id, 
				ring.getId(), ring.getTitle(), ring.mSinger, ring);
		mCurPlayDetailData = new ExclPagePlayDetailData(mCurPlayCategory, position, 
				null, notiItem, ring);
	}

	@Override
	public void onClickDownloadCtrl(int position, RingResItem ringResItem) {
		if (mAdapter.mDownloadState == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}

	}

	
	@Override
	public void onClickDelete(int position, RingResItem ringResItem) {
	}

	@Override
	protected String formatAudioCacheFileName(Object ringItem) {
		return formatPlayCacheFileByRingItem((RingResItem) ringItem);
	}

	@Override
	protected PlayableItem createPlayableItem(Object ringItem, String audioUrl) {
		return ringItem == null ? null : createPlayableItemByRingItem((RingResItem) ringItem, audioUrl);
	}
	
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1, int index2) {
		return item1 == item2 && index2 == mCurPlayIndex;
	}
	
	@Override
	public void notifySetColorRingAdapter() {
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 查询结果，数据从网络抓回来之后在做判断(初次加载)
	 * 
	 * @param queryResult
	 */
	private void onQueryRingResult(RankTopResResult queryResult) {
		mListView.onRefreshComplete();
		if (queryResult != null && queryResult.requestSuccess()
				&& queryResult.mResItems != null && !queryResult.mResItems.isEmpty()) {
			mRingResult = queryResult;

			setAdapter();
			// 停止播放
			stopPlayer();
			// 缓存数据
			String id = mTop.id;
			if (id != null) {
				if (mRingResult != null) {
					CacheForEverHelper.putWithMemory(
							String.format("key_ranktop_res_%s",
									id), mRingResult, -1,false);// 永久缓存

				}
			}
			// 通知栏播放相关信息
			setPlayNotifiExitSecPgFlag();

			if (mRingResult.hasMore()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mListView.l();
			}
			
		} else {
			onFailedLayout();
			EventStatUtils.statLoadFailed(getContext(),getClass().getSimpleName());
		}

	}

	
	/**
	 * 查询更多结果，在获取结果之后做进一步判断
	 * 
	 * @param queryResult
	 */
	private void onQueryMoreRingResult(RankTopResResult queryResult) {
		if (queryResult != null && queryResult.requestSuccess()) {
			mRingResult.merge(queryResult);
			mRingResult.mResItems.addAll(queryResult.mResItems);
			mAdapter.notifyDataSetChanged();
		} else {
			if(queryResult != null) {
				toast(queryResult.getReturnDesc());
			}
			EventStatUtils.statLoadMoreFailed(getContext(),getClass().getSimpleName());
		}
		
		mListView.onRefreshComplete();
		if (mRingResult.hasMore()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.l();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshRes();
	}

	
	/**
	 * 请求数据
	 */
	private void refreshRes() {
		BaseRankRequest request = new RankTopRequest(mTop.id);
		request.setPageIndex("0");
		request.setPageId(null);
		queryHelper = new QueryHelper(request, this).execute(null);

		// 加载广告
		loadAd(0);
	}

	/**
	 * 加载广告
	 * @param loadPage
	 */
	private void loadAd(int loadPage) {
		if (mADsHelpler != null) {
			mADsHelpler.loadAD(loadPage, getClass().getSimpleName(),
					AdManager.getAdConfig(),
					OptNodeCache.get().getAdNodes());
		}
	}
	
	/**
	 * A failed refresh keeps the list already on screen; only a page with no data shows the
	 * failure layout.
	 */
	private void onFailedLayout() {
		if (mRingResult != null ) {
			// 已有数据时保留列表显示
			EventStatUtils.statRefreshFailed(getContext(),getClass().getSimpleName());
		} else {
			EventStatUtils.statLoadFailed(getContext(),getClass().getSimpleName());
			showFailedLayout(true);
		}
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		boolean flag = requestMoreRing();
		if (flag == false) {// 没有更多数据可加载
			mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
		}

	}
	
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSGID_LOAD_DATA_COMPLETE:
			String strCacheTime = null;
			if (msg.obj != null) {
				strCacheTime = (String) msg.obj;
			}
			doAsync(strCacheTime);
			break;
		case MSGID_NO_MORE:
			mListView.onRefreshComplete();
			break;
		case 100010:
			likeRingOk(msg.obj);
			break;
		case 100015:
			if(mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				mLikeRingResultDlg.dismiss();
			}
			break;
		case MSGID_PLAY_CONTINUALLY_SCROLL:
			scrollListView();
			break;

		default:
			break;
		}

	}
	
	/**
	 * mIsRingEnjoy holds the state before the toggle, so a ring that was not liked shows a "liked"
	 * result. The dialog is reused and is closed by message 100015 one second later.
	 */
	private void likeRingOk(Object obj) {
		if(obj == null) {
			return;
		}
		
		LikeStateHelper.getInstance().setLikeChanged(!mIsRingEnjoy);
		
		if(mLikeRingResultDlg == null) {
			mLikeRingResultDlg = new LikeRingResultDialog(mActivity,
					mIsRingEnjoy ? false : true);
		} else {
			mLikeRingResultDlg.setLiked(mIsRingEnjoy ? false : true);
		}
		
		mLikeRingResultDlg.show();
		mHandler.sendEmptyMessageDelayed(100015, 1000);
	}
	
	/**
	 * 请求更多数据
	 * @return
	 */
	private boolean requestMoreRing() {
		boolean flag;
		if (mRingResult != null && mRingResult.hasMore()) {
			int pageIndex = mRingResult.getPageIndex() + 1;// 下一页
			String pageId = mRingResult.getPageId();
			BaseRankRequest request = new RankTopRequest(mTop.id);
			request.setPageIndex(String.valueOf(pageIndex));// 使用pageIndex
													// 代表当前的下一页
			request.setPageId(pageId);
			request.setRequestType(-1);
			queryMoreHelper = new QueryHelper(request ,this).execute(null);

			// 加载广告
			loadAd(pageIndex);

			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	@Override
	public void onProgress(WebMusicItem musicItem) {

		if (musicItem == null ) {
			return;
		}
		if (mActivity == null) {
			return;
		}

		final int curSize = musicItem.getCurrentDownloadingSize();
		final int total = musicItem.getFileLength();
		LogUtil.log("XXXXX", "进度：" + curSize + "/" + total);
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (mAdapter != null) {
					if (mAdapter.mDownloadState == 2) {
						return;
					}
					mAdapter.setProgress(curSize, total);
				}
				mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
			}
		});
	}



	public void onProgressMax() {
	}

	@Override
	public void onDownloadCompleted() {

		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mMusicItem == null) {
					return;
				}

				if (mAdapter != null) {
					mAdapter.setDownloadState(0);
					mAdapter.notifyDataSetChanged();
				}

				String fileName = mMusicItem.getFileName();

				RingDirHelper.getInstance();
				final String filePath = RingDirHelper.getRingDir() + fileName;
				if (mOnlyDown) {
					// 提示用户下载完成
					toast(R.string.download_success_tips);
					FileSaveHelper msgSavefileSaveTip = new FileSaveHelper();
					msgSavefileSaveTip.save(mActivity, filePath);
					LikeStateHelper.getInstance().ringDownloaded = true;
					
					RingResItem resItem = mDownloadItem;
					analyseRingOptStat(resItem, "111", mAdapter.mOpenedIndex);
				} else {
					boolean isFileExit = new File(filePath).exists();
					if (isFileExit) {

						mSetLocalRingDlg = new SetLocalRingDialog(mActivity,
								RankTopDetailFragment.this, mDownloadItem, filePath, fileName,
								mHandler, RankTopDetailFragment.this);
						mSetLocalRingDlg.listener = new SetLocalRingDialog.SetLocalRingListener() {

							@Override
							public void onSetSuccess(int flag) {
							}
							
							@Override
							public void onCancelSet() {
							}
							
							@Override
							public void onSetFailed(int flag) {
								hintSetLocalRingFaild(flag);
							}
						};
						StatInfo info = new StatInfo(mLoc,mLocId,mLocName,mLocType,mDownloadItem !=null?mDownloadItem.getId():"",
								NewStat.OBJTYPE_RING,
								mAdapter.mOpenedIndex);
						if(mDownloadItem != null){
							RingResExt ringres = new RingResExt();
							ringres.ringname = mDownloadItem.getTitle();
							ringres.audiourl = mDownloadItem.getAudioUrl();
							info.ext = ringres;
						}
						
						mSetLocalRingDlg.setStatInfo(info);
						mSetLocalRingDlg.show();
					} else {
						LogUtil.log("tonedev", "不应该到这里，这是一个BUG");
					}
				}
			}
		});
	}
	
	// Handle通用处理
	private void hintSetLocalRingFaild(int flag){
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.reset();
			mSetLocalRingDlg.hide();
		}

		switch (flag) {
		case 1:
			toast(R.string.set_local_ring_failed_tip);
			break;
		case 2:
			toast(R.string.set_local_alarm_failed_tip);
			break;
		case 3:
			toast(R.string.set_local_sms_failed_tip);
			break;
		}
	}

	@Override
	public void onError(final boolean isConnectionError) {
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.setProgress(0, 0);
					mAdapter.setDownloadState(0);
				}
				
				if(isConnectionError){
					toast(R.string.system_busy, "ExclusiveMainPageFragment::7");
				}else{
					toast(R.string.network_disable_please_check_it, "ExclusiveMainPageFragment::9");
				}
			}
		});

	}

	@Override
	public void onSdcardSpaceError() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapter.setProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(R.string.sd_no_storage_tips, "ExclusiveMainPageFragment::6");
			}
		});
	}

	@Override
	public void onSdcardInvalid() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapter.setProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(R.string.please_check_sd, "ExclusiveMainPageFragment::8");
			}
		});
	}

	

	/**
	 * A ViewStub can be inflated once, so the stub is cleared and later calls reuse mFailedLayout.
	 */
	private void initFailedLayout() {
		if (mFailedLayout == null) {
			mFailedLayout = mFailedViewStub.inflate();
			mFailedLayout.setOnClickListener(this);
			mFailedViewStub = null;
		}
	}

	/**
	 * Shows either the failure layout or the list, never both; hiding works even before the
	 * failure layout exists.
	 */
	private void showFailedLayout(boolean show) {
		if (show) {
			initFailedLayout();
			mListView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			if(mFailedLayout != null) {
				mFailedLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDialogPlayStart(int dlgType) {
		switch (dlgType) {
		case 1:
			if (mAdapter != null) {
				mAdapter.resetPlayState();
				mAdapter.notifyDataSetChanged();
			}

			break;
		case 2:
			mSupportAutoNext = false;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			uninitNotiPlayer();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onVolleyResponse(BaseResult baseResult, int type, boolean isCache, ServerInfo serverInfo) {
		switch (type) {
		case 244:
			dismissWaitDialog();
			if (baseResult != null && !isCache) {
				onQueryRingResult((RankTopResResult) baseResult);
			} else {
				onQueryRingResult(null);
			}
			
			break;

		case -1:
			if (baseResult != null && !isCache) {
				onQueryMoreRingResult((RankTopResResult) baseResult);
			} else {
				onQueryMoreRingResult(null);
			}
			break;

		default:
			break;
		}
	}

	public void onShareRing(RingResItem ringResItem) {
	}
	
	/**************************** 播放功能------begin ****************************/
	private void scrollListView() {
		ListView listView = mListView.getRefreshableView();
		
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		int headCount = listView.getHeaderViewsCount();
		int top = mListView.getHeight();
		
		int playIndex = headCount + mCurPlayIndex;
		if(playIndex >= first && playIndex <= last) {
			View child = listView.getChildAt(playIndex - first);
			if(child.getY() + child.getHeight() > top) {
				listView.setSelectionFromTop(playIndex, top - child.getHeight());
			}
		} else if (playIndex > last) {
			listView.setSelectionFromTop(playIndex, top - DensityUtils.dip2px(124,mActivity));
		}
	}
	
	@Override
	public void onPlayIndexChanged(PlayListItem playItem, int grpIndex,
			int newIndex, PlayableItem playableItem, boolean isAuto) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		long listencount = NumberUtil.parseLong(mTop.listencount, 0) +1; // 播放一首播放量自加一
		mTop.listencount = String.valueOf(listencount);

		mCurPlayRingResItem = (RingResItem) playItem;
		mCurPlayItem = playableItem;
		mCurPlayIndex = newIndex;

		if (mAdapter != null) {
			int oldIndex = mAdapter.mPlayingIndex;
			mAdapter.setPlayingIndex(mCurPlayIndex);

			// 播放项改变时停止下载并重置下载状态
			if (oldIndex != mCurPlayIndex) {
				stopDownload();
				mAdapter.setDownloadState(0);
			}
			mAdapter.playingItem = mCurPlayItem;
		}
		
		mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationPlayItem(mTop.id, 
				mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(), 
				mCurPlayRingResItem.mSinger, mCurPlayRingResItem);
		RingPlayAtNotificationManager.from(mActivity).showItem(mCurNotificationRingItem);
		String optType;
		if (isAuto) {
			optType = "2";
		} else {
			optType = "63";
		}
		
		analyseRingOptStat(mCurPlayRingResItem, optType, mCurPlayIndex);
	}
	
	@Override
	public void onPlayerStop() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPlayerStart(int groupId) {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		
		if (2 == groupId) {
			AdManager.getAdConfig();
			ConfigHelper.markRingPlayed();
		}
		
		mHandler.sendEmptyMessageDelayed(MSGID_PLAY_CONTINUALLY_SCROLL, 500);
	}
	
	@Override
	public void onPlayerError2(String errMsg) {
		if (mAdapter != null) {
			mAdapter.playingItem = null;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean canPlayNext(int groupId) {
		return mSupportAutoNext && mAdapter != null && mAdapter.mDownloadState != 1;
	}
	
	@Override
	public void askIsContinuallyPlayAtPhoneNet() {
		AutoNextDialogHelper.showPhoneNetDialog(mActivity, mPlayerController);
	}
	/**************************** 播放功能------end ****************************/
	
	
}
