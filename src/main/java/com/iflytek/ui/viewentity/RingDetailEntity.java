/*
 * Drives a ring detail screen. It requests the ring's detail together with its first comment page,
 * and shows a disk-cached copy when nothing arrives first or the request fails. It fills a header
 * (title, author, play bar, business buttons) and a two-page pager: comments on page 0,
 * recommended rings on page 1. Playback goes through the base class's player: category -2 is the
 * header ring, 1 a comment row and 0 a recommend row, and mCurPlayCategory with mCurPlayIndex
 * decides which view each player callback updates. One shared WebDownloader runs at a time, and
 * mOperateRingType routes its progress to the header, the comment adapter or the recommend
 * adapter, while scrolling either list slides the shared header up to mMinHeaderTranslation.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CommentListListener;
import com.iflytek.control.CommentParam;
import com.iflytek.control.CommentViewListener;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.lib.view.custom.ResizeLayout;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.DialogEventListener;
import com.iflytek.control.dialog.ImagePreviewDialog;
import com.iflytek.control.dialog.RingOptionDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.http.DownloadInfoListener;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.addcommentv5.AddCommentRequest;
import com.iflytek.http.protocol.addcommentv5.AddCommentv5Result;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResRequest;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.querycommentv5.QueryCommentRequest;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryfreesendskin.ThemeRequestListener;
import com.iflytek.http.protocol.queryfreesendskin.ThemeRequester;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryreplay.QueryReplyRequest;
import com.iflytek.http.protocol.queryreplay.QueryReplyResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringwithlink.QueryRingRequest;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingRequest;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.RingPlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.fragment.adapter.CommentAdapterCallback;
import com.iflytek.ui.fragment.adapter.CommentListAdapter;
import com.iflytek.ui.helper.AccountHelper;
import com.iflytek.ui.helper.ColorRingIconHelper;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.LocalFileChecker;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.ShareCallback;
import com.iflytek.ui.helper.ShareHelper;
import com.iflytek.ui.helper.ShareUrlBuilder;
import com.iflytek.ui.helper.StatParams;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.viewentity.adapter.AndroidVersionUtil;
import com.iflytek.ui.viewentity.adapter.OnRingItemClickListener;
import com.iflytek.ui.viewentity.adapter.RecomRingAdapter;
import com.iflytek.ui.viewentity.adapter.RecomRingListener;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ColorRingListener;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ImageZoomHelper;
import com.iflytek.utility.IntUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RingDetailEntity extends BaseBLIViewEntity implements ViewPager.OnPageChangeListener, View.OnClickListener,
AbsListView.OnScrollListener,
PullToRefreshBase.OnRefreshListener2,
CommentViewListener, CommentListListener,
DialogEventListener, DownloadInfoListener,
ThemeRequestListener, VolleyResponseListener, CommentAdapterCallback,
SendSongThemeManager.ThemeDownloadListener,
RecomRingListener,
ColorRingListener {

	/**
	 * Extra key set to true by getResultIntent while the header ring (play category -2) is
	 * playing; onActivityResult reads it from a nested detail page's result to decide whether to
	 * restore the list row that opened that page.
	 */
	public static final String DETAILPLAY = "detailplay";
	/**
	 * Before Honeycomb View.setTranslationY is not available, so onScroll and onPageSelected move
	 * the header with scrollTo and track the offset in mLastY instead of translating the view.
	 */
	public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	View mContentLayout;
	TextView mDownProgressTv;
	ProgressBar mDownBar;
	String mRingWorkID;
	TextView mBtnDownload;
	View mBizLayout;
	private View mShareQQBtn;
	private TextView mAuthorTv;

	/** 标题 */
	private MultiLineTextView mTitleTV;
	private TextView mSongDesTv;

	private View mShareWxBtn;
	private View mShareCircleBtn;
	private View mShareMoreBtn;
	ImageView mPlayIV;
	ProgressBar mPlayBar;
	ProgressBar mPlayLoadBar;
	View mReqFailedImageIv;
	private View mSendSong;
	private TextView mBtnColorRingTv;
	private TextView mBtnLikeTv;
	View mDownLayout;
	private TextView mBtnSetRing;
	protected View mAuthorLayout;
	private TextView mLikeOtherTv;
	TextView mDurationTv;
	ResizeLayout mDetailLayout;
	ImageView mDownCtrl;
	int mDownPos;

	private TextView mAuthorSignTv;

	private int mLabelTextLeftMargin;
	private Paint mLabelTextPaint;

	int mCurListPos;

	/**
	 * 作者头像
	 */
	private SimpleDraweeView mLZuanAuthorImg;

	private WebDownloader mWebDownload;
	RingResItem mCurDownloadRingItem;
	WebMusicItem mMusicItem;
	private ImageZoomHelper mZoomImager;
	private View mHeaderLayout;


	private int mTabSelColor = Color.parseColor("#f2438c");
	private int mTabNorColor = Color.parseColor("#999999");

	private View mCommentTabLine;

	private TextView mCommentTab;

	View mCommentParent;

	private View mRecomRingTabLine;

	private TextView mRecomRingTab;

	private Drawable mTabLineNorDrawable;

	private Drawable mTabLineSelDrawable;

	private ViewPager mViewPager;
	PullToRefreshExpandableListView mPullCommentListView;


	/**
	 * Local change to the like count since the page opened: +1 per like and -1 per unlike in
	 * onClickLike, undone by onSetOrCancelLikeFailed. getShowStr adds it to the server's count.
	 */
	private int mMeLikeCount = 0;

	/**
	 * Like state of the detail ring before the latest toggle in onClickLike;
	 * onBackgroundPoolRequestCompleted reads it to pick the stat, so it must stay unchanged until
	 * the reply arrives.
	 */
	private boolean mIsRingEnjoy = false;

	/**
	 * Whether the signed-in user follows the ring's author. enjoy flips it before sending the
	 * request, onSetOrCancelLikeOtherFailed flips it back, and onResume re-reads it from
	 * MyApplication.
	 */
	boolean mIsUserLiked;

	AuthorItem mAuthorItem;


	int mDownResType = -1;
	/**
	 * Starts at -1, becomes 1 once onDownloadStarted has run and 2 after downloadError for the
	 * header download; isDownloading needs both a live downloader and 1.
	 */
	int mDownloadState = -1;


	SetLocalRingDialog mSetLocalRingDlg;

	/**
	 * True when the header Download button started the download, false for Set Ring.
	 * showSetLocalRingDialog returns early while it is true, so a plain download never opens the
	 * set-ring dialog.
	 */
	boolean mOnlyDown = false;
	/**
	 * Which view owns the current download or colour-ring action: OPRTYPE_DETAILRING for the
	 * header, OPRTYPE_RECOMRING for the recommend list, OPRTYPE_COMMENTRING for a comment row.
	 * Download callbacks and colour-ring stats are routed by it; -1 before any action.
	 */
	int mOperateRingType = -1;

	/**
	 * Set when the follow login returns OK; the next onResume then skips re-reading the follow
	 * state once, so the state enjoy has just set is kept as it is.
	 */
	private boolean mIsLoginResume;


	View mRingInfoLayout;

	/**
	 * Makes auto-play run only on the first successful detail result; later refreshes, or a
	 * network result arriving after the cache, keep the current playback.
	 */
	private boolean mHasPlay = false;

	/** 详情分析 */
	private boolean mHasAnalyseDetail = false;
	/**
	 * The constructor's playWhenPause flag; playAuto uses it to take over the player's current
	 * playback instead of starting the ring again.
	 */
	private boolean mIsPlaying = false;


	private static final int OPRTYPE_DETAILRING = 0;
	private static final int OPRTYPE_RECOMRING = 1;
	private static final int OPRTYPE_COMMENTRING = 2;


	/** 进度步长 */
	public static final int PROGRESS_STEP = 5;

	/**
	 * Message what used by mLoadCacheR to hand the cached detail to handleOtherUIMessage.
	 */
	private static final int CACHE_LOADED = 200;

	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_REC = 1;
	private static final int TYPE_DETAIL = 2;


	/** tab 栏高度 */
	int mTabHeight;


	/**
	 * Message codes for handleOtherUIMessage: the first two end a pull-to-refresh on the comment
	 * or recommend list, the next two scroll a list back to its top.
	 */
	public static final int RESET_REFRESH_VIEW = 100;
	public static final int RESET_REFRESH_RINGVIEW = 101;
	public static final int RESET_RINGLISTVIEW_TOP = 150;
	public static final int RESET_COMLISTVIEW_TOP = 151;

	/**
	 * Request code for the login started by enjoy; onActivityResult sets mIsLoginResume and calls
	 * enjoy again when it returns OK.
	 */
	public static final int REQUEST_CODE_LOGIN_LIKEUSER = 201;
	/**
	 * Request code for the send-song page; on return onActivityResult decides whether its playback
	 * becomes the header's playback.
	 */
	public static final int SEND_SONG_REQUESTCODE = 1000;


	CommentListAdapter mCommentAdapter;


	/**
	 * Comment pages loaded so far. initCommentAdapter builds it from the detail reply,
	 * onRequestCommentSuccess replaces it, and onRequestMoreCommentSuccess and
	 * onAddRingCommentSuccess extend it; its hasMore drives the pull-up mode of the comment list.
	 */
	private QueryCommentV5Result mRingCommentResult;

	private ExpandableListView mCommentListView;


	private PullToRefreshListView mRingListView;
	private FreeSendThemeResult mSendThemeResult;
	private SendSongThemeManager mSendSongThemeManager;
	private ThemeRequester mThemeRequestHelper;

	View mRingHeader;
	View mCommentHeader;

	/** 被回复条目底部在屏幕上的位置 */
	private int mCommentBotPos = 0;
	/** 标题栏高度 */
	private int mTitleHeight = 0;
	/** 状态栏高度 */
	private int mStatusBarheight = 0;


	private RelativeLayout mRootView;

	/**
	 * Where the page was opened from, such as "msg", "mywork" or a search type; it picks the
	 * detail query flag, which stat reporters fire, the page title and how destroyPlayer stops
	 * playback.
	 */
	String mFromType;

	/**
	 * Listener for the detail query sent by requestRingDetail and requestRingDetailForMsg; on any
	 * failure it falls back to the disk-cached detail when nothing is on screen yet.
	 */
	private HttpResponseListener mRequestListener = new HttpResponseListener() {

		@Override
		public void onHttpRequestCompleted(BaseResult result, int requestType, RequestStat stat) {
			onHttpResponse(result, requestType, false, stat);
		}

		@Override
		public void onHttpRequestError(int errorCode, int requestType, String msg, RequestStat stat) {
			onHttpError(errorCode, requestType);
		}

		public void onHttpResponse(BaseResult result, int requestType, boolean isCancelled, RequestStat stat) {
			// A missing or cancelled result takes the error path, so the cache fallback and the
			// retry view apply to it too.
			if (result == null || isCancelled) {
				onHttpError(-1, requestType);
				return;
			}
			// Clearing the flag first matters for the cache loader: CACHE_LOADED applies a cache
			// only while no detail request is in flight and nothing is shown.
			mRequestingDetail = false;
			dismissWaitDialog();
			if (result.requestSuccess()) {
				onRequestRingAndCommentSuccess((QueryRingWithLinkResult) result);
			} else {
				toast(result.getReturnDesc());
			}
		}

		public void onHttpProgress(long totalSize, long currentSize, int requestType) {
		}

		public void onHttpStart(int requestType) {
		}

		public void onHttpError(int errorType, int requestType) {
			mRequestingDetail = false;
			dismissWaitDialog();
			// Three outcomes: nothing shown but a cache loaded, so the cache becomes the page;
			// something already shown, so only a toast; nothing at all, so the toast plus the
			// retry image over a hidden content layout.
			if (mRingWithLinkResult == null && mCacheRingWithLinkResult != null) {
				// 请求失败时使用缓存的详情
				onRequestRingAndCommentSuccess(mCacheRingWithLinkResult);
			} else {
				toast(2131493295, "RingDetailEntity::1");
				if (mRingWithLinkResult == null) {
					mDetailLayout.setVisibility(View.VISIBLE);
					mReqFailedImageIv.setVisibility(View.VISIBLE);
					mContentLayout.setVisibility(View.GONE);
				}
			}
		}

		public void onHttpCancelled(int requestType) {
			mRequestingDetail = false;
			dismissWaitDialog();
		}

	};

	/**
	 * Listener for the comment requests sent with HttpRequestSender: the add-comment post (type
	 * 185, cast to AddCommentv5Result) and the reply queries (198 and
	 * REQUEST_TYPEID_GETMORE_RECOM, cast to QueryReplyResult). Each branch clears its own handle
	 * and the wait dialog.
	 */
	private HttpResponseListener mCommentHttpListener = new HttpResponseListener() {

		@Override
		public void onHttpRequestCompleted(BaseResult result, int requestType, RequestStat stat) {
			onHttpResponse(result, requestType, false, stat);
		}

		@Override
		public void onHttpRequestError(int errorCode, int requestType, String msg, RequestStat stat) {
			onHttpError(errorCode, requestType);
		}

		public void onHttpResponse(BaseResult result, int requestType, boolean isCancelled, RequestStat stat) {
			switch (requestType) {
			case 185: {
				if (result == null || isCancelled) {
					toast(2131493296, "RingDetailEntity::2");
				} else if (result.requestSuccess()) {
					onAddRingCommentSuccess((AddCommentv5Result) result);
				} else {
					toast(result.getReturnDesc());
				}
				// The handle is cleared on every outcome, so a later dialog cancel or timeout does
				// not cancel a request that has already finished.
				cancelAddCommentRequest();
				dismissWaitDialog();
				break;
			}
			case 198: {
				// A missing or cancelled reply shows no toast here; only the handle and the dialog
				// are cleared.
				if (result != null && !isCancelled) {
					if (result.requestSuccess()) {
						onRequestRecomSuccess((QueryReplyResult) result);
					} else {
						toast(result.returnDesc);
					}
				}
				cancelRequestComment();
				dismissWaitDialog();
				break;
			}
			// requestMoreRecom sets this id on its request, so its reply is merged into the
			// comment's existing replies instead of replacing them.
			case REQUEST_TYPEID_GETMORE_RECOM: {
				if (result != null && !isCancelled) {
					if (result.requestSuccess()) {
						onRequestMoreRecomSuccess((QueryReplyResult) result);
					} else {
						toast(result.returnDesc);
					}
				}
				cancelRequestComment();
				dismissWaitDialog();
				break;
			}
			default:
				break;
			}
		}

		public void onHttpProgress(long totalSize, long currentSize, int requestType) {
		}

		public void onHttpStart(int requestType) {
		}

		public void onHttpError(int errorType, int requestType) {
			dismissWaitDialog();
			if (requestType == 185) {
				cancelAddCommentRequest();
				toast(2131493296, "RingDetailEntity::3");
			} else if (requestType == 198 || requestType == REQUEST_TYPEID_GETMORE_RECOM) {
				toast(2131493296, "RingDetailEntity::3");
				cancelRequestComment();
			}
		}

		// Cancellation only clears the matching handle; the wait dialog is not touched here.
		public void onHttpCancelled(int requestType) {
			if (requestType == 185) {
				cancelAddCommentRequest();
			} else if (requestType == 198 || requestType == REQUEST_TYPEID_GETMORE_RECOM) {
				cancelRequestComment();
			}
		}
	};

	/**
	 * Only stores the launch arguments; requests start later in onAsyncAction and views in
	 * createView. The title-bar height read here feeds mMinHeaderTranslation and the keyboard
	 * offset in onSizeChanged.
	 */
	public RingDetailEntity(Context context, Application application, AnimationActivity activity, String ringId,
			boolean playAuto, RelativeLayout rootview, String fromType, String octID, String octName, String pid,
			String link, boolean playWhenPause) {
		super(context, application, activity);
		mRingWorkID = ringId;
		mRequestForMsgUrl = link;
		mRootView = rootview;
		mFromType = fromType;
		mFromOctId = octID;
		mFromOctName = octName;
		mFromPid = pid;
		mIsPlaying = playWhenPause;
		mTitleHeight = mContext.getResources().getDimensionPixelSize(2131230803);
	}

	private String mFromOctId;
	private String mFromOctName;
	private String mFromPid;
	private String mRequestForMsgUrl;

	/**
	 * Copies the opener's location and list position into the stat fields; mCurListPos is the
	 * position later reported by analyseNewStat and the share stats. A null info leaves them
	 * unchanged.
	 */
	public void setAnalyseParam(StatInfo info) {
		if (info != null) {
			mLoc = info.loc;
			mLocType = NewStat.LOCTYPE_RING_DETAIL;
			mCurListPos = info.pos;
		}
	}


	private RequestHandle mReqHandler;

	/**
	 * Sends the detail query and marks it in flight. With a ring already shown (a retry or
	 * refresh) only a 30-second timer runs, so the page stays usable; otherwise a wait dialog
	 * keyed by the request id covers the screen. An empty id sends nothing.
	 */
	private void requestRingDetail(String ringId) {
		if (StringUtils.isNotEmpty(ringId)) {
			// The second argument is true only when the page was opened from "msg"; the message
			// link goes along as the third.
			QueryRingRequest req = new QueryRingRequest(ringId, "msg".equals(mFromType), mRequestForMsgUrl);
			mReqHandler = HttpRequestSender.sendRequest(req, mRequestListener, req.getTag());
			mRequestingDetail = true;
			if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
				startTimer(req.getRequestId(), 30 * 1000);
			} else {
				showWaitDialog(30 * 1000, true, req.getRequestId());
			}
		}
	}

	/**
	 * Same as requestRingDetail but queries by link with the flag false, and leaves
	 * mRequestingDetail as it is.
	 */
	final void requestRingDetailForMsg(String link) {
		if (StringUtils.isNotEmpty(link)) {
			QueryRingRequest req = new QueryRingRequest(link, false, null);
			mReqHandler = HttpRequestSender.sendRequest(req, mRequestListener, req.getTag());
			if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
				startTimer(req.getRequestId(), 30 * 1000);
			} else {
				showWaitDialog(30 * 1000, true, req.getRequestId());
			}
		}
	}

	/**
	 * Detail currently shown; null until the first reply or cache is applied, which is what
	 * several handlers test to tell a first load from a refresh.
	 */
	QueryRingWithLinkResult mRingWithLinkResult;
	/**
	 * Last detail loaded from disk, kept as a fallback for onHttpError even after a network result
	 * has replaced it on screen.
	 */
	QueryRingWithLinkResult mCacheRingWithLinkResult;

	/**
	 * Applies a detail reply or a cached detail. The first result fills the whole header through
	 * initViewDatas; later ones only refresh the business buttons. Both rebuild the comment list
	 * from the reply's first page, save the result to disk and, once per page, start auto-play
	 * when the ring has a play URL. A result without a ring item is ignored.
	 */
	final void onRequestRingAndCommentSuccess(QueryRingWithLinkResult result) {
		if (result != null && result.mRingResItem != null) {
			mContentLayout.setVisibility(View.VISIBLE);
			mReqFailedImageIv.setVisibility(View.GONE);
			if (mRingWithLinkResult != null) {
				mRingWithLinkResult = result;
				updateBusinessView(mRingWithLinkResult.mRingResItem);
				initCommentAdapter();
			} else {
				mDetailLayout.setVisibility(View.VISIBLE);
				mRingWithLinkResult = result;
				initViewDatas();
				initCommentAdapter();

			}
			// Saving runs on the cache executor; mSaveCacheR reads mRingWithLinkResult when it
			// runs, so it stores whatever is current at that moment.
			CacheForEverHelper.execute(mSaveCacheR);

			mReqFailedImageIv.setVisibility(View.GONE);
			if (!mHasPlay) {
				mHasPlay = true;
				if (mRingWithLinkResult.mRingResItem != null && mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
					playAuto();
				}
			}
		}
	}

	/**
	 * Timer driving the header's progress bar; created when the header ring starts, and cancelled
	 * and nulled when a list row plays, on stop, on error and on destroy.
	 */
	TimerOpertaer mOpertaer;

	/**
	 * Ticks the header's play progress: after {@code delay} ms, updatePlayDuration runs every
	 * {@code interval} ms until cancelled, or once {@code total} ms (the ring's length, when
	 * known) have gone by.
	 */
	final class TimerOpertaer implements Runnable {
		private int mInterval;
		private long mEndTime;
		private boolean mCancelled;

		/**
		 * A non-positive interval falls back to 500 ms. Example: interval 500, total 30000, delay
		 * 0 give an end time of now + 30500, so ticking stops one interval after the ring's
		 * length; total 0 ticks until cancel.
		 */
		void start(int interval, int total, int delay) {
			mInterval = interval > 0 ? interval : 500;
			mEndTime = total > 0 ? System.currentTimeMillis() + delay + total + mInterval : Long.MAX_VALUE;
			mCancelled = false;
			// Math.max keeps a negative delay out of postDelayed; the first tick lands after the
			// delay.
			mUIHandler.postDelayed(this, Math.max(0, delay));
		}

		void cancel() {
			mCancelled = true;
			mUIHandler.removeCallbacks(this);
		}

		@Override
		public void run() {
			// cancel removes pending posts, but a run already under way may still get here; the
			// flag stops it from posting again.
			if (mCancelled) {
				return;
			}
			updatePlayDuration();
			// The run that crosses mEndTime still updates once, then stops rescheduling.
			if (System.currentTimeMillis() < mEndTime) {
				mUIHandler.postDelayed(this, mInterval);
			}
		}
	}
	/**
	 * Ring length as "mm:ss", built once in onPlayerStarted from the player's duration;
	 * onPlayerStopped shows it again in place of "00:00".
	 */
	private String mDurationStr;
	/**
	 * Ring length in ms: parsed from the item's duration string in initViewDatas while still 0,
	 * then replaced by the player's value when the header ring starts; updatePlayDuration divides
	 * by it.
	 */
	int mDuration;
	/**
	 * Most negative header offset, computed after layout as -header height + tab height - title
	 * height; onScroll clamps the header at it.
	 */
	int mMinHeaderTranslation;
	private RingPlayAtNotificationManager.NotificationRingItem mTempPlayNotiItem;

	/**
	 * Resets whichever view owns the failed playback: the header for category -2, the comment
	 * adapter for 1, the recommend adapter for 0.
	 */
	@Override
	protected void onPlayerError(String afterChangeCmd) {
		super.onPlayerError(afterChangeCmd);

		if (mCurPlayCategory == -2) {
			if (mOpertaer != null) {
				mOpertaer.cancel();
				mOpertaer = null;
			}
			mPlayIV.setVisibility(View.VISIBLE);
			mPlayLoadBar.setVisibility(View.GONE);
			mPlayIV.setImageResource(2130838502);

			mPlayBar.setProgress(0);
			mDurationTv.setText("00:00");
		} else if (mCurPlayCategory == 1) {
			//播放列表中的 改成 停止
			if (mCommentAdapter != null) {
				mCommentAdapter.setPlayingPos(-1);
			}
		} else if (mCurPlayCategory == 0) {
			if (mRingAdapter != null) {
				mRingAdapter.setPlayingPos(-1);
			}
		}
	}

	/**
	 * For the header ring this swaps in the playing look, starts a 500 ms progress timer and
	 * clears any list row marked playing; for a list ring it resets the header and redraws both
	 * lists after 250 ms.
	 */
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();

		// The old timer is cancelled first so two timers never tick the same bar.
		if (mOpertaer != null) {
			mOpertaer.cancel();
		}
		if (mCurPlayCategory == -2) {
			mPlayIV.setVisibility(View.VISIBLE);
			mPlayLoadBar.setVisibility(View.GONE);

			mPlayIV.setImageResource(2130838503);

			mOpertaer = new TimerOpertaer();
			// The player's duration replaces the value parsed from the item, so progress and
			// remaining time follow the real file.
			mDuration = getPlayer().getDuration();

			// Built only once per page. Example: 95000 ms is 95 s, min 1 and second 35, shown as
			// "01:35"; any part below 10 gets a leading zero.
			if (StringUtils.isEmpty(mDurationStr)) {
				int duration = mDuration / 1000;
				int min = duration / 60;
				int second = duration % 60;
				String minStr = min > 9 ? String.valueOf(min) : "0" + min;
				String secondStr = second > 9 ? String.valueOf(second) : "0" + second;

				mDurationStr = minStr + ":" + secondStr;
				mDurationTv.setText(mDurationStr);
			}

			// Ticks every 500 ms starting now and stops by itself shortly after the ring's length.
			mOpertaer.start(500, mDuration, 0);
			if (mCommentAdapter != null) {
				mCommentAdapter.setPlayingPos(-1);
			}
			if (mRingAdapter != null) {
				mRingAdapter.setPlayingPos(-1);
			}

		} else {
			// The play category is a list row here, so the header goes back to its idle look and
			// drops its timer.
			if (mOpertaer != null) {
				mOpertaer.cancel();
				mOpertaer = null;
			}
			mPlayIV.setVisibility(View.VISIBLE);
			mPlayLoadBar.setVisibility(View.GONE);
			mPlayIV.setImageResource(2130838502);
			mPlayBar.setProgress(0);
			mDurationTv.setText("00:00");

			// Both lists are redrawn 250 ms later, since either may hold the playing row.
			mUIHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mCommentAdapter != null) {
						mCommentAdapter.notifyDataSetChanged();
					}
					if (mRingAdapter != null) {
						mRingAdapter.notifyDataSetChanged();
					}
				}
			}, 250L);
		}
	}

	/**
	 * Resets the view that owned the stopped playback; for the header the label returns to the
	 * full length when it is known.
	 */
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();

		if (mCurPlayCategory == -2) {
			if (mOpertaer != null) {
				mOpertaer.cancel();
				mOpertaer = null;
			}
			mPlayIV.setVisibility(View.VISIBLE);
			mPlayLoadBar.setVisibility(View.GONE);
			mPlayIV.setImageResource(2130838502);
			mPlayBar.setProgress(0);
			if (!StringUtils.isEmpty(mDurationStr)) {
				mDurationTv.setText(mDurationStr);
			} else {
				mDurationTv.setText("00:00");
			}

		} else if (mCurPlayCategory == 1) {
			//播放列表中的 改成 停止
			if (mCommentAdapter != null) {
				mCommentAdapter.notifyDataSetChanged();
			}
		} else if (mCurPlayCategory == 0) {
			if (mRingAdapter != null) {
				mRingAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object item) {
		return formatPlayCacheFileByRingItem((RingResItem) item);
	}

	@Override
	protected final PlayableItem createPlayableItem(Object item, String playKey) {
		return createPlayableItemByRingItem((RingResItem) item, playKey);
	}

	/**
	 * Matches only the very same PlayableItem object in the same category and row, so one ring
	 * playing in two lists counts as two different items.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int playCategory, int playIndex) {
		return item1 == item2 && playCategory == mCurPlayCategory && playIndex == mCurPlayIndex;
	}

	/***************************************************************************
	 * 调接口请求更多
	 */

	private static final int REQUEST_TYPEID_GETMORE_RECOM = -5;

	private RequestHandle mRequestCommentHandler;
	private RequestHandle mRequestAddCommentHandler;
	private CommentItem mCurGetMoreRecomItem;

	/**
	 * Asks for the next comment page. Returns false and sends nothing while a page is loading,
	 * before any comments are loaded, or when the server reports no more; onPullUpToRefresh then
	 * ends the pull. Example: after page index 1 the request asks for index 2 with the same page
	 * id.
	 */
	protected boolean requestMoreComment() {
		boolean bRet = false;
		if (!mRequestMoreIng && mRingCommentResult != null && mRingCommentResult.hasMore()) {
			mRequestMoreIng = true;
			String ringId = mRingWithLinkResult.mRingResItem.getId();
			QueryCommentRequest req = new QueryCommentRequest(ringId);
			req.setPageId(mRingCommentResult.getPageId());
			req.setPageIndex(String.valueOf(mRingCommentResult.getPageIndex() + 1));
			// The negated id gives the reply its own negative branch in onVolleyResponse, which
			// merges the page instead of replacing the list.
			req.setRequestId(-req.getRequestId());
			RequestSender.enqueue(req, this).execute();
			startTimer(req.getRequestId(), 0);
			bRet = true;
		}
		return bRet;
	}

	private RequestHandle mMoreHandler;

	/**
	 * Merges a further comment page into mRingCommentResult and redraws. Groups are expanded again
	 * because ExpandableListView shows groups collapsed and the replies are their children;
	 * pull-up stays on only while the server reports more.
	 */
	final void onRequestMoreCommentSuccess(QueryCommentV5Result result) {
		if (result != null) {
			mRingCommentResult.merge(result);
			mCommentAdapter.notifyDataSetChanged();
			int size = mCommentListView.getCount();
			for (int i = 0; i < size; i++) {
				mCommentListView.expandGroup(i);
			}
			if(mRingCommentResult != null && mRingCommentResult.hasMore()) {
				mPullCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mPullCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}
	/**
	 * Ends a more-comments load: clears the busy flag so the next pull can start, cancels
	 * mMoreHandler when set and stops the pull spinner.
	 */
	private void cancelMoreCommReq() {
		mRequestMoreIng = false;

		if(mMoreHandler!=null){
			mMoreHandler.cancel();
			mMoreHandler=null;
		}

		mPullCommentListView.onRefreshComplete();

	}

	/***************************************************************************
	 * UI
	 */

	private LayoutInflater mLayoutInflater;

	int mHeaderHeight;
	ShareHelper mShareHelper;

	/**
	 * Inflates the detail layout, wires every button to onClick and builds the two pager pages.
	 * The root stays INVISIBLE until a detail result, a cached result or the failure view makes it
	 * VISIBLE.
	 */
	@Override
	protected View createView() {
		mLayoutInflater = LayoutInflater.from(mActivity);
		View v = mLayoutInflater.inflate(2130968865, null);

		mTabLayout = v.findViewById(R.id.rl_ring_detial_tab);
		mHeaderLayout = v.findViewById(R.id.ll_ring_detail_header);
		mRingInfoLayout = v.findViewById(R.id.ll_ring_detial_info);
		mRingInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		mContentLayout = v.findViewById(R.id.song_detail_content_view);
		mDetailLayout = (ResizeLayout) v.findViewById(R.id.songdetail_root_layout);
		mDetailLayout.setOnSizeChangedListener(this);
		mDetailLayout.setVisibility(View.INVISIBLE);

		mViewPager = (ViewPager) v.findViewById(R.id.vp_ring_detial_content);
		mViewPager.setOnPageChangeListener(this);

		mCommentView = (KuRingCommentView) v.findViewById(R.id.kr_ring_detail_comment);
		mCommentView.setListener(this);
		mCommentView.setType("comment_type_ring");

		mSendSong = v.findViewById(R.id.ll_ring_detail_info_btnsendsong);
		mSendSong.setOnClickListener(this);

		mTitleTV = (MultiLineTextView) v.findViewById(R.id.tv_ring_detail_title);
		mSongDesTv = (TextView) v.findViewById(R.id.tv_ring_detail_desc);

		mAuthorLayout=v.findViewById(R.id.rl_ring_detial_authorlayout);
		mLZuanAuthorImg = (SimpleDraweeView) v.findViewById(R.id.iv_ring_detail_authorpic);
		mAuthorTv = (TextView) v.findViewById(R.id.tv_ring_detail_author);

		mLikeOtherTv = (TextView) v.findViewById(R.id.tv_ring_detail_likeauthor);
		mLikeOtherTv.setOnClickListener(this);

		mAuthorSignTv = (TextView) v.findViewById(R.id.tv_ring_detail_authorsign);
		mPlayAreaLayout = (RelativeLayout) v.findViewById(R.id.rl_ring_detail_played_area);
		mPlayLine=v.findViewById(R.id.rl_ring_detail_playline);
		mPlayAreaLayout.setOnClickListener(this);
		mPlayLine.setOnClickListener(this);
		mDurationTv = (TextView) v.findViewById(R.id.tv_ring_detail_duration);
		mDurationTv.setText("00:00");

		mPlayBar = (ProgressBar) v.findViewById(R.id.pb_ring_detail_playbar);
		// A scale of 1000 lets updatePlayDuration set per-mille progress, finer than percent.
		mPlayBar.setMax(1000);
		mPlayBar.setOnClickListener(this);
		mPlayIV = (ImageView) v.findViewById(R.id.iv_ring_detail_play_song);
		mPlayLoadBar = (ProgressBar) v.findViewById(R.id.pb_ring_detail_playloading);

		//初始化 切换栏
		mRecomRingTab = (TextView) v.findViewById(R.id.tv_ring_detial_tab_recomring);
		mRecomRingTabLine = v.findViewById(R.id.v_ring_detial_tab_recomringline);
		mCommentTab = (TextView) v.findViewById(R.id.tv_ring_detial_tab_comment);
		mCommentTabLine = v.findViewById(R.id.v_ring_detial_tab_commentline);
		mRecomRingTab.setOnClickListener(this);
		mCommentTab.setOnClickListener(this);

		mBizLayout = v.findViewById(R.id.fl_ring_detail_button);
		mBtnColorRingTv = (TextView) v.findViewById(R.id.tv_ring_detail_setcolorring);
		mBtnDownload = (TextView) v.findViewById(R.id.tv_ring_detail_download);
		mBtnLikeTv = (TextView) v.findViewById(R.id.tv_ring_detail_btnlike);
		mBtnSetRing = (TextView) v.findViewById(R.id.tv_ring_detail_setring);

		mBtnColorRingTv.setOnClickListener(this);
		mBtnDownload.setOnClickListener(this);
		mBtnLikeTv.setOnClickListener(this);
		mBtnSetRing.setOnClickListener(this);

		//初始化download
		mDownLayout = v.findViewById(R.id.rl_activity_song_downloadlayout);
		mDownCtrl = (ImageView) v.findViewById(R.id.iv_ring_detail_download);
		mDownCtrl.setOnClickListener(this);
		mDownBar = (ProgressBar) v.findViewById(R.id.pb_ring_detail_download);
		mDownProgressTv = (TextView) v.findViewById(2131624347);
		mDownProgressTv.setText("0%");
		mDownBar.setProgress(0);

		View shareLayout = v.findViewById(R.id.ll_sharebtnlayout);
		mShareWxBtn = v.findViewById(R.id.iv_sharebtn_wx);// 微信
		mShareCircleBtn = v.findViewById(R.id.iv_sharebtn_circleoffriends);// 朋友圈
		mShareQQBtn = v.findViewById(R.id.iv_sharebtn_qq);// qq好友
		mShareMoreBtn = v.findViewById(R.id.iv_sharebtn_more);// 更多
		shareLayout.setPadding(0, 0, 0, 0);
		mShareWxBtn.setOnClickListener(this);
		mShareCircleBtn.setOnClickListener(this);
		mShareQQBtn.setOnClickListener(this);
		mShareMoreBtn.setOnClickListener(this);

		mReqFailedImageIv = v.findViewById(R.id.iv_activity_song_refreshbtn);
		mReqFailedImageIv.setOnClickListener(this);

		//任意播放事件
		mPlayIV.setOnClickListener(this);
		mPlayLoadBar.setOnClickListener(this);
		mLZuanAuthorImg.setOnClickListener(this);

		// One-shot listener, because header and tab heights are only known after layout. Example:
		// header 600 px, tab 100 px, title 120 px give mMinHeaderTranslation = -600 + 100 - 120 =
		// -620.
		mCommentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// removeGlobalOnLayoutListener is the only name before Jelly Bean;
				// removeOnGlobalLayoutListener replaces it from then on.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					mCommentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					mCommentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				mHeaderHeight = mHeaderLayout.getHeight();
				mTabHeight = mTabLayout.getHeight();
				mMinHeaderTranslation = -mHeaderHeight + mTabHeight - mTitleHeight;
			}
		});

		initViewPager();
		return v;
	}

	/**
	 * Starts the detail query, the recommend query and, for a non-empty id, the disk-cache load
	 * together; whichever detail source arrives first fills the page, subject to the checks in
	 * CACHE_LOADED.
	 */
	@Override
	protected void onAsyncAction() {
		requestRingDetail(mRingWorkID);
		requestRecRing();
		if (StringUtils.isNotEmpty(mRingWorkID)) {
			CacheForEverHelper.execute(mLoadCacheR);
		}
	}

	/**
	 * Page 0 is the comment list and page 1 the recommend list; onScroll,
	 * notifySetColorRingAdapter, the tab clicks and onPageSelected all rely on this order. The
	 * comment tab starts selected.
	 */
	private void initViewPager() {
		mLayoutInflater = LayoutInflater.from(MyApplication.getInstance());
		View v1 = initCommentView();
		View v2 = initRingView();
		List<View> views = new ArrayList<View>();
		views.add(v1);
		views.add(v2);

		mViewPager.setAdapter(new MyPagerAdapter(views));

		switchTabRes(0);
	}

	private RelativeLayout mPlayAreaLayout;

	private View mPlayLine;

	private View mTabLayout;

	/**
	 * Builds page 1. The recommend list stays GONE until initRingAdapter or initEmptyRingAdapter
	 * sets an adapter.
	 */
	private View initRingView() {
		View v = mLayoutInflater.inflate(2130968866, null);
		mRingListView = (PullToRefreshListView) v.findViewById(R.id.lv_ring_rl_deturnskin);
		// Blank white header row at position 0; onPageSelected aligns the list against it with
		// setSelectionFromTop.
		mRingHeader = new View(mContext);
		mRingHeader.setBackgroundColor(Color.WHITE);
		mRingListView.getRefreshableView().addHeaderView(mRingHeader);

		mRingListView.setVisibility(View.GONE);

		mRingListView.setOnScrollListener(this);
		mRingListView.setOnRefreshListener(this);

		return v;
	}

	/**
	 * Binds the first recommend page. An empty page gets a 150 dp empty row and a different
	 * divider in place of the thin one.
	 */
	private void initRingAdapter() {
		if (mRecomResResult != null) {
			List<RingResItem> items = mRecomResResult.pwks;
			mRingAdapter = new RecomRingAdapter(mContext, items, mRingListView.getRefreshableView(), false,
					mOnRecomRingListener);
			mRingListView.setVisibility(View.VISIBLE);

			mRingListView.getRefreshableView().setDivider(mContext.getResources().getDrawable(
					2130838918));
			mRingListView.getRefreshableView().setDividerHeight(DensityUtil.dpToPx(0.4f, MyApplication
					.getInstance()));

			if (items == null || items.size() <= 0) {
				int height = DensityUtil.dpToPx(150, MyApplication.getInstance());
				mRingAdapter.setEmptyHeight(height);
				mRingListView.getRefreshableView().setDivider(mActivity.getResources().getDrawable(
						2130838972));
			}
			mRingAdapter.showHeader = false;
			mRingListView.setAdapter(mRingAdapter);
		}
	}

	/**
	 * Shows a tip row in the recommend list, creating the adapter when needed. With isEmpty true
	 * the adapter calls back onClickEmpty, so a tap on a failure tip sends requestRecRing again;
	 * the loading tip passes false and takes no taps.
	 */
	private void initEmptyRingAdapter(String tip, boolean isEmpty) {
		if (mRingListView != null) {
			if (mRingAdapter == null) {
				mRingAdapter = new RecomRingAdapter(mContext, null, mRingListView.getRefreshableView(),
						false, mOnRecomRingListener);
				mRingAdapter.emptyText = tip;
			} else {
				mRingAdapter.emptyText = tip;
				mRingAdapter.notifyDataSetChanged();
			}
			int height = DensityUtil.dpToPx(150, MyApplication.getInstance());
			mRingAdapter.setEmptyHeight(height);
			mRingListView.setVisibility(View.VISIBLE);
			mRingListView.getRefreshableView().setDivider(mActivity.getResources().getDrawable(
					2130838972));
			mRingAdapter.showHeader = false;
			mRingListView.setAdapter(mRingAdapter);
			if (isEmpty) {
				mRingAdapter.callback = this;
			} else {
				mRingAdapter.callback = null;
			}
		}
	}

	/**
	 * Builds page 0: the pull-to-refresh comment list with a blank header row and no group arrows,
	 * hidden until setCommentAdapter runs.
	 */
	private View initCommentView() {
		View v = mLayoutInflater.inflate(2130968864, null);
		mPullCommentListView = (PullToRefreshExpandableListView) v.findViewById(R.id.elv_ring_detail_commentlist);
		mCommentListView = mPullCommentListView.getRefreshableView();
		mCommentListView.setOnScrollListener(this);
		mCommentHeader = new View(mContext);
		mCommentHeader.setBackgroundColor(Color.WHITE);

		mCommentListView.addHeaderView(mCommentHeader);
		mCommentListView.setGroupIndicator(null);
		mPullCommentListView.setOnRefreshListener(this);
		mCommentParent = v.findViewById(R.id.ll_ring_detail_comment_layout);
		mPullCommentListView.setVisibility(View.GONE);
		return v;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	/**
	 * Pull-up loads the next page of whichever list was pulled. When no request was sent and none
	 * is running, a message ends the pull so the spinner does not stay.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		if (refreshView == mPullCommentListView) {
			if (!requestMoreComment()) {
				if (!mRequestMoreIng)
					mUIHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();

			}
		} else if (refreshView == mRingListView) {
			if (!requestMoreRecomRes()) {
				if (!mRequestMoreIng)
					mUIHandler.obtainMessage(RESET_REFRESH_RINGVIEW).sendToTarget();
			}
		}
	}

	/**
	 * Tap on the recommend list's failure tip, enabled by initEmptyRingAdapter with isEmpty true;
	 * it retries the query.
	 */
	@Override
	public void onClickEmpty() {
		requestRecRing();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Estimated scroll of the recommend list, taking every row as tall as the first visible child.
	 * In the first two positions only the child's top counts; further down, rows above plus the
	 * header height are added. Example: position 3, top -20, row 150, header 600 gives 20 + 450 +
	 * 600 = 1070.
	 */
	public int getRingScrollY(AbsListView view) {
		int scrollY = 0;
		View child = view.getChildAt(0);
		if (child != null) {
			int curFirstVisibleItem = view.getFirstVisiblePosition();
			int top = child.getTop();
			if (curFirstVisibleItem < 2) {
				scrollY = -top;
			} else {
				scrollY = -top + curFirstVisibleItem * child.getHeight() + mHeaderHeight;
			}
		}
		return scrollY;
	}

	/**
	 * Estimated scroll of the comment list: -top plus rows above times the first child's height,
	 * plus the header height once past position 0. Example: position 2, top -10, child 200, header
	 * 600 gives 600 + 10 + 400 = 1010.
	 */
	public int getScrollY(AbsListView view) {
		int scrollY = 0;
		View child = view.getChildAt(0);
		if (child != null) {
			int curFirstVisibleItem = view.getFirstVisiblePosition();
			int top = child.getTop();
			if (curFirstVisibleItem > 0) {
				scrollY = mHeaderHeight;
			} else {
				scrollY = 0;
			}
			scrollY += -top + curFirstVisibleItem * child.getHeight();

		}
		return scrollY;
	}

	/**
	 * Header scroll offset on pre-Honeycomb devices, where no translation can be read back;
	 * onPageSelected uses it.
	 */
	private int mLastY = 0;

	/**
	 * Moves the shared header with the list of the current page only, so the hidden page's list
	 * cannot move it. The offset is -scrollY clamped at mMinHeaderTranslation. Example with a
	 * minimum of -620: scrollY 300 gives -300, scrollY 900 gives -620 and the header stops.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mRingListView != null && view == mRingListView.getRefreshableView() && mViewPager.getCurrentItem() == 1) {
			int scrollY = getRingScrollY(view);
			if (NEEDS_PROXY) {
				// scrollTo works with the opposite sign of a translation, so the clamped value is
				// negated; postInvalidate redraws the scrolled content.
				mLastY = -Math.max(-scrollY, mMinHeaderTranslation);
				mHeaderLayout.scrollTo(0, mLastY);
				mHeaderLayout.postInvalidate();
			} else {
				mHeaderLayout.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
			}
		} else if (view == mCommentListView && mViewPager.getCurrentItem() == 0) {
			mCommentListView.getHeaderViewsCount();
			int scrollY = getScrollY(view);
			if (NEEDS_PROXY) {
				mLastY = -Math.max(-scrollY, mMinHeaderTranslation);
				mHeaderLayout.scrollTo(0, mLastY);
				mHeaderLayout.postInvalidate();
			} else {
				mHeaderLayout.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
			}
		}
	}

	/**
	 * Removes itself after the first layout of the ring info block; onDestroy also removes it.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressLint("NewApi")
		@Override
		public void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mRingInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				mRingInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	};

	/**
	 * Colours the tab titles and underlines for page nPos: 1 selects the recommend tab, any other
	 * value the comment tab. The two drawables are loaded once and reused.
	 */
	private void switchTabRes(int nPos) {
		if (mTabLineSelDrawable == null)
			mTabLineSelDrawable = mContext.getResources().getDrawable(2130838957);
		if (mTabLineNorDrawable == null)
			mTabLineNorDrawable = mContext.getResources().getDrawable(2130838972);
		if (nPos == 1) {

			mRecomRingTab.setTextColor(mTabSelColor);
			mCommentTab.setTextColor(mTabNorColor);
			ViewCompat.setBackground(mRecomRingTabLine, mTabLineSelDrawable);
			ViewCompat.setBackground(mCommentTabLine, mTabLineNorDrawable);

		} else {

			mRecomRingTab.setTextColor(mTabNorColor);
			mCommentTab.setTextColor(mTabSelColor);
			ViewCompat.setBackground(mRecomRingTabLine, mTabLineNorDrawable);
			ViewCompat.setBackground(mCommentTabLine, mTabLineSelDrawable);

		}

	}

	/**
	 * Starts header playback on first load. When the page opened while this ring was already
	 * preparing or playing, it adopts the player's item as the header playback and re-shows the
	 * current notification under the "ringdetail" tag; otherwise playOrStop starts the ring, and a
	 * return of 1 is treated as started.
	 */
	private void playAuto() {
		PlayerService player = getPlayer();
		if (player != null) {
			PlayState state = player.core.getState();
			// 进入详情前已在播放本铃声时继续显示播放状态
			if (mIsPlaying && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
				// Category and index -2 mark the header ring throughout this class.
				mCurPlayCategory = -2;
				mCurPlayIndex = -2;
				mCurPlayItem = player.currentItem;
				onPlayerStarted();
				mTempPlayNotiItem= PlayNotificationManager.getInstance(mContext).currentItem;
				if (mTempPlayNotiItem != null) {

					mCurNotificationRingItem = new PlayNotificationItem("ringdetail", mTempPlayNotiItem);
					PlayNotificationManager.getInstance(mContext).show(mCurNotificationRingItem);
				}
			} else if (playOrStop(mRingWithLinkResult.mRingResItem, -2, -2) == 1) {
				mCurNotificationRingItem = new PlayNotificationItem("ringdetail", mRingWithLinkResult.mRingResItem.getId(),
						mRingWithLinkResult.mRingResItem.getTitle(), mRingWithLinkResult.mRingResItem.mSinger,
						mRingWithLinkResult.mRingResItem);
				PlayNotificationManager.getInstance(mContext).show(mCurNotificationRingItem);
				// The spinner replaces the play icon until onPlayerStarted swaps it back.
				if (mCurPlayItem instanceof RingPlayableItem) {
					mPlayIV.setVisibility(View.GONE);
					mPlayLoadBar.setVisibility(View.VISIBLE);
				}
			}
		}

	}


	/**
	 * The notification's play button toggles whatever it shows, chosen by its tag: "ringdetail"
	 * the header ring, "recommentRing" the recommend row, and any other tag (a comment id) the
	 * comment row at mCurPlayIndex.
	 */
	@Override
	public void onClickNotificationPlay() {
		if (mCurNotificationRingItem != null) {
			if ("ringdetail".equals(mCurNotificationRingItem.tag)) {
				if (mRingWithLinkResult.mRingResItem != null && mRingWithLinkResult.mRingResItem.hasPlayUrl()) {

					int _playstatus = playOrStop(mRingWithLinkResult.mRingResItem, -2, -2);
					if (_playstatus == 1) {
						mCurNotificationRingItem = new PlayNotificationItem("ringdetail", mRingWithLinkResult.mRingResItem.getId(),
								mRingWithLinkResult.mRingResItem.getTitle(), mRingWithLinkResult.mRingResItem.mSinger,
								mRingWithLinkResult.mRingResItem);
						PlayNotificationManager.getInstance(mContext).show(mCurNotificationRingItem);
						analysePlatfromRing(RingStat.OPT_PLAY);
						analyseSearchDetail("3");
						analyseNewStat("2");
						if (mCurPlayItem instanceof RingPlayableItem) {
							mPlayIV.setVisibility(View.GONE);
							mPlayLoadBar.setVisibility(View.VISIBLE);
						}
					} else if (_playstatus == 0) {
						analyseSearchDetail("4");
						analyseNewStat("3");
					}
				}
			} else if ("recommentRing".equals(mCurNotificationRingItem.tag)) {
				if (mOnRecomRingListener != null) {
					mOnRecomRingListener.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
				}
			} else {
				// A comment row not already marked as playing stops any download first, since one
				// downloader is shared by all rows.
				if (mCurPlayRingResItem != null && playOrStop(mCurPlayRingResItem, 1, mCurPlayIndex) == 1) {
					if (mCommentAdapter.playingPos != mCurPlayIndex) {
						stopDownload();
						mCommentAdapter.setPlayingPos(mCurPlayIndex);
					}
					mCommentAdapter.playingItem = mCurPlayItem;
					if (mCurPlayComment != null) {
						mCurNotificationRingItem = new PlayNotificationItem(mCurPlayComment.mCommentId,
								mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(), mCurPlayRingResItem.mSinger,
								mCurPlayRingResItem);
						PlayNotificationManager.getInstance(mContext).show(mCurNotificationRingItem);
					}
				}
			}
		}
	}

	/***************************************************************************
	 * 按钮数量方法
	 */
	private String getShowStr(int iCount, int iCount2) {
		// The shown count is the server count plus the local change. For example, 12 + 1 gives
		// "收藏(13)", formatted by NumberFormatter. A total of 0 shows the bare label.
		int iLikeCount = iCount + iCount2;
		String strBtn = "收藏";
		if (iLikeCount != 0) {
			strBtn = String.format("收藏(%s)", NumberFormatter.formatCount(iLikeCount));
		}
		return strBtn;
	}

	@Override
	public CharSequence getTitle() {
		return "msg".equals(mFromType) ? "铃音详情" : "更多";
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	/**
	 * Shows the author's picture in the header when the detail carries an author.
	 */
	private void loadUserIcon() {

		if(	mRingWithLinkResult != null && mRingWithLinkResult.mAuthor != null){
			ImageLoader.display(mLZuanAuthorImg, mRingWithLinkResult.mAuthor.mUserPic);

		}
	}

	/**
	 * True from sending the detail query until its reply, error or cancel; CACHE_LOADED holds back
	 * the cache while it is set.
	 */
	boolean mRequestingDetail = false;
	boolean mLoadingCache = false;

	/**
	 * Runs on the cache executor and hands the cached detail, or null, to the UI handler as
	 * CACHE_LOADED.
	 */
	Runnable mLoadCacheR = new Runnable() {
		@Override
		public void run() {
			mLoadingCache = true;
			// The same key mSaveCacheR writes, so each ring id has one cached detail.
			Object cache = CacheForEverHelper.getCache("ringdetail_" + mRingWorkID);
			mUIHandler.obtainMessage(CACHE_LOADED, cache).sendToTarget();
		}
	};

	Runnable mSaveCacheR = new Runnable() {
		@Override
		public void run() {
			if (mRingWithLinkResult != null) {
				CacheForEverHelper.putToDisk("ringdetail_" + mRingWorkID, mRingWithLinkResult, -1);
			}
		}
	};

	/**
	 * Single listener given to every RecomRingAdapter built here, and called directly by
	 * onClickNotificationPlay for the "recommentRing" tag.
	 */
	private OnRecomRingListener mOnRecomRingListener = new OnRecomRingListener();

	/**
	 * Clicks in the recommend list (page 1, play category 0). A playing row is shown in the
	 * notification under the tag "recommentRing"; downloads and colour-ring setting started here
	 * report their progress to this list (OPRTYPE_RECOMRING).
	 */
	private final class OnRecomRingListener implements OnRingItemClickListener {

		public void onClickPlay(int index, RingResItem item) {
			if (item == null) {
				return;
			}
			// 1 means the row started and 0 that it stopped; the ring is remembered either way for
			// the notification's play button.
			int status = playOrStop(item, 0, index);
			mCurPlayRingResItem = item;
			if (status == 1) {
				// The header's play controls go back to idle while a list row plays.
				if (mOpertaer != null) {
					mOpertaer.cancel();
					mOpertaer = null;
				}
				mPlayIV.setVisibility(View.VISIBLE);
				mPlayLoadBar.setVisibility(View.GONE);
				mPlayIV.setImageResource(2130838502);
				mPlayBar.setProgress(0);
				mDurationTv.setText("00:00");
				// Marks only this row as playing; the comment list is cleared so at most one row
				// shows as playing.
				if (mRingAdapter != null) {
					mRingAdapter.setPlayingPos(index);
					mRingAdapter.playingItem = mCurPlayItem;
				}
				if (mCommentAdapter != null) {
					mCommentAdapter.setPlayingPos(-1);
				}
				mCurNotificationRingItem = new PlayNotificationItem("recommentRing", item.getId(), item.getTitle(),
						item.mSinger, item);
				PlayNotificationManager.getInstance(mContext).show(mCurNotificationRingItem);
				analyseRecOptStat(item, NewStat.OPT_PLAY, index);
			} else if (status == 0) {
				analyseRecOptStat(item, NewStat.OPT_STOP, index);
			}
		}

		public void onClickRingItem(int index, RingResItem item) {
			onClickComment(index, item);
		}

		/** Likes or unlikes the row's ring at once; the request goes through the background pool. */
		public void onClickLike(int index, RingResItem item) {
			ConfigInfo info = AppSession.getInstance().getConfigInfo();
			if (item == null) {
				return;
			}
			if (info == null || info.isNotLogin()) {
				login(-1);
				return;
			}
			// The row is flipped and redrawn before the request; the pool is given no listener, so
			// no reply reaches this list.
			boolean liked = !item.isLike();
			item.setLike(liked);
			if (mRingAdapter != null) {
				mRingAdapter.notifyDataSetChanged();
			}
			BackgroundRequestPool pool = MyApplication.getInstance().getRequestPool();
			if (pool != null) {
				pool.submit(new SetOrCancelLikeRequest(info.getUserId(), item.getId(), item.getType(), liked), null, null, null);
			}
			analyseRecOptStat(item, liked ? NewStat.OPT_LIKE : NewStat.OPT_CANCEL_LIKE, index);
		}

		public void onClickSetColorRing(int index, RingResItem item) {
			if (item != null) {
				mOperateRingType = OPRTYPE_RECOMRING;
				setColorRing(item, false, index);
			}
		}

		/**
		 * Opens the row's action menu, or closes it when it is already open. Any download stops
		 * first and the adapter's download state goes back to 0. Opening a ring that can be
		 * neither a local ring nor a colour ring shows the invalid-ring tip.
		 */
		public void onClickOpen(int index, RingResItem item) {
			if (item == null || mRingAdapter == null) {
				return;
			}
			stopDownload();
			mRingAdapter.setDownloadState(0);
			if (mRingAdapter.mOpenedIndex == index) {
				mRingAdapter.setOpenedIndex(-1);
			} else {
				mRingAdapter.setOpenedIndex(index);
				ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
				int nOptType = 0;
				// The operator type stays 0 unless the config has a caller and the user is logged
				// in; isCanSetColorRing judges the ring against it.
				if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
					nOptType = configInfo.getOperator();
				}
				if (!item.isCanSetLocal() && !item.isCanSetColorRing(nOptType)) {
					toast(MyApplication.getInstance().getSettings().mInvalidRingTip);
				}
			}
		}

		public void onClickDownload(int index, RingResItem item) {
			if (item != null) {
				stopDownload();
				mCurDownloadRingItem = item;
				// Setting the recommend list as owner routes the download's progress and end state
				// to that list.
				mDownResType = 0;
				mOperateRingType = OPRTYPE_RECOMRING;
				setLocalRing("4", item);
			}
		}

		/**
		 * A plain download from the list takes the same path as download-and-set.
		 */
		public void onClickOnlyDownload(int index, RingResItem item) {
			onClickDownload(index, item);
		}

		public void onClickShare(int index, RingResItem item) {
			if (item != null) {
				startShare(item);
			}
		}

		/** Opens the recommended ring's own detail page, remembering the row to restore on return. */
		public void onClickComment(int index, RingResItem item) {
			if (item == null) {
				return;
			}
			gotoRingDetailActivity(item, mCurPlayCategory, index, false, "ringdetail_recom", null, null, null,
					new StatInfo(mLoc + "|铃声推荐", "70101", "铃声推荐", NewStat.LOCTYPE_RINGDETAILREC, item.getId(),
							NewStat.OBJTYPE_RING, index));
			// Saved so that, when the nested detail page returns with DETAILPLAY, onActivityResult
			// can mark this row as the playing one again.
			mCurPlayDetailData = new RingDetailPlayDetailData(0, index, null,
					new PlayNotificationItem("recommentRing", item.getId(), item.getTitle(), item.mSinger, item),
					item, null);
		}

		public void onClickDownloadCtrl(int index, RingResItem item) {
			if (mRingAdapter == null) {
				return;
			}
			// Adapter download state 1 means running: a tap stops it and marks it 2; any other
			// state starts a download for mCurDownloadRingItem.
			if (mRingAdapter.mDownloadState == 1) {
				stopDownload();
				mRingAdapter.setDownloadState(2);
			} else {
				mOperateRingType = OPRTYPE_RECOMRING;
				startDownload();
				mRingAdapter.setDownloadState(1);
			}
		}

		/**
		 * Delete only closes the open row menu.
		 */
		public void onClickDelete(int index, RingResItem item) {
			if (mRingAdapter != null) {
				mRingAdapter.setOpenedIndex(-1);
			}
		}
	}

	/**
	 * Tears the page down: reports the leave stat when a ring was shown, cancels the detail
	 * request, the progress timer, the download and pending 182 requests, lets destroyPlayer
	 * decide about playback and releases the share helper.
	 */
	@Override
	public void onDestroy() {
		mRingInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
		if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
			analyseNewStat("15");
		}
		unRegisterReceiver();
		cancelAddLabel();

		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
		if (mOpertaer != null) {
			mOpertaer.cancel();
			mOpertaer = null;
		}
		stopDownload();
		destroyPlayer();

		if (mShareHelper != null) {
			mShareHelper.release();
			mShareHelper = null;
		}
		HttpRequestManager.cancelRequests(-1, 182);
		// SendSongThemeManager is a shared instance; its listener is cleared only while it still
		// points here, so a screen that took it over keeps its own.
		if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
			mSendSongThemeManager.listener = null;
		}
	}

	/**
	 * Decides what outlives the page. From "msg" or "huodong" playback stops and the notification
	 * goes. A list ring is always force-stopped. The header ring stops unless it is actually
	 * PLAYING, so a ring still preparing is stopped too.
	 */
	private void destroyPlayer() {
		if ("msg".equals(mFromType)||"huodong".equals(mFromType)) {
			stopPlayer2();
			uninitPlayNotification();
		}
		if (mCurPlayCategory != -2) { // 正在播放非详情页的音乐
			stopPlayerForce();
			setPlayNotifiExitSecPgFlag();
		} else {// 正在播放详情页的音乐
			if (getPlayer().core.getState() != PlayState.PLAYING) {
				stopPlayer2();
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// Every part of the play area toggles the header ring; 1 from playOrStop sends the play
		// stats and shows the "ringdetail" notification, 0 sends the stop stats.
		if (v == mPlayIV || v == mPlayAreaLayout || v == mPlayLine || v == mPlayBar || v == mPlayLoadBar
				) {
			if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
				if (mRingWithLinkResult.mRingResItem.hasPlayUrl()) {

					int _playstatus = playOrStop(mRingWithLinkResult.mRingResItem, -2, -2);
					if (_playstatus == 1) {
						analysePlatfromRing(RingStat.OPT_PLAY);
						analyseSearchDetail("3");
						analyseNewStat("2");
						mCurNotificationRingItem = new PlayNotificationItem("ringdetail", mRingWithLinkResult.mRingResItem.getId(),
								mRingWithLinkResult.mRingResItem.getTitle(), mRingWithLinkResult.mRingResItem.mSinger,
								mRingWithLinkResult.mRingResItem);
						PlayNotificationManager.getInstance(mContext).show(mCurNotificationRingItem);
						if (mCurPlayItem instanceof RingPlayableItem) {
							mPlayIV.setVisibility(View.GONE);
							mPlayLoadBar.setVisibility(View.VISIBLE);
						}
					} else if (_playstatus == 0) {
						analyseSearchDetail("4");
						analyseNewStat("3");
					}
				}
			}
		} else if(mBtnLikeTv == v) {
			onClickLike();
		} else if(mLZuanAuthorImg == v) {
			if(mRingWithLinkResult != null && mRingWithLinkResult.mAuthor != null) {
				onClickAuthor(mRingWithLinkResult.mAuthor);
			}
		} else if (mBtnColorRingTv == v) {
			onSetColorRing();
		} else if(mBtnDownload == v) {
			// While the download progress row is shown, the same button cancels the download and
			// brings the business buttons back.
			if (mDownLayout.getVisibility() == View.VISIBLE) {
				stopDownload();
				mDownLayout.setVisibility(View.GONE);
				mBizLayout.setVisibility(View.VISIBLE);
			} else {
				// Download only: showSetLocalRingDialog will not open after this download.
				mOnlyDown = true;
				if (mRingWithLinkResult != null) {
					if (mRingWithLinkResult.mRingResItem != null) {
						stopDownload();
						mOperateRingType = OPRTYPE_DETAILRING;
						mCurDownloadRingItem = mRingWithLinkResult.mRingResItem;
						analyseNewStat("110");
						setLocalRing("4", mRingWithLinkResult.mRingResItem);
						FlowerCollector.onEvent(mContext, "click_download_ring");
					}
				}
			}
		} else if(mBtnSetRing == v) {
			if (mDownLayout.getVisibility() == View.VISIBLE) {
				stopDownload();
				mDownLayout.setVisibility(View.GONE);
				mBizLayout.setVisibility(View.VISIBLE);
			} else {
				// Set ring: the set-ring dialog opens once the file is on disk.
				mOnlyDown = false;
				if (mRingWithLinkResult != null) {
					if (mRingWithLinkResult.mRingResItem != null) {
						stopDownload();
						mOperateRingType = OPRTYPE_DETAILRING;
						mCurDownloadRingItem = mRingWithLinkResult.mRingResItem;
						mDownResType = 2;
						analyseNewStat("101");
						setLocalRing("4", mRingWithLinkResult.mRingResItem);
					}
				}
			}
		} else if(mDownCtrl == v) {
			// Toggles the header download and swaps the control's icon to match.
			if (isDownloading()) {
				stopDownload();
				mDownCtrl.setImageResource(2130837619);
			} else {
				mOperateRingType = OPRTYPE_DETAILRING;
				startDownload();
				mDownCtrl.setImageResource(2130837618);
			}
		} else if(mReqFailedImageIv == v) {
			// The retry image resends both the detail and the recommend query.
			requestRingDetail(mRingWorkID);
			requestRecRing();
		} else if(mRecomRingTab == v) {
			mViewPager.setCurrentItem(1);
		} else if (mCommentTab == v) {
			mViewPager.setCurrentItem(0);
		} else if (mSendSong == v) {
			FlowerCollector.onEvent(mContext, "click_send_on_detail");

			analyseNewStat("4");

			onClickFreeSend();
		} else if (mLikeOtherTv == v) {
			enjoy();
		} else if (mShareWxBtn == v) {
			// Channels 0, 1 and 6 are the ones share handles; the More button goes through
			// shareRingItem in startShare(RingResItem) instead.
			startShare(0, mRingWithLinkResult.mRingResItem);
		} else if (mShareCircleBtn == v) {
			startShare(1, mRingWithLinkResult.mRingResItem);
		} else if (mShareQQBtn == v) {
			startShare(6, mRingWithLinkResult.mRingResItem);
		} else if (mShareMoreBtn == v) {
			startShare(mRingWithLinkResult.mRingResItem);
		}
	}

	/**
	 * Follows or unfollows the ring's author. Needs an author and a detail; a logged-out user is
	 * sent to login and enjoy runs again on return. The new state shows at once, and the pool
	 * request carries a hint that onSetOrCancelLikeOtherFailed shows when undoing it.
	 */
	private void enjoy() {
		if (mAuthorItem == null) {
			return;
		}
		if (mRingWithLinkResult == null) {
			return;
		}
		ConfigInfo config = AppSession.getInstance().getConfigInfo();
		if (config != null && config.isLogin()) {
			String strAuthorId = config.getUserId();
			// Own works are never followed; a missing own id counts as not matching.
			if (strAuthorId == null || !strAuthorId.equals(mAuthorItem.mUserId)) {
				mIsUserLiked = !mIsUserLiked;
				if (!mIsUserLiked) {
					MyApplication.getInstance().unfollowUser(mAuthorItem.mUserId);
				} else {
					MyApplication.getInstance().followUser(mAuthorItem.mUserId);
				}
				initLikeOtherStatus(mIsUserLiked);
				SetOrCancelEnjoyUserRequest req = new SetOrCancelEnjoyUserRequest( config.getUserId(),mAuthorItem.mUserId, mIsUserLiked);
				String resultHint = mIsUserLiked ? String.format(
						"由于网络原因，关注\"%s\"失败", mAuthorItem.mUserName) : String.format(
								"由于网络原因，取消关注\"%s\"失败", mAuthorItem.mUserName);
				MyApplication.getInstance().getRequestPool().submit(req,
						resultHint, mAuthorItem,this);
			}


		} else {
			userLogin(REQUEST_CODE_LOGIN_LIKEUSER );
		}
	}

	private void initLikeOtherStatus(boolean isLiked) {
		if(isLiked) {
			mLikeOtherTv.setText("已关注");
			mLikeOtherTv.setTextColor(mContext.getResources().getColorStateList(2131558662));
			mLikeOtherTv.setBackgroundResource(2130838177);
		} else {
			mLikeOtherTv.setText("+关注");
			mLikeOtherTv.setTextColor(mContext.getResources().getColorStateList(2131558629));
			mLikeOtherTv.setBackgroundResource(2130837514);
		}
	}

	/**
	 * Opens the login page for a result with the given request code; a null activity does nothing.
	 */
	private void userLogin(int requestCode) {
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			mActivity.startActivityForResult(intent, requestCode,
					2131034177, 2131034180);
		}
	}

	/**
	 * Cancels and drops the detail request handle.
	 */
	private void cancelRequest() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}


	/***************************************************************************
	 * 重写父类
	 */

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancelled wait dialog stops the request it was showing for, found by dialogId: 216 and
		// 218 the detail handle, 182 through HttpRequestManager, 185 the add-comment handle, 198
		// and REQUEST_TYPEID_GETMORE_RECOM the reply handle.
		super.onCancel(dialog);
		if (dialog instanceof WaitDialog) {
			int where = ((WaitDialog) dialog).dialogId;
			switch (where) {
			case 216:
			case 218:
				cancelRequest();
				break;

			case 182:
				HttpRequestManager.cancelRequests(-1, 182);
				break;
			case 185:
				cancelAddCommentRequest();
				break;
			case 198:
			case REQUEST_TYPEID_GETMORE_RECOM:
				cancelRequestComment();
				break;

			default:
				break;

			}
		}
	}

	/**
	 * Timeouts from showWaitDialog and startTimer arrive keyed by request id; each case cancels
	 * the matching request and tells the user.
	 */
	@Override
	public void onTimeout(WaitDialog dialog, int requestId) {
		super.onTimeout(dialog, requestId);
		switch (requestId) {
		case 216:
		case 218:
			cancelRequest();
			// A detail timeout with nothing shown leaves the retry image instead of a blank page.
			if (mRingWithLinkResult == null) {
				mDetailLayout.setVisibility(View.VISIBLE);
				mReqFailedImageIv.setVisibility(View.VISIBLE);
				mContentLayout.setVisibility(View.GONE);
			}
			break;
		case 182:
			HttpRequestManager.cancelRequests(-1, 182);
			toast(2131493295, "RingDetailEntity::3");
			// A comment-list timeout binds an empty comment list through
			// onRequestCommentSuccess(null).
			onRequestCommentSuccess(null);
			break;
		// -1 is handled as the more-comments timeout: the busy flag is cleared and the pull ends.
		case -1:
			cancelMoreCommReq();
			toast(2131493295, "RingDetailEntity::3");
			break;

		case 185:
			cancelAddCommentRequest();
			toast(2131493295, "RingDetailEntity::3");
			break;
		case REQUEST_TYPEID_GETMORE_RECOM:
		case 198:
			cancelRequestComment();
			toast(2131493295, "RingDetailEntity::3");
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Return from a nested detail page. Nothing is restored unless that page's header ring was
		// playing when it closed.
		if (requestCode == REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL) {

			boolean hasPlayDetail = data.getBooleanExtra(DETAILPLAY, false);
			if (!hasPlayDetail) {
				return;
			}

			PlayState state = getPlayer().core.getState();
			PlayableItem item = getPlayer().currentItem;
			if (mCurPlayDetailData != null) {
				RingDetailPlayDetailData detailData = (RingDetailPlayDetailData) mCurPlayDetailData;
				mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;
				// The saved row is restored when the player's item is not the one this page knows;
				// it is marked playing only while the player is PLAYING and the saved notification
				// item is current.
				if (item != mCurPlayItem || mCurPlayItem == null) {
					mCurPlayIndex = detailData.mCurPlayIndex;
					mCurPlayCategory = detailData.mCurPlayCat;
					mCurPlayRingResItem = detailData.mRingItem;
					mCurPlayComment = detailData.mComment;
					if (state == PlayState.PLAYING && PlayNotificationManager.instance().isCurrent(mCurNotificationRingItem)) {
						mCurPlayItem = item;
						if (mCurPlayCategory == 0) {
							if (mRingAdapter != null) {
								mRingAdapter.setPlayingPos(mCurPlayIndex);
								mRingAdapter.playingItem = mCurPlayItem;
								mRingAdapter.notifyDataSetChanged();
							}
						} else {
							if (mCommentAdapter != null) {
								mCommentAdapter.setPlayingPos(mCurPlayIndex);
								mCommentAdapter.playingItem = mCurPlayItem;
								mCommentAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				// Whatever the outcome, the saved notification item becomes current again.
				PlayNotificationManager.instance().setCurrent(mCurNotificationRingItem);
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			// Results of pages opened by the comment input are handed back to it.
			if (requestCode == 10001
					|| requestCode == 501
					|| requestCode == 503
					|| requestCode == 502
					|| requestCode == 10010
					) {
				mCommentView.handleActivityResult(requestCode, resultCode, data);
			}


			// 103 is the request code given to SetLocalRingDialog: the chosen contact goes into
			// the open dialog, which refreshes; a result without a contact ends here.
			if (requestCode == 103 && data != null) {
				if (mSetLocalRingDlg != null) {
					ContactInfo contact = (ContactInfo) data.getBundleExtra("extra_intent_name")
							.getSerializable("extra_bundle_name");
					if (contact == null) {
						return;
					}
					mSetLocalRingDlg.setContact(contact);
					mSetLocalRingDlg.refresh();
				}

				if (mOperateRingType == OPRTYPE_DETAILRING) {
					analysePlatfromRing(RingStat.OPT_SET_CONTACT_RING);
					analyseSearchDetail("14");
				}
			}else if (requestCode == SEND_SONG_REQUESTCODE) {
				PlayerService player = getPlayer();
				PlayState state = player.core.getState();

				mTempPlayNotiItem= PlayNotificationManager.getInstance(mContext).currentItem;
				// Playback carried over from the send page counts as the header's when it is the
				// header ring or the send page's own "freesendfragment" item; the header then
				// shows playing and the notification is re-tagged "ringdetail".
				if ((state == PlayState.PREPARE || state == PlayState.PLAYING)
						&& ( (mCurPlayCategory == -2 && mCurPlayIndex == -2) ||
								(mTempPlayNotiItem != null && "freesendfragment".equalsIgnoreCase(mTempPlayNotiItem.tag)))) {
					mCurPlayCategory = -2;
					mCurPlayIndex = -2;
					mCurPlayItem = player.currentItem;
					onPlayerStarted();
					mTempPlayNotiItem= PlayNotificationManager.getInstance(mContext).currentItem;
					if (mTempPlayNotiItem != null) {

						mCurNotificationRingItem = new PlayNotificationItem("ringdetail", mTempPlayNotiItem);
						PlayNotificationManager.getInstance(mContext).show(mCurNotificationRingItem);
					}
				}
				else {
					// Otherwise the notification is shown again under its own tag, and the header
					// stays idle.
					if (mTempPlayNotiItem != null) {
						mCurNotificationRingItem = new PlayNotificationItem(mTempPlayNotiItem.tag, mTempPlayNotiItem);
						PlayNotificationManager.getInstance(mContext).show(mCurNotificationRingItem);
					}
				}
			}else if (requestCode==REQUEST_CODE_LOGIN_LIKEUSER ) {
				// Return from the follow login: mIsLoginResume keeps onResume from overwriting the
				// state enjoy sets next.
				mIsLoginResume = true;
				enjoy();
			}

		} else if (requestCode == 103
				&& resultCode == 1) {
			// Result code 1 for request 103 shows the contact-ring failure toast.
			mIsActive = true;
			toast("对不起，由于某种原因设置联系人来电失败了");
		}


	}

	/**
	 * Sets the detail ring as colour ring through the base setColorRing; which stats go first
	 * depends on isNormalCR. Opened from "mywork", true is passed as the second argument.
	 */
	protected void onSetColorRing( ) {
		if(mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
			mOperateRingType= OPRTYPE_DETAILRING;
			if(mRingWithLinkResult.mRingResItem.isNormalCR()) {
				analyseSearchDetail("8");
				analyseNewStat("205");
			}else {
				analyseSearchDetail("5");
				analyseNewStat("201");
			}
			setColorRing(mRingWithLinkResult.mRingResItem, "mywork".equals(mFromType), OPRTYPE_DETAILRING);
		}
	}

	/**
	 * Stops and drops the single shared downloader; new downloads, row switches and page changes
	 * call it first.
	 */
	final void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
	}

	private boolean isDownloading() {
		return mWebDownload != null && mDownloadState == 1;
	}
	/**
	 * Downloads mCurDownloadRingItem into the ring download folder under its title. No URL means
	 * no download. The downloader reports back through the DownloadInfoListener methods below.
	 */
	protected void startDownload() {
		String urlStr = getDownloadUrl(mCurDownloadRingItem);
		if (urlStr == null) {
			return;
		}
		String name = getRingTitle(mCurDownloadRingItem, urlStr);
		mMusicItem = new WebMusicItem();
		mMusicItem.setFileDownloadUrl(urlStr);
		mMusicItem.setFileName(name);
		mWebDownload = new WebDownloader(mMusicItem, mContext, DownloadPathHelper.getRingDownloadDir(),
				true);
		mWebDownload.setDownloadInfoListener(this);
		mWebDownload.startAsync();
		mProgressTick = 0;
	}

	/**
	 * Marks the header's download button as done when a non-empty local path is given, hides the
	 * progress row and hands the path to showSetLocalRingDialog, which checks that the file
	 * exists. Runs on the UI thread.
	 */
	@Override
	public void onDownloadRingring(final String localPath) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 更新下载按钮状态
				if (StringUtils.isNotEmpty(localPath)) {
					mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, 2130837715, 0, 0);
					mBtnDownload.setClickable(false);
					mBtnDownload.setText("已下载");
				}
				mDownLayout.setVisibility(View.GONE);
				mBizLayout.setVisibility(View.VISIBLE);
				showSetLocalRingDialog(localPath);
			}
		});
	}

	/**
	 * Marks the download as running (state 1), which isDownloading and the header's download
	 * control rely on.
	 */
	@Override
	public void onDownloadStarted(WebMusicItem musicItem) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// 更新下载图标点击状态
				mDownloadState = 1;
				mDownCtrl.setImageResource(2130837618);
				mDownProgressTv.setText("0%");
			}
		});

	}

	int mProgressTick = 0;

	/**
	 * Sizes are read on the calling thread and drawn on the UI thread. Example: 300000 of 1200000
	 * bytes gives 25, shown as "25%"; an unknown total shows 0. Comment and recommend rows get the
	 * raw sizes through their adapters instead.
	 */
	@Override
	public void onProgress(WebMusicItem musicItem) {
		if (musicItem == null)
			return;
		if (mActivity == null)
			return;
		final int current = musicItem.getCurrentDownloadingSize();
		final int total = musicItem.getFileLength();
		LogUtil.log("devtester", "下载进度：" + current + " / " + total);
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int progress;
				if (total <= 0) {
					progress = 0;
				} else {
					progress = current * 100 / total;
				}
				if (mOperateRingType == OPRTYPE_COMMENTRING) {
					if (mCommentAdapter != null) {
						mCommentAdapter.setProgress(current, total);
					}
				} else if (mOperateRingType == OPRTYPE_RECOMRING) {
					if (mRingAdapter != null) {
						mRingAdapter.setProgress(current, total);
					}
				} else {
					mDownBar.setProgress(progress);
					mDownProgressTv.setText(progress + "%");
				}
			}
		});

	}

	/**
	 * Only an error that ends the download resets the view; other errors are ignored here.
	 */
	@Override
	public void onError(final boolean isDownloadOver) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isDownloadOver) {
					downloadError();
				}
			}
		});
	}

	@Override
	public void onSdcardSpaceError() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downloadError();
			}
		});
	}

	@Override
	public void onSdcardInvalid() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				downloadError();
			}
		});
	}

	/**
	 * Resets the owning view after a failed download: list rows clear their progress and state;
	 * the header marks state 2, hides its progress row and shows the same icon as a stopped
	 * download.
	 */
	final void downloadError() {
		if (mOperateRingType == OPRTYPE_COMMENTRING) {//一级下载
			if (mCommentAdapter != null) {
				mCommentAdapter.setProgress(0, 0);
				mCommentAdapter.setDownloadState(0);
			}

		}else if (mOperateRingType == OPRTYPE_RECOMRING) {
			if (mRingAdapter != null) {
				mRingAdapter.setProgress(0, 0);
				mRingAdapter.setDownloadState(0);
			}
		} else if (mOperateRingType == OPRTYPE_DETAILRING) {
			mDownloadState = 2;
			mDownLayout.setVisibility(View.GONE);
			mBizLayout.setVisibility(View.VISIBLE);
			mDownCtrl.setImageResource(2130837619);
		}
	}


	/**
	 * Fills the header bar to its maximum and shows "100%".
	 */
	public void onProgressMax() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mDownBar.setProgress(mDownBar.getMax());
				mDownProgressTv.setText("100%");
			}

		});
	}

	/**
	 * Reports the download to the server, then resets the owning view; for the header it marks the
	 * ring as downloaded and opens the set-ring dialog on the file in the download folder.
	 */
	@Override
	public void onDownloadCompleted() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					updateDownloadTimes();

					if (mOperateRingType == OPRTYPE_COMMENTRING) {
						if (mCommentAdapter != null) {
							mCommentAdapter.setProgress(0, 0);
							mCommentAdapter.setDownloadState(0);
						}
					} else if (mOperateRingType == OPRTYPE_RECOMRING) {
						if (mRingAdapter != null) {
							mRingAdapter.setProgress(0, 0);
							mRingAdapter.setDownloadState(0);
						}
					} else if (mOperateRingType == OPRTYPE_DETAILRING) {
						mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, 2130837715, 0, 0);
						mBtnDownload.setClickable(false);
						mBtnDownload.setText("已下载");
						mDownLayout.setVisibility(View.GONE);
						mBizLayout.setVisibility(View.VISIBLE);
						showSetLocalRingDialog(DownloadPathHelper.getRingDownloadDir() + mMusicItem.getFileName());
					}
				}

			});
		}
	}

	/** 设铃声（非仅下载）的铃声文件已在本地：弹出设置铃声对话框，选联系人时以请求码 103 返回。 */
	final void showSetLocalRingDialog(String path) {
		// No dialog for a download-only run, a list download, no ring, or a path that is empty or
		// not on disk.
		if (mOnlyDown || mOperateRingType != OPRTYPE_DETAILRING || mCurDownloadRingItem == null
				|| StringUtils.isEmpty(path) || !new File(path).exists()) {
			return;
		}
		// Request code 103 comes back through onActivityResult with the chosen contact.
		mSetLocalRingDlg = new SetLocalRingDialog(mActivity, null, 103, mCurDownloadRingItem, path,
				new File(path).getName(), mUIHandler, this);
		mSetLocalRingDlg.listener = new SetLocalRingDialog.SetLocalRingListener() {
			@Override
			public void onSetSuccess(int type) {
			}

			@Override
			public void onSetFailed(int type) {
				hintSetLocalRingFaild(type);
			}

			@Override
			public void onCancelSet() {
			}
		};
		mSetLocalRingDlg.show();
	}

	/**
	 * Reports one download of the ring through the pool, with no listener; no ring means no
	 * report.
	 */
	final void updateDownloadTimes() {
		if (mCurDownloadRingItem != null) {
			ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
			SetLocalRingRequest req = new SetLocalRingRequest(configInfo.getUserId(), mCurDownloadRingItem.getId(),
					mCurDownloadRingItem.getType(), "4", null, null);
			BackgroundRequestPool pool = MyApplication.getInstance().getRequestPool();
			if (pool != null) {
				pool.submit(req, null, null, null);
			}
		}

	}

	/**
	 * Puts the dialog back to its start state and shows a toast for failure types 1 to 3; other
	 * types only reset the dialog.
	 */
	final void hintSetLocalRingFaild(int nResult) {
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.reset();
			mSetLocalRingDlg.refresh();
		}

		switch (nResult) {
		case 1:
			mActivity.toast(2131493663);
			break;

		case 2:
			mActivity.toast(2131493662);
			break;

		case 3:
			mActivity.toast(2131493664);
			break;

		default:
			break;
		}
	}

	/**
	 * Fills the header from the first detail result: duration, title, author or singer line,
	 * business buttons, comment input, first-view stats, the downloaded state and a preload of the
	 * share picture.
	 */
	private void initViewDatas() {
		if (mRingWithLinkResult != null) {
			RingResItem item = mRingWithLinkResult.mRingResItem;
			if (item != null) {
				// Only while the player has not given a length. Example: "03:25" becomes 205000
				// ms.
				if (mDuration <= 0) {
					if (!StringUtils.isEmpty(item.mDuration)) {
						mDuration = formatDuration(item.mDuration);
					} else {
						mDuration = 0;
					}
				}
				String title = item.getTitle();
				if (StringUtils.isNotEmpty(title)) {
					mTitleTV.setVisibility(View.VISIBLE);
					mTitleTV.setTextWithOptions(title, 0, false, false);
				} else {
					mTitleTV.setVisibility(View.GONE);
				}

				mAuthorItem = mRingWithLinkResult.mAuthor;

				// An empty description falls back to the introduction.
				String desc = item.mRingResDesc;
				if (StringUtils.isEmpty(desc)) {
					desc = item.mIntroduction;
				}
				// Author row only for cool-ring resources; other rings show a singer line from
				// formatSingerDesc and no author.
				if (item.isCoolRingRes()) {
					if (StringUtils.isNotEmpty(desc)) {
						mSongDesTv.setVisibility(View.VISIBLE);
						mSongDesTv.setText(desc);
					} else {
						mSongDesTv.setVisibility(View.GONE);
					}
					if (mAuthorItem == null) {
						mAuthorLayout.setVisibility(View.GONE);
					} else {
						String username = mAuthorItem.mUserName;
						if (!StringUtils.isEmpty(username)) {
							mAuthorLayout.setVisibility(View.VISIBLE);
							loadUserIcon();
							String userId = mAuthorItem.mUserId;
							setUserNameAndGender(username, mAuthorItem.getGender(), mAuthorItem.getSign());

							// The follow button hides for the user's own works and for authors
							// without an id.
							if (!judgeIsMe(userId) && !StringUtils.isEmpty(userId)) {
								mLikeOtherTv.setVisibility(View.VISIBLE);
								mIsUserLiked = MyApplication.getInstance().isFollowing(userId);
								initLikeOtherStatus(mIsUserLiked);
							} else {
								mLikeOtherTv.setVisibility(View.GONE);
							}
						} else {
							mAuthorLayout.setVisibility(View.GONE);
						}
					}
				} else {
					String singerDesc = AndroidVersionUtil.formatSingerDesc(item.mSinger, desc);
					if (StringUtils.isNotEmpty(singerDesc)) {
						mSongDesTv.setVisibility(View.VISIBLE);
						mSongDesTv.setText(singerDesc);
					} else {
						mSongDesTv.setVisibility(View.GONE);
					}
					mAuthorLayout.setVisibility(View.GONE);
				}
				updateBusinessView(item);
				updateLabelView();

				setCommentViewData();

				// Runs once per page: the location path gains "|铃声详情" and the first view is
				// reported.
				if (!mHasAnalyseDetail) {
					mLoc = mLoc + "|铃声详情";
					mLocId = "70000";
					mLocName = "铃声详情";
					analyseNewStat("1");
					analyseSearchDetail("24");
					mHasAnalyseDetail = true;

				}
				mCommentView.setVisibility(View.VISIBLE);
				// A ring already on disk gets a disabled "已下载" button, so it cannot be downloaded
				// again from here.
				LocalFileChecker cacheHelp = new LocalFileChecker();
				String musicPath = this.getRingPath(item, item.getAudioUrl());
				if (cacheHelp.isDownloaded(mActivity, musicPath)) {
					mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, 2130837715, 0, 0);
					mBtnDownload.setClickable(false);
					mBtnDownload.setText("已下载");
				} else {
					mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, 2130837712, 0, 0);
					mBtnDownload.setClickable(true);
					mBtnDownload.setText("下载");
				}
				loadShareImg(item.getPicUrl());
			}
		}
	}

	/**
	 * False when either id is null or empty, so a missing id never counts as the same user.
	 */
	private boolean judgeIsMe (String authorId) {
		boolean isMe = false;
		if(authorId != null && !"".equals(authorId)) {
			String id = AppSession.getInstance().getConfigInfo().getUserId();
			if(id != null && !"".equals(id)) {
				isMe = id.equals(authorId);
			}
		}
		return isMe;
	}

	/**
	 * Sets name and gender icon; an empty signature hides its line.
	 */
	private void setUserNameAndGender(String username, ViewHelper.Gender gender, String sign) {
		mAuthorTv.setText(username);
		ViewHelper.setGenderIcon(mAuthorTv,gender,0,0);
		if (StringUtils.isEmpty(sign)) {
			mAuthorSignTv.setVisibility(View.GONE);
		} else {
			mAuthorSignTv.setVisibility(View.VISIBLE);
			mAuthorSignTv.setText(sign);
		}
	}


	/**
	 * Shows the business buttons the ring allows: send, download with set-ring, like with its
	 * count, and the colour-ring button. Works opened from "mywork" always get a clickable
	 * colour-ring button; others need isCanSetColorRing for the logged-in operator, 0 when logged
	 * out.
	 */
	private void updateBusinessView(RingResItem ringResItem) {
		if (ringResItem == null) {
			return;
		}

		if (ringResItem.isCanSend()) {
			mSendSong.setVisibility(View.VISIBLE);
		} else {
			mSendSong.setVisibility(View.GONE);
		}

		if (ringResItem.isCanSetLocal()) {
			mBtnDownload.setVisibility(View.VISIBLE);
			mBtnSetRing.setVisibility(View.VISIBLE);
		} else {
			mBtnDownload.setVisibility(View.GONE);
			mBtnSetRing.setVisibility(View.GONE);
		}

		if (ringResItem.isLike()) {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, 2130837727, 0, 0);

		} else {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, 2130837726, 0, 0);
		}
		// The count shown is the server count plus mMeLikeCount.
		mBtnLikeTv.setText(getShowStr(ringResItem.getLikeCount(), mMeLikeCount));

		int nOptType = 0;
		ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
		if (configInfo != null && configInfo.isLogin()) {
			nOptType = configInfo.getOperator();
		}
		if ("mywork".equals(mFromType) && ringResItem != null) {
			mBtnColorRingTv.setCompoundDrawablesWithIntrinsicBounds(0, 2130837704, 0, 0);
			mBtnColorRingTv.setClickable(true);
			ColorRingIconHelper.apply(mContext, mBtnColorRingTv, mBtnColorRingTv, false);
			mBtnColorRingTv.setText(getRingCountStr(ringResItem));
		} else if (ringResItem != null && ringResItem.isCanSetColorRing(nOptType)) {
			mBtnColorRingTv.setVisibility(View.VISIBLE);
			mBtnColorRingTv.setText(getRingCountStr(ringResItem));
			if (ringResItem.isCoolRingRes()) {
				ColorRingIconHelper.apply(mContext, mBtnColorRingTv, mBtnColorRingTv, false);
			}
		} else {
			mBtnColorRingTv.setVisibility(View.GONE);
		}
	}

	private void updateLabelView() {
	}

	private int getLabelWidth(String label) {
		int width = 0;
		if (!StringUtils.isEmpty(label)) {
			if (mLabelTextPaint == null) {
				mLabelTextPaint = new Paint();
				mLabelTextPaint.setTextSize(DensityUtil.spToPx(14.0f, mContext));
				mLabelTextLeftMargin = DensityUtil.dpToPx(24.0f, mContext);
			}
			width = (int) mLabelTextPaint.measureText(label, 0, label.length()) + mLabelTextLeftMargin;
		}
		return width;
	}

	private void setCommentViewData() {
		if (mRingWithLinkResult != null) {
			RingResItem ringResItem = mRingWithLinkResult.mRingResItem;
			if (ringResItem != null) {
				mCommentView.setResName(ringResItem.getTitle());
				String text = String.format("评论%s:", ringResItem.getTitle());
				mCommentView.setHint(text);
				mCommentView.refreshLayout();
			}
		}
	}

	KuRingCommentView mCommentView;

	/**
	 * Turns the first comment page carried by the detail reply into mRingCommentResult, copying
	 * status and paging, so requestMoreComment continues from that page.
	 */
	private void initCommentAdapter() {
		if (mRingWithLinkResult != null) {
			mRingCommentResult = new QueryCommentV5Result();
			mRingCommentResult.setStatus(mRingWithLinkResult.getStatus());
			mRingCommentResult.setReturnCode(mRingWithLinkResult.getReturnCode());
			mRingCommentResult.setReturnDesc(mRingWithLinkResult.getReturnDesc());

			mRingCommentResult.setTotal(mRingWithLinkResult.getTotal());
			mRingCommentResult.setPageCount(mRingWithLinkResult.getPageCount());
			mRingCommentResult.setPageId(mRingWithLinkResult.getPageId());
			mRingCommentResult.setPageIndex(mRingWithLinkResult.getPageIndex());
			mRingCommentResult.setPageSize(mRingWithLinkResult.getPageSize());
			// Assigned, not copied: the detail result and the comment result hold the same list
			// object.
			mRingCommentResult.mCommentList = mRingWithLinkResult.mCommentList;

			setCommentAdapter(mRingCommentResult.mCommentList);
			if(mRingCommentResult != null && mRingCommentResult.hasMore()) {
				mPullCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mPullCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	/**
	 * Builds a fresh adapter for each new list, with this class as its callback. An empty or null
	 * list gets a 150 dp empty row. All groups are expanded so replies show.
	 */
	private void setCommentAdapter(List<CommentItem> list) {
		mCommentAdapter = new CommentListAdapter(mActivity, mCommentListView, list);
		mCommentAdapter.listener = this;
		mPullCommentListView.setVisibility(View.VISIBLE);
		if (list == null || list.size() <= 0) {
			int height = DensityUtil.dpToPx(150, MyApplication.getInstance());
			mCommentAdapter.setEmptyHeight(height);
		}
		mCommentListView.setAdapter(mCommentAdapter);
		int size = mCommentListView.getCount();
		for (int i = 0; i < size; i++) {
			mCommentListView.expandGroup(i);
		}
	}


	/**
	 * Colour-ring button label. An empty or "0" count gives the plain label; any other count is
	 * formatted into the counted template. Cool-ring resources get one of two suffixes, chosen by
	 * isVipUser.
	 */
	private String getRingCountStr(RingResItem ringResItem) {
		String s = "";
		if (ringResItem == null) {
			return s;
		}

		String countStr = ringResItem.mDiyRingCount;
		if (StringUtils.isEmpty(countStr)) {
			countStr = "0";
		}
		s = mContext.getResources().getString(2131493936);
		if (!countStr.equalsIgnoreCase("0")) {
			String str = mContext.getResources().getString(2131493937);
			s = String.format(Locale.getDefault(), str, NumberFormatter.formatCount(countStr));
		}

		if (ringResItem.isCoolRingRes()) {
			if(isVipUser()) {
				s = s + mContext.getString(2131493138);
			}else {
				s = s + mContext.getString(2131493889);
			}
		}

		return s;
	}

	/**
	 * VIP here means isDiyRingUser2 on the current config; no config means false.
	 */
	private boolean isVipUser() {
		ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
		return configInfo != null && configInfo.isDiyRingUser2();
	}

	/***************************************************************************
	 * 播放进度 update
	 */

	final void updatePlayDuration() {
		// One timer tick, run on the UI thread. If the header no longer owns playback it cancels
		// the timer. Example: position 12300 of 30000 gives progress 410 of 1000 and remain (17700
		// + 999) / 1000 = 18, shown as "00:18".
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mCurPlayCategory != -2) {
					if (mOpertaer != null) {
						mOpertaer.cancel();
					}
				} else {
					int current = getPlayer().core.getCurrentPosition();
					int total = mDuration;
					// The long cast keeps current * 1000 from overflowing an int; an unknown
					// length shows 0.
					mPlayBar.setProgress(total > 0 ? (int) ((long) current * 1000 / total) : 0);
					// Adding 999 rounds the remaining seconds up; past the end the value is
					// clamped to 0.
					int remain = (total - current + 999) / 1000;
					if (remain < 0) {
						remain = 0;
					}
					int min = remain / 60;
					int second = remain % 60;
					String minStr = min > 9 ? String.valueOf(min) : "0" + min;
					String secondStr = second > 9 ? String.valueOf(second) : "0" + second;
					mDurationTv.setText(minStr + ":" + secondStr);
				}
			}
		});
	}

	/**
	 * Normal authors open the user page with an AccountInfo built from the author, exclusive
	 * authors the exclusive page; authors of neither kind, or without an id, open nothing.
	 */
	private void onClickAuthor(AuthorItem authorItem) {
		if(authorItem.isNormalAuthor() && StringUtils.isNotEmpty(authorItem.mUserId)) {
			AccountInfo bindInfo = new AccountInfo(authorItem);
			Intent aIntent = new Intent(mActivity, UserMainPageActivity.class);
			aIntent.putExtra("bindinfo", bindInfo);
			aIntent.putExtra("isme", false);
			mActivity.startActivity(aIntent, 2131034177, 2131034180);
		} else if (authorItem.isExculsiveAuthor() && StringUtils.isNotEmpty(authorItem.mUserId)) {
			Intent aIntent = new Intent(mActivity, ExclusiveMainPageActivity.class);
			aIntent.putExtra("userid", authorItem.mUserId);
			mActivity.startActivity(aIntent, 2131034177, 2131034180);
		}
	}

	/**
	 * Likes or unlikes the detail ring. The icon, count and item flag change at once; the pool
	 * request carries a hint that onSetOrCancelLikeFailed shows when undoing. Logged out,
	 * login(14) is called and handleOtherCommand(14) runs this again.
	 */
	private void onClickLike() {
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info == null || info.isNotLogin()) {
			login(14);
		} else {
			if (mRingWithLinkResult != null) {
				RingResItem item = mRingWithLinkResult.mRingResItem;
				if (item != null) {
					// mIsRingEnjoy keeps the old state; the request sends its opposite.
					mIsRingEnjoy = item.isLike();
					item.setLike(!mIsRingEnjoy);

					if (mIsRingEnjoy) {
						mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, 2130837726, 0, 0);
						mMeLikeCount--;
					} else {
						mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, 2130837727, 0, 0);
						mMeLikeCount++;
					}

					mBtnLikeTv.setText(getShowStr(item.getLikeCount(), mMeLikeCount));
					BackgroundRequestPool pool = MyApplication.getInstance().getRequestPool();
					ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
					String userId = configInfo.getUserId();
					SetOrCancelLikeRequest req = new SetOrCancelLikeRequest(userId, item.getId(), item.getType(), !mIsRingEnjoy);
					String resultHint = mIsRingEnjoy ? String.format(Locale.getDefault(),
							"由于网络原因，取消收藏\"%s\"失败", item.getTitle()) : String.format(Locale.getDefault(),
									"由于网络原因，收藏\"%s\"失败", item.getTitle());
					pool.submit(req, resultHint, "0", this);
				}
			}
		}
	}



	/**
	 * Pool replies: block 133 is the like request, 145 the follow request. A failed or missing
	 * result goes through onBackgroundPoolRequestError, which undoes the change made before
	 * sending.
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult arg0, int block, String resultHint,Object extradata) {
		switch (block){
			case 133: // 收藏/取消收藏
				if (arg0!=null && !arg0.requestFailed()) {
					AccountHelper.getInstance().setLiked(mIsRingEnjoy);
					AccountHelper.getInstance().setLikedFlag(!mIsRingEnjoy);
					// Not liked before means the ring is now liked: the like stat goes to the
					// platform or to the search and new-stat reporters depending on the opener; an
					// unlike reports "7".
					if (!mIsRingEnjoy) {
						if ("column".equals(mFromType) || "rank".equals(mFromType) || "choice_ring".equals(mFromType)
								|| "mywork".equals(mFromType) || "mystore".equals(mFromType)) {
							analysePlatfromRing(RingStat.OPT_LIKE);
						} else {
							analyseSearchDetail("26");
							analyseNewStat("6");
						}
					} else {
						analyseNewStat("7");
					}
				} else {
					onBackgroundPoolRequestError(-1, block, resultHint,extradata);
				}
				break;
			case 145: // 关注/取消关注
				if (arg0!=null && !arg0.requestFailed()) {
					mUIHandler.post(new Runnable() {

						@Override
						public void run() {
						}
					});
				}else {
					onBackgroundPoolRequestError(-1, block, resultHint,extradata);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The undo is posted to the UI handler: block 133 restores the like, 145 the follow state.
	 */
	@Override
	public void onBackgroundPoolRequestError(int arg0, final int block, final String resultHint,final Object extradata) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				switch (block){
					case 133:
						onSetOrCancelLikeFailed(resultHint, extradata);
						break;
					case 145:
						onSetOrCancelLikeOtherFailed(resultHint, extradata);
						break;
					default:
						break;
				}
			}
		});

	}
	/**
	 * Flips the follow state back, restores MyApplication's follow set and shows the hint.
	 */
	final void onSetOrCancelLikeOtherFailed( String resultHint,final Object extradata) {
		if (mAuthorItem != null) {
			mIsUserLiked = !mIsUserLiked ;
			if(!mIsUserLiked) {
				MyApplication.getInstance().unfollowUser(mAuthorItem.mUserId);
			} else {
				MyApplication.getInstance().followUser(mAuthorItem.mUserId);
				FlowerCollector.onEvent(mContext, "interestuser_at_ringdetail");
			}
			initLikeOtherStatus(mIsUserLiked);
		}
		toast(resultHint);
	}

	/**
	 * Flips the like back. Example: count 12, like tapped: liked, delta +1, "收藏(13)"; on failure
	 * it returns to unliked, delta 0, "收藏(12)".
	 */
	final void onSetOrCancelLikeFailed(String resultHint, Object extradata) {
		RingResItem item = mRingWithLinkResult.mRingResItem;
		item.setLike(!item.isLike());
		if (item.isLike()) {

			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, 2130837727, 0, 0);

			mMeLikeCount++;
		} else {

			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, 2130837726, 0, 0);

			mMeLikeCount--;
		}

		mBtnLikeTv.setText(getShowStr(item.getLikeCount(), mMeLikeCount));
		toast(resultHint);
	}

	/**
	 * Shares the ring's audio, page link and picture on channel 0, 1 or 6, releasing any earlier
	 * ShareHelper first. The channel stat fires only when isShare is true; other channel values
	 * only create the helper.
	 */
	private void share(int channel, RingResItem ringResItem, StatInfo stat, boolean isShare) {
		String title = ringResItem.getTitle();
		String audioUrl = ringResItem.getAudioUrl();
		String content = ringResItem.mSinger;
		String url = ShareUrlBuilder.build(ringResItem.getId()) ;
		ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback() {

			@Override
			public void onShareSuccess(int shareChannel) {
				// A finished share is reported to the server as a share ("3").
				requestForShareFormat(ringResItem);
			}

			@Override
			public void onShareFailed(int shareChannel) {
			}
		};
		if (mShareHelper != null) {
			mShareHelper.release();
			mShareHelper = null;
		}
		mShareHelper = new ShareHelper(mContext, ringResItem.getPicUrl());
		mShareHelper.setStatInfo(stat);
		if (channel == 1) {// 朋友圈
			if (isShare) {
				analyseUserOptStat(mLoc, ringResItem.getId(), NewStat.OBJTYPE_RING, "305", 0, null);
			}

			mShareHelper.shareAudioToWeixinCircle(title, content, audioUrl, url, shareCallback);
		} else if (channel == 0) {// 微信
			if (isShare) {
				analyseUserOptStat(mLoc, ringResItem.getId(), NewStat.OBJTYPE_RING, "303", 0, null);
			}

			mShareHelper.shareAudioToWeixin(title, content, audioUrl, url, shareCallback);
		} else if (channel == 6) {// qq好友
			if (isShare) {
				analyseUserOptStat(mLoc, ringResItem.getId(), NewStat.OBJTYPE_RING, "307", 0, null);
			}
			mShareHelper.shareToQq(title, ringResItem.getPicUrl(), url, content, shareCallback);
		}
	}

	/**
	 * Pool request with no listener, carrying the ring's audio URL and getDymId value.
	 */
	final void requestForShareFormat(RingResItem item) {
		if(item != null) {
			BackgroundRequestPool pool = MyApplication.getInstance().getRequestPool();
			ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
			SetLocalRingRequest req = new SetLocalRingRequest( configInfo.getUserId(),
					item.getId(), item.getType(),
					"3", item.getAudioUrl(),item.getDymId());

			pool.submit(req, null, null,null);
		}
	}

	/**
	 * 14 and 25 are the codes onClickLike and addRingCommentRequest give to login; here they rerun
	 * those actions, the comment with its stored target and parameter.
	 */
	@Override
	protected void handleOtherCommand(int type) {
		super.handleOtherCommand(type);
		switch (type) {
		case 14:
			onClickLike();
			break;
		case 25:
			addRingCommentRequest(mCurCommentItem, mCurReComment,mCurCommentParam);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses "m:ss" into ms, using the ASCII colon or, failing that, the full-width one. No colon,
	 * or a colon at index 0, gives 0; an unparsable part counts as 0. Example: "3:05" is (3 * 60 +
	 * 5) * 1000 = 185000.
	 */
	private int formatDuration(String string) {
		int duration = 0;
		int index = string.indexOf(":");
		if (index <= 0) {
			index = string.indexOf("：");
		}
		if (index > 0) {
			try {
				int min = IntUtil.parseInt(string.substring(0, index), 0);
				int second = IntUtil.parseInt(string.substring(index + 1, string.length()), 0);
				duration = (min * 60 + second) * 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return duration;
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case RESET_REFRESH_VIEW:
			mPullCommentListView.onRefreshComplete();
			break;
		case RESET_REFRESH_RINGVIEW:
			mRingListView.onRefreshComplete();
			break;
		case RESET_RINGLISTVIEW_TOP:
			mRingListView.getRefreshableView().setSelectionFromTop(0, 0);
			break;
		case RESET_COMLISTVIEW_TOP:
			mCommentListView.setSelectionFromTop(0, 0);
			break;
		// The cache is always kept as the error fallback, but shown only when no detail query is
		// in flight and nothing is shown yet.
		case CACHE_LOADED: {
			mLoadingCache = false;
			QueryRingWithLinkResult cache = (QueryRingWithLinkResult) msg.obj;
			if (cache != null && cache.mRingResItem != null) {
				mCacheRingWithLinkResult = cache;
				if (!mRequestingDetail && mRingWithLinkResult == null) {
					onRequestRingAndCommentSuccess(cache);
					dismissWaitDialog();
				}
			}
			break;
		}

		default:
			break;
		}
	}

	/***************************************************************************
	 * 彩铃 ColorRingListener, 评论
	 */

	private CommentItem getCommentRing(int pos) {
		// Null for any position outside the loaded comments.
		if (mRingCommentResult != null && pos >= 0 && pos < mRingCommentResult.size()) {
			return mRingCommentResult.getItem(pos);
		}
		return null;
	}

	/**
	 * Plays or stops the ring attached to comment pos. When it starts, the header resets to idle,
	 * a newly chosen row stops the shared download and may show the invalid-ring tip, and the
	 * notification takes the comment id as its tag.
	 */
	@Override
	public void onClickPlayRing(int pos ) {
		//播放列表中的 改成 停止
		CommentItem commentRing = getCommentRing(pos);
		if (commentRing != null && commentRing.mRingItem != null) {
			mCurPlayComment = commentRing;
			mCurPlayRingResItem = commentRing.mRingItem;

			if (playOrStop(commentRing.mRingItem, 1, pos) == 1) {
				if (mOpertaer != null) {
					mOpertaer.cancel();
					mOpertaer = null;
				}

				mPlayIV.setVisibility(View.VISIBLE);
				mPlayLoadBar.setVisibility(View.GONE);

				mPlayIV.setImageResource(2130838502);

				mPlayBar.setProgress(0);
				mDurationTv.setText("00:00");

				if (mCommentAdapter.playingPos != pos) {
					stopDownload();
					mCommentAdapter.setPlayingPos(pos);
					ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
					int nOptType = 0;
					if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
						nOptType = configInfo.getOperator();
					}
					if (!commentRing.mRingItem.isCanSetLocal()
							&& !commentRing.mRingItem.isCanSetColorRing(nOptType)) {
						toast(MyApplication.getInstance().getSettings().mInvalidRingTip);
					}
				}

				mCommentAdapter.playingItem = mCurPlayItem;

				mCurNotificationRingItem = new PlayNotificationItem(commentRing.mCommentId, commentRing.mRingItem.getId(), commentRing.mRingItem.getTitle(), commentRing.mRingItem.mSinger, commentRing.mRingItem);
				PlayNotificationManager.getInstance(mContext).show(mCurNotificationRingItem);

			}

		}
	}

	/**
	 * Opens or closes the action menu of comment pos after stopping the shared download; opening a
	 * ring usable neither way shows the invalid-ring tip.
	 */
	@Override
	public void onClickOpenRingMenu(int pos) {
		CommentItem commentRing = getCommentRing(pos);
		if (commentRing != null && commentRing.mRingItem != null) {
			stopDownload();
			if(mCommentAdapter.openMenuPos == pos) {
				mCommentAdapter.setOpenMenuPos(-1);
			}else {
				mCommentAdapter.setOpenMenuPos(pos);
				ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
				int nOptType = 0;
				if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
					nOptType = configInfo.getOperator();
				}
				if (!commentRing.mRingItem.isCanSetLocal()
						&& !commentRing.mRingItem.isCanSetColorRing(nOptType)) {
					toast(MyApplication.getInstance().getSettings().mInvalidRingTip);
				}
			}
		}
	}

	public void onClickEnjoyRing(final int pos) {
	}

	/**
	 * Colour-ring setting for a comment's ring, owned by the comment list.
	 */
	@Override
	public void onClickSetColorRing(int pos) {
		CommentItem commentRing = getCommentRing(pos);
		if (commentRing != null && commentRing.mRingItem != null) {
			mOperateRingType = OPRTYPE_COMMENTRING;
			setColorRing(commentRing.mRingItem, false, pos);
		}
	}

	/**
	 * Download-and-set for a comment's ring; progress goes to the comment adapter.
	 */
	@Override
	public void onClickDownload(int pos) {
		CommentItem commentRing = getCommentRing(pos);
		if (commentRing != null && commentRing.mRingItem != null) {
			stopDownload();
			final RingResItem item = commentRing.mRingItem;
			mCurDownloadRingItem = item;
			mDownResType = 0;
			mOperateRingType = OPRTYPE_COMMENTRING;
			setLocalRing("4", item);
		}
	}



	@Override
	public void onClickOnlyDownload(final int pos) {

	}



	@Override
	public void onClickShare(int pos) {
		CommentItem commentRing = getCommentRing(pos);
		if (commentRing != null && commentRing.mRingItem != null) {
			shareRingItem(commentRing.mRingItem,null,null);
		}
	}


	/**
	 * Adapter download state 1 means running: a tap stops it and marks it 2; otherwise a download
	 * starts for mCurDownloadRingItem.
	 */
	@Override
	public void onClickDownloadCtrl(int pos) {
		if (mCommentAdapter != null) {
			if (mCommentAdapter.downloadState == 1) {
				stopDownload();
				mCommentAdapter.setDownloadState(2);
			} else {
				mOperateRingType = OPRTYPE_COMMENTRING;
				startDownload();
				mCommentAdapter.setDownloadState(1);
			}
		}
	}

	/**
	 * Opens the comment ring's own detail page and keeps what onActivityResult needs to restore
	 * its play row on return.
	 */
	@Override
	public void onClickComment(int pos) {
		CommentItem commentRing = getCommentRing(pos);
		if (commentRing != null && commentRing.mRingItem != null) {
			gotoRingDetailActivity(commentRing.mRingItem, mCurPlayCategory, pos, true, null, null,
					null, null, null);

			mCurPlayDetailData = new RingDetailPlayDetailData(mCurPlayCategory, pos, null,
					new PlayNotificationItem(commentRing.mCommentId, commentRing.mRingItem.getId(),
							commentRing.mRingItem.getTitle(), commentRing.mRingItem.mSinger,
							commentRing.mRingItem), commentRing.mRingItem, commentRing);
		}
	}

	/***************************************************************************
	 * 评论输入
	 */
	private CommentItem mCurCommentItem;
	/**
	 * Reply being answered, or null; set with mCurCommentItem by the reply taps and cleared after
	 * a post or when the comment page is left.
	 */
	private ReComment mCurReComment;

	/**
	 * Starts a reply to a top-level comment: pictures are off for replies, and the row's bottom is
	 * saved so onSizeChanged can keep it above the keyboard.
	 */
	@Override
	public void onClickCommentToAdd(View view, int pos, CommentItem commentItem) {
		if(commentItem != null) {
			mCurCommentItem = commentItem;
			mCurReComment = null;
			mCommentView.setAddPicEnabled(false);
			String reply =String.format("回复%s:", commentItem.mUserName);
			mCommentView.setReplyTarget(reply);
			getCommentBotPos(view);
		}
	}


	/**
	 * Bottom of the tapped row in screen pixels. Example: top at 900 and height 160 give 1060.
	 */
	private void getCommentBotPos(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		mCommentBotPos = location[1] + view.getHeight();

		int[] etlocation = new int[2];

		mCommentView.getLocationOnScreen(etlocation);
	}

	/**
	 * Reply to a reply: both the parent comment and the reply being answered are kept for
	 * addRingCommentRequest.
	 */
	@Override
	public void onClickReCommentToAdd(View view, int pos, int recomPos, CommentItem commentItem,ReComment recom) {
		if(commentItem != null && recom != null) {
			mCurCommentItem = commentItem;
			mCurReComment = recom;
			mCommentView.setAddPicEnabled(false);
			String reply = String.format("回复%s:", recom.mUserName);
			mCommentView.setReplyTarget(reply);
			getCommentBotPos(view);
		}
	}

	@Override
	public void onClickAuthor(int pos, CommentItem commentItem) {
		if(commentItem != null && StringUtils.isNotEmpty(commentItem.mUserId)) {
			// User type "0" opens the user page, "1" the exclusive page; other types open nothing.
			if("0".equals(commentItem.mUserType)){
				AccountInfo bindInfo = new AccountInfo();
				bindInfo.mId = commentItem.mUserId;
				bindInfo.mNickName = commentItem.mUserName;
				bindInfo.mHeadPicUrl = commentItem.mUserHead;
				Intent aIntent = new Intent(mActivity, UserMainPageActivity.class);
				aIntent.putExtra("bindinfo", bindInfo);
				aIntent.putExtra("isme", false);
				mActivity.startActivity(aIntent, 2131034177, 2131034180);
			}else if("1".equals(commentItem.mUserType)) {
				Intent aIntent=new Intent(mActivity, ExclusiveMainPageActivity.class);
				aIntent.putExtra("userid", commentItem.mUserId);
				mActivity.startActivity(aIntent, 2131034177, 2131034180);
			}
		}
	}

	@Override
	public void onClickCommentAdd() {
	}

	/**
	 * Stops the player and sets the category to -1, so neither the header nor a list claims
	 * playback.
	 */
	@Override
	public void onClickCommentPlayRing() {
		stopPlayer();
		onPlayerStopped();
		mCurPlayCategory = -1;
	}


	/**
	 * Enlarges a comment picture: a preview dialog before Ice Cream Sandwich, otherwise a zoom
	 * into a full-screen view added once to the root layout. The thumbnail URI stored on the
	 * tapped view is passed along with the full URL.
	 */
	@Override
	public void onClickCommentPic(int pos, SimpleDraweeView view, CommentItem commentItem) {
		if ( commentItem != null &&StringUtils.isNotEmpty(commentItem.mImgUrl) ) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				new ImagePreviewDialog(mActivity, commentItem.mImgUrl).display();
			} else {
				if(mZoomImager == null) {
					mZoomImager = new ImageZoomHelper();
				}
				if(mExpandImageView == null) {
					mExpandImageView = (SimpleDraweeView) LayoutInflater.from(MyApplication.getInstance()).inflate(2130969062, null);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					mRootView.addView(mExpandImageView, params);
					mExpandImageView.setBackgroundColor(Color.BLACK);
					mExpandImageView.setVisibility(View.GONE);
				}

				Uri uri = (Uri)view.getTag(R.id.group_size_tag_data);
				String medium = uri != null ? uri.toString() : null;

				mZoomImager.expand(mRootView, view, mExpandImageView, medium, commentItem.mImgUrl);
			}
		}
	}
	/**
	 * 收回拉大的图片
	 * @return 是否收回了图片
	 */
	public boolean hideExpandImage() {
		// Collapses only when the zoom helper's state is 0.
		boolean ret = false;
		if(mZoomImager != null && mZoomImager.state == 0) {
			mZoomImager.collapse();
			ret = true;
		}
		return ret;
	}

	private SimpleDraweeView mExpandImageView;

	@Override
	public void onClickReCommentUser(int pos, int recomPos, ReComment reComment) {
		if(reComment != null && StringUtils.isNotEmpty(reComment.mUserId)) {
			if("0".equals(reComment.mUserType)){
				AccountInfo bindInfo = new AccountInfo();
				bindInfo.mId = reComment.mUserId;
				bindInfo.mNickName = reComment.mUserName;
				bindInfo.mHeadPicUrl = reComment.mUserHead;
				Intent aIntent = new Intent(mActivity, UserMainPageActivity.class);
				aIntent.putExtra("bindinfo", bindInfo);
				aIntent.putExtra("isme", false);
				mActivity.startActivity(aIntent, 2131034177, 2131034180);
			}else if("1".equals(reComment.mUserType)) {
				Intent aIntent=new Intent(mActivity, ExclusiveMainPageActivity.class);
				aIntent.putExtra("userid", reComment.mUserId);
				mActivity.startActivity(aIntent, 2131034177, 2131034180);
			}
		}
	}

	@Override
	public void onClickReCommentedUser(int pos, int recomPos, ReComment reComment) {
		if(reComment != null && StringUtils.isNotEmpty(reComment.mCommentedUserId)) {
			if("0".equals(reComment.mCommentedUserType)){
				AccountInfo bindInfo = new AccountInfo();
				bindInfo.mId = reComment.mCommentedUserId;
				bindInfo.mNickName = reComment.mCommentedUserName;
				Intent aIntent = new Intent(mActivity, UserMainPageActivity.class);
				aIntent.putExtra("bindinfo", bindInfo);
				aIntent.putExtra("isme", false);
				mActivity.startActivity(aIntent, 2131034177, 2131034180);
			}else if("1".equals(reComment.mCommentedUserType)) {
				Intent aIntent=new Intent(mActivity, ExclusiveMainPageActivity.class);
				aIntent.putExtra("userid", reComment.mCommentedUserId);
				mActivity.startActivity(aIntent, 2131034177, 2131034180);
			}
		}
	}
	/**
	 * Toggles a comment's replies. Shown and complete: hide and scroll to the comment. Shown but
	 * incomplete: fetch the next reply page. Hidden and complete: show. Hidden and incomplete:
	 * fetch the first reply page.
	 */
	@Override
	public void onClickReCommentGetMore(int pos, int recomPos, CommentItem commentItem) {
		if (commentItem != null) {
			if (commentItem.mShowAllRecom) {
				if(commentItem.hasGetAllRing()) {
					commentItem.mShowAllRecom = false;
					mCommentAdapter.notifyDataSetChanged();
					mCommentListView.setSelection(mCommentAdapter.getPositionOf(pos));
				} else {
					requestMoreRecom(commentItem);
				}
			} else {
				if(commentItem.hasGetAllRing()) {
					commentItem.mShowAllRecom = true;
					mCommentAdapter.notifyDataSetChanged();
				} else {
					requestReply(commentItem);
				}
			}
		}
	}

	@Override
	public void onClickCommentGoSelectActivity() {
		stopPlayer();
		onPlayerStopped();
	}

	private CommentParam mCurCommentParam;
	/**
	 * Keeps the parameter so handleOtherCommand(25) can resend it after login; the target comment
	 * and reply come from the last reply tap, or are null for a new comment.
	 */
	@Override
	public void onClickPost(CommentParam commentParam) {
		if(commentParam != null) {
			mCommentView.prepareSubmit();
			mCurCommentParam = commentParam;
			addRingCommentRequest(mCurCommentItem, mCurReComment,mCurCommentParam);
		}
	}

	@Override
	public void onClickDeleteRing() {
		mCommentView.clearPicSelection();
	}

	public boolean isShowAddPicRingComment() {
		return mCommentView.isAddPicLayoutShown();
	}

	public void hideShowAddPicRingComLayout() {
		mCommentView.hideAddPicLayout();
	}

	/***************************************************************************
	 * 评论请求
	 */

	private void addRingCommentRequest(CommentItem commentItem, ReComment recom, CommentParam commentParam) {
		// No commentItem posts a top-level comment; commentItem alone replies to it; with recom as
		// well it replies to that reply. Logged out, login(25) is called instead.
		if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
			ConfigInfo info = AppSession.getInstance().getConfigInfo();
			if (info == null || info.isNotLogin()) {
				login(25);
			} else {
				AddCommentRequest request = new AddCommentRequest();
				request.userId = info.getUserId();
				request.resId = mRingWithLinkResult.mRingResItem.getId();
				if(commentItem != null) {
					request.commentId = commentItem.mCommentId;
					if(recom != null) {
						request.reCommentId = recom.mCommentId;
					} else {
						request.reCommentId = null;
					}
				}
				request.content = commentParam.content;
				request.ringId = commentParam.ringId;
				request.ringName = commentParam.ringName;
				request.ringType = commentParam.ringType;
				request.picWidth = commentParam.picWidth;
				request.picUrl = commentParam.picUrl;
				request.picHeight = commentParam.picHeight;
				mRequestAddCommentHandler = HttpRequestSender.sendRequest(request, mCommentHttpListener, request.getTag());
				showWaitDialog(30 * 1000, true, request.getRequestId());
			}
		}
	}

	/**
	 * Adds the posted comment to the list. A new comment goes to the top; when addItem refuses it,
	 * a new result is built around it and a new adapter set. A reply is appended to the comment
	 * being answered. Input is cleared and stats sent; a result with neither part shows the
	 * failure toast.
	 */
	final void onAddRingCommentSuccess(AddCommentv5Result result) {
		if (result != null&& (result.mCommentItem != null || result.mReComment != null)) {
			if(result.mCommentItem != null) {
				CommentItem item = result.mCommentItem;
				if (mRingCommentResult != null && mRingCommentResult.addItem(0, item)) {
					mCommentAdapter.notifyDataSetChanged();
					int size = mCommentListView.getCount();
					for (int i = 0; i < size; i++) {
						mCommentListView.expandGroup(i);
					}
				} else {
					mRingCommentResult = new QueryCommentV5Result();
					mRingCommentResult.mCommentList = new ArrayList<CommentItem>();
					mRingCommentResult.addItem(0, item);
					setCommentAdapter(mRingCommentResult.mCommentList);
					if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
						mPullCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					} else {
						mPullCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
			} else if(mCurCommentItem != null && result.mReComment != null) {
				ReComment recom = result.mReComment;
				mCurCommentItem.addRecom(recom);
				mCommentAdapter.notifyDataSetChanged();
				int size = mCommentListView.getCount();
				for (int i = 0; i < size; i++) {
					mCommentListView.expandGroup(i);
				}
			}
			clearCommentData();

			analysePlatfromRing(RingStat.OPT_COMMENT);
			analyseSearchDetail("25");
			analyseNewStat("8");
		} else {
			toast("评论失败了~");
		}
	}

	private void clearCommentData() {
		mCommentView.clearInput();
		mCommentView.setAddPicEnabled(true);
		hideShowAddPicRingComLayout();
		mCurCommentItem = null;
		mCurReComment = null;
	}

	private CommentItem mCurPlayComment;

	/**
	 * Fetches the first page of replies for a comment; mCurGetMoreRecomItem marks where the reply
	 * goes.
	 */
	private void requestReply(CommentItem commentItem) {
		if(commentItem != null) {
			QueryReplyRequest request = new QueryReplyRequest(commentItem.mCommentId);
			mRequestCommentHandler = HttpRequestSender.sendRequest( request, mCommentHttpListener, request.getTag());
			mCurGetMoreRecomItem = commentItem;
			showWaitDialog(30 * 1000, true, request.getRequestId());
		}
	}

	/**
	 * An empty reply page changes nothing.
	 */
	final void onRequestRecomSuccess(QueryReplyResult result) {
		if (result != null&& result.size() > 0 && mCurGetMoreRecomItem != null) {
			mCurGetMoreRecomItem.mShowAllRecom = true;
			mCurGetMoreRecomItem.mRecomResult = result;
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Next reply page after the stored one; the fixed id routes the reply to
	 * onRequestMoreRecomSuccess.
	 */
	private void requestMoreRecom(CommentItem commentItem) {
		if (commentItem!=null && commentItem.mRecomResult != null  && commentItem.mRecomResult.hasMore()) {
			QueryReplyRequest req = new QueryReplyRequest(commentItem.mCommentId);
			req.setPageId(commentItem.mRecomResult.getPageId());
			req.setPageIndex(commentItem.mRecomResult.getPageIndex() + 1);
			req.setRequestId(REQUEST_TYPEID_GETMORE_RECOM);
			mRequestCommentHandler = HttpRequestSender.sendRequest( req, mCommentHttpListener, req.getTag());
			mCurGetMoreRecomItem = commentItem;
			showWaitDialog(30 * 1000, true, req.getRequestId());
		}
	}

	/**
	 * Merges paging into the comment's reply result and passes the new replies to filterAddRecom
	 * before redrawing.
	 */
	final void onRequestMoreRecomSuccess(QueryReplyResult result) {
		if (result != null&& result.size() > 0 && mCurGetMoreRecomItem != null) {
			mCurGetMoreRecomItem.mShowAllRecom = true;
			mCurGetMoreRecomItem.mRecomResult.merge(result);
			mCurGetMoreRecomItem.filterAddRecom(result.mRecommentList);
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	private void cancelRequestComment() {
		if (mRequestCommentHandler != null) {
			mRequestCommentHandler.cancel();
			mRequestCommentHandler = null;
		}
	}
	private void cancelAddCommentRequest() {
		if (mRequestAddCommentHandler != null) {
			mRequestAddCommentHandler.cancel();
			mRequestAddCommentHandler = null;
		}
	}

	/**
	 * After a colour-ring change, redraws the list on the current page and refreshes the header's
	 * buttons.
	 */
	@Override
	public void notifySetColorRingAdapter() {
		if (mViewPager.getCurrentItem() == 1) {
			if (mRingAdapter != null) {
				mRingAdapter.notifyDataSetChanged();
			}
		} else {
			if (mCommentAdapter != null) {
				mCommentAdapter.notifyDataSetChanged();
			}
		}

		if(mRingWithLinkResult != null) {
			updateBusinessView(mRingWithLinkResult.mRingResItem);//更新业务item的显示
		}
	}

	@Override
	public void onClickEmptyTip() {

	}

	/**
	 * Reports an operation only when the page came from a search; the search context comes from
	 * MyApplication's shared statParams, and no params means no report.
	 */
	public void analyseSearchDetail(String operatetype) {
		if ("search_hot".equals(mFromType) || "search_input".equals(mFromType) || "search_lenovo".equals(mFromType)||
				"search_ringlabel".equals(mFromType)|| "voice_search".equals(mFromType)) {
			if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
				RingResItem item = mRingWithLinkResult.mRingResItem;
				StatisticsHelper helper = StatisticsHelper.getInstance();
				StatParams param = MyApplication.getInstance().statParams;
				if (param != null) {
					helper.report(param.keyword, param.searchType, param.loc, param.locId, param.locName, item,
							param.pos, operatetype, param.pageIndex, null, null, param.searchId, param.recomToken);
				}
			}
		}
	}

	/**
	 * Reports an operation on the detail ring, at position mCurListPos, only for the openers
	 * listed.
	 */
	final void analyseNewStat(String opttype) {
		if ("msg".equals(mFromType) || "pic_album".equals(mFromType) || "video_album".equals(mFromType)
				|| "suit".equals(mFromType) || "seekring".equals(mFromType)
				 || "exclusive".equals(mFromType) ||  "ringdetail_recom".equals(mFromType)
				) {
			if(mRingWithLinkResult!=null&&mRingWithLinkResult.mRingResItem!=null){
				analyseRingOptStat(mRingWithLinkResult.mRingResItem, opttype,mCurListPos);
			}
		}

	}

	@Override
	public void onSetColorringSuccess(S_task_syncResult result, RequestStat stat, String type) {
		super.onSetColorringSuccess(result, stat, type);
		// Stats only for the header ring; type "2" reports one pair, any other type another.
		if (mOperateRingType == OPRTYPE_DETAILRING) {
			if ("2".equals(type)) {
				analysePlatfromRing(RingStat.OPT_SET_CR_SUCCESS);
				analyseSearchDetail("40");
			} else {
				analysePlatfromRing(RingStat.OPT_SET_OPTCR);
				analyseSearchDetail("41");
			}
		}
	}

	@Override
	public void onSetColorringOrderDiySuccess() {
		if (mOperateRingType == OPRTYPE_DETAILRING) {
			analysePlatfromRing(RingStat.OPT_ORDER_DIYRING);
			analyseSearchDetail("42");
		}
	}

	/**
	 * Re-reads the follow state on every resume except the one right after the follow login.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mIsLoginResume) {
			mIsLoginResume = false;
		} else if (mAuthorItem != null && StringUtils.isNotEmpty(mAuthorItem.mUserId)) {
			mIsUserLiked = MyApplication.getInstance().isFollowing(mAuthorItem.mUserId);
			initLikeOtherStatus(mIsUserLiked);
		}
	}

	/**
	 * After a pause, clears the play state unless the player still holds the very item this page
	 * started.
	 */
	@Override
	protected void refreshPlayListIfNecessary() {
		if (mIsPlayingWhenPause) {
			mIsPlayingWhenPause = false;
			PlayerService player = getPlayer();
			if (player != null) {
				PlayableItem item = player.currentItem;
				if (mCurPlayItem != null && item != null && mCurPlayItem == item) {
					return;
				}
			}
			onPlayerStopped();
		}
	}

	/**
	 * Another dialog's playback replaces ours: the views are reset and the comment adapter's
	 * playing item cleared.
	 */
	@Override
	public void onDialogPlayStart() {
		onPlayerStopped();
		if (mCommentAdapter != null) {
			mCommentAdapter.playingItem = null;
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Tells the opener whether the header ring is playing and the ring's like state.
	 */
	@Override
	public Intent getResultIntent() {
		Intent intent = new Intent();
		if (mCurPlayCategory == -2) {
			intent.putExtra(DETAILPLAY, true);
		}
		if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
			intent.putExtra("islike", mRingWithLinkResult.mRingResItem.isLike());
		}
		return intent;
	}

	/**
	 * Stops playback as destroyPlayer decides but returns false, leaving the key unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			destroyPlayer();
		}
		return false;
	}

	public void onBackBtnClick() {
		destroyPlayer();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	@SuppressLint("NewApi")
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * On a page change: recolour the tabs, stop the shared download, hide the comment input on
	 * page 1 or load comments when page 0 has none, then align the new page's list with the
	 * header's current offset.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onPageSelected(int position) {
		switchTabRes(position);
		stopDownload();
		if (position == 1) {
			restoreCommentStatus();
		} else if (position == 0) {
			if (mRingCommentResult == null || mRingCommentResult.size() <= 0) {
				requestCommentList();
			}
			mCommentView.setVisibility(View.VISIBLE);
		}
		// 切换页面时让新页面的列表与头部当前的偏移保持一致
		if (NEEDS_PROXY) {
			// Pre-Honeycomb alignment works from mLastY; nothing is done while it is 0, when
			// offset is 0, or when the list is already past its first row.
			int offset = mMinHeaderTranslation - mLastY;
			if (mLastY != 0) {
				if (position == 0) {
					if (offset == 0 || mCommentListView.getFirstVisiblePosition() > 0) {
						return;
					}
					mCommentListView.setSelectionFromTop(1, offset);
				} else {
					if (offset == 0 || mRingListView.getRefreshableView().getFirstVisiblePosition() > 0) {
						return;
					}
					mRingListView.getRefreshableView().setSelectionFromTop(1, offset);
				}
				mHeaderLayout.postInvalidate();
			}
		} else {
			// Example with a minimum of -620: a header at -300 gives offset -320, which is above
			// the minimum, so the list is set with row 0 at -300, matching the header.
			int translationY = (int) mHeaderLayout.getTranslationY();
			int offset = mMinHeaderTranslation - translationY;
			if (position == 0) {
				// A header at rest puts the list back at its top.
				if (translationY == 0) {
					mCommentListView.setSelectionFromTop(0, translationY);
				} else {
					int firstVisiblePosition = mCommentListView.getFirstVisiblePosition();
					if (offset != 0 || firstVisiblePosition <= 0) {
						if (offset > mMinHeaderTranslation) {
							mCommentListView.setSelectionFromTop(0, translationY);
						} else {
							mCommentListView.setSelectionFromTop(1, offset);
						}
					}
				}
			} else if (translationY == 0) {
				mRingListView.getRefreshableView().setSelectionFromTop(0, translationY);
			} else {
				int firstVisiblePosition = mRingListView.getRefreshableView().getFirstVisiblePosition();
				if (offset != 0 || firstVisiblePosition <= 0) {
					if (offset > mMinHeaderTranslation) {
						mRingListView.getRefreshableView().setSelectionFromTop(0, translationY);
					} else {
						mRingListView.getRefreshableView().setSelectionFromTop(1, offset);
					}
				}
			}
		}
	}

	/**
	 * Leaving the comment page drops any reply target, re-enables pictures, hides the input and
	 * restores its default hint.
	 */
	private void restoreCommentStatus() {
		mCurCommentItem = null;
		mCurReComment = null;
		mCommentView.setAddPicEnabled(true);
		mCommentView.setVisibility(View.GONE);
		setCommentViewData();
	}

	/**
	 * Fetches the first comment page behind a 30-second wait dialog; the reply comes back in
	 * onVolleyResponse.
	 */
	private void requestCommentList() {
		if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
			String ringId = mRingWithLinkResult.mRingResItem.getId();
			QueryCommentRequest req = new QueryCommentRequest(ringId);
			RequestSender.enqueue(req, this).execute();
			showWaitDialog(30 * 1000, true, req.getRequestId());
			if (mCommentAdapter != null) {
				mCommentAdapter.showHeader = false;
				mCommentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds a comment page, or an empty list for null; pull-up is on only while more pages exist.
	 */
	final void onRequestCommentSuccess(QueryCommentV5Result result) {
		mRingCommentResult = result;
		if (mRingCommentResult != null) {
			setCommentAdapter(mRingCommentResult.mCommentList);
		} else {
			setCommentAdapter(null);
		}
		if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
			mPullCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			mPullCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * Keeps the comment being answered above the keyboard by shifting the whole layout up.
	 * Example: row bottom 1500, title 120, visible bottom 1100, status bar 60 give offset 460, so
	 * top padding -460. A row above the visible bottom, or a hidden keyboard, resets the padding.
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int visibleBottom, int oldHeight, boolean isKeyboardShown) {
		if (mStatusBarheight == 0) {
			mStatusBarheight = ScreenUtil.getStatusBarHeight(mActivity);
		}
		// 键盘弹出时上移布局，避免遮挡被回复的条目
		if (mCommentBotPos > visibleBottom) {
			if (isKeyboardShown) {
				int offset = mCommentBotPos + mTitleHeight - visibleBottom - mStatusBarheight;
				mDetailLayout.setPadding(0, -offset, 0, 0);
			} else {
				mDetailLayout.setPadding(0, 0, 0, 0);
			}
		} else {
			mDetailLayout.setPadding(0, 0, 0, 0);
		}
	}

	RecomRingAdapter mRingAdapter;
	/**
	 * Recommend pages loaded so far; null until the first reply succeeds, so requestMoreRecomRes
	 * does nothing before that.
	 */
	private QueryRecomResResult mRecomResResult;


	/**
	 * Send-song flow, step 1: query the free-send themes; it continues in onThemeRequestComplte,
	 * onThemeLoadComplete and gotoSendSongActivity.
	 */
	private void onClickFreeSend() {
		mThemeRequestHelper = new ThemeRequester(mActivity, this);
		mThemeRequestHelper.start(true);
	}

	/**
	 * The wait dialog is shown through runOnUiThread, keyed by the request type.
	 */
	@Override
	public void onThemeRequestStart(final int type, boolean startPage) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showWaitDialog(30 * 1000, true, type);
			}
		});
	}

	/**
	 * Step 2: keeps one wait dialog under id 1101 for the theme download, takes the first theme of
	 * the reply and loads it through the shared SendSongThemeManager, which reports back to this
	 * class.
	 */
	@Override
	public void onThemeRequestComplte(FreeSendThemeResult result) {
		//加载文件
		if(mWaitDialog != null) {
			mWaitDialog.reset();
			mWaitDialog.dialogId = 1101;
		} else {
			showWaitDialog(30 * 1000, true, 1101);
		}

		mSendThemeResult = result;
		FreeSendTheme theme = mSendThemeResult.mFreeSendThemeList.get(0);

		mSendSongThemeManager = SendSongThemeManager.getInstance();
		mSendSongThemeManager.reset();
		mSendSongThemeManager.listener = this;
		mSendSongThemeManager.setTheme(theme);
		mSendSongThemeManager.loadTheme(theme.mThemeId);
	}

	/**
	 * Theme query failed: the dialog closes and the server's hint is shown.
	 */
	@Override
	public void onThemeRequestError(String errorCode, final String resultHint) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				toast(resultHint);
			}
		});
	}

	@Override
	public void onThemeNoMore() {
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
	}

	/**
	 * Step 3: the theme files are ready, so the send page opens.
	 */
	@Override
	public void onThemeLoadComplete(final SendSongThemeManager.ThemeDownloadTask loadedInfo) {
		//加载完成
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				gotoSendSongActivity(loadedInfo);
			}
		});
	}

	@Override
	public void onThemeLoadError(SendSongThemeManager.ThemeDownloadTask info) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				toast("主题加载失败");
			}
		});
	}

	@Override
	public void onThemeLoadStart(SendSongThemeManager.ThemeDownloadTask info) {
	}

	/**
	 * Opens the send page with the theme result and the ring. A list ring stops first; the header
	 * ring keeps playing, and the page is told so when the player is still PLAYING the same item.
	 * Column, rank and choice openers pass a from_type.
	 */
	final void gotoSendSongActivity(SendSongThemeManager.ThemeDownloadTask loadedInfo) {
		if ( !(mCurPlayCategory == -2 && mCurPlayIndex == -2)) {
			stopPlayer();
		}

		Intent intent = new Intent(mActivity, FreeSendActivity.class);
		intent.putExtra("share_work_theme_result", mSendThemeResult);
		intent.putExtra("share_work_item", mRingWithLinkResult.mRingResItem);
		intent.putExtra("share_work_from_type", 1);
		PlayState state = getPlayer().core.getState();
		PlayableItem playingItem = getPlayer().currentItem;
		if ((mCurPlayCategory == -2 && mCurPlayIndex == -2) && state == PlayState.PLAYING
				&& playingItem == mCurPlayItem) {
			intent.putExtra("share_work_is_playing", true);
		}

		if ("column".equals(mFromType)) {
			intent.putExtra("from_type", "from_column");
		} else if ("rank".equals(mFromType)) {
			intent.putExtra("from_type", "from_rank");
		} else if ("choice_ring".equals(mFromType)) {
			intent.putExtra("from_type", "from_choice_ring");
		}
		intent.putExtra("from_oid", mFromOctId);
		intent.putExtra("from_onm", mFromOctName);
		mActivity.startActivityForResult(intent, SEND_SONG_REQUESTCODE, 2131034177, 2131034180);
	}

	/**
	 * Platform stat for openers from column, rank, choice ring, my works or my store; the last
	 * three replace the pid with a fixed one.
	 */
	final void analysePlatfromRing(String opttype) {
		if ("column".equals(mFromType) || "rank".equals(mFromType) || "choice_ring".equals(mFromType)
				|| "mywork".equals(mFromType)|| "mystore".equals(mFromType)) {
			String pid = mFromPid;
			String type = null;
			if ("rank".equals(mFromType)) {
				type = RingStat.OT_RANK;
			} else if ("column".equals(mFromType)) {
				type = RingStat.OT_CATEGORY;
			} else if ("choice_ring".equals(mFromType)) {
				pid = "16";
				type = RingStat.OT_CHOICE_RING;
			} else if ("mywork".equals(mFromType)) {
				pid = "5";
				type = RingStat.OT_MY_WORKS;
			} else if ("mystore".equals(mFromType)) {
				pid = "5";
				type = RingStat.OT_MY_STOREING;
			}
			StatisticsHelper helper = StatisticsHelper.getInstance();
			helper.reportPlatform(mRingWithLinkResult.mRingResItem, pid, type, mFromOctId, mFromOctName, opttype);
		}
	}


	/**
	 * Right title-bar button: options dialog for the shown ring.
	 */
	public void onclickRightBtn() {
		if(mRingWithLinkResult != null) {
			new RingOptionDialog(mActivity, mRingWithLinkResult.mRingResItem).display();
		}
	}

	@Override
	public void onClickCommentAuthor(CommentItem commentItem) {
	}

	/**
	 * Reports an operation on a recommend row under the "|铃声推荐" location, with the ring's title
	 * and audio URL.
	 */
	final void analyseRecOptStat(RingResItem ringResItem,String opttype, int curpos) {
		if (mRingWithLinkResult.mRingResItem != null&&ringResItem!=null) {
			RingResExt ext=new RingResExt();
			ext.ringname = ringResItem.getTitle();
			ext.audiourl=ringResItem.getAudioUrl();
			StatisticsHelper.getInstance().reportOpt(mLoc + "|铃声推荐",
					"70101","铃声推荐" , NewStat.LOCTYPE_RINGDETAILREC
					, ringResItem.getId(),
					NewStat.OBJTYPE_RING, opttype, curpos
			, ext);
		}
	}

	/**
	 * Colour-ring stats: recommend-list actions get the recommend location and row, listed openers
	 * the base class's info, everyone else none.
	 */
	@Override
	protected StatInfo getSetColorringStatInfo(String src1, String src2,
			String src3) {
		StatInfo statInfo = null;
		if (mOperateRingType == OPRTYPE_RECOMRING) {
			statInfo = new StatInfo(mLoc + "|铃声推荐", "70101", "铃声推荐",
					NewStat.LOCTYPE_RINGDETAILREC,
					mSetColoRingInfo != null ? mSetColoRingInfo.getId() : null,
					NewStat.OBJTYPE_RING, mCurSetColorringIndex);
			if(mSetColoRingInfo != null) {
				RingResExt resExt=new RingResExt();
				resExt.ringname = mSetColoRingInfo.getTitle();
				resExt.singername = mSetColoRingInfo.mSinger;
				statInfo.ext = resExt;
			}
		} else if ("msg".equals(mFromType) || "pic_album".equals(mFromType) || "video_album".equals(mFromType)
				||  "suit".equals(mFromType) || "seekring".equals(mFromType)
				|| "exclusive".equals(mFromType)
				|| "ringdetail_recom".equals(mFromType)
				) {
			statInfo = super.getSetColorringStatInfo(src1, src2, src3);
		}
		return statInfo;
	}

	public void onShareRing(RingResItem ringResItem) {
	}

	/**
	 * Generic share through shareRingItem. Only listed openers attach stat info; a completion
	 * result of 2 reports the share through requestForShareFormat.
	 */
	private void startShare(final RingResItem ringResItem) {
		StatInfo statInfo = null;
		if ("msg".equals(mFromType) || "pic_album".equals(mFromType) || "video_album".equals(mFromType)
				|| "suit".equals(mFromType) || "seekring".equals(mFromType) || "exclusive".equals(mFromType)
				|| "ringdetail_recom".equals(mFromType)) {
			statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, ringResItem.getId(), NewStat.OBJTYPE_RING,
					mCurListPos);
			RingResExt ext = new RingResExt();
			ext.ringname = ringResItem.getTitle();
			ext.audiourl = ringResItem.getAudioUrl();
			statInfo.ext = ext;
		}
		shareRingItem(ringResItem, statInfo, new ShareCallback() {

			@Override
			public void onCancelled() {
			}

			@Override
			public void onCompleted(int result) {
				if (result == 2) {
					requestForShareFormat(ringResItem);
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Channel share; stat info, and with it the channel stat in share, only for the listed
	 * openers.
	 */
	private void startShare(int channel, RingResItem ringResItem) {
		StatInfo statInfo;
		if (!"msg".equals(mFromType) && !"pic_album".equals(mFromType) && !"video_album".equals(mFromType)
				&& !"suit".equals(mFromType) && !"seekring".equals(mFromType) && !"exclusive".equals(mFromType)
				&& !"ringdetail_recom".equals(mFromType)) {
			statInfo = null;
		} else {
			statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, ringResItem.getId(), NewStat.OBJTYPE_RING,
					mCurListPos);
			RingResExt ext = new RingResExt();
			ext.ringname = ringResItem.getTitle();
			ext.audiourl = ringResItem.getAudioUrl();
			statInfo.ext = ext;
		}
		share(channel, ringResItem, statInfo, statInfo != null);
	}

	@Override
	public void onClickShareWx() {
	}

	@Override
	public void onClickShareCircle() {
	}

	@Override
	public void onClickShareQQ() {
	}

	@Override
	public void onClickShareMore() {
	}

	/**
	 * Preloads the ring picture that share later hands to ShareHelper.
	 */
	private void loadShareImg(String picUrl) {
		ImageLoader.preload(picUrl);
	}

	/***************************************************************************
	 * 推荐列表  加载更多
	 */

	private void requestRecRing() {
		// First recommend page for this ring; a 30-second timer runs and the list shows a loading
		// tip until onVolleyResponse binds the result.
		QueryRecomResRequest req = new QueryRecomResRequest(mRingWorkID, "1");
		RequestSender.enqueue(req, this).execute();
		startTimer(req.getRequestId(), 30 * 1000);
		initEmptyRingAdapter("查询中，请稍候", false);
	}

	/**
	 * Volley replies by request id, handled as: 287 first recommend page, -287 more recommend, 182
	 * first comment page, -182 more comments. The negative ids come from requestMoreComment and
	 * requestMoreRecomRes negating the request id.
	 */
	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean isCancelled, RequestStat stat) {
		switch (requestId) {
		case -287: {
			if (result == null || isCancelled) {
				mRingListView.onRefreshComplete();
				toast(2131493294);
			} else if (result.requestSuccess()) {
				QueryRecomResResult mergeResult = (QueryRecomResResult) result;
				mRecomResResult.merge(mergeResult);
				mRingAdapter.notifyDataSetChanged();
				mRingListView.onRefreshComplete();
				// Pull-up stays on only while the server reports more pages.
				if (mRecomResResult.hasMore()) {
					mRingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置pulltorefreshlistview开启上拉刷新
				} else {
					mRingListView.setMode(PullToRefreshBase.Mode.DISABLED);
					mRingListView.l();
				}
			} else {
				mRingListView.onRefreshComplete();
				toast(result.returnDesc);
			}
			break;
		}
		case -182: {
			if (result == null || isCancelled) {
				mRequestMoreIng = false;
				mPullCommentListView.onRefreshComplete();
				toast(2131493294);
			} else if (result.requestSuccess()) {
				mRequestMoreIng = false;
				mPullCommentListView.onRefreshComplete();
				onRequestMoreCommentSuccess((QueryCommentV5Result) result);
				dismissWaitDialog();
			} else {
				mRequestMoreIng = false;
				mPullCommentListView.onRefreshComplete();
				toast(result.getReturnDesc());
			}
			break;
		}
		// A failed first comment page still binds an empty list.
		case 182: {
			dismissWaitDialog();
			if (result == null || isCancelled) {
				onRequestCommentSuccess(null);
				toast(2131493294);
			} else if (result.requestSuccess()) {
				onRequestCommentSuccess((QueryCommentV5Result) result);
			} else {
				onRequestCommentSuccess(null);
			}
			break;
		}
		// A failed first recommend page shows the failure tip, which retries on tap.
		case 287: {
			if (result == null || isCancelled) {
				initEmptyRingAdapter(mContext.getString(2131493294), true);
			} else if (result.requestSuccess()) {
				mRecomResResult = (QueryRecomResResult) result;
				initRingAdapter();
			} else {
				initEmptyRingAdapter(mContext.getString(2131493294), true);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Next recommend page, carrying the last reply's recm value and page id; returns false when
	 * nothing is loaded yet or no more pages exist. The negated id routes the reply to the merge
	 * branch.
	 */
	protected boolean requestMoreRecomRes() {
		boolean bRet = false;
		if (mRecomResResult != null && mRecomResResult.hasMore()) {
			QueryRecomResRequest request = new QueryRecomResRequest(mRingWorkID, "1");
			request.recm = mRecomResResult.recm;
			request.setPageId(mRecomResResult.getPageId());
			request.setPageIndex(String.valueOf(mRecomResResult.getPageIndex() + 1));
			request.setRequestId(-request.getRequestId());
			RequestSender.enqueue(request, this).execute();
			startTimer(request.getRequestId(), 0);
			bRet=true;
		}
		return bRet;
	}

}
