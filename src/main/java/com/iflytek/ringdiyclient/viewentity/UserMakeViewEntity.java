/*
 * Shows one user's made ring works in a pull-to-refresh list, plays their audio, and lets the
 * owner delete works or open an author's main page. The QueryUserActivityResult given to the
 * constructor is the single data source: a refresh replaces it, get-more merges the next page into
 * it, and a confirmed delete removes a row from its list and lowers its total, after which the
 * hosting activity redraws the title. Every HTTP request is sent with this object as listener.
 * Responses, errors, timeouts and dialog cancels are routed by request type id to the matching
 * success or cancel helper. mCurPlayIndex ties the player to a row and is kept in step with the
 * adapter's play index.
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
import com.iflytek.control.DropDownToRefreshListView.OnRefreshListener;
import com.iflytek.control.DropDownToRefreshListView2;
import com.iflytek.control.DropDownToRefreshListView2.OnGetMoreListener;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.AskDialog.OnAskDialogClickListener;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.delring.DeleteUserRingWorkRequest;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.BasePH20Activity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.UserMainPageActivity;
import com.iflytek.ringdiyclient.helper.FolderMgr;

import java.util.List;

/**
 * The result must be non-null before createView or getTitle runs, and BindInfo must be non-null
 * before any list request, since both are dereferenced without checks.
 */
