/*
 * Shows one exclusive's page: a header with its name, description, icon, background, like button
 * and ring total, above a pull-to-refresh list of its works (rings). On creation it reads an
 * exclusive id or owner user id from the arguments and reads cached details and a cached ring list
 * in mLoadCacheRunnable; the results come back through mHandler to doAsync, which shows them and
 * asks the server for fresh details. Network answers arrive through onHttpRequestCompleted,
 * onHttpRequestError and onTimeout, routed by the ids 175 (details), 193 (first page of works) and
 * -1 (a further page). Liking the exclusive or a ring changes the UI and app state first and flips
 * them back if the queued background request fails. A failure layout inflated from a ViewStub
 * copies the header and then receives every header update through mFailedViews.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.a.k;
import com.handmark.pulltorefresh.library.o;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.DialogEventListener;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetLocalRingDialog.SetLocalRingListener;
import com.iflytek.http.DownloadInfoListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.PageRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryexclusive.QueryExclusiveTabResult;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailByUserRequest;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailRequest;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult;
import com.iflytek.http.protocol.queryexcwork.ExcWorkRingListResult;
import com.iflytek.http.protocol.queryexcwork.QueryExcWorkRequest;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryfreesendskin.ThemeRequestListener;
import com.iflytek.http.protocol.queryfreesendskin.ThemeRequester;
import com.iflytek.http.protocol.queryringcategory.QueryRingCategoryResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AccountHelper;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadListener;
import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadTask;
import com.iflytek.ui.viewentity.adapter.OnRingItemClickListener;
import com.iflytek.ui.viewentity.adapter.RecomRingAdapter;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ColorRingListener;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.Iterator;

public class ExclusiveMainPageFragment extends BaseBLIVFragment implements View.OnClickListener, o<ListView>, DialogEventListener, DownloadInfoListener, HttpResponseListener, ThemeRequestListener, ThemeDownloadListener, OnRingItemClickListener, ColorRingListener
{
  /**
   * Posted by mLoadCacheRunnable once the caches have been read; handleMessage passes the
   * message's obj (the cached refresh time, or null) to doAsync.
   */
  private static final int MSGID_LOAD_DATA_COMPLETE = 100002;
  /**
   * Sent by onPullUpToRefresh when no further page can be requested; handleMessage answers it with
   * the same list j() call that every works response makes.
   */
  private static final int MSGID_NO_MORE = 100001;
  /**
   * Smallest gain in whole percent between two progress redraws in onProgress: reports of 3%, 4%
   * and then 7% redraw only at 7%, because 7 - 0 >= 5, and mProgressTick becomes 7.
   */
  public static final int PROGRESS_STEP = 5;
  /**
   * Command passed to login() by onClickEnjoy when nobody is logged in; handleOtherCommand calls
   * onClickEnjoy again when this command comes back.
   */
  private static final int REQUEST_CODE_LOGIN_LIKEUSER = 212;
  RecomRingAdapter mAdapter;
  private View mBackView;
  private TextView mDesc;
  /**
   * The ring chosen in onClickDownload; startDownload builds its URL from it and
   * onDownloadCompleted passes it to the set-local-ring dialog.
   */
  RingResItem mDownloadItem;
  private int mDownloadPos;
  /**
   * The ring whose like toggle is pending; onClickLike stores it before a possible login so that
   * enjoyRing can still find it when command 14 returns.
   */
  private EnjoyDymInfoLabel mEnjoyDymInfoMark;
  private SimpleDraweeView mExcIcon;
  String mExcId;
  /**
   * Details currently shown. It is filled from the cache or from a response and stays null until
   * one of them arrives; onClickEnjoy and onClickShare read it first.
   */
  QueryExclusiveDetailResult mExcInfoResult;
  private TextView mExcName;
  /**
   * Same object as mExclusiveTab, both set from the "excinfo" argument; this one fills header
   * text, the other gives onClickEnjoy its fallback data.
   */
  private QueryExclusiveTabResult.ExclusiveTab mExcTab;
  private QueryExclusiveTabResult.ExclusiveTab mExclusiveTab;
  private View mFailedLayout;
  private ViewStub mFailedViewStub;
  /**
   * Null until the failure layout is first shown; every header update checks it and copies the new
   * value into the failure views.
   */
  private ViewHolder mFailedViews;
  private View mImgLayout;
  private ImageView mLikeBtn;
  private LikeRingResultDialog mLikeRingResultDlg;
  private PullToRefreshListView mListView;
  private View mLvHeader;
  private View mLvLayout;
  WebMusicItem mMusicItem;
  /**
   * Forwarded unchanged to QueryExclusiveDetailRequest together with the from-message flag.
   */
  private String mRequestForMsgUrl;
  /**
   * Handle of the pending details request; onTimeout, onCancel and cancelAllRequest cancel it and
   * set it to null.
   */
  private RequestHandle mRequestHandler;
  private SendSongThemeManager mSendSongThemeManager;
  private FreeSendThemeResult mSendThemeResult;
  SetLocalRingDialog mSetLocalRingDlg;
  private ImageView mShareBtn;
  private EnjoyDymInfoLabel mShareDymInfoLabel;
  private ThemeRequester mThemeRequestHelper;
  private TextView mTitleView;
  private TextView mTotalRingTV;
  String mUserId;
  private WebDownloader mWebDownload;
  /**
   * Works currently listed. Further pages are merged into it, requestMoreRing takes the next page
   * index and page id from it, and onFailedLayout uses its presence to choose between a toast and
   * the failure layout.
   */
  ExcWorkRingListResult mRingResult = null;
  /**
   * Handle shared by the first-page request and further-page requests, so a later request replaces
   * the handle of an earlier one.
   */
  private RequestHandle mRingHandler = null;
  /**
   * Set when a pull-down happens before the exclusive id is known; onQueryExcInfoResult clears it
   * and either repeats the pull-down once an id arrives or reports a failed works load when there
   * is still no id.
   */
  private boolean mWorksWaiting;
  /**
   * Keeps analyseEvtExcPage from recording the page statistic, and from appending the name to
   * mLoc, a second time.
   */
  private boolean mHasAnalyse = false;
  /**
   * "fromtype_msg" marks a page opened from a message: it flags the details request and lets
   * uninitNotiPlayer tear down the play notification.
   */
  private String mFromType = "default";
  /**
   * Like state of the ring before the most recent toggle in enjoyRing; likeRingOk shows its
   * negation as the new state.
   */
  private boolean mIsRingEnjoy = false;
  /**
   * Percent at the last progress redraw; startDownload resets it to 0 so that a fresh download
   * redraws at its first 5%.
   */
  int mProgressTick = 0;
  // Loads the cached exclusive info and ring list, then posts the load-complete message with the cached refresh time
  private Runnable mLoadCacheRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      // userResult is declared here because it is also read after the exclusive-id branch, in the
      // user-id fallback.
      QueryExclusiveDetailResult userResult = null;
      String refreshTime;
      // With no exclusive id (a page opened by user id), every id-keyed lookup is skipped and the
      // refresh time stays null.
      if (ExclusiveMainPageFragment.this.mExcId != null)
      {
        MyApplication application = MyApplication.getInstance();
        String excId = ExclusiveMainPageFragment.this.mExcId;
        QueryExclusiveDetailResult excResult = null;
        // Linear scan of the application's detail cache, matching the exclusive id without regard
        // to case; the first match wins. When nothing matches, mExcInfoResult is set to null, not
        // left as it was.
        if ((application.mExclusiveDetailCache != null) && (!application.mExclusiveDetailCache.isEmpty()))
        {
          Iterator<QueryExclusiveDetailResult> iterator = application.mExclusiveDetailCache.iterator();
          while (iterator.hasNext())
          {
            QueryExclusiveDetailResult cached = iterator.next();
            if (excId.equalsIgnoreCase(cached.mExclusiveInfo.mId))
            {
              excResult = cached;
              break;
            }
          }
        }
        ExclusiveMainPageFragment.this.mExcInfoResult = excResult;
        String ringExcId = ExclusiveMainPageFragment.this.mExcId;
        ExcWorkRingListResult ringResult = null;
        if (ringExcId != null)
        {
          // Ring-list cache keyed "key_ring_result_<id>", the same key onQueryRingResult writes; a
          // value of any other type under that key is ignored and gives null.
          Object cachedRing = CacheForEverHelper.getCache(String.format("key_ring_result_%s", ringExcId));
          if ((cachedRing != null) && (cachedRing instanceof ExcWorkRingListResult)) {
            ringResult = (ExcWorkRingListResult) cachedRing;
          }
        }
        ExclusiveMainPageFragment.this.mRingResult = ringResult;
        String timeExcId = ExclusiveMainPageFragment.this.mExcId;
        refreshTime = null;
        if (timeExcId != null)
        {
          // A String cached under "key_ring_result_time_<id>" becomes the last refresh time handed
          // to doAsync; a value of any other type gives null.
          Object cachedTime = CacheForEverHelper.getCache(String.format("key_ring_result_time_%s", timeExcId));
          if ((cachedTime != null) && (cachedTime instanceof String)) {
            refreshTime = (String) cachedTime;
          }
        }
      }
      else
      {
        LogUtil.debug("", "");
        refreshTime = null;
      }
      // Fallback for pages opened by user id, or for an exclusive id with no cached entry: the
      // cached details whose owner user id matches, without regard to case, are used.
      if ((ExclusiveMainPageFragment.this.mExcInfoResult == null) && (ExclusiveMainPageFragment.this.mUserId != null))
      {
        MyApplication application = MyApplication.getInstance();
        String userId = ExclusiveMainPageFragment.this.mUserId;
        if ((application.mExclusiveDetailCache != null) && (application.mExclusiveDetailCache.size() > 0))
        {
          Iterator<QueryExclusiveDetailResult> iterator = application.mExclusiveDetailCache.iterator();
          while (iterator.hasNext())
          {
            QueryExclusiveDetailResult cached = iterator.next();
            if (userId.equalsIgnoreCase(cached.mExclusiveInfo.mUserId))
            {
              userResult = cached;
              break;
            }
          }
        }
        ExclusiveMainPageFragment.this.mExcInfoResult = userResult;
      }
      // Views are not touched here; the result travels through mHandler as
      // MSGID_LOAD_DATA_COMPLETE, and the refresh time, possibly null, rides in obj.
      Message message = ExclusiveMainPageFragment.this.mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, 0, 0, refreshTime);
      ExclusiveMainPageFragment.this.mHandler.sendMessageDelayed(message, 10L);
    }
  };
  /**
   * Only read by gotoSendSongActivity, which passes it as "share_work_is_playing".
   */
  private boolean mIsShareRingPlaying = false;

  /**
   * Builds the header and the list layout. The ids come from a serialized ExclusiveTab when the
   * arguments carry one, otherwise from the "excid" and "userid" strings; "from_type" and
   * "formsg_requesturl" are read in both cases. With no arguments both ids stay null.
   */
  @Override
  protected View createView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
  {
    Bundle arguments = getArguments();
    this.mExcTab = null;
    if (arguments != null)
    {
      this.mExcTab = (QueryExclusiveTabResult.ExclusiveTab) arguments.getSerializable("excinfo");
      this.mExclusiveTab = this.mExcTab;
      if (this.mExcTab != null)
      {
        this.mExcId = this.mExcTab.getExclusiveId();
        this.mUserId = this.mExcTab.mExclusiveUserId;
      }
      else
      {
        this.mExcId = arguments.getString("excid");
        this.mUserId = arguments.getString("userid");
      }
      this.mFromType = arguments.getString("from_type");
      this.mRequestForMsgUrl = arguments.getString("formsg_requesturl");
    }
    // The header is inflated on its own and added as a list header view below, so it scrolls with
    // the works instead of staying fixed.
    this.mLvHeader = inflater.inflate(2130968683, null);
    this.mLvHeader.setOnClickListener(this);
    this.mImgLayout = this.mLvHeader.findViewById(2131624696);
    this.mExcIcon = ((SimpleDraweeView) this.mLvHeader.findViewById(2131624701));
    this.mLikeBtn = ((ImageView) this.mLvHeader.findViewById(2131624700));
    this.mShareBtn = ((ImageView) this.mLvHeader.findViewById(2131624699));
    this.mShareBtn.setOnClickListener(this);
    this.mLikeBtn.setOnClickListener(this);
    this.mTotalRingTV = ((TextView) this.mLvHeader.findViewById(2131624703));
    this.mExcName = ((TextView) this.mLvHeader.findViewById(2131624702));
    this.mDesc = ((TextView) this.mLvHeader.findViewById(2131624697));
    this.mLvLayout = inflater.inflate(2130968682, null);
    this.mFailedViewStub = ((ViewStub) this.mLvLayout.findViewById(2131624695));
    this.mBackView = this.mLvLayout.findViewById(2131624581);
    this.mBackView.setOnClickListener(this);
    this.mTitleView = ((TextView) this.mLvLayout.findViewById(2131624068));
    if (this.mExcTab != null) {
      this.mTitleView.setText(this.mExcTab.mExclusiveName);
    }
    this.mListView = ((PullToRefreshListView) this.mLvLayout.findViewById(2131624210));
    // Back-to-top selects list position 0, which is the header view added on the next line.
    this.mListView.setClickBackTopListener(() -> this.mListView.getRefreshableView().setSelection(0));
    this.mListView.getRefreshableView().addHeaderView(this.mLvHeader);
    // 50 dp converted to pixels for this activity's display density.
    this.mListView.setHeaderDefaultSize(DensityUtil.dip2px(50.0F, this.mActivity));
    this.mListView.setOnRefreshListener(this);
    if (this.mExcTab != null)
    {
      String exclusiveName = this.mExcTab.getExclusiveName();
      this.mExcName.setText(exclusiveName);
      this.mTitleView.setText(exclusiveName);
      this.mDesc.setText(this.mExcTab.getExclusiveDesc());
      if (this.mFailedViews != null)
      {
        this.mFailedViews.mExcName.setText(this.mExcTab.getExclusiveName());
        this.mFailedViews.mDesc.setText(this.mExcTab.getExclusiveDesc());
      }
    }
    // The cache read is started here, but the header shows only the tab's values until
    // mLoadCacheRunnable posts MSGID_LOAD_DATA_COMPLETE and doAsync runs.
    CacheForEverHelper.runAsync(this.mLoadCacheRunnable);
    if (arguments != null) {
      this.mLoc = arguments.getString("tag_loc");
    }
    // Records a statistic only if details are already present at this point; see
    // analyseEvtExcPage.
    analyseEvtExcPage();
    return this.mLvLayout;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    flowerCollectorPageStart();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    flowerCollectorPageEnd();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    uninitNotiPlayer();
  }

  /**
   * Tears down the play notification only for a page opened from a message while the home activity
   * is not alive; the exit flag is set in every case. onDestroy, the back view and the back key
   * all call this, so one page can run it more than once.
   */
  private void uninitNotiPlayer()
  {
    if ("fromtype_msg".equals(this.mFromType)) {
      if (!HomeTabFragmentActivity.sIsAlive) {
        uninitPlayNotification();
      }
    }
    setPlayNotifiExitSecPgFlag();
  }

  /**
   * Shows the cached data once the cache read has finished. Cached details go through
   * onQueryExcInfoResult with isTimeout false; without them, the header and the failure copy get
   * the default background. Fresh details are requested in every case. A cached ring list sets the
   * total text (only when above 0) and a new adapter. The list is then put into its refreshing
   * state with the cached time, and pull-up is enabled only while the cached list reports more
   * pages.
   */
  private void doAsync(String lastRefreshTime)
  {
    if (this.mExcInfoResult != null)
    {
      onQueryExcInfoResult(this.mExcInfoResult, false);
    }
    else
    {
      this.mImgLayout.setBackgroundResource(2130838014);
      if (this.mFailedViews != null) {
        this.mFailedViews.mImgLayout.setBackgroundResource(2130838014);
      }
    }
    requestExcInfo();
    if (this.mRingResult != null)
    {
      int total = this.mRingResult.getTotal();
      if (total > 0)
      {
        String totalText = String.format(getString(2131493104), String.valueOf(total));
        this.mTotalRingTV.setText(totalText);
        if (this.mFailedViews != null) {
          this.mFailedViews.mTotalRingTV.setText(totalText);
        }
      }
      setAdapter();
    }
    this.mListView.setRefreshing(lastRefreshTime);
    if ((this.mRingResult != null) && (this.mRingResult.hasMore())) {
      this.mListView.setMode(PullToRefreshBase.Mode.BOTH);
    } else {
      this.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
  }

  /**
   * Creates a new adapter on every call, so playing, opened-row and download state kept in the old
   * adapter are dropped. isSelf is true only when a logged-in user's id equals the page owner's
   * mUserId; a null mUserId gives false.
   */
  private void setAdapter()
  {
    ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
    boolean isSelf = (configInfo != null) && (configInfo.isLogin()) ? configInfo.getUserId().equals(this.mUserId) : false;
    this.mAdapter = new RecomRingAdapter(this.mActivity, this.mRingResult.mResItems, this.mListView.getRefreshableView(), isSelf, this);
    this.mListView.setAdapter(this.mAdapter);
  }

  /**
   * Prefers the request by exclusive id and falls back to the request by owner user id. The timer
   * is keyed by the request's own type id, which the HTTP callbacks and onTimeout switch on.
   */
  private void requestExcInfo()
  {
    BaseRequest request = null;
    if (!StringUtils.isEmpty(this.mExcId)) {
      request = new QueryExclusiveDetailRequest(this.mExcId, "fromtype_msg".equals(this.mFromType), this.mRequestForMsgUrl);
    } else if (!StringUtils.isEmpty(this.mUserId)) {
      request = new QueryExclusiveDetailByUserRequest(this.mUserId);
    }
    this.mRequestHandler = HttpRequestSender.sendRequest(request, this, request.getRequestParams());
    startTimer(request.mRequestTypeId);
  }

  /**
   * Records the page-view statistic (action "1") once details exist. mLoc gains "|<name>", so a
   * tag "x" with the name "N" becomes "x|N"; mHasAnalyse stops a second call from producing
   * "x|N|N".
   */
  final void analyseEvtExcPage()
  {
    if ((this.mExcInfoResult != null) && (this.mExcInfoResult.mExclusiveInfo != null) && (!this.mHasAnalyse))
    {
      this.mHasAnalyse = true;
      this.mLoc = this.mLoc + "|" + this.mExcInfoResult.mExclusiveInfo.mName;
      this.mLocId = this.mExcInfoResult.mExclusiveInfo.mId;
      this.mLocName = this.mExcInfoResult.mExclusiveInfo.mName;
      this.mLocType = NewStat.LOCTYPE_EXC_MAINPAGE;
      analyseUserOptStat(this.mLoc, this.mExcInfoResult.mExclusiveInfo.mId, NewStat.OBJTYPE_EXC_MAINPAGE, "1", 0, null);
    }
  }

  /**
   * Like and share from the header or from the failure layout go to the same handlers. The retry
   * check is a separate if, not an else-if branch.
   */
  @Override
  public void onClick(View view)
  {
    if ((view == this.mLikeBtn) || ((this.mFailedViews != null) && (view == this.mFailedViews.mLikeBtn)))
    {
      onClickEnjoy();
    }
    else if ((view == this.mShareBtn) || ((this.mFailedViews != null) && (view == this.mFailedViews.mShareBtn)))
    {
      onClickShare();
    }
    else if (view == this.mBackView)
    {
      uninitNotiPlayer();
      this.mActivity.finish();
    }
    if ((this.mFailedViews != null) && (view == this.mFailedViews.mFailedLayout))
    {
      // Retry hides the failure layout and sets the list refreshing; details are asked for again
      // only when none have been loaded yet.
      showFailedLayout(false);
      this.mListView.setRefreshing(true);
      if (this.mExcInfoResult == null) {
        requestExcInfo();
      }
    }
  }

  /**
   * Applies a details answer, fresh or cached. On success the header and any failure copy are
   * updated, and the description only when it is non-empty, so the tab's description stays
   * otherwise. A null result shows a toast whose tag tells a timeout apart; a failed result shows
   * the server's description.
   */
  final void onQueryExcInfoResult(QueryExclusiveDetailResult result, boolean isTimeout)
  {
    if ((result != null) && (result.requestSuccess()))
    {
      String name = result.mExclusiveInfo.mName;
      this.mExcName.setText(name);
      this.mTitleView.setText(name);
      if (this.mFailedViews != null) {
        this.mFailedViews.mExcName.setText(name);
      }
      String desc = result.mExclusiveInfo.mDesc;
      if (StringUtils.isNotEmpty(desc))
      {
        this.mDesc.setText(desc);
        if (this.mFailedViews != null) {
          this.mFailedViews.mDesc.setText(desc);
        }
      }
      this.mExcInfoResult = result;
      // A non-empty id in the answer replaces mExcId; for a page opened by user id this is where
      // the id needed for the works request first appears.
      if (StringUtils.isNotEmpty(result.mExclusiveInfo.mId)) {
        this.mExcId = result.mExclusiveInfo.mId;
        // The works of a page opened by user id waited for this id (see onPullDownToRefresh).
        if (this.mWorksWaiting) {
          this.mWorksWaiting = false;
          onPullDownToRefresh(null);
        }
      }
      QueryExclusiveDetailResult.ExclusiveInfo exclusiveInfo = result.mExclusiveInfo;
      MyApplication application = MyApplication.getInstance();
      String userId = result.mExclusiveInfo.mUserId;
      // The enjoyed flag is recomputed from the application's set of enjoyed user ids, replacing
      // whatever the server sent; an empty or null set gives false.
      exclusiveInfo.mIsEnjoyed = (application.mEnjoyUserIds != null) && (application.mEnjoyUserIds.size() > 0)
          ? application.mEnjoyUserIds.contains(userId) : false;
      if (result.mExclusiveInfo.mIsEnjoyed)
      {
        this.mLikeBtn.setImageResource(2130838009);
        if (this.mFailedViews != null) {
          this.mFailedViews.mLikeBtn.setImageResource(2130838009);
        }
      }
      else
      {
        this.mLikeBtn.setImageResource(2130838007);
        if (this.mFailedViews != null) {
          this.mFailedViews.mLikeBtn.setImageResource(2130838007);
        }
      }
      // The background falls back to the default resource when its image is missing or fails to
      // load.
      loadUserIcon(this.mExcIcon, result.mExclusiveInfo.mHeadImgUrl);
      loadViewBg(this.mImgLayout, result.mExclusiveInfo.mExcbgurl, 2130838014);
    }
    else if (result == null)
    {
      if (isTimeout) {
        toast(2131493294, "ExclusiveMainPageFragment::2");
      } else {
        toast(2131493294, "ExclusiveMainPageFragment::294");
      }
    }
    else
    {
      toast(result.getReturnDesc());
    }
    // Without the exclusive id the works of a page opened by user id fail as their request would.
    if (StringUtils.isEmpty(this.mExcId))
    {
      this.mWorksWaiting = false;
      onQueryRingResult(null, isTimeout);
    }
  }

  /**
   * Loads a bitmap through ImageLoader; both outcomes switch to the UI thread before touching the
   * view. A non-null bitmap is wrapped in a BitmapDrawable with the application's resources and
   * handed to k.a with the view; a null bitmap or a failure sets resId as the background.
   */
  private void loadViewBg(final View view, String url, final int resId)
  {
    ImageLoader.loadBitmap(url, this.mActivity, new BaseBitmapDataSubscriber()
    {
      @Override
      protected void onNewResultImpl(final Bitmap bitmap)
      {
        ExclusiveMainPageFragment.this.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            if (bitmap != null) {
              k.a(view, new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap));
            } else {
              view.setBackgroundResource(resId);
            }
          }
        });
      }

      @Override
      protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source)
      {
        ExclusiveMainPageFragment.this.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            view.setBackgroundResource(resId);
          }
        });
      }
    });
  }

  private void loadUserIcon(SimpleDraweeView view, String url)
  {
    ImageLoader.loadImage(view, url);
  }

  /**
   * Hands every answer to the UI thread, because the handlers update views. 175 carries details,
   * 193 the first page of works and -1 a further page (requestMoreRing sets -1); any other type is
   * ignored. Each cast relies on the type id matching the result class.
   */
  @Override
  public void onHttpRequestCompleted(final BaseResult result, final int requestType, RequestStat stat)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        switch (requestType)
        {
        case 175:
          ExclusiveMainPageFragment.this.onQueryExcInfoResult((QueryExclusiveDetailResult) result, false);
          break;
        case 193:
          ExclusiveMainPageFragment.this.onQueryRingResult((ExcWorkRingListResult) result, false);
          break;
        case -1:
          ExclusiveMainPageFragment.this.onQueryMoreRingResult((ExcWorkRingListResult) result);
          break;
        default:
          break;
        }
      }
    });
  }

  /**
   * Same routing with a null result; details are reported with isTimeout true, so errors and
   * timeouts show the same toast tag.
   */
  @Override
  public void onHttpRequestError(int errorCode, final int requestType, String errorMsg, RequestStat stat)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        switch (requestType)
        {
        case 175:
          ExclusiveMainPageFragment.this.onQueryExcInfoResult(null, true);
          break;
        case 193:
          ExclusiveMainPageFragment.this.onQueryRingResult(null, true);
          break;
        case -1:
          ExclusiveMainPageFragment.this.onQueryMoreRingResult(null);
          break;
        default:
          break;
        }
      }
    });
  }

  /**
   * Timer ids equal the request type ids. The pending handle is cancelled and set to null, then
   * the same null-result path as a failed answer runs.
   */
  @Override
  public void onTimeout(WaitDialog dialog, int timerId)
  {
    super.onTimeout(dialog, timerId);
    switch (timerId)
    {
    case -1:
      if (this.mRingHandler != null)
      {
        this.mRingHandler.cancel();
        this.mRingHandler = null;
      }
      onQueryMoreRingResult(null);
      break;
    case 175:
      if (this.mRequestHandler != null)
      {
        this.mRequestHandler.cancel();
        this.mRequestHandler = null;
      }
      onQueryExcInfoResult(null, true);
      break;
    case 193:
      if (this.mRingHandler != null)
      {
        this.mRingHandler.cancel();
        this.mRingHandler = null;
      }
      onQueryRingResult(null, true);
      break;
    default:
      break;
    }
  }

  /**
   * Cancelling the wait dialog drops only the details request; a pending works request keeps
   * running.
   */
  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    super.onCancel(dialogInterface);
    if (this.mRequestHandler != null)
    {
      this.mRequestHandler.cancel();
      this.mRequestHandler = null;
    }
  }

  private void onClickShare()
  {
    if ((this.mExcInfoResult != null) && (this.mExcInfoResult.mExclusiveInfo != null))
    {
      String name = this.mExcInfoResult.mExclusiveInfo.mName;
      String desc = this.mExcInfoResult.mExclusiveInfo.mDesc;
      if (StringUtils.isEmpty(name))
      {
        if (this.mExcTab == null) {
          return;
        }
        name = this.mExcTab.mExclusiveName;
      }
      if (StringUtils.isEmpty(desc))
      {
        if (this.mExcTab == null) {
          return;
        }
        this.mExcTab.getExclusiveDesc();
      }
      if (StringUtils.isEmpty(name)) {}
    }
  }

  /**
   * Uses the loaded details, or else a new ExclusiveInfo built from the tab; changes to that copy
   * do not reach mExcInfoResult. Nothing happens on the user's own page or when neither source
   * exists, and a logged-out user is sent to login with REQUEST_CODE_LOGIN_LIKEUSER.
   */
  private void onClickEnjoy()
  {
    QueryExclusiveDetailResult.ExclusiveInfo exclusiveInfo;
    if (this.mExcInfoResult == null)
    {
      if (this.mExclusiveTab != null)
      {
        exclusiveInfo = new QueryExclusiveDetailResult.ExclusiveInfo();
        exclusiveInfo.mName = this.mExclusiveTab.mExclusiveName;
        exclusiveInfo.mUserId = this.mExclusiveTab.mExclusiveUserId;
        exclusiveInfo.mIsEnjoyed = this.mExclusiveTab.mIsMeEnjoyEd;
      }
      else
      {
        exclusiveInfo = null;
      }
    }
    else
    {
      exclusiveInfo = this.mExcInfoResult.mExclusiveInfo;
    }
    if (exclusiveInfo != null)
    {
      ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
      if ((configInfo != null) && (configInfo.isLogin()))
      {
        String userId = configInfo.getUserId();
        if ((userId == null) || (!userId.equals(exclusiveInfo.mUserId)))
        {
          // The toggle is applied before the request: the application's enjoyed-user data (save
          // plus add, or delete plus remove) and both like icons change at once. The info object
          // is the request's session, so onSetOrCancelLikeFailed can flip the same object back.
          exclusiveInfo.mIsEnjoyed = !exclusiveInfo.mIsEnjoyed;
          if (exclusiveInfo.mIsEnjoyed)
          {
            MyApplication.getInstance().saveEnjoyUser(exclusiveInfo.mUserId);
            MyApplication.getInstance().addEnjoyUser(exclusiveInfo.mUserId);
          }
          else
          {
            MyApplication.getInstance().deleteEnjoyUser(exclusiveInfo.mUserId);
            MyApplication.getInstance().removeEnjoyUser(exclusiveInfo.mUserId);
          }
          if (exclusiveInfo.mIsEnjoyed)
          {
            this.mLikeBtn.setImageResource(2130838009);
            if (this.mFailedViews != null) {
              this.mFailedViews.mLikeBtn.setImageResource(2130838009);
            }
          }
          else
          {
            this.mLikeBtn.setImageResource(2130838007);
            if (this.mFailedViews != null) {
              this.mFailedViews.mLikeBtn.setImageResource(2130838007);
            }
          }
          SetOrCancelEnjoyUserRequest request = new SetOrCancelEnjoyUserRequest(configInfo.getUserId(), exclusiveInfo.mUserId, exclusiveInfo.mIsEnjoyed);
          // The failure tip is chosen from the new state and formatted with the exclusive's name.
          String failedTip = exclusiveInfo.mIsEnjoyed ? String.format(getString(2131493106), exclusiveInfo.mName)
              : String.format(getString(2131493105), exclusiveInfo.mName);
          MyApplication.getInstance().getBackgroundRequestPool().addRequest(request, failedTip, exclusiveInfo, this);
        }
      }
      else
      {
        login(REQUEST_CODE_LOGIN_LIKEUSER);
      }
    }
  }

  /**
   * Request 101 returns from ring detail or the send activity. With the "detailplay" extra,
   * playback state is taken from mCurPlayDetailData saved by onClickComment. Request 102 returns a
   * chosen contact for the open set-local-ring dialog.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // For request 102, resultCode 1 marks a failed contact ring setting.
    if (resultCode != Activity.RESULT_OK)
    {
      if ((requestCode == 102) && (resultCode == 1)) {
        toast("\u5bf9\u4e0d\u8d77\uff0c\u7531\u4e8e\u67d0\u79cd\u539f\u56e0\u8bbe\u7f6e\u8054\u7cfb\u4eba\u6765\u7535\u5931\u8d25\u4e86");
      }
    }
    else if ((requestCode == 101) && (data != null))
    {
      if (data.getBooleanExtra("detailplay", false))
      {
        PlayState state = getPlayer().mPlayer.getPlayState();
        PlayableItem playingItem = getPlayer().mPlayingItem;
        if (this.mCurPlayDetailData != null)
        {
          ExclPagePlayDetailData detailData = (ExclPagePlayDetailData) this.mCurPlayDetailData;
          this.mCurNotificationRingItem = detailData.mPlayNotiItem;
          // The saved index and ring are adopted when the player's item is not ours or ours is
          // null; the adapter is marked only while playing and while the notification shows that
          // item. The notification is refreshed in every case.
          if ((playingItem != this.mCurPlayItem) || (this.mCurPlayItem == null))
          {
            this.mCurPlayIndex = detailData.mCurPlayIndex;
            this.mCurPlayRingResItem = detailData.mRingItem;
            if ((state == PlayState.PLAYING) && (PlayNotificationManager.getInstance().isCurrentItem(this.mCurNotificationRingItem)))
            {
              this.mCurPlayItem = playingItem;
              if (this.mAdapter != null)
              {
                this.mAdapter.playingItem = playingItem;
                this.mAdapter.setPlayingIndex(this.mCurPlayIndex);
                this.mAdapter.notifyDataSetChanged();
              }
            }
          }
          PlayNotificationManager.getInstance().updateNotification(this.mCurNotificationRingItem);
        }
      }
    }
    else if ((requestCode == 102) && (data != null) && (this.mSetLocalRingDlg != null))
    {
      ContactInfo contactInfo = (ContactInfo) data.getBundleExtra("extra_intent_name").getSerializable("extra_bundle_name");
      if (contactInfo != null)
      {
        this.mSetLocalRingDlg.setContact(contactInfo);
        this.mSetLocalRingDlg.refresh();
      }
    }
  }

  /**
   * Resumes an action after login: 14 finishes a ring like (enjoyRing),
   * REQUEST_CODE_LOGIN_LIKEUSER retries the exclusive like.
   */
  @Override
  protected void handleOtherCommand(int command)
  {
    super.handleOtherCommand(command);
    switch (command)
    {
    case 14:
      enjoyRing();
      break;
    case REQUEST_CODE_LOGIN_LIKEUSER:
      onClickEnjoy();
      break;
    default:
      break;
    }
  }

  /**
   * Toggles the ring's like state and count before the request is sent. The count drops only when
   * it is positive, so a liked ring at 3 becomes unliked at 2 and an unliked ring at 0 becomes
   * liked at 1. The request sends the new state, !mIsRingEnjoy, and the label is its session so a
   * failure can find the ring and its adapter.
   */
  private void enjoyRing()
  {
    if (this.mEnjoyDymInfoMark != null)
    {
      RingResItem ringResItem = this.mEnjoyDymInfoMark.mRingResItem;
      if (ringResItem != null)
      {
        BackgroundRequestPool requestPool = MyApplication.getInstance().getBackgroundRequestPool();
        this.mIsRingEnjoy = ringResItem.isLike();
        int likeCount = ringResItem.getLikeCount();
        if (this.mIsRingEnjoy)
        {
          ringResItem.setLike(false);
          if (likeCount > 0)
          {
            likeCount--;
            ringResItem.setLikeCount(String.valueOf(likeCount));
          }
        }
        else
        {
          ringResItem.setLike(true);
          likeCount++;
          ringResItem.setLikeCount(String.valueOf(likeCount));
        }
        this.mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
        String userId = AppSession.getInstance().getConfigInfo().getUserId();
        requestPool.addRequest(new SetOrCancelLikeRequest(userId, ringResItem.getId(), ringResItem.getType(), !this.mIsRingEnjoy),
            this.mIsRingEnjoy
            ? String.format("由于网络原因，取消喜欢\"%s\"失败", ringResItem.getTitle())
            : String.format("由于网络原因，喜欢\"%s\"失败", ringResItem.getTitle()), this.mEnjoyDymInfoMark, this);
      }
    }
  }

  /**
   * Type 133 is the ring like (its session is the label from enjoyRing); success posts 100010
   * after one second, and likeRingOk shows the result dialog. Type 145 is the exclusive like;
   * success records statistic action "6" when now enjoyed, otherwise "7". A null or failed result
   * takes the error path with code -1, so both paths revert the same way.
   */
  @Override
  public void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String tip, Object sess)
  {
    if ((result != null) && (!result.requestFailed()))
    {
      switch (requestType)
      {
      case 133:
      {
        Message message = this.mHandler.obtainMessage(100010, 0, 0, sess);
        this.mHandler.sendMessageDelayed(message, 1000L);
        break;
      }
      case 145:
        if (this.mExcInfoResult.mExclusiveInfo != null)
        {
          if (this.mExcInfoResult.mExclusiveInfo.mIsEnjoyed)
          {
            analyseUserOptStat(this.mLoc, this.mExcInfoResult.mExclusiveInfo.mId, NewStat.OBJTYPE_EXC_MAINPAGE, "6", 0, null);
            break;
          }
          analyseUserOptStat(this.mLoc, this.mExcInfoResult.mExclusiveInfo.mId, NewStat.OBJTYPE_EXC_MAINPAGE, "7", 0, null);
        }
        break;
      default:
        break;
      }
    }
    else
    {
      onBackgroundPoolRequestError(-1, requestType, tip, sess);
    }
  }

  /**
   * Both reverts run on the UI side: 133 through mHandler.postEvent, 145 through runOnUiThread;
   * other types are ignored.
   */
  @Override
  public void onBackgroundPoolRequestError(int errorCode, int requestType, final String tip, final Object sess)
  {
    switch (requestType)
    {
    case 133:
      this.mHandler.postEvent(new Runnable()
      {
        @Override
        public void run()
        {
          ExclusiveMainPageFragment.this.onSetOrCancelLikeRingFailed(tip, sess);
        }
      });
      break;
    case 145:
      runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          ExclusiveMainPageFragment.this.onSetOrCancelLikeFailed(tip, sess);
        }
      });
      break;
    default:
      break;
    }
  }

  /**
   * Flips the state again with the same set updates and icons as onClickEnjoy, which restores the
   * value from before the click. The tip is shown even when the session is null.
   */
  final void onSetOrCancelLikeFailed(String tip, Object sess)
  {
    QueryExclusiveDetailResult.ExclusiveInfo exclusiveInfo = (QueryExclusiveDetailResult.ExclusiveInfo) sess;
    if (exclusiveInfo != null)
    {
      exclusiveInfo.mIsEnjoyed = !exclusiveInfo.mIsEnjoyed;
      if (exclusiveInfo.mIsEnjoyed)
      {
        MyApplication.getInstance().saveEnjoyUser(exclusiveInfo.mUserId);
        MyApplication.getInstance().addEnjoyUser(exclusiveInfo.mUserId);
      }
      else
      {
        MyApplication.getInstance().deleteEnjoyUser(exclusiveInfo.mUserId);
        MyApplication.getInstance().removeEnjoyUser(exclusiveInfo.mUserId);
      }
      if (exclusiveInfo.mIsEnjoyed)
      {
        this.mLikeBtn.setImageResource(2130838009);
        if (this.mFailedViews != null) {
          this.mFailedViews.mLikeBtn.setImageResource(2130838009);
        }
      }
      else
      {
        this.mLikeBtn.setImageResource(2130838007);
        if (this.mFailedViews != null) {
          this.mFailedViews.mLikeBtn.setImageResource(2130838007);
        }
      }
    }
    toast(tip);
  }

  /**
   * Flips the ring's like back: a ring liked at 3, toggled to unliked at 2, returns to liked at 3
   * on failure. The adapter is redrawn and the tip shown only when the label holds a ring.
   */
  final void onSetOrCancelLikeRingFailed(String tip, Object sess)
  {
    EnjoyDymInfoLabel label = (EnjoyDymInfoLabel) sess;
    RingResItem ringResItem = label.mRingResItem;
    if (ringResItem != null)
    {
      int likeCount = ringResItem.getLikeCount();
      if (ringResItem.isLike())
      {
        ringResItem.setLike(false);
        if (likeCount > 0)
        {
          likeCount--;
          ringResItem.setLikeCount(String.valueOf(likeCount));
        }
      }
      else
      {
        ringResItem.setLike(true);
        likeCount++;
        ringResItem.setLikeCount(String.valueOf(likeCount));
      }
      label.mAdapter.notifyDataSetChanged();
      toast(tip);
    }
  }

  /**
   * Also cancels this page's works and details handles and sets them to null, after the base
   * cancellation.
   */
  @Override
  protected void cancelAllRequest()
  {
    super.cancelAllRequest();
    if (this.mRingHandler != null)
    {
      this.mRingHandler.cancel();
      this.mRingHandler = null;
    }
    if (this.mRequestHandler != null)
    {
      this.mRequestHandler.cancel();
      this.mRequestHandler = null;
    }
  }

  /**
   * playOrStop decides the action; 1 leads to the play branch (statistic "2") and 0 to statistic
   * "3". mCurPlayIndex is read after that call. Switching to a different row stops a running
   * download and resets the download state.
   */
  @Override
  public void onClickPlay(int index, RingResItem item)
  {
    int playOrStop = playOrStop(item, index);
    this.mCurPlayRingResItem = item;
    if (playOrStop == 1)
    {
      if (this.mAdapter != null)
      {
        int lastPlayingIndex = this.mAdapter.mPlayingIndex;
        this.mAdapter.setPlayingIndex(this.mCurPlayIndex);
        if (lastPlayingIndex != this.mCurPlayIndex)
        {
          stopDownload();
          this.mAdapter.setDownloadState(0);
        }
        this.mAdapter.playingItem = this.mCurPlayItem;
      }
      // The notification is keyed by the exclusive id, otherwise by the user id; with neither, the
      // previous notification item is kept and shown again.
      if (!StringUtils.isEmpty(this.mExcId)) {
        this.mCurNotificationRingItem = new PlayNotificationItem(this.mExcId, item.getId(), item.getTitle(), item.mSinger, item);
      } else if (!StringUtils.isEmpty(this.mUserId)) {
        this.mCurNotificationRingItem = new PlayNotificationItem(this.mUserId, item.getId(), item.getTitle(), item.mSinger, item);
      }
      PlayNotificationManager.obtain(this.mActivity).showNotification(this.mCurNotificationRingItem);
      analyseRingOptStat(item, "2", index);
    }
    else if (playOrStop == 0)
    {
      analyseRingOptStat(item, "3", index);
    }
  }

  /**
   * Replays the current ring at its index through onClickPlay, so the notification button toggles
   * in the same way as a row tap.
   */
  @Override
  public void onClickNotificationPlay()
  {
    if (this.mCurPlayRingResItem != null) {
      onClickPlay(this.mCurPlayIndex, this.mCurPlayRingResItem);
    }
  }

  /**
   * The download address arrives off the handler; posting keeps the toast and the download start
   * on the handler.
   */
  @Override
  protected void onDownloadRingring(final String ringringId)
  {
    this.mHandler.postEvent(new Runnable()
    {
      @Override
      public void run()
      {
        ExclusiveMainPageFragment.this.onDownloadRingringOK(ringringId);
      }
    });
  }

  /**
   * The ring's download address came back: an empty address fails the set, otherwise the download
   * starts when there is a network.
   */
  final void onDownloadRingringOK(String url)
  {
    if ((url == null) || ("".equals(url.trim())))
    {
      toast("\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
      return;
    }
    // The address is only checked here; startDownload builds its own URL from mDownloadItem.
    if (NetworkChecker.checkNetwork(this.mActivity)) {
      startDownload();
    }
  }

  /**
   * State 1 is the value onClickDownloadCtrl reads as a running download.
   */
  @Override
  public void onDownloadStarted(WebMusicItem item)
  {
    this.mHandler.postEvent(new Runnable()
    {
      @Override
      public void run()
      {
        if (ExclusiveMainPageFragment.this.mAdapter != null)
        {
          ExclusiveMainPageFragment.this.mAdapter.setDownloadState(1);
          ExclusiveMainPageFragment.this.mAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * The downloader is set to null after stopping, so repeated calls do nothing.
   */
  private void stopDownload()
  {
    if (this.mWebDownload != null)
    {
      this.mWebDownload.stopDownload();
      this.mWebDownload = null;
    }
  }

  /**
   * Nothing starts when no URL can be derived for mDownloadItem. The ring title becomes the file
   * name, which onDownloadCompleted later joins to the same download directory to find the file.
   */
  final void startDownload()
  {
    String downloadUrl = getDownloadUrl(this.mDownloadItem);
    if (downloadUrl != null)
    {
      String ringTitle = getRingTitle(this.mDownloadItem, downloadUrl);
      this.mMusicItem = new WebMusicItem();
      this.mMusicItem.setFileDownloadUrl(downloadUrl);
      this.mMusicItem.setFileName(ringTitle);
      WebMusicItem musicItem = this.mMusicItem;
      Activity activity = this.mActivity;
      DownloadPathHelper.getInstance();
      String downloadDir = DownloadPathHelper.getRingDownloadDir();
      this.mWebDownload = new WebDownloader(musicItem, activity, downloadDir, true);
      this.mWebDownload.setDownloadInfoListener(this);
      this.mWebDownload.startAsync();
      this.mProgressTick = 0;
    }
  }

  public void onClickRingItem(int index, RingResItem item)
  {
    onClickPlay(index, item);
  }

  /**
   * The label is stored before the login check, so command 14 can finish the like after login;
   * isNotLogin decides.
   */
  public void onClickLike(int index, RingResItem item)
  {
    this.mEnjoyDymInfoMark = new EnjoyDymInfoLabel(index, item, this.mAdapter);
    ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
    if ((configInfo != null) && (!configInfo.isNotLogin())) {
      enjoyRing();
    } else {
      login(14);
    }
  }

  @Override
  public void onClickSetColorRing(int index, RingResItem item)
  {
    if (item != null) {
      setColorRing(item, false, index);
    }
  }

  /**
   * Any open click stops a running download. Clicking the open row collapses it (index -1);
   * another row opens and warns with the client config tip when the ring can neither be set
   * locally nor as a color ring for the user's operator, which is 0 unless a logged-in user has a
   * caller number.
   */
  @Override
  public void onClickOpen(int index, RingResItem item)
  {
    stopDownload();
    if (this.mAdapter.mOpenedIndex != index)
    {
      this.mAdapter.setDownloadState(0);
      this.mAdapter.setOpenedIndex(index);
      ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
      int operator = (configInfo != null) && (configInfo.isLogin()) && (configInfo.hasCaller()) ? configInfo.getOperator() : 0;
      if ((!item.isCanSetLocal()) && (!item.isCanSetColorRing(operator))) {
        toast(MyApplication.getInstance().getClientConfig().mInvalidRingTip);
      }
    }
    else
    {
      this.mAdapter.setDownloadState(0);
      this.mAdapter.setOpenedIndex(-1);
    }
  }

  /**
   * Stops any earlier download, then continues only with a network: the ring and position are kept
   * for startDownload and onDownloadCompleted, and the base setLocalRing is called with "4".
   */
  @Override
  public void onClickDownload(int downloadPos, RingResItem downloadItem)
  {
    stopDownload();
    if (NetworkChecker.checkNetwork(this.mActivity))
    {
      this.mDownloadItem = downloadItem;
      this.mDownloadPos = downloadPos;
      setLocalRing("4", downloadItem, downloadPos);
    }
  }

  @Override
  public void onClickOnlyDownload(int index, RingResItem item) {}

  /**
   * The label is kept for gotoSendSongActivity; the statistic carries the ring's name and audio
   * URL.
   */
  @Override
  public void onClickShare(int index, RingResItem item)
  {
    this.mShareDymInfoLabel = new EnjoyDymInfoLabel(index, item, this.mAdapter);
    StatInfo statInfo = new StatInfo(this.mLoc, this.mLocId, this.mLocName, this.mLocType, item.getId(), NewStat.OBJTYPE_RING, index);
    RingResExt ringResExt = new RingResExt();
    ringResExt.ringname = item.getTitle();
    ringResExt.audiourl = item.getAudioUrl();
    statInfo.ext = ringResExt;
    shareRingItem(item, statInfo, null);
  }

  /**
   * Opens ring detail with the exclusive's id and name from the loaded details (both null without
   * them). The saved play detail data lets onActivityResult sync playback state when detail
   * returns with "detailplay".
   */
  @Override
  public void onClickComment(int index, RingResItem item)
  {
    if (item != null)
    {
      String excName = null;
      String excId;
      if ((this.mExcInfoResult != null) && (this.mExcInfoResult.mExclusiveInfo != null))
      {
        excId = this.mExcInfoResult.mExclusiveInfo.mId;
        excName = this.mExcInfoResult.mExclusiveInfo.mName;
      }
      else
      {
        excId = null;
      }
      gotoRingDetailActivity(item, this.mCurPlayCategory, index, true, "exclusive", excId, excName, null,
          new StatInfo(this.mLoc, this.mLocId, this.mLocName, this.mLocType, null, NewStat.OBJTYPE_RING, index));
      PlayNotificationItem notificationItem = !StringUtils.isEmpty(this.mExcId)
          ? new PlayNotificationItem(this.mExcId, item.getId(), item.getTitle(), item.mSinger, item)
          : !StringUtils.isEmpty(this.mUserId)
          ? new PlayNotificationItem(this.mUserId, item.getId(), item.getTitle(), item.mSinger, item)
          : null;
      this.mCurPlayDetailData = new ExclPagePlayDetailData(this.mCurPlayCategory, index, null, notificationItem, item);
    }
  }

  /**
   * Toggles between paused (2) and running (1); resuming calls startDownload, which creates a new
   * downloader from mDownloadItem.
   */
  @Override
  public void onClickDownloadCtrl(int index, RingResItem item)
  {
    if (this.mAdapter.mDownloadState == 1)
    {
      stopDownload();
      this.mAdapter.setDownloadState(2);
    }
    else
    {
      startDownload();
      this.mAdapter.setDownloadState(1);
    }
  }

  @Override
  public void onClickDelete(int index, RingResItem item) {}

  @Override
  protected String formatAudioCacheFileName(Object item)
  {
    return formatPlayCacheFileByRingItem((RingResItem) item);
  }

  @Override
  protected PlayableItem createPlayableItem(Object item, String cacheFileName)
  {
    return item == null ? null : createPlayableItemByRingItem((RingResItem) item, cacheFileName);
  }

  /**
   * Two items count as the same only when they are the identical object and otherIndex equals
   * mCurPlayIndex.
   */
  @Override
  protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem otherItem, int index, int otherIndex)
  {
    return (item == otherItem) && (otherIndex == this.mCurPlayIndex);
  }

  @Override
  public void notifySetColorRingAdapter()
  {
    if (this.mAdapter != null) {
      this.mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Called for fresh answers, timeouts and a missing id. On success the list is replaced, given a
   * new adapter, and cached persistently under the id's key; pull-up is enabled while more pages
   * exist. On failure the failure string depends on isTimeout.
   */
  final void onQueryRingResult(ExcWorkRingListResult result, boolean isTimeout)
  {
    this.mListView.j();
    if ((result != null) && (result.requestSuccess()))
    {
      this.mRingResult = result;
      setAdapter();
      stopPlayer();
      String excId = this.mExcId;
      if ((excId != null) && (result != null)) {
        CacheForEverHelper.putWithMemory(String.format("key_ring_result_%s", excId), result, -1, false);
      }
      int total = this.mRingResult.getTotal();
      if (total > 0)
      {
        String totalText = String.format(getString(2131493104), String.valueOf(total));
        this.mTotalRingTV.setText(totalText);
        if (this.mFailedViews != null) {
          this.mFailedViews.mTotalRingTV.setText(totalText);
        }
      }
      setPlayNotifiExitSecPgFlag();
      if (this.mRingResult.hasMore()) {
        this.mListView.setMode(PullToRefreshBase.Mode.BOTH);
      } else {
        this.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      }
    }
    else
    {
      onFailedLayout(isTimeout ? 2131493295 : 2131493294);
    }
  }

  /**
   * A further page is merged into mRingResult and its items are appended to the listed ones. On
   * failure the existing list stays and a toast shows. Either way the mode is recomputed from
   * mRingResult, so after a failed page pull-up stays enabled for another try.
   */
  final void onQueryMoreRingResult(ExcWorkRingListResult result)
  {
    if ((result != null) && (result.requestSuccess()))
    {
      this.mRingResult.merge(result);
      this.mRingResult.mResItems.addAll(result.mResItems);
      this.mAdapter.notifyDataSetChanged();
      int total = this.mRingResult.getTotal();
      if (total > 0)
      {
        String totalText = String.format(getString(2131493104), String.valueOf(total));
        this.mTotalRingTV.setText(totalText);
        if (this.mFailedViews != null) {
          this.mFailedViews.mTotalRingTV.setText(totalText);
        }
      }
    }
    else if (result != null)
    {
      toast(result.getReturnDesc());
    }
    else
    {
      toast(2131493294, "onQueryMoreRingResult");
    }
    this.mListView.j();
    if (this.mRingResult.hasMore()) {
      this.mListView.setMode(PullToRefreshBase.Mode.BOTH);
    } else {
      this.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    // A page opened by user id asks for its works once its details bring the exclusive id.
    if (StringUtils.isEmpty(this.mExcId)) {
      this.mWorksWaiting = true;
      return;
    }
    // The first page is page "0" with no page id; timer 193 matches the routing in the callbacks.
    PageRequest request = new QueryExcWorkRequest(this.mExcId);
    request.setPageIndex("0");
    request.setPageId(null);
    this.mRingHandler = HttpRequestSender.sendRequest(request, this, request.getRequestParams());
    startTimer(193);
  }

  /**
   * When a list is already shown, from the cache or an earlier load, the failure is only a toast;
   * otherwise the whole page switches to the failure layout.
   */
  private void onFailedLayout(int tipResId)
  {
    if (this.mRingResult != null) {
      toast(tipResId, "onFailedLayout");
    } else {
      showFailedLayout(true);
    }
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    if (!requestMoreRing()) {
      this.mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
    }
  }

  /**
   * 100010 arrives one second after a successful ring like; 100015 closes the like dialog one
   * second after likeRingOk shows it.
   */
  @Override
  protected void handleMessage(Message message)
  {
    switch (message.what)
    {
    case MSGID_NO_MORE:
      this.mListView.j();
      break;
    case MSGID_LOAD_DATA_COMPLETE:
      doAsync(message.obj != null ? (String) message.obj : null);
      break;
    case 100010:
      likeRingOk(message.obj);
      break;
    case 100015:
      if ((this.mLikeRingResultDlg != null) && (this.mLikeRingResultDlg.isShowing())) {
        this.mLikeRingResultDlg.dismiss();
      }
      break;
    default:
      break;
    }
  }

  /**
   * !mIsRingEnjoy is the new like state. The dialog is reused across likes and closed by message
   * 100015 after one second.
   */
  private void likeRingOk(Object sess)
  {
    if (sess != null)
    {
      AccountHelper.getInstance().notifyLikeChanged(!this.mIsRingEnjoy);
      if (this.mLikeRingResultDlg == null) {
        this.mLikeRingResultDlg = new LikeRingResultDialog(this.mActivity, !this.mIsRingEnjoy);
      } else {
        this.mLikeRingResultDlg.setLiked(!this.mIsRingEnjoy);
      }
      this.mLikeRingResultDlg.show();
      this.mHandler.sendEmptyMessageDelayed(100015, 1000L);
    }
  }

  /**
   * Returns false without a request when nothing is loaded or no page remains. The next page index
   * is the current one plus 1, with the same page id, so page 0 shown asks for "1". Type id -1
   * separates this from the first-page request (193) in the callbacks and the timer.
   */
  private boolean requestMoreRing()
  {
    boolean requested = false;
    if ((this.mRingResult != null) && (this.mRingResult.hasMore()))
    {
      int pageIndex = this.mRingResult.getPageIndex() + 1;
      String pageId = this.mRingResult.getPageId();
      QueryExcWorkRequest request = new QueryExcWorkRequest(this.mExcId);
      request.setPageIndex(String.valueOf(pageIndex));
      request.setPageId(pageId);
      request.mRequestTypeId = -1;
      this.mRingHandler = HttpRequestSender.sendRequest(request, this, request.getRequestParams());
      startTimer(request.mRequestTypeId, 0);
      requested = true;
    }
    return requested;
  }

  @Override
  protected void onPlayerStarted()
  {
    super.onPlayerStarted();
    if (this.mAdapter != null) {
      this.mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onPlayerStopped()
  {
    super.onPlayerStopped();
    if (this.mAdapter != null) {
      this.mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Clears the playing row (-1) without redrawing the list here.
   */
  @Override
  protected void onPlayerError(String error)
  {
    super.onPlayerError(error);
    if (this.mAdapter != null) {
      this.mAdapter.setPlayingIndex(-1);
    }
  }

  /**
   * Percent is integer math, currentDownloadingSize * 100 / fileLength: 512 of 2048 bytes gives
   * 25. A fileLength of 0 or less skips the update and avoids dividing by zero.
   */
  @Override
  public void onProgress(WebMusicItem item)
  {
    if ((item != null) && (this.mActivity != null))
    {
      final int currentDownloadingSize = item.getCurrentDownloadingSize();
      final int fileLength = item.getFileLength();
      LogUtil.debug("XXXXX", "进度：" + currentDownloadingSize + "/" + fileLength);
      this.mActivity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          if ((ExclusiveMainPageFragment.this.mAdapter != null) && (fileLength > 0))
          {
            int percent = currentDownloadingSize * 100 / fileLength;
            if (percent - ExclusiveMainPageFragment.this.mProgressTick >= PROGRESS_STEP)
            {
              ExclusiveMainPageFragment.this.mProgressTick = percent;
              ExclusiveMainPageFragment.this.mAdapter.setDownloadProgress(currentDownloadingSize, fileLength);
              ExclusiveMainPageFragment.this.mAdapter.notifyDataSetChanged();
            }
          }
        }
      });
    }
  }

  /**
   * Resets progress and state to idle; the toast depends on whether the failure was a connection
   * failure.
   */
  @Override
  public void onError(final boolean isConnection)
  {
    this.mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (ExclusiveMainPageFragment.this.mAdapter != null)
        {
          ExclusiveMainPageFragment.this.mAdapter.setDownloadProgress(0, 0);
          ExclusiveMainPageFragment.this.mAdapter.setDownloadState(0);
          if (isConnection) {
            ExclusiveMainPageFragment.this.toast(2131493834, "ExclusiveMainPageFragment::7");
          } else {
            ExclusiveMainPageFragment.this.toast(2131493293, "ExclusiveMainPageFragment::9");
          }
        }
      }
    });
  }

  @Override
  public void onSdcardSpaceError()
  {
    this.mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        ExclusiveMainPageFragment.this.mAdapter.setDownloadProgress(0, 0);
        ExclusiveMainPageFragment.this.mAdapter.setDownloadState(0);
        ExclusiveMainPageFragment.this.toast(2131493612, "ExclusiveMainPageFragment::6");
      }
    });
  }

  @Override
  public void onSdcardInvalid()
  {
    this.mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        ExclusiveMainPageFragment.this.mAdapter.setDownloadProgress(0, 0);
        ExclusiveMainPageFragment.this.mAdapter.setDownloadState(0);
        ExclusiveMainPageFragment.this.toast(2131493485, "ExclusiveMainPageFragment::8");
      }
    });
  }

  public void onProgressMax() {}

  /**
   * Offers the set-local-ring dialog only when the downloaded file exists at the download
   * directory plus the file name. The dialog uses request code 102, which onActivityResult handles
   * when a contact is chosen. Its statistic uses the adapter's opened row as the position.
   */
  @Override
  public void onDownloadCompleted()
  {
    if (this.mActivity != null)
    {
      this.mActivity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          if (ExclusiveMainPageFragment.this.mMusicItem != null)
          {
            ExclusiveMainPageFragment.this.mAdapter.setDownloadState(0);
            ExclusiveMainPageFragment.this.mAdapter.notifyDataSetChanged();
            String fileName = ExclusiveMainPageFragment.this.mMusicItem.getFileName();
            DownloadPathHelper.getInstance();
            String filePath = DownloadPathHelper.getRingDownloadDir() + fileName;
            if (new File(filePath).exists())
            {
              ExclusiveMainPageFragment.this.mSetLocalRingDlg = new SetLocalRingDialog(ExclusiveMainPageFragment.this.mActivity,
                  ExclusiveMainPageFragment.this, 102, ExclusiveMainPageFragment.this.mDownloadItem, filePath, fileName,
                  ExclusiveMainPageFragment.this.mHandler, ExclusiveMainPageFragment.this);
              ExclusiveMainPageFragment.this.mSetLocalRingDlg.listener = new SetLocalRingListener()
              {
                @Override
                public void onSetSuccess(int type) {}

                @Override
                public void onCancelSet() {}

                @Override
                public void onSetFailed(int reason)
                {
                  ExclusiveMainPageFragment.this.hintSetLocalRingFaild(reason);
                }
              };
              StatInfo statInfo = new StatInfo(ExclusiveMainPageFragment.this.mLoc, ExclusiveMainPageFragment.this.mLocId,
                  ExclusiveMainPageFragment.this.mLocName, ExclusiveMainPageFragment.this.mLocType,
                  ExclusiveMainPageFragment.this.mDownloadItem.getId(), NewStat.OBJTYPE_RING,
                  ExclusiveMainPageFragment.this.mAdapter.mOpenedIndex);
              RingResExt ringResExt = new RingResExt();
              ringResExt.ringname = ExclusiveMainPageFragment.this.mDownloadItem.getTitle();
              ringResExt.audiourl = ExclusiveMainPageFragment.this.mDownloadItem.getAudioUrl();
              statInfo.ext = ringResExt;
              ExclusiveMainPageFragment.this.mSetLocalRingDlg.setStatInfo(statInfo);
              ExclusiveMainPageFragment.this.mSetLocalRingDlg.show();
            }
            else
            {
              LogUtil.debug("devuser1", "\u4e0d\u5e94\u8be5\u5230\u8fd9\u91cc\uff0c\u8fd9\u662f\u4e00\u4e2aBUG");
            }
          }
        }
      });
    }
  }

  /**
   * The dialog is reset and refreshed so the user can try again; reasons 1 to 3 each have a toast,
   * and other reasons show none.
   */
  final void hintSetLocalRingFaild(int reason)
  {
    if (this.mSetLocalRingDlg != null)
    {
      this.mSetLocalRingDlg.reset();
      this.mSetLocalRingDlg.refresh();
    }
    switch (reason)
    {
    case 1:
      toast(2131493663);
      break;
    case 2:
      toast(2131493662);
      break;
    case 3:
      toast(2131493664);
      break;
    default:
      break;
    }
  }

  /**
   * Inflates only once; the stub is dropped because a ViewStub cannot be inflated twice. The copy
   * starts from the header's current background, icon, name, description, like icon and total;
   * later changes reach it through the mFailedViews checks. setBackground needs API 16, so older
   * versions use setBackgroundDrawable.
   */
  private void initFailedLayout()
  {
    if (this.mFailedLayout == null)
    {
      this.mFailedLayout = this.mFailedViewStub.inflate();
      this.mFailedViewStub = null;
      this.mFailedViews = new ViewHolder();
      this.mFailedViews.mImgLayout = this.mFailedLayout.findViewById(2131624686);
      this.mFailedViews.mExcIcon = ((ImageView) this.mFailedLayout.findViewById(2131624691));
      this.mFailedViews.mExcName = ((TextView) this.mFailedLayout.findViewById(2131624692));
      this.mFailedViews.mDesc = ((TextView) this.mFailedLayout.findViewById(2131624687));
      this.mFailedViews.mLikeBtn = ((ImageView) this.mFailedLayout.findViewById(2131624690));
      this.mFailedViews.mShareBtn = ((ImageView) this.mFailedLayout.findViewById(2131624689));
      this.mFailedViews.mTotalRingTV = ((TextView) this.mFailedLayout.findViewById(2131624693));
      this.mFailedViews.mFailedLayout = this.mFailedLayout.findViewById(2131624294);
      this.mFailedViews.mShareBtn.setOnClickListener(this);
      this.mFailedViews.mLikeBtn.setOnClickListener(this);
      this.mFailedViews.mFailedLayout.setOnClickListener(this);
      View imgLayout = this.mFailedViews.mImgLayout;
      Drawable background = this.mImgLayout.getBackground();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        imgLayout.setBackground(background);
      } else {
        imgLayout.setBackgroundDrawable(background);
      }
      this.mFailedViews.mExcIcon.setImageDrawable(this.mExcIcon.getDrawable());
      this.mFailedViews.mExcName.setText(this.mExcName.getText());
      this.mFailedViews.mDesc.setText(this.mDesc.getText());
      this.mFailedViews.mLikeBtn.setImageDrawable(this.mLikeBtn.getDrawable());
      this.mFailedViews.mTotalRingTV.setText(this.mTotalRingTV.getText());
    }
  }

  /**
   * Showing inflates on first use and hides the list; hiding shows the list and hides the failure
   * layout only when it exists.
   */
  private void showFailedLayout(boolean show)
  {
    if (show)
    {
      initFailedLayout();
      this.mListView.setVisibility(View.GONE);
      this.mFailedLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      this.mListView.setVisibility(View.VISIBLE);
      if (this.mFailedLayout != null) {
        this.mFailedLayout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onDialogPlayStart()
  {
    if (this.mAdapter != null)
    {
      this.mAdapter.resetPlayState();
      this.mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // This does the same notification teardown as the back view.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      uninitNotiPlayer();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Logs a click event, then requests the first page of send themes; the theme callbacks below
   * continue the flow.
   */
  private void onClickFreeSend()
  {
    FlowerCollector.onEvent(this.mActivity, "click_send_on_ring_list");
    this.mThemeRequestHelper = new ThemeRequester(this.mActivity, this);
    this.mThemeRequestHelper.requestTheme(true);
  }

  @Override
  public void onThemeRequestStart(int timerId, boolean isFirstPage)
  {
    showWaitDialog(true, 30000, timerId);
  }

  /**
   * The wait dialog is reused, given id 1101 and restarted, or created with 30 s and id 1101. The
   * first theme is handed to the shared SendSongThemeManager after a reset, with this page as
   * listener; onThemeLoadComplete or onThemeLoadError ends the wait.
   */
  @Override
  public void onThemeRequestComplte(FreeSendThemeResult result)
  {
    if (this.mWaitDialog != null)
    {
      this.mWaitDialog.restartTimer();
      this.mWaitDialog.dialogId = 1101;
    }
    else
    {
      showWaitDialog(true, 30000, 1101);
    }
    this.mSendThemeResult = result;
    FreeSendTheme theme = result.mFreeSendThemeList.get(0);
    this.mSendSongThemeManager = SendSongThemeManager.getInstance();
    this.mSendSongThemeManager.reset();
    this.mSendSongThemeManager.listener = this;
    this.mSendSongThemeManager.setTheme(theme);
    this.mSendSongThemeManager.loadTheme(theme.mThemeId);
  }

  @Override
  public void onThemeRequestError(String errorCode, final String errorDesc)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        ExclusiveMainPageFragment.this.dismissWaitDialog();
        ExclusiveMainPageFragment.this.toast(errorDesc);
      }
    });
  }

  @Override
  public void onThemeNoMore() {}

  @Override
  public void onThemeRequestMoreComplete(FreeSendThemeResult result) {}

  @Override
  public void onThemeLoadComplete(final ThemeDownloadTask info)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        ExclusiveMainPageFragment.this.dismissWaitDialog();
        LogUtil.debug("devuser2", "\u4e3b\u9898\u56fe\u7247\u4e0b\u8f7d\u5b8c\u6210...");
        ExclusiveMainPageFragment.this.gotoSendSongActivity(info);
      }
    });
  }

  @Override
  public void onThemeLoadError(ThemeDownloadTask info)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        ExclusiveMainPageFragment.this.dismissWaitDialog();
        ExclusiveMainPageFragment.this.toast(2131493084);
      }
    });
    LogUtil.debug("devuser2", "\u4e3b\u9898\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25...");
  }

  @Override
  public void onThemeLoadStart(ThemeDownloadTask info)
  {
    LogUtil.debug("devuser2", "\u4e3b\u9898\u56fe\u7247\u4e0b\u8f7d\u5f00\u59cb...");
  }

  /**
   * Sends the theme result, the ring saved by onClickShare(index, item), from type 1 and the
   * playing flag; request code 101 is the same code onActivityResult checks for "detailplay".
   */
  final void gotoSendSongActivity(ThemeDownloadTask info)
  {
    Intent intent = new Intent(this.mActivity, FreeSendActivity.class);
    intent.putExtra("share_work_theme_result", this.mSendThemeResult);
    intent.putExtra("share_work_item", this.mShareDymInfoLabel.mRingResItem);
    intent.putExtra("share_work_from_type", 1);
    intent.putExtra("share_work_is_playing", this.mIsShareRingPlaying);
    startActivityForResult(intent, 101, 2131034177, 2131034180);
  }

  public void onShareRing(RingResItem item) {}

  /**
   * Pairs a ring with the adapter showing it, so a like answer can update the ring and redraw its
   * list; the index argument is not kept.
   */
  private static class EnjoyDymInfoLabel
  {
    public RingResItem mRingResItem;
    public RecomRingAdapter mAdapter;

    public EnjoyDymInfoLabel(int index, RingResItem ringResItem, RecomRingAdapter adapter)
    {
      this.mRingResItem = ringResItem;
      this.mAdapter = adapter;
    }
  }

  /**
   * Saved by onClickComment; the base class gets a null result, and the index, notification item
   * and ring are kept for onActivityResult.
   */
  public class ExclPagePlayDetailData
    extends PlayDetailData
  {
    public int mCurPlayIndex;
    public PlayNotificationItem mPlayNotiItem;
    public RingResItem mRingItem;

    public ExclPagePlayDetailData(int category, int index, BaseResult result, PlayNotificationItem playNotiItem, RingResItem ringItem)
    {
      super(category, index, null, null);
      this.mCurPlayIndex = index;
      this.mPlayNotiItem = playNotiItem;
      this.mRingItem = ringItem;
    }
  }

  /**
   * Views of the failure layout that copy the header; initFailedLayout fills them once.
   */
  private static class ViewHolder
  {
    public TextView mDesc;
    public TextView mExcName;
    public View mFailedLayout;
    public ImageView mExcIcon;
    public View mImgLayout;
    public ImageView mLikeBtn;
    public ImageView mShareBtn;
    public TextView mTotalRingTV;
  }
}
