/*
 * Drives the detail page of one ring work: its header (title, description, author, play area and
 * action buttons) and, below it, a pager holding that work's comment list with an input bar.
 * onAsyncAction hands a cache-load task to CacheForEverHelper.runAsync. The CACHE_LOADED UI
 * message then shows any cached result and asks the server for a fresh one through
 * requestRingDetail. Each result goes through onRequestRingAndCommentSuccess, which fills the
 * header, seeds the comment list from the first comment page and saves the result back to cache.
 * Playback shares state with the base entity: category -2 with index -2 marks the page's own ring,
 * and category 1 marks a ring attached to a comment row; the player callbacks redraw whichever one
 * is active. Downloads, likes, following the author and sending the song each report back through
 * listener callbacks that post runnables to the UI thread before touching views.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AllowInterceptListener;
import com.iflytek.control.CommentListListener;
import com.iflytek.control.CommentParam;
import com.iflytek.control.CommentViewListener;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.lib.view.custom.ResizeLayout;
import com.iflytek.control.SlideStatusListener;
import com.iflytek.control.VerticalSlideLayout;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.DialogEventListener;
import com.iflytek.control.dialog.ImagePreviewDialog;
import com.iflytek.control.dialog.RingOptionDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.http.DownloadInfoListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.addcommentv5.AddCommentRequest;
import com.iflytek.http.protocol.addcommentv5.AddCommentv5Result;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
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
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryreplay.QueryReplyRequest;
import com.iflytek.http.protocol.queryreplay.QueryReplyResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringwithlink.QueryRingRequest;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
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
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.fragment.adapter.CommentAdapterCallback;
import com.iflytek.ui.fragment.adapter.CommentListAdapter;
import com.iflytek.ui.helper.AccountHelper;
import com.iflytek.ui.helper.CacheCallbackHelper;
import com.iflytek.ui.helper.ColorRingIconHelper;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadListener;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadTask;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.RingDetailPlayDetailData;
import com.iflytek.ui.viewentity.adapter.AndroidVersionUtil;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 作品详情页
 */
