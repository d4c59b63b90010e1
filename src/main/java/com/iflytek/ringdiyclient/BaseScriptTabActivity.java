/*
 * Loads a paged list of scripts from the server into a pull-to-refresh list for a tab, and
 * subclasses supply the data source and the cached data. On each resume requestData sends a
 * first-page request unless a fresh first-page result is already held. requestMoreList fetches the
 * next page and requestNewScript asks for newer items. Each request method cancels the handler in
 * flight and stores its own. Replies are moved to the UI thread, where the request type id selects
 * the branch that handles them.
 */
package com.iflytek.ringdiyclient;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.control.CustomToast;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListRequestV2;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListResultV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.utility.IFlytekLog;

import java.util.List;

public abstract class BaseScriptTabActivity extends BaseScriptListActivity implements HttpRequestListener
{
	/**
	 * Negative ids mark refresh and get-more requests; the first-page request keeps the id its
	 * request object sets, and the handlers treat 112 as that case.
	 */
	public static final int REQUEST_TYPE_ID_REFRESH = -1;
	public static final int REQUEST_TYPE_ID_GETMORE = -2;
	
	/**
	 * Null until a cache or a reply supplies it; its page id is reused by get-more and refresh
	 * requests.
	 */
	protected QueryScriptListResultV2 mResult = null;
	//下载更多
	protected int mPageIndex = -1;
	/**
	 * Cancelled and replaced by every request method and by cancelRequest.
	 */
	private BaseRequestHandler mRequestHandler = null;
	protected VoiceShowFrameworkActivityGroup mRootParent = null;
	/**
	 * Set by a successful first-page reply and cleared in initData; while true, requestData sends
	 * nothing.
	 */
	private boolean mResultIsNew = false;
	
