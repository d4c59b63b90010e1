/*
 * Shows a list of scripts passed in through the launching Intent, lets the user pull to refresh it
 * and loads further pages as the list scrolls. The Intent result seeds mResult, mDataList and
 * mPageIndex, and initPullList then binds an adapter that subclasses build in createAdapter.
 * refreshScript, refreshMyScript and getMoreScript send requests with this activity as listener;
 * onHttpRequestCompleted and onHttpRequestError hop to the UI thread and route on requestTypeId. A
 * refresh replaces the whole result and adapter, while get-more appends to mResult and advances
 * mPageIndex. onActivityResult consumes mCmd and mSaveCondition from the base class and hands off
 * to doAtActivityResult.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomToast;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListRequestV2;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListResultV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.utility.IFlytekLog;

import java.util.List;

public abstract class ScriptWorkActivity extends BaseScriptListActivity implements HttpRequestListener{
	
	public static final String INTENT_ID_SCRIPT_WORK_QUERY_RESULT = "intent_id_script_work_query_result";
	public static final String INTENT_ID_SCRIPT_WORK_QUERY_TITLE = "intent_id_script_work_query_title";
	private ImageView mGobackIV;
	private TextView mTitleTV;
	protected RelativeLayout mTitleLayout;
	
	protected QueryScriptListResultV2 mResult;
	/**
	 * Page index of the last page loaded; compared with the result's page count to decide whether
	 * another page exists.
	 */
	private int mPageIndex = 0;
	
	/**
	 * Handle of the request in flight, kept so cancelRequest can abort it.
	 */
	private BaseRequestHandler mReqHandler = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void initView() {
		setContentView(R.layout.script_mywork_layout);
		// mListView is assigned before addLoadingLayout runs, since the loading layout is added
		// through the base class.
		mListView = (DropDownToRefreshListView) findViewById(R.id.base_pulllist);
		addLoadingLayout();
		mTitleLayout = (RelativeLayout) findViewById(R.id.base_title_layout);
		//设置返回按钮
		mGobackIV = (ImageView)findViewById(R.id.title_goback);
		mGobackIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		mTitleTV = (TextView)findViewById(R.id.title_text);
		// Title comes from the launching Intent; a missing extra gives a null title text.
		mTitleTV.setText(getIntent().getStringExtra(INTENT_ID_SCRIPT_WORK_QUERY_TITLE));
	}
	
	@Override
	protected void initData() {
		// The first page arrives through the Intent rather than over the network, so no result
		// means nothing to show and the screen closes.
		mResult = (QueryScriptListResultV2)getIntent().getSerializableExtra(INTENT_ID_SCRIPT_WORK_QUERY_RESULT);
		if(mResult == null){
			IFlytekLog.e("fgtian", "没有数据，直接返回");
			finish();
			return;
		}
		
		mDataList = mResult.getScriptList();
		if(mDataList == null || mDataList.size() <= 0){
			IFlytekLog.e("fgtian", "没有数据，直接返回");
			finish();
			return ;
		}else{
        	// For each script whose stored opt status for its id is 1, one is subtracted from its
        	// up count before display.
        	for(ScriptInfoV2 info : mDataList){
        		if(mOptCollectManager.getOptStatus(info.getId()) == 1){
        			info.setUpCount(info.getUpCount() - 1);
        		}
        	}
		}
		
		mPageIndex = mResult.getPageIndex();
        initPullList();
	}

	@Override
	protected void initPullList() {
		createAdapter();
		
		if(mAdapter != null){
			mAdapter.setListener(this);
			mListView.setAdapter(mAdapter);
			mListView.setOnRefreshListener(this);
			// Auto-loading of later pages is driven by the base class scroll listener.
			mListView.setOnScrollListener(mAutoLoadListener);
		}

		setPullEnabled(true);
		loadLastUpdate();
		startImageLoader();
	}
	
	public abstract void createAdapter();
	
	@Override
	public boolean handleKeyDownEvent() {
		return false;
	}
	
	@Override
	public void saveResult() {
	}
	
	@Override
    public void cancelRequest() {
		if(mReqHandler != null){
			mReqHandler.cancel();
			mReqHandler = null;
		}
		// Clears the get-more flag so a later scroll can start a new page load.
		mIsGetMore = false;
    }

	public void goback() {
		finish();
	}

	@Override
	public void onClickAuthor(int index) {
		
	}

	@Override
	protected String getLastUpdateFileName() {
		// Last-update time is stored per caller: caller "abc" gives
		// "com.iflytek.ringdiyclient.script.work.abc.xml".
		String caller = App.getInstance().getConfig().getCaller();
		return "com.iflytek.ringdiyclient.script.work." + caller + ".xml";
	}
	
	/**
	 * 从Activity退回，执行相关操作
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Results other than RESULT_OK return before the base class sees them.
    	if(resultCode != RESULT_OK){
    		return ;
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// A mCmd of -1 means no pending command.
    	if(mCmd == -1){
    		return ;
    	}
    	
    	ConfigInfo config = App.getInstance().getConfig();
    	if(config.isNotLogin()){ //如果用户未登录，则不执行下面的代码
    		return ;
    	}
    	
    	// The condition is read and reset to -1 at once, so it is used for this one result only.
    	int saveCondition = mSaveCondition;
    	mSaveCondition = -1;
    	boolean canDo = false;
    	// Condition 3 needs both memberships, 2 only DIY ring membership, 1 only ringtone
    	// membership; any other value ends here.
    	if(saveCondition == 3){
    		canDo = config.isDiyRingUser() && config.isRingtoneUser();
    	}else if(saveCondition == 2){
    		canDo = config.isDiyRingUser();
    	}else if(saveCondition == 1){
    		canDo = config.isRingtoneUser();
    	}else{
    		return ;
    	}
    	
    	if(canDo){
    		doAtActivityResult(mCmd);
    		return ;
    	}
    	
    	//提示信息
    	if(saveCondition == 3){
    		if(config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser()){
    			Toast.makeText(this, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
    		}
    	}else if(saveCondition == 1){
    		if(config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser()){
    			Toast.makeText(this, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
    		}
    	}
    }
    
    public abstract void doAtActivityResult(int cmd);
    
    /**
     * 刷新
     */
    public void refreshScript(String channelID, String channelName, int typeID){
    	if(channelID == null || "".equals(channelID.trim())){
    		return ;
    	}
		// Reuses the current result's page id; mResult must be set, which initData ensures before
		// the screen stays open.
		QueryScriptListRequestV2 request = QueryScriptListRequestV2.getRefreshMyWorkRequest(channelID, channelName, mResult.getPageId(), typeID);
		mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
    }
    
    /**
     * 刷新
     */
    public void refreshMyScript(String channelID, String channelName, int typeID){
    	if(channelID == null || "".equals(channelID.trim())){
    		return ;
    	}
    	QueryScriptListRequestV2 request = QueryScriptListRequestV2.getMyWorkRequest(channelID, channelName, typeID);
    	// Type id -1 marks this as a user refresh, so completion shows a success toast before the
    	// refresh handling.
    	request.setRequestTypeId(-1);
		mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
    }
    
    /**
     * 获取更多
     */
    public void getMoreScript(String channelID, String channelName, int typeID){
    	if(channelID == null || "".equals(channelID.trim())) return;
    	// The flag is set before the page check, so it is set even when no request follows.
    	mIsGetMore = true;
    	
    	if(!hasMoreScript()){
    		return;
    	}
    	
    	// Asks for the page after mPageIndex; mPageIndex is advanced only when the response
    	// arrives, in onGetMoreSuccess.
    	QueryScriptListRequestV2 request = QueryScriptListRequestV2.getMyWorkMoreRequest(channelID, channelName, mResult.getPageId(), mPageIndex + 1, typeID);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mReqHandler = invoker.execute(request, this, request.getPostContent(), this);
        
		showLoadingLayout();
		// Queues message 0 on mRemoveLoadingHandler after 30 seconds, independent of whether the
		// request has answered.
		mRemoveLoadingHandler.sendEmptyMessageDelayed(0, 30000L);
    }
    
    private boolean hasMoreScript(){
    	int totalPage = mResult.getPageCount();
		// The page index counts from zero: with 3 pages, index 1 gives 2 >= 3 false, so more
		// exist; index 2 gives 3 >= 3, so none.
		return mPageIndex + 1 >= totalPage ? false : true;
    }
    
    public abstract String[] getUserInfo();
    
	/**
	 * 处理http请求的结果
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		// The flag is cleared on the calling thread before the UI work is posted.
		mIsGetMore = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissBufDialog();
				if (result != null) {
		            if (result.requestSuccess()) {
		                switch (requestTypeId) {
		                // Case -1 shows the toast and falls through into case 115, so both run
		                // onRefreshSuccess; the code comments mark 115 as refresh and 114 as
		                // get-more.
		                case -1:
		                	CustomToast.makeText(ScriptWorkActivity.this,"刷新成功", Toast.LENGTH_SHORT).show();
		                case 115:
		                	onRefreshSuccess((QueryScriptListResultV2)result); //刷新子块成功
		                	break;
		                case 114:
		                	hideLoadingLayout();
		                	onGetMoreSuccess((QueryScriptListResultV2)result); //获取更多子块成功
		                	break;
		                default:
		                	break;
		                }
		            }else{
		            	mListView.onRefreshComplete();
		            	if(114 == requestTypeId){
		            		hideLoadingLayout();
		            	}
        	            // Refresh failures use CustomToast and restore the play anchor; other
        	            // failures use a plain Toast.
        	            if(115 == requestTypeId){
        	            	CustomToast.makeText(ScriptWorkActivity.this,result.getReturnDesc(), Toast.LENGTH_SHORT).show();
        	            	reStorePlayAchor();
        	            }else{
        	            	Toast.makeText(ScriptWorkActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
        	            }
		            }
				}else{
					IFlytekLog.e("fgtian", "服务器返回错误");
				}
			}
		});
	}
	
	/**
	 * 处理http请求的错误
	 */
	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String err) {
		mIsGetMore = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissBufDialog();
				mListView.onRefreshComplete();
				if(114 == requestTypeId){
					hideLoadingLayout();
				}
			    // Both refresh type ids (115 and -1) report through CustomToast, matching the
			    // success path.
			    if(115 == requestTypeId || -1 == requestTypeId){
			    	CustomToast.makeText(ScriptWorkActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			    }else{
			    	Toast.makeText(ScriptWorkActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			    }
			}
		});
	}
	/**
	 * 刷新成功
	 * @param result
	 */
	private void onRefreshSuccess(QueryScriptListResultV2 result){
		mListView.onRefreshComplete();
		
		int count = result.getScriptListSize();
		// An empty refresh keeps the current list and adapter; only the pull-to-refresh header is
		// closed.
		if (count > 0){
			mResult = result;
			mDataList = mResult.getScriptList();
			restoreUpCount(mDataList);
			mPageIndex = mResult.getPageIndex();
			// A fresh adapter is built over the new data rather than notifying the old one.
			createAdapter();
			mAdapter.setListener(this);
			mListView.setAdapter(mAdapter);
			
			updateRefreshTime(null);
			startImageLoader();
		}
	}
	
	/**
	 * 获取更多请求成功
	 * @param result
	 */
	private void onGetMoreSuccess(QueryScriptListResultV2 result){
		if(result.getScriptListSize() > 0){
			// Takes the new page id so a later refresh or get-more continues from this page.
			mResult.setPageId(result.getPageId());
    		mPageIndex++;
			// The image loader is paused while items and icon URLs are added and resumed once the
			// list is notified.
			pauseImageLoader();
			// Size is taken before appending, so with 20 items already present the list moves to
			// position 21.
			int oldsize = mResult.getScriptListSize();
			for(int i = 0; i < result.getScriptListSize(); i++){
				ScriptInfoV2 item = result.getScriptList().get(i);
				mResult.addItem(item);
				List<ScriptItemV2> itemList = item.getClipList();
				for(ScriptItemV2 itemV2 : itemList){
					if(itemV2 == null){
						continue;
					}
					if(itemV2.getItemType() == 3){
						String iconName = FolderMgr.getInstance().getImageName(itemV2.getItemPicUrl(), "");
						// Icon requests are keyed by script id and clip item id joined with "&",
						// so each clip's bitmap can be matched back.
						mScriptIconLoader.addUrl(itemV2.getItemPicUrl(), item.mId+"&"+itemV2.getItemId(), iconName);
						if(mAudioBitamp == null){
						}
						itemV2.setItemBitmap(mAudioBitamp);
					}else if(itemV2.getItemType() == 2){
						if(mRecordBitmap == null){
						}
						itemV2.setItemBitmap(mRecordBitmap);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			mListView.setSelection((oldsize + 1));
			resumeImageLoader();
		}
	}

}
