/*
 * Shows one column's child list, opened through start with a Colres, in a pull-to-refresh list.
 * onCreate posts cacheLoader through CacheForEverHelper, and its result returns to WeakHandler,
 * which fills the list from the cache and then starts a refresh whose pull-down sends a
 * FirstPageRequest. Replies come to onVolleyResponse keyed by request type id: a first-page reply
 * replaces firstPageResult and is cached for 7 days, while a load-more reply is merged into it.
 * Each request also schedules a 30-second message under its type id, which the reply removes and
 * which otherwise reports a timeout.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.RequestManager;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageRequest;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.fragment.recommend.RecommendNavigator;
import com.iflytek.ui.viewentity.adapter.ColresAdapter;
import com.iflytek.utility.DensityUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class CatOrColumnListActivity extends AnimationActivity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		ProtocolCallbacks.ResponseListener, ColresAdapter.ColresClickListener {

	private View backView;
	private TextView titleView;
	private PullToRefreshListView listView;
	private View emptyView;
	private TextView emptyTextView;
	/**
	 * The column whose children are listed; its id keys both the requests and the cache entry.
	 */
	private Colres colres;
	private ViewStub emptyViewStub;
	private ColresAdapter adapter;
	private WeakHandler handler;
	/**
	 * All pages merged so far; null until the cache or the first reply supplies one. cacheLoader
	 * writes it and the main-thread code reads it.
	 */
	private FirstPageResResult firstPageResult;

	public static void start(Context ctx, Colres colres, String loc) {
		Intent it = new Intent(ctx, CatOrColumnListActivity.class);
		// onCreate reads this back with getSerializableExtra and finishes the screen if it is not
		// a Colres.
		it.putExtra("arg_colres", colres);
		it.putExtra("", loc);
		ctx.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cat_column_list_act_layout);
		Serializable o = getIntent().getSerializableExtra("arg_colres");
		// Without a Colres the screen finishes at once, so the views, handler and listeners are
		// never set up.
		if (o instanceof Colres) {

			this.colres = (Colres) o;
			// The column name is appended to the caller's location after a "|", so a location "A"
			// and a name "B" give "A|B".
			this.mLoc = getIntent().getStringExtra("") + "|"
					+ this.colres.name;
			this.mLocName = this.colres.name;

			handler = new WeakHandler(this);
			titleView = (TextView) findViewById(R.id.mp_title);
			titleView.setText(colres.name);
			backView = findViewById(R.id.mp_back);
			backView.setOnClickListener(this);

			emptyViewStub = (ViewStub) findViewById(R.id.view_stub);
			listView = (PullToRefreshListView) findViewById(R.id.list_view);
			listView.setOnRefreshListener(this);
			// The divider height (5dp) and the refresh header size (50dp) are converted to pixels
			// for this screen's density.
			listView.getRefreshableView().setDividerHeight(
					DensityUtils.dip2px(5.0F, this));
			listView.setHeaderDefaultSize(DensityUtils.dip2px(50.0F, this));
			listView.getRefreshableView().setFastScrollEnabled(false);

			// The cache is read first; requests only start once the handler gets
			// MSG_CACHE_LOAD_COMPLETE.
			CacheForEverHelper.postTask(cacheLoader);
			analyseUserOptStat(this.mLoc, this.colres.id,
					NewStat.OBJTYPE_PROG_COLUMN, "1",
					0, null);
		} else {
			finish();
		}
	}

	/**
	 * Precondition: firstPageResult is not null. The adapter is built once on the mColres list,
	 * and later calls only notify it, so they depend on that list being the same object.
	 */
	private void refreshList() {
		if (adapter == null) {
			adapter = new ColresAdapter(this, firstPageResult.mColres, this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Pull-up (load more) is enabled only while the result reports more pages.
		if (firstPageResult.hasMore()) {
			listView.setMode(Mode.BOTH);
		} else {
			listView.setMode(Mode.PULL_FROM_START);
		}
	}

	private void showNetFailure() {
		String tip;
		tip = getString(R.string.net_fail_tip);
		showEmptyView(tip);
	}

	/**
	 * A ViewStub can inflate only once, so the inflated view is kept and the stub reference
	 * dropped; later calls only change its text and visibility.
	 */
	private void showEmptyView(final String tip) {
		if (emptyView == null) {
			emptyView = emptyViewStub.inflate();
			emptyTextView = (TextView) emptyView.findViewById(R.id.empty_image);
			emptyViewStub = null;
			emptyView.setOnClickListener(this);
		}
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyTextView.setText(tip);
	}

	private Runnable cacheLoader = new Runnable() {

		@Override
		public void run() {
			FirstPageResResult queryResult = null;
			// Any cached object that is missing or not a FirstPageResResult leaves firstPageResult
			// null. The handler message is sent in every case, so a refresh still starts.
			if (colres != null) {
				Object o = CacheForEverHelper.getObject(
						"key_colres_result_child" + colres.id, null);
				queryResult = o != null && o instanceof FirstPageResResult ? (FirstPageResResult) o
						: null;
				firstPageResult = queryResult;
			}
			handler.obtainMessage(WeakHandler.MSG_CACHE_LOAD_COMPLETE)
					.sendToTarget();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		super.onResume();
		// The cache is read again on resume only while nothing is shown yet.
		if (firstPageResult == null || firstPageResult.isEmpty()) {
			CacheForEverHelper.postTask(cacheLoader);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending requests under both tags are cancelled so that no reply reaches the destroyed
		// screen.
		RequestManager.cancelAll(Integer.valueOf(REQUEST_TAG_FR__LOADMORE),
				Integer.valueOf(REQUEST_TAG_FR));
	}

	

	/**
	 * An inner class, so it reads and changes the activity's fields; messages stop being handled
	 * once the referenced context is gone.
	 */
	private final class WeakHandler extends Handler {
		private WeakReference<Context> contextRef;

		/**
		 * These codes differ from the request tags 303 and 305, which the default branch treats as
		 * timeouts.
		 */
		public static final int MSG_CACHE_LOAD_COMPLETE = 1024;
		public static final int MSG_REFRESH_WITH_INVALIDE = 1026;

		public WeakHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (contextRef == null || contextRef.get() == null) {
				return;
			}
			final int what = msg.what;
			switch (what) {
			case MSG_CACHE_LOAD_COMPLETE: {
				if (firstPageResult != null
						&& firstPageResult.mColres != null
						&& !firstPageResult.mColres
								.isEmpty()) {
					refreshList();
				}
				// Runs even on a cache hit, so cached items stay on screen while the refresh calls
				// onPullDownToRefresh.
				listView.setRefreshing(true);
			}
				break;
			case MSG_REFRESH_WITH_INVALIDE: {
				listView.j();
			}
				break;
			// Any other code is a request type id whose 30-second timeout fired; the request under
			// that tag is cancelled.
			default: {
				// request timed out: cancel it and report
				listView.j();
				Integer v = msg.what;
				RequestManager.requestQueue.cancelAll(v);
				switch (msg.what) {
				case REQUEST_TAG_FR:
					listView.j();
					// With nothing on screen, the timeout replaces the list with the empty view;
					// otherwise the list stays and only a toast appears.
					if (firstPageResult == null
							|| firstPageResult.mColres == null
							|| firstPageResult.mColres
									.isEmpty()) {
						showEmptyView(getString(R.string.network_timeout));
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						toast(R.string.network_timeout);
					}
					break;
				case REQUEST_TAG_FR__LOADMORE: {
					listView.j();
					// Clearing the flag lets a later pull-up send the load-more request again.
					needShowMore = false;
					toast(R.string.network_timeout);
				}
					break;
				default:
					break;
				}
			}
				break;
			}
		}
	}

	static final int REQUEST_TAG_FR = 303;
	static final int REQUEST_TAG_FR__LOADMORE = 305;

	/**
	 * True while a load-more request is pending, which blocks a second one; the reply or the
	 * timeout clears it.
	 */
	private boolean needShowMore;

	@Override
	public final void onColresClick(Colres colres) {
		// The column's type picks which detail screen opens; a type matching neither branch does
		// nothing.
		if ("".equalsIgnoreCase(colres.type) || "".equalsIgnoreCase(colres.type)) {
			RecommendNavigator.openKuRingDetail(this, mLoc, colres);
		}else if ("".equalsIgnoreCase(colres.type)) {
			RecommendNavigator.openColumnDetail(this,"", colres, mLoc);
		}
	}

	private void sendTimeoutMessage(int what) {
		// The message code is the request type id, so the reply can cancel this timeout with
		// removeMessages.
		handler.sendEmptyMessageDelayed(what, 30 * 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mp_back:
			finish();
			break;
		case R.id.empty_layout:
			// A tap on the empty view shows the list again and retries with a refresh.
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setRefreshing(true);
			break;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int command,
			boolean quitSilient, ServerInfo serverInfo) {
		FirstPageResResult queryResult;
		listView.j();
		// Cancels the timeout scheduled for this request, since the reply has arrived.
		handler.removeMessages(command);
		switch (command) {
		case CatOrColumnListActivity.REQUEST_TAG_FR__LOADMORE:
			queryResult = (FirstPageResResult) result;
			needShowMore = false;
			if (quitSilient == false) {
				if (queryResult != null && queryResult.requestSuccess()) {
					// Pages are merged into the held result, so the existing adapter, bound to
					// that list, only needs a notify.
					firstPageResult.merge(queryResult);
					adapter.notifyDataSetChanged();
					if (firstPageResult.hasMore()) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					if (queryResult != null) {
						// A failed load-more keeps the current list and shows the server's
						// description.
						toast(queryResult.getReturnDesc());
					}
				}
			}
			break;
		case CatOrColumnListActivity.REQUEST_TAG_FR: {
			queryResult = (FirstPageResResult) result;
			if (quitSilient == false) {
				if (queryResult != null && !queryResult.isEmpty()) {
					firstPageResult = queryResult;
					// the adapter holds the old list: a new one is made for the new result
					adapter = null;
					refreshList();
					if (firstPageResult.hasMore()) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
					String id = colres.id;
					FirstPageResResult toCache = firstPageResult;
					if (toCache != null) {
						// The new first page is stored under the same key that cacheLoader reads,
						// kept for 7 days.
						CacheForEverHelper.putForDays("key_colres_result_child" + id, toCache, 7);
					}
				} else {
					// An empty or failed reply shows the failure view only when nothing is shown
					// yet, so a cached or earlier list stays visible.
					if (firstPageResult == null
							|| firstPageResult.isEmpty()) {
						showNetFailure();
					}
				}
			} else if (firstPageResult == null
					|| firstPageResult.isEmpty()) {
				showNetFailure();
			}
		}
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The held result's version is sent, or an empty one when there is no result yet.
		String version = firstPageResult == null ? ""
				: firstPageResult.version;
		// Page 0 is the first page.
		FirstPageRequest request = new FirstPageRequest(colres.id,0,
				version);
		ProtocolCallbacks.buildRequest(request, this).execute();
		sendTimeoutMessage(request.getRequestTypeId());

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!needShowMore) {
			if (firstPageResult != null) {
				// Asks for the page after the held one, e.g. page 2 when getPageIndex returns 1.
				FirstPageRequest request = new FirstPageRequest(colres.id, firstPageResult.getPageIndex()+1,"");
				request.setRequestTypeId(REQUEST_TAG_FR__LOADMORE);
				ProtocolCallbacks.buildRequest(request, this).execute();
				needShowMore = true;
				sendTimeoutMessage(request.getRequestTypeId());
			} else {
				// With no result to continue from, a toast says there is no more, and a handler
				// message is posted.
				toast(R.string.toast_no_more);
				handler.obtainMessage(
						WeakHandler.MSG_REFRESH_WITH_INVALIDE).sendToTarget();
			}
		}
		
	}

}
