/*
 * Shows a pull-to-refresh ranking list that is backed by a persistent cache and by paged network
 * requests. loadData takes the cached RankTopResult from MyApplication, or waits until that cache
 * has loaded, and then posts MSG_LOAD_DATA. That message binds the adapter, attaches the refresh
 * listener and starts a refresh. A pull down sends a first-page request that is handled under id
 * 240, and a pull up sends the next page under REQUEST_MORE. Each send starts a timer:
 * onVolleyResponse stops it and processes the reply, and onTimeout cancels the request. mResult is
 * the shared current list, and the empty or error view swaps with the list in place.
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
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.rank.RankTopRequest;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.fragment.adapter.RankTopAdapter;
import com.iflytek.ui.fragment.adapter.RankTopClickListener;
import com.iflytek.utility.DensityUtil;

public class RankTopTabEntity extends BaseViewEntity implements View.OnClickListener,
		o<ListView>, VolleyResponseListener ,RankTopClickListener
{

	/**
	 * This id separates pagination responses and timeouts from refresh ones, which use 240.
	 */
	private static final int REQUEST_MORE = 1499;
	private PullToRefreshListView mListView;
	private static final int ONREFRESH_COMPLETE = 1502;
	private static final int MSG_LOAD_DATA = 1503;
	/**
	 * Allows only one pagination request at a time. It is cleared by a response, a timeout or
	 * canelRequest.
	 */
	private boolean mRequestingMore = false;
	RankTopResult mResult;
	private RankTopAdapter mAdapter;

	private ViewStub mEmptyStub;
	private TextView mEmptyTipTv;
	private View mEmptyLayout;
	/**
	 * Blocks re-entry into loadData until MSG_LOAD_DATA has been handled.
	 */
	private boolean mIsLoadingData = false;
	/** 是否正在更新列表中的数据 */
	private boolean mIsUpdatingList = false;

	public RankTopTabEntity(Context ctx, Application context,
			AnimationActivity act)
	{
		super(ctx, context, act);
	}

	@Override
	protected View createView()
	{
		View contentView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.layout_diy_ring_common_list, null,false);

		mEmptyStub = (ViewStub) contentView.findViewById(R.id.diy_ring_list_empty_view_stub);
		// 下拉刷新listview
		mListView = (PullToRefreshListView) contentView.findViewById(R.id.diy_ring_list);
		mListView.setClickBackTopListener(new PullToRefreshListView.c() {

			@Override
			public void onClickBackTop()
			{
				mListView.getRefreshableView().setSelection(0);
			}
		});
		mListView.setHeaderDefaultSize(DensityUtil.dip2px(50, mActivity));
        mListView.getRefreshableView().setFastScrollEnabled(false);
		return contentView;
	}
	
	/*
	 * 创建适配器
	 */
	private void setAdapter()
	{
		// Needs a non-null mResult. Each call builds a new adapter and replaces the old one.
		mAdapter = new RankTopAdapter(mActivity, mResult.tops, this, mListView.getRefreshableView());
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// setRefreshing(true) starts a new refresh, which reissues the first-page request.
		case R.id.click_to_retry_view:
			mEmptyLayout.setVisibility(View.GONE);
			mListView.setRefreshing(true);
			break;

		default:

			break;
		}
		
	}
	
	@Override
	protected void handleOtherUIMessage(Message msg)
	{
		super.handleOtherUIMessage(msg);
		switch (msg.what)
		{
		case ONREFRESH_COMPLETE:
			mListView.j();
			break;
		case MSG_LOAD_DATA:
			mIsLoadingData = false;
			// The refresh listener is attached only here, so pulls made before the first load do
			// nothing. Mode BOTH enables pull-up only while more pages exist.
			mListView.setOnRefreshListener(this);
			if (mResult != null) {
				setAdapter();
				if (mResult.hasMore()) {
					mListView.setMode(Mode.BOTH);
				} else {
					mListView.setMode(Mode.PULL_FROM_START);
				}
			}
			mListView.setRefreshing(true); // Call onRefresh
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新，重新设置请求参数
	 */
	private void requestExcList()
	{
		setNetWorkErrorTip(false);
		RankTopRequest req = new RankTopRequest();
		// No page index is set, so each refresh asks for the first page of category "1000".
		req.setCategory("1000");
		
		RequestSender.send(req, this).execute();
		// The timer is stopped in onVolleyResponse; if no reply arrives, onTimeout runs for this
		// id.
		startTimer(req.requestId, 0);
	}

	/**
	 * 上拉加载更多
	 */

	private boolean requestMoreExclusive()
	{
		// Returns true while a page request is already running, so the caller shows no end-of-list
		// toast. Returns false only when there is no data or no further page. For example, a
		// current page index of 2 requests page 3 with the same page id.
		if (!mRequestingMore)
		{
			if (mResult == null)
			{
				return false;
			}

			if (!mResult.hasMore())
			{
				return false;
			}

			mRequestingMore = true;
			RankTopRequest req = new RankTopRequest();
			req.setPageIndex(mResult.getPageIndex() + 1);
			req.setPageId(mResult.getPageId());
			req.requestId = REQUEST_MORE;
			RequestSender.send(req, this).execute();
			startTimer(req.requestId, 0);

		}
		return true;
	}

	private void canelRequest(int requestId)
	{
		HttpRequestManager.cancelRequests(Integer.valueOf(requestId));
		// Clears the pagination guard whatever id was cancelled.
		mRequestingMore = false;
	}
	
	/** 接口请求返回处理 */
	private void requestCompleted(RankTopResult nextResult)
	{
		if (null != nextResult)
		{
			// An empty reply either keeps the current rows (needShowCacheData), toasting if rows
			// exist and showing the empty tip if not, or clears the adapter, mResult and the
			// "key_ranktop" cache entry and shows the empty tip.
			if (nextResult.tops == null || nextResult.tops.isEmpty())
			{
				if (nextResult.needShowCacheData())
				{
					if (mResult == null || mResult.tops.isEmpty())
					{
						setEmptyViewVisibility(true, mContext.getString(R.string.empty_tip_exclusive));
					}
					else
					{
						toast(R.string.toast_requset_same_data);
					}
				}
				else
				{
					mAdapter = new RankTopAdapter(mActivity, null, this, mListView.getRefreshableView());
					mListView.setAdapter(mAdapter);
					mListView.setMode(Mode.PULL_FROM_START);
					mResult = null;
					CacheForEverHelper.removeEntry("key_ranktop");
					setEmptyViewVisibility(true, mContext.getString(R.string.empty_tip_exclusive));
				}

			}
			else
			{
				// A non-empty reply replaces the whole list and is saved to the persistent cache
				// before the list is rebound.
				mResult = nextResult;
				CacheForEverHelper.saveRankTop(mResult);
				if (null != mResult.tops)
				{
					setNetWorkErrorTip(false);
					
					setAdapter();
					mListView.j();
					if (mResult.hasMore())
					{
						mListView.setMode(Mode.BOTH);

					}
					else
					{
						mListView.setMode(Mode.PULL_FROM_START);
					}
				}
				else
				{
					setNetWorkErrorTip(true);
				}
			}
		}
		else if (mResult == null)
		{
			setNetWorkErrorTip(true);
		}
	}

	public void loadData()
	{
		if (!mIsLoadingData)
		{
			mIsLoadingData = true;
			// If the cache is ready, the list is updated and the UI message is posted directly. If
			// not, the task is deferred until the cache loads, or run at once when
			// deferUntilLoaded returns false.
			mResult = MyApplication.getInstance().cachedRankTop;
			if (mResult != null) {
				if (mResult != null) {
					mResult.updateList(true);
				}
				mUIHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
			}
			else  {
				// 缓存尚在加载时，加载完成后再执行任务
				if (!CacheForEverHelper.deferUntilLoaded(mLoadingDataTask))
					mLoadingDataTask.run();
			}
		}
	}
	
	/**
	 * Posts MSG_LOAD_DATA even when the cache is still null. In that case the handler skips
	 * binding and only starts a refresh.
	 */
	private Runnable mLoadingDataTask = new Runnable()
	{
		
		@Override
		public void run()
		{
			// 读取已加载的排行缓存并刷新界面
			mResult = MyApplication.getInstance().cachedRankTop;
			mUIHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
		}
	};
	
	
	@Override
	public void onResume()
	{
		super.onResume();	

		// With data shown, a refresh starts only when updateList(true) returns true. With no data,
		// the mListView check skips the reload until the view exists.
		if (mResult != null && !mResult.isEmpty()) {
			if (mResult.updateList(true))
			{
				mIsUpdatingList = true;
				mListView.setRefreshing(true);
			}
		} else if (mListView != null){
			setEmptyViewVisibility(false, null);
			loadData();
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void cancelAllRequest()
	{
		// Cancels both the refresh id 240 and the pagination id.
		HttpRequestManager.cancelRequests(Integer.valueOf(240),Integer.valueOf(REQUEST_MORE));
	}

	/** 上拉刷新回调 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Shows the end-of-list toast and stops the refresh spinner when no page request was sent.
		if (!requestMoreExclusive())
		{
			mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
			toast(R.string.has_over_end_tip);
		}
			
	}

	/** 下拉刷新回调 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		requestExcList();
	}

	/** 显示或隐藏网络错误提示 */
	private void setNetWorkErrorTip(boolean show)
	{
		// false hides the empty layout and shows the list; true shows the network-error text in
		// place of the list.
		setEmptyViewVisibility(show, mActivity.getString(R.string.empty_cannot_be_connected_network));
	}
	
	/**
	 * 设置空视图显隐
	 * 
	 * @param visible
	 *            显隐
	 * @param tip
	 *            提示文案
	 */
	private void setEmptyViewVisibility(boolean visible,  final String tip)
	{
		if (visible)
		{
			// The stub is inflated only once and then nulled. Clicks on the inflated layout reach
			// onClick, which acts only on the click_to_retry_view id.
			if (mEmptyLayout == null)
			{
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.tip_desc_tv);
				mEmptyStub = null;
				
				mEmptyLayout.setOnClickListener(this);
			}
			
			
			mEmptyLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

			
			mEmptyTipTv.setText(tip);
		}
		else
		{
			if (mEmptyLayout != null)
			{
				mEmptyLayout.setVisibility(View.GONE);
			}
			
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTimeout(WaitDialog dialog, int requestId)
	{
		// The request is cancelled first. A refresh timeout keeps existing rows and toasts, or
		// shows the network error when nothing is shown. A page timeout only toasts.
		canelRequest(requestId);
		switch (requestId)
		{
		case 240:
			mListView.j();
			if (mResult != null && !mResult.isEmpty())
			{
				if (mIsUpdatingList)
				{
					mIsUpdatingList = false;
					if (mAdapter != null)
					{
						mAdapter.notifyDataSetChanged();
					}
				}
				toast(R.string.net_request_time_out, "ExclusiveTabFragment::12");
			}
			else
			{
				setNetWorkErrorTip(true);
			}
			break;
		case REQUEST_MORE:
			mRequestingMore = false;
			mListView.j();
			toast(R.string.net_request_time_out, "ExclusiveTabFragment::13");
			break;
		}
		

	}

	@Override
	public CharSequence getTitle()
	{
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId,boolean isError, RequestStat reqStat)
	{
		// The timer is stopped before any handling, so onTimeout cannot also fire for a request
		// that has answered.
		stopTimer(requestId);
		// 刷新结束
		mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
		
		if (requestId == REQUEST_MORE)
		{
			mRequestingMore = false;
			if (isError)
			{
				toast(R.string.net_exception, "ExclusiveTabFragment::13");
			}
			else 
			{
				mListView.j();
				if (result == null)
				{
					toast(R.string.net_exception, "ExclusiveTabFragment::13");
				}
				else if (result.requestSuccess())
				{
					// 合并列表数据
					RankTopResult newResult = (RankTopResult) result;
					// Pagination starts only while mResult is non-null, so mResult and mAdapter
					// exist here. The new rows are appended, and the mode follows the merged
					// hasMore.
					mResult.merge(newResult);
					mResult.tops.addAll(newResult.tops);
					mAdapter.notifyDataSetChanged();
					if (mResult.hasMore())
					{
						mListView.setMode(Mode.BOTH);

					}
					else
					{
						mListView.setMode(Mode.PULL_FROM_START);
					}
					// 记录下打点数据
					analyseServerStat("推荐|排行", "", "", "20", "1", "成功",
							null, reqStat, 0, null);
				}
				else
				{
					toast(result.getReturnDesc());
					// 记录下打点数据
					analyseServerStat("推荐|排行", "", "", "20", "0", result
							.getReturnDesc(), result.getReturnCode(), reqStat, 0,
							null);
				}
			}
			
		}
		else if (requestId == 240) // 刷新的请求结果
		{
			// 刷新结束
			mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
			// On a refresh error, rows already shown are kept. The error view appears only when
			// nothing is displayed.
			if (isError)
			{
				mListView.j();
				// 界面上已经存在数据, 不需要覆盖掉
				if (mIsUpdatingList)
				{
					mIsUpdatingList = false;

					if (mAdapter != null && mResult != null && !mResult.isEmpty())
						mAdapter.notifyDataSetChanged();
					else
					{
						setNetWorkErrorTip(true);
					}
				}
				else if (mResult == null || mResult.isEmpty())
				{
					setNetWorkErrorTip(true);
				}
			} 
			else
			{
				if (result != null && result.requestSuccess())
				{
					// 更新列表
					requestCompleted((RankTopResult) result);
					// 记录打点数据
					analyseServerStat("推荐|排行", "", "", "19", "1", "成功",
							null, reqStat, 0, null);
				}
				else
				{

					mListView.j();
					if (result == null)
					{
						if (mResult == null || mResult.isEmpty())
						{
							setNetWorkErrorTip(true);
						}

					}
					else
					{
						// Return code "8701" clears the list and shows the generic empty tip.
						// Other failures show the network error only when no rows are shown.
						if ("8701"
								.equals(result.getReturnCode()))
						{
							if (mResult != null)
							{
								mAdapter = new RankTopAdapter(mActivity, null, this,
										mListView.getRefreshableView());
								mListView.setAdapter(mAdapter);
								mResult = null;
							}

							setEmptyViewVisibility(true,
									mActivity.getString(R.string.empty_tip));
						}
						else
						{
							if (mResult == null || mResult.isEmpty())
							{
								setNetWorkErrorTip(true);
							}
						}

						analyseServerStat("推荐|排行", "", "", "19", "0", result
								.getReturnDesc(), result.getReturnCode(), reqStat, 0,
								null);
					}
				}
			}
		}
	}

	@Override
	public void onClickRankTop(int pos, RankTop top) {
		// Opens the detail screen with the tapped RankTop under the "ranktop" extra, using a
		// bottom-in animation.
		Intent intent = new Intent(mActivity,RankTopDetailActivity.class);
		intent.putExtra("ranktop",top);
		mActivity.startActivity(intent,R.anim.bottom_in,R.anim.null_anim);
		
	}
}
