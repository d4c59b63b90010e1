/*
 * Runs a ring search screen: it reads a search key, setting type and optional contact from the
 * fragment arguments, sends a search request and shows the rings in a pull-to-refresh list that
 * loads further pages from the end. startSearch leads to requestRing, whose reply goes through
 * mRequestListener to onSearchRingResult and then initLayout and setRingListAdapter; pulling up
 * goes through onRefresh, requestMoreRing and mRequestMoreListener to onSearchMoreResult, which
 * merges the new page into mRingResult. Typing in the edit box fetches associated words that fill
 * its dropdown. Tapping a ring plays it through a PlayerController2 bound to the same list, and
 * setting a ring either sets a colour ring or downloads the file and applies it by mSettingType in
 * startSetRingtone. mRingResult, mSearchKey, mKeyWord and mFromType are shared by all these paths
 * and decide which request is built next.
 */
package com.iflytek.ui.search;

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
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ads.AdManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.ConfigHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.RiskCopyrightDialog;
import com.iflytek.control.network.NetworkHelper;
import com.iflytek.http.HttpManager;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultListener;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.sethisandcheckring.SetHisAndCheckRingRequest;
import com.iflytek.phoneshow.utils.ADsHelper;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.PlayListItem;
import com.iflytek.player.autonextcompat.AutoNextDialogHelper;
import com.iflytek.player.autonextcompat.AutoNextListener;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.SearchRingExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.SearchFeedbackActivity;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.recommend.RecommendHelper;
import com.iflytek.ui.helper.MemberHelper;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.RingtoneUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.business.command.Command;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.common.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 * 
 */
