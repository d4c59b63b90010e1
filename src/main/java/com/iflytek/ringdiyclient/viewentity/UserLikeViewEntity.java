/*
 * Shows a pull-to-refresh, paged list of works a user liked, plays their audio, and lets the owner
 * remove a like or open a work author's main page. Each action sends a request through
 * HttpRequestInvoker with this object as listener, and keeps the returned handler in a field so
 * the request can be cancelled. Replies come back through onHttpRequestCompleted,
 * onHttpRequestError or onTimeout and are routed by request id to the matching success or cancel
 * helper. mResult holds the list the adapter shows, and mCurPlayIndex (from the base class) marks
 * the playing row and must stay in step with the adapter. createView must run before the list
 * callbacks, because it builds mListView and mAdapter from mResult.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.DropDownToRefreshListView2;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.BasePH20Activity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.UserMainPageActivity;
import com.iflytek.ringdiyclient.helper.FolderMgr;

import java.util.List;

/**
 * 他人喜欢的
 *
 */
public class UserLikeViewEntity extends BaseBLIViewEntity implements 
							DropDownToRefreshListView.OnRefreshListener,HttpRequestListener,
							UserLikeAdapter.OnUserLikeListener, DropDownToRefreshListView2.OnGetMoreListener{

	/*类属性或model*/
	/**
	 * 查询结果
	 */
	private QueryUserActivityResult mResult;
	
	/**
	 * bindInfo
	 */
	private BindInfo mBindInfo;
	
	/**
	 * 是否是我的动态 
	 */
	private boolean mIsMe;
	
	
	/*逻辑层通信属性*/
	
	/**
	 * 刷新请求
	 */
	private BaseRequestHandler mRefreshHandler;
	
	/**
	 * 获取主页的协议Handler
	 */
	private BaseRequestHandler mRequestHandler;
	
	/**
	 * 当前点击了作者的index
	 */
	private int mCurrentIndex;
	
	/**
	 * 更多
	 */
	private BaseRequestHandler mMoreHandler;
	
	/**
	 * 取消喜欢
	 */
	private BaseRequestHandler mReqRemoveHandler;
	
	/**
	 * 删除的索引
	 */
	private int mRemoveIndex;
	
	/*界面属性*/
	/**
	 * 它喜欢的列表
	 */
	private DropDownToRefreshListView2 mListView;
	
	/**
	 * 喜欢的适配器
	 */
	private UserLikeAdapter mAdapter;
	
	/**
	 * aResult must be non-null before createView and getTitle, which both dereference it.
	 * aBindInfo supplies the user id sent with the like-list requests.
	 */
	public UserLikeViewEntity(Context aInst, Application aApp, Activity aDymilaAct, QueryUserActivityResult aResult, boolean aIsMe, BindInfo aBindInfo) {
		super(aInst, aApp, aDymilaAct);
		
		mResult = aResult;
		mIsMe = aIsMe;

		mBindInfo = aBindInfo;
	}

	/**
	 * 获取用户id
	 * @return
	 */
	private String getUserId() {
		return mBindInfo.mId;
	}
	
	/**
	 * 获取用户类型
	 * @return
	 */
	private String getUserType() {
		// The user type sent with like-list queries is "1" when viewing one's own likes and "2"
		// for another user's.
		return mIsMe ? "1" : "2";
	}
	
	@Override
	protected String formatAudioCacheFileName(Object aObj) {
		// The cache path is keyed on the item's audio URL through FolderMgr.
		FriendsDymInfo dymInfo = (FriendsDymInfo) aObj;
 		String audioUrl = dymInfo.mAudioUrl;
 		return FolderMgr.getInstance().getAudioCacheFilePath(audioUrl);
	}

	@Override
	protected PlayableItem createPlayableItem(Object aObj, String aLocalAudioStr) {
		FriendsDymInfo dymInfo = (FriendsDymInfo) aObj;
 		// aLocalAudioStr is not used here; the playable item is built from the remote audio URL
 		// only.
 		NetUrlItem resItem = new NetUrlItem(dymInfo.mAudioUrl, mContext);
 		return resItem;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem aRetObj, PlayableItem aPlayingInettem, int aCurPlayIndex) {
		// Matches only when the very same item instance is playing and the requested row equals
		// mCurPlayIndex.
		return (aRetObj == aPlayingInettem)  && (aCurPlayIndex == mCurPlayIndex);
	}

	@Override
	protected void onPlayerError(String aError) {
		super.onPlayerError(aError);
		// -1 means no row is playing, and passing it to the adapter clears the stop icon.
		mCurPlayIndex = -1;
		mAdapter.setPlayIndex(mCurPlayIndex);
		dismissBufDialog();
	}

	@Override
	protected void onPlayerStarted() {
		dismissBufDialog();
		mAdapter.setPlayIndex(mCurPlayIndex);
	}

	@Override
	protected void onPlayerStopped() {
		dismissBufDialog();
		mCurPlayIndex = -1;
		// Guarded because this may run while mAdapter is still null, unlike the other player
		// callbacks.
		if (mAdapter != null) {
			mAdapter.setPlayIndex(mCurPlayIndex);
		}
	}

	@Override
	protected void refreshDymList() {
		String userId = getUserId();
		String userType = getUserType();
		// Refresh sets no page or pageId, so it asks for the first page. onRefreshOK then replaces
		// mResult wholesale.
		QueryLikeListRequest req = new QueryLikeListRequest(userId, userType);
		String content = req.getPostContent();
		mRefreshHandler = HttpRequestInvoker.execute(req, this, content, mContext);
		startTimer(req.getRequestTypeId(), 0);
	}

	/**
	 * 取消刷新
	 */
	private void cancelRefresh() {
		if (mRefreshHandler != null) {
			mRefreshHandler.cancel();
			mRefreshHandler = null;
		}
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 刷新完成
	 */
	private void onRefreshOK(QueryUserActivityResult aResult) {
		CustomToast.makeText(mContext, "刷新完成", Toast.LENGTH_LONG).show();
		// Playback is stopped and the index reset because the new list may order rows differently,
		// which would leave the old index on the wrong item.
		stopPlayer();
		mResult = aResult;
		mCurPlayIndex = -1;
		if (mAdapter != null) {
			mAdapter.replaceList(aResult.getDymList());
			mAdapter.setPlayIndex(mCurPlayIndex);
		}
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
		refreshTitle();
	}

	@Override
	protected boolean requestMoreDym() {
		if (mResult != null) {
			// Page indices run from 0 to pageCount-1. With pageIndex 2 and pageCount 3, nextPage
			// is 3 and no request is sent. A null pageId also ends paging. Returning false tells
			// the list there is nothing more to load.
			int nextPage = mResult.getPageIndex() + 1;
			int totalPageCount = mResult.getPageCount();
			String pageId = mResult.getPageId();
			if (pageId != null && nextPage < totalPageCount) {
				/*发送请求*/
				String userId = getUserId();
				String userType = getUserType();
				QueryLikeListRequest req = new QueryLikeListRequest(userId, userType);
				req.setPage(String.valueOf(nextPage));
				req.setPageId(pageId);
				// The -1 type id lets the completion, error and timeout callbacks tell a load-more
				// reply apart from a refresh, since both use QueryLikeListRequest.
				req.setRequestTypeId(-1);
				String content = req.getPostContent();
				mMoreHandler = HttpRequestInvoker.execute(req, this, content, mContext);
				startTimer(req.getRequestTypeId(), 0);
				return true;
			}
		}
			
		return false;
	}
	
	/**
	 * 取消更多请求
	 */
	private void cancelMoreReq() {
		if (mMoreHandler != null) {
			mMoreHandler.cancel();
			mMoreHandler = null;
		}
		if (mListView != null) {
			// The loading footer is removed on failure and also on success, because onGetMoreOK
			// ends by calling this.
			mListView.removeLoadingLayout();
		}
	}
	
	/**
	 * 加载更多完成
	 */
	private void onGetMoreOK(QueryUserActivityResult aResult) {
		if (mResult != null) {
			// Only notifyDataSetChanged follows, so this relies on mergeInfo extending the same
			// list object the adapter was given in createView.
			mResult.mergeInfo(aResult);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			cancelMoreReq();
			refreshTitle();
		}
	}
		
	@Override
	protected View createView() {
		// The shared layout's base_pulllist view must be a DropDownToRefreshListView2 for this
		// cast to work.
		View view = LayoutInflater.from(mContext).inflate(R.layout.sys_msg_layout, null);
		mListView = (DropDownToRefreshListView2) view.findViewById(R.id.base_pulllist);
		mAdapter = new UserLikeAdapter(mContext, mResult.getDymList(), this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setGetMoreListener(this);
		
		return view;
	}
	
	
	
	@Override
	public String getTitle() {
		// The count is mResult.getTotal(), which onRemoveOK lowers, so refreshTitle must follow
		// any change to it. For example, a total of 5 for another user gives the nickname followed
		// by 喜欢的(5).
		return mIsMe ? String.format("我喜欢的(%d)", mResult.getTotal())
				: String.format("%1$s喜欢的(%2$d)", formatUserName(), mResult.getTotal());
	}

	private String formatUserName() {
		return mBindInfo.formatNickName();
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void pullTitleBtn(View aPullView) {
		
	}
	
	@Override
	public void onRefresh() {
		refreshDymList();
	}

	@Override
	public void onClickUnLike(int aIndex) {
		// Only the owner can remove likes, and for other users the click is ignored. The position
		// is kept in mRemoveIndex for use when the reply arrives. A second click before the reply
		// overwrites it, so only one removal should be pending at a time.
		if (mIsMe) {
			if (mResult != null && mBindInfo != null) {
				mRemoveIndex = aIndex;
				List<FriendsDymInfo> dymList = mResult.getDymList();
				FriendsDymInfo dymInfo = dymList.get(aIndex);
				String userId = mBindInfo.mId;
				SetOrCancelLikeWorkRequest req = new SetOrCancelLikeWorkRequest(userId, dymInfo.mWorkId, dymInfo.mWorkType, false);
				String content = req.getPostContent();
				mReqRemoveHandler = HttpRequestInvoker.execute(req, this, content, mContext);
				showWaitDilaog(0, true, req.getRequestTypeId());
			}
		}
	}

	/**
	 * 取消删除
	 */
	private void cancelRemoveReq() {
		if (mReqRemoveHandler != null) {
			mReqRemoveHandler.cancel();
			mReqRemoveHandler = null;
		}
	}

	/**
	 * 删除完成
	 */
	private void onRemoveOK() {
		dismissWaitDialog();
		// Keeps mCurPlayIndex on the same item after the list shrinks. Removing row 2 while row 4
		// plays moves the index to 3. Removing the playing row stops the player, and removing a
		// row after it changes nothing.
		if (mRemoveIndex == mCurPlayIndex) {
			mCurPlayIndex = -1;
			stopPlayer();
		} else if (mCurPlayIndex > mRemoveIndex) {
			mCurPlayIndex -= 1;
		}
		// The row is removed only after the server reports success, so a failed request leaves the
		// list unchanged.
		mResult.getDymList().remove(mRemoveIndex);
		mResult.decreaseTotal();
		refreshTitle();
		if (mAdapter != null) {
			mAdapter.setPlayIndex(mCurPlayIndex);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayRingAudio(int aIndex) {
		// There is no bounds check here, so aIndex must be a valid row passed in from the adapter.
		FriendsDymInfo dymInfo = mResult.getDymList().get(aIndex);
		playOrStop(dymInfo, aIndex);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult aRet, final int aReqId) {
		// A null result goes down the error path, so that path can clean up the request with this
		// id.
		if (aRet == null) {
			onHttpRequestError(-1, aReqId, null);
			return;
		}
		
		// The result handling is posted to mUIHandler, so the view and toast updates run on that
		// handler's thread instead of the caller's.
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Every reply stops all timers, whichever request it belongs to.
				stopAllTimer();
				if (aRet.requestSuccess()) {
					switch (aReqId) {
					case -1 : {
						onGetMoreOK((QueryUserActivityResult) aRet);
						break;
					}
					case 142: {
						onRefreshOK((QueryUserActivityResult)aRet);
						break;
					}
					// Both of these ids end in onRemoveOK, and 138 is handled as a main-page
					// result.
					case 134 :
					case 144: {
						onRemoveOK();	
						break;
					}
					case 138 : {
						onMainPageOK((QueryMainPageResult)aRet);
						break;
					}
					}
				}else {
					switch (aReqId) {
					case -1 : {
						cancelMoreReq();
						break;
					}
					// A failed refresh keeps the current list and only ends the refresh state
					// before showing the server's message.
					case 142: {
						if (mListView != null) {
							mListView.onRefreshComplete();
						}
						CustomToast.makeText(mContext, aRet.getReturnDesc(),Toast.LENGTH_LONG).show();
						
						break;
					}
					// Other failures, such as removal and main-page requests, close the wait
					// dialog those requests opened.
					default : {
						dismissWaitDialog();
						Toast.makeText(mContext, aRet.getReturnDesc(), Toast.LENGTH_LONG).show();
					}
					}	
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int aErrCode, final int aReqId, String aErr) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				stopTimer(aReqId);
				stopAllTimer();
				int strId = R.string.network_exception_retry_later;
				
				switch (aReqId) {
				case 142 :
				{
					cancelRefresh();
					CustomToast.makeText(mContext, strId,Toast.LENGTH_LONG).show();
					break;
				}
				case -1 : {
					cancelMoreReq();
					Toast.makeText(mContext, strId,Toast.LENGTH_LONG).show();
					break;
				}
				case 134:
				case 144 : {
					dismissWaitDialog();
					Toast.makeText(mContext, strId, Toast.LENGTH_LONG).show();
					break;
				}
				default:
					dismissWaitDialog();
					Toast.makeText(mContext, strId, Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
	}

	@Override
	public void onTimeout(CustomProgressDialog aDlg, int aReqId) {
		// After the base handling, this cancels the request for the timed-out id and shows the
		// timeout message. Ids not listed here, such as the main-page request, get only the base
		// handling.
		super.onTimeout(aDlg, aReqId);
		switch (aReqId) {
		case 134 : 
		case 144: {
			cancelRemoveReq();
			Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
			break;
		}
		
		case -1: {
			cancelMoreReq();
			Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
			break;
		}
		
		case 142: {
			cancelRefresh();
			CustomToast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onSetMyWork(int aPos, View aSrcView) {
		if (mResult != null) {
			List<FriendsDymInfo> dymList = mResult.getDymList();
			if (dymList != null && aPos >= 0 && aPos < dymList.size()) {
				FriendsDymInfo dymInfo = dymList.get(aPos);
				showSetMyWorkDialog(aSrcView, dymInfo);
			}
		}
		
	}

	@Override
	public void onClickItem(int aPos) {
		if (mResult == null) {
			return;
		}
	}

	@Override
	public void onClickAuthor(int aIndex) {
		List<FriendsDymInfo> dymList = mResult.getDymList();
		if (dymList != null && aIndex >= 0 && aIndex < dymList.size()) {
			mCurrentIndex = aIndex;
			FriendsDymInfo dymInfo = dymList.get(aIndex);
			if (dymInfo != null && dymInfo.mAuthor != null && dymInfo.mAuthor.mId != null) {
				String otherId = dymInfo.mAuthor.mId;
				QueryMainPageRequest req = new QueryMainPageRequest(otherId, "1");
				String content = req.getPostContent();
				mRequestHandler = HttpRequestInvoker.execute(req, this, content, mContext);
				showWaitDilaog(30000, true, req.getRequestTypeId());
			}
		}
	}
	
	@Override
	public void onCancel(DialogInterface aDlg) {
		super.onCancel(aDlg);
		// Cancelling a wait dialog also cancels the request it was shown for, which is found
		// through the dialog's id.
		if (aDlg != null && aDlg instanceof CustomProgressDialog) {
			int id = ((CustomProgressDialog)aDlg).getDialogId();
			switch (id) {
			case 144 :
			case 134 : {
				cancelRemoveReq();
				break;
			}
			case 138 : {
				cancelMainPageReq();
				break;
			}
			}
		}
	}
	

	@Override
	public void onGetContactsSuccess() {}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels all four request handlers this entity keeps.
		cancelMainPageReq();
		cancelMoreReq();
		cancelRefresh();
		cancelRemoveReq();
	}
	
	/**
	 * 打开作者主页
	 */
	private void onMainPageOK(QueryMainPageResult aRet) {
		dismissWaitDialog();
		Intent intent = new Intent(mContext, UserMainPageActivity.class);
		// Both objects are passed as Intent extras, which requires them to be Serializable or
		// Parcelable.
		intent.putExtra("bindinfo", aRet.mAccountInfo);
		intent.putExtra("mainpage", aRet);
		mContext.startActivity(intent);
	}
	
	/**
	 * 取消主页请求
	 */
	private void cancelMainPageReq() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	@Override
	public boolean onGetMore() {
		return requestMoreDym();
	}

	@Override
	public void onClickSysNick(int aIndex) {
		
	}
	
	/**
	 * 刷新标题
	 */
	private void refreshTitle() {
		// Only a BasePH20Activity host can redraw the title; with any other host the update is
		// skipped.
		if (mActivity != null && mActivity instanceof BasePH20Activity) {
			((BasePH20Activity)mActivity).refreshTitle();
		}
	}
}
