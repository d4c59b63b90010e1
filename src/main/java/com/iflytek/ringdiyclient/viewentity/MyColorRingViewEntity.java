/*
 * Shows the logged-in user's colour-ring works as a list that supports pull-to-refresh, paged
 * load-more, delete and audio preview. mResult is the shared data source: the adapter is built
 * from its list, refresh replaces it, load-more merges into it and delete removes from it. Each
 * network call goes through HttpRequestInvoker with this class as listener. Results, errors,
 * dialog cancels and timeouts all come back keyed by request type id and are routed to the
 * matching success or cancel helper. Playback goes through the base class, and mCurPlayIndex is
 * kept in step with the adapter's highlighted row.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.DropDownToRefreshListView2;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.delring.DeleteRingRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolorringlist.QueryColorRingWorkRequest;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.FolderMgr;

public class MyColorRingViewEntity extends BaseBLIViewEntity
		implements DropDownToRefreshListView.OnRefreshListener,
		MyColorRingStatusAdapter.OnColorRingClickListener, 
		HttpRequestListener, DropDownToRefreshListView2.OnGetMoreListener
{
	/**
	 * Must be non-null before createView runs, because the adapter is built from its list.
	 */
	private QueryUserActivityResult mResult;
	private BaseRequestHandler mRefreshHandler;
	private DropDownToRefreshListView2 mListView;	
	private MyColorRingStatusAdapter mAdapter;
	private BaseRequestHandler mReqRemoveHandler;
	/**
	 * Row chosen in the delete dialog, read back in onRemoveOK; only one pending delete is tracked
	 * at a time.
	 */
	private int mRemoveIndex;
	private BaseRequestHandler mMoreHandler;

	public MyColorRingViewEntity(Context context, Application app, Activity activity, 
			QueryUserActivityResult result)
	{
		super(context, app, activity);
		mResult = result;
	}
	
	@Override
	protected String formatAudioCacheFileName(Object obj)
	{
		FriendsDymInfo info = (FriendsDymInfo)obj;
		String url = info.mAudioUrl;
		return FolderMgr.getInstance().getAudioCacheFilePath(url);
	}
	
	@Override
	protected PlayableItem createPlayableItem(Object obj, String tmpName)
	{
		FriendsDymInfo info = (FriendsDymInfo)obj;
		NetUrlItem item = new NetUrlItem(info.mAudioUrl, mContext);
		
		return item;
	}


	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playingItem,
			PlayableItem curPlayItem, int pos)
	{
		// Compares item references, not URLs, and also requires the same row, so one audio shown
		// in two rows counts as different.
		return (playingItem == curPlayItem && mCurPlayIndex == pos);
	}
	
	@Override
	protected void onPlayerError(String err)
	{
		super.onPlayerError(err);
		dismissBufDialog();
		
		mCurPlayIndex = -1;
		// Clears the highlight so the row no longer shows as playing after a failed start.
		mAdapter.setPlayIndex(-1);
	}
	
	@Override
	protected void onPlayerStarted()
	{
		dismissBufDialog();
		mAdapter.setPlayIndex(mCurPlayIndex);
	}
	
	@Override
	protected void onPlayerStopped()
	{
		dismissBufDialog();
		mCurPlayIndex = -1;
		if(null != mAdapter)
		    mAdapter.setPlayIndex(mCurPlayIndex);
	}
	
	@Override
	protected void refreshDymList()
	{
		final ConfigInfo config = App.getInstance().getConfig();
		// When logged out, closing the refresh header keeps the list from staying in its
		// refreshing state with no request behind it.
		if(null == config || config.isNotLogin())
		{
			if(null != mListView)
			    mListView.onRefreshComplete();
			return;
		}
		
		String userId = config.getUserId();
		QueryColorRingWorkRequest request = new QueryColorRingWorkRequest(userId, "1");
		String content = request.getPostContent();
		mRefreshHandler = HttpRequestInvoker.execute(request, this, content, mContext);
		
		// The timer is keyed by the request's own type id, which the response, error and timeout
		// handlers pass to stopTimer or match on.
		startTimer(request.getRequestTypeId(), 0);
	}
	
	private void cancelRefresh()
	{	
		if(null != mRefreshHandler)
	    {
		    mRefreshHandler.cancel();
		    mRefreshHandler = null;
	    }
		
		if(null != mListView)
		mListView.onRefreshComplete();
	}
	
	@Override
	protected boolean requestMoreDym()
	{
		final ConfigInfo config = App.getInstance().getConfig();
		if(null == config || config.isNotLogin() || null == mResult)
		{
			return false;
		}
		
		boolean wasteActived;
		String pageId = mResult.getPageId();
		// Asks for the page after the last one loaded. For example, pageIndex 0 with pageCount 3
		// requests page 1, and pageIndex 2 with pageCount 3 returns false with no request.
		int pageIndex = mResult.getPageIndex() + 1;
		int pageCount = mResult.getPageCount();
		
		if(pageIndex < pageCount)
		{
			String userId = config.getUserId();
			QueryColorRingWorkRequest request = new QueryColorRingWorkRequest(userId, "1");
			request.setPage(String.valueOf(pageIndex));
			// The page id from the previous result is sent back so the server can continue the
			// same listing.
			request.setPageId(pageId);
			// -1 marks the "load more" request
			request.setRequestTypeId(-1);
			
			String content = request.getPostContent();
			mMoreHandler = HttpRequestInvoker.execute(request, this, content, mContext);						
	
			startTimer(request.getRequestTypeId(), 0);
			wasteActived = true;
		}
		else
		{
			wasteActived = false;
		}
		
		return wasteActived;
	}
	
	private void cancelMoreReq()
	{
		if(null != mMoreHandler)
		{
			mMoreHandler.cancel();
			mMoreHandler = null;
		}
		
		if(null != mListView)
		{
			// Load-more shows a footer, not the refresh header, so the footer is what gets
			// removed.
			mListView.removeLoadingLayout();
		}
	}
	
	@Override
	protected View createView()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.sys_msg_layout, null);		
		mListView = (DropDownToRefreshListView2) view.findViewById(R.id.base_pulllist);		
		mListView.setGetMoreListener(this);

		// The adapter keeps the list it is given here, and later row positions index into this
		// same list.
		mAdapter = new MyColorRingStatusAdapter(mContext, mResult.getDymList(), this);

		mListView.setAdapter(mAdapter);				
		mListView.setOnRefreshListener(this);

		updateRefreshTime();
		
		return view;
	}

	@Override
	public String getTitle()
	{
		return "彩铃审核状态";		
	}
	
	@Override
	public String getMenuTip()
	{
		return null;
	}

	@Override
	public void pullTitleBtn(View btn)
	{		
	
	}

	@Override
	public void onRefresh()
	{
		refreshDymList();		
	}
	
	private void updateRefreshTime()
	{
	}
	
	private void onRefreshOK(QueryUserActivityResult result)
	{
		CustomToast.makeText(mContext, "刷新完成", Toast.LENGTH_LONG).show();
		
		mResult = result;			
		// Playback stops because mCurPlayIndex points into the old list and may no longer match a
		// row.
		stopPlayer();
		
		mAdapter.replaceList(result.getDymList());
		if(null != mListView)
		{			
			mListView.onRefreshComplete();		
		}
		
		updateRefreshTime();
	}
	
	private void onGetMoreOK(QueryUserActivityResult result)
	{
		cancelMoreReq();
		
		if(null != mResult)
		{
			// Only the adapter is notified, not given a new list, so merged entries appear only if
			// they land in the list it already holds.
			mResult.mergeInfo(result);
		}

		
		if(null != mAdapter)
        {
		    mAdapter.notifyDataSetChanged();
        }
		
		if( null != mListView)
		{
			mListView.onRefreshComplete();
		}

	}
	
	
	@Override
	public void onGetContactsSuccess()
	{
	}
	
	@Override
	public void onDeleteItem(final int position)
	{
		AskDialog dlg = new AskDialog(mContext, 
								mContext.getString(R.string.app_name), "您确定要删除该彩铃吗?");
		dlg.setListener(new AskDialog.OnAskDialogClickListener()
		{
			
			@Override
			public void onAskDialogConfirm()
			{
				// Set only on confirm, so a cancelled dialog leaves the previous value untouched.
				mRemoveIndex = position;
				FriendsDymInfo dym = mResult.getDymList().get(position);
				String workId = dym.mWorkId;	
				String workType = dym.mWorkType;
				removeItem(workId, workType, null);
			}
			
			@Override
			public void onAskDialogCancel()
			{
				
			}
		});
		
		dlg.show();
	}
	
	private void removeItem(String workId, String workType, String colorRingId)
	{
		if (null == workId)
		{
			// Returning early here shows no wait dialog and sends no request, so the user sees
			// nothing happen.
			return;
		}
		
		ConfigInfo config = App.getInstance().getConfig();
		if (null == config || config.isNotLogin())
		{
			return;
		}
		
		DeleteRingRequest request = new DeleteRingRequest(null, workId, workType, colorRingId);
		request.setUserId(config.getUserId());
		request.setHandleUpgrate(false);
		
		String content = request.getPostContent();
		mReqRemoveHandler = HttpRequestInvoker.execute(request, this, content, mContext);
		
		showWaitDilaog(0, true, request.getRequestTypeId());
	}
	
	private void cancelRemoveReq()
	{
		if(null != mReqRemoveHandler)
		{
			mReqRemoveHandler.cancel();
			mReqRemoveHandler = null;
		}
	}
	
	private void onRemoveOK()
	{
		dismissWaitDialog();
		
		// Shifts the play index to follow the removal. For example, playing row 5 and deleting row
		// 2 moves it to 4; deleting row 5 stops playback; deleting row 7 leaves it at 5.
		if(mRemoveIndex == mCurPlayIndex)
		{
			stopPlayer();
		}
		else if(mRemoveIndex < mCurPlayIndex)
		{
			--mCurPlayIndex;
		}
		
		// Removed from the list only after the server confirms, so a failed delete leaves the row
		// in place.
		mResult.getDymList().remove(mRemoveIndex);
		mAdapter.setPlayIndex(mCurPlayIndex);
		mAdapter.notifyDataSetChanged();
	}


	@Override
	public void onPlayRingAudio(final int position)
	{
		FriendsDymInfo info = mResult.getDymList().get(position);
		playOrStop(info, position);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
	{
		if (result == null)
		{
			// A null result is handled as a network error with code -1, so it takes the same
			// cleanup path.
			onHttpRequestError(-1, requestTypeId, null);
		}
		else
		{
			// Posted to mUIHandler so the adapter, list view and toasts are touched on that
			// handler's thread.
			mUIHandler.post(new Runnable()			
			{
				public void run()
				{
					stopTimer(requestTypeId);
					
					if(result.requestFailed())
					{
						switch (requestTypeId)
						{
						// The code treats 134 as the delete response, 149 as the refresh response
						// and -1 as the load-more response set in requestMoreDym.
						case 134:
						{
							dismissWaitDialog();
							cancelRemoveReq();
							break;
						}
						
						case 149:
						{	
							cancelRefresh();							
							break;
						}
						case -1:
						{
							cancelMoreReq();
							break;
						}
						}

						// The failure toast shows for every id, after any matching cleanup has
						// run.
						Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_LONG).show();
					}
					else
					{
						
						switch (requestTypeId)
						{
						case 134:
						{
							onRemoveOK();
							break;
						}
						
						case 149:
						{
							onRefreshOK((QueryUserActivityResult)result);
							break;
						}
						case -1:
						{
							onGetMoreOK((QueryUserActivityResult)result);
							break;
						}
						}
						
					}
				}
			});			
		}

	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId,
			String errorMessage)
	{
		mUIHandler.post(new Runnable()			
		{
			public void run()
			{
				stopTimer(requestTypeId);
				switch (requestTypeId)
				{
				case 134:
				{
					// A delete error keeps mReqRemoveHandler, unlike the other two cases, which
					// clear their handlers.
					dismissWaitDialog();
					Toast.makeText(mContext, 
							R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
					break;
				}				
				case 149:
				{
					cancelRefresh();
					
					CustomToast.makeText(mContext, 
							R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
					break;
				}
				case -1:
				{	
					cancelMoreReq();
					break;
				}
				
			    }				
			}
		});
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if(null != dialog
				&& dialog instanceof CustomProgressDialog)
		{
			CustomProgressDialog dlg = (CustomProgressDialog)dialog;			
			int id = dlg.getDialogId();
			// The dialog id is the request type id given to showWaitDilaog, so cancelling the wait
			// dialog cancels the matching request.
			switch(id)
			{
			case 134:
			{
				cancelRemoveReq();
				break;
			}			
			case 149:
			{
				cancelRefresh();
				break;
			}
			default:
			{
				break;
			}
			}

		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id)
	{
		super.onTimeout(dlg, id);
		switch(id)
		{
		case -1:
		{
			cancelMoreReq();
			Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
			break;
		}
		case 134:
		{
			cancelRemoveReq();
			Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
			break;
		}
		case 149:
		{
			cancelRefresh();
			CustomToast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
			break;
		}
		default:
		{
			break;
		}
		}

		
	}

	@Override
	public boolean onGetMore()
	{
		return requestMoreDym();
	}

}