public class SearchResultFragment extends BaseBLIVFragment implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener<ListView>,
		MusicDownloadTask.MusicDownloadListener, AutoNextListener, SearchLabelAdapter.OnSearchKeyWordsListener,
		SelectMusicAdapter.OnPlayItemListener, HttpRequestQueue.HttpRequestListener {
	
	/**
	 * Latest associated-word reply that matches the edit text; the dropdown click handler indexes
	 * its mTipWordsList by row position.
	 */
	private QuerySearchMatchWordResult mSearchMatchWordResult;
	private PullToRefreshListView mRefreshView;
	/**
	 * Negative request codes double as wait-dialog ids, so onCancel and onTimeout can tell the
	 * first-page search (-1) from a load-more request (-2).
	 */
	private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;
	private static final int SEARCH_RING_REQUEST_CODE = -1;
	/**
	 * Handler message ids; each is handled in handleMessage except MSGID_LOVE_RING_TOAST, which is
	 * only sent from here.
	 */
	private static final int MSG_REFRESH_COMPLETE = 100001;
	private static final int MSGID_LOVE_RING_TOAST = 100002;
	private static final int MSGID_INIT_HOTKEY_LAYOUT = 100003;
	private static final int MSG_RESET_LISTVIEW_POSITION = 100004;
	public static final int SETTING_TYPE_RINGRONE = 2;
	private RingListAdapter mAdapter;
	private View mClearBtn;
	private TextView mSearchBtn;
	private ListHistoryEditText mEditText;
	/**
	 * Plain keyword of the current search; startSearch overwrites it, and it is the key for the
	 * result cache and the statistics.
	 */
	private String mKeyWord;
    private MusicDownloadTask mWebDownload;
    private WebMusicItem mMusicItem;
    private String mPendingSetPath;
    private PlayerController2 mPlayerController;
    /**
     * Created lazily on the first text change and reused for every associated-word request.
     */
    private NetworkHelper mRequestNetHelper;
    /**当前设置的目标类型*/
    private int mSettingType = 2;
    /**
     * Result currently shown in the list; load-more pages are merged into it, and the adapter and
     * the player share its mRingList.
     */
    private SearchRingResult mRingResult;
    private View mSearchFailedLayout;
    private TextView mSearchFailedView;
    private QueryKeywordsResult mKeyWordsResult;
    private View mRetryBtn;
    /**
     * Shows the hot-keyword labels built by handleMessage from mDefaultList.
     */
    private ListView mRetrySearchListView;
    private View mSeekRingBtn;
    private View mFeedBackLayout;
    /**
     * Structured key (keyword, singer, song) of the current search; null once the user searches
     * free text, which makes requestMoreRing fall back to mKeyWord.
     */
    private SearchKey mSearchKey;
    /**
     * Text the user last searched or tapped; formatSearchFailed shows it when it is given no
     * keyword.
     */
    private String mClickText;
    
    // 正在设置的联系人信息
    public static final String KEY_SETTING_CONTACTINFO = "key_setting_contactinfo";
    
    // 要设置铃音的联系人信息
    private ContactInfo mContactInfo;
    
    // 当前正在下载的铃音
    private RingResItem mDownLoadItem;
    
    /**
     * Ring the player reports as current; filterColorring compares ids with it to move or stop
     * playback.
     */
    private RingResItem mPlayingItem;
    /**
     * Source of the search word, mapped by wordFrom for requests and plus one for statistics (for
     * example 1 becomes "2").
     */
    private int mFromType;
    /**
     * True from the start of a load-more request until its reply or timeout, so a second pull does
     * not send a duplicate page request.
     */
    private boolean mIsRequestingMore = false;
    private List<String> mDefaultList;
    /**
     * Cleared after an explicit search so associated-word replies that arrive late do not reopen
     * the dropdown; a new text change sets it again.
     */
    private boolean mCanShowAssociate = true;
    /**
     * Set only by onSearchRingResult when a result has rings, and cleared by startSearch, so
     * initLayout sees null for a new search that found nothing.
     */
    private SearchRingResult mTempRingResult;
    /**
     * Kept so onDestroy and cancelRequest can cancel the request in flight.
     */
    private QueryHelper searchHelper = null;
    private QueryHelper searchMoreHelper = null;
    private ADsHelper mADsHelper = new ADsHelper();
    private boolean mHandleInputMethod = false; //防止重复多次关闭输入法
    
    public static final String SEARCH_RESULT_KEY_RESULT_FROM="search_result_key_from";
    public static final String SEARCH_RESULT_KEY_SEARCHKEY="search_result_key_searchkey";
    public static final String SEARCH_RESULT_KEY_SETTINGTYPE="search_result_key_settingtype";
    
    /**
     * Reads the arguments; with no search key it finishes the activity but still goes on with an
     * empty key so the view can be built without a null.
     */
    @Override
    protected View createView(LayoutInflater inflater,
    		ViewGroup container, Bundle savedInstanceState) {
    	
    	Bundle args = getArguments();
    	mSearchKey = (SearchKey) args.getSerializable(SEARCH_RESULT_KEY_SEARCHKEY);
    	
    	if(mSearchKey == null){
    		mActivity.finish();
    		mSearchKey = new SearchKey("");
    	}
    	
    	mKeyWord = mSearchKey.mFmtedName;
    	mSettingType = args.getInt(SEARCH_RESULT_KEY_SETTINGTYPE);
    	mFromType = args.getInt(SEARCH_RESULT_KEY_RESULT_FROM);
    	mContactInfo = (ContactInfo) args.getSerializable(SearchResultFragment.KEY_SETTING_CONTACTINFO);
    	// Statistics location is the caller's tag_loc plus this screen's name.
    	mLoc = args.getString("tag_loc") + "|" + "搜索结果";
    	mLocName = "搜索结果";
    	
    	mLocType = NewStat.LOCTYPE_SEARCH;   	
    	return initView(inflater);
    }

	/**
	 * Wires the edit box, buttons, list and feedback text, then either shows a result kept from an
	 * earlier view or starts a search from the key, and registers the broadcast receiver that
	 * onDestroy unregisters.
	 */
	@SuppressLint("InflateParams")
	private View initView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.search_result, null);
		mEditText = (ListHistoryEditText) rootView.findViewById(R.id.search_edit);
		ListView list =  (ListView) rootView.findViewById(R.id.history_text_listview);
		mEditText.setAdapterView(list);
		mEditText.setOnItemClickListener(mItemClickListener);
		mEditText.setThreshold(1);
		
		mClearBtn = rootView.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);
		
		mSearchBtn = (TextView) rootView.findViewById(R.id.search_btn);
		
		// With a keyword the text is appended to the cleared box so the cursor ends after it, and
		// the right button reads "搜索"; with none it reads "取消" and closes the screen when pressed.
		if(StringUtils.isNotEmpty(mKeyWord)){
			// 如果是选中一个关键字进行搜索，则可以直接编辑显示该关键字		
			mEditText.setText("");
			mEditText.append(mKeyWord);
			mClearBtn.setVisibility(View.VISIBLE);
			mEditText.requestFocus();	
			mSearchBtn.setText("搜索");
		}else{
			mClearBtn.setVisibility(View.INVISIBLE);
			mSearchBtn.setText("取消");
		}
		
		mEditText.addTextChangedListener(new MyTextWatcher());
		mRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.search_list_view);
		mRefreshView.setClickBackTopListener(new PullToRefreshListView.c() {
			
			@Override
			public void onClickBackTop() {
				EventStatUtils.onEvent(mActivity, "back_top");
				
			}
		});
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnScrollListener(this);
		
		// Fast scroll is turned off on the inner ListView.
		mRefreshView.getRefreshableView().setFastScrollEnabled(false);
		
		mSearchFailedLayout = rootView.findViewById(R.id.search_failed_layout);
		mSearchFailedView = (TextView)rootView.findViewById(R.id.search_failed);
		mRetryBtn = rootView.findViewById(R.id.reload_search_result);
		mRetryBtn.setOnClickListener(this);
		mRetrySearchListView = (ListView)rootView.findViewById(R.id.search_listview);
		mSeekRingBtn = rootView.findViewById(R.id.seekring);
		mSeekRingBtn.setOnClickListener(this);
		
		mFeedBackLayout = rootView.findViewById(R.id.feedback_layout);
		TextView mFeedBack = (TextView)rootView.findViewById(R.id.feedback);
		mFeedBackLayout.setOnClickListener(this);
        mFeedBackLayout.setVisibility(View.GONE);
        
        String searchFeedbackTips = mActivity.getString(R.string.search_feedback_tips);
        SpannableString searchFeedbackTipsSP = new SpannableString(searchFeedbackTips);
        // Colours the feedback tip from the first "告诉" to its end; if the word is missing the text
        // is shown with no span.
        int indexOfTell = searchFeedbackTips.indexOf("告诉");
        if(indexOfTell >= 0) {
        	ForegroundColorSpan mForegroundColorSpan = null;
        	mForegroundColorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.client_dull_red_color_sel));
			searchFeedbackTipsSP.setSpan(mForegroundColorSpan, indexOfTell, searchFeedbackTips.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mFeedBack.setText(searchFeedbackTipsSP);
		
		mEditText.setOnEditorActionListener(this);
		mSearchBtn.setOnClickListener(this);
		
		// mRingResult is non-null only when the view is built again over an existing result, so
		// that result is shown without a new request.
		if(mRingResult != null){
			onSearchRingResult(mRingResult, false, null);
		}else{
			startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);	
		}
		
		// 统计进入搜索结果表现
		analyseUserOptStat(mLoc, mLocName, "", "1", 0, getSimpleExt(mRingResult));
		
		// Ad slots are reloaded on these two actions; see broadcastReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(KuRingManagerService.diyStatusAction);
		filter.addAction("mv_member_state_changed");
		mActivity.registerReceiver(broadcastReceiver, filter);
		
		return rootView;
	}
	
	/**
	 * Applies the configured search hint, loads the hot keywords through mLoadRunnable, and gives
	 * the edit box an empty adapter before the text-change listener is attached, so that the
	 * checks in mNetWorkListener find an adapter.
	 */
	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		
		QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigs();
		if(configs != null){
			String middleHint = configs.mTextSearchHint;
			if(!StringUtils.isEmpty(middleHint)){
				mEditText.setHint(middleHint);
			}
		}
		
		CacheForEverHelper.execute(mLoadRunnable);
		
		ArrayAdapter<String> initAdapter = new ArrayAdapter<String>(mActivity,
				R.layout.textsearchitem, new ArrayList<String>());
		mEditText.setAdapter(initAdapter);
		initAdapter.setNotifyOnChange(true);
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}

	/**
     * 搜索词的来源，用于统计
     * */
    private String wordFrom(){
    	// Maps mFromType to the word-source code sent with search requests: 0 or 4 gives "1", 1 or
    	// 5 gives "2", 2 gives "3", 3 gives "4", and any other value gives null.
    	String word_from = null;
    	switch(mFromType){
    		case 0:
    		case 4:
    			word_from = "1";
    		break;
    		case 1:
    		case 5:
    			word_from = "2";
    		break;
    		case 2:
    			word_from = "3";
    		break;
    		case 3://搜索的关键词来自哪里
    			word_from = "4";
    		break;
    	}
    	return word_from;
    }
    
    /**
     * 是否是热门关键词
     * 
     * @param keyword
     * @return
     */
    private boolean isHotKey(String keyword){
    	// Loads the cached hot keywords on first use and keeps them; the match ignores case, so
    	// "ABC" matches a hot key "abc", and an empty keyword or missing list gives false.
    	if(!StringUtils.isEmpty(keyword)){
    		if(mKeyWordsResult == null){
    			mKeyWordsResult = CacheForEverHelper.getKeywordsResult();
    		}
    		
    		if(mKeyWordsResult == null || mKeyWordsResult.isEmpty()){
    			return false;
    		}
    		
    		List<String> hotKeys = mKeyWordsResult.getList();
    		for(String hotKey : hotKeys){
    			if(keyword.equalsIgnoreCase(hotKey)){
    				return true;
    			}
    		}
    	}
    	return false;
    }
	
	/**
	 * 跟新关联词
	 * 
	 * @param list
	 */
	public void changeDataSet(List<String> list) {
		// An empty or null list leaves the old dropdown as it is; otherwise a new adapter replaces
		// it and the dropdown opens.
		if (list == null || list.isEmpty()) {
			return;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.textsearchitem, list);
		mEditText.setAdapter(adapter);
		mEditText.showDropDown();
	}

	/**
	 * Fallback labels used when fewer than four hot keywords are cached.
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
	public void onResume() {
		super.onResume();
		syncContinuallyPlayState();
	}
	
	/**
	 * Clears the list's play highlight when the user is not a member, or when the player has moved
	 * to another list or item while this screen was away, so the highlight matches what is really
	 * playing.
	 */
	private void syncContinuallyPlayState() {
		PlayerService player = getPlayer();
		if (!MemberHelper.isMember()) {
			onPlayerStop();
		} else if (mPlayerController != null && mRingResult != null && mRingResult.mRingList != null) {
			PlayableItem curPlayItem = player.currentItem;
			if (mPlayerController.playList != mRingResult.mRingList || mCurPlayItem == null
					|| curPlayItem == null || mCurPlayItem != curPlayItem) {
				onPlayerStop();
			}
		}
	}
	
	/**
	 * Undoes what the view set up: receiver, ads, both search requests, the request type 196 in
	 * HttpManager and the player; the receiver field is nulled so a second call skips
	 * unregistering.
	 */
	@Override
	public void onDestroy() {
		if (mActivity != null && broadcastReceiver != null) {
			mActivity.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		if(mRefreshView != null){
			PullToRefreshListView.r();
		}
		
		if(mADsHelper != null)
		{
			mADsHelper.closeAD();
			mADsHelper = null;
		}
		
		//取消query请求
		if(searchHelper != null)
		{
			searchHelper.cancel();
		}
		HttpManager.instance.cancelByType(196);
		if(searchMoreHelper != null)
		{
			searchMoreHelper.cancel();
		}
		
		cancelMoreRingRequest();
		cancelRequest();
		
		stopPlayer();
		
		setPlayNotifiExitSecPgFlag();
		super.onDestroy();
	}
	
	/**
	 * Switches the clear button and the search/cancel label whenever the text is blank or not;
	 * blank means only spaces as well.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (editable == null || editable.toString().trim().equalsIgnoreCase("")) {
				mClearBtn.setVisibility(View.INVISIBLE);
				mSearchBtn.setText("取消");
			} else {
				mClearBtn.setVisibility(View.VISIBLE);
				mSearchBtn.setText("搜索");
			}
		}

	}

	/**
	 * Handles only the first-page search code; the wait dialog is dismissed first, and an error or
	 * null result is passed on as a null result with error set.
	 */
	private BaseResultListener.ProtocolResponseListener mRequestListener = new BaseResultListener.ProtocolResponseListener() {

		@Override
		public void onVolleyResponse(BaseResult result, int requestCode, boolean error, ServerInfo serverInfo) {
			switch (requestCode) {
			case SEARCH_RING_REQUEST_CODE:
				dismissWaitDialog();
				if (error || result == null) {
					onSearchRingResult(null, true, serverInfo);
				} else {
					onSearchRingResult((SearchRingResult) result, false, serverInfo);
				}
				break;
			default: {
				break;
			}
			}
		}
	};

	// 加载更多回调
	private BaseResultListener.ProtocolResponseListener mRequestMoreListener = new BaseResultListener.ProtocolResponseListener() {

		@Override
		public void onVolleyResponse(BaseResult result, int requestCode, boolean error, ServerInfo serverInfo) {
			switch (requestCode) {
			case SEARCH_MORE_RING_REQUEST_CODE:
				if (error || result == null) {
					mIsRequestingMore = false;
					onSearchMoreResult(null, serverInfo);
				} else {
					mIsRequestingMore = false;
					onSearchMoreResult((SearchRingResult) result, serverInfo);
				}
				break;
			default: {
				break;
			}
			}
		}
	};

	/**
	 * Takes the first four cached hot keywords when at least four exist, otherwise the fixed
	 * defaults, and hands them to handleMessage, which builds the label adapter.
	 */
	private Runnable mLoadRunnable = new Runnable() {
		@Override
		public void run() {
			QueryKeywordsResult query = CacheForEverHelper.getKeywordsResult();
			if (query != null && query.size() >= 4) {
				mDefaultList = query.getList().subList(0, 4);
			} else {
				mDefaultList = initDataList();
			}

			mHandler.sendEmptyMessage(MSGID_INIT_HOTKEY_LAYOUT);
		}
	};

	/**
	 * Dropdown click: the clicked position is used as an index into mTipWordsList, so the rows
	 * shown from mKeyWordList must line up with it; the structured key at that index starts the
	 * search and mFromType becomes 2.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
			if (adapter != null) {
				Object item = adapter.getItem(position);
				if (item != null && item instanceof String) {
					if (mSearchMatchWordResult == null || mSearchMatchWordResult.mTipWordsList == null
							|| mSearchMatchWordResult.mTipWordsList.isEmpty()) {
						return;
					}

					SearchKey searchKey = mSearchMatchWordResult.mTipWordsList.get(position);
					if (searchKey == null) {
						return;
					}

					hideInputMethod();
					
					searchKeyWord(searchKey);
					mFromType = 2;
				}
			}
		}
	};

	/**
	 * Each non-empty change of the edit text sends an associated-word request for the trimmed
	 * text.
	 */
	private ListHistoryEditText.TextChangeListener mTextChangeListener = new ListHistoryEditText.TextChangeListener() {

		public void beforeEditTextChange(String s) {
		}

		@Override
		public void afterEditTextChange(String s) {
			if (StringUtils.isEmpty(s)) {
				return;
			}
			mCanShowAssociate = true;
			if (mRequestNetHelper == null) {
				mRequestNetHelper = new NetworkHelper();
			}
			mRequestNetHelper.searchMatchWord(s.trim(), mNetWorkListener);
		}
	};

	/**
	 * Replies are shown only while the box is in history mode, associated words are allowed, an
	 * adapter exists, and the reply's keyword equals the current trimmed text.
	 */
	private NetworkHelper.NetworkListener mNetWorkListener = new NetworkHelper.NetworkListener() {

		@Override
		public void onNetWorkError(String errorInfo, String keyWord) {

			if (mEditText.isShowingHistory()) {
				ListHistoryEditText.saveHistory();
			}
		}

		@Override
		public void onNetWorkComplete(QuerySearchMatchWordResult results) {

			if (!mEditText.isShowingHistory()) {
				mEditText.dismissDropDown();
				return;
			}

			if (mCanShowAssociate == false) {
				return;
			}

			if (mEditText.getAdapter() == null) {
				return;
			}

			if (mEditText.getText() == null) {
				return;
			}

			/**
			 * 防止返回结果的顺序不同。导致老的结果覆盖新的结果
			 */
			if (!(results.mKeyWord).equals(mEditText.getText().toString().trim())) {
				return;
			}

			mSearchMatchWordResult = results;

			changeDataSet(results.mKeyWordList);

			// 保存联想词
			ListHistoryEditText.saveHistory();
		}
	};

	/**
	 * Runs after a colour ring is set: returns RESULT_OK and closes the screen.
	 */
	private Command setCRCommend = new Command() {

		@Override
		public void execute(String result) {
			if (mActivity != null) {
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
		}
	};

	@Override
	public CharSequence getTitle() {
		return "搜索结果";
	}

	/**
	 * The search button closes the screen when the box is blank and otherwise searches; mFromType
	 * is set after the search has started, so the new value shows up in later statistics and
	 * load-more requests.
	 */
	@Override
	public void onClick(View view) {
		if(view == mSearchBtn){
			Editable txt = mEditText.getText();
			if( txt== null || txt.toString().trim().equalsIgnoreCase("")){
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}else{
				onSearchBtnClick();
				mFromType = 1;
			}
		} else if(view == mSeekRingBtn) {
			Intent intent = new Intent(mActivity, PostSeekRingActivity.class);
			((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		} else if(view == mRetryBtn) {
			// Retry adds the last keyword to history and searches it as plain text.
			KeyWordHistory keyWordHistory = KeyWordHistory.getInstance();
			keyWordHistory.addKeyWord(new SearchKey(mKeyWord));

			startSearch(mKeyWord, "", "");
			hideInputMethod();
		}else if(view == mClearBtn){
			mEditText.setText("");
			mSearchBtn.setText("取消");
			// After clearing, the keyboard is shown again so the user can type at once.
			InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.showSoftInput(mEditText, 0); 
		} else if(view == mFeedBackLayout) {
			EventStatUtils.onEvent(mActivity, "click_enter_search_fb");
			Intent i = new Intent(mActivity, SearchFeedbackActivity.class);
			i.putExtra("search_key", mKeyWord);
			startActivityForResult(i, 101, R.anim.push_down_in, R.anim.push_up_out);
		}
	}

	/**
	 * An empty box shakes instead of searching; if the text still equals the formatted name of
	 * mSearchKey, the structured key is searched again, otherwise mSearchKey is dropped and the
	 * plain text is searched.
	 */
	private void onSearchBtnClick() {
		CharSequence sequence = mEditText.getText();
		if (StringUtils.isEmpty(sequence)) {
			Animation shakeAnim = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
			mEditText.startAnimation(shakeAnim);
		} else {
			mClickText = sequence.toString().trim();

			KeyWordHistory keyWordHistory = KeyWordHistory.getInstance();

			// 如果搜索框中的内容不是联想词，则只把输入的关键字添加入历史中
			if (mSearchKey != null && (mClickText).equals(mSearchKey.mFmtedName)) {
				keyWordHistory.addKeyWord(mSearchKey);
				startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
			} else {
				mSearchKey = null;
				keyWordHistory.addKeyWord(new SearchKey(mClickText));

				startSearch(mClickText, "", "");
			}
		}
	}

	/**
	 * Returns true when a page request is in flight or has just been sent, and false when there is
	 * no key, no list, nothing more to load, or the key no longer matches the shown result.
	 */
	private boolean requestMoreRing() {
		// 正在请求更多，直接返回true
		if (mIsRequestingMore) {
			return true;
		}
		
		if (mSearchKey == null && StringUtils.isEmpty(mKeyWord)) {
			return false;
		}

		if (mAdapter == null || mRingResult == null || !mRingResult.hasMore(mRingResult.getRingListSize())) {
			
			return false;
		}
		
		mIsRequestingMore = true;
		SearchRingRequest request = null;
		if (mSearchKey != null) {
			// A structured key is only continued when its keyword, singer and song match the
			// result, so one search's pages are never mixed into another.
			if (StringUtils.isEqual(mSearchKey.keyword, mRingResult.mKeyWord)
					&& StringUtils.isEqual(mSearchKey.singer, mRingResult.mSinger)
					&& StringUtils.isEqual(mSearchKey.song, mRingResult.mSong)) {
				request = new SearchRingRequest(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song,
						mRingResult.mSearchType, mRingResult.mSearchSid, false, wordFrom(), null, true);
			}
		} else if (StringUtils.isNotEmpty(mKeyWord)) {
			request = new SearchRingRequest(mKeyWord, "", "", mRingResult.mSearchType,
					mRingResult.mSearchSid, isHotKey(mKeyWord), wordFrom(), null, true);
		}

		if (request == null) {
			mIsRequestingMore = false;
			return false;
		}

		// In colour-ring mode (type 0) the request asks for colour rings only, as the first-page
		// request does.
		if (mSettingType == 0) {
			request.onlyCr = true;
		}
		// Asks for the next page of the same page id: with pageIndex 0 it requests page 1 and
		// loads the ad for page 1.
		request.setPageId(mRingResult.getPageId());
		request.setPageIndex(mRingResult.getPageIndex() + 1);
		request.setRequestCode(SEARCH_MORE_RING_REQUEST_CODE);
		searchMoreHelper = new QueryHelper(request, mRequestMoreListener).start(null);
		loadAD(mRingResult.getPageIndex() + 1);
		return true;
	}

	/**
	 * Ends the refresh, then merges a successful page after filtering colour rings and keeps
	 * pull-from-end on only while more remain; with no rings in the last page it shows the no-more
	 * toast.
	 */
	private void onSearchMoreResult(SearchRingResult searchResult, ServerInfo info) {
		
		// 刷新完成
		mRefreshView.j();
		if (searchResult == null) {

			EventStatUtils.onLoadMoreFailed(mActivity, getClass().getSimpleName());
			return;

		}

		if (searchResult.requestSuccess()) {
			
			// 过滤彩铃
			filterColorring(searchResult);
			mRingResult.merge(searchResult);

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {

				if (searchResult.ringSize() > 0) {
				} else {
					toast(R.string.search_nomore_tips);
				}

				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
				mRefreshView.l();
			}
		//当返回的底层代码为1201的时候，是既没有数据 也 没有有关关键词，用户也不用反馈。
		} else if("1201".equals(searchResult.getReturnCode())){
			mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			mRefreshView.l();
		} else {
			EventStatUtils.onLoadMoreFailed(mActivity, getClass().getSimpleName());
		}

		// 服务器表现统计
		if (!searchResult.requestSuccess()) {
			analyseServerStat(mLoc, mKeyWord, "", "20", "0",
					searchResult.getReturnDesc(), searchResult.getReturnCode(), info, 0,
					getSimpleExt(searchResult));
		} else {
			analyseServerStat(mLoc, mKeyWord, "", "20", "1",
					"成功", null, info, 0, getSimpleExt(searchResult));
		}
	}

	/**
	 * Cancels the load-more request if any and ends the pull-to-refresh state.
	 */
	private void cancelMoreRingRequest() {
		if (searchMoreHelper != null) {
			searchMoreHelper.cancel();
			searchMoreHelper = null;
		}
		mRefreshView.j();
	}

	/**
	 * Does nothing when keyword, artist and song are all empty; otherwise it closes the dropdown,
	 * drops any load-more and the temporary result, stops a running download and sends the
	 * first-page request.
	 */
	private void startSearch(String keyword, String artist, String song) {
		mEditText.dismissDropDown();
		if (StringUtils.isEmpty(keyword) && StringUtils.isEmpty(artist) && StringUtils.isEmpty(song)) {
			return;
		}
		cancelMoreRingRequest();
		mTempRingResult = null;

		// The query text comes from the keyword argument, not from the edit box.
		mKeyWord = keyword;
		stopDownloadUpdate();

		requestRing(mKeyWord, artist, song);
	}

	/**
	 * With no rings, an error shows only the retry button while an empty success shows the
	 * no-result pad; with rings it keeps the result, builds the adapter, and shows the feedback
	 * entry only when no more pages remain.
	 */
	private void initLayout(SearchRingResult ringResult, boolean isError) {
		if (ringResult == null || CollectionUtils.isEmpty(ringResult.mRingList)) {
			if (isError) {

				EventStatUtils.onSearchFailed(mActivity, getClass().getSimpleName());

				mSearchFailedLayout.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mRetryBtn.setVisibility(View.VISIBLE);

			} else {

				EventStatUtils.onSearchFailed(mActivity, getClass().getSimpleName());
				
				mRetryBtn.setVisibility(View.GONE);
				switchToListViewOrSearchFailedPad(false, mKeyWord);
			}
			return;
		}

		mRetryBtn.setVisibility(View.GONE);
		
		mRingResult = ringResult;
		
		switchToListViewOrSearchFailedPad(true, mKeyWord);
		setRingListAdapter();

		if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
			mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mFeedBackLayout.setVisibility(View.GONE);
		} else {
			mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			mRefreshView.l();
			mFeedBackLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Download state 1 means downloading; it is stopped and marked 2, which makes onProgress
	 * ignore later progress.
	 */
	private void stopDownloadUpdate() {
		// 停止铃音下载
		if (mAdapter != null && mAdapter.getDownloadState() == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		}
	}
	
	/**
	 * Does nothing once onDestroy has released the ad helper.
	 */
	private void loadAD(int pageIndex) {
		if(mADsHelper != null)
		{
			mADsHelper.loadAD(pageIndex, getClass().getSimpleName(), AdManager.getAdKey(),
					OptNodeCache.getInstance().getNode());
		}
	}
	
	/**
	 * Always asks for the first page with search type "1" and no search sid; the wait dialog uses
	 * the request's own timeout and the search code as its id.
	 */
	private void requestRing(String keyword, String artist, String song) {
		SearchRingRequest request = new SearchRingRequest(keyword, artist, song, "1",
				null, isHotKey(keyword), wordFrom(), null, true);
		
		if (mSettingType == 0) {
			request.onlyCr = true;
		}
		request.setRequestCode(SEARCH_RING_REQUEST_CODE);
		searchHelper = new QueryHelper(request, mRequestListener).start(null);
		showWaitDialog(true, request.getTimeout(), SEARCH_RING_REQUEST_CODE);
		
		analyseUserOptStat(mLoc, "搜索", "27", "501", 0, getSimpleExt(null));
	}

	// 搜索结果回调
	private void onSearchRingResult(SearchRingResult searchResult, boolean error, ServerInfo info) {

		mFeedBackLayout.setVisibility(View.GONE);
		// 关闭下拉提示词提示
		mEditText.dismissDropDown();

		if (searchResult != null && searchResult.requestSuccess()) {
			if (searchResult.ringSize() > 0) {
				CacheForEverHelper.saveSearchRingResult(mKeyWord, searchResult);
				// 只有结果有数据的时候，才请求广告位
				loadAD(0);
			}
		} else {
			// 查询缓存
			SearchRingResult cache = CacheForEverHelper.getSearchResult(mKeyWord);
			if (cache != null) {
				searchResult = cache;
			}
		}

		// 服务器表现统计
		if (searchResult != null && searchResult.requestSuccess()) {
			analyseServerStat(SearchResultFragment.this.mLoc, mKeyWord, "", "19",
					"1", "成功", null, info, 0, getSimpleExt(searchResult));
		} else {
			analyseServerStat(SearchResultFragment.this.mLoc, mKeyWord, "", "19",
					"0", searchResult != null ? searchResult.getReturnDesc() : "失败",
					searchResult != null ? searchResult.getReturnCode() : null, info, 0,
					getSimpleExt(searchResult));
		}

		// Only a result with rings replaces mRingResult, so an empty reply keeps the old list
		// while initLayout shows the no-result pad.
		if (searchResult != null && searchResult.ringSize() > 0) {
			// 如果在设置彩铃，过滤不可播放的彩铃
			filterColorring(searchResult);
			mRingResult = searchResult;
			mTempRingResult = mRingResult;
		}

		initLayout(mTempRingResult, error);
	}
	
	/**
	 * Stops playback before replacing the adapter, because the playing index refers to the old
	 * list; an empty result is used when none exists.
	 */
	private void setRingListAdapter() {
		if (mRingResult == null) {
			mRingResult = new SearchRingResult();
		}

		stopPlay();
		mAdapter = new RingListAdapter(mRingResult.mRingList, this, 5, 0,
				mRefreshView.getRefreshableView(), false);
		AdManager.resetAd();
		mRefreshView.setAdapter(mAdapter);
	}

	/**
	 * Cancels the first-page request and forgets its helper.
	 */
	private void cancelRequest() {
		if (searchHelper != null) {
			searchHelper.cancel();
			searchHelper = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		super.onCancel(dialog);

		// Wait dialogs here are always WaitDialog instances, and their request code selects
		// what to cancel.
		WaitDialog request = (WaitDialog) dialog;
		switch (request.dialogId) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		default: {
			break;
		}
		}
	}

	/**
	 * Clears the in-flight flag for load more so the user can pull again, cancels the request that
	 * timed out, and toasts the timeout.
	 */
	@Override
	public void onTimeout(WaitDialog request, int requestCode) {
		super.onTimeout(request, requestCode);
		dismissWaitDialog();
		switch (requestCode) {
		case SEARCH_MORE_RING_REQUEST_CODE:
			mIsRequestingMore = false;
			cancelMoreRingRequest();
			break;
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		default: {
			break;
		}
		}
		toast(R.string.network_timeout, "SearchResultViewEntity::3");
	}

	// 后台请求完成回调
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult requestResult, int requestCode, String err, Object tag) {
		if (requestResult == null || requestResult.requestFailed()) {
			onBackgroundPoolRequestError(-1, requestCode, err, tag);
		} else {
			mHandler.sendEmptyMessageDelayed(MSGID_LOVE_RING_TOAST, 1000);
		}
	}

	/**
	 * Only request 133 is handled; the tag is the ring whose like changed, and the rollback is
	 * posted to the handler.
	 */
	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestCode, final String err, final Object tag) {
		switch (requestCode) {
		case 133: {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 恢复喜欢列表状态
					onSetOrCancelLikeFailed(err, tag);
				}
			});
			break;
		}

		default: {
			break;
		}
		}
	}

	/**
	 * Undoes the like toggle: a ring shown as liked with count 10 goes back to unliked with 9, and
	 * the reverse adds one.
	 */
	private void onSetOrCancelLikeFailed(String err, Object errInfo) {
		RingResItem ringResItem = (RingResItem) errInfo;
		if (ringResItem != null) {
			if (ringResItem.isLike()) {
				ringResItem.addLikeCount(-1);
			} else {
				ringResItem.addLikeCount(1);
			}

			ringResItem.setLike(!ringResItem.isLike());
			mAdapter.notifyDataSetChanged();

			toast(err);
		}
	}

	/**
	 * RESULT_OK needs nothing here; only request 102 with result code 1 reports a failed contact
	 * ringtone.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			;
		} else if (requestCode == 102 && resultCode == 1) {
			toast("对不起，由于某种原因设置联系人来电失败了");
		}
	}

	private void switchToListViewOrSearchFailedPad(boolean isResult, String keyWord) {
		if (isResult) {
			// 显示结果列表
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
		} else {
			// 显示无结果
			mSearchFailedLayout.setVisibility(View.VISIBLE);
			mSearchFailedView.setText(formatSearchFailed(keyWord));
			mRefreshView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keywords longer than 10 characters keep their first 10 plus "...". The second span starts at
	 * index 2 and ends at 4 + len, covering both quotes and the keyword: for "abc" the message
	 * "搜索“abc”，0条结果" is coloured from 2 to 7. A null keyword falls back to mClickText, then to a
	 * single space.
	 */
	private CharSequence formatSearchFailed(String keyWord) {
		String k;
		if (keyWord != null) {
			k = keyWord;
		} else {
			k = mClickText;
		}
		if (k == null) {
			k = " ";
		} else if (k.length() > 10) {
			k = k.substring(0, 10) + "...";
		}

		String msg = String.format("搜索“%s”，0条结果", k);

		int len = k.length();

		SpannableString spannable = new SpannableString(msg);
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0, msg.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#f562b0")), 2, 4 + len,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spannable;
	}

	/**
	 * Back first returns from the no-result pad to an earlier list when one still exists;
	 * otherwise it clears the pending path, stops the player and closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(mSearchFailedLayout.getVisibility() == View.VISIBLE && mRingResult != null && mAdapter != null) {
				switchToListViewOrSearchFailedPad(true, null);
			} else {
				mPendingSetPath = null;
				stopPlayer();
				mActivity.finish();
			}
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	
	public void stopPlay() {
		stopPlayer();
	}

	/**
	 * If no page request started and none is running, the refresh is ended after 500 ms with a
	 * no-more toast instead of right away.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (requestMoreRing()) {
			mFeedBackLayout.setVisibility(View.VISIBLE);
			return;
		}
		
		if (mIsRequestingMore) {
			return;
		}

		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 500);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case MSG_REFRESH_COMPLETE: {
			mRefreshView.j();
			toastNoMore();
			break;
		}
		case MSGID_INIT_HOTKEY_LAYOUT: {
			SearchLabelAdapter mSearchAdapter = new SearchLabelAdapter(mActivity, mDefaultList, this);
			mRetrySearchListView.setAdapter(mSearchAdapter);
			break;
		}
		case MSG_RESET_LISTVIEW_POSITION:{
			resetListViewPosition();
			break;
		}
		}
	}
	
	/**
	 * Scrolls the list using the view's height; called 500 ms after playback starts.
	 */
	private void resetListViewPosition(){
		int headViewHeight = mRefreshView.getHeight();
		scrollListView(mRefreshView.getRefreshableView(), headViewHeight, 62);
	}

	/**
	 * Index is checked against mDefaultList, then the label is stored in history and searched as
	 * plain text.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long l) {
		if (mDefaultList == null || index < 0 || index >= mDefaultList.size()) {
			return;
		}

		mClickText = mDefaultList.get(index);

		KeyWordHistory keyWordHistory = KeyWordHistory.getInstance();
		keyWordHistory.addKeyWord(new SearchKey(mClickText));

		startSearch(mClickText, "", "");

	}
	
	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts the tapped label into the box with the cursor at its end, blocks the dropdown, adds it
	 * to history and searches it.
	 */
	@Override
	public void onClickKeyWord(String text) {
		mClickText = text;
		mEditText.setText(mClickText);
		mCanShowAssociate = false;
		mEditText.setSelection(mClickText.length());

		KeyWordHistory keyWordHistory = KeyWordHistory.getInstance();
		keyWordHistory.addKeyWord(new SearchKey(mClickText));

		startSearch(mClickText, "", "");
	}
	
	private void hideInputMethod() {	
		if (mActivity != null && !mActivity.isFinishing()) {
			((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}

	/**
	 * Hides the keyboard once per scroll gesture; the flag stays set through touch and fling
	 * states and is cleared when the list becomes idle.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			
			if(!mHandleInputMethod) {
				hideInputMethod();
			}
			
			mHandleInputMethod = true;
		} else {
			mHandleInputMethod = false;
		}
	}

	/**
	 * History and mSearchKey are updated before the search so load more can continue this
	 * structured key.
	 */
	private void searchKeyWord(SearchKey searchKey) {
		// 收藏搜索历史
		KeyWordHistory keyWordHistory = KeyWordHistory.getInstance();
		keyWordHistory.addKeyWord(searchKey);

		//保存搜索关键词
		mSearchKey = searchKey;

		// 搜索
		startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
	}

	/**
	 * The IME search key or a hardware enter searches like the button and then blocks the dropdown
	 * for this search.
	 */
	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {

		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
			// 收起输入法
			InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			onSearchBtnClick();
			mCanShowAssociate = false;
			mFromType = 1;
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a statistics copy of the current result with search type "5" and reports it with the
	 * ring id and list position; it reads mRingResult, so a result must already be shown.
	 */
	private void analyseSearchEvt(String contactId, RingResItem item,int listPos) {
		if(item == null) {
			return;
		}
		SearchRingResult ringResult = null;
		
		String isHostKey = isHotKey(mKeyWord) ? "1" : "0";
		String fromType = String.valueOf(mFromType + 1);
		
		ringResult = new SearchRingResult();
		ringResult.mSearchSid = mRingResult.mSearchSid;
		ringResult.mKeyWord = mRingResult.mKeyWord;
		ringResult.mSearchType = "5";
		ringResult.setTotal(mRingResult.getTotal());
		
		StatHelper.getInstance().analyseEvent(mLoc, "", mLocName, mLocType, item.getId(),
				NewStat.OBJTYPE_RING, contactId, listPos, 
				SearchRingExt.getSearchExt(ringResult, "", "5", fromType, isHostKey, item, "", "0"));
	}
	
	/**
	 * Statistics extra for the screen or a request; fromType is mFromType + 1, so 2 becomes "3".
	 */
	private SearchRingExt getSimpleExt(SearchRingResult mRingResult) {
		String isHostKey = isHotKey(mKeyWord) ? "1" : "0";
		String fromType = String.valueOf(mFromType +1);
		return SearchRingExt.getSearchExt(mRingResult, "", "5", fromType, isHostKey, "", "0");
	}
	
	/**
	 * 正式开始下载铃音
	 */
	@Override
	protected void onDownloadRingring(final String ring) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ring == null || "".equals(ring.trim())) {
					toast("设置失败，请稍后再试");
					return;
				}
				if (NetworkUtil.isNetworkAvailable(mActivity)) {
					startDownload();
				}
			}
		});

	}
	
	/**
	 * 开始下载当前选中的铃音
	 */
	private void startDownload() {
		
		String webDownloadUrl = null;
		if(mDownLoadItem != null) {
			webDownloadUrl = getDownloadUrl(mDownLoadItem);
		}
		if (StringUtils.isEmpty(webDownloadUrl)) {
			return;
		}
		
		String name = mDownLoadItem != null ? getRingTitle(mDownLoadItem, webDownloadUrl) : "";
		mMusicItem = new WebMusicItem();
		mMusicItem.setFileDownloadUrl(webDownloadUrl);
		mMusicItem.setFileName(name);
		
		RingDirHelper.init();
		mWebDownload = new MusicDownloadTask(mMusicItem, mActivity, RingDirHelper.getRingDir());
		mWebDownload.setListener(this);
		mWebDownload.start();
	}


	/**
	 * Creates the controller on the first play and moves it to the new list after a new search,
	 * then plays the row in category 0.
	 */
	@Override
	public void onPlayItem(int playIndex, int ringUrl) {

		if (mRingResult != null && mRingResult.mRingList != null && !mRingResult.mRingList.isEmpty()) {
			if (mPlayerController == null) {
				mPlayerController = PlayerController2.create(mRingResult.mRingList, this);
			} else if (mRingResult.mRingList != mPlayerController.playList) {
				mPlayerController.setPlaylist(mRingResult.mRingList, this);
			}
			mPlayerController.playItem(0, playIndex);
		}
	}

	/**
	 * Remembers the ring and, for setting types 1 to 5, marks its row as downloading, reports a
	 * statistic whose id depends on the type, and hands it to setLocalRing; type 0 sets it as a
	 * colour ring through setCRCommend.
	 */
	@Override
	public void onSetItem(int index, int ringUrl) {
		if (mRingResult != null && mRingResult.mRingList != null && !mRingResult.mRingList.isEmpty() ) {
            mDownLoadItem = mRingResult.mRingList.get(index);
            String contactId = null;
            if(mDownLoadItem != null)
            {
            	int fromType = mSettingType;
            	if(fromType != 0)
            	{
            		mAdapter.setDownLoadingIndex(index);
            		if(fromType == 1)
            		{
            			contactId = "102";
            		}
            		else if(fromType == 2)
            		{
            			contactId = "104";
            		}
            		else if(fromType == 3)
            		{
            			contactId = "106";
            		}
            		else if(fromType == 4)
            		{
            			contactId = "112";
            		}
            		else if(fromType == 5)
            		{
            			contactId = "115";
            		}
            		analyseSearchEvt(contactId, mDownLoadItem, index);
            		setLocalRing(convertSetType(fromType), mDownLoadItem, index);
            	}
            	else 
            	{
            		// A ring that is neither a cool ring nor a normal colour ring is reported with
            		// a null id.
            		if(mDownLoadItem.isCoolRingRes())
            		{
            			contactId = "201";
            		}
            		else if(mDownLoadItem.isNormalCR())
            		{
            			contactId = "205"; //设置普通彩铃
            		}
            		analyseSearchEvt(contactId, mDownLoadItem, index);
            		setColorRing(mDownLoadItem, false, index, true, setCRCommend, true);
            	}
            }
		}
	}	
    
    /**
     * Maps the setting type to the type string for setLocalRing: 1 gives "0", 2 or 5 gives "1", 3
     * gives "2", 4 gives "5", and other values give null.
     */
    private String convertSetType(int fromType) {
    	String setType = null;
    	switch(fromType){
		case 1: 
			setType = "0";
			break;
    	case 2: 
    	case 5: 
    		setType = "1";
    		break;
    	
    	case 3: 
    		setType = "2";
    		break;
    	case 4: 
    		setType = "5";
    		break;		
		}
    	return setType;
    }

	@Override
	public void onClickItem(int positon, int contactId) {
		onPlayItem(positon, contactId);
	}

	@Override
	public void onShowRiskCopyRightTips(int position, int contactId) {
		RiskCopyrightDialog dialog = new RiskCopyrightDialog(mActivity, mKeyWord);
		dialog.setAnalyseParam(new StatInfo(SearchResultFragment.this.mLoc, SearchResultFragment.this.mLocId, SearchResultFragment.this.mLocName,
				SearchResultFragment.this.mLocType, "", "", position));
		dialog.show();
	}
	/**
     * 设置成功
     * 
     * @param filePath
     *            设置成功的铃音路径
     */
    private void onSetOK(String filePath, String name) {
        Intent intent = new Intent();
        intent.putExtra("setting_ring_path", filePath);
        intent.putExtra("setting_ring_name", name);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }
	
	/**
	 * Toggles by the adapter's state rather than the state argument: downloading stops and becomes
	 * 2, any other state restarts the download and becomes 1.
	 */
	@Override
	public void onClickDownloadCtl(int state, int contactId) {
		if (mAdapter.getDownloadState() == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}

	}

	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}

	/**
	 * Download callbacks use runOnUiThread before they touch the adapter.
	 */
	@Override
	public void onDownloadStarted(WebMusicItem musicItem) {

		if (mActivity != null && !mActivity.isFinishing() && mAdapter != null) {

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mAdapter != null) {
						mAdapter.updateDownloadProgress(0, 0);
						mAdapter.setDownloadState(1);
					}
				}
			});
		}
	}

	/**
	 * Progress is shown only while the state is not 2, so a stopped download no longer moves the
	 * bar.
	 */
	@Override
	public void onProgress(final WebMusicItem musicItem) {

		if (musicItem == null || mActivity == null || mAdapter == null) {
			return;
		}

		final int curSize = musicItem.getCurrentDownloadingSize();
		final int total = musicItem.getFileLength();

		LogUtil.log("XXXXX", "进度：" + curSize + "/" + total);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter.getDownloadState() != 2) {
					mAdapter.updateDownloadProgress(curSize, total);
				}
			}
		});
	}

	public void onProgressMax() {

	}

	/**
	 * Resets the row to state 0 with no downloading index; a connect exception toasts busy,
	 * anything else toasts a network problem.
	 */
	@Override
	public void onError(final boolean connectException) {
		if (mAdapter == null || mActivity == null) {
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				mAdapter.setDownLoadingIndex(-1);
				LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
				if (connectException) {
					toast(R.string.system_busy, "SearchResultViewEntity::4");
				} else {
					toast(R.string.network_disable_please_check_it, "SearchResultViewEntity::7");
				}
			}
		});
	}

	@Override
	public void onSdcardSpaceError() {

		if (mAdapter == null || mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				mAdapter.setDownLoadingIndex(-1);
				LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
				toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
			}
		});
	}

	@Override
	public void onSdcardInvalid() {
		if (mAdapter == null || mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				mAdapter.setDownLoadingIndex(-1);
				LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
				toast(R.string.please_check_sd, "SearchResultViewEntity::6");
			}
		});
	}

	/**
	 * Resets the row and, when the file exists at ring directory plus file name, applies it; a
	 * missing file ends silently.
	 */
	@Override
	public void onDownloadCompleted() {

		if (mAdapter == null || mMusicItem == null || mActivity == null) {
			return;
		}

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mAdapter.setDownloadState(0);
				mAdapter.setDownLoadingIndex(-1);
				mAdapter.notifyDataSetChanged();

				String fileName = mMusicItem.getFileName();
				LogUtil.log("devlog", "铃音文件路径：" + fileName);
				
				RingDirHelper.init();
				String filepath = RingDirHelper.getRingDir() + fileName;
				File file = new File(filepath);
				if(file.exists())
				{
					startSetRingtone(file, fileName, filepath);
				}
			}
		});
	}

	/**
	 * Gives a result intent only when a path is pending (type 5), otherwise null.
	 */
	@Override
	public Intent getResultIntent() {
		return StringUtils.isEmpty(mPendingSetPath) ? null : new Intent().putExtra("setting_ring_path", mPendingSetPath);
	}
	
	/**
	 * The extension is cut at the last dot only when that dot is not first: "song.mp3" becomes
	 * "song", ".mp3" stays as it is.
	 */
	private void startSetRingtone(File tmp, String fileName, String filepath) {
		int lastIndexOfDot = fileName.lastIndexOf('.');
		if(lastIndexOfDot > 0){
			fileName = fileName.substring(0, lastIndexOfDot);
		}

		int successTip = -1;
		int failedTip = -1;
		boolean success = false;
		// 如果是起床铃，直接设置
		if (mSettingType == 2) {
			success = RingtoneUtils.setAlarmRing(mActivity, tmp.getAbsolutePath(), fileName,
					AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
			successTip = R.string.set_alarm_success;
			failedTip = R.string.set_alarm_failed;

			// 起床铃设置成功统计
			if (success) {
				if(mDownLoadItem != null) {
					analyseSearchEvt("105", mDownLoadItem, mAdapter.getDownloadIndex());
				}
				success = true;
				successTip = R.string.set_alarm_success;
				failedTip = R.string.set_alarm_failed;
			}

			// 如果是短信铃，直接设置
		} else if (mSettingType == 3) {
			success = RingtoneUtils.setSmsRing(mActivity, tmp.getAbsolutePath(), fileName,
					AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
			if(success)
            {
				if(mDownLoadItem != null) {
					analyseSearchEvt("107",mDownLoadItem, mAdapter.getDownloadIndex());
				}
            }
			successTip = R.string.set_sms_success;
			failedTip = R.string.set_sms_failed;
		} else if ( mSettingType == 4) {
			success = RingtoneUtils.setNotifyRing(mActivity, tmp.getAbsolutePath(), fileName,
					AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
			if(success)
            {
				if(mDownLoadItem != null) {
					analyseSearchEvt("113",mDownLoadItem, mAdapter.getDownloadIndex());
				}
            }
			successTip = R.string.set_notifi_success;
			failedTip = R.string.set_notifi_failed;
		}else if ( mSettingType == 5) {
			if(mDownLoadItem != null) {
				analyseSearchEvt("116", mDownLoadItem, mAdapter.getDownloadIndex());
			}
			mPendingSetPath = tmp.getAbsolutePath();
			mActivity.setResult(Activity.RESULT_OK, getResultIntent());
			mActivity.finish();
		} else if (mSettingType == 1) {
			if (mContactInfo == null || mContactInfo.getId() == null) {
				// 直接设置此铃音打包
				success = RingtoneUtils.setRingtone(mActivity, tmp.getAbsolutePath(), fileName,
						AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
	
				// 设置成功统计
				if (success) {
					
					// 刷新联系人列表，使选择"自定义"类型的联系人显示铃音名
					ContactDataManager.getInstance().refreshContacts();
					
					if(mDownLoadItem != null) {
						analyseSearchEvt("103", mDownLoadItem, mAdapter.getDownloadIndex());
					}
					RingCheckupDialog.startCheckup(mActivity, fileName, mDownLoadItem.getId(), mDownLoadItem.getAudioUrl(),true);
				}
			} else {
				success = RingtoneUtils.setContactRingtone(mActivity, tmp.getAbsolutePath(), fileName, mContactInfo.getId(),
						AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
	
				// 设置成功统计
				if (success) {
					updateContactList(tmp.getAbsolutePath(), fileName);
					if(mDownLoadItem != null) {
						analyseSearchEvt("109",mDownLoadItem, mAdapter.getDownloadIndex());
					}
				}
			}
			
			//有联系人名称时，直接返回设置结果
			if (mContactInfo != null && !StringUtils.isEmpty(mContactInfo.mName)) {
				if (success) {
					onSetOK(tmp.getAbsolutePath(), fileName);
				} else {
					toast(R.string.set_ringring_failed);
					LogUtil.log("toast","SelectRingViewEntity::11");
				}
				return;
			}
			
			successTip = R.string.set_special_ringring_success;
			failedTip = R.string.set_ringring_failed;
		}

		// On success the set is reported with a type string (1 gives "1", 3 gives "2", 2 gives
		// "3", 4 gives "4", anything else "1"), then the success toast is shown and the screen
		// closes.
		if (success) {
			// 设置成功上报
			if (mDownLoadItem != null) {
				String setType = "1";
				if(mSettingType == 1){
					setType = "1";
				} else if(mSettingType == 3){
					setType = "2";
				} else if(mSettingType == 2){
					setType = "3";
				} else if(mSettingType == 4){
					setType = "4";
				}
				SetHisAndCheckRingRequest request = new SetHisAndCheckRingRequest(setType, false, mDownLoadItem.getId(),
						null, null);
				HttpRequestQueue queue = MyApplication.getInstance().getRequestQueue();
				if (queue != null) {
					queue.add(request, null, null, null);
				}
			}

			if (mSettingType != 5) {
				Toast.makeText(MyApplication.getInstance(), successTip, Toast.LENGTH_LONG).show();
			}
			onSetOK(tmp.getAbsolutePath(), fileName);
		} else if (-1 != failedTip && mSettingType != 5) {
			toast(failedTip, "SelectRingViewEntity::11");
		}
	}
	
	/**
	 * Updates every cached contact whose id matches ignoring case, then writes the list back so
	 * other screens see the new ring name and path.
	 */
	private void updateContactList(String path, String name) {
		if (mContactInfo == null || mContactInfo.getId() == null) {
			return;
		}
		ArrayList<ContactInfo> infos = (ArrayList<ContactInfo>) ContactDataManager.getInstance().getContacts();
		if (infos == null) {
			return;
		}

		for (int i = 0; i < infos.size(); i++) {
			ContactInfo info = infos.get(i);
			if (info.getId() == null) {
				continue;
			}
			if (info.getId().equalsIgnoreCase(mContactInfo.getId())) {
				info.mRingName = name;
				info.mRingPath = path;
			}
		}
		ContactDataManager.getInstance().setContacts(infos);
	}
	
	/**
	 * 过滤彩铃
	 * 
	 * @param searchResult
	 */
	private void filterColorring(SearchRingResult searchResult) {
		// 如果在设置彩铃，过滤不可播放的彩铃
		if (mSettingType == 0 && searchResult != null
				&& searchResult.mRingList != null && !searchResult.mRingList.isEmpty()
				&& AppSession.getInstance().getAccountInfo().hasCaller()) {
			List<RingResItem> ringList = new ArrayList<RingResItem>();
			boolean needStopPlay = false;
			for(RingResItem ringItem : searchResult.mRingList) {
				if(ringItem != null) {
					RecommendHelper.getInstance();
					if(RecommendHelper.isColorRingAvailable(ringItem)) {
						ringList.add(ringItem);
						if(mPlayingItem != null && mPlayingItem.getId().equalsIgnoreCase(ringItem.getId())) {
							mCurPlayIndex = ringList.size() - 1;
							mAdapter.setPlayIndex(mCurPlayIndex);
						}
					} else if(mPlayingItem != null && mPlayingItem.getId().equalsIgnoreCase(ringItem.getId())) {
						needStopPlay = true;
					}
				}
			}
			if(needStopPlay) {
				stopPlay();
			}
			searchResult.mRingList.clear();
			searchResult.mRingList.addAll(ringList);
		}
	}
	
	/**
	 * After login or caller binding the shown list is filtered again; if nothing is left, the
	 * search is repeated with the edit text, or with mKeyWord when the box is empty.
	 */
	private void refreshAndCheckUIData() {
		if (mRingResult != null && mAdapter != null) {
			filterColorring(mRingResult);
			mAdapter.notifyDataSetChanged();
		}
		
		if(mRingResult == null || mRingResult.mRingList == null || mRingResult.mRingList.isEmpty()) {
			KeyWordHistory keyWordHistory = KeyWordHistory.getInstance();
			String keyWord = mEditText.getText().toString();
			if(StringUtils.isNotEmpty(keyWord)) {
				keyWordHistory.addKeyWord(new SearchKey(keyWord));
				startSearch(keyWord, "", "");
			} else if(StringUtils.isNotEmpty(mKeyWord)) {
				keyWordHistory.addKeyWord(new SearchKey(mKeyWord));
				startSearch(mKeyWord, "", "");
			} 
		}
	}

	@Override
	protected void onPhoneLoginSuccess() {
		super.onPhoneLoginSuccess();
		refreshAndCheckUIData();
	}
	
	@Override
	protected void bindCallerSuccess() {
		super.bindCallerSuccess();
		refreshAndCheckUIData();
	}
	
	public static final int REQUEST_CODE_SEARCH_RESULT_FOR_SETTING = 1024;
	
	/**
	 * Records the new play position, category, ring and playable so syncContinuallyPlayState can
	 * compare them later, then reports the play with id "2" or "63" depending on attack.
	 */
	@Override
	public void onPlayIndexChanged(PlayListItem plItem, int category,
			int position, PlayableItem playable, boolean attack) {

		mCurPlayIndex = position;
		mCurPlayCategory = category;
		mPlayingItem = (RingResItem) plItem;
		mCurPlayItem = playable;

		mAdapter.setPlayIndex(mCurPlayIndex);
		analyseSearchEvt(attack ? "2" : "63",
				mPlayingItem, mCurPlayIndex);
	}
	
	@Override
	public void onPlayerStop() {
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Start method 2 also fetches the ad key and refreshes the config; the list position is reset
	 * 500 ms later through the handler.
	 */
	@Override
	public void onPlayerStart(int method) {
		// 开始播放需要刷新播放列表！
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		if (2 == method) {
			AdManager.getAdKey();
			ConfigHelper.refreshConfig();
		}

		mHandler.sendEmptyMessageDelayed(MSG_RESET_LISTVIEW_POSITION, 500);
	}

	@Override
	public void onPlayerError2(String keyWord) {
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean canPlayNext(int pos) {
		List<RingResItem> ringList = mAdapter.ringList;
		if (ringList != null && pos >= 0 && pos < ringList.size()) {
			RingResItem item = ringList.get(pos);

			return !item.riskCopyRight();
		} else {
			return true;
		}
	}

	@Override
	public void askIsContinuallyPlayAtPhoneNet() {
		AutoNextDialogHelper.showContinuallyPlayDialog(mActivity, mPlayerController);
	}
	
	/**
	 * Reloads the first ad page when either registered action arrives.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(KuRingManagerService.diyStatusAction.equals(action) 
					|| "mv_member_state_changed".equals(action)) {
				loadAD(0);
			}
		}

	};
}
