/*
 * Shows push messages in a pull-to-refresh list, loaded one page at a time over HTTP. createView
 * registers this entity as the list's refresh listener and posts MSG_GOTO_SELECTION_1, whose
 * handler puts the list into its refreshing state. A pull-down sends the first-page request
 * through refreshSystemMessage, and a pull-up asks for the next page through
 * queryMoreSystemMessage. Both replies come back through onHttpRequestCompleted or
 * onHttpRequestError, which stop the timers and post to mUIHandler. From there the request id
 * picks the refresh or load-more handler. mSysPushInfoResult holds every message loaded so far and
 * backs the adapter, and mReqHandler holds the pending request.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.o;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialogListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.ui.viewentity.adapter.SysPushMsgAdapter;
import com.iflytek.ui.viewentity.adapter.OnSystemMessageClickListener;
import com.iflytek.utility.DensityUtil;

public class KuRingRecommendEntity extends BaseViewEntity implements View.OnClickListener, o<ListView>, HttpResponseListener,
		OnSystemMessageClickListener {
	/**
	 * These ids tag each request, its timeout timer and the EventRunnable posted for its reply, so
	 * every switch below routes on them.
	 */
	private static final int REFRESH_SYSTEM_MESSAGE_REQUEST_ID = -99;
	private static final int QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID = -98;
	private SysPushMsgAdapter mPushAdapter;
	private PullToRefreshListView mSysPushInfoListView;
	private RequestHandle mReqHandler;
	/**
	 * Cleared whenever a request completes, fails or is cancelled.
	 */
	public boolean mRequestMoreIng = false;
	/**
	 * Set by a successful non-empty refresh. Later pages are merged into it rather than replacing
	 * it, and its mMessageList is the list the adapter displays.
	 */
	private QuerySysPushMsgResult mSysPushInfoResult;
	public static final int MSG_GOTO_SELECTION_1 = 0x65;
	public static final int MSG_REFRESH_COMPLETE = 0x64;

	@Override
	public void onTimeout(WaitDialog dialog, int requestId) {
		// Cancels only the request whose timer fired. The toast below sits outside the switch, so
		// it shows for any request id.
		switch (requestId) {
		case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
			this.cancelRefresh();
			break;
		case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
			this.cancelMoreRequest();
			break;
		}
		this.toast(2131493295, "SystemMessageViewEntity::1");
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Drops the pending request so its reply is no longer tracked, calls j() on the list as the
	 * result handlers do, and stops the refresh timer.
	 */
	private void cancelRefresh() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
		if (mSysPushInfoListView != null) {
			mSysPushInfoListView.j();
		}
		this.stopTimer(REFRESH_SYSTEM_MESSAGE_REQUEST_ID);
	}

	/**
	 * Same steps as cancelRefresh, but it also clears mRequestMoreIng and stops the load-more
	 * timer.
	 */
	private void cancelMoreRequest() {
		mRequestMoreIng = false;
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
		if (mSysPushInfoListView != null) {
			mSysPushInfoListView.j();
		}
		this.stopTimer(QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID);
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(
				2130969010, null);
		mSysPushInfoListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_ku_ring_recommend);
		mSysPushInfoListView
				.setClickBackTopListener(new PullToRefreshListView.ClickBackTopListener() {

					@Override
					public void onClickBackTop() {
						if (mSysPushInfoListView != null) {
							mSysPushInfoListView.getRefreshableView()
									.setSelection(0);
						}
					}

				});
		mSysPushInfoListView.setOnRefreshListener(this);
		mSysPushInfoListView.setHeaderDefaultSize(DensityUtil.dipToPx(50.0F,
				mContext));
		// When the view is rebuilt after data has already loaded, the stored result is bound at
		// once instead of waiting for the network.
		if ((mSysPushInfoResult != null) && (!mSysPushInfoResult.isEmpty())) {
			setPushInfoAdapter();
		}

		// The stub is inflated lazily, by initFailedLayout, only once an empty or error state has
		// to be shown.
		this.mFailedViewStub = (ViewStub) view
				.findViewById(R.id.vs_ku_ring_recommend_failed);

		// starts the initial refresh of the list
		mUIHandler.obtainMessage(MSG_GOTO_SELECTION_1).sendToTarget();
		return view;
	}

	/**
	 * Builds a new adapter over the shared message list. The BOTH mode allows pull-up paging only
	 * while the server reports more pages; once hasMore is false, only pull-down refresh is left.
	 */
	private void setPushInfoAdapter() {
		mPushAdapter = new SysPushMsgAdapter(
				mSysPushInfoResult.mMessageList, mContext, this);
		mSysPushInfoListView.setAdapter(mPushAdapter);
		if (mSysPushInfoResult.hasMore()) {
			mSysPushInfoListView.setMode(Mode.BOTH);
		} else {
			mSysPushInfoListView.setMode(Mode.PULL_FROM_START);
		}
	}

	@Override
	public CharSequence getTitle() {
		return "铃声推荐";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private void refreshSystemMessage() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}

		// Shows the list and hides any failure layout before sending, so a retry starts from the
		// list view.
		setFailedImage(false, false);

		// A null page id with index 0 asks for the first page. Later pages send the stored page id
		// and getPageIndex() + 1, so after page 0 the next request is for page 1.
		QuerySysPushMsgRequest request = new QuerySysPushMsgRequest(null, 0);
		request.setRequestId(REFRESH_SYSTEM_MESSAGE_REQUEST_ID);
		mReqHandler = HttpRequestSender.send(request, this, request.getParams());
		this.startTimer(request.getRequestId(), 0);
	}

	/**
	 * Returns false when nothing has loaded yet or the last reply reported no more pages;
	 * onPullUpToRefresh then ends the pull itself.
	 */
	private boolean queryMoreSystemMessage() {
		boolean isFind = false;
		if (mSysPushInfoResult != null) {
			if (mSysPushInfoResult.hasMore()) {
				QuerySysPushMsgRequest request = new QuerySysPushMsgRequest(
						mSysPushInfoResult.getPageId(),
						mSysPushInfoResult.getPageIndex() + 1);
				request.setRequestId(QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID);
				mReqHandler = HttpRequestSender.send(request, this, request.getParams());
				this.startTimer(request.getRequestId(), 0);
				isFind = true;
			}
		}
		return isFind;
	}

	@Override
	public void onClickSystemMessageItem(int position,
			QuerySysPushMsgResult.BaiduSystemPushMessageWrapper messageWrapper) {
		// Does nothing when the wrapper or message is null, or when getActivityIntent returns
		// null.
		if ((messageWrapper != null) && (messageWrapper.mMessage != null)) {
			Intent intent = messageWrapper.mMessage.getActivityIntent(
					mContext, "1", messageWrapper.mMessageType,
					"我的|我的|铃声推荐");
			if (intent != null) {
				// A notification of type "1" does not open the intent. It builds an AppItem from
				// the message URL and queues the download only after the user confirms. Every
				// other message starts the intent with the two transition resources.
				if (messageWrapper.mMessage.isNotification()
						&& "1".equals(messageWrapper.mMessageType)) {
					String url = UrlHelper.buildUrl(mContext, messageWrapper.mMessage.mMetaData.mUrl);
					AppItem item = new AppItem();
					item.mAppId = "0";
					item.mAppName = "酷音铃声";
					item.mLinkUrl = url;
					item.mAppDesc = "酷音铃声";
					ConfirmDialog dialog = new ConfirmDialog(mContext, item.mAppName, "是否确定下载？", false);
					dialog.setListener(new ConfirmDialogListener() {
						@Override
						public void onClickOk() {
							addDownloadTask(item);
						}

						@Override
						public void onClickCancel() {
						}
					});
					dialog.show();
					return;
				}
				mActivity.startActivity(intent, 2131034177,
						2131034180);
			}
		}
	}

	final void addDownloadTask(AppItem item) {
		KuRingManagerService.addDownloadTask(null, item);
		toast("该应用已加入下载队列");
	}

	private ViewStub mFailedViewStub;
	private View mFailedLayout;
	private TextView mEmptyImage;

	/**
	 * A ViewStub can be inflated only once, so the mFailedLayout null check guards this call and
	 * the stub reference is dropped afterwards.
	 */
	private void initFailedLayout() {
		if (mFailedLayout == null) {
			mFailedLayout = mFailedViewStub.inflate();
			mEmptyImage = (TextView) mFailedLayout
					.findViewById(R.id.txtv_system_message_succ);
			mFailedLayout.setOnClickListener(this);
			mFailedViewStub = null;
		}
	}

	/**
	 * With isShow false, the list is shown and the failure layout is hidden if it exists.
	 * isNetWork picks the text: true for a missing result, false for an empty or unsuccessful
	 * server reply.
	 */
	private void setFailedImage(boolean isShow, boolean isNetWork) {
		if (isShow) {
			initFailedLayout();
			if (isNetWork) {
				mEmptyImage.setText(mContext.getString(2131493292));
			} else {
				mEmptyImage.setText(mContext
						.getString(2131493309));
			}
			mSysPushInfoListView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		} else {
			mSysPushInfoListView.setVisibility(View.VISIBLE);
			if (mFailedLayout != null) {
				mFailedLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId,
			RequestStat stat) {
		// A null result is sent down the error path with code -1. Otherwise the result is handled
		// on mUIHandler through an EventRunnable keyed by requestId.
		mRequestMoreIng = false;
		this.stopAllTimer();
		if (result == null) {
			this.onHttpRequestError(-1, requestId, null, null);
		} else {
			mUIHandler
					.postEvent(new EventRunnable(requestId) {

						@Override
						public void run(int what) {
							switch (what) {
							case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
								onQuerySystemMessageResult((QuerySysPushMsgResult) result);
								break;
							case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
								onQueryMoreSystemMessageResult((QuerySysPushMsgResult) result);
								break;
							}

						}

					});
		}
	}

	/**
	 * A null result, an empty success or a server failure shows the failure layout only when
	 * nothing is loaded yet, so a failed refresh leaves an earlier list on screen. Only a
	 * non-empty success replaces the stored result and rebuilds the adapter.
	 */
	final void onQuerySystemMessageResult(QuerySysPushMsgResult result) {
		dismissWaitDialog();
		mSysPushInfoListView.j();
		if (result == null) {
			if ((mSysPushInfoResult == null)
					|| (mSysPushInfoResult.isEmpty())) {
				setFailedImage(true, true);
			}
		} else if (result.requestSuccess()) {
			if (result.isEmpty()) {
				if ((mSysPushInfoResult == null)
						|| (mSysPushInfoResult.isEmpty())) {
					setFailedImage(true, false);
				}
			} else {
				setFailedImage(false, false);
				mSysPushInfoResult = result;
				setPushInfoAdapter();
			}
			// Sets the mode again because, for an empty success, setPushInfoAdapter was skipped
			// and the mode would otherwise be left unchanged.
			if (result.hasMore()) {
				mSysPushInfoListView.setMode(Mode.BOTH);
			} else {
				mSysPushInfoListView.setMode(Mode.PULL_FROM_START);
			}
		} else if ((mSysPushInfoResult == null) || (mSysPushInfoResult.isEmpty())) {
			setFailedImage(true, false);
		}
	}

	/**
	 * Copies the paging fields into the stored result so the next pull-up asks for the following
	 * page, then appends the new messages. The adapter shares this list, so notifyDataSetChanged
	 * is enough. This relies on mPushAdapter being set, which holds because every place that
	 * assigns mSysPushInfoResult also calls setPushInfoAdapter.
	 */
	final void onQueryMoreSystemMessageResult(QuerySysPushMsgResult result) {
		mSysPushInfoListView.j();
		if (result == null) {
			toast(2131493294, "SystemMessageViewEntity::5");
		} else if (result.requestSuccess()) {
			mSysPushInfoResult.setPageCount(result.getPageCount());
			mSysPushInfoResult.setPageId(result.getPageId());
			mSysPushInfoResult.setPageIndex(result.getPageIndex());
			mSysPushInfoResult.setPageSize(result.getPageSize());
			mSysPushInfoResult.setTotal(result.getTotal());
			mSysPushInfoResult.setHasMore(result.getHasMore());
			mSysPushInfoResult.mMessageList.addAll(result.mMessageList);
			mPushAdapter.notifyDataSetChanged();
			if (result.hasMore()) {
				mSysPushInfoListView.setMode(Mode.BOTH);
			} else {
				mSysPushInfoListView.setMode(Mode.PULL_FROM_START);
			}
		} else {
			toast(result.getReturnDesc());
		}
	}

	/**
	 * Errors pass null to the same result handlers, which show the failure layout or a toast. Only
	 * a requestId of 128 dismisses the wait dialog here.
	 */
	@Override
	public void onHttpRequestError(int errCode, int requestId, String message,
			RequestStat stat) {
		mRequestMoreIng = false;
		this.stopAllTimer();
		if (requestId == 128) {
			dismissWaitDialog();
		}
		mUIHandler.postEvent(new EventRunnable(requestId) {
			public void run(int what) {
				switch (what) {
				case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
					onQuerySystemMessageResult(null);
					break;
				case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
					onQueryMoreSystemMessageResult(null);
					break;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshSystemMessage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When no page request was sent, the pull is closed through MSG_REFRESH_COMPLETE on the
		// handler and the user is told there is nothing more.
		if (!this.queryMoreSystemMessage()) {
			mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
			toastNoMore();
		}
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case MSG_GOTO_SELECTION_1:
			mSysPushInfoListView.setRefreshing(true);
			break;
		case MSG_REFRESH_COMPLETE:
			mSysPushInfoListView.j();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the failure layout hides it and puts the list back into its refreshing state,
		// which acts as a retry.
		if (v == mFailedLayout) {
			setFailedImage(false, false);
			mSysPushInfoListView.setRefreshing(true);
		}

	}

	public KuRingRecommendEntity(Context context, Application application, AnimationActivity activity, String loc) {
		super(context, application, activity);
		// Adds this entity's label to the caller's location path, so a loc of "A" becomes
		// "A|酷音推荐".
		mLoc = loc + "|" + "酷音推荐";
		mLocName = "酷音推荐";
		mLocType = NewStat.LOCTYPE_KURINGMSG;
	}
}