@SuppressLint("InflateParams")
public class CreateRingDetailEntity extends BaseBLIViewEntity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, com.handmark.pulltorefresh.library.o<ExpandableListView>, CommentViewListener,
        CommentListListener, SlideStatusListener, AllowInterceptListener, DialogEventListener, DownloadInfoListener,
        ThemeRequestListener, CommentAdapterCallback, ThemeDownloadListener,
        ColorRingListener {

    public static final int REQ_ID_COMMENT = 1021;
    /**
     * UI message that makes handleOtherUIMessage call j() on the pull list. onPullUpToRefresh
     * sends it when a pull-up neither starts nor finds a request for more comments.
     */
    public static final int RESET_REFRESH_VIEW = 100;
    /**
     * Request code for the login started from enjoy(). When that login returns RESULT_OK,
     * onActivityResult sets mIsLoginResume and calls enjoy() again.
     */
    public static final int REQUEST_CODE_LOGIN_LIKEUSER = 201;
    public static final int RESET_RINGLISTVIEW_TOP = 150;
    /**
     * UI message that scrolls the comment list back so its first row sits at the top.
     */
    public static final int RESET_COMLISTVIEW_TOP = 151;
    /**
     * Request type id given to paged reply requests by requestMoreRecom. Because of it, onCancel
     * and onTimeout send both this id and 198 to cancelRequestComment.
     */
    static final int REQUEST_TYPEID_GETMORE_RECOM = -5;
    /**
     * UI message whose obj is a cached QueryRingWithLinkResult. handleOtherUIMessage shows it if
     * it has a ring, then requests a fresh detail whether or not the cache held one.
     */
    static final int CACHE_LOADED = 200;
    /**
     * Request code for FreeSendActivity. On RESULT_OK, onActivityResult decides from it whether
     * this page takes over the ring that is still playing.
     */
    public static final int SEND_SONG_REQUESTCODE = 1000;
    public static final int PROGRESS_STEP = 5;
    /**
     * Which ring a download or set-ring action belongs to: the page's own ring (0), a recommended
     * ring (1) or the ring attached to a comment (2). mOperateRingType holds one of these, and
     * downloadError and onActivityResult branch on it.
     */
    static final int OPRTYPE_DETAILRING = 0;
    static final int OPRTYPE_RECOMRING = 1;
    static final int OPRTYPE_COMMENTRING = 2;

    /**
     * Width for a user icon: 40 dp in pixels, set once in the constructor.
     */
    private int mUserIconWidth;
    private LayoutInflater mLayoutInflater;

    // 头布局
    private View mHeaderInfoLayout;
    /**
     * Outer layout that reports its size changes, such as the keyboard showing or hiding, to
     * onSizeChanged, which shifts it with a top padding. It stays invisible until the first detail
     * result is shown.
     */
    ResizeLayout mDetailLayout;
    /**
     * Slide layout dragged from its top edge. This entity receives its open and close events, and
     * through allowIntercept and isOperated it decides whether a touch moves the layout or scrolls
     * the list.
     */
    VerticalSlideLayout mSwipeLayout;
    private ViewPager mViewPager;
    /**
     * Retry view. It replaces the page when the first detail request times out with nothing shown,
     * and clicking it re-requests the detail.
     */
    View mReqFailedImageIv;
    View mCommentParent;
    // 评论tab
    private View mTabLayout;
    /**
     * Comment input bar. Its post, delete, picker and play callbacks come back here through
     * CommentViewListener.
     */
    KuRingCommentView mCommentView;

    // 评论
    CommentListAdapter mCommentAdapter;
    /**
     * Pull-to-refresh wrapper around the comment list. Its mode is PULL_FROM_END only while the
     * held comment result reports more pages, and DISABLED otherwise, so the last page cannot be
     * pulled again.
     */
    PullToRefreshExpandableListView mPullCommentListView;
    private ExpandableListView mCommentListView;

    // 个人信息布局
    private MultiLineTextView mTitleTV;
    private View mSendSong;
    private TextView mSongDesTv;
    private View mAuthorLayout;
    private TextView mAuthorTv;
    private TextView mAuthorSignTv;
    private TextView mLikeOtherTv;
    private SimpleDraweeView mLZuanAuthorImg;

    // 播放声音UI
    private RelativeLayout mPlayAreaLayout;
    private View mPlayLine;
    /**
     * Shows the length of the page's ring as mm:ss, or 00:00 while nothing of this ring is
     * playing.
     */
    TextView mDurationTv;
    /**
     * Progress of the page's ring, with a maximum of 1000 set in createView and reset to 0
     * whenever playback moves elsewhere.
     */
    ProgressBar mPlayBar;
    private ImageView mPlayIV;
    private ProgressBar mPlayLoadBar;
    private LinearLayout mLabelLayout;
    /**
     * Label measuring state. The paint and the left margin are created lazily by getLabelWidth on
     * its first non-empty label.
     */
    private int mLabelLayoutWidth;
    private int mLabelTextHeight;
    private int mLabelTextLeftMargin;
    private Paint mLabelTextPaint;

    // 评论tab
    private TextView mCommentTab;

    // 小分隔横线
    private View mDivider3;
    // 按钮布局
    View mBizLayout;
    // 彩铃
    private TextView mBtnColorRingTv;
    // 下载不设铃声
    TextView mBtnDownload;
    // 喜欢
    private TextView mBtnLikeTv;
    // 设置铃声
    private TextView mBtnSetRing;

    // 下载布局
    View mDownLayout;
    /**
     * Pause and resume control for the download of the page's ring. Its icon swaps between two
     * resources in onClick and downloadError.
     */
    ImageView mDownCtrl;
    ProgressBar mDownBar;
    TextView mDownProgressTv;
    /**
     * 请求数据返回
     */
    private HttpResponseListener mRequestListener = new RingDetailRequestListener(this);
    /**
     * Receives add-comment and reply-thread responses. mRequestListener above receives detail and
     * comment-page responses, so cancelling one handle does not touch the other kind of request.
     */
    private HttpResponseListener mCommentHttpListener = new CommentRequestListener(this);

    /**
     * 歌曲实体类
     */
    QueryRingWithLinkResult mRingWithLinkResult;

    /**
     * 请求更多的handle
     */
    private RequestHandle mMoreHandler;

    /**
     * 请求工作Id
     */
    String mRingWorkID;

    /**
     * 播放进度计时
     */
    CreateRingDetailEntity$TimerOpertaer mOpertaer;

    /**
     * Created on the first picture tap on API 14 and above. hideExpandImage treats its state 0 as
     * an expanded picture that can be collapsed.
     */
    private ImageZoomHelper mZoomImager;
    /**
     * Full-screen view with a black background, added once to mRootView and reused for every
     * expanded comment picture. It starts GONE.
     */
    private SimpleDraweeView mExpandImageView;
    private RelativeLayout mRootView;
    /**
     * Local change to the like count since the page opened: +1 for each like and -1 for each
     * unlike. getShowStr adds it to the server count, which itself is not changed locally.
     */
    private int mMeLikeCount = 0;
    /**
     * The ring's like state before the last toggle. onBackgroundPoolRequestCompleted reads it to
     * set the account flags and to decide whether to log a new like.
     */
    private boolean mIsRingEnjoy = false;
    /**
     * Counters handed back to the caller in getResultIntent. The comment counter grows only for
     * top-level comments, not for replies.
     */
    private int mDetailShareTimesAdded = 0;
    private int mDetailCommentTimesAdded = 0;
    /**
     * Reply target for the next post: a comment, optionally one of its replies, plus the last
     * posted parameters. They are kept so that command 25 can resend the same post after login.
     */
    private CommentItem mCurCommentItem;
    private ReComment mCurReComment;
    private CommentParam mCurCommentParam;
    /**
     * True when the last post went to a comment or reply, so onAddRingCommentSuccess leaves
     * mDetailCommentTimesAdded unchanged.
     */
    private boolean mDetailIsRecomment = false;
    /**
     * Comment whose reply thread was last requested. Both reply success callbacks write into this
     * item, so a second request started before the first answers redirects the first answer.
     */
    private CommentItem mCurGetMoreRecomItem;
    /**
     * Comment whose attached ring is playing. The notification item for that ring takes its
     * comment id as tag.
     */
    private CommentItem mCurPlayComment;
    private ThemeRequester mThemeRequestHelper;

    /**
     * Ring length in milliseconds. initViewDatas parses it from the item's text duration while it
     * is not yet positive, and onPlayerStarted replaces it with the player's value.
     */
    int mDuration;
    /**
     * Cached mm:ss text, built from the first player duration and restored by onPlayerStopped.
     */
    private String mDurationStr;
    int mProgressTick;
    /**
     * -1 before any download. isDownloading treats 1 as running, and downloadError sets 2.
     */
    int mDownloadState = -1;
    /**
     * True when the download button, not the set-ring button, started the setLocalRing flow.
     */
    boolean mOnlyDown = false;
    int mOperateRingType = -1;

    private FreeSendThemeResult mSendThemeResult;
    // 下载对象
    RingResItem mCurDownloadRingItem;
    /**
     * 下载使用
     */
    WebMusicItem mMusicItem;
    private WebDownloader mWebDownload;
    // 设置本地铃声对话框
    SetLocalRingDialog mSetLocalRingDlg;
    /**
     * 送歌主题管理器
     */
    private SendSongThemeManager mSendSongThemeManager;
    private QueryCommentV5Result mRingCommentResult;
    private Drawable mTabLineSelDrawable;
    private Drawable mTabLineNorDrawable;
    /**
     * Snapshot of the notification manager's showing item. It is re-wrapped with a new tag so the
     * notification keeps the same ring while this page claims it.
     */
    private RingPlayAtNotificationManager.NotificationRingItem mTempPlayNotiItem;
    /**
     * 只自动播放一次
     */
    private boolean mHasPlay = false;
    /**
     * 打点参数
     */
    private String mPt = "2";
    /**
     * Author of the loaded work. It is copied from the result in initViewDatas and used by the
     * follow logic.
     */
    private AuthorItem mAuthorItem;
    private boolean mHasAnalyseDetail = false;
    private String mPid;
    private String mPname;
    private String mFromType;
    private String mThemeId;
    private String mThemeName;
    private String mActId;
    private String mActName;
    public String mTitleData;
    private RequestHandle mReqHandler;
    private RequestHandle mRequestCommentHandler;
    private RequestHandle mRequestAddCommentHandler;
    /**
     * Passed in by the caller. When it is true and the player is preparing or playing, playAuto
     * adopts that playback instead of starting the ring again.
     */
    private boolean mIsPlaying = false;
    private QueryKeywordsResult mKeyWordsResult;
    private String mFromOctId;
    private String mFromOctName;
    /**
     * Set when the follow login returns, so the next onResume skips re-reading the follow state
     * that enjoy() has just changed.
     */
    private boolean mIsLoginResume;
    /**
     * Whether the current user follows the author. enjoy() toggles it before the request is sent,
     * and onSetOrCancelLikeOtherFailed toggles it back.
     */
    boolean mIsUserLiked;

    /**
     * Last settled state of the slide layout, updated by onOpen and onClose.
     */
    VerticalSlideLayout.Status mLastStatus = VerticalSlideLayout.Status.Open;
    /**
     * Screen y of the bottom and the top of the comment row being replied to. getCommentBotPos
     * records them, and onSizeChanged compares the bottom with the old layout height.
     */
    private int mCommentBotPos = 0;
    private int mCommentTopPos = 0;
    /**
     * Title bar height in pixels, read from a dimension resource in the constructor and used by
     * onSizeChanged.
     */
    private int mTitleHeight = 0;
    /**
     * Status bar height, fetched on the first size change and then kept. 0 means it has not been
     * fetched yet.
     */
    private int mStatusBarheight = 0;

    private String mRequestForMsgUrl;

    /**
     * 加载缓存
     */
    Runnable mLoadCacheR = new LoadCacheRunnable(this);

    /**
     * 保存缓存
     */
    Runnable mSaveCacheR = new SaveCacheRunnable(this);

    /**
     * Stores the work id, source type and statistics parameters. requestRingDetail, destroyPlayer,
     * updateBusinessView and analyseDetail read them later.
     */
    public CreateRingDetailEntity(Context cxt, Application app, AnimationActivity activity, String workId,
                                  RelativeLayout rootView, String pt, String pid, String pName,
                                  String fromType, String themeId, String themeName, String actId, String actName,
                                  boolean isPlaying) {
        super(cxt, app, activity);
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5 this gives
        // 60.5, which becomes 60.
        mUserIconWidth = (int) (40.0F * ScreenUtil.getDensity(cxt) + 0.5F);

        mRingWorkID = workId;
        mRootView = rootView;
        mPt = pt;
        mPid = pid;
        mPname = pName;
        mFromType = fromType;

        mThemeId = themeId;
        mThemeName = themeName;
        mActId = actId;
        mActName = actName;
        mIsPlaying = isPlaying;
        mTitleHeight = mContext.getResources().getDimensionPixelSize(2131230803);
    }

    public CreateRingDetailEntity setFromNickName(String nickName) {
        return this;
    }

    /**
     * 请求铃声详情
     */
    private void requestRingDetail(String ringReqId) {
        String reqId = ringReqId;
        // An empty id sends nothing. While no ring is shown, a blocking wait dialog with a
        // 30-second timeout covers the page. When a cached ring is already on screen, only a
        // 30-second timer runs, so the user keeps the cached view while the refresh is in flight.
        if (StringUtils.isNotEmpty(reqId)) {
            // The second argument is true only for pages opened with source type "msg".
            QueryRingRequest request = new QueryRingRequest(reqId, "msg".equals(mFromType), mRequestForMsgUrl);
            String url = request.getRequestUrl();
            mReqHandler = HttpRequestSender.sendRequest(request, mRequestListener, url);
            if (null == mRingWithLinkResult
                    || null == mRingWithLinkResult.mRingResItem) {
                showWaitDialog(30000, true, request.mRequestTypeId);
            } else {
                startTimer(request.mRequestTypeId, 30000);
            }
        }
    }

    final void requestRingDetailForMsg(String reqUrl) {

    }

    /**
     * Shows a detail result from cache or network. Results without a ring item are ignored, so a
     * bad refresh leaves the current view untouched. The first result fills every view through
     * initViewDatas. Later results refresh only the buttons and rebuild the comment list from the
     * result's first comment page.
     */
    final void onRequestRingAndCommentSuccess(
            QueryRingWithLinkResult result) {

        if (null == result || null == result.mRingResItem) {
            return;
        }

        mSwipeLayout.setVisibility(View.VISIBLE);
        mReqFailedImageIv.setVisibility(View.GONE);
        mCommentView.setVisibility(View.VISIBLE);
        // 显示发布按钮
        ((BasePH20Activity) mActivity).showOrHideDiyBtn(true);

        // 获得第一张界面数据
        if (mRingWithLinkResult != null) {
            // A result is already shown, so title, author and labels keep the first result's
            // values, while buttons and comments take the new ones.
            mRingWithLinkResult = result;
            updateBusinessView(mRingWithLinkResult.mRingResItem);
            initRingAdapter();
            initCommentAdapter();
        } else {
            // First result: the detail layout becomes visible here, after staying invisible since
            // createView.
            mDetailLayout.setVisibility(View.VISIBLE);
            mRingWithLinkResult = result;
            initViewDatas();
            initRingAdapter();
            initCommentAdapter();
        }

        // Saves the newest result in the background so the next visit can show it from cache
        // straight away.
        CacheForEverHelper.runAsync(mSaveCacheR);
        // 显示主内容显示
        mReqFailedImageIv.setVisibility(View.GONE);
        mCommentView.setVisibility(View.VISIBLE);

        // 显示发布按钮
        ((BasePH20Activity) mActivity).showOrHideDiyBtn(true);

        // Autoplay runs only for the first result shown, so a network refresh arriving after a
        // cached result does not restart the ring.
        if (!mHasPlay) {
            mHasPlay = true;
            // 启动播放
            if (mRingWithLinkResult.mRingResItem != null) {
                if (mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
                    playAuto();
                }
            }
        }
    }

    @Override
    protected void onPlayerError(String playUrl) {
        super.onPlayerError(playUrl);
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
            if (mCommentAdapter != null) {
                mCommentAdapter.setPlayingPos(-1);
            }
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        // Cancels any previous progress timer first, so only one timer drives the bar.
        if (mOpertaer != null) {
            mOpertaer.cancel();
        }
        // The page's own ring started: the loading bar gives way to the icon, a new timer ticks
        // every 500 ms over the player's duration, and any comment row loses its playing mark.
        if (mCurPlayCategory == -2) {
            mPlayIV.setVisibility(View.VISIBLE);
            mPlayLoadBar.setVisibility(View.GONE);
            mPlayIV.setImageResource(2130838503);
            mOpertaer = new CreateRingDetailEntity$TimerOpertaer(this);
            mDuration = getPlayer().getDuration();

            // Formats the duration only once. For 185000 ms this gives 185 seconds, that is 3
            // minutes and 5 seconds, each padded to two digits, so the text is "03:05". Minutes
            // above 9 are printed as they are, so 125 minutes give "125".
            if (StringUtils.isEmpty(mDurationStr)) {
                int totalSec = mDuration / 1000;
                int minutes = totalSec / 60;
                int seconds = totalSec % 60;

                String m;
                String s;

                if (minutes > 9) {
                    m = String.valueOf(minutes);
                } else {
                    m = "0" + minutes;
                }

                if (seconds > 9) {
                    s = String.valueOf(seconds);
                } else {
                    s = "0" + seconds;
                }

                mDurationStr = m + ":" + s;
                mDurationTv.setText(mDurationStr);
            }

            mOpertaer.start(500, mDuration, 0);
            if (mCommentAdapter != null) {
                mCommentAdapter.setPlayingPos(-1);
            }

        } else {
            // A comment's ring started: the header play area is reset to idle, and
            // RefreshCommentPlayRunnable redraws the comment list 250 ms later.
            if (mOpertaer != null) {
                mOpertaer.cancel();
                mOpertaer = null;
            }
            mPlayIV.setVisibility(View.VISIBLE);
            mPlayLoadBar.setVisibility(View.GONE);
            mPlayIV.setImageResource(2130838502);
            mPlayBar.setProgress(0);
            mDurationTv.setText("00:00");

            mUIHandler.postDelayed(new RefreshCommentPlayRunnable(this), 250L);

        }
    }

    @Override
    protected void onPlayerStopped() {
        // For the page's ring, the cached mm:ss text comes back instead of 00:00, so the user
        // still sees the length. For a comment's ring, only the list is redrawn.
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
            if (mCommentAdapter != null) {
                mCommentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object obj) {
        // The base class hands back the RingResItem that was given to playOrStop, so the cast
        // holds for every item played from this page.
        RingResItem ringResItem = (RingResItem) obj;
        return formatPlayCacheFileByRingItem(ringResItem);
    }

    @Override
    protected final PlayableItem createPlayableItem(Object obj, String filePath) {
        RingResItem ringResItem = (RingResItem) obj;
        return createPlayableItemByRingItem(ringResItem, filePath);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem itemPlaying, int optType, int ringPos) {
        // Counts as the same only for the identical object with matching category and index. The
        // same ring played from the header and from a comment row therefore counts as two
        // different items.
        return item == itemPlaying && optType == mCurPlayCategory && ringPos == mCurPlayIndex;
    }

    /**
     * Starts the next comment page unless one is already loading or no result is held. It returns
     * true only when a request went out. The page index is the current one plus one, so after page
     * 2 it asks for "3".
     */
    protected boolean requestMoreComment() {
        boolean ret = false;
        if (!mRequestMoreIng && null != mRingCommentResult) {
            if (mRingCommentResult.hasMore()) {
                mRequestMoreIng = true;
                String id = mRingWithLinkResult.mRingResItem.getId();
                QueryCommentRequest request = new QueryCommentRequest(id);
                request.setPageId(mRingCommentResult.getPageId());
                request.setPageIndex(String.valueOf(mRingCommentResult.getPageIndex() + 1));
                // Type id -1 makes onTimeout send the timeout to cancelMoreCommReq and not to the
                // detail handle.
                request.mRequestTypeId = -1;

                String url = request.getRequestUrl();
                HttpResponseListener listener = mRequestListener;
                mMoreHandler = HttpRequestSender.sendRequest(request, listener, url);
                startTimer(request.mRequestTypeId, 0);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Merges the new page into the held result, redraws, and expands every group so replies stay
     * visible. The pull mode is recomputed, so the last page disables further pulls.
     */
    final void onRequestMoreCommentSuccess(QueryCommentV5Result commentResult) {
        if (commentResult != null) {
            // 合并数据
            mRingCommentResult.merge(commentResult);
            mCommentAdapter.notifyDataSetChanged();

            int count = mCommentListView.getCount();
            for (int i = 0; i < count; i++) {
                mCommentListView.expandGroup(i);
            }

            if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
                mPullCommentListView.setMode(Mode.PULL_FROM_END);
            } else {
                mPullCommentListView.setMode(Mode.DISABLED);
            }
        }
    }

    void cancelMoreCommReq() {
        // The in-flight flag is cleared before the handle is cancelled, so a later pull can start
        // a new request.
        mRequestMoreIng = false;
        if (mMoreHandler != null) {
            mMoreHandler.cancel();
            mMoreHandler = null;
        }
        mPullCommentListView.j();
    }

    /**
     * Inflates the page and wires every view. The detail layout starts invisible and the comment
     * list hidden until the first result arrives. initViewPager comes last, because it needs
     * mViewPager and builds the list that setCommentAdapter fills later.
     */
    @Override
    protected View createView() {

        mLayoutInflater = LayoutInflater.from(mActivity);
        View detailView = mLayoutInflater.inflate(2130968623, null);
        mTabLayout = detailView.findViewById(2131624354);

        // 头布局信息
        mHeaderInfoLayout = detailView.findViewById(2131624320);

        // 设置滑动布局的类型
        mSwipeLayout = (VerticalSlideLayout) detailView.findViewById(2131624319);
        // Drags start from the top edge. This entity listens for slide events and answers
        // allowIntercept for the layout.
        mSwipeLayout.setDragEdge(VerticalSlideLayout.DragEdge.Top);
        mSwipeLayout.mSlideListeners.add(this);
        mSwipeLayout.setOnAllowInterceptListener(this);

        mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new SwipeLayoutGlobalLayoutListener(this));

        SwipeDragListener dragListener = new SwipeDragListener(this);
        // The drag listener list may be null on a fresh layout, so it is created before the
        // listener is added.
        if (mSwipeLayout.mDragListeners == null) {
            mSwipeLayout.mDragListeners = new ArrayList<>();
        }
        mSwipeLayout.mDragListeners.add(dragListener);

        mDetailLayout = (ResizeLayout) detailView
                .findViewById(2131624318);
        // Size changes go to onSizeChanged, which shifts the layout when the keyboard covers the
        // row being replied to.
        mDetailLayout.setOnSizeChangedListener(this);
        mDetailLayout.setVisibility(View.INVISIBLE);

        mViewPager = (ViewPager) detailView.findViewById(2131624356);
        mViewPager.setOnPageChangeListener(this);

        // 初始化评论布局
        mCommentView = (KuRingCommentView) detailView
                .findViewById(2131624172);
        mCommentView.setListener(this);
        // Marks the bar as a comment bar for a ring.
        mCommentView.setType("comment_type_ring");

        // 作品信息
        mSendSong = detailView.findViewById(2131624322);
        mSendSong.setOnClickListener(this);

        // 歌曲名称
        mTitleTV = (MultiLineTextView) detailView
                .findViewById(2131624323);
        // 描述
        mSongDesTv = (TextView) detailView
                .findViewById(2131624324);
        // 上传用户
        mAuthorLayout = detailView.findViewById(2131624325);
        mLZuanAuthorImg = (SimpleDraweeView) detailView
                .findViewById(2131624327);
        mAuthorTv = (TextView) detailView.findViewById(2131624329);
        mLikeOtherTv = (TextView) detailView.findViewById(2131624330);
        mLikeOtherTv.setOnClickListener(this);
        mAuthorSignTv = (TextView) detailView
                .findViewById(2131624331);

        // 播放区域
        mPlayAreaLayout = (RelativeLayout) detailView
                .findViewById(2131624332);
        mPlayLine = detailView.findViewById(2131624338);
        mPlayAreaLayout.setOnClickListener(this);
        mPlayLine.setOnClickListener(this);

        // 播放按钮
        mDurationTv = (TextView) detailView.findViewById(2131624337);
        mDurationTv.setText("00:00");
        mPlayBar = (ProgressBar) detailView
                .findViewById(2131624333);
        // The bar runs from 0 to 1000. Tapping it toggles playback like the rest of the play area;
        // it does not seek.
        mPlayBar.setMax(1000);
        mPlayBar.setOnClickListener(this);
        mPlayIV = (ImageView) detailView
                .findViewById(2131624335);
        mPlayLoadBar = (ProgressBar) detailView
                .findViewById(2131624336);

        mLabelLayout = (LinearLayout) detailView
                .findViewById(2131624351);

        mDivider3 = detailView.findViewById(2131624352);

        // 彩铃评论
        mCommentTab = (TextView) detailView.findViewById(2131624355);
        mCommentTab.setOnClickListener(this);

        // 按钮布局
        mBizLayout = detailView.findViewById(2131624341);
        // set color ring
        mBtnColorRingTv = (TextView) detailView
                .findViewById(2131624342);
        // download
        mBtnDownload = (TextView) detailView
                .findViewById(2131624344);
        // like ring
        mBtnLikeTv = (TextView) detailView
                .findViewById(2131624345);
        // set local ring
        mBtnSetRing = (TextView) detailView
                .findViewById(2131624343);
        // register click listener
        mBtnColorRingTv.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mBtnLikeTv.setOnClickListener(this);
        mBtnSetRing.setOnClickListener(this);

        // 下载设置布局
        mDownLayout = detailView.findViewById(2131624279);
        mDownCtrl = (ImageView) detailView.findViewById(2131624346);
        mDownCtrl.setOnClickListener(this);
        mDownBar = (ProgressBar) detailView.findViewById(2131624349);
        mDownProgressTv = (TextView) detailView
                .findViewById(2131624347);
        mDownProgressTv.setText("0%");
        mDownBar.setProgress(0);

        mReqFailedImageIv = detailView
                .findViewById(2131624598);
        // Tapping the retry view re-requests the detail with the same work id.
        mReqFailedImageIv.setOnClickListener(this);

        mPlayLoadBar.setOnClickListener(this);
        mPlayIV.setOnClickListener(this);
        mLZuanAuthorImg.setOnClickListener(this);

        mCommentView.getViewTreeObserver().addOnGlobalLayoutListener(new CommentViewGlobalLayoutListener(this));
        mCommentView.setVisibility(View.VISIBLE);

        initViewPager();

        return detailView;
    }

    @Override
    protected void onAsyncAction() {
        if (StringUtils.isNotEmpty(mRingWorkID)) {
            showWaitDialog(30000, true, 216);
            CacheForEverHelper.runAsync(mLoadCacheR);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mLayoutInflater = LayoutInflater.from(mActivity);

        // The pager holds a single page, the comment list, so getCurrentItem reads 0 while it is
        // shown.
        View commentView = initCommentView();
        List<View> viewList = new ArrayList<View>();
        viewList.add(commentView);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(viewList);
        mViewPager.setAdapter(pagerAdapter);
        switchTabRes(0);
    }

    /**
     * 初始化精彩点评
     */
    private void initRingAdapter() {

    }

    /**
     * 精彩点评内容
     */
    private View initCommentView() {
        // Inflates the comment page. The list stays GONE until setCommentAdapter shows it, and
        // pull events come back to onPullUpToRefresh.
        View view = mLayoutInflater.inflate(2130968864, null);
        mPullCommentListView = (PullToRefreshExpandableListView) view
                .findViewById(2131625513);
        mCommentListView = mPullCommentListView.getRefreshableView();
        // No group indicator is drawn; instead, the groups are expanded in code after every data
        // change.
        mCommentListView.setGroupIndicator(null);
        mPullCommentListView.setOnRefreshListener(this);
        mCommentParent = view.findViewById(2131625512);

        // 等待请求进度时显示
        mPullCommentListView.setVisibility(View.GONE);
        return view;
    }

    /**
     * 切换顶部显示
     *
     * @param selectPosition
     */
    private void switchTabRes(int selectPosition) {
        // Loads the selected and normal tab line drawables on first use and keeps them for later
        // calls.
        if (mTabLineSelDrawable == null) {
            mTabLineSelDrawable = mContext.getResources().getDrawable(2130838957);
        }
        if (mTabLineNorDrawable == null) {
            mTabLineNorDrawable = mContext.getResources().getDrawable(2130838972);
        }
    }

    // 播放器
    private void playAuto() {
        // When the caller reports the ring already playing and the player is preparing or playing,
        // the page adopts that playback. It sets category and index to -2, reuses the player's
        // current item, redraws as if started, and re-tags the showing notification as
        // "ringdetail". Otherwise playOrStop runs; when it returns 1, a new notification item is
        // shown and the icon swaps to the loading bar until onPlayerStarted.
        PlayerService player = getPlayer();
        PlayState state = player.mPlayer.getPlayState();
        if (mIsPlaying && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
            mCurPlayCategory = -2;
            mCurPlayIndex = -2;
            mCurPlayItem = player.mCurrentItem;
            onPlayerStarted();
            mTempPlayNotiItem = PlayNotificationManager.getInstance(mContext).mShowingItem;
            if (mTempPlayNotiItem != null) {
                mCurNotificationRingItem = new PlayNotificationItem("ringdetail", mTempPlayNotiItem);
                PlayNotificationManager.getInstance(mContext).showItem(mCurNotificationRingItem);
            }
        } else {
            if (playOrStop(mRingWithLinkResult.mRingResItem, -2, -2) == 1) {
                mCurNotificationRingItem = new PlayNotificationItem("ringdetail",
                        mRingWithLinkResult.mRingResItem.getId(),
                        mRingWithLinkResult.mRingResItem.getTitle(),
                        mRingWithLinkResult.mRingResItem.mSinger,
                        mRingWithLinkResult.mRingResItem);
                PlayNotificationManager.getInstance(mContext).showItem(mCurNotificationRingItem);

                if (mCurPlayItem != null && mCurPlayItem instanceof RingPlayableItem) {
                    mPlayIV.setVisibility(View.GONE);
                    mPlayLoadBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClickNotificationPlay() {
        if (mCurNotificationRingItem != null) {
            if ("ringdetail".equals(mCurNotificationRingItem.mTag)) {
                if (mRingWithLinkResult.mRingResItem != null) {
                    if (mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
                        int ret = playOrStop(mRingWithLinkResult.mRingResItem, -2, -2);
                        if (ret == 1) {
                            mCurNotificationRingItem = new PlayNotificationItem(
                                    "ringdetail",
                                    mRingWithLinkResult.mRingResItem.getId(),
                                    mRingWithLinkResult.mRingResItem.getTitle(),
                                    mRingWithLinkResult.mRingResItem.mSinger,
                                    mRingWithLinkResult.mRingResItem);
                            PlayNotificationManager.getInstance(mContext).showItem(mCurNotificationRingItem);
                            analyseDetail("2");
                            if (mCurPlayItem != null && mCurPlayItem instanceof RingPlayableItem) {
                                mPlayIV.setVisibility(View.GONE);
                                mPlayLoadBar.setVisibility(View.VISIBLE);
                            }
                        } else if (ret == 0) {
                            analyseDetail("3");
                        }
                    }
                }
            } else if ("recommentRing".equals(mCurNotificationRingItem.mTag)) {
                // 推荐铃声不处理
            } else {
                // 精彩点评
                if (mCurPlayRingResItem != null) {
                    int ret = playOrStop(mCurPlayRingResItem, 1, mCurPlayIndex);
                    if (ret == 1) {
                        // Moving to a different row stops any download, because the adapter shows
                        // download progress for one row only.
                        if (mCommentAdapter.playingPos != mCurPlayIndex) {
                            stopDownload();
                            mCommentAdapter.setPlayingPos(mCurPlayIndex);
                        }
                        mCommentAdapter.playingItem = mCurPlayItem;
                        if (mCurPlayComment != null) {
                            mCurNotificationRingItem = new PlayNotificationItem(
                                    mCurPlayComment.mCommentId,
                                    mCurPlayRingResItem.getId(),
                                    mCurPlayRingResItem.getTitle(),
                                    mCurPlayRingResItem.mSinger,
                                    mCurPlayRingResItem);
                            PlayNotificationManager.getInstance(mContext).showItem(mCurNotificationRingItem);
                        }
                    }
                }
            }
        }

    }

    /**
     * Server count plus the local change. 12 + 1 gives "收藏(13)" through NumberFormatter. A total of
     * 0 shows the bare label, for example server 1 after an unlike (−1).
     */
    private String getShowStr(int count, int meCount) {
        // The local change can be negative after an unlike; the sum is what gets shown.
        count = count + meCount;
        if (count == 0) {
            return "收藏";
        }
        return String.format("收藏(%s)",
                NumberFormatter.formatCount(count));
    }

    @Override
    public CharSequence getTitle() {
        return "评论";
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    /**
     * 加载图片
     */
    private void loadUserIcon() {
        if (mRingWithLinkResult != null && mRingWithLinkResult.mAuthor != null) {
            ImageLoader.loadImage(mLZuanAuthorImg, mRingWithLinkResult.mAuthor.mUserPic);
        }
    }

    @Override
    public void onDestroy() {
        unRegisterReceiver();
        cancelAddLabel();
        cancelRequest();
        if (mOpertaer != null) {
            mOpertaer.cancel();
            mOpertaer = null;
        }
        stopDownload();
        if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
            mSendSongThemeManager.listener = null;
        }

        destroyPlayer();
    }

    private void destroyPlayer() {
        // Pages opened from "msg" stop the player, and remove the notification when the home
        // activity is not alive.
        if ("msg".equals(mFromType)) {
            stopPlayer2();
            if (!HomeTabFragmentActivity.sIsAlive) {
                uninitPlayNotification();
            }
            setPlayNotifiExitSecPgFlag();
        }

        // A comment's ring, or any category other than -2, is force-stopped. For the page's own
        // ring, stopPlayer2 is called only when the player is not PLAYING.
        if (mCurPlayCategory != -2) {
            stopPlayerForce();
            setPlayNotifiExitSecPgFlag();
        } else {
            PlayerService service = getPlayer();
            PlayState state = service.mPlayer.getPlayState();
            if (state != PlayState.PLAYING) {
                stopPlayer2();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayIV || v == mPlayAreaLayout || v == mPlayLine
                || v == mPlayBar || v == mPlayLoadBar) {
            // 彩铃播放
            if (mRingWithLinkResult != null
                    && mRingWithLinkResult.mRingResItem != null) {
                if (mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
                    int ret = playOrStop(mRingWithLinkResult.mRingResItem, -2, -2);
                    if (ret == 1) {
                        analyseDetail("2");
                        mCurNotificationRingItem = new PlayNotificationItem("ringdetail",
                                mRingWithLinkResult.mRingResItem.getId(),
                                mRingWithLinkResult.mRingResItem.getTitle(),
                                mRingWithLinkResult.mRingResItem.mSinger,
                                mRingWithLinkResult.mRingResItem);
                        PlayNotificationManager.getInstance(mContext).showItem(mCurNotificationRingItem);

                        if (mCurPlayItem != null && mCurPlayItem instanceof RingPlayableItem) {
                            mPlayIV.setVisibility(View.GONE);
                            mPlayLoadBar.setVisibility(View.VISIBLE);
                        }
                    } else if (ret == 0) {
                        analyseDetail("3");
                    }
                }
            }
        } else if (v == mBtnLikeTv) {
            // 歌曲喜欢
            onClickLike();

        } else if (mLZuanAuthorImg == v) {
            if (mRingWithLinkResult != null && mRingWithLinkResult.mAuthor != null) {
                onClickAuthor(mRingWithLinkResult.mAuthor);
            }
        } else if (v == mBtnColorRingTv) {
            // 设置彩铃
            onSetColorRing();

        } else if (v == mBtnDownload) {
            // While the progress layout is visible, the download and set-ring buttons act as a
            // cancel: the download stops and the business buttons return.
            if (mDownLayout.getVisibility() == View.VISIBLE) {
                // 取消下载
                stopDownload();
                mDownLayout.setVisibility(View.GONE);
                mBizLayout.setVisibility(View.VISIBLE);
            } else {
                // 只下载铃声
                if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
                    // Both the download and the set-ring path go through setLocalRing with "4",
                    // the same value updateDownloadTimes sends. mOnlyDown tells the later flow
                    // which button started it.
                    stopDownload();
                    mOnlyDown = true;
                    mOperateRingType = OPRTYPE_DETAILRING;
                    mCurDownloadRingItem = mRingWithLinkResult.mRingResItem;
                    setLocalRing("4", mRingWithLinkResult.mRingResItem);

                    FlowerCollector.onEvent(mContext, "click_download_ring");
                }
            }

        } else if (v == mBtnSetRing) {
            if (mDownLayout.getVisibility() == View.VISIBLE) {
                // 取消下载
                stopDownload();
                mDownLayout.setVisibility(View.GONE);
                mBizLayout.setVisibility(View.VISIBLE);
            } else {
                mOnlyDown = false;
                if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
                    stopDownload();
                    mOperateRingType = OPRTYPE_DETAILRING;
                    mCurDownloadRingItem = mRingWithLinkResult.mRingResItem;
                    setLocalRing("4", mRingWithLinkResult.mRingResItem);
                }
            }
        } else if (v == mDownCtrl) {
            // The control toggles between stop and resume. Resume calls startDownload, which
            // creates a new downloader for mCurDownloadRingItem.
            if (isDownloading()) {
                // 正在下载
                stopDownload();
                mDownCtrl.setImageResource(2130837619);
            } else {
                // 开始下载
                mOperateRingType = OPRTYPE_DETAILRING;
                startDownload();
                mDownCtrl.setImageResource(2130837618);
            }
        } else if (v == mReqFailedImageIv) {
            // 获取数据失败重新请求
            requestRingDetail(mRingWorkID);
        } else if (v == mCommentTab) {
            restoreCommentStatus();
        } else if (v == mSendSong) {
            // send song
            FlowerCollector.onEvent(mContext, "click_send_on_detail");
            onClickFreeSend();
        } else if (v == mLikeOtherTv) {
            enjoy();
        }
    }

    private void enjoy() {
        // Follows or unfollows the author, and needs both a loaded result and an author. A
        // logged-out user goes to login with code 201, and its result calls enjoy() again.
        // Following yourself is ignored. The flag, the app-wide liked-user set and the button all
        // flip before the request is queued.
        if (null == mRingWithLinkResult || null == mAuthorItem) {
            return;
        }

        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (null == configInfo || !configInfo.isLogin()) {
            userLogin(REQUEST_CODE_LOGIN_LIKEUSER);
            return;
        }
        String myId = configInfo.getUserId();
        if (null != myId && myId.equals(mAuthorItem.mUserId)) {
            return;
        }
        mIsUserLiked = !mIsUserLiked;
        if (!mIsUserLiked) {
            MyApplication.getInstance().removeLikedUser(mAuthorItem.mUserId);
        } else {
            MyApplication.getInstance().addLikedUser(mAuthorItem.mUserId);
        }
        initLikeOtherStatus(mIsUserLiked);

        SetOrCancelEnjoyUserRequest request = new SetOrCancelEnjoyUserRequest(configInfo.getUserId(),
                mAuthorItem.mUserId, mIsUserLiked);

        String fmt;
        if (mIsUserLiked) {
            fmt = "由于网络原因，关注\"%s\"失败";
        } else {
            fmt = "由于网络原因，取消关注\"%s\"失败";
        }

        // The failure text names the author and the opposite action. It is queued with the
        // request, along with the author as extra.
        String errmsg = String.format(fmt, mAuthorItem.mUserName);

        BackgroundRequestPool pool = MyApplication.getInstance().getRequestPool();
        pool.addRequest(request, errmsg, mAuthorItem, this);
    }

    /**
     * Opens the login screen with bind type 0. The request code comes back to onActivityResult.
     */
    private void userLogin(int requestCode) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, LoginAndBindActivity.class);
            intent.putExtra("login_bind_type",
                    0);
            mActivity.startActivityForResult(
                    intent,
                    requestCode,
                    2131034177, 2131034180);
        }
    }

    private void cancelRequest() {
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialog instanceof WaitDialog) {
            WaitDialog waitDialog = (WaitDialog) dialog;
            int id = waitDialog.dialogId;
            if (id == 216 || id == 218) {
                cancelRequest();
            } else if (id == 182) {
                cancelRequest();
            } else if (id == 185) {
                cancelAddCommentRequest();
            } else if (id == 198
                    || id == REQUEST_TYPEID_GETMORE_RECOM) {
                cancelRequestComment();
            }
        }
    }

    @Override
    public void onTimeout(WaitDialog waitDialog, int id) {
        super.onTimeout(waitDialog, id);
        if (id == 216 || id == 218) {
            cancelRequest();
            // 没有获取情况下
            if (null == mRingWithLinkResult) {
                mDetailLayout.setVisibility(View.VISIBLE);
                mReqFailedImageIv.setVisibility(View.VISIBLE);
                mCommentView.setVisibility(View.GONE);
                // 隐藏发布按钮
                ((BasePH20Activity) mActivity).showOrHideDiyBtn(false);
                mSwipeLayout.setVisibility(View.GONE);
            }
        } else if (id == 182) {
            cancelRequest();
            toast(2131493295, "RingDetailEntity::3");
        } else if (id == -1) {
            cancelMoreCommReq();
            toast(2131493295, "RingDetailEntity::3");

        } else if (id == 185) {
            cancelAddCommentRequest();
            toast(2131493295, "RingDetailEntity::3");
        } else if (id == 198
                || id == REQUEST_TYPEID_GETMORE_RECOM) {
            cancelRequestComment();
            toast(2131493295, "RingDetailEntity::3");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a ring detail opened from a comment. Only when that page reports
        // "detailplay" does this page take back the play state saved in mCurPlayDetailData. If
        // another item now plays, or none was tracked, index, category and items are restored. The
        // comment row is marked playing only while the player is PLAYING that notification item.
        if (requestCode == REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL) {
            if (!data.getBooleanExtra("detailplay", false)) {
                return;
            }
            PlayState state = getPlayer().mPlayer.getPlayState();
            PlayableItem playingItem = getPlayer().mCurrentItem;
            if (mCurPlayDetailData != null) {
                RingDetailPlayDetailData detailData = (RingDetailPlayDetailData) mCurPlayDetailData;
                mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;
                if (playingItem != mCurPlayItem || mCurPlayItem == null) {
                    mCurPlayIndex = detailData.mCurPlayIndex;
                    mCurPlayCategory = detailData.mCurPlayCat;
                    mCurPlayRingResItem = detailData.mRingItem;
                    mCurPlayComment = detailData.mComment;
                    if (state == PlayState.PLAYING
                            && PlayNotificationManager.getInstance().isShowingItem(mCurNotificationRingItem)) {
                        mCurPlayItem = playingItem;
                        if (mCurPlayCategory == 1 && mCommentAdapter != null) {
                            mCommentAdapter.setPlayingPos(mCurPlayIndex);
                            mCommentAdapter.playingItem = mCurPlayItem;
                            mCommentAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The saved notification item is put back whether or not the play state was
                // restored.
                PlayNotificationManager.getInstance().restoreItem(mCurNotificationRingItem);
            }
        }
        // The listed codes belong to the comment input view and are
        // passed through to it unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001 || requestCode == 501 || requestCode == 503 || requestCode == 502
                    || requestCode == 10010) {
                mCommentView.handleActivityResult(requestCode, resultCode, data);
            }
            // Request code 103 with data carries the contact chosen for the set-local-ring dialog.
            // 103 without data is logged as "13" when the page's own ring was the target.
            if (requestCode == 103 && data != null) {
                if (mSetLocalRingDlg != null) {
                    ContactInfo contact = (ContactInfo) data.getBundleExtra("extra_intent_name")
                            .getSerializable("extra_bundle_name");
                    if (contact != null) {
                        mSetLocalRingDlg.setContact(contact);
                        mSetLocalRingDlg.refresh();
                    }
                }
            } else if (requestCode == 103) {
                if (mOperateRingType == OPRTYPE_DETAILRING) {
                    analyseDetail("13");
                }
            } else if (requestCode == SEND_SONG_REQUESTCODE) {
                PlayerService player = getPlayer();
                PlayState state = player.mPlayer.getPlayState();
                mTempPlayNotiItem = PlayNotificationManager.getInstance(mContext).mShowingItem;
                if (state != PlayState.PREPARE && state != PlayState.PLAYING || (mCurPlayCategory != -2
                        || mCurPlayIndex != -2) && (mTempPlayNotiItem == null
                        || !"freesendfragment".equalsIgnoreCase(mTempPlayNotiItem.mTag))) {
                    if (mTempPlayNotiItem != null) {
                        mCurNotificationRingItem = new PlayNotificationItem(mTempPlayNotiItem.mTag,
                                mTempPlayNotiItem);
                        PlayNotificationManager.getInstance(mContext).showItem(mCurNotificationRingItem);
                    }
                } else {
                    mCurPlayCategory = -2;
                    mCurPlayIndex = -2;
                    mCurPlayItem = player.mCurrentItem;
                    onPlayerStarted();
                    mTempPlayNotiItem = PlayNotificationManager.getInstance(mContext).mShowingItem;
                    if (mTempPlayNotiItem != null) {
                        mCurNotificationRingItem = new PlayNotificationItem("ringdetail", mTempPlayNotiItem);
                        PlayNotificationManager.getInstance(mContext).showItem(mCurNotificationRingItem);
                    }
                }
            } else if (requestCode == REQUEST_CODE_LOGIN_LIKEUSER) {
                // After a successful login, enjoy() runs again, and mIsLoginResume stops the next
                // onResume from overwriting the new state.
                mIsLoginResume = true;
                enjoy();
            }
        } else if (requestCode == 103 && resultCode == 1) {
            mIsActive = true;
            toast("对不起，由于某种原因设置联系人来电失败了");
        }
    }

    protected void onSetColorRing() {
        if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
            // Marks the page's own ring as the target, so later results are handled for the header
            // and not for a comment row.
            mOperateRingType = OPRTYPE_DETAILRING;
            setColorRing(mRingWithLinkResult.mRingResItem, false, 0);
        }
    }

    private void stopDownload() {
        // Stops and drops the downloader. A null field means nothing is running, so a second call
        // does nothing more.
        if (mWebDownload != null) {
            mWebDownload.stopDownload();
            mWebDownload = null;
        }
    }

    private boolean isDownloading() {
        // Needs both a live downloader and state 1. stopDownload drops the downloader but does not
        // change the state.
        return mWebDownload != null && mDownloadState == 1;
    }

    protected void startDownload() {
        // Downloads mCurDownloadRingItem into the ring directory. A null URL from getDownloadUrl
        // starts nothing. Progress, completion and errors arrive through the DownloadInfoListener
        // methods below, and each one posts a runnable to the UI thread.
        String downloadUrl = getDownloadUrl(mCurDownloadRingItem);
        if (downloadUrl != null) {
            String ringTitle = getRingTitle(mCurDownloadRingItem, downloadUrl);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(downloadUrl);
            mMusicItem.setFileName(ringTitle);
            DownloadPathHelper.getInstance();
            String downloadDir = DownloadPathHelper.getRingDownloadDir();
            mWebDownload = new WebDownloader(mMusicItem, mContext, downloadDir, true);
            mWebDownload.setDownloadInfoListener(this);
            mWebDownload.startAsync();
            // Resets the tick counter for the new download.
            mProgressTick = 0;
        }
    }

    @Override
    public void onDownloadRingring(String filePath) {
        mActivity.runOnUiThread(new DownloadRingringRunnable(this, filePath));
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {
        mActivity.runOnUiThread(new DownloadStartedRunnable(this));
    }

    @Override
    public void onProgress(WebMusicItem item) {
        // Progress is dropped when the item is null or the page has no activity. Sizes are logged
        // before being forwarded.
        if (item != null && mActivity != null) {
            int currentSize = item.getCurrentDownloadingSize();
            int fileLength = item.getFileLength();
            LogUtil.log("ringdetail_download", "下载进度：" + currentSize + " / " + fileLength);
            mActivity.runOnUiThread(new DownloadProgressRunnable(this, currentSize, fileLength));
        }
    }

    @Override
    public void onError(boolean isNetError) {
        mActivity.runOnUiThread(new DownloadErrorRunnable(this, isNetError));
    }

    @Override
    public void onSdcardSpaceError() {
        mActivity.runOnUiThread(new SdcardSpaceErrorRunnable(this));
    }

    @Override
    public void onSdcardInvalid() {
        mActivity.runOnUiThread(new SdcardInvalidRunnable(this));
    }

    /**
     * 下载出错后恢复状态
     */
    final void downloadError() {
        // Restores the UI of whichever ring the failed download belonged to. A comment row's
        // progress and state go back to 0. The page's own ring gets state 2, its business buttons
        // back and the resume icon. The recommended-ring branch changes nothing.
        if (mOperateRingType == OPRTYPE_COMMENTRING) {
            if (mCommentAdapter != null) {
                mCommentAdapter.setProgress(0, 0);
                mCommentAdapter.setDownloadState(0);
            }
        } else if (mOperateRingType == OPRTYPE_RECOMRING) {

        } else if (mOperateRingType == OPRTYPE_DETAILRING) {
            mDownloadState = 2;
            // 设置本地铃声按钮
            mDownLayout.setVisibility(View.GONE);
            mBizLayout.setVisibility(View.VISIBLE);
            // 停止下载 按钮
            mDownCtrl.setImageResource(2130837619);
        }
    }

    public void onProgressMax() {
        // Forwarded to the UI thread, like the other download callbacks.
        mActivity.runOnUiThread(new ProgressMaxRunnable(this));
    }

    @Override
    public void onDownloadCompleted() {
        // Skipped when the page has no activity any more.
        if (mActivity != null) {
            mActivity.runOnUiThread(new DownloadCompletedRunnable(this));
        }
    }

    final void updateDownloadTimes() {
        // Reports a finished download to the server with "4" through the background pool. No error
        // text and no listener are passed, so no result comes back to this page.
        if (mCurDownloadRingItem != null) {
            ConfigInfo info = AppSession.getInstance().getConfigInfo();
            SetLocalRingRequest request = new SetLocalRingRequest(info.getUserId(),
                    mCurDownloadRingItem.getId(), mCurDownloadRingItem.getType(), "4", null, null);
            BackgroundRequestPool pool = MyApplication.getInstance().getRequestPool();
            if (pool != null) {
                pool.addRequest(request, null, null, null);
            }
        }
    }

    final void hintSetLocalRingFaild(int reason) {
        // Resets and redraws the set-ring dialog, then shows the toast for reason 1, 2 or 3. Any
        // other reason only resets the dialog.
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.reset();
            mSetLocalRingDlg.refresh();
        }
        switch (reason) {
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

    final void onSetOrCancelLikeOtherFailed(String failedMsg, Object obj) {
        // Undoes enjoy()'s early toggle: the flag, the app-wide set and the button go back, then
        // the failure text is shown.
        if (null != mAuthorItem) {
            mIsUserLiked = !mIsUserLiked;
            if (!mIsUserLiked) {
                MyApplication.getInstance().removeLikedUser(mAuthorItem.mUserId);
            } else {
                MyApplication.getInstance().addLikedUser(mAuthorItem.mUserId);
            }
            initLikeOtherStatus(mIsUserLiked);
        }
        toast(failedMsg);
    }

    @Override
    protected void handleOtherCommand(int command) {
        super.handleOtherCommand(command);
        // Commands re-run an action after login: 14 is the like from onClickLike, and 25 the
        // comment post, which uses the target and parameters saved before login.
        switch (command) {
            case 14: {
                onClickLike();
            }
            break;
            case 25: {
                addRingCommentRequest(mCurCommentItem, mCurReComment, mCurCommentParam);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            case RESET_REFRESH_VIEW: {
                mPullCommentListView.j();
            }
            break;
            case RESET_COMLISTVIEW_TOP: {
                mCommentListView.setSelectionFromTop(0, 0);
            }
            break;
            // A cached result is shown and its wait dialog closed. The network request is then
            // sent either way, so an empty cache still loads from the server.
            case CACHE_LOADED: {
                QueryRingWithLinkResult ringDetailResult = (QueryRingWithLinkResult) msg.obj;
                if (ringDetailResult != null && ringDetailResult.mRingResItem != null) {
                    onRequestRingAndCommentSuccess(ringDetailResult);
                    dismissWaitDialog();
                }

                requestRingDetail(mRingWorkID);

            }
            break;
            default:
                break;
        }
    }

    private CommentItem getCommentRing(int pos) {
        CommentItem commentItem = null;
        // Returns null when no result is held or the index is outside 0 to size-1. Every row
        // callback below treats null as "do nothing".
        if (mRingCommentResult != null && pos >= 0
                && pos < mRingCommentResult.size()) {
            commentItem = mRingCommentResult
                    .getItem(pos);
        }
        return commentItem;
    }

    @Override
    public void onClickPlayRing(int pos) {
        CommentItem commentItem = getCommentRing(pos);
        if (commentItem == null) {
            return;
        }
        RingResItem ringItem = commentItem.mRingItem;
        if (ringItem == null) {
            return;
        }
        mCurPlayComment = commentItem;
        mCurPlayRingResItem = ringItem;

        int ret = playOrStop(ringItem, 1, pos);
        if (ret == 1) {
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
                ConfigInfo info = AppSession.getInstance().getConfigInfo();
                int operator = 0;
                if (info != null && info.hasCaller()) {
                    if (info.isLogin()) {
                        operator = info.getOperator();
                    }
                }

                if (!ringItem.isCanSetLocal() && !ringItem.isCanSetColorRing(operator)) {
                    toast(MyApplication.getInstance().getServerConfig().mInvalidRingTip);
                }
            }
            mCommentAdapter.playingItem = mCurPlayItem;
            mCurNotificationRingItem = new PlayNotificationItem(commentItem.mCommentId,
                    ringItem.getId(), // RingId
                    ringItem.getTitle(), // Title
                    ringItem.mSinger, // author
                    ringItem); // RingResItem
            PlayNotificationManager.getInstance(mContext).showItem(mCurNotificationRingItem);
        }
    }

    @Override
    public void onClickOpenRingMenu(int pos) {
        CommentItem commentItem = getCommentRing(pos);
        if (commentItem == null) {
            return;
        }
        RingResItem ringItem = commentItem.mRingItem;
        if (ringItem == null) {
            return;
        }
        stopDownload();
        if (mCommentAdapter.openMenuPos == pos) {
            mCommentAdapter.setOpenMenuPos(-1);
        } else {
            mCommentAdapter.setOpenMenuPos(pos);
            ConfigInfo info = AppSession.getInstance().getConfigInfo();
            int operator = 0;
            if (info != null && info.hasCaller()) {
                if (info.isLogin()) {
                    operator = info.getOperator();
                }
            }

            if (!ringItem.isCanSetLocal() && !ringItem.isCanSetColorRing(operator)) {
                toast(MyApplication.getInstance().getServerConfig().mInvalidRingTip);
            }

        }

    }

    public void onClickEnjoyRing(int pos) {

    }

    @Override
    public void onClickSetColorRing(int pos) {
        CommentItem commentItem = getCommentRing(pos);
        if (commentItem == null) {
            return;
        }
        RingResItem ringItem = commentItem.mRingItem;
        if (ringItem == null) {
            return;
        }
        mOperateRingType = OPRTYPE_COMMENTRING;
        setColorRing(ringItem, false, pos);
    }

    @Override
    public void onClickDownload(int pos) {
        CommentItem commentItem = getCommentRing(pos);
        if (commentItem == null) {
            return;
        }
        RingResItem ringItem = commentItem.mRingItem;
        if (ringItem == null) {
            return;
        }
        stopDownload();
        mCurDownloadRingItem = ringItem;
        mOperateRingType = OPRTYPE_COMMENTRING;
        setLocalRing("4", ringItem);
    }

    @Override
    public void onClickOnlyDownload(int pos) {

    }

    @Override
    public void onClickShare(int pos) {
        CommentItem commentItem = getCommentRing(pos);
        if (commentItem == null) {
            return;
        }
        RingResItem ringItem = commentItem.mRingItem;
        if (ringItem == null) {
            return;
        }
        shareRingItem(ringItem, null, null);
    }

    @Override
    public void onClickDownloadCtrl(int pos) {
        if (mCommentAdapter == null) {
            return;
        }
        if (mCommentAdapter.downloadState == 1) {
            // state: DOWNLOADING
            stopDownload();
            mCommentAdapter
                    .setDownloadState(2);
        } else {
            mOperateRingType = OPRTYPE_COMMENTRING;
            startDownload();
            mCommentAdapter.setDownloadState(1);
        }
    }

    @Override
    public void onClickComment(int pos) {
        CommentItem commentItem = getCommentRing(pos);
        if (commentItem == null) {
            return;
        }
        RingResItem ringItem = commentItem.mRingItem;
        if (ringItem == null) {
            return;
        }

        gotoRingDetailActivity(
                ringItem,
                mCurPlayCategory,
                pos,
                true,
                null,
                null,
                null,
                null,
                null);

        mCurPlayDetailData = new RingDetailPlayDetailData(
                mCurPlayCategory,
                pos, null,
                new PlayNotificationItem(
                        commentItem.mCommentId, // CommentId
                        ringItem.getId(), // RingId
                        ringItem.getTitle(), // Title
                        ringItem.mSinger, // author
                        ringItem), // RingResItem
                ringItem,
                commentItem);
    }

    @Override
    public void onClickCommentToAdd(View view, int pos, CommentItem commentItem) {
        if (commentItem != null) {
            mCurCommentItem = commentItem;
            mCurReComment = null;
            mCommentView.setAddPicEnabled(false);
            String hint = String.format("回复%s:", commentItem.mUserName);
            mCommentView.setReplyTarget(hint);

            getCommentBotPos(view);
        }
    }

    /**
     * Records the row's top and bottom on screen. For example, a row at y 800 with height 120
     * gives a bottom of 920, which onSizeChanged compares with the old layout height.
     */
    private void getCommentBotPos(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mCommentTopPos = location[1];
        mCommentBotPos = location[1] + view.getHeight();

        int[] location2 = new int[2];
        mCommentView.getLocationOnScreen(location2);
    }

    @Override
    public void onClickReCommentToAdd(View view, int pos, int reComPos, CommentItem commentItem, ReComment reComment) {
        if (commentItem != null && reComment != null) {
            mCurCommentItem = commentItem;
            mCurReComment = reComment;
            mCommentView.setAddPicEnabled(false);
            String hint = String.format("回复%s:", reComment.mUserName);
            mCommentView.setReplyTarget(hint);

            getCommentBotPos(view);
        }
    }

    @Override
    public void onClickAuthor(int pos, CommentItem commentItem) {
        if (commentItem == null || !StringUtils.isNotEmpty(commentItem.mUserId)) {
            return;
        }
        // 0：普通用户，1：独家用户
        if ("0".equals(commentItem.mUserType)) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.mId = commentItem.mUserId;
            accountInfo.mNickName = commentItem.mUserName;
            accountInfo.mHeadPicUrl = commentItem.mUserHead;

            Intent intent = new Intent(mActivity,
                    UserMainPageActivity.class);
            intent.putExtra("bindinfo", accountInfo);
            intent.putExtra("isme", false);
            mActivity.startActivity(
                    intent, 2131034177,
                    2131034180);
        } else if ("1".equals(commentItem.mUserType)) {
            Intent intent = new Intent(mActivity,
                    ExclusiveMainPageActivity.class);
            intent.putExtra("userid",
                    commentItem.mUserId);
            mActivity.startActivity(
                    intent, 2131034177,
                    2131034180);
        }
    }

    @Override
    public void onClickCommentPic(int pos, SimpleDraweeView imageView,
                                  CommentItem commentItem) {
        if (null == commentItem || !StringUtils.isNotEmpty(commentItem.mImgUrl)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            new ImagePreviewDialog(mActivity, commentItem.mImgUrl).display();
        } else {
            if (mZoomImager == null) {
                mZoomImager = new ImageZoomHelper();
            }
            if (mExpandImageView == null) {
                mExpandImageView = (SimpleDraweeView) LayoutInflater
                        .from(MyApplication.getInstance()).inflate(
                                2130969062, null);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mRootView.addView(mExpandImageView, param);
                mExpandImageView.setBackgroundColor(Color.BLACK);
                mExpandImageView.setVisibility(View.GONE);
            }
            Uri tag = (Uri) imageView.getTag(2131623949);
            String smallPic = tag != null ? tag.toString() : null;
            mZoomImager.expand(mRootView, imageView,
                    mExpandImageView, smallPic, commentItem.mImgUrl);
        }
    }

    public boolean hideExpandImage() {
        // Returns true only when it collapsed an expanded picture, that is, when the helper's
        // state is 0.
        boolean isHide = false;
        if (mZoomImager != null && mZoomImager.state == 0) {
            mZoomImager.collapse();
            isHide = true;
        }
        return isHide;
    }

    @Override
    public void onClickReCommentUser(int pos, int reComPos, ReComment reComment) {
        if (reComment == null || !StringUtils.isNotEmpty(reComment.mUserId)) {
            return;
        }

        if ("0".equals(reComment.mUserType)) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.mId = reComment.mUserId;
            accountInfo.mNickName = reComment.mUserName;
            accountInfo.mHeadPicUrl = reComment.mUserHead;

            Intent intent = new Intent(mActivity,
                    UserMainPageActivity.class);
            intent.putExtra("bindinfo", accountInfo);
            intent.putExtra("isme", false);
            mActivity.startActivity(
                    intent, 2131034177,
                    2131034180);
        } else if ("1".equals(reComment.mUserType)) {
            Intent intent = new Intent(mActivity,
                    ExclusiveMainPageActivity.class);
            intent.putExtra("userid", reComment.mUserId);
            mActivity.startActivity(
                    intent, 2131034177,
                    2131034180);
        }
    }

    @Override
    public void onClickReCommentedUser(int pos, int reComPos, ReComment reComment) {
        if (reComment == null || !StringUtils.isNotEmpty(reComment.mCommentedUserId)) {
            return;
        }

        if ("0".equals(reComment.mCommentedUserType)) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.mId = reComment.mCommentedUserId;
            accountInfo.mNickName = reComment.mCommentedUserName;

            Intent intent = new Intent(mActivity,
                    UserMainPageActivity.class);
            intent.putExtra("bindinfo", accountInfo);
            intent.putExtra("isme", false);
            mActivity.startActivity(
                    intent, 2131034177,
                    2131034180);
        } else if ("1".equals(reComment.mCommentedUserType)) {
            Intent intent = new Intent(mActivity,
                    ExclusiveMainPageActivity.class);
            intent.putExtra("userid",
                    reComment.mCommentedUserId);
            mActivity.startActivity(
                    intent, 2131034177,
                    2131034180);
        }
    }

    @Override
    public void onClickReCommentGetMore(int pos, int reComPos, CommentItem commentItem) {
        if (commentItem == null) {
            return;
        }
        if (commentItem.mShowAllRecom) {
            if (commentItem.hasGetAllRing()) {
                commentItem.mShowAllRecom = false;
                mCommentAdapter.notifyDataSetChanged();
                mCommentListView.setSelection(mCommentAdapter
                        .getPositionOf(pos));
            } else {
                requestMoreRecom(commentItem);
            }

        } else {
            if (commentItem.hasGetAllRing()) {
                commentItem.mShowAllRecom = true;
                mCommentAdapter.notifyDataSetChanged();
            } else {
                requestRecom(commentItem);
            }
        }
    }

    @Override
    public void onClickCommentAdd() {

    }

    @Override
    public void onClickCommentPlayRing() {
        stopPlayer();
        onPlayerStopped();
        mCurPlayCategory = -1;
    }

    @Override
    public void onClickCommentGoSelectActivity() {
        stopPlayer();
        onPlayerStopped();
    }

    @Override
    public void onClickPost(CommentParam commentParam) {
        if (commentParam != null) {
            mCommentView.prepareSubmit();
            mCurCommentParam = commentParam;
            addRingCommentRequest(mCurCommentItem, mCurReComment, mCurCommentParam);
        }
    }

    @Override
    public void onClickDeleteRing() {
        mCommentView.deleteRing();
    }

    public boolean isShowAddPicRingComment() {
        return mCommentView.isAddPicLayoutShown();
    }

    public void hideShowAddPicRingComLayout() {
        mCommentView.hideAddPicLayout();
    }

    private void addRingCommentRequest(CommentItem commentItem, ReComment reComment,
                                       CommentParam commentParam) {
        RingResItem selectItem = null;
        if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
            selectItem = mRingWithLinkResult.mRingResItem;
        } else {
            return;
        }
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        if (info == null || info.isNotLogin()) {
            login(25);
            return;
        }
        AddCommentRequest request = new AddCommentRequest();
        request.userId = info.getUserId();
        request.resId = selectItem.getId();
        // Reset for every post, so an earlier reply does not mark this post as a reply.
        mDetailIsRecomment = false;
        if (commentItem != null) {
            mDetailIsRecomment = true;
            request.commentId = commentItem.mCommentId;
            if (reComment != null) {
                request.reCommentId = reComment.mCommentId;
            } else {
                request.reCommentId = null;
            }
        }
        request.content = commentParam.content;
        request.ringId = commentParam.ringId;
        request.ringName = commentParam.ringName;
        request.ringType = commentParam.ringType;
        request.picUrl = commentParam.picUrl;
        request.picWidth = commentParam.picWidth;
        request.picHeight = commentParam.picHeight;

        String url = request.getRequestUrl();

        mRequestAddCommentHandler = HttpRequestSender.sendRequest(request,
                mCommentHttpListener, url);
        showWaitDialog(30000, true,
                request.mRequestTypeId);
    }

    final void onAddRingCommentSuccess(AddCommentv5Result result) {
        // A new top-level comment is inserted at the top of the list. A reply is appended to
        // mCurCommentItem. Either way the input is cleared and "23" is logged, and only top-level
        // comments raise the comment counter. A result with neither part shows a failure toast.
        if (result != null
                && (result.mCommentItem != null || result.mReComment != null)) {
            if (result.mCommentItem != null) {
                CommentItem commentItem = result.mCommentItem;
                if (mRingCommentResult != null
                        && mRingCommentResult.addItem(0, commentItem)) {
                    mCommentAdapter.notifyDataSetChanged();
                    int count = mCommentListView.getCount();
                    for (int i = 0; i < count; i++) {
                        mCommentListView.expandGroup(i);
                    }
                } else {
                    // No result is held or the insert was refused: a new result holding just this
                    // comment replaces the list, and the pull mode is worked out again.
                    mRingCommentResult = new QueryCommentV5Result();
                    mRingCommentResult.mCommentList = new ArrayList<>();
                    mRingCommentResult.addItem(0, commentItem);
                    setCommentAdapter(mRingCommentResult.mCommentList);
                    if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
                        mPullCommentListView.setMode(Mode.PULL_FROM_END);
                    } else {
                        mPullCommentListView.setMode(Mode.DISABLED);
                    }
                }

            } else if (mCurCommentItem != null) {
                if (result.mReComment != null) {
                    ReComment recomItem = result.mReComment;
                    mCurCommentItem.addRecom(recomItem);
                    mCommentAdapter.notifyDataSetChanged();
                    int count = mCommentListView.getCount();
                    for (int i = 0; i < count; i++) {
                        mCommentListView.expandGroup(i);
                    }
                }
            }
            clearCommentData();
            analyseDetail("23");
            if (!mDetailIsRecomment) {
                mDetailCommentTimesAdded++;
            }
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

    private void requestRecom(CommentItem comItem) {
        // Fetches the first reply page for a comment. mCurGetMoreRecomItem remembers which comment
        // the answer belongs to.
        if (comItem != null) {
            QueryReplyRequest request = new QueryReplyRequest(comItem.mCommentId);
            String url = request.getRequestUrl();
            mRequestCommentHandler = HttpRequestSender.sendRequest(request,
                    mCommentHttpListener, url);
            mCurGetMoreRecomItem = comItem;
            showWaitDialog(30000, true,
                    request.mRequestTypeId);
        }
    }

    final void onRequestRecomSuccess(QueryReplyResult recomResult) {
        // An empty page changes nothing, so the thread stays collapsed.
        if (recomResult != null && recomResult.size() > 0
                && mCurGetMoreRecomItem != null) {
            mCurGetMoreRecomItem.mShowAllRecom = true;
            mCurGetMoreRecomItem.mRecomResult = recomResult;
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    private void requestMoreRecom(CommentItem comItem) {
        // Fetches the next reply page. It is skipped when no earlier page is held or that page
        // reports no more. Type id -5 sends cancel and timeout to cancelRequestComment.
        if (comItem != null && comItem.mRecomResult != null
                && comItem.mRecomResult.hasMore()) {
            QueryReplyRequest request = new QueryReplyRequest(comItem.mCommentId);
            request.setPageId(comItem.mRecomResult.getPageId());
            request.setPageIndex(comItem.mRecomResult.getPageIndex() + 1);
            request.mRequestTypeId = REQUEST_TYPEID_GETMORE_RECOM;
            String url = request.getRequestUrl();
            mRequestCommentHandler = HttpRequestSender.sendRequest(request,
                    mCommentHttpListener, url);
            mCurGetMoreRecomItem = comItem;
            showWaitDialog(30000, true,
                    request.mRequestTypeId);
        }

    }

    final void onRequestMoreRecomSuccess(QueryReplyResult recomResult) {
        // Merges the page into the comment's reply result, and then lets the comment filter the
        // new replies into its own list.
        if (recomResult != null && recomResult.size() > 0
                && mCurGetMoreRecomItem != null) {
            mCurGetMoreRecomItem.mShowAllRecom = true;
            mCurGetMoreRecomItem.mRecomResult.merge(recomResult);
            mCurGetMoreRecomItem.filterAddRecom(recomResult.mRecommentList);
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    void cancelRequestComment() {
        if (mRequestCommentHandler != null) {
            mRequestCommentHandler.cancel();
            mRequestCommentHandler = null;
        }
    }

    void cancelAddCommentRequest() {
        if (mRequestAddCommentHandler != null) {
            mRequestAddCommentHandler.cancel();
            mRequestAddCommentHandler = null;
        }
    }

    @Override
    public void notifySetColorRingAdapter() {
        if (mViewPager.getCurrentItem() == 0) {
            if (mCommentAdapter != null) {
                mCommentAdapter.notifyDataSetChanged();
            }
        }

        if (mRingWithLinkResult != null) {
            updateBusinessView(mRingWithLinkResult.mRingResItem);
        }
    }

    @Override
    public void onClickEmptyTip() {
    }

    /**
     * Logs one statistics event for the page's ring with the launch parameters. pvid names the
     * action: this page uses "2" when playback starts, "3" when it stops, "13", "23" after a post
     * and "24" after a new like.
     */
    public void analyseDetail(String pvid) {
        if (mRingWithLinkResult == null
                || mRingWithLinkResult.mRingResItem == null) {
            return;
        }
        RingResItem ringItem = mRingWithLinkResult.mRingResItem;
        // 打点
        StatisticsHelper
                .getInstance()
                .analyseUserOptStat(mPt,
                        mPid,
                        mPname,
                        mThemeId,
                        mThemeName,
                        mActId,
                        mActName,
                        ringItem.getId(),
                        ringItem.getTitle(),
                        ringItem.getAudioUrl(), null, pvid);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsLoginResume) {
            mIsLoginResume = false;
        } else if (null != mAuthorItem) {
            if (StringUtils.isNotEmpty(mAuthorItem.mUserId)) {
                mIsUserLiked = MyApplication.getInstance().isLikedUser(mAuthorItem.mUserId);
                initLikeOtherStatus(mIsUserLiked);
            }
        }

    }

    @Override
    public void onDialogPlayStart() {
        onPlayerStopped();
        if (mCommentAdapter != null) {
            mCommentAdapter.playingItem = null;
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Intent getResultIntent() {
        Intent data = new Intent();
        data.putExtra(
                "key_detail_play_category",
                mCurPlayCategory);
        data.putExtra(
                "key_detail_comment_times_added",
                mDetailCommentTimesAdded);
        data.putExtra(
                "key_detail_sahre_times_added",
                mDetailShareTimesAdded);
        return data;
    }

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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switchTabRes(position);
        stopDownload();
        if (position == 0) {
            restoreCommentStatus();
        } else if (position == 1) {
            if (null == mRingCommentResult
                    || mRingCommentResult.size() <= 0) {
                requestCommentList();
            }
        }
    }

    private void restoreCommentStatus() {
        // Aims the bar back at the ring itself and turns picture attachment on again.
        mCurCommentItem = null;
        mCurReComment = null;
        mCommentView.setAddPicEnabled(true);
        setCommentViewData();
    }

    /**
     * 请求评论列表
     */
    private void requestCommentList() {
        // Requests the first comment page through mReqHandler, so it shares cancel and timeout
        // handling with the detail request. The adapter header is hidden while it loads.
        if (null == mRingWithLinkResult || null == mRingWithLinkResult.mRingResItem) {
            return;
        }
        String id = mRingWithLinkResult.mRingResItem.getId();
        QueryCommentRequest request = new QueryCommentRequest(id);
        String url = request.getRequestUrl();

        mReqHandler = HttpRequestSender.sendRequest(request,
                mRequestListener, url);
        showWaitDialog(30000, true,
                request.mRequestTypeId);

        if (mCommentAdapter != null) {
            mCommentAdapter.showHeader = false;
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    final void onRequestCommentSuccess(QueryCommentV5Result ring) {
        // Replaces the held result. A null result gives an empty list with pulls disabled.
        this.mRingCommentResult = ring;
        if (mRingCommentResult != null) {
            setCommentAdapter(mRingCommentResult.mCommentList);
        } else {
            setCommentAdapter(null);
        }
        if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
            mPullCommentListView.setMode(Mode.PULL_FROM_END);
        } else {
            mPullCommentListView.setMode(Mode.DISABLED);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // 请求更多
        if (!requestMoreComment() && !mRequestMoreIng) {
            mUIHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
        }
    }

    private void setCommentAdapter(List<CommentItem> list) {
        // Builds a new adapter for each list. For an empty list, the empty row fills the visible
        // window minus the title bar, header, tab and comment bar: 1800 visible minus 150, 900,
        // 100 and 120 leaves 530 pixels.
        mCommentAdapter = new CommentListAdapter(this.mActivity,
                mCommentListView, list);
        mCommentAdapter.listener = this;
        mPullCommentListView.setVisibility(View.VISIBLE);

        if (list == null || list.size() <= 0) {

            Activity act = mActivity;
            int screenHeight = 0;
            if (act != null) {
                Rect frame = new Rect();
                act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                screenHeight = frame.height();
            }
            int emptyHeight = screenHeight
                    - ((CreateRingDetailActivity) mActivity)
                    .getTitleLayoutHeight() - mHeaderInfoLayout.getHeight() - mTabLayout.getHeight() - mCommentView.getHeight();
            mCommentAdapter.setEmptyHeight(emptyHeight);
        }

        mCommentListView.setAdapter(mCommentAdapter);
        int count = mCommentListView.getCount();
        for (int i = 0; i < count; i++) {
            mCommentListView.expandGroup(i);
        }
    }

    private void initViewDatas() {
        // Fills the header from the result. The duration is parsed from the item's text while
        // still unknown. Normal color rings show the singer with the description and hide the
        // author. Other works show the author's name and sign, with a follow button that is hidden
        // for yourself or an empty id.
        if (mRingWithLinkResult == null
                || mRingWithLinkResult.mRingResItem == null) {
            return;
        }
        RingResItem ringItem = mRingWithLinkResult.mRingResItem;

        if (mDuration <= 0) {
            if (!StringUtils.isEmpty(ringItem.mDuration)) {
                mDuration = formatDuration(ringItem.mDuration);
            } else {
                mDuration = 0;
            }
        }
        String show = ringItem.getTitle();
        if (StringUtils.isNotEmpty(show)) {
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setContent(show, 0, false, false);
        } else {
            mTitleTV.setVisibility(View.GONE);
        }
        mAuthorItem = mRingWithLinkResult.mAuthor;
        String desc = ringItem.mRingResDesc;
        if (StringUtils.isEmpty(desc)) {
            desc = ringItem.mIntroduction;
        }
        if (ringItem.isNormalCR()) {
            desc = AndroidVersionUtil.formatDesc(ringItem.mSinger, desc);
            if (StringUtils.isNotEmpty(desc)) {
                mSongDesTv.setVisibility(View.VISIBLE);
                mSongDesTv.setText(desc);
            } else {
                mSongDesTv.setVisibility(View.GONE);
            }
            mAuthorLayout.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNotEmpty(desc)) {
                mSongDesTv.setVisibility(View.VISIBLE);
                mSongDesTv.setText(desc);
            } else {
                mSongDesTv.setVisibility(View.GONE);
            }
            if (mAuthorItem != null) {
                String authorName = mAuthorItem.mUserName;
                if (!StringUtils.isEmpty(authorName)) {
                    mAuthorLayout.setVisibility(View.VISIBLE);
                    loadUserIcon();
                    String aId = mAuthorItem.mUserId;
                    setUserNameAndGender(authorName, mAuthorItem.getGender(),
                            mAuthorItem.getSign());

                    if (judgeIsMe(aId) || StringUtils.isEmpty(aId)) {
                        mLikeOtherTv.setVisibility(View.GONE);
                    } else {
                        mLikeOtherTv.setVisibility(View.VISIBLE);
                        mIsUserLiked = MyApplication.getInstance()
                                .isLikedUser(aId);
                        initLikeOtherStatus(mIsUserLiked);
                    }
                } else {
                    mAuthorLayout.setVisibility(View.GONE);
                }
            } else {
                mAuthorLayout.setVisibility(View.GONE);
            }
        }

        // 业务按钮显示
        updateBusinessView(ringItem);

        updateLabelView();

        setCommentViewData();

        if (!mHasAnalyseDetail) {
            mHasAnalyseDetail = true;
        }
        // 本地已存在则显示已下载
        if (new CacheCallbackHelper()
                .isDownloaded(mActivity, getRingPath(ringItem, ringItem.getAudioUrl()))
                || new CacheCallbackHelper()
                .isDownloaded(mActivity,
                        getRingPath(ringItem,
                                ringItem.getAACUrl()))) {
            mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0,
                    2130837715, 0, 0);// 已下载
            mBtnDownload.setClickable(false);

            mBtnDownload.setText("已下载");
        } else {
            mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0,
                    2130837712, 0, 0);
            mBtnDownload.setClickable(true);

            mBtnDownload.setText("下载");
        }
    }

    private boolean judgeIsMe(String userId) {
        // Null or empty ids never match, and neither does anyone while your own id is empty.
        if (userId == null || "".equals(userId)) {
            return false;
        }
        ConfigInfo configInfo = AppSession.getInstance()
                .getConfigInfo();
        // 个人的Id
        String me = configInfo.getUserId();
        if (me != null && !"".equals(me)) {
            if (me.equals(userId)) {
                return true;
            }
        }

        return false;
    }

    private void setUserNameAndGender(String uName, ViewHelper.Gender gender,
                                      String userSign) {
        mAuthorTv.setText(uName);
        ViewHelper.setGenderIcon(mAuthorTv,
                gender, 0, 0);
        if (StringUtils.isEmpty(userSign)) {
            mAuthorSignTv.setVisibility(View.GONE);
        } else {
            mAuthorSignTv.setVisibility(View.VISIBLE);
            mAuthorSignTv.setText(userSign);
        }
    }

    private void initLikeOtherStatus(boolean isLike) {
        // Switches text, color and background between the followed ("已关注") and not followed
        // ("+关注") looks.
        if (isLike) {
            mLikeOtherTv.setText("已关注");
            mLikeOtherTv.setTextColor(mContext.getResources()
                    .getColorStateList(2131558662));
            mLikeOtherTv.setBackgroundResource(2130838177);
        } else {
            mLikeOtherTv.setText("+关注");
            mLikeOtherTv.setTextColor(mContext.getResources()
                    .getColorStateList(2131558629));
            mLikeOtherTv.setBackgroundResource(2130837514);
        }
    }

    private void updateBusinessView(RingResItem ringItem) {
        // Sets button visibility from the ring's permissions. The like label adds the local change
        // through getShowStr. The color ring button appears only on pages from "speaker_theme" and
        // only for rings that can be set for the user's operator, which is 0 when not logged in.
        if (ringItem != null) {
            if (ringItem.isCanSend()) {
                mSendSong.setVisibility(View.VISIBLE);
            } else {
                mSendSong.setVisibility(View.GONE);
            }

            if (ringItem.isCanSetLocal()) {
                mBtnDownload.setVisibility(View.VISIBLE);
                mBtnSetRing.setVisibility(View.VISIBLE);
            } else {
                mBtnDownload.setVisibility(View.GONE);
                mBtnSetRing.setVisibility(View.GONE);

            }

            if (ringItem.isLike()) {
                mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,
                        2130837727, 0, 0);
            } else {
                mBtnLikeTv
                        .setCompoundDrawablesWithIntrinsicBounds(0,
                                2130837726,
                                0, 0);
            }
            mBtnLikeTv.setText(getShowStr(ringItem.getLikeCount(),
                    mMeLikeCount));

            if ("speaker_theme".equals(mFromType)) {
                mBtnColorRingTv.setText(getRingCountStr(ringItem));
                ConfigInfo info = AppSession.getInstance().getConfigInfo();
                int operator = 0;

                if (info != null && info.isLogin()) {
                    operator = info.getOperator();
                }
                if (ringItem != null && ringItem.isCanSetColorRing(operator)) {
                    mBtnColorRingTv.setVisibility(View.VISIBLE);
                    if (ringItem.isCoolRingRes()) {
                        ColorRingIconHelper
                                .apply(mContext, mBtnColorRingTv, mBtnColorRingTv, false);
                    }
                } else {
                    mBtnColorRingTv.setVisibility(View.GONE);
                }
            } else {
                mBtnColorRingTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 更新标签
     */
    private void updateLabelView() {
        // Labels and their divider are kept hidden.
        mLabelLayout.setVisibility(View.GONE);
        mDivider3.setVisibility(View.GONE);
    }

    private int getLabelWidth(String label) {
        // Text width at 14 sp plus a 24 dp margin. An empty label is 0 wide, and the paint is
        // created on first use.
        int labelWidth = 0;
        if (!StringUtils.isEmpty(label)) {
            if (mLabelTextPaint == null) {
                mLabelTextPaint = new Paint();
                mLabelTextPaint.setTextSize(DensityUtil.sp2px(
                        14.0F, mContext));
                mLabelTextLeftMargin = DensityUtil.dip2px(
                        24.0F, mContext);
            }
            labelWidth = (int) mLabelTextPaint.measureText(label, 0,
                    label.length()) + mLabelTextLeftMargin;
        }
        return labelWidth;
    }

    /**
     * 设置评论
     */
    private void setCommentViewData() {

        // With a ring loaded, the bar is aimed at the ring itself with the hint "评论<title>:",
        // replacing any "回复<name>:" reply hint.
        if (mRingWithLinkResult == null
                || mRingWithLinkResult.mRingResItem == null) {
            return;
        }
        RingResItem ringItem = mRingWithLinkResult.mRingResItem;
        mCommentView.setResName(ringItem.getTitle());

        String hint = String.format("评论%s:", ringItem.getTitle());
        mCommentView.setHint(hint);
        mCommentView.refreshLayout();
    }

    private void initCommentAdapter() {
        // Builds the comment result from the paging fields of the detail response, which carries
        // the first comment page. The list object is shared with the detail result, not copied.
        if (null == mRingWithLinkResult) {
            return;
        }

        mRingCommentResult = new QueryCommentV5Result();
        mRingCommentResult.setStatus(mRingWithLinkResult.getStatus());
        mRingCommentResult.setReturnCode(mRingWithLinkResult.getReturnCode());
        mRingCommentResult.setReturnDesc(mRingWithLinkResult.getReturnDesc());
        mRingCommentResult.setTotal(mRingWithLinkResult.getTotal());
        mRingCommentResult.setPageCount(mRingWithLinkResult.getPageCount());
        mRingCommentResult.setPageId(mRingWithLinkResult.getPageId());
        mRingCommentResult.setPageIndex(mRingWithLinkResult.getPageIndex());
        mRingCommentResult.setPageSize(mRingWithLinkResult.getPageSize());
        mRingCommentResult.mCommentList = mRingWithLinkResult.mCommentList;
        setCommentAdapter(mRingCommentResult.mCommentList);
        if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
            mPullCommentListView.setMode(Mode.PULL_FROM_END);
        } else {
            mPullCommentListView.setMode(Mode.DISABLED);
        }
    }

    private String getRingCountStr(RingResItem ringItem) {
        // A count of "0", or an empty one, uses the plain label; any other count fills a format
        // string with the formatted number. Cool ring resources add a suffix that differs for vip
        // users.
        String showStr;
        if (ringItem == null) {
            showStr = "";
        } else {
            String countStr = ringItem.mDiyRingCount;
            if (StringUtils.isEmpty(countStr)) {
                countStr = "0";
            }
            String format = mContext.getResources().getString(
                    2131493936);
            showStr = format;
            if (!countStr.equalsIgnoreCase("0")) {
                format = mContext.getResources().getString(
                        2131493937);
                showStr = String.format(Locale.getDefault(), format, NumberFormatter.formatCount(countStr));
            }
            if (ringItem.isCoolRingRes()) {
                if (isVipUser()) {// vip用户
                    showStr += mContext.getString(2131493138);
                } else {
                    showStr += mContext.getString(2131493889);
                }
            }
        }
        return showStr;
    }

    private boolean isVipUser() {
        // Vip means the config exists and reports a diy ring user.
        boolean isDiyRingVip = false;
        ConfigInfo info = AppSession.getInstance()
                .getConfigInfo();
        if (info != null && info.isDiyRingUser2()) {
            isDiyRingVip = true;
        }
        return isDiyRingVip;
    }

    private int formatDuration(String duration) {
        // Parses "m:s" text, with an ASCII or a full-width colon, into milliseconds: "3:25" gives
        // (3*60+25)*1000 = 205000. Text without a colon, or with one only at position 0, gives 0.
        int td = 0;
        // 歌曲时长
        int dura = duration.indexOf(":");
        if (dura <= 0) {
            dura = duration.indexOf("：");
        }
        if (dura > 0) {
            try {
                int m;
                int s;
                String sub;
                m = IntUtil.parseInt(duration.substring(
                        0, dura), 0);
                sub = duration.substring(dura + 1,
                        duration.length());
                s = IntUtil.parseInt(sub, 0);
                td = (m * 60 + s) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return td;
    }

    /**
     * 更新播放进度
     */
    final void updatePlayDuration() {
        // Posts the progress redraw to the UI thread.
        mActivity.runOnUiThread(new UpdatePlayDurationRunnable(this));
    }

    /**
     * 按作家的类型做处理
     *
     * @param author
     */
    private void onClickAuthor(AuthorItem author) {
        // 普通作家
        if (author.isNormalAuthor()
                && StringUtils.isNotEmpty(author.mUserId)) {
            // Normal authors open the user page and exclusive authors the exclusive page; both
            // need a non-empty id.
            AccountInfo info = new AccountInfo(author);
            Intent intent = new Intent(mActivity,
                    UserMainPageActivity.class);
            intent.putExtra("bindinfo", info);
            intent.putExtra("isme", false);
            mActivity.startActivity(intent, 2131034177,
                    2131034180);

        } else if (author.isExculsiveAuthor()
                && StringUtils.isNotEmpty(author.mUserId)) {
            // 精英作家页面
            Intent intent = new Intent(mActivity,
                    ExclusiveMainPageActivity.class);
            intent.putExtra("userid",
                    author.mUserId);
            mActivity.startActivity(intent, 2131034177,
                    2131034180);
        }
    }

    private void onClickLike() {
        // Toggles the ring's like at once: flag, icon and local count change before the request is
        // queued. mIsRingEnjoy keeps the old state, so the request asks for the new state and the
        // failure text names that action. For example, liking a ring with 12 likes shows "收藏(13)"
        // straight away.
        ConfigInfo info = AppSession.getInstance().getConfigInfo();

        if (info == null || info.isNotLogin()) {
            login(14);
            return;
        }
        if (mRingWithLinkResult == null || mRingWithLinkResult.mRingResItem == null) {
            return;
        }
        RingResItem ringItem = mRingWithLinkResult.mRingResItem;
        mIsRingEnjoy = ringItem.isLike();
        ringItem.setLike(!mIsRingEnjoy);

        // 更新喜欢的UI
        if (mIsRingEnjoy) {
            mBtnLikeTv
                    .setCompoundDrawablesWithIntrinsicBounds(0,
                            2130837726,
                            0, 0);
            mMeLikeCount--;
        } else {
            mBtnLikeTv
                    .setCompoundDrawablesWithIntrinsicBounds(0,
                            2130837727,
                            0, 0);
            mMeLikeCount++;
        }

        // 更新喜欢的数量 (加上自己的数量)
        mBtnLikeTv.setText(getShowStr(ringItem.getLikeCount(), mMeLikeCount));

        // 开始请求设置喜欢
        BackgroundRequestPool requestPool = MyApplication.getInstance().getRequestPool();
        String userId = AppSession.getInstance().getConfigInfo().getUserId();
        String desc = ringItem.getTitle();
        if (mIsRingEnjoy) {
            desc = String.format(Locale.getDefault(), "由于网络原因，取消收藏\"%s\"失败", desc);
        } else {
            desc = String.format(Locale.getDefault(), "由于网络原因，收藏\"%s\"失败", desc);
        }
        requestPool.addRequest(new SetOrCancelLikeRequest(userId, ringItem.getId(), ringItem.getType(), !mIsRingEnjoy),
                desc, "0", this);

    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result,
                                                 int reqid, String errorMsg, Object extra) {
        switch (reqid) {
            case 133: {
                if (result != null && !result.requestFailed()) {
                    AccountHelper.getInstance().setLiked(mIsRingEnjoy);
                    AccountHelper
                            .getInstance().setLikedFlag(!mIsRingEnjoy);
                    if (!mIsRingEnjoy) {
                        analyseDetail("24");
                    }
                } else {
                    onBackgroundPoolRequestError(-1, reqid, errorMsg, extra);
                }
            }
            break;
            case 145: {
                if (result != null && !result.requestFailed()) {
                    mUIHandler.post(new EnjoyUserSuccessRunnable(this));
                } else {
                    onBackgroundPoolRequestError(-1, reqid, errorMsg, extra);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackgroundPoolRequestError(int error, final int reqid,
                                             final String name, final Object extra) {
        // Posts the error to the UI thread with the request id, message and extra.
        mUIHandler.post(new BackgroundRequestErrorRunnable(this, reqid, name, extra));
    }

    final void onSetOrCancelLikeFailed(
            String failedMsg, Object obj) {
        RingResItem ringItem = mRingWithLinkResult.mRingResItem;
        ringItem.setLike(!ringItem.isLike());
        if (ringItem.isLike()) {
            mBtnLikeTv
                    .setCompoundDrawablesWithIntrinsicBounds(0,
                            2130837727,
                            0, 0);
            mMeLikeCount++;
        } else {
            mBtnLikeTv
                    .setCompoundDrawablesWithIntrinsicBounds(0,
                            2130837726,
                            0, 0);
            mMeLikeCount--;
        }
        // 更新喜欢的数量 (加上自己的数量)
        mBtnLikeTv.setText(getShowStr(ringItem.getLikeCount(), mMeLikeCount));
        toast(failedMsg);
    }

    @Override
    public void onClose(VerticalSlideLayout layout) {
        mLastStatus = VerticalSlideLayout.Status.Close;
    }

    @Override
    public void onUpdate(VerticalSlideLayout layout, int top, int topBottom) {
    }

    @Override
    public void onOpen(VerticalSlideLayout layout) {
        mLastStatus = VerticalSlideLayout.Status.Open;
    }

    @Override
    public void onHandRelease(VerticalSlideLayout layout, float xvel, float yvel) {
    }

    @Override
    public boolean allowIntercept() {
        if (mSwipeLayout.getOpenStatus() == VerticalSlideLayout.Status.Open || mSwipeLayout.getOpenStatus() == VerticalSlideLayout.Status.Close) {
            int[] location = new int[2];
            mTabLayout.getLocationOnScreen(location);
            int tabLocY = location[1] + mTabLayout.getHeight();
            int type = mViewPager.getCurrentItem();
            int lvlocation[] = new int[2];
            if (type == 0) {
                if (mCommentListView.getFirstVisiblePosition() == 0) {
                    mCommentListView.getChildAt(0).getLocationOnScreen(lvlocation);
                    if (lvlocation[1] < tabLocY) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, int statusBarHeight, boolean keyboardShow) {

        if (mStatusBarheight == 0) {
            mStatusBarheight = ScreenUtil.getStatusBarHeight(mActivity);
        }

        if (mCommentBotPos > oldh) {
            if (!keyboardShow) {
                ResizeLayout layout = mDetailLayout;
                layout.setPadding(0, 0, 0, 0);
            } else {
                ResizeLayout layout = mDetailLayout;

                int offset = mCommentBotPos + mTitleHeight - oldh - mStatusBarheight;
                layout.setPadding(0, -offset, 0, 0);
            }

        } else {
            ResizeLayout layout = mDetailLayout;
            layout.setPadding(0, 0, 0, 0);
        }

    }

    @Override
    public boolean isOperated(float y, float yOffset) {
        int[] location = new int[2];
        mTabLayout.getLocationOnScreen(location);
        final int tabLocY = location[1] + mTabLayout.getHeight();
        if (y < tabLocY) {
            return false;
        }
        int curItem = mViewPager.getCurrentItem();
        if (curItem == 0) {
            if (yOffset < 0)
                return true;
        } else if (curItem == 1) {
            if (yOffset > 0)
                return true;
        }
        return false;
    }

    public void onclickRightBtn() {
        // Opens the option dialog for the page's ring once a result is loaded.
        if (mRingWithLinkResult != null) {
            new RingOptionDialog(mActivity, mRingWithLinkResult.mRingResItem).display();
        }
    }

    @Override
    public boolean isForbided() {
        return false;
    }

    /**
     * 发送歌曲的点击
     */
    private void onClickFreeSend() {
        // Starts the theme request. Its start, completion and error come back through the
        // ThemeRequestListener methods below.
        mThemeRequestHelper = new ThemeRequester(mActivity, this);
        mThemeRequestHelper.request(true);
    }

    @Override
    public void onThemeRequestStart(int reqId, boolean noHttp) {
        showWaitDialog(30000, true, reqId);
    }

    @Override
    public void onThemeRequestMoreComplete(FreeSendThemeResult themeResult) {

    }

    @Override
    public void onThemeRequestComplte(FreeSendThemeResult themeResult) {
        if (mWaitDialog != null) {
            mWaitDialog.restartTimer();
            mWaitDialog.dialogId = 1101;
        } else {
            showWaitDialog(30000, true,
                    1101);
        }

        mSendThemeResult = themeResult;
        FreeSendTheme theme = mSendThemeResult.mFreeSendThemeList.get(0);
        mSendSongThemeManager = SendSongThemeManager.getInstance();
        mSendSongThemeManager.reset();
        mSendSongThemeManager.listener = this;
        mSendSongThemeManager.setTheme(theme);
        mSendSongThemeManager.loadTheme(theme.mThemeId);
    }

    @Override
    public void onThemeRequestError(String errNo, final String errDesc) {
        // Errors are forwarded to the UI thread together with their description.
        mActivity.runOnUiThread(new ThemeRequestErrorRunnable(this, errDesc));
    }

    @Override
    public void onThemeNoMore() {

    }

    @Override
    public void onThemeLoadComplete(final ThemeDownloadTask themeLoadInfo) {
        // Theme load results are forwarded to the UI thread; a load start is only logged.
        mActivity.runOnUiThread(new ThemeLoadCompleteRunnable(this, themeLoadInfo));
    }

    @Override
    public void onThemeLoadError(ThemeDownloadTask themeLoadInfo) {
        mActivity.runOnUiThread(new ThemeLoadErrorRunnable(this));
    }

    @Override
    public void onThemeLoadStart(ThemeDownloadTask themeLoadInfo) {
        LogUtil.log("ringdetail_theme", "主题图片下载开始...");
    }

    final void gotoSendSongActivity(ThemeDownloadTask themeLoadInfo) {

        // Opens the send page with the theme result and the ring. The page is told the ring is
        // playing only when this page's own ring (-2/-2) is the player's current item and is
        // PLAYING. The result comes back with SEND_SONG_REQUESTCODE.
        Intent intent = new Intent(mActivity, FreeSendActivity.class);
        intent.putExtra("share_work_theme_result", mSendThemeResult);
        intent.putExtra("share_work_item", mRingWithLinkResult.mRingResItem);
        intent.putExtra("share_work_from_type", 1);
        PlayState state = getPlayer().mPlayer.getPlayState();
        PlayableItem item = getPlayer().mCurrentItem;
        if (mCurPlayCategory == -2 && mCurPlayIndex == -2
                && state == PlayState.PLAYING && item == mCurPlayItem) {
            intent.putExtra("share_work_is_playing", true);
        }
        mActivity.startActivityForResult(intent, SEND_SONG_REQUESTCODE,
                2131034177, 2131034180);
    }

    @Override
    public void onClickCommentAuthor(CommentItem commentItem) {
    }

    public void onShareRing(RingResItem ringItem) {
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


    // The page's own listeners and tasks (this package) reach the inherited handler and player here.
    android.os.Handler getUIHandler() {
        return mUIHandler;
    }

    int getCurPlayCategory() {
        return mCurPlayCategory;
    }

    int getPlayPosition() {
        // Current position of the player, read from its core.
        return getPlayer().core.getCurrentPosition();
    }
}
