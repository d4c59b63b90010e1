/*
 * Lets the user pick a replacement ringtone. With no search result shown, it loads a recommended
 * ring column page by page; a typed or suggested keyword replaces that list with paged search
 * results. Both lists sit in a pull-to-refresh list backed by RingListAdapter. Edits to the search
 * box request suggestions through AssociateWordHelper, whose words fill the box's dropdown, and a
 * tapped row maps back to a SearchKey. Tapping play hands the adapter's list to PlayerController2,
 * while tapping set downloads the ring with MusicDownloadTask, applies it through RingtoneSetter
 * and reports start, success or cancel to an OnRingCheckChangeRingListener. Negative request codes
 * and the code 243 tag each network request so listeners, wait-dialog cancels, timeouts and
 * teardown can tell them apart or cancel them.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.RiskCopyrightDialog;
import com.iflytek.control.network.AssociateWordHelper;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.RequestManager;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.querycolumnres.ColumnResRequest;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.PlayItemInfo;
import com.iflytek.player.autonextcompat.AutoNextCallback;
import com.iflytek.player.autonextcompat.PlayContinueDialog;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.SearchRingExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.PlayerStatus;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;
import com.iflytek.utility.AppInstallUtil;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.RingtoneSetter;
import com.iflytek.utility.SoftInputUtil;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, editor-action, pull-refresh, download-task, auto-next and adapter
 * play-item listener, so every callback below reads and writes the shared fields directly.
 */