	protected FrameLayout mAdLayout;
	protected ImageView mAdView;
	protected ImageButton mCloseAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The root parent shows and dismisses wait dialogs on the request and reply paths, so the
		// cast requires the root activity to be a VoiceShowFrameworkActivityGroup.
		mRootParent = (VoiceShowFrameworkActivityGroup) getRootActivity();
		super.onCreate(savedInstanceState);
		initPullList();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		requestData();
	}
	
	@Override
	protected void initView() 
	{
		setContentView(R.layout.base_list_layout);
		mListView = (DropDownToRefreshListView)findViewById(R.id.base_pulllist);
		addLoadingLayout();
		
		mCloseAd = (ImageButton)findViewById(R.id.btn_close_ad);
		mAdView = (ImageView)findViewById(R.id.ad_banner);
		mAdLayout = (FrameLayout)findViewById(R.id.ad_layout);
	}
	
	public void requestData()
	{
		String srcType = getDataSrc();
		// With a result already on screen the first-page request runs without a wait dialog:
		// cached and not new gives a silent request, and a fresh reply gives no request at all.
		boolean showdlg = true;
		if(mResult != null)
		{
			showdlg = false;
		}
		if(mResult == null || !mResultIsNew)
		{
			requestFirstList(srcType, showdlg);
		}
	}
	
	@Override
	protected void initData() 
	{
		// loadData is expected to set mResult, because it is read right after this call.
		loadData();
		mResultIsNew = false;
		if(mResult == null)
		{
			IFlytekLog.e("BaseScriptListActivity", "首页无缓存或读取失败");
		}
		else
		{
			// Restoring the cached page index lets get-more continue from the cached page.
			mDataList = mResult.getScriptList();
			mPageIndex = mResult.getPageIndex();
		}
	}
	
	@Override
	protected void initPullList()
	{
		// The adapter is given mDataList itself, so the addAll in the get-more branch shows up
		// after notifyDataSetChanged.
		mAdapter = new ScriptInfoListAdapter(this, mDataList, mIconFetcher);
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(mAutoLoadListener);
		setPullEnabled(true);
		loadLastUpdate();
		startImageLoader();
	}
	
	public void requestFirstList(String srcType, boolean showdlg)
	{
		if(mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		mIsGetMore = false;
		
		QueryScriptListRequestV2 request = QueryScriptListRequestV2.getQueryRequest(srcType, null);
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
        // The wait dialog is skipped while help is showing, even when showdlg is true.
        if(!mRootParent.isHelpShowing() && showdlg)
        {
        	mRootParent.showWaitDialog(request.getRequestTypeId(), null, null);
        }
	}
	
	public void requestMoreList(String srcType)
	{
		// A next page needs the stored page id, and the flag keeps a second get-more from starting
		// before the first one ends.
		if(mResult == null || mIsGetMore)
			return;
			
		mIsGetMore = true;
		if(mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		
		QueryScriptListRequestV2 request = 
				QueryScriptListRequestV2.getMoreRequest(mResult.getPageId(), mPageIndex + 1, srcType, null);
		request.setRequestTypeId(REQUEST_TYPE_ID_GETMORE);
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
        showLoadingLayout();
        // If no reply arrives before the invoker timeout, this delayed message hides the loading
        // row; every reply path removes it.
        mRemoveLoadingHandler.sendEmptyMessageDelayed(0, invoker.getTimeout());
	}
	
	public void requestNewScript(String srcType)
	{
		if(mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		mIsGetMore = false;
		
		// mResult is dereferenced here, so this must only run after a result exists.
		QueryScriptListRequestV2 request = 
				QueryScriptListRequestV2.getRefreshRequest(mResult.getPageId(), 30, srcType, null);
		request.setRequestTypeId(REQUEST_TYPE_ID_REFRESH);
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);

	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) 
	{
		// The handlers touch views, so they are posted to the UI thread.
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				mRootParent.dismissWaitDialog();
				if(result != null && result.requestSuccess())
				{
					requestListSuccess(result, requestTypeId);
				}
				else
				{
					requestListFailed(result, requestTypeId);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, final String err) 
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				requestListError(err, requestTypeId);
			}
		});
	}
	
	protected void requestListFailed(BaseResult result, int requestTypeId)
	{
		mIsGetMore = false;
		if(requestTypeId == REQUEST_TYPE_ID_REFRESH 
				|| requestTypeId == 112)
		{
			mListView.onRefreshComplete();
			reStorePlayAchor();//恢复ListView中的播放图标动画
		}
		if(requestTypeId == REQUEST_TYPE_ID_GETMORE)
		{
			hideLoadingLayout();
			mRemoveLoadingHandler.removeCallbacksAndMessages(null);
		}
		if(result == null)
		{
			Toast.makeText(getContext(), R.string.system_busy, Toast.LENGTH_SHORT).show();
		}
		else
		{
			CustomToast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void requestListSuccess(BaseResult result, int requestTypeId)
	{
		// The cast requires every successful reply to this listener to be a script list result.
		QueryScriptListResultV2 queryResult = (QueryScriptListResultV2)result;
		queryResult.getScriptList();

		// A first-page reply replaces the whole result and rebuilds the adapter through
		// initPullList.
		if(requestTypeId == 112)
		{
			mResultIsNew = true;
			mResult = queryResult;
			
			mDataList = mResult.getScriptList();
			
			restoreUpCount(mDataList);

			initPullList();
			
			updateRefreshTime(null);
		}
		else if(requestTypeId == REQUEST_TYPE_ID_GETMORE)
		{
			mRemoveLoadingHandler.removeCallbacksAndMessages(null);
			hideLoadingLayout();
			mIsGetMore = false;
			// An empty or null page leaves the list and the page id unchanged.
			if(queryResult.getScriptList() != null
					&& queryResult.getScriptList().size() > 0)
			{
				mResult.setPageId(queryResult.getPageId());
				int oldsize = mDataList.size();
				// The image loader is paused while new rows and icon urls are added, then resumed
				// after the adapter is notified.
				pauseImageLoader();
				//下拉加载
				int size = queryResult.getScriptListSize();
				List<ScriptInfoV2> moreList = queryResult.getScriptList();
				mDataList.addAll(moreList);

				//为ListView增加图标, 加载背景图片
				for (int i = 0; i < size; i++)
				{
					ScriptInfoV2 bf = moreList.get(i);
					List<ScriptItemV2> bpList	= bf.getClipList();
					for (ScriptItemV2 itemV2 : bpList)
					{
						if(itemV2 != null)
						{
							// Type 3 items queue their picture url under the key "scriptId&itemId"
							// and show mAudioBitamp until it loads; type 2 items show
							// mRecordBitmap.
							if(itemV2.getItemType() == 3)
							{
								String iconName = FolderMgr.getInstance().getImageName(itemV2.getItemPicUrl(), "");
								mScriptIconLoader.addUrl(itemV2.getItemPicUrl(), bf.mId + "&" + itemV2.getItemId(), iconName);
								if(mAudioBitamp == null)
								{
								}
								itemV2.setItemBitmap(mAudioBitamp);
							}
							else if(itemV2.getItemType() == 2)
							{
								if(mRecordBitmap == null)
								{
								}
								itemV2.setItemBitmap(mRecordBitmap);
							}
						}
					}
				}
				
				//更新ListView显示
				mAdapter.notifyDataSetChanged();
				resumeImageLoader();
				// With 20 rows before the append, the list moves to position 21.
				mListView.setSelection(oldsize + 1);
			}
		}
		else if(requestTypeId == REQUEST_TYPE_ID_REFRESH)
		{
			// A refresh replaces the result and the adapter instead of appending.
			mResult = queryResult;
			
			mDataList = mResult.getScriptList();
			
			restoreUpCount(mDataList);

			mAdapter = new ScriptInfoListAdapter(this, mDataList, mIconFetcher);
			mAdapter.setListener(this);
			mListView.setAdapter(mAdapter);
			
			if(mDataList != null)
			{
				int size = mDataList.size();
				for(int i=0; i<size; i++)
				{
					ScriptInfoV2 bf = mDataList.get(i);
					BaseUserInfo ui = bf.getAuthorInfo();
					if(ui != null)
					{
						// Every author icon in the new list is set to null before the image loader
						// starts.
						ui.setUserIcon(null);
					}
				}
				if(mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
			}

			startImageLoader();
			mListView.onRefreshComplete();
			updateRefreshTime(null);
		}
		// This runs after every branch, so even an empty get-more page updates the page index.
		mPageIndex = queryResult.getPageIndex();
	}
	
	protected void requestListError(String err, int requestTypeId)
	{
		mIsGetMore = false;
		mRootParent.dismissWaitDialog();
		// Only refresh and first-page requests end the pull-to-refresh animation; only get-more
		// hides the loading row.
		if(requestTypeId == REQUEST_TYPE_ID_REFRESH 
				|| requestTypeId == 112)
		{
			mListView.onRefreshComplete();
		}
		if(requestTypeId == REQUEST_TYPE_ID_GETMORE)
		{
			hideLoadingLayout();
			mRemoveLoadingHandler.removeCallbacksAndMessages(null);
		}
		Toast.makeText(getContext(), getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void saveResult() 
	{
		
	}
	
	@Override
	public void cancelRequest()
	{
		if(mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		// Clearing the flag lets a later requestMoreList start after a cancelled get-more.
		mIsGetMore = false;
	}
	
	public abstract String getDataSrc();
	
	public abstract void loadData();
}
