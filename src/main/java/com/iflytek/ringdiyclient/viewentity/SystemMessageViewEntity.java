/*
 * Shows a pull-to-refresh list of system messages, starting from a result passed to the
 * constructor and later replacing or extending it from network queries. A pull-down calls
 * onRefresh, which sends a first-page query, and the list's get-more callback calls
 * requestMoreMessage, which asks for the next page under request type -1. Replies come back
 * through onHttpRequestCompleted or onHttpRequestError, which post UI work to mUIHandler and use
 * the type id to close either the refresh header or the loading footer. onTimeout cancels the
 * matching handler. mResult holds the page index, page count and page id that the next "more"
 * request reads, so each successful reply must update it.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.DropDownToRefreshListView2;
import com.iflytek.http.MultiInputStream;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageRequest;
import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.util.imagefetcher.ImageCache;
import com.iflytek.util.imagefetcher.ImageFetcher;
import com.iflytek.util.imagefetcher.InputStreamProvider;
import com.iflytek.util.imagefetcher.InputStreamWithOpen;

import java.net.MalformedURLException;

public class SystemMessageViewEntity extends BaseViewEntity implements
		SystemMessageAdapter.OnClickMessageListener, DropDownToRefreshListView.OnRefreshListener,
		HttpRequestListener,DropDownToRefreshListView2.OnGetMoreListener {

	private int mUserIconWidth;
	protected ImageFetcher mIconFetcher = null;
	private DropDownToRefreshListView2 mListView;
	private SystemMessageAdapter mAdapter;
	private QuerySystemMessageResult mResult;
	private InputStreamProvider mIsProvider = null;
	private BaseRequestHandler mRefReqHandler;
	private BaseRequestHandler mMoreReqHandler;

	public SystemMessageViewEntity(Context c, Application app, Activity activity,
			QuerySystemMessageResult result) {
		super(c,app,activity);
		mResult = result;

		// 图片获取器
		mIsProvider = new InputStreamProvider() {
			@Override
			public InputStreamWithOpen getInputStream(String url) {
				MultiInputStream is = null;
				try {
					is = new MultiInputStream(url, mContext);
					is.setUseFragmentDownload(false);
					is.setRetryCount(1);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				return is;
			}
		};	
	}

	@Override
	protected View createView() {
		// 初始化View
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.sys_msg_layout, null);
		mListView = (DropDownToRefreshListView2) view.findViewById(R.id.base_pulllist);
		mListView.setGetMoreListener(this);
		// 初始化加载图片的ImageFetcher,主要用于加载用户头像
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				mContext, "icon/");
		mIconFetcher = new ImageFetcher(mContext,
				48);
		Drawable d = mContext.getResources().getDrawable(R.drawable.auther_img);
		// The default avatar's intrinsic width is passed to the adapter as the icon size, which
		// relies on that drawable being square.
		mUserIconWidth = d.getIntrinsicWidth(); // 默认图片宽高相同
		mIconFetcher.setLoadingImage(R.drawable.auther_img);
		mIconFetcher.setInputStreamProvider(mIsProvider);
		mIconFetcher.setHttpCacheSize(0);
		mIconFetcher.addImageCache(cacheParams);
		// 装载数据到适配器,然后装配适配器
		mAdapter = new SystemMessageAdapter(mResult.getList(), mContext,
				mUserIconWidth, mIconFetcher, this);
		// The adapter's list comes from mResult, so the constructor must receive a non-null result
		// before createView runs.
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public String getTitle() {
		return "通知";
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void pullTitleBtn(View btn) {
	}

	@Override
	public void onClickAuthor(int position) {
	}

	@Override
	public void onClickNickName(int position) {
	}

	@Override
	public void onRefresh() {
		// 发送网络请求去刷新
		ConfigInfo configInfo = App.getInstance().getConfig();
		// With no config or no login, no request is sent and the header is closed at once, so the
		// list does not stay stuck in the refreshing state.
		if (configInfo == null || configInfo.isNotLogin()) {
			mListView.onRefreshComplete();
			return;
		}
		String usrId = configInfo.getUserId();
		QuerySystemMessageRequest request = new QuerySystemMessageRequest(
				usrId, true);
		String postContent = request.getPostContent();
		// The handler is kept so cancelRefresh can cancel it. startTimer arms a timeout that
		// reaches onTimeout with this same request type id.
		mRefReqHandler = HttpRequestInvoker.execute(request, this, postContent,
				mContext);
		startTimer(request.getRequestTypeId(), 0);
	}

	private void cancelRefresh() {
		if (mRefReqHandler != null) {
			mRefReqHandler.cancel();
			mRefReqHandler = null;
		}
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 请求更多数据
	 */
	private boolean requestMoreMessage() {
		boolean hasReq = false;
		if (mResult != null) {
			// For example, pageIndex 0 with pageCount 3 requests page 1, while pageIndex 2 gives
			// page 3, which is not below 3, so nothing is sent and false is returned.
			int page = mResult.getPageIndex() + 1; // 请求下一页
			int pageCount = mResult.getPageCount();
			String pageId = mResult.getPageId();
			if (page < pageCount) {
				ConfigInfo configInfo = App.getInstance().getConfig();
				if(configInfo==null || configInfo.isNotLogin()){
					return false;
				}
				String usrId = configInfo.getUserId();
				QuerySystemMessageRequest request = new QuerySystemMessageRequest(
						usrId, false);
				request.setPageId(pageId);
				request.setPage(String.valueOf(page));
				String postContent = request.getPostContent();
				// The id is set after the post body is built, and -1 is the value the completion,
				// error and timeout handlers switch on to treat the reply as a "more" page.
				request.setRequestTypeId(-1); // 使用-1表示上拉获取更多数据
				mMoreReqHandler = HttpRequestInvoker.execute(request, this,
						postContent, mContext);
				startTimer(request.getRequestTypeId(), 0);
				hasReq = true;
			}
		}
		return hasReq;
	}

	/**
	 * When the flag is true (refresh), the new result replaces mResult and the adapter's list.
	 * When it is false (more), the page is merged into mResult and the adapter is only notified.
	 */
	private void onRequestMessageOK(QuerySystemMessageResult result, boolean request
			) {
		// 处理数据，更新UI
		if (request) {
			// 下拉更新触发
			mResult = result;
			if (mAdapter != null) {
				mAdapter.replaceInfo(result.getList());
			}
		} else {
			// 上拉更多
			mResult.merge(result);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	private void cancelMoreRequest() {
		if (mMoreReqHandler != null) {
			mMoreReqHandler.cancel();
			mMoreReqHandler = null;
		}
		if (mListView != null) {
			mListView.removeLoadingLayout();
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId) {
		// A null result goes through the error path, which stops the timer, closes the header or
		// footer and shows the network toast.
		if (result == null) {
			this.onHttpRequestError(-1, requestTypeId, null);
		} else {
			// The timer is stopped first so the timeout cannot fire for a request that has already
			// answered.
			stopTimer(requestTypeId);
			mUIHandler.post(new Runnable() {
				public void run() {
					if (result.requestSuccess()) {
						onRequestMessageOK((QuerySystemMessageResult) result, 
								requestTypeId == -1 ? false : true);
					} else {
						// 请求成功，明确的报错
						Toast.makeText(mContext, result.getReturnDesc(),
								Toast.LENGTH_LONG).show();
					}
					// The header or footer is closed whether or not the server reported success.
					switch (requestTypeId) {
					case -1: // 加载更多请求
						if (mListView != null) {
							mListView.removeLoadingLayout();
						}
						break;
					default: // 刷新请求
						if (mListView != null) {
							mListView.onRefreshComplete();
						}
						break;
					}
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId,
			String errDesc) {
		stopTimer(requestTypeId);
		mUIHandler.post(new Runnable() {
			public void run() {
				switch (requestTypeId) {
				case -1: // 加载更多请求
					if (mListView != null) {
						mListView.removeLoadingLayout();
					}
					break;
				default: // 刷新请求
					if (mListView != null) {
						mListView.onRefreshComplete();
					}
					break;
				}
				Toast.makeText(mContext, R.string.network_exception_retry_later,
						Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void onTimeout(CustomProgressDialog dialog, int requestTypeId) {
		switch (requestTypeId) {
		case -1: // 加载更多请求
			cancelMoreRequest();
			break;
		default: // 刷新请求
			cancelRefresh();
			break;
		}
		Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Dialog cancellation only ends a pending "more" request; a running refresh is left alone.
		cancelMoreRequest();
	}

	@Override
	public boolean onGetMore() {
		// Returns false when there is no result yet, no further page, or no logged-in user, and
		// true once a request is sent.
		return requestMoreMessage();
	}


}