public class UserMakeViewEntity extends BaseBLIViewEntity implements
		OnRefreshListener, HttpRequestListener, OnGetMoreListener,
		UserMakeAdapter.OnUserMakeListener {

	private DropDownToRefreshListView2 mListView;

	/**
	 * One handler per kind of request, so each kind can be cancelled on its own.
	 */
	private BaseRequestHandler mReqRemoveHandler;
	private BaseRequestHandler mRefreshHandler;
	private BaseRequestHandler mRequestHandler;
	private BaseRequestHandler mMoreHandler;
	private UserMakeAdapter mAdapter;

	/**
	 * Row whose author was last tapped; only onClickAuthor writes it.
	 */
	private int mCurrentIndex;
	private QueryUserActivityResult mResult;

	private BindInfo mBindInfo;
	/**
	 * Row to delete; read when the delete succeeds.
	 */
	private int mRemoveIndex;
	/**
	 * True for the viewer's own list. It picks the user type sent to the server, the title form,
	 * and whether delete is offered.
	 */
	private boolean mIsMe;
	
	public UserMakeViewEntity(Context c, Application app, Activity a,QueryUserActivityResult result,boolean isMe,BindInfo bindInfo) {
		super(c, app, a);
		mResult=result;
		mIsMe=isMe;
		mBindInfo=bindInfo;
	}
	
	
	private String getUserId(){
		return mBindInfo.mId;
	}
	
	private String getUserType(){
		// Server user type: "1" for the own list, "2" for another user's.
		return mIsMe?"1":"2";
	}
 
	@Override
	protected String formatAudioCacheFileName(Object o) {
		// The cache path comes from the item's audio URL alone, through FolderMgr.
		FriendsDymInfo info=(FriendsDymInfo) o;
		String url = info.mAudioUrl;
		return FolderMgr.getInstance().getAudioCacheFilePath(url);
	}

	@Override
	protected PlayableItem createPlayableItem(Object o, String tmpName) {
		FriendsDymInfo info=(FriendsDymInfo) o;
		NetUrlItem item = new NetUrlItem(info.mAudioUrl, mContext);
		return item;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playingItem,
			PlayableItem curPlayItem, int pos) {
		// Needs the very same object and the playing row, so one work shown in two rows counts as
		// two items.
		return playingItem == curPlayItem && pos == mCurPlayIndex;
	}

	@Override
	protected void onPlayerError(String err) {
		super.onPlayerError(err);
		// Clear the playing row both here and in the adapter, so no row keeps a playing mark after
		// an error.
		mCurPlayIndex=-1;
		mAdapter.setPlayIndex(-1);
		dismissBufDialog();
	}

	@Override
	protected void onPlayerStarted() {
		// Mark the playing row only once playback has really started.
		dismissBufDialog();
		mAdapter.setPlayIndex(mCurPlayIndex);
	}

	@Override
	protected void onPlayerStopped() {
		dismissBufDialog();
		mCurPlayIndex=-1;
	
		// The adapter may not exist yet if the player stops before createView.
		if (mAdapter!=null){
			mAdapter.setPlayIndex(mCurPlayIndex);
		}
	}

	// 刷新
	@Override
	protected void refreshDymList() {
		// Unlike requestMoreDym, this request sets no page or pageId.
		String userId = getUserId();
		String userType = getUserType();
		QueryMyRingWorkRequest request = new QueryMyRingWorkRequest(userId,
				userType);
		String strValue = request.getPostContent();
		mRefreshHandler = HttpRequestInvoker.execute(request, this, strValue,
				mContext);
		// The timer uses the request's type id, so a timeout reaches onTimeout under the same id a
		// response would carry.
		startTimer(request.getRequestTypeId(), 0);
	}

	/**
	 * Also ends the pull-to-refresh animation, so the list is usable again after a timeout.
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

	private void onRefreshOK(QueryUserActivityResult result) {
		CustomToast.makeText(mContext,"刷新完成", Toast.LENGTH_LONG).show();
		// The whole list is replaced, so the playing row no longer maps to its item; playback
		// stops and the play index resets.
		stopPlayer();

		mResult = result;
		mCurPlayIndex = -1;
		if (mAdapter != null) {

			mAdapter.replaceList(result.getDymList());

			mAdapter.setPlayIndex(-1);
		}

		if (mListView != null) {
			mListView.onRefreshComplete();
		}

		refreshTitle();
	}

	@Override
	protected boolean requestMoreDym() {
		boolean rlt = false;
		if (mResult != null) {
			// Example: pageIndex 0 and pageCount 3 request page "1"; at pageIndex 2, nextPage 3 is
			// not below 3, so nothing is sent and false is returned.
			int nextPage = mResult.getPageIndex() + 1;
			int totalPage = mResult.getPageCount();
			String pageId = mResult.getPageId();
			if (pageId != null && nextPage < totalPage) {
				QueryMyRingWorkRequest request = new QueryMyRingWorkRequest(
						getUserId(), getUserType());

				request.setPage(String.valueOf(nextPage));
				request.setPageId(pageId);
				// Tagging the request -1 routes its response, error and timeout to the get-more
				// branches rather than the refresh ones.
				request.setRequestTypeId(-1);
				String strValue = request.getPostContent();
				mMoreHandler = HttpRequestInvoker.execute(request, this,
						strValue, mContext);
				startTimer(request.getRequestTypeId(), 0);
				rlt = true;
			}
		}
		// True only when a request was sent; onGetMore hands this back to the list.
		return rlt;
	}

	private void cancelMoreReq() {
		if (mMoreHandler != null) {
			mMoreHandler.cancel();
			mMoreHandler = null;
		}
		if (mListView != null) {
			mListView.removeLoadingLayout();
		}
	}

	private void onGetMoreOK(QueryUserActivityResult result) {
		if (mResult != null) {
			// The next page is merged into the held result, not into the adapter, which is only
			// told to redraw.
			mResult.mergeInfo(result);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			// Here cancelMoreReq just releases the finished handler and removes the loading row.
			cancelMoreReq();
			refreshTitle();
		}
	}

	@Override
	protected View createView() {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View contentView = layoutInflater.inflate(R.layout.sys_msg_layout, null);
		mListView = (DropDownToRefreshListView2) contentView
				.findViewById(R.id.base_pulllist);

		initImageFetcher();

		// The adapter starts from the constructor's result, which must be non-null.
		mAdapter = new UserMakeAdapter(mContext, mResult.getDymList(), this,mIsMe,mBindInfo);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(UserMakeViewEntity.this);
		mListView.setGetMoreListener(UserMakeViewEntity.this);
		return contentView;
	}

	@Override
	public String getTitle() {
		// Example: a total of 12 gives "我制作的(12)" for the own list, and the nickname followed by
		// "制作的(12)" otherwise.
		return mIsMe?String.format("我制作的(%d)", mResult.getTotal()):String.format("%1$s制作的(%2$d)",formatUserName(), mResult.getTotal());
	}

	private String formatUserName() {
		return mBindInfo.formatNickName();
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void pullTitleBtn(View v) {

	}

	@Override
	public void onRefresh() {
		refreshDymList();
	}

	private void cancelRemoveReq() {
		if (mReqRemoveHandler != null) {
			mReqRemoveHandler.cancel();
			mReqRemoveHandler = null;
		}
	}

	// 删除成功
	private void onRemoveOK() {
		dismissWaitDialog();
		// Example: with row 5 playing and row 2 removed, the playing row shifts to 4; removing the
		// playing row itself stops playback.
		if (mRemoveIndex == mCurPlayIndex) {
			mCurPlayIndex = -1;
			stopPlayer();
		} else {
			if (mCurPlayIndex > mRemoveIndex) {
				mCurPlayIndex--;
			}
		}
		// This removes whatever mRemoveIndex holds now. It was set when the delete was confirmed,
		// so a later confirmed delete before this response arrives changes which row is removed.
		mResult.getDymList().remove(mRemoveIndex);
		// Lowering the total keeps the title count from getTitle in step after refreshTitle.
		mResult.decreaseTotal();
		refreshTitle();
		
		// Only a notify follows the removal, so the row disappears only if the adapter reads the
		// list held by mResult.
		if(mAdapter!=null){
			mAdapter.setPlayIndex(mCurPlayIndex);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayRingAudio(int position) {
		// No bounds check: the position must come from the adapter for the current list.
		FriendsDymInfo info=mResult.getDymList().get(position);
		playOrStop(info, position);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId) {
		// A null result is handled as a network error with code -1.
		if (result == null) {
			onHttpRequestError(-1, requestTypeId,
					null);
		} else {
			// Handling is posted to mUIHandler because it touches the list, dialogs and toasts.
			mUIHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// The timer is stopped first, so onTimeout does not also handle a request that
					// has answered.
					stopTimer(requestTypeId);
					if (result.requestSuccess()) {
						switch (requestTypeId) {
						case 141:// 我的制作列表
							onRefreshOK((QueryUserActivityResult) result);
							break;
						case -1:
							onGetMoreOK((QueryUserActivityResult) result);
							break;
						// Both ids end in the same delete-success path.
						case 134:
						case 144:
							onRemoveOK();
							break;
						case 138:
							onMainPageOK((QueryMainPageResult) result);
							break;
						default:
							break;
						}
					} else {
						// On a server-side failure, refresh ends its animation and shows the
						// server message, get-more only removes its loading row, and any other
						// request closes the wait dialog and shows the message.
						switch (requestTypeId) {
						case 141:
							if (mListView != null) {
								mListView.onRefreshComplete();
							}
							CustomToast.makeText(mContext,
									result.getReturnDesc(), Toast.LENGTH_LONG).show();
							break;
						case -1:
							cancelMoreReq();
							break;
						default:
							dismissWaitDialog();
							Toast.makeText(
									mContext,
									result.getReturnDesc(),
									Toast.LENGTH_LONG).show();
							break;
						}
					}
				}
			});

		}
	}

	@Override
	public void onHttpRequestError(final int errorCode, final int requestTypeId,
			String err) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				stopTimer(requestTypeId);
				// Every failing request shows this same retry message.
				int resId = R.string.network_exception_retry_later;
				switch (requestTypeId) {
				case 141:
					if (mListView != null) {
						mListView.onRefreshComplete();
					}
					CustomToast.makeText(mContext, resId, Toast.LENGTH_LONG)
							.show();
					break;
				case -1:
					cancelMoreReq();
					Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
					break;
				case 134:
				case 144:
					dismissWaitDialog();
					Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
					break;
				default:
					dismissWaitDialog();
					Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		// After the base handling, the timed-out request of that id is cancelled and its list or
		// dialog state is reset.
		super.onTimeout(dlg, id);
		switch (id) {
		case 141:
			cancelRefresh();
			CustomToast.makeText(mContext, R.string.network_timeout,
					Toast.LENGTH_LONG).show();
			break;
		case -1:
			cancelMoreReq();
			Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG)
					.show();
			break;
		case 134:
		case 144:
			cancelRemoveReq();
			Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG)
					.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSetMyWork(int position, View v) {
		if (mResult != null) {
			List<FriendsDymInfo> dymList = mResult.getDymList();
			// Out-of-range positions or a missing list are ignored; a valid item goes to the base
			// class's set-my-work dialog.
			if (dymList != null && position >= 0 && position < dymList.size()) {
				FriendsDymInfo dym = dymList.get(position);
				showSetMyWorkDialog(v, dym);
			}
		}
	}

	@Override
	public void onClickItem(int position) {

	}

	@Override
	public void onClickAuthor(int position) {
		List<FriendsDymInfo> dymList = mResult.getDymList();
		if (dymList != null && position >= 0 && position < dymList.size()) {
			mCurrentIndex = position;
			FriendsDymInfo dym = dymList.get(position);
			if (dym != null && dym.mAuthor != null
					&& dym.mAuthor.mId != null) {
				String uid = dym.mAuthor.mId;
				// Type "1" is always sent for the author lookup, whatever mIsMe is.
				String type = "1";
				QueryMainPageRequest request = new QueryMainPageRequest(uid,
						type);
				String strValue = request.getPostContent();
				mRequestHandler = HttpRequestInvoker.execute(request, this,
						strValue, mContext);
				// The wait dialog is cancelable and tagged with the request id, so onCancel can
				// cancel this lookup.
				showWaitDilaog(30000, true,
						request.getRequestTypeId());
			}
		}
	}

	private void onMainPageOK(QueryMainPageResult result) {
		dismissWaitDialog();
		// The new activity gets both the author's account info and the full main-page result as
		// extras.
		Intent intent = new Intent(mContext, UserMainPageActivity.class);
		intent.putExtra("bindinfo", result.mAccountInfo);
		intent.putExtra("mainpage", result);
		mContext.startActivity(intent);
	}

	private void cancelMainPageReq() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling a wait dialog cancels the request with the same id; other ids get only the
		// base handling.
		if (dialog != null && dialog instanceof CustomProgressDialog) {
			int id = ((CustomProgressDialog) dialog).getDialogId();
			switch (id) {
			case 138:
				cancelMainPageReq();
				break;
			case 134:
				cancelRemoveReq();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onGetContactsSuccess() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All four helpers check for null, so requests that were never sent are skipped.
		cancelMainPageReq();
		cancelMoreReq();
		cancelRefresh();
		cancelRemoveReq();
	}

	@Override
	public boolean onGetMore() {
		return requestMoreDym();
	}

	@Override
	public void onClickDelete(int position) {
		// Only the owner's list allows deletion. mRemoveIndex is stored on confirm and consumed by
		// onRemoveOK.
		if(mIsMe&&mResult!=null&& mBindInfo != null){
			final int removeIndex = position;
			// The item and uid are captured now, so the request deletes this work even if the list
			// changes before the user confirms.
			final FriendsDymInfo dym = mResult.getDymList().get(position);
			final String uid = mBindInfo.mId;
			AskDialog dlg = new AskDialog(mContext,
					mContext.getString(R.string.app_name), "您确定要删除吗？");
			dlg.setListener(new OnAskDialogClickListener() {
				
				@Override
				public void onAskDialogConfirm() {
					mRemoveIndex = removeIndex;
					DeleteUserRingWorkRequest request = new DeleteUserRingWorkRequest(
							dym.mWorkId, dym.mWorkType, uid);
					String strValue = request.getPostContent();
					mReqRemoveHandler = HttpRequestInvoker.execute(request,
							UserMakeViewEntity.this, strValue, mContext);
					// The wait dialog carries the request id, so cancelling it reaches onCancel
					// with that id.
					showWaitDilaog(0, true, request.getRequestTypeId());
				}
				
				@Override
				public void onAskDialogCancel() {
					
				}
			});
			dlg.show();
		}
		
	}

	private void refreshTitle() {
		// The title is redrawn only when the host is a BasePH20Activity; otherwise nothing
		// happens.
		if (mActivity != null
				&& mActivity instanceof BasePH20Activity) {
			((BasePH20Activity) mActivity).refreshTitle();
		}
	}
}
