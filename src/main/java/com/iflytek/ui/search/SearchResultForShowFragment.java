/*
 * Shows ring search results for a key passed in the fragment arguments and lets the user search
 * again, page through results, preview rings and return a chosen ring to the calling activity.
 * Every search, whether typed, picked from the suggestion dropdown or tapped as a hot word, goes
 * through startSearch, then requestRing, then mRequestListener, then onSearchRingResult, then
 * initLayout. A failed request falls back to a cached result for the same keyword, and an empty
 * result shows a failure pad with hot words. mRingResult is shared by the list adapter, the player
 * controller and paging; pulling from the end calls requestMoreRing, which merges each new page
 * into it. mIsRequestingMore lets only one paging request run at a time, and mCanShowAssociate
 * stops late suggestion responses from reopening the dropdown.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ads.AdManager;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.ConfigHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.RiskCopyrightDialog;
import com.iflytek.control.network.SearchMatchHelper;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.phoneshow.utils.ADsHelper;
import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.autonextcompat.AutoNextDialogHelper;
import com.iflytek.player.autonextcompat.AutoNextListener;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.SearchRingExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.SearchFeedbackActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.MemberHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself receives the callbacks for clicks, list scrolling, editor actions,
 * pull-to-refresh, playback, label taps and the adapter's row actions, so all of them share its
 * fields directly.
 */