public class RingCheckChangeRingEntity extends BaseBLIVFragment implements OnClickListener,
		OnEditorActionListener, OnRefreshListener<ListView>, MusicDownloadTask.TaskListener,
		AutoNextCallback,SelectMusicAdapter.OnPlayItemListener{
	/**
	 * Tag for the first page of a keyword search; mRequestListener handles only responses with
	 * this tag, and onCancel and onTimeout cancel the search by it.
	 */
	private static final int SEARCH_RING_REQUEST_CODE = -1;
	/**
	 * Tag for later search pages and also the timer id started in requestMoreRing, so onTimeout
	 * can clear mIsRequestingMore when the page never arrives.
	 */
	private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;
	/**
	 * Tag for recommendation pages after the first; OnRecommendResVolleyListener tells these apart
	 * from first-page responses, which it matches by tag 243.
	 */
	private static final int REQUESTID_QUERY_MORE_RECOMMEND = -3;
	
	/**
	 * Posted 500 ms after a pull that starts no request, so the refresh indicator closes and
	 * toastNoMore runs.
	 */
	private static final int MSG_REFRESH_COMPLETE = 100001;
	/**
	 * Posted by reLoadData with a one-second delay; handleMessage answers it with
	 * startLoadData(true).
	 */
	private static final int MSG_RELOAD_DATA = 100002 ;
	/**
	 * Posted 500 ms after playback starts so the list scrolls once the new row state is drawn.
	 */
	private static final int MSG_RESET_LISTVIEW_POSITION = 100003 ;
	
	/**
	 * Stored on mRetryBtn with setTag; onClick reads it to choose between re-querying
	 * recommendations and repeating the last keyword search.
	 */
	private static final int RETRY_TAG_RECOMMEND = 0;
	private static final int RETRY_TAG_SEARCH = 1;
	
	private ListView mHistorylistView;
	/**
	 * Created on the first non-blank text change and reused for every later suggestion request.
	 */
	private AssociateWordHelper mRequestNetHelper;
	private LayoutInflater mInflater;
	/**
	 * Guards against overlapping next-page searches: requestMoreRing sets it, and the
	 * more-listener or the timeout clears it.
	 */
	private boolean mIsRequestingMore = false;
	/**
	 * Suggestion key picked from the dropdown; while it is non-null, later searches and paging
	 * send its keyword, singer and song. A plain text search sets it back to null.
	 */
	private SearchKey mSearchKey ;
	/**
	 * Last suggestion result accepted for the current text; mItemClickListener indexes its
	 * mTipWordsList by the tapped row position.
	 */
	private QuerySearchMatchWordResult mSearchMatchWordResult;
	private OnRingCheckChangeRingListener mChangeRingListener ;
	/**
	 * Set false after an editor search action so a late suggestion response cannot reopen the
	 * dropdown, and set true again by the next non-blank edit.
	 */
	private boolean mCanShowAssociate = true ;
	private List<String> mHistoryWordList ;
	private ArrayAdapter<String> mHistoryListAdapter ;
	private ListHistoryEditText mEditText;
	private View mClearBtn;
	private TextView mSearchBtn;
	/**
	 * Current search result; next pages are merged into it, and paging reads its page id, index
	 * and search parameters.
	 */
	private SearchRingResult mRingResult;
	private SearchRingResult mTempRingResult;
	/**
	 * Edit box text at the last search. Used as the cache key, for the hot-key test, for retry and
	 * in statistics.
	 */
	private String mKeyWord ;
	
	private QueryKeywordsResult mKeyWordsResult ;
	
    private View mSearchFailedLayout;
	private TextView mSearchFailedView;
	private View mRetryBtn;
	private TextView mEmptyTipTv;
	/**
	 * Where the keyword came from: 1 for the search button or keyboard action, 2 for a suggestion
	 * tap. wordFrom maps it to the request value, and statistics send it plus one.
	 */
	private int mFromType ;
	private PullToRefreshListView mRefreshView;
	/**
	 * Accumulates recommended pages; its wks list is the data of an adapter built with listType 0.
	 */
	private QueryColumnResResult mRecommendResult;
	/**
	 * Replaced whenever the screen switches lists; in this class listType 0 means recommendations
	 * and 5 means search results.
	 */
	private RingListAdapter mAdapter;
	private RequestHandle mMoreSuitReqHandler;
	private MusicDownloadTask mWebDownload;
	private WebMusicItem mMusicItem;
	/**
	 * Item chosen with the set action; the download, ringtone setting, dialog and success callback
	 * all read it.
	 */
	private RingResItem mDownLoadItem;
	private RingResItem mPlayingItem;
	private boolean mSupportAutoNext = true ;
	private String mClickText;
	private PlayerController2 mPlayerController;
	
	@Override
	protected void onPlayerError(String url) {
		super.onPlayerError(url);
	}
	

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
	}

	/**
	 * A tap on the global notification is handled like a player stop.
	 */
	@Override
	protected void onGlobalNotificationClick() {
		onPlayerStopped();
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
	}


	/**
	 * Must be given the host activity and listener; the statistics location becomes the caller's
	 * location joined by a bar to the fixed change-ring label, so a caller location of A yields A,
	 * a bar, then that label.
	 */
	public void init(AnimationActivity activity ,OnRingCheckChangeRingListener listener ,String mLoc) {
		this.mActivity = activity;
		this.mChangeRingListener = listener ;
		super.mLoc=mLoc+"|更换铃声";
		super.mLocName="更换铃声";
		super.mLocType=NewStat.LOCTYPE_RINGCHECK;
	}
	

	@Override
	protected String formatAudioCacheFileName(Object ringItem) {
		if(ringItem==null){
			return null;
		}
		return formatPlayCacheFileByRingItem((RingResItem) ringItem);
	}


	//创建PlayableItem
	protected PlayableItem createPlayableItem(Object ringItem, String cacheFileName) {
		if(ringItem==null){
			return null;
		}
		return createPlayableItemByRingItem((RingResItem)ringItem,cacheFileName);
	}
	
	
	/**
	 * Items match only when they are the same object and p2's index equals mCurPlayIndex, which
	 * onPlayIndexChanged keeps current; p1DataIndex is not consulted.
	 */
	protected boolean isTheSamePlayableItem(PlayableItem p1, PlayableItem p2 , int p1DataIndex , int p2DataIndex){
		//正在播放的是不是同一条记录，且位置是当前播放位置
		return p1 == p2 && p2DataIndex == mCurPlayIndex ;
	}


	@Override
	public void notifySetColorRingAdapter() {
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Inflates the layout, wires the search box to its dropdown list and sets threshold 1 so
	 * suggestions can show from the first character. When a keyword is already held, it restores
	 * it, shows the clear button and labels the button for search; otherwise the button shows the
	 * cancel label.
	 */
	protected View createView(LayoutInflater inflater, ViewGroup group, Bundle saveInstance) {
		mInflater = inflater;
		View v=mInflater.inflate(R.layout.ringcheck_changering_layout, null);
		mEditText = (ListHistoryEditText) v.findViewById(R.id.search_edit);
		mHistorylistView = (ListView) v.findViewById(R.id.history_text_listview);
		mEditText.setAdapterView(mHistorylistView);
		mEditText.setOnItemClickListener(mItemClickListener);
		mEditText.setThreshold(1);
		mClearBtn = v.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);
		mSearchBtn = (TextView) v.findViewById(R.id.search_btn);
		if (StringUtils.isNotBlank(mKeyWord)) {
			// Clearing and then appending leaves the cursor after the restored keyword.
			mEditText.setText("");
			mEditText.append(mKeyWord);
			mClearBtn.setVisibility(View.VISIBLE);
			mEditText.requestFocus();
			mSearchBtn.setText("搜索");
		} else {
			mClearBtn.setVisibility(View.GONE);
			mSearchBtn.setText("取消");
		}
		MyTextWatcher myTextWatcher = new MyTextWatcher();
		mEditText.addTextChangedListener(myTextWatcher);
		mRefreshView = (PullToRefreshListView) v.findViewById(R.id.search_list_view);
		mRefreshView.setClickBackTopListener(new PullToRefreshListView.c() {
			@Override
			public void onClickBackTop() {
				EventLogger.onEvent(mActivity, "back_top");
			}
		});
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.getRefreshableView().setFastScrollEnabled(false);
		mSearchFailedLayout = v.findViewById(R.id.search_failed_layout);
		mSearchFailedView = (TextView) v.findViewById(R.id.search_failed);
		mRetryBtn = v.findViewById(R.id.reload_search_result);
		mRetryBtn.setOnClickListener(this);
		mEmptyTipTv = (TextView) v.findViewById(R.id.empty_image);
		mEditText.setOnEditorActionListener(this);
		mSearchBtn.setOnClickListener(this);
		// Records a page-show statistic using the location fields set by init.
		analyseUserOptStat(mLoc, mLocName, "", "1", 0, getSimpleExt());
		return v ;
	}
	
	/**
	 * Runs after the view exists. It applies a server-configured hint when one is non-blank,
	 * attaches an empty adapter for the dropdown and registers the listener that starts suggestion
	 * requests.
	 */
	protected void onAsyncAction() {
		super.onAsyncAction();
		QueryConfigsResult configResult = MyApplication.getInstance().getConfigsResult();
		if (configResult != null) {
			String hint = configResult.mTextSearchHint;
			if (!StringUtils.isBlank(hint)) {
				mEditText.setHint(hint);
			}
		}
		mHistoryWordList = new ArrayList<String>();
		mHistoryListAdapter = new ArrayAdapter<String>(mActivity, R.layout.textsearchitem,
				mHistoryWordList);
		mEditText.setAdapter(mHistoryListAdapter);
		mHistoryListAdapter.setNotifyOnChange(true);
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}
	
	/**
	 * Passes the list's current height and a fixed offset to the base class scrollListView.
	 */
	private void resetListViewPosition(){
		int bottomTop = mRefreshView.getHeight() ;
        int position = 62 ;
        scrollListView(mRefreshView.getRefreshableView(), bottomTop, position);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		syncContinuallyPlayState();
	}
	
	
	//刷新连续播放的状态
	private void syncContinuallyPlayState(){
		PlayerService player = getPlayer();
		if(!PlayerStatus.isPlaying()){
			onPlayerStop();
		}else if(mPlayerController != null && mAdapter != null && mAdapter.ringList != null){
			PlayableItem currentItem = player.currentItem;
			if(mPlayerController.playingList != mAdapter.ringList 
					|| mCurPlayItem == null 
					|| currentItem == null 
					|| mCurPlayItem != currentItem){
				onPlayerStop();
			}
		}
	}
	
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_REFRESH_COMPLETE:
			mRefreshView.onRefreshComplete();
			toastNoMore();
			break;
		case MSG_RELOAD_DATA:
			startLoadData(true);
			break ;
		case MSG_RESET_LISTVIEW_POSITION :
			resetListViewPosition();
			break ;
		}
	}

	/**
	 * Loads recommendations only when neither recommendations nor search results have rows, so a
	 * reload never replaces a list on screen. It cancels any pending 243 request first so two
	 * first pages cannot race.
	 */
	public void startLoadData(boolean showDialog) {
		if (mRecommendResult == null || mRecommendResult.size() <= 0) {
			if((mRingResult == null || mRingResult.ringSize() <= 0)){
				cancelRequestRecom();
				queryRecommedRes(true,showDialog);
			}
		}
	}
	
	public void reLoadData() {
		mHandler.sendEmptyMessageDelayed(MSG_RELOAD_DATA, 1000);
	}
	
	
	/**
	 * 查询推荐的彩铃
	 */
	private boolean queryRecommedRes(boolean startReq, boolean showDialog) {
		// Hides the retry panel and shows the list before any response arrives.
		showOrHideEmptyImg(false, null, 0);
		ColumnResRequest req = new ColumnResRequest("3002");
		if (!startReq) {
			if (mRecommendResult == null || !mRecommendResult.hasMore()) {
				return false;
			}
			req.setPageIndex(String.valueOf(mRecommendResult.getPageIndex() + 1));
			req.setPageId(mRecommendResult.getPageId());
			req.setRequestCode(REQUESTID_QUERY_MORE_RECOMMEND);
		}
		RequestHandle rh = ProtocolCallbacks.send(req, new OnRecommendResVolleyListener());
		rh.execute();
		// A first load shows a wait dialog keyed to the request id, while a quieter load only
		// starts a timer, so both paths can still time out.
		if (showDialog) {
			showWaitDialog(true, 0, req.getRequestId());
		}else{
			startTimer(req.getRequestId(), 0);
		}
		return true;
	}
	
	/**
	 * Keeps the first page as-is; later pages are merged into it and their wks appended. If the
	 * merged result has no wks, a toast replaces the append. Paging stays enabled only while
	 * hasMore holds. The adapter is built once with listType 0, and later pages only notify it.
	 */
	private void onReqRecommendSuccess(QueryColumnResResult result) {
		if (mRecommendResult == null) {
			mRecommendResult = result;
		} else {
			mRecommendResult.merge(result);
			if(mRecommendResult.wks == null){
				toast(R.string.network_exception_retry_later);
				return;
			}
			mRecommendResult.wks.addAll(result.wks);
		}
		if (!mRecommendResult.hasMore()) {
			mRefreshView.setMode(Mode.DISABLED);
			mRefreshView.l();
		} else {
			mRefreshView.setMode(Mode.PULL_FROM_END);
		}
		if (mAdapter == null) {
			mAdapter = new RingListAdapter(mRecommendResult.wks, this,0,1,mRefreshView.getRefreshableView(),false);
			mRefreshView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public CharSequence getTitle() {
		return null ;
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * Saves the picked suggestion to history and keeps it as mSearchKey, so startSearch sends its
	 * keyword instead of the box text.
	 */
	private void searchKeyWord(SearchKey sk) {
		KeyWordHistory history = KeyWordHistory.getInstance();
		history.addKeyWord(sk);
		mSearchKey = sk;
		startSearch(sk.keyword, sk.singer, sk.song);
	}

	/**
	 * Does nothing when keyword, singer and song are all blank. Otherwise it cancels paging,
	 * recommendation and recommendation-timer work so their late replies cannot mix into the new
	 * result, and pauses a running download.
	 */
	private void startSearch(String keyword, String singer, String song) {
		mEditText.dismissHistory();
		if (StringUtils.isBlank(keyword) && StringUtils.isBlank(singer) && StringUtils.isBlank(song)) {
			return;
		}
		cancelMoreRingRequest();
		cancelMoreSuitRequest();
		cancelRequestRecom();
		// Cancels next-page recommendation requests and their timer, which cancelRequestRecom
		// leaves running.
		RequestManager.requestQueue.cancelAll(REQUESTID_QUERY_MORE_RECOMMEND);
		stopTimer(REQUESTID_QUERY_MORE_RECOMMEND);
		mTempRingResult = null;
		Editable text = mEditText.getText();
		if (text != null) {
			// The keyword stored is the edit box text, which is also sent unless a suggestion
			// key drives the search; then the keyword argument is sent.
			mKeyWord = text.toString();
		}
		// Only pauses an active download (state 1 becomes 2); a completed or idle one is
		// untouched.
		stopDownloadUpdata();
		requestRing(mSearchKey != null ? keyword : mKeyWord, singer, song);
		EventLogger.onEvent(mActivity, "ringcheck_search");
	}

	/**
	 * Also completes the refresh, since the cancelled response would otherwise never close the
	 * indicator.
	 */
	private void cancelMoreRingRequest() {
		RequestManager.requestQueue.cancelAll(SEARCH_MORE_RING_REQUEST_CODE);
		mRefreshView.onRefreshComplete();
	}

	/**
	 * Cancels and drops the handle so a second call does nothing.
	 */
	private void cancelMoreSuitRequest() {
		if (mMoreSuitReqHandler != null) {
			mMoreSuitReqHandler.cancel();
			mMoreSuitReqHandler = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {
			Editable e = mEditText.getText();
			if(e == null || e.toString().trim().equalsIgnoreCase("")) {
				if (mChangeRingListener != null) {
					mChangeRingListener.onChangeRingCancel();
				}
				destoryAllRequest();
				hideInputMethod();
				return ;
			}
			mFromType = 1;
			onSearchBtnClick();
		} else if(v == mRetryBtn){
			int retryTag = RETRY_TAG_RECOMMEND;
			Object tag = mRetryBtn.getTag();
			if(tag != null){
				retryTag = (Integer) tag;
			}
			if(retryTag == RETRY_TAG_RECOMMEND){
				queryRecommedRes(true,true);
			}else{
				KeyWordHistory history = KeyWordHistory.getInstance();
				history.addKeyWord(new SearchKey(mKeyWord));
				startSearch(mKeyWord, "", "");
				hideInputMethod();
			}
		}else if(v == mClearBtn){
			mEditText.setText("");
			mSearchBtn.setText("取消");
			InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, 0);
		}
	}

	/**
	 * Shakes the empty box instead of searching. If the trimmed text equals the held suggestion's
	 * formatted name, ignoring case, it repeats that structured search. Otherwise it drops the key
	 * and searches the text alone with empty singer and song.
	 */
	private void onSearchBtnClick() {
		CharSequence cs = mEditText.getText();
		if (StringUtils.isBlank(cs)) {
			Animation animation1 = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
			mEditText.startAnimation(animation1);
		}else {
			mClickText = cs.toString().trim();
			KeyWordHistory history = KeyWordHistory.getInstance();
			if (mSearchKey != null
					&& mClickText.equalsIgnoreCase(mSearchKey.mFmtedName)) {
				history.addKeyWord(mSearchKey);
				startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
			} else {
				mSearchKey = null;
				history.addKeyWord(new SearchKey(mClickText));
				startSearch(mClickText, "", "");
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(mAdapter == null){
			return ;
		}
		int listType = mAdapter.listType;
		if(listType == 0){
			if(!queryRecommedRes(false,false)){
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE,
						500);
			}
		}else if(listType == 5){
			if(!requestMoreRing()){
				if(!mIsRequestingMore){
					mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE,
							500);
				}
			}
		}
	}
	
	/**
	 * 刷新更多铃声
	 */
	private boolean requestMoreRing() {
		if(mIsRequestingMore){
			return true ;
		}
		if ((mSearchKey == null && StringUtils.isBlank(mKeyWord)) || mAdapter == null
				|| mRingResult == null
				|| !mRingResult.hasMore(mRingResult.getRingListSize())) {
			return false;
		}
		mIsRequestingMore = true;
		SearchRingRequest req = null;
		if (mSearchKey != null) {
			if (StringUtils.isSameOrBothEmpty(mSearchKey.keyword, mRingResult.mKeyWord)
					&& StringUtils.isSameOrBothEmpty(mSearchKey.singer, mRingResult.mSinger)
					&& StringUtils.isSameOrBothEmpty(mSearchKey.song, mRingResult.mSong)) {
				req = new SearchRingRequest(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song,
						mRingResult.mSearchType, mRingResult.mSearchSid, false, wordFrom(), null, true);
			}
		} else if (StringUtils.isNotBlank(mKeyWord)) {
			req = new SearchRingRequest(mKeyWord, "", "", mRingResult.mSearchType, mRingResult.mSearchSid,
					isHotKey(mKeyWord), wordFrom(), null, true);
		}
		// No request could be built, so the in-flight flag set above is undone before reporting
		// failure.
		if(req == null){
			mIsRequestingMore = false;
			return false ;
		}
		req.setPageId(mRingResult.getPageId());
		// Next page index is the stored index plus one; the 60-second timer lets onTimeout reset
		// the in-flight flag.
		req.setPageIndex(mRingResult.getPageIndex() + 1);
		req.setRequestCode(SEARCH_MORE_RING_REQUEST_CODE);
		startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60000);
		RequestHandle rh = ProtocolCallbacks.send(req, mRequestMoreListener);
		rh.execute();
		return true;
	}
	
	/**
	 * A null reply only toasts. On success the page is merged, and when no more remain paging is
	 * disabled, with a no-more toast if this page was empty. A failure with return code 1201 also
	 * disables paging; other failures leave the mode so the user can pull again.
	 */
	private void onSearchMoreResult(SearchRingResult res) {
		mRefreshView.onRefreshComplete();
		if (res == null) {
			toast(R.string.network_exception_retry_later,"SearchResultViewEntity::1");
		} else {
			if (res.requestSuccess()) {
				mRingResult.merge(res);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				if (mRingResult != null
						&& mRingResult.hasMore(mRingResult.getRingListSize())) {
					mRefreshView.setMode(Mode.PULL_FROM_END);
				} else {
					if(res.ringSize() <= 0){
						toast(R.string.search_nomore_tips);
					}
					mRefreshView.setMode(Mode.DISABLED);
					mRefreshView.l();
				}
			} else {
				if ("1201".equals(res.getReturnCode())) {
					mRefreshView.setMode(Mode.DISABLED);
					mRefreshView.l();
				}
			}
		}
	}
	

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_NULL) {
			SoftInputUtil.hideSoftInput(mEditText);
			mFromType = 1;
			onSearchBtnClick();
			mCanShowAssociate = false ;
			return true;
		}
		return false;
	}

	
	/**
	 * 构建搜索结果页面
	 */
	private void initLayout(SearchRingResult result,boolean isError) {
		if (result != null && result.ringSize() > 0) {
			mRetryBtn.setVisibility(View.GONE);
			mRingResult = result;
			switchToListViewOrSearchFailedPad(true, mKeyWord);
			setRingListAdapter();
			if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(Mode.DISABLED);
				mRefreshView.l();
			}
		}else{
			if(isError){
				showOrHideEmptyImg(true, mActivity.getString(R.string.net_fail_tip), RETRY_TAG_SEARCH);
			}else{
				mRetryBtn.setVisibility(View.GONE);
				switchToListViewOrSearchFailedPad(false, mKeyWord);
			}
		}
	}
	
	
	/**
	 * When shown, the retry panel hides both the list and the failure layout and sets the message
	 * and the retry tag onClick will read. When hidden, the list comes back.
	 */
	private void showOrHideEmptyImg(boolean shouldShow , String emptyMsg ,int retryTag) {
		if(shouldShow){
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mRetryBtn.setVisibility(View.VISIBLE);
			mEmptyTipTv.setText(emptyMsg);
			mRetryBtn.setTag(Integer.valueOf(retryTag));
		}else{
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			mRetryBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the first page with search type 1 and no sid, marks it hot when the keyword is in
	 * the cached hot list, and shows a 60-second wait dialog keyed to the request id.
	 */
	private void requestRing(String keyword, String singer, String song) {
		SearchRingRequest req = new SearchRingRequest(keyword, singer, song, "1",
				null, isHotKey(keyword), wordFrom(), null, true);
		req.setRequestCode(SEARCH_RING_REQUEST_CODE);
		ProtocolCallbacks.send(req, mRequestListener).execute();
		showWaitDialog(true, 60000, req.getRequestId());
		analyseUserOptStat(mLoc, "搜索", "27", "501",
				0, getSimpleExt());
	}

	/**
	 * Handles only first-page search replies; an error or null body is passed on as a null result
	 * with the network-error flag set.
	 */
	private ProtocolCallbacks.ResponseListener mRequestListener = new ProtocolCallbacks.ResponseListener() {

		public void onVolleyResponse(BaseResult br, int tag, boolean isError,
				ServerInfo si) {
			switch (tag) {
			case SEARCH_RING_REQUEST_CODE:
				dismissWaitDialog();
				if (isError || br == null) {
					onSearchRingResult(null, true);
				} else {
					onSearchRingResult((SearchRingResult) br, false);
				}
				break;
			}
		}
	};

	/**
	 * Stops the paging timer and clears the in-flight flag before handling the reply, so a new
	 * pull can start even if handling fails.
	 */
	private ProtocolCallbacks.ResponseListener mRequestMoreListener = new ProtocolCallbacks.ResponseListener() {
		public void onVolleyResponse(BaseResult br, int tag, boolean isError,
				ServerInfo si) {
			switch (tag) {
			case SEARCH_MORE_RING_REQUEST_CODE:
				stopTimer(SEARCH_MORE_RING_REQUEST_CODE);
				if (isError || br == null) {
					mIsRequestingMore = false;
					onSearchMoreResult(null);
				} else {
					mIsRequestingMore = false;
					onSearchMoreResult((SearchRingResult) br);
				}
				break;
			}
		}
	};

	/**
	 * On failure, falls back to the result cached for mKeyWord; on success with rows, caches it.
	 * For example, offline with a cached ten-ring result, initLayout shows those rows despite the
	 * error flag; with no cache, it shows the retry panel.
	 */
	private void onSearchRingResult(SearchRingResult result, boolean networkError) {
		mEditText.dismissHistory();
		if (result == null || !result.requestSuccess()) {
			SearchRingResult ringRes = CacheForEverHelper.getSearchRingResult(mKeyWord);
			if (ringRes != null) {
				result = ringRes;
			}
		} else {
			if (result.ringSize() > 0) {
				CacheForEverHelper.saveSearchRingResult(mKeyWord, result);
			}
		}
		mRingResult = result ;
		mTempRingResult = result;
		initLayout(mTempRingResult,networkError);
	}
	
	/**
	 * Stops playback because the list the controller plays is being replaced, then builds a
	 * listType 5 adapter over the search rings.
	 */
	private void setRingListAdapter() {
		if (mRingResult == null) {
			mRingResult = new SearchRingResult();
		}
		stopPlayer();
		mAdapter = new RingListAdapter(mRingResult.mRingList,this,5,0,mRefreshView.getRefreshableView(),false);
		mRefreshView.setAdapter(mAdapter);
	}
	
	/**
	 * 取消请求网络
	 */
	private void cancelRequest() {
		RequestManager.requestQueue.cancelAll(SEARCH_RING_REQUEST_CODE);
	}
	

	@Override
	public void onPlayItem(int positoin, int flag) {
		if (mAdapter == null || mAdapter.ringList == null){
			return;
		}
		//创建播放器
		if (mPlayerController == null) {
			mPlayerController = PlayerController2.create(mAdapter.ringList, this);
		} else if (mAdapter.ringList != mPlayerController.playingList) {
			mPlayerController.setPlaylist(mAdapter.ringList, this);
		}
		//播放列表中的选中项
		mPlayerController.play(0, positoin);
	}

	@Override
	public void onSetItem(int position, int flag) {
		EventLogger.onEvent(mActivity, "ringcheck_click_setring");
		if (mAdapter == null) {
			return;
		}
		int listType = mAdapter.listType;
		if(listType == 0){
			if(mRecommendResult != null
					&& mRecommendResult.size() > 0
					&& position >= 0 && position < mRecommendResult.size()){
				mDownLoadItem = mRecommendResult.wks.get(position);
			}
		}else if(listType == 5){
			if(mRingResult != null && mRingResult.mRingList != null && !mRingResult.mRingList.isEmpty()){
				mDownLoadItem = mRingResult.mRingList.get(position);
			}
		}
		if (mDownLoadItem == null) {
			return;
		}
		stopDownload();
		mAdapter.setDownloadState(0);
		if (mChangeRingListener != null) {
			String ringName = getRingTitle(mDownLoadItem, mDownLoadItem.getAudioUrl());
			// Cuts at the last dot, so a title of song.mp3 becomes song.
			if (StringUtils.isNotBlank(ringName) && ringName.contains(".")) {
				ringName = ringName.substring(0, ringName.lastIndexOf("."));
			}
			mChangeRingListener.onChangeRingStart(mDownLoadItem.getId(), ringName);
		}
		mAdapter.setDownLoadingIndex(position);
		// The download itself begins in startDownload, which onDownloadRingring and
		// onClickDownloadCtl call.
		setLocalRing("0", mDownLoadItem);
		analyseSearchEvt("102", mDownLoadItem, position);
	}

	@Override
	public void onClickItem(int positoin, int flag) {
		onPlayItem(positoin, flag);
	}

	@Override
	public void onShowRiskCopyRightTips(int pos, int flag) {
		RiskCopyrightDialog mRiskCopyrightDialog = new RiskCopyrightDialog(
				mActivity, mKeyWord);
		mRiskCopyrightDialog.setAnalyseParam(new StatInfo(mLoc, mLocId,
				mLocName, mLocType, "", "", pos));
		mRiskCopyrightDialog.show();
	}

	@Override
	public void onDownloadRingring(String url) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (url == null || "".equals(url.trim())) {
					RingCheckChangeRingEntity.this.toast("设置失败，请稍后再试");
				} else {
					if(StorageUtils.checkStorage(mActivity)){
						RingCheckChangeRingEntity.this.startDownload();
					}
				}
			}
		});
	}

	@Override
	public void onClickDownloadCtl(int pos, int flag) {
		if (mAdapter.getDownloadState() == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}

	/**
	 * Loads the hot keyword list from the permanent cache on first use and matches ignoring case,
	 * so Abc matches a stored abc. A blank keyword or an empty list is never hot.
	 */
	private boolean isHotKey(String keyword) {
		if (StringUtils.isBlank(keyword)) {
			return false;
		}
		if(mKeyWordsResult == null){
			mKeyWordsResult = CacheForEverHelper.getKeywords();
		}
		if(mKeyWordsResult == null || mKeyWordsResult.isEmpty()){
			return false ;
		}
		List<String> list = mKeyWordsResult.getList();
		for(String key : list){
			if(keyword.equalsIgnoreCase(key)){
				return true ;
			}
		}
		return false;
	}

	/**
	 * 当搜索框输入文字后，下拉弹出联想词
	 */
	@SuppressLint("NewApi")
	public void changeDataSet(List<String> Str) {
		if (Str == null || Str.isEmpty()) {
			return;
		} else {
			mEditText.setAdapter(new ArrayAdapter<String>(mActivity,
					R.layout.textsearchitem, Str));
			mEditText.showHistory();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopDownload();
		if (mRequestNetHelper != null) {
			AssociateWordHelper.cancelRequest();
		}
		RequestManager.cancelAll(243, REQUESTID_QUERY_MORE_RECOMMEND,
				SEARCH_MORE_RING_REQUEST_CODE, SEARCH_RING_REQUEST_CODE);
	}

	/**
	 * Full teardown used by the cancel action: besides the tagged requests it closes the refresh,
	 * stops the player and drops any active or paused download.
	 */
	public void destoryAllRequest() {
		if (mRequestNetHelper != null) {
			AssociateWordHelper.cancelRequest();
		}
		RequestManager.cancelAll(243, REQUESTID_QUERY_MORE_RECOMMEND,
				SEARCH_MORE_RING_REQUEST_CODE, SEARCH_RING_REQUEST_CODE);
		cancelMoreRingRequest();
		cancelMoreSuitRequest();
		cancelRequest();
		stopPlayer();
		stopDownloadThread();
	}
	
	/**
	 * Acts only on an active or paused download (state 1 or 2); it cancels the task and returns
	 * the adapter to no download row and state 0.
	 */
	private void stopDownloadThread(){
		if(mAdapter != null){
			int switchDownLoadStatus = mAdapter.getDownloadState();
			if(switchDownLoadStatus == 1
				|| switchDownLoadStatus == 2){
				stopDownload();
				mAdapter.setDownLoadingIndex(-1);
				mAdapter.setDownloadState(0);
			}
		}
	}
	
	private void stopDownloadUpdata(){
		if(mAdapter == null){
			return ;
		}
		if(mAdapter.getDownloadState() == 1){
			stopDownload();
			mAdapter.setDownloadState(2);
		}
	}
	
	/**
	 * Cancels and forgets the task so callbacks from a new task are the only ones expected.
	 */
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}
	
	
	/**
	 * Gets the url for mDownLoadItem from the base class and does nothing when it is blank.
	 * Otherwise it saves under the ring directory using the ring title as the file name. Each call
	 * makes a new task, so callers with a running one call stopDownload first, as onSetItem does.
	 */
	private void startDownload() {
		String url = null ;
		if(mDownLoadItem != null){
			url = getDownloadUrl(mDownLoadItem);
		}
		if (StringUtils.isBlank(url)) {
			return;
		}
		String ringName = "";
		if(mDownLoadItem != null){
			ringName = getRingTitle(mDownLoadItem,url);
		}
		mMusicItem = new WebMusicItem();
		mMusicItem.setFileDownloadUrl(url);
		mMusicItem.setFileName(ringName);
		mWebDownload = new MusicDownloadTask(mMusicItem,mActivity,StoragePaths.getInstance().getRingDir());
		mWebDownload.setListener(this);
		mWebDownload.start();
	}
	
	@Override
	public void onDownloadStarted(WebMusicItem arg0) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(1);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onProgress(WebMusicItem arg0) {
		if (arg0 == null  || mActivity == null || mAdapter == null) {
			return;
		}
		final int curSize = arg0.getCurrentDownloadingSize();
		final int total = arg0.getFileLength();
		LogUtils.log("XXXXX", "进度：" + curSize + "/" +  total);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mAdapter.getDownloadState() == 1) {
					mAdapter.updateDownloadProgress(curSize, total);
				}
			}
		});
	}

	public void onProgressMax() {
	}

	@Override
	public void onError(final boolean hasConnected) {
		if (mAdapter == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				mAdapter.setDownLoadingIndex(-1);
				LogUtils.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
				if (hasConnected) {
					toast(R.string.system_busy,"SearchResultViewEntity::4");
				} else {
					toast(R.string.network_disable_please_check_it,"SearchResultViewEntity::7");
				}
			}
		});
	}

	@Override
	public void onDownloadCompleted() {
		if (mAdapter == null || mMusicItem == null || mActivity == null) { return; }
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.setDownloadState(0);
				mAdapter.setDownLoadingIndex(-1);
				mAdapter.notifyDataSetChanged();
				String ringName = mMusicItem.getFileName();
				LogUtils.log("jsmith", "铃音文件路径："+ ringName);
				String ringPath=StoragePaths.getInstance().getRingDir() + ringName;
				File ringFile = new File(ringPath);
				if (ringFile.exists()) {
					startSetRingtone(ringFile, ringName, ringPath);
				}
			}
		});
	}
	
	@Override
	public void onSdcardSpaceError() {
		if (mAdapter == null) {
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				mAdapter.setDownLoadingIndex(-1);
				LogUtils.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
				toast(R.string.sd_no_storage_tips,"SearchResultViewEntity::5");
			}
		});
	}

	@Override
	public void onSdcardInvalid() {
		if (mAdapter == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				mAdapter.setDownLoadingIndex(-1);
				LogUtils.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
				toast(R.string.please_check_sd,"SearchResultViewEntity::6");
			}
		});
	}
	
	
	/**
	 * 设置铃声
	 */
	private void startSetRingtone(final File tmp, String ringName, String ringPath) {
		int p = ringName.lastIndexOf('.');
		if(p > 0) {
			ringName = ringName.substring(0, p);
		}
		boolean isInstallAliProtection = AppInstallUtil.isAppInstalled(mActivity, "com.ali.money.shield");
		final boolean suc=RingtoneSetter.setRingtone(mActivity, tmp.getAbsolutePath(),ringName,isInstallAliProtection);
		if (suc) {
			ContactDataManager.getInstance().refreshContacts();
			if(mDownLoadItem != null){
				analyseSearchEvt("103", mDownLoadItem, mAdapter.getDownloadIndex());
			}
			RingCheckupDialog.show(mActivity, ringName, mDownLoadItem.getId(),
					mDownLoadItem.getAudioUrl(), false);
		}
		if (suc) {
			Toast.makeText(MyApplication.getInstance(), R.string.set_special_ringring_success,Toast.LENGTH_LONG).show();
			onSetOK(tmp.getAbsolutePath(), ringName);
		} else {
			toast(R.string.set_ringring_failed,"SelectRingViewEntity::11");
		}
	}

	
	/**
	 * 设置铃声成功后
	 */
	private void onSetOK(final String path ,final String ringName) {
		stopPlayer();
		hideInputMethod();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (RingCheckChangeRingEntity.this.mChangeRingListener != null){
					RingCheckChangeRingEntity.this.mChangeRingListener.onSetRingSuccess(
							RingCheckChangeRingEntity.this.mDownLoadItem ,path ,ringName);
				}
			}
		}, 500);
	}
	
	
	/**
	 * Switches button labels as the text empties or fills. Clearing the text also brings back the
	 * recommendation list when one has rows and the screen shows something else: search results,
	 * the failure panel or the retry button.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s == null || s.toString().trim().equalsIgnoreCase("")) {
				mClearBtn.setVisibility(View.GONE);
				mSearchBtn.setText("取消");
				if((mAdapter == null || (mAdapter != null && mAdapter.listType != 0 )
						|| mSearchFailedLayout.getVisibility() == View.VISIBLE
						|| mRetryBtn.getVisibility() == View.VISIBLE)
						&& mRecommendResult != null
						&& mRecommendResult.wks != null
						&& !mRecommendResult.wks.isEmpty()){
					// Stops downloads and playback first, because both refer to rows of the list
					// being replaced.
					stopDownloadThread();
					stopPlayer();
					showOrHideEmptyImg(false, null, 0);
					mAdapter = new RingListAdapter(mRecommendResult.wks,
							RingCheckChangeRingEntity.this,
							0,
							1,
							mRefreshView.getRefreshableView(),
							false);
					mRefreshView.setAdapter(mAdapter);

				}
			} else {
				mClearBtn.setVisibility(View.VISIBLE);
				mSearchBtn.setText("搜索");
			}
		}
	}
	
	/**
	 * Maps mFromType to the request's source value: 0 and 4 give 1, 1 and 5 give 2, 2 gives 3, 3
	 * gives 4, and any other value gives null. For example, a suggestion tap sets 2 and sends 3.
	 */
	private String wordFrom() {
		String wordfrom = null;
		switch (mFromType) {
		case 0:
		case 4:
			wordfrom = "1";
			break;
		case 1:
		case 5:
			wordfrom = "2";
			break;
		case 2:
			wordfrom = "3";
			break;
		case 3:
			wordfrom = "4";
			break;
		}
		return wordfrom;
	}
	
	/**
	 * Passing true shows the list and hides the failure panel; false does the reverse. The keyword
	 * is not used.
	 */
	private void switchToListViewOrSearchFailedPad(boolean isFail,String keyword){
		if(isFail){
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
		} else {
			mSearchFailedLayout.setVisibility(View.VISIBLE);
			mRefreshView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		int requestCode = ((WaitDialog)dialog).requestId;
		switch (requestCode) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		case 243:
			cancelRequestRecom();
			break;
		}
	}
	
	/**
	 * 取消加载推荐列表
	 */
	private void cancelRequestRecom() {
		RequestManager.requestQueue.cancelAll(243);
	}
	
	@Override
	public void onTimeout(WaitDialog dialog, int requestId) {
		switch (requestId) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			toast(R.string.network_timeout,"RingCheckChangeRingEntity::3");
			break;
		case SEARCH_MORE_RING_REQUEST_CODE:
			mIsRequestingMore = false ;
			cancelMoreRingRequest();
			toast(R.string.network_timeout,"RingCheckChangeRingEntity::3");
			break ;
		case 243:
			mRefreshView.onRefreshComplete();
			Integer reqId = requestId ;
			RequestManager.requestQueue.cancelAll(reqId);
			if(mAdapter == null){
				showOrHideEmptyImg(true,mActivity.getString(R.string.network_timeout),0);
			}
			break;
		case REQUESTID_QUERY_MORE_RECOMMEND:
			mRefreshView.onRefreshComplete();
			Integer requestIdInt = requestId;
			RequestManager.requestQueue.cancelAll(requestIdInt);
			toast(R.string.network_timeout);
			break;
		}
	}
	
	/**
	 * The host learns when a set begins, when a ringtone has been applied, 500 ms later, and when
	 * the user cancels with an empty box.
	 */
	public interface OnRingCheckChangeRingListener {
		public void onChangeRingStart(String id, String name);
		public void onSetRingSuccess(RingResItem item,String path , String name);
		public void onChangeRingCancel();
	}
	
	/**
	 * Ignores rows whose item is not a String or when no suggestion result is held. Otherwise it
	 * takes the SearchKey at the tapped position, marks the source as a suggestion and searches
	 * it.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListAdapter listAdapter = (ListAdapter)parent.getAdapter();
			if(listAdapter == null){
				return ;
			}
			Object obj = listAdapter.getItem(position);
			if(obj == null || !(obj instanceof String)){
				return;
			}
			if(mSearchMatchWordResult == null || mSearchMatchWordResult.mTipWordsList  == null
					||  mSearchMatchWordResult.mTipWordsList.isEmpty()){
				return ;
			}
			SearchKey candidate = mSearchMatchWordResult.mTipWordsList.get(position);
			if(candidate != null) {
				hideInputMethod();
				mFromType = 2;
				searchKeyWord(candidate);
			}
		}
	};
	
	
	/**
	 * 联想词回调
	 */
	private AssociateWordHelper.AssociateWordListener mNetWorkListener = new AssociateWordHelper.AssociateWordListener() {

		@Override
		public void onNetWorkError(String message, String keyword) {
			if (mEditText.isTextInputActive()) {
			  Editable e = mEditText.getText();
			  mEditText.saveHistory();
			}
		}

		@Override
		public void onNetWorkComplete(
				QuerySearchMatchWordResult localSearchMatchWordResult) {
			if (!mEditText.isTextInputActive()) {
				mEditText.dismissHistory();
				return;
			}
			if (!mCanShowAssociate || mEditText.getAdapter() == null
					|| mEditText.getText() == null) {
				return;
			}
			if (localSearchMatchWordResult.mKeyWord.equals(mEditText.getText()
					.toString().trim())) {
				mSearchMatchWordResult = localSearchMatchWordResult;
				changeDataSet(mSearchMatchWordResult.mKeyWordList);
				mEditText.saveHistory();// 网络查询成功后也把输入的词存到历史记录里
			}
		}

	};
	
	/**
	 * 输入文字变化回调
	 */
	private ListHistoryEditText.TextChangeListener mTextChangeListener = new ListHistoryEditText.TextChangeListener() {

		public void beforeEditTextChange(String beforeTextChanged) {

		}

		@Override
		public void afterEditTextChange(String afterEditText) {
			if (!StringUtils.isBlank(afterEditText)) {
				String s = afterEditText.trim();
				mCanShowAssociate = true;
				if (mRequestNetHelper == null) {
					mRequestNetHelper = new AssociateWordHelper();
					mRequestNetHelper.request(s, mNetWorkListener);
				} else {
					mRequestNetHelper.request(s, mNetWorkListener);
				}
			}
		}
	};
	
	
	/**
	 * For tag 243, a first page with errors, no rows or a failed reply shows the retry panel
	 * tagged for recommendations, and a page with rows becomes the list. For next pages, failures
	 * only toast, so the current list stays.
	 */
	private class OnRecommendResVolleyListener implements ProtocolCallbacks.ResponseListener {
		@Override
		public void onVolleyResponse(BaseResult br, int tag, boolean isError,ServerInfo si) {
			if(tag == 243){
				mRefreshView.onRefreshComplete();
				stopTimer(tag);
				dismissWaitDialog();
				if (isError || br == null) {
					showOrHideEmptyImg(true,mActivity.getString(R.string.net_fail_tip), RETRY_TAG_RECOMMEND);
				} else {
					if (br.requestSuccess()) {
						QueryColumnResResult result = (QueryColumnResResult) br;
						if (result.size() > 0) {
							showOrHideEmptyImg(false, null, 0);
							onReqRecommendSuccess(result);
						} else {
							showOrHideEmptyImg(true,mActivity.getString(R.string.no_category_res_tip), RETRY_TAG_RECOMMEND);
						}
					} else {
						showOrHideEmptyImg(true,mActivity.getString(R.string.no_category_res_tip), RETRY_TAG_RECOMMEND);
					}
				}
			}else if(tag == REQUESTID_QUERY_MORE_RECOMMEND){
				mRefreshView.onRefreshComplete();
				stopTimer(tag);
				if (isError || br == null) {
					toast(R.string.network_exception_retry_later);
				} else {
					if (br.requestSuccess()) {
						QueryColumnResResult result = (QueryColumnResResult) br;
						if (result.size() > 0) {
							onReqRecommendSuccess(result);
						} else {
							toast(R.string.no_category_res_tip);
						}
					} else {
						toast(br.getReturnDesc());
					}
				}
			}
		}
	}


	/**
	 * Stores the playing item and index that isTheSamePlayableItem and syncContinuallyPlayState
	 * compare, highlights the row, and records auto-advance and manual picks with different
	 * statistic codes.
	 */
	@Override
	public void onPlayIndexChanged(PlayItemInfo playItem, int listType, int index , PlayableItem currentItem, boolean auto) {
		if(mAdapter == null){
			return ;
		}
		mPlayingItem = (RingResItem)playItem;
		mCurPlayItem = currentItem;
		mCurPlayIndex = index ;
		mAdapter.setPlayIndex(index);
		analyseSearchEvt(auto ? "2" : "63", mPlayingItem, mCurPlayIndex);
		EventLogger.onEvent(mActivity, "ringcheck_listen_resring");
	}

	@Override
	public void onPlayerStop() {
		if(mAdapter != null){
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onPlayerStart(int index) {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		//滚动列表到特定位置
		mHandler.sendEmptyMessageDelayed(MSG_RESET_LISTVIEW_POSITION, 500);
	}

	@Override
	public void onPlayerError2(String message) {
		if(mAdapter != null){
			mAdapter.setPlayIndex(-1);
		}
	}
	
	@Override
	public boolean canPlayNext(int index) {
		boolean forbidDownload = false;
		List<RingResItem> dataList = mAdapter.ringList;
		if(dataList != null && index < dataList.size() && index>=0){
			RingResItem ringResItem = dataList.get(index);
			forbidDownload = ringResItem.riskCopyRight(); //风险歌曲不能自动播下一首
		}
		return mAdapter != null 
				&& mAdapter.getDownloadState() != 1 
				&& mSupportAutoNext
				&& !forbidDownload;
	}
	

	@Override
	public void askIsContinuallyPlayAtPhoneNet() {
		PlayContinueDialog.showContinueDialog(mActivity, mPlayerController);
	}
	
	
	
	/**
	 * Skips null items; otherwise it records the item with an extension built from the current
	 * search result, the hot-key flag and the source value mFromType plus one, so a button search
	 * sends 2.
	 */
	private void analyseSearchEvt(String optType, RingResItem resItem,int index ){
		if(resItem == null){
			return ;
		}
		String isHotKey = isHotKey(mKeyWord) ? "1" : "0";
		String fromWord = String.valueOf(mFromType + 1);
		SearchRingExt ext = SearchRingExt.getSearchExt(mRingResult, "", "6", 
				fromWord, isHotKey, resItem, "", "0");
		StatHelper.getInstance().record(mLoc, "", mLocName, mLocType, 
				resItem.getId(), NewStat.OBJTYPE_RING, optType , index ,ext);
	}
	

	/**
	 * Builds the same extension without a result or item, for page-level statistics.
	 */
	private SearchRingExt getSimpleExt(){
		String isHotKey = isHotKey(mKeyWord) ? "1" : "0";
		String fromWord = String.valueOf(mFromType + 1);
		return SearchRingExt.getSearchExt("", "6", fromWord, isHotKey, "", "0");
	}
	
}
