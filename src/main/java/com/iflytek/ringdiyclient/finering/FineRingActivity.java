/*
 * Drives a screen with a horizontal strip of featured ringtones above a category gallery and a
 * paged ringtone list, which keyword search can replace. Category, list, search, like and detail
 * replies come back through HTTP callbacks and are moved to the UI thread. Pages are appended to
 * results kept in FineRingCache, so revisiting a category reuses them. Tapping an entry previews
 * it through the shared PlayerService, whose broadcasts drive the row state and a one-second
 * progress timer. Setting a ring first checks login and account conditions, then orders a colour
 * ring or fetches a URL, downloads the file on its own thread and applies it. Fields such as
 * mOrderItem, mWebTag, mBLIType and mLocalSetType carry state between a request and its later
 * callback, so they must be assigned before that request is sent.
 */
package com.iflytek.ringdiyclient.finering;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CustomHorizontalScrollView;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.InputCallerDialog;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.MultiInputStream;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.querydymdetail.QueryDymDetailRequest;
import com.iflytek.http.protocol.querydymdetail.QueryDymDetailResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.searchprogresource.SearchRingResListRequest;
import com.iflytek.http.protocol.searchprogresource.SearchRingResResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorringByIDV3Request;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingByIDRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.CustomBaseActivity;
import com.iflytek.ringdiyclient.DynamicDetailActivity;
import com.iflytek.ringdiyclient.LoginAndBindActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.bussness.BussnessFactory;
import com.iflytek.ringdiyclient.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ringdiyclient.bussness.RingringBussness;
import com.iflytek.ringdiyclient.bussness.RingtoneBussness;
import com.iflytek.ringdiyclient.data.ClientSettings;
import com.iflytek.ringdiyclient.data.ContactListCache;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.SetMyWorkDownloadHelper;
import com.iflytek.ringdiyclient.helper.ShowTipHelper;
import com.iflytek.ringdiyclient.setring.SetSpecialRingActivity;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.util.imagefetcher.ImageCache;
import com.iflytek.util.imagefetcher.ImageFetcher;
import com.iflytek.util.imagefetcher.InputStreamProvider;
import com.iflytek.util.imagefetcher.InputStreamWithOpen;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcherHelper;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.UmengManager;
import com.iflytek.utility.UrlHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for views, adapters, business objects, the file download and
 * login dialogs. Callbacks therefore reach these methods from several sources, and the ones that
 * may run on a worker thread switch to the UI thread with runOnUiThread before touching views.
 */
