/*
 * Search-result screen: it reads a SearchKey, or a ready-made voice-search result, from its
 * arguments and requests the first page of ring results. It shows the rings in a pull-to-refresh
 * list, a zero-result panel, or a retry panel offering default keyword labels. The search button,
 * the IME search action, suggestion taps, label taps, the retry button and the tolerance header
 * all end in startSearch and then requestRing. The reply returns through mRequestListener to
 * onSearchRingResult and then initLayout, while pulling at the list end pages through
 * requestMoreRing and onSearchMoreResult, merging each page into mRingResult. Row callbacks from
 * SearchRingListAdapter drive playback through PlayerController2, likes through the shared
 * HttpRequestQueue, and MusicDownloadTask downloads whose callbacks hop back to the UI thread.
 * mKeyWord, mFromType, mLenovoPos and mIsTole are shared state that the statistics builders read.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.ads.AdManager;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.ConfigHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.control.dialog.RiskCopyrightDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.control.network.SearchMatchRequest;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultListener;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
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
import com.iflytek.stat.SearchRingExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.UserExt;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.SearchFeedbackActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.recommend.RecommendHelper;
import com.iflytek.ui.helper.FileSaveHelper;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.MemberHelper;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.search.SearchLabelAdapter;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.PageStatUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 */
@SuppressLint("InflateParams")
public class SearchResultViewEntity extends BaseBLIVFragment implements
        View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        SetRingtoneSuccessDialog.SetRingtoneCallback,
        MusicDownloadTask.MusicDownloadListener, AutoNextListener,
        SearchLabelAdapter.OnSearchKeyWordsListener,
        SearchRingListAdapter.OnSearchRingClickListener,
        HttpRequestQueue.HttpRequestListener {

    /**
     * Posted by mLoadRunnable once mDefaultList is filled; handleMessage then binds the default
     * labels to mRetrySearchListView.
     */
    public static final int MSGID_LOADCACHE_COMPLETE = 100400;
    /**
     * Boolean extra set to true in the result intent when the search button is pressed with a
     * blank box and the screen closes.
     */
    public static final String EXIT_SERACHLABEL = "exit_searchlabel";
    /**
     * Posted by onRefresh when no further page can be requested, so handleMessage can end the pull
     * indicator.
     */
    public static final int MSG_REFRESH_COMPLETE = 100100;
    /**
     * Modulus for mProgressTick, which onProgress cycles through 0, 1, 2, 3, 4 and back to 0.
     */
    public static final int PROGRESS_STEP = 5;
    /**
     * Request code of the first-page search, also passed as the wait-dialog id so onCancel can map
     * a cancelled dialog back to this request.
     */
    private static final int SEARCH_RING_REQUEST_CODE = -1;
    /**
     * Request code of follow-up page requests; only mRequestMoreListener reacts to it.
     */
    private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;
    /**
     * Request code used when opening the feedback screen; onActivityResult reads the "detailplay"
     * extra under this code to restore playback state.
     */
    public static final int ACTIVITYRESULT_QUERY_DETAIL = 101;
    /**
     * Sent one second after a like request succeeds; handleMessage turns it into likeRingOk.
     */
    public static final int MSGID_LOVE_RING_TOAST = 100200;
    /**
     * Sent 500 ms after playback starts so scrollListView can bring the playing row into view.
     */
    public static final int MSGID_PLAY_CONTINUALLY_SCROLL = 100202;
    /**
     * Sent one second after likeRingOk shows its dialog, to dismiss that dialog again.
     */
    public static final int MSGID_DISMISS_DLG = 100203;
    /**
     * Sent 100 ms after createView when a finished result came in the arguments; handled by
     * onLoadData.
     */
    public static final int MSGID_LOADDATA = 100204;

    /**
     * Box text taken at the last startSearch; it is the cache key, the statistics keyword and the
     * retry keyword, and it can differ from the keyword actually sent, for example a suggestion's
     * keyword.
     */
    private String mKeyWord;
    private ListHistoryEditText mEditText;
    /**
     * queryHelper runs the first-page request and queryMoreHelper the current page request; each
     * is cancelled and nulled on its own.
     */
    private QueryHelper queryHelper, queryMoreHelper;
    /**
     * mRingResult is the list bound to the adapter, with later pages merged into it;
     * mTempRingResult is reset to null by each startSearch and set only when that search yields
     * rings.
     */
    private SearchRingResult mRingResult, mTempRingResult;
    private PullToRefreshListView mRefreshView;
    private SearchRingListAdapter mAdapter;
    private View mSearchFailedLayout;
    private TextView mSearchFailedView;
    private View mRetryBtn;
    private View mFeedBackLayout, mSeekRingBtn, mClearBtn;
    private TextView mListHeader;
    /**
     * Records whether mListHeader is attached, so initLayout adds it at most once and removes it
     * only when present.
     */
    private boolean mHasHeader;
    /**
     * One-shot gate for suggestion requests: while false, the next text change only re-arms it
     * instead of querying.
     */
    private boolean mCanShowAssociate;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either broadcast reloads the first-page ad; the receiver is registered at the end of
            // createView and unregistered in onDestroy.
            if (KuRingManagerService.diyStatusAction.equals(action) || "mv_member_state_changed".equals(action)) {
                loadAD(0);
            }
        }
    };

    /**
     * 进入界面来源
     */
    private int mFromType;
    /**
     * mLenovoPos holds a tapped default-label position as text; when set, the statistics builders
     * also send the current box text.
     */
    private String mLenovoPos, mPsrc, mRequestUrl;
    /**
     * Set only when the screen was opened with a request_url; requestRing then attaches that url
     * as sfid for the same keyword, and onSearchRingResult skips statistics for it.
     */
    private SearchKey mMsgSearchKey;
    /**
     * mDownloadingItem is the ring the download callbacks work on; mEnjoyRingMark is the ring a
     * like toggle applies to, kept across a login round trip.
     */
    private RingResItem mDownloadingItem, mEnjoyRingMark;
    private SetLocalRingDialog mSetLocalRingDlg;
    /**
     * Created on the first play and re-pointed whenever a new search replaces
     * mRingResult.mRingList.
     */
    private PlayerController2 mPlayerController;
    private BaseResultListener.ProtocolResponseListener mRequestListener = new BaseResultListener.ProtocolResponseListener() {

        @Override
        public void onVolleyResponse(final BaseResult r, int requestId, boolean failed,
                                     ServerInfo serverInfo) {
            // Only the first-page request code is handled; other codes are ignored.
            switch (requestId) {
                case SEARCH_RING_REQUEST_CODE: // 搜索彩铃结果
                    // The wait dialog closes before the result is handled, on success and failure
                    // alike.
                    dismissWaitDialog();
                    SearchRingResult mResult = null;
                    if (!failed && r != null) {
                        mResult = (SearchRingResult) r;
                        onSearchRingResult(mResult, false, serverInfo);
                    } else {
                        // A failed or empty reply is passed as null with networkFailue true, which
                        // lets onSearchRingResult fall back to the cached result for mKeyWord.
                        onSearchRingResult(mResult, true, serverInfo);
                    }
                    break;
            }
        }
    };
    private BaseResultListener.ProtocolResponseListener mRequestMoreListener = new BaseResultListener.ProtocolResponseListener() {

        @Override
        public void onVolleyResponse(final BaseResult r, int requestId, boolean failed,
                                     ServerInfo serverInfo) {

            switch (requestId) {
                case SEARCH_MORE_RING_REQUEST_CODE: // 彩铃多请求几页
                    if (!failed && r != null) {
                        // The flag is cleared in both branches before handling, so a later pull
                        // can request the next page even after an error.
                        mIsRequestingMore = false;
                        SearchRingResult mResult = (SearchRingResult) r;
                        onSearchMoreResult(mResult, serverInfo);
                    } else {
                        mIsRequestingMore = false;
                        // A null result still ends the refresh indicator and records a failed
                        // paging statistic.
                        onSearchMoreResult(null, serverInfo);
                    }
                    break;
            }
        }
    };
    private Runnable mLoadRunnable = new Runnable() {

        @Override
        public void run() {
            // Uses the first four cached hot keywords when at least four exist; with fewer, or
            // none cached, the four built-in labels from initDataList are used. For example, six
            // cached words give the first four.
            QueryKeywordsResult queryKeywordsResult = CacheForEverHelper.getKeywordsResult();
            if (queryKeywordsResult != null && queryKeywordsResult.size() >= 4) {
                // subList returns a view backed by the cached list, not a separate copy.
                mDefaultList = queryKeywordsResult.getList().subList(0, 4);
            } else {
                mDefaultList = initDataList();
            }

            // The labels are handed back through mHandler, so the adapter is built in
            // handleMessage rather than inside this runnable.
            mHandler.sendEmptyMessage(MSGID_LOADCACHE_COMPLETE);
        }

    };

    @Override
    protected String formatAudioCacheFileName(Object item) {
        // A null item has no cache name; any other item is cast to RingResItem.
        if (item == null) {
            return null;
        }
        return formatPlayCacheFileByRingItem((RingResItem) item);
    }

    @Override
    protected PlayableItem createPlayableItem(Object itemObj, String localFilePath) {
        // A null item yields no playable item; any other item is cast to RingResItem.
        if (itemObj == null) {
            return null;
        }
        return createPlayableItemByRingItem(((RingResItem) itemObj), localFilePath);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1,
                                            int index2) {
        // Two items match only when they are the same object and index2 is the current play index;
        // with an adapter bound, that index must also equal the adapter's playing index.
        boolean equal = (item1 == item2 && index2 == mCurPlayIndex);
        if (equal && mAdapter != null) {
            equal = (mCurPlayIndex == mAdapter.getPlayingIndex());
        }
        return equal;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present and carry "search_key", because its mFmtedName is read right
        // away.
        Bundle data = getArguments();
        mVoiceSearch = data.getBoolean("key_is_voice", false);
        mFromType = data.getInt("from_type", 1);
        mSearchKey = (SearchKey) data.getSerializable("search_key");

        mKeyWord = mSearchKey.mFmtedName;

        // A voice search can hand over a finished result; it then replaces the initial network
        // search through the MSGID_LOADDATA branch below.
        SearchRingResult keyVoiceSearchResult = (SearchRingResult) data.getSerializable("keyvoicesearchresult");
        if (keyVoiceSearchResult != null) {
            mRingResult = keyVoiceSearchResult;
            mRingResult.mKeyStr = mKeyWord;
        }
        mPsrc = data.getString("key_psrc");
        mRequestUrl = data.getString("request_url");
        // A request_url marks a preset search, so this key is remembered for the sfid check in
        // requestRing.
        if (StringUtils.isNotEmpty(mRequestUrl)) {
            mMsgSearchKey = mSearchKey;
        }
        mLenovoPos = data.getString("lenovo_pos");
        // Suggestions start enabled; various search paths later switch the gate off for one
        // change.
        mCanShowAssociate = true;
        mInputOnAsi = data.getString("asi_input");

        mLoc = data.getString("tag_loc");
        // Appends this screen's name to the incoming location path used by the statistics calls.
        mLoc = mLoc + "|搜索结果";
        mLocName = "搜索结果";
        mLocType = NewStat.LOCTYPE_SEARCH;

        View view = inflater.inflate(R.layout.search_result, null);

        mEditText = (ListHistoryEditText) view.findViewById(R.id.search_edit);
        ListView associateList = (ListView) view.findViewById(R.id.history_text_listview);

        // The suggestion popup draws into associateList; a threshold of 1 lets it react from the
        // first typed character.
        mEditText.setAdapterView(associateList);
        mEditText.setOnItemClickListener(mItemClickListener);
        mEditText.setThreshold(1);
        mClearBtn = view.findViewById(R.id.clear_edit);
        mClearBtn.setOnClickListener(this);

        mSearchBtn = (TextView) view.findViewById(R.id.search_btn);

        // A preset keyword fills the box, shows the clear button and labels the button as search.
        if (StringUtils.isNotEmpty(mKeyWord)) {
            mEditText.setText("");
            mEditText.append(mKeyWord);
            mClearBtn.setVisibility(View.VISIBLE);
            mEditText.requestFocus();
            mSearchBtn.setText("搜索");

        } else {
            mClearBtn.setVisibility(View.INVISIBLE);
        }

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text hides the clear button and turns the search button
                // into a cancel button; onClick checks the same condition to choose between
                // closing and searching.
                if (s == null || s.toString().trim().equalsIgnoreCase("")) {
                    mClearBtn.setVisibility(View.INVISIBLE);
                    mSearchBtn.setText("取消");
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                    mSearchBtn.setText("搜索");
                }
            }
        });

        /** 容错搜索时的提示 */
        mListHeader = new TextView(mActivity);
        // This header is clickable; onClick reruns the box text with tolerance off when it is
        // tapped.
        mListHeader.setTextColor(Color.parseColor("#a3a3a3"));
        mListHeader.setTextSize(14);
        mListHeader.setPadding(DensityUtils.toPx(20, mActivity), DensityUtils.toPx(8, mActivity), 0,
                DensityUtils.toPx(6, mActivity));
        mListHeader.setLineSpacing(0, 1.2f);
        ViewCompat.setBackground(mListHeader, mActivity.getResources().getDrawable(R.drawable.cur_ring_item_bg));
        mListHeader.setOnClickListener(this);

        /*** 显示结果为列表 */
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.search_list_view);
        // Starts hidden; initLayout shows and attaches it only when a result carries a tolerance
        // text.
        mListHeader.setVisibility(View.GONE);
        mRefreshView.setClickBackTopListener(new PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                EventStatUtils.onEvent(mActivity, "back_top");
            }
        });
        // Pulling from the end fires onRefresh, which drives paging; the scroll listener hides the
        // keyboard while the list moves.
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnScrollListener(this);
        ListView refreshableView = mRefreshView.getRefreshableView();
        refreshableView.setFastScrollEnabled(false);

        // 当搜索失败时的显示
        mSearchFailedLayout = view.findViewById(R.id.search_failed_layout);
        mSearchFailedView = (TextView) view.findViewById(R.id.search_failed);

        mRetryBtn = view.findViewById(R.id.reload_search_result);

        mRetryBtn.setOnClickListener(this);
        // List on the retry panel; it is filled with default labels when MSGID_LOADCACHE_COMPLETE
        // arrives, and its taps go to onItemClick.
        mRetrySearchListView = (ListView) view.findViewById(R.id.search_listview);

        mSeekRingBtn = view.findViewById(R.id.seekring);
        mSeekRingBtn.setOnClickListener(this);

        /***
         * 搜索反馈
         */
        mFeedBackLayout = view.findViewById(R.id.feedback_layout);
        TextView feedBackTv = (TextView) view.findViewById(R.id.feedback);
        mFeedBackLayout.setOnClickListener(this);
        mFeedBackLayout.setVisibility(View.GONE);

        String text = mActivity.getString(R.string.search_feedback_tips);
        SpannableString ss = new SpannableString(text);
        // Colors the tips text from the first "告诉" to its end; when that word is absent the whole
        // text keeps one color.
        int index = text.indexOf("告诉");
        if (index >= 0) {
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(
                    R.color.client_dull_red_color_sel)), index, text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        feedBackTv.setText(ss);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // IME_NULL also accepts the Enter key from a hardware keyboard or from input
                // methods without an action button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    PageStatUtils.hideKeyboard(mEditText);
                    // A typed search carries no label position into its statistics.
                    mLenovoPos = null;
                    onSearchBtnClick();
                    // Blocks the next suggestion request so a text change right after the search
                    // does not reopen the popup.
                    mCanShowAssociate = false;
                    mFromType = 1;
                    result = true;
                }
                return result;

            }
        });

        mSearchBtn.setOnClickListener(this);

        // A handed-over result is shown after 100 ms; otherwise the key's keyword, singer and song
        // start a network search with tolerance on.
        if (mRingResult != null) {
            mHandler.sendEmptyMessageDelayed(MSGID_LOADDATA, 100);
        } else if (mSearchKey != null) {
            startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song, true);
        }

        // Logs the page view for this location with the simple search extension.
        analyseUserOptStat(mLoc, mLocName, "", "1", 0, getSimpleExt());

        IntentFilter mf = new IntentFilter();
        mf.addAction(KuRingManagerService.diyStatusAction);
        mf.addAction("mv_member_state_changed");
        mActivity.registerReceiver(broadcastReceiver, mf);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-next is re-enabled on each return, since onClickDetail turns it off before leaving.
        mSupportAutoNext = true;
        syncContinuallyPlayState();
    }

    /**
     * For members, the list is refreshed only when the player is no longer on this list's item;
     * for non-members it is refreshed unconditionally. onPlayerStop here only calls
     * notifyDataSetChanged.
     */
    private void syncContinuallyPlayState() {
        PlayerService player = getPlayer();
        if (MemberHelper.isMember()) {
            if (mPlayerController != null && mRingResult != null
                    && mRingResult.mRingList != null) {
                PlayableItem playItem = player.currentItem;
                // Identity checks: the controller must hold the very list object of the current
                // result, and the player's current item must be the remembered play item.
                boolean right = (mPlayerController.ringList == mRingResult.mRingList
                        && mCurPlayItem != null
                        && playItem != null && mCurPlayItem == playItem);
                if (!right) {
                    onPlayerStop();
                }
            }
        } else {
            onPlayerStop();
        }
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        QueryConfigsResult inf = MyApplication.getInstance().getQueryConfigs();
        if (inf != null) {
            // The server-configured hint replaces the layout hint only when it is non-empty.
            String searchHint = inf.mTextSearchHint;
            if (!StringUtils.isEmpty(searchHint)) {
                mEditText.setHint(searchHint);
            }
        }
        CacheForEverHelper.runAsync(mLoadRunnable);

        // Starts the box with an empty adapter so the popup has one to bind before suggestions
        // arrive; changeDataSet later swaps in a new adapter for each reply.
        List<String> list = new ArrayList<String>();

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.textsearchitem, list);

        mEditText.setAdapter(arrayAdapter);
        arrayAdapter.setNotifyOnChange(true);
        // Suggestion requests begin only after this listener is installed.
        mEditText.setOnTextChangedListener(mTextChangeListener);

    }

    /**
     * 搜索来源
     */
    private String wordFrom() {
        // Maps mFromType to the wordFrom code of search requests: 0 and 4 give "1", 1 and 5 give
        // "2", 2 gives "3", 3 gives "4", anything else gives null.
        String wordFrom = null;
        switch (mFromType) {
            case 0:
            case 4:
                wordFrom = "1";
                break;
            case 1:
            case 5:
                wordFrom = "2";
                break;
            case 2:
                wordFrom = "3";
                break;
            case 3:
                wordFrom = "4";
                break;
        }
        return wordFrom;
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {

        return super.getLayoutInflater(savedInstanceState);

    }

    /**
     * Case-insensitive match against the cached hot keywords; for example "Abc" matches a cached
     * "abc". An empty key or an empty cache gives false.
     */
    private boolean isHotKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return false;
        }
        // The cache is read on first use and kept; if it returns null, the field stays null and
        // the next call tries again.
        if (mKeyWordsResult == null) {
            mKeyWordsResult = CacheForEverHelper.getKeywordsResult();
        }
        if (mKeyWordsResult == null || mKeyWordsResult.isEmpty()) {
            return false;
        }
        for (String item : mKeyWordsResult.getList()) {
            if (key.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key of the current search; getSinger and getSong feed its singer and song to paging
     * requests, and onSearchBtnClick reuses it while the box still shows its mFmtedName.
     */
    private SearchKey mSearchKey;
    private WebMusicItem mMusicItem;
    private SearchMatchRequest mRequestNetHelper;
    /**
     * Box text at the moment a suggestion was picked; searches started by typing, labels or the
     * header clear it.
     */
    private String mInputOnAsi;
    private List<String> mDefaultList;
    /**
     * Last typed or tapped search text; formatSearchFailed falls back to it when no key is given.
     */
    private String mClickText;
    /**
     * Read from the arguments; when true, onLoadData auto-plays the first ring.
     */
    private boolean mVoiceSearch = false;
    // 热词列表
    private QueryKeywordsResult mKeyWordsResult;
    // 联想列表
    private QuerySearchMatchWordResult mSearchMatchWordResult;
    /**
     * Set when a page request is sent and cleared by mRequestMoreListener; while set,
     * requestMoreRing reports success without sending another request.
     */
    private boolean mIsRequestingMore = false; // 用于控制循环多次请求
    private boolean mIsDownloadQieZi = false;
    private int mProgressTick = 0;

    private TextView mSearchBtn;
    /**
     * mAutoPlayStart marks a play begun by onLoadData; onPlayIndexChanged turns it into
     * mAutoPlayStop, which makes onClickPlay skip one play statistic.
     */
    private boolean mAutoPlayStart = false;
    private boolean mAutoPlayStop = false;
    /**
     * Chooses the completion path of a download: true only saves the file, false opens
     * SetLocalRingDialog.
     */
    private boolean mOnlyDown;
    /**
     * Gate read by canPlayNext; onResume sets it, while onClickDetail and a type-2 dialog play
     * clear it.
     */
    private boolean mSupportAutoNext = false;
    private ADsHelper mADsHelpler = new ADsHelper();

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any tap on the popup blocks the next suggestion request, since the search that
            // follows may change the box text.
            mCanShowAssociate = false;
            ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
            if (listAdapter == null) {
                return;
            }
            Object item = listAdapter.getItem(position);
            // The popup is bound to string adapters, so any other item type is ignored.
            if (item != null && item instanceof String) {
                if (mSearchMatchWordResult == null) {
                    return;
                }
                if (mSearchMatchWordResult.mTipWordsList == null
                        || mSearchMatchWordResult.mTipWordsList.isEmpty()) {
                    return;
                }
                // The tapped position indexes mTipWordsList directly, so the displayed strings and
                // mTipWordsList are read as parallel lists.
                SearchKey key = mSearchMatchWordResult.mTipWordsList.get(position);
                if (key == null) {
                    return;
                }
                hideInputMethod();
                // Records the typed text before the search replaces the key.
                mInputOnAsi = mEditText.getText().toString();
                searchKeyWord(key);
                mFromType = 2;
            }

        }

    };

    /**
     * Tolerance flag of the latest search; paging requests reuse it, and statistics report "0"
     * when it is true and "1" when false.
     */
    private boolean mIsTole = true;
    private SearchMatchRequest.SearchMatchListener mNetWorkListener = new SearchMatchRequest.SearchMatchListener() {
        @Override
        public void onNetWorkComplete(QuerySearchMatchWordResult result) {

            // A reply arriving after the popup has closed is dropped.
            if (!mEditText.isPopupShowing()) {
                mEditText.dismissPopup();
                return;
            }

            // Stale replies are dropped: the reply keyword must equal the trimmed box text, so a
            // reply for "ab" is ignored once the box shows "abc".
            if (!mCanShowAssociate
                    || mEditText.getAdapter() == null
                    || mEditText.getText() == null
                    || !result.mKeyWord.equals(mEditText.getText().toString().trim())) {
                return;
            }

            // Kept so mItemClickListener can map a tapped row back to its SearchKey.
            mSearchMatchWordResult = result;
            changeDataSet(result.mKeyWordList);
            ListHistoryEditText.saveHistory();
        }

        @Override
        public void onNetWorkError(String keyword, String msg) {
            if (mEditText.isPopupShowing()) {
                ListHistoryEditText.saveHistory();
            }
        }

    };
    private ListView mRetrySearchListView;

    private ListHistoryEditText.TextChangeListener mTextChangeListener = new ListHistoryEditText.TextChangeListener() {

        public void beforeEditTextChange(String s) {
        }

        @Override
        public void afterEditTextChange(String s) {

            // Empty text sends no request.
            if (StringUtils.isEmpty(s)) {

                return;
            }

            // Consumes the one-shot block set by searches and programmatic text changes, and
            // re-arms suggestions for the following change.
            if (!mCanShowAssociate) {
                mCanShowAssociate = true;
                return;
            }

            if (mRequestNetHelper == null) {
                // Created once and reused; onDestroy cancels all of its requests.
                mRequestNetHelper = new SearchMatchRequest();
            }

            mRequestNetHelper.request(s.trim(), mNetWorkListener);
        }
    };

    @SuppressLint("NewApi")
    public void changeDataSet(List<String> items) {

        // Null or empty lists keep the current popup contents.
        if (items == null || items.isEmpty()) {
            return;
        }

        // A fresh adapter is built for each reply instead of changing the old one.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.textsearchitem, items);

        mEditText.setAdapter(arrayAdapter);
        mEditText.showPopup();

    }

    /**
     * Fallback labels for when fewer than four hot keywords are cached.
     */
    private List<String> initDataList() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("来电");
        list.add("短信");
        list.add("搞笑");
        list.add("经典");
        return list;
    }

    @Override
    public void onDestroy() {
        if (mActivity != null) {
            if (broadcastReceiver != null) {
                // Nulling the receiver after unregistering prevents a second unregister, which
                // Android rejects with IllegalArgumentException.
                mActivity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
        if (mADsHelpler != null) {
            mADsHelpler.closeAD();
            mADsHelpler = null;
        }
        // Playback and its notification are stopped only when this screen owns a current item.
        if (mCurPlayItem != null) {
            stopPlayerForce();
            uninitPlayNotification();
        }
        if (mRequestNetHelper != null) {
            SearchMatchRequest.cancelAll();
        }
        stopDownload();
        super.onDestroy();
        // Runs after super.onDestroy has finished.
        setPlayNotifiExitSecPgFlag();
    }

    @Override
    public CharSequence getTitle() {
        return "搜索结果";
    }

    @Override
    public void onClick(View v) {
        if (v == mSearchBtn) {
            Editable text = mEditText.getText();
            // A blank box closes the screen with the EXIT_SERACHLABEL result, after cancelling
            // pending requests.
            if (text == null || text.toString().trim().equalsIgnoreCase("")) {
                Intent intent = new Intent();
                intent.putExtra(EXIT_SERACHLABEL, true);
                mActivity.setResult(Activity.RESULT_OK, intent);
                cancelAllRequest();
                mActivity.finish();
            } else {
                mLenovoPos = null;
                onSearchBtnClick();
                mFromType = 1;
            }

        } else if (v == mSeekRingBtn) {
            Intent intent = new Intent(mActivity, PostSeekRingActivity.class);
            // AnimationActivity hosts get slide transitions; other activities start the screen
            // plainly.
            if (mActivity instanceof AnimationActivity) {
                ((AnimationActivity) mActivity)
                        .startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                mActivity.startActivity(intent);
            }
        } else if (v == mRetryBtn) {
            // Retry repeats the last keyword with the last tolerance flag and empty singer and
            // song.
            KeyWordHistory.getInstance().addKeyWord(new SearchKey(mKeyWord));
            startSearch(mKeyWord, "", "", mIsTole);
            hideInputMethod();
        } else if (v == mClearBtn) {
            mEditText.setText("");
            mSearchBtn.setText("取消");
            InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Clearing reopens the keyboard so the user can type a new keyword at once.
            imm.showSoftInput(mEditText, 0);

        } else if (v == mFeedBackLayout) {
            EventStatUtils.onEvent(mActivity, "click_enter_search_fb");
            Intent intent = new Intent(mActivity, SearchFeedbackActivity.class);
            intent.putExtra("search_key", mKeyWord);
            if (mRingResult != null) {
                // The result's keyword type goes along only when a result exists.
                intent.putExtra("search_type", mRingResult.mKeyWordType);
            }
            intent.putExtra("tag_loc", mLoc);
            if (mActivity instanceof AnimationActivity) {
                ((AnimationActivity) mActivity).startActivityForResult(intent,
                        ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_down_in, R.anim.push_up_out);
            } else {
                mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL);
            }
        } else if (v == mListHeader) {
            // The tolerance header reruns the box text with tolerance off, so later statistics
            // report "1" for the tolerance flag.
            mInputOnAsi = null;
            mClickText = mEditText.getText().toString().trim();
            startSearch(mClickText, "", "", false);
            UserExt ext = new UserExt();
            ext.name = mClickText;
            analyseUserOptStat(mLoc, "容错二次交互", "27", "501", 0, ext);

        }
    }

    private void onSearchBtnClick() {
        CharSequence text = mEditText.getText();

        // An empty box shakes instead of searching; whitespace-only text still passes this check.
        if (StringUtils.isEmpty(text)) {
            Animation shakeAnim = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
            mEditText.startAnimation(shakeAnim);
        } else {
            mInputOnAsi = null;
            mClickText = text.toString().trim();
            KeyWordHistory historyInstance = KeyWordHistory.getInstance();
            // While the box still shows the current key's mFmtedName, that key is reused with its
            // singer and song, so re-searching an unchanged suggestion keeps its singer filter.
            // Otherwise a plain key built from the trimmed text replaces it.
            if (mSearchKey != null && mClickText.equals(mSearchKey.mFmtedName)) {
                historyInstance.addKeyWord(mSearchKey);
                startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song, true);
            } else {
                historyInstance.addKeyWord(new SearchKey(mClickText));
                mSearchKey = new SearchKey(mClickText, null, null);
                startSearch(mClickText, "", "", true);
            }
        }
    }

    /**
     * Returns true when a page request is in flight or was just sent, and false when nothing is
     * left to page or no result is loaded.
     */
    private boolean requestMoreRing() {
        if (mIsRequestingMore) {
            return true;
        }
        // Paging needs a keyword or a search key, plus a bound adapter.
        if (!(StringUtils.isEmpty(mKeyWord) && mSearchKey == null)
                && mAdapter != null) {
            if (mRingResult == null) {
                return false;
            }
            // hasMore is given the number of rings already loaded.
            if (!mRingResult.hasMore(mRingResult.getRingListSize())) {
                return false;
            }
            mIsRequestingMore = true;
            // The page request reuses the first result's search type and sid; the page id stays
            // and the page index goes up by one, so page index 0 requests 1 and loads the ad for
            // page 1.
            SearchRingRequest request = new SearchRingRequest(mKeyWord, getSinger(), getSong(),
                    mRingResult.mSearchType, mRingResult.mSearchSid, isHotKey(mKeyWord),
                    wordFrom(), null, mIsTole);
            request.setPageId(mRingResult.getPageId());
            request.setPageIndex(mRingResult.getPageIndex() + 1);
            request.setRequestCode(SEARCH_MORE_RING_REQUEST_CODE);
            queryMoreHelper = new QueryHelper(request, mRequestMoreListener).execute(null);
            loadAD(mRingResult.getPageIndex() + 1);
            return true;
        }
        return false;

    }

    private String getSinger() {
        String singer = "";
        if (mSearchKey != null) {
            singer = mSearchKey.singer;
        }

        return singer;
    }

    private String getSong() {
        String song = "";
        if (mSearchKey != null) {
            song = mSearchKey.song;
        }
        return song;
    }

    /**
     * Loads the ad for a page index, with 0 for the first page; after onDestroy nulls the helper,
     * nothing is loaded.
     */
    private void loadAD(int pageIndex) {
        if (mADsHelpler != null) {
            mADsHelpler.loadAD(pageIndex, getClass().getSimpleName(), AdManager.getAdId(),
                    OptNodeCache.getInstance().getNodes());
        }
    }

    private void onSearchMoreResult(SearchRingResult result, ServerInfo serverInfo) {

        String returnCode = null;
        // The indicator ends before the result is checked, so it also closes on failure.
        mRefreshView.onRefreshComplete();

        if (result != null) {
            if (result.requestSuccess()) {
                // Pages merge into the list the adapter already holds, so notifyDataSetChanged is
                // enough to show them.
                mRingResult.merge(result);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
                    mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                } else {
                    // The no-more toast appears only when this page itself brought no rings.
                    if (result.ringSize() <= 0) {
                        toast(R.string.search_nomore_tips);
                    }
                    mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                    mRefreshView.l();

                }
            } else {
                // Return code "1201" stops paging; other failures leave the mode as it was, so the
                // user can pull again.
                if ("1201".equals(result.getReturnCode())) {
                    mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                    mRefreshView.l();
                }
            }
        }
        // Paging statistics use code "20", with "0" and the server's description on failure and
        // "1" on success; the first page uses "19".
        if (result == null || !result.requestSuccess()) {
            analyseServerStat(mLoc, mKeyWord, "", "20", "0",
                    result != null ? result.getReturnDesc() : "失败", result != null ? result
                            .getReturnCode() : returnCode, serverInfo, 0, getSearchResultExt(result));

        } else {
            analyseServerStat(mLoc, mKeyWord, "", "20", "1", "成功",
                    null, serverInfo, 0, getSearchResultExt(result));
        }

    }

    private void cancelMoreRingRequest() {
        if (queryMoreHelper != null) {
            queryMoreHelper.cancel();
            queryMoreHelper = null;
        }

        // Ending the indicator here keeps it from hanging after its request has been cancelled.
        mRefreshView.onRefreshComplete();

    }

    private void cancelMoreSuitRequest() {
        // Cancels and clears the handle only when one is set.
        if (mMoreSuitReqHandler != null) {
            mMoreSuitReqHandler.cancel();
            mMoreSuitReqHandler = null;
        }
    }

    private RequestHandle mMoreSuitReqHandler;

    /**
     * Every search path ends here; the tolerance flag is stored even when the call returns early
     * for empty input.
     */
    private void startSearch(String string, String singer, String song, boolean isTole) {
        mIsTole = isTole;
        mEditText.dismissPopup();
        if (StringUtils.isEmpty(string) && StringUtils.isEmpty(singer) && StringUtils.isEmpty(song)) {
            return;
        }
        // In-flight paging is cancelled so an old page cannot merge into the new result.
        cancelMoreRingRequest();
        cancelMoreSuitRequest();
        mTempRingResult = null;
        Editable text = mEditText.getText();
        if (text != null) {
            // mKeyWord follows the box text, not the argument: for a suggestion the request
            // carries key.keyword while the cache and statistics use the box text.
            mKeyWord = text.toString();
        }
        requestRing(string, singer, song, isTole);
    }

    private void initLayout(SearchRingResult searchRingResult, boolean networkFailure) {
        // Any playback is stopped before the list is rebuilt.
        if (mCurPlayItem != null) {
            stopPlay();
            uninitPlayNotification();
        }
        if (searchRingResult != null && searchRingResult.ringSize() > 0) {
            // With a tolerance text, the header shows the tip and colors its last mKeyWord-length
            // characters; for a 3-character keyword in a 20-character tip, characters 17 to 19 are
            // colored.
            if (StringUtils.isNotEmpty(searchRingResult.mTolerance)) {
                mListHeader.setVisibility(View.VISIBLE);
                String tip = String.format(mActivity.getString(R.string.search_tole_tip),
                        searchRingResult.mTolerance, searchRingResult.mKeyWord);
                SpannableString spanString = new SpannableString(tip);
                if (StringUtils.isNotEmpty(tip)
                        && StringUtils.isNotEmpty(searchRingResult.mKeyWord)) {
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4591")),
                            tip.length() - searchRingResult.mKeyWord.length(), tip.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                mListHeader.setText(spanString);

                if (!mHasHeader) {
                    mRefreshView.getRefreshableView().addHeaderView(mListHeader);
                    mHasHeader = true;
                }
            } else {
                if (mHasHeader) {
                    mRefreshView.getRefreshableView().removeHeaderView(mListHeader);
                    mHasHeader = false;
                }
            }

            mRetryBtn.setVisibility(View.GONE);
            // The new result becomes the bound list and is tagged with the box keyword.
            mRingResult = searchRingResult;
            mRingResult.mKeyStr = mKeyWord;
            switchToListViewOrSearchFailedPad(true, mKeyWord);
            setRingListAdapter();

            // Paging stays on while the server reports more rings; otherwise it is disabled and
            // the feedback entry appears.
            if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
                mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                mFeedBackLayout.setVisibility(View.GONE);
            } else {
                mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                mRefreshView.l();
                mFeedBackLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A network failure with no rings hides both the list and the zero-result panel and
            // shows only the retry button; a successful empty search shows the zero-result panel.
            if (networkFailure) {

                mSearchFailedLayout.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);

                mRetryBtn.setVisibility(View.VISIBLE);
            } else {
                mRetryBtn.setVisibility(View.GONE);
                switchToListViewOrSearchFailedPad(false, mKeyWord);
            }
        }
    }

    private void requestRing(String key, String singer, String song, boolean mIsTole) {
        String keyFrom = this.mRequestUrl;
        String sfid = null;
        // sfid is attached only when the keyword matches the preset key, ignoring case.
        if (mMsgSearchKey != null && !TextUtils.isEmpty(key)
                && key.equalsIgnoreCase(mMsgSearchKey.keyword)) {
            sfid = keyFrom;
        }
        // The first page always uses search type "1" with no sid; later pages reuse the values the
        // server returned.
        SearchRingRequest searchRingRequest = new SearchRingRequest(key, singer, song, "1", null,
                isHotKey(key), wordFrom(), sfid, mIsTole);
        try {
            searchRingRequest.setRequestCode(SEARCH_RING_REQUEST_CODE);
            queryHelper = new QueryHelper(searchRingRequest, mRequestListener).execute(null);
            // The dialog id equals the request code, which ties onCancel to cancelRequest.
            showWaitDialog(true, SEARCH_RING_REQUEST_CODE, searchRingRequest.getRequestId());
        } catch (Exception e) {
            // Exceptions are only printed; the statistic below is logged either way.
            e.printStackTrace();
        }

        analyseUserOptStat(mLoc, "搜索", "27", "501", 0,
                getSimpleExt());

    }

    private void onSearchRingResult(SearchRingResult searchRingResult, boolean networkFailue,
                                    ServerInfo serverInfo) {

        String returnCode = null;
        // Replies arriving after the activity is gone or finishing are ignored.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // True when any result object arrived, even a failed one; only then are statistics
        // recorded below.
        boolean resultNull = searchRingResult != null;
        mFeedBackLayout.setVisibility(View.GONE);
        mEditText.dismissPopup();

        if (searchRingResult != null && searchRingResult.requestSuccess()
                && searchRingResult.ringSize() > 0) {

            if (searchRingResult.ringSize() > 0) {
                CacheForEverHelper.saveSearchRingResult(mKeyWord, searchRingResult);
            }

            // The first-page ad reloads only for a fresh result with rings.
            loadAD(0);
        } else {
            // A failed or empty search falls back to the cached result for the same mKeyWord, so
            // repeating an earlier keyword offline still shows its rings.
            SearchRingResult cachedResult = CacheForEverHelper.getSearchResult(mKeyWord);
            if (cachedResult != null) {
                searchRingResult = cachedResult;
            }
        }
        // 非预定推荐结果，才记录统计
        if (resultNull && (mMsgSearchKey == null || !mKeyWord.equalsIgnoreCase(mMsgSearchKey.keyword))) {
            // First-page statistics use code "19", with "0" and the server's description on
            // failure and "1" on success.
            if (searchRingResult == null || !searchRingResult.requestSuccess()) {
                analyseServerStat(mLoc, mKeyWord, "", "19", "0",
                        searchRingResult != null ? searchRingResult.getReturnDesc() : "失败",
                        searchRingResult != null ? searchRingResult.getReturnCode() : returnCode,
                        serverInfo, 0, getSearchResultExt(searchRingResult));
            } else {
                analyseServerStat(mLoc, mKeyWord, "", "19", "1", "成功",
                        null, serverInfo, 0, getSearchResultExt(searchRingResult));
            }
        }

        // mTempRingResult is set only here; since startSearch cleared it, initLayout gets null
        // after a search with no rings and no cache.
        if (searchRingResult != null && searchRingResult.ringSize() > 0) {
            mRingResult = searchRingResult;
            mTempRingResult = searchRingResult;
        }
        // networkFailue matters only without rings, so a cached hit shows the list even after a
        // network failure.
        initLayout(mTempRingResult, networkFailue);
    }

    private void setRingListAdapter() {
        if (mRingResult == null) {
            // An empty result object keeps the adapter from receiving a null source.
            mRingResult = new SearchRingResult();
        }
        String keyword = "";
        if (mEditText != null && mEditText.getText() != null) {
            keyword = mEditText.getText().toString();
        }
        // The adapter shares mRingResult.mRingList, so merged pages show without rebinding; the
        // last counts are mRingCount and total minus mRingCount, so a total of 50 with 20 counted
        // gives 30.
        mAdapter = new SearchRingListAdapter(mActivity, mRingResult.mRingList,
                mRefreshView.getRefreshableView(), keyword, mRingResult.mRingCount,
                mRingResult.getTotal() - mRingResult.mRingCount, this);
        mAdapter.setDownloadVisible(MyApplication.isDownloadVisible(mActivity));
        AdManager.refreshAds();
        mRefreshView.setAdapter(mAdapter);
        setPlayNotifiExitSecPgFlag();
    }

    private void cancelRequest(int requestType) {
        // Cancels through HttpRequestManager by request type; onCancel passes only the first-page
        // code.
        HttpRequestManager.cancelRequest(requestType);
    }

    @Override
    protected void cancelAllRequest() {
        // Paging requests go first, then the first-page request, each handle cleared after
        // cancelling.
        cancelMoreRingRequest();
        cancelMoreSuitRequest();

        if (queryHelper != null) {
            queryHelper.cancel();
            queryHelper = null;
        }
    }

    /**
     * Assumes the cancelled dialog is a WaitDialog; any other dialog type throws
     * ClassCastException here. Only the first-page search is cancelled this way.
     */
    @Override
    public void onCancel(DialogInterface d) {
        super.onCancel(d);
        if (d == null) {
            return;
        }
        switch (((WaitDialog) d).dialogId) {
            case SEARCH_RING_REQUEST_CODE:
                cancelRequest(SEARCH_RING_REQUEST_CODE);
                break;

        }

    }

    @Override
    public void onClickPlay(int index, RingResItem ringItem) {
        if (mRingResult != null) {
            // The controller is tied to the identity of the current list; a new search's list is
            // pushed with updateList.
            if(null == mPlayerController){
                mPlayerController = PlayerController2.create(mRingResult.mRingList, this);
            }else if(mRingResult.mRingList != mPlayerController.ringList){
                mPlayerController.updateList(mRingResult.mRingList,this);
            }
            // A playAt result other than 1 logs a play statistic "3", unless the previous index
            // change was an auto-play, whose flag is consumed here.
            if (mPlayerController.playAt(0, index) != 1) {
                if (!mAutoPlayStop) {
                    analyseRingOptStat(ringItem, "3", index);
                } else {
                    mAutoPlayStop = false;
                }
            }
            mAutoPlayStart = false;
            hideInputMethod();

        }

    }

    @Override
    public void onClickNotificationPlay() {
        // Replays the remembered index and ring from the notification.
        onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
    }

    @Override
    public void onClickRingItem(int index, RingResItem ringResItem) {
        onClickPlay(index, ringResItem);

    }

    @Override
    public void onClickLike(int index, RingResItem ringItem) {
        ConfigInfo userInfo = AppSession.getInstance().getUserInfo();
        // Remembered first so the like can resume after login.
        mEnjoyRingMark = ringItem;
        if (userInfo != null && !userInfo.isNotLogin()) {
            enjoyRing();
            return;
        }
        // When logged out, login(14) runs, and handleOtherCommand calls enjoyRing for command 14
        // with mEnjoyRingMark still set.
        login(14);

    }

    @Override
    public void onClickSetColorRing(int index, RingResItem ringItem) {

        if (ringItem == null) {
            return;
        }
        // Statistic "205" for a ring where isNormalCR is true and "201" otherwise, before the base
        // class handles the ring.
        if (ringItem.isNormalCR()) {
            analyseRingOptStat(ringItem, "205", index);
        } else {
            analyseRingOptStat(ringItem, "201", index);
        }

        super.setColorRing(ringItem, false, index, true);

    }

    @Override
    public void onClickOpen(int index, RingResItem mRingItem) {
        // Any running download stops; tapping a different row opens it with a reset download
        // state, and tapping the open row closes it with index -1.
        stopDownload();
        if (mAdapter.getOpenIndex() != index) {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(index);
            // Opening a ring that cannot be set locally shows the configured invalid-ring tip when
            // RecommendHelper rejects it and configs are loaded.
            if (!mRingItem.isCanSetLocal()) {
                RecommendHelper.init();
                if (!RecommendHelper.checkItem(mRingItem)
                        && MyApplication.getInstance().getQueryConfigs() != null) {
                    toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
                }
            }
        } else {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(-1);
        }
        hideInputMethod();
    }

    @Override
    public void onShowRiskCopyrightTips(int index, RingResItem mRingItem) {
        RiskCopyrightDialog dlg = new RiskCopyrightDialog(mActivity, mKeyWord);
        // Statistics for the dialog carry this screen's location and the tapped index.
        dlg.setAnalyseParam(new StatInfo(mLoc, mLocId, mLocName, mLocType, "", "", index));
        dlg.show();
    }

    @Override
    public void onClickDownload(int index, RingResItem item) {
        // Both download entry points clear mIsDownloadQieZi and stop any running download; the
        // file fetch starts later, when onDownloadRingring delivers a url. Without a network
        // nothing is requested. This path logs "101" and ends in SetLocalRingDialog.
        mOnlyDown = false;
        mIsDownloadQieZi = false;
        stopDownload();
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            mDownloadingItem = item;
            super.setLocalRing("4", item);
            analyseRingOptStat(mDownloadingItem, "101", index);
        }
        hideInputMethod();
    }

    @Override
    public void onClickOnlyDownload(int index, RingResItem item) {
        // Save-only variant: logs "110" and, once the download completes, stores the file without
        // opening the dialog.
        mOnlyDown = true;
        mIsDownloadQieZi = false;
        stopDownload();
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            mDownloadingItem = item;
            super.setLocalRing("4", item);
            analyseRingOptStat(mDownloadingItem, "110", index);
        }
        hideInputMethod();

    }

    @Override
    public void onClickShare(int index, RingResItem item) {
        StatInfo statInfo = getSearchRingExt(item, index);
        shareRingItem(item, statInfo, null);
    }

    @Override
    public void onClickDetail(int index, RingResItem item) {
        // Auto-next is off while the detail screen is open; onResume turns it back on.
        mSupportAutoNext = false;
        gotoRingDetailActivity(item, mCurPlayCategory, index, true, getFromType(), "0", mKeyWord,
                null, getSearchRingExt(item, index));
        // Remembered so onActivityResult can restore the play index and ring when the detail
        // screen reports playback.
        mCurPlayDetailData = new SearchPlayDetailData(mCurPlayCategory, index, null,
                new RingPlayAtNotificationManager.NotificationPlayItem(mKeyWord, item.getId(),
                        item.getTitle(), item.mSinger, item), item);
    }

    /**
     * Maps mFromType to the detail screen's source string; values 4 and 5 and any others give
     * null.
     */
    private String getFromType() {
        String fromType = null;
        switch (mFromType) {
            case 0:
                fromType = "search_hot";
                break;
            case 1:
                fromType = "search_input";
                break;
            case 2:
                fromType = "search_lenovo";
                break;
            case 3:
                fromType = "search_ringlabel";
                break;
        }
        return fromType;
    }

    @Override
    public void onClickDownloadCtrl(int index, RingResItem item) {
        // State 1 means running: it stops and becomes 2. Any other state creates a new
        // MusicDownloadTask and becomes 1; onProgress ignores updates while the state is 2.
        if (mAdapter.getDownloadState() == 1) {
            stopDownload();
            mAdapter.setDownloadState(2);
        } else {
            startDownload();
            mAdapter.setDownloadState(1);
        }
    }

    /**
     * Like state of mEnjoyRingMark before the last toggle; likeRingOk shows the opposite state.
     */
    private boolean mIsEnjoy;

    private void enjoyRing() {
        RingResItem item = mEnjoyRingMark;
        if (item != null) {
            HttpRequestQueue queue = MyApplication.getInstance().getHttpQueue();
            mIsEnjoy = item.isLike();
            // Optimistic update before the request: a liked ring at 10 becomes unliked at 9, and
            // the request asks for like false.
            item.setLike(!mIsEnjoy);
            if (mIsEnjoy) {
                item.addLikeCount(-1);
            } else {
                item.addLikeCount(1);
            }
            mAdapter.notifyDataSetChanged();
            ConfigInfo userInfo = AppSession.getInstance().getUserInfo();
            String userId = userInfo.getUserId();
            // The failure tip is chosen from the state before the toggle, and the item goes along
            // as the tag so the error path can revert it.
            queue.addRequest(new SetOrCancelLikeRequest(userId, item.getId(), item.getType(),
                    !mIsEnjoy), mIsEnjoy ? String.format("由于网络原因，取消喜欢\"%s\"失败", item.getTitle())
                    : String.format("由于网络原因，喜欢\"%s\"失败", item.getTitle()), mEnjoyRingMark, this);

        }
    }

    private void stopDownload() {
        // Cancels and forgets the running task; a later startDownload creates a fresh one.
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    private void startDownload() {
        String defaultDownloadString = getDownloadUrl(mDownloadingItem);
        // No download url for mDownloadingItem means nothing is started.
        if (defaultDownloadString == null) {
            return;
        }
        String saveFileTitle = getRingTitle(mDownloadingItem, defaultDownloadString);
        mMusicItem = new WebMusicItem();
        mMusicItem.setFileDownloadUrl(defaultDownloadString);
        mMusicItem.setFileName(saveFileTitle);
        mWebDownload = new MusicDownloadTask(mMusicItem, mActivity, RingDirHelper.getRingDir());
        mWebDownload.setListener(this);
        mWebDownload.start();
        // Restarts the progress cycle for the new task.
        mProgressTick = 0;
    }

    private MusicDownloadTask mWebDownload;

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestCode,
                                                 String failureTips, Object item) {
        // A null or failed result goes to the error path with errorType -1; success shows the like
        // dialog after one second.
        if (result == null || result.requestFailed()) {
            onBackgroundPoolRequestError(-1, requestCode, failureTips, item);
            return;
        }

        mHandler.sendEmptyMessageDelayed(MSGID_LOVE_RING_TOAST, 1000);

    }

    @Override
    public void onBackgroundPoolRequestError(int errorType, int requestCode, final String err,
                                             final Object tag) {
        switch (requestCode) {
            // Only request code 133 is handled, with the revert posted to mHandler because it
            // touches the adapter.
            case 133:
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        onSetOrCancelLikeFailed(err, tag);
                    }
                });
                break;
        }
    }

    /**
     * Reverts using the item's current flag: after an optimistic like took 9 to 10, a failure
     * takes it back to 9 and unliked, then shows the tip.
     */
    private void onSetOrCancelLikeFailed(String err, Object tag) {
        RingResItem item = (RingResItem) tag;
        if (item == null) {
            return;
        }
        if (item.isLike()) {
            item.addLikeCount(-1);
        } else {
            item.addLikeCount(1);
        }
        item.setLike(!item.isLike());
        mAdapter.notifyDataSetChanged();
        toast(err);
    }

    @Override
    public void onDownloadRingring(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A blank url shows a failure toast, no network returns silently, and otherwise
                // startDownload fetches the url of mDownloadingItem.
                if (url == null || "".equals(url.trim())) {
                    toast("设置失败，请稍后再试");
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    return;
                }

                startDownload();
            }
        });

    }

    @Override
    public void onDownloadStarted(WebMusicItem musicItem) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    // Resets the progress display and marks the row as downloading.
                    mAdapter.updateDownloadProgress(0, 0);
                    mAdapter.setDownloadState(1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onProgress(WebMusicItem musicItem) {
        if (musicItem != null && mActivity != null) {
            // Sizes are read on the calling thread and the UI update is posted; updates are
            // skipped while the state is 2.
            final int curSize = musicItem.getCurrentDownloadingSize();
            final int total = musicItem.getFileLength();
            LogUtil.log("XXXXX", "进度：" + curSize + "/" + total);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getDownloadState() != 2) {
                        mAdapter.updateDownloadProgress(curSize, total);
                        mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                    }
                }
            });
        }

    }

    public void onProgressMax() {

    }

    @Override
    public void onError(final boolean exception) {
        // true for exception shows a busy toast, false a network toast, after the row returns to
        // state 0.
        if (mAdapter != null && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    if (exception) {
                        toast(R.string.system_busy, "SearchResultViewEntity::4");
                    } else {
                        toast(R.string.network_disable_please_check_it,
                                "SearchResultViewEntity::7");
                    }
                }
            });
        }
    }

    @Override
    public void onSdcardSpaceError() {
        // Each storage failure returns the row to state 0 and shows its own toast.
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
                }
            });
        }
    }

    @Override
    public void onSdcardInvalid() {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    toast(R.string.please_check_sd, "SearchResultViewEntity::6");
                }

            });
        }
    }

    @Override
    public void onDownloadCompleted() {
        // Runs only with an adapter, a download item and an activity present.
        if (mAdapter != null && mMusicItem != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    mAdapter.setDownloadState(0);
                    mAdapter.updateDownloadProgress(100, 100);
                    mAdapter.notifyDataSetChanged();
                    String fileName = mMusicItem.getFileName();
                    // The saved file path is the ring directory string followed by the file name.
                    String path = RingDirHelper.getRingDir() + fileName;
                    // The save-only path stores the file through FileSaveHelper, marks
                    // LikeStateHelper as updated and logs "111" for the open row.
                    if (mOnlyDown) {
                        toast(R.string.download_success_tips);
                        FileSaveHelper helper = new FileSaveHelper();
                        helper.saveFile(mActivity, path);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        LikeStateHelper.getInstance().updated = true;
                        analyseRingOptStat(mDownloadingItem, "111",
                                mAdapter.getOpenIndex());
                    } else {
                        // The set-ring path needs the file on disk; it then opens
                        // SetLocalRingDialog unless mIsDownloadQieZi is set.
                        File file = new File(path);
                        if (file.exists()) {
                            if (!mIsDownloadQieZi) {
                                mSetLocalRingDlg = new SetLocalRingDialog(mActivity,
                                        SearchResultViewEntity.this, mDownloadingItem, path,
                                        fileName, mHandler, SearchResultViewEntity.this);
                                // Only failures are acted on, through hintSetLocalRingFaild.
                                mSetLocalRingDlg.listener = new SetLocalRingDialog.SetLocalRingListener() {

                                    @Override
                                    public void onSetSuccess(int type) {

                                    }

                                    @Override
                                    public void onCancelSet() {

                                    }

                                    @Override
                                    public void onSetFailed(int type) {
                                        hintSetLocalRingFaild(type);
                                    }
                                };

                                // The object id comes from mCurPlayRingResItem, empty when nothing
                                // has played, and the index from the open row.
                                StatInfo statInfo = new StatInfo(mLoc,
                                        "", mLocName, mLocType, mCurPlayRingResItem != null ? mCurPlayRingResItem.getId() : "",
                                        NewStat.OBJTYPE_RING, mAdapter.getOpenIndex());

                                String isHotWord = isHotKey(mKeyWord) ? "1" : "0";
                                String keywordfrom = String.valueOf(mFromType + 1);
                                String d = mLenovoPos != null ? mEditText.getText().toString()
                                        : null;
                                statInfo.ext = SearchRingExt.getSearchExt(mRingResult, d, mPsrc, keywordfrom,
                                        isHotWord, mCurPlayRingResItem, mLenovoPos, mIsTole ? "0" : "1");
                                mSetLocalRingDlg.setStatInfo(statInfo);

                                mSetLocalRingDlg.show();

                            }
                        } else {
                            LogUtil.log("search_debug", "不应该到这里，这是一个BUG");
                        }
                    }
                }
            });
        }

    }

    private void hintSetLocalRingFaild(int type) {
        // Resets and hides the dialog, then toasts a type-specific failure for types 1, 2 and 3;
        // other types only reset.
        if (mSetLocalRingDlg != null) {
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

    @Override
    protected void handleOtherCommand(int what) {
        super.handleOtherCommand(what);
        switch (what) {
            // Command 14 resumes a like that was waiting for login.
            case 14:
                enjoyRing();
                break;
        }
    }

    @Override
    protected void analyseRingOptStat(RingResItem item, String optCode, int index) {
        // Shared pattern of the statistics builders: hot-word flag "1" or "0", keywordfrom as
        // mFromType plus one (so 2 gives "3"), box text only when mLenovoPos is set, and tolerance
        // "0" when mIsTole is true. Null items log nothing.
        if (item != null) {
            String isHotWord = isHotKey(mKeyWord) ? "1" : "0";
            String keywordfrom = String.valueOf(mFromType + 1);
            String d = mLenovoPos != null ? mEditText.getText().toString()
                    : null;
            StatHelper.getInstance().analyseEvent(
                    mLoc,
                    "",
                    mLocName,
                    mLocType,
                    item.getId(),
                    NewStat.OBJTYPE_RING,
                    optCode,
                    index,
                    SearchRingExt.getSearchExt(mRingResult, d, mPsrc, keywordfrom, isHotWord, item, mLenovoPos, mIsTole ? "0" : "1"));
        }
    }

    private SearchRingExt getSimpleExt() {
        // Same fields without a result or item; used for the page view and the search statistic in
        // requestRing.
        String isHotWord = isHotKey(mKeyWord) ? "1" : "0";
        String keywordfrom = String.valueOf(mFromType + 1);
        String d = mLenovoPos != null ? mEditText.getText().toString()
                : null;
        SearchRingExt ext = SearchRingExt.getSearchExt(
                d, mPsrc,
                keywordfrom, isHotWord, mLenovoPos, mIsTole ? "0" : "1");
        return ext;
    }

    @Override
    protected StatInfo getSetColorringStatInfo(String site, String id, String objname) {
        // Gives null when mLoc is empty; otherwise builds the info for the current colour-ring
        // index.
        return StringUtils.isNotEmpty(mLoc) ? getSearchRingExt(site, id, objname,
                mCurSetColorringIndex) : null;
    }

    @Override
    public void onActivityResult(int requestcode, int resultCode, Intent data) {
        super.onActivityResult(requestcode, resultCode, data);

        // A non-OK result shows a toast only for request 102 with result code 1; other non-OK
        // results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            if (requestcode == 102 && resultCode == 1) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        } else if (requestcode == 102) {
            // A picked contact is put into the open dialog, which then refreshes and hides.
            if (mSetLocalRingDlg != null && data != null) {
                Bundle extra = data.getBundleExtra("extra_intent_name");
                ContactInfo contact = (ContactInfo) extra.getSerializable("extra_bundle_name");
                if (contact != null) {
                    mSetLocalRingDlg.setContact(contact);
                    mSetLocalRingDlg.refresh();
                    mSetLocalRingDlg.hide();
                }
            }
        } else {
            switch (requestcode) {
                case ACTIVITYRESULT_QUERY_DETAIL:
                    boolean autoplay = data.getBooleanExtra("detailplay", false);
                    // Acts only when the detail screen reports it played a ring.
                    if (autoplay) {
                        PlayState playerState = getPlayer().mediaPlayer.getPlayState();
                        PlayableItem playingItem;
                        playingItem = getPlayer().currentItem;

                        if (mCurPlayDetailData != null) {
                            SearchPlayDetailData playDetailData = (SearchPlayDetailData) mCurPlayDetailData;
                            mCurNotificationRingItem = playDetailData.mPlayNotiItem;
                            // When the player's item is not ours, index and ring are taken from
                            // the detail data; the player's item is adopted only if it is playing
                            // and the notification manager still holds the entry.
                            if (!(playingItem == mCurPlayItem && mCurPlayItem != null)) {
                                mCurPlayIndex = playDetailData.mCurPlayIndex;
                                mCurPlayRingResItem = playDetailData.mRingItem;
                                if (playerState == PlayState.PLAYING
                                        && RingPlayAtNotificationManager.getInstance().contains(
                                                mCurNotificationRingItem)) {
                                    mCurPlayItem = playingItem;
                                    if (mPlayerController != null) {
                                        mPlayerController.setPlayItem(mCurPlayItem);
                                    }
                                    if (mAdapter != null) {
                                        mAdapter.setPlayItem(playingItem);
                                        mAdapter.setPlayingIndex(mCurPlayIndex);
                                    }
                                }
                            }
                            // The notification entry is cleared whenever detail data exists.
                            RingPlayAtNotificationManager.getInstance().clearNotification(
                                    mCurNotificationRingItem);
                        }

                    }
                    break;
                case 102:
                    if (mSetLocalRingDlg != null) {
                        Bundle extra = data.getBundleExtra("extra_intent_name");
                        ContactInfo contact = (ContactInfo) extra.getSerializable("extra_bundle_name");
                        if (contact != null) {
                            mSetLocalRingDlg.setContact(contact);
                            mSetLocalRingDlg.refresh();
                            mSetLocalRingDlg.hide();
                        }
                    }
                    break;
            }
        }

    }

    private void switchToListViewOrSearchFailedPad(boolean toListView, String failedKey) {
        // Shows either the list or the zero-result panel, never both; the panel text comes from
        // formatSearchFailed.
        if (toListView) {
            mSearchFailedLayout.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        } else {
            mSearchFailedLayout.setVisibility(View.VISIBLE);
            mSearchFailedView.setText(formatSearchFailed(failedKey));
            mRefreshView.setVisibility(View.GONE);
        }
    }

    private CharSequence formatSearchFailed(String key) {
        String clickText = key;
        if (clickText == null) {
            clickText = mClickText;
        }
        if (clickText == null) {
            clickText = " ";
        }
        // Keys over 10 characters are cut to 10 plus "...", so a 13-character key shows as 13
        // characters, the first ten followed by the dots.
        if (clickText.length() > 10) {
            clickText = clickText.substring(0, 10) + "...";
        }
        String exact = String.format("搜索“%s”，0条结果", clickText);
        final String normalColor = "#5a5a5a";
        final String lightColor = "#f562b0";
        SpannableString spanString = new SpannableString(exact);
        int start = 2;
        // The highlight runs from the opening quote at index 2 to the closing quote; for the
        // 13-character example above, end is 2 + 13 + 2 = 17.
        int end = start + clickText.length() + 2;
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor(normalColor)), 0,
                exact.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor(lightColor)), start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns from the zero-result panel to an existing list instead of closing;
        // otherwise it stops playback, cancels requests and finishes. The back key is always
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSearchFailedLayout.getVisibility() == View.VISIBLE && mRingResult != null
                    && mAdapter != null) {
                switchToListViewOrSearchFailedPad(true, null);
            } else {
                stopPlayer();
                cancelAllRequest();
                mActivity.finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void stopPlay() {
        stopPlayer();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // If no page can be requested, a message ends the indicator and a no-more toast appears;
        // when a request went out, the feedback entry is shown.
        if (!requestMoreRing()) {
            if (!mIsRequestingMore) {
                mHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
                toastNoMore();
            }

        } else {
            mFeedBackLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE: // 上拉刷新，到底了
                mRefreshView.onRefreshComplete();
                break;
            case MSGID_LOVE_RING_TOAST:
                likeRingOk();
                break;
            case MSGID_PLAY_CONTINUALLY_SCROLL:
                scrollListView();
                break;
            case MSGID_DISMISS_DLG:
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
            case MSGID_LOADDATA:
                onLoadData();
                break;

            case MSGID_LOADCACHE_COMPLETE:
                // Builds the label list from mDefaultList once the runnable has filled it.
                SearchLabelAdapter adapter = new SearchLabelAdapter(mActivity, mDefaultList, this);
                mRetrySearchListView.setAdapter(adapter);
                break;
        }

    }

    private void onLoadData() {
        // Shows a handed-over result through the normal result path with no server info; voice
        // searches then auto-play the first ring.
        onSearchRingResult(mRingResult, false, null);
        if (mVoiceSearch) {
            if (mRingResult.mRingList != null && mRingResult.mRingList.size() > 0) {
                RingResItem ringResItem = mRingResult.mRingList.get(0);
                // Marks the play as automatic so its statistics differ from a tap.
                mAutoPlayStart = true;
                onClickPlay(0, ringResItem);
            }
        }
    }

    private LikeRingResultDialog mLikeRingResultDlg;

    private void likeRingOk() {
        // LikeStateHelper gets the new state; the dialog is created once and updated after that.
        LikeStateHelper.getInstance().setState(!mIsEnjoy);
        if (mLikeRingResultDlg == null) {
            mLikeRingResultDlg = new LikeRingResultDialog(mActivity, !mIsEnjoy);
        } else {
            mLikeRingResultDlg.updateState(!mIsEnjoy);
        }
        mLikeRingResultDlg.show();
        mHandler.sendEmptyMessageDelayed(MSGID_DISMISS_DLG, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Default-label taps outside the list range are ignored; a valid tap stores its position
        // as text, so the third label gives "2".
        if ((mDefaultList != null && position >= 0) && position < mDefaultList.size()) {
            mInputOnAsi = null;

            mClickText = mDefaultList.get(position);
            KeyWordHistory.getInstance().addKeyWord(new SearchKey(mClickText));
            startSearch(mClickText, "", "", true);
            mLenovoPos = String.valueOf(position);
        }
    }

    @Override
    public void notifySetColorRingAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickKeyWord(String text) {
        // A label from SearchLabelAdapter fills the box with the cursor at its end, joins the
        // history and starts a search.
        mClickText = text;
        mEditText.setText(mClickText);
        mCanShowAssociate = false;
        mEditText.setSelection(mClickText.length());
        KeyWordHistory.getInstance().addKeyWord(new SearchKey(mClickText));
        startSearch(mClickText, "", "", true);
        mInputOnAsi = null;
    }

    private void hideInputMethod() {
        InputMethodManager imm = ((InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Uses the edit box's window token to hide the keyboard.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private boolean mHandleInputMethod = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the keyboard once per drag or fling; the flag resets when scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (!mHandleInputMethod) {
                hideInputMethod();
            }
            mHandleInputMethod = true;
        } else {
            mHandleInputMethod = false;
        }
    }

    private void scrollListView() {
        int tempHeight = 0;
        ListView listView = mRefreshView.getRefreshableView();
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastVisibleItem = listView.getLastVisiblePosition();
        int headerSize = listView.getHeaderViewsCount();
        int listHeight = mRefreshView.getHeight();
        // Header views shift adapter positions, so the header count is added to the play index.
        int curPlayPosition = headerSize + mCurPlayIndex;
        if (curPlayPosition >= firstVisibleItem && curPlayPosition <= lastVisibleItem) {
            View playingView = listView.getChildAt(curPlayPosition - firstVisibleItem);
            float curY = playingView.getY();
            float h = playingView.getHeight();
            // A row cut off at the bottom is moved so its bottom meets the list's bottom: with a
            // list height of 1000 and a 150-tall row at y 900, 1050 exceeds 1000 and its top is
            // set to 850.
            if ((curY + h) > listHeight) {
                tempHeight = listHeight - playingView.getHeight();
                listView.setSelectionFromTop(curPlayPosition, tempHeight);
            }
        } else if (curPlayPosition > lastVisibleItem) {
            listView.setSelectionFromTop(curPlayPosition,
                    listHeight - DensityUtils.toPx(124, mActivity));
        }
    }

    @Override
    public void onDialogPlayStart(int notificationType) {
        // Type 1 clears the playing highlight and type 2 stops auto-next.
        switch (notificationType) {
            case 1:
                if (mAdapter != null) {
                    mAdapter.setPlayingIndex(-1);
                }
                break;
            case 2:
                mSupportAutoNext = false;
                break;
        }
    }

    private void searchKeyWord(SearchKey key) {
        // A suggestion key joins the history, becomes the current key and is searched with its
        // singer and song.
        KeyWordHistory.getInstance().addKeyWord(key);
        mSearchKey = key;
        startSearch(key.keyword, key.singer, key.song, true);
    }

    private SearchRingExt getSearchResultExt(SearchRingResult result) {
        String isHotWord = isHotKey(mKeyWord) ? "1" : "0";
        String keywordfrom = String.valueOf(mFromType + 1);
        String d = mLenovoPos != null ? mEditText.getText().toString()
                : null;


        // Result-level extension with no ring item, used by both first-page and paging statistics.
        return SearchRingExt.getSearchExt(result, d, mPsrc,
                keywordfrom, isHotWord, null, mLenovoPos, mIsTole ? "0" : "1");
    }

    private StatInfo getSearchRingExt(RingResItem item, int index) {
        StatInfo statInfo = null;
        // A null item gives a null StatInfo.
        if (item != null) {
            statInfo = new StatInfo(mLoc, "", mLocName, mLocType, item.getId(),
                    NewStat.OBJTYPE_RING, index);
            String isHotWord = isHotKey(mKeyWord) ? "1" : "0";
            String keywordfrom = String.valueOf(mFromType + 1);
            String d = mLenovoPos != null ? mEditText.getText().toString()
                    : null;
            statInfo.ext = SearchRingExt.getSearchExt(mRingResult, d, mPsrc,
                    keywordfrom, isHotWord, item, mLenovoPos, mIsTole ? "0" : "1");
        }
        return statInfo;
    }

    private StatInfo getSearchRingExt(String site, String id, String objname, int index) {
        StatInfo statInfo;
        // The site string is passed as the object id, and the same site, id and object name go
        // into the extension.
        statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,
                site, NewStat.OBJTYPE_RING, index);
        String isHotWord = isHotKey(mKeyWord) ? "1" : "0";
        String keywordfrom = String.valueOf(mFromType + 1);
        String d = mLenovoPos != null ? mEditText.getText().toString()
                : null;
        statInfo.ext = SearchRingExt.getSearchExt(mRingResult, d,
                mPsrc, keywordfrom, isHotWord, site, id, objname, mLenovoPos, mIsTole ? "0" : "1");
        return statInfo;
    }

    public void onShareRing(RingResItem item) {

    }

    @Override
    public void onPlayIndexChanged(PlayListItem item, int category, int index, PlayableItem playItem,
                                   boolean isManual) {
        // Records the now-playing ring, item, category and index reported by the controller.
        mCurPlayRingResItem = (RingResItem) item;
        mCurPlayItem = playItem;
        mCurPlayCategory = category;
        mCurPlayIndex = index;
        if (mAdapter != null) {
            int openIndex = mAdapter.getOpenIndex();
            mAdapter.setPlayingIndex(mCurPlayIndex);
            // Moving playback to another row stops that row's download and resets its state.
            if (openIndex != mCurPlayIndex) {
                stopDownload();
                mAdapter.setDownloadState(0);
            }
            mAdapter.setPlayItem(mCurPlayItem);
        }
        // Statistics "2" for a manual change and "63" for an automatic one; a play begun by
        // onLoadData logs "41" and sets mAutoPlayStop.
        if (!mAutoPlayStart) {
            analyseRingOptStat(mCurPlayRingResItem, isManual ? "2" : "63", mCurPlayIndex);
            mAutoPlayStop = false;
        } else {
            analyseRingOptStat(mCurPlayRingResItem, "41", mCurPlayIndex);
            mAutoPlayStop = true;
        }
        // Each new index adds a notification entry and bumps the row's play count.
        mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationPlayItem(mKeyWord,
                mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(), mCurPlayRingResItem.mSinger,
                mCurPlayRingResItem);
        RingPlayAtNotificationManager.getInstance().addNotification(mCurNotificationRingItem);
        mAdapter.addPlayCount(mCurPlayIndex);
    }

    @Override
    public void onPlayerStop() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerStart(int type) {
        LogUtil.log("搜索结果", "调用播放开始");
        // Type 2 also fetches the ad id and reports the start to ConfigHelper; the scroll to the
        // playing row follows 500 ms later.
        if (2 == type) {
            AdManager.getAdId();
            ConfigHelper.onPlayStarted();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mHandler.sendEmptyMessageDelayed(MSGID_PLAY_CONTINUALLY_SCROLL, 500);
    }

    @Override
    protected void onGlobalNotificationClick() {
        onPlayerStop();
    }

    @Override
    public void onPlayerError2(String msg) {
        if (mAdapter != null) {
            // Clears the play item at once and refreshes the list 250 ms later.
            mAdapter.setPlayItem(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, 250);
        }
    }

    @Override
    public boolean canPlayNext(int index) {
        // 风险版权的铃声不自动续播
        boolean riskCopyRight = mRingResult.mRingList != null && index >= 0 && index < mRingResult.mRingList.size()
                ? mRingResult.mRingList.get(index).riskCopyRight() : false;
        // Auto-next requires the gate, a bound adapter and no running download (state 1); an index
        // outside the list counts as not risky.
        return mSupportAutoNext && mAdapter != null && mAdapter.getDownloadState() != 1 && !riskCopyRight;
    }

    @Override
    public void askIsContinuallyPlayAtPhoneNet() {
        // The question about continuing on a phone network is shown with this screen's controller.
        AutoNextDialogHelper.show(mActivity, mPlayerController);
    }

    /**
     * Adds the RingResItem to PlayDetailData so onActivityResult can restore mCurPlayRingResItem
     * after the detail screen returns.
     */
    private class SearchPlayDetailData extends PlayDetailData {
        public RingResItem mRingItem;

        public SearchPlayDetailData(int category, int index, BaseAdapter adapter,
                                    RingPlayAtNotificationManager.NotificationPlayItem item, RingResItem ringItem) {
            super(category, index, adapter, item);
            mRingItem = ringItem;
        }
    }
}
