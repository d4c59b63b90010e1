/*
 * Loads and shows a paged list of accounts tied to one user, either the followers or the followed
 * accounts depending on the list type, inside a pull-to-refresh list. A pull-down, or the
 * refreshing state set when the view is built, queries page 0 with a negated request id. A pull-up
 * asks for the next page only while the last result reports more. Replies arrive through the HTTP
 * listener and are posted to the UI handler, where a negative id replaces the list and adapter and
 * a positive id merges into them. Failed queries swap the list for a tappable network-error view
 * that retries, and timeouts or cancelled wait dialogs reset the refresh state.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.queryenjoyuser.QueryEnjoyUserResult;
import com.iflytek.http.protocol.queryenjoyuser.QueryEnjoyUserRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.DensityUtil;

/**
 * Shows the accounts that follow a user (or, by list type, those the user follows), as a
 * pull-to-refresh list that pages forward on pull-up and falls back to an empty-text or a
 * network-error view.
 */
public class UserLikeMeEntity extends BaseBLIViewEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpResponseListener, EnjoyUserAdapter.ClickUserListener,
		EnjoyUserAdapter.OnClickEnjoyListener {
	PullToRefreshListView mUserListView;
	private TextView mUserEmptyTV;
	private ViewStub mEmptyVS;
	private View mEmptyView;

	
	private EnjoyUserAdapter mUserAdapter;
	/**
	 * Handle of the in-flight list query; each new query cancels the previous one, so only one
	 * page request runs at a time.
	 */
	private RequestHandle mRequestHandler;
	private RequestHandle mReqRemoveHandler;
	/**
	 * Holds every page loaded so far and is null until the first reply; the adapter wraps its
	 * account list, so merged pages appear after notifyDataSetChanged.
	 */
	QueryEnjoyUserResult mUserResult;
	private boolean mIsMe = false;

	/**
	 * Position of the account last opened by onClickUser; onRemoveUserOK deletes that index from
	 * the loaded list.
	 */
	private int mRemoveIndex;
	private BindInfo mBindInfo;
	/**
	 * True until the first onResume, which is skipped because createView already starts the first
	 * load.
	 */
	private boolean mIsFristEnter = true;
	private NotifyNumberListener mNumberListener;
	/**
	 * Sent as the request's list type and also chooses the title and empty text; only "1" is
	 * handled differently from the default.
	 */
	private final String mListType;

	public UserLikeMeEntity(Context context, Application application, AnimationActivity activity, BindInfo bindInfo, boolean isMe) {
		this(context, application, activity, bindInfo, isMe, "3");
	}

	/** listType: "3" the accounts that follow the user, "1" the accounts the user follows. */
	public UserLikeMeEntity(Context context, Application application, AnimationActivity activity, BindInfo bindInfo, boolean isMe,
			String listType) {
		super(context, application, activity);
		mBindInfo = bindInfo;
		mIsMe = isMe;
		mListType = listType;
	}

	public void setNumberListener(NotifyNumberListener listener){
		mNumberListener = listener;
	}
	
	@Override
	protected String formatAudioCacheFileName(Object playable) {
		return null;
	}

	@Override
	protected PlayableItem createPlayableItem(Object cacheObj, String finalFilePath) {
		return null;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int makeType1, int makeType2) {
		return false;
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.recommend_person_layout, null);
		mUserListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mUserListView.setClickBackTopListener(new ClickBackTopListener() {
			public void onClick() {
				// Jumping back to the first row happens only when some accounts are loaded.
				if (mUserResult != null && !mUserResult.isEmpty()) {
					mUserListView.getRefreshableView().setSelection(0);
				}
			}
		});
		mEmptyVS = (ViewStub) view.findViewById(R.id.em_viewstub);
		
		mUserListView.setHeaderDefaultSize(DensityUtil.dip2px(50.0F, mContext));

		mUserEmptyTV = (TextView) view.findViewById(R.id.empty_user_like_tv);
		mUserListView.getRefreshableView().setFastScrollEnabled(false);
		mUserListView.setOnRefreshListener(this);
		// Starts the first load: the refreshing state is reported to this listener as a pull-down,
		// which queries page 0.
		mUserListView.setRefreshing(true);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the paging flag and cancels both requests so no reply lands on a paused view; the
		// spinner is ended here because no reply will end it.
		mRequestMoreIng = false;
		stopAllTimer();
		cancelRequest();
		cancelRemoveReq();
		mUserListView.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelRequest();
		cancelRemoveReq();
		if(mUserAdapter != null){
			mUserAdapter.onDestroy();
		}
	}

	@Override
	public CharSequence getTitle() {
		if ("1".equals(mListType)) {
			return mIsMe ? "我的关注" : "Ta的关注";
		}
		return mIsMe ? "我的粉丝" : "Ta的粉丝";
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	public void switchLikePerson() {
		// Loads only if nothing has been fetched yet; an existing result, even an empty one, is
		// kept.
		if (mUserResult == null) {
			mUserListView.setRefreshing(true);
		}
	}

	/**
	 * Returns false without sending when a later page is asked for but nothing is loaded or the
	 * last result has no more pages; the caller then ends the pull-up. Example: after page 2 with
	 * hasMore true, pageIndex 3 is sent along with the server's page id from the page 2 result.
	 */
	private boolean queryUserEnjoy(int pageIndex, boolean isPullDown) {
		boolean hasMore = false;
		String userid = getUserId();
		QueryEnjoyUserRequest request = new QueryEnjoyUserRequest(userid, mListType);
		request.setPageIndex(String.valueOf(pageIndex));
		if (pageIndex > 0) {
			if (mUserResult != null && mUserResult.hasMore()) {
				request.setPageId(mUserResult.getPageId());
			} else {
				return hasMore;
			}
		}

		if (isPullDown) {// pull-down requests carry a negated request id
			// The negated id routes the reply in onHttpRequestCompleted to the branch that
			// replaces the list instead of merging into it.
			request.setRequestId(-request.getRequestId());
		}

		if (mRequestHandler != null) {
			mRequestHandler.cancel();
		}
		mRequestHandler = HttpRequestSender.send(request, this, request.getRequestId());
		// 开启计时更新
		startTimer(request.getRequestId(), 0);
		hasMore = true;

		return hasMore;
	}

	private void cancelRemoveReq() {
		if (mReqRemoveHandler != null) {
			mReqRemoveHandler.cancel();
			mReqRemoveHandler = null;
		}
	}

	private void cancelRequest() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	private String getUserId() {
		String userid = null;
		if (mBindInfo != null) {
			userid = mBindInfo.mId;
		}
		return userid;
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestId, RequestStat stat) {
		mRequestMoreIng = false;
		// A null result is handled as a failure so the UI still leaves the refreshing state.
		if (result == null) {
			onHttpRequestError(-1, requestId, null, null);
		} else {
			// Results are handled on the UI thread. Request 148 replaces the list only when it is
			// empty, -148 (a pull-down) always replaces it, and 145 is the removal reply.
			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					if (requestId == 148) {
						onQueryEnjoyUserOK((QueryEnjoyUserResult) result, false);
					} else if (requestId == -148) {
						onQueryEnjoyUserOK((QueryEnjoyUserResult) result, true);
					} else if (requestId == 145) {
						onRemoveUserOK();
					}
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(int errcode, final int requestId, String errMsg, RequestStat stat) {
		mRequestMoreIng = false;
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				// Only list-query failures replace the content with the network-error view; every
				// failure except the removal reply also stops the refresh spinner.
				if (requestId == 148 || requestId == -148 || requestId == 158) {
					setEmptyViewVisilibity(true);
				}
				dismissWaitDialog();
				toast(R.string.net_error_normal);
				if (requestId != 145) {
					mUserListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 处理移除用户的请求，服务器端将用户移除，UI则做相应处理
	 */
	final void onRemoveUserOK() {
		dismissWaitDialog();
		// Relies on mRemoveIndex still pointing at the same account; if the list becomes empty, a
		// reload is started so new data or the empty text appears.
		mUserResult.getAccountList().remove(mRemoveIndex);
		mUserAdapter.notifyDataSetChanged();
		if (mUserResult.isEmpty()) {
			mUserListView.setRefreshing(true);
		}
	}

	final void onQueryEnjoyUserOK(QueryEnjoyUserResult result, boolean isRefresh) {

		// The reply replaces the list when nothing usable is loaded or on a pull-down: the old
		// adapter is destroyed, a new one wraps the new account list, and the total is reported.
		// Otherwise the page is appended to the loaded result.
		if (mUserResult == null || mUserResult.isEmpty() || isRefresh) {
			this.mUserResult = result;
			if (mUserAdapter != null) {
				mUserAdapter.onDestroy();
			}
			mUserAdapter = new EnjoyUserAdapter(mContext, mUserResult.getAccountList(), mIsMe,UserLikeMeEntity.this);
			mUserAdapter.setOnClickEnjoyListener(this);
			mUserListView.setAdapter(mUserAdapter);
			notifyTotalCount(mUserResult.getTotal());
		} else {
			mUserResult.merge(result);
			mUserAdapter.notifyDataSetChanged();
		}
		switchUserView();
		mUserListView.onRefreshComplete();
		// BOTH enables pull-up paging while the server reports more pages; PULL_FROM_START
		// disables pull-up once the last page is reached.
		if (mUserResult != null && mUserResult.hasMore()) {
			mUserListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mUserListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	final void switchUserView() {
		switchUserView(mUserResult == null || mUserResult.isEmpty());
	}
	
	/**
	 * Sets the empty text for the list type and owner first, hides the network-error view, then
	 * shows either the list or the empty text, never both.
	 */
	private void switchUserView(boolean isEmpty) {
		if ("1".equals(mListType)) {
			mUserEmptyTV.setText(mIsMe ? "我还没有关注任何人" : "Ta还没有关注任何人");
		}else if(!mIsMe){
			mUserEmptyTV.setText("还没有人关注Ta");
		}else{
			mUserEmptyTV.setText("还没有人关注我");
		}
		setEmptyViewVisilibity(false);
		if (isEmpty) {
			mUserListView.setVisibility(View.GONE);
			mUserEmptyTV.setVisibility(View.VISIBLE);
		} else {
			mUserListView.setVisibility(View.VISIBLE);
			mUserEmptyTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClickUser(int position) {
		if (mUserResult != null) {
			AccountInfo account = mUserResult.getAccount(position);
			if (account != null) {
				// Accounts flagged by isDuJiaAccount open ExclusiveMainPageActivity by id; others
				// open the user page for a result with request code 1000, and their position is
				// remembered.
				if (account.isDuJiaAccount()) {
					Intent intent = new Intent(mActivity, ExclusiveMainPageActivity.class);
					intent.putExtra("userid", account.mId);
					mActivity.startActivity(intent, R.anim.in_putdownsc_in_up, R.anim.not_move);
				} else {
					mRemoveIndex = position;
					Intent intent = new Intent(mContext, UserMainPageActivity.class);
					intent.putExtra("bindinfo", account);
					intent.putExtra("isme", false);
					mActivity.startActivityForResult(intent, 1000);
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		queryUserEnjoy(0, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mUserResult == null) {
			// Message 100 ends the pull-up and shows the no-more toast; it is sent when nothing is
			// loaded or when queryUserEnjoy declines to send.
			mUIHandler.obtainMessage(100).sendToTarget();
		} else {
			if (!queryUserEnjoy(mUserResult.getPageIndex() + 1, false)) {
				mUIHandler.obtainMessage(100).sendToTarget();
			}
		}
	}

	@Override
	protected void handleOtherUIMessage(Message message) {
		super.handleOtherUIMessage(message);
		switch (message.what) {
		case 100:
			mUserListView.onRefreshComplete();
			toastNoMore();
			break;
		}
	}

	@Override
	public void notifySetColorRingAdapter() {
	}

	@Override
	public void onClickEnjoy(int position) {
		
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the network-error view hides it and retries the load through the refreshing
		// state.
		if(v == mEmptyView){
			setEmptyViewVisilibity(false);
			mUserListView.setRefreshing(true);
		}
	}
	
	final void setEmptyViewVisilibity(boolean visilibity){
		if(visilibity){
			// A ViewStub can be inflated only once, so the inflated view is kept and the stub
			// dropped; later calls reuse mEmptyView.
			if(mEmptyView == null){
				mEmptyView = mEmptyVS.inflate();
				mEmptyView.setOnClickListener(this);
				mEmptyVS = null;
			}
			mEmptyView.setVisibility(View.VISIBLE);
			TextView descTV = (TextView) mEmptyView.findViewById(R.id.net_empty_reloading_tv);
			int screenWidth = ScreenUtil.getScreenWidth(mContext);
			// Screens 480 pixels wide or narrower show the text without the icon; wider ones get
			// the drawable, whose bounds must be set to its intrinsic size for
			// setCompoundDrawables to draw it.
			if(screenWidth <= 480){
				descTV.setCompoundDrawables(null, null, null, null);
			}else{
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.main_net_error);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
				descTV.setCompoundDrawables(null, drawable, null, null);
			}
			mUserListView.setVisibility(View.GONE);
			mUserEmptyTV.setVisibility(View.GONE);
		}else{
			if(mEmptyView != null){
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mIsFristEnter){
			mIsFristEnter = false;
		}else{
			// Later resumes reload only when nothing, or an empty list, is loaded, hiding any
			// error view first.
			if(mUserResult == null || mUserResult.isEmpty()){
				setEmptyViewVisilibity(false);
				mUserListView.setRefreshing(true);
			}
		}
	}

	private void notifyTotalCount(int total){
		// Negative totals are not reported.
		if(mNumberListener != null && total >= 0){
			mNumberListener.onNotifyNumber(this, total);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (dialog != null && dialog instanceof WaitDialog) {
			// The wait dialog's id matches the request id, so cancelling the dialog cancels the
			// matching query or removal request.
			switch (((WaitDialog) dialog).dialogId) {
			case 148:
			case -148:
				cancelRequest();
				mUserListView.onRefreshComplete();
				break;
			case 145:
				cancelRemoveReq();
				break;
			}
		}
	}
	
	@Override
	public void onTimeout(WaitDialog waitDialog, int requestId) {
		// Timeouts of either query direction end the spinner and drop the handle, while a removal
		// timeout only cancels that request; the timeout toast shows in every case.
		mRequestMoreIng = false;
		super.onTimeout(waitDialog, requestId);
		switch (requestId) {
		case 148:
		case -148: {
			mUserListView.onRefreshComplete();
			cancelRequest();
			break;
		}
		case 145:
			cancelRemoveReq();
			break;
		}
		toast(R.string.timeout, "UserLikeMeEntity::2");
	}
}
