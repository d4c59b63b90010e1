/*
 * Shows one category's columns in a pull-to-refresh grid, first from a cached result and then from
 * the network. loadData reads the cache on a cache worker, or inline when the worker refuses the
 * task, and posts MSG_LOAD_DATA. The UI handler then binds any cached list and starts a pull-down
 * refresh, which requests the full list; replies handled under id 242 replace the list and
 * re-cache it for seven days. Pull-up requests the next page under REQUEST_MORE_LIST and merges it
 * into mResult. Both requests use startTimer, so onTimeout and onVolleyResponse share the same
 * error handling. When nothing is shown, failures appear in the empty layout; otherwise they
 * appear as a toast.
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
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.http.protocol.querycolumnlist.ColumnListRequest;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.viewentity.adapter.ColumnAdapter;
import com.iflytek.ui.viewentity.adapter.CategoryItemListener;
import com.iflytek.utility.DensityUtil;

public class ColumnListEntity extends BaseViewEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>,
		VolleyResponseListener, CategoryItemListener {

	private static final int MSG_LOAD_DATA = 1503;

	private static final int ONREFRESH_COMPLETE = 1502;

	/**
	 * Request id set on page requests, so their replies and timeouts are kept apart from the
	 * full-list request handled as 242.
	 */
	private final static int REQUEST_MORE_LIST = 1499;
	
	Category mCategory;
	
	private PullToRefreshGridView mGridView;
	
	private ColumnAdapter mAdapter;
	
	/**
	 * True while a page request is in flight; its reply or timeout clears it, which lets pull-up
	 * try again.
	 */
	private boolean mRequestingMore = false;
	
	/**
	 * Set when onResume refreshes a list already on screen, so a timeout or cached reply redraws
	 * the existing adapter.
	 */
	private boolean mIsUpdatingList = false;
	
	/**
	 * Taken from the cache at load, replaced by a fresh non-empty reply, and grown in place by
	 * page merges.
	 */
	QueryColumnListResult mResult;
	
	private View mEmptyLayout;
	
	/**
	 * Inflated on the first empty or error tip and then set to null; later tips reuse
	 * mEmptyLayout.
	 */
	private ViewStub mEmptyStub;

	private TextView mEmptyTipTv;
	
	private String mFromPid;
	
	public ColumnListEntity(Context context, Application application, AnimationActivity activity, Category cate, String fromPid) {
		super(context, application, activity);
		mCategory = cate;
		this.mFromPid = fromPid;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mResult != null && !mResult.isEmpty()) {
			// refresh the shown list when its data is out of date
			if (mResult.updateDataList(true)) {
				mIsUpdatingList = true;
				mGridView.setRefreshing(true);
			}
		} else {
			// No list yet, so it loads; loadData ignores the call if a load is still pending.
			loadData();
		}
	}
	
	@Override
	protected View createView() {
		View view = null;
		
		// Without a category nothing can be listed, so the activity is finished and a null view is
		// returned.
		if(mCategory != null) {
			view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.classics_sound_album_list, null, false);
			mEmptyStub = (ViewStub) view.findViewById(R.id.empty_layout_stub);
			mGridView = (PullToRefreshGridView) view.findViewById(R.id.grid_list);
			// The refresh header height is 50dp, converted to pixels for the activity's density.
			mGridView.setHeaderDefaultSize(DensityUtil.dpToPx(50.0F, mActivity));
			mGridView.getRefreshableView().setFastScrollEnabled(false);
			
			loadData();
		} else {
			mActivity.finish();
		}
		
		return view;
	}

	private Runnable mLoadingDataTask = new Runnable() {

		@Override
		public void run() {
			// Reads the cache key "key_columnlist" plus the category id; a miss leaves mResult
			// unchanged. MSG_LOAD_DATA is posted either way, so the rest runs on the UI handler.
			if (mCategory != null) {
				QueryColumnListResult oldResult = (QueryColumnListResult) CacheForEverHelper.getCache("key_columnlist" + mCategory.id);// 取缓存
				if (oldResult != null) {
					mResult = oldResult;
				}
			}
			mUIHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
		}
		
	};
	
	private boolean mIsLoadingData = false;
	private void loadData() {
		// Blocks a second load until MSG_LOAD_DATA clears the flag.
		if(mIsLoadingData) {
			return;
		}
		mIsLoadingData = true;
		
		// If the cache helper does not accept the task, it runs inline on the calling thread.
		if(!CacheForEverHelper.execute(mLoadingDataTask)) {
			mLoadingDataTask.run();
		}
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD_DATA:
			mIsLoadingData = false;
			
			// The listener is attached only after the cache read, so setRefreshing(true) below
			// starts a pull-down refresh and with it the network request.
			mGridView.setOnRefreshListener(this);
			if (mResult != null) {
				setAdapter();
			}
			mGridView.setRefreshing(true);
			break;
		case ONREFRESH_COMPLETE:
			mGridView.onRefreshComplete();
			break;
		default:
			break;
		}
	}	
	
	private void setAdapter() {
		mAdapter = new ColumnAdapter(mContext, mCategory, mResult.cols, this);
		mGridView.setAdapter(mAdapter);
		// BOTH allows pull-up paging only while the result reports more pages; otherwise only
		// pull-down works.
		if (mResult.hasMore()) {
			mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	private void setNetWorkErrorTip(boolean show) {
		setEmptyViewVisibility(show, mActivity.getString(R.string.net_error));
	}

	private void setEmptyViewVisibility(boolean show, String tip) {
		if (show) {
			if (mEmptyLayout == null) {
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.id_load_tip);
				// A ViewStub can inflate only once, so the reference is dropped after its first
				// use.
				mEmptyStub = null;
				
				mEmptyLayout.setOnClickListener(this);
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			mEmptyTipTv.setText(tip);
		} else {
			if (mEmptyLayout != null) {
				mEmptyLayout.setVisibility(View.GONE);
			}
			mGridView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels both the full-list and page requests, so no reply reaches a destroyed view.
		HttpRequestManager.cancelRequests(
				242,
				REQUEST_MORE_LIST);
	}

	@Override
	public CharSequence getTitle() {
		return mCategory != null ? mCategory.name : "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		requestColumnList();
	}

	private void requestColumnList() {
		if (mCategory != null) {
			// Hides any earlier error tip before each new full-list request.
			setNetWorkErrorTip(false);
			
			ColumnListRequest request = new ColumnListRequest(mCategory.id);
			request.setPageSize("1000");
			RequestSender.createTask(request, this).start();
			// Starts the timeout for this request id; a reply calls stopTimer, and otherwise
			// onTimeout runs.
			startTimer(request.getRequestId(), 0);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// When no page request was started (no data, no category or no more pages), the spinner is
		// closed through ONREFRESH_COMPLETE.
		if(!requestMoreList()) {
			if(mRequestingMore) {
				return;
			}
			mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
		}
	}

	/**
	 * Returns true if a request is in flight or was just sent. Example: with page index 2, it asks
	 * for page 3 under the same page id.
	 */
	private boolean requestMoreList() {
		if(mRequestingMore) {
			return true;
		}
		
		if(mResult == null || mCategory == null) {
			return false;
		}
		
		if(!mResult.hasMore()) {
			return false;
		}
		
		mRequestingMore = true;
		ColumnListRequest request = new ColumnListRequest(mCategory.id);
		request.setPageId(mResult.getPageId());
		request.setPageIndex(mResult.getPageIndex() + 1);
		request.setRequestId(REQUEST_MORE_LIST);
		
		RequestSender.createTask(request, this).start();
		startTimer(request.getRequestId(), 0);
		
		return true;
	}

	@Override
	public void onClickCategoryItem(Category bigCategory,
			Column category, int pos) {
		Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
		intent.putExtra("category", category);
		// Passes on the clicked column and the caller's pid to the detail screen.
		intent.putExtra("from_pid", mFromPid);
		mActivity.startActivity(intent, R.anim.zoom_enter, R.anim.push_bottom_out);
	}

	@Override
	public void onClickCategoryGetMore(Category bigCategory, int pos) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_layout:
			// Tapping the error layout hides it and restarts the pull-down refresh.
			mEmptyLayout.setVisibility(View.GONE);
			mGridView.setRefreshing(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onTimeout(WaitDialog waitDialog, int reqId) {
		mGridView.onRefreshComplete();
		
		// The request is cancelled first, so a late reply is not handled as well.
		HttpRequestManager.cancelRequests(reqId);
		switch (reqId) {
		case 242:
			// With nothing on screen, the timeout text fills the empty layout; otherwise the old
			// list stays, it is redrawn if an update was running, and a toast is shown.
			if (mResult == null || mResult.size() <= 0) {
				setEmptyViewVisibility(true, mContext.getString(R.string.request_timeout));
			} else {
				if (mIsUpdatingList) {
					mIsUpdatingList = false;
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				toast(R.string.request_timeout);
			}
			break;
		case REQUEST_MORE_LIST:
			mRequestingMore = false;
			toast(R.string.request_timeout);
			break;
		default:
			break;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult response, int reqId,
			boolean isCacheData, RequestStat reqStat) {
		// Stops the timeout so onTimeout does not also fire; the spinner is closed for every
		// reply.
		stopTimer(reqId);
		mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
		
		if (reqId == 242) {
			if (!isCacheData) {
				if (response != null && response.requestSuccess()) {
					onQueryColumnListSuccess(response);
				} else {
					// No reply object at all: the network error tip is shown only when the grid is
					// empty.
					if(response == null) {
						if (mResult == null || mResult.size() <= 0) {
							setNetWorkErrorTip(true);
						}
						
						return;
					}
					
					if (mResult == null || mResult.size() <= 0) {
						setEmptyViewVisibility(true, response.getReturnDesc());
					}
				}
			} else {
				// Cached reply during an onResume update: redraw if data exists, otherwise show
				// the network error.
				if (mIsUpdatingList) {
					mIsUpdatingList = false;
					if (mAdapter != null && mResult != null && !mResult.isEmpty()) {
						mAdapter.notifyDataSetChanged();
					} else {
						setNetWorkErrorTip(true);
					}
				} else {
					if (mResult == null || mResult.size() <= 0) {
						setNetWorkErrorTip(true);
					}
				}
			}
		} else if (reqId == REQUEST_MORE_LIST) {
			mRequestingMore = false;

			if (!isCacheData) {
				if (response != null && response.requestSuccess()) {
					QueryColumnListResult result = (QueryColumnListResult) response;
					
					// Merges the new page's data, then appends its columns; the adapter is redrawn
					// and the pull mode is updated.
					mResult.merge(result);

					mResult.addList(result.cols);
					
					mAdapter.notifyDataSetChanged();

					if (mResult.hasMore()) {
						mGridView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					return;
				} else if(response != null) {
					// A failed reply shows its server text; a null or cached reply falls through
					// to the generic toast below.
					toast(response.getReturnDesc());
					return;
				}
			}
			
			toast(R.string.toast_get_more_fail);
		}
	}
	
    private void onQueryColumnListSuccess(BaseResult response) {
        QueryColumnListResult result = (QueryColumnListResult) response;
        // A non-empty reply becomes the list and is cached for seven days under the key the loader
        // reads.
        if (result.cols != null && !result.cols.isEmpty()) {
            mResult = result;

            setAdapter();

            if (mCategory != null) {
                String cateId = mCategory.id;
                CacheForEverHelper.putForDays("key_columnlist" + cateId, mResult, 7);
            }
        } else {
            if (mCategory != null) {
                // If the category shows cached data, an existing list is kept with a toast;
                // otherwise the grid is reset to an empty adapter with pull-down only.
                if (mCategory.needShowCacheData()) {
                    if (mResult != null && !mResult.cols.isEmpty()) {
                        toast(R.string.get_column_new);
                    } else {
                        setEmptyViewVisibility(true, mContext.getString(R.string.get_column_count_zero));
                    }
                } else {
                    mAdapter = new ColumnAdapter(mContext, mCategory, null, this);
                    mGridView.setAdapter(mAdapter);
                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    setEmptyViewVisibility(true, mContext.getString(R.string.get_column_count_zero));
                }
            }

            if (mCategory != null && mCategory.needShowCacheData()) {
            }
        }
    }
}
