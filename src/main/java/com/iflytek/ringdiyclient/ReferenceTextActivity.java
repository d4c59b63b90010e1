/*
 * Lets the user browse example texts by category and pick one to return to the calling screen.
 * Categories come from ReferenceTextManager's cached category result. They are laid out as a
 * single-row GridView inside a horizontal scroll view, with one quarter of the screen width per
 * column, and scrolling to the right edge fetches more categories and rebuilds the row. Choosing a
 * category shows its cached content list or requests it from the server, and a footer button pages
 * in further content. HTTP callbacks are moved to the UI thread and dispatched by request type id
 * in onHttpRequestSucc, which updates the manager's cache, mResult and mContentList together.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.control.CustomHorizontalScrollView;
import com.iflytek.control.CustomHorizontalScrollView.OnScrollConditionListner;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult.TextCategoryItem;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult.TextContentItem;
import com.iflytek.ringdiyclient.create.CreateWorkActivity;
import com.iflytek.ringdiyclient.data.ReferenceTextManager;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.utility.IFlytekLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReferenceTextActivity extends CustomBaseActivity implements OnItemClickListener, OnScrollConditionListner{

	private final int COLNUM = 4;
	private CustomHorizontalScrollView mScrollView = null;
	private LinearLayout mCatgoryLayout = null;
	private GridView mGridView = null;
	private ListView mListView = null;
	private ReferenceTextCatgoryAdapter mCatgoryAdapter = null;
	private ReferenceTextContentListAdapter mContentAdapter = null;
	private LinearLayout mGetMoreBtn = null;
	private LinearLayout mProgressLayout = null;

	private ReferenceTextManager mTextManager = null;
	private QueryTextCategoryListResult mCategoryResult = null;
	private QueryTextContentListResult mResult = null;
	private HashMap<TextCategoryItem, List<TextContentItem>> mTextMap = null;
	private List<TextCategoryItem> mCatgoryList = null;
	private List<TextContentItem> mContentList = new ArrayList<TextContentItem>();

	/**
	 * Category whose content is shown or being requested; content responses are stored in the
	 * manager under this id, so it is changed only after any earlier request is cancelled.
	 */
	private String mRequestCatgoryId = null;
	/**
	 * -1 means no category has been clicked yet, so the first click on any position, including 0,
	 * runs the switch logic in onGridViewItemClick.
	 */
	private int mSelectCatgoryPos = -1;
	private int mItemWidth = 0;
	private int mTotalWidth = 0;

	/*当用户求更多示范后，需要修改此对应的值*/
	public final static int EXAMPLE_REQUEST_GETMORE_ID = -100;
	private int mOffsetX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuActTitle(R.string.wonderfulexample);
		setCenterView(R.layout.reference_text_layout);
		mScrollView = (CustomHorizontalScrollView)findViewById(R.id.text_catgory_scroll);
		mScrollView.setTrackMode(CustomHorizontalScrollView.TRACK_MODE_RIGHT);
		mScrollView.setOnScrollConditionListner(this);
		// Returns false so the scroll view still handles its own scrolling; the listener only adds
		// a scroller task when the finger lifts or the gesture is cancelled.
		mScrollView.setOnTouchListener(new OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL){
					mScrollView.startScrollerTask();
				}
				return false;
			}

		});

		mCatgoryLayout = (LinearLayout)findViewById(R.id.text_catgory_layout);
		mListView = (ListView)findViewById(R.id.text_listview);

		DisplayMetrics dm = new DisplayMetrics();
		// Each category cell is a quarter of the display width, e.g. 720px wide gives 180px
		// columns.
		mItemWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels / COLNUM;

		
		mTextManager = ReferenceTextManager.getInstance();
		mCategoryResult = mTextManager.getTextCategoryListResult();
		mCatgoryList = mCategoryResult.getTextList();
		// The first category is shown on entry, and its content result is read from the manager
		// and dereferenced directly, without a server request.
		mRequestCatgoryId = mCatgoryList.get(0).mId;
		mGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.test_gridview, null);
		mGridView.setColumnWidth(mItemWidth);
		if(mCatgoryList != null && mCatgoryList.size() > 0){
			// With 6 categories at 180px the inner layout is 1080px wide, wider than the screen,
			// so the row can scroll horizontally.
			mTotalWidth =  mItemWidth * mCatgoryList.size();
			mGridView.setNumColumns(mCatgoryList.size());
		}else{
			mGridView.setNumColumns(GridView.AUTO_FIT);
		}

		mCatgoryAdapter = new ReferenceTextCatgoryAdapter(this, mCatgoryList);
		mGridView.setAdapter(mCatgoryAdapter);
		mGridView.setOnItemClickListener(this);
		
		LinearLayout content = new LinearLayout(this);
		content.setLayoutParams(new ViewGroup.LayoutParams(mTotalWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		content.setBackgroundResource(R.color.transparent);
		content.addView(mGridView);
		mCatgoryLayout.addView(content);

		mResult = mTextManager.getContentListResult(mCatgoryList.get(0).mId);
		mContentList = mResult.getTextContentList();
		mContentAdapter = new ReferenceTextContentListAdapter(this, null, mContentList);
		addMoreBtn();
		mListView.setAdapter(mContentAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Both the category grid and the content list use this activity as their item click
		// listener, so the source view decides which handler runs.
		if(adapter.equals(mGridView))
			onGridViewItemClick(position);
		else
			onListViewItemClick(position);
	}

	/**
	 * 处理ListView 被点击了
	 * @param pos
	 */
	private void onListViewItemClick(int pos){
		// The upper bound also rejects the footer row: with 20 texts the "more" footer sits at
		// position 20 and fails pos < 20.
		if(pos > -1 && pos < mContentList.size()){
			String content = mContentList.get(pos).mContent;
			Intent intent = new Intent(this, CreateWorkActivity.class);
			intent.putExtra("creat_work", content);
			// Hands the chosen text back under the extra "creat_work" and closes this screen.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 处理GridView 被点击了
	 * @param pos
	 */
	private void onGridViewItemClick(int pos){
		// Clicking the category already selected does nothing.
		if(mSelectCatgoryPos != pos) {
				// Footers and the in-flight request are cleared before mRequestCatgoryId changes,
				// so a late reply for the old category cannot be stored under the new id.
				removeGetMoreBtn();
				removeGetMorePb();
				cancelRequest();
				mSelectCatgoryPos = pos;
				mRequestCatgoryId = mCatgoryList.get(pos).mId;
				if (mTextManager.getContentListResult(mRequestCatgoryId) != null) {
					QueryTextContentListResult result = mTextManager.getContentListResult(mRequestCatgoryId);
					List<TextContentItem> list = result.getTextContentList();
					// A cached result with an empty list leaves the current list and selection
					// unchanged and sends no request.
					if (list.size() > 0) {
						mContentList = list;
						mResult = result;
						addMoreBtn();
						refreshListView();
						mCatgoryAdapter.notifySelect(mSelectCatgoryPos);
					}
				} else {
					// Uncached categories are fetched from offset 0 behind the wait dialog; the
					// list and highlight update only when the reply arrives.
					requestTextContent(mRequestCatgoryId, 0, true);
				}
		}
	}

	/**
	 * 去服务器获取参考文本列表数据
	 * @param id
	 * @param start
	 */
	private void requestTextContent(String id, int start, boolean showdlg){
		QueryTextContentListRequest request = new QueryTextContentListRequest();
		request.setName(id);
		request.setStart(start);
		// Only paging requests (start above 0) carry the get-more type id, which is how the reply
		// is routed to the append branch rather than the replace branch.
		if(start > 0){
			request.setRequestTypeId(EXAMPLE_REQUEST_GETMORE_ID);
		}
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this , request.getPostContent(), this);
		// Paging passes false because a progress footer is shown instead of the dialog.
		if(showdlg) {
			showWaitDlg(true);
		}
	}

	/**
	 * 更新参考文本ListView
	 */
	private void refreshListView(){
		// A new adapter is built because mContentList now refers to a different list than the old
		// adapter holds.
		mContentAdapter = new ReferenceTextContentListAdapter(this, null, mContentList);
		mListView.setAdapter(mContentAdapter);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		runOnUiThread(new Runnable(){
			public void run() {
				// On a failed paging request the progress footer is swapped back for the "more"
				// button so the user can retry.
				if(!result.requestSuccess()){
					dismissWaitDlg();
					Toast.makeText(ReferenceTextActivity.this, ReferenceTextActivity.this.getString(R.string.network_exception_retry_later)
							, Toast.LENGTH_SHORT).show();;
					if(requestTypeId == EXAMPLE_REQUEST_GETMORE_ID){
						removeGetMorePb();
						addMoreBtn();
					}
				}else{
					onHttpRequestSucc(result, requestTypeId);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String err) {
		runOnUiThread(new Runnable(){
			public void run() {
				dismissWaitDlg();
				Toast.makeText(ReferenceTextActivity.this, ReferenceTextActivity.this.getString(R.string.network_exception_retry_later)
						, Toast.LENGTH_SHORT).show();;
				if(requestTypeId == EXAMPLE_REQUEST_GETMORE_ID){
					removeGetMorePb();
					addMoreBtn();
				}
			}
		});
	}

	@Override
	protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
		// The type 73 branch handles category pages, type 74 handles a first content page, and
		// EXAMPLE_REQUEST_GETMORE_ID handles appended content pages.
		switch(requestTypeId){
		case 73:
			dismissWaitDlg();
			QueryTextCategoryListResult categoryResult = (QueryTextCategoryListResult)result;
			ArrayList<TextCategoryItem> list = (ArrayList<TextCategoryItem>)categoryResult.getTextList();
			// New categories are appended and the count reset to the list size, so the next
			// count/total check in onCheckMoreCategoryExist sees the grown list.
			mCatgoryList.addAll(list);
			//重新设置TextManager中的TextCategoryListResult值
			mCategoryResult.setCount(mCatgoryList.size());
			mTextManager.setCatgorys(mCategoryResult);
			onUpdateCategoryView();
			break;
		case 74:
			dismissWaitDlg();
			QueryTextContentListResult contentResult = (QueryTextContentListResult)result;
			// An empty content page is only logged; the cache, list and selection stay as they
			// were.
			if(contentResult.getTextContentList().size() > 0){
				mTextManager.put(mRequestCatgoryId, contentResult);
				mResult = contentResult;
				addMoreBtn();
				mContentList = contentResult.getTextContentList();
				mCatgoryAdapter.notifySelect(mSelectCatgoryPos);
				refreshListView();
			}else{
				IFlytekLog.e("liangma", "服务器返回包有问题");
			}
			break;
		case EXAMPLE_REQUEST_GETMORE_ID:
			QueryTextContentListResult moreResult = (QueryTextContentListResult)result;
			// Merges the page into the current result: with count 20 and total 45, a 20-item page
			// gives count 40 and the button returns; the next 5 make 45 and it does not.
			mResult.getTextContentList().addAll(moreResult.getTextContentList());
			//拼结果集
			mResult.setCount(mResult.getCount()+moreResult.getCount());
			mResult.setTotal(moreResult.getTotal());
			mTextManager.put(mRequestCatgoryId, mResult);
			mContentList = mResult.getTextContentList();
			removeGetMorePb();
			addMoreBtn();
			// The existing adapter is notified rather than replaced, so the list keeps its scroll
			// position.
			mContentAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加获取更多按钮
	 */
	private void addMoreBtn(){
		removeGetMorePb();
		// The null check prevents a second footer, and the count/total test hides the button once
		// every item is loaded.
		if(mGetMoreBtn == null && mResult != null 
				&& mResult.getCount() <  mResult.getTotal()){
			mGetMoreBtn = (LinearLayout)LayoutInflater.from(ReferenceTextActivity.this).inflate(R.layout.get_more_btn, null);
			Button btn = (Button)mGetMoreBtn.findViewById(R.id.getmore_btn);
			btn.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					// Requests from the current count as the offset, then replaces the button with
					// a progress footer until a reply or error arrives.
					ReferenceTextActivity.this.requestTextContent(mRequestCatgoryId,
							mResult.getCount(), false);
					removeGetMoreBtn();
					ReferenceTextActivity.this.addGetMorePb();
				}
				
			});
			mListView.addFooterView(mGetMoreBtn);
		}
	}
	
	/**
	 * 删除获取更多按钮
	 */
	private void removeGetMoreBtn(){
		// Nulling the field lets addMoreBtn attach a fresh footer later.
		if(mGetMoreBtn != null){
			mListView.removeFooterView(mGetMoreBtn);
			mGetMoreBtn = null;
		}
	}
	
	/**
	 * 添加获取更多进度条
	 */
	private void addGetMorePb(){
		mProgressLayout = (LinearLayout)LayoutInflater.from(ReferenceTextActivity.this).inflate(R.layout.getmore_progressbar, null);
		mListView.addFooterView(mProgressLayout);
	}
	
	/**
	 * 删除获取更多进度条
	 */
	private void removeGetMorePb(){
		// Nulling the field makes repeated removal calls harmless, since several paths remove the
		// progress footer more than once.
		if(mProgressLayout != null){
			mListView.removeFooterView(mProgressLayout);
			mProgressLayout = null;
		}
	}
	
	/**
	 * 取消之前的请求
	 */
	private void cancelRequest(){
		// Both content and category requests share this handler, so switching categories also
		// cancels a pending category fetch.
		if(mRequestHandler != null){
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.iflytek.control.CustomHorizontalScrollView.OnScrollConditionListner#onScrollStoped()
	 */
	public void onScrollStoped() {
	}

	/* (non-Javadoc)
	 * @see com.iflytek.control.CustomHorizontalScrollView.OnScrollConditionListner#onScrollToLeftEdge()
	 */
	public void onScrollToLeftEdge() {
	}

	/* (non-Javadoc)
	 * @see com.iflytek.control.CustomHorizontalScrollView.OnScrollConditionListner#onScrollToRightEdge()
	 */
	public void onScrollToRightEdge() {
		// Checking for more categories may start a request and show the wait dialog, so the work
		// is posted to the UI thread.
		runOnUiThread(new Runnable(){
			public void run() {
				onCheckMoreCategoryExist();
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.iflytek.control.CustomHorizontalScrollView.OnScrollConditionListner#onScrollToMiddle()
	 */
	public void onScrollToMiddle() {

	}

	/**
	 * 检查时候还有更多的分类目，如果有就拼分类目
	 */
	private void onCheckMoreCategoryExist(){
		// Fetches more only while categories remain, e.g. count 8 of total 12 requests more, while
		// count 12 of 12 does nothing.
		if(mCategoryResult.getCount() < mCategoryResult.getTotal()){
			mOffsetX =  mTotalWidth;
			requestMoreCategory();
		}
	}

	/**
	 * 请求更多的分类数据
	 */
	private void requestMoreCategory(){
		QueryTextCategoryListRequest request = new QueryTextCategoryListRequest();
		// The next page starts after the categories already held, e.g. offset 8 when 8 are shown.
		request.setStart(mCatgoryList.size());
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
		// Passes the invoker's timeout plus 30000 to the wait dialog.
		showWaitDlg(invoker.getTimeout() + 30000 , true);
	}
	
	/**
	 * 更新分类目表结构
	 */
	private void onUpdateCategoryView(){
		// Rebuilds the whole category row, because the column count and strip width are fixed when
		// the grid is created.
		mCatgoryLayout.removeAllViews();
		mGridView = null;
		mGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.test_gridview, null);
		mGridView.setColumnWidth(mItemWidth);
		if(mCatgoryList != null && mCatgoryList.size() > 0){
			mTotalWidth =  mItemWidth * mCatgoryList.size();
			mGridView.setNumColumns(mCatgoryList.size());
		}else{
			mGridView.setNumColumns(-1);
		}
		mCatgoryAdapter = new ReferenceTextCatgoryAdapter(this, mCatgoryList);
		mGridView.setAdapter(mCatgoryAdapter);
		mGridView.setOnItemClickListener(this);
		
		LinearLayout content = new LinearLayout(this);
		content.setLayoutParams(new ViewGroup.LayoutParams(mTotalWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		content.setBackgroundResource(R.color.transparent);
		content.addView(mGridView);
		mCatgoryLayout.addView(content);
		
		//观察ScrollView
		ViewTreeObserver observer = mScrollView.getViewTreeObserver();
		// On the next global layout the strip is shifted right by one column width so newly added
		// categories come into view.
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener(){

			public void onGlobalLayout() {
				// Unregisters first so the shift happens once per rebuild, not on every later
				// layout pass.
				mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mScrollView.scrollBy(mItemWidth, 0);
			}
			
		});
		mScrollView.checkTotalWidthForce();
	}
}