public class FineRingActivity extends CustomBaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener
, AdapterView.OnItemClickListener, FineRingListAdapter.OnFineRingClickListener, AutoLoadListener.AutoLoadCallback
, RingringBussness.OnRingringBussnessListener, RingringBussness.OnBindCallerListener, RingringBussness.OnDownloadRingringListener
, RingtoneBussness.OnRingtoneBussnessListener, SetMyWorkDownloadHelper.OnDownloadCompleteCommand, CustomHorizontalScrollView.OnScrollConditionListner
, FeaturedResAdapter.OnFeaturedItemClickListener, WebMusicDownload.DownloadInfoListener, RingtoneBussness.OnBussnessNotAvailableListener, PhoneLoginDialog.PhoneLoginStatusListener
{
	/**
	 * Negative type id set on featured-page requests so mRequestMoreListener can tell that reply
	 * apart from the 81 and 105 replies it also handles.
	 */
	private static final int REQUEST_FEATUED_ID = -100;
	/**
	 * Request code for the detail screen; onActivityResult matches it to copy like data back into
	 * the list or the featured item.
	 */
	private static final int ACTIVITYRESULT_QUERY_DETAIL = 1000;
	/**
	 * The CMD_ values are stored in mBLIType to remember which action to resume once login, caller
	 * binding or registration finishes.
	 */
	public static final int CMD_SET_COLORRING = 1;
	public static final int CMD_SET_LOCAL_RING = 2;
	public static final int CMD_LIKE = 3;
	/**
	 * PLAY_SRC_ values go into mCurResType and tell whether the current preview came from the
	 * featured strip or from the list below it.
	 */
	private static final int PLAY_SRC_FEATURED = 0;
	private static final int PLAY_SRC_CATEGORY = 1;
	/**
	 * Modulus for mProgressTick in onProgress, so the tick cycles through 0 to 4 and only tick 0
	 * (or the final chunk) repaints the progress text.
	 */
	public static final int PROGRESS_STEP =5;// 每5刷新一次
	
	private FineRingCategoryAdapter mCategoryAdapter = null;
	private LinearLayout mFeaturedParentLayout = null;
	private LinearLayout mFeaturedLayout = null;
	private LinearLayout mFeaturedSetLayout = null;
	private TextView mFeaturedLikeCounttv = null;
	private ImageView mLikeFeaturedBtn = null;
	private ImageView mViewDetailIV = null;
	private LinearLayout mNormalSetLayout = null;
	private LinearLayout mDownloadSetLayout = null;
	private RelativeLayout mDownloadingLayout = null;
	private LinearLayout mRingtoneSetLayout = null;
	private LinearLayout mSetSms = null;
	private LinearLayout mSetAlarm = null;
	private LinearLayout mSetCorlorRing = null;
	private LinearLayout mSetRingtone = null;
	private ImageView mDownloadIcon = null;
	private TextView mDownloadTv = null;
	private ImageView mDownloadCtrlIv = null;
	private TextView mDownloadProgresstv = null;
	
	private ImageView mSetDefRingtone = null;
	private ImageView mSetCustomeRing = null;
	private FeaturedResAdapter mResAdapter = null;
	private GridView mGridView = null;
	private ImageView mBackBtn = null;
	private ViewGroup mRingCatAndListLayout = null;
	private RelativeLayout mExpandBtn = null;
	private ImageView mExpandIv = null;
	private Gallery mCategoryGallery = null;
	private RelativeLayout mSearchLayout = null;
	private ImageView mSearchBtn = null;
	private EditText mSearchInputEt = null;
	private ListView mListView = null;
	private TextView mSearchFailedTV = null;
	private FineRingListAdapter mRingResListAdapter = null;
	private View mLoadingLayout = null;
	private ProgressBar mProgressBar = null;
	private ImageFetcher mFetcher = null;
	private CustomHorizontalScrollView mScrollView = null;
	private ImageView mLeftArrow = null;
	private ImageView mRightArrow = null;
	private BaseRequestHandler mRequestMoreCatHandler = null;
	private BaseRequestHandler mRequestMoreFeaturedHandler = null;
	private BaseRequestHandler mRequestMoreResHandler = null;
	/**
	 * Listener used only for paging requests: more categories, more featured items and more list
	 * rows. Each branch clears its in-flight flag so the next scroll can ask again, and appends
	 * the new page to the existing result instead of replacing it.
	 */
	private HttpRequestListener mRequestMoreListener = new HttpRequestListener()
	{
		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId, String err)
		{
			// Error callbacks may arrive off the UI thread; clearing the flag here is what lets
			// the same paging request be retried later.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					switch(requestTypeId)
					{
					case REQUEST_FEATUED_ID:
						mMoreFeaturedRequesting = false;
						Toast.makeText(FineRingActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
						dismissWaitDlg();
						break;
					case 81:
						mMoreCatRequesting = false;
						Toast.makeText(FineRingActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
						break;
					case 105:
						mMoreResRequesting = false;
						mLoadingLayout.setVisibility(View.GONE);
						Toast.makeText(FineRingActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
				}
			});
		}
		
		@Override
		public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
		{
			// A null result goes through the error path with code -1 so the in-flight flag is
			// still cleared and a toast is shown.
			if(result == null)
			{
				this.onHttpRequestError(-1, requestTypeId, null);
			}
			else
			{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						switch(requestTypeId)
						{
						case REQUEST_FEATUED_ID:
						{
							mMoreFeaturedRequesting = false;
							dismissWaitDlg();
							if(result.requestSuccess())
							{
								QueryRingResListResult featuredResult = (QueryRingResListResult)result;
								// Total and page index come from the new page while its rows are
								// appended, so requestMoreFeaturedRing asks for pageIndex + 1 next
								// time; the whole grid is then rebuilt and moved by half a column.
								mFeaturedResult.setTotal(featuredResult.getTotal());
								mFeaturedResult.setPageIndex(featuredResult.getPageIndex());
								mFeaturedResult.getRingResList().addAll(featuredResult.getRingResList());
								FineRingCache.getInstance().saveFeaturedResult(mFeaturedResult);
								buildFeaturedView(true);
							}
							else
							{
								Toast.makeText(FineRingActivity.this, result.getReturnDesc(), Toast.LENGTH_LONG).show();
							}
						}
							break;
						case 81:
						{
							mMoreCatRequesting = false;
							if(result.requestSuccess())
							{
								QueryCategoryResult tmpResult = (QueryCategoryResult)result;
								// Only the total is copied here; requestMoreCategory uses the
								// current list size as the next start offset, so appending the
								// rows is enough to advance paging.
								mCategoryResult.setTotal(tmpResult.getTotal());
								ArrayList<QueryCategoryResult.CategoryItem> items = 
									(ArrayList<QueryCategoryResult.CategoryItem>)tmpResult.getCategoryList();
								mCategoryResult.getCategoryList().addAll(items);
								mCategoryAdapter.notifyDataSetChanged();
								FineRingCache.getInstance().saveCategoryResult(mCategoryResult);
							}
							else
							{
								Toast.makeText(FineRingActivity.this, result.getReturnDesc(), Toast.LENGTH_LONG).show();
							}
						}
							break;
						case 105:
						{
							mMoreResRequesting = false;
							mLoadingLayout.setVisibility(View.GONE);
							if(result.requestSuccess())
							{
								QueryRingResListResult moreResult = (QueryRingResListResult)result;
								// The page is saved under mCurCategory.mId; onCategoryClicked
								// cancels this request when the category changes, which keeps that
								// key matching the rows being appended.
								mCurRingResResult.setPageId(moreResult.getPageId());
								mCurRingResResult.setPageIndex(moreResult.getPageIndex());
								mCurRingResResult.getRingResList().addAll(moreResult.getRingResList());
								mCurRingResList = (ArrayList<QueryRingResListResult.RingResItem>) 
									mCurRingResResult.getRingResList();
								FineRingCache.getInstance().saveRingResListResult(mCurCategory.mId, mCurRingResResult);
								mRingResListAdapter.notifyDataSetChanged();
							}
							else
							{
								Toast.makeText(FineRingActivity.this, result.getReturnDesc(), Toast.LENGTH_LONG).show();
							}
						}
							break;
						default:
							break;
						}
					}
				});
			}
		}
	};
	
	/**
	 * Only success matters: it resumes the action remembered in mBLIType through
	 * bindCallerSuccess, while failure or cancel leaves mBLIType as it was.
	 */
	private PhoneLoginDialog.PhoneBindStatusListener mPhoneBindListener = new PhoneLoginDialog.PhoneBindStatusListener()
	{
		@Override
		public void onSuccess()
		{
			bindCallerSuccess();
		}
		@Override
		public void onFailed()
		{
			
		}
		
		@Override
		public void onCancel()
		{
			
		}

		@Override
		public void onCallerChanged()
		{
			
		}
	};
	private RelativeLayout.LayoutParams mOriginLp = null;
	private RelativeLayout.LayoutParams mSearchingLp = null;
	private QueryRingResListResult mFeaturedResult = null;
	private ArrayList<QueryRingResListResult.RingResItem> mFeaturedList = null;
	private QueryCategoryResult mCategoryResult = null;
	private ArrayList<QueryCategoryResult.CategoryItem> mCategoryList = null;
	/**
	 * Category whose rows the list shows; its mId is the FineRingCache key, and it is compared by
	 * reference with mPlayCategory to decide whether the playing row is on screen.
	 */
	private QueryCategoryResult.CategoryItem mCurCategory = 
		null;
	private QueryRingResListResult mCurRingResResult = null;
	private ArrayList<QueryRingResListResult.RingResItem> mCurRingResList = 
		null;
	/**
	 * Buffering dialog shown while a preview streams from the network; dismissed when the player
	 * starts, stops or fails.
	 */
	private CustomProgressDialog mBufDialog = null;
	/**
	 * Category that was current when the list preview started, so leaving and returning to it can
	 * restore the playing marker.
	 */
	private QueryCategoryResult.CategoryItem mPlayCategory = null;
	/**
	 * Starts at -1 so the first tap never matches a previous preview.
	 */
	private int mCurResType = -1;// 0-- FeaturedRing 1-- 普通列表
	/**
	 * Row or column index of the current preview within its source.
	 */
	private int mPlayPos = -1;
	private boolean mCurIsSearchRes = false;// 播放的是否为搜索结果，true-搜索结果，false-普通分类
	private boolean mMoreCatRequesting = false;
	private boolean mMoreFeaturedRequesting = false;
	private boolean mMoreResRequesting = false;
	/**
	 * Item that the colour-ring, local-ring, like and download actions work on; set by a featured
	 * tap or a list action and read back later in asynchronous callbacks.
	 */
	private RingResItem mOrderItem = null;
	/**
	 * Featured item whose detail screen was opened, updated from the detail result in
	 * onActivityResult.
	 */
	private RingResItem mViewDetailItem = null;
	/**
	 * Location of the item being downloaded: download index -1 means the featured panel, -2 the
	 * search list, any other value the category index at the time the tag was made.
	 */
	private DownloadTag mWebTag = null;
	/**
	 * Location of the item whose detail was requested, read when the detail screen returns.
	 */
	private DownloadTag mDymDetailTag = null;
	/**
	 * Location and desired state of the pending like, read when the like reply (type 144) arrives.
	 */
	private DownloadTag mLikeTag = null;
	/**
	 * Work id and type are kept so the like can be sent again after a login round trip.
	 */
	private String mLikeWorkId = null;
	private String mLikeWorkType = null;
	/**
	 * Pending action code from CMD_ constants, -1 when nothing waits for login or binding.
	 */
	private int mBLIType = -1;
	/**
	 * Account condition recorded when a registration screen was opened; -1 means only login is
	 * checked, 1 the ringtone flag, 2 the DIY flag, 3 both.
	 */
	private int mCondition = -1;
	/**
	 * Local ring type string: "0" ringtone, "1" alarm, "2" message tone;
	 * showFeaturedDownloadLayout also labels "3" like "0".
	 */
	private String mLocalSetType = null;
	private SearchRingResResult mSearchResult = null;
	private PlayerEventReceiver mPlayerEventListener = null;
	/**
	 * Item this screen handed to the player; compared with the player's current item to know
	 * whether the preview playing belongs to this screen.
	 */
	private PlayableItem mPlayItem = null;
	/**
	 * Non-null exactly while a download started here has not been stopped, which is what
	 * isDownloading reports.
	 */
	private WebMusicDownload mWebDownload = null;
	private WebMusicItem mMusicItem = null;
	/**
	 * Counter for throttling progress repaints, reset to 0 when a download starts.
	 */
	private int mProgressTick = 0;
	private Thread mDownloadThread = null;

	protected ContactsFetcherHelper mContactsFetcher = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fine_ring_layout);
		// Created before buildFeaturedView, because the featured adapter is constructed with
		// mFetcher.
		createImageFetcher();
		mBackBtn = (ImageView)findViewById(R.id.fine_ring_btn_back_id);
		mBackBtn.setOnClickListener(this);
		mFeaturedParentLayout = (LinearLayout) findViewById(R.id.scroller_layout);
		mScrollView = (CustomHorizontalScrollView)findViewById(R.id.featured_scrollview);
		// Returns false so the scroll view still handles the gesture itself; only after the finger
		// lifts or the gesture is cancelled does it start its scroller task.
		mScrollView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					mScrollView.startScrollerTask();
				}
				return false;
			}});
		mScrollView.setOnScrollConditionListner(this);
		mFeaturedLayout = (LinearLayout) findViewById(R.id.featured_grid_container);
		// May call finish() when the cache has no featured result or an empty one; the remaining
		// setup still runs in that case.
		buildFeaturedView(false);
		mFeaturedSetLayout = (LinearLayout)findViewById(R.id.featured_settter_layout);
		mFeaturedSetLayout.setVisibility(View.GONE);
		mFeaturedLikeCounttv = (TextView)findViewById(R.id.featured_like_count);
		mLikeFeaturedBtn = (ImageView)findViewById(R.id.like_featured_ring);
		mViewDetailIV = (ImageView)findViewById(R.id.featured_view_detail);
		
		mNormalSetLayout = (LinearLayout)findViewById(R.id.featured_init_set_layout);
		mSetCorlorRing = (LinearLayout)findViewById(R.id.featured_setcolorring);
		mSetRingtone = (LinearLayout)findViewById(R.id.featured_setphonering);
		mSetSms = (LinearLayout)findViewById(R.id.featured_setsmsring);
		mSetAlarm = (LinearLayout)findViewById(R.id.featured_setalarmring);
		
		mDownloadSetLayout = (LinearLayout)findViewById(R.id.featured_download_layout);
		mDownloadSetLayout.setVisibility(View.GONE);
		mDownloadingLayout = (RelativeLayout)findViewById(R.id.featured_downloadprogress_layout);
		mDownloadingLayout.setVisibility(View.GONE);
		mDownloadIcon = (ImageView)findViewById(R.id.featured_type_icon);
		mDownloadTv = (TextView)findViewById(R.id.featured_type_title);
		mDownloadCtrlIv = (ImageView)findViewById(R.id.featured_download_control);
		mDownloadProgresstv = (TextView)findViewById(R.id.featured_download_progress_tv);
		
		mRingtoneSetLayout = (LinearLayout)findViewById(R.id.featured_downloadcomplete_layout);
		mRingtoneSetLayout.setVisibility(View.GONE);
		mSetDefRingtone = (ImageView)findViewById(R.id.featured_set_defaultring);
		mSetCustomeRing = (ImageView)findViewById(R.id.featured_set_contactring);
		
		mLikeFeaturedBtn.setOnClickListener(this);
		mFeaturedLikeCounttv.setOnClickListener(this);
		mViewDetailIV.setOnClickListener(this);
		mSetCorlorRing.setOnClickListener(this);
		mSetRingtone.setOnClickListener(this);
		mSetSms.setOnClickListener(this);
		mSetAlarm.setOnClickListener(this);
		mDownloadCtrlIv.setOnClickListener(this);
		mSetDefRingtone.setOnClickListener(this);
		mSetCustomeRing.setOnClickListener(this);
		mRingCatAndListLayout = (ViewGroup)findViewById(R.id.fine_ring_list_id);
		mExpandBtn = (RelativeLayout)findViewById(R.id.fine_ring_up_down_btn_id);
		mExpandBtn.setOnClickListener(this);
		mExpandIv = (ImageView)findViewById(R.id.expand_arrow);
		mCategoryGallery = (Gallery)findViewById(R.id.fine_ring_catgory_gallery);
		mCategoryGallery.setOnItemClickListener(this);
		mCategoryGallery.setOnItemSelectedListener(this);
		mSearchLayout = (RelativeLayout)findViewById(R.id.fine_ring_search_layout);
		mSearchLayout.setVisibility(View.GONE);
		mSearchBtn = (ImageView)findViewById(R.id.fine_ring_btn_search);
		mSearchInputEt = (EditText)findViewById(R.id.fine_ring_search_et_id);
		mSearchBtn.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.fine_ring_listview);
		mSearchFailedTV = (TextView) findViewById(R.id.search_failed);
		mListView.setOnItemClickListener(this);
		// The scroll listener calls execute(boolean) when the list nears its end, which pages in
		// more rows.
		mListView.setOnScrollListener(new AutoLoadListener(this));
		// The footer is added before any adapter is set on the list, since older platform versions
		// reject addFooterView after setAdapter.
		mLoadingLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.getmore_progressbar, null);
		mLoadingLayout.setVisibility(View.GONE);
		mListView.addFooterView(mLoadingLayout);
		mProgressBar = (ProgressBar)findViewById(R.id.fine_ring_res_loading_pb);
		mProgressBar.setVisibility(View.GONE);
		mLeftArrow = (ImageView)findViewById(R.id.fine_ring_category_left_arrow);
		mRightArrow = (ImageView)findViewById(R.id.fine_ring_category_right_arrow);
		mLeftArrow.setOnClickListener(this);
		mRightArrow.setOnClickListener(this);
		// Cached data is loaded before the receiver is registered, so player broadcasts only
		// arrive once the adapters exist.
		initRingResItems();
		loadInitialData();
		registerBroadcast();
	}
	/**
	 * Caps the shown count and never shows zero for an item the user liked. Example: 12000 gives
	 * "(9999+)", 0 with isLike true gives "(1)", -3 with isLike false gives "(0)", 42 gives
	 * "(42)".
	 */
	public static String formatLikeCount(RingResItem item)
	{
		String likeCount = null;
		int count = item.getLikeCount();
		if(count > 9999)
		{
			likeCount = "(9999+)";
		}
		else
		{
			if(count <= 0)
			{
				if(item.isLike())
				{
					count = 1;
				}
				else
				{
					count = 0;
				}
			}
			likeCount = String.format("(%d)", count);
		}
		return likeCount;
	}
	/**
	 * Needs mOrderItem to be non-null. Resets the featured panel to its first step with the four
	 * set buttons and the like state of that item.
	 */
	private void showFeaturedSetLayut()
	{
		mFeaturedSetLayout.setVisibility(View.VISIBLE);
		
		boolean isLike = mOrderItem.isLike();
		mLikeFeaturedBtn.setImageResource(isLike ? R.drawable.feature_like : R.drawable.feature_unlike);
		mFeaturedLikeCounttv.setText(formatLikeCount(mOrderItem));
		
		mNormalSetLayout.setVisibility(View.VISIBLE);
		mDownloadSetLayout.setVisibility(View.GONE);
		mDownloadingLayout.setVisibility(View.GONE);
		mRingtoneSetLayout.setVisibility(View.GONE);
		
		ViewTreeObserver observer = mSetCorlorRing.getViewTreeObserver();
		// The listener removes itself on the first layout pass, so the colour-ring tip is shown
		// once, after the button has a position to anchor to.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				if(mSetCorlorRing != null)
				{
					mSetCorlorRing.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					ShowTipHelper.showColorringTip(FineRingActivity.this, mSetCorlorRing, mSetCorlorRing);
				}
			}});
	}
	private void hideFeaturedSetLayout()
	{
		mFeaturedSetLayout.setVisibility(View.GONE);
	}
	/**
	 * Switches the featured panel to its download step; mLocalSetType must already be set because
	 * equalsIgnoreCase is called on it. The control icon shows stop while downloading and play
	 * otherwise.
	 */
	private void showFeaturedDownloadLayout()
	{
		mFeaturedSetLayout.setVisibility(View.VISIBLE);
		mNormalSetLayout.setVisibility(View.GONE);
		mDownloadSetLayout.setVisibility(View.VISIBLE);
		mDownloadingLayout.setVisibility(View.VISIBLE);
		mRingtoneSetLayout.setVisibility(View.GONE);
		if(isDownloading())
		{
			mDownloadCtrlIv.setImageResource(R.drawable.btn_fine_ring_item_stop);
		}
		else
		{
			mDownloadCtrlIv.setImageResource(R.drawable.btn_fine_ring_item_play);
		}
		// Any type other than "0" to "3" leaves the icon and title from the previous download.
		if(mLocalSetType.equalsIgnoreCase("2"))
		{
			mDownloadIcon.setImageResource(R.drawable.btn_setmywork_smsring);
			mDownloadTv.setText("短信音");
		}
		else if(mLocalSetType.equalsIgnoreCase("3") || mLocalSetType.equalsIgnoreCase("0"))
		{
			mDownloadIcon.setImageResource(R.drawable.btn_setmywork_phonering);
			mDownloadTv.setText("来电");
		}
		else if(mLocalSetType.equalsIgnoreCase("1"))
		{
			mDownloadIcon.setImageResource(R.drawable.btn_setmywork_alarmring);
			mDownloadTv.setText("闹铃");
		}
	}
	/**
	 * Shown when a ringtone download finishes so the user chooses between default ringtone and
	 * per-contact ring.
	 */
	private void showSetRingtoneLayout()
	{
		mFeaturedSetLayout.setVisibility(View.VISIBLE);
		mNormalSetLayout.setVisibility(View.GONE);
		mDownloadSetLayout.setVisibility(View.VISIBLE);
		mDownloadingLayout.setVisibility(View.GONE);
		mRingtoneSetLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Builds one grid row holding every featured item, each column a third of the screen wide.
	 * Example: width 720 and 6 items with spacing 10 give columns of 240 and a container 6*240 +
	 * 6*10 = 1500 wide inside the horizontal scroll view. It finishes the activity when neither
	 * the field nor the cache holds featured items.
	 */
	private void buildFeaturedView(boolean scroll)
	{
		if(mFeaturedResult == null)
		{
			mFeaturedResult = FineRingCache.getInstance().getFeaturedResult();
		}
		if(mFeaturedResult == null)
		{
			finish();
		}
		else
		{
			mFeaturedList = (ArrayList<RingResItem>)mFeaturedResult.getRingResList();
			int size = mFeaturedList.size();
			if(mFeaturedList.size() <= 0)
			{
				finish();
			}
			else
			{
				int width = DeviceInformation.getDeviceWidth(this);
				int columnWidth = width / 3;
				int spacing = getResources().getDimensionPixelOffset(R.dimen.anchor_singleline_grid_spacing);
				int totalWidth = (size * columnWidth + size * spacing);
				
				mGridView = 
					(GridView)LayoutInflater.from(this).inflate(R.layout.single_line_anchor_gridview, null);
				mGridView.setColumnWidth(columnWidth);
				
				// Column count equals item count, which keeps all items on a single line for
				// horizontal scrolling.
				mGridView.setNumColumns(size);
				mGridView.setOnItemClickListener(this);
				
				mResAdapter = new FeaturedResAdapter(this, mFeaturedList, mFetcher, columnWidth, this);
				PlayerService player = getPlayer();
				// When a featured preview is running, the new adapter gets the play marker and
				// progress before it is attached, so a rebuild after paging keeps the playing
				// column. Example: time 15000 and duration 60000 give progress 25.
				if(mCurResType == PLAY_SRC_FEATURED && player != null)
				{
					int duration=  player.getDuration();
					int time = player.getCurrentTime();
					mResAdapter.refreshUI(mGridView, mPlayPos, player.getPlayState());
					if(duration > 0)
					{
						int progress = time*100/duration;
						int pos = mResAdapter.getPlayIndex();
						mResAdapter.updatePlayProgressFast(mGridView, pos, progress);
					}
				}
				mGridView.setAdapter(mResAdapter);
				mScrollView.checkTotalWidthForce();
				LinearLayout layout = new LinearLayout(this);
				layout.setLayoutParams(new RelativeLayout.LayoutParams(totalWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
				layout.setPadding(spacing,0, spacing, 0);
				layout.addView(mGridView);
				mFeaturedLayout.removeAllViews();
				mFeaturedLayout.addView(layout);
				if(scroll)
				{
					mScrollView.scrollBy(columnWidth/2, 0);
				}
			}
		}
	}
	
	/**
	 * Stops the player only when it still plays this screen's item, so playback started elsewhere
	 * continues; then closes the image caches, drops the receiver and stops any download.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		IFlytekLog.e("XXXXX", "淘精选：onDestroy()");
		stopPlayerCheck();
		if(mFetcher != null)
		{
			mFetcher.clearCache();
			mFetcher.clearMemoryCache();
			mFetcher.closeCache();
			mFetcher = null;
		}
		unRegisterBroadcast();
		stopDownload();
	}
	/**
	 * Stops the player whatever it is playing; stopPlayerCheck below stops it only if the current
	 * item is mPlayItem.
	 */
	private void stopPlayer()
	{
		PlayerService player = getPlayer();
		if(player != null)
		{
			player.stop();
		}
		stopPlayTimer();
	}
	private void stopPlayerCheck()
	{
		PlayerService player = getPlayer();
		if(player != null)
		{
			PlayableItem item = player.getCurrentItem();
			if(item != null)
			{
				if(item == mPlayItem)
				{
					player.stop();
					stopPlayTimer();
				}
			}
		}
	}
	/**
	 * Any previous fetcher is closed first, then a new one sized to the default picture's
	 * intrinsic size is made. The HTTP cache size is 0, images go to a "featured_ring/" disk
	 * cache, and streams come from MultiInputStream; a malformed URL yields a null stream.
	 */
	private void createImageFetcher()
	{
		if(mFetcher != null)
		{
			mFetcher.clearCache();
			mFetcher.clearMemoryCache();
			mFetcher.closeCache();
			mFetcher = null;
		}
		Drawable d = getResources().getDrawable(R.drawable.ring_default_pic);
		int width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();
		mFetcher = new ImageFetcher(this, width, height);
		mFetcher.setHttpCacheSize(0);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "featured_ring/");
		cacheParams.setMemCacheSizePercent(this, 0.1f); // Set memory cache to 10% of mem class
		mFetcher.setLoadingImage(R.drawable.ring_default_pic);
		mFetcher.setInputStreamProvider(new InputStreamProvider(){

			@Override
			public InputStreamWithOpen getInputStream(String url) {
				MultiInputStream inputStream = null;
				try {
					inputStream = new MultiInputStream(url, FineRingActivity.this);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				return inputStream;
			}});
		mFetcher.addImageCache(cacheParams);
		mFetcher.setImageFadeIn(false);
	}
	/**
	 * Reads the featured result from the cache; buildFeaturedView may already have done so.
	 */
	private void initRingResItems()
	{
		mFeaturedResult = FineRingCache.getInstance().getFeaturedResult();
		if(mFeaturedResult != null)
		{
			mFeaturedList = (ArrayList<RingResItem>)mFeaturedResult.getRingResList();
		}
	}
	/**
	 * Cache first: without cached categories a request is sent and its reply builds the gallery in
	 * case 81. With categories, index 1 is selected when there are two or more, else index 0.
	 * Example: categories A, B, C select B and load B's rows from the cache or with an initial
	 * request that shows no wait dialog.
	 */
	private void loadInitialData()
	{
		mCategoryResult = FineRingCache.getInstance().getCategoryResult();
		if(mCategoryResult == null)
		{
			final boolean INIT_REQUEST = true;
			requestCategory(0, INIT_REQUEST);
		}
		else
		{
			mCategoryList = (ArrayList<CategoryItem>)mCategoryResult.getCategoryList();
			mCategoryAdapter = new FineRingCategoryAdapter(this, mCategoryList);
			mCategoryGallery.setAdapter(mCategoryAdapter);
			int index = 0;
			if(mCategoryList.size() > 1)
			{
				index = 1;
				mCategoryGallery.setSelection(1);
				mCategoryAdapter.setSelect(1);
			}
			mCurCategory = mCategoryList.get(index);
			
			QueryCategoryResult.CategoryItem tmpItem = mCategoryList.get(index);
			mCurRingResResult = FineRingCache.getInstance().getRingResListResult(tmpItem.mId);
			if(mCurRingResResult == null)
			{
				final boolean INIT_REQUEST = true;
				requestRingResList(tmpItem.mId, -1, 0, INIT_REQUEST);
			}
			else
			{
				mCurRingResList = (ArrayList<RingResItem>) mCurRingResResult.getRingResList();
				mRingResListAdapter = new FineRingListAdapter(this, mCurRingResList, this);
				mListView.setAdapter(mRingResListAdapter);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * The input is trimmed, so spaces only count as empty and show a toast; otherwise page 0 is
	 * searched with no page id and a wait dialog.
	 */
	private void onSearchBtnClick()
	{
		String key = mSearchInputEt.getText().toString().trim();
		if("".equalsIgnoreCase(key))
		{
			Toast.makeText(this, "您好像还未输入内容", Toast.LENGTH_SHORT).show();
		}
		else
		{
			UmengManager.analyseEventCount(this, "search_finering");
			final boolean showDlg = true;
			searchKeyWords(key, 0, null, showDlg);
		}
	}
	/**
	 * The left arrow advances to the next position and the right arrow goes back one, each bounded
	 * by the ends of the gallery.
	 */
	private void onCategoryLeftMove()
	{
		int curPos = mCategoryGallery.getSelectedItemPosition();
		if(curPos < mCategoryList.size() - 1)
		{
			int dstPos = curPos + 1;
			mCategoryGallery.setSelection(dstPos);
		}
	}
	private void onCategoeyRightMove()
	{
		int curPos = mCategoryGallery.getSelectedItemPosition();
		if(curPos > 0)
		{
			int dstPos = curPos - 1;
			mCategoryGallery.setSelection(dstPos);
		}
	}
	/**
	 * Tag, work id and type are stored before the login check so onActivityResult can send the
	 * same like again after login. With a logged-in config the request is sent and the reply is
	 * handled as type 144.
	 */
	private void requestLikeResItem(String resId, String type, int catId, int position, boolean isLike)
	{
		mLikeTag = new DownloadTag(catId, position);
		mLikeTag.mIsLike = isLike;
		mLikeWorkId = resId;
		mLikeWorkType = type;
		ConfigInfo info = App.getInstance().getConfig();
		if(info == null || info.isNotLogin())
		{
			this.login(CMD_LIKE);
		}
		else
		{
			SetOrCancelLikeWorkRequest req = new SetOrCancelLikeWorkRequest(info.getUserId(), resId, type, isLike);
			String postContent = req.getPostContent();
			mRequestHandler = HttpRequestInvoker.execute(req, this, postContent, this);
			showWaitDlg(0, true);
		}
	}
	/**
	 * mRequestHandler is declared in a base class and holds only the most recent request sent with
	 * this as listener, so starting another request replaces the one that can be cancelled.
	 */
	private void cancelRequest()
	{
		if(mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}
	/**
	 * Cancelling the wait dialog also cancels the tracked request and any contact fetch still
	 * running.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		cancelRequest();
		if(null!=mContactsFetcher)
		{
			mContactsFetcher.cancel();
			mContactsFetcher = null;
		}
	}
	private void onFeaturedSetColorRing()
	{
		setColorRing();
	}
	/**
	 * Type "0" sets the incoming-call ring, "1" below sets the alarm and "2" the message tone,
	 * matching the branches in setLocalRing.
	 */
	private void onFeaturedSetRingtoneClick()
	{
		final String TYPE = "0";
		boolean isOk = requestSetLocalRing(TYPE);
		if(isOk)
		{
		}
	}
	private void onFeaturedSetAlarm()
	{
		final String TYPE = "1";
		boolean isOk = requestSetLocalRing(TYPE);
		if(isOk)
		{
		}
	}
	private void onFeaturedSetSms()
	{
		final String TYPE = "2";
		boolean isOk = requestSetLocalRing(TYPE);
		if(isOk)
		{
		}
	}
	/**
	 * Toggles the featured download: a running download is stopped, otherwise it restarts from
	 * mOrderItem's audio URL; the panel is redrawn so the control icon follows the new state.
	 */
	private void onFeaturedDownloadCtrl()
	{
		if(isDownloading())
		{
			stopDownload();
		}
		else
		{
			startDownload();
		}
		showFeaturedDownloadLayout();
	}
	/**
	 * Applies the finished download using the type chosen when the download began.
	 */
	private void onFeaturedSetDefRing()
	{
		setLocalRing(mMusicItem, mLocalSetType);
	}
	/**
	 * Uses cached contacts when there are any; otherwise fetches phone contacts asynchronously
	 * behind a wait dialog, caches a non-empty list and opens the per-contact screen. An empty
	 * result only shows a toast and keeps mContactsFetcher so a dialog cancel can stop it.
	 */
	private void onFeaturedSetCustomRing()
	{
		if(ContactListCache.getInstance().isEmpty())
		{
			mContactsFetcher = new ContactsFetcherHelper();
			mContactsFetcher.startOnlyPhone(this, new ContactsFetcherHelper.OnFetchContactsListener(){
	
				@Override
				public void onFetcherContactsComplete(final List<ContactInfo> list)
				{
					runOnUiThread(new Runnable(){
	
						@Override
						public void run() 
						{
							dismissWaitDlg();
							if(list != null && !list.isEmpty())
							{
								ContactListCache.getInstance().save(list);
								jumpToSetSpecialActivity(list);
								mContactsFetcher = null;
							}
							else
							{
								Toast.makeText(FineRingActivity.this, "未能获取到通讯录", Toast.LENGTH_LONG).show();
							}
						}
					});
				}});
			showWaitDlg(0, true);
			Toast.makeText(FineRingActivity.this, "正在获取通讯录", Toast.LENGTH_LONG).show();
		}
		else
		{
			List<ContactInfo> list = ContactListCache.getInstance().getContactList();
			jumpToSetSpecialActivity(list);
		}
	}
	/**
	 * A wait-dialog timeout also cancels the tracked request, so its late reply does not reach the
	 * screen.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestId)
	{
		super.onTimeout(dlg, requestId);
		cancelRequest();
	}
	/**
	 * Needs mMusicItem and mWebTag from a finished download. The file path is the ring base
	 * directory plus the download's file name, and the ring name is parsed from that path.
	 * Afterwards the featured panel or the matching list row returns to its first step.
	 */
	private void jumpToSetSpecialActivity(List<ContactInfo> list)
	{
		String fileName = mMusicItem.getFileName();
		String path = FolderMgr.getInstance().getRingringBaseDir() + fileName;
		String ringName = FileNameUtil.parseFileName(path);
		Intent intent = new Intent(this, SetSpecialRingActivity.class);
		intent.putExtra("contacts", new ContactListHelper(list));
		intent.putExtra("name", ringName);
		intent.putExtra("path", path);
		startActivity(intent);
		
		int catpos = mWebTag.mDownloadCatIndex;
		int position = mWebTag.mDownloadIndex;
		
		if(catpos == -1)
		{
			// 淘精选设置
			showFeaturedSetLayut();
		}
		else
		{
			if(mRingResListAdapter != null)
			{
				int index = mCategoryList.indexOf(mCurCategory);
				// The row is reset only when the list on screen is the one the download came from:
				// search rows for tag -2, or the same category index when not searching.
				if((catpos == -2 && mRingResListAdapter.isSearch())
						|| (catpos == index && !mRingResListAdapter.isSearch()))
				{
					mRingResListAdapter.setDownloadState(0);
				}
			}
		}
	}
	/**
	 * Shows exactly one of the featured strip and the search bar, with the arrow icon pointing the
	 * way the strip would move.
	 */
	private void onFeaturedVisibleSwitch()
	{
		int visibility = mFeaturedParentLayout.getVisibility();
		if(visibility == View.VISIBLE)
		{
			mFeaturedParentLayout.setVisibility(View.GONE);
			mExpandIv.setImageResource(R.drawable.arrowdown);
			mSearchLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mFeaturedParentLayout.setVisibility(View.VISIBLE);
			mExpandIv.setImageResource(R.drawable.arrowup);
			mSearchLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only hides the featured strip and shows the search bar; it never restores the strip.
	 */
	private void expandListView()
	{
		int visibility = mFeaturedParentLayout.getVisibility();
		if(visibility == View.VISIBLE)
		{
			mFeaturedParentLayout.setVisibility(View.GONE);
			mExpandIv.setImageResource(R.drawable.arrowdown);
			mSearchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Views are matched by identity; each set button checks external storage before creating the
	 * -1,-1 tag, so download callbacks route to the featured panel rather than a list row.
	 */
	@Override
	public void onClick(View btn)
	{
		if(btn == mBackBtn)
		{
			goBack();
		}
		else if(btn == mSearchBtn)
		{
			onSearchBtnClick();
		}
		else if(btn == mLikeFeaturedBtn || btn == mFeaturedLikeCounttv)
		{
			final int CAT_INDEX = -1;
			// Category index -1 marks the featured strip; the request asks for the opposite of the
			// item's current like state.
			int index = mFeaturedList.indexOf(mOrderItem);
			boolean isLike = mOrderItem.isLike();
			requestLikeResItem(mOrderItem.getId(), mOrderItem.getType(), CAT_INDEX, index, !isLike);
		}
		else if(btn == mViewDetailIV)
		{
			mViewDetailItem = mOrderItem;
			requestDymDetail(mOrderItem.getDymId(), null, -1, -1);
		}
		else if(btn == mSetCorlorRing)
		{
			onFeaturedSetColorRing();
		}
		else if(btn == mSetRingtone)
		{
			if(SDCardHelper.isExternalStorageAvailableWithTip(this))
			{
				mWebTag = new DownloadTag(-1, -1);
				onFeaturedSetRingtoneClick();
			}
		}
		else if(btn == mSetSms)
		{
			if(SDCardHelper.isExternalStorageAvailableWithTip(this))
			{
				mWebTag = new DownloadTag(-1, -1);
				onFeaturedSetSms();
			}
		}
		else if(btn == mSetAlarm)
		{
			if(SDCardHelper.isExternalStorageAvailableWithTip(this))
			{
				mWebTag = new DownloadTag(-1, -1);
				onFeaturedSetAlarm();
			}
		}
		else if(btn == mDownloadCtrlIv)
		{
			onFeaturedDownloadCtrl();
		}
		else if(btn == mSetDefRingtone)
		{
			// Applies the ring, then returns the panel to its first step with the set buttons.
			onFeaturedSetDefRing();
			showFeaturedSetLayut();
		}
		else if(btn == mSetCustomeRing)
		{
			onFeaturedSetCustomRing();
		}
		else if(btn == mExpandBtn)
		{
			onFeaturedVisibleSwitch();
		}
		else if(btn == mLeftArrow && mCategoryList != null)
		{
			onCategoryLeftMove();
		}
		else if(btn == mRightArrow)
		{
			onCategoeyRightMove();
		}
	}
	/**
	 * Leaves the search-failed text first, then leaves search results by reloading the current
	 * category with checkSearch true (forcing a reload although the id is unchanged), and finishes
	 * only from the plain list.
	 */
	private void goBack()
	{
		if(mSearchFailedTV.getVisibility() == View.VISIBLE)
		{
			switchToListViewOrSearchFailedPad(true, null);
		}
		else if(mRingResListAdapter != null && mRingResListAdapter.isSearch() && mCurCategory != null)
		{
			int position = mCategoryList.indexOf(mCurCategory);
			onCategoryClicked(mCurCategory, position, true);
		}
		else
		{
			finish();
		}
	}
	/**
	 * Joins title and URL with "@" and asks FolderMgr for the matching ".mp3" cache path.
	 */
	private String formatFileName(String title, String url)
	{
		String str = title + "@" + url;
		return FolderMgr.getInstance().getAudioCacheFilePath(str, ".mp3");
	}
	/**
	 * Toggles the preview of one item. A tap counts as the same item only when position, source
	 * and the player's current item all match, and for list items both the played and shown lists
	 * must be the same category or both search results. The same item while playing or preparing
	 * is stopped; any other tap starts playback. Example: tapping row 3 of category B twice plays
	 * it and then stops it.
	 */
	private void playOrStopRingResItem(RingResItem ringItem, final int src, final int pos, final CategoryItem catItem)
	{
		PlayerService player = getPlayer();
		if(player != null)
		{
			boolean isTheSame = false;
			IFlytekLog.e("XXXXX", "当前：src=" + mCurResType + ", pos=" + mPlayPos);
			
			if(mPlayPos == pos && mCurResType == src && mPlayItem != null && mPlayItem == player.getCurrentItem())
			{
				if(src == PLAY_SRC_FEATURED)
				{
					IFlytekLog.e("XXXXX", "推荐：同一个");
					isTheSame = true;
				}
				else
				{
					if(mPlayCategory != null && catItem == mPlayCategory && !mCurIsSearchRes && !mRingResListAdapter.isSearch())
					{
						IFlytekLog.e("XXXXX", "普通列表：同一个");
						isTheSame = true;
					}
					else if(mCurIsSearchRes && mRingResListAdapter.isSearch())
					{
						IFlytekLog.e("XXXXX", "搜索列表：同一个");
						isTheSame = true;
					}
				}
			}
			// The other source's adapter loses its play marker, so only one place ever shows a
			// playing item.
			mCurResType = src;
			mPlayPos = pos;
			mPlayCategory = catItem;
			if(mCurResType == PLAY_SRC_FEATURED)
			{
				if(mRingResListAdapter != null)
				{
					mRingResListAdapter.refreshUI(-1, PlayState.UNINIT);
				}
			}
			else
			{
				if(mResAdapter != null)
				{
					mResAdapter.refreshUI(mGridView, -1, PlayState.UNINIT);
				}
			}
			PlayState ps = player.getPlayState();
			boolean isPlaying = false;
			if(ps == PlayState.PLAYING || ps == PlayState.PREPARE)
			{
				isPlaying = true;
			}
			if(isTheSame && isPlaying)
			{
				stopPlayer();
			}
			else
			{
				// 不是同一个或未在播放，开始播放
				String url = ringItem.getAudioUrl();
				// A cached file for the URL is played locally; otherwise the stream is cached to a
				// ".temp" file that the streamdata_end broadcast renames to the final name, which
				// is why the two paths stay set only in the streaming case.
				mFilePath = FolderMgr.getInstance().getAudioCacheFilePath(url);
				mFileTMPPath = mFilePath + ".temp";
				boolean exits = false;
				File f = new File(mFilePath);
				if(f.exists())
				{
					exits = true;
				}
				if(exits)
				{
					mPlayItem = new LocalMusicItem(mFilePath);
					mFilePath = null;
					mFileTMPPath = null;
				}
				else
				{
					mPlayItem = new NetUrlItem(ringItem.getAudioUrl(), this);
					mPlayItem.setCacheFile(mFileTMPPath);
					showBufDialog();
				}
				getPlayer().play(mPlayItem);
			}
		}
	}
	private String mFilePath = null;
	private String mFileTMPPath = null;
	/**
	 * With showDlg a wait dialog uses the invoker's timeout; paging calls pass false and rely on a
	 * 30-second timer that shows no progress bar. The reply is handled as type 150.
	 */
	private void searchKeyWords(String key, int page, String pageId, boolean showDlg)
	{
		SearchRingResListRequest req = new SearchRingResListRequest(key);
		req.setPage(String.valueOf(page));
		req.setPageId(pageId);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(req, this, req.getPostContent(), this);
		if(showDlg)
		{
			showWaitDlg(invoker.getTimeout(), true);
		}
		else
		{
			startTimer(30000, false);
		}
	}
	/**
	 * The list stays hidden until the reply (type 105) arrives. A positive requestId overrides the
	 * request's type id; callers here pass -1, so the default is kept. Initial requests show no
	 * wait dialog.
	 */
	private void requestRingResList(String categoryId, int requestId, int pageIndex, boolean initialRequest)
	{
		mListView.setVisibility(View.INVISIBLE);
		final String TYPE = "1";
		QueryRingResListRequest request = new QueryRingResListRequest();
		if(requestId > 0)
		{
			request.setRequestTypeId(requestId);
		}
		request.setType(TYPE);
		request.setCategoryId(categoryId);
		request.setPage(String.valueOf(pageIndex));
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
		if(!initialRequest)
		{
			showWaitDlg(invoker.getTimeout(), true);
		}
	}
	/**
	 * Sends nothing while a page is in flight or when every category is loaded. Example: total 20
	 * with 8 loaded asks from start 8.
	 */
	private void requestMoreCategory()
	{
		if(!mMoreCatRequesting)
		{
			if(mCategoryResult.getTotal() > mCategoryList.size())
			{
				mMoreCatRequesting = true;
				QueryCategoryRequest request = new QueryCategoryRequest();
				request.setCatgoryId("FeaturedRingsCategoryId");
				request.setStart(mCategoryList.size());
				IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
				mRequestMoreCatHandler = 
						invoker.execute(request, mRequestMoreListener, request.getPostContent(), this);
			}
		}
	}
	/**
	 * The initial request runs a 60-second timer with the inline progress bar; later requests use
	 * the wait dialog.
	 */
	private void requestCategory(int pageIndex, boolean initialRequest)
	{
		// 请求列表
		QueryCategoryRequest request = new QueryCategoryRequest();
		request.setCatgoryId("FeaturedRingsCategoryId");
		request.setStart(pageIndex);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
		if(initialRequest)
		{
			startTimer(60000, true);
		}
		else
		{
			showWaitDlg();
		}
	}
	/**
	 * Asks for the page after the last one loaded. Example: pageIndex 0 and total 30 with 10 items
	 * loaded requests page "1" and shows a wait dialog.
	 */
	private void requestMoreFeaturedRing()
	{
		if(!mMoreFeaturedRequesting)
		{
			if(mFeaturedResult.getTotal() > mFeaturedList.size())
			{
				mMoreFeaturedRequesting = true;
				QueryRingResListRequest request = new QueryRingResListRequest();
				request.setRequestTypeId(REQUEST_FEATUED_ID);
				request.setCategoryId("support_featured_ring_id");
				request.setPage(String.valueOf(mFeaturedResult.getPageIndex() + 1));
				IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
				mRequestMoreFeaturedHandler = 
						invoker.execute(request, mRequestMoreListener, request.getPostContent(), this);
				showWaitDlg(invoker.getTimeout(), true);
			}
		}
	}
	/**
	 * In search mode the keyword, next page index and page id come from the merged search result,
	 * and the flag is cleared by the type 150 reply or error. In category mode the next page is
	 * requested through mRequestMoreListener; either way the footer spinner is shown.
	 */
	private void requestMoreResRing()
	{
		if(!mMoreResRequesting)
		{
			if(mRingResListAdapter != null)
			{
				if(mRingResListAdapter.isSearch())
				{
					if(mSearchResult != null && mSearchResult.getTotal() > mCurRingResList.size())
					{
						mMoreResRequesting = true;
						String keyWord = mSearchResult.getKeyWord();
						mLoadingLayout.setVisibility(View.VISIBLE);
						final boolean TIME = false;
						searchKeyWords(keyWord, mSearchResult.getPageIndex() + 1, mSearchResult.getPageId(), TIME);
					}
				}
				else
				{
					if(mCurRingResResult.getTotal() > mCurRingResList.size())
					{
						mMoreResRequesting = true;
						QueryRingResListRequest request = new QueryRingResListRequest();
						request.setType("1");
						request.setCategoryId(mCurCategory.mId);
						request.setPage(String.valueOf(mCurRingResResult.getPageIndex() + 1));
						IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
						mRequestMoreResHandler = 
								invoker.execute(request, mRequestMoreListener, request.getPostContent(), this);
						mLoadingLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	/**
	 * Does nothing when the file is missing or the type is not "0", "1" or "2". The title is the
	 * file name without its last extension: "Song.mp3" gives "Song", while ".mp3" stays whole
	 * because the dot is at index 0.
	 */
	private void setLocalRing(WebMusicItem item, String setType)
	{
		String fileName = item.getFileName();
		File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
		if(file.exists())
		{
			int index = fileName.lastIndexOf('.');
			if(index > 0)
			{
				fileName = fileName.substring(0, index);
			}
			boolean isOk;
			int okStr;
			int failStr;
			if("1".equalsIgnoreCase(setType))
			{
				okStr = R.string.set_alarm_success;
				failStr = R.string.set_alarm_failed;
				isOk = RingtoneManagerEnhanced.setAlarm(this, file.getAbsolutePath(), fileName);
			}
			else if("0".equalsIgnoreCase(setType))
			{
				okStr = R.string.set_ringring_success;
				failStr = R.string.set_ringring_failed;
				isOk = RingtoneManagerEnhanced.setRingtone(this, file.getAbsolutePath(), fileName);
			}
			else if("2".equalsIgnoreCase(setType))
			{
				okStr = R.string.set_sms_success;
				failStr = R.string.set_sms_failed;
				isOk = RingtoneManagerEnhanced.setSmsAudio(this, file.getAbsolutePath(), fileName);
			}
			else
			{
				return;
			}
			if(isOk)
			{
				Toast.makeText(this, getString(okStr), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, getString(failStr), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * The type is stored before the login check so the post-login flow resumes with it. Without
	 * login this opens the login screen and returns false; otherwise the ring business downloads
	 * the item and the URL parser posts a share from the reply, returning the item's own audio
	 * URL.
	 */
	private boolean requestSetLocalRing(String setType)
	{
		boolean isOk = false;
		mLocalSetType = setType;
		if(!isLogin())
		{
			login(CMD_SET_LOCAL_RING);
		}
		else
		{
			mBLIType = CMD_SET_LOCAL_RING;
			SetLocalRingByIDRequest request = new SetLocalRingByIDRequest(
					App.getInstance().getConfig().getUserId(), mOrderItem.getId(), mOrderItem.getType(),
					mLocalSetType, mOrderItem.getAudioUrl());
			RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
			bussness.setListener(this);
			bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult(){

				@Override
				public String parseUrlFromResult(BaseResult result)
				{
					ShareResult resultTmp = (ShareResult)result;
					postWeiBoAsync(formatWeiBoContent(resultTmp));
					return mOrderItem.getAudioUrl();
				}});
			bussness.setBindCallerListener(this);
			bussness.setOnDownloadListener(this);
			bussness.download(this, request);
			isOk = true;
		}
		return isOk;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		if(adapterView == mCategoryGallery)
		{
			// Whether the search-failed text was showing is read before the switch back to the
			// list, so clicking the same category still reloads it.
			boolean needCheckSearch = isSearchFailedPad();
			switchToListViewOrSearchFailedPad(true, null);
			expandListView();
			mCategoryAdapter.setSelect(position);
			final boolean CHECK_SEARCH = needCheckSearch;
			// Any download is stopped because its tag holds the old category index and would no
			// longer match the rows shown.
			stopDownload();
			onCategoryClicked(mCategoryList.get(position), position, CHECK_SEARCH);
		}
		else if(adapterView == mListView)
		{
			
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}
	/**
	 * Receives the position delayed by onItemSelected and asks for more categories when that
	 * position is the last loaded one.
	 */
	private Handler mGalleryHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					switch(msg.what)
					{
					case 1:
					{
						if(msg.arg1 == mCategoryList.size() - 1)
						{
							requestMoreCategory();
						}
					}
						break;
					default:
						break;
					}
				}
			});
		}};

	/**
	 * Each selection posts a message with the position 200 ms later rather than paging at once.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
	{
		if(adapterView == mCategoryGallery)
		{
			mGalleryHandler.removeMessages(0);
			Message msg = mGalleryHandler.obtainMessage(1, position, 0, null);
			mGalleryHandler.sendMessageDelayed(msg, 200);
		}
	}
	/**
	 * Reloads only when the id differs or checkSearch is true; mCurCategory must already be set.
	 * Any pending more-rows request is cancelled and its footer hidden. Cached non-empty rows are
	 * shown at once, restoring the playing row when the preview came from this category outside
	 * search; otherwise the first page is requested with a wait dialog.
	 */
	private void onCategoryClicked(QueryCategoryResult.CategoryItem item, int clickIndex, boolean checkSearch)
	{
		if(item == null)
		{
			mListView.setVisibility(View.INVISIBLE);
			IFlytekLog.e("devtag", "服务器资源错误");
		}
		else
		{
			if(item.mId != mCurCategory.mId || checkSearch)
			{
				
				mCurCategory = item;
				if(mRequestMoreResHandler != null)
				{
					mRequestMoreResHandler.cancel();
					mRequestMoreResHandler = null;
					mLoadingLayout.setVisibility(View.GONE);
				}
				QueryRingResListResult r = FineRingCache.getInstance().getRingResListResult(item.mId);
				if(r == null || r.getRingResListSize() <= 0)
				{
					requestRingResList(item.mId, -1, 0, false);
				}
				else
				{
					mListView.setVisibility(View.VISIBLE);
					mCurRingResResult = r;
					mCurRingResList = (ArrayList<RingResItem>) mCurRingResResult.getRingResList();
					mRingResListAdapter = new FineRingListAdapter(this, mCurRingResList, this);
					if(mPlayCategory != null && mPlayCategory == mCurCategory && !mCurIsSearchRes)
					{
						mRingResListAdapter.refreshUI(mPlayPos, getPlayer().getPlayState());
					}
					mListView.setAdapter(mRingResListAdapter);
				}
			}
		}
	}
	/**
	 * Handles requests sent with this as listener. A null result takes the error path; a
	 * successful reply is dispatched on its type id, and a failed one shows the server description
	 * except for search, which shows the empty-result text.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
	{
		if(result == null)
		{
			onHttpRequestError(-1, requestTypeId, null);
			return;
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(result.requestSuccess())
				{
					switch(requestTypeId)
					{
					// The first category reply mirrors loadInitialData: index 1 is selected when
					// there are at least two categories, its first page is requested without a
					// dialog, and the categories are cached.
					case 81:{
						mCategoryResult = (QueryCategoryResult)result;
						mCategoryList = (ArrayList<CategoryItem>) mCategoryResult.getCategoryList();
						mCategoryAdapter = new FineRingCategoryAdapter(FineRingActivity.this, mCategoryList);
						mCategoryGallery.setAdapter(mCategoryAdapter);
						int index = 0;
						if(mCategoryList.size() > 1)
						{
							index = 1;
							mCategoryGallery.setSelection(1);
							mCategoryAdapter.setSelect(1);
						}
						mCurCategory = mCategoryList.get(index);
						requestRingResList(mCategoryList.get(index).mId, -1, 0, true);
						FineRingCache.getInstance().saveCategoryResult(mCategoryResult);
					}
						break;
					case 105:{
						dismissWaitDlg();
						QueryRingResListResult resResult = (QueryRingResListResult)result;
						// No current result means this is the first load, so the startup timer is
						// stopped and the page is saved under the initially selected category
						// (index 1 or 0); later replies come from category switches and are saved
						// under mCurCategory.
						if(mCurRingResResult == null)
						{
							stopTimer();
							mCurRingResResult = resResult;
							mCurRingResList = (ArrayList<RingResItem>) mCurRingResResult.getRingResList();
							int index = 0;
							if(mCategoryList.size() > 1)
							{
								index = 1;
							}
							FineRingCache.getInstance()
							.saveRingResListResult(mCategoryList.get(index).mId, mCurRingResResult);
							mRingResListAdapter = new FineRingListAdapter(FineRingActivity.this, mCurRingResList, FineRingActivity.this);
							mListView.setVisibility(View.VISIBLE);
							mListView.setAdapter(mRingResListAdapter);
						}
						else
						{
							mCurRingResResult = resResult;
							mCurRingResList = (ArrayList<RingResItem>) mCurRingResResult.getRingResList();
							FineRingCache.getInstance().saveRingResListResult(mCurCategory.mId, mCurRingResResult);
							mRingResListAdapter = new FineRingListAdapter(FineRingActivity.this, mCurRingResList, FineRingActivity.this);
							mListView.setAdapter(mRingResListAdapter);
							mListView.setVisibility(View.VISIBLE);
						}
					}
						break;
					case 144:
					{
						dismissWaitDlg();
						// The tag says where the liked item lives: -1 updates mOrderItem and the
						// featured panel, -2 or a category index updates the row at the tag's
						// position. The count moves by one, and a like with a share URL is also
						// posted.
						if(mLikeTag != null)
						{
							int catPos = mLikeTag.mDownloadCatIndex;
							int itemPos = mLikeTag.mDownloadIndex;
							boolean isLike = mLikeTag.mIsLike;
							String workName = null;
							if(catPos == -1)
							{
								workName = mOrderItem.getTitle();
								mOrderItem.setLike(isLike);
								mOrderItem.addLikeCount(isLike ? 1 : -1);
								// 淘精选
								mLikeFeaturedBtn.setImageResource(isLike ? R.drawable.feature_like : R.drawable.feature_unlike);
								mFeaturedLikeCounttv.setText(formatLikeCount(mOrderItem));
							}
							else if(catPos == -2)
							{
								// 搜索列表
								workName = mCurRingResList.get(itemPos).getTitle();
								mCurRingResList.get(itemPos).setLike(isLike);
								mCurRingResList.get(itemPos).addLikeCount(isLike ? 1 : -1);
								mRingResListAdapter.notifyDataSetChanged();
							}
							else
							{
								// 普通
								workName = mCurRingResList.get(itemPos).getTitle();
								mCurRingResList.get(itemPos).setLike(isLike);
								mCurRingResList.get(itemPos).addLikeCount(isLike ? 1 : -1);
								mRingResListAdapter.notifyDataSetChanged();
							}
							if(isLike)
							{
								ShareResult sr = (ShareResult)result;
								if(sr.mShareUrl != null && workName != null)
								{
									postWeiBoLike(sr.mShareUrl, workName);
								}
								
							}
						}
					}
					break;
					case 148:
					{
						dismissWaitDlg();
						// Opens the detail screen for result, so the like state can be copied back
						// in onActivityResult.
						QueryDymDetailResult qdr = (QueryDymDetailResult) result;
						Intent intent = new Intent(FineRingActivity.this, DynamicDetailActivity.class);
						intent.putExtra("detail", qdr);
						startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL);
					}
					break;
					case 150:
					{
						dismissWaitDlg();
						SearchRingResResult srr = (SearchRingResResult) result;
						stopTimer();
						switchToListViewOrSearchFailedPad(true, null);
						// Page 0 or no earlier search builds a new adapter from the match and
						// related lists; later pages are merged into mSearchResult and the adapter
						// only gets its lists replaced, clearing the paging flag.
						if(mSearchResult == null || srr.getPageIndex() == 0)
						{
							// 第一次搜索
							mSearchResult = srr;
							mCurRingResList = (ArrayList<RingResItem>) mSearchResult.getResList();
							mRingResListAdapter = new FineRingListAdapter(FineRingActivity.this, 
									mSearchResult.getMatchList(), mSearchResult.getRelateList(), 
									FineRingActivity.this, mSearchResult.getMatchCount(), mSearchResult.getKeyWord());
							mListView.setAdapter(mRingResListAdapter);
						}
						else
						{
							mMoreResRequesting = false;
							mSearchResult.mergeResult((SearchRingResResult)result);
							mCurRingResList = (ArrayList<RingResItem>) mSearchResult.getResList();
							mRingResListAdapter.replaceSearchInfo(mSearchResult.getMatchList(), 
									mSearchResult.getRelateList(), mSearchResult.getMatchCount());
							mLoadingLayout.setVisibility(View.GONE);
						}
					}
						break;
					}
				}
				else
				{
					dismissWaitDlg();
					stopTimer();
					if(requestTypeId == 150)
					{
						mMoreResRequesting = false;
						mLoadingLayout.setVisibility(View.GONE);
						SearchRingResResult r = (SearchRingResResult)result;
						// Only a failed first page swaps the list for the search-failed text; a
						// failed later page keeps the rows already shown.
						if(r.getPageIndex() == 0)
						{
							switchToListViewOrSearchFailedPad(false, ((SearchRingResResult)result).getKeyWord());
						}
					}
					else
					{
						Toast.makeText(FineRingActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Clears the paging flag only for search; the category paging flags are handled by
	 * mRequestMoreListener instead.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(requestTypeId == 150)
				{
					mMoreResRequesting = false;
					mLoadingLayout.setVisibility(View.GONE);
				}
				dismissWaitDlg();
				stopTimer();
				Toast.makeText(FineRingActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Creates a new dialog only when none is showing, with a 60000 ms timeout. Cancelling it stops
	 * the player and drops mPlayItem; a timeout shows a toast and stops the player.
	 */
	private void showBufDialog()
	{
		if(mBufDialog == null || !mBufDialog.isShowing())
		{
			mBufDialog = null;
			mBufDialog = new CustomProgressDialog(this, 60000);
			mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					PlayerService player = getPlayer();
					if(player != null)
					{
						player.stop();
						mPlayItem = null;
					}
				}
			});
			mBufDialog.setOnTimeoutListener(new CustomProgressDialog.OnTimeoutListener() {
				
				@Override
				public void onTimeout(CustomProgressDialog dlg, int requestId) {
					PlayerService player = getPlayer();
					if(player != null)
					{
						Toast.makeText(FineRingActivity.this, "播放超时", Toast.LENGTH_SHORT).show();
						player.stop();
					}
				}
			});
			mBufDialog.show();
		}
	}
	private void dismissBufDialog()
	{
		if(mBufDialog != null)
		{
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}
	
	@Override
	public void onClickFineRingItem(int pos)
	{
		QueryRingResListResult.RingResItem item = mCurRingResList.get(pos);
		onClickViewDetail(pos, item);
	}

	/**
	 * Stops a featured preview first. The same-item check runs before playOrStopRingResItem
	 * updates mPlayPos and mCurResType, so it compares against the previous preview. When the
	 * download does not belong to this row, it is stopped and the row's download state reset to 0.
	 */
	@Override
	public void onClickPlay(int pos)
	{
		if(mCurResType != PLAY_SRC_CATEGORY)
		{
			stopPlayer();
		}
		hideFeaturedSetLayout();
		boolean isTheSame = false;
		IFlytekLog.e("XXXXX", "当前：src=" + mCurResType + ", pos=" + mPlayPos);
		if(mWebTag != null && mCategoryList != null && mCurCategory != null)
		{
			int catpos = mWebTag.mDownloadCatIndex;
			int index = mCategoryList.indexOf(mCurCategory);
			if(mPlayPos == pos && mCurResType == PLAY_SRC_CATEGORY && catpos == index && !mRingResListAdapter.isSearch())
				{
					isTheSame = true;
				}
			else if(catpos == -2 && mRingResListAdapter.isSearch())
			{
				isTheSame = true;
			}
		}
		QueryRingResListResult.RingResItem item = mCurRingResList.get(pos);
		playOrStopRingResItem(item, PLAY_SRC_CATEGORY, pos, mCurCategory);
		mCurIsSearchRes = mRingResListAdapter.isSearch();
		if(mRingResListAdapter != null && !isTheSame)
		{
			stopDownload();
			mRingResListAdapter.setDownloadState(0);
		}
	}
	/**
	 * Without login the caller login dialog opens; otherwise a colour-ring order for mOrderItem
	 * goes to the ringtone business, which reports back through the listeners set here.
	 */
	private void setColorRing()
	{
		if(!isLogin())
		{
			loginWithCaller(CMD_SET_COLORRING);
		}
		else
		{
			mBLIType = CMD_SET_COLORRING;
			String name = mOrderItem.getTitle();
			SetColorringByIDV3Request request = new SetColorringByIDV3Request(
					App.getInstance().getConfig().getUserId(), mOrderItem.getId(), mOrderItem.getType(), 
					name, "-1", true);
			RingtoneBussness bussness = BussnessFactory.getInstance().getRingtoneBussness(null);
			bussness.setListener(this);
			bussness.setOnNotAvailableListener(this);
			bussness.order(this, request);
		}
	}
	/**
	 * Records the action, then shows the phone login dialog when the config supports SMS uplink
	 * for the device IMSI, or the caller input dialog otherwise.
	 */
	public void loginWithCaller(int type)
	{
		mBLIType = type;
		String IMSI = PhoneInfoMgr.getInstance(this).getIMSI();
		ConfigInfo config = App.getInstance().getConfig();
		if(config != null && config.isSupportSMSUpLink(IMSI))
		{
			int logintype = 5;
			PhoneLoginDialog dialog = new PhoneLoginDialog(this, logintype, this);
			dialog.setNormalTypeTip(getString(R.string.phone_login_changetype_normal_settip));
			dialog.show();
		}
		else
		{
			int logintype = 0;
			InputCallerDialog dialog = new InputCallerDialog(this, logintype, this);
			dialog.show();
		}
	}
	/**
	 * Download business callbacks map to the local-ring action, so login, registration and binding
	 * all resume with CMD_SET_LOCAL_RING.
	 */
	@Override
	public void onDownloadLogin() 
	{
		login(CMD_SET_LOCAL_RING);
	}
	@Override
	public void onNeedRegRingtone(final int type)
	{
		registerBussness(type, CMD_SET_LOCAL_RING);
	}
	@Override
	public void onDownloadTipError(final String err) 
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				Toast.makeText(FineRingActivity.this, err, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onBindCaller()
	{
		bindCaller(CMD_SET_LOCAL_RING);
	}
	/**
	 * A network type of -1 or a blank URL ends with a toast. Otherwise, when storage is available,
	 * the download starts and mWebTag picks the view: -1 shows the featured download panel,
	 * anything else resets the row progress to 0/0 with download state 1.
	 */
	@Override
	public void onDownloadRingring(final String url)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				if(-1 == ConnectionMgr.getInstance(FineRingActivity.this).getCurrentNetworkType())
				{
					Toast.makeText(FineRingActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
				}
				else if(url == null || "".equals(url.trim()))
				{
					Toast.makeText(FineRingActivity.this, "设置失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(SDCardHelper.isExternalStorageAvailableWithTip(FineRingActivity.this))
					{
						startDownload(url);
						int catpos = mWebTag.mDownloadCatIndex;
						if(catpos == -1)
						{
							// 淘精选设置
							showFeaturedDownloadLayout();
						}
						else
						{
							if(mRingResListAdapter != null)
							{
								mRingResListAdapter.updateDownloadProgress(0, 0);
								mRingResListAdapter.setDownloadState(1);
							}
						}
					}
				}
			}
		});
	}
	/**
	 * Posts only when sharing is enabled and account info exists. The label is chosen from
	 * mBLIType first, then mLocalSetType, with a generic ring label for anything else, and the
	 * text goes to each linked microblog account.
	 */
	private void postWeiBo(String url)
	{
		ClientSettings clientSettings = ClientSettings.loadSettings(this);
		if(clientSettings.isPostWeiBoOpen())
		{
			ConfigInfo info = App.getInstance().getConfig();
			if(info != null)
			{
				AccountInfo accountInfo = info.getAccountInfo();
				if(accountInfo != null)
				{
					String content = url;
					if(content != null)
					{
						String createType = "";
						if(mBLIType == CMD_SET_COLORRING)
						{
							createType = "彩铃";
						}
						else if(mLocalSetType == "0" || mLocalSetType == "3")
						{
							// 来电
							createType = "来电铃音";
						}
						else if(mLocalSetType == "1")
						{
							// 闹铃
							createType = "闹铃";
						}
						else if(mLocalSetType == "2")
						{
							// 短信
							createType = "短信音";
						}
						else
						{
							createType = "铃音";
						}
						content = String.format(getString(R.string.share_wbcontent_setring), getString(R.string.app_name), createType, content);
						if(accountInfo.isTencentExist())
						{
							WeiboManager.getInstance().postTencentWeiBo(this, content);
						}
						if(accountInfo.isSinaExist())
						{
							WeiboManager.getInstance().postSinaWeiBo(this, content);
						}
					}
				}
			}
		}
	}
	/**
	 * Same checks as postWeiBo; returns before posting when the share URL is null.
	 */
	private void postWeiBoLike(String url, String name)
	{
		ClientSettings clientSettings = ClientSettings.loadSettings(this);
		if(clientSettings.isPostWeiBoOpen())
		{
			ConfigInfo info = App.getInstance().getConfig();
			if(info != null)
			{
				AccountInfo accountInfo = info.getAccountInfo();
				if(accountInfo != null)
				{
					if(url == null)
					{
						return;
					}
					String content = String.format(getString(R.string.share_wbcontent_like), getString(R.string.app_name), name, url);
					if(accountInfo.isTencentExist())
					{
						WeiboManager.getInstance().postTencentWeiBo(this, content);
					}
					if(accountInfo.isSinaExist())
					{
						WeiboManager.getInstance().postSinaWeiBo(this, content);
					}
				}
			}
		}
	}
	/**
	 * Returns the share URL, or null when the result or URL is missing or blank; "  " gives null.
	 */
	private String formatWeiBoContent(ShareResult resultTmp)
	{
		String url = null;
		if(resultTmp != null)
		{
			url = resultTmp.mShareUrl;
		}
		if(url != null && url.trim().length() > 0)
		{
			
		}
		else
		{
			url = null;
		}
		return url;
	}
	/**
	 * 异步发送微博
	 */
	private void postWeiBoAsync(String url)
	{
		// A null URL posts nothing; otherwise message 0 hands the URL to mWeiBoHandler, which
		// posts later from its queue.
		if(url != null)
		{
			Message msg = mWeiBoHandler.obtainMessage();
			msg.what = 0;
			msg.obj = url;
			mWeiBoHandler.sendMessage(msg);
		}
	}
	@Override
	public void onOpenRingtoneSuccess(BaseResult result) 
	{
		
	}
	/**
	 * Shows the server text, shares the result and increments the download count of mOrderItem so
	 * the list reflects the order.
	 */
	@Override
	public void onOrderRingtoneSuccess(BaseResult result)
	{
		final BaseResult rResult = result;
		runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				Toast.makeText(FineRingActivity.this, rResult.getReturnDesc(), Toast.LENGTH_LONG).show();
				postWeiBoAsync(formatWeiBoContent((ShareResult) rResult));
				if(mOrderItem != null)
				{
					mOrderItem.increaseDownloadCount();
					if(mRingResListAdapter != null)
					{
						mRingResListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	/**
	 * A missing caller number triggers binding for the colour-ring action on the UI thread.
	 */
	@Override
	public void onNoCaller() 
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				bindCaller(CMD_SET_COLORRING);
			}
		});
	}
	/**
	 * The dialog choice mirrors loginWithCaller; both dialogs report through mPhoneBindListener,
	 * which resumes the remembered action.
	 */
	protected void bindCaller(int type)
	{
		mBLIType = type;
		String IMSI = PhoneInfoMgr.getInstance(this).getIMSI();
		if(App.getInstance().getConfig().isSupportSMSUpLink(IMSI))
		{
			int bindtype = 4;
			PhoneLoginDialog dialog = new PhoneLoginDialog(this, bindtype, null);
			dialog.setBindStatusListener(mPhoneBindListener);
			if(type == CMD_SET_COLORRING)
			{
				dialog.setNormalTypeTip(getString(R.string.phone_login_changetype_normal_settip));
			}
			dialog.show();
		}
		else
		{
			int bindtype = 1;
			InputCallerDialog dialog = new InputCallerDialog(this, bindtype, null);
			dialog.setBindStatusListener(mPhoneBindListener);
			dialog.show();
		}
	}
	@Override
	public void onNeedRegRingtoneUser(final int type)
	{
		registerBussness(type, CMD_SET_COLORRING);
	}
	/**
	 * A return of 0 means the registration screen was opened, so the condition and action are kept
	 * for onActivityResult; any other return clears both.
	 */
	private void registerBussness(final int type, final int bussnessType)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(FineRingActivity.this, type);
				if(ret == 0)
				{
					mCondition = type;
					mBLIType = bussnessType;
				}
				else
				{
					mBLIType = -1;
					mCondition = -1;
				}
			}});
	}
	@Override
	public void onRingTipError(final String err) 
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(FineRingActivity.this, err, Toast.LENGTH_SHORT).show();
			}
		});
	}
	private boolean isLogin()
	{
		boolean isLogin = false;
		ConfigInfo info = App.getInstance().getConfig();
		if(info != null && !info.isNotLogin())
		{
			isLogin = true;
		}
		return isLogin;
	}
	/**
	 * Request code 1 is not checked in onActivityResult, which relies on mBLIType to decide what
	 * to resume.
	 */
	private void login(int type)
	{
		mBLIType = type;
		Intent i = new Intent(this, LoginAndBindActivity.class);
		i.putExtra("login_bind_type", 0);
		startActivityForResult(i, 1);
	}
	/**
	 * Reads and clears the pending action before resuming it, since setColorRing and
	 * requestSetLocalRing may set mBLIType again. Example: condition 3 resumes only when the user
	 * is both a DIY ring user and a ringtone user; an unknown condition returns with the fields
	 * already cleared.
	 */
	protected void bindCallerSuccess()
	{
		if(mBLIType == CMD_SET_COLORRING || mBLIType == CMD_SET_LOCAL_RING)
		{
			int type = mBLIType;
			int cond = mCondition;
			mBLIType = -1;
			mCondition = -1;
			ConfigInfo info = App.getInstance().getConfig();
			boolean isOk = false;
			boolean needTipOpen = false;
			switch(cond)
			{
			case -1:
				isOk = info.isLogin();
				break;
			case 1:
				isOk = info.isRingtoneUser();
				if(info.isNeedOpenOnOfficeWebsite() && !info.isRingtoneUser())
				{
					needTipOpen = true;
				}
				break;
			case 2:
				isOk = info.isDiyRingUser();
				break;
			case 3:
				isOk = info.isDiyRingUser() && info.isRingtoneUser();
				if(info.isNeedOpenOnOfficeWebsite() && !info.isRingtoneUser())
				{
					needTipOpen = true;
				}
				break;
			default:
				return;
			}
			if(isOk)
			{
				if(type == CMD_SET_COLORRING)
				{
					setColorRing();
				}
				else if(type == CMD_SET_LOCAL_RING)
				{
					requestSetLocalRing(mLocalSetType);
				}
			}
			else if(needTipOpen)
			{
				Toast.makeText(this, info.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		// Only successful results are handled; a cancelled login or detail screen leaves the
		// screen unchanged.
		if(resultCode == Activity.RESULT_OK)
		{
			if(ACTIVITYRESULT_QUERY_DETAIL == requestCode && data != null)
			{
				if(mDymDetailTag != null)
				{
					int catpos = mDymDetailTag.mDownloadCatIndex;
					int index = mDymDetailTag.mDownloadIndex;
					// The detail screen returns the like count and state; a missing count is
					// stored as -1, which formatLikeCount shows as "(0)" or "(1)".
					int likecount = data.getIntExtra("like", -1);
					boolean isLike = data.getBooleanExtra("islike", false);
					if(catpos == -1)
					{
						// 淘精选设置
						if(mViewDetailItem != null)
						{
							mViewDetailItem.setLikeCount(String.valueOf(likecount));
							mViewDetailItem.setLike(isLike);
							if(mViewDetailItem == mOrderItem)
							{
								mLikeFeaturedBtn.setImageResource(isLike ? R.drawable.feature_like : R.drawable.feature_unlike);
								mFeaturedLikeCounttv.setText(formatLikeCount(mOrderItem));
							}
						}
					}
					else
					{
						RingResItem item = mCurRingResList.get(index);
						if(item != null)
						{
							item.setLikeCount(String.valueOf(likecount));
							item.setLike(isLike);
							mRingResListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			else if(mBLIType == CMD_LIKE && mLikeTag != null)
			{
				// Repeats the like that was waiting for login, using the stored tag, work id and
				// type.
				int catPos = mLikeTag.mDownloadCatIndex;
				int itemPos = mLikeTag.mDownloadIndex;
				boolean isLike = mLikeTag.mIsLike;
				requestLikeResItem(mLikeWorkId, mLikeWorkType, catPos, itemPos, isLike);
			}
			else if(mBLIType == CMD_SET_COLORRING || mBLIType == CMD_SET_LOCAL_RING)
			{
				// Same condition check as bindCallerSuccess, resuming the colour-ring or
				// local-ring action after the login or registration screen.
				int type = mBLIType;
				int cond = mCondition;
				if(type == CMD_LIKE)
				{
					cond = -1;
				}
				mBLIType = -1;
				mCondition = -1;
				ConfigInfo info = App.getInstance().getConfig();
				boolean isOk = false;
				boolean needTipOpen = false;
				switch(cond)
				{
				case -1:
					isOk = info.isLogin();
					break;
				case 1:
					isOk = info.isRingtoneUser();
					if(info.isNeedOpenOnOfficeWebsite() && !info.isRingtoneUser())
					{
						needTipOpen = true;
					}
					break;
				case 2:
					isOk = info.isDiyRingUser();
					break;
				case 3:
					isOk = info.isDiyRingUser() && info.isRingtoneUser();
					if(info.isNeedOpenOnOfficeWebsite() && !info.isRingtoneUser())
					{
						needTipOpen = true;
					}
					break;
				default:
					return;
				}
				if(isOk)
				{
					if(type == CMD_SET_COLORRING)
					{
						setColorRing();
					}
					else if(type == CMD_SET_LOCAL_RING)
					{
						requestSetLocalRing(mLocalSetType);
					}
				}
				else if(needTipOpen)
				{
					Toast.makeText(this, info.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Ignores broadcasts while the player service is unbound. If this screen has no item or the
	 * player has none, the preview is treated as stopped; start, prepare and error are acted on
	 * only when the player's item is ours.
	 */
	private class PlayerEventReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			PlayerService player = getPlayer();
			if(player == null)
			{
				// 服务没接通
			}
			else
			{
				if(action == null)
				{
					return;
				}
				PlayableItem item = player.getCurrentItem();
				if(mPlayItem == null || item == null)
				{
					onPlayerStopped();
				}
				else
				{
					if("com.iflytek.ringdiy.requesturl.start".equals(action))
					{
					}
					else if("com.iflytek.ringdiy.requesturl.end".equals(action))
					{
					}
					else if("com.iflytek.ringdiy.playstatechanged".equals(action))
					{
						PlayState ps = player.getPlayState();
						if(ps == null)
						{
							onPlayerStopped();
						}
						else
						{
							// Only the PLAYING state is handled here; other state changes arrive
							// as their own actions.
							switch(ps)
							{
							case PLAYING:
								if(mPlayItem.isTheSameItem(item))
								{
									onPlayerStarted();
								}
								break;
							}
						}
					}
					else if("com.iflytek.ringdiy.playbackcomplete".equals(action))
					{
						// 关闭等待条
						onPlayerStopped();
					}
					else if("com.iflytek.ringdiy.playbackprepare".equals(action))
					{
						if(mPlayItem.isTheSameItem(item))
						{
							onPlayerStarted();
						}
					}
					else if("com.iflytek.ringdiy.playbackerror".equals(action))
					{
						if(mPlayItem.isTheSameItem(item))
						{
							mPlayItem = null;
							onPlayerError(intent.getStringExtra("playerrordesc"));
						}
					}
					else if("com.iflytek.ringdiy.streamdata_end".equals(action))
					{
						// Once the stream is fully cached, the temp file replaces any old file at
						// the final path, so the next preview of this URL plays locally.
						if(mFilePath != null && mFileTMPPath != null)
						{
							File file = new File(mFilePath);
							if(file.exists())
							{
								file.delete();
							}
							File f = new File(mFileTMPPath);
							if(f.exists())
							{
								f.renameTo(file);
							}
							mFilePath = null;
							mFileTMPPath = null;
						}
					}
				}
			}
		}
	}
	private void onPlayerError(String err)
	{
		// Shows the player's message when present, else a generic playback error, and stops the
		// progress loop.
		IFlytekLog.e("devtag", "播放出错");
		dismissBufDialog();
		if(err != null)
		{
			Toast.makeText(FineRingActivity.this, err, Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(FineRingActivity.this, R.string.playback_error, Toast.LENGTH_LONG).show();
		}
		stopPlayTimer();
	}
	/**
	 * 播放停止
	 */
	private void onPlayerStopped()
	{
		// Clears the play marker in the source adapter; list rows are updated only when the list
		// on screen is the one the preview came from.
		dismissBufDialog();
		stopPlayTimer();
		switch(mCurResType)
		{
		case PLAY_SRC_FEATURED:
			mResAdapter.refreshUI(mGridView, mPlayPos, PlayState.UNINIT);
			break;
		case PLAY_SRC_CATEGORY:
			if(mCurCategory == mPlayCategory && !mCurIsSearchRes)
			{
				mRingResListAdapter.refreshUI(mPlayPos, PlayState.UNINIT);
			}
			else if(mCurIsSearchRes && mRingResListAdapter.isSearch())
			{
				mRingResListAdapter.refreshUI(mPlayPos, PlayState.UNINIT);
			}
			break;
		}
	}
	private void onPlayerStarted()
	{
		// The one-second progress loop runs only for the featured grid, so a list preview stops
		// it; list rows get the playing marker only when the shown list matches the played one,
		// otherwise marks are cleared.
		dismissBufDialog();
		switch(mCurResType)
		{
		case PLAY_SRC_FEATURED:
			int index = mResAdapter.getPlayIndex();
			mResAdapter.updatePlayProgressFast(mGridView, index, 0);
			mResAdapter.refreshUI(mGridView, mPlayPos, PlayState.PLAYING);
			startPlayTimer();
			break;
		case PLAY_SRC_CATEGORY:
		{
			stopPlayTimer();
			if(!mCurIsSearchRes && !mRingResListAdapter.isSearch())
			{
				if(mCurCategory == mPlayCategory)
				{
					mRingResListAdapter.refreshUI(mPlayPos, PlayState.PLAYING);
				}
				else
				{
					mRingResListAdapter.refreshUI(-1, null);
				}
			}
			else if(mCurIsSearchRes && mRingResListAdapter.isSearch())
			{
				if(mCurCategory == mPlayCategory)
				{
					mRingResListAdapter.refreshUI(mPlayPos, PlayState.PLAYING);
				}
				else
				{
					mRingResListAdapter.refreshUI(-1, null);
				}
			}
		}
		break;
		}
	}
	/**
	 * Registers once; several actions are received but only some are acted on by the receiver.
	 */
	private void registerBroadcast()
	{
		if(mPlayerEventListener == null)
		{
			mPlayerEventListener = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			
			registerReceiver(mPlayerEventListener, filter);
		}
	}
	private void unRegisterBroadcast()
	{
		if(mPlayerEventListener != null)
		{
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}
	/**
	 * Removing all callbacks first keeps at most one timeout pending; showDlg also shows the
	 * inline progress bar.
	 */
	private void startTimer(int timeout, boolean showDlg)
	{
		if(showDlg)
		{
			mProgressBar.setVisibility(View.VISIBLE);
		}
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(0, timeout);
	}
	private void stopTimer()
	{
		mHandler.removeCallbacksAndMessages(null);
		mProgressBar.setVisibility(View.GONE);
	}
	/**
	 * Fires when a started timer is not stopped in time, ending in onTimeout.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onTimeout();
				}
			});
			
		}};
	/**
	 * Each message runs onPlayerTimer, which posts the next one, forming a loop until
	 * stopPlayTimer removes it.
	 */
	private Handler mPlayTimer = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			onPlayerTimer();
		}};
	private void startPlayTimer()
	{
		mPlayTimer.sendEmptyMessageDelayed(0, 1000);
	}
	private void stopPlayTimer()
	{
		mPlayTimer.removeMessages(0);
	}
	/**
	 * Recomputes percent from position and duration. Example: time 30000 and duration 120000 give
	 * 25; a duration of 0 skips the update but the loop continues while the player exists.
	 */
	private void onPlayerTimer()
	{
		PlayerService player = getPlayer();
		if(player != null)
		{
			int duration = player.getDuration();
			int time = player.getCurrentTime();
			if(mResAdapter != null)
			{
				if(duration > 0)
				{
					int progress = time*100/duration;
					int pos = mResAdapter.getPlayIndex();
					mResAdapter.updatePlayProgressFast(mGridView, pos, progress);
				}
			}
			startPlayTimer();
		}
	}
	/**
	 * Hides the inline progress bar and shows a network timeout toast.
	 */
	private void onTimeout()
	{
		mProgressBar.setVisibility(View.GONE);
		Toast.makeText(FineRingActivity.this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void execute(boolean isFirst)
	{
		requestMoreResRing();
	}
	/**
	 * Download-complete command: applies any type except "0", since the ringtone case waits for a
	 * default or per-contact choice.
	 */
	@Override
	public void execute(WebMusicItem item)
	{
		if(item != null && mLocalSetType != null && !"0".equals(mLocalSetType))
		{
			setLocalRing(item, mLocalSetType);
		}
	}
	/**
	 * Message 0 carries the share URL to postWeiBo.
	 */
	protected Handler mWeiBoHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:
			{
				String url = (String)msg.obj;
				postWeiBo(url);
			}
				break;
			}
		}};
	/**
	 * Same steps as goBack, except that the plain list falls through to the default key handling
	 * instead of finish().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mSearchFailedTV.getVisibility() == View.VISIBLE)
			{
				switchToListViewOrSearchFailedPad(true, null);
			}
			else if(mRingResListAdapter != null && mRingResListAdapter.isSearch() && mCurCategory != null)
			{
				int position = mCategoryList.indexOf(mCurCategory);
				onCategoryClicked(mCurCategory, position, true);
			}
			else
			{
				handled = super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	/**
	 * Opens the detail of a featured item with tag -1,-1 so the result updates mViewDetailItem.
	 */
	@Override
	public void onClickFeaturedItem(int pos)
	{
		mViewDetailItem = mFeaturedList.get(pos);
		requestDymDetail(mViewDetailItem.getDymId(), null, -1, -1);
	}
	/**
	 * Stops a list preview first. A different item or source resets the featured panel and stops
	 * any download; both checks read the previous preview before playOrStopRingResItem replaces
	 * it.
	 */
	@Override
	public void onClickFeaturedPlay(int pos)
	{
		if(mCurResType != PLAY_SRC_FEATURED)
		{
			stopPlayer();
		}
		mOrderItem = mFeaturedList.get(pos);
		if(mCurResType != PLAY_SRC_FEATURED || pos != mPlayPos)
		{
			showFeaturedSetLayut();
			stopDownload();
		}
		IFlytekLog.e("XXXXX", "点击精选：" +pos);
		playOrStopRingResItem(mOrderItem, PLAY_SRC_FEATURED, pos, null);
	}
	@Override
	public void onScrollStoped()
	{
	}
	@Override
	public void onScrollToLeftEdge()
	{
		
	}
	/**
	 * Reaching the right edge of the featured strip pages in more featured items.
	 */
	@Override
	public void onScrollToRightEdge()
	{
		requestMoreFeaturedRing();
	}
	@Override
	public void onScrollToMiddle()
	{
		
	}
	/**
	 * Sizes above 1,000,000 are shown in binary megabytes, others in binary kilobytes. Example:
	 * 2097152 gives "2.00M" and 500000 gives "488.28K".
	 */
	public static String formatSize(int size)
	{
		String sizeStr = null;
		if(size > 1000 * 1000)
		{
			float s = size/1024f/1024f;
			sizeStr = String.format("%.02fM", s);
		}
		else
		{
			float s = size/1024f;
			sizeStr = String.format("%.02fK", s);
		}
		return sizeStr;
	}
	/**
	 * Example: 524288 of 2097152 gives "512.00K/2.00M".
	 */
	public static CharSequence formatProgress(int curSize, int total)
	{
		String progress = String.format("%1$s/%2$s", formatSize(curSize), formatSize(total));
		return progress;
	}
	/**
	 * Clearing mWebDownload is what makes isDownloading report false afterwards.
	 */
	private void stopDownload()
	{
		if(mWebDownload != null)
		{
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
	}
	private void startDownload()
	{
		if(mOrderItem != null)
		{
			String url = mOrderItem.getAudioUrl();
			startDownload(url);
		}
	}
	/**
	 * The file name is the item title plus "." and the name taken from the URL. The tag is
	 * attached so completion knows where the item lives; the download runs on its own thread and
	 * reports through this listener.
	 */
	private void startDownload(String url)
	{
		String fileName = mOrderItem.getTitle() + "." + UrlHelper.getFileNameFromUrl(url);
		mMusicItem = new WebMusicItem();
		mMusicItem.setFileDownloadUrl(url);
		mMusicItem.setFileName(fileName);
		mMusicItem.setTag(mWebTag);
		mWebDownload = new WebMusicDownload(mMusicItem, this, FolderMgr.getInstance().getRingringBaseDir());
		mWebDownload.setDownloadInfoListener(this);
		mDownloadThread = new Thread(mWebDownload);
		mDownloadThread.start();
		mProgressTick = 0;
	}
	private boolean isDownloading()
	{
		boolean isDownload = false;
		if(mWebDownload != null)
		{
			isDownload = true;
		}
		return isDownload;
	}
	/**
	 * Runs on the download thread, so sizes are copied into finals before the UI hop. Featured and
	 * matching category rows repaint only when the tick is 0 or the last chunk arrived, so with a
	 * step of 5 every fifth callback updates; search rows update on every callback.
	 */
	@Override
	public void onProgress(final WebMusicItem item)
	{
		if(item != null)
		{
			final int curSize = item.getCurrentDownloadingSize();
			final int total = item.getFileLength();
			IFlytekLog.e("XXXXX", "进度：" + curSize + "/" + total);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mWebTag != null)
					{
						int src = mWebTag.mDownloadCatIndex;
						int itemPos = mWebTag.mDownloadIndex;
						if(src == -1 && (mProgressTick == 0 || curSize == total))
						{
							mDownloadProgresstv.setText(formatProgress(curSize, total));
							mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
						}
						else if(mCategoryList != null && mCurCategory != null)
						{
							int index = mCategoryList.indexOf(mCurCategory);
							if(src == index && mRingResListAdapter != null
									&& (mProgressTick == 0 || curSize == total))
									{
										mRingResListAdapter.setDownloadState(1);
										mRingResListAdapter.updateDownloadProgress(curSize, total);
									}
							else if((src == -2 && mRingResListAdapter.isSearch()))
							{
								mRingResListAdapter.setDownloadState(1);
								mRingResListAdapter.updateDownloadProgress(curSize, total);
							}
							mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
						}
					}
				}
			});
		}
	}
	/**
	 * Returns the featured panel or the matching row to its first step, then shows a busy toast.
	 */
	@Override
	public void onError()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mWebTag != null)
				{
					int src = mWebTag.mDownloadCatIndex;
					int itemPos = mWebTag.mDownloadIndex;
					if(src == -1)
					{
						// 下载阶段出现异常则回到正常的布局
						showFeaturedSetLayut();
					}
					else if(mCategoryList != null && mCurCategory != null)
					{
						int index = mCategoryList.indexOf(mCurCategory);
						if((src == -2 && mRingResListAdapter.isSearch())
								|| (index == src && !mRingResListAdapter.isSearch()))
						{
							mRingResListAdapter.updateDownloadProgress(0, 0);
							mRingResListAdapter.setDownloadState(0);
						}
					}
				}
				String tip = getString(R.string.system_busy);
				Toast.makeText(FineRingActivity.this, tip, Toast.LENGTH_LONG).show();
			}
		});
		
	}
	/**
	 * Same routing as onError, with a storage-full toast.
	 */
	@Override
	public void onSdcardSpaceError()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mWebTag != null)
				{
					int src = mWebTag.mDownloadCatIndex;
					int itemPos = mWebTag.mDownloadIndex;
					if(src == -1)
					{
						// 下载阶段出现异常则回到正常的布局
						showFeaturedSetLayut();
					}
					else if(mCategoryList != null && mCurCategory != null)
					{
						int index = mCategoryList.indexOf(mCurCategory);
						if((src == index && !mRingResListAdapter.isSearch())
								|| (src == -2 && mRingResListAdapter.isSearch()))
						{
							mRingResListAdapter.updateDownloadProgress(0, 0);
							mRingResListAdapter.setDownloadState(0);
						}
					}
				}
				Toast.makeText(FineRingActivity.this, R.string.sd_no_storage_tips, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	/**
	 * Same routing as onError, with a toast asking to check external storage.
	 */
	@Override
	public void onSdcardInvalid()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mWebTag != null)
				{
					int src = mWebTag.mDownloadCatIndex;
					int itemPos = mWebTag.mDownloadIndex;
					if(src == -1)
					{
						// 下载阶段出现异常则回到正常的布局
						showFeaturedSetLayut();
					}
					else if(mCategoryList != null && mCurCategory != null)
					{
						int index = mCategoryList.indexOf(mCurCategory);
						if((src == index && !mRingResListAdapter.isSearch())
							|| (src == -2 && mRingResListAdapter.isSearch()))
						{
							mRingResListAdapter.updateDownloadProgress(0, 0);
							mRingResListAdapter.setDownloadState(0);
						}
					}
				}
				Toast.makeText(FineRingActivity.this, R.string.please_check_sd, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onProgressMax()
	{
		
	}
	/**
	 * 下载完成的回调
	 */
	@Override
	public void onDownloadCompleted()
	{
		// Skips items without a tag. The download count of mOrderItem is raised, then the ringtone
		// type shows the default or per-contact choice (panel or row state 3) while other types
		// are applied at once and the view returns to its first step.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mMusicItem != null && mMusicItem.getTag() != null)
				{
					if(mOrderItem != null)
					{
						// 下载次数更新
						mOrderItem.increaseDownloadCount();
					}
					if(mRingResListAdapter != null)
					{
						mRingResListAdapter.notifyDataSetChanged();
					}
					DownloadTag tag = (DownloadTag)mMusicItem.getTag();
					if(tag.mDownloadCatIndex == -1)
					{
						if("0".equalsIgnoreCase(mLocalSetType))
						{
							showSetRingtoneLayout();
						}
						else
						{
							setLocalRing(mMusicItem, mLocalSetType);
							showFeaturedSetLayut();
						}
					}
					else if(mCategoryList != null && mCurCategory != null)
					{
						int index = mCategoryList.indexOf(mCurCategory);
						if((tag.mDownloadCatIndex == index && !mRingResListAdapter.isSearch())
								|| (tag.mDownloadCatIndex == -2 && mRingResListAdapter.isSearch()))
						{
							if("0".equalsIgnoreCase(mLocalSetType))
							{
								mRingResListAdapter.setDownloadState(3);
							}
							else
							{
								// For rows the type comes from the adapter's stored set type
								// instead of mLocalSetType.
								setLocalRing(mMusicItem, mRingResListAdapter.getSetType());
								mRingResListAdapter.setDownloadState(0);
							}
						}
					}
				}
			}
		});
	}
	/**
	 * Search rows use category index -2 so the like reply updates the search list.
	 */
	@Override
	public void onClickLike(int pos, RingResItem item)
	{
		int catPos = mCategoryList.indexOf(mCurCategory);
		if(mRingResListAdapter != null && mRingResListAdapter.isSearch())
		{
			catPos = -2;
		}
		boolean isLike = !item.isLike();
		requestLikeResItem(item.getId(), item.getType(), catPos, pos, isLike);
	}
	@Override
	public void onClickSetColorRing(int position, RingResItem item)
	{
		UmengManager.analyseEventCount(this, "set_colorring_click");
		mOrderItem = item;
		setColorRing();
	}
	/**
	 * Any earlier download is stopped before the new tag replaces mWebTag; the adapter stores the
	 * type so completion can apply it. Alarm and message tone below follow the same steps with "1"
	 * and "2".
	 */
	@Override
	public void onClickSetPhoneRing(int position, RingResItem item)
	{
		UmengManager.analyseEventCount(this, "set_phonering");
		stopDownload();
		if(SDCardHelper.isExternalStorageAvailableWithTip(this))
		{
			mOrderItem = item;
			if(mCategoryList != null && mCurCategory != null)
			{
				int catPos = mCategoryList.indexOf(mCurCategory);
				if(mRingResListAdapter.isSearch())
				{
					catPos = -2;
				}
				mWebTag = new DownloadTag(catPos, position);
				if(mRingResListAdapter != null)
				{
					mRingResListAdapter.setSetType("0");
				}
				requestSetLocalRing("0");
			}
		}
	}
	@Override
	public void onClickSetAlarm(int position, RingResItem item)
	{
		UmengManager.analyseEventCount(this, "set_alarmring");
		stopDownload();
		if(SDCardHelper.isExternalStorageAvailableWithTip(this))
		{
			mOrderItem = item;
			if(mCategoryList != null && mCurCategory != null)
			{
				int catPos = mCategoryList.indexOf(mCurCategory);
				if(mRingResListAdapter.isSearch())
				{
					catPos = -2;
				}
				mWebTag = new DownloadTag(catPos, position);
				if(mRingResListAdapter != null)
				{
					mRingResListAdapter.setSetType("1");
				}
				requestSetLocalRing("1");
			}
		}
	}
	@Override
	public void onClickSMS(int position, RingResItem item) 
	{
		UmengManager.analyseEventCount(this, "set_smsring");
		stopDownload();
		if(SDCardHelper.isExternalStorageAvailableWithTip(this))
		{
			mOrderItem = item;
			if(mCategoryList != null && mCurCategory != null)
			{
				int catPos = mCategoryList.indexOf(mCurCategory);
				if(mRingResListAdapter.isSearch())
				{
					catPos = -2;
				}
				mWebTag = new DownloadTag(catPos, position);
				if(mRingResListAdapter != null)
				{
					mRingResListAdapter.setSetType("2");
				}
				requestSetLocalRing("2");
			}
		}
	}
	/**
	 * State 1 stops and sets 2; any other state restarts the download from mOrderItem and sets 1.
	 */
	@Override
	public void onClickDownloadCtrl(int position, RingResItem item)
	{
		if(mRingResListAdapter != null)
		{
			int state = mRingResListAdapter.getDownloadState();
			if(state == 1)
			{
				stopDownload();
				mRingResListAdapter.setDownloadState(2);
			}
			else
			{
				startDownload();
				mRingResListAdapter.setDownloadState(1);
			}
		}
	}
	/**
	 * Needs a finished download in mMusicItem; applies it as ringtone and resets the row.
	 */
	@Override
	public void onClickSetDefaultPhoneRing(int position, RingResItem item)
	{
		if(mMusicItem != null && mRingResListAdapter != null)
		{
			setLocalRing(mMusicItem, "0");
			mRingResListAdapter.setDownloadState(0);
		}
	}
	/**
	 * Same contact flow as the featured per-contact button, ending in jumpToSetSpecialActivity.
	 */
	@Override
	public void onClickSetSpecialPhoneRing(int position, RingResItem item)
	{
		if(ContactListCache.getInstance().isEmpty())
		{
			mContactsFetcher = new ContactsFetcherHelper();
			mContactsFetcher.startOnlyPhone(this, new ContactsFetcherHelper.OnFetchContactsListener(){
	
				@Override
				public void onFetcherContactsComplete(final List<ContactInfo> list)
				{
					runOnUiThread(new Runnable(){
	
						@Override
						public void run() {
							dismissWaitDlg();
							if(list != null && !list.isEmpty())
							{
								ContactListCache.getInstance().save(list);
								jumpToSetSpecialActivity(list);
								mContactsFetcher = null;
							}
							else
							{
								Toast.makeText(FineRingActivity.this, "未能获取到通讯录", Toast.LENGTH_LONG).show();
							}
						}
					});
				}});
			showWaitDlg(0, true);
			Toast.makeText(FineRingActivity.this, "正在获取通讯录", Toast.LENGTH_LONG).show();
		}
		else
		{
			List<ContactInfo> list = ContactListCache.getInstance().getContactList();
			jumpToSetSpecialActivity(list);
		}
	}
	@Override
	public void onBussnessNotAvailable()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				NoticeMeDialog dlg = new NoticeMeDialog(FineRingActivity.this);
				dlg.show();
			}});
	}
	/**
	 * Phone login success resumes only the colour-ring action.
	 */
	@Override
	public void onSuccess()
	{
		if(mBLIType == CMD_SET_COLORRING)
		{
			setColorRing();
		}
	}
	/**
	 * Shows the server's description when there is one, otherwise a generic login failure toast.
	 */
	@Override
	public void onFailed(LoginResult result)
	{
		String resultDesc = null;
		if(result != null)
		{
			resultDesc = result.getReturnDesc();
		}
		if(resultDesc != null)
		{
			Toast.makeText(this, resultDesc, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onCancel(){}
	@Override
	public void onSkip(){}
	/**
	 * Ignored until categories exist; search rows use index -2 so the returned like data updates
	 * the search list.
	 */
	@Override
	public void onClickViewDetail(int position, RingResItem item)
	{
		if(item != null && mCategoryList != null && mCurCategory != null)
		{
			int catPos = mCategoryList.indexOf(mCurCategory);
			if(mRingResListAdapter.isSearch())
			{
				catPos = -2;
			}
			requestDymDetail(item.getDymId(), null, catPos, position);
		}
	}
	/**
	 * The tag is stored before sending so onActivityResult can find the item; the reply is handled
	 * as type 148.
	 */
	private void requestDymDetail(String dymId, String dymType, int catPos, int itemPos)
	{
		mDymDetailTag = new DownloadTag(catPos, itemPos);
		ConfigInfo info = App.getInstance().getConfig();
		String userId = info.getUserId();
		QueryDymDetailRequest req = new QueryDymDetailRequest(dymId, dymType, userId);
		String content = req.getPostContent();
		mRequestHandler = HttpRequestInvoker.execute(req, FineRingActivity.this, content, this);
		showWaitDlg(true);
	}
	
	/**
	 * Shows the list or the search-failed text, one at a time; the keyword is used only for the
	 * failed text.
	 */
	private void switchToListViewOrSearchFailedPad(boolean toListView, String keyWord)
	{
		if(toListView)
		{
			mListView.setVisibility(View.VISIBLE);
			mSearchFailedTV.setVisibility(View.GONE);
		}
		else
		{
			mListView.setVisibility(View.GONE);
			mSearchFailedTV.setVisibility(View.VISIBLE);
			mSearchFailedTV.setText(formatSearchFialed(keyWord));
		}
	}
	
	private boolean isSearchFailedPad()
	{
		boolean isTextPad = false;
		if(mSearchFailedTV.getVisibility() == View.VISIBLE)
		{
			isTextPad = true;
		}
		return isTextPad;
	}
	/**
	 * Example: keyword "abc" gives a message quoting "abc" with zero results and a few suggested
	 * keywords.
	 */
	private String formatSearchFialed(String keyword)
	{
		return String.format("搜索“%s”，0条结果：\n您可以试试搜索：来电、短信、搞笑、经典等", keyword);
	}
	/**
	 * Records where an item sat when an action started: category index -1 for the featured strip,
	 * -2 for search results, otherwise its category position; the item index is its row or column,
	 * and mIsLike is used only for likes.
	 */
	private class DownloadTag
	{
		public DownloadTag(int catIndex, int downloadIndex)
		{
			mDownloadCatIndex = catIndex;
			mDownloadIndex = downloadIndex;
		}
		public int mDownloadCatIndex = 0;
		public int mDownloadIndex = 0;
		public boolean mIsLike = false;
	}
}
