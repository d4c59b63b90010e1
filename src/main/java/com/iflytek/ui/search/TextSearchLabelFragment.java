/*
 * Runs the text search entry screen. It has an input field that fetches suggestion words from the
 * server as the user types, a wrapped grid of hot keyword labels, and a list of past searches. Hot
 * keywords come from a permanent cache on the first asynchronous pass, or from a network request
 * when the cache is empty, and results are laid out by updateLabelView. Every chosen keyword goes
 * to the set-ringtone results screen, the show results screen or SearchResultActivity, checking
 * mIsFromSetRingtoneSearch first, then mForShow. mShowInput stops the keyboard from reopening
 * after a result screen has been launched. mShowLinkOnTextChanged skips one suggestion request
 * after the code sets the text itself.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.network.AssociateWordHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.search.searchhint.SearchHint;
import com.iflytek.ui.search.searchhint.SearchHintManager;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.SoftInputUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TextSearchLabelFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener<ListView>, HttpRequestListener,
		SearchLabelAdapter.OnSearchKeyWordsListener {
	
	/**
	 * Argument keys read in onCreate: the setting type, the flag for the set-ringtone search flow
	 * and the flag for the show flow.
	 */
	public static final String KEY_SETTYPE = "key_settype";
	public static final String KEY_IS_FROM_SET_RINGTINE_SEARCH = "key_is_from_set_ringtone_search";
	public static final String KEY_RINGSHOW = "show";
	
	private LinearLayout mKeyWordsLayout;
	private LayoutInflater mLayoutInflater;
	/**
	 * Usable row width in pixels for the hot keyword labels: screen width minus 24dp, computed on
	 * the first layout pass. Zero means it has not been computed yet.
	 */
	private int mLabelLayoutWidth = 0;
	/**
	 * Label height, set to 28dp when the first label is built. getTableRowLayout makes each row
	 * two pixels taller than this.
	 */
	private int mLabelTextHeight = 0;
	/**
	 * Paint taken from the first measured label and reused for every later measurement, together
	 * with the 28dp added to each measured text width.
	 */
	private Paint mLabelTextPaint;
	private int mLabelTextLeftMargin;

	private ListView mRelatedKeyLV;
	private TextView mSearchBtn;
	private ListHistoryEditText mEditText;

	/**
	 * Last suggestion response whose keyword matched the field text. Item clicks index its tip
	 * word list by list position.
	 */
	private QuerySearchMatchWordResult mSearchMatchWordResult;
	/**
	 * Hot keywords, from the cache or from the network. After initAdapter has run it is never
	 * null, only possibly empty.
	 */
	private QueryKeywordsResult mKeyWordsResult;
	private LinearLayout mHistoryKeyWordsLayout;
	/**
	 * Handle of the pending keyword request, kept so cancelRequest can stop it on dialog cancel or
	 * timeout.
	 */
	private RequestHandle mReqHandler;

	/**
	 * Stays true until a result screen is launched. onResume shows the keyboard only while it is
	 * true, so coming back from results leaves the keyboard closed.
	 */
	private boolean mShowInput = true;

	private View mClearBtn;
	private View mLabelTitle;
	/**
	 * When arguments exist, this default is replaced by the argument value, which getInt returns
	 * as 0 if the key is missing.
	 */
	private int mSetType = 2;
	
	private boolean mIsFromSetRingtoneSearch = false;
	private ContactInfo mContactInfo;
	private String mPsrc;
	private boolean mForShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments all flags stay false, so every search goes to SearchResultActivity.
		Bundle bundle = getArguments();
		mLoc = "文本搜索";
		if (null != bundle) {
			mIsFromSetRingtoneSearch = bundle.getBoolean(
					KEY_IS_FROM_SET_RINGTINE_SEARCH, false);
			mSetType = bundle.getInt(KEY_SETTYPE);
			mContactInfo = (ContactInfo) bundle
					.getSerializable("key_setting_contactinfo");
			mPsrc = bundle.getString("key_psrc");
			mForShow = bundle.getBoolean(KEY_RINGSHOW);
			// The location path is the caller's tag_loc, then a pipe, then this page's name. It is
			// forwarded to every result screen.
			mLoc = bundle.getString("tag_loc") + "|" + "文本搜索";
		}
		mLocName = "文本搜索";
		mLocType = NewStat.LOCTYPE_SEARCH;

		// The first instance stores a default hint built from the string resource in the shared
		// manager. Later instances reuse that hint, so mCurSearchHint is non-null after onCreate.
		SearchHintManager hintManager = SearchHintManager.getInstance();
		if (hintManager.searchHint == null) {
			hintManager.searchHint = new SearchHint(MyApplication
					.getInstance().getApplicationContext().getString(R.string.search_edit_hint));
		}
		mCurSearchHint = hintManager.searchHint;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for building label views and history rows long after createView returns.
		mLayoutInflater = inflater;
		View contentView = inflater.inflate(
				R.layout.text_search_label_layout, container, false);

		mRelatedKeyLV = (ListView) contentView
				.findViewById(R.id.history_text_listview);
		mEditText = (ListHistoryEditText) contentView
				.findViewById(R.id.search_edit);
		mEditText.setAlwaysShowHistory(true);
		// Whitespace-only text counts as empty. Empty text hides the clear button and the
		// suggestion list and turns the search button into a cancel button, which onClick handles
		// by finishing the activity.
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (null != arg0 && !arg0.toString().trim().equalsIgnoreCase("")) {
					mClearBtn.setVisibility(View.VISIBLE);
					mSearchBtn.setText("搜索");
				} else {
					mClearBtn.setVisibility(View.INVISIBLE);
					mSearchBtn.setText("取消");
					mRelatedKeyLV.setVisibility(View.GONE);
				}
			}
		});
		// The list view in this layout serves as the edit text's suggestion list. Selections come
		// back through mItemClickListener.
		mEditText.setAdapterView(mRelatedKeyLV);
		mEditText.setOnItemClickListener(mItemClickListener);
		mEditText.setThreshold(1);

		// The watcher above reads mClearBtn and mSearchBtn. It only runs on text changes, which
		// happen after these fields are assigned here and below.
		mClearBtn = contentView.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);
		mClearBtn.setVisibility(View.INVISIBLE);
		SearchHintManager.getInstance();
		SearchHint searchHint = mCurSearchHint;
		// A blank hint word falls back to the default hint resource. startSearch uses the same
		// fallback when the field is submitted empty.
		mEditText.setHint(searchHint != null && StringUtils.isNotBlank(searchHint.mHintWord)
				? searchHint.mHintWord : MyApplication.getInstance().getString(R.string.search_edit_hint));

		mSearchBtn = (TextView) contentView.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);

		// Touching the keyword scroll area closes the keyboard. Returning false lets the scroll
		// view still receive the touch and scroll.
		contentView.findViewById(R.id.keywords_layout_scroll).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						SoftInputUtil.hideSoftInput(mEditText);
						return false;
					}
				});
		// The title and label grid stay hidden until updateLabelView finds at least one keyword.
		mLabelTitle = contentView.findViewById(R.id.search_label_title);
		mLabelTitle.setVisibility(View.GONE);
		mKeyWordsLayout = (LinearLayout) contentView.findViewById(R.id.keywords_layout);
		mKeyWordsLayout.setVisibility(View.GONE);
		mHistoryKeyWordsLayout = (LinearLayout) contentView
				.findViewById(R.id.history_keywords_layout);
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// IME_NULL covers a plain enter key as well as the search action. The event is
				// consumed only when the activity has a focused view to take the keyboard from.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					Activity activity = getActivity();
					if (activity != null) {
						View focusView = activity.getCurrentFocus();
						if (focusView != null) {
							InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							startSearch(false, false, false);
							result = true;
						}
					}
				}
				return result;
			}
		});
		
		// Focusing the field here lets the delayed keyboard toggle in onResume target it.
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();

		// 用户页面活动 pv
		analyseUserOptStat(mLoc,
				mLocName, "", "1", 0, null);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first display the keyboard opens after a delay. Result screens set mShowInput to
		// false before launching, so returning from them does not reopen it.
		if (mShowInput) {
			SoftInputUtil.toggleSoftInputDelayed(mActivity);
		} else {
			mShowInput = false;
		}

		if (mRelatedKeyLV != null) {
			mRelatedKeyLV.setVisibility(View.GONE);
		}
		// Every launched search adds its key to KeyWordHistory, so the history rows are rebuilt on
		// each resume.
		updateHistoryKeyWords();
	}

	private AssociateWordHelper mRequestNetHelper;

	@Override
	public void onDestroy() {
	
		// The helper is created only on the first non-blank text change. Before that there is no
		// suggestion request to cancel.
		if (mRequestNetHelper != null) {
			AssociateWordHelper.cancelRequest();
		}
		super.onDestroy();
	}

	private boolean mHandleInputMethod = false;
	private SearchHint mCurSearchHint;

	private void initLayout() {
		initAdapter();
	}

	/**
	 * Stores the handle for cancelRequest and starts a tick timer under the request's type, so
	 * onTickTimeout can cancel it if no reply arrives.
	 */
	private void requestKeyResult() {
		QueryKeywordsRequest request = new QueryKeywordsRequest();
		request.setSize("1000");
		mReqHandler = ProtocolRequester.sendRequest(request, this,
				request.buildRequestString());
		startTimer(request.getRequestType(), 0);
	}

	private void cancelRequest() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * Installs an empty adapter and hooks the text listener. Each suggestion response later swaps
	 * in a fresh adapter through changeDataSet.
	 */
	private void initRelatedWord() {
		List<String> list = new ArrayList<String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
				R.layout.textsearchitem, list);
		mEditText.setAdapter(adapter);
		adapter.setNotifyOnChange(true);
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}

	/**
	 * The clicked position indexes mTipWordsList while the shown strings come from mKeyWordList,
	 * so the two lists must stay in the same order.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
			if (listAdapter != null) {
				Object obj = listAdapter.getItem(position);
				if (obj != null && (obj instanceof String)) {
					if (mSearchMatchWordResult != null && mSearchMatchWordResult.mTipWordsList != null && !mSearchMatchWordResult.mTipWordsList.isEmpty()) {
						SearchKey searchKey = mSearchMatchWordResult.mTipWordsList.get(position);
						if (searchKey != null) {
							hideInputMethod();
							if(mIsFromSetRingtoneSearch){
								gotoSearchRingOnRecommend(false, true, false, searchKey);
							} else if(mForShow){
								gotoSearchRingForShow(false, true, false, searchKey);
							} else {
								startRelatedKeySearch(searchKey, String.valueOf(position));
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Cleared just before the code sets the field text itself, from a label click or the hint fill
	 * in startSearch. The next non-blank change then skips its suggestion request and sets the
	 * flag back to true.
	 */
	private boolean mShowLinkOnTextChanged = true;

	private ListHistoryEditText.OnTextChangedListener mTextChangeListener = new ListHistoryEditText.OnTextChangedListener() {

		@Override
		public void beforeEditTextChange(String text) {
		}

		/**
		 * 请求服务接口关联词
		 */
		@Override
		public void afterEditTextChange(String text) {
			// Blank text never triggers a request. For example, clicking label "abc" clears the
			// flag, the resulting change for "abc" only resets it, and typing "abcd" afterwards
			// requests suggestions again.
			if (!StringUtils.isBlank(text)) {
				if (!mShowLinkOnTextChanged) {
					mShowLinkOnTextChanged = true;
					return;
				}
				if (mRequestNetHelper == null) {
					mRequestNetHelper = new AssociateWordHelper();
				}

				mRequestNetHelper.requestAssociateWords(text.trim(), mNetWorkListener);
			}
		}

	};

	/**
	 * 获取关联词回调（成功，失败）处理
	 */
	private AssociateWordHelper.AssociateWordListener mNetWorkListener = new AssociateWordHelper.AssociateWordListener() {

		@Override
		public void onNetWorkError(String errorCode, String err) {
			LogUtils.log("TextSearchLabel", "请求接口联想词失败：：errorCode>>" + errorCode
					+ "err>>" + err);
			// On failure the history list is refreshed only while the related list is enabled. Any
			// suggestions already shown stay as they were.
			if (mEditText.isRelatedListEnabled()) {
				ListHistoryEditText.updateHistory();
			}
		}

		@Override
		public void onNetWorkComplete(QuerySearchMatchWordResult searchMatchWordResult) {
			// A response for older text is dropped. If the user typed "ab" and then "abc", the
			// reply for "ab" fails the keyword comparison and changes nothing.
			if (!mEditText.isRelatedListEnabled()) {
				mEditText.hideRelatedList();
			} else if(mEditText.getAdapter() == null ){
				return;
			} else if (mEditText.getText() != null
					&& searchMatchWordResult.mKeyWord.equals(mEditText.getText()
							.toString().trim())) {
				mSearchMatchWordResult = searchMatchWordResult;
				changeDataSet(searchMatchWordResult.mKeyWordList);

				ListHistoryEditText.updateHistory();
			}
		}

	};

	/**
	 * A null or empty list keeps the previous adapter. Otherwise a new adapter over the list is
	 * set and the suggestion list is shown.
	 */
	public void changeDataSet(List<String> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
	
		mEditText.setAdapter(new ArrayAdapter<String>(MyApplication.getInstance(),
				R.layout.textsearchitem, list));
		mEditText.showRelatedList();
	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		if (mKeyWordsResult == null || mKeyWordsResult.getList() == null || mKeyWordsResult.getList().isEmpty()) {
			mKeyWordsResult = CacheForEverHelper.getKeywords();
			if (mKeyWordsResult != null && mKeyWordsResult.size() > 0) {
				EventLogger.onEvent(getContext(), "search_rec_word_show_cache");
				initLayout();
			} else {
				requestKeyResult();
			}
		}

		initRelatedWord();
	}

	/**
	 * Guarantees a non-null result so the empty checks in later callbacks work, and shows at most
	 * three label rows. The more button expands this to all rows.
	 */
	private void initAdapter() {
		if (mKeyWordsResult == null) {
			mKeyWordsResult = new QueryKeywordsResult();
		}
		updateLabelView(3);
	}

	private static final int REQUEST_CODE_SEARCHRESULT_ACTIVITY = 10;
	/**
	 * The first true flag sets from_type: keyword gives 0, related gives 2, history gives 5, and
	 * none gives 1. The key is added to history before launch, so onResume shows it on return.
	 */
	private void gotoSearchResultActivity(final String keyword, boolean fromKeyword, boolean fromRelated, boolean fromHistory) {
		KeyWordHistory.getInstance().addKeyWord(new SearchKey(keyword));
		Intent intent = new Intent(mActivity, SearchResultActivity.class);
		intent.putExtra("search_key", new SearchKey(keyword));
		if (fromKeyword) {
			intent.putExtra("from_type", 0);
		} else if (fromRelated) {
			intent.putExtra("from_type", 2);
		} else if (fromHistory) {
			intent.putExtra("from_type", 5);
		} else {
			intent.putExtra("from_type", 1);
		}
		intent.putExtra("key_psrc", mPsrc);
		intent.putExtra("tag_loc", mLoc);

		mShowInput = false;
		startActivityForResult(intent,
				REQUEST_CODE_SEARCHRESULT_ACTIVITY, R.anim.alpha_in,
				R.anim.alpha_out);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelRequest();
	}

	@Override
	public void onTimeout(WaitDialog dialog, int requestType) {
		super.onTimeout(dialog, requestType);
		// A dialog timeout cancels only type 159. The tick timer below also cancels type 208.
		switch (requestType) {
		case 159:
			cancelRequest();
			break;
		}
	}

	@Override
	protected void onTickTimeout(int requestType) {
		super.onTickTimeout(requestType);
		switch (requestType) {
		case 159:
		case 208:
			cancelRequest();
			break;
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestType, ServerInfo si) {
		// A null result goes through the error path with error type -1, which stops the timer and
		// lays out whatever keywords are held.
		if (result == null) {
			onHttpRequestError(-1, requestType, null, null);
			return;
		}
		stopTimer(requestType);
		runOnUiThread(new Runnable() {
			public void run() {
				dismissWaitDialog();
				// The empty state is cleared first. A failed response still lays out the current
				// keywords, which may be empty after initAdapter.
				setEmptyViewVisibility(false);
				if (result.requestSuccess()) {
					switch (requestType) {
					case 159:
						// Only a successful result of type 159 replaces the keywords and writes
						// them to the permanent cache. Other successful types change nothing here.
						mKeyWordsResult = (QueryKeywordsResult) result;
						CacheForEverHelper
								.saveKeywords(mKeyWordsResult);
						initLayout();
						break;
					}
				} else {
					EventLogger.onEvent(getContext(), "search_rec_word_empty");
					initLayout();
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(final int errorType, int requestType,
			String url, ServerInfo serverInfo) {
		stopTimer(requestType);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EventLogger.onEvent(getContext(), "search_rec_word_empty");
				dismissWaitDialog();
				// initLayout runs before the check, so mKeyWordsResult is non-null by then, and
				// the empty view depends only on whether the result is empty.
				initLayout();
				boolean empty = false;
				if (mKeyWordsResult == null || mKeyWordsResult.isEmpty())
					empty = true;
				if (empty) {
					setEmptyViewVisibility(true);
				}
			}
		});
	}

	@Override
	public void onClick(final View view) {
		// The button's label follows the watcher in createView. With non-blank text it searches,
		// and with blank text it closes the activity as a cancel.
		if (view == mSearchBtn) {
			final Editable text = mEditText.getText();
			if (text != null
					&& !text.toString().trim().equalsIgnoreCase("")) {
				startSearch(false, false, false);
			} else {
				mActivity.finish();
			}
		} else if (view == mClearBtn) {
			// Clearing the field also refocuses it and reopens the keyboard so the user can type
			// straight away.
			mEditText.setText("");
			mEditText.requestFocus();
			((InputMethodManager) mEditText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE)).showSoftInput(
					mEditText, 0);
		}
	}

	/**
	 * The three flags only select the source code passed to the result screen. Keyboard and label
	 * submits pass all false.
	 */
	private void startSearch(boolean fromKeyword, boolean fromRelated, boolean fromHistory) {
		CharSequence searchword = mEditText.getText();
		// An empty field is filled with the hint word, or the default hint resource, and searched
		// for, with the suggestion request for that inserted text suppressed. The shake runs only
		// if the text is still blank after this.
		if (StringUtils.isBlank(searchword) && mCurSearchHint != null) {
			mShowLinkOnTextChanged = false;
			searchword = StringUtils.isNotBlank(mCurSearchHint.mHintWord) ? mCurSearchHint.mHintWord
					: MyApplication.getInstance().getString(R.string.search_edit_hint);
			mEditText.append(searchword);
		}
		if (StringUtils.isBlank(searchword)) {
			Animation shakeAnimation = AnimationUtils.loadAnimation(mActivity,
					R.anim.shake);
			mEditText.startAnimation(shakeAnimation);
		} else {
			mEditText.hideRelatedList();
			// The key is trimmed, so "  song " is searched as "song".
			String key = searchword.toString().trim();
			if (mIsFromSetRingtoneSearch) {
				gotoSearchRingOnRecommend(fromKeyword, fromRelated, fromHistory, new SearchKey(key, "", ""));
			} else if (mForShow) {
				gotoSearchRingForShow(fromKeyword, fromRelated, fromHistory, new SearchKey(key, "", ""));
			} else {
				gotoSearchResultActivity(key, fromKeyword, fromRelated, fromHistory);
			}
		}
	}

	@Override
	public void onClickKeyWord(String keyWord) {
		if (keyWord != null) {
			if(mIsFromSetRingtoneSearch){
				gotoSearchRingOnRecommend(true, false, false, new SearchKey(keyWord, "", ""));
			} else if(mForShow){
				gotoSearchRingForShow(true, false, false, new SearchKey(keyWord, "", ""));
			} else {
				gotoSearchResultActivity(keyWord.trim(), true, false, false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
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

	/**
	 * Needs an attached activity, since getActivity supplies the input method service.
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	private void setEmptyViewVisibility(boolean show) {
		// The label title is always hidden, but the keyword, suggestion and history areas are
		// hidden only when history is also empty. This keeps past searches visible when hot
		// keywords fail to load.
		if (show) {
			boolean empty = false;
			List<SearchKey> historyKeys = KeyWordHistory.getInstance().getKeywordHistoryListV2();
			empty = historyKeys == null || historyKeys.isEmpty();
			if (empty) {
				mKeyWordsLayout.setVisibility(View.GONE);
				mRelatedKeyLV.setVisibility(View.GONE);
				mHistoryKeyWordsLayout.setVisibility(View.GONE);
			}
			mLabelTitle.setVisibility(View.GONE);
		} else {
			mLabelTitle.setVisibility(View.VISIBLE);
			mKeyWordsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestKeyResult();
	}
	 
	/**
	 * Opens SearchResultForShowFragment inside BaseFragmentActivity using the same source code
	 * mapping as gotoSearchResultActivity. Request code 1024 makes onActivityResult pass the
	 * result to this activity's caller.
	 */
	private void gotoSearchRingForShow(boolean fromKeyword, boolean fromRelated, boolean fromHistory, SearchKey key) {
		KeyWordHistory.getInstance().addKeyWord(key);
		Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
		intent.putExtra("fragment_class_name", SearchResultForShowFragment.class.getName());
		intent.putExtra("key_page_name", "com.iflytek.ui.search.SearchResultForShowActivity");
		if (fromKeyword) {
			intent.putExtra("search_result_key_from", 0);
		} else if (fromRelated) {
			intent.putExtra("search_result_key_from", 2);
		} else if (fromHistory) {
			intent.putExtra("search_result_key_from", 5);
		} else {
			intent.putExtra("search_result_key_from", 1);
		}
		intent.putExtra("search_result_key_settingtype", mSetType);
		intent.putExtra("key_setting_contactinfo", mContactInfo);
		intent.putExtra("search_result_key_searchkey", key);
		intent.putExtra("tag_loc", mLoc);
		
		mShowInput = false;
		startActivityForResult(intent, 1024, R.anim.alpha_in, R.anim.alpha_out);
    }
	
	/**
	 * Same as gotoSearchRingForShow but hosts SearchResultFragment for the set-ringtone flow. It
	 * also passes the setting type and contact so the results can finish the setting.
	 */
	private void gotoSearchRingOnRecommend(boolean fromKeyword,
			boolean fromRelated, boolean fromHistory, SearchKey key) {
		KeyWordHistory.getInstance().addKeyWord(key);
		Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
		intent.putExtra("fragment_class_name", 
				SearchResultFragment.class.getName());
		intent.putExtra("key_page_name", "com.iflytek.ui.search.SearchResultForSettingActivity");
		if (fromKeyword) {
			intent.putExtra("search_result_key_from", 0);
		} else if (fromRelated) {
			intent.putExtra("search_result_key_from", 2);
		} else if (fromHistory) {
			intent.putExtra("search_result_key_from", 5);
		} else {
			intent.putExtra("search_result_key_from", 1);
		}

		intent.putExtra("search_result_key_settingtype", mSetType);
		intent.putExtra("key_setting_contactinfo", mContactInfo);
		intent.putExtra("search_result_key_searchkey", key);
		intent.putExtra("tag_loc", mLoc);
		
		mShowInput = false;
		startActivityForResult(intent, 1024, R.anim.alpha_in, R.anim.alpha_out);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave this screen open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The results screen can ask this screen to close too through the exit_searchlabel extra.
			case REQUEST_CODE_SEARCHRESULT_ACTIVITY:
				if (data != null && data.getBooleanExtra("exit_searchlabel", false)) {
					mActivity.finish();
				}
				break;
			// A successful result from either ringtone flow is handed unchanged to this activity's
			// caller, and then this activity closes.
			case 1024:
					mActivity.setResult(resultCode, data);
					mActivity.finish();
				break;
			}
		}
	}

	/**
	 * Used for suggestion picks: from_type 2, the clicked position as text, and the raw untrimmed
	 * field text alongside the chosen key.
	 */
	private void startRelatedKeySearch(SearchKey key, String lenovoPos) {
		KeyWordHistory.getInstance().addKeyWord(key);
		Intent intent = new Intent(mActivity, SearchResultActivity.class);
		intent.putExtra("search_key", key);
		intent.putExtra("from_type", 2);
		intent.putExtra("lenovo_pos", lenovoPos);
		intent.putExtra("key_psrc", mPsrc);
		intent.putExtra("asi_input", mEditText.getText().toString());
		intent.putExtra("tag_loc", mLoc);
		
		mShowInput = false;
		startActivityForResult(intent,
				REQUEST_CODE_SEARCHRESULT_ACTIVITY, R.anim.alpha_in,
				R.anim.alpha_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, and only with an unspecified soft input mode, is used to
		// close the keyboard and consumed. Other presses fall through to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& mActivity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED) {
			hideInputMethod();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@TargetApi(8)
	private void updateLabelView(int maxRow) {
		if (maxRow <= 0) {
			maxRow = 99999;
		}
		if (mKeyWordsResult == null || mKeyWordsResult.getList() == null || mKeyWordsResult.getList().isEmpty() ) {
			mKeyWordsLayout.setVisibility(View.GONE);
			mLabelTitle.setVisibility(View.GONE);
			return;
		}
		mKeyWordsLayout.setVisibility(View.VISIBLE);
		mLabelTitle.setVisibility(View.VISIBLE);
		List<String> keywords = mKeyWordsResult.getList();
		// The layout is rebuilt from scratch each call, so the more button can redraw it with no
		// row limit.
		mKeyWordsLayout.removeAllViews();
		if (mLabelLayoutWidth == 0) {
			mLabelLayoutWidth =  ScreenUtils.getScreenWidth(mActivity) - DensityUtils.dip2px(24f, mActivity);
		}
		
		int rightMargin = DensityUtils.dip2px(8f, mActivity);
		int tableRowMargin = DensityUtils.dip2px(12f, mActivity);

		int hadWidth = 0;
		LinearLayout tableRow = new LinearLayout(mActivity);
	
		int count = 0;
		int size = keywords.size();
		// count holds the number of committed rows. The loop stops once maxRow rows are in the
		// layout.
		for (int i = 0; i < size && count < maxRow; i++) {
			if(StringUtils.isBlank(keywords.get(i))){
				continue;
			}
			final String keyword = keywords.get(i);
			TextView textView = (TextView) mLayoutInflater.inflate(
					R.layout.voice_search_label, null);
			textView.setText(keyword);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mShowLinkOnTextChanged = false;
			        mEditText.setText(keyword);
			        mEditText.setSelection(keyword.length());
			        startSearch(true, false, false);
				}
			});

			if (mLabelTextHeight == 0) {
				mLabelTextHeight = DensityUtils.dip2px(28f, mActivity);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, mLabelTextHeight);
			params.rightMargin = rightMargin;
			params.gravity = Gravity.CENTER_VERTICAL;
			
			int labelWidth = getLabelWidth(keyword, textView);
		
			// Example with width 336 and margin 8: labels measuring 100 bring hadWidth to 108,
			// 216, then 324, since 324 ≤ 336. A fourth label needs 432 and so wraps.
			if (hadWidth + labelWidth + rightMargin > mLabelLayoutWidth) {
				// On the last allowed row the overflowing label is dropped, and trailing labels
				// are removed until a 68dp more button fits. With one pixel per dp and hadWidth
				// 324, removing one 108-wide label leaves 216 ≤ 268, and the button gets 336 − 216
				// − 8 = 112.
				if (count == maxRow - 1) {

					int moreBtnWidth = rightMargin
							+ DensityUtils.dip2px(60f, mActivity);
					int tempWidth = hadWidth;
					int spaceWidth = mLabelLayoutWidth - moreBtnWidth;
					while (tempWidth > spaceWidth) {
						TextView label = (TextView) tableRow
								.getChildAt(tableRow.getChildCount() - 1);
						tableRow.removeView(label);
						tempWidth -= getLabelWidth(label.getText().toString(), label) + rightMargin;
					}

					TextView moreBtn = new TextView(mActivity);
					moreBtn.setTextSize(14);
					moreBtn.setTextColor(Color.parseColor("#666666"));
					moreBtn.setText("...更多");
					moreBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					moreBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						
							if(mEditText != null) {
								SoftInputUtil.hideSoftInput(mEditText);
							}
							updateLabelView(-1);
							EventLogger.onEvent(mActivity, "click_more_hotkey");
						}
					});

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							mLabelLayoutWidth - tempWidth - rightMargin,
							DensityUtils.dip2px(28f, mActivity));
					lp.rightMargin = rightMargin;
					lp.gravity = Gravity.CENTER_VERTICAL;
					
					tableRow.addView(moreBtn, lp);
					mKeyWordsLayout.addView(tableRow, getTableRowLayout(tableRowMargin));
					// This makes count equal maxRow, so the loop ends and the trailing add below
					// is skipped.
					count++;
					continue;
				} else {
					hadWidth = 0;
					// A label wider than a whole row meets this with an empty row. No empty row is
					// committed, and the label goes alone on a fresh row.
					if (tableRow.getChildCount() > 0) {
						mKeyWordsLayout.addView(tableRow, getTableRowLayout(tableRowMargin));
						count++;
					}
					tableRow = new LinearLayout(mActivity);
				}
			}
			hadWidth += labelWidth + rightMargin;
			tableRow.addView(textView, params);
		}
		// Commits the row still being filled unless the limit was reached, which only happens
		// through the more button branch.
		if (count < maxRow) {
			mKeyWordsLayout.addView(tableRow, getTableRowLayout(tableRowMargin));
		}
	}

	private LinearLayout.LayoutParams getTableRowLayout(int tableRowMargin) {
		LinearLayout.LayoutParams tableParams = null;
		// FILL_PARENT and MATCH_PARENT are the same value. The row is two pixels taller than a
		// label, with a 12dp gap under each row.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			tableParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, mLabelTextHeight + 2);
		} else {
			tableParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mLabelTextHeight + 2);
		}
		tableParams.bottomMargin = tableRowMargin;
		return tableParams;
	}

	/**
	 * Blank labels measure 0. Otherwise the text width plus 28dp is returned, for example 40px of
	 * text at density 2 gives 40 + 56 = 96.
	 */
	private int getLabelWidth(String label, TextView textView) {
		if (StringUtils.isBlank(label)) {
			return 0;
		}
		if (mLabelTextPaint == null) {
			// All labels use the paint of the first measured TextView, so every label is assumed
			// to share its text style.
			mLabelTextPaint = textView.getPaint();
			mLabelTextLeftMargin = DensityUtils.dip2px(28f, mActivity);
		}
		return (int) mLabelTextPaint.measureText(label, 0,
				label.length()) + mLabelTextLeftMargin;
	}

	/**
	 * Rebuilds the history rows on each call, 48dp high each and in the order KeyWordHistory
	 * returns. A clear-all row is added last, and with no history the whole section is hidden.
	 */
	private void updateHistoryKeyWords() {
		final List<SearchKey> keywords = KeyWordHistory.getInstance()
				.getKeywordHistoryListV2();
		if (keywords == null || keywords.isEmpty()) {
			mHistoryKeyWordsLayout.setVisibility(View.GONE);

			return;
		}
		mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
		mHistoryKeyWordsLayout.removeAllViews();

		int height = DensityUtils.dip2px(48f, mActivity);

		int size = keywords.size();
		for (int i = 0; i < size; i++) {
			final SearchKey key = keywords.get(i);
			// Null entries are skipped, so the row count can be smaller than the list size.
			if (key == null) {
				continue;
			}

			final View view = mLayoutInflater.inflate(
					R.layout.keyword_history_item_layout, null);

			TextView keyTv = (TextView) view.findViewById(R.id.keyword);
			final View delIv = view.findViewById(R.id.delete);

			keyTv.setText(key.mFmtedName);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideInputMethod();
					EventLogger.onEvent(mActivity, "click_serach_his");
					// A history pick uses source code 5 on every path. The general path passes the
					// stored SearchKey itself rather than building a new one from the text.
					if(mIsFromSetRingtoneSearch){
						gotoSearchRingOnRecommend(false, false, true, key);
					} else if(mForShow){
						gotoSearchRingForShow(false, false, true, key);
					} else {
						KeyWordHistory.getInstance().addKeyWord(key);
						Intent intent = new Intent(mActivity, SearchResultActivity.class);
						intent.putExtra("search_key", key);
						intent.putExtra("from_type", 5);
						intent.putExtra("key_psrc", mPsrc);
						intent.putExtra("tag_loc", mLoc);
						
						mShowInput = false;
						startActivityForResult(intent,
								REQUEST_CODE_SEARCHRESULT_ACTIVITY, R.anim.alpha_in,
								R.anim.alpha_out);
					}
				}
			});

			delIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventLogger.onEvent(mActivity, "click_del_serach_his");
					// Deleting removes only this row and this key. The rest of the list stays as
					// built until the next rebuild.
					mHistoryKeyWordsLayout.removeView(view);
					KeyWordHistory.getInstance().removeKey(key);
					if (keywords.size() <= 0) {
						mHistoryKeyWordsLayout.setVisibility(View.GONE);
					}
				}
			});

			mHistoryKeyWordsLayout.addView(view,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							height));
		}

		// The clear-all row empties the history store and hides the section in one step.
		final View view = mLayoutInflater.inflate(
				R.layout.keyword_history_clear_layout, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EventLogger.onEvent(mActivity, "click_del_all_serach_his");
				mHistoryKeyWordsLayout.removeAllViews();
				mHistoryKeyWordsLayout.setVisibility(View.GONE);
				KeyWordHistory.getInstance().clearAll();
			}
		});
		mHistoryKeyWordsLayout.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
	}

}
