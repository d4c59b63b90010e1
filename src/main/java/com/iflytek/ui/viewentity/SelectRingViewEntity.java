/*
 * Lets the user pick a ring from tabs and apply it according to the set type: recommended items,
 * own works, favourites, local audio (nonzero types only) and setting history (not type 5). Server
 * tabs share one cycle. A request keyed by a type id opens a wait dialog or timer, and its
 * response clears them, drops items the set type cannot use, then replaces or extends the list.
 * One PlayerController2 plays items from any tab, so play markers and mPlayType are shared. Type 0
 * applies through setColorRing; other types finish a download in startSetRingtone, and local files
 * go to doSetLocalRing.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ads.AdManager;
import com.iflytek.business.command.Command;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.config.ConfigHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultListener;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolumnres.ColumnResRequest;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhistorycolorring.HistoryColorRingRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.QueryRingWorksRequest;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.querysetlocalhistory.SetLocalHistoryRequest;
import com.iflytek.http.protocol.queryuserlikeringworks.LikeRingWorksRequest;
import com.iflytek.http.protocol.sethisandcheckring.SetHisAndCheckRingRequest;
import com.iflytek.phoneshow.utils.ADsHelper;
import com.iflytek.player.PlayItemInfo;
import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.autonextcompat.AutoNextDialogHelper;
import com.iflytek.player.autonextcompat.AutoNextListener;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.recommend.RecommendHelper;
import com.iflytek.ui.helper.AudioFilterThread;
import com.iflytek.ui.helper.MemberHelper;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.LocalAudioScanner;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.RingtoneUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectRingViewEntity extends BaseBLIVFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, MusicDownloadTask.MusicDownloadListener,
        AutoNextListener, AudioFilterThread.AudioFilterCallback, SelectMusicAdapter.OnPlayItemListener,
        LocalAudioScanner.LocalAudioListener {

    /**
     * Intent extra keys for the result handed back to the calling activity. onSetOK puts the
     * applied file's absolute path under the first and its display name under the second.
     * getResultIntent reuses only the path key for the set type 5 result, where the caller
     * receives a path instead of a changed system ringtone.
     */
    public static final String SETTING_RING_PATH = "setting_ring_path";
    public static final String SETTING_RING_NAME = "setting_ring_name";

    /**
     * 位置名称参数的key
     */
    public static final String KEY_LOC_NAME = "loc_name";

    /**
     * 我制作的列表刷新请求：-200
     */
    public static final int ID_MAKE_REFRESH = -200;

    /**
     * 收藏列表刷新请求：-300
     */
    public static final int ID_LIKE_REFRESH = -300;

    /**
     * 推荐列表刷新请求：-400
     */
    public static final int ID_REC_REFRESH = -400;

    /**
     * 历史列表刷新请求：-500
     */
    public static final int ID_HIS_REFRESH = -500;

    /**
     * 延迟重置列表位置
     */
    private static final int MSG_RESET_LISTVIEW_POSITION = 100001;

    /**
     * 制作延迟执行完成的事件
     */
    private static final int MAKE_COMPLETE = 100100;
    /**
     * 收藏延迟执行完成的事件
     */
    private static final int LIKE_COMPLETE = 100200;
    /**
     * 推荐延迟执行完成的事件
     */
    private static final int REC_COMPLETE = 100300;

    /**
     * 歷史延遲執行完成的事件
     */
    private static final int HIS_COMPLETE = 100600;
    /**
     * 搜索过滤完成的标志
     */
    private static final int SEARCH_FLITER_END = 100500;

    /**
     * 空搜索框処理
     */
    private static final int SERACH_NO_TEXT_OPERATE = 100400;

    /**
     * Position of the item last passed to onSetItem. It is kept because applying a downloaded ring
     * happens later, in startSetRingtone and doSetLocalRing, and those steps report this same
     * position in their statistics events.
     */
    private int mCurPos;

    /**
     * Pager index of the shown page, written at the end of onPageSelected. onResume uses it to
     * reload an empty tab. Page 3 means the local tab when the set type is nonzero and the history
     * tab when it is 0, because page order depends on the set type (see createView).
     */
    private int mSelPageIndex = 0;

    /**
     * Tab number (0 recommend, 1 make, 2 like, 3 local, 4 history) of the item last chosen in
     * onSetItem. startSetRingtone passes it to analyseSetEvent so the statistic carries the right
     * location type.
     */
    private int mCurResType;

    /**
     * Viewpager组件
     */
    private ViewPager mViewPager;

    /**
     * 我制作的
     */
    private View mMakeLayout;
    /**
     * 我制作的
     */
    private TextView mMakeTv;

    /**
     * Tab indicator view. setTabState makes the selected tab's indicator visible and sets the
     * others INVISIBLE rather than GONE, so the tab row does not change its layout when the
     * selection moves.
     */
    private View mMakeIV;

    /**
     * 推荐音乐铃声
     */
    private View mRecLayout;
    /**
     * 推荐音乐铃声
     */
    private TextView mRecTv;

    private View mRecIV;
    /**
     * 我收藏的
     */
    private View mLikeLayout;
    /**
     * 我收藏的
     */
    private TextView mLikeTv;
    /**
     * 我收藏的
     */
    private View mLikeIV;
    /**
     * 本地铃声
     */
    private View mLocalLayout;
    /**
     * 本地铃声
     */
    private TextView mLocalTv;

    private View mLocalIV;

    /**
     * 历史
     */
    private View mHisLayout;
    /**
     * 历史
     */
    private TextView mHisTv;

    private View mHisIV;

    // 设置铃声的类型
    private int mSetType;

    /**
     * Statistics location of the caller, read from the tag_loc argument. Each tab builds mLoc as
     * this value plus a separator and the tab label, for example parentLoc + "|" + the recommend
     * label when page 0 is shown.
     */
    private String parentLoc;

    // 等待返回给调用方的本地路径
    private String mPendingSetPath;

    /**
     * 正在下载中的适配器
     */
    private SupportPlayerViewAdapter mDownLoadingAdapter;

    /**
     * 联系人信息
     */
    private ContactInfo mContactInfo;

    /*
     * 我制作的铃声列表
     */
    private PullToRefreshListView mMakeListView;
    /**
     * Accumulated pages for the make tab. A refresh response replaces it and a paging response is
     * merged into it with mergeInfo. Its item list is then filtered in place and handed to the
     * adapter, and it also serves as the play list when a make item is played.
     */
    private RingWorksResult mMakeResult;
    /**
     * Created on the first non-empty make response and reused afterwards with setItems.
     * AdManager.init is called just before the adapter is first attached to the list.
     */
    private RingListAdapter mMakeAdapter;

    /*
     * 推荐的铃声列表
     */
    private PullToRefreshListView mRecommendListView;
    /**
     * Accumulated recommend pages. Unlike the other tabs, a later page is combined with merge and
     * by appending its wks list. The adapter is then only notified instead of being given new
     * items.
     */
    private QueryColumnResResult mRecommendResult;
    private RingListAdapter mRecommendAdapter;

    /*
     * 收藏的铃声列表
     */
    private PullToRefreshListView mLikeListView;
    private RingWorksResult mLikeResult;
    private RingListAdapter mLikeAdapter;
    /*
     * 历史的铃声列表
     */
    private PullToRefreshListView mHisListView;
    /**
     * History pages. Unlike the other server tabs, responses reach it through mVolleyListener and
     * onQueryHistoryResult, not through an HttpRequestListener posted to the handler.
     */
    private RingWorksResult mHisResult;
    private RingListAdapter mHisAdapter;


    /*
     * 本地铃声列表
     */
    private ListView mLocalListView;
    private View mLocalEmptyView;
    private View mRescanBtn;
    /**
     * Full result of the last local scan or cache load. The search filter thread is built over
     * this list in createView, so searches always run against everything scanned. mAudioInfos
     * below is the subset on screen: it backs mLocalAdapter and the local play list, and it is
     * swapped between filter matches and the full list.
     */
    private ArrayList<AudioInfo> mTotalAudioInfos = new ArrayList<AudioInfo>();
    private ArrayList<AudioInfo> mAudioInfos = new ArrayList<AudioInfo>();
    private SelectMusicAdapter mLocalAdapter;

    /**
     * Stubs for each tab's retry view. setEmptyViewVisilivbity inflates a stub the first time an
     * error must be shown, then nulls the field, because a ViewStub can only be inflated once. The
     * inflated view is kept in the matching m*EmptyView field for later shows and hides.
     */
    private ViewStub mMakeVS;
    private ViewStub mRecVS;
    private ViewStub mHisVS;
    private ViewStub mLikeVS;

    // -------------------制作，推荐，收藏list的空布局-------------------- //
    private View mMakeEmptyLayout;
    /**
     * Message and action text inside the make tab's empty layout. requestMake turns them into a
     * login prompt for logged-out users, and showMake turns them into the "no works yet" state.
     * onClick sends clicks on either text to login when the user is not logged in.
     */
    private TextView mMakeEmptyTV;
    private TextView mMakeCreateTV;

    /**
     * Retry view inflated from mMakeVS. A click hides it and sends a fresh make request with a
     * wait dialog (see onClick). The recommend, history and like retry views below behave the same
     * way for their tabs.
     */
    private View mMakeEmptyView;

    private View mRecEmptyView;

    private View mHisEmptyView;

    private View mLikeEmptyView;

    private View mRecEmptyLayout;
    private TextView mRecEmptyTV;
    private TextView mRecCreateTV;

    private View mLikeEmptyLayout;
    private TextView mLikeEmptyTV;
    private TextView mLikeCreateTV;
    //当前下载的item
    private WebMusicItem mMusicItem;
    // 本地铃音下载处理类
    private MusicDownloadTask mWebDownload;

    //历史布局
    private View mHisEmptyLayout;
    private TextView mHisEmptyTV;
    private TextView mHisCreateTV;
    private EditText mSearchEditText;
    private View mClearEditView;
    /**
     * Background filter over mTotalAudioInfos, fed from the search box watcher. Results arrive in
     * onFilterResult and are applied on the handler thread by onFliteSuccess.
     */
    private AudioFilterThread mLocalMusicFilter;
    /**
     * Scanner of the running local scan, or null. onCancel and onDestroy set its cancelled flag
     * and drop the reference, and startScan replaces it with a new scanner each time.
     */
    private LocalAudioScanner mLocalSearchEngine = null;

    //---------------------------服务拉取列表的网络请求---------------------------------
    /**
     * 制作列表对应的网络请求handler
     */
    private RequestHandle mMakeReqHandler = null;
    /**
     * 推荐列表对应的网络请求handler
     */
    private RequestHandle mRecommendResHandler;
    /**
     * 收藏列表对应的网络请求handler
     */
    private RequestHandle mLikeReqHandler = null;


    /**
     * 我制作的铃声列表的网络请求回调
     */
    private HttpRequestListener mMakeHttpListener = new HttpRequestListener() {

        // Error path of the make request. The work is posted to mHandler, so view changes run on
        // the handler's thread. The timer, request handle and dialog are cleared first. The retry
        // view appears only when nothing was loaded yet, so a failed further page leaves the
        // current list on screen.
        @Override
        public void onHttpRequestError(int errType, final int reqType,
                                       final String errCode, ServerInfo serverInfo) {
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    stopTimer(reqType);
                    cancelMake();
                    dismissWaitDialog();
                    if (mMakeResult == null || mMakeResult.mResItems.size() <= 0) {
                        setEmptyViewVisilivbity(true, 1);
                    }
                    mMakeListView.j();

                }
            });

        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int reqType, ServerInfo serverInfo) {
            // A null result is routed into the error path with type -1, so both outcomes share the
            // same cleanup.
            if (result == null) {
                onHttpRequestError(-1, reqType, null, null);
                return;
            }
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    mMakeListView.j();
                    stopTimer(reqType);
                    cancelMake();
                    dismissWaitDialog();


                    // ID_MAKE_REFRESH replaces the whole list. Type 250 is the id this class
                    // treats as a make paging response (it is paired with ID_MAKE_REFRESH in
                    // onCancel and onTimeout), and its page is merged into the existing result.
                    if (result.requestSuccess()) {

                        switch (reqType) {
                            case ID_MAKE_REFRESH:
                                // Playback stops before the list is replaced, because
                                // mCurPlayItemList may still point at the old mResItems list that
                                // the controller is playing.
                                stopPlayer();
                                mMakeResult = (RingWorksResult) result;
                                // With no further page the pull gesture is disabled. Otherwise
                                // only pulling from the end is allowed, which ends in
                                // onPullUpToRefresh asking for the next page.
                                if (!mMakeResult.hasMore()) {
                                    mMakeListView.setMode(Mode.DISABLED);
                                    mMakeListView.l();
                                } else {
                                    mMakeListView.setMode(Mode.PULL_FROM_END);
                                }

                                // For the make list isHandler is true, so with set type 0 the
                                // filter keeps every item. For set types 1 to 4 it removes items
                                // that cannot be set locally.
                                filterRingWorksResult(mMakeResult.mResItems, true);

                                // If filtering removed every item but the server reports more
                                // pages, the next page is requested at once with a wait dialog.
                                // This repeats, one page per response, until a page keeps at least
                                // one item or hasMore turns false. Example: page 1 has 10 items,
                                // all unusable, and hasMore is true; requestMake(false, true) then
                                // asks for the following page index.
                                if (CollectionUtils.isEmpty(mMakeResult.mResItems)) {
                                    if (mMakeResult.hasMore()) {
                                        requestMake(false, true);
                                    } else {

                                        showMake();
                                    }
                                } else {
                                    if (mMakeAdapter != null) {
                                        mMakeAdapter.setItems(mMakeResult.mResItems);
                                    } else {
                                        mMakeAdapter = new RingListAdapter(mMakeResult.mResItems,
                                                SelectRingViewEntity.this, 1, mSetType,
                                                mMakeListView.getRefreshableView(), true);
                                        AdManager.init();
                                        mMakeListView.setAdapter(mMakeAdapter);
                                    }
                                    showMake();
                                }
                                break;
                            // mMakeResult can still be null when a paging response arrives first,
                            // in which case the page becomes the whole result instead of being
                            // merged.
                            case 250:
                                if (mMakeResult == null) {
                                    mMakeResult = (RingWorksResult) result;
                                } else {
                                    mMakeResult.mergeInfo((RingWorksResult) result);
                                }
                                if (!mMakeResult.hasMore()) {
                                    mMakeListView.setMode(Mode.DISABLED);
                                    mMakeListView.l();
                                } else {
                                    mMakeListView.setMode(Mode.PULL_FROM_END);
                                }

                                filterRingWorksResult(mMakeResult.mResItems, true);

                                if (CollectionUtils.isEmpty(mMakeResult.mResItems)) {
                                    if (mMakeResult.hasMore()) {
                                        requestMake(false, true);
                                    } else {

                                        showMake();
                                    }
                                } else {
                                    if (mMakeAdapter != null) {
                                        mMakeAdapter.setItems(mMakeResult.mResItems);
                                    } else {
                                        mMakeAdapter = new RingListAdapter(mMakeResult.mResItems,
                                                SelectRingViewEntity.this, 1, mSetType,
                                                mMakeListView.getRefreshableView(), true);
                                        AdManager.init();
                                        mMakeListView.setAdapter(mMakeAdapter);
                                    }
                                    showMake();
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // When the server answers with failure, only a refresh redraws the tab,
                        // and showMake then shows the empty state if nothing is loaded. A failed
                        // paging call just toasts the server's description.
                        if (reqType == ID_MAKE_REFRESH) {
                            showMake();
                        }
                        toast(result.getReturnDesc());
                    }
                }
            });
        }
    };

    /**
     * 用户收藏的铃声列表的网络请求回调
     */
    private HttpRequestListener mLikeHttpListener = new HttpRequestListener() {
        // Same cleanup as the make error path for the favourites tab. The difference is that a
        // failure while items are already shown is only recorded through EventStatUtils; the retry
        // view appears only when the list is empty or was never loaded.
        @Override
        public void onHttpRequestError(int errType, final int reqTyp, final String errCode,
                                       ServerInfo serverInfo) {
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    mLikeListView.j();
                    stopTimer(reqTyp);
                    cancelLike();
                    dismissWaitDialog();
                    if (mLikeResult != null && mLikeResult.mResItems.size() > 0) {
                        EventStatUtils.onRequestFailed(mActivity, SelectRingViewEntity.this.getClass().getSimpleName());
                    } else {
                        setEmptyViewVisilivbity(true, 2);
                    }

                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int reqType,
                                           ServerInfo serverInfo) {
            if (result == null) {
                onHttpRequestError(-1, reqType, null, null);
                return;
            }
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    mLikeListView.j();
                    stopTimer(reqType);
                    cancelLike();
                    dismissWaitDialog();
                    if (result.requestSuccess()) {
                        switch (reqType) {
                            case ID_LIKE_REFRESH:
                                stopPlayer();
                                mLikeResult = (RingWorksResult) result;
                                if (!mLikeResult.hasMore()) {
                                    mLikeListView.setMode(Mode.DISABLED);
                                    mLikeListView.l();
                                } else {
                                    mLikeListView.setMode(Mode.PULL_FROM_END);
                                }

                                filterRingWorksResult(mLikeResult.mResItems, false);

                                if (CollectionUtils.isEmpty(mLikeResult.mResItems)) {
                                    if (mLikeResult.hasMore()) {
                                        requestLike(false, true);
                                    } else {

                                        showLike();
                                    }
                                } else {
                                    if (mLikeAdapter != null) {
                                        mLikeAdapter.setItems(mLikeResult.mResItems);
                                    } else {
                                        mLikeAdapter = new RingListAdapter(mLikeResult.mResItems,
                                                SelectRingViewEntity.this, 2, mSetType,
                                                mLikeListView.getRefreshableView(), false);
                                        AdManager.init();
                                        mLikeListView.setAdapter(mLikeAdapter);
                                    }
                                    showLike();
                                }
                                break;
                            // Type 251 is the favourites paging id, paired with ID_LIKE_REFRESH in
                            // onCancel and onTimeout. A merged page that brings no items toasts
                            // "no more" and disables pulling. The hasMore check right after can
                            // turn pulling from the end back on if the result still reports more
                            // pages.
                            case 251:
                                RingWorksResult result1 = (RingWorksResult) result;
                                if (mLikeResult == null) {
                                    mLikeResult = result1;
                                } else {
                                    mLikeResult.mergeInfo(result1);
                                    if ((result1.mResItems == null) || (result1.mResItems.isEmpty())) {
                                        toastNoMore();
                                        mLikeListView.setMode(Mode.DISABLED);
                                        mLikeListView.l();
                                    }
                                }
                                if (!mLikeResult.hasMore()) {
                                    mLikeListView.setMode(Mode.DISABLED);
                                    mLikeListView.l();
                                } else {
                                    mLikeListView.setMode(Mode.PULL_FROM_END);
                                }

                                filterRingWorksResult(mLikeResult.mResItems, false);

                                if (CollectionUtils.isEmpty(mLikeResult.mResItems)) {
                                    if (mLikeResult.hasMore()) {
                                        requestLike(false, true);
                                    } else {

                                        showLike();
                                    }
                                } else {
                                    if (mLikeAdapter != null) {
                                        mLikeAdapter.setItems(mLikeResult.mResItems);
                                    } else {
                                        mLikeAdapter = new RingListAdapter(mLikeResult.mResItems,
                                                SelectRingViewEntity.this, 2, mSetType,
                                                mLikeListView.getRefreshableView(), false);
                                        AdManager.init();
                                        mLikeListView.setAdapter(mLikeAdapter);
                                    }
                                    showLike();
                                }
                            default:
                                break;

                        }
                    } else {
                        if (reqType == ID_LIKE_REFRESH) {
                            showLike();
                        }
                        EventStatUtils.onRequestFailed(mActivity, SelectRingViewEntity.this.getClass().getSimpleName());
                        toast(result.getReturnDesc());
                    }
                }
            });
        }
    };

    /**
     * 过滤掉当前设置类型下不可用的铃声
     */
    private void filterRingWorksResult(List<RingResItem> list, boolean isHandler) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Type 0 (color ring): lists passed with isHandler true, which this class does only for
        // the make list, are kept whole. Other lists lose null items and items RecommendHelper
        // rejects for color ring. Types 1 to 4 keep only non-null items that allow local setting.
        // Type 5 and any other value leave the list untouched. The list is changed in place, so
        // callers must pass the result's own list.
        if (mSetType == 0) {
            if (isHandler) {
                return;
            }
            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
            String currColorCaller = configInfo.isLogin() ? configInfo.getUserId() : null;

            // Removal goes through the iterator, the only way to drop elements of an ArrayList
            // while looping over it without a ConcurrentModificationException.
            for (Iterator<RingResItem> it = list.iterator(); it.hasNext(); ) {
                RingResItem ringResItem = it.next();

                if (ringResItem == null) {
                    it.remove();
                    continue;
                }

                if (!RecommendHelper.getInstance().canSetColorRing(ringResItem)) {
                    it.remove();
                }

            }
        } else if (mSetType == 1 || mSetType == 2 || mSetType == 3 || mSetType == 4) {
            // For local set types a null item is removed as well, because the check needs the item
            // before calling isCanSetLocal.
            for (Iterator<RingResItem> it = list.iterator(); it.hasNext(); ) {
                RingResItem ringResItem = it.next();
                if (ringResItem != null && ringResItem.isCanSetLocal()) {
                    continue;
                } else {
                    it.remove();
                }
            }
        }
    }

    /**
     * 推荐列表对应的接口
     */
    private HttpRequestListener mRecommendHttpListener = new HttpRequestListener() {
        // Recommend error path. cancelDownload here clears mRecommendResHandler, the pending list
        // request. It does not affect the ring file download, which stopDownload handles. The
        // retry view appears only when no recommend items are loaded.
        @Override
        public void onHttpRequestError(int errType, final int reqTyp, String errCode, ServerInfo serverInfo) {
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    mRecommendListView.j();
                    stopTimer(reqTyp);
                    cancelDownload();
                    dismissWaitDialog();

                    if (mRecommendResult == null || mRecommendResult.size() <= 0) {
                        setEmptyViewVisilivbity(true, 0);
                    }
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int reqType,
                                           ServerInfo serverInfo) {
            if (result == null) {
                onHttpRequestError(-1, reqType, null, null);
                return;
            }
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    mRecommendListView.j();
                    stopTimer(reqType);
                    cancelDownload();
                    dismissWaitDialog();
                    // Type 243 responses carry list data and go to onReqRecommendSucess, which
                    // paired with ID_REC_REFRESH in onCancel and onTimeout identifies the
                    // recommend request. ID_REC_REFRESH responses only stop the player.
                    if (result.requestSuccess()) {
                        switch (reqType) {
                            case 243:
                                onReqRecommendSucess((QueryColumnResResult) result);
                                break;
                            case ID_REC_REFRESH:
                                stopPlayer();
                                break;
                            default:
                                break;
                        }
                    } else {
                        // On a server-side failure the tab is redrawn by showDownload, which shows
                        // its empty text when nothing is loaded, and the server's description is
                        // toasted.
                        showDownload();
                        toast(result.getReturnDesc());
                    }
                }
            });
        }
    };

    /**
     * 处理推荐列表的正常返回
     */
    private void onReqRecommendSucess(QueryColumnResResult result) {
        // The first response becomes the result. Later ones are merged and their wks appended to
        // the stored wks. A later response without wks is treated as a network problem: a toast is
        // shown and the method stops before any redraw, so the paging mode stays as it was.
        if (mRecommendResult == null) {
            mRecommendResult = result;
        } else {
            mRecommendResult.merge(result);
            if (result.wks == null) {
                toast(R.string.network_exception_retry_later);
                return;
            }
            mRecommendResult.wks.addAll(result.wks);
        }
        // An empty result shows the retry view, not the empty-state layout that showDownload would
        // draw.
        if (mRecommendResult.size() <= 0) {
            setEmptyViewVisilivbity(true, 0);
        } else {
            if (!mRecommendResult.hasMore()) {
                mRecommendListView.setMode(Mode.DISABLED);
                mRecommendListView.l();
            } else {
                mRecommendListView.setMode(Mode.PULL_FROM_END);
            }

            // Filtering runs after the paging mode is chosen, so hasMore still follows the
            // server's answer even when the filter removes every item.
            filterRingWorksResult(mRecommendResult.wks, false);

            // Same catch-up as the make tab. A page emptied by filtering asks for the next one
            // while more exist, and shows the empty state once none are left.
            if (CollectionUtils.isEmpty(mRecommendResult.wks)) {
                if (mRecommendResult.hasMore()) {
                    queryRecommedRes(false, true);
                } else {

                    showDownload();
                }
            } else {
                // The adapter is built once on the wks list. Later pages only call
                // notifyDataSetChanged instead of setItems as the other tabs do.
                if (mRecommendAdapter == null) {
                    mRecommendAdapter = new RingListAdapter(mRecommendResult.wks, this, 0, mSetType,
                            mRecommendListView.getRefreshableView(), false);
                    AdManager.init();
                    mRecommendListView.setAdapter(mRecommendAdapter);
                } else {
                    mRecommendAdapter.notifyDataSetChanged();
                }
                showDownload();
            }
        }
    }

    /**
     * Tab whose list is playing: 0 recommend, 1 make, 2 like, 3 local, 4 history, -1 none.
     * onPlayerStop resets it to -1. onPlayIndexChanged overwrites it with the controller's
     * category. resetListViewPosition and startScan read it to find the playing list.
     */
    private int mPlayType = -1;  //当前播放的标识

    /**
     * Only afterTextChanged acts. Empty text posts SERACH_NO_TEXT_OPERATE so the full list is
     * restored on the handler. Any other text shows the clear button, stops playback (a non-empty
     * filter result replaces mAudioInfos, which may be the list being played) and starts a
     * background filter for the keyword.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString();
            if (StringUtils.isEmpty(keyword)) {
                mHandler.sendEmptyMessage(SERACH_NO_TEXT_OPERATE);
            } else {
                if (mClearEditView != null) {
                    mClearEditView.setVisibility(View.VISIBLE);
                }
                if (mLocalMusicFilter != null) {
                    if (mPlayerController != null) {
                        mPlayerController.stop();
                        onPlayerStop();
                    }
                    mLocalMusicFilter.filter(keyword);
                }
            }

        }
    };

    /**
     * History requests go through BaseResultListener instead of ProtocolRequester. An error or a
     * null result is passed on as null, so onQueryHistoryResult handles both with one branch. The
     * callback calls it directly, without posting to mHandler.
     */
    private BaseResultListener.ProtocolResponseListener mVolleyListener = new BaseResultListener.ProtocolResponseListener() {
        @Override
        public void onVolleyResponse(BaseResult result, int requestId, boolean isError,
                                     ServerInfo serverInfo) {
            if (isError || result == null) {
                onQueryHistoryResult(null, requestId);
                return;
            }
            onQueryHistoryResult((RingWorksResult) result, requestId);
        }
    };

    /**
     * Msc主控播放 ：控制播播放， 下一首等操作
     */

    private PlayerController2 mPlayerController;
    /**
     * 当前播放的列表
     */
    private List<? extends PlayItemInfo> mCurPlayItemList = null;

    /**
     * Registered in createView for the diy status action and the member state change action, and
     * unregistered in onDestroy. Either broadcast asks the ad helpers to load page 0 again for
     * each of the four server tabs.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (KuRingManagerService.diyStatusAction.equals(action) || "mv_member_state_changed".equals(action)) {

                loadAD(0, "like", mLikeListView);
                loadAD(0, "make", mMakeListView);
                loadAD(0, "history", mHisListView);
                loadAD(0, "recommend", mRecommendListView);
            }

        }
    };

    /**
     * 广告的相关bean
     */
    private ADsHelper[] mADsHelpler = new ADsHelper[4];

    /**
     * Returned unchanged by canPlayNext. Nothing in this class changes it.
     */
    private boolean mSupportAutoNext = true;
    /**
     * 彩铃设置完成后的回调
     */
    private Command setCRCommend = new Command() {

        // Handed to setColorRing as its completion command. When executed it ends the activity
        // with RESULT_OK and no result data. With no attached activity it does nothing.
        @Override
        public void execute(String requestId) {
            if (null != mActivity) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }
    };

    /**
     * Playback in this class runs through mPlayerController and the AutoNextListener callbacks
     * near the end. These base-class hooks return neutral values (null, false) or do nothing.
     */
    @Override
    protected String formatAudioCacheFileName(Object arg0) {
        return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object arg0, String arg1) {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem arg0, PlayableItem arg1, int arg2, int arg3) {
        return false;
    }

    @Override
    protected void onPlayerStarted() {
    }

    @Override
    protected void onPlayerStopped() {
    }

    @Override
    protected void onPlayerError(String arg0) {
    }


    @Override
    public CharSequence getTitle() {
        return "搜索";
    }

    /**
     * Scanner callback with the scan result. Sorting uses AudioInfo's natural order on the calling
     * thread and is skipped for null or empty input. The system property asks the JDK for the
     * legacy merge sort, which does not throw when compareTo breaks its contract, unlike the
     * default TimSort.
     */
    @Override
    public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> list) {
        // 使用旧版归并排序
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        if (list != null && list.size() > 0) {
            Collections.sort(list);
        }
        // View work is posted to the handler. Playback stops first because the local play list is
        // about to be refilled.
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (mPlayerController != null) {
                    mPlayerController.stop();
                    onPlayerStop();
                }

                dismissWaitDialog();
                if (list != null && list.size() > 0) {
                    // Both lists are refilled in place and never reassigned. The references
                    // already handed to the adapter and to the audio filter keep pointing at these
                    // same objects.
                    mAudioInfos.clear();
                    mAudioInfos.addAll(list);
                    mTotalAudioInfos.clear();
                    mTotalAudioInfos.addAll(list);
                    mLocalListView.setVisibility(View.VISIBLE);
                    mLocalEmptyView.setVisibility(View.GONE);
                    updateView();
                    // 缓存数据
                    AudioInfoData data = new AudioInfoData();
                    data.setList(list);
                    AudioInfoCache.save(data, false);
                } else {
                    // An empty scan clears both lists and the cache, so the next doScan starts a
                    // new scan instead of showing old entries.
                    mAudioInfos.clear();
                    mTotalAudioInfos.clear();
                    mLocalListView.setVisibility(View.GONE);
                    AudioInfoCache.clear();
                    toast("没有扫描到本地音频文件");
                }
            }
        });
    }

    /**
     * Builds a new SelectMusicAdapter over mAudioInfos on every full scan instead of notifying the
     * old one. The 3 passed in is the local tab number, matching the local case in onPlayItem and
     * onSetItem.
     */
    private void updateView() {
        mLocalAdapter = new SelectMusicAdapter(mActivity, mAudioInfos, this, 3, mSetType,
                mLocalListView);
        mLocalListView.setAdapter(mLocalAdapter);
    }

    /**
     * 需要点击播放
     */
    @Override
    public void onPlayItem(int pos, int resType) {
        // Every adapter's play marker is cleared first. startPlayStartStatues sets the new marker
        // once the controller reports the index through onPlayIndexChanged or onPlayerStart.
        if (mMakeAdapter != null) {
            mMakeAdapter.setPlayIndex(-1);
        }
        if (mRecommendAdapter != null) {
            mRecommendAdapter.setPlayIndex(-1);
        }
        if (mLikeAdapter != null) {
            mLikeAdapter.setPlayIndex(-1);
        }
        if (mLocalAdapter != null) {
            mLocalAdapter.setPlayIndex(-1);
        }
        if (mHisAdapter != null) {
            mHisAdapter.setPlayIndex(-1);
        }
        // resType selects the list: 0 recommend, 1 make, 2 like, 3 local, 4 history. A tab without
        // data breaks out early and leaves mCurPlayItemList and mPlayType unchanged.
        switch (resType) {
            case 0:
                if (mRecommendResult.wks == null || mRecommendResult.isEmpty()) {
                    break;
                }
                mCurPlayItemList = mRecommendResult.wks;
                mPlayType = resType;
                break;
            case 1:
                if (mMakeResult == null || mMakeResult.isEmpty()) {
                    break;
                }
                mCurPlayItemList = mMakeResult.mResItems;
                mPlayType = resType;
                break;
            case 2:
                if (mLikeResult == null || mLikeResult.isEmpty()) {
                    break;
                }
                mCurPlayItemList = mLikeResult.mResItems;
                mPlayType = resType;
                break;
            case 3: {
                // A local file is checked on disk before playing. A missing file toasts, clears
                // mCurPlayItemList and returns before the controller is touched.
                if (mAudioInfos != null) {
                    AudioInfo info = mAudioInfos.get(pos);
                    File file = new File(info.mPath);

                    if (file.exists()) {
                        mCurPlayItemList = mAudioInfos;
                        mPlayType = resType;
                    } else {
                        toast("歌曲无法播放，格式不支持或者文件不存在");
                        mCurPlayItemList = null;
                        return;
                    }
                }
            }
            break;
            case 4:
                if (mHisResult == null || mHisResult.isEmpty()) {
                    break;
                }
                mCurPlayItemList = mHisResult.mResItems;
                mPlayType = resType;
                break;
            default:
                break;
        }

        if (mCurPlayItemList == null || mCurPlayItemList.isEmpty()) {
            return;
        }
        // The controller is created once and reused. Its list is swapped only when the chosen list
        // is a different object, so replaying another row of the same tab keeps the controller's
        // list.
        if (mPlayerController == null) {
            mPlayerController = PlayerController2.create(mCurPlayItemList, this);
        } else {
            if (mCurPlayItemList != mPlayerController.playItemList) {
                mPlayerController.setPlayList(mCurPlayItemList, this);
            }
        }

        // A return of 0 from play counts as success, and only then is a play statistic with
        // operation "3" sent. Ring items go to analyseRingOptStat, and local files are sent with
        // their name, path and singer in a RingResExt.
        if (0 == mPlayerController.play(mPlayType, pos)) {
            if (mCurPlayItemList.get(pos) instanceof RingResItem) {
                analyseRingOptStat((RingResItem) mCurPlayItemList.get(pos), "3", pos);
            } else if (mCurPlayItemList.get(pos) instanceof AudioInfo) {
                RingResExt et = new RingResExt();
                et.ringname = ((AudioInfo) mCurPlayItemList.get(pos)).mName;
                et.audiourl = ((AudioInfo) mCurPlayItemList.get(pos)).mPath;
                et.singername = ((AudioInfo) mCurPlayItemList.get(pos)).mSinger;
                analyseUserOptStat(mLoc, ((AudioInfo) mCurPlayItemList.get(pos)).mName, NewStat.OBJTYPE_RING, "3",
                        pos, et);
            }
        }
    }

    @Override
    public void onSetItem(int pos, int resType) {
        // Called when the user applies an item. Position and tab are stored for the asynchronous
        // set steps, and each branch points mDownLoadingAdapter at that tab's adapter so download
        // callbacks update the right list.
        mCurPos = pos;
        mCurResType = resType;
        if (resType == 1) {
            mDownLoadingAdapter = mMakeAdapter;
            RingResItem ringResItem = mMakeResult.mResItems.get(pos);
            // Nonzero set types need an item that allows local setting, otherwise the configured
            // invalid-ring tip is toasted. The row is marked as downloading, a statistic is sent
            // with the set type's operation code ("102" for 1, "104" for 2, "106" for 3, "112" for
            // 4, "115" for 5), and setLocalRing gets the type from convertSetType.
            if (mSetType != 0) {
                if (!ringResItem.isCanSetLocal()) {
                    toast(MyApplication.getInstance().getAppConfig().mInvalidRingTip);
                    return;
                }
                //下载中的控制
                if (mDownLoadingAdapter != null) {
                    mDownLoadingAdapter.setDownLoadingIndex(pos);
                }
                analyseSetEvent(resType, ringResItem, mSetType == 1 ? "102"
                        : (mSetType == 2 ? "104"
                        : (mSetType == 3 ? "106"
                        : mSetType == 4 ? "112"
                        : mSetType == 5 ? "115" : null)), pos);
                setLocalRing(convertSetType(), ringResItem);
            } else {
                // With set type 0 the make tab goes straight to setColorRing with operation "201",
                // without the canSetColorRing check that the recommend, like and history branches
                // run first.
                analyseSetEvent(resType, ringResItem, "201", pos);
                setColorRing(ringResItem, true, pos, true, setCRCommend, true);
            }

        } else if (resType == 0) {
            mDownLoadingAdapter = mRecommendAdapter;
            RingResItem ringResItem = mRecommendResult.wks.get(pos);
            if (mSetType != 0) {
                if (!ringResItem.isCanSetLocal()) {
                    toast(MyApplication.getInstance().getAppConfig().mInvalidRingTip);
                    return;
                }
                //下载中的控制
                if (mDownLoadingAdapter != null) {
                    mDownLoadingAdapter.setDownLoadingIndex(pos);
                }
                analyseSetEvent(resType, ringResItem, mSetType == 1 ? "102"
                        : (mSetType == 2 ? "104"
                        : (mSetType == 3 ? "106"
                        : mSetType == 4 ? "112"
                        : mSetType == 5 ? "115" : null)), pos);
                setLocalRing(convertSetType(), ringResItem);
            } else {
                // Color ring from other tabs: items RecommendHelper rejects get the invalid-ring
                // tip. Otherwise the operation code is "201" for a cool-ring resource and "205"
                // for a normal color ring; it stays null for neither.
                if (!RecommendHelper.getInstance().canSetColorRing(ringResItem)) {
                    toast(MyApplication.getInstance().getAppConfig().mInvalidRingTip);
                    return;
                } else {
                    String opCode = null;
                    if (ringResItem.isCoolRingRes()) {
                        opCode = "201";
                    } else if (ringResItem.isNormalCR()) {
                        opCode = "205";
                    }

                    analyseSetEvent(resType, ringResItem, opCode, pos);
                    setColorRing(ringResItem, false, pos, true, setCRCommend, true);
                }
            }

        } else if (resType == 2) {
            mDownLoadingAdapter = mLikeAdapter;
            RingResItem ringResItem = mLikeResult.mResItems.get(pos);
            if (mSetType != 0) {
                if (!ringResItem.isCanSetLocal()) {
                    toast(MyApplication.getInstance().getAppConfig().mInvalidRingTip);
                    return;
                }
                //下载中的控制
                if (mDownLoadingAdapter != null) {
                    mDownLoadingAdapter.setDownLoadingIndex(pos);
                }
                analyseSetEvent(resType, ringResItem, mSetType == 1 ? "102"
                        : (mSetType == 2 ? "104"
                        : (mSetType == 3 ? "106"
                        : mSetType == 4 ? "112"
                        : mSetType == 5 ? "115" : null)), pos);
                setLocalRing(convertSetType(), ringResItem);
            } else {
                if (!RecommendHelper.getInstance().canSetColorRing(ringResItem)) {
                    toast(MyApplication.getInstance().getAppConfig().mInvalidRingTip);
                    return;
                } else {
                    String opCode = null;
                    if (ringResItem.isCoolRingRes()) {
                        opCode = "201";
                    } else if (ringResItem.isNormalCR()) {
                        opCode = "205";
                    }

                    analyseSetEvent(resType, ringResItem, opCode, pos);
                    setColorRing(ringResItem, false, pos, true, setCRCommend, true);
                }
            }
        } else if (resType == 4) {
            mDownLoadingAdapter = mHisAdapter;
            RingResItem ringResItem = mHisResult.mResItems.get(pos);
            if (mSetType != 0) {
                if (!ringResItem.isCanSetLocal()) {
                    toast(MyApplication.getInstance().getAppConfig().mInvalidRingTip);
                    return;
                }
                //下载中的控制
                if (mDownLoadingAdapter != null) {
                    mDownLoadingAdapter.setDownLoadingIndex(pos);
                }
                analyseSetEvent(resType, ringResItem, mSetType == 1 ? "102"
                        : (mSetType == 2 ? "104"
                        : (mSetType == 3 ? "106"
                        : mSetType == 4 ? "112"
                        : mSetType == 5 ? "115" : null)), pos);
                setLocalRing(convertSetType(), ringResItem);
            } else {
                if (!RecommendHelper.getInstance().canSetColorRing(ringResItem)) {
                    toast(MyApplication.getInstance().getAppConfig().mInvalidRingTip);
                    return;
                } else {
                    String opCode = null;
                    if (ringResItem.isCoolRingRes()) {
                        opCode = "201";
                    } else if (ringResItem.isNormalCR()) {
                        opCode = "205";
                    }

                    analyseSetEvent(resType, ringResItem, opCode, pos);
                    setColorRing(ringResItem, false, pos, true, setCRCommend, true);
                }
            }
            return;
        } else if (resType == 3) {
            // Local files need no download, so mDownLoadingAdapter is cleared and doSetLocalRing
            // applies the file right away. Set type 0 does nothing here, since that type has no
            // local tab.
            mDownLoadingAdapter = null;
            AudioInfo info = mAudioInfos.get(pos);
            if (mSetType != 0) {
                analyseSetEvent(info, mSetType == 1 ? "102"
                        : (mSetType == 2 ? "104"
                        : (mSetType == 3 ? "106"
                        : mSetType == 4 ? "112" : mSetType == 5
                        ? "115" : null)), pos);
                doSetLocalRing(info);
                if (mLocalAdapter != null) {
                    mLocalAdapter.setSelection(pos);
                }
            }
            return;
        }

    }

    @Override
    public void onClickDownloadCtl(int pos, int resType) {
        // Toggles the download of the item being set. State 1 counts as running, so a click then
        // marks it 2 and cancels the task. Any other state marks it 1 and starts a fresh download
        // of mSetLocalRing. With no download adapter the click is ignored.
        if (mDownLoadingAdapter == null) {
            return;
        }

        if (mDownLoadingAdapter.getDownloadState() == 1) {
            mDownLoadingAdapter.setDownloadState(2);
            stopDownload();
        } else {
            mDownLoadingAdapter.setDownloadState(1);
            startDownload();
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments: "type" is the set type (-1 when missing), "contact" an optional ContactInfo
        // whose ringtone is set instead of the default one, and "tag_loc" with KEY_LOC_NAME feed
        // the statistics locations.
        Bundle bundle = getArguments();
        mSetType = bundle.getInt("type", -1);

        mContactInfo = (ContactInfo) bundle.getSerializable("contact");
        parentLoc = bundle.getString("tag_loc");
        mLocName = bundle.getString(KEY_LOC_NAME);
        View view = inflater.inflate(R.layout.choose_and_set_ring_layout, null);
        mMakeLayout = view.findViewById(R.id.make_layout);
        mMakeTv = (TextView) view.findViewById(R.id.make_list_tv);
        mMakeIV = view.findViewById(R.id.make_list_iv);

        mRecLayout = view.findViewById(R.id.download_layout);
        mRecTv = (TextView) view.findViewById(R.id.download_list_tv);
        mRecIV = view.findViewById(R.id.download_list_iv);

        mLikeLayout = view.findViewById(R.id.like_layout);
        mLikeTv = (TextView) view.findViewById(R.id.like_list_tv);
        mLikeIV = view.findViewById(R.id.like_list_iv);

        mLocalLayout = view.findViewById(R.id.local_layout);
        mLocalTv = (TextView) view.findViewById(R.id.local_list_tv);
        mLocalIV = view.findViewById(R.id.local_list_iv);

        mHisLayout = view.findViewById(R.id.colorring_layout);
        mHisTv = (TextView) view.findViewById(R.id.colorring_list_tv);
        mHisIV = view.findViewById(R.id.colorring_list_iv);

        mViewPager = (ViewPager) view.findViewById(R.id.list_pager);

        // Each list page is inflated from the same layout, so ids repeat across pages. Each page's
        // views must be looked up inside its own root, as done here, never through the outer view.
        LayoutInflater inflater1 = LayoutInflater.from(MyApplication.getInstance());
        View makeModelList = inflater1.inflate(R.layout.choose_and_set_ring_list, null);
        mMakeListView = (PullToRefreshListView) makeModelList.findViewById(R.id.ring_list);
        // Back-to-top clicks on every list only send a "back_top" event.
        mMakeListView.setClickBackTopListener(new PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                EventStatUtils.onEvent(mActivity, "back_top");

            }
        });
        mMakeVS = (ViewStub) makeModelList.findViewById(R.id.view_stub);
        mMakeEmptyLayout = makeModelList.findViewById(R.id.empty_layout);
        mMakeEmptyTV = (TextView) makeModelList.findViewById(R.id.empty_tip_text);
        mMakeCreateTV = (TextView) makeModelList.findViewById(R.id.create_work_textview);

        LayoutInflater inflater2 = LayoutInflater.from(MyApplication.getInstance());
        View recommendModelList = inflater2.inflate(R.layout.choose_and_set_ring_list, null);
        mRecommendListView = (PullToRefreshListView) recommendModelList.findViewById(R.id.ring_list);
        mRecommendListView.setClickBackTopListener(new PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                EventStatUtils.onEvent(mActivity, "back_top");

            }
        });
        mRecVS = (ViewStub) recommendModelList.findViewById(R.id.view_stub);
        mRecEmptyLayout = recommendModelList.findViewById(R.id.empty_layout);
        mRecEmptyTV = (TextView) recommendModelList.findViewById(R.id.empty_tip_text);
        mRecCreateTV = (TextView) recommendModelList.findViewById(R.id.create_work_textview);

        LayoutInflater inflater3 = LayoutInflater.from(MyApplication.getInstance());
        View likeModelList = inflater3.inflate(R.layout.choose_and_set_ring_list, null);
        mLikeListView = (PullToRefreshListView) likeModelList.findViewById(R.id.ring_list);
        mLikeListView.setClickBackTopListener(new PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                EventStatUtils.onEvent(mActivity, "back_top");

            }
        });
        mLikeVS = (ViewStub) likeModelList.findViewById(R.id.view_stub);
        mLikeEmptyLayout = likeModelList.findViewById(R.id.empty_layout);
        mLikeEmptyTV = (TextView) likeModelList.findViewById(R.id.empty_tip_text);
        mLikeCreateTV = (TextView) likeModelList.findViewById(R.id.create_work_textview);

        // ---------------本地数据加载出来的布局--------------------- //
        List<View> viewList = new ArrayList<View>();

        viewList.add(recommendModelList);
        viewList.add(makeModelList);
        viewList.add(likeModelList);

        // 一般铃声
        if (mSetType != 0) {
            // 本地铃声
            LayoutInflater inflater4 = LayoutInflater.from(MyApplication.getInstance());
            View localModelList = inflater4.inflate(R.layout.choose_and_set_localring_list_serach, null);
            mClearEditView = localModelList.findViewById(R.id.clear_edit);
            mSearchEditText = (EditText) localModelList.findViewById(R.id.edit);
            mClearEditView.setOnClickListener(this);
            mSearchEditText.addTextChangedListener(mTextWatcher);
            // The filter is built over mTotalAudioInfos before any scan has filled it. Later scans
            // and cache loads refill that same list object.
            mLocalMusicFilter = new AudioFilterThread(mTotalAudioInfos, this);
            mLocalListView = (ListView) localModelList.findViewById(R.id.ring_list);
            mLocalEmptyView = localModelList.findViewById(R.id.search_result_empty_tv);
            mRescanBtn = localModelList.findViewById(R.id.restart_scan);
            viewList.add(localModelList);
            mRescanBtn.setOnClickListener(this);


        }
        // 设置类型为5时没有历史列表
        if (mSetType != 5) {
            LayoutInflater inflater5 = LayoutInflater.from(MyApplication.getInstance());
            View historyModelList = inflater5.inflate(R.layout.choose_and_set_ring_list, null);
            mHisListView = (PullToRefreshListView) historyModelList.findViewById(R.id.ring_list);
            mHisListView.setClickBackTopListener(new PullToRefreshListView.c() {

                @Override
                public void onClickBackTop() {
                    EventStatUtils.onEvent(mActivity, "back_top");

                }
            });
            // The history list gets its refresh listener here because it exists only for set types
            // other than 5. The other three lists get theirs further down.
            mHisListView.setOnRefreshListener(this);
            mHisVS = (ViewStub) historyModelList.findViewById(R.id.view_stub);
            mHisEmptyLayout = historyModelList.findViewById(R.id.empty_layout);
            mHisEmptyTV = (TextView) historyModelList.findViewById(R.id.empty_tip_text);
            mHisCreateTV = (TextView) historyModelList.findViewById(R.id.create_work_textview);
            viewList.add(historyModelList);
            mHisLayout.setVisibility(View.VISIBLE);
        } else {
            mHisLayout.setVisibility(View.GONE);
        }

        mViewPager.setAdapter(new MyPagerAdapter(viewList));
        mViewPager.setOnPageChangeListener(this);

        mMakeLayout.setOnClickListener(this);
        mMakeTv.setOnClickListener(this);

        mRecLayout.setOnClickListener(this);
        mRecTv.setOnClickListener(this);

        mLikeLayout.setOnClickListener(this);
        mLikeTv.setOnClickListener(this);

        mLocalLayout.setOnClickListener(this);
        mLocalTv.setOnClickListener(this);

        mHisLayout.setOnClickListener(this);
        mHisTv.setOnClickListener(this);
        mMakeListView.setOnRefreshListener(this);
        mRecommendListView.setOnRefreshListener(this);
        mLikeListView.setOnRefreshListener(this);
        // The first page is loaded directly because setCurrentItem(0) on a pager already at page 0
        // reports no page change, so onPageSelected would not run for it.
        mSelPageIndex = 0;
        setTabState(mSelPageIndex);
        queryRecommedRes(true, true);

        if (mSetType == 0) {
            mLocalLayout.setVisibility(View.GONE);
        } else {
            mLocalLayout.setVisibility(View.VISIBLE);
        }

        //上传用户点击操作
        analyseUserOptStat(parentLoc, mLocName, "", "1", 0, null);

        // mLoc is set to the recommend location before its open event. onPageSelected rebuilds it
        // the same way for each tab.
        mLoc = parentLoc + "|" + "推荐";
        analyseUserOptStat(mLoc, "推荐", "", "1", 0, null);
        mViewPager.setCurrentItem(0, false);

        // The receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KuRingManagerService.diyStatusAction);
        intentFilter.addAction("mv_member_state_changed");
        mActivity.registerReceiver(broadcastReceiver, intentFilter);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // With the local tab shown and no items, the list is refilled from cache or a scan.
        if (mSetType != 0 && mSelPageIndex == 3) {

            if (mAudioInfos == null || mAudioInfos.isEmpty()) {
                doScan();
            }
        }
        // Logged-in users whose make or like tab is shown but empty get a fresh request with a
        // wait dialog.
        if (AppSession.getInstance().getConfigInfo().isLogin()) {
            if (mMakeResult == null || mMakeResult.isEmpty()) {
                if (mSelPageIndex == 1) {
                    requestMake(true, true);
                }
            }
            if (mLikeResult == null || mLikeResult.isEmpty()) {
                if (mSelPageIndex == 2) {
                    requestLike(true, true);
                }
            }
        }
        //连续播放模式的状态同步
        syncContinuallyPlayState();
    }


    /**
     * 同步状态
     */
    private void syncContinuallyPlayState() {
        // With continuous play off, play markers are cleared on every resume. With it on, they are
        // cleared only when the controller holds another list, or when the player service's
        // current item is missing or differs from the item this screen started.
        PlayerService player = getPlayer();

        if (!MemberHelper.isContinuallyPlayOn()) {
            onPlayerStop();
        } else {
            if (mPlayerController != null && mCurPlayItemList != null) {
                PlayableItem mCurItem = player.currentItem;
                if (mPlayerController.playItemList != mCurPlayItemList || mCurPlayItem == null || mCurItem == null
                        || mCurPlayItem != mCurItem) {
                    onPlayerStop();
                }
            }
        }
    }

    /**
     * 重新赋值和适配
     */
    private void reInitList() {
        // Restores mAudioInfos after the search box empties. It uses the full list when that has
        // items, otherwise the cache, otherwise a new scan. The adapter is notified and scrolled
        // to the top only when it already exists.
        if (mTotalAudioInfos != null && !mTotalAudioInfos.isEmpty()) {
            mAudioInfos.clear();
            mAudioInfos.addAll(mTotalAudioInfos);
            if (mLocalAdapter != null) {
                mLocalAdapter.notifyDataSetChanged();
                mLocalListView.setSelection(0);
            }
        } else {
            AudioInfoData data = AudioInfoCache.load(true);

            if (data != null && data.hasData()) {
                mAudioInfos.clear();
                mAudioInfos.addAll(data.getList());
                if (mLocalAdapter != null) {
                    mLocalAdapter.notifyDataSetChanged();
                    mLocalListView.setSelection(0);
                }
            } else {
                startScan();
            }
        }
    }


    /**
     * 读取缓存，没有缓存时启动扫描
     */
    private void doScan() {
        // A cached list fills both lists and a new adapter. Only a missing or empty cache starts a
        // scan, whose result arrives in onLoadLocalAudioComplete.
        AudioInfoData data = AudioInfoCache.load(false);
        if (data != null && data.hasData()) {
            mAudioInfos.clear();
            mAudioInfos.addAll(data.getList());
            mTotalAudioInfos.clear();
            mTotalAudioInfos.addAll(data.getList());
            mLocalAdapter = new SelectMusicAdapter(mActivity, mAudioInfos, this, 3, mSetType,
                    mLocalListView);
            mLocalListView.setAdapter(mLocalAdapter);
        } else {
            startScan();
        }
    }

    private void showMake() {
        // Marks the make tab and hides its retry view, then shows either the empty state or the
        // list. In the empty state the create text is prepared but left hidden, so only the
        // message is shown.
        setTabState(1);
        setEmptyViewVisilivbity(false, 1);
        if (mMakeResult == null || mMakeResult.isEmpty()) {
            mMakeCreateTV.setOnClickListener(this);
            mMakeCreateTV.setText("创作");
            mMakeCreateTV.setVisibility(View.GONE);
            mMakeEmptyTV.setText("你还没有创作过铃声呢…");
            mMakeEmptyTV.setVisibility(View.VISIBLE);
            mMakeEmptyLayout.setVisibility(View.VISIBLE);
            if (mMakeListView != null) {
                mMakeListView.setVisibility(View.GONE);
            }
        } else {
            mMakeEmptyLayout.setVisibility(View.GONE);
            if (mMakeListView != null) {
                mMakeListView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDownload() {
        // Recommend tab counterpart of showMake. Emptiness is measured with size() instead of
        // isEmpty().
        setTabState(0);
        setEmptyViewVisilivbity(false, 0);
        if (mRecommendResult == null || mRecommendResult.size() <= 0) {
            mRecEmptyTV.setText("暂无推荐铃声");
            mRecEmptyTV.setVisibility(View.VISIBLE);
            mRecCreateTV.setVisibility(View.GONE);
            mRecEmptyLayout.setVisibility(View.VISIBLE);
            if (mRecommendListView != null) {
                mRecommendListView.setVisibility(View.GONE);
            }
        } else {
            mRecEmptyLayout.setVisibility(View.GONE);
            if (mRecommendListView != null) {
                mRecommendListView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showLike() {
        setTabState(2);
        setEmptyViewVisilivbity(false, 2);
        if (mLikeResult == null || mLikeResult.isEmpty()) {
            mLikeEmptyTV.setText("你收藏的铃声会在这里");
            mLikeCreateTV.setVisibility(View.GONE);
            mLikeEmptyTV.setVisibility(View.VISIBLE);
            mLikeEmptyLayout.setVisibility(View.VISIBLE);
            if (mLikeListView != null) {
                mLikeListView.setVisibility(View.GONE);
            }
        } else {
            mLikeEmptyLayout.setVisibility(View.GONE);
            if (mLikeListView != null) {
                mLikeListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示历史列表
     */
    private void showHistory() {
        setTabState(4);
        setEmptyViewVisilivbity(false, 4);
        if (mHisResult == null || mHisResult.isEmpty()) {
            // The empty message depends on the set type: color ring for 0, call ring for 1, SMS
            // for 3, alarm for 2 and notification for 4. Any other type falls back to the literal
            // text.
            int resId = -1;
            if (mSetType == 0) {
                resId = R.string.no_cr_his;
            } else if (mSetType == 1) {
                resId = R.string.no_ring_his;
            } else if (mSetType == 3) {
                resId = R.string.no_sms_his;
            } else if (mSetType == 2) {
                resId = R.string.no_alarm_his;
            } else if (mSetType == 4) {
                resId = R.string.no_notifi_his;
            }
            if (resId != -1) {
                mHisEmptyTV.setText(mActivity.getString(resId));
            } else {
                mHisEmptyTV.setText("你还没设置过呢");
            }

            mHisCreateTV.setVisibility(View.GONE);
            mHisEmptyTV.setVisibility(View.VISIBLE);
            mHisEmptyLayout.setVisibility(View.VISIBLE);
            if (mHisListView != null) {
                mHisListView.setVisibility(View.GONE);
            }
        } else {
            mHisEmptyLayout.setVisibility(View.GONE);
            if (mHisListView != null) {
                mHisListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only moves the tab markers. The local list's contents are managed by doScan, reInitList and
     * the filter callbacks.
     */
    private void showLocal() {

        setTabState(3);

    }

    private void setTabState(int pageIndex) {
        // Every tab's indicator and label colour is reset on each call, and only the selected tab
        // gets the visible indicator and focus colour. Local tab widgets are touched only for
        // nonzero set types. Case 3 is the local tab for those types and the history tab for type
        // 0, matching the page order in createView.
        Resources res = mActivity.getResources();
        int normalColor = res.getColor(R.color.localsearchfilebg);// 标签未选中的颜色
        int focusColor = res.getColor(R.color.bottom_tab_textcolor_select);// 标签选中后的颜色

        switch (pageIndex) {
            case 0:
                mRecIV.setVisibility(View.VISIBLE);
                mMakeIV.setVisibility(View.INVISIBLE);
                mLikeIV.setVisibility(View.INVISIBLE);

                mRecTv.setTextColor(focusColor);
                mMakeTv.setTextColor(normalColor);
                mLikeTv.setTextColor(normalColor);

                if (mSetType != 0) {
                    mLocalIV.setVisibility(View.INVISIBLE);
                    mLocalTv.setTextColor(normalColor);
                }
                mHisIV.setVisibility(View.INVISIBLE);
                mHisTv.setTextColor(normalColor);

                break;
            case 1:
                mMakeIV.setVisibility(View.VISIBLE);
                mRecIV.setVisibility(View.INVISIBLE);
                mLikeIV.setVisibility(View.INVISIBLE);


                mMakeTv.setTextColor(focusColor);
                mRecTv.setTextColor(normalColor);
                mLikeTv.setTextColor(normalColor);

                if (mSetType != 0) {
                    mLocalIV.setVisibility(View.INVISIBLE);
                    mLocalTv.setTextColor(normalColor);
                }

                mHisIV.setVisibility(View.INVISIBLE);
                mHisTv.setTextColor(normalColor);
                break;
            case 2:

                mMakeIV.setVisibility(View.INVISIBLE);
                mRecIV.setVisibility(View.INVISIBLE);
                mLikeIV.setVisibility(View.VISIBLE);

                mMakeTv.setTextColor(normalColor);
                mRecTv.setTextColor(normalColor);
                mLikeTv.setTextColor(focusColor);

                if (mSetType != 0) {
                    mLocalIV.setVisibility(View.INVISIBLE);
                    mLocalTv.setTextColor(normalColor);
                }


                mHisIV.setVisibility(View.INVISIBLE);
                mHisTv.setTextColor(normalColor);
                break;
            case 3:

                mMakeIV.setVisibility(View.INVISIBLE);
                mRecIV.setVisibility(View.INVISIBLE);
                mLikeIV.setVisibility(View.INVISIBLE);


                mMakeTv.setTextColor(normalColor);
                mRecTv.setTextColor(normalColor);
                mLikeTv.setTextColor(normalColor);

                if (mSetType != 0) {
                    mLocalIV.setVisibility(View.VISIBLE);
                    mLocalTv.setTextColor(focusColor);

                    mHisIV.setVisibility(View.INVISIBLE);
                    mHisTv.setTextColor(normalColor);
                } else {
                    mHisIV.setVisibility(View.VISIBLE);
                    mHisTv.setTextColor(focusColor);
                }
                break;
            case 4:

                mMakeIV.setVisibility(View.INVISIBLE);
                mRecIV.setVisibility(View.INVISIBLE);
                mLikeIV.setVisibility(View.INVISIBLE);

                mMakeTv.setTextColor(normalColor);
                mRecTv.setTextColor(normalColor);
                mLikeTv.setTextColor(normalColor);
                if (mSetType != 0) {
                    mLocalIV.setVisibility(View.INVISIBLE);
                    mLocalTv.setTextColor(normalColor);
                }
                mHisIV.setVisibility(View.VISIBLE);
                mHisTv.setTextColor(focusColor);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tab headers and labels move the pager without animation. onPageSelected then loads data
        // and updates the markers. The history header goes to page 3 for type 0, where no local
        // page exists, and to page 4 otherwise.
        int vId = v.getId();

        switch (vId) {
            case R.id.download_layout:
            case R.id.download_list_tv:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.make_layout:
            case R.id.make_list_tv:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.like_layout:
            case R.id.like_list_tv:
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.local_layout:
            case R.id.local_list_tv:
                mViewPager.setCurrentItem(3, false);
                break;
            case R.id.colorring_layout:
            case R.id.colorring_list_tv:
                if (mSetType == 0) {
                    mViewPager.setCurrentItem(3, false);
                } else {
                    mViewPager.setCurrentItem(4, false);
                }
                break;
            default:
                break;
        }

        // The same click is also matched against the empty-state texts and retry views.
        // Empty-state texts start a login only when the user is not logged in, and the codes 20,
        // 21 and 22 passed to login are the ones handleOtherCommand turns into make, like and
        // recommend reloads.
        if (v == mMakeCreateTV || v == mMakeEmptyTV) {
            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
            if (configInfo == null || configInfo.isNotLogin()) {
                login(20);
            }
        } else if (v == mRecEmptyTV || v == mRecCreateTV) {
            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
            if (configInfo == null || configInfo.isNotLogin()) {
                login(22);
            }
        } else if (v == mLikeEmptyTV || v == mLikeCreateTV) {
            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
            if (configInfo == null || configInfo.isNotLogin()) {
                login(21);
            }
        } else if (v == mHisEmptyTV || v == mHisCreateTV) {
            // History: a logged-in user is asked to bind a caller number, and bindCallerSuccess
            // then requests history. A logged-out user logs in together with a caller binding for
            // set type 0, or with a plain login otherwise.
            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
            if (configInfo != null && !configInfo.isNotLogin()) {
                bindCaller(27, -1);
            } else if (mSetType == 0) {
                loginWithCaller(27, -1);
            } else {
                login(27);
            }
        } else if (v == mRescanBtn) {
            // Rescan clears the search text first, which also runs the watcher's empty-text path,
            // and hides the empty hint before the scan starts.
            if (this.mSearchEditText != null) {
                this.mSearchEditText.setText("");
            }
            if (this.mLocalEmptyView != null) {
                this.mLocalEmptyView.setVisibility(View.GONE);
            }
            startScan();
        } else if (v == mMakeEmptyView) {
            setEmptyViewVisilivbity(false, 1);
            requestMake(true, true);
        } else if (v == mRecEmptyView) {
            setEmptyViewVisilivbity(false, 0);
            queryRecommedRes(true, true);
        } else if (v == mLikeEmptyView) {
            setEmptyViewVisilivbity(false, 2);
            requestLike(true, true);
        } else if (v == mHisEmptyView) {
            setEmptyViewVisilivbity(false, 4);
            requestHistory(true, true);
        } else if (v == mClearEditView) {
            mSearchEditText.setText("");
        }
    }

    /**
     * 广告的加载功能
     */
    private void loadAD(int pageNum, String type, PullToRefreshListView listView) {
        // Asks every non-null helper in mADsHelpler to load the given page, tagging it with this
        // class's simple name, a slash and the type label, plus the current operation node.
        for (int i = 0; i < mADsHelpler.length; i++) {
            if (mADsHelpler[i] != null) {
                mADsHelpler[i].loadAD(pageNum, getClass().getSimpleName() + "/" + type, AdManager.getInstance(),
                        OptNodeCache.getInstance().getCurrentNode());
            }
        }
    }

    /**
     * 请求我制作的铃声列表
     */
    private boolean requestMake(boolean refresh, boolean showWaitDialog) {
        // Returns true only when a request was sent. Logged-out users get the login prompt in the
        // empty layout instead, and the call returns false.
        boolean isRequested = false;
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {
            mMakeCreateTV.setOnClickListener(this);
            mMakeCreateTV.setText("登录");
            mMakeEmptyTV.setText("登录后才能查看哦");
            mMakeCreateTV.setVisibility(View.VISIBLE);
            mMakeEmptyTV.setVisibility(View.VISIBLE);
            mMakeEmptyLayout.setVisibility(View.VISIBLE);
            if (mMakeListView != null) {
                mMakeListView.setVisibility(View.GONE);
            }
        } else {
            mMakeEmptyLayout.setVisibility(View.GONE);
            QueryRingWorksRequest request = null;
            String caller = configInfo.getUserId();
            request = new QueryRingWorksRequest(caller);
            // Paging needs an earlier result that still has more pages. It asks for
            // getPageIndex()+1 with the same page id. A refresh instead carries ID_MAKE_REFRESH,
            // so the listener replaces the list. Example: after a result with page index 2 and
            // hasMore true, a pull sends page index 3.
            if (!refresh) {
                if (mMakeResult == null || !mMakeResult.hasMore()) {
                    return isRequested;
                }
                request.setPageIndex(String.valueOf(mMakeResult.getPageIndex() + 1));
                request.setPageId(mMakeResult.getPageId());
            } else {
                request.setRequestTypeId(ID_MAKE_REFRESH);
            }
            String mUrl = request.getUrl();
            // The handle is kept so cancelMake can abort the request from the dialog cancel,
            // timeout and response paths.
            mMakeReqHandler = ProtocolRequester.send(request, mMakeHttpListener, mUrl);

            // Either a wait dialog or a timer is started, keyed by the request's type id. That id
            // is what onCancel and onTimeout switch on to clean up the right tab.
            if (showWaitDialog) {
                showWaitDialog(true, 0, request.getRequestTypeId());
            } else {
                startTimer(request.getRequestTypeId(), 0);
            }
            // The ad page number follows the requested page: 0 on refresh, otherwise the next page
            // index.
            int pageNum = 0;
            if (!refresh) {
                pageNum = mMakeResult.getPageIndex() + 1;
            }
            loadAD(pageNum, "make", mMakeListView);
            isRequested = true;
        }
        return isRequested;
    }

    private void cancelMake() {
        if (mMakeReqHandler != null) {
            mMakeReqHandler.cancel();
            mMakeReqHandler = null;
        }
    }

    /**
     * Same flow as requestMake for the favourites list, with ID_LIKE_REFRESH on refresh and
     * mLikeHttpListener for results. A false return from a pull-up makes onPullUpToRefresh post
     * LIKE_COMPLETE.
     */
    private boolean requestLike(boolean refresh, boolean showWaitDialog) {
        boolean isRequested = false;
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {
            mLikeCreateTV.setText("登录");
            mLikeCreateTV.setOnClickListener(this);
            mLikeEmptyTV.setText("登录后才能查看哦");
            mLikeEmptyTV.setVisibility(View.VISIBLE);
            mLikeCreateTV.setVisibility(View.VISIBLE);
            mLikeEmptyLayout.setVisibility(View.VISIBLE);
            if (mLikeListView != null) {
                mLikeListView.setVisibility(View.GONE);
            }
        } else {
            mLikeEmptyLayout.setVisibility(View.GONE);
            LikeRingWorksRequest request = null;
            String caller = configInfo.getUserId();
            request = new LikeRingWorksRequest(caller);
            if (!refresh) {
                if (mLikeResult == null || !mLikeResult.hasMore()) {
                    return isRequested;
                }
                request.setPageIndex(String.valueOf(mLikeResult.getPageIndex() + 1));
                request.setPageId(mLikeResult.getPageId());
            } else {
                request.setRequestTypeId(ID_LIKE_REFRESH);
            }
            String mUrl = request.getUrl();
            mLikeReqHandler = ProtocolRequester.send(request, mLikeHttpListener, mUrl);
            if (showWaitDialog) {
                showWaitDialog(true, 0, request.getRequestTypeId());
            } else {
                startTimer(request.getRequestTypeId(), 0);
            }
            int pageNum = 0;
            if (!refresh) {
                pageNum = mLikeResult.getPageIndex() + 1;
            }
            loadAD(pageNum, "like", mLikeListView);
            isRequested = true;
        }
        return isRequested;
    }

    private void cancelLike() {
        if (mLikeReqHandler != null) {
            mLikeReqHandler.cancel();
            mLikeReqHandler = null;
        }
    }

    /**
     * 请求历史铃声
     */
    private boolean requestHistory(boolean refresh, boolean showWaitDialog) {
        // The request depends on the set type. Types 1 to 4 ask for local-setting history by uid
        // with channels "1", "3", "2" and "4" for types 1, 2, 3 and 4, the same mapping
        // updateDownloadTimes uses. Type 0 needs a login and a bound caller and asks for
        // color-ring history by caller. Type 5 and others send nothing.
        boolean isRequested = false;
        ProtocolRequest request = null;
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();

        switch (mSetType) {
            case 2:
                request = new SetLocalHistoryRequest("3", configInfo.getUid());
                break;
            case 4:
                request = new SetLocalHistoryRequest("4", configInfo.getUid());
                break;
            case 1:
                request = new SetLocalHistoryRequest("1", configInfo.getUid());
                break;
            case 3:
                request = new SetLocalHistoryRequest("2", configInfo.getUid());
                break;
            case 0:
                if (configInfo == null || configInfo.isNotLogin()) {
                    mHisCreateTV.setText("登录");
                    mHisCreateTV.setOnClickListener(this);
                    mHisEmptyTV.setText("登录后才能查看哦");
                    mHisEmptyTV.setVisibility(View.VISIBLE);
                    mHisCreateTV.setVisibility(View.VISIBLE);
                    mHisEmptyLayout.setVisibility(View.VISIBLE);
                    if (mHisListView != null) {
                        mHisListView.setVisibility(View.GONE);
                    }
                } else if (!configInfo.hasCaller()) {
                    mHisCreateTV.setText("绑定");
                    mHisCreateTV.setOnClickListener(this);
                    mHisEmptyTV.setText("绑定手机号后才能查看哦");
                    mHisEmptyTV.setVisibility(View.VISIBLE);
                    mHisCreateTV.setVisibility(View.VISIBLE);
                    mHisEmptyLayout.setVisibility(View.VISIBLE);
                    if (mHisListView != null) {
                        mHisListView.setVisibility(View.GONE);
                    }
                    // The unbound case returns here, while the logged-out case falls through with
                    // a null request, so both end with false after showing their prompt.
                    return isRequested;
                } else {
                    String caller = configInfo.getCaller();
                    request = new HistoryColorRingRequest(caller);
                }
                break;

            default:
                break;

        }

        if (request != null) {
            if (!refresh) {
                if (mHisResult == null || !mHisResult.hasMore()) {
                    return isRequested;
                }
                request.setPageIndex(String.valueOf(mHisResult.getPageIndex() + 1));
                request.setPageId(mHisResult.getPageId());
            } else {
                request.setRequestTypeId(ID_HIS_REFRESH);
            }
            // No handle is stored. cancelHistory cancels by request type through
            // HttpRequestManager instead.
            BaseResultListener.create(request, mVolleyListener).execute();

            if (showWaitDialog) {
                showWaitDialog(true, 0, request.getRequestTypeId());
            } else {
                startTimer(request.getRequestTypeId(), 30000);
            }
            int pageNum = 0;
            if (!refresh) {
                pageNum = mHisResult.getPageIndex() + 1;
            }
            loadAD(pageNum, "history", mHisListView);
            isRequested = true;
        }
        return isRequested;
    }

    private void cancelHistory() {
        // Cancels by the two history ids, the same pair that onCancel and onTimeout route here.
        HttpRequestManager.cancelRequests(220, ID_HIS_REFRESH);

    }

    /**
     * 处理历史列表的查询结果
     */
    private void onQueryHistoryResult(RingWorksResult result, int reqType) {
        // Runs on whatever thread BaseResultListener calls back on. A null result shows the retry
        // view only when no history is loaded; otherwise the failure is just recorded.
        dismissWaitDialog();
        stopTimer(reqType);
        mHisListView.j();
        if (result == null) {
            if (mHisResult == null || mHisResult.isEmpty()) {
                setEmptyViewVisilivbity(true, 4);
            } else {
                EventStatUtils.onRequestFailed(mActivity, getClass().getSimpleName());
            }
            return;
        }
        if (result.requestSuccess()) {
            if (!result.isEmpty()) {
                // Return code "200001" on a non-empty success is a special case. The cached
                // color-ring result stored for the account's caller is removed, and the tab is
                // redrawn without storing the returned items.
                if ("200001".equals(result.getReturnCode())) {
                    AccountInfo accountInfo = AppSession.getInstance().getConfigInfo().getAccountInfo();
                    // 清除缓存中该号码的彩铃记录
                    if (accountInfo != null) {
                        String caller = accountInfo.getCaller();
                        if (caller != null && !StringUtils.isEmpty(caller)) {
                            CacheForEverHelper.remove(String.format("key_user_cr_result_%s", caller));
                        }
                    }
                    showHistory();
                } else {
                    // Refresh and paging mirror the make tab: a refresh replaces mHisResult after
                    // stopping playback, while a page merges into it or becomes it when none is
                    // stored. Both then set the pull mode, filter and either catch up with the
                    // next page or show the list.
                    if (reqType == ID_HIS_REFRESH) {
                        stopPlayer();
                        mHisResult = result;
                        if (!mHisResult.hasMore()) {
                            mHisListView.setMode(Mode.DISABLED);
                            mHisListView.l();
                        } else {
                            mHisListView.setMode(Mode.PULL_FROM_END);
                        }

                        filterRingWorksResult(mHisResult.mResItems, false);

                        if (CollectionUtils.isEmpty(mHisResult.mResItems)) {
                            if (mHisResult.hasMore()) {
                                requestHistory(false, true);
                            } else {

                                showHistory();
                            }
                        } else {
                            if (mHisAdapter != null) {
                                mHisAdapter.setItems(mHisResult.mResItems);
                            } else {
                                mHisAdapter = new RingListAdapter(mHisResult.mResItems,
                                        SelectRingViewEntity.this, 4, mSetType, mHisListView.getRefreshableView(),
                                        false);
                                AdManager.init();
                                mHisListView.setAdapter(mHisAdapter);
                            }
                            showHistory();
                        }
                    } else {
                        if (mHisResult == null) {
                            mHisResult = result;
                        } else {
                            mHisResult.mergeInfo(result);
                        }
                        if (!mHisResult.hasMore()) {
                            mHisListView.setMode(Mode.DISABLED);
                            mHisListView.l();
                        } else {
                            mHisListView.setMode(Mode.PULL_FROM_END);
                        }

                        filterRingWorksResult(mHisResult.mResItems, false);

                        if (CollectionUtils.isEmpty(mHisResult.mResItems)) {
                            if (mHisResult.hasMore()) {
                                requestHistory(false, true);
                            } else {

                                showHistory();
                            }
                        } else {
                            if (mHisAdapter != null) {
                                mHisAdapter.setItems(mHisResult.mResItems);
                            } else {
                                mHisAdapter = new RingListAdapter(mHisResult.mResItems,
                                        SelectRingViewEntity.this, 4, mSetType, mHisListView.getRefreshableView(),
                                        false);
                                AdManager.init();
                                mHisListView.setAdapter(mHisAdapter);
                            }
                            showHistory();
                        }
                    }
                }
            } else {
                // A successful but empty response redraws the tab. If pages were already loaded,
                // paging also stops with a "no more" toast.
                showHistory();
                if (mHisResult != null) {
                    toastNoMore();
                    mHisListView.setMode(Mode.DISABLED);
                    mHisListView.l();
                }
            }
        } else {
            // On a server-side failure with nothing loaded, the retry view is shown. Otherwise the
            // failure is recorded and the server's description toasted.
            if (mHisResult == null) {
                setEmptyViewVisilivbity(true, 4);
            } else {
                EventStatUtils.onRequestFailed(mActivity, getClass().getSimpleName());
                toast(result.getReturnDesc());
            }

        }
    }

    private boolean queryRecommedRes(boolean refresh, boolean showWaitDialog) {
        // The empty layout is hidden first, even when no request follows.
        boolean isRequested = false;
        mRecEmptyLayout.setVisibility(View.GONE);
        String columnCode = null;
        // Each set type maps to a column code. Type 1 uses a different code when a contact with an
        // id was passed, and an unknown set type returns false without a request.
        switch (mSetType) {
            case 2:
                columnCode = "3003";
                break;
            case 0:
                columnCode = "3001";
                break;
            case 4:
                columnCode = "3004";
                break;
            case 1:
                if (mContactInfo != null && !StringUtils.isEmpty(mContactInfo.getId())) {
                    columnCode = "3005";
                } else {
                    columnCode = "3002";
                }
                break;
            case 3:
                columnCode = "3004";
                break;
            case 5:
                columnCode = "3003";
                break;
            default:
                return isRequested;
        }

        ColumnResRequest request = new ColumnResRequest(columnCode);

        // Paging follows the same rules as requestMake. A refresh sets no request type id, so the
        // response arrives with the request's own id.
        if (!refresh) {
            if (mRecommendResult == null || !mRecommendResult.hasMore()) {
                return isRequested;
            }

            request.setPageIndex(String.valueOf(mRecommendResult.getPageIndex() + 1));
            request.setPageId(mRecommendResult.getPageId());
        }

        String mUrl = request.getUrl();
        mRecommendResHandler = ProtocolRequester.send(request, mRecommendHttpListener, mUrl);
        if (showWaitDialog) {
            showWaitDialog(true, 0, request.getRequestTypeId());
        } else {
            startTimer(request.getRequestTypeId(), 0);
        }

        int pageNum = 0;
        if (!refresh) {
            pageNum = mRecommendResult.getPageIndex() + 1;
        }

        loadAD(pageNum, "recommend", mRecommendListView);

        isRequested = true;
        return isRequested;
    }

    private void cancelDownload() {
        // Cancels only the recommend list request. The ring file download is stopped by
        // stopDownload.
        if (mRecommendResHandler != null) {
            mRecommendResHandler.cancel();
            mRecommendResHandler = null;
        }
    }

    /**
     * 启动扫描
     */
    private void startScan() {
        // A playing local file is stopped first because the scan result will refill the list it
        // plays from.
        if (mPlayType == 3) {
            stopPlayer();
        }
        // The scan needs no network and starts at once with a wait dialog.
        mLocalSearchEngine = new LocalAudioScanner();
        mLocalSearchEngine.startScan(mActivity, this, true);
        // The dialog id -1000 is the case onCancel uses to mark this scan cancelled.
        showWaitDialog(true, -1, -1000);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The dialog must be a WaitDialog. Each tab's refresh id and page id are mapped to
        // that tab's cancel.
        WaitDialog request = (WaitDialog) dialog;
        int rid = request != null ? request.dialogId : 0;

        switch (rid) {
            case ID_MAKE_REFRESH:
            case 250:
                cancelMake();
                break;
            case 220:
            case ID_HIS_REFRESH:
                cancelHistory();
                break;
            case 243:
            case ID_REC_REFRESH:
                cancelDownload();
                break;
            case 251:
            case ID_LIKE_REFRESH:
                cancelLike();
                break;
            // Cancelling sets the scanner's cancelled flag and drops the reference, so a later
            // startScan creates a new scanner.
            case -1000:
                if (mLocalSearchEngine != null) {
                    mLocalSearchEngine.cancelled = true;
                    mLocalSearchEngine = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout(WaitDialog request, int reqType) {
        // Timeouts mirror the error paths. The request is cancelled and a timeout toast shown:
        // refresh ids use the plain toast, paging ids the tagged one. The retry view appears only
        // when the tab has no data.
        super.onTimeout(request, reqType);
        switch (reqType) {
            case 243:
            case ID_REC_REFRESH:
                mRecommendListView.j();
                cancelDownload();
                if (reqType == ID_REC_REFRESH) {
                    toast(R.string.network_timeout);
                } else {
                    toast(R.string.network_timeout, "SelectRingViewEntity::6");
                }
                if (mRecommendResult == null || mRecommendResult.size() <= 0) {
                    setEmptyViewVisilivbity(true, 0);
                }
                break;
            case 250:
            case ID_MAKE_REFRESH:
                mMakeListView.j();
                cancelMake();
                if (reqType == ID_MAKE_REFRESH) {
                    toast(R.string.network_timeout);
                } else {
                    toast(R.string.network_timeout, "SelectRingViewEntity::5");
                }

                if (mMakeResult == null || mMakeResult.isEmpty()) {
                    setEmptyViewVisilivbity(true, 1);
                }
                break;
            case 251:
            case ID_LIKE_REFRESH:
                mLikeListView.j();
                cancelLike();
                if (reqType == ID_LIKE_REFRESH) {
                    toast(R.string.network_timeout);
                } else {
                    toast(R.string.network_timeout, "SelectRingViewEntity::8");
                }
                if (mLikeResult == null || mLikeResult.isEmpty()) {
                    setEmptyViewVisilivbity(true, 2);
                }
                break;
            case 220:
            case ID_HIS_REFRESH:
                mHisListView.j();
                cancelHistory();
                if (reqType == ID_HIS_REFRESH) {
                    toast(R.string.network_timeout);
                } else {
                    toast(R.string.network_timeout, "SelectRingViewEntity::8");
                }
                if (mHisResult == null || mHisResult.isEmpty()) {
                    setEmptyViewVisilivbity(true, 4);
                }
                break;
            default:
                break;
        }
    }

    private String convertSetType() {
        // Maps the set type to the string passed to setLocalRing: 1 gives "0", 2 gives "1", 3
        // gives "2", 4 gives "5", and 5 gives "1" like type 2. Any other type gives null.
        String type = null;
        switch (mSetType) {
            case 2:
                type = "1";
                break;
            case 1:
                type = "0";
                break;
            case 3:
                type = "2";
                break;
            case 4:
                type = "5";
                break;
            case 5:
                type = "1";
                break;
            default:
                break;
        }
        return type;
    }


    /**
     * 设置本地铃声
     */
    private void doSetLocalRing(AudioInfo info) {
        // Applies a local file directly, without a download. A null path does nothing, and a file
        // missing from disk shows a failure toast.
        String mPath = info.mPath;
        if (mPath != null) {
            File file = new File(mPath);
            if (!file.exists()) {
                toast("设置失败：文件已被删除!");
                return;
            }
            String title = null;
            boolean result = false;
            int okId = -1;
            int failId = -1;

            // The title is the file name without directory or extension. Example:
            // "/sdcard/music/song.mp3" loses ".mp3" at the last dot, giving "/sdcard/music/song",
            // and the text after the last slash gives "song". A name whose only dot is at index 0
            // keeps that dot.
            if (StringUtils.isEmpty(mPath)) {
                title = null;
            } else {
                int tagPos = mPath.lastIndexOf('.');
                if (tagPos > 0) {
                    title = mPath.substring(0, tagPos);
                } else {
                    title = mPath;
                }

                tagPos = title.lastIndexOf("/");

                if (tagPos >= 0) {
                    if (tagPos == title.length() - 1) {
                        title = null;
                    } else {
                        title = title.substring(tagPos + 1);
                    }
                }
            }

            // Types 2, 3 and 4 set the alarm, SMS and notification sound with their own toast ids.
            // Type 1 sets the default or the given contact's ringtone and opens RingCheckupDialog
            // on success, but sets no toast ids, so the generic text is used. Type 5 stores the
            // path, returns it through getResultIntent and finishes.
            switch (mSetType) {
                case 2:
                    result = RingtoneUtils.setAlarmRing(mActivity, mPath, title, AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                    okId = R.string.set_alarm_success;
                    failId = R.string.set_alarm_failed;
                    if (result) {
                        analyseSetEvent(info, "105", mCurPos);
                    }
                    break;
                case 1:
                    if (mContactInfo == null) {
                        result = RingtoneUtils.setRingtone(mActivity, mPath, title, AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                        okId = R.string.set_ringring_success;
                        failId = R.string.set_ringring_failed;
                    } else {
                        result = RingtoneUtils.setContactRingtone(mActivity, mPath, title, mContactInfo.getId(),
                                AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                        if (result) {
                            updateContactList(mPath, title);
                        }
                    }
                    if (result) {
                        analyseSetEvent(info, "103", mCurPos);
                        RingCheckupDialog.show(mActivity, title, "", "", true);
                    }

                    break;
                case 3:
                    result = RingtoneUtils.setSmsRing(mActivity, mPath, title, AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                    okId = R.string.set_sms_success;
                    failId = R.string.set_sms_failed;
                    if (result) {
                        analyseSetEvent(info, "107", mCurPos);
                    }
                    break;

                case 4:
                    result = RingtoneUtils.setNotifyRing(mActivity, mPath, title, AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                    okId = R.string.set_notifi_success;
                    failId = R.string.set_notifi_failed;
                    if (result) {
                        analyseSetEvent(info, "113", mCurPos);
                    }
                    break;
                case 5:
                    analyseSetEvent(info, "116", mCurPos);
                    mPendingSetPath = mPath;
                    mActivity.setResult(Activity.RESULT_OK, getResultIntent());
                    mActivity.finish();
                    result = true;
                    break;
                default:
                    break;
            }

            // On success a toast appears only when no named contact was targeted and the type is
            // not 5. onSetOK then returns the file's absolute path and the audio name and finishes
            // the activity.
            if (result) {
                if (mContactInfo == null || StringUtils.isEmpty(mContactInfo.mName)) {
                    if (mSetType != 5) {
                        if (okId == -1) {
                            toast("设置成功");
                        } else {
                            toast(okId);
                        }
                    }
                }
                onSetOK(file.getAbsolutePath(), info.mName);
                return;
            }
            // Failures show no toast for type 5. The other types show the type's failure text or
            // the generic one.
            if (mSetType != 5) {
                if (failId == -1) {
                    toast("设置失败");
                } else {
                    toast(failId);
                }
            }

        }
    }

    @Override
    public void onClickItem(int pos, int reqType) {
        // A row click plays the item, the same as the play control.
        onPlayItem(pos, reqType);
    }

    @Override
    public void onShowRiskCopyRightTips(int pos, int resType) {
    }

    private void analyseSetEvent(int resType, RingResItem item, String operation, int position) {
        // Maps the tab to a statistics location type. For the history tab it depends on the set
        // type, and types 0 and 5 leave it null there. The value is also stored in mLocType before
        // the event is sent with the item's id, title and audio URL.
        if (item == null) {
            return;
        }
        String locType = null;
        String objId = item.getId();
        String objName = item.getTitle();

        switch (resType) {
            case 1:
                locType = NewStat.LOCTYPE_MY_WORKS;
                break;
            case 2:
                locType = NewStat.LOCTYPE_MY_STOREING;
                break;
            case 4:
                if (mSetType == 1) {
                    locType = NewStat.LOCTYPE_RINGHISTORY;
                } else if (mSetType == 2) {
                    locType = NewStat.LOCTYPE_ALARMHISTORY;
                } else if (mSetType == 3) {
                    locType = NewStat.LOCTYPE_SMSHISTORY;
                } else if (mSetType == 4) {
                    locType = NewStat.LOCTYPE_NOTIFIHISTORY;
                }
                break;
            case 0:
                locType = NewStat.LOCTYPE_RECRING;
                break;
            default:
                break;
        }

        mLocType = locType;
        RingResExt et = new RingResExt();
        et.ringname = objName;
        et.audiourl = item.getAudioUrl();
        StatHelper.getInstance().analyseEvent(mLoc, mLocId, mLocName, locType, objId, NewStat.OBJTYPE_RING, operation, position, et);
    }

    private void analyseSetEvent(AudioInfo info, String operation, int position) {
        // Local files are reported with their title as both object id and name, the audio path in
        // the extension and the local ring location type.
        if (info == null) {
            return;
        }
        String objName = info.getTitle();
        RingResExt et = new RingResExt();
        et.ringname = objName;
        et.audiourl = info.mPath;
        StatHelper.getInstance().analyseEvent(mLoc, mLocId, mLocName, NewStat.LOCTYPE_LOCALRING, objName, NewStat.OBJTYPE_RING, operation, position, et);
    }

    /**
     * 铃声的下载
     */
    @Override
    public void onDownloadRingring(final String ringringUrl) {
        // Switches to the UI thread. A blank URL fails with a toast, and without a network nothing
        // happens. startDownload takes its URL from mSetLocalRing; this parameter serves only the
        // blank check.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ringringUrl == null || "".equals(ringringUrl.trim())) {
                    toast("设置失败，请稍后再试");
                    return;
                }
                if (NetworkUtil.isAvailable(mActivity)) {
                    startDownload();
                }
            }
        });
    }

    private void startDownload() {
        // With no mSetLocalRing or no URL from getDownloadUrl, nothing starts. Any running task is
        // cancelled before the new one, so mMusicItem describes the only task this class keeps,
        // and onProgress and onDownloadCompleted compare against it.
        String url = null;


        url = mSetLocalRing != null ? getDownloadUrl(mSetLocalRing) : null;
        if (StringUtils.isEmpty(url)) {
            return;
        }

        String name = "";

        if (mSetLocalRing != null) {
            name = getRingTitle(mSetLocalRing, url);
        }


        stopDownload();
        mMusicItem = new WebMusicItem();
        mMusicItem.setFileDownloadUrl(url);
        mMusicItem.setFileName(name);

        // The task writes into the ring directory. onDownloadCompleted later looks for the file at
        // the directory string followed directly by the file name.
        mWebDownload = new MusicDownloadTask(mMusicItem, mActivity, RingDirHelper.getInstance().getRingDir());
        mWebDownload.setListener(this);
        mWebDownload.start();

    }

    /**
     * 停止当前下载
     */
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    private void onSetOK(String path, String displayName) {
        // Returns the path and display name under the two extra keys with RESULT_OK and closes the
        // activity.
        Intent resultData = new Intent();
        resultData.putExtra(SETTING_RING_PATH, path);
        resultData.putExtra(SETTING_RING_NAME, displayName);
        mActivity.setResult(Activity.RESULT_OK, resultData);
        mActivity.finish();
    }

    private void updateContactList(String mRingPath, String mRingName) {
        // Keeps the in-memory contact list in step after a contact ringtone change. Every entry
        // whose id matches, ignoring case, gets the new ring name and path, and the list is
        // written back with setContacts.
        if (mContactInfo != null && mContactInfo.getId() != null) {
            ArrayList<ContactInfo> list = (ArrayList<ContactInfo>) ContactDataManager.getInstance().getContacts();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ContactInfo tmpContactInfo = list.get(i);
                    if (tmpContactInfo.getId() != null
                            && tmpContactInfo.getId().equalsIgnoreCase(mContactInfo.getId())) {
                        tmpContactInfo.mRingName = mRingName;
                        tmpContactInfo.mRingPath = mRingPath;
                    }
                }

                ContactDataManager.getInstance().setContacts(list);
            }
        }
    }

    private boolean isCurIndex(int index) {
        return index == getCurIndex();
    }

    private int getCurIndex() {
        // Translates mSelPageIndex into the tab numbering used for resType. Page 3 is tab 3
        // (local) for nonzero set types and tab 4 (history) for type 0, and page 4 or anything
        // else gives -1.
        int index = -1;

        switch (mSelPageIndex) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 3:
                index = mSetType != 0 ? 3 : 4;
                break;
            default:
                break;
        }

        return index;
    }

    @Override
    public void onDestroy() {

        // Undoes the registration from createView. The field is then nulled, so a second call
        // skips unregistering, which would otherwise throw IllegalArgumentException.
        if (mActivity != null && broadcastReceiver != null) {
            mActivity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (mRecommendListView != null) {
            PullToRefreshListView.r();
        }

        // Every ad helper is closed and its slot cleared.
        for (int i = 0; i < mADsHelpler.length; i++) {
            if (mADsHelpler[i] != null) {
                mADsHelpler[i].closeAD();
                mADsHelpler[i] = null;
            }
        }

        if (mMakeListView != null) {
            PullToRefreshListView.r();
        }
        if (mLikeListView != null) {
            PullToRefreshListView.r();
        }


        // Playback stops only when the service still plays the item this screen started; playback
        // begun elsewhere continues.
        PlayerService player = getPlayer();

        if (player != null && player.playingItem != null && mCurPlayItem == player.playingItem) {
            player.stopPlay();
        }
        // History requests, the ring download and any running scan are stopped before the base
        // class tears down.
        cancelHistory();
        stopDownload();
        if (mLocalSearchEngine != null) {
            mLocalSearchEngine.cancelled = true;
            mLocalSearchEngine = null;
        }
        super.onDestroy();

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pageIndex) {
        // For each page: mLoc is set for statistics, an empty tab is loaded (otherwise just
        // redrawn), and a download belonging to another tab is cancelled and its row marker
        // cleared. Example: a download running in recommend, then a switch to make, stops that
        // download and resets the recommend row.
        switch (pageIndex) {
            case 0:
                mLoc = parentLoc + "|" + "推荐";
                if (mRecommendResult == null || mRecommendResult.size() <= 0) {
                    queryRecommedRes(true, true);
                } else {
                    showDownload();
                }

                if (mDownLoadingAdapter != null && mDownLoadingAdapter != mRecommendAdapter) {
                    stopDownload();
                    mDownLoadingAdapter.setDownLoadingIndex(-1);
                }

                analyseUserOptStat(mLoc, "推荐", "", "1", 0, null);
                break;
            case 1:
                mLoc = parentLoc + "|" + "作品";
                if (mMakeResult == null || mMakeResult.isEmpty()) {
                    this.requestMake(true, true);
                } else {
                    showMake();
                }

                if (mDownLoadingAdapter != null && mDownLoadingAdapter != mMakeAdapter) {
                    stopDownload();
                    mDownLoadingAdapter.setDownLoadingIndex(-1);
                }

                analyseUserOptStat(mLoc, "作品", "", "1", 0, null);
                break;
            case 2:
                mLoc = parentLoc + "|" + "收藏";
                if (mLikeResult == null || mLikeResult.isEmpty()) {
                    this.requestLike(true, true);
                } else {
                    showLike();
                }

                if (mDownLoadingAdapter != null && mDownLoadingAdapter != mLikeAdapter) {
                    stopDownload();
                    mDownLoadingAdapter.setDownLoadingIndex(-1);
                }

                analyseUserOptStat(mLoc, "收藏", "", "1", 0, null);
                break;
            case 3:
                // Page 3 is the local tab for nonzero set types and the history tab for type 0.
                if (mSetType != 0) {
                    mLoc = parentLoc + "|" + "本地";
                    if (mAudioInfos == null || mAudioInfos.isEmpty()) {
                        doScan();
                    }
                    showLocal();
                    analyseUserOptStat(mLoc, "本地", "", "1", 0, null);
                } else {
                    mLoc = parentLoc + "|" + "历史";
                    if (mHisResult == null || mHisResult.isEmpty()) {
                        this.requestHistory(true, true);
                    } else {
                        showHistory();
                    }

                    if (mDownLoadingAdapter != null && mDownLoadingAdapter != mHisAdapter) {
                        stopDownload();
                        mDownLoadingAdapter.setDownLoadingIndex(-1);
                    }

                    analyseUserOptStat(mLoc, "历史", "", "1", 0, null);
                }
                break;
            case 4:
                mLoc = parentLoc + "|" + "历史";
                if (mHisResult == null || mHisResult.isEmpty()) {
                    this.requestHistory(true, true);
                } else {
                    showHistory();
                }

                if (mDownLoadingAdapter != null && mDownLoadingAdapter != mHisAdapter) {
                    stopDownload();
                    mDownLoadingAdapter.setDownLoadingIndex(-1);
                }

                analyseUserOptStat(mLoc, "历史", "", "1", 0, null);
                break;
            default:
                break;
        }

        setTabState(pageIndex);
        mSelPageIndex = pageIndex;
    }

    @Override
    protected void handleOtherCommand(int what) {

        // Codes 20, 21 and 22 reload make, like and recommend with a wait dialog. These are the
        // codes onClick passes to login for those tabs.
        super.handleOtherCommand(what);

        switch (what) {
            case 20:
                this.requestMake(true, true);
                break;
            case 21:
                this.requestLike(true, true);
                break;
            case 22:
                this.queryRecommedRes(true, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void notifySetColorRingAdapter() {
        // Filters the loaded lists again and redraws them. A list emptied by filtering fetches its
        // next page only while its tab is on screen. The make list still passes isHandler true, so
        // for set type 0 it is redrawn without filtering.
        if (mMakeAdapter != null && mMakeResult != null && !CollectionUtils.isEmpty(mMakeResult.mResItems)) {
            filterRingWorksResult(mMakeResult.mResItems, true);
            if (CollectionUtils.isEmpty(mMakeResult.mResItems) && mViewPager.getCurrentItem() == 1) {
                requestMake(false, true);
            }
            mMakeAdapter.notifyDataSetChanged();
        }
        if (mLikeAdapter != null && mLikeResult != null && !CollectionUtils.isEmpty(mLikeResult.mResItems)) {
            filterRingWorksResult(mLikeResult.mResItems, false);
            if (CollectionUtils.isEmpty(mLikeResult.mResItems) && mViewPager.getCurrentItem() == 2) {
                requestLike(false, true);
            }
            mLikeAdapter.notifyDataSetChanged();
        }
        if (mRecommendAdapter != null && mRecommendResult != null && !CollectionUtils.isEmpty(mRecommendResult.wks)) {
            filterRingWorksResult(mRecommendResult.wks, false);
            if (CollectionUtils.isEmpty(mRecommendResult.wks) && mViewPager.getCurrentItem() == 0) {
                queryRecommedRes(false, true);
            }
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    private void setEmptyViewVisilivbity(boolean visible, int resId) {
        // resId is a tab number (0 recommend, 1 make, 2 like, 4 history), not a resource id.
        // Showing inflates the retry view on first use, registers clicks and hides the empty
        // layout and list, and also records an error-view statistic. Hiding touches only the retry
        // view, leaving callers such as showMake to choose what else to show.
        if (visible) {
            EventStatUtils.onErrorViewShown(mActivity, getClass().getSimpleName());
            switch (resId) {
                case 0:
                    if (mRecEmptyView == null) {
                        mRecEmptyView = mRecVS.inflate();
                        mRecVS = null;
                        mRecEmptyView.setOnClickListener(this);
                    }
                    mRecEmptyView.setVisibility(View.VISIBLE);
                    mRecEmptyLayout.setVisibility(View.GONE);
                    mRecommendListView.setVisibility(View.GONE);
                    break;
                case 1:
                    if (mMakeEmptyView == null) {
                        mMakeEmptyView = mMakeVS.inflate();
                        mMakeVS = null;
                        mMakeEmptyView.setOnClickListener(this);
                    }
                    mMakeEmptyView.setVisibility(View.VISIBLE);
                    mMakeEmptyLayout.setVisibility(View.GONE);
                    mMakeListView.setVisibility(View.GONE);
                    break;
                case 2:
                    if (mLikeEmptyView == null) {
                        mLikeEmptyView = mLikeVS.inflate();
                        mLikeVS = null;
                        mLikeEmptyView.setOnClickListener(this);
                    }
                    mLikeEmptyView.setVisibility(View.VISIBLE);
                    mLikeEmptyLayout.setVisibility(View.GONE);
                    mLikeListView.setVisibility(View.GONE);
                    break;
                case 4:
                    if (mHisEmptyView == null) {
                        mHisEmptyView = mHisVS.inflate();
                        mHisVS = null;
                        mHisEmptyView.setOnClickListener(this);
                    }
                    mHisEmptyView.setVisibility(View.VISIBLE);
                    mHisEmptyLayout.setVisibility(View.GONE);
                    mHisListView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            switch (resId) {
                case 0:
                    if (mRecEmptyView != null) {
                        mRecEmptyView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (mMakeEmptyView != null) {
                        mMakeEmptyView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (mLikeEmptyView != null) {
                        mLikeEmptyView.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    if (mHisEmptyView != null) {
                        mHisEmptyView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page without a wait dialog. When no request is sent (no more
        // pages, not logged in, unsupported type), the tab's *_COMPLETE message is posted and
        // handled in handleMessage.
        if (refreshView == mMakeListView) {
            if (!this.requestMake(false, false)) {
                mHandler.sendEmptyMessage(MAKE_COMPLETE);
            }
        } else if (refreshView == mRecommendListView) {
            if (!this.queryRecommedRes(false, false)) {
                mHandler.sendEmptyMessage(REC_COMPLETE);
            }
        } else if (refreshView == mLikeListView) {
            if (!this.requestLike(false, false)) {
                mHandler.sendEmptyMessage(LIKE_COMPLETE);
            }
        } else if (refreshView == mHisListView) {
            if (!requestHistory(false, false)) {
                mHandler.sendEmptyMessage(HIS_COMPLETE);
            }
        }

    }

    @Override
    protected void handleMessage(Message msg) {
        // SERACH_NO_TEXT_OPERATE restores the full local list and hides the empty hint and clear
        // button. SEARCH_FLITER_END applies the filter result carried in msg.obj.
        super.handleMessage(msg);
        switch (msg.what) {
            // 重置ListView定位
            case MSG_RESET_LISTVIEW_POSITION:
                resetListViewPosition();
                break;
            case MAKE_COMPLETE:
                mMakeListView.j();
                break;
            case LIKE_COMPLETE:
                mLikeListView.j();
                break;
            case REC_COMPLETE:
                mRecommendListView.j();
                break;
            case HIS_COMPLETE:
                mHisListView.j();
                break;
            case SERACH_NO_TEXT_OPERATE:
                reInitList();
                mLocalListView.setVisibility(View.VISIBLE);
                mLocalEmptyView.setVisibility(View.GONE);
                if (mClearEditView != null) {
                    mClearEditView.setVisibility(View.GONE);
                }
                break;
            case SEARCH_FLITER_END:
                onFliteSuccess(msg);
                break;
            default:
                break;
        }

    }

    /**
     * 重置定位
     */
    private void resetListViewPosition() {
        // Picks the playing list by mPlayType.
        ListView listView = null;
        int height = 0;
        switch (mPlayType) {
            case 0:
                height = mRecommendListView.getHeight();
                listView = mRecommendListView.getRefreshableView();
                break;
            case 1:
                height = mMakeListView.getHeight();
                listView = mMakeListView.getRefreshableView();
                break;
            case 2:
                height = mLikeListView.getHeight();
                listView = mLikeListView.getRefreshableView();
                break;
            case 3:
                height = mLocalListView.getHeight();
                listView = mLocalListView;
                break;
            case 4:
                height = mHisListView.getHeight();
                listView = mHisListView.getRefreshableView();
                break;
            default:
                break;
        }

        // Nothing scrolls while no tab is playing or the list has no height yet; otherwise
        // scrollListView gets the list, its height and a fixed 62.
        if (listView != null && height != 0) {
            scrollListView(listView, height, 62);
        }
    }

    // 铃声下载回调开始
    @Override
    public void onDownloadStarted(WebMusicItem webMusic) {
        // Marks the row as downloading (state 1) with zero progress on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDownLoadingAdapter != null) {
                    mDownLoadingAdapter.setDownloadState(1);
                    mDownLoadingAdapter.updateDownloadProgress(0, 0);
                    mDownLoadingAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onProgress(final WebMusicItem webMusic) {
        // Sizes are read on the calling thread.
        if (webMusic != null && mActivity != null && mDownLoadingAdapter != null) {
            final int currentDownloadingSize = webMusic.getCurrentDownloadingSize();
            final int fileLength = webMusic.getFileLength();
            LogUtil.log("XXXXX", "进度：" + currentDownloadingSize + "/" + fileLength);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The update is applied on the UI thread only when the callback's URL matches
                    // mMusicItem, ignoring case, and the adapter is still in state 1. This drops
                    // updates from a cancelled earlier task and from a download paused to state 2.
                    if (webMusic.getFileDownloadUrl().equalsIgnoreCase(mMusicItem.getFileDownloadUrl())) {
                        if (mDownLoadingAdapter != null
                                && mDownLoadingAdapter.getDownloadState() == 1) {
                            mDownLoadingAdapter.updateDownloadProgress(currentDownloadingSize, fileLength);
                        }
                    }
                }
            });
        }
    }

    public void onProgressMax() {
    }

    @Override
    public void onError(final boolean isDownloadError) {
        if (mDownLoadingAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownLoadingAdapter.updateDownloadProgress(0, 0);
                    mDownLoadingAdapter.setDownloadState(0);
                    mDownLoadingAdapter.setDownLoadingIndex(-1);
                    LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
                    if (isDownloadError) {
                        toast(R.string.system_busy, "SearchResultViewEntity::4");
                    } else {
                        toast(R.string.network_disable_please_check_it, "SearchResultViewEntity::7");
                    }
                }
            });
        }
    }

    @Override
    public void onSdcardSpaceError() {
        // Same reset as onError, with a storage-space message.
        if (mDownLoadingAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownLoadingAdapter.updateDownloadProgress(0, 0);
                    mDownLoadingAdapter.setDownloadState(0);
                    mDownLoadingAdapter.setDownLoadingIndex(-1);
                    LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                    toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
                }
            });
        }
    }

    @Override
    public void onSdcardInvalid() {
        // Same reset as onError, with a storage-check message.
        if (mDownLoadingAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownLoadingAdapter.updateDownloadProgress(0, 0);
                    mDownLoadingAdapter.setDownloadState(0);
                    mDownLoadingAdapter.setDownLoadingIndex(-1);
                    LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                    toast(R.string.please_check_sd, "SearchResultViewEntity::6");
                }
            });
        }
    }

    @Override
    public void onDownloadCompleted() {
        // Resets the row first. startSetRingtone then does the type-specific work.
        if (mDownLoadingAdapter != null && mMusicItem != null && mActivity != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownLoadingAdapter.setDownloadState(0);
                    mDownLoadingAdapter.setDownLoadingIndex(-1);
                    mDownLoadingAdapter.updateDownloadProgress(0, 0);
                    mDownLoadingAdapter.notifyDataSetChanged();

                    // The file is then looked up at the ring directory followed by the file name.
                    String fileName = mMusicItem.getFileName();
                    String filePath = RingDirHelper.getInstance().getRingDir() + fileName;
                    File file = new File(filePath);
                    if (file.exists()) {
                        startSetRingtone(file, fileName, filePath);
                    } else {
                        // 此分支理论上不会走
                        LogUtil.log("devuser", "不应该到这里，这是一个BUG");
                    }
                }
            });
        }
    }
    // 铃声下载回调结束

    /**
     * 有待返回的本地路径时返回带路径的Intent
     */
    @Override
    public Intent getResultIntent() {
        // A pending path gives a new Intent carrying it under SETTING_RING_PATH; otherwise the
        // base-class result is returned.
        if (StringUtils.isEmpty(mPendingSetPath)) {
            return super.getResultIntent();
        } else {
            return new Intent().putExtra(SETTING_RING_PATH, mPendingSetPath);
        }
    }

    /**
     * 铃声开始设置，根据设置类型执行相应的方法
     */
    private void startSetRingtone(File file, String fileName, String filePath) {
        // The default toast ids are the notification ones, since the type 4 branch sets none of
        // its own.
        boolean result = false;
        int okId = R.string.set_notifi_success;
        int failId = R.string.set_notifi_failed;
        String title = null;
        // The title drops the last extension. Example: "song.mp3" gives "song"; a name without a
        // dot, or whose only dot is at index 0, stays whole.
        int tagPos = fileName.lastIndexOf('.');
        if (tagPos > 0) {
            title = fileName.substring(0, tagPos);
        } else {
            title = fileName;
        }

        // 2为闹钟，3为短信，4为通知，5为返回路径给调用方，其它为来电铃声
        if (mSetType == 2) {
            result = RingtoneUtils.setAlarmRing(mActivity, file.getAbsolutePath(), title,
                    AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
            okId = R.string.set_alarm_success;
            failId = R.string.set_alarm_failed;
            if (result && mSetLocalRing != null) {
                analyseSetEvent(mCurResType, mSetLocalRing, "105", mCurPos);
            }
        } else if (mSetType == 3) {
            result = RingtoneUtils.setSmsRing(mActivity, file.getAbsolutePath(), title,
                    AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
            okId = R.string.set_sms_success;
            failId = R.string.set_sms_failed;
            if (result && mSetLocalRing != null) {
                analyseSetEvent(mCurResType, mSetLocalRing, "107", mCurPos);
            }
        } else if (mSetType == 4) {
            result = RingtoneUtils.setNotifyRing(mActivity, file.getAbsolutePath(), title,
                    AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
            if (result && mSetLocalRing != null) {
                analyseSetEvent(mCurResType, mSetLocalRing, "113", mCurPos);
            }
        } else if (mSetType == 5) {
            if (mSetLocalRing != null) {
                analyseSetEvent(mCurResType, mSetLocalRing, "116", mCurPos);
            }
            mPendingSetPath = file.getAbsolutePath();
            mActivity.setResult(Activity.RESULT_OK, getResultIntent());
            mActivity.finish();
            return;
        } else {
            // Call ring: with a contact, the contact's ringtone is set and the local contact list
            // updated, and a contact without id counts as failure. Without a contact, the default
            // ringtone is set, contacts are refreshed and RingCheckupDialog opened with the ring's
            // id and URL.
            if (mContactInfo != null) {
                if (mContactInfo.getId() == null) {
                    result = false;
                } else {
                    result = RingtoneUtils.setContactRingtone(mActivity, file.getAbsolutePath(), title, mContactInfo.getId(),
                            AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                }
                if (result) {
                    updateContactList(file.getAbsolutePath(), title);
                }
            } else {
                result = RingtoneUtils.setRingtone(mActivity, file.getAbsolutePath(), title,
                        AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                if (result) {
                    ContactDataManager.getInstance().refreshContacts();
                    RingCheckupDialog.show(mActivity, title, mSetLocalRing.getId(), mSetLocalRing.getAudioUrl(), true);
                }
            }
            okId = R.string.set_special_ringring_success;
            // A named contact ends here with onSetOK or a failure toast, skipping
            // updateDownloadTimes and its set-history report.
            if (mContactInfo != null && !StringUtils.isEmpty(mContactInfo.mName)) {
                if (result) {
                    onSetOK(file.getAbsolutePath(), title);
                    return;
                } else {
                    toast(R.string.set_ringring_failed);
                    LogUtil.log("toast", "SelectRingViewEntity::11");
                    return;
                }
            }
            if (result && mSetLocalRing != null) {
                analyseSetEvent(mCurResType, mSetLocalRing, "103", mCurPos);
            }
            failId = R.string.set_ringring_failed;
        }

        // ----------对具体的设置分支进行处理 --------------//
        updateDownloadTimes(result, okId, failId, title, file);
    }

    /**
     * 上报设置记录并提示设置结果
     */
    private void updateDownloadTimes(boolean result, int okId, int failId, String title, File file) {
        // A failure shows failId, except for type 5, and returns. A success reports the set for
        // mSetLocalRing, shows okId as a long toast (except type 5) and calls onSetOK.
        if (!result) {
            if (mSetType != 5) {
                toast(failId, "SelectRingViewEntity::11");
            }
            return;
        }

        if (mSetLocalRing != null) {
            // The channel uses the same set type mapping as requestHistory: 1 gives "1", 3 gives
            // "2", 2 gives "3", 4 gives "4". Other types keep "1".
            String channle = "1";
            if (mSetType == 1) {
                channle = "1";
            } else if (mSetType == 3) {
                channle = "2";
            } else if (mSetType == 2) {
                channle = "3";
            } else if (mSetType == 4) {
                channle = "4";
            }
            SetHisAndCheckRingRequest req = new SetHisAndCheckRingRequest(
                    channle, false, mSetLocalRing.getId(), null,
                    null);
            HttpRequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            if (requestQueue != null) {
                // The request goes on the shared application queue with no listener, so its
                // outcome is not observed. A null queue skips the report.
                requestQueue.add(req, null, null,
                        null);
            }
        }

        if (mSetType != 5) {
            Toast.makeText(MyApplication.getInstance(), okId, Toast.LENGTH_LONG).show();
        }
        onSetOK(file.getAbsolutePath(), title);
    }

    //搜索功能的相关变换
    @Override
    public void onFilterResult(List<AudioInfo> list) {
        // Called from the filter thread. An undelivered earlier result is removed, so only the
        // latest filter reaches onFliteSuccess on the handler.
        mHandler.removeMessages(SEARCH_FLITER_END);
        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_FLITER_END, list));
    }

    private void onFliteSuccess(Message msg) {
        // An empty result hides the list and shows the empty hint, but leaves mAudioInfos as it
        // was. A non-empty result stops playback, copies the matches into mAudioInfos, notifies
        // the adapter and scrolls to the top.
        ArrayList<AudioInfo> list = (ArrayList<AudioInfo>) msg.obj;
        if (list.isEmpty()) {
            mLocalListView.setVisibility(View.GONE);
            mLocalEmptyView.setVisibility(View.VISIBLE);
        } else {
            stopPlayer();
            mLocalListView.setVisibility(View.VISIBLE);
            mLocalEmptyView.setVisibility(View.GONE);
            mAudioInfos.clear();
            mAudioInfos.addAll(list);
            mLocalAdapter.notifyDataSetChanged();
            mLocalListView.setSelection(0);
        }
    }
    /**
     * 登录成功执行此函数
     */
    @Override
    protected void onPhoneLoginSuccess() {
        // Only the history tab reloads after login: page 3 for type 0, page 4 otherwise.
        super.onPhoneLoginSuccess();
        if ((mViewPager.getCurrentItem() == 3 && mSetType == 0)
                || mViewPager.getCurrentItem() == 4) {
            requestHistory(true, true);
        }
    }

    /**
     * 绑定成功时
     */
    @Override
    protected void bindCallerSuccess() {
        // History is reloaded on each successful bind, whichever page is shown.
        super.bindCallerSuccess();
        requestHistory(true, true);
    }

    /**
     * 返回键时给调用方提供默认返回值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears any pending path, so getResultIntent falls back to the base-class result.
        // RESULT_OK is set with it before the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPendingSetPath = null;
            mActivity.setResult(Activity.RESULT_OK, getResultIntent());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 播放索引的变化，播放状态的变化
     */

    @Override
    public void onPlayIndexChanged(PlayListItem playListItem, int playCategory, int index,
                                   final PlayableItem item, boolean autoplay) {
        // Controller callback for a new item. It records tab, index and item, refreshes the row
        // markers, and sends a play statistic with operation "2" for auto play and "63" otherwise.
        mPlayType = playCategory;
        mCurPlayCategory = playCategory;
        mCurPlayIndex = index;
        mCurPlayItem = item;
        startPlayStartStatues();
        if (playListItem instanceof RingResItem) {
            analyseRingOptStat((RingResItem) playListItem, autoplay ? "2" : "63", index);
        } else if (playListItem instanceof AudioInfo) {
            RingResExt et = new RingResExt();
            et.ringname = ((AudioInfo) playListItem).mName;
            et.audiourl = ((AudioInfo) playListItem).mPath;
            et.singername = ((AudioInfo) playListItem).mSinger;
            analyseUserOptStat(mLoc, ((AudioInfo) playListItem).mName, NewStat.OBJTYPE_RING, autoplay ? "2" : "63", index, et);
        }
    }

    /**
     * 播放停止
     */
    @Override
    public void onPlayerStop() {
        // Clears the marker of the playing tab, or of the make, recommend, like and local tabs
        // when no tab is recorded. Case 3 does nothing for set type 0, which has no local adapter.
        // mPlayType is reset to -1 at the end.
        switch (mPlayType) {
            case 0:
                if (mRecommendAdapter != null) {
                    mRecommendAdapter.setPlayIndex(-1);
                    mRecommendAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayIndex(-1);
                    mMakeAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (mLikeAdapter != null) {
                    mLikeAdapter.setPlayIndex(-1);
                    mLikeAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (mSetType == 0) {
                    break;
                }
                if (mLocalAdapter != null) {
                    mLocalAdapter.setPlayIndex(-1);
                    mLocalAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
                if (mHisAdapter != null) {
                    mHisAdapter.setPlayIndex(-1);
                    mHisAdapter.notifyDataSetChanged();
                }
                break;
            default:
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayIndex(-1);
                    mMakeAdapter.notifyDataSetChanged();
                }
                if (mRecommendAdapter != null) {
                    mRecommendAdapter.setPlayIndex(-1);
                    mRecommendAdapter.notifyDataSetChanged();
                }
                if (mLikeAdapter != null) {
                    mLikeAdapter.setPlayIndex(-1);
                    mLikeAdapter.notifyDataSetChanged();
                }
                if (mSetType != 0) {
                    if (mLocalAdapter != null) {
                        mLocalAdapter.setPlayIndex(-1);
                        mLocalAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        mPlayType = -1;
    }

    @Override
    public void onPlayerStart(int arg0) {

        // A value of 2 notifies ConfigHelper of an auto-play start. The playing list is scrolled
        // 500 ms later through MSG_RESET_LISTVIEW_POSITION.
        if (2 == arg0) {
            AdManager.getInstance();
            ConfigHelper.onAutoPlayStart();
        }

        startPlayStartStatues();
        mHandler.sendEmptyMessageDelayed(MSG_RESET_LISTVIEW_POSITION, 500);
    }


    private void startPlayStartStatues() {
        // Puts mCurPlayIndex on the playing tab's adapter and -1 on the other adapters. For an
        // unknown mPlayType all markers are cleared. The markers take effect when the adapters
        // next redraw.
        switch (mPlayType) {
            case 0: {
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayIndex(-1);
                }
                if (mRecommendAdapter != null) {
                    mRecommendAdapter.setPlayIndex(mCurPlayIndex);
                }
                if (mLikeAdapter != null) {
                    mLikeAdapter.setPlayIndex(-1);
                }
                if (mSetType != 0) {
                    if (mLocalAdapter != null) {
                        mLocalAdapter.setPlayIndex(-1);
                    }
                }
            }
            break;
            case 1: {
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayIndex(mCurPlayIndex);
                }
                if (mRecommendAdapter != null) {
                    mRecommendAdapter.setPlayIndex(-1);
                }
                if (mLikeAdapter != null) {
                    mLikeAdapter.setPlayIndex(-1);
                }
                if (mSetType != 0) {
                    if (mLocalAdapter != null) {
                        mLocalAdapter.setPlayIndex(-1);
                    }
                }
            }
            break;
            case 2: {
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayIndex(-1);
                }
                if (mRecommendAdapter != null) {
                    mRecommendAdapter.setPlayIndex(-1);
                }
                if (mLikeAdapter != null) {
                    mLikeAdapter.setPlayIndex(mCurPlayIndex);
                }
                if (mSetType != 0) {
                    if (mLocalAdapter != null) {
                        mLocalAdapter.setPlayIndex(-1);
                    }
                }
            }
            break;
            case 3: {
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayIndex(-1);
                }
                if (mRecommendAdapter != null) {
                    mRecommendAdapter.setPlayIndex(-1);
                }
                if (mLikeAdapter != null) {
                    mLikeAdapter.setPlayIndex(-1);
                }
                if (mSetType != 0) {
                    if (mLocalAdapter != null) {
                        mLocalAdapter.setPlayIndex(mCurPlayIndex);
                    }
                }
            }
            break;
            case 4: {
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayIndex(-1);
                }
                if (mRecommendAdapter != null) {
                    mRecommendAdapter.setPlayIndex(-1);
                }
                if (mLikeAdapter != null) {
                    mLikeAdapter.setPlayIndex(-1);
                }
                if (mSetType != 0) {
                    if (mLocalAdapter != null) {
                        mLocalAdapter.setPlayIndex(-1);
                    }
                }

                if (mHisAdapter != null) {
                    mHisAdapter.setPlayIndex(mCurPlayIndex);
                }

            }
            break;
            default: {

                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayIndex(-1);
                }
                if (mRecommendAdapter != null) {
                    mRecommendAdapter.setPlayIndex(-1);
                }
                if (mLikeAdapter != null) {
                    mLikeAdapter.setPlayIndex(-1);
                }
                if (mSetType != 0) {
                    if (mLocalAdapter != null) {
                        mLocalAdapter.setPlayIndex(-1);
                    }
                }

            }
            break;
        }
    }

    @Override
    public void onPlayerError2(String error) {
        // A local file error only shows a toast and keeps mPlayType. For other tabs every marker
        // is cleared and mPlayType reset to -1.
        if (mPlayType == 3) {
            toast("歌曲无法播放，格式不支持或者文件不存在");
        } else {
            mPlayType = -1;
            if (mMakeAdapter != null) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (mRecommendAdapter != null) {
                mRecommendAdapter.setPlayIndex(-1);
            }
            if (mLikeAdapter != null) {
                mLikeAdapter.setPlayIndex(-1);
            }
            if (mLocalAdapter != null) {
                mLocalAdapter.setPlayIndex(-1);
            }
            if (mSetType != 0) {
                if (mLocalAdapter != null) {
                    mLocalAdapter.setPlayIndex(-1);
                }
            }
            if (mHisAdapter != null) {
                mHisAdapter.setPlayIndex(-1);
            }
        }
    }

    @Override
    public boolean canPlayNext(int arg0) {
        // The controller asks this before moving to the next item; the answer is always
        // mSupportAutoNext.
        return mSupportAutoNext;
    }

    @Override
    public void askIsContinuallyPlayAtPhoneNet() {
        // The confirmation for continuous play on a mobile network is delegated to
        // AutoNextDialogHelper with this screen's controller.
        AutoNextDialogHelper.show(mActivity, mPlayerController);
    }
}
