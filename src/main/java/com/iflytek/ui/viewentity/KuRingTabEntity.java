/*
 * Shows a pull-to-refresh list of home resources (albums and activities) and keeps it filled from
 * memory, a persisted cache and the server. onResume calls loadData, which takes the app-wide
 * result held by MyApplication or reads the persisted one, then posts MSG_LOADED_DATA; the handler
 * shows any cached list and starts a refresh. The first page is answered through
 * KuRingTabHttpRequestListener into onRequestKuRingResSuccess, which replaces mKuRingResResult,
 * saves it and rebuilds the adapter. Pulling up sends a next-page request answered by
 * mMoreHomeResListener and merged in onGetMoreSuccess. A failure view, inflated once from a
 * ViewStub, replaces the list when nothing can be shown, and tapping it refreshes again.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResRequest;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.KuRingItemListener;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.adapter.KuRingAdapterListener;
import com.iflytek.ui.fragment.adapter.KuRingResAdapter;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.utility.DensityUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class KuRingTabEntity extends BaseBLIViewEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, KuRingItemListener,
		KuRingAdapterListener {

	/**
	 * Posted once the cache lookup in loadData ends, whether or not anything was found; the
	 * handler decides what to show.
	 */
	private static final int MSG_LOADED_DATA = 1503;
	/**
	 * Ends the pull-to-refresh animation on the UI handler. Public so the first-page listener,
	 * a static nested class, can post it.
	 */
	public static final int MSG_REFRESH_COMPLETE = 1511;

	/**
	 * Package-private so the static nested listener can reach the list through its entity
	 * reference.
	 */
	PullToRefreshListView mListView;
	KuRingResAdapter mAdapter;

	/**
	 * Current list data; null means nothing loaded, and loadData returns early while it is
	 * non-null.
	 */
	QueryHomeResResult mKuRingResResult;
	private RequestHandle mRequestHandler;
	/**
	 * True while a next-page request is in flight, so requestMoreKuRingRes will not send a second
	 * one; cleared on its completion, its error or a timeout of request type 174.
	 */
	boolean mIsRequesMoreKuRingRes;

	/**
	 * Set to null after the stub is inflated, so it is only used once.
	 */
	private ViewStub mViewStub;
	/** 请求失败的时图片 */
	private View mReqFailedImageIv;
	private TextView mErrTipTV;

	private KuRingTabHttpRequestListener mHttpListener;

	/**
	 * Handles next-page responses; each branch moves its UI work onto the UI thread with
	 * runOnUiThread.
	 */
	private HttpResponseListener mMoreHomeResListener = new HttpResponseListener() {

		@Override
		public void onHttpRequestError(final int errorCode, final int requestTypeId, String errorMessage, RequestStat stat) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The refresh animation is ended both through the handler message and by a
					// direct call.
					mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
					mListView.onRefreshComplete();
					dismissWaitDialog();
					stopTimer(requestTypeId);
					toast(2131493294, "KuRingTabFragment::11");

					mIsRequesMoreKuRingRes = false;
				}
			});
		}

		@Override
		public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, RequestStat stat) {

			// The timer is stopped first so a late timeout does not also fire for this request; a
			// null result takes the error path.
			stopTimer(requestTypeId);
			if (result == null) {
				onHttpRequestError(-1, requestTypeId, null, null);
			} else {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissWaitDialog();
						mIsRequesMoreKuRingRes = false;

						QueryHomeResResult kuringResResult = (QueryHomeResResult) result;

						// 获取成功判断
						if (kuringResResult.requestSuccess()) {
							onGetMoreSuccess(kuringResResult);
						} else {
							mListView.onRefreshComplete();
						}
					}
				});
			}

		}
	};

	/**
	 * Blocks repeated cache reads while one is pending; cleared in the MSG_LOADED_DATA handler.
	 */
	private boolean mIsLoadingData = false;

	/**
	 * 列表是否正在更新
	 */
	boolean mIsUpdatingList = false;

	@Override
	public void notifySetColorRingAdapter() {

	}

	@Override
	public CharSequence getTitle() {

		return null;
	}

	@Override
	protected PlayableItem createPlayableItem(Object arg0, String arg1) {

		return null;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem otherItem, int position, int otherPosition) {
		return false;
	}

	public KuRingTabEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);

	}

	@Override
	protected View createView() {
		// mHttpListener is only created here, so refreshKuRingRes must not run before createView.
		// The header size is 50 dp converted to pixels for this activity.
		View pageView = LayoutInflater.from(mContext).inflate(2130969014, null);
		mViewStub = (ViewStub) pageView.findViewById(2131624249);
		mListView = (PullToRefreshListView) pageView.findViewById(2131624250);

		mListView.setClickBackTopListener(new KuRingTopUpChangeListener() {

			@Override
			public void ClickToTop() {

			}
		});

		mListView.setHeaderDefaultSize(DensityUtil.dip2px(50.0F, mActivity));
		((ListView) mListView.getRefreshableView()).setFastScrollEnabled(false);
		mListView.setOnRefreshListener(this);

		mHttpListener = new KuRingTabHttpRequestListener(this);
		return pageView;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	public void loadData() {
		// Returns while a cache read is pending or data is already held, so repeated onResume
		// calls do no extra work.
		if (mIsLoadingData || mKuRingResResult != null) {
			return;
		}

		QueryHomeResResult cacheResult = MyApplication.getInstance().mHomeResResult;
		if (cacheResult != null) {
			// The cached item list is copied into a new ArrayList, so this tab does not hold the
			// same list object as the app-wide result.
			mKuRingResResult = new QueryHomeResResult();
			mKuRingResResult.merge(cacheResult);
			mKuRingResResult.mKuRingResList = new ArrayList<KuRingResItem>();
			mKuRingResResult.mKuRingResList.addAll(cacheResult.mKuRingResList);
			mUIHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
			return;

		}

		mIsLoadingData = true;
		Runnable runn = new Runnable() {

			@Override
			public void run() {
				// On a hit the result is also stored in MyApplication, so a later loadData takes
				// the in-memory path above; on a miss the message is still posted so the handler
				// can start a server refresh.
				QueryHomeResResult result = (QueryHomeResResult) CacheForEverHelper.read("key_kuring_tab");
				if (result != null) {
					mKuRingResResult = result;
					MyApplication.getInstance().mHomeResResult = mKuRingResResult;
					mUIHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
				} else {
					mUIHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
				}

			}
		};
		// If the cache executor does not accept the task, the read runs on the calling thread.
		if (!CacheForEverHelper.execute(runn)) {
			runn.run();
		}

	}

	@Override
	public void onResume() {

		super.onResume();
		// With no data the failure view is hidden and loading starts; nothing happens if the view
		// has not been created yet. With data, a refresh starts only when updateList(true) returns
		// true.
		if (mKuRingResResult == null || mKuRingResResult.isEmpty()) {
			if (mListView != null) {
				setEmptyImageVisibility(false, true);
				loadData();
				return;
			}
		} else if (mKuRingResResult.updateList(true)) {
			mIsUpdatingList = true;
			mListView.setRefreshing(true);
		}

	}

	@Override
	protected String formatAudioCacheFileName(Object arg0) {

		return null;
	}

	/**
	 * Runs on the UI thread for first-page responses. An empty result either keeps what is shown
	 * (see below) or clears everything; a non-empty one replaces the data, sets the pull mode,
	 * saves it and rebuilds the list.
	 */
	final void onRequestKuRingResSuccess(QueryHomeResResult kuringResResult) {
		if (kuringResResult == null || kuringResResult.isEmpty()) {
			if (kuringResResult.needShowCacheData()) {
				// The server asked to keep cached data. If items are still held, only a toast
				// appears; otherwise the failure view with the retry tip is shown.
				if (mKuRingResResult != null && mKuRingResResult.mKuRingResList != null && !mKuRingResResult.mKuRingResList.isEmpty()) {

					toast(2131493312);
				} else {
					setEmptyImageVisibility(true, true);
				}
				return;
			}
			// No data and no request to keep the cache: the failure view gets the second tip, the
			// list is emptied, pull-up is disabled and the persisted copy under "key_kuring_tab"
			// is removed so loadData will not restore it.
			setEmptyImageVisibility(true, false);
			mAdapter = new KuRingResAdapter(mActivity, null);
			mListView.setAdapter(mAdapter);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mKuRingResResult = null;
			CacheForEverHelper.remove("key_kuring_tab");
			return;
		}

		mKuRingResResult = kuringResResult;

		// Pull-up (Mode.BOTH) is offered only while the server reports more pages.
		if (mKuRingResResult.hasMore()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		CacheForEverHelper.save(kuringResResult);
		mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
		initListView();

	}

	private void initListView() {

		// A new adapter is built over the result's item list, with this entity as its item
		// listener.
		mAdapter = new KuRingResAdapter(mActivity, mKuRingResResult.mKuRingResList);
		mListView.setAdapter(mAdapter);
		mAdapter.mListener = KuRingTabEntity.this;
		setEmptyImageVisibility(false, true);

	}

	@Override
	public void onClick(View v) {
		// Only the failure view is handled: it is hidden and a refresh is started again.
		if (v == mReqFailedImageIv) {
			setEmptyImageVisibility(false, true);
			mListView.setRefreshing(true);
			return;
		}
	}

	@Override
	public void onClickPlayVideo(int ringPosition, KuRingResItem item) {
		// The player is stopped even for a null item; only album items open the detail page, with
		// click_play set so playback starts there.
		stopPlayer();
		if (item == null) {
			return;
		}

		if (item.isAlbum()) {
			Intent intent = new Intent(mActivity, KuRingDetailActivity.class);
			Bundle b = new Bundle();
			if (item.mAlbumItem != null) {
				StatisticsHelper.getInstance().recordEvent("1", "\u63a8\u8350TAB", null, null, item.mAlbumItem.mAlbumNo, item.mAlbumItem.mAlbumName);
			}
			b.putSerializable("kuring_album", item.mAlbumItem);

			b.putBoolean("click_play", true);
			b.putString("tag_loc", "\u63a8\u8350|\u4e13\u8f91");
			intent.putExtra("key_item", b);
			mActivity.startActivity(intent, 2131034177, 2131034180);
		}

	}

	@Override
	public void onClickDetail(int ringPosition, KuRingResItem item) {
		// Albums open the detail page without click_play; activity items open the web page with
		// the activity's title, link, id, intro and image URL. Other item kinds do nothing.
		stopPlayer();

		if (item == null) {
			return;
		}

		if (item.isAlbum()) {
			Intent intent = new Intent(mActivity, KuRingDetailActivity.class);
			Bundle b = new Bundle();
			if (item.mAlbumItem != null) {
				StatisticsHelper.getInstance().recordEvent("1", "\u63a8\u8350TAB", null, null, item.mAlbumItem.mAlbumNo, item.mAlbumItem.mAlbumName);
			}
			b.putSerializable("kuring_album", item.mAlbumItem);
			b.putString("tag_loc", "\u63a8\u8350|\u4e13\u8f91");
			intent.putExtra("key_item", b);
			mActivity.startActivity(intent, 2131034177, 2131034180);
		} else if (item.isActivity()) {
			if (item.mActItem != null) {
				StatisticsHelper.getInstance().recordEvent("KuRingTabFragment", "\u9177\u97f3Tab",
						"act" + item.mActItem.mActNo, item.mActItem.mActName, null, null);

			}
			Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
			intent.putExtra("title", item.mActItem.mActName);
			intent.putExtra("link_url", item.mActItem.mLinkUrl);
			intent.putExtra("actid", item.mActItem.mActNo);
			intent.putExtra("sub_title", item.mActItem.mIntro);
			intent.putExtra("share_img_url", item.mActItem.mImgUrl);
			intent.putExtra("tag_loc", "\u63a8\u8350|\u4e13\u8f91");
			mActivity.startActivity(intent, 2131034177, 2131034180);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshKuRingRes();

	}

	private void refreshKuRingRes() {
		QueryHomeResRequest keywordReq = new QueryHomeResRequest();
		// A first-page request with no page id or index set; the handle is kept so
		// cancelRequestKuRingRes can stop it, and a 30-second timer bounds it.
		mRequestHandler = HttpRequestSender.send(keywordReq, mHttpListener, keywordReq.getPostContent());
		startTimer(keywordReq.mRequestTypeId, 30000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// When no request was started and none is in flight, the animation is ended here and a "no
		// more" toast appears if data exists; when one is in flight, its callback ends the
		// animation.
		if (!requestMoreKuRingRes()) {
			if (!mIsRequesMoreKuRingRes) {
				if (mKuRingResResult != null) {
					toastNoMore();
				}
				mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
			}
		}

	}

	/**
	 * 请求更多酷铃
	 * 
	 */
	private boolean requestMoreKuRingRes() {
		// Returns false when nothing is loaded, a next-page request is pending or the server
		// reported no more pages. Example: a result at page index 2 leads to a request for index 3
		// with the same page id.
		if (mKuRingResResult == null || mIsRequesMoreKuRingRes || !mKuRingResResult.hasMore()) {

			return false;
		}

		QueryHomeResRequest moreReq = new QueryHomeResRequest();
		moreReq.setPageId(mKuRingResResult.getPageId());
		moreReq.setPageIndex(mKuRingResResult.getPageIndex() + 1);

		mRequestHandler = HttpRequestSender.send(moreReq, mMoreHomeResListener, moreReq.getPostContent());
		startTimer(moreReq.mRequestTypeId, 30 * 1000);
		mIsRequesMoreKuRingRes = true;
		return true;
	}

	/**
	 * 请求更多成功
	 * 
	 * @param kuringResResult
	 */
	final void onGetMoreSuccess(QueryHomeResResult kuringResResult) {

		mListView.onRefreshComplete();

		// If the data was cleared meanwhile (an empty refresh), the new page is dropped and
		// pull-up is turned off.
		if (mKuRingResResult != null) {
			mKuRingResResult.merge(kuringResResult);
		}
		if (mKuRingResResult != null && mKuRingResResult.hasMore()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case MSG_LOADED_DATA:
			// With no cached data the refresh fetches from the server. With cached data the list
			// is shown at once and a refresh still runs to update it.
			mIsLoadingData = false;
			if (mKuRingResResult == null || mKuRingResResult.isEmpty()) {
				mListView.setRefreshing(true);
				return;
			}

			mListView.setRefreshing(true);
			mKuRingResResult.updateList(true);
			initListView();

			if (mKuRingResResult.hasMore()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}

			break;
		case MSG_REFRESH_COMPLETE:
			mListView.onRefreshComplete();
			return;

		default:
			break;
		}

	}

	@Override
	public void onPauseTimeout() {
	}

	@Override
	public void onTimeout(WaitDialog dialog, int requestType) {

		super.onTimeout(dialog, requestType);

		// Only request type 174 is handled here: the held request is cancelled and the animation
		// ended. With items held a toast appears, after notifying the adapter if an onResume
		// update was pending; with none the failure view with the retry tip is shown.
		if (requestType == 174) {

			mIsRequesMoreKuRingRes = false;

			cancelRequestKuRingRes();
			mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
			if (mKuRingResResult != null && mKuRingResResult.size() > 0) {
				if (mIsUpdatingList) {
					mIsUpdatingList = false;
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				toast(2131493295, "KuRingTabFragment::7");
			} else {
				setEmptyImageVisibility(true, true);
			}
			return;
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// A cancelled wait dialog for request type 174 cancels the held request; other types are
		// left to the base class.
		if (dialog == null) {
			return;
		}

		if (((WaitDialog) dialog).requestType == 174) {
			cancelRequestKuRingRes();
			return;
		}
	}

	private void cancelRequestKuRingRes() {
		// Both first-page and next-page requests store their handle here, so this cancels
		// whichever was sent last.
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	public String getFilePath(String fileName) {
		return DownloadPathHelper.getInstance().getFilePath(fileName);
	}

	/**
	 * isFailed shows the failure view in place of the list; showErrTip picks which of two tip
	 * texts it shows. The stub is inflated on first use, since a ViewStub can be inflated only
	 * once.
	 */
	final void setEmptyImageVisibility(boolean isFailed, boolean showErrTip) {

		if (isFailed) {
			if (mReqFailedImageIv == null) {
				mReqFailedImageIv = mViewStub.inflate();
				mErrTipTV = (TextView) mReqFailedImageIv.findViewById(2131624598);
				mViewStub = null;
				mReqFailedImageIv.setOnClickListener(this);
			}
			mReqFailedImageIv.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			if (showErrTip) {
				mErrTipTV.setText(2131493292);
			} else {
				mErrTipTV.setText(2131493311);
			}
		} else {
			if (mReqFailedImageIv != null) {
				mReqFailedImageIv.setVisibility(View.GONE);

			}
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives first-page responses for the entity it holds; a null result takes the error path
	 * and a non-null one is passed to onRequestKuRingResSuccess on the UI thread.
	 */
	static class KuRingTabHttpRequestListener implements HttpResponseListener 
	{
		final KuRingTabEntity entity;

		KuRingTabHttpRequestListener(KuRingTabEntity entity)
		{
			this.entity = entity;
		}

		@Override
		public void onHttpRequestCompleted(BaseResult result, int requestType, RequestStat stat)
		{

			entity.stopTimer(requestType);
			if(result == null){
				onHttpRequestError(-1, requestType, null, null);
			}else{
				final BaseResult baseResult = result;
				entity.mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						entity.onRequestKuRingResSuccess((QueryHomeResResult) baseResult);
					}
				});
			
			}
		}

		@Override
		public void onHttpRequestError(int errorCode, int requestType, String detailMessage, RequestStat stat)
		{
			// Ends the refresh animation and shows a toast; unlike the next-page listener it
			// resets no flags and dismisses no wait dialog.
			entity.mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					entity.mUIHandler.obtainMessage(KuRingTabEntity.MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
					entity.mListView.onRefreshComplete();
					
					entity.toast(2131493294, "KuRingTabFragment::11");
					
				}
			});
		}

	}

}