public class SearchResultForShowFragment extends BaseBLIVFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener<ListView>, AutoNextListener,
		SearchLabelAdapter.OnSearchKeyWordsListener,
		SelectMusicAdapter.OnPlayItemListener,
		HttpRequestQueue.HttpRequestListener {

	/**
	 * These codes go to mHandler and are dispatched in handleMessage; they must stay distinct from
	 * each other and from any codes the base class uses.
	 */
	private static final int MSG_REFRESH_COMPLETE = 100001;
	private static final int MSGID_LOVE_RING_TOAST = 100002;
	private final int MSGID_INIT_HOTKEY_LAYOUT = 100003;
	private static final int MSG_RESET_LISTVIEW_POSITION = 100004;

	/**
	 * Negative codes name the first-page search and the paging request. Each is used as the HTTP
	 * request code and also as the wait-dialog or timer id, so onCancel and onTimeout can cancel
	 * the matching request.
	 */
	private static final int SEARCH_RING_REQUEST_CODE = -1;
	private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;

	/**
	 * Argument keys read in createView: a serialized SearchKey and an int source type.
	 */
	public static final String SEARCH_RESULT_KEY_SEARCHKEY = "search_result_key_searchkey";
	public static final String SEARCH_RESULT_KEY_RESULT_FROM = "search_result_key_from";

	private ListHistoryEditText mEditText;// 搜索输入框
	private View mClearBtn;
	private PullToRefreshListView mRefreshView;

	private TextView mSearchBtn;

	/**
	 * Holds the result with rings for the current search only. startSearch resets it to null, so a
	 * new search that finds nothing and has no cache shows the failure pad instead of the previous
	 * results.
	 */
	private SearchRingResult mTempRingResult;

	private PlayerController2 mPlayerController;

	/**
	 * Structured key with keyword, singer and song. It is set to null when the user searches typed
	 * text that differs from its formatted name, and paging then falls back to mKeyWord.
	 */
	private SearchKey mSearchKey;

	private View mSearchFailedLayout;
	private TextView mSearchFailedView;
	private View mRetryBtn;
	private ListView mRetrySearchListView;// 搜索失败时重搜界面的热词

	private View mSeekRingBtn;// 求铃声按钮
	private View mFeedBackLayout;// 反馈音乐

	/**
	 * Kept across searches and grown by merge() as pages arrive. It is replaced only by a result
	 * that has rings.
	 */
	private SearchRingResult mRingResult;// 搜索结果
	private RingListAdapter mAdapter;

	private QueryKeywordsResult mKeyWordsResult;// 热词
	private List<String> mDefaultList;// 默认从QueryKeywordsResult列表中获取，如果没有就构建默认4个热词
	private String mKeyWord;// 上个页面传过来的搜索词
	private String mClickText;// 搜索时点击的text或者editText里的内容

	/**
	 * Source of the current search. wordFrom maps it for requests, and the stats helpers send it
	 * as mFromType + 1.
	 */
	private int mFromType;

	private RequestHandle mMoreSuitReqHandler;// 更多版本彩铃搜索请求

	private SearchMatchHelper mRequestNetHelper;// 联想词请求
	private QuerySearchMatchWordResult mSearchMatchWordResult;// 联想词结果

	/**
	 * Reloads the first page of ads when the DIY status or member state changes. initView
	 * registers it and onDestroy unregisters it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if (KuRingManagerService.diyStatusAction.equals(action) || "mv_member_state_changed".equals(action)) {
				loadAD(0);
			}
		}
	};

	/**
	 * Reads the search key, source type and stat location from the arguments, then builds the
	 * view.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		mSearchKey = (SearchKey) bundle.getSerializable(SEARCH_RESULT_KEY_SEARCHKEY);
		// With no key the activity is finished, but an empty key is still created so the rest of
		// setup runs on a non-null key. startSearch then returns early because every part of that
		// key is empty.
		if (mSearchKey == null) {
			mActivity.finish();
			mSearchKey = new SearchKey("");
		}
		mKeyWord = mSearchKey.mFmtedName;
		mFromType = bundle.getInt(SEARCH_RESULT_KEY_RESULT_FROM);

		mLoc = bundle.getString("tag_loc") + "|"
				+ "搜索结果";
		mLocName = "搜索结果";

		mLocType = NewStat.LOCTYPE_SEARCH;

		return initView(inflater);
	}

	/**
	 * Sets the configured hint, starts loading hot words through mLoadRunnable and prepares the
	 * suggestion dropdown.
	 */
	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();

		QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
		if (queryConfigs != null) {
			String textSearchHint = queryConfigs.mTextSearchHint;
			if (!StringUtils.isEmpty(textSearchHint)) {
				mEditText.setHint(textSearchHint);
			}
		}

		CacheForEverHelper.execute(mLoadRunnable);

		// An empty adapter is installed first so the dropdown has an adapter before any
		// suggestions arrive, because onNetWorkComplete ignores responses while getAdapter() is
		// null.
		ArrayList<String> dataList = new ArrayList<String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.textsearchitem, dataList);
		mEditText.setAdapter(adapter);
		adapter.setNotifyOnChange(true);
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}

	@SuppressLint("InflateParams")
	private View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.search_result, null);

		mEditText = (ListHistoryEditText) view.findViewById(R.id.search_edit);
		ListView listView = (ListView) view.findViewById(R.id.history_text_listview);
		mEditText.setAdapterView(listView);
		mEditText.setOnItemClickListener(mItemClickListener);
		// A threshold of 1 allows the dropdown to open after a single typed character.
		mEditText.setThreshold(1);

		mClearBtn = view.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);
		mSearchBtn = (TextView) view.findViewById(R.id.search_btn);

		if (StringUtils.isNotEmpty(mKeyWord)) {
			// Clearing the box and then appending the keyword leaves the cursor at the end of the
			// keyword.
			mEditText.setText("");
			mEditText.append(mKeyWord);
			mClearBtn.setVisibility(View.VISIBLE);
			mEditText.requestFocus();
			mSearchBtn.setText("搜索");
		} else {
			mClearBtn.setVisibility(View.INVISIBLE);
			mSearchBtn.setText("取消");
		}
		mEditText.addTextChangedListener(new MyTextWatcher());

		mRefreshView = (PullToRefreshListView) view.findViewById(R.id.search_list_view);

		mRefreshView.setClickBackTopListener(new PullToRefreshListView.c() {
			@Override
			public void onClickBackTop() {
				EventStatUtils.onEvent(mActivity, "back_top");
			}
		});

		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnScrollListener(this);
		mRefreshView.getRefreshableView().setFastScrollEnabled(false);

		mSearchFailedLayout = view.findViewById(R.id.search_failed_layout);
		mSearchFailedView = (TextView) view.findViewById(R.id.search_failed);
		mRetryBtn = view.findViewById(R.id.reload_search_result);
		mRetryBtn.setOnClickListener(this);

		mRetrySearchListView = (ListView) view.findViewById(R.id.search_listview);

		mSeekRingBtn = view.findViewById(R.id.seekring);
		mSeekRingBtn.setOnClickListener(this);

		mFeedBackLayout = view.findViewById(R.id.feedback_layout);

		TextView feedbackView = (TextView) view.findViewById(R.id.feedback);
		mFeedBackLayout.setOnClickListener(this);

		// Feedback stays hidden until a result turns out to have no more pages or a paging request
		// is sent.
		mFeedBackLayout.setVisibility(View.GONE);

		String tips = mActivity.getString(R.string.search_feedback_tips);

		SpannableString ss = new SpannableString(tips);
		// The highlight runs from the first "告诉" to the end of the tip. If that substring is
		// absent, indexOf returns -1 and the text stays unstyled.
		int index = tips.indexOf("告诉"); // 从“告诉”起到末尾高亮
		if (index >= 0) {
			ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.client_dull_red_color_sel)), index, tips.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		feedbackView.setText(ss);

		mEditText.setOnEditorActionListener(this);
		mSearchBtn.setOnClickListener(this);

		// If the fragment already holds a result, the view is rebuilt from it without a request;
		// otherwise the search runs from the argument key.
		if (mRingResult != null)
			onSearchRingResult(mRingResult, false, null);
		else
			startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);

		analyseUserOptStat(mLoc, mLocName, "", "1", 0, getSimpleExt(mRingResult));

		IntentFilter filter = new IntentFilter();
		filter.addAction(KuRingManagerService.diyStatusAction);
		filter.addAction("mv_member_state_changed");
		// The receiver is tied to the activity, so onDestroy must unregister it. It nulls the
		// field afterwards so it is not unregistered twice.
		mActivity.registerReceiver(broadcastReceiver, filter);
		return view;
	}

	// 默认或者是加上热词的热词显示
	private Runnable mLoadRunnable = new Runnable() {
		@Override
		public void run() {
			QueryKeywordsResult result = CacheForEverHelper.getKeywords();
			if (result != null && result.size() >= 4) {
				// subList is a view backed by the cached list, not a separate copy.
				mDefaultList = result.getList().subList(0, 4);
			} else {
				mDefaultList = initDataList();
			}
			mHandler.sendEmptyMessage(MSGID_INIT_HOTKEY_LAYOUT);
		}
	};

	// 请求联想标签的回调
	private SearchMatchHelper.NetWorkListener mNetWorkListener = new SearchMatchHelper.NetWorkListener() {

		// Resets the shared dropdown state only while the popup is open.
		@Override
		public void onNetWorkError(String key, String message) {
			if (mEditText.isPopupShowing()) {
				ListHistoryEditText.resetState();
			}

		}

		// Drops the response if the popup has closed, if suggestions are disabled, or if its
		// keyword no longer matches the trimmed text. For example, after typing "ab" then "abc", a
		// late reply for "ab" is ignored.
		@Override
		public void onNetWorkComplete(QuerySearchMatchWordResult result) {
			if (!mEditText.isPopupShowing()) {
				mEditText.dismissDropDown();// 当联想面板收起时，就不重新展开了
				return;
			}
			if (!mCanShowAssociate
					|| mEditText.getAdapter() == null
					|| mEditText.getText() == null
					|| !result.mKeyWord.equals(mEditText.getText().toString()
							.trim()))// 检查请求，防止前面的覆盖了后面的结果
				return;
			// Stored so that a click on the dropdown can map its row position to the matching
			// SearchKey in mTipWordsList.
			mSearchMatchWordResult = result;

			changeDataSet(result.mKeyWordList);

			ListHistoryEditText.resetState();

		}
	};

	// 联想标签的监听
	private ListHistoryEditText.TextChangeListener mTextChangeListener = new ListHistoryEditText.TextChangeListener() {

		public void beforeEditTextChange(String text) {

		}

		// Each non-empty change turns suggestions back on and sends a request for the trimmed
		// text. The helper is created on first use and then reused.
		@Override
		public void afterEditTextChange(String text) {
			if (!StringUtils.isEmpty(text)) {
				mCanShowAssociate = true;

				if (mRequestNetHelper == null) {
					mRequestNetHelper = new SearchMatchHelper();
				}
				mRequestNetHelper.requestMatch(text.trim(), mNetWorkListener);
			}
		}
	};

	// 准备多个默认搜索热词
	private List<String> initDataList() {
		// Four fallback hot words, the same count mLoadRunnable takes from the cache.
		ArrayList<String> dataList = new ArrayList<String>();
		dataList.add("来电");
		dataList.add("短信");
		dataList.add("搞笑");
		dataList.add("经典");
		return dataList;
	}

	/**
	 * True from sending a paging request until its response or timeout. While it is set,
	 * requestMoreRing returns true without sending another request.
	 */
	private boolean mIsRequestingMore = false;
	/**
	 * Cleared when a search starts from the keyboard or a label tap, so a late suggestion reply
	 * cannot cover the results. The next non-empty text change sets it again.
	 */
	private boolean mCanShowAssociate = true;

	@Override
	public void onResume() {
		super.onResume();
		syncContinuallyPlayState();
	}

	/**
	 * On resume, clears the play highlight if the member feature is closed, or if the player has
	 * moved to a different list or item than the one this fragment last recorded.
	 */
	private void syncContinuallyPlayState() {
		PlayerService p2 = getPlayer();
		if (!MemberHelper.isMemberOpen()) {
			onPlayerStop();
		} else if (mPlayerController != null && mRingResult != null && mRingResult.mRingList != null) {
			PlayableItem curPlayItem = p2.currentItem;
			// The list is compared by identity, so a result that was merged in place still counts
			// as the same list.
			if (mPlayerController.playList != mRingResult.mRingList
					|| this.mCurPlayItem == null || curPlayItem == null
					|| this.mCurPlayItem != curPlayItem) {
				onPlayerStop();
			}
		}
	}

	/**
	 * Releases everything tied to this screen: the receiver, ads, suggestion requests, search and
	 * paging requests, and the player.
	 */
	@Override
	public void onDestroy() {
		if (mActivity != null && broadcastReceiver != null) {
			mActivity.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}

		// closeAD runs once, and the field is nulled so later calls to loadAD do nothing.
		if (mADsHelper != null) {
			mADsHelper.closeAD();
			mADsHelper = null;
		}

		if (mRequestNetHelper != null) {
			SearchMatchHelper.cancelAll();
		}

		// 结束异步处理
		HttpRequestManager.cancelRequest(SEARCH_RING_REQUEST_CODE);
		HttpRequestManager.cancelRequest(196);
		HttpRequestManager.cancelRequest(SEARCH_MORE_RING_REQUEST_CODE);
		super.onDestroy();
		cancelMoreRingRequest();
		cancelMoreSuitRequest();
		cancelRequest();
		stopPlayer();
		setPlayNotifiExitSecPgFlag();
	}

	@Override
	public CharSequence getTitle() {
		return "搜索结果";
	}

	/**
	 * The search button doubles as a cancel button. When the box is empty or only spaces, it
	 * returns RESULT_OK and finishes.
	 */
	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {// 搜索按钮
			Editable editText = mEditText.getText();
			if (editText == null || editText.toString().trim().equalsIgnoreCase("")) {
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			} else {
				onSearchBtnClick();

				mFromType = 1;

			}
		} else if (v == mSeekRingBtn) {// 求铃声按钮
			Intent i = new Intent(mActivity, PostSeekRingActivity.class);
			((AnimationActivity) mActivity).startActivity(i, R.anim.push_left_in, R.anim.push_right_out);
		} else if (v == mRetryBtn) {// 搜索失败时重新搜索按钮
			KeyWordHistory.getInstance().addKeyWord(new SearchKey(mKeyWord));
			startSearch(mKeyWord, "", "");
			hideInputMethod();

		} else if (v == mClearBtn) {
			mEditText.setText("");
			mSearchBtn.setText("取消");// 设置按钮为取消
			((InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEditText, 0);

		} else if (v == mFeedBackLayout) {
			EventStatUtils.onEvent(mActivity, "click_enter_search_fb");
			Intent i = new Intent(mActivity, SearchFeedbackActivity.class);
			i.putExtra("search_key", mKeyWord);
			if (mRingResult != null)
				i.putExtra("search_type", mRingResult.mKeyWordType);
			startActivity(i, R.anim.push_down_in, R.anim.push_up_out);
		}
	}

	// 搜索按钮的回调
	private void onSearchBtnClick() {
		CharSequence editText = mEditText.getText();
		if (StringUtils.isEmpty(editText)) {
			Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
			mEditText.startAnimation(shake);
		} else {
			mClickText = editText.toString().trim();
			KeyWordHistory keyWordHistory = KeyWordHistory.getInstance();

			// If the text still equals the formatted name of the current key, that key is reused
			// so its singer and song stay in the search. Any edited text becomes a plain keyword
			// search, and mSearchKey is dropped.
			if (mSearchKey != null && mClickText.equals(mSearchKey.mFmtedName)) {
				keyWordHistory.addKeyWord(mSearchKey);
				startSearch(mSearchKey.keyword, mSearchKey.singer,
						mSearchKey.song);
			} else {
				mSearchKey = null;
				keyWordHistory.addKeyWord(new SearchKey(mClickText));
				startSearch(mClickText, "", "");
			}

		}
	}

	// 联想的回调
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			ListAdapter listAdapter = (ListAdapter) adapter.getAdapter();
			if (listAdapter != null) {
				Object item = listAdapter.getItem(position);
				if (item != null && item instanceof String) {
					if (mSearchMatchWordResult != null
							&& mSearchMatchWordResult.mTipWordsList != null
							&& !mSearchMatchWordResult.mTipWordsList.isEmpty()) {
						SearchKey key = mSearchMatchWordResult.mTipWordsList.get(position);
						if (key != null) {
							hideInputMethod();
							searchKeyWord(key);

							mFromType = 2;
						}
					}
				}
			}
		}
	};

	// 选中的联想词搜索
	private void searchKeyWord(SearchKey key) {
		KeyWordHistory.getInstance().addKeyWord(key);

		mSearchKey = key;
		startSearch(key.keyword, key.singer, key.song);
	}

	/**
	 * Maps mFromType to the request's source code: 0 and 4 give "1", 1 and 5 give "2", 2 gives
	 * "3", 3 gives "4". Any other value gives null.
	 */
	private String wordFrom() {
		String from = null;
		switch (mFromType) {
			case 0:
				from = "1";
				break;
			case 1:// 输入框搜索
				from = "2";
				break;
			case 2:// 联想词搜索
				from = "3";
				break;
			case 3:
				from = "4";
				break;
			case 4:
				from = "1";
				break;
			case 5:
				from = "2";
				break;
		}
		return from;
	}

	// 判断是不是热词搜索
	private boolean isHotKey(String keyWord) {
		if (!StringUtils.isEmpty(keyWord)) {
			if (mKeyWordsResult == null) {
				mKeyWordsResult = CacheForEverHelper.getKeywords();
			}
			if (mKeyWordsResult != null && !mKeyWordsResult.isEmpty()) {
				List<String> list = mKeyWordsResult.getList();
				for (String word : list) {
					if (keyWord.equalsIgnoreCase(word)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 由编辑区域变化引起
	public void changeDataSet(List<String> list) {
		// 判断符不符合显示的规则，若不合适什么都不做
		if (list == null || list.isEmpty())
			return;

		// 准备数据
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
				R.layout.textsearchitem, list);
		mEditText.setAdapter(adapter);
		mEditText.showDropDown();
	}

	/**
	 * Handles a paging response: merges the page, then keeps pull-from-end only while more rings
	 * remain. Return code "1201" turns paging off without an error stat, and every non-null
	 * response is reported as stat "20".
	 */
	private void onSearchMoreResult(SearchRingResult result, ServerInfo serverInfo) {
		mRefreshView.j();

		if (result == null) {
			EventStatUtils.onPageError(mActivity, getClass().getSimpleName());
		} else {
			if (result.requestSuccess()) {
				filterColorring(result);
				// mRingResult is non-null here because requestMoreRing sends only when it is set.
				mRingResult.merge(result);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
					mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					// The no-more toast appears only when the last page itself was empty. A
					// partial final page disables paging silently.
					if (result.ringSize() <= 0) {
						toast(R.string.search_nomore_tips);
					}
					mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
					mRefreshView.l();
				}
			} else {
				if ("1201".equals(result.getReturnCode())) {
					mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
					mRefreshView.l();
				} else {
					EventStatUtils.onPageError(mActivity, getClass().getSimpleName());
				}
			}

			if (!result.requestSuccess()) {
				analyseServerStat(mLoc, mKeyWord, "", "20", "0", result.getReturnDesc(), result.getReturnCode(), serverInfo, 0, getSimpleExt(result));
			} else {
				analyseServerStat(mLoc, mKeyWord, "", "20", "1", "成功", null, serverInfo, 0, getSimpleExt(result));
			}
		}
	}

	private void filterColorring(SearchRingResult result) {
	}

	/**
	 * Returns true when a paging request is running or has just been sent, and false when there is
	 * nothing to page.
	 */
	private boolean requestMoreRing() {
		if (mIsRequestingMore) {
			return true;
		} else {
			if (mSearchKey == null && StringUtils.isEmpty(mKeyWord)) {
				return false;
			}

			if (mAdapter == null || mRingResult == null || !mRingResult.hasMore(mRingResult.getRingListSize())) {
				return false;
			}

			mIsRequestingMore = true;

			SearchRingRequest request = null;
			if (mSearchKey != null) {
				// A structured key pages only while it matches the keyword, singer and song of the
				// shown result. Otherwise no request is built and the flag is cleared.
				if (StringUtils.isEqual(mSearchKey.keyword, mRingResult.mKeyWord)
						&& StringUtils.isEqual(mSearchKey.singer, mRingResult.mSinger)
						&& StringUtils.isEqual(mSearchKey.song, mRingResult.mSong)) {
					request = new SearchRingRequest(mSearchKey.keyword, mSearchKey.singer,
							mSearchKey.song, mRingResult.mSearchType, mRingResult.mSearchSid,
							false, wordFrom(), null, true);
				}
			} else if (StringUtils.isNotEmpty(mKeyWord)) {
				request = new SearchRingRequest(mKeyWord, "", "",
						mRingResult.mSearchType, mRingResult.mSearchSid, isHotKey(mKeyWord),
						wordFrom(), null, true);
			}
			if (request == null) {
				mIsRequestingMore = false;
				return false;
			}

			// Continues the server's page id at the next index; for example, a result at page
			// index 2 asks for page 3, and ads for page 3 are loaded.
			request.setPageId(mRingResult.getPageId());
			request.setPageIndex(mRingResult.getPageIndex() + 1);
			request.setRequestCode(SEARCH_MORE_RING_REQUEST_CODE);
			// The 60-second timer shares the paging code, so onTimeout clears mIsRequestingMore if
			// no reply arrives.
			startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60000);
			// 发起请求
			BaseResultListener.request(request, mRequestMoreListener).execute();
			loadAD(mRingResult.getPageIndex() + 1);
			return true;
		}
	}

	/** 取消请求更多结果的请求 */
	private void cancelMoreRingRequest() {
		HttpRequestManager.cancelRequest(SEARCH_MORE_RING_REQUEST_CODE);
		mRefreshView.j();
	}

	/** 取消请求更多版本彩铃的请求 */
	private void cancelMoreSuitRequest() {
		if (mMoreSuitReqHandler != null) {
			mMoreSuitReqHandler.cancel();
			mMoreSuitReqHandler = null;
		}
	}

	/**
	 * Ignores a search where keyword, singer and song are all empty. Otherwise it cancels any
	 * paging request so an old page cannot merge into the new result.
	 */
	private void startSearch(String keyWord, String singer, String song) {
		mEditText.dismissDropDown();
		if (StringUtils.isEmpty(keyWord) && StringUtils.isEmpty(singer) && StringUtils.isEmpty(song))
			return;

		cancelMoreRingRequest();
		cancelMoreSuitRequest();

		mTempRingResult = null;

		// mKeyWord is updated before the request because the cache lookup, stats and failure text
		// in onSearchRingResult all read it.
		mKeyWord = keyWord;
		requestRing(mKeyWord, singer, song);
	}

	/**
	 * Chooses one of three layouts. A failed request with no rings shows only the retry button. A
	 * successful request with no rings shows the failure pad. A result with rings shows the list
	 * with a new adapter.
	 */
	private void initLayout(SearchRingResult result, boolean requestError) {
		if (result == null || result.ringSize() <= 0) {
			if (requestError) {
				// 显示重新搜索按钮
				EventStatUtils.onPageFail(mActivity, getClass().getSimpleName());
				mSearchFailedLayout.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mRetryBtn.setVisibility(View.VISIBLE);
				return;
			} else {
				mRetryBtn.setVisibility(View.GONE);
				switchToListViewOrSearchFailedPad(false, mKeyWord);
			}
		} else {
			mRetryBtn.setVisibility(View.GONE);
			mRingResult = result;
			switchToListViewOrSearchFailedPad(true, mKeyWord);

			// 设置adapter
			setRingListAdapter();

			// When there are no more pages, pull-to-refresh is turned off and the feedback entry
			// is shown instead.
			if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				mFeedBackLayout.setVisibility(View.GONE);
			} else {
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
				mRefreshView.l();
				mFeedBackLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 列表数据如果为空，则显示搜索失败的界面 */
	private void switchToListViewOrSearchFailedPad(boolean isShowListView, String keyWord) {
		if (isShowListView) {
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
		} else {
			EventStatUtils.onPageFail(mActivity, getClass().getSimpleName());
			mSearchFailedLayout.setVisibility(View.VISIBLE);
			mSearchFailedView.setText(formatSearchFailed(keyWord));
			mRefreshView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the "0 results" text. A null keyword falls back to mClickText and then to a space.
	 * Keywords longer than 10 characters are cut to 10 plus "...".
	 */
	private CharSequence formatSearchFailed(String keyWord) {
		String searchKey = keyWord == null ? mClickText : keyWord;
		if (searchKey == null) {
			searchKey = " ";
		}
		String postfix = "...";
		if (searchKey.length() > 10) {
			searchKey = searchKey.substring(0, 10) + postfix;
		}
		int start = 2;// "搜索"的长度
		int keyWordLen = searchKey.length();
		// For "abc" the text is 搜索“abc”，0条结果. The highlight runs from index 2 to end = 2 + 3 + 2 =
		// 7, covering “abc” with both quote marks.
		int end = start + keyWordLen + 2;
		String string = String.format("搜索“%s”，0条结果", searchKey);
		SpannableString ss = new SpannableString(string);

		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f562b0")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return ss;
	}

	/**
	 * 搜索彩铃
	 */
	private void requestRing(String keyWord, String singer, String song) {
		SearchRingRequest request = new SearchRingRequest(keyWord, singer, song, "1", null, isHotKey(keyWord), wordFrom(), null, true);
		request.setRequestCode(SEARCH_RING_REQUEST_CODE);
		BaseResultListener.request(request, mRequestListener).execute();
		showWaitDialog(true, 60000, SEARCH_RING_REQUEST_CODE);
		analyseUserOptStat(mLoc, "搜索", "27", "501", 0, getSimpleExt(mRingResult));
	}

	private BaseResultListener.ProtocolResponseListener mRequestListener = new BaseResultListener.ProtocolResponseListener() {
		// Only the first-page code is handled. A timeout or a null result is passed on as a
		// request error.
		@Override
		public void onVolleyResponse(BaseResult result, int requestCode,
				boolean timeout, ServerInfo info) {
			switch (requestCode) {
				case SEARCH_RING_REQUEST_CODE:
					dismissWaitDialog();
					if (timeout || result == null) {
						onSearchRingResult(null, true, info);
					} else {
						onSearchRingResult((SearchRingResult) result, false, info);
					}
					break;
				default:
					break;
			}
		}
	};

	private BaseResultListener.ProtocolResponseListener mRequestMoreListener = new BaseResultListener.ProtocolResponseListener() {
		@Override
		public void onVolleyResponse(BaseResult result, int requestCode,
				boolean timeout, ServerInfo info) {
			// The flag is cleared before the result is processed so a later pull can page again.
			switch (requestCode) {
				case SEARCH_MORE_RING_REQUEST_CODE:
					if (timeout || result == null) {
						mIsRequestingMore = false;
						onSearchMoreResult(null, info);
					} else {
						mIsRequestingMore = false;
						onSearchMoreResult((SearchRingResult) result, info);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Decides what to show for a first-page response, caches good results and reports stat "19" as
	 * success or failure.
	 */
	private void onSearchRingResult(SearchRingResult result,
			boolean requestError, ServerInfo serverInfo) {
		mFeedBackLayout.setVisibility(View.GONE);
		mEditText.dismissDropDown();

		// A failed or missing response is replaced by the cached result for mKeyWord, when one
		// exists. A success with rings is cached and triggers first-page ads.
		if (result == null || !result.requestSuccess()) {
			SearchRingResult cacheResult = CacheForEverHelper.getSearchResult(mKeyWord);
			if (cacheResult != null) {
				result = cacheResult;
			}
		} else {
			if (result.ringSize() > 0) {
				CacheForEverHelper.saveSearchRingResult(mKeyWord, result);
				loadAD(0);
			}
		}

		// analyse
		if (result != null && result.requestSuccess()) {
			analyseServerStat(mLoc, mKeyWord, "", "19", "1", "成功", null, serverInfo, 0, getSimpleExt(result));
		} else {
			analyseServerStat(mLoc, mKeyWord, "", "19", "0", (result != null) ? result.getReturnDesc() : "失败", (result != null) ? result.getReturnCode() : null, serverInfo, 0, getSimpleExt(result));
		}

		// Only a result with rings becomes the shown result. A successful empty result leaves
		// mTempRingResult null, which leads to the failure pad.
		if (result != null && result.ringSize() > 0) {
			filterColorring(result);
			mRingResult = result;
			mTempRingResult = result;
		}
		initLayout(mTempRingResult,
				requestError);
	}

	@Override
	protected void onGlobalNotificationClick() {
		onPlayerStopped();
	}

	/**
	 * Stops playback because the list the player used is being replaced, then gives the list a new
	 * adapter built on mRingResult's ring list.
	 */
	private void setRingListAdapter() {
		if (mRingResult == null)
			mRingResult = new SearchRingResult();

		stopPlay();

		mAdapter = new RingListAdapter(mRingResult.mRingList, this,
				5,
				0,
				mRefreshView.getRefreshableView(), false);
		AdManager.refresh();
		mRefreshView.setAdapter(mAdapter);
	}

	private ADsHelper mADsHelper = new ADsHelper();

	/**
	 * pageNo is 0 for the first page and the next page index when paging.
	 */
	private void loadAD(int pageNo) {
		if (mADsHelper != null)
			mADsHelper.loadAD(pageNo, this.getClass().getSimpleName(), AdManager.getAdId(), OptNodeCache.getInstance().getOptInfo());
	}

	private void cancelRequest() {
		HttpRequestManager.cancelRequest(SEARCH_RING_REQUEST_CODE);
	}

	/**
	 * Cancelling the wait dialog cancels the first-page request; the dialog id equals its request
	 * code.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		switch (((WaitDialog) dialog).dialogId) {
			case SEARCH_RING_REQUEST_CODE:
				cancelRequest();
				break;
		}
	}

	/**
	 * Cancels whichever request timed out and clears the paging flag so the user can pull again.
	 * The timeout toast is shown for every code.
	 */
	@Override
	public void onTimeout(WaitDialog request, int timeoutCode) {
		super.onTimeout(request, timeoutCode);
		dismissWaitDialog();
		switch (timeoutCode) {
			case SEARCH_RING_REQUEST_CODE:
				cancelRequest();
				break;
			case SEARCH_MORE_RING_REQUEST_CODE:
				mIsRequestingMore = false;
				cancelMoreRingRequest();
				break;
		}
		toast(R.string.network_timeout, "SearchResultViewEntity::3");
	}

	/**
	 * A success schedules the message after one second; a failure is passed to the error handler
	 * with retCode -1.
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int type, String err, Object tag) {
		if (result != null && !result.requestFailed()) {
			mHandler.sendEmptyMessageDelayed(MSGID_LOVE_RING_TOAST, 1000);
		} else {
			onBackgroundPoolRequestError(-1, type, err, tag);
		}
	}

	/**
	 * Only request id 133 is handled. The revert is posted to the handler so the adapter is
	 * updated from it.
	 */
	@Override
	public void onBackgroundPoolRequestError(int retCode, int requestId, final String err, final Object tag) {
		switch (requestId) {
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
	 * Undoes the like state the item currently shows. For example, a liked item with 10 likes
	 * becomes unliked with 9, then the error is shown.
	 */
	private void onSetOrCancelLikeFailed(final String err, final Object tag) {
		final RingResItem item = (RingResItem) tag;
		if (item != null) {
			if (item.isLike()) {
				item.addLikeCount(-1);
			} else {
				item.addLikeCount(1);
			}
			item.setLike(!item.isLike());
			mAdapter.notifyDataSetChanged();
			toast(err);
		}
	}

	@Override
	protected void handleOtherCommand(int key) {
		super.handleOtherCommand(key);
	}

	/**
	 * Back on the failure pad returns to the earlier list when one exists. Otherwise it stops
	 * playback and finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSearchFailedLayout.getVisibility() == View.VISIBLE && mRingResult != null && mAdapter != null) {
				switchToListViewOrSearchFailedPad(true, null);
			} else {
				stopPlayer();
				mActivity.finish();
			}
		} else
			processed = super.onKeyDown(keyCode, event);
		return processed;
	}

	public void stopPlay() {
		stopPlayer();
	}

	/**
	 * When there is nothing to page and nothing running, the refresh is ended after 500 ms by
	 * MSG_REFRESH_COMPLETE, which also shows the no-more toast.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!requestMoreRing()) {
			if (!mIsRequestingMore) {
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 500);
			}
		} else {
			// The feedback entry is shown once a paging request has been sent.
			mFeedBackLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case MSG_REFRESH_COMPLETE:
				mRefreshView.j();
				toastNoMore();
				break;
			// Runs after mLoadRunnable has filled mDefaultList, so the hot-word adapter never gets
			// an unset list.
			case MSGID_INIT_HOTKEY_LAYOUT:
				SearchLabelAdapter labelAdapter = new SearchLabelAdapter(
						mActivity, mDefaultList, this);
				mRetrySearchListView.setAdapter(labelAdapter);
				break;
			case MSG_RESET_LISTVIEW_POSITION:
				resetListViewPosition();
				break;
			default:
				break;
		}
	}

	/** 重置列表的滚动位置 */
	private void resetListViewPosition() {
		// Scrolls the result list using the height of the refresh view.
		int height = mRefreshView.getHeight();
		this.scrollListView(mRefreshView.getRefreshableView(), height, 62);
	}

	/** 默认热词列表的点击 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		if (mDefaultList == null || position < 0 || position >= mDefaultList.size()) {
			return;
		}

		mClickText = mDefaultList.get(position);
		KeyWordHistory keyWordHistory = KeyWordHistory.getInstance();
		keyWordHistory.addKeyWord(new SearchKey(mClickText));
		startSearch(mClickText, "", "");
	}

	/** 刷新列表 */
	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 未搜索状态下的联想标签点击事件回调
	 */
	@Override
	public void onClickKeyWord(String text) {
		mClickText = text;
		mEditText.setText(text);
		mCanShowAssociate = false;
		mEditText.setSelection(mClickText.length());
		KeyWordHistory keyWordHistory = KeyWordHistory.getInstance();
		keyWordHistory.addKeyWord(new SearchKey(mClickText));
		startSearch(mClickText, "", "");
	}

	/**
	 * Makes the keyboard hide only once per scroll gesture, not on every touch-scroll or fling
	 * state change.
	 */
	private boolean mHandleInputMethod;

	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (!mHandleInputMethod) {
				hideInputMethod();
			}
			mHandleInputMethod = true;
		} else {
			mHandleInputMethod = false;
		}
	}

	/**
	 * Handles the keyboard's search action and IME_NULL. It hides the keyboard, runs the search
	 * and returns true so the event is consumed.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
			((InputMethodManager) mEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mActivity.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			onSearchBtnClick();
			mCanShowAssociate = false;

			mFromType = 1;

			return true;
		}
		return false;
	}
	
	/**
	 * 分析用户的选择行为
	 * @param loc 操作类型
	 * @param col 操作的铃声
	 * @param position 铃声在列表中的位置
	 */
	private void analyseSearchEvt(String loc, RingResItem col, int position) {
		if (col == null)
			return;

		String kc = isHotKey(mKeyWord) ? "1" : "0";
		
		String wordFrom = String.valueOf(mFromType + 1);
		
		SearchRingResult result = new SearchRingResult();
		result.mSearchSid = mRingResult.mSearchSid; 
		result.mKeyWord = mRingResult.mKeyWord;
		result.mSearchType = "5";
		result.setTotal(mRingResult.getTotal());
		
		StatHelper.getInstance().analyseEvent(mLoc, "", mLocName, mLocType,
				col.getId(), NewStat.OBJTYPE_RING, loc, position, SearchRingExt.getSearchExt(result, "", "8", wordFrom, kc, col, "", "0"));
	}

	/**
	 * 生成搜索统计的附加参数
	 * @param result 搜索结果
	 */
	private SearchRingExt getSimpleExt(SearchRingResult result) {
		String kc ;
		if(isHotKey(mKeyWord)){
			kc = "1";
		}else{
			kc = "0";
		}
		return SearchRingExt.getSearchExt(result, "", "8", String.valueOf(mFromType + 1), kc, "", "0");
	}
	
	/** 试听上面的搜索结果 */
	@Override
	public void onPlayItem(int position, int playIndex) {
		if (mRingResult != null && mRingResult.mRingList != null && !mRingResult.mRingList.isEmpty()) {
			if (mPlayerController == null) {
				mPlayerController = PlayerController2.create(mRingResult.mRingList, this);
			} else if (mRingResult.mRingList != mPlayerController.playList) {
				mPlayerController.updateList(mRingResult.mRingList, this);
			}
			mPlayerController.play(0, position);
		}
	}

	/** 上面搜索结果设置彩铃 */
	@Override
	public void onSetItem(int position, int from) {
		analyseSearchEvt("16", mRingResult.mRingList.get(position), position);

		Intent i = new Intent();
		i.putExtra("wksrc", "8");
		i.putExtra("search_item", mRingResult.mRingList.get(position));

		mActivity.setResult(Activity.RESULT_OK, i);
		mActivity.finish();
	}

	@Override
	public void onClickItem(int position, int playIndex) {
		onPlayItem(position, playIndex);
	}

	@Override
	public void onShowRiskCopyRightTips(int position, int from) {
		RiskCopyrightDialog dialog = new RiskCopyrightDialog(mActivity,
				mKeyWord);
		dialog.setAnalyseParam(new StatInfo(mLoc, mLocId, mLocName, mLocType,
				"", "", position));
		dialog.show();
	}

	@Override
	public void onClickDownloadCtl(int position, int index) {
	}

	/**
	 * Records the current index, category and item so syncContinuallyPlayState can check them on
	 * resume. Reports "2" for an automatic next track and "63" otherwise.
	 */
	@Override
	public void onPlayIndexChanged(PlayListItem mCurPlayItem, int mCurPlayCategory, int mCurPlayIndex, PlayableItem curPlayItem, boolean isNextTrack) {
		this.mCurPlayIndex = mCurPlayIndex;
		this.mCurPlayCategory = mCurPlayCategory;
		this.mCurPlayItem = curPlayItem;
		mAdapter.setPlayIndex(mCurPlayIndex);
		analyseSearchEvt(isNextTrack ? "2" : "63", (RingResItem) mCurPlayItem, mCurPlayIndex);
	}

	@Override
	public void onPlayerStop() {
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayerStart(int playerOldStatus) {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// When the previous player status was 2, the ad id and configuration are refreshed.
		if (2 == playerOldStatus) {
			AdManager.getAdId();
			ConfigHelper.reload();
		}

		// The list position is reset 500 ms after playback starts.
		mHandler.sendEmptyMessageDelayed(MSG_RESET_LISTVIEW_POSITION, 500);
	}

	@Override
	public boolean canPlayNext(int mCurPlayIndex) {
		List<RingResItem> ringList = mAdapter.ringList;
		if (ringList != null && mCurPlayIndex >= 0
				&& mCurPlayIndex < ringList.size()) {
			return !ringList.get(mCurPlayIndex).riskCopyRight();
		}
		return true;
	}

	@Override
	public void onPlayerError2(String message) {
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void askIsContinuallyPlayAtPhoneNet() {
		AutoNextDialogHelper.showContinuallyPlayDialog(this.mActivity, this.mPlayerController);
	}

	/**
	 * Keeps the clear button and the search or cancel label in step with the box, matching
	 * onClick, which finishes when the box is blank.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (arg0 == null || arg0.toString().trim().equalsIgnoreCase("")) {
				mClearBtn.setVisibility(View.INVISIBLE);// 清除按钮隐藏
				mSearchBtn.setText("取消");// 设置按钮为取消
			} else {
				mClearBtn.setVisibility(View.VISIBLE);// 清除按钮显示
				mSearchBtn.setText("搜索");// 设置按钮为搜索
			}
		}
	}
}
